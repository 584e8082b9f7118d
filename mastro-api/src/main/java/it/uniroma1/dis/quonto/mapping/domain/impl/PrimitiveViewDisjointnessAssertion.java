/*
 * Pairs two view projections as a disjointness assertion. The constructor requires both to be
 * non-null, with index lists of the same length. equals and hashCode use the two projections.
 * isEqualsBasingOnTheIndexPosition instead matches index pairs position by position, whatever
 * order they are listed in.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class PrimitiveViewDisjointnessAssertion implements Serializable{

	private ViewProjection included_view;
	private ViewProjection including_view;

	
	/**
	 * @param included
	 * @param including
	 * @throws MappingRewriterStructureException 
	 */
	public PrimitiveViewDisjointnessAssertion(ViewProjection included, ViewProjection including) throws MappingRewriterStructureException {
		if( included != null && including != null ) {
			included_view = included;
			including_view = including;
			checkSafeness(included,including);
		} else 
			throw new MappingRewriterStructureException( "PrimitiveViewDisjointnessAssertion constructor exception: a parameter must not be null" );
	}
	
	/**
	 * @param included
	 * @param including
	 */
	private void checkSafeness(ViewProjection included, ViewProjection including) throws MappingRewriterStructureException {
		// For example, V1[1,2] paired with V2[3] is rejected because the lengths are 2 and 1.
		if( included.getIndex().length != including.getIndex().length ) {
			throw new MappingRewriterStructureException( "PrimitiveViewDisjointnessAssertion checkSafeness exception: the first and second VIEW_PROJECTION must have an INDEX_LIST with exactly the same number of indexes" );
		}
	}
	
	
	public ViewProjection getIncluded() {
		return included_view;
	}
	
	public ViewProjection getIncluding() {
		return including_view;
	}
	
	
	
	@Override
    public boolean equals(Object o) 
    {
        if ( o == this ) 
        {
            return true;
        }
        if ( o == null ) 
        {
            return false;
        }
        if ( getClass() != o.getClass() ) 
        {
            return false;
        }
        
		PrimitiveViewDisjointnessAssertion om = (PrimitiveViewDisjointnessAssertion) o;
		if (!om.getIncluded().equals(included_view)) 
		{
			return false;
		}
		if (!om.getIncluding().equals(including_view)) 
		{
			return false;
		}
		
		return true;
	}
	

	/**
	 * if r has the same pair (name + index) then the corresponding in the pair of the r of the same type of assertion
	 * have the same name and index
	 * 
	 * <br /> V1[1,2] <= V2[1,3] <-> V1[1,2] <= V2[1,3]
	 * 
	 */
	public boolean isEqualsBasingOnTheIndexPosition(PrimitiveViewDisjointnessAssertion r) {
		// Names and index lengths must match first; after that, only the index pairs are compared.
		if(!getIncluded().getName().equals(r.getIncluded().getName())) return false;
		if(!getIncluding().getName().equals(r.getIncluding().getName())) return false;
		
		if(getIncluded().getIndex().length!=r.getIncluded().getIndex().length) return false;
		if(getIncluding().getIndex().length!=r.getIncluding().getIndex().length) return false;
		
		// For this = V1[1,2], V2[1,3] and r = V1[2,1], V2[3,1]: the pair (1,1) is found at k=1 and
		// the pair (2,3) at k=0, so the result is true. For r = V1[1,2], V2[3,1], the pair (1,1)
		// never lines up at one k, so the result is false.
		for(int cont=0;cont<getIncluded().getIndex().length;cont++){

			int left = getIncluded().getIndex()[cont];
			int right = getIncluding().getIndex()[cont];
			
			// Both lists are rebuilt from r on every pass, but their contents are the same each
			// time.
			List<Integer> leftR = new LinkedList<Integer>();
			for(int k=0;k<r.getIncluded().getIndex().length;k++){
				leftR.add(r.getIncluded().getIndex()[k]);
			}
			List<Integer> rightR = new LinkedList<Integer>();
			for(int k=0;k<r.getIncluding().getIndex().length;k++){
				rightR.add(r.getIncluding().getIndex()[k]);
			}
			
			if(!leftR.contains(left)) return false;
			if(!rightR.contains(right)) return false;
			
			// Every occurrence of left in r is checked; checkSafeness made both of r's lists the
			// same length.
			int indexR = -1;
			for(int k=0;k<leftR.size();k++){
				// The Integer from the list is unboxed before ==, so values are compared, not
				// references.
				if(leftR.get(k)==left && rightR.get(k)==right) indexR = k;
			}
			if(indexR<0) return false;

		}
		return true;
	}
		
	public int hashCode() 
	{
		int hash = 7;
		// Uses the same two projections as equals, so equal assertions hash alike.
		hash = 37 * hash + included_view.hashCode();
		hash = 41 * hash + including_view.hashCode();
		return hash;
	}
	
	
	
	
	@Override
	public String toString() {
		
		StringBuilder out = new StringBuilder("");
		// The output reads "DISJOINTNESS (" followed by the two projections separated by a comma
		// and a closing parenthesis.
		out.append("DISJOINTNESS (");
		out.append(included_view.toString());
		out.append(",");
		out.append(including_view.toString());
		out.append(")");
		
		return out.toString();
	}
	
	
	
	
	
	
}
