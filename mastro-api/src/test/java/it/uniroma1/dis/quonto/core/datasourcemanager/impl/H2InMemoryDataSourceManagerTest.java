/*
 * Tests that an H2 in-memory manager keeps a named database's data across a reconnect, and gives a
 * working connection after being closed.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.impl;

import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.sql.ResultSet;

import org.junit.Test;

public class H2InMemoryDataSourceManagerTest {

	@Test
	public void reconnectKeepsNamedDatabase() throws Exception {
		H2InMemoryDataSourceManager manager = new H2InMemoryDataSourceManager(DomainFactory.getFactory(), "reconnect_test");
		manager.executeUpdate("CREATE TABLE person (id INT)");
		manager.executeUpdate("INSERT INTO person VALUES (1)");
		// A new connection is made while the old one is open. The row inserted before must still
		// be readable, so the named database outlives the replaced connection.
		manager.createConnection();
		ResultSet rs = manager.executeQuery("SELECT id FROM person");
		assertTrue(rs.next());
		manager.closeConnection();
	}

	@Test
	public void connectionReopensAfterClose() throws Exception {
		H2InMemoryDataSourceManager manager = new H2InMemoryDataSourceManager(DomainFactory.getFactory());
		manager.closeConnection();
		// A second close must not throw. getConnection afterwards must hand back a usable
		// connection.
		manager.closeConnection();
		assertTrue(manager.getConnection().createStatement().executeQuery("SELECT 1").next());
		manager.closeConnection();
	}
}
