/*
 * Mutable pair of source and target strings, each null until its setter stores a value.
 */
package it.uniroma1.dis.mastro.ws.api;

class JsonSourceTarget {
	String source;
	String target;

	public String getSource() {
		return source;
	}

	public void setSource(String value) {
		this.source = value;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String value) {
		this.target = value;
	}

}
