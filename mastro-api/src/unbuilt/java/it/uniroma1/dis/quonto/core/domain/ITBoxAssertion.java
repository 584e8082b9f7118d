/*
 * TBox assertions report whether they take part in consistency checking and query rewriting. Each
 * one rewrites one query into a set, builds its own consistency check UCQ and carries an asserted
 * flag.
 */
package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;

import java.util.Set;

public interface ITBoxAssertion
{
    public  boolean concursInConsistencyCheck(); 
    public  boolean concursInQueryRewriting();
    public  Set<IConjunctiveQuery> applyToQuery(IConjunctiveQuery q);
    public IUnionOfConjunctiveQueries getConsistencyCheckUcq() throws ConstraintMalformedException;
    public boolean isAsserted();
}
