/*
 * Checks whether the ontology's data is consistent by running each TBox constraint's
 * consistency-check query over the mapped sources; a constraint holds when that query returns no
 * rows. The constructor reads the configuration properties, and start() runs run() on a new
 * thread. run() walks negative inclusions, functionalities, denials and identification constraints
 * in that order, calling performCheck for each one. performCheck reformulates the query, unfolds
 * it to SQL, processes it and scans the rows for witnesses. Callers poll the volatile fields
 * hasRun, result, stop and state, and the two counters behind getProgress, while the thread runs;
 * isConsistent works only once hasRun is true.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.obda.OBDAConsistencyCheckThread;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

public class PropertiesMastroConsistencyCheckThread implements OBDAConsistencyCheckThread, Runnable {

	private PropertiesMastroOntologyAPI reasoner;
	/**
	 * Becomes true only when run finishes every group or halts at the first violation under
	 * stopOnInconsistency; a user stop leaves it false.
	 */
	private volatile boolean hasRun;
	private volatile boolean result;
	private volatile boolean stop;
	/**
	 * Total of all four constraint groups, counted before any exclusion or skipping; it is the
	 * divisor in getProgress.
	 */
	private int numberOfConstraints;
	private int numberOfConstraintsChecked;
	/**
	 * Entries have the form "time // consistent // formatted axiom // ID", as built by addLogLine.
	 */
	private List<String> log;
	/**
	 * Each entry is "ID_n#row#row...": the computeID of a violated assertion followed by its
	 * witness rows.
	 */
	private List<String> witnessLines;
	private volatile int state; // 0=NEW >> 1=RUNNING >> 2=DONE, 3=INTERRUPTED
	
	private boolean logWitness;
	/**
	 * Defaults to 0. The limit is tested after the count is incremented, so a value of 0 or 1
	 * keeps one witness row; for example, 3 keeps three.
	 */
	private int logWitnessLimit;
	/**
	 * All of these default to false and are set only by loadProperties.
	 */
	private boolean excludeId, excludeFunct, excludeNic, excludeDenial, stopOnInconsistency;
	
	/**
	 * Requires a non-null PropertiesMastroOntologyAPI. The properties are read here, once, so
	 * later changes to them do not affect this instance.
	 */
	public PropertiesMastroConsistencyCheckThread(OBDAReasoner reas) {
		if (reas == null) {
			throw new MastroRuntimeException("Reasoner cannot be null");
		}
		if (!(reas instanceof PropertiesMastroOntologyAPI)) {
			throw new MastroRuntimeException("This consistency check thread can only be associated to a Mastro OBDA reasoner");
		}
		this.reasoner = (PropertiesMastroOntologyAPI)reas;
		this.hasRun = false;
		this.result = false;
		this.stop = false;
		this.state = 0;
		this.log = new LinkedList<String>();
		this.witnessLines = new LinkedList<String>();
		loadProperties();
	}

	/**
	 * Each property is parsed in its own try block, so one bad value leaves the others intact. Any
	 * value other than "true" or "false" only logs a warning and keeps the field's current value;
	 * a non-integer limit keeps 0.
	 */
	private void loadProperties() {
		
		Properties prop = reasoner.getProperties();
		if (prop != null) {
			String logWitnessProp = prop.getProperty("consistency.check.log.witness");
			String logWitnessLimitProp = prop.getProperty("consistency.check.log.witness.limit");
			String excludeProp = prop.getProperty("consistency.check.exclude");
			String stopOnInconsistencyProp = prop.getProperty("consistency.check.stop.on.inconsistency");

			try {
				if (logWitnessProp != null) {
					if (logWitnessProp.equals("true")) {
						logWitness = true;
					}
					else if (logWitnessProp.equals("false")) {
						logWitness = false;
					}
					else {
						reasoner.addLogMessage("[WARNING] cannot recognize value \""+logWitnessProp+"\" for property \"consistency.check.log.witness\" (using default: false)");
					}
				}
			}
			catch (Throwable e) {
				reasoner.addLogMessage("[ERROR] loading property \"consistency.check.log.witness\"");
			}

			try {
				if (logWitnessLimitProp != null) {
					logWitnessLimit = Integer.parseInt(logWitnessLimitProp);
				}
			}
			catch (Throwable e) {
				reasoner.addLogMessage("[ERROR] loading property \"consistency.check.log.witness.limit\": cannot convert to integer");
			}

			try {
				if (excludeProp != null) {
					// Takes a comma-separated list whose items are trimmed and matched
					// case-sensitively. For example, "id, nic" sets excludeId and excludeNic;
					// unknown items are ignored.
					String[] split = excludeProp.split(",");
					for (String s : split) {
						s = s.trim();
						if (s.equals("id")) {
							excludeId = true;
						}
						if (s.equals("denial")) {
							excludeDenial = true;
						}
						if (s.equals("nic")) {
							excludeNic = true;
						}
						if (s.equals("funct")) {
							excludeFunct = true;
						}
					}
				}
			}
			catch (Throwable e) {
				reasoner.addLogMessage("[ERROR] loading property \"consistency.check.exclude\": cannot convert to integer");
			}
			try {
				if (stopOnInconsistencyProp != null) {
					if (stopOnInconsistencyProp.equals("true")) {
						stopOnInconsistency = true;
					}
					else if (stopOnInconsistencyProp.equals("false")) {
						stopOnInconsistency = false;
					}
					else {
						reasoner.addLogMessage("[WARNING] cannot recognize value \""+stopOnInconsistencyProp+"\" for property \"consistency.check.stop.on.inconsistency\" (using default: false)");
					}
				}
			}
			catch (Throwable e) {
				reasoner.addLogMessage("[ERROR] loading property \"consistency.check.exclude\": cannot convert to integer");
			}
			
			
			
		}
		else {
			reasoner.addLogMessage("[WARNING][CC] no properties found: working with defaults");
		}
		
	}

	@Override
	public int getProgress() {
		// With no constraints, progress is reported as complete, which also avoids a division by
		// zero.
		if (numberOfConstraints == 0) {
			return 100;
		}
		// Integer percentage: 7 checked out of 20 gives 700/20 = 35. The divisor includes excluded
		// groups and skipped value-set inclusions, so with exclusions the final value stays below
		// 100.
		return (100*numberOfConstraintsChecked)/numberOfConstraints;
	}

	@Override
	public boolean isConsistent() {
		if (hasRun) {
			return result;
		}
		throw new MastroRuntimeException("Consistency check has not been runyet ");
	}

	@Override
	public void stop() {
		reasoner.addLogMessage("[MASTRO] Consistency check interrupted by user: result not available");
		stop = true;
		state = 3;
	}
	
	@Override
	public boolean resultAvailable() {
		return hasRun;
	}
	
	@Override
	public boolean interrupted() {
		return stop;
	}
	
	/**
	 * Sends the line to the reasoner log and also keeps it in the list returned by getLog.
	 */
	private void addLogLine(String ass, long time, boolean cons, String id) {
		String d = time+" // "+cons+" // "+ass+" // "+id;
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
		for (String s : witnessLines) {
			if (s.indexOf("#") != -1) {
				String testId = s.substring(0, s.indexOf("#"));
				if (id.equals(testId)) {
					return s.substring(s.indexOf("#")+1);
				}
			}
		}
		return "No witness found";
	}
	
	
	@SuppressWarnings("unused")
	private boolean randomResult() {
		Random r = new Random();
		int val = r.nextInt(100)+1;
		if (val >= 30) {
			return true;
		}
		return false; 
	}
	
	/**
	 * Based on the assertion's hashCode rather than its text; used only to tag the log messages of
	 * one check.
	 */
	private String getCCAssertionID(ITBoxAssertion ass) {
		return "CC_ID_"+ass.hashCode();
	}
	
	/**
	 * Returns true when the assertion holds or does not take part in the check. It returns false
	 * when the query cannot be built, rows exist, or reading rows fails. It throws when no result
	 * set is produced or unfolding fails.
	 */
	private boolean performCheck(ITBoxAssertion ass) {
		
		String assId = getCCAssertionID(ass);
		
		if (!ass.concursInConsistencyCheck()) {
			return true;
		}
		
		IUnionOfConjunctiveQueries ucq = null;
		IUnionOfConjunctiveQueries originalUcq = null;
		try {
			ucq = ass.getConsistencyCheckUcq();
		} catch (ConstraintMalformedException e) {
			reasoner.addLogMessage("["+assId+"][ERROR] "+e.getMessage());
			e.printStackTrace();
		}
		if (ucq == null) {
			return false;
		}
		// A boolean query gets head variables here, so each returned row has columns that can be
		// printed as a witness.
		if (ucq.isBoolean()) {
			ucq = unbooleanize(ucq);
		}
		originalUcq = ucq;
		IUnionOfConjunctiveQueries rewritten = null;
		NewJdbcGeneralMappedEvaluationResult result = null;
		try {
			// If reformulation fails, rewritten stays null and result is never set, so the check
			// ends in the "Result set was null!" exception.
			rewritten = reasoner.getIQueryReformulator().reformulate(ucq);
			reasoner.addLogMessage("["+assId+"][INFO] Expansion size "+rewritten.getConjunctiveQueries().size());
		} catch (QuOntoReformulatorException e) {
			reasoner.addLogMessage("["+assId+"][ERROR] "+e.getMessage());
			e.printStackTrace();
		} catch (InterruptedException e) {
			reasoner.addLogMessage("["+assId+"][ERROR] "+e.getMessage());
			e.printStackTrace();
		}
		
		if (rewritten != null) {
			
			// Only with this reformulator and processor pair does the unfolder receive a
			// block-definition UCQ, computed from the unrewritten query, before unfold is called.
			if (reasoner.getIQueryReformulator() instanceof PrestoMapQueryReformulator && reasoner.getIUnfolderProcessor() instanceof QueryMappingRewriter) {
				try {
					reasoner.getIQueryUnfolder().setUCQForAutomaticBlockCreation(reasoner.getIQueryReformulator().computeUCQForBlockDefinition(originalUcq));
				} catch (QuOntoReformulatorException e) {
					throw new OBDAReasonerRuntimeException(e);
				} catch (InterruptedException e) {
					throw new OBDAReasonerRuntimeException(e);
				}
			}
			
			reasoner.addLogMessage("[MASTRO]["+assId+"] Unfolding and contraction started...");
			reasoner.addLogMessage("[MASTRO]["+assId+"] Estimates unfolding size: "+reasoner.getIQueryUnfolder().getEstimatedUnfolderSize(ucq));
			List<? extends IUnfolderOutput> outputs;
			try {
				outputs = reasoner.getIQueryUnfolder().unfold(rewritten);
			} catch (QuOntoUnfolderException e) {
				throw new OBDAReasonerRuntimeException(e);
			}
			reasoner.addLogMessage("[MASTRO]["+assId+"] Unfolding done: "+outputs.size()+" SQL queries");
			IEvaluationResult r = null;
			try {
				r = reasoner.getIUnfolderProcessor().process(rewritten,outputs);
			} catch (InterruptedException e) {
				reasoner.addLogMessage("["+assId+"][ERROR] "+e.getMessage());
				e.printStackTrace();
			} catch (QuOntoReformulatorException e) {
				reasoner.addLogMessage("["+assId+"][ERROR] "+e.getMessage());
				e.printStackTrace();
			}
			// A failed process() leaves r null, which also fails this test and raises the
			// exception.
			if (!(r instanceof NewJdbcGeneralMappedEvaluationResult)) {
				throw new MastroRuntimeException("Courious!... A wrong result set type");
			}
			result = (NewJdbcGeneralMappedEvaluationResult) r;

		}
		
		if (result != null) {
			try {
				// cons turns false on the first row. Without logWitness, the loop stops at once,
				// so only the verdict is computed.
				boolean cons = true;
				int count = 0;
				String witnessLine=computeID(ass);
				while (result.nextRow()) {
					cons = false;
					if (!logWitness) {
						break;
					}
					count++;
					String line = "";
					line += result.getConstantFromColumn(1);
					// Columns run from 1 to the rewritten head size and are joined with ", ".
					for (int i=2; i<=rewritten.getHead().size(); i++) {
						line += ", "+result.getConstantFromColumn(i);
					}
					reasoner.addLogMessage("["+assId+"][WITNESS]["+count+"] "+line);
					// Quotes are removed and "#" separates the rows, which is the layout that
					// getWitnessesByAssertion splits on.
					witnessLine+="#"+line.replace("'", "");
					if (count >= logWitnessLimit) {
						break;
					}
				}
				if (!cons) {
					this.witnessLines.add(witnessLine);
				}
				return cons;
			}
			catch (OntologyAlphabetException e) {
				reasoner.addLogMessage("["+assId+"][ERROR] "+e.getMessage());
				e.printStackTrace();
			}
			return false;
		}
		else {
			throw new MastroRuntimeException("Result set was null!");
		}
	}
	
	// Adds to the head of every conjunctive query the named variables found in all of them
	private IUnionOfConjunctiveQueries unbooleanize(IUnionOfConjunctiveQueries ucq) {
		
		IUnionOfConjunctiveQueries newUcq = reasoner.getDomainFactory().getNewUnionOfConjunctiveQueries();
		Set<ITerm> common = null;
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			Set<ITerm> terms = new HashSet<ITerm>();
			List<IAtom> atoms = cq.getConjunctedAtoms();
			for (IAtom atom : atoms) {
				Collection<ITerm> tms = atom.getTermCollection();
				for (ITerm t : tms) {
					if (t instanceof Variable) {
						Variable v = (Variable) t;
						if (!v.getName().startsWith("_") && !terms.contains(t)) {
							terms.add(t);
						}
					}
				}
			}
			if (common == null) {
				common = terms;
			} else {
				// After the first query, common is the first query's own set, narrowed in place by
				// each later query.
				common.retainAll(terms);
			}
		}
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			cq.addHeadTerms(common);
			newUcq.addQuery(cq);
		}
		if (common != null) {
			return newUcq;
		}
		return ucq;
		
	}
	
	@Override
	public void run() {
		state = 1;
	
		reasoner.addLogMessage("[MASTRO] Consistency check started");
		
		try {
			
			boolean locResult = true;
			
			ITBox tbox = reasoner.getOntology().getTbox();

			InclusionAssertion[] nics = tbox.getNegativeInclusion();
			FunctionalityAssertion[] functs = tbox.getFunctionalityAssertions();
			Set<DenialConstraint> denials = tbox.getDenialConstraintAssertions();
			Set<IIdConstraint> ids = tbox.getIdentificationConstraintAssertions();
			
			numberOfConstraints = nics.length + functs.length + denials.size() + ids.size();
			numberOfConstraintsChecked = 0;
			
			if (!excludeNic) {
				for (InclusionAssertion ass : nics) {
					// Negative inclusions whose included side is an AtomicValueSet are skipped and
					// not counted as checked.
					if (ass.getIncluded() instanceof AtomicValueSet) {
						continue;
					}
					if (stop) {
						return;
					}
					long t = System.currentTimeMillis();
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [NIC]: "+ass);
					boolean res = performCheck(ass);
					t = System.currentTimeMillis()-t;
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [NIC] DONE: "+t+" ms");
					String vid = computeID(ass);
					addLogLine(HTMLFormatter.formatConsistencyCheckAxiom(ass), t, res, vid);
					numberOfConstraintsChecked++;
					// One violation makes the overall result false, but the remaining constraints
					// are still checked unless stopOnInconsistency is set.
					locResult = locResult && res;
					// Ends the run at the first violation, publishing false and state 2 without
					// checking the remaining constraints.
					if (stopOnInconsistency) {
						if (!res) {
							reasoner.addLogMessage("[MASTRO] Done (result: "+"ontology is "+(locResult?"consistent":"not consistent")+")");
							hasRun = true;
							result = locResult;
							state = 2;
							return;
						}
					}
				}
			}
			if (!excludeFunct) {
				for (FunctionalityAssertion ass : functs) {
					if (stop) {
						return;
					}
					long t = System.currentTimeMillis();
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [FUNCT]: "+ass);
					boolean res = performCheck(ass);
					t = System.currentTimeMillis()-t;
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [FUNCT] DONE: "+t+" ms");
					String vid = computeID(ass);
					addLogLine(HTMLFormatter.formatConsistencyCheckAxiom(ass), t, res, vid);
					numberOfConstraintsChecked++;
					locResult = locResult && res;
					if (stopOnInconsistency) {
						if (!res) {
							reasoner.addLogMessage("[MASTRO] Done (result: "+"ontology is "+(locResult?"consistent":"not consistent")+")");
							hasRun = true;
							result = locResult;
							state = 2;
							return;
						}
					}
				}
			}
			if (!excludeDenial) {
				for (DenialConstraint ass : denials) {
					if (stop) {
						return;
					}
					long t = System.currentTimeMillis();
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [DENIAL]: "+ass);
					boolean res = performCheck(ass);
					t = System.currentTimeMillis()-t;
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [DENIAL] DONE: "+t+" ms");
					String vid = computeID(ass);
					addLogLine(HTMLFormatter.formatConsistencyCheckAxiom(ass), t, res, vid);
					numberOfConstraintsChecked++;
					locResult = locResult && res;
					if (stopOnInconsistency) {
						if (!res) {
							reasoner.addLogMessage("[MASTRO] Done (result: "+"ontology is "+(locResult?"consistent":"not consistent")+")");
							hasRun = true;
							result = locResult;
							state = 2;
							return;
						}
					}
				}
			}
			if (!excludeId) {
				for (IIdConstraint ass : ids) {
					if (stop) {
						return;
					}
					long t = System.currentTimeMillis();
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [IDC]: "+ass);
					boolean res = performCheck(ass);
					t = System.currentTimeMillis()-t;
					reasoner.addLogMessage("[MASTRO] CC-CHECKING [IDC] DONE: "+t+" ms");
					String vid = computeID(ass);
					addLogLine(HTMLFormatter.formatConsistencyCheckAxiom(ass), t, res, vid);
					numberOfConstraintsChecked++;
					locResult = locResult && res;
					if (stopOnInconsistency) {
						if (!res) {
							reasoner.addLogMessage("[MASTRO] Done (result: "+"ontology is "+(locResult?"consistent":"not consistent")+")");
							hasRun = true;
							result = locResult;
							state = 2;
							return;
						}
					}
				}
			}		
			reasoner.addLogMessage("[MASTRO] Done (result: "+"ontology is "+(locResult?"consistent":"not consistent")+")");
			hasRun = true;
			result = locResult;
		}
		catch (OutOfMemoryError e) {
			// hasRun stays false, so isConsistent keeps throwing after this failure.
			state = 3;
			throw new MastroRuntimeException(e);
		}
		catch (RuntimeException e) {
			state = 3;
			throw e;
		}
		
		// Reached only after normal completion. A return caused by stop skips it, so state keeps
		// the 3 set by stop().
		state = 2;
	}
	
	/**
	 * Hashes the assertion's text, so assertions with the same toString share an ID. The ID names
	 * the assertion in log lines and prefixes its witness line.
	 */
	private String computeID(ITBoxAssertion ass) {
		int hc = ass.toString().hashCode();
		if (hc < 0) {
			hc *= -1;
		}
		return "ID_"+hc;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void start() {
		new Thread(this).start();
	}
	
}
