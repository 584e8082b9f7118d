/*
 * Inclusion assertions expose their two sides, a negative flag and an int type code. They also
 * expose two rewriting steps, each turning one conjunctive query into a set of queries.
 */
package it.uniroma1.dis.quonto.core.domain;

import java.util.Set;

public interface IInclusionAssertion extends ITBoxAssertion
{
	public IIncluding  getIncluding();
	public IIncluded   getIncluded();
	public boolean     isNegativeInclusion();
	public int getType();
	public Set<IConjunctiveQuery> rewritingExistRdotCinclAss(IConjunctiveQuery query);
	public Set<IConjunctiveQuery> rewritingExistCAdotDatatypeinclAss(IConjunctiveQuery query);
}
