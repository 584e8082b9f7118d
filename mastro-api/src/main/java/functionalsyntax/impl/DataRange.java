package functionalsyntax.impl;

/**
 * A data type in TBox.
 * DataRange class contains the DatatypeURI that a data range names.
 */
public class DataRange {

	DatatypeURI datatypeURI;

	public DataRange(DatatypeURI datatypeURI){
		this.datatypeURI = datatypeURI;
	}

	public DatatypeURI getDataTypeURI(){
		return datatypeURI;
	}

	/**
	 * Prints exactly like its DatatypeURI.
	 */
	public String toString(){
		return datatypeURI.toString();
	}
}
