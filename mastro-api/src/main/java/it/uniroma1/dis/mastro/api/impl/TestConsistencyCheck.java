/*
 * Manual test that runs a consistency check over every constraint ID, then prints the check status
 * once a second, forever.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.obda.OBDAReasonerFactory;

import java.util.Set;

public class TestConsistencyCheck {
	
	
	public static void main(String[] args) throws Exception 
	{
		
		MastroAPI mastro = (MastroAPI)OBDAReasonerFactory.getReasoner(
          "C:\\Users\\demo\\Desktop\\specifiche\\poc_istat\\\\mastro.properties" );
		
		mastro.init();
		
		Set<String> ids = mastro.getConsistencyCheckConstraintsIds();
		
		// Builds a JSON array of quoted IDs by hand, with no escaping: IDs a and b give ["a","b"],
		// and an empty set gives [] because there is no trailing comma to strip.
		String jsonIds = "[";
		
		for(String id : ids){
			jsonIds = jsonIds + "\"" + id + "\","; 
		}
		
		
		jsonIds = (jsonIds.endsWith(",") ? jsonIds.substring(0,jsonIds.length()-1) : jsonIds)+"]";
		
		System.out.println(jsonIds);
		
		mastro.setJSONConsistencyCheckRunFilter(jsonIds);
	
		mastro.consistencyCheck();
		
		Thread.sleep(3000);
		
		// The loop never ends; the process must be stopped from outside.
		while (true) 
		{
			System.out.println("\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3" + mastro.getJSONConsistencyCheckStatus());
			Thread.sleep(1000);
		}		
				
	}
	
	
	

}
