/*
 * Looks up the values of a given set of data properties for one instance and stores them on a
 * JSONGEOInstancePage. For each candidate property, run fills a SPARQL template with both IRIs,
 * opens and starts a query channel, and polls its state. It then pages through the rows and turns
 * each into a JSONGEOPropertyValue. All values go into one list that is set on the page only at
 * the end.
 */
package com.quavidor.unfold.model.json.magister;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataPropertySmartThread implements Runnable
{
	private String queryPrefix = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> PREFIX owl: <http://www.w3.org/2002/07/owl#> ";
	/**
	 * [IND_IRI] and [PROP_IRI] are replaced in run, and both sit inside angle brackets, so the
	 * text put there is escaped first.
	 */
	private String queryStub = " SELECT ?val WHERE {<[IND_IRI]> <[PROP_IRI]>  ?val}";
	private MagisterMMSMastroAPI mmsMastro;
	private String instanceIRI;
	private JSONGEOInstancePage result;
	private long time;
	private Set<String> dataProps;
	
	public DataPropertySmartThread (MagisterMMSMastroAPI  mmsMastro, String instanceIRI, JSONGEOInstancePage result, long time, Set<String> candidates)
	{
		this.mmsMastro=mmsMastro;
		this.instanceIRI=instanceIRI;
		this.result = result;
		this.time=time;
		this.dataProps=candidates;
	}
	
	@Override
	public void run()
	{
        
		List<JSONGEOPropertyValue> valueList = new LinkedList<JSONGEOPropertyValue>(); 
		JSONGEOPropertyValue curr;
		int innerCounter=0;
		
		
		try
		{

			String user = "MagisterWrapper";
			String queryCatalogId = "";
			String queryDescr = "";
			int ontRewEnabled = 0;
			int ontRewShown = 0;
			int mappRewShown = 0;
			int rrp = 1;
			int resultsDisplayed = 0;
			//Query to bring data properties
			String queryCode ;
			String queryID;
			String baseQueryID = "MagWrapDat_";
			int queryState ;
			boolean hasError;
			int availableRowsCount;
			boolean endOfRes;
			int page;
			for (String dataProp  :dataProps)
			{
				queryCode = this.queryPrefix + this.queryStub.replace("[IND_IRI]", toIriRefContent(this.instanceIRI));
				queryCode = queryCode.replace("[PROP_IRI]", toIriRefContent(dataProp));
				// With time 1000 the IDs run MagWrapDat_1000_0, MagWrapDat_1000_1 and so on, one
				// per property.
				queryID = baseQueryID +time+"_"+innerCounter++;
				mmsMastro.mtq_openQueryChannel(queryCode, queryID,queryCatalogId, queryDescr, ontRewEnabled,ontRewShown, mappRewShown, rrp, resultsDisplayed, user);
				mmsMastro.mtq_startQuery(queryID);
				Thread.sleep(20);
				queryState = Integer.parseInt(mmsMastro.mtq_getQueryState(queryID));
				hasError = false;
				// Polls every 10 ms until the state reads 3 or errors are reported; a property
				// whose query reports errors adds no values.
				while (queryState != 3 && hasError == false)
				{
					Thread.sleep(10);
					queryState = Integer.parseInt(mmsMastro.mtq_getQueryState(queryID));
					if (mmsMastro.mtq_hasErrors(queryID)> 0)
						hasError = true;
				}
				if (!hasError)
				{
					availableRowsCount = mmsMastro.mtq_getAvailableRowsCount(queryID);
					if (availableRowsCount> 0)
					{
						endOfRes = false;
						page=0;

						while (!endOfRes)
						{
							List<String> rows = mmsMastro.mtq_getRows(queryID,page++);
							for (String row : rows) 
							{
								// The property IRI comes from the loop, and only the first entry
								// of the row's values array is read.
								curr = this.getJSONGEOPropertyValue(dataProp,row);
								valueList.add(curr);
							}
							// At least one page is always requested. The loop ends once the
							// incremented page index reaches availableRowsCount.
							if (page < availableRowsCount ) { } else {endOfRes=true;}
						}
					}
				}
			}
			
		}
		catch(InterruptedException e1)
		{
			e1.printStackTrace();
		}
		// Also reached after an interruption, so the values gathered so far are still stored.
		this.result.setValues(valueList);
	}
	
	/**
	 * Percent-encodes each character at or below 0x20 and each of <>"{}|^`\ as % plus two
	 * uppercase hex digits, so a space becomes %20 and '>' becomes %3E; other characters pass
	 * through unchanged.
	 */
	private static String toIriRefContent (String iri)
	{
		StringBuilder sb = new StringBuilder(iri.length());
		for (int i = 0; i < iri.length(); i++)
		{
			char c = iri.charAt(i);
			if (c <= 0x20 || "<>\"{}|^`\\".indexOf(c) >= 0)
				sb.append(String.format("%%%02X", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
	
	private JSONGEOPropertyValue getJSONGEOPropertyValue (String propertyIri, String row)
	{
		JSONGEOPropertyValue result = new JSONGEOPropertyValue();
		JSONObject jsonObj;
		jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		//PropertyIRI
		result.setPeopertyIri(propertyIri);
		//Value
		result.setValue(jsonArray.getJSONObject(0).getString("value"));
		return result;
	}
}
