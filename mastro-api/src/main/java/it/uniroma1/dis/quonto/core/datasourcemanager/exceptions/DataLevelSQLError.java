package it.uniroma1.dis.quonto.core.datasourcemanager.exceptions;

/**
 * Error raised by the data level when an SQL operation on a data source fails
 * (connecting, evaluating or updating). It carries the message and, when the
 * failure comes from the JDBC driver, the vendor error code of the SQLException.
 */
public class DataLevelSQLError extends Exception {
	private static final long serialVersionUID = 1L;

	private int errorCode;

	public DataLevelSQLError(String message){
		super(message);
	}

	public DataLevelSQLError(String message, int errorCode){
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * @return the vendor error code of the SQL failure (0 when unknown)
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
