package it.uniroma1.dis.quonto.mapping.jods.dependencies.impl;

import java.net.URI;
import java.util.Iterator;
import java.util.List;

/**
 * The class represents an inclusion dependency inferred on a relational database.
 */
public class InclusionDependency {

	public static final String INCLUSIONDEPENDENCY = "RDBMSInclusionDependency";

	// CANDIDATE
	private String queryOne = null;
	// CONTAINER
	private String queryTwo = null;

	private List<String> termsOfQueryOne = null;
	private List<String> termsOfQueryTwo = null;

	private String mappingOneId = null;
	private String mappingTwoId = null;

	private URI datasourceUri = null;

	/**
	 * Constructor of the class.
	 * 
	 * @param datasourceUri
	 * @param mappingOneId
	 * @param mappingTwoId
	 * @param source_query
	 * @param target_query
	 * @param termsOfSource
	 * @param termsOfTarget
	 */
	public InclusionDependency(URI datasourceUri, String mappingOneId,
			String mappingTwoId, String source_query, String target_query,
			List<String> termsOfSource, List<String> termsOfTarget) {
		this.datasourceUri = datasourceUri;
		this.queryOne = source_query;
		this.queryTwo = target_query;
		this.termsOfQueryOne = termsOfSource;
		this.termsOfQueryTwo = termsOfTarget;
		this.mappingOneId = mappingOneId;
		this.mappingTwoId = mappingTwoId;
	}

	/**
	 * Returns the SQL query specified as the source one.
	 * 
	 * @return
	 */
	public String getSourceQueryOne() {
		return this.queryOne;
	}

	/**
	 * Returns the SQL query specified as the target one.
	 * 
	 * @return
	 */
	public String getSourceQueryTwo() {
		return this.queryTwo;
	}

	/**
	 * Returns the list of terms specified for the first query.
	 * 
	 * @return
	 */
	public List<String> getTermsOfQueryOne() {
		return this.termsOfQueryOne;
	}

	/**
	 * Returns the list of terms specified for the second query.
	 * 
	 * @return
	 */
	public List<String> getTermsOfQueryTwo() {
		return this.termsOfQueryTwo;
	}

	@Override
	public int hashCode() {

		// Throws NullPointerException if either term list is null. The hash rests on the rendered
		// text, as equality does, so the queries and datasource URI take no part in it.
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof InclusionDependency) {
			// Equality rests on the rendered text, so it depends on the mapping ids and terms, not
			// on the queries or the datasource URI.
			return obj.toString().equals(toString());
		}
		return false;
	}

	@Override
	public String toString() {
		// Example: ids m1 and m2 with terms [x, y] and [z] give
		// includedIn(Body.m1[x,y],Body.m2[z]). An empty list gives empty brackets and a null id
		// prints as null.
		String out = "includedIn(";
		String param1 = "Body." + mappingOneId + "[";
		Iterator<String> iterator = this.termsOfQueryOne.iterator();
		String aux = "";
		while (iterator.hasNext()) {
			if (aux.length() > 0) {
				aux += ",";
			}
			aux += iterator.next();
		}
		param1 += aux;
		param1 += "],";

		String param2 = "Body." + mappingTwoId + "[";
		iterator = this.termsOfQueryTwo.iterator();
		aux = "";
		while (iterator.hasNext()) {
			if (aux.length() > 0) {
				aux += ",";
			}
			aux += iterator.next();
		}
		param2 += aux;
		param2 += "]";
		out += param1 + param2 + ")";
		return out;
	}

	/**
	 * Returns the {@link URI} of the datasource.
	 * 
	 * @return
	 */
	public URI getDatasourceUri() {
		return datasourceUri;
	}

	/**
	 * Returns the mapping identifier of the first query.
	 * 
	 * @return
	 */
	public String getMappingOneId() {
		return mappingOneId;
	}

	/**
	 * Returns the mapping identifier of the second query.
	 * 
	 * @return
	 */
	public String getMappingTwoId() {
		return mappingTwoId;
	}

}
