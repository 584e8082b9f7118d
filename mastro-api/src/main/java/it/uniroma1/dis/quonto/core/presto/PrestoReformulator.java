/*
 * Rewrites a union of conjunctive queries against an ontology's TBox by delegating to the static
 * Presto routines. init() builds the shared state once: the ZeroArgumentTBox TZ, the view map hm
 * built from it, the plain TBox, its expansion, and the role set derived from that expansion. Each
 * reformulate variant calls init() lazily, turns the query into a Datalog program with
 * prestoAlgorithm, unfolds it into rules, optionally drops rules contained in others, copies the
 * rules into a fresh DatalogProgram and converts that back to a UCQ. A volatile stop flag is
 * checked between stages, and when set it aborts the run with an InterruptedException.
 */
package it.uniroma1.dis.quonto.core.presto;

import it.uniroma1.dis.quonto.core.IQueryReformulator;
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
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrestoReformulator extends AbstractQuontoBaseDomain
	implements IQueryReformulator
{
	/**
	 * Static, so every instance logs through the same logger named "PRESTO".
	 */
	static Logger logger = LoggerFactory.getLogger("PRESTO");
	
	// This ontology is the usual ontology containing names in the alphabet
	private IOntology ontology;
	/**
	 * Set true only as the last step of a successful init(), so an init() that throws or is
	 * stopped leaves it false and the next call rebuilds everything from the start.
	 */
	private boolean inited;
	
	// This is "Presto version" of TBox, i.e. variables substituted with "emtpy" constants
	private ZeroArgumentTBox TZ;
	
	// This is the mapping for each concept name A -> IViewAsUCQ that is A(x) -> UCQ
	private Map<String, IViewAsUCQ> hm;
	
	/**
	 * Holds the result of getExpansion() on the ontology's TBox; set set is derived from it and
	 * both are passed to prestoAlgorithm.
	 */
	private ITBox tboxExpanded;
	private ITBox tbox;
	private Set<IBasicRole> set;
	
	/**
	 * Volatile, so a value written by another thread through setStopSemaphore is seen by the
	 * working thread at its next check.
	 */
	private volatile boolean stop;
	private static final String exceptionStopMessage = "The execution has been stopped!";
	
	/**
	 * Once true, each later check throws, and so does any later call that reaches a check, until
	 * the flag is set back to false.
	 */
	public void setStopSemaphore(boolean value) {
		stop = value;
	}
	
	public boolean getStopSemaphore() {
		return stop;
	}
	
	/**
	 * With init true, all TBox processing happens here, and its exceptions come out of the
	 * constructor; with false, it waits for the first reformulation call.
	 */
	public PrestoReformulator(IDomainFactory df, IOntology o, boolean init)
		throws QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, QuontoDatalogException, InterruptedException, QuOntoReformulatorException
	{
		super(df);
		
		if(o == null) {
			throw new QuontoPrestoException("Cannot instantiate Presto Reformulator with a null ontology");
		}
		
		this.ontology = o;
		this.inited = false;
		
		if(init) {
			init();
		}
		
		// Assigned after init(), but the field already defaults to false, so a check inside the
		// constructor's init() never sees a stale true.
		stop = false;
	}
	
	@Override
	public void init() throws InterruptedException, QuOntoReformulatorException
	{
		// Repeated calls on an already built instance cost nothing and keep the current state.
		if(inited) {
			return;
		}
		
		long t = System.currentTimeMillis();
		logger.debug("Rewriter init in progress...");
		
		if(stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		
		// This is "Presto version" of TBox, i.e. variables substituted with "emtpy" constants
		try {	
			// Each checked exception is wrapped in QuOntoReformulatorException, the only checked
			// type besides InterruptedException that init() declares.
			TZ = new ZeroArgumentTBox(this.ontology.getTbox());
		} catch(QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch(UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch(OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch(UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		}
		
		try {
			// The views are built from TZ, so this step must come after TZ is created.
			hm = Presto.createMapViews(
				getDomainFactory(),
				this.ontology.getTbox(),
				TZ
			);
		} catch(QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch(QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch(UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch(OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch(UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		}
		
		this.tbox = this.ontology.getTbox();
		
		if(stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		
		try {
			this.tboxExpanded = this.ontology.getTbox().getExpansion();
		} catch(UnrecognizedTypeException e) {
			throw new QuOntoReformulatorException(e);
		} catch(OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		} catch(UnsupportedLanguageException e) {
			throw new QuOntoReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QuOntoReformulatorException(e);
		}
		
		if(stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		
		// Reads tboxExpanded, so it must follow the expansion step above.
		set = Presto.getNotInISARoles(this.tboxExpanded);
		
		t = System.currentTimeMillis() - t;
		logger.debug("init time " + t + " ms");
		
		inited = true;
	}
	
	@Override
	public IUnionOfConjunctiveQueries reformulate(IUnionOfConjunctiveQueries ucq) throws InterruptedException, QuOntoReformulatorException
	{
		// Lazy initialisation; any failure from init() reaches the caller before a Datalog program
		// is built.
		if(!inited) {
			init();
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
		
		// The QuontoPrestoException is thrown and caught at once only so that it leaves this
		// method wrapped, like every other failure here.
		if(dp == null) {
			try {
				throw new QuontoPrestoException("Cannot compute the Presto reformulation");
			} catch(QuontoPrestoException e) {
				throw new QuOntoReformulatorException(e);
			}
		}
		
		List<IDatalogRule> rules;
		try {
			// Unfolds the program into rules first; rules contained in other rules are removed in
			// the separate step that follows.
			rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		}
		
		if(stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		
		try {
			rules = Presto.queryContainementCleaning(rules);
		} catch(QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch(QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		}
		
		Iterator<IDatalogRule> it1 = rules.iterator();
		
		// The remaining rules are copied into a new program because getUCQ is called on a program,
		// not on a list of rules.
		IDatalogProgram out = new DatalogProgram();
		
		while(it1.hasNext()){
		      IDatalogRule rule = it1.next();
		      out.addRule(rule);
		   }
		
		if(stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		
		logger.debug("rewriting to UCQ...");
		
		IUnionOfConjunctiveQueries iucq;
		try {
			iucq = out.getUCQ(this.getDomainFactory());
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		}
		
		logger.debug("presto done!");
		
		return iucq;
	}
	
	/**
	 * Same pipeline with block definitions and a contraction flag passed to prestoAlgorithm;
	 * unlike the interface method, it lets the underlying checked exceptions through unwrapped,
	 * including the one for a null program.
	 */
	public IUnionOfConjunctiveQueries reformulate(
		IUnionOfConjunctiveQueries ucq,
		java.util.List<BlockDefinition> bds,
		boolean contractionFlag
	) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ContractionException, InterruptedException, QuOntoReformulatorException
	{
		if(!inited) {
			init();
		}
		
		logger.debug("generating datalog program...");
		
		logger.debug("contraction allowed for TMC Mappings:" + contractionFlag);
		
		IDatalogProgram dp = getPrestoDatalogReformulation(ucq, bds, contractionFlag);
		
		if(dp == null) {
			throw new QuontoPrestoException("Cannot compute the Presto reformulation");
		}

		if(stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		
		List<IDatalogRule> rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		
		if(stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		
		rules = Presto.queryContainementCleaning(rules);
		
		Iterator<IDatalogRule> it1 = rules.iterator();
		
		IDatalogProgram out = new DatalogProgram();
		
		while(it1.hasNext()){
		      IDatalogRule rule = it1.next();
		      out.addRule(rule);
		}
		
		if(stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		
		logger.debug("rewriting to UCQ...");
		IUnionOfConjunctiveQueries iucq = out.getUCQ(this.getDomainFactory());
		
		logger.debug("presto done!");
		
		return iucq;
	}
	
	/**
	 * Skips queryContainementCleaning, so the returned UCQ may still hold CQs contained in other
	 * CQs of the same union.
	 */
	public IUnionOfConjunctiveQueries reformulateWithoutQueryContainmentCleaning(IUnionOfConjunctiveQueries ucq)
		throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InterruptedException, QuOntoReformulatorException
	{
		if(!inited)
			init();
		
		logger.debug("generating datalog program...");
		
		IDatalogProgram dp = getPrestoDatalogReformulation(ucq);
		
		if(dp == null) {
			throw new QuontoPrestoException("Cannot compute the Presto reformulation");
		}

		if(stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		
		List<IDatalogRule> rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		
		Iterator<IDatalogRule> it1 = rules.iterator();
		
		IDatalogProgram out = new DatalogProgram();
		
		while(it1.hasNext()){
		      IDatalogRule rule = it1.next();
		      out.addRule(rule);
		   }
		
		if(stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		
		logger.debug("rewriting to UCQ...");
		
		IUnionOfConjunctiveQueries iucq = out.getUCQ(this.getDomainFactory());
		
		logger.debug("presto done!");
		
		return iucq;
	}
	
	/**
	 * Like reformulate, this calls init() first; tbox, tboxExpanded and TZ are set only by
	 * init().
	 */
	@Override
	public IUnionOfConjunctiveQueries computeUCQForBlockDefinition(IUnionOfConjunctiveQueries ucq) throws QuOntoReformulatorException, InterruptedException {
		if(!inited) {
			init();
		}
		
		try {
			return Presto.computeUCQForBlockDefinition(getDomainFactory(), this.tbox, this.tboxExpanded, ucq, TZ, false);
		} catch(QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		} catch(QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch(InclusionAssertionException e) {
			throw new QuOntoReformulatorException(e);
		}
	}
	
	/**
	 * Reads tbox, tboxExpanded, TZ, hm and set without calling init(), so init() must have
	 * completed before this is called directly.
	 */
	public IDatalogProgram getPrestoDatalogReformulation(IUnionOfConjunctiveQueries ucq)
		throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, InterruptedException
	{
		if(stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		
		IDatalogProgram dp = Presto.prestoAlgorithm(
			getDomainFactory(),
			this.tbox,
			this.tboxExpanded,
			ucq,
			TZ,
			hm,
			true,
			set
		);
		
		return dp;
	}
	
	/**
	 * Same as the one-argument form, with the block definitions and contraction flag passed
	 * through as well; init() must have run first here too.
	 */
	public IDatalogProgram getPrestoDatalogReformulation(IUnionOfConjunctiveQueries ucq, List<BlockDefinition> bds, boolean contractionFlag)
		throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException, InterruptedException
	{
		if(stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		
		IDatalogProgram dp = Presto.prestoAlgorithm(
			getDomainFactory(),
			this.tbox,
			this.tboxExpanded,
			ucq,
			TZ,
			hm,
			true,
			set,
			bds,
			contractionFlag
		);
		
		return dp;
	}
	
	@Override
	public void setOntology(IOntology ontology) throws QuOntoReformulatorException 
	{
		// A null ontology is rejected before any state changes, so the previous ontology and its
		// built state stay in place.
		if(ontology == null) {
			throw new QuOntoReformulatorException("Cannot set a NULL ontology");
		}

		// A different ontology clears inited, so the next init() rebuilds TZ, hm, tbox,
		// tboxExpanded and set for it; setting the same one again keeps them.
		if (this.ontology != ontology) {
			this.inited = false;
		}
		this.ontology = ontology;
	}
	
	/**
	 * Accepts and ignores every property; no configuration affects the reformulator.
	 */
	@Override
	public void configure(Properties rops) throws QuOntoConfigurationException {
	}
}
