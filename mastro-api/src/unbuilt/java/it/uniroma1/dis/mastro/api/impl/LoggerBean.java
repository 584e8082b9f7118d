/*
 * Keeps log messages in memory in arrival order; getLog concatenates them with no separator, and
 * getLogMessages returns the live list itself.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.ILoggerBean;

import java.util.LinkedList;
import java.util.List;

public class LoggerBean
implements ILoggerBean {

	private List<String> logs;


	public LoggerBean() {
		logs = new LinkedList<String>();
	}

	@Override
	public String getLog() {
		StringBuffer buf = new StringBuffer();
		for (String s: logs)
			buf.append(s);
		return buf.toString();
	}

	@Override
	public List<String> getLogMessages() {
		return logs;
	}

	@Override
	public void log(String msg) {
		logs.add(msg);
	}

}
