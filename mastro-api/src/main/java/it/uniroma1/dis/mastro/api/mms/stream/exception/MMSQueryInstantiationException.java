/*
 * Checked exception with four constructors; the no-argument one leaves message and cause null, the
 * others pass them to Exception.
 */
package it.uniroma1.dis.mastro.api.mms.stream.exception;

public class MMSQueryInstantiationException extends  Exception{
	private static final long serialVersionUID = -5522348545432526270L;
	public MMSQueryInstantiationException(){}
	public MMSQueryInstantiationException(String m){super(m);}
	public MMSQueryInstantiationException(String m, Throwable t ){ super(m,t); }
	public MMSQueryInstantiationException(Throwable t){ super(t); }
}
