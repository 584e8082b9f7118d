/*
 * Checks whether the data behind a Mastro reasoner's ontology breaks any TBox constraint, on its
 * own thread once start is called. run walks negative inclusions, functionality assertions, denial
 * constraints and identification constraints in that order, skipping any category excluded by the
 * properties read at construction. For each assertion, performCheck reformulates its
 * consistency-check query, contracts it and evaluates it over the mapped ABox; any returned row
 * means the assertion is violated. Per-assertion outcomes go to the log list and, when enabled,
 * violating rows go to the witness list. Callers poll getState, getProgress and resultAvailable,
 * and read isConsistent only after a run that reached a verdict.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.obda.OBDAConsistencyCheckThread;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.reformulation.QueryReformulatorException;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

public class MastroConsistencyCheckThread
implements OBDAConsistencyCheckThread,
Runnable {

	/**
	 * Must be a MastroOntologyAPI, which supplies the properties, reformulator, domain factory,
	 * blocks, ontology and the shared log sink used throughout.
	 */
	private MastroOntologyAPI reasoner;
	/**
	 * Set to true only when run reaches a verdict, either at the end or on an early exit after a
	 * violation; an interrupted run leaves it false.
	 */
	private volatile boolean hasRun;
	private volatile boolean result;
	/**
	 * Set by stop() from another thread and tested by run before each assertion, so an assertion
	 * already being checked still finishes.
	 */
	private volatile boolean stop;
	/**
	 * Total over all four constraint categories, including excluded ones and skipped value-set
	 * inclusions, so getProgress counts those as never checked.
	 */
	private int numberOfConstraints;
	private int numberOfConstraintsChecked;
	/**
	 * Each entry reads "millis // verdict // formatted axiom // ID" and is appended by addLogLine
	 * once per checked assertion.
	 */
	private List<String> log;
	/**
	 * One entry per violated assertion: the computeID string followed by "#"-prefixed witness
	 * rows, parsed back by getWitnessesByAssertion.
	 */
	private List<String> witnessLines;
	// 0 = pending, 1 = running, 2 = done, 3 = interrupted
	private volatile int state;
	private boolean logWitness;
	/**
	 * Cap on witness rows per assertion; the default of 0 still records one row because the cap is
	 * tested after counting.
	 */
	private int logWitnessLimit;
	private boolean excludeId;
	private boolean excludeFunct;
	private boolean excludeNic;
	private boolean excludeDenial;
	/**
	 * When true, run stops at the first violated assertion and reports the ontology as
	 * inconsistent.
	 */
	private boolean stopOnInconsistency;

	/**
	 * Rejects null or non-Mastro reasoners first, then reads the check options once, so they stay
	 * fixed for the life of this object.
	 */
	public MastroConsistencyCheckThread(OBDAReasoner reas) {
		if (reas == null)
			throw new MastroRuntimeException("Reasoner cannot be null");
		if (!(reas instanceof MastroOntologyAPI))
			throw new MastroRuntimeException("This consistency check thread " +
					"can only be associated to a Mastro OBDA reasoner");
		this.reasoner = (MastroOntologyAPI)reas;
		this.hasRun = false;
		this.result = false;
		this.stop = false;
		this.state = READY;
		log = new LinkedList<String>();
		witnessLines = new LinkedList<String>();
		loadProperties();
	}

	/**
	 * Each option is read in its own try block, so one bad value only logs a message and leaves
	 * that option at its default (false, or 0 for the limit); the boolean options accept exactly
	 * "true" or "false".
	 */
	private void loadProperties() {
		Properties prop = reasoner.getProperties();
		if (prop != null) {
			String witnessValue = prop.getProperty("consistency.check.log.witness");
			String witnessLimitValue = prop.getProperty("consistency.check.log.witness.limit");
			String excludeValue = prop.getProperty("consistency.check.exclude");
			String stopValue = prop.getProperty("consistency.check.stop.on.inconsistency");
			try {
				if (witnessValue != null)
					if (witnessValue.equals("true")) 
						logWitness = true;
					else if (witnessValue.equals("false"))
						logWitness = false;
					else
						reasoner.addLogMessage("[WARNING] cannot recognize value \""+witnessValue+"\" for property \"consistency.check.log.witness\" (using default: false)");
			} catch (Throwable e) {
				reasoner.addLogMessage("[ERROR] loading property \"consistency.check.log.witness\"");
			}
			try {
				if (witnessLimitValue != null)
					this.logWitnessLimit = Integer.parseInt(witnessLimitValue);
			} catch (Throwable e) {
				reasoner.addLogMessage("[ERROR] loading property \"consistency.check.log.witness.limit\": cannot convert to integer");
			}
			try {
				if (excludeValue != null) {
					// Comma-separated tokens with whitespace trimmed; for example "id, nic"
					// excludes identification constraints and negative inclusions, and unknown
					// tokens are ignored.
					String vals[] = excludeValue.split(",");
					for (String s: vals) {
						s = s.trim();
						if (s.equals("id"))
							excludeId = true;
						if (s.equals("denial"))
							excludeDenial = true;
						if (s.equals("nic"))
							excludeNic = true;
						if (s.equals("funct"))
							excludeFunct = true;
					}
				}
			} catch (Throwable e) {
				reasoner.addLogMessage("[ERROR] loading property \"consistency.check.exclude\": cannot convert to integer");
			}
			try {
				if (stopValue != null)
					if (stopValue.equals("true")) 
						stopOnInconsistency = true;
					else if (stopValue.equals("false"))
						stopOnInconsistency = false;
					else
						reasoner.addLogMessage("[WARNING] cannot recognize value \""+stopValue+"\" for property \"consistency.check.stop.on.inconsistency\" (using default: false)");
			} catch (Throwable e) {
				reasoner.addLogMessage("[ERROR] loading property \"consistency.check.exclude\": cannot convert to integer");
			}
		} else
			reasoner.addLogMessage("[WARNING][CC] no properties found: working with defaults");
	}

	@Override
	public int getProgress() {
		// With no constraints there is nothing left to check, so report complete instead of
		// dividing by zero.
		if (numberOfConstraints == 0) return 100;
		// Integer percentage rounded down; for example 3 of 8 checked gives 300/8 = 37.
		return (100 * numberOfConstraintsChecked) / numberOfConstraints;
	}

	@Override
	public boolean isConsistent() {
		// Only a run that reached a verdict sets hasRun; before that, or after an interruption,
		// this throws.
		if (hasRun)
			return result;
		throw new MastroRuntimeException("Consistency check has not been run"
				+ "yet ");
	}

	@Override
	public synchronized void stop() {
		reasoner.addLogMessage("[MASTRO] Consistency check interrupted by user: result not available");
		stop = true;
		state = INTERRUPTED;
	}

	@Override
	public boolean resultAvailable() {
		return hasRun;
	}

	@Override
	public boolean interrupted() {
		return stop;
	}

	private void addLogLine(String ass, long time,
			boolean cons, String id) {
		// Produces for example "120 // false // <axiom> // ID_42", which is both echoed to the
		// reasoner's log and kept in the log list.
		String d = new StringBuilder().append(time).append(" // ").append(cons).
				append(" // ").append(ass).append(" // ").append(id).toString();
		reasoner.addLogMessage("[MASTRO] Consistency check log: "+d);
		log.add(d);
	}

	@Override
	public List<String> getLog() {
		return log;
	}

	@Override
	public List<String> getWitnesses() {
		return witnessLines;
	}

	@Override
	public String getWitnessesByAssertion(String id) {
		for (String s: witnessLines)
			if (s.indexOf("#") != -1) {
				String testId = s.substring(0, s.indexOf("#"));
				if (id.equals(testId))
					return s.substring(s.indexOf("#")+1);
			}
		return "No witness found";
	}

	private boolean randomResult() {
		Random r = new Random();
		int val = r.nextInt(100)+1;
		if (val >= 30)
			return true;
		else
			return false;
	}

	/**
	 * Built from the assertion's hashCode and used only to tag log messages; log and witness
	 * entries use computeID instead.
	 */
	private String getCCAssertionID(ITBoxAssertion ass) {
		return new StringBuilder("CC_ID_").append(ass.hashCode()).toString();
	}

	/**
	 * Returns true when the assertion holds on the data. Assertions that take no part in the check
	 * count as satisfied and a malformed constraint query counts as violated; otherwise the
	 * reformulated and contracted query is evaluated, and any row means a violation.
	 */
	private boolean performCheck(ITBoxAssertion ass) {
		String assId = getCCAssertionID(ass);
		if (ass.concursInConsistencyCheck()) {
			IUnionOfConjunctiveQueries ucq = null;
			try {
				ucq = ass.getConsistencyCheckUcq();
			} catch (ConstraintMalformedException e) {
				reasoner.addLogMessage("[" + assId + "]" + "[ERROR] " 
						+ e.getMessage());
				e.printStackTrace();
			}
			if (ucq != null) {
				// A boolean query has no answer columns, so it gets head variables, which makes
				// violating rows readable as witnesses.
				if (ucq.isBoolean())
					ucq = this.unbooleanize(ucq);
				IUnionOfConjunctiveQueries rew = null;
				NewJdbcGeneralMappedEvaluationResult result = null;
				try {
					// Each reformulation failure is logged and leaves rew null, which ends below
					// in the "Result set was null!" exception.
					rew = reasoner.getReformulator().getPrestoUCQReformulation(ucq);
					reasoner.addLogMessage("[" + assId + "]" + "[INFO] Expansion size " + rew.getConjunctiveQueries().size());
				} catch (QueryReformulatorException e) {
					reasoner.addLogMessage("[" + assId + "]" + "[ERROR] "
							+ e.getMessage());
					e.printStackTrace();
				} catch (QuontoPrestoException e) {
					reasoner.addLogMessage("[" + assId + "]" + "[ERROR] "
							+ e.getMessage());
					e.printStackTrace();
				} catch (UnrecognizedTypeException e) {
					reasoner.addLogMessage("[" + assId + "]" + "[ERROR] "
							+ e.getMessage());
					e.printStackTrace();
				} catch (OntologyAlphabetException e) {
					reasoner.addLogMessage("[" + assId + "]" + "[ERROR] "
							+ e.getMessage());
					e.printStackTrace();
				} catch (UnsupportedLanguageException e) {
					reasoner.addLogMessage("[" + assId + "]" + "[ERROR] "
							+ e.getMessage());
					e.printStackTrace();
				} catch (QuontoDatalogException e) {
					reasoner.addLogMessage("[" + assId + "]" + "[ERROR] "
							+ e.getMessage());
					e.printStackTrace();
				} catch (InclusionAssertionException e) {
					reasoner.addLogMessage("[" + assId + "]" + "[ERROR] " 
							+ e.getMessage());
					e.printStackTrace();
				}
				if (rew != null) {
					IUnionOfConjunctiveQueries contracted = 
							reasoner.getDomainFactory().getNewUnionOfConjunctiveQueries();
					// Each reformulated query is contracted against the reasoner's blocks; a
					// contraction failure aborts the whole check with an unchecked exception.
					for (IConjunctiveQuery cq: rew.getConjunctiveQueries()) {
						try {
							this.reasoner.addLogMessage("[MASTRO][" + assId 
									+ "][CONTRACTION] contracting: " + cq);
							IConjunctiveQuery newCq = Contraction.contract(
									this.reasoner.getDomainFactory(), cq, 
									this.reasoner.getBlocks());
							this.reasoner.addLogMessage("[MASTRO][" + assId 
									+ "][CONTRACTION] obtained: " + newCq);
							contracted.addQuery(newCq);
						} catch (ContractionException e) {
							throw new OBDAReasonerRuntimeException(e);
						}
					}
					IABox abox = reasoner.getOntology().getAbox();
					// Evaluation with contraction is only available on the GAV mapping ABox, so
					// any other ABox type is rejected.
					if (!(abox instanceof NewGAVMappingABox))
						throw new MastroRuntimeException("Wrong abox type: " +
								"found " + abox.getClass() + " was expecting " +
								"NewGAVMappingABox");
					NewGAVMappingABox gmabox = (NewGAVMappingABox)abox;
					this.reasoner.addLogMessage("[MASTRO][" + assId +
							"] Unfolding started...");
					this.reasoner.addLogMessage("[MASTRO][" + assId + 
							"] Estimates unfolding size: " + 
							gmabox.getEstimatedUnfolderSize(contracted));
					
					IEvaluationResult r = null;
					long t = System.currentTimeMillis();
					try {
						// An evaluation failure is logged and leaves r null, which fails the type
						// test below and throws.
						r = gmabox.evaluateWithContraction(contracted);
					} catch (UnrecognizedTypeException e) {
						reasoner.addLogMessage("[" + assId + "]" + "[ERROR] "
								+ e.getMessage());
						e.printStackTrace();
					} catch (OntologyAlphabetException e) {
						reasoner.addLogMessage("[" + assId + "]" + "[ERROR] "
								+ e.getMessage());
						e.printStackTrace();
					} catch (DataLevelConfigurationException e) {
						reasoner.addLogMessage("[" + assId + "]" + "[ERROR] "
								+ e.getMessage());
						e.printStackTrace();
					} catch (DataLevelSQLError e) {
						reasoner.addLogMessage("[" + assId + "]" + "[ERROR] "
								+ e.getMessage());
						e.printStackTrace();
					} catch (InterruptedException e) {
						reasoner.addLogMessage("[" + assId + "]" + "[ERROR] "
								+ e.getMessage());
						e.printStackTrace();
					}
					if (r instanceof NewJdbcGeneralMappedEvaluationResult)
						result = (NewJdbcGeneralMappedEvaluationResult)r;
					else
						throw new MastroRuntimeException("Courious!... A wrong result set type");
				}
				
				if (result != null) {
					try {
						boolean cons = true;
						int count = 0;
						String witnessLine = this.computeID(ass);
						// The first row already proves a violation; further rows are read only to
						// collect witnesses.
						while (result.nextRow()) {
							cons = false;
							if (logWitness) {
								count++;
								String line = "";
								line += result.getConstantFromColumn(1);
								// Columns are 1-based, one per head term of the reformulation; for
								// example a two-term head gives "a, b".
								for (int i = 2; i <= rew.getHead().size(); i++)
									line += ", " + result.getConstantFromColumn(i);
								this.reasoner.addLogMessage("[" + assId
										+ "][WITNESS][" + count + "] " + line);
								// Quotes are removed and rows are joined with "#", the separator
								// getWitnessesByAssertion splits on.
								witnessLine += "#" + line.replace("'", "");
								// Tested after counting, so at least one row is recorded; with a
								// limit of 2, rows 1 and 2 are kept.
								if (count >= this.logWitnessLimit)
									break;
							} else
								break;
						}
						if (!cons)
							this.witnessLines.add(witnessLine);
						return cons;
					} catch (OntologyAlphabetException e) {
						reasoner.addLogMessage("[" + assId + "]" + "[ERROR] "
								+ e.getMessage());
						e.printStackTrace();
					}
				} else
					throw new MastroRuntimeException("Result set was null!");
			} else
				return false;
		} else
			return true;
		// Reached only when reading the result rows fails; the assertion is then reported as
		// violated.
		return false;
	}
	
	// Every conjunctive query gets in its head the non-anonymous variables found in all of them.
	private IUnionOfConjunctiveQueries unbooleanize(IUnionOfConjunctiveQueries ucq) {
		IUnionOfConjunctiveQueries newUcq = 
				this.reasoner.getDomainFactory().getNewUnionOfConjunctiveQueries();
		Set<ITerm> common = null;
		for (IConjunctiveQuery cq: ucq.getConjunctiveQueries()) {
			Set<ITerm> terms = new HashSet<ITerm>();
			List<IAtom> atoms = cq.getConjunctedAtoms();
			for (IAtom atom: atoms) {
				Collection<ITerm> tms = atom.getTermCollection();
				for (ITerm t: tms) {
					if (t instanceof Variable) {
						Variable v = (Variable)t;
						if (!v.getName().startsWith("_"))
							if (!terms.contains(t))
								terms.add(t);
					}
				}
			}
			// The first query's variable set seeds the intersection and each later query narrows
			// it; for example {x,y} and {y,z} leave {y}.
			if (common == null)
				common = terms;
			else
				common.retainAll(terms);
		}
		for (IConjunctiveQuery cq: ucq.getConjunctiveQueries()) {
			cq.addHeadTerms(common);
			newUcq.addQuery(cq);
		}
		if (common != null)
			return newUcq;
		return ucq;
	}

	@Override
	public void run() {
		state = RUNNING;
		reasoner.addLogMessage("[MASTRO] Consistency check started");
		try {
			boolean locResult = true;
			ITBox tbox = reasoner.getOntology().getTbox();
			InclusionAssertion[] nics = tbox.getNegativeInclusion();
			FunctionalityAssertion[] functs = tbox.getFunctionalityAssertions();
			Set<DenialConstraint> denials = tbox.getDenialConstraintAssertions();
			Set<IIdConstraint> ids = tbox.getIdentificationConstraintAssertions();
			this.numberOfConstraints = nics.length + functs.length + denials.
					size() + ids.size();
			this.numberOfConstraintsChecked = 0;
			/*************************** NIC ******************************/
			if (!this.excludeNic)
				for (InclusionAssertion ass: nics) {
					// Inclusions into a value set are skipped before the stop test and never
					// counted as checked.
					if (ass.getIncluded() instanceof AtomicValueSet)
						continue;
					if (stop) return;
					long t = System.currentTimeMillis();
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [NIC]: " + ass);
					boolean res = performCheck(ass);
				
					t = System.currentTimeMillis() - t;
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [NIC] DONE: " + t +
							" ms");
					String vid = this.computeID(ass);
					addLogLine(HTMLFormatter.formatConsistencyCheckAxiom(ass), t, res, vid);
					this.numberOfConstraintsChecked++;
					// A single violation makes the whole ontology inconsistent.
					locResult = locResult && res;
					// On early exit the verdict and hasRun are written before FINISHED, so a
					// caller that sees FINISHED can read the result.
					if (this.stopOnInconsistency && !res) {
						reasoner.addLogMessage("[MASTRO] Done (result: ontology is " +
								(locResult ? "consistent" : "not consistent") + ")");
						hasRun = true;
						result = locResult;
						state = FINISHED;
						return;
					}
				}
			/***************************** FNCT *************************/
			if (!this.excludeFunct)
				for (FunctionalityAssertion ass: functs) {
					if (stop) return;
					long t = System.currentTimeMillis();
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [FUNCT]: " + ass);
					boolean res = performCheck(ass);
					t = System.currentTimeMillis() - t;
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [FUNCT] DONE: " + t +
							" ms");
					String vid = this.computeID(ass);
					addLogLine(HTMLFormatter.formatConsistencyCheckAxiom(ass), t, res, vid);

					this.numberOfConstraintsChecked++;
					locResult = locResult && res;
					if (this.stopOnInconsistency && !res) {
						reasoner.addLogMessage("[MASTRO] Done (result: ontology is " +
								(locResult ? "consistent" : "not consistent") + ")");
						hasRun = true;
						result = locResult;
						state = FINISHED;
						return;
					}
				}
			/**************************** DENIAL ************************/
			if (!this.excludeDenial)
				for (DenialConstraint ass: denials) {
					if (stop) return;
					long t = System.currentTimeMillis();
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [DENIAL]: " + ass);
					boolean res = performCheck(ass);
								
					t = System.currentTimeMillis() - t;
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [DENIAL] DONE: " + t +
							" ms");
					String vid = this.computeID(ass);
					addLogLine(HTMLFormatter.formatConsistencyCheckAxiom(ass), t, res, vid);
					this.numberOfConstraintsChecked++;
					locResult = locResult && res;
					if (this.stopOnInconsistency && !res) {
						reasoner.addLogMessage("[MASTRO] Done (result: ontology is " +
								(locResult ? "consistent" : "not consistent") + ")");
						hasRun = true;
						result = locResult;
						state = FINISHED;
						return;
					}
				}
			/************************* ID CONSTRAINT ********************/
			if (!this.excludeId)
				for (IIdConstraint ass: ids) {
					if (stop) return;
					long t = System.currentTimeMillis();
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [IDC]: " + ass);
					boolean res = performCheck(ass);
					t = System.currentTimeMillis() - t;
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [IDC] DONE: " + t +
							" ms");
					String vid = this.computeID(ass);
					addLogLine(HTMLFormatter.formatConsistencyCheckAxiom(ass), t, res, vid);
					this.numberOfConstraintsChecked++;
					locResult = locResult && res;
					if (this.stopOnInconsistency && !res) {
						reasoner.addLogMessage("[MASTRO] Done (result: ontology is " +
								(locResult ? "consistent" : "not consistent") + ")");
						hasRun = true;
						result = locResult;
						state = FINISHED;
						return;
					}
				}
			reasoner.addLogMessage("[MASTRO] Done (result: ontology is " +
					(locResult ? "consistent" : "not consistent") + ")");
			hasRun = true;
			result = locResult;
		} catch (OutOfMemoryError e) {
			throw new MastroRuntimeException(e);
		}
		// Locked together with stop() so that an interrupt racing with the end of the run keeps
		// INTERRUPTED instead of being replaced by FINISHED.
		synchronized (this) {
			if (!stop)
				state = FINISHED;
		}
	}

	private String computeID(ITBoxAssertion ass) {
		// Derives the ID from the assertion's text, so assertions that print the same get the same
		// ID; a negative hash is flipped, so -15 gives "ID_15".
		int hc = ass.toString().hashCode();
		if (hc < 0)
			hc = hc * (-1);
		return new StringBuilder("ID_").append(hc).toString();
	}

	@Override
	public int getState() {
		return this.state;
	}

	@Override
	public void start() {
		// Runs run() on a new thread and returns at once; progress and results are then read
		// through the polling methods.
		new Thread(this).start();
	}
}
