/*
 * Loads the TBox and ABox from XML and stores the ABox facts into a database with XMLABox2DB. It
 * then answers a union of conjunctive queries read from a third XML file, timing only the
 * expandAndEvaluate call. Each answer row prints its first column. A line with the answer count
 * and the elapsed milliseconds is printed whether or not the result is empty. The store step runs
 * before the ontology and the reasoner are created.
 */
package it.uniroma1.dis.quonto.core.test;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.abox.directmapping.xml.DirectMappingABoxXMLParser;
import it.uniroma1.dis.quonto.abox.directmapping.xml.XMLABox2DB;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Ontology;
import it.uniroma1.dis.quonto.core.domain.impl.TBox;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;
import it.uniroma1.dis.quonto.xml.UCQXMLParser;

/**
 * Example of how to use quonto-core.
 *
 */
public class QuontoSample2
{
    public static void main( String[] args ) throws Exception
    {
    	ITBox tbox = new TBoxXMLParser("./resources/inputs/own ontologies/lavoroTBox.xml").getTBox();
        IABox abox = new DirectMappingABoxXMLParser("./resources/inputs/own ontologies/lavoroABox.xml").getABox();
        
        DomainFactory df = DomainFactory.getFactory();
        // storeXMLABoxToDb takes the concrete TBox and DirectMappingABox types, hence the casts.
        // Either cast throws ClassCastException if a parser returned another implementation.
        XMLABox2DB.storeXMLABoxToDb(
    			"./resources/inputs/own ontologies/lavoroABox.xml",
    			(TBox) tbox, (DirectMappingABox) abox, df);
        
        IOntology onto = new Ontology(df, tbox, abox);
        
        QuontoCoreInstance quonto = new QuontoCoreInstance(onto);
        
        // The query is parsed with the same factory df that built the ontology.
        IUnionOfConjunctiveQueries ucq = new UCQXMLParser(df, "./resources/inputs/queries XML/lavoro.xml").getUCQ();
        
        // Elapsed time spans only expandAndEvaluate, so parsing, loading and printing are
        // excluded. For example, a start of 1000 ms and an end of 1250 ms gives 250.
        long time = System.currentTimeMillis();
        IEvaluationResult result = quonto.expandAndEvaluate(ucq);
        time = System.currentTimeMillis() - time;
        // numeroTuple grows once per printed row. In the empty branch it stays 0, so that summary
        // always reports 0 answers.
        int numeroTuple = 0;
        if (!result.isEmpty()) {
	        while(result.nextRow()){
	        	// Only column 1 is printed, so further head terms of a multi-column query are not
	        	// shown.
	        	System.out.println("    "+result.getConstantFromColumn(1));
	        	numeroTuple++;
	        }
	        System.out.println(numeroTuple + " answers found in " + time + " milliseconds!");
        } else {
        	System.out.println("    The result is empty!");
        	System.out.println(numeroTuple + " answers found in " + time + " milliseconds!");
        }
    }
}
