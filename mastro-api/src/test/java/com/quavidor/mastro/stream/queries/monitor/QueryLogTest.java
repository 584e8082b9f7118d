/*
 * Checks that QueryLog and ConstructQueryMainMemoryInfos each cap their message list at the size
 * given to their constructor.
 */
package com.quavidor.mastro.stream.queries.monitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The capped lists of QueryLog and ConstructQueryMainMemoryInfos.
 */
public class QueryLogTest {

	@Test
	public void aLogOfSizeOneKeepsOneMessage() {
		QueryLog log = new QueryLog(1);
		ConstructQueryMainMemoryInfos infos = new ConstructQueryMainMemoryInfos(1);
		// Three additions against a cap of one: each list may keep only one message.
		for (int i = 0; i < 3; i++) {
			log.addQueryLogMessage(new QueryLogMessage());
			infos.addQueryLogMessage(new ConstructQueryLogMessage());
		}
		assertEquals(1, log.getQueryLogMessages().size());
		assertEquals(1, infos.getQueryLogMessages().size());
	}
}
