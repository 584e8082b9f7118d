package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Set;

/**
 * The class <code>ReflexivityAssertion</code> represents a reflexivity assertion on a role. 
 * <br>
 * <br>
 * Given a reflexive role r, each assertion r(a,a) is inferred, 
 * where a can be substituted by each object within the knowledge base.
 *
 */
public class ReflexivityAssertion extends AbstractQuontoBaseDomain implements ITBoxAssertion
{
	/**
	 * The reflexive role.
	 */
	private AtomicRole reflexiveRole;
	/**
	 * No method of this class changes this field, so isAsserted here returns false.
	 */
	private boolean asserted = false;
	
	/**
	 * Constructor.
	 * @param ar an atomic role that must not be null.
	 * @param df  a domain factory.
	 */
	ReflexivityAssertion (AtomicRole ar, IDomainFactory df)
	{
		super (df);
		assert (ar != null);
		this.reflexiveRole = ar;
	}
	
	/**
	 * Return a textual description of the reflexivity assertion (method <code>toString</code>
	 * of the reflexive role is used).
	 */
	public String toString ()
	{
		return new StringBuilder("(reflexive role: ").append(reflexiveRole.toString())
			.append(" )").toString();
	}

	/**
	 * Two reflexive role assertions are the same if they have the same reflexive role.
	 * @return true if the two assertion are the same, false otherwise.
	 */
	public boolean equals (Object obj) 
	{
		if(obj==null)
			return false;
		// Compares the exact class rather than using instanceof, so an instance of a subclass
		// never equals a plain ReflexivityAssertion.
		if(getClass()!=obj.getClass())
			return false;
		
		return reflexiveRole.equals( ((ReflexivityAssertion)obj).reflexiveRole );
	}

	/**
	 * Return the atomic role reflexive
	 * @return role-name.
	 */
	public AtomicRole getReflexiveRole() {
		return reflexiveRole;
	}
	
	/**
	 * Return the hash code for this object.
	 */
	public int hashCode ()
	{
		return this.reflexiveRole.hashCode();
	}

	/**
	 * Always throws. Reflexivity counts for rewriting (see concursInQueryRewriting), but it must
	 * not be sent through this per-assertion path.
	 */
	@Override
	public Set<IConjunctiveQuery> applyToQuery(IConjunctiveQuery query) {
		throw new UnsupportedOperationException("The rewriting for reflexivity assertion is managed directly in singleIterationExpansion method in IConjunctiveQuery");
	}

	@Override
	public boolean concursInQueryRewriting() {
		return true;
	}

	/**
	 * Callers that check this first never reach getConsistencyCheckUcq, which always throws.
	 */
	@Override
	public boolean concursInConsistencyCheck() {
		return false;
	}

	@Override
	public IUnionOfConjunctiveQueries getConsistencyCheckUcq() throws ConstraintMalformedException {
		throw new QuontoPreconditionException("Not involved in consistency check!");
	}

	@Override
	public boolean isAsserted() {
		return asserted;
	}
	
	/**
	 * True only when the given set equals the reflexive role; any other set, including a concept,
	 * gives false.
	 */
	@Override
	public boolean hasMentionFor(IAtomicSet set) {
		if(this.reflexiveRole.equals(set))
			return true;
		else
			return false;
	}
}
