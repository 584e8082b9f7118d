package it.uniroma1.dis.mastro.http;

/**
 * Request body for /jsonquery-create: the id given to the new query, its SPARQL text and whether
 * the ontology is used to rewrite it.
 */
public class QueryCreateRequest {

	private String id;
	private String q;
	private boolean useReasoner = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public boolean isUseReasoner() {
		return useReasoner;
	}

	public void setUseReasoner(boolean useReasoner) {
		this.useReasoner = useReasoner;
	}
}
