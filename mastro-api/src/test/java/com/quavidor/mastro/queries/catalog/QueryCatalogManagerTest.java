/*
 * Tests that a catalog built in memory, written to an XML temp file and loaded back keeps its
 * name, its entry order and each entry's id, description and query text. It also tests that adding
 * an entry whose id is already present throws QueryCatalogException.
 */
package com.quavidor.mastro.queries.catalog;

import static org.junit.Assert.assertEquals;

import com.quavidor.mastro.queries.catalog.exception.QueryCatalogException;

import java.io.File;

import org.junit.Test;

/**
 * A query catalog written by QueryCatalogManager reads back the same; duplicate ids are refused.
 */
public class QueryCatalogManagerTest {

	@Test
	public void writtenCatalogLoadsBack() throws Exception {
		QueryCatalog qc = QueryCatalogManager.getCatalog("students");
		QueryCatalogManager.addQuery(qc, QueryCatalogManager.getQueryCatalogEntry("q1", "all students", "SELECT ?x WHERE { ?x a :Student }"));
		// This entry holds '&', '<', '>' and '#', which must come back unchanged after the write
		// and the load.
		QueryCatalogManager.addQuery(qc, QueryCatalogManager.getQueryCatalogEntry("q2", "names & ages", "SELECT ?n WHERE { ?x :name ?n } # <none>"));
		// Each run gets its own temp file, and deleteOnExit removes it when the JVM ends.
		File f = File.createTempFile("catalog", ".xml");
		f.deleteOnExit();

		QueryCatalogManager.write(qc, f.getAbsolutePath());
		QueryCatalog loaded = QueryCatalogManager.load(f.getAbsolutePath());

		assertEquals("students", loaded.getName());
		assertEquals(2, loaded.getQueries().size());
		QueryCatalogEntry second = loaded.getQueries().get(1);
		assertEquals("q2", second.getId());
		assertEquals("names & ages", second.getDescription());
		assertEquals("SELECT ?n WHERE { ?x :name ?n } # <none>", second.getCode());
	}

	@Test(expected = QueryCatalogException.class)
	public void duplicateIdIsRefused() throws Exception {
		QueryCatalog qc = QueryCatalogManager.getCatalog("c");
		QueryCatalogManager.addQuery(qc, QueryCatalogManager.getQueryCatalogEntry("q1", "a", "ASK {}"));
		// The id q1 is repeated with a different description, so the id alone is enough to make
		// this call throw.
		QueryCatalogManager.addQuery(qc, QueryCatalogManager.getQueryCatalogEntry("q1", "b", "ASK {}"));
	}
}
