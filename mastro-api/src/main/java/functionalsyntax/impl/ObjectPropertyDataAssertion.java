/*
 * Holds one assertion made of four parts: a property URI, a source individual, a target individual
 * and a target value. Each part has its own getter and toString prints them together in a
 * functional-syntax style. The constructor stores the references as given, with no checks.
 */
package functionalsyntax.impl;

import functionalsyntax.IAssertion;

public class ObjectPropertyDataAssertion implements IAssertion {

    ObjectPropertyDataURI dpURI;    
    SourceIndividual sourceindividual;
    TargetIndividual targetindividual;
    TargetValue targetvalue;
    
    /**
     * The parameter order (URI, source, target individual, target value) is also the order
     * toString prints.
     */
    public ObjectPropertyDataAssertion(ObjectPropertyDataURI dpURI, SourceIndividual si, TargetIndividual ti, TargetValue tv) {
        
        this.dpURI = dpURI;
        this.sourceindividual = si;
        this.targetindividual = ti;
        this.targetvalue = tv;
        
    }

    public ObjectPropertyDataURI getObjectPropertyDataURI() 
    {
        return dpURI;
    }
    
    public SourceIndividual getSourceIndividual()
    {
    	return sourceindividual;
    }
    
    public TargetIndividual getTargetIndividual()
    {
    	return targetindividual;
    }
    
    public TargetValue getTargetValue()
    {
    	return targetvalue;
    }
    
    public String toString() {
        
        StringBuilder strBuilder = new StringBuilder("ObjectPropertyDataAssertion(");
        // toString calls toString on each part, so all four must be non-null. Parts p, a, b, v
        // that print as themselves give ObjectPropertyDataAssertion(p a b v).
        strBuilder.append(dpURI.toString()).append(" ").append(sourceindividual.toString()).append(" ").append(targetindividual.toString()).append(" ").append(targetvalue.toString()).append(")");
        
        return strBuilder.toString();
        
    }
}
