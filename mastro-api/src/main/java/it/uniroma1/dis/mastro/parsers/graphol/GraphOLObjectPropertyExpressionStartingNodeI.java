package it.uniroma1.dis.mastro.parsers.graphol;

/**
 * An interface implemented by {@link GraphOLNodeI} instances which can start an object property expression 
 * which is not "suitable" for a transitive closure calculation, but are themselves not of built-in object
 * property type (like {@link GraphOLAtomicObjectPropertyNode}).<br/>
 *  
 * By "suitable" it is intended that a node may not strict correspond to the to the simple object property
 * inclusion (e.g. using blank node), building such complex and structured object property that is not possible
 * to use it in a transitive closure calculation.  
 */
public interface GraphOLObjectPropertyExpressionStartingNodeI extends GraphOLInclusionObjectPropertyExpressionStartingNodeI {

}
