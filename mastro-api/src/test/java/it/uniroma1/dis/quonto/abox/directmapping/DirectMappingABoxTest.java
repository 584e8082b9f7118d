/*
 * Tests a direct-mapping ABox kept in an in-memory H2 database whose alphabet holds the single
 * concept Person. Before each test the factory, alphabet, TBox, manager and a stored ABox are
 * built, and the ABox tables are created. Two tests open a second ABox on the same manager, so it
 * works on the tables the first one filled.
 */
package it.uniroma1.dis.quonto.abox.directmapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.H2InMemoryDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;

import org.junit.Before;
import org.junit.Test;

/**
 * A direct-mapping ABox on an in-memory H2 database, with one concept Person.
 */
public class DirectMappingABoxTest {

	private IDomainFactory df;
	private AtomicConcept person;
	private ITBox tbox;
	private H2InMemoryDataSourceManager manager;
	private DirectMappingABox stored;

	@Before
	public void createTheStoredABox() throws Exception {
		df = DomainFactory.getFactory();
		person = df.getAtomicConcept("Person");
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		// Person is registered as a concept before the TBox takes the alphabet.
		alphabet.add("Person", OntologyAlphabet.CONCEPT);
		tbox = df.getNewTBox();
		tbox.setAlphabet(alphabet);
		manager = new H2InMemoryDataSourceManager(df);
		stored = new DirectMappingABox(df);
		stored.setTBox(tbox);
		stored.setDataSourceManager(manager);
		// The TBox and manager are set first; table creation runs only after both are in place.
		stored.createDirectMappingABoxDB();
	}

	@Test
	public void anABoxWithTablesButNoAssertionsIsEmpty() throws Exception {
		assertTrue(stored.isEmpty());
	}

	@Test
	public void anABoxOpenedWithItsTBoxAnswersOnTheStoredTables() throws Exception {
		stored.addMembershipAssertion(person, new String[] { "ann" });
		// as DomainFactory.getDirectMappingABox does for a database that is already there
		DirectMappingABox reopened = new DirectMappingABox(df, tbox);
		reopened.setDataSourceManager(manager);
		ITerm x = df.getVariable("X");
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x);
		// The query is q(X) :- Person(X), and the single stored assertion gives one row.
		cq.addConjunctedQueryAtom(df.getUnaryAtom(person, x));
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		IEvaluationResult result = reopened.evaluate(ucq);
		assertEquals(1, result.getRowsCount());
	}

	@Test
	public void anABoxOpenedWithItsTBoxDropsAndRecreatesTheStoredTables() throws Exception {
		stored.addMembershipAssertion(person, new String[] { "ann" });
		// DomainFactory.getDirectMappingABox with create set
		DirectMappingABox recreated = new DirectMappingABox(df, tbox);
		recreated.setDataSourceManager(manager);
		// Dropping and then recreating the tables leaves them empty, even though ann was stored
		// just before.
		recreated.dropABoxDB();
		recreated.createDirectMappingABoxDB();
		assertTrue(recreated.isEmpty());
	}
}
