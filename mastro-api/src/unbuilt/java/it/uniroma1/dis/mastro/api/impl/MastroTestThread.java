/*
 * Runs one query contraction on its own thread. run() logs the conjunctive query and passes it,
 * with the block definitions and the API's domain factory, to Contraction.contract. It then
 * reports the contracted query, or the ContractionException message, both to the slf4j logger and
 * to the API's log messages.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MastroTestThread extends Thread {

	private static Logger logger = LoggerFactory.getLogger("CONTRACTION_TEST_THREAD");
	private IMastroOntologyAPI ontologyApi;
	private IConjunctiveQuery cq;
	private List<BlockDefinition> blocks;
	
	public MastroTestThread(IMastroOntologyAPI ontologyApi, IConjunctiveQuery cq, List<BlockDefinition> blocks) {
		this.ontologyApi = ontologyApi;
		this.cq = cq;
		this.blocks = blocks;
	}
	
	@Override
	public void run() {
		ontologyApi.addLogMessage("[CONTRACTION] try to conr\u0093tract: "+cq);
		logger.debug("contracting "+cq);
		try {
			// The domain factory is reached through this cast, so the API given to the constructor
			// must be a MastroOntologyAPI; any other implementation ends run() with a
			// ClassCastException.
			IConjunctiveQuery cqc = Contraction.contract(((MastroOntologyAPI)ontologyApi).getDomainFactory(), cq, blocks);
			logger.debug("contracted "+cqc);
			ontologyApi.addLogMessage("[CONTRACTION] result: "+cqc);
		} catch (ContractionException e) {
			logger.error(e.getMessage());
			ontologyApi.addLogMessage("[CONTRACTION] error: "+e.getMessage());
		} 
	} 
}
