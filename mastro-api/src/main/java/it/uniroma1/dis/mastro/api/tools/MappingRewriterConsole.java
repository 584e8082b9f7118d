/*
 * Runs a mapping rewriting pipeline from the command line. It reads option flags and file paths
 * from the arguments, parses an OWL file into a TBox, builds an ontology and a PrestoReformulator
 * over it, and passes them to rewrite. rewrite parses the mapping file into a data source manager,
 * block definitions, primitive views, view inclusions, view disjointness and predicate mappings,
 * then loads one SPARQL query by ID, reformulates it, optionally contracts it with the blocks, and
 * unfolds it into SQL strings. Stage durations go into static fields that main and rewrite share,
 * and main prints them as a summary at the end.
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.PrestoReformulator;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriter;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveValueTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewProjection;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;
import it.uniroma1.dis.quonto.xml.UCQXMLParserOld;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;

/**
 * All members are static, so a run needs no instance. The timing fields carry values from rewrite
 * back to main's summary.
 */
public class MappingRewriterConsole {
	
	/**
	 * Option names are matched as prefixes of the argument text after the leading dash, and the
	 * match is case-sensitive. So "-i=true" and "-inc=true" both set this flag, but "-I=true" does
	 * not.
	 */
	private static final String USE_INCLUSION_DISJOINTNESS_OPTIMIZATION_SHORT = "i";
	/**
	 * Matched the same way as the inclusion flag: any dashed argument whose name starts with
	 * lowercase "b".
	 */
	private static final String USE_BLOCK_OPTIMIZATION_SHORT = "b";
	/**
	 * Matched as a prefix too, so "-ID=q1" and "-IDX=q1" both give the query ID "q1". It never
	 * collides with the "i" flag because the match is case-sensitive.
	 */
	private static final String ID_QUERY_PARAM = "ID";
	
	/**
	 * Each timing field first holds a start timestamp from System.currentTimeMillis and is then
	 * overwritten with the elapsed milliseconds. It reads as a duration only once its stage has
	 * finished, and a stage that never runs leaves its field at 0.
	 */
	private static long owlParsingTime = 0;
	private static long mappingParsingTime = 0;
	private static long sparqlParsingTime = 0;
	private static long prestoInitTime = 0;
	private static long prestoRewritingTime = 0;
	private static long contractionTime = 0;
	private static long rewritingTime = 0;
	/**
	 * Set from the size of the list returned by unfold, so it counts SQL rewritings, not
	 * conjunctive queries.
	 */
	private static int numberOfRewritings = 0;
	
