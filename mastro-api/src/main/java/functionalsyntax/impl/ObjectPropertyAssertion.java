package functionalsyntax.impl;

import functionalsyntax.IAssertion;

/**
 * A data type for ABox assertion.
 * ObjectPropertyAssertion  class means "ObjectPropertyAssertion(OP sourceindividual targetindividual)", which declares that 
 * 		the individualURI sourceindividual is connected by the object property OP to the individualURI
 *      targetindividual; this can also be written as OP(sourceindividual,  targetindividual).
 * 
 * @see IAssertion
 * @see SourceIndividual 
 * @see TargetIndividual 
 */
public class ObjectPropertyAssertion implements IAssertion {
	ObjectPropertyURI opURI;
	SourceIndividual sourceindividual;
	TargetIndividual targetindividual;
	
	/** Constructs an ObjectPropertyAssertion object.
	 *@param opURI an ObjectPropertyURI
	 *@param sourceindividual an SourceIndividual
	 *@param targetindividual an TargetIndividual
	 *  */
	public ObjectPropertyAssertion (ObjectPropertyURI opURI, SourceIndividual sourceindividual, TargetIndividual targetindividual){
		// The constructor takes property, source and target in that order, matching the printed
		// form OP(source, target).
		this.sourceindividual = sourceindividual;
		this.targetindividual = targetindividual;
		this.opURI = opURI;
	}
	
	/**
	 * get an object property URI.
	 * @return opURI
	 */
	public ObjectPropertyURI getObjectPropertyURI(){
		return opURI;
	}
	
	
	/**
	 * get an source individual URI.
	 * @return sourceindividual
	 */
	public SourceIndividual getSourceIndividual(){
		return sourceindividual;
	}
	
	/**
	 * gets a target individual URI.
	 * @return targetindividual
	 */
	public TargetIndividual getTargetIndividual(){
		return targetindividual;
	}
	
	/**
	 * Returns the string 'ObjectPropertyAssertion(OP sourceindividual targetindividual)'.
	 * @return string 'ObjectPropertyAssertion(OP sourceindividual targetindividual)'
	 */
	
	public String toString(){
		// opURI must be non-null because its toString is called directly, while null individuals
		// are concatenated and print as "null". Example: "ObjectPropertyAssertion(p a b)".
		return "ObjectPropertyAssertion("+opURI.toString()+" "+sourceindividual+" "+targetindividual+")";
	}
	

}
