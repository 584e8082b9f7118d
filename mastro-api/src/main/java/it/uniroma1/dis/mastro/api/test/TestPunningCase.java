/*
 * Builds a small TBox from atomic concepts and concept attributes whose names differ only by the
 * case of their first letter, then prints it. All terms and assertions come from the shared domain
 * factory.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

public class TestPunningCase {


	public static void main(String[] args) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		
		IDomainFactory df = DomainFactory.getFactory();
		// The concept "Titolo" and the attribute "titolo" below differ only in letter case, and so
		// do "Titolo1" and "titolo1".
		AtomicConcept ac = df.getAtomicConcept("Titolo");
		ConceptAttribute attr = df.getConceptAttribute("titolo");
		AtomicConcept ac1 = df.getAtomicConcept("Titolo1");
		ConceptAttribute attr1 = df.getConceptAttribute("titolo1");
		
		ITBox tbox = df.getNewTBox();
		// One assertion relates the two concepts and the other the two attributes, so the printed
		// TBox shows how both kinds of name are kept apart.
		tbox.addAssertion(df.getInclusionAssertion(ac, ac1));
		tbox.addAssertion(df.getInclusionAssertion(attr, attr1));
		
		System.out.println(tbox);
	}
}
