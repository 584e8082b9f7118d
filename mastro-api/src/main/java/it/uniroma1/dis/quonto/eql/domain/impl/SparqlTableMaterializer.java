/*
 * Fills a temporary database table with the answers of a SPARQL query run by the reasoner, and is
 * meant to run on its own thread through run(). A caller first calls init with a
 * SparqlTableDefinition and EQL query, then configure, which takes the reasoner, ontology and
 * temporary DB info from that query; the package-private constructor sets the same state directly.
 * run opens a connection, creates the table unless it already exists and, when materialize is set,
 * opens a streaming query channel, waits for evaluation to start and inserts rows one at a time
 * until the thread finishes or setStop(true) is called. The volatile flags let other threads watch
 * progress and ask for a stop; clean drops the table afterwards.
 */
package it.uniroma1.dis.quonto.eql.domain.impl;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.eql.domain.AbstractMaterializer;
import it.uniroma1.dis.quonto.eql.domain.ITableDefinition;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorRuntimeException;
import it.uniroma1.dis.quonto.eql.tools.DBInfo;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This class represents a materializer (executing in a separated thread) for Sparql table definitions
 * 
 */
public class SparqlTableMaterializer extends AbstractMaterializer {

    private static Logger logger = LoggerFactory.getLogger(SparqlTableMaterializer.class);

    protected SparqlTableDefinition table;
    protected EQLQuery eql;
    protected OBDAReasoner mastro;
    protected IOntology ontology;
    protected DBInfo dbinfo;
    /**
     * Written by another thread through setStop and read by run's polling loops.
     */
    protected volatile boolean stop;
    protected volatile boolean completed;
    protected volatile boolean running;
    /**
     * Sum of the update counts returned by each INSERT; other threads read it through
     * getInsertedRowsCount.
     */
    protected volatile int insertedRows;
    /**
     * When false, run creates the empty table and does not query the reasoner.
     */
    protected boolean materialize;
    protected Set<String> fetched;
    protected boolean skipDuplicated = false;
    /**
     * Stays -1 until run opens a streaming channel; closeQueryChannel at the end of run receives
     * whatever value it holds.
     */
    protected int mastroChannel = -1;

    public SparqlTableMaterializer() {
    }

    /**
     * Sets the same state as init plus configure, but takes the materialize flag directly instead
     * of deriving it from the definition's skip flag; the null checks throw before any field is
     * set.
     */
    SparqlTableMaterializer(SparqlTableDefinition t, OBDAReasoner mastro, DBInfo db, boolean mat)
            throws EQLProcessorException {
        if (t == null)
            throw new EQLProcessorException("Sparql Table definition cannot be null!");
        if (mastro == null)
            throw new EQLProcessorException("Reference ontology cannot be null!");
        if (db == null)
            throw new EQLProcessorException("DB information cannot be null!");
        table = t;
        this.mastro = mastro;
        ontology = ((IMastroOntologyAPI) mastro).getOntology();
        dbinfo = db;
        insertedRows = 0;
        stop = false;
        completed = false;
        materialize = mat;
        fetched = new HashSet<String>();
        String skipDupProp = mastro.getProperties().getProperty("mastro.system.remove.duplicated");
        // Only the value true, in any case and with surrounding spaces, turns duplicate removal
        // on; a missing property leaves it false.
        if (skipDupProp != null && skipDupProp.trim().toLowerCase().equals("true")) {
            skipDuplicated = true;
        }
    }

    public void setStop(boolean s) {
        stop = s;
    }

    public int getInsertedRowsCount() {
        return insertedRows;
    }

    public boolean hasCompleted() {
        return completed;
    }

    public boolean isRunning() {
        return running;
    }

