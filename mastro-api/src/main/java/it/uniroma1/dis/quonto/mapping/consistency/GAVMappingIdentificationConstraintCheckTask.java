/*
 * Checks one identification constraint against data reached through GAV mappings by running SQL.
 * The constructor stores the reformulator and then builds the check queries, which depends on that
 * field. The constraint's check UCQ is reformulated, and each resulting conjunctive query fills
 * one slot of ccqueries, with a log file name in queriesLogFiles. check moves each query's
 * non-underscore variables into its head, unfolds it through the mappings into SQL, runs each
 * non-blank SQL string and stores the number of returned rows per query in consistencyMap.
 */
package it.uniroma1.dis.quonto.mapping.consistency;

import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckerException;
import it.uniroma1.dis.quonto.core.consistency.IdentificationConstraintCheckTask;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Check task for GAV mappings, uses SQL queries
 *
 */
public class GAVMappingIdentificationConstraintCheckTask extends IdentificationConstraintCheckTask {

	static Logger logger = LoggerFactory.getLogger("Idc_CC_task");

	/**
	 * When this is null, createConsistencyCheckQuerySet returns before building any queries.
	 */
	private IQueryReformulator reformulator;

	public GAVMappingIdentificationConstraintCheckTask(IOntology ontology, String description, IdConstraint ass, IQueryReformulator reformulator) throws ConsistencyCheckerException, IOException {
		super(ontology, description, ass);
		this.reformulator = reformulator;
		// Must come after the assignment above, because it returns early when reformulator is
		// null.
		createConsistencyCheckQuerySet();
		logger.debug("[IDENTIFICATION] task created for " + ass);
	}

