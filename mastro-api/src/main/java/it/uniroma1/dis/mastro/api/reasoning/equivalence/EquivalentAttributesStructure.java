/*
 * Models inclusions between the concept attributes of a closed TBox as an adjacency matrix, where
 * cell [a][b] is 1 when the expanded TBox includes attribute a in attribute b.
 * collapseEquivalentAttributes looks for pairs that include each other and merges them until none
 * is left. Each merge shrinks the matrix by one row and one column and the names and attributes
 * arrays by one entry. These three structures must stay aligned by index. getRoots and getChildren
 * then read the collapsed matrix.
 */
package it.uniroma1.dis.mastro.api.reasoning.equivalence;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentAttributes;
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

/**
 * Struttura a matrice di adiacenza per individuare e collassare gli attributi equivalenti
 */
public class EquivalentAttributesStructure implements Serializable {
	/**
	 * Row is the included attribute and column is the including one. After any merge, every
	 * diagonal cell is 1.
	 */
	private int[][] adjacency;
	private String[] names;
	private EquivalentAttributes[] attributes;
	
	private ITBox tbox;
	/**
	 * Holds only the indices assigned in the constructor. Merges shift indices without updating
	 * it, so it is valid only before collapsing.
	 */
	private Map<ConceptAttribute, Integer> map;

	static Logger logger = LoggerFactory.getLogger(EquivalentAttributesStructure.class);
	
	/**
	 * Crea la struttura di modellazione delle relazioni di equivalenza tra attributi
	 * I parametri tbox devono essere forniti in quanto necessari per la costruzione
	 * 
	 * @param tbox
	 * @throws MastroException
	 * @throws OntologyAlphabetException
	 * @throws UnrecognizedTypeException
	 * @throws UnsupportedLanguageException
	 * @throws InclusionAssertionException
	 */
	public EquivalentAttributesStructure(ITBox tbox) throws MastroException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException, InclusionAssertionException {
		// Only a closed TBox is accepted; an open one fails here before any array is built.
		if (!tbox.isClosed()) {
			throw new MastroException("TBox must be closed before loading the adiacence matrix!");
		}
		this.tbox = tbox;
		
		Collection<ConceptAttribute> concepts = this.tbox.getAlphabet().getConceptAttributes();
		map = new HashMap<ConceptAttribute, Integer>();
		
		int size = concepts.size();
		
		logger.debug("size: " + size);
		names = new String[size];
		attributes = new EquivalentAttributes[size];
		
		int index = 0;
		for (ConceptAttribute ac : concepts) {
			this.map.put(ac, new Integer(index));
			this.names[index] = ac.getName();
			this.attributes[index] = new EquivalentAttributes(ac);
			
			index++;
		}
		adjacency = new int[size][size];
		for (IInclusionAssertion inc : tbox.getExpansion().getInclusionAssertions()) {
			if (isBetweenConceptAttributes(inc)) {
				ConceptAttribute left = (ConceptAttribute)inc.getIncluded();
				ConceptAttribute right = (ConceptAttribute)inc.getIncluding();
				
				// Both sides must be in the alphabet's concept attributes, since map.get would
				// otherwise return null and intValue would throw.
				int lindex = this.map.get(left).intValue();
				int rindex = this.map.get(right).intValue();
				adjacency[lindex][rindex] = 1;
			}
		}
	}

	public int size() {
		return adjacency.length;
	}
	
	public EquivalentAttributes[] getEquivalentAttributesArray() {
		return this.attributes;
	}
	
	public void collapseEquivalentAttributes() {
		int count = 0;
		
		logger.debug("Fix-point: ");
		boolean found;
		do {
			count++;
			if (count%100==0)
				System.out.print("*");
			found = false;
			// A merge shifts indices, so a single match stops both loops and the do-while rescans
			// from zero. Each pass either merges, removing one index, or ends the loop, so it
			// stops after at most size-1 merges.
			for(int i=0; i<adjacency.length && !found; i++) {
				// Starting j at i+1 checks each unordered pair once, since eq is symmetric.
				for(int j=i+1; j<adjacency[i].length && !found; j++) {
					if(eq(i, j)) {
						found = true;
						logger.debug("Found equivalent: " + i + ", " + j);
						logger.debug("\t" + this.attributes[i].getCompactDescription());
						logger.debug("\t" + this.attributes[j].getCompactDescription());
						merge(i, j);
					}
				}
			}
		} while(found);
		logger.debug("... reached!\n");
	}
	
