/*
 * Rewrites a SPARQL union of conjunctive queries against an ontology TBox with Presto, returning a
 * Datalog program, rule strings or an IUnionOfConjunctiveQueries. The TBox comes from a MastroAPI
 * instance or from an OWL functional-syntax file. init() computes, once, four structures from it:
 * the ZeroArgumentTBox, the createMapViews result, the TBox expansion and the getNotInISARoles
 * set. Every prestoAlgorithm call reuses them. Public methods run init() lazily, parse the query,
 * rewrite it, unfold the Datalog result into conjunctive-query rules and, in some variants, apply
 * containment cleaning before building the result. A stop flag set from outside is checked between
 * phases and ends work with an InterruptedException, which most public methods wrap in
 * QueryReformulatorException.
 */
package it.uniroma1.dis.quonto.reformulation;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.PropertiesConstants;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.Presto;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;

/**
 * QueryReformulator
 * 1-Init the reformulator with the ontology which is the knowledge base for query reformulation
 * i)   Static Reformulation
 *      param: ontology (as file name)
 *      log: in "reformulator_log_$timestamp.log"
 * ii)  Dynamic Reformulation
 *      param: instance of Mastro (which contains Ontology)
 *      fun: initialization through init()
 *
 * 2-call init() once (ready to get reformulations); the reformulation methods call it when needed
 *
 * 3-Reformulate the queries [SPARQL UCQ]
 *     a) input query as IUnionOfConjunctiveQueries
 *     fun: getPrestoUCQReformulation(IUnionOfConjunctiveQueries ucq)
 *     return: IUnionOfConjunctiveQueries
 *
 *     b) reformulation logging to Mastro
 *     fun: getPrestoIUnionOfConjunctiveQueriesReformulation (String sparql, IMastroOntologyAPI m)
 *     return: IUnionOfConjunctiveQueries
 *
 *     c) reformulation with block definitions
 *     fun: getPrestoIUnionOfConjunctiveQueriesReformulation (String sparql, List<BlockDefinition> bds, boolean contractionFlag)
 *          getPrestoMapIUnionOfConjunctiveQueriesReformulation (String sparql, IMastroOntologyAPI m)
 *          uses the blocks of Mastro with contractionFlag = true
 *
 */

public class QueryReformulator {

    /**
     * Used only by init(), which logs a line on every call, including calls that return at once.
     */
    static Logger logger = LoggerFactory.getLogger(QueryReformulator.class);

	/**
	 * TBox that queries are parsed against and rewritten with. It is set once by a constructor and
	 * never replaced, so everything init() caches stays consistent with it.
	 */
	private ITBox tbox;
	/**
	 * Comes from the Mastro instance or from DomainFactory.getFactory() in the file constructor.
	 * It is handed to the parser, to Presto and to getUCQ.
	 */
	private IDomainFactory df;
	/**
	 * Cooperative cancel flag. It is read only at fixed points between phases, so a Presto call
	 * already running finishes before the next check throws. Constructors clear it, and afterwards
	 * only setStopSemaphore changes it.
	 */
	private boolean stop;
	/**
	 * Message carried by every InterruptedException raised by a stop check.
	 */
	private static final String exceptionStopMessage = "The execution has been stopped!";

	/**
	 * Stays null when the object is built from an ontology file. In that case init() skips
	 * setReady().
	 */
	private MastroAPI mastro;
	/**
	 * Null until init() runs. It is built from tbox and passed to createMapViews and to every
	 * prestoAlgorithm call.
	 */
	private ZeroArgumentTBox TZ;
	/**
	 * Result of Presto.createMapViews. It is computed once in init() and reused by each rewriting.
	 */
	private Map<String, IViewAsUCQ> hm;
	/**
	 * The value of tbox.getExpansion(). It is computed once, then used both to derive set and as
	 * an argument to prestoAlgorithm.
	 */
	private ITBox tboxExpanded;
	/**
	 * Roles returned by Presto.getNotInISARoles for the expanded TBox. They are passed to every
	 * prestoAlgorithm call.
	 */
	private Set<IBasicRole> set;
	/**
	 * Becomes true only as the last state change of a successful init(). An init() that throws or
	 * is stopped leaves it false, so the next call repeats the whole initialization.
	 */
	private boolean inited;

	/**
	 * Setting true makes the next stop check in init() or in a reformulation method throw. Setting
	 * false lets later calls run again.
	 */
	public void setStopSemaphore(boolean value) {
		this.stop = value;
	}

	public boolean getStopSemaphore() {
		return this.stop;
	}

	/**
	 * Available right after construction, even when init() has not run or has failed.
	 */
	public ITBox getTBox() {
		return tbox;
	}


