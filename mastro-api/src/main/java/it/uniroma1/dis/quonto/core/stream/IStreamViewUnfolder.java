/*
 * Declares a runnable, serializable and observable stage that, given Properties, a domain factory
 * and an ontology, produces IUnfolderOutput items as its current view unfolding.
 */
package it.uniroma1.dis.quonto.core.stream;

import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

public interface IStreamViewUnfolder extends Serializable, Runnable, IStreamObservable {
	
	public void init() throws QuOntoInitializationException;
	public void configure(Properties props)  throws QuOntoConfigurationException ;
	public void setDomainFactory(IDomainFactory domainFactory);
	public void setOntology(IOntology ontology) throws QuOntoUnfolderException;
	/**
	 * Returns IUnfolderOutput, the type IStreamUnfolderProcessor returns from
	 * getCurrentSQLUnfolding.
	 */
	public List<IUnfolderOutput> getCurrentViewUnfolding();
	public boolean isRunning();
	public long getExecutionTime();

}
