/*
 * Reads line-based result logs, keeps or drops lines by marker words such as "Theorem",
 * "ResourceOut" or "CounterSatisfiable", and turns arrow-shaped lines into ResourceOutProblem
 * objects. Each get...ProblemsToReExecute method pairs one filtering loader with the same parse.
 * It splits a line at the arrow, then reads two integers from each side: the text from the second
 * character up to "[", and the text between "[" and "]". main counts lines in one output file,
 * adds fixed totals, and prints percentages.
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
	 * Keeps lines that contain neither "CounterSatisfiable" nor "GaveUp". Read errors are rethrown
	 * wrapped in UnsupportedOperationException, while a missing file fails as an IOException
	 * before the try. The reader is closed in every case once the file has been opened.
	 */
	private static List<String> loadLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		try {
			while ((strLine = br.readLine()) != null) 
			{
				if(!strLine.contains("CounterSatisfiable") && !strLine.contains("GaveUp"))
					queries.add(strLine);
			}
		}
		catch (Exception e){		
			throw new UnsupportedOperationException(e);
		}
		finally {
			br.close();
		}

		return queries;

	}
	
	/**
	 * Lines without " => " are skipped. For "q12[3] => q40[1]", the result is a problem with 12,
	 * 3, 40 and 1 in constructor order. A side without "[" or "]", or with non-digits in those
	 * spans, throws NumberFormatException or StringIndexOutOfBoundsException and stops the whole
	 * parse.
	 */
	public static List<ResourceOutProblem> getInclusionsProblemsToReExecute(String logPath) throws IOException
	{
		List<ResourceOutProblem> out = new LinkedList<ResourceOutProblem>();
		List<String> l=loadLog(logPath);
		Iterator<String>it1=l.iterator();
		while(it1.hasNext())
		{
			String current = it1.next();
			if(!current.contains(" => "))
				continue;
			
			String[] split = current.split(" => ");
			String left=split[0];
			int indexParll = left.indexOf("[");
			// The substring starts at index 1, so the first character of each side is dropped
			// whatever it is.
			int queryLid = Integer.parseInt(left.substring(1, indexParll));
			int indexParlr = left.indexOf("]");
			int projLid=Integer.parseInt(left.substring(indexParll+1, indexParlr));
			
			String right=split[1];
			int indexParrl = right.indexOf("[");
			int queryRid = Integer.parseInt(right.substring(1, indexParrl));
			int indexParrr = right.indexOf("]");
			int projRid=Integer.parseInt(right.substring(indexParrl+1, indexParrr));
			
			ResourceOutProblem problem = new ResourceOutProblem(queryLid, projLid, queryRid, projRid);
			out.add(problem);
			
		}
		return out;
	}
	
	/**
	 * Uses only lines that contain " => ¬ " (arrow followed by the negation sign). It splits on
	 * that whole separator, so "q5[0] => ¬ q9[2]" gives 5, 0, 9 and 2.
	 */
	public static List<ResourceOutProblem> getDisjointnessProblemsToReExecute(String logPath) throws IOException
	{
		List<ResourceOutProblem> out = new LinkedList<ResourceOutProblem>();
		List<String> l=loadLog(logPath);
		Iterator<String>it1=l.iterator();
		while(it1.hasNext())
		{
			String current = it1.next();
			if(!current.contains(" => \u00ac "))
				continue;
			
			String[] split = current.split(" => \u00ac ");
			String left=split[0];
			int indexParll = left.indexOf("[");
			int queryLid = Integer.parseInt(left.substring(1, indexParll));
			int indexParlr = left.indexOf("]");
			int projLid=Integer.parseInt(left.substring(indexParll+1, indexParlr));
			
			String right=split[1];
			int indexParrl = right.indexOf("[");
			int queryRid = Integer.parseInt(right.substring(1, indexParrl));
			int indexParrr = right.indexOf("]");
			int projRid=Integer.parseInt(right.substring(indexParrl+1, indexParrr));
			
			ResourceOutProblem problem = new ResourceOutProblem(queryLid, projLid, queryRid, projRid);
			out.add(problem);
			
		}
		return out;
	}
	
	
	
	/**
	 * Keeps only lines that contain none of the four markers "CounterSatisfiable", "Theorem", "NOT
	 * TRANSLATABLE" and "ResourceOut", which leaves lines with any other outcome.
	 */
	private static List<String> loadExceptionLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		try {
			while ((strLine = br.readLine()) != null) 
			{
				if(!strLine.contains("CounterSatisfiable") && !strLine.contains("Theorem")&& !strLine.contains("NOT TRANSLATABLE") && !strLine.contains("ResourceOut"))
					queries.add(strLine);
			}
		}
		catch (Exception e){		
			throw new UnsupportedOperationException(e);
		}
		finally {
			br.close();
		}

		return queries;

	}
	/**
	 * Parses arrow lines the same way as getInclusionsProblemsToReExecute, but over the lines left
	 * by loadExceptionLog.
	 */
	public static List<ResourceOutProblem> getExceptionProblemsToReExecute(String logPath) throws IOException
	{
		List<ResourceOutProblem> out = new LinkedList<ResourceOutProblem>();
		List<String> l=loadExceptionLog(logPath);
		Iterator<String>it1=l.iterator();
		while(it1.hasNext())
		{
			String current = it1.next();
			if(!current.contains(" => "))
				continue;
			
			String[] split = current.split(" => ");
			String left=split[0];
			int indexParll = left.indexOf("[");
			int queryLid = Integer.parseInt(left.substring(1, indexParll));
			int indexParlr = left.indexOf("]");
			int projLid=Integer.parseInt(left.substring(indexParll+1, indexParlr));
			
			String right=split[1];
			int indexParrl = right.indexOf("[");
			int queryRid = Integer.parseInt(right.substring(1, indexParrl));
			int indexParrr = right.indexOf("]");
			int projRid=Integer.parseInt(right.substring(indexParrl+1, indexParrr));
			
			ResourceOutProblem problem = new ResourceOutProblem(queryLid, projLid, queryRid, projRid);
			out.add(problem);
			
		}
		return out;
	}

	/**
	 * Keeps only lines that contain "Theorem", which is the same filter getTotalTheoremFromLog
	 * applies.
	 */
	private static List<String> loadTheoremsLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		try {
			while ((strLine = br.readLine()) != null) 
			{
				if(strLine.contains("Theorem"))
					queries.add(strLine);
			}
		}
		catch (Exception e){		
			throw new UnsupportedOperationException(e);
		}
		finally {
			br.close();
		}

		return queries;

	}
	
	public static List<ResourceOutProblem> getTheoremsProblemsToReExecute(String logPath) throws IOException
	{
		List<ResourceOutProblem> out = new LinkedList<ResourceOutProblem>();
		List<String> l=loadTheoremsLog(logPath);
		Iterator<String>it1=l.iterator();
		while(it1.hasNext())
		{
			String current = it1.next();
			if(!current.contains(" => "))
				continue;
			
			String[] split = current.split(" => ");
			String left=split[0];
			int indexParll = left.indexOf("[");
			int queryLid = Integer.parseInt(left.substring(1, indexParll));
			int indexParlr = left.indexOf("]");
			int projLid=Integer.parseInt(left.substring(indexParll+1, indexParlr));
			
			String right=split[1];
			int indexParrl = right.indexOf("[");
			int queryRid = Integer.parseInt(right.substring(1, indexParrl));
			int indexParrr = right.indexOf("]");
			int projRid=Integer.parseInt(right.substring(indexParrl+1, indexParrr));
			
			ResourceOutProblem problem = new ResourceOutProblem(queryLid, projLid, queryRid, projRid);
			out.add(problem);
			
		}
		return out;
	}
	
	
	/**
	 * Returns every line unfiltered; main uses only the list size as the total count.
	 */
	public static List<String> getTotalAnalizedFromLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		try {
			while ((strLine = br.readLine()) != null) 
			{
				queries.add(strLine);
			}
		}
		catch (Exception e){		
			throw new UnsupportedOperationException(e);
		}
		finally {
			br.close();
		}

		return queries;

	}
	private static List<String> getTotalTheoremFromLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		try {
			while ((strLine = br.readLine()) != null) 
			{
				if(strLine.contains("Theorem"))
					queries.add(strLine);
			}
		}
		catch (Exception e){		
			throw new UnsupportedOperationException(e);
		}
		finally {
			br.close();
		}

		return queries;

	}
	
	
	/**
	 * Keeps only lines that contain "ResourceOut"; main uses the list size.
	 */
	private static List<String> getTotalResourceOutFromLog(String path) throws IOException{
		List<String> queries = new LinkedList<String>();
		FileInputStream fstream = new FileInputStream(path);
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		try {
			while ((strLine = br.readLine()) != null) 
			{
				if(strLine.contains("ResourceOut"))
					queries.add(strLine);
			}
		}
		catch (Exception e){		
			throw new UnsupportedOperationException(e);
		}
		finally {
			br.close();
		}

		return queries;

	}
	
	
	
	/**
	 * Reads the same file three times, once per count, and works in doubles so the divisions below
	 * are not truncated.
	 */
	public static void main(String[] args)throws IOException {
		double newTotal=getTotalAnalizedFromLog("./src/main/resources/probeElements/MEF_TestVM4Threads/MefExceptionReExecution/outputReExecution.out").size();
		
		double newTheorem=getTotalTheoremFromLog("./src/main/resources/probeElements/MEF_TestVM4Threads/MefExceptionReExecution/outputReExecution.out").size();
		
		double newResourceOut=getTotalResourceOutFromLog("./src/main/resources/probeElements/MEF_TestVM4Threads/MefExceptionReExecution/outputReExecution.out").size();
		
		System.out.println("Total: "+newTotal);
		
		System.out.println("Theorem: "+newTheorem);
		System.out.println("ResourceOut: "+newResourceOut);
	
		
		// Fixed constants are added to the counts read from the file. If newTotal is 1000,
		// completeTotal is 583488, and percentageNotTranslated is 14232/583488*100, about 2.44.
		double completeTotal = newTotal+582488.0;
		double completeTheorem = newTheorem+1092.0;
		
		// The ResourceOut share adds a fixed 51948 to the count from the file before dividing by
		// completeTotal; the same sum is printed as completeResourceOut.
		double percentageResourceOut = ((newResourceOut+51948.0)/completeTotal)*100;
		
		double percentageNotTranslated= (14232.0/completeTotal)*100;
		System.out.println("");
		System.out.println("completeTotal:"+completeTotal);
		System.out.println("completeResourceOut:"+(newResourceOut+51948.0));
		System.out.println("percentageResourceOut:"+percentageResourceOut);
		System.out.println("percentageNotTranslated:"+percentageNotTranslated);
		System.out.println("completeTheorem:"+completeTheorem);
	}

}
