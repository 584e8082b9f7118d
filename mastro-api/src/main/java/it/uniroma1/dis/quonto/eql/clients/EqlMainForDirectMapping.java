/*
 * Runs one boolean EQL query against a theater ontology. It parses a TBox and a direct-mapping
 * ABox from XML files, prints both, wraps them in an Ontology and prints the result of the VERIFY
 * query. The file paths are resolved against the working directory.
 */
package it.uniroma1.dis.quonto.eql.clients;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.abox.directmapping.xml.DirectMappingABoxXMLParser;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Ontology;
import it.uniroma1.dis.quonto.eql.impl.EqlEngine;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

public class EqlMainForDirectMapping {
	
	public static void main(String args[]) throws Exception
	{
		String tboxfile = "./resources/inputs/own ontologies/teatroTBox.xml";
		String aboxfile = "./resources/inputs/own ontologies/teatroABox.xml";
		
		ITBox tbox=null;
		IABox abox=null;
		
		// parse the TBox
		tbox = (new TBoxXMLParser(tboxfile)).getTBox();
		System.out.println(tbox);		
		DirectMappingABoxXMLParser dmabox = new DirectMappingABoxXMLParser(aboxfile);
		// The parser's ABox is cast to DirectMappingABox, so the parse must yield that type or a
		// ClassCastException ends the run.
		abox = (DirectMappingABox) dmabox.getABox();
		System.out.println(abox);
		
		IDomainFactory df = DomainFactory.getFactory();
		IOntology ontology = new Ontology(df, tbox, abox);
		// VERIFY exists asks whether some Persona x with nome y forms an (x, y) pair outside those
		// produced by the inner Collettiva query whose z lies between '01-01-2007' and
		// '31-12-2007'; each SparqlTable turns a SPARQL pattern into a table under an alias.
		String eql ="" +
				"VERIFY exists ( " +
				"SELECT persona.x " +
				"FROM SparqlTable(SELECT ?x ?y " +
				"WHERE {?x rdf:type 'Persona'.?x :nome ?y}) persona " +
				"WHERE persona.x, persona.y not in (" +
				"SELECT collettiva.x,collettiva.y " +                     
				"FROM SparqlTable (SELECT ?x ?y ?z WHERE {?y rdf:type 'Collettiva'. (?x :Effettua ?y) :data ?z.?x :nome ?y}) collettiva " +
				"WHERE collettiva.z between '01-01-2007' and '31-12-2007'))";
		
		EqlEngine eqlengine = new EqlEngine(ontology, eql);
		boolean resultQuery = eqlengine.evaluateBooleanEQL();
		System.out.println(resultQuery);

	}
}
