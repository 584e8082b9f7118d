/*
 * Presents a mapped evaluation result to JDBC code as a read-only, forward-only ResultSet whose
 * values all come back as text. A caller builds it around a non-null result and advances with
 * next(), which calls nextRow(). Each column is then read with getString(int) or getNString(int),
 * both of which take the name of the constant at that column index. Position queries and
 * previous() pass straight through to the wrapped result, while close() closes that result and
 * then sets the local closed flag, the only state kept besides the result reference. Fetch
 * direction, fetch size and type are constants answered locally, and the two typed getObject
 * overloads return null. Nothing here checks that next() has been called, or that close() has not,
 * before a read, so any such check is left to the wrapped result.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * JDBC view over a mapped evaluation result. Only forward iteration, cursor-position queries,
 * close and string reads by column index reach the wrapped result. Nearly every other call throws
 * UnsupportedOperationException. That is unchecked, so callers that catch only SQLException will
 * not catch it.
 */
public class MastroResultSet implements ResultSet {

	/**
	 * The single source of rows and values. It is non-null from construction on, and this wrapper
	 * closes it in close().
	 */
	private NewJdbcGeneralMappedEvaluationResult result;

	// set once close() has released the underlying result
	private boolean closed;
	
	/**
	 * Wrapping is rejected up front so that later calls can use result without null checks.
	 */
	public MastroResultSet(NewJdbcGeneralMappedEvaluationResult result) {
		// A MastroRuntimeException is thrown here from a constructor with no throws clause, so it
		// is unchecked. new MastroResultSet(null) fails at the call site with no SQLException
		// involved.
		if (result==null)
			throw new MastroRuntimeException("Cannot use a null result set");
		// Only this line assigns the field. The reference is stored, not copied, so the wrapper
		// and whoever built it share one cursor. Moving the wrapped result elsewhere moves what
		// next(), getString(int) and the position queries see here.
		this.result=result;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Callers probing for wrapped interfaces get an exception here instead of false, so
		// generic JDBC tooling that calls this first will fail at this point.
		throw new UnsupportedOperationException("Method isWrapperFor not implemented");
	}

	/**
	 * unwrap throws as well, so the wrapped result cannot be recovered through the standard
	 * wrapper API. Code that needs it must keep the reference it passed to the constructor.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	/**
	 * Throws for every row argument, including 1, 0 and negative values, so a row cannot be
	 * reached by its number.
	 */
	@Override
	public boolean absolute(int row) throws SQLException {
		throw new UnsupportedOperationException("Method unwrap not implemented");
	}

	/**
	 * With afterLast and beforeFirst both throwing, the cursor cannot be sent to either end. Only
	 * next() and previous() move it.
	 */
	@Override
	public void afterLast() throws SQLException {
		throw new UnsupportedOperationException("Method afterLast not implemented");
	}

	@Override
	public void beforeFirst() throws SQLException {
		throw new UnsupportedOperationException("Method beforeFirst not implemented");
	}

	/**
	 * Throws even though no update can ever be pending, since every update method throws before
	 * changing anything.
	 */
	@Override
	public void cancelRowUpdates() throws SQLException {
		throw new UnsupportedOperationException("Method cancelRowUpdates not implemented");
	}

	/**
	 * Throws instead of doing nothing, so cleanup code that calls clearWarnings routinely will see
	 * an UnsupportedOperationException. getWarnings throws too, so there is no warning chain to
	 * clear or read.
	 */
	@Override
	public void clearWarnings() throws SQLException {
		throw new UnsupportedOperationException("Method clearWarnings not implemented");
	}

	/**
	 * No other method reads or writes closed. next(), previous(), getString(int) and the position
	 * queries do not consult it, so after close() they still call straight into the closed result,
	 * and what happens then is up to that result.
	 */
	@Override
	public void close() throws SQLException {
		// The result is closed before the flag is set. If result.close() throws, closed stays
		// false and isClosed() keeps reporting an open set. Nothing stops repeated calls, so each
		// close() call reaches result.close() again.
		result.close();
		closed=true;
	}

