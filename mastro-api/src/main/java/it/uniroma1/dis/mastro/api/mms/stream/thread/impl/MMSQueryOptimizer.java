package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSQueryOptimizer;

/**
 * Query optimizer that keeps no state: no query is ever recorded and no result is ever available
 */
public class MMSQueryOptimizer implements IMMSQueryOptimizer {

	/**
	 * Returning false reports that nothing was stored.
	 */
	@Override
	public boolean insertQuery(Integer queryHashCode) {
		return false;
	}

	@Override
	public boolean removeQuery(Integer queryHashCode) {
		return false;
	}

	@Override
	public boolean insertQueryResult(Integer queryHashCode, Object result) {
		return false;
	}

	@Override
	public boolean previouslyConsidered(Integer queryHashCode) {
		return false;
	}

	@Override
	public boolean isResultAvailable(Integer queryHashCode) {
		return false;
	}

	/**
	 * Always null, in line with isResultAvailable always returning false.
	 */
	@Override
	public Object getResult(Integer queryHashCode) {
		return null;
	}

	
	
}
