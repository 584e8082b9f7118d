package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.exceptions.ConsistencyCheckerRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.obda.OBDAConsistencyCheckThread;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassAssertionAxiom;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks each TBox constraint by evaluating its consistency-check UCQ through reformulation,
 * unfolding and SQL evaluation. A constraint is violated when the query returns any row. Types are
 * checked in the order NIC, FUNCT, DENIAL, ID, in a thread started by start.
 */
public class PropertiesMastroConsistencyCheckThread implements OBDAConsistencyCheckThread, Runnable, Serializable {

	private static final long serialVersionUID = -7639624766797623293L;

	static Logger logger = LoggerFactory.getLogger(PropertiesMastroConsistencyCheckThread.class);
	
	/**
	 * CONSISTENT holds the text shown for a failed check and INCONSISTENT the text for a passed
	 * one. Every use prints CONSISTENT when res is false, so the constants and the ternaries must
	 * change together or the log will read backwards.
	 */
	private static final String INCONSISTENT = " *** C O N S I S T E N T ***";
	private static final String CONSISTENT =   " @@@  N O T   C O N S I S T E N T @@@";
	
	/**
	 * Mastro reasoner using this consistency checker
	 */
	private MastroAPI reasoner;
	
	/**
	 * Flag: has the consistency check already run
	 */
	private volatile boolean hasRun;
	
	/**
	 * Flag: result of the consistency check
	 */
	private volatile boolean result;
	
	/**
	 * Flag: should the check stop
	 */
	private volatile boolean stop;
	
	/**
	 * Number of constraints used in the consistency check
	 */
	private int numberOfConstraints;
	
	/**
	 * At each time, the number of assertions checked
	 */
	private int numberOfConstraintsChecked;
	
	/**
	 * Log for the check
	 */
	private List<String> log;
	
	/**
	 * List of violation witnesses
	 */
	private List<String> allWitnesses;
	
	/**
	 * The UCQ for consistency checking assertions
	 */
	private String theCCQuery;
	
	/**
	 * The UCQ for consistency checking
	 * 
	 * First is the ID, second is the query
	 */
	private Map<String, String> ccQueries;
	
	/**
	 * The assertion itself
	 */
	private Map<String, String> ccAxioms;
	
	/**
	 * The IDs of the functionality assertions
	 */
	private List<String> ccFunct;
	
	/**
	 * The IDs of the disjointness assertions
	 */
	private List<String> ccDisj;
	
	/**
	 * The IDs of the denial assertions
	 */
	private List<String> ccDeny;
	
	
	/**
	 * The IDs of the identification assertions
	 */
	private List<String> ccIds;
	
	
	/**
	 * The IDs of the equivalences assertions
	 */
	private List<String> ccEql;
	
	/**
	 * The checked disjointness
	 */
	private Set<InclusionAssertion> ccCheckedDisj;
	
	/**
	 * First is the assertion ID, second is the assertion
	 */
	private Map<String, ITBoxAssertion> ccAssertion;
	
	/**
	 * A map from assertions to IDs
	 */
	private Map<ITBoxAssertion, String> ccAssertion2ID;
	
	/**
	 * Flag: should the witnesses be logged
	 */
	private boolean logWitness;
	
	/**
	 * Limit used to know how many witnesses to print
	 */
	private int logWitnessLimit;
	
	/**
	 * Flags for the constraint types to exclude from the check
	 */
	private boolean excludeId,excludeFunct,excludeNic,excludeDenial,excludeEql;
	
	/**
	 * Should the consistency checking stop on the first inconsistency found
	 */
	private boolean stopOnInconsistency;

	/**
	 * List of the IDs of the assertions to be checked
	 * If it is null of empty, then any assertion is going to be checked
	 * Otherwise only assertions contained with this list and appearing in a consistency axiom
	 * are going to be actually processed
	 */
	private List<String> includedId;
	
	/**
	 * Collection of the IDs of the constraints
	 */
	private Set<String> ids;
	
	/**
	 * For each query ID, store a witness
	 */
	private Map<String, List<String>> ccWitnessMap;
	
	
	/**
	 * For each query ID, store a witness
	 */
	private Map<String, List<OWLAxiom>> ccOWLAxiomWitnessMap;
	
	
	/**
	 * For each query ID, store the check result
	 */
	private Map<String, Boolean> ccAssertionResult;
	
	
	/**
	 * For each query ID, store the time to answer
	 */
	private Map<String, Long> ccAssertionTime;
	
	
	/**
	 * For each query ID, store the status
	 */
	private Map<String, String> ccAssertionStatus;
	
	
	
	/**
	 * The current state:
	 * 
	 * <li> 0 = ready to start   </li>
	 * <li> 1 = running          </li>
	 * <li> 2 = completed        </li>
	 * <li> 3 = stopped          </li>
	 * <li> 4 = aborted          </li>
	 */
	private volatile int state;
	
	
	private OWLOntologyManager manager;
	private OWLDataFactory factory;

	
	/**
	 * Creates a new checker for the reasoner
	 * @param reas the reasoner
	 */
	public PropertiesMastroConsistencyCheckThread(OBDAReasoner reas){
		
		logger.debug("Setting up the consistency checker");
		
		if(reas==null)
			throw new MastroRuntimeException("Reasoner cannot be null");
		
		// Later code relies on MastroAPI methods such as getProperties and addLogMessage.
		if(!(reas instanceof MastroAPI)){
			throw new MastroRuntimeException("This consistency check thread can only be associated to a Mastro OBDA reasoner");
		}
		
		reasoner=(MastroAPI)(reas);
		manager = OWLManager.createOWLOntologyManager();
		factory = manager.getOWLDataFactory();
		
		// init reads the reasoner's properties and TBox, so the reasoner must be assigned first.
		init();
		
	}
	
	
	
	
	/**
	 * Resets the consistency check thread
	 */
	private void init() {

		hasRun=false;
		
		result=true;
		
		stop=false;
		
		state=READY;
		
		log = new LinkedList<String>();
		
		allWitnesses=new LinkedList<String>();
		
		ccQueries=new HashMap<String, String>();
		
		ccAxioms=new HashMap<String, String>();
		
		ccDeny=new LinkedList<String>();
		
		ccFunct=new LinkedList<String>();
		
		ccDisj=new LinkedList<String>();
		
		ccIds=new LinkedList<String>();
		
		ccEql=new LinkedList<String>();
		
		ccAssertion=new HashMap<String, ITBoxAssertion>();
		
		ccAssertion2ID=new HashMap<ITBoxAssertion, String>();
		
		// An empty list means no filter. Because init replaces it, reset also clears any filter
		// set earlier.
		includedId=new LinkedList<String>();
		
		ids=new HashSet<String>();
		
		ccWitnessMap=new HashMap<String, List<String>>();
		
		ccAssertionResult=new HashMap<String, Boolean>();
		
		ccAssertionTime=new HashMap<String, Long>();
		
		this.ccOWLAxiomWitnessMap=new HashMap<String, List<OWLAxiom>>();
		
		this.ccCheckedDisj=new HashSet<InclusionAssertion>();
		
		loadProperties();
		
		loadThreadInformation();

	}