	/**
	 * QueryReformulator Constructor
	 *   1. get mastro (instance of Mastro which has the ontology)
	 *   2. get tbox out of Mastro
	 *   3. mastro.addLog
	 *   4. init()
	 *
	 * @param mastro
	 * @throws QueryReformulatorException
	 */
	public QueryReformulator(IMastroOntologyAPI mastro) throws QueryReformulatorException {
		// Only the concrete MastroAPI is accepted, since the field mastro has that type. A
		// null argument fails the instanceof test, so the getClass() call in the else branch
		// raises NullPointerException instead of MastroRuntimeException.
		if (mastro instanceof MastroAPI) {
			this.stop = false;
			MastroAPI m = (MastroAPI) mastro;
			this.mastro = m;
			this.tbox = m.getOntology().getTbox();
			this.df = m.getDomainFactory();
			long t = System.currentTimeMillis();
			boolean done = false;
			// Logged before init() is attempted, so the Mastro log shows the start of
			// initialization even when it fails.
			m.addLogMessage("[PRESTO-INIT] Initializing the Presto rewriter...");
			// done turns true only when init() returns normally. Only then is the Done line with
			// the elapsed time written.
			try {
				init();
				done = true;
			} catch (QuontoPrestoException e) {
				m.addLogMessage("[PRESTO-ERROR] Presto exception: " + e.getMessage());
				e.printStackTrace();
			} catch (UnrecognizedTypeException e) {
				m.addLogMessage("[PRESTO-ERROR] unrecognized type exception: " + e.getMessage());
				e.printStackTrace();
			} catch (OntologyAlphabetException e) {
				m.addLogMessage("[PRESTO-ERROR] ontology alphabet exception: " + e.getMessage());
				e.printStackTrace();
			} catch (UnsupportedLanguageException e) {
				m.addLogMessage("[PRESTO-ERROR] unfupported language exception: " + e.getMessage());
				e.printStackTrace();
			} catch (QuontoDatalogException e) {
				m.addLogMessage("[PRESTO-ERROR] quonto datalog exception: " + e.getMessage());
				e.printStackTrace();
			} catch (InterruptedException e) {
				m.addLogMessage("[PRESTO-ERROR] " + exceptionStopMessage + ": " + e.getMessage());
				e.printStackTrace();
			} catch (InclusionAssertionException e) {
				m.addLogMessage("[PRESTO-ERROR] " + exceptionStopMessage + ": " + e.getMessage());
				e.printStackTrace();
			}
			// Elapsed milliseconds of the init attempt. For example, a start of 1000 and an end of
			// 1250 produce "Done ( 250 ms)".
			t = (System.currentTimeMillis()-t);
			if (done) {
				m.addLogMessage("[PRESTO-INIT] Done" + " ( " + t + " ms)");
			}
		} else {
            throw new MastroRuntimeException("Not a Mastro instance: " + mastro.getClass());
        }
	}

	/**
	 * Same setup as the one-argument constructor, except init() runs only when init is true and no
	 * start message is logged. With false, the first reformulation call pays the initialization
	 * cost. A non-MastroAPI argument is rejected the same way.
	 */
	public QueryReformulator(IMastroOntologyAPI mastro, boolean init) throws QueryReformulatorException {
		if (mastro instanceof MastroAPI) {
			this.stop = false;
			MastroAPI m = (MastroAPI) mastro;
			this.mastro = m;
			this.tbox = m.getOntology().getTbox();
			this.df = m.getDomainFactory();
			long t = System.currentTimeMillis();
			boolean done = false;
			try {
				// When init is false, done stays false, so neither the Done line nor any error
				// line is written here.
				if(init) {
					init();
					done = true;
				}
			} catch (QuontoPrestoException e) {
				m.addLogMessage("[PRESTO-ERROR] Presto exception: " + e.getMessage());
				e.printStackTrace();
			} catch (UnrecognizedTypeException e) {
				m.addLogMessage("[PRESTO-ERROR] unrecognized type exception: " + e.getMessage());
				e.printStackTrace();
			} catch (OntologyAlphabetException e) {
				m.addLogMessage("[PRESTO-ERROR] ontology alphabet exception: " + e.getMessage());
				e.printStackTrace();
			} catch (UnsupportedLanguageException e) {
				m.addLogMessage("[PRESTO-ERROR] unfupported language exception: " + e.getMessage());
				e.printStackTrace();
			} catch (QuontoDatalogException e) {
				m.addLogMessage("[PRESTO-ERROR] quonto datalog exception: " + e.getMessage());
				e.printStackTrace();
			} catch (InterruptedException e) {
				m.addLogMessage("[PRESTO-ERROR] " + exceptionStopMessage + ": " + e.getMessage());
				e.printStackTrace();
			} catch (InclusionAssertionException e) {
				m.addLogMessage("[PRESTO-ERROR] " + exceptionStopMessage + ": " + e.getMessage());
				e.printStackTrace();
			}
			t = (System.currentTimeMillis() - t);
			if (done) {
				m.addLogMessage("[PRESTO-INIT] Done" + " ( " + t + " ms)");
			}
		} else{
			throw new MastroRuntimeException("Not a Mastro instance: " + mastro.getClass());
		}
	}


