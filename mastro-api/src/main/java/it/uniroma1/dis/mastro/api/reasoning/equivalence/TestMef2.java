/*
 * Loads a larger TBox from an OWL functional-syntax file, closes it, and times both the deductive
 * closure and the concept collapse. It prints assertion counts, the empty sets the TBox reports,
 * and the number of concept groups before and after collapsing.
 */
package it.uniroma1.dis.mastro.api.reasoning.equivalence;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.util.LinkedList;
import java.util.List;

public class TestMef2 {

	private static final String LOG_FILE_NAME = "./translation_log.html" ;
	/**
	 * Both paths, like the log file, are relative to the working directory the program is started
	 * from.
	 */
	private static String tboxFileName = "./src/main/resources/mef2/tbox2.owl";
	private static String constraintsFileName = "./src/main/resources/mef2/constraints.txt";
	
	private static List<String> rejectedAxioms = new LinkedList<String>();
	private static List<String> approximatedAxioms = new LinkedList<String>();
	

	public static void main(String[] args) throws Exception{
		
		IDomainFactory df = DomainFactory.getFactory();
		ITBox tbox = DLLiteAOwlFunctionalStyleParser.getTBox(df, tboxFileName, LOG_FILE_NAME, constraintsFileName, rejectedAxioms, approximatedAxioms);
		System.out.println("Starting from " + tbox.getInclusionAssertions().size() + " assertion!");
		
		long t1 = System.currentTimeMillis();
		tbox.computeDeductiveClosure();
		t1 = System.currentTimeMillis()-t1;
		System.out.println("Computed closure of " + tbox.getExpansion().getInclusionAssertions().size() + " assertions! (ms " + t1+ ")");
		
		// The flag must be set before the structure is built, because its constructor rejects an
		// unclosed TBox.
		tbox.setClosed(true);

		System.out.println("Empty bosic = " + tbox.getEmpties());
		System.out.println(tbox.getEmptyIAtomicSet().size());
		System.out.println("Empty atomic = " + tbox.getEmptyIAtomicSet());
		
		EquivalentConceptsStructure mat = new EquivalentConceptsStructure(tbox);
		System.out.println("Starting form " + mat.size() + " concepts...");
		
		long t = System.currentTimeMillis();
		mat.collapseEquivalentConcepts();
		t = System.currentTimeMillis()-t;
		// After collapsing, size() counts groups of mutually included concepts, not single
		// concepts.
		System.out.println("Finally found " + mat.size() + " equivalent concepts! (ms "+t+")");

	}

}
