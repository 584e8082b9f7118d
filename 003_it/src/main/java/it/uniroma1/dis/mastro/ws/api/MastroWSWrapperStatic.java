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

/**
 * Static web service wrapper around the Mastro API: holds the shared state, the logging helpers,
 * initialisation and the count and query methods.
 */
public class MastroWSWrapperStatic {
	public static MastroAPI  mastro;
	static boolean           ready = false;
	/**
	 * The log list is shared static state and is not synchronised here. getLog hands out the live
	 * list, not a copy.
	 */
	static List<String>      logLines = new LinkedList<String>();
	/**
	 * This default applies until init reads mastro.system.log.limit.
	 */
	static int               logLimit = 10000;

	static {
		System.out.println("[MWS] Starting service...");
		String obdaPath;
		try {
			// If the JNDI lookup of obdaPath fails, the exception is dropped and init never runs.
			// mastro then stays null and ready false, so every query method throws "System is not
			// ready!".
			Context env = (Context) new InitialContext().lookup("java:comp/env");
			obdaPath = (String) env.lookup("obdaPath");
	
			init(obdaPath);
		} catch (NamingException e) {
		}
	}

	public static List<String> getLog() {
		return logLines;
	}

	private static int addLogMessage(String who, String type, String txt) {
		// Only the timestamp and text are kept locally; the who and type arguments reach the
		// reasoner's log but not this buffer.
		String message = "MWS"+ts()+txt;
		// The buffer is trimmed before the add, so it holds at most logLimit + 1 lines; with the
		// default of 10000, a list of 10001 drops its oldest entry and grows back to 10001.
		if(logLines.size() > logLimit)
			logLines.remove(0);
		logLines.add(message);
		if(mastro!=null){
			try{
				mastro.addLogMessage(who, type, txt);
			}
			catch(Throwable t){
				t.printStackTrace();
			}
		}
		return 1;
	}

	private static int addErrorMessage(Throwable t) {
		addLogMessage("MWS", "ERROR", t.getMessage());
		t.printStackTrace();
		return 1;
	}

	private static String ts(){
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
		addLogMessage("MWS", "RESULT", String.valueOf(val));
		return 1;
	}

	int addLogMessage() {
		addLogMessage("MWS", "RESULT", "\n");
		return 1;
	}

	public static boolean init(String obdaPath) {
		try{
			// only create the reasoner if MastroAPI is the configured implementation
			Properties p = new Properties();
			p.load(new FileInputStream(obdaPath));
			// A missing mastro.implementation key defaults to the MastroAPI class name, so the
			// reasoner is created unless another implementation is named.
			String mastroImplementation = p.getProperty("mastro.implementation", MastroAPI.class.getName());
			if(mastroImplementation.equals(MastroAPI.class.getName()))
				mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(obdaPath);
			addLogMessage("MWS", "INIT(prop)", "Mastro correctely initialized with props in "+obdaPath);
			// ready mirrors the reasoner's own state at init time and is not refreshed afterwards.
			ready = mastro.isReady();
			// The log limit is read from the reasoner's own properties, not from p, so it only
			// takes effect once the reasoner has loaded the same file.
			String limitString = mastro.getProperties().getProperty("mastro.system.log.limit");
			if(null!=limitString){
				try{
					// A value that is not an int falls back to 10000. The limit is applied on the
					// next logged message; existing lines are not trimmed here.
					logLimit = Integer.parseInt(limitString);
				}
				catch(Throwable t){
					addLogMessage("MASTRO", "WARNING", "Wrong value for log limit found in properties file (mastro.system.log.limit) using 10000");
					logLimit = 10000;
				}
			}

			return true;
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

 
}
