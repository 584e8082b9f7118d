/*
 * Describes one SQL-backed table, holding its id, parallel lists of column names and SQL types,
 * the query text that fills it, drop-after-evaluation and skip flags, the source database and a
 * materializer class name. From the column lists it builds the CREATE TABLE, SELECT * and
 * templated INSERT text that the materializer and callers run. Both constructors apply the same
 * checks and then copy the column lists, so `signature` and `types` always have equal, non-zero
 * length. The `EQLQuery` is not set by either constructor and stays null until `setEQLQuery` is
 * called.
 */
package it.uniroma1.dis.quonto.eql.domain.impl;

import it.uniroma1.dis.quonto.eql.domain.AbstractTableDefinition;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;
import it.uniroma1.dis.quonto.eql.tools.DBInfo;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

public class SqlTableDefinition extends AbstractTableDefinition {
	
	private String id;
	private List<String> signature;
	private List<String> types;
	private String code;
	private boolean dropAfterEvaluation;
	private boolean skip;
	private DBInfo sourceDbInfo;
	private EQLQuery eql;
	private String materializerClassName;

	/**
	 * Rejects a null or blank id or code, an empty column list, or name and type lists of
	 * different sizes, then copies both lists into new LinkedLists so later changes to the
	 * caller's lists do not reach this definition; both flags start false.
	 */
	public SqlTableDefinition(String id, List<String> s, List<String> t, String c, DBInfo info, String matClass) throws EQLProcessorException {
        if (id == null)
        	throw new EQLProcessorException("Null values not admitted for ID of Sparql Table definitions");
        if (id.trim().equals(""))
        	throw new EQLProcessorException("ID of Sparql Table definitions cannot be empty");
        if (c == null)
        	throw new EQLProcessorException("Null values not admitted for code of Sparql Table definitions");
        if (c.trim().equals(""))
        	throw new EQLProcessorException("Code of Sparql Table definitions cannot be empty");
        if (s.size() == 0)
        	throw new EQLProcessorException("Sparql Tables definitions must have at least one column");
        if (s.size() != t.size())
        	throw new EQLProcessorException("Types and columns collections mismatch");
        this.id = id;
        if (s != null && s.size() != 0) {
            this.signature = new LinkedList<String>();
            for (int i = 0; i < s.size(); i++) {
                signature.add(s.get(i));
            }
        }
        if (t != null && t.size() != 0) {
            this.types = new LinkedList<String>();
            for (int i = 0; i < t.size(); i++) {
                types.add(t.get(i));
            }
        }
        this.code = c;
        this.dropAfterEvaluation = false;
        this.sourceDbInfo = info;
        this.materializerClassName = matClass;
        this.skip = false;
    }

    /**
     * Runs the same checks and copying as the other constructor, but takes the
     * drop-after-evaluation and skip flags from the caller.
     */
    public SqlTableDefinition(final String id, List<String> s, List<String> t, final String c, boolean dropAfterEvaluation, boolean skip, DBInfo info, String matClass) throws EQLProcessorException {
        if (id == null)
        	throw new EQLProcessorException("Null values not admitted for ID of Sparql Table definitions");
        if (id.trim().equals(""))
        	throw new EQLProcessorException("ID of Sparql Table definitions cannot be empty");
        if (c == null)
        	throw new EQLProcessorException("Null values not admitted for code of Sparql Table definitions");
        if (c.trim().equals(""))
        	throw new EQLProcessorException("Code of Sparql Table definitions cannot be empty");
        if (s.size() == 0)
        	throw new EQLProcessorException("Sparql Tables definitions must have at least one column");
        if (s.size() != t.size())
        	throw new EQLProcessorException("Types and columns collections mismatch");
        this.id = id;
        if (s != null && s.size() != 0) {
            signature = new LinkedList<String>();
            for (int i = 0; i < s.size(); i++) {
                signature.add(s.get(i));
            }
        }
        if (t != null && t.size() != 0) {
            types = new LinkedList<String>();
            for (int i = 0; i < t.size(); i++) {
                types.add(t.get(i));
            }
        }
        this.code = c;
        this.dropAfterEvaluation = dropAfterEvaluation;
        this.skip = skip;
        this.sourceDbInfo = info;
        this.materializerClassName = matClass;
    }

	@Override
	public boolean skip() throws EQLProcessorException {
		return skip;
	}

	@Override
	public String getSelectStarStatement() throws EQLProcessorException {
		// Also serves as the probe query in existsOnTempDb.
		return "SELECT * FROM " + getId();
	}

	@Override
	public String getId() throws EQLProcessorException {
		return id;
	}

	@Override
	public String getCode() throws EQLProcessorException {
		return code;
	}

