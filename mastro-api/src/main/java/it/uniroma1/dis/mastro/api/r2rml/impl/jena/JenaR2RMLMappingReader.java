/*
 * Loads an R2RML mapping from RDF text into a mapping manager. The stream read parses the input
 * into an in-memory Jena model in the chosen syntax. It then registers the model's namespace
 * prefixes with the prefix manager of the manager's domain factory, and passes the model, wrapped
 * as a Commons RDF graph, to the manager's readGraph. File and Path overloads open a stream and
 * delegate, and overloads without a base URI pass null. A reader built from an existing manager
 * fills that manager, so two reads feed both inputs into the same manager.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl.jena;

import com.google.common.base.Preconditions;

import eu.optique.r2rml.api.model.impl.InvalidR2RMLMappingException;

import it.uniroma1.dis.mastro.api.r2rml.MappingConvertionException;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingManager;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingReader;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLRDFFormat;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Path;

import org.apache.commons.rdf.jena.JenaRDF;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jena-based implementation for a R2RML mapping reader.
 */
public class JenaR2RMLMappingReader implements R2RMLMappingReader, Serializable {

	private static final long serialVersionUID = 6540407008376391640L;

	private final Logger logger = LoggerFactory.getLogger(getClass());

	protected JenaR2RMLMappingFactory factory;

	protected JenaR2RMLMappingManager manager;

	/**
	 * Creates a new manager through the factory rather than sharing one; the cast holds because
	 * the factory builds only JenaR2RMLMappingManager instances.
	 */
	JenaR2RMLMappingReader(JenaR2RMLMappingFactory factory, IDomainFactory df, ITBox tbox) {
		this(factory, (JenaR2RMLMappingManager)factory.createMappingManager(df, tbox));
	}

	JenaR2RMLMappingReader(JenaR2RMLMappingFactory factory, JenaR2RMLMappingManager manager) {
		// A null factory or manager fails here with IllegalArgumentException.
		Preconditions.checkArgument(factory != null);
		Preconditions.checkArgument(manager != null);

		this.factory = factory;
		this.manager = manager;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public R2RMLMappingManager getMappingManager() {
		return this.manager;
	}

	@Override
	public void read(InputStream in, R2RMLRDFFormat format) throws IOException, MappingConvertionException, InvalidR2RMLMappingException {
		this.read(in, format, null);
	}

	@Override
	public void read(InputStream in, R2RMLRDFFormat format, String baseURI) throws IOException, MappingConvertionException, InvalidR2RMLMappingException {
		Model model = ModelFactory.createDefaultModel();
		// A null format makes the switch throw NullPointerException before anything is parsed.
		switch(format) {
		case RDFXML: {
			model.read(in, baseURI, "RDF/XML");
			break;
		} 
		case TURTLE: {
			model.read(in, baseURI, "TURTLE");
			break;
		}
		case N3: {
			model.read(in, baseURI, "N3");
			break;
		}
		default: {
			// Any other format value is logged and parsed as Turtle.
			logger.warn("unknown RDF format {}, defaulting to TURTLE notation", format);
			model.read(in, baseURI, "TURTLE");
		}
		}
		// Each prefix is stored with a trailing colon, e.g. "ex" with its namespace is added as
		// "ex:"; the writer strips the colon again.
		PrefixManager prefixManager = manager.getDomainFactory().getPrefixManager();
		model.getNsPrefixMap().forEach((prefix, namespace) -> {
			try {
				prefixManager.addPrefix(namespace, prefix + ":");
			} 
			catch (PrefixManagerException ex) {
				// A rejected prefix is only logged, so reading continues with the remaining
				// prefixes and the graph.
				logger.warn("error adding prefix {}: {}", prefix, ex);
			}
		});
		manager.readGraph(new JenaRDF().asGraph(model));		
	}

	@Override
	public void read(File file, R2RMLRDFFormat format) throws IOException, MappingConvertionException, InvalidR2RMLMappingException {
		this.read(file, format, null);
	}

	@Override
	public void read(File file, R2RMLRDFFormat format, String baseURI) throws IOException, MappingConvertionException, InvalidR2RMLMappingException {
		// The stream is closed even when parsing or conversion throws.
		try (InputStream in = new FileInputStream(file)) {
			this.read(in, format, baseURI);
		}
	}

	@Override
	public void read(Path path, R2RMLRDFFormat format) throws IOException, MappingConvertionException, InvalidR2RMLMappingException {
		this.read(path, format, null);
	}

	@Override
	public void read(Path path, R2RMLRDFFormat format, String baseURI) throws IOException, MappingConvertionException, InvalidR2RMLMappingException {
		this.read(path.toFile(), format, baseURI);
	}
}
