/*
 * Checked exception offering empty, message, cause and message-plus-cause constructors, all of
 * which defer to Exception with no added state.
 */
package it.uniroma1.dis.mastro.api.mms.stream.exception;

public class MMSSparqlUCQLanguageException extends  Exception{
	private static final long serialVersionUID = -7888187136254359596L;
	public MMSSparqlUCQLanguageException(){}
	public MMSSparqlUCQLanguageException(String m){super(m);}
	public MMSSparqlUCQLanguageException(String m, Throwable t ){ super(m,t); }
	public MMSSparqlUCQLanguageException(Throwable t){ super(t); }
}
