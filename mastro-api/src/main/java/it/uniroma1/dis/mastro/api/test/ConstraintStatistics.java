/*
 * Loads a dated ontology, then parses two query files with its TBox and domain factory, logging
 * each step. For every query id read from the first file, it parses that query a second time by
 * id.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class ConstraintStatistics {

	static Logger logger = LoggerFactory.getLogger(ConstraintStatistics.class);

	public static void main(String[] args) throws ParsingException,
			ClassNotFoundException, SQLException, SAXException, IOException,
			OntologyAlphabetException, UnrecognizedTypeException,
			SparqlUCQParserException, OBDAReasonerException {
		logger.debug("PRIMO MESSAGGIO");
		// The TBox and domain factory used by the parsers below come from this instance, so
		// createOntology must run before them.
		IMastroOntologyAPI mastro = new MastroAPI();
		mastro.createOntology("./src/main/resources/_mef_2011_10_07.owl",
				"./src/main/resources/_mef_2011_10_07.constraints",
				"./src/main/resources/_mef_2011_10_07.mappings", false);
		logger.debug("INIZIALIZZATO!");
		String dcFile = "./src/main/resources/_mef_2011_10_08_dcs.query";
		String idcFile = "./src/main/resources/_mef_2011_10_08_idcs.query";
		logger.debug("LEGGO I FILES");
		// map1 holds the queries of dcFile keyed by id; only its keys drive the loop below.
		Map<String, IUnionOfConjunctiveQueries> map1 = QueryParser
				.getUCQQueriesFromFile(dcFile, 
						mastro.getOntology().getTbox(),
						mastro.getDomainFactory(), '$');
		// The result is discarded, so this call only parses idcFile; a malformed file stops the
		// run with one of the declared exceptions.
		QueryParser
				.getUCQQueriesFromFile(idcFile, 
						mastro.getOntology().getTbox(),
						mastro.getDomainFactory(), '$');
		logger.debug("LETTI I FILES");
		// Each id is logged before its parse, so when an exception is thrown, the last logged id
		// names the query that caused it.
		for (String id : map1.keySet()) {
			logger.debug("[QUERY]" + id);
			// The query is read again by id from dcFile and the return value is dropped; the two
			// parsers take the factory and the TBox in opposite order.
			QueryParser.getSparqlQueryById(dcFile, id,
					mastro.getDomainFactory(), mastro.getOntology().getTbox());
		}

	}
}
