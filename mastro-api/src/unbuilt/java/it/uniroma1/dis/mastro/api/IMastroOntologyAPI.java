/*
 * Declares a reasoner contract that extends OBDAReasoner. It adds three batch runs, each reading a
 * query file and writing into a result folder, and accessors for the ontology, the domain factory,
 * the reformulator and the block definitions.
 */
package it.uniroma1.dis.mastro.api;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.reformulation.QueryReformulator;

import java.sql.SQLException;
import java.util.List;

public interface IMastroOntologyAPI extends OBDAReasoner{
	/**
	 * The three batch methods share one signature, and each may fail with a parsing, SQL or
	 * reasoner exception.
	 */
	void executeBatchEQLQuery(String queryFile, String resultFolder, int i) throws ParsingException, SQLException,
			OBDAReasonerException;

	void executeBatchUCQQuery(String queryFile, String resultFolder, int i) throws ParsingException, SQLException,
			OBDAReasonerException;

	void executeBatchUCQQueryWithoutReasoning(String queryFile, String resultFolder, int i) throws ParsingException, SQLException,
			OBDAReasonerException;

	public IOntology getOntology();
	
	public IDomainFactory getDomainFactory();
	
	/**
	 * The reformulator is exposed twice: once as the concrete QueryReformulator class and once
	 * through the IQueryReformulator interface.
	 */
	public QueryReformulator getReformulator();
	
	public IQueryReformulator getIQueryReformulator();
	
	public List<BlockDefinition> getBlocks();
	
	public void setReady();
}
