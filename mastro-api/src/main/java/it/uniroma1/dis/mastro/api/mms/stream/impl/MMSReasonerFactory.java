/*
 * Each call builds a fresh MMSMastroAPI from the given properties file path.
 */
package it.uniroma1.dis.mastro.api.mms.stream.impl;

public class MMSReasonerFactory {
	
	public static MMSMastroAPI getReasoner(String propFilePath){
		return new MMSMastroAPI(propFilePath);
	}
}
