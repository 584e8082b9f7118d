package functionalsyntax.impl;

/**
 * A data type in TBox.
 * DataPropertyExpression class contains a DataPropertyURI.
 */
public class DataPropertyExpression {

	DataPropertyURI dpURI;

	public DataPropertyExpression(DataPropertyURI dpURI){
		this.dpURI = dpURI;
	}

	public DataPropertyURI getDataPropertyURI(){
		return dpURI;
	}

	public String toString(){
		return dpURI.toString();
	}
}
