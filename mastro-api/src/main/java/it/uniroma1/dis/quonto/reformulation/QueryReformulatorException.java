/*
 * Checked exception for reformulation failures, built with no arguments, a message or a cause.
 */
package it.uniroma1.dis.quonto.reformulation;

public class QueryReformulatorException extends Exception {
	public QueryReformulatorException(){
		super();
	}
	
	public QueryReformulatorException(String msg){
		super(msg);
	}
	
	public QueryReformulatorException(Throwable e){
		super(e);
	}
}
