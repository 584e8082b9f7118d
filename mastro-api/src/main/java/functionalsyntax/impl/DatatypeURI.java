package functionalsyntax.impl;

import java.net.URI;

/**
 * A data type in TBox.
 * DatatypeURI class contains the URI of a datatype, e.g. xsd:integer (scheme xsd, scheme-specific
 * part integer).
 */
public class DatatypeURI {

	/** The datatype URI. */
	URI uri;

	/** Creates a DatatypeURI; malformed text makes URI.create throw IllegalArgumentException. */
	public DatatypeURI(String uri){
		this.uri = URI.create(uri);
	}

	public URI getURI(){
		return uri;
	}

	/** Replaces the datatype URI, e.g. to rewrite its prefix. */
	public void setURI(String uri){
		this.uri = URI.create(uri);
	}

	/**
	 * Returns the datatype URI as a string.
	 * @return the datatype URI
	 */
	public String toString(){
		return uri.toString();
	}
}
