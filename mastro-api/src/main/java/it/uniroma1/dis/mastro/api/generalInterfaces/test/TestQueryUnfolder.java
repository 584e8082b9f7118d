/*
 * Unfolds a single query: after loading Unfolder_OptimizedUnfolder.properties and building the
 * TBox and ontology as the other tests do, it reformulates the first query from the configured
 * query file with a PrestoQueryReformulator, unfolds the result with a QueryUnfolder, and prints
 * each output's data-source string. Unlike the optimized-unfolder test, it prints no reformulated
 * union and stops after one query. The reformulator and the unfolder share the Properties, the
 * ontology and the domain factory.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryUnfolder;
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

public class TestQueryUnfolder {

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
					InterruptedException, 
					ParserConfigurationException, 
					ConstraintMalformedException, 
					QuOntoUnfolderException 
	{
		
		// Same file as the optimized-unfolder test, so the plain and optimized unfolders run on
		// identical inputs.
		String propertiesFile = "./src/main/resources/generalInterfaces/Unfolder_OptimizedUnfolder.properties";
		Properties p = new Properties();
		File f = new File(propertiesFile);
		try (FileInputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		
		// getFactory supplies the factory whose alphabet the parser, the TBox and the query parser
		// all share.
		IDomainFactory df = DomainFactory.getFactory();      
		OntologyAlphabet all = df.getOntologyAlphabet();
 
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(p.getProperty("it.uniroma1.dis.mastro.ontoFile"),all);
		ITBox tbox = df.getNewTBox();         
		tbox.setAlphabet(all);
		for (ITBoxAssertion a:ass) {
			tbox.addAssertion(a);
		}
		IOntology onto = df.getNewOntology(tbox, null); 
		
		// Here the Presto reformulator rather than the PrestoMap one feeds the unfolder.
		PrestoQueryReformulator pqr = new PrestoQueryReformulator(df);
		pqr.configure(p);
		
		pqr.setOntology(onto);
		
		QueryUnfolder qunf = new QueryUnfolder();
		// Configured from the same Properties before setOntology and setDomainFactory, the same
		// order the other tests use.
		qunf.configure(p);
		
		qunf.setOntology(onto);
		qunf.setDomainFactory(df);

		Map<String,IUnionOfConjunctiveQueries> queries =
			QueryParser.getUCQQueriesFromFile(p.getProperty("it.uniroma1.dis.mastro.queryFile"), tbox, df, '$');
		Set<String> idSet = queries.keySet();
		Iterator<String> it1 = idSet.iterator();
		// only the first query is unfolded
		if (it1.hasNext()) {
			// Which query counts as first depends on the key-set order of the returned map; with
			// no queries the block is skipped and nothing is printed.
			String id = it1.next();			
			IUnionOfConjunctiveQueries ucq = pqr.reformulate(queries.get(id));			
			// The reformulated union itself is not printed, only the unfolder outputs.
			List<? extends IUnfolderOutput> sql = qunf.unfold(ucq);
			Iterator<? extends IUnfolderOutput> iter = sql.iterator();
			// An empty output list leaves the run with no printed output at all.
			while (iter.hasNext()) {
				IUnfolderOutput r = iter.next();
				System.out.println(r.getDataSourceString());
			}}
	}

}
