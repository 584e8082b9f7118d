/*
 * Exposes the rows from running, one after another, the SQL string of each unfolder output in a
 * list over one JDBC connection, as a single forward-only stream of object constants. nextRow
 * reads the current result set and, once it is used up, closes it with its statement and runs the
 * next output's query, skipping outputs that return no rows. numberCurrentOSEvaluated, resultSet
 * and listOutputStructure form the shared cursor state. getConstantFromColumn then builds a
 * constant for the current row from the header signature of the output now being read. Only
 * sequential, non-scrollable mode is accepted, and close releases the open result set.
 */
package it.uniroma1.dis.quonto.mapping.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IHeaderSignature;
import it.uniroma1.dis.quonto.core.IObjectHeaderSignature;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.IValueHeaderSignature;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapped evaluation result that evaluates the SQL of each unfolder output
 * in turn.<br>
 * In this implementation the rows of the evaluation result are read
 * sequentially.<br>
 * 
 */
public class NewJdbcGeneralMappedEvaluationResult implements IEvaluationResult {

    /** The logger. */
    private static Logger logger = LoggerFactory
	    .getLogger(NewJdbcGeneralMappedEvaluationResult.class);

    /**
     * Query union whose head size gives getColumnCount; a null value makes that count -1.
     */
    private IUnionOfConjunctiveQueries expansion;

    /**
     * Turns the functor string built for a column into the returned constant.
     */
    private IDomainFactory domainFactory;

    /**
     * Rows of the output now being evaluated; each new query replaces it only after the old one
     * and its statement are closed.
     */
    private ResultSet resultSet;

    /**
     * Written only by isEmpty, which stores its last answer here.
     */
    private boolean isEmpty;

    /**
     * Always false once constructed, because both constructors reject true.
     */
    private boolean scrollable;
    /**
     * Exactly one of sequential and parallel is true after construction; only sequential mode can
     * read rows.
     */
    private boolean sequential;
    private boolean parallel;

    /**
     * Each element supplies the SQL to run and the header signature used to build constants; null
     * in the second constructor, where nextRow then yields no rows.
     */
    private List<? extends IUnfolderOutput> listOutputStructure;
    /**
     * Taken from the manager at construction; every query gets its own new Statement on it.
     */
    private Connection connection;
    
    /**
     * Index into listOutputStructure of the output whose result set is open; -1 until nextRow
     * first runs a query.
     */
    private int numberCurrentOSEvaluated;

    public NewJdbcGeneralMappedEvaluationResult(IUnionOfConjunctiveQueries expansion,
	    IDomainFactory domainFactory,
	    List<? extends IUnfolderOutput> listOutputS,
	    AbstractDataSourceManager manager, boolean scrollable,
	    boolean sequential, boolean parallel) throws DataLevelSQLError {
	// Rejected at once, because rows can only be read forward.
	if (scrollable)
	    throw new UnsupportedOperationException(
		    "Constructor exception: this implementation ("
			    + this.getClass().getName()
			    + ") not allows the scrolling; the parameter must be false");
	// Rejects both true and both false, so the two modes exclude each other.
	if ((parallel && sequential) || (!parallel && !sequential))
	    throw new UnsupportedOperationException(
		    "Constructor exception: the execution can be parallel or sequential, not both or nothing!");
	this.scrollable = scrollable;
	this.sequential = sequential;
	this.parallel = parallel;
	
	this.expansion = expansion;
	this.domainFactory = domainFactory;
	this.listOutputStructure = listOutputS;
	// While this is -1, getConstantFromColumn refuses to read, so nextRow must be called first.
	this.numberCurrentOSEvaluated=-1;
	try {
		connection = manager.getConnection();
	} catch (ClassNotFoundException e) {
		throw new QuontoSystemErrorException("\nError obtaining the connection to the dbms", e);
	}
	// No query runs here; the first nextRow opens the first output's result set.
	resultSet = null;
    }

