package it.uniroma1.dis.mastro.parsers.graphol;

/**
 * An interface implemented by {@link GraphOLNodeI} instances that can start a class expression, 
 * but are not themselves built-in class expressions (i.e., {@link GraphOLAtomicClassNode} or 
 * {@link GraphOLEntityDomainNode}).
 * 
 */
public interface GraphOLClassExpressionStartingNodeI {
	
}
