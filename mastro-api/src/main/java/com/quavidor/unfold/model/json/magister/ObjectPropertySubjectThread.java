/*
 * Runs one query, as a Runnable, asking for the subjects that point at one instance IRI and the
 * object properties they use, and stores the pairs on a shared page. run fills [IND_IRI] in
 * queryStub with the encoded IRI, then opens the channel and starts the query through mmsMastro.
 * It polls until the state is 3 or an error shows, then fetches rows page by page. Each row
 * becomes a JSONGEOPropertySubject via getJSONGEOPropertySubject, and the list goes to
 * result.setSubjects once the work ends or a checked exception is caught.
 */
package com.quavidor.unfold.model.json.magister;

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroException;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectPropertySubjectThread implements Runnable {

	private String queryPrefix = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> "
			+ "PREFIX owl: <http://www.w3.org/2002/07/owl#> ";
	/**
	 * Selects ?subj before ?prop, which is why getJSONGEOPropertySubject reads the subject from
	 * entry 0 and the property from entry 1, the reverse of the object-side query.
	 */
	private String queryStub = " SELECT ?subj ?prop "
			+ "WHERE "
			+ "{?subj ?prop <[IND_IRI]> . "
			+ "?prop rdf:type owl:ObjectProperty}";

	private MagisterMMSMastroAPI mmsMastro;
	private String instanceIRI;
	private JSONGEOInstancePage result;
	/**
	 * Sole suffix of the query ID, MagWrap_ plus this value; the object-side thread uses the same
	 * prefix, so equal values give the two threads the same ID.
	 */
	private int idCounter; 
	
	public ObjectPropertySubjectThread(MagisterMMSMastroAPI mmsMastro, String instanceIRI, JSONGEOInstancePage result, int idCounter) {
		this.mmsMastro = mmsMastro;
		this.instanceIRI = instanceIRI;
		this.result = result;
		this.idCounter = idCounter;
	}

	@Override
	public void run() {
		
		/* ADMINSTRATIVE SETUP */
		String user = "MagisterWrapper";

		// fixed query catalog ID
		String queryCatalogId = "";

		// empty description
		String queryDescr = "";
		// no ontology rewriting
		int ontRewEnabled = 0;
		// no ontological rewriting shown
		int ontRewShown = 0;
		// no mapping rewriting
		int mappRewShown = 0;
		// activate rewrite result pre-processing
		int rrp = 1;
		// show query results internall
		int resultsDisplayed = 0;
		String baseQueryID = "MagWrap_";

		List<JSONGEOPropertySubject> subjList = new LinkedList<JSONGEOPropertySubject>();

		try {
			String subjObjPropQueryCode = queryPrefix
					+ queryStub.replace("[IND_IRI]", encodeIri(instanceIRI));
			String subjObjPropQueryID = baseQueryID + idCounter;
			mmsMastro.openQueryChannel(subjObjPropQueryCode, subjObjPropQueryID,
					queryCatalogId, queryDescr, ontRewEnabled, ontRewShown,
					mappRewShown, rrp, resultsDisplayed, user);
			// Read before startQuery; if this first read already returns 3, the polling loop does
			// not run.
			int subjObjPropQueryState = mmsMastro
					.mmsGetQueryState(subjObjPropQueryID);
			boolean subjObjPropQueryHasError = false;
			mmsMastro.startQuery(subjObjPropQueryID);
			// Checks every 20 ms, with no time limit, until the state is 3 or hasErrors returns a
			// positive count; on error no rows are read.
			while (subjObjPropQueryState != 3 && subjObjPropQueryHasError != true) {
				Thread.sleep(20);
				subjObjPropQueryState = mmsMastro
						.mmsGetQueryState(subjObjPropQueryID);
				if (mmsMastro.hasErrors(subjObjPropQueryID) > 0) {
					subjObjPropQueryHasError = true;
				}
			}
			if (!subjObjPropQueryHasError) {
				int availableRowsCount = mmsMastro
						.getAvailableRowsCount(subjObjPropQueryID);
				if (availableRowsCount > 0) {
					boolean endOfRes = false;
					int page = 0;
					// page++ passes the current page number and counts the pages fetched. Fetching
					// stops on an empty page, or when a non-empty page brings page to
					// availableRowsCount or more: with a count of 1, page 0 is fetched, page
					// becomes 1 and the loop ends.
					while (!endOfRes) {
						List<String> rows = mmsMastro.mmsGetRows(
								subjObjPropQueryID, page++);
						for (String row : rows) {
							JSONGEOPropertySubject curr = getJSONGEOPropertySubject(row);
							subjList.add(curr);
							if (page >= availableRowsCount) {
								endOfRes = true;
							}
						}
						if (rows.isEmpty()) {
							endOfRes = true;
						}
					}
				}
			}
		} catch (MMSMastroException e) {
			e.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// Runs after either caught exception, so the page gets whatever was collected, possibly
		// nothing; unchecked exceptions, for example from malformed row JSON, skip it.
		result.setSubjects(subjList);
	}

	/**
	 * Replaces each character at or below 0x20 and each of < > " { } | ^ ` \ with % and its code
	 * in uppercase hex, so a space becomes %20 and > becomes %3E, keeping the IRI inside its angle
	 * brackets in the query.
	 */
	private static String encodeIri(String iri) {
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
	 * Parses the row as a JSON object and reads the "value" field of the first two "values"
	 * entries; org.json throws if either is absent.
	 */
	private JSONGEOPropertySubject getJSONGEOPropertySubject(String row) {
		JSONGEOPropertySubject result = new JSONGEOPropertySubject();
		JSONObject jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		result.setPeopertyIri(jsonArray.getJSONObject(1).getString("value"));
		result.setSubjectIri(jsonArray.getJSONObject(0).getString("value"));
		return result;
	}

}