    /**
     * Variant without unfolder outputs: nextRow always returns false, and the result set is only
     * the manager's empty one for the expansion.
     */
    public NewJdbcGeneralMappedEvaluationResult(
	    IUnionOfConjunctiveQueries expansion,
	    IDomainFactory domainFactory,
	    AbstractDataSourceManager manager, boolean scrollable,
	    boolean sequential, boolean parallel) throws DataLevelSQLError {
	if (scrollable)
	    throw new UnsupportedOperationException(
		    "Constructor exception: this implementation ("
			    + this.getClass().getName()
			    + ") not allows the scrolling; the parameter must be false");
	if ((parallel && sequential) || (!parallel && !sequential))
	    throw new UnsupportedOperationException(
		    "Constructor exception: the execution can be parallel or sequential, not both or nothing!");
	this.scrollable = scrollable;
	this.sequential = sequential;
	this.parallel = parallel;
	
	// Gives close a result set to release even though no query is ever run.
	resultSet = manager.getEmptyResultSet(expansion);

	this.expansion = expansion;
	this.domainFactory = domainFactory;
	this.listOutputStructure = null;
	this.numberCurrentOSEvaluated=-1;
	try {
		this.connection = manager.getConnection();
	} catch (ClassNotFoundException e) {
		throw new QuontoSystemErrorException("\nError obtaining the connection to the dbms", e);
	}

    }
    
    public IUnionOfConjunctiveQueries getExpansion() {
	return this.expansion;
    }
    
    
    /**
     * Columns are numbered from 1, and the value is taken from the current row of the output now
     * being read.
     */
    public Constant getConstantFromColumn(int i) {
    	if(numberCurrentOSEvaluated==-1)
    		throw new QuontoSystemErrorException("NewJdbcGeneralMappedEvaluationResult before first element: move it to the next row");
	String constantValue = "";
	// The upper bound comes from the expansion head, not from the current output's signature; with
	// a null expansion the count is -1, so any index of 0 or more is rejected here.
	if (i >= this.getColumnCount()+1)
	    throw new IndexOutOfBoundsException(
		    "getConstantFromColumn method: index is out of bound, no object in position: "
			    + i);
	if (i == 0)
	    throw new IndexOutOfBoundsException(
		    "getConstantFromColumn method: index begin from the position 1!");
	IUnfolderOutput currentOutS = this.listOutputStructure
		.get(this.numberCurrentOSEvaluated);
	List<? extends IHeaderSignature> listf = currentOutS.getResultSignature();
	if (listf.get(i - 1) instanceof IObjectHeaderSignature) {
	    IObjectHeaderSignature ids = (IObjectHeaderSignature) listf.get(i - 1);
	    StringBuilder strb = new StringBuilder("");
	    strb.append(ids.getFunctionSymbol());
	    strb.append("(");
	    // Field positions count from 0 while JDBC columns count from 1, hence the +1; functor f
	    // with positions {0,2} over a row (a, b, c) yields "f(a,c)".
	    int[] pos = ids.getFieldPositions();
	    int cont = 0;
	    while (cont < pos.length) {
		try {
		    strb.append(resultSet.getString(pos[cont]+1));
		} catch (SQLException e) {
		    throw new QuontoSystemErrorException("\nError reading a field of the current row", e);
		}
		cont++;
		// Commas go only between fields; an empty position array gives "f()".
		if (cont < pos.length)
		    strb.append(",");
	    }
	    strb.append(")");
	    constantValue = strb.toString();
	} else if (listf.get(i - 1) instanceof IValueHeaderSignature) {
	    // Only object signatures can be turned into constants; value signatures throw.
	    throw new UnsupportedOperationException(
		    "IValueHeaderSignature not supported!");
	} else {
	    throw new UnsupportedOperationException(
		    "IHeaderSignature type not supported!:"
			    + listf.get(i - 1).getClass());
	}
	return this.domainFactory.getValueConstant(constantValue);
    }

