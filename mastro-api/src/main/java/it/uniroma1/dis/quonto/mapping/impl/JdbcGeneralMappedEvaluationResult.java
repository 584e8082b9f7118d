/*
 * Wraps a JDBC result set as a row cursor over the answers to a union of conjunctive queries, and
 * turns each column string into a value constant through the domain factory. The constructor
 * counts the rows, but only when the cursor is scrollable, and then probes emptiness at once. For
 * a forward-only cursor that probe uses up the first row, so its values are cached and replayed by
 * the first nextRow and getConstantFromColumn calls. The column count comes from the expansion
 * head, not from the result set metadata. close releases the result set and also the connection
 * when createEmptyResult opened it.
 */
package it.uniroma1.dis.quonto.mapping.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class JdbcGeneralMappedEvaluationResult implements IEvaluationResult {
	
	private IUnionOfConjunctiveQueries expansion;
	private IDomainFactory domainFactory;
	private ResultSet resultSet;
	/**
	 * Holds the first row's column strings, set only when isEmpty moved a forward-only cursor onto
	 * that row; null otherwise.
	 */
	private String[] firstResultForNonScrollableResultSet;
	
	private boolean isEmptyComputed;
	private boolean isEmpty;
	/**
	 * Counts nextRow calls; the value 1 means the cursor is on the first row, the only time the
	 * cached values apply.
	 */
	private int countNext = 0;
	/**
	 * Row total from computeRowCount, or -1 when the cursor is not scrollable or counting failed.
	 */
	private int rowCount;
	/**
	 * Set only by createEmptyResult; while it is null, close leaves the connection to whoever
	 * opened it.
	 */
	private Connection ownedConnection;

	
	public JdbcGeneralMappedEvaluationResult(IUnionOfConjunctiveQueries expansion, IDomainFactory domainFactory, ResultSet resultSet)  {
		this.expansion = expansion;
		this.domainFactory = domainFactory;
		this.resultSet = resultSet;
		rowCount = computeRowCount();
		// The probe runs here so that a first row a forward-only cursor consumes is cached before
		// any nextRow call.
		isEmpty();
	}
	
	private int computeRowCount() {
		try {
			int c;
			if (!isScrollable()) {
				return -1;
			} else {
				// Jumps to the last row to read its number, so 5 rows give 5; an empty set has no
				// current row and getRow gives 0; beforeFirst then rewinds so that iteration still
				// starts at row 1.
				resultSet.last();	
				c = resultSet.getRow();
				resultSet.beforeFirst();
				return c;
			}
			
		} catch (SQLException e) {			
			e.printStackTrace();
			return -1;
		}
	}

	
	public IUnionOfConjunctiveQueries getExpansion() {
		return expansion;
	}

	public Constant getConstantFromColumn(int i) {
		String constantValue; 
        try {
        	// on the first row of a non scrollable resultset the values were already read by isEmpty()
        	if (countNext==1) {
        		if (firstResultForNonScrollableResultSet!=null) {
        			// Columns are 1-based and the cache is 0-based, so column 2 reads entry 1.
        			constantValue = firstResultForNonScrollableResultSet[i-1];
        		} else {
        			constantValue = resultSet.getString(i);
        		}
        	} else {
        		constantValue = resultSet.getString(i);
        	}
			
		} catch (SQLException e) {
			throw new QuontoSystemErrorException("Error handling query evalution results", e);
		}
		
		return domainFactory.getValueConstant(constantValue);
	}

	
	/**
	 * A scrollable cursor was rewound by isEmpty, so its first call simply advances onto row 1.
	 */
	public boolean nextRow()  {
		try {
			// they execute one time only:
			// if resultSet is not empty
			if (countNext==0) {
				// The cached first row is already under the cursor, so the first call reports true
				// without moving; calling next here would skip that row.
				if (firstResultForNonScrollableResultSet!=null) {
					countNext++;
					return true;
				} else {
					countNext++;
					boolean isNotEmpty;
					isNotEmpty = resultSet.next();
					return isNotEmpty;
				}				
			} else {
				// countNext keeps growing past 1, so later reads go straight to the result set.
				countNext++;
				return resultSet.next();
			}
						
		} catch (SQLException e) {
			throw new QuontoSystemErrorException("Error handling query evalution results", e);
		}
		
	}
	
	
    public boolean isEmpty() {
          // The probe runs once; later calls return the stored answer without touching the cursor.
          if (isEmptyComputed) {
                return isEmpty;
          }
          
          isEmpty = false;
          try {
                if (!resultSet.next()) {
                      isEmpty = true;
                      
                } else {
                      // A forward-only cursor cannot go back, so the row just read is copied; its
                      // size follows the expansion head, not the result set metadata.
                      if (resultSet.getType()==ResultSet.TYPE_FORWARD_ONLY) {
                        firstResultForNonScrollableResultSet = new String[getColumnCount()];
                        for (int k=0;k<getColumnCount();k++) {
                            firstResultForNonScrollableResultSet[k] = resultSet.getString(k+1);
                        }
                    } else {
                        // A scrollable cursor is rewound so nextRow sees the first row again.
                        resultSet.beforeFirst();
                    }
                }
          } catch (SQLException e) {
              throw new QuontoSystemErrorException("Error handling query evalution results", e);
          }
          isEmptyComputed = true;
          return isEmpty;
          
    }
	
	/**
	 * WHERE 0=1 matches no row, so the result is always empty. Any failure yields null instead of
	 * an exception. The connection is the one of the JVM system properties
	 * quonto.mastroinfo.jdbc.url, quonto.mastroinfo.jdbc.username and quonto.mastroinfo.jdbc.password
	 * (defaults jdbc:mysql://localhost/mastroinfo and the user quonto).
	 */
	public static JdbcGeneralMappedEvaluationResult createEmptyResult(IDomainFactory df, IUnionOfConjunctiveQueries u) {

		Connection conn = null;
		ResultSet rs;
		try {		
			Class.forName("com.mysql.jdbc.Driver");
			conn = DriverManager.getConnection(System.getProperty("quonto.mastroinfo.jdbc.url", "jdbc:mysql://localhost/mastroinfo"),
					System.getProperty("quonto.mastroinfo.jdbc.username", "quonto"), System.getProperty("quonto.mastroinfo.jdbc.password", "<password>"));	
			Statement stmt = conn.createStatement();
			String empty = "SELECT * FROM informationtable WHERE 0=1";
			rs = stmt.executeQuery(empty);
			JdbcGeneralMappedEvaluationResult result = new JdbcGeneralMappedEvaluationResult(u, df, rs);
			// Recording the connection makes close release it along with the result set.
			result.ownedConnection = conn;
			return result;

		} catch (Exception e) {
			// On failure the connection opened so far is closed before null is returned.
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException ignored) {
				}
			}
			return null;
		}
	
	}

	public void close() {
		try {
			resultSet.close();
			if (ownedConnection != null) {
				ownedConnection.close();
			}
		} catch (SQLException e) {
			throw new QuontoSystemErrorException("\nError closing connection to the dbms", e);
		}
	}

	public int getColumnCount() {
		// Gives -1 with no expansion, 0 when the expansion has no conjunctive queries, else the
		// head arity.
		if (expansion != null) {
			if (!expansion.getConjunctiveQueries().isEmpty()) {
				return expansion.getHead().size();
			} else {
				return 0;
			}
		} else {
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
          return resultSet.isFirst();
    }

    
    public boolean isLast() throws SQLException {
          return resultSet.isLast();
    }

	
    public List<String> getHeadSignature() {
    	ResultSetMetaData metadata = null;
		try {
			metadata = resultSet.getMetaData();
	    	ArrayList<String> signature = new ArrayList<String>();
	    	int size = getColumnCount();
	    	// Labels are read only for the first getColumnCount columns; any SQL error prints a
	    	// trace and yields null.
	    	for (int i=0; i<size; i++) {
				signature.add(metadata.getColumnLabel(i+1));
			}
	    	return signature;
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return null;
    }


	public boolean previousRow() {
		throw new UnsupportedOperationException("previousRow() not yet supported by this evaluationresult (" + this.getClass().getName() + ")");
	}


	public int getRowsCount() {
		return rowCount;
	}


	public boolean isScrollable() throws SQLException {
		// Any type other than forward-only, sensitive or insensitive, counts as scrollable.
		if (resultSet.getType()!=ResultSet.TYPE_FORWARD_ONLY) {
			return true;
		}
		return false;
	}

	@Override
	public long getSQLEvaluationTime() {
		// -1 means the evaluation time is not measured here: the result set is evaluated elsewhere.
		return -1;
	}

}
