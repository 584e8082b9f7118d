package com.quavidor.unfold.model.json;

/***
 * Outcome of a check or request: result code (0 when it succeeded) and a message.
 *
 */
public class JSONParserResult {

	private int result;
	private String message;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
