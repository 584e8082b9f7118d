package it.uniroma1.dis.mastro.http;

/**
 * One value of a result row, with the name of its column.
 */
public class QueryField {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
