package it.uniroma1.dis.quonto.core.domain;

/**
 * An ontology that also carries a CBox of constraints.
 */
public interface ICBoxOntology extends IOntology {

	/**
	 * @return the cbox of the ontology
	 */
	public ICBox getCBox();
}
