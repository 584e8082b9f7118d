package it.uniroma1.dis.mastro.parsers.graphol;

/**
 * An interface implemented by {@link GraphOLNodeI} instances which can start an object property expression of which
 * transitive closure can be calculated on the contrary of {@link GraphOLObjectPropertyExpressionStartingNodeI}
 * 
 */
public interface GraphOLInclusionObjectPropertyExpressionStartingNodeI {
	
}
