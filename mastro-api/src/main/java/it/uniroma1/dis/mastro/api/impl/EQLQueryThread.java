/*
 * Runs a query session on its own thread that counts whole seconds until stopQuery is called or
 * the count exceeds MAX_EXECUTION_LIMIT, then records STOPPED or FINISHED. Callers poll
 * getThreadState or getStatusDescription from other threads while run() updates the state. Result
 * pages are built from page and column indexes, and the parse and error getters return fixed text.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.obda.OBDAReasoner;

import java.io.Serializable;

public class EQLQueryThread implements Runnable, Serializable
{
	private OBDAReasoner reasoner;
	/**
	 * volatile because run() writes state and stop on the worker thread while other threads read
	 * or set them.
	 */
	private volatile int state;
	private volatile boolean stop;
	private int sec;
	private int channel;
	private String id;
	private String eqlXmlFile;
	private int pageSize;
	private int currentPage;
	private long evaluationTime;
	/**
	 * Measured in one-second ticks of run().
	 */
	private final static int MAX_EXECUTION_LIMIT = 30;
	
	public EQLQueryThread(OBDAReasoner reasoner, int channel, String id, String eqlXmlFile, int pageSize)
	{
		this.evaluationTime = -1;
		this.state = READY;
		this.stop = false;
		this.sec = 0;
		this.reasoner = reasoner;
		
		// reasoner and the timing fields are already set when a null id or file causes the throw.
		if(id!=null && eqlXmlFile!=null)
		{
			this.channel = channel;
			this.id = id;
			this.eqlXmlFile = eqlXmlFile;
			this.pageSize = pageSize;
		}
		else
			throw new RuntimeException("Cannot use null id or xml file");
	}

	public void stopQuery()
	{
		this.stop = true;
	}

	public void close()
	{

	}

	/**
	 * Each call starts another thread on this same object, and those threads share sec, state and
	 * stop.
	 */
	public void startQuery()
	{
		// start query execution thread (this.run())
		new Thread(this).start();
	}

	public int getThreadState()
	{
        return this.state;
	}

	public String getThreadStateDescription()
	{
		return "[CHANNEL "+channel+"]"+"[ID "+this.id+"] Thread status: "+this.state+" (sec "+this.sec+" / "+MAX_EXECUTION_LIMIT+")";
	}

	public String getId()
	{
		return this.id;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public int getChannel()
	{
		return channel;
	}

	public String getEqlXmlFile()
	{
		return eqlXmlFile;
	}

	public void run()
	{
		long t = System.currentTimeMillis();
		this.state = RUNNING;
		// sec goes 1, 2 and so on after each one-second sleep, and the loop breaks once sec
		// reaches 31, so the run takes about 31 seconds unless stopped.
		while(!this.stop)
		{
			try
			{
				sec++;
				System.out.print("%");
		        Thread.sleep(1000);

		        if(sec>MAX_EXECUTION_LIMIT)
		        	break;
			}
			catch (InterruptedException e)
			{
				// An interrupt is printed and the loop keeps going, so only stopQuery or the limit
				// ends it.
				e.printStackTrace();
			}
		}

		// When stopped, evaluationTime keeps its initial -1.
		if(this.stop)
		{
			this.state = STOPPED;
			System.out.println("[STOPPED]");
			return;
		}
		else
		{
			this.state = FINISHED;
			System.out.println("[ENDED]");
			this.evaluationTime = System.currentTimeMillis() - t;
		}
	}


	public int getCurrentResultPage()
	{
		return this.currentPage;
	}

	/**
	 * Also sets currentPage. For example, with pageSize 10 and page 2, row 3, column 1 holds
	 * "value_23_1". A pageSize of 0 returns an empty array.
	 */
	public String[][] getRows(int pageNumber)
	{
		this.currentPage = pageNumber;
		String[][] page = new String[pageSize][5];
		for(int i=0; i<page.length; i++)
			for(int j=0; j<page[i].length; j++)
				page[i][j] = "value_" + (pageSize*currentPage+i) + "_" + j;

		return page;
	}

	public String[] getQueryHeadSignature()
	{
		return new String[] {"COL_1", "COL_2", "COL_3", "COL_4", "COL_5"};
	}

	public boolean parseQuery()
	{
		return true;
	}

	public String getParserOutput()
	{
		return "QUERY PARSED SUCCESFULLY";
	}

	public long getEvaluationTime()
	{
		return this.evaluationTime;
	}

	public String getErrorMessage()
	{
		return "THIS IS THE ERROR MESSAGE";
	}

	public static final int READY = 0;
	public static final int RUNNING = 1;
	public static final int FINISHED = 2;
	public static final int STOPPED = 3;
	public static final int ERROR = 4;
	public static final String S_READY = "READY";
	public static final String S_RUNNING = "RUNNING";
	public static final String S_FINISHED = "FINISHED";
	public static final String S_STOPPED = "STOPPED";
	public static final String S_ERROR = "ERROR";

	public String getStatusDescription()
	{
		String RESPONSE = "";
        switch(this.state)
        {
        	case READY:
        		RESPONSE = S_READY;
        		break;
			case RUNNING:
        		RESPONSE = S_RUNNING;
				break;
			case FINISHED:
        		RESPONSE = S_FINISHED;
				break;
			case STOPPED:
        		RESPONSE = S_STOPPED;
				break;
			case ERROR:
        		RESPONSE = S_ERROR;
				break;
			// Any value outside 0 to 4 falls back to "STATE UNDEFINED".
			default:
        		RESPONSE = "STATE UNDEFINED";
        }

        return RESPONSE;
	}
}
