/*
 * Checked exception with empty, message, cause and combined constructors that forward their
 * arguments to Exception unchanged.
 */
package it.uniroma1.dis.mastro.api.mms.stream.exception;

public class MMSSparqlUCQParsingException extends  Exception{
	private static final long serialVersionUID = -9154087039053700430L;
	public MMSSparqlUCQParsingException(){}
	public MMSSparqlUCQParsingException(String m){super(m);}
	public MMSSparqlUCQParsingException(String m, Throwable t ){ super(m,t); }
	public MMSSparqlUCQParsingException(Throwable t){ super(t); }
}
