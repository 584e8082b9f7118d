/*
 * Binds a primitive block mapping head to a mapping body and requires each term used by the head's
 * object and value terms to appear in the body's head term list. The check runs in the
 * two-argument constructor, in the three-argument one when asked, and whenever the body is
 * replaced. equals and hashCode combine head and body, and toString joins them as head:-body.
 * Suffixing variables duplicates both parts and builds a checked copy.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Iterator;
import java.util.List;

public class PrimitiveBlockMapping extends AbstractOntologyPredicateMapping implements IOntologyPredicateMapping {


	private PrimitiveBlockMappingHead bmh;
	private IMappingBody body;
	/**
	 * Free text set after construction; it is not part of equality or hashing, and
	 * duplicateAddingSuffixToVariables does not copy it.
	 */
	private String description;

	
	
	public void setDescription(String description) {
		this.description = description;
	}

	
	public String getDescription() {
		return description;
	}
	
	public PrimitiveBlockMapping(PrimitiveBlockMappingHead c, IMappingBody b) throws MappingRewriterStructureException{
		
		if ((c == null)||(b == null)) {
			throw new MappingRewriterStructureException("PrimitiveBlockMapping constructor exception: a parameter must not be null");
		}
		bmh = c;
		body=b;
		
		// check mapping safeness
		checkSafeness(c,b);

	}

	/**
	 * With check false no safeness test runs, so a body that lacks head variables is accepted.
	 */
	public PrimitiveBlockMapping(PrimitiveBlockMappingHead c, IMappingBody b,
			boolean check) throws MappingRewriterStructureException {

		if ((c == null)||(b == null)) {
			throw new MappingRewriterStructureException("PrimitiveBlockMapping constructor exception: a parameter must not be null");
		}
		bmh = c;
		body=b;
		
		// check mapping safeness
		if(check)
			checkSafeness(c,b);
	}

	/**
	 * Membership uses List.contains, so the check depends on ITerm equality. Example: an object
	 * term over x and y, with a body term list holding only x, throws naming y. Head entries that
	 * are neither object nor value terms are not checked.
	 */
	private void checkSafeness(PrimitiveBlockMappingHead c, IMappingBody b) throws MappingRewriterStructureException {
		
		List<ITerm> toControl = b.getHeadTermList();
		
		ITerm var;
		Iterator<IPrimitiveTerm> it0 = c.getListIPrimitiveTerm().iterator();
		while (it0.hasNext()){
			IPrimitiveTerm current = it0.next();
			if (current instanceof PrimitiveObjectTerm){
				PrimitiveObjectTerm o = (PrimitiveObjectTerm)current;
				Iterator<ITerm> it1 = o.getTermList().iterator();
				while (it1.hasNext()){
					var = it1.next();
					if (!toControl.contains(var))
						throw new MappingRewriterStructureException("PrimitiveBlockMapping checkSafeness exception in object term for mapping head " + c +
								" in mapping body " + b + ": missing variable " + var + ". " +
								"All the variables/constants appearing in the OBJECT_TERM " +
								" and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions");	
				}
			}
			if (current instanceof PrimitiveValueTerm){
				PrimitiveValueTerm v = (PrimitiveValueTerm)current;
				if (!toControl.contains(v.getTerm()))
					throw new MappingRewriterStructureException("PrimitiveBlockMapping checkSafeness exception in value term for mapping head " + c +
							" in mapping body " + b + ": missing variable " + current + ". " +
							"All the variables/constants appearing in the OBJECT_TERM " +
							" and VALUE_TERM definition must also appear in the P_VIEW_HEAD and C_VIEW_HEAD definitions");	
			}
		}
	}

	public PrimitiveBlockMappingHead getHead(){
		return bmh;
	}

	public IMappingBody getBody(){
		return body;
	}

	public boolean equals(Object o){
		if (o == this)									//self-reference?
			return true;

		if (o == null)									//null?
			return false;

		if (getClass() != o.getClass())					// same class?
			return false;

		// same mapping head and mapping body?
		PrimitiveBlockMapping om = (PrimitiveBlockMapping)o;
		if (!om.getHead().equals(bmh))
			return false;
		if (!om.getBody().equals(body))
			return false;
		
		return true;
	}

	public int hashCode(){
		int hash = 7;
		hash = hash * 37 + bmh.hashCode();
		hash = hash * 41 + body.hashCode();
		return hash;
	}

	public String toString(){
		StringBuilder out = new StringBuilder("");
		out.append(bmh.toString());
		out.append(":-");
		out.append(body.toString());
		return out.toString();
	}

	@Override
	public void setMappingBody(IMappingBody head) throws MappingRewriterStructureException {
		body = head;
		
		// check mapping safeness
		checkSafeness(bmh,body);
	}


	@Override
	public IAtomicSet getSet() {
		throw new UnsupportedOperationException("PrimitiveBlockMapping does not have an atomic set");
	}


	@Override
	public IOntologyPredicateMapping duplicateAddingSuffixToVariables(String suffix) throws MappingRewriterStructureException {
		// The two-argument constructor re-runs the safeness check on the suffixed copy, which
		// passes only if the head and the body rename matching variables to matching names.
		return new PrimitiveBlockMapping(bmh.duplicateAddingSuffixToVariables(suffix), body.duplicateAddingSuffixToVariables(suffix));
	}


}
