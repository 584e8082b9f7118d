package it.uniroma1.dis.mastro.http;

/**
 * One column of a result header, by name.
 */
public class QueryColumn {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
