/*
 * Runs a small HTTP server on the loopback interface that puts a Mastro query engine, held in the
 * static MastroWSStaticWrapper, behind HTML pages and JSON endpoints. main initializes the wrapper
 * from a properties file, then registers the handlers. /test serves a home page whose forms post
 * to /query, and /alphabet lists ontology names. /jsonquery runs a query and waits for its first
 * page of answers. /jsonquery-create starts a query under a client-chosen id, and /jsonquery-rows
 * then reads further pages of the channel it looks up by that id. Query text sent to /jsonquery
 * and /jsonquery-create is first parsed and checked by checkQuery, which rejects head variables
 * absent from the body.
 */
package it.uniroma1.dis.mastro.http;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.mastro.ws.api.MastroWSStaticWrapper;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpTestServer {
	private static Logger logger = LoggerFactory.getLogger(HttpTestServer.class);
	/**
	 * Default port and properties path, kept as strings so main can drop them straight into args
	 * when no arguments are given. The path is relative to the working directory.
	 */
	private static String port = "8001";
	private static String spec = "./src/main/resources/telecom/mastro-mr.properties";

	/**
	 * @param args port spec
	 */
	public static void main(String[] args) throws Exception {
		// With no arguments both defaults are used. Once any argument is given, args[1] is read as
		// the spec, so port and spec must then both be passed.
		if (args.length == 0) {
			logger.debug("Usage:");
			logger.debug("    java HttpTest <port> <spec>");
			logger.debug("Using defaults:");
			logger.debug("    port:" + port);
			logger.debug("    spec:" + spec);
			args = new String[] { port, spec };
		}
		
		// initialize Mastro
		MastroWSStaticWrapper.init(args[1]);
		
		// get port number
		int portNumber = Integer.parseInt(args[0]);
		// create HTTP server
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), portNumber), 0);

		// define contexts for HTTP requests
		HttpContext contextTest = server.createContext("/test", new TestHandler());
		// init has already run at this point and the server is not yet started, so no request can
		// reach a handler before the wrapper is ready. The server binds only to the loopback
		// address, and a backlog of 0 lets the system pick its default. The three HTML contexts
		// each get a ParameterFilter, because their handlers read request fields from the exchange
		// attribute "parameters" rather than from the body.
		contextTest.getFilters().add(new ParameterFilter());
		HttpContext contextQuery = server.createContext("/query", new QueryHandler());
		contextQuery.getFilters().add(new ParameterFilter());
		HttpContext contextAlphabet = server.createContext("/alphabet", new AlphabetHandler());
		contextAlphabet.getFilters().add(new ParameterFilter());
		server.createContext("/jsonquery", new JSONQueryHandler());
		server.createContext("/jsonquery-create", new JSONQueryCreateHandler());
		// The JSON contexts read and parse the raw body themselves, so no filter is attached. With
		// the default executor set below, exchanges run one at a time on the server's dispatch
		// thread, so the polling sleeps in these handlers hold up every other request.
		server.createContext("/jsonquery-rows", new JSONQueryRowsHandler());

		// Just creates a default executor.
		server.setExecutor(null); 
		// starts HTTP server
		server.start();
	}

	/**
	 * Serves the fixed home page. The header length is the UTF-8 byte count rather than the
	 * character count, since sendResponseHeaders expects bytes.
	 */
	static class TestHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange t) throws IOException {
			String response = homeContent;
			byte[] bytes = response.getBytes("UTF-8");
			t.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
			OutputStream os = t.getResponseBody();
			os.write(bytes);
			os.close();
		}
	}

	/**
	 * Runs one query end to end in a single request. It reads a JSON body holding id, q, limit,
	 * showRewriting, showUnfolding and useReasoner, checks the query, then opens and starts a
	 * channel. It polls until page 0 of the answers exists and replies with a QueryResponse. Parse
	 * errors, missing keys and query failures come back as an ErrorReport with status 200; only a
	 * failed checkQuery yields status 500.
	 */
	static class JSONQueryHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange t) throws IOException {
            // readLine drops line terminators and each line is re-appended with "\n", so CRLF
            // bodies become LF and the text always ends in a newline. The reader decodes with the
            // platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(t.getRequestBody()));
            StringBuffer buf = new StringBuffer();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            	logger.debug(" > " + line);
                buf.append(line);
                buf.append("\n");
            }
			String response = "";
			// decode JSON post body
			JSONObject json = null;
			try {
				json = new JSONObject(buf.toString());
				response = json.toString();
			} catch (JSONException e) {
				ErrorReport er = new ErrorReport();
				er.setEx(e.getClass().getName());
				er.setLabel("Error");
				er.setMessage(e.getMessage());
				// org.json builds this object from ErrorReport's getters, so the reply's keys
				// follow those getters.
				response = new JSONObject(er).toString();
				e.printStackTrace();
			}
			// perform query
			if (json != null) {
				try {
					// parse request body: id, q, limit, rewriting, unfolding, useReasoner
					String id = json.getString("id");
					String q = json.getString("q");
					int limit = json.getInt("limit");
					boolean brew = json.getBoolean("showRewriting");
					boolean bunf = json.getBoolean("showUnfolding");
					boolean reas = json.getBoolean("useReasoner");
					Map<String, String> messages = new HashMap<String, String>();
					// On failure checkQuery fills messages with "Exception" and "Message". Any
					// nonzero code ends the request with status 500 before a channel is opened.
					int check = checkQuery(MastroWSStaticWrapper.mastro.getDomainFactory(), MastroWSStaticWrapper.mastro.getOntology().getTbox(), q, messages);
					if (check != 0) {
						ErrorReport er = new ErrorReport();
						String excepClass = messages.get("Exception");
						String excepMsg = messages.get("Message");
						// checkQuery sets both keys on every failure, but an exception without a
						// message stores null, which the fallback text covers.
						er.setEx(excepClass != null ? excepClass : "Exception not specified");
						er.setLabel("Error");
						er.setMessage(excepMsg != null ? excepMsg : "Message not specified");
						response = new JSONObject(er).toString();
						byte[] bytes = response.getBytes("UTF-8");
						t.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, bytes.length);
						OutputStream os = t.getResponseBody();
						os.write(bytes);
						os.close();
						return;
					}
					// do query
					String exp = "not available";
					String unf = "not available";
					String[] header = null;
					String[][] answers = null;
					int channel = -1;
					boolean done = false;
					// The loop body runs once: it ends either with done set or with a break after
					// an error report, so a failing query is never retried.
					while (!done) {
						try {
							// The channel is opened under the client's id with limit as its third
							// argument. Expansion is switched on or off from useReasoner before
							// the query is started.
							channel = MastroWSStaticWrapper.openNewQueryChannel(q, id, limit);
							MastroWSStaticWrapper.setExpansionEnabled(reas, channel);
							MastroWSStaticWrapper.startQuery(channel);
							// getAnswers returns null while page 0 is not ready, so it is polled
							// every 50 ms. Only a channel status of "ERROR" breaks the wait: it
							// throws with the channel's error message so that the catch below
							// reports it.
							Thread.sleep(50L);
							String st = MastroWSStaticWrapper.getQueryChannelStatus(channel);
							answers = MastroWSStaticWrapper.getAnswers(channel, 0);
							while (answers == null) {
								Thread.sleep(50L);
								answers = MastroWSStaticWrapper.getAnswers(channel, 0);
								st = MastroWSStaticWrapper.getQueryChannelStatus(channel);
								if ("ERROR".equals(st)) {
									String er = MastroWSStaticWrapper.getQueryChannelErrorMessage(channel);
									throw new RuntimeException(er);
								}
							}
							// Rewriting and unfolding are fetched only when requested; otherwise
							// the reply keeps "not available".
							if (brew) {
								exp = MastroWSStaticWrapper.getQueryExpansion(channel);
							}
							if (bunf) {
								unf = MastroWSStaticWrapper.getQueryUnfolding(channel);
							}
							done = true;
						} catch (RuntimeException e) {
							// On failure the channel is stopped and closed. channel is still -1 if
							// openNewQueryChannel itself threw. Errors from this cleanup are
							// printed and swallowed, so the original failure is the one reported.
							try {
								MastroWSStaticWrapper.stopQuery(channel);
								MastroWSStaticWrapper.closeQueryChannel(channel);
							} catch (Throwable tr) {
								tr.printStackTrace();
							}
							ErrorReport er = new ErrorReport();
							er.setEx(e.getClass().getName());
							er.setLabel("Error");
							er.setMessage(e.getMessage());
							response = new JSONObject(er).toString();
							e.printStackTrace();
							break;
						}
					}
					// respond
					if (done) {
						QueryResponse resp = new QueryResponse();
						resp.setId(id);
						resp.setQ(q);
						resp.setOntologyRewriting(exp);
						resp.setMappingRewriting(unf);
						// The signature supplies the column names for the rows, and array2rows
						// receives page number 0, matching the page read above.
						header = MastroWSStaticWrapper.getQuerySignature(channel);
						resp.setRows(QueryResponse.array2rows(answers, header, 0));
						JSONObject jsonResponse =  new JSONObject(resp);
						response = jsonResponse.toString();
		            }
				} catch (JSONException e) {
					ErrorReport er = new ErrorReport();
					er.setEx(e.getClass().getName());
					er.setLabel("Error");
					er.setMessage(e.getMessage());
					response = new JSONObject(er).toString();
					e.printStackTrace();
				} catch (InterruptedException e) {
					ErrorReport er = new ErrorReport();
					er.setEx(e.getClass().getName());
					er.setLabel("Error");
					er.setMessage(e.getMessage());
					response = new JSONObject(er).toString();
					e.printStackTrace();
				}
			} else {
				// Reached only when JSON parsing failed. This replaces the report built in the
				// first catch, and JSONObject.quote turns the raw body into an escaped JSON string
				// so the reply stays valid JSON.
				response = "{\"error\": \"decoded JSON object was null\",\"received\":" + JSONObject.quote(buf.toString()) + "}";
			}
			byte[] bytes = response.getBytes("UTF-8");
			// Every path that reaches here answers 200, errors included.
			t.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
			OutputStream os = t.getResponseBody();
			os.write(bytes);
			os.close();
		}
	}

	/**
	 * Opens and starts a query channel under the client's id without waiting for answers, so a
	 * later /jsonquery-rows call with the same id can read its pages. The channel is opened with 1
	 * in the argument that /jsonquery fills from limit.
	 */
	static class JSONQueryCreateHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange t) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(t.getRequestBody()));
            StringBuffer buf = new StringBuffer();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            	logger.debug(" > " + line);
                buf.append(line);
                buf.append("\n");
            }
			String response = "";
			// decode JSON post body
			JSONObject json = null;
			try {
				json = new JSONObject(buf.toString());
				response = json.toString();
			} catch (JSONException e) {
				ErrorReport er = new ErrorReport();
				er.setEx(e.getClass().getName());
				er.setLabel("Error");
				er.setMessage(e.getMessage());
				response = new JSONObject(er).toString();
				e.printStackTrace();
			}
			// request for query channel creation
			if (json != null) {
				try {
					// parse request body: ID, Query text, ...
					String id = json.getString("id");
					String q = json.getString("q");
					Map<String, String> messages = new HashMap<String, String>();
					int check = checkQuery(MastroWSStaticWrapper.mastro.getDomainFactory(), MastroWSStaticWrapper.mastro.getOntology().getTbox(), q, messages);
					if (check != 0) {
						ErrorReport er = new ErrorReport();
						String excepClass = messages.get("Exception");
						String excepMsg = messages.get("Message");
						er.setEx(excepClass != null ? excepClass : "Exception not specified");
						er.setLabel("Error");
						er.setMessage(excepMsg != null ? excepMsg : "Message not specified");
						response = new JSONObject(er).toString();
						byte[] bytes = response.getBytes("UTF-8");
						t.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, bytes.length);
						OutputStream os = t.getResponseBody();
						os.write(bytes);
						os.close();
						return;
					}
					// useReasoner is read only after the query passes checkQuery. A body that
					// lacks it and also holds a bad query therefore gets the 500 check error, not
					// a JSONException report.
					boolean reas = json.getBoolean("useReasoner");
					// do query
					int channel = -1;
					boolean done = false;
					// As in /jsonquery, the body runs once. On success it returns right after
					// startQuery and leaves the query running in the wrapper.
					while (!done) {
						try {
							channel = MastroWSStaticWrapper.openNewQueryChannel(q, id, 1);
							MastroWSStaticWrapper.setExpansionEnabled(reas, channel);
							MastroWSStaticWrapper.startQuery(channel);
							done = true;
						} catch (RuntimeException e) {
							// Cleanup failures are printed and ignored so the reply carries the
							// original error.
							try {
								MastroWSStaticWrapper.stopQuery(channel);
								MastroWSStaticWrapper.closeQueryChannel(channel);
							} catch (Throwable tr) {
								tr.printStackTrace();
							}
							ErrorReport er = new ErrorReport();
							er.setEx(e.getClass().getName());
							er.setLabel("Error");
							er.setMessage(e.getMessage());
							response = new JSONObject(er).toString();
							e.printStackTrace();
							break;
						}
					}
					// respond
					if (done) {
						QueryCreateResponse resp = new QueryCreateResponse();
						resp.setId(id);
						// The reply only confirms creation; it includes no rows or column names.
						resp.setResponse("query created");
						JSONObject jsonResponse =  new JSONObject(resp);
						response = jsonResponse.toString();
		            }
				} catch (JSONException e) {
					ErrorReport er = new ErrorReport();
					er.setEx(e.getClass().getName());
					er.setLabel("Error");
					er.setMessage(e.getMessage());
					response = new JSONObject(er).toString();
					e.printStackTrace();
				}
					
			} else {
				response = "{\"error\": \"decoded JSON object was null\",\"received\":" + JSONObject.quote(buf.toString()) + "}";
			}
			byte[] bytes = response.getBytes("UTF-8");
			t.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
			OutputStream os = t.getResponseBody();
			os.write(bytes);
			os.close();
		}
	}

	/**
	 * Fetches the next rows pages of the channel with the given id and returns them together in
	 * one QueryRowsResponse. The pages read are those after the channel's current result page. For
	 * example, with current page 2 and rows 3 it asks for pages 3, 4 and 5, waiting on each in
	 * turn.
	 */
	static class JSONQueryRowsHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange t) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(t.getRequestBody()));
            StringBuffer buf = new StringBuffer();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            	logger.debug(" > " + line);
                buf.append(line);
                buf.append("\n");
            }
			String response = "";
			// decode JSON post body
			JSONObject json = null;
			try {
				json = new JSONObject(buf.toString());
				response = json.toString();
			} catch (JSONException e) {
				ErrorReport er = new ErrorReport();
				er.setEx(e.getClass().getName());
				er.setLabel("Error");
				er.setMessage(e.getMessage());
				response = new JSONObject(er).toString();
				e.printStackTrace();
			}
			// perform query
			if (json != null) {
				try {
					String id = json.getString("id");
					// rows counts pages, not single rows. Zero or a negative value skips the page
					// loop and replies with an empty row array.
					int rows = json.getInt("rows");
					// do query
					int channel = -1;
					QueryRow[] r = new QueryRow[0];
					boolean done = false;
					while (!done) {
						try {
							// A channel that is already closed is answered with an ErrorReport at
							// status 200, telling the client to create a new query.
							channel = MastroWSStaticWrapper.getQueryChannelByID(id);
							boolean closed = MastroWSStaticWrapper.isQueryChannelClosed(channel);
							if (closed) {
								ErrorReport er = new ErrorReport();
								er.setEx("JSONQueryRowsHandler");
								er.setLabel("Error");
								er.setMessage("The query is closed, you should create a new one");
								response = new JSONObject(er).toString();
								byte[] bytes = response.getBytes("UTF-8");
								t.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
								OutputStream os = t.getResponseBody();
								os.write(bytes);
								os.close();
								return;
							}
							String[] header = MastroWSStaticWrapper.getQuerySignature(channel);
							Thread.sleep(100L);
							int start = MastroWSStaticWrapper.getCurrentResultPage(channel);
							for (int i = 0; i < rows; i++) {
								// Pages are numbered from start + 1, and each is polled every 50
								// ms until present. A channel in status "ERROR" aborts the whole
								// request through the catch below, which discards the pages
								// already collected.
								String[][] page = MastroWSStaticWrapper.getAnswers(channel, start + i + 1);
								String st = MastroWSStaticWrapper.getQueryChannelStatus(channel);
								while (page == null) {
									Thread.sleep(50L);
									page = MastroWSStaticWrapper.getAnswers(channel, start + i + 1);
									st = MastroWSStaticWrapper.getQueryChannelStatus(channel);
									if ("ERROR".equals(st)) {
										String er = MastroWSStaticWrapper.getQueryChannelErrorMessage(channel);
										throw new RuntimeException(er);
									}
								}
								// Each page is converted with its own page number and combined
								// with r by addRows, so pages are gathered in the order requested.
								r = QueryResponse.addRows(r, QueryResponse.array2rows(page, header, (start + i + 1)));
							}
							done = true;
						} catch (RuntimeException e) {
							try {
								MastroWSStaticWrapper.stopQuery(channel);
								MastroWSStaticWrapper.closeQueryChannel(channel);
							} catch (Throwable tr) {
								tr.printStackTrace();
							}
							ErrorReport er = new ErrorReport();
							er.setEx(e.getClass().getName());
							er.setLabel("Error");
							er.setMessage(e.getMessage());
							response = new JSONObject(er).toString();
							e.printStackTrace();
							break;
						}
					}
					// respond
					if (done) {
						QueryRowsResponse resp = new QueryRowsResponse();
						resp.setId(id);
						resp.setRows(r);
						JSONObject jsonResponse =  new JSONObject(resp);
						response = jsonResponse.toString();
		            }
				} catch (JSONException e) {
					ErrorReport er = new ErrorReport();
					er.setEx(e.getClass().getName());
					er.setLabel("Error");
					er.setMessage(e.getMessage());
					response = new JSONObject(er).toString();
					e.printStackTrace();
				} catch (InterruptedException e) {
					ErrorReport er = new ErrorReport();
					er.setEx(e.getClass().getName());
					er.setLabel("Error");
					er.setMessage(e.getMessage());
					response = new JSONObject(er).toString();
					e.printStackTrace();
				}
			} else {
				// Same parse-failure reply as in /jsonquery.
				response = "{\"error\": \"decoded JSON object was null\",\"received\":" + JSONObject.quote(buf.toString()) + "}";
			}
			byte[] bytes = response.getBytes("UTF-8");
			t.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
			OutputStream os = t.getResponseBody();
			os.write(bytes);
			os.close();
		}
	}

	/**
	 * Drives the HTML workflow through the op parameter. create opens a channel from q, id and ps;
	 * run starts the channel named by ch; page renders one page of its answers as a table with a
	 * form for the next page. op is trimmed and lower-cased, so "Create " also selects create.
	 * With no op, only the heading is sent.
	 */
	static class QueryHandler implements HttpHandler {

		@Override
		public void handle(HttpExchange t) throws IOException {
			String response = "<h2>Processing query</h2>";
			
			// The parameter map comes from the exchange attribute "parameters", not from the body,
			// so this handler relies on the filter attached in main.
			@SuppressWarnings("unchecked")
			Map<String, Object> params = (Map<String, Object>)t.getAttribute("parameters");
			
			Object opObj = params.get("op");
			if (opObj != null) {
				String operation = opObj.toString().trim().toLowerCase(); 
				if (operation.equals("create")) {
					
					Object sparqlObj = params.get("q");
					Object idObj = params.get("id");
					Object pageSizeObj = params.get("ps");
					// All three fields must be present; if any is missing, the page shows only the
					// heading. ps must be an integer string, or parseInt throws out of the
					// handler.
					if (sparqlObj != null & (idObj != null & pageSizeObj != null)) {
						
						String sparql = sparqlObj.toString().trim();
						String id = idObj.toString().trim();
						int pageSize = Integer.parseInt(pageSizeObj.toString().trim());
						
						// PARAM: 
						// op = create | run | page
						// q = sparql text
						// ps = page size
						// id = global ID associated to a query channel
						
						int channel = MastroWSStaticWrapper.openNewQueryChannel(sparql, id, pageSize);
						
						// The number shown is the wrapper's channel number. The run and page forms
						// instead expect the id typed at creation, which getQueryChannelByID maps
						// back to a channel.
						response += "<h2>New query open</h2>\n<p>Query channel id: " + channel + "</p>";
					}
				} else if (operation.equals("run")) {
					
					Object channelObj = params.get("ch");
					// ch holds the client id given at creation, not the channel number. It must be
					// present, since toString is called on it directly.
					String qid = channelObj.toString().trim();
					int channel = MastroWSStaticWrapper.getQueryChannelByID(qid);
					// run query
					MastroWSStaticWrapper.startQuery(channel);
					
					response += "<strong>Running query " + escapeHtml(qid) + "</strong>";
					
				} else if (operation.equals("page")) {
	
					Object channelObj = params.get("ch");
					String qid = channelObj.toString().trim();
					int channel = MastroWSStaticWrapper.getQueryChannelByID(qid);
					Object pageObj = params.get("p");
					// p must be an integer string and is passed unchanged as the page number.
					int page = Integer.parseInt(pageObj.toString().trim());

					// PARAM: 
					// op = create | run | page
					// ch = query channel ID
					// p = page number (integer)
					
					String[][] answers = MastroWSStaticWrapper.getAnswers(channel, page);
					// no answers yet means no result set metadata either, so no headers are asked for
					String[] headers = answers == null ? new String[0] : MastroWSStaticWrapper.getQuerySignature(channel);

					// print out
					response += "<h2>Results for query " + escapeHtml(qid) + " (page " + page + ")</h2>\n";
					response += "<table border=\"1\" cellpadding=\"2\" cellspacing=\"2\">\n";
					response += "<tr>\n";
					// Column names and cell values are escaped before insertion because they come
					// from query results.
					for (int j = 0; j < headers.length; j++) {
						response += "<thead>"+escapeHtml(headers[j])+"</thead>";
					}
					response += "</tr>\n";
					// A null answers array yields a table with no data rows. Each row's own length
					// bounds its cells.
					for (int i = 0; answers != null && i < answers.length; i++) {
						response += "<tr>\n";
						for (int j = 0; j < answers[i].length; j++) {
							response += "<td>"+escapeHtml(answers[i][j])+"</td>";
						}
						response += "</tr>\n";
					}
					response += "</table>\n";
					// next page ...
					response += "<br/><form action=\"/query\" method=\"POST\">\n";
					response += "<input type=\"hidden\" name=\"op\" value=\"page\">\n";
					// The form posts back to this handler with the same ch and p one higher, so
					// reading page 2 offers a button for page 3. Nothing checks whether that page
					// exists.
					response += "<input type=\"hidden\" name=\"p\" value=\""+(page+1)+"\">\n";
					response += "<input type=\"hidden\" name=\"ch\" value=\""+escapeHtml(qid)+"\">\n";
					response += "<input type=\"submit\" name=\"submit\" value=\"NEXT &gt;&gt;\">\n";
					response += "</form>\n";
				} else {
					response += "<strong>Wrong parameter \"" + escapeHtml(operation)+"\": expecting one of {create, run, page}</strong>";
				}
			}

			// Every branch's fragment is wrapped in the same page shell, with a link back to
			// /test.
			response = "<html><body>\n" + response + "\n<br/><a href=\"/test\">HOME</a></body></html>";
			byte[] bytes = response.getBytes("UTF-8");
			t.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
			OutputStream os = t.getResponseBody();
			os.write(bytes);
			os.close();
		}
	}
	
	/**
	 * Lists the concept, role or attribute names from the wrapper as an HTML list, chosen by the
	 * type parameter, which is trimmed and lower-cased. An unknown type is echoed back escaped,
	 * and a missing type gives a notice.
	 */
	static class AlphabetHandler implements HttpHandler {

		@Override
		public void handle(HttpExchange t) throws IOException {
			String response = "";
			
			@SuppressWarnings("unchecked")
			Map<String, Object> params = (Map<String, Object>)t.getAttribute("parameters");
			
			Object o = params.get("type");
			if (o != null) {
				String type = o.toString().trim().toLowerCase();
				if (type.equals("concepts")) {
					response += "<h2>Concepts</h2>\n<ul>";
					String[] cs = MastroWSStaticWrapper.getAllConcepts();
					for (String c : cs) {
						response += "\n<li>" + c + "</li>"; 
					}
					response += "\n</ul>";
				} else if (type.equals("roles")) {
					response += "<h2>Roles</h2>\n<ul>";
					String[] cs = MastroWSStaticWrapper.getAllRoles();
					for (String c : cs) {
						response += "\n<li>" + c + "</li>"; 
					}
					response += "\n</ul>";
				} else if (type.equals("attributes")) {
					response += "<h2>Attributes</h2>\n<ul>";
					String[] cs = MastroWSStaticWrapper.getAllAttributes();
					for (String c : cs) {
						response += "\n<li>" + c + "</li>"; 
					}
					response += "\n</ul>";
				} else {
					response += "<strong>Wrong parameter \"" + escapeHtml(type) +"\": expecting one of {concepts, roles, attributes}</strong>";
				}
				
			} else {
				response = "<strong>Parameter \"type\" was not specified</strong>";
			}
			
			response = "<html><body>\n" + response + "\n<br/><a href=\"/test\">HOME</a></body></html>";
			byte[] bytes = response.getBytes("UTF-8");
			t.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
			OutputStream os = t.getResponseBody();
			os.write(bytes);
			os.close();
		}
	}
	
	/**
	 * checkQuery
	 * 
	 * @param df: domain factory
	 * @param tbox: tbox definitions
	 * @param sparql: sparql query
	 * @param messages: messages map -- not null
	 * @return int 0 for success, else an error code
	 */
	private static int checkQuery(IDomainFactory df, ITBox tbox, String sparql, Map<String, String> messages) {
		// Parses the SPARQL text into a union of conjunctive queries against the TBox, then checks
		// safeness. It returns 0 on a pass, 1 for an unsafe query or any RuntimeException, and 2
		// to 5 for the four parser and alphabet exceptions; callers here only test for nonzero.
		// Every failure path puts both "Exception" and "Message" into messages, and the message
		// may be null.
		try {
			IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, sparql);
			logger.debug("UCQ: " + ucq);
			String missing = checkSafeness(ucq);
			if (missing == null) {
				return 0;
			} else {
				// UnsafeQueryException is only a label written into messages; no exception of that
				// name is thrown here.
				messages.put("Exception", "UnsafeQueryException");
				// With missing equal to "[y]", the message reads "Variable(s) [y] not found in the
				// body of the query".
				messages.put("Message", "Variable(s) " + missing + " not found in the body of the query");
				return 1;
			}
		} catch (RuntimeException e) {
			messages.put("Exception", e.getClass().getName());
			messages.put("Message", e.getMessage());
			return 1;
		} catch (SparqlUCQParserException e) {
			messages.put("Exception", e.getClass().getName());
			messages.put("Message", e.getMessage());
			return 2;
		} catch (OntologyAlphabetException e) {
			messages.put("Exception", e.getClass().getName());
			messages.put("Message", e.getMessage());
			return 3;
		} catch (UnrecognizedTypeException e) {
			messages.put("Exception", e.getClass().getName());
			messages.put("Message", e.getMessage());
			return 4;		
		} catch (SparqlUCQLanguageException e) {
			messages.put("Exception", e.getClass().getName());
			messages.put("Message", e.getMessage());
			return 5;		
		}
	}
	/**
	 * checkSafeness
	 * 
	 * @param ucq
	 * @return null if the UCQ is safe, else a string with the list of missing variables in the body
	 */
	private static String checkSafeness(IUnionOfConjunctiveQueries ucq) {
		// A head variable is missing when no atom of its own conjunctive query mentions it.
		// Missing names from all conjuncts are pooled in one set, so a name lacking in two
		// conjuncts appears once. Only Variable terms in the head are checked, so constants there
		// never count as missing.
		Set<String> missing = new HashSet<String>();
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			Collection<ITerm> head = cq.getHead();
			// Body terms are gathered into a HashSet, so the lookup below relies on ITerm's equals
			// and hashCode.
			Collection<ITerm> bodyvars = new HashSet<ITerm>();
			logger.debug(" - HEAD: " + head);
			for (IAtom atom : cq.getBody().getConjunctedAtoms()) {
				bodyvars.addAll(atom.getTermCollection());
			}
			logger.debug(" - BODY: " + bodyvars);
			for (ITerm t : head) {
				if (t instanceof Variable) {
					if (!bodyvars.contains(t)) {
						missing.add(t.toString());
					}
				}
			}
		}
		logger.debug(" - MISSING: " + missing.toString());
		if (missing.size() == 0) {
			return null;
		} else {
			// For example, head (x, y) with body atom P(x, z) leaves y missing and returns "[y]".
			// With several names, their order follows the HashSet and is not fixed.
			return missing.toString();
		}
	}

	// escapes request and result values before writing them into HTML
	private static String escapeHtml(String s) {
		// Null passes through as null, which string concatenation then writes as "null".
		if (s == null) {
			return null;
		}
		// & is replaced first so the ampersands of the entities added next are not escaped again:
		// "<a&b>" becomes "&lt;a&amp;b&gt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/**
	 * Home page returned by /test. Its three forms post to /query with op create, run or page.
	 * Their field names (id, ps and q; ch; ch and p) are exactly the parameters QueryHandler
	 * reads.
	 */
	private static String homeContent = "<html><body>" +
			"<h1>Mastro Test HTTP Server</h1>" +
			"<p><a href=\"/alphabet?type=concepts\">Concepts</a> | <a href=\"/alphabet?type=roles\">Roles</a> | <a href=\"/alphabet?type=attributes\">Attributes</a></p>" +
			"<hr/>" +
			"<h2>Load query</h2><form action='/query' method='POST'><input type='hidden' name='op' value='create' />ID: <br/><input type='text' name='id' /><br/>Page size: <br/><input type='text' name='ps' /><br/>Query code: <br/><textarea rows='5' cols='40' name='q'></textarea><br/><input type='submit' name='sumbit1' value='LOAD'/></form>" +
			"<hr/>" +
			"<h2>Run query</h2><form action='/query' method='POST'><input type='hidden' name='op' value='run' />Query ID: <br/><input type='text' name='ch' /><br/><input type='submit' name='sumbit2' value='RUN'/></form>" +
			"<hr/>" +
			"<h2>Get query result</h2><form action='/query' method='POST'><input type='hidden' name='op' value='page' />Query ID: <br/><input type='text' name='ch' /><br/>Page number: <br/><input type='text' name='p' /><br/><input type='submit' name='sumbit2' value='GET'/></form>" +
			"</body></html>";
}
