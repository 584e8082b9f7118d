package functionalsyntax.impl;

import functionalsyntax.IEntity;

/**
 * A data type in Abox. IndividualURI class contains the URI of an individual.
 */
public class IndividualURI implements IEntity {

	/** The URI, as written. */
	String uri;

	/** Creates a IndividualURI from the given URI string. */
	public IndividualURI(String uri){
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
