/*
 * Declares a runnable, serializable and observable stage producing IUnfolderOutput items as its
 * current SQL unfolding. It takes setup from Properties, a domain factory and an ontology, and
 * reports its running state and execution time.
 */
package it.uniroma1.dis.quonto.core.stream;

import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderProcessorException;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

public interface IStreamUnfolderProcessor extends Serializable, Runnable, IStreamObservable {
	
	public void init() throws QuOntoInitializationException;
	public void configure(Properties props)  throws QuOntoConfigurationException ;
	public void setDomainFactory(IDomainFactory domainFactory);
	public void setOntology(IOntology ontology) throws QuOntoUnfolderProcessorException;
	public List<IUnfolderOutput> getCurrentSQLUnfolding();
	public boolean isRunning();
	/**
	 * Only stage among these that also hands out a row set, the paged table for evaluation
	 * results.
	 */
	public IStreamRowSet getRowSet();
	public long getExecutionTime();

}
