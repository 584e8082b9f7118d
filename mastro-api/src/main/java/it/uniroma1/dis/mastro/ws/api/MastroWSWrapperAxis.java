/*
 * Wraps one Mastro reasoner instance as a web-service class. Most public methods follow one path:
 * write a CALL line, refuse with RuntimeException("System is not ready!") while ready is false,
 * forward to the MastroAPI in mastro, write a RESULT line, and turn returned lists into sorted
 * arrays. The constructors call init, which builds the instance from a properties file through
 * OBDAReasonerFactory and copies its readiness into ready. loadProject, loadProjectFromFile and
 * reset change that state later. Query work runs through channel numbers: an open call returns a
 * number that start, poll, page-fetch and close calls then pass back. Every log line is stored in
 * logLines and, once an instance exists, also sent to the instance's own log.
 */
package it.uniroma1.dis.mastro.ws.api;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerFactory;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import it.uniroma1.dis.obda.OBDAMapping;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import it.uniroma1.dis.mastro.api.impl.EQLQueryThread;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.obda.OBDAQueryThread;
import java.util.ArrayList;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.Set;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import java.io.File;
import java.util.Properties;


/**
 * Axis web service wrapper that forwards calls to an underlying Mastro API
 * instance and keeps a log of the calls it serves.
 */
public class MastroWSWrapperAxis {
	
	/**
	 * Holds one line per addLogMessage call, in call order. Nothing here trims it, so it grows for
	 * as long as the object lives. getLog returns this same list object, so whatever the caller
	 * holds keeps receiving later lines.
	 */
	private List<String> logLines = new LinkedList<String>();
	/**
	 * The instance that every forwarding method calls. It stays null until the factory call and
	 * cast in init succeed. reset keeps it, and a later init replaces it. Methods without a ready
	 * check, such as loadFile or closeQueryChannel, dereference it directly.
	 */
	private MastroAPI mastro;
	/**
	 * Gate for almost every forwarding method: while it is false they throw before touching
	 * mastro. init copies mastro.isReady() into it, reset clears it, and both load methods clear
	 * it when init fails. It starts false, so an object whose constructor init failed refuses
	 * guarded calls.
	 */
	private boolean ready = false;
	
	/**
	 * Builds the wrapper from a fixed properties path. The boolean that init returns is dropped,
	 * so a missing or bad file still yields an object. That object keeps ready false and possibly
	 * a null mastro, and callers find out through isSystemReady or the not-ready exceptions.
	 */
	public MastroWSWrapperAxis() {
		System.out.println("[MWS] Starting service...");
		init("C:/opt/mastro/runner/mastro.properties");
	}
	

	/**
	 * 
	 * Builds a mastro web service wrapper for Axis for a Mastro system described by
	 * the properties file located in <code>configFilePath</code> 
	 * 
	 * @param configFilePath
	 */
	public MastroWSWrapperAxis(String configFilePath) {
		// Works like the no-argument constructor but reads configFilePath. Any failure inside init
		// is printed and swallowed, so construction never fails because of the file.
		System.out.println("[MWS] Starting service...");
		init(configFilePath);
	}
	
	/**
	 * Returns the field itself, not a copy. Its contents are the MWS-prefixed, timestamped lines
	 * built by addLogMessage, without the who and what arguments.
	 */
	public List<String> getLog() {
		return logLines;
	}
	
