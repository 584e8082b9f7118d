/*
 * Holds the string keys used to look up settings by name: one key for the ontology file path, the
 * rest for the query monitor, the query runner and query-plan buffers and hash maps. The class has
 * only static constants.
 */
package it.uniroma1.dis.mastro.api.mms.stream.impl;

public class MMSPropertiesConstants {
	
	//ONTOLOGY
	public static final String MMS_FO_ONTO_FILE_PATH  = "mms.input.file.fo.ontology";
	
	//MONITOR
	public static final String MMS_QUERY_MONITOR_CLASS = "mms.obda.monitor.class";
	public static final String MMS_QUERY_MONITOR_AUTOSTART = "mms.obda.monitor.autostart";
	public static final String MMS_QUERY_MONITOR_LOOP_DELAY_MS = "mms.obda.monitor.loop.delay.ms";
	
	public static final String MMS_QUERY_RUNNER_LOOP_DELAY_MS = "mms.obda.query.runner.loop.delay.ms";
	public static final String MMS_QUERY_RUNNABLE_LISTENER_LOOP_DELAY_MS = "mms.obda.query.runnable.listener.loop.delay.ms";
	public static final String MMS_QUERY_RUNNABLE_STOP_REQUESTED_LOOP_DELAY_MS = "mms.obda.query.runnable.stop.requested.loop.delay.ms";
	public static final String MMS_QUERY_PLAN_BUFFERS_LIMIT = "mms.obda.query.plan.buffers.limit";
	public static final String MMS_QUERY_PLAN_HASH_MAP_INITIAL_SIZE = "mms.obda.query.plan.hash.map.init.size";
	public static final String MMS_QUERY_PLAN_HASH_MAP_LIMIT = "mms.obda.query.plan.hash.map.limit";
	
	/**
	 * Holds seven of the ten keys declared above, in declaration order; the runnable listener
	 * delay, stop-requested delay and buffers limit keys are not listed, so code that walks this
	 * array will not visit them.
	 */
	public static final String[] mmsPropConstants = new String[]{
		MMS_FO_ONTO_FILE_PATH, 
		MMS_QUERY_MONITOR_CLASS,
		MMS_QUERY_MONITOR_AUTOSTART,
		MMS_QUERY_MONITOR_LOOP_DELAY_MS,
		MMS_QUERY_RUNNER_LOOP_DELAY_MS,
		
		MMS_QUERY_PLAN_HASH_MAP_INITIAL_SIZE,
		MMS_QUERY_PLAN_HASH_MAP_LIMIT
	};

	
}
