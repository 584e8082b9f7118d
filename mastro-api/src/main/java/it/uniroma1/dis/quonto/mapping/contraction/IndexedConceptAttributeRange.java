package it.uniroma1.dis.quonto.mapping.contraction;

import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;

/**
 * This class represent a Concept Attribute Range (from a specific ConceptAttribute
 * atom, which is indicated by means of its index). A CAR is an expression that represents
 * an object of the type "the set of values v, such that (u,v) is the attribute", 
 * kept in such a way that the index from which the projection derived is 
 * maintained. This is an auxiliary class used for the contraction of GAV mappings.
 * 
 * 
 */
public class IndexedConceptAttributeRange extends IndexedAtomProjection {
	
	private ConceptAttributeRange range;
	private int index;
	
	/**
	 * Null and negative arguments are rejected, so equals and hashCode can use range directly.
	 * Index 0 is allowed.
	 */
	public IndexedConceptAttributeRange(ConceptAttributeRange car, int index) throws ContractionException {
		if (car == null)
			throw new ContractionException("Null value not admitted for atom argument");
		if (index < 0)
			throw new 
				ContractionException("Negative values not admitted for indexed atom");
		this.range = car;
		this.index = index;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("[").append(range.toString()).append(", ").append(index).append("]").toString();
	}
	
	@Override
	public int hashCode() {
		// For example, a range hash of 3 and index 2 give 37*3+41*2 = 193. This stays consistent
		// with equals, which compares the same two fields.
		return 37*range.hashCode()+41*index;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		// An exact class check keeps this projection distinct from an IndexedBasicConcept that
		// carries the same index.
		if (! getClass().equals(o.getClass()))
			return false;
		IndexedConceptAttributeRange test = (IndexedConceptAttributeRange )o;
		if (! range.equals(test.range))
			return false;
		if (this.index != test.index)
			return false;
		return true;
	}
	
	/**
	 * @return This atom's concept attribute range projection instance
	 */
	public ConceptAttributeRange getConceptAttributeRange() {
		return range;
	}
	
	/**
	 * @return This projection's atom index
	 */
	public int getIndex() {
		return index;
	}

}
