/*
 * Rewrites a union of conjunctive queries over an ontology with the Presto algorithm and returns
 * the rewritten union. init derives, once per ontology and mappings file, a zero-argument TBox,
 * map views, the plain and expanded TBox, a role set and, when a file is configured, block
 * definitions. reformulate and computeUCQForBlockDefinition run init lazily, then feed those
 * fields to static Presto calls. reformulate builds a Datalog program, unfolds it into rules,
 * drops contained rules and turns the result back into a query union. configure should come before
 * init so the mappings file and flags are in place, and setStopSemaphore aborts work between
 * steps.
 */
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Query reformulator based on the Presto algorithm, using precomputed map views
 * and block definitions read from the mappings file.
 */
public class PrestoMapQueryReformulator extends AbstractQuontoBaseDomain implements IQueryReformulator{

	/**
	 * slf4j logger associated to this Class
	 */
	static Logger logger = LoggerFactory.getLogger(PrestoMapQueryReformulator.class.getSimpleName());
	
	/**
	 * Set true only as the last step of init, so an init that throws or is stopped leaves it false
	 * and the next call starts over; setOntology and configure clear it.
	 */
	private boolean inited;
	private IOntology ontology;
	/**
	 * Built by init from the ontology's TBox; both Presto rewriting calls here take it, and
	 * createMapViews needs it first.
	 */
	private ZeroArgumentTBox TZ;
	/**
	 * Views from Presto.createMapViews keyed by String; only prestoAlgorithm reads them.
	 */
	private Map<String, IViewAsUCQ> mapViews;
	private ITBox tboxExpanded;
	private ITBox tbox;
	/**
	 * Roles that getNotInISARoles finds in the expanded TBox, handed to prestoAlgorithm.
	 */
	private Set<IBasicRole> set;
	/**
	 * Volatile so a value set from another thread is seen by a running init or reformulate;
	 * nothing here resets it, so once true later calls keep throwing until it is set false again.
	 */
	private volatile boolean stop;
	private static final String exceptionStopMessage = "The execution has been stopped!";
	/**
	 * Null until a mappings file is read; passed unchanged to prestoAlgorithm.
	 */
	private List<BlockDefinition> bds;

	/**
	 * Read by init and by reformulate. A different file given to configure clears inited, so the
	 * next init reads it.
	 */
	private String blockDefinitionFile;

	/**
	 * Taken from configure and passed to prestoAlgorithm as contractionFlag.
	 */
	private boolean replaceSubqueryFlag;
	/**
	 * When true, every reformulate after init reads the block definitions from the file again.
	 */
	private boolean automaticBlockCreation;
	/**
	 * Keys read by configure; a missing boolean key yields false, since Boolean.valueOf(null) is
	 * false.
	 */
	private static final String replaceSubqueryPropertyName = "it.uniroma1.dis.presto.TMCReplaceSubqueryFlag";
	private static final String blockDefinitionFilePropertyName = "input.file.mappings";
	private static final String automaticBlockCreationPropertyName = "it.uniroma1.dis.mapping.AutomaticBlockCreation";
	
	
	/**
	 * No argument constructor
	 */
	public PrestoMapQueryReformulator(){
	}

	/**
	 * Constructor needs a DomainFactory to work properly
	 * @param domainFactory
	 */
	public PrestoMapQueryReformulator(IDomainFactory domainFactory) {
		//demands this system stuff to the superclass
		super(domainFactory);
	}
	
