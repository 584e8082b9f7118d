/*
 * Loads a QuontoReasoner with reformulation switched on, reads union-of-conjunctive-query
 * definitions from the file named in the reasoner's configuration, and evaluates only the query
 * with id Q2_2, twice in a row. The reasoner is the one shared object: its flag is set before
 * init, and its configuration and TBox are read only after init.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.quontoReasoner.QuontoReasoner;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.xml.sax.SAXException;

public class TestQuontoReasoner {

	public static void main(String[] args) throws FileNotFoundException, IOException, QuOntoConfigurationException, QuOntoReformulatorException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ParsingException, SAXException, SparqlUCQParserException, InterruptedException, ParserConfigurationException, ConstraintMalformedException, QuOntoUnfolderException, SQLException, ClassNotFoundException, DataLevelConfigurationException {
		
		QuontoReasoner qr = new QuontoReasoner();
        qr.setReformulatorEnabled(true);
        qr.init();

		// The query file path is the value of the it.uniroma1.dis.mastro.queryFile property, and
		// the queries are parsed against the reasoner's TBox with the shared DomainFactory; the
		// map keys are the query ids tested below.
		Map<String, IUnionOfConjunctiveQueries> queries = QueryParser.getUCQQueriesFromFile(qr.getConfiguration().getProperty("it.uniroma1.dis.mastro.queryFile"), qr.getOntology().getTbox(), DomainFactory.getFactory(), '$');
		Set<String> idSet = queries.keySet();

        // Every id is visited but only Q2_2 is acted on, so if the file holds no query with that
        // id the loop ends without evaluating anything.
        for(Iterator<String> it1 = idSet.iterator(); it1.hasNext();){
        	
        	String id = it1.next();
        	if (id.equals("Q2_2")){	        
        	
		        IUnionOfConjunctiveQueries ucq = queries.get(id);
		
		        // The same UCQ is evaluated twice on the same reasoner, one call after the other,
		        // and nothing is kept from either call.
		        qr.evaluateQuery(ucq);
		        qr.evaluateQuery(ucq);
		        
        	}
        }	        
	}
}
