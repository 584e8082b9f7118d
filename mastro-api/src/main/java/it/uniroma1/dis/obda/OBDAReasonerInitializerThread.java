package it.uniroma1.dis.obda;

import java.io.Serializable;
import java.util.List;

/**
 * Interface for the OBDA reasoner initializer thread.
 */
public interface OBDAReasonerInitializerThread extends Serializable {

	/** An error occured during initialization */
	
	public static final int ERROR = -1;

	/** The initialization completed successfully */
	public static final int READY = 0;

	/** Parsing the tbox file */
	public static final int PARSING_THE_TBOX = 1;

	/** Parsing the abox file */
	public static final int PARSING_THE_ABOX = 2;

	/** Computing the tbox deductive closure */
	public static final int COMPUTING_TBOX_DEDUCTIVE_CLOSURE = 3;

	/** Init the query reformulator */
	public static final int INITIALIZING_QUERY_REFORMULATOR = 4;

	/** Load the axiom map of the axioms found in the ontology */
	public static final int LOADING_AXIOM_MAP = 5;

	/** Compute equivalent concepts */
	public static final int COMPUTING_EQUIVALENT_CONCEPTS = 6;

	/** Compute equivalent roles */
	public static final int COMPUTING_EQUIVALENT_ROLES = 7;

	/** Compute equivalent attributes */
	public static final int COMPUTING_EQUIVALENT_ATTRIBUTES = 8;

	/** Compute the positive classification of the tbox */
	public static final int COMPUTING_POSITIVE_CLASSIFICATION = 9;

	/** Compute relevant roles info */
	public static final int COMPUTING_RELEVANT_ROLE_INFO = 10;

	/** Compute domain and range info */
	public static final int COMPUTING_DOMAIN_RANGE_INFO = 11;

	/** The initialization has been already completed */
	public static final int INITED = 12;

	/** The number of initialization steps */
	public static final int INIT_STEP_COUNT = 12;

	/**
	 * Return the current reasoner instance.
	 * 
	 * @return the reasoner
	 */
	OBDAReasoner getReasoner();

	/**
	 * Returns the current status of the initialization process.
	 * 
	 * @return the status
	 */
	int getStatus();

	/**
	 * return the current progress (mapped from the status).
	 * 
	 * @return the progress
	 */
	int getProgress();

	/**
	 * Returns the current operation (FOR THE STATUS API)
	 * 
	 * @return the operation name
	 */
	String getCurrentOperation();

	/**
	 * Return any error that occurred duting initialization
	 * 
	 * @return the list of the errors
	 */
	List<Throwable> getErrors();

	/**
	 * Starts the initialization thread.
	 */
	void start();

	/**
	 * Stops the initialization thread.
	 */
	void stop();

	/**
	 * Returns the Thread that runs the initialization started by start().
	 */
	Thread getThread();

}
