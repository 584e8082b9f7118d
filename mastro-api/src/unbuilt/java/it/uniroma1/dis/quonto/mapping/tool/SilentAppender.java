/*
 * Log4j appender that drops every logging event and does nothing on activation; close only prints
 * a fixed line to standard output.
 */
package it.uniroma1.dis.quonto.mapping.tool;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class SilentAppender extends AppenderSkeleton{
	@Override
	public void activateOptions() {

	}

	@Override
	protected void append(LoggingEvent event) {

	}

	@Override
	public void close() {
		System.out.println("CHIUSURA!!!");
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}
}
