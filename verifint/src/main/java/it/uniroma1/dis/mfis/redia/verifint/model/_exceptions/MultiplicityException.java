/*
 * Unchecked error for a broken multiplicity constraint; its message is fixed Italian text plus any
 * extra detail, which defaults to empty.
 */
package it.uniroma1.dis.mfis.redia.verifint.model._exceptions;

public class MultiplicityException extends RuntimeException {

	private static final long serialVersionUID = 3756965045107205710L;
	public final static String DEFAULT_MESSAGE_TEXT = "Violazione del vincolo di molteplicit\u00e0.\n";
	
	public MultiplicityException(String additionalInfo) {
		super(DEFAULT_MESSAGE_TEXT + additionalInfo);
	}
	
	public MultiplicityException() {
		this("");
	}

}
