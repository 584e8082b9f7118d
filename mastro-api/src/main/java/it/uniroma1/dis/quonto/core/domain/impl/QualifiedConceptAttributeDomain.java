/*
 * A concept built from a concept attribute restricted to values of one atomic value set. Its query
 * atoms and emptiness query both join the attribute atom with a value-set atom on the attribute's
 * value. Propagation, applicability and removal of the qualification are delegated to the plain
 * concept attribute domain the factory returns for the same attribute. Equality and hashing depend
 * only on the attribute and the value set.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.HashSet;
import java.util.Set;

public class QualifiedConceptAttributeDomain extends BasicConcept {

	private ConceptAttribute concAttribute;
	private AtomicValueSet predefinedType;

	QualifiedConceptAttributeDomain(IDomainFactory domainFactory, ConceptAttribute concAttr, AtomicValueSet predefinedType) {
		super(domainFactory);
		this.concAttribute = concAttr;
		this.predefinedType = predefinedType;
	}

	@Override
	public Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body) {
		IDomainFactory df = getDomainFactory();
		// The value variable's name is derived from attribute, value set and term, e.g. attribute
		// "a", value set "T", term "x" give "a_T_x". Repeated calls for the same term reuse one
		// name, and different terms get different names.
		Variable localUnboundVariable = df.getVariable(concAttribute.getName()+ "_" + getQualifyingDataType().getName() + "_" + term.getName());
		IAtom atomConceptAttribute = concAttribute.getAtom(term, localUnboundVariable, null);
		IAtom atomAtomicValueSet = predefinedType.getAtom(localUnboundVariable, null);

		Set<IAtom> toReturn = new HashSet<IAtom>();
		toReturn.add(atomConceptAttribute);
		toReturn.add(atomAtomicValueSet);
		return toReturn;
	}

	@Override
	public ITerm getPropagatedTerm(IAtom atom) {
		return getAloneImpliedConceptAttributeDomain().getPropagatedTerm(atom);
	}

	@Override
	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
		return getAloneImpliedConceptAttributeDomain().isAppliable(atom, query);
	}

	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		IDomainFactory df = getDomainFactory();
		// Query with head X returning instances that have the attribute with some value Y lying in
		// the value set.
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable x = df.getVariable("X");
		Variable y = df.getVariable("Y");
		IAtom atomBasicRole = concAttribute.getAtom(x, y, null);
		IAtom atomAtomicValueSet = predefinedType.getAtom(y, null);
		cq.addHeadTerm(x);
		cq.addConjunctedQueryAtom(atomBasicRole);
		cq.addConjunctedQueryAtom(atomAtomicValueSet);
		return cq;
	}

	@Override
	public String getName() {
		return getQualifiedConceptAttribute() + "." + getQualifyingDataType();
	}

	public ConceptAttribute getQualifiedConceptAttribute() {
		return concAttribute;
	}

	public AtomicValueSet getQualifyingDataType() {
		return predefinedType;
	}

	public ConceptAttributeDomain deleteQualification() {
		return getAloneImpliedConceptAttributeDomain();
	}

	public ConceptAttributeDomain getAloneImpliedConceptAttributeDomain() {
		return getDomainFactory().getConceptAttributeDomain(concAttribute);
	}


	@Override
	public String toString() {
		return getAloneImpliedConceptAttributeDomain().toString() + "." + getQualifyingDataType().toString();
	}

	@Override
	public int hashCode() {
		// The plain sum is consistent with equals, which compares the same two fields.
		return this.concAttribute.hashCode() + this.predefinedType.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof QualifiedConceptAttributeDomain)) {
			return false;
		}
		QualifiedConceptAttributeDomain other = (QualifiedConceptAttributeDomain) obj;
		if (!concAttribute.equals(other.concAttribute) || !predefinedType.equals(other.predefinedType)) {
			return false;
		}
		return true;
	}

}
