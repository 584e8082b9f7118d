/*
 * Holds the head atom of a concept mapping: an atomic set and one object term, both rejected at
 * construction if null. getName delegates to the atomic set, equality and hashing use both fields,
 * and toString prints name(object).
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

public class PrimitiveConceptMappingHead {

	private IAtomicSet ias;				
	private PrimitiveObjectTerm objt;	
	
	public  PrimitiveConceptMappingHead(IAtomicSet n, PrimitiveObjectTerm o) throws MappingRewriterStructureException {
		if (n == null || o == null ) {
			throw new MappingRewriterStructureException("ConceptMappingHead constructor exception: a parameter must not be null");
		}
		ias = n;
		objt = o;
	}

	public PrimitiveObjectTerm getObjectTerm() {
		return objt;
	}
		
	public String getName() {
		return ias.getName();
	}
	
	public IAtomicSet getIAtomicSet() {
		return ias;
	}

	
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;

		}
		if (o == null) {
			return false;

		}
		if (getClass() != o.getClass()) {
			return false;
		}
		PrimitiveConceptMappingHead om = (PrimitiveConceptMappingHead)o;
		if (!om.getIAtomicSet().equals(ias)) {
				return false;			
		}
		if (!om.getObjectTerm().equals(objt)) {
				return false;			
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// Hashes the same two fields that equals compares, with a distinct multiplier for each.
		hash = hash * 37 + ias.hashCode();
		hash = hash * 41 + objt.hashCode();
		return hash;
	}


@Override
public String toString() {
	StringBuilder out = new StringBuilder("");
	out.append(getName());
	out.append("(");
	// The object term is appended through its own toString, giving for example C(f(x)) when the
	// set is named C and the object term is f(x).
	out.append(objt);
	out.append(")");
	return out.toString();
}

	
}