	/**
	 * Sets the assertions that are going to be checked
	 * 
	 * If it is null of empty, then any assertion is going to be checked
	 * Otherwise only assertions contained within
	 * this list and appearing in a consistency axiom are going to be actually processed
	 *
	 * @param filter a list of IDs of the assertions (NULL or empty to disable filtering)
	 */
	@Override
	public void setAssertionCheckedSet(List<String> filter) {
		
		// Refused only while running. The list is stored as given, so later changes by the caller
		// also change the filter.
		if(state==RUNNING)
			throw new RuntimeException("Cannot set consistency check ID filter while the CCThread is running");
		
		includedId=filter;

	}
	
	
	/**
	 * Gets the assertions that are going to be checked
	 * 
	 * If it is null of empty, then any assertion is going to be checked
	 * Otherwise only assertions contained within
	 * this list and appearing in a consistency axiom are going to be actually processed
	 *
	 * @return a list of IDs of the assertions (NULL or empty if filtering is disabled)
	 */
	@Override
	public List<String> getAssertionCheckedSet() {
		
		return includedId;

	}



	/**
	 * If the filter by ID is enabled
	 * 
	 * @return TRUE if this is enabled
	 */
	@Override
	public boolean isFilterByIdEnabled() {
		if(this.includedId!=null && this.includedId.size()!=0)
			return true;
		return false;
	}
	
	
	
	/**
	 * Given an assertion ID, returns its run time
	 * 
	 * @param id the assertion ID
	 * @return null if null or not existing
	 */
	@Override
	public Long getAssertionCheckTime(String id){
		return this.ccAssertionTime.get(id);
	}



	/**
	 * Loads the consistency check properties of the reasoner
	 */
	private void loadProperties() {
		
		Properties prop=reasoner.getProperties();
		
		if(prop!=null){
		
			String p1=prop.getProperty("consistency.check.log.witness");
			String p2=prop.getProperty("consistency.check.log.witness.limit");
			String p3=prop.getProperty("consistency.check.exclude");
			String p4=prop.getProperty("consistency.check.stop.on.inconsistency");
	
			try{
	
				// loading the log witness flag
				if(p1!=null){
					// Only the exact strings "true" and "false" are accepted. Any other value,
					// such as "TRUE", keeps the current value.
					if(p1.equals("true"))
						logWitness=true;
					else
						if(p1.equals("false"))
							logWitness=false;
						else
							reasoner.addLogMessage("[WARNING] cannot recognize value \""+p1+"\" for property \""+"consistency.check.log.witness"+"\" (using default: false)");
			
				}
				
			}catch(Throwable t){
				reasoner.addLogMessage("[ERROR] loading property \"consistency.check.log.witness\"");
			}
			
			logger.debug("Log witness: "+logWitness);

			try{
				
	
				// loading the limit to printing witnesses
				if(p2!=null){
					// A value that does not parse keeps the previous limit, 0 unless set before.
					logWitnessLimit=Integer.parseInt(p2);
				}
				
			}catch(Throwable t){
				
				reasoner.addLogMessage("[ERROR] loading property \"consistency.check.log.witness.limit\": cannot convert to integer");
				
			}
			
			logger.debug("Log witness limit: "+logWitnessLimit);

			try{
				
				
				// loading flags for NIC, FUNCT, ID, DENIAL, EQL
				if(p3!=null){
					// Tokens are trimmed and compared case-sensitively. For example, "id, funct"
					// sets excludeId and excludeFunct, and unknown tokens are ignored. Flags are
					// only ever set to true, so a reload keeps earlier exclusions.
					String[] split = p3.split(",");
					for(String s:split){
						s=s.trim();
						if(s.equals("id"))
							excludeId=true;
						if(s.equals("denial"))
							excludeDenial=true;
						if(s.equals("nic"))
							excludeNic=true;
						if(s.equals("funct"))
							excludeFunct=true;
						if(s.equals("eql"))
							excludeEql=true;
					}
				}
				
			}catch(Throwable t){
				
				reasoner.addLogMessage("[ERROR] loading property \"consistency.check.exclude\": cannot convert to integer");
				
			}
			logger.debug("Exclude NIC: "+excludeNic);
			logger.debug("Exclude FUNCT: "+excludeFunct);
			logger.debug("Exclude ID: "+excludeId);
			logger.debug("Exclude DENIAL: "+excludeDenial);
			logger.debug("Exclude EQL: "+excludeEql);
			
			
			try{
					
				if(p4!=null){
					if(p4.equals("true"))
						stopOnInconsistency=true;
					else
						if(p4.equals("false"))
							stopOnInconsistency=false;
						else
							reasoner.addLogMessage("[WARNING] cannot recognize value \""+p4+"\" for property \""+"consistency.check.stop.on.inconsistency"+"\" (using default: false)");
				}
					
			}catch(Throwable t){
				reasoner.addLogMessage("[ERROR] loading property \"consistency.check.stop.on.inconsistency\": cannot convert to integer");
			}
				
			logger.debug("Stop on inconsistency: "+stopOnInconsistency);

		}else{
			reasoner.addLogMessage("[WARNING][CC] no properties found: working with defaults");
		}
	}
	
	
	/**
	 * Returns the current progress of the consistency check
	 */
	@Override
	public int getProgress(){
		// With no constraints counted, including before any run, progress reads 100. Integer
		// division rounds down: 1 of 3 gives 33.
		if(numberOfConstraints==0)
			return 100;
		return (100*numberOfConstraintsChecked)/numberOfConstraints;
	}
	

