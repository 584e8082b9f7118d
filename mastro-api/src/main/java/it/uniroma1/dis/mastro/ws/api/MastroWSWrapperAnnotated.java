/*
 * Exposes a reasoner, loaded from a properties path, as a long list of web-service operations.
 * Most operations log the call, check the ready flag, ask the MastroAPI instance, sort any list it
 * returns, log the result and return it as an array. Construction, init, loadProject and
 * loadProjectFromFile replace mastro and recompute ready, and reset clears ready again. Failures
 * in guarded operations are logged through addErrorMessage and rethrown inside a RuntimeException,
 * while a few operations such as getLogSize and getLogLines answer with a fallback value instead.
 * Queries run through numbered channels: a client opens a channel, starts it, polls its status,
 * pages through answers and closes it, with separate SPARQL-style, EQL and query_id-based mtq_
 * families. Every log line is kept in an in-memory list guarded by its own monitor and is also
 * forwarded to mastro once it exists.
 */
package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerFactory;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import java.util.Arrays;
import it.uniroma1.dis.mastro.api.impl.EQLQueryThread;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.obda.OBDAQueryThread;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import java.io.File;
import java.util.Set;
import java.util.Properties;


/**
 * <p>Description: Web service wrapper for mastro system</p>
 */
public class MastroWSWrapperAnnotated {

	/**
	 * The reasoner behind almost every operation. It is null until a call to init succeeds and is
	 * replaced by each later successful init. Operations without a ready check, such as
	 * closeQueryChannel, loadFile or createFolder, call it directly, so before the first
	 * successful init they throw NullPointerException.
	 */
	private MastroAPI mastro;
	/**
	 * Gate for nearly all operations. It is copied from mastro.isReady() after init creates a
	 * reasoner, forced to false by reset, and ANDed with the init result in the two project
	 * loaders. If init throws before reading isReady, the flag keeps whatever value it had before.
	 */
	private boolean ready = false;
	/**
	 * Local copy of every message passed to addLogMessage. Entries are only ever appended, and
	 * each access synchronizes on the list itself because LinkedList has no locking of its own.
	 */
	private List<String> logLines;

