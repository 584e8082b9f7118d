/*
 * Configures one PostgresDataSourceManager whose JDBC URL has no slash, passes it to four ABox
 * kinds built over empty mapping lists, and checks the database settings each returns from
 * getProperties.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Properties;

import org.junit.Test;

/**
 * The database settings that the mapping ABoxes give back from their data source manager.
 */
public class MappingABoxPropertiesTest {

	@Test
	public void aUrlWithoutSlashIsKeptWhole() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		// Only the four setters are called; no connection is opened in this test.
		PostgresDataSourceManager manager = new PostgresDataSourceManager();
		manager.setJDBCDriver("org.postgresql.Driver");
		// There is no slash after the subprotocol, so the URL has no path segment from which a
		// database name could be taken.
		manager.setJDBCUrl("jdbc:postgresql:mastro_sample");
		manager.setJDBCUsername("postgres");
		manager.setJDBCPassword("pw");
		IABox[] aboxes = {
				new NewGAVMappingABox(df, Collections.<GeneralGAVMapping>emptyList(), manager, null),
				new GAVMappingABox(df, Collections.<GeneralGAVMapping>emptyList(), manager, null),
				new OBDAGAVMappingABox(null, df, Collections.<GeneralGAVMapping>emptyList(), manager, null),
				new MappingRewriterABox(df, new LinkedList<IOntologyPredicateMapping>(), new LinkedList<IOntologyPredicateMapping>(),
						null, null, manager, null) };
		// The class simple name is the assertion message, so a failure names the ABox kind whose
		// properties differ.
		for (IABox abox : aboxes) {
			Properties prop = abox.getProperties();
			assertEquals(abox.getClass().getSimpleName(), "jdbc:postgresql:mastro_sample", prop.getProperty("dbJdbcUrl"));
			// For each of the four ABoxes the URL comes back whole and dbName is the empty string,
			// not null.
			assertEquals(abox.getClass().getSimpleName(), "", prop.getProperty("dbName"));
		}
	}
}
