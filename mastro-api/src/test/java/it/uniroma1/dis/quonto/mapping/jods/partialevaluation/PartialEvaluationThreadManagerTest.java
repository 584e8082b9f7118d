/*
 * Loads the sample TBox and mapping file into an OBDAGAVMappingABox, then runs a
 * PartialEvaluationThreadManager on one query for Professor(x) and reads back the data-source
 * queries it produced. The test waits on a latch of count one before reading any result. The
 * system property named by HASHCODE selects between the set test and the list test; only the list
 * test sets it, and it clears it again.
 */
package it.uniroma1.dis.quonto.mapping.jods.partialevaluation;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.OBDAGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.jods.xml.OBDAGAVMappingABoxXMLParser;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PartialEvaluationThreadManager on the sample specification (PostgreSQL mastro_sample, see
 * sample/setup-db.sh).
 */
public class PartialEvaluationThreadManagerTest {

	/**
	 * Property key; the list test sets it to false and clears it in finally, so other tests see it
	 * unset.
	 */
	private static final String HASHCODE = "quonto.abox.jods.pe.hashcode";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private DomainFactory df;
	private OBDAGAVMappingABox abox;

	@Before
	public void setUp() throws Exception {
		df = DomainFactory.getFactory();
		// The translation log goes to a temporary file; the three trailing lists are fresh and
		// empty.
		ITBox tbox = MastroOWLParser.getTBox(df, "sample/tbox.owl", tmp.newFile("translation_log.html").getPath(), null,
				new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>());
		// The data source manager is read from the same mapping file first, because getABox takes
		// it as an argument.
		AbstractDataSourceManager manager = OBDAGAVMappingABoxXMLParser.getDataSourceManager(df, "sample/mappings.xml");
		abox = (OBDAGAVMappingABox) OBDAGAVMappingABoxXMLParser.getABox("sample/mappings.xml", df, new QuontoConfiguration(), manager, tbox, null);
	}

	private PartialEvaluationThreadManager run() throws Exception {
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(df.getVariable("x"));
		cq.addConjunctedQueryAtom(df.getUnaryAtom(df.getAtomicConcept("http://www.example.org/university/", "Professor"), df.getVariable("x")));
		List<IConjunctiveQuery> jobs = new Vector<IConjunctiveQuery>();
		jobs.add(cq);
		CountDownLatch latch = new CountDownLatch(1);
		// One job and a second argument of 1; the mappings index and aux predicate manager both
		// come from the loaded ABox.
		PartialEvaluationThreadManager m = new PartialEvaluationThreadManager(jobs, 1, latch, abox.getMappingsIndex(), abox.getAuxPredicateManager(), abox);
		// Blocks until the latch count reaches zero, so the results are read only after that
		// point.
		latch.await();
		return m;
	}

	@Test
	public void hashSetPathEvaluatesTheAssignedQuery() throws Exception {
		assertEquals(1, run().getDSConjunctiveQueriesAsSet().size());
	}

	@Test
	public void listPathEvaluatesTheAssignedQuery() throws Exception {
		// Set before run, so the manager is built while the property is false.
		System.setProperty(HASHCODE, "false");
		try {
			assertEquals(1, run().getDSConjunctiveQueriesAsList().size());
		} finally {
			System.clearProperty(HASHCODE);
		}
	}
}
