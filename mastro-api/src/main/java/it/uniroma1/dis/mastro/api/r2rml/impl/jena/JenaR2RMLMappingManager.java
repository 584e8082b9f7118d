/*
 * Binds the generic mapping manager adapter to Jena. Each constructor hands the superclass the
 * creating factory, a fresh JenaRDF instance and the singleton Jena binding manager from the
 * Optique R2RML library. Constructors are package-private, so instances come from
 * JenaR2RMLMappingFactory, whose reader and writer methods cast managers back to this type.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl.jena;

import eu.optique.r2rml.api.model.impl.InvalidR2RMLMappingException;

import it.uniroma1.dis.mastro.api.r2rml.MappingConvertionException;
import it.uniroma1.dis.mastro.api.r2rml.impl.R2RMLMappingManagerAdapter;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;

import org.apache.commons.rdf.api.Graph;
import org.apache.commons.rdf.jena.JenaRDF;

/**
 * Jena-based implementation for a R2RML Mapping Manager.
 */
public class JenaR2RMLMappingManager extends R2RMLMappingManagerAdapter {

	private static final long serialVersionUID = 7147216748002150866L;

	JenaR2RMLMappingManager(JenaR2RMLMappingFactory factory, IDomainFactory df, ITBox tbox) {
		super(factory,new JenaRDF(), 
				eu.optique.r2rml.api.binding.jena.JenaR2RMLMappingManager.getInstance(), 
				df, tbox);				
	}

	/**
	 * Also passes an existing graph on to the superclass, and lets its declared mapping exceptions
	 * propagate to the caller.
	 */
	JenaR2RMLMappingManager(JenaR2RMLMappingFactory factory, Graph graph, IDomainFactory df, ITBox tbox) 
			throws InvalidR2RMLMappingException, MappingConvertionException {
		super(factory, new JenaRDF(), 
				eu.optique.r2rml.api.binding.jena.JenaR2RMLMappingManager.getInstance(), 
				graph, df, tbox);
	}
}
