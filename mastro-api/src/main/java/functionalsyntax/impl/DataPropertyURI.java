package functionalsyntax.impl;

import functionalsyntax.IAlphabet;

/**
 * A data type in TBox. DataPropertyURI class contains the URI of a data property.
 */
public class DataPropertyURI implements IAlphabet {

	/** The URI, as written. */
	String uri;

	/** Creates a DataPropertyURI from the given URI string. */
	public DataPropertyURI(String uri){
		this.uri = uri;
	}

	/** Gets the URI string. */
	public String getURI(){
		return uri;
	}

	/**
	 * Returns the URI string.
	 * @return the URI string
	 */
	public String toString(){
		return uri;
	}
}
