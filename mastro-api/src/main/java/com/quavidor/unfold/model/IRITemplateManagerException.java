/*
 * Checked exception thrown when a functor has no registered IRI template, as in the template
 * manager's lookup; each constructor only delegates to the matching Exception constructor.
 */
package com.quavidor.unfold.model;

public class IRITemplateManagerException extends Exception {
	
	public IRITemplateManagerException() {
    }
	
    public IRITemplateManagerException(String message) {
        super(message);
    }
    
    public IRITemplateManagerException(Throwable cause) {
        super(cause);
    }
    
    public IRITemplateManagerException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public IRITemplateManagerException(String message, Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
    	super(message, cause, enableSuppression, writableStackTrace);
	}

}