	@Override
	public void deleteRow() throws SQLException {
		// The set is read-only. Row deletion, insertion, refresh and every update method throw,
		// and rowDeleted, rowInserted and rowUpdated throw too, rather than returning false.
		throw new UnsupportedOperationException("Cannot remove rows from mapped result set");
	}

	/**
	 * No column label is ever mapped to an index, whatever the label, so callers must fix column
	 * positions in code from the query they ran.
	 */
	@Override
	public int findColumn(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Method findColumn not implemented");
	}

	/**
	 * first throws like the other absolute moves, even on a set whose cursor has not yet moved.
	 */
	@Override
	public boolean first() throws SQLException {
		throw new UnsupportedOperationException("Cannot move cursor of mapped result set");
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		// Array, stream, BigDecimal, Blob, Boolean and byte columns cannot be read through any
		// overload, whether by index or by label.
		throw new UnsupportedOperationException("Array SQL data type not supportes in Mastro ontologies");
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Array SQL data type not supportes in Mastro ontologies");
	}

	/**
	 * Ascii, binary, character, national-character and Unicode streams are all refused, so a long
	 * value can only be read whole, as one String, through getString(int).
	 */
	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Result set streaming not supported in Mastro ontologies");
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Result set streaming not supported in Mastro ontologies");
	}

	/**
	 * BigDecimal values have to be built from text. new BigDecimal(rs.getString(i)) keeps every
	 * digit of the string, unlike a round trip through double.
	 */
	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("BigDecimal type not supported in Mastro ontologies");
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("BigDecimal type not supported in Mastro ontologies");
	}

	/**
	 * The scale argument is never read, and the call throws before any rounding could happen. A
	 * caller needing a scaled decimal can build one from the text: new
	 * BigDecimal("12.345").setScale(2, RoundingMode.HALF_UP) gives 12.35.
	 */
	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		throw new UnsupportedOperationException("BigDecimal type not supported in Mastro ontologies");
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		throw new UnsupportedOperationException("BigDecimal type not supported in Mastro ontologies");
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Result set streaming not supported in Mastro");
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Result set streaming not supported in Mastro ontologies");
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Blob  type not supported in Mastro ontologies");
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Blob  type not supported in Mastro ontologies");
	}

	/**
	 * For a truth value, read the text with getString(int) and interpret it at the call site.
	 * Boolean.parseBoolean returns true only for "true" in any letter case, and false for every
	 * other string, including null.
	 */
	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Boolean type not supported in Mastro ontologies");
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Boolean type not supported in Mastro ontologies");
	}

	/**
	 * A single byte can be taken from numeric text with Byte.parseByte, which accepts -128 to 127.
	 * For example, "200" makes it throw NumberFormatException at the caller.
	 */
	@Override
	public byte getByte(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Byte type not supported in Mastro ontologies");
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Byte type not supported in Mastro ontologies");
	}

	/**
	 * No raw byte view exists. The only byte-level access is getString(int).getBytes() with a
	 * charset the caller chooses.
	 */
	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Byte type not supported in Mastro ontologies");
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Byte type not supported in Mastro ontologies");
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Result set streaming not supported in Mastro ontologies");
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Result set streaming not supported in Mastro ontologies");
	}

	/**
	 * Large-object, Object, Ref, RowId, SQLXML, short and URL getters throw as well. A value of
	 * one of these kinds is reachable only as text through getString(int).
	 */
	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	@Override
	public int getConcurrency() throws SQLException {
		// Concurrency, cursor name, holdability, row number, warnings and statement are not
		// reported. Generic tools that query these will get exceptions.
		throw new UnsupportedOperationException("Method getConcurrency not implemented!");
	}

	/**
	 * Every call throws, whether or not the set has been moved or closed.
	 */
	@Override
	public String getCursorName() throws SQLException {
		throw new UnsupportedOperationException("Method getCursorName not implemented!");
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		// Temporal and numeric getters throw. Read the column with getString(int) and convert the
		// text at the call site.
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro, use getString() instead");
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro, use getString() instead");
	}

	/**
	 * The Calendar is ignored, null or not. The call throws before the argument is looked at.
	 */
	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro, use getString() instead");
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro, use getString() instead");
	}

	/**
	 * Parsing the getString(int) text is the caller's job. Double.parseDouble("3.5") gives 3.5,
	 * while text such as "abc" makes parseDouble throw NumberFormatException, which this class
	 * never sees.
	 */
	@Override
	public double getDouble(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro, use getString() instead");
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro, use getString() instead");
	}

	@Override
	public int getFetchDirection() throws SQLException {
		// Fixed, because setFetchDirection throws and the direction can never change.
		return ResultSet.FETCH_FORWARD;
	}

	@Override
	public int getFetchSize() throws SQLException {
		// A constant 1, not the number of rows fetched. setFetchSize throws, so this value never
		// changes.
		return 1;
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro, use getString() instead");
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro, use getString() instead");
	}

	/**
	 * Holdability is never reported. Any caller asking for it gets an exception, whatever the
	 * cursor state.
	 */
	@Override
	public int getHoldability() throws SQLException {
		throw new UnsupportedOperationException("Method getHoldability not implmented");
	}

	/**
	 * When converting text to int at the call site, range matters. Integer.parseInt("2147483647")
	 * works but "2147483648" throws NumberFormatException, so values that may exceed the int range
	 * should go through Long.parseLong.
	 */
	@Override
	public int getInt(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro, use getString() instead");
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro, use getString() instead");
	}

	/**
	 * Long.parseLong on getString(int) text covers -9223372036854775808 to 9223372036854775807.
	 * Anything outside that range throws NumberFormatException at the caller.
	 */
	@Override
	public long getLong(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro, use getString() instead");
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro, use getString() instead");
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// No metadata is available, so callers must know the column count and order from the query
		// they ran.
		throw new UnsupportedOperationException("Method getMetaData not implemented");
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Result set streaming not supported in Mastro ontologies");
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Result set streaming not supported in Mastro ontologies");
	}

	/**
	 * NClob, like Clob, is refused for index and label alike. National-character text still comes
	 * back through getNString(int) or getString(int), which return the same name.
	 */
	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	/**
	 * Each call goes back to getConstantFromColumn. Nothing is cached, so reading the same column
	 * twice makes two lookups on the wrapped result.
	 */
	@Override
	public String getNString(int columnIndex) throws SQLException {
		// Gives the same text as getString(int). Both read the constant's name, with no separate
		// national-character handling.
		return result.getConstantFromColumn(columnIndex).getName();
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		// Column labels are never resolved here. Only the int-index overloads of getString and
		// getNString return data.
		throw new UnsupportedOperationException("Cannot query result set by label: use the column inde instead");
	}

	/**
	 * getObject(int) throws, whereas getObject(int, Class) near the end of the class returns null.
	 * Switching between the two overloads turns an exception into a silent null.
	 */
	@Override
	public Object getObject(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	/**
	 * The type map is never read. Every Map, including null, leads to the same exception.
	 */
	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	/**
	 * Ref and RowId getters throw for every column, so a row can be identified only by its
	 * position during iteration.
	 */
	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	/**
	 * No row number is tracked here. A caller that needs a count has to increment its own counter
	 * on each true returned by next().
	 */
	@Override
	public int getRow() throws SQLException {
		throw new UnsupportedOperationException("Method getRow not implemented");
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	/**
	 * No Statement is linked back. Code that reaches the statement through rs.getStatement(), for
	 * example to close it, gets an exception and must keep its own reference.
	 */
	@Override
	public Statement getStatement() throws SQLException {
		throw new UnsupportedOperationException("Type not supported in Mastro ontologies");
	}

	/**
	 * Nothing sits between getConstantFromColumn and getName. Exceptions from the lookup pass
	 * through unchanged, and a null constant would surface as a NullPointerException rather than a
	 * null string. For example, a column whose constant is named "42" returns the text "42", which
	 * the caller then parses.
	 */
	@Override
	public String getString(int columnIndex) throws SQLException {
		// The only way to read values. Every column comes back as the name of the constant at that
		// index. The index is handed on unchanged, so its base and bounds are whatever
		// getConstantFromColumn accepts. Numeric and temporal values have to be parsed from this
		// string by the caller.
		return result.getConstantFromColumn(columnIndex).getName();
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		// Label lookup is unsupported, which is consistent with findColumn also throwing.
		throw new UnsupportedOperationException("Method not implemented: cannot query result sets by column label");
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		// Same rule for times and timestamps: the Calendar overloads also throw, so no time-zone
		// adjustment happens in this class.
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro: use getString(int) instead");
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro: use getString(int) instead");
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro: use getString(int) instead");
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro: use getString(int) instead");
	}

	/**
	 * The Timestamp overloads follow the Time ones: the index, label and Calendar variants all
	 * throw before reading any argument.
	 */
	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro: use getString(int) instead");
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro: use getString(int) instead");
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro: use getString(int) instead");
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException("Type supported but getter method not implemented in Mastro: use getString(int) instead");
	}

	@Override
	public int getType() throws SQLException {
		// Reported as forward-only. absolute, relative, first, last, beforeFirst and afterLast all
		// throw.
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	/**
	 * URL values have no typed getter. Text from getString(int) can be passed to java.net.URL by
	 * the caller, whose constructor throws MalformedURLException for text it cannot parse.
	 */
	@Override
	public URL getURL(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Type not supported");
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Type not supported");
	}

	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Result set streaming not supported in Mastro");
	}

	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Result set streaming not supported in Mastro");
	}

	/**
	 * Throws rather than returning null. The usual loop that walks getWarnings() until it reaches
	 * null ends at the first call, with an exception.
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException {
		throw new UnsupportedOperationException("Method getWarnings not implemented");
	}

	/**
	 * Throws whether or not moveToInsertRow was called first, and that method throws too, so no
	 * path adds a row.
	 */
	@Override
	public void insertRow() throws SQLException {
		throw new UnsupportedOperationException("Result sets are not modifiable in Mastro");
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		// The cursor-position queries are answered by the wrapped result, not tracked here. Their
		// values before the first next() or after close() depend on it.
		return result.isAfterLast();
	}

	/**
	 * Like isAfterLast, this is answered entirely by the wrapped result. No local copy of the
	 * cursor position is kept that could drift from it.
	 */
	@Override
	public boolean isBeforeFirst() throws SQLException {
		return result.isBeforeFirst();
	}

	@Override
	public boolean isClosed() throws SQLException {
		// Reflects only calls to this wrapper's close(). If the wrapped result is closed by some
		// other holder, this still returns false.
		return closed;
	}

	/**
	 * isFirst and isLast pass through the same way, so their answers after previous() also come
	 * from the wrapped result's own tracking.
	 */
	@Override
	public boolean isFirst() throws SQLException {
		return result.isFirst();
	}

	@Override
	public boolean isLast() throws SQLException {
		return result.isLast();
	}

	@Override
	public boolean last() throws SQLException {
		// Scrolling moves other than next() and previous() throw, so the only way through the rows
		// is forward with next().
		throw new UnsupportedOperationException("Method not implemented: for performance reasons result set are not scrollable in Mastro");
	}

	/**
	 * Since moveToInsertRow throws, the cursor never leaves for an insert row, so there is never a
	 * remembered row to return to.
	 */
	@Override
	public void moveToCurrentRow() throws SQLException {
		throw new UnsupportedOperationException("Method not implemented: for performance reasons result set are not scrollable in Mastro");
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		// The insert row cannot be reached, which matches insertRow() throwing.
		throw new UnsupportedOperationException("Method not implemented: for performance reasons result set are not modifiable in Mastro");
	}

	@Override
	public boolean next() throws SQLException {
		try {
			// The cursor advances only through nextRow(). An OntologyAlphabetException is printed
			// and rethrown as an SQLException, so the caller can tell it apart from the end of
			// the rows.
			return result.nextRow();
		} catch (OntologyAlphabetException e) {
			// printStackTrace writes to standard error before the rethrow. Each failure is
			// therefore reported twice: once on stderr and once to whatever handles the
			// SQLException.
			e.printStackTrace();
			// SQLException(Throwable) keeps the original as its cause, reachable through
			// getCause(), and uses the cause's toString() as its message. Unchecked exceptions
			// from nextRow are not caught here and pass through unwrapped.
			throw new SQLException(e);
		}
	}

	/**
	 * Unlike next(), nothing is caught around previousRow(). Whatever it throws reaches the caller
	 * as is.
	 */
	@Override
	public boolean previous() throws SQLException {
		// This goes straight to previousRow() even though getType() reports TYPE_FORWARD_ONLY and
		// getFetchDirection() reports FETCH_FORWARD.
		return result.previousRow();
	}

	/**
	 * No refresh is offered. A value read with getString(int) reflects whatever the wrapped result
	 * holds at the time of that call.
	 */
	@Override
	public void refreshRow() throws SQLException {
		throw new UnsupportedOperationException("Method refreshRow not implemented");
	}

	/**
	 * Throws for every count, even relative(1). Use next() to step forward one row.
	 */
	@Override
	public boolean relative(int rows) throws SQLException {
		throw new UnsupportedOperationException("Method relative not implemented");
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		throw new UnsupportedOperationException("Method rowDeleted not implemented");
	}

	@Override
	public boolean rowInserted() throws SQLException {
		throw new UnsupportedOperationException("Method rowInserted not implemented");
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		throw new UnsupportedOperationException("Method rowUpdated not implemented");
	}

	/**
	 * Throws even for FETCH_FORWARD, the value getFetchDirection already returns. A caller cannot
	 * confirm the fixed direction by setting it.
	 */
	@Override
	public void setFetchDirection(int direction) throws SQLException {
		throw new UnsupportedOperationException("Method setFetchDirection not implemented");
	}

	/**
	 * Every fetch-size hint is refused, including 0, so getFetchSize keeps returning 1.
	 */
	@Override
	public void setFetchSize(int rows) throws SQLException {
		throw new UnsupportedOperationException("Method setFetchSize not implemented");
	}

	/**
	 * From here to updateTimestamp, every update overload throws whatever its type or argument
	 * form. Nothing written through this interface reaches the wrapped result.
	 */
	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw new UnsupportedOperationException("Method updateArray not implemented");
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw new UnsupportedOperationException("Method updateArray not implemented");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw new UnsupportedOperationException("Method updateAsciiStream not implemented");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw new UnsupportedOperationException("Method updateAsciiStream not implemented");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw new UnsupportedOperationException("Method updateAsciiStream not implemented");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException("Method updateAsciiStream not implemented");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw new UnsupportedOperationException("Method updateAsciiStream not implemented");
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw new UnsupportedOperationException("Method updateBigDecimal not implemented");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException("Method updateBinaryStream not implemented");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");	
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw new UnsupportedOperationException("Method updateBinaryStream not implemented");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw new UnsupportedOperationException("Method updateBinaryStream not implemented");

	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException("Method updateBinaryStream not implemented");

	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw new UnsupportedOperationException("Method updateBinaryStream not implemented");
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw new UnsupportedOperationException("Method updateBlob not implemented");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw new UnsupportedOperationException("Method updateBlob not implemented");

	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw new UnsupportedOperationException("Method updateBlob not implemented");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw new UnsupportedOperationException("Method updateBlob not implemented");
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw new UnsupportedOperationException("Method updateBoolean not implemented");
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw new UnsupportedOperationException("Method updateByte not implemented");
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw new UnsupportedOperationException("Method updateBytes updateBytes not implemented");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException("Method updateCharacterStream not implemented");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Method updateCharacterStream not implemented");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		throw new UnsupportedOperationException("Method updateCharacterStream not implemented");

	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		throw new UnsupportedOperationException("Method updateCharacterStream not implemented");

	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Method updateCharacterStream not implemented");
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw new UnsupportedOperationException("Method updateClob not implemented");
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw new UnsupportedOperationException("Method updateClob not implemented");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Method updateClob not implemented");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Method updateClob not implemented");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Method updateClob not implemented");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Method updateClob not implemented");
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw new UnsupportedOperationException("Method updateDate not implemented");
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new UnsupportedOperationException("Method updateDouble not implemented");
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw new UnsupportedOperationException("Method updateDouble not implemented");
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new UnsupportedOperationException("Method updateFloat not implemented");
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw new UnsupportedOperationException("Method updateFloat not implemented");
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		throw new UnsupportedOperationException("Method updateInt not implemented");
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		throw new UnsupportedOperationException("Method updateLong not implemented");
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		throw new UnsupportedOperationException("Method updateLong not implemented");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException("Method updateNCharacterStream not implemented");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Method updateNCharacterStream not implemented");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException("Method updateNCharacterStream not implemented");

	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Method updateNCharacterStream not implemented");
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw new UnsupportedOperationException("Method updateNClob not implemented");
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw new UnsupportedOperationException("Method updateNClob not implemented");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Method updateNClob not implemented");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Method updateNClob not implemented");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Method updateNClob not implemented");
	}

	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw new UnsupportedOperationException("Method updateNString not implemented");
	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw new UnsupportedOperationException("Method updateNString not implemented");
	}

	/**
	 * updateNull throws like the others, so there is no way to write an SQL NULL either, matching
	 * wasNull being unavailable on the read side.
	 */
	@Override
	public void updateNull(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Method updateNull not implemented");
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Method updateNull not implemented");
	}

	/**
	 * updateObject refuses every value, including null, and the scale-or-length overloads that
	 * follow refuse every count.
	 */
	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new UnsupportedOperationException("Method updateObject not implemented");
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw new UnsupportedOperationException("Method updateObject not implemented");
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw new UnsupportedOperationException("Method updateObject not implemented");
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw new UnsupportedOperationException("Method updateObject not implemented");
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw new UnsupportedOperationException("Method updateRef not implemented");
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw new UnsupportedOperationException("Method updateRef not implemented");
	}

	@Override
	public void updateRow() throws SQLException {
		throw new UnsupportedOperationException("Method updateRow not implemented");
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new UnsupportedOperationException("Method updateRowId not implemented");
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new UnsupportedOperationException("Method updateRowId not implemented");
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw new UnsupportedOperationException("Method updateSQLXML not implemented");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw new UnsupportedOperationException("Method updateSQLXML not implemented");
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");		
	}

	/**
	 * updateString is refused too, even though strings are the one type this set can read. The set
	 * is read-only for text as for everything else.
	 */
	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");	
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");	
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");	
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");	
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");	
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw new UnsupportedOperationException("Method not implemented");	
	}

	@Override
	public boolean wasNull() throws SQLException {
		// Null detection is not offered. A caller cannot tell an SQL NULL from a value after
		// getString(int) returns.
		throw new UnsupportedOperationException("Method wasNull not implemented");
	}

	/**
	 * Returns null for any column and any requested type, without touching the wrapped result or
	 * checking the index.
	 */
	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// A caller asking getObject(i, String.class) gets null here even where getString(i)
		// returns text. A null from this overload says nothing about whether the column holds a
		// value.
		return null;
	}

	/**
	 * Returns null for any label and type, so it does not follow the other label-based methods,
	 * which throw.
	 */
	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		// Neither argument is read, so a null label or a null type also gives null rather than an
		// exception.
		return null;
	}

}
