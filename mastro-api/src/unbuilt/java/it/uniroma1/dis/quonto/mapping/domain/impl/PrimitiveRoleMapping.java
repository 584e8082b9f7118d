/*
 * Pairs a role mapping head, which carries two object terms, with a mapping body. It rejects pairs
 * whose head uses a term that the body's head term list lacks. Both constructors refuse null
 * parts. The two-argument constructor always runs the safeness check; the three-argument one runs
 * it only when asked. equals, hashCode and toString are all built from head and body, so two
 * mappings are equal exactly when both parts are equal.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Iterator;
import java.util.List;

public class PrimitiveRoleMapping implements IOntologyPredicateMapping {
	private PrimitiveRoleMappingHead rmh;
	private IMappingBody body;

	public PrimitiveRoleMapping(PrimitiveRoleMappingHead head, IMappingBody body) throws MappingRewriterStructureException {
		if (head == null || body == null)
			throw new MappingRewriterStructureException(
					"PrimitiveRoleMapping constructor exception: a parameter must not be null");
		this.rmh = head;
		this.body = body;
		checkSafeness(head, body);
	}
	
	/**
	 * Passing check as false skips checkSafeness, so the head may then reference terms the body
	 * does not expose.
	 */
	public PrimitiveRoleMapping(PrimitiveRoleMappingHead head, IMappingBody body, boolean check) throws MappingRewriterStructureException {
		if (head == null || body == null)
			throw new MappingRewriterStructureException(
					"PrimitiveRoleMapping constructor exception: a parameter must not be null");
		this.rmh = head;
		this.body = body;
		
		if (check)
			checkSafeness(head, body);
	}
	
	/**
	 * Scans the term list of the first object term, then the second, and throws on the first term
	 * absent from the body's head term list. Membership uses List.contains, so it rests on
	 * ITerm.equals. Example: first object term over x and y with body head terms (x, y, z) passes;
	 * first over x and w fails on w.
	 */
	private void checkSafeness(PrimitiveRoleMappingHead head, IMappingBody body) throws MappingRewriterStructureException{
		
		// check if every variable/constant in the OBJECT_TERM definition occurs also in the P_VIEW_HEAD definition
		Iterator<ITerm> s = head.getFirstObjectTerm().getTermList().iterator();
		List<ITerm> toControl = body.getHeadTermList();
		while(s.hasNext()){
			ITerm t = s.next();
			if(toControl.contains(t))
				continue;
			else{
				// The offending head and body are printed to standard output before the exception
				// is raised.
				System.out.println("RoleMapping checkSafeness: "+head+" "+body);
				throw new MappingRewriterStructureException(
				"PrimitiveRoleMapping checkSafeness exception: all the variables/constants appearing in the OBJECT_TERM "
				+ " and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions");
			}
		}
		s = head.getSecondObjectTerm().getTermList().iterator();
		while(s.hasNext()){
			ITerm t = s.next();
			if(toControl.contains(t))
				continue;
			else{
				System.out.println("RoleMapping checkSafeness: "+head+" "+body);
				throw new MappingRewriterStructureException(
				"PrimitiveRoleMapping checkSafeness exception: all the variables/constants appearing in the OBJECT_TERM "
				+ " and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions");
			}
		}
	}
	
	

	public PrimitiveRoleMappingHead getHead() {
		return rmh;
	}

	public IMappingBody getBody(){
		return body;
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

		PrimitiveRoleMapping castObj = (PrimitiveRoleMapping) obj;
		if (!castObj.getHead().equals(this.rmh)) {
			return false;
		}
		if (!castObj.getBody().equals(this.body))
			return false;

		return true;
	}
	
	/**
	 * Seeds with 7, then folds in the head hash times 37 and the body hash times 41. It agrees
	 * with equals because both use exactly head and body.
	 */
	public int hashCode() {
		int hash = 7;
		hash = hash * 37 + rmh.hashCode();
		hash = hash * 41 + body.hashCode();
		return hash;
	}

	/**
	 * Renders as head, then ":-", then body, so the head's "name(first,second)" form comes first.
	 */
	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append(rmh.toString());
		out.append(":-");
		out.append(body.toString());
		return out.toString();
	}

}
