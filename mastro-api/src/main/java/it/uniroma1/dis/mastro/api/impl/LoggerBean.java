/*
 * Keeps log messages in memory in arrival order, dropping the oldest once the size exceeds the
 * limit, so with 10000 the list holds up to 10001. getLog joins them with no separator.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.ILoggerBean;

import java.util.LinkedList;
import java.util.List;

public class LoggerBean implements ILoggerBean
{
	private List<String> logs;
	private int logLimit;

	public LoggerBean()
	{
		this.logLimit = 10000;
		this.logs = new LinkedList<String>();
	}

	public void setLogLimit(int limit)
	{
		logLimit = limit;
	}

	public String getLog()
	{
		StringBuffer b = new StringBuffer();
		for(String s:logs)
			b.append(s);
		return b.toString();
	}

	public List<String> getLogMessages()
	{
		return logs;
	}

	public void log(String msg)
	{
		if(logs.size()>logLimit)
			logs.remove(0);

		logs.add(msg);
	}
}
