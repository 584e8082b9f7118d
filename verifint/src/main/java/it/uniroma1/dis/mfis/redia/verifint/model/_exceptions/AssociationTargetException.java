/*
 * Unchecked error raised when a link object is handed to an element that is not its endpoint; any
 * extra text follows the formatted line.
 */
package it.uniroma1.dis.mfis.redia.verifint.model._exceptions;

public class AssociationTargetException extends RuntimeException {

	private static final long serialVersionUID = -894027146432224833L;
	public final static String DEFAULT_MESSAGE_TEMPLATE = 
			"Wrong reference to %2$s in association %1$s\n";
	
	public AssociationTargetException(String associationClassName, String targetElementClassName, 
			String additionalInfo) {
		// The arguments swap places in the text: ("L", "C", "x") gives "Wrong reference to C in
		// association L\nx".
		super(String.format(DEFAULT_MESSAGE_TEMPLATE, associationClassName, targetElementClassName) +
				additionalInfo);
	}
	
	public AssociationTargetException(String associationClassName, String targetElementClassName) {
		this(associationClassName, targetElementClassName, "");
	}

}
