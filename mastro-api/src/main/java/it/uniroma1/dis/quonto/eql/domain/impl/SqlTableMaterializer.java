/*
 * Copies the result of a SQL table definition's query from a source database into a newly created
 * table on a target database, and runs as a Runnable. It is set up either by the four-argument
 * constructor or by `init` followed by `configure`. `run` always creates the target table and
 * then, only when materialization is enabled, streams the source rows into it through one prepared
 * INSERT. Volatile flags and the row count let other threads watch progress and request a stop
 * through `setStop`. `clean` later drops the table.
 */
package it.uniroma1.dis.quonto.eql.domain.impl;

import it.uniroma1.dis.quonto.eql.domain.AbstractMaterializer;
import it.uniroma1.dis.quonto.eql.domain.ITableDefinition;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorRuntimeException;
import it.uniroma1.dis.quonto.eql.tools.DBInfo;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlTableMaterializer extends AbstractMaterializer implements Runnable {
	
	private static Logger logger = LoggerFactory.getLogger(SqlTableMaterializer.class);
	
	private SqlTableDefinition table;
	private EQLQuery eql;
	private DBInfo source_dbinfo;
	private DBInfo target_dbinfo;
	/**
	 * Read by run only when the inserted-row count is a multiple of 100, so a stop request is
	 * noticed with some delay.
	 */
	private volatile boolean stop;
    private volatile boolean completed;
    private volatile boolean running;
    private volatile int insertedRows;
	private boolean materialize;

	public SqlTableMaterializer() {}
	
	/**
	 * Rejects null arguments and decides from `mat` whether run copies rows or only creates the
	 * table.
	 */
	public SqlTableMaterializer(SqlTableDefinition t, DBInfo src_db, DBInfo tgt_db, boolean mat) throws EQLProcessorException {
        if (t == null)
        	throw new EQLProcessorException("Sql Table definition cannot be null!");
        if (src_db == null)
        	throw new EQLProcessorException("Source DB information cannot be null!");
        if (tgt_db == null)
        	throw new EQLProcessorException("Target DB information cannot be null!");
        this.table = t;
        this.source_dbinfo = src_db;
        this.target_dbinfo = tgt_db;
        this.insertedRows = 0;
        this.stop = false;
        this.completed = false;
        this.materialize  = mat;
	}

	@Override
	public void clean() throws EQLProcessorException, SQLException, ClassNotFoundException {
		// Drops the table on the target connection; a DDL statement normally reports 0 rows, and
		// any other count is raised as an error. The statement is closed in the finally block, but
		// the connection is left open.
		String table = this.table.getId();
		String script = "drop table " + table;
		logger.debug("Cleaning: " + script);
		Statement stmt = this.target_dbinfo.getConnection().createStatement();
		try {
			int r = stmt.executeUpdate(script);
			if (r != 0)
				throw new EQLProcessorException("Problems dropping materialized table " + table);
		} finally {
			stmt.close();
		}
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public boolean hasCompleted() {
		return completed;
	}

	@Override
	public int getInsertedRowsCount() {
		return insertedRows;
	}

	@Override
	public void setStop(boolean s) {
		stop = s;
	}

	@Override
	public void run() {
		long t = System.currentTimeMillis();
		try {
			logger.debug("Materializing table " + this.table.getId());
		} catch (EQLProcessorException e) {
			throw new EQLProcessorRuntimeException("Cannot get the name of the Sparql table: " + e.getMessage(), e);
		}
		// Set only after the table id has been read, so a failure before this point leaves running
		// false; failures are wrapped as runtime exceptions because run cannot throw checked ones.
		running = true;
		Connection target_connection = null;
		try {
			target_connection = this.target_dbinfo.getConnection();
			// With autocommit on, the periodic commit further down is skipped unless autocommit is
			// turned off somewhere else.
			target_connection.setAutoCommit(true);
		} catch (EQLProcessorException e) {
			throw new EQLProcessorRuntimeException("Error establishing the database conection: " + e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			throw new EQLProcessorRuntimeException("Error establishing the database conection: " + e.getMessage(), e);
		} catch (SQLException e) {
			throw new EQLProcessorRuntimeException("Error establishing the database conection: " + e.getMessage(), e);
		}
		String create = null;
		try {
			create = this.table.getCreateTableStatement();
			logger.debug("CREATE: " + create);
		} catch (EQLProcessorException e) {
			throw new EQLProcessorRuntimeException("Error generating the CREATE TABLE statement for Sparql table: " + e.getMessage(), e);
		}
		Statement stmt = null;
		try {
			stmt = target_connection.createStatement();
			// The CREATE runs whether or not materialize is set, so a skipped table still exists
			// on the target, empty.
			stmt.executeUpdate(create);
		} catch (SQLException e) {
			throw new EQLProcessorRuntimeException("Error creating the temporary table for Sparql table materialization: " + e.getMessage(), e);
		}
		try {
			if (materialize) {
				logger.debug("Materialization starts now...");
				Connection source_connection = null;
				try {
					source_connection = this.source_dbinfo.getConnection();
				} catch (EQLProcessorException e) {
					throw new EQLProcessorRuntimeException("Error establishing the database source connection: " + e.getMessage(), e);
				} catch (ClassNotFoundException e) {
					throw new EQLProcessorRuntimeException("Error establishing the database source connection: " + e.getMessage(), e);
				} catch (SQLException e) {
					throw new EQLProcessorRuntimeException("Error establishing the database source connection: " + e.getMessage(), e);
				}
				stmt = source_connection.createStatement();
				// Runs the definition's code on the source connection. Result column i is bound to
				// target column i, so the query must return at least as many columns as the
				// signature, in the same order.
				ResultSet rs = stmt.executeQuery(this.table.getCode());
				ResultSetMetaData metaData = rs.getMetaData();
				String insert = buildInsertStatement();
				logger.debug(insert);
				PreparedStatement stmt2 = target_connection.prepareStatement(insert);
				while (rs.next()) {
					// The check also fires at count 0, before the first row. A stop requested
					// after row 150 takes effect once the count reaches 200.
					if (this.insertedRows % 100 == 0) {
						// On a stop request it closes the statements, the result set and both
						// connections, clears running and returns without setting completed.
						if (this.stop) {
							if (stmt2 != null) stmt2.close();
							if (stmt != null) stmt.close();
							rs.close();
							this.source_dbinfo.closeConnection();
							target_connection.close();
							running = false;
							return;
						}
						if (!target_connection.getAutoCommit())
							target_connection.commit();
						logger.debug("");
					}
					// Bind each parameter to the row value, or to null when the value is missing
					for (int i = 0; i < this.table.getSignatureSize(); i++) {
						Object v = rs.getObject(i + 1);
						if (v != null) {
							stmt2.setObject(i + 1, v);
						} else {
							// The null is typed with the source column's JDBC type, read from the
							// result set metadata.
							stmt2.setNull(i + 1, metaData.getColumnType(i + 1));
						}
					}
					logger.debug(" -> " + insert);
					int res = stmt2.executeUpdate();
					// Adds the update count reported by the driver rather than a fixed 1.
					this.insertedRows += res;
				}
				stmt2.close();
				rs.close();
				stmt.close();
				logger.debug("\nI did it... (" + this.insertedRows + " tuples total)");
				// On this path the source connection is closed after the full copy, and the target
				// connection after the whole run.
				this.source_dbinfo.closeConnection();
				// completed becomes true only here, after every source row has been inserted.
				completed = true;
			} else {
				// On a skipped table only the empty table has been created, and completed stays
				// false.
				logger.debug("Skipping " + this.table.getId());
			}
		} catch (SQLException e) {
			// On an SQL failure both connections are closed before the wrapped error is thrown.
			try {
				this.source_dbinfo.closeConnection();
			} catch (Exception ce) {
				// ignored so that the original error is reported
			}
			try {
				target_connection.close();
			} catch (SQLException ce) {
				// ignored so that the original error is reported
			}
			throw new EQLProcessorRuntimeException("Error running the ontology query for Sparql table: " + e.getMessage(), e);
		} catch (EQLProcessorException e) {
			throw new EQLProcessorRuntimeException("Error running the ontology query for Sparql table: " + e.getMessage(), e);
		} 
		try {
			target_connection.close();
		} catch (SQLException e) {
			throw new EQLProcessorRuntimeException("Error closing the connection: " + e.getMessage(), e);
		}
		// Elapsed wall-clock time in milliseconds, counted from the start of run.
		t = System.currentTimeMillis() - t;
		logger.debug("Elapsed time " + t);
		running = false;
	}

	@Override
	public ITableDefinition getTableDefinition() {
		return table;
	}

	/**
	 * Uses JDBC "?" markers in signature order, so id T with columns a and b gives "INSERT INTO T
	 * (a, b) VALUES (?, ?)". Values are bound later with setObject or setNull, not from the
	 * definition's type names.
	 */
	private String buildInsertStatement() throws EQLProcessorException {
		StringBuilder cols = new StringBuilder();
		StringBuilder vals = new StringBuilder();
		for (int i = 0; i < this.table.getSignatureSize(); i++) {
			if (i > 0) {
				cols.append(", ");
				vals.append(", ");
			}
			cols.append(this.table.getHeadTermName(i));
			vals.append("?");
		}
		return "INSERT INTO " + this.table.getId() + " (" + cols + ") VALUES (" + vals + ")";
	}

	@Override
	public void init(ITableDefinition table, EQLQuery eql) throws EQLProcessorException {
		if (table instanceof SqlTableDefinition) {
			this.table = (SqlTableDefinition) table;
			this.table.setEQLQuery(eql);
		} else {
			throw new EQLProcessorException(getClass().getName() + " can matirialize only " + SqlTableDefinition.class.getName());
		}
	}

	@Override
	public void configure() throws EQLProcessorException {
        if (table == null)
        	throw new EQLProcessorException("Sql Table definition cannot be null!");
		DBInfo src_db = table.getLocalSourceDatabase();
		DBInfo tgt_db = table.getEQLQuery().getTemporaryDatabaseInfo();
        if (src_db == null)
        	throw new EQLProcessorException("Source DB information cannot be null!");
        if (tgt_db == null)
        	throw new EQLProcessorException("Target DB information cannot be null!");
        this.source_dbinfo = src_db;
        this.target_dbinfo = tgt_db;
        this.insertedRows = 0;
        this.stop = false;
        this.completed = false;
        this.materialize  = !table.skip();
	}
}
