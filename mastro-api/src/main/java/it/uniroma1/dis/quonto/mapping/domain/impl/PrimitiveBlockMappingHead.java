/*
 * Represents the head of a primitive block mapping as a name plus a non-empty, ordered list of
 * primitive terms, both of which are required at construction. Equality and hashing use the name
 * and the list in order, and toString renders the head as name(t1,t2).
 * duplicateAddingSuffixToVariables rebuilds the head, replacing each object or value term with its
 * own suffixed copy.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PrimitiveBlockMappingHead implements Serializable {



	private String name;
	private List<IPrimitiveTerm> listTerm;

	public PrimitiveBlockMappingHead(String n, List<IPrimitiveTerm> l) throws MappingRewriterStructureException {
		if ((n == null)||(l == null)) {
			throw new MappingRewriterStructureException("BlockMappingHead constructor exception: a parameter must not be null");
		}
		if (l.size() ==0) {
			throw new MappingRewriterStructureException("BlockMappingHead constructor exception: the list of a BlockMappingHead cannot be empty");
		}

		name = n;
		// The list is stored as given, not copied.
		listTerm = l;
	}

	public List<IPrimitiveTerm> getListIPrimitiveTerm()
	{
		return listTerm;
	}


	/**
	 * Follows the List.get contract, throwing IndexOutOfBoundsException for an index outside 0 to
	 * size-1.
	 */
	public IPrimitiveTerm getIPrimitiveTermOfIndex(int i)
	{
		return listTerm.get(i);
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o){
		if (o == this)									//self-reference?
			return true;

		if (o == null)									//null?
			return false;

		if (getClass() != o.getClass())					// same class?
			return false;

		// same name?
		PrimitiveBlockMappingHead om = (PrimitiveBlockMappingHead)o;
		if (!om.getName().equals(name))
			return false;

		// same primitive term?
		if (!om.getListIPrimitiveTerm().equals(listTerm))
			return false;

		return true;
	}

	public int hashCode(){
		int hash = 7;
		hash = hash * 37 + name.hashCode();
		hash = hash * 41 + listTerm.hashCode();
		return hash;
	}

	public String toString(){
		
		StringBuilder out = new StringBuilder("");
		
		//Predicate
		out.append(getName());
		out.append("(");
		
		//Terms
		Iterator<IPrimitiveTerm> it1 = listTerm.iterator();
		while (it1.hasNext()){
			out.append(it1.next());
			if (it1.hasNext())
				out.append(",");
		}
		out.append(")");
		return out.toString();
	}
	

	/**
	 * Terms that are neither PrimitiveObjectTerm nor PrimitiveValueTerm are left out of the copy,
	 * and if none remain the constructor throws because the list is empty.
	 */
	public PrimitiveBlockMappingHead duplicateAddingSuffixToVariables(
			String suffix) throws MappingRewriterStructureException {
		List<IPrimitiveTerm> newListTerm = new LinkedList<IPrimitiveTerm>();
		
		//for all primitive terms, duplicate them
		for (int i=0; i < listTerm.size(); i++){
			IPrimitiveTerm act = listTerm.get(i);
  
			
			if (act instanceof PrimitiveObjectTerm)
				newListTerm.add(
						((PrimitiveObjectTerm)act).duplicateAddingSuffixToVariables(suffix));
			
			if (act instanceof PrimitiveValueTerm)
				newListTerm.add(
						((PrimitiveValueTerm)act).duplicateAddingSuffixToVariables(suffix));
		}
		
		//build the new primitive block mapping head
		return new PrimitiveBlockMappingHead(name,newListTerm);
	}


}
