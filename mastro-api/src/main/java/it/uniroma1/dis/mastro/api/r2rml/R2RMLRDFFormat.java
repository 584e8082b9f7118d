/*
 * Names three RDF syntaxes for R2RML documents and picks one from a file name's ending, falling
 * back to Turtle.
 */
package it.uniroma1.dis.mastro.api.r2rml;

import java.io.File;

public enum R2RMLRDFFormat {
	
	RDFXML,
	TURTLE,
	N3;

	public static R2RMLRDFFormat forFile(File file) {
		return forFileName(file.getName());
	}
	
	public static R2RMLRDFFormat forFileName(String filename) {
		
		if (filename != null && filename.endsWith("rdf"))
			return RDFXML;

		if (filename.endsWith("ttl"))
			return TURTLE;
		
		if (filename.endsWith("n3"))
			return N3;

		return R2RMLRDFFormat.TURTLE;
	}

}
