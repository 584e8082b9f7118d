/*
 * Exposes one shared MastroAPI reasoner, held in mastro, as static web-service operations. The
 * static initialiser looks up obdaPath through JNDI and runs init, which reads the properties
 * file, builds the reasoner through OBDAReasonerFactory, sets ready and reads the log limit.
 * loadProject and loadProjectFromFile rerun init, and reset clears ready. Most operations log a
 * CALL line, refuse to run unless ready is true, delegate to the reasoner, log a RESULT line and
 * return. Any Throwable becomes a logged, wrapped RuntimeException. Log lines go both to the
 * bounded logLines buffer and to the reasoner's log, and returned lists are mostly sorted first.
 */
package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerFactory;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import it.uniroma1.dis.obda.OBDAMapping;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import it.uniroma1.dis.mastro.api.impl.EQLQueryThread;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.obda.OBDAQueryThread;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.Set;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import java.io.File;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import org.semanticweb.owlapi.model.IRI;


/**
 * Static web service wrapper around the Mastro API: holds the shared state, the logging helpers,
 * initialisation and the count and query methods.
 */
public class MastroWSWrapperStatic {
	/**
	 * Shared reasoner behind every delegating operation. init is its only writer, and only when
	 * the configured implementation is MastroAPI; reset leaves the instance in place. Most
	 * operations read it only after checking ready. The log helpers, getLogSize, getLogLines,
	 * loadFile, updateTBoxFile, the file and timestamp helpers, the two close methods and
	 * runGenericService use it without that check.
	 */
	public static MastroAPI  mastro;
	/**
	 * Gate tested by most operations before they touch mastro. init sets it from mastro.isReady(),
	 * loadProject and loadProjectFromFile overwrite it with init's return value, and reset clears
	 * it. An exception inside init before its own assignment leaves the old value, which is why
	 * both load methods assign it again themselves.
	 */
	static boolean           ready = false;
	/**
	 * The log list is shared static state; addLogMessage updates it while holding its lock. getLog
	 * hands out the live list, not a copy.
	 */
	static List<String>      logLines = new LinkedList<String>();
	/**
	 * This default applies until init reads mastro.system.log.limit.
	 */
	static int               logLimit = 10000;

	static {
		// Runs once, when the class is initialised, so the reasoner is built before the body of
		// any static operation executes.
		System.out.println("[MWS] Starting service...");
		String obdaPath;
		try {
			// If the JNDI lookup of obdaPath fails, the exception is dropped and init never runs.
			// mastro then stays null and ready false, so every query method throws "System is not
			// ready!".
			Context env = (Context) new InitialContext().lookup("java:comp/env");
			// The obdaPath entry is read from the component's java:comp/env naming context and
			// must be a String. A value of another type makes the cast throw ClassCastException,
			// which the NamingException catch does not cover, so class initialisation fails with
			// ExceptionInInitializerError.
			obdaPath = (String) env.lookup("obdaPath");
	
			// init catches its own failures and returns false. A bad or missing properties file
			// therefore leaves the class loaded with ready false instead of failing class
			// initialisation.
			init(obdaPath);
		} catch (NamingException e) {
		}
	}

	/**
	 * Logs nothing, so polling the buffer through this method does not add lines to it.
	 */
	public static List<String> getLog() {
		return logLines;
	}

	/**
	 * Every operation funnels through here. The message goes first into the local buffer and then,
	 * once a reasoner exists, into the reasoner's log. It always returns 1, and no caller in this
	 * class uses the value.
	 */
	private static int addLogMessage(String who, String type, String txt) {
		// Only the timestamp and text are kept locally; the who and type arguments reach the
		// reasoner's log but not this buffer.
		String message = "MWS"+ts()+txt;
		// The buffer is trimmed before the add, so it holds at most logLimit + 1 lines; with the
		// default of 10000, a list of 10001 drops its oldest entry and grows back to 10001.
		synchronized(logLines){
			if(logLines.size() > logLimit)
				logLines.remove(0);
			logLines.add(message);
		}
		// While mastro is still null, during class initialisation or after a first init that built
		// no reasoner, messages reach only the local buffer.
		if(mastro!=null){
			try{
				// A failure in the reasoner's own logging is printed and swallowed, so logging can
				// never make the calling operation fail or lose its local line.
				mastro.addLogMessage(who, type, txt);
			}
			catch(Throwable t){
				t.printStackTrace();
			}
		}
		return 1;
	}

	/**
	 * Records only getMessage(). A throwable with no message is buffered as the timestamp followed
	 * by the text null, so the stack trace printed to standard error is the only place its type
	 * and origin appear.
	 */
	private static int addErrorMessage(Throwable t) {
		addLogMessage("MWS", "ERROR", t.getMessage());
		t.printStackTrace();
		return 1;
	}

	private static String ts(){
		// One Calendar snapshot supplies every field, so all parts describe the same instant even
		// when the call crosses a second boundary.
		Calendar c = Calendar.getInstance();
		String YYYY = ""+c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1. Each field below nine gets a leading zero,
		// so month index 2, day 5 and hour 9 render as "03", "05" and "09".
		String MM = (c.get(Calendar.MONTH)+1 <= 9 ? "0"+(c.get(Calendar.MONTH)+1) : ""+(c.get(Calendar.MONTH)+1) );
		String DD = (c.get(Calendar.DAY_OF_MONTH) <= 9 ? "0"+(c.get(Calendar.DAY_OF_MONTH)) : ""+(c.get(Calendar.DAY_OF_MONTH)) );
		String hh = (c.get(Calendar.HOUR_OF_DAY) <= 9 ? "0"+(c.get(Calendar.HOUR_OF_DAY)) : ""+(c.get(Calendar.HOUR_OF_DAY)) );
		String mm = (c.get(Calendar.MINUTE) <= 9 ? "0"+(c.get(Calendar.MINUTE)) : ""+(c.get(Calendar.MINUTE)) );
		String ss = (c.get(Calendar.SECOND) <= 9 ? "0"+(c.get(Calendar.SECOND)) : ""+(c.get(Calendar.SECOND)) );
		// The result has the form "[YYYY-MM-DD hh:mm:ss]" in the JVM's default time zone.
		return "["+YYYY+"-"+MM+"-"+DD+" "+hh+":"+mm+":"+ss+"]";
	}

