/*
 * Partitions the atomic concepts of a closed TBox into groups of concepts included in one another,
 * and serves the inclusion order among those groups. The constructor numbers the alphabet's
 * concepts and fills a 0/1 matrix from the expansion's atomic-to-atomic inclusions.
 * collapseEquivalentConcepts merges mutually included pairs until none remain, and getRoots and
 * getChildren then read the result. The adjacency, names and equivalents arrays share one index
 * space, and merge replaces all three together.
 */
package it.uniroma1.dis.mastro.api.reasoning.equivalence;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentConcepts;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EquivalentConceptsStructure implements Serializable {
	
	static Logger logger = LoggerFactory.getLogger(EquivalentConceptsStructure.class);
	
	// Objects for graph modeling
	private int[][] adjacency;
	private String[] names;
	private EquivalentConcepts[] equivalents;
	

	private ITBox tbox;
	/**
	 * Filled only by the constructor and never updated by merge, so its indices match the arrays
	 * only until the first merge.
	 */
	private Map<AtomicConcept, Integer> map;
	
	public EquivalentConceptsStructure(ITBox tbox) throws MastroException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException, InclusionAssertionException{
		if(!tbox.isClosed()){
			throw new MastroException("TBox must be closed before loading the adiacence matrix!");
		}
		this.tbox = tbox;
		Collection<AtomicConcept> concepts = this.tbox.getAlphabet().getConcepts();
		map =  new HashMap<AtomicConcept, Integer>();
		
		int size = concepts.size();
		logger.debug("size: " + size);
		names = new String[size];
		equivalents = new EquivalentConcepts[size];
		int index = 0;
		for(AtomicConcept ac : concepts){
			map.put(ac, new Integer(index));
			names[index] = ac.getName();
			equivalents[index] = new EquivalentConcepts(ac);
			index++;
		}
		// Entry [a][b] is 1 when the expansion states that concept a is included in concept b.
		adjacency = new int[size][size];
		
		for(IInclusionAssertion inc : tbox.getExpansion().getInclusionAssertions()){
			if(isBetweenAtomicConcepts(inc)){
				AtomicConcept left = (AtomicConcept)inc.getIncluded();
				AtomicConcept right = (AtomicConcept)inc.getIncluding();
				int c1 = map.get(left);
				int c2 = map.get(right);
				adjacency[c1][c2] = 1;
			}
		}
	}
	
	public int size(){
		return adjacency.length;
	}
	
	/**
	 * Hands out the current array itself; each merge installs a new one, so an earlier reference
	 * goes stale.
	 */
	public EquivalentConcepts[] getEquivalentConceptsArray(){
		return equivalents;
	}
	
	/**
	 * Each pass scans pairs i<j, merges the first mutually included pair and starts over, because
	 * merge drops index j and shifts later indices down. The loop ends after a pass with no merge,
	 * and every 100th pass prints a star to standard output.
	 */
	public void collapseEquivalentConcepts(){
		int count = 0;
		logger.debug("Fix-point: ");
		boolean found;
		do{
			count++;
			if(count%100==0)
				System.out.print("*");
			found = false;
			for(int i = 0; i<adjacency.length&&!found; i++){
				for(int j = i+1; j<adjacency[i].length&&!found; j++){
					if(eq(i, j)){
						found = true;
						logger.debug("Found equivalent: " + i + ", " + j);
						logger.debug("	" + equivalents[i].getCompactDescription());
						logger.debug("	" + equivalents[j].getCompactDescription());
						merge(i, j);
					}
				}
			}
		}while(found);
		logger.debug("... reached!\n");
	}
	
	private boolean isBetweenAtomicConcepts(IInclusionAssertion inc){
		if(inc.getIncluded() instanceof AtomicConcept && inc.getIncluding() instanceof AtomicConcept)
			return true;
		return false;
	}
	
	public String toString(){
		String descr = Arrays.toString(names);
		for(int i = 0; i<adjacency.length; i++){
			descr = descr + "\n" + Arrays.toString(adjacency[i]);
		}
		return descr;
	}
	
	public boolean eq(int c1, int c2){
		if(adjacency[c1][c2]==1 && adjacency[c2][c1]==1)
			return true;
		return false;
	}
	
	/**
	 * Orders the pair so that c1<c2, then returns unchanged unless the two are mutually included.
	 * Example with three groups, c1=0 and c2=2: row 0 becomes old rows 0 and 2 ORed, column 0
	 * becomes old columns 0 and 2 ORed, row and column 2 are dropped, and old index 1 stays 1 in
	 * the 2x2 result.
	 */
	public void merge(int c1, int c2){
		if(c1==c2)
			return;
		else if(c1>c2){
			int temp = c1;
			c1 = c2;
			c2 = temp;
		}

		if(!eq(c1, c2))
			return;
		
		String mergedName = names[c1] + ":" + names[c2];
		
		EquivalentConcepts mergedEquivalent = new EquivalentConcepts(equivalents[c1],equivalents[c2]);
		
		int[][] merged = new int[adjacency.length][adjacency.length];
		for(int i = 0; i<merged.length; i++)
			for(int j = 0; j<merged.length; j++){
				if(i==j)
					merged[i][j] = 1;
				else{
					merged[i][j] = adjacency[i][j];
					if((j==c1||j==c2)&&(adjacency[i][c1]==1||adjacency[i][c2]==1))
						merged[i][j] = 1;
					else if((i==c1||i==c2)&&(adjacency[c1][j]==1||adjacency[c2][j]==1))
						merged[i][j] = 1;
				}
			}
		
		// Copies merged minus row and column c2, moving every index above c2 down by one.
		int[][] reduced = new int[adjacency.length-1][adjacency.length-1];
		for(int i = 0; i<merged.length; i++)
			for(int j = 0; j<merged.length; j++){
				if(i<c2&&j<c2)
					reduced[i][j] = merged[i][j];
				if(i<c2&&j>c2)
					reduced[i][j-1] = merged[i][j];
				if(i>c2&&j<c2)
					reduced[i-1][j] = merged[i][j];
				if(i>c2&&j>c2)
					reduced[i-1][j-1] = merged[i][j];
			}
		
		String[] newNames = new String[names.length-1];
		EquivalentConcepts[] newEquivalents = new EquivalentConcepts[names.length-1];
		// Entries past c2 shift down one slot; c1 lies below c2, so it keeps its slot and is then
		// overwritten with the merged group.
		for(int i = 0; i<newNames.length; i++){
			if(i<c2){
				newNames[i] = names[i];
				newEquivalents[i] = equivalents[i];
			}
			else{
				newNames[i] = names[i+1];
				newEquivalents[i] = equivalents[i+1];
			}
				
		}
		newNames[c1] = mergedName;
		newEquivalents[c1] = mergedEquivalent;
		
		adjacency = reduced;
		names = newNames;
		equivalents = newEquivalents;
	}
	
	/**
	 * A root has no 1 towards any other group, that is, it is included in no other group.
	 */
	public Collection<EquivalentConcepts> getRoots(){
		Collection<EquivalentConcepts> roots = new HashSet<EquivalentConcepts>();
		for(int i = 0; i<adjacency.length; i++){
			boolean isRoot = true;
			for(int j = 0; j<adjacency.length&isRoot; j++){
				if(i!=j&&adjacency[i][j]!=0)
					isRoot = false;
			}
			if(isRoot)
				roots.add(equivalents[i]);
		}
		return roots;
	}
	
	/**
	 * Looks ec up by equals, keeping the last match; ec should be a current group, as index
	 * otherwise stays -1. Returns every other group with a 1 in column index, that is, each group
	 * included in ec.
	 */
	public Collection<EquivalentConcepts> getChildren(EquivalentConcepts ec){
		int index =-1;
		Collection<EquivalentConcepts> children = new HashSet<EquivalentConcepts>();
		for(int i = 0; i<equivalents.length; i++){
			if(equivalents[i].equals(ec)){
				index = i;
			}
		}
		for(int i = 0; i<adjacency.length; i++){
			if(adjacency[i][index]==1&&i!=index)
				children.add(equivalents[i]);
		}
		return children;
	}
	
}
