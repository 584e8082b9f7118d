/*
 * Checks one functionality assertion against data reached through GAV mappings by running SQL. The
 * constructor stores the reformulator and builds the check queries from the assertion's
 * non-Boolean check UCQ, one entry of ccqueries per conjunctive query, without reformulating them.
 * check unfolds each query through the mappings into SQL, runs each non-blank SQL string and
 * counts the returned rows as witnesses per query in consistencyMap. It then marks the task
 * finished and reports 100 to the task monitor.
 */
package it.uniroma1.dis.quonto.mapping.consistency;

import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckerException;
import it.uniroma1.dis.quonto.core.consistency.FunctionalityAssertionCheckTask;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.Unfolder;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * check task for functionality assertions. Direct SQL queries.
 *
 * @see FunctionalityAssertionCheckTask
 *
 */
public class GAVMappingFunctionalityCheckTask extends FunctionalityAssertionCheckTask {

	static Logger logger = LoggerFactory.getLogger("Funct_CC_task");

	private IQueryReformulator reformulator;

	public GAVMappingFunctionalityCheckTask(IOntology ontology, String description, FunctionalityAssertion assertion, IQueryReformulator reformulator) throws ConsistencyCheckerException, IOException {
		super(ontology, description, assertion);
		this.reformulator = reformulator;
		// Fills ccqueries and queriesLogFiles, which check needs before it can size
		// consistencyMap.
		createConsistencyCheckQuerySet();
		logger.debug("[FUNCTIONALITY] task created for "+assertion);
	}

	@Override
	public void check() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, IOException, ConsistencyCheckerException {

		logger.debug("------------------------------------ NEW CHECK -------------------------------");
		logger.debug("check started for "+assertion);
		state = RUNNING_STATE;
		// Rebuilt on each call: one count per check query, in ccqueries order.
		consistencyMap = new int[ccqueries.length];
		long time = System.currentTimeMillis();

		IABox abox = getOntology().getAbox();

		// Any other ABox type runs no SQL. state then stays RUNNING_STATE and every count stays 0.
		if (abox  instanceof NewGAVMappingABox){
			NewGAVMappingABox ngmabox = (NewGAVMappingABox) abox;

			int totalwit = 0;

			for (int i = 0; i < ccqueries.length; i++) {
		    	IUnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(df);
		    	// The query is added as it is; it comes from the non-Boolean UCQ, so no variables
		    	// are moved into its head here, unlike in the denial and identification tasks.
		    	ucq.addQuery(ccqueries[i]);

	    	Collection<AbstractSingleGAVMapping> mappings = ngmabox.getSplittedMapping();

	    	Map<IAtomicSet, List<AbstractSingleGAVMapping>> map = Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);
	    	List<OutputStructure> sqlStruct;
	    	try {
	    		sqlStruct = Unfolder.unfold(map, ucq, ngmabox.getDataSourceManager(), true, false,false, true);
	    	} catch (InterruptedException e) {
	    		// An interruption during unfolding aborts the check as a
	    		// QuontoSystemErrorException, and state stays RUNNING_STATE.
	    		throw new QuontoSystemErrorException(e);
	    	}

	    	int count = 0;
	    	for (OutputStructure os: sqlStruct){
	    		String sql = os.getSQLString();

		        // A null or whitespace-only SQL string is skipped, so it adds nothing to the
		        // count.
		        if (sql == null || sql.trim().equals(""))
		            continue;

		        currentQuery=i;
		        ResultSet inconsistencies = abox.getDataSourceManager().executeQuery(sql);
		        // Closed in finally, so a failure while reading rows still releases the result
		        // set.
		        try {

		        int cc = inconsistencies.getMetaData().getColumnCount();
		        while (inconsistencies.next()) {

		            // Only the first one or two columns are logged; with a single column wit2
		            // stays "". A two-column row ("a", "b") logs "witness found a, b".
		            String witness = inconsistencies.getString(1);
		            String wit2="";
		            if (cc >= 2){
		            	wit2 = inconsistencies.getString(2);
		            }
		            logger.debug("witness found "+witness+", "+wit2);
		            count++;
		        }
		        } finally {
		            inconsistencies.close();
		        }
	    	}
	    	// Rows from all SQL strings unfolded from this query are summed into its count.
	    	consistencyMap[i] = count;
	    	if (count > 0) {
	    		logger.debug("Inconsistency found: " + count+" witnesses on "+assertion);
	        }
	        // No progress is reported per query here; the monitor only receives 100 once every
	        // query has run.
	        totalwit += count;
	    }
	    sqltime = System.currentTimeMillis() - time;
	    // "#XX#" when any query found a witness, "#OK#" otherwise.
	    logger.debug("[SUMMARY] "+((totalwit>0)?"#XX#":"#OK#")+assertion +" witnesses "+ totalwit+", time "+sqltime );
	    logger.debug("elapsed time "+sqltime);
	    state = FINISHED_STATE;
	    notifyTaskMonitor(100);
	  }

	}


	/**
	 * creates consistency check query set
	 */
	public void createConsistencyCheckQuerySet() throws IOException {

		long time = System.currentTimeMillis();
		IUnionOfConjunctiveQueries ucq = assertion.getConsistencyCheckNotBooleanUcq();
		logger.debug("expanded cc ucq size "+ucq.getConjunctiveQueries().size());

		// exptime covers only fetching and logging the UCQ, since no reformulation happens in this
		// method.
		exptime = System.currentTimeMillis() - time;
		ccqueries = new IConjunctiveQuery[ucq.getConjunctiveQueries().size()];
		queriesLogFiles = new String[ucq.getConjunctiveQueries().size()];
	    for (int i = 0; i < ccqueries.length; i++) {
	        ccqueries[i] = (ucq.getConjunctiveQueries().get(i));
	        // The log name is path followed by "_", the index and ".ccl"; for example, the first
	        // query gets path + "_0.ccl".
	        queriesLogFiles[i] = path+"_"+i+".ccl";
	    }
	 }
}
