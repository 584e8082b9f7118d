/*
 * Runs every query in the configured query file through a PrestoMapQueryReformulator and then a
 * QueryOptimizedUnfolder, printing the reformulated union followed by each unfolder output's
 * data-source string. Settings come from Unfolder_OptimizedUnfolder.properties, and one Properties
 * object, one domain factory and one ontology feed the query parser, the reformulator and the
 * unfolder. Each component is configured before it receives the ontology, and the unfolder is
 * given the factory last.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryOptimizedUnfolder;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.xml.sax.SAXException;

public class TestQueryOptimizedUnfolder {
	public static void main(String[] args) throws FileNotFoundException, IOException, QuOntoConfigurationException, QuOntoReformulatorException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ParsingException, SAXException, SparqlUCQParserException, InterruptedException, ParserConfigurationException, ConstraintMalformedException, QuOntoUnfolderException {
		
		// Relative path; the QueryUnfolder test reads the same file, so changes here affect both.
		String propertiesFile = "./src/main/resources/generalInterfaces/Unfolder_OptimizedUnfolder.properties";
		Properties p = new Properties();
		File f = new File(propertiesFile);
		// try-with-resources closes the stream when load returns or throws.
		try (FileInputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		
		IDomainFactory df = DomainFactory.getFactory();      
		OntologyAlphabet all = df.getOntologyAlphabet();
 
		// A null ontoFile value, from a missing key, reaches the parser unchecked.
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(p.getProperty("it.uniroma1.dis.mastro.ontoFile"),all);
		ITBox tbox = df.getNewTBox();         
		tbox.setAlphabet(all);
		// Copies the parsed assertions into the new TBox, which already uses the parser's
		// alphabet.
		for (ITBoxAssertion a:ass) {
			tbox.addAssertion(a);
		}
		IOntology onto = df.getNewOntology(tbox, null); 
		
		PrestoMapQueryReformulator pqr = new PrestoMapQueryReformulator(df);
		pqr.configure(p);
		
		pqr.setOntology(onto);
		
		// Built with no arguments; the factory arrives later through setDomainFactory.
		QueryOptimizedUnfolder qunf = new QueryOptimizedUnfolder();
		qunf.configure(p);
		qunf.setOntology(onto);
		qunf.setDomainFactory(df);
		
		Map<String,IUnionOfConjunctiveQueries> queries = 
			QueryParser.getUCQQueriesFromFile(p.getProperty("it.uniroma1.dis.mastro.queryFile"), tbox, df, '$');
		Set<String> idSet = queries.keySet();
		Iterator<String> it1 = idSet.iterator();
		while (it1.hasNext()) {
			String id = it1.next();			
			// The parsed query is reformulated first, and only that result is unfolded.
			IUnionOfConjunctiveQueries ucq = pqr.reformulate(queries.get(id));			
			// Printed before its unfolding so each output block starts with the union it came
			// from.
			System.out.println(ucq);
			// An empty list prints nothing for this query beyond the union above.
			List<? extends IUnfolderOutput> sql = qunf.unfold(ucq);
			Iterator<? extends IUnfolderOutput> iter = sql.iterator();
			// Each output is written on its own line through its data-source string.
			while (iter.hasNext()) {
				IUnfolderOutput r = iter.next();
				System.out.println(r.getDataSourceString());
			}
		}
	}
}
