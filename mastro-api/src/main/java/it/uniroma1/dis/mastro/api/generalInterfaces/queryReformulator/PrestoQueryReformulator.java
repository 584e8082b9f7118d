package it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator;

import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.Presto;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrestoQueryReformulator extends AbstractQuontoBaseDomain implements IQueryReformulator {

	private static final long serialVersionUID = 6021746529012665279L;

	static Logger logger = LoggerFactory.getLogger(PrestoQueryReformulator.class);
	
	private boolean inited;
	
	private ITBox ontoTbox;
	private ZeroArgumentTBox TZ;
	private Map<String, IViewAsUCQ> hm;
	
	private ITBox tboxExpanded;
	private ITBox tbox;
	
	private Set<IBasicRole> set ;
	
	private volatile boolean stop;
	
	private static final String exceptionStopMessage = "The execution has been stopped!";

	private Properties properties;
	
	
	public PrestoQueryReformulator() {
		super();
	}
	
	/**
	 * PrestoQueryReformulator Constructor
	 * @param df domain factory
	 * @param o ontology to use as TBox
	 * @param init whether the init is called at construction time or not
	 * @throws QuontoPrestoException raised if the ontology is null
	 * @throws UnrecognizedTypeException is the ontology has not been recognized
	 * as a valid DL-Lite Ontology
	 * @throws OntologyAlphabetException if the Ontology has Not a valid
	 * alphabet
	 * @throws UnsupportedLanguageException raised if the ontology cannot be
	 * expanded 
	 * @throws QuontoDatalogException 
	 * @throws InterruptedException thrown to notify that the init method
	 * has been stopped
	 * @throws QuOntoReformulatorException if the init fails
	 */
	public PrestoQueryReformulator(IDomainFactory df, IOntology o, boolean init) throws QuontoPrestoException, 
			UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, 
			QuontoDatalogException, InterruptedException,
			QuOntoReformulatorException {
		super(df);
		if (o == null) {
			throw new QuontoPrestoException("Cannot instantiate Presto " +
					"Reformulator with a null ontology");
		}
		this.ontoTbox = o.getTbox();
		this.inited = false;
		if (init) {
			this.init();
		}
		this.stop = false;
	}
	
	public PrestoQueryReformulator(IDomainFactory df) {
		super(df);
	}

	
	/**
	 * initializes the ontology if not yet done
	 * @throws InterruptedException thrown to notify that the init method
	 * has been stopped
	 * @throws QuOntoReformulatorException wraps any error raised while
	 * preprocessing or expanding the ontology
	 */
	@Override
	public void init() throws InterruptedException,
			QuOntoReformulatorException {
		// Repeat calls are no-ops once init has finished; inited is set true only as the last
		// step, so an init that was stopped or failed leaves it false and the next call redoes
		// every phase from scratch.
		if (inited) {
			return;
		}
		long t = System.currentTimeMillis();
		logger.debug("Rewriter init in progress...");
		
		// The stop flag is polled only between phases, so a phase already running completes before
		// a stop takes effect.
		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}

		
		// preprocess the tbox
		try {
			logger.debug("Loading Zero-arguments TBox...");
			long tz1 = System.currentTimeMillis();
			// Needs ontoTbox, so an instance built without an ontology must get setOntology before
			// init runs.
			TZ = new ZeroArgumentTBox(ontoTbox);
			tz1 = System.currentTimeMillis() - tz1;
			logger.debug("Loading Zero-arguments TBox: DONE! (" + +tz1 + " ms)");
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		}
		
		// map views
		try {
			logger.debug("Creating map views...");
			long tz1 = System.currentTimeMillis();
			// Takes the zero-argument TBox built just above, so the two phases cannot swap order.
			hm = Presto.createMapViews(getDomainFactory(), ontoTbox, TZ);
			tz1 = System.currentTimeMillis() - tz1;
			logger.debug("Creating map views: DONE! (" + +tz1 + " ms)");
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
		// tbox is assigned only after both preprocessing steps succeed, so toString, printInfo and
		// getTbox see null until then.
		tbox = ontoTbox;

		// expand the tbox
		if (stop) {
			throw new InterruptedException("The execution has been stopped!");
		}

		// get expanded tbox
		try {
			tboxExpanded = ontoTbox.getExpansion();
		} catch (UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QuOntoReformulatorException(e);
		}
		
		if (stop) {
			throw new InterruptedException("The execution has been stopped!");
		}
		// Computed from the expanded TBox, so it must follow getExpansion.
		set = Presto.getNotInISARoles(tboxExpanded);
		t = System.currentTimeMillis() - t;
		logger.debug("init time " + t + " ms");
		// Marked only after every derived field is assigned.
		this.inited = true;
	}
	
	
	/**
	 * computes the UCQ reformulation
	 * @param ucq query to reformulate
	 * @return reformulated query
	 * @throws InterruptedException if the execution has been stopped
	 * @throws QuOntoReformulatorException if an error occurs while rewriting
	 * the query
	 */
	@Override
	public IUnionOfConjunctiveQueries reformulate(
			IUnionOfConjunctiveQueries ucq) throws InterruptedException, 
			QuOntoReformulatorException {
		// Runs init lazily, so the first call pays the full preprocessing cost.
		if (!this.inited) {
			this.init();
		}

		logger.debug("generating datalog program...");
		IDatalogProgram dp;
		try {
			dp = getPrestoDatalogReformulation(ucq);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QuOntoReformulatorException(e);
		}

		// A null program is reported as a reformulator error, the same as a thrown one.
		if (dp == null) {
			try {
				throw new QuontoPrestoException("Cannot compute the Presto reformulation");
			} catch (QuontoPrestoException e) {
				throw new QuOntoReformulatorException(e);
			}
		}
		
		List<IDatalogRule> rules;
		try {
			logger.debug("\n-----------------------------------------\n" 
					+ dp + "\n-----------------------------------------\n");
			rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		}
		// Checked after each costly phase; once stop is true, every later call throws until
		// setStopSemaphore(false) is called.
		if (stop) {
			throw new InterruptedException("The execution has been stopped!");
		}
		try {
			// Drops rules removed by containment checking, since the previous step left them in.
			rules = Presto.queryContainementCleaning(rules);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		}
		Iterator<IDatalogRule> it1 = rules.iterator();
		// The surviving rules are copied into a fresh program so the UCQ is built from the cleaned
		// rules only.
		IDatalogProgram out = new DatalogProgram();

		while (it1.hasNext()) {
			IDatalogRule rule = it1.next();
			out.addRule(rule);
		}
		if (stop) {
			throw new InterruptedException("The execution has been stopped!");
		}
		
		logger.debug("rewriting to UCQ...");
		IUnionOfConjunctiveQueries iucq;
		try {
			iucq = out.getUCQ(getDomainFactory());
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		}

		logger.debug("presto done!");
		return iucq;
	}
	
	/**
	 * gets the Presto reformulation of the query as a datalog program
	 * @param ucq query to reformulate
	 * @return the Presto Datalog Program
	 * @throws QuontoDatalogException 
	 * @throws QuontoPrestoException raised in case of severe internal
	 * inconsistency
	 * @throws InclusionAssertionException if there is a format inconsistency 
	 * @throws InterruptedException thrown if the execution has been stopped
	 */
	public IDatalogProgram getPrestoDatalogReformulation(IUnionOfConjunctiveQueries ucq) 
			throws QuontoDatalogException, QuontoPrestoException, 
			InclusionAssertionException, InterruptedException {
		// Does not call init; callers must run init first, or the derived fields passed below are
		// still null.
		if (stop) {
			throw new InterruptedException("The execution has been stopped!");
		}

		IDatalogProgram dp = Presto.prestoAlgorithm(getDomainFactory(), this.tbox, this.tboxExpanded, ucq, 
						this.TZ, this.hm, true, this.set);
		return dp;
	}

	/**
	 * sets the ontology
	 * @param ontology
	 * @throws QuOntoReformulatorException if a NULL ontology is set
	 */
	@Override
	public void setOntology(IOntology ontology) 
			throws QuOntoReformulatorException {
		if (ontology == null) {
			throw new QuOntoReformulatorException("Cannot set a NULL ontology");
		}
		// A different TBox clears inited, so the next init() rebuilds the derived TBoxes, views
		// and roles from it; setting the same one again keeps them.
		if (this.ontoTbox != ontology.getTbox()) {
			this.inited = false;
		}
		this.ontoTbox = ontology.getTbox();
	}

	/**
	 * configure Presto
	 * @throws QuOntoConfigurationException 
	 */
	@Override
	public void configure(Properties rops) throws QuOntoConfigurationException {
		// Stored so printInfo can report the property count; printInfo needs configure to have run
		// first.
		this.properties = rops;
		Presto.configure(properties);
	}
	
	/**
	 * sets the stop/run semaphore
	 * @param value false to allow running, true to stop the execution
	 */
	public void setStopSemaphore(boolean value) {
		// The flag stays set until cleared here; init and reformulate throw InterruptedException
		// for as long as it is true.
		this.stop = value;
	}
	
	/**
	 * get the stop/run semaphore
	 * @return value false if currently allowed to run, true if the execution
	 * has been stopped
	 */
	public boolean getStopSemaphore() {
		return this.stop;
	}
	
	/**
	 * computes the UCQ reformulation for a block definition
	 * @param ucq query to reformulate
	 * @return reformulated query
	 * @throws InterruptedException
	 */
	@Override
	public IUnionOfConjunctiveQueries computeUCQForBlockDefinition(
			IUnionOfConjunctiveQueries ucq) throws QuOntoReformulatorException,
			InterruptedException {
		// not supported method
		throw new UnsupportedOperationException(
				"The method computeUCQForBlockDefinition is implemented only" +
				" for the reformulator PrestoMapQueryReformulator!");
	}
	
	/* SUPPORT METHODS */
	
	/**
	 * getter for the rewriter logger
	 * @return the rewriter logger
	 */
	public Logger getLogger() {
		return logger;
	}
	
	/**
	 * boolean method notifying if the internal init method has been called
	 * @return true if the init method has been called, false otherwise
	 */
	public boolean getInited() {
		return this.inited;
	}
	
	/**
	 * boolean method notifying if the rewriting method has been stopped
	 * wuth an interruption
	 * @return true if the rewriting has been stopped with an interruption,
	 * false otherwise
	 */
	public boolean getStop() {
		return this.stop;
	}
	
	/**
	 * getter for the stopping message
	 * @return the stopping message
	 */
	public String getExceptionStopMessage() {
		return exceptionStopMessage;
	}
	
	/**
	 * tranforms to string
	 * @return tbox string
	 */
	@Override
	public String toString() {
		// Requires a completed init, since tbox is assigned only there.
		return this.tbox.toString();
	}

	
	/**
	 * Reads properties, tbox, tboxExpanded and hm, so both configure and a completed init must
	 * come first; starred rows describe the expanded TBox.
	 */
	public void printInfo() throws OntologyAlphabetException {
		System.out.println("PROPS:    " + this.properties.keySet().size());
		System.out.println("CLASSES:  " + this.tbox.getAlphabet().getConcepts().size());
		System.out.println("P.PROPS:  " + this.tbox.getAlphabet().getRoles().size());
		System.out.println("D.PROPS:  " + this.tbox.getAlphabet().getConceptAttributes().size());
		System.out.println("TBOX:     " + this.tbox.getAssertions().size());
		System.out.println("CLASSES*: " + this.tboxExpanded.getAlphabet().getConcepts().size());
		System.out.println("P.PROPS*: " + this.tboxExpanded.getAlphabet().getRoles().size());
		System.out.println("D.PROPS*: " + this.tboxExpanded.getAlphabet().getConceptAttributes().size());
		System.out.println("TBOX*:    " + this.tboxExpanded.getAssertions().size());
		System.out.println("HM:       " + this.hm.keySet().size());
	}

	public ITBox getTbox() {
		return tbox;
	}
}
