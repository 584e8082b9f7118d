/*
 * Finds groups of atomic roles that include each other in a closed TBox and merges each group into
 * one entry. The constructor gives every role of the alphabet an index and fills an adjacency
 * matrix from the TBox expansion, using only inclusions between non-inverse atomic roles.
 * collapseEquivalentRoles then merges pairs of indices that include each other until none remain,
 * shrinking the matrix, the names and the role groups together. After that, getRoots and
 * getChildren read the resulting hierarchy.
 */
package it.uniroma1.dis.mastro.api.reasoning.equivalence;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentRoles;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * a Matrix of equivalent Roles
 */
public class EquivalentRolesStructure {

	/**
	 * Square matrix with one row and column per current entry, where [x][y] is 1 when entry x is
	 * included in entry y; each merge shrinks it by one.
	 */
	private int[][] adjacency;
	/**
	 * Parallel to the matrix indices, as is equivalentRoles; a merged entry is named by joining
	 * its parts with a colon.
	 */
	private String[] roleNames;
	private EquivalentRoles[] equivalentRoles;
	private ITBox tbox;
	/**
	 * Gives each role its index at construction time only; merges shift the indices without
	 * updating this map.
	 */
	private Map<AtomicRole,Integer> map;
	
	
	
	public EquivalentRolesStructure(ITBox t) throws MastroException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException, InclusionAssertionException{
		// The matrix is read straight from the expansion, so every implied inclusion must already
		// be present there.
		if(t.isClosed() == false ){ 
			throw new MastroException("TBox must be closed before loading the adiacence matrix!");
		}
		this.tbox = t;
		Collection<AtomicRole> concepts = tbox.getAlphabet().getRoles();
		map = new HashMap<AtomicRole, Integer>();
		int size = concepts.size();
		System.out.println("[ECS] size: " + size);
		roleNames = new String[size];
		equivalentRoles = new EquivalentRoles[size];
		int i = 0;
		// Indices follow the iteration order of the alphabet's role collection.
		for(AtomicRole c: concepts){
			map.put(c, new Integer(i));
			roleNames[i]=c.getName();
			equivalentRoles[i] = new EquivalentRoles(c);
			i++;
		}
		adjacency = new int[size][size];
		
		// Loads inclusions between atomic roles from the TBox expansion
		
		for( IInclusionAssertion inc : t.getExpansion().getInclusionAssertions() ){
			// Inclusions with an inverse role or a side that is not an atomic role are skipped.
			if(isBetweenAtomicRoles(inc)){
				AtomicRole l = (AtomicRole) inc.getIncluded();
				AtomicRole r = (AtomicRole) inc.getIncluding();
				int x = map.get(l);
				int y = map.get(r);
				adjacency[x][y] = 1;
			}
		}
	}
	
	public int size() {return adjacency.length; }
	
	public EquivalentRoles[] getEquivalentRolesArray(){ return equivalentRoles; }
	
	public void collapseEquivalentRoles(){
		boolean again = false;
		int count = 0;
		System.out.print("[ECS] Fix-point: ");
		do{
			count++;
			if(count % 100 == 0){ System.out.print("*"); }
			again = false;
			// Scanning stops at the first equivalent pair and restarts from the top, because a
			// merge removes a row and shifts every later index; the loop ends once a full pass
			// finds no pair.
			for(int i = 0; i < adjacency.length && !again; i++){
				for(int j = i+1; j < adjacency[i].length && !again; j++){
					if( eq(i, j) ){
						again = true;
						System.out.println("\n[ECS] Found equivalent: " + i + ", " + j);
						System.out.println("\t[ECS] " + equivalentRoles[i].getCompactDescription());
						System.out.println("\t[ECS] " + equivalentRoles[j].getCompactDescription());
						this.merge(i, j);
						System.out.println(this);
					}
				}
			}
		} while(again);
		
		System.out.print("... reached!\n");		
	}
	
	private boolean isBetweenAtomicRoles(IInclusionAssertion inc){
		if( (inc.getIncluded() instanceof AtomicRole) && (inc.getIncluding() instanceof AtomicRole)){
			AtomicRole rl = (AtomicRole) inc.getIncluded();
			AtomicRole rr = (AtomicRole) inc.getIncluding();
			if(rl.isInverse() == false && rr.isInverse() == false)
				return true;
		} 
		return false;
	}
	
	public String toString(){		
		String descr = Arrays.toString(roleNames);
		for(int i = 0; i < adjacency.length; i++){
			descr += "\n" + Arrays.toString(adjacency[i]);
		}
		return descr;
	}
	
