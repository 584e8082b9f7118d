package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.MalformedDenialCException;

import java.util.HashSet;
import java.util.Set;

/**
 * Class to implement the DENY constraint of the quonto ontology definition language. It's used in the TBox
 * definition as a class inheriting from {@code ITBoxAssertion}
 *
 */
public class DenialConstraint extends AbstractQuontoBaseDomain implements ITBoxAssertion {


	/**
	 * Both constructors accept only a boolean union of conjunctive queries and reject any other
	 * with MalformedDenialCException.
	 */
	private IUnionOfConjunctiveQueries deny;
	/**
	 * This stays false unless the three-argument constructor sets it.
	 */
	private boolean asserted = false;
	
	/** Creates a DenialConstraint from a union of conjunctive queries
	 * @param ucq
	 * @param df
	 * @throws MalformedDenialCException
	 */
	DenialConstraint(IUnionOfConjunctiveQueries ucq, IDomainFactory df) throws MalformedDenialCException {
		super(df);
		if(ucq.isBoolean()) {
			deny = ucq;
		} else {
			throw new MalformedDenialCException("Error! Denial Constraints must be specified through boolean union of conjunctive queries");
		}
	}
	
	/**
	 * @param ucq
	 * @param df
	 * @param asserted
	 * @throws MalformedDenialCException
	 */
	DenialConstraint(IUnionOfConjunctiveQueries ucq, IDomainFactory df, boolean asserted) throws MalformedDenialCException {
		super(df);
		this.asserted = asserted;
		if (ucq.isBoolean()) {
			deny = ucq;
		} else {
			throw new MalformedDenialCException("Error! Denial Constraints must be specified through boolean union of conjunctive queries");
		}
	}
	
	@Override
	public String toString() {
		return "(deny " + deny.toString() + " )";
	}

	
	@Override
	public  boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Only the exact same class compares equal, and only deny is compared. Asserted and
		// non-asserted constraints over equal unions are therefore equal, which matches hashCode.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		return this.deny.equals(((DenialConstraint)obj).deny);
	}

	public IUnionOfConjunctiveQueries getConsistencyCheckUcq() {
		return deny;
	}


	@Override
	public int hashCode() {
		return deny.hashCode();
	}


	/**
	 * A denial constraint yields no new queries during rewriting and counts only for the
	 * consistency check.
	 */
	public Set<IConjunctiveQuery> applyToQuery(IConjunctiveQuery q) {
		return new HashSet<IConjunctiveQuery>();
	}

	public boolean concursInQueryRewriting() {
		return false;
	}

	public boolean concursInConsistencyCheck() {
		return true;
	}

	public boolean isAsserted() {
		return asserted;
	}
	
}
