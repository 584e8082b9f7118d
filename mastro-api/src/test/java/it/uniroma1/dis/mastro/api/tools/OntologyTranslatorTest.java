/*
 * Builds one inclusion assertion whose included side is the qualified domain of attribute name
 * over xsd:string. It renames name to fullName through translateIInclusionAssertions and checks
 * that the included side of the first result names fullName.
 */
package it.uniroma1.dis.mastro.api.tools;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;

public class OntologyTranslatorTest {

	@Test
	public void aQualifiedAttributeDomainIsRenamed() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ConceptAttribute name = df.getConceptAttribute("name");
		IInclusionAssertion ia = df.getInclusionAssertion(
				df.getNewQualifiedConceptAttributeDomain(name, df.getAtomicValueSet("xsd:string")), df.getAtomicConcept("Person"));
		// The rename map is keyed by the attribute's name, and its value is the namespace followed
		// by the new local name.
		Set<IInclusionAssertion> renamed = OntologyTranslator.translateIInclusionAssertions(Collections.singleton(ia),
				Collections.singletonMap(name.getName(), name.getNamespace() + "fullName"), df);
		// The cast expects translation to keep the included side a qualified attribute domain.
		QualifiedConceptAttributeDomain d = (QualifiedConceptAttributeDomain) renamed.iterator().next().getIncluded();
		assertEquals(df.getConceptAttribute("fullName").getName(), d.getQualifiedConceptAttribute().getName());
	}
}
