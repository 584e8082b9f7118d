/*
 * Models a named attribute of concepts as an atomic binary set, identified by namespace plus local
 * name. It builds binary atoms over itself and recognises query atoms that use it. It also reports
 * which terms those atoms propagate and produces the query that checks whether the attribute holds
 * any pair.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.io.Serializable;

public class ConceptAttribute extends AbstractQuontoBaseDomain implements
		IConceptAttribute, IFunctionable, IIncluded, IAtomicBinarySet,
		Serializable {
	private String name;

	private String namespace;

	/**
	 * Rejects names that DomainFactory does not accept as local names, wrapping the
	 * OntologyAlphabetException in an unchecked exception; the namespace comes from the factory
	 * default.
	 */
	ConceptAttribute(IDomainFactory domainFactory, String concAttrName) {
		super(domainFactory);
		this.name = concAttrName;
		if (!DomainFactory.isLocalNameRestrictionAllowed(concAttrName)) {
			throw new RuntimeException(new OntologyAlphabetException(
					"Provided concept attribute name '" + concAttrName
							+ "' is not a local name"));
		}
		this.namespace = getDomainFactory().getDefaultNamespace();
	}

	/**
	 * Same local-name check as the other constructor, but with an explicit namespace.
	 */
	ConceptAttribute(DomainFactory domainFactory, String namespaceName,
			String concAttrName) {
		super(domainFactory);
		if (!DomainFactory.isLocalNameRestrictionAllowed(concAttrName)) {
			throw new RuntimeException(new OntologyAlphabetException(
					"Provided concept attribute name '" + concAttrName
							+ "' is not a local name"));
		}
		this.name = concAttrName;
		this.namespace = namespaceName;
	}

	/**
	 * Plain concatenation of namespace and local name. Equality and hashing rest on this full
	 * name, so equal local names in different namespaces are different attributes.
	 */
	public String getName() {
		return namespace + name;
	}

	public String getLocalName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * True only for a binary atom whose set is a concept attribute with the same full name.
	 */
	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
		if (!(atom instanceof BinaryAtom))
			return false;
		BinaryAtom binaryAtom = (BinaryAtom) atom;
		ISet atomSet = binaryAtom.getAtomicSet();
		if (!(atomSet instanceof ConceptAttribute))
			return false;
		return this.getName().equals(atomSet.getName());
	}

	public IAtom getAtom(ITerm firstTerm, ITerm secondTerm,
			IConjunctiveQueryBody body) {
		return getDomainFactory().getBinaryAtom(this, firstTerm, secondTerm);
	}

	/**
	 * Throws QuontoPreconditionException for non-binary atoms, as does getPropagatedSecondTerm.
	 */
	public ITerm getPropagatedFirstTerm(IAtom atom) {
		if (!(atom instanceof BinaryAtom))
			throw new QuontoPreconditionException(
					"The atom should be a binary atom.");
		BinaryAtom binaryAtom = (BinaryAtom) atom;
		return binaryAtom.getFirstTerm();
	}

	public ITerm getPropagatedSecondTerm(IAtom atom) {
		if (!(atom instanceof BinaryAtom))
			throw new QuontoPreconditionException(
					"The atom should be a binary atom.");
		BinaryAtom binaryAtom = (BinaryAtom) atom;
		return binaryAtom.getSecondTerm();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ConceptAttribute))
			return false;
		ConceptAttribute other = (ConceptAttribute) obj;
		if (!getName().equals(other.getName()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return 31 * getName().hashCode();
	}

	@Override
	public String toString() {
		return "ConceptAttribute(" + getName() + ")";
	}

	/**
	 * Builds q(X, Y) :- attribute(X, Y), which has answers only if the attribute holds some pair.
	 */
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable v1 = df.getVariable("X");
		Variable v2 = df.getVariable("Y");
		IAtom atom = getAtom(v1, v2, cq.getBody());
		cq.addHeadTerm(v1);
		cq.addHeadTerm(v2);
		cq.addConjunctedQueryAtom(atom);
		return cq;
	}

	/**
	 * Splits the full name into namespace and local name, then asks the factory for the matching
	 * attribute.
	 */
	public IAtomicSet changeAtomicSetName(String newAtomicSetName) {
		return getDomainFactory().getConceptAttribute(
				DomainFactory.extractNamespace(newAtomicSetName),
				DomainFactory.extractLocalName(newAtomicSetName));
	}
}
