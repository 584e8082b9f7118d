package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.domain.impl.EqlConstraint;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

/**
 * Extends the general domain factory with creation of a CBox, its equality constraints and an
 * ontology that bundles TBox, ABox and CBox.
 */
public interface ICBoxDomainFactory extends IDomainFactory {

	/**
	 * Creates a new {@link ICBoxOntology}
	 * @param tbox
	 * @param abox
	 * @param cbox
	 * @return a new {@link ICBoxOntology}
	 * @throws OntologyAlphabetException
	 */
	public abstract ICBoxOntology getNewCBoxOntology(ITBox tbox, IABox abox,
			ICBox cbox) throws OntologyAlphabetException;

	/**
	 * Creates a new {@link ICBox}
	 * 
	 * @return a new {@link ICBox}
	 */
	public abstract ICBox getNewCBox();

	/**
	 * Creates a new EGD
	 * 
	 * @param body
	 */
	public abstract EqlConstraint getNewEqlConstraint(String body);

}
