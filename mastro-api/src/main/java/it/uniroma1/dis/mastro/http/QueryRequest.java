/*
 * Bean for a query request: an id, the query text, a row limit and three flags, each read back
 * through a getter.
 */
package it.uniroma1.dis.mastro.http;

public class QueryRequest {

	private String id;
	private String q;
	/**
	 * Stays 0 when setLimit is never called.
	 */
	private int limit;
	/**
	 * All three flags default to false, so a request built without these setters asks for no
	 * rewriting, no unfolding and no reasoner.
	 */
	private boolean showRewriting=false;
	private boolean showUnfolding=false;
	private boolean useReasoner=false;

	public QueryRequest() {

	}

	public void setLimit(int limit){
		this.limit=limit;
	}
	public boolean isUseReasoner() {
		return useReasoner;
	}

	public void setUseReasoner(boolean useReaonser) {
		this.useReasoner = useReaonser;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public boolean isShowRewriting() {
		return showRewriting;
	}

	public void setShowRewriting(boolean showRewriting) {
		this.showRewriting = showRewriting;
	}

	public boolean isShowUnfolding() {
		return showUnfolding;
	}

	public void setShowUnfolding(boolean showUnfolding) {
		this.showUnfolding = showUnfolding;
	}

	public String getId() {
		return id;
	}

	public String getQ() {
		return q;
	}

	public int getLimit() {
		return limit;
	}

}
