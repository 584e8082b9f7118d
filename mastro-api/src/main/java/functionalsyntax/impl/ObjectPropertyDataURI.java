package functionalsyntax.impl;

import functionalsyntax.IAlphabet;

/**
 * A data type in TBox. ObjectPropertyDataURI class contains the URI of an object property data (a role attribute).
 */
public class ObjectPropertyDataURI implements IAlphabet {

	/** The URI, as written. */
	String uri;

	/** Creates a ObjectPropertyDataURI from the given URI string. */
	public ObjectPropertyDataURI(String uri){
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
