/*
 * Evaluates already-unfolded SQL for a union of conjunctive queries against the data sources
 * described in a mapping file. configure reads three evaluation flags and the mapping file path,
 * setDomainFactory supplies the factory, and init combines both into a data source manager once.
 * process and processBooleanQuery each run init on demand and hand the query, the SQL list, the
 * factory, the manager and the flags to a JDBC-backed evaluation result.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.xml.sax.SAXException;

public class UnfolderProcessor implements IUnfolderProcessor {
	private boolean scrollableFlag;
	private boolean sequentialFlag;
	private boolean parallelFlag;
	private String mappingFile;
	
	private static final String scrollableFlagOptionName = "it.uniroma1.dis.mapping.evaluation.ScrollableFlag";
	private static final String sequentialFlagOptionName = "it.uniroma1.dis.mapping.evaluation.SequentialFlag";
	private static final String parallelFlagOptionName = "it.uniroma1.dis.mapping.evaluation.ParallelFlag";
	private static final String mappingFileOptionName = "it.uniroma1.dis.mastro.mappingFile";
	
	private AbstractDataSourceManager adsm;
	private IDomainFactory df;
	private boolean inited = false;
	
	
	public void configure(Properties rops) throws QuOntoConfigurationException {
		// Boolean.valueOf turns an absent property, or any text other than a case-insensitive
		// "true", into false. A missing mapping file property leaves mappingFile null.
		this.scrollableFlag = Boolean.valueOf(rops.getProperty(scrollableFlagOptionName));
		this.sequentialFlag = Boolean.valueOf(rops.getProperty(sequentialFlagOptionName));
		this.parallelFlag = Boolean.valueOf(rops.getProperty(parallelFlagOptionName));
		this.mappingFile = rops.getProperty(mappingFileOptionName);
	}

	
	public void init() throws QuOntoReformulatorException, InterruptedException {
		// After the first success, repeated calls return at once. inited is set only after the
		// manager is built, so a failure leaves it false and a later call tries again.
		if (inited) {
			return;
		}
		
		if (df == null) {
			throw new QuOntoReformulatorException("the domain factory is null! call setDomainFactory(..) method before!");
		}
		
		// Parse, I/O, JDBC and driver-loading errors are all wrapped in
		// QuOntoReformulatorException, so callers handle one checked type.
		try {
			this.adsm = MappingRewriterParser.getDataSourceManager(df, mappingFile);
			inited = true;
		} catch (SAXException e) {
			throw new QuOntoReformulatorException(e);
		} catch (IOException e) {
			throw new QuOntoReformulatorException(e);
		} catch (SQLException e) {
			throw new QuOntoReformulatorException(e);
		} catch (ClassNotFoundException e) {
			throw new QuOntoReformulatorException(e);
		} catch (DataLevelConfigurationException e) {
			throw new QuOntoReformulatorException(e);
		}
	}


	public IEvaluationResult process(IUnionOfConjunctiveQueries ucq,
			List<? extends IUnfolderOutput> sql)
			throws QuOntoReformulatorException, InterruptedException {
		// Boolean and non-Boolean queries have separate entry points. The check runs before any
		// initialisation or database work.
		if (ucq.isBoolean()) {
			throw new QuontoPreconditionException("Boolean queries should be processed with the suitable method!");
		}
		
		if (!inited) {
			init();
		}
		
		try {
			// The result is returned still open, and closing it is the caller's job, unlike the
			// Boolean path below.
			IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(ucq,df,sql,adsm,scrollableFlag,sequentialFlag,parallelFlag);
			return res;
		} catch (DataLevelSQLError e) {
			throw new QuOntoReformulatorException(e);
		}
	}


	public boolean processBooleanQuery(IUnionOfConjunctiveQueries ucq,
			List<? extends IUnfolderOutput> sql)
			throws QuOntoReformulatorException, InterruptedException {
		if (!ucq.isBoolean()) {
			throw new QuontoPreconditionException("Non boolean queries should be processed with the suitable method!");
		}
		
		if (!inited) {
			init();
		}
		
		IEvaluationResult res;
		try {
			res = new NewJdbcGeneralMappedEvaluationResult(ucq,df,sql,adsm,scrollableFlag,sequentialFlag,parallelFlag);
		} catch (DataLevelSQLError e) {
			throw new QuOntoReformulatorException(e);
		}
		
		try {
			boolean isNotEmpty;
			// The finally block closes the result whether or not isEmpty throws. An exception from
			// isEmpty still propagates after the close.
			try {
				isNotEmpty = !res.isEmpty();
			} finally {
				res.close();
			}
			
			// A non-empty answer means the Boolean query holds. For example, one returned row
			// gives true and no rows give false.
			if (! isNotEmpty) {
				return false;
			}
			
			return true;
		} catch (SQLException e) {
			throw new QuOntoReformulatorException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoReformulatorException(e);
		}
	}


	/**
	 * Must be called before init or the first process call, because init throws while the factory
	 * is null.
	 */
	public void setDomainFactory(IDomainFactory domainf) {
		this.df = domainf;
	}

}
