/*
 * Runs the same load, store and evaluate path as the other samples. It also prints the TBox first
 * and prints every head column of each answer row. After the rows are read, it removes the ABox
 * database, then expands the query against the ontology and prints the rewriting. The timing and
 * answer count cover only expandAndEvaluate and the rows it yields.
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
public class QuontoSample3
{
    public static void main( String[] args ) throws Exception
    {
    	ITBox tbox = new TBoxXMLParser("./resources/inputs/own ontologies/lavoroTBox.xml").getTBox();
        IABox abox = new DirectMappingABoxXMLParser("./resources/inputs/own ontologies/lavoroABox.xml").getABox();
        
        // The parsed TBox is printed before anything is stored, so a malformed TBox shows up ahead
        // of the database work.
        System.out.println(tbox);
        
        DomainFactory df = DomainFactory.getFactory();
    	
        
        // The casts to TBox and DirectMappingABox throw ClassCastException if the parsers returned
        // other implementations.
        XMLABox2DB.storeXMLABoxToDb(
    			"./resources/inputs/own ontologies/lavoroABox.xml",
    			(TBox) tbox, (DirectMappingABox) abox, df);
        
        IOntology onto = new Ontology(df, tbox, abox);
        
        QuontoCoreInstance quonto = new QuontoCoreInstance(onto);
        
        IUnionOfConjunctiveQueries ucq = new UCQXMLParser(df, "./resources/inputs/queries XML/lavoro.xml").getUCQ();
        
        // The timer brackets only expandAndEvaluate. The row loop that follows is not included in
        // time.
        long time = System.currentTimeMillis();
        IEvaluationResult result = quonto.expandAndEvaluate(ucq);
        time = System.currentTimeMillis() - time;
        int numeroTuple = 0;
        if (!result.isEmpty()) {
	        while(result.nextRow()){
	        	// i runs from 0 over ucq.getHead(), but the column asked for is i + 1 because
	        	// columns start at 1. A head (X, Y) prints columns 1 and 2 on one line, and
	        	// println at 331 ends that line.
	        	for (int i = 0; i < ucq.getHead().size() ; i++) {
	        		System.out.print("    "+result.getConstantFromColumn(i + 1));
	        	}
	        	numeroTuple++;
	        	System.out.println();
	        }
	        System.out.println(numeroTuple + " answers found in " + time + " milliseconds!");
        } else {
        	System.out.println("    The result is empty!");
        	System.out.println(numeroTuple + " answers found in " + time + " milliseconds!");
        }
        // Removal comes only after the loop has consumed every row of the result.
        XMLABox2DB.removeABoxDB((DirectMappingABox) abox);
        
        System.out.println("Query expansion: ");
        // The ucq expanded here is the same object passed to expandAndEvaluate, and it is printed
        // after the database removal.
        ucq.expand(onto);
        System.out.println(ucq);
    }
}
