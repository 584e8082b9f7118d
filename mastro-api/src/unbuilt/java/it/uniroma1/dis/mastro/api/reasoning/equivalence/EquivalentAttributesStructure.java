/*
 * Builds an inclusion graph over the concept attributes of a closed TBox and collapses attributes
 * that include each other into EquivalentAttributes groups. The constructor gives each attribute
 * an index in the alphabet's iteration order. It sets adjacency[a][b] to 1 for each inclusion a ⊑
 * b in the TBox expansion whose two sides are both concept attributes.
 * collapseEquivalentAttributes repeatedly merges mutually included pairs, shrinking the matrix and
 * the parallel names and equivalents arrays by one per merge. getRoots and getChildren read the
 * current graph, so they see merged groups only after the collapse.
 */
package it.uniroma1.dis.mastro.api.reasoning.equivalence;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentAttributes;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class EquivalentAttributesStructure {
	
	/**
	 * Rows are the included side and columns the including side; index k of names and equivalents
	 * describes row and column k.
	 */
	private int[][] adjacency;
	private String[] names;
	private EquivalentAttributes[] equivalents;
	private ITBox tbox;
	
	/**
	 * Holds the constructor-time indices only; merge does not update it.
	 */
	private Map<ConceptAttribute,Integer> map;
	
	public EquivalentAttributesStructure(ITBox tbox) throws MastroException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException, InclusionAssertionException {
		
		if(!tbox.isClosed()) {throw new MastroException("TBox must be closed before loading the adiacence matrix!");}
		
		this.tbox = tbox;
		
		Collection<ConceptAttribute> concepts = this.tbox.getAlphabet().getConceptAttributes();
		
		map = new HashMap<ConceptAttribute,Integer>();
		
		int size = concepts.size();
		System.out.println("[ECS] size: " + size);
		
		names = new String[size];
		equivalents = new EquivalentAttributes[size];
		
		int index = 0;
		// Each index is fixed by the collection's iteration order.
		for(ConceptAttribute ac : concepts) {
			map.put(ac, new Integer(index));
			names[index] = ac.getName();
			equivalents[index] = new EquivalentAttributes(ac);
			index++;
		}
		
		// ora calcolo l'adiacenza
		adjacency = new int[size][size];
		for(IInclusionAssertion inc : tbox.getExpansion().getInclusionAssertions()) {
			if(isBetweenConceptAttributes(inc)) {
				ConceptAttribute left = (ConceptAttribute)inc.getIncluded();
				ConceptAttribute right = (ConceptAttribute)inc.getIncluding();
				int c1 = map.get(left).intValue();
				int c2 = map.get(right).intValue();
				// Row left, column right: left is included in right.
				adjacency[c1][c2] = 1;
			}
		}
		
	}
	
	/**
	 * Drops by one with each merge.
	 */
	public int size() {
		return adjacency.length;
	}
	
	/**
	 * Returns the live array, which each merge replaces with a new one instead of editing it.
	 */
	public EquivalentAttributes[] getEquivalentAttributesArray() {
		return this.equivalents;
	}
	
	public void collapseEquivalentAttributes() {
		int count = 0;
		System.out.print("[ECS] Fix-point: ");
		
		boolean found;
		// After a merge the indices above the removed one shift, so the scan restarts from zero.
		// Each merge removes one row, so at most size-1 merges happen before a pass finds nothing;
		// a '*' is printed every 100 passes.
		do {
			count++;
			if(count % 100 == 0) {System.out.print("*");}
			found = false;
			for(int i=0; i < adjacency.length && !found; i++) {
				// Only j > i is scanned because eq is symmetric.
				for(int j=i+1; j < adjacency[i].length && !found; j++) {
					if(eq(i,j)) {
						found = true;
						System.out.println("\n[ECS] Found equivalent: " + i + ", " + j);
						System.out.println("\t[ECS] " + equivalents[i].getCompactDescription());
						System.out.println("\t[ECS] " + equivalents[j].getCompactDescription());
						merge(i,j);
						System.out.println(this);
					}
				}
			}
		} while(found);
		System.out.print("... reached!\n");
	}
	
	private boolean isBetweenConceptAttributes(IInclusionAssertion inc) {
		if(inc.getIncluded() instanceof ConceptAttribute && inc.getIncluding() instanceof ConceptAttribute) {return true;}
		return false;
	}
	
	@Override
	public String toString() {
		String descr = java.util.Arrays.toString(names);
		for(int i=0; i < adjacency.length; i++) {
			descr += "\n" + java.util.Arrays.toString(adjacency[i]);
		}
		return descr;
	}
	
	/**
	 * True only when the two indices include each other.
	 */
	public boolean eq(int c1, int c2) {
		if(adjacency[c1][c2] == 1 && adjacency[c2][c1] == 1) {return true;}
		else {return false;}
	}
	
	public void merge(int c1, int c2) {
		if(c1 == c2) {return;}
		// Ordering the pair keeps the survivor c1 below c2, so its index is unchanged after c2 is
		// removed.
		if(c1 > c2) {int temp = c1; c1 = c2; c2 = temp;}
		if(!eq(c1,c2)) {return;}
		// i -> su righe (transizioni da)
		// j -> su colonne (transizioni su)
		String mergedName = names[c1] + ":" + names[c2];
		EquivalentAttributes mergedEquivalent = new EquivalentAttributes(equivalents[c1], equivalents[c2]);
		
		int[][] newAdjacency = new int[adjacency.length][adjacency.length];
		for(int i=0; i < newAdjacency.length; i++) {
			for(int j=0; j < newAdjacency.length; j++) {
				// Each node includes itself after a merge, which getRoots and getChildren skip
				// explicitly.
				if(i == j) {
					newAdjacency[i][j] = 1;
				}
				else {
					newAdjacency[i][j] = adjacency[i][j];
					// A node included in either member becomes included in both, and the rows of
					// c1 and c2 inherit each other's supersets.
					if((j == c1 || j== c2) && (adjacency[i][c1] == 1 || adjacency[i][c2] == 1)) {
						newAdjacency[i][j] = 1;
					}
					else {
						if((i == c1 || i == c2) && (adjacency[c1][j] == 1 || adjacency[c2][j] == 1)) {
							newAdjacency[i][j] = 1;
						}
					}
					
				}
			}
		}
		
		// Drops row and column c2 by shifting later entries down; for size 4 and c2 = 1, old row 3
		// becomes row 2.
		int[][] reducedAdjacency = new int[adjacency.length-1][adjacency.length-1];
		for(int i=0; i < newAdjacency.length; i++) {
			for(int j=0; j < newAdjacency.length; j++) {
				if(i < c2 && j < c2) {reducedAdjacency[i][j] = newAdjacency[i][j];}
				if(i < c2 && j > c2) {reducedAdjacency[i][j-1] = newAdjacency[i][j];}
				if(i > c2 && j < c2) {reducedAdjacency[i-1][j] = newAdjacency[i][j];}
				if(i > c2 && j > c2) {reducedAdjacency[i-1][j-1] = newAdjacency[i][j];}
			}
		}
		
		String[] newNames = new String[names.length-1];
		EquivalentAttributes[] newEquivalents = new EquivalentAttributes[names.length-1];
		for(int i=0; i < newNames.length; i++) {
			if(i < c2) {
				newNames[i] = names[i];
				newEquivalents[i] = equivalents[i];
			}
			else {
				newNames[i] = names[i+1];
				newEquivalents[i] = equivalents[i+1];
			}
		}
		
		// The merged group takes slot c1, replacing the entry copied there.
		newNames[c1] = mergedName;
		newEquivalents[c1] = mergedEquivalent;
		
		adjacency = reducedAdjacency;
		names = newNames;
		equivalents = newEquivalents;
	}
	
	/**
	 * A root is included in nothing else, so its row has no 1 outside the diagonal.
	 */
	public Collection<EquivalentAttributes> getRoots() {
		Collection<EquivalentAttributes> roots = new HashSet<EquivalentAttributes>();
		for(int i=0; i < adjacency.length; i++) {
			boolean isRoot = true;
			for(int j=0; j < adjacency.length & isRoot; j++) {
				if(i != j && adjacency[i][j] != 0 ) {
					isRoot = false;
				}
			}
			if(isRoot) {roots.add(equivalents[i]);}
		}
		return roots;
	}
	
	/**
	 * Finds ec by equals, with the last match winning, then gathers every other row that has a 1
	 * in ec's column.
	 */
	public Collection<EquivalentAttributes> getChildren(EquivalentAttributes ec) {
		int index = -1;
		Collection<EquivalentAttributes> children = new HashSet<EquivalentAttributes>();
		for(int i=0; i < equivalents.length; i++) {
			if(equivalents[i].equals(ec)) {
				index = i;
			}
		}
		for(int i=0; i < adjacency.length; i++) {
			if(adjacency[i][index] == 1) {	
				if(i != index) {
					children.add(equivalents[i]);
				}
			}
		}
		
		return children;
	}
	
}
