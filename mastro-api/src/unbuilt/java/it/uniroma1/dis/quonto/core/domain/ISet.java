/*
 * Named sets redeclare equals, hashCode and toString and supply a conjunctive query for checking
 * emptiness.
 */
package it.uniroma1.dis.quonto.core.domain;

public interface ISet extends IIdCSet
{
    public String getName();
    
	public boolean equals(Object obj);
	public int hashCode();
	public String toString();
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery();
}