	private boolean isBetweenConceptAttributes(IInclusionAssertion inc) {
		if (inc.getIncluded() instanceof ConceptAttribute && inc.getIncluding() instanceof ConceptAttribute) {
			return true;
		}
		return false;
	}


	@Override
	public String toString() {
		String descr= Arrays.toString(names);
		for(int i=0; i<adjacency.length; i++) {
			descr += "\n"+Arrays.toString(adjacency[i]);
		}
		return descr;
	}
	
	public boolean eq(int i, int j) {
		if(adjacency[i][j]==1 && adjacency[j][i]==1)
			return true;
		else
			return false;
	}
	
	public void merge(int i, int j) {
		if(i==j)
			return;
		// After swapping, i < j, so slot i keeps the merged class and row and column j are the
		// ones removed.
		if(i>j) {
			int temp = i;
			i=j; j=temp;
		}
		if(!eq(i,j))
			return;

		// compute the new name
		String mergedName = this.names[i]+":"+names[j];
		
		// merge equivalent attributes
		EquivalentAttributes mergedAttributes = new EquivalentAttributes(this.attributes[i], this.attributes[j]);
		
		// compute the new adjacency matrix
		int[][] merged = new int[adjacency.length][adjacency.length];
		for(int k=0; k<merged.length; k++)
			for(int w=0; w<merged.length; w++)
				if(k==w)
					merged[k][w] = 1;
				else {
					merged[k][w] = adjacency[k][w];
					// Row and column i and j both become the union of the two attributes' edges.
					// For example, with A⊑B, B⊑A and C⊑B at indices 0, 1 and 2, merge(0,1) sets
					// [2][0] and [2][1] to 1. The reduced matrix is then rows "A:B" and C, with
					// C's row [1,1].
					if((w==i || w==j) && (adjacency[k][i]==1 || adjacency[k][j]==1))
						merged[k][w] = 1;
					if((k==i || k==j) && (adjacency[i][w]==1 || adjacency[j][w]==1))
						merged[k][w] = 1;
				}
			
		// Cells in row j or column j are skipped, and later cells shift up or left by one.
		int[][] reduced = new int[adjacency.length-1][adjacency.length-1];
		for(int k=0; k<merged.length; k++)
			for(int w=0; w<merged.length; w++) {
				if(k<j && w<j)
					reduced[k][w] = merged[k][w];
				if(k<j && w>j)
					reduced[k][w-1] = merged[k][w];
				if(k>j && w<j)
					reduced[k-1][w] = merged[k][w];
				if(k>j && w>j)
					reduced[k-1][w-1] = merged[k][w];
			}
		// compute the new names and equivalent attributes
		String[] newNames = new String[names.length-1];
		EquivalentAttributes[] newAttributes = new EquivalentAttributes[names.length-1];
		// Entries after j move down one slot. Slot i is below j and stays in place, so it is
		// overwritten with the merged values.
		for(int k=0; k<newNames.length; k++) {
			if(k<j) {
				newNames[k] = names[k];
				newAttributes[k] = attributes[k];
			} else {
				newNames[k] =  names[k+1];
				newAttributes[k] = attributes[k+1];
			}
		}
		newNames[i] = mergedName;
		newAttributes[i] = mergedAttributes;

		adjacency = reduced;
		names = newNames;
		attributes = newAttributes;
	}
	
	public Collection<EquivalentAttributes> getRoots() {
		Collection<EquivalentAttributes> roots = new HashSet<EquivalentAttributes>();
		for (int i=0; i<adjacency.length; i++) {
			boolean isRoot = true;
			// A root includes no other attribute, and the diagonal is ignored because merges set
			// it to 1.
			for(int j=0; j<adjacency.length & isRoot; j++) {
				if(i!=j && adjacency[i][j]!=0) {
					isRoot = false;
				}
			}
			if (isRoot)
				roots.add(this.attributes[i]);
		}
		return roots;
	}


	public Collection<EquivalentAttributes> getChildren(EquivalentAttributes ec) {
		int index = -1;
		Collection<EquivalentAttributes> children = new HashSet<EquivalentAttributes>();
		// If ec is absent, index stays -1 and the column lookup below throws
		// ArrayIndexOutOfBoundsException. If several entries are equal, the last one wins.
		for (int i=0; i<this.attributes.length; i++) {
			if (this.attributes[i].equals(ec)) {
				index = i;
			}
		}
		// Children are the attributes whose row has a 1 in ec's column, meaning those included
		// directly in ec, excluding ec itself.
		for (int i=0; i<adjacency.length; i++) {
			if(adjacency[i][index]==1 && i!=index)
				children.add(this.attributes[i]);
		}
		return children;
	}
	
}
