/*
 * Command-line entry that passes six arguments to ProbeInputManager.createDBSchemaFromDBName,
 * which writes one line per table of a single database, with its column names, to a text file.
 */
package it.uniroma1.dis.mastro.probeElements;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;

import java.io.IOException;
import java.sql.SQLException;

public class ProbeInputSchemaCreator {
	
	public static void main(String[] args) {
		
		String driver;
		String url;
		String user;
		String passw;
		String dbName;
		String outputSchema;
		
		// Exactly six arguments are expected, in the order driver, url, user, password, dbName,
		// output file; anything else prints usage and throws.
		if (args.length!=6) {
			System.out.println("Usage: java -jar ProbeInputSchemaCreator.jar driver url username passw dbName outputSchema.txt");
			throw new UnsupportedOperationException("Missing input file parameter... terminating");
		} else {
			driver = args[0];
			url = args[1];
			user = args[2];
			passw = args[3];
			dbName = args[4];
			outputSchema = args[5];
		}		
		
		// Failures print a stack trace and end the run with exit status 1.
		try {
			// dbName only becomes the prefix of each output line; the database itself is chosen by
			// url.
			ProbeInputManager.createDBSchemaFromDBName(driver, url, user, passw, dbName, outputSchema);
			
			System.out.println("Schema correctly created!");
			System.out.println("Process completed!");			
			// Returning here skips the System.exit(1) reached only after a caught failure.
			return;
		
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (DataLevelConfigurationException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (DataLevelSQLError e) {
			e.printStackTrace();
		}
		System.exit(1);
	}

}
