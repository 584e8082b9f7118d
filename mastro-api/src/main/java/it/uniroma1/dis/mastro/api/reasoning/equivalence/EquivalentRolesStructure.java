/*
 * Groups the non-inverse atomic roles of a closed TBox into classes of roles included in each
 * other, and exposes the inclusion order among those classes. The 0/1 matrix is built from the
 * expansion's role-to-role inclusions, then shrunk by collapseEquivalentRoles through repeated
 * merges. getRoots and getChildren query it afterwards. The adjacency, names and equivalents
 * arrays are indexed alike and swapped together.
 */
package it.uniroma1.dis.mastro.api.reasoning.equivalence;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentRoles;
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

public class EquivalentRolesStructure implements Serializable{
	
	// Objects for graph modeling
	private int[][] adjacency;
	private String[] names;
	private EquivalentRoles[] equivalents;

	private ITBox tbox;
	/**
	 * Role-to-index map used while the constructor fills the matrix; merge leaves it as is, so it
	 * stops matching the arrays after any merge.
	 */
	private Map<AtomicRole, Integer> map;
	
	static Logger logger = LoggerFactory.getLogger(EquivalentRolesStructure.class);
	
	public EquivalentRolesStructure(ITBox tbox) throws MastroException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException, InclusionAssertionException{
		if(!tbox.isClosed()){
			throw new MastroException("TBox must be closed before loading the adiacence matrix!");
		}
		this.tbox = tbox;
		// Despite its name, this collection holds the alphabet's atomic roles; their iteration
		// order fixes the initial indices.
		Collection<AtomicRole> concepts = this.tbox.getAlphabet().getRoles();
		map =  new HashMap<AtomicRole, Integer>();
		
		int size = concepts.size();
		logger.debug("size: " + size);
		names = new String[size];
		equivalents = new EquivalentRoles[size];
		int index = 0;
		for(AtomicRole ac : concepts){
			map.put(ac, new Integer(index));
			names[index] = ac.getName();
			equivalents[index] = new EquivalentRoles(ac);
			index++;
		}
		adjacency = new int[size][size];
		
		for(IInclusionAssertion inc : tbox.getExpansion().getInclusionAssertions()){
			if(isBetweenAtomicRoles(inc)){
				AtomicRole left = (AtomicRole)inc.getIncluded();
				AtomicRole right = (AtomicRole)inc.getIncluding();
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
	 * Returns the internal array, not a copy; merge replaces it, so hold the result only until the
	 * next collapse.
	 */
	public EquivalentRoles[] getEquivalentRolesArray(){
		return equivalents;
	}
	
	/**
	 * Repeats full scans of the upper triangle until one finds no mutually included pair. Each hit
	 * is merged at once and the scan restarts, since the indices after the removed one have moved.
	 * A star goes to standard output every 100 passes.
	 */
	public void collapseEquivalentRoles(){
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
	
	/**
	 * Inclusions where either side is an inverse role are left out, so only direct role-to-role
	 * inclusions enter the matrix.
	 */
	private boolean isBetweenAtomicRoles(IInclusionAssertion inc){
		if(inc.getIncluded() instanceof AtomicRole && inc.getIncluding() instanceof AtomicRole){
			AtomicRole left = (AtomicRole)inc.getIncluded();
			AtomicRole right = (AtomicRole)inc.getIncluding();
			if(!left.isInverse() && !right.isInverse())
				return true;
		}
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
	 * Merges only distinct, mutually included indices, after swapping so that c1<c2; the union
	 * class stays at c1. Example with four roles, c1=1 and c2=3: the new row and column 1 are the
	 * OR of old rows and columns 1 and 3, old index 2 stays 2, and the matrix shrinks to 3x3.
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
		
		EquivalentRoles mergedEquivalent = new EquivalentRoles(equivalents[c1],equivalents[c2]);
		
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
		
		// Dropping row and column c2 closes the gap: entries above c2 move one step down in each
		// dimension.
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
		EquivalentRoles[] newEquivalents = new EquivalentRoles[names.length-1];
		// The same down-shift past c2 for labels and classes keeps them aligned with reduced.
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
	 * A role class is a root when its row has no 1 outside the diagonal, so no other class
	 * includes it.
	 */
	public Collection<EquivalentRoles> getRoots(){
		Collection<EquivalentRoles> roots = new HashSet<EquivalentRoles>();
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
	 * Returns the classes other than ec that have a 1 in ec's column, namely those included in ec.
	 * ec must equal some current class, otherwise index remains -1.
	 */
	public Collection<EquivalentRoles> getChildren(EquivalentRoles ec){
		int index =-1;
		Collection<EquivalentRoles> children = new HashSet<EquivalentRoles>();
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
