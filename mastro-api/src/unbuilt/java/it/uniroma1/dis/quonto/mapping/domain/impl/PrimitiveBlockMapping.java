package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Iterator;
import java.util.List;

/**
 * A mapping from a PrimitiveBlockMappingHead to an IMappingBody, printed as head:-body.
 */
public class PrimitiveBlockMapping implements IOntologyPredicateMapping {

	private PrimitiveBlockMappingHead bmh;
	private IMappingBody body;

	
	public PrimitiveBlockMapping(PrimitiveBlockMappingHead c, IMappingBody b) throws MappingRewriterStructureException {
		if (c == null || b == null) {
			throw new MappingRewriterStructureException("PrimitiveBlockMapping constructor exception: a parameter must not be null");
		}
		bmh = c;
		body = b;
		// The fields are set before the check runs; if it throws, the constructor fails and the
		// caller gets no mapping.
		checkSafeness(c, b);
	}

	/**
	 * 
	 * @param c
	 * @param b
	 * @param check controls the safeness of the mapping
	 * @throws MappingRewriterStructureException
	 */
	public PrimitiveBlockMapping(PrimitiveBlockMappingHead c, IMappingBody b, boolean check) throws MappingRewriterStructureException {
		if (c == null || b == null) {
			throw new MappingRewriterStructureException("PrimitiveBlockMapping constructor exception: a parameter must not be null");
		}
		bmh = c;
		body = b;
		// With check false, head terms that are absent from the body are accepted.
		if (check) {
			checkSafeness(c, b);			
		}
	}
	
	/**
	 * applies safeness on a mapping:
	 * 1) all the variables/constants appearing in the definition of OBJECT_TERM  and VALUE_TERM 
	 * 	  must also appear in the definition of P_VIEW_HEAD and C_VIEW_HEAD
	 * @throws MappingRewriterStructureException;
	 */
	private void checkSafeness(
			PrimitiveBlockMappingHead c, IMappingBody b) throws MappingRewriterStructureException {
		// Membership uses List.contains, so each head term must equal some body term under its own
		// equals; position and repeats in the body do not matter.
		List<ITerm> toControl = b.getHeadTermList();

		//for all the ITerm in PrimitiveBlockMappingHead
		Iterator<IPrimitiveTerm> it0 = c.getListIPrimitiveTerm().iterator();		

		while (it0.hasNext()) {
			IPrimitiveTerm current = it0.next();
			//if it is an ObjectTerm then iter for all the term in the list
			if (current instanceof PrimitiveObjectTerm) {
				PrimitiveObjectTerm o =(PrimitiveObjectTerm)current;
				Iterator<ITerm> it1 = o.getTermList().iterator();
				while (it1.hasNext()) {
					ITerm var = it1.next();
					//CHECK whether each variable of OBJECT_TERM
					if (!toControl.contains(var)) {
						throw new MappingRewriterStructureException("PrimitiveBlockMapping checkSafeness exception: all the variables/constants appearing in the OBJECT_TERM  and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions");		
					}
				}
			//if is is a ValueTerm then check
			} else if (current instanceof PrimitiveValueTerm) {
				PrimitiveValueTerm v =(PrimitiveValueTerm)current;
				//CHECK whether the variable of VALUE_TERM
				if (!toControl.contains(v.getTerm())) {
					throw new MappingRewriterStructureException("PrimitiveBlockMapping checkSafeness exception: all the variables/constants appearing in the OBJECT_TERM  and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions");		
				}
			}
		}
	}


	public PrimitiveBlockMappingHead getHead() {
		return bmh;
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
		PrimitiveBlockMapping om = (PrimitiveBlockMapping)o;
		if (!om.getHead().equals(bmh)) {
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
		// Hashes the same two parts that equals compares, so equal mappings hash alike.
		hash = hash * 37 + bmh.hashCode();
		hash = hash * 41 + body.hashCode();
		return hash;
	}


	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append(bmh.toString());
		out.append(":-");
		out.append(body.toString());
		return out.toString();
	}

}
