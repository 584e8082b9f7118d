package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;

import java.io.Serializable;
import java.util.Properties;

/**
 * Extends Serializable, so every field an implementation keeps must be serializable or transient
 * for serialization to succeed. init, reformulate and computeUCQForBlockDefinition declare
 * InterruptedException, so callers must handle an interrupt arriving during reformulation.
 * computeUCQForBlockDefinition only looks at the term definition's signature, so its result can be
 * narrower than reformulate on the same query.
 */
public interface IQueryReformulator extends Serializable {

	/**
	 * Initializes the reformulator.
	 */
	public void init() throws QuOntoReformulatorException, InterruptedException;

	/**
	 * Sets the ontology to be used by the reformulator.
	 * @param ontology the ontology to be used by the reformulator.
	 */
	public void setOntology(IOntology ontology) throws QuOntoReformulatorException;

	/**
	 * Configures the reformulator with the given properties.
	 * @param properties the properties for the configuration of the reformulator.
	 * @throws QuOntoConfigurationException if some error occurs while configuring the reformulator.
	 */
	public void configure (Properties properties) throws QuOntoConfigurationException;

	/**
	 * Returns the reformulation of a given query w.r.t. the configured ontology.
	 * @param query the query to be reformulated.
	 * @return the reformulation set computed for the given query.
	 * @throws QuOntoReformulatorException
	 * @throws InterruptedException
	 */
	public IUnionOfConjunctiveQueries reformulate(IUnionOfConjunctiveQueries query) throws QuOntoReformulatorException, InterruptedException;

	/**
	 * Returns the reformulation of a query only w.r.t. the resources in the signature of the term definition
	 * in the query.
	 * @param p_query the query to be reformulated.
	 * @return the reformulation set computed for the given query w.r.t. term definition.
	 * @throws QuOntoReformulatorException
	 * @throws InterruptedException
	 */
	public IUnionOfConjunctiveQueries computeUCQForBlockDefinition (IUnionOfConjunctiveQueries p_query) throws QuOntoReformulatorException, InterruptedException;
}
