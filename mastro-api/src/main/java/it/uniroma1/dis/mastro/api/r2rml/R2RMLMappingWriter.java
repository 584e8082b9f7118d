/*
 * Declares writing an R2RML mapping to a stream, file or path in a chosen RDF syntax, with or
 * without a base URI, and gives access to the R2RMLMappingManager the writer uses.
 */
package it.uniroma1.dis.mastro.api.r2rml;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;

public interface R2RMLMappingWriter {

	R2RMLMappingManager getMappingManager();

	void write(OutputStream os, R2RMLRDFFormat format) throws IOException;
	void write(OutputStream os, R2RMLRDFFormat format, String baseUri) throws IOException;

	void write(File mappingFile, R2RMLRDFFormat format) throws IOException;
	void write(File mappingFile, R2RMLRDFFormat format, String baseUri) throws IOException;

	void write(Path mappingFile, R2RMLRDFFormat format) throws IOException;
	void write(Path mappingFile, R2RMLRDFFormat format, String baseUri) throws IOException;
	
}
