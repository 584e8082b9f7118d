/*
 * Checked exception with no fields beyond Exception. It can be built empty, with a message, with a
 * cause, or with both.
 */
package it.uniroma1.dis.mastro.api.mms.exception;

public class MetaQueryInstantiationException extends Exception {

	private static final long serialVersionUID = -8862415190311941378L;

	public MetaQueryInstantiationException() {}
	
	public MetaQueryInstantiationException(String m) {
		super(m);
	}
	
	public MetaQueryInstantiationException(String m, Throwable t) {
		super(m,t);
	}
	
	public MetaQueryInstantiationException(Throwable t) {
		super(t);
	}

}
