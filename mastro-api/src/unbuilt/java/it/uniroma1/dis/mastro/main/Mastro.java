/*
 * Declares the command keywords QUIT, QUERY, EXP and UNF as public string constants, along with a
 * class logger; the class contains no logic.
 */
package it.uniroma1.dis.mastro.main;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Possible inputs to Mastro.
 */


public class Mastro {
    public static final String QUIT = "QUIT";

    public static final String QUERY = "QUERY";
    public static final String EXPAND = "EXP";
    public static final String UNFOLD = "UNF";



    static Logger logger = LoggerFactory
            .getLogger(it.uniroma1.dis.mastro.main.Mastro.class);

}
