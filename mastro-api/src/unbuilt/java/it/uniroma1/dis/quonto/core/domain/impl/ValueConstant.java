package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

/**
 *
 * A class that represents a QuOnto ABox value constant.
 *
 */
public class ValueConstant extends Constant 
{

    ValueConstant(IDomainFactory domainFactory, String name) {
		super(domainFactory, name, false);
	}

	/**
     * Construct a value domain constant starting from a string containing the value
     * and a string indicating its type.
     * @param name The value as a string
     * @param type The constant's type
     * @throws UnrecognizedTypeException If the type is not recognized
     */
	ValueConstant(IDomainFactory domainFactory, String name, String type) throws UnrecognizedTypeException 
    {
        super(domainFactory, name, type);
    }
        
    public ITerm copy() 
    {
        // Only the name reaches the factory; a type given to the three-argument constructor is not
        // passed along to the copy.
        return getDomainFactory().getValueConstant(getName());
    }
    
}
