/*
 * Creates mapping domain objects, reusing DomainFactory for atoms. Each method passes this factory
 * to the object it builds, so everything made here shares one factory. The concept, role and
 * attribute methods first build the head atom from the ontology predicate and the terms of the
 * given term mappings. They then wrap that atom with those mappings, the SQL body string, the TBox
 * and the data source manager.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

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
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

public class MappingDomainFactory extends DomainFactory implements IMappingDomainFactory 
{
	public MappingDomainFactory() {
		super();
	}


	@Override
	public ObjectMapping getObjectMapping(ITerm x, String functor, String[] vars) throws TermMappingMalformedException {
		// Passes itself as the factory, so the mapping does not create its own
		// MappingDomainFactory as the three-argument ObjectMapping constructor would.
		return new ObjectMapping(this, x, vars, functor);
	}

	@Override
	public ValueMapping getValueMapping(ITerm x, String var, String type) throws TermMappingMalformedException, UnrecognizedTypeException {
		return new ValueMapping(this, x, var, type);
	}

	@Override
	public IMapping getGeneralGAVMapping(IConjunctiveQueryBody head, ITermMapping[] termMappings, String body,ITBox tbox, AbstractDataSourceManager manager) throws MappingMalformedException,
	UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		// Builds a general GAV mapping without an identifier; the overload below takes one.
		return new GeneralGAVMapping(this, head, termMappings, body, tbox, manager);
	}
	@Override
	public IMapping getConceptMapping(String id, AtomicConcept concept, ObjectMapping om, String body,ITBox tbox, AbstractDataSourceManager manager) throws MappingMalformedException {
		// The unary atom applies the concept to the object mapping's term, so concept C and term x
		// give the head C(x).
		UnaryAtom atom = getUnaryAtom(concept, om.getTerm());
		return new ConceptMapping(this, id, atom, om, body, manager, tbox);
	}

	@Override
	public IMapping getGeneralGAVMapping(String id, IConjunctiveQueryBody head, ITermMapping[] termMappings, String body, ITBox tbox, AbstractDataSourceManager manager) throws MappingMalformedException,
	UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		return new GeneralGAVMapping(this, id, head, termMappings, body, tbox, manager);
	}

	@Override
	public IMapping getRoleMapping(String id, AtomicRole role, ObjectMapping dom, ObjectMapping ran, String body,ITBox tbox, AbstractDataSourceManager manager) throws MappingMalformedException {
		// The domain term comes first and the range term second, so role R gives the head R(dom,
		// ran).
		BinaryAtom atom = getBinaryAtom(role, dom.getTerm(), ran.getTerm());
		return new RoleMapping(this, id, atom, dom, ran, body, manager, tbox);
	}

	@Override
	public IMapping getConceptAttributeMapping(String id, ConceptAttribute attribute, ObjectMapping dom, ValueMapping ran, String body,ITBox tbox, AbstractDataSourceManager manager) throws MappingMalformedException,
	UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		// The second argument is the value mapping's term, so attribute A over object term x and
		// value term v gives the head A(x, v).
		BinaryAtom atom = getBinaryAtom(attribute, dom.getTerm(), ran.getTerm());
		return new ConceptAttributeMapping(this, id, atom, dom, ran, body, tbox, manager);
	}
}
