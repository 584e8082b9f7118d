/*
 * Evaluates the unfolded SQL of a union of conjunctive queries against a data source manager and
 * wraps the outcome as an evaluation result. configure reads three evaluation flags, the mapping
 * file path and its language from Properties. init then builds the data source manager from the
 * mapping file (XML or R2RML), or from the ontology's MappingRewriterABox when the file is absent.
 * setDomainFactory must run before init, and setOntology too when no mapping file exists. Both
 * process methods and processBooleanQuery call init lazily, and setDataSourceName swaps the
 * manager for one built from a named source in the mapping file.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor;

import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingParser;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class UnfolderProcessor implements IUnfolderProcessor {

	private static Logger logger = LoggerFactory.getLogger(UnfolderProcessor.class);
	/**
	 * The three flags are passed unchanged to every NewJdbcGeneralMappedEvaluationResult;
	 * configure defaults them to scrollable false, sequential true, parallel false.
	 */
	private boolean scrollableFlag;
	private boolean sequentialFlag;
	private boolean parallelFlag;
	
	/**
	 * Null when input.file.mappings is missing; init then takes the ABox branch.
	 */
	private String mappingFile;
	private String mappingFileLanguage;
	private static final String scrollableFlagOptionName = "it.uniroma1.dis.mapping.evaluation.ScrollableFlag";
	private static final String sequentialFlagOptionName = "it.uniroma1.dis.mapping.evaluation.SequentialFlag";
	private static final String parallelFlagOptionName = "it.uniroma1.dis.mapping.evaluation.ParallelFlag";
	private static final String mappingFileOptionName = "input.file.mappings";
	private static final String mappingFileLanguageName = "quonto.ontology.abox.language";
	
	/**
	 * Null until init or setDataSourceName assigns it; getDataSourceName, getDataSource and
	 * setDataSourceName all read the current value.
	 */
	private AbstractDataSourceManager adsm;
	private IDomainFactory df;
	/**
	 * Set only after init succeeds, so a failed init leaves it false and the next process call
	 * tries again.
	 */
	private boolean inited = false;
	private IOntology ontology;
	
	@Override
	public void configure(Properties rops) throws QuOntoConfigurationException {
		// Boolean.valueOf gives true only for "true" in any case, so a value such as "yes" gives
		// false; a missing sequential flag falls back to "true" and so gives true.
		scrollableFlag = Boolean.valueOf(rops.getProperty(scrollableFlagOptionName)!=null?rops.getProperty(scrollableFlagOptionName):"false");
		sequentialFlag = Boolean.valueOf(rops.getProperty(sequentialFlagOptionName)!=null?rops.getProperty(sequentialFlagOptionName):"true");
		parallelFlag = Boolean.valueOf(rops.getProperty(parallelFlagOptionName)!=null?rops.getProperty(parallelFlagOptionName):"false");
		mappingFile = rops.getProperty(mappingFileOptionName);
		mappingFileLanguage = rops.getProperty(mappingFileLanguageName);
	}
	

	@Override
	public void init() throws QuOntoReformulatorException, InterruptedException {
		logger.debug("Initializing the unfolder output processor");
		// Returns before the factory check, so after one success later calls do nothing even if
		// the factory was changed.
		if(inited) return;
		if(df == null)
			throw new QuOntoReformulatorException("the domain factory is null! call setDomainFactory(..) method before!");
		try {
			logger.debug("Setting the mappings file language: "+ mappingFileLanguage);
			File mf = (mappingFile != null) ? new File(mappingFile) : null;
			// A path that is set but names no existing file also falls to the ABox branch.
			if(mf != null && mf.exists()){
				// When the file exists the language must be non-null; it is compared
				// case-sensitively, and any value other than XML or R2RML leaves adsm as it was.
				if(mappingFileLanguage.equals("XML"))
					adsm = MappingNSParser.getDataSourceManager(mappingFile);
				// This branch passes only the domain factory to the R2RML parser, not the mapping
				// file path.
				if(mappingFileLanguage.equals("R2RML"))
					adsm = R2RMLMappingParser.getDataSourceManager(df);
			}else{
				// The ABox fallback needs setOntology to have supplied an ontology whose ABox is a
				// MappingRewriterABox, which already holds its own data source manager.
				if(ontology == null || !(ontology.getAbox() instanceof MappingRewriterABox))
					throw new QuOntoReformulatorException("Mapping unfolder setup via ABox enabled only for MappingRewriterABox. Onto: " +ontology);
					MappingRewriterABox abox = (MappingRewriterABox)ontology.getAbox();
					adsm = abox.getDataSourceManager();
			}
		} 
		catch (SAXException e) {
			throw new QuOntoReformulatorException(e);
		} 
		catch (IOException e) {
			throw new QuOntoReformulatorException(e);
		} 
		catch (SQLException e) {
			throw new QuOntoReformulatorException(e);
		} 
		catch (ClassNotFoundException e) {
			throw new QuOntoReformulatorException(e);
		} catch (DataLevelConfigurationException e) {
			throw new QuOntoReformulatorException(e);
		} 
		inited = true;
		
	}

	@Override
	public IEvaluationResult process(IUnionOfConjunctiveQueries ucq, List<? extends IUnfolderOutput> sql) throws QuOntoReformulatorException, InterruptedException {
		logger.debug("Process query");
		// Only non-boolean queries are accepted here; boolean ones must go through
		// processBooleanQuery.
		if(ucq.isBoolean()){
			logger.error("Boolean queries should be processed with the suitable method!");
			throw new QuontoPreconditionException("Boolean queries should be processed with the suitable method!");
		}
		if(inited!=true){
			init();
		}
		try {
			IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(
					ucq, df, sql, adsm, scrollableFlag, sequentialFlag, parallelFlag);
			return res;
		} catch (DataLevelSQLError e) {
			throw new QuOntoReformulatorException(e);
		}
	}

	/**
	 * Evaluates over the caller's connection instead of adsm, yet still runs init, so the domain
	 * factory must be set even though adsm is not used.
	 */
	public IEvaluationResult process(IUnionOfConjunctiveQueries ucq, List<? extends IUnfolderOutput> sql, Connection conn) throws QuOntoReformulatorException, InterruptedException {
		logger.debug("Process query");
		if(ucq.isBoolean()){
			logger.error("Boolean queries should be processed with the suitable method!");
			throw new QuontoPreconditionException("Boolean queries should be processed with the suitable method!");
		}
		if(inited!=true){
			init();
		}
		try {
			IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(
					ucq, df, sql, conn, scrollableFlag, sequentialFlag, parallelFlag);
			return res;
		} catch (DataLevelSQLError e) {
			throw new QuOntoReformulatorException(e);
		}
	}

	@Override
	public boolean processBooleanQuery(IUnionOfConjunctiveQueries ucq, List<? extends IUnfolderOutput> sql) throws QuOntoReformulatorException, InterruptedException {
		logger.debug("Process boolean query");
		if(!ucq.isBoolean()){
			logger.error("Non boolean queries should be processed with the suitable method!");
			throw new QuontoPreconditionException("Non boolean queries should be processed with the suitable method!");
		}
		if(inited!=true){
			init();
		}
		// Declared outside the try so the emptiness check below can use the result built inside
		// it.
		IEvaluationResult res; 
		try {
			res = new NewJdbcGeneralMappedEvaluationResult(
					ucq, df, sql, adsm, scrollableFlag, sequentialFlag, parallelFlag);
		} catch (DataLevelSQLError e) {
			throw new QuOntoReformulatorException(e);
		}
		try {
			boolean isNotEmpty;
			try {
				// The result is closed in finally, so its resources are released whether isEmpty
				// returns or throws; a non-empty result yields true.
				isNotEmpty = !res.isEmpty();
			} finally {
				res.close();
			}
			if(!isNotEmpty)
				return false;
			return true;
		} 
		catch (SQLException e) { 
			
			throw new QuOntoReformulatorException(e);
		}
		catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		}
	}


	@Override
	public void setDomainFactory(IDomainFactory domainf) {
		this.df = domainf;
	}


	@Override
	public void setOntology(IOntology o) {
		this.ontology = o;
	}
		

	@Override
	public void setDataSourceName(String datasourceName) throws QuOntoReformulatorException {
		// remember to close the previous connection
		try {
			// Closes the current manager's connection before it is replaced, so adsm must already
			// be set by init; if building the new one then fails, adsm still refers to the closed
			// manager.
			adsm.closeConnection();
			// The new manager is built from mappingFile with MappingRewriterParser, whatever
			// mappingFileLanguage says.
			adsm = MappingRewriterParser.getDataSourceManager(df, mappingFile, datasourceName);
		} catch (DataLevelSQLError e) {
			throw new QuOntoReformulatorException(e);
		} catch (ClassNotFoundException e) {
			throw new QuOntoReformulatorException(e);
		} catch (SAXException e) {
			throw new QuOntoReformulatorException(e);
		} catch (IOException e) {
			throw new QuOntoReformulatorException(e);
		} catch (SQLException e) {
			throw new QuOntoReformulatorException(e);
		} catch (DataLevelConfigurationException e) {
			throw new QuOntoReformulatorException(e);
		}
	}

	@Override
	public String getDataSourceName() {
		return adsm.getName();
	}

	@Override
	public AbstractDataSourceManager getDataSource() {
		return adsm;
		
	}
	
	@Override
	public String[][] getDataSourceSpecificationsList() throws QuOntoReformulatorException{
		try {
			// Parses the mapping file again on every call; parse and I/O errors are wrapped.
			return MappingRewriterParser.getDataSourceSpecificationsList(mappingFile);
		} catch (SAXException e) {
			throw new QuOntoReformulatorException(e);
		} catch (IOException e) {
			throw new QuOntoReformulatorException(e);
		}
	}


	@Override
	public String[] getSourceSpecificationByName(String dataSourceName) throws QuOntoReformulatorException{
		try {
			// Also parses the mapping file on each call, looking up the named data source.
			return MappingRewriterParser.getDataSourceSpecificationByName(mappingFile, dataSourceName);
		} catch (SAXException e) {
			throw new QuOntoReformulatorException(e);
		} catch (IOException e) {
			throw new QuOntoReformulatorException(e);
		}
	}
}
