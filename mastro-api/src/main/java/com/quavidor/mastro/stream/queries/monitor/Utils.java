/*
 * Helper for trying out the query monitor. Its static block sends DEBUG logging to the console
 * through log4j, getSampleQueryRecord builds a filled-in QueryRecord, and two string helpers turn
 * a camelCase field name into its underscore form or its setter name. main creates a
 * MySqlOBDAQueryMonitor, gives it MySQL connection parameters and asks it to create the database
 * structure.
 */
package com.quavidor.mastro.stream.queries.monitor;

import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {
	static Logger logger = LoggerFactory.getLogger(Utils.class);
	
	static{
		Properties properties = new Properties();
		
		properties.setProperty("log4j.rootCategory", "DEBUG");
		properties.setProperty("log4j.appender.R","org.apache.log4j.ConsoleAppender");
		properties.setProperty("log4j.appender.R.layout","org.apache.log4j.PatternLayout");
		properties.setProperty("log4j.appender.R.layout.ConversionPattern","[%p] %d{yyyy-MM-dd HH:mm:ss} [%c{1}] %m%n");
		properties.setProperty("log4j.logger.com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor","DEBUG, R");
		properties.setProperty("log4j.logger.com.quavidor.mastro.stream.queries.monitor.Utils","DEBUG, R");
		PropertyConfigurator.configure(properties);		
	}
	
	/**
	 * Sets stage states to 1, flags to 0 or 1, 40 results per page and the running query state;
	 * details, user, catalog id, export-to-db data and both dates stay null, and unset int fields
	 * stay 0.
	 */
	public static QueryRecord getSampleQueryRecord(int qid, String id){
		QueryRecord qr = new QueryRecord();
		
		qr.setCode("select $X from {$X a :Cucu}");
		qr.setCurrentResultsPage(0);
		qr.setDescription("Stubbed query description");
		qr.setEvaluationState(1);
		qr.setExportFilePath("stubbed value");
		qr.setHighLevelUnfoldingState(1);
		qr.setId(id);
		qr.setIsExportFileAvailable(0);
		qr.setIsMappingRewritingShown(1);
		qr.setIsOntologyRewritingEnabled(1);
		qr.setIsOntologyRewritingShown(1);
		qr.setIsQueryResultsDirectlyExported(0);
		qr.setLowLevelUnfoldingState(1);
		qr.setQid(qid);
		qr.setResultsPerPageSize(40);
		qr.setQueryState(IOBDAQueryMonitor.QUERY_STATE_RUNNING);
		qr.setOntologyRewritingState(1);
		qr.setOptimizerState(1);	
		
		return qr; 
	}
	
	
    /**
     * Example: "queryState" becomes "query_state"; a leading capital gives a leading underscore,
     * so "Qid" becomes "_qid", and an empty string returns "".
     */
    static String camelToUnderscore(String s) {
        String r = "";
        for(int i =0; i < s.length(); i++) {
        	char act = s.charAt(i);
            if(Character.isUpperCase(act)) {
                char cc = Character.toLowerCase(act);
                r = r + "_" + cc;
            } else
                r = r + act;
        }
        return r;
    }
    
    /**
     * Example: "queryState" becomes "setQueryState"; an empty name throws
     * StringIndexOutOfBoundsException at charAt(0).
     */
    static String getSetMethod(String field){
    	String m = "";
    	char mm = Character.toUpperCase(field.charAt(0));
    	m = "set" + mm + field.substring(1);
    	return m;
    }
    
	public static void main(String[] args){
		logger.debug("Starting...");
		// The monitor is created without connection details; they are supplied by
		// setJDBCParameters before createDatabaseStructure is called.
		IOBDAQueryMonitor monitor = new MySqlOBDAQueryMonitor();
		logger.debug("Database connection established...");
		
		monitor.setJDBCParameters("jdbc:mysql://localhost/test", "com.mysql.jdbc.Driver", "root", "PASSWORD_PLACEHOLDER");
		monitor.createDatabaseStructure();
		
	}
}
