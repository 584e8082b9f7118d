package it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;

import org.junit.Test;

public class PrestoQueryReformulatorTest {

	@Test
	public void aNewOntologyIsUsedByTheNextReformulation() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("A", OntologyAlphabet.CONCEPT);
		alphabet.add("B", OntologyAlphabet.CONCEPT);
		AtomicConcept a = df.getAtomicConcept("A");
		AtomicConcept b = df.getAtomicConcept("B");
		ITBox withInclusion = df.getNewTBox(alphabet);
		withInclusion.addAssertion(df.getInclusionAssertion(b, a));
		// q(x) :- A(x)
		IConjunctiveQuery q = df.getConjunctiveQuery();
		q.addHeadTerm(df.getVariable("x"));
		q.addConjunctedQueryAtom(df.getUnaryAtom(a, df.getVariable("x")));
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(q);
		PrestoQueryReformulator reformulator = new PrestoQueryReformulator(df, df.getNewOntology(df.getNewTBox(alphabet), (IABox) null), true);
		assertEquals(1, reformulator.reformulate(ucq).getConjunctiveQueries().size());

		reformulator.setOntology(df.getNewOntology(withInclusion, (IABox) null));

		// B is a subconcept of A in the new ontology: q(x) :- B(x) joins the rewriting
		assertEquals(2, reformulator.reformulate(ucq).getConjunctiveQueries().size());
	}
}
