/*
 * Tests the in-memory query monitor. Each test builds a fresh monitor through monitor() and
 * creates records through create() or direct calls. It looks the records up by id and by catalog
 * id. It then checks that purging one record, purging the whole structure or purging a construct
 * query removes them from those lookups. One test reads back the stage values passed to
 * createNewQueryRecord, which pins down their positions in its long argument list.
 */
package com.quavidor.mastro.stream.queries.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * OBDAMainMemoryQueryMonitor records, catalog index and purges.
 */
public class OBDAMainMemoryQueryMonitorTest {

	private static final String CODE = "SELECT ?x WHERE { ?x a <http://example.org/A> }";

	private static OBDAMainMemoryQueryMonitor monitor() {
		OBDAMainMemoryQueryMonitor monitor = new OBDAMainMemoryQueryMonitor();
		// The log size is set before any record is created.
		monitor.setLogSize(100);
		return monitor;
	}

	private static int create(OBDAMainMemoryQueryMonitor monitor, String id, String catid) {
		// Every argument except id and catalog id is fixed. The tests look records up with MASTRO
		// and a catalog id, and MASTRO is also the last argument passed here.
		return monitor.createNewQueryRecord(CODE, "d", id, catid, 1, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, "", 0, "MASTRO");
	}

	@Test
	public void aPurgedQueryLeavesTheCatalogLookup() {
		OBDAMainMemoryQueryMonitor monitor = monitor();
		int q1 = create(monitor, "q1", "cat");
		create(monitor, "q2", "cat");
		// The purge takes the int handle that createNewQueryRecord returned, not the string id.
		monitor.purgeQueryMonitoInfo(q1);
		// Two records share catalog id cat. After purging q1, exactly one must remain, and the
		// next line requires it to be q2.
		assertEquals(1, monitor.getQueryRecordsByCatalogId("MASTRO", "cat").size());
		assertEquals("q2", monitor.getQueryRecordsByCatalogId("MASTRO", "cat").get(0).getId());
	}

	@Test
	public void aPurgedStructureHasNoRecordsForAnOldCatalogId() {
		OBDAMainMemoryQueryMonitor monitor = monitor();
		create(monitor, "q1", "cat");
		// purgeDatabaseStructure takes no id. Afterwards the old catalog id must give an empty
		// list.
		monitor.purgeDatabaseStructure();
		assertTrue(monitor.getQueryRecordsByCatalogId("MASTRO", "cat").isEmpty());
	}

	@Test
	public void theGivenStagesAreStoredInTheRecord() {
		OBDAMainMemoryQueryMonitor monitor = monitor();
		// Arguments eleven to fourteen are 2, 3, 4 and 5, read back below in that order as the
		// four stage states. The helper passes zeros in these places.
		monitor.createNewQueryRecord(CODE, "d", "q1", "cat", 1, 0, 0, 10, 0, 1, 2, 3, 4, 5, 0, "", 0, "MASTRO");
		QueryRecord qr = monitor.getQueryRecordById("q1");
		assertEquals(2, qr.getOntologyRewritingState());
		assertEquals(3, qr.getHighLevelUnfoldingState());
		assertEquals(4, qr.getOptimizerState());
		assertEquals(5, qr.getLowLevelUnfoldingState());
	}

	@Test
	public void purgingAConstructQueryPurgesItsSelectQueriesAndItsReadyEntry() {
		OBDAMainMemoryQueryMonitor monitor = monitor();
		int cqid = monitor.createNewConstructQueryRecord("CONSTRUCT { ?x a <http://example.org/B> } WHERE { ?x a <http://example.org/A> }",
				"TURTLE", "d", "c1", "cat", 1, "MASTRO");
		// The select query is tied to the construct query through cqid and gets its own id,
		// c1_sel.
		monitor.createNewSelectQueryRecordForConstruct(cqid, CODE, "d", "c1_sel", "cat");
		assertTrue(monitor.isSelectIdDuplicated("c1_sel"));
		// After the two creations, the ready list holds one entry.
		assertEquals(1, monitor.getConstructReadyQueries().size());
		// A single purge by cqid must clear both the select id and the ready entry.
		monitor.purgeConstructQuery(cqid);
		assertFalse(monitor.isSelectIdDuplicated("c1_sel"));
		assertTrue(monitor.getConstructReadyQueries().isEmpty());
	}
}
