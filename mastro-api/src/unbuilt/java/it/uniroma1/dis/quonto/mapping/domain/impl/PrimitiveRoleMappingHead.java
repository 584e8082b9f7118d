/*
 * Represents a role atom in a mapping head: an atomic set that supplies the predicate name, plus
 * an ordered pair of object terms. All three parts are required to be non-null at construction.
 * Equality, hashing and printing respect the order of the two terms.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.LinkedList;
import java.util.List;

public class PrimitiveRoleMappingHead {
	private IAtomicSet ias;
	private PrimitiveObjectTerm objt1;
	private PrimitiveObjectTerm objt2;

	public PrimitiveRoleMappingHead(IAtomicSet atomicSet, PrimitiveObjectTerm firstObjectTerm, PrimitiveObjectTerm secondObjectTerm) throws MappingRewriterStructureException {
		if (atomicSet == null || firstObjectTerm == null || secondObjectTerm == null)
			throw new MappingRewriterStructureException(
					"RoleMappingHead constructor exception: a parameter must not be null");

		this.ias = atomicSet;
		this.objt1 = firstObjectTerm;
		this.objt2 = secondObjectTerm;
	}

	public PrimitiveObjectTerm getFirstObjectTerm() {
		return this.objt1;
	}

	public PrimitiveObjectTerm getSecondObjectTerm() {
		return this.objt2;
	}

	/**
	 * Builds a fresh list on each call, first term then second, so changing the list leaves the
	 * head untouched.
	 */
	public List<PrimitiveObjectTerm> getListObjectTerm() {
		List<PrimitiveObjectTerm> list = new LinkedList<PrimitiveObjectTerm>();
		list.add(this.objt1);
		list.add(this.objt2);
		return list;
	}

	public String getName() {
		return this.ias.getName();
	}

	public IAtomicSet getIAtomicSet() {
		return this.ias;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}

		PrimitiveRoleMappingHead castObj = (PrimitiveRoleMappingHead)obj;
		if (!castObj.getIAtomicSet().equals(this.ias)) {
			return false;
		}
		if (!castObj.getFirstObjectTerm().equals(this.objt1)) {
			return false;
		}
		if (!castObj.getSecondObjectTerm().equals(this.objt2)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Uses 37, 41 and 57 as per-field multipliers. Swapping the two object terms therefore changes
	 * both the hash and equality.
	 */
	public int hashCode() {
		int hash = 7;
		hash = hash * 37 + ias.hashCode();
		hash = hash * 41 + objt1.hashCode();
		hash = hash * 57 + objt2.hashCode();
		return hash;
	}

	/**
	 * Produces name(first,second), with each object term printed by its own toString.
	 */
	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append(this.getName());
		out.append("(");
		out.append(this.objt1);
		out.append(",");
		out.append(this.objt2);
		out.append(")");
		return out.toString();
	}

}
