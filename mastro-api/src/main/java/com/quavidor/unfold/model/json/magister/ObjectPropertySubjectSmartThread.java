/*
 * For each candidate object property, runs one query asking which subjects link to a given
 * instance IRI through that property, and collects each match as a property and subject pair on a
 * shared page. The property IRI is fixed inside each query, so rows carry only ?subj and the
 * property comes from the loop variable. Queries run one after another through the mtq_ methods of
 * mmsMastro, each polled and then paged in turn. The combined list goes to result.setSubjects at
 * the end.
 */
package com.quavidor.unfold.model.json.magister;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectPropertySubjectSmartThread implements Runnable {

	private String queryPrefix = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> "
			+ "PREFIX owl: <http://www.w3.org/2002/07/owl#> ";
	private String queryStub = " SELECT  ?subj "
			+ "WHERE "
			+ "{?subj <[PROP_IRI]> <[IND_IRI]>}";

	private MagisterMMSMastroAPI mmsMastro;
	private String instanceIRI;
	private JSONGEOInstancePage result;
	/**
	 * Part of every query ID together with a per-run counter: with time 1000, the IDs are
	 * MagWrapSubj_1000_0, MagWrapSubj_1000_1 and so on, one per property.
	 */
	private long time;
	/**
	 * Iterated in the set's own order; an empty set runs no query and stores an empty list.
	 */
	private Set<String> objProps;
	
	public ObjectPropertySubjectSmartThread(MagisterMMSMastroAPI mmsMastro, String instanceIRI, JSONGEOInstancePage result, long time, Set<String> candidates) {
		this.mmsMastro = mmsMastro;
		this.instanceIRI = instanceIRI;
		this.result = result;
		this.time = time;
		this.objProps = candidates;
	}

	@Override
	public void run() {
		
		List<JSONGEOPropertySubject> subjList = new LinkedList<JSONGEOPropertySubject>();
		int innerCounter = 0;
		try {

			String user = "MagisterWrapper";
			String baseQueryID = "MagWrapSubj_";

			for (String objProp : objProps) {
				String queryCode = queryPrefix
						+ queryStub.replace("[PROP_IRI]", encodeIri(objProp));
				queryCode = queryCode.replace("[IND_IRI]", encodeIri(instanceIRI));
				String queryID = baseQueryID + time + "_" + (innerCounter++);
				mmsMastro.mtq_openQueryChannel(queryCode,
						queryID, "", "", 0,
						0, 0, 1,
						0, user);
				
				mmsMastro.mtq_startQuery(queryID);
				// Check when the query execution has terminated
				Thread.sleep(20);
				int queryState;
				// The state comes back as text and is parsed; a non-numeric value throws
				// NumberFormatException, which this method does not catch.
				queryState = Integer.parseInt(mmsMastro
						.mtq_getQueryState(queryID));
				boolean hasError = false;
				// After the initial 20 ms wait, polls every 10 ms until the state equals 3 or
				// hasErrors is positive; a query with errors yields no rows and the loop moves on
				// to the next property.
				while (queryState != 3 && hasError != true) {
					Thread.sleep(10);
					queryState = Integer.parseInt(mmsMastro
							.mtq_getQueryState(queryID));
					if (mmsMastro.mtq_hasErrors(queryID) > 0) {
						hasError = true;
					}
				}
				if (!hasError) {
					int availableRowsCount = mmsMastro
							.mtq_getAvailableRowsCount(queryID);
					if (availableRowsCount > 0) {
						boolean endOfRes = false;
						int page = 0;
						// Ends only on the page count: with availableRowsCount 3, pages 0, 1 and 2
						// are fetched and page reaches 3, whether or not any page came back empty.
						while (!endOfRes) {
							List<String> rows = mmsMastro
									.mtq_getRows(queryID,
											page++);
							for (String row : rows) {
								JSONGEOPropertySubject curr = getJSONGEOPropertySubject(
										objProp, row);
								subjList.add(curr);
							}
							if (page >= availableRowsCount) {
								endOfRes = true;
							}
						}
					}
				} 
			}
		} catch (InterruptedException e1) {
			// An interrupt abandons the remaining properties, but the subjects gathered so far are
			// still stored below.
			e1.printStackTrace();
		}
		result.setSubjects(subjList);
	}

	/**
	 * Same escaping as the other thread classes: characters at or below 0x20 and < > " { } | ^ ` \
	 * become % plus uppercase hex, such as a space to %20.
	 */
	static String encodeIri(String iri) {
		StringBuilder sb = new StringBuilder(iri.length());
		for (char c : iri.toCharArray()) {
			if (c <= 0x20 || "<>\"{}|^`\\".indexOf(c) >= 0) {
				sb.append(String.format("%%%02X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Only entry 0 of "values" is read, since the query selects ?subj alone; the property IRI is
	 * the one the query was built with.
	 */
	private JSONGEOPropertySubject getJSONGEOPropertySubject(String propertyIri, String row) {
		JSONGEOPropertySubject result = new JSONGEOPropertySubject();
		JSONObject jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		result.setPeopertyIri(propertyIri);
		result.setSubjectIri(jsonArray.getJSONObject(0).getString("value"));
		return result;
	}

}
