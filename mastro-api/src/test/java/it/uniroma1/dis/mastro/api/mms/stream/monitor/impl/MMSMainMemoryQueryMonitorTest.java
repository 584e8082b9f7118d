/*
 * Checks that a plan-info list returned by the in-memory monitor for query 1 keeps its size when
 * another plan info for that query is added afterwards.
 */
package it.uniroma1.dis.mastro.api.mms.stream.monitor.impl;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class MMSMainMemoryQueryMonitorTest {

	@Test
	public void theReturnedPlanInfosDoNotChangeWhenAPlanInfoIsAdded() {
		MMSMainMemoryQueryMonitor monitor = new MMSMainMemoryQueryMonitor();
		monitor.mmsCreateNewQueryPlanInfoRecord(1, 1, 0, "ASK { }", "");
		List<MMSQueryPlanInfoRecord> infos = monitor.mmsGetQueryPlanInfos(1);
		monitor.mmsCreateNewQueryPlanInfoRecord(1, 1, 1, "ASK { }", "");
		assertEquals(1, infos.size());
	}
}
