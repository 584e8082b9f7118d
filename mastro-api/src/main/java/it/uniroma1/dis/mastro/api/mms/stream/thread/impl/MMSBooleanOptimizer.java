/*
 * Caches Boolean query results by hash under one instance lock: a key mapped to null marks a query
 * as seen, and a key mapped to a Boolean holds its result.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSQueryOptimizer;

import java.util.HashMap;
import java.util.Map;

public class MMSBooleanOptimizer implements IMMSQueryOptimizer {
	private Map<Integer,Boolean> previouslyConsideredMap;
	private int maxSize;
	
	public MMSBooleanOptimizer(int initialSize, int maxSize)
	{
		this.previouslyConsideredMap= new HashMap<Integer,Boolean>(initialSize);
		this.maxSize=maxSize;
	}
	public synchronized boolean previouslyConsidered(Integer hashCode)
	{	
		return this.previouslyConsideredMap.keySet().contains(hashCode);
	}
	
	public synchronized boolean insertQuery(Integer queryHashCode)
	{
		// At maxSize keys the whole map is replaced, dropping stored results too: with maxSize 2
		// and keys 5 and 7, inserting 9 leaves only 9.
		if (this.previouslyConsideredMap.keySet().size() >= this.maxSize)
			this.previouslyConsideredMap = new HashMap<Integer,Boolean>();
		this.previouslyConsideredMap.put(queryHashCode, null);
		return true;
	}
	
	
	public synchronized boolean removeQuery(Integer queryHashCode)
	{
		try
		{
		this.previouslyConsideredMap.remove(queryHashCode);
		return true;
		}
		catch(Exception unexpected)
		{
			unexpected.printStackTrace();
			return false;
		}
	}
	public synchronized boolean insertQueryResult(Integer queryHashCode, Object value)
	{
		try
		{
			// A non-Boolean or null value throws, is caught and printed, and yields false; this
			// path skips the size check.
			Boolean res = this.previouslyConsideredMap.put(queryHashCode, new Boolean(((Boolean)value).booleanValue()));
			return true;
		}
		catch(Exception unexpected)
		{
			unexpected.printStackTrace();
			return false;
		}
	}
	
	public synchronized boolean isResultAvailable(Integer queryHashCode)
	{
		// An unseen key and a seen key without a result both give null here, so both report false.
		Object res = previouslyConsideredMap.get(queryHashCode);
		if (res != null)
			return true;
		return false;
	}
	
	public synchronized Object getResult(Integer hashCode)
	{
		return this.previouslyConsideredMap.get(hashCode);
	}
}
