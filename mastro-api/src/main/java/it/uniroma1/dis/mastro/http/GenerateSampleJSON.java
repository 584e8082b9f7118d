/*
 * Prints sample JSON bodies for three HTTP resources. It fills request and response beans with
 * fixed values and serialises each one with org.json's bean constructor, which builds the keys
 * from the public getters. Each block builds a request and its response, converts both, then
 * prints the resource path, the POST body and the response. rows() supplies the same two-row,
 * three-column table to both responses that carry rows.
 */
package it.uniroma1.dis.mastro.http;

import org.json.JSONObject;

public class GenerateSampleJSON {

	public static void main(String[] args) {

		QueryCreateRequest qcr = new QueryCreateRequest();
		qcr.setId("ID");
		qcr.setQ("sparql code");
		qcr.setUseReasoner(true);

		QueryCreateResponse qcr2 = new QueryCreateResponse();
		qcr2.setId("ID");
		qcr2.setResponse("response message");

		// JSONObject(Object) reads the getX and isX methods, so a field appears in the output only
		// if its class has a getter for it.
		JSONObject json1 = new JSONObject(qcr);
		JSONObject json1b = new JSONObject(qcr2);

		System.out.println("Resource: http://localhost:port/jsonquery-create");
		System.out.println("POST: "+json1.toString());
		System.out.println("RESPONSE: "+json1b.toString());

		QueryRowsRequest qrr = new QueryRowsRequest();
		qrr.setId("ID");
		qrr.setRows(10);

		QueryRowsResponse qrr2 = new QueryRowsResponse();
		qrr2.setId("ID");
		// rows() builds new objects on each call, so this response and the query response below
		// hold separate but equal tables.
		qrr2.setRows(rows());

		JSONObject json2 = new JSONObject(qrr);
		JSONObject json2b = new JSONObject(qrr2);

		System.out.println("\nResource: http://localhost:port/jsonquery-rows");
		System.out.println("POST: "+json2.toString());
		System.out.println("RESPONSE: "+json2b.toString());

		QueryRequest qr = new QueryRequest();
		qr.setId("ID");
		qr.setQ("sparql code");
		qr.setLimit(20);
		qr.setShowRewriting(true);
		qr.setShowUnfolding(false);
		qr.setUseReasoner(true);

		QueryResponse qr2 = new QueryResponse();
		qr2.setId("ID");
		qr2.setQ("sparql code");
		qr2.setRows(rows());
		qr2.setMappingRewriting("mapping rewriting (if requested)");
		qr2.setOntologyRewriting("ontology rewriting (if requested)");

		JSONObject json3 = new JSONObject(qr);
		JSONObject json3b = new JSONObject(qr2);

		System.out.println("\nResource: http://localhost:port/jsonquery");
		System.out.println("POST: "+json3.toString());
		System.out.println("RESPONSE: "+json3b.toString());

	}

	/**
	 * Builds two rows with ids 1 and 2. Each row has fields c1, c2 and c3, and each value names
	 * its row and column, e.g. value_2_3 is row 2, column c3.
	 */
	public static QueryRow[] rows() {

		QueryRow r1 = new QueryRow();
		QueryField f11 = new QueryField();
		f11.setName("c1");
		f11.setValue("value_1_1");
		QueryField f12 = new QueryField();
		f12.setName("c2");
		f12.setValue("value_1_2");
		QueryField f13 = new QueryField();
		f13.setName("c3");
		f13.setValue("value_1_3");
		r1.setRow(new QueryField[] {f11,f12,f13});
		r1.setId(1);

		QueryRow r2 = new QueryRow();
		QueryField f21 = new QueryField();
		f21.setName("c1");
		f21.setValue("value_2_1");
		QueryField f22 = new QueryField();
		f22.setName("c2");
		f22.setValue("value_2_2");
		QueryField f23 = new QueryField();
		f23.setName("c3");
		f23.setValue("value_2_3");
		r2.setRow(new QueryField[] {f21,f22,f23});
		r2.setId(2);
		
		QueryRow[] rows = { r1, r2 };
		return rows;
		
	}

}
