/*
 * Declares reading an R2RML mapping from a stream, file or path in one of the R2RMLRDFFormat
 * syntaxes, each form also offered with a base URI for resolving relative IRIs. It also gives
 * access to the R2RMLMappingManager in use. Reads can fail with I/O, invalid-mapping or conversion
 * errors.
 */
package it.uniroma1.dis.mastro.api.r2rml;

import eu.optique.r2rml.api.model.impl.InvalidR2RMLMappingException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

public interface R2RMLMappingReader {

	R2RMLMappingManager getMappingManager();

	void read(InputStream is, R2RMLRDFFormat format) throws IOException, InvalidR2RMLMappingException, MappingConvertionException ;
	void read(InputStream is, R2RMLRDFFormat format, String baseUri) throws IOException, InvalidR2RMLMappingException, MappingConvertionException ;

	void read(File mappingFile, R2RMLRDFFormat format) throws IOException, InvalidR2RMLMappingException, MappingConvertionException;
	void read(File mappingFile, R2RMLRDFFormat format, String baseUri) throws IOException, InvalidR2RMLMappingException, MappingConvertionException;

	void read(Path mappingFile, R2RMLRDFFormat format) throws IOException, InvalidR2RMLMappingException, MappingConvertionException;
	void read(Path mappingFile, R2RMLRDFFormat format, String baseUri) throws IOException, InvalidR2RMLMappingException, MappingConvertionException;

}
