package it.uniroma1.dis.quonto.abox.jods.dependencies.impl;

import java.net.URI;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the definition of Inclusion dependency.
 * 
 * 
 */
public class InclusionDependency {

	/**
	 * the unique identifier
	 */
	public static final String INCLUSIONDEPENDENCY = "RDBMSInclusionDependency";

	private String queryOne = null;

	private String queryTwo = null;

	private List<String> termsOfQueryOne = null;

	private List<String> termsOfQueryTwo = null;

	private String mappingOneId = null;
	private String mappingTwoId = null;

	private URI datasourceUri = null;

	/*
	 * Build the dependency starting from the two queries and the terms (aka
	 * input variables ) of the same query
	 */
	public InclusionDependency(URI dsUri, String mappingOneId,
			String mappingTwoId, String qOne, String qTwo,
			List<String> termsQOne, List<String> termsQTwo) {

		this.datasourceUri = dsUri;
		this.queryOne = qOne;
		this.queryTwo = qTwo;
		this.termsOfQueryOne = termsQOne;
		this.termsOfQueryTwo = termsQTwo;

		this.mappingOneId = mappingOneId;
		this.mappingTwoId = mappingTwoId;
	}

	/**
	 * This method returns the SQL query of the first source
	 * 
	 * @return the queryone
	 */
	public String getSourceQueryOne() {
		return this.queryOne;
	}

	/**
	 * This method returns the SQL query of the second source
	 * 
	 * @return the querytwo
	 */
	public String getSourceQueryTwo() {
		return this.queryTwo;
	}

	/**
	 * This method returns the terms of the first source
	 * 
	 * @return the termsOfQueryOne
	 */
	public List<String> getTermsOfQueryOne() {
		return this.termsOfQueryOne;
	}

	/**
	 * This method returns the terms of the second source
	 * 
	 * @return the termsOfQueryTwo
	 */
	public List<String> getTermsOfQueryTwo() {
		return this.termsOfQueryTwo;
	}

	@Override
	public int hashCode() {
		// Both term lists must be non-null here, or a NullPointerException is
		// thrown.
		String id = this.toString();

		Iterator<String> k1 = this.termsOfQueryOne.iterator();
		Iterator<String> k2 = this.termsOfQueryTwo.iterator();
		int output = id.hashCode();
		// The exponent keeps counting across both lists, so term order and which list a term sits
		// in change the result. For example, with one=["a"] and two=["b"] the sum adds hash("a")^1
		// and hash("b")^2.
		int count = 1;
		while (k1.hasNext()) {
			// Math.pow yields a double. Casting it to int clamps anything outside the int range to
			// Integer.MAX_VALUE or Integer.MIN_VALUE.
			int i = (int) Math.pow(k1.next().hashCode(), count);
			output += i;
			count++;
		}

		while (k2.hasNext()) {
			int i = (int) Math.pow(k2.next().hashCode(), count);
			output += i;
			count++;
		}

		return output;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality compares the rendered text. It therefore depends only on the mapping ids and
		// the term lists, never on the queries or the data source URI.
		if (obj instanceof InclusionDependency)
			return (obj.toString().equals(this.toString()));
		else
			return false;
	}

	@Override
	public String toString() {
		String output = "includedIn(";
		String parameter = "Body." + this.mappingOneId + "[";
		// Body.m5[1,2],Body.m8[1,2]
		// build input terms of dependncy
		Iterator<String> iteraotr1 = this.termsOfQueryOne.iterator();
		String aux_params = "";
		while (iteraotr1.hasNext()) {
			if (aux_params.length() > 0)
				aux_params += ",";
			aux_params += iteraotr1.next();
		}
		// A side with no terms renders as empty brackets, for example Body.m5[].
		parameter = parameter + aux_params + "],";

		parameter += "Body." + this.mappingTwoId + "[";
		Iterator<String> iteraotr2 = this.termsOfQueryTwo.iterator();
		aux_params = "";
		while (iteraotr2.hasNext()) {
			if (aux_params.length() > 0)
				aux_params += ",";
			aux_params += iteraotr2.next();
		}
		parameter = parameter + aux_params + "]";

		output = output + parameter + ")";

		return output;
	}

	/**
	 * This method returns the URI of the underlying data source
	 * 
	 * @return the datasourceUri
	 */
	public URI getDatasourceUri() {
		return this.datasourceUri;
	}

	/**
	 * This method returns the id of the first mapping
	 * 
	 * @return the mappingOneId
	 */
	public String getMappingOneId() {
		return this.mappingOneId;
	}

	/**
	 * This method returns the id of the second mapping
	 * 
	 * @return the mappingTwoId
	 */
	public String getMappingTwoId() {
		return this.mappingTwoId;
	}
}
