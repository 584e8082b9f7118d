/*
 * Records an inclusion assertion from one view projection into another. Index arrays of equal
 * length pair each included position with an including position. On top of structural equality, it
 * detects repeated indexes on the included side and groups the including indexes that those
 * repeats force to coincide. It also offers an order-insensitive comparison against another
 * assertion.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PrimitiveViewInclusionAssertion {
	private ViewProjection included;
	private ViewProjection including;

	public PrimitiveViewInclusionAssertion(ViewProjection included, ViewProjection including) throws MappingRewriterStructureException {
		if (included == null || including == null)
			throw new MappingRewriterStructureException(
					"PrimitiveViewInclusionAssertion constructor exception: a parameter must not be null");

		this.included = included;
		this.including = including;
		checkSafeness(included, including);
	}
	
	private void checkSafeness(ViewProjection included, ViewProjection including) throws MappingRewriterStructureException{
		if(included.getIndex().length != including.getIndex().length)
			throw new MappingRewriterStructureException(
			"PrimitiveViewInclusionAssertion checkSafeness exception: the first and second VIEW_PROJECTION must have an INDEX_LIST" +
			" with exactly the same number of indexes");
	}

	public ViewProjection getIncluded() {
		return this.included;
	}

	public ViewProjection getIncluding() {
		return this.including;
	}
	
	/**
	 * For each index, counts its occurrences over the whole included array, which takes quadratic
	 * time. Example: (1,2,1) gives true at the first element; (1,2,3) gives false; an empty array
	 * gives false.
	 */
	public boolean containsRepetitionsOnTheLeftSide(){
		int[] leftIndex = this.included.getIndex();
		for(int i=0; i < leftIndex.length; i++){
			int currentInd = leftIndex[i];
			int count = 0;
			for(int j=0; j< leftIndex.length; j++){
				int newInd = leftIndex[j];
				if(currentInd == newInd){
					count++;
				}
			}
			if(count>1)
				return true;
		}
		return false;
	}
	
	/**
	 * First collects each repeated included index once, in order of first appearance. Then, for
	 * each such index, it lists the including indexes found at the same positions. Example:
	 * included (1,2,1,2) and including (5,6,7,8) give repeated (1,2) and result ((5,7),(6,8)).
	 * Without repeats the result is empty.
	 */
	public List<List<Integer>> getIndexToUnify(){
		List<Integer> repeated = new LinkedList<Integer>();
		List<List<Integer>> out = new LinkedList<List<Integer>>();
		int[] leftIndex = this.included.getIndex();
		int[] rightIndex = this.including.getIndex();
		for(int i=0; i < leftIndex.length; i++){
			int currentInd = leftIndex[i];
			int count = 0;
			for(int j=0; j< leftIndex.length; j++){
				int newInd = leftIndex[j];
				if(currentInd == newInd){
					count++;
				}
			}
			if(count>1){
				if(!repeated.contains(currentInd)){
					repeated.add(currentInd);
				}
			}
		}
		
		Iterator<Integer> s = repeated.iterator();
		while(s.hasNext()){
			int index = s.next();
			List<Integer> unified = new LinkedList<Integer>();
			// Reading rightIndex[k] stays in bounds because the constructor enforced equal
			// lengths.
			for (int k = 0; k< leftIndex.length; k++){
				if(leftIndex[k]==index)
					unified.add(rightIndex[k]);
			}
			out.add(unified);
		}
		
		return out;
	}
	
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}

		PrimitiveViewInclusionAssertion cast = (PrimitiveViewInclusionAssertion)obj;
		if (!cast.getIncluded().equals(this.included)) {
			return false;
		}
		if (!cast.getIncluding().equals(this.including)) {
			return false;
		}

		return true;
	}

	/**
	 * Applies the same rule as the disjointness version. Names and all lengths must match, and
	 * each (included, including) pair at a position of this assertion must occur at some common
	 * position of other. The check runs from this toward other only.
	 */
	public boolean isEqualsBasingOnTheIndexPosition(PrimitiveViewInclusionAssertion other) {
		if (!this.getIncluded().getName().equals(other.getIncluded().getName())) {
			return false;
		}
		if (!this.getIncluding().getName().equals(other.getIncluding().getName())) {
			return false;
		}
		if (this.getIncluded().getIndex().length != other.getIncluded().getIndex().length) {
			return false;
		}
		if (this.getIncluding().getIndex().length != other.getIncluding().getIndex().length) {
			return false;
		}
		for (int i = 0; i < this.getIncluded().getIndex().length; i++) {
			int left = this.getIncluded().getIndex()[i];
			int right = this.getIncluding().getIndex()[i];
			List<Integer> leftR = new LinkedList<Integer>();
			for (int j = 0; j < other.getIncluded().getIndex().length; j++) {
				leftR.add(other.getIncluded().getIndex()[j]);
			}
			List<Integer> rightR = new LinkedList<Integer>();
			for (int j = 0; j < other.getIncluding().getIndex().length; j++) {
				rightR.add(other.getIncluding().getIndex()[j]);
			}
			if (!leftR.contains(left)) {
				return false;
			}
			if (!rightR.contains(right)) {
				return false;
			}
			// Every occurrence of left in other is checked; all four index lists have equal length by
			// this point.
			int indexR = -1;
			for (int k = 0; k < leftR.size(); k++) {
				if (leftR.get(k) == left && rightR.get(k) == right) {
					indexR = k;
				}
			}
			if (indexR < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Folds the included hash times 37 and the including hash times 41, consistent with equals.
	 */
	public int hashCode() {
		int hash = 7;
		hash = hash * 37 + included.hashCode();
		hash = hash * 41 + including.hashCode();
		return hash;
	}

	/**
	 * Prints as "INCLUSION (included,including)" using each projection's toString.
	 */
	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append("INCLUSION (");
		out.append(this.included.toString());
		out.append(",");
		out.append(this.including.toString());
		out.append(")");
		return out.toString();
	}
}
