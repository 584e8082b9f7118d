/*
 * Builds a query-answering reasoner from a properties file and runs unions of conjunctive queries
 * through it. getConfiguration finds, checks and caches the properties. init parses the TBox, then
 * builds the ABox, the ontology, an optional reformulator, the unfolder and the processor,
 * creating each by reflection from class names in those properties. evaluateQuery and
 * evaluateBooleanQuery then send a query through reformulation (when enabled), unfolding and
 * processing. setReformulatorEnabled(true) has to come before init, because init creates the
 * reformulator only when the flag is already set, and both evaluate methods rely on the components
 * init creates.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.quontoReasoner;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.exceptions.MastroPropertyNotFoundException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrextoQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IQuOntoReasoner;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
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
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Set;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuontoReasoner implements IQuOntoReasoner {
	Logger logger = LoggerFactory.getLogger(QuontoReasoner.class);

	/**
	 * Checked first; the file in the home directory below is tried only when this one does not
	 * exist.
	 */
	private String propertiesFileLocalPath = System.getProperty("user.dir")
			+ File.separator + "quonto.properties";
	private String propertiesFileHomePath = System.getProperty("user.home")
			+ File.separator + "quonto.properties";
	/**
	 * This is the key whose value is the TBox file path, not a path itself; controlConfiguration
	 * requires it to be present.
	 */
	private String propertiesOntologyFilePath = "input.file.tbox";
	/**
	 * Stays null until getConfiguration loads a file or setConfiguration supplies properties; once
	 * set, it is returned as is and never reloaded from disk.
	 */
	private Properties reasonerProperties;
	/**
	 * Defaults to false; init reads it to decide whether to build a reformulator, and each
	 * evaluate call reads it to decide whether to reformulate.
	 */
	private boolean reformulatorEnabled;
	/**
	 * Only stored and returned; consistencyCheck throws whatever its value.
	 */
	private boolean concistencyCheckEnabled;

	private IOntology ontology;
	private IQueryReformulator reformulator;
	private IQueryUnfolder unfolder;
	private IUnfolderProcessor processor;
	private IDomainFactory df;

	@Override
	public boolean consistencyCheck() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries ucq) {
		// Non-boolean queries are rejected before any component is touched, so no work or resource
		// use happens for them here.
		if (!ucq.isBoolean())
			throw new QuontoPreconditionException(
					"Non boolean queries should be processed with the suitable method!");

		// ucq is reassigned to the reformulated query below, but the block definition must be
		// computed from the query as the caller wrote it.
		IUnionOfConjunctiveQueries originalUCQ = ucq;

		try {
			if (reformulatorEnabled) {
				ucq = reformulator.reformulate(ucq);
				// In this method only a PrestoMap reformulator paired with a QueryMappingRewriter
				// unfolder triggers automatic block creation, whereas evaluateQuery also accepts a
				// Prexto reformulator.
				if (reformulator instanceof PrestoMapQueryReformulator
						&& unfolder instanceof QueryMappingRewriter) {
					unfolder
							.setUCQForAutomaticBlockCreation(reformulator
									.computeUCQForBlockDefinition(originalUCQ));
				}
			}

			// The unfolder turns the (possibly reformulated) query into its own form, and the
			// processor evaluates that together with the query itself.
			IEvaluationResult res = processor.process(ucq, unfolder
					.unfold(ucq));

			boolean isNotEmpty;
			// The finally block closes the result even when isEmpty throws, so an evaluation
			// failure does not leave the result open.
			try {
				isNotEmpty = !res.isEmpty();
			} finally {
				// we have finished to evaluate the query result closing IResult
				// object
				res.close();
			}

			// return true if atLeast one result exists in res
			// return false otherwise
			if (!isNotEmpty)
				return false;
			return true;

		} catch (QuOntoReformulatorException e) {
			throw new QuontoSystemErrorException(e);
		} catch (InterruptedException e) {
			throw new QuontoSystemErrorException(e);
		} catch (QuOntoUnfolderException e) {
			throw new QuontoSystemErrorException(e);
		} catch (SQLException e) {
			throw new QuontoSystemErrorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuontoSystemErrorException(e);
		} catch (ParsingException e) {
			throw new QuontoSystemErrorException(e);
		} catch (PrefixManagerException e) {
			throw new QuontoSystemErrorException(e);
		}

	}

	@Override
	public IEvaluationResult evaluateQuery(IUnionOfConjunctiveQueries ucq) {
		// Same role as in evaluateBooleanQuery: the caller's query is kept for block definition
		// after ucq is replaced by its reformulation.
		IUnionOfConjunctiveQueries originalUCQ = ucq;

		try {
			if (reformulatorEnabled) {
				ucq = reformulator.reformulate(ucq);
				if ((reformulator instanceof PrestoMapQueryReformulator
						|| reformulator instanceof PrextoQueryReformulator)
						&& unfolder instanceof QueryMappingRewriter) {
					unfolder
							.setUCQForAutomaticBlockCreation(reformulator
									.computeUCQForBlockDefinition(originalUCQ));
				}
			}

			IEvaluationResult res = processor.process(ucq, unfolder
					.unfold(ucq));

			// The result is returned still open; closing it is left to the caller, where
			// evaluateBooleanQuery closes its own result before returning.
			return res;
		} catch (QuOntoReformulatorException e) {
			throw new QuontoSystemErrorException(e);
		} catch (InterruptedException e) {
			throw new QuontoSystemErrorException(e);
		} catch (QuOntoUnfolderException e) {
			throw new QuontoSystemErrorException(e);
		} catch (ParsingException e) {
			throw new QuontoSystemErrorException(e);
		} catch (PrefixManagerException e) {
			throw new QuontoSystemErrorException(e);
		}

	}

	@Override
	public Properties getConfiguration() {

		// The properties are loaded lazily on the first call. For example, if quonto.properties
		// exists in the working directory, the copy in the home directory is ignored, even when
		// the local one then fails validation.
		if (reasonerProperties == null) {
			File propsFile = new File(this.propertiesFileLocalPath);
			if (!propsFile.exists()) {
				propsFile = new File(this.propertiesFileHomePath);
			}
			if (propsFile.exists()) {
				try {
					Properties props = new Properties();
					// try-with-resources closes the stream whether or not load succeeds.
					try (FileInputStream in = new FileInputStream(propsFile)) {
						props.load(in);
					}
					// The loaded properties must pass controlConfiguration before they are
					// kept and returned.
					QuontoReasoner.controlConfiguration(props);
					this.reasonerProperties = props;
					return reasonerProperties;
				} catch (FileNotFoundException e) {
					throw new QuontoPreconditionException(e);
				} catch (IOException e) {
					throw new QuontoPreconditionException(e);
				} catch (MastroPropertyNotFoundException e) {
					throw new QuontoPreconditionException(e);
				}
			}

			// Reached only when neither the working-directory file nor the home-directory file
			// exists.
			throw new QuontoPreconditionException(
					"Cannot find QuOnto properties file");
		}
		return reasonerProperties;
	}

	@Override
	public boolean getConsistencyCheckEnabled() {
		return concistencyCheckEnabled;
	}

	@Override
	public IOntology getOntology() {
		return this.ontology;
	}

	@Override
	public boolean getReformulatorEnabled() {
		return reformulatorEnabled;
	}

	@Override
	public void init() {
		// The factory's alphabet is filled by the parser and then handed to the TBox, so both work
		// on the same symbols.
		df = DomainFactory.getFactory();
		OntologyAlphabet all = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = null;

		try {
			// This first getConfiguration call can itself throw QuontoPreconditionException if no
			// properties file is found or a required key is missing.
			ass = DLLiteAOwlFunctionalStyleParser
					.parse(getConfiguration().getProperty(
							propertiesOntologyFilePath), all);
		} catch (OWLParserException e) {
			throw new QuontoPreconditionException(e);

		} catch (OWLOntologyCreationException e) {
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
		// The TBox gets the same alphabet instance the parser filled, which lets addAssertion
		// accept the parsed assertions.
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(all);

		// The first assertion the TBox rejects aborts init, leaving the TBox partly filled and no
		// ontology set.
		for (ITBoxAssertion assertion : ass) {
			try {
				tbox.addAssertion(assertion);
			} catch (OntologyAlphabetException e) {
				throw new QuontoPreconditionException(e);
			} catch (UnsupportedLanguageException e) {
				throw new QuontoPreconditionException(e);
			}
		}

		String deductiveClosureProcessor = getConfiguration()
				.getProperty("deductive.closure.processor");

		// Without this property the TBox keeps whatever deductive closure processor it starts
		// with.
		if (deductiveClosureProcessor != null) {

			tbox.setDeductiveClosureProcessor(deductiveClosureProcessor);
		}

		IABox abox = null;
		try {
			// The class named by quonto.ontology.abox.class is created through its no-argument
			// constructor and must implement IABox, or the cast fails.
			abox = (IABox) Class.forName(
					getConfiguration().getProperty("quonto.ontology.abox.class"))
					.newInstance();
			// The ABox receives the whole property set, not just its own keys.
			abox.configure(getConfiguration());
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException("Cannot instantiate ABox: "
					+ e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate ABox: "
					+ e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException(
					"Cannot find concrete ABox class: " + e.getMessage());
		}

		try {
			// The reformulator and the unfolder below read the ontology through getOntology, so it
			// has to exist before they are set up.
			ontology = df.getNewOntology(tbox, abox);
		} catch (OntologyAlphabetException e) {
			throw new QuontoPreconditionException("Ontology alphabet error: "
					+ e.getMessage());
		}

		// Decided by the flag's value at this moment; enabling reformulation later does not create
		// a reformulator.
		if (reformulatorEnabled) {
			try {
				reformulator = (IQueryReformulator) Class
						.forName(
								getConfiguration().getProperty(
										"quonto.core.reformulator.class"))
						.newInstance();
			} catch (InstantiationException e) {
				throw new QuontoPreconditionException(
						"Cannot instantiate reformulator: " + e.getMessage());
			} catch (IllegalAccessException e) {
				throw new QuontoPreconditionException(
						"Cannot instantiate reformulator: " + e.getMessage());
			} catch (ClassNotFoundException e) {
				throw new QuontoPreconditionException(
						"Cannot find concrete reformulator class: "
								+ e.getMessage());
			}

			// The order is configure, then attach the ontology, then init, so init runs with both
			// settings and ontology in place.
			try {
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
			unfolder = (IQueryUnfolder) Class.forName(
					getConfiguration().getProperty(
							"mastro.abox.unfolder.class")).newInstance();
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "
					+ e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "
					+ e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException(
					"Cannot find concrete unfolder class: " + e.getMessage());
		}
		try {
			// This reads the field directly rather than through getConfiguration; it is already
			// set because the earlier getConfiguration calls in init loaded it.
			unfolder.configure(reasonerProperties);
			unfolder.setOntology(getOntology());
			unfolder.setDomainFactory(df);
			unfolder.init();
		} catch (QuOntoConfigurationException e) {
			throw new QuontoPreconditionException(e);
		} catch (QuOntoUnfolderException e) {
			throw new QuontoPreconditionException(e);
		} catch (ParsingException e) {
			// Parsing and prefix failures are treated as system errors, while configuration and
			// unfolder failures count as precondition errors.
			throw new QuontoSystemErrorException(e);
		} catch (PrefixManagerException e) {
			throw new QuontoSystemErrorException(e);
		}

		try {
			// The processor is built the same way as the unfolder, from the class named by
			// mastro.abox.unfolder.processor.class.
			processor = (IUnfolderProcessor) Class.forName(
					getConfiguration().getProperty(
							"mastro.abox.unfolder.processor.class"))
					.newInstance();
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "
					+ e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "
					+ e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException(
					"Cannot find concrete unfolder class: " + e.getMessage());
		}
		try {
			// Unlike the unfolder, the processor gets no ontology, only the properties and the
			// domain factory.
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
		this.reformulatorEnabled = enabled;

	}

	/**
	 * Checks only that each key is present, not its value: a key set to an empty string passes.
	 * The keys are checked in a fixed order and the first missing one stops the check; for
	 * example, properties lacking only input.file.ebox produce "The property: input.file.ebox is
	 * not defined!".
	 */
	public static void controlConfiguration(Properties properties)
			throws MastroPropertyNotFoundException {

		if (properties.getProperty("quonto.core.reformulator.class") == null)
			throw new MastroPropertyNotFoundException(
					"The property: quonto.core.reformulator.class is not defined!");

		if (properties.getProperty("mastro.abox.unfolder.class") == null)
			throw new MastroPropertyNotFoundException(
					"The property: mastro.abox.unfolder.class is not defined!");

		if (properties.getProperty("mastro.abox.unfolder.processor.class") == null)
			throw new MastroPropertyNotFoundException(
					"The property: mastro.abox.unfolder.processor.class is not defined!");

		if (properties.getProperty("quonto.ontology.abox.class") == null)
			throw new MastroPropertyNotFoundException(
					"The property: quonto.ontology.abox.class is not defined!");

		if (properties.getProperty("input.file.tbox") == null)
			throw new MastroPropertyNotFoundException(
					"The property: input.file.tbox is not defined!");

		if (properties.getProperty("input.file.ebox") == null)
			throw new MastroPropertyNotFoundException(
					"The property: input.file.ebox is not defined!");

		if (properties.getProperty("input.file.mappings") == null)
			throw new MastroPropertyNotFoundException(
					"The property: input.file.mappings is not defined!");

		if (properties.getProperty("deductive.closure.processor") == null)
			throw new MastroPropertyNotFoundException(
					"The property: deductive.closure.processor is not defined!");

		if (properties.getProperty("it.uniroma1.dis.presto.TMCReplaceSubqueryFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.presto.TMCReplaceSubqueryFlag is not defined!");

		if (properties.getProperty("it.uniroma1.dis.presto.PrextoFunctionalities") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.presto.PrextoFunctionalities is not defined!");

		if (properties.getProperty("it.uniroma1.dis.mastro.MCReplaceSubqueryFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mastro.MCReplaceSubqueryFlag is not defined!");

		if (properties
				.getProperty("it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag is not defined!");

		if (properties
				.getProperty("it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag is not defined!");

		if (properties.getProperty("it.uniroma1.dis.mapping.UnfolderDistinctFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.UnfolderDistinctFlag is not defined!");

		if (properties
				.getProperty("it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag is not defined!");

		if (properties.getProperty("it.uniroma1.dis.mapping.AutomaticBlockCreation") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.AutomaticBlockCreation is not defined!");

		if (properties.getProperty("it.uniroma1.dis.mapping.tmc.creation.Threshold") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.tmc.creation.Threshold is not defined!");

		if (properties
				.getProperty("it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag is not defined!");

		if (properties.getProperty("it.uniroma1.dis.mapping.evaluation.ScrollableFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.evaluation.ScrollableFlag is not defined!");

		if (properties.getProperty("it.uniroma1.dis.mapping.evaluation.SequentialFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.evaluation.SequentialFlag is not defined!");

		if (properties.getProperty("it.uniroma1.dis.mapping.evaluation.ParallelFlag") == null)
			throw new MastroPropertyNotFoundException(
					"The property: it.uniroma1.dis.mapping.evaluation.ParallelFlag is not defined!");

	}

	/**
	 * Validation runs before the assignment, so rejected properties leave any earlier
	 * configuration in place. Components built by an earlier init keep the settings they were
	 * given.
	 */
	public void setConfiguration(Properties properties)
			throws MastroPropertyNotFoundException {
		QuontoReasoner.controlConfiguration(properties);
		this.reasonerProperties = properties;

	}
}
