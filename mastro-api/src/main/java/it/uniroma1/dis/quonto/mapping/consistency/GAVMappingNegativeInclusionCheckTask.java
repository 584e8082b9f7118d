/*
 * Checks one negative inclusion assertion against data that is reached through GAV mappings. The
 * constructor stores the reformulator and at once builds the array of conjunctive queries from the
 * TBox's expanded union for the assertion, so the queries exist before check runs. check unfolds
 * each query, one at a time, over the ABox's split mappings into SQL. It runs every non-blank SQL
 * string, stores the returned rows per query in consistencyMap as witness counts, and reports
 * progress to the task monitor after each query.
 */
package it.uniroma1.dis.quonto.mapping.consistency;

import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckerException;
import it.uniroma1.dis.quonto.core.consistency.NegativeInclusionCheckTask;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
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
import java.sql.Statement;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GAVMappingNegativeInclusionCheckTask extends NegativeInclusionCheckTask {

	
	
	static Logger logger = LoggerFactory.getLogger("Disj_CC_task");
	
	private IQueryReformulator reformulator;

	public GAVMappingNegativeInclusionCheckTask(IOntology ontology,
			String description,InclusionAssertion assertion,IQueryReformulator reformulator) throws ConsistencyCheckerException, IOException {
		super (ontology, description, assertion);
		this.reformulator = reformulator;
		// Fills ccqueries and queriesLogFiles inside the constructor, so check can size
		// consistencyMap from ccqueries; this relies on the ontology and assertion already set by
		// the super constructor.
		createConsistencyCheckQuerySet();
		logger.debug("[DISJOINTNESS] task created for " + assertion);
	}

	@Override
	public void check() throws DataLevelConfigurationException, DataLevelSQLError, QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, SQLException, UnsupportedLanguageException, IOException, ConsistencyCheckerException {
		logger.debug("------------------------------------ NEW CHECK -------------------------------");
		logger.debug("check started for " + assertion);
		// task is running
		state = RUNNING_STATE;
		// One witness count per query, allocated anew on each call, so counts from an earlier run
		// are discarded.
		consistencyMap = new int[ccqueries.length];

		
		
		long time = System.currentTimeMillis();
		IABox abox = getOntology().getAbox();
		// With any other ABox type no query is run and the state is left at RUNNING_STATE, since
		// FINISHED_STATE is only set inside this branch.
		if (abox instanceof NewGAVMappingABox){
			NewGAVMappingABox ngmabox = (NewGAVMappingABox)abox;
			int totalwit=0;
			for(int i=0;i<ccqueries.length;i++) {
				currentQuery = i;
	
				// Each query is wrapped alone in a one-member union, so that witnesses can be
				// counted per query index.
				IUnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(df);
				ucq.addQuery(ccqueries[i]);
				logger.debug("checking query " + ucq);
				Collection<AbstractSingleGAVMapping> mappings = ngmabox.getSplittedMapping();
				// The split mappings are regrouped by atomic set on every iteration, before
				// unfolding.
				Map<IAtomicSet, List<AbstractSingleGAVMapping>> map = Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);
				List<OutputStructure> sqlStruct;
				try {
					// An InterruptedException raised while unfolding is rethrown as
					// QuontoSystemErrorException.
					sqlStruct = Unfolder.unfold(map, ucq, ngmabox.getDataSourceManager(), true, false, false,true);
				} catch (InterruptedException e) {
					throw new QuontoSystemErrorException(e);
				}
				int count=0;
				for(OutputStructure os : sqlStruct){
					String sql = os.getSQLString();
					logger.debug("checking sql " + sql);
					// Null or blank SQL strings are skipped rather than sent to the data source.
					if(sql==null||sql.trim().equals(""))
						continue;
					currentQuery = i;
					ResultSet inconsistencies = abox.getDataSourceManager().executeQuery(sql);
					try {
						// Each row counts as one witness, so duplicate rows count twice; the first
						// column is read only for logging.
						while(inconsistencies.next()){
							String witness = inconsistencies.getString(1);
							logger.debug("witness found " + witness);
							count++;
						}
					} finally {
						// The statement is taken before the result set is closed, and both are
						// closed even when reading fails, so each executed query releases its
						// statement.
						Statement st = inconsistencies.getStatement();
						inconsistencies.close();
						if (st != null)
							st.close();
					}
				}
				// For example, two SQL strings returning 3 and 0 rows give consistencyMap[i] = 3;
				// any value above zero is logged as an inconsistency.
				consistencyMap[i] = count;
				if (count > 0 )
					logger.debug("Inconsistency found: "+count+" witnesses on "+assertion);
				notifyTaskMonitor(getProgress());
				totalwit += count;
			}
			// The measured time covers mapping regrouping, unfolding and SQL execution for all
			// queries.
			sqltime = System.currentTimeMillis()-time;
			logger.debug("[SUMMARY] " + (totalwit>0?"#XX#":"#OK#") + assertion + " witnesses " + totalwit + ", time " + sqltime);
			logger.debug("elapsed time "+sqltime);
			// task is finished
			state = FINISHED_STATE;
			notifyTaskMonitor(100);
		}
	}

	@Override
	public void createConsistencyCheckQuerySet() throws IOException {
		ITBox tbox = getOntology().getTbox();
		long time = System.currentTimeMillis();
			IUnionOfConjunctiveQueries ucq =tbox.getExpandedCCUCQForNI(assertion);
	
		logger.debug("expanded cc ucq size " + ucq.getConjunctiveQueries().size());
		// exptime measures only the expansion of the assertion into the union.
		exptime = System.currentTimeMillis()-time;
		ccqueries = new IConjunctiveQuery[ucq.getConjunctiveQueries().size()];
		queriesLogFiles = new String[ucq.getConjunctiveQueries().size()];
		for(int i=0;i<ccqueries.length;i++){
			ccqueries[i] = ucq.getConjunctiveQueries().get(i);
			// Log names pair path with the query index; for example, index 2 gives path_2.ccl.
			queriesLogFiles[i] = path+"_"+i+".ccl";
		}
	}
	
	

}