	/**
	 * Loads the TBox from an ontology file instead of Mastro and leaves mastro null. It never
	 * calls init(), so initialization happens lazily on the first reformulation call. Every parser
	 * failure, including OWL API exceptions, is rethrown wrapped in QueryReformulatorException.
	 */
	public QueryReformulator(String ontologyFileName) throws QueryReformulatorException {

		// The current milliseconds are appended, so a clock value of 12345 gives
		// reformulator_log_12345.log. Instances created at different milliseconds therefore get
		// different names.
		String logFile = "reformulator_log_";
		logFile += System.currentTimeMillis() + ".log";
		// Unlike the Mastro constructors, the factory here is the one DomainFactory.getFactory()
		// returns.
		this.df = DomainFactory.getFactory();
		this.stop = false;
		// No Mastro properties configure Presto here: the methods with containment cleaning must clean.
		Properties qc = new Properties();
		qc.setProperty(PropertiesConstants.QUERY_CONTAINMENT_CLEANING, "true");
		// A static call on Presto rather than on this instance. It runs before the ontology is
		// parsed, so it is done even if parsing then fails.
		Presto.configure(qc);
		List<String> rej = new LinkedList<>();
		List<String> app = new LinkedList<>();
		try {
			// If parsing throws, the constructor fails and no object exists, so tbox is never left
			// null on a returned instance.
			this.tbox = DLLiteAOwlFunctionalStyleParser.getTBox(df, ontologyFileName, logFile, null, rej, app);
		} catch (ParsingException e) {
			throw new QueryReformulatorException(e);
		} catch (IOException e) {
			throw new QueryReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QueryReformulatorException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QueryReformulatorException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QueryReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QueryReformulatorException(e);
		} catch (IdCParserException e) {
			throw new QueryReformulatorException(e);
		} catch (DCParserException e) {
			throw new QueryReformulatorException(e);
		} catch (ConstraintMalformedException e) {
			throw new QueryReformulatorException(e);
		} catch (OWLParserException e) {
			throw new QueryReformulatorException(e);
		} catch (OWLOntologyCreationException e) {
			throw new QueryReformulatorException(e);
		}
	}



	/** public init() explicitly initializing the reformulator
	 *
	 *
	 * @throws QuontoPrestoException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 * @throws QuontoDatalogException
	 * @throws InterruptedException
	 * @throws InclusionAssertionException
	 */
	public void init() throws QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, QuontoDatalogException, InterruptedException, InclusionAssertionException {
        // Runs before the inited check, so repeated calls each log this line.
        logger.info("Initializing the rewriter");
		// Makes init() idempotent: after one full run, later calls reuse the cached structures and
		// skip every stop check.
		if (this.inited) {
            return;
        }
		long t = System.currentTimeMillis();

		// Stop is checked before each of the three costly phases. Fields assigned by phases that
		// already finished stay set, but inited stays false, so a later init() recomputes them
		// all.
		if (this.stop) {
            throw new InterruptedException(exceptionStopMessage);
        }


		// TZ must exist before createMapViews, which takes it as an argument.
		this.TZ = new ZeroArgumentTBox(this.tbox);
		this.hm = Presto.createMapViews(this.df, this.tbox, this.TZ);

		if (this.stop) {
            throw new InterruptedException(exceptionStopMessage);
        }

		// Computed before getNotInISARoles, which reads it.
		this.tboxExpanded = this.tbox.getExpansion();

		if (this.stop) {
            throw new InterruptedException(exceptionStopMessage);
        }

		this.set = Presto.getNotInISARoles(this.tboxExpanded);

		t = System.currentTimeMillis() - t;


		// Set only after all four fields are assigned, so lazy callers that find it true can pass
		// them to Presto.
		this.inited = true;

		// Only Mastro-backed instances report readiness; file-built ones skip this. The
		// one-argument constructor reaches this through its own init() call.
		if (this.mastro != null) {
            this.mastro.setReady();
        }
	}


