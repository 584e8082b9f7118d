package it.uniroma1.dis.quonto.mastro.tool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.GregorianCalendar;

/**
 * This class is used for logging results.
 *
 */
public class MastroLogManager {

	/**
	 * Opened once by the static block when the class is first used. If opening fails it stays
	 * null, and logLine then writes nothing.
	 */
	private static BufferedWriter writer = null;
	
	static{
		try {
			// The results directory must already exist, because FileWriter does not create parent
			// directories. A second run within the same second truncates the earlier file.
			writer = new BufferedWriter(new FileWriter(new File("./resources/results/mastro_log_"+getDate()+".txt")));
			putTime();
		} catch (IOException e) {
			System.err.println("Error in MastroLogManager"+e.getMessage());
		}
	}
	
	/**
	 * This method writes and flushes a String line. It automatically appends a new line string.
	 * 
	 * @param msg the string to be written
	 */
	public static void logLine(String msg) {
		if (writer == null) {
			return;
		}
		try {
			writer.write(msg);
			writer.newLine();
			// Flushing after every line keeps the log complete if the JVM stops abruptly.
			writer.flush();
		} catch (IOException e) {
			System.err.println("Error in MastroLogManager"+e.getMessage());
		}
	}
	
	/**
	 * This method creates a string containing the current date
	 * 
	 * @return the constructed String
	 */
	private static String getDate() {
		GregorianCalendar cal = new GregorianCalendar();
		String y = new Integer(cal.get(GregorianCalendar.YEAR)).toString();
		// MONTH is zero-based, so one is added; no field is padded, so March at 9:07:03 yields
		// "...-3-<day>-9-7-3".
		String m = new Integer(cal.get(GregorianCalendar.MONTH) + 1).toString();
		String d = new Integer(cal.get(GregorianCalendar.DAY_OF_MONTH)).toString();
		String h = new Integer(cal.get(GregorianCalendar.HOUR_OF_DAY)).toString();
		String min = new Integer(cal.get(GregorianCalendar.MINUTE)).toString();
		String s = new Integer(cal.get(GregorianCalendar.SECOND)).toString();
		
		return y.concat("-"+m.concat("-"+d.concat("-"+h.concat("-"+min.concat("-"+s)))));
	}
	
	/**
	 * This method writes and flushes the current time
	 * 
	 */
	public static void putTime() {
		GregorianCalendar cal = new GregorianCalendar();
		String h = new Integer(cal.get(GregorianCalendar.HOUR_OF_DAY)).toString();
		String min = new Integer(cal.get(GregorianCalendar.MINUTE)).toString();
		String s = new Integer(cal.get(GregorianCalendar.SECOND)).toString();
		
		// These fields are not padded either, so 9:07:03 is logged as "[9:7:3]".
		logLine("["+h+":"+min+":"+s+"]");
	}
}
