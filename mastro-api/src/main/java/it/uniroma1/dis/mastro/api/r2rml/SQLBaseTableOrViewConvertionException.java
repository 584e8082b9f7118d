package it.uniroma1.dis.mastro.api.r2rml;

/**
 * 
 * Class that models a generic mapping conversion exception thrown by an incompatibility
 * between an R2RML mapping and mapping in our system because the SQL is not from a Basetable or View.
 *
 */
public class SQLBaseTableOrViewConvertionException extends MappingConvertionException 
{	
	private static final long serialVersionUID = -7957133659930807161L;

	/**
	 * Thrown when an R2RML mapping's SQL does not come from a base table or view; these
	 * constructors only pass through to MappingConvertionException.
	 */
	public SQLBaseTableOrViewConvertionException()
	{
		super();
	}
	
	/**
	 * This form lets the caller turn off suppressed exceptions and the writable stack trace.
	 */
	public SQLBaseTableOrViewConvertionException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace)
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}
	
	public SQLBaseTableOrViewConvertionException(String message,	Throwable cause)
	{
		super(message, cause);
	}

	public SQLBaseTableOrViewConvertionException(String msg) 
	{
		super(msg);
	}

	public SQLBaseTableOrViewConvertionException(Throwable cause) 
	{
		super(cause);
	}

}
