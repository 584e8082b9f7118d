/*
 * Rewrites a union of conjunctive queries over an ontology TBox and an EBox, which is read from a
 * file, into a new union by running the Presto pipeline. configure stores file paths and flags,
 * and setOntology stores the ontology; both must come before init. init parses the EBox and builds
 * the expanded boxes, zero-argument TBoxes, view map, role set and block definitions once.
 * reformulate and computeUCQForBlockDefinition call init lazily and then read that shared state. A
 * volatile stop flag is checked between stages, and when it is set the current stage boundary
 * throws InterruptedException. Every constructor throws UnsupportedOperationException.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.core.presto.Presto;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Holds the state that init derives, which the reformulation methods read; none of these derived
 * fields are rebuilt after inited becomes true.
 */
public class PrextoQueryReformulator extends AbstractQuontoBaseDomain implements IQueryReformulator {

	static Logger logger = LoggerFactory.getLogger(PrextoQueryReformulator.class);

	/**
	 * Becomes true only as init's last step, so an init that throws partway leaves it false and
	 * the next call rebuilds every field from the start.
	 */
	private boolean inited;
	private IOntology ontology;
	private ZeroArgumentTBox TZ;
	/**
	 * Built from the EBox before the functionality and negative inclusion assertions are appended
	 * to ebox in init.
	 */
	private ZeroArgumentTBox EZ;
	/**
	 * Built by Presto.createMapViews from the ontology TBox and TZ; it is passed to
	 * prextoAlgorithm with the other derived state.
	 */
	private Map<String, IViewAsUCQ> hm;
	private ITBox tboxExpanded;
	private ITBox tbox;
	/**
	 * The expansion of ebox, taken only after the expanded TBox's functionality and negative
	 * inclusion assertions have been added to it; reformulate uses it to delete redundant atoms.
	 */
	private ITBox eboxExpanded;
	private ITBox ebox;
	/**
	 * Roles returned by Presto.getNotInISARoles for the expanded ontology TBox.
	 */
	private Set<IBasicRole> set;
	/**
	 * Volatile so that a value set by another thread through setStopSemaphore is seen by a running
	 * computation; this class never resets it, so it stays set until setStopSemaphore(false) is
	 * called.
	 */
	private volatile boolean stop;
	private static final String exceptionStopMessage = "The execution has been stopped!";
	/**
	 * Parsed from blockDefinitionFile at init, and parsed again on each reformulate call after
	 * init when automaticBlockCreation is true.
	 */
	private List<BlockDefinition> bds;

	private String blockDefinitionFile;

	/**
	 * Passed to prextoAlgorithm as its contraction flag.
	 */
	private boolean replaceSubqueryFlag;
	
	private boolean automaticBlockCreation;

	/**
	 * Passed through to Presto, and when true also turns on the redundant atom deletion step at
	 * the end of reformulate.
	 */
	private boolean activatePrexto;

	private String eboxFile;

	/**
	 * Optional; when the property is absent, setDeductiveClosureProcessor is not called on the
	 * parsed EBox.
	 */
	private String dcProcessor;
	
	
	private static final String replaceSubqueryPropertyName = "it.uniroma1.dis.presto.TMCReplaceSubqueryFlag";

	/**
	 * The block definitions are read from the file named by the mappings input property.
	 */
	private static final String blockDefinitionFilePropertyName = "input.file.mappings";
	
	private static final String automaticBlockCreationPropertyName = "it.uniroma1.dis.mapping.AutomaticBlockCreation";

	private static final String activatePrextoPropertyName = "it.uniroma1.dis.presto.PrextoFunctionalities";

	private static final String eboxFileName = "input.file.ebox";
	
	private static final String dcProcessorName = "deductive.closure.processor";

	/**
	 * super() runs first, then the constructor throws, so no instance is ever returned.
	 */
	public PrextoQueryReformulator() {
		super();
		throw new UnsupportedOperationException("Initialization error: the class "+PrextoQueryReformulator.class
				+ " has been deprecated and cannot be used!");
	}

	/**
	 * Always throws: this class is deprecated and cannot be instantiated.
	 *
	 * @param df the DomainFactory
	 */
	public PrextoQueryReformulator(IDomainFactory df) {
		super(df);
		throw new UnsupportedOperationException("Initialization error: the class "+PrextoQueryReformulator.class
				+ " has been deprecated and cannot be used!");
	}


