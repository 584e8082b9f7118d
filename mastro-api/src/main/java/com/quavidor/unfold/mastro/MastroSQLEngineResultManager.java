package com.quavidor.unfold.mastro;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.model.json.JSONUtils;

import it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor;
import it.uniroma1.dis.mastro.api.mms.stream.thread.AbstractMMSNotifyingRunnable;
import it.uniroma1.dis.mastro.api.mms.stream.thread.impl.DistinctResultManager;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Query result manager executed inside a MastroSQLEngineManager. 
 * It evaluates the query through an unfolder processor, keeps the distinct fetched rows and 
 * notifies each new row to the monitor as a JSON tuple.
 * @see MastroSQLEngineManager
 */
public class MastroSQLEngineResultManager extends AbstractMMSNotifyingRunnable{

	/**
	 * The query record containing informations about the query associated with this thread.
	 * @see QueryRecord
	 */
	private QueryRecord queryRecord;
	
	/**
	 * The processor used to obtain a result set for a query.
	 * @see UnfolderProcessor
	 */
	private UnfolderProcessor processor;
	
	/**
	 * The connection used by the unfolder processor to perform low level queries.
	 * @see Connection
	 */
	private Connection connection;
	/**
	 * The union of conjunctive queries passed to the unfolder processor.
	 * @see IUnionOfConjunctiveQueries
	 */
	private IUnionOfConjunctiveQueries ucq;
	
	/**
	 * The unfolder output list passed to the unfolder processor.
	 * @see IUnfolderOutput
	 */
	private List<IUnfolderOutput> act;
	/**
	 * The flag signaling that a stop has been requested for this thread.
	 */
	private volatile boolean stopRequested = false;
	
	/**
	 * The usual triad of elements for the easy MMS thread api. 
	 * (A query record to identify the query in such a way that forked thread can do the related job as needed in a easy way)
	 * (A distinct manager used in a delayed enumeration query in such a way to inform all other forked threads about special events).
	 * (A general monitor that is informed by all forked threads in such a way a general internal monitor can be used).
	 * @see DistinctResultManager
	 * @see QueryRecord
	 * @see IOBDAQueryMonitor
	 */
	private DistinctResultManager distinctManager;
	private IOBDAQueryMonitor monitor;

	/**
	 * The list of the distinct rows fetched by this thread.
	 * @see List
	 */
	private List<String> distinctRows;
	
	/**
	 * The number of result set rows fetched by this thread. It is at most equal to the size of distinctRows.
	 */
	private int fetchedRows;
	
	/**
	 * Method used to clone the manager. It is needed because we have to maintain the state of a manager individually and not for all the forked threads.
	 * @return a cloned MastroSQLEngineResultManager derived from the current instance.
	 */
	public MastroSQLEngineResultManager getClonedManager ()
	{
		// The copy shares the query record, distinct manager and monitor but starts with an empty
		// row list, a zero row count and no processor, query, output list or connection. Those
		// four setters must be called again before it runs.
		return new MastroSQLEngineResultManager (queryRecord,distinctManager,monitor);
	}
	
	/**
	 * Check if a new fetched row has been duplicated in the current context.
	 * @param qR the row to be tested.
	 * @return true if the row has been duplicated (it is contained in the list of the row fetched by this thread) or false otherwise (not contained).
	 */
	private boolean isDuplicated (String qR)
	{
		// Compares with equals against the rows fetched by this instance only. Rows fetched by
		// other forked threads are checked through the shared distinct manager.
		return distinctRows.contains(qR);
	}
	
	public MastroSQLEngineResultManager(QueryRecord qr, DistinctResultManager disMan, IOBDAQueryMonitor mon)
	{
		this.queryRecord = qr;
		this.distinctManager = disMan;
		this.monitor = mon;
		this.distinctRows = new LinkedList<String> ();
	}
	
	public void setUCQ (IUnionOfConjunctiveQueries ucq)
	{
		this.ucq=ucq;
	}
	
	public void setUnfolderOutputList (List<IUnfolderOutput> act)
	{
		this.act=act;
	}
	
	public void setSqlConnection (Connection conn)
	{
		this.connection=conn;
	}
	
	public void setUnfolderProcessor (UnfolderProcessor proc)
	{
		this.processor=proc;
	}
	
	public int getDistinctFetchedRowsCount ()
	{
		return this.distinctRows.size();
	}
	/**
	 * Set an internal flag (stopRequested) signaling that a stop request has been received.
	 */
	public void setStopRequested ()
	{
		this.stopRequested = true;
	}
	
	/**
	 * The processor must be set before running. Each row is turned into one string, used as the
	 * duplicate key, and into a tuple, which is sent to the monitor as JSON.
	 */
	@Override
	public void doRun() 
	{
		String resultString = null;
		try 
		{
			IEvaluationResult result=this.processor.process(this.ucq, this.act, this.connection);
			try
			{
			int size=result.getColumnCount();
			while (!this.stopRequested && result.nextRow())
			{		
				List<String> tuple = new LinkedList<String>();
				try {
						tuple.add(result.getConstantFromColumn(1).getName());
						// Columns are 1-based. A row with the values x and y gives the key "[x,
						// y]".
						resultString = "["+result.getConstantFromColumn(1).getName();
						for (int i=2;i<=size;i++)
						{
							tuple.add(result.getConstantFromColumn(i).getName());
							resultString = resultString+", "+result.getConstantFromColumn(i).getName();
		
						}
						resultString = resultString+"]";
				if (!isDuplicated(resultString))
				{
					// The row is recorded locally before the shared check, so a row rejected as a
					// duplicate by the distinct manager still counts as seen here.
					distinctRows.add(resultString);
						
					if (this.distinctManager != null)
					{
						if (!this.distinctManager.isDuplicated(resultString))
						{
							String message = JSONUtils.getJSONTuple(tuple);
							if (this.monitor != null)
								this.monitor.createInfoElement(queryRecord.getQid(), IOBDAQueryMonitor.EVALUATION_THREAD, message);
							// A boolean query needs only one row. The loop stops after the first
							// notified row, and this exit skips the fetchedRows increment.
							if (this.queryRecord.getIsBoolean()==1)
								break;
						}
					}
					else
					{
							String message = JSONUtils.getJSONTuple(tuple);
							if (this.monitor != null)
								this.monitor.createInfoElement(queryRecord.getQid(), IOBDAQueryMonitor.EVALUATION_THREAD, message);
							if (this.queryRecord.getIsBoolean()==1)
								break;
					}
					this.fetchedRows++;
				}
				} catch (UnrecognizedTypeException e) {
					e.printStackTrace();
					reportError(e);
				}	
			}
			}
			finally
			{
				result.close();
			}
		} 
		catch (UnrecognizedTypeException e)
		{
			e.printStackTrace();
			reportError(e);
		} 
		catch (OntologyAlphabetException e) 
		{
			e.printStackTrace();
			reportError(e);
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
			reportError(e);
		} catch (SQLException e) {
			e.printStackTrace();
			reportError(e);
		} catch (QuOntoReformulatorException e) {
			e.printStackTrace();
			reportError(e);
		} catch (InterruptedException e) {
			e.printStackTrace();
			reportError(e);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Records the failure on the monitor, which flags the query as having errors, so a failed
	 * evaluation is not read as a complete result.
	 */
	private void reportError(Throwable t)
	{
		if (this.monitor != null)
			this.monitor.createErrorElement(queryRecord.getQid(), IOBDAQueryMonitor.EVALUATION_THREAD, t, t.getMessage());
	}
}
