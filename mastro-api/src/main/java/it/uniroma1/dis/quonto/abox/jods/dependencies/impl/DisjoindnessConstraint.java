package it.uniroma1.dis.quonto.abox.jods.dependencies.impl;

import it.uniroma1.dis.quonto.mapping.jods.dependencies.IConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.AuxPredicate;

import java.util.Vector;

/**
 * Holds a candidate predicate, a container predicate and the variable positions for each. It has
 * no behaviour beyond reading these back. Every field is set only in the constructor.
 */
public class DisjoindnessConstraint implements IConstraint {

	private AuxPredicate candidate = null;
	private AuxPredicate conatiner = null;

	// XXX: this should become a Map
	private Vector<Integer> positionsOfCandidatesVariables = null;
	private Vector<Integer> positionsOfContainersVaraibles = null;

	/**
	 * c1 becomes the candidate and c2 the container, so argument order decides what each getter
	 * returns. Both position vectors are stored as given, not copied. Any later change made
	 * through the caller's reference shows up in the getters.
	 */
	public DisjoindnessConstraint(AuxPredicate c1, AuxPredicate c2,
			Vector<Integer> postionsOfCandidators,
			Vector<Integer> postionsOfContainers) {
		this.candidate = c1;
		this.conatiner = c2;
		this.positionsOfCandidatesVariables = postionsOfCandidators;
		this.positionsOfContainersVaraibles = postionsOfContainers;
	}

	/**
	 * This method returns the candidate predicate
	 * 
	 * @return the candidate
	 */
	public AuxPredicate getCandidate() {
		return this.candidate;
	}

	/**
	 * This method returns the container pred
	 * 
	 * @return the conatiner
	 */
	public AuxPredicate getContainer() {
		return this.conatiner;
	}

	/**
	 * This method returns the list of positions of the candidates variables
	 * 
	 * @return the positionsOfCandidatesVariables
	 */
	public Vector<Integer> getPositionsOfCandidatesVariables() {
		return this.positionsOfCandidatesVariables;
	}

	/**
	 * This method returns the list of positions of the container variables
	 * 
	 * @return the positionsOfContainersVaraibles
	 */
	public Vector<Integer> getPositionsOfContainersVaraibles() {
		return this.positionsOfContainersVaraibles;
	}
}
