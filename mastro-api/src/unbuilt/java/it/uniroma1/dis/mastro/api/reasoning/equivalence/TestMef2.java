/*
 * Times closure and collapse on a TBox parsed from an OWL functional-style file. The parser
 * receives the factory, the ontology path, a log file path, a constraints path and two lists it
 * may fill with rejected and approximated axioms. The program then times computeDeductiveClosure,
 * marks the TBox closed and prints its empty elements. It then times collapseEquivalentConcepts
 * and reports the concept count before and after.
 */
package it.uniroma1.dis.mastro.api.reasoning.equivalence;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.util.LinkedList;
import java.util.List;

public class TestMef2 {

	/**
	 * All paths are relative, so they resolve against the working directory.
	 */
	private static final String LOG_FILE_NAME = "./translation_log.html";
	private static String tboxFileName = "./src/main/resources/mef2/tbox2.owl";
	private static String constraintsFileName = "./src/main/resources/mef2/constraints.txt";	
	/**
	 * Static lists handed to the parser; nothing here reads them afterwards.
	 */
	private static List<String> rejectedAxioms = new LinkedList<String>();
	private static List<String> approximatedAxioms = new LinkedList<String>();
	
	public static void main(String[] args) throws Exception{
		
		IDomainFactory df = new DomainFactory();
		
		ITBox tbox = 
			DLLiteAOwlFunctionalStyleParser.getTBox(df, 										
					tboxFileName, LOG_FILE_NAME, constraintsFileName, rejectedAxioms,
					approximatedAxioms);

		System.out.println("Starting from "+tbox.getInclusionAssertions().size()+" assertion!");
		// Wall-clock milliseconds: t1 first holds the start time and is then reused for the
		// elapsed time.
		long t1 = System.currentTimeMillis();
		tbox.computeDeductiveClosure();
		t1 = System.currentTimeMillis() - t1;
		System.out.println("Computed closure of " + tbox.getExpansion().getInclusionAssertions().size() + " assertions! (ms " +t1 +")");
		
		// Must come before the structure is built from this TBox.
		tbox.setClosed(true);
		
		System.out.println("Empty bosic = " + tbox.getEmpties());
		
		System.out.println(tbox.getEmptyIAtomicSet().size());
		System.out.println("Empty atomic = " + tbox.getEmptyIAtomicSet());
		
		EquivalentConceptsStructure mat = new EquivalentConceptsStructure(tbox);
		
		System.out.println("Starting form " + mat.size() +" concepts...");
		
		// Only the collapse is timed, not construction of the matrix.
		long t = System.currentTimeMillis();
		mat.collapseEquivalentConcepts();
		
		t = System.currentTimeMillis() - t;
		
		System.out.println("Finally found " + mat.size() + " equivalent concepts! (ms " + t +")");	
		
	}
	
}
