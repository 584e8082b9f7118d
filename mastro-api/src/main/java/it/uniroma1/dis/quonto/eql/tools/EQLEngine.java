/*
 * Static operations over an EQLQuery whose tables live in the temporary database given by
 * getTemporaryDatabaseInfo. runEQLQuery fills each non-skipped table through its materializer
 * class, runs the query's final SQL over them and writes the result as a CSV file. simulate
 * instead creates the tables empty, runs the same SQL to surface errors and then drops the tables.
 * check compares each Sparql table's query head with its declared signature. Every method reaches
 * tables by index, from 0 to getSparqlTablesListSize() - 1.
 */
package it.uniroma1.dis.quonto.eql.tools;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.eql.domain.IMaterializer;
import it.uniroma1.dis.quonto.eql.domain.ITableDefinition;
import it.uniroma1.dis.quonto.eql.domain.impl.SparqlTableDefinition;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EQLEngine 
{
	/**
	 * Column separator for both the CSV header and the rows; it is public and mutable, so a change
	 * affects every later runEQLQuery call.
	 */
	public static String CSV_SEPARATOR = ";";
	private static Logger logger = LoggerFactory.getLogger(EQLEngine.class);

	
	/**
	 * Logs the row count of each table that exists on the temporary database. Each table gets its
	 * own connection, closed in finally, and a failure on one table is printed while the loop
	 * moves on to the next.
	 */
	public static void runStats(EQLQuery query)
	{
		logger.debug("EQLEngine: running query statistics");
		int size = query.getSparqlTablesListSize();
		for (int i = 0; i < size; ++i)
		{
			try
			{
				ITableDefinition table = query.getTableDefinition(i);
				String name = table.getId();
				logger.debug("Analysing table " + name);
				
				Connection c = query.getTemporaryDatabaseInfo().getNewConnection();
				try
				{
				boolean exists = table.existsOnTempDb(c);
				if (!exists) logger.debug("Table " + name + " does not exists on temp database");
				else
				{
					Statement stmt = c.createStatement();
					// The table id is concatenated straight into the SQL, so it must be a valid
					// table name on the temporary database.
					ResultSet rs = stmt.executeQuery("select count(*) from " + table.getId());
					if (rs.next())
					{
						logger.debug("Table " + name + " contains " + rs.getInt(1) + " tuples");
					}
					stmt.close();
				}
				}
				finally
				{
					c.close();
				}
			}
			catch (EQLProcessorException e)
			{
				e.printStackTrace();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			catch (AbstractMethodError e)
			{
				e.printStackTrace();
			}
		}

		logger.debug("Done!");
	}


	/**
	 * All tables are created empty on one connection, then the final SQL is executed and its rows
	 * are drained. Any Throwable from that execution is returned in the list instead of being
	 * thrown. An exception from a CREATE statement is thrown to the caller, which leaves the
	 * method before dropTemporaryTables runs.
	 */
	public static List<Throwable> simulate(EQLQuery query) throws EQLProcessorException, ClassNotFoundException, SQLException
	{
		logger.debug("EQLEngine: simulating final SQL query");
		List<Throwable> errors = new LinkedList<Throwable>();
		int size = query.getSparqlTablesListSize();

		Connection conn = query.getTemporaryDatabaseInfo().getNewConnection();
		try
		{
		for (int i = 0; i < size; ++i)
		{
			ITableDefinition table =  query.getTableDefinition(i);
			logger.debug("  Creating temp table for " + table.getId());
			String create = table.getCreateTableStatement();
			conn.createStatement().executeUpdate(create);
			logger.debug("    Done!");
		}
		try
		{
			ResultSet rs = conn.createStatement().executeQuery(query.getCode());
			// Rows are read only so that the database evaluates the whole query; their values are
			// discarded.
			while (rs.next())
			{

			}
		}
		catch (Throwable t)
		{
			logger.debug("Error in SQL query simulation: " + t.getMessage());
			errors.add(t);
		}
		}
		finally
		{
			conn.close();
		}

		logger.debug("Done! The query has been succesfully simulated!");
		// Runs after the shared connection is closed and opens its own connection for each table.
		dropTemporaryTables(query);
		return errors;
	}


	/**
	 * Issues DROP TABLE for every table definition, each on a connection from getConnection that
	 * is closed right after. A failure is logged and marks the run as having errors, but the
	 * remaining drops still run.
	 */
	public static void dropTemporaryTables(EQLQuery query)
	{
		logger.debug("EQLEngine: Drop temporary tables");
		int size = query.getSparqlTablesListSize();
		boolean error = false;
		for (int i = 0; i < size; ++i)
		{
			// Declared outside the try so the error messages can name the table; it stays null if
			// getTableDefinition itself fails.
			String name = null;
			try
			{
				ITableDefinition table = query.getTableDefinition(i);
				name = table.getId();
				logger.debug("Drop table: " + name);

				Connection conn = query.getTemporaryDatabaseInfo().getConnection();
				try
				{
					Statement stmt = conn.createStatement();
					stmt.executeUpdate("DROP TABLE " + name);
					stmt.close();
				}
				finally
				{
					conn.close();
				}
				logger.debug("Done!");
			}
			catch (EQLProcessorException e)
			{
				error = true;
				logger.error("Error removing table " + name + ": " + e.getMessage());
				e.printStackTrace();
			}
			catch (ClassNotFoundException e)
			{
				error = true;
				logger.error("Error removing table " + name + ": " + e.getMessage());
				e.printStackTrace();
			}
			catch (SQLException e)
			{
				error = true;
				logger.error("Error removing table " + name + ": " + e.getMessage());
				e.printStackTrace();
			}
		}

		if (!error) logger.debug("All temporary tables removed");
		else logger.debug("Temporary tables removed with errors (see log messages above)");
	}

	/**********************************************************************************************************************/

	public static void runEQLQuery(EQLQuery query) 
	throws EQLProcessorException, IOException, ClassNotFoundException, SQLException, InstantiationException, IllegalAccessException
	{		
		// Tables are materialized in index order before the final SQL runs, because that SQL reads
		// them from the temporary database.
		logger.debug("Loading temporary Tables...");
		String outFile = query.getOutputFile();

		List<IMaterializer> mats = new LinkedList<IMaterializer>();
		for (int i = 0; i < query.getSparqlTablesListSize(); ++i)
		{
			ITableDefinition table = query.getTableDefinition(i);
			if (table.skip()) 
			{
				logger.debug("Skipping temporary table " + table.getId()); 
				continue;
			}
			else
			{
				String cName = table.getMaterializerClassName();
				// The materializer class named by the table is created by reflection, so it must
				// implement IMaterializer and have a public no-argument constructor. init,
				// configure and run are then called in that order.
				IMaterializer materializer = (IMaterializer)Class.forName(cName).newInstance();
				mats.add(materializer);

				materializer.init(table, query);
				materializer.configure();

				logger.debug("Running materializer for " + table.getClass().getName() + " table " + materializer.getTableDefinition().getId());
				materializer.run();
			}
		}

		// The elapsed time covers only the final query and the CSV export, not the materializers
		// above.
		long t = System.currentTimeMillis();

		logger.debug("Saving results to" + outFile);
		Connection connection = query.getTemporaryDatabaseInfo().getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		BufferedWriter writer = null;
		int count = 0;
		try
		{
		stmt = connection.createStatement();
		rs = stmt.executeQuery(query.getCode());
		ResultSetMetaData rsmd = rs.getMetaData();
		int cols = rsmd.getColumnCount();

		// The header assumes at least one result column; column names are joined with
		// CSV_SEPARATOR, so columns a, b and c give a;b;c.
		String header = rsmd.getColumnName(1);
		for (int i = 2; i <= cols; ++i)
			header = header.concat(CSV_SEPARATOR + rsmd.getColumnName(i));

		writer = new BufferedWriter(new FileWriter(new File(outFile)));
		writer.write(header);
		writer.newLine(); writer.flush();

		while (rs.next())
		{
			// semicolons inside values are replaced so they don't split the CSV row
			String line = rs.getString(1)!=null?rs.getString(1).replace(";", "_"):"";
			// A null value becomes an empty field, so a row (x, null, z) is written as x;;z.
			for (int i = 2; i <= cols; ++i)
				line = line.concat(CSV_SEPARATOR + (rs.getString(i)!=null?rs.getString(i).replace(";", "_"):"") );
			writer.write(line); 
			writer.newLine();
			// count is checked before it is incremented, so the writer flushes after the 1st,
			// 101st, 201st row and so on. count ends as the number of data rows written.
			if (count%100==0)
				writer.flush();
			++count;
		}

		}
		finally
		{
			// The result set, file, statement and connection are closed even when the export
			// fails.
			if (rs != null) rs.close();
			if (writer != null) writer.close();
			if (stmt != null) stmt.close();
			connection.close();
		}

		t = System.currentTimeMillis() - t;

		// Cleanup runs only after a successful export, and only for materializers whose table asks
		// for it; the mats list keeps the materializers for this step.
		for(IMaterializer mat: mats)
			if (mat.getTableDefinition().hasToBeClean())
				mat.clean();

		logger.debug("Elapsed time: " + t);
		logger.debug("Materialized answers: " + count);
	}



	/**********************************************************************************************************************/


	public static List<Throwable> check(EQLQuery query, IMastroOntologyAPI mastro) throws EQLProcessorException
	{
		// For each SparqlTableDefinition, the query is parsed against the reasoner's ontology, and
		// every signature name must be a head variable of the first conjunctive query; other table
		// kinds are skipped. Parse and alphabet errors are wrapped with the table id and
		// collected, so one bad table does not stop the rest.
		logger.debug("EQLEngine: simulating final SQL query");
		List<Throwable> errors = new LinkedList<Throwable>();
		int size = query.getSparqlTablesListSize();

		for (int i = 0; i < size; ++i) {
			ITableDefinition table = query.getTableDefinition(i);
			logger.debug("Checking table " + table.getId());

			if(table instanceof SparqlTableDefinition) {
				SparqlTableDefinition def =(SparqlTableDefinition) table;

				logger.debug("  Checking head variables for query " + def.getId());
				IDomainFactory df = mastro.getDomainFactory();
				try {
					IUnionOfConjunctiveQueries ucq = def.getUCQ(df, mastro.getOntology());
					// Only the first conjunctive query's head is compared, so the union must hold
					// at least one query.
					IConjunctiveQuery cq = ucq.getConjunctiveQueries().get(0);
					Collection<ITerm> head = cq.getHead();

					for (int j = 0, sigSize = def.getSignatureSize(); j < sigSize; ++j) {
						String name = def.getHeadTermName(j);
						logger.debug("    Checking var " + name);
						// Membership is tested with Collection.contains, that is with equals,
						// between the variable built from the name and the head terms.
						Variable var = df.getVariable(name);

						if (!head.contains(var)) {
							String msg = "Variable " + name + " NOT FOUND in the signature of the Sparql query";
							logger.debug("    Variable " + name + " NOT FOUND in the signature of the Sparql query...");
							EQLProcessorException ex = new EQLProcessorException(msg); 
							errors.add(ex);
						}
						else 
							logger.debug("    Ok!");
					}
				}
				catch (SparqlUCQParserException e) {
					String msg = "Error found checking table " + table.getId() + ": " + e.getMessage();
					EQLProcessorException ex = new EQLProcessorException(msg, e);
					errors.add(ex);
					logger.debug("Error found checking table " + table.getId() + ": " + e.getMessage());
					e.printStackTrace();
				}
				catch (OntologyAlphabetException e) {
					String msg = "Error found checking table " + table.getId() + ": " + e.getMessage();
					EQLProcessorException ex = new EQLProcessorException(msg, e);
					errors.add(ex);
					logger.debug("Error found checking table " + table.getId() + ": " + e.getMessage());
					e.printStackTrace();
				}
				catch (UnrecognizedTypeException e) {
					String msg = "Error found checking table " + table.getId() + ": " + e.getMessage();
					EQLProcessorException ex = new EQLProcessorException(msg, e);
					errors.add(ex);
					logger.debug("Error found checking table " + table.getId() + ": " + e.getMessage());
					e.printStackTrace();
				}
				catch (EQLProcessorException e) {
					String msg = "Error found checking table " + table.getId() + ": " + e.getMessage();
					EQLProcessorException ex = new EQLProcessorException(msg, e);
					errors.add(ex);
					logger.debug("Error found checking table " + table.getId() + ": " + e.getMessage());
					e.printStackTrace();
				}
				catch (SparqlUCQLanguageException e) {
					String msg = "Error found checking table " + table.getId() + ": " + e.getMessage();
					EQLProcessorException ex = new EQLProcessorException(msg, e);
					errors.add(ex);
					logger.debug("Error found checking table " + table.getId() + ": " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		logger.debug("Done! The query has been checked!");
		return errors;
	}

}
