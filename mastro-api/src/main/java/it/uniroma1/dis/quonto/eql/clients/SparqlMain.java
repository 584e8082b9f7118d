/*
 * Parses one SPARQL query with Jena, prints whether it is an ASK query, loads a TBox from XML and
 * prints the union of conjunctive queries that SparqlUcqTranslator builds from the query and the
 * TBox.
 */
package it.uniroma1.dis.quonto.eql.clients;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.sparql.ARQConstants;

import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.eql.impl.SparqlUcqTranslator;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

public class SparqlMain {
	
	public static void main(String args[]) throws Exception{
		
		// TEST
		String tboxfile = "./resources/inputs/own ontologies/teatroTBox.xml";
		String aboxfile = "./resources/inputs/own ontologies/teatroABox.xml";
		String inputQuery = "select ?x where {(?x :Effettua ?y) :data ?z}";
		
		// The prefix declarations let the : and rdf: names in the query parse; QueryFactory.create
		// rejects undeclared prefixes.
		String query = "PREFIX :<> PREFIX rdf:<" + ARQConstants.rdfPrefix + "> " + inputQuery;
		Query sparqlQuery = QueryFactory.create(query);
		System.out.println(sparqlQuery.isAskType());
				
		ITBox tbox = (new TBoxXMLParser(tboxfile)).getTBox();
		
		IUnionOfConjunctiveQueries ucq = SparqlUcqTranslator.traslate(sparqlQuery, tbox);
		System.out.println("UCQ " + ucq);
		
	}
	
}
