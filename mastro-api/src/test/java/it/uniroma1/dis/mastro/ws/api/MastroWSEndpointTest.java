/*
 * Publishes the web service once for the class on a free loopback port and drives it through a
 * JAX-WS client proxy built from the published WSDL. The endpoint is stopped after all tests. One
 * test reaches the implementor directly to fill its log. The others call web methods and poll the
 * asynchronous query channels until rows appear.
 */
package it.uniroma1.dis.mastro.ws.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.TreeSet;

import javax.xml.namespace.QName;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Service;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Publishes MastroWSWrapper on the sample specification (mastro-api/sample, whose database
 * sample/setup-db.sh creates) and calls its web methods over SOAP/HTTP through a JAX-WS client.
 */
public class MastroWSEndpointTest {

	private static Endpoint endpoint;
	private static IMastroWSWrapper ws;

	@BeforeClass
	public static void publish() throws Exception {
		int port;
		// Binding port 0 on loopback asks the system for a free port, which is read and released
		// so publish can bind it.
		try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		endpoint = MastroWSEndpoint.publish(port, "sample/stream.properties");
		// The URL path /mastro and this service QName have to match what publish exposes; the port
		// proxy implements IMastroWSWrapper.
		Service service = Service.create(new URL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/mastro?wsdl"),
				new QName("http://api.ws.mastro.dis.uniroma1.it/", "MastroWSWrapperService"));
		ws = service.getPort(IMastroWSWrapper.class);
	}

	@AfterClass
	public static void stop() {
		endpoint.stop();
	}

	@Test
	public void serviceLogKeepsItsNewestLinesOnly() {
		MastroWSWrapper wrapper = (MastroWSWrapper) endpoint.getImplementor();
		for (int i = 0; i < 12000; i++) {
			wrapper.addLogMessage("MWS", "CALL", "line " + i);
		}
		// 12000 lines go in, at most 10001 may remain, and the last one must be the newest.
		assertTrue(wrapper.getLog().size() + " lines", wrapper.getLog().size() <= 10001);
		assertEquals("line 11999", wrapper.getLog().get(wrapper.getLog().size() - 1).split("]")[1]);
	}

	@Test
	public void alphabetOfTheSampleOntology() {
		assertTrue(ws.isSystemReady());
		assertEquals(4, ws.getConceptsCount());
		assertArrayEquals(new String[] { "http://www.example.org/university/teaches" }, ws.getAllRoles());
	}

	@Test
	public void queryChannelGivesTheAnswersOfTheSampleData() throws Exception {
		int channel = ws.openNewQueryChannel("PREFIX : <http://www.example.org/university/> "
				+ "SELECT ?p ?n WHERE { ?p a :Student . ?p :name ?n }", "students", 10);
		ws.startQuery(channel);
		// the query runs on its own thread: no page until it is evaluated (null, which SOAP gives as no rows)
		String[][] answers = ws.getAnswers(channel, 0);
		// Polls up to 200 times at 50 ms, about ten seconds, and fails at once if the channel
		// reports ERROR.
		for (int i = 0; i < 200 && (answers == null || answers.length == 0); i++) {
			assertTrue(!"ERROR".equals(ws.getQueryChannelStatus(channel)));
			Thread.sleep(50L);
			answers = ws.getAnswers(channel, 0);
		}
		assertArrayEquals(new String[] { "p", "n" }, ws.getQuerySignature(channel));
		assertEquals(1, answers.length);
		// The sample data has one student, printed as person('1'), whose name is Alice.
		assertEquals(Arrays.asList("person('1')", "Alice"), Arrays.asList(answers[0]));
		ws.closeQueryChannel(channel);
	}

	@Test
	public void mtqQueryGivesItsRows() throws Exception {
		// run by the OBDA query runner's threads; state 3 once the rows are there
		ws.mtq_openQueryChannel("PREFIX : <http://www.example.org/university/> SELECT ?n WHERE { ?p a :Professor . ?p :name ?n }",
				"professors", "professors", 1, 1, 1, 10, 1, "test");
		ws.mtq_startQuery("professors");
		// Waits about ten seconds at most for state 3. The JSON rows are then compared as sets, so
		// their order is ignored.
		for (int i = 0; i < 200 && !"3".equals(ws.mtq_getQueryState("professors")); i++) {
			Thread.sleep(50L);
		}
		assertEquals(new TreeSet<String>(Arrays.asList("{\"values\":[{\"value\":\"Bob\"}]}", "{\"values\":[{\"value\":\"Carol\"}]}",
				"{\"values\":[{\"value\":\"Dave\"}]}")), new TreeSet<String>(ws.mtq_getRows("professors", 0)));
	}

	@Test
	public void sourceQueryGivesOnlyTheRowsItHas() {
		// Two person rows have role professor, fewer than the limit of 10, so exactly two come
		// back, and ordering by name puts Bob first.
		String[][] rows = ws.runSourceQuery("SELECT name FROM person WHERE role = 'professor' ORDER BY name", 10);
		assertEquals(2, rows.length);
		assertEquals("Bob", rows[0][0]);
	}
}
