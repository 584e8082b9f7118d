package it.uniroma1.dis.quonto.mapping.contraction;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;

/**
 * This class represent something very similar to the IBasicConcept interface, 
 * but allows indexed projection on a certain ontology atom, in such a way that 
 * the index from which the projection derived is maintained. This is an 
 * auxiliary class used for the contraction of GAV mappings.
 *
 */
public class IndexedBasicConcept extends IndexedAtomProjection {
	
	private IBasicConcept bc;
	private int index;
	
	/**
	 * Rejecting null here lets hashCode and equals use bc without checks. Index 0 is accepted.
	 */
	public IndexedBasicConcept(IBasicConcept bc, int index) throws ContractionException {
		if (bc == null)
			throw new ContractionException("Null value not admitted for atom argument");
		if (index < 0)
			throw new 
				ContractionException("Negative values not admitted for indexed atom");
		this.bc = bc;
		this.index = index;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("[").append(bc.toString()).append(", ").append(index).append("]").toString();
	}
	
	@Override
	public int hashCode() {
		// For example, a bc hash of 2 and index 1 give 37*2+41 = 115. The same two fields are used
		// by equals.
		return 37*bc.hashCode()+41*index;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		// An exact class match is required, so an IndexedConceptAttributeRange with the same index
		// is never equal to this.
		if (! getClass().equals(o.getClass()))
			return false;
		IndexedBasicConcept test = (IndexedBasicConcept )o;
		if (! bc.equals(test.bc))
			return false;
		if (this.index != test.index)
			return false;
		return true;
	}
	
	/**
	 * @return This atom's basic concept projection instance
	 */
	public IBasicConcept getBasicConcept() {
		return bc;
	}
	
	/**
	 * @return This projection's atom index
	 */
	public int getIndex() {
		return index;
	}

}
