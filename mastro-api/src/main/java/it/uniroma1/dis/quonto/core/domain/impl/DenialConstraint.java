/*
 * Wraps a boolean union of conjunctive queries as a TBox assertion that is used only in
 * consistency checking. It adds no rewritten queries, reports that it plays no part in query
 * rewriting, and exposes the union through getConsistencyCheckUcq. Equality and hashing delegate
 * to the wrapped union. hasMentionFor scans every atom of every disjunct for a given atomic set.
 * The asserted flag is false unless the second constructor sets it.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.MalformedDenialCException;

import java.util.HashSet;
import java.util.Set;

public class DenialConstraint extends AbstractQuontoBaseDomain implements ITBoxAssertion{

	private IUnionOfConjunctiveQueries deny;
	
	private boolean asserted = false;

	DenialConstraint(IUnionOfConjunctiveQueries unionOfConjunctiveQueries, IDomainFactory domainFactory) throws MalformedDenialCException {
		super(domainFactory);
		// Only boolean unions are accepted; any other union is rejected with
		// MalformedDenialCException before it is stored.
		if(!unionOfConjunctiveQueries.isBoolean())
			throw new MalformedDenialCException("Error! Denial Constraints must be specified through boolean union of conjunctive queries");
		deny = unionOfConjunctiveQueries;
	}
	
	DenialConstraint(IUnionOfConjunctiveQueries unionOfConjunctiveQueries, IDomainFactory domainFactory, boolean asserted) throws MalformedDenialCException {
		super(domainFactory);
		this.asserted = asserted;
		if(!unionOfConjunctiveQueries.isBoolean())
			throw new MalformedDenialCException("Error! Denial Constraints must be specified through boolean union of conjunctive queries");
		deny = unionOfConjunctiveQueries;
	}
	
	/**
	 * @return an empty set: performs no query rewriting
	 */
	public Set<IConjunctiveQuery> applyToQuery(IConjunctiveQuery query) {
		return new HashSet<IConjunctiveQuery>();
	}
	
	/**
	 * Specifies whether TBox influences rewriting
	 * @return false: the Denial Constraint does not influence the query rewriting
	 */

	public boolean concursInQueryRewriting(){
		return false;
	}

	/**
	 * @return true by default.
	 */
	public boolean concursInConsistencyCheck(){
		return true;
	}

	public int hashCode() {
		return deny.hashCode();
	}

	public String toString(){
		return "(deny "+deny.toString()+" )";
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// The classes must match exactly, so an instance of a subclass never equals a plain
		// DenialConstraint even if both wrap the same union.
		if (getClass() != obj.getClass()) 
			return false;
		
		return deny.equals(((DenialConstraint)obj).deny);
	}
	
	public IUnionOfConjunctiveQueries getConsistencyCheckUcq(){
		return deny;
	}

	public boolean isAsserted() {
		return asserted;
	}
	
	public boolean hasMentionFor(IAtomicSet atomicSet) {
		// The method returns at the first atom whose atomic set equals the argument.
		for(IConjunctiveQuery q: deny.getConjunctiveQueries())
			for(IAtom atom: q.getConjunctedAtoms())
				try {
					IAtomicSet aSet = atom.getAtomicSet();
					if(aSet.equals(atomicSet))
						return true;
				} catch (Throwable t) {
					// Atoms that cannot give an atomic set, such as an EnnaryAtom, are skipped, so
					// a constraint built only from such atoms returns false.
					continue;
				}
		return false;
	}
	
}
