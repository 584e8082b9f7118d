/*
 * Holds a denial constraint as one SPARQL query string, set by constructor or setUCQ, and prints
 * it wrapped as Deny(...).
 */
package dcparser.utility.impl;

public class FSDenialConstraint  {
	
	private String sparqlQueryString = null;

	public FSDenialConstraint(){}
	
	public FSDenialConstraint(String sparqlQueryString)
	{
		this.sparqlQueryString = sparqlQueryString;
	}
	
	
	public void setUCQ(String sparqlQueryString) {
		this.sparqlQueryString = sparqlQueryString;
	}
	
	public String getSparqlQueryString() {
		return sparqlQueryString;
	}
	
	@Override
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		// If no query was set, StringBuilder appends "null", giving "Deny(null)".
		buffer.append("Deny(").append(this.sparqlQueryString).append(")");
		return buffer.toString();
	}
}
