/*
 * Builds an ontology from an OWL file, a constraints file and a mappings file, then prints its
 * name, its counts of symbols, constraints, inclusion assertions and mappings, and its root atomic
 * concepts. It then runs a query for the members of TestClass1, once as a UCQ and once as an EQL
 * query. createOntology comes first, because every later call reads the ontology it builds.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Test1 {

	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException,OntologyAlphabetException,OBDAReasonerException {
		IMastroOntologyAPI onto = new MastroAPI();
		
		
		onto.createOntology("./src/main/resources/test2.owl", "./src/main/resources/test1.constraints", "./src/main/resources/test13.mappings");
		
		
		/* Tutti i controlli */
		System.out.println("----- INFORMAZIONI RELATIVE ALL'ONTOLOGIA ------- ");
		System.out.println("Nome Ontologia "+onto.getOntologyName());
		System.out.println("Numero Concetti "+onto.getConceptCount());
		System.out.println("Numero Ruoli "+onto.getRoleCount());
		System.out.println("Numero Attributi "+onto.getConceptAttributeCount());
		System.out.println("Numero IDc "+onto.getIdentificationConstraintCount());
		System.out.println("Numero Deny "+onto.getDenialConstraintCount());
		System.out.println("Numero EQLc "+onto.getEQLConstraintCount());
		System.out.println("Numero assiomi inclusione tra concetti "+onto.getConceptInclusionAssertionCount());
		System.out.println("Numero assiomi inclusione tra ruoli "+onto.getRoleInclusionAssertionCount());
		System.out.println("Numero assiomi inclusione tra attributi "+onto.getConceptAttributeInclusionAssertionCount());
		System.out.println("Numero mapping assertion "+onto.getMappingCount());
	
		for (String s : onto.getRootAtomicConcepts()){
			System.out.println(s);
		}
		
		// The UCQ result is read with next() and a zero-based column index, getString(0).
		OBDAQueryResult qrb = onto.executeUCQQuery("SELECT $X WHERE {$X rdf:type TestClass1}");
		
		while(qrb.next())
			System.out.println("UCQ_ANS "+qrb.getString(0));
		// The EQL text wraps a SPARQL query in sparqltable, aliases it as fava and sorts by
		// fava.x. Its JDBC ResultSet columns are one-based, hence getString(1) for the same single
		// column.
		ResultSet rs = onto.executeEQLQuery("select fava.x from sparqltable(SELECT $x WHERE {$x rdf:type 'TestClass1'}) fava order by fava.x");
		while(rs.next())
			System.out.println("EQL_ANS "+rs.getString(1));
	}

}
