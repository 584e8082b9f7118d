/*
 * Holds one mapping in two forms, R2RML triples maps and primitive views with ontology predicate
 * mappings, tied to a domain factory and a TBox. Additions in either form, or reading an RDF
 * graph, can fail with a conversion error. writeGraph produces the R2RML graph back from the
 * manager's content.
 */
package it.uniroma1.dis.mastro.api.r2rml;

import com.quavidor.unfold.model.MappingAssertion;

import eu.optique.r2rml.api.model.TriplesMap;
import eu.optique.r2rml.api.model.impl.InvalidR2RMLMappingException;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;

import java.util.Collection;

import org.apache.commons.rdf.api.Graph;

public interface R2RMLMappingManager {

    IDomainFactory getDomainFactory();
    ITBox getTBox();
    Collection<TriplesMap> getTriplesMaps();
    Collection<PrimitiveView> getPrimitiveViews();
    Collection<IOntologyPredicateMapping> getOntologyPredicateMappings();

    /**
     * Adding a triples map can fail conversion, while adding a primitive view declares no checked
     * exception.
     */
    void addTriplesMap(TriplesMap triplesMap) throws MappingConvertionException;
    void addTriplesMaps(Iterable<TriplesMap> triplesMaps) throws MappingConvertionException;
    void addPrimitiveView(PrimitiveView primitiveView);
    void addPrimitiveViews(Iterable<PrimitiveView> primitiveViews);
    void addOntologyPredicateMapping(IOntologyPredicateMapping ontologyPredicateMapping) throws MappingConvertionException;
    void addOntologyPredicateMappings(Iterable<IOntologyPredicateMapping> ontologyPredicateMappings) throws MappingConvertionException;
    /**
     * Takes a MappingAssertion instead of an ontology predicate mapping and may also fail
     * conversion.
     */
    void addOntologyPredicateComplexMapping(MappingAssertion mappingAssertion) throws MappingConvertionException;
    void addOntologyPredicateComplexMappings(Collection<MappingAssertion> mappingAssertions) throws MappingConvertionException;

    /**
     * Loads triples maps from an R2RML graph; invalid R2RML and conversion failures are reported
     * as separate exceptions.
     */
    void readGraph(Graph graph) throws InvalidR2RMLMappingException, MappingConvertionException;
    /**
     * Serializes the manager's current content as an R2RML RDF graph.
     */
    Graph writeGraph();
}