	/**
	 * Create a QueryReformulator for the given ontology
	 * @param domainfactory is the IDomainFactory implementation this object relies on
	 * @param ontology is the ontology to reformulate queries against
	 * @param alwaysInit flag indicates if this object has to be initialized immediately (true)or lazily (false) 
	 * @throws QuontoDatalogException 
	 * @throws QuontoPrestoException 
	 * @throws UnrecognizedTypeException 
	 * @throws OntologyAlphabetException 
	 * @throws UnsupportedLanguageException 
	 * @throws QuOntoReformulatorException 
	 * @throws InterruptedException 
	 */
	public PrestoMapQueryReformulator(IDomainFactory domainfactory, IOntology ontology, boolean alwaysInit)
			throws QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoDatalogException, InterruptedException, QuOntoReformulatorException{
		// With alwaysInit true, init runs here, before configure can set blockDefinitionFile and
		// the flags: no block definitions are read until configure names the mappings file.
		super(domainfactory);
		if(ontology == null)
			throw new QuontoPrestoException("Cannot instantiate Presto Reformulator with a null ontology");
		this.ontology = ontology;
		inited = false;
		if(alwaysInit)
			init();
		stop = false;
	}
	
	
	@Override
	public void init()throws InterruptedException, QuOntoReformulatorException{
		//checks if already ready
		if(inited)
			return;
		
		// Holds the start time here and the duration later, e.g. start 1000 and end 1250 give 250
		// ms.
		long elapsed = System.currentTimeMillis();

		logger.debug("Rewriter init in progress...");
		
		// Checked before each costly step so a stop request ends init before more work is done.
		if(stop)
			throw new InterruptedException(exceptionStopMessage);
		// Each checked error is wrapped in QuOntoReformulatorException, the one type init declares
		// besides InterruptedException.
		try {
			//precomputes the TZ (a special ctbox)
			TZ = new ZeroArgumentTBox(ontology.getTbox());
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		}

		// Needs TZ from the step above, so these two steps cannot swap.
		try {
			mapViews = Presto.createMapViews(this.getDomainFactory(),
					ontology.getTbox(), TZ);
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

		tbox = this.ontology.getTbox();
		if(stop)
			throw new InterruptedException(exceptionStopMessage);

		// getNotInISARoles below reads this expansion, so it must be computed first.
		try {
			tboxExpanded = this.ontology.getTbox().getExpansion();
		} catch (UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QuOntoReformulatorException(e);
		}

		if(stop)
			throw new InterruptedException(exceptionStopMessage);
		
		set = Presto.getNotInISARoles(tboxExpanded);

		// retrieves Block Definition Datastructure Bds = { (r_1, D_1) , ...,
		// (r_k, D_k) }
		if (this.blockDefinitionFile != null) {
			// Without a configured file this is skipped and bds keeps its earlier value, null on a
			// fresh object.
			try {
				this.bds = MappingRewriterParser.getBlockDefinitions(this
						.getDomainFactory(), this.blockDefinitionFile, tbox);
			} catch (SAXException e) {
				throw new QuOntoReformulatorException(e);
			} catch (IOException e) {
				throw new QuOntoReformulatorException(e);
			} catch (MappingMalformedException e) {
				throw new QuOntoReformulatorException(e);
			}
		}

		elapsed = System.currentTimeMillis() - elapsed;

		logger.debug("init time " + elapsed + " ms");
		
		//this init has been successful
		inited =true;
	}
	
	@Override
	public IUnionOfConjunctiveQueries reformulate(IUnionOfConjunctiveQueries ucq) throws InterruptedException, QuOntoReformulatorException{
		// A first call's init already reads the block definitions, so the re-read below runs only
		// on later calls.
		if (!inited)
			init();
		else {
			if (this.automaticBlockCreation) {
				// retrieves Block Definition Datastructure Bds = { (r_1, D_1) , ...,
				// (r_n, D_n) }
				try {
					this.bds = MappingRewriterParser.getBlockDefinitions(this
							.getDomainFactory(),
							this.blockDefinitionFile, tbox);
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

		logger.debug("generating datalog program...");

		logger.debug("contraction allowed for TMC Mappings:" +  replaceSubqueryFlag);
		
		// scaffolds, generates the datalogProgram
		try {
			// Uses the fields built by init and the bds read above.
			dp = this.getPrestoDatalogReformulation(ucq, bds, this.replaceSubqueryFlag);
		} catch (QuontoDatalogException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (QuontoPrestoException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (InclusionAssertionException e) {
			throw new QuOntoReformulatorException(e);
		} catch (ContractionException e) {
			throw new QuOntoReformulatorException(e);
		}
		
		// A null program becomes an error here rather than failing in the unfolding step.
		if (dp == null) {
			throw new QuOntoReformulatorException("Cannot compute the Presto reformulation");
		}		
		if(stop)
			throw new InterruptedException(exceptionStopMessage);
		
		List<IDatalogRule> rules;
		try {
			// Unfolds the program into rules without containment pruning; that pruning runs as its
			// own step below, with a stop check in between.
			rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		} catch (QuontoDatalogException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (QuontoPrestoException e1){
			throw new QuOntoReformulatorException(e1);
		}
		 
		if(stop)
 			throw new InterruptedException(exceptionStopMessage);
		
		try {
			rules = Presto.queryContainementCleaning(rules);
		} catch (QuontoDatalogException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (QuontoPrestoException e1) {
			throw new QuOntoReformulatorException(e1);
		}
		
		// Copies the pruned rules into a fresh program so getUCQ can turn them into a query union.
		Iterator<IDatalogRule> ruleIterator = rules.iterator();
		IDatalogProgram out = new DatalogProgram();

		while (ruleIterator.hasNext()) {
			IDatalogRule rule = ruleIterator.next();
			out.addRule(rule);
		}
		if(stop)
			throw new InterruptedException(exceptionStopMessage);
		
		IUnionOfConjunctiveQueries iucq;
		
		logger.debug("rewriting to UCQ...");	
		
		try {
			 iucq = out.getUCQ(this.getDomainFactory());
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		}
		
		logger.debug("presto done!");	
		return iucq;
	}
	
	/**
	 * Does not call init itself: tbox, TZ, mapViews, set and tboxExpanded are null until init has
	 * run, so callers outside this class must init first.
	 */
	public IDatalogProgram getPrestoDatalogReformulation(IUnionOfConjunctiveQueries ucq, List<BlockDefinition> bds, boolean contractionFlag) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException, InterruptedException{
		IDatalogProgram dp;
		
		if(stop)
			throw new InterruptedException(exceptionStopMessage);
		
	    dp = Presto.prestoAlgorithm(this.getDomainFactory(),tbox,tboxExpanded,ucq,TZ,mapViews,true,set,bds,contractionFlag);
		
		return dp;
	}
	
	@Override
	public void setOntology(IOntology ontology) throws QuOntoReformulatorException{
		// A different ontology clears inited, so the next init rebuilds the TZ, views and TBoxes
		// from it; setting the same one again keeps them.
		if(ontology == null)
			throw new QuOntoReformulatorException("Cannot set a NULL ontology");
		if(this.ontology != ontology)
			inited = false;
		this.ontology = ontology;
	}
	
	/**
	 * Holds the last object given to configure; nothing else here reads it.
	 */
	private Properties properties = new Properties();
	
	@Override
	public void configure(Properties props) throws QuOntoConfigurationException {
		this.properties = props;
		Presto.configure(properties);
		
		// Any value other than a case-insensitive "true" gives false.
		this.replaceSubqueryFlag = Boolean.valueOf(props
				.getProperty(replaceSubqueryPropertyName));
		
		String file = props.getProperty(blockDefinitionFilePropertyName);
		// Only a non-null, different file clears inited: re-sending the same file keeps the built
		// state, while a new one forces the next init to read it. A missing key still sets the
		// field to null.
		if (file != null && !file.equals(this.blockDefinitionFile))
			inited = false;
		this.blockDefinitionFile = file;
		
		this.automaticBlockCreation = Boolean.valueOf(props
				.getProperty(automaticBlockCreationPropertyName));
	}
	
	/**
	 * Setting true makes a running init or reformulate throw InterruptedException at its next
	 * check; a Presto call in progress finishes first.
	 */
	public void setStopSemaphore(boolean value){
		this.stop = value;
	}
	
	public boolean getStopSemaphore(){
		return stop;
	}

	/**
	 * Runs init lazily, then uses only tbox, tboxExpanded and TZ; mapViews, block definitions and
	 * the stop flag play no part here.
	 */
	@Override
	public IUnionOfConjunctiveQueries computeUCQForBlockDefinition(
			IUnionOfConjunctiveQueries ucq)
			throws QuOntoReformulatorException, InterruptedException {
		if (!inited) {
			init();
		}
		
		try {
			return Presto.computeUCQForBlockDefinition(this.getDomainFactory(), tbox, tboxExpanded, ucq, TZ, false);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QuOntoReformulatorException(e);
		}
	}
}