	/**
	 * Core step that the public methods share: lazy init, SPARQL parsing against tbox, then one
	 * prestoAlgorithm run. InterruptedException, whether from init() or the stop check, reaches
	 * the caller unwrapped. Parser and Presto exceptions caught below are rethrown as
	 * QueryReformulatorException.
	 */
	public IDatalogProgram getPrestoDatalogReformulation(String sparql) throws QueryReformulatorException,
			QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
			QuontoDatalogException, InterruptedException, InclusionAssertionException {
		if (!this.inited) {
            init();
        }

		IUnionOfConjunctiveQueries ucq = null;
		try {
			// Parser failures of the declared types OntologyAlphabetException and
			// UnrecognizedTypeException arrive wrapped, not as those types.
			ucq = SparqlUCQParser.parseSparqlUCQ(this.df, this.tbox, sparql);
		} catch (OntologyAlphabetException e) {
			throw new QueryReformulatorException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QueryReformulatorException(e);
		} catch (SparqlUCQParserException | SparqlUCQLanguageException e) {
			throw new QueryReformulatorException(e);
		}
		// A null returned by the parser becomes an error whose message includes the query text.
		if (ucq == null) {
            throw new QueryReformulatorException("Cannot parse query: " + sparql);
        }

		IDatalogProgram dp = null;
		try {
			// Checked after parsing and before rewriting. No catch below handles
			// InterruptedException, so it leaves this method as thrown.
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			long t = System.currentTimeMillis();
			// Passes the cached init() results, which is why the lazy init() above must come
			// first.
			dp = Presto.prestoAlgorithm(this.df, this.tbox, this.tboxExpanded, ucq, this.TZ, this.hm, true, this.set);
			t = System.currentTimeMillis() - t;
		} catch (QuontoPrestoException e) {
			throw new QueryReformulatorException(e);
		} catch (QuontoDatalogException e) {
			throw new QueryReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QueryReformulatorException(e);
		}
		// A null program from Presto is reported as an error rather than returned.
		if (dp == null) {
            throw new QueryReformulatorException("Cannot compute the Presto reformulation");
        }

		return dp;
	}

	// input query as IUnionOfConjunctiveQueries
	private IDatalogProgram getPrestoDatalogReformulation(IUnionOfConjunctiveQueries ucq) throws QueryReformulatorException,
			QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
			QuontoDatalogException, InterruptedException, InclusionAssertionException {
		// Same flow as the String overload, minus parsing. The caller's query goes to Presto as
		// given, with no null check.
		if (!this.inited) {
            init();
        }

		IDatalogProgram dp = null;
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			long t = System.currentTimeMillis();
			dp = Presto.prestoAlgorithm(this.df, this.tbox, this.tboxExpanded, ucq, this.TZ, this.hm, true, this.set);
			t = System.currentTimeMillis() - t;
		} catch (QuontoPrestoException e) {
			throw new QueryReformulatorException(e);
		} catch (QuontoDatalogException e) {
			throw new QueryReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QueryReformulatorException(e);
		}
		if (dp == null) {
            throw new QueryReformulatorException("Cannot compute the Presto reformulation");
        }

