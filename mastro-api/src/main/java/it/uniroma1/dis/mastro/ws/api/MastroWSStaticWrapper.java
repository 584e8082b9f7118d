/*
 * Wraps one shared IMastroOntologyAPI instance, held in the static field mastro, behind static
 * methods that return plain strings, arrays, ints and booleans. init, loadProject or
 * loadProjectFromFile obtain the instance from OBDAReasonerFactory and set the ready flag from its
 * isReady(); reset clears the flag, and most query methods refuse to run until it is true. Each
 * guarded method follows one pattern: log a CALL line, delegate to mastro, sort any list result,
 * log a RESULT line and return, while any Throwable is logged through addErrorMessage and rethrown
 * wrapped in a RuntimeException. Log lines go both to a bounded in-memory list and to mastro's own
 * log. Query channels are int handles issued by mastro; later calls look up the channel's query
 * thread to parse, start, page, inspect and stop it.
 */
package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.impl.EQLQueryThread;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasonerFactory;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Holds only static state, so every caller in the JVM shares one reasoner, one ready flag and one
 * local log.
 */
public class MastroWSStaticWrapper {

	/**
	 * Public and mutable: the init variants replace it, and every delegating method reads it at
	 * call time, so a reload swaps the reasoner for all later calls at once.
	 */
	public static IMastroOntologyAPI mastro;

	static {
		// Runs once, when the class is first initialized, before any of its methods can execute.
		System.out.println("[MWS] Running with external specification");
	}

	public static IMastroOntologyAPI getMastroInstance() {

		// Returns the current shared instance, which stays null until an init variant succeeds.
		return mastro;
	}

	/**
	 * Gate for the guarded methods: set from mastro.isReady() by init, combined with the load
	 * result in loadProject and loadProjectFromFile, and cleared by reset.
	 */
	static boolean ready = false;

	/**
	 * Collections.synchronizedList makes single add and remove calls atomic; the check-then-trim
	 * in addLogMessage still needs its own synchronized block on this same list.
	 */
	static List<String> logLines = Collections.synchronizedList(new LinkedList<String>());

	/**
	 * Past this many lines the oldest one is dropped before a new one is added.
	 */
	static int logLimit = 10000;

	public static List<String> getLog() {
		// Hands out the live list, not a copy; a caller that iterates it must synchronize on the
		// list itself, as Collections.synchronizedList requires, or risk a
		// ConcurrentModificationException while addLogMessage trims or appends.
		return logLines;
	}

	/**
	 * Stores the message in the local log, which keeps at most logLimit + 1 lines, and forwards it
	 * to the Mastro instance, if any.
	 */
	static int addLogMessage(final String who, final String type, final String txt) {
		// Only the timestamp and text reach the local line, e.g. "MWS[...]getRolesCount" with no
		// separator; who and type are used solely when forwarding to mastro.
		String message = new StringBuilder("MWS").append(ts()).append(txt).toString();
		// Locking on the list turns the size check, removal of the oldest entry and the append
		// into one step, so two threads cannot both trim or interleave between check and add;
		// removing index 0 of a LinkedList is constant time.
		synchronized (logLines) {
			if (logLines.size() > logLimit)
				logLines.remove(0);
			logLines.add(message);
		}

		// Forwarding is skipped before any init; a failure inside mastro's logger is printed and
		// swallowed, so logging never aborts the call being logged.
		if (mastro != null)
			try {
				mastro.addLogMessage(who, type, txt);
			} catch (Throwable t) {
				t.printStackTrace();
			}

		// Always 1; the int return carries no status.
		return 1;
	}

	static int addErrorMessage(Throwable t) {
		// Uses only getMessage(), which may be null and is then appended as "null", so neither the
		// exception type nor its stack reaches the log.
		addLogMessage("MWS", "ERROR", t.getMessage());
		return 1;
	}

	/**
	 * Current time formatted as [YYYY-MM-DD hh:mm:ss].
	 */
	private static String ts() {

		// One Calendar instance supplies all six fields, so they describe the same instant in the
		// default time zone.
		Calendar c = Calendar.getInstance();

		String YYYY = new StringBuilder().append(c.get(Calendar.YEAR)).toString();
		// Calendar.MONTH is zero-based, hence the +1; values up to 9 get a leading zero, so a raw
		// MONTH of 2 becomes "03".
		String MM = (c.get(Calendar.MONTH) + 1) <= 9 ? new StringBuilder().append("0").append((c.get(Calendar.MONTH) + 1))
				.toString() : new StringBuilder().append(c.get(Calendar.MONTH) + 1).toString();
		String DD = c.get(Calendar.DAY_OF_MONTH) <= 9 ? new StringBuilder().append("0")
				.append(c.get(Calendar.DAY_OF_MONTH)).toString() : new StringBuilder().append(
				c.get(Calendar.DAY_OF_MONTH)).toString();

		// HOUR_OF_DAY is the 24-hour field, so 21 stays "21" and 7 becomes "07"; minutes and
		// seconds are padded the same way.
		String hh = c.get(Calendar.HOUR_OF_DAY) <= 9 ? new StringBuilder().append("0")
				.append(c.get(Calendar.HOUR_OF_DAY)).toString() : new StringBuilder().append(
				c.get(Calendar.HOUR_OF_DAY)).toString();
		String mm = c.get(Calendar.MINUTE) <= 9 ? new StringBuilder().append("0").append(c.get(Calendar.MINUTE))
				.toString() : new StringBuilder().append(c.get(Calendar.MINUTE)).toString();
		String ss = c.get(Calendar.SECOND) <= 9 ? new StringBuilder().append("0").append(c.get(Calendar.SECOND))
				.toString() : new StringBuilder().append(c.get(Calendar.SECOND)).toString();

		// The year is appended unpadded; the other five fields are always two digits.
		return new StringBuilder().append("[").append(YYYY).append("-").append(MM).append("-").append(DD).append(" ")
				.append(hh).append(":").append(mm).append(":").append(ss).append("]").toString();
	}