    public void run() {

        long t = System.currentTimeMillis();
        // The table name is read before running is set, so a failure here throws unchecked while
        // running is still false.
        try {
            logger.debug("Materializing table " + table.getId());
        } catch (EQLProcessorException e) {
            throw new EQLProcessorRuntimeException("Cannot get the name of the Sparql table: " + e.getMessage(), e);
        }
        running = true;
        // Cleared in the finally block, so a run that returns early or throws is not reported
        // as running.
        try {
            // Open connection to the DB
            Connection connection = null;
            try {
                connection = dbinfo.getConnection();
                // With auto-commit on, each INSERT below is committed as it runs, with no final
                // commit.
                connection.setAutoCommit(true);
            } catch (EQLProcessorException e) {
                throw new EQLProcessorRuntimeException("Error establishing the database connection: " + e.getMessage(), e);
            } catch (ClassNotFoundException e) {
                throw new EQLProcessorRuntimeException("Error establishing the database connection: " + e.getMessage(), e);
            } catch (SQLException e) {
                throw new EQLProcessorRuntimeException("Error establishing the database connection: " + e.getMessage(), e);
            }
            // Check if the table has been already created: this should not happen!
            boolean exists = table.existsOnTempDb(connection);
            // An existing table aborts the run untouched: the connection is closed, completed
            // stays false and no query channel is opened.
            if (exists) {
                try {
                    logger.debug("[WARNING] Table " + table.getId()
                            + " already exists on temporary database: remove it manually!");
                    connection.close();
                } catch (EQLProcessorException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return;
            }

            // Create SQL table on DB
            String create = null;
            try {
                create = this.table.getCreateTableStatement();
                logger.debug("CREATE: " + create);
            } catch (EQLProcessorException e) {
                throw new EQLProcessorRuntimeException(
                        "Error generating the CREATE TABLE statement for Sparql table: " + e.getMessage(), e);
            }
            Statement stmt;
            try {
                // The statement used for CREATE is not kept; stmt stays null until the
                // materializing block creates a new one.
                connection.createStatement().executeUpdate(create);
                stmt = null;
            } catch (SQLException e) {
                throw new EQLProcessorRuntimeException(
                        "Error creating the temporary table for Sparql table materialization: " + e.getMessage(), e);
            }

            // Materializing
            try {
                stmt = connection.createStatement();
                if (this.materialize) {
                    // Run query over the ontology and insert results in the generated table
                	int ch = this.mastro.createStreamingQueryChannel(this.table.getCode(), this.table.getId());
                	mastroChannel = ch;
                	// The expansion flag is set on the channel's thread before the query is
                	// started.
                	OBDAQueryThread thread = this.mastro.getQueryThread(ch);
                	thread.setExpansionEnabled(table.isExpanxionEnabled());
                	thread.startQuery();
            
                	// Rows are read only after the query thread reports EVALUATING. The thread is
                	// polled every 100 ms, and an ERROR status aborts with the thread's error message.
                	// Both loops also end once setStop(true) is called, and completed then stays false.
                	while (!stop && thread.getStatus() != "EVALUATING") {
                		try {Thread.sleep(100);} catch (InterruptedException e) {throw new EQLProcessorRuntimeException(e);}
                		if( thread.getStatus() == "ERROR")
                			throw new EQLProcessorRuntimeException("Error materializing SPARQL table "+table.getId()+": "+thread.getErrorMessage());
                	}
                	int count = 0;
                	String[][] result = null;
                	int res = 0;
                	// One ? per signature column; for three columns this becomes INSERT INTO T
                	// values ( ? , ?, ?).
                	String insert = "INSERT INTO " + this.table.getId() + " values ( ? ";
                	for(int i = 1; i < table.getSignatureSize(); i++) {
                		insert = insert + ", ?";
                	}
                	insert = insert + ")";
                	PreparedStatement pstmt = connection.prepareStatement(insert);
            	
                	// Unlike the first loop, this one does not sleep between polls.
                	while(!stop && thread.getStatus() != "FINISHED") {
                		// count advances only when a row comes back, so an empty answer asks for
                		// the same position again on the next pass.
                		result = thread.getRows(count);
                		if(result != null && result.length > 0) {
                			for(int i = 1; i <= table.getSignatureSize(); i++) {
                				// Only the first row of the returned array is inserted; its
                				// 0-based columns map onto the 1-based parameters.
                				pstmt.setString(i, result[0][i-1]);
                			}
                			res = pstmt.executeUpdate();
                			this.insertedRows += res;
                			// count is tested before it is incremented, so the first row (count 0)
                			// and every 10000th row after it trigger a GC request.
                			if (count % 10000 == 0) {
                				logger.debug("[" + table.getId() + "] memory clean ");
                				System.gc();
                			}
                			count++;
                		}
                		else {
                    		logger.debug("[" + table.getId() + "] empty result found ");
                		}
                	}
                	pstmt.close();
                	// True only when the loop ended because the thread reported FINISHED and no
                	// stop was requested.
                	completed = !stop;
                    logger.debug("[" + this.table.getId() + "] Total tuples materialized: " + this.insertedRows); 
                }
            } catch (SQLException e) {
                // On failure the statement is closed before the error is rethrown unchecked.
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException e1) {
                        throw new EQLProcessorRuntimeException("Error closing the statement", e1);
                    }
                }
                throw new EQLProcessorRuntimeException(
                        "Error running the ontology query for Sparql table: " + e.getMessage(), e);
            } catch (EQLProcessorException e) {
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException e1) {
                        throw new EQLProcessorRuntimeException("Error closing the statement", e1);
                    }
                }
                throw new EQLProcessorRuntimeException(
                        "Error running the ontology query for Sparql table: " + e.getMessage(), e);

            }
            // Close connection
            try {
                connection.close();
            } catch (SQLException e) {
                throw new EQLProcessorRuntimeException("Error closing the connection: " + e.getMessage(), e);
            }
            t = System.currentTimeMillis() - t;
            logger.debug("Elapsed time " + t);
            // Reached only when nothing above threw or returned early.
            this.mastro.closeQueryChannel(mastroChannel);
        } finally {
            running = false;
        }
    }

    private void getInsertFromLine(String id, String[][] result, StringBuffer buf) {
        buf.append("INSERT INTO " + id + " VALUES ('" + result[0][0].replace("'", "''") + "'");
        for (int i = 1; i < result[0].length; i++) {
            buf.append(", '" + result[0][i].replace("'", "''") + "'");
        }
        buf.append(")");
    }

    /**
     * Drops the table named by the definition through a new connection from the DB info; a nonzero
     * update count from the DROP is reported as an EQLProcessorException.
     */
    public void clean() throws EQLProcessorException, SQLException, ClassNotFoundException {
        String table = this.table.getId();
        String script = "drop table " + table;
        System.out.println("Cleaning: " + script);
        Statement stmt = this.dbinfo.getConnection().createStatement();
        int r = stmt.executeUpdate(script);
        if (r != 0) {
            stmt.close();
            throw new EQLProcessorException("Problems dropping materialized table " + table);
        }
        stmt.close();
    }

	public ITableDefinition getTableDefinition() {
		return table;
	}

	/**
	 * Only SparqlTableDefinition is accepted; the EQL query is stored on the definition, not in
	 * this object's eql field, and configure reads it back from there.
	 */
	public void init(ITableDefinition table, EQLQuery eql) throws EQLProcessorException {
		if(table instanceof SparqlTableDefinition) {
			this.table =  (SparqlTableDefinition) table;
			this.table.setEQLQuery(eql);
		}
		else {
			throw new EQLProcessorException(this.getClass().getName()+" can matirialize only "+SparqlTableDefinition.class.getName());
		}
	}

	@Override
	public void configure() throws EQLProcessorException {
        // configure must follow init; it also resets insertedRows, stop and completed, so a
        // repeated call starts the progress state over.
        if (table == null)
            throw new EQLProcessorException("Sparql Table Materializer has not been initialized (init method)");
        if (table.getEQLQuery().getReasoner() == null)
            throw new EQLProcessorException("Reference reasoner cannot be null!");
        if (table.getEQLQuery().getTemporaryDatabaseInfo() == null)
            throw new EQLProcessorException("Temporary DB information cannot be null!");
        mastro = table.getEQLQuery().getReasoner();
        ontology = ((IMastroOntologyAPI) mastro).getOntology();
        dbinfo = table.getEQLQuery().getTemporaryDatabaseInfo();
        insertedRows = 0;
        stop = false;
        completed = false;
        // A definition with skip true only gets its empty table created in run; skip false makes
        // run execute the query.
        materialize = !table.skip();
        fetched = new HashSet<String>();
        String skipDupProp = mastro.getProperties().getProperty("mastro.system.remove.duplicated");
        if (skipDupProp != null && skipDupProp.trim().toLowerCase().equals("true")) {
            skipDuplicated = true;
        }
	}
}
