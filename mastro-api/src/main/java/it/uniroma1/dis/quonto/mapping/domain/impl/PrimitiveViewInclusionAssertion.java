package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Inclusion of one view projection in another; both index lists must have the same length.
 */
public class PrimitiveViewInclusionAssertion implements Serializable{
	
	private ViewProjection included_view;
	private ViewProjection including_view;
	
	/**
	 * 
	 * @param included
	 * @param including
	 * @throws MappingRewriterStructureException 
	 */
	public PrimitiveViewInclusionAssertion(ViewProjection included, ViewProjection including) throws MappingRewriterStructureException {
		if( included != null && including != null ) {
			included_view = included;
			including_view = including;
			checkSafeness(included,including);
		} else 
			throw new MappingRewriterStructureException( "PrimitiveViewInclusionAssertion constructor exception: a parameter must not be null" );
	}

	
	/**
	 * 
	 * @param included
	 * @param including
	 */
	private void checkSafeness(ViewProjection included, ViewProjection including) throws MappingRewriterStructureException {
		// Position i of the included index is paired with position i of the including one;
		// getIndexToUnify and isEqualsBasingOnTheIndexPosition depend on this.
		if( included.getIndex().length != including.getIndex().length ) {
			throw new MappingRewriterStructureException( "PrimitiveViewInclusionAssertion checkSafeness exception: the first and second VIEW_PROJECTION must have an INDEX_LIST with exactly the same number of indexes" );
		}
	}
	
	
	public ViewProjection getIncluded() {
		return included_view;
	}
	
	public ViewProjection getIncluding() {
		return including_view;
	}
	
	
	
	
	/**
	 * controlla se all'interno dell'indice dela vista esistono ripetizioni di indice
	 */
	public boolean containsRepetitionsOnTheLeftSide(){
		// True if any value occurs more than once in the included index. An empty index gives
		// false.
		int[] leftIndex = included_view.getIndex();
		
		for(int i=0;i<leftIndex.length;i++){
			int currentInd = leftIndex[i];
			int cont = 0;
			for(int j=0;j<leftIndex.length;j++){
				int newInd = leftIndex[j];
				if(currentInd==newInd) cont++;
			}
			if(cont>1) return true;
		}
		return false;
	}
	
	
	
	
	/**
	 * elenca per ogni indice ripetuto della vista inclusa, la lista dei corrispondenti indici della vista includente
	 */
	public List<List<Integer>> getIndexToUnify(){
		// Example: included [1,2,1] and including [4,5,6] give [[4,6]]. Repeated values are listed
		// in order of first appearance; with no repeats the result is empty.
		List<Integer> repeated = new LinkedList<Integer>();
		List<List<Integer>> out = new LinkedList<List<Integer>>();
		int[] leftIndex = included_view.getIndex();
		int[] rightIndex = including_view.getIndex();
		for(int i=0;i<leftIndex.length;i++){
			int currentInd = leftIndex[i];
			int cont = 0;
			for(int j=0;j<leftIndex.length;j++){
				int newInd = leftIndex[j];
				if(currentInd==newInd) cont++;
			}
			if(cont>1) {
				if(!repeated.contains(currentInd)) repeated.add(currentInd);
			}
		}
		for(int index : repeated){
			List<Integer> nl = new LinkedList<Integer>();
			for(int k=0;k<leftIndex.length;k++){
				// rightIndex[k] is in range because both indexes have equal length.
				if(leftIndex[k]==index) nl.add(rightIndex[k]);
			}
		
			out.add(nl);
		}
		return out;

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
        
		PrimitiveViewInclusionAssertion om = (PrimitiveViewInclusionAssertion) o;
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
	 * if r has the same pair (name + index variable), then the corresponding in the pair of the 
	 * r of the same type of assertion have the same name and index variable 
	 * <br /> V1[x1,y1] <= V2[x1,y1] is equal to V1[x1,y1] <= V2[x1,y1]
	 * @param r
	 */
	public boolean isEqualsBasingOnTheIndexPosition(PrimitiveViewInclusionAssertion r){
		if(!getIncluded().getName().equals(r.getIncluded().getName())) return false;
		if(!getIncluding().getName().equals(r.getIncluding().getName())) return false;
		
		if(getIncluded().getIndex().length!=r.getIncluded().getIndex().length) return false;
		if(getIncluding().getIndex().length!=r.getIncluding().getIndex().length) return false;
		
		for(int cont=0;cont<getIncluded().getIndex().length;cont++){
			//indice della vista
			int left = getIncluded().getIndex()[cont];
			
			//indice della inclusione = posizione della vista da cui si pesca
			int right = getIncluding().getIndex()[cont];
			
			List<Integer> leftR = new LinkedList<Integer>();
			for(int k=0;k<r.getIncluded().getIndex().length;k++){
				leftR.add(r.getIncluded().getIndex()[k]);
			}
			List<Integer> rightR = new LinkedList<Integer>();
			for(int k=0;k<r.getIncluding().getIndex().length;k++){
				rightR.add(r.getIncluding().getIndex()[k]);
			}
			
			//se non contine il cont-simo indice allora fallisce
			if(!leftR.contains(left)) return false;
			if(!rightR.contains(right)) return false;
			
			// Every occurrence of left in r is checked; the equal lengths keep rightR.get
			// in range.
			int indexR = -1;
			for(int k=0;k<leftR.size();k++){
				if(leftR.get(k)==left && rightR.get(k)==right) indexR = k;
			}
			if(indexR<0) return false;

		}
		return true;
	}
		
	@Override
	public int hashCode() 
	{
		int hash = 7;
		hash = 37 * hash + included_view.hashCode();
		hash = 41 * hash + including_view.hashCode();
		return hash;
	}
	
	
	
	@Override
	public String toString() {
		
		StringBuilder out = new StringBuilder("");
		out.append("INCLUSION (");
		out.append(included_view.toString());
		out.append(",");
		out.append(including_view.toString());
		out.append(")");
		
		return out.toString();
	}
	
	
}
