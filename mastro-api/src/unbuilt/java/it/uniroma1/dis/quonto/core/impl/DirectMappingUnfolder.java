/*
 * Direct-mapping implementation of IQueryUnfolder that records its collaborators: the domain
 * factory, the ontology, and the data source manager taken from the ontology's ABox. configure and
 * init take no action. The mapping-related methods (block creation, mapping number, data source
 * manager, size estimate) throw UnsupportedOperationException.
 */
package it.uniroma1.dis.quonto.core.impl;

import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;

import java.util.List;
import java.util.Properties;

public class DirectMappingUnfolder implements IQueryUnfolder
{
	private AbstractDataSourceManager manager;
	private IOntology ontology;
	private IDomainFactory df;

	/**
	 * The supplied properties are ignored, and no configuration is read.
	 */
	@Override
	public void configure(Properties rops) throws QuOntoConfigurationException {
	}

	@Override
	public void init() throws QuOntoUnfolderException {

	}

	@Override
	public void setDomainFactory(IDomainFactory df) {
		this.df=df;	
	}

	@Override
	public void setOntology(IOntology ontology) throws QuOntoUnfolderException {
		this.ontology=ontology;
		// The manager is read from the ontology's ABox at the moment of assignment, so the
		// ontology must already have an ABox when this is called.
		this.manager=this.ontology.getAbox().getDataSourceManager();
		
	}

	@Override
	public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries ucq) throws QuOntoUnfolderException
	{

		return null;
	}

	@Override
	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries q) {
		throw new UnsupportedOperationException("The method setUCQForAutomaticBlockCreation is implemented only in QueryMappingRewriter");	
	}

	@Override
	public int getMappingNumber()
	{
		throw new UnsupportedOperationException("The method getMappingNumber is not supported for DirectMappingUnfolder");
	}

	
	@Override
	public AbstractDataSourceManager getDataSourceManager() 
	{
		// Callers get this exception even after setOntology has stored a manager.
		throw new UnsupportedOperationException("The method getDataSourceManager is not supported for DirectMappingUnfolder");
	}

	@Override
	public int getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq)
	{
		throw new UnsupportedOperationException("The method getEstimatedUnfolderSize is not supported for DirectMappingUnfolder");
	}

}
