package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;

import java.io.Serializable;
import java.util.Set;

/**
 * Contract for one T-Box assertion. The two concurs flags decide whether it feeds consistency
 * checking, query rewriting, or both. It is Serializable like ITBox, which accepts these in
 * addAssertion.
 */
public interface ITBoxAssertion extends Serializable {

    /**
     * States whether this T-Box assertion, or at least its fragment, has to take
     * part in consistency checking of Q<sub>ONT</sub>
     */
    boolean concursInConsistencyCheck();

    /**
     * States whether this T-Box assertion, or at least its fragment, has to take
     * part in query rewriting for Q<sub>ONT</sub>
     */
    boolean concursInQueryRewriting();

    /**
     * Applies this assertion to a query. This means that only the part relevant to queries
     * if kept in the result.
     *
     * For example, if the query is <q(x) <- sale(x,y,z), obj(y) quest(z) and the assertion is
     * Sale \sqsubseteq SSale, the reduction is <q(x) <- sale(x,y,z), obj(y)>
     *
     * Note: this is the way that is used to filter only the part of the TBox that is really
     * relevant for the query!
     *
     * @param query
     * @return The set of applicable conjunctive queries resulted from this application
     */
    public Set<IConjunctiveQuery> applyToQuery(IConjunctiveQuery query);

    /**
     * Per-assertion consistency UCQ; it declares ConstraintMalformedException, as
     * ITBox.getConsistencyCheckUcq() does.
     */
    public IUnionOfConjunctiveQueries getConsistencyCheckUcq() throws ConstraintMalformedException;

    /**
     * TODO: reimplementare nel Qard
     *
     * @return
     */
    boolean isAsserted();

    /**
     * Checks whether this assertion has any mentions at all for the
     * specified Predicate.
     */
    public boolean hasMentionFor(IAtomicSet atomicSet);
}
