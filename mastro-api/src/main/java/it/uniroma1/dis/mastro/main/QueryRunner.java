/*
 * Declares the EVALUATE command keyword and a class logger.
 */
package it.uniroma1.dis.mastro.main;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryRunner {

	public static final String EVALUATE = "EVALUATE";

	static Logger logger = LoggerFactory.getLogger(QueryRunner.class);

}
