/*
 * Declares a processor that computes the deductive closure of a TBox as a collection of inclusion
 * assertions, and separately exposes a set of ISet values and a set of reflexivity assertions.
 */
package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

public interface ITBoxDeductiveClosureProcessor extends Serializable {
    /**
     * Callers must handle three checked exceptions: unrecognized type, ontology alphabet and
     * inclusion assertion failures.
     */
    public abstract Collection<IInclusionAssertion> computeDeductiveClosure(ITBox p_TBox) throws UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException;
    public abstract Set<ISet>  getEmpties();
    public abstract Set<ReflexivityAssertion>  getReflexivityAssertions();
    public abstract void reset();
}
