/*
 * Turns each denial or identification constraint of an ontology's TBox into its consistency-check
 * union of conjunctive queries and writes the set through QueryParser.writeUCQQueryFile, keyed by
 * generated ids. Each writer walks one constraint collection of the TBox to build a map from id to
 * UCQ, then makes a single write call. main works the other way: it builds an ontology and reads
 * an existing query file back with QueryParser, printing each entry.
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroOntologyAPI;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/*
 * Writes the consistency check queries of the constraints to $fileName.query,
 * in the UCQ query file format.
 */

@SuppressWarnings("unchecked")
public class ConstraintQueryGenerator {

	@SuppressWarnings("rawtypes")
	public static void writeDenialConstraintQueriesToFile(String fileName, IMastroOntologyAPI mastro) throws FileNotFoundException, ClassCastException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Both writers target the same fileName + ".query" path, so giving them the same fileName
		// points them at one file.
		String denialFile = fileName + ".query";
		
		Map<String, IUnionOfConjunctiveQueries> queries = new HashMap<String, IUnionOfConjunctiveQueries>();
		// count is incremented before use, so ids start at 1: three constraints give dc_1, dc_2
		// and dc_3 in the TBox's iteration order, and the HashMap does not keep that order for the
		// writer.
		int count = 0;
		for (DenialConstraint dc: mastro.getOntology().getTbox().getDenialConstraintAssertions()) {
			count++;
			IUnionOfConjunctiveQueries ucq = dc.getConsistencyCheckUcq();
			queries.put("dc_"+count, ucq);
		}
		
		QueryParser.writeUCQQueryFile(queries, denialFile);
	}
	
	@SuppressWarnings("rawtypes")
	public static void writeIdentificationConstraintQueriesToFile(String fileName, IMastroOntologyAPI mastro) throws FileNotFoundException, ClassCastException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException, ConstraintMalformedException {
		String denialFile = fileName + ".query";
		
		Map<String, IUnionOfConjunctiveQueries> queries = new HashMap<String, IUnionOfConjunctiveQueries>();
		int count = 0;
		for (IIdConstraint ic: mastro.getOntology().getTbox().getIdentificationConstraintAssertions()) {
			count++;
			IUnionOfConjunctiveQueries ucq = ic.getConsistencyCheckUcq();
			// Identification ids use the same numbering with the prefix ic_; a TBox without such
			// constraints still reaches the writer, with an empty map.
			queries.put("ic_"+count, ucq);
		}
		
		QueryParser.writeUCQQueryFile(queries, denialFile);
	}
	
	
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, ClassCastException, ParserConfigurationException, InstantiationException, IllegalAccessException, ConstraintMalformedException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, OBDAReasonerException {
		IMastroOntologyAPI onto2 = new MastroOntologyAPI();

		onto2.createOntology(
				"./src/main/resources/_mef_2011_10_07.owl",
				"./src/main/resources/_mef_2011_10_10.constraints",
				"./src/main/resources/_mef_2011_10_07.mappings", false);

		// Reads dcs.query from the working directory with the same '$' argument the task manager
		// passes; the file is parsed as a UCQ query file, the format the writers above produce.
		Map<String,IUnionOfConjunctiveQueries> map = QueryParser.getUCQQueriesFromFile("dcs.query", onto2.getOntology().getTbox(), onto2.getDomainFactory(), '$');
		
		System.out.println(map);
		for (String s: map.keySet()) {
			System.out.println(" --> " + map.get(s) );
		}
	}


}
