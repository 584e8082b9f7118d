/*
 * Builds a GAVMappingABox with no mappings over a PostgreSQL data source manager and checks the
 * INSERT row that GAVMappingABox2DB.generateScript writes for it.
 */
package it.uniroma1.dis.quonto.mapping.tool;

import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.util.Collections;

import org.junit.Test;

public class GAVMappingABox2DBTest {

	@Test
	public void theABoxRowHoldsTheUrlAndTheDatabaseNameApart() throws Exception {
		PostgresDataSourceManager manager = new PostgresDataSourceManager();
		manager.setJDBCDriver("org.postgresql.Driver");
		// The base URL and the database name are passed separately, and the row is expected to
		// store them in separate values.
		manager.setJDBCUrl("jdbc:postgresql://127.0.0.1:5432/", "mastro_sample");
		manager.setJDBCUsername("postgres");
		manager.setJDBCPassword("pw");
		GAVMappingABox abox = new GAVMappingABox(DomainFactory.getFactory(), Collections.<GeneralGAVMapping>emptyList(), manager, null);
		// The loop keeps the last statement that inserts into GAVMappingABox, so row stays null if
		// there is none.
		String row = null;
		for (String insert : GAVMappingABox2DB.generateScript(abox, "a", manager))
			if (insert.startsWith("INSERT INTO GAVMappingABox "))
				row = insert;
		// The row ends with four values: the URL without its trailing slash, the user, the
		// password and the database name.
		assertTrue(row, row.endsWith("'jdbc:postgresql://127.0.0.1:5432', 'postgres', 'pw', 'mastro_sample');"));
	}
}