	/**
	 * No-argument constructor used when the container creates the service. If the JNDI lookup
	 * fails, the NamingException is only printed and init never runs, so mastro stays null, ready
	 * stays false and guarded operations answer "System is not ready!".
	 */
	public MastroWSWrapperAnnotated() {
		super();

		System.out.println("[MWS] Starting service...");

		// Must exist before init runs, because init logs through addLogMessage, which locks and
		// appends to this list.
		logLines = new LinkedList<String>();
		// The obda path is read from the JNDI environment of the container
		try {
			// The result of the lookup is cast to Context. A ClassCastException here is not caught
			// by the NamingException handler, so it escapes the constructor.
			Context env = (Context) (new InitialContext()).lookup("java:comp/env");
			// fetching configuration parameters
			String obdaPath = (String) env.lookup("obdaPath");
			// Whatever the entry holds is passed on as it is, null included. Any failure inside
			// init is caught there and only leaves ready false.
			init(obdaPath);
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructor for use outside a container. It takes the properties path directly instead of
	 * reading it from JNDI and otherwise initializes the same way.
	 */
	public MastroWSWrapperAnnotated(String obdaPath) {
		super();

		System.out.println("[MWS] Starting service...");

		logLines = new LinkedList<String>();

		// Construction never fails because of a bad path: init catches every Throwable and returns
		// false, and this constructor ignores that result. Callers learn the outcome from
		// isSystemReady or isReady.
		init(obdaPath);
	}

	/**
	 * Returns a copy taken under the list's lock, so a caller can iterate it while other threads
	 * keep appending.
	 */
	@WebMethod
	public List<String> getLog() {
		synchronized (logLines) {
			return new LinkedList<String>(logLines);
		}
	}

	/**
	 * Closes a result set and then the statement that produced it. The statement is fetched first
	 * because JDBC does not allow getStatement on a result set that is already closed. A null
	 * argument, as when the query call itself threw, is ignored.
	 */
	private static void closeResultSet(ResultSet rs) {
		if (rs == null)
			return;
		try {
			Statement st = rs.getStatement();
			rs.close();
			if (st != null)
				st.close();
		} catch (SQLException e) {
			// Errors while closing are printed and swallowed, so they never replace the value
			// being returned or the exception being thrown by the finally block that calls this.
			e.printStackTrace();
		}
	}

	/**
	 * Central logger used by nearly every operation. The arguments who and type only reach mastro;
	 * the local list keeps a timestamped form of txt alone.
	 */
	@WebMethod
	public int addLogMessage(String who, String type, String txt) {

		// Local form is "MWS", the bracketed stamp from ts() and the text with no space between
		// them, for example "MWS[YYYY-MM-DD hh:mm:ss]getRoleRange". A null txt appears as "null".
		String message = "MWS" + ts() + txt;
		synchronized (logLines) {
			logLines.add(message);
		}

		// Forwarding to mastro is best effort. Before a successful init mastro is null and only
		// the local list is written. A failure inside mastro's logger is printed and not
		// propagated, so logging never aborts the operation that called it.
		try {
			if (mastro != null)
				mastro.addLogMessage(who, type, txt);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// Returns 1 whether or not forwarding worked.
		return 1;
	}

	/**
	 * Logs t.getMessage() with type ERROR and then prints the stack trace. An exception without a
	 * message is logged locally with the text "null".
	 */
	@WebMethod
	public int addErrorMessage(Throwable t) {
		addLogMessage("MWS", "ERROR", t.getMessage());
		t.printStackTrace();
		return 1;
	}

	/**
	 * Builds a local-time stamp "[YYYY-MM-DD hh:mm:ss]" by zero-padding each field to two digits.
	 * Calendar.MONTH counts from zero, hence the +1. For example, month index 2, day 5 at 9:07:03
	 * gives "-03-05 09:07:03" in the middle of the stamp.
	 */
	private String ts() {
		// All fields come from this single Calendar instance, so the stamp stays consistent even
		// if a second boundary passes while it is being formatted.
		Calendar c = Calendar.getInstance();
		String YYYY = "" + c.get(Calendar.YEAR);
		String MM = "";
		// Values up to 9 get a leading "0"; 10 and above are used as they are, so month 10 stays
		// "10".
		if (c.get(Calendar.MONTH) + 1 <= 9) {
			MM = "0" + (c.get(Calendar.MONTH) + 1);
		} else
			MM = "" + (c.get(Calendar.MONTH) + 1);
		String DD = "";
		if (c.get(Calendar.DAY_OF_MONTH) <= 9) {
			DD = "0" + c.get(Calendar.DAY_OF_MONTH);
		} else
			DD = "" + c.get(Calendar.DAY_OF_MONTH);
		String hh = "";
		if (c.get(Calendar.HOUR_OF_DAY) <= 9) {
			hh = "0" + c.get(Calendar.HOUR_OF_DAY);
		} else
			hh = "" + c.get(Calendar.HOUR_OF_DAY);
		String mm = "";
		if (c.get(Calendar.MINUTE) <= 9) {
			mm = "0" + c.get(Calendar.MINUTE);
		} else
			mm = "" + c.get(Calendar.MINUTE);
		String ss = "";
		if (c.get(Calendar.SECOND) <= 9) {
			ss = "0" + c.get(Calendar.SECOND);
		} else
			ss = "" + c.get(Calendar.SECOND);
		return "[" + YYYY + "-" + MM + "-" + DD + " " + hh + ":" + mm + ":" + ss + "]";
	}

	/**
	 * Asks mastro to reload its properties, with no ready check and no log entry. It returns 1 on
	 * success and also when mastro is null, and 0 only when the reload throws.
	 */
	@WebMethod
	public int reloadProperties() {

		try {
			if (mastro != null)
				mastro.reloadProperties();
			return 1;
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}

	}

	/**
	 * Passes the string unchanged to mastro.setEnabledLogType. It returns 1 on success or when
	 * there is no mastro yet, and 0 if mastro throws.
	 */
	@WebMethod
	public int setEnabledLogType(@WebParam(name = "enabled") String enabled) {

		try {
			if (mastro != null)
				mastro.setEnabledLogType(enabled);
			return 1;
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}

	}

	/**
	 * Logs the integer as a RESULT line, so 42 becomes the text "42", and always returns 1.
	 */
	@WebMethod
	public int addLogMessage(int val) {

		addLogMessage("MWS", "RESULT", String.valueOf(val));
		return 1;
	}

	/**
	 * Writes a RESULT line whose text is a single newline character.
	 */
	@WebMethod
	public int addLogMessage() {

		addLogMessage("MWS", "RESULT", "\n");
		return 1;
	}

	/**
	 * Creates a fresh reasoner through OBDAReasonerFactory and replaces mastro with it, then
	 * copies its isReady answer into ready. It returns true even when that answer is false, and
	 * false only when something throws.
	 */
	@WebMethod
	public boolean init(@WebParam(name = "obdaPath") String obdaPath) {

		try {

			// The factory result is cast to MastroAPI. A reasoner of another class throws
			// ClassCastException before the assignment, which is caught below and leaves both
			// mastro and ready unchanged.
			mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(obdaPath);

			// Logged before ready is read, so the success line appears even when the new reasoner
			// reports that it is not ready. Because mastro is already set, this line is also
			// forwarded to the new reasoner.
			addLogMessage("MWS", "INIT(prop)", "Mastro correctely initialized with props in " + obdaPath);
			ready = mastro.isReady();
			return true;

		} catch (Throwable e) {
			// If isReady throws after the factory succeeded, mastro has already been replaced
			// while ready keeps its old value.
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Always throws a RuntimeException with a fixed message. It neither logs nor checks ready.
	 */
	@WebMethod
	public int testException() {
		throw new RuntimeException("Test exeption");
	}

	/**
	 * Always returns null, with no logging or ready check.
	 */
	@WebMethod
	public String getNullValue() {
		return null;
	}

	/**
	 * Returns ten strings, trail followed by 0 to 9. A trail that is not blank gets an underscore
	 * appended first, so "a" gives a_0 to a_9, while "" gives 0 to 9. A null trail throws
	 * NullPointerException at trim.
	 */
	@WebMethod
	public String[] getArray(@WebParam(name = "trail") String trail) {

		// The test uses the trimmed text, but the untrimmed trail is what gets used: "  " stays as
		// it is and yields "  0", "  1" and so on.
		if (!trail.trim().equals(""))
			trail += "_";

		String[] array = new String[10];
		for (int i = 0; i < array.length; i++) {
			array[i] = trail + i;
		}
		return array;
	}

	/**
	 * Appends "_response" to the input. A null trail gives "null_response" through string
	 * concatenation.
	 */
	@WebMethod
	public String getString(@WebParam(name = "trail") String trail) {
		return trail + "_response";
	}

	/**
	 * Returns a 10-by-5 grid in which cell [i][j] is trail + "value_" + i + "_" + j, after the
	 * same underscore rule as getArray. For example, "a" gives a_value_0_0 up to a_value_9_4.
	 */
	@WebMethod
	public String[][] getTable(@WebParam(name = "trail") String trail) {
		if (!trail.trim().equals(""))
			trail += "_";
		String[][] table = new String[10][5];
		for (int i = 0; i < table.length; i++) {
			// table[0].length is 5 for every row because the array was allocated rectangular.
			for (int j = 0; j < table[0].length; j++) {
				table[i][j] = trail + "value_" + i + "_" + j;
			}
		}
		return table;
	}

	/**
	 * Reads the flag without writing a log line, unlike isReady, which logs each check.
	 */
	@WebMethod
	public boolean isSystemReady() {

		return ready;
	}

	/**
	 * Answers true unconditionally. It reflects only that this object answered the call, not the
	 * reasoner's state.
	 */
	@WebMethod
	public boolean isSystemRunning() {
		return true;
	}

	/**
	 * The count operations share one shape: log the call, check ready, read the count from mastro
	 * as text, parse it to int, log it and return it. The count is requested from mastro twice,
	 * once for the log line and once for the return value.
	 */
	@WebMethod
	public int getConceptsCount() {
		// The CALL entry is written before the ready check, so calls refused with "System is not
		// ready!" are still recorded in the log.
		addLogMessage("MWS", "CALL", "getConceptsCount");
		if (ready)
			try {
				// Integer.parseInt rejects anything that is not plain decimal text, such as "", "
				// 5" or "12.0". The resulting NumberFormatException is logged and rethrown
				// wrapped.
				addLogMessage("MWS", "RESULT", "" + Integer.parseInt(mastro.getConceptCount()));
				// The returned number comes from this second request, not from the one that was
				// logged.
				return Integer.parseInt(mastro.getConceptCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				// The error has already been logged locally and forwarded to mastro; wrapping it
				// gives the client an unchecked exception whose cause is the original.
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same two requests as getConceptsCount, here to mastro.getRoleCount. A count that changes
	 * between the two calls logs one number and returns another.
	 */
	@WebMethod
	public int getRolesCount() {
		addLogMessage("MWS", "CALL", "getRolesCount");
		if (ready)
			try {
				addLogMessage("MWS", "RESULT", "" + Integer.parseInt(mastro.getRoleCount()));
				return Integer.parseInt(mastro.getRoleCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Reads mastro.getConceptAttributeCount, subject to the same parsing rules as the other
	 * counts.
	 */
	@WebMethod
	public int getConceptAttributesCount() {
		addLogMessage("MWS", "CALL", "getConceptAttributesCount");
		if (ready)
			try {
				addLogMessage("MWS", "RESULT", "" + Integer.parseInt(mastro.getConceptAttributeCount()));
				return Integer.parseInt(mastro.getConceptAttributeCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Reads mastro.getConceptInclusionAssertionCount, with the same two-request pattern.
	 */
	@WebMethod
	public int getConceptInclusionAssertionsCount() {
		addLogMessage("MWS", "CALL", "getConceptInclusionAssertionsCount");
		if (ready)
			try {
				addLogMessage("MWS", "RESULT", "" + Integer.parseInt(mastro.getConceptInclusionAssertionCount()));
				return Integer.parseInt(mastro.getConceptInclusionAssertionCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Reads mastro.getRoleInclusionAssertionCount, with the same two-request pattern.
	 */
	@WebMethod
	public int getRoleInclusionAssertionsCount() {
		addLogMessage("MWS", "CALL", "getRoleInclusionAssertionsCount");
		if (ready)
			try {
				addLogMessage("MWS", "RESULT", "" + Integer.parseInt(mastro.getRoleInclusionAssertionCount()));
				return Integer.parseInt(mastro.getRoleInclusionAssertionCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Reads mastro.getConceptAttributeInclusionAssertionCount, with the same two-request pattern.
	 */
	@WebMethod
	public int getConceptAttributeInclusionAssertionsCount() {
		addLogMessage("MWS", "CALL", "getConceptAttributeInclusionAssertionsCount");
		if (ready)
			try {
				addLogMessage("MWS", "RESULT",
						"" + Integer.parseInt(mastro.getConceptAttributeInclusionAssertionCount()));
				return Integer.parseInt(mastro.getConceptAttributeInclusionAssertionCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Reads mastro.getIdentificationConstraintCount. getIdentificationConstraintsIds parses the
	 * same count to decide how many IDC_ ids to build.
	 */
	@WebMethod
	public int getIdentificationConstraintsCount() {
		addLogMessage("MWS", "CALL", "getIdentificationConstraintsCount");
		if (ready)
			try {
				addLogMessage("MWS", "RESULT", "" + Integer.parseInt(mastro.getIdentificationConstraintCount()));
				return Integer.parseInt(mastro.getIdentificationConstraintCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Reads mastro.getEQLConstraintCount, the same count that getEQLConstraintsIds turns into EQL_
	 * ids.
	 */
	@WebMethod
	public int getEQLConstraintsCount() {
		addLogMessage("MWS", "CALL", "getEQLConstraintsCount");
		if (ready)
			try {
				addLogMessage("MWS", "RESULT", "" + Integer.parseInt(mastro.getEQLConstraintCount()));
				return Integer.parseInt(mastro.getEQLConstraintCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Reads mastro.getDenialConstraintCount, the same count that getDenialConstraintsIds turns
	 * into DEN_ ids.
	 */
	@WebMethod
	public int getDenialConstraintsCount() {
		addLogMessage("MWS", "CALL", "getDenialConstraintsCount");
		if (ready)
			try {
				addLogMessage("MWS", "RESULT", "" + Integer.parseInt(mastro.getDenialConstraintCount()));
				return Integer.parseInt(mastro.getDenialConstraintCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Reads mastro.getMappingCount. Mapping ids are not built from this count; getMappingIds lists
	 * mapping names instead.
	 */
	@WebMethod
	public int getMappingAssertionsCount() {
		addLogMessage("MWS", "CALL", "getMappingAssertionsCount");
		if (ready)
			try {
				addLogMessage("MWS", "RESULT", "" + Integer.parseInt(mastro.getMappingCount()));
				return Integer.parseInt(mastro.getMappingCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * The list operations share one shape: log the call, check ready, fetch a list from mastro,
	 * sort it, log its toString form and return it as an array.
	 */
	@WebMethod
	public String[] getAllConcepts() {
		addLogMessage("MWS", "CALL", "getAllConcepts");
		if (ready)
			try {
				// A null list from mastro throws NullPointerException at the sort, which is then
				// logged and rethrown like any other error.
				List<String> all = mastro.getConcepts();
				Collections.sort(all);
				// The whole list text goes into the in-memory log and to mastro on every call.
				addLogMessage("MWS", "RESULT", "" + all);
				// toArray with a presized array fills that array and returns it; an empty list
				// yields a zero-length array, never null.
				return all.toArray(new String[all.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Roots come from mastro.getRootAtomicConcepts; this method only sorts and converts them.
	 */
	@WebMethod
	public String[] getRootConcepts() {
		addLogMessage("MWS", "CALL", "getRootConcepts");
		if (ready)
			try {
				List<String> roots = mastro.getRootAtomicConcepts();
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", "" + roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * renderingMode is passed to mastro untouched here and in the other concept sub and super
	 * queries; this wrapper neither checks nor uses it.
	 */
	@WebMethod
	public String[] getAssertedSuperAtomicConcepts(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "renderingMode") int renderingMode) {
		// Unlike most role queries, this CALL line includes the concept name, for example
		// "getAssertedSuperAtomicConcepts Person"; a null name logs as "null".
		addLogMessage("MWS", "CALL", "getAssertedSuperAtomicConcepts " + conceptName);
		if (ready)
			try {
				List<String> roots = mastro.getAssertedSuperAtomicConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", "" + roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same pattern over mastro.getAssertedSuperConcepts; the name and renderingMode are forwarded
	 * as given.
	 */
	@WebMethod
	public String[] getAssertedSuperConcepts(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "renderingMode") int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSuperConcepts " + conceptName);
		if (ready)
			try {
				List<String> roots = mastro.getAssertedSuperConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", "" + roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same pattern over mastro.getAssertedSubAtomicConcepts.
	 */
	@WebMethod
	public String[] getAssertedSubAtomicConcepts(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "renderingMode") int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSubAtomicConcepts " + conceptName);
		if (ready)
			try {
				List<String> roots = mastro.getAssertedSubAtomicConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", "" + roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same pattern over mastro.getAssertedSubConcepts.
	 */
	@WebMethod
	public String[] getAssertedSubConcepts(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "renderingMode") int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSubConcepts " + conceptName);
		if (ready)
			try {
				List<String> roots = mastro.getAssertedSubConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", "" + roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * No renderingMode here; the list from mastro.getDisjointConcepts is sorted and returned as it
	 * is.
	 */
	@WebMethod
	public String[] getDisjointConcepts(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS", "CALL", "getDisjointConcepts " + conceptName);
		if (ready)
			try {
				List<String> roots = mastro.getDisjointConcepts(conceptName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", "" + roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Calls mastro.getIdentificationConstraints with the concept name and returns those entries
	 * sorted. The constraint-id operations further down use the overload without arguments
	 * instead.
	 */
	@WebMethod
	public String[] getIdentificationConcepts(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS", "CALL", "getIdentificationConcepts " + conceptName);
		if (ready)
			try {
				List<String> roots = mastro.getIdentificationConstraints(conceptName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", "" + roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Fetches mastro.getRoles and returns it sorted; no argument and no filtering.
	 */
	@WebMethod
	public String[] getAllRoles() {
		addLogMessage("MWS", "CALL", "getAllRoles");
		if (ready)
			try {
				List<String> all = mastro.getRoles();
				Collections.sort(all);
				addLogMessage("MWS", "RESULT", "" + all);
				return all.toArray(new String[all.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Roots come from mastro.getRootAtomicRoles and are only sorted and converted here.
	 */
	@WebMethod
	public String[] getRootRoles() {
		addLogMessage("MWS", "CALL", "getRootRoles");
		if (ready)
			try {
				List<String> roots = mastro.getRootAtomicRoles();
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", "" + roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * The role name does not appear in the CALL line. mastro.isFunctionalRole is asked twice, once
	 * for the log and once for the result, so the two can come from separate evaluations.
	 */
	@WebMethod
	public boolean isFunctionalRole(@WebParam(name = "roleName") String roleName) {
		addLogMessage("MWS", "CALL", "isFunctionalRole");
		if (ready)
			try {
				addLogMessage("MWS", "RESULT", "" + mastro.isFunctionalRole(roleName));
				return mastro.isFunctionalRole(roleName);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same double request as isFunctionalRole, over mastro.isInverseFunctionalRole.
	 */
	@WebMethod
	public boolean isInverseFunctionalRole(@WebParam(name = "roleName") String roleName) {
		addLogMessage("MWS", "CALL", "isInverseFunctionalRole");
		if (ready)
			try {
				addLogMessage("MWS", "RESULT", "" + mastro.isInverseFunctionalRole(roleName));
				return mastro.isInverseFunctionalRole(roleName);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorts and returns mastro's domain list for the role; the role name is not logged.
	 */
	@WebMethod
	public String[] getRoleDomain(@WebParam(name = "roleName") String roleName) {
		addLogMessage("MWS", "CALL", "getRoleDomain");
		if (ready)
			try {
				List<String> dom = mastro.getRoleDomain(roleName);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", "" + dom);
				return dom.toArray(new String[dom.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorts and returns mastro's range list for the role, in the same way as getRoleDomain.
	 */
	@WebMethod
	public String[] getRoleRange(@WebParam(name = "roleName") String roleName) {
		addLogMessage("MWS", "CALL", "getRoleRange");
		if (ready)
			try {
				List<String> dom = mastro.getRoleRange(roleName);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", "" + dom);
				return dom.toArray(new String[dom.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Asserted super atomic roles from mastro, sorted; the CALL line carries no role name.
	 */
	@WebMethod
	public String[] getAssertedSuperAtomicRoles(@WebParam(name = "roleName") String roleName,
			@WebParam(name = "renderingMode") int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSuperAtomicRoles");
		if (ready)
			try {
				List<String> dom = mastro.getAssertedSuperAtomicRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", "" + dom);
				return dom.toArray(new String[dom.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Asserted super roles from mastro, sorted and returned with the same pattern.
	 */
	@WebMethod
	public String[] getAssertedSuperRoles(@WebParam(name = "roleName") String roleName,
			@WebParam(name = "renderingMode") int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSuperRoles");
		if (ready)
			try {
				List<String> dom = mastro.getAssertedSuperRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", "" + dom);
				return dom.toArray(new String[dom.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}



    /**
     * renderingMode is passed to mastro unchanged in this and the other role and attribute queries
     * that take it.
     */
    @WebMethod
    public String[] getInferredSuperAtomicRoles(@WebParam(name="roleName") String roleName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSuperAtomicRoles");
        if(ready){
            try {
                List<String> dom = mastro.getInferredSuperAtomicRoles(roleName, renderingMode);
                // Collections.sort reorders the list returned by mastro in place, in
                // case-sensitive natural order, so "B" comes before "a". An unmodifiable list or a
                // null element makes it throw, and the call then fails like any other error.
                Collections.sort(dom);
                // Concatenating with "" logs the List.toString form, e.g. "[a, b]".
                addLogMessage("MWS","RESULT",dom+"");
                // An empty list from mastro becomes a zero-length array.
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                // Every Throwable is wrapped, Errors included, and the original stays reachable as
                // the cause.
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Same pattern over mastro.getInferredSuperRoles.
     */
    @WebMethod
    public String[] getInferredSuperRoles(@WebParam(name="roleName") String roleName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSuperRoles");
        if(ready){
            try {
                List<String> dom = mastro.getInferredSuperRoles(roleName, renderingMode);
                Collections.sort(dom);
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Same pattern over mastro.getInferredSubAtomicRoles.
     */
    @WebMethod
    public String[] getInferredSubAtomicRoles(@WebParam(name="roleName") String roleName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSubAtomicRoles");
        if(ready){
            try {
                List<String> dom = mastro.getInferredSubAtomicRoles(roleName, renderingMode);
                Collections.sort(dom);
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Same pattern over mastro.getInferredSubRoles.
     */
    @WebMethod
    public String[] getInferredSubRoles(@WebParam(name="roleName") String roleName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSubRoles");
        if(ready){
            try {
                List<String> dom = mastro.getInferredSubRoles(roleName, renderingMode);
                Collections.sort(dom);
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Same pattern over mastro.getAssertedSubAtomicRoles.
     */
    @WebMethod
    public String[] getAssertedSubAtomicRoles(@WebParam(name="roleName") String roleName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSubAtomicRoles");
        if(ready){
            try {
                List<String> dom = mastro.getAssertedSubAtomicRoles(roleName, renderingMode);
                Collections.sort(dom);
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Same pattern over mastro.getAssertedSubRoles.
     */
    @WebMethod
    public String[] getAssertedSubRoles(@WebParam(name="roleName") String roleName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSubRoles");
        if(ready){
            try {
                List<String> dom = mastro.getAssertedSubRoles(roleName, renderingMode);
                Collections.sort(dom);
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Takes no renderingMode, unlike the sub and super role queries.
     */
    @WebMethod
    public String[] getDisjointRoles(@WebParam(name="roleName") String roleName) {
        addLogMessage("MWS","CALL","getDisjointRoles");
        if(ready){
            try {
                List<String> dom = mastro.getDisjointRoles(roleName)	;
                Collections.sort(dom);
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }


    /**
     * The attribute operations map onto mastro's concept-attribute methods; this one returns
     * getConceptAttributes sorted.
     */
    @WebMethod
    public String[] getAllAttributes() {
        addLogMessage("MWS","CALL","getAllAttributes");
        if(ready){
            try {
                List<String> all = mastro.getConceptAttributes();
                Collections.sort(all);
                addLogMessage("MWS","RESULT",all+"");
                return all.toArray(new String[all.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Returns getRootAtomicConceptAttributes, sorted.
     */
    @WebMethod
    public String[] getRootAttributes() {
        addLogMessage("MWS","CALL","getRootAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getRootAtomicConceptAttributes();
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

  


  
    /**
     * Asks mastro.isFunctionalConceptAttribute; a false answer is returned as a plain false, not
     * as an error.
     */
    @WebMethod
    public boolean isFunctionalAttribute(@WebParam(name = "attributeName") String attributeName) {
        addLogMessage("MWS","CALL","isFunctionalAttribute");
        if(ready){
            try {
                // The logged flag and the returned flag come from two separate calls to mastro.
                addLogMessage("MWS","RESULT", mastro.isFunctionalConceptAttribute(attributeName)+"");
                return mastro.isFunctionalConceptAttribute(attributeName);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Sorted domain of the attribute from mastro.getConceptAttributeDomain; the attribute name is
     * not logged.
     */
    @WebMethod
    public String[] getAttributeDomain(@WebParam(name = "attributeName") String attributeName) {
        addLogMessage("MWS","CALL","getAttributeDomain");
        if(ready){
            try {
                List<String> roots = mastro.getConceptAttributeDomain(attributeName);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Sorted range of the attribute from mastro.getConceptAttributeRange.
     */
    @WebMethod
    public String[] getAttributeRange(@WebParam(name = "attributeName") String attributeName) {
        addLogMessage("MWS","CALL","getAttributeRange");
        if(ready){
            try {
                List<String> roots = mastro.getConceptAttributeRange(attributeName);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    

    /**
     * Same pattern over mastro.getAssertedSuperAtomicConceptAttributes; the CALL line carries no
     * attribute name.
     */
    @WebMethod
    public String[] getAssertedSuperAtomicConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSuperAtomicConceptAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getAssertedSuperAtomicConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Same pattern over mastro.getAssertedSuperConceptAttributes.
     */
    @WebMethod
    public String[] getAssertedSuperConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSuperConceptAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getAssertedSuperConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Same pattern over mastro.getInferredSuperAtomicConceptAttributes.
     */
    @WebMethod
    public String[] getInferredSuperAtomicConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSuperAtomicConceptAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getInferredSuperAtomicConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Same pattern over mastro.getInferredSuperConceptAttributes.
     */
    @WebMethod
    public String[] getInferredSuperConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSuperConceptAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getInferredSuperConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }  
       

    /**
     * Same pattern over mastro.getInferredSubAtomicConceptAttributes.
     */
    @WebMethod
    public String[] getInferredSubAtomicConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSubAtomicConceptAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getInferredSubAtomicConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Same pattern over mastro.getInferredSubConceptAttributes.
     */
    @WebMethod
    public String[] getInferredSubConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSubConceptAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getInferredSubConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
       
        
    @WebMethod
    public String[] getAssertedSubAtomicConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        // This operation and getAssertedSubConceptAttributes also put the attribute name into the
        // call log.
        addLogMessage("MWS","CALL","getAssertedSubAtomicConceptAttributes "+attributeName);
        if(ready){
            try {
                List<String> roots = mastro.getAssertedSubAtomicConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Same pattern over mastro.getAssertedSubConceptAttributes, with the name in the CALL line.
     */
    @WebMethod
    public String[] getAssertedSubConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSubConceptAttributes "+attributeName);
        if(ready){
            try {
                List<String> roots = mastro.getAssertedSubConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
   
    
    /**
     * Sorted list from mastro.getDisjointConceptAttributes; like getDisjointRoles, it takes no
     * renderingMode.
     */
    @WebMethod
    public String[] getDisjointAttributes(@WebParam(name="attributeName") String attributeName) {
        addLogMessage("MWS","CALL","getDisjointAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getDisjointConceptAttributes(attributeName)	;
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
  

    

	

    /**
     * Constraints have no ids of their own here. Each id is the constraint's position in mastro's
     * list behind a prefix (IDC_, DEN_ or EQL_), and the ById operations parse that position back
     * out.
     */
    @WebMethod
    public String[] getIdentificationConstraintsIds() {
        addLogMessage("MWS","CALL","getIdentificationConstraintsIds");
        if(ready){
            try {
                // The count comes back as text. A non-numeric value throws NumberFormatException
                // and a negative one NegativeArraySizeException, both wrapped below. A count of
                // zero yields an empty array.
                int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
                String ids[] = new String[count];
                // Ids are positions behind a fixed prefix, IDC_0 to IDC_(count-1). They point to
                // the same constraint only while mastro's list keeps its order.
                for(int i=0; i<ids.length; i++){
                    ids[i] = "IDC_"+i;
                }
                // No sort is needed here, because the ids are built in ascending numeric order.
                // The filtered variant sorts them as strings instead.
                addLogMessage("MWS","RESULT",Arrays.toString(ids)+"");
                return ids;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Denial ids use the DEN_ prefix, from DEN_0 to DEN_(count-1), and getDenialConstraintById
     * reads them back.
     */
    @WebMethod
    public String[] getDenialConstraintsIds() {
        addLogMessage("MWS","CALL","geDenialConstraintsIds");
        if(ready){
            try {
                // Same parsing and edge cases as for the identification count: non-numeric or
                // negative counts throw, zero gives an empty array.
                int count = Integer.parseInt(mastro.getDenialConstraintCount());
                String ids[] = new String[count];
                for(int i=0; i<ids.length; i++){
                    ids[i] = "DEN_"+i;
                }
                addLogMessage("MWS","RESULT",Arrays.toString(ids)+"");
                return ids;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * EQL ids follow the same scheme with the EQL_ prefix: a count of 3 gives EQL_0, EQL_1 and
     * EQL_2.
     */
    @WebMethod
    public String[] getEQLConstraintsIds() {
        addLogMessage("MWS","CALL","getEQLConstraintsIds");
        if(ready){
            try {
                // Same parsing and edge cases as for the identification count.
                int count = Integer.parseInt(mastro.getEQLConstraintCount());
                String ids[] = new String[count];
                for(int i=0; i<ids.length; i++){
                    ids[i] = "EQL_"+i;
                }
                addLogMessage("MWS","RESULT",Arrays.toString(ids)+"");
                return ids;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Takes an id from getIdentificationConstraintsIds or its filtered variant and returns the
     * constraint text.
     */
    @WebMethod
    public String getIdentificationConstraintById(@WebParam(name = "id") String id) {
        addLogMessage("MWS","CALL","getIdentificationConstraintById");
        if(ready){
            try {
            	// Only the text after the first underscore is read, and the prefix is never
            	// checked. "DEN_4" here returns identification constraint 4, and "IDC_1_2" fails
            	// to parse.
            	int pos = id.indexOf("_");
            	// A missing underscore is the one bad id that gets a string answer instead of an
            	// exception. A non-numeric suffix or an index outside the list throws and is
            	// wrapped below.
            	if(pos==-1)
            		return "ERROR: Cannot find Identification constraint ID";
            	// The index is the position used by getIdentificationConstraintsIds, so "IDC_3"
            	// reads element 3 of the list.
            	int idx = Integer.parseInt(id.substring(pos+1));
            	// The list is fetched twice, once for the log and once for the result, so the
            	// logged text and the returned text come from separate calls.
            	addLogMessage("MWS","RESULT",mastro.getIdentificationConstraints().get(idx)+"");
                return mastro.getIdentificationConstraints().get(idx);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }            
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Parses the id as getIdentificationConstraintById does, but reads the index against the
     * denial constraint list.
     */
    @WebMethod
    public String getDenialConstraintById(@WebParam(name = "id") String id) {
        addLogMessage("MWS","CALL","geDenialConstraintById");
        if(ready){
            try {
            	int pos = id.indexOf("_");
            	if(pos==-1)
            		return "ERROR: Cannot find denial constraint ID";
            	// "DEN_2" parses to 2 and reads element 2 of mastro.getDenialConstraints. An index
            	// at or beyond the list size throws IndexOutOfBoundsException, and a negative one
            	// such as "DEN_-1" does the same; both are wrapped below.
            	int idx = Integer.parseInt(id.substring(pos+1));
            	// As in the identification lookup, the list is fetched once for the log and once
            	// more for the return value.
            	addLogMessage("MWS","RESULT",mastro.getDenialConstraints().get(idx)+"");
                return mastro.getDenialConstraints().get(idx);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }            
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String getEQLConstraintById(@WebParam(name = "id") String id) {
        addLogMessage("MWS","CALL","getEQLConstraintById");
        if(ready){
            try {
            	// The id is parsed as in getIdentificationConstraintById, with the index read
            	// against the EQL list.
            	int pos = id.indexOf("_");
            	if(pos==-1)
            		return "ERROR: Cannot find denial constraint ID";
            	int idx = Integer.parseInt(id.substring(pos+1));
            	addLogMessage("MWS","RESULT",mastro.getEQLConstraints().get(idx)+"");
                return mastro.getEQLConstraints().get(idx);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }            
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    
    
    @WebMethod
    public String[] getIdentificationConstraintsIdsByFilter(@WebParam(name = "filter") String filter) {
        addLogMessage("MWS","CALL","getIdentificationConstraintsIdsByFilter");
        if(ready){
            try {
                // The count and the list come from separate calls. If the count exceeds the list
                // size, get(i) throws and the whole call fails.
                int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
                List<String> ids = new LinkedList<String> ();
                for(int i=0; i<count; i++){
                    // The filter is a plain, case-sensitive substring test on the constraint text.
                    // An empty filter matches every constraint; a null one throws, and the caller
                    // gets it wrapped in a RuntimeException.
                    if( mastro.getIdentificationConstraints().get(i).contains(filter) )
                        ids.add("IDC_"+i);
                }
                // This sorts the ids as strings, not numbers. With twelve matches the order is
                // IDC_0, IDC_1, IDC_10, IDC_11, IDC_2 and so on, so a client that needs numeric
                // order must parse the suffix.
                Collections.sort(ids);
                addLogMessage("MWS","RESULT",ids+"");
                return ids.toArray( new String[ ids.size() ] );
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }            
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
   
    @WebMethod
    public String[] getDenialConstraintsIdsByFilter(@WebParam(name = "filter") String filter) {
        addLogMessage("MWS","CALL","geDenialConstraintsIdsByFilter");
        if(ready){
            try {
                // Same count parsing and same count-versus-list-size rule as the identification
                // filter.
                int count = Integer.parseInt(mastro.getDenialConstraintCount());
                List<String> ids = new LinkedList<String> ();
                // Each iteration fetches the whole constraint list again before taking element i.
                for(int i=0; i<count; i++){
                    if( mastro.getDenialConstraints().get(i).contains(filter) )
                        ids.add("DEN_"+i);
                }
                Collections.sort(ids);
                addLogMessage("MWS","RESULT",ids+"");
                return ids.toArray( new String[ ids.size() ] );
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }            
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    
    @WebMethod
    public String[] getEQLConstraintsIdsByFilter(@WebParam(name = "filter") String filter) {
        addLogMessage("MWS","CALL","getEQLConstraintsIdsByFilter");
        if(ready){
            try {
                // Same count parsing and same count-versus-list-size rule as the identification
                // filter.
                int count = Integer.parseInt(mastro.getEQLConstraintCount());
                List<String> ids = new LinkedList<String> ();
                for(int i=0; i<count; i++){
                    if( mastro.getEQLConstraints().get(i).contains(filter) )
                        ids.add("EQL_"+i);
                }
                // Sorted as strings, so EQL_10 comes before EQL_2.
                Collections.sort(ids);
                addLogMessage("MWS","RESULT",ids+"");
                return ids.toArray( new String[ ids.size() ] );
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }            
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Returns the names of the mappings from mastro.getMappings("") in sorted order.
     * getMappingBody passes the same first argument, while getMappingHead passes its caller's
     * baseUrl.
     */
    @WebMethod
    public String[] getMappingIds() {
        this.addLogMessage("MWS","CALL","getMappingIds");
    	if (ready) {
    		try {
                List<String> ids = new LinkedList<String>();
                // Mapping ids are the mapping names themselves, unlike constraint ids, which are
                // built from list positions.
                List<OBDAMapping> maps = mastro.getMappings("");
                for (int i=0; i<maps.size(); i++) {
                    ids.add(maps.get(i).getName());
                }
                // Names sort as plain strings, so "m10" comes before "m2".
                Collections.sort(ids);
                this.addLogMessage("MWS","RESULT",""+ids);
                return ids.toArray(new String[ids.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Same as getMappingIds, but the caller's filter is passed as a second argument to
     * getMappings; how it matches is decided by mastro.
     */
    @WebMethod
    public String[] getMappingIdsByFilter(@WebParam(name="filter") String filter) {
        this.addLogMessage("MWS","CALL","getMappingIdsByFilter");
    	if (ready) {
    		try {
                List<String> ids = new LinkedList<String>();
                List<OBDAMapping> maps = mastro.getMappings("",filter);
                for (int i=0; i<maps.size(); i++) {
                    ids.add(maps.get(i).getName());
                }
                Collections.sort(ids);
                this.addLogMessage("MWS","RESULT",""+ids);
                return ids.toArray(new String[ids.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Fetches the mappings built with the caller's baseUrl and returns the formatted head of the
     * first one whose name equals id exactly, with case significant. When none matches, the full
     * mapping list is logged and a fixed text, not an exception, reports the miss.
     */
    @WebMethod
    public String getMappingHead(
            @WebParam(name="id") String id,
            @WebParam(name="baseUrl") String baseUrl) {
        this.addLogMessage("MWS","CALL","getMappingHead");
    	if (ready) {
    		try {
                List<OBDAMapping> maps = mastro.getMappings(baseUrl);
                for (int i=0; i<maps.size(); i++) {
                    // Returns on the first match without writing a RESULT line, so any later
                    // mapping with the same name is never reached. A null id never matches,
                    // because equals(null) is false.
                    if (maps.get(i).getName().equals(id)) return maps.get(i).getFormattedHead();
                }
                // The whole mapping list is logged only on the not-found path.
                this.addLogMessage("MWS","RESULT",""+maps);
                return "ERROR: MAPPING ID NOT FOUND";
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Same search as getMappingHead, but over getMappings("") and returning the formatted body; no
     * baseUrl is taken.
     */
    @WebMethod
    public String getMappingBody(
            @WebParam(name="id") String id) {
        this.addLogMessage("MWS","CALL","getMappingBody");
    	if (ready) {
    		try {
                List<OBDAMapping> maps = mastro.getMappings("");
                for (int i=0; i<maps.size(); i++) {
                    if (maps.get(i).getName().equals(id)) return maps.get(i).getFormattedBody();
                }
                this.addLogMessage("MWS","RESULT",""+maps);
                return "ERROR: MAPPING ID NOT FOUND";
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Reads the TABLE_NAME column of every row in the result set from mastro.getSourceTables,
     * sorts the names and returns them. The result set and its statement are closed in finally on
     * both the success and the failure path.
     */
    @WebMethod
    public String[] getDBTables() {
        this.addLogMessage("MWS","CALL","getDBTables");
    	if (ready) {
    		// Declared outside the try so that finally can close it. It stays null if
    		// getSourceTables throws, a case closeResultSet ignores.
    		ResultSet rs = null;
    		try {
                rs = mastro.getSourceTables();
                List<String> tables = new LinkedList<String>();
                while (rs.next()) {
                    // The column is read by its label; a result set with no TABLE_NAME column
                    // throws SQLException on the first row.
                    tables.add(rs.getString("TABLE_NAME"));
                }
                Collections.sort(tables);
                this.addLogMessage("MWS","RESULT",""+tables);
                return tables.toArray(new String[tables.size()]);
            } catch(SQLException e) {
    			this.addErrorMessage(e);
    			throw new RuntimeException(e);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		} finally {
    			// Runs after the array is built or after the wrapped exception is thrown, so JDBC
    			// resources are released on both paths.
    			closeResultSet(rs);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Returns one [COLUMN_NAME, TYPE_NAME] pair per column of the table, in the order the result
     * set yields them without sorting. It logs them once as a nested list and once as a framed
     * block of lines.
     */
    @WebMethod
    public String[][] getTableDescription(@WebParam(name="table") String table) {
        this.addLogMessage("MWS","CALL","getTableDescription");
    	if (ready) {
    		ResultSet rs = null;
    		try {
                rs = mastro.getTableSchema(table);
                // Holds one two-element list per column of the described table.
                List<List<String>> tables = new LinkedList<List<String>>();
                while (rs.next()) {
                    List<String> cols = new LinkedList<String>();
                    cols.add(rs.getString("COLUMN_NAME"));
                    cols.add(rs.getString("TYPE_NAME"));
                    tables.add(cols);
                }
                this.addLogMessage("MWS","RESULT",""+tables);
                // Every inner array has length 2, matching the two values added per row; a table
                // with no rows in its schema result gives a zero-length array.
                String[][] ret = new String[tables.size()][2];
                for (int i=0; i<ret.length; i++) {
                    for (int j=0; j<ret[i].length; j++) {
                        ret[i][j] = tables.get(i).get(j);
                    }
                }
                // The framed block has one RESULT line per column with values separated by spaces
                // and a trailing space, for example "ID INTEGER ".
                this.addLogMessage("MWS","RESULT","------------------");
                for (int i=0;i<ret.length;i++) {
                    String line = "";
                    for (int j=0;j<ret[i].length;j++) {
                        line+=ret[i][j]+" ";
                    }
                    this.addLogMessage("MWS","RESULT",""+line);
                }
                this.addLogMessage("MWS","RESULT","------------------");
                return ret;
            } catch(SQLException e) {
    			this.addErrorMessage(e);
    			throw new RuntimeException(e);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		} finally {
    			closeResultSet(rs);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Runs the SQL text against the data source and returns at most limit rows, each holding every
     * column as text.
     */
    @WebMethod
    public String[][] runSourceQuery(
            @WebParam(name="sql") String sql,
            @WebParam(name="limit") int limit) {
        this.addLogMessage("MWS","CALL","runSourceQuery");
    	if (ready) {
    		ResultSet rs = null;
    		try {
                rs = mastro.executeDataSourceQuery(sql);
                // The column count comes from the metadata. Every row array gets that many cells,
                // read with JDBC's 1-based indexes, hence j+1.
                int size = rs.getMetaData().getColumnCount();
                // at most limit rows; the array is cut to the rows the result has
                String[][] res = new String[limit][size];
                // The flag stops the loop at the first rs.next() that returns false. With 3 rows
                // and a limit of 10, rows 0 to 2 are filled and 7 slots stay null.
                boolean finished = false;
                int rows = 0;
                // With a limit of 0 the loop body never runs and an empty array comes back; a
                // negative limit has already thrown NegativeArraySizeException at the allocation
                // above.
                for (int i=0; i<res.length && !finished; i++) {
                    if (rs.next()) {
                        for (int j=0; j<res[i].length; j++) {
                            // getString gives the text form of each value; SQL NULL becomes a null
                            // cell, which the log prints as "null".
                            res[i][j] = rs.getString(j+1);
                        }
                        rows++;
                    } else {
                        finished = true;
                    }
                }
                // Arrays.copyOf keeps only the filled rows, so limit 10 with 3 rows yields a 3-row
                // array. The row arrays themselves are shared with the original, not copied.
                res = Arrays.copyOf(res, rows);
                this.addLogMessage("MWS","RESULT","------------------");
                for (int i=0;i<res.length;i++) {
                    String line = "";
                    for (int j=0;j<res[i].length;j++) {
                        line+=res[i][j]+" ";
                    }
                    this.addLogMessage("MWS","RESULT",""+line);
                }
                this.addLogMessage("MWS","RESULT","------------------");
                return res;
            } catch(SQLException e) {
    			this.addErrorMessage(e);
    			throw new RuntimeException(e);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		} finally {
    			// Closes the result set and its statement even when reading or logging failed.
    			closeResultSet(rs);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Inferred super concepts from mastro, sorted; renderingMode is forwarded as given.
     */
    @WebMethod
    public String[] getInferredSuperConcepts(
            @WebParam(name="conceptName") String conceptName,
            @WebParam(name="renderingMode") int renderingMode) {
        this.addLogMessage("MWS","CALL","getInferredSuperConcepts");
    	if (ready) {
    		try {
                List<String> roots = mastro.getInferredSuperConcepts(conceptName,renderingMode);
                Collections.sort(roots);
                this.addLogMessage("MWS","RESULT",""+roots);
                return roots.toArray(new String[roots.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Same pattern over mastro.getInferredSubConcepts.
     */
    @WebMethod
    public String[] getInferredSubConcepts(
            @WebParam(name="conceptName") String conceptName,
            @WebParam(name="renderingMode") int renderingMode) {
        this.addLogMessage("MWS","CALL","getInferredSubConcepts");
    	if (ready) {
    		try {
                List<String> roots = mastro.getInferredSubConcepts(conceptName,renderingMode);
                Collections.sort(roots);
                this.addLogMessage("MWS","RESULT",""+roots);
                return roots.toArray(new String[roots.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Same pattern over mastro.getInferredSubAtomicConcepts.
     */
    @WebMethod
    public String[] getInferredSubAtomicConcepts(
            @WebParam(name="conceptName") String conceptName,
            @WebParam(name="renderingMode") int renderingMode) {
        this.addLogMessage("MWS","CALL","getInferredSubAtomicConcepts");
    	if (ready) {
    		try {
                List<String> roots = mastro.getInferredSubAtomicConcepts(conceptName,renderingMode);
                Collections.sort(roots);
                this.addLogMessage("MWS","RESULT",""+roots);
                return roots.toArray(new String[roots.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Same pattern over mastro.getInferredSuperAtomicConcepts.
     */
    @WebMethod
    public String[] getInferredSuperAtomicConcepts(
            @WebParam(name="conceptName") String conceptName,
            @WebParam(name="renderingMode") int renderingMode) {
        this.addLogMessage("MWS","CALL","getInferredSuperAtomicConcepts");
    	if (ready) {
    		try {
                List<String> roots = mastro.getInferredSuperAtomicConcepts(conceptName,renderingMode);
                Collections.sort(roots);
                this.addLogMessage("MWS","RESULT",""+roots);
                return roots.toArray(new String[roots.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Sorted list from mastro.getInferredDisjointConcepts; no renderingMode is taken.
     */
    @WebMethod
    public String[] getInferredDisjointConcepts(
            @WebParam(name="conceptName") String conceptName) {
        this.addLogMessage("MWS","CALL","getInferredDisjointConcepts");
    	if (ready) {
    		try {
                List<String> roots = mastro.getInferredDisjointConcepts(conceptName);
                Collections.sort(roots);
                this.addLogMessage("MWS","RESULT",""+roots);
                return roots.toArray(new String[roots.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Calls mastro.getEquivalentConcepts for the name and returns the result sorted.
     */
    @WebMethod
    public String[] getInferredEquivalentConcepts(
            @WebParam(name="conceptName") String conceptName) {
        this.addLogMessage("MWS","CALL","getInferredEquivalentConcepts");
    	if (ready) {
    		try {
                List<String> roots = mastro.getEquivalentConcepts(conceptName);
                Collections.sort(roots);
                this.addLogMessage("MWS","RESULT",""+roots);
                return roots.toArray(new String[roots.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    
    /**
     * Begins a channel's life: mastro creates a channel for the SPARQL text, a caller-chosen id
     * and a page size, and returns its number. Every channel operation below takes that number as
     * its key; running the query is the separate startQuery call.
     */
    @WebMethod
    public int openNewQueryChannel(
            @WebParam(name="sparql") String sparql,
            @WebParam(name="id") String id,
            @WebParam(name="pageSize") int pageSize) {
        this.addLogMessage("MWS","CALL","openNewQueryChannel");
    	if (ready) {
    		try {
                int channel = mastro.createQueryChannel(sparql,id,pageSize);
                this.addLogMessage("MWS","RESULT"," Query channel: "+channel);
                return channel;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * EQL counterpart: the query arrives as EQL XML, and the returned number works with the EQL
     * operations such as startEQLQuery, getEQLAnswers and closeEQLQueryChannel.
     */
    @WebMethod
    public int openNewEQLQueryChannel(
            @WebParam(name="eqlXmlCode") String eqlXmlCode,
            @WebParam(name="id") String id,
            @WebParam(name="pageSize") int pageSize) {
        this.addLogMessage("MWS","CALL","openNewEQLQueryChannel");
    	if (ready) {
    		try {
                int channel = mastro.createEQLQueryChannel(eqlXmlCode,id,pageSize);
                this.addLogMessage("MWS","RESULT"," EQL Query channel: "+channel);
                return channel;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Returns mastro's int answer unchanged; only the log line interprets it, printing YES for 1
     * and NO for any other value.
     */
    @WebMethod
    public int existsEqlChannelByID(@WebParam(name="id") String id) {
        this.addLogMessage("MWS","CALL","existsEqlChannelByID");
    	if (ready) {
    		try {
                int res = mastro.existsEqlChannelByID(id);
                this.addLogMessage("MWS","RESULT"," Exists EQL Query channel: "+(res==1?"YES":"NO"));
                return res;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Looks up the EQL channel number that mastro keeps for a query id and returns it as mastro
     * gives it.
     */
    @WebMethod
    public int getEQLQueryChannelByID(@WebParam(name="id") String id) {
        this.addLogMessage("MWS","CALL","getEQLQueryChannelByID");
    	if (ready) {
    		try {
                int res = mastro.getEQLQueryChannelByID(id);
                this.addLogMessage("MWS","RESULT"," EQL Query channel for id "+id+": "+res);
                return res;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Reverse lookup, from a channel number to the id given when the channel was opened.
     */
    @WebMethod
    public String getQueryIDByChannel(@WebParam(name="ch") int ch) {
        this.addLogMessage("MWS","CALL","getQueryIDByChannel");
    	if (ready) {
    		try {
                String id = mastro.getQueryIDByChannel(ch);
                this.addLogMessage("MWS","RESULT"," Query id for channel "+ch+": "+id);
                return id;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Returns mastro's error text for an EQL channel, which may be null; the log then shows
     * "null".
     */
    @WebMethod
    public String getEqlErrorMessage(@WebParam(name="ch") int ch) {
        this.addLogMessage("MWS","CALL","getEqlErrorMessage");
    	if (ready) {
    		try {
                String em = mastro.getEqlErrorMessage(ch);
                this.addLogMessage("MWS","RESULT"," Error message for channel "+ch+": "+em);
                return em;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * EQL version of getQueryIDByChannel.
     */
    @WebMethod
    public String getEQLQueryIDByChannel(@WebParam(name="ch") int ch) {
        this.addLogMessage("MWS","CALL","getEQLQueryIDByChannel");
    	if (ready) {
    		try {
                String id = mastro.getEQLQueryIDByChannel(ch);
                this.addLogMessage("MWS","RESULT"," EQL Query id for channel "+ch+": "+id);
                return id;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Returns the EQL query text kept for the channel; the local variable named id holds that
     * text.
     */
    @WebMethod
    public String getEQLQueryByChannel(@WebParam(name="ch") int ch) {
        this.addLogMessage("MWS","CALL","getEQLQueryByChannel");
    	if (ready) {
    		try {
                String id = mastro.getEQLQueryByChannel(ch);
                this.addLogMessage("MWS","RESULT"," EQL Query for channel "+ch+": "+id);
                return id;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Returns the EQL status string from mastro unchanged.
     */
    @WebMethod
    public String getEQLStatus(@WebParam(name="ch") int ch) {
        this.addLogMessage("MWS","CALL","getEQLStatus");
    	if (ready) {
    		try {
                String id = mastro.getEQLStatus(ch);
                this.addLogMessage("MWS","RESULT"," EQL status for channel "+ch+": "+id);
                return id;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * The flag setters return 1 once mastro accepts the value; a failing call is logged and thrown
     * instead of returning 0.
     */
    @WebMethod
    public int setRewritingShown(
            @WebParam(name="channel") int channel,
            @WebParam(name="show") boolean show) {
        this.addLogMessage("MWS","CALL","setRewritingShown");
    	if (ready) {
    		try {
                mastro.setRewritingShown(channel,show);
                this.addLogMessage("MWS","RESULT"," set rewriting shown "+show+" for channel "+channel);
                return 1;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * The show argument is passed as the value for mastro.setRewritingEnabled on the given
     * channel.
     */
    @WebMethod
    public int setRewritingEnabled(
            @WebParam(name="channel") int channel,
            @WebParam(name="show") boolean show) {
        this.addLogMessage("MWS","CALL","setRewritingEnabled");
    	if (ready) {
    		try {
                mastro.setRewritingEnabled(channel,show);
                this.addLogMessage("MWS","RESULT"," set rewriting enabled "+show+" for channel "+channel);
                return 1;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Passes show to mastro.setUnfoldingShown for the channel and returns 1.
     */
    @WebMethod
    public int setUnfoldingShown(
            @WebParam(name="channel") int channel,
            @WebParam(name="show") boolean show) {
        this.addLogMessage("MWS","CALL","setUnfoldingShown");
    	if (ready) {
    		try {
                mastro.setUnfoldingShown(channel,show);
                this.addLogMessage("MWS","RESULT"," set unfolding shown "+show+" for channel "+channel);
                return 1;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Reads the flag that setRewritingShown sets for the channel.
     */
    @WebMethod
    public boolean isRewritingShown(
            @WebParam(name="channel") int channel) {
        this.addLogMessage("MWS","CALL","isRewritingShown");
    	if (ready) {
    		try {
                boolean res = mastro.isRewritingShown(channel);
                this.addLogMessage("MWS","RESULT"," is rewriting shown "+res+" for channel "+channel);
                return res;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Reads the flag that setRewritingEnabled sets for the channel.
     */
    @WebMethod
    public boolean isRewritingEnabled(
            @WebParam(name="channel") int channel) {
        this.addLogMessage("MWS","CALL","isRewritingEnabled");
    	if (ready) {
    		try {
                boolean res = mastro.isRewritingEnabled(channel);
                this.addLogMessage("MWS","RESULT"," is rewriting enabled "+res+" for channel "+channel);
                return res;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Reads the flag that setUnfoldingShown sets for the channel.
     */
    @WebMethod
    public boolean isUnfoldingShown(
            @WebParam(name="channel") int channel) {
        this.addLogMessage("MWS","CALL","isUnfoldingShown");
    	if (ready) {
    		try {
                boolean res = mastro.isUnfoldingShown(channel);
                this.addLogMessage("MWS","RESULT"," is unfolding shown "+res+" for channel "+channel);
                return res;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
      
    
    /**
     * Looks up the channel's OBDAQueryThread and calls startQuery on it. A channel with no thread
     * leaves the variable null, and the call fails with a wrapped NullPointerException; stopQuery
     * is the one that tests for null.
     */
    @WebMethod
    public int startQuery(@WebParam(name="channel") int channel) {
        this.addLogMessage("MWS","CALL","startQuery");
    	if (ready) {
    		try {
                OBDAQueryThread thread = mastro.getQueryThread(channel);
                thread.startQuery();
                this.addLogMessage("MWS","RESULT"," query started");
                return 1;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    } 
    
    /**
     * EQL counterpart, using the thread from mastro.getEQLQueryThread.
     */
    @WebMethod
    public int startEQLQuery(@WebParam(name="channel") int channel) {
        this.addLogMessage("MWS","CALL","startEQLQuery");
    	if (ready) {
    		try {
                EQLQueryThread thread = mastro.getEQLQueryThread(channel);
                thread.startQuery();
                this.addLogMessage("MWS","RESULT"," EQL query started");
                return 1;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

	/**
	 * Calls stopQuery on the channel's thread after logging the request and returns 1 whether or
	 * not a thread existed; a null thread only produces a warning line.
	 */
	@WebMethod
	public int stopQuery(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "stopQuery " + channel);
		// From here on the ready check is an early throw; the effect is the same as the if/else
		// form used above.
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			final OBDAQueryThread thread = mastro.getQueryThread(channel);
			if (thread != null) {
				addLogMessage("MWS", "RESULT", " query stop requested");
				thread.stopQuery();
			} else
				addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL " + channel + " returned a NULL thread");
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * EQL counterpart of stopQuery, with the same null-thread warning and the same return of 1.
	 */
	@WebMethod
	public int stopEQLQuery(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "stopEQLQuery " + channel);
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			final EQLQueryThread thread = mastro.getEQLQueryThread(channel);
			if (thread != null) {
				addLogMessage("MWS", "RESULT", " EQL query stop requested");
				thread.stopQuery();
			} else
				addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL " + channel + " returned a NULL thread");
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * True only while the channel's status string equals "EVALUATING" exactly; any other status
	 * gives false. A channel with no thread throws NullPointerException, which is wrapped below.
	 */
	@WebMethod
	public boolean resultsAvailable(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "resultsAvailable");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.getQueryThread(channel).getStatus().equals("EVALUATING");
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * Compares the EQL thread state with EQLQueryThread.FINISHED. A missing thread is logged as a
	 * warning and answered with false instead of an error.
	 */
	@WebMethod
	public boolean resultsEQLAvailable(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "resultsEQLAvailable");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			EQLQueryThread thread = mastro.getEQLQueryThread(channel);
			if(thread != null){ //TODO a volte questo è nullo!
				boolean res = mastro.getEQLQueryThread(channel).getThreadState() == EQLQueryThread.FINISHED;
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			}
			else {
				addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL " + channel + " returned a NULL thread");
				return false;
			}
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * A null thread gets its own message, but that exception is thrown inside the try, so it is
	 * logged as an error and reaches the caller wrapped in a second RuntimeException.
	 */
	@WebMethod
	public String[] getQuerySignature(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "getQuerySignature");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			OBDAQueryThread ch = mastro.getQueryThread(channel);
			if (ch == null)
				throw new RuntimeException("Invalid query channel (or ID) provided!");
			else {
				String[] sign = ch.getQueryHeadSignature();
				addLogMessage("MWS", "RESULT", Arrays.toString(sign));
				return sign;
			}
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * No null check here: a channel without an EQL thread throws NullPointerException, which is
	 * wrapped below.
	 */
	@WebMethod
	public String[] getEQLQuerySignature(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "getEQLQuerySignature");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String[] sign = mastro.getEQLQueryThread(channel).getQueryHeadSignature();
			addLogMessage("MWS", "RESULT", Arrays.toString(sign));
			return sign;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Returns one page of rows from the channel's thread. A null page is returned as null before
	 * any RESULT line is written.
	 */
	@WebMethod
	public String[][] getAnswers(@WebParam(name = "channel") int channel, @WebParam(name = "pageNumber") int pageNumber) {
		addLogMessage("MWS", "CALL", "getAnswers ch: " + channel + ", pg: " + pageNumber);
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String[][] res = mastro.getQueryThread(channel).getRows(pageNumber);
			String preview = "";
			if (res == null)
				return null;
			// The preview has one line per row, for example "\n[a, b]\n[c, d]" for two rows.
			for (int i = 0; i < res.length; i++)
				preview += "\n" + Arrays.toString(res[i]);
			addLogMessage("MWS", "RESULT", preview + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * A null page becomes a one-cell table holding a notice, so EQL clients always receive an
	 * array. The loop tests res != null so that building the preview does not throw on a null
	 * page.
	 */
	@WebMethod
	public String[][] getEQLAnswers(@WebParam(name = "channel") int channel, @WebParam(name = "pageNumber") int pageNumber) {
		addLogMessage("MWS", "CALL", "getEQLAnswers");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String[][] res = mastro.getEQLQueryThread(channel).getRows(pageNumber);
			String preview = "";
			for (int i = 0; res != null && i < res.length; i++)
				preview += "\n" + Arrays.toString(res[i]);
			addLogMessage("MWS", "RESULT", preview + "");
			if (res == null) 
				return new String[][] { {"No result available in this page"}};
			else
				return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Unlike the other channel operations, this has no ready check and no try/catch. It always
	 * logs the call and returns 1, and with mastro still null it throws NullPointerException
	 * directly to the caller.
	 */
	@WebMethod
	public int closeQueryChannel(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "closeQueryChannel");
		mastro.closeQueryChannel(channel);
		return 1;
	}
	
	/**
	 * EQL counterpart, with the same lack of a ready check and of error wrapping.
	 */
	@WebMethod
	public int closeEQLQueryChannel(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "closeEQLQueryChannel");
		mastro.closeEQLQueryChannel(channel);
		return 1;
	}

	/**
	 * The argument order is enabled first and channel second, the reverse of the rewriting
	 * setters.
	 */
	@WebMethod
	public int setExpansionEnabled(@WebParam(name = "enabled") boolean enabled, @WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "setExpansionEnabled");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			mastro.getQueryThread(channel).setExpansionEnabled(enabled);
			addLogMessage("MWS", "RESULT", " set value " + enabled + " on channel " + channel);
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Logs at most 999 characters of the expansion: more than 1000 characters are cut to 999,
	 * while exactly 1000 are logged whole. The return value is the full text passed through
	 * HTMLFormatter.formatSparqlRewriting. A null expansion throws at length().
	 */
	@WebMethod
	public String getQueryExpansion(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getQueryExpansion");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String exp = mastro.getQueryThread(channel).getExpansion();
			int l = exp.length();
			addLogMessage("MWS", "RESULT", exp.substring(0, (l > 1000) ? 999 : l) + "");
			return HTMLFormatter.formatSparqlRewriting(exp);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Same truncated logging for the unfolding, returned through
	 * HTMLFormatter.formatUnfoldingRewriting.
	 */
	@WebMethod
	public String getQueryUnfolding(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getQueryUnfolding");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String unf = mastro.getQueryThread(channel).getUnfolding();
			int l = unf.length();
			addLogMessage("MWS", "RESULT", unf.substring(0, (l > 1000) ? 999 : l) + "");
			return HTMLFormatter.formatUnfoldingRewriting(unf);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Returns the boolean from the channel thread's parseQuery; getQueryParserOutput gives its
	 * text output.
	 */
	@WebMethod
	public boolean parseQuery(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "parseQuery");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.getQueryThread(channel).parseQuery();
			addLogMessage("MWS", "RESULT", " Query parsed? " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * EQL counterpart, using the EQL thread's parseQuery.
	 */
	@WebMethod
	public boolean parseEQLQuery(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "parseEQLQuery");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.getEQLQueryThread(channel).parseQuery();
			addLogMessage("MWS", "RESULT", " Query parsed? " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Asks the channel's thread whether the query is boolean; getBooleanResult then gives its
	 * answer.
	 */
	@WebMethod
	public boolean isBooleanQuery(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "isBooleanQuery");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.getQueryThread(channel).isBooleanQuery();
			addLogMessage("MWS", "RESULT", " Boolean query? " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Returns the thread's boolean result as it is; the CALL line reuses the isBooleanQuery label.
	 */
	@WebMethod
	public boolean getBooleanResult(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "isBooleanQuery");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.getQueryThread(channel).getBooleanResult();
			addLogMessage("MWS", "RESULT", "Query result: " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Returns the parser output text for the channel, logged in full.
	 */
	@WebMethod
	public String getQueryParserOutput(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getQueryParserOutput");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String output = mastro.getQueryThread(channel).getParserOutput();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * EQL counterpart of getQueryParserOutput.
	 */
	@WebMethod
	public String getEQLQueryParserOutput(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getEQLQueryParserOutput");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String output = mastro.getEQLQueryThread(channel).getParserOutput();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Count of open query channels as mastro reports it.
	 */
	@WebMethod
	public int getNumberOfQueryChannels() {
		addLogMessage("MWS", "CALL", "getNumberOfQueryChannels");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			int output = mastro.getNumberOfQueryChannels();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * Count of EQL channels as mastro reports it.
	 */
	@WebMethod
	public int getNumberOfEQLQueryChannels(){
		addLogMessage("MWS", "CALL", "getNumberOfEQLQueryChannels");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			int output = mastro.getNumberOfEQLQueryChannels();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Returns the thread's unfolding time as a long, unconverted.
	 */
	@WebMethod
	public long getUnfoldingTime(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getUnfoldingTime");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			long output = mastro.getQueryThread(channel).getUnfoldingTime();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * Returns the EQL thread's evaluation time as a long, unconverted.
	 */
	@WebMethod
	public long getEQLEvaluationTime(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getEQLEvaluationTime");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			long output = mastro.getEQLQueryThread(channel).getEvaluationTime();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Returns the thread's expansion time as a long, unconverted.
	 */
	@WebMethod
	public long getExpansionTime(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getExpansionTime");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			long output = mastro.getQueryThread(channel).getExpansionTime();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * The channel number is included in the CALL line; the count is the thread's own.
	 */
	@WebMethod
	public long getAvailableRowsCount(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getAvailableRowsCount on channel " + channel);
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			long output = mastro.getQueryThread(channel).getAvailableRowsCount();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Exports through the channel's thread with the fixed arguments 0 and true. An IOException is
	 * wrapped once by the inner catch and again by the outer one, so the client sees two
	 * RuntimeException layers around it.
	 */
	@WebMethod
	public int exportResultsToFile(@WebParam(name = "channel")int channel, @WebParam(name = "fileName")String fileName) {
		addLogMessage("MWS", "CALL", "getExpansionTime");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			try {
				mastro.getQueryThread(channel).exportResultsToFile(fileName, 0, true);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * Asks mastro rather than the channel thread whether exported results are available.
	 */
	@WebMethod
	public boolean exportResultsAvailable (@WebParam(name = "channel") int channel){
		
		addLogMessage("MWS", "CALL", "exportResultsAvailable");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.exportResultsAvailable(channel);
			addLogMessage("MWS", "RESULT", "exportResultsAvailable for channel " + channel + ": " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * Reports the host's load average multiplied by 100 as text, so 1.5 becomes "150.0". Where the
	 * platform has no load average, getSystemLoadAverage returns a negative value, giving for
	 * example "-100.0". The ready check applies even though mastro is not used.
	 */
	@WebMethod
	public String getSystemAverageLoad() {
		addLogMessage("MWS", "CALL", "getSystemAverageLoad");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
			String str = Double.valueOf(operatingSystemMXBean.getSystemLoadAverage() * 100).toString();
			addLogMessage("MWS", "RESULT", str + "");
			return str;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Returns mastro.consistencyCheckResult; starting a check is the separate
	 * startConsistencyCheck.
	 */
	@WebMethod
	public boolean ontologyConsistency() {
		addLogMessage("MWS", "CALL", "ontologyConsistency");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.consistencyCheckResult();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Calls mastro.consistencyCheck and returns 1; progress and state are read through the
	 * operations that follow.
	 */
	@WebMethod
	public int startConsistencyCheck() {
		addLogMessage("MWS", "CALL", "startConsistencyCheck");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			mastro.consistencyCheck();
			addLogMessage("MWS", "RESULT", " consistency check started");
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Asks mastro to stop the running check and returns 1 once the request is accepted.
	 */
	@WebMethod
	public int stopConsistencyCheck() {
		addLogMessage("MWS", "CALL", "stopConsistencyCheck");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			mastro.stopConsistencyCheck();
			addLogMessage("MWS", "RESULT", " consistency check stop requested");
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * Returns mastro's thread-state code for the check as it is.
	 */
	@WebMethod
	public int getConsistencyCheckState(){
		addLogMessage("MWS", "CALL", "getConsistencyCheckState");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			int res = mastro.getConsistencyCheckThreadState();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * Returns mastro's progress value for the check, unscaled.
	 */
	@WebMethod
	public int getConsistencyCheckProgress(){
		addLogMessage("MWS", "CALL", "getConsistencyCheckProgress");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			int res = mastro.getConsistencyCheckProgress();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * Only the number of lines is logged, not their text; the lines are returned in mastro's
	 * order, unsorted.
	 */
	@WebMethod
	public String[] getConsistencyCheckLog() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckLog");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			List<String> log = mastro.getConsistencyCheckLog();
			addLogMessage("MWS", "RESULT", log.size() + "");
			return log.toArray(new String[log.size()]);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * Returns mastro.isConsistencyCheckTerminated as it is.
	 */
	@WebMethod
	public boolean isConsistencyCheckTerminated(){
		addLogMessage("MWS", "CALL", "isConsistencyCheckTerminated");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.isConsistencyCheckTerminated();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * Returns whether mastro reports that a check has run.
	 */
	@WebMethod
	public boolean hasConsistencyCheckRun(){
		addLogMessage("MWS", "CALL", "hasConsistencyCheckRun");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.hasConsistencyCheckRun();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Resets mastro's check status and logs "Done!" before returning 1.
	 */
	@WebMethod
	public int resetConsistencyCheckStatus() {
		addLogMessage("MWS","CALL","resetConsistencyCheckStatus");
		if (ready) {
			try {
				mastro.resetConsistencyCheckStatus();
				addLogMessage("MWS","RESULT", " Done!");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns mastro's List directly, unsorted and not converted to an array.
	 */
	@WebMethod
	public List<String> getConsistencyCheckWitnessesById(@WebParam(name = "id") String id) {
		addLogMessage("MWS","CALL","getConsistencyCheckWitnessesById");
		if (ready) {
			try {			
				List<String> witn = mastro.getConsistencyCheckWitnessesById(id);	
				addLogMessage("MWS","RESULT", "" + witn);
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns mastro's ABox-type string for the mappings unchanged.
	 */
	@WebMethod
	public String getMappingsABoxType() {
		addLogMessage("MWS","CALL","getMappingsABoxType ");
		if (ready) {
			try {			
				String witn = mastro.getMappingsABoxType();	
				addLogMessage("MWS","RESULT", "" + witn);
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}
	
	/**
	 * The id is included in the CALL line; the query text comes back as mastro gives it.
	 */
	@WebMethod
	public String getConsistencyCheckQueryById(@WebParam(name = "id") String id) {
		addLogMessage("MWS","CALL", "getConsistencyCheckQueryById " + id);
		if (ready) {
			try {			
				String witn = mastro.getConsistencyCheckQueryById(id);
				addLogMessage("MWS","RESULT", "" +  witn);
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Copies the id set into a list so it can be sorted; the set's own iteration order is
	 * discarded.
	 */
	@WebMethod
	public String[] getConsistencyCheckConstraintsIds() {
		addLogMessage("MWS","CALL", "getConsistencyCheckConstraintsIds");
		if (ready) {
			try {
				Set<String> witn = mastro.getConsistencyCheckConstraintsIds();
				List<String> ww = new LinkedList<String>();
				ww.addAll(witn);
				Collections.sort(ww);
				String[] w = ww.toArray(new String[ww.size()]);
				addLogMessage("MWS","RESULT", "" + Arrays.toString(w));
				return w;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Sorted list of the roles mastro reports as relevant to the concept.
	 */
	@WebMethod
	public String[] getRelevantRoles(@WebParam(name = "conceptName") String conceptName){
		addLogMessage("MWS","CALL","getRelevantRoles");
		if (ready) {
			try {			
				List<String> rel = mastro.getRelevantRoles(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Sorted list of the attributes mastro reports as relevant to the concept.
	 */
	@WebMethod
	public String[] getRelevantAttributes(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS","CALL","getRelevantAttributes");
		if (ready) {
			try {			
				List<String> rel = mastro.getRelevantAttributes(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * The raw axioms are sorted and logged before formatting. The returned strings are
	 * HTMLFormatter.formatOWLAxiom output in the order of the sorted raw axioms, so they are not
	 * necessarily sorted as formatted text.
	 */
	@WebMethod
	public String[] getOwlAxiomsByConcept(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS","CALL","getOwlAxiomsByConcept");
		if (ready) {
			try {			
				List<String> rel = mastro.getOwlAxiomsByConcept(conceptName);	
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				List<String> conv = new LinkedList<String>();
				for (String ax: rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				return conv.toArray(new String[ conv.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Same sort-log-format sequence for the role's axioms.
	 */
	@WebMethod
	public String[] getOwlAxiomsByRole(@WebParam(name = "roleName") String roleName) {
		addLogMessage("MWS","CALL","getOwlAxiomsByRole");
		if (ready) {
			try {			
				List<String> rel = mastro.getOwlAxiomsByRole(roleName);	
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);				
				List<String> conv = new LinkedList<String>();
				for (String ax: rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				return conv.toArray(new String[ conv.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Same sort-log-format sequence for the attribute's axioms, read through
	 * mastro.getOwlAxiomsByConceptAttribute.
	 */
	@WebMethod
	public String[] getOwlAxiomsByConcetpAttribute(@WebParam(name = "attributeName") String attributeName) {
		addLogMessage("MWS","CALL","getOwlAxiomsByConcetpAttribute");
		if (ready) {
			try {
				List<String> rel = mastro.getOwlAxiomsByConceptAttribute(attributeName);	
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);				
				List<String> conv = new LinkedList<String>();
				for (String ax: rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				return conv.toArray(new String[ conv.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Unlike the OWL variants, these axioms are returned sorted but without HTML formatting.
	 */
	@WebMethod
	public String[] getNonOwlAxiomsByConcept(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS","CALL","getNonOwlAxiomsByConcept");
		if (ready) {
			try {			
				List<String> rel = mastro.getNonOwlAxiomsByConcept(conceptName);	
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Sorted, unformatted axioms for the role.
	 */
	@WebMethod
	public String[] getNonOwlAxiomsByRole(@WebParam(name = "roleName") String roleName) {
		addLogMessage("MWS","CALL","getNonOwlAxiomsByRole");
		if (ready) {
			try {
				List<String> rel = mastro.getNonOwlAxiomsByRole(roleName);	
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Sorted, unformatted axioms for the attribute, read through
	 * mastro.getNonOwlAxiomsByConceptAttribute.
	 */
	@WebMethod
	public String[] getNonOwlAxiomsByConcetpAttribute(@WebParam(name = "attributeName") String attributeName) {
		addLogMessage("MWS","CALL","getNonOwlAxiomsByConcetpAttribute");
		if (ready) {
			try {			
				List<String> rel = mastro.getNonOwlAxiomsByConceptAttribute(attributeName);		
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {		
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Sorted list from mastro.getRootEquivalentConcepts; getChildrenEquivalentConcepts walks down
	 * from these.
	 */
	@WebMethod
	public String[] getRootEquivalentConcepts() {
		addLogMessage("MWS","CALL","getRootEquivalentConcepts");
		if (ready) {
			try {			
				List<String> rel = mastro.getRootEquivalentConcepts();	
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {		
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Sorted list from mastro.getRootEquivalentRoles.
	 */
	@WebMethod
	public String[] getRootEquivalentRoles() {
		addLogMessage("MWS","CALL","getRootEquivalentRoles");
		if (ready) {
			try {			
				List<String> rel = mastro.getRootEquivalentRoles();
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Sorted list from mastro.getRootEquivalentAttributes.
	 */
	@WebMethod
	public String[] getRootEquivalentAttributes() {
		addLogMessage("MWS","CALL","getRootEquivalentAttributes");
		if (ready) {
			try {			
				List<String> rel = mastro.getRootEquivalentAttributes();		
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Sorted children of the given father from mastro.getChildrenEquivalentConcepts.
	 */
	@WebMethod
	public String[] getChildrenEquivalentConcepts(@WebParam(name = "father") String father){
		addLogMessage("MWS","CALL","getChildrenEquivalentConcepts");
		if (ready) {
			try {			
				List<String > rel = mastro.getChildrenEquivalentConcepts(father);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Sorted children of the given father from mastro.getChildrenEquivalentRoles.
	 */
	@WebMethod
	public String[] getChildrenEquivalentRoles(@WebParam(name = "father") String father) {
		addLogMessage("MWS","CALL","getChildrenEquivalentRoles");
		if (ready) {
			try {			
				List<String> rel = mastro.getChildrenEquivalentRoles(father);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorted children from mastro.getChildrenEquivalentConceptAttributes.
	 */
	@WebMethod
	public String[] getChildrenEquivalentAttributes(@WebParam(name = "father") String father) {
		addLogMessage("MWS","CALL","getChildrenEquivalentAttributes");
		if (ready) {
			try {			
				List<String> rel = mastro.getChildrenEquivalentConceptAttributes(father);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Returns mastro.isEmptyConcept for the name; the name is not logged.
	 */
	@WebMethod
	public boolean isEmptyConcept(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS","CALL","isEmptyConcept");
		if (ready) {
			try {			
				boolean rel = mastro.isEmptyConcept(conceptName);	
				addLogMessage("MWS","RESULT", "" + rel);
				return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Returns mastro.isEmptyRole for the name.
	 */
	@WebMethod
	public boolean isEmptyRole(@WebParam(name = "roleName") String roleName) {
		addLogMessage("MWS","CALL","isEmptyRole");
		if (ready) {
			try {			
				boolean rel = mastro.isEmptyRole(roleName);	
				addLogMessage("MWS","RESULT", "" + rel);
				return rel;			
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns mastro.isEmptyAttribute for the name.
	 */
	@WebMethod
	public boolean isEmptyAttribute(@WebParam(name = "attributeName") String attributeName) {
		addLogMessage("MWS","CALL","isEmptyAttribute");
		if (ready) {
			try {			
				boolean rel = mastro.isEmptyAttribute(attributeName);	
				addLogMessage("MWS","RESULT", "" + rel);
				return rel;			
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Sorted list of every concept mastro reports as empty.
	 */
	@WebMethod
	public String[] getEmptyConcepts() {
		addLogMessage("MWS","CALL","getEmptyConcepts");
		if (ready) {
			try {			
				List<String > rel = mastro.getEmptyConcepts();
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}						
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Sorted list of every role mastro reports as empty.
	 */
	@WebMethod
	public String[] getEmptyRoles() {
		addLogMessage("MWS","CALL","getEmptyRoles");
		if (ready) {
			try {			
				List<String> rel = mastro.getEmptyRoles();
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {	
				addErrorMessage(t);
				throw new RuntimeException(t);
			}		
		} else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorted list of every attribute mastro reports as empty.
	 */
	@WebMethod
	public String[] getEmptyAttributes() {
		addLogMessage("MWS","CALL","getEmptyAttributes");
		if (ready) {
			try {			
				List<String> rel = mastro.getEmptyAttributes();		
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Neither logs nor checks ready. Any failure, including a null mastro before init, is printed
	 * and reported as size 0.
	 */
	@WebMethod
	public int getLogSize() {
		try {
			return mastro.getLogSize();
		} catch (Throwable t) {
			t.printStackTrace();
			return 0;
		}
	}

	/**
	 * A failure returns a one-element array holding a fixed error text instead of throwing.
	 */
	@WebMethod
	public String[] getLogLines(@WebParam(name = "start") int start, @WebParam(name = "size") int size) {
		try {
			List<String> lines = mastro.getLogLines(start, size);
			return lines.toArray(new String[lines.size()]);
		} catch (Throwable t) {
			t.printStackTrace();
			return new String[]{"Some errors occurred!" };
		}

	}

	/**
	 * Loads a project from a directory by appending mastro.properties, adding a separator only
	 * when the path does not already end with one. For example, "/p" and "/p/" both become
	 * "/p/mastro.properties". No ready check applies here.
	 */
	@WebMethod
	public int loadProject(@WebParam(name = "path") String path) {

		addLogMessage("MWS","CALL","loading project from folder " + path);
		File spec = new File(path);
		// A missing path or a path to a plain file is logged and rejected with
		// MastroRuntimeException.
		if (spec.exists() && spec.isDirectory()) {

			String fileWithPath = path;

			if (fileWithPath.endsWith(File.separator)) {
				fileWithPath += ("mastro.properties"); 
			} else {
				fileWithPath += (File.separator + "mastro.properties");
			}

			File fileSpec = new File(fileWithPath);
			if (fileSpec.exists()) {

				addLogMessage("MWS","CALL","loading project from specification file " + fileWithPath);

				// init replaces mastro and recomputes ready; it returns false only when something
				// throws.
				boolean loaded = init(fileWithPath);

				addLogMessage("MWS","RESULT", "" + loaded);

				// Combines the init result with the flag init has just set. A successful init
				// keeps mastro's isReady answer, while a failed init forces ready to false even if
				// an earlier project was ready. Trace: loaded true with isReady false gives false;
				// loaded false gives false.
				ready = loaded && ready;

				// Returns 1 even when the load failed; the outcome is visible only in the log and
				// through isReady.
				return 1;
			} else {
				addLogMessage("MWS","RESULT", "Cannot find specification file " + fileWithPath);
				throw new MastroRuntimeException("Cannot find specification file " + fileWithPath);
			}
		} else {
			addLogMessage("MWS","RESULT", "Cannot find specification directory " + path);
			throw new MastroRuntimeException("Cannot find specification directory " + path);
		}
	}

	/**
	 * Same as loadProject, but takes the properties file directly. Only existence is checked, so a
	 * directory path also reaches init.
	 */
	@WebMethod
	public int loadProjectFromFile(@WebParam(name = "mastroPropFilePath") String mastroPropFilePath) {

		addLogMessage("MWS","CALL","loading project from folder " + mastroPropFilePath);
		File spec = new File(mastroPropFilePath);
		if (spec.exists() ) {

			addLogMessage("MWS","CALL","loading project from specification file " + mastroPropFilePath);

			boolean loaded = init(mastroPropFilePath);

			addLogMessage("MWS","RESULT", "" + loaded);

			ready = loaded && ready;

			return 1;

		} else {
			addLogMessage("MWS","RESULT", "Cannot find specification file " + mastroPropFilePath);
			throw new MastroRuntimeException("Cannot find specification file " + mastroPropFilePath);
		}
	}

	/**
	 * No ready check or try/catch; before init, mastro is null and the call throws
	 * NullPointerException straight to the client.
	 */
	@WebMethod
	public boolean loadFile(@WebParam(name = "name") String name, @WebParam(name = "content") String content) {
		addLogMessage("MWS","CALL","loadFile " + name);
		boolean res = mastro.loadFile(name, content);
		addLogMessage("MWS","RESULT",  "" + res);
		return res;
	}

	/**
	 * Unguarded like loadFile; the boolean from mastro is logged and returned.
	 */
	@WebMethod
	public boolean updateTBoxFile(@WebParam(name = "name") String name ) {
		addLogMessage("MWS","CALL","updateTBoxFile " + name);
		boolean res = mastro.updateTBoxFile(name);
		addLogMessage("MWS","RESULT",  "" + res);
		return res;
	}

	/**
	 * Resets mastro if one exists and clears ready, after which guarded operations refuse calls
	 * until init or a project loader sets the flag again. The mastro reference itself is kept.
	 */
	@WebMethod
	public int reset() {
		addLogMessage("MWS","CONFIG","Resetting system");

		if(mastro != null){
			mastro.reset();
		}

		ready = false;		
		return 1;
	}

	/**
	 * Unlike isSystemReady, this writes a CONFIG line on every check.
	 */
	@WebMethod
	public boolean isReady() {
		addLogMessage("MWS","CONFIG", "System is ready? "+ready);
		return ready;
	}

	/**
	 * Both file names are logged; the comparison itself is done by mastro.
	 */
	@WebMethod
	public boolean areOWLFilesDifferent(@WebParam(name = "file1") String file1, @WebParam(name = "file2") String file2){
		addLogMessage("MWS","CALL","areOWLFileDifferent " +  file1 + ", " + file2);
		if (ready) {
			try {
				boolean res = mastro.areOWLFilesDifferent(file1, file2);
				addLogMessage("MWS","RESULT",  "" + res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else 
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns mastro.hasConceptChanged for the name.
	 */
	@WebMethod
	public boolean hasConceptChanged(@WebParam(name = "concept") String concept){
		addLogMessage("MWS","CALL","hasConceptChanged " +  concept);
		if (ready) {
			try {
				boolean res = mastro.hasConceptChanged(concept);
				addLogMessage("MWS","RESULT",  "" + res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else 
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns mastro.hasRoleChanged for the name.
	 */
	@WebMethod
	public boolean hasRoleChanged(@WebParam(name = "role") String role){
		addLogMessage("MWS","CALL","hasRoleChanged " +  role);
		if (ready) {
			try {
				boolean res = mastro.hasRoleChanged(role);
				addLogMessage("MWS","RESULT",  "" + res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else 
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Reaches the throw after the if only when ready is false, because the guarded branch always
	 * returns or throws.
	 */
	@WebMethod
	public boolean hasAttributeChanged (@WebParam(name = "attribute") String attribute)
	{
		addLogMessage("MWS", "CALL", "hasAttributeChanged "+attribute);
		if (ready){
			try{
				boolean res=mastro.hasAttributeChanged(attribute);
				addLogMessage("MWS", "RESULT", res+"");
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		};
		throw new RuntimeException("System is not ready!");

	}


	/**
	 * No ready check: with mastro still null this throws NullPointerException. The stamp comes
	 * from mastro, not from the local ts().
	 */
	@WebMethod()
	public String createTimeStamp() {
		addLogMessage("MWS", "CALL", "createTimeStamp ");
		String ts = mastro.createTimeStamp();
		addLogMessage("MWS", "RESULT", ts + "");
		return ts;
	}

	/**
	 * Unguarded call; the result of mastro.createFolder is logged and returned.
	 */
	@WebMethod
	public boolean createFolder(@WebParam(name = "path") String path) {
		addLogMessage("MWS", "CALL", "createFolder " + path);
		boolean res = mastro.createFolder(path);
		addLogMessage("MWS", "RESULT", res + "");
		return res;

	}
	/**
	 * Unguarded call; source and target are logged and then passed to mastro.moveFile.
	 */
	@WebMethod
	public boolean moveFile(@WebParam(name="source") String source,@WebParam(name="target") String target){
		addLogMessage("MWS", "CALL", "moveFile "+source+" -> "+target);
		boolean res=mastro.moveFile(source,target);
		addLogMessage("MWS", "RESULT", res+"");

		return res;
	}
	/**
	 * Unguarded call returning mastro's upload path.
	 */
	@WebMethod
	public String getUploadFilePath(){
		addLogMessage("MWS", "CALL", "getUploadFilePath ");
		String res=mastro.getUploadFilePath();
		addLogMessage("MWS", "RESULT", res+"");
		return res;
	}
	/**
	 * Returns the same status string that resultsAvailable compares with "EVALUATING". A channel
	 * with no thread throws NullPointerException, which is wrapped.
	 */
	@WebMethod
	public String getQueryChannelStatus(@WebParam(name="channel") int channel){
		addLogMessage("MWS", "CALL", "getQueryChannelStatus "+channel);
		if (ready){
		try{
		String res=mastro.getQueryThread(channel).getStatus();
		addLogMessage("MWS", "RESULT", res+"");
		return res;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	};
	throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns the channel thread's error message; a channel with no thread fails in the same way
	 * as getQueryChannelStatus.
	 */
	@WebMethod
	public String getQueryChannelErrorMessage(@WebParam(name="channel") int channel){
		addLogMessage("MWS", "CALL", "getQueryChannelErrorMessage "+channel);
		if (ready){
		try{
		String res=mastro.getQueryThread(channel).getErrorMessage();
		addLogMessage("MWS", "RESULT", res+"");
		return res;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	};	
	throw new RuntimeException("System is not ready!");
	}

	/**
	 * Asks mastro to reload the mappings from path and returns its boolean.
	 */
	@WebMethod
	public boolean reloadMappings(@WebParam(name="path") String path) {
		addLogMessage("MWS", "CALL", "reloadMappings from file "+path);
		if (ready){
		try {
			boolean res=mastro.reloadMappings(path);
			addLogMessage("MWS", "RESULT", res+"");			
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}}
		throw new RuntimeException("System is not ready!");

	}
	
	/**
	 * Asks mastro to reload GraphML references from path and returns its boolean.
	 */
	@WebMethod
	public boolean reloadGraphMLReferences(@WebParam(name = "path") String path) {
		addLogMessage("MWS", "CALL", "reloadGraphMLReferences from file " + path);
		if (ready) {
			try {
				boolean res = mastro.reloadGraphMLReferences(path);
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);	
				throw new RuntimeException(t);

			}
		}
		throw new RuntimeException("System is not ready!");
	}
	
	/**
	 * axiomType and format are passed through unchanged; the strings are sorted but not
	 * HTML-formatted here, unlike getOwlAxiomsByConcept.
	 */
	@WebMethod
	public String[] getMastroAxiomsByConcept(@WebParam(name = "conceptName") String conceptName, @WebParam(name = "axiomType") int axiomType, @WebParam(name = "format") boolean format) {
		addLogMessage("MWS", "CALL", "getMastroAxiomsByConcept " + conceptName + ", axiom type " +axiomType+", format "+format);
		if (ready) {
		try {
			List<String> res = mastro.getMastroAxiomsByConcept(conceptName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);	
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
			
		}
		
		}
	throw new RuntimeException("System is not ready!");
	}

	/**
	 * Role counterpart, with the same pass-through of axiomType and format.
	 */
	@WebMethod
	public String[] getMastroAxiomsByRole(@WebParam(name = "roleName") String roleName, @WebParam(name = "axiomType") int axiomType, @WebParam(name = "format") boolean format) {
		addLogMessage("MWS", "CALL", "getMastroAxiomsByRole " + roleName + ", axiom type " + axiomType+", format "+format);
		if (ready) {
		try {
			List<String> res = mastro.getMastroAxiomsByRole(roleName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);	
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
			
		}
	throw new RuntimeException("System is not ready!");
	}

	/**
	 * Attribute counterpart, with the same pass-through of axiomType and format.
	 */
	@WebMethod
	public String[] getMastroAxiomsByAttribute(@WebParam(name = "attributeName") String attributeName, @WebParam(name = "axiomType") int axiomType, @WebParam(name = "format") boolean format) {
		addLogMessage("MWS", "CALL", "getMastroAxiomsByAttribute " + attributeName + ", axiom type " + axiomType+", format "+format);
		if (ready) {
		try {
			List<String> res = mastro.getMastroAxiomsByAttribute(attributeName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);	
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
	throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorted result of mastro.getMastroDLLiteAxiomsByConcept, with the arguments unchanged.
	 */
	@WebMethod
	public String[] getMastroDLLiteAxiomsByConcept(@WebParam(name = "conceptName") String conceptName, @WebParam(name = "axiomType") int axiomType, @WebParam(name = "format") boolean format) {
		addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByConcept " + conceptName + ", axiom type " + axiomType+", format "+format);
		if (ready){
		try {
			List<String> res = mastro.getMastroDLLiteAxiomsByConcept(conceptName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);	
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
			
		}
	throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorted result of mastro.getMastroDLLiteAxiomsByRole.
	 */
	@WebMethod
	public String[] getMastroDLLiteAxiomsByRole(@WebParam(name = "roleName") String roleName, @WebParam(name = "axiomType") int axiomType, @WebParam(name = "format") boolean format) {
		addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByRole " + roleName + ", axiom type " +axiomType+", format "+format);
		if (ready) {
		try {
			List<String> res = mastro.getMastroDLLiteAxiomsByRole(roleName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);	
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorted result of mastro.getMastroDLLiteAxiomsByAttribute.
	 */
	@WebMethod
	public String[] getMastroDLLiteAxiomsByAttribute(@WebParam(name = "attributeName") String attributeName, @WebParam(name = "axiomType") int axiomType, @WebParam(name = "format") boolean format) {
		addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByAttribute " + attributeName + ", axiom type " +axiomType+", format "+format);
		if (ready) {
		try {
			List<String> res = mastro.getMastroDLLiteAxiomsByAttribute(attributeName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);	
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
			
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorted list of the roles that mastro marks as mandatory and relevant for the concept.
	 */
	@WebMethod
	public String[] getRelevantMandatoryRoles(@WebParam(name = "conceptName") String conceptName) {

		addLogMessage("MWS", "CALL", "getRelevantMandatoryRoles " + conceptName);
		if (ready) {
		try {
			List<String> res = mastro.getRelevantMandatoryRoles(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorted list of the mandatory attributes that mastro reports for the concept.
	 */
	@WebMethod
	public String[] getRelevantMandatoryAttributes(@WebParam(name = "conceptName") String conceptName) {

		addLogMessage("MWS", "CALL", "getRelevantMandatoryAttributes " + conceptName);
		if (ready) {
		try {
			List<String> res = mastro.getRelevantMandatoryAttributes(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorted list of the optional attributes that mastro reports for the concept.
	 */
	@WebMethod
	public String[] getRelevantOptionalAttributes(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS", "CALL", "getRelevantOptionalAttributes " + conceptName);
		if (ready) {
		try {
			List<String> res = mastro.getRelevantOptionalAttributes(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorted list of the optional roles that mastro reports for the concept.
	 */
	@WebMethod
	public String[] getRelevantOptionalRoles(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS", "CALL", "getRelevantOptionalRoles " + conceptName);
		if (ready) {
		try {
			List<String> res = mastro.getRelevantOptionalRoles(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorted GraphML links for the concept from mastro.
	 */
	@WebMethod
	public String[] getConceptGraphMLLinks(@WebParam(name = "concept") String concept) {
		addLogMessage("MWS", "CALL", "getConceptGraphMLLinks "+concept);
		if (ready) {
		try {
			List<String> res = mastro.getConceptGraphMLLinks(concept);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
			
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorted GraphML links for the attribute from mastro.
	 */
	@WebMethod
	public String[] getAttributeGraphMLLinks(@WebParam(name = "attribute") String attribute) {
		addLogMessage("MWS", "CALL", "getAttributeGraphMLLinks " + attribute);
		if (ready) {
		try {
			List<String> res = mastro.getAttributeGraphMLLinks(attribute);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}


	/**
	 * Sorted GraphML links for the role from mastro.
	 */
	@WebMethod
	public String[] getRoleGraphMLLinks(@WebParam(name = "role") String role) {
		addLogMessage("MWS", "CALL", "getRoleGraphMLLinks "+role);
		if (ready) {
		try {
			List<String> res = mastro.getRoleGraphMLLinks(role);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
		
		}
		throw new RuntimeException("System is not ready!");
	}


	/**
	 * Returns mastro.hasError; resetError clears that state.
	 */
	@WebMethod
	public boolean hasError() {
		addLogMessage("MWS", "CALL", "hasError()");
		if (ready) {
		try {
			boolean res = mastro.hasError();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Clears mastro's error state and returns 1 without writing a RESULT line.
	 */
	@WebMethod
	public int resetError() {
		addLogMessage("MWS", "CALL", "resetError()");
		if (ready) {
		try {
			mastro.resetError();
			return 1;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns mastro's int code for the name without writing a RESULT line.
	 */
	@WebMethod
	public int getPredicateType(@WebParam(name = "name") String name) {
		addLogMessage("MWS", "CALL", "getPredicateType "+name);
		if (ready) {
		try {
			return mastro.getPredicateType(name);
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * The CALL line carries the id, the description and the full query code.
	 */
	@WebMethod
	public boolean addQuery(@WebParam(name = "id") String id, @WebParam(name = "description") String description, @WebParam(name = "code") String code) {
		addLogMessage("MWS", "CALL", "addQuery " + id+" / "+description+" / "+code);
		if (ready) {
			try {
				boolean res = mastro.addQuery(id, description, code);
				addLogMessage("MWS", "RESULT", " add query " + id + ": " + res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);

			}
			
			}
		throw new RuntimeException("System is not ready!");
	}
	/**
	 * Returns the description that mastro keeps for the saved query id.
	 */
	@WebMethod
	public String getQueryDescription(@WebParam(name = "id") String id) {
		addLogMessage("MWS", "CALL", "getQueryDescription " + id);
		if (ready) {
		try {
			String res = mastro.getQueryDescription(id);
			addLogMessage("MWS", "RESULT", "getQueryDescription for " + id + ": " + res);
			return res;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
			
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns the code that mastro keeps for the saved query id.
	 */
	@WebMethod
	public String getQueryCode(@WebParam(name = "id") String id) {
		addLogMessage("MWS", "CALL", "getQueryCode " + id);
		if (ready) {
		try {
			String res = mastro.getQueryCode(id);
			addLogMessage("MWS", "RESULT", "getQueryCode : " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Looks up the query code by channel number rather than by id.
	 */
	@WebMethod
	public String getQueryCodeByChannel(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "getQueryCodeByChannel " + channel);
		if (ready) {
		try {
			String res = mastro.getQueryCodeByChannel(channel);
			addLogMessage("MWS", "RESULT", "getQueryCodeByChannel for channel " + channel + ": " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorted ids of the saved queries.
	 */
	@WebMethod
	public String[] getQueryIds() {
		addLogMessage("MWS", "CALL", "getQueryIds");
		if (ready) {
		try {
			List<String> ids = mastro.getQueryIds();
			Collections.sort(ids);
			addLogMessage("MWS", "RESULT", " Query ids: " + ids.toString());
			return ids.toArray(new String[ids.size()]);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Asks mastro to load queries from path and returns 1; failures are logged and thrown.
	 */
	@WebMethod
	public int loadQueries(@WebParam(name = "path") String path) {
		addLogMessage("MWS", "CALL", "loadQueries from "+path);
		if (ready) {
		try {

			mastro.loadQueries(path);
			return 1;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
			
		}
		throw new RuntimeException("System is not ready!");

	}

	/**
	 * Asks mastro to export the queries to path and returns 1.
	 */
	@WebMethod
	public int exportQueries(@WebParam(name = "path") String path) {
		addLogMessage("MWS", "CALL", "exportQueries to "+path);
		if (ready) {
			try {

				mastro.exportQueries(path);
				return 1;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
			}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Removes one saved query by id; the id is not logged.
	 */
	@WebMethod
	public int removeQuery(@WebParam(name = "id") String id) {
		addLogMessage("MWS", "CALL", "removeQuery");
		if (ready) {
		try {
			mastro.removeQuery(id);
			return 1;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Asks mastro to remove every saved query and returns 1.
	 */
	@WebMethod
	public int removeAllQueries() {
		addLogMessage("MWS", "CALL", "removeAllQueries");
		if (ready) {
		try {
			mastro.removeAllQueries();
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}

		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Maps a query id to its channel number as mastro reports it.
	 */
	@WebMethod
	public int getQueryChannelByID(@WebParam(name = "id") String id) {
		addLogMessage("MWS", "CALL", "getQueryChannelByID");
		if (ready) {
		try {
		  int res=mastro.getQueryChannelByID(id);
		  addLogMessage("MWS", "RESULT", " Query channel for id " + id + ": " + res);
		  return res;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns whether mastro holds a saved query under the id.
	 */
	@WebMethod
	public boolean isQueryIDSaved(@WebParam(name = "id") String id) {
		addLogMessage("MWS", "CALL", "isQueryIDSaved");
		if (ready) {
		try {
			boolean res = mastro.isQueryIDSaved(id);
			addLogMessage("MWS", "RESULT", " Query id " + id + " saved: " + res);
			return res;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	
		}
		throw new RuntimeException("System is not ready!");
	}

	
	/* *****************************************************
	 * SECTION: METHODS IMPLEMENTING WS OPERATIONS   *
	 *******************************************************/
	
	

	@WebMethod
	public boolean existsChannel(@WebParam(name = "id") String id) {
		// Checks by query id, not by channel number; existsEqlChannelByID is the EQL counterpart
		// and returns an int.
		addLogMessage("MWS", "CALL","existsChannel");
		if (ready) {		
            try {
                boolean res = mastro.existsChannel(id);
                addLogMessage("MWS", "RESULT", " Query channel for id " + id + " exists: " + res);
                return res;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	@WebMethod
	public String getConsistencyCheckAxiomById(@WebParam(name = "id") String id) {
		// Returns the consistency-check axiom kept under the id, as text.
		addLogMessage("MWS", "CALL","getConsistencyCheckAxiomById");
		if (ready) {		
            try {
                String res = mastro.getConsistencyCheckAxiomById(id);
                addLogMessage("MWS", "RESULT","CC axiom for "+ id + ": " + res);
                return res;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@WebMethod
	public String[] getConsistencyCheckAxiomsIdByType(@WebParam(name = "type") int type) {
		// type is an int passed to mastro unchanged; the returned ids are sorted as strings.
		addLogMessage("MWS", "CALL","getConsistencyCheckAxiomsIdByType");
		if (ready) {		
            try {
                List<String> res = mastro.getConsistencyCheckAxiomsIdByType(type);
    			Collections.sort(res);
    			String[] r = res.toArray(new String[res.size()]);
                addLogMessage("MWS", "RESULT",  " CC axioms IDs for type "+ type + ": " + res);
                return r;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	@WebMethod
	public String getLogLineById(@WebParam(name = "id") String id) {
		addLogMessage("MWS", "CALL","existsChannel");
		if (ready) {		
            try {
                // Returns the consistency-check log line kept under the id.
                String res = mastro.getLogLineById(id);
                addLogMessage("MWS", "RESULT", "CC Log line for id "+ id + ": " + res);
                return res;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@WebMethod
	public int getCurrentResultPage(@WebParam(name = "channel") int channel) {
		// Current page number for the channel, as mastro reports it.
		addLogMessage("MWS", "CALL",  "getCurrentResultPage for "+channel);
		if (ready) {		
            try {
                int res = mastro.getCurrentResultPage(channel);
                addLogMessage("MWS", "RESULT", " currente result page for channel "+channel+" : "+ res);
                return res;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@WebMethod
	public String getExportedFilePath(@WebParam(name = "channel") int channel) {
		// Per-channel export path; getOutputFilePath returns mastro's general export path instead.
		addLogMessage("MWS", "CALL",  "getExportedFilePath for "+channel);
		if (ready) {		
            try {
                String res = mastro.getExportedFilePath(channel);
                addLogMessage("MWS", "RESULT", " current exported file path for channel "+channel+" : "+ res);
                return res;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	@WebMethod
	public int getPageResultSize(@WebParam(name = "channel") int channel) {
		// Page size for the channel, as given when the channel was opened or as mastro changed it.
		addLogMessage("MWS", "CALL",  "getExportedFilePath for "+channel);
		if (ready) {		
            try {
                int res = mastro.getPageResultSize(channel);
                addLogMessage("MWS", "RESULT", " result page size for channel "+channel+" : "+ res);
                return res;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Sorted block ids from mastro.
	 */
	@WebMethod
	public String[] getBlockIds() {
		addLogMessage("MWS", "CALL",  "getBlockIds");
		if (ready) {		
            try {
                List<String> res = mastro.getBlockIds();
                Collections.sort(res);
                String[] r = res.toArray(new String[res.size()]);
                addLogMessage("MWS", "RESULT", " block ids retrieved: "+ res);
                return r;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * name is handed to mastro as the filter; the matching ids are sorted.
	 */
	@WebMethod
	public String[] getBlockIdsByFilter(@WebParam(name = "name") String name){
		addLogMessage("MWS", "CALL",  "getBlockIdsByFilter "+name);
		if (ready) {		
            try {
                List<String> res = mastro.getBlockIdsByFilter(name);
                Collections.sort(res);
                String[] r = res.toArray(new String[res.size()]);
                addLogMessage("MWS", "RESULT", " block ids retrieved by filter "+name+": "+ res);
                return r;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns mastro's predicate text for the block id.
	 */
	@WebMethod
	public String getBlockEnnaryPredicate(@WebParam(name = "id") String id){
		addLogMessage("MWS","CALL", "getBlockEnnaryPredicate "+id);
		if (ready) {		
            try {
                String res = mastro.getBlockEnnaryPredicate(id);
                addLogMessage("MWS","RESULT", " ennary predicate for block "+ id+": "+res);
                return res;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns the CQ text for the block id.
	 */
	@WebMethod
	public String getBlockCQ(@WebParam(name = "id") String id){
		addLogMessage("MWS","CALL", "getBlockCQ "+id);
		if (ready) {		
            try {
                String res = mastro.getBlockCQ(id);
                addLogMessage("MWS","RESULT", " CQ for block "+id+": "+res);
                return res;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Sorted mapping ids that mastro lists for the head.
	 */
	@WebMethod
	public String[] getBlockedMappingIDsByHead(@WebParam(name = "head") String head){
		addLogMessage("MWS","CALL", "getBlockedMappingIDsByHead "+head);
		if (ready) {		
            try {
                List<String> res = mastro.getBlockedMappingIDsByHead(head);
                Collections.sort(res);
                String[] r = res.toArray(new String[res.size()]);
                addLogMessage("MWS","RESULT", " blocked mapping ids by head "+head+": "+res);
                return r;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Mapping head text for the block mapping id.
	 */
	@WebMethod
	public String getBlockMappingHead(@WebParam(name = "id") String id){
		addLogMessage("MWS","CALL", "getBlockMappingHead "+id);
		if (ready) {		
            try {
                String res = mastro.getBlockMappingHead(id);
                addLogMessage("MWS","RESULT", " get blocked mapping head for id "+id+": "+res);
                return res;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns whether mastro has any block definitions.
	 */
	@WebMethod
	public boolean containsBlockDefinitions(){
		addLogMessage("MWS","CALL", "containsBlockDefinitions ");
		if (ready) {		
            try {
                boolean res = mastro.containsBlockDefinitions();
                addLogMessage("MWS","RESULT", " contains block definition: "+res);
                return res;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Mapping body text for the block mapping id.
	 */
	@WebMethod
	public String getBlockMappingBody(@WebParam(name = "id") String id){
		addLogMessage("MWS","CALL", "getBlockMappingBody "+id);
		if (ready) {		
            try {
                String res = mastro.getBlockMappingBody(id);
                addLogMessage("MWS","RESULT", " get blocked mapping body for id "+id+": "+res);
                return res;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Sorted list from mastro.getClassifiedConcepts.
	 */
	@WebMethod
	public String[] getClassifiedConcepts(){
		addLogMessage("MWS","CALL", "getClassifiedConcepts ");
		if (ready) {		
            try {
                List<String> res = mastro.getClassifiedConcepts();
                Collections.sort(res);
                String[] r = res.toArray(new String[res.size()]);
                addLogMessage("MWS","RESULT", " classified concepts: "+res);
                return r;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Sorted list from mastro.getClassifiedAttributes.
	 */
	@WebMethod
	public String[] getClassifiedAttributes(){
		addLogMessage("MWS","CALL", "getClassifiedAttributes ");
		if (ready) {		
            try {
                List<String> res = mastro.getClassifiedAttributes();
                Collections.sort(res);
                String[] r = res.toArray(new String[res.size()]);
                addLogMessage("MWS","RESULT", " classified attributes: "+res);
                return r;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Sorted list from mastro.getClassifiedRoles.
	 */
	@WebMethod
	public String[] getClassifiedRoles(){
		addLogMessage("MWS","CALL", "getClassifiedRoles ");
		if (ready) {		
            try {
                List<String> res = mastro.getClassifiedRoles();
                Collections.sort(res);
                String[] r = res.toArray(new String[res.size()]);
                addLogMessage("MWS","RESULT", " classified roles: "+res);
                return r;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Sorted children of father from the classified concepts.
	 */
	@WebMethod
	public String[] getClassifiedChildConcepts(@WebParam(name = "father") String father){
		addLogMessage("MWS","CALL", "getClassifiedChildConcepts ");
		if (ready) {		
            try {
                List<String> res = mastro.getClassifiedChildConcepts(father);
                Collections.sort(res);
                String[] r = res.toArray(new String[res.size()]);
                addLogMessage("MWS","RESULT", " classified child concepts of "+father+": "+res);
                return r;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Sorted children of father from the classified attributes.
	 */
	@WebMethod
	public String[] getClassifiedChildAttributes(@WebParam(name = "father") String father){
		addLogMessage("MWS","CALL", "getClassifiedChildAttributes ");
		if (ready) {		
            try {
                List<String> res = mastro.getClassifiedChildAttributes(father);
                Collections.sort(res);
                String[] r = res.toArray(new String[res.size()]);
                addLogMessage("MWS","RESULT", " classified child attributes of "+father+": "+res);
                return r;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Sorted children of father from the classified roles.
	 */
	@WebMethod
	public String[] getClassifiedChildRoles(@WebParam(name = "father") String father){
		addLogMessage("MWS","CALL", "getClassifiedChildRoles ");
		if (ready) {		
            try {
                List<String> res = mastro.getClassifiedChildRoles(father);
                Collections.sort(res);
                String[] r = res.toArray(new String[res.size()]);
                addLogMessage("MWS","RESULT", " classified child roles of "+father+": "+res);
                return r;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Collects the keys of mastro's Properties, turns each into text and sorts them. keySet holds
	 * only keys stored directly in that object, not those of any default Properties. No CALL line
	 * is written.
	 */
	@WebMethod
	public String[] getPropertyNames() {
		if (ready) {		
            try {
            	// A null Properties throws NullPointerException here, which is wrapped below;
            	// getPropertyValue answers that case with text instead.
            	Properties prop = mastro.getProperties();
            	Set<Object> names = prop.keySet();
            	List<String> sortedNames = new LinkedList<String>();
            	for (Object p : names) {
            		sortedNames.add(p.toString());
            	}
            	Collections.sort(sortedNames);
                addLogMessage("MWS", "RESULT", " value for property: "+ sortedNames.toString());
                return sortedNames.toArray(new String[sortedNames.size()]);
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Answers "NOT FOUND" for a missing, empty or blank value and "PROPERTIES WERE NULL" when
	 * mastro has no Properties. Otherwise it returns the raw value untrimmed, so "  x " comes back
	 * as "  x ". getProperty also consults defaults, unlike the key list in getPropertyNames.
	 */
	@WebMethod
	public String getPropertyValue(@WebParam(name = "name") String name) {
		if (ready) {		
            try {
                Properties prop = mastro.getProperties();
				String res = "NOT FOUND";
				if (prop != null) {
					String value = prop.getProperty(name);
					if (value != null && !value.trim().equals("")) {
						res = value;
					}
	                addLogMessage("MWS", "RESULT", " value for property  "+ name +": " + res);
					return res;
				}
				else {
	                addLogMessage("MWS", "RESULT", " property not found: "+ name);
					return "PROPERTIES WERE NULL";
				}
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Each row is read as variable and position for the log. A row with fewer than two cells
	 * throws ArrayIndexOutOfBoundsException while logging, and a null result throws at length;
	 * both are wrapped.
	 */
	@WebMethod
	public String[][] getSparqlQueryTargetList(@WebParam(name = "query") String query) {
		addLogMessage("MWS","CALL", "getSparqlQueryTargetList");
		if (ready) {		
            try {
                String[][] res = mastro.getSparqlQueryTargetList(query);
                for (int cont = 0; cont < res.length; cont++) {
                	addLogMessage("MWS","RESULT", "var: "+res[cont][0]+" pos: "+res[cont][1]);
                }
                return res;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Passes the connection settings, the password included, to mastro and turns its boolean into
	 * 1 or 0. The CALL line carries none of the argument values.
	 */
	@WebMethod
	public int controlDBConnection(@WebParam(name = "driver") String driver, @WebParam(name = "url") String url,
			@WebParam(name = "username")String username, @WebParam(name = "password") String password) {
		addLogMessage("MWS","CALL", "controlDBConnection");
		if (ready) {		
            try {
                boolean value = mastro.controlDBConnection(driver, url, username, password);
                addLogMessage("MWS","RESULT", ""+value);
				if (!value)
					return 0;
				else 
					return 1;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	
	@WebMethod
	public int controlSparqlTableExistence(String tablename, String driver, String url, String username, String password) {
		addLogMessage("MWS","CALL", "controlSparqlTableExistence");
		if (ready) {
			// No existence check is performed: always reports 0
			return 0;
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}



	
	/**
	 * Ignores xml and returns the same fixed 2-by-2 table on every call, with no logging or ready
	 * check.
	 */
	@WebMethod
	public String[][] executeEQLQuery(@WebParam(name = "xml") String xml) {
		String[][] out = new String[2][2];
		out[0][0] = "x";
		out[0][1] = "z";
		out[1][0] = "f(100,200)";
		out[1][1] = "f(200,300)";
		return out;
		
	}

	/**
	 * Returns mastro.getExportFilePath; the per-channel path comes from getExportedFilePath.
	 */
	@WebMethod
	public String getOutputFilePath() {
		addLogMessage("MWS","CALL", "getOutputFilePath");
		if (ready) {		
            try {
                String value = mastro.getExportFilePath();
                addLogMessage("MWS","RESULT", ""+value);
				return value;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns the schema name of the source database as mastro reports it.
	 */
	@WebMethod
	public String getSchemaName() {
		addLogMessage("MWS","CALL", "getSchemaName");
		if (ready) {		
            try {
                String value = mastro.getSourceDatabaseSchema();
                addLogMessage("MWS","RESULT", ""+value);
				return value;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Only the array length is logged; a null array throws at length and is wrapped.
	 */
	@WebMethod
	public String[] getDataSourceSpecificationByName(@WebParam(name = "dataSourceName") String dataSourceName) {
		addLogMessage("MWS","CALL", "getDataSourceNamesList");
		if (ready) {		
            try {
                String[] value = mastro.getSourceSpecificationByName(dataSourceName);
                addLogMessage("MWS","RESULT", ""+value.length);
				return value;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns mastro's table of source specifications; only its row count is logged.
	 */
	@WebMethod
	public String[][] getDataSourceSpecificationsList() {
		addLogMessage("MWS","CALL", "getDataSourceNamesList");
		if (ready) {		
            try {
                String[][] value = mastro.getSourceSpecificationsList();
                addLogMessage("MWS","RESULT", ""+value.length);
				return value;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns the name of the current data source from mastro.
	 */
	@WebMethod
	public String getDataSourceName() {
		addLogMessage("MWS","CALL", "getDataSource");
		if (ready) {		
            try {
                String value = mastro.getSourceName();
                addLogMessage("MWS","RESULT", ""+value);
				return value;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Asks mastro to switch to the named source and returns its boolean; ready is not changed
	 * here.
	 */
	@WebMethod
	public boolean setDataSource(@WebParam(name = "sourceName") String sourceName) {
		addLogMessage("MWS","CALL", "setDataSource "+sourceName);
		if (ready) {
			try {
				boolean value = mastro.setDataSource(sourceName);
				
				addLogMessage("MWS","RESULT", ""+value);
				return value;
				
			} catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * A channel with no thread counts as closed, so an unknown channel number answers true instead
	 * of throwing.
	 */
	@WebMethod
	public boolean isQueryChannelClosed(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS","CALL", "isQueryChannelClosed "+channel);
		if (ready) {		
            try {
                OBDAQueryThread t = mastro.getQueryThread(channel);
                boolean value = true;
                if (t != null)
                	value = t.isClosed();
                addLogMessage("MWS","RESULT", ""+value);
				return value;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	

	/**
	 * Returns mastro's ids as one string, unlike getMappingIds, which builds a sorted array of
	 * mapping names.
	 */
	@WebMethod
	public String getMappingsIds() {
		addLogMessage("MWS","CALL", "getMappingsIds");
		if (ready) {		
            try {
                String r = mastro.getMappingsIds();
                addLogMessage("MWS","RESULT", r);
                return r;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Returns mastro's predicate tree as one string and logs it in full.
	 */
	@WebMethod
	public String getMappingsPredicateTree() {
		addLogMessage("MWS","CALL", "getMappingsPredicateTree");
		if (ready) {		
            try {
                String r = mastro.getMappingsPredicateTree();
                addLogMessage("MWS","RESULT", r);
                return r;
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Returns the text that mastro gives for the mapping id.
	 */
	@WebMethod
	public String getMapping(@WebParam(name = "id") String id) {

		addLogMessage("MWS", "CALL", "getMapping " + id);
		if (ready)
			try {
				String r = mastro.getMapping(id);
				addLogMessage("MWS", "RESULT", r);
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns the SQL view ids as one string from mastro.
	 */
	@WebMethod
	public String getSQLViewsIds() {

		addLogMessage("MWS", "CALL", "getSQLViewsIds");
		if (ready)
			try {
				String r = mastro.getSQLViewsIds();
				addLogMessage("MWS", "RESULT", r);
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns the SQL view text for the id.
	 */
	@WebMethod
	public String getSQLView(@WebParam(name = "id") String id) {

		addLogMessage("MWS", "CALL", "getSQLView " + id);
		if (ready)
			try {
				String r = mastro.getSQLView(id);
				addLogMessage("MWS", "RESULT", r);
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * The mtq_ operations address queries by query_id rather than by channel number. They return
	 * mastro's answers unchanged, with no sorting and no RESULT line, and add only the CALL line,
	 * the ready check and error wrapping.
	 */
	@WebMethod
	public int mtq_isQueryResultsDirectlyExported(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_isQueryResultsDirectlyExported " + query_id);
		if (ready)
			try {
				return mastro.mtq_isQueryResultsDirectlyExported(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_openQueryChannel(
			String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown,
			int rrp, int results_displayed, String user) {

		addLogMessage("MWS", "CALL", "mtq_openQueryChannel " + query_id);
		if (ready)
			try {
				return mastro.mtq_openQueryChannel(
						query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, mapp_rew_shown,
						rrp, results_displayed, user);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns mastro's int answer for the query id as it is.
	 */
	@WebMethod
	public int mtq_isBooleanQuery(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_isBooleanQuery " + query_id);
		if (ready)
			try {
				return mastro.mtq_isBooleanQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Row count for the query id as mastro reports it.
	 */
	@WebMethod
	public int mtq_getAvailableRowsCount(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getAvailableRowsCount " + query_id);
		if (ready)
			try {
				return mastro.mtq_getAvailableRowsCount(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns the optimizer state string for the query id.
	 */
	@WebMethod
	public String mtq_getQueryOptimizerState(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryOptimizerState " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryOptimizerState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns mastro's List as it is, without sorting or copying.
	 */
	@WebMethod
	public List<String> mtq_getOntologyRewriting(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getOntologyRewriting " + query_id);
		if (ready)
			try {
				return mastro.mtq_getOntologyRewriting(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns the first unfolding state string for the query id.
	 */
	@WebMethod
	public String mtq_getQueryFirstUnfoldingState(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryFirstUnfoldingState " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryFirstUnfoldingState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Boolean result encoded as an int by mastro, passed through unchanged.
	 */
	@WebMethod
	public int mtq_getBooleanResult(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getBooleanResult " + query_id);
		if (ready)
			try {
				return mastro.mtq_getBooleanResult(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Evaluation state string for the query id.
	 */
	@WebMethod
	public String mtq_getQueryEvaluationState(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryEvaluationState " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryEvaluationState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Number of query ids as mastro counts them.
	 */
	@WebMethod
	public int mtq_getQueryIdsCount() {

		addLogMessage("MWS", "CALL", "mtq_getQueryIdsCount ");
		if (ready)
			try {
				return mastro.mtq_getQueryIdsCount();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Results-per-page size for the query id.
	 */
	@WebMethod
	public int mtq_getResultsPerPageSize(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getResultsPerPageSize " + query_id);
		if (ready)
			try {
				return mastro.mtq_getResultsPerPageSize(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns mastro's string answer about the export file for the query id.
	 */
	@WebMethod
	public String mtq_isExportFileAvailable(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_isExportFileAvailable " + query_id);
		if (ready)
			try {
				return mastro.mtq_isExportFileAvailable(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Like mtq_openQueryChannel with an extra exportFilePath; both the id and the full query code
	 * go into the CALL line.
	 */
	@WebMethod
	public int mtq_openExportQueryChannel(
			String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown,
			int rrp, int results_displayed, String exportFilePath, String user) {

		addLogMessage("MWS", "CALL", "mtq_openExportQueryChannel " + query_id + ", " + query_code);
		if (ready)
			try {
				return mastro.mtq_openExportQueryChannel(
						query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, mapp_rew_shown,
						rrp, results_displayed, exportFilePath, user);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Description kept for the query id.
	 */
	@WebMethod
	public String mtq_getQueryDescription(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryDescription " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryDescription(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Int flag from mastro for the query id, not converted to boolean.
	 */
	@WebMethod
	public int mtq_isMappingRewritingShown(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_isMappingRewritingShown " + query_id);
		if (ready)
			try {
				return mastro.mtq_isMappingRewritingShown(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns mastro's list of query infos as it is.
	 */
	@WebMethod
	public List<String> mtq_getQueryInfos() {

		addLogMessage("MWS", "CALL", "mtq_getQueryInfos ");
		if (ready)
			try {
				return mastro.mtq_getQueryInfos();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Int flag from mastro for the query id, passed through unchanged.
	 */
	@WebMethod
	public int mtq_isOntologyRewritingShown(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_isOntologyRewritingShown " + query_id);
		if (ready)
			try {
				return mastro.mtq_isOntologyRewritingShown(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Second unfolding state string for the query id.
	 */
	@WebMethod
	public String mtq_getQuerySecondUnfoldingState(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQuerySecondUnfoldingState " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQuerySecondUnfoldingState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Int flag from mastro, returned as it is.
	 */
	@WebMethod
	public int mtq_isOntologyRewritingDisabled(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_isOntologyRewritingDisabled " + query_id);
		if (ready)
			try {
				return mastro.mtq_isOntologyRewritingDisabled(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns mastro's list for the query id without sorting.
	 */
	@WebMethod
	public List<String> mtq_getMappingRewriting(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getMappingRewriting " + query_id);
		if (ready)
			try {
				return mastro.mtq_getMappingRewriting(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Overall state string for the query id.
	 */
	@WebMethod
	public String mtq_getQueryState(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryState " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Expansion state string for the query id.
	 */
	@WebMethod
	public String mtq_getQueryExpansionState(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryExpansionState " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryExpansionState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Export file path that mastro keeps for the query id.
	 */
	@WebMethod
	public String mtq_getExportFilePath(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getExportFilePath " + query_id);
		if (ready)
			try {
				return mastro.mtq_getExportFilePath(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Current results page for the query id.
	 */
	@WebMethod
	public int mtq_getCurrentResultsPage(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getCurrentResultsPage " + query_id);
		if (ready)
			try {
				return mastro.mtq_getCurrentResultsPage(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Forwards the stop request for the query id and returns mastro's int.
	 */
	@WebMethod
	public int mtq_stopQuery(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_stopQuery " + query_id);
		if (ready)
			try {
				return mastro.mtq_stopQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns mastro's list of ids as it is, unlike getQueryIds, which sorts them.
	 */
	@WebMethod
	public List<String> mtq_getQueryIds() {

		addLogMessage("MWS", "CALL", "mtq_getQueryIds ");
		if (ready)
			try {
				return mastro.mtq_getQueryIds();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Head variables for the query id, unsorted.
	 */
	@WebMethod
	public List<String> mtq_getQueryHead(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryHead " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryHead(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * page_number is forwarded unchanged; the rows come back as mastro's list of strings.
	 */
	@WebMethod
	public List<String> mtq_getRows(@WebParam(name = "query_id") String query_id, @WebParam(name = "page_number") int page_number) {

		addLogMessage("MWS", "CALL", "mtq_getRows " + query_id);
		if (ready)
			try {
				return mastro.mtq_getRows(query_id, page_number);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same arguments as mtq_saveQuery apart from user, forwarded in order.
	 */
	@WebMethod
	public int mtq_updateQuery(
			String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown,
			int rrp, int results_displayed) {

		addLogMessage("MWS", "CALL", "mtq_updateQuery " + query_id + ", " + query_code);
		if (ready)
			try {
				return mastro.mtq_updateQuery(
						query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, mapp_rew_shown,
						rrp, results_displayed);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Forwards all nine values to mastro.mtq_saveQuery and returns its int; the code goes into the
	 * CALL line.
	 */
	@WebMethod
	public int mtq_saveQuery(
			String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown,
			int rrp, int results_displayed, String user) {

		addLogMessage("MWS", "CALL", "mtq_saveQuery " + query_id + ", " + query_code);
		if (ready)
			try {
				return mastro.mtq_saveQuery(
						query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, mapp_rew_shown,
						rrp, results_displayed, user);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Starts the query by id and returns mastro's int.
	 */
	@WebMethod
	public int mtq_startQuery(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_startQuery " + query_id);
		if (ready)
			try {
				return mastro.mtq_startQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Code kept for the query id.
	 */
	@WebMethod
	public String mtq_getQueryCode(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryCode " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryCode(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Info string for the query id.
	 */
	@WebMethod
	public String mtq_getQueryInfo(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryInfo " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryInfo(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Takes raw query code rather than a query_id and passes it to mastro.mtq_parseQuery; the code
	 * is logged in full.
	 */
	@WebMethod
	public int mtq_parse(@WebParam(name = "code") String code) {

		addLogMessage("MWS", "CALL", "mtq_parse " + code);
		if (ready)
			try {
				return mastro.mtq_parseQuery(code);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Int answer from mastro, returned unchanged.
	 */
	@WebMethod
	public int mtq_hasErrors(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_hasErrors " + query_id);
		if (ready)
			try {
				return mastro.mtq_hasErrors(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Int answer from mastro about the stop request, returned unchanged.
	 */
	@WebMethod
	public int mtq_stopRequested(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_stopRequested " + query_id);
		if (ready)
			try {
				return mastro.mtq_stopRequested(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Deletes the query by id and returns mastro's int.
	 */
	@WebMethod
	public int mtq_deleteQuery(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_deleteQuery " + query_id);
		if (ready)
			try {
				return mastro.mtq_deleteQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

    @WebMethod
    public List<String> getFilteredLogLines(
            @WebParam(name = "start") int start, @WebParam(name = "size") int size, @WebParam(name = "filter") String filter)
    {
        // Unlike getLogLines, this checks ready and throws on failure instead of returning a
        // placeholder line; start, size and filter are forwarded unchanged.
        addLogMessage("MWS", "CALL", "getFilteredLogLines start " + start + ", size " + size + ", FILTER: " + filter);
        if (ready)
            try { return mastro.getFilteredLogLines(start, size, filter); }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        else
            throw new RuntimeException("System is not ready!");
    }

    @WebMethod
    public int getFilteredLogSize(@WebParam(name = "filter") String filter)
    {
        // Unlike getLogSize, a failure here is thrown to the client instead of being reported as
        // 0.
        addLogMessage("MWS", "CALL", "getFilteredLogSize FILTER: " + filter);
        if (ready)
            try { return mastro.getFilteredLogSize(filter); }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        else
            throw new RuntimeException("System is not ready!");
    }
}
