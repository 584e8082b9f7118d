/*
 * Presents a collection of ISet values as a single-column, forward-only JDBC ResultSet. The only
 * value it can read is each element's toString, reached through getString(1). The constructors
 * copy the source elements in iteration order into a private Vector and open an iterator over it.
 * That iterator is the one piece of cursor state: next() reads it, getString(1) advances it and
 * beforeFirst() replaces it. Callers must loop as next() followed by exactly one getString(1),
 * because next() only tests whether an element remains and does not move. Nearly every other
 * ResultSet method throws UnsupportedOperationException, which is unchecked, so a catch of
 * SQLException does not intercept it.
 */
package it.uniroma1.dis.quonto.mastro.tool;

import it.uniroma1.dis.quonto.core.domain.ISet;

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
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds one row per wrapped element, and each row has exactly one column. The row's value exists
 * only as the element's toString. No column names, types, metadata or row numbers are kept, so
 * only index-based string reads work.
 */
public class ResultSetWrapper implements ResultSet {
	
	/**
	 * Holds the element references in the order the source collection yielded them; the ISet
	 * objects themselves are shared, not copied. Only the constructors add to this Vector, so
	 * later changes to the caller's collection do not change the rows. No code here modifies it
	 * once an iterator is open, so the Vector's fail-fast iterators never throw
	 * ConcurrentModificationException.
	 */
	private Vector<ISet> collectionToWrap=null;
	/**
	 * Sits just before the next unread element. getString(1) moves it one step and beforeFirst()
	 * swaps it for a new one. next() only asks hasNext, so the element count alone decides when
	 * iteration ends.
	 */
	private Iterator<ISet> iterator=null;
	
	/**
	 * Wraps a Set, so rows are distinct under the elements' equals. Row order is whatever order
	 * the set's iterator gives, which for a hash-based set is not insertion order. A null argument
	 * makes the for-each loop throw NullPointerException before any iterator exists. An empty set
	 * gives a wrapper whose first next() returns false.
	 */
	public ResultSetWrapper(Set<ISet> set){
		collectionToWrap = new Vector<ISet>();
		for (ISet setTemp : set)
		{
			collectionToWrap.add(setTemp);
		}
		// The iterator is opened only after all elements have been added. A Vector iterator opened
		// earlier would see the later adds as a structural change and fail fast with
		// ConcurrentModificationException on its first use.
		iterator=collectionToWrap.iterator();
	}
	
	/**
	 * Same copy-and-open sequence as the Set constructor, but for any Collection, so duplicates
	 * are kept and each one becomes its own row. With a list of a, a, b, the caller reads three
	 * rows whose strings are a, a and b. A Set argument whose static type is Set binds to the more
	 * specific constructor above, with identical results.
	 */
	public ResultSetWrapper(Collection<ISet> set){
		collectionToWrap = new Vector<ISet>();
		for (ISet setTemp : set)
		{
			collectionToWrap.add(setTemp);
		}
		iterator=collectionToWrap.iterator();
	}

	/**
	 * Random positioning is unavailable. absolute, afterLast, first, last, previous and relative
	 * all throw UnsupportedOperationException rather than SQLException. Only next() and
	 * beforeFirst() affect where reading resumes, and only getString(1) actually moves forward.
	 */
	@Override
	public boolean absolute(int row) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void afterLast() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Rewinds by replacing the iterator with a fresh one over the same Vector, so the next
	 * getString(1) returns the first element again. Example: with elements x, y, z, after reading
	 * x and y, beforeFirst() followed by next() and getString(1) yields x. Nothing is re-read from
	 * the original source collection.
	 */
	@Override
	public void beforeFirst() throws SQLException {
		iterator=collectionToWrap.iterator();
		
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");		
	}

