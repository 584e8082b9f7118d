package it.uniroma1.dis.quonto.core.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Wraps a JDBC result set, whether forward-only or scrollable. For a forward-only set, the first
 * row is read early to decide emptiness, and its values are kept so that row is not lost.
 */
public class JdbcDirectMappedEvaluationResult implements IEvaluationResult
{
	private IUnionOfConjunctiveQueries expansion;
	private IDomainFactory domainFactory;
	private ResultSet resultSet;
	private String[] firstResultForNonScrollableResultSet;
	private boolean isEmptyComputed;
	private boolean isEmpty;
	private int countNext=0;
	/**
	 * Stays -1 when the count is unknown: a forward-only set or a failed count.
	 */
	private int rowCount=-1;
	
	public JdbcDirectMappedEvaluationResult(IUnionOfConjunctiveQueries expansion, IDomainFactory domainFactory,ResultSet resultSet)
	{
		this.expansion = expansion;
		this.domainFactory = domainFactory;
		this.resultSet = resultSet;
		// Order matters. The row count moves the cursor to the last row and back to before the
		// first, and only then does isEmpty peek at the first row.
		rowCount=computeRowCount();
		isEmpty();
	}

	@Override
	public IUnionOfConjunctiveQueries getExpansion() {
		return expansion;
	}
	
	private int computeRowCount()
	{
		try
		{
			if (!isScrollable())
				return -1;
			
			// JDBC reports row 0 when the set is empty, so the count is 0. The cursor is then
			// rewound for normal reading.
			resultSet.last();
			int count=resultSet.getRow();
			resultSet.beforeFirst();
			return count;
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public Constant getConstantFromColumn(int columnIndex) 
	{
		String constantValue;
		try 
		{
			// NOTE:
			// If the result set is scrollable, the cursor is simply moved with next, so
			//    countNext==1 means that we are reading the first tuple
			//    countNext > 1 means that we are reading later tuples
			
			// Conversely, if the result set is FORWARD_ONLY, the first tuple was saved by isEmpty(), so
			//    countNext==1 means that we are reading again the first tuple
			//    countNext > 1 means that we are reading later tuples
					
			if (countNext==1) 
			{
				// For a forward-only set, the first row was already consumed by isEmpty, so its
				// buffered values are read instead. Column indexes are 1-based, while the array is
				// 0-based.
				if (firstResultForNonScrollableResultSet!=null)
					constantValue = firstResultForNonScrollableResultSet[columnIndex-1];  // NOTE: index starts with 1
				else
					constantValue = resultSet.getString(columnIndex);
			}
			else // countNext > 1
			{
				constantValue = resultSet.getString(columnIndex);
			}
		} 
		catch (SQLException e) 
		{
			throw new QuontoSystemErrorException("Error handling query evalution results", e);
		}				
		
		return domainFactory.getValueConstant(constantValue);
	}

	@Override
	public boolean previousRow() throws SQLException
	{
		// JDBC throws SQLException here for a forward-only set.
		boolean res = resultSet.previous();
		return res;	
	}
	
	@Override
	public int getRowsCount() throws SQLException
	{
		return rowCount;
	}
	
	@Override
	public boolean nextRow() 
	{
		try 
		{
			if (countNext == 0)
			{
				// The buffered first row counts as the current row, so the cursor is not advanced
				// on this first call.
				if (firstResultForNonScrollableResultSet!=null) // the first row was already fetched to decide the empty status of the result set
				{
					countNext++;
					return true;
				}
				else   // the first row was not saved, so we can start scrolling the DB
				{
					countNext++;
					boolean isNotEmpty = resultSet.next(); 
					return isNotEmpty;
				}
			}			
			else 
			{
				// countNext only tells the first row from later ones; once it passes 1, reads
				// always go to the result set.
				countNext++;
				return resultSet.next(); 
			}
		} 
		catch (SQLException e) 
		{
			throw new QuontoSystemErrorException("Error handling query evalution results", e);
		}
	}

	@Override
	public boolean isEmpty() 
	{
		if (isEmptyComputed)
			return isEmpty;
		
		isEmpty=false;
		
		try 
		{
			if (!resultSet.next())
				isEmpty=true;
			else
			{
				// A forward-only cursor cannot go back, so the row is copied as strings before the
				// caller's first nextRow.
				if (resultSet.getType()==ResultSet.TYPE_FORWARD_ONLY)   // we can save the tuple
				{
					// The width comes from the expansion head, or from the result set metadata when the head gives none.
					int width = getColumnCount();
					if (width<=0)
						width = resultSet.getMetaData().getColumnCount();
					firstResultForNonScrollableResultSet = new String[width];
					for (int k=0; k<width; k++)
						firstResultForNonScrollableResultSet[k]=resultSet.getString(k+1);
				}
				else // the result set is scrollable, we don't need to save the tuple
					resultSet.beforeFirst();		
			}
		} 
		catch (SQLException e)
		{
			throw new QuontoSystemErrorException("Error handling query evalution results", e);
		}
		
		isEmptyComputed=true;
		return isEmpty;
	}

	@Override
	public void close() 
	{
		 try 
		 {
			resultSet.close();
		 } 
		 catch (SQLException e)
		 {
			throw new QuontoSystemErrorException("Error closing connection to the dbms", e);
		 }		
	}

	@Override
	public int getColumnCount() 
	{
		// Returns -1 without an expansion, and 0 when the expansion has no conjunctive queries.
		if (expansion!=null)
		{
			if (!expansion.getConjunctiveQueries().isEmpty())
				return expansion.getHead().size();
			else
				return 0;				
		}
		else
			return -1;
	}
	
	@Override
	public boolean isAfterLast() throws SQLException 
	{
		return resultSet.isAfterLast();
	}
	@Override
	public boolean isBeforeFirst() throws SQLException 
	{
		return resultSet.isBeforeFirst();
	}
	@Override
	public boolean isFirst() throws SQLException 
	{
		return resultSet.isFirst();
	}
	@Override
	public boolean isLast() throws SQLException 
	{
		return resultSet.isLast();
	}
	@Override
	public List<String> getHeadSignature() {
		return null;
	}

	@Override
	public boolean isScrollable() throws SQLException 
	{
		if (resultSet.getType()!=ResultSet.TYPE_FORWARD_ONLY)
			return true;
		else
			return false;
	}

}
