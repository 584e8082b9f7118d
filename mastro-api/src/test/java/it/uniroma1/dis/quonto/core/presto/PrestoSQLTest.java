/*
 * Rewrites a query holding a comparison with Presto, translates the datalog program into SQL, and
 * checks that the constant of the comparison stays in the SQL as the query's only condition.
 */
package it.uniroma1.dis.quonto.core.presto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import org.junit.Test;

public class PrestoSQLTest {

	@Test
	public void aComparisonWithAConstantKeepsTheConstant() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("A", OntologyAlphabet.CONCEPT);
		ITBox tbox = df.getNewTBox(alphabet);
		// q(x) :- A(x), x > 5
		IConjunctiveQuery q = df.getConjunctiveQuery();
		q.addHeadTerm(df.getVariable("x"));
		q.addConjunctedQueryAtom(df.getUnaryAtom(df.getAtomicConcept("A"), df.getVariable("x")));
		q.addConjunctedQueryAtom(df.getGreaterThenAtom(df.getVariable("x"), df.getValueConstant("5")));
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(q);
		// With an empty TBox the rewriting holds only A(x) and the comparison.
		IDatalogProgram dp = new PrestoReformulator(df, df.getNewOntology(tbox, (IABox) null), true)
				.getPrestoDatalogReformulation(ucq);

		// The zero-argument TBox is built from the same TBox that is passed alongside it.
		String sql = Presto.translateInSQL(dp, tbox, df, new ZeroArgumentTBox(tbox));
		// the single condition compares A's column with the constant
		assertTrue(sql, sql.trim().endsWith(".term>'5'"));
		// No AND means the comparison is the single condition: the lone A atom adds no join
		// condition of its own.
		assertFalse(sql, sql.contains("AND"));
	}
}
