package it.uniroma1.dis.quonto.core.domain;

import java.io.Serializable;
import java.util.Set;

/**
 * This ITBoxAssertion represents a generic ITBoxAssertion object used to include an ISAtomicSet in another ISAtomicSet
 */

public interface IInclusionAssertion extends ITBoxAssertion, Serializable{
	
	/**
	 * @return the ISAtomicSet object placed on the right side of the inclusion
	 */
	public IIncluding getIncluding();
	
	/**
	 * @return the BasicSAtomicSet object placed on the left side of the inclusion
	 */
	public IIncluded getIncluded();
	
	/**
	 * @return true if it is a negative inclusion, false otherwise
	 */
	public boolean isNegativeInclusion();

	/**
	 * @return the type of the Inclusion Assertion as a {Integer}
	 */
	public int getType();

	/**
	 * @param the query to be rewritten
	 * @return a Set for the applied query inclusion assertion cQ: exists R dot C
	 */
	
	public Set<IConjunctiveQuery> rewritingExistRdotCinclAss (IConjunctiveQuery cQ);
	
	/**
	 * @param the query to be rewritten
	 * @return a Set for the applied query inclusion assertion cQ: cA dot RangeType
	 */
	public Set<IConjunctiveQuery> rewritingExistCAdotDatatypeinclAss (IConjunctiveQuery cQ);
}
