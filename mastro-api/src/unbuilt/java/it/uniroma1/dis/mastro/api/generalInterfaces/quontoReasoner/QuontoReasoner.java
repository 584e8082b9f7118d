/*
 * Runs ontology queries by loading a properties file, building an ontology from it, and creating
 * the reformulator, unfolder and processor by reflection from class names in that file. init
 * parses the ontology file into TBox assertions with a shared alphabet and makes a reflectively
 * created ABox. It then builds and configures each pipeline component in that order. A query
 * passes through an optional reformulation step, then unfolding, then the processor, which returns
 * the evaluation result. setReformulatorEnabled must be called before init, because init creates a
 * reformulator only when the flag is already set, and both evaluate methods need init to have run
 * first.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.quontoReasoner;

import it.uniroma1.dis.mastro.api.generalInterfaces.exceptions.MastroPropertyNotFoundException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IQuOntoReasoner;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.domain.IABox;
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
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Set;

import org.coode.owlapi.functionalparser.ParseException;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuontoReasoner implements IQuOntoReasoner{
	
	Logger logger = LoggerFactory.getLogger(QuontoReasoner.class);

	
	/**
	 * The file in the working directory is checked first and wins over the one in the home
	 * directory, even when both exist.
	 */
	private String propertiesFileLocalPath = System.getProperty("user.dir") + File.separator + "quonto.properties";
	private String propertiesFileHomePath = System.getProperty("user.home") + File.separator + "quonto.properties";

	/**
	 * Holds the property key whose value is the ontology file path, not the path itself.
	 */
	private String propertiesOntologyFilePath = "it.uniroma1.dis.mastro.ontoFile";

	/**
	 * Cached configuration: once set by getConfiguration or setConfiguration, it is never reloaded
	 * from disk.
	 */
	private Properties reasonerProperties;
	
	/**
	 * Read by init and by both evaluate methods. If it is true when init runs, the reformulator
	 * field is filled, and the evaluate methods rely on that.
	 */
	private boolean reformulatorEnabled;
	private boolean concistencyCheckEnabled;
	
	private IOntology ontology;
	
	
	private IQueryReformulator reformulator;
	private IQueryUnfolder unfolder;
	private IUnfolderProcessor processor;
	private IDomainFactory df;
	
	

	@Override
	public boolean consistencyCheck() {
		// Consistency checking is not supported: any call ends in this exception, whatever the
		// enabled flag holds.
		throw new UnsupportedOperationException();
		
	}

	@Override
	public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries ucq) {
		
		// The precondition is checked before any reformulation, so a non-boolean query fails fast
		// without touching the pipeline.
		if (!ucq.isBoolean())
			throw new QuontoPreconditionException("Non boolean queries should be processed with the suitable method!");
		// The unreformulated query is kept because the block definition below is computed from the
		// original query, not from its rewriting.
		IUnionOfConjunctiveQueries originalUCQ = ucq;
		try{
			if (reformulatorEnabled) { 
				ucq = reformulator.reformulate(ucq);
				// The block-creation hint is passed only when both components are those specific
				// implementations. Any other pairing skips it and unfolds normally.
				if (reformulator instanceof PrestoMapQueryReformulator && unfolder instanceof QueryMappingRewriter) {
					unfolder.setUCQForAutomaticBlockCreation(reformulator.computeUCQForBlockDefinition(originalUCQ));
				}
			}
			
			// The unfolder turns the (possibly reformulated) query into its own form, and the
			// processor evaluates that against the query.
			IEvaluationResult res = processor.process(ucq,unfolder.unfold(ucq));
			boolean isNotEmpty;
			try {
				// Emptiness is read inside try/finally so the result is closed even when isEmpty
				// throws. The SQLException and OntologyAlphabetException handlers below cover that
				// read and the close.
				isNotEmpty = !res.isEmpty();
			} finally {
				res.close();
			}
			// Any non-empty answer makes the boolean query true. An empty answer returns false.
			if (!isNotEmpty)
				return false;
			
		} catch (QuOntoReformulatorException e) {
			// Every checked failure from reformulation, unfolding or evaluation is wrapped in the
			// same unchecked system-error type, so callers see one exception kind.
			throw new QuontoSystemErrorException(e);
		} catch (InterruptedException e) {
			throw new QuontoSystemErrorException(e);
		} catch (QuOntoUnfolderException e) {
			throw new QuontoSystemErrorException(e);
		} catch (SQLException e) {
			throw new QuontoSystemErrorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuontoSystemErrorException(e);
		}
		
		return true;

	}

	@Override
	public IEvaluationResult evaluateQuery(IUnionOfConjunctiveQueries ucq) {
		// Same pipeline as evaluateBooleanQuery, but with no boolean check. The result comes back
		// unclosed, so closing it falls to the caller.
		IUnionOfConjunctiveQueries originalUCQ = ucq;
		try{
			if (reformulatorEnabled) { 
				ucq = reformulator.reformulate(ucq);
				if (reformulator instanceof PrestoMapQueryReformulator && unfolder instanceof QueryMappingRewriter) {
					unfolder.setUCQForAutomaticBlockCreation(reformulator.computeUCQForBlockDefinition(originalUCQ));
				}
			}
			
			IEvaluationResult res = processor.process(ucq,unfolder.unfold(ucq));
			
			return res;
			
			
		} catch (QuOntoReformulatorException e) {
			throw new QuontoSystemErrorException(e);
		} catch (InterruptedException e) {
			throw new QuontoSystemErrorException(e);
		} catch (QuOntoUnfolderException e) {
			throw new QuontoSystemErrorException(e);
		} 
	}

	@Override
	public Properties getConfiguration() {
		// The result is cached only after a file loads and passes controlConfiguration. After a
		// failure nothing is cached, and the next call searches the disk again.
		if (reasonerProperties == null) {
			
			//search for the properties file in user.dir
			File propsFile = new File(propertiesFileLocalPath);
			
			if (propsFile.exists()) {
				try {
					Properties props = new Properties();
					
					FileInputStream in = new FileInputStream(propsFile);
					try {
						// The stream is closed in finally so a load error does not leak the file
						// handle.
						props.load(in);
					} finally {
						in.close();
					}
					// Validation runs before caching: a file missing any required key raises a
					// precondition exception instead of being kept.
					controlConfiguration(props);
					reasonerProperties = props;
					return reasonerProperties;
				} catch (FileNotFoundException e) {
					throw new QuontoPreconditionException(e);
				} catch (IOException e) {
					throw new QuontoPreconditionException(e);
				} catch (MastroPropertyNotFoundException e) {
					throw new QuontoPreconditionException(e);
				} 

			} else {
				//search for the properties file in user.home
				propsFile = new File(propertiesFileHomePath);
				// Reached only when no file exists in the working directory.
				if (propsFile.exists()) {
					try {
						Properties props = new Properties();
						FileInputStream in = new FileInputStream(propsFile);
						try {
							props.load(in);
						} finally {
							in.close();
						}
						controlConfiguration(props);
						reasonerProperties = props;
						return reasonerProperties;
					} catch (FileNotFoundException e) {
						throw new QuontoPreconditionException(e);
					} catch (IOException e) {
						throw new QuontoPreconditionException(e);
					} catch (MastroPropertyNotFoundException e) {
						throw new QuontoPreconditionException(e);
					}

				} else {					
					// Neither location has the file, so the reasoner cannot be configured from
					// disk. A prior setConfiguration call avoids this branch because the field is
					// then non-null.
					throw new QuontoPreconditionException("Cannot find QuOnto properties file");
				}
			}

		}

		return reasonerProperties;

	}

	@Override
	public boolean getConsistencyCheckEnabled() {
		return concistencyCheckEnabled;
	}

	@Override
	public IOntology getOntology() {
		return ontology;
	}

	@Override
	public boolean getReformulatorEnabled() {
		return reformulatorEnabled;
	}

	@Override
	public void init() {

		// The factory is created first because the parser fills its alphabet with the ontology's
		// symbols. The TBox and unfolder are later given this same alphabet and factory.
		df = new DomainFactory();
		OntologyAlphabet all = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = null;
		try {
			// getConfiguration loads and validates the properties if needed. The value under the
			// ontology-file key is the path passed to the parser.
			ass = DLLiteAOwlFunctionalStyleParser.parse(getConfiguration()
					.getProperty(propertiesOntologyFilePath),all);
		} catch (OWLParserException e) {
			throw new QuontoPreconditionException(e);
		} catch (OWLOntologyCreationException e) {
			throw new QuontoPreconditionException(e);
		} catch (ParseException e) {
			throw new QuontoPreconditionException(e);
		} catch (IOException e) {
			throw new QuontoPreconditionException(e);
		} catch (InclusionAssertionException e) {
			throw new QuontoPreconditionException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QuontoPreconditionException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuontoPreconditionException(e);
		}
		ITBox tbox = df.getNewTBox();
		// The TBox gets the alphabet the parser just filled, so each assertion's symbols are
		// already known to it when added.
		tbox.setAlphabet(all);
		for (ITBoxAssertion a : ass) {
			try {
				// The first assertion the TBox rejects aborts init, leaving the TBox partly
				// filled.
				tbox.addAssertion(a);
			} catch (OntologyAlphabetException e) {
				throw new QuontoPreconditionException(e);
			} catch (UnsupportedLanguageException e) {
				throw new QuontoPreconditionException(e);
			}
			
		}
			
		
		String deductiveClosureProcessor = getConfiguration().getProperty("quonto.core.deductive.closure.processor");
		// The deductive closure processor is overridden only when the key is present. Otherwise
		// the TBox keeps its own setting.
		if (deductiveClosureProcessor != null)
			tbox.setDeductiveClosureProcessor(deductiveClosureProcessor);
		
		IABox abox = null;
		
		try{
			String aboxClassName = getConfiguration().getProperty("quonto.ontology.abox.class");
			// The ABox class must have an accessible no-argument constructor, since newInstance is
			// used. It receives the whole configuration to set itself up.
			abox = (IABox)Class.forName(aboxClassName).newInstance();
			abox.configure(getConfiguration());
		} catch(InstantiationException e){
			throw new QuontoPreconditionException("Cannot instantiate ABox: " + e.getMessage());
		} catch(IllegalAccessException e){
			throw new QuontoPreconditionException("Cannot instantiate ABox: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException("Cannot find concrete ABox class: " + e.getMessage());
		}

		try {
			// The ontology must exist before the reformulator and unfolder are set up, since both
			// are handed getOntology().
			ontology = df.getNewOntology(tbox,abox);
		} catch (OntologyAlphabetException e) {
			throw new QuontoPreconditionException("Ontology alphabet error: " + e.getMessage());
		}
		
		// With the flag off, no reformulator is created, and the evaluate methods skip
		// reformulation without touching this field.
		if (reformulatorEnabled)
		{
			try{
				String classname = getConfiguration().getProperty("quonto.core.reformulator.class");
				
				reformulator = (IQueryReformulator)Class.forName(classname).newInstance();
			} catch(InstantiationException e){
				throw new QuontoPreconditionException("Cannot instantiate reformulator: " + e.getMessage());
			} catch(IllegalAccessException e){
				throw new QuontoPreconditionException("Cannot instantiate reformulator: " + e.getMessage());
			} catch (ClassNotFoundException e) {
				throw new QuontoPreconditionException("Cannot find concrete reformulator class: " + e.getMessage());
			}
			
			try {
				// Order matters: configure with properties, then attach the ontology, then init,
				// so init sees both.
				reformulator.configure(getConfiguration());
				reformulator.setOntology(getOntology());
				reformulator.init();
			} catch (QuOntoReformulatorException e) {
				throw new QuontoPreconditionException(e);
			} catch (QuOntoConfigurationException e) {
				throw new QuontoPreconditionException(e);
			} catch (InterruptedException e) {
				throw new QuontoPreconditionException(e);
			}
			
		}
		
		try {
			String classname = getConfiguration().getProperty("mastro.abox.unfolder.class");
			unfolder = (IQueryUnfolder) Class.forName(classname).newInstance();
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException("Cannot find concrete unfolder class: " + e.getMessage());
		}
		
		try {
			// Uses the field directly. It is non-null here because getConfiguration already ran
			// earlier in init.
			unfolder.configure(reasonerProperties);
			unfolder.setOntology(getOntology());
			// The unfolder shares the factory and alphabet built at the start of init.
			unfolder.setDomainFactory(df);
			unfolder.init();
		} catch (QuOntoConfigurationException e) {
			throw new QuontoPreconditionException(e);
		} catch (QuOntoUnfolderException e) {
			throw new QuontoPreconditionException(e);
		}
		
		try {
			String classname = getConfiguration().getProperty("mastro.abox.unfolder.processor.class");
			// The processor is created last. It is configured with the same properties and
			// factory, but it is not given the ontology.
			processor = (IUnfolderProcessor) Class.forName(classname).newInstance();
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException("Cannot find concrete unfolder class: " + e.getMessage());
		}
		
		
		try {
			processor.configure(reasonerProperties);
			processor.setDomainFactory(df);
			processor.init();
		} catch (QuOntoConfigurationException e) {
			throw new QuontoPreconditionException(e);
		} catch (QuOntoReformulatorException e) {
			throw new QuontoPreconditionException(e);
		} catch (InterruptedException e) {
			throw new QuontoPreconditionException(e);
		}
	}

	@Override
	public void setConsistencytCheckEnabled(boolean enabled) {
		concistencyCheckEnabled = enabled;

	}

	@Override
	public void setReformulatorEnabled(boolean enabled) {
		
		reformulatorEnabled = enabled;
		
	}
	
	/**
	 * Checks only that each of the nineteen keys is present, in this fixed order, and throws for
	 * the first missing one. Values are not validated, and the reformulator class key is required
	 * even when the reformulator is disabled. Example: a file with all keys except the
	 * mapping-file key passes the first five checks, then fails with that key's message.
	 */
	public static void controlConfiguration(Properties p) throws MastroPropertyNotFoundException {
		if (p.getProperty("quonto.core.reformulator.class") == null)
			throw new MastroPropertyNotFoundException(
					"The property: quonto.core.reformulator.class is not defined!");
		
		if (p.getProperty("mastro.abox.unfolder.class") == null)
			throw new MastroPropertyNotFoundException(
					"The property: mastro.abox.unfolder.class is not defined!");
		
		if (p.getProperty("mastro.abox.unfolder.processor.class") == null)
			throw new MastroPropertyNotFoundException(
					"The property: mastro.abox.unfolder.processor.class is not defined!");
		
		if (p.getProperty("quonto.ontology.abox.class") == null)
			throw new MastroPropertyNotFoundException(
					"The property: quonto.ontology.abox.class is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mastro.ontoFile") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mastro.ontoFile is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mastro.mappingFile") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mastro.mappingFile is not defined!");
		
		if (p.getProperty("quonto.core.deductive.closure.processor") == null)
			throw new MastroPropertyNotFoundException(
					"The property: quonto.core.deductive.closure.processor is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.presto.TMCReplaceSubqueryFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.presto.TMCReplaceSubqueryFlag is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mastro.MCReplaceSubqueryFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mastro.MCReplaceSubqueryFlag is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mapping.UnfolderDistinctFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.UnfolderDistinctFlag is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mapping.AutomaticBlockCreation") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.AutomaticBlockCreation is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mapping.minPercentageOfEliminatedIntermediateQueriesForAutomaticBlockCreation") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.minPercentageOfEliminatedIntermediateQueriesForAutomaticBlockCreation is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mapping.evaluation.ScrollableFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.evaluation.ScrollableFlag is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mapping.evaluation.SequentialFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.evaluation.SequentialFlag is not defined!");
		
		if (p.getProperty("it.uniroma1.dis.mapping.evaluation.ParallelFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.evaluation.ParallelFlag is not defined!");
	}

	/**
	 * Validates before assigning, so an invalid set leaves the previous configuration in place.
	 * Called before init, it replaces the file lookup, because getConfiguration returns the cached
	 * field once it is non-null.
	 */
	public void setConfiguration(Properties p) throws MastroPropertyNotFoundException {
		controlConfiguration(p);
		reasonerProperties = p;
	}

}
