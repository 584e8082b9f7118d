/*
 * Runs GenerateSampleJSON's main with standard output redirected into a UTF-8 buffer, then checks
 * the printed text. Both resource headers must appear, and the JSON after the last RESPONSE marker
 * must parse to a response whose q, number of rows and one cell value match the sample.
 */
package it.uniroma1.dis.mastro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.Test;

public class GenerateSampleJSONTest {

	@Test
	public void printsRequestAndResponseOfEachResource() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			GenerateSampleJSON.main(new String[0]);
		} finally {
			// Restoring the stream in finally keeps later tests printing to the console even when
			// main throws.
			System.setOut(old);
		}
		String text = out.toString("UTF-8");
		assertTrue(text, text.contains("Resource: http://localhost:port/jsonquery-create"));
		assertTrue(text, text.contains("Resource: http://localhost:port/jsonquery-rows"));

		// the last response is the JSON of a QueryResponse with the two sample rows
		String last = text.substring(text.lastIndexOf("RESPONSE: ") + "RESPONSE: ".length()).trim();
		JSONObject response = new JSONObject(last);
		assertEquals("sparql code", response.getString("q"));
		assertEquals(2, response.getJSONArray("rows").length());
		assertEquals("value_2_3", response.getJSONArray("rows").getJSONObject(1).getJSONArray("row").getJSONObject(2).getString("value"));
	}
}