	/**
	 * Returns the result of the consistency check:
	 *  true: if consistent
	 *  false: if not
	 */
	@Override
	public boolean isConsistent(){
		// Throws while a run is in progress, after a stop, or after an aborted run.
		if(hasRun)
			return result;
		
		else
			throw new MastroRuntimeException("Consistency check has not been run yet ");
	}
	
	/**
	 * Sets the stop flag
	 */
	@Override
	public synchronized void stop(){
		
		reasoner.addLogMessage("[MASTRO] Consistency check interrupted by user: result not available");
		// Sets state 3 even when no run is in progress.
		stop=true;
		
		state=INTERRUPTED;

	}
	
	
	/**
	 * Retuns true if the consistency check is already completed
	 */
	@Override
	public boolean resultAvailable(){
		return hasRun;
	}
	

	/**
	 * Retuns true if the consistency check is interrupted
	 */
	@Override
	public boolean interrupted(){
		return stop;
	}
	
	
	/**
	 * Given an assertion, a time, a boolean and an ID,
	 * creates a log line
	 * 
	 * @param ass the assertion
	 * @param time the time
	 * @param cons the flag
	 * @param id the assertion ID
	 */
	private void addLogLine(String ass,long time,boolean cons,String id){
		
		// Produces e.g. "120 // false // <axiom> // ID_FUNC_2", time in milliseconds.
		String d=time+" // "+cons+" // "+ass+" // "+id;
		reasoner.addLogMessage("[MASTRO] Consistency check log: "+d);
		log.add(d);
	}

	
	/**
	 * Returns the log lines of the check
	 */
	@Override
	public List<String> getLog() {

		return log;
		
	}
	
	
	/**
	 * Returns the witness
	 */
	@Override
	public List<String> getWitnesses() {
		return allWitnesses;
	}


	/**
	 * Returns the last unbooleanized consistency check query
	 */
	@Override
	public String getCCQuery() {
		return theCCQuery;
	}
	
	/**
	 * Given an ID, returns the UCQ for consistency Check
	 * 
	 * @param id the assertion ID
	 * @return an UCQ in string format
	 */
	@Override
	public String getCCQuery(String id){
		return ccQueries.get(id);
	}
	
	
	/**
	 * Given an ID, returns a witness
	 * 
	 * @param id the assertion ID
	 * @return an witness for the inconsistency,if not is null,in string format
	 */
	@Override
	public List<String> getWitnessesById(String id){
		return ccWitnessMap.get(id);
	}
	
	
	
	/**
	 * Given an ID, returns a witness
	 * 
	 * @param id the assertion ID
	 * @return an witness for the inconsistency,if not is null,in OWLAxiom format
	 */
	@Override
	public List<OWLAxiom> getOWLAxiomWitnessesById(String id){
		return ccOWLAxiomWitnessMap.get(id);
	}






	
	/**
	 * Converts the unification to OWLAxioms
	 * 
	 * @param l the atoms of the image
	 * @return the corresponding axioms
	 */
	private List<OWLAxiom> convertImage(List<IAtom> l){
		List<OWLAxiom> result=new LinkedList<OWLAxiom>();
		for(IAtom i:l){
			// Atoms that are neither unary nor binary are dropped. Binary atoms over other atomic
			// sets yield null, which is added as is.
			if(i instanceof UnaryAtom)
			result.add(convertUnaryAtomImage((UnaryAtom)i));
			if(i instanceof BinaryAtom)
			result.add(convertBinaryAtomImage((BinaryAtom)i));
		}
		return result;
	}


	/**
	 * Converts a binary atom to an OWLAxiom
	 * @param i the atom
	 * @return the axiom, or null if the atomic set is neither a role nor an attribute
	 */
	private OWLAxiom convertBinaryAtomImage(BinaryAtom i) {
		
		IAtomicSet s=i.getAtomicSet();
		
		// Roles become object property assertions
		if(s instanceof AtomicRole){
			
			OWLObjectProperty c; OWLNamedIndividual ind1,ind2;
			
			// Atomic set and term names are used directly as IRIs.
			c=factory.getOWLObjectProperty(IRI.create(i.getAtomicSet().getName()));
			ind1=factory.getOWLNamedIndividual(IRI.create(i.getFirstTerm().getName()));
			ind2=factory.getOWLNamedIndividual(IRI.create(i.getSecondTerm().getName()));
			
			OWLObjectPropertyAssertionAxiom ass=
				factory.getOWLObjectPropertyAssertionAxiom(c, ind1, ind2);
			
			return ass;
			
			
		}else{

			if(s instanceof ConceptAttribute){
				
				OWLDataProperty c; OWLNamedIndividual ind; OWLLiteral lit;
				
				c=factory.getOWLDataProperty(IRI.create(i.getAtomicSet().getName()));
				ind=factory.getOWLNamedIndividual(IRI.create(i.getFirstTerm().getName()));
				// The second term's name becomes a plain string literal.
				lit=factory.getOWLLiteral(i.getSecondTerm().getName());
				
				OWLDataPropertyAssertionAxiom ass=
					factory.getOWLDataPropertyAssertionAxiom(c, ind, lit);
				
				return ass;
				
			}
		}

		return null; // other atomic sets are not converted
		
		
	}




	/**
	 * Converts a unary atom to an OWLAxiom
	 * @param i the atom
	 * @return the axiom
	 */
	private OWLAxiom convertUnaryAtomImage(UnaryAtom i) {
		
		OWLClass c=factory.getOWLClass(IRI.create(i.getAtomicSet().getName()));
		OWLNamedIndividual ind=factory.getOWLNamedIndividual(IRI.create(i.getTerm().getName()));

		OWLClassAssertionAxiom ass=factory.getOWLClassAssertionAxiom(c, ind);
		
		return ass;
	}




