package it.uniroma1.dis.quonto.core.consistency;

import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds one task per TBox assertion that takes part in the consistency check, and runs the tasks
 * one at a time in list order.
 */
public class ConsistencyChecker {

	private IOntology ontology;
	private int currentTask;
	private List<ConsistencyCheckTask> tasks;

	
	/**
	 * Leaves the ontology null and the task list empty. setOntology does not build tasks, so
	 * hasTask stays false.
	 */
	public ConsistencyChecker() {
		tasks = new LinkedList<ConsistencyCheckTask>();
		currentTask = 0;
	}
	
	public void setOntology(IOntology ontology) {
		this.ontology = ontology;
	}
	
	/**
	 * @param o The ontology which the consistency checker will operate on.
	 * @throws ConsistencyCheckerException It is thrown when the ontology is null.
	 * @throws IOException IO errors
	 */
	public ConsistencyChecker(IOntology o) throws ConsistencyCheckerException, IOException {
		if (o==null) throw new ConsistencyCheckerException("ConsistencyChecker cannot be enabled with a null ontology!");
		this.ontology = o;
		// The directory must exist before createTaskList, because the task constructors open their
		// log files under ./cctemp/ straight away.
		File logDir = new File("./cctemp/");
		if (!logDir.exists()) logDir.mkdir();
		createTaskList();
		currentTask = 0;
	}

	/**
	 * @return The {@link List} of {@link ConsistencyCheckTask} currently associated to the {@link ConsistencyChecker} instance.
	 */
	public List<ConsistencyCheckTask> getTasksList() {
		return tasks;
	}

	/**
	 * @return The last run task ({@link ConsistencyCheckTask}) in the {@link ConsistencyChecker}.
	 */
	public ConsistencyCheckTask getLastRunTask() {
		// Requires at least one runNextTask call first. With currentTask 0 the index would be -1.
		return tasks.get(currentTask-1);
	}

	
	/**
	 * This private auxiliary method sets in the tasks list the tasks implied with the ontological knowledge stored
	 * into {@link ConsistencyChecker#ontology}.
	 * @throws ConsistencyCheckerException It just passes exception from subordinate methods.
	 * @throws IOException IO errors
	 */
	private List<ConsistencyCheckTask> createTaskList() throws ConsistencyCheckerException, IOException {
		tasks = new LinkedList<ConsistencyCheckTask>();

		// Entries that are not ITBoxAssertion go to stderr and are skipped. An assertion matching
		// several of the types below gets one task per type, and an assertion matching none gets
		// no task.
		for (Object assertion : this.ontology.getTbox().getAssertions()) {
			if (assertion instanceof ITBoxAssertion) {
				ITBoxAssertion ass = (ITBoxAssertion)assertion;
				if (ass.concursInConsistencyCheck()) {
					if (ass instanceof InclusionAssertion) tasks.add(new NegativeInclusionCheckTask(this.ontology, "Negative Inclusion Assertion "+ass, (InclusionAssertion)ass));
					if (ass instanceof FunctionalityAssertion) tasks.add(new FunctionalityAssertionCheckTask(this.ontology, "Functionality Assertion Assertion "+ass, (FunctionalityAssertion)ass));
					if (ass instanceof IdConstraint) tasks.add(new IdentificationConstraintCheckTask(this.ontology, "Identification Constraint Assertion "+ass, (IdConstraint)ass));
					if (ass instanceof DenialConstraint) tasks.add(new DenialConstraintCheckTask(this.ontology, "Denial Constraint Assertion "+ass, (DenialConstraint)ass));
				}
			} else System.err.println("SKIPPED: "+assertion);
		}	
		return tasks;
	}
	
	/** 
	 * @return The last run task description.
	 */
	public String getLastTaskDescription() {
		return tasks.get(currentTask-1).toString();
	}

	/**
	 * @return The number of tasks associated with the {@link ConsistencyChecker}
	 */
	public int getTasksNumber() {
		return tasks.size();
	}

	/**
	 * @return A boolean flag stating whether the {@link ConsistencyChecker} has or not a task that could be executed. Executing a
	 * consistency check task is intended as a summary of consistency checks which are related to an individual ontological assertion.
	 */
	public boolean hasTask() {
		if (currentTask < getTasksNumber()) return true;
		return false;
	}

	/**
	 * This method executes the current task (see {@link #hasTask()}).
	 * @return A boolean flag denoting the result of the consistency check task.
	 * @throws InterruptedException Thrown when waiting for the task is interrupted.
	 * @throws ConsistencyCheckerException Checked exception which is thrown when a fatal error occurs.
	 */
	public boolean runNextTask() throws InterruptedException, ConsistencyCheckerException {
		// Call this only while hasTask() is true. A Thread can be started only once, so each task
		// runs once. join makes the tasks run strictly in sequence.
		ConsistencyCheckTask current = tasks.get(currentTask);
		current.start();
		current.join();
		// The index advances before isConsistent, so the next call moves on even if reading the
		// result throws.
		currentTask = currentTask+1;
		return current.isConsistent();
	}


	/**
	 * @return {@link IOntology}. The ontology for which the {@link ConsistencyChecker} currently holds a set of tasks. 
	 */
	public IOntology getOntology() {
		return ontology;
	}

}
