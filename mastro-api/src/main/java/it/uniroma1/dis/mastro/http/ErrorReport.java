package it.uniroma1.dis.mastro.http;

/**
 * Body sent back when a request fails: the exception class name, a label and the message.
 */
public class ErrorReport {

	private String ex;
	private String label;
	private String message;

	public String getEx() {
		return ex;
	}

	public void setEx(String ex) {
		this.ex = ex;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
