/*
 * Contract for a pluggable service: it is given a reasoner through setReasoner, then runService
 * answers a path and a JSON input string with a string.
 */
package it.uniroma1.dis.mastro.ws.api;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import it.uniroma1.dis.obda.OBDAReasoner;

import java.io.IOException;

public interface ICustomWebServiceProvider {

	void setReasoner(OBDAReasoner r);
	
	public String runService(String path, String jsonInput) throws JsonParseException, JsonMappingException, IOException, CustomWebServiceException ;

}
