/*
 * Serialises the mapping held by a manager back to RDF text. The stream write takes the manager's
 * graph as a Jena model, then binds the rr prefix and every prefix known to the prefix manager of
 * the domain factory. It then writes the model in the requested syntax. File and Path overloads
 * open a stream, close it afterwards and delegate; without a base URI an empty string is passed.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl.jena;

import com.google.common.base.Preconditions;

import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingManager;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingWriter;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLRDFFormat;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Path;

import org.apache.commons.rdf.jena.JenaGraph;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.shared.PrefixMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jena-based implementation for a R2RML mapping writer.
 */
public class JenaR2RMLMappingWriter implements R2RMLMappingWriter, Serializable {

	private static final long serialVersionUID = 5743451278007822897L;

	private final Logger logger = LoggerFactory.getLogger(getClass());

	protected JenaR2RMLMappingFactory factory;

	protected JenaR2RMLMappingManager manager;

	/**
	 * Uses a new manager from the factory rather than one shared with a reader.
	 */
	JenaR2RMLMappingWriter(JenaR2RMLMappingFactory factory, IDomainFactory df, ITBox tbox) {
		this(factory, (JenaR2RMLMappingManager)factory.createMappingManager(df, tbox));
	}

	JenaR2RMLMappingWriter(JenaR2RMLMappingFactory factory, JenaR2RMLMappingManager manager) {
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
	public void write(OutputStream out, R2RMLRDFFormat format) throws IOException {
		write(out, format, "");
	}

	@Override
	public void write(OutputStream out, R2RMLRDFFormat format, String baseURI) throws IOException {
		// The cast requires writeGraph to return a Jena-backed graph; any other graph type raises
		// ClassCastException.
		Model model = ((JenaGraph)manager.writeGraph()).asJenaModel();
		// Bound before the loop, so a prefix manager entry named "rr:" replaces this binding.
		model.setNsPrefix("rr", "http://www.w3.org/ns/r2rml#");
		PrefixManager prefixManager = manager.getDomainFactory().getPrefixManager();
		prefixManager.getPrefixes().forEach((prefix) -> {
			try {
				// Removing every colon turns "ex:" back into "ex", reversing the form the reader
				// stores.
				model.setNsPrefix(prefix.replace(":", ""), prefixManager.getNamespace(prefix));
			} catch (PrefixManagerException | PrefixMapping.IllegalPrefixException ex) {
				logger.warn("prefix {} has no associated namespace: {}", prefix, ex);
			}
		});		
		switch(format) {
		case RDFXML: {
			model.write(out, "RDF/XML", baseURI);
			break;
		} 
		case TURTLE: {
			model.write(out, "TURTLE", baseURI);
			break;
		}
		case N3: {
			model.write(out, "N3", baseURI);
			break;
		}
		// Any other format value is logged and written as Turtle.
		default: {
			logger.warn("unknown RDF format {}, defaulting to TURTLE notation", format);
			model.write(out, "TURTLE", baseURI);
		}
		}
	}

	@Override
	public void write(File file, R2RMLRDFFormat format) throws IOException {
		// Goes through the two-argument stream method, so the base URI is the empty string.
		try (OutputStream out = new FileOutputStream(file)) {
			write(out, format);
		}
	}

	@Override
	public void write(File file, R2RMLRDFFormat format, String baseURI) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			write(out, format, baseURI);
		}
	}

	@Override
	public void write(Path path, R2RMLRDFFormat format) throws IOException {
		write(path.toFile(), format);
	}

	@Override
	public void write(Path path, R2RMLRDFFormat format, String baseURI) throws IOException {
		write(path.toFile(), format, baseURI);		
	}
}