	/**
	 * Always throws: this class is deprecated and cannot be instantiated.
	 *
	 * @param df the DomainFactory (used to generate generic Domain objects)
	 * @param o the Ontology over which the TBox has to be built (and the queries reformulated)
	 * @param ebox the EBox to work on
	 * @param init true if you want to init the object when constructing the object
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 * @throws QuontoDatalogException
	 * @throws InterruptedException
	 * @throws QuOntoReformulatorException
	 * @throws QuontoPrestoException
	 */
	public PrextoQueryReformulator(IDomainFactory df, IOntology o, ITBox ebox, boolean init) throws QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoDatalogException, InterruptedException, QuOntoReformulatorException {
		super(df);
		throw new UnsupportedOperationException("Initialization error: the class "+PrextoQueryReformulator.class
				+ " has been deprecated and cannot be used!");
	}


	/**
	 * Requires configure (for eboxFile, blockDefinitionFile and dcProcessor) and setOntology to
	 * have been called, because the ontology TBox is read without a null check.
	 */
	@Override
	public void init() throws InterruptedException, QuOntoReformulatorException {

		// A completed init is not repeated, so a later setOntology or configure does not change
		// the derived state.
		if (inited)
			return;

		long t = System.currentTimeMillis();

		logger.debug("Rewriter init in progress...");

		if (stop)
			throw new InterruptedException(exceptionStopMessage);

		// The parsed EBox assertions use the domain factory's alphabet, and the same alphabet
		// object is set on the new EBox below.
		OntologyAlphabet all = getDomainFactory().getOntologyAlphabet();

		Set< ITBoxAssertion > ass = null;
		try {
			logger.debug("Parsing the EBox...");
			// Each parser failure type is wrapped in QuontoPreconditionException, and init stops.
			ass = DLLiteAOwlFunctionalStyleParser.parse(eboxFile,all);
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

		ITBox eboxx = getDomainFactory().getNewTBox();
		eboxx.setAlphabet(all);

		// Assertions are added one at a time; the first one rejected aborts init before the ebox
		// field is assigned.
		for (ITBoxAssertion a : ass) {
			try {
				eboxx.addAssertion(a);
			} catch (OntologyAlphabetException e) {
				throw new QuontoPreconditionException(e);
			} catch (UnsupportedLanguageException e) {
				throw new QuontoPreconditionException(e);
			}
		}

		// Let's set the deductive closure processor as by configuration parameter
		String deductiveClosureProcessor = dcProcessor;
		if( deductiveClosureProcessor != null ) eboxx.setDeductiveClosureProcessor( deductiveClosureProcessor );

		// Replaces any EBox given earlier through setEbox, so the field always holds the one
		// parsed from eboxFile after init.
		ebox = eboxx;


		try {
			// TZ wraps the ontology TBox and EZ wraps the freshly parsed EBox; both go to
			// prextoAlgorithm, and TZ also goes to createMapViews and
			// computeUCQForBlockDefinition.
			TZ = new ZeroArgumentTBox(ontology.getTbox());
			EZ = new ZeroArgumentTBox(ebox);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		}

		try {
			hm = Presto.createMapViews(getDomainFactory(), ontology.getTbox(),
					TZ);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		}

		tbox = ontology.getTbox();

		if (stop)
			throw new InterruptedException(exceptionStopMessage);

		try {
			tboxExpanded = ontology.getTbox().getExpansion();

			// The expanded TBox's functionality assertions and then its negative inclusions are
			// added to the EBox; this must happen before ebox.getExpansion so that eboxExpanded
			// includes them.
			FunctionalityAssertion[] funct = tboxExpanded.getFunctionalityAssertions();

			int cont;

			for (cont = 0; cont < funct.length; cont++)
				ebox.addAssertion(funct[cont]);

			InclusionAssertion[] negatives = tboxExpanded.getAllNegativeInclusion();

			for (cont = 0; cont < negatives.length; cont++)
				ebox.addAssertion(negatives[cont]);

			logger.debug("Expanding the EBox...");
			eboxExpanded = ebox.getExpansion();
		} catch (UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QuOntoReformulatorException(e);
		}

		if (stop)
			throw new InterruptedException(exceptionStopMessage);

		set = Presto.getNotInISARoles(tboxExpanded);

		try {
			// Placed after tbox is assigned, because the parser needs the ontology TBox to build
			// the block definitions.
			bds = MappingRewriterParser.getBlockDefinitions(getDomainFactory(), blockDefinitionFile, tbox);
		} catch (SAXException e) {
			throw new QuOntoReformulatorException(e);
		} catch (IOException e) {
			throw new QuOntoReformulatorException(e);
		} catch (MappingMalformedException e) {
			throw new QuOntoReformulatorException(e);
		}

		t = System.currentTimeMillis() - t;

		logger.debug("EBOX Initialization DONE! Init time "+t+" ms");

		// Set only here, after every stage has succeeded.
		inited = true;

	}


	/**
	 * Does the reformulation of an UCQ.
	 * If the init has not been performed yet, a new init operation will be started
	 * <br><b> Note </b>: you can interrupt the computation, calling <code>setStopSemaphore(true)</code>
	 *
	 * @param ucq the ucq to be reformulated
	 * @return a new UCQ that represents the reformulation of the UCQ in input
	 * @throws InterruptedException if the reformulation is interrupted
	 * @throws QuOntoReformulatorException
	 */
	@Override
	public IUnionOfConjunctiveQueries reformulate(IUnionOfConjunctiveQueries ucq)
			throws InterruptedException, QuOntoReformulatorException {

		// The first call loads the block definitions inside init, so the automatic reload below
		// runs only on later calls.
		if (!inited)
			init();
		else
		{
			// Reload the block definitions
			if(automaticBlockCreation){
				try {
					bds = MappingRewriterParser.getBlockDefinitions(getDomainFactory(), blockDefinitionFile, tbox);
				} catch (SAXException e) {
					throw new QuOntoReformulatorException(e);
				} catch (IOException e) {
					throw new QuOntoReformulatorException(e);
				} catch (MappingMalformedException e) {
					throw new QuOntoReformulatorException(e);
				}

			}
		}


		IDatalogProgram dp;

		logger.debug("Generating datalog program...");

		logger.debug("Contraction allowed for TMC Mappings: "+replaceSubqueryFlag);
		dp = null;
		try {
			// The flag fields are passed explicitly here; the method's parameters shadow the bds
			// and activatePrexto fields.
			dp = getPrextoDatalogReformulation(ucq, bds, replaceSubqueryFlag, activatePrexto);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QuOntoReformulatorException(e);
		} catch (ContractionException e) {
			throw new QuOntoReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		}

		IDatalogProgram markedDp = null;
		try {
			// The marked program returned here, not dp, is what the UCQ extraction reads next.
			markedDp = Presto.markUnboundVariables(dp);
		} catch (QuontoDatalogException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (QuontoPrestoException e1) {
			throw new QuOntoReformulatorException(e1);
		}

		if (dp == null)
			throw new QuOntoReformulatorException(
					"Cannot compute the Prexto reformulation");

		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}

		List<IDatalogRule> rules;
		try {
			// Unfolds the program into rules without containment cleaning; cleaning runs as a
			// separate step so that the counts before and after it can be logged.
			rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(markedDp);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		}

		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}

		try {
			logger.debug("CQ Number before cleaning:"+rules.size());
			logger.debug("Atom Number before cleaning:"+computeAtomNumber(rules));
			long t=System.currentTimeMillis();
			// Containment cleaning can only shrink or keep the rule list, and the logged before
			// and after counts of queries and atoms show its effect.
			rules = Presto.queryContainementCleaning(rules);
			long t1=System.currentTimeMillis();
			logger.debug("CQ Number after cleaning: "+rules.size());
			logger.debug("Atom Number after cleaning:"+computeAtomNumber(rules));
			logger.debug("Cleaning time: "+(t1-t));

		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		}


		Iterator<IDatalogRule> it = rules.iterator();
		// The cleaned rules are copied into a new program in list order before it is converted
		// into a UCQ.
		IDatalogProgram out = new DatalogProgram();

		while (it.hasNext()) {
			IDatalogRule rule = it.next();

			out.addRule(rule);
		}

		if (stop)
			throw new InterruptedException(exceptionStopMessage);

		logger.debug("rewriting to UCQ...");


		IUnionOfConjunctiveQueries iucq;

		try {
			iucq = out.getUCQ(getDomainFactory());
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		}

		// The flag is already true inside this branch, so Presto always receives true here.
		if (activatePrexto) {
			try {
				iucq = Presto.deleteRedundantAtomsForUCQ(iucq, eboxExpanded, activatePrexto);
			} catch (InclusionAssertionException e) {
				throw new QuOntoReformulatorException(e);
			} catch (QuontoPrestoException e) {
				throw new QuOntoReformulatorException(e);
			}
		}

		logger.debug("prexto done!");

		return iucq;

	}



