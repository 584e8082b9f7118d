package functionalsyntax.impl;

import functionalsyntax.IAlphabet;
import functionalsyntax.IObjectPropertyDescription;

/**
 * A data type in TBox. ObjectPropertyURI class contains the URI of an object property.
 */
public class ObjectPropertyURI implements IObjectPropertyDescription, IAlphabet {

	/** The URI, as written. */
	String uri;

	/** Creates a ObjectPropertyURI from the given URI string. */
	public ObjectPropertyURI(String uri){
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
