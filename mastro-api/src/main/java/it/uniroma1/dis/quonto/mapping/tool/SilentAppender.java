/*
 * Log4j appender whose append, activation and close do nothing, so events routed to it are
 * discarded.
 */
package it.uniroma1.dis.quonto.mapping.tool;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class SilentAppender extends AppenderSkeleton {

	@Override
	public boolean requiresLayout() {
		return true;
	}

	public void activateOptions(){
		
	}
	
	@Override
	protected void append(LoggingEvent event) {
		
	}

	@Override
	public void close() {
		
	}

}
