/*
 * Holds the head atom of a concept-attribute mapping: an atomic set, one object term and one value
 * term. The constructor rejects any of them if null. getName delegates to the atomic set, while
 * equality, hashing and toString use all three fields, printing name(object,value).
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.LinkedList;
import java.util.List;

public class PrimitiveConceptAttributeMappingHead {

	private IAtomicSet ias;				
	private PrimitiveObjectTerm objt;
	private PrimitiveValueTerm valueTerm;

	public  PrimitiveConceptAttributeMappingHead(IAtomicSet n, PrimitiveObjectTerm o, PrimitiveValueTerm v) throws MappingRewriterStructureException {
		if (n == null || o == null || v == null) {
			throw new MappingRewriterStructureException("AttributeMappingHead constructor exception: a parameter must not be null");
		}
		ias = n;
		objt = o;
		valueTerm = v;
	}

	public PrimitiveObjectTerm getObjectTerm() {
		return objt;
	}

	public PrimitiveValueTerm getValueTerm() {
		return valueTerm;
	}

	public List<IPrimitiveTerm> getListIPrimitiveTerm(){
		// A new list is built on each call, with the object term first and the value term second,
		// so callers may change it without affecting this head's fields.
		List<IPrimitiveTerm> list = new LinkedList<IPrimitiveTerm>();
		list.add(objt);
		list.add(valueTerm);
		return list;
	}

	public IAtomicSet getIAtomicSet() {
		return ias;
	}
	
	public String getName() {
		return ias.getName();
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
		PrimitiveConceptAttributeMappingHead om = (PrimitiveConceptAttributeMappingHead)o;
		// Each field is compared through the other head's getter against this head's field,
		// relying on those types' own equals.
		if (!om.getIAtomicSet().equals(ias)) {
				return false;			
		}
		if (!om.getObjectTerm().equals(objt)) {
				return false;			
		}
		if (!om.getValueTerm().equals(valueTerm)) {
				return false;			
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// Hashes the same three fields that equals compares, in the same order, with a distinct
		// multiplier for each.
		hash = hash * 37 + ias.hashCode();
		hash = hash * 41 + objt.hashCode();
		hash = hash * 57 + valueTerm.hashCode();
		return hash;
	}


	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append(getName());
		out.append("(");
		out.append(objt);
		out.append(",");
		out.append(valueTerm.toString());
		out.append(")");
		return out.toString();
	}

}