	@Override
	public String getHeadTermSQLType(int idx) throws EQLProcessorException {
		// Valid indexes run from 0 to types.size() - 1, and anything outside that range raises an
		// EQLProcessorException.
		if (idx < 0)
			throw new EQLProcessorException("Negative index in Sparql table signature");
		if (idx < types.size())
			return types.get(idx);
		throw new EQLProcessorException("Index out of bound in Sparql table signature");
	}

	@Override
	public String getCreateTableStatement() throws EQLProcessorException {
		// With id T, columns a and b, and types int and varchar(10), this gives "CREATE TABLE T
		// (\na int,\nb varchar(10))"; reading index 0 without a check relies on the constructors
		// requiring at least one column.
		String create = "CREATE TABLE " + getId() + " (";
		create = create + "\n";
		create += signature.get(0) + " " + types.get(0);
		for (int i = 1; i < signature.size(); i++) {
			create += ",\n";
			create += signature.get(i) + " " + types.get(i);
		}
		return create + ")";
	}

	@Override
	public String getHeadTermName(int idx) throws EQLProcessorException {
		 if (idx < 0)
			 throw new EQLProcessorException("Negative index in SQL table signature");
         if (idx < signature.size())
        	 return signature.get(idx);
         throw new EQLProcessorException("Index out of bound in SQL table signature");
	}

	@Override
	public int getSignatureSize() throws EQLProcessorException {
		return signature.size();
	}

	@Override
	public String toString() {
		 // Produces one line per column, numbered from 1, followed by the code, materializer class
		 // and source database.
		 String d = "SQL Table Definition {";
         d += "\t  ID: " + id + "\n";
         d += "\t  DROP AFTER EVALUATION: " + dropAfterEvaluation + "\n";
         d = d + "\t  SKIP:                  " + skip + "\n";
         for (int i = 0; i < signature.size(); i++) {
             d += "\t  * COLUMN: " + (i + 1) + ": " + signature.get(i) + " TYPE " + types.get(i) + "\n";
         }
         d += "\t  CODE: " + code + "\n";
         d += "\t  MAT:  " + materializerClassName + "\n";
         d += "\t  S_DB: " + sourceDbInfo.toString() + "\n";
         d += "\t\n}";
         return d;
	}
	
	/**
	 * Placeholders are numbered from 1, so id T with a int and b varchar gives "INSERT INTO T (a,
	 * b) VALUES ([1], '[2]')".
	 */
	public String getInsertStatement() throws EQLProcessorException {
		String insert = "INSERT INTO " + getId();
		String cols_list = "(" + signature.get(0);
		String vals_list = "(" + getPlaceholderForType(0);
		for (int i = 1; i < signature.size(); i++) {
			cols_list = cols_list + ", " + signature.get(i);
			vals_list = vals_list + ", " + getPlaceholderForType(i);
		}
		cols_list = cols_list + ")";
		vals_list = vals_list + ")";
		insert = insert + " " + cols_list + " VALUES " + vals_list;
		return insert;
	}

	// Numeric columns get a bare "[n]" placeholder, all others a quoted "'[n]'" one
	private String getPlaceholderForType(int i) {
		// "int", "decimal" and "float" must match exactly (ignoring case), while "numeric" and
		// "decimal" prefixes also cover forms like "numeric(10,2)"; a type such as "integer"
		// matches none of these and gets the quoted form.
		if (types.get(i).equalsIgnoreCase("int"))
			return "[" + (i + 1) + "]";
		if (types.get(i).equalsIgnoreCase("decimal"))
			return "[" + (i + 1) + "]";
		if (types.get(i).toLowerCase().startsWith("numeric"))
			return "[" + (i + 1) + "]";
		if (types.get(i).toLowerCase().startsWith("decimal"))
			return "[" + (i + 1) + "]";
		if (types.get(i).equalsIgnoreCase("float"))
			return "[" + (i + 1) + "]";
		return "'[" + (i + 1) + "]'";
	}
	
	@Override
	public boolean hasToBeClean() {
		// Reports the drop-after-evaluation flag, which tells callers whether to clean the table
		// up after evaluation.
		return dropAfterEvaluation;
	}

	@Override
	public boolean existsOnTempDb(Connection connection) {
		// Any SQLException, for example one raised for a missing table, yields false; the result
		// of rs.next() is ignored, so an existing empty table still yields true, and
		// try-with-resources closes the statement and result set.
		try (Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(getSelectStarStatement())) {
			rs.next();
		} catch (SQLException | EQLProcessorException e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isExpanxionEnabled() {
		return false;
	}
	
	@Override
	public String getMaterializerClassName() {
		return materializerClassName;
	}

	@Override
	public EQLQuery getEQLQuery() {
		// Null until setEQLQuery is called; SqlTableMaterializer.init sets it and configure then
		// reads the temporary database from it.
		return eql;
	}

	@Override
	public void setEQLQuery(EQLQuery eql) {
		this.eql = eql;
	}

	public DBInfo getLocalSourceDatabase() {
		return sourceDbInfo;
	}

}
