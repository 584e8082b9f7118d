/*
 * Reports whether a row string was already seen, remembering each new one; check and add run under
 * one lock, and the list only grows.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import java.util.LinkedList;
import java.util.List;

public class DistinctResultManager  
{
	private List<String> rows = new LinkedList<String>();
	public synchronized boolean isDuplicated(String newRow)
	{
		if(rows.contains(newRow))
			return true;
		rows.add(newRow);
		return false;
	}
}