	/**
	 * Returns 1 even when no reasoner exists and nothing was reloaded; 0 only when the reload
	 * throws.
	 */
	public static int reloadProperties() {
		try{
			if(mastro!=null){
				// Only the reasoner reloads. logLimit keeps its current value, because only init
				// reads mastro.system.log.limit.
				mastro.reloadProperties();
			}
			return 1;
		}catch(Throwable e){
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Same contract as reloadProperties: 1 when the reasoner is absent or the call succeeds, 0
	 * when it throws.
	 */
	public static int setEnabledLogType(String enabled) {
		try{
			if(mastro!=null){
				// The string reaches the reasoner unparsed, and the reasoner decides which values
				// it accepts. Neither this method nor reloadProperties writes a CALL line.
				mastro.setEnabledLogType(enabled);
			}
			return 1;

		}catch(Throwable e){
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * These overloads are instance methods, unlike the rest of the class, and need an instance to
	 * be called.
	 */
	int addLogMessage(int val) {
		// Writes the number as a RESULT line in decimal form, so 42 is buffered as the text 42
		// after the timestamp.
		addLogMessage("MWS", "RESULT", String.valueOf(val));
		return 1;
	}

	int addLogMessage() {
		// The text is a single newline. It shows up as an empty RESULT entry that separates groups
		// of lines in the buffer.
		addLogMessage("MWS", "RESULT", "\n");
		return 1;
	}

	/**
	 * Returns true only when a reasoner exists after the factory step and reports itself ready.
	 * Any Throwable, such as a missing file, a malformed properties file or a factory failure, is
	 * printed and turned into false. It runs from the static initialiser and from both load
	 * methods, and each run assigns mastro whatever the factory returns when MastroAPI is
	 * configured.
	 */
	public static boolean init(String obdaPath) {
		try{
			// only create the reasoner if MastroAPI is the configured implementation
			Properties p = new Properties();
			// The file is opened here only to read mastro.implementation. The factory receives the
			// path, not this Properties object.
			FileInputStream in = new FileInputStream(obdaPath);
			try{
				p.load(in);
			}finally{
				// Closing in finally releases the file handle even when load throws on malformed
				// input. That exception then lands in the outer catch, and init returns false.
				in.close();
			}
			// A missing mastro.implementation key defaults to the MastroAPI class name, so the
			// reasoner is created unless another implementation is named.
			String mastroImplementation = p.getProperty("mastro.implementation", MastroAPI.class.getName());
			// If another implementation is named, mastro keeps its previous value. When that value
			// is null, mastro.isReady() below throws NullPointerException and init returns false.
			// When it is an earlier reasoner, init reports on that earlier reasoner.
			if(mastroImplementation.equals(MastroAPI.class.getName()))
				mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(obdaPath);
			// Written as soon as the factory returns and before readiness is checked, so the
			// message appears even when init goes on to return false.
			addLogMessage("MWS", "INIT(prop)", "Mastro correctely initialized with props in "+obdaPath);
			// ready mirrors the reasoner's own state at init time and is not refreshed afterwards.
			ready = mastro.isReady();
			// The log limit is read from the reasoner's own properties, not from p, so it only
			// takes effect once the reasoner has loaded the same file.
			String limitString = mastro.getProperties().getProperty("mastro.system.log.limit");
			// A missing key leaves logLimit unchanged. After an earlier init that set 500, a later
			// init whose file lacks the key keeps 500 rather than going back to 10000.
			if(null!=limitString){
				try{
					// A value that is not an int falls back to 10000. The limit is applied on the
					// next logged message; existing lines are not trimmed here.
					logLimit = Integer.parseInt(limitString);
				}
				catch(Throwable t){
					addLogMessage("MASTRO", "WARNING", "Wrong value for log limit found in properties file (mastro.system.log.limit) using 10000");
					// The fallback is written explicitly because a failed parseInt never assigned
					// logLimit. Without this line, a limit from an earlier init would survive a
					// bad value.
					logLimit = 10000;
				}
			}

			return ready;
		}catch(Throwable e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Just throws an exception, used for testing purposes
	 */
	public static int testException(){
		// The exception is never caught here, so it reaches the web service layer unchanged.
		throw new RuntimeException("Test exeption");
	}

	public static String getNullValue() {
		// This always returns null, so callers can see how a null result is serialised.
		return null;
	}

	public static String[] getArray(String trail) {
		// A blank or whitespace-only trail gets no underscore. "a" yields "a_0" to "a_9", and ""
		// yields "0" to "9". A null trail throws NullPointerException.
		if(!trail.trim().equals(""))
			trail = trail+"_";
		String[] array = new String[10];
		for(int i=0; i<array.length; i++)
			array[i] = trail+i;
		return array;
	}

	/**
	 * Unlike getArray and getTable, there is no blank check and no trimming. An empty trail gives
	 * _response, and a null trail gives null_response through string concatenation.
	 */
	public static String getString(String trail) {
		return trail+"_response";
	}

	public static String[][] getTable(String trail) {
		// Ten rows of five columns. Trail "a" puts "a_value_2_3" at row 2, column 3. A whitespace
		// trail is kept as is, so " " gives " value_2_3".
		if(!trail.trim().equals(""))
			trail = trail+"_";
		String[][] table = new String[10][5];
		for(int i=0; i<table.length; i++)
			for(int j=0; j<table[0].length; j++)
				table[i][j] = trail+"value_"+i+"_"+j;
		return table;
	}

	// SYSTEM STATUS
	public static boolean isSystemReady(){
		// Reads the flag without logging, unlike isReady, which writes a CONFIG line on every
		// call.
		return ready;
	}

	/**
	 * This is always true once the class is loaded. It is independent of isSystemReady, which
	 * stays false until init succeeds.
	 */
	public static boolean isSystemRunning(){
		return true;
	}

	public static int getConceptsCount() {
		addLogMessage("MWS", "CALL", "getConceptsCount");
		if(ready){
			try{
				// The reasoner reports counts as strings. A non-numeric value throws
				// NumberFormatException, which is logged and rethrown wrapped. The count is
				// fetched twice, once for the log and once for the return value.
				addLogMessage("MWS", "RESULT", ""+Integer.parseInt(mastro.getConceptCount()));
				return Integer.parseInt(mastro.getConceptCount());
			}
			catch(Throwable t){
				// Every failure is both recorded in the log buffer and rethrown wrapped in a
				// RuntimeException, so callers always see an exception rather than a default
				// value.
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		// The call is logged before this check, so calls made while not ready still appear in the
		// log.
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same flow as getConceptsCount, over the role count. parseInt does not trim, so a count
	 * string such as " 12" with a leading space fails and reaches the caller wrapped. So does any
	 * value above 2147483647.
	 */
	public static int getRolesCount() {
		addLogMessage("MWS", "CALL", "getRolesCount");
		if(ready){
			try{
				addLogMessage("MWS", "RESULT", ""+Integer.parseInt(mastro.getRoleCount()));
				return Integer.parseInt(mastro.getRoleCount());
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same flow, over the concept attribute count. When ready is false, the CALL line is still
	 * written before the not-ready exception, so a client retrying in a loop adds one line per
	 * attempt until logLimit trims the oldest.
	 */
	public static int getConceptAttributesCount() {
		addLogMessage("MWS", "CALL", "getConceptAttributesCount");
		if(ready){
			try{
				addLogMessage("MWS", "RESULT", ""+Integer.parseInt(mastro.getConceptAttributeCount()));
				return Integer.parseInt(mastro.getConceptAttributeCount());
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same flow, over concept inclusion assertions. A failure in the first reasoner call, the one
	 * made for the log, ends the method before any RESULT line is written.
	 */
	public static int getConceptInclusionAssertionsCount() {
		addLogMessage("MWS", "CALL", "getConceptInclusionAssertionsCount");
		if(ready){
			try{
				addLogMessage("MWS", "RESULT", ""+Integer.parseInt(mastro.getConceptInclusionAssertionCount()));
				return Integer.parseInt(mastro.getConceptInclusionAssertionCount());
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same flow, over role inclusion assertions. The wrapped exception carries the reasoner's or
	 * the parser's exception as its cause, so a caller can unwrap it to tell a parse failure from
	 * a reasoner failure.
	 */
	public static int getRoleInclusionAssertionsCount() {
		addLogMessage("MWS", "CALL", "getRoleInclusionAssertionsCount");
		if(ready){
			try{
				addLogMessage("MWS", "RESULT", ""+Integer.parseInt(mastro.getRoleInclusionAssertionCount()));
				return Integer.parseInt(mastro.getRoleInclusionAssertionCount());
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same flow, over concept attribute inclusion assertions. The RESULT line shows the parsed
	 * int, so a count string such as 007 is logged as 7.
	 */
	public static int getConceptAttributeInclusionAssertionsCount() {
		addLogMessage("MWS", "CALL", "getConceptAttributeInclusionAssertionsCount");
		if(ready){
			try{
				addLogMessage("MWS", "RESULT", ""+Integer.parseInt(mastro.getConceptAttributeInclusionAssertionCount()));
				return Integer.parseInt(mastro.getConceptAttributeInclusionAssertionCount());
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Return the number of identification constraints specified on the ontology.
	 *
	 * @return an <code>int</code> value
	 */
	public static int getIdentificationConstraintsCount() {
		addLogMessage("MWS", "CALL", "getIdentificationConstraintsCount");
		if(ready){
			try{
				// The count is fetched twice from the reasoner, so the logged and returned numbers
				// can differ if the constraints change between the two calls.
				addLogMessage("MWS", "RESULT", ""+Integer.parseInt(mastro.getIdentificationConstraintCount()));
				return Integer.parseInt(mastro.getIdentificationConstraintCount());
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Return the number of EQL constraints specified on the ontology.
	 *
	 * @return an <code>int</code> value
	 */
	public static int getEQLConstraintsCount() {
		addLogMessage("MWS", "CALL", "getEQLConstraintsCount");
		if(ready){
			try{
				// getEQLConstraintsIds and getEQLConstraintsIdsByFilter parse this same count
				// string to size their ID lists, so all three agree as long as the count does not
				// change between calls.
				addLogMessage("MWS", "RESULT", ""+Integer.parseInt(mastro.getEQLConstraintCount()));
				return Integer.parseInt(mastro.getEQLConstraintCount());
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same flow, over the denial constraint count. getDenialConstraintsIds and
	 * getDenialConstraintsIdsByFilter read the same string to decide how many DEN_ IDs exist.
	 */
	public static int getDenialConstraintsCount() {
		addLogMessage("MWS", "CALL", "getDenialConstraintsCount");
		if(ready){
			try{
				addLogMessage("MWS", "RESULT", ""+Integer.parseInt(mastro.getDenialConstraintCount()));
				return Integer.parseInt(mastro.getDenialConstraintCount());
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Same flow, over the mapping count. getMappingIds does not use this number; it takes the size
	 * of the list from getMappings, so the two are separate reads of the reasoner.
	 */
	public static int getMappingAssertionsCount() {
		addLogMessage("MWS", "CALL", "getMappingAssertionsCount");
		if(ready){
			try{
				addLogMessage("MWS", "RESULT", ""+Integer.parseInt(mastro.getMappingCount()));
				return Integer.parseInt(mastro.getMappingCount());
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	public static String[] getAllConcepts() {
		addLogMessage("MWS", "CALL", "getAllConcepts");
		if(ready){
			try{
				List<String> all = mastro.getConcepts();
				// Collections.sort reorders the list returned by the reasoner in place, using
				// case-sensitive natural String order. An unmodifiable list makes sort throw, and
				// the call then fails through the catch below.
				Collections.sort(all);
				addLogMessage("MWS", "RESULT", ""+all);
				return all.toArray(new String[all.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorts in case-sensitive order, so every uppercase initial comes before any lowercase one:
	 * Zebra precedes apple in the returned array.
	 */
	public static String[] getRootConcepts() {
		addLogMessage("MWS", "CALL", "getRootConcepts");
		if(ready){
			try{
				List<String> roots = mastro.getRootAtomicConcepts();
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Forwards the concept name and rendering mode unchanged. The asserted concept lookups and the
	 * disjoint and identification ones put the concept name in the CALL line. The role lookups
	 * further down log only the method name.
	 */
	public static String[] getAssertedSuperAtomicConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSuperAtomicConcepts "+conceptName);
		if(ready){
			try{
				List<String> roots = mastro.getAssertedSuperAtomicConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * renderingMode is an int whose meaning belongs to MastroAPI; this wrapper never inspects it
	 * or checks its range.
	 */
	public static String[] getAssertedSuperConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSuperConcepts "+conceptName);
		if(ready){
			try{
				List<String> roots = mastro.getAssertedSuperConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * An empty list from the reasoner becomes a zero-length array, never null. A null list makes
	 * Collections.sort throw NullPointerException, which reaches the caller wrapped.
	 */
	public static String[] getAssertedSubAtomicConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSubAtomicConcepts "+conceptName);
		if(ready){
			try{
				List<String> roots = mastro.getAssertedSubAtomicConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Sorting uses String.compareTo, which compares UTF-16 code units, so a name starting with a
	 * digit sorts before one starting with a letter: 2ndLevel precedes Alpha.
	 */
	public static String[] getAssertedSubConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSubConcepts "+conceptName);
		if(ready){
			try{
				List<String> roots = mastro.getAssertedSubConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Disjointness comes straight from the reasoner's getDisjointConcepts. The wrapper only sorts
	 * and converts, so the same concept asked twice gives the same order as long as the reasoner's
	 * answer is unchanged.
	 */
	public static String[] getDisjointConcepts(String conceptName) {
		addLogMessage("MWS", "CALL", "getDisjointConcepts "+conceptName);
		if(ready){
			try{
				List<String> roots = mastro.getDisjointConcepts(conceptName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Forwards to the getIdentificationConstraints overload that takes a concept name. The
	 * ID-based methods further down index into the overload without arguments.
	 */
	public static String[] getIdentificationConcepts(String conceptName) {
		addLogMessage("MWS", "CALL", "getIdentificationConcepts "+conceptName);
		if(ready){
			try{
				List<String> roots = mastro.getIdentificationConstraints(conceptName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns all the roles of the loaded intensional level, sorted.
	 *
	 * @return the array of roles
	 */
	public static String[] getAllRoles() {
		addLogMessage("MWS", "CALL", "getAllRoles");
		if(ready){
			try{
				List<String> all = mastro.getRoles();
				Collections.sort(all);
				addLogMessage("MWS", "RESULT", ""+all);
				return all.toArray(new String[all.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Returns all root roles, sorted.
	 *
	 * @return the array of roles
	 */
	public static String[] getRootRoles() {
		addLogMessage("MWS", "CALL", "getRootRoles");
		if(ready){
			try{
				List<String> roots = mastro.getRootAtomicRoles();
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	public static boolean isFunctionalRole(String roleName) {
		addLogMessage("MWS", "CALL", "isFunctionalRole");
		if(ready){
			try{
				// The reasoner is queried twice, once for the log and once for the result.
				addLogMessage("MWS", "RESULT", ""+mastro.isFunctionalRole(roleName));
				return mastro.isFunctionalRole(roleName);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	/**
	 * Like isFunctionalRole, the reasoner is asked twice. The CALL line omits roleName, so calls
	 * for different roles look alike in the buffer except for their RESULT lines.
	 */
	public static boolean isInverseFunctionalRole(String roleName) {
		addLogMessage("MWS", "CALL", "isInverseFunctionalRole");
		if(ready){
			try{
				addLogMessage("MWS", "RESULT", ""+mastro.isInverseFunctionalRole(roleName));
				return mastro.isInverseFunctionalRole(roleName);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	public static String[] getRoleDomain(String roleName) {
		addLogMessage("MWS", "CALL", "getRoleDomain");
		if(ready){
			try{
				// Domain and range lookups pass roleName unchanged and log only the method name,
				// so the RESULT line is the only trace of the answer, and nothing records which
				// role was asked about.
				List<String> dom = mastro.getRoleDomain(roleName);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", ""+dom);
				return dom.toArray(new String[dom.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	public static String[] getRoleRange(String roleName) {
		addLogMessage("MWS", "CALL", "getRoleRange");
		if(ready){
			try{
				// Duplicate names in the reasoner's list are kept; sorting only places equal names
				// next to each other.
				List<String> dom = mastro.getRoleRange(roleName);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", ""+dom);
				return dom.toArray(new String[dom.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	public static String[] getAssertedSuperAtomicRoles(String roleName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSuperAtomicRoles");
		if(ready){
			try{
				// Nothing is cached in this class: each call rebuilds its answer from the
				// reasoner, so two calls in a row both reach MastroAPI.
				List<String> dom = mastro.getAssertedSuperAtomicRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", ""+dom);
				return dom.toArray(new String[dom.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	public static String[] getAssertedSuperRoles(String roleName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSuperRoles");
		if(ready){
			try{
				List<String> dom = mastro.getAssertedSuperRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", ""+dom);
				return dom.toArray(new String[dom.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSuperAtomicRoles(String roleName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSuperAtomicRoles");
		if(ready){
			try{
				// Same sort-and-wrap flow as the asserted variants. The atomic and non-atomic
				// versions differ only in which reasoner method is called.
				List<String> dom = mastro.getInferredSuperAtomicRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", ""+dom);
				return dom.toArray(new String[dom.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSuperRoles(String roleName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSuperRoles");
		if(ready){
			try{
				List<String> dom = mastro.getInferredSuperRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", ""+dom);
				return dom.toArray(new String[dom.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSubAtomicRoles(String roleName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSubAtomicRoles");
		if(ready){
			try{
				List<String> dom = mastro.getInferredSubAtomicRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", ""+dom);
				return dom.toArray(new String[dom.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

	public static String[] getInferredSubRoles(String roleName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSubRoles");
		if(ready){
			try{
				List<String> dom = mastro.getInferredSubRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", ""+dom);
				return dom.toArray(new String[dom.size()]);
			}
			catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		throw new RuntimeException("System is not ready!");
	}

 

	
	/**
	 * Returns the asserted sub atomic roles of roleName in sorted order. renderingMode is passed
	 * through unchanged. An empty answer gives an empty array, not null.
	 */
	public static String[] getAssertedSubAtomicRoles(String roleName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSubAtomicRoles");
		if (ready){
			try {
				List<String> dom = mastro.getAssertedSubAtomicRoles(roleName, renderingMode);
				// Sorts the list returned by the API in place, so any other holder of that list
				// sees the new order. An unmodifiable list makes the sort throw, which is wrapped
				// below. The same holds for every sorting method here.
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", ""+dom);
				return dom.toArray(new String[dom.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}
	
	public static String[] getAssertedSubRoles(String roleName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSubRoles");
		if (ready){
			try {
				List<String> dom = mastro.getAssertedSubRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", ""+dom);
				return dom.toArray(new String[dom.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}
	
	public static String[] getDisjointRoles(String roleName) {
		addLogMessage("MWS", "CALL", "getDisjointRoles");
		if (ready){
			try {
				// Like getDisjointConcepts, but for roles, and the role name is not logged.
				List<String> dom = mastro.getDisjointRoles(roleName);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", ""+dom);
				return dom.toArray(new String[dom.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}
	
	
	public static String[] getAllAttributes() {
		addLogMessage("MWS", "CALL", "getAllAttributes");
		if (ready){
			try {
				// Attribute operations map to the reasoner's concept-attribute methods, here
				// getConceptAttributes. containsShortOntologyPredicate reads the same list for its
				// membership test.
				List<String> all = mastro.getConceptAttributes();
				Collections.sort(all);
				addLogMessage("MWS", "RESULT", ""+all);
				return all.toArray(new String[all.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}	
	
	
	public static String[] getRootAttributes() {
		addLogMessage("MWS", "CALL", "getRootAttributes");
		if (ready){
			try {
				List<String> roots = mastro.getRootAtomicConceptAttributes();
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}	
	
	
	public static boolean isFunctionalAttribute(String attributeName) {
		addLogMessage("MWS", "CALL", "isFunctionalAttribute");
		if (ready){
			try {
				// The logged value and the returned value come from two separate calls, so they
				// can differ if the API's answer changes between them.
				addLogMessage("MWS", "RESULT", ""+mastro.isFunctionalConceptAttribute(attributeName));
				return mastro.isFunctionalConceptAttribute(attributeName);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}		
	

	public static String[] getAttributeDomain(String attributeName) {
		addLogMessage("MWS", "CALL", "getAttributeDomain");
		if (ready){
			try {
				// Maps to getConceptAttributeDomain. Only the method name and the sorted result
				// are logged, not the attribute name.
				List<String> roots = mastro.getConceptAttributeDomain(attributeName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}		
	
	
	public static String[] getAttributeRange(String attributeName) {
		addLogMessage("MWS", "CALL", "getAttributeRange");
		if (ready){
			try {
				List<String> roots = mastro.getConceptAttributeRange(attributeName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}		
	
	
	public static String[] getAssertedSuperAtomicConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSuperAtomicConceptAttributes");
		if (ready){
			try {
				// The asserted super attribute lookups log only the method name. The two asserted
				// sub lookups further down also put the attribute name in the CALL line.
				List<String> roots = mastro.getAssertedSuperAtomicConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}		
	
	public static String[] getAssertedSuperConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSuperConceptAttributes");
		if (ready){
			try {
				List<String> roots = mastro.getAssertedSuperConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	
	
	public static String[] getInferredSuperAtomicConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSuperAtomicConceptAttributes");
		if (ready){
			try {
				List<String> roots = mastro.getInferredSuperAtomicConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}		
	

	public static String[] getInferredSuperConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSuperConceptAttributes");
		if (ready){
			try {
				List<String> roots = mastro.getInferredSuperConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}

	
	public static String[] getInferredSubAtomicConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSubAtomicConceptAttributes");
		if (ready){
			try {
				List<String> roots = mastro.getInferredSubAtomicConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}		
	

	public static String[] getInferredSubConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSubConceptAttributes");
		if (ready){
			try {
				List<String> roots = mastro.getInferredSubConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}
	
	
	
	public static String[] getAssertedSubAtomicConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSubAtomicConceptAttributes "+attributeName);
		if (ready){
			try {
				// One of the two attribute lookups whose CALL line carries the attribute name,
				// which makes their calls traceable per attribute in the buffer.
				List<String> roots = mastro.getAssertedSubAtomicConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}

	public static String[] getAssertedSubConceptAttributes(String attributeName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getAssertedSubConceptAttributes "+attributeName);
		if (ready){
			try {
				List<String> roots = mastro.getAssertedSubConceptAttributes(attributeName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
		

	}	
	
	public static String[] getDisjointAttributes(String attributeName) {
		addLogMessage("MWS", "CALL", "getDisjointAttributes");
		if (ready){
			try {
				// Maps to the reasoner's getDisjointConceptAttributes; the attribute name is
				// forwarded but not logged.
				List<String> roots = mastro.getDisjointConceptAttributes(attributeName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", ""+roots);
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
	 * Builds one ID per identification constraint from the count alone; no constraint text is read
	 * here, and the IDs come out in index order without sorting.
	 */
	public static String[] getIdentificationConstraintsIds(){
		addLogMessage("MWS", "CALL", "getIdentificationConstraintsIds");
		if (ready){
			try {
				// The count arrives as text. A non-numeric value throws NumberFormatException and
				// a negative one NegativeArraySizeException, both wrapped below. IDs are
				// positional: a count of "3" gives IDC_0, IDC_1, IDC_2, the same indexes
				// getIdentificationConstraintById accepts.
				int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
				String [] ids = new String [count];
				for (int i = 0; i < ids.length; i++) {
					ids [i] = "IDC_"+i;
				}
				addLogMessage("MWS", "RESULT", ""+Arrays.toString(ids));
				return ids;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
		
		
	}
	
	
	
	public static String[] getDenialConstraintsIds(){
		addLogMessage("MWS", "CALL", "geDenialConstraintsIds");
		if (ready){
			try {
				// Same scheme as getIdentificationConstraintsIds, with the prefix DEN_. A count of
				// 0 gives an empty array, and the RESULT line shows [] from Arrays.toString.
				int count = Integer.parseInt(mastro.getDenialConstraintCount());
				String [] ids = new String [count];
				for (int i = 0; i < ids.length; i++) {
					ids [i] = "DEN_"+i;
				}
				addLogMessage("MWS", "RESULT", ""+Arrays.toString(ids));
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
	 * Same scheme as the identification IDs, with the prefix "EQL_". The IDs are positional
	 * indexes into getEQLConstraints.
	 */
	public static String[] getEQLConstraintsIds(){
		addLogMessage("MWS", "CALL", "getEQLConstraintsIds");
		if (ready){
			try {
				int count = Integer.parseInt(mastro.getEQLConstraintCount());
				String [] ids = new String [count];
				for (int i = 0; i < ids.length; i++) {
					ids [i] = "EQL_"+i;
				}
				addLogMessage("MWS", "RESULT", ""+Arrays.toString(ids));
				return ids;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
		
		
	}
	
	
	// The id's index follows the first underscore, e.g. "IDC_3"
	public static String getIdentificationConstraintById(String id){
		addLogMessage("MWS", "CALL", "getIdentificationConstraintById");
		if (ready){
			try {
				int pos = id.indexOf("_");
				// An id without an underscore yields an error string instead of an exception, so
				// callers must check the returned text as well as catch.
				if (pos==-1)
					return "ERROR: Cannot find Identification constraint ID";
				int idx = Integer.parseInt(id.substring(pos+1));
				// Only the text after the first underscore is used and the prefix is never
				// checked, so "DEN_2" passed here returns identification constraint 2. A suffix
				// that is not a number, or an index outside the list, throws and is wrapped below.
				addLogMessage("MWS", "RESULT", ""+mastro.getIdentificationConstraints().get(idx));
				return mastro.getIdentificationConstraints().get(idx);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
		
		
	}
	
	
	
	
	public static String getDenialConstraintById(String id){
		addLogMessage("MWS", "CALL", "geDenialConstraintById");
		if (ready){
			try {
				int pos = id.indexOf("_");
				if (pos==-1)
					return "ERROR: Cannot find denial constraint ID";
				int idx = Integer.parseInt(id.substring(pos+1));
				// Same parsing as getIdentificationConstraintById: DEN_7 reads index 7 of the
				// denial list. The list is fetched twice, once for the log and once for the return
				// value.
				addLogMessage("MWS", "RESULT", ""+mastro.getDenialConstraints().get(idx));
				return mastro.getDenialConstraints().get(idx);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
		
		
	}
	
	
	public static String getEQLConstraintById(String id){
		addLogMessage("MWS", "CALL", "getEQLConstraintById");
		if (ready){
			// Parses the id the same way as getIdentificationConstraintById but indexes the EQL
			// constraint list.
			try {
				// Same underscore rule: EQL_0 reads the first EQL constraint, while a bare 12 with
				// no underscore returns the error text without touching the list.
				int pos = id.indexOf("_");
				if (pos==-1)
					return "ERROR: Cannot find denial constraint ID";
				int idx = Integer.parseInt(id.substring(pos+1));
				addLogMessage("MWS", "RESULT", ""+mastro.getEQLConstraints().get(idx));
				return mastro.getEQLConstraints().get(idx);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
		
		
	}
	
	
	public static String[] getIdentificationConstraintsIdsByFilter(String filter){
		addLogMessage("MWS", "CALL", "getIdentificationConstraintsIdsByFilter");
		if (ready){
			try {
				// The loop bound is the parsed count, and the constraint list is fetched again on
				// every iteration, so n constraints mean n calls to getIdentificationConstraints.
				int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
				List<String> ids = new LinkedList<String>();
				for (int i = 0; i < count; i++) {
					// The match is a case-sensitive substring test. An empty filter keeps every
					// constraint, and a null filter throws, which is wrapped below.
					String con = mastro.getIdentificationConstraints().get(i);
					if (con.contains(filter))
						ids.add("IDC_"+i);
				}
				// IDs sort as strings, not by index, so "IDC_10" comes before "IDC_2" once indexes
				// reach two digits.
				Collections.sort(ids);
				addLogMessage("MWS", "RESULT", ""+ids);
				return ids.toArray(new String[ids.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
		
		
	}	
	
	
	
	public static String[] getDenialConstraintsIdsByFilter(String filter){
		addLogMessage("MWS", "CALL", "geDenialConstraintsIdsByFilter");
		if (ready){
			try {
				int count = Integer.parseInt(mastro.getDenialConstraintCount());
				List<String> ids = new LinkedList<String>();
				for (int i = 0; i < count; i++) {
					// With filter key, if only constraints 0 and 2 contain it, the result is DEN_0
					// and DEN_2, keeping their positions in the full list.
					String con = mastro.getDenialConstraints().get(i);
					if (con.contains(filter))
						ids.add("DEN_"+i);
				}
				Collections.sort(ids);
				addLogMessage("MWS", "RESULT", ""+ids);
				return ids.toArray(new String[ids.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
		
		
	}
	
	
	
	/**
	 * Each kept ID is the constraint's position in the full list, not in the filtered result, so
	 * "EQL_4" can appear without "EQL_0" through "EQL_3".
	 */
	public static String[] getEQLConstraintsIdsByFilter(String filter){
		addLogMessage("MWS", "CALL", "getEQLConstraintsIdsByFilter");
		if (ready){
			try {
				int count = Integer.parseInt(mastro.getEQLConstraintCount());
				List<String> ids = new LinkedList<String>();
				for (int i = 0; i < count; i++) {
					String con = mastro.getEQLConstraints().get(i);
					if (con.contains(filter))
						ids.add("EQL_"+i);
				}
				Collections.sort(ids);
				addLogMessage("MWS", "RESULT", ""+ids);
				return ids.toArray(new String[ids.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
		
		
	}
	
	
	/**
	 * Mapping names are returned sorted, and duplicate names are kept. getMappingHead and
	 * getMappingBody return the first match in the reasoner's own order, not in this sorted order.
	 */
	public static String[] getMappingIds(){
		addLogMessage("MWS", "CALL", "getMappingIds");
		if (ready){
			try {
				List<String> ids = new LinkedList<String>();
				// The first argument is an empty string here and in getMappingBody; only
				// getMappingHead passes a caller-given base URL.
				List<OBDAMapping> maps = mastro.getMappings("");
				for (int i = 0; i < maps.size(); i++) {
					ids.add(maps.get(i).getName());
				}			
				Collections.sort(ids);
				addLogMessage("MWS", "RESULT", ""+ids);
				return ids.toArray(new String[ids.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
		
		
		
		
		
	}
	
	

	/**
	 * Shares the name extraction and sorting of getMappingIds; only the reasoner call that selects
	 * mappings differs.
	 */
	public static String[] getMappingIdsByFilter(String filter){
		addLogMessage("MWS", "CALL", "getMappingIdsByFilter");
		if (ready){
			try {
				List<String> ids = new LinkedList<String>();
				// The filter is handed to the API unchanged, so the matching rules are the API's.
				// The constraint filters above do their own substring test instead.
				List<OBDAMapping> maps = mastro.getMappings("", filter);
				for (int i = 0; i < maps.size(); i++) {
					ids.add(maps.get(i).getName());
				}			
				Collections.sort(ids);
				addLogMessage("MWS", "RESULT", ""+ids);
				return ids.toArray(new String[ids.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
		
		
		
		
		
	}
	
	
	/**
	 * baseUrl only affects the head; getMappingBody always uses an empty string for it.
	 */
	public static String getMappingHead(String id, String baseUrl){
		addLogMessage("MWS", "CALL", "getMappingHead");
		if (ready){
			try {
				List<OBDAMapping> maps = mastro.getMappings(baseUrl);
				for (int i = 0; i < maps.size(); i++) {
					// Returns the first mapping whose name equals id exactly. A match returns
					// without a RESULT log entry; only the not-found path logs, and it logs the
					// whole mapping list.
					if (maps.get(i).getName().equals(id))
						return maps.get(i).getFormattedHead();
				}	
				addLogMessage("MWS", "RESULT", ""+maps);
				return "ERROR: MAPPING ID NOT FOUND";
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			} 
			
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
		
	}
	
	
	/**
	 * Matches the exact name, like getMappingHead, but always with the empty base URL. A found
	 * mapping is returned without a RESULT line, while a miss logs the whole list and returns the
	 * error text.
	 */
	public static String getMappingBody(String id){
		addLogMessage("MWS", "CALL", "getMappingBody");
		if (ready){
			try {
				List<OBDAMapping> maps = mastro.getMappings("");
				for (int i = 0; i < maps.size(); i++) {
					if (maps.get(i).getName().equals(id))
						return maps.get(i).getFormattedBody();
				}			
				addLogMessage("MWS", "RESULT", ""+maps);
				return "ERROR: MAPPING ID NOT FOUND";
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
		
	}
	
	
	public static String[] getDBTables(){
		addLogMessage("MWS", "CALL", "getDBTables");
		if (ready){
			try {
				
				// The result set is read through the TABLE_NAME column label. A result set without
				// that label makes getString throw SQLException, which the catch below handles.
				ResultSet rs = mastro.getSourceTables();
				
				List<String> tables = new LinkedList<String>();
				
				while (rs.next()){
					// Table names are collected in result-set order and then sorted before
					// returning.
					tables.add(rs.getString("TABLE_NAME"));
				}
				
				Collections.sort(tables);
				addLogMessage("MWS", "RESULT", ""+tables);
				return tables.toArray(new String[tables.size()]);
				
			
			} catch (SQLException e) {
				// Both catches log and wrap in the same way, so a database error reaches the
				// caller exactly like any other failure: a RuntimeException whose cause is the
				// SQLException.
				addErrorMessage(e);
				throw new RuntimeException(e);	
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
	
		
	}

	// Each row holds a column name and its type name
	public static String[][] getTableDescription(String table){
		addLogMessage("MWS", "CALL", "getTableDescription");
		if (ready){
			try {
				
				// Columns are read through the labels COLUMN_NAME and TYPE_NAME. A result set
				// lacking either makes getString throw SQLException, handled below.
				ResultSet rs = mastro.getTableSchema(table);
				
				List<List<String>> tables = new LinkedList<List<String>>();
				
				while (rs.next()){
					List<String> cols = new LinkedList<String>();
					cols.add(rs.getString("COLUMN_NAME"));
					cols.add(rs.getString("TYPE_NAME"));
					tables.add(cols);
				}
				
				// The rows are logged twice: once here as nested lists and again below as one line
				// per column, with each cell followed by a space, e.g. "ID INTEGER ".
				addLogMessage("MWS", "RESULT", ""+tables);
				

				// Every row has exactly two cells, column name then type name. Rows keep
				// result-set order and are not sorted. A table with no columns gives a zero-length
				// array.
				String [][] ret = new String [tables.size()][2];
				
				// Copies the nested lists into the fixed two-column array; the inner bound is
				// always 2 because every row was built with exactly two entries.
				for (int i = 0; i < ret.length; i++) {
					for (int j = 0; j < ret[i].length; j++) {
						ret[i][j] = tables.get(i).get(j);
					}
				}

				
				addLogMessage("MWS", "RESULT", "------------------");
				for (int i = 0; i < ret.length; i++) {
					String line = "";
					for (int j = 0; j < ret[i].length; j++) {
						line += ret[i][j]+" ";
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
			
		} else {
			throw new RuntimeException("System is not ready!");
		}
	
		
	}

	/** 
	 * Runs an SQL query on the underlying DB, returns at most 'limit' results.
	 */
	public static String[][] runSourceQuery(String sql, int limit) {
		addLogMessage("MWS", "CALL", "runSourceQuery");
		if (ready) {
			try {
				// The SQL text is passed to the reasoner unchanged. Only the method name is
				// logged, not the query.
				ResultSet rs = mastro.executeDataSourceQuery(sql);
				int size = rs.getMetaData().getColumnCount();
				// The buffer is sized for the worst case of limit rows. A negative limit throws
				// NegativeArraySizeException, wrapped below, and a limit of 0 reads no rows at
				// all.
				String[][] res = new String[limit][size];
				boolean finished = false;
				int rows = 0;
				// Stops at limit rows or at the first rs.next() that returns false, whichever
				// comes first, so at most limit rows are consumed from the result set.
				for (int i = 0; i < res.length && !finished; i++) {
					if (rs.next()) {
						for (int j = 0; j < res[i].length; j++) {
							// JDBC columns are numbered from 1, hence j + 1 for array index j. SQL
							// NULL values arrive as null and appear as null in the log line.
							res[i][j] = rs.getString(j + 1);
						}
						rows++;
					} else
						finished = true;
				}
				// Trims the unused tail: with limit 100 and 3 rows available, res shrinks from 100
				// rows to 3, so callers never see empty trailing rows.
				res = Arrays.copyOf(res, rows);
				// The logged block is framed by two dashed lines and holds one line per row, each
				// cell followed by a space.
				addLogMessage("MWS", "RESULT", "------------------");
				for (int i = 0; i < res.length; i++) {
					String line = "";
					for (int j = 0; j < res[i].length; j++) {
						line += res[i][j] + " ";
					}
					addLogMessage("MWS", "RESULT", line);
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
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}


	/*         ********  GET INFERRED INFO  ********     */

	/**
	 * Gets concepts inferred to be super-concepts.
	 */
	public static String[] getInferredSuperConcepts(String conceptName, int renderingMode) {
		// Inferred lookups follow the same flow as the asserted ones, but the concept name is not
		// logged. roots + "" renders the list just as "" + roots does elsewhere.
		addLogMessage("MWS", "CALL", "getInferredSuperConcepts");
		if (ready) {
			try {
				List<String> roots = mastro.getInferredSuperConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots+"");
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public static String[] getInferredSubConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSubConcepts");
		if (ready) {
			try {
				List<String> roots = mastro.getInferredSubConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots+"");
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public static String[] getInferredSubAtomicConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSubAtomicConcepts");
		if (ready) {
			try {
				List<String> roots = mastro.getInferredSubAtomicConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots+"");
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public static String[] getInferredSuperAtomicConcepts(String conceptName, int renderingMode) {
		addLogMessage("MWS", "CALL", "getInferredSuperAtomicConcepts");
		if (ready) {
			try {
				List<String> roots = mastro.getInferredSuperAtomicConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots+"");
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}


	public static String[] getInferredDisjointConcepts(String conceptName) {
		addLogMessage("MWS", "CALL", "getInferredDisjointConcepts");
		if (ready) {
			try {
				List<String> roots = mastro.getInferredDisjointConcepts(conceptName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots+"");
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
	 * Forwards to the reasoner's getEquivalentConcepts; the sorted list is returned as an array
	 * like the other inferred lookups.
	 */
	public static String[] getInferredEquivalentConcepts(String conceptName) {
		addLogMessage("MWS", "CALL", "getInferredEquivalentConcepts");
		if (ready) {
			try {
				List<String> roots = mastro.getEquivalentConcepts(conceptName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots+"");
				return roots.toArray(new String[roots.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}




	/*         ******** ANSWERING CONJUNCTIVE QUERIES  ********     */

	/**
	 * Opens a new query answering channel for the given SPARQL query.
	 * 
	 * - The 'id' parameter is an identifier that can be retrieved with
	 *   getQueryIDByChannel.
	 *    
	 * - The 'pageSize' is used for pagination of the results of this query.
	 */
	public static int openNewQueryChannel(String sparql, String id, int pageSize) {
		addLogMessage("MWS", "CALL", "openNewQueryChannel");
		if (ready) {
			try {
				// The channel number is whatever the reasoner allocates, and it is the handle that
				// every later per-channel operation takes. The id is what getQueryIDByChannel
				// later returns.
				int channel = mastro.createQueryChannel(sparql, id, pageSize);
				addLogMessage("MWS", "RESULT", " Query channel: "+channel);
				return channel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Opens a new query answering channel for the given EQL query (as XML code).
	 */
	public static int openNewEQLQueryChannel(String eqlXmlCode, String id, int pageSize) {
		addLogMessage("MWS", "CALL", "openNewEQLQueryChannel");
		if (ready) {
			try {
				// EQL channels are allocated by a separate reasoner method, and the per-channel
				// EQL operations below look up their threads with getEQLQueryThread rather than
				// getQueryThread.
				int channel = mastro.createEQLQueryChannel(eqlXmlCode, id, pageSize);
				addLogMessage("MWS", "RESULT", " EQL Query channel: "+channel);
				return channel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}






	/*
	 *    --- ---- ---- CQ QUERY MGMT INTERFACES ---- ---- --- --
	 */


	/**
	 * Checks if an EQL-channel already exists for this ID.
	 * @param id
	 */
	public static int existsEqlChannelByID(String id) {
		addLogMessage("MWS", "CALL", "existsEqlChannelByID");
		if (ready) {
			try {
				// The log shows YES only for the value 1; any other value, including 0 or a
				// negative number, is shown as NO. The raw int is returned either way.
				int res = mastro.existsEqlChannelByID(id);
				addLogMessage("MWS", "RESULT", " Exists EQL Query channel: "+ (res==1?"YES":"NO"));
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
	 * Returns the EQL query channel of the query having 'id' as an identifier.
	 * Call existsEqlChannelByID before calling this one.
	 * @param id
	 */
	public static int getEQLQueryChannelByID(String id) {
		addLogMessage("MWS", "CALL", "getEQLQueryChannelByID");
		if (ready) {
			try {
				// This method does no existence check of its own; for an id without a channel it
				// returns whatever int the reasoner gives, or fails through the catch below.
				int res = mastro.getEQLQueryChannelByID(id);
				addLogMessage("MWS", "RESULT", " EQL Query channel for id "+id+": "+ res);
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
	 * Returns the ID associated to this query (using openNewQueryChannel(...)).
	 */
	public static String getQueryIDByChannel(int ch) {
		addLogMessage("MWS", "CALL", "getQueryIDByChannel");
		if (ready) {
			try {
				// The RESULT line pairs the channel number with its id, so a missing id shows as
				// null next to the channel.
				String id = mastro.getQueryIDByChannel(ch);
				addLogMessage("MWS", "RESULT", " Query id for channel "+ch+": "+id);
				return id;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}


	public static String getEqlErrorMessage(int ch) {
		addLogMessage("MWS", "CALL", "getEqlErrorMessage");
		if (ready) {
			try {
				// The message text comes from the reasoner unchanged; a channel without an error
				// may yield null, which is logged as null.
				String em = mastro.getEqlErrorMessage(ch);
				addLogMessage("MWS", "RESULT", " Error message for channel "+ch+": "+em );
				return em;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}



	/**
	 * Returns the ID associated to the EQL query of this channel.
	 */
	public static String getEQLQueryIDByChannel(int ch) {
		addLogMessage("MWS", "CALL", "getEQLQueryIDByChannel");
		if (ready) {
			try {
				String id = mastro.getEQLQueryIDByChannel(ch);
				addLogMessage("MWS", "RESULT", " EQL Query id for channel "+ch+": "+id);
				return id;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}


	/**
	 * Returns the EQL query string of this channel.
	 */
	public static String getEQLQueryByChannel(int ch) {
		addLogMessage("MWS", "CALL", "getEQLQueryByChannel");
		if (ready) {
			try {
				// The variable is named id but holds the EQL query text, so both the RESULT line
				// and the return carry the full query.
				String id = mastro.getEQLQueryByChannel(ch);
				addLogMessage("MWS", "RESULT", " EQL Query for channel "+ch+": "+id);
				return id;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Returns the string of the EQL query status.
	 * @param ch
	 */
	public static String getEQLStatus(int ch) {
		addLogMessage("MWS", "CALL", "getEQLStatus");
		if (ready) {
			try {
				// The status string is passed through unchanged, so callers compare it against
				// whatever values the EQL thread reports.
				String id = mastro.getEQLStatus(ch);
				addLogMessage("MWS", "RESULT", " EQL status for channel "+ch+": "+id);
				return id;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}








	/*
	 *    --------------  PROCESSING QUERIES INTERFACES --------------
	 */






	/**
	 * Activates/deactivates the rewriting shown for the given query
	 */
	public static int setRewritingShown(int channel, boolean show) {
		addLogMessage("MWS", "CALL", "setRewritingShown");
		if (ready) {
			try {
				// Returns 1 on every normal return. The only failure signal is the wrapped
				// exception, never a 0.
				mastro.setRewritingShown(channel, show);
				addLogMessage("MWS", "RESULT", " set rewriting shown "+show+" for channel "+channel);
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
	 * Activates/deactivates the looking for a rewriting for the given query
	 */
	public static int setRewritingEnabled(int channel, boolean show) {
		addLogMessage("MWS", "CALL", "setRewritingEnabled");
		if (ready) {
			try {
				mastro.setRewritingEnabled(channel, show);
				addLogMessage("MWS", "RESULT", " set rewriting enabled "+show+" for channel "+channel);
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
	 * Activates/deactivates the unfolding shown for the given query
	 */
	public static int setUnfoldingShown(int channel, boolean show) {
		addLogMessage("MWS", "CALL", "setUnfoldingShown");
		if (ready) {
			try {
				mastro.setUnfoldingShown(channel, show);
				addLogMessage("MWS", "RESULT", " set unfolding shown "+show+" for channel "+channel);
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
	 * Is the rewriting shown?
	 * @param channel
	 */
	public static boolean isRewritingShown(int channel) {
		addLogMessage("MWS", "CALL", "isRewritingShown");
		if (ready) {
			try {
				// These getters read back the per-channel flags that the setters above write, and
				// each logs the value it returns.
				boolean res = mastro.isRewritingShown(channel);
				addLogMessage("MWS", "RESULT", " is rewriting shown "+res+" for channel "+channel);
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
	 * Is the rewriting step enabled?
	 * @param channel
	 */
	public static boolean isRewritingEnabled(int channel) {
		addLogMessage("MWS", "CALL", "isRewritingEnabled");
		if (ready) {
			try {
				boolean res = mastro.isRewritingEnabled(channel);
				addLogMessage("MWS", "RESULT", " is rewriting enabled "+res+" for channel "+channel);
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
	 * Is the unfolding shown?
	 * @param channel
	 */
	public static boolean isUnfoldingShown(int channel) {
		addLogMessage("MWS", "CALL", "isUnfoldingShown");
		if (ready) {
			try {
				boolean res = mastro.isUnfoldingShown(channel);
				addLogMessage("MWS", "RESULT", " is unfolding shown "+res+" for channel "+channel);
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
	 * Starts the query thread of the given query-channel and returns 1.
	 * @param channel
	 */
	public static int startQuery(int channel) {
		addLogMessage("MWS", "CALL", "startQuery");
		if (ready) {
			try {
				OBDAQueryThread thread = mastro.getQueryThread(channel);
				// There is no null check here, unlike stopQuery: a channel without a thread makes
				// thread.startQuery() throw NullPointerException, which reaches the caller
				// wrapped.
				thread.startQuery();
				addLogMessage("MWS", "RESULT", " query started");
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
	 * Starts the query thread of the given eql-query-channel and returns 1.
	 * @param channel
	 */
	public static int startEQLQuery(int channel) {
		addLogMessage("MWS", "CALL", "startEQLQuery");
		if (ready) {
			try {
				EQLQueryThread thread = mastro.getEQLQueryThread(channel);
				// Same shape as startQuery, for EQL threads; a missing thread also surfaces as a
				// wrapped NullPointerException.
				thread.startQuery();
				addLogMessage("MWS", "RESULT", " EQL query started");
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
	 * Requests the query thread of the given query-channel to stop.
	 * Returns 1, also when the channel has no thread (a warning is logged).
	 * 
	 * @param channel
	 */
	public static int stopQuery(int channel) {
		addLogMessage("MWS", "CALL", "stopQuery "+channel);
		if (ready) {
			try {
				// Logs the request before calling stopQuery, so the RESULT line records that a
				// stop was requested, not that the thread stopped.
				OBDAQueryThread thread = mastro.getQueryThread(channel);
				if (thread!=null) {
					addLogMessage("MWS", "RESULT", " query stop requested");
					thread.stopQuery();
				} else {
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL "+channel+
							" returned a NULL thread");
				}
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
	 * Requests the query thread of the given eql-query-channel to stop.
	 * Returns 1, also when the channel has no thread (a warning is logged).
	 * 
	 * @param channel
	 */
	public static int stopEQLQuery(int channel) {
		addLogMessage("MWS", "CALL", "stopEQLQuery "+channel);
		if (ready) {
			try {
				// Same null handling as stopQuery, for EQL threads: a missing thread gives a
				// warning line and still returns 1.
				EQLQueryThread thread = mastro.getEQLQueryThread(channel);
				if (thread!=null) {
					addLogMessage("MWS", "RESULT", " EQL query stop requested");
					thread.stopQuery();
				} else {
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL "+channel+
					" returned a NULL thread");
				}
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
	 * Checks if results are available for this query channel
	 * (its thread is in the "EVALUATING" status)
	 * @param channel
	 */
	public static boolean resultsAvailable(int channel) {
		addLogMessage("MWS", "CALL", "resultsAvailable");
		if (ready) {
			try {
				// Availability is judged only by the status string equalling EVALUATING exactly;
				// any other status reads as false. A missing thread or a null status throws
				// NullPointerException, wrapped below.
				boolean res = mastro.getQueryThread(channel).getStatus().equals("EVALUATING");
				addLogMessage("MWS", "RESULT", res+"");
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
	 * Checks if results are available for this eql query channel
	 * @param channel
	 */
	public static boolean resultsEQLAvailable(int channel) {
		addLogMessage("MWS", "CALL", "resultsEQLAvailable");
		if (ready) {
			try {
				EQLQueryThread thread = mastro.getEQLQueryThread(channel);
				if (thread!=null) {
					// Compares the thread's state number with EQLQueryThread.FINISHED instead of a
					// status string, and fetches the thread a second time rather than reusing the
					// one already checked.
					boolean res = mastro.getEQLQueryThread(channel).getThreadState()==EQLQueryThread.FINISHED;
					addLogMessage("MWS", "RESULT", res+"");
					return res;
				} else {
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL "+channel+
					" returned a NULL thread");
					return false;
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
	 * Returns the head signature of the query
	 * @param channel
	 */
	public static String[] getQuerySignature(int channel) {
		addLogMessage("MWS", "CALL", "getQuerySignature");
		if (ready) {
			try {
				OBDAQueryThread ch = mastro.getQueryThread(channel);
				if (ch==null) {
					// This exception is thrown inside the try, so the catch below catches it too:
					// the caller receives a RuntimeException whose cause is this one.
					throw new RuntimeException("Invalid query channel (or ID) provided!");
				}
				String[] sign = ch.getQueryHeadSignature();
				addLogMessage("MWS", "RESULT", Arrays.toString(sign)+"");
				return sign;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Returns the head signature of the EQL query
	 * @param channel
	 */
	public static String[] getEQLQuerySignature(int channel) {
		addLogMessage("MWS", "CALL", "getEQLQuerySignature");
		if (ready) {
			try {
				// No null check: a missing EQL thread throws NullPointerException here, which
				// reaches the caller wrapped, unlike the explicit message in getQuerySignature.
				String[] sign = mastro.getEQLQueryThread(channel).getQueryHeadSignature();
				addLogMessage("MWS", "RESULT", Arrays.toString(sign)+"");
				return sign;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}




	/**
	 * Returns the answers in the given page of the query channel,
	 * or null if no results are available.
	 * 
	 * @param channel
	 * @param pageNumber
	 */
	public static String[][] getAnswers(int channel, int pageNumber) {
		addLogMessage("MWS", "CALL", "getAnswers ch: "+channel+", pg: "+pageNumber);
		if (ready) {
			try {
				// getRows is called on the thread directly, so a missing channel throws
				// NullPointerException, wrapped below. pageNumber is not range-checked here.
				String[][] res = mastro.getQueryThread(channel).getRows(pageNumber);
				String preview = "";
				
				// A page with no rows returns null without a RESULT line. getEQLAnswers instead
				// returns a one-cell table with a message, so callers must handle both
				// conventions.
				if (res == null)
					return null;

				for (int i=0; i< res.length; i++) {
					// Each row is appended on its own line through Arrays.toString, so a row
					// holding a and b adds a newline followed by [a, b].
					preview += "\n" + Arrays.toString(res[i]);
				}					

				addLogMessage("MWS", "RESULT", preview+"");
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
	 * Returns the answers in the given page of the EQL query channel,
	 * or a single placeholder row if no results are available.
	 * 
	 * @param channel
	 * @param pageNumber
	 */
	public static String[][] getEQLAnswers(int channel, int pageNumber) {
		addLogMessage("MWS", "CALL", "getEQLAnswers");
		if (ready) {
			try {
				String[][] res = mastro.getEQLQueryThread(channel).getRows(pageNumber);
				String preview = "";
				if (res == null)
					return new String[][] {{"No result available in this page"}};
				for (int i=0; i< res.length; i++) {
					preview += "\n" + Arrays.toString(res[i]);
				}					
				addLogMessage("MWS", "RESULT", preview+"");
				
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
	 * Closes the query channel. Always returns 1!
	 * @param channel
	 */
	public static int closeQueryChannel(int channel) {
		addLogMessage("MWS", "CALL", "closeQueryChannel");
		// Unlike the other channel operations, this has no ready check and no catch. Any exception
		// from the reasoner, or a NullPointerException when no reasoner exists, reaches the caller
		// unwrapped and unlogged.
		mastro.closeQueryChannel(channel);
		return 1;
	}


	/**
	 * Closes the EQL query channel. Always returns 1!
	 * @param channel
	 */
	public static int closeEQLQueryChannel(int channel) {
		addLogMessage("MWS", "CALL", "closeEQLQueryChannel");
		// Same unguarded shape as closeQueryChannel, for EQL channels, and likewise returns 1
		// whenever the reasoner call returns normally.
		mastro.closeEQLQueryChannel(channel);
		return 1;
	}


	/**
	 * Enables/disables the expansion of the query on the given channel.
	 * Returns 1 once the setting has been done.
	 * @param enabled
	 * @param channel
	 */
	public static int setExpansionEnabled(boolean enabled, int channel) {
		addLogMessage("MWS", "CALL", "setExpansionEnabled");
		if (ready) {
			try {
				// The flag is set on the channel's query thread; a missing thread throws
				// NullPointerException, wrapped below.
				mastro.getQueryThread(channel).setExpansionEnabled(enabled);
				addLogMessage("MWS", "RESULT", " set value "+enabled+" on channel "+channel);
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
	 * Returns the query expansion of the query, formatted as HTML
	 * @param channel
	 */
	public static String getQueryExpansion(int channel) {
		addLogMessage("MWS", "CALL", "getQueryExpansion");
		if (ready) {
			try {
				String exp = mastro.getQueryThread(channel).getExpansion();
				int l = exp.length();
				// Strings of up to 1000 characters are logged whole, and longer ones are cut to
				// their first 999: a 1000-character expansion is logged in full, a 1001-character
				// one as 999.
				addLogMessage("MWS", "RESULT", exp.substring(0, l>1000 ? 999 : l));
				// The full, untruncated expansion is formatted for the caller; only the log copy
				// is shortened.
				return HTMLFormatter.formatSparqlRewriting( exp );
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Returns the query unfolding/rewriting of the query, formatted as HTML
	 * @param channel
	 */
	public static String getQueryUnfolding(int channel) {
		addLogMessage("MWS", "CALL", "getQueryUnfolding");
		if (ready) {
			try {
				String unf = mastro.getQueryThread(channel).getUnfolding();
				int l = unf.length();
				// Same truncation rule as getQueryExpansion, and again only the log copy is
				// shortened before the unfolding is formatted as HTML.
				addLogMessage("MWS", "RESULT", unf.substring(0, l>1000 ? 999 : l));

				return HTMLFormatter.formatUnfoldingRewriting( unf );
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}



	/**
	 * Parses the query of the given channel and returns the parsing result.
	 * @param channel
	 */
	public static boolean parseQuery(int channel) {
		addLogMessage("MWS", "CALL", "parseQuery");
		if (ready) {
			try {
				// The boolean is the thread's own parse result; false is logged and returned, not
				// turned into an exception.
				boolean res = mastro.getQueryThread(channel).parseQuery();
				addLogMessage("MWS", "RESULT", " Query parsed? "+res+"");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public static boolean parseEQLQuery(int queryChannel) {
		addLogMessage("MWS", "CALL", "parseEQLQuery");
		if (ready) {
			try {
				// Same contract as parseQuery, for EQL threads: false comes back as a value, and
				// only thrown failures become exceptions.
				boolean res = mastro.getEQLQueryThread(queryChannel)
						.parseQuery();
				addLogMessage("MWS", "RESULT", " Query parsed? " + res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean isBooleanQuery(int queryChannel) {
		addLogMessage("MWS", "CALL", "isBooleanQuery");
		if (ready) {
			try {
				// Reads the flag from the channel's thread; a missing thread throws
				// NullPointerException, wrapped below.
				boolean res = mastro.getQueryThread(queryChannel)
						.isBooleanQuery();
				addLogMessage("MWS", "RESULT", " Boolean query? " + res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean getBooleanResult(int queryChannel) {
		addLogMessage("MWS", "CALL", "isBooleanQuery");
		if (ready) {
			try {
				// isBooleanQuery is a separate call, and nothing here checks it before reading the
				// result from the thread.
				boolean res = mastro.getQueryThread(queryChannel)
						.getBooleanResult();
				addLogMessage("MWS", "RESULT", "Query result: " + res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String getQueryParserOutput(int queryChannel) {
		addLogMessage("MWS", "CALL", "getQueryParserOutput");
		if (ready) {
			try {
				// The parser output string is logged whole and returned unchanged; a null output
				// is logged as null.
				String output = mastro.getQueryThread(queryChannel)
						.getParserOutput();
				addLogMessage("MWS", "RESULT", output + "");
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	
	public static String getEQLQueryParserOutput(int queryChannel) {
		addLogMessage("MWS", "CALL", "getEQLQueryParserOutput");
		if (ready) {
			try {
				String output = mastro.getEQLQueryThread(queryChannel)
						.getParserOutput();
				addLogMessage("MWS", "RESULT", output + "");
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	
	public static int getNumberOfQueryChannels() {
		addLogMessage("MWS", "CALL", "getNumberOfQueryChannels");
		if (ready) {
			try {
				// The count comes from the reasoner; getNumberOfEQLQueryChannels asks separately
				// for EQL channels.
				int output = mastro.getNumberOfQueryChannels();
				addLogMessage("MWS", "RESULT", output + "");
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}
	
	public static int getNumberOfEQLQueryChannels() {
		addLogMessage("MWS", "CALL", "getNumberOfEQLQueryChannels");
		if (ready) {
			try {
				int output = mastro.getNumberOfEQLQueryChannels();
				addLogMessage("MWS", "RESULT", output + "");
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}
	public static long getUnfoldingTime(int queryChannel) {
		addLogMessage("MWS", "CALL", "getUnfoldingTime");
		if (ready) {
			try {
				// The long is the thread's value passed through unchanged; its unit is set by the
				// query thread, not converted here.
				long output = mastro.getQueryThread(queryChannel)
						.getUnfoldingTime();
				addLogMessage("MWS", "RESULT", output + "");
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}
	
	public static long getEQLEvaluationTime(int queryChannel) {
		addLogMessage("MWS", "CALL", "getEQLEvaluationTime");
		if (ready) {
			try {
				long output = mastro.getEQLQueryThread(queryChannel)
						.getEvaluationTime();
				addLogMessage("MWS", "RESULT", output + "");
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static long getExpansionTime(int queryChannel) {
		addLogMessage("MWS", "CALL", "getExpansionTime");
		if (ready) {
			try {
				long output = mastro.getQueryThread(queryChannel)
						.getExpansionTime();
				addLogMessage("MWS", "RESULT", output + "");
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static long getAvailableRowsCount(int queryChannel) {
		addLogMessage("MWS", "CALL", "getAvailableRowsCount on channel " + queryChannel);		
		if (ready) {
			try {
				// Reads the row count from the channel's thread as a long; a missing thread throws
				// NullPointerException, wrapped below.
				long output = mastro.getQueryThread(queryChannel).getAvailableRowsCount();
				addLogMessage("MWS", "RESULT", output + "");
				return output;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static int exportResultsToFile(int queryChannel, String path) {
		addLogMessage("MWS", "CALL", "getExpansionTime");
		if (ready) {
			try {
				try {
					// The arguments 0 and true are fixed for every export; their meaning is
					// defined by the query thread's exportResultsToFile.
					mastro.getQueryThread(queryChannel).exportResultsToFile(
							path, 0, true);
					return 1;
				} catch (IOException e) {
					// An IOException is wrapped here and then caught again by the outer catch, so
					// the caller sees a RuntimeException caused by a RuntimeException caused by
					// the IOException.
					throw new RuntimeException(e);
				}
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean exportResultsAvailable(int queryChannel) {
		addLogMessage("MWS", "CALL", "exportResultsAvailable");
		if (ready) {
			try {
				boolean res = mastro.exportResultsAvailable(queryChannel);
				addLogMessage("MWS", "RESULT", "exportResultsAvailable for channel "
						+ queryChannel + ": " + res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String getSystemAverageLoad() {
		addLogMessage("MWS", "CALL", "getSystemAverageLoad");
		if (ready) {
			try {

				OperatingSystemMXBean operatingSystemMXBean = ManagementFactory
						.getOperatingSystemMXBean();
				// Scales the one-minute load average by 100 and returns it as text: 0.75 gives
				// 75.0, 0.29 gives 28.999999999999996, and the negative value the platform returns
				// when the average is unavailable gives -100.0.
				String str = Double.valueOf(
						100 * operatingSystemMXBean.getSystemLoadAverage())
						.toString();
				addLogMessage("MWS", "RESULT", str);
				return str;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean ontologyConsistency() {
		addLogMessage("MWS", "CALL", "ontologyConsistency");
		if (ready) {
			try {
				// Returns the reasoner's last consistency verdict as is; hasConsistencyCheckRun is
				// the separate call that tells whether a check ran at all.
				boolean res = mastro.consistencyCheckResult();
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static int startConsistencyCheck() {
		addLogMessage("MWS", "CALL", "startConsistencyCheck");
		if (ready) {
			try {
				// Returns 1 as soon as the reasoner's consistencyCheck returns; progress and
				// completion are read through the state, progress and termination calls below.
				mastro.consistencyCheck();
				addLogMessage("MWS", "RESULT", " consistency check started");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static int stopConsistencyCheck() {
		addLogMessage("MWS", "CALL", "stopConsistencyCheck");
		if (ready) {
			try {
				// Like stopQuery, this reports that a stop was requested;
				// isConsistencyCheckTerminated is the call that shows when the check has ended.
				mastro.stopConsistencyCheck();
				addLogMessage("MWS", "RESULT", " consistency check stop requested");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static int getConsistencyCheckState() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckState");
		if (ready) {
			try {
				// The state is an int code whose meaning belongs to the reasoner; it is logged and
				// returned unchanged.
				int res = mastro.getConsistencyCheckThreadState();
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static int getConsistencyCheckProgress() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckProgress");
		if (ready) {
			try {
				// The progress value is passed through unchanged; this wrapper sets no range on
				// it.
				int res = mastro.getConsistencyCheckProgress();
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getConsistencyCheckLog() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckLog");
		if (ready) {
			try {
				List<String> log = mastro.getConsistencyCheckLog();
				// Only the number of lines is logged, not their text, so a long consistency log
				// does not swell the buffer.
				addLogMessage("MWS", "RESULT", log.size() + "");
				return log.toArray(new String[log.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean isConsistencyCheckTerminated() {
		addLogMessage("MWS", "CALL", "isConsistencyCheckTerminated");
		if (ready) {
			try {
				// Each call reads the reasoner's current flag, so polling this is how callers
				// learn that a check started with startConsistencyCheck has ended.
				boolean res = mastro.isConsistencyCheckTerminated();
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean hasConsistencyCheckRun() {
		addLogMessage("MWS", "CALL", "hasConsistencyCheckRun");
		if (ready) {
			try {
				boolean res = mastro.hasConsistencyCheckRun();
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static int resetConsistencyCheckStatus() {
		addLogMessage("MWS", "CALL", "resetConsistencyCheckStatus");
		if (ready) {
			try {
				// The RESULT line is written only after the reasoner's reset returns, so Done! in
				// the log means the reset completed without throwing.
				mastro.resetConsistencyCheckStatus();
				addLogMessage("MWS", "RESULT", " Done!");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * An instance method, unlike the surrounding operations, so it needs an object of this class.
	 * It returns the reasoner's list directly, without sorting or copying.
	 */
	public List<String> getConsistencyCheckWitnessesById(String id) {
		addLogMessage("MWS", "CALL", "getConsistencyCheckWitnessesById");
		if (ready) {
			try {

				List<String> witn = mastro.getConsistencyCheckWitnessesById(id);
				addLogMessage("MWS", "RESULT", witn + "");
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String getMappingsABoxType() {
		addLogMessage("MWS", "CALL", "getMappingsABoxType ");
		if (ready) {
			try {
				// Returns the reasoner's String unchanged and logs it whole.
				String witn = mastro.getMappingsABoxType();
				addLogMessage("MWS", "RESULT", witn + "");
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String getConsistencyCheckQueryById(String id) {
		addLogMessage("MWS", "CALL", "getConsistencyCheckQueryById " + id);
		if (ready) {
			try {
				// The id appears in both the CALL line and the reasoner call; the returned query
				// text is logged whole.
				String witn = mastro.getConsistencyCheckQueryById(id);
				addLogMessage("MWS", "RESULT", witn + "");
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getConsistencyCheckConstraintsIds() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckConstraintsIds");
		if (ready) {
			try {
				Set<String> witn = mastro.getConsistencyCheckConstraintsIds();
				List<String> ww = new LinkedList<String>();
				// The reasoner's Set is copied into a list because a Set cannot be sorted in
				// place; the Set itself is left untouched.
				ww.addAll(witn);
				Collections.sort(ww);
				String[] w = ww.toArray(new String[ww.size()]);
				addLogMessage("MWS", "RESULT", Arrays.toString(w) + "");
				return w;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRelevantRoles(String conceptName) {
		addLogMessage("MWS", "CALL", "getRelevantRoles");
		if (ready) {
			try {
				// Sorted like the other lookups; the concept name is forwarded but not logged.
				List<String> rel = mastro.getRelevantRoles(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRelevantAttributes(String conceptName) {
		addLogMessage("MWS", "CALL", "getRelevantAttributes");
		if (ready) {
			try {
				List<String> rel = mastro.getRelevantAttributes(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getOwlAxiomsByConcept(String conceptName) {
		addLogMessage("MWS", "CALL", "getOwlAxiomsByConcept");
		if (ready) {
			try {
				// Sorting happens on the raw axiom strings before formatting, so the returned HTML
				// keeps the order of the raw text, and the RESULT line shows the raw, unformatted
				// axioms.
				List<String> rel = mastro.getOwlAxiomsByConcept(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				List<String> conv = new LinkedList<String>();
				for (String ax : rel) {
					// Each axiom is formatted one at a time, and the output list has exactly one
					// entry per input axiom, in the same order.
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				}
				return conv.toArray(new String[conv.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getOwlAxiomsByRole(String roleName) {
		addLogMessage("MWS", "CALL", "getOwlAxiomsByRole");
		if (ready) {
			try {
				List<String> rel = mastro.getOwlAxiomsByRole(roleName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				List<String> conv = new LinkedList<String>();
				for (String ax : rel) {
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				}
				return conv.toArray(new String[conv.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getOwlAxiomsByConcetpAttribute(String attributeName) {
		addLogMessage("MWS", "CALL", "getOwlAxiomsByConcetpAttribute");
		if (ready) {
			try {
				List<String> rel = mastro
						.getOwlAxiomsByConceptAttribute(attributeName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				List<String> conv = new LinkedList<String>();
				for (String ax : rel) {
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				}
				return conv.toArray(new String[conv.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getNonOwlAxiomsByConcept(String conceptName) {
		addLogMessage("MWS", "CALL", "getNonOwlAxiomsByConcept");
		if (ready) {
			try {
				// Unlike the OWL axiom lookups above, these results are returned as raw text,
				// sorted but not passed through HTMLFormatter.
				List<String> rel = mastro.getNonOwlAxiomsByConcept(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getNonOwlAxiomsByRole(String roleName) {
		addLogMessage("MWS", "CALL", "getNonOwlAxiomsByRole");
		if (ready) {
			try {
				List<String> rel = mastro.getNonOwlAxiomsByRole(roleName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getNonOwlAxiomsByConcetpAttribute(
			String attributeName) {
		addLogMessage("MWS", "CALL", "getNonOwlAxiomsByConcetpAttribute");
		if (ready) {
			try {
				List<String> rel = mastro
						.getNonOwlAxiomsByConceptAttribute(attributeName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRootEquivalentConcepts() {
		addLogMessage("MWS", "CALL", "getRootEquivalentConcepts");
		if (ready) {
			try {
				// Root equivalent lists take no argument and are sorted like the rest; the child
				// lookups below take the parent name from these results.
				List<String> rel = mastro.getRootEquivalentConcepts();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRootEquivalentRoles() {
		addLogMessage("MWS", "CALL", "getRootEquivalentRoles");
		if (ready) {
			try {
				List<String> rel = mastro.getRootEquivalentRoles();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getRootEquivalentAttributes() {
		addLogMessage("MWS", "CALL", "getRootEquivalentAttributes");
		if (ready) {
			try {
				List<String> rel = mastro.getRootEquivalentAttributes();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getChildrenEquivalentConcepts(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentConcepts");
		if (ready) {
			try {
				// father is forwarded unchanged and not logged; the children come back sorted.
				List<String> rel = mastro.getChildrenEquivalentConcepts(father);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getChildrenEquivalentRoles(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentRoles");
		if (ready) {
			try {
				List<String> rel = mastro.getChildrenEquivalentRoles(father);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	public static String[] getChildrenEquivalentAttributes(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentAttributes");
		if (ready) {
			try {
				List<String> rel = mastro
						.getChildrenEquivalentConceptAttributes(father);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", rel + "");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}



	public static boolean isEmptyConcept(String conceptName){
    	addLogMessage("MWS","CALL", "isEmptyConcept");
    	if(ready){
	    	try {
				// The boolean is the reasoner's answer for this concept and is logged as true or
				// false before being returned.
				boolean rel = mastro.isEmptyConcept(conceptName);
		    	addLogMessage("MWS","RESULT", rel+"");
	    		return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
    	}else{
    		throw new RuntimeException("System is not ready!");
    	}
    	
    }
	
	public static boolean isEmptyRole(String roleName){
    	addLogMessage("MWS","CALL", "isEmptyRole");
    	if(ready){
	    	try {
				boolean rel = mastro.isEmptyRole(roleName);
		    	addLogMessage("MWS","RESULT", rel+"");
	    		return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
    	}else{
    		throw new RuntimeException("System is not ready!");
    	}
    	
    }
	
	public static boolean isEmptyAttribute(String attributeName){
    	addLogMessage("MWS","CALL", "isEmptyAttribute");
    	if(ready){
	    	try {
				boolean rel = mastro.isEmptyAttribute(attributeName);
		    	addLogMessage("MWS","RESULT", rel+"");
	    		return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
    	}else{
    		throw new RuntimeException("System is not ready!");
    	}
    	
    }

	public static String[] getEmptyConcepts(){
    	addLogMessage("MWS","CALL", "getEmptyConcepts");
    	if(ready){
	    	try {
				// The empty predicates come back sorted; isEmptyConcept and the other
				// single-predicate checks ask about one name at a time instead.
				List<String> rel = mastro.getEmptyConcepts();
				Collections.sort(rel);
		    	addLogMessage("MWS","RESULT", rel+"");
	    		return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
    	}else{
    		throw new RuntimeException("System is not ready!");
    	}
    }
	
	public static String[] getEmptyRoles(){
    	addLogMessage("MWS","CALL", "getEmptyRoles");
    	if(ready){
	    	try {
				List<String> rel = mastro.getEmptyRoles();
				Collections.sort(rel);
		    	addLogMessage("MWS","RESULT", rel+"");
	    		return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
    	}else{
    		throw new RuntimeException("System is not ready!");
    	}
    }
	
	public static String[] getEmptyAttributes(){
    	addLogMessage("MWS","CALL", "getEmptyAttributes");
    	if(ready){
	    	try {
				List<String> rel = mastro.getEmptyAttributes();
				Collections.sort(rel);
		    	addLogMessage("MWS","RESULT", rel+"");
	    		return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
    	}else{
    		throw new RuntimeException("System is not ready!");
    	}
    }

	
	public static int getLogSize(){
		try{
			// Reads the reasoner's log size, not logLines.size(). There is no ready check; with no
			// reasoner the NullPointerException is caught and 0 is returned.
			return mastro.getLogSize();
		}catch(Throwable t){
			t.printStackTrace();
			return 0;
		}
	}
	
	public static String[] getLogLines(int start, int size){
		try{
			// start and size are forwarded unchanged, so their ranges are the reasoner's to
			// enforce.
			List<String> lines = mastro.getLogLines(start, size);
			return lines.toArray(new String[lines.size()]);
		}catch(Throwable t){
			t.printStackTrace();
			// Any failure, including a missing reasoner, yields a one-element array holding this
			// text instead of an exception, so callers cannot tell it from a real log line by
			// type.
			return new String[]{"Some errors occurred!"};
		}
	}
	
	public static int loadProject(String path){
		addLogMessage("MWS","CALL","loading project from folder " + path);
		
		//check project path
		File spec = new File(path);
		// Both conditions are required: a path that exists but is a regular file is rejected here,
		// the case loadProjectFromFile accepts.
		if(!spec.exists() || !spec.isDirectory()){
			addLogMessage("MWS","RESULT","Cannot find specification directory " + path);
			throw new MastroRuntimeException("Cannot find specification directory " + path);
		}
		
		String fileWithPath = path;
		// Appends mastro.properties with exactly one separator: on a system whose separator is /,
		// both /data/proj and /data/proj/ become /data/proj/mastro.properties.
		if(fileWithPath.endsWith(File.separator)){
			fileWithPath += "mastro.properties";
		}else{
			fileWithPath += File.separator + "mastro.properties";
		}
		
		//check mastro file
		File fileSpec = new File(fileWithPath);
		// Only existence is checked. A mastro.properties that is itself a directory passes here
		// and then fails inside init, which returns false.
		if(!fileSpec.exists()){
			addLogMessage("MWS","RESULT","Cannot find specification file " + fileWithPath);
			throw new MastroRuntimeException("Cannot find specification file " + fileWithPath);
		}
		
		addLogMessage("MWS","CALL","loading project from specification file " + fileWithPath);
		// The MastroRuntimeExceptions above are thrown outside any try, so they reach the caller
		// unwrapped and, unlike reasoner failures, never pass through addErrorMessage.
		boolean loaded = init(fileWithPath);
		addLogMessage("MWS","RESULT",loaded+"");
		
		// Assigned from init's return value because an init that throws returns false without
		// touching ready; this keeps a failed reload from leaving an earlier true in place.
		ready=loaded;
			
		// Returns 1 whether or not the project loaded; the outcome shows only in the RESULT line
		// and through isSystemReady.
		return 1;
	}
	
	public static int loadProjectFromFile(String mastroPropFilePath){
		addLogMessage("MWS","CALL","loading project from folder " + mastroPropFilePath);
		
		File spec = new File(mastroPropFilePath);
		// Only existence is checked, so a directory path passes and then fails inside init, which
		// returns false and clears ready below.
		if(!spec.exists()){
			addLogMessage("MWS","RESULT","Cannot find specification file " + mastroPropFilePath);
			throw new MastroRuntimeException("Cannot find specification file " + mastroPropFilePath);
		}
		
		addLogMessage("MWS","CALL","loading project from specification file " + mastroPropFilePath);
		// Same sequence as loadProject once the path is accepted: init, a RESULT line with its
		// boolean, ready taken from that boolean, and 1 returned either way.
		boolean loaded = init(mastroPropFilePath);
		addLogMessage("MWS","RESULT",loaded+"");
		
		ready=loaded;
			
		return 1;
	}

	public static boolean loadFile(String name, String content){
		addLogMessage("MWS","CALL","loadFile " + name);
		// No ready check and no catch: with no reasoner this throws NullPointerException straight
		// to the caller, and a reasoner exception also escapes unwrapped and unlogged. Only the
		// name is logged, not the content.
		boolean res=mastro.loadFile(name, content);
		addLogMessage("MWS","RESULT", res+"");
		return res;
	}

	public static boolean updateTBoxFile(String name){
		addLogMessage("MWS","CALL","updateTBoxFile " + name);
		// Same unguarded shape as loadFile; the reasoner's boolean is logged and returned
		// unchanged.
		boolean res=mastro.updateTBoxFile(name);
		addLogMessage("MWS","RESULT", res+"");
		return res;
	}

	public static int reset(){
		addLogMessage("MWS","CONFIG", "Resetting system");
		if(mastro!=null){
			// The null check lets reset run before any project was loaded. The reasoner object is
			// kept, not set to null, so unguarded methods such as loadFile still reach it after a
			// reset.
			mastro.reset();
		}
		// Cleared unconditionally, so every ready-checked operation throws System is not ready!
		// until a load method succeeds again.
		ready=false;
		return 1;
	}

	public static boolean isReady(){
		// Unlike isSystemReady, each call writes a CONFIG line, so frequent polling through this
		// method grows the buffer.
		addLogMessage("MWS","CONFIG", "System is ready? "+ready);
		return ready;
	}

	public static boolean areOWLFilesDifferent(String f1, String f2 ){
		addLogMessage("MWS","CALL","areOWLFileDifferent " + f1 + ", " + f2);
		if(ready){
			try{
				// Both paths go to the reasoner and into the CALL line; the comparison itself is
				// done by the reasoner.
				boolean res=mastro.areOWLFilesDifferent(f1, f2);
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}

	public static boolean hasConceptChanged(String concept){
		addLogMessage("MWS","CALL","hasConceptChanged " + concept);
		if(ready){
			try{
				// The concept name is logged and forwarded; the answer depends on what the
				// reasoner compares, which this wrapper does not see.
				boolean res= mastro.hasConceptChanged(concept);
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static boolean hasRoleChanged(String role){
		addLogMessage("MWS","CALL","hasRoleChanged " + role);
		if(ready){
			try{
				boolean res= mastro.hasRoleChanged(role);
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static boolean hasAttributeChanged(String attribute){
		addLogMessage("MWS","CALL","hasAttributeChanged " + attribute);
		if(ready){
			try{
				boolean res=mastro.hasAttributeChanged(attribute);
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}

	public static String createTimeStamp(){
		addLogMessage("MWS","CALL","createTimeStamp ");
		// Unguarded like loadFile: no ready check and no catch. The value is the reasoner's
		// timestamp, not the ts() text used in the local buffer.
		String ts=mastro.createTimeStamp();
		addLogMessage("MWS","RESULT",ts+"");
		return ts;
	}
	
	public static boolean createFolder(String path){
		addLogMessage("MWS","CALL","createFolder " + path);
		// The path goes to the reasoner unchanged; this wrapper only logs it and the resulting
		// boolean.
		boolean res=mastro.createFolder(path);
		addLogMessage("MWS","RESULT",res+"");
		return res;
	}
	
	public static boolean moveFile(String source, String target){
		addLogMessage("MWS","CALL","moveFile " + source + " -> " + target);
		// Both paths appear in the CALL line joined by an arrow, so moving a.owl to b.owl is
		// logged as moveFile a.owl -> b.owl.
		boolean res=mastro.moveFile(source, target);
		addLogMessage("MWS","RESULT",res+"");
		return res;
	}
	
	public static String getUploadFilePath(){
		addLogMessage("MWS","CALL","getUploadFilePath ");
		String res=mastro.getUploadFilePath();
		addLogMessage("MWS","RESULT",res+"");
		return res;
	}
	
	public static String getQueryChannelStatus(int channel) {
		addLogMessage("MWS","CALL","getQueryChannelStatus " + channel);
		if(ready){
			try{
				// Returns the same raw status string that resultsAvailable compares with
				// EVALUATING; a channel without a thread throws NullPointerException, wrapped
				// below.
				String res = mastro.getQueryThread(channel).getStatus(); 
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String getQueryChannelErrorMessage(int channel) {
		addLogMessage("MWS","CALL","getQueryChannelErrorMessage " + channel);
		if(ready){
			try{
				// Reads the error text from the channel's thread; a missing thread throws
				// NullPointerException, which reaches the caller wrapped.
				String res = mastro.getQueryThread(channel).getErrorMessage(); 
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static boolean reloadMappings(String path){
		addLogMessage("MWS","CALL","reloadMappings from file " + path);
		if(ready){
			try{
				// path is handed to the reasoner unchanged. A false result is logged and returned,
				// not turned into an exception.
				boolean res=mastro.reloadMappings(path);
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static boolean reloadGraphMLReferences(String path){
		addLogMessage("MWS","CALL","reloadGraphMLReferences from file " + path);
		if(ready){
			try{
				// Same contract as reloadMappings: the reasoner's boolean is logged and returned,
				// and only thrown failures become exceptions.
				boolean res=mastro.reloadGraphMLReferences(path);
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getMastroAxiomsByConcept(String conceptName, int axiomType, boolean format){
		addLogMessage("MWS","CALL","getMastroAxiomsByConcept " + conceptName + ", axiom type " +axiomType +", format " +format);
		if(ready){
			try{
				// axiomType and format are forwarded unchanged. Sorting applies to the strings as
				// returned, so with format true the order follows the formatted text, unlike
				// getOwlAxiomsByConcept, which sorts before formatting.
				List<String> res = mastro.getMastroAxiomsByConcept(conceptName, axiomType, format);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getMastroAxiomsByRole(String roleName, int axiomType, boolean format){
		addLogMessage("MWS","CALL","getMastroAxiomsByRole " + roleName + ", axiom type " +axiomType +", format " +format);
		if(ready){
			try{
				List<String> res = mastro.getMastroAxiomsByRole(roleName, axiomType, format);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getMastroAxiomsByAttribute(String attributeName, int axiomType, boolean format){
		addLogMessage("MWS","CALL","getMastroAxiomsByAttribute " + attributeName + ", axiom type " +axiomType +", format " +format);
		if(ready){
			try{
				List<String> res = mastro.getMastroAxiomsByAttribute(attributeName, axiomType, format);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getMastroDLLiteAxiomsByConcept(String conceptName, int axiomType, boolean format){
		addLogMessage("MWS","CALL","getMastroDLLiteAxiomsByConcept " + conceptName + ", axiom type " +axiomType +", format " +format);
		if(ready){
			try{
				// The Mastro and DL-Lite axiom lookups share one shape: the name, axiom type and
				// format all go into the CALL line, and the result is sorted as returned.
				List<String> res = mastro.getMastroDLLiteAxiomsByConcept(conceptName, axiomType, format);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getMastroDLLiteAxiomsByRole(String roleName, int axiomType, boolean format){
		addLogMessage("MWS","CALL","getMastroDLLiteAxiomsByRole " + roleName + ", axiom type " +axiomType +", format " +format);
		if(ready){
			try{
				List<String> res = mastro.getMastroDLLiteAxiomsByRole(roleName, axiomType, format);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getMastroDLLiteAxiomsByAttribute(String attributeName, int axiomType, boolean format){
		addLogMessage("MWS","CALL","getMastroDLLiteAxiomsByAttribute " + attributeName + ", axiom type " +axiomType +", format " +format);
		if(ready){
			try{
				List<String> res = mastro.getMastroDLLiteAxiomsByAttribute(attributeName, axiomType, format);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getRelevantMandatoryRoles(String conceptName){
		addLogMessage("MWS","CALL","getRelevantMandatoryRoles " + conceptName);
		if(ready){
			try{
				// The concept name appears in the CALL line; the mandatory and optional role and
				// attribute lookups below all sort the reasoner's list before returning.
				List<String> res = mastro.getRelevantMandatoryRoles(conceptName);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getRelevantMandatoryAttributes(String conceptName){
		addLogMessage("MWS","CALL","getRelevantMandatoryAttributes "+ conceptName);
		if(ready){
			try{
				List<String> res = mastro.getRelevantMandatoryAttributes(conceptName);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getRelevantOptionalAttributes(String conceptName){
		addLogMessage("MWS","CALL","getRelevantOptionalAttributes "+ conceptName);
		if(ready){
			try{
				List<String> res = mastro.getRelevantOptionalAttributes(conceptName);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getRelevantOptionalRoles(String conceptName){
		addLogMessage("MWS","CALL","getRelevantOptionalRoles "+ conceptName);
		if(ready){
			try{
				List<String> res = mastro.getRelevantOptionalRoles(conceptName);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getConceptGraphMLLinks(String concept){
		addLogMessage("MWS","CALL","getConceptGraphMLLinks "+ concept);
		if(ready){
			try{
				// The links are sorted as plain strings; the reasoner decides their format.
				List<String> res = mastro.getConceptGraphMLLinks(concept);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getAttributeGraphMLLinks(String attribute){
		addLogMessage("MWS","CALL","getAttributeGraphMLLinks "+ attribute);
		if(ready){
			try{
				List<String> res = mastro.getAttributeGraphMLLinks(attribute);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String[] getRoleGraphMLLinks(String role){
		addLogMessage("MWS","CALL","getRoleGraphMLLinks "+ role);
		if(ready){
			try{
				List<String> res = mastro.getRoleGraphMLLinks(role);
				Collections.sort(res);
				addLogMessage("MWS","RESULT",res+"");
				return res.toArray(new String[res.size()]);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static boolean hasError(){
		addLogMessage("MWS","CALL","hasError()");
		if(ready){
			try{
				// Returns the reasoner's error flag; resetError is the matching call that clears
				// it.
				boolean res =mastro.hasError();
				addLogMessage("MWS","RESULT",res+"");
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static int resetError(){
		addLogMessage("MWS","CALL","resetError()");
		if(ready){
			try{
				// No RESULT line is written; success is shown only by the returned 1.
				mastro.resetError();
				return 1;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static int getPredicateType(String name){
		addLogMessage("MWS","CALL","getPredicateType "+ name);
		if(ready){
			try{
				// Returns the reasoner's int unchanged and writes no RESULT line; the meaning of
				// each value belongs to MastroAPI.
				return mastro.getPredicateType(name);
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static boolean addQuery(String id, String description, String code){
		addLogMessage("MWS","CALL","addQuery " + id + " / " + description + " / " + code );
		if(ready){
			try{
				// The CALL line above holds the full query code and description separated by
				// slashes, so long queries make long log lines.
				boolean res = mastro.addQuery(id, description, code);
				addLogMessage("MWS","RESULT", " add query "+id+": "+res+"" );
				return res;
			}catch(Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public static String getQueryDescription(String id){addLogMessage("MWS","CALL", "getQueryDescription "+id);
		if (ready){
            try
            {
            	// The description is looked up by id and logged whole, together with the id.
            	String res=mastro.getQueryDescription(id);
	            addLogMessage("MWS","RESULT", "getQueryDescription for "+id+": "+res);
	            return res;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String getQueryCode(String id){addLogMessage("MWS","CALL", "getQueryCode "+id);
		if (ready){
            try
            {
            	String res=mastro.getQueryCode(id);
	            addLogMessage("MWS","RESULT", "getQueryCode : "+res);
	            return res;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String getQueryCodeByChannel(int channel){addLogMessage("MWS","CALL",  "getQueryCodeByChannel "+channel);
		if (ready){
            try
            {
            	String res=mastro.getQueryCodeByChannel(channel);
	            addLogMessage("MWS","RESULT", "getQueryCodeByChannel for channel "+channel+": "+res);
	            return res;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String[] getQueryIds()  {addLogMessage("MWS","CALL",  "getQueryIds");
		if (ready){
            try
            {
            	// The saved query ids come back sorted, and the RESULT line shows them after
            	// sorting.
            	List<String> ids=mastro.getQueryIds();
            	Collections.sort(ids);
	            addLogMessage("MWS","RESULT",  " Query ids: "+ids.toString());
	            return ids.toArray(new String[ids.size()]);
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static int loadQueries(String path)  {addLogMessage("MWS","CALL",  "loadQueries from "+path);
		if (ready){
            try
            {
            	// The reasoner's loadQueries is called for its effect only. 1 is returned whenever
            	// it does not throw, and no RESULT line is written.
            	mastro.loadQueries(path);
            	return 1;
             }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static int exportQueries(String path) {addLogMessage("MWS","CALL",  "exportQueries to "+path);
		if (ready){
            try
            {
            	// Same contract as loadQueries: 1 on a normal return, a wrapped exception
            	// otherwise.
            	mastro.exportQueries(path);
            	return 1;
             }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	/**
	 * The CALL line omits the id, so removals of different queries look alike in the buffer.
	 */
	public static int removeQuery(String id)  {addLogMessage("MWS","CALL",  "removeQuery");
		if (ready){
            try
            {
            	mastro.removeQuery(id);
            	return 1;
             }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}


	public static int removeAllQueries()  {addLogMessage("MWS","CALL",  "removeAllQueries");
		if (ready){
            try
            {
            	mastro.removeAllQueries();
            	return 1;
             }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}


	public static int getQueryChannelByID(String id)  {addLogMessage("MWS","CALL",  "getQueryChannelByID");
		if (ready){
            try
            {
            	// The id is a saved query id; the returned int is the reasoner's channel number
            	// for it.
            	int res=mastro.getQueryChannelByID(id);
	            addLogMessage("MWS","RESULT",  " Query channel for id "+id+": "+res);
	            return res;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}


	public static boolean isQueryIDSaved(String id)  {addLogMessage("MWS","CALL",  "isQueryIDSaved");
		if (ready){
            try
            {
            	boolean  res=mastro.isQueryIDSaved(id);
	            addLogMessage("MWS","RESULT",  " Query id "+id+" saved: "+res);
	            return res;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static boolean existsChannel(String id)  {addLogMessage("MWS","CALL",  "existsChannel");
		if (ready){
            try
            {
            	// Takes a query id, not a channel number, and returns the reasoner's boolean for
            	// it.
            	boolean  res=mastro.existsChannel(id);
	            addLogMessage("MWS","RESULT",  " Query channel for id "+id+" exists: "+res);
	            return res;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}


	public static String getConsistencyCheckAxiomById(String id)  {addLogMessage("MWS","CALL",  "getConsistencyCheckAxiomById");
		if (ready){ 
            try
            {
            	// The axiom text is logged whole next to its id.
            	String res=mastro.getConsistencyCheckAxiomById(id);
	            addLogMessage("MWS","RESULT", "CC axiom for "+id+": "+res );
	            return res;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}


	public static String[] getConsistencyCheckAxiomsIdByType(int type)  {
		addLogMessage("MWS","CALL",  "getConsistencyCheckAxiomsIdByType");
		if (ready){
            try
            {
            	// The array is built from the sorted list before logging, so the RESULT line and
            	// the returned array share one order.
            	List<String> res=mastro.getConsistencyCheckAxiomsIdByType(type);
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
	            addLogMessage("MWS","RESULT",  " CC axioms IDs for type "+type+": "+res);
	            return r;
            } catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String getLogLineById(String id)  {addLogMessage("MWS","CALL",  "existsChannel");
		if (ready){
            try
            {
            	String res=mastro.getLogLineById(id);
	            addLogMessage("MWS","RESULT", "CC Log line for id "+id+": "+res );
	            return res;
             }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}


	public static int getCurrentResultPage(int channel) {addLogMessage("MWS","CALL",  "getCurrentResultPage for "+channel);
	if (ready){
        try
        {
        	// The page number is whatever the reasoner tracks for the channel; this wrapper does
        	// not change it.
        	int res=mastro.getCurrentResultPage(channel);
            addLogMessage("MWS","RESULT",  " currente result page for channel "+channel+" : "+res);
            return res;
        }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
	}
	else throw new RuntimeException("System is not ready!");
	}


	public static String getExportedFilePath(int channel) {addLogMessage("MWS","CALL",  "getExportedFilePath for "+channel);
	if (ready){
        try
        {
        	// Returns the reasoner's path for the channel's export without checking that the file
        	// exists.
        	String res=mastro.getExportedFilePath(channel);
            addLogMessage("MWS","RESULT",  " current exported file path for channel "+channel+" : "+res);
            return res;
        }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
	}
	else throw new RuntimeException("System is not ready!");
	}


	public static int getPageResultSize(int channel) {addLogMessage("MWS","CALL",  "getExportedFilePath for "+channel);
	if (ready){
        try
        {
        	int res=mastro.getPageResultSize(channel);
            addLogMessage("MWS","RESULT",  " result page size for channel "+channel+" : "+res);
            return res;
        }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
	}
	else throw new RuntimeException("System is not ready!");
	}

	public static String[] getBlockIds(){addLogMessage("MWS","CALL", "getBlockIds");
		if (ready){
            try
            {
            	// Block ids come back sorted; the block-specific getters below take one of these
            	// ids.
            	List<String> res=mastro.getBlockIds();
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
	            addLogMessage("MWS","RESULT",  " block ids retrieved: "+res);
	            return r;
            } catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String[] getBlockIdsByFilter(String name){addLogMessage("MWS","CALL", "getBlockIdsByFilter "+name);
		if (ready){
            try
            {
            	// The filter is handed to the reasoner, so matching follows the reasoner's rules;
            	// the constraint filters above do their own substring test instead.
            	List<String> res=mastro.getBlockIdsByFilter(name);
	            Collections.sort(res);
	            String[] r = res.toArray(new String[res.size()]);
	            addLogMessage("MWS","RESULT",  " block ids retrieved by filter "+name+": "+res);
	            return r;
            } catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String getBlockEnnaryPredicate(String id){addLogMessage("MWS","CALL", "getBlockEnnaryPredicate "+id);
		if (ready){
            try
            {
            	String res=mastro.getBlockEnnaryPredicate(id);
	            addLogMessage("MWS","RESULT",  " ennary predicate for block "+id+": "+res);
	            return res;
            } catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String getBlockCQ(String id){addLogMessage("MWS","CALL", "getBlockCQ "+id);
		if (ready){
            try
            {
            	String res=mastro.getBlockCQ(id);
	            addLogMessage("MWS","RESULT",  " CQ for block "+id+": "+res);
	            return res;
            } catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}


	public static String[] getBlockedMappingIDsByHead(String head){addLogMessage("MWS","CALL", "getBlockedMappingIDsByHead "+head);
		if (ready){
            try
            {
            	// head is forwarded as is, and the matching mapping ids come back sorted.
            	List<String> res=mastro.getBlockedMappingIDsByHead(head);
	            Collections.sort(res);
	            String[] r = res.toArray(new String[res.size()]);
	            addLogMessage("MWS","RESULT",  " blocked mapping ids by head "+head+": "+res);
	            return r;
            } catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String getBlockMappingHead(String id){addLogMessage("MWS","CALL", "getBlockMappingHead "+id);
		if (ready){
            try
            {
            	String res=mastro.getBlockMappingHead(id);
	            addLogMessage("MWS","RESULT",  " get blocked mapping head for id "+id+": "+res);
	            return res;
            } catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static boolean containsBlockDefinitions(){addLogMessage("MWS","CALL", "containsBlockDefinitions ");
	if (ready){
        try
        {
        	boolean res=mastro.containsBlockDefinitions();
            addLogMessage("MWS","RESULT",  " contains block definition: "+res);
            return res;
        } catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
	}
	else throw new RuntimeException("System is not ready!");
	}

	public static String getBlockMappingBody(String id){addLogMessage("MWS","CALL", "getBlockMappingBody "+id);
		if (ready){
            try
            {
            	String res=mastro.getBlockMappingBody(id);
	            addLogMessage("MWS","RESULT",  " get blocked mapping body for id "+id+": "+res);
	            return res;
            } catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}


	public static String[] getClassifiedConcepts(){addLogMessage("MWS","CALL", "getClassifiedConcepts ");
		if (ready){
            try
            {
            	// The classified lists are sorted before the array is built; the child variants
            	// below do the same for one parent.
            	List<String> res=mastro.getClassifiedConcepts();
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
	            addLogMessage("MWS","RESULT",  " classified concepts: "+res);
	            return r;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String[] getClassifiedAttributes(){addLogMessage("MWS","CALL", "getClassifiedAttributes ");
		if (ready){
            try
            {
            	List<String> res=mastro.getClassifiedAttributes();
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
	            addLogMessage("MWS","RESULT",  " classified attributes: "+res);
	            return r;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}
	
	public static String[] getClassifiedRoles(){addLogMessage("MWS","CALL", "getClassifiedRoles ");
		if (ready){
            try
            {
            	List<String> res=mastro.getClassifiedRoles();
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
	            addLogMessage("MWS","RESULT",  " classified roles: "+res);
	            return r;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String[] getClassifiedChildConcepts(String father){addLogMessage("MWS","CALL", "getClassifiedChildConcepts ");
		if (ready){
            try
            {
            	// father is forwarded unchanged and appears only in the RESULT line, not in the
            	// CALL line.
            	List<String> res=mastro.getClassifiedChildConcepts(father);
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
	            addLogMessage("MWS","RESULT",  " classified child concepts of "+father+": "+res);
	            return r;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String[] getClassifiedChildAttributes(String father){addLogMessage("MWS","CALL", "getClassifiedChildAttributes ");
		if (ready){
            try
            {
            	List<String> res=mastro.getClassifiedChildAttributes(father);
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
	            addLogMessage("MWS","RESULT",  " classified child attributes of "+father+": "+res);
	            return r;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String[] getClassifiedChildRoles(String father){addLogMessage("MWS","CALL", "getClassifiedChildRoles ");
		if (ready){
            try
            {
            	List<String> res=mastro.getClassifiedChildRoles(father);
            	Collections.sort(res);
            	String[] r = res.toArray(new String[res.size()]);
	            addLogMessage("MWS","RESULT",  " classified child roles of "+father+": "+res);
	            return r;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}


	/**
	 * Reads the reasoner's current properties, not the file init opened. No CALL line is written;
	 * only the sorted names appear, as a RESULT line.
	 */
	public static String[] getPropertyNames() {
		if (ready){
            try
            {
            	Properties prop=mastro.getProperties();
            	Set<Object> names=prop.keySet();
            	List<String> sortedNames = new LinkedList<String>();
            	// Keys are converted with toString because Properties hands them out as Object.
            	for (Object p: names){
            		sortedNames.add(p.toString());
            	}
            	Collections.sort(sortedNames);
	            addLogMessage("MWS","RESULT",  " value for property: "+sortedNames.toString());
	            return sortedNames.toArray( new String [sortedNames.size()]);
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String  getPropertyValue(String name) {
		if (ready){
            try
            {
            	Properties prop=mastro.getProperties();
            	// Default answer, kept when the key is absent or its value is blank.
            	String res="NOT FOUND";
            	if (prop!=null){
	            	String value=prop.getProperty(name);
	            	// A value of only spaces counts as absent, so it yields NOT FOUND, while a
	            	// value with surrounding spaces such as " x " is returned untrimmed. A null
	            	// name throws NullPointerException, wrapped below.
	            	if (value!=null && ! value.trim().equals("")) res=value;
	  	            addLogMessage("MWS","RESULT",  " value for property  "+name+": "+res);
	            	return res;
            	}
            	else{  addLogMessage("MWS","RESULT",  " property not found: "+name);
            		// Returned when the reasoner has no properties object at all, a different text
            		// from NOT FOUND, so callers can tell the two cases apart.
            		return "PROPERTIES WERE NULL";
            	}
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}


	public static String[][] getSparqlQueryTargetList(String query) {
		addLogMessage("MWS","CALL","getSparqlQueryTargetList");
		if (ready){
           try
           {
        	   // Each row is read as a variable in cell 0 and a position in cell 1; a row with
        	   // fewer than two cells throws ArrayIndexOutOfBoundsException, wrapped below.
        	   String res[][] = mastro.getSparqlQueryTargetList(query);
        	   for (int cont=0; cont<res.length;cont++){
		            // One RESULT line per row, such as var: x pos: 0.
		            addLogMessage("MWS","RESULT","var: "+res[cont][0]+" pos: "+res[cont][1]);
        	   }
	            return res;
           }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static int controlDBConnection(String driver, String url, String username, String password) {
		addLogMessage("MWS","CALL","controlDBConnection");
		if (ready){
			try{
				// Only the method name is logged; the driver, URL, user name and password are
				// forwarded to the reasoner without appearing in the buffer.
				boolean value = mastro.controlDBConnection(driver, url, username, password);
				addLogMessage("MWS","RESULT",  value+"");
				// Turns the reasoner's boolean into 1 for true and 0 for false.
				if (value == false) return 0;
				return 1;
			}catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	// The table check is not performed; always reports 0 when the system is ready.
	public static int controlSparqlTableExistence(String tablename, String driver, String url, String username, String password) {
		addLogMessage("MWS","CALL","controlSparqlTableExistence");
		if (ready){
			return 0;
		}
		else throw new RuntimeException("System is not ready!");
	}

	// Returns a fixed sample result regardless of the given query.
	public static String[][] executeEQLQuery(String xml){
		String out[][] = new String[2][2];
		out[0][0]="x";
		out[0][1]="z";
		
		out[1][0]="f(100,200)";
		out[1][1]="f(200,300)";
		
		return out;
	}

	public static String getOutputFilePath(){
		addLogMessage("MWS","CALL","getOutputFilePath");
		if (ready){
			try{
				// Maps to the reasoner's getExportFilePath; the path is logged and returned as
				// given.
				String value = mastro.getExportFilePath();
				addLogMessage("MWS","RESULT",  value+"");
				return value;
			}catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String getSchemaName(){
		addLogMessage("MWS","CALL","getSchemaName");
		if (ready){
			try{
				// Returns the reasoner's source database schema name and logs it.
				String value = mastro.getSourceDatabaseSchema();
				addLogMessage("MWS","RESULT",  value+"");
				return value;
			}catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String[] getDataSourceSpecificationByName(String dataSourceName){
		addLogMessage("MWS","CALL","getDataSourceNamesList");
		if (ready){
			try{
				String value[] = mastro.getSourceSpecificationByName(dataSourceName);
				// Only the array length is logged, not its contents; a null array throws
				// NullPointerException here, wrapped below.
				addLogMessage("MWS","RESULT",  value.length+"");
				return value;
			}catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String[][] getDataSourceSpecificationsList() {
		addLogMessage("MWS","CALL","getDataSourceNamesList");
		if (ready){
            try
            {
            	// Only the number of rows is logged; the layout of each row belongs to the
            	// reasoner.
            	String[][] value = mastro.getSourceSpecificationsList();
            	addLogMessage("MWS","RESULT",  value.length+"");
            	return value;
            }catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

	public static String getDataSourceName(){
		addLogMessage("MWS","CALL","getDataSource");
		if (ready){
			try{
				String value = mastro.getSourceName();
				addLogMessage("MWS","RESULT",  value+"");
				return value;
			}catch(Throwable t){addErrorMessage(t); throw new RuntimeException(t);}
		}
		else throw new RuntimeException("System is not ready!");
	}

    public static boolean setDataSource(String sourceName) {
        addLogMessage("MWS", "CALL", "setDataSource " + sourceName);
        if (ready) {
            try {
                boolean value = mastro.setDataSource(sourceName);
                // The result is written as the text "true" or "false". Only this method and the
                // plain String getters up to getSQLView write a RESULT entry; the mtq_ methods
                // return the delegate's value without logging it.
                addLogMessage("MWS", "RESULT", "" + value);
                return value;
            } catch (Throwable t) {
                // Reached for Errors as well as exceptions. The failure is logged before
                // rethrowing, so it is recorded even if the caller drops the wrapped exception.
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    /**
     * Answers true in two cases: the channel has no query thread at all, or its thread reports
     * closed. A channel number that was never opened therefore reads as closed instead of raising
     * an error.
     */
    public static boolean isQueryChannelClosed(int channel) {
        addLogMessage("MWS", "CALL", "isQueryChannelClosed " + channel);
        if (ready) {
            try {
                // The catch parameter below is also called t. It is a separate variable, because
                // this t goes out of scope when the try block ends.
                OBDAQueryThread t = mastro.getQueryThread(channel);
                boolean value = true;
                // A null thread leaves value at its default of true. The thread is only asked when
                // one exists.
                if (t!=null)
                    value = t.isClosed();
                addLogMessage("MWS", "RESULT",  value + "");
                return value;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static String getMappingsIds() {
        addLogMessage("MWS", "CALL", "getMappingsIds");
        if (ready) {
            try {
                // Returns the reasoner's single string as is, without splitting or sorting, unlike
                // getMappingIds, which returns a sorted array of names.
                String r = mastro.getMappingsIds();
                addLogMessage("MWS", "RESULT", r);
                return r;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static String getMappingsPredicateTree() {
        addLogMessage("MWS", "CALL", "getMappingsPredicateTree");
        if (ready) {
            try {
                String r = mastro.getMappingsPredicateTree();
                // The tree arrives as one string and is logged whole, so a large mapping set
                // produces one large RESULT line.
                addLogMessage("MWS", "RESULT", r);
                return r;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static String getMapping(String id) {
        addLogMessage("MWS", "CALL", "getMapping " +  id);
        if (ready) {
            try {
                // id is forwarded unchanged; the mapping text returned here is the reasoner's,
                // separate from the head and body that getMappingHead and getMappingBody build
                // from getMappings.
                String r = mastro.getMapping(id);
                addLogMessage("MWS", "RESULT", r);
                return r;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static String getSQLViewsIds() {
        addLogMessage("MWS", "CALL", "getSQLViewsIds");
        if (ready) {
            try {
                // Mirrors getMappingsIds for SQL views: the ids come back as one string, logged
                // and returned unchanged.
                String r = mastro.getSQLViewsIds();
                addLogMessage("MWS", "RESULT", r);
                return r;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static String getSQLView(String id) {
        addLogMessage("MWS", "CALL", "getSQLView " +  id);
        if (ready) {
            try {
                String r = mastro.getSQLView(id);
                addLogMessage("MWS", "RESULT", r);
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
     * The int is returned exactly as MastroAPI gives it, like the other int-returning mtq_
     * methods. Its meaning is defined there, and it is not logged.
     */
    public static int mtq_isQueryResultsDirectlyExported(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_isQueryResultsDirectlyExported "+ query_id);
        if (ready) {
            try {
                return mastro.mtq_isQueryResultsDirectlyExported(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    /**
     * The nine arguments are forwarded in the order they are declared. Only query_id goes into the
     * call entry.
     */
    public static int mtq_openQueryChannel(String query_code, String query_id, String query_descr, int disable_ont_rew,
            int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed, String user) {
        addLogMessage("MWS", "CALL", "mtq_openQueryChannel " + query_id);
        if (ready) {
            try {
                return mastro.mtq_openQueryChannel(query_code,query_id,query_descr,disable_ont_rew,ont_rew_shown,mapp_rew_shown,rrp,results_displayed,user);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    /**
     * Returns a String where mtq_openQueryChannel returns an int, and it is keyed by a catalog id
     * instead of a query id. Only cat_id is logged.
     */
    public static String mtq_openQueryChannelCatalog(String query_code, String cat_id, String query_descr, int disable_ont_rew,
            int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed, String user) {
        addLogMessage("MWS", "CALL", "mtq_openQueryChannelCatalog " + cat_id);
        if (ready) {
            try {
                return mastro.mtq_openQueryChannelCatalog(query_code,cat_id,query_descr,disable_ont_rew,ont_rew_shown,mapp_rew_shown,rrp,results_displayed,user);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Returns the reasoner's list directly, neither sorted nor copied. user is forwarded, but only
     * catalog_id appears in the CALL line.
     */
    public static List<String> mtq_getExecutionsInfosByCatalogId(String catalog_id, String user) {
        addLogMessage("MWS", "CALL", "mtq_getExecutionsInfosByCatalogId "+ catalog_id);
        if (ready) {
            try {
                return mastro.mtq_getExecutionsInfosByCatalogId(catalog_id, user);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    
    /**
     * Unlike isBooleanQuery, which takes a channel number and returns a boolean, this takes a
     * saved query id and returns the reasoner's int unchanged.
     */
    public static int mtq_isBooleanQuery(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_isBooleanQuery " + query_id);
        if (ready) {
            try {
                return mastro.mtq_isBooleanQuery(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static int mtq_getAvailableRowsCount(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getAvailableRowsCount " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getAvailableRowsCount(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static String mtq_getQueryOptimizerState(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryOptimizerState " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getQueryOptimizerState(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    /**
     * The list is returned as the reasoner built it, neither sorted nor logged, unlike the
     * ontology lookups above, which sort before returning.
     */
    public static List<String> mtq_getOntologyRewriting(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getOntologyRewriting " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getOntologyRewriting(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }   
    public static String mtq_getQueryFirstUnfoldingState(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryFirstUnfoldingState " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getQueryFirstUnfoldingState(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static int mtq_getBooleanResult(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getBooleanResult " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getBooleanResult(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static String mtq_getQueryEvaluationState(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryEvaluationState " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getQueryEvaluationState(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    /**
     * The count comes straight from the reasoner; mtq_getQueryIds returns the ids themselves.
     */
    public static int mtq_getQueryIdsCount() {
        addLogMessage("MWS", "CALL", "mtq_getQueryIdsCount ");
        if (ready) {
            try {
                return mastro.mtq_getQueryIdsCount();
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    /**
     * The user name is logged in the CALL line and forwarded; the per-user filtering happens in
     * the reasoner.
     */
    public static int mtq_getQueryIdsCountByUser(String username) {
        addLogMessage("MWS", "CALL", "mtq_getQueryIdsCountByUser " + username);
        if (ready) {
            try {
                return mastro.mtq_getQueryIdsCountByUser(username);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static int mtq_getResultsPerPageSize(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getResultsPerPageSize " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getResultsPerPageSize(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    /**
     * Returns a String rather than a boolean or an int; the wrapper passes it through without
     * interpreting it.
     */
    public static String mtq_isExportFileAvailable(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_isExportFileAvailable " + query_id);
        if (ready) {
            try {
                return mastro.mtq_isExportFileAvailable(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    /**
     * The call entry holds the full query_code text as well as query_id, so long queries make long
     * log lines. exportFilePath and user are forwarded but not logged.
     */
    public static int mtq_openExportQueryChannel(String query_code, String query_id, String query_descr, int disable_ont_rew,
            int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed,String exportFilePath, String user) {
        addLogMessage("MWS", "CALL", "mtq_openExportQueryChannel " + query_id+", "+query_code);
        if (ready) {
            try {
                return mastro.mtq_openExportQueryChannel(query_code,query_id,query_descr,disable_ont_rew,ont_rew_shown,mapp_rew_shown,rrp,results_displayed,exportFilePath,user);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public static String mtq_getQueryDescription(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryDescription " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getQueryDescription(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static int mtq_isMappingRewritingShown(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_isMappingRewritingShown " + query_id);
        if (ready) {
            try {
                return mastro.mtq_isMappingRewritingShown(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    /**
     * The list of infos is returned directly from the reasoner without sorting, so its order is
     * the reasoner's.
     */
    public static List<String> mtq_getQueryInfos() {
        addLogMessage("MWS", "CALL", "mtq_getQueryInfos ");
        if (ready) {
            try {
                return mastro.mtq_getQueryInfos();
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static List<String> mtq_getQueryInfosByUser(String username) {
        addLogMessage("MWS", "CALL", "mtq_getQueryInfosByUser " + username);
        if (ready) {
            try {
                return mastro.mtq_getQueryInfosByUser(username);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static int mtq_isOntologyRewritingShown(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_isOntologyRewritingShown " + query_id);
        if (ready) {
            try {
                return mastro.mtq_isOntologyRewritingShown(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static String mtq_getQuerySecondUnfoldingState(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQuerySecondUnfoldingState " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getQuerySecondUnfoldingState(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static int mtq_isOntologyRewritingDisabled(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_isOntologyRewritingDisabled " + query_id);
        if (ready) {
            try {
                return mastro.mtq_isOntologyRewritingDisabled(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static List<String> mtq_getMappingRewriting(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getMappingRewriting " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getMappingRewriting(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static String mtq_getQueryState(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryState " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getQueryState(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static String mtq_getQueryExpansionState(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryExpansionState " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getQueryExpansionState(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static String mtq_getExportFilePath(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getExportFilePath " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getExportFilePath(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static int mtq_getCurrentResultsPage(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getCurrentResultsPage " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getCurrentResultsPage(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Stops by query id. stopQuery above stops by channel number and handles a missing thread
     * itself; here any such case is left to the reasoner.
     */
    public static int mtq_stopQuery(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_stopQuery " + query_id);
        if (ready) {
            try {
                return mastro.mtq_stopQuery(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static List<String> mtq_getQueryIds() {
        addLogMessage("MWS", "CALL", "mtq_getQueryIds ");
        if (ready) {
            try {
                // The ids come back unsorted, unlike getQueryIds, which sorts before converting to
                // an array.
                return mastro.mtq_getQueryIds();
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    /**
     * Forwards to the mtq_getQueryIds overload that takes a catalog id. cat_id itself does not
     * appear in the call entry.
     */
    public static List<String> mtq_getQueryIdsByCatalog(String cat_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryIds ");
        if (ready) {
            try {
                return mastro.mtq_getQueryIds(cat_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static List<String> mtq_getQueryIdsByUser(String username) {
        addLogMessage("MWS", "CALL", "mtq_getQueryIdsByUser " + username);
        if (ready) {
            try {
                return mastro.mtq_getQueryIdsByUser(username);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static List<String> mtq_getQueryHead(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryHead " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getQueryHead(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    /**
     * Only query_id is logged. page_number is forwarded unchanged and any range check on it is
     * left to the delegate.
     */
    public static List<String> mtq_getRows(String query_id, int page_number) {
        addLogMessage("MWS", "CALL", "mtq_getRows " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getRows(query_id, page_number);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Unlike mtq_saveQuery, this takes no user argument. The query text is logged together with
     * query_id.
     */
    public static int mtq_updateQuery(String query_code,String query_id,String query_descr,int disable_ont_rew,int ont_rew_shown,int mapp_rew_shown,int rrp,int results_displayed) {
        addLogMessage("MWS", "CALL", "mtq_updateQuery "+query_id + ", "+query_code);
        if (ready) {
            try {
                return mastro.mtq_updateQuery(query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, mapp_rew_shown, rrp, results_displayed);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Same argument list as mtq_updateQuery plus user. Both the query id and the full query text
     * are logged before the readiness check.
     */
    public static int mtq_saveQuery(String query_code,String query_id,String query_descr,int disable_ont_rew,int ont_rew_shown,int mapp_rew_shown,int rrp,int results_displayed,String user) {
        addLogMessage("MWS", "CALL", "mtq_saveQuery " + query_id+", "+query_code);
        if (ready) {
            try {
                return mastro.mtq_saveQuery(query_code,query_id,query_descr,disable_ont_rew,ont_rew_shown,mapp_rew_shown,rrp,results_displayed,user);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public static int mtq_startQuery(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_startQuery " + query_id);
        if (ready) {
            try {
                // Starts by query id and returns the reasoner's int, whereas startQuery above
                // takes a channel number and always returns 1.
                return mastro.mtq_startQuery(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public static String mtq_getQueryCode(String query_id){
        addLogMessage("MWS", "CALL", "mtq_getQueryCode " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getQueryCode(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }        
    }

    public static String mtq_getQueryInfo(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryInfo " + query_id);
        if (ready) {
            try {
                return mastro.mtq_getQueryInfo(query_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Forwards to mtq_parseQuery. The whole code string is logged first, even when the call is
     * then rejected as not ready.
     */
    public static int mtq_parse(String code) {
        addLogMessage("MWS", "CALL", "mtq_parse " + code);
        if (ready) {
            try {
                return mastro.mtq_parseQuery(code);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * The call entry carries the label "mtq_parse" and the full code text. The String result is
     * returned without a RESULT entry.
     */
    public static String mtq_checkSparqlSyntax(String code) {
        addLogMessage("MWS", "CALL", "mtq_parse " + code);
        if (ready) {
            try {
                return mastro.mtq_checkSparqlSyntax(code);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

	
	public static int mtq_hasErrors(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_hasErrors " + query_id);
		// Without braces, the whole try statement is the then-branch, and the else below binds to
		// this if. The same shape repeats in the methods that follow.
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
	public static int mtq_stopRequested(String query_id) {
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
	 * mtq_deleteQuery: deletes a query execution
	 */
	public static int mtq_deleteQuery(String query_id) {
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
	/**
	 * getFilteredLogLines: returns size log lines, starting from start, that match the given filter
	 */
	public static List<String> getFilteredLogLines(int start, int size, String filter) {
		// Unlike getLogLines, this requires ready and throws when it is false. The filter is
		// logged in full before that check.
		addLogMessage("MWS", "CALL", "getFilteredLogLines start " + start + ", size " + size + ", FILTER: " + filter);
		if (ready)
			try {
				return mastro.getFilteredLogLines(start, size, filter);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}	
	/**
	 * getFilteredLogSize: returns the number of log lines that match the given filter
	 */
	public static int getFilteredLogSize(String filter) {
		// Counts with the same filter string as getFilteredLogLines; the matching rules are the
		// reasoner's.
		addLogMessage("MWS", "CALL", "getFilteredLogSize FILTER: " + filter);
		if (ready)
			try {
				return mastro.getFilteredLogSize(filter);
				
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	public static String getManagedPrefixes() {
		addLogMessage("MWS", "CALL", "getFilteredLogSize FILTER");
		if (ready)
			try {
				return mastro.getManagedPrefixes();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	/**
	 * Forwards to the reasoner's addManagedPrefixes. Both prefix and namespace appear in the CALL
	 * line separated by a space.
	 */
	public static int addManagedPrefix(String prefix, String namespace) {
		addLogMessage("MWS", "CALL", "addManagedPrefix " + prefix + " " + namespace);
		if (ready)
			try {
				return mastro.addManagedPrefixes(prefix, namespace);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	public static int removeManagedPrefix(String prefix) {
		addLogMessage("MWS", "CALL", "removeManagedPrefix " + prefix);
		if (ready)
			try {
				return mastro.removeManagedPrefix(prefix);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	/**
	 * runGenericService: runs a User-defined WebService
	 */
	public static String runGenericService(String environmentName, String serviceName, String inputJSON) {
		try {
			// Loads the class named by environmentName without initialising it yet; initialisation
			// happens when newInstance runs below. There is no CALL line and no ready check.
			Class<?> providerClass = Class.forName(environmentName, false, MastroWSWrapperStatic.class.getClassLoader());
			// asSubclass throws ClassCastException when the class does not implement
			// ICustomWebServiceProvider, and newInstance needs an accessible constructor without
			// arguments. Both failures land in the catch below.
			ICustomWebServiceProvider provider = providerClass.asSubclass(ICustomWebServiceProvider.class).newInstance();
			// Hands over the current mastro even when it is null or ready is false; the provider
			// alone decides how to handle that.
			provider.setReasoner(mastro);
			// The provider's String answer is returned unchanged and not logged.
			return provider.runService(serviceName, inputJSON);
		}
		catch(Exception e) {
			// Only Exception is caught, so an Error such as ExceptionInInitializerError escapes
			// unwrapped. Caught failures are rethrown with the environment name and cause message
			// but are not passed to addErrorMessage.
			throw new RuntimeException("Error executing generic service for environment \"" + environmentName + "\": " + e.getMessage(), e);
		}
	}
	/**
	 * getPrefixes: returns all the prefixes currently known
	 */
	public static String getPrefixes() {
		addLogMessage("MWS", "CALL", "getPrefixes " );
		if (ready)
			try {
				return mastro.getPrefixes();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	public static String getOntologyPredicateDescription(String predicateIri, String predicateType) {
		addLogMessage("MWS", "CALL", "getOntologyPredicateDescription " + predicateIri);
		if (ready)
			try {
				int type = -1;
				// The word is lower-cased and trimmed before comparison, so Concept and role both
				// match. Any other word leaves type at -1, which is still forwarded. A null
				// predicateType throws NullPointerException, wrapped below.
				if (predicateType.toLowerCase().trim().equals("concept")) type = 0;
				if (predicateType.toLowerCase().trim().equals("role")) type = 1;
				if (predicateType.toLowerCase().trim().equals("attribute")) type = 2; 
				// The predicate IRI is forwarded unchanged along with the numeric type chosen
				// above.
				return mastro.getOntologyPredicateDescription(predicateIri, type);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	public static String getExtendedIri(String predicateIri) {
		addLogMessage("MWS", "CALL", "getExtendedIri " + predicateIri);
		if (ready)
			try {
				// The IRI goes to the reasoner unchanged; the only IRI expansion done in this
				// class itself is in containsShortOntologyPredicate.
				return mastro.getExtendedIri(predicateIri);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}
	public static String getShortIri(String predicateIri) {
		addLogMessage("MWS", "CALL", "getShortIri " + predicateIri);
		if (ready)
			try {
				// Counterpart of getExtendedIri, also delegated whole to the reasoner.
				return mastro.getShortIri(predicateIri);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
		
	}

	public static String getJSONOntologyDocumentationPage(String predicateIri, int predicateType) {
		addLogMessage("MWS", "CALL", "getJSONOntologyDocumentationPage " + predicateIri + ", " + predicateType);
		if (ready)
			try {
				// predicateType is an int here, unlike getOntologyPredicateDescription, which
				// takes a word and converts it.
				return mastro.getJSONOntologyDocumentationPage(predicateIri, predicateType);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	

	public static String getJSONOntologyDocumentationPageWithExpressions(String predicateIri, int predicateType) {
		addLogMessage("MWS", "CALL", "getJSONOntologyDocumentationPage " + predicateIri + ", " + predicateType);
		if (ready)
			try {
				return mastro.getJSONOntologyDocumentationPageWithExpressions(predicateIri, predicateType);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	
	public static String getJSONClassesTree() {
		addLogMessage("MWS", "CALL", "getJSONClassesTree ");
		if (ready)
			try {
				// The JSON comes from the reasoner's tree builder on every call; nothing is cached
				// here.
				return mastro.getTreeBuilder().getJSONConceptsTree();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	public static String getJSONObjectPropertiesTree() {
		addLogMessage("MWS", "CALL", "getJSONObjectPropertiesTree ");
		if (ready)
			try {
				return mastro.getTreeBuilder().getJSONRolesTree();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	public static String getJSONDataPropertiesTree() {
		addLogMessage("MWS", "CALL", "getJSONDataPropertiesTree ");
		if (ready)
			try {
				return mastro.getTreeBuilder().getJSONAttributesTree();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getConsistencyCheckConstraints() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckConstraints");
		if (ready)
			try {
				// The JSON text is returned directly, without a RESULT line.
				return mastro.getJSONConsistencyCheckConstraints();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	public static String setConsistencyCheckRunFilter(String jsonIds) {
		addLogMessage("MWS", "CALL", "setConsistencyCheckRunFilter " + jsonIds);
		if (ready)
			try {
				// jsonIds is forwarded as text and also copied whole into the CALL line; the
				// reasoner's reply is returned without a RESULT line.
				return mastro.setJSONConsistencyCheckRunFilter(jsonIds);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	public static String getConsistencyCheckStatus() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckStatus");
		if (ready)
			try {
				return mastro.getJSONConsistencyCheckStatus();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	public static String getConsistencyCheckResult() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckResult");
		if (ready)
			try {
				return mastro.getJSONConsistencyCheckResult();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getMappingDefinedByTemplates(String id) {
		addLogMessage("MWS", "CALL", "getMappingDefinedByTemplates " + id);
		if (ready)
			try {
				// Unlike most late methods, this logs its String result before returning it.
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

	public static String getQueryCatalogByUser(String user) {
		addLogMessage("MWS", "CALL", "getQueryCatalogByUser " + user);
		if (ready)
			try {
				String r = mastro.getQueryCatalogByUser(user);
				addLogMessage("MWS", "RESULT", r);
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int deleteQueryInQueryCatalog(String user, String queryID) {
		addLogMessage("MWS", "CALL", "deleteQueryInQueryCatalog " + user + ", " + queryID);
		if (ready)
			try {
				int r = mastro.deleteQueryInQueryCatalog(user, queryID);
				addLogMessage("MWS", "RESULT", r+"");
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int saveQueryInQueryCatalog(String utente, String queryID, String queryCode, String queryDescr) {
		addLogMessage("MWS", "CALL", "saveQueryInQueryCatalog " + utente + ", " + queryID + ", " + queryCode + ", " + queryDescr);
		if (ready)
			try {
				// The CALL line holds all four arguments, including the full query code and
				// description, while the RESULT line holds only the returned int.
				int r = mastro.saveQueryInQueryCatalog(utente, queryID, queryCode, queryDescr);
				addLogMessage("MWS", "RESULT", r+"");
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int deleteQueryCatalog(String user) {
		addLogMessage("MWS", "CALL", "deleteQueryCatalog " + user);
		if (ready)
			try {
				int r = mastro.deleteQueryCatalog(user);
				addLogMessage("MWS", "RESULT", r+"");
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int createNewJsonQueryCatalog() {
		addLogMessage("MWS", "CALL", "createNewJsonQueryCatalog ");
		if (ready)
			try {
				int r = mastro.createNewJsonQueryCatalog();
				addLogMessage("MWS", "RESULT", r+"");
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static  int initJsonQueryCatalog(String content) {
		addLogMessage("MWS", "CALL", "initJsonQueryCatalog ");
		if (ready)
			try {
				// content is forwarded but not logged, so the CALL line stays short whatever the
				// catalog size.
				int r = mastro.initJsonQueryCatalog(content);
				addLogMessage("MWS", "RESULT", r+"");
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String mtq_getExecutionsInfos(String id) {
		addLogMessage("MWS", "CALL", "mtq_getExecutionsInfos " + id);
		if (ready) 
			try {
				return mastro.mtq_getExecutionsInfos(id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static boolean addRDFFileToModel(String modelID, String filePath) {
		addLogMessage("MWS", "CALL", "addRDFFileToModel " + modelID + " path " + filePath);
		if (ready) 
			try {
				// Returns the reasoner's boolean without a RESULT line.
				return mastro.addRDFFileToModel(modelID, filePath);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}


	public static String getInstanceLabelType(String modelID, String iri) {
		addLogMessage("MWS", "CALL", "getInstanceInfos " + modelID + " iri " + iri);
		if (ready) 
			try {
				// toString is applied to whatever object the reasoner returns, so the caller gets
				// that object's string form. A null result throws NullPointerException, wrapped
				// below.
				return mastro.getInstanceLabelType(modelID, iri).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getInstanceSubjectTrips(String modelID, String iri, int page) {
		addLogMessage("MWS", "CALL", "getInstanceInfos " + modelID + " iri " + iri);
		if (ready) 
			try {
				// page is forwarded unchanged and is not logged; the result is again converted
				// with toString.
				return mastro.getInstanceSubjectTrips(modelID, iri, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getInstanceObjectTrips(String modelID, String iri, int page) {
		addLogMessage("MWS", "CALL", "getInstanceInfos " + modelID + " iri " + iri);
		if (ready) 
			try {
				return mastro.getInstanceObjectTrips(modelID, iri, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getSubjectPredicatePage(String modelID, String subject, String predicate, int page) {
		addLogMessage("MWS", "CALL", "getSubjectPredicatePage " + modelID + " subject " + subject + " predicate " + predicate);
		if (ready) 
			try {
				// Both subject and predicate appear in the CALL line, but page does not.
				return mastro.getSubjectPredicatePage(modelID, subject, predicate, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getObjectPredicatePage(String modelID, String object, String predicate, int page) {
		addLogMessage("MWS", "CALL", "getObjectPredicatePage " + modelID + " object " + object + " predicate " + predicate);
		if (ready) 
			try {
				return mastro.getObjectPredicatePage(modelID, object, predicate, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	
	public static String getInstanceSubjectTripsGroup(String modelID, String iri) {
		addLogMessage("MWS", "CALL", "getInstanceInfos " + modelID + " iri " + iri);
		if (ready) 
			try {
				// The grouped variants take no page number and return the reasoner's object as a
				// string, like the paged ones.
				return mastro.getInstanceSubjectTripsGroup(modelID, iri).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getInstanceObjectTripsGroup(String modelID, String iri) {
		addLogMessage("MWS", "CALL", "getInstanceInfos " + modelID + " iri " + iri);
		if (ready) 
			try {
				return mastro.getInstanceObjectTripsGroup(modelID, iri).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getSubjectPredicatePageType(String modelID, String subject, String predicate, String type, int page) {
		addLogMessage("MWS", "CALL", "getSubjectPredicatePage " + modelID + " subject " + subject + " predicate " + predicate);
		if (ready) 
			try {
				return mastro.getSubjectPredicatePageType(modelID, subject, predicate, type, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static String getObjectPredicatePageType(String modelID, String object, String predicate, String type, int page) {
		addLogMessage("MWS", "CALL", "getObjectPredicatePage " + modelID + " object " + object + " predicate " + predicate);
		if (ready) 
			try {
				return mastro.getObjectPredicatePageType(modelID, object, type, predicate, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getSubjectPredicatePageNumber(String modelID, String subject, String predicate) {
		addLogMessage("MWS", "CALL", "getSubjectPredicatePageNumber " + modelID + " subject " + subject + " predicate " + predicate);
		if (ready) 
			try {
				// The page count comes straight from the reasoner for the given subject and
				// predicate.
				return mastro.getSubjectPredicatePageNumber(modelID, subject, predicate);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public static int getObjectPredicatePageNumber(String modelID, String object, String predicate) {
		addLogMessage("MWS", "CALL", "getObjectPredicatePageNumber " + modelID + " object " + object + " predicate " + predicate);
		if (ready) 
			try {
				return mastro.getObjectPredicatePageNumber(modelID, object, predicate);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
	
	
	/**
	 * An instance method, unlike most operations here, so it needs an object of this class. The
	 * language is logged and forwarded unchanged.
	 */
	public String getResource(String iri, String modelID, String lang) {
		addLogMessage("MWS", "CALL", "getResource " + modelID + " " + iri + " lang:" + lang);
		if (ready) 
			try {
				return mastro.getResource(iri, modelID, lang);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}


	public int containsIri(String iri, String modelID, String ip) {
		addLogMessage("MWS", "CALL", "containsIri " + modelID + " " + iri);
		if (ready) 
			try {
				// Turns the reasoner's boolean into 1 for true and 0 for false. The ip argument is
				// forwarded but not logged.
				return mastro.containsIri(modelID, iri, ip) ? 1 : 0;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	public int containsShortOntologyPredicate(String shortIri) {
		addLogMessage("MWS", "CALL", "containsShortOntologyPredicate " + shortIri);
		if (ready) 
			try {
				// The prefix manager comes from the shared DomainFactory, not from the reasoner,
				// and is used to expand the short name below.
				PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
				// Expands the short form into a full IRI string, so the lists below are searched
				// by full IRI.
				String iri = PrefixManager.getExtendedIRI(IRI.create(shortIri), pm);
				// Checks concepts, then roles, then attributes, and returns 1 at the first hit.
				// Each check fetches a full list from the reasoner, so a miss costs three list
				// reads.
				if (mastro.getConcepts().contains(iri)) return 1;
				if (mastro.getRoles().contains(iri)) return 1;
				if (mastro.getConceptAttributes().contains(iri)) return 1;
				return 0;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	/**
	 * Follows the same flow as getObjectPredicatePageType with the extra variato argument,
	 * forwarded unchanged. Its result is returned as a string through toString.
	 */
	public static String getObjectPredicatePageTypeVariato(String modelID, String object, String predicate, String type, String variato, int page) {
		addLogMessage("MWS", "CALL", "getObjectPredicatePageVariato " + modelID + " object " + object + " predicate " + predicate);
		if (ready) 
			try {
				return mastro.getObjectPredicatePageTypeVariato(modelID, object, type, predicate, variato, page).toString();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}
}
