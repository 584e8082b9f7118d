package it.uniroma1.dis.mastro.api.tools;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Appender che non stampa nulla, e non allunga i tempi di esecuzione della
 * query
 */
public class SilentAppender extends AppenderSkeleton {

	@Override
	public void activateOptions() {
	}

	/**
	 * Every event is discarded, so nothing logged through this appender is written anywhere.
	 */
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
