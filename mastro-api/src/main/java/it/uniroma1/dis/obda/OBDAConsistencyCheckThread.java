/*
 * Contract for a serializable, resettable consistency check over TBox assertions, each addressed
 * by a string id. start and stop drive a run whose progress is read through getState and
 * getProgress, while the log, witnesses, queries and per-assertion results are read back by id.
 * setAssertionCheckedSet takes a list of assertion ids, which getAssertionCheckedSet returns.
 */
package it.uniroma1.dis.obda;

import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.owlapi.model.OWLAxiom;

public interface OBDAConsistencyCheckThread extends Serializable {

	/**
	 * Assertion type codes 0 to 4. They reuse the numbers of the state codes below, so an int's
	 * meaning depends on the method it comes from or is passed to.
	 */
	static final int FUNCT = 0;
	static final int DISJ = 1;
	static final int DENY = 2;
	static final int IDS = 3;
	static final int EQL = 4;
	
	// Thread state constants
	static final int READY = 0;
	static final int RUNNING = 1;
	static final int FINISHED = 2;
	static final int INTERRUPTED = 3;
	static final int ERROR = 4;
	static final int SKIPPED = 5;
		
	void start();

	void stop();

	boolean isConsistent();
		
	boolean interrupted();

	boolean resultAvailable();
	
	int getProgress();

	int getState();

	List<String> getLog();
	
	List<String> getWitnesses();
	
	List<String> getWitnessesById(String id);	

	String getCCQuery();

	String getCCQuery(String id);
	
	Set<String> getConstraintsIDs();

	String getConsistencyCheckAxiomById(String id);

	List<String> getConsistencyCheckAxiomsIdByType(int type);
	
	String getLogLineById(String id);
	
	void reset();
	
	Collection<ITBoxAssertion> getConsistencyConstraints();
	
	Map<String,List<String>> getResultsWitness();
	
	String getAssertionId(ITBoxAssertion assertion);
	
	ITBoxAssertion getAssertionById(String id);
	
	Boolean getAssertionConsistency(String id);
	
	void setAssertionCheckedSet(List<String> assertions);
	
	boolean isFilterByIdEnabled();

	List<String> getAssertionCheckedSet();	
	
	Long getAssertionCheckTime(String id);	
	
	List<OWLAxiom> getOWLAxiomWitnessesById(String id);
	
	String getAssertionStatus(String id);

}
