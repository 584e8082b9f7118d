package it.uniroma1.dis.mastro.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The query manager over the query file legacy/prj-queries.xml (queries "professors" and "people").
 */
public class QueryManagerTest {

	@Test
	public void loadedQueriesAreRegistered() {
		QueryManager qm = new QueryManager(null);
		qm.loadQueries("src/test/resources/legacy/prj-queries.xml");

		assertTrue(qm.getQueryIds().toString(), qm.isQueryIDSaved("people"));
		assertEquals(2, qm.getQueryIds().size());
		assertEquals("Professors and their names", qm.getQueryDescription("professors"));
	}
}
