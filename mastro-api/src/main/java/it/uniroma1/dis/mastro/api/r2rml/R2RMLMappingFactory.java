/*
 * Factory for the R2RML components: an RDF implementation, mapping managers tied to a TBox, and
 * readers and writers. These can be built either from a TBox, with or without an explicit domain
 * factory, or from an existing manager.
 */
package it.uniroma1.dis.mastro.api.r2rml;

import eu.optique.r2rml.api.model.impl.InvalidR2RMLMappingException;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;

import org.apache.commons.rdf.api.Graph;
import org.apache.commons.rdf.api.RDF;

public interface R2RMLMappingFactory {

    RDF createRDF();

    R2RMLMappingManager createMappingManager(ITBox tbox);
    R2RMLMappingManager createMappingManager(IDomainFactory domainFactory, ITBox tbox);
    /**
     * Builds a manager already loaded from the graph; it fails when the graph is not valid R2RML
     * or a triples map cannot be converted.
     */
    R2RMLMappingManager createMappingManager(IDomainFactory domainFactory, ITBox tbox, Graph mapping) throws InvalidR2RMLMappingException, MappingConvertionException;

    R2RMLMappingReader createMappingReader(ITBox tbox);
    R2RMLMappingReader createMappingReader(IDomainFactory domainFactory, ITBox tbox);
    /**
     * Readers and writers built from a manager share that manager's domain factory and TBox.
     */
    R2RMLMappingReader createMappingReader(R2RMLMappingManager mappingManager);

    R2RMLMappingWriter createMappingWriter(ITBox tbox);
    R2RMLMappingWriter createMappingWriter(IDomainFactory domainFactory, ITBox tbox);
    R2RMLMappingWriter createMappingWriter(R2RMLMappingManager mappingManager);
}