	public boolean nextRow() throws OntologyAlphabetException {
		if (this.sequential) {
			// A null or empty list yields no rows without running any query, and the index stays
			// at -1.
			if (this.listOutputStructure == null)
				return false;
			if (this.listOutputStructure.size() == 0)
				return false;
			// First call: open the first output, then move on while outputs are empty.
			if (numberCurrentOSEvaluated == -1) {
				numberCurrentOSEvaluated=0;
				IUnfolderOutput currentOutS = this.listOutputStructure.get(numberCurrentOSEvaluated);
				try {
					// Releases any result set left from construction before replacing it.
					closeResultSet();
					resultSet = this.connection
							.createStatement().executeQuery(
									currentOutS.getDataSourceString());

					logger.debug("Number of current OS: "+ numberCurrentOSEvaluated);
					logger.debug("SQL CODE: "+ currentOutS.getDataSourceString());

					boolean result =  resultSet.next();
					// Skips outputs with no rows; with row counts 0, 0, 2 the queries at indexes
					// 0, 1 and 2 all run, and true comes back positioned at index 2. If every
					// output is empty, false comes back with the index at the last output.
					while (numberCurrentOSEvaluated < this.listOutputStructure.size() - 1 && !result) {
						numberCurrentOSEvaluated=numberCurrentOSEvaluated+1;
						currentOutS = this.listOutputStructure.get(numberCurrentOSEvaluated);
						closeResultSet();
						resultSet = this.connection
								.createStatement().executeQuery(
										currentOutS.getDataSourceString());
	
						logger.debug("Number of current OS: "+ numberCurrentOSEvaluated);
						logger.debug("SQL CODE: "+ currentOutS.getDataSourceString());
						result =  resultSet.next();

					}
					return result;
				}catch (SQLException e) {
					throw new OntologyAlphabetException(
							"REALLY AN SQL ERROR: \nMESSAGE:" + e.getMessage()
									+ "\nSQL-CODE: "
									+ currentOutS.getDataSourceString());
				}
			}
			else {//numberCurrentOSEvaluated != -1
				 // Later calls: first try the next row of the output already open.
				 boolean result = false;
				 try {
				result = resultSet.next();
				 } catch (SQLException e) {
					throw new OntologyAlphabetException(
							"REALLY AN SQL ERROR: \nMESSAGE:" + e.getMessage());
				}
				 if(result==true)//work finished!
					 return result;
				//result==false
				 else {//the current output has terminated. try to go in the next one
					// The current output is used up, so the same close, run and skip steps go on
					// from the following output.
					if (numberCurrentOSEvaluated < this.listOutputStructure.size() - 1) {//there is at least a next OutS
						numberCurrentOSEvaluated=numberCurrentOSEvaluated+1;
						IUnfolderOutput currentOutS = this.listOutputStructure.get(numberCurrentOSEvaluated);
						try {
							closeResultSet();
							resultSet = this.connection
									.createStatement().executeQuery(
											currentOutS.getDataSourceString());
		
							logger.debug("Number of current OS: "+ numberCurrentOSEvaluated);
							logger.debug("SQL CODE: "+ currentOutS.getDataSourceString());
		
							result =  resultSet.next();
		
							while (numberCurrentOSEvaluated < this.listOutputStructure.size() - 1 && !result ) {
								numberCurrentOSEvaluated=numberCurrentOSEvaluated+1;
								currentOutS = this.listOutputStructure.get(numberCurrentOSEvaluated);
								closeResultSet();
								resultSet = this.connection
										.createStatement().executeQuery(
												currentOutS.getDataSourceString());

								logger.debug("Number of current OS: "+ numberCurrentOSEvaluated);
								logger.debug("SQL CODE: "+ currentOutS.getDataSourceString());
								result =  resultSet.next();
							}
							return result;
						}catch (SQLException e) {
							throw new OntologyAlphabetException(
									"REALLY AN SQL ERROR: \nMESSAGE:" + e.getMessage()
											+ "\nSQL-CODE: "
											+ currentOutS.getDataSourceString());
						}
					}//there is NO next OutS
					else
						return false;
				} 
			} 
		}//sequential execution
		else {//parallel execution here!
			// Parallel mode passes the constructor check but cannot read rows.
			throw new UnsupportedOperationException("nextRow() not yet supported in the parallel execution mode by this evaluationresult ("
				    + this.getClass().getName() + ")");
			
		}
	}

