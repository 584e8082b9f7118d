package it.uniroma1.dis.mastro.main;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class Presto {

	/**
	 * Logging via Log4j so that we can see what's happening on the console.
	 */
	static Logger logger = Logger.getLogger(Presto.class);
	
	// basic console configuration for log4j
	static{
		// Runs once when the class loads. It attaches a console appender to the log4j root logger,
		// and each further call elsewhere adds another appender.
		BasicConfigurator.configure();
	}

}
