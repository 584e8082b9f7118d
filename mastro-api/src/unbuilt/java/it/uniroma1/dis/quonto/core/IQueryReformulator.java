package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;

import java.util.Properties;

/**
 * Expands a union of conjunctive queries with respect to the set ontology. init, reformulate and
 * computeUCQForBlockDefinition declare InterruptedException, so callers must handle interruption.
 * computeUCQForBlockDefinition produces the UCQ used to build automatic blocks rather than a query
 * to answer.
 */
public interface IQueryReformulator {
	
	/**
	 * Initializes the reformulator
	 * 
	 * @throws QuOntoReformulatorException 
	 * @throws InterruptedException 
	 */
	public void init() throws QuOntoReformulatorException, InterruptedException;
	
	/**
	 * Sets the input ontology
	 * @param ontology
	 * @throws QuOntoReformulatorException 
	 */
	public void setOntology(IOntology ontology) throws QuOntoReformulatorException;
		
	/**
	 * Configures the reformulator
	 * 
	 * @param configuration
	 * @throws QuOntoConfigurationException 
	 */
	public void configure(Properties configuration) throws QuOntoConfigurationException;
	
	/**
	 * Executes the query reformulation
	 * @param query IUnionOfConjunctiveQueries The union of conjunctive queries to be reformulated
	 * @return IUnionOfConjunctiveQueries The expansion of input formulated in itself
	 * @throws QuOntoReformulatorException 
	 * @throws InterruptedException 
	 */
	public IUnionOfConjunctiveQueries reformulate(IUnionOfConjunctiveQueries query) throws QuOntoReformulatorException, InterruptedException;
	
	/**
	 * Executes the query for computing a UCQ - used for automatic autoblocking
	 * @param ucq
	 * @return
	 * @throws QuOntoReformulatorException
	 * @throws InterruptedException
	 */
	public IUnionOfConjunctiveQueries computeUCQForBlockDefinition(IUnionOfConjunctiveQueries ucq) throws QuOntoReformulatorException, InterruptedException;
	
}