    /**
     * Counts by calling nextRow until it returns false, so it uses up every row not yet read and
     * sees only those; afterwards the cursor sits past the last output and rows cannot be read
     * again.
     */
    public boolean isEmpty() throws SQLException, OntologyAlphabetException {
	int cont = 0;
	while (this.nextRow())
	    cont++;
	if (cont == 0)
	    this.isEmpty = true;
	else
	    this.isEmpty = false;
	return this.isEmpty;
    }

    /**
     * Not supported: always throws an UnsupportedOperationException.
     * 
     * @param df
     *                the IDomainFactory
     * @param u
     *                the Union of conjunctive query
     * @return never returns normally
     */
    public static NewJdbcGeneralMappedEvaluationResult createEmptyResult(
	    IDomainFactory df, IUnionOfConjunctiveQueries u) {
	throw new UnsupportedOperationException(
		"createEmptyResult not yet supported by this evaluationresult: it has been deprecated");
    }

    public void close()
    {
        // A null result set means no query was ever run under the first constructor, so there is
        // nothing to release.
        if(resultSet ==  null)
            return;
        //else
        if (this.listOutputStructure != null)
            this.numberCurrentOSEvaluated=this.listOutputStructure.size()-1;
        try {
                closeResultSet();
        } catch (SQLException e) {
            throw new QuontoSystemErrorException("\nError closing connection to the dbms", e);
        }
    }

    /**
     * The statement is fetched before the result set is closed, and closed as well because each
     * query created its own statement.
     */
    private void closeResultSet() throws SQLException {
	if (resultSet == null)
	    return;
	Statement statement = resultSet.getStatement();
	resultSet.close();
	if (statement != null)
	    statement.close();
    }

    /**
     * The head size of the expansion; 0 when it has no conjunctive queries, -1 when there is no
     * expansion.
     */
    public int getColumnCount() {
	if (this.expansion != null) {
	    if (!this.expansion.getConjunctiveQueries().isEmpty())
		return this.expansion.getHead().size();
	    else
		return 0;
	} else
	    return -1;
    }

    /**
     * Position queries throw, because the reader only moves forward and does not track where it
     * stands.
     */
    public boolean isAfterLast() throws SQLException {
	throw new UnsupportedOperationException("isAfterLast() not yet supported by this evaluationresult ("
		+ this.getClass().getName() + ")"); 
    }

    public boolean isBeforeFirst() throws SQLException {
	throw new UnsupportedOperationException("isBeforeFirst() not yet supported by this evaluationresult ("
		+ this.getClass().getName() + ")"); 
    }

    public boolean isFirst() throws SQLException {
	throw new UnsupportedOperationException("isFirst() not yet supported by this evaluationresult ("
		+ this.getClass().getName() + ")"); 
    }

    public boolean isLast() {
	throw new UnsupportedOperationException("isLast() not yet supported by this evaluationresult ("
		+ this.getClass().getName() + ")"); 
    }

    /**
     * Throws because each column's fields depend on the functor and on the output the row came
     * from.
     */
    public List<String> getHeadSignature() {
	throw new UnsupportedOperationException("the signature is not the same for all the object: it "
		+ "vary from object to object, basing on the functor and its sql fields, "
		+ "and from the OutputStructure from which the various objects has been taken!"); 
    }
    
    /**
     * Backward movement and row counts throw; rows are only read forward through nextRow.
     */
    public boolean previousRow(){
	throw new UnsupportedOperationException("previousRow() not yet supported by this evaluationresult ("
		+ this.getClass().getName() + ")");
    }
    
    public int getRowsCount(){
	throw new UnsupportedOperationException("getRowsCount() not yet supported by this evaluationresult ("
		+ this.getClass().getName() + ")");
    }
    
    /**
     * Always false, since both constructors refuse true.
     */
    public boolean isScrollable(){
	return this.scrollable;
    }
}
