/*
 * A log4j appender whose methods do nothing, so each event sent to it is discarded and nothing
 * needs closing.
 */
package it.uniroma1.dis.mastro.api.tools;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class SilentAppender extends AppenderSkeleton {

	public void activateOptions() {}

	protected void append(LoggingEvent event) {}

	public void close() {}

	public boolean requiresLayout() {
		return true;
	}

}
