/*
 * Evaluates one UCQ query through IMastroOntologyAPI on its own thread and records each step as a
 * MastroAction. A managing thread polls hasEnded, may call kill and reads getStory. For that
 * reason the action list is synchronized and the end flag is volatile.
 */
package it.uniroma1.dis.mastro.api.thread;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;

import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MastroQueryTask extends Thread {
	private IMastroOntologyAPI mastro;
	private String query;
	private String id;
	/**
	 * Written by this thread and by kill, read by getStory from another thread.
	 */
	private List<MastroAction> actions;
	/**
	 * Timeout in milliseconds that managers read through getTimeout; this class does not enforce
	 * it.
	 */
	private long killMeAfter;
	/**
	 * Set by run on both of its return paths; kill does not set it.
	 */
	private volatile boolean ended;
	
	static Logger logger = LoggerFactory.getLogger(MastroQueryTask.class);
	
	public MastroQueryTask(IMastroOntologyAPI mastro, String id, String query, long killMeAfter) {
		logger.info("[" + id + "] creating task for query " + id);
		logger.info("[" + id + "] timeout set to " + killMeAfter);
		this.mastro = mastro;
		this.query = query;
		this.id = id;
		
		actions = Collections.synchronizedList(new LinkedList<MastroAction>());
		this.killMeAfter = killMeAfter;
		this.ended = false;
	}

	public long getTimeout() {
		return killMeAfter;
	}
	
	public String getMQTId() {
		return id;
	}


	public void run() {
		logger.info("[===============================================================================]");
		logger.debug(">> [" + id + "] Evaluation started");
		OBDAQueryResult result = null;
		try {
			// Any failure is caught so run still reaches the null check and sets ended.
			result = executeUCQQuery(query);
			actions.add(MastroAction.getAction(getMQTId(), "Query result evaluated"));
		}
		catch (Throwable t) {
			actions.add(MastroAction.getAction(getMQTId(), "ERROR in query execution process: " + t.getMessage()));
			t.printStackTrace();
		}
		if (result == null) {
			actions.add(MastroAction.getAction(getMQTId(), "query result was null... terminating"));
			logger.info("[" + id + "] query result was null");
			ended = true;
			return;
		}
		
		try {
			  long t = System.currentTimeMillis();
			  
			  int contP = 0;
			  
			  // Walks the whole result only to count rows and time the scan; rows are not kept.
			  while(result.next()) {
				  contP++;
			  }

			  long t1 = System.currentTimeMillis();
			  
			  long evaluationTime = t1-t;
			  
			  logger.debug(">> [" + id + "] Evaluation Time: " + evaluationTime);
			  logger.debug(">> [" + id + "] Evaluation size: "+contP);
		} 
		catch (Throwable t) {
			actions.add(MastroAction.getAction(getMQTId(), "ERROR in query report generation: " + t.getMessage()));
			t.printStackTrace();
		}
		ended = true;
		return;
	}

	public OBDAQueryResult executeUCQQuery(String query)	throws OBDAReasonerException, SQLException {
		return mastro.executeUCQQuery(query);
	}

	public void kill() {
		actions.add(MastroAction.getAction(id, "killing mysqlf... goodbye!"));
		logger.info("[" + id + "] killing the process");
		// Thread.stop raises ThreadDeath inside run wherever it is, and the catch (Throwable)
		// blocks there can intercept it and add an error entry.
		this.stop();
	}

	public boolean hasEnded() {
		return ended;
	}

	public String getStory() {
		String story = "MastroQueryTask " + id + " [";
		// Iterating a Collections.synchronizedList requires holding its lock, or a concurrent add
		// could break the iteration.
		synchronized(actions) {
			for(MastroAction ma : actions) {
				story+="\n\t" + ma.toString();
			}
		}
		story += "]";
		return story;
	}
}
