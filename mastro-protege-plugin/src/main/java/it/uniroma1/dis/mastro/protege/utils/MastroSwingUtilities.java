package it.uniroma1.dis.mastro.protege.utils;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

/**
 * Helpers shared by the plug-in's Swing panels.
 */
public class MastroSwingUtilities {

	private MastroSwingUtilities() {
	}

	/**
	 * Name shown in the query log for a thread_type code of the query monitor. Only the codes 0 to
	 * 4 have names in {@link IOBDAQueryMonitor}; any other code is shown as its number.
	 */
	public static String threadName(int threadType) {
		switch (threadType) {
		case IOBDAQueryMonitor.REWRITING_THREAD:
			return IOBDAQueryMonitor.REWRITING_THREAD_NAME;
		case IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD:
			return IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD_NAME;
		case IOBDAQueryMonitor.OPTIMIZING_THREAD:
			return IOBDAQueryMonitor.OPTIMIZING_THREAD_NAME;
		case IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD:
			return IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD_NAME;
		case IOBDAQueryMonitor.EVALUATION_THREAD:
			return IOBDAQueryMonitor.EVALUATION_THREAD_NAME;
		default:
			return String.valueOf(threadType);
		}
	}
}
