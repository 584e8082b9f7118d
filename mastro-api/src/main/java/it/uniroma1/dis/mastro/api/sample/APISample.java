/*
 * Runs one query from start to finish over an ontology. It parses a TBox from an OWL
 * functional-style file plus a constraints file, builds the ABox from an XML mappings file, and
 * joins them into an ontology. A SPARQL query is then parsed into a union of conjunctive queries,
 * rewritten against the ontology, unfolded through the mappings, evaluated by an unfolder
 * processor, and each result row is logged. The reformulator, unfolder and processor are loaded by
 * class name and must receive the shared domain factory or ontology, configuration and init before
 * use.
 */
package it.uniroma1.dis.mastro.api.sample;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.PropertyConfigurator;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class APISample {

	
	/**
	 * Public and static so every step of the run writes to one debug logger; its output depends on
	 * the properties file loaded at the start of main.
	 */
	public static Logger logger = LoggerFactory.getLogger(APISample.class);

	/**
	 * All resource paths are relative, so they resolve only when the working directory is the
	 * module root.
	 */
	private static String fileTBox = "./src/main/resources/simpleapi/tbox.owl";
	/**
	 * The mappings file builds the ABox and is also passed to the unfolder and the processor, so
	 * all three read the same mappings.
	 */
	private static String fileABox = "./src/main/resources/simpleapi/mappings.xml";
	private static String loggerProps =  "./src/main/resources/simpleapi/log4j-loc.properties";
	private static String log=""; //file di log vuoto
	/**
	 * Passed to the TBox parser together with the OWL file, so the TBox is built from both inputs.
	 */
	private static String constr = "./src/main/resources/simpleapi/constraints.txt"; // usato come string constraint
	/**
	 * Asks for every X typed as :Person; it is parsed against the TBox, so the class must be known
	 * there.
	 */
	private static String q = "SELECT $X WHERE {$X a :Person}";
	// la tabella va creata in MastroTest Postgres - tabella usata dal mapping
	private static String create = "CREATE TABLE test_table_2\n"+
	"(\n"+
	"\tid_field_21 integer,\n"+
	"\ttxt_field_22 character varying(128),\n"+
	"\ttxt_field_23 character varying(128),\n"+
	"\tval_field_24 integer\n"+
	")";
	
	
	
	/**
	 * Nothing is caught here, so any failure in parsing, rewriting, unfolding or SQL evaluation
	 * ends the run with the exception.
	 */
	public static void main(String[] args) throws OWLParserException, OWLOntologyCreationException, ParsingException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, IdCParserException, DCParserException, ConstraintMalformedException, SparqlUCQLanguageException, InstantiationException, IllegalAccessException, ClassNotFoundException, SparqlUCQParserException, QuOntoReformulatorException, InterruptedException, QuOntoUnfolderException, DOMException, MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ViewProjectionMalformedException, QuOntoConfigurationException, PrefixManagerException {
		// Logging is set up first so that all the debug output below follows the loaded
		// properties.
		PropertyConfigurator.configure(loggerProps);

		logger.debug("-----------------------------------------------------------------------------");
		logger.debug("Mastro API test class");
		logger.debug("To run propertly this example needs a table into the MastroTest postgres database.");
		// The DDL is only logged, never run; the table must already exist in the database that the
		// mappings query.
		logger.debug("Table creation code follows:\n"+create);
		logger.debug("-----------------------------------------------------------------------------");
		logger.debug("");

		//(1) Creo il dominio
		IDomainFactory df = DomainFactory.getFactory();
		
		//(2) Parso la TBox 
		List<String> rejectedAxioms = new LinkedList<>();
		// The parser fills this list and the one above with the axioms it rejected or
		// approximated; nothing reads them afterwards.
		List<String> approximatedAxioms = new LinkedList<>();
		// The TBox is built first because the ABox parser, the query parser and the ontology all
		// take it as input.
		ITBox tbox = DLLiteAOwlFunctionalStyleParser.getTBox(df, fileTBox, log,constr,rejectedAxioms,approximatedAxioms);
		logger.debug(tbox.toString());
		
		//(3) Parso la ABox
		IABox abox = MappingRewriterParser.getABox(df, tbox, fileABox);
		
		//(4) Creo l'Ontology
		IOntology ontology = df.getNewOntology(tbox, abox);	
		
		
		
		//(5) Parso la query
		IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, q);
		logger.debug("The query:\n"+ucq.toString());
		
		//(6) Riscrivo la query rispetto all'ontologia
		IQueryReformulator rewriter = (IQueryReformulator) Class.forName("it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoQueryReformulator").newInstance();
		// The ontology must be set before reformulate; the rewritten ucq2, not ucq, feeds
		// unfolding and evaluation.
		rewriter.setOntology(ontology);
		IUnionOfConjunctiveQueries ucq2 = rewriter.reformulate(ucq);
		logger.debug("The ontology rewriting:\n"+ucq2.toString());
		
		//(7) Creo e configurare l'unfolder
		IQueryUnfolder unfolder = (IQueryUnfolder) Class.forName("it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter").newInstance();
		// The order is factory, ontology, configure, then init, and unfold is called only after
		// init has run.
		unfolder.setDomainFactory(df);
		unfolder.setOntology(ontology);
		unfolder.configure(getQueryUnfolderProps());
		unfolder.init();
		
		//(8) Unfolding della query ottenendo l'oggetto unfolderOutput 
		logger.debug("The output of the unfolder:");
		// The same list is logged below and then given to the processor together with ucq2.
		List<? extends IUnfolderOutput> out = unfolder.unfold(ucq2);
		for(IUnfolderOutput o : out){
			logger.debug(o.toString());
		}
		
		//(9) Creo e configuro l'unfolderProcessor
		IUnfolderProcessor processor = (IUnfolderProcessor) Class.forName("it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor").newInstance();
		// The processor gets the domain factory and its own properties, then init, before process
		// is called.
		processor.setDomainFactory(df);
		processor.configure(getUnfolderProcessorProps());
		processor.init();
		
		//(10) Valutazione della query
		IEvaluationResult result = processor.process(ucq2, out);
		
		
		//(11) Stampa dei risulati
		int columnsNumber = result.getColumnCount();
		// A 1-based row counter used only in the log labels.
		int count = 1;
		while( result.nextRow()){
			String line = "";
			for(int i=0;i<columnsNumber;i++){
				// Columns are read 1-based through i+1, and the separator is left off after the
				// last one, so three columns a, b, c give "a, b, c".
				line = line.concat(result.getConstantFromColumn(i+1) +((i<columnsNumber-1)?", ":""));
			}
			logger.debug("Line "+count+": "+line);
			count++;
		}
	}


	/**
	 * Gives the processor the same mappings path as the unfolder and states that those mappings
	 * are in XML.
	 */
	private static Properties getUnfolderProcessorProps() {
		Properties p = new Properties();
		p.setProperty ("input.file.mappings", fileABox);
		p.setProperty ("quonto.ontology.abox.language", "XML");
		return p;
	}


	/**
	 * The unfolder gets only the mappings path; it is otherwise configured through the domain
	 * factory and ontology set in main.
	 */
	private static Properties getQueryUnfolderProps() {
		Properties p = new Properties();
		p.setProperty ("input.file.mappings", fileABox);
		return p;

	}







}
