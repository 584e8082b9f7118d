/*
 * Runs every query from a query file through reformulation, unfolding and evaluation, printing one
 * column per result row, with a QueryOptimizedUnfolder doing the unfolding. All settings come from
 * a single Properties file. The DomainFactory reaches the reformulator through its constructor and
 * the unfolder and processor through setters, while the same ontology object goes to both
 * reformulator and unfolder. The ontology is assembled first from parsed TBox assertions, then
 * each stage is configured and wired, and only then are queries parsed and run one id at a time in
 * the key set's iteration order.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryOptimizedUnfolder;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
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
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.xml.sax.SAXException;

public class TestUnfolderProcessor1 {

	public static void main(String[] args) throws FileNotFoundException,
			IOException, QuOntoConfigurationException,
			QuOntoReformulatorException, OWLParserException,
			OWLOntologyCreationException,
			InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException,
			ParsingException, SAXException, SparqlUCQParserException,
			InterruptedException, ParserConfigurationException,
			ConstraintMalformedException, QuOntoUnfolderException,
			SQLException {

		// A relative path resolved against the working directory; this file supplies the ontology
		// file path, the query file path and the settings each stage receives through configure.
		String propertiesFile = "./src/main/resources/generalInterfaces/Unfolder_OptimizedUnfolder.properties";

		Properties p = new Properties();
		File f = new File(propertiesFile);
		FileInputStream in = new FileInputStream(f);
		// Loading sits inside try so that the stream is closed in finally even when load throws.
		try {
			p.load(in);
		} finally {
			in.close();
		}

		IDomainFactory df = DomainFactory.getFactory();

		OntologyAlphabet all = df.getOntologyAlphabet();

		// do here the configuration of ontology alphabet and tbox

		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(p
				.getProperty("it.uniroma1.dis.mastro.ontoFile"), all);
		// The new TBox is given the alphabet the parser filled, then every parsed assertion is
		// added to it.
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(all);
		for (ITBoxAssertion a : ass)
			tbox.addAssertion(a);

		// Null is passed as the second argument; the resulting ontology is the one handed to the
		// reformulator and to the unfolder.
		IOntology onto = df.getNewOntology(tbox, null);

		// do here the configuration of a Presto reformulator
        
		PrestoMapQueryReformulator pqr = new PrestoMapQueryReformulator(df);

		// This reformulator got the factory at construction, unlike the unfolder and processor,
		// which receive it through setDomainFactory after configure.
		pqr.configure(p);

		pqr.setOntology(onto);
		
		// do here the configuration of a QueryOptimizedUnfolder

		QueryOptimizedUnfolder qunf = new QueryOptimizedUnfolder();
		
		qunf.configure(p);
		
		qunf.setOntology(onto);
		
		qunf.setDomainFactory(df);
		
		// configuration of unfolder processor
		
		UnfolderProcessor unfp = new UnfolderProcessor();
		
		unfp.configure(p);
		
		unfp.setDomainFactory(df);
		
		Map<String, IUnionOfConjunctiveQueries> queries = QueryParser
				.getUCQQueriesFromFile(p
						.getProperty("it.uniroma1.dis.mastro.queryFile"), tbox,
						df, '$');
		Set<String> idSet = queries.keySet();

		for (Iterator<String> it1 = idSet.iterator(); it1.hasNext();) {

			String id = it1.next();

			// The reformulation output replaces the parsed query for both later steps, so
			// unfolding and processing work on the rewritten UCQ.
			IUnionOfConjunctiveQueries ucq = pqr.reformulate(queries.get(id));

			List<? extends IUnfolderOutput> sql = qunf.unfold(ucq);

			// process pairs the rewritten UCQ with the unfolder's output list and returns a row
			// cursor, read below until nextRow returns false.
			IEvaluationResult res = unfp.process(ucq, sql);
			
			// Only column index 1 of each row is printed, after an arrow marker.
			while(res.nextRow())
			
			    System.out.println(" ==> " + res.getConstantFromColumn(1));
			
		}
		
	}

}
