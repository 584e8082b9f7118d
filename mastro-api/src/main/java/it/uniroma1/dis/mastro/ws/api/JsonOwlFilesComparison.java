/*
 * Holds two file strings; the accessors named prefix and namespace read and write file1 and file2
 * respectively.
 */
package it.uniroma1.dis.mastro.ws.api;

class JsonOwlFilesComparison {
	String file1;
	String file2;

	public String getPrefix() {
		return file1;
	}

	public void setPrefix(String value) {
		this.file1 = value;
	}

	public String getNamespace() {
		return file2;
	}

	public void setNamespace(String value) {
		this.file2 = value;
	}

}
