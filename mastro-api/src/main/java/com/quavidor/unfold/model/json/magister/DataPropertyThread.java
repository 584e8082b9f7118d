/*
 * Fetches every datatype property of one instance, with its value, through a single query and
 * stores them on a JSONGEOInstancePage. run fills the SPARQL template with the escaped instance
 * IRI and opens a channel whose ID is MagWrap_ followed by idCounter (7 gives MagWrap_7). It
 * starts the query, polls its state, then reads the rows page by page, turning each into a
 * JSONGEOPropertyValue. The collected list is set on the page at the end, also when a
 * MMSMastroException or an interruption cut the work short.
 */
package com.quavidor.unfold.model.json.magister;

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroException;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataPropertyThread implements Runnable
{


	private String queryPrefix = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> PREFIX owl: <http://www.w3.org/2002/07/owl#> ";
	private String queryStub = " SELECT  ?prop ?val WHERE {<[IND_IRI]> ?prop  ?val . ?prop rdf:type owl:DatatypeProperty}";
	private MagisterMMSMastroAPI mmsMastro;
	private String instanceIRI;
	private JSONGEOInstancePage result;
	private int idCounter;
	
	public DataPropertyThread (MagisterMMSMastroAPI  mmsMastro, String instanceIRI, JSONGEOInstancePage result,  int idCounter)
	{
		this.mmsMastro=mmsMastro;
		this.instanceIRI=instanceIRI;
		this.result = result;
		this.idCounter=idCounter;
	}
	
	@Override
	public void run()
	{
		String user = "MagisterWrapper";
		String queryCatalogId = "";
		String queryDescr = "";
		int ontRewEnabled = 0;
		int ontRewShown = 0;
		int mappRewShown = 0;
		int rrp = 1;
		int resultsDisplayed = 0;
		String baseQueryID = "MagWrap_";
		String dataPropQueryID;

		List<JSONGEOPropertyValue> valueList = new LinkedList<JSONGEOPropertyValue>(); 
		JSONGEOPropertyValue curr;
		
		
		try
		{
			String dataPropQueryCode = this.queryPrefix + this.queryStub.replace("[IND_IRI]", toIriRefContent(this.instanceIRI));
			dataPropQueryID = baseQueryID + this.idCounter;
			mmsMastro.openQueryChannel(dataPropQueryCode, dataPropQueryID, queryCatalogId, queryDescr, ontRewEnabled, ontRewShown, mappRewShown, rrp, resultsDisplayed, user);
            // The state is read before startQuery; if that first read already gives 3, the polling
            // loop is skipped.
            int dataPropQueryState = mmsMastro.mmsGetQueryState(dataPropQueryID);
            boolean dataPropQueryHasError = false;
            mmsMastro.startQuery(dataPropQueryID);
            
            // Polls every 20 ms until the state reads 3 or errors are reported; on error no rows
            // are read.
            while (dataPropQueryState != 3 && dataPropQueryHasError == false) 
            {
                Thread.sleep(20);
                dataPropQueryState = mmsMastro.mmsGetQueryState(dataPropQueryID);
                if (mmsMastro.hasErrors(dataPropQueryID)> 0)
                	dataPropQueryHasError = true;
            }
            if (!dataPropQueryHasError)
            {
            	int availableRowsCount = mmsMastro.getAvailableRowsCount(dataPropQueryID);
            	if (availableRowsCount> 0)
                {
            		boolean endOfRes = false;
            		int page=0;


            		// With availableRowsCount 5, pages 0 to 4 are requested: endOfRes is set
            		// inside the row loop once the incremented page reaches 5, and a page that
            		// comes back empty stops the loop at once.
            		while (!endOfRes)
            		{
            			List<String> rows = mmsMastro.mmsGetRows(dataPropQueryID,page++);
            			for (String row : rows) 
            			{
            				curr = this.getJSONGEOPropertyValue(row);
            				valueList.add(curr);
            				if (page < availableRowsCount ) { } else {endOfRes=true;}
            			}
            			if (rows.isEmpty()) endOfRes = true;
            		}
                }
            }
		}
		catch (MMSMastroException e1) 
		{
			e1.printStackTrace();
		}
		catch(InterruptedException e1)
		{
			e1.printStackTrace();
		}
		this.result.setValues(valueList);
	}
	
	/**
	 * A space in the instance IRI becomes %20 here, so it cannot end the <...> reference in the
	 * query; the same holds for the other listed characters and control characters.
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
	
	/**
	 * Each row is a JSON object whose values array holds the property IRI at index 0 and the value
	 * at index 1, following the order of ?prop ?val in the query.
	 */
	private JSONGEOPropertyValue getJSONGEOPropertyValue (String row)
	{
		JSONGEOPropertyValue result = new JSONGEOPropertyValue();
		JSONObject jsonObj;
		jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		//PropertyIRI
		result.setPeopertyIri(jsonArray.getJSONObject(0).getString("value"));
		//Value
		result.setValue(jsonArray.getJSONObject(1).getString("value"));
		return result;
	}
}
