/*
 * Contract for one query run on its own thread. startQuery returns that Thread, and getStatus
 * moves through the string constants below. Results are read by page as rows of strings, or as one
 * boolean for boolean queries. Expansion and unfolding texts and their timings are exposed along
 * the way.
 */
package it.uniroma1.dis.obda;

import java.io.IOException;
import java.io.Serializable;

public interface OBDAQueryThread extends Serializable {

	/**
	 * Status values are plain strings. Compare them with equals, since a status built elsewhere
	 * need not be the same object as these constants.
	 */
	static final String RUNNING = "RUNNING";
	static final String READY = "READY";
	static final String EXPANDING = "EXPANDING";
	static final String UNFOLDING = "UNFOLDING";
	static final String EVALUATING = "EVALUATING";
	static final String FINISHED = "FINISHED";
	static final String INTERRUPTED = "INTERRUPTED";
	static final String ERROR = "ERROR";
	static final String NEW = "NEW";
	static final String EXPORTING = "EXPORTING";
	static final String EXPORT_DONE = "EXPORT_DONE";
	static final String EVALUATING_READY = "EVALUATING_READY";
	
	int getChannel();
	
	Thread startQuery();
	
	void stopQuery();

	String getQueryCode();

	String getStatus();

	int getAvailableRowsCount();

	String getExpansion();

	long getExpansionTime();

	long getUnfoldingTime();

	long getEvaluationTime();

	String getUnfolding();

	int getPageResultSize();

	/**
	 * Each row is a String array. getColumnCount and getColumnName describe its columns.
	 */
	String[][] getRows(int resultsPage);

	boolean isResultAvailable();

	String[] getQueryHeadSignature();

	void setExpansionEnabled(boolean enable);

	String getColumnName(int columnIndex);

	int getColumnCount();

	boolean parseQuery();

	String getParserOutput();

	/**
	 * Exports to path starting at startPage; I/O failures are thrown as IOException.
	 */
	void exportResultsToFile(String path, int startPage, boolean overwrite) throws IOException;

	boolean isBooleanQuery();

	boolean getBooleanResult();

	String getErrorMessage();

	String getQueryChannelId();

	void setRewritingShown(boolean display);
	
	void setUnfoldingShown(boolean display);	

	boolean isRewritingShown();
	
	boolean isUnfoldingShown();	

	boolean isExpansionEnabled();

	String getExportedFilePath();

	int getCurrentResultPage();

	boolean exportResultsAvailable();

	void close();

	boolean isClosed();
}
