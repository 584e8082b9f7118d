/*
 * Runs a construct query thread over a TBox parsed from the sample ontology. Its monitor is a
 * main-memory one whose override answers each select query the thread creates at once with three
 * fixed rows and marks it finished. The construct query orders by name and keeps two results, so
 * the test reads the first result page and expects Alice then Carol.
 */
package it.uniroma1.dis.mastro.api.query.construct;

import static org.junit.Assert.assertEquals;

import com.quavidor.mastro.stream.queries.monitor.OBDAMainMemoryQueryMonitor;
import com.quavidor.unfold.model.json.JSONUtils;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * OBDAConstructQueryThread on the sample ontology, with a main-memory monitor whose select queries
 * finish at once with the given rows.
 */
public class OBDAConstructQueryThreadTest {

	private static final String U = "http://www.example.org/university/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void orderByAndLimitOnTemplateVariablesStreamOnlyTheSortedLimitedTriples() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		// The TBox gets the factory's alphabet before the parsed assertions are added to it.
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(df.getOntologyAlphabet());
		for (ITBoxAssertion a : DLLiteAOwlFunctionalStyleParser.parse("sample/tbox.owl", df.getOntologyAlphabet()))
			tbox.addAssertion(a);
		// The rows are given unsorted, Dave, Alice, Carol, so any ordering in the result must come
		// from the thread; each row is a person IRI and a name.
		String[][] rows = { { U + "person/4", "Dave" }, { U + "person/1", "Alice" }, { U + "person/3", "Carol" } };
		OBDAMainMemoryQueryMonitor monitor = new OBDAMainMemoryQueryMonitor() {
			@Override
			public synchronized int createNewSelectQueryRecordForConstruct(int cqid, String code, String description, String id, String catid) {
				// The parent creates the detail record; the id of its select query is read from
				// that detail.
				int cqdetid = super.createNewSelectQueryRecordForConstruct(cqid, code, description, id, catid);
				int selqid = getConstructQueryRecordDetail(cqdetid).getSelqid();
				for (String[] row : rows)
					createInfoElement(selqid, EVALUATION_THREAD, JSONUtils.getJSONTuple(row));
				// The state is set only after every row is stored, so the select query is finished
				// with all three rows.
				setQueryState(getQueryRecord(selqid), QUERY_STATE_FINISHED);
				return cqdetid;
			}
		};
		monitor.setLogSize(100);
		int cqid = monitor.createNewConstructQueryRecord("CONSTRUCT { ?p <" + U + "name> ?n } WHERE { ?p <" + U + "name> ?n } "
				+ "ORDER BY ?n LIMIT 2", "TURTLE", "d", "c1", "cat", 1, "MASTRO");
		// run is called on the test thread, so the results are in the monitor when it returns.
		new OBDAConstructQueryThread(monitor.getConstructQueryRecord(cqid), tmp.getRoot().getPath(), monitor, tbox,
				Collections.singletonMap(U + "name", new LinkedList<String>())).run();
		List<String> names = new LinkedList<String>();
		for (String tuple : monitor.getConstructQueryResultPage("c1", 0))
			names.add(new JSONObject(tuple).getJSONArray("values").getJSONObject(2).getString("value"));
		// Sorted by name the rows are Alice, Carol, Dave, and LIMIT 2 keeps the first two.
		assertEquals("[Alice, Carol]", names.toString());
	}
}
