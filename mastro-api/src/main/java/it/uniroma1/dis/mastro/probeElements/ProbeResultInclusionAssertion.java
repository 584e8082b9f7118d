/*
 * Holds the included and including projections, checked at construction to be non-null and of
 * equal index length. equals and hashCode work by value through both projections and keep their
 * roles apart. isEqualsBasingOnTheIndexPosition instead accepts another assertion whose index
 * pairs appear in any order. toString prints "INCLUSION (" followed by both projections.
 */
package it.uniroma1.dis.mastro.probeElements;

import java.util.LinkedList;
import java.util.List;

/**
 * Class to describe a couple of query projections involved in an inclusion assertion<br>
 *
 */

public class ProbeResultInclusionAssertion {

	private ProbeResultProjection included;
	private ProbeResultProjection including;
	
	public ProbeResultInclusionAssertion(ProbeResultProjection includedProjection, ProbeResultProjection includingProjection){
		if (includedProjection!=null && includingProjection!=null){
			included = includedProjection;
			including = includingProjection;
			// The check compares only index counts, not names or values; for example, p[1,2] with
			// q[3] throws UnsupportedOperationException.
			checkSafeness(includedProjection,includingProjection);
		}else{
			throw new UnsupportedOperationException("ResultInclusionAssertion constructor exception: a parameter must not be null");
		}
	}
	
	private void checkSafeness(ProbeResultProjection first, ProbeResultProjection second){
		if (!(first.getIndex().length==second.getIndex().length)){
			throw new UnsupportedOperationException("ResultInclusionAssertion checkSafeness exception: the first and second ProbeResultProjection must have an INDEX_LIST with exactly the same number of indexes");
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
		ProbeResultInclusionAssertion om = (ProbeResultInclusionAssertion)o;
		// Delegates to ProbeResultProjection.equals, so names and index order must match exactly.
		if (!om.getIncluded().equals(included))
			return false;
		if (!om.getIncluding().equals(including))
			return false;
		return true;
	}
	
	/**
	 * Names and lengths must match first. Then each position cont of this assertion yields a pair
	 * (included index, including index) that must occur at one common position of r. Example:
	 * p[1,2]/q[3,4] against p[2,1]/q[4,3] is true, since (1,3) sits at position 1 of r and (2,4)
	 * at position 0. Pairs are not counted, so p[1,1]/q[3,3] also matches p[1,5]/q[3,6].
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
			List<Integer> leftR = new LinkedList<Integer>();
			int k=0;
			for (; k<r.getIncluded().getIndex().length; k++){
				leftR.add(r.getIncluded().getIndex()[k]);
			}
			List<Integer> rightR = new LinkedList<Integer>();
			for (k=0; k<r.getIncluding().getIndex().length; k++){
				rightR.add(r.getIncluding().getIndex()[k]);
			}
			// These two early exits only reject sooner; the position loop below would reject the
			// same cases.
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

	
	/**
	 * 7*37 plus the included hash, times 41 plus the including hash. Int overflow wraps, which
	 * keeps the result deterministic and consistent with equals.
	 */
	public int hashCode(){
	    int hash = 7;
	    hash = hash * 37 + included.hashCode();
	    hash = hash * 41 + including.hashCode();
	    return hash;	
	}
	
	public String toString(){
		StringBuilder out = new StringBuilder("");
		out.append("INCLUSION (");
		out.append(included.toString());
		out.append(",");
		out.append(including.toString());
		out.append(")");
		return out.toString();
	}
}
