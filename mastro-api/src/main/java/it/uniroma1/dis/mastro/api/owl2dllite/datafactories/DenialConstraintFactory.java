/*
 * Builds the irreflexivity denial constraint for an object property as a union holding one
 * conjunctive query over a single atom whose two arguments are the same variable.
 */
package it.uniroma1.dis.mastro.api.owl2dllite.datafactories;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.MalformedDenialCException;

import org.semanticweb.owlapi.model.OWLObjectProperty;

public class DenialConstraintFactory {
	
	/**
	 * The atom P(X, X) matches any individual related to itself by the property; if the factory
	 * rejects the constraint, null is returned.
	 */
	public static DenialConstraint getRoleIrreflexiviti(OWLObjectProperty oP, DomainFactory df)
	{
		IUnionOfConjunctiveQueries UCQ=df.getNewUnionOfConjunctiveQueries();
		IConjunctiveQuery CQ=df.getConjunctiveQuery();
		ITerm X=df.getVariable("X");
		CQ.addConjunctedQueryAtom(df.getBinaryAtom(DLAxiomsFactory.getAtomicRoleFromObjectPropertyExpression(oP, df), X, X));
		UCQ.addQuery(CQ);
		
		try
		{
			return df.getNewDenialConstraint(UCQ);
		}
		catch(MalformedDenialCException e)
		{
			return null;
		}
				
	}

}
