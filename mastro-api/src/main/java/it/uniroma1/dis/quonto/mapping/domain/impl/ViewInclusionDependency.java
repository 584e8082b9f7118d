/*
 * Records that the tuples of one predicate, restricted to some attribute positions, are contained
 * in the tuples of another predicate restricted to its own positions. Positions pair up by index,
 * so attributesOfIncluded[k] corresponds to attributesOfIncluding[k]. The two constructors differ
 * only in where the predicates come from: view definitions or predicates given directly. Both
 * reject null arguments and arrays of unequal length before calling setValid(true). The toString
 * variants print the "name[a, b]" form of each side, and equals compares both predicates and both
 * position arrays.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import java.util.Arrays;

import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.ViewDefinition;

public class ViewInclusionDependency extends AbstractViewDependency {
	
	private Predicate includedPredicate;
	private Predicate includingPredicate;
	/**
	 * Both arrays are stored as passed, without copying, and the array getters return these same
	 * arrays, so later changes by any holder of them show up in this dependency.
	 */
	private int[] attributesOfIncluded;
	private int[] attributesOfIncluding;
	
	
	/**
	 * Any null argument is rejected before getViewPredicate is called on either view definition.
	 */
	public ViewInclusionDependency(ViewDefinition included, int[] attrIncluded, ViewDefinition including, int[] attrIncluding) {
		
		if(included==null || attrIncluded==null || including==null || attrIncluding==null)
			throw new RuntimeException("Parameters of the constructor cannot be null.");
		
		this.includedPredicate = included.getViewPredicate();
		this.includingPredicate = including.getViewPredicate();
		this.attributesOfIncluded = attrIncluded;
		this.attributesOfIncluding = attrIncluding;
		
		// Matching lengths give each position a partner: [0,2] against [1] throws. No object is
		// created on a failed check, so setValid is reached only after both checks pass.
		if(this.attributesOfIncluded.length != this.attributesOfIncluding.length)
			throw new RuntimeException("The length of the arrays must be the same to have a valid Inclusion Dependency.");
		
		setValid(true);
				
	}
	
	public ViewInclusionDependency(Predicate includedP, int[] attrIncluded, Predicate includingP, int[] attrIncluding) {
		
		if(includedP==null || attrIncluded==null || includingP==null || attrIncluding==null)
			throw new RuntimeException("Parameters of the constructor cannot be null.");
		
		this.includedPredicate = includedP;
		this.includingPredicate = includingP;
		this.attributesOfIncluded = attrIncluded;
		this.attributesOfIncluding = attrIncluding;
		
		if(this.attributesOfIncluded.length != this.attributesOfIncluding.length)
			throw new RuntimeException("The length of the arrays must be the same to have a valid Inclusion Dependency.");
		
		setValid(true);
	}
	
	/**
	 * Example: predicate A with [0,2] and predicate B with [1,3] gives "A[0, 2] is included in
	 * B[1, 3]"; empty arrays give "A[] is included in B[]".
	 */
	public String toString() { 
		
		String s = includedPredicate.getName() + "[";
		for(int i=0; i<this.attributesOfIncluded.length; i++) {
			s = s + attributesOfIncluded[i];
			if(i!=this.attributesOfIncluded.length-1)
				s = s + ", ";
		}
		s = s + "] is included in " + includingPredicate.getName() + "[";
		for(int i=0; i<this.attributesOfIncluding.length; i++) {
			s = s + attributesOfIncluding[i];
			if(i!=this.attributesOfIncluding.length-1)
				s = s + ", ";
		}
		s = s + "]";
		
		return s;
	}
	
	public String toStringLeft() { 
		
		String s = includedPredicate.getName() + "[";
		for(int i=0; i<this.attributesOfIncluded.length; i++) {
			s = s + attributesOfIncluded[i];
			if(i!=this.attributesOfIncluded.length-1)
				s = s + ", ";
		}
		s = s + "]";
		
		return s;
	}
	
public String toStringRight() { 
		
		String s = includingPredicate.getName() + "[";
		for(int i=0; i<this.attributesOfIncluding.length; i++) {
			s = s + attributesOfIncluding[i];
			if(i!=this.attributesOfIncluding.length-1)
				s = s + ", ";
		}
		s = s + "]";
		
		return s;
	}
	
	public Predicate getIncludingPredicate() {
		return this.includingPredicate;
	}
	
	public Predicate getIncludedPredicate() {
		return this.includedPredicate;
	}
	
	public int[] getIncludingAttr() {
		return this.attributesOfIncluding;
	}
	
	public int[] getIncludedAttr() {
		return this.attributesOfIncluded;
	}
	
	public int getArity() {
		if(attributesOfIncluded==null)
			return 0;
		return this.attributesOfIncluded.length;
	}
	
	/**
	 * Linear scan; the !find guard in the loop condition ends it at the first match.
	 */
	public boolean isAttributeInIncluded(int attribute) { 
		boolean find = false;
		for(int attIndex=0; !find && attIndex<this.attributesOfIncluded.length; attIndex++)
			if(this.attributesOfIncluded[attIndex]==attribute)
				find = true;
		return find;
	}
	
	public boolean isAttributeInIncluding(int attribute) {
		boolean find = false;
		for(int attIndex=0; !find && attIndex<this.attributesOfIncluding.length; attIndex++)
			if(this.attributesOfIncluding[attIndex]==attribute)
				find = true;
		return find;
	}
	
	/**
	 * n must lie in 0..getArity()-1, otherwise the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getIncludedAttr(int n) {
		return this.attributesOfIncluded[n];
	}
	
	public int getIncludingAttr(int n) {
		return this.attributesOfIncluding[n];
	}
	
	@Override
	public boolean equals(Object obj) { 

		if(obj == null)
			return false;
		   if(obj == this)
			return true;

		// Requires the exact same runtime class, so an instance of a subclass never equals one of
		// this class.
		if (!obj.getClass().equals(this.getClass()))
			return false;

		ViewInclusionDependency v = (ViewInclusionDependency) obj;

		// Arrays.equals is order-sensitive: positions [0,2] and [2,0] make the dependencies
		// unequal.
		if(!Arrays.equals(this.attributesOfIncluded, v.getIncludedAttr()))
				return false;

			if(!Arrays.equals(this.attributesOfIncluding, v.getIncludingAttr()))
				return false;

		if(!this.includedPredicate.equals(v.getIncludedPredicate()))
			return false;
		if(!this.includingPredicate.equals(v.getIncludingPredicate()))
			return false;

		return true;	

	}

}
