/*
 * Turns a union of conjunctive queries into one SQL string per conjunctive query by asking a
 * DirectMappingABox to translate each query on its own. configure stores the properties and init
 * reads a translation table name from them, so configure must come before init. setOntology and
 * setDomainFactory must come before unfold: setOntology supplies the ABox and captures its data
 * source manager, and the domain factory builds a single-query union for each conjunctive query.
 * Every listed failure from the translation is rewrapped as a QuOntoUnfolderException.
 */
package it.uniroma1.dis.quonto.core.impl;

import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.abox.directmapping.xml.XMLABox2DB;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectMappingUnfolder implements IQueryUnfolder {

	
	static Logger logger = LoggerFactory.getLogger(DirectMappingUnfolder.class);
	
	public void configure(Properties props) throws QuOntoConfigurationException {
		// props must not be null, because its size is read for this log message before it is
		// stored.
		logger.debug("Configure: "+props.size());
		properties=props;
	}
	
	public void init() throws QuOntoUnfolderException {
		logger.debug("Initing...");
		// The dmabox.translation.table key names the table handed to XMLABox2DB; when the key is
		// absent, init only logs and sets no table.
		String table = properties.getProperty("dmabox.translation.table");
		if (table!=null){
			XMLABox2DB.setTranslationTable(table);
		}else{
			logger.debug("###### C A N N O T    F I N D    T R A N S L A T I O N     T A B L E ######");
		}
	}
	
	public void setDomainFactory(IDomainFactory df) {
		this.df = df;
	}

	public void setOntology(IOntology ontology) throws QuOntoUnfolderException {
		this.ontology = ontology;
		// Replaces any manager given earlier through setDataSourceManager, so whichever of the two
		// calls runs last decides the manager.
		this.manager=this.ontology.getAbox().getDataSourceManager();
	}

	public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries ucq) throws QuOntoUnfolderException {
		List<DirectMappingOutputStructure> unfoldings = new LinkedList<DirectMappingOutputStructure>();
		// Each conjunctive query yields exactly one output, in iteration order; an empty union
		// yields an empty list.
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			IABox abox = ontology.getAbox();
			// The ABox type is checked inside the loop, so an empty union returns without any
			// check.
			if (!(abox instanceof DirectMappingABox)){
				throw new QuOntoUnfolderException("Wrong ABox type found: DirectMappingABox expected");
			}
			DirectMappingABox dmabox = (DirectMappingABox)abox; 
			// Wrapping the single query in a fresh union lets getDataLevelQuery, which takes a
			// union, produce SQL for this query alone.
			IUnionOfConjunctiveQueries ucqNew = df.getNewUnionOfConjunctiveQueries();
		    ucqNew.addQuery(cq);
		    String q = "";
			try {
				
			    q = dmabox.getDataLevelQuery(ucqNew);
			    		    
			} catch (QuontoSystemErrorException e) {
			    // Each failure type is wrapped with the original as its cause, and the first
			    // failing query ends the whole unfold, so outputs built for earlier queries are
			    // not returned.
			    throw new QuOntoUnfolderException(e);
			} catch (UnrecognizedTypeException e) {
				throw new QuOntoUnfolderException(e);
			} catch (OntologyAlphabetException e) {
				throw new QuOntoUnfolderException(e);
			} catch (SQLException e) {
				throw new QuOntoUnfolderException(e);
			} catch (DataLevelConfigurationException e) {
				throw new QuOntoUnfolderException(e);
			} catch (DataLevelSQLError e) {
				throw new QuOntoUnfolderException(e);
			} catch (UnsupportedLanguageException e) {
				throw new QuOntoUnfolderException(e);
			}
			
			DirectMappingOutputStructure out = new DirectMappingOutputStructure(q, cq);
			unfoldings.add(out);
		}
			
		return unfoldings; 
	 
	}

	/** {@inheritDoc} */
	public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries q) {
		// This always throws, and so does getMappingNumber below.
		throw new UnsupportedOperationException("The method setUCQForAutomaticBlockCreation is implemented only in QueryMappingRewriter");
	}

	/** {@inheritDoc} */
	public int getMappingNumber() {
		throw new UnsupportedOperationException("The method getMappingNumber is not supported for DirectMappingUnfolder");
	}

	private IOntology ontology;
	private IDomainFactory df;
	private Properties properties;
	private AbstractDataSourceManager manager;
	
	@Override
	public AbstractDataSourceManager getDataSourceManager() {
		return this.manager;
	}
	
	/** {@inheritDoc} */
	public long getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq) {
		// The estimate is the number of conjunctive queries, matching the one output per query
		// that unfold produces.
		return ucq.getConjunctiveQueries().size();
	}

	@Override
	public void setDataSourceManager(AbstractDataSourceManager dataSourceManager) {
		this.manager=dataSourceManager;
	}
	
	
}