	/**
	 * Performs single check
	 * 
	 * @param ass the assertion
	 * @param id the assertion ID
	 * @return true if consistent, false if not, null if skipped
	 * @throws UnrecognizedTypeException 
	 */
	private Boolean performCheck(ITBoxAssertion ass,String id) throws UnrecognizedTypeException {

		String assId=getAssertionId(ass);
		// Status codes used per ID: "0" ready, "1" running, "2" done, "3" stopped before being
		// checked, "4" failed, "5" skipped by the filter. The map is created in run, so this
		// method must only be called from there.
		ccAssertionStatus.put(id,"1");
		
		/**
		 * Skip if the filter is enabled and the assertion is not included
		 */
		if(isFilterByIdEnabled() && !includedId.contains(assId)){
			
				logger.info("Filter by I enabled: Assertion "+assId+" skipped");
				logger.debug("Enabled: "+includedId);
				ccAssertionResult.put(assId, null);
				ccAssertionStatus.put(id,"5");
				return null;
		}
		
		
		
		// Only assertions taking part in the consistency check are evaluated
		if(ass.concursInConsistencyCheck()){

			IUnionOfConjunctiveQueries ucq=null;
			IUnionOfConjunctiveQueries originalUcq=null;
			
			try {
				
				ucq=ass.getConsistencyCheckUcq();
				
			} catch (ConstraintMalformedException e) {
				
				reasoner.addLogMessage("["+assId+"][ERROR] "+e.getMessage());
				e.printStackTrace();
				
			}
			
			// A malformed constraint leaves ucq null and ends the check here.
			if(ucq==null)
				throw new MastroRuntimeException("Consistency check UCQ was null for assertion "+assId);
			
				
				if(ucq.isBoolean()){
					
					// Making the variables distinguished lets the evaluation return the values
					// that form the witnesses. theCCQuery is updated only for boolean queries.
					ucq=unbooleanize(ucq);
					String spq=QueryParser.ucq2string(ucq);
					
					theCCQuery=spq;
					
				}
			
			// keep the original ucq for the block definition of the unfolder
			originalUcq=ucq;
			
			IUnionOfConjunctiveQueries rew=null;
			
			NewJdbcGeneralMappedEvaluationResult result=null;
			
			try {
				
				rew = reasoner.getIQueryReformulator().reformulate(ucq);
				
				reasoner.addLogMessage("["+assId+"][INFO] Expansion size "+rew.getConjunctiveQueries().size());
				
			}catch(QuOntoReformulatorException e){
				
				reasoner.addLogMessage("["+assId+"][ERROR] "+e.getMessage());
				e.printStackTrace();
				
			}catch(InterruptedException e){
				
				reasoner.addLogMessage("["+assId+"][ERROR] "+e.getMessage());
				e.printStackTrace();
				
			}
			
			// When reformulation failed, rew stays null and result stays null, so the check ends
			// in the exception below with status still "1".
			if(rew!=null){
				
				
				// Automatic block creation is set up only when both the reformulator and the
				// processor have these types.
				if(reasoner.getIQueryReformulator() instanceof PrestoMapQueryReformulator && 
						reasoner.getIUnfolderProcessor() instanceof QueryMappingRewriter){
					
					// set the query UCQ for the automatic block unfolding mechanism
					try {
						reasoner.getIQueryUnfolder().setUCQForAutomaticBlockCreation(reasoner.getIQueryReformulator().computeUCQForBlockDefinition(originalUcq));
					}catch(QuOntoReformulatorException e){
						ccAssertionStatus.put(id,"4");
						throw new OBDAReasonerRuntimeException(e);
					}catch(InterruptedException e){
						ccAssertionStatus.put(id,"4");
						throw new OBDAReasonerRuntimeException(e);
					}
					
				}
				
				List<? extends IUnfolderOutput> l;
				
				
				reasoner.addLogMessage("[MASTRO]["+assId+"] Unfolding and contraction started...");
				reasoner.addLogMessage("[MASTRO]["+assId+"] Estimates unfolding size: "+reasoner.getIQueryUnfolder().getEstimatedUnfolderSize(ucq));
				
				try {
					l = reasoner.getIQueryUnfolder().unfold(rew); 
					
				} catch (QuOntoUnfolderException e) {
					ccAssertionStatus.put(id,"4");
					throw new OBDAReasonerRuntimeException(e);
				} catch (ParsingException e) {
					ccAssertionStatus.put(id,"4");
					throw new OBDAReasonerRuntimeException(e);
				} catch (PrefixManagerException e) {
					ccAssertionStatus.put(id,"4");
					throw new OBDAReasonerRuntimeException(e);
				}
				
				reasoner.addLogMessage("[MASTRO]["+assId+"] Unfolding done: "+l.size()+ " SQL queries");
				
				IEvaluationResult r = null;
				
				try {
					r = reasoner.getIUnfolderProcessor().process(rew,l);
				} catch (InterruptedException e) {
					reasoner.addLogMessage("["+assId+"][ERROR] "+e.getMessage());
					e.printStackTrace();
				} catch (QuOntoReformulatorException e) {
					reasoner.addLogMessage("["+assId+"][ERROR] "+e.getMessage());
					e.printStackTrace();
				}
				
				// If process failed with one of the exceptions caught above, r is null and fails
				// this test, so those failures end here with status "4".
				if(!(r instanceof NewJdbcGeneralMappedEvaluationResult)){
					ccAssertionStatus.put(id,"4");
					throw new MastroRuntimeException("Courious!... A wrong result set type");
				}
				
				result=(NewJdbcGeneralMappedEvaluationResult)r;
				
			}
			
			if(result==null)
				throw new MastroRuntimeException("Result set was null for assertion "+assId);
			
			
			try {
				

				logger.debug("Start cycling on the results");

				boolean cons=true;
				
				int count=0;
				
				List<String> witnesses=new LinkedList<String>();
				
				// Any single row means the assertion is violated, so cons turns false on the first
				// row. Without witness logging the loop stops right there. With logging it
				// collects up to logWitnessLimit rows. With the limit left at its default of 0,
				// the test count>=0 already holds after the first row, so exactly one witness is
				// kept; with a limit of 3 and ten violating rows, three are kept.
				while(result.nextRow()) {
					
					cons=false;

					if(!logWitness)
						break;
					
					count++;
					
					String line="";
					
					line+=result.getConstantFromColumn(1);

					// Columns are 1-based and there is one per head term; values are joined with
					// ", ".
					for(int i=2;i<=rew.getHead().size();i++)
						line+=", "+result.getConstantFromColumn(i);
					
					this.reasoner.addLogMessage("["+assId+"][WITNESS]["+count+"] "+line);
					logger.debug("WITNESS: (# "+count+") "+line);
					
					// Single quotes are stripped from the image text.
					String witness=result.getCurrentImage().toString().replace("'", "");
					
					// put replaces the previous entry, so this map ends up holding only the image
					// of the last witness row read, while ccWitnessMap accumulates all of them.
					ccOWLAxiomWitnessMap.put(assId, convertImage(result.getCurrentImage()));
					
					witnesses.add(witness);
					
					// Relies on loadThreadInformation having created a list for every ID. Lists
					// are never cleared except by init, so a second start without reset appends to
					// the previous run's witnesses.
					ccWitnessMap.get(assId).add(witness);
					
					if(count>=logWitnessLimit)
						break;	 

				}
				
				if(!cons)
					allWitnesses.addAll(witnesses);

				ccAssertionResult.put(assId, new Boolean(cons));
				
				ccAssertionStatus.put(id,"2");
				
				return(cons);

			} catch (OntologyAlphabetException e) {
				
				reasoner.addLogMessage("["+assId+"][ERROR] "+e.getMessage());
				e.printStackTrace();
				ccAssertionStatus.put(id,"4");
				throw new OBDAReasonerRuntimeException(e);
				
			}
			
		}

		// Assertions that take no part in the check are recorded as consistent.
		ccAssertionResult.put(assId, new Boolean(true));
		
		ccAssertionStatus.put(id,"2");
		
		return(true);

	}
	
	
	/**
	 * Given an UCQ, returns an UCQ where the fake queries are unbooleanized
	 * @param ucq the boolean UCQ
	 * @return a UCQ with every query made non-boolean on the variables they all share, or the
	 * given one if it is empty
	 */
	private IUnionOfConjunctiveQueries unbooleanize(IUnionOfConjunctiveQueries ucq) {
		
		IUnionOfConjunctiveQueries newUcq=reasoner.getDomainFactory().getNewUnionOfConjunctiveQueries();
		
		Set<ITerm> common = null;
		
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {

			Set<ITerm> terms = new HashSet<ITerm>();
			List<IAtom> atoms = (cq).getConjunctedAtoms();
			
			// For each atom, take all the variables
			for (IAtom atom : atoms) {
				Collection<ITerm> tms=atom.getTermCollection();
				
				for(ITerm t:tms)
					
					if (t instanceof Variable) {

						Variable v = (Variable)t;
						
						// Variables whose names start with "_" are left out of the head, and each
						// variable is added once.
						if ((!v.getName().startsWith("_")) && (!terms.contains(t)))
							terms.add(t);
							
					}
						
				
			}
			
			// The queries of a union share one arity, so only the variables found in every
			// query are made distinguished.
			if (common == null)
				common = terms;
			else
				common.retainAll(terms);
			
		}
		
		// Finally, make each term distinguished
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {

			cq.addHeadTerms(common);
			
			newUcq.addQuery(cq);
			
		}
		
		if (common != null)
			return newUcq;
		
		return ucq;
		
	}




