/*
 * Parses EQL text with the JavaCC parser and checks what it collects. That covers the queries over
 * sparqltable from items, their aliases and SQL, the boolean VERIFY form, view text, and the error
 * for a plain table. Each from item's SPARQL text is reread with Jena under the prefixes EqlEngine
 * adds, so result variables and the translator's atoms can be checked as the engine would see
 * them.
 */
package it.uniroma1.dis.quonto.eql.parserEQLJavaCC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.eql.impl.SparqlUcqTranslator;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlFromItem;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlQuery;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlTableView;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.TranslatorInputstreamString;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.sparql.ARQConstants;

/**
 * Parses EQL the way EqlEngine does before it translates each from item's SPARQL query.
 */
public class EqlParserTest {

	/**
	 * Each test gets a new parser over the given string turned into an input stream.
	 */
	private static EqlParser parser(String eql) throws Exception {
		return new EqlParser(TranslatorInputstreamString.fromStringToInputStream(eql));
	}

	/** EqlEngine.translateAndExpandAndTranslate reads each from item so. */
	private static Query sparql(EqlFromItem item) {
		// The empty prefix maps to <#> and rdf to the standard RDF namespace, so :worksFor and
		// rdf:type in an item resolve when Jena parses it.
		return QueryFactory.create("PREFIX : <#> PREFIX rdf:<" + ARQConstants.rdfPrefix + "> " + item.toStringWithoutAlias());
	}

	@Test
	public void queryOverSparqlTablesKeepsEachSparqlQuery() throws Exception {
		EqlParser p = parser("SELECT t.x, count(*) AS n FROM sparqltable(SELECT ?x ?y WHERE { ?x :worksFor ?y }) t, "
				+ "sparqltable(SELECT ?y WHERE { ?y rdf:type :Dept }) d WHERE t.y = d.y GROUP BY t.x;");
		// SQLStatement returns how many queries it collected; a single SELECT gives 1.
		assertEquals(1, p.SQLStatement());
		assertFalse(p.isBooleanQuery());
		// The outer query is the last one collected, after any nested ones.
		EqlQuery q = p.getSetQueries().lastElement();
		Vector<EqlFromItem> from = q.getFrom();
		assertEquals("t", from.get(0).getAlias());
		assertEquals(Arrays.asList("x", "y"), sparql(from.get(0)).getResultVars());
		assertEquals(Arrays.asList("y"), sparql(from.get(1)).getResultVars());
		// Arity 2 counts the select items t.x and count(*) AS n.
		assertEquals(2, q.getArity());
		// The SQL keeps the WHERE condition in parentheses with lowercase keywords and a newline
		// before group by.
		assertTrue(q.getSqlQuery(), q.getSqlQuery().contains("where (t.y = d.y)\n group by t.x"));
	}

	@Test
	public void viewTextHoldsTheQuerysSql() throws Exception {
		EqlParser p = parser("SELECT t.x FROM sparqltable(SELECT ?x WHERE { ?x rdf:type :A }) t;");
		assertEquals(1, p.SQLStatement());
		EqlTableView view = new EqlTableView();
		view.setName("v");
		view.setListAttributes(new Vector<String>(Arrays.asList("x")));
		// toString places the query's SQL straight after the column list, with nothing in between.
		view.setQuerySql(p.getSetQueries().lastElement());
		assertEquals("CREATE VIEW v(x)" + view.getQuerySql().getSqlQuery(), view.toString());
	}

	@Test
	public void verifyStatementCollectsNestedQueriesFirst() throws Exception {
		EqlParser p = parser("VERIFY NOT EXISTS (SELECT a.x FROM sparqltable(SELECT ?x WHERE { ?x rdf:type :A }) a "
				+ "WHERE a.x IN (SELECT b.x FROM sparqltable(SELECT ?x WHERE { ?x rdf:type :B }) b))");
		// The nested query over b is collected before the outer query over a, so the count is 2
		// and index 0 holds the inner one.
		assertEquals(2, p.SQLStatement());
		assertTrue(p.isBooleanQuery());
		assertEquals("b", p.getSetQueries().get(0).getFrom().get(0).getAlias());
		assertEquals("a", p.getSetQueries().get(1).getFrom().get(0).getAlias());
		// The boolean query's text keeps VERIFY NOT EXISTS and then the outer query with a
		// lowercased select.
		assertTrue(p.getEqlBooleanQuery().toString().startsWith("VERIFY NOT EXISTS (select a.x"));
	}

	@Test
	public void plainTableInFromIsRejected() throws Exception {
		try {
			// emp is a plain table name; the parser accepts only sparqltable items and stops at
			// column 17, where emp begins.
			parser("SELECT e.x FROM emp e").SQLStatement();
			fail("EQL reads only sparqltable from items");
		} catch (ParseException e) {
			assertEquals("Encountered \"emp\" at line 1, column 17. Was expecting sparqltable(<SPARQL query>)", e.getMessage());
		}
	}

	@Test
	public void uriObjectOfARoleBecomesAConstant() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox(df.getOntologyAlphabet());
		AtomicRole teaches = df.getAtomicRole("teaches");
		AtomicConcept professor = df.getAtomicConcept("Professor");
		// ∃teaches ⊑ Professor puts teaches in the TBox as a role, so the translator reads
		// :teaches as a role atom.
		tbox.addAssertion(df.getInclusionAssertion(df.getExistentialRole(teaches), professor));
		EqlParser p = parser("SELECT t.x FROM sparqltable(SELECT ?x WHERE { ?x :teaches :db }) t;");
		assertEquals(1, p.SQLStatement());
		// :db is a URI, not a variable, so the atom's second term is the constant db, without its
		// prefix.
		BinaryAtom atom = (BinaryAtom) SparqlUcqTranslator.traslate(sparql(p.getSetQueries().lastElement().getFrom().get(0)), tbox)
				.getConjunctiveQueries().get(0).getConjunctedAtoms().get(0);
		assertEquals("db", atom.getSecondTerm().getName());
	}
}
