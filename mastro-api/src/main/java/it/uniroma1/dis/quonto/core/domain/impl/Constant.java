/*
 * Represents a constant term in queries as a name plus a type string. Equality and hashing use
 * only the name, so the type never separates two constants. Text and SQL output leave values of
 * XML integer and float types bare and quote every other value; the SQL form also doubles inner
 * single quotes. In unification a constant matches only an equal constant, and any other term is
 * cast to Variable and bound to this constant through a substitution added to the caller's
 * unifier.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.SingleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

/**
 * I oggetti di questa classe codificano le costanti che appaiono nelle query.
 */
public abstract class Constant extends AbstractQuontoBaseDomain implements ITerm {

    private String name = null;
    private String type = null;
    
    /**
     * Costruisce un oggetto che incapsula una costante.
     * 
     * @param name il nome della costante.
     * @param object true se la costante appartiene al dominio degli oggetti.
     */
    public Constant(IDomainFactory domainFactory, String name, boolean object) {
        super(domainFactory);
        this.name = name;
        // The object flag picks one of two top types: "TopC" for the object domain, "TopD"
        // otherwise.
        this.type = object ? "TopC" : "TopD";
    }

    public String getType(){
    	return type;
    }
    
    public Constant(IDomainFactory domainFactory, String name, String type) throws UnrecognizedTypeException{
        super(domainFactory);
        // The type must be "TopC" or a type that AbstractDataTypeManager reports as predefined;
        // otherwise the constructor throws before any field is assigned.
        if ( !(type.equals("TopC") || AbstractDataTypeManager.isPredefinedType(type) ) )
        	throw new UnrecognizedTypeException("Type "+type+" cannot be recognized as a primitive type for the system!");
        this.name = name;
        this.type = type;
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof Constant)) {
            return false;
        }
        Constant other = (Constant) obj;
        // Only names are compared, so 'a' typed TopC equals 'a' with a data type; hashCode also
        // uses only the name, which keeps the two consistent.
        return name.equals(other.name);
    }

    public String getTermDescription() {
		// For example, a constant named a with type TopC is described as TopC(a).
		return type+"("+name+")";
	}

	public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
    	// A constant named 5 with an XML integer type prints as 5, while a name abc with any other
    	// type prints as 'abc'.
    	if (AbstractDataTypeManager.isXmlIntDatatype(getType()))
			return name;
	    if(AbstractDataTypeManager.isXmlFloatDatatype(getType()))
	    	return name;
	    return "'"+name+"'";
    }
    public String toStringSerialize() {
    	// Always quotes the name and appends the type, for example 'x'^^TopC, so the type survives
    	// serialization even for numeric values.
    	return "'"+name+"'^^"+getType();
    }

    public String getName() {
        return name;
    }

    public ITerm applySubstitution(UnificationResult unifier) {
        // A constant contains no variables, so no substitution can change it.
        return this;
    }

    public UnificationResult unify(ITerm atom, UnificationResult unifier) {
        // Two constants unify only when their names are equal; unifying leaves the unifier as it
        // was.
        if (atom instanceof Constant) {
        	if (!this.equals(atom))
        		return UnificationResult.getUnificationFailed();
        	return unifier;
        } else {
            // Any term that is not a Constant is treated as a variable, which must take this
            // constant as its value.
            SingleVariableSubstitution necessarySubstitution = new SingleVariableSubstitution((Variable) atom, this);
            return unifier.addSubstitution(necessarySubstitution);
        }
    }
    
    public ITerm copy(){
		return null;
	}

	public boolean equalsWithVariableRenaming(ITerm o,
			SimpleVariableSubstitution substitution) {
		return this.equals(o);
	}

	public boolean equalsOrTheOtherUnbound(ITerm o, IConjunctiveQuery query) {
		// True when the terms are equal, or when the query marks the other term as unbound, so it
		// can stand for any value.
		if (this.equals(o))
			return true;
		if (query.isUnbound(o))
			return true;
		return false;
	}
	
    public String getDirectMappedSqlExpression(SymbolTable symbolTable) {
    	if (AbstractDataTypeManager.isXmlIntDatatype(type))
			return name;
	    if(AbstractDataTypeManager.isXmlFloatDatatype(type))
	    	return name;
    	
    	// For example, O'Brien as a string constant becomes 'O''Brien', which is the SQL escape
    	// for an embedded quote.
    	return "'"+quoteSqlString(name)+"'";
    }

    private static String quoteSqlString(String value) {
    	if (value == null)
    		return null;
    	return value.replace("'", "''");
    }
}
