package it.uniroma1.dis.quonto.mastro.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Ontology;

import java.util.Collections;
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
		tbox.addAssertion(df.getInclusionAssertion(a, b));
		tbox.addAssertion(df.getInclusionAssertion(b, c));
		MastroInstanceMemory mastro = new MastroInstanceMemory(new Ontology(df, tbox, new DirectMappingABox(df)));

		Set<ISet> children = mastro.getChildren(c);

		assertEquals(Collections.singleton(b), children);
	}
}
