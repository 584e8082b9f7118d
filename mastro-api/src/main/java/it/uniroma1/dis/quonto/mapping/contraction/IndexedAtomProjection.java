package it.uniroma1.dis.quonto.mapping.contraction;

/**
 * Base class for projections derived from ontological atoms, which keep the 
 * reference to the source of the projection, indicated by its index.
 *
 */
public abstract class IndexedAtomProjection {
	
	/**
	 * JointAtoms.addSuccessor links two groups when their projections share this value.
	 */
	public abstract int getIndex();
	
	
}
