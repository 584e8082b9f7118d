/*
 * Loads a TBox and an ABox from XML files, stores the ABox file's content through XMLABox2DB,
 * builds an ontology and a reasoner, and reads the query union from a separate XML file. The query
 * is expanded and evaluated once, timed in milliseconds, and every answer row is printed from its
 * first column, followed by a count of rows and the elapsed time.
 */
package it.uniroma1.dis.quonto.test;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.abox.directmapping.xml.DirectMappingABoxXMLParser;
import it.uniroma1.dis.quonto.abox.directmapping.xml.XMLABox2DB;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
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

public class QuontoSample2 {

	public static void main(String[] args) throws Exception
	{
		ITBox tbox=new TBoxXMLParser("./resources/inputs/own ontologies/lavoroTBox.xml").getTBox();
        IABox abox=new DirectMappingABoxXMLParser("./resources/inputs/own ontologies/lavoroABox.xml").getABox();
        DomainFactory df=DomainFactory.getFactory();
        // The casts throw ClassCastException unless the parsers returned the concrete TBox and
        // DirectMappingABox types; this call runs before the ontology is built and before the
        // query is evaluated.
        XMLABox2DB.storeXMLABoxToDb("./resources/inputs/own ontologies/lavoroABox.xml",(TBox) tbox,(DirectMappingABox) abox,df);
        IOntology onto=new Ontology(df,tbox,abox);
        QuontoCoreInstance quonto=new QuontoCoreInstance(onto);
        
        IUnionOfConjunctiveQueries ucq=new UCQXMLParser(df,"./resources/inputs/queries XML/lavoro.xml").getUCQ();

        // The measured time covers only expandAndEvaluate, not parsing, storing, or iterating and
        // printing the rows below.
        long time=System.currentTimeMillis();
        IEvaluationResult result = quonto.expandAndEvaluate(ucq);
        time=System.currentTimeMillis()-time;
        // Counts the rows printed; in the empty branch it stays 0, so the summary line there reads
        // 0 answers.
        int numeroTuple=0;

        if (!result.isEmpty()){
        	while (result.nextRow())
        	{
        		// Only column 1 is printed, whatever the number of head terms in the parsed union,
        		// so extra answer columns are not shown.
        		System.out.println("    "+result.getConstantFromColumn(1));
        		numeroTuple++;
        	}
        	System.out.println(numeroTuple+" answers found in "+time+" milliseconds!");
        }
        else
        {
        	System.out.println("    The result is empty!");
        	System.out.println(numeroTuple+" answers found in "+time+" milliseconds!");
        }
	}
}
