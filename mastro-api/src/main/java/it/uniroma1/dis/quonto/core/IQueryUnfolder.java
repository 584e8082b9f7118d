package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

/**
 * Extends Serializable, so the domain factory, ontology and data source manager an implementation
 * holds must be serializable or transient for serialization to succeed. unfold returns one
 * IUnfolderOutput per target query, and each output carries its own data source string and header
 * signature. The query passed to setUCQForAutomaticBlockCreation is separate from the argument of
 * unfold and only drives block creation. getEstimatedUnfolderSize returns a long upper bound, not
 * the exact size, and declares no checked exceptions, unlike unfold.
 */
public interface IQueryUnfolder extends Serializable {

	/**
	 * Initializes the unfolder.
	 */
	public void init() throws QuOntoUnfolderException, ParsingException, PrefixManagerException;

	/**
	 * Sets the domain factory to be used by the unfolder.
	 * @param domainFactory the domain factory to be used by the unfolder.
	 */
	public void setDomainFactory(IDomainFactory domainFactory);

	/**
	 * Sets the ontology to be used by the unfolder.
	 * @param ontology the ontology to be used by the unfolder.
	 */
	public void setOntology(IOntology ontology) throws QuOntoUnfolderException;

	/**
	 * Configures the unfolder with the given properties.
	 * @param properties the properties for the configuration of the unfolder.
	 * @throws QuOntoConfigurationException if some error occurs while configuring the unfolder.
	 */
	public void configure (Properties properties) throws QuOntoConfigurationException;

	/**
	 * Returns the unfolding of a given query w.r.t. the configured MASTRO mappings.
	 * @param query the query (the rewriting of a user query) to be unfolded.
	 * @return the list of target queries computed for the given query.
	 * @throws QuOntoUnfolderException
	 * @throws ParsingException
	 * @throws PrefixManagerException
	 */
	public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries query) throws QuOntoUnfolderException, ParsingException, PrefixManagerException;

	/**
	 * Sets the UCQ to be used only for the blocks automatic creation.
	 * @param query a UCQ that is used as external query only for the blocks automatic creation.
	 */
	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries query);

	/**
	 * Returns the number of mapping atoms contained in the unfolder. 
	 * @return an <b>int</b> representing the number of mapping atoms contained in the unfolder.
	 */
	public int getMappingNumber();

	/**
	 * Returns the Datasource manager associated to this unfolder.
	 * @return an object extending the AbstractDataSourceManager class.
	 */
	public AbstractDataSourceManager getDataSourceManager();

	/**
	 * Sets the Datasource manager associated to this unfolder.
	 * @param dataSourceManager object extending the AbstractDataSourceManager class.
	 */
	public void setDataSourceManager(AbstractDataSourceManager dataSourceManager);
	
	/**
	 * Computes an upper bound on the size of the obdasql query obtained from unfolding the 
	 * given UCQ.
	 * 
	 * @param query a UCQ to be unfolded
	 * @return the upper bound on the obdasql query obtained from unfolding the given UCQ.
	 */
	public long getEstimatedUnfolderSize(IUnionOfConjunctiveQueries query) ;
}
