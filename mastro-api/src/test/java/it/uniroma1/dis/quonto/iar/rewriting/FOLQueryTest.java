/*
 * Builds small TBoxes and one-query unions with DomainFactory, rewrites each through
 * FOLQuery.incRewritingIarUCQ, and checks parts of the SQL text that translateUCQ writes. Every
 * test goes through the sql helper, so the ontology is always built with a null second argument
 * and the union always holds exactly one query. The assertions pin the SELECT column order against
 * the head terms and the exact WHERE text that links alias t4 to the outer atoms. Any change to
 * alias numbering, spacing or line breaks in the generated SQL makes them fail.
 */
package it.uniroma1.dis.quonto.iar.rewriting;

import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

import org.junit.Test;

/**
 * The IAR rewriting of a union of CQs into SQL over the removable ABox tables.
 */
public class FOLQueryTest {

	/**
	 * Shared factory from getFactory; every predicate, variable and query in the tests is built
	 * from it.
	 */
	private final DomainFactory df = DomainFactory.getFactory();

	/**
	 * Wraps the query in a fresh union, rewrites it against an ontology made from the TBox, and
	 * appends the translation to a StringBuffer whose text is returned; any exception from
	 * rewriting or translation fails the test.
	 */
	private String sql(ITBox tbox, IConjunctiveQuery cq) throws Exception {
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		FOLQuery fol = FOLQuery.incRewritingIarUCQ(ucq, df.getNewOntology(tbox, null));
		StringBuffer result = new StringBuffer();
		fol.translateUCQ(result);
		return result.toString();
	}

	@Test
	public void columnsFollowTheHead() throws Exception {
		ITBox tbox = df.getNewTBox(df.getOntologyAlphabet());
		AtomicRole p = df.getAtomicRole("P");
		AtomicConcept a = df.getAtomicConcept("A");
		tbox.addAssertion(df.getInclusionAssertion(df.getExistentialRole(p), a));
		Variable x = df.getVariable("x");
		Variable y = df.getVariable("y");
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		// The head lists y before x, while P(x, y) binds x to term1 and y to term2.
		cq.addHeadTerm(y);
		cq.addHeadTerm(x);
		cq.addConjunctedQueryAtom(df.getBinaryAtom(p, x, y));

		String sql = sql(tbox, cq);
		// Expecting t1.term2,t1.term1 shows that the select list follows the head order, not the
		// argument order of the atom.
		assertTrue(sql, sql.startsWith("SELECT t1.term2,t1.term1\nFROM "));
	}

	@Test
	public void clashLinksToTwoOuterAtomsAreJoinedWithAnd() throws Exception {
		ITBox tbox = df.getNewTBox(df.getOntologyAlphabet());
		AtomicConcept a = df.getAtomicConcept("A");
		AtomicConcept b = df.getAtomicConcept("B");
		AtomicRole p = df.getAtomicRole("P");
		AtomicRole q = df.getAtomicRole("Q");
		AtomicConcept c = df.getAtomicConcept("C");
		tbox.addAssertion(df.getInclusionAssertion(a, c));
		tbox.addAssertion(df.getInclusionAssertion(b, c));
		// P is declared disjoint from Q through the negated role, and A and B share the
		// superconcept C.
		tbox.addAssertion(df.getInclusionAssertion(p, df.getNegatedBasicRole(q)));
		Variable x = df.getVariable("x");
		Variable y = df.getVariable("y");
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x);
		cq.addConjunctedQueryAtom(df.getUnaryAtom(a, x));
		cq.addConjunctedQueryAtom(df.getUnaryAtom(b, y));
		cq.addConjunctedQueryAtom(df.getBinaryAtom(p, x, y));

		String sql = sql(tbox, cq);
		// Alias t4 is linked to the unary column term of t1 for x and of t2 for y, with AND
		// between the two conditions and the closing parenthesis right after them.
		assertTrue(sql, sql.contains("WHERE t4.term1=t1.term AND t4.term2=t2.term)"));
	}

	@Test
	public void clashLinkToAnOuterRoleFollowsAnAnd() throws Exception {
		ITBox tbox = df.getNewTBox(df.getOntologyAlphabet());
		AtomicConcept a = df.getAtomicConcept("A");
		AtomicRole p = df.getAtomicRole("P");
		AtomicRole q = df.getAtomicRole("Q");
		AtomicRole r = df.getAtomicRole("R");
		tbox.addAssertion(df.getInclusionAssertion(a, df.getExistentialRole(r)));
		tbox.addAssertion(df.getInclusionAssertion(p, df.getNegatedBasicRole(q)));
		Variable x = df.getVariable("x");
		Variable y = df.getVariable("y");
		Variable w = df.getVariable("w");
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x);
		cq.addConjunctedQueryAtom(df.getUnaryAtom(a, x));
		cq.addConjunctedQueryAtom(df.getBinaryAtom(r, y, w));
		cq.addConjunctedQueryAtom(df.getBinaryAtom(p, x, y));

		String sql = sql(tbox, cq);
		// Here y is the first argument of the role atom R(y, w), so the link after the AND names
		// the role column t2.term1 instead of a unary term column.
		assertTrue(sql, sql.contains("WHERE t4.term1=t1.term AND t4.term2=t2.term1)"));
	}

	@Test
	public void repeatedHeadVariableKeepsBothColumns() throws Exception {
		ITBox tbox = df.getNewTBox(df.getOntologyAlphabet());
		AtomicConcept a = df.getAtomicConcept("A");
		tbox.addAssertion(df.getInclusionAssertion(a, df.getAtomicConcept("C")));
		Variable x = df.getVariable("x");
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		// The head repeats x.
		cq.addHeadTerm(x);
		cq.addHeadTerm(x);
		cq.addConjunctedQueryAtom(df.getUnaryAtom(a, x));

		String sql = sql(tbox, cq);
		// The expected list t1.term,t1.term keeps both head positions instead of merging the
		// repeated variable into one column.
		assertTrue(sql, sql.startsWith("SELECT t1.term,t1.term\nFROM "));
	}
}
