/*
 * Binds a concept mapping head to a mapping body. Unless the three-argument constructor is given
 * false, it checks at construction that every term inside the head's object term occurs in the
 * body's head term list. Unlike the attribute variant there is no value term, so only the object
 * term is checked. A missing term raises MappingRewriterStructureException; equality and hashing
 * use head and body, and toString prints head:-body.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Iterator;
import java.util.List;

public class PrimitiveConceptMapping implements IOntologyPredicateMapping {

	private PrimitiveConceptMappingHead cmh;
	private IMappingBody body;

	
	public PrimitiveConceptMapping(PrimitiveConceptMappingHead c, IMappingBody b) throws MappingRewriterStructureException {
		if (c == null || b == null) {
			throw new MappingRewriterStructureException("PrimitiveConceptMapping constructor exception: a parameter must not be null");
		}
		cmh = c;
		body = b;
		checkSafeness(c, b);
	}

	/**
	 * 
	 * @param c
	 * @param b
	 * @param check controls the safeness of the mapping
	 * @throws MappingRewriterStructureException
	 */
	public PrimitiveConceptMapping(PrimitiveConceptMappingHead c, IMappingBody b, boolean check) throws MappingRewriterStructureException {
		if (c == null || b == null) {
			throw new MappingRewriterStructureException("PrimitiveConceptMapping constructor exception: a parameter must not be null");
		}
		cmh = c;
		body = b;
		// Passing false skips the term check entirely, so the body may lack terms that the head's
		// object term uses.
		if (check) {
			checkSafeness(c, b);			
		}
	}

	
	/**
	 * applies safeness rules on a mapping:
	 * 1) all the variables/constants appearing in the definition of OBJECT_TERM and VALUE_TERM 
	 * 	  must also appear in the definition of P_VIEW_HEAD and C_VIEW_HEAD
	 * @throws MappingRewriterStructureException;
	 */
	private void checkSafeness(
			PrimitiveConceptMappingHead c, IMappingBody b) throws MappingRewriterStructureException {

		Iterator<ITerm> it1 = c.getObjectTerm().getTermList().iterator();
		// The body's term list is read once and searched with contains, which means ITerm.equals.
		// Order and extra terms do not matter: an object term over [x, y] passes against body
		// terms [y, x, z] but fails against [x].
		List<ITerm> toControl = b.getHeadTermList();
		while (it1.hasNext()) {
			ITerm var = (ITerm)it1.next();
			//CHECK whether each variable of OBJECT_TERM
			if (!toControl.contains(var)) {
				// The head and body go to standard output just before the exception is thrown.
				System.out.println("ConceptMapping checkSafeness: "+c+" "+b);
				throw new MappingRewriterStructureException("PrimitiveConceptMapping checkSafeness exception: all the variables/constants appearing in the OBJECT_TERM and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions");	
			}
		}
	}


	public PrimitiveConceptMappingHead getHead() {
		return cmh;
	}

	@Override
	public IMappingBody getBody() {
		return body;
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
		PrimitiveConceptMapping om = (PrimitiveConceptMapping)o;
		if (!om.getHead().equals(cmh)) {
				return false;			
		}
		if (!om.getBody().equals(body)) {
				return false;			
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// Uses only the fields that equals compares, so equal mappings hash alike.
		hash = hash * 37 + cmh.hashCode();
		hash = hash * 41 + body.hashCode();
		return hash;
	}


	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append(cmh.toString());
		out.append(":-");
		out.append(body.toString());
		return out.toString();
	}

}