	/**
	 * Reads the state that init builds, so calling it before init passes null fields to
	 * prextoAlgorithm; the literal true is a fixed argument of that call.
	 */
	public IDatalogProgram getPrextoDatalogReformulation(
			IUnionOfConjunctiveQueries ucq,
			List<BlockDefinition> bds,
			boolean contractionFlag, boolean activatePrexto) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException, InterruptedException, OntologyAlphabetException {

		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}

		IDatalogProgram dp = Presto.prextoAlgorithm(getDomainFactory(), tbox, tboxExpanded, ebox, eboxExpanded, ucq, TZ, EZ,
				hm, true, set, bds, contractionFlag, activatePrexto);

		return dp;
	}



	/**
	 * Has to be called before init; after init the derived boxes and views keep reflecting the
	 * previous ontology.
	 */
	@Override
	public void setOntology(IOntology ontology) throws QuOntoReformulatorException {
		if (ontology == null)
			throw new QuOntoReformulatorException("Cannot set a NULL ontology");
		this.ontology = ontology;
	}


	/**
	 * Any EBox set here is replaced by the one parsed from eboxFile when init runs.
	 */
	public void setEbox(ITBox ebox) throws QuOntoReformulatorException {
		if (ebox == null)
			throw new QuOntoReformulatorException("Cannot set a NULL ebox!");

		this.ebox = ebox;
	}

	/**
	 * Before init this returns only what setEbox stored; after init it returns the parsed EBox
	 * with the expanded TBox's assertions appended.
	 */
	public ITBox getEbox() throws QuOntoReformulatorException {
		if (ebox == null)
			throw new QuOntoReformulatorException("EBox has not been set yet!");
		return ebox;
	}


	private Properties properties = new Properties();

	/**
	 * Presto.configure is a static call, so these properties also configure Presto outside this
	 * instance.
	 */
	@Override
	public void configure(Properties rops) throws QuOntoConfigurationException {

		properties = rops;

		Presto.configure(properties);

		// Setting the replace subquery flag from the property
		replaceSubqueryFlag = Boolean.valueOf(rops.getProperty(replaceSubqueryPropertyName));

		blockDefinitionFile = rops.getProperty(blockDefinitionFilePropertyName);
		
		automaticBlockCreation = Boolean.valueOf(rops.getProperty(automaticBlockCreationPropertyName));

		activatePrexto = Boolean.valueOf(rops.getProperty(activatePrextoPropertyName));

		// The EBox file is read only by init, so changing it after init has no effect;
		// blockDefinitionFile, by contrast, is read again by each automatic reload.
		eboxFile = rops.getProperty(eboxFileName);

		dcProcessor = rops.getProperty(dcProcessorName);

	}

	public void setStopSemaphore(boolean value) {
		stop = value;

	}

	public boolean getStopSemaphore() {
		return stop;
	}



	/**
	 * Runs init lazily and then hands the ontology TBox, its expansion, TZ and the activatePrexto
	 * flag to Presto; apart from init, this method does not check the stop flag.
	 */
	@Override
	public IUnionOfConjunctiveQueries computeUCQForBlockDefinition(
			IUnionOfConjunctiveQueries ucq) throws QuOntoReformulatorException, InterruptedException {

		if (!inited)
			init();

		try {
			return Presto.computeUCQForBlockDefinition(getDomainFactory(), tbox, tboxExpanded, ucq, TZ, activatePrexto);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QuOntoReformulatorException(e);
		}
	}

	/**
	 * Adds up the body atoms of every rule, leaving heads uncounted; for example, rules with 2 and
	 * 3 body atoms give 5, and an empty list gives 0.
	 */
	public static int computeAtomNumber(List<IDatalogRule> l){

		int cont=0;

		Iterator<IDatalogRule> it = l.iterator();

		while(it.hasNext()){
			IDatalogRule current = it.next();

			Iterator<IDatalogAtom> itt = current.getBody().iterator();

			while(itt.hasNext()){

				itt.next();
				cont++;
			}
		}

		return cont;
	}

}
