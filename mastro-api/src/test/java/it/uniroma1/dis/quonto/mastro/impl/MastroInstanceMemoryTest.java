/*
 * One test builds an in-memory MastroInstanceMemory over the TBox A ⊑ B ⊑ C and checks that
 * getChildren returns only direct subsets. The other builds a MastroInstance against the local
 * MySQL-protocol server on port 3306 as root with no password. It reads back the AtomicValueSet
 * table of the database named after the ontology to check that a name containing a single quote is
 * stored intact, and drops that database in a finally block.
 */
package it.uniroma1.dis.quonto.mastro.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Ontology;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MastroInstanceMemoryTest {

	@Test
	public void childrenAreOnlyTheDirectSubsets() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox(df.getOntologyAlphabet());
		AtomicConcept a = df.getAtomicConcept("A");
		AtomicConcept b = df.getAtomicConcept("B");
		AtomicConcept c = df.getAtomicConcept("C");
		// Together with the next line this forms the chain A ⊑ B ⊑ C, so for C the only direct
		// child is B and A is reachable only through B.
		tbox.addAssertion(df.getInclusionAssertion(a, b));
		tbox.addAssertion(df.getInclusionAssertion(b, c));
		MastroInstanceMemory mastro = new MastroInstanceMemory(new Ontology(df, tbox, new DirectMappingABox(df)));

		Set<ISet> children = mastro.getChildren(c);

		// A in the set would mean the transitive subsets were returned as well.
		assertEquals(Collections.singleton(b), children);
	}

	// the TBox stored at the meta level of the MariaDB server of Setting.ini (root, no password)
	@Test(timeout = 300000)
	public void aNameWithAQuoteIsStoredAtTheMetaLevel() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		// The quote inside the name must survive the SQL that writes the meta level.
		alphabet.add("Size'", OntologyAlphabet.VALUE_SET);
		ITBox tbox = df.getNewTBox(alphabet);
		String onto = "quotednametest";
		// The connection names no database, so it can both query the ontology database and drop
		// it.
		try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", "")) {
			try {
				// Only the constructor's side effect is used: it writes the TBox into the database
				// called onto.
				new MastroInstance(new Ontology(df, tbox, new DirectMappingABox(df)), onto, "root", "");
				Set<String> names = new HashSet<String>();
				// The first column of each AtomicValueSet row is collected.
				ResultSet rs = con.createStatement().executeQuery("SELECT * FROM " + onto + ".AtomicValueSet");
				while (rs.next())
					names.add(rs.getString(1));
				assertTrue(names.toString(), names.toString().contains("Size'"));
			} finally {
				// The drop runs even when the assertion fails, and IF EXISTS covers a constructor
				// that failed before creating the database.
				con.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + onto);
			}
		}
	}
}
