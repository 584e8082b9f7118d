package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.Serializable;

/**
 * Represents the mapping that associates a QuOnto variable of the D
 * data model and a variable of the RDBMS which the element is mapped from.
 */
public class ValueMapping extends TermMapping implements Serializable{
	
	/* The data type denoting the type of the QuOnto value term. */
	private String type;
	
	/**
	 * Constructs a Value Mapping, using a Mapping Domain Factory, specified by default, if none is provided.
	 * @param term  The QuOnto term.
	 * @param sqlVar The DB variable.
	 * @param type  The RDF datatype of the QuOnto term.
	 * @throws TermMappingMalformedException
	 * @throws UnrecognizedTypeException
	 */
	public ValueMapping(ITerm term, String sqlVar, String type) throws TermMappingMalformedException, UnrecognizedTypeException{
		// The parent constructor checks the term and the sql variable first, so a bad variable is
		// reported before a bad type.
		super(term, new String[] {sqlVar}); // creates a Mapping Domain Factory, if none is provided

		// A null or empty type raises TermMappingMalformedException, and an unknown type raises
		// UnrecognizedTypeException; afterwards type is never null.
		if(type != null && !type.equals("")){
			  if(!AbstractDataTypeManager.isPredefinedType(type)){
				  throw new UnrecognizedTypeException("Error creating Value Mapping: type "+type+" not recognized!");
			  }
			  else{
				 this.type = type; 
			  }
		}
		else{
			throw new TermMappingMalformedException("Value field type cannot be unspecified");
		}
	}
	
	/**
	 * Constructs a Value Mapping, using the specified Domain Factory.
	 * @param domainFactory
	 * @param term  The QuOnto term.
	 * @param sqlVar The DB variable.
	 * @param type  The RDF datatype of the QuOnto term.
	 * @throws TermMappingMalformedException
	 * @throws UnrecognizedTypeException
	 */
	public ValueMapping(IDomainFactory domainFactory, ITerm term, String sqlVar, String type) throws TermMappingMalformedException, UnrecognizedTypeException{
		// Same checks as the other constructor, using the given factory.
		super(domainFactory, term, new String[] {sqlVar});

		if(type != null && !type.equals("")){
			  if(!AbstractDataTypeManager.isPredefinedType(type)){
				  throw new UnrecognizedTypeException("Error creating Value Mapping: type "+type+" not recognized!");
			  }
			  else{
				 this.type = type; 
			  }
		}
		else{
			throw new TermMappingMalformedException("Value field type cannot be unspecified");
		}
	}
	
	/**
	 * @return The RDF datatype of the QuOnto term.
	 */
	public String getType(){
		return this.type;
	}
	
	/**
	 * @return The DB variable.
	 */
	public String getSqlVariable(){
		// Both constructors pass a one-element array, so index 0 always exists.
		return this.getSqlVariables()[0];
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.AbstractBaseDomain#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if(o==this){
			return true;
		}
		else if(o==null){
			return false;
		}
		else if(getClass()!=o.getClass()){
			return false;
		}
		else{
			ValueMapping vm = (ValueMapping) o;
			// Compares term, type and each sql variable in order.
			if (!vm.getTerm().equals(this.getTerm())){
				return false;
			}
			else if (!vm.getType().equals(this.getType())){
				return false;
			}
			else{
				if(vm.getSqlVariables().length != this.getSqlVariables().length){
					return false;
				}
				else{
					for(int i=0; i<this.getSqlVariables().length;i++){
						if(!this.getSqlVariables()[i].equals(vm.getSqlVariables()[i])){
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.AbstractBaseDomain#hashCode()
	 */
	@Override
	public int hashCode() {
		int hash=7;

        // The term is left out of the hash; equal mappings still get equal hashes because equals
        // also checks type and variables.
        hash=hash*37+this.getType().hashCode();
        for(int i=0; i<this.getSqlVariables().length;i++){
        	hash=hash*37+this.getSqlVariables()[i].hashCode();
        }
		
		return hash;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// With sql variable A1.f1 and type T, the text ends in "-> A1.f1:T".
		String descr = this.getTerm() + " -> " + (this.getSqlVariables().length==1? this.getSqlVariables()[0]:" (...)" ) + ":" + this.type;
		
		return descr;
	}

	
}
