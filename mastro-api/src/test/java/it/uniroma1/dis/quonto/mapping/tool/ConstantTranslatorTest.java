/*
 * Checks that translating object constants in a union of one conjunctive query leaves a unary atom
 * over an atomic value set in place.
 */
package it.uniroma1.dis.quonto.mapping.tool;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

import org.junit.Test;

public class ConstantTranslatorTest {

	@Test
	public void aValueDomainAtomIsKept() {
		DomainFactory df = DomainFactory.getFactory();
		Variable x = df.getVariable("x");
		Variable y = df.getVariable("y");
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x);
		// The body is age(x,y), Integer(y): two atoms, the second of which constrains the
		// attribute value y to a value set.
		cq.addConjunctedQueryAtom(df.getBinaryAtom(df.getConceptAttribute("age"), x, y));
		cq.addConjunctedQueryAtom(df.getUnaryAtom(df.getAtomicValueSet("Integer"), y));
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		IUnionOfConjunctiveQueries out = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(df, ucq);
		// Two atoms in the first translated query means the Integer(y) atom was kept next to
		// age(x,y).
		assertEquals(2, out.getConjunctiveQueries().iterator().next().getBody().getConjunctedAtoms().size());
	}
}
