package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;

import java.util.List;
import java.util.Properties;

/**
 * The IQueryUnfolder interface defines the methods that must be supported by a
 * specific query unfolder.
 * 
 * 
 * 
 */

public interface IQueryUnfolder {

	/**
	 * Initializes the unfolder and all of its subcomponents
	 * 
	 * @throws QuOntoUnfolderException
	 */
	public void init() throws QuOntoUnfolderException;
	
	/**
	 * Sets the domain factory that must be used by the unfolder
	 * 
	 * @param domainFactory The IDomainFactory to be used by this unfolder
	 */
	public void setDomainFactory(IDomainFactory domainFactory);
	
	/**
	 * Sets the ontology that must be used by the unfolder
	 * 
	 * @param ontology The IOntology to be used by this unfolder
	 */
	public void setOntology(IOntology ontology) throws QuOntoUnfolderException;

	/**
	 * Sets the configuration of the unfolder and all its subcomponents.
	 * 
	 * @param config The configuration object for this unfolder
	 * 
	 * 
	 */
	public void configure(Properties config) throws QuOntoConfigurationException; 

	/**
	 * This method unfolds the union of conjunctive queries defined in input.
	 * 
	 * @param query The union of conjunctive queries to be unfolded
	 * @return A list of the generated IUnfolderOutput objects
	 * @throws QuOntoUnfolderException
	 * 
	 */
	public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries query)
			throws QuOntoUnfolderException; 

	/**
	 * This method sets the UCQ used by the unfolder to automatically create the
	 * auxiliary predicates.
	 * @param ucq The union of conjunctive queries to be used for computing autoblocks
	 * 
	 */
	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries ucq);

	/**
	 * Returns the number of mappings handled by the unfolder.
	 * @return The number of mappings handled by the unfolder
	 * 
	 * 
	 */
	public int getMappingNumber();

	/**
	 * Returns the data source manager of the unfolder.
	 * 
	 * @return The data source manager of the unfolder
	 * 
	 * 
	 */
	public AbstractDataSourceManager getDataSourceManager();

	/**
	 * @return the estimated unfolder size of the unfolder based on a given Ucq
	 */
	public int getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq);
	
}
