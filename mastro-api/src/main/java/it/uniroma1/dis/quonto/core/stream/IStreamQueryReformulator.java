/*
 * Declares a runnable, serializable and observable stage that takes an ontology and yields
 * conjunctive queries in the domain model. It is configured by Properties and a domain factory,
 * initialized by init, and queried for its current output, running state and execution time.
 */
package it.uniroma1.dis.quonto.core.stream;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

public interface IStreamQueryReformulator extends Serializable, Runnable, IStreamObservable {
	
	public void init() throws QuOntoInitializationException;
	public void configure(Properties props)  throws QuOntoConfigurationException ;
	public void setDomainFactory(IDomainFactory domainFactory);
	public void setOntology(IOntology ontology) throws QuOntoReformulatorException;
	/**
	 * Unlike the optimizer and unfolders, output stays as IConjunctiveQuery objects rather than
	 * unfold-model Query or IUnfolderOutput.
	 */
	public List<IConjunctiveQuery> getCurrentQueryReformulation();
	public boolean isRunning();
	public long getExecutionTime();

}
