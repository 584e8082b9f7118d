package it.uniroma1.dis.mastro.api.r2rml.impl.jena;

import com.google.common.base.Preconditions;

import eu.optique.r2rml.api.model.impl.InvalidR2RMLMappingException;

import it.uniroma1.dis.mastro.api.r2rml.MappingConvertionException;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingFactory;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingManager;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingReader;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingWriter;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.io.Serializable;

import org.apache.commons.rdf.api.Graph;
import org.apache.commons.rdf.api.RDF;
import org.apache.commons.rdf.jena.JenaRDF;

/**
 * Jena-based implementation for a R2RML Mapping Factory.
 */
public class JenaR2RMLMappingFactory implements R2RMLMappingFactory, Serializable {
	
	private static final long serialVersionUID = 6389850103997797753L;
	/**
	 * Single shared instance; the private constructor leaves getFactory as the only way to obtain
	 * one.
	 */
	private static final JenaR2RMLMappingFactory INSTANCE = new JenaR2RMLMappingFactory();

	private JenaR2RMLMappingFactory() {}

	/**
	 * Returns the Jena-based implementation for a R2RML Mapping Factory.
	 * @return a factory
	 */
	public static R2RMLMappingFactory getFactory() { 
		return INSTANCE;
	}

	@Override
	public RDF createRDF() {
		// Each call returns a new JenaRDF rather than a shared one.
		return new JenaRDF();
	}


	/**
	 * Creates a new R2RML mapping manager with no mappings.
	 * 
	 * @return a new mapping manager
	 */
	@Override
	public R2RMLMappingManager createMappingManager(ITBox tbox) {
		// Falls back to the default DomainFactory, whose prefix manager is then the one readers
		// and writers on this manager use.
		return new JenaR2RMLMappingManager(this, DomainFactory.getFactory(), tbox);
	}

	@Override
	public R2RMLMappingManager createMappingManager(IDomainFactory df, ITBox tbox) {
		return new JenaR2RMLMappingManager(this, df, tbox);
	}

	@Override
	public R2RMLMappingManager createMappingManager(IDomainFactory df, ITBox tbox, Graph graph) throws InvalidR2RMLMappingException, MappingConvertionException {
		// The graph goes to the manager constructor, which may reject it with the declared
		// exceptions.
		return new JenaR2RMLMappingManager(this, graph, df, tbox);
	}

	/**
	 * Creates a mapping reader which uses a RDF/R2RML {@link Graph} 
	 * to perform mapping conversion to a Mastro objet-oriented form. 
	 * @return a mapping reader
	 */
	@Override
	public R2RMLMappingReader createMappingReader(ITBox tbox) {
		// Builds a fresh manager over the default DomainFactory; what the reader loads is
		// reachable through getMappingManager.
		return new JenaR2RMLMappingReader(this, DomainFactory.getFactory(), tbox);
	}

	@Override
	public R2RMLMappingReader createMappingReader(IDomainFactory df, ITBox tbox) {
		return new JenaR2RMLMappingReader(this, df, tbox);
	}

	@Override
	public R2RMLMappingReader createMappingReader(R2RMLMappingManager manager) {
		// Only managers made by this Jena factory are accepted; any other implementation, or null,
		// fails with IllegalArgumentException.
		Preconditions.checkArgument(manager instanceof JenaR2RMLMappingManager, 
				"Manager " + manager + " is not an instance of " + JenaR2RMLMappingManager.class.getName());
		return new JenaR2RMLMappingReader(this, (JenaR2RMLMappingManager)manager);
	}

	/**
	 * Creates a mapping writer which can write the OO-structured 
	 * 	mapping to an output stream.
	 * @return a mapping writer
	 */
	@Override
	public R2RMLMappingWriter createMappingWriter(ITBox tbox) {
		return new JenaR2RMLMappingWriter(this, DomainFactory.getFactory(), tbox);
	}

	
	@Override
	public R2RMLMappingWriter createMappingWriter(IDomainFactory df, ITBox tbox) {
		return new JenaR2RMLMappingWriter(this, df, tbox);
	}

	@Override
	public R2RMLMappingWriter createMappingWriter(R2RMLMappingManager manager) {
		// Same rule as for readers: a non-Jena or null manager is rejected before the cast.
		Preconditions.checkArgument(manager instanceof JenaR2RMLMappingManager, 
				"Manager " + manager + " is not an instance of " + JenaR2RMLMappingManager.class.getName());
		return new JenaR2RMLMappingWriter(this, (JenaR2RMLMappingManager)manager);
	}
}
