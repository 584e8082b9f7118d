/*
 * Checked exception constructible empty, from a message, from a cause, or from both, each simply
 * forwarding to the Exception constructor.
 */
package it.uniroma1.dis.mastro.api.mms.stream.exception;

public class MMSQueryNoMoreInOptimizerException extends  Exception{
	private static final long serialVersionUID = -5573787262667141777L;
	public MMSQueryNoMoreInOptimizerException(){}
	public MMSQueryNoMoreInOptimizerException(String m){super(m);}
	public MMSQueryNoMoreInOptimizerException(String m, Throwable t ){ super(m,t); }
	public MMSQueryNoMoreInOptimizerException(Throwable t){ super(t); }
}
