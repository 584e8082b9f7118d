/*
 * Checked exception thrown when IRI template text cannot be parsed, such as empty text, unbalanced
 * braces or an empty placeholder; each constructor only delegates to the matching Exception
 * constructor.
 */
package com.quavidor.unfold.model;

public class IRITemplateFormatException extends Exception {
	
	public IRITemplateFormatException() {
    }
	
    public IRITemplateFormatException(String message) {
        super(message);
    }
    
    public IRITemplateFormatException(Throwable cause) {
        super(cause);
    }
    
    public IRITemplateFormatException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public IRITemplateFormatException(String message, Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
    	super(message, cause, enableSuppression, writableStackTrace);
	}

}
