/*
 * Rewrites a union of conjunctive queries against an ontology's TBox with the Presto routines and
 * returns a new union of conjunctive queries. init derives structures from the TBox and caches
 * them in fields: a zero-argument TBox, a map of views, the expanded TBox and a role set.
 * reformulate runs init if needed, then runs the Presto algorithm to get a datalog program,
 * unfolds it into rules, prunes contained rules and converts the result back. A volatile stop flag
 * is checked between stages and aborts the work with InterruptedException, and setOntology marks
 * the caches stale.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator;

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
import it.uniroma1.dis.quonto.core.presto.Presto;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrestoQueryReformulator extends AbstractQuontoBaseDomain implements IQueryReformulator {

	static Logger logger = LoggerFactory.getLogger("PrestoQueryReformulator");

	/**
	 * Becomes true only as the last step of init, so a stop or an exception partway through leaves
	 * it false and the next call rebuilds every cached field from scratch.
	 */
	private boolean inited;
	private IOntology ontology;
	private ZeroArgumentTBox TZ;
	private Map<String, IViewAsUCQ> hm;
	private ITBox tboxExpanded;
	private ITBox tbox;
	private Set<IBasicRole> set;
	/**
	 * Volatile so that a value written by setStopSemaphore on another thread is seen by the checks
	 * in init and reformulate; the class itself only clears it through the setter, so once true
	 * every later call aborts.
	 */
	private volatile boolean stop;

	private static final String exceptionStopMessage = "The execution has been stopped!";

	public PrestoQueryReformulator() {
		super();
	}

	public PrestoQueryReformulator(IDomainFactory df) {
		super(df);
	}

	/**
	 * Rejects a null ontology; when init is true the caches are built here, so any init failure
	 * surfaces from the constructor.
	 */
	public PrestoQueryReformulator(IDomainFactory df, IOntology o, boolean init) throws QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoDatalogException, InterruptedException, QuOntoReformulatorException {
		super(df);
		if (o == null) {
			throw new QuontoPrestoException("Cannot instantiate Presto Reformulator with a null ontology");
		}
		this.ontology = o;
		this.inited = false;
		if (init) {
			init();
		}
		this.stop = false;
	}
	
	/**
	 * The steps must run in this order: TZ is an input to createMapViews, and the expanded TBox is
	 * the input to getNotInISARoles; every checked helper exception is wrapped in
	 * QuOntoReformulatorException.
	 */
	public void init() throws InterruptedException, QuOntoReformulatorException {
		if (inited) {
			return;
		}
		long t;
		t = System.currentTimeMillis();
		logger.debug("Rewriter init in progress...");
		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		try {
			this.TZ = new ZeroArgumentTBox(this.ontology.getTbox());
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
			this.hm = Presto.createMapViews(getDomainFactory(), this.ontology.getTbox(),this.TZ);
		} catch (QuontoDatalogException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (QuontoPrestoException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (UnrecognizedTypeException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (OntologyAlphabetException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (UnsupportedLanguageException e1) {
			throw new QuOntoReformulatorException(e1);
		}		
		// Kept alongside the expanded TBox because getPrestoDatalogReformulation passes both to
		// the Presto algorithm.
		this.tbox=this.ontology.getTbox();
		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		try {
			this.tboxExpanded=this.ontology.getTbox().getExpansion();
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
			throw new InterruptedException(exceptionStopMessage);
		}
		this.set=Presto.getNotInISARoles(this.tboxExpanded);		
		// Turns the start timestamp into elapsed milliseconds for the debug log.
		t = System.currentTimeMillis() - t;
		logger.debug("init time " + t + " ms");
		this.inited = true;
	}

	/**
	 * Calls init lazily, so the first call, or the first after setOntology, also pays the cost of
	 * building the caches.
	 */
	public IUnionOfConjunctiveQueries reformulate(IUnionOfConjunctiveQueries ucq) throws InterruptedException, QuOntoReformulatorException {
		if (!inited) {
			init();
		}
		IDatalogProgram dp;
		logger.debug("generating datalog program...");
		try {
			dp = getPrestoDatalogReformulation(ucq);
		} catch (QuontoDatalogException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (QuontoPrestoException e1) {
			throw new QuOntoReformulatorException(e1);
		} catch (InclusionAssertionException e1) {
			throw new QuOntoReformulatorException(e1);
		}
		// A null program is reported as a QuontoPrestoException wrapped in
		// QuOntoReformulatorException, the same type every other failure here takes.
		if (dp == null) {
			try {
				throw new QuontoPrestoException("Cannot compute the Presto reformulation");
			} catch (QuontoPrestoException e) {
				throw new QuOntoReformulatorException(e);
			}
		}
		List<IDatalogRule> rules;
		try {
			// Unfolds the program into rules without the containment pruning, which runs as its
			// own stage below after a stop check.
			rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		}	
		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		try {
			// Removes rules contained in other rules, so the resulting union has fewer redundant
			// queries.
			rules = Presto.queryContainementCleaning(rules);
		} catch (QuontoDatalogException e) {
			throw new QuOntoReformulatorException(e);
		} catch (QuontoPrestoException e) {
			throw new QuOntoReformulatorException(e);
		}
		// Copies the pruned rules into a fresh program because getUCQ is called on a datalog
		// program, not on a list.
		Iterator<IDatalogRule> it1 = rules.iterator();
		IDatalogProgram out = new DatalogProgram();
		while (it1.hasNext()) {
			IDatalogRule rule = it1.next();
			out.addRule(rule);
		}
		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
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
	 * Reads the cached fields as they stand and does not call init, so a caller other than
	 * reformulate must make sure init has run first.
	 */
	public IDatalogProgram getPrestoDatalogReformulation(IUnionOfConjunctiveQueries ucq) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, InterruptedException {
		if (stop) {
			throw new InterruptedException(exceptionStopMessage);
		}
		IDatalogProgram dp = Presto.prestoAlgorithm(getDomainFactory(), tbox, tboxExpanded, ucq, TZ, hm, true, set);	
		return dp;
	}

	/**
	 * Clears inited, so the next reformulate() rebuilds the structures from the new ontology.
	 */
	public void setOntology(IOntology ontology) throws QuOntoReformulatorException {
		if (ontology == null) {
			throw new QuOntoReformulatorException("Cannot set a NULL ontology");
		}
		this.ontology = ontology;
		this.inited = false;
	}

	/**
	 * Ignores the given properties; this reformulator has no settings.
	 */
	public void configure(Properties rops) throws QuOntoConfigurationException {
	}

	public void setStopSemaphore(boolean value) {
		this.stop = value;
	}

	public boolean getStopSemaphore() {
		return this.stop;
	}

	@Override
	public IUnionOfConjunctiveQueries computeUCQForBlockDefinition(
			IUnionOfConjunctiveQueries ucq)
			throws QuOntoReformulatorException, InterruptedException {
		// Always throws, whatever query is passed.
		throw new UnsupportedOperationException("The method computeUCQForBlockDefinition is implemented only for the reformulator PrestoMapQueryReformulator!");
	}

}
