/*
 * Runs the same pipeline as the PrestoMap variant but with a PrestoQueryReformulator: the
 * properties file is read, the ontology file it names is parsed into assertions over the factory's
 * shared alphabet, the assertions are copied into a fresh TBox wrapped as an ontology, and every
 * query from the query file is reformulated and printed. Configuration precedes setOntology, which
 * precedes any reformulate call. The reformulator and the query parser receive the same factory,
 * and the query parser also receives the TBox, so queries use the ontology's vocabulary.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoQueryReformulator;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.xml.sax.SAXException;

public class TestPrestoQueryReformulator {

	public static void main(String[] args) 
		throws 		FileNotFoundException, 
					IOException, 
					QuOntoConfigurationException, 
					QuOntoReformulatorException, 
					OWLParserException, 
					OWLOntologyCreationException, 
					InclusionAssertionException, 
					UnrecognizedTypeException, 
					OntologyAlphabetException, 
					UnsupportedLanguageException, 
					ParsingException, 
					SAXException, 
					SparqlUCQParserException, 
					InterruptedException 
	{
		// Same file the PrestoMap test reads, so both reformulators are driven by identical
		// settings and inputs.
		String propertiesFile = "./src/main/resources/generalInterfaces/Presto_PrestoMap.properties";
		Properties p = new Properties();
		File f = new File(propertiesFile);
		FileInputStream in = new FileInputStream(f);
		// Properties.load reads key=value lines; the stream is closed in finally whether or not
		// loading fails.
		try {
			p.load(in);
		} finally {
			in.close();
		}
		
		IDomainFactory df = DomainFactory.getFactory();      
		OntologyAlphabet all = df.getOntologyAlphabet();
 
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(p.getProperty("it.uniroma1.dis.mastro.ontoFile"),all);
		ITBox tbox = df.getNewTBox();         
		tbox.setAlphabet(all);
		for (ITBoxAssertion a:ass) {
			tbox.addAssertion(a);
		}
		// The TBox is fully populated before it is wrapped in the ontology handed to the
		// reformulator.
		IOntology onto = df.getNewOntology(tbox, null); 
		
		PrestoQueryReformulator pqr = new PrestoQueryReformulator(df);
		pqr.configure(p);
		
		pqr.setOntology(onto);
		
		// The queryFile key is looked up in the same Properties; the queries come back in a map
		// keyed by a string id.
		Map<String,IUnionOfConjunctiveQueries> queries = 
			QueryParser.getUCQQueriesFromFile(p.getProperty("it.uniroma1.dis.mastro.queryFile"), tbox, df, '$');
		Set<String> idSet = queries.keySet();
		Iterator<String> it1 = idSet.iterator();
		while (it1.hasNext()) {
			String id = it1.next();
			IUnionOfConjunctiveQueries ucq = queries.get(id);			
			// Each query is reformulated on its own; an exception from any one ends the run, since
			// main declares it rather than catching it.
			IUnionOfConjunctiveQueries finalUcq = pqr.reformulate(ucq);
			System.out.println(finalUcq+"\n");
		}
	}

}
