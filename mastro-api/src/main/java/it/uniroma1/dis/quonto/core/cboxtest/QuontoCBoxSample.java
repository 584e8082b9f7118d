/*
 * Loads an ABox, a TBox and a CBox from XML files and combines them into one ontology. It then
 * times query answering with QuontoCoreInstance: each query file is parsed into a union of
 * conjunctive queries, expanded and evaluated. It prints the size of the expansion and counts the
 * answer rows. Two helpers return a random concept name or role name from a TBox alphabet.
 */
package it.uniroma1.dis.quonto.core.cboxtest;

import it.uniroma1.dis.quonto.abox.directmapping.xml.DirectMappingABoxXMLParser;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.ICBox;
import it.uniroma1.dis.quonto.core.domain.ICBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.CBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.xml.CBoxXMLParser;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;
import it.uniroma1.dis.quonto.xml.UCQXMLParser;

import java.util.Collection;
import java.util.Random;

public class QuontoCBoxSample {

	public static void main(String[] args) throws Exception {
		ICBoxDomainFactory df = new CBoxDomainFactory();
		
		IABox abox = new DirectMappingABoxXMLParser("../Quonto/LUBM1.xml").getABox();
		ITBox tbox = new TBoxXMLParser("../Quonto/LUBM_TBox.xml").getTBox();
		
		ICBox cbox = new CBoxXMLParser("./resources/inputs/LUBMCBox.xml").getCBox();
		System.out.println(cbox);
		
		IOntology onto = df.getNewCBoxOntology(tbox, abox, cbox);
		
		QuontoCoreInstance quonto = new QuontoCoreInstance(onto);
		long [] tempi = new long[14];
		int run = 1;
		IUnionOfConjunctiveQueries ucq = null;
		
		// With these bounds i takes only the value 1, so only Query1.xml is loaded.
		for(int i=1;i<2;i++){
			ucq = new UCQXMLParser(df, "../Quonto/queries/Query" + i + ".xml").getUCQ();
			System.out.println(ucq);
			
			// run sets how many times each query is evaluated; each repetition gets its own timing
			// and answer count.
			for(int j=0;j<run;j++){
					long time = System.currentTimeMillis();
			
					IEvaluationResult result = quonto.expandAndEvaluate(ucq);
			
					// The measured time covers expandAndEvaluate alone; the row walk below falls
					// outside it.
					time = System.currentTimeMillis() - time;
						
					IUnionOfConjunctiveQueries expanded = result.getExpansion();
					System.out.println("EXPANDED WITHOUT AUX/PREDEFINED VALUE: " + expanded.getConjunctiveQueries().size());
			
					int numeroTuple = 0;
					// For an empty result the count stays 0, and that zero is still printed with
					// the time.
					if(!result.isEmpty()){
				
						while(result.nextRow()){
							numeroTuple++;
						}
						System.out.println(numeroTuple + " answers found in " + time + " milliseconds!");
				
					}else{
						System.out.println("    The result is empty!");
						System.out.println(numeroTuple + " answers found in " + time + " milliseconds!");
					}
			}
		}
	}

	/**
	 * Copies the concept names into an array and returns one chosen by a fresh Random; with no
	 * concept names, nextInt(0) throws IllegalArgumentException.
	 */
	public static String getRandomAtomicConcept(ITBox tbox) throws OntologyAlphabetException{
		OntologyAlphabet oa = tbox.getAlphabet();
		Collection<String> collAtConc = oa.getConceptNames();
		String[] arrColl = collAtConc.toArray(new String[0]);
		Random randomGenerator = new Random();
		int randomInt = randomGenerator.nextInt(arrColl.length);
		return arrColl[randomInt];
	}

	/**
	 * Works like getRandomAtomicConcept but over role names, so an empty role set likewise makes
	 * nextInt throw.
	 */
	public static String getRandomAtomicRole(ITBox tbox) throws OntologyAlphabetException{
		OntologyAlphabet oa = tbox.getAlphabet();
		Collection<String> collAtConc = oa.getRoleNames();
		String[] arrColl = collAtConc.toArray(new String[0]);
		Random randomGenerator = new Random();
		int randomInt = randomGenerator.nextInt(arrColl.length);
		return arrColl[randomInt];
	}
	
}
