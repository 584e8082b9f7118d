/*
 * Checks one denial constraint against data reached through GAV mappings by running SQL. The
 * constructor stores the reformulator and then builds the check queries. It must do so in that
 * order, because query building reads the reformulator. The constraint's check UCQ is
 * reformulated, and each resulting conjunctive query becomes one entry of ccqueries, with a
 * matching log file name in queriesLogFiles. check then puts each query's non-underscore variables
 * into its head, unfolds it through the mappings into SQL, runs the SQL and records the number of
 * returned rows per query in consistencyMap.
 */
package it.uniroma1.dis.quonto.mapping.consistency;

import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckerException;
import it.uniroma1.dis.quonto.core.consistency.DenialConstraintCheckTask;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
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
 * check task for DenialConstraint with direct SQL queries
 *
 * @see DenialConstraintCheckTask
 *
 */
public class GAVMappingDenialConstraintCheckTask extends DenialConstraintCheckTask {

	/**
	 * Shared by all instances; only reformulation failures are logged at error level, everything
	 * else at debug.
	 */
	static Logger logger = LoggerFactory.getLogger("Denial_CC_task");

	/**
	 * Read by createConsistencyCheckQuerySet; when it is null, no check queries are built.
	 */
	private IQueryReformulator reformulator;

	public GAVMappingDenialConstraintCheckTask(IOntology ontology, String description, DenialConstraint assertion, IQueryReformulator reformulator) throws ConsistencyCheckerException, IOException {
		super(ontology, description, assertion);
		this.reformulator = reformulator;
		// Must come after the assignment above, because query creation reads reformulator.
		createConsistencyCheckQuerySet();
		logger.debug("[DENIAL] task created for " + assertion);
	}

	/**
	 * create cc queries (does not create SQL!)
	 */
	public void createConsistencyCheckQuerySet() throws IOException {

		// exptime covers only the reformulation and is set after the null check, so a missing
		// reformulator leaves it unchanged.
		long time = System.currentTimeMillis();
		IUnionOfConjunctiveQueries ucq = null;
		// Any exception from reformulation is logged and rethrown as an IOException.
		try {
			if (reformulator != null) {
				ucq = reformulator.reformulate(assertion.getConsistencyCheckUcq());
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw new IOException(e);
		}

		// ucq is null when there is no reformulator. The method then returns and leaves ccqueries
		// and queriesLogFiles as they were.
		if (ucq == null) {
			return;
		}

		exptime = System.currentTimeMillis() - time;
		logger.debug("expanded cc ucq size " + ucq.getConjunctiveQueries().size() + " (" + exptime + " ms)");

		// One slot per reformulated conjunctive query, in the UCQ's list order; the index i here
		// is the same i that check uses for consistencyMap[i] and currentQuery.
		ccqueries = new IConjunctiveQuery[ucq.getConjunctiveQueries().size()];
		queriesLogFiles = new String[ucq.getConjunctiveQueries().size()];
		for (int i = 0; i < ccqueries.length; i++) {
			ccqueries[i] = (ucq.getConjunctiveQueries().get(i));
			// The log name is path followed by "_", the index and ".ccl"; for example, index 2
			// gives path + "_2.ccl".
			queriesLogFiles[i] = path + "_" + i + ".ccl";
		}
	}

	@Override
	public void check() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, IOException, ConsistencyCheckerException {

		logger.debug("------------------------------------ NEW CHECK -------------------------------");
		logger.debug("check started for " + assertion);

		// state is set to RUNNING_STATE before any work and becomes FINISHED_STATE only after every query has run.
		state = RUNNING_STATE;
		// Rebuilt on every call, so counts from an earlier run are dropped; its length follows
		// ccqueries, which must already be built.
		consistencyMap = new int[ccqueries.length];

		long time = System.currentTimeMillis();

		// Ottengo l'abox
		IABox abox = getOntology().getAbox();
		// Any other ABox type runs no SQL. state then stays RUNNING_STATE and every count stays 0.
		if (abox instanceof NewGAVMappingABox) {
			NewGAVMappingABox ngmabox = (NewGAVMappingABox) abox;

			int totalwit = 0;

			for (int i = 0; i < ccqueries.length; i++) {
				IUnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(df);
				IConjunctiveQuery cq = ccqueries[i];
				// Changes the stored query itself, so the head terms are added again on each call
				// of check.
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
					// An interruption during unfolding ends the whole check as a
					// QuontoSystemErrorException; counts already stored stay in consistencyMap and
					// state stays RUNNING_STATE.
					throw new QuontoSystemErrorException(e);
				}

				// An empty unfolding is only logged; the loop below then runs no SQL and this
				// query's count is 0.
				if (sqlStruct.size() == 0) {
					logger.debug("[WARNING] Empty unfolding for " + ucq);
				}

				int count = 0;
				for (OutputStructure os : sqlStruct) {

					String sql = os.getSQLString();
					logger.debug("checking sql " + sql);
					// Set before each SQL run, so it holds the index of the query being executed.
					currentQuery = i;

					ResultSet inconsistencies = abox.getDataSourceManager().executeQuery(sql);
					// The finally block closes the result set even when reading metadata or rows
					// throws.
					try {
					int colcount = inconsistencies.getMetaData().getColumnCount();
					while (inconsistencies.next()) {

						String[] witnesses = new String[colcount];
						for (int j = 0; j < witnesses.length; j++) {
							// String.valueOf turns an SQL NULL into the text "null", so no entry
							// is null; a row ("a", NULL) logs ":a:null".
							witnesses[j] = String.valueOf(inconsistencies.getString(j + 1));
						}
						String logLineIndex = "WITNESS(" + count;
						String logLineData = "";
						for (int j = 0; j < witnesses.length; j++) {
							logLineIndex += "," + (witnesses[j].length() + 1);
							logLineData += ":" + witnesses[j];
						}
						logLineIndex += ")";

						logger.debug("witness found " + logLineData);
						// Each returned row counts as one witness, summed over every SQL string
						// unfolded from this query.
						count++;
					}
					} finally {
						inconsistencies.close();
					}
				}

				consistencyMap[i] = count;
				if (count > 0) {
					logger.debug("Inconsistency found: " + count + " witnesses on " + assertion);
				}
				// Progress is reported after each query; the final 100 is sent only once the loop
				// ends.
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
	 * De-booleanizes a query.
	 * Variables occurring in atoms are added to the head of the query.
	 * Overwrites the head that was there.
	 *
	 */
	private void debuleanaiz(IConjunctiveQuery cq) {
		// Collects every variable whose name does not start with "_" from all atoms; for example,
		// atoms R(x, _y) and S(x, z) give {x, z}. The set drops repeats, and HashSet gives these
		// terms no fixed order.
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

		// Modifies cq in place; nothing is returned to the caller.
		cq.addHeadTerms(vars);
	}
}
