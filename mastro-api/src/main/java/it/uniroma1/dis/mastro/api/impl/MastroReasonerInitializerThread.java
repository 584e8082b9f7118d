/*
 * Runs MastroAPI.init on a dedicated thread created in the constructor and started by start().
 * Status, progress, current operation and errors are all read from the MastroAPI object.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.obda.OBDAReasonerInitializerThread;

import java.util.List;

public class MastroReasonerInitializerThread implements OBDAReasonerInitializerThread, Runnable
{
	private static final long serialVersionUID = 8056488640490074748L;
	private MastroAPI mastro;
	private Thread thread;

	public MastroReasonerInitializerThread(MastroAPI m)
	{
		this.thread = new Thread(this);
		this.mastro = m;
	}

	public void run()
	{
		try
		{
			mastro.init();
		}
		catch(Throwable t)
		{
			mastro.addError(t);
			// Any Throwable from init is recorded, and the status is set to ERROR.
			mastro.setInitThreadStatus(ERROR);
		}
	}

	public OBDAReasoner getReasoner()
	{
		return mastro;
	}

	public int getStatus()
	{
		return mastro.getInitThreadStatus();
	}

	public int getProgress()
	{
		return mastro.getInitThreadProgress();
	}

	public String getCurrentOperation()
	{
		return mastro.getInitThreadDescription();
	}

	public List<Throwable> getErrors()
	{
		return mastro.getErrors();
	}

	public void start()
	{
		thread.start();
	}

	/**
	 * An exception raised by stopping is logged through MastroAPI instead of being thrown.
	 */
	public void stop()
	{
		try
		{
			if(thread!=null)
			{
				thread.stop();
			}
		}
		catch (Exception e)
		{
			mastro.addLogMessage("[MASTRO-REASONER-INIT-THREAD]", "[ERROR]", e.getMessage());
		}
	}

	public Thread getThread()
	{
		return this.thread;
	}
}
