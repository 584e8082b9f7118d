/*
 * Contracts one conjunctive query against a list of block definitions on its own thread, using the
 * domain factory of the given MastroAPI. Start, result and error messages go both to an SLF4J
 * logger and to that MastroAPI's log.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contracts one query against the given blocks on its own thread. The outcome is reported only
 * through the logger and the MastroAPI log.
 */
public class MastroTestThread extends Thread {

	/**
	 * Shared by every instance and named by a fixed string rather than by the class.
	 */
	private static Logger logger = LoggerFactory.getLogger("CONTRACTION_TEST_THREAD");
	
	private MastroAPI m;
	
	private IConjunctiveQuery cq;
	
	private List<BlockDefinition> blocks;
	
	
	
	/**
	 * Stores references only; the contraction runs when the thread is started.
	 */
	public MastroTestThread(MastroAPI m, IConjunctiveQuery cq, List<BlockDefinition> blocks){
		this.m = m;
		this.cq = cq;
		this.blocks = blocks;
	}
	
	@Override
	public void run() {
		m.addLogMessage("[CONTRACTION] try to conr\u0093tract: "+cq);
		logger.debug("contracting "+cq);
		try {
			IConjunctiveQuery cq1 = Contraction.contract(m.getDomainFactory(),cq, blocks);
			logger.debug("contracted "+cq1);
			m.addLogMessage("[CONTRACTION] result: "+cq1);
		} catch (ContractionException e) {
			logger.error(e.getMessage());
			m.addLogMessage("[CONTRACTION] error: "+e.getMessage());
		}
		
	}

}
