/*
 * Builds the example ontology with its constraint and mapping files, passing true as the fourth
 * createOntology argument where the other test programs pass false. Nothing is queried or printed
 * afterwards, so the run shows only whether loading succeeds or which exception it throws.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.io.IOException;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class ConstraintParserPrefixTest {
	static Logger logger = LoggerFactory.getLogger(ConstraintParserPrefixTest.class);
	
	public static void main(String[] args) throws ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, MappingMalformedException, ContractionException, MastroException, OBDAReasonerException {
	
			// TESTING DC PREFIXES
			
			IMastroOntologyAPI onto2 = new MastroAPI();
			// The ontology file is example3.owl, while the constraint and mapping files use the
			// plain example name.
			onto2.createOntology("./src/main/resources/example3.owl", "./src/main/resources/example.constraints", "./src/main/resources/example.mappings", true);

		}
}
