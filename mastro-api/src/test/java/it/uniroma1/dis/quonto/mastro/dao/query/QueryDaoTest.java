/*
 * Builds a QueryDao over an alphabet of two concepts and one role, then compares the printed
 * unions loaded from Datalog and from SQL. It also checks that each parser's error reaches the
 * caller with a message that gives the position.
 */
package it.uniroma1.dis.quonto.mastro.dao.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.mastro.dao.query.legacy.datalog2xml.ParseException;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

/**
 * Loads Datalog and SQL queries through QueryDao, whose legacy parsers turn the text into UCQ XML.
 */
public class QueryDaoTest {

	/**
	 * Each call returns a new QueryDao, whose first collection holds the concepts Student and
	 * Course and whose second holds the role attends.
	 */
	private static QueryDao dao() {
		DomainFactory df = DomainFactory.getFactory();
		List<Collection<ISet>> alphabet = Arrays.asList(
				Arrays.<ISet>asList(df.getAtomicConcept("Student"), df.getAtomicConcept("Course")),
				Arrays.<ISet>asList(df.getAtomicRole("attends")));
		return new QueryDao(alphabet);
	}

	/** Drops the factory's default namespace from the printed predicates. */
	private static String local(IUnionOfConjunctiveQueries ucq) {
		return ucq.toString().replaceAll("http://[^(,]*[#/]", "").trim();
	}

	@Test
	public void datalogAndSqlUnionsAreLoaded() throws Exception {
		// Both Datalog clauses are kept in their written order, with the constant 'db' left in
		// place.
		assertEquals("q(x) :- Student(x).\nq(x) :- attends(x,'db'), Course('db').",
				local(dao().loadDatalogQuery("q(x) :- Student(x). q(x) :- attends(x,'db'), Course('db').")));
		// The positional references attends[2] and Course[1] are joined and fixed to 'db', so both
		// atoms carry the constant 'db'. The selected column becomes the head variable x1.
		assertEquals("q(x1) :- attends(x1,'db'), Course('db').\nq(x1) :- Student(x1).",
				local(dao().loadSQLQuery("SELECT attends[1] FROM attends, Course WHERE attends[2] = Course[1] AND Course[1] = 'db'"
						+ " UNION select Student[1] from Student")));
	}

	@Test
	public void malformedQueriesReachTheCaller() throws Exception {
		try {
			// Teacher starts at column 9 because "q(x) :- " takes eight characters, and the
			// message gives that position together with the arity 1.
			dao().loadDatalogQuery("q(x) :- Teacher(x).");
			fail("Teacher is not in the alphabet");
		} catch (ParseException e) {
			assertEquals("Predicate Teacher with arity 1 at line 1, column 9 is not in the alphabet", e.getMessage());
		}
		try {
			// Fixing the selected column to 'x' has no UCQ form. The parser's error is the cause
			// of the QuontoSystemErrorException, and column 8 is where attends[1] starts after
			// "SELECT ".
			dao().loadSQLQuery("SELECT attends[1] FROM attends WHERE attends[1] = 'x'");
			fail("a head column fixed to a constant has no UCQ form");
		} catch (QuontoSystemErrorException e) {
			assertTrue(e.getMessage(), e.getCause().getMessage().startsWith("Column selected at line 1, column 8"));
		}
	}
}
