package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils;

/**
 * An unspecified parameter exception indicates that 
 * some of the parameters required to commit some action
 * are missing.
 * It is thought that throwing this exception will be caught
 * by some component, which will in turn ask the user to fill
 * some input fields, or in anyway notify him/her.
 * Ideally, clients may provide the failing field's name, 
 * shown in the component, but allowing generic messages 
 * is also allowed.
 */
public class UnspecifiedParameterException extends Exception {

	/**
	 * The text lives only in this field; it is not passed to Exception, so getMessage() does not
	 * return it.
	 */
	public final String message;
	
	public UnspecifiedParameterException(String missingField) {
		this.message = missingField;
	}
	
	public UnspecifiedParameterException() {
		this.message = "Some parameters are not specified";
	}
}
