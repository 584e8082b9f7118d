package it.uniroma1.dis.quonto.mapping.domain.impl;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Class to represent the domain constraint of a "join dependency" on a view definition (like a key constraint). A join dependency
 * is an association between a view definition and a list of projections over the same view definition, to be the implicit join
 * of the view 
 * The set of join can never be minor than two
 * @see ViewDefinitionProjection
 *
 */
public class ViewJoinDependency extends AbstractViewDependency {

	private List<ViewDefinitionProjection> projections;
	private String relation;

	
	/**
	 * Needs at least two projections, all on views whose predicates share one name. Only the names
	 * are compared. A null list fails on size().
	 */
	public ViewJoinDependency(List<ViewDefinitionProjection> j) { 
		if(j.size()<2)
			throw new RuntimeException("Cannot build a join dependency with less than 2 projections");
		String rel = null;
		for(ViewDefinitionProjection vd : j) { 
			if(rel==null) { 
				rel = vd.getViewDefinition().getViewPredicate().getName();
				this.relation = rel;
			} else { 
				String act = vd.getViewDefinition().getViewPredicate().getName();
				if(!act.equals(rel))
					throw new RuntimeException("All projection in a join dependency must refer to the same view definition " +
							"(found " + act + ", expecting " + rel + ")");
			}
		}
		
		// The list is copied, so later changes to j do not reach it. getJoins returns this copy
		// itself.
		this.projections = new LinkedList<ViewDefinitionProjection>();
		this.projections.addAll(j);
		setValid(true);
	}
	
	public List<ViewDefinitionProjection> getJoins() {
		return this.projections;
	}
	
	/**
	 * Example: two projections of V on [0, 1] and [2] give "V[0, 1] join V[2] -> V".
	 */
	public String toString() { 
		String d = this.projections.get(0).getViewDefinition().getViewPredicate().getName() + Arrays.toString(this.projections.get(0).getIndexes());
		for(int i=1; i<this.projections.size(); i++) { 
			d = d +  " join " + 
				this.projections.get(i).getViewDefinition().getViewPredicate().getName() + Arrays.toString(this.projections.get(i).getIndexes());
		}
		return d.concat(" -> " + this.relation );
	}


}
