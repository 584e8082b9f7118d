/*
 * For each candidate property, queries the objects the individual reaches through it, waits for
 * that query to finish, and collects property and object pairs. The queries run one after another
 * within run. The list is stored as the page's objects even when the loop is interrupted.
 */
package com.quavidor.unfold.model.json.magister;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectPropertyObjectSmartThread  implements Runnable {

	private String queryPrefix =
			"PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> " + 
			"PREFIX owl: <http://www.w3.org/2002/07/owl#> ";
	
	/**
	 * Both placeholders are replaced with values passed through
	 * ObjectPropertySubjectSmartThread.encodeIri before each query is opened.
	 */
	private String queryStub = " SELECT  ?obj WHERE {<[IND_IRI]> <[PROP_IRI]>  ?obj }";
	private MagisterMMSMastroAPI mmsMastro;
	private String instanceIRI;
	private JSONGEOInstancePage result;
	private long time;
	private Set<String> objProps;
	
	public ObjectPropertyObjectSmartThread(MagisterMMSMastroAPI mmsMastro,
			String instanceIRI, JSONGEOInstancePage result, long time, Set<String> candidates) {
		super();
		this.mmsMastro = mmsMastro;
		this.instanceIRI = instanceIRI;
		this.result = result;
		this.time = time;
		this.objProps = candidates;
	}

	@Override
	public void run() {

		List<JSONGEOPropertyObject> objList = new LinkedList<JSONGEOPropertyObject>();

		int innerCounter = 0;
		
		try {
			
			String user = "MagisterWrapper";
			String queryID;
			String queryCode;
			String baseQueryID = "MagWrapObj_";

			for (String objProp : objProps){
					
				queryCode = queryPrefix + queryStub.replace("[IND_IRI]", ObjectPropertySubjectSmartThread.encodeIri(this.instanceIRI));
				queryCode = queryCode.replace("[PROP_IRI]", ObjectPropertySubjectSmartThread.encodeIri(objProp));
				
				// Ids combine the shared timestamp with a per-thread counter, giving
				// MagWrapObj_<time>_0, then _1, and so on, one per property.
				queryID = baseQueryID + this.time + "_" + innerCounter++;
				
				mmsMastro.mtq_openQueryChannel(queryCode, queryID, "", "", 0,0,0,1,0, user);
				mmsMastro.mtq_startQuery(queryID);

				
				Thread.sleep(20);
				
				int queryState = Integer.parseInt(this.mmsMastro.mtq_getQueryState(queryID));
				
				boolean hasError = false;
				// state 3 means the query has finished
				while(queryState != 3 && ! hasError) {
					Thread.sleep(10);
					queryState = Integer.parseInt(this.mmsMastro.mtq_getQueryState(queryID));
					// A query reporting errors stops polling and contributes no rows; the loop
					// then moves on to the next property.
					if(this.mmsMastro.mtq_hasErrors(queryID) > 0){
						hasError = true;
					}
				}
				
				
				if(! hasError){
					int availableRowsCount = this.mmsMastro.mtq_getAvailableRowsCount(queryID);
					if(availableRowsCount > 0){
						boolean endOfRes = false;
						int page = 0;
						// Pages are fetched from 0 upward until the page counter reaches the
						// available row count; with 3 available rows, pages 0, 1 and 2 are
						// fetched.
						while(! endOfRes){
							List<String> rows = mmsMastro.mtq_getRows(queryID, page++);
							for(String row : rows){
								JSONGEOPropertyObject curr = getJSONGEOPropertyObject(objProp, row);
								objList.add(curr);
							}
							if(page >= availableRowsCount)endOfRes = true;
						}
					}
				}
			}

		} catch (InterruptedException e) {

			// An interrupt ends the remaining queries, and the objects gathered so far are still
			// stored below.
			e.printStackTrace();
		}		
		
		this.result.setObjects(objList);

	}	
	/**
	 * The property IRI comes from the loop rather than the row, because the query selects only
	 * ?obj, found in column 0.
	 */
	private JSONGEOPropertyObject getJSONGEOPropertyObject(String propertyIri, String row) {
		JSONGEOPropertyObject result = new JSONGEOPropertyObject();
		JSONObject jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		
		result.setPeopertyIri(propertyIri);
		result.setObjectIri(jsonArray.getJSONObject(0).getString("value"));
		return result;
	}

}
