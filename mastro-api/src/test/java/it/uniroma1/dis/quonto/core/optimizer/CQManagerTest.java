/*
 * Checks conjunctive query containment through a query's CQManager. The contained query's
 * variables are frozen during the check, and a frozen y must not be taken for the constant const_1
 * of a containing query checked later on the same manager.
 */
package it.uniroma1.dis.quonto.core.optimizer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import org.junit.Test;

public class CQManagerTest {

	@Test
	public void frozenVariableIsNotTakenForAConstantOfALaterContainingQuery() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		AtomicConcept a = df.getAtomicConcept("A");
		AtomicRole r = df.getAtomicRole("R");
		// q(x) :- A(x), R(x,y)
		IConjunctiveQuery contained = df.getConjunctiveQuery();
		contained.addHeadTerm(df.getVariable("x"));
		contained.addConjunctedQueryAtom(df.getUnaryAtom(a, df.getVariable("x")));
		contained.addConjunctedQueryAtom(df.getBinaryAtom(r, df.getVariable("x"), df.getVariable("y")));
		// q(x) :- A(x)
		IConjunctiveQuery withoutConstants = df.getConjunctiveQuery();
		withoutConstants.addHeadTerm(df.getVariable("x"));
		withoutConstants.addConjunctedQueryAtom(df.getUnaryAtom(a, df.getVariable("x")));
		// q(x) :- R(x,'const_1')
		IConjunctiveQuery withConstant = df.getConjunctiveQuery();
		withConstant.addHeadTerm(df.getVariable("x"));
		withConstant.addConjunctedQueryAtom(df.getBinaryAtom(r, df.getVariable("x"), df.getValueConstant("const_1")));

		// A(x) maps onto the first atom of contained, so containment holds; it runs first, so the
		// next check follows an earlier freezing of the same query.
		assertTrue(contained.getConjunctiveQueryManager().queryContainedIn(withoutConstants));
		// Mapping R(x,'const_1') onto R(x,y) would need y to equal const_1; y is a variable, so
		// containment must fail.
		assertFalse(contained.getConjunctiveQueryManager().queryContainedIn(withConstant));
	}
}
