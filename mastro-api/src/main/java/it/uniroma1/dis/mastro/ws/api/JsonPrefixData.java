/*
 * Mutable pair of prefix and namespace strings, both null until set; the setters store values
 * without checks.
 */
package it.uniroma1.dis.mastro.ws.api;

class JsonPrefixData {
	String prefix;
	String namespace;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String value) {
		this.prefix = value;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String value) {
		this.namespace = value;
	}

}
