/*
 * Builds mapping domain objects, and extends DomainFactory so the same factory also builds the
 * head atoms. Every method passes the factory itself into the object it creates. The concept, role
 * and attribute methods first build a unary or binary atom from the given predicate and the terms
 * of their term-mapping arguments. They then combine that atom with the SQL body, TBox and data
 * source manager. This means the ObjectMapping and ValueMapping arguments must be created first,
 * with getObjectMapping and getValueMapping.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;

import java.io.Serializable;

/**
 * Factory of the domain objects.  it has methods that allow the
 * instantiation of the mapping objects implementing the {@link IMapping}
 * interface and a method to instantiate a {@link ValueMapping}.
 * 
 */
public class MappingDomainFactory extends DomainFactory implements IMappingDomainFactory, Serializable
{
	
	/**
	 * Delegates entirely to the DomainFactory constructor.
	 */
	public MappingDomainFactory()
	{
		super();
	}
	
	/**
	 * The ObjectMapping constructor takes the variables before the functor, the reverse of this
	 * method's parameter order.
	 */
	public ObjectMapping getObjectMapping(ITerm x, String functor, String[] vars) throws TermMappingMalformedException {
		return new ObjectMapping(this, x, vars, functor);
	}

	public ValueMapping getValueMapping(ITerm x, String var, String type) throws TermMappingMalformedException, UnrecognizedTypeException{
		return new ValueMapping(this, x, var, type);
	}
	
	
	/**
	 * Differs from the other getGeneralGAVMapping only in that no id is passed.
	 */
	public IMapping getGeneralGAVMapping(IConjunctiveQueryBody head, ITermMapping [] termMappings, String body, ITBox tbox, AbstractDataSourceManager manager ) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		return new GeneralGAVMapping(this, head, termMappings, body,tbox,manager);
	}

	
	
	public IMapping getConceptMapping(String id, AtomicConcept concept, ObjectMapping om, 
									String body, ITBox tbox, AbstractDataSourceManager manager) throws MappingMalformedException {
		
		// The atom's argument is the object mapping's own term, so the atom and the term mapping
		// refer to the same ITerm.
		UnaryAtom atom = getUnaryAtom(concept, om.getTerm());
		return new ConceptMapping(this,id,atom,om,body,manager,tbox);
	}

	
	public IMapping getGeneralGAVMapping(String id, IConjunctiveQueryBody head, ITermMapping [] termMappings, String body, ITBox tbox,AbstractDataSourceManager manager) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		return new GeneralGAVMapping(this, id, head, termMappings, body,tbox,manager);
	}
	

	
	public IMapping getRoleMapping(String id,AtomicRole role, ObjectMapping dom, ObjectMapping ran, 
									String body, ITBox tbox, AbstractDataSourceManager manager) throws MappingMalformedException {
		
		// The domain term becomes the first argument of the role atom and the range term the
		// second.
		BinaryAtom atom = getBinaryAtom(role, dom.getTerm(), ran.getTerm());
		return new RoleMapping(this,id,atom,dom,ran,body,manager,tbox);
	}


	public IMapping getConceptAttributeMapping(String id,ConceptAttribute attribute, ObjectMapping dom, ValueMapping ran, String body, ITBox tbox, AbstractDataSourceManager manager) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		
		// Same as the role case, except the second argument comes from a ValueMapping rather than
		// an object mapping.
		BinaryAtom atom = getBinaryAtom(attribute, dom.getTerm(), ran.getTerm());
		return new ConceptAttributeMapping(this,id,atom,dom,ran,body, tbox, manager);
	}	
	
	
}
