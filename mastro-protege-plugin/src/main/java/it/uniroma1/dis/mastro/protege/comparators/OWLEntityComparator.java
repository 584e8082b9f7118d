/*
 * Orders OWL entities by IRI alone, so two entities of different kinds sharing one IRI compare as
 * equal.
 */
package it.uniroma1.dis.mastro.protege.comparators;

import java.util.Comparator;

import org.semanticweb.owlapi.model.OWLEntity;

public class OWLEntityComparator implements Comparator<OWLEntity> {

	@Override
	public int compare(OWLEntity entity1, OWLEntity entity2) {
		return entity1.getIRI().compareTo(entity2.getIRI());
	}
}
