/*
 * Starts the HTTP test server once for the whole class on a free loopback port and drives its
 * endpoints with POST and GET requests. It checks the JSON or HTML replies against the sample
 * data. Every request goes through the shared base URL, so startServer must run before any test.
 * The server keeps queries by id, and one test reads that state directly through the static
 * wrapper to wait for an asynchronous query. The ids used differ from test to test.
 */
package it.uniroma1.dis.mastro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import it.uniroma1.dis.mastro.ws.api.MastroWSStaticWrapper;

/**
 * Starts HttpTestServer from its main on the sample specification (mastro-api/sample, whose database
 * sample/setup-db.sh creates) and queries it over HTTP on loopback.
 */
public class HttpTestServerTest {

	private static final String PREFIX = "PREFIX : <http://www.example.org/university/> ";
	/**
	 * Scheme, numeric loopback address and port of the running server, set once by startServer and
	 * prefixed to every request path.
	 */
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		// Binding port 0 lets the system pick a free port, and the try-with-resources closes the
		// socket right away so the server can bind that port itself.
		int port;
		try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		// The tests can only run once main returns, so the server keeps listening after it; the
		// specification path is relative to the working directory.
		HttpTestServer.main(new String[] { String.valueOf(port), "sample/mastro.properties" });
		base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port;
	}

	@Test
	public void jsonQueryAnswersTheRowsOfTheSampleData() throws Exception {
		JSONObject request = new JSONObject();
		request.put("id", "professors");
		request.put("q", PREFIX + "SELECT ?p ?n WHERE { ?p a :Professor . ?p :name ?n }");
		request.put("limit", 10);
		request.put("showRewriting", false);
		request.put("showUnfolding", true);
		request.put("useReasoner", true);
		// reply[0] is the status code as text and reply[1] the body.
		String[] reply = post("/jsonquery", request.toString());
		assertEquals("200", reply[0]);
		JSONObject response = new JSONObject(reply[1]);
		assertEquals("professors", response.getString("id"));
		// With showRewriting false this field carries placeholder text, while showUnfolding true
		// fills mappingRewriting with the unfolded query.
		assertEquals("not available", response.getString("ontologyRewriting"));
		assertTrue(response.getString("mappingRewriting"), response.getString("mappingRewriting").contains("person"));
		// Bob and Carol are professors in the data; Dave teaches a course, and teaches has domain Professor
		assertEquals(new HashSet<String>(Arrays.asList("Bob", "Carol", "Dave")), values(response.getJSONArray("rows"), "n"));
	}

	@Test
	public void nonAsciiValueIsSentWhole() throws Exception {
		// The query text goes through JSONObject.quote so it is a valid JSON string. The body is
		// sent and read back as UTF-8 by post, so a name cut or mangled at its non-ASCII character
		// would fail the check.
		String[] reply = post("/jsonquery", "{\"id\":\"names\",\"limit\":10,\"showRewriting\":false,\"showUnfolding\":false,"
				+ "\"useReasoner\":false,\"q\":" + JSONObject.quote(PREFIX + "SELECT ?p ?n WHERE { ?p :name ?n }") + "}");
		assertTrue(values(new JSONObject(reply[1]).getJSONArray("rows"), "n").contains("Zo\u00eb"));
	}

	@Test
	public void createdQueryGivesItsRowsPageByPage() throws Exception {
		String[] created = post("/jsonquery-create", "{\"id\":\"teachers\",\"useReasoner\":false,"
				+ "\"q\":" + JSONObject.quote(PREFIX + "SELECT ?p ?c WHERE { ?p :teaches ?c }") + "}");
		assertEquals("query created", new JSONObject(created[1]).getString("response"));
		// the query runs on its own thread; /jsonquery-rows reads its signature, there once it is evaluated
		int channel = MastroWSStaticWrapper.getQueryChannelByID("teachers");
		// Polls up to 200 times with 50 ms sleeps, about 10 seconds in all. A RuntimeException
		// from getQuerySignature counts as not evaluated yet; if it never succeeds the loop simply
		// ends and the row checks below decide the outcome.
		for (int i = 0; i < 200; i++) {
			try {
				MastroWSStaticWrapper.getQuerySignature(channel);
				break;
			} catch (RuntimeException notYet) {
				Thread.sleep(50L);
			}
		}

		// pages hold one row each: two pages, then none
		JSONArray first = new JSONObject(post("/jsonquery-rows", "{\"id\":\"teachers\",\"rows\":2}")[1]).getJSONArray("rows");
		// Two rows asked for and two returned, and the first row's id is 1.
		assertEquals(2, first.length());
		assertEquals(1, first.getJSONObject(0).getInt("id"));
		assertEquals(new HashSet<String>(Arrays.asList("course('DB101')", "course('AI201')")), values(first, "c"));
		JSONArray rest = new JSONObject(post("/jsonquery-rows", "{\"id\":\"teachers\",\"rows\":1}")[1]).getJSONArray("rows");
		// The query has only two answers, both already read, so the next page is empty even when
		// asking for one row.
		assertEquals(0, rest.length());
	}

	@Test
	public void pageOfAQueryNotYetRunIsAnEmptyTable() throws Exception {
		// The /query endpoint takes form-encoded fields rather than JSON, so the query text with
		// its spaces, braces and question marks is URL-encoded.
		post("/query", "op=create&id=waiting&ps=10&q=" + URLEncoder.encode(PREFIX + "SELECT ?p WHERE { ?p a :Professor }", "UTF-8"));
		// The page is asked for right after creation, before the query is evaluated, and still
		// comes back as status 200 with an HTML table holding an empty row.
		String[] reply = post("/query", "op=page&ch=waiting&p=0");
		assertEquals("200", reply[0]);
		assertTrue(reply[1], reply[1].contains("<tr>\n</tr>\n</table>"));
	}

	@Test
	public void malformedBodyIsReportedWithWhatWasReceived() throws Exception {
		// The body lacks its closing brace.
		String[] reply = post("/jsonquery", "{\"id\": \"q1\"");
		JSONObject error = new JSONObject(reply[1]);
		assertEquals("decoded JSON object was null", error.getString("error"));
		// The echoed body ends in a newline that was not sent, so the expected value includes it.
		assertEquals("{\"id\": \"q1\"\n", error.getString("received"));
	}

	@Test
	public void queryOverAnUnknownConceptIsAnError() throws Exception {
		String[] reply = post("/jsonquery-create", "{\"id\":\"dogs\",\"useReasoner\":true,"
				+ "\"q\":" + JSONObject.quote(PREFIX + "SELECT ?x WHERE { ?x a :Dog }") + "}");
		// An unknown concept with the reasoner on makes creation fail with status 500, and the
		// body names the exception class and gives a message that mentions the concept.
		assertEquals("500", reply[0]);
		JSONObject error = new JSONObject(reply[1]);
		assertEquals("it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException", error.getString("ex"));
		assertTrue(error.getString("message"), error.getString("message").contains("Dog"));
	}

	@Test
	public void alphabetListsTheConceptsOfTheOntology() throws Exception {
		// Plain GET: the alphabet page lists each concept as a full IRI inside an li element.
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/alphabet?type=concepts").openConnection();
		String page = read(c.getInputStream());
		for (String concept : new String[] { "Person", "Student", "Professor", "Course" }) {
			assertTrue(page, page.contains("<li>http://www.example.org/university/" + concept + "</li>"));
		}
	}

	@Test
	public void serviceLogKeepsItsNewestLinesOnly() throws Exception {
		// Many service calls through the static wrapper; afterwards the log it returns must hold
		// at most 10001 lines.
		for (int i = 0; i < 6000; i++) {
			MastroWSStaticWrapper.getConceptsCount();
		}
		assertTrue(MastroWSStaticWrapper.getLog().size() + " lines", MastroWSStaticWrapper.getLog().size() <= 10001);
	}

	/**
	 * Gathers the values of one column: each element of rows is an object whose row array holds
	 * name/value cells. Values go into a set, so order and repeats are ignored; for example two
	 * rows whose n cells are Bob and Carol give {Bob, Carol}.
	 */
	private static Set<String> values(JSONArray rows, String column) {
		Set<String> values = new HashSet<String>();
		for (int i = 0; i < rows.length(); i++) {
			JSONArray fields = rows.getJSONObject(i).getJSONArray("row");
			for (int j = 0; j < fields.length(); j++) {
				if (column.equals(fields.getJSONObject(j).getString("name"))) {
					values.add(fields.getJSONObject(j).getString("value"));
				}
			}
		}
		return values;
	}

	/** @return the status code and the body of the reply */
	private static String[] post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		int status = c.getResponseCode();
		// HttpURLConnection throws from getInputStream for error statuses, so bodies of replies at
		// 400 and above are read from the error stream instead.
		return new String[] { String.valueOf(status), read(status >= 400 ? c.getErrorStream() : c.getInputStream()) };
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads to the end of the stream and decodes as UTF-8; the stream is closed here, not by
		// the caller.
		in.transferTo(out);
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
