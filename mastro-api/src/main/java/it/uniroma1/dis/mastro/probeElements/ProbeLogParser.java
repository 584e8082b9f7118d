/*
 * Reads a text log of probe results line by line and turns selected lines into ResourceOutProblem
 * objects, each naming two query/projection pairs to run again. Each public
 * get...ProblemsToReExecute method first calls one private loader, which filters lines by the
 * outcome keywords they contain. It then parses each remaining line that holds its separator into
 * four integers. A parsable line looks like "q5[2] => q7[3]": one leading character per side is
 * skipped, the query id runs up to '[', and the projection id sits between '[' and the first ']'.
 * The other helpers only collect lines for counting, and main prints one count.
 */
package it.uniroma1.dis.mastro.probeElements;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ProbeLogParser {

	

	/**
	 * Keeps every line that mentions neither "CounterSatisfiable" nor "GaveUp", in file order; an
	 * empty file yields an empty list. A missing file fails in the FileInputStream constructor,
	 * before the try, as an IOException. A read error inside the loop is rethrown wrapped in
	 * UnsupportedOperationException.
	 */
	private static List<String> loadLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		// Get the object of DataInputStream
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		// Read File Line By Line
		try {
			while ((strLine = br.readLine()) != null) {
				if (!strLine.contains("CounterSatisfiable") && !strLine.contains("GaveUp"))
					queries.add(strLine);
			}
			return queries;
		} catch (Exception e) {
			throw new UnsupportedOperationException(e);
		} finally {
			// Closing the outer reader also closes the wrapped streams, and the finally block runs
			// on both the return and the throw.
			br.close();
		}
	}

	/**
	 * Keeps only lines that contain " => " and splits each on it; split[0] and split[1] are the
	 * two sides, and any further parts are ignored. Tracing "q5[2] => q7[3]": the left side
	 * "q5[2]" has '[' at 2, so substring(1,2) is "5" and the projection is "2". The right side
	 * gives 7 and 3, so the problem is built as (5, 2, 7, 3). A side whose id does not start at
	 * its second character makes parseInt throw NumberFormatException, which is not caught and
	 * ends the whole call.
	 */
	public static List<ResourceOutProblem> getInclusionsProblemsToReExecute(String logPath) throws IOException {
		List<ResourceOutProblem> out = new LinkedList<ResourceOutProblem>();
		List<String> l = loadLog(logPath);
		Iterator<String> it1 = l.iterator();
		while (it1.hasNext()) {
			// Reset on every line, and each is overwritten before use, so the zeros never reach a
			// problem.
			int queryLid = 0; int projLid = 0; int queryRid = 0; int projRid = 0;
			String current = it1.next();
			if (!current.contains(" => "))
				continue;
			String[] split = current.split(" => ");
			String left = split[0];
			int indexParll = left.indexOf("["); 
			// substring starts at 1, so exactly one character before the digits is dropped. If '['
			// is missing, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
			queryLid = Integer.parseInt(left.substring(1,indexParll));
			int indexParlr = left.indexOf("]");
			// indexOf finds the first ']', so any text after it on the line, such as a trailing
			// outcome word, is ignored.
			projLid = Integer.parseInt(left.substring(indexParll+1,indexParlr));
			String right = split[1];
			int indexParrl = right.indexOf("["); 
			queryRid = Integer.parseInt(right.substring(1,indexParrl));
			int indexParrr = right.indexOf("]");
			projRid = Integer.parseInt(right.substring(indexParrl+1,indexParrr));
			ResourceOutProblem problem = new ResourceOutProblem(queryLid, projLid, queryRid, projRid);
			out.add(problem);
		}
		return out;
	}

	/**
	 * Parses like the inclusion variant, but uses only lines holding the longer disjointness
	 * separator. Splitting on that separator leaves the right side starting at its query
	 * character, so the same substring offsets apply. The lines come from loadLog, so
	 * "CounterSatisfiable" and "GaveUp" lines are already gone.
	 */
	public static List<ResourceOutProblem> getDisjointnessProblemsToReExecute(String logPath) throws IOException {
		List<ResourceOutProblem> out = new LinkedList<ResourceOutProblem>();
		List<String> l = loadLog(logPath);
		Iterator<String> it1 = l.iterator();
		while (it1.hasNext()) {
			int queryLid = 0; int projLid = 0; int queryRid = 0; int projRid = 0;
			String current = it1.next();
			if (!current.contains(" => Â¬ "))
				continue;
			String[] split = current.split(" => Â¬ ");
			// we have obtained queryL[projectorL] and queryR[projectorR] => for the disjointtess assertion queryL[projectorL] must be disjoint to queryR[projectorR]
			String left = split[0];
			int indexParll = left.indexOf("["); 
			queryLid = Integer.parseInt(left.substring(1,indexParll));
			int indexParlr = left.indexOf("]");
			projLid = Integer.parseInt(left.substring(indexParll+1,indexParlr));
			String right = split[1];
			int indexParrl = right.indexOf("["); 
			queryRid = Integer.parseInt(right.substring(1,indexParrl));
			int indexParrr = right.indexOf("]");
			projRid = Integer.parseInt(right.substring(indexParrl+1,indexParrr));
			ResourceOutProblem problem = new ResourceOutProblem(queryLid, projLid, queryRid, projRid);
			out.add(problem);
		}
		return out;
	}

	/**
	 * Keeps lines that mention none of "CounterSatisfiable", "Theorem", "NOT TRANSLATABLE" and
	 * "ResourceOut". The result therefore holds every other line of the log, including lines with
	 * no outcome word at all. Error handling is the same as in loadLog.
	 */
	private static List<String> loadExceptionLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		// Get the object of DataInputStream
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		// Read File Line By Line
		try {
			while ((strLine = br.readLine()) != null) {
				if (!strLine.contains("CounterSatisfiable") && !strLine.contains("Theorem")
						&& !strLine.contains("NOT TRANSLATABLE") && !strLine.contains("ResourceOut"))
					queries.add(strLine);
			}
			return queries;
		} catch (Exception e) {
			throw new UnsupportedOperationException(e);
		} finally {
			br.close();
		}
	}

	/**
	 * Parses the lines left by loadExceptionLog with the same " => " rules as the inclusion
	 * variant; lines without the separator are skipped rather than failing.
	 */
	public static List<ResourceOutProblem> getExceptionProblemsToReExecute(String logPath) throws IOException {
		List<ResourceOutProblem> out = new LinkedList<ResourceOutProblem>();
		List<String> l = loadExceptionLog(logPath);
		Iterator<String> it1 = l.iterator();
		while (it1.hasNext()) {
			int queryLid = 0; int projLid = 0; int queryRid = 0; int projRid = 0;
			String current = it1.next();
			if (!current.contains(" => "))
				continue;
			String[] split = current.split(" => ");
			String left = split[0];
			int indexParll = left.indexOf("["); 
			queryLid = Integer.parseInt(left.substring(1,indexParll));
			int indexParlr = left.indexOf("]");
			projLid = Integer.parseInt(left.substring(indexParll+1,indexParlr));
			String right = split[1];
			int indexParrl = right.indexOf("["); 
			queryRid = Integer.parseInt(right.substring(1,indexParrl));
			int indexParrr = right.indexOf("]");
			projRid = Integer.parseInt(right.substring(indexParrl+1,indexParrr));
			ResourceOutProblem problem = new ResourceOutProblem(queryLid, projLid, queryRid, projRid);
			out.add(problem);
		}
		return out;
	}

	/**
	 * Keeps only lines containing "Theorem", matched as a substring anywhere in the line.
	 */
	private static List<String> loadTheoremsLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		// Get the object of DataInputStream
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		// Read File Line By Line
		try {
			while ((strLine = br.readLine()) != null) {
				if (strLine.contains("Theorem"))
					queries.add(strLine);
			}
			return queries;
		} catch (Exception e) {
			throw new UnsupportedOperationException(e);
		} finally {
			br.close();
		}
	}

	/**
	 * Uses the same parsing as the inclusion variant, applied to the "Theorem" lines from
	 * loadTheoremsLog.
	 */
	public static List<ResourceOutProblem> getTheoremsProblemsToReExecute(String logPath) throws IOException {
		List<ResourceOutProblem> out = new LinkedList<ResourceOutProblem>();
		List<String> l = loadTheoremsLog(logPath);
		Iterator<String> it1 = l.iterator();
		while (it1.hasNext()) {
			int queryLid = 0; int projLid = 0; int queryRid = 0; int projRid = 0;
			String current = it1.next();
			if (!current.contains(" => "))
				continue;
			String[] split = current.split(" => ");
			String left = split[0];
			int indexParll = left.indexOf("["); 
			queryLid = Integer.parseInt(left.substring(1,indexParll));
			int indexParlr = left.indexOf("]");
			projLid = Integer.parseInt(left.substring(indexParll+1,indexParlr));
			String right = split[1];
			int indexParrl = right.indexOf("["); 
			queryRid = Integer.parseInt(right.substring(1,indexParrl));
			int indexParrr = right.indexOf("]");
			projRid = Integer.parseInt(right.substring(indexParrl+1,indexParrr));
			ResourceOutProblem problem = new ResourceOutProblem(queryLid, projLid, queryRid, projRid);
			out.add(problem);
		}
		return out;
	}
	
	/**
	 * Returns every line unfiltered, so its size is the number of lines in the log, blank ones
	 * included.
	 */
	public static List<String> getTotalAnalizedFromLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		// Get the object of DataInputStream
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		// Read File Line By Line
		try {
			while ((strLine = br.readLine()) != null) {
				queries.add(strLine);
			}
			return queries;
		} catch (Exception e) {
			throw new UnsupportedOperationException(e);
		} finally {
			br.close();
		}
	}

	/**
	 * Uses the same filter as loadTheoremsLog, collecting the "Theorem" lines.
	 */
	private static List<String> getTotalTheoremFromLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		// Get the object of DataInputStream
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		// Read File Line By Line
		try {
			while ((strLine = br.readLine()) != null) {
				if (strLine.contains("Theorem"))
					queries.add(strLine);
			}
			return queries;
		} catch (Exception e) {
			throw new UnsupportedOperationException(e);
		} finally {
			br.close();
		}
	}
	
	/**
	 * Collects the lines that mention "ResourceOut".
	 */
	private static List<String> getTotalResourceOutFromLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		// Get the object of DataInputStream
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		// Read File Line By Line
		try {
			while ((strLine = br.readLine()) != null) {
				if (strLine.contains("ResourceOut"))
					queries.add(strLine);
			}
			return queries;
		} catch (Exception e) {
			throw new UnsupportedOperationException(e);
		} finally {
			br.close();
		}
	}
	/**
	 * Collects the lines that mention "NOT TRANSLATABLE".
	 */
	private static List<String> getTotalNOT_TRANSLATABLEFromLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		// Get the object of DataInputStream
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		// Read File Line By Line
		try {
			while ((strLine = br.readLine()) != null) {
				if (strLine.contains("NOT TRANSLATABLE"))
					queries.add(strLine);
			}
			return queries;
		} catch (Exception e) {
			throw new UnsupportedOperationException(e);
		} finally {
			br.close();
		}
	}

	/**
	 * Combines the "Theorem" filter of loadTheoremsLog with the disjointness separator, so only
	 * theorem lines of that form become problems. Parsing, and failure on a malformed side, match
	 * the other variants.
	 */
	public static List<ResourceOutProblem> getDisjointnessTheoremsProblemsToReExecute(String logPath) throws IOException {
		List<ResourceOutProblem> out = new LinkedList<ResourceOutProblem>();
		List<String> l = loadTheoremsLog(logPath);
		Iterator<String> it1 = l.iterator();
		while (it1.hasNext()) {
			int queryLid = 0; int projLid = 0; int queryRid = 0; int projRid = 0;
			String current = it1.next();
			if (!current.contains(" => Â¬ "))
				continue;
			String[] split = current.split(" => Â¬ ");
			// we have obtained queryL[projectorL] and queryR[projectorR] => for the disjointtess assertion queryL[projectorL] must be disjoint to queryR[projectorR]
			String left = split[0];
			int indexParll = left.indexOf("["); 
			queryLid = Integer.parseInt(left.substring(1,indexParll));
			int indexParlr = left.indexOf("]");
			projLid = Integer.parseInt(left.substring(indexParll+1,indexParlr));
			String right = split[1];
			int indexParrl = right.indexOf("["); 
			queryRid = Integer.parseInt(right.substring(1,indexParrl));
			int indexParrr = right.indexOf("]");
			projRid = Integer.parseInt(right.substring(indexParrl+1,indexParrr));
			ResourceOutProblem problem = new ResourceOutProblem(queryLid, projLid, queryRid, projRid);
			out.add(problem);
		}
		return out;
	}

	public static void main(String[] args) throws IOException{
		// A relative path, resolved against the process's working directory.
		String file = "./src/main/resources/cc/output.out";
		List<ResourceOutProblem> l = getDisjointnessTheoremsProblemsToReExecute(file);
		System.out.println(l.size());
	}
}
