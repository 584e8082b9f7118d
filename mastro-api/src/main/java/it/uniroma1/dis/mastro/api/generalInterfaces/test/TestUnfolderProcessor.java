/*
 * Runs every query in a query file through three stages and prints one column of each result row.
 * A PrestoMapQueryReformulator rewrites the query against a DL-Lite ontology, a
 * QueryMappingRewriter unfolds the rewritten query into a list of unfolder outputs, and an
 * UnfolderProcessor evaluates those outputs into rows. All three stages are configured from one
 * Properties object and share the DomainFactory and ontology built before any query is read. Each
 * stage is configured before it is handed its ontology or factory, and queries are parsed only
 * once all three are set up.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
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
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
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

public class TestUnfolderProcessor {

	public static void main(String[] args) throws FileNotFoundException,
			IOException, QuOntoConfigurationException,
			QuOntoReformulatorException, OWLParserException,
			OWLOntologyCreationException,
			InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException,
			ParsingException, SAXException, SparqlUCQParserException,
			InterruptedException, ParserConfigurationException,
			ConstraintMalformedException, QuOntoUnfolderException,
			SQLException, ClassNotFoundException,
			DataLevelConfigurationException {

		// The path is relative, so it resolves against the process working directory; this file
		// also names the ontology file and the query file read below.
		String propertiesFile = "./src/main/resources/generalInterfaces/MappingRewriter.properties";

		Properties p = new Properties();
		File f = new File(propertiesFile);
		FileInputStream in = new FileInputStream(f);
		// The finally block closes the stream whether or not load throws, and the properties are
		// read only after this point.
		try {
			p.load(in);
		} finally {
			in.close();
		}

		IDomainFactory df = DomainFactory.getFactory();

		OntologyAlphabet all = df.getOntologyAlphabet();


		// do here the configuration of the ontology (alphabet and tbox).

		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(p
				.getProperty("it.uniroma1.dis.mastro.ontoFile"), all);
		// The new TBox takes the same alphabet the parser filled while reading the ontology file,
		// then receives each parsed assertion one at a time.
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(all);
		for (ITBoxAssertion a : ass)
			tbox.addAssertion(a);

		// The ontology wraps this TBox with null as its second argument, and this one instance is
		// given to both the reformulator and the unfolder.
		IOntology onto = df.getNewOntology(tbox, null);

		PrestoMapQueryReformulator pqr = new PrestoMapQueryReformulator();

		// setting configuration and ontology

		pqr.configure(p);

		pqr.setOntology(onto);

		QueryMappingRewriter qunf = new QueryMappingRewriter();

		qunf.configure(p);

		qunf.setOntology(onto);
		
		qunf.setDomainFactory(df);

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

			// Each query goes through reformulate, unfold and process in that order, and the
			// reformulated UCQ, not the parsed one, is what both unfold and process receive.
			IUnionOfConjunctiveQueries ucq = pqr.reformulate(queries.get(id));

			List<? extends IUnfolderOutput> sql = qunf.unfold(ucq);

			IEvaluationResult res = unfp.process(ucq, sql);

			// Rows are consumed by advancing nextRow until it returns false, and for each row only
			// the value at column index 1 is printed.
			while (res.nextRow())
				System.out.println(" ==> "
						+ res.getConstantFromColumn(1));

		}

	}

}
