package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;

import java.util.List;
import java.util.Properties;

/**
 * Consumes the IUnfolderOutput list produced by an unfolder for a given UCQ. process returns an
 * IEvaluationResult whose rows are fetched afterwards. processBooleanQuery returns only a yes or
 * no answer. Domain objects are built through the factory passed to setDomainFactory. Both
 * processing methods declare InterruptedException, so callers must handle interruption.
 */
public interface IUnfolderProcessor {
	
	/**
	 * Provides a reference to a domain factory to be used to instantiate domain objects
	 * 
	 * @param domainFactory A reference to the IDomainFactory implementation to be used 
	 */
	public void setDomainFactory(IDomainFactory domainFactory);
	
	/**
	 * Performs the initialization of this processor
	 * @throws QuOntoReformulatorException 
	 * @throws InterruptedException 
	 */
	public void init() throws QuOntoReformulatorException, InterruptedException;
	
	/**
	 * Configures this processor according to the given properties
	 * 
	 * @param configuration Configuration properties
	 * @throws QuOntoConfigurationException 
	 */
	public void configure(Properties configuration) throws QuOntoConfigurationException;
	
	/**
	 * This method unfolds the given UCQ into the given IUnfolderOutput objects
	 * 
	 * @param query The query to be unfolded
	 * @param nodes The UnfolderOutputs to be used to generate the reformulation
	 * @return An IEvaluationResult that can be used to fetch the results for this processor
	 * @throws QuOntoReformulatorException 
	 * @throws InterruptedException 
	 */
	public IEvaluationResult process(IUnionOfConjunctiveQueries query, List<? extends IUnfolderOutput> nodes) throws QuOntoReformulatorException, InterruptedException;
	
	/**
	 * This method unfolds the given UCQ into the given IUnfolderOutput objects
	 * 
	 * @param query The query to be unfolded
	 * @param nodes The UnfolderOutputs to be used to generate the reformulation
	 * @return a boolean value
	 * @throws QuOntoReformulatorException 
	 * @throws InterruptedException 
	 */
	public boolean processBooleanQuery(IUnionOfConjunctiveQueries query, List<? extends IUnfolderOutput> nodes) throws QuOntoReformulatorException, InterruptedException;
	
}
