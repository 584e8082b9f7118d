/*
 * Models a TBox assertion that an atomic role is reflexive, with identity, equality and hash based
 * only on that role. It joins query rewriting but not consistency checking. Its query-level
 * methods throw instead of producing queries, because the rewriting is handled elsewhere.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Set;

public class ReflexivityAssertion extends AbstractQuontoBaseDomain implements ITBoxAssertion
{
	private AtomicRole reflexiveRole; //predicate:  ref(R)
	
	private boolean asserted = false;
	
	ReflexivityAssertion(AtomicRole ar,IDomainFactory df)
	{
		super(df);
		
		// Checked only when assertions are enabled; otherwise a null role is accepted, and
		// toString, equals and hashCode would then throw NullPointerException.
		assert ar != null;
		
		this.reflexiveRole =ar;
	}
	
	public String toString()
	{
		return new StringBuilder("(reflexive role: ").append(reflexiveRole.toString()).append(" )").toString();
	}
	
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (this.getClass() != obj.getClass()) return false;
		
		// Two assertions are equal exactly when their roles are equal, which keeps this consistent
		// with hashCode below.
		return reflexiveRole.equals(((ReflexivityAssertion)obj).reflexiveRole);
	}

	/**
	 * The reflexive role.
	 * @return atomic role.
	 */
	public AtomicRole getReflexiveRole()
	{
		return reflexiveRole;
	}
	
	public int hashCode() {
		return reflexiveRole.hashCode();}

	public Set<IConjunctiveQuery> applyToQuery(IConjunctiveQuery query) {
		throw new UnsupportedOperationException("The rewriting for reflexivity assertion is managed directly in singleIterationExpansion method in IConjunctiveQuery");
		
	}

	/**
	 * Returning true here does not make applyToQuery usable; that method always throws, so callers
	 * have to handle this assertion separately.
	 */
	public boolean concursInQueryRewriting() {
		return true;
	}

	public boolean concursInConsistencyCheck() {
		return false;
	}

	/**
	 * Consistent with concursInConsistencyCheck returning false: asking for a check query always
	 * throws QuontoPreconditionException.
	 */
	public IUnionOfConjunctiveQueries getConsistencyCheckUcq() throws ConstraintMalformedException {

		throw new QuontoPreconditionException("Not involved in consistency check!");
		
	}

	@Override
	public boolean isAsserted() {
		return asserted;
	}


}
