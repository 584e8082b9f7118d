/*
 * Wraps the JDBC result set of an evaluated EQL query, exposing row iteration, column values as
 * strings or Constants, and column names. The constructor reads the column count and builds
 * "table.column" names. It also counts rows, but only for scrollable sets, rewinding the cursor
 * afterwards. For forward-only sets isEmpty peeks by advancing one row and sets rowPending, which
 * the next nextRow consumes so that row is not skipped.
 */
package it.uniroma1.dis.quonto.eql.impl;

import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.eql.IEvaluationResultEql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EvaluationResultEql implements IEvaluationResultEql {

	/** Number of columns in the result of evaluated query */
	private int numColumnsResult = -1;

	/** The result set of the evaluated query */
	public ResultSet resultSet; 

	/** The query which has been evaluated */
	private String evaluatedQuery;

	/**
	 * -1 for forward-only sets, 0 when the result set is null.
	 */
	private int rowCount;

	/**
	 * Column names, 0-based, one per result column.
	 */
	private ArrayList names = null;

	/** True when isEmpty has advanced a forward-only result set onto a row not yet returned by nextRow */
	private boolean rowPending = false;


	public EvaluationResultEql(ResultSet resultSet, String evaluatedQuery) throws SQLException {
		this.resultSet = resultSet;
		this.evaluatedQuery = evaluatedQuery;
		if (this.resultSet != null) {
			this.numColumnsResult = resultSet.getMetaData().getColumnCount();
			this.rowCount = computeRowCount();
		}
		// Else this remains at -1

		names = new ArrayList();

		try {
			// A null result set leaves numColumnsResult at -1, so the naming loop never runs and
			// rsmd is never read.
			ResultSetMetaData rsmd = resultSet != null ? resultSet.getMetaData() : null;

			for (int column=1;column<=this.getColumnCount(); column++) {
				// Qualified by table when known, e.g. table PERSON and column NAME give
				// PERSON.NAME; an empty table name gives just NAME.
				String name=rsmd.getTableName(column);

				if (name.length() > 0)
					name += ".";
				name += rsmd.getColumnName(column);

				names.add(name);

			}
		} catch (SQLException e) {
			throw new QuontoSystemErrorException("Error handling query evalution result",e);
		}
	}

	@Override
	public String getEvaluatedQuery() {
		return evaluatedQuery;
	}

	@Override
	public long getSQLEvaluationTime() {
		// -1 means the evaluation time is not measured here: the result set is evaluated elsewhere.
		return -1;
	}

	@Override
	public IUnionOfConjunctiveQueries getExpansion() {
		// Always throws: this result carries no expansion.
		throw new UnsupportedOperationException("Error handling query evalution result");
	}

	@Override
	public Constant getConstantFromColumn(int columnIndex) {
		DomainFactory df = DomainFactory.getFactory();
		try {
			// Reads the current row's column as a string and wraps it as a value constant; the
			// cursor must already be on a row.
			return df.getValueConstant(this.resultSet.getString(columnIndex));
		} catch (SQLException e) {
			throw new QuontoSystemErrorException("Error handling query evalution result",e);
		}
	}

	@Override
	public String getValueFromColumn(int columnIndex){
		String value;
		try {
			value = this.resultSet.getString(columnIndex);
		} catch (SQLException e) {
			throw new QuontoSystemErrorException("Error handling query evalution result",e);
		}
		return value;
	}

	@Override
	public boolean nextRow(){
		boolean value;
		try {
			// A row already fetched by isEmpty on a forward-only set is returned without moving
			// the cursor.
			if (rowPending) {
				rowPending = false;
				return true;
			}
			value = this.resultSet.next();
		} catch (SQLException e) {
			throw new QuontoSystemErrorException("Error handling query evalution result",e);
		}
		return value;
	}

	@Override
	public boolean isEmpty() {
		boolean isEmpty = false;
		try {
			// Forward-only sets cannot rewind, so the peeked row is kept for nextRow instead.
			if (!isScrollable()) {
				if (!rowPending)
					rowPending = this.resultSet.next();
				return !rowPending;
			}
			if (!this.resultSet.next())
				isEmpty = true;
			// Rewinds to before the first row wherever the cursor was, so the next nextRow starts
			// again from row 1.
			this.resultSet.beforeFirst();
		} catch (SQLException e) {
			throw new QuontoSystemErrorException("Error handling query evalution result",e);
		}
		return isEmpty;
	}


	@Override
	public void close() {
		try {
			resultSet.close();
		} catch (SQLException e) {
			throw new QuontoSystemErrorException("Error closing connection to the dbms",e);
		}
	}

	@Override
	public ArrayList<String> getNameColumns() {
		return names;
	}




	/*
	 * Column indexes of the get* methods are 1-based as in the result set,
	 * while the list returned by getNameColumns() is 0-based.
	 */  
	@Override
	public int getColumnCount() {
		return numColumnsResult;
	}





	@Override
	public boolean isAfterLast() throws SQLException {
		return resultSet.isAfterLast();
	}





	@Override
	public boolean isBeforeFirst() throws SQLException {
		return resultSet.isBeforeFirst();
	}





	@Override
	public boolean isFirst() throws SQLException {
		return resultSet.isFirst();
	}





	@Override
	public boolean isLast() throws SQLException {
		return resultSet.isLast();
	}





	@Override
	public List<String> getHeadSignature() {
		return getNameColumns();
	}





	/**
	 * Value fixed at construction by computeRowCount.
	 */
	@Override
	public int getRowsCount() {
		return rowCount;
	}





	@Override
	public boolean previousRow() {
		throw new UnsupportedOperationException(
		"previousRow() not yet supported by this evaluationresult (" +
		getClass().getName() + ")");
	}




	@Override
	public boolean isScrollable() throws SQLException {
		// Scroll-insensitive and scroll-sensitive sets both count as scrollable.
		if (resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY)
			return true;
		return false;
	}

	/**
	 * last() then getRow() gives the count, e.g. 5 rows give 5, and an empty set gives 0 since
	 * getRow() returns 0 with no current row. The cursor then goes back to before the first row,
	 * and errors are printed and yield -1.
	 */
	private int computeRowCount() {
		try{
			if(!isScrollable())
				return -1;
			resultSet.last();
			int count = resultSet.getRow();
			resultSet.beforeFirst();
			return count;
		}
		catch(SQLException e){
			e.printStackTrace();
		}
		return -1;
	}

}