	public static int reloadProperties() {
		try {
			// A null instance counts as success: 1 is returned without reloading anything, and
			// only a thrown error gives 0 after printing its trace.
			if (mastro != null)
				mastro.reloadProperties();
			return 1;
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static int setEnabledLogType(String enabled) {
		try {
			// Same contract as reloadProperties: 1 when there is no instance or the call succeeds,
			// 0 only when something is thrown.
			if (mastro != null)
				mastro.setEnabledLogType(enabled);
			return 1;
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
	}

	static int addLogMessage(int val) {
		// Writes the number as RESULT text, so 42 is logged as "42".
		addLogMessage("MWS", "RESULT", String.valueOf(val));
		return 1;
	}

	static int addLogMessage() {
		// Writes a RESULT line whose text is a single newline.
		addLogMessage("MWS", "RESULT", "\n");
		return 1;
	}

	/**
	 * Mastro WS call to MastroAPI init() with no parameters.
	 */
	public static boolean init() {

		try {
			// The instance is replaced before anything else; if the factory throws, mastro keeps
			// its previous value, ready is left unchanged and false is returned.
			mastro = (IMastroOntologyAPI) OBDAReasonerFactory.getReasoner();
			addLogMessage("MWS", "INIT", "Mastro correctely initialized");
			// ready mirrors the reasoner's own state at this moment and is not refreshed later,
			// except by another init, a load or reset.
			ready = mastro.isReady();
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Mastro WS call to MastroAPI init() with properties path argument.
	 */
	public static boolean init(String obdaPath) {

		try {
			// Same steps as the no-argument init, with the properties path handed to the factory;
			// loadProject and loadProjectFromFile both end up here.
			mastro = (IMastroOntologyAPI) OBDAReasonerFactory.getReasoner(obdaPath);
			addLogMessage("MWS", "INIT(prop)", new StringBuilder().append("Mastro correctely initialized with props in ")
					.append(obdaPath).toString());
			ready = mastro.isReady();
			return true;

		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public static int testException() {
		// Throws unconditionally and writes no log line, so the caller sees an unchecked exception
		// with no ERROR entry.
		throw new RuntimeException("Test exeption");
	}

	public static String getNullValue() {
		// Independent of mastro and ready; always returns null.
		return null;
	}

	public static String[] getArray(String trail) {

		// A non-blank trail gets an underscore appended and a blank one is kept as is, so "a"
		// yields "a_0" to "a_9" and "" yields "0" to "9"; a null trail makes trim() throw
		// NullPointerException.
		if (!trail.trim().equals(""))
			trail = new StringBuilder().append(trail).append("_").toString();

		String[] array = new String[10];

		for (int i = 0; i < array.length; i++)
			array[i] = new StringBuilder().append(trail).append(i).toString();

		return array;
	}

	public static String getString(String trail) {
		// A null trail gives "null_response", since StringBuilder.append(null) writes "null".
		return new StringBuilder().append(trail).append("_response").toString();
	}

	public static String[][] getTable(String trail) {

		if (!trail.trim().equals(""))
			trail = new StringBuilder().append(trail).append("_").toString();

		// Always 10 rows by 5 columns; with trail "t", cell [3][4] is "t_value_3_4". Like
		// getArray, none of these sample methods touches mastro.
		String[][] table = new String[10][5];

		for (int i = 0; i < table.length; i++)
			for (int j = 0; j < table[0].length; j++)
				table[i][j] = new StringBuilder().append(trail).append("value_").append(i).append("_").append(j)
						.toString();
		return table;
	}

	public static boolean isSystemReady() {
		// Reads the flag without writing a log line, unlike isReady.
		return ready;
	}

	public static boolean isSystemRunning() {
		// Always true once the class is loaded; neither mastro nor ready is consulted.
		return true;
	}

	public static int getConceptsCount() {

		// The CALL line is written even when the system is not ready, so refused calls still
		// appear in the log.
		addLogMessage("MWS", "CALL", "getConceptsCount");

		// The guarded pattern used throughout: the not-ready exception is thrown outside the try
		// and so never reaches addErrorMessage, while any Throwable from inside, including
		// NumberFormatException from parsing, is logged by message and rethrown wrapped.
		if (ready)
			try {
				// mastro reports counts as strings; parseInt turns "12" into 12 and throws on a
				// blank or non-numeric string. The count is fetched twice, once for the log line
				// and once for the return value.
				addLogMessage("MWS", "RESULT",
						new StringBuilder().append(Integer.parseInt(mastro.getConceptCount())).toString());
				return Integer.parseInt(mastro.getConceptCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getRolesCount() {

		addLogMessage("MWS", "CALL", "getRolesCount");

		if (ready)
			try {
				// Role count, parsed as in getConceptsCount; getRoleCount is called twice, for the
				// log and for the return.
				addLogMessage("MWS", "RESULT",
						new StringBuilder().append(Integer.parseInt(mastro.getRoleCount())).toString());
				return Integer.parseInt(mastro.getRoleCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getConceptAttributesCount() {

		addLogMessage("MWS", "CALL", "getConceptAttributesCount");

		if (ready)
			try {
				// Attribute count from getConceptAttributeCount, parsed and double-fetched like
				// the other counts.
				addLogMessage("MWS", "RESULT",
						new StringBuilder()
								.append(Integer.parseInt(mastro.getConceptAttributeCount())).toString());
				return Integer.parseInt(mastro.getConceptAttributeCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getConceptInclusionAssertionsCount() {

		addLogMessage("MWS", "CALL", "getConceptInclusionAssertionsCount");

		if (ready)
			try {
				// Concept inclusion assertion count; a non-numeric string from mastro ends in a
				// wrapped NumberFormatException.
				addLogMessage(
						"MWS",
						"RESULT",
						new StringBuilder().append(
								Integer.parseInt(mastro.getConceptInclusionAssertionCount())).toString());
				return Integer.parseInt(mastro.getConceptInclusionAssertionCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getRoleInclusionAssertionsCount() {

		addLogMessage("MWS", "CALL", "getRoleInclusionAssertionsCount");

		if (ready)
			try {
				// Role inclusion assertion count, read twice and parsed each time.
				addLogMessage("MWS", "RESULT",
						new StringBuilder()
								.append(Integer.parseInt(mastro.getRoleInclusionAssertionCount())).toString());
				return Integer.parseInt(mastro.getRoleInclusionAssertionCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getConceptAttributeInclusionAssertionsCount() {

		addLogMessage("MWS", "CALL", "getConceptAttributeInclusionAssertionsCount");

		if (ready)
			try {
				// Attribute inclusion assertion count, same parse and double call as the other
				// counts.
				addLogMessage(
						"MWS",
						"RESULT",
						new StringBuilder().append(
								Integer.parseInt(mastro.getConceptAttributeInclusionAssertionCount()))
								.toString());
				return Integer.parseInt(mastro.getConceptAttributeInclusionAssertionCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getIdentificationConstraintsCount() {

		addLogMessage("MWS", "CALL", "getIdentificationConstraintsCount");

		if (ready)
			try {
				// Identification constraint count; the same string count sizes the IDC_
				// identifiers in getIdentificationConstraintsIds.
				addLogMessage(
						"MWS",
						"RESULT",
						new StringBuilder()
								.append(Integer.parseInt(mastro.getIdentificationConstraintCount())).toString());
				return Integer.parseInt(mastro.getIdentificationConstraintCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getEQLConstraintsCount() {
		addLogMessage("MWS", "CALL", "getEQLConstraintsCount");

		if (ready)
			try {
				// EQL constraint count; getEQLConstraintsIds and getEQLConstraintsIdsByFilter
				// parse the same value to build EQL_ identifiers.
				addLogMessage("MWS", "RESULT",
						new StringBuilder().append(Integer.parseInt(mastro.getEQLConstraintCount()))
								.toString());
				return Integer.parseInt(mastro.getEQLConstraintCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static int getDenialConstraintsCount() {

		addLogMessage("MWS", "CALL", "getDenialConstraintsCount");

		if (ready)
			try {
				// Denial constraint count; it also sizes the DEN_ identifiers built below.
				addLogMessage("MWS", "RESULT",
						new StringBuilder().append(Integer.parseInt(mastro.getDenialConstraintCount()))
								.toString());
				return Integer.parseInt(mastro.getDenialConstraintCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getMappingAssertionsCount() {

		addLogMessage("MWS", "CALL", "getMappingAssertionsCount");

		if (ready)
			try {
				// Mapping count from getMappingCount, parsed like the others.
				addLogMessage("MWS", "RESULT",
						new StringBuilder().append(Integer.parseInt(mastro.getMappingCount())).toString());
				return Integer.parseInt(mastro.getMappingCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/*
	 * CONCEPTS
	 */

	public static String[] getAllConcepts() {

		addLogMessage("MWS", "CALL", "getAllConcepts");

		if (ready)
			try {

				// Collections.sort orders the list mastro returned in place, by case-sensitive
				// String order, so "Zeta" precedes "alpha"; a list that refuses modification makes
				// sort throw, which the catch wraps.
				List<String> all = mastro.getConcepts();
				Collections.sort(all);
				// The RESULT text is the list's toString, e.g. "[A, B]".
				addLogMessage("MWS", "RESULT", new StringBuilder().append(all).toString());

				// Sizing the array to the list lets toArray fill and return that same array.
				return all.toArray(new String[all.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRootConcepts() {

		addLogMessage("MWS", "CALL", "getRootConcepts");

		if (ready)
			try {

				// Root atomic concepts, sorted in place like getAllConcepts.
				List<String> roots = mastro.getRootAtomicConcepts();
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getAssertedSuperAtomicConcepts(String conceptName, int renderingMode) {
		// The concept name goes into the CALL line so the log shows which concept was asked about.
		addLogMessage("MWS", "CALL", new StringBuilder().append("getAssertedSuperAtomicConcepts ")
				.append(conceptName).toString());

		if (ready)
			try {
				// renderingMode is passed to mastro unchanged; this class never interprets it.
				List<String> roots = mastro.getAssertedSuperAtomicConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getAssertedSuperConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", new StringBuilder().append("getAssertedSuperConcepts ")
				.append(conceptName).toString());

		if (ready)
			try {

				// Asserted super concepts of the given concept, sorted before return.
				List<String> roots = mastro.getAssertedSuperConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getAssertedSubAtomicConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", new StringBuilder().append("getAssertedSubAtomicConcepts ")
				.append(conceptName).toString());

		if (ready)
			try {

				// Asserted atomic sub concepts, sorted in place and returned as an array.
				List<String> roots = mastro.getAssertedSubAtomicConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getAssertedSubConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", new StringBuilder().append("getAssertedSubConcepts ")
				.append(conceptName).toString());

		if (ready)
			try {
				// Asserted sub concepts, with renderingMode passed through.
				List<String> roots = mastro.getAssertedSubConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getDisjointConcepts(String conceptName) {
		addLogMessage("MWS", "CALL", new StringBuilder().append("getDisjointConcepts ").append(conceptName)
				.toString());

		if (ready)
			try {
				// Disjoint concepts as mastro lists them, sorted by String order.
				List<String> roots = mastro.getDisjointConcepts(conceptName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getIdentificationConcepts(String conceptName) {
		addLogMessage("MWS", "CALL", new StringBuilder().append("getIdentificationConcepts ")
				.append(conceptName).toString());

		if (ready)
			try {
				// Calls getIdentificationConstraints(conceptName) and returns those strings
				// sorted.
				List<String> roots = mastro.getIdentificationConstraints(conceptName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/*
	 * ROLES
	 */

	public static String[] getAllRoles() {

		addLogMessage("MWS", "CALL", "getAllRoles");

		if (ready)
			try {

				// All roles from mastro, sorted in place before logging and returning.
				List<String> all = mastro.getRoles();
				Collections.sort(all);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(all).toString());

				return all.toArray(new String[all.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getRootRoles() {

		addLogMessage("MWS", "CALL", "getRootRoles");

		if (ready)
			try {

				// Root atomic roles, sorted like the concept roots.
				List<String> roots = mastro.getRootAtomicRoles();
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static boolean isFunctionalRole(String roleName) {

		addLogMessage("MWS", "CALL", "isFunctionalRole");

		if (ready)
			try {
				// Asks mastro twice, once for the log line and once for the returned boolean.
				addLogMessage("MWS", "RESULT", new StringBuilder().append(mastro.isFunctionalRole(roleName))
						.toString());
				return mastro.isFunctionalRole(roleName);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean isInverseFunctionalRole(String roleName) {

		addLogMessage("MWS", "CALL", "isInverseFunctionalRole");

		if (ready)
			try {
				// Inverse functionality is likewise read twice, for the log and for the return.
				addLogMessage("MWS", "RESULT", new StringBuilder().append(
						mastro.isInverseFunctionalRole(roleName)).toString());

				return mastro.isInverseFunctionalRole(roleName);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRoleDomain(String roleName) {

		addLogMessage("MWS", "CALL", "getRoleDomain");

		if (ready)
			try {

				// Role domain entries, sorted before they are logged and returned.
				List<String> dom = mastro.getRoleDomain(roleName);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());

				return dom.toArray(new String[dom.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getRoleRange(String roleName) {
		addLogMessage("MWS", "CALL", "getRoleRange");

		if (ready)
			try {
				// Role range entries, sorted the same way as the domain.
				List<String> dom = mastro.getRoleRange(roleName);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());

				return dom.toArray(new String[dom.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getAssertedSuperAtomicRoles(String roleName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSuperAtomicRoles");

		if (ready)
			try {

				// Asserted atomic super roles; renderingMode goes through unchanged.
				List<String> dom = mastro.getAssertedSuperAtomicRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());

				return dom.toArray(new String[dom.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getAssertedSuperRoles(String roleName, int renderingMode) {

		addLogMessage("MWS", "CALL", "getAssertedSuperRoles");

		if (ready)
			try {

				// Asserted super roles of the role, sorted.
				List<String> dom = mastro.getAssertedSuperRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());

				return dom.toArray(new String[dom.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getInferredSuperAtomicRoles(String roleName, int renderingMode) {

		addLogMessage("MWS", "CALL", "getInferredSuperAtomicRoles");

		if (ready)
			try {

				// Inferred atomic super roles, sorted in place.
				List<String> dom = mastro.getInferredSuperAtomicRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());

				return dom.toArray(new String[dom.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSuperRoles(String roleName, int renderingMode) {

		addLogMessage("MWS", "CALL", "getInferredSuperRoles");

		if (ready)
			try {

				// Inferred super roles, with renderingMode passed through.
				List<String> dom = mastro.getInferredSuperRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());

				return dom.toArray(new String[dom.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSubAtomicRoles(String roleName, int renderingMode) {

		addLogMessage("MWS", "CALL", "getInferredSubAtomicRoles");

		if (ready)
			try {

				// Inferred atomic sub roles, sorted before return.
				List<String> dom = mastro.getInferredSubAtomicRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());

				return dom.toArray(new String[dom.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSubRoles(String roleName, int renderingMode) {

		addLogMessage("MWS", "CALL", "getInferredSubRoles");

		if (ready)
			try {

				// Inferred sub roles, sorted before return.
				List<String> dom = mastro.getInferredSubRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());

				return dom.toArray(new String[dom.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getAssertedSubAtomicRoles(String roleName, int renderingMode) {

		addLogMessage("MWS", "CALL", "getAssertedSubAtomicRoles");

		if (ready)
			try {

				// Asserted atomic sub roles, sorted.
				List<String> dom = mastro.getAssertedSubAtomicRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());

				return dom.toArray(new String[dom.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getAssertedSubRoles(String roleName, int renderingMode) {

		addLogMessage("MWS", "CALL", "getAssertedSubRoles");

		if (ready)
			try {

				// Asserted sub roles, sorted.
				List<String> dom = mastro.getAssertedSubRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());

				return dom.toArray(new String[dom.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getDisjointRoles(String roleName) {

		addLogMessage("MWS", "CALL", "getDisjointRoles");

		if (ready)
			try {

				// Roles disjoint from the given one, sorted.
				List<String> dom = mastro.getDisjointRoles(roleName);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());

				return dom.toArray(new String[dom.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/*
	 * ATTRIBUTES
	 */

	public static String[] getAllAttributes() {

		addLogMessage("MWS", "CALL", "getAllAttributes");

		if (ready)
			try {

				// The attribute list comes from getConceptAttributes and is sorted in place.
				List<String> all = mastro.getConceptAttributes();
				Collections.sort(all);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(all).toString());

				return all.toArray(new String[all.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getRootAttributes() {

		addLogMessage("MWS", "CALL", "getRootAttributes");

		if (ready)
			try {

				// Root atomic attributes, sorted.
				List<String> roots = mastro.getRootAtomicConceptAttributes();
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static boolean isFunctionalAttribute(String attributeName) {

		addLogMessage("MWS", "CALL", "isFunctionalAttribute");

		if (ready)
			try {
				// Calls isFunctionalConceptAttribute twice, for the log and for the return.
				addLogMessage("MWS", "RESULT", new StringBuilder().append(
						mastro.isFunctionalConceptAttribute(attributeName)).toString());
				return mastro.isFunctionalConceptAttribute(attributeName);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getAttributeDomain(String attributeName) {
		addLogMessage("MWS", "CALL", "getAttributeDomain");

		if (ready)
			try {

				// Attribute domain, sorted before return.
				List<String> roots = mastro.getConceptAttributeDomain(attributeName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getAttributeRange(String attributeName) {
		addLogMessage("MWS", "CALL", "getAttributeRange");

		if (ready)
			try {
				// Attribute range, sorted before return.
				List<String> roots = mastro.getConceptAttributeRange(attributeName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getAssertedSuperAtomicConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSuperAtomicConceptAttributes");

		if (ready)
			try {

				// Asserted atomic super attributes; renderingMode passed through.
				List<String> roots = mastro.getAssertedSuperAtomicConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getAssertedSuperConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSuperConceptAttributes");

		if (ready)
			try {
				// Asserted super attributes, sorted.
				List<String> roots = mastro.getAssertedSuperConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSuperAtomicConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSuperAtomicConceptAttributes");

		if (ready)
			try {
				// Inferred atomic super attributes, sorted.
				List<String> roots = mastro.getInferredSuperAtomicConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSuperConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSuperConceptAttributes");

		if (ready)
			try {
				// Inferred super attributes, sorted.
				List<String> roots = mastro.getInferredSuperConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSubAtomicConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSubAtomicConceptAttributes");

		if (ready)
			try {
				// Inferred atomic sub attributes, sorted.
				List<String> roots = mastro.getInferredSubAtomicConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSubConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSubConceptAttributes");

		if (ready)
			try {
				// Inferred sub attributes, sorted.
				List<String> roots = mastro.getInferredSubConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getAssertedSubAtomicConceptAttributes(String attributeName, int renderingMode) {
		// The attribute name goes into the CALL line here.
		addLogMessage("MWS", "CALL", new StringBuilder().append("getAssertedSubAtomicConceptAttributes ")
				.append(attributeName).toString());

		if (ready)
			try {
				// Asserted atomic sub attributes, sorted.
				List<String> roots = mastro.getAssertedSubAtomicConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getAssertedSubConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", new StringBuilder().append("getAssertedSubConceptAttributes ")
				.append(attributeName).toString());

		if (ready)
			try {
				// Asserted sub attributes, sorted.
				List<String> roots = mastro.getAssertedSubConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getDisjointAttributes(String attributeName) {
		addLogMessage("MWS", "CALL", "getDisjointAttributes");

		if (ready)
			try {
				// Attributes disjoint from the given one, sorted.
				List<String> roots = mastro.getDisjointConceptAttributes(attributeName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getIdentificationConstraintsIds() {
		addLogMessage("MWS", "CALL", "getIdentificationConstraintsIds");

		if (ready)
			try {
				// The count comes from the same string as getIdentificationConstraintsCount; a
				// non-numeric value makes parseInt throw before any array is built.
				int count = Integer.parseInt(mastro.getIdentificationConstraintCount());

				String[] ids = new String[count];

				// Ids are positions, not stable keys: IDC_i names whatever constraint sits at
				// index i of mastro's list when getIdentificationConstraintById is later called.
				// Count "3" gives [IDC_0, IDC_1, IDC_2]; count "0" gives an empty array.
				for (int i = 0; i < ids.length; i++)

					ids[i] = new StringBuilder().append("IDC_").append(i).toString();

				// Arrays.toString renders the ids as "[IDC_0, IDC_1]" for the log.
				addLogMessage("MWS", "RESULT", new StringBuilder().append(Arrays.toString(ids)).toString());

				return ids;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getDenialConstraintsIds() {
		addLogMessage("MWS", "CALL", "geDenialConstraintsIds");

		if (ready)
			try {
				// Same scheme as the identification ids, with prefix DEN_ and the denial count.
				int count = Integer.parseInt(mastro.getDenialConstraintCount());

				String[] ids = new String[count];

				for (int i = 0; i < ids.length; i++)

					ids[i] = new StringBuilder().append("DEN_").append(i).toString();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(Arrays.toString(ids)).toString());

				return ids;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getEQLConstraintsIds() {
		addLogMessage("MWS", "CALL", "getEQLConstraintsIds");

		if (ready)
			try {
				// Same scheme with prefix EQL_ and the EQL constraint count.
				int count = Integer.parseInt(mastro.getEQLConstraintCount());

				String[] ids = new String[count];

				for (int i = 0; i < ids.length; i++)
					ids[i] = new StringBuilder().append("EQL_").append(i).toString();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(Arrays.toString(ids)).toString());

				return ids;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * The id has the form PREFIX_index, as returned by
	 * getIdentificationConstraintsIds.
	 */
	public static String getIdentificationConstraintById(String id) {
		addLogMessage("MWS", "CALL", "getIdentificationConstraintById");

		if (ready)
			try {

				// Only the first underscore splits the id and the prefix is not checked, so
				// "IDC_2" and "DEN_2" both select index 2 here.
				int pos = id.indexOf("_");

				// An id with no underscore returns an error string instead of throwing.
				if (pos == -1)

					return "ERROR: Cannot find Identification constraint ID";

				// A suffix that is not a plain number, such as "B_1" from "A_B_1", makes parseInt
				// throw, and an index past the end of the list makes get throw; both are logged
				// and rethrown wrapped.
				int idx = Integer.parseInt(id.substring(pos + 1));

				// The constraint list is fetched twice, once for the log line and once for the
				// returned entry.
				addLogMessage("MWS", "RESULT", new StringBuilder().append(
						mastro.getIdentificationConstraints().get(idx)).toString());

				return mastro.getIdentificationConstraints().get(idx);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getDenialConstraintById(String id) {
		addLogMessage("MWS", "CALL", "geDenialConstraintById");

		if (ready)
			try {
				// Same parsing as getIdentificationConstraintById, against the denial list.
				int pos = id.indexOf("_");

				if (pos == -1)
					return "ERROR: Cannot find denial constraint ID";

				// The number after the first underscore indexes getDenialConstraints();
				// out-of-range values throw and are wrapped.
				int idx = Integer.parseInt(id.substring(pos + 1));

				addLogMessage("MWS", "RESULT", new StringBuilder().append(
						mastro.getDenialConstraints().get(idx)).toString());

				return mastro.getDenialConstraints().get(idx);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getEQLConstraintById(String id) {
		addLogMessage("MWS", "CALL", "getEQLConstraintById");

		if (ready)
			try {
				// Same parsing as the other ById methods, indexing getEQLConstraints().
				int pos = id.indexOf("_");

				if (pos == -1)
					return "ERROR: Cannot find denial constraint ID";

				int idx = Integer.parseInt(id.substring(pos + 1));

				addLogMessage("MWS", "RESULT", new StringBuilder().append(mastro.getEQLConstraints().get(idx)).toString());

				return mastro.getEQLConstraints().get(idx);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getIdentificationConstraintsIdsByFilter(String filter) {
		addLogMessage("MWS", "CALL", "getIdentificationConstraintsIdsByFilter");

		if (ready)
			try {

				// Loop bound comes from the parsed count, not from the list's size; the list must
				// hold at least that many entries or get throws, which the catch wraps.
				int count = Integer.parseInt(mastro.getIdentificationConstraintCount());

				List<String> ids = new LinkedList<String>();

				for (int i = 0; i < count; i++) {
					// The constraint list is fetched anew on each pass and tested by plain,
					// case-sensitive substring containment; an empty filter matches every
					// constraint, and a null filter makes contains throw.
					if (mastro.getIdentificationConstraints().get(i).contains(filter))
						ids.add(new StringBuilder().append("IDC_").append(i).toString());
				}

				// Sorting the ids as strings orders by text, not index: matches at 2 and 10 come
				// back as [IDC_10, IDC_2].
				Collections.sort(ids);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(ids).toString());

				return ids.toArray(new String[ids.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getDenialConstraintsIdsByFilter(String filter) {
		addLogMessage("MWS", "CALL", "geDenialConstraintsIdsByFilter");

		if (ready)
			try {

				// Same filter scheme as the identification version, over the denial list with
				// prefix DEN_.
				int count = Integer.parseInt(mastro.getDenialConstraintCount());

				List<String> ids = new LinkedList<String>();

				for (int i = 0; i < count; i++) {
					if (mastro.getDenialConstraints().get(i).contains(filter))
						ids.add(new StringBuilder().append("DEN_").append(i).toString());
				}

				// String order again, so DEN_10 sorts before DEN_2.
				Collections.sort(ids);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(ids).toString());

				return ids.toArray(new String[ids.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getEQLConstraintsIdsByFilter(String filter) {
		addLogMessage("MWS", "CALL", "getEQLConstraintsIdsByFilter");

		if (ready)
			try {

				// Same filter scheme over the EQL list with prefix EQL_.
				int count = Integer.parseInt(mastro.getEQLConstraintCount());

				List<String> ids = new LinkedList<String>();

				for (int i = 0; i < count; i++) {
					if (mastro.getEQLConstraints().get(i).contains(filter))
						ids.add(new StringBuilder().append("EQL_").append(i).toString());
				}

				// String order, so EQL_10 sorts before EQL_2.
				Collections.sort(ids);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(ids).toString());

				return ids.toArray(new String[ids.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getMappingIds() {

		addLogMessage("MWS", "CALL", "getMappingIds");

		if (ready)
			try {
				List<String> ids = new LinkedList<String>();
				// Passes an empty string as the first argument to getMappings; only the mapping
				// names are kept.
				List<OBDAMapping> maps = mastro.getMappings("");

				for (int i = 0; i < maps.size(); i++)
					ids.add(maps.get(i).getName());

				// Mapping names are sorted as strings, independent of mastro's order.
				Collections.sort(ids);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(ids).toString());

				return ids.toArray(new String[ids.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getMappingIdsByFilter(String filter) {

		addLogMessage("MWS", "CALL", "getMappingIdsByFilter");

		if (ready)
			try {
				List<String> ids = new LinkedList<String>();
				// The filter is handed to getMappings, which does the filtering; this method only
				// collects and sorts the names.
				List<OBDAMapping> maps = mastro.getMappings("", filter);

				for (int i = 0; i < maps.size(); i++)
					ids.add(maps.get(i).getName());

				Collections.sort(ids);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(ids).toString());

				return ids.toArray(new String[ids.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String getMappingHead(String id, String baseUrl) {
		addLogMessage("MWS", "CALL", "getMappingHead");

		if (ready)
			try {
				// baseUrl is passed to getMappings, unlike getMappingBody.
				List<OBDAMapping> maps = mastro.getMappings(baseUrl);

				// Linear scan by exact name; the first match returns its formatted head at once,
				// so a found head writes no RESULT line.
				for (int i = 0; i < maps.size(); i++)
					if (maps.get(i).getName().equals(id))
						return maps.get(i).getFormattedHead();

				// Reached only when no name matched: the whole mapping list is logged through its
				// toString before the error string is returned.
				addLogMessage("MWS", "RESULT", new StringBuilder().append(maps).toString());

				return "ERROR: MAPPING ID NOT FOUND";

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getMappingBody(String id) {
		addLogMessage("MWS", "CALL", "getMappingBody");

		if (ready)
			try {
				// Same scan and not-found string as getMappingHead, but with an empty string
				// passed to getMappings and the formatted body returned.
				List<OBDAMapping> maps = mastro.getMappings("");

				for (int i = 0; i < maps.size(); i++)
					if (maps.get(i).getName().equals(id))
						return maps.get(i).getFormattedBody();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(maps).toString());

				return "ERROR: MAPPING ID NOT FOUND";

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getDBTables() {
		addLogMessage("MWS", "CALL", "getDBTables");

		if (ready)
			try {
				// Reads the TABLE_NAME column, the label that JDBC table metadata uses.
				ResultSet rs = mastro.getSourceTables();
				List<String> tables = new LinkedList<String>();

				try {
					while (rs.next()) {
						tables.add(rs.getString("TABLE_NAME"));
					}
				} finally {
					// The finally closes the result set even when reading fails part way, before
					// the exception reaches the catch clauses.
					rs.close();
				}

				Collections.sort(tables);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(tables).toString());

				return tables.toArray(new String[tables.size()]);
			} catch (SQLException e) {
				addErrorMessage(e);
				throw new RuntimeException(e);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns a row of (column name, type name) for each column of the table.
	 */
	public static String[][] getTableDescription(String table) {

		addLogMessage("MWS", "CALL", "getTableDescription");

		if (ready)
			try {
				// The result set is read for COLUMN_NAME and TYPE_NAME, the labels of JDBC column
				// metadata; it is closed in the finally even if a read fails.
				ResultSet rs = mastro.getTableSchema(table);
				List<List<String>> tables = new LinkedList<List<String>>();

				try {
					while (rs.next()) {

						List<String> cols = new LinkedList<String>();

						cols.add(rs.getString("COLUMN_NAME"));
						cols.add(rs.getString("TYPE_NAME"));

						tables.add(cols);

					}
				} finally {
					rs.close();
				}

				addLogMessage("MWS", "RESULT", new StringBuilder().append(tables).toString());

				// Copies into a fixed two-wide array; a table with no columns yields a zero-length
				// outer array.
				String[][] ret = new String[tables.size()][2];

				for (int i = 0; i < ret.length; i++) {
					for (int j = 0; j < ret[i].length; j++) {
						ret[i][j] = tables.get(i).get(j);
					}
				}

				addLogMessage("MWS", "RESULT", "------------------");

				// Each logged line is the row's cells followed by spaces, e.g. "ID INTEGER ",
				// framed by dashed lines.
				for (int i = 0; i < ret.length; i++) {
					String line = "";
					for (int j = 0; j < ret[i].length; j++) {
						line = new StringBuilder(line).append((ret[i][j])).append(" ").toString();
					}
					addLogMessage("MWS", "RESULT", line);
				}

				addLogMessage("MWS", "RESULT", "------------------");

				return ret;
			} catch (SQLException e) {
				addErrorMessage(e);
				throw new RuntimeException(e);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	/**
	 * Runs the query on the data source and returns at most limit rows; fewer
	 * rows are returned when the result ends earlier.
	 */
	public static String[][] runSourceQuery(String sql, int limit) {

		addLogMessage("MWS", "CALL", "runSourceQuery");

		if (ready)
			try {

				// The SQL goes to mastro unchanged; this class neither parses nor checks it.
				ResultSet rs = mastro.executeDataSourceQuery(sql);

				List<String[]> rows = new LinkedList<String[]>();

				try {
					// Column count is read once from the metadata, so every row array has the same
					// width.
					int size = rs.getMetaData().getColumnCount();

					// Checking the limit before next() stops without consuming an extra row: limit
					// 2 on a five-row result keeps rows one and two, and a limit of 0 or less
					// returns no rows.
					while (rows.size() < limit && rs.next()) {
						String[] row = new String[size];
						for (int j = 0; j < row.length; j++)
							row[j] = rs.getString(j + 1);
						rows.add(row);
					}
				} finally {
					// The statement is fetched before the result set is closed, because JDBC may
					// reject calls on a closed result set; the nested finally closes the statement
					// even if rs.close() throws.
					Statement st = rs.getStatement();
					try {
						rs.close();
					} finally {
						if (st != null)
							st.close();
					}
				}

				// Each inner array of the result is one row array built above.
				String[][] res = rows.toArray(new String[rows.size()][]);

				addLogMessage("MWS", "RESULT", "------------------");

				for (int i = 0; i < res.length; i++) {
					String line = "";
					for (int j = 0; j < res[i].length; j++) {
						line = new StringBuilder(line).append((res[i][j])).append(" ").toString();
					}
					addLogMessage("MWS", "RESULT", new StringBuilder().append(line).toString());
				}

				addLogMessage("MWS", "RESULT", "------------------");

				return res;
			} catch (SQLException e) {
				addErrorMessage(e);
				throw new RuntimeException(e);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSuperConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSuperConcepts");

		if (ready)
			try {
				// Inferred super concepts, sorted in place before return.
				List<String> roots = mastro.getInferredSuperConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSubConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSubConcepts");

		if (ready)
			try {
				// Inferred sub concepts, sorted.
				List<String> roots = mastro.getInferredSubConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSubAtomicConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSubAtomicConcepts");

		if (ready)
			try {
				// Inferred atomic sub concepts, sorted.
				List<String> roots = mastro.getInferredSubAtomicConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSuperAtomicConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSuperAtomicConcepts");

		if (ready)
			try {
				// Inferred atomic super concepts, sorted.
				List<String> roots = mastro.getInferredSuperAtomicConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredDisjointConcepts(String conceptName) {
		addLogMessage("MWS", "CALL", "getInferredDisjointConcepts");

		if (ready)
			try {
				// Inferred disjoint concepts, sorted.
				List<String> roots = mastro.getInferredDisjointConcepts(conceptName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredEquivalentConcepts(String conceptName) {
		addLogMessage("MWS", "CALL", "getInferredEquivalentConcepts");

		if (ready)
			try {
				// Delegates to getEquivalentConcepts and sorts the result.
				List<String> roots = mastro.getEquivalentConcepts(conceptName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());

				return roots.toArray(new String[roots.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int openNewQueryChannel(String sparql, String id, int pageSize) {
		addLogMessage("MWS", "CALL", "openNewQueryChannel");

		if (ready)
			try {
				// The int returned by mastro is the handle the channel methods below take; sparql,
				// id and pageSize are passed through unchanged.
				int channel = mastro.createQueryChannel(sparql, id, pageSize);

				addLogMessage("MWS", "RESULT", new StringBuilder(" Query channel: ").append(channel).toString());
				return channel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int openNewEQLQueryChannel(String eqlXmlCode, String id, int pageSize) {
		addLogMessage("MWS", "CALL", "openNewEQLQueryChannel");

		if (ready)
			try {
				// EQL channels come from a separate factory method on mastro and are reached
				// through the EQL variants below.
				int channel = mastro.createEQLQueryChannel(eqlXmlCode, id, pageSize);

				addLogMessage("MWS", "RESULT", new StringBuilder(" EQL Query channel: ").append(channel).toString());
				return channel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int existsEqlChannelByID(String id) {
		addLogMessage("MWS", "CALL", "existsEqlChannelByID");

		if (ready)
			try {
				int res = mastro.existsEqlChannelByID(id);

				// The log says YES only when the result equals 1; any other value logs NO but is
				// still returned unchanged.
				addLogMessage(
						"MWS",
						"RESULT",
						new StringBuilder(" Exists EQL Query channel: ").append((res == 1 ? "YES" : "NO")).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getEQLQueryChannelByID(String id) {
		addLogMessage("MWS", "CALL", "getEQLQueryChannelByID");

		if (ready)
			try {
				// Resolves an EQL query id to its channel handle; the int is whatever mastro
				// returns.
				int res = mastro.getEQLQueryChannelByID(id);

				addLogMessage("MWS", "RESULT", new StringBuilder(" EQL Query channel for id ").append(id)
						.append(": ").append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getQueryIDByChannel(int ch) {
		addLogMessage("MWS", "CALL", "getQueryIDByChannel");

		if (ready)
			try {
				// Reverse lookup from channel to query id.
				String id = mastro.getQueryIDByChannel(ch);

				addLogMessage("MWS", "RESULT", new StringBuilder(" Query id for channel ").append(ch).append(": ")
						.append(id).toString());
				return id;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getEqlErrorMessage(int ch) {
		addLogMessage("MWS", "CALL", "getEqlErrorMessage");

		if (ready)
			try {
				// Error text for an EQL channel, logged and returned as received.
				String em = mastro.getEqlErrorMessage(ch);

				addLogMessage("MWS", "RESULT", new StringBuilder(" Error message for channel ").append(ch).append(": ")
						.append(em).toString());
				return em;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getEQLQueryIDByChannel(int ch) {
		addLogMessage("MWS", "CALL", "getEQLQueryIDByChannel");

		if (ready)
			try {
				// Query id attached to an EQL channel.
				String id = mastro.getEQLQueryIDByChannel(ch);

				addLogMessage("MWS", "RESULT", new StringBuilder(" EQL Query id for channel ").append(ch).append(": ")
						.append(id).toString());
				return id;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getEQLQueryByChannel(int ch) {
		addLogMessage("MWS", "CALL", "getEQLQueryByChannel");

		if (ready)
			try {
				// Returns the EQL query text attached to the channel.
				String id = mastro.getEQLQueryByChannel(ch);

				addLogMessage("MWS", "RESULT",
						new StringBuilder(" EQL Query for channel ").append(ch).append(": ").append(id).toString());
				return id;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getEQLStatus(int ch) {
		addLogMessage("MWS", "CALL", "getEQLStatus");

		if (ready)
			try {
				// Status text of the EQL channel.
				String id = mastro.getEQLStatus(ch);

				addLogMessage("MWS", "RESULT",
						new StringBuilder(" EQL status for channel ").append(ch).append(": ").append(id).toString());
				return id;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int setRewritingShown(int channel, boolean show) {
		addLogMessage("MWS", "CALL", "setRewritingShown");
		if (ready)
			try {
				// The RESULT line echoes the requested flag and channel, not a value read back
				// from mastro.
				mastro.setRewritingShown(channel, show);
				addLogMessage("MWS", "RESULT", new StringBuilder(" set rewriting shown ").append(show)
						.append(" for channel ").append(channel).toString());
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int setRewritingEnabled(int channel, boolean show) {
		addLogMessage("MWS", "CALL", "setRewritingEnabled");
		if (ready)
			try {
				// Stores the enabled flag for the channel; the log echoes the request.
				mastro.setRewritingEnabled(channel, show);
				addLogMessage("MWS", "RESULT", new StringBuilder(" set rewriting enabled ").append(show)
						.append(" for channel ").append(channel).toString());
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sets whether the unfolding is shown for the channel.
	 */
	public static int setUnfoldingShown(int channel, boolean show) {

		addLogMessage("MWS", "CALL", "setUnfoldingShown");
		if (ready)
			try {
				// The log echoes the requested value, not one read back.
				mastro.setUnfoldingShown(channel, show);
				addLogMessage("MWS", "RESULT", new StringBuilder(" set unfolding shown ").append(show)
						.append(" for channel ").append(channel).toString());
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean isRewritingShown(int channel) {
		addLogMessage("MWS", "CALL", "isRewritingShown");
		if (ready)
			try {
				// Reads the flag back from mastro; this class keeps no per-channel state of its
				// own.
				boolean res = mastro.isRewritingShown(channel);
				addLogMessage("MWS", "RESULT", new StringBuilder(" is rewriting shown ").append(res)
						.append(" for channel ").append(channel).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean isRewritingEnabled(int channel) {
		addLogMessage("MWS", "CALL", "isRewritingEnabled");
		if (ready)
			try {
				// Read-back of the rewriting-enabled flag for the channel.
				boolean res = mastro.isRewritingEnabled(channel);
				addLogMessage("MWS", "RESULT", new StringBuilder(" is rewriting enabled ").append(res)
						.append(" for channel ").append(channel).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean isUnfoldingShown(int channel) {
		addLogMessage("MWS", "CALL", "isUnfoldingShown");
		if (ready)
			try {
				// Read-back of the unfolding-shown flag.
				boolean res = mastro.isUnfoldingShown(channel);
				addLogMessage("MWS", "RESULT", new StringBuilder(" is unfolding shown ").append(res)
						.append(" for channel ").append(channel).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int startQuery(int channel) {
		addLogMessage("MWS", "CALL", "startQuery");
		if (ready)
			try {
				// No null check on the thread, unlike stopQuery: an unknown channel ends in a
				// wrapped NullPointerException.
				OBDAQueryThread thread = mastro.getQueryThread(channel);
				thread.startQuery();
				addLogMessage("MWS", "RESULT", " query started");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int startEQLQuery(int channel) {
		addLogMessage("MWS", "CALL", "startEQLQuery");
		if (ready)
			try {
				// EQL start follows the same steps through getEQLQueryThread, also without a null
				// check.
				EQLQueryThread thread = mastro.getEQLQueryThread(channel);
				thread.startQuery();
				addLogMessage("MWS", "RESULT", " EQL query started");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int stopQuery(int channel) {
		addLogMessage("MWS", "CALL", new StringBuilder("stopQuery ").append(channel).toString());
		if (ready)
			try {
				OBDAQueryThread thread = mastro.getQueryThread(channel);

				// A channel with no thread is tolerated: a warning is logged and 1 is still
				// returned, so the return value does not tell the two cases apart.
				if (thread != null) {
					addLogMessage("MWS", "RESULT", " query stop requested");
					thread.stopQuery();
				} else
					addLogMessage("MWS", "RESULT", new StringBuilder(" WARNING QUERY CHANNEL ").append(channel)
							.append(" returned a NULL thread").toString());

				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int stopEQLQuery(int channel) {
		addLogMessage("MWS", "CALL", new StringBuilder("stopEQLQuery ").append(channel).toString());
		if (ready)
			try {

				// Same tolerant stop for EQL threads: a null thread only produces a warning line.
				EQLQueryThread thread = mastro.getEQLQueryThread(channel);

				if (thread != null) {
					addLogMessage("MWS", "RESULT", " EQL query stop requested");
					thread.stopQuery();
				} else
					addLogMessage("MWS", "RESULT", new StringBuilder(" WARNING QUERY CHANNEL ").append(channel)
							.append(" returned a NULL thread").toString());

				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean resultsAvailable(int channel) {
		addLogMessage("MWS", "CALL", "resultsAvailable");
		if (ready)
			try {
				// Results count as available only while the thread's status string equals
				// "EVALUATING"; any other status gives false, and a missing thread throws and is
				// wrapped.
				boolean res = mastro.getQueryThread(channel).getStatus().equals("EVALUATING");
				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean resultsEQLAvailable(int channel) {
		addLogMessage("MWS", "CALL", "resultsEQLAvailable");
		if (ready)
			try {
				EQLQueryThread thread = mastro.getEQLQueryThread(channel);
				if (thread != null) {
					// EQL uses a different test: the thread state must equal
					// EQLQueryThread.FINISHED. The thread is fetched again here instead of reusing
					// the local.
					boolean res = mastro.getEQLQueryThread(channel).getThreadState() == EQLQueryThread.FINISHED;
					addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

					return res;

				} else
					addLogMessage("MWS", "RESULT", new StringBuilder(" WARNING QUERY CHANNEL ").append(channel)
							.append(" returned a NULL thread").toString());

				// A missing EQL thread yields false with a warning instead of an exception.
				return false;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getQuerySignature(int channel) {
		addLogMessage("MWS", "CALL", "getQuerySignature");

		if (ready)
			try {

				OBDAQueryThread ch = mastro.getQueryThread(channel);

				// This exception is itself caught below, logged and wrapped in a second
				// RuntimeException.
				if (ch == null)
					throw new RuntimeException("Invalid query channel (or ID) provided!");

				String[] sign = ch.getQueryHeadSignature();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(Arrays.toString(sign)).toString());

				return sign;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getEQLQuerySignature(int channel) {
		addLogMessage("MWS", "CALL", "getEQLQuerySignature");

		if (ready)
			try {

				// No null check on the EQL thread, so an unknown channel ends in a wrapped
				// NullPointerException.
				String[] sign = mastro.getEQLQueryThread(channel).getQueryHeadSignature();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(Arrays.toString(sign)).toString());

				return sign;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[][] getAnswers(int channel, int pageNumber) {
		addLogMessage("MWS", "CALL",
				new StringBuilder("getAnswers ch: ").append(channel).append(", pg: ").append(pageNumber).toString());
		if (ready)
			try {
				// Pages are looked up by number in the channel's query thread; a channel with no
				// thread throws NullPointerException, which is wrapped.
				String[][] res = mastro.getQueryThread(channel).getRows(pageNumber);

				String preview = "";

				// A missing page returns null straight away, without a RESULT line; getEQLAnswers
				// returns a one-cell message instead.
				if (res == null)
					return null;

				// The preview has one line per row rendered by Arrays.toString, e.g. "\n[a, b]".
				for (int i = 0; i < res.length; i++)
					preview = new StringBuilder(preview).append("\n").append(Arrays.toString(res[i])).toString();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(preview).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[][] getEQLAnswers(int channel, int pageNumber) {
		addLogMessage("MWS", "CALL", "getEQLAnswers");
		if (ready)
			try {
				String[][] res = mastro.getEQLQueryThread(channel).getRows(pageNumber);

				// A missing page becomes a 1×1 table holding a message, so callers always get a
				// non-null array from this method.
				if (res == null)
					return new String[][] { { "No result available in this page" } };

				String preview = "";

				for (int i = 0; i < res.length; i++)
					preview = new StringBuilder(preview).append("\n").append(Arrays.toString(res[i])).toString();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(preview).toString());

				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Closes the query channel.
	 */
	public static int closeQueryChannel(int channel) {
		addLogMessage("MWS", "CALL", "closeQueryChannel");

		// Skips the ready check and the catch: the call reaches mastro whatever the flag says, and
		// any exception reaches the caller without an ERROR line.
		mastro.closeQueryChannel(channel);

		return 1;

	}

	/**
	 * Closes the EQL query channel.
	 */
	public static int closeEQLQueryChannel(int channel) {
		addLogMessage("MWS", "CALL", "closeEQLQueryChannel");

		// Same unguarded call as closeQueryChannel, for EQL channels.
		mastro.closeEQLQueryChannel(channel);
		return 1;

	}

	public static int setExpansionEnabled(boolean enabled, int channel) {

		addLogMessage("MWS", "CALL", "setExpansionEnabled");
		if (ready)
			try {

				// Sets the flag on the query thread itself, not through a mastro setter; the log
				// echoes the requested value.
				mastro.getQueryThread(channel).setExpansionEnabled(enabled);
				addLogMessage("MWS", "RESULT", new StringBuilder(" set value ").append(enabled)
						.append(" on channel ").append(channel).toString());
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getQueryExpansion(int channel) {
		addLogMessage("MWS", "CALL", "getQueryExpansion");
		if (ready)
			try {

				String exp = mastro.getQueryThread(channel).getExpansion();

				// Only the log copy is cut: more than 1000 characters logs the first 999 (1500
				// characters give 999), exactly 1000 logs all 1000. A null expansion makes
				// length() throw, which is wrapped.
				int l = exp.length();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(
						exp.substring(0, l > 1000 ? 999 : l)).toString());

				// The caller receives the full expansion, converted to HTML by HTMLFormatter.
				return HTMLFormatter.formatSparqlRewriting(exp);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getQueryUnfolding(int channel) {
		addLogMessage("MWS", "CALL", "getQueryUnfolding");
		if (ready)
			try {

				String unf = mastro.getQueryThread(channel).getUnfolding();

				// Same log truncation as getQueryExpansion: above 1000 characters only the first
				// 999 are logged.
				int l = unf.length();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(
						unf.substring(0, l > 1000 ? 999 : l)).toString());

				// The full unfolding is returned, rendered by HTMLFormatter's unfolding formatter.
				return HTMLFormatter.formatUnfoldingRewriting(unf);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean parseQuery(int channel) {
		addLogMessage("MWS", "CALL", "parseQuery");
		if (ready)
			try {
				// Returns the thread's own parse outcome; parser messages are fetched separately
				// with getQueryParserOutput.
				boolean res = mastro.getQueryThread(channel).parseQuery();
				addLogMessage("MWS", "RESULT", new StringBuilder(" Query parsed? ")
						.append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean parseEQLQuery(int channel) {
		addLogMessage("MWS", "CALL", "parseEQLQuery");
		if (ready)
			try {
				// EQL parsing goes through the EQL thread with the same logging.
				boolean res = mastro.getEQLQueryThread(channel).parseQuery();
				addLogMessage("MWS", "RESULT", new StringBuilder(" Query parsed? ")
						.append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean isBooleanQuery(int channel) {
		addLogMessage("MWS", "CALL", "isBooleanQuery");
		if (ready)
			try {
				// Boolean-query detection is read from the channel's query thread.
				boolean res = mastro.getQueryThread(channel).isBooleanQuery();
				addLogMessage("MWS", "RESULT", new StringBuilder(" Boolean query? ")
						.append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean getBooleanResult(int channel) {
		addLogMessage("MWS", "CALL", "isBooleanQuery");
		if (ready)
			try {
				// The boolean answer comes straight from the query thread.
				boolean res = mastro.getQueryThread(channel).getBooleanResult();
				addLogMessage("MWS", "RESULT", new StringBuilder("Query result: ").append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getQueryParserOutput(int channel) {
		addLogMessage("MWS", "CALL", "getQueryParserOutput");
		if (ready)
			try {
				// Parser output text, logged and returned unchanged.
				String output = mastro.getQueryThread(channel).getParserOutput();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(output).toString());

				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getEQLQueryParserOutput(int channel) {
		addLogMessage("MWS", "CALL", "getEQLQueryParserOutput");
		if (ready)
			try {
				// Parser output of the EQL thread.
				String output = mastro.getEQLQueryThread(channel).getParserOutput();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(output).toString());
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getNumberOfQueryChannels() {
		addLogMessage("MWS", "CALL", "getNumberOfQueryChannels");
		if (ready)
			try {
				// Count of open query channels as mastro reports it.
				int output = mastro.getNumberOfQueryChannels();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(output).toString());
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getNumberOfEQLQueryChannels() {
		addLogMessage("MWS", "CALL", "getNumberOfEQLQueryChannels");
		if (ready)
			try {
				// Count of EQL channels as mastro reports it.
				int output = mastro.getNumberOfEQLQueryChannels();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(output).toString());
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static long getUnfoldingTime(int channel) {
		addLogMessage("MWS", "CALL", "getUnfoldingTime");
		if (ready)
			try {
				// Timings come from the query thread as longs; this class does not convert their
				// unit.
				long output = mastro.getQueryThread(channel).getUnfoldingTime();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(output).toString());
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static long getEQLEvaluationTime(int channel) {
		addLogMessage("MWS", "CALL", "getEQLEvaluationTime");
		if (ready)
			try {
				// Evaluation time of the EQL thread.
				long output = mastro.getEQLQueryThread(channel).getEvaluationTime();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(output).toString());
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static long getExpansionTime(int channel) {
		addLogMessage("MWS", "CALL", "getExpansionTime");
		if (ready)
			try {
				// Expansion time of the query thread.
				long output = mastro.getQueryThread(channel).getExpansionTime();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(output).toString());
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static long getAvailableRowsCount(int channel) {
		addLogMessage("MWS", "CALL", new StringBuilder("getAvailableRowsCount on channel ").append(channel).toString());
		if (ready)
			try {
				// Row count the thread reports as available so far, logged and returned.
				long output = mastro.getQueryThread(channel).getAvailableRowsCount();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(output).toString());
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int exportResultsToFile(int channel, String fileName) {
		addLogMessage("MWS", "CALL", "getExpansionTime");
		if (ready)
			try {
				try {
					// The IOException is wrapped here, then caught again below and wrapped once
					// more, so the caller sees a RuntimeException whose cause is a
					// RuntimeException holding the IOException. No RESULT line is written on
					// success.
					mastro.getQueryThread(channel).exportResultsToFile(fileName, 0, true);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean exportResultsAvailable(int channel) {
		addLogMessage("MWS", "CALL", "exportResultsAvailable");
		if (ready)
			try {
				// Asked of mastro by channel rather than through the query thread, so no thread
				// lookup can fail here.
				boolean res = mastro.exportResultsAvailable(channel);
				addLogMessage("MWS", "RESULT", new StringBuilder("exportResultsAvailable for channel ")
						.append(channel).append(": ").append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getSystemAverageLoad() {
		addLogMessage("MWS", "CALL", "getSystemAverageLoad");
		if (ready)
			try {
				OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
				// Scales the load average by 100 and converts it to text, so 0.75 becomes "75.0";
				// when the platform has no load average the JVM reports a negative value, e.g.
				// -1.0 becomes "-100.0".
				String averageLoad = (Double.valueOf(operatingSystemMXBean.getSystemLoadAverage() * 100)).toString();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(averageLoad).toString());
				return averageLoad;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean ontologyConsistency() {
		addLogMessage("MWS", "CALL", "ontologyConsistency");
		if (ready)
			try {
				// Only reads the outcome through consistencyCheckResult; starting a check is
				// startConsistencyCheck's job.
				boolean res = mastro.consistencyCheckResult();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int startConsistencyCheck() {
		addLogMessage("MWS", "CALL", "startConsistencyCheck");
		if (ready)
			try {
				// Starts the check; state, progress, log and termination are polled through the
				// methods below.
				mastro.consistencyCheck();
				addLogMessage("MWS", "RESULT", " consistency check started");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int stopConsistencyCheck() {
		addLogMessage("MWS", "CALL", "stopConsistencyCheck");
		if (ready)
			try {
				// Requests the stop and returns 1 without waiting for the check to end.
				mastro.stopConsistencyCheck();
				addLogMessage("MWS", "RESULT", " consistency check stop requested");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getConsistencyCheckState() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckState");
		if (ready)
			try {
				// State code as mastro's consistency check thread reports it.
				int res = mastro.getConsistencyCheckThreadState();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getConsistencyCheckProgress() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckProgress");
		if (ready)
			try {
				// Progress value as mastro reports it, logged unchanged.
				int res = mastro.getConsistencyCheckProgress();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getConsistencyCheckLog() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckLog");
		if (ready)
			try {
				List<String> log = mastro.getConsistencyCheckLog();
				// Logs only the number of lines, not the lines, and returns them in mastro's order
				// without sorting.
				addLogMessage("MWS", "RESULT", new StringBuilder().append(log.size()).toString());
				return log.toArray(new String[log.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean isConsistencyCheckTerminated() {
		addLogMessage("MWS", "CALL", "isConsistencyCheckTerminated");
		if (ready)
			try {
				// Whether the running check has terminated.
				boolean res = mastro.isConsistencyCheckTerminated();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean hasConsistencyCheckRun() {
		addLogMessage("MWS", "CALL", "hasConsistencyCheckRun");
		if (ready)
			try {
				// Whether a consistency check has run at all.
				boolean res = mastro.hasConsistencyCheckRun();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int resetConsistencyCheckStatus() {
		addLogMessage("MWS", "CALL", "resetConsistencyCheckStatus");
		if (ready)
			try {
				// Clears mastro's consistency check status and logs a fixed confirmation.
				mastro.resetConsistencyCheckStatus();
				addLogMessage("MWS", "RESULT", " Done!");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static List<String> getConsistencyCheckWitnessesById(String id) {
		addLogMessage("MWS", "CALL", "getConsistencyCheckWitnessesById");
		if (ready)
			try {

				// Returns mastro's witness list itself, unsorted, and as a List rather than an
				// array.
				List<String> witn = mastro.getConsistencyCheckWitnessesById(id);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(witn).toString());
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getMappingsABoxType() {
		addLogMessage("MWS", "CALL", "getMappingsABoxType ");
		if (ready)
			try {

				// String describing the mappings' ABox type, logged and returned unchanged.
				String witn = mastro.getMappingsABoxType();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(witn).toString());
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getConsistencyCheckQueryById(String id) {
		addLogMessage("MWS", "CALL", new StringBuilder("getConsistencyCheckQueryById ").append(id).toString());
		if (ready)
			try {

				// Query text for a consistency check id.
				String witn = mastro.getConsistencyCheckQueryById(id);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(witn).toString());
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getConsistencyCheckConstraintsIds() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckConstraintsIds");
		if (ready)
			try {

				Set<String> witn = mastro.getConsistencyCheckConstraintsIds();

				List<String> ww = new LinkedList<String>();
				// The Set is copied into a list because a Set cannot be sorted in place; mastro's
				// set is left untouched.
				ww.addAll(witn);
				Collections.sort(ww);

				String[] w = ww.toArray(new String[ww.size()]);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(Arrays.toString(w)).toString());
				return w;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRelevantRoles(String conceptName) {
		addLogMessage("MWS", "CALL", "getRelevantRoles");
		if (ready)
			try {

				// Relevant roles for the concept, sorted.
				List<String> rel = mastro.getRelevantRoles(conceptName);
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRelevantAttributes(String conceptName) {
		addLogMessage("MWS", "CALL", "getRelevantAttributes");
		if (ready)
			try {

				// Relevant attributes for the concept, sorted.
				List<String> rel = mastro.getRelevantAttributes(conceptName);
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getOwlAxiomsByConcept(String conceptName) {
		addLogMessage("MWS", "CALL", "getOwlAxiomsByConcept");
		if (ready)
			try {

				List<String> rel = mastro.getOwlAxiomsByConcept(conceptName);
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());

				List<String> conv = new LinkedList<String>();

				// Sorting happens on the raw axiom strings and the log shows them unformatted;
				// each is then converted to HTML in that sorted order.
				for (String ax : rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));

				return conv.toArray(new String[conv.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getOwlAxiomsByRole(String roleName) {
		addLogMessage("MWS", "CALL", "getOwlAxiomsByRole");
		if (ready)
			try {

				List<String> rel = mastro.getOwlAxiomsByRole(roleName);
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());

				List<String> conv = new LinkedList<String>();

				// Same order of steps as getOwlAxiomsByConcept: sort raw, log raw, then format
				// each axiom as HTML.
				for (String ax : rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));

				return conv.toArray(new String[conv.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getOwlAxiomsByConcetpAttribute(String attributeName) {
		addLogMessage("MWS", "CALL", "getOwlAxiomsByConcetpAttribute");
		if (ready)
			try {

				List<String> rel = mastro.getOwlAxiomsByConceptAttribute(attributeName);
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());

				List<String> conv = new LinkedList<String>();

				// Axioms are sorted and logged before HTML formatting, as in the concept and role
				// variants.
				for (String ax : rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));

				return conv.toArray(new String[conv.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getNonOwlAxiomsByConcept(String conceptName) {
		addLogMessage("MWS", "CALL", "getNonOwlAxiomsByConcept");
		if (ready)
			try {

				// Unlike the OWL variants, these axioms are returned as sorted raw strings without
				// HTML formatting.
				List<String> rel = mastro.getNonOwlAxiomsByConcept(conceptName);
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getNonOwlAxiomsByRole(String roleName) {
		addLogMessage("MWS", "CALL", "getNonOwlAxiomsByRole");
		if (ready)
			try {

				// Sorted raw strings, no HTML formatting.
				List<String> rel = mastro.getNonOwlAxiomsByRole(roleName);
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getNonOwlAxiomsByConcetpAttribute(String attributeName) {
		addLogMessage("MWS", "CALL", "getNonOwlAxiomsByConcetpAttribute");
		if (ready)
			try {

				// Sorted raw strings, no HTML formatting.
				List<String> rel = mastro.getNonOwlAxiomsByConceptAttribute(attributeName);
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * return the labelled identifiers for the equivalence classes of the
	 * taxonomy root (i.e. the most abstract equivalence class in the top
	 * concept).
	 */
	public static String[] getRootEquivalentConcepts() {
		addLogMessage("MWS", "CALL", "getRootEquivalentConcepts");
		if (ready)
			try {

				// Root equivalence classes of concepts, sorted in place.
				List<String> rel = mastro.getRootEquivalentConcepts();
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * return the labelled identifiers for the equivalence classes of the role
	 * taxonomy root.
	 */
	public static String[] getRootEquivalentRoles() {
		addLogMessage("MWS", "CALL", "getRootEquivalentRoles");
		if (ready)
			try {

				// Root equivalence classes of roles, sorted.
				List<String> rel = mastro.getRootEquivalentRoles();
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * return the labelled identifiers for the equivalence classes of the
	 * attribute taxonomy root.
	 */
	public static String[] getRootEquivalentAttributes() {
		addLogMessage("MWS", "CALL", "getRootEquivalentAttributes");
		if (ready)
			try {

				// Root equivalence classes of attributes, sorted.
				List<String> rel = mastro.getRootEquivalentAttributes();
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * If father is an equivalence class ID, then the method returns the list
	 * of the children equivalence class IDs (labelled ids) on its taxonomy,
	 * otherwise it returns the children equivalence classes in the taxonomy of
	 * the equivalence class to which the concept belongs.
	 * 
	 * @param father
	 */
	public static String[] getChildrenEquivalentConcepts(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentConcepts");
		if (ready)
			try {

				// The father string is passed unchanged; mastro decides whether it names a class
				// id or a concept.
				List<String> rel = mastro.getChildrenEquivalentConcepts(father);
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getChildrenEquivalentRoles(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentRoles");
		if (ready)
			try {

				// Child equivalence classes in the role taxonomy, sorted.
				List<String> rel = mastro.getChildrenEquivalentRoles(father);
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getChildrenEquivalentAttributes(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentAttributes");
		if (ready)
			try {

				// Delegates to getChildrenEquivalentConceptAttributes and sorts the result.
				List<String> rel = mastro.getChildrenEquivalentConceptAttributes(father);
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean isEmptyConcept(String conceptName) {
		addLogMessage("MWS", "CALL", "isEmptyConcept");
		if (ready)
			try {

				// Emptiness answer for one concept, logged and returned.
				boolean rel = mastro.isEmptyConcept(conceptName);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean isEmptyRole(String roleName) {
		addLogMessage("MWS", "CALL", "isEmptyRole");
		if (ready)
			try {

				// Emptiness answer for one role.
				boolean rel = mastro.isEmptyRole(roleName);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean isEmptyAttribute(String attributeName) {
		addLogMessage("MWS", "CALL", "isEmptyAttribute");
		if (ready)
			try {

				// Emptiness answer for one attribute.
				boolean rel = mastro.isEmptyAttribute(attributeName);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getEmptyConcepts() {
		addLogMessage("MWS", "CALL", "getEmptyConcepts");
		if (ready)
			try {

				// All empty concepts, sorted.
				List<String> rel = mastro.getEmptyConcepts();
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getEmptyRoles() {
		addLogMessage("MWS", "CALL", "getEmptyRoles");
		if (ready)
			try {

				// All empty roles, sorted.
				List<String> rel = mastro.getEmptyRoles();
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getEmptyAttributes() {
		addLogMessage("MWS", "CALL", "getEmptyAttributes");
		if (ready)
			try {

				// All empty attributes, sorted.
				List<String> rel = mastro.getEmptyAttributes();
				Collections.sort(rel);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(rel).toString());
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getLogSize() {
		try {
			// No ready check; any failure, including a null instance, is printed and reported as
			// size 0.
			return mastro.getLogSize();
		} catch (Throwable t) {
			t.printStackTrace();
			return 0;
		}
	}

	public static String[] getLogLines(int start, int size) {
		try {
			// start and size go to mastro unchanged; on any failure the caller gets a one-element
			// array holding an error text instead of an exception.
			List<String> lines = mastro.getLogLines(start, size);

			return lines.toArray(new String[lines.size()]);
		} catch (Throwable t) {
			t.printStackTrace();
			return new String[] { "Some errors occurred!" };
		}
	}

	/**
	 * Loads the project from the mastro.properties file in the given folder.
	 * 
	 * @param path
	 */
	public static int loadProject(final String path) {

		addLogMessage("MWS", "CALL", new StringBuilder("loading project from folder ").append(path).toString());
		// Checked before any loading, so a bad path leaves the current reasoner and ready flag
		// untouched.
		File spec = new File(path);

		// A missing path and a plain file both fail here: the reason is logged and a
		// MastroRuntimeException, not a wrapped RuntimeException, reaches the caller.
		if (!spec.exists() || !spec.isDirectory()) {
			addLogMessage("MWS", "RESULT",
					new StringBuilder("Cannot find specification directory ").append(path).toString());
			throw new MastroRuntimeException(new StringBuilder("Cannot find specification directory ").append(path)
					.toString());
		} else {

			String fileWithPath = path;

			// Avoids a doubled separator: "proj" becomes proj, separator, mastro.properties, while
			// "proj" followed by a separator just gets the file name appended.
			if (fileWithPath.endsWith(File.separator))
				fileWithPath = new StringBuilder(fileWithPath).append("mastro.properties").toString();
			else
				fileWithPath = new StringBuilder(fileWithPath).append(File.separator).append("mastro.properties")
						.toString();

			File fileSpec = new File(fileWithPath);
			if (fileSpec.exists()) {
				addLogMessage(
						"MWS",
						"CALL",
						new StringBuilder("loading project from specification file ").append(fileWithPath).toString());

				// init replaces the shared instance and sets ready from its isReady(); on failure
				// it returns false and leaves the old instance in place.
				boolean loaded = init(fileWithPath);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(loaded).toString());

				// ready stays true only if the load succeeded and the new reasoner reported ready;
				// a failed load always leaves it false.
				ready = loaded && ready;

				// Returns 1 whenever the file existed, even if init failed; callers learn the
				// outcome from isReady or isSystemReady.
				return 1;

			} else {
				addLogMessage("MWS", "RESULT",
						new StringBuilder("Cannot find specification file ").append(fileWithPath).toString());
				throw new MastroRuntimeException(new StringBuilder("Cannot find specification file ")
						.append(fileWithPath).toString());
			}
		}
	}

	/**
	 * Loads the project from the given specification file.
	 * 
	 * @param mastroPropFilePath
	 */
	public static int loadProjectFromFile(final String mastroPropFilePath) {

		addLogMessage("MWS", "CALL", new StringBuilder("loading project from folder ").append(mastroPropFilePath)
				.toString());
		File spec = new File(mastroPropFilePath);

		// Only existence is checked here, so a directory path passes and is handed to init.
		if (spec.exists()) {
			addLogMessage(
					"MWS",
					"CALL",
					new StringBuilder("loading project from specification file ").append(mastroPropFilePath)
							.toString());

			boolean loaded = init(mastroPropFilePath);
			addLogMessage("MWS", "RESULT", new StringBuilder().append(loaded).toString());

			// Same combination as in loadProject: a failed init clears ready, and 1 is returned
			// either way.
			ready = loaded && ready;

			return 1;
		} else {
			addLogMessage("MWS", "RESULT",
					new StringBuilder("Cannot find specification file ").append(mastroPropFilePath).toString());
			throw new MastroRuntimeException(new StringBuilder("Cannot find specification file ")
					.append(mastroPropFilePath).toString());
		}
	}

	public static boolean loadFile(String name, String content) {

		addLogMessage("MWS", "CALL", new StringBuilder("loadFile ").append(name).toString());
		// No ready check or catch: the call reaches mastro whenever it is set, and exceptions
		// propagate without an ERROR line.
		boolean res = mastro.loadFile(name, content);
		addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());
		return res;
	}

	public static boolean updateTBoxFile(String name) {

		addLogMessage("MWS", "CALL", new StringBuilder("updateTBoxFile ").append(name).toString());
		// Unguarded like loadFile; the boolean from mastro is logged and returned.
		boolean res = mastro.updateTBoxFile(name);
		addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());
		return res;
	}

	/**
	 * Standard reset method.
	 */
	public static int reset() {
		addLogMessage("MWS", "CONFIG", "Resetting system");
		// The existing instance is reset and the reference is kept; clearing ready then blocks the
		// guarded methods until a new init or load.
		if (mastro != null)
			mastro.reset();

		ready = false;

		return 1;
	}

	public static boolean isReady() {
		// Unlike isSystemReady, this writes a CONFIG line on every call.
		addLogMessage("MWS", "CONFIG", new StringBuilder("System is ready? ").append(ready).toString());

		return ready;
	}

	public static boolean areOWLFilesDifferent(String file1, String file2) {

		addLogMessage("MWS", "CALL",
				new StringBuilder("areOWLFileDifferent ").append(file1).append(", ").append(file2).toString());

		if (ready)
			try {

				// Both file paths go to mastro unchanged; the comparison happens there.
				boolean res = mastro.areOWLFilesDifferent(file1, file2);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean hasConceptChanged(String concept) {

		addLogMessage("MWS", "CALL", new StringBuilder("hasConceptChanged ").append(concept).toString());

		if (ready)
			try {
				// Change flag for a concept, as mastro reports it.
				boolean res = mastro.hasConceptChanged(concept);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean hasRoleChanged(String role) {

		addLogMessage("MWS", "CALL", new StringBuilder("hasRoleChanged ").append(role).toString());

		if (ready)
			try {
				// Change flag for a role.
				boolean res = mastro.hasRoleChanged(role);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean hasAttributeChanged(String attribute) {

		addLogMessage("MWS", "CALL", new StringBuilder("hasAttributeChanged ").append(attribute).toString());

		if (ready)
			try {
				// Change flag for an attribute.
				boolean res = mastro.hasAttributeChanged(attribute);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String createTimeStamp() {

		addLogMessage("MWS", "CALL", "createTimeStamp ");

		// Unguarded: no ready check and no catch, so failures reach the caller without an ERROR
		// line.
		String ts = mastro.createTimeStamp();

		addLogMessage("MWS", "RESULT", new StringBuilder().append(ts).toString());

		return ts;

	}

	public static boolean createFolder(String path) {

		addLogMessage("MWS", "CALL", new StringBuilder("createFolder ").append(path).toString());

		// Unguarded folder creation; the boolean from mastro is logged and returned.
		boolean res = mastro.createFolder(path);

		addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

		return res;
	}

	public static boolean moveFile(String source, String target) {

		addLogMessage("MWS", "CALL",
				new StringBuilder("moveFile ").append(source).append(" -> ").append(target).toString());

		// Unguarded move; both paths are logged in the CALL line and passed unchanged.
		boolean res = mastro.moveFile(source, target);

		addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

		return res;
	}

	public static String getUploadFilePath() {

		addLogMessage("MWS", "CALL", "getUploadFilePath ");

		// Unguarded lookup of the upload path.
		String res = mastro.getUploadFilePath();

		addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

		return res;
	}

	public static String getQueryChannelStatus(int channel) {
		addLogMessage("MWS", "CALL", new StringBuilder("getQueryChannelStatus ").append(channel).toString());

		if (ready)
			try {

				// Status string of the channel's query thread; resultsAvailable compares this same
				// string with "EVALUATING".
				String res = mastro.getQueryThread(channel).getStatus();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String getQueryChannelErrorMessage(int channel) {
		addLogMessage("MWS", "CALL", new StringBuilder("getQueryChannelErrorMessage ").append(channel).toString());

		if (ready)
			try {

				// Error text from the channel's query thread; an unknown channel throws and is
				// wrapped.
				String res = mastro.getQueryThread(channel).getErrorMessage();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean reloadMappings(String path) {
		addLogMessage("MWS", "CALL", new StringBuilder("reloadMappings from file ").append(path).toString());

		if (ready)
			try {

				// The mapping file path goes to mastro unchanged; the result says whether mastro
				// reloaded it.
				boolean res = mastro.reloadMappings(path);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean reloadGraphMLReferences(String path) {
		addLogMessage("MWS", "CALL",
				new StringBuilder("reloadGraphMLReferences from file ").append(path).toString());

		if (ready)
			try {

				// Same pass-through as reloadMappings, for GraphML references.
				boolean res = mastro.reloadGraphMLReferences(path);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getMastroAxiomsByConcept(String conceptName, int axiomType, boolean format) {
		// The CALL line records the name, axiom type and format flag, so a log reader can tell
		// calls apart.
		addLogMessage("MWS", "CALL", new StringBuilder("getMastroAxiomsByConcept ").append(conceptName)
				.append(", axiom type ").append(axiomType).append(", format ").append(format).toString());

		if (ready)
			try {

				// axiomType and format are passed through unchanged; the list is then sorted in
				// place.
				List<String> res = mastro.getMastroAxiomsByConcept(conceptName, axiomType, format);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getMastroAxiomsByRole(String roleName, int axiomType, boolean format) {
		addLogMessage("MWS", "CALL", new StringBuilder("getMastroAxiomsByRole ").append(roleName)
				.append(", axiom type ").append(axiomType).append(", format ").append(format).toString());

		if (ready)
			try {

				// Same pass-through and sort as the concept variant, for roles.
				List<String> res = mastro.getMastroAxiomsByRole(roleName, axiomType, format);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getMastroAxiomsByAttribute(String attributeName, int axiomType, boolean format) {
		addLogMessage("MWS", "CALL", new StringBuilder("getMastroAxiomsByAttribute ").append(attributeName)
				.append(", axiom type ").append(axiomType).append(", format ").append(format).toString());

		if (ready)
			try {

				// Same pass-through and sort, for attributes.
				List<String> res = mastro.getMastroAxiomsByAttribute(attributeName, axiomType, format);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getMastroDLLiteAxiomsByConcept(String conceptName, int axiomType, boolean format) {
		addLogMessage("MWS", "CALL", new StringBuilder("getMastroDLLiteAxiomsByConcept ").append(conceptName)
				.append(", axiom type ").append(axiomType).append(", format ").append(format).toString());

		if (ready)
			try {

				// DL-Lite axioms for the concept, with axiomType and format passed through and the
				// result sorted.
				List<String> res = mastro.getMastroDLLiteAxiomsByConcept(conceptName, axiomType, format);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getMastroDLLiteAxiomsByRole(String roleName, int axiomType, boolean format) {
		addLogMessage("MWS", "CALL", new StringBuilder("getMastroDLLiteAxiomsByRole ").append(roleName)
				.append(", axiom type ").append(axiomType).append(", format ").append(format).toString());

		if (ready)
			try {

				// DL-Lite axioms for the role, sorted.
				List<String> res = mastro.getMastroDLLiteAxiomsByRole(roleName, axiomType, format);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getMastroDLLiteAxiomsByAttribute(String attributeName, int axiomType, boolean format) {
		addLogMessage("MWS", "CALL", new StringBuilder("getMastroDLLiteAxiomsByAttribute ").append(attributeName)
				.append(", axiom type ").append(axiomType).append(", format ").append(format).toString());

		if (ready)
			try {

				// DL-Lite axioms for the attribute, sorted.
				List<String> res = mastro.getMastroDLLiteAxiomsByAttribute(attributeName, axiomType, format);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRelevantMandatoryRoles(String conceptName) {
		addLogMessage("MWS", "CALL", new StringBuilder("getRelevantMandatoryRoles ").append(conceptName).toString());

		if (ready)
			try {

				// Mandatory roles for the concept, sorted in place.
				List<String> res = mastro.getRelevantMandatoryRoles(conceptName);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRelevantMandatoryAttributes(String conceptName) {
		addLogMessage("MWS", "CALL", new StringBuilder("getRelevantMandatoryAttributes ").append(conceptName)
				.toString());

		if (ready)
			try {

				// Mandatory attributes for the concept, sorted.
				List<String> res = mastro.getRelevantMandatoryAttributes(conceptName);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRelevantOptionalAttributes(String conceptName) {
		addLogMessage("MWS", "CALL", new StringBuilder("getRelevantOptionalAttributes ").append(conceptName)
				.toString());

		if (ready)
			try {

				// Optional attributes for the concept, sorted.
				List<String> res = mastro.getRelevantOptionalAttributes(conceptName);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRelevantOptionalRoles(String conceptName) {
		addLogMessage("MWS", "CALL", new StringBuilder("getRelevantOptionalRoles ").append(conceptName).toString());

		if (ready)
			try {

				// Optional roles for the concept, sorted.
				List<String> res = mastro.getRelevantOptionalRoles(conceptName);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getConceptGraphMLLinks(String concept) {
		addLogMessage("MWS", "CALL", new StringBuilder("getConceptGraphMLLinks ").append(concept).toString());

		if (ready)
			try {

				// GraphML links for the concept, sorted.
				List<String> res = mastro.getConceptGraphMLLinks(concept);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getAttributeGraphMLLinks(String attribute) {
		addLogMessage("MWS", "CALL", new StringBuilder("getAttributeGraphMLLinks ").append(attribute).toString());

		if (ready)
			try {

				// GraphML links for the attribute, sorted.
				List<String> res = mastro.getAttributeGraphMLLinks(attribute);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRoleGraphMLLinks(String role) {
		addLogMessage("MWS", "CALL", new StringBuilder("getRoleGraphMLLinks ").append(role).toString());

		if (ready)
			try {

				// GraphML links for the role, sorted.
				List<String> res = mastro.getRoleGraphMLLinks(role);

				Collections.sort(res);

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res.toArray(new String[res.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean hasError() {

		addLogMessage("MWS", "CALL", "hasError()");

		if (ready)
			try {

				// Reads mastro's error flag; resetError clears it.
				boolean res = mastro.hasError();

				addLogMessage("MWS", "RESULT", new StringBuilder().append(res).toString());

				return res;

			} catch (Throwable t) {

				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static int resetError() {

		addLogMessage("MWS", "CALL", "resetError()");

		if (ready)
			try {

				// No RESULT line is written; 1 only signals that the call returned.
				mastro.resetError();

				return 1;

			} catch (Throwable t) {

				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getPredicateType(String name) {

		addLogMessage("MWS", "CALL", new StringBuilder("getPredicateType ").append(name).toString());

		if (ready)
			try {

				// Returns mastro's code directly with no RESULT line.
				return mastro.getPredicateType(name);

			} catch (Throwable t) {

				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean addQuery(String id, String description, String code) {

		// The CALL line carries the full query code, so long queries make long log entries.
		addLogMessage("MWS", "CALL", new StringBuilder("addQuery ").append(id).append(" / ").append(description)
				.append(" / ").append(code).toString());

		if (ready)
			try {

				// id, description and code are stored by mastro; the boolean says whether it
				// accepted them.
				boolean res = mastro.addQuery(id, description, code);

				addLogMessage("MWS", "RESULT", new StringBuilder(" add query ").append(id)
						.append(": ").append(res).toString());

				return res;

			} catch (Throwable t) {

				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getQueryDescription(String id) {

		addLogMessage("MWS", "CALL", new StringBuilder("getQueryDescription ").append(id).toString());

		if (ready)
			try {

				// Description stored for the query id.
				String res = mastro.getQueryDescription(id);

				addLogMessage("MWS", "RESULT", new StringBuilder("getQueryDescription for ").append(id)
						.append(": ").append(res).toString());

				return res;

			} catch (Throwable t) {

				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getQueryCode(String id) {

		addLogMessage("MWS", "CALL", new StringBuilder("getQueryCode ").append(id).toString());

		if (ready)
			try {

				// Code stored for the query id.
				String res = mastro.getQueryCode(id);

				addLogMessage("MWS", "RESULT", new StringBuilder("getQueryCode : ").append(res).toString());

				return res;

			} catch (Throwable t) {

				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getQueryCodeByChannel(int channel) {

		addLogMessage("MWS", "CALL", new StringBuilder("getQueryCodeByChannel ").append(channel).toString());

		if (ready)
			try {

				// Code of the query bound to the channel.
				String res = mastro.getQueryCodeByChannel(channel);

				addLogMessage("MWS", "RESULT",
						new StringBuilder("getQueryCodeByChannel for channel ").append(channel).append(": ")
								.append(res).toString());

				return res;

			} catch (Throwable t) {

				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getQueryIds() {

		addLogMessage("MWS", "CALL", "getQueryIds");

		if (ready)
			try {

				// Saved query ids, sorted in place by String order.
				List<String> ids = mastro.getQueryIds();
				Collections.sort(ids);

				addLogMessage("MWS", "RESULT", new StringBuilder(" Query ids: ")
						.append(ids.toString()).toString());
				return ids.toArray(new String[ids.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * @param path
	 *            of the query file to load
	 */
	public static int loadQueries(String path) {

		addLogMessage("MWS", "CALL", new StringBuilder("loadQueries from ").append(path).toString());

		if (ready)
			try {

				// Returns 1 without a RESULT line; a failure shows up only as a wrapped exception.
				mastro.loadQueries(path);

				return 1;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * @param path
	 *            of the query file to save
	 */
	public static int exportQueries(String path) {

		addLogMessage("MWS", "CALL", new StringBuilder("exportQueries to ").append(path).toString());

		if (ready)
			try {

				// Writes the saved queries to the path; like loadQueries, no RESULT line.
				mastro.exportQueries(path);
				return 1;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int removeQuery(String id) {

		addLogMessage("MWS", "CALL", "removeQuery");

		if (ready)
			try {

				// Removes one saved query; returns 1 without a RESULT line.
				mastro.removeQuery(id);
				return 1;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int removeAllQueries() {

		addLogMessage("MWS", "CALL", "removeAllQueries");

		if (ready)
			try {

				// Clears all saved queries in one mastro call.
				mastro.removeAllQueries();
				return 1;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static int getQueryChannelByID(String id) {

		addLogMessage("MWS", "CALL", "getQueryChannelByID");

		if (ready)
			try {

				// Channel handle for a query id, as mastro reports it.
				int res = mastro.getQueryChannelByID(id);

				addLogMessage("MWS", "RESULT", new StringBuilder(" Query channel for id ").append(id)
						.append(": ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean isQueryIDSaved(String id) {

		addLogMessage("MWS", "CALL", "isQueryIDSaved");

		if (ready)
			try {

				// Whether the query id is saved.
				boolean res = mastro.isQueryIDSaved(id);

				addLogMessage("MWS", "RESULT", new StringBuilder(" Query id ").append(id)
						.append(" saved: ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean existsChannel(String id) {

		addLogMessage("MWS", "CALL", "existsChannel");

		if (ready)
			try {

				// Whether a channel exists for the id; the log records id and answer.
				boolean res = mastro.existsChannel(id);

				addLogMessage("MWS", "RESULT", new StringBuilder(" Query channel for id ").append(id)
						.append(" exists: ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getConsistencyCheckAxiomById(String id) {

		addLogMessage("MWS", "CALL", "getConsistencyCheckAxiomById");

		if (ready)
			try {

				// Axiom text for a consistency check id.
				String res = mastro.getConsistencyCheckAxiomById(id);

				addLogMessage("MWS", "RESULT",
						new StringBuilder("CC axiom for ").append(id).append(": ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getConsistencyCheckAxiomsIdByType(int type) {

		addLogMessage("MWS", "CALL", "getConsistencyCheckAxiomsIdByType");

		if (ready)
			try {

				// Axiom ids of the given type, sorted before the array is built.
				List<String> res = mastro.getConsistencyCheckAxiomsIdByType(type);
				Collections.sort(res);
				String[] r = res.toArray(new String[res.size()]);

				addLogMessage("MWS", "RESULT", new StringBuilder(" CC axioms IDs for type ").append(type)
						.append(": ").append(res).toString());

				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getLogLineById(String id) {

		addLogMessage("MWS", "CALL", "existsChannel");

		if (ready)
			try {

				// Consistency check log line for an id, logged and returned.
				String res = mastro.getLogLineById(id);

				addLogMessage("MWS", "RESULT", new StringBuilder("CC Log line for id ").append(id)
						.append(": ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getCurrentResultPage(int channel) {

		addLogMessage("MWS", "CALL", new StringBuilder("getCurrentResultPage for ").append(channel).toString());

		if (ready)
			try {

				// Current result page of the channel, as mastro tracks it.
				int res = mastro.getCurrentResultPage(channel);

				addLogMessage("MWS", "RESULT", new StringBuilder(" currente result page for channel ").append(channel)
						.append(" : ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String getExportedFilePath(int channel) {

		addLogMessage("MWS", "CALL", new StringBuilder("getExportedFilePath for ").append(channel).toString());

		if (ready)
			try {

				// Path of the channel's exported file.
				String res = mastro.getExportedFilePath(channel);

				addLogMessage("MWS", "RESULT", new StringBuilder(" current exported file path for channel ").append(
						channel).append(" : ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static int getPageResultSize(int channel) {

		addLogMessage("MWS", "CALL", new StringBuilder("getExportedFilePath for ").append(channel).toString());

		if (ready)
			try {

				// Page size of the channel, as mastro reports it.
				int res = mastro.getPageResultSize(channel);

				addLogMessage("MWS", "RESULT", new StringBuilder(" result page size for channel ").append(channel)
						.append(" : ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getBlockIds() {

		addLogMessage("MWS", "CALL", "getBlockIds");

		if (ready)
			try {

				// Block ids sorted in place before conversion to an array.
				List<String> res = mastro.getBlockIds();
				Collections.sort(res);

				String[] r = res.toArray(new String[res.size()]);

				addLogMessage("MWS", "RESULT", new StringBuilder(" block ids retrieved: ").append(res).toString());
				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getBlockIdsByFilter(String name) {

		addLogMessage("MWS", "CALL", new StringBuilder("getBlockIdsByFilter ").append(name).toString());

		if (ready)
			try {

				// The filter string goes to mastro unchanged; the result is sorted here.
				List<String> res = mastro.getBlockIdsByFilter(name);
				Collections.sort(res);

				String[] r = res.toArray(new String[res.size()]);

				addLogMessage("MWS", "RESULT", new StringBuilder(" block ids retrieved by filter ").append(name)
						.append(": ").append(res).toString());
				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String getBlockEnnaryPredicate(String id) {

		addLogMessage("MWS", "CALL", new StringBuilder("getBlockEnnaryPredicate ").append(id).toString());

		if (ready)
			try {

				// Predicate text of the block, logged and returned.
				String res = mastro.getBlockEnnaryPredicate(id);

				addLogMessage("MWS", "RESULT", new StringBuilder(" ennary predicate for block ")
						.append(id).append(": ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String getBlockCQ(String id) {

		addLogMessage("MWS", "CALL", new StringBuilder("getBlockCQ ").append(id).toString());

		if (ready)
			try {

				// CQ text of the block.
				String res = mastro.getBlockCQ(id);

				addLogMessage("MWS", "RESULT",
						new StringBuilder(" CQ for block ").append(id).append(": ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getBlockedMappingIDsByHead(String head) {

		addLogMessage("MWS", "CALL", new StringBuilder("getBlockedMappingIDsByHead ").append(head).toString());

		if (ready)
			try {

				// Blocked mapping ids for the head, sorted.
				List<String> res = mastro.getBlockedMappingIDsByHead(head);
				Collections.sort(res);

				String[] r = res.toArray(new String[res.size()]);

				addLogMessage("MWS", "RESULT", new StringBuilder(" blocked mapping ids by head ").append(head)
						.append(": ").append(res).toString());

				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String getBlockMappingHead(String id) {

		addLogMessage("MWS", "CALL", new StringBuilder("getBlockMappingHead ").append(id).toString());

		if (ready)
			try {

				// Head of a blocked mapping.
				String res = mastro.getBlockMappingHead(id);

				addLogMessage("MWS", "RESULT", new StringBuilder(" get blocked mapping head for id ")
						.append(id).append(": ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static boolean containsBlockDefinitions() {

		addLogMessage("MWS", "CALL", "containsBlockDefinitions ");

		if (ready)
			try {

				// Whether mastro holds block definitions.
				boolean res = mastro.containsBlockDefinitions();

				addLogMessage("MWS", "RESULT",
						new StringBuilder(" contains block definition: ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String getBlockMappingBody(String id) {

		addLogMessage("MWS", "CALL", new StringBuilder("getBlockMappingBody ").append(id).toString());

		if (ready)
			try {

				// Body of a blocked mapping.
				String res = mastro.getBlockMappingBody(id);

				addLogMessage("MWS", "RESULT", new StringBuilder(" get blocked mapping body for id ").append(id)
						.append(": ").append(res).toString());

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getClassifiedConcepts() {

		addLogMessage("MWS", "CALL", "getClassifiedConcepts ");

		if (ready)
			try {

				// Classified concepts, sorted in place.
				List<String> res = mastro.getClassifiedConcepts();
				Collections.sort(res);

				String[] r = res.toArray(new String[res.size()]);

				addLogMessage("MWS", "RESULT", new StringBuilder(" classified concepts: ").append(res).toString());
				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getClassifiedAttributes() {

		addLogMessage("MWS", "CALL", "getClassifiedAttributes ");

		if (ready)
			try {

				// Classified attributes, sorted.
				List<String> res = mastro.getClassifiedAttributes();
				Collections.sort(res);

				String[] r = res.toArray(new String[res.size()]);

				addLogMessage("MWS", "RESULT", new StringBuilder(" classified attributes: ").append(res).toString());

				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getClassifiedRoles() {

		addLogMessage("MWS", "CALL", "getClassifiedRoles ");

		if (ready)
			try {

				// Classified roles, sorted.
				List<String> res = mastro.getClassifiedRoles();
				Collections.sort(res);

				String[] r = res.toArray(new String[res.size()]);

				addLogMessage("MWS", "RESULT", new StringBuilder(" classified roles: ").append(res).toString());

				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getClassifiedChildConcepts(String father) {

		addLogMessage("MWS", "CALL", "getClassifiedChildConcepts ");

		if (ready)
			try {

				// Classified children of the given concept, sorted.
				List<String> res = mastro.getClassifiedChildConcepts(father);
				Collections.sort(res);

				String[] r = res.toArray(new String[res.size()]);

				addLogMessage("MWS", "RESULT", new StringBuilder(" classified child concepts of ")
						.append(father).append(": ").append(res).toString());

				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getClassifiedChildAttributes(String father) {

		addLogMessage("MWS", "CALL", "getClassifiedChildAttributes ");

		if (ready)
			try {

				// Classified children of the given attribute, sorted.
				List<String> res = mastro.getClassifiedChildAttributes(father);
				Collections.sort(res);

				String[] r = res.toArray(new String[res.size()]);

				addLogMessage("MWS", "RESULT", new StringBuilder(" classified child attributes of ")
						.append(father).append(": ").append(res).toString());

				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getClassifiedChildRoles(String father) {

		addLogMessage("MWS", "CALL", "getClassifiedChildRoles ");

		if (ready)
			try {

				// Classified children of the given role, sorted.
				List<String> res = mastro.getClassifiedChildRoles(father);
				Collections.sort(res);

				String[] r = res.toArray(new String[res.size()]);

				addLogMessage("MWS", "RESULT", new StringBuilder(" classified child roles of ")
						.append(father).append(": ").append(res).toString());

				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");

	}

	public static String[] getPropertyNames() {

		// No CALL line is written here, only the RESULT line with the sorted names.
		if (ready)
			try {

				Properties prop = mastro.getProperties();

				Set<Object> names = prop.keySet();

				List<String> sortedNames = new LinkedList<String>();

				// Keys are turned into strings with toString so they can be sorted; a null
				// Properties object makes keySet throw, which is wrapped.
				for (Object p : names)
					sortedNames.add(p.toString());

				Collections.sort(sortedNames);

				addLogMessage("MWS", "RESULT", new StringBuilder(" value for property: ")
						.append(sortedNames.toString()).toString());

				return sortedNames.toArray(new String[sortedNames.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getPropertyValue(String name) {

		// Like getPropertyNames, writes no CALL line.
		if (ready)
			try {
				Properties prop = mastro.getProperties();

				String res = "NOT FOUND";

				// A null Properties object yields a distinct text instead of an exception.
				if (prop != null) {
					String value = prop.getProperty(name);

					// Missing and blank values both map to "NOT FOUND", so a property set to
					// spaces cannot be told apart from an absent one.
					if (value != null && !value.trim().equals(""))
						res = value;

					addLogMessage("MWS", "RESULT", new StringBuilder(" value for property  ").append(name)
							.append(": ").append(res).toString());

					return res;
				} else {

					addLogMessage("MWS", "RESULT",
							new StringBuilder(" property not found: ").append(name).toString());

					return "PROPERTIES WERE NULL";
				}
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[][] getSparqlQueryTargetList(String query) {

		addLogMessage("MWS", "CALL", "getSparqlQueryTargetList");
		if (ready)
			try {

				String[][] res = mastro.getSparqlQueryTargetList(query);

				// Each row is read as [variable, position]; a row with fewer than two entries, or
				// a null result, throws and is wrapped.
				for (int cont = 0; cont < res.length; cont++) {
					addLogMessage(
							"MWS",
							"RESULT",
							new StringBuilder("var: ").append(res[cont][0]).append(" pos: ")
									.append(res[cont][1]).toString());
				}

				return res;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int controlDBConnection(String driver, String url, String username, String password) {

		addLogMessage("MWS", "CALL", "controlDBConnection");
		if (ready)
			try {
				boolean value = mastro.controlDBConnection(driver, url, username, password);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(value).toString());

				// Turns the boolean into 1 or 0 for callers that expect an int.
				if (!value)
					return 0;
				else
					return 1;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int controlSparqlTableExistence(String tablename, String driver, String url, String username,
			String password) {
		addLogMessage("MWS", "CALL", "controlSparqlTableExistence");
		// Returns 0 whenever ready, without using any argument or calling mastro; only the
		// not-ready case differs.
		if (ready)
			return 0;
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns a fixed sample result; the xml argument is ignored.
	 */
	public static String[][] executeEQLQuery(String xml) {

		// Neither ready nor mastro is consulted: row 0 holds "x" and "z", row 1 holds the two
		// f(...) strings.
		String[][] out = new String[2][2];

		out[0][0] = "x";
		out[0][1] = "z";
		out[1][0] = "f(100,200)";
		out[1][1] = "f(200,300)";

		return out;
	}

	public static String getOutputFilePath() {
		addLogMessage("MWS", "CALL", "getOutputFilePath");
		if (ready)
			try {
				// Export file path from mastro, logged and returned.
				String value = mastro.getExportFilePath();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(value).toString());
				return value;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getSchemaName() {
		addLogMessage("MWS", "CALL", "getSchemaName");
		if (ready)
			try {
				// Schema name of the source database.
				String value = mastro.getSourceDatabaseSchema();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(value).toString());
				return value;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getDataSourceSpecificationByName(String dataSourceName) {
		addLogMessage("MWS", "CALL", "getDataSourceNamesList");
		if (ready)
			try {
				String[] value = mastro.getSourceSpecificationByName(dataSourceName);
				// Logs only the array length; a null array from mastro makes value.length throw,
				// which is wrapped.
				addLogMessage("MWS", "RESULT", new StringBuilder().append(value.length).toString());
				return value;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String[][] getDataSourceSpecificationsList() {
		addLogMessage("MWS", "CALL", "getDataSourceNamesList");
		if (ready)
			try {
				// Logs only the number of rows, not their contents.
				String[][] value = mastro.getSourceSpecificationsList();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(value.length).toString());
				return value;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getDataSourceName() {
		addLogMessage("MWS", "CALL", "getDataSource");
		if (ready)
			try {
				// Name of the current data source.
				String value = mastro.getSourceName();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(value).toString());
				return value;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean setDataSource(String sourceName) {
		addLogMessage("MWS", "CALL", new StringBuilder("setDataSource ").append(sourceName).toString());
		if (ready)
			try {
				// The boolean from mastro says whether the switch to the named source succeeded.
				boolean value = mastro.setDataSource(sourceName);
				addLogMessage("MWS", "RESULT", new StringBuilder().append(value).toString());
				return value;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * A channel without a query thread counts as closed.
	 */
	public static boolean isQueryChannelClosed(int channel) {
		addLogMessage("MWS", "CALL", new StringBuilder("isQueryChannelClosed ").append(channel).toString());
		if (ready)
			try {
				// Otherwise the answer is the thread's own closed flag.
				OBDAQueryThread t = mastro.getQueryThread(channel);
				boolean value = true;
				if (t != null)
					value = t.isClosed();
				addLogMessage("MWS", "RESULT", new StringBuilder().append(value).toString());
				return value;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getMappingsIds() {

		addLogMessage("MWS", "CALL", "getMappingsIds");

		if (ready)
			try {

				// mastro's string is returned as is and logged raw as the RESULT text.
				String r = mastro.getMappingsIds();
				addLogMessage("MWS", "RESULT", r);
				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getMappingsPredicateTree() {

		addLogMessage("MWS", "CALL", "getMappingsPredicateTree");

		if (ready)
			try {

				// Predicate tree string, logged raw and returned.
				String r = mastro.getMappingsPredicateTree();
				addLogMessage("MWS", "RESULT", r);
				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getMapping(String id) {

		addLogMessage("MWS", "CALL", new StringBuilder("getMapping ").append(id).toString());

		if (ready)
			try {

				// Mapping text for the id, logged raw.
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

	public static String getMappingDefinedByTemplates(String id) {

		addLogMessage("MWS", "CALL", new StringBuilder("getMappingDefinedByTemplates ").append(id).toString());

		if (ready)
			try {

				// Template-based definition of the mapping, logged raw.
				String r = mastro.getMappingDefinedByTemplates(id);
				addLogMessage("MWS", "RESULT", r);
				return r;

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getSQLViewsIds() {

		addLogMessage("MWS", "CALL", "getSQLViewsIds");

		if (ready)
			try {

				// SQL view ids as one string, logged raw.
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

	public static String getSQLView(String id) {

		addLogMessage("MWS", "CALL", new StringBuilder("getSQLView ").append(id).toString());

		if (ready)
			try {

				// SQL view text for the id, logged raw and returned.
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

}