	/**
	 * Returns the IDs of all the loaded constraints
	 */
	@Override
	public Set<String> getConstraintsIDs() {

		return ids;
				
	}
	
	/**
	 * Given an ID, returns the corresponding assertion
	 * 
	 * @param id the assertion ID
	 * @return the corresponding assertion, formatted
	 */
	@Override
	public String getConsistencyCheckAxiomById(String id){
		
		return ccAxioms.get(id);
	
	}
	
	
	/**
	 * Given an ID, returns the first log line containing it
	 * 
	 * @param id the assertion ID
	 * @return the log line, or "NOT_FOUND"
	 */
	@Override
	public String getLogLineById(String id){
		
		// Matches by substring over lines of the form "time // cons // axiom // id", and the first
		// match wins. For example, "ID_FUNC_1" also matches a line ending in "ID_FUNC_12".
		for(String line:log){
			if(line.contains(id))
				return line;
		}

		return "NOT_FOUND";
	}	
	
	
	/**
	 * Returns all the IDs of assertions of the given type
	 * 
	 * @param type 0 = funct , 1 = disj
	 * @return an list of ID as strings
	 */
	@Override
	public List<String> getConsistencyCheckAxiomsIdByType(int type){
		
		// 0 =  functionality
		if(type==FUNCT)
			return ccFunct;

		// 1 = disjointness
		if(type==DISJ)
			return ccDisj;
		
		// 2 = denial
		if(type==DENY)
			return ccDeny;

		// 3 = ID
		if(type==IDS)
			return ccIds;
		
		//4 = EQL
		if(type==EQL)
			return ccEql;
		
		
		
		// Unknown types get a fresh empty list; the known types return the live internal lists.
		return new LinkedList<String>();

	}

	
	
