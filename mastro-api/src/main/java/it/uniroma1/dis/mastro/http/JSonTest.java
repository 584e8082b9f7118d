/*
 * Serialises a query response whose rows QueryResponse.array2rows builds from a string matrix and
 * a header, then prints the resulting JSON string.
 */
package it.uniroma1.dis.mastro.http;

import org.json.JSONException;
import org.json.JSONObject;

public class JSonTest {

	public static void main(String[] args) throws JSONException {
		
		// Three rows of three values. No inner array may be longer than header, since array2row
		// takes the column names by position.
		String[][] a={{"value_3_1","value_3_2","value_3_3"},
					{"value_4_1","value_4_2","value_4_3"},
					{"value_5_1","value_5_2","value_5_3"}};
		String[] header={"c1","c2","c3"};
		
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
		
		QueryResponse response = new QueryResponse();
		response.setId("Q1");
		response.setMappingRewriting("mapping rewriting");
		response.setOntologyRewriting("ontology rewriting");
		response.setQ("select $X where {$X a :Vessel}");
		// A starting id of 0 gives the three rows ids 1, 2 and 3. array2rows also prints its own
		// dump of the rows before this JSON is printed.
		response.setRows(QueryResponse.array2rows(a,header, 0));
		
		JSONObject jsonQr = new JSONObject(response);
		String jsonQrString = jsonQr.toString();
		
		System.out.println(jsonQrString);
		
		
	}

}
