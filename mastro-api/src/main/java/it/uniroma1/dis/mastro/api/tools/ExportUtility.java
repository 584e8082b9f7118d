package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every report opens, and so creates or truncates, the output file before checking the format, so
 * even an unsupported format leaves an empty file behind.
 */
public class ExportUtility {

	public static final int CSV_REPORT_TYPE = 0;
	
	static Logger logger = LoggerFactory.getLogger(ExportUtility.class);

	/**
	 * Write the content of the result to a defined file path. Column values
	 * containing the separator are quoted with (") and the columns separated by the
	 * defined separator
	 * 
	 * @param result The result object to read.
	 * @param file The file path to write the contents to.
	 * @param format The type of output format.
	 */
	public static void generateReport(OBDAQueryResult result, String file, int format, char separator) 
			throws IOException, OBDAReasonerException {
		
		
		File outFile = new File(file);
		BufferedWriter writer = new BufferedWriter(new FileWriter(outFile));
		try {
		logger.info("writing log to file " + outFile.getAbsolutePath());
				
		if (format == CSV_REPORT_TYPE) {
			int columnCount = result.getColumnsCount();
			int count = 0;
			while (result.next()) {
				/* The default start index is 1. */
				String line = "";
				// A null column value is written as an empty field.
				String first = result.getString(1);
				if (first == null) first = "";
				// Escaping, when separator is present in the value
				if (first.indexOf(separator) != -1) {
					first = escapeSeparator(first, separator);
				}
				line = first;
				// Starting at 2 places the separator only between columns, never at the end of the
				// line.
				for (int i = 2; i <= columnCount; i++) {
					String act = result.getString(i);
					if (act == null) act = "";
					// Escaping, when separator is present in the value
					if (act.indexOf(separator) != -1) {
						act = escapeSeparator(act, separator);
					}
					line = line.concat(separator + act);
				}
				count++;
				writer.write(line);
				writer.newLine();
				// Flushing each row keeps the rows already written on disk if a later row fails.
				writer.flush();
			}

			writer.close();
			logger.info("done! " + count + " row written");

		} else {
			throw new OBDAReasonerException("Unsupported report type: " + format);
		}
		} finally {
			writer.close();
		}
	}
	
	/**
	 * The id only tags the log lines, and the elapsed time covers reading and writing every row.
	 */
	public static void generateReport(OBDAQueryResult result, String id, String file, int format, char separator) 
			throws IOException, OBDAReasonerException {
		
		File outFile = new File(file);
		BufferedWriter writer = new BufferedWriter(new FileWriter(outFile));
				
		try {
		if (format == CSV_REPORT_TYPE) {
			logger.info("[-------------------------- SQL EVALUATION AND REPORT GENERATION ------------------------------]");
			long time = System.currentTimeMillis();
			logger.info("["+id+"] writing log to file " + outFile.getAbsolutePath());
			
			int columnCount = result.getColumnsCount();
			int count = 0;
			while (result.next()) {
				/* The default start index is 1. */
				String line = "";
				String first = result.getString(1);
				if (first == null) first = "";
				// Escaping, when separator is present in the value
				if (first.indexOf(separator) != -1) {
					first = escapeSeparator(first, separator);
				}
				line = first;
				for (int i = 2; i <= columnCount; i++) {
					String act = result.getString(i);
					if (act == null) act = "";
					// Escaping, when separator is present in the value
					if (act.indexOf(separator) != -1) {
						act = escapeSeparator(act, separator);
					}
					line = line.concat(separator + act);
				}
				count++;
				writer.write(line);
				writer.newLine();
				writer.flush();
			}

			time = System.currentTimeMillis() - time;
			logger.info("["+id+"] done " + count + " rows written (elapsed time " + time + " ms)");
			writer.close();

		} else {
			throw new OBDAReasonerException("Unsupported report type: " + format);
		}
		} finally {
			writer.close();
		}
	}


	/**
	 * Write the content of the result to a defined file path. Column values
	 * containing the separator are quoted with (") and the columns separated by the
	 * defined separator
	 * 
	 * @param result The result object to read.
	 * @param file The file path to write the contents to.
	 * @param format The type of output format.
	 */
	public static void generateReport(ResultSet result, String file, int format, char separator) 
			throws IOException, SQLException, OBDAReasonerException {

		BufferedWriter writer = new BufferedWriter(new FileWriter(new File(file)));
		try {
		
		
		if (format == CSV_REPORT_TYPE) {

			while (result.next()) {
				// The column count is read again for each row. An empty result writes nothing and
				// leaves an empty file.
				int columnCount = result.getMetaData().getColumnCount();
				/* The default start index is 1. */
				String line = "";
				String first = result.getString(1);
				if (first == null) first = "";
				// Escaping, when separator is present in the value
				if (first.indexOf(separator) != -1) {
					first = escapeSeparator(first, separator);
				}
				line = first;
				for (int i = 2; i <= columnCount; i++) {
					String act = result.getString(i);
					if (act == null) act = "";
					// Escaping, when separator is present in the value
					if (act.indexOf(separator) != -1) {
						act = escapeSeparator(act, separator);
					}
					line = line.concat(separator + act);
				}
				
				writer.write(line);
				writer.newLine();
				writer.flush();
			}

			writer.close();

		} else {
			throw new OBDAReasonerException("Unsupported report type: " + format);
		}
		} finally {
			writer.close();
		}
	}

	/**
	 * Quotes a value containing the separator, doubling inner quotes.
	 * 
	 * @param act The value given.
	 * @return The result value with the escaped character.
	 */
	private static String escapeSeparator(String act, char separator) {
		// Inner quotes are doubled before wrapping, so a,"b" with ',' becomes "a,""b""".
		act = act.replace("\"", "\"\"");
		return "\"" + act + "\"";
	}
}
