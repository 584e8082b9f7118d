/*
 * Builds an inclusion graph over the atomic concepts of a closed TBox and collapses mutually
 * included concepts into EquivalentConcepts groups. Each concept gets a matrix index in the
 * alphabet's iteration order. adjacency[a][b] is 1 for each expansion inclusion a ⊑ b between two
 * atomic concepts. collapseEquivalentConcepts merges mutually included pairs until none are left,
 * each time shrinking the matrix and the parallel names and equivalents arrays by one. getRoots
 * and getChildren then read the reduced hierarchy.
 */
package it.uniroma1.dis.mastro.api.reasoning.equivalence;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentConcepts;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class EquivalentConceptsStructure {
	

	/**
	 * Rows are the included side and columns the including side; names and equivalents share those
	 * indices.
	 */
	private int[][] adjacency;
	private String[] names;
	private EquivalentConcepts[] equivalents;
	private ITBox tbox;
	
	/**
	 * Filled in the constructor to place inclusion endpoints; later merges leave it unchanged.
	 */
	private Map<AtomicConcept,Integer> map;
	
	/**
	 * 
	 * @param tbox (must be closed)
	 * @throws MastroException
	 * @throws OntologyAlphabetException
	 * @throws UnrecognizedTypeException
	 * @throws UnsupportedLanguageException
	 * @throws InclusionAssertionException
	 */
	
	public EquivalentConceptsStructure(ITBox tbox) throws MastroException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException, InclusionAssertionException {
		
		if(!tbox.isClosed()) {throw new MastroException("TBox must be closed before loading the adiacence matrix!");}
		
		this.tbox = tbox;
		
		Collection<AtomicConcept> concepts = this.tbox.getAlphabet().getConcepts();
		
		map = new HashMap<AtomicConcept,Integer>();
		
		int size = concepts.size();
		System.out.println("[ECS] size: " + size);
		
		names = new String[size];
		equivalents = new EquivalentConcepts[size];
		
		int index = 0;
		// The index of each concept follows the collection's iteration order.
		for(AtomicConcept ac : concepts) {
			map.put(ac, new Integer(index));
			names[index] = ac.getName();
			equivalents[index] = new EquivalentConcepts(ac);
			index++;
		}
		
		// ora calcolo l'adiacenza
		adjacency = new int[size][size];
		for(IInclusionAssertion inc : tbox.getExpansion().getInclusionAssertions()) {
			if(isBetweenAtomicConcepts(inc)) {
				AtomicConcept left = (AtomicConcept)inc.getIncluded();
				AtomicConcept right = (AtomicConcept)inc.getIncluding();
				int c1 = map.get(left).intValue();
				int c2 = map.get(right).intValue();
				// For A ⊑ B this sets adjacency[index of A][index of B].
				adjacency[c1][c2] = 1;
			}
		}
		
	}
	
	/**
	 * Starts at the number of concepts and loses one per merge.
	 */
	public int size() {
		return adjacency.length;
	}
	
	/**
	 * Returns the live array; each merge swaps in a new one.
	 */
	public EquivalentConcepts[] getEquivalentConceptsArray() {
		return this.equivalents;
	}
	
	public void collapseEquivalentConcepts() {
		int count = 0;
		System.out.print("[ECS] Fix-point: ");
		
		boolean found;
		// The scan starts over after each merge because the indices above the removed slot shift
		// down. The loop ends on the first full pass that finds no pair, which comes after at most
		// size-1 merges.
		do {
			count++;
			if(count % 100 == 0) {System.out.print("*");}
			found = false;
			for(int i=0; i < adjacency.length && !found; i++) {
				// j starts past i since eq(i,j) equals eq(j,i).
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
	
	private boolean isBetweenAtomicConcepts(IInclusionAssertion inc) {
		if(inc.getIncluded() instanceof AtomicConcept && inc.getIncluding() instanceof AtomicConcept) {return true;}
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
	 * Both directions must hold, so A ⊑ B alone does not qualify.
	 */
	public boolean eq(int c1, int c2) {
		if(adjacency[c1][c2] == 1 && adjacency[c2][c1] == 1) {return true;}
		else {return false;}
	}
	
	public void merge(int c1, int c2) {
		if(c1 == c2) {return;}
		// The smaller index survives, so slot c1 keeps its position once c2 is cut out.
		if(c1 > c2) {int temp = c1; c1 = c2; c2 = temp;}
		if(!eq(c1,c2)) {return;}
		// i -> su righe (transizioni da)
		// j -> su colonne (transizioni su)
		String mergedName = names[c1] + ":" + names[c2];
		EquivalentConcepts mergedEquivalent = new EquivalentConcepts(equivalents[c1], equivalents[c2]);
		
		int[][] newAdjacency = new int[adjacency.length][adjacency.length];
		for(int i=0; i < newAdjacency.length; i++) {
			for(int j=0; j < newAdjacency.length; j++) {
				// The diagonal becomes 1 for every node once a merge runs.
				if(i == j) {
					newAdjacency[i][j] = 1;
				}
				else {
					newAdjacency[i][j] = adjacency[i][j];
					// If a node is included in c1 or c2, it becomes included in both. Rows c1 and
					// c2 likewise take the union of their superset columns.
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
		
		// Removes row and column c2; for size 3 and c2 = 2 the reduced matrix keeps rows and
		// columns 0 and 1.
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
		EquivalentConcepts[] newEquivalents = new EquivalentConcepts[names.length-1];
		// Entries below c2 keep their index, and entries above it move down by one.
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
		
		// Slot c1 now names both concepts, for example A:B, and holds the combined group.
		newNames[c1] = mergedName;
		newEquivalents[c1] = mergedEquivalent;
		
		adjacency = reducedAdjacency;
		names = newNames;
		equivalents = newEquivalents;
	}
	
	/**
	 * A concept is a root when no other column in its row is 1, so it is included in nothing else.
	 */
	public Collection<EquivalentConcepts> getRoots() {
		Collection<EquivalentConcepts> roots = new HashSet<EquivalentConcepts>();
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
	 * Children are the other rows with a 1 in ec's column, that is, the groups directly included
	 * in ec.
	 */
	public Collection<EquivalentConcepts> getChildren(EquivalentConcepts ec) {
		int index = -1;
		Collection<EquivalentConcepts> children = new HashSet<EquivalentConcepts>();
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
