/*
 * Wraps a JDBC ResultSet from evaluating an expanded union of conjunctive queries, and turns
 * column strings into constants through the domain factory. The constructor first computes the row
 * count, which needs a scrollable result set and is otherwise -1, and then probes whether the set
 * is empty. For a forward-only set that probe consumes the first row, so the row is cached and
 * served by the first nextRow and getConstantFromColumn calls instead of being read from the
 * cursor. A scrollable set is rewound instead.
 */
package it.uniroma1.dis.quonto.core.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class JdbcDirectMappedEvaluationResult implements	IEvaluationResult {

	private IUnionOfConjunctiveQueries expansion;
	private IDomainFactory domainFactory;
	private ResultSet resultSet;
	// first row, cached when isEmpty() had to consume it from a forward-only result set
	private String[] firstResultForNonScrollableResultSet;
	private boolean isEmptyComputed;
	private boolean isEmpty;
	private int countNext = 0;
	private int rowCount = -1;
	
	public JdbcDirectMappedEvaluationResult(IUnionOfConjunctiveQueries expansion, IDomainFactory domainFactory, ResultSet resultSet) {
		this.expansion = expansion;
		this.domainFactory = domainFactory;
		this.resultSet = resultSet;
		// Must run before isEmpty: it moves the cursor to the last row and then back before the
		// first, so the emptiness probe still starts at row 1.
		this.rowCount = this.computeRowCount();
		this.isEmpty();
	}
	
	public IUnionOfConjunctiveQueries getExpansion() {
		return this.expansion;
	}

	private int computeRowCount(){
		int c = -1;
		try {
			if (!this.isScrollable()){
				return -1;
			}
			// The row count is the number of the last row; for an empty set, last() finds no row
			// and getRow returns 0.
			this.resultSet.last();
			c = this.resultSet.getRow();
			this.resultSet.beforeFirst();
		} catch (SQLException e) {
			// An SQL failure here becomes an unknown count of -1 instead of failing construction.
			e.printStackTrace();
			c = -1;
		}
		return c;
	}
	public Constant getConstantFromColumn(int i) {
		String constantValue;
		try {
			// On the first row, a cached copy exists only for forward-only sets; the array is
			// 0-based, so column i reads index i-1, for example column 1 reads index 0.
			if (countNext==1){
				if (firstResultForNonScrollableResultSet!=null){
					constantValue=this.firstResultForNonScrollableResultSet[i-1];
				}else{
					constantValue=this.resultSet.getString(i);
				}
			}else{
				constantValue=this.resultSet.getString(i);
			}
		} catch (SQLException e) {
			throw new QuontoSystemErrorException("Error handling query evalution results", e);
		}
		return this.domainFactory.getValueConstant(constantValue);
	}

	
	@Override
	public boolean previousRow() throws SQLException {
		return this.resultSet.previous();
	}

	

	@Override
	public int getRowsCount() throws SQLException {
		return this.rowCount;
	}

	public boolean nextRow() {
		try {
			// For a forward-only set, the first call returns true from the cache without moving
			// the cursor, because isEmpty already advanced onto row 1; later calls advance the
			// cursor normally.
			if (this.countNext == 0) {
				if (this.firstResultForNonScrollableResultSet != null) {
					this.countNext++;
					return true;
				}
				else {
					this.countNext++;
					return this.resultSet.next();
				}
			}
			this.countNext++;
			return this.resultSet.next();
		} catch (SQLException e) {
			throw new QuontoSystemErrorException("Error handling query evalution results", e);
		}
	}
	public boolean isEmpty() {
		if (!this.isEmptyComputed){
			this.isEmpty = false;
			try {
				// next() moves the cursor onto the first row when one exists, which is why the row
				// is cached or the cursor rewound below.
				if (!this.resultSet.next()) {
					isEmpty = true;
				} else if(this.resultSet.getType()==ResultSet.TYPE_FORWARD_ONLY){
					// The cache width comes from the query head, or from the result set metadata when the head gives none.
					int width=this.getColumnCount();
					// Example: a head size of 0 from an expansion with no queries, or -1 with no
					// expansion at all, falls back to the metadata's column count.
					if (width<=0)
						width=this.resultSet.getMetaData().getColumnCount();
					this.firstResultForNonScrollableResultSet=new String[width];
					for (int k=0;k<width;k++){
						this.firstResultForNonScrollableResultSet[k]=this.resultSet.getString(k+1);
					}
				} else{
					// Scrollable sets are rewound so the first nextRow reads row 1 again.
					this.resultSet.beforeFirst();
				}
			} catch (SQLException e) {
				throw new QuontoSystemErrorException("Error handling query evalution results", e);
			}
			// Computed once; later calls return the stored answer without touching the cursor.
			this.isEmptyComputed=true;
		}
		return this.isEmpty;
	}

	public void close() {
		try {
			this.resultSet.close();
		} catch (SQLException e) {
			throw new QuontoSystemErrorException("Error closing connection to the dbms", e);
		}
	}

	
	public int getColumnCount() {
		// Returns -1 when no expansion was given, 0 when it holds no conjunctive queries, and
		// otherwise the width of the head.
		if(this.expansion!=null){
			if(!this.expansion.getConjunctiveQueries().isEmpty()){
				return this.expansion.getHead().size();
			}else{
				return 0;
			}	
		}else{
			return -1;
		}

	}

	public boolean isAfterLast() throws SQLException {
		return resultSet.isAfterLast();
	}
	
	
	public boolean isBeforeFirst() throws SQLException {
		return resultSet.isBeforeFirst();
	}


	public boolean isFirst() throws SQLException {
		return this.resultSet.isFirst();
	}


	public boolean isLast() throws SQLException {
		return resultSet.isLast();
	}

	public List<String> getHeadSignature() {
		return null;
	}

	
	@Override
	public boolean isScrollable() throws SQLException {
		if(this.resultSet.getType()!=ResultSet.TYPE_FORWARD_ONLY){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public long getSQLEvaluationTime() {
		return -1;
	}

}
