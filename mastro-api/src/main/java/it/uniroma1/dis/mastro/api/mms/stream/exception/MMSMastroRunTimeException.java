/*
 * Unchecked exception extending RuntimeException, so it can be thrown without a throws clause; it
 * also offers a no-argument constructor.
 */
package it.uniroma1.dis.mastro.api.mms.stream.exception;

public class MMSMastroRunTimeException extends RuntimeException{
	private static final long serialVersionUID = -8810859895799494371L;
	public MMSMastroRunTimeException(){}
	public MMSMastroRunTimeException(String m){super(m);}
	public MMSMastroRunTimeException(String m, Throwable t ){ super(m,t); }
	public MMSMastroRunTimeException(Throwable t){ super(t); }
}
