package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.core.optimizer.UCQManager;
import it.uniroma1.dis.quonto.core.optimizer.UCQOptimizer;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * This interface defines the publicly exposed methods of an object that is able to
 * manage a set of conjunctive queries to satisfy its precise user needs.
 *
 *
 */
public interface IUnionOfConjunctiveQueries extends Serializable {

    /**
     * Adds the given query to the UCQ, if it is not present.
     * @param cQ
     */
    void addQuery (IConjunctiveQuery cQ);


    UCQManager getUnionOfConjunctiveQueriesManager();

    UCQOptimizer getUnionOfConjunctiveQueriesOptimizer();

    /**
     * Raw Collection, so elements come back as Object and need a cast.
     */
    Collection getHead();

    /**
     * A List keeps query order, while addQuery adds only queries not already present.
     */
    List<IConjunctiveQuery> getConjunctiveQueries();

    /**
     * Expands this Union Of Conjunctive Queries w.r.t. the given ontology, i.e. the
     * T-Box aspect.
     */
    void expand(IOntology o) throws UnrecognizedTypeException, OntologyAlphabetException;

    /**
     * Declares no checked exception, unlike expand(IOntology), which can throw
     * UnrecognizedTypeException and OntologyAlphabetException.
     */
    void canonicalExpansion(IOntology o);

    /**
     * Gets a second reference for the given union of conjunctive queries
     * @return A physical duplicate of this object
     */
    IUnionOfConjunctiveQueries duplicate();

    /**
     * Adds the given Collection of conjuntive queries to the UCQ
     * @param cQ
     */
    void addQueries(Collection cQ);

    /**
     * Pairs with enabledEmbeddedMinimization(), which reports the setting; this contract has no
     * switch-off.
     */
    public void useEmbeddedMinimization();

    boolean isBoolean();

    public boolean enabledEmbeddedMinimization();

    /**
     * Pairs with enabledSemanticAttachment(), which reports the setting.
     */
    void setSemanticAttachment(ITBox TBox);

    public boolean enabledSemanticAttachment();

    /**
     * Checks the Query Alphabet.
     * @return
     * @throws UnrecognizedTypeException
     * @throws OntologyAlphabetException
     */
    boolean checkQueryAlphabet(ITBox TBox) throws UnrecognizedTypeException, OntologyAlphabetException;

    public void setOptimizationContext(OptimizationContext optimizationContext);

    void setDistinct(boolean distinct);

    boolean isDistinct();

    /**
     * Check hasLimit() before using getLimit(); a long limit allows values past Integer.MAX_VALUE.
     */
    boolean hasLimit();

	long getLimit();
	
	void setLimit(long limit);

}