	@Override
	public void check() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, IOException, ConsistencyCheckerException {

		logger.debug("------------------------------------ NEW CHECK -------------------------------");
		logger.debug("check started for " + assertion);
		// state is set to RUNNING_STATE before any work and becomes FINISHED_STATE only after every query has run.
		state = RUNNING_STATE;
		// Rebuilt on each call; its length requires ccqueries to have been built already.
		consistencyMap = new int[ccqueries.length];
		long time = System.currentTimeMillis();

		IABox abox = getOntology().getAbox();

		// Any other ABox type runs no SQL. state then stays RUNNING_STATE and every count stays 0.
		if (abox instanceof NewGAVMappingABox) {
			NewGAVMappingABox ngmabox = (NewGAVMappingABox) abox;

			int totalwit = 0;
			for (int i = 0; i < ccqueries.length; i++) {
				IUnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(df);
				IConjunctiveQuery cq = ccqueries[i];
				// Modifies the stored query, so repeated calls to check add its head terms again.
				debuleanaiz(cq);
				ucq.addQuery(cq);
				logger.debug("checking query " + ucq);

				Collection<AbstractSingleGAVMapping> mappings = ngmabox.getSplittedMapping();

				Map<IAtomicSet, List<AbstractSingleGAVMapping>> map = Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);
				List<OutputStructure> sqlStruct;

				try {
					// Cerco tutti i mapping che contengono un assioma con nella head gli stessi predicati della query che sto eseguendo
					sqlStruct = Unfolder.unfold(map, ucq, ngmabox.getDataSourceManager(), true, false, false, true);
				} catch (InterruptedException e) {
					// An interruption during unfolding stops the check as a
					// QuontoSystemErrorException, with state left at RUNNING_STATE.
					throw new QuontoSystemErrorException(e);
				}

				// An empty unfolding is only logged; the count for this query then stays 0.
				if (sqlStruct.size() == 0) {
					logger.debug("[WARNING] Empty unfolding for " + ucq);
				}

				int count = 0;
				for (OutputStructure os : sqlStruct) {

					String sql = os.getSQLString();
					logger.debug("checking sql " + sql);
					// A null or blank SQL string is logged and then skipped, so it contributes no
					// witnesses.
					if (sql == null || sql.trim().equals("")) {
						continue;
					}

					// Set before each SQL run, so it holds the index of the query being executed.
					currentQuery = i;
					ResultSet inconsistencies = abox.getDataSourceManager().executeQuery(sql);
					// The finally block closes the result set even if reading metadata or rows
					// fails.
					try {
					int colcount = inconsistencies.getMetaData().getColumnCount();
					while (inconsistencies.next()) {

						String[] witnesses = new String[colcount];
						for (int j = 0; j < witnesses.length; j++) {
							// getString returns null for an SQL NULL, and entries are kept as they
							// are; the loop below must handle them.
							witnesses[j] = inconsistencies.getString(j + 1);
						}
						String logLineIndex = "WITNESS(" + count;
						String logLineData = "";
						for (int j = 0; j < witnesses.length; j++) {
							// A null entry records length 0 instead of calling length(), while the
							// data part still prints "null" through concatenation; a row ("k1",
							// NULL) logs ":k1:null".
							logLineIndex += "," + (witnesses[j] == null ? 0 : witnesses[j].length() + 1);
							logLineData += ":" + witnesses[j];
						}
						logLineIndex += ")";

						logger.debug("witness found " + logLineData);
						// Each row is one witness, summed over all SQL strings unfolded from this
						// query.
						count++;
					}
					} finally {
						inconsistencies.close();
					}
				}

				consistencyMap[i] = count;
				// Progress is reported after each query; 100 is sent only after the loop.
				notifyTaskMonitor(getProgress());
				totalwit += count;
			}
			sqltime = System.currentTimeMillis() - time;
			// "#XX#" marks at least one witness across all queries, "#OK#" marks none.
			logger.debug("[SUMMARY] " + ((totalwit > 0) ? "#XX#" : "#OK#") + assertion + " witnesses " + totalwit + ", time " + sqltime);
			logger.debug("elapsed time " + sqltime);
			state = FINISHED_STATE;
			notifyTaskMonitor(100);
		}
	}

	/**
	 *
	 * Creates consistency check query set
	 */
	@Override
	public void createConsistencyCheckQuerySet() throws IOException {

		getOntology().getTbox();
		long time = System.currentTimeMillis();

		// Without a reformulator, the method returns before timing or building anything, so
		// ccqueries and queriesLogFiles keep their earlier values.
		if (reformulator == null) {
			return;
		}

		IUnionOfConjunctiveQueries ucq = null;
		try {
			// Fetching the check UCQ also sits inside the try, so a MalformedIdCException or any
			// other error while building it becomes an IOException as well.
			ucq = assertion.getConsistencyCheckUcq();
			logger.debug("attempting to presto-expand " + ucq);
			if (reformulator != null) {
				// If reformulation throws, the error is logged and rethrown as an IOException.
				ucq = reformulator.reformulate(ucq);
				logger.debug("presto-expansion " + ucq);
			}
		} catch (MalformedIdCException e) {
			// A malformed constraint is logged and rethrown, the same as any other exception.
			logger.error(e.getMessage());
			throw new IOException(e);
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw new IOException(e);
		}

		// exptime covers fetching and reformulating the UCQ.
		exptime = System.currentTimeMillis() - time;
		logger.debug("expanded cc ucq size " + ucq.getConjunctiveQueries().size() + " (" + exptime + " elapsed)");

		// One slot per reformulated query, in list order; for example, the first query's log name
		// is path + "_0.ccl".
		ccqueries = new IConjunctiveQuery[ucq.getConjunctiveQueries().size()];
		queriesLogFiles = new String[ucq.getConjunctiveQueries().size()];
		for (int i = 0; i < ccqueries.length; i++) {
			ccqueries[i] = (ucq.getConjunctiveQueries().get(i));
			queriesLogFiles[i] = path + "_" + i + ".ccl";
		}
	}

	/**
	 *
	 * De-booleanizes a query.
	 * Variables occurring in atoms are added to the head of the query.
	 * Overwrites the head that was there.
	 *
	 */
	private void debuleanaiz(IConjunctiveQuery cq) {
		// Gathers each variable not named with a leading "_" from all atoms; for example, R(x, _y)
		// and S(x, z) give {x, z}, with repeats dropped and no fixed order.
		Set<ITerm> vars = new HashSet<ITerm>();

		for (IAtom atom : cq.getConjunctedAtoms()) {
			for (ITerm t : atom.getTermCollection()) {
				if (t instanceof Variable) {
					Variable v = (Variable) t;
					if (!t.getName().startsWith("_")) {
						vars.add(t);
					}
				}
			}
		}

		// Modifies cq in place, which is why check changes the stored ccqueries entries.
		cq.addHeadTerms(vars);
	}
}