	/**
	 * Loads the information from the TBOX
	 */
	private void loadThreadInformation() {
		
		ITBox tbox=reasoner.getOntology().getTbox();
		
		/**
		 * Loading the NIC
		 */
		InclusionAssertion[] nics = tbox.getNegativeInclusion();
		
		if(nics!=null)
			logger.debug("NIC number: "+nics.length);
		
		// IDs are numbered from 1 per type, in TBox order, counting only NICs whose included side
		// is not a value set. run re-reads the TBox and maps each assertion back through
		// ccAssertion2ID, so it must return the same assertions.
		int countDisj=1;
		
		for(InclusionAssertion ass:nics){
				
			if(!(ass.getIncluded() instanceof AtomicValueSet)){
				
				
				String spq=QueryParser.ucq2string(ass.getConsistencyCheckUcq());
				String assId="ID_DISJ_"+countDisj++;
				ids.add(assId);
				ccAssertion.put(assId, ass);
				ccAssertion2ID.put(ass, assId);
				ccQueries.put(assId, spq);
				ccDisj.add(assId);
				String axiom=HTMLFormatter.formatConsistencyCheckAxiom(ass);
				ccAxioms.put(assId, axiom);
				ccWitnessMap.put(assId, new LinkedList<String>());
				
			}
			
		}
		
		/**
		 * Loading the FUNCTs
		 */
		
		int countFunc=1;

		
		FunctionalityAssertion[] functs = tbox.getFunctionalityAssertions();
		
		if(functs!=null)
			logger.debug("FUNCT number: "+functs.length);
		
		for(FunctionalityAssertion ass:functs){
		
			String spq=QueryParser.ucq2string(ass.getConsistencyCheckUcq());
			String assId="ID_FUNC_"+countFunc++;
			ids.add(assId);
			ccAssertion.put(assId, ass);
			ccAssertion2ID.put(ass, assId);
			ccQueries.put(assId, spq);
			ccFunct.add(assId);
			String axiom=HTMLFormatter.formatConsistencyCheckAxiom(ass);
			ccAxioms.put(assId, axiom);
			ccWitnessMap.put(assId, new LinkedList<String>());
			
		}
		
		/**
		 * Loading DENY
		 */
		
		int countDeny=1;
		
		Set<DenialConstraint> denials = tbox.getDenialConstraintAssertions();
		
		if(denials!=null)
			logger.debug("DENIAL number: "+denials.size());
		
		for(DenialConstraint ass:denials){
			
			
			String spq=QueryParser.ucq2string(ass.getConsistencyCheckUcq());
			String assId="ID_DENY_"+countDeny++;
			ids.add(assId);
			ccAssertion.put(assId, ass);
			ccAssertion2ID.put(ass, assId);
			ccQueries.put(assId, spq);
			ccDeny.add(assId);
			String axiom=HTMLFormatter.formatConsistencyCheckAxiom(ass);
			ccAxioms.put(assId, axiom);
			ccWitnessMap.put(assId, new LinkedList<String>());
			
		}
		
		
		/**
		 * Loading IDs
		 */
		
		int countIDC=1;
		
		// This local shadows the field of the same name, which is why the loop below writes to
		// this.ids.
		Set<IIdConstraint> ids = tbox.getIdentificationConstraintAssertions();

		if(ids!=null)
			logger.debug("IDS number: "+ids.size());
		
		for(IIdConstraint ass:ids){
			
			
			// Kept as the query text when the constraint is malformed; the ID is still registered.
			String spq="(empty)";
			try {
				spq = QueryParser.ucq2string(ass.getConsistencyCheckUcq());
			} catch (ConstraintMalformedException e) {
				e.printStackTrace();
			}
			String assId="ID_IDC_"+countIDC++;
			this.ids.add(assId);
			ccAssertion.put(assId, ass);
			ccAssertion2ID.put(ass, assId);
			ccQueries.put(assId, spq);
			ccIds.add(assId);
			String axiom=HTMLFormatter.formatConsistencyCheckAxiom(ass);
			ccAxioms.put(assId, axiom);
			ccWitnessMap.put(assId, new LinkedList<String>());
			
		}
		
	}



	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		
		state=RUNNING;
		
		reasoner.addLogMessage("[MASTRO] Consistency check started");
		
		/**
		 * Sets up the assertion status map
		 */
		ccAssertionStatus=new HashMap<String, String>();
		
		// Only IDs passing the filter get a status, so getAssertionStatus returns null for the
		// others.
		for(String id:getConstraintsIDs())
			if(this.isFilterByIdEnabled()){
				if(this.includedId.contains(id))
					ccAssertionStatus.put(id,"0");
			}else
				ccAssertionStatus.put(id,"0");
		
		logger.debug("Starting check");
		
