/*
 * Cache contract keyed by a query's Integer hash: mark a query seen or remove it, then store, test
 * and fetch its result; the mutators return a success flag.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread;

public interface IMMSQueryOptimizer
{
	public boolean insertQuery(Integer queryHashCode);
	public boolean removeQuery(Integer queryHashCode); 
	public boolean insertQueryResult(Integer queryHashCode, Object value); 
	public boolean previouslyConsidered(Integer queryHashCode);
	
	public boolean isResultAvailable(Integer queryHashCode);
	public Object getResult(Integer queryHashCode);
}
