package it.uniroma1.dis.quonto.mapping.jods.dependencies.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds, on the data, the inclusions between the term mappings of the given mappings: the term at
 * position p1 of mapping m1 is included in the term at position p2 of mapping m2 when every
 * non-null tuple of the SQL variables of that term in the body of m1 appears among the tuples of
 * the paired SQL variables in the body of m2. Only terms with equally many SQL variables, of two
 * different mappings over the same data source, are compared.
 * <p>
 * The work is split among as many threads as the count of the given latch; each thread counts
 * the latch down when it is done, so that the caller can wait on it and then read
 * {@link #getFoundInclusionDependencies()}.
 */
public class InclusionDependencyMiner {

	private static Logger logger = LoggerFactory.getLogger(InclusionDependencyMiner.class);

	/**
	 * One inclusion found: the term at the first position of the first mapping is included in the
	 * term at the second position of the second mapping.
	 */
	public static class MiningResult {
		private AbstractSingleGAVMapping first;
		private AbstractSingleGAVMapping second;
		private int firstPosition;
		private int secondPosition;

		public MiningResult(AbstractSingleGAVMapping first, int firstPosition, AbstractSingleGAVMapping second, int secondPosition) {
			this.first = first;
			this.firstPosition = firstPosition;
			this.second = second;
			this.secondPosition = secondPosition;
		}

		public AbstractSingleGAVMapping getFirstMappingElement() {
			return first;
		}

		public AbstractSingleGAVMapping getSecondMappingElement() {
			return second;
		}

		public int getFirstPositionElement() {
			return firstPosition;
		}

		public int getSecondPositionElement() {
			return secondPosition;
		}
	}

	/* The candidate inclusions, one per pair of comparable terms. */
	private List<MiningResult> candidates = new ArrayList<MiningResult>();

	private List<MiningResult> found = Collections.synchronizedList(new ArrayList<MiningResult>());

	public InclusionDependencyMiner(Set<AbstractSingleGAVMapping> mappings, CountDownLatch latch) {
		List<AbstractSingleGAVMapping> list = new ArrayList<AbstractSingleGAVMapping>(mappings);
		for (AbstractSingleGAVMapping m1 : list) {
			for (AbstractSingleGAVMapping m2 : list) {
				if (m1 == m2 || m1.getDataSourceManager() == null
						|| m1.getDataSourceManager() != m2.getDataSourceManager())
					continue;
				TermMapping[] tms1 = m1.getTermMappings();
				TermMapping[] tms2 = m2.getTermMappings();
				for (int p1 = 0; p1 < tms1.length; p1++) {
					for (int p2 = 0; p2 < tms2.length; p2++) {
						if (tms1[p1].getSqlVariables().length == tms2[p2].getSqlVariables().length)
							candidates.add(new MiningResult(m1, p1, m2, p2));
					}
				}
			}
		}

		int threads = (int) Math.max(1, latch.getCount());
		for (int t = 0; t < threads; t++) {
			final int first = t;
			final int step = threads;
			final CountDownLatch l = latch;
			Thread worker = new Thread(new Runnable() {
				public void run() {
					try {
						for (int i = first; i < candidates.size(); i += step) {
							MiningResult c = candidates.get(i);
							if (holds(c))
								found.add(c);
						}
					} finally {
						l.countDown();
					}
				}
			}, "InclusionDependencyMiner-" + t);
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * Returns the inclusions found so far; complete once the latch has reached zero.
	 */
	public List<MiningResult> getFoundInclusionDependencies() {
		synchronized (found) {
			return new ArrayList<MiningResult>(found);
		}
	}

	/**
	 * SELECT COUNT(*) FROM (body1) q1 WHERE q1.a IS NOT NULL ... AND NOT EXISTS (SELECT * FROM
	 * (body2) q2 WHERE q2.b = q1.a ...): the inclusion holds when no tuple is left out.
	 */
	private boolean holds(MiningResult c) {
		String[] vars1 = c.getFirstMappingElement().getTermMappings()[c.getFirstPositionElement()].getSqlVariables();
		String[] vars2 = c.getSecondMappingElement().getTermMappings()[c.getSecondPositionElement()].getSqlVariables();

		StringBuilder notNull = new StringBuilder();
		StringBuilder join = new StringBuilder();
		for (int i = 0; i < vars1.length; i++) {
			if (i > 0) {
				notNull.append(" AND ");
				join.append(" AND ");
			}
			notNull.append("q1.").append(vars1[i]).append(" IS NOT NULL");
			join.append("q2.").append(vars2[i]).append(" = q1.").append(vars1[i]);
		}
		String sql = "SELECT COUNT(*) FROM (" + c.getFirstMappingElement().getBody() + ") q1 WHERE " + notNull
				+ " AND NOT EXISTS (SELECT * FROM (" + c.getSecondMappingElement().getBody() + ") q2 WHERE " + join + ")";

		AbstractDataSourceManager dsm = c.getFirstMappingElement().getDataSourceManager();
		Statement st = null;
		ResultSet rs = null;
		try {
			st = dsm.getConnection().createStatement();
			rs = st.executeQuery(sql);
			return rs.next() && rs.getLong(1) == 0;
		} catch (Exception e) {
			logger.warn("Cannot check inclusion " + sql + ": " + e.getMessage());
			return false;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (st != null)
					st.close();
			} catch (Exception e) {
				logger.warn("Cannot close JDBC objects: " + e.getMessage());
			}
		}
	}
}