		try{
		
			boolean locResult=true;
	
			ITBox tbox=reasoner.getOntology().getTbox();
			
			InclusionAssertion[] nics = tbox.getNegativeInclusion();
			
			FunctionalityAssertion[] functs = tbox.getFunctionalityAssertions();
			
			Set<DenialConstraint> denials = tbox.getDenialConstraintAssertions();
			
			Set<IIdConstraint> ids = tbox.getIdentificationConstraintAssertions();
	
			// Counts every constraint, including excluded types and NICs over value sets, which
			// are never checked or counted below. Progress can therefore finish under 100: with 10
			// constraints of which 4 are excluded, it ends at 60.
			numberOfConstraints=nics.length+functs.length+denials.size()+ids.size();
			
			numberOfConstraintsChecked=0;
			
			
			/**
			 *  Check NIC (if needed)
			 */
			if(!excludeNic)
				for(InclusionAssertion ass:nics){
	
					if(!(ass.getIncluded() instanceof AtomicValueSet)){
						
						
						// stop is only looked at between assertions, so a check already under way
						// runs to the end. Returning here leaves hasRun false; state was already
						// set to 3 by stop.
						if(stop){
							setAllReadyAssertionsToStopped();
							return;
						}
						
	
						// getAssertionId throws ConsistencyCheckerRuntimeException for an
						// assertion not loaded by loadThreadInformation. Like any runtime
						// exception, it is caught below and sets state 4.
						String id=getAssertionId(ass);
						
						
						
						
						if(containsInverseEquivalentDisjointness(ccCheckedDisj,ass))
							System.out.println(" ---> ARCADIA!!! "+ass);
						else{
						
							// Skips only assertions that concur in the check. Others still reach
							// performCheck, which applies the filter again and returns null.
							if(ass.concursInConsistencyCheck() && isFilterByIdEnabled() && !includedId.contains(id)){
								ccAssertionResult.put(id, null);
								reasoner.addLogMessage("Assertion "+id+" skipped");
								logger.info("Assertion "+id+" skipped");
								logger.debug("Assertion "+ass+" ("+id+") skipped");
							}else{
							
								reasoner.addLogMessage("########################################################################");
								logger.debug("########################################################################");
								
								// The time covers performCheck only, not the logging around it.
								long t=System.currentTimeMillis();

								reasoner.addLogMessage("[MASTRO] CC-CHECKING [NIC]: "+ass);
									
								logger.debug("[NIC "+id+"]: "+ass);
									
								Boolean res=performCheck(ass,id);
								
								t=System.currentTimeMillis()-t;
								ccAssertionTime.put(id,new Long(t));
								
								// Marks this NIC as checked, including when the filter made
								// performCheck skip it.
								ccCheckedDisj.add(ass);

								if(res==null){
									reasoner.addLogMessage("[MASTRO] CC-CHECKING [NIC] skipped");
									logger.debug("[NIC "+id+"]: skipped");
									continue;
								}
								else{
									reasoner.addLogMessage("[MASTRO] CC-CHECKING [NIC] RESULT: "+(!res?CONSISTENT:INCONSISTENT));
									logger.debug("[NIC "+id+"]: "+(!res?CONSISTENT:INCONSISTENT));
								}

								reasoner.addLogMessage("[MASTRO] CC-CHECKING [NIC] DONE: ##### "+t+" ms");
								logger.debug("[NIC "+id+"] DONE: ##### "+t+" ms");

								String vid=getAssertionId(ass);
								
								addLogLine(HTMLFormatter.formatConsistencyCheckAxiom(ass),t,res,vid);
								
								numberOfConstraintsChecked++;
									
								locResult=locResult && res;
								
								// The early return leaves the remaining assertions at status "0"
								// and skips setHasConsistencyCheckRun at the end of run, although
								// hasRun and state are set as for a full run.
								if(stopOnInconsistency && !res){
									
									result=locResult;
									
									reasoner.addLogMessage("[MASTRO] Done (result: ontology is "+(result?"consistent":"not consistent")+")");
									
									hasRun=true;
									
									state=FINISHED;
									return;

								}
							
							}
								
						}
							
						
						
					}
				}
	
			/**
			 *  Check FUNCT (if needed)
			 */
			if(!excludeFunct)
				for(FunctionalityAssertion ass:functs){
					
					String id=getAssertionId(ass);
	
					if(stop){
						setAllReadyAssertionsToStopped();
						return;
					}
	
					if(ass.concursInConsistencyCheck() && isFilterByIdEnabled() && !includedId.contains(id)){
						ccAssertionResult.put(id, null);
						reasoner.addLogMessage("Assertion "+id+" skipped");
						logger.info("Assertion "+id+" skipped");
						logger.debug("Assertion "+ass+" ("+id+") skipped");
						
					}else{
						
						reasoner.addLogMessage("########################################################################");
						logger.debug("########################################################################");
	
						long t=System.currentTimeMillis();
						reasoner.addLogMessage("[MASTRO] CC-CHECKING [FUNCT]: "+ass);
						
						logger.debug("[FUNCT]: "+ass);
	
						Boolean res=performCheck(ass,id);
						t=System.currentTimeMillis()-t;
						
						ccAssertionTime.put(id, new Long(t));
	
						if(res==null){
							reasoner.addLogMessage("[MASTRO] CC-CHECKING [FUNCT] skipped");
							logger.debug("[FUNCT]: skipped");
							continue;
						}
						else{
							reasoner.addLogMessage("[MASTRO] CC-CHECKING [FUNCT] RESULT: "+(!res?CONSISTENT:INCONSISTENT));
							logger.debug("[FUNCT]: "+(!res?CONSISTENT:INCONSISTENT));
						}
						reasoner.addLogMessage("[MASTRO] CC-CHECKING [FUNCT] DONE: ##### "+t+" ms");
						logger.debug("[FUNCT] DONE: ##### "+t+" ms");
	
						String vid=getAssertionId(ass);
	
						addLogLine(HTMLFormatter.formatConsistencyCheckAxiom(ass),t,res,vid);
	
						numberOfConstraintsChecked++;
						
						locResult=locResult && res;
						
						if(stopOnInconsistency && !res){
							
							result=locResult;
							
							reasoner.addLogMessage("[MASTRO] Done (result: ontology is "+(result?"consistent":"not consistent")+")");
							
							hasRun=true;
							
							state=FINISHED;
							
							return;

						}
					}
				}
			
			/**
			 *  Check DENIAL (if needed)
			 */
			if(!excludeDenial)
				for(DenialConstraint ass:denials){
					
					String id=getAssertionId(ass);
	
					if(stop){
						setAllReadyAssertionsToStopped();
						return;
					}
					
					if(ass.concursInConsistencyCheck() && isFilterByIdEnabled() && !includedId.contains(id)){
						ccAssertionResult.put(id, null);
						reasoner.addLogMessage("Assertion "+id+" skipped");
						logger.info("Assertion "+id+" skipped");
						logger.debug("Assertion "+ass+" ("+id+") skipped");
						
					}else{
							
						reasoner.addLogMessage("########################################################################");
						logger.debug("########################################################################");
	
						logger.debug("logging not complete for denials");
	
						long t=System.currentTimeMillis();
						reasoner.addLogMessage("[MASTRO] CC-CHECKING [DENIAL]: "+ass);
	
						Boolean res=performCheck(ass,id);
						
						t=System.currentTimeMillis()-t;
						
						ccAssertionTime.put(id, t);
						
						if(res==null){
							reasoner.addLogMessage("[MASTRO] CC-CHECKING [DENIAL] skipped");
							logger.debug("[DENIAL]: skipped");
							continue;
						}
						else{
							reasoner.addLogMessage("[MASTRO] CC-CHECKING [DENIAL] RESULT: "+(!res?CONSISTENT:INCONSISTENT));
							logger.debug("[DENIAL]: "+(!res?CONSISTENT:INCONSISTENT));
						}
						
						reasoner.addLogMessage("[MASTRO] CC-CHECKING [DENIAL] RESULT: "+(!res?CONSISTENT:INCONSISTENT));
						
						
						
						reasoner.addLogMessage("[MASTRO] CC-CHECKING [DENIAL] DONE: ##### "+t+" ms");
						
						String vid=getAssertionId(ass);
						
						addLogLine(HTMLFormatter.formatConsistencyCheckAxiom(ass),t,res,vid);
						
						numberOfConstraintsChecked++;
						
						locResult=locResult && res;
						
						if(stopOnInconsistency && !res){
							
							result=locResult;
							
							reasoner.addLogMessage("[MASTRO] Done (result: ontology is "+(result?"consistent":"not consistent")+")");
							
							hasRun=true;
							
							state=FINISHED;
							return;

						}
					}
						
	
					}
			
			/**
			 *  Check ID (if needed)
			 */
			
			if(!excludeId)
				for(IIdConstraint ass:ids){
					
					String id=getAssertionId(ass);
					
					if(stop){
						setAllReadyAssertionsToStopped();
						return;
					}
					
					if(ass.concursInConsistencyCheck() && isFilterByIdEnabled() && !includedId.contains(id)){
						ccAssertionResult.put(id, null);
						reasoner.addLogMessage("Assertion "+id+" skipped");
						logger.info("Assertion "+id+" skipped");
						logger.debug("Assertion "+ass+" ("+id+") skipped");
						
					}else{
							
						reasoner.addLogMessage("########################################################################");
						logger.debug("########################################################################");
	
						logger.debug("logging not complete for ids");
	
						long t=System.currentTimeMillis();
						reasoner.addLogMessage("[MASTRO] CC-CHECKING [IDC]: "+ass);
	
						Boolean res=performCheck(ass,id);
						
						t=System.currentTimeMillis()-t;
						
						ccAssertionTime.put(id, t);
						
						if(res==null){
							reasoner.addLogMessage("[MASTRO] CC-CHECKING [IDC] skipped");
							logger.debug("[IDC]: skipped");
							continue;
						}
						else{
							reasoner.addLogMessage("[MASTRO] CC-CHECKING [IDC] RESULT: "+(!res?CONSISTENT:INCONSISTENT));
							logger.debug("[IDC]: "+(!res?CONSISTENT:INCONSISTENT));
						}							
						
						reasoner.addLogMessage("[MASTRO] CC-CHECKING [IDC] RESULT: "+(!res?CONSISTENT:INCONSISTENT));
						
						reasoner.addLogMessage("[MASTRO] CC-CHECKING [IDC] DONE: ##### "+t+" ms");
						
						String vid=getAssertionId(ass);
	
						addLogLine(HTMLFormatter.formatConsistencyCheckAxiom(ass),t,res,vid);
						
						numberOfConstraintsChecked++;
						
						locResult=locResult && res;
						
						if(stopOnInconsistency && !res){
							
							result=locResult;
							
							reasoner.addLogMessage("[MASTRO] Done (result: ontology is "+(result?"consistent":"not consistent")+")");
							
							hasRun=true;
							
							state=FINISHED;
							
							return;

						}
					}
						
	
					}
			
			
			result=locResult;
				
			reasoner.addLogMessage("[MASTRO] Done (result: ontology is "+(result?"consistent":"not consistent")+")");
			logger.debug("[MASTRO] Done (result: ontology is "+(result?"consistent":"not consistent")+")");
	
			hasRun=true;
			
		}catch(OutOfMemoryError e){
			
			// state 4 marks an aborted run; the error is rethrown on the worker thread and hasRun
			// stays false.
			state=ERROR;
			
			throw new MastroRuntimeException(e);
			
		}catch(OBDAReasonerRuntimeException e){
		
			state=ERROR;
			
			throw new MastroRuntimeException(e);
			
		}catch(UnrecognizedTypeException e){
			
			state=ERROR;
			
			throw new MastroRuntimeException(e);
			
		}catch(RuntimeException e){
			
			state=ERROR;
			
			throw e;
			
		}
		
