package it.uniroma1.dis.quonto.mastro.dao.query.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.quonto.mastro.dao.query.legacy.datalog2xml.ParseException;
import it.uniroma1.dis.quonto.mastro.dao.query.legacy.datalog2xml.ParserDatalog;
import it.uniroma1.dis.quonto.mastro.dao.query.legacy.sql2xml.ParserSQL;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The text-to-XML step of QueryDao.loadDatalogQuery and loadSQLQuery: the UCQ XML that its
 * loadXmlQuery reads.
 */
public class LegacyQueryParsersTest {

	private static final Set<String> NONE = Collections.emptySet();

	private static String datalog(String q) throws ParseException {
		return new ParserDatalog(new StringReader(q)).start(new HashSet<String>(Arrays.asList("Student")),
				new HashSet<String>(Arrays.asList("attends")), NONE, new HashSet<String>(Arrays.asList("name")), NONE);
	}

	@Test
	public void datalogUnionBecomesUcqXml() throws Exception {
		assertEquals("<UCQ><var name=\"x\"/>"
				+ "<disjunct><unary name=\"Student\" type=\"atomicC\"><var name=\"x\"/></unary></disjunct>"
				+ "<disjunct><binary name=\"attends\" type=\"atomicR\"><var name=\"x\"/><var name=\"_u0\"/></binary>"
				+ "<binary name=\"name\" type=\"atomicCA\"><var name=\"x\"/><const name=\"Ann\"/></binary></disjunct></UCQ>",
				datalog("q(x) :- Student(x). q(x) :- attends(x,_), name(x,'Ann')."));
	}

	@Test
	public void datalogPredicateOutsideTheAlphabetIsRejected() {
		try {
			datalog("q(x) :- Teacher(x).");
			fail("Teacher is not in the alphabet");
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Predicate Teacher with arity 1 at line 1, column 9"));
		}
	}

	@Test
	public void sqlJoinBecomesUcqXml() throws Exception {
		String xml = new ParserSQL(new StringReader(
				"SELECT attends[1] FROM attends, Course WHERE attends[2] = Course[1] AND Course[1] = 'db'"
				+ " UNION select Student[1] from Student")).start();
		assertEquals("<UCQ><var name=\"x1\"/>"
				+ "<disjunct><binary name=\"attends\" type=\"atomicR\"><var name=\"x1\"/><const name=\"db\"/></binary>"
				+ "<unary name=\"Course\" type=\"atomicC\"><const name=\"db\"/></unary></disjunct>"
				+ "<disjunct><unary name=\"Student\" type=\"atomicC\"><var name=\"x1\"/></unary></disjunct></UCQ>", xml);
	}
}
