/*
 * Holds static state for a terminal front end: three command keywords, a logger, the reasoner, a
 * spec file path, and a source name and base path that start empty.
 */
package it.uniroma1.dis.mastro.main;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MastroTerminal{
    final static String HELP="help";
    final static String EVALUATE="evaluate";
    final static String SOURCE="source";


    static Logger logger = LoggerFactory.getLogger(MastroTerminal.class);
    static MastroAPI mastro;
    static String specFile;
    static String sourceName="";
    static String basePath = "";
    

}
