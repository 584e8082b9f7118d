package it.uniroma1.dis.mastro.parsers.graphol;

/**
 * An interface implemented by {@link GraphOLNodeI} instances that can start a data property 
 * expression, but are not themselves built-in data property expressions (i.e., 
 * {@link GraphOLAtomicDataPropertyNode}).
 * 
 */
public interface GraphOLDataPropertyExpressionStartingNodeI {
	
}
