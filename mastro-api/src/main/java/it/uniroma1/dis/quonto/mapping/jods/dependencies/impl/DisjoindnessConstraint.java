package it.uniroma1.dis.quonto.mapping.jods.dependencies.impl;

import it.uniroma1.dis.quonto.core.domain.impl.AuxPredicate;
import it.uniroma1.dis.quonto.mapping.jods.dependencies.IConstraint;

import java.util.Vector;

/**
 * This class represent a disjointness constraint involving two {@link AuxPredicate}
 */
public class DisjoindnessConstraint implements IConstraint {

	private AuxPredicate candidate = null;
	private AuxPredicate conatiner = null;

	private Vector<Integer> positionsOfCandidatesVariables = null;
	private Vector<Integer> positionsOfContainersVaraibles = null;

	/**
	 * Constructor.
	 * 
	 * @param candidate
	 * @param container
	 * @param positionsOfCandidatesVariables
	 * @param positionsOfContainersVaraibles
	 */
	public DisjoindnessConstraint(AuxPredicate candidate,
			AuxPredicate container,
			Vector<Integer> positionsOfCandidatesVariables,
			Vector<Integer> positionsOfContainersVaraibles) {
		// Keeps the given vectors themselves, not copies, and checks nothing, so null arguments
		// are stored as given and later changes made by the caller show through the getters.
		this.candidate = candidate;
		this.conatiner = container;
		this.positionsOfCandidatesVariables = positionsOfCandidatesVariables;
		this.positionsOfContainersVaraibles = positionsOfContainersVaraibles;
	}

	/**
	 * Returns the candidate of this disjointness constraint.
	 * 
	 * @return
	 */
	public AuxPredicate getCandidate() {
		return candidate;
	}

	/**
	 * Returns the container of this disjointness constraint.
	 * 
	 * @return
	 */
	public AuxPredicate getContainer() {
		return conatiner;
	}

	/**
	 * Returns a vector with the positions of the candidate variables.
	 * 
	 * @return
	 */
	public Vector<Integer> getPositionsOfCandidatesVariables() {
		// Returns the stored vector itself, so changes made through it alter this constraint.
		return positionsOfCandidatesVariables;
	}

	/**
	 * Returns a vector with the positions of the container variables.
	 * 
	 * @return
	 */
	public Vector<Integer> getPositionsOfContainersVaraibles() {
		return positionsOfContainersVaraibles;
	}

}