		// Reached only after a full run; early returns set their own state.
		synchronized (this) {
			if (!stop)
				state=FINISHED;
		}
		
		reasoner.setHasConsistencyCheckRun(true);
		
	}
	
	
	private void setAllReadyAssertionsToStopped() {
		
		// Only assertions still at "0" become "3"; finished, failed or skipped ones keep their
		// status.
		if(ccAssertionStatus!=null){
			
			Set<String> ids=ccAssertionStatus.keySet();
			
			for(String id:ids){
				
				if(this.ccAssertionStatus.get(id).equals("0"))
					this.ccAssertionStatus.put(id,"3");
			}
			
		}
		
	}




	/**
	 * If the visited set contains an "INVERTED" equivalent assertion of the given one;
	 * always false
	 * 
	 * @param ass the given assertion
	 * @return FALSE
	 */
	private boolean containsInverseEquivalentDisjointness(Set<InclusionAssertion> checkedDisj,
			InclusionAssertion ass) {
		
		return false;
	}




	/**
	 * @return the current state
	 */
	@Override
	public int getState() {
		return state;
	}





	
	/**
	 * Start the consistency check
	 */
	@Override
	public void start() {

		
		// Clears the checked NICs so a new run starts from none. Other results are only cleared by
		// reset.
		this.ccCheckedDisj.clear();
		
		Thread t=new Thread(this);
		
		t.start();

	}


	@Override
	public void reset() {
		
		init();
	}




	@Override
	public Collection<ITBoxAssertion> getConsistencyConstraints() {
		return ccAssertion.values();
	}




	/**
	 * @return the ccWitnessMap
	 */
	@Override
	public Map<String, List<String>> getResultsWitness() {
		return ccWitnessMap;
	}




	/**
	 * @return the ID of the given assertion
	 */
	@Override
	public String getAssertionId(ITBoxAssertion ass) {

		if(ccAssertion2ID.containsKey(ass))
			return ccAssertion2ID.get(ass);
		else
			throw new ConsistencyCheckerRuntimeException("Cannot find ID for tbox assertion "+ass);
	
	}




	@Override
	public ITBoxAssertion getAssertionById(String id) {
		
		
		if(ccAssertion.containsKey(id))
			return ccAssertion.get(id);
		else
			throw new ConsistencyCheckerRuntimeException("Cannot find assertion for ID "+id);
	
		
	}


	@Override
	public Boolean getAssertionConsistency(String id) {
		
		// Returns null both for unknown IDs and for assertions skipped by the filter, which are
		// stored with a null result.
		if(ccAssertionResult.containsKey(id))
			return this.ccAssertionResult.get(id);
		
		return null;
	}


	@Override
	public String getAssertionStatus(String id) {
		
		return ccAssertionStatus.get(id);
		
	}

}
