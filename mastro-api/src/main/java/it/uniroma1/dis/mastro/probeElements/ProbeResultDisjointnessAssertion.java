/*
 * Pairs two ProbeResultProjection values, which toString labels as DISJOINTNESS, and gives the
 * pair value equality and a hash built from both projections in order. The constructor rejects
 * nulls and projections with different index counts, so every instance holds two non-null
 * projections of equal length. isEqualsBasingOnTheIndexPosition compares it with an inclusion
 * assertion by names and by which indexes are paired, ignoring the order of the pairs.
 */
package it.uniroma1.dis.mastro.probeElements;

import java.util.LinkedList;
import java.util.List;

public class ProbeResultDisjointnessAssertion {

	private ProbeResultProjection included;
	private ProbeResultProjection including;
	
	public ProbeResultDisjointnessAssertion(ProbeResultProjection includedProjection, ProbeResultProjection includingProjection){
		if (includedProjection!=null && includingProjection!=null){
			included = includedProjection;
			including = includingProjection;
			// Runs after the fields are set, but a failure throws out of the constructor, so no
			// unchecked instance is ever returned.
			checkSafeness(includedProjection,includingProjection);
		}else{
			throw new UnsupportedOperationException("ProbeResultDisjointnessAssertion constructor exception: a parameter must not be null");
		}
	}
	
	private void checkSafeness(ProbeResultProjection first, ProbeResultProjection second){
		if (!(first.getIndex().length==second.getIndex().length)){
			throw new UnsupportedOperationException("ProbeResultDisjointnessAssertion checkSafeness exception: the first and second ProbeResultProjection must have an INDEX_LIST with exactly the same number of indexes");
		}
	}
	
	public ProbeResultProjection getIncluded(){
		return included;
	}
	
	public ProbeResultProjection getIncluding(){
		return including;
	}
	
	public boolean equals(Object o){
		if (o==this)
			return true;
		if (o==null)
			return false;
		if (!(this.getClass()==o.getClass()))
			return false;
		ProbeResultDisjointnessAssertion om = (ProbeResultDisjointnessAssertion)o;
		// Order matters: included is compared only with included, so swapping the two projections
		// gives an unequal assertion.
		if (!om.getIncluded().equals(included))
			return false;
		if (!om.getIncluding().equals(including))
			return false;
		return true;
	}
	
	/**
	 * Example: this pairs p[1,2] with q[3,4], and r pairs p[2,1] with q[4,3]. The pairs (1,3) and
	 * (2,4) are found at positions 1 and 0 of r, so the result is true. If r instead pairs p[2,1]
	 * with q[3,4], then 1 sits at position 1 of r beside 4, so (1,3) is never found and the result
	 * is false.
	 */
	public boolean isEqualsBasingOnTheIndexPosition(ProbeResultInclusionAssertion r){
		if (!getIncluded().getName().equals(r.getIncluded().getName()))
			return false;
		if (!getIncluding().getName().equals(r.getIncluding().getName()))
			return false;
		if (!(getIncluded().getIndex().length==r.getIncluded().getIndex().length))
			return false;
		if (!(getIncluding().getIndex().length==r.getIncluding().getIndex().length))
			return false;
		for (int cont=0; cont<getIncluded().getIndex().length; cont++){
			int left = getIncluded().getIndex()[cont];
			int right = getIncluding().getIndex()[cont];
			// Rebuilt from r on every pass of the outer loop; the content is the same each time.
			List<Integer> leftR = new LinkedList<Integer>();
			int k=0;
			for (; k<r.getIncluded().getIndex().length; k++){
				leftR.add(r.getIncluded().getIndex()[k]);
			}
			List<Integer> rightR = new LinkedList<Integer>();
			for (k=0; k<r.getIncluding().getIndex().length; k++){
				rightR.add(r.getIncluding().getIndex()[k]);
			}
			if (!leftR.contains(left))
				return false;
			if (!rightR.contains(right))
				return false;
			// the index paired with "left" in r must be the same as the one paired with it here
			// Every occurrence of left in r is checked, so repeated indexes keep all their pairings.
			int indexR = -1;
			for (k=0; k<leftR.size(); k++){
				if (leftR.get(k)==left && rightR.get(k)==right)
					indexR = k;
			}
			if (indexR<0)
				return false;
		}
		return true;
	}
	
	public int hashCode(){
	    int hash = 7;
	    // Combines the same two fields that equals compares, in the same order, so equal
	    // assertions hash equally.
	    hash = hash * 37 + included.hashCode();
	    hash = hash * 41 + including.hashCode();
	    return hash;	
	}
	
	public String toString(){
		StringBuilder out = new StringBuilder("");
		out.append("DISJOINTNESS (");
		out.append(included.toString());
		out.append(",");
		out.append(including.toString());
		out.append(")");
		return out.toString();
	}
}
