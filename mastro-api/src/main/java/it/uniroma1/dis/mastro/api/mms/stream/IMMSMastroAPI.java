/*
 * Declares the operations a streaming front end needs: checking whether the TBox is complete,
 * looking up most specific concepts, reaching a first-order reasoner, parsing a query, and then
 * driving a named query through start, stop, state checks, result reading and channel opening.
 * Every query operation after parseQuery is keyed by a query name string. Most methods return an
 * int whose meaning the interface leaves to its implementations.
 */
package it.uniroma1.dis.mastro.api.mms.stream;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroException;

import java.util.List;

public interface IMMSMastroAPI {
	
	public boolean isTBoxComplete();
	
	public String getMostSpecificConcept(String featureName, String predName);
	
	public String getMostSpecificConcept(String predName);
	
	public IMastroOntologyAPI getFirstOrderReasoner();
	
	public int parseQuery(String query) throws MMSMastroException;

	public int startQuery(String queryName);
	
	public int stopQuery(String queryName);
	
	public int mmsGetQueryState(String queryName);
	
	public int getBooleanQueryResult(String queryName);
	
	public int getAvailableRowsCount(String queryName);
	
	public List<String> mmsGetRows(String queryName, int fetchSize);
	
	public int hasErrors(String queryName);
	
	public int openQueryChannel(String logicalName, String sparqlUser, String sparqlPassword, String headers,
		int synchMode, int channelType, int tupleCount, int connectionTry, 
		int connectionTimeout, String queryName) throws MMSMastroException;
	
	public int openBooleanQueryChannel(String logicalName, String sparqlUser, String sparqlPassword,
		String headers, int channelType, int connectionTry,
		int connectionTimeout, String queryName) throws MMSMastroException;
	
	public int openExportQueryChannel(String logicalName, String sparqlUser, String sparqlPassword,
		String headers, int channelType, int connectionTry,
		int connectionTimeout, String queryName) throws MMSMastroException;

}