	/**
	 * Each stage catches its checked exceptions, prints the trace and leaves its result null; the
	 * null check after the stage then ends the run. Unchecked exceptions, such as the
	 * RuntimeExceptions from option parsing and from a missing query ID, are not caught and end
	 * main with a stack trace.
	 */
	public static void main(String[] args) throws QuOntoReformulatorException {
		//ATTENZIONE!!! (test)
		if (args.length == 1 && args[0].equals("test"))
			args = new String[] {"./src/main/resources/rewtest/ontologykr.owl","./src/main/resources/rewtest/mappingkr.mappings",
	                          "./src/main/resources/rewtest/querieskr.xml","-ID=querykr20111201N","-i=true","-b=true"};
		
		// The options and file names are read before any file is opened, so a bad flag value such
		// as "-b=yes" fails at once, before the costly parsing starts.
		boolean incDisj = applyInclusionsDisjointness(args);
		boolean block = applyBlocks(args);
		// File arguments are found by extension rather than by position. Each getter returns the
		// first argument with its suffix, so files and options may come in any order.
		String ontoFile = getOntoFile(args);
		String mappingFile = getMappingtFile(args);
		String queryFile = getQueryFile(args);
		String qid = getQueryId(args);
		
		System.out.println("Inclusion-Disjointness optimization enabled: " + incDisj);
		System.out.println("TMC/MC-Optimization enabled: " + block);
	    System.out.println("Ontology file: " + ontoFile);
	    System.out.println("Mapping file: " + mappingFile);
	    System.out.println("Queries file: " + queryFile);
	    System.out.println("Query ID: " + qid);
		
	    IDomainFactory df = DomainFactory.getFactory();
		List<String> rej = new LinkedList<String>();
        List<String> app = new LinkedList<String>();
    		
		ITBox tbox = null;
		try {
			System.out.println("Parsing OWL file...");
			// The timer starts just before getTBox, so owlParsingTime covers only the parse, not
			// the printing.
			owlParsingTime = System.currentTimeMillis();
			tbox = DLLiteAOwlFunctionalStyleParser.getTBox(df, ontoFile, null, null, rej, app);
			owlParsingTime = System.currentTimeMillis() - owlParsingTime;
			System.out.println("...done! ("+owlParsingTime+" ms)");
		} catch (OWLParserException e) {
			e.printStackTrace();
		} catch (OWLOntologyCreationException e) {
			e.printStackTrace();
		} catch (ParsingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InclusionAssertionException e) {
			e.printStackTrace();
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
		} catch (IdCParserException e) {
			e.printStackTrace();
		} catch (DCParserException e) {
			e.printStackTrace();
		} catch (ConstraintMalformedException e) {
			e.printStackTrace();
		}
		// tbox is still null only when one of the catches above ran. Returning here keeps
		// getNewOntology from receiving a null TBox.
		if (tbox == null) return;
		
		IOntology onto = null;
		try {
			// getNewOntology can throw only OntologyAlphabetException here. On failure onto stays
			// null and the next line stops the run.
			onto = df.getNewOntology(tbox, null);
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		}
		if (onto == null) return;
        
		PrestoReformulator pr = null;
    	try { 
			System.out.println("Initializing Ontology Rewriter...");
			prestoInitTime = System.currentTimeMillis();
    		// The reformulator is built once over the whole ontology, before the mapping and query
    		// files are read. Its setup time is measured apart from the rewriting time.
    		pr = new PrestoReformulator(df, onto, true);
			prestoInitTime = System.currentTimeMillis() - prestoInitTime;
			System.out.println("...done! ("+prestoInitTime+" ms)");
    	} catch (QuontoPrestoException e1) {
    		e1.printStackTrace();
		} catch (UnrecognizedTypeException e1) {
			e1.printStackTrace();
		} catch (OntologyAlphabetException e1) {
			e1.printStackTrace();
		} catch (UnsupportedLanguageException e1) {
			e1.printStackTrace();
		} catch (QuontoDatalogException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
    	// Stops after a failed reformulator setup, so rewrite is never called with a null pr.
    	if (pr == null) return;
    	
    	List<OutputStructure> outcome = null;
    	try {
			// rewrite also takes tbox, because the mapping and query parser calls inside it take
			// the TBox as an argument. QuOntoReformulatorException is not among the catches below,
			// so it leaves main through its throws clause.
			outcome = rewrite(df, pr, tbox, mappingFile, queryFile, qid, incDisj, block);
		} catch (OWLParserException e) {
			e.printStackTrace();
		} catch (OWLOntologyCreationException e) {
			e.printStackTrace();
		} catch (ParsingException e) {
			e.printStackTrace();
		} catch (SparqlUCQLanguageException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InclusionAssertionException e) {
			e.printStackTrace();
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
		} catch (QueryLanguageException e) {
			e.printStackTrace();
		} catch (IdCParserException e) {
			e.printStackTrace();
		} catch (DCParserException e) {
			e.printStackTrace();
		} catch (ConstraintMalformedException e) {
			e.printStackTrace();
		} catch (SparqlUCQParserException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (MappingMalformedException e) {
			e.printStackTrace();
		} catch (ContractionException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (PrimitiveViewMalformedException e) {
			e.printStackTrace();
		} catch (MappingRewriterStructureException e) {
			e.printStackTrace();
		} catch (PrimitiveInclusionMalformedException e) {
			e.printStackTrace();
		} catch (OntologyPredicateMappingMalformedException e) {
			e.printStackTrace();
		} catch (TermMappingMalformedException e) {
			e.printStackTrace();
		} catch (BlockedMappingMalformedException e) {
			e.printStackTrace();
		} catch (MappingRewriterException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (DataLevelConfigurationException e) {
			e.printStackTrace();
		} catch (QuontoDatalogException e) {
			e.printStackTrace();
		} catch (QuontoPrestoException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (PrimitiveDisjointnessMalformedException e) {
			e.printStackTrace();
		} catch (ViewProjectionMalformedException e) {
			e.printStackTrace();
		}
    	// outcome is null only after a caught exception. An empty list of rewritings still reaches
    	// the summary and shows numberOfRewritings as 0.
    	if (outcome == null) return;
    	
    	System.out.println("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
    	System.out.println("Results summary:");
    	// The two optimization notes print only when their flags are on. contractionTime stays 0
    	// when blocks are off, because the contraction step is skipped.
    	if (incDisj) System.out.println("(Using inclusions optimization)");
    	if (block) System.out.println("(Using ReplaceSubquery optimizations)");
    	System.out.println("  owlParsingTime (ms) "+ owlParsingTime);
    	System.out.println("  mappingParsingTime (ms) "+ mappingParsingTime);
    	System.out.println("  sparqlParsingTime (ms) "+ sparqlParsingTime);
    	System.out.println("  ontologyRewriterInitTime (ms) "+ prestoInitTime);
    	System.out.println("  ontologyRewritingTime (ms) "+ prestoRewritingTime);
    	System.out.println("  replaceSubqueryTime (ms) "+ contractionTime);
    	System.out.println("  rewritingTime (ms) "+ rewritingTime);
    	System.out.println("  numberOfRewritings "+ numberOfRewritings);		
	}
	
	/**
	 * Walks the arguments in order and skips those without a leading dash. For example,
	 * "-ID=querykr20111201N" becomes "ID=querykr20111201N", "=" is found at index 2, and
	 * "querykr20111201N" is returned. A matching option without "=" throws at once, and no
	 * matching option at all throws after the loop.
	 */
	private static String getQueryId(String[] args) {
		for (String s : args) {
			if (s.startsWith("-")) {
				s = s.substring(1);
			} else {
				continue;
			}
			if (s.startsWith(ID_QUERY_PARAM)) {
				int idx = s.indexOf("=");
				if (idx == -1)
					throw new RuntimeException("missing value for option "+s);
				return s.substring(idx+1);
			}
		}
		throw new RuntimeException("Cannot find query ID in input options (use -"+ID_QUERY_PARAM+"=<id> option)");
	}

	/**
	 * Returns the first argument whose text ends with ".xml", compared case-sensitively. If none
	 * is found, the run stops with a RuntimeException before any parsing.
	 */
	private static String getQueryFile(String[] args) {
		for (String s : args) {
			if (s.endsWith(".xml")) {
			  return s;
			}
		}
		throw new RuntimeException("Cannot find query file in input parameters (query files have .sparql extension)");
	}

	/**
	 * Returns the first argument ending with ".mappings". The same file is read by all seven
	 * parser calls in rewrite.
	 */
	private static String getMappingtFile(String[] args) {
		for (String s : args) {
			if (s.endsWith(".mappings")) {
			  return s;
			}
		}
		throw new RuntimeException("Cannot find mapping file in input parameters (mapping files have .mappings extension)");
	}

	/**
	 * Returns the first argument ending with ".owl", compared case-sensitively.
	 */
	private static String getOntoFile(String[] args) {
		for (String s : args) {
			if (s.endsWith(".owl")) {
			  return s;
			}
		}
		throw new RuntimeException("Cannot find owl file in input parameters");
	}

	/**
	 * Returns the value of the first dashed argument whose name starts with "i", and false when
	 * there is none. For example, "-i=TRUE" gives true by the case-insensitive compare, "-i=no"
	 * throws, and "-i" with no "=" throws "missing value". Arguments without a dash, such as the
	 * file paths, are skipped before the prefix test.
	 */
	private static boolean applyInclusionsDisjointness(String[] args) {
		for (String s : args) {
			if (s.startsWith("-")) {
				s = s.substring(1);
			} else {
				continue;
			}
			if (s.startsWith(USE_INCLUSION_DISJOINTNESS_OPTIMIZATION_SHORT)) {
				int idx = s.indexOf("=");
				if (idx == -1)
					throw new RuntimeException("missing value for option "+s);
				String value = s.substring(idx+1);
				if (value.equalsIgnoreCase("true")) return true;
				else if (value.equalsIgnoreCase("false")) return false;
				else throw new RuntimeException("wrong value "+value+" for option "+s);
			}
		}
		return false;
	}

	/**
	 * Same parsing as applyInclusionsDisjointness, for names that start with "b". For example,
	 * "-b=false" returns false at once, and later "-b" options are never looked at.
	 */
	private static boolean applyBlocks(String[] args) {
		for (String s : args) {
			if (s.startsWith("-")) {
				s = s.substring(1);
			} else {
				continue;
			}
			if (s.startsWith(USE_BLOCK_OPTIMIZATION_SHORT)) {
				int idx = s.indexOf("=");
				if (idx == -1)
					throw new RuntimeException("missing value for option "+s);
				String value = s.substring(idx+1);
				if (value.equalsIgnoreCase("true")) return true;
				else if (value.equalsIgnoreCase("false")) return false;
				else throw new RuntimeException("wrong value "+value+" for option "+s);
			}
		}
		return false;
	}

	/**
	 * A public entry point that also sets the static timing fields read by main. The steps must
	 * run in this order: parse the mappings, load the query, reformulate, optionally contract,
	 * then unfold, because each step consumes the previous result. main passes in a reformulator
	 * built over an ontology made from this same tbox.
	 */
	public static List<OutputStructure> rewrite(IDomainFactory df, PrestoReformulator pr, ITBox tbox, String mappingFile, String ucqFile, String queryId, boolean useInclusionsDisjointness, boolean useBlocks) throws OWLParserException, OWLOntologyCreationException, ParsingException, IOException,
	    InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
	    QueryLanguageException, SparqlUCQLanguageException, IdCParserException, DCParserException, ConstraintMalformedException,
	    SparqlUCQParserException, SAXException, MappingMalformedException, ContractionException,
	    ParserConfigurationException, PrimitiveViewMalformedException, MappingRewriterStructureException, DOMException,
	    PrimitiveInclusionMalformedException, OntologyPredicateMappingMalformedException, TermMappingMalformedException,
	    BlockedMappingMalformedException, MappingRewriterException, SQLException, ClassNotFoundException,
	    DataLevelConfigurationException, QuontoDatalogException, QuontoPrestoException, InterruptedException, QuOntoReformulatorException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException {
	    
		System.out.println("Parsing mapping file...");
		// mappingParsingTime spans all seven MappingRewriterParser calls, including the blocked
		// mappings added at the end.
		mappingParsingTime = System.currentTimeMillis();
	    // The data source manager is parsed first because getPrimitiveViews,
	    // getOntologyPredicateMappings and unfold all take it.
	    AbstractDataSourceManager adsm = MappingRewriterParser.getDataSourceManager(df, mappingFile);
	    // blocks is used twice later: by pr.reformulate, and by Contraction.contract when blocks
	    // are on.
	    List<BlockDefinition> blocks = MappingRewriterParser.getBlockDefinitions(df, mappingFile, tbox);
	    Collection<PrimitiveView> listpv = MappingRewriterParser.getPrimitiveViews(df, mappingFile, tbox, adsm);
	    // The casts require getPrimitiveViews to return a List; any other Collection would fail
	    // here with a ClassCastException. The inclusion and disjointness parsers read the views
	    // just parsed.
	    Collection<PrimitiveViewInclusionAssertion> pvia = MappingRewriterParser.getPrimitiveViewsInclusions(df, (List<PrimitiveView>) listpv, mappingFile);
	    Collection<PrimitiveViewDisjointnessAssertion> pvda = MappingRewriterParser.getPrimitiveViewsDisjointness(df, (List<PrimitiveView>) listpv, mappingFile);
	    // listm must be modifiable, because the blocked mappings are appended to it next. That way
	    // precomputeDividedOntologyPredicateMappingCollection indexes them together with the plain
	    // mappings.
	    Collection<IOntologyPredicateMapping> listm = MappingRewriterParser.getOntologyPredicateMappings(df, mappingFile, tbox, adsm);
	    //Blocked mappings
	    listm.addAll(MappingRewriterParser.getBlockedMappings(df, mappingFile));
		mappingParsingTime = System.currentTimeMillis() - mappingParsingTime;
		System.out.println("...done! ("+mappingParsingTime+" ms)");
	    
	    // Looks up the query text by ID first and then parses it against the TBox. A missing ID
	    // stops the run with an unchecked exception from getQueryFromFile.
	    String ucqCode = getQueryFromFile(ucqFile, queryId, df, tbox);
	    IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, ucqCode);
	    System.out.println("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
	    System.out.println("UCQ: "+ucq);
	    System.out.println("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");

		System.out.println("Ontolgy Rewriting...");
		prestoRewritingTime = System.currentTimeMillis();
	    // The reformulator receives the blocks and the useBlocks flag along with the query. ucq is
	    // reassigned so that contraction and unfolding work on the reformulated union, not the
	    // parsed one.
	    ucq = pr.reformulate(ucq, blocks, useBlocks);
		prestoRewritingTime = System.currentTimeMillis() - prestoRewritingTime;
		System.out.println("...done! ("+prestoRewritingTime+" ms)");
	    System.out.println("Ontology Rewriter Reformulation:");
	    System.out.println(ucq);

	    //Block Optimization (ReplaceSubquery)
	    if (useBlocks) {
	    	System.out.println("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
	    	System.out.println("ReplaceSubquery (block optimization enabled)...");
	    	contractionTime = System.currentTimeMillis();
	    	IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();
	    	for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
	    		IConjunctiveQuery newCq = Contraction.contract(df, cq, blocks);
	    		contracted.addQuery(newCq);
	    	}
	    	contractionTime = System.currentTimeMillis() - contractionTime;
	    	System.out.println("...done! ("+contractionTime+" ms)");
	    	// After this assignment the unfolding sees only contracted queries. When blocks are
	    	// off, ucq is still the plain reformulation.
	    	ucq = contracted;
	    	System.out.println("Replaced:");
	    	System.out.println(ucq);
	    }
	    
	    //...and Mapping Rewriting
	    System.out.println("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
	    System.out.println("Computing unfolding...");
	    rewritingTime = System.currentTimeMillis();
	    // Both indexes are rebuilt on every call, inside the rewritingTime window. So
	    // rewritingTime includes the index building as well as unfold.
	    Map<String,List<IOntologyPredicateMapping>> dividedMappings = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(listm);
	    Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(pvia); 
	    // unfold gets both the raw inclusion collection and its precomputed map, plus an empty
	    // view list created for this call. The fixed boolean arguments stay the same on every run,
	    // and only the last one follows the -i option.
	    List<OutputStructure> sql = MappingRewriter.unfold(ucq, listpv, new LinkedList<PrimitiveView>(), pvia, pvda, dividedMappings, mapPvia, adsm, true, false, false, false, useInclusionsDisjointness);
	    rewritingTime = System.currentTimeMillis() - rewritingTime;
	    // Rewritings are numbered from 1 when printed. The same list is returned to the caller
	    // unchanged.
	    numberOfRewritings = sql.size();
	    System.out.println("...done! " + numberOfRewritings + " SQL rewritings found (" + rewritingTime + " ms)");
	    int count = 1;
	    for (OutputStructure os : sql) {
	    	System.out.println(count + ": "+os.getSQLString() + "\n");
	    	count++;
	    }
	    
	    return sql;
    }

	/**
	 * QueryParser returns the query text for the given ID. A null or empty result is treated as
	 * "not found" and throws a RuntimeException, which main does not catch.
	 */
	private static String getQueryFromFile(String ucqFile, String queryId, IDomainFactory df, ITBox tbox) throws IOException, ParsingException, SAXException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException {
			String query = QueryParser.getSparqlQueryById(ucqFile, queryId, df, tbox);
			if (query == null || query.equals(""))
		    	throw new RuntimeException("Cannot find query with ID "+queryId+" in input query file!");
			return query;
	}


	/**
	 * Builds the whole setup in code instead of reading the ontology and mapping files:
	 * predicates, a TBox, primitive views, mappings, one block definition and view inclusions. It
	 * then runs reformulation, contraction and unfolding on q11.xml and q12.xml. It ignores args
	 * and reads the query files by relative path, so the working directory matters.
	 */
	public static void main2(String[] args) throws TermMappingMalformedException, UnrecognizedTypeException,
				OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, MappingMalformedException, 
				SAXException, IOException, ParserConfigurationException, ConstraintMalformedException, 
				DataLevelConfigurationException, InstantiationException, IllegalAccessException, 
				ClassNotFoundException, DataLevelSQLError, SQLException, MappingRewriterStructureException,
				MappingRewriterException, QuontoPrestoException, QuontoDatalogException, ContractionException, InterruptedException, QuOntoReformulatorException {

			// The one MappingDomainFactory serves as the factory for ontology objects, mapping
			// terms, the reformulator and Contraction alike.
			IMappingDomainFactory df = new MappingDomainFactory();
			AbstractDataSourceManager adsm = new MySqlDataSourceManager();
			
			// Atomic Concepts and Roles
			AtomicConcept concept = df.getAtomicConcept("persona");
			AtomicRole role = df.getAtomicRole("ama");
			ConceptAttribute attribute = df.getConceptAttribute("nataIl");

			
			// Variables
			ITerm x1 = df.getVariable("X1");
			ITerm x2 = df.getVariable("X2");
			ITerm x3 = df.getVariable("X3");
			ITerm x4 = df.getVariable("X4");

			
			// Atoms share variable objects, so for example atom1 persona(X1) and atom2 ama(X1,X2)
			// use the same X1. atom4 is ama with its arguments swapped, ama(X2,X1).
			IAtom atom1 = df.getUnaryAtom(concept, x1);
			IAtom atom6 = df.getUnaryAtom(concept, x4);

			IAtom atom5 = df.getUnaryAtom(concept, x2);
			
			IAtom atom2 = df.getBinaryAtom(role, x1, x2);
	
			IAtom atom3 = df.getBinaryAtom(attribute, x1, x3);
			IAtom atom8 = df.getBinaryAtom(attribute, x2, x3);

			IAtom atom4 = df.getBinaryAtom(role, x2, x1);
			
			// Each inclusion assertion has the same predicate on both sides, and these are the
			// only assertions added to the TBox.
			ITBoxAssertion isa = df.getInclusionAssertion(concept, concept);
			ITBoxAssertion isa1 = df.getInclusionAssertion(role, role);
			ITBoxAssertion isa2 = df.getInclusionAssertion(attribute, attribute);

			// Building the ontology
			ITBox tbox = df.getNewTBox();
			tbox.addAssertion(isa);
			tbox.addAssertion(isa1);
			tbox.addAssertion(isa2);

			IOntology onto = df.getNewOntology(tbox, null);
			
			System.out.println("----TBox:----");
			System.out.println(tbox);
			System.out.println();
			
			//PrimitiveView PARAMETERS!!!
			List<ITerm> lx1 = new LinkedList<ITerm>();
				lx1.add(new Variable(df, "FIELD1"));
				lx1.add(new Variable(df, "FIELD2"));
			List<ITerm> lx2 = new LinkedList<ITerm>();
				lx2.add(new Variable(df, "FIELD1"));
				lx2.add(new Variable(df, "FIELD2"));
				lx2.add(new Variable(df, "FIELD3"));
			List<ITerm> lx3 = new LinkedList<ITerm>();
				lx3.add(new Variable(df, "FIELD4"));
			List<ITerm> lx4 = new LinkedList<ITerm>();
				lx4.add(new Variable(df, "FIELD1"));
				lx4.add(new Variable(df, "FIELD2")); 
			    lx4.add(new Variable(df, "FIELD3")); 
			    lx4.add(new Variable(df, "FIELD4"));
			List<ITerm> lx5 = new LinkedList<ITerm>();
				lx5.add(new Variable(df, "FIELD1"));
				lx5.add(new Variable(df, "FIELD2"));
				lx5.add(new Variable(df, "FIELD3"));
				lx5.add(new Variable(df, "FIELD4"));
				
			//PrimitiveView DEFINITIONS!!!
			PrimitiveView px1 = new PrimitiveView(new PViewHead("Pv1", lx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Persona");
			PrimitiveView px2 = new PrimitiveView(new PViewHead("Pv2", lx2), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Persona_Nuova");
			PrimitiveView px3 = new PrimitiveView(new PViewHead("Pv3", lx3), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
			PrimitiveView px4 = new PrimitiveView(new PViewHead("Pv4", lx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
			PrimitiveView px5 = new PrimitiveView(new PViewHead("Pv5", lx1), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE");
			PrimitiveView px6 = new PrimitiveView(new PViewHead("Pv6", lx4), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_NataIl");
			PrimitiveView px7 = new PrimitiveView(new PViewHead("Pv7", lx4), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Ama");
			PrimitiveView px8 = new PrimitiveView(new PViewHead("Pv8", lx5), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Amanti");
			PrimitiveView px9 = new PrimitiveView(new PViewHead("Pv9", lx5), "SELECT FIELD1, FIELD2, FIELD3, FIELD4 FROM TABLE_Amanti_Nuova");
			
			
			//OntologyPredicateMapping PARAMETERS!!!
			List<ITerm> lx1n = new LinkedList<ITerm>();
				lx1n.add(new Variable(df, "X"));
				lx1n.add(new Variable(df, "Y"));
			List<ITerm> lx2n = new LinkedList<ITerm>();
				lx2n.add(new Variable(df, "X"));
				lx2n.add(new Variable(df, "Y"));
				lx2n.add(new Variable(df, "Z"));
			List<ITerm> lx3n = new LinkedList<ITerm>();
				lx3n.add(new Variable(df, "X"));
			List<ITerm> lx4n = new LinkedList<ITerm>();
				lx4n.add(new Variable(df, "X"));
				lx4n.add(new Variable(df, "Y")); 
			    lx4n.add(new Variable(df, "Z")); 
			    lx4n.add(new Variable(df, "K"));
			List<ITerm> lx5n = new LinkedList<ITerm>();
				lx5n.add(new Variable(df, "H"));
				lx5n.add(new Variable(df, "J"));
			List<ITerm> lx6n = new LinkedList<ITerm>();
				lx6n.add(new Variable(df, "X"));
				lx6n.add(new Variable(df, "Y")); 
			    lx6n.add(new Variable(df, "H")); 
			    lx6n.add(new Variable(df, "J"));
			List<ITerm> lx7n = new LinkedList<ITerm>();
				lx7n.add(new Variable(df, "X"));
			    lx7n.add(new Variable(df, "Y")); 
				lx7n.add(new Variable(df, "H"));
				lx7n.add(new Variable(df, "J"));
			List<ITerm> lx8n = new LinkedList<ITerm>();
				lx8n.add(new Variable(df, "X"));
				lx8n.add(new Variable(df, "Y")); 
			    lx8n.add(new Variable(df, "H")); 
			    lx8n.add(new Variable(df, "J"));
			
			   
			//PrimitiveMappingDefinition!!!
			PrimitiveValueTerm v = new PrimitiveValueTerm(new Variable(df, "K"), "xsd:int");
			PrimitiveObjectTerm ob1 = new PrimitiveObjectTerm("f", lx1n);
			PrimitiveObjectTerm ob2 = new PrimitiveObjectTerm("g", lx2n);
			PrimitiveObjectTerm ob3 = new PrimitiveObjectTerm("f", lx5n);

			// Each mapping body names a view by the name given in its PrimitiveView head, with its
			// own variable list. For example, cm1 builds f(X,Y) for persona from Pv1(X,Y).
			PrimitiveConceptMapping cm1 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom1.getAtomicSet(), ob1), new PViewHead("Pv1", lx1n));
		    PrimitiveConceptMapping cm2 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom6.getAtomicSet(), ob1), new PViewHead("Pv4", lx1n));
			PrimitiveConceptMapping cm3 = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(atom5.getAtomicSet(), ob2), new PViewHead("Pv2", lx2n));
	       
			// rm1 and rm2 both read Pv7 over (X,Y,H,J). They swap the object terms to follow the
			// argument order of atom2 ama(X1,X2) and atom4 ama(X2,X1).
			PrimitiveRoleMapping rm1 = new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom2.getAtomicSet(), ob1, ob3), new PViewHead("Pv7", lx6n));
			PrimitiveRoleMapping rm2 = new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(atom4.getAtomicSet(), ob3, ob1), new PViewHead("Pv7", lx6n));
			
			// am1 and am2 both read Pv6 over (X,Y,Z,K). They differ in the subject term, f(X,Y)
			// versus g(X,Y,Z), and both take the integer value from K.
			PrimitiveConceptAttributeMapping am1 = new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom3.getAtomicSet(), ob1, v), new PViewHead("Pv6", lx4n));
			PrimitiveConceptAttributeMapping am2 = new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(atom8.getAtomicSet(), ob2, v), new PViewHead("Pv6", lx4n));	 

			
			List<IPrimitiveTerm> listTermB = new LinkedList<IPrimitiveTerm>();
				listTermB.add(ob3);
				listTermB.add(ob1);
			
		
			List<ITerm> headVarsq = new LinkedList<ITerm>();
				headVarsq.add(df.getVariable("x"));
				headVarsq.add(df.getVariable("y"));
				
			// atomq serves only as the source of the name "Amanti" for the block mapping heads
			// below. The block definition uses its own atom over x1 and x2.
			IAtom atomq = df.getEnnaryAtom("Amanti" , headVarsq);
							   
					   
			IAtom atomb = df.getUnaryAtom(concept, x1);
			IAtom atomb1 = df.getUnaryAtom(concept, x2);
			IAtom atomb2  = df.getBinaryAtom(role, x1, x2);
			
			List<IAtom> body = new LinkedList<IAtom>();
				body.add(atomb);
				body.add(atomb1);
				body.add(atomb2);
			
			List<ITerm> headVars = new LinkedList<ITerm>();
				headVars.add(x1);
				headVars.add(x2);

			IAtom atom = df.getEnnaryAtom("Amanti" , headVars);						
			
			// The block is named "ID1". Its head is Amanti(X1,X2) and its body is persona(X1),
			// persona(X2), ama(X1,X2). The cast requires getEnnaryAtom to return an EnnaryAtom.
			BlockDefinition bd = new BlockDefinition(df, "ID1", (EnnaryAtom) atom, body);
			List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
				blocks.add(bd);
			
			
			// bm and bm1 map the same block name to the same terms, f(H,J) then f(X,Y). One reads
			// Pv8 and the other Pv9.
			PrimitiveBlockMapping bm = new PrimitiveBlockMapping(new PrimitiveBlockMappingHead(((EnnaryAtom) atomq).getName(), listTermB), new PViewHead("Pv8", lx7n));
			PrimitiveBlockMapping bm1 = new PrimitiveBlockMapping(new PrimitiveBlockMappingHead(((EnnaryAtom) atomq).getName(), listTermB), new PViewHead("Pv9", lx8n));
		    
		    System.out.println("----Mappings:----");
		    System.out.println("ConceptMapping: "+cm1.toString());
		    System.out.println("ConceptMapping: "+cm2.toString());
		    System.out.println("ConceptMapping: "+cm3.toString());
		    System.out.println("RoleMapping: "+rm1.toString());
		    System.out.println("RoleMapping: "+rm2.toString());
		    System.out.println("AttributeMapping: "+am1.toString());
		    System.out.println("AttributeMapping: "+am2.toString());
		    System.out.println();
		    
		    System.out.println("BlockDefinition: "+bd);
		    System.out.println("BlockMapping: "+bm.toString());
		    System.out.println("BlockMapping: "+bm1.toString());
		    
			// listm holds all nine mappings, including both block mappings, and is indexed once
			// per query inside the loop.
			List<IOntologyPredicateMapping> listm = new LinkedList<IOntologyPredicateMapping>();
				listm.add(cm1);
				listm.add(cm2);
				listm.add(cm3);
				listm.add(rm1);
				listm.add(rm2);
				listm.add(am1);
				listm.add(am2);
				listm.add(bm);
				listm.add(bm1);
			

			List<PrimitiveView> listpv = new LinkedList<PrimitiveView>();
				listpv.add(px1);
				listpv.add(px2);
				listpv.add(px3);
				listpv.add(px4);
				listpv.add(px5);
				listpv.add(px6);
				listpv.add(px7);
				listpv.add(px8);
				listpv.add(px9);
				
			System.out.println();
			System.out.println("----PrimitiveViews----:");
			Iterator<PrimitiveView> it1 = listpv.iterator();
			while (it1.hasNext())
				System.out.println(it1.next());
			System.out.println();
			

			List<PrimitiveViewInclusionAssertion> pvia = new LinkedList<PrimitiveViewInclusionAssertion>();
			// Each inclusion assertion pairs two ViewProjections, each a view with an int array.
			// pv9 relates px8 to px9 using the same array {1,2,3,4} on both sides.
			ViewProjection first_vp = new ViewProjection(px1,	new int[]{1,2});
			ViewProjection second_vp= new ViewProjection(px2, new int[]{1,2});
			PrimitiveViewInclusionAssertion pv  = new PrimitiveViewInclusionAssertion(first_vp, second_vp);
			
			ViewProjection first_vp1 = new ViewProjection(px1,	new int[]{1,2});
			ViewProjection second_vp1 = new ViewProjection(px6,	new int[]{1,2});
			PrimitiveViewInclusionAssertion pv1  = new PrimitiveViewInclusionAssertion(first_vp1, second_vp1);
		
			ViewProjection first_vp2 = new ViewProjection(px2,	new int[]{1,2});
			ViewProjection second_vp2 = new ViewProjection(px6,	new int[]{1,2});
			PrimitiveViewInclusionAssertion pv2  = new PrimitiveViewInclusionAssertion(first_vp2, second_vp2);
			
			ViewProjection first_vp3 = new ViewProjection(px1,	new int[]{1,1});
			ViewProjection second_vp3 =new ViewProjection(px1, new int[]{1,2});
			PrimitiveViewInclusionAssertion pv3  = new PrimitiveViewInclusionAssertion(first_vp3, second_vp3);
			
			ViewProjection first_vp4 = new ViewProjection(px6, new int[]{1,2,3,4});
			ViewProjection second_vp4 = new ViewProjection(px6, new int[]{2,1,3,4});
			PrimitiveViewInclusionAssertion pv4  = new PrimitiveViewInclusionAssertion(first_vp4, second_vp4);

			ViewProjection first_vp5 = new ViewProjection(px6, new int[]{1,2,3,4});
			ViewProjection second_vp5= new ViewProjection(px6, new int[]{2,3,4,1});
			PrimitiveViewInclusionAssertion pv5  = new PrimitiveViewInclusionAssertion(first_vp5, second_vp5);
			
			ViewProjection first_vp6 = new ViewProjection(px2, new int[]{1,2,3});
			ViewProjection second_vp6 = new ViewProjection(px2, new int[]{3,1,2});
			PrimitiveViewInclusionAssertion pv6  = new PrimitiveViewInclusionAssertion(first_vp6, second_vp6);

			ViewProjection first_vp7 = new ViewProjection(px2, new int[]{1,1,3});
			ViewProjection second_vp7 = new ViewProjection(px2, new int[]{3,2, 1});
			PrimitiveViewInclusionAssertion pv7  = new PrimitiveViewInclusionAssertion(first_vp7, second_vp7);
			
			ViewProjection first_vp8 = new ViewProjection(px1, new int[]{1,2});
			ViewProjection second_vp8;
			second_vp8 = new ViewProjection(px4, new int[]{1,2});
			PrimitiveViewInclusionAssertion pv8  = new PrimitiveViewInclusionAssertion(first_vp8, second_vp8);
			
			ViewProjection first_vp9 = new ViewProjection(px8,	new int[]{1,2,3,4});
			ViewProjection second_vp9 = new ViewProjection(px9,	new int[]{1,2,3,4});
			PrimitiveViewInclusionAssertion pv9 = new PrimitiveViewInclusionAssertion(first_vp9, second_vp9);
			
			
			// Eight assertions are added to pvia, which feeds both the raw list and the
			// precomputed map passed to unfold.
			pvia.add(pv);
			pvia.add(pv1);
			pvia.add(pv2);
			pvia.add(pv3);
			pvia.add(pv6);
			pvia.add(pv7);
			pvia.add(pv8);
			pvia.add(pv9);
			
			System.out.println("----Inclusion Assertions:----");
			Iterator<PrimitiveViewInclusionAssertion> itt = pvia.iterator();
			while (itt.hasNext())
				System.out.println(itt.next());
			System.out.println();
			System.out.println();
			System.out.println("------------------------------Queries------------------------------");
			System.out.println();
			
			// Runs twice, for i = 11 and 12, reading q11.xml and then q12.xml. Each pass builds a
			// new PrestoReformulator over the same ontology.
			for(int i=11;i<=12;i++){
				
			
			
			//UCQ xml PARSER!!!
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			// The query comes from UCQXMLParserOld, an XML format, unlike the SPARQL text that
			// rewrite parses.
			ucq = new UCQXMLParserOld("./resources/inputs/queries XML/MappingRewriterSimple/q"+i+".xml").getUCQ();
			
			System.out.println();
			System.out.println();
			System.out.println("Q"+i+") "+ucq);
			System.out.println();
			

			PrestoReformulator pr = new PrestoReformulator(df, onto, true);
			// Uses the one-argument reformulate, without blocks or a block flag, unlike the call
			// in rewrite.
			IUnionOfConjunctiveQueries reformulated = pr.reformulate(ucq);

			System.out.println("Presto Reformulation:"+reformulated);

			IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();
			// The contraction loop iterates over reformulated, so contracted is built from the
			// ontology reformulation.
			for (IConjunctiveQuery cq : reformulated.getConjunctiveQueries()) {
				IConjunctiveQuery newCq = Contraction.contract(df, cq, blocks);
				contracted.addQuery(newCq);
			}
			System.out.println("Contracted:"+contracted);
			
			Map<String,List<IOntologyPredicateMapping>> dividedMappings = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(listm);
			Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(pvia); 
			// Here unfold gets an empty disjointness list. Its fourth fixed flag is true where
			// rewrite passes false, and its last argument is fixed to true instead of coming from
			// an option.
			MappingRewriter.unfold(contracted, listpv, new LinkedList<PrimitiveView>(), pvia, new LinkedList<PrimitiveViewDisjointnessAssertion>(), dividedMappings, mapPvia, adsm, true, false, false, true, true);
			
		}
	     
	}
}