	/**
	 * True only when each index is included in the other; the diagonal is not consulted.
	 */
	public boolean eq(int x, int y){
		if(adjacency[x][y] == 1 && adjacency[y][x] == 1)
			return true;
		return false;
	}
	
	/**
	 * Does nothing when the indices are equal or do not include each other; otherwise the smaller
	 * index x keeps the merged entry and y is removed. Example: with R0⊑R1, R1⊑R0 and R2⊑R1,
	 * merge(0,1) copies R2's inclusion into column 0, drops row and column 1, and leaves a 2x2
	 * matrix where R2, now index 1, is included in R0:R1 at index 0.
	 */
	public void merge(int x, int y){
		if(x == y)
			return;
		if(x > y){
			int tmp = x; x = y; y = tmp;
		}
		if(!eq(x,y))
			return;
		String mergedName = roleNames[x] + ":" + roleNames[y];
		EquivalentRoles mergedRoles = new EquivalentRoles(equivalentRoles[x], equivalentRoles[y]);
		// Union step: any entry included in x or y becomes included in both, both include whatever
		// either one includes, and the diagonal is set to 1.
		int[][] newAdjacency = new int[adjacency.length][adjacency.length];
		for(int i = 0; i < newAdjacency.length; i++){
			for(int j = 0; j < newAdjacency.length; j++){
				if(i == j)
					newAdjacency[i][j] = 1;
				else {
					newAdjacency[i][j] = adjacency[i][j];
					if( (j == x || j == y) && (adjacency[i][x] == 1 || adjacency[i][y] == 1))
						newAdjacency[i][j] = 1;
					if( (i == x || i == y) && (adjacency[x][j] == 1 || adjacency[y][j] == 1))
						newAdjacency[i][j] = 1;
				}
			}
		}
		// Copies every cell except those in row or column y, moving later rows and columns back by
		// one.
		int[][] reducedAdjacency = new int[adjacency.length-1][adjacency.length-1];
		for(int i = 0; i < newAdjacency.length; i++){
			for(int j = 0; j < newAdjacency.length; j++){
				if(i<y && j<y)
					reducedAdjacency[i][j] = newAdjacency[i][j];
				if(i<y && j>y)
					reducedAdjacency[i][j-1] = newAdjacency[i][j];
				if(i>y && j<y)
					reducedAdjacency[i-1][j] = newAdjacency[i][j];
				if(i>y && j>y)
					reducedAdjacency[i-1][j-1] = newAdjacency[i][j];
			}
		}
		String[] newNames = new String[roleNames.length-1];
		EquivalentRoles[] newEquivalentRoles = new EquivalentRoles[roleNames.length-1];
		// Entries after y move down one slot; because x < y, slot x keeps its position and then
		// receives the merged group.
		for(int i = 0; i  < newNames.length; i++){
			if(i < y){
				newNames[i] = roleNames[i];
				newEquivalentRoles[i] = equivalentRoles[i];
			} else {
				newNames[i] = roleNames[i+1];
				newEquivalentRoles[i] = equivalentRoles[i+1];
			}
		}
		newNames[x] = mergedName;
		newEquivalentRoles[x] = mergedRoles;
		adjacency = reducedAdjacency;
		roleNames = newNames;
		equivalentRoles = newEquivalentRoles;
	}
	
	/**
	 * A root is an entry included in no other entry; diagonal cells are ignored.
	 */
	public Collection<EquivalentRoles> getRoots(){
		Collection<EquivalentRoles> roots = new HashSet<EquivalentRoles>();
		for(int i = 0; i < adjacency.length; i++ ){
			boolean isRoot = true;
			for(int j = 0; j < adjacency.length & isRoot; j++ ){
				if (i != j && adjacency[i][j] != 0){
					isRoot = false;
				}
			}
			if(isRoot){
				roots.add(equivalentRoles[i]);
			}
		}
		return roots;
	}
	
	/**
	 * ec must be one of the current entries, located by equals. Children are the entries with a 1
	 * in its column, meaning those included in ec.
	 */
	public Collection<EquivalentRoles> getChildren(EquivalentRoles ec){
		int idx = -1;
		Collection<EquivalentRoles> children = new HashSet<EquivalentRoles>();
		for(int i = 0; i < equivalentRoles.length; i++ ){
			if(equivalentRoles[i].equals(ec)){
				idx = i;
			}
		}
		for(int i = 0; i < adjacency.length; i++ ){
			if(adjacency[i][idx] == 1 && i!=idx){
				children.add(equivalentRoles[i]);
			}
		}
		return children;
	}
	
}
