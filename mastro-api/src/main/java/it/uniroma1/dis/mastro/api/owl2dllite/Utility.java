package it.uniroma1.dis.mastro.api.owl2dllite;

import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLNamedObject;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;

/**
 * Static helpers for turning OWL API names and property expressions into plain names and roles.
 */
public class Utility {
	
	/**
	 * the prefix (up to the first '#') of the object's IRI is stripped
	 * @param in the named object
	 * @return the IRI fragment following the first '#', or the whole IRI if absent
	 */
	public static String getOWLObjectName(OWLNamedObject in){

		String name  = in.getIRI().toString();
		// indexOf gives -1 when there is no '#', so substring(0) keeps the whole IRI. Example:
		// "ns#Person" gives "Person", "Person" stays "Person", and "a#b#c" gives "b#c".
		name = name.substring(name.indexOf("#")+1);
		
		return name;
	}
	
	/**
	 * Takes as input a set of OWLObjectProperty
	 * @return the union between the input and the set of their
	 * inverses
	 */
	public static Set<OWLObjectPropertyExpression> addInverses
		(Set<OWLObjectProperty> set, OWLDataFactory factory){
		
		HashSet<OWLObjectPropertyExpression> ret = new HashSet<OWLObjectPropertyExpression>();
		
		// For n distinct properties the result has 2n members. Order does not matter, since the
		// result is a HashSet.
		for(OWLObjectProperty p : set)
			ret.add(factory.getOWLObjectInverseOf(p));
		
		ret.addAll(set);
		return ret;
	}
	
	public static OWLObjectProperty 
		getObjectPropertyFromOPExpression(OWLObjectPropertyExpression in){
		// The recursion unwraps nested inverses down to the named property. Any other expression
		// type gives null.
		if(in instanceof OWLObjectInverseOf)
			return getObjectPropertyFromOPExpression
					(((OWLObjectInverseOf) in).getInverse());
		
		if(in instanceof OWLObjectProperty)
			return (OWLObjectProperty) in;
		
		return null;
	}
	
	
	/**
	 * Cast method from Role to AtomicRole
	 * @param in (non atomic or not) Role
	 * @return an AtomicRole having the same Name.
	 */
	public static AtomicRole getRoleFromGeneralRole(
			IRole in, DomainFactory df){
		
		// Only the name is kept, so an inverse role maps to its atomic role and the direction is
		// lost.
		String name = in.getName();
		return df.getAtomicRole(name);
	}
	
}
