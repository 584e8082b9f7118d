package it.uniroma1.dis.mastro.http;

/**
 * Response body of /jsonquery-create: the id of the query and a message.
 */
public class QueryCreateResponse {

	private String id;
	private String response;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
