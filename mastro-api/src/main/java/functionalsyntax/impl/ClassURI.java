package functionalsyntax.impl;

import functionalsyntax.IAlphabet;
import functionalsyntax.IDescription;

/**
 * A data type in TBox. ClassURI class contains the URI of a class, a description as well as an alphabet element.
 */
public class ClassURI implements IDescription, IAlphabet {

	/** The URI, as written. */
	String uri;

	/** Creates a ClassURI from the given URI string. */
	public ClassURI(String uri){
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
