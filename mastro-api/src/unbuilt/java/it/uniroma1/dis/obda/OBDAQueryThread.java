/*
 * Controls one query run on a numbered channel and exposes its status, the intermediate expansion
 * and unfolding texts with their timings, and pages of result rows.
 */
package it.uniroma1.dis.obda;

import java.io.IOException;

public interface OBDAQueryThread {

	/**
	 * getStatus returns one of these plain strings, so callers compare the status with equals
	 * rather than by identity or ordinal.
	 */
	public static final String RUNNING = "RUNNING";
	public static final String READY = "READY";
	public static final String EXPANDING = "EXPANDING";
	public static final String UNFOLDING = "UNDOLFING";
	public static final String EVALUATING = "EVALUATING";
	public static final String FINISHED = "FINISHED";
	public static final String INTERRUPTED = "INTERRUPTED";
	public static final String ERROR = "ERROR";
	public static final String NEW = "NEW";

	/**
	 * The channel number is the one returned by OBDAReasoner.createQueryChannel and taken back by
	 * getQueryThread and closeQueryChannel.
	 */
	public int getChannel();

	public void startQuery();

	public void stopQuery();

	public String getQueryCode();

	public String getStatus();

	public int getAvailableRowsCount();
	
	public String getExpansion();
	
	public long getExpansionTime();
	
	public long getUnfoldingTime();
	
	public long getEvaluationTime();

	public String getUnfolding();

	public int getPageResultSize();

	public String[][] getRows(int pageResultSize);

	public boolean isResultAvailable();

	public String[] getQueryHeadSignature();
	
	public void setExpansionEnabled(boolean isExpansionEnabled);
	
	public String getColumnName(int columnIndex);

	public int getColumnCount();

	public boolean parseQuery();

	public String getParserOutput();
	
	public void exportResultsToFile(String file, int format, boolean isBooleanQuery) throws IOException;
	
	public boolean isBooleanQuery();
	
	public boolean getBooleanResult();
	
	public String getErrorMessage();
}
