/*
 * Holds a list of conjunctive queries built up through addQuery and addQueries, together with a
 * head, a distinct flag and optimization settings. expand and canonicalExpansion both take an
 * IOntology, and only expand declares type and alphabet exceptions. Switches such as
 * useEmbeddedMinimization and setSemanticAttachment have matching boolean query methods.
 */
package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.core.optimizer.UCQManager;
import it.uniroma1.dis.quonto.core.optimizer.UCQOptimizer;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.List;

public interface IUnionOfConjunctiveQueries
{
    public void             addQuery        (IConjunctiveQuery q);
    public UCQManager getUnionOfConjunctiveQueriesManager();
    public UCQOptimizer getUnionOfConjunctiveQueriesOptimizer();
    
    /**
     * Returns a raw Collection, unlike the typed List from getConjunctiveQueries.
     */
    public Collection getHead();
    public List<IConjunctiveQuery> getConjunctiveQueries();
    public void             expand          (IOntology  ontology)	throws UnrecognizedTypeException, OntologyAlphabetException;
    public void				canonicalExpansion(IOntology ontology);
    public IUnionOfConjunctiveQueries duplicate();
    /**
     * Takes a raw Collection, unlike addQuery's typed argument, so element types are not checked
     * at compile time.
     */
    public void addQueries(Collection ucq);
    public void useEmbeddedMinimization();
    public boolean isBoolean();
    public boolean enabledEmbeddedMinimization();
    
	public void setSemanticAttachment(ITBox tbox);
	public boolean enabledSemanticAttachment();

	/**
	 * Returns a boolean yet may also throw type and alphabet exceptions against the given TBox.
	 */
	public boolean checkQueryAlphabet(ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException;
	public void setOptimizationContext(OptimizationContext optimizationContext);
	public void setDistinct(boolean normal);
	public boolean isDistinct();


}
