/*
 * Binds a concept-attribute mapping head to a mapping body. Unless the three-argument constructor
 * is given false, it checks at construction that each term inside the head's object term, and the
 * value term's own term, occurs in the body's head term list. The check throws
 * MappingRewriterStructureException on the first term it misses, so any instance built with
 * checking on has passed it. Equality and hashing combine head and body, and toString joins them
 * as head:-body.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Iterator;
import java.util.List;

public class PrimitiveConceptAttributeMapping implements IOntologyPredicateMapping {


	private PrimitiveConceptAttributeMappingHead amh;
	private IMappingBody body;

	public PrimitiveConceptAttributeMapping(PrimitiveConceptAttributeMappingHead c, IMappingBody b) throws MappingRewriterStructureException {
		if (c == null || b == null) {
			throw new MappingRewriterStructureException("PrimitiveConceptAttributeMapping constructor exception: a parameter must not be null");
		}
		amh = c;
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
	public PrimitiveConceptAttributeMapping(PrimitiveConceptAttributeMappingHead c, IMappingBody b, boolean check) throws MappingRewriterStructureException {
		if (c == null || b == null) {
			throw new MappingRewriterStructureException("PrimitiveConceptAttributeMapping constructor exception: a parameter must not be null");
		}
		amh = c;
		body = b;
		// With false the mapping is kept even if head terms are absent from the body, so later
		// code cannot assume the check held.
		if (check) {
			checkSafeness(c, b);			
		}
	}


/**
 * applies safeness rules on a mapping:
 * 1) all the variables/constants appearing in the definition of OBJECT_TERM  and VALUE_TERM 
 * 	  must also appear in the definition of P_VIEW_HEAD and C_VIEW_HEAD
 * @throws MappingRewriterStructureException;
 */

private void checkSafeness(PrimitiveConceptAttributeMappingHead c, IMappingBody b) throws MappingRewriterStructureException {

	Iterator<ITerm> it1 = c.getObjectTerm().getTermList().iterator();
	// Membership uses List.contains and so rests on ITerm.equals. For example, object term terms
	// [x] with value term y pass against a body list [x, y], but fail against [x, z] on the value
	// term.
	List<ITerm> toControl = b.getHeadTermList();
	while (it1.hasNext()) {
		ITerm var = (ITerm)it1.next();
		//CHECK whether each variable of OBJECT_TERM
		if (!toControl.contains(var)) {
			// The head and body are printed to standard output before the exception is thrown, on
			// both failure paths.
			System.out.println("ConceptAttributeMapping checkSafeness: "+c+" "+b);
			throw new MappingRewriterStructureException("PrimitiveConceptAttributeMapping checkSafeness exception: all the variables/constants appearing in the OBJECT_TERM  and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions");	
		}
	}
	//CHECK whether the variable of VALUE_TERM
	if (!toControl.contains(c.getValueTerm().getTerm())) {
		System.out.println("ConceptAttributeMapping checkSafeness: "+c+" "+b);
		throw new MappingRewriterStructureException("PrimitiveConceptAttributeMapping checkSafeness exception: all the variables/constants appearing in the OBJECT_TERM  and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions");		
	}
}

		public PrimitiveConceptAttributeMappingHead getHead() {
			return amh;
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
			PrimitiveConceptAttributeMapping om = (PrimitiveConceptAttributeMapping)o;
			// The head is compared before the body, and each must match by its own equals.
			if (!om.getHead().equals(amh)) {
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
			// Uses only the two fields that equals compares, so equal mappings hash alike.
			hash = hash * 37 + amh.hashCode();
			hash = hash * 41 + body.hashCode();
			return hash;
		}


		@Override
		public String toString() {
			StringBuilder out = new StringBuilder("");
			out.append(amh.toString());
			out.append(":-");
			out.append(body.toString());
			return out.toString();
		}


}
