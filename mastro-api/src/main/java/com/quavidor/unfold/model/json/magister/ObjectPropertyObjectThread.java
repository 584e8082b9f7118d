/*
 * Runs one query, as a Runnable, that asks for the object properties leading out of one instance
 * IRI and their objects, and stores the pairs on a shared page. run builds the SPARQL text from
 * queryPrefix and queryStub with the encoded IRI in place of [IND_IRI]. It then opens and starts
 * the query through mmsMastro, polls its state and pages through the rows. Each row goes through
 * getJSONGEOPropertyObject into objList, which is handed to result.setObjects at the end, even
 * when a caught checked exception cut the query short.
 */
package com.quavidor.unfold.model.json.magister;

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroException;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectPropertyObjectThread implements Runnable {
	
	private String queryPrefix = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> "
			+ "PREFIX owl: <http://www.w3.org/2002/07/owl#> ";
	/**
	 * [IND_IRI] is a plain text marker that run swaps for the encoded instance IRI; the SELECT
	 * order, ?prop then ?obj, fixes the indexes read in getJSONGEOPropertyObject.
	 */
	private String queryStub = " SELECT  ?prop ?obj " + 
			"WHERE " + 
			"{<[IND_IRI]> ?prop  ?obj . " + 
			"?prop rdf:type owl:ObjectProperty}";
	
	private MagisterMMSMastroAPI mmsMastro;
	private String instanceIRI;
	private JSONGEOInstancePage result;
	/**
	 * Only source of the query ID suffix, MagWrap_ plus this value, so two threads built with the
	 * same value open a channel under the same ID.
	 */
	private int idCounter; 
	
	public ObjectPropertyObjectThread(MagisterMMSMastroAPI mmsMastro, String instanceIRI, JSONGEOInstancePage result, int idCounter) {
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

		List<JSONGEOPropertyObject> objList = new LinkedList<JSONGEOPropertyObject>();

		try {
			String objObjPropQueryCode = queryPrefix
					+ queryStub.replace("[IND_IRI]", encodeIri(instanceIRI));
			String objObjPropQueryID = baseQueryID + idCounter;
			mmsMastro.openQueryChannel(objObjPropQueryCode, objObjPropQueryID,
					queryCatalogId, queryDescr, ontRewEnabled, ontRewShown,
					mappRewShown, rrp, resultsDisplayed, user);
			// The state is read once before startQuery, so the loop below does not run if this
			// first read already returns 3.
			int objObjPropQueryState = mmsMastro
					.mmsGetQueryState(objObjPropQueryID);
			boolean objObjPropQueryHasError = false;
			mmsMastro.startQuery(objObjPropQueryID);
			// Polls every 20 ms until the state equals 3 or hasErrors reports a positive count;
			// there is no time limit on the loop, and on error no rows are read.
			while (objObjPropQueryState != 3 && objObjPropQueryHasError != true) {
				Thread.sleep(20);
				objObjPropQueryState = mmsMastro
						.mmsGetQueryState(objObjPropQueryID);
				if (mmsMastro.hasErrors(objObjPropQueryID) > 0) {
					objObjPropQueryHasError = true;
				}
			}
			if (!objObjPropQueryHasError) {
				int availableRowsCount = mmsMastro
						.getAvailableRowsCount(objObjPropQueryID);
				if (availableRowsCount > 0) {
					boolean endOfRes = false;
					int page = 0;
					// page counts the pages already requested, since page++ passes the old value.
					// The loop ends on an empty page, or when a non-empty page leaves page at or
					// above availableRowsCount: with a count of 2, pages 0 and 1 are fetched, and
					// page becomes 2 and stops the loop.
					while (!endOfRes) {
						List<String> rows = mmsMastro.mmsGetRows(
								objObjPropQueryID, page++);
						for (String row : rows) {
							JSONGEOPropertyObject curr = getJSONGEOPropertyObject(row);
							objList.add(curr);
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
		// Reached after either caught exception too, so the page gets whatever was collected,
		// possibly nothing; an unchecked exception, such as one from parsing a row, skips this
		// call.
		result.setObjects(objList);

	}

	/**
	 * Percent-encodes each character at or below 0x20 and each of < > " { } | ^ ` \ as % plus
	 * uppercase hex, so a space becomes %20 and < becomes %3C, and the IRI cannot end its
	 * surrounding angle brackets early; every other character, % included, passes through
	 * unchanged.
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
	 * Reads the row as a JSON object whose "values" array holds one entry per selected variable;
	 * entry 0 is ?prop and entry 1 is ?obj, each taken from its "value" field, and org.json throws
	 * if either is absent.
	 */
	private JSONGEOPropertyObject getJSONGEOPropertyObject(String row) {
		JSONGEOPropertyObject result = new JSONGEOPropertyObject();
		JSONObject jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		result.setPeopertyIri(jsonArray.getJSONObject(0).getString("value"));
		result.setObjectIri(jsonArray.getJSONObject(1).getString("value"));
		return result;
	}

}