		return dp;
	}

	/**
	 * Same flow as the String overload, but calls the prestoAlgorithm overload that also takes the
	 * block definitions and the contraction flag. ContractionException from that call is not
	 * caught here.
	 */
	private IDatalogProgram getPrestoDatalogReformulation(String sparql,List<BlockDefinition> bds,
			boolean contractionFlag) throws QueryReformulatorException,
			QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
			QuontoDatalogException, ContractionException, InterruptedException, InclusionAssertionException {
		if (!this.inited) {
            init();
        }

		IUnionOfConjunctiveQueries ucq = null;
		try {
			ucq = SparqlUCQParser.parseSparqlUCQ(this.df, this.tbox, sparql);
		} catch (OntologyAlphabetException e) {
			throw new QueryReformulatorException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QueryReformulatorException(e);
		} catch (SparqlUCQParserException | SparqlUCQLanguageException e) {
			throw new QueryReformulatorException(e);
		}
		if (ucq == null) {
            throw new QueryReformulatorException("Cannot parse query: " + sparql);
        }

		IDatalogProgram dp = null;
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			long t = System.currentTimeMillis();
			dp = Presto.prestoAlgorithm(this.df, this.tbox, this.tboxExpanded, ucq, this.TZ, this.hm, true, this.set, bds,contractionFlag);
			t = System.currentTimeMillis() - t;
		} catch (QuontoPrestoException e) {
			throw new QueryReformulatorException(e);
		} catch (QuontoDatalogException e) {
			throw new QueryReformulatorException(e);
		} catch (InclusionAssertionException e) {
			throw new QueryReformulatorException(e);
		}
		if (dp == null) {
            throw new QueryReformulatorException("Cannot compute the Presto reformulation");
        }

		return dp;
	}

	/**
	 *
	 * @param sparql String
	 * @return List<String>
	 * @throws QueryReformulatorException
	 * @throws QuontoPrestoException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 * @throws QuontoDatalogException
	 * @throws InclusionAssertionException
	 */
	public List<String> getPrestoDPReformulation(String sparql) throws QueryReformulatorException,
			QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
			QuontoDatalogException, InclusionAssertionException {
		IDatalogProgram dp = new DatalogProgram();
		try {
			// This method does not declare InterruptedException, so a stop or an interrupted
			// init() arrives as QueryReformulatorException.
			dp = getPrestoDatalogReformulation(sparql);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		List<String> s = new LinkedList<>();
		// The index advances inside the call. With getNumDR() equal to 3, rules 0, 1 and 2 are
		// read, i ends at 3 and the loop stops. The result lists the Datalog rules themselves, not
		// an unfolded UCQ.
		for (int i = 0; i < dp.getNumDR(); ) {
			try {
				s.add(dp.getRuleByIndex(i++).toString());
			} catch (QuontoDatalogException e) {
				throw new QueryReformulatorException(e);
			}
		}
		return s;
	}

	/**
	 *
	 * @param sparql String
	 * @return List<String> of DRs
	 * @throws QueryReformulatorException
	 * @throws QuontoPrestoException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 * @throws QuontoDatalogException
	 * @throws InclusionAssertionException
	 */
	public List<String> getPrestoUCQReformulation(String sparql) throws QueryReformulatorException,
			QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
			QuontoDatalogException, InclusionAssertionException {
		IDatalogProgram dp;
		try {
			// Parsing and rewriting are delegated, so parse errors and stops both surface as
			// QueryReformulatorException.
			dp = getPrestoDatalogReformulation(sparql);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		if (dp == null) {
            throw new QueryReformulatorException("Cannot compute the Presto reformulation");
        }
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			// Unfolds the Datalog program into a flat list of conjunctive-query rules. Containment
			// cleaning follows as a separate step on that list.
			List<IDatalogRule> rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			// The cleaned list replaces the unfolded one. Each remaining rule is rendered with
			// toString, in list order.
			rules = Presto.queryContainementCleaning(rules);
			List<String> ucqs = new LinkedList<>();
			for (IDatalogRule dr : rules) {
				ucqs.add(dr.toString());
			}
			return ucqs;
		} catch (QuontoDatalogException e) {
			throw new QueryReformulatorException(e);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
	}

	// input query as IUnionOfConjunctiveQueries
	// returning UCQ as IUnionOfConjunctiveQueries
	public IUnionOfConjunctiveQueries getPrestoUCQReformulation(IUnionOfConjunctiveQueries ucq) throws QueryReformulatorException,
			QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
			QuontoDatalogException, InclusionAssertionException {
		// Takes an already built query, so no parsing happens. Unlike the String variant, it
		// applies no containment cleaning.
		IDatalogProgram dp;
		try {
			dp = getPrestoDatalogReformulation(ucq);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		if (dp == null) {
            throw new QueryReformulatorException("Cannot compute the Presto reformulation");
        }

		IUnionOfConjunctiveQueries ucqRef = null;
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			List<IDatalogRule> rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			// Rules are loaded into a fresh program so getUCQ can rebuild them as a union. A null
			// result is reported as "not an UCQ".
			IDatalogProgram dp2 = new DatalogProgram();
			for (IDatalogRule dr : rules) {
                dp2.addRule(dr);
            }
			ucqRef = dp2.getUCQ(this.df);
		} catch (QuontoDatalogException e) {
			throw new QueryReformulatorException(e);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		if (ucqRef == null) {
            throw new QueryReformulatorException("The Presto reformulation is not an UCQ");
        }

		// copy the conjunctive queries into a new UCQ
		IUnionOfConjunctiveQueries newUcq = this.df.getNewUnionOfConjunctiveQueries();
		// The returned union is a new one made by df, filled with each conjunctive query of ucqRef
		// in iteration order.
		for (IConjunctiveQuery cq : ucqRef.getConjunctiveQueries()) {
            newUcq.addQuery(cq);
        }

		return newUcq;
	}

	/**
	 *
	 * @param sparql
	 * @return List<String> of DRs
	 * @throws QueryReformulatorException
	 * @throws QuontoPrestoException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 * @throws QuontoDatalogException
	 * @throws InclusionAssertionException
	 */
	public List<String> getPrestoUCQReformulationWithoutQueryContainmentCleaning(String sparql) throws QueryReformulatorException,
			QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
			QuontoDatalogException, InclusionAssertionException {
		// Same as getPrestoUCQReformulation(String), but stops after unfolding. Rules are returned
		// uncleaned, so only one stop check follows the Datalog step.
		IDatalogProgram dp;
		try {
			dp = getPrestoDatalogReformulation(sparql);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		if (dp == null) {
            throw new QueryReformulatorException("Cannot compute the Presto reformulation");
        }
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			List<IDatalogRule> rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
			List<String> ucqs = new LinkedList<>();
			for (IDatalogRule dr : rules) {
				ucqs.add(dr.toString());
			}
			return ucqs;
		} catch (QuontoDatalogException e) {
			throw new QueryReformulatorException(e);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
	}

	/**
	 * Full pipeline returning a union: lazy init, parse, Datalog rewriting, unfolding, containment
	 * cleaning, then a rebuild through getUCQ. init() is called here with InterruptedException
	 * wrapped, because this method does not declare it.
	 */
	public IUnionOfConjunctiveQueries getPrestoIUnionOfConjunctiveQueriesReformulation(String sparql) throws QueryReformulatorException,
			QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
			QuontoDatalogException, InclusionAssertionException {
		if (!this.inited) {
			try {
				init();
			} catch (InterruptedException e) {
				throw new QueryReformulatorException(e);
			}
		}
		IUnionOfConjunctiveQueries ucq = null;
		try {
			// The parsed ucq only serves the null check below; getPrestoDatalogReformulation
			// parses sparql again for the rewriting. Parse errors therefore surface before any
			// rewriting starts.
			ucq = SparqlUCQParser.parseSparqlUCQ(this.df, this.tbox, sparql);
		} catch (OntologyAlphabetException e) {
			throw new QueryReformulatorException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QueryReformulatorException(e);
		} catch (SparqlUCQParserException | SparqlUCQLanguageException e) {
			throw new QueryReformulatorException(e);
		}
		if (ucq == null) {
            throw new QueryReformulatorException("Cannot parse query: " + sparql);
        }

		long t = System.currentTimeMillis();

		IDatalogProgram dp;
		try {
			dp = getPrestoDatalogReformulation(sparql);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		if (dp == null) {
            throw new QueryReformulatorException("Cannot compute the Presto reformulation");
        }
		List<IDatalogRule> rules;
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			// Unlike the List-returning variants, a QuontoDatalogException from unfolding or
			// getUCQ is not wrapped here; it leaves the method as declared.
			rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			// Cleaning takes the unfolded rule list, so it must run after
			// getUCQfromDatalogWithoutCQInclusionCleaning.
			rules = Presto.queryContainementCleaning(rules);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		Iterator<IDatalogRule> it1 = rules.iterator();
		// Rules are loaded in cleaned order into a new program, from which getUCQ builds the
		// union. A null union is reported as an error.
		IDatalogProgram out = new DatalogProgram();
		while (it1.hasNext()) {
			IDatalogRule rule = it1.next();
			out.addRule(rule);
		}
		IUnionOfConjunctiveQueries iucq = out.getUCQ(this.df);
		t = (System.currentTimeMillis() - t);
		if (iucq == null) {
            throw new QueryReformulatorException("Cannot compute the Presto reformulation in UCQ");
        }
		return iucq;
	}


	/**
	 * Same pipeline as the one-argument version, but the Datalog step uses the given block
	 * definitions and contraction flag. ContractionException passes through unwrapped.
	 */
	public IUnionOfConjunctiveQueries getPrestoIUnionOfConjunctiveQueriesReformulation(String sparql,
			List<BlockDefinition> bds, boolean contractionFlag)
			throws QueryReformulatorException, QuontoPrestoException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, QuontoDatalogException,
			InclusionAssertionException, ContractionException {
		if (!this.inited) {
			try {
				init();
			} catch (InterruptedException e) {
				throw new QueryReformulatorException(e);
			}
		}
		IUnionOfConjunctiveQueries ucq = null;
		try {
			ucq = SparqlUCQParser.parseSparqlUCQ(this.df, this.tbox, sparql);
		} catch (OntologyAlphabetException e) {
			throw new QueryReformulatorException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QueryReformulatorException(e);
		} catch (SparqlUCQParserException | SparqlUCQLanguageException e) {
			throw new QueryReformulatorException(e);
		}
		if (ucq == null) {
            throw new QueryReformulatorException("Cannot parse query: " + sparql);
        }

		long t = System.currentTimeMillis();

		IDatalogProgram dp;
		try {
			// Goes through the private block-aware overload, which parses sparql again and runs
			// lazy init if needed.
			dp = getPrestoDatalogReformulation(sparql, bds, contractionFlag);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		if (dp == null) {
            throw new QueryReformulatorException("Cannot compute the Presto reformulation");
        }
		List<IDatalogRule> rules;
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			rules = Presto.queryContainementCleaning(rules);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		Iterator<IDatalogRule> it1 = rules.iterator();
		IDatalogProgram out = new DatalogProgram();
		while (it1.hasNext()) {
			IDatalogRule rule = it1.next();
			out.addRule(rule);
		}
		IUnionOfConjunctiveQueries iucq = out.getUCQ(this.df);
		t = (System.currentTimeMillis() - t);
		if (iucq == null) {
            throw new QueryReformulatorException("Cannot compute the Presto reformulation in UCQ");
        }
		return iucq;
	}



	/**
	 * Same pipeline as the one-argument version, plus progress and total time written to m's log.
	 * Parse errors, a null parse and a null program or union surface as unchecked
	 * MastroRuntimeException. Interruptions still become QueryReformulatorException.
	 */
	public IUnionOfConjunctiveQueries getPrestoIUnionOfConjunctiveQueriesReformulation(String sparql,
			IMastroOntologyAPI m) throws QueryReformulatorException, QuontoPrestoException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, QuontoDatalogException,
			InclusionAssertionException {
		if (!this.inited) {
			try {
				init();
			} catch (InterruptedException e) {
				throw new QueryReformulatorException(e);
			}
		}
		IUnionOfConjunctiveQueries ucq = null;
		try {
			m.addLogMessage("[PRESTO] Parsing SPARQL UCQ query...");
			// m is used only for its log. The query is parsed against this instance's tbox and
			// factory, not m's.
			ucq = SparqlUCQParser.parseSparqlUCQ(this.df, this.tbox, sparql);
		} catch (OntologyAlphabetException e) {
            throw new MastroRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
            throw new MastroRuntimeException(e);
		} catch (SparqlUCQParserException | SparqlUCQLanguageException e) {
            throw new MastroRuntimeException(e);
		}
		if (ucq == null) {
            throw new MastroRuntimeException("Cannot parse query: " + sparql);
        }
		m.addLogMessage("[PRESTO] Computing Presto rewriting in UCQ");


		// The timed span covers rewriting, unfolding, cleaning and building the union, but not the
		// first parse. A start of 2000 and an end of 2340 logs 340 ms.
		long t = System.currentTimeMillis();

		IDatalogProgram dp;
		try {
			dp = getPrestoDatalogReformulation(sparql);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		if (dp == null) {
            throw new MastroRuntimeException("Cannot compute the Presto reformulation");
        }
		List<IDatalogRule> rules;
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			rules = Presto.queryContainementCleaning(rules);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		Iterator<IDatalogRule> it1 = rules.iterator();
		IDatalogProgram out = new DatalogProgram();
		while (it1.hasNext()) {
			IDatalogRule rule = it1.next();
			out.addRule(rule);
		}
		IUnionOfConjunctiveQueries iucq = out.getUCQ(this.df);
		t = (System.currentTimeMillis() - t);
		// Written before the null check, so the elapsed time is logged even when the union is null
		// and an exception follows.
		m.addLogMessage("[PRESTO] Elapsed time Total UCQ " + t + " ms");
		if (iucq == null) {
            throw new MastroRuntimeException("Cannot compute the Presto reformulation in UCQ");
        }
		return iucq;
	}


	/**
	 * Like the logging variant, but passes m.getBlocks() as block definitions and always sets
	 * contraction to true. Here m supplies data as well as the log.
	 */
	public IUnionOfConjunctiveQueries getPrestoMapIUnionOfConjunctiveQueriesReformulation(String sparql,
																							  IMastroOntologyAPI m) throws QueryReformulatorException, QuontoPrestoException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, QuontoDatalogException,
			InclusionAssertionException, ContractionException {
		if (!this.inited) {
			try {
				init();
			} catch (InterruptedException e) {
				throw new QueryReformulatorException(e);
			}
		}
		IUnionOfConjunctiveQueries ucq = null;
		try {
			m.addLogMessage("[PRESTO] Parsing SPARQL UCQ query...");
			ucq = SparqlUCQParser.parseSparqlUCQ(this.df, this.tbox, sparql);
		} catch (OntologyAlphabetException e) {
			throw new MastroRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			throw new MastroRuntimeException(e);
		} catch (SparqlUCQParserException | SparqlUCQLanguageException e) {
			throw new MastroRuntimeException(e);
		}
		if (ucq == null) {
			throw new MastroRuntimeException("Cannot parse query: " + sparql);
		}
		m.addLogMessage("[PRESTO] Computing Presto rewriting in UCQ");


		long t = System.currentTimeMillis();

		IDatalogProgram dp;
		try {
			// Uses the block-aware private overload, so ContractionException from the rewriting
			// reaches the caller unwrapped.
			dp = getPrestoDatalogReformulation(sparql, m.getBlocks(),true);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		if (dp == null) {
			throw new MastroRuntimeException("Cannot compute the Presto reformulation");
		}

		List<IDatalogRule> rules;
		try {
			if (this.stop) {
				throw new InterruptedException(exceptionStopMessage);
			}
			rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		try {
			if (this.stop) {
				throw new InterruptedException(exceptionStopMessage);
			}
			rules = Presto.queryContainementCleaning(rules);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		Iterator<IDatalogRule> it1 = rules.iterator();
		IDatalogProgram out = new DatalogProgram();
		while (it1.hasNext()) {
			IDatalogRule rule = it1.next();
			out.addRule(rule);
		}
		IUnionOfConjunctiveQueries iucq = out.getUCQ(this.df);
		t = (System.currentTimeMillis() - t);
		m.addLogMessage("[PRESTO] Elapsed time Total UCQ " + t + " ms");
		if (iucq == null) {
			throw new MastroRuntimeException("Cannot compute the Presto reformulation in UCQ");
		}
		return iucq;
	}


	/**
	 * Same as getPrestoIUnionOfConjunctiveQueriesReformulation(String), minus the containment
	 * cleaning step. The union is built directly from the unfolded rules, after a single stop
	 * check.
	 */
	public IUnionOfConjunctiveQueries getPrestoIUnionOfConjunctiveQueriesReformulationWithoutQueryContainmentCleaning(String sparql)
			throws QueryReformulatorException, QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, QuontoDatalogException, InclusionAssertionException {
		if (!this.inited) {
			try {
				init();
			} catch (InterruptedException e) {
				throw new QueryReformulatorException(e);
			}
		}
		IUnionOfConjunctiveQueries ucq = null;
		try {
			ucq = SparqlUCQParser.parseSparqlUCQ(this.df, this.tbox, sparql);
		} catch (OntologyAlphabetException e) {
			throw new QueryReformulatorException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QueryReformulatorException(e);
		} catch (SparqlUCQParserException | SparqlUCQLanguageException e) {
			throw new QueryReformulatorException(e);
		}
		if (ucq == null) {
            throw new QueryReformulatorException("Cannot parse query: " + sparql);
        }

		long t = System.currentTimeMillis();

		IDatalogProgram dp;
		try {
			dp = getPrestoDatalogReformulation(sparql);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		if (dp == null) {
            throw new QueryReformulatorException("Cannot compute the Presto reformulation");
        }
		List<IDatalogRule> rules;
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		Iterator<IDatalogRule> it1 = rules.iterator();
		IDatalogProgram out = new DatalogProgram();
		while (it1.hasNext()) {
			IDatalogRule rule = it1.next();
			out.addRule(rule);
		}
		IUnionOfConjunctiveQueries iucq = out.getUCQ(this.df);
		t = (System.currentTimeMillis() - t);
		if (iucq == null) {
            throw new QueryReformulatorException("Cannot compute the Presto reformulation in UCQ");
        }
		return iucq;
	}

	/**
	 * Logging counterpart of the previous method. Parse and null-result failures are reported as
	 * MastroRuntimeException, as in the other variants that take m.
	 */
	public IUnionOfConjunctiveQueries getPrestoIUnionOfConjunctiveQueriesReformulationWithoutQueryContainmentCleaning(String sparql,
			IMastroOntologyAPI m) throws QueryReformulatorException, QuontoPrestoException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, QuontoDatalogException, InclusionAssertionException {
		if (!this.inited) {
			try {
				init();
			} catch (InterruptedException e) {
				throw new QueryReformulatorException(e);
			}
		}
		IUnionOfConjunctiveQueries ucq = null;
		try {
			m.addLogMessage("[PRESTO] Parsing SPARQL UCQ query...");
			ucq = SparqlUCQParser.parseSparqlUCQ(this.df, this.tbox, sparql);
		} catch (OntologyAlphabetException e) {
            throw new MastroRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
            throw new MastroRuntimeException(e);
		} catch (SparqlUCQParserException | SparqlUCQLanguageException e) {
            throw new MastroRuntimeException(e);
		}
		if (ucq == null) {
            throw new MastroRuntimeException("Cannot parse query: " + sparql);
        }
		m.addLogMessage("[PRESTO] Computing Presto rewriting in UCQ");

		long t = System.currentTimeMillis();

		IDatalogProgram dp;
		try {
			dp = getPrestoDatalogReformulation(sparql);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		if (dp == null) {
            throw new MastroRuntimeException("Cannot compute the Presto reformulation");
        }
		List<IDatalogRule> rules;
		try {
			if (this.stop) {
                throw new InterruptedException(exceptionStopMessage);
            }
			rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(dp);
		} catch (InterruptedException e) {
			throw new QueryReformulatorException(e);
		}
		Iterator<IDatalogRule> it1 = rules.iterator();
		IDatalogProgram out = new DatalogProgram();
		while (it1.hasNext()) {
			IDatalogRule rule = it1.next();
			out.addRule(rule);
		}
		IUnionOfConjunctiveQueries iucq = out.getUCQ(this.df);
		t = (System.currentTimeMillis() - t);
		// Logged before the null check, so it appears even when building the union fails.
		m.addLogMessage("[PRESTO] Elapsed time Total UCQ " + t + " ms");
		if (iucq == null) {
            throw new MastroRuntimeException("Cannot compute the Presto reformulation in UCQ");
        }
		return iucq;
	}
}
