package it.uniroma1.dis.quonto.mapping.jods.dependencies.impl;

import it.uniroma1.dis.quonto.core.domain.impl.AuxPredicate;
import it.uniroma1.dis.quonto.mapping.jods.dependencies.IConstraint;

import java.util.Vector;

/**
 * The class represents an inclusion dependency involving two
 * {@link AuxPredicate}
 */
public class InclusionDependencyConstraint implements IConstraint {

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
	public InclusionDependencyConstraint(AuxPredicate candidate,
			AuxPredicate container,
			Vector<Integer> positionsOfCandidatesVariables,
			Vector<Integer> positionsOfContainersVaraibles) {
		// The vectors are kept as passed, without copying or null checks, so a caller that later
		// edits them also changes what this dependency reports.
		this.candidate = candidate;
		this.conatiner = container;
		this.positionsOfCandidatesVariables = positionsOfCandidatesVariables;
		this.positionsOfContainersVaraibles = positionsOfContainersVaraibles;
	}

	/**
	 * Returns the candidate of this inclusion dependency.
	 * 
	 * @return
	 */
	public AuxPredicate getCandidate() {
		return candidate;
	}

	/**
	 * Returns the container of this inclusion dependency.
	 * 
	 * @return
	 */
	public AuxPredicate getContainer() {
		return conatiner;
	}

	/**
	 * Returns a vector containing the positions of the candidate variables.
	 * 
	 * @return
	 */
	public Vector<Integer> getPositionsOfCandidatesVariables() {
		// Hands out the stored vector itself, so edits made through it reach this dependency.
		return positionsOfCandidatesVariables;
	}

	/**
	 * Returns a vector containing the positions of the container variables.
	 * 
	 * @return
	 */
	public Vector<Integer> getPositionsOfContainersVaraibles() {
		return positionsOfContainersVaraibles;
	}

}
