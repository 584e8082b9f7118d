/*
 * Loads an ontology from OWL, constraint and mapping files through MastroAPI, then takes its TBox,
 * domain factory and block definitions. It reads a named query from a query file, prints it, and
 * prints the result of contracting its first conjunctive query against those blocks. The query
 * must be parsed with the same TBox and factory that the blocks belong to.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class BlockTest {

	static Logger logger = LoggerFactory.getLogger("ECCOLO");

	public static void main(String[] args) throws ParsingException,
			ClassNotFoundException, SQLException, SAXException, IOException,
			OntologyAlphabetException, UnrecognizedTypeException,
			SparqlUCQParserException, MappingMalformedException,
			ContractionException, OBDAReasonerException {
		IMastroOntologyAPI onto2 = new MastroAPI();
		// The final false is the fourth createOntology argument; the three paths are relative to
		// the module root.
		onto2.createOntology("./src/main/resources/_mef_2011_10_03.owl",
				"./src/main/resources/_mef_2011_09_25.constraints",
				"./src/main/resources/_mef_2011_10_03.mappings", false);
		// These casts hold because onto2 is built as a MastroAPI above.
		ITBox tbox2 = ((MastroAPI) onto2).getOntology().getTbox();
		IDomainFactory df2 = ((MastroAPI) onto2).getDomainFactory();
		List<BlockDefinition> blocks = ((MastroAPI) onto2).getBlocks();

		String file2 = "./src/main/resources/_mef_query_2011_10_03_t84.query";
		// The parser gets '$' as its variable marker, the same marker that the SPARQL strings in
		// these test files put before variables; the result maps query ids to unions of
		// conjunctive queries.
		Map<String, IUnionOfConjunctiveQueries> map2 = QueryParser
				.getUCQQueriesFromFile(file2, tbox2, df2, '$');
		// Map.get returns null when no query has this id, and then the getConjunctiveQueries call
		// below throws a NullPointerException.
		IUnionOfConjunctiveQueries ucq2 = map2.get("query_b2");
		System.out.println("CCOZZIOOOOO " + ucq2);
		// Only the first conjunctive query of the union, at index 0, is contracted; any further
		// disjuncts are ignored.
		System.out
				.println(Contraction.contract(df2, ucq2.getConjunctiveQueries().get(0), blocks));

	}
}