	/**
	 * Warnings are not tracked, so both clearWarnings and getWarnings throw. Code that clears
	 * warnings as routine cleanup after reading must not call them on this wrapper.
	 */
	@Override
	public void clearWarnings() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Does nothing: there is no connection or stream to release, and the Vector and iterator stay
	 * intact. next(), getString(1) and beforeFirst() therefore keep working after close(), and
	 * calling it more than once has no effect.
	 */
	@Override
	public void close() throws SQLException {
		
	}

	@Override
	public void deleteRow() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Columns cannot be resolved by label. This method throws, and every getter that takes a
	 * columnLabel throws as well, including getString(String). The only way to read a value is the
	 * numeric index 1 passed to getString(int).
	 */
	@Override
	public int findColumn(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public boolean first() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Every typed getter by index throws, whatever the index, even for column 1. This covers
	 * arrays, streams, numbers, booleans, bytes, blobs and clobs. No element is consumed by these
	 * calls, so the iterator stays where it was.
	 */
	@Override
	public Array getArray(int columnIndex) throws SQLException {		
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * The deprecated scale-taking BigDecimal overloads also throw, whatever the scale, and consume
	 * nothing. The annotation only silences the compiler warning about overriding a deprecated
	 * method.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@SuppressWarnings("deprecation")
	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Boolean, byte and byte-array reads are not converted from the element's string. Callers
	 * needing those types must call getString(1) and parse the result themselves.
	 */
	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Concurrency mode and cursor name are not reported; both throw. The rows can never be changed
	 * through this object anyway, because every update method below throws as well.
	 */
	@Override
	public int getConcurrency() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public String getCursorName() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Date reads throw for both index and label, with or without a Calendar. A caller that needs a
	 * date must parse the string returned by getString(1).
	 */
	@Override
	public Date getDate(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Floating-point and integer getters are not derived from the element's toString either.
	 * getDouble, getFloat, getInt, getLong and getShort all throw without advancing the cursor.
	 */
	@Override
	public double getDouble(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Fetch direction and fetch size cannot be queried; the matching setters further down also
	 * throw. The whole collection is already in memory, so there is no batch fetching to tune.
	 */
	@Override
	public int getFetchDirection() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public int getFetchSize() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Holdability is not reported, so code that inspects it to decide whether to keep a cursor
	 * across commits will stop with an unchecked exception.
	 */
	@Override
	public int getHoldability() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * No metadata object exists, so the column count cannot be discovered at run time. Generic
	 * code that loops over getMetaData().getColumnCount() cannot be used here. Callers must
	 * already know that exactly one column, index 1, exists.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Objects cannot be read through the untyped or map-based getObject overloads, even for column
	 * 1. Only getString(1) returns element data; the Class-typed overloads at the end behave
	 * differently.
	 */
	@Override
	public Object getObject(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * No row counter is kept, so getRow throws. A caller that needs positions has to count
	 * successful getString(1) calls itself, restarting from zero after beforeFirst().
	 */
	@Override
	public int getRow() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * No Statement stands behind these rows, so getStatement throws instead of returning null.
	 */
	@Override
	public Statement getStatement() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Reads and consumes the next element, so each call both returns a value and moves the cursor.
	 * Example: over a, b, the first call returns a's string and the second returns b's. Calling it
	 * twice after one next() therefore skips a row. Calling it without next() still returns the
	 * next unread element.
	 */
	@Override
	public String getString(int columnIndex) throws SQLException {
		// The index is checked before the iterator is touched, so a wrong index such as 2 or 0
		// throws without consuming the element. A following getString(1) still returns it.
		if (columnIndex!=1)
			throw new UnsupportedOperationException("Only queries with arity 1: you must enter 1 as column index");
		
		// Moving and reading happen together here. Once the elements are used up, Iterator.next
		// throws NoSuchElementException, which is unchecked, instead of a SQLException. A null
		// element stored in the Vector makes toString throw NullPointerException.
		return iterator.next().toString();
	}

	/**
	 * Reading by label throws even when a label is given for the single column; findColumn does
	 * not exist to map it either.
	 */
	@Override
	public String getString(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Always reports forward-only, even though beforeFirst() can rewind to the start. Tools that
	 * check this value will not try scrolling operations, which would throw here anyway.
	 */
	@Override
	public int getType() throws SQLException {
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * The deprecated Unicode stream getters throw for both index and label, and consume no
	 * element.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@SuppressWarnings("deprecation")
	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Warnings are never collected, so this getter throws rather than returning null as an empty
	 * warning chain normally would.
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Inserting rows, and moving to the insert row or back to the current row, all throw. The
	 * Vector can only be filled by the constructors.
	 */
	@Override
	public void insertRow() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Cursor position cannot be queried: isAfterLast, isBeforeFirst, isFirst and isLast throw.
	 * next() returning false is the only end-of-data signal.
	 */
	@Override
	public boolean isAfterLast() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Closed state is not tracked, so this throws even though close() itself is accepted and does
	 * nothing.
	 */
	@Override
	public boolean isClosed() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public boolean isFirst() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public boolean isLast() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public boolean last() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Reports whether an unread element remains without moving the cursor, so repeated calls keep
	 * returning the same answer until getString(1) consumes an element. Example with one element:
	 * next() returns true, next() again returns true, getString(1) returns it, and next() now
	 * returns false. On an empty collection the first call returns false.
	 */
	@Override
	public boolean next() throws SQLException {
		// Only hasNext is asked here; moving the iterator is left to getString(1). That is why the
		// read loop must call getString(1) exactly once per true result, or the loop either never
		// ends or skips rows.
		return iterator.hasNext();
	}

	@Override
	public boolean previous() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Refreshing and the row-change queries rowDeleted, rowInserted and rowUpdated all throw. Rows
	 * are fixed once the wrapper is built, so there is nothing to report.
	 */
	@Override
	public void refreshRow() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public boolean rowInserted() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Fetch hints are rejected with an exception instead of being silently ignored. Callers that
	 * set a fetch size by habit must leave that call out for this wrapper.
	 */
	@Override
	public void setFetchDirection(int direction) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * The wrapper is read-only in practice: every update method throws
	 * UnsupportedOperationException. This holds for arrays, streams, numbers, strings, lobs and
	 * nulls, by index or label. The Vector is never changed after construction.
	 */
	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * The deprecated int-length stream update overloads throw too, and so do their long-length and
	 * no-length versions below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x,
			long length) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Blob and clob updates throw whether they are given a Blob or Clob object, an InputStream or
	 * a Reader, and whatever length is given.
	 */
	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream,
			long length) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader,
			int length) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * NClob and NString updates throw the same way. No national-character handling exists in this
	 * wrapper.
	 */
	@Override
	public void updateNClob(int columnIndex, NClob clob) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateNClob(String columnLabel, NClob clob) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateNString(int columnIndex, String string)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateNString(String columnLabel, String string)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Column values cannot be set to SQL null, and updateObject throws whatever the scale or
	 * length argument.
	 */
	@Override
	public void updateNull(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * updateRow throws, so no batch of pending changes is ever applied; every individual update
	 * call has already thrown before one could be built up.
	 */
	@Override
	public void updateRow() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x)
			throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Null tracking is not supported, so wasNull throws. A caller that needs to know about absent
	 * values must inspect the string returned by getString(1).
	 */
	@Override
	public boolean wasNull() throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Unwrapping is not supported: both isWrapperFor and unwrap throw, even for the ResultSet
	 * interface this class implements.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");

	}

	/**
	 * NClob, RowId and SQLXML reads throw for both index and label and do not move the cursor.
	 */
	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("This method isn't available");
	}

	/**
	 * Returns null for every index and type and does not consume an element. Unlike getString, it
	 * applies no check that the index is 1, and unlike the other getters, it does not throw.
	 */
	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return null;
	}

	/**
	 * Same as the index overload: returns null for any label and type, and leaves the iterator
	 * unchanged.
	 */
	@Override
	public <T> T getObject(String columnLabel, Class<T> type)
			throws SQLException {
		return null;
	}

}
