package it.uniroma1.dis.quonto.core.domain;

import java.util.Set;

/**
 * Interface that defines a CBox, i.e., the set of equality-generating dependencies
 */
public interface ICBox {

	/**
	 * Adds the given EGD to the set
	 * @param egd
	 */
	void addConstraint(IConstraint egd);

	/**
	 * @return the set of equality-generating dependencies
	 */
	Set<IEqlConstraint> getAllEqlC();

	/**
	 * @return true if the CBox does not contain any constraint, false otherwise
	 */
	boolean isEmpty();


}