	/**
	 * Appends a line to service log
	 * 
	 * @param who
	 * @param what
	 * @param msg
	 * @return
	 */
	public int addLogMessage(String who, String what, String msg) {
		// The stored line is the literal MWS, then the bracketed timestamp from ts(), then msg,
		// with no spaces between them. who and what are not stored locally; they only travel to
		// mastro. A null msg is appended as the text null, so an exception with no message still
		// produces a line.
		String m = new StringBuilder("MWS").append(ts()).append(msg).toString();
		logLines.add(m);
		// Forwarding starts only once init has set mastro. Any Throwable from the instance's
		// logger is printed and dropped, so logging never makes the calling method fail. The local
		// line is already stored by then.
		if (mastro != null) {
			try {
				this.mastro.addLogMessage(who, what, msg);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		// The return value is 1 on every path, since the forwarding failure is caught above. It
		// carries no status.
		return 1;
	}
	
	/**
	 * Logs the throwable's message with who MWS and what ERROR, then prints its stack trace. The
	 * catch block of every guarded method calls this before wrapping and rethrowing, so each
	 * failure shows up in logLines, the instance log and standard error.
	 */
	private int addErrorMessage(Throwable e) {
		this.addLogMessage("MWS", "ERROR", e.getMessage());
		e.printStackTrace();
		return 1;
	}
	
	/**
	 * Generates timestamp of current system
	 * @return
	 */
	private String ts() {
		// Reads the current local time once and builds a fixed-width stamp in year-month-day
		// hour:minute:second form. Each part below 10 gets a leading zero, so every part except
		// the year is two digits.
		Calendar c = Calendar.getInstance();
		String YYYY = new StringBuilder().append(c.get(Calendar.YEAR)).toString();
		// Calendar months start at 0, hence the +1 before padding. Month index 2 becomes 3 and is
		// written 03, while index 11 becomes 12 and needs no padding.
		String MM = c.get(Calendar.MONTH) + 1 <= 9 ? new StringBuilder().append("0").append(c.get(Calendar.MONTH) + 1).toString() : new StringBuilder().append(c.get(Calendar.MONTH) + 1).toString();
		String DD = c.get(Calendar.DAY_OF_MONTH) <= 9 ? new StringBuilder().append("0").append(c.get(Calendar.DAY_OF_MONTH)).toString() : new StringBuilder().append(c.get(Calendar.DAY_OF_MONTH)).toString();
		// HOUR_OF_DAY runs from 0 to 23, so the stamp uses 24-hour form. Hour 14 stays 14 and hour
		// 7 becomes 07.
		String hh = c.get(Calendar.HOUR_OF_DAY) <= 9 ? new StringBuilder().append("0").append(c.get(Calendar.HOUR_OF_DAY)).toString() : new StringBuilder().append(c.get(Calendar.HOUR_OF_DAY)).toString();
		String mm = c.get(Calendar.MINUTE) <= 9 ? new StringBuilder().append("0").append(c.get(Calendar.MINUTE)).toString() : new StringBuilder().append(c.get(Calendar.MINUTE)).toString();
		String ss = c.get(Calendar.SECOND) <= 9 ? new StringBuilder().append("0").append(c.get(Calendar.SECOND)).toString() : new StringBuilder().append(c.get(Calendar.SECOND)).toString();
		
		// The brackets are part of the returned text, so addLogMessage can place the stamp
		// directly after MWS and before the message.
		return new StringBuilder().append("[").append(YYYY).append("-").append(MM).
		append("-").append(DD).append(" ").append(hh).append(":").append(mm).append(":").append(ss).append("]").toString();
	}
	
	/**
	 * Invokes mastro.reloadProperties()
	 * 
	 * @return
	 */
	public int reloadProperties() {
		// With mastro null this does nothing and still returns 1. A failure from the instance is
		// printed but not logged, and it becomes 0 instead of an exception. No CALL line is
		// written and ready is not consulted.
		try {
			if (this.mastro != null) {
				mastro.reloadProperties();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
		
	}
	
	/**
	 * Invokes mastro.setEnabledLogType(String)
	 * @param what
	 * @return
	 */
	public int setEnabledLogType(String what) {
		// Passes what through unchanged; the wrapper gives it no meaning of its own. Like
		// reloadProperties, it returns 1 both on success and when there is no instance, and 0 for
		// any Throwable, with no log entry.
		try {
			if (this.mastro != null) {
				mastro.setEnabledLogType(what);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
		
	}
	
	/**
	 * Asks OBDAReasonerFactory for a reasoner built from the properties file and casts it to
	 * MastroAPI. If the factory or the cast throws, the assignment never happens and mastro keeps
	 * its earlier value. The success line is logged before isReady is read, so it appears even
	 * when the instance then reports it is not ready.
	 */
	public boolean init(String propFileName) {
		try {
			this.mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(propFileName);
			this.addLogMessage("MWS", "INIT(prop)", new StringBuilder().append("Mastro correctely initialized with props in ").append(propFileName).toString());
			// ready takes the instance's own answer. If the factory returned null, this line
			// throws NullPointerException and init returns false, with mastro now null and ready
			// still holding its earlier value; the load methods clear ready in that case.
			this.ready = mastro.isReady();
			// true means only that no Throwable occurred. The instance may still report not ready,
			// and that has to be read from ready.
			return true;
		} catch (Throwable e) {
			// Any failure, Errors included, is printed and reported as false. Nothing goes to the
			// service log on this path.
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Throws on every call, outside any try and with no ready check or log entry, so the client
	 * receives this RuntimeException unwrapped.
	 */
	public int testException() {
		throw new RuntimeException("Test exeption");
	}
	
	/**
	 * Returns null on every call, without logging and without checking ready.
	 */
	public String getNullValue() {
		return null;
	}
	
	
	/**
	 * 
	 * Returns a test array of 10 strings
	 * 
	 * @return
	 */
	public String[] getArray(String trail) {
		
		// A trail that is blank after trimming gets no separator but is still prepended unchanged.
		// Trail a gives a_0 to a_9, an empty trail gives 0 to 9, and a trail of two spaces gives
		// entries that begin with those spaces. A null trail throws NullPointerException at trim,
		// unlogged and unwrapped.
		if (!trail.trim().equals("")) {
			trail += "_";
		}
		
		// The length is fixed at 10 whatever the input, and the index i is appended as a decimal
		// number.
		String[] array = new String[10];
		for (int i = 0; i < array.length; i++) {
			array[i] = new StringBuilder().append(trail).append(i).toString();
		}
		return array;
	}
	
	public String getString(String trail) {
		// Appends _response to whatever arrives. x gives x_response, and null gives null_response
		// because StringBuilder writes null as text.
		return new StringBuilder().append(trail).append("_response").toString();
	}
	
	public String[][] getTable(String arg) {
		
		// Uses the same separator rule as getArray, and a null arg throws here.
		if (!arg.trim().equals("")) {
			arg += "_";
		}
		
		// Builds 10 rows by 5 columns, and each cell names its own row and column. arg t gives
		// t_value_0_0 in the first cell and t_value_9_4 in the last.
		String[][] table = new String[10][5];
		for (int i = 0; i < table.length; i++) {
			// table[0].length serves as the width of every row, which holds because all rows were
			// allocated with 5 columns.
			for (int j = 0; j < table[0].length; j++)
				table[i][j] = new StringBuilder().append(arg).append("value_").append(i).append("_").append(j).toString();
		}
		return table;
	}
	
	/**
	 * Returns status of Mastro instance
	 * @return
	 */
	public boolean isSystemReady() {
		// Reads the cached flag and does not call mastro.isReady() again, so it reflects the value
		// set at the last init, reset or load. It writes no log line.
		return this.ready;
	}
	
	/**
	 * Check if ws is still running
	 * @return
	 */
	public boolean isSystemRunning() {
		// Returns true whenever the object answers at all, with no check of mastro or ready.
		return true;
	}
	
	/**
	 * Invokes mastro.getConceptCount()
	 * @return
	 */
	public int getConceptsCount() {
		// The count methods share one shape: log the call, refuse when not ready, then ask mastro
		// for the count as a string and parse it. The count is fetched and parsed twice, once for
		// the RESULT line and once for the return value, so the two can differ if the count
		// changes between the calls.
		this.addLogMessage("MWS", "CALL", "getConceptsCount");
		if (this.ready) {
			try {
				// A non-numeric string makes parseInt throw NumberFormatException here, before
				// anything is returned. The catch logs it and wraps it.
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(Integer.parseInt(this.mastro.getConceptCount())).toString());
				return Integer.parseInt(this.mastro.getConceptCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				// The RuntimeException keeps the original as its cause, so a client unpacking the
				// fault can still reach the NumberFormatException or the instance's own exception.
				throw new RuntimeException(t);
			}
		} else {
			// The not-ready refusal is thrown outside the try, so it is neither logged as an error
			// nor wrapped. Only the CALL line above records the attempt.
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Invokes mastro.getRoleCount()
	 * @return
	 */
	public int getRolesCount() {
		// Parses getRoleCount() twice, in the same way as getConceptsCount. A count of 42 is
		// logged and returned as 42, and a value outside the int range raises
		// NumberFormatException, which reaches the caller wrapped.
		this.addLogMessage("MWS", "CALL", "getRolesCount");
		if (this.ready) {
			try {
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(Integer.parseInt(this.mastro.getRoleCount())).toString());
				return Integer.parseInt(this.mastro.getRoleCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Invokes mastro.getConceptAttributeCount()
	 * @return
	 */
	public int getConceptAttributesCount() {
		// Applies the two-fetch pattern to getConceptAttributeCount. The RESULT line holds the
		// reparsed integer rather than the raw string, so a string such as 007 is logged as 7.
		this.addLogMessage("MWS", "CALL", "getConceptAttributesCount");
		if (this.ready) {
			try {
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(Integer.parseInt(this.mastro.getConceptAttributeCount())).toString());
				return Integer.parseInt(this.mastro.getConceptAttributeCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Invokes mastro.getConceptInclusionAssertionCount()
	 * @return
	 */
	public int getConceptInclusionAssertionsCount() {
		// A null count string makes parseInt throw NumberFormatException. Like every failure
		// inside the try, it is logged through addErrorMessage and rethrown with the original as
		// cause.
		this.addLogMessage("MWS", "CALL", "getConceptInclusionAssertionsCount");
		if (this.ready) {
			try {
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(Integer.parseInt(this.mastro.getConceptInclusionAssertionCount())).toString());
				return Integer.parseInt(this.mastro.getConceptInclusionAssertionCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Invokes mastro.getRoleInclusionAssertionCount()
	 * @return
	 */
	public int getRoleInclusionAssertionsCount() {
		// Each call asks the instance afresh and nothing is cached here, so the value follows
		// whatever the instance reports at that moment.
		this.addLogMessage("MWS", "CALL", "getRoleInclusionAssertionsCount");
		if (this.ready) {
			try {
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(Integer.parseInt(this.mastro.getRoleInclusionAssertionCount())).toString());
				return Integer.parseInt(this.mastro.getRoleInclusionAssertionCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Invokes mastro.getConceptAttributeInclusionAssertionCount()
	 * @return
	 */
	public int getConceptAttributeInclusionAssertionsCount() {
		// Whitespace around the count is not trimmed before parsing, so a string such as " 5"
		// raises NumberFormatException, which the caller receives wrapped.
		this.addLogMessage("MWS", "CALL", "getConceptAttributeInclusionAssertionsCount");
		if (this.ready) {
			try {
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(Integer.parseInt(this.mastro.getConceptAttributeInclusionAssertionCount())).toString());
				return Integer.parseInt(this.mastro.getConceptAttributeInclusionAssertionCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Invokes mastro.getIdentificationConstraintCount()
	 * @return
	 */
	public int getIdentificationConstraintsCount() {
		// The same count sizes the id array in getIdentificationConstraintsIds and bounds the loop
		// in getIdentificationConstraintsIdsByFilter. Those ids therefore run from 0 to one less
		// than the value returned here.
		this.addLogMessage("MWS", "CALL", "getIdentificationConstraintsCount");
		if (this.ready) {
			try {
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(Integer.parseInt(this.mastro.getIdentificationConstraintCount())).toString());
				return Integer.parseInt(this.mastro.getIdentificationConstraintCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Invokes mastro.getEQLConstraintCount()
	 * @return
	 */
	public int getEQLConstraintsCount() {
		// This count sets the length of getEQLConstraintsIds and bounds the loop in
		// getEQLConstraintsIdsByFilter. A value of 4 means ids EQL_0 to EQL_3.
		this.addLogMessage("MWS", "CALL", "getEQLConstraintsCount");
		if (this.ready) {
			try {
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(Integer.parseInt(this.mastro.getEQLConstraintCount())).toString());
				return Integer.parseInt(this.mastro.getEQLConstraintCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Invokes mastro.getDenialConstraintCount()
	 * @return
	 */
	public int getDenialConstraintsCount() {
		// Feeds getDenialConstraintsIds and getDenialConstraintsIdsByFilter in the same way. A
		// value of 0 makes both of them return empty arrays.
		this.addLogMessage("MWS", "CALL", "getDenialConstraintsCount");
		if (this.ready) {
			try {
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(Integer.parseInt(this.mastro.getDenialConstraintCount())).toString());
				return Integer.parseInt(this.mastro.getDenialConstraintCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Invokes mastro.getMappingCount()
	 * @return
	 */
	public int getMappingAssertionsCount() {
		// Reads getMappingCount, while getMappingIds lists names from getMappings. The two come
		// from separate calls on the instance and are not compared here.
		this.addLogMessage("MWS", "CALL", "getMappingAssertionsCount");
		if (this.ready) {
			try {
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(Integer.parseInt(this.mastro.getMappingCount())).toString());
				return Integer.parseInt(this.mastro.getMappingCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Invokes mastro.getConcepts().
	 * Returns a sorted array of concepts in Q(O)
	 * 
	 * @return
	 */
	public String[] getAllConcepts() {
		// The list methods share one shape: fetch a list from mastro, sort it in place with
		// String.compareTo, log its toString, then copy it into an array of the same size.
		// compareTo orders by character code, so Zeta sorts before alpha and Item10 before Item2.
		this.addLogMessage("MWS", "CALL", "getAllConcepts");
		if (this.ready) {
			try {
				List<String> all = this.mastro.getConcepts();
				// A null list makes the sort throw NullPointerException, and so does a null entry
				// once there is anything to compare it with. Both are logged and wrapped.
				Collections.sort(all);
				// The RESULT line holds the whole sorted list in one entry, so a large ontology
				// produces a long line in logLines and in the instance log.
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(all).toString());
				// toArray with a presized array fills that array directly. An empty list gives a
				// zero-length array, not null.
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
	 * Invokes mastro.getRootAtomicConcepts().
	 * Returns a sorted array of root concepts in Q(O)
	 * 
	 * @return
	 */
	public String[] getRootConcepts() {
		// Sorts and returns whatever getRootAtomicConcepts gives, keeping duplicates. The wrapper
		// does no filtering of its own.
		this.addLogMessage("MWS", "CALL", "getRootConcepts");
		if (this.ready) {
			try {
				List<String> roots = this.mastro.getRootAtomicConcepts();
				Collections.sort(roots);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());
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
	 * Invokes mastro.getAssertedSuperAtomicConcepts()
	 * @return
	 */
	public String[] getAssertedSuperAtomicConcepts(String concept, int mode) {
		// The concept name goes into the CALL line, and mode passes through unchanged; the wrapper
		// gives it no meaning of its own.
		this.addLogMessage("MWS", "CALL", new StringBuilder().append("getAssertedSuperAtomicConcepts ").append(concept).toString());
		if (this.ready) {
			try {
				List<String> roots = this.mastro.getAssertedSuperAtomicConcepts(concept, mode);
				Collections.sort(roots);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());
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
	 * Invokes mastro.getAssertedSuperConcepts()
	 * @return
	 */
	public String[] getAssertedSuperConcepts(String concept, int mode) {
		// Matches getAssertedSuperAtomicConcepts except for the instance method it calls. Both put
		// the concept into the CALL line, so a null concept is logged as null before the instance
		// sees it.
		this.addLogMessage("MWS", "CALL", new StringBuilder().append("getAssertedSuperConcepts ").append(concept).toString());
		if (this.ready) {
			try {
				List<String> roots = this.mastro.getAssertedSuperConcepts(concept, mode);
				Collections.sort(roots);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());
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
	 * Invokes mastro.getAssertedSubAtomicConcepts()
	 * @return
	 */
	public String[] getAssertedSubAtomicConcepts(String concept, int mode) {
		// A concept with no asserted atomic subconcepts comes back as an empty list, so the RESULT
		// line reads [] and the array has length 0.
		this.addLogMessage("MWS", "CALL", new StringBuilder().append("getAssertedSubAtomicConcepts ").append(concept).toString());
		if (this.ready) {
			try {
				List<String> roots = this.mastro.getAssertedSubAtomicConcepts(concept, mode);
				Collections.sort(roots);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());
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
	 * Invokes mastro.getAssertedSubConcepts()
	 * @return
	 */
	public String[] getAssertedSubConcepts(String concept, int mode) {
		// The variable named roots holds subconcepts here. They go through the same sort, log and
		// copy steps as the other concept queries.
		this.addLogMessage("MWS", "CALL", new StringBuilder().append("getAssertedSubConcepts ").append(concept).toString());
		if (this.ready) {
			try {
				List<String> roots = this.mastro.getAssertedSubConcepts(concept, mode);
				Collections.sort(roots);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());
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
	 * Invokes mastro.getDisjointConcepts()
	 * @return
	 */
	public String[] getDisjointConcepts(String concept) {
		// Returns only what getDisjointConcepts lists for this concept.
		// getInferredDisjointConcepts further down asks a separate instance method.
		this.addLogMessage("MWS", "CALL", new StringBuilder().append("getDisjointConcepts ").append(concept).toString());
		if (this.ready) {
			try {
				List<String> roots = this.mastro.getDisjointConcepts(concept);
				Collections.sort(roots);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());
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
	 * Invokes mastro.getIdentificationConstraints()
	 * @return
	 */
	public String[] getIdentificationConcepts(String concept) {
		// Lists the constraint strings that the one-argument getIdentificationConstraints returns
		// for concept, sorted as text. Positions in this array are not the ids used by
		// getIdentificationConstraintById, which indexes the unsorted list returned by the
		// no-argument form.
		this.addLogMessage("MWS", "CALL", new StringBuilder().append("getIdentificationConcepts ").append(concept).toString());
		if (this.ready) {
			try {
				List<String> roots = this.mastro.getIdentificationConstraints(concept);
				Collections.sort(roots);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());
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
	 * Invokes mastro.getRoles().
	 * Returns all QR
	 * 
	 * @return
	 */
	public String[] getAllRoles() {
		// Sorted with compareTo like the concept lists, so upper case sorts first: a role named
		// Has precedes a role named has.
		this.addLogMessage("MWS", "CALL", "getAllRoles");
		if (this.ready) {
			try {
				List<String> all = this.mastro.getRoles();
				Collections.sort(all);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(all).toString());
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
	 * Invokes mastro.getRootAtomicRoles().
	 * Returns roles that have no super roles
	 * 
	 * @return
	 */
	public String[] getRootRoles() {
		// Only the ready flag is checked here. Whether the ontology has any roles is left to the
		// instance, and an empty answer becomes an empty array.
		this.addLogMessage("MWS", "CALL", "getRootRoles");
		if (this.ready) {
			try {
				List<String> roots = this.mastro.getRootAtomicRoles();
				Collections.sort(roots);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(roots).toString());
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
	 * Invokes mastro.isFunctionalRole()
	 * 
	 * @param role
	 * @return
	 */
	public boolean isFunctionalRole(String role) {
		// The CALL line names the method but not the role. isFunctionalRole is called twice, once
		// to build the RESULT line and once for the return value.
		this.addLogMessage("MWS", "CALL", "isFunctionalRole");
		if (this.ready) {
			try {
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(this.mastro.isFunctionalRole(role)).toString());
				return this.mastro.isFunctionalRole(role);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Invokes mastro.isInverseFunctionalRole()
	 * 
	 * @param role
	 * @return
	 */
	public boolean isInverseFunctionalRole(String role) {
		// Makes the same double call as isFunctionalRole, here on isInverseFunctionalRole. The
		// role name goes only to the instance, not to the log.
		this.addLogMessage("MWS", "CALL", "isInverseFunctionalRole");
		if (this.ready) {
			try {
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(this.mastro.isInverseFunctionalRole(role)).toString());
				return this.mastro.isInverseFunctionalRole(role);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	

	/**
	 * Invokes mastro.getRoleDomain()
	 * 
	 * @param role
	 * @return
	 */
	public String[] getRoleDomain(String role) {
		// Returns the role's domain as the instance reports it, sorted. A role with no domain
		// yields an empty array and a RESULT line of [].
		this.addLogMessage("MWS", "CALL", "getRoleDomain");
		if (this.ready) {
			try {
				List<String> dom = this.mastro.getRoleDomain(role);
				Collections.sort(dom);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());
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
	 * Invokes mastro.getRoleRange()
	 * 
	 * @param role
	 * @return
	 */
	public String[] getRoleRange(String role) {
		// Mirrors getRoleDomain but asks getRoleRange. The variable name dom is reused and holds
		// the range here.
		this.addLogMessage("MWS", "CALL", "getRoleRange");
		if (this.ready) {
			try {
				List<String> dom = this.mastro.getRoleRange(role);
				Collections.sort(dom);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());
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
	 * Invokes mastro.getAssertedSuperAtomicRoles()
	 * @return
	 */
	public String[] getAssertedSuperAtomicRoles(String arg, int mode) {
		// Neither arg nor mode appears in the log, only the method name, so calls for different
		// roles produce identical CALL lines.
		this.addLogMessage("MWS", "CALL", "getAssertedSuperAtomicRoles");
		if (this.ready) {
			try {
				List<String> dom = this.mastro.getAssertedSuperAtomicRoles(arg, mode);
				Collections.sort(dom);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());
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
	 * Invokes mastro.getAssertedSuperRoles()
	 * @return
	 */
	public String[] getAssertedSuperRoles(String arg, int mode) {
		// Matches getAssertedSuperAtomicRoles but forwards to getAssertedSuperRoles. The result
		// gets the same in-place sort and array copy.
		this.addLogMessage("MWS", "CALL", "getAssertedSuperRoles");
		if (this.ready) {
			try {
				List<String> dom = this.mastro.getAssertedSuperRoles(arg, mode);
				Collections.sort(dom);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());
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
	 * Invokes mastro.getInferredSuperAtomicRoles()
	 * @return
	 */
	public String[] getInferredSuperAtomicRoles(String arg, int mode) {
		// Asserted and inferred role lists come from different instance methods. The wrapper
		// applies the same sort and copy to both and does not merge them.
		this.addLogMessage("MWS", "CALL", "getInferredSuperAtomicRoles");
		if (this.ready) {
			try {
				List<String> dom = this.mastro.getInferredSuperAtomicRoles(arg, mode);
				Collections.sort(dom);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());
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
	 * Invokes mastro.getInferredSuperRoles()
	 * @return
	 */
	public String[] getInferredSuperRoles(String arg, int mode) {
		// Returns the inferred superroles of arg under mode, sorted as text and logged as one
		// line.
		this.addLogMessage("MWS", "CALL", "getInferredSuperRoles");
		if (this.ready) {
			try {
				List<String> dom = this.mastro.getInferredSuperRoles(arg, mode);
				Collections.sort(dom);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());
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
	 * Invokes mastro.getInferredSubAtomicRoles()
	 * @return
	 */
	public String[] getInferredSubAtomicRoles(String arg, int mode) {
		// Returns the inferred atomic subroles under mode, sorted by compareTo, so the order
		// depends on character codes, not on the hierarchy.
		this.addLogMessage("MWS", "CALL", "getInferredSubAtomicRoles");
		if (this.ready) {
			try {
				List<String> dom = this.mastro.getInferredSubAtomicRoles(arg, mode);
				Collections.sort(dom);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());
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
	 * Invokes mastro.getInferredSubRoles()
	 * @return
	 */
	public String[] getInferredSubRoles(String arg, int mode) {
		// Returns the inferred subroles. Like the others, it gives the not-ready refusal outside
		// the try and wraps everything thrown inside it.
		this.addLogMessage("MWS", "CALL", "getInferredSubRoles");
		if (this.ready) {
			try {
				List<String> dom = this.mastro.getInferredSubRoles(arg, mode);
				Collections.sort(dom);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());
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
	 * Invokes mastro.getAssertedSubAtomicRoles()
	 * @return
	 */
	public String[] getAssertedSubAtomicRoles(String arg, int mode) {
		// If the instance returns a null list, the sort throws, and the caller sees a
		// RuntimeException whose cause is that NullPointerException.
		this.addLogMessage("MWS", "CALL", "getAssertedSubAtomicRoles");
		if (this.ready) {
			try {
				List<String> dom = this.mastro.getAssertedSubAtomicRoles(arg, mode);
				Collections.sort(dom);
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(dom).toString());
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
         * Any Throwable from the lookup, Errors included, is logged and rethrown as a
         * RuntimeException with the original as its cause. Callers of every method here see only
         * unchecked exceptions.
         */
        public String[] getAssertedSubRoles(String roleName,int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSubRoles");
        // The ready test comes before the try, so the not-ready exception is thrown bare and gets
        // no ERROR line.
        if (ready) {
            try {
                List<String> dom = mastro.getAssertedSubRoles(roleName,renderingMode);
              // This sorts the list returned by mastro in place, so that list changes too. If the
              // list cannot be modified, the sort throws and the caller gets the failure wrapped
              // like any other.
              Collections.sort(dom);
            addLogMessage("MWS","RESULT",dom.toString());
                return dom.toArray(new String[dom.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
    
        /**
         * Lists the roles that getDisjointRoles reports for roleName. The name is not logged, and
         * any Throwable from the instance is logged and wrapped.
         */
        public String[] getDisjointRoles(String roleName) {
        addLogMessage("MWS","CALL","getDisjointRoles");
        if (ready) {
            try {
                List<String> dom = mastro.getDisjointRoles(roleName);
              Collections.sort(dom);
            addLogMessage("MWS","RESULT",dom.toString());
                return dom.toArray(new String[dom.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        /**
         * Reads getConceptAttributes and returns every attribute name, sorted as text.
         */
        public String[] getAllAttributes() {
        addLogMessage("MWS","CALL","getAllAttributes");
        if (ready) {
            try {
        List<String> all = mastro.getConceptAttributes();
            Collections.sort(all);
            addLogMessage("MWS","RESULT",all.toString());
        return all.toArray(new String[all.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
   
        /**
         * Returns a sorted copy of getRootAtomicConceptAttributes; an instance that has no
         * attributes yields an empty array.
         */
        public String[] getRootAttributes() {
        addLogMessage("MWS","CALL","getRootAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getRootAtomicConceptAttributes();
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
   
        public boolean isFunctionalAttribute(String attributeName) {
        // The CALL line omits attributeName, so the attribute under test appears nowhere in the
        // log.
        addLogMessage("MWS","CALL","isFunctionalAttribute");
        if (ready) {
            try {
                  // The attribute is queried twice, once for the log and once for the return
                  // value, so the logged and returned results come from separate calls.
                  addLogMessage("MWS","RESULT",mastro.isFunctionalConceptAttribute(attributeName)+"");
        return mastro.isFunctionalConceptAttribute(attributeName);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        /**
         * Returns the domain of a concept attribute through getConceptAttributeDomain, sorted and
         * logged as one line.
         */
        public String[] getAttributeDomain(String attributeName) {
        addLogMessage("MWS","CALL","getAttributeDomain");
        if (ready) {
            try {
          List<String> roots = mastro.getConceptAttributeDomain(attributeName);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        /**
         * Returns the range entries from getConceptAttributeRange. Each entry is treated as plain
         * text and sorted with compareTo.
         */
        public String[] getAttributeRange(String attributeName) {
        addLogMessage("MWS","CALL","getAttributeRange");
        if (ready) {
            try {
          List<String> roots = mastro.getConceptAttributeRange(attributeName);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        /**
         * Returns the asserted atomic superattributes for attributeName; renderingMode passes
         * through unchanged.
         */
        public String[] getAssertedSuperAtomicConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSuperAtomicConceptAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getAssertedSuperAtomicConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
   
        /**
         * Same as the atomic variant but forwarded to getAssertedSuperConceptAttributes, with the
         * same sort, log and copy.
         */
        public String[] getAssertedSuperConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSuperConceptAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getAssertedSuperConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
 
        /**
         * Returns the inferred atomic superattributes under renderingMode, sorted as text.
         */
        public String[] getInferredSuperAtomicConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSuperAtomicConceptAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getInferredSuperAtomicConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
    
        /**
         * Returns the inferred superattributes. Neither argument appears in the log.
         */
        public String[] getInferredSuperConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSuperConceptAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getInferredSuperConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
   
        /**
         * Returns the inferred atomic subattributes. An empty list gives a zero-length array and a
         * RESULT line of [].
         */
        public String[] getInferredSubAtomicConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSubAtomicConceptAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getInferredSubAtomicConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }

        /**
         * Returns the inferred subattributes, sorted by character code, so upper-case names come
         * first.
         */
        public String[] getInferredSubConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSubConceptAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getInferredSubConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        public String[] getAssertedSubAtomicConceptAttributes(String attributeName,int renderingMode) {
        // Only this method and getAssertedSubConceptAttributes include their argument in the call
        // log entry.
        addLogMessage("MWS","CALL","getAssertedSubAtomicConceptAttributes "+attributeName);
        if (ready) {
            try {
          List<String> roots = mastro.getAssertedSubAtomicConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        /**
         * Forwards to getAssertedSubConceptAttributes. String concatenation writes a null
         * attributeName as null in the CALL line.
         */
        public String[] getAssertedSubConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSubConceptAttributes "+attributeName);
        if (ready) {
            try {
          List<String> roots = mastro.getAssertedSubConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        /**
         * Lists the attributes that getDisjointConceptAttributes reports for attributeName, sorted
         * and logged.
         */
        public String[] getDisjointAttributes(String attributeName) {
        addLogMessage("MWS","CALL","getDisjointAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getDisjointConceptAttributes(attributeName);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
 
        /**
         * Ids are list positions rebuilt from the current count on every call, not stored keys.
         * They only point at the same constraints while the constraint list is unchanged.
         */
        public String[] getIdentificationConstraintsIds() {
        addLogMessage("MWS","CALL","getIdentificationConstraintsIds");
        if (ready) {
            try {
            // The count arrives as a string and is parsed here. A non-numeric value raises
            // NumberFormatException and a negative one raises NegativeArraySizeException; both
            // reach the caller wrapped. A count of 3 gives IDC_0, IDC_1 and IDC_2, the positions
            // that getIdentificationConstraintById reads back.
            int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
            
            String[] ids = new String[count];
            for(int i = 0; i<ids.length;i++){
            ids[i] = "IDC_"+i;
            }
            // Arrays.toString logs the ids in brackets, for example [IDC_0, IDC_1, IDC_2]. A count
            // of 0 logs [] and returns an empty array.
            addLogMessage("MWS","RESULT",Arrays.toString(ids));
            return ids;
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        public String[] getDenialConstraintsIds() {
        // Uses the same scheme as getIdentificationConstraintsIds with prefix DEN_. A denial count
        // of 2 gives DEN_0 and DEN_1, which getDenialConstraintById maps back to positions 0 and
        // 1.
        addLogMessage("MWS","CALL","geDenialConstraintsIds");
        if (ready) {
        try {
            // A non-numeric or negative count fails here or at the array allocation. Either way
            // the failure is logged and wrapped.
            int count = Integer.parseInt(mastro.getDenialConstraintCount());
            
            String[] ids = new String[count];
            for(int i = 0; i<ids.length;i++){
            ids[i] = "DEN_"+i;
            }
            addLogMessage("MWS","RESULT",Arrays.toString(ids));
            return ids;
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
   
        public String[] getEQLConstraintsIds() {
        // Uses prefix EQL_ over the EQL constraint count. The ids are positions in
        // getEQLConstraints as that list stands when getEQLConstraintById is later called.
        addLogMessage("MWS","CALL","getEQLConstraintsIds");
        if (ready) {
        try {
            int count = Integer.parseInt(mastro.getEQLConstraintCount());
            
            String[] ids = new String[count];
            for(int i = 0; i<ids.length;i++){
            ids[i] = "EQL_"+i;
            }
         addLogMessage("MWS","RESULT",Arrays.toString(ids));
            return ids;
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
 
        public String getIdentificationConstraintById(String id) {
        addLogMessage("MWS","CALL","getIdentificationConstraintById");
        if (ready) {
        try {
            // Only the text after the first underscore is read, and the prefix is never checked,
            // so passing "DEN_2" here fetches identification constraint 2. For "IDC_12", pos is 3
            // and idx is 12. An id with no underscore returns an error string instead of throwing.
            // A non-numeric or out-of-range suffix throws, and the caller gets that wrapped.
            int pos = id.indexOf("_");
            if (pos==-1) return "ERROR: Cannot find Identification constraint ID";
            int idx = Integer.parseInt(id.substring(pos+1));
              // The constraint list is fetched twice, once for the log and once for the return.
              // Each entry must be a String, or the cast throws ClassCastException, which reaches
              // the caller wrapped.
              addLogMessage("MWS","RESULT",mastro.getIdentificationConstraints().get(idx));
            return mastro.getIdentificationConstraints().get(idx);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
 
        public String getDenialConstraintById(String id) {
        // Parses the id the same way as getIdentificationConstraintById. DEN_1 reads position 1 of
        // getDenialConstraints, whatever the prefix. A suffix past the end of the list raises
        // IndexOutOfBoundsException, logged and wrapped.
        addLogMessage("MWS","CALL","geDenialConstraintById");
        if (ready) {
        try {
            // An id without an underscore skips parsing and returns an error text, so callers must
            // check the returned string as well as catch exceptions.
            int pos = id.indexOf("_");
            if (pos==-1) return "ERROR: Cannot find denial constraint ID";
            int idx = Integer.parseInt(id.substring(pos+1));
            addLogMessage("MWS","RESULT",mastro.getDenialConstraints().get(idx));
            return mastro.getDenialConstraints().get(idx);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
    
        public String getEQLConstraintById(String id) {
        // Reads the suffix after the first underscore, so EQL_0 is the first entry of
        // getEQLConstraints. An id like EQL_1_2 fails, because the suffix 1_2 is not a number.
        addLogMessage("MWS","CALL","getEQLConstraintById");
        if (ready) {
        try {
            int pos = id.indexOf("_");
            if (pos==-1) return "ERROR: Cannot find denial constraint ID";
            int idx = Integer.parseInt(id.substring(pos+1));
            // The list is fetched once for the log and again for the return, so both reads index
            // separate copies of the instance's answer.
            addLogMessage("MWS","RESULT",mastro.getEQLConstraints().get(idx));
            return mastro.getEQLConstraints().get(idx);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
   
        public String[] getIdentificationConstraintsIdsByFilter(String filter) {
        addLogMessage("MWS","CALL","getIdentificationConstraintsIdsByFilter");
        if (ready) {
        try {
            int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
           
            List<String> ids = new LinkedList<String>();
            // Every index below the parsed count is looked up in the constraint list, so the count
            // must not exceed that list's size. contains matches substrings case-sensitively. An
            // empty filter matches every constraint, and a null one throws, wrapped like any other
            // failure.
            for(int i = 0; i<count;i++){
            if (mastro.getIdentificationConstraints().get(i).contains(filter))
            ids.add("IDC_"+i);
            }
            // This sorts by string, not by number. With twelve matches, "IDC_10" and "IDC_11" come
            // before "IDC_2". The unfiltered id methods keep numeric order because they fill the
            // array by index.
            Collections.sort(ids);
            addLogMessage("MWS","RESULT",ids.toString());
            return ids.toArray(new String[ids.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
  
        public String[] getDenialConstraintsIdsByFilter(String filter) {
        // Runs the same substring scan as the identification filter, over getDenialConstraints
        // with DEN_ ids. The constraint list is fetched again at every index, so a count of 50
        // means 50 fetches.
        addLogMessage("MWS","CALL","geDenialConstraintsIdsByFilter");
        if (ready) {
        try {
            // The parsed count bounds the loop. If it exceeds the list size, get throws
            // IndexOutOfBoundsException and no partial result is returned.
            int count = Integer.parseInt(mastro.getDenialConstraintCount());
           
            List<String> ids = new LinkedList<String>();
            for(int i = 0; i<count;i++){
            if (mastro.getDenialConstraints().get(i).contains(filter))
            ids.add("DEN_"+i);
            }
            Collections.sort(ids);
            addLogMessage("MWS","RESULT",ids.toString());
         return ids.toArray(new String[ids.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
 
        public String[] getEQLConstraintsIdsByFilter(String filter) {
        // Keeps every EQL constraint whose text contains filter, case-sensitively. The ids come
        // back sorted as strings, so EQL_10 precedes EQL_9.
        addLogMessage("MWS","CALL","getEQLConstraintsIdsByFilter");
        if (ready) {
        try {
            int count = Integer.parseInt(mastro.getEQLConstraintCount());
           
            List<String> ids = new LinkedList<String>();
            for(int i = 0; i<count;i++){
            if (mastro.getEQLConstraints().get(i).contains(filter))
            ids.add("EQL_"+i);
            }
            Collections.sort(ids);
            addLogMessage("MWS","RESULT",ids.toString());
            return ids.toArray(new String[ids.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
 
        public String[] getMappingIds() {
           // Collects each mapping's name from getMappings with an empty base URL and sorts the
           // names as text. Duplicate names are kept, one entry per mapping.
           addLogMessage("MWS","CALL","getMappingIds");
        if (ready) {
        try {
            List<String> ids = new LinkedList<String>();
            List<OBDAMapping> maps = mastro.getMappings("");
            // A null name makes the later sort throw NullPointerException once there is more than
            // one entry, and the failure is logged and wrapped.
            for(int i=0; i<maps.size();i++)
            ids.add(maps.get(i).getName());
            Collections.sort(ids);
            
            addLogMessage("MWS","RESULT",ids.toString());
            return ids.toArray(new String[ids.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
 
        public String[] getMappingIdsByFilter(String filter) {
        // The filtering is done by the two-argument getMappings, not here. The wrapper only
        // extracts the names and sorts them.
        addLogMessage("MWS","CALL","getMappingIdsByFilter");
        if (ready) {
        try {
            List<String> ids = new LinkedList<String>();
            List<OBDAMapping> maps = mastro.getMappings("",filter);
            for(int i=0; i<maps.size();i++)
            ids.add(maps.get(i).getName());
            Collections.sort(ids);
            addLogMessage("MWS","RESULT",ids.toString());
            return ids.toArray(new String[ids.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
   
        /**
         * Unlike getMappingBody and getMappingIds, this passes the caller's baseUrl to
         * getMappings.
         */
        public String getMappingHead(String id, String baseUrl) {
        addLogMessage("MWS","CALL","getMappingHead");
        if (ready) {
        try {
            List<OBDAMapping> maps = mastro.getMappings(baseUrl);
            // The first mapping whose name equals id wins. A match returns at once, with no RESULT
            // log entry. When nothing matches, the whole mapping list is logged and an error
            // string is returned rather than an exception.
            for(int i=0; i<maps.size();i++){
            if (maps.get(i).getName().equals(id))
            return maps.get(i).getFormattedHead();
            }
          addLogMessage("MWS","RESULT",maps.toString());
          return "ERROR: MAPPING ID NOT FOUND";
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
     
        public String getMappingBody(String id) {
        // Looks mappings up by exact, case-sensitive name over the list fetched with an empty base
        // URL, and returns the formatted body of the first match. A miss logs the whole list and
        // returns an error text, not an exception.
        addLogMessage("MWS","CALL","getMappingBody");
        if (ready) {
        try {
            List<OBDAMapping> maps = mastro.getMappings("");
            for(int i=0; i<maps.size();i++){
            if (maps.get(i).getName().equals(id))
            return maps.get(i).getFormattedBody();
            }
          addLogMessage("MWS","RESULT",maps.toString());
          return "ERROR: MAPPING ID NOT FOUND";
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
  
        public String[] getDBTables() {
           addLogMessage("MWS","CALL","getDBTables");
        if (ready) {
        try {
            // Asks the instance for a result set of source tables. A null result set fails at
            // next() with NullPointerException, which the Throwable clause logs and wraps.
            ResultSet rs = mastro.getSourceTables();
            List<String> tables = new LinkedList<String>();
            // The finally block closes the result set whether or not reading succeeds, and it runs
            // before the names are sorted and copied.
            try {
            while (rs.next()){
            // Only the TABLE_NAME column is read. A result set without that column throws
            // SQLException, which is logged and wrapped below.
            tables.add(rs.getString("TABLE_NAME"));
            }
            } finally { rs.close(); }
            // Names are sorted as text, so a table named ORDERS sorts before one named customers.
            Collections.sort(tables);
            
            addLogMessage("MWS","RESULT",tables.toString());
            return tables.toArray(new String[tables.size()]);
            }
            catch (SQLException s){ addErrorMessage(s); throw new RuntimeException(s); }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
   
        public String[][] getTableDescription(String table) {
           // Reads the table's schema rows from getTableSchema. A table the instance does not know
           // is reported however the instance reports it, and any Throwable is wrapped.
           addLogMessage("MWS","CALL","getTableDescription");
        if (ready) {
        try {
             ResultSet rs = mastro.getTableSchema(table);
            // The rows are gathered into a nested list first, so the row count is known before the
            // array is sized.
            List<List<String>> tables = new LinkedList<List<String>>();
            try {
            while (rs.next()){
            List<String> cols = new LinkedList<String>();
            cols.add(rs.getString("COLUMN_NAME"));
            cols.add(rs.getString("TYPE_NAME"));
            tables.add(cols);
            }
            } finally { rs.close(); }
             // This first RESULT line is the raw nested list; the loop below logs the same rows
             // again, one per line.
             addLogMessage("MWS","RESULT",tables.toString());
             // Each row holds exactly two entries, column name then type name, in the order the
             // result set gave them; the rows are not sorted. Two columns ID INTEGER and NAME
             // VARCHAR give {{"ID","INTEGER"},{"NAME","VARCHAR"}}.
             String[][] ret = new String[tables.size()][2];
             for(int i=0; i<ret.length;i++)
             for(int j=0; j<ret[i].length;j++)
             ret[i][j] = tables.get(i).get(j);
             addLogMessage("MWS","RESULT","------------------");
             // Each row is logged as its values followed by a space each, so every line ends with
             // a trailing space. The rows sit between two dashed lines.
             for(int i=0; i<ret.length;i++){
             String line = "";
             for(int j=0; j<ret[i].length;j++)
             line += ret[i][j] + " ";
             addLogMessage("MWS","RESULT",line);
             }
             addLogMessage("MWS","RESULT","------------------");
            return ret;
            }
            catch (SQLException s){ addErrorMessage(s); throw new RuntimeException(s); }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
	
	public String[][] runSourceQuery(String sql, int limit){
		addLogMessage("MWS", "CALL", "runSourceQuery");
		if (ready){
			try {
				// The SQL text is handed over as given, and it runs before limit is checked. A
				// negative limit therefore still executes the query, and the finally block closes
				// what it returned.
				ResultSet rs = mastro.executeDataSourceQuery(sql);
				try {
				// The metadata column count fixes the width of every row. SQL NULL cells come back
				// from getString as null inside the array.
				int size = rs.getMetaData().getColumnCount();
				if (limit < 0){
					// The IllegalArgumentException is caught by the Throwable clause below, logged
					// and wrapped, so the caller sees a RuntimeException with it as cause.
					throw new IllegalArgumentException("Invalid limit: " + limit);
				}
				List<String[]> rows = new ArrayList<String[]>();
				// rows.size() is tested first, so once limit rows are held rs.next() is not called
				// again and no extra row is consumed. With limit 2 over five rows, two rows come
				// back; limit 0 returns an empty array without reading any row.
				while (rows.size() < limit && rs.next()){
					String[] row = new String[size];
					for (int j = 0; j < row.length; j++){
						// JDBC numbers columns from 1, hence j + 1 for the zero-based slot.
						row[j] = rs.getString(j + 1);
					}
					rows.add(row);
				}
				// Produces a jagged String[][] whose rows are the arrays built above, each of
				// width size.
				String[][] res = rows.toArray(new String[rows.size()][]);
				addLogMessage("MWS", "RESULT", "------------------");
				for (int i = 0; i < res.length; i++){
					// Each cell is followed by a space, and a null cell is written as null, so a
					// row (1, NULL) logs as "1 null ".
					String line = "";
					for (int j = 0; j < res[i].length; j++){
						line += res[i][j] + " ";
					}
					addLogMessage("MWS", "RESULT", line);
				}
				addLogMessage("MWS", "RESULT", "------------------");
				return res;
				} finally {
					// getStatement is read before close, and the statement is closed after the
					// result set. A null statement is skipped.
					Statement st = rs.getStatement();
					rs.close();
					if (st != null) st.close();
				}
				
			} catch (SQLException e) {
				// SQLException gets the same logging and wrapping as the Throwable clause; only
				// the catch order differs.
				addErrorMessage(e);
				throw new RuntimeException(e);
			} catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns the inferred superconcepts under renderingMode. The CALL line omits the concept
	 * name.
	 */
	public String[] getInferredSuperConcepts(String conceptName, int renderingMode){
		addLogMessage("MWS", "CALL", "getInferredSuperConcepts");
		if (ready){
			try {
				List<String> roots = mastro.getInferredSuperConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots.toString());
				return roots.toArray(new String[roots.size()]);
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Returns the inferred subconcepts, sorted as text. renderingMode is passed on unchanged.
	 */
	public String[] getInferredSubConcepts(String conceptName, int renderingMode){
		addLogMessage("MWS", "CALL", "getInferredSubConcepts");
		if (ready){
			try {
				List<String> roots = mastro.getInferredSubConcepts(conceptName, renderingMode);	
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots.toString());
				return roots.toArray(new String[roots.size()]);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns the inferred atomic subconcepts. An empty list gives an empty array.
	 */
	public String[] getInferredSubAtomicConcepts(String conceptName, int renderingMode){
		addLogMessage("MWS", "CALL", "getInferredSubAtomicConcepts");
		if (ready){
			try {
				List<String> roots = mastro.getInferredSubAtomicConcepts(conceptName, renderingMode);	
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots.toString());
				return roots.toArray(new String[roots.size()]);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns the inferred atomic superconcepts, sorted with compareTo.
	 */
	public String[] getInferredSuperAtomicConcepts(String conceptName, int renderingMode){
		addLogMessage("MWS", "CALL", "getInferredSuperAtomicConcepts");
		if (ready){
			try {
				List<String> roots = mastro.getInferredSuperAtomicConcepts(conceptName, renderingMode);	
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots.toString());
				return roots.toArray(new String[roots.size()]);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Reads getInferredDisjointConcepts, as opposed to the asserted disjoint list that
	 * getDisjointConcepts returns.
	 */
	public String[] getInferredDisjointConcepts(String conceptName){
		addLogMessage("MWS", "CALL", "getInferredDisjointConcepts");
		if (ready){
			try {
				List<String> roots = mastro.getInferredDisjointConcepts(conceptName);	
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots.toString());
				return roots.toArray(new String[roots.size()]);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Forwards to getEquivalentConcepts, which has no inferred prefix, and sorts and copies the
	 * list like the others.
	 */
	public String[] getInferredEquivalentConcepts(String conceptName){
		addLogMessage("MWS", "CALL", "getInferredEquivalentConcepts");
		if (ready){
			try {
				List<String> roots = mastro.getEquivalentConcepts(conceptName);	
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots.toString());
				return roots.toArray(new String[roots.size()]);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Creates a channel for the SPARQL text under id, with pageSize passed through, and returns
	 * the channel number the instance assigns. That number is the key for startQuery, getAnswers,
	 * getQueryChannelStatus, closeQueryChannel and the other per-channel calls. The query text
	 * itself is not logged.
	 */
	public int openNewQueryChannel(String sparql, String id, int pageSize){
		addLogMessage("MWS", "CALL", "openNewQueryChannel");
		if (ready){
			try {
				int channel = mastro.createQueryChannel(sparql, id, pageSize);
				addLogMessage("MWS", "RESULT", " Query channel: " + channel);
				return channel;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * EQL counterpart of openNewQueryChannel. The returned number keys the EQL calls such as
	 * startEQLQuery, getEQLAnswers and closeEQLQueryChannel, which look up EQLQueryThread objects
	 * rather than OBDAQueryThread ones.
	 */
	public int openNewEQLQueryChannel(String eqlXmlCode, String id, int pageSize){
		addLogMessage("MWS", "CALL", "openNewEQLQueryChannel");
		if (ready){
			try {
				int channel = mastro.createEQLQueryChannel(eqlXmlCode, id, pageSize);
				addLogMessage("MWS", "RESULT", " EQL Query channel: " + channel);
				return channel;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int existsEqlChannelByID(String id){
		addLogMessage("MWS", "CALL", "existsEqlChannelByID");
		if (ready){
			try {
				int res = mastro.existsEqlChannelByID(id);
				// Only a result of 1 is logged as YES; 0, -1 or any other value is logged as NO.
				// The int itself is returned unchanged.
				addLogMessage("MWS", "RESULT", " Exists EQL Query channel: " + ((res == 1)?"YES":"NO"));
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Maps a query id back to its EQL channel number and logs both. The value is returned exactly
	 * as the instance gives it.
	 */
	public int getEQLQueryChannelByID(String id){
		addLogMessage("MWS", "CALL", "getEQLQueryChannelByID");
		if (ready){
			try {
				int res = mastro.getEQLQueryChannelByID(id);
				addLogMessage("MWS", "RESULT", " EQL Query channel for id " + id + ": " + res);
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns the query id attached to channel ch. A null id is logged as the text null.
	 */
	public String getQueryIDByChannel(int ch){
		addLogMessage("MWS", "CALL", "getQueryIDByChannel");
		if (ready){
			try {
				String id = mastro.getQueryIDByChannel(ch);
				addLogMessage("MWS", "RESULT", " Query id for channel " + ch + ": " + id);
				return id;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns the instance's error text for an EQL channel. Nothing in the text is interpreted
	 * here.
	 */
	public String getEqlErrorMessage(int ch){
		addLogMessage("MWS", "CALL", "getEqlErrorMessage");
		if (ready){
			try {
				String em = mastro.getEqlErrorMessage(ch);
				addLogMessage("MWS", "RESULT", " Error message for channel " + ch + ": " + em);
				return em;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns the EQL query id bound to channel ch, logging the channel and the id together.
	 */
	public String getEQLQueryIDByChannel(int ch){
		addLogMessage("MWS", "CALL", "getEQLQueryIDByChannel");
		if (ready){
			try {
				String id = mastro.getEQLQueryIDByChannel(ch);
				addLogMessage("MWS", "RESULT", " EQL Query id for channel " + ch + ": " + id);
				return id;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * The variable named id holds the query text here, and the whole text goes into the RESULT
	 * line.
	 */
	public String getEQLQueryByChannel(int ch){
		addLogMessage("MWS", "CALL", "getEQLQueryByChannel");
		if (ready){
			try {
				String id = mastro.getEQLQueryByChannel(ch);
				addLogMessage("MWS", "RESULT", " EQL Query for channel " + ch + ": " + id);
				return id;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns the instance's status string for the EQL channel. No particular status value is
	 * tested here.
	 */
	public String getEQLStatus(int ch){
		addLogMessage("MWS", "CALL", "getEQLStatus");
		if (ready){
			try {
				String id = mastro.getEQLStatus(ch);
				addLogMessage("MWS", "RESULT", " EQL status for channel " + ch + ": " + id);
				return id;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Returns 1 once the instance accepts the flag, and logs the flag value with the channel. A
	 * failure for that channel comes back wrapped.
	 */
	public int setRewritingShown(int channel, boolean show){
		addLogMessage("MWS", "CALL", "setRewritingShown");
		if (ready){
			try {
				mastro.setRewritingShown(channel, show);
				addLogMessage("MWS", "RESULT", " set rewriting shown " + show + " for channel " + channel);
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Sets the rewriting-enabled flag for a channel. The parameter named show carries that flag
	 * here.
	 */
	public int setRewritingEnabled(int channel, boolean show){
		addLogMessage("MWS", "CALL", "setRewritingEnabled");
		if (ready){
			try {
				mastro.setRewritingEnabled(channel, show);
				addLogMessage("MWS", "RESULT", " set rewriting enabled " + show + " for channel " + channel);
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Sets the unfolding-shown flag for the channel and returns 1 when the instance does not
	 * throw.
	 */
	public int setUnfoldingShown(int channel, boolean show){
		addLogMessage("MWS", "CALL", "setUnfoldingShown");
		if (ready){
			try {
				mastro.setUnfoldingShown(channel, show);
				addLogMessage("MWS", "RESULT", " set unfolding shown " + show + " for channel " + channel);
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Reads the rewriting-shown flag back, logging it with the channel number.
	 */
	public boolean isRewritingShown(int channel){
		addLogMessage("MWS", "CALL", "isRewritingShown");
		if (ready){
			try {
				boolean res = mastro.isRewritingShown(channel);
				addLogMessage("MWS", "RESULT", " is rewriting shown " + res + " for channel " + channel);
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Reads the rewriting-enabled flag for the channel from the instance.
	 */
	public boolean isRewritingEnabled(int channel){
		addLogMessage("MWS", "CALL", "isRewritingEnabled");
		if (ready){
			try {
				boolean res = mastro.isRewritingEnabled(channel);
				addLogMessage("MWS", "RESULT", " is rewriting enabled " + res + " for channel " + channel);
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Reads the unfolding-shown flag. An unknown channel gives whatever the instance does for it,
	 * wrapped if it throws.
	 */
	public boolean isUnfoldingShown(int channel){
		addLogMessage("MWS", "CALL", "isUnfoldingShown");
		if (ready){
			try {
				boolean res = mastro.isUnfoldingShown(channel);
				addLogMessage("MWS", "RESULT", " is unfolding shown " + res + " for channel " + channel);
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int startQuery(int channel){
		addLogMessage("MWS", "CALL", "startQuery");
		if (ready){
			try {
				// The thread is not checked for null, unlike in stopQuery. A channel with no
				// thread raises NullPointerException at startQuery, logged and wrapped.
				OBDAQueryThread thread = mastro.getQueryThread(channel);
				thread.startQuery();
				addLogMessage("MWS", "RESULT", " query started");
				// Returns 1 as soon as startQuery returns. Results are polled afterwards through
				// resultsAvailable or getQueryChannelStatus.
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int startEQLQuery(int channel){
		addLogMessage("MWS", "CALL", "startEQLQuery");
		if (ready){
			try {
				// Same as startQuery but on the EQL thread; a missing thread fails the same way.
				EQLQueryThread thread = mastro.getEQLQueryThread(channel);
				thread.startQuery();
				addLogMessage("MWS", "RESULT", " EQL query started");
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int stopQuery(int channel){
		addLogMessage("MWS", "CALL", "stopQuery " + channel);
		if (ready){
			try {
				OBDAQueryThread thread = mastro.getQueryThread(channel);
				// A null thread is logged as a warning and the method still returns 1, so the
				// return value does not show whether a stop was requested.
				if (thread != null){
					// The stop request is logged before stopQuery runs, so the entry appears even
					// if that call then throws.
					addLogMessage("MWS", "RESULT", " query stop requested");
					thread.stopQuery();
				}else{
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL " + channel + " returned a NULL thread");
				}
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}		
	}
	
	public int stopEQLQuery(int channel){
		addLogMessage("MWS", "CALL", "stopEQLQuery " + channel);
		if (ready){
			try {
				// Same null handling as stopQuery, applied to the EQL thread for the channel.
				EQLQueryThread thread = mastro.getEQLQueryThread(channel);
				if (thread != null){
					addLogMessage("MWS", "RESULT", " EQL query stop requested");
					thread.stopQuery();
				}else{
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL " + channel + " returned a NULL thread");
				}
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public boolean resultsAvailable(int channel){
		addLogMessage("MWS", "CALL", "resultsAvailable");
		if (ready){
			try {
				// true only while the thread's status string equals EVALUATING exactly. Any other
				// status, including a different case, gives false. A null thread or null status
				// raises NullPointerException, logged and wrapped.
				boolean res =  mastro.getQueryThread(channel).getStatus().equals("EVALUATING");
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}		
	}
	
	public boolean resultsEQLAvailable(int channel){
		addLogMessage("MWS", "CALL", "resultsEQLAvailable");
		if (ready){
			try {
				EQLQueryThread thread = mastro.getEQLQueryThread(channel);
				if (thread != null){
					// Looks the thread up a second time for the state read and compares it with
					// the FINISHED constant. Any other state gives false.
					boolean res =  mastro.getEQLQueryThread(channel).getThreadState() == EQLQueryThread.FINISHED;
					addLogMessage("MWS", "RESULT", res + "");
					return res;
				}else{
					// A null first lookup returns false with a warning line instead of throwing.
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL " + channel + " returned a NULL thread");
					return false;
				}
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}		
	}
	
	public String[] getQuerySignature(int channel){
		addLogMessage("MWS", "CALL", "getQuerySignature");
		if (ready){
			try {
				OBDAQueryThread ch = this.mastro.getQueryThread(channel);
				// This exception is thrown inside the try, so the catch logs it and wraps it
				// again. The caller gets a RuntimeException whose cause carries the
				// invalid-channel message.
				if (ch == null) { 
					throw new RuntimeException("Invalid query channel (or ID) provided!");
				}
				
				String[] sign = ch.getQueryHeadSignature();
				addLogMessage("MWS", "RESULT", Arrays.toString(sign));
				return sign;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getEQLQuerySignature(int channel){
		addLogMessage("MWS", "CALL", "getEQLQuerySignature");
		if (ready){
			try {
				// There is no null check here, so a missing EQL thread raises
				// NullPointerException, logged and wrapped.
				String[] sign = this.mastro.getEQLQueryThread(channel).getQueryHeadSignature();
				addLogMessage("MWS", "RESULT", Arrays.toString(sign));
				return sign;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[][] getAnswers(int channel, int pageNumber){
		addLogMessage("MWS", "CALL", "getAnswers ch: " + channel + ", pg: " + pageNumber);
		if (ready){
			try {
				// Fetches one page of rows from the channel's thread. The page number passes
				// through unchanged.
				String[][] res = this.mastro.getQueryThread(channel).getRows(pageNumber);
				
				String preview = "";
				
				// A null page returns null to the caller without a RESULT line.
				if(res == null){
					
					return null;
				
				}else {
				
					for (int i = 0; i < res.length; i++){
						// Each row becomes a newline plus its Arrays.toString form, so rows [x,1]
						// and [y,2] log as two lines, [x, 1] and [y, 2]. The single entry grows
						// with the page size.
						preview += "\n" + Arrays.toString(res[i]);
					}
					
					addLogMessage("MWS", "RESULT", preview);
					
					return res;
				
				}
				
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}		
	}
	
	public String[][] getEQLAnswers(int channel, int pageNumber){
		addLogMessage("MWS", "CALL", "getEQLAnswers");
		if (ready){
			try {
				// Unlike getAnswers, there is no null-page branch: a null page raises
				// NullPointerException in the loop below, logged and wrapped. The CALL line omits
				// the channel and the page.
				String[][] res = this.mastro.getEQLQueryThread(channel).getRows(pageNumber);
				String preview = "";
				for (int i = 0; i < res.length; i++){
					preview += "\n" + Arrays.toString(res[i]);
				}
				addLogMessage("MWS", "RESULT", preview);
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}		
	}
	
	public int closeQueryChannel(int channel){
		// No ready check and no try: the close goes straight to the instance. A null mastro gives
		// NullPointerException, and any failure reaches the caller unwrapped and without an ERROR
		// line. Returns 1 once the call returns.
		addLogMessage("MWS", "CALL", "closeQueryChannel");
		mastro.closeQueryChannel(channel);
		return 1;
	}
	
	public int closeEQLQueryChannel(int channel){
		// Same direct, unguarded close for EQL channels, with the same consequences on failure.
		addLogMessage("MWS", "CALL", "closeEQLQueryChannel");
		mastro.closeEQLQueryChannel(channel);
		return 1;
	}
	
	/**
	 * The arguments are enabled first, then channel, the reverse of setRewritingShown and its
	 * siblings. The thread is used without a null check.
	 */
	public int setExpansionEnabled(boolean enabled, int channel){
		addLogMessage("MWS", "CALL", "setExpansionEnabled");
		if (ready){
			try {
				mastro.getQueryThread(channel).setExpansionEnabled(enabled);
				addLogMessage("MWS", "RESULT", " set value " + enabled + " on channel " + channel);
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getQueryExpansion(int channel){
		addLogMessage("MWS", "CALL", "getQueryExpansion");
		if (ready){
			try {
				// A null expansion fails at length(), and the failure is logged and wrapped.
				String exp = mastro.getQueryThread(channel).getExpansion();
				int l = exp.length();
				// The raw text is logged, cut to its first 999 characters when longer than 1000. A
				// 1500-character expansion logs 999 characters, and one of exactly 1000 logs all
				// 1000.
				addLogMessage("MWS", "RESULT", exp.substring(0, l > 1000 ? 999 : l));
				// The caller receives the full expansion, reformatted by
				// HTMLFormatter.formatSparqlRewriting, not the logged raw text.
				return HTMLFormatter.formatSparqlRewriting(exp);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getQueryUnfolding(int channel){
		addLogMessage("MWS", "CALL", "getQueryUnfolding");
		if (ready){
			try {
				String unf = mastro.getQueryThread(channel).getUnfolding();
				int l = unf.length();

				// Uses the same log cut as getQueryExpansion: above 1000 characters only the first
				// 999 are logged.
				addLogMessage("MWS", "RESULT", unf.substring(0, l > 1000 ? 999 : l));
				// Returns the unfolding reformatted by HTMLFormatter.formatUnfoldingRewriting.
				return HTMLFormatter.formatUnfoldingRewriting(unf);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}

	public boolean parseQuery(int channel) {
		addLogMessage("MWS", "CALL", "parseQuery");
		if(ready){
			try {
				boolean res = false;
				// A false parse outcome is a normal return, not an exception. getQueryParserOutput
				// gives the parser's text for the same channel.
				res = mastro.getQueryThread(channel).parseQuery();
				addLogMessage("MWS", "RESULT", " Query parsed? "+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public boolean parseEQLQuery(int channel) {
		addLogMessage("MWS", "CALL", "parseEQLQuery");
		if(ready){
			try {
				boolean res = false;
				// Same as parseQuery but on the EQL thread; getEQLQueryParserOutput holds the
				// matching text.
				res = mastro.getEQLQueryThread(channel).parseQuery();
				addLogMessage("MWS", "RESULT", " Query parsed? "+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public boolean isBooleanQuery(int channel) {
		addLogMessage("MWS", "CALL", "isBooleanQuery");
		if(ready){
			try {
				boolean res = false;
				// Reports whether the channel's query is boolean. getBooleanResult reads the
				// answer of such a query.
				res = mastro.getQueryThread(channel).isBooleanQuery();
				addLogMessage("MWS", "RESULT", " Boolean query? "+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public boolean getBooleanResult(int channel) {
		addLogMessage("MWS", "CALL", "isBooleanQuery");
		if(ready){
			try {
				boolean res = false;
				// Returns the thread's boolean answer, logged with a Query result prefix.
				res = mastro.getQueryThread(channel).getBooleanResult();
				addLogMessage("MWS", "RESULT", "Query result: "+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getQueryParserOutput(int channel) {
		addLogMessage("MWS", "CALL", "getQueryParserOutput");
		if(ready){
			try {
				String output = mastro.getQueryThread(channel).getParserOutput();
				// The empty-string prefix turns a null output into the text null for the log. The
				// null itself is returned to the caller.
				addLogMessage("MWS", "RESULT", ""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String getEQLQueryParserOutput(int channel) {
		addLogMessage("MWS", "CALL", "getEQLQueryParserOutput");
		if(ready){
			try {
				// Same as getQueryParserOutput, read from the EQL thread.
				String output = mastro.getEQLQueryThread(channel).getParserOutput();
				addLogMessage("MWS", "RESULT", ""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int getNumberOfQueryChannels() {
		addLogMessage("MWS", "CALL", "getNumberOfQueryChannels");
		if(ready){
			try {
				// Returns the instance's count of open query channels unchanged, logged as a plain
				// number.
				int output = mastro.getNumberOfQueryChannels();
				addLogMessage("MWS", "RESULT", ""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public int getNumberOfEQLQueryChannels() {
		addLogMessage("MWS", "CALL", "getNumberOfEQLQueryChannels");
		if(ready){
			try {
				// Same count for EQL channels, which the instance keeps apart from the plain query
				// channels.
				int output = mastro.getNumberOfEQLQueryChannels();
				addLogMessage("MWS", "RESULT", ""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public long getUnfoldingTime(int channel) {
		addLogMessage("MWS", "CALL", "getUnfoldingTime");
		if(ready){
			try {
				// Returns the thread's figure unchanged and logs it as a plain number. The unit is
				// whatever the thread measures in.
				long output = mastro.getQueryThread(channel).getUnfoldingTime();
				addLogMessage("MWS", "RESULT",""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public long getEQLEvaluationTime(int channel) {
		addLogMessage("MWS", "CALL", "getEQLEvaluationTime");
		if(ready){
			try {
				// Reads the evaluation time from the EQL thread. A missing thread gives a wrapped
				// NullPointerException.
				long output = mastro.getEQLQueryThread(channel).getEvaluationTime();
				addLogMessage("MWS", "RESULT",""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	
	public long getExpansionTime(int channel) {
		addLogMessage("MWS", "CALL", "getExpansionTime");
		if(ready){
			try {
				// Reads the expansion time from the channel's query thread without converting it.
				long output = mastro.getQueryThread(channel).getExpansionTime();
				addLogMessage("MWS", "RESULT", ""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public long getAvailableRowsCount(int channel) {
		// The channel number is in the CALL line, and the long count is returned as the thread
		// reports it.
		addLogMessage("MWS", "CALL", "getAvailableRowsCount on channel "+channel);
		if(ready){
			try {
				long output = mastro.getQueryThread(channel).getAvailableRowsCount();
				addLogMessage("MWS", "RESULT", ""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int exportResultsToFile(int channel, String fileName) {
		addLogMessage("MWS", "CALL", "getExpansionTime");
		if(ready){
			try {
				try {
					// Passes 0 and true as fixed extra arguments to the thread's
					// exportResultsToFile, and returns 1 when it returns.
					mastro.getQueryThread(channel).
							exportResultsToFile(fileName, 0, true);
					return 1;
				}
				catch (IOException e) {
					// The inner wrap is caught by the outer Throwable clause, logged and wrapped
					// again. An IOException therefore reaches the caller two RuntimeException
					// levels deep.
					throw new RuntimeException(e);
				}
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public boolean exportResultsAvailable(int channel) {
		addLogMessage("MWS", "CALL", "exportResultsAvailable");
		if(ready){
			try {
				// Asks the instance, not the thread, whether export results exist for the channel.
				boolean res = mastro.exportResultsAvailable(channel);
				addLogMessage("MWS", "RESULT", "exportResultsAvailable for channel "+channel+": "+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getSystemAverageLoad(){
		addLogMessage("MWS", "CALL", "getSystemAverageLoad");
		if(ready){
			try{
				// Reads the platform's system load average through the JMX bean. mastro is not
				// used here, yet ready is still required.
				OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
				// Multiplies the average by 100 before turning it into text, so a load of 0.75
				// becomes 75.0. The bean returns a negative value when no average is available,
				// which comes out as -100.0 for -1.
				String str = (Double.valueOf(operatingSystemMXBean.getSystemLoadAverage() * 100)).toString();			
				addLogMessage("MWS", "RESULT", ""+str);
				return str;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public boolean ontologyConsistency(){
		addLogMessage("MWS", "CALL", "ontologyConsistency");
		if(ready){
			try{
				// Reports consistencyCheckResult from the instance. The check itself is started by
				// startConsistencyCheck and polled through isConsistencyCheckTerminated and
				// getConsistencyCheckProgress.
				boolean res = mastro.consistencyCheckResult();
				addLogMessage("MWS", "RESULT", ""+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public int startConsistencyCheck() {
		addLogMessage("MWS", "CALL", "startConsistencyCheck");
		if(ready){
			try{
				// Returns 1 once consistencyCheck returns. State, progress and the log are read
				// through the methods below.
				mastro.consistencyCheck();
				addLogMessage("MWS", "RESULT", " consistency check started");
				return 1;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public int stopConsistencyCheck() {
		addLogMessage("MWS", "CALL", "stopConsistencyCheck");
		if(ready){
			try{
				// Logs the stop as requested and returns 1 once the instance returns. Whether the
				// check has ended is read with isConsistencyCheckTerminated.
				mastro.stopConsistencyCheck();
				addLogMessage("MWS", "RESULT", " consistency check stop requested");
				return 1;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public int getConsistencyCheckState() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckState");
		if(ready){
			try{
				// Returns the instance's state code for the check thread unchanged; the code is
				// not interpreted here.
				int res = mastro.getConsistencyCheckThreadState();
				addLogMessage("MWS", "RESULT", ""+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public int getConsistencyCheckProgress() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckProgress");
		if(ready){
			try{
				// Returns the progress value as the instance computes it, logged as a plain
				// number.
				int res = mastro.getConsistencyCheckProgress();
				addLogMessage("MWS", "RESULT", ""+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	
	public String[] getConsistencyCheckLog() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckLog");
		if(ready){
			try{
				// The log comes back in the instance's order, unsorted. Only its size is logged,
				// not its lines.
				List<String> log = mastro.getConsistencyCheckLog();
				addLogMessage("MWS", "RESULT", ""+log.size());
				return log.toArray(new String[log.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	
	public boolean isConsistencyCheckTerminated() {
		addLogMessage("MWS", "CALL", "isConsistencyCheckTerminated");
		if(ready){
			try{
				// Reports whether the running check has finished, as the instance tracks it.
				boolean res = mastro.isConsistencyCheckTerminated();
				addLogMessage("MWS", "RESULT", ""+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public boolean hasConsistencyCheckRun() {
		addLogMessage("MWS", "CALL", "hasConsistencyCheckRun");
		if(ready){
			try{
				// Reports whether a check has run since the last reset, as tracked by the
				// instance.
				boolean res = mastro.hasConsistencyCheckRun();
				addLogMessage("MWS", "RESULT", ""+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public int resetConsistencyCheckStatus() {
		addLogMessage("MWS", "CALL", "resetConsistencyCheckStatus");
		if(ready){
			try{
				// Clears the instance's check status, logs Done! and returns 1.
				mastro.resetConsistencyCheckStatus();
				addLogMessage("MWS", "RESULT", " Done!");
				return 1;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	
	
	public List<String> getConsistencyCheckWitnessesById(String id){
		addLogMessage("MWS", "CALL", "getConsistencyCheckWitnessesById");
		if(ready){
			try{
				// Returns the instance's List directly instead of an array, unsorted, and logs the
				// whole list.
				List<String> witn = mastro.getConsistencyCheckWitnessesById(id);
				addLogMessage("MWS", "RESULT", ""+witn);
				return witn;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getMappingsABoxType(){
		addLogMessage("MWS", "CALL", "getMappingsABoxType ");
		if(ready){
			try{
				// Returns the ABox type text and logs it with an empty-string prefix, so null
				// shows as null.
				String witn = mastro.getMappingsABoxType();
				addLogMessage("MWS", "RESULT", ""+witn);
				return witn;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getConsistencyCheckQueryById(String id){
		addLogMessage("MWS", "CALL", "getConsistencyCheckQueryById "+id);
		if(ready){
			try{
				// The id is in the CALL line and the query text in the RESULT line.
				String witn = mastro.getConsistencyCheckQueryById(id);
				addLogMessage("MWS", "RESULT", ""+witn);
				return witn;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getConsistencyCheckConstraintsIds(){
		addLogMessage("MWS", "CALL", "getConsistencyCheckConstraintsIds");
		if(ready){
			try{
				// The ids arrive as a Set with no fixed order, so they are copied into a list and
				// sorted to give a stable order. A null set raises NullPointerException at addAll,
				// logged and wrapped.
				Set<String> witn = mastro.getConsistencyCheckConstraintsIds();
				List<String> ww = new LinkedList<String>();
				ww.addAll(witn);
				Collections.sort(ww);
				String[] w = ww.toArray(new String[ww.size()]);
				addLogMessage("MWS", "RESULT", ""+Arrays.toString(w));
				return w;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getRelevantRoles(String conceptName){
		addLogMessage("MWS", "CALL", "getRelevantRoles");
		if(ready){
			try{
				// Returns the roles the instance finds relevant for conceptName, sorted as text.
				List<String> rel = mastro.getRelevantRoles(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getRelevantAttributes(String conceptName){
		addLogMessage("MWS", "CALL", "getRelevantAttributes");
		if(ready){
			try{
				// Returns the relevant attributes for conceptName, sorted the same way.
				List<String> rel = mastro.getRelevantAttributes(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getOwlAxiomsByConcept(String conceptName){
		addLogMessage("MWS", "CALL", "getOwlAxiomsByConcept");
		if(ready){
			try{
				List<String> rel = mastro.getOwlAxiomsByConcept(conceptName);
				// The axioms are sorted and logged in raw form, then each one goes through
				// HTMLFormatter.formatOWLAxiom. The returned array keeps the raw sort order, which
				// need not be the order of the formatted text.
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				List<String> conv = new LinkedList<String>();
				for(String ax : rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				return conv.toArray(new String[conv.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getOwlAxiomsByRole(String roleName){
		addLogMessage("MWS", "CALL", "getOwlAxiomsByRole");
		if(ready){
			try{
				// Same sort-then-format steps as getOwlAxiomsByConcept, for axioms about roleName.
				List<String> rel = mastro.getOwlAxiomsByRole(roleName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				List<String> conv = new LinkedList<String>();
				for(String ax : rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				return conv.toArray(new String[conv.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getOwlAxiomsByConcetpAttribute(String attributeName){
		addLogMessage("MWS", "CALL", "getOwlAxiomsByConcetpAttribute");
		if(ready){
			try{
				// Forwards to getOwlAxiomsByConceptAttribute; the results are formatted after
				// sorting, as in the two methods above.
				List<String> rel = mastro.getOwlAxiomsByConceptAttribute(attributeName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				List<String> conv = new LinkedList<String>();
				for(String ax : rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				return conv.toArray(new String[conv.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	

	public String[] getNonOwlAxiomsByConcept(String conceptName){
		addLogMessage("MWS", "CALL", "getNonOwlAxiomsByConcept");
		if(ready){
			try{
				// Unlike the OWL variants, these axioms are returned as the instance supplies
				// them, sorted but with no HTML formatting.
				List<String> rel = mastro.getNonOwlAxiomsByConcept(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getNonOwlAxiomsByRole(String roleName){
		addLogMessage("MWS", "CALL", "getNonOwlAxiomsByRole");
		if(ready){
			try{
				// Returns the non-OWL axioms for roleName, sorted and unformatted.
				List<String> rel = mastro.getNonOwlAxiomsByRole(roleName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getNonOwlAxiomsByConcetpAttribute(String attributeName){
		addLogMessage("MWS", "CALL", "getNonOwlAxiomsByConcetpAttribute");
		if(ready){
			try{
				// Returns the non-OWL axioms for attributeName from
				// getNonOwlAxiomsByConceptAttribute, sorted and unformatted.
				List<String> rel = mastro.getNonOwlAxiomsByConceptAttribute(attributeName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	

	public String[] getRootEquivalentConcepts() {
		addLogMessage("MWS", "CALL", "getRootEquivalentConcepts");
		if(ready){
			try{
				// Takes no argument and returns the instance's root equivalent concepts, sorted.
				List<String> rel = mastro.getRootEquivalentConcepts();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getRootEquivalentRoles() {
		addLogMessage("MWS", "CALL", "getRootEquivalentRoles");
		if(ready){
			try{
				// Returns the root equivalent roles, sorted by character code.
				List<String> rel = mastro.getRootEquivalentRoles();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getRootEquivalentAttributes() {
		addLogMessage("MWS", "CALL", "getRootEquivalentAttributes");
		if(ready){
			try{
				// Returns the root equivalent attributes, sorted as text.
				List<String> rel = mastro.getRootEquivalentAttributes();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getChildrenEquivalentConcepts(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentConcepts");
		if(ready){
			try{
				// Returns the children of father as the instance groups them, sorted flat into one
				// array.
				List<String> rel = mastro.getChildrenEquivalentConcepts(father);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getChildrenEquivalentRoles(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentRoles");
		if(ready){
			try{
				// Returns the children of the role father, sorted as text.
				List<String> rel = mastro.getChildrenEquivalentRoles(father);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Fetch the equivalent attributes of the children of a given concept
	 *
	 * @param father
	 *            name of the parent concept
	 * @return sorted attribute names
	 */
	public String[] getChildrenEquivalentAttributes(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentAttributes");
		if (ready) { // if ready!
			try {
				// Forwards to getChildrenEquivalentConceptAttributes. The instance method's name
				// carries Concept, this one does not.
				List<String> rel = mastro.getChildrenEquivalentConceptAttributes(father);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test emptyness for a concept in the TBox
	 *
	 * @param conceptName
	 *            concept name
	 */
	public boolean isEmptyConcept(String conceptName) {
		addLogMessage("MWS", "CALL", "isEmptyConcept");
		if (ready) { // if ready!
			try {
				// Returns the instance's emptiness test for conceptName and logs the boolean.
				boolean rel = mastro.isEmptyConcept(conceptName);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test emptyness for a role in the TBox
	 *
	 * @param roleName
	 *            role name
	 */
	public boolean isEmptyRole(String roleName) {
		addLogMessage("MWS", "CALL", "isEmptyRole");
		if (ready) { // if ready!
			try {
				// Returns the instance's emptiness test for roleName. The name is not logged.
				boolean rel = mastro.isEmptyRole(roleName);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test emptyness for an attribute in the TBox
	 *
	 * @param attributeName
	 *            attribute name
	 */
	public boolean isEmptyAttribute(String attributeName) {
		addLogMessage("MWS", "CALL", "isEmptyAttribute");
		if (ready) { // if ready!
			try {
				// Returns the instance's emptiness test for attributeName, with the same guard and
				// wrapping.
				boolean rel = mastro.isEmptyAttribute(attributeName);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test emptyness for all concepts in the TBox
	 *
	 * @return sorted names of the empty concepts
	 */
	public String[] getEmptyConcepts() {
		addLogMessage("MWS", "CALL", "getEmptyConcepts");
		if (ready) { // if ready!
			try {
				// Sorts the names of the empty concepts; no concept found empty gives an empty
				// array.
				List<String> rel = mastro.getEmptyConcepts();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test emptyness for all roles in the TBox
	 *
	 * @return sorted names of the empty roles
	 */
	public String[] getEmptyRoles() {
		addLogMessage("MWS", "CALL", "getEmptyRoles");
		if (ready) { // if ready!
			try {
				// Sorts and returns the names of the empty roles.
				List<String> rel = mastro.getEmptyRoles();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Test emptyness for all attributes in the TBox
	 *
	 * @return sorted names of the empty attributes
	 */
	public String[] getEmptyAttributes() {
		addLogMessage("MWS", "CALL", "getEmptyAttributes");
		if (ready) { // if ready!
			try {
				// Sorts and returns the names of the empty attributes.
				List<String> rel = mastro.getEmptyAttributes();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * log-related API
	 */
	// **** log
	// ***************************************************************************************************************************
	/**
	 * Return the size (number of statements) of the current log file
	 *
	 */
	public int getLogSize() {
		try {
			// No ready check: with mastro null, the NullPointerException is caught and 0 comes
			// back, the same value as an empty log. Only a stack trace records the failure.
			return mastro.getLogSize();
		} catch (Throwable t) {
			t.printStackTrace();
			return 0;
		}
	}

	/**
	 * Return a set of log lines, starting from a given line of the log.
	 *
	 * @param start
	 *            first line to be read
	 * @param size
	 *            max number of lines to be read
	 */
	public String[] getLogLines(int start, int size) {
		try {
			// start and size pass through unchanged. On any failure the caller gets a one-element
			// array holding an error text instead of an exception, so a reader has to check for
			// that string.
			List<String> lines = mastro.getLogLines(start, size);
			return lines.toArray(new String[lines.size()]);
		} catch (Throwable t) {
			t.printStackTrace();
			return new String[] { "Some errors occurred!" };
		}
	}

	/** Reads all data concerning the setting of the system **/
	public int loadProject(String path) {
		// Takes a directory and looks for mastro.properties inside it. There is no ready check, so
		// this can bring a not-yet-ready object into service.
		addLogMessage("MWS", "CALL", "loading project from folder " + path);
		File spec = new File(path);
		if (spec.exists() && spec.isDirectory()) {
			String fileWithPath = path;
			// A trailing separator is not doubled. A path that already ends with File.separator
			// gets mastro.properties appended directly; otherwise a separator is inserted first,
			// so both forms reach the same file.
			if (fileWithPath.endsWith(File.separator)) {
				fileWithPath += "mastro.properties";
			} else {
				fileWithPath += File.separator + "mastro.properties";
			}
			File fileSpec = new File(fileWithPath);
			if (fileSpec.exists()) {
				addLogMessage("MWS", "CALL", "loading project from specification file " + fileWithPath);
				boolean loaded = init(fileWithPath);
				addLogMessage("MWS", "RESULT", loaded + "");
				// init has already set ready from the new instance, so this line only forces it to
				// false when init failed, since ready may still hold an older value. The method
				// returns 1 either way, and success must be read from isSystemReady.
				ready = loaded && ready;
				return 1;
			} else {
				addLogMessage("MWS", "RESULT", "Cannot find specification file " + fileWithPath);
				// The missing file and missing directory cases throw MastroRuntimeException
				// directly, unwrapped, after a RESULT line naming the path.
				throw new MastroRuntimeException("Cannot find specification file " + fileWithPath);
			}
		} else {
			addLogMessage("MWS", "RESULT", "Cannot find specification directory " + path);
			throw new MastroRuntimeException("Cannot find specification directory " + path);
		}
	}

	/** Reads all data concerning the setting of the system **/
	public int loadProjectFromFile(String mastroPropFilePath) {
		addLogMessage("MWS", "CALL", "loading project from folder " + mastroPropFilePath);
		// Takes the properties file path itself. Only existence is checked, so a directory path
		// passes and is handed to init, which then fails or succeeds on its own.
		File spec = new File(mastroPropFilePath);
		if (spec.exists()) {
			addLogMessage("MWS", "CALL", "loading project from specification file " + mastroPropFilePath);
			boolean loaded = init(mastroPropFilePath);
			addLogMessage("MWS", "RESULT", loaded + "");
			// As in loadProject, a failed init forces ready to false and the method still returns
			// 1.
			ready = loaded && ready;
			return 1;
		} else {
			addLogMessage("MWS", "RESULT", "Cannot find specification file " + mastroPropFilePath);
			throw new MastroRuntimeException("Cannot find specification file " + mastroPropFilePath);
		}
	}

	public boolean loadFile(String name, String content) {
		addLogMessage("MWS", "CALL", "loadFile " + name);

		// No ready check or catch: a null instance gives NullPointerException, and any failure
		// reaches the caller unwrapped with no ERROR line. Only the name is logged, not the
		// content.
		boolean res = mastro.loadFile(name, content);

		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	/**
	 * Revise the TBoxFileManager chain of files:
	 *
	 * If filepath is the last file in the chain, then refresh the content of
	 * the TBox object, otherwise create a new TBoxFileManager for filepath and
	 * load the TBox object with its content.
	 *
	 * In both cases update the entailments calculated on the TBox
	 *
	 * @return the result reported by the underlying API.
	 */
	public boolean updateTBoxFile(String name) {
		addLogMessage("MWS", "CALL", "updateTBoxFile " + name);

		// Unguarded in the same way as loadFile, so failures come back exactly as the instance
		// throws them.
		boolean res = mastro.updateTBoxFile(name);

		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	/** Reset the system **/
	public int reset() {
		addLogMessage("MWS", "CONFIG", "Resetting system");
		// Clears ready even when mastro is null, and keeps the instance object. Afterwards every
		// guarded method refuses until a load method runs init again and the new instance reports
		// ready.
		if (mastro != null) {
			mastro.reset();
		}
		ready = false;
		return 1;
	}

	/** Test if the system is ready or not */
	public boolean isReady() {
		// Reads the same flag as isSystemReady, but each call adds a CONFIG line to the log.
		addLogMessage("MWS", "CONFIG", "System is ready? " + ready);
		return ready;
	}

	public boolean areOWLFilesDifferent(String file1, String file2) {

		addLogMessage("MWS", "CALL", "areOWLFileDifferent " + file1 + ", " + file2);

		if (ready) { // if ready!
			try {
				// Both file names are in the CALL line. The comparison itself is the instance's,
				// and only its boolean is logged.
				boolean res = mastro.areOWLFilesDifferent(file1, file2);
				addLogMessage("MWS", "RESULT", res + "");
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
	 * Test if a concept has changed between the currently loaded ontology and
	 * the ontology file selected by the user.
	 *
	 * The file is supposed to have been saved as NEW_TBOX
	 *
	 * @param concept
	 *            Absolute concept's URI
	 * @return true if the concept has changed, false otherwise.
	 */
	public boolean hasConceptChanged(String concept) {

		addLogMessage("MWS", "CALL", "hasConceptChanged " + concept);

		if (ready) { // if ready!
			try {
				// Requires ready and returns the instance's verdict for concept unchanged.
				boolean res = mastro.hasConceptChanged(concept);
				addLogMessage("MWS", "RESULT", res + "");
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
	 * Test if a role has changed between the currently loaded ontology and the
	 * ontology file selected by the user.
	 *
	 * The file is supposed to have been saved as NEW_TBOX
	 *
	 * @param role
	 *            Absolute role's URI
	 * @return true if the role has changed, false otherwise.
	 */
	public boolean hasRoleChanged(String role) {

		addLogMessage("MWS", "CALL", "hasRoleChanged " + role);

		if (ready) { // if ready!
			try {
				// Forwards role to hasRoleChanged. A Throwable there is logged and wrapped.
				boolean res = mastro.hasRoleChanged(role);
				addLogMessage("MWS", "RESULT", res + "");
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
	 * Test if an attribute has changed between the currently loaded ontology
	 * and the ontology file selected by the user.
	 *
	 * The file is supposed to have been saved as NEW_TBOX
	 *
	 * @param attribute
	 *            Absolute attribute's URI
	 * @return true if the attribute has changed, false otherwise.
	 */
	public boolean hasAttributeChanged(String attribute) {

		addLogMessage("MWS", "CALL", "hasAttributeChanged " + attribute);

		if (ready) { // if ready!
			try {
				// Forwards attribute to hasAttributeChanged, with the same guard and wrapping.
				boolean res = mastro.hasAttributeChanged(attribute);
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	// **** utils
	// ***************************************************************************************************************************
	/**
	 * Create a time stamp for a file
	 */
	public String createTimeStamp() {

		addLogMessage("MWS", "CALL", "createTimeStamp ");

		// No ready check or catch. With mastro null this throws NullPointerException straight to
		// the caller.
		String ts = mastro.createTimeStamp();
		addLogMessage("MWS", "RESULT", ts + "");
		return ts;

	}

	/**
	 * Create a folder to store a file stamp
	 */
	public boolean createFolder(String path) {

		addLogMessage("MWS", "CALL", "createFolder " + path);
		// Unguarded like createTimeStamp. The instance's boolean is returned as is.
		boolean res = mastro.createFolder(path);
		addLogMessage("MWS", "RESULT", res + "");
		return res;

	}

	/**
	 * Move a file from its current path to a new absolute path. It works also
	 * when a file is moved from a folder to another one (e.g., to move an
	 * uploaded file to its time stamp folder).
	 *
	 * @param source
	 *            Absolute path of the file to be moved
	 * @param target
	 *            New Absolute path for the file
	 */
	public boolean moveFile(String source, String target) {

		addLogMessage("MWS", "CALL", "moveFile " + source + " -> " + target);

		// Both paths go into the CALL line. There is no guard or catch, so failures are not logged
		// as errors.
		boolean res = mastro.moveFile(source, target);

		addLogMessage("MWS", "RESULT", res + "");
		return res;

	}

	/**
	 * Return the absolute path of the "mastrowebgui/data/upload/" folder.
	 *
	 * The path depends on the specific instance of the application.
	 *
	 * @return the absolute path of the upload folder
	 */
	public String getUploadFilePath() {
		addLogMessage("MWS", "CALL", "getUploadFilePath ");

		// Unguarded read of the instance's upload path. A null path is logged as null.
		String res = mastro.getUploadFilePath();

		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	/**
	 * Return the status of a channel on which a set of queries are being
	 * evaluated. Possible values are: FAILED (or exception occurred), PENDING
	 * (still in the pipeline; no answer yet), CANCELLED (by user), COMPUTATION
	 * (answers being computed), READY (answers computed for all queries in the
	 * set), RETRIEVING (some answers have been retrieved).
	 *
	 * @param channel
	 *            index of a currently assigned channel.
	 *
	 * @return the status of the channel
	 */
	public String getQueryChannelStatus(int channel) {

		addLogMessage("MWS", "CALL", "getQueryChannelStatus " + channel);
		if (ready) { // if ready!
			try {
				// Reads the status string from the channel's thread. A channel with no thread
				// raises NullPointerException, logged and wrapped.
				String res = mastro.getQueryThread(channel).getStatus();
				addLogMessage("MWS", "RESULT", res + "");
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
	 * Return the error message added to a channel on which a set of queries are
	 * being evaluated.
	 *
	 * @param channel
	 *            index of a currently assigned channel.
	 *
	 * @return empty String is no error occurred, the reason why the query was
	 *         not evaluated otherwise
	 */
	public String getQueryChannelErrorMessage(int channel) {
		addLogMessage("MWS", "CALL", "getQueryChannelErrorMessage " + channel);
		if (ready) { // if ready!
			try {
				// Reads the error text from the channel's thread, with the same null-thread
				// failure as getQueryChannelStatus.
				String res = mastro.getQueryThread(channel).getErrorMessage();
				addLogMessage("MWS", "RESULT", res + "");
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
	 * Reload the mapping manager by loading a new set of mappings from
	 * the given file
	 *
	 * @param path
	 *            path of the mapping file
	 *
	 * @return true if it succeeds, false otherwise.
	 */
	public boolean reloadMappings(String path) {
		addLogMessage("MWS", "CALL", "reloadMappings from file " + path);

		if (ready) { // if ready!
			try {
				// Requires ready and returns the instance's boolean. getMappingIds and
				// getMappingHead fetch mappings from the instance on every call; nothing is cached
				// here.
				boolean res = mastro.reloadMappings(path);
				addLogMessage("MWS", "RESULT", res + "");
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
	 * Reload the references to GraphML file by loading a new set of references
	 * from the given path
	 *
	 * @param path
	 *            Relative path of the reference file, starting from
	 *            "graphml/references/".
	 *
	 * @return true if it succeeds, false otherwise.
	 */
	public boolean reloadGraphMLReferences(String path) {
		addLogMessage("MWS", "CALL", "reloadGraphMLReferences from file " + path);

		if (ready) { // if ready!
			try {
				// Hands path to the instance unchanged and returns its boolean.
				boolean res = mastro.reloadGraphMLReferences(path);
				addLogMessage("MWS", "RESULT", res + "");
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
     * Fetch the asserted axioms of a given type involving a given concept
     *
     * @param conceptName
     *            name of concept
     * @return sorted axioms, as an array of strings
     */
    public String[] getMastroAxiomsByConcept(String conceptName, int axiomType, boolean format) {
        addLogMessage("MWS", "CALL", "getMastroAxiomsByConcept " + conceptName + ", axiom type " + axiomType + ", format " + format);
        if (ready) {
            // if ready!
            try {
            	// axiomType and format are logged and passed through. The resulting strings are
            	// sorted as text whatever form format produced.
            	List<String> res = mastro.getMastroAxiomsByConcept(conceptName, axiomType, format);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the asserted axioms of a given type involving a given role
     *
     * @param roleName
     *            name of role
     * @return sorted axioms, as an array of strings
     */
    public String[] getMastroAxiomsByRole(String roleName, int axiomType, boolean format) {
        addLogMessage("MWS", "CALL", "getMastroAxiomsByRole " + roleName + ", axiom type " + axiomType + ", format " + format);
        if (ready) {
            // if ready!
            try {
            	// Same shape as getMastroAxiomsByConcept, with the role name, type and format in
            	// the CALL line.
            	List<String> res = mastro.getMastroAxiomsByRole(roleName, axiomType, format);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the asserted axioms of a given type involving a given
     * attribute
     *
     * @param attributeName
     *            name of attribute
     * @return sorted axioms, as an array of strings
     */
    public String[] getMastroAxiomsByAttribute(String attributeName, int axiomType, boolean format) {
        addLogMessage("MWS", "CALL", "getMastroAxiomsByAttribute " + attributeName + ", axiom type " + axiomType + ", format " + format);
        if (ready) {
            // if ready!
            try {
            	// Same shape for attributes; the sort order depends on the produced text, not on
            	// axiom type.
            	List<String> res = mastro.getMastroAxiomsByAttribute(attributeName, axiomType, format);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the DL-Lite axioms of a given type involving a given concept
     *
     * @param conceptName
     *            name of concept
     * @return sorted axioms, as an array of strings
     */
    public String[] getMastroDLLiteAxiomsByConcept(String conceptName, int axiomType, boolean format) {
        addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByConcept " + conceptName + ", axiom type " + axiomType
                + ", format " + format);
        if (ready) {
            // if ready!
            try {
            	// Returns the DL-Lite axioms for the concept, logged with their type and format
            	// and sorted as text.
            	List<String> res = mastro.getMastroDLLiteAxiomsByConcept(conceptName, axiomType, format);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the DL-Lite axioms of a given type involving a given role
     *
     * @param roleName
     *            name of role
     * @return sorted axioms, as an array of strings
     */
    public String[] getMastroDLLiteAxiomsByRole(String roleName, int axiomType, boolean format) {
        addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByRole " + roleName + ", axiom type " + axiomType + ", format "
                + format);
        if (ready) {
            // if ready!
            try {
            	// Same as the concept variant, forwarded to getMastroDLLiteAxiomsByRole.
            	List<String> res = mastro.getMastroDLLiteAxiomsByRole(roleName, axiomType, format);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the DL-Lite axioms of a given type involving a given
     * attribute
     *
     * @param attributeName
     *            name of attribute
     * @return sorted axioms, as an array of strings
     */
    public String[] getMastroDLLiteAxiomsByAttribute(String attributeName, int axiomType, boolean format) {
        addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByAttribute " + attributeName + ", axiom type " + axiomType
                + ", format " + format);
        if (ready) {
            // if ready!
            try {
            	// Same as the concept variant, forwarded to getMastroDLLiteAxiomsByAttribute.
            	List<String> res = mastro.getMastroDLLiteAxiomsByAttribute(attributeName, axiomType, format);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the mandatory roles for a given concept
     *
     * @param conceptName
     *            name of concept
     * @return set of roles, as a list of strings
     */
    public String[] getRelevantMandatoryRoles(String conceptName) {
        addLogMessage("MWS", "CALL", "getRelevantMandatoryRoles " + conceptName);
        if (ready) {
            // if ready!
            try {
            	// Returns the mandatory roles for conceptName from the instance, sorted as text.
            	List<String> res = mastro.getRelevantMandatoryRoles(conceptName);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the mandatory attributes for a given concept
     *
     * @param conceptName
     *            name of concept
     * @return set of attributes, as a list of strings
     */
    public String[] getRelevantMandatoryAttributes(String conceptName) {
        addLogMessage("MWS", "CALL", "getRelevantMandatoryAttributes " + conceptName);
        if (ready) {
            // if ready!
            try {
            	// Returns the mandatory attributes for conceptName, sorted the same way.
            	List<String> res = mastro.getRelevantMandatoryAttributes(conceptName);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the optional attributes for a given concept
     *
     * @param conceptName
     *            name of concept
     * @return set of attributes, as a list of strings
     */
    public String[] getRelevantOptionalAttributes(String conceptName) {
        addLogMessage("MWS", "CALL", "getRelevantOptionalAttributes " + conceptName);
        if (ready) {
            // if ready!
            try {
            	// Returns the optional attributes for conceptName, sorted.
            	List<String> res = mastro.getRelevantOptionalAttributes(conceptName);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the optional roles for a given concept
     *
     * @param conceptName
     *            name of concept
     * @return set of roles, as a list of strings
     */
    public String[] getRelevantOptionalRoles(String conceptName) {
        addLogMessage("MWS", "CALL", "getRelevantOptionalRoles " + conceptName);
        if (ready) {
            // if ready!
            try {
            	// Returns the optional roles for conceptName, sorted.
            	List<String> res = mastro.getRelevantOptionalRoles(conceptName);
                Collections.sort(res);
                addLogMessage("MWS", "RESULT", res + "");
                return res.toArray(new String[res.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    // *** GRAPHML ********************************************************************************************************
    /**
     * Fetch the links to phisical locations charaterizing a concept in the
     * Conceptual layer
     *
     * @param concept
     *            Name of the concept
     * @return An empty array if there's no link, or one or more links
     */
    public String[] getConceptGraphMLLinks(String concept) {
        addLogMessage("MWS", "CALL", "getConceptGraphMLLinks " + concept);
        if (ready) {
            // if ready!
            try {
                // Sorts the links as text, so their order follows character codes, not position in
                // any file.
                List<String> rel = mastro.getConceptGraphMLLinks(concept);
                Collections.sort(rel);
                addLogMessage("MWS", "RESULT", rel + "");
                return rel.toArray(new String[rel.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the links to phisical locations charaterizing an attribute in the
     * Conceptual layer
     *
     * @param attribute
     *            Name of the attribute
     * @return An empty array if there's no link, or one or more links
     */
    public String[] getAttributeGraphMLLinks(String attribute) {
        addLogMessage("MWS", "CALL", "getAttributeGraphMLLinks " + attribute);
        if (ready) {
            // if ready!
            try {
                // Returns the attribute's links, sorted. No links gives an empty array.
                List<String> rel = mastro.getAttributeGraphMLLinks(attribute);
                Collections.sort(rel);
                addLogMessage("MWS", "RESULT", rel + "");
                return rel.toArray(new String[rel.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Fetch the links to phisical locations charaterizing a role in the
     * Conceptual layer
     *
     * @param role
     *            Name of the role
     * @return An empty array if there's no link, or one or more links
     */
    public String[] getRoleGraphMLLinks(String role) {
        addLogMessage("MWS", "CALL", "getRoleGraphMLLinks " + role);
        if (ready) {
            // if ready!
            try {
                // Returns the role's links, with the same sort and empty-array behaviour.
                List<String> rel = mastro.getRoleGraphMLLinks(role);
                Collections.sort(rel);
                addLogMessage("MWS", "RESULT", rel + "");
                return rel.toArray(new String[rel.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    // ********************************
    // error management
    // ** errors
    // ****************************************************************************************************************************
    public boolean hasError() {
        addLogMessage("MWS", "CALL", "hasError()");
        if (ready) {
            // if ready!
            try {
                // Requires ready even though it only reads the instance's error flag.
                boolean res = mastro.hasError();
                addLogMessage("MWS", "RESULT", res + "");
                return res;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int resetError() {
        addLogMessage("MWS", "CALL", "resetError()");
        if (ready) {
            // if ready!
            try {
                // Returns 1 with no RESULT line once the instance clears its error.
                mastro.resetError();
                return 1;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Returns the type code that Mastro assigns to the given predicate.
     */
    public int getPredicateType(String name)
    {
        addLogMessage("MWS", "CALL", "getPredicateType " + name);
        if (ready)
        {
            try
            {
                // Returns the instance's code directly, without a RESULT line. The code is not
                // interpreted here.
                return mastro.getPredicateType(name);
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public boolean addQuery(String id, String description, String code)
    {
        // The CALL line carries id, description and the full query code joined by slashes, so
        // large queries make long log entries.
        addLogMessage("MWS", "CALL", "addQuery " + id + " / " + description + " / " + code);

        if (ready)
        {
            try
            {
                // Returns the instance's boolean, logged with the id.
                boolean res = mastro.addQuery(id, description, code);
                addLogMessage("MWS", "RESULT", " add query " + id + ": " + res);
                return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getQueryDescription(String id)
    {
        addLogMessage("MWS", "CALL", "getQueryDescription " + id);

        if (ready)
        {
            try
            {
                // Returns the stored description for id, logged with it.
                String res = mastro.getQueryDescription(id);
                addLogMessage("MWS", "RESULT", "getQueryDescription for " + id + ": " + res);
                return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getQueryCode(String id)
    {
        addLogMessage("MWS", "CALL", "getQueryCode " + id);

        if (ready)
        {
            try
            {
                // Returns the stored code for id. The RESULT line holds the code, not the id.
                String res = mastro.getQueryCode(id);
                addLogMessage("MWS", "RESULT", "getQueryCode : " + res);
                return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getQueryCodeByChannel(int channel)
    {
        addLogMessage("MWS", "CALL", "getQueryCodeByChannel " + channel);

        if (ready)
        {
            try
            {
                // Returns the code of the query bound to the channel, as opposed to the stored
                // code looked up by id in getQueryCode.
                String res = mastro.getQueryCodeByChannel(channel);
                addLogMessage("MWS", "RESULT", "getQueryCodeByChannel for channel " + channel + ": " + res);
                return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String[] getQueryIds()
    {
        addLogMessage("MWS", "CALL", "getQueryIds");

        if (ready)
        {
            try
            {
            	// Sorts the ids as text, so q10 precedes q2.
            	List<String> ids = mastro.getQueryIds();
            	Collections.sort(ids);
            	addLogMessage("MWS", "RESULT", " Query ids: " + ids.toString());
            	return ids.toArray(new String[ids.size()]);
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int loadQueries(String path)
    {
        addLogMessage("MWS", "CALL", "loadQueries from " + path);

        if (ready)
        {
            try
            {
                // Returns 1 once loadQueries returns. What the file holds is read by the instance.
                mastro.loadQueries(path);
                return 1;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int exportQueries(String path)
    {
        addLogMessage("MWS", "CALL", "exportQueries to " + path);

        if (ready)
        {
            try
            {
                // Returns 1 once the instance has written to path.
                mastro.exportQueries(path);
                return 1;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int removeQuery(String id)
    {
        addLogMessage("MWS", "CALL", "removeQuery");

        if (ready)
        {
            try
            {
                // Returns 1 once the removal call returns. The id is not logged.
                mastro.removeQuery(id);
                return 1;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int removeAllQueries()
    {
        addLogMessage("MWS", "CALL", "removeAllQueries");

        if (ready)
        {
            try
            {
                // Clears every stored query through the instance and returns 1.
                mastro.removeAllQueries();
                return 1;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int getQueryChannelByID(String id)
    {
        addLogMessage("MWS", "CALL", "getQueryChannelByID");

        if (ready)
        {
            try
            {
            	// Maps a query id to its channel number and logs both.
            	int res = mastro.getQueryChannelByID(id);
            	addLogMessage("MWS", "RESULT", " Query channel for id " + id + ": " + res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public boolean isQueryIDSaved(String id)
    {
        addLogMessage("MWS", "CALL", "isQueryIDSaved");

        if (ready)
        {
            try
            {
            	// Reports whether the instance has id saved, logging the answer with the id.
            	boolean res = mastro.isQueryIDSaved(id);
            	addLogMessage("MWS", "RESULT", " Query id " + id + " saved: " + res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public boolean existsChannel(String id)
    {
        addLogMessage("MWS", "CALL", "existsChannel");

        if (ready)
        {
            try
            {
            	// Asks whether a channel exists for the query id, as opposed to
            	// isQueryChannelClosed, which takes a channel number.
            	boolean res = mastro.existsChannel(id);
            	addLogMessage("MWS", "RESULT", " Query channel for id " + id + " exists: " + res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getConsistencyCheckAxiomById(String id)
    {
        addLogMessage("MWS", "CALL", "getConsistencyCheckAxiomById");

        if (ready)
        {
            try
            {
            	// Returns the consistency-check axiom text for id.
            	String res = mastro.getConsistencyCheckAxiomById(id);
            	addLogMessage("MWS", "RESULT", "CC axiom for " + id + ": " + res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String[] getConsistencyCheckAxiomsIdByType(int type)
    {
        addLogMessage("MWS", "CALL", "getConsistencyCheckAxiomsIdByType");

        if (ready)
        {
            try
            {
            	// Sorts the ids for the type and copies them into the array before logging the
            	// list.
            	List<String> res = mastro.getConsistencyCheckAxiomsIdByType(type);
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
            	addLogMessage("MWS", "RESULT", " CC axioms IDs for type " + type + ": " + res);
            	return r;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getLogLineById(String id)
    {
        addLogMessage("MWS", "CALL", "existsChannel");

        if (ready)
        {
            try
            {
            	// Returns the log line the instance holds for id; the RESULT entry labels it a CC
            	// log line.
            	String res = mastro.getLogLineById(id);
            	addLogMessage("MWS", "RESULT", "CC Log line for id " + id + ": " + res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int getCurrentResultPage(int channel)
    {
        addLogMessage("MWS", "CALL", "getCurrentResultPage for " + channel);

        if (ready)
        {
            try
            {
            	// Returns the page number the instance reports for the channel, unchanged.
            	int res = mastro.getCurrentResultPage(channel);
            	addLogMessage("MWS", "RESULT", " currente result page for channel " + channel + " : " +res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getExportedFilePath(int channel)
    {
        addLogMessage("MWS", "CALL", "getExportedFilePath for " + channel);

        if (ready)
        {
            try
            {
            	// Returns the export path for the channel; a null path is logged as null.
            	String res = mastro.getExportedFilePath(channel);
            	addLogMessage("MWS", "RESULT", " current exported file path for channel " + channel + " : " +res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int getPageResultSize(int channel)
    {
        addLogMessage("MWS", "CALL", "getExportedFilePath for " + channel);

        if (ready)
        {
            try
            {
            	// Returns the page size that the instance holds for the channel.
            	int res = mastro.getPageResultSize(channel);
            	addLogMessage("MWS", "RESULT", " result page size for channel " + channel + " : " + res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String[] getBlockIds()
    {
        addLogMessage("MWS", "CALL", "getBlockIds");

        if (ready)
        {
            try
            {
            	// Returns the block ids, sorted as text.
            	List<String> res = mastro.getBlockIds();
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
            	addLogMessage("MWS", "RESULT", " block ids retrieved: " + res);
            	return r;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String[] getBlockIdsByFilter(String name)
    {
        addLogMessage("MWS", "CALL", "getBlockIdsByFilter " + name);

        if (ready)
        {
            try
            {
            	// The filter is applied by the instance; the wrapper only sorts what comes back.
            	List<String> res = mastro.getBlockIdsByFilter(name);
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
            	addLogMessage("MWS", "RESULT", " block ids retrieved by filter " + name + ": " + res);
            	return r;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getBlockEnnaryPredicate(String id)
    {
        addLogMessage("MWS", "CALL", "getBlockEnnaryPredicate " + id);

        if (ready)
        {
            try
            {
            	// Returns the predicate text for block id, logged with the id.
            	String res = mastro.getBlockEnnaryPredicate(id);
            	addLogMessage("MWS", "RESULT", " ennary predicate for block " + id + ": " + res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getBlockCQ(String id)
    {
        addLogMessage("MWS", "CALL", "getBlockCQ " + id);

        if (ready)
        {
            try
            {
            	// Returns the block's query text as one String.
            	String res = mastro.getBlockCQ(id);
            	addLogMessage("MWS", "RESULT", " CQ for block " + id + ": " + res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String[] getBlockedMappingIDsByHead(String head)
    {
        addLogMessage("MWS", "CALL", "getBlockedMappingIDsByHead " + head);

        if (ready)
        {
            try
            {
            	// Returns the blocked mapping ids for head, sorted and logged with the head.
            	List<String> res = mastro.getBlockedMappingIDsByHead(head);
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
            	addLogMessage("MWS", "RESULT", " blocked mapping ids by head " + head + ": " + res);
            	return r;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getBlockMappingHead(String id)
    {
        addLogMessage("MWS", "CALL", "getBlockMappingHead " + id);

        if (ready)
        {
            try
            {
            	// Returns the head of the blocked mapping with the given id.
            	String res = mastro.getBlockMappingHead(id);
            	addLogMessage("MWS", "RESULT", " get blocked mapping head for id " + id + ": " + res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public boolean containsBlockDefinitions()
    {
        addLogMessage("MWS", "CALL", "containsBlockDefinitions ");

        if (ready)
        {
            try
            {
            	// Returns whether the instance holds any block definitions.
            	boolean res = mastro.containsBlockDefinitions();
            	addLogMessage("MWS", "RESULT", " contains block definition: " + res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getBlockMappingBody(String id)
    {
        addLogMessage("MWS", "CALL", "getBlockMappingBody " + id);

        if (ready)
        {
            try
            {
            	// Returns the body of the blocked mapping with the given id.
            	String res = mastro.getBlockMappingBody(id);
            	addLogMessage("MWS", "RESULT", " get blocked mapping body for id " + id + ": " + res);
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String[] getClassifiedConcepts()
    {
        addLogMessage("MWS", "CALL", "getClassifiedConcepts ");

        if (ready)
        {
            try
            {
            	// Returns the classified concepts from the instance, sorted as text.
            	List<String> res = mastro.getClassifiedConcepts();
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
            	addLogMessage("MWS", "RESULT", " classified concepts: " + res);
            	return r;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String[] getClassifiedAttributes()
    {
        addLogMessage("MWS", "CALL", "getClassifiedAttributes ");

        if (ready)
        {
            try
            {
            	// Returns the classified attributes, sorted.
            	List<String> res = mastro.getClassifiedAttributes();
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
            	addLogMessage("MWS", "RESULT", " classified attributes: " + res);
            	return r;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String[] getClassifiedRoles()
    {
        addLogMessage("MWS", "CALL", "getClassifiedRoles ");

        if (ready)
        {
            try
            {
            	// Returns the classified roles, sorted.
            	List<String> res = mastro.getClassifiedRoles();
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
            	addLogMessage("MWS", "RESULT", " classified roles: " + res);
            	return r;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String[] getClassifiedChildConcepts(String father)
    {
        addLogMessage("MWS", "CALL", "getClassifiedChildConcepts ");

        if (ready)
        {
            try
            {
            	// Returns the classified children of father as one sorted array. father appears in
            	// the RESULT line only.
            	List<String> res = mastro.getClassifiedChildConcepts(father);
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
            	addLogMessage("MWS", "RESULT", " classified child concepts of " +father+ ": " + res);
            	return r;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String[] getClassifiedChildAttributes(String father)
    {
        addLogMessage("MWS", "CALL", "getClassifiedChildAttributes ");

        if (ready)
        {
            try
            {
            	// Returns the classified child attributes of father, sorted.
            	List<String> res = mastro.getClassifiedChildAttributes(father);
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
            	addLogMessage("MWS", "RESULT", " classified child attributes of " +father+ ": " + res);
            	return r;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String[] getClassifiedChildRoles(String father)
    {
        addLogMessage("MWS", "CALL", "getClassifiedChildRoles ");

        if (ready)
        {
            try
            {
            	// Returns the classified child roles of father, sorted.
            	List<String> res = mastro.getClassifiedChildRoles(father);
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
            	addLogMessage("MWS", "RESULT", " classified child roles of " +father+ ": " + res);
            	return r;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    public String[] getPropertyNames()
    {
        // No CALL line is written here, only a RESULT line.
        if (ready)
        {
            try
            {
                Properties prop = mastro.getProperties();
                // keySet lists only the keys set directly on this Properties object, not those
                // held in its defaults, whereas getPropertyValue's getProperty does consult
                // defaults. A null Properties raises NullPointerException here, logged and
                // wrapped.
                Set<Object> names = prop.keySet();
                
                List<String> sortedNames = new LinkedList<String>();
                for (Object p : names)
                    sortedNames.add(p.toString());
                Collections.sort(sortedNames);
                addLogMessage("MWS", "RESULT", " value for property: " + sortedNames.toString());
                return sortedNames.toArray(new String[sortedNames.size()]);
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    public String getPropertyValue(String name)
    {
        // No CALL line is written here either.
        if (ready)
        {
            try
            {
                Properties prop = mastro.getProperties();
                // A missing key and a blank value both give NOT FOUND. A non-blank value is
                // returned untrimmed, so " x " comes back with its spaces.
                String res = "NOT FOUND";
                if (prop != null)
                {
                    String value = prop.getProperty(name);
                    if (value != null)
                    {
                        if (!value.trim().equals(""))
                            res = value;
                    }
                    addLogMessage("MWS", "RESULT", " value for property  " + name + ": " + res);
                    return res;
                }
                else
                {
                    addLogMessage("MWS", "RESULT", " property not found: " + name);
                    // A null Properties object returns this separate marker text rather than NOT
                    // FOUND.
                    return "PROPERTIES WERE NULL";
                }
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }
    


    public String[][] getSparqlQueryTargetList(String query)
    {
        addLogMessage("MWS", "CALL", "getSparqlQueryTargetList");

        if (ready)
        {
            try
            {
            	String[][] res = mastro.getSparqlQueryTargetList(query);
            	// Each row is read at positions 0 and 1 and logged as var and pos. A row shorter
            	// than two raises ArrayIndexOutOfBoundsException, and a null result raises
            	// NullPointerException; both are logged and wrapped.
            	for (int cont = 0; cont < res.length; cont++)
            	{
                	addLogMessage("MWS", "RESULT", "var: " + res[cont][0] + " pos: " + res[cont][1]);                		
            	}
            	return res;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }
    

    public int controlDBConnection(String driver, String url, String username, String password)
    {

        addLogMessage("MWS", "CALL", "controlDBConnection");
        boolean value;

        if (ready)
        {
            try
            {
            	 // The connection details are passed on but not written to the log; only the
            	 // method name and the boolean outcome are.
            	 value = mastro.controlDBConnection(driver, url, username, password);
            	 addLogMessage("MWS", "RESULT", "" + value);
            	 
            	 // Turns the boolean into an int: false gives 0 and true gives 1.
            	 if (!value)
            		 return 0; 
            	 return 1;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int controlSparqlTableExistence(String tablename, String driver, String url, String username, String password)
    {
        addLogMessage("MWS", "CALL", "controlSparqlTableExistence");

        if (ready)
        {
        return 0;
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    // Returns a fixed sample result; the query is not evaluated.
    public String[][] executeEQLQuery(String xml)
    {
        // No log line is written and ready is not checked, so this answers even before init
        // succeeds.
        String[][] out = new String[2][2];

        out[0][0] = "x";
        out[0][1] = "z";
        out[1][0] = "f(100,200)";
        out[1][1] = "f(200,300)";

        return out;
    }

    public String getOutputFilePath()
    {
        addLogMessage("MWS", "CALL", "getOutputFilePath");
        
        if (ready)
        {
            try
            {
                // Forwards to getExportFilePath. A null result is logged as the text null and
                // returned as null.
                String value = mastro.getExportFilePath();     
                addLogMessage("MWS", "RESULT", "" + value);
                return value;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getSchemaName()
    {
        addLogMessage("MWS", "CALL", "getSchemaName");
        
        if (ready)
        {
            try
            {
                // Returns the source database schema name as the instance reports it.
                String value = mastro.getSourceDatabaseSchema();
                addLogMessage("MWS", "RESULT", "" + value);
                return value;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String[] getDataSourceSpecificationByName(String dataSourceName)
    {
        addLogMessage("MWS", "CALL", "getDataSourceNamesList");
        
        if (ready)
        {
            try
            {
                // Logs only the array length, so a null array raises NullPointerException at
                // value.length, logged and wrapped.
                String[] value = mastro.getSourceSpecificationByName(dataSourceName);
                addLogMessage("MWS", "RESULT", "" + value.length);
                return value;
            }
            catch (Throwable t)
            {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        }
        else
        {
            throw new RuntimeException("System is not ready!");
        }
    }


    public String[][] getDataSourceSpecificationsList() {
        addLogMessage("MWS","CALL","getDataSourceNamesList");
        if (ready) {
            try {
                // Logs only the number of rows, not their contents.
                String value[][] = mastro.getSourceSpecificationsList();
                addLogMessage("MWS","RESULT",(new StringBuilder()).append(value.length).toString());
                return value;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getDataSourceName() {
        addLogMessage("MWS","CALL","getDataSource");
        if (ready) {
            try {
                // Returns the current source name, logged through StringBuilder, so null shows as
                // null.
                String value = mastro.getSourceName();
                addLogMessage("MWS","RESULT",(new StringBuilder()).append(value).toString());
                return value;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public boolean setDataSource(String sourceName) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("setDataSource ").append(sourceName).toString());
        if (ready) {
            try {
                // Hands sourceName to the instance and returns its boolean; ready itself is left
                // unchanged.
                boolean value = mastro.setDataSource(sourceName);
                addLogMessage("MWS","RESULT",(new StringBuilder()).append(value).toString());
                return value;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public boolean isQueryChannelClosed(int channel) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("isQueryChannelClosed ").append(channel).toString());
        if (ready) {
            try {
                // A channel whose lookup gives null counts as closed, so this returns true instead
                // of failing.
                OBDAQueryThread t = mastro.getQueryThread(channel);
                boolean value = true;
                if (t!=null) {
                    value = t.isClosed();
                }
                addLogMessage("MWS","RESULT",(new StringBuilder()).append(value).toString());
                return value;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getMappingsIds() {
        addLogMessage("MWS","CALL","getMappingsIds");
        if (ready) {
            try {
                // Returns a single String from the instance and logs it whole. getMappingIds above
                // returns sorted names as an array instead.
                String r = mastro.getMappingsIds();
                addLogMessage("MWS","RESULT",r);
                return r;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getMappingsPredicateTree() {
        addLogMessage("MWS","CALL","getMappingsPredicateTree");
        if (ready) {
            try {
                // Returns the predicate tree as one String and logs it whole.
                String r = mastro.getMappingsPredicateTree();
                addLogMessage("MWS","RESULT",r);
                return r;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getMapping(String id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("getMapping ").append(id).toString());
        if (ready) {
            try {
                // Returns the text for mapping id and logs the entire text.
                String r = mastro.getMapping(id);
                addLogMessage("MWS","RESULT",r);
                return r;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getSQLViewsIds() {
        addLogMessage("MWS","CALL","getSQLViewsIds");
        if (ready) {
            try {
                // Returns the view ids as one String, unsplit.
                String r = mastro.getSQLViewsIds();
                addLogMessage("MWS","RESULT",r);
                return r;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getSQLView(String id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("getSQLView ").append(id).toString());
        if (ready) {
            try {
                // Returns the view text for id, logged whole.
                String r = mastro.getSQLView(id);
                addLogMessage("MWS","RESULT",r);
                return r;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_isQueryResultsDirectlyExported(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_isQueryResultsDirectlyExported ").append(query_id).toString());
        if (ready) {
            try {
                // The mtq_ methods log the call with the query id and forward it. Their results go
                // back as the instance returns them, with no RESULT line.
                return mastro.mtq_isQueryResultsDirectlyExported(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_openQueryChannel(String query_code, String query_id, String query_descr, int disable_ont_rew, 
				    int ont_rew_shown, int mapp_rew_shown, int rrp, 
				    int results_displayed, String user) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_openQueryChannel ").append(query_id).toString());
        if (ready) {
            try {
                // Only query_id is logged; the flags, rrp, results_displayed and user pass through
                // unchanged.
                return mastro.mtq_openQueryChannel(query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, 
						   mapp_rew_shown, rrp, results_displayed, user);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_isBooleanQuery(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_isBooleanQuery ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the instance's int unchanged; no boolean conversion happens here.
                return mastro.mtq_isBooleanQuery(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_getAvailableRowsCount(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getAvailableRowsCount ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the row count for query_id with no RESULT line.
                return mastro.mtq_getAvailableRowsCount(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryOptimizerState(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryOptimizerState ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the optimizer state string unchanged.
                return mastro.mtq_getQueryOptimizerState(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> mtq_getOntologyRewriting(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getOntologyRewriting ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the instance's List directly, not a sorted array.
                return mastro.mtq_getOntologyRewriting(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryFirstUnfoldingState(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryFirstUnfoldingState ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the first unfolding state string for query_id.
                return mastro.mtq_getQueryFirstUnfoldingState(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_getBooleanResult(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getBooleanResult ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the answer as an int, as the instance encodes it.
                return mastro.mtq_getBooleanResult(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryEvaluationState(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryEvaluationState ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the evaluation state string for query_id.
                return mastro.mtq_getQueryEvaluationState(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_getQueryIdsCount() {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryIdsCount ").toString());
        if (ready) {
            try {
                // Takes no id; the CALL line holds only the method name.
                return mastro.mtq_getQueryIdsCount();
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_getResultsPerPageSize(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getResultsPerPageSize ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the per-page size the instance holds for query_id.
                return mastro.mtq_getResultsPerPageSize(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_isExportFileAvailable(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_isExportFileAvailable ").append(query_id).toString());
        if (ready) {
            try {
                // Returns a String, not a boolean, as the instance gives it.
                return mastro.mtq_isExportFileAvailable(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_openExportQueryChannel(String query_code, String query_id, String query_descr, int disable_ont_rew, 
					  int ont_rew_shown, int mapp_rew_shown, int rrp, 
					  int results_displayed, String exportFilePath, String user) {
        // The CALL line holds the query id and the full query code. exportFilePath and user are
        // passed on but not logged.
        addLogMessage("MWS","CALL",(new StringBuilder()).
		      append("mtq_openExportQueryChannel ").append(query_id)
		      .append(", ").append(query_code).toString());
        if (ready) {
            try {
                return mastro.mtq_openExportQueryChannel(query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, 
							 mapp_rew_shown, rrp, results_displayed, exportFilePath, user);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryDescription(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryDescription ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the description for query_id with no RESULT line.
                return mastro.mtq_getQueryDescription(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_isMappingRewritingShown(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_isMappingRewritingShown ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the mapping-rewriting flag as an int.
                return mastro.mtq_isMappingRewritingShown(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> mtq_getQueryInfos() {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryInfos ").toString());
        if (ready) {
            try {
                // Returns the instance's List unchanged and unsorted.
                return mastro.mtq_getQueryInfos();
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_isOntologyRewritingShown(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_isOntologyRewritingShown ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the ontology-rewriting flag as an int.
                return mastro.mtq_isOntologyRewritingShown(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQuerySecondUnfoldingState(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQuerySecondUnfoldingState ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the second unfolding state string for query_id.
                return mastro.mtq_getQuerySecondUnfoldingState(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_isOntologyRewritingDisabled(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_isOntologyRewritingDisabled ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the disabled flag as an int, as the instance encodes it.
                return mastro.mtq_isOntologyRewritingDisabled(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> mtq_getMappingRewriting(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getMappingRewriting ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the mapping rewriting List directly.
                return mastro.mtq_getMappingRewriting(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryState(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryState ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the overall state string for query_id.
                return mastro.mtq_getQueryState(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryExpansionState(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryExpansionState ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the expansion state string for query_id.
                return mastro.mtq_getQueryExpansionState(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getExportFilePath(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getExportFilePath ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the export path for query_id unchanged.
                return mastro.mtq_getExportFilePath(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_getCurrentResultsPage(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getCurrentResultsPage ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the current page number for query_id.
                return mastro.mtq_getCurrentResultsPage(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_stopQuery(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_stopQuery ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the instance's int for the stop call unchanged.
                return mastro.mtq_stopQuery(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> mtq_getQueryIds() {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryIds ").toString());
        if (ready) {
            try {
                // Returns the id List as the instance orders it, unsorted, unlike getQueryIds
                // above.
                return mastro.mtq_getQueryIds();
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> mtq_getQueryHead(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryHead ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the head List for query_id directly.
                return mastro.mtq_getQueryHead(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> mtq_getRows(String query_id, int page_number) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getRows ").append(query_id).toString());
        if (ready) {
            try {
                // page_number is not logged, only the query id.
                return mastro.mtq_getRows(query_id, page_number);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_updateQuery(String query_code, String query_id, String query_descr, int disable_ont_rew, 
			       int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed) {

        // The CALL line holds the id and the full code; the remaining arguments go to the instance
        // in the same order.
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_updateQuery ").append(query_id)
		      .append(", ").append(query_code).toString());
        if (ready) {
            try {
                return mastro.mtq_updateQuery(query_code,query_id,query_descr,disable_ont_rew,ont_rew_shown,
					      mapp_rew_shown,rrp,results_displayed);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_saveQuery(String query_code, String query_id, String query_descr, int disable_ont_rew, 
			     int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed,String user) {
        // Same logging as mtq_updateQuery, with user passed on as well.
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_saveQuery ").append(query_id)
		      .append(", ").append(query_code).toString());
        if (ready) {
            try {
                return mastro.mtq_saveQuery(query_code,query_id,query_descr,disable_ont_rew,ont_rew_shown,
					    mapp_rew_shown,rrp,results_displayed,user);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_startQuery(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_startQuery ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the instance's int for the start call.
                return mastro.mtq_startQuery(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryCode(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryCode ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the stored code for query_id.
                return mastro.mtq_getQueryCode(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryInfo(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryInfo ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the info string for query_id unchanged.
                return mastro.mtq_getQueryInfo(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_parse(String code) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_parse ").append(code).toString());
        if (ready) {
            try {
                // Parses code without any query id, through mtq_parseQuery. The whole code is
                // logged.
                return mastro.mtq_parseQuery(code);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_hasErrors(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_hasErrors ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the instance's error indicator as an int.
                return mastro.mtq_hasErrors(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_stopRequested(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_stopRequested ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the stop-request indicator as an int.
                return mastro.mtq_stopRequested(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_deleteQuery(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_deleteQuery ").append(query_id).toString());
        if (ready) {
            try {
                // Returns the instance's int for the delete.
                return mastro.mtq_deleteQuery(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> getFilteredLogLines(int start, int size, String filter) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("getFilteredLogLines start ").append(start).append(", size ").append(size).append(", FILTER: ").append(filter).toString());
        if (ready) {
            try {
                // Unlike getLogLines, this requires ready and throws on failure instead of
                // returning an error line. The filter is applied by the instance.
                return mastro.getFilteredLogLines(start, size, filter);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int getFilteredLogSize(String filter) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("getFilteredLogSize FILTER: ").append(filter).toString());
        if (ready) {
            try {
                // Unlike getLogSize, a failure here is logged and rethrown rather than returned as
                // 0.
                return mastro.getFilteredLogSize(filter);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
}
