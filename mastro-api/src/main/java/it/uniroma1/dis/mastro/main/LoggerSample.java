package it.uniroma1.dis.mastro.main;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sample of how to use loggers.<br>
 * <br>
 * Go to the {@link #main(String[])} method to see which methods are available
 * to print output on the console.<br>
 */
public class LoggerSample {

    /**
     * A logger, that is an object that may or may not print some output on the
     * console, depending on the configuration stored (or not) in a
     * configuration file called log4j.properties.<br>
     * <br>
     * To make the logger functioning you just instantiate it and pass a session name. In
     * this case I used the name of the class. Usually people choose as session
     * name the name of the current class, so that the log messages printer can
     * easily identify who's printing what
     */
    public static Logger logger = LoggerFactory.getLogger(LoggerSample.class);

    /**
     * Run the code and follow the instruction shown on the console
     * 
     * @param args
     */
    public static void main(String[] args) {
        // These println lines always reach the console, whatever log4j.properties says; changing
        // them means changing the code. The logger calls below are the contrast.
        System.out.println("This is a simple println message...");
        System.out
                .println("To change its behaviour you need to change the code and rebuild the library");
        System.out.println("It is more convenient to use loggers!");
        System.out
                .println("Try to add the folowing line to the log4j.properties file, and see what happens...");
        System.out.println();
        System.out
                .println("log4j.logger.it.uniroma1.dis.mastro.main.LoggerSample=INFO, R");
        System.out.println();
        // Info lines show only when this class's category is set to INFO or a finer level such as
        // DEBUG.
        logger.info("================================================");
        logger.info("This is a info-level message");
        logger.info("It will appear only if the log4j.properties file contains the following line:");
        logger.info("");
        logger.info("log4j.logger.it.uniroma1.dis.mastro.main.LoggerSample=INFO, R");
        logger.info("");
        logger.info("Try now to change it to the following:");
        logger.info("");
        logger.info("log4j.logger.it.uniroma1.dis.mastro.main.LoggerSample=DEBUG, R");
        // Debug lines need DEBUG. At INFO they are dropped while the info lines above still print.
        logger.debug("================================================");
        logger.debug("This is a debug-level message");
        logger.debug("It will appear only if the log4j.properties file contains the following line:");
        logger.debug("");
        logger.debug("log4j.logger.it.uniroma1.dis.mastro.main.LoggerSample=DEBUG, R");
        // Error ranks above both INFO and DEBUG, so this line prints under either setting.
        logger.error("AAAAAAAAAAAAAAAAAAAA");
    }

}
