/*
 * Holds a single source name string, read and written through plain accessors.
 */
package it.uniroma1.dis.mastro.ws.api;

class JsonDataSourceData {
	String sourceName;

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String value) {
		this.sourceName = value;
	}

}
