/*
 * Collects the consistency-check unions of conjunctive queries for the ontology's denial or
 * identification constraints and names each with a numbered key. It hands the whole map to
 * QueryParser, which writes the queries into one file named by the given base name plus ".query".
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

public class ConstraintQueryGenerator {

	public static void writeDenialConstraintQueriesToFile(String fileName, IMastroOntologyAPI mastro) throws FileNotFoundException, ClassCastException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException{
		
		String denialFile = fileName + ".query";
		Map<String, IUnionOfConjunctiveQueries> queries = new HashMap<String, IUnionOfConjunctiveQueries>();
		IUnionOfConjunctiveQueries ucq;
		int count = 0;
		// Keys follow the TBox's iteration order and are numbered from 1, so the first constraint
		// becomes "dc_1" and the second "dc_2"; the HashMap itself keeps no order.
		for (DenialConstraint dc : mastro.getOntology().getTbox().getDenialConstraintAssertions()) {
			count++;
			ucq = dc.getConsistencyCheckUcq();
			queries.put(("dc_" + count), ucq);
		}
	
		QueryParser.writeUCQQueryFile(queries, denialFile);
		
		
	}
	
	public static void writeIdentificationConstraintQueriesToFile(String fileName, IMastroOntologyAPI mastro) throws FileNotFoundException, ClassCastException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException, ConstraintMalformedException{
		
		String denialFile = fileName + ".query";
		Map<String, IUnionOfConjunctiveQueries> queries = new HashMap<String, IUnionOfConjunctiveQueries>();
		IUnionOfConjunctiveQueries ucq;
		int count = 0;
		// Uses the same scheme with the "ic_" prefix; getConsistencyCheckUcq may throw
		// ConstraintMalformedException here, which ends the method before anything is written.
		for (IIdConstraint ic : mastro.getOntology().getTbox().getIdentificationConstraintAssertions()) {
			count++;
			ucq = ic.getConsistencyCheckUcq();
			queries.put(("ic_" + count), ucq);
		}
		QueryParser.writeUCQQueryFile(queries, denialFile);
		
		
	}
}
