/*
 * Exposes the ontology reasoner as a JAX-WS web service. Most endpoints follow one path: log a
 * CALL entry, test the shared ready flag, forward to the static IMastroOntologyAPI instance, log a
 * RESULT entry, then return the answer, usually as a sorted array built from a List. The reasoner,
 * the ready flag and the in-memory log are static, so every wrapper instance sees the same state.
 * init is the only place that assigns the reasoner, and init, loadProject, loadProjectFromFile and
 * reset are the only writers of ready. A project must be loaded first, because until ready is true
 * the guarded methods throw "System is not ready!". In those methods a reasoner failure is logged
 * through addErrorMessage and rethrown wrapped in a RuntimeException, so the client receives a
 * fault rather than a partial answer.
 */
package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.obda.OBDAReasonerFactory;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.jws.WebService;
import it.uniroma1.dis.obda.OBDAMapping;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
import java.util.Properties;


/**
 * Because endpointInterface is set, JAX-WS takes the service contract from IMastroWSWrapper. The
 * operations clients can call are the ones declared there, and this class supplies their bodies.
 */
@WebService(endpointInterface = "it.uniroma1.dis.mastro.ws.api.IMastroWSWrapper")
public class MastroWSWrapper implements IMastroWSWrapper {
	/**
	 * Static, so shared by all instances; null until an init succeeds, and the query methods reach
	 * it only while ready is true.
	 */
	public static IMastroOntologyAPI mastro;
	/**
	 * Set only by init, loadProject, loadProjectFromFile and reset. The guarded endpoints test it
	 * before calling the reasoner and throw "System is not ready!" when it is false.
	 */
	static boolean ready = false;
	/**
	 * A LinkedList keeps removing the oldest entry at index 0 cheap. The synchronized wrapper
	 * makes single calls atomic, and addLogMessage also locks the list so its size check, eviction
	 * and add form one step.
	 */
	static List<String> logLines = Collections.synchronizedList(new LinkedList<String>());
	/**
	 * Past this many lines the oldest one is dropped before a new one is added.
	 */
	static int logLimit = 10000;

	/**
	 * Reads obdaPath from the container's java:comp/env. On a NamingException init is never
	 * called, so mastro keeps its previous value (null on first use) and ready stays false.
	 */
	public MastroWSWrapper() {
		// Printed before any naming lookup, so the line appears even when the environment lookup
		// fails.
		System.out.println("[MWS] Starting service...");
		try {
			// java:comp/env is the component environment provided by a Java EE or servlet
			// container. Outside such a container InitialContext fails with a NamingException and
			// the instance starts with ready false.
			Context env = (Context) new InitialContext().lookup("java:comp/env");
			// The entry must be named obdaPath and hold a String. A missing name raises a
			// NamingException, caught below. A value of another type raises ClassCastException,
			// which that catch does not cover, so it leaves the constructor.
			String obdaPath = (String) env.lookup("obdaPath");
			// The boolean from init is discarded. Success shows later only through isSystemReady
			// or isReady.
			init(obdaPath);
		} catch (NamingException e) {
			// Only printed. The instance is still created, so the service can be published and a
			// project loaded afterwards through loadProject or loadProjectFromFile.
			e.printStackTrace();
		}
	}

	/**
	 * The constructor MastroWSEndpoint.publish uses, passing the properties path from the command
	 * line. No naming lookup is made.
	 */
	public MastroWSWrapper(String obdaPath) {
		System.out.println("[MWS] Starting service...");
		// As in the no-argument constructor, a false result from init is not reported.
		// Construction succeeds either way.
		init(obdaPath);
	}

	/**
	 * Returns the shared static reasoner, which is null until some init has succeeded in this JVM.
	 */
	public IMastroOntologyAPI getMastroInstance() {
		return mastro;
	}

	
	/**
	 * Returns the live shared list, not a copy: callers see later entries, and changes they make
	 * affect every instance.
	 */
	public List<String> getLog() {
		return logLines;
	}
	
	/**
	 * Central logging routine that every endpoint calls. Each entry goes to both the local list
	 * and the reasoner's log. The int result is a fixed 1 and carries no status.
	 */
	int addLogMessage(String who, String type, String txt) {
		
		// The local line keeps only txt; who and type go only to the reasoner. Result shape:
		// "MWS[YYYY-MM-DD hh:mm:ss]" followed by txt. The log keeps at most logLimit + 1 lines.
		String message = "MWS"+ts()+txt;
		// Holding the list's lock joins the size check, the eviction and the add into one step, so
		// two concurrent callers cannot both evict on the same overflow.
		synchronized (logLines) {
			// Trace with logLimit 10000: the list grows to 10001 entries, because 10000 > 10000 is
			// false. On the next call 10001 > 10000 holds, one entry is removed and one added, so
			// the size stays at 10001.
			if (logLines.size() > logLimit)
				logLines.remove(0);
			logLines.add(message);
		}
		// Any failure inside the reasoner's logger is printed and swallowed, so logging never
		// breaks the calling method.
		if (mastro!=null) { try { mastro.addLogMessage(who, type, txt); }catch(Throwable t) {t.printStackTrace();} }
		// Callers never read this value; it matches the int-returning convention of the other
		// helpers.
		return 1;
	}

	/**
	 * Used by every catch block just before the exception is wrapped and rethrown. The failure is
	 * logged as an ERROR entry whose who field is MWS.
	 */
	int addErrorMessage(Throwable t) {
		// getMessage() may be null, in which case the logged text is the four characters "null".
		addLogMessage("MWS", "ERROR", t.getMessage());
		// Printed after the ERROR entry is stored, so the log already holds the message when the
		// trace appears on standard error.
		t.printStackTrace();
		return 1;
	}
	
	/**
	 * Two-digit padding for every field except the year. Calendar.MONTH counts from 0, hence the
	 * +1: index 2 is written as "03". Uses the default time zone.
	 */
	private static  String ts() {
		// All fields below come from this one Calendar read, so the stamp cannot mix values from
		// two different seconds.
		Calendar c = Calendar.getInstance();
		// The year is written with however many digits it has and is never padded.
		String YYYY = c.get(Calendar.YEAR)+"";
		// The same rule at the top of the range: index 11 becomes 12, which is not <= 9, so it is
		// written as "12" with no padding.
		String MM = (c.get(Calendar.MONTH)+1 <= 9)? "0"+(c.get(Calendar.MONTH)+1) : (c.get(Calendar.MONTH)+1)+"";
		// Day of month runs from 1 to 31, so 7 becomes "07" and 15 stays "15".
		String DD = (c.get(Calendar.DAY_OF_MONTH) <= 9)? "0"+c.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH)+"";
		// HOUR_OF_DAY is the 24-hour field, from 0 to 23, so midnight gives "00" and 18 stays
		// "18".
		String hh = (c.get(Calendar.HOUR_OF_DAY) <= 9)? "0"+c.get(Calendar.HOUR_OF_DAY) : c.get(Calendar.HOUR_OF_DAY)+"";
		// Minutes use the same two-digit rule, so 5 becomes "05" and 45 stays "45".
		String mm = (c.get(Calendar.MINUTE) <= 9)? "0"+c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE)+"";
		// Seconds follow the same rule as minutes.
		String ss = (c.get(Calendar.SECOND) <= 9)? "0"+c.get(Calendar.SECOND) : c.get(Calendar.SECOND)+"";

		// Date fields are joined with "-" and time fields with ":", with one space between the two
		// parts, all inside square brackets.
		return "["+YYYY+"-"+MM+"-"+DD+" "+hh+":"+mm+":"+ss+"]";
	}
	
	
	/**
	 * Returns 1 also when no reasoner exists and nothing was reloaded; 0 only when the reasoner
	 * throws.
	 */
	public static int reloadProperties() {
		// Static, so it can run without an instance. It acts on the shared reasoner.
		try {
			// With no reasoner the reload is skipped and the method still reports 1.
			if (mastro!=null) mastro.reloadProperties();
			return 1;
		}catch(Throwable e) {e.printStackTrace();}
		// Reached only when the reasoner's reloadProperties threw; the error is printed, not
		// logged.
		return 0;
	}
	
	/**
	 * Same contract as reloadProperties: 1 when there is no reasoner, 0 only on a thrown error.
	 */
	public static int setEnabledLogType(String enabled) {
		// Static like reloadProperties and acting on the same shared reasoner.
		try {
			// enabled is passed through unchanged; its format is interpreted by the reasoner, not
			// here.
			if (mastro!=null) mastro.setEnabledLogType(enabled);
			return 1;
		}catch(Throwable e) {e.printStackTrace();}
		// Reached only after a thrown error, which has already been printed by the catch above.
		return 0;
	}

	
	/**
	 * Records a number as a RESULT entry with who set to MWS.
	 */
	int addLogMessage(int val) {
		// Logged as a RESULT entry with the decimal text of val, e.g. 42 becomes "42".
		addLogMessage("MWS", "RESULT", String.valueOf(val));
		return 1;
	}

	int addLogMessage() {
		// Writes a RESULT entry whose text is a single newline.
		addLogMessage("MWS", "RESULT", "\n");
		return 1;
	}
	
	/**
	 * Assigns the shared static reasoner, so a later init on any instance replaces it for every
	 * instance. If getReasoner throws, the previous reasoner and ready flag are kept and false is
	 * returned. A true result only means no exception; whether queries are allowed comes from
	 * ready.
	 */
	public boolean init(String obdaPath) {
		// Catching Throwable turns even an Error from the factory, such as a missing class, into a
		// false return instead of breaking the constructor.
		try {
			
			// The cast expects the factory to return an IMastroOntologyAPI. Any other type raises
			// ClassCastException before the assignment completes, so mastro keeps its old value
			// and the catch returns false.
			mastro = (IMastroOntologyAPI) OBDAReasonerFactory.getReasoner(obdaPath);
			
			// Written only after the reasoner exists, so a failed init leaves no INIT entry in the
			// log.
			addLogMessage("MWS", "INIT(prop)", "Mastro correctely initialized with props in "+obdaPath);
			// Read after the INIT entry is written; because mastro is assigned first, that entry
			// is already forwarded to the new reasoner.
			ready = mastro.isReady();
			return true;
		}catch(Throwable e) { e.printStackTrace(); return false; }
	}

	@Override
	public int testException() {
		// Throws unconditionally, with no ready check and no log entry, so every call reaches the
		// client as a fault.
		throw new RuntimeException("Test exeption");
	}

	@Override
	public String getNullValue() {
		// Returns null unconditionally and writes no log entry.
		return null;
	}

	@Override
	public String[] getArray(String trail) {
		// A null trail throws here. A blank or whitespace-only trail gets no underscore, so ""
		// gives "0".."9" and "  " gives "  0".."  9", while "a" gives "a_0".."a_9".
		if (!trail.trim().equals("")) trail += "_";
		// The length is fixed at 10 whatever trail is.
		String[] array = new String[10];
		for(int i=0; i<array.length; i++) array[i] = trail+i;
		return array;
	}

	@Override
	public String getString(String trail) {
		// No trimming or underscore rule here: "a" gives "a_response", and a null trail gives
		// "null_response" through string concatenation.
		return trail+"_response";
	}

	@Override
	public String[][] getTable(String trail) {	
		// Same trail rule as getArray. The table has 10 rows of 5 columns: "a" gives "a_value_0_0"
		// through "a_value_9_4", and "" gives "value_0_0".
		if (!trail.trim().equals("")) trail += "_";
		// Ten rows by five columns. The inner loop bound reads table[0].length, which is 5 for
		// every row because all rows come from the same allocation.
		String[][] table = new String[10][5];
		for(int i=0; i<table.length; i++) 
			for(int j=0; j<table[0].length; j++) 
			table[i][j] = trail+"value_"+i+"_"+j;
		return table;
	}

	@Override
	public boolean isSystemReady() {
		// False until an init whose reasoner reports isReady; every query method below depends on
		// it.
		return ready;
	}

	@Override
	public boolean isSystemRunning() {
		// Always true, independent of ready and of whether a reasoner exists.
		return true;
	}

	@Override
	public int getConceptsCount() {
		// The CALL entry is written before the ready check, so calls rejected as not ready still
		// appear in the log.
		addLogMessage("MWS", "CALL", "getConceptsCount");
		if (ready) {
		try {
			// The count is fetched and parsed twice, once for the log and once for the return
			// value. A count text that is not a decimal int throws NumberFormatException, which
			// the catch turns into a RuntimeException.
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getConceptCount())+"");
			return Integer.parseInt(mastro.getConceptCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			// The not-ready branch throws outside the try, so no ERROR entry is written; only the
			// CALL entry above records the rejected call.
			throw new RuntimeException("System is not ready!");
		}
	}

	/**
	 * Same flow as getConceptsCount, backed by the reasoner's role count.
	 */
	@Override
	public int getRolesCount() {
		addLogMessage("MWS", "CALL", "getRolesCount");
		if (ready) {
		try {
			// The role count text is fetched and parsed twice, once for this entry and once for
			// the return, and a non-numeric text fails at either parse.
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getRoleCount())+"");
			return Integer.parseInt(mastro.getRoleCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public int getConceptAttributesCount() {
		// Counts concept attributes through getConceptAttributeCount, with the same double fetch
		// and parse as the other counts.
		addLogMessage("MWS", "CALL", "getConceptAttributesCount");
		if (ready) {
		try {
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getConceptAttributeCount())+"");
			return Integer.parseInt(mastro.getConceptAttributeCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			// Same guard message as every count method.
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public int getConceptInclusionAssertionsCount() {
		// Backed by getConceptInclusionAssertionCount. Apart from the reasoner call it is
		// identical to getConceptsCount.
		addLogMessage("MWS", "CALL", "getConceptInclusionAssertionsCount");
		if (ready) {
		try {
			// NumberFormatException on a non-numeric count is wrapped by the catch, like every
			// other failure here.
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getConceptInclusionAssertionCount())+"");
			return Integer.parseInt(mastro.getConceptInclusionAssertionCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public int getRoleInclusionAssertionsCount() {
		// Backed by getRoleInclusionAssertionCount. The count string is parsed twice.
		addLogMessage("MWS", "CALL", "getRoleInclusionAssertionsCount");
		if (ready) {
		try {
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getRoleInclusionAssertionCount())+"");
			return Integer.parseInt(mastro.getRoleInclusionAssertionCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public int getConceptAttributeInclusionAssertionsCount() {
		// Backed by getConceptAttributeInclusionAssertionCount, with the same parse-twice pattern.
		addLogMessage("MWS", "CALL", "getConceptAttributeInclusionAssertionsCount");
		if (ready) {
		try {
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getConceptAttributeInclusionAssertionCount())+"");
			return Integer.parseInt(mastro.getConceptAttributeInclusionAssertionCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public int getIdentificationConstraintsCount() {
		// Backed by getIdentificationConstraintCount, the same count the ID generators below use
		// to size their arrays.
		addLogMessage("MWS", "CALL", "getIdentificationConstraintsCount");
		if (ready) {
		try {
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getIdentificationConstraintCount())+"");
			return Integer.parseInt(mastro.getIdentificationConstraintCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public int getEQLConstraintsCount() {
		// Backed by getEQLConstraintCount, which also sizes getEQLConstraintsIds.
		addLogMessage("MWS", "CALL", "getEQLConstraintsCount");
		if (ready) {
		try {
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getEQLConstraintCount())+"");
			return Integer.parseInt(mastro.getEQLConstraintCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public int getDenialConstraintsCount() {
		// Backed by getDenialConstraintCount, which also sizes getDenialConstraintsIds.
		addLogMessage("MWS", "CALL", "getDenialConstraintsCount");
		if (ready) {
		try {
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getDenialConstraintCount())+"");
			return Integer.parseInt(mastro.getDenialConstraintCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public int getMappingAssertionsCount() {
		// Backed by the reasoner's getMappingCount. The count comes from a separate call from the
		// mapping list used by getMappingIds.
		addLogMessage("MWS", "CALL", "getMappingAssertionsCount");
		if (ready) {
		try {
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getMappingCount())+"");
			return Integer.parseInt(mastro.getMappingCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getAllConcepts() {
		addLogMessage("MWS", "CALL", "getAllConcepts");
		if (ready) {
		try {
			List<String> all = mastro.getConcepts();
			// Sorts the list returned by the reasoner in place, so that list must be modifiable;
			// an unmodifiable list or a null element makes the sort throw, and the catch below
			// wraps that. Order is natural String order, case-sensitive, so "B" comes before "a".
			Collections.sort(all);
			// List.toString gives the logged form, e.g. "[B, a, c]", so the entry shows the sorted
			// order the client receives.
			addLogMessage("MWS", "RESULT", all+"");
			// toArray fills and returns the presized array. An empty list gives a zero-length
			// array, not null.
			return all.toArray(new String[all.size()]);
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getRootConcepts() { 
		// Root atomic concepts, sorted and converted exactly as in getAllConcepts.
		addLogMessage("MWS", "CALL", "getRootConcepts");
		if (ready) {
		try {
			List<String> roots = mastro.getRootAtomicConcepts();
			Collections.sort(roots);
			addLogMessage("MWS", "RESULT", roots+"");
			return roots.toArray(new String[roots.size()]);
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	
	@Override
	public String[] getAssertedSuperAtomicConcepts(String conceptName, int renderingMode) {
		// Unlike the count methods, the CALL entry carries the concept name after a space, e.g.
		// "getAssertedSuperAtomicConcepts Person".
		addLogMessage("MWS", "CALL", "getAssertedSuperAtomicConcepts "+conceptName);
		if (ready) {
		try {
			// renderingMode is handed to the reasoner unchanged and is not checked here.
			List<String> roots = mastro.getAssertedSuperAtomicConcepts(conceptName, renderingMode);
			Collections.sort(roots);
			addLogMessage("MWS", "RESULT", roots+"");
			return roots.toArray(new String[roots.size()]);
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getAssertedSuperConcepts(String conceptName, int renderingMode) {
		// Same shape as getAssertedSuperAtomicConcepts, but asks for asserted super concepts
		// without the atomic restriction.
		addLogMessage("MWS", "CALL", "getAssertedSuperConcepts "+conceptName);
		if (ready) {
		try {
			List<String> roots = mastro.getAssertedSuperConcepts(conceptName, renderingMode);
			Collections.sort(roots);
			addLogMessage("MWS", "RESULT", roots+"");
			return roots.toArray(new String[roots.size()]);
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getAssertedSubAtomicConcepts(String conceptName, int renderingMode) {
		// Asserted sub atomic concepts. The concept name is logged with the CALL entry.
		addLogMessage("MWS", "CALL", "getAssertedSubAtomicConcepts "+conceptName);
		if (ready) {
		try {
			List<String> roots = mastro.getAssertedSubAtomicConcepts(conceptName, renderingMode);
			Collections.sort(roots);
			addLogMessage("MWS", "RESULT", roots+"");
			return roots.toArray(new String[roots.size()]);
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getAssertedSubConcepts(String conceptName, int renderingMode) {
		// Asserted sub concepts, sorted in natural String order before conversion.
		addLogMessage("MWS", "CALL", "getAssertedSubConcepts "+conceptName);
		if (ready) {
			try {
				List<String> roots = mastro.getAssertedSubConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots+"");
				return roots.toArray(new String[roots.size()]);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getDisjointConcepts(String conceptName) {
		// Takes no renderingMode. The disjoint concepts are sorted like the other concept lists.
		addLogMessage("MWS", "CALL", "getDisjointConcepts "+conceptName);
		if (ready) {
			try {
				List<String> roots = mastro.getDisjointConcepts(conceptName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots+"");
				return roots.toArray(new String[roots.size()]);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getIdentificationConcepts(String conceptName) {
		// Calls getIdentificationConstraints with a concept name, so the result is that concept's
		// constraint texts, sorted, not the IDC_ identifiers used by
		// getIdentificationConstraintById.
		addLogMessage("MWS", "CALL", "getIdentificationConcepts "+conceptName);
		if (ready) {
			try {
				List<String> roots = mastro.getIdentificationConstraints(conceptName);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots+"");
				return roots.toArray(new String[roots.size()]);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}
	

	@Override
	public String[] getAllRoles() {
		// All roles, sorted and converted like getAllConcepts. A failure during the sort is logged
		// and wrapped.
		addLogMessage("MWS", "CALL", "getAllRoles");
		if (ready) {
			try {
				List<String> all = mastro.getRoles();
				Collections.sort(all);
				addLogMessage("MWS", "RESULT", all+"");
				return all.toArray(new String[all.size()]);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}		}

	@Override
	public String[] getRootRoles() {
		// Root atomic roles, handled like getRootConcepts.
		addLogMessage("MWS", "CALL", "getRootRoles");
		if (ready) {
			try {
				List<String> roots = mastro.getRootAtomicRoles();
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots+"");
				return roots.toArray(new String[roots.size()]);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public boolean isFunctionalRole(String roleName) {
		// The CALL entry carries only the method name, not roleName.
		addLogMessage("MWS", "CALL", "isFunctionalRole");
		if (ready) {
			try {
				// The reasoner is asked twice, once for the log and once for the returned value.
				addLogMessage("MWS", "RESULT", mastro.isFunctionalRole(roleName)+"");
				return mastro.isFunctionalRole(roleName);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public boolean isInverseFunctionalRole(String roleName) {
		// Same double call to the reasoner as isFunctionalRole, here for inverse functionality.
		addLogMessage("MWS", "CALL", "isInverseFunctionalRole");
		if (ready) {
			try {
				addLogMessage("MWS", "RESULT", mastro.isInverseFunctionalRole(roleName)+"");
				return mastro.isInverseFunctionalRole(roleName);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getRoleDomain(String roleName) {
		// The domain list returned by the reasoner is sorted in place before being logged and
		// converted.
		addLogMessage("MWS", "CALL", "getRoleDomain");
		if (ready) {
			try {
				List<String> dom  = mastro.getRoleDomain(roleName);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", dom+"");
				return dom.toArray(new String[dom.size()]);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getRoleRange(String roleName) {
		// Range entries, handled exactly like getRoleDomain.
		addLogMessage("MWS", "CALL", "getRoleRange");
		if (ready) {
			try {
				List<String> dom  = mastro.getRoleRange(roleName);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", dom+"");
				return dom.toArray(new String[dom.size()]);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getAssertedSuperAtomicRoles(String roleName, int renderingMode) {
		// renderingMode passes through unchanged. The CALL entry omits the role name.
		addLogMessage("MWS", "CALL", "getAssertedSuperAtomicRoles");
		if (ready) {
			try {
				List<String> dom  = mastro.getAssertedSuperAtomicRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", dom+"");
				return dom.toArray(new String[dom.size()]);
			} catch(Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getAssertedSuperRoles(String roleName, int renderingMode) {
		// Asserted super roles without the atomic restriction, sorted like the other role lists.
		addLogMessage("MWS", "CALL", "getAssertedSuperRoles");
		if (ready) {
			try {
				List<String> dom  = mastro.getAssertedSuperRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", dom+"");
				return dom.toArray(new String[dom.size()]);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getInferredSuperAtomicRoles(String roleName, int renderingMode) {
		// Inferred rather than asserted super atomic roles, from a separate reasoner method.
		addLogMessage("MWS", "CALL", "getInferredSuperAtomicRoles");
		if (ready) {
			try {
				List<String> dom  = mastro.getInferredSuperAtomicRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", dom+"");
				return dom.toArray(new String[dom.size()]);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getInferredSuperRoles(String roleName, int renderingMode) {
		// Inferred super roles, sorted in natural String order.
		addLogMessage("MWS", "CALL", "getInferredSuperRoles");
		if (ready) {
			try {
				List<String> dom  = mastro.getInferredSuperRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", dom+"");
				return dom.toArray(new String[dom.size()]);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getInferredSubAtomicRoles(String roleName, int renderingMode) {
		// Inferred sub atomic roles, processed like the super-role variants.
		addLogMessage("MWS", "CALL", "getInferredSubAtomicRoles");
		if (ready) {
			try {
				List<String> dom  = mastro.getInferredSubAtomicRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", dom+"");
				return dom.toArray(new String[dom.size()]);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getInferredSubRoles(String roleName, int renderingMode) {
		// Inferred sub roles; an empty result gives an empty array.
		addLogMessage("MWS", "CALL", "getInferredSubRoles");
		if (ready) {
			try {
				List<String> dom  = mastro.getInferredSubRoles(roleName, renderingMode);
				Collections.sort(dom);
				addLogMessage("MWS", "RESULT", dom+"");
				return dom.toArray(new String[dom.size()]);
			} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}



    /**
     * Retrieves the list of asserted sub-atomic-roles of atomic-role 'roleName'
     *
     * @param roleName The atomic role name (IRI).
     * @param renderingMode The rendering mode passed to the ontology API.
     * @return list of asserted sub-atomic-roles <B>as strings</B>
     */
    @Override
    public String[] getAssertedSubAtomicRoles(String roleName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getAssertedSubAtomicRoles");
        if (ready) {
            try {
                List<String> dom = mastro.getAssertedSubAtomicRoles(roleName, renderingMode);
                // Sorts the list returned by the API in place, so that list must be mutable; an
                // unmodifiable list raises UnsupportedOperationException, which is wrapped.
                // Natural String order is case-sensitive, so uppercase names sort before lowercase
                // ones.
                java.util.Collections.sort(dom);
                addLogMessage("MWS", "RESULT", dom + "");
                // An empty result yields an empty array, never null. A null list from the API
                // fails at the sort with NullPointerException and is wrapped.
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
     * Retrieves the list of asserted sub-roles of atomic-role 'roleName'
     *
     * @param roleName The atomic role name (IRI) whose sub-roles are of interest.
     * @param renderingMode The rendering mode passed to the ontology API.
     * @return list of asserted sub-roles <B>as strings</B>
     */
    @Override
    public String[] getAssertedSubRoles(String roleName, int renderingMode) {
        // Same flow as getAssertedSubAtomicRoles, without the atomic restriction.
        addLogMessage("MWS", "CALL", "getAssertedSubRoles");
        if (ready) {
            try {
                List<String> dom = mastro.getAssertedSubRoles(roleName, renderingMode);
                java.util.Collections.sort(dom);
                addLogMessage("MWS", "RESULT", dom + "");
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
     * Retrieves the list of roles disjoint with atomic role 'roleName'.
     *
     * @param roleName The atomic role (IRI) whose disjoint roles are sought.
     * @return disjoint roles <B>as strings</B>
     */
    @Override
    public String[] getDisjointRoles(String roleName) {
        // No renderingMode here. Disjoint roles are sorted before logging.
        addLogMessage("MWS", "CALL", "getDisjointRoles");
        if (ready) {
            try {
                List<String> dom = mastro.getDisjointRoles(roleName);
                java.util.Collections.sort(dom);
                addLogMessage("MWS", "RESULT", dom + "");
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
     * Returns all concept attributes in natural String order. Failures follow the same
     * log-and-wrap rule as every other method.
     */
    @Override
    public String[] getAllAttributes() {
        addLogMessage("MWS", "CALL", "getAllAttributes");
        if (ready) {
            try {
                // Fetched through getConceptAttributes, the attribute counterpart of getConcepts.
                List<String> all = mastro.getConceptAttributes();
                java.util.Collections.sort(all);
                addLogMessage("MWS", "RESULT", all + "");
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
     * Returns the root atomic concept attributes, sorted the same way as getAllAttributes.
     */
    @Override
    public String[] getRootAttributes() {
        addLogMessage("MWS", "CALL", "getRootAttributes");
        if (ready) {
            try {
                // Fetched through getRootAtomicConceptAttributes.
                List<String> roots = mastro.getRootAtomicConceptAttributes();
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * Reports whether the attribute is functional, as answered by the ontology API.
     */
    @Override
    public boolean isFunctionalAttribute(String attributeName) {
        addLogMessage("MWS", "CALL", "isFunctionalAttribute");
        if (ready) {
            try {
                // The logged value and the returned value come from two separate calls to the API.
                addLogMessage("MWS", "RESULT", mastro.isFunctionalConceptAttribute(attributeName) + "");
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
     * Returns the attribute's domain entries, sorted in natural String order.
     */
    @Override
    public String[] getAttributeDomain(String attributeName) {
        addLogMessage("MWS", "CALL", "getAttributeDomain");
        if (ready) {
            try {
                // Backed by getConceptAttributeDomain; the CALL entry omits the attribute name.
                List<String> roots = mastro.getConceptAttributeDomain(attributeName);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * Returns the attribute's range entries, sorted in natural String order.
     */
    @Override
    public String[] getAttributeRange(String attributeName) {
        addLogMessage("MWS", "CALL", "getAttributeRange");
        if (ready) {
            try {
                // Backed by getConceptAttributeRange and sorted like the domain.
                List<String> roots = mastro.getConceptAttributeRange(attributeName);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * renderingMode is handed to the API unchanged and is not checked here.
     */
    @Override
    public String[] getAssertedSuperAtomicConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getAssertedSuperAtomicConceptAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getAssertedSuperAtomicConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * Asserted super attributes without the atomic restriction; renderingMode passes through.
     */
    @Override
    public String[] getAssertedSuperConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getAssertedSuperConceptAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getAssertedSuperConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * Inferred super atomic attributes, from a separate reasoner call.
     */
    @Override
    public String[] getInferredSuperAtomicConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getInferredSuperAtomicConceptAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getInferredSuperAtomicConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * Inferred super attributes, sorted and returned as an array.
     */
    @Override
    public String[] getInferredSuperConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getInferredSuperConceptAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getInferredSuperConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * Inferred sub atomic attributes, handled like the super variants.
     */
    @Override
    public String[] getInferredSubAtomicConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getInferredSubAtomicConceptAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getInferredSubAtomicConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * Inferred sub attributes; the CALL entry omits the attribute name.
     */
    @Override
    public String[] getInferredSubConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getInferredSubConceptAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getInferredSubConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getAssertedSubAtomicConceptAttributes(String attributeName, int renderingMode) {
        // Unlike most methods, the call log line also includes the attribute name.
        addLogMessage("MWS", "CALL", "getAssertedSubAtomicConceptAttributes " + attributeName);
        if (ready) {
            try {
                List<String> roots = mastro.getAssertedSubAtomicConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getAssertedSubConceptAttributes(String attributeName, int renderingMode) {
        // Like getAssertedSubAtomicConceptAttributes, this CALL entry also carries the attribute
        // name.
        addLogMessage("MWS", "CALL", "getAssertedSubConceptAttributes " + attributeName);
        if (ready) {
            try {
                List<String> roots = mastro.getAssertedSubConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getDisjointAttributes(String attributeName) {
        // Backed by getDisjointConceptAttributes; no renderingMode is taken.
        addLogMessage("MWS", "CALL", "getDisjointAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getDisjointConceptAttributes(attributeName);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * Returns synthetic IDs rather than constraint text; pass them to
     * getIdentificationConstraintById to obtain the text.
     */
    @Override
    public String[] getIdentificationConstraintsIds() {
        addLogMessage("MWS", "CALL", "getIdentificationConstraintsIds");
        if (ready) {
            try {
                // The API reports the count as a string. A non-numeric value raises
                // NumberFormatException, which is logged and wrapped like any other failure. IDs
                // are built from the zero-based position, e.g. a count of "3" gives IDC_0, IDC_1,
                // IDC_2. getIdentificationConstraintById maps them back by that same position, so
                // an ID stays meaningful only while the constraint list keeps its order.
                int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
                // A count of 0 gives an empty array. A negative count raises
                // NegativeArraySizeException, which the catch logs and wraps.
                String[] ids = new String[count];
                for (int i = 0; i < ids.length; i++) {
                    // Produced in index order, so unlike the ByFilter variant no sort is applied
                    // here.
                    ids[i] = "IDC_" + i;
                }
                // Arrays.toString logs the IDs as e.g. "[IDC_0, IDC_1]".
                addLogMessage("MWS", "RESULT", Arrays.toString(ids) + "");
                return ids;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getDenialConstraintsIds() {
        // Produces DEN_ identifiers, the ones getDenialConstraintById expects.
        addLogMessage("MWS", "CALL", "geDenialConstraintsIds");
        if (ready) {
            try {
                // Same scheme as identification constraints, with prefix "DEN_" and positions into
                // getDenialConstraints().
                int count = Integer.parseInt(mastro.getDenialConstraintCount());
                // The array length equals the parsed denial count, so a count of "0" gives an
                // empty array.
                String[] ids = new String[count];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = "DEN_" + i;
                }
                addLogMessage("MWS", "RESULT", Arrays.toString(ids) + "");
                return ids;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getEQLConstraintsIds() {
        // Produces EQL_ identifiers that getEQLConstraintById maps back by position.
        addLogMessage("MWS", "CALL", "getEQLConstraintsIds");
        if (ready) {
            try {
                // Same scheme with prefix "EQL_" and positions into getEQLConstraints().
                int count = Integer.parseInt(mastro.getEQLConstraintCount());
                // Sized from getEQLConstraintCount; ID i refers to element i of
                // getEQLConstraints().
                String[] ids = new String[count];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = "EQL_" + i;
                }
                addLogMessage("MWS", "RESULT", Arrays.toString(ids) + "");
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
     * Accepts the IDs produced by getIdentificationConstraintsIds and
     * getIdentificationConstraintsIdsByFilter.
     */
    @Override
    public String getIdentificationConstraintById(String id) {
        addLogMessage("MWS", "CALL", "getIdentificationConstraintById");
        if (ready) {
            try {
                // Only the text after the first underscore is read; the prefix itself is never
                // checked, so any "X_4" selects element 4. With no underscore at all, an error
                // string is returned instead of an exception.
                int pos = id.indexOf("_");
                // indexOf finds the first underscore, so "IDC_1_2" leaves the suffix "1_2", which
                // fails to parse and is wrapped as an error.
                if (pos == -1) {
                    return "ERROR: Cannot find Identification constraint ID";
                }
                // A non-numeric suffix gives NumberFormatException, and an index outside the list
                // gives IndexOutOfBoundsException. Both are rethrown wrapped.
                int idx = Integer.parseInt(id.substring(pos + 1));
                // The list is fetched twice, once for this entry and once for the returned value.
                addLogMessage("MWS", "RESULT", mastro.getIdentificationConstraints().get(idx) + "");
                return mastro.getIdentificationConstraints().get(idx);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String getDenialConstraintById(String id) {
        // Accepts the DEN_ identifiers from getDenialConstraintsIds and its ByFilter variant.
        addLogMessage("MWS", "CALL", "geDenialConstraintById");
        if (ready) {
            try {
                int pos = id.indexOf("_");
                // An ID without an underscore, such as "DEN5", returns this message instead of
                // throwing.
                if (pos == -1) {
                    return "ERROR: Cannot find denial constraint ID";
                }
                // Same parsing rule as getIdentificationConstraintById, applied to the denial
                // constraint list.
                int idx = Integer.parseInt(id.substring(pos + 1));
                // Index 0 selects the first element of getDenialConstraints(); a negative suffix
                // such as "DEN_-1" parses and then fails the list lookup.
                addLogMessage("MWS", "RESULT", mastro.getDenialConstraints().get(idx) + "");
                return mastro.getDenialConstraints().get(idx);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String getEQLConstraintById(String id) {
        // Accepts the EQL_ identifiers; the prefix is not checked, as in the other ById methods.
        addLogMessage("MWS", "CALL", "getEQLConstraintById");
        if (ready) {
            try {
                int pos = id.indexOf("_");
                if (pos == -1) {
                    return "ERROR: Cannot find denial constraint ID";
                }
                // Same parsing rule, applied to the EQL constraint list.
                int idx = Integer.parseInt(id.substring(pos + 1));
                // As in the other ById methods, the EQL list is fetched twice, for the log and for
                // the return.
                addLogMessage("MWS", "RESULT", mastro.getEQLConstraints().get(idx) + "");
                return mastro.getEQLConstraints().get(idx);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getIdentificationConstraintsIdsByFilter(String filter) {
        addLogMessage("MWS", "CALL", "getIdentificationConstraintsIdsByFilter");
        if (ready) {
            try {
                int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
                // The matches are collected in a list because their number is unknown until every
                // constraint has been tested.
                List<String> ids = new LinkedList<String>();
                // Indices run over the reported count, so the count and the list returned by
                // getIdentificationConstraints() must agree in size. The IDs produced use the same
                // position scheme as getIdentificationConstraintsIds.
                for (int i = 0; i < count; i++) {
                    // Case-sensitive substring match. An empty filter matches every constraint,
                    // and a null filter raises NullPointerException, which is wrapped.
                    if (mastro.getIdentificationConstraints().get(i).contains(filter)) {
                        ids.add("IDC_" + i);
                    }
                }
                // The sort is lexical, not numeric: "IDC_10" comes before "IDC_2".
                java.util.Collections.sort(ids);
                addLogMessage("MWS", "RESULT", ids + "");
                return ids.toArray(new String[ids.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getDenialConstraintsIdsByFilter(String filter) {
        addLogMessage("MWS", "CALL", "geDenialConstraintsIdsByFilter");
        if (ready) {
            try {
                // The count and getDenialConstraints() must agree in size, as in the
                // identification variant.
                int count = Integer.parseInt(mastro.getDenialConstraintCount());
                List<String> ids = new LinkedList<String>();
                for (int i = 0; i < count; i++) {
                    // getDenialConstraints() is called once per index, so the list is fetched
                    // count times in one request.
                    if (mastro.getDenialConstraints().get(i).contains(filter)) {
                        ids.add("DEN_" + i);
                    }
                }
                // Lexical order, so "DEN_10" precedes "DEN_2".
                java.util.Collections.sort(ids);
                addLogMessage("MWS", "RESULT", ids + "");
                return ids.toArray(new String[ids.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getEQLConstraintsIdsByFilter(String filter) {
        addLogMessage("MWS", "CALL", "getEQLConstraintsIdsByFilter");
        if (ready) {
            try {
                // Same filtering as the denial variant, over getEQLConstraintCount and
                // getEQLConstraints().
                int count = Integer.parseInt(mastro.getEQLConstraintCount());
                List<String> ids = new LinkedList<String>();
                for (int i = 0; i < count; i++) {
                    // Case-sensitive substring match; an empty filter keeps every EQL constraint.
                    if (mastro.getEQLConstraints().get(i).contains(filter)) {
                        ids.add("EQL_" + i);
                    }
                }
                // Lexical order, so "EQL_10" precedes "EQL_2".
                java.util.Collections.sort(ids);
                addLogMessage("MWS", "RESULT", ids + "");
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
     * Returns the mapping names sorted in natural String order; an empty mapping list yields an
     * empty array.
     */
    @Override
    public String[] getMappingIds() {
        addLogMessage("MWS", "CALL", "getMappingIds");
        if (ready) {
            try {
                List<String> ids = new LinkedList<String>();
                // Uses the same empty-string argument as getMappingBody, so the names listed here
                // are the ones getMappingBody can look up.
                List<OBDAMapping> maps = mastro.getMappings("");
                for (int i = 0; i < maps.size(); i++) {
                    // Names are copied as returned, so two mappings with the same name give two
                    // equal entries.
                    ids.add(maps.get(i).getName());
                }
                java.util.Collections.sort(ids);
                addLogMessage("MWS", "RESULT", ids + "");
                return ids.toArray(new String[ids.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getMappingIdsByFilter(String filter) {
        addLogMessage("MWS", "CALL", "getMappingIdsByFilter");
        if (ready) {
            try {
                List<String> ids = new LinkedList<String>();
                // Filtering is done by getMappings itself; this method only collects and sorts the
                // names.
                List<OBDAMapping> maps = mastro.getMappings("", filter);
                for (int i = 0; i < maps.size(); i++) {
                    // Only the name of each mapping is kept; heads and bodies are fetched on
                    // demand by getMappingHead and getMappingBody.
                    ids.add(maps.get(i).getName());
                }
                java.util.Collections.sort(ids);
                addLogMessage("MWS", "RESULT", ids + "");
                return ids.toArray(new String[ids.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String getMappingHead(String id, String baseUrl) {
        addLogMessage("MWS", "CALL", "getMappingHead");
        if (ready) {
            try {
                // Unlike the other mapping methods, the caller's baseUrl is passed through to
                // getMappings rather than "".
                List<OBDAMapping> maps = mastro.getMappings(baseUrl);
                for (int i = 0; i < maps.size(); i++) {
                    // Exact, case-sensitive name match. If several mappings share a name, the
                    // first one in list order wins. An unknown ID yields an error string rather
                    // than an exception.
                    if (maps.get(i).getName().equals(id)) {
                        return maps.get(i).getFormattedHead();
                    }
                }
                // This result line is logged only when no mapping matched. A successful lookup
                // returns without logging a result.
                addLogMessage("MWS", "RESULT", maps + "");
                return "ERROR: MAPPING ID NOT FOUND";
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String getMappingBody(String id) {
        addLogMessage("MWS", "CALL", "getMappingBody");
        if (ready) {
            try {
                // Always passes an empty baseUrl, unlike getMappingHead, which uses the caller's
                // value.
                List<OBDAMapping> maps = mastro.getMappings("");
                for (int i = 0; i < maps.size(); i++) {
                    // Same lookup rule as getMappingHead: exact match, first hit wins, error
                    // string when not found.
                    if (maps.get(i).getName().equals(id)) {
                        return maps.get(i).getFormattedBody();
                    }
                }
                // On a miss the entire mapping list is written to the log through its toString,
                // which can be a long entry.
                addLogMessage("MWS", "RESULT", maps + "");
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
     * Table names are sorted in natural String order, not kept in result-set order.
     */
    @Override
    public String[] getDBTables() {
        addLogMessage("MWS", "CALL", "getDBTables");
        if (ready) {
            try {
                // The result set must expose a column labelled TABLE_NAME; otherwise getString
                // throws SQLException.
                ResultSet rs = mastro.getSourceTables();
                List<String> tables = new LinkedList<String>();
                // The inner try/finally closes the result set even when reading a row fails; the
                // exception then reaches the outer catches.
                try {
                    while (rs.next()) {
                        tables.add(rs.getString("TABLE_NAME"));
                    }
                } finally {
                    rs.close();
                }
                // Sorted after the result set is closed, so closing does not depend on the sort.
                java.util.Collections.sort(tables);
                addLogMessage("MWS", "RESULT", tables + "");
                return tables.toArray(new String[tables.size()]);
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
     * Returns one row per column of the given table, each holding the column name followed by its
     * type name.
     */
    @Override
    public String[][] getTableDescription(String table) {
        addLogMessage("MWS", "CALL", "getTableDescription");
        if (ready) {
            try {
                // Each row must expose COLUMN_NAME and TYPE_NAME.
                ResultSet rs = mastro.getTableSchema(table);
                // Rows are gathered into lists first, because the number of columns in the table
                // is unknown until the result set is exhausted.
                List<List<String>> tables = new LinkedList<List<String>>();
                try {
                    while (rs.next()) {
                        List<String> cols = new LinkedList<String>();
                        cols.add(rs.getString("COLUMN_NAME"));
                        cols.add(rs.getString("TYPE_NAME"));
                        tables.add(cols);
                    }
                } finally {
                    // Closed before the array is built, so the result set is released even if
                    // building the array fails.
                    rs.close();
                }
                // Logged as nested list text, e.g. "[[ID, INTEGER], [NAME, VARCHAR]]".
                addLogMessage("MWS", "RESULT", tables + "");
                // The width is fixed at 2 because each row holds exactly the column name and then
                // its type name. For example, columns ID INTEGER and NAME VARCHAR give
                // {{"ID","INTEGER"},{"NAME","VARCHAR"}}. A table with no columns gives an empty
                // outer array. Rows keep the order of the result set and are not sorted.
                String[][] ret = new String[tables.size()][2];
                for (int i = 0; i < ret.length; i++) {
                    for (int j = 0; j < ret[i].length; j++) {
                        ret[i][j] = tables.get(i).get(j);
                    }
                }
                // A framed block follows: a dashed line, one line per table column, then another
                // dashed line.
                addLogMessage("MWS", "RESULT", "------------------");
                for (int i = 0; i < ret.length; i++) {
                    String line = "";
                    for (int j = 0; j < ret[i].length; j++) {
                        // Each logged line ends with a trailing space after the last value.
                        line += ret[i][j] + " ";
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
	 * Runs SQL on the data source through the reasoner and returns at most limit rows, every cell
	 * read as a string. A failure is logged and wrapped like in the other endpoints.
	 */
	public String[][] runSourceQuery(String sql, int limit) {
		
		addLogMessage("MWS", "CALL", "runSourceQuery");
		
		// Reaches the static fields through the class name; this is the same ready flag the other
		// endpoints test by its bare name.
		if (MastroWSWrapper.ready){
			
			
			
			try {

				// sql is handed to executeDataSourceQuery exactly as received.
				ResultSet rs = MastroWSWrapper.mastro.executeDataSourceQuery(sql);
				try {
				
				// The metadata column count fixes the width of every row in the result.
				int size = rs.getMetaData().getColumnCount();
				
				// Allocated for limit rows up front and trimmed later. A limit of 0 skips the loop
				// and returns an empty array, and a negative limit raises
				// NegativeArraySizeException, which the catch wraps.
				String [][] res = new String[limit][size];
				
				// finished ends the loop at the first rs.next() that returns false, so next is not
				// called again after the rows run out.
				boolean finished = false;
				int rows = 0;
				
				for (int i = 0; i< res.length && !finished;i++){
					
					// Each pass either reads one row or marks the end, so the loop runs at most
					// limit times.
					if (rs.next()){
						
						for (int j = 0; j< res[i].length;j++){
							// JDBC columns are 1-based, hence j+1. getString returns null for SQL
							// NULL, and the cell then holds null.
							res[i][j]=rs.getString(j+1);
						}
						rows++;
					}
					else 
						finished = true;
					
					
				}
				// Drops the unused tail: with limit 10 and 3 rows read, copyOf keeps rows 0 to 2
				// and discards 7 empty rows.
				res = Arrays.copyOf(res, rows);
				
				
				addLogMessage("MWS", "RESULT", "------------------");
				
				for (int i = 0; i< res.length;i++){
					
					String line = "";
					
					for (int j = 0; j< res[i].length;j++){
						// A null cell is logged as the text "null", followed by a space like every
						// value.
						line += res[i][j] +" ";
					}
					
					addLogMessage("MWS", "RESULT", ""+line);
					
				}
				
				addLogMessage("MWS", "RESULT", "------------------");
				
				
				// Returning inside the try still runs the finally, so the result set and statement
				// are closed before the caller gets the array.
				return res;
				
				} finally {
					// The statement is taken before the result set is closed, because JDBC lets
					// getStatement throw on a closed result set.
					Statement st = rs.getStatement();
					rs.close();
					// JDBC allows getStatement to return null when the result set did not come
					// from a Statement, so the close is skipped then.
					if (st != null) st.close();
				}
			} catch (SQLException e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);				
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

		
	}
	
	public String[] getInferredSuperConcepts(String conceptName, int renderingMode){
		
		addLogMessage("MWS", "CALL", "getInferredSuperConcepts");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				// renderingMode passes through to the reasoner unchanged; the result is sorted in
				// place.
				List<String> roots = MastroWSWrapper.mastro.getInferredSuperConcepts(conceptName,  renderingMode);
				
				Collections.sort(roots);
				
				addLogMessage("MWS", "RESULT", ""+roots);			
				
				return roots.toArray(new String[roots.size()]);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

	}
	
	/**
	 * Inferred sub concepts, returned sorted like the super variant.
	 */
	public String[] getInferredSubConcepts(String conceptName, int renderingMode){
		
		addLogMessage("MWS", "CALL", "getInferredSubConcepts");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				List<String> roots = MastroWSWrapper.mastro.getInferredSubConcepts(conceptName,  renderingMode);
				
				Collections.sort(roots);
				
				addLogMessage("MWS", "RESULT", ""+roots);			
				
				return roots.toArray(new String[roots.size()]);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

	}	

	/**
	 * Inferred sub atomic concepts. The CALL entry omits conceptName.
	 */
	public String[] getInferredSubAtomicConcepts(String conceptName, int renderingMode){
		
		addLogMessage("MWS", "CALL", "getInferredSubAtomicConcepts");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				List<String> roots = MastroWSWrapper.mastro.getInferredSubAtomicConcepts(conceptName,  renderingMode);
				
				Collections.sort(roots);
				
				addLogMessage("MWS", "RESULT", ""+roots);			
				
				return roots.toArray(new String[roots.size()]);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

	}		
	
	/**
	 * Inferred super atomic concepts, processed like the other inferred lists.
	 */
	public String[] getInferredSuperAtomicConcepts(String conceptName, int renderingMode){
		
		addLogMessage("MWS", "CALL", "getInferredSuperAtomicConcepts");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				List<String> roots = MastroWSWrapper.mastro.getInferredSuperAtomicConcepts(conceptName,  renderingMode);
				
				Collections.sort(roots);
				
				addLogMessage("MWS", "RESULT", ""+roots);			
				
				return roots.toArray(new String[roots.size()]);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

	}				
	
	/**
	 * Takes no renderingMode. The inferred disjoint concepts are sorted before logging.
	 */
	public String[] getInferredDisjointConcepts(String conceptName){
		
		addLogMessage("MWS", "CALL", "getInferredDisjointConcepts");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				List<String> roots = MastroWSWrapper.mastro.getInferredDisjointConcepts(conceptName);
				
				Collections.sort(roots);
				
				addLogMessage("MWS", "RESULT", ""+roots);			
				
				return roots.toArray(new String[roots .size()]);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

	}
	
	/**
	 * Backed by the reasoner's getEquivalentConcepts; the result is sorted like the other concept
	 * lists.
	 */
	public String[] getInferredEquivalentConcepts(String conceptName){
		
		addLogMessage("MWS", "CALL", "getInferredEquivalentConcepts");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				List<String> roots = MastroWSWrapper.mastro.getEquivalentConcepts(conceptName);
				
				Collections.sort(roots);
				
				addLogMessage("MWS", "RESULT", ""+roots);			
				
				return roots.toArray(new String[roots.size()]);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

	}
	
	/**
	 * Asks the reasoner to create a query channel and returns its number. query, queryID and
	 * channelShowSize pass through unchanged.
	 */
	public int openNewQueryChannel(String query, String queryID, int channelShowSize){

		
		addLogMessage("MWS", "CALL", "openNewQueryChannel");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				int channel = MastroWSWrapper.mastro.createQueryChannel(query, queryID, channelShowSize);
				
				// The channel number is written with a leading space, e.g. " Query channel: 3".
				addLogMessage("MWS", "RESULT", " Query channel: "+channel);
				
				return channel;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}
	
	/**
	 * EQL counterpart of openNewQueryChannel, using createEQLQueryChannel.
	 */
	public int openNewEQLQueryChannel(String query, String queryID, int channelShowSize){

		
		addLogMessage("MWS", "CALL", "openNewEQLQueryChannel");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				int channel = MastroWSWrapper.mastro.createEQLQueryChannel(query, queryID, channelShowSize);
				
				addLogMessage("MWS", "RESULT", " EQL Query channel: "+channel);
				
				return channel;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	public int existsEqlChannelByID(String queryID){
		
		addLogMessage("MWS", "CALL", "existsEqlChannelByID");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				int res = MastroWSWrapper.mastro.existsEqlChannelByID(queryID);
				
				// Only 1 is logged as YES; any other value, including 0, is logged as NO, while
				// the raw int is still returned.
				addLogMessage("MWS", "RESULT", " Exists EQL Query channel: "+((res==1)?"YES":"NO"));
				
				return res;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");		
		
	}
	
	/**
	 * Looks up the EQL channel number for a query ID and returns it unchanged.
	 */
	public int getEQLQueryChannelByID(String queryID){
		
		addLogMessage("MWS", "CALL", "getEQLQueryChannelByID");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				int res = MastroWSWrapper.mastro.getEQLQueryChannelByID(queryID);
				
				addLogMessage("MWS", "RESULT", " EQL Query channel for id "+queryID+": "+res);
				
				return res;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	/**
	 * Reverse lookup from channel number to query ID. The channel is logged with the ID.
	 */
	public String getQueryIDByChannel(int channel){
		
		addLogMessage("MWS", "CALL", "getQueryIDByChannel");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String qName = MastroWSWrapper.mastro.getQueryIDByChannel(channel);
				
				addLogMessage("MWS", "RESULT", " Query id for channel "+channel+": "+qName);
				
				return qName;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	/**
	 * Returns the reasoner's error text for an EQL channel; a null text is logged as "null".
	 */
	public String getEqlErrorMessage(int channel){
		
		addLogMessage("MWS", "CALL", "getEqlErrorMessage");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String qName = MastroWSWrapper.mastro.getEqlErrorMessage(channel);
				
				addLogMessage("MWS", "RESULT", " Error message for channel "+channel+": "+qName);
				
				return qName;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}			
	
	
	/**
	 * Returns the EQL query ID held for a channel.
	 */
	public String getEQLQueryIDByChannel(int channel){
		
		addLogMessage("MWS", "CALL", "getEQLQueryIDByChannel");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String qName = MastroWSWrapper.mastro.getEQLQueryIDByChannel(channel);
				
				addLogMessage("MWS", "RESULT", " EQL Query id for channel "+channel+": "+qName);
				
				return qName;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	/**
	 * Returns the EQL query text held for a channel.
	 */
	public String getEQLQueryByChannel(int channel){
		
		addLogMessage("MWS", "CALL", "getEQLQueryByChannel");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String qName = MastroWSWrapper.mastro.getEQLQueryByChannel(channel);
				
				addLogMessage("MWS", "RESULT", " EQL Query for channel "+channel+": "+qName);
				
				return qName;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	/**
	 * Returns the EQL status text exactly as the reasoner reports it.
	 */
	public String getEQLStatus(int channel){
		
		addLogMessage("MWS", "CALL", "getEQLStatus");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String qName = MastroWSWrapper.mastro.getEQLStatus(channel);
				
				addLogMessage("MWS", "RESULT", " EQL status for channel "+channel+": "+qName);
				
				return qName;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}			
	
	
	/**
	 * Sets a per-channel display flag on the reasoner. 1 means the call returned without throwing.
	 */
	public int setRewritingShown(int channel, boolean show){
		
		addLogMessage("MWS", "CALL", "setRewritingShown");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				MastroWSWrapper.mastro.setRewritingShown(channel, show);
				
				addLogMessage("MWS", "RESULT", " set rewriting shown "+show +" for channel "+channel);
				
				return 1;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}
	
	/**
	 * Same pattern as setRewritingShown, for the enabled flag.
	 */
	public int setRewritingEnabled(int channel, boolean enabled){
		
		addLogMessage("MWS", "CALL", "setRewritingEnabled");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				MastroWSWrapper.mastro.setRewritingEnabled(channel, enabled);
				
				addLogMessage("MWS", "RESULT", " set rewriting enabled "+enabled +" for channel "+channel);
				
				return 1;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	/**
	 * Same pattern, for the unfolding display flag.
	 */
	public int setUnfoldingShown(int channel, boolean show){
		
		addLogMessage("MWS", "CALL", "setUnfoldingShown");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				MastroWSWrapper.mastro.setUnfoldingShown(channel, show);
				
				addLogMessage("MWS", "RESULT", " set unfolding shown "+show +" for channel "+channel);
				
				return 1;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	/**
	 * Reads the flag set by setRewritingShown and logs it with the channel.
	 */
	public boolean isRewritingShown(int channel){
		
		addLogMessage("MWS", "CALL", "isRewritingShown");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				boolean res =  MastroWSWrapper.mastro.isRewritingShown(channel);
				
				addLogMessage("MWS", "RESULT", " is rewriting shown "+res+" for channel "+channel);
				
				return res;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	/**
	 * Reads the flag set by setRewritingEnabled.
	 */
	public boolean isRewritingEnabled(int channel){
		
		addLogMessage("MWS", "CALL", "isRewritingEnabled");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				boolean res =  MastroWSWrapper.mastro.isRewritingEnabled(channel);
				
				addLogMessage("MWS", "RESULT", " is rewriting enabled "+res+" for channel "+channel);
				
				return res;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	/**
	 * Reads the flag set by setUnfoldingShown.
	 */
	public boolean isUnfoldingShown(int channel){
		
		addLogMessage("MWS", "CALL", "isUnfoldingShown");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				boolean res =  MastroWSWrapper.mastro.isUnfoldingShown(channel);
				
				addLogMessage("MWS", "RESULT", " is unfolding shown "+res+" for channel "+channel);
				
				return res;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	
	
	public int startQuery(int channel){

		
		addLogMessage("MWS", "CALL", "startQuery");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				// A channel with no thread gives null here, and the next line then raises
				// NullPointerException, which the catch logs and wraps.
				OBDAQueryThread thread = MastroWSWrapper.mastro.getQueryThread(channel);
				
				// The returned 1 only means startQuery returned without throwing.
				thread.startQuery();
		
				addLogMessage("MWS", "RESULT", " query started");
				
				return 1;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}	
	
	public int startEQLQuery(int channel){

		
		addLogMessage("MWS", "CALL", "startEQLQuery");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				// EQL counterpart of startQuery. A missing thread likewise fails with
				// NullPointerException.
				EQLQueryThread thread = MastroWSWrapper.mastro.getEQLQueryThread(channel);
				
				thread.startQuery();
		
				addLogMessage("MWS", "RESULT", " EQL query started");
				
				return 1;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}	
	
	
	public int stopQuery(int channel){

		
		// The channel number is part of this CALL entry.
		addLogMessage("MWS", "CALL", "stopQuery "+channel);
		
		if (MastroWSWrapper.ready){
			
			try {
				
				OBDAQueryThread thread = MastroWSWrapper.mastro.getQueryThread(channel);
				
				// A missing thread is reported as a warning entry and still returns 1, whereas
				// startQuery fails on a missing thread.
				if (thread!=null){
					
					// Logged before stopQuery runs, so the entry appears even if the stop call
					// throws.
					addLogMessage("MWS", "RESULT", " query stop requested");
					
					thread.stopQuery();
				}
				else{
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL "+channel+" returned a NULL thread");
				}
				
		
				
				return 1;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}	
	

	public int stopEQLQuery(int channel){

		
		addLogMessage("MWS", "CALL", "stopEQLQuery "+channel);
		
		if (MastroWSWrapper.ready){
			
			try {
				
				// EQL counterpart of stopQuery, with the same null handling.
				EQLQueryThread thread = MastroWSWrapper.mastro.getEQLQueryThread(channel);
				
				if (thread!=null){
					
					addLogMessage("MWS", "RESULT", " EQL query stop requested");
					
					thread.stopQuery();
				}
				else{
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL "+channel+" returned a NULL thread");
				}
				
		
				
				return 1;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}	
	
		public boolean resultsAvailable(int channel){

		
		addLogMessage("MWS", "CALL", "resultsAvailable");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				OBDAQueryThread ch = MastroWSWrapper.mastro.getQueryThread(channel);

				// True only when the status text equals "EVALUATING" exactly, case-sensitive. A
				// null thread raises NullPointerException, which the catch wraps.
				boolean res =  ch.getStatus().equals("EVALUATING");

				addLogMessage("MWS", "RESULT", res+"");				
				
				return res;
								
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}
	
		public boolean resultsEQLAvailable(int channel){

		
		addLogMessage("MWS", "CALL", "resultsEQLAvailable");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				EQLQueryThread ch = MastroWSWrapper.mastro.getEQLQueryThread(channel);
				
				// A null thread returns false with a warning entry instead of throwing. Otherwise
				// the result is true only when the thread state equals EQLQueryThread.FINISHED,
				// read through a second lookup of the same channel.
				if (ch != null){
	
					// thread state 2: evaluating
					boolean res =  MastroWSWrapper.mastro.getEQLQueryThread(channel).getThreadState() == EQLQueryThread.FINISHED;
	
					addLogMessage("MWS", "RESULT", res+"");				
					
					return res;
				}
				else{
					
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL "+channel+" returned a NULL thread");					
					
					return false;
				}
								
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}	
	
	public String [] getQuerySignature(int channel){

		
		addLogMessage("MWS", "CALL", "getQuerySignature");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				OBDAQueryThread ch = MastroWSWrapper.mastro.getQueryThread(channel);
				
				// The RuntimeException thrown here is caught below, logged and wrapped again, so
				// the client sees it as the cause.
				if (ch == null){
					throw new RuntimeException("Invalid query channel (or ID) provided!");
				}
				
				String [] sign = ch.getQueryHeadSignature();
				
				addLogMessage("MWS", "RESULT", Arrays.toString(sign));				
				
				return sign;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}
	
	
	public String [] getEQLQuerySignature(int channel){

		
		addLogMessage("MWS", "CALL", "getEQLQuerySignature");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				// No null check: a missing EQL thread raises NullPointerException, which the catch
				// logs and wraps.
				String [] sign = MastroWSWrapper.mastro.getEQLQueryThread(channel).getQueryHeadSignature();
				
				addLogMessage("MWS", "RESULT", Arrays.toString(sign));				
				
				return sign;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}	
	
	
	
	public String[][] getAnswers(int channel, int pageNumber){
		
		
		addLogMessage("MWS", "CALL", "getAnswers ch: "+channel+", pg: "+pageNumber);
		
		if (MastroWSWrapper.ready){
			
			try {
				// pageNumber passes to getRows unchanged; a channel without a thread fails here
				// with NullPointerException.
				String [][] res = MastroWSWrapper.mastro.getQueryThread(channel).getRows(pageNumber);
				
				String preview = "";
				
								
				// A null page is returned as null before any RESULT entry is written.
				if (res == null){
					return null;
				}


				
				for (int i = 0; i < res.length; i++) {
					
					// Each row is appended as a newline plus Arrays.toString, e.g. "\n[a, b]", so
					// the preview starts with a newline.
					preview = preview +"\n"+Arrays.toString(res[i]);					
					
				}
				
				
				addLogMessage("MWS", "RESULT", preview);
				
				return res;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
	}
	
	public String [][] getEQLAnswers(int channel, int pageNumber){
		
		
		addLogMessage("MWS", "CALL", "getEQLAnswers");
		
		if (MastroWSWrapper.ready){
			
			try {
				String [][] res = MastroWSWrapper.mastro.getEQLQueryThread(channel).getRows(pageNumber);
				
				String preview = "";
				
				// Unlike getAnswers, a null page becomes a one-row, one-column table holding a
				// notice, and no RESULT entry is logged.
				if (res == null){
					
					String[][] resultsMatrix = new String[1][];
					String[] result = {"No result available in this page"};
					resultsMatrix[0] = result;
						
					return resultsMatrix;
				}
	
				for (int i = 0; i < res.length; i++) {
					
					preview = preview +"\n"+Arrays.toString(res[i]);					
					
				}				

				
				addLogMessage("MWS", "RESULT", preview);
				
				
				return res;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
	}	
	
	public int closeQueryChannel(int channel){

		
		addLogMessage("MWS", "CALL", "closeQueryChannel");
		
		// Runs with no ready check and no catch, so anything the reasoner throws reaches the
		// caller without an ERROR entry.
		MastroWSWrapper.mastro.closeQueryChannel(channel);
		
		return 1;
		
	}	
	
	public int closeEQLQueryChannel(int channel){

		
		addLogMessage("MWS", "CALL", "closeEQLQueryChannel");
		
		// Same as closeQueryChannel, for EQL channels.
		MastroWSWrapper.mastro.closeEQLQueryChannel(channel);
		
		return 1;
		
	}	
	
	/**
	 * The flag comes before the channel here, the reverse of setRewritingEnabled's argument order.
	 */
	public int setExpansionEnabled(boolean enabled, int channel){
		
		addLogMessage("MWS", "CALL", "setExpansionEnabled");
			
		if (MastroWSWrapper.ready){
			
			try {
				MastroWSWrapper.mastro.getQueryThread(channel).setExpansionEnabled(enabled);
				
				addLogMessage("MWS", "RESULT", " set value "+enabled +" on channel "+ channel);
				
				return 1;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
			
	}
	
	public String getQueryExpansion(int channel){
		
		addLogMessage("MWS", "CALL", "getQueryExpansion");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				// A null expansion fails at length() with NullPointerException, which the catch
				// wraps.
				String exp =  MastroWSWrapper.mastro.getQueryThread(channel).getExpansion();
				
				int l = exp.length();
				
				// Only a prefix is logged: a length of 1500 exceeds 1000, so substring(0, 999)
				// logs 999 characters, while a length of exactly 1000 logs the whole text.
				addLogMessage("MWS", "RESULT", exp.substring(0, (l > 1000)?999:l));
				
				// The client receives the HTML-formatted rewriting, not the raw text that was
				// logged.
				return HTMLFormatter.formatSparqlRewriting(exp);
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
			
	}
	
	public String getQueryUnfolding(int channel){
		
		addLogMessage("MWS", "CALL", "getQueryUnfolding");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String unf =  MastroWSWrapper.mastro.getQueryThread(channel).getUnfolding();
				
				int l = unf.length();
				
				// Same truncation as getQueryExpansion, applied to the unfolding text.
				addLogMessage("MWS", "RESULT",unf.substring(0, (l > 1000)?999:l));
				
				// Formatted with formatUnfoldingRewriting, not the SPARQL formatter used for
				// expansions.
				return HTMLFormatter.formatUnfoldingRewriting(unf);
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
			
	}
	
	@Override
	public boolean parseQuery(int channel) {
		addLogMessage("MWS","CALL","parseQuery");
		if (ready) {
			try {
				// Asks the channel's thread to parse its query and returns the parse outcome.
				boolean res = mastro.getQueryThread(channel).parseQuery();
				addLogMessage("MWS","RESULT"," Query parsed? "+res);
				return res;				
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public boolean parseEQLQuery(int channel) {
		addLogMessage("MWS","CALL","parseEQLQuery");
		if (ready) {
			try {
				// EQL counterpart, using the EQL thread for the channel.
				boolean res = mastro.getEQLQueryThread(channel).parseQuery();
				addLogMessage("MWS","RESULT"," Query parsed? "+res);
				return res;	
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public boolean isBooleanQuery(int channel) {
		addLogMessage("MWS","CALL","isBooleanQuery");
		if (ready) {
			try {
				// Asks the channel's thread whether its query is boolean.
				boolean res = mastro.getQueryThread(channel).isBooleanQuery();
				addLogMessage("MWS","RESULT"," Boolean query? "+res);
				return res;				
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");		
	}
	
	@Override
	public boolean getBooleanResult(int channel) {
		addLogMessage("MWS","CALL","isBooleanQuery");
		if (ready) {
			try {
				// Reads the boolean answer held by the channel's thread.
				boolean res = mastro.getQueryThread(channel).getBooleanResult();
				addLogMessage("MWS","RESULT","Query result: "+res);
				return res;				
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}			
		} else throw new RuntimeException("System is not ready!");	
	}
	
	@Override
	public String getQueryParserOutput(int channel){
		addLogMessage("MWS","CALL","getQueryParserOutput");
		if (ready) {
			try {
				// The parser output is returned as given; a null output is logged as "null".
				String output = mastro.getQueryThread(channel).getParserOutput();
				addLogMessage("MWS","RESULT",""+output);
				return output;	
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}			
		} else throw new RuntimeException("System is not ready!");	
	}
	
	@Override
	public String getEQLQueryParserOutput(int channel){
		addLogMessage("MWS","CALL","getEQLQueryParserOutput");
		if (ready) {
			try {
				// Parser output from the EQL thread, logged and returned unchanged.
				String output = mastro.getEQLQueryThread(channel).getParserOutput();
				addLogMessage("MWS","RESULT",""+output);
				return output;	
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}			
		} else throw new RuntimeException("System is not ready!");	
	}
	
	@Override
	public int getNumberOfQueryChannels(){
		addLogMessage("MWS","CALL","getNumberOfQueryChannels");
		if (ready) {
			try {
				// Channel count from the reasoner, logged in decimal.
				int output = mastro.getNumberOfQueryChannels();
				addLogMessage("MWS","RESULT",""+output);
				return output;	
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}			
		} else throw new RuntimeException("System is not ready!");			
	}  
	
	@Override
	public int getNumberOfEQLQueryChannels(){
		addLogMessage("MWS","CALL","getNumberOfEQLQueryChannels");
		if (ready) {
			try {
				// EQL channel count, handled like getNumberOfQueryChannels.
				int output = mastro.getNumberOfEQLQueryChannels();
				addLogMessage("MWS","RESULT",""+output);
				return output;	
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}			
		} else throw new RuntimeException("System is not ready!");			
	}  
	
	@Override
	public long getUnfoldingTime(int channel){
		addLogMessage("MWS","CALL","getUnfoldingTime");
		if (ready) {
			try {
				// The long value is returned as reported by the channel's thread.
				long output = mastro.getQueryThread(channel).getUnfoldingTime();
				addLogMessage("MWS","RESULT",""+output);
				return output;	
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}			
		} else throw new RuntimeException("System is not ready!");	
	}
	
	@Override
	public long getEQLEvaluationTime(int channel){
		addLogMessage("MWS","CALL","getEQLEvaluationTime");
		if (ready) {
			try {
				// Evaluation time from the EQL thread, returned unchanged.
				long output = mastro.getEQLQueryThread(channel).getEvaluationTime();
				addLogMessage("MWS","RESULT",""+output);
				return output;	
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}			
		} else throw new RuntimeException("System is not ready!");	
	}	
	
	@Override
	public long getExpansionTime(int channel){
		addLogMessage("MWS","CALL","getExpansionTime");
		if (ready) {
			try {
				// Expansion time from the channel's thread, logged and returned.
				long output = mastro.getQueryThread(channel).getExpansionTime();
				addLogMessage("MWS","RESULT",""+output);
				return output;	
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}			
		} else throw new RuntimeException("System is not ready!");	
	}
	
	@Override
	public long getAvailableRowsCount(int channel){
		addLogMessage("MWS","CALL","getAvailableRowsCount on channel "+channel);
		if (ready) {
			try {
				// The CALL entry carries the channel number; the count comes from the channel's
				// thread.
				long output = mastro.getQueryThread(channel).getAvailableRowsCount();
				addLogMessage("MWS","RESULT",""+output);
				return output;	
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}			
		} else throw new RuntimeException("System is not ready!");	
	}
	
	@Override
	public int exportResultsToFile(int channel, String fileName){
		addLogMessage("MWS","CALL","getExpansionTime");
		if (ready) {
			try {
				// An IOException is wrapped here and caught again by the outer catch, so the
				// client sees a RuntimeException whose cause is a RuntimeException around the
				// IOException.
				try {
					// 0 and true are passed as the remaining arguments on every call; no RESULT
					// entry is written on success.
					mastro.getQueryThread(channel).exportResultsToFile(fileName, 0, true);
					return 1;
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}			
		} else throw new RuntimeException("System is not ready!");	
	}
	
	@Override
	public boolean exportResultsAvailable(int channel) {
		addLogMessage("MWS","CALL","exportResultsAvailable");
		if (ready) {
			try {
				// Asked of the reasoner by channel rather than through the channel's thread.
				boolean res = mastro.exportResultsAvailable(channel);
				addLogMessage("MWS","RESULT","exportResultsAvailable for channel "+channel+": "+res);
				return res;				
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");		
	}
	
	@Override
	public String getSystemAverageLoad(){
		addLogMessage("MWS","CALL","getSystemAverageLoad");
		if (ready) {
			try {
				OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
				// getSystemLoadAverage returns a negative value when no average is available.
				// Scaling by 100 turns 0.75 into "75.0", and -1.0 into "-100.0". It requires ready
				// although it never calls the reasoner.
				String str = (Double.valueOf( operatingSystemMXBean.getSystemLoadAverage()*100 )).toString();
				addLogMessage("MWS","RESULT",""+str);
				return str;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public boolean ontologyConsistency() {
		addLogMessage("MWS","CALL","ontologyConsistency");
		if (ready) {
			try {
				// Reads the stored outcome; startConsistencyCheck is what begins a check.
				boolean res = mastro.consistencyCheckResult();
				addLogMessage("MWS","RESULT",""+res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");		
	}

	@Override
	public int startConsistencyCheck() {
		addLogMessage("MWS","CALL","startConsistencyCheck");
		if (ready) {
			try {
				// The returned 1 only means consistencyCheck returned without throwing; state and
				// progress are read through the methods below.
				mastro.consistencyCheck();
				addLogMessage("MWS","RESULT"," consistency check started");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");		
	}
	
	@Override
	public int stopConsistencyCheck() {
		addLogMessage("MWS","CALL","stopConsistencyCheck");
		if (ready) {
			try {
				// Requests a stop and returns 1; the RESULT entry records only the request.
				mastro.stopConsistencyCheck();
				addLogMessage("MWS","RESULT"," consistency check stop requested");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}

	@Override
	public int getConsistencyCheckState() {
		addLogMessage("MWS","CALL","getConsistencyCheckState");
		if (ready) {
			try {
				// Reports the reasoner's int state of the consistency check unchanged.
				int res = mastro.getConsistencyCheckThreadState();
				addLogMessage("MWS","RESULT",""+res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");				
	}

	@Override
	public int getConsistencyCheckProgress()  {
		addLogMessage("MWS","CALL","getConsistencyCheckProgress");
		if (ready) {
			try {
				// Reports the reasoner's progress value unchanged.
				int res = mastro.getConsistencyCheckProgress();
				addLogMessage("MWS","RESULT",""+res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");					
	}
	
	@Override
	public String[] getConsistencyCheckLog() {
		addLogMessage("MWS","CALL","getConsistencyCheckLog");
		if (ready) {
			try {
				List<String> log = mastro.getConsistencyCheckLog();
				// Only the number of lines is logged, not their text. The list is returned in
				// reasoner order, unsorted.
				addLogMessage("MWS","RESULT",""+log.size());
				return log.toArray(new String[log.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");							
	}
	
	@Override
	public boolean isConsistencyCheckTerminated(){
		addLogMessage("MWS","CALL","isConsistencyCheckTerminated");
		if (ready) {
			try {
				// Reads from the reasoner whether the check has terminated.
				boolean res = mastro.isConsistencyCheckTerminated();
				addLogMessage("MWS","RESULT",""+res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");			
	}
	
	@Override
	public boolean hasConsistencyCheckRun(){
		addLogMessage("MWS","CALL","hasConsistencyCheckRun");
		if (ready) {
			try {
				// Reads from the reasoner whether a check has run.
				boolean res = mastro.hasConsistencyCheckRun();
				addLogMessage("MWS","RESULT",""+res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");			
	}
	
	@Override
	public int resetConsistencyCheckStatus() {
		addLogMessage("MWS","CALL","resetConsistencyCheckStatus");
		if (ready) {
			try {
				// Clears the reasoner's check status; the RESULT text is a fixed " Done!".
				mastro.resetConsistencyCheckStatus();
				addLogMessage("MWS","RESULT"," Done!");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public List<String> getConsistencyCheckWitnessesById(String id) {
		addLogMessage("MWS","CALL","getConsistencyCheckWitnessesById");
		if (ready) {
			try {
				// Returns the reasoner's list itself, unsorted and not copied into an array.
				List<String> witn = mastro.getConsistencyCheckWitnessesById(id);
				addLogMessage("MWS","RESULT",witn+"");
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");		
	}
	
	@Override
	public String getMappingsABoxType() {
		addLogMessage("MWS","CALL","getMappingsABoxType ");
		if (ready) {
			try {
				// The ABox type text is returned as the reasoner gives it.
				String witn = mastro.getMappingsABoxType();
				addLogMessage("MWS","RESULT",witn+"");
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public String getConsistencyCheckQueryById(String id) {
		addLogMessage("MWS","CALL","getConsistencyCheckQueryById "+id);
		if (ready) {
			try {
				// The id is logged with the CALL entry; the query text is returned unchanged.
				String witn = mastro.getConsistencyCheckQueryById(id);
				addLogMessage("MWS","RESULT",witn+"");
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public String[] getConsistencyCheckConstraintsIds() {
		addLogMessage("MWS","CALL","getConsistencyCheckConstraintsIds");
		if (ready) {
			try {
				// The Set is copied into a list so it can be sorted. toArray with an empty array
				// allocates a new array of the right size.
				Set<String> witn = mastro.getConsistencyCheckConstraintsIds();
				List<String> ww = new LinkedList<String>();
				ww.addAll(witn);
				Collections.sort(ww);
				String[] w = ww.toArray(new String[]{});
				addLogMessage("MWS","RESULT",Arrays.toString(w));
				return w;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}

	@Override
	public String[] getRelevantRoles(String conceptName) {
		addLogMessage("MWS","CALL","getRelevantRoles");
		if (ready) {
			try {
				// Sorted in natural String order before logging and conversion.
				List<String> rel = mastro.getRelevantRoles(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT",rel+"");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public String[] getRelevantAttributes(String conceptName) {
		addLogMessage("MWS","CALL","getRelevantAttributes");
		if (ready) {
			try {
				// Attribute counterpart of getRelevantRoles.
				List<String> rel = mastro.getRelevantAttributes(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT",rel+"");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public String[] getOwlAxiomsByConcept(String conceptName) {
		addLogMessage("MWS","CALL","getOwlAxiomsByConcept");
		if (ready) {
			try {
				List<String> rel = mastro.getOwlAxiomsByConcept(conceptName);
				// Sorted before formatting, so the order follows the raw axiom text, not the HTML
				// that is returned.
				Collections.sort(rel);
				// The log receives the raw axioms, while the client gets the formatted versions.
				addLogMessage("MWS","RESULT",rel+"");
				List<String> conv = new LinkedList<>();
				for (String ax:rel){
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				}
				return conv.toArray(new String[conv.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public String[] getOwlAxiomsByRole(String roleName) {
		addLogMessage("MWS","CALL","getOwlAxiomsByRole");
		if (ready) {
			try {
				// Same sort-then-format flow as getOwlAxiomsByConcept, for roles.
				List<String> rel = mastro.getOwlAxiomsByRole(roleName);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT",rel+"");
				List<String> conv = new LinkedList<>();
				for (String ax:rel){
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				}
				return conv.toArray(new String[conv.size()]);				
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public String[] getOwlAxiomsByConcetpAttribute(String attributeName) {
		addLogMessage("MWS","CALL","getOwlAxiomsByConcetpAttribute");
		if (ready) {
			try {
				// Backed by getOwlAxiomsByConceptAttribute, with the same sort-then-format flow.
				List<String> rel = mastro.getOwlAxiomsByConceptAttribute(attributeName);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT",rel+"");
				List<String> conv = new LinkedList<>();
				for (String ax:rel){
					conv.add(HTMLFormatter.formatOWLAxiom(ax));			
				}
				return conv.toArray(new String[conv.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public String[] getNonOwlAxiomsByConcept(String conceptName) {
		addLogMessage("MWS","CALL","getNonOwlAxiomsByConcept");
		if (ready) {
			try {
				// Unlike the OWL variants, these axioms are returned without HTML formatting.
				List<String> rel = mastro.getNonOwlAxiomsByConcept(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT",rel+"");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public String[] getNonOwlAxiomsByRole(String roleName) {
		addLogMessage("MWS","CALL","getNonOwlAxiomsByRole");
		if (ready) {
			try {
				// Unformatted non-OWL axioms for a role, sorted.
				List<String> rel = mastro.getNonOwlAxiomsByRole(roleName);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT",rel+"");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public String[] getNonOwlAxiomsByConcetpAttribute(String attributeName) {
		addLogMessage("MWS","CALL","getNonOwlAxiomsByConcetpAttribute");
		if (ready) {
			try {
				// Unformatted non-OWL axioms for an attribute, sorted.
				List<String> rel = mastro.getNonOwlAxiomsByConceptAttribute(attributeName);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT",rel+"");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}

	@Override
	public String[] getRootEquivalentConcepts() {
		addLogMessage("MWS","CALL","getRootEquivalentConcepts");
		if (ready) {
			try {
				// Root equivalent concepts, sorted and converted to an array.
				List<String> rel = mastro.getRootEquivalentConcepts();
				Collections.sort(rel);
				addLogMessage("MWS","RESULT",rel+"");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");
	}
	
	@Override
	public String[] getRootEquivalentRoles() {
		addLogMessage("MWS","CALL","getRootEquivalentRoles");
		if (ready) {
			try {
				// Root equivalent roles, handled like the concept variant.
				List<String> rel = mastro.getRootEquivalentRoles();
				Collections.sort(rel);
				addLogMessage("MWS","RESULT",rel+"");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");	
	}
	
	@Override
	public String[] getRootEquivalentAttributes() {
		addLogMessage("MWS","CALL","getRootEquivalentAttributes");
		if (ready) {
			try {
				// Root equivalent attributes, handled like the concept variant.
				List<String> rel = mastro.getRootEquivalentAttributes();
				Collections.sort(rel);
				addLogMessage("MWS","RESULT",rel+"");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");	
	}
	
	@Override
	public String[] getChildrenEquivalentConcepts(String father) {
		addLogMessage("MWS","CALL","getChildrenEquivalentConcepts");
		if (ready) {
			try {
				// Children of father in the equivalent-concept hierarchy, sorted.
				List<String> rel = mastro.getChildrenEquivalentConcepts(father);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT",rel+"");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");	
	}
	
	@Override
	public String[] getChildrenEquivalentRoles(String father) {
		addLogMessage("MWS","CALL","getChildrenEquivalentRoles");
		if (ready) {
			try {
				// Children of father in the equivalent-role hierarchy, sorted.
				List<String> rel = mastro.getChildrenEquivalentRoles(father);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT",rel+"");
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else throw new RuntimeException("System is not ready!");	
	}

	@Override
	public String[] getChildrenEquivalentAttributes(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentAttributes");

		// The guard is written as an early throw; the behavior matches the if/else form used
		// above.
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Backed by getChildrenEquivalentConceptAttributes.
			List<String> rel = mastro
					.getChildrenEquivalentConceptAttributes(father);
			Collections.sort(rel);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel.toArray(new String[rel.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isEmptyConcept(String conceptName) {
		addLogMessage("MWS", "CALL", "isEmptyConcept");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Emptiness of one concept, asked of the reasoner and logged.
			boolean rel = mastro.isEmptyConcept(conceptName);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isEmptyRole(String roleName) {
		addLogMessage("MWS", "CALL", "isEmptyRole");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Emptiness of one role, logged and returned.
			boolean rel = mastro.isEmptyRole(roleName);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isEmptyAttribute(String attributeName) {
		addLogMessage("MWS", "CALL", "isEmptyAttribute");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Emptiness of one attribute, logged and returned.
			boolean rel = mastro.isEmptyAttribute(attributeName);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}

	}

	@Override
	public String[] getEmptyConcepts() {
		addLogMessage("MWS", "CALL", "getEmptyConcepts");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// The list of empty concepts is sorted in place before conversion.
			List<String> rel = mastro.getEmptyConcepts();
			Collections.sort(rel);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel.toArray(new String[rel.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}

	}

	@Override
	public String[] getEmptyRoles() {
		addLogMessage("MWS", "CALL", "getEmptyRoles");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Empty roles, sorted like getEmptyConcepts.
			List<String> rel = mastro.getEmptyRoles();
			Collections.sort(rel);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel.toArray(new String[rel.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getEmptyAttributes() {
		addLogMessage("MWS", "CALL", "getEmptyAttributes");

		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Empty attributes, sorted like getEmptyConcepts.
			List<String> rel = mastro.getEmptyAttributes();
			Collections.sort(rel);
			addLogMessage("MWS", "RESULT", rel + "");
			return rel.toArray(new String[rel.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	/*
	 * LOGGING
	 */

	@Override
	public int getLogSize() {
		// No ready check and no CALL entry. Any failure, including a missing reasoner, is printed
		// and reported as size 0.
		try {
			return mastro.getLogSize();
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public String[] getLogLines(int start, int size) {
		try {
			// Reads the reasoner's log, not the local logLines list; start and size pass through
			// unchanged.
			List<String> lines = mastro.getLogLines(start, size);
			return lines.toArray(new String[lines.size()]);
		} catch (Throwable e) {
			e.printStackTrace();
			// On failure the client gets a one-element array holding a fixed message rather than a
			// fault.
			return new String[] { "Some errors occurred!" };
		}
	}

	/**
	 *
	 * This method throws an exception in case the specification folder or the
	 * specification file is not found.
	 *
	 * @param path
	 *            Directory name (absolute or relative) of the specification
	 *            folder of the project to be loaded. It must contain the
	 *            mastro.properties file.
	 * @return 1 once the project loading has been attempted (check the status
	 *         of the system for more details in case some problem occurs)
	 */
	@Override
	public int loadProject(String path) {

		addLogMessage("MWS", "CALL", "loading project from folder " + path);

		File spec = new File(path);
		// Rejects a missing path or a plain file. The RESULT entry is written before the throw so
		// the log records the reason.
		if (!spec.exists() || !spec.isDirectory()) {
			addLogMessage("MWS", "RESULT",
					"Cannot find specification directory " + path);
			throw new MastroRuntimeException(
					"Cannot find specification directory " + path);
		}
		String fileWithPath = path;
		// Appends mastro.properties with exactly one separator, so "spec/" and "spec" both become
		// "spec/mastro.properties" on a platform whose separator is "/".
		if (fileWithPath.endsWith(File.separator))
			fileWithPath += "mastro.properties";
		else
			fileWithPath += File.separator + "mastro.properties";

		File fileSpec = new File(fileWithPath);
		if (fileSpec.exists()) {
			addLogMessage("MWS", "CALL",
					"loading project from specification file " + fileWithPath);
			// init replaces the shared reasoner and sets ready from that reasoner's isReady.
			boolean loaded = init(fileWithPath);
			addLogMessage("MWS", "RESULT", loaded + "");
			// When init fails, ready becomes false even if an earlier project was ready, although
			// that earlier reasoner stays in mastro. On success ready keeps the value init set.
			ready = loaded && ready;
			// 1 is returned whether or not the load succeeded; the outcome shows in isReady.
			return 1;
		} else {
			addLogMessage("MWS", "RESULT",
					"Cannot find specification file " + fileWithPath);
			throw new MastroRuntimeException(
					"Cannot find specification file " + fileWithPath);
		}
	}

	@Override
	public int loadProjectFromFile(String mastroPropFilePath) {

		addLogMessage("MWS", "CALL", "loading project from folder "
				+ mastroPropFilePath);

		File spec = new File(mastroPropFilePath);
		// Only existence is checked; unlike loadProject, a directory is not rejected at this
		// point.
		if (!spec.exists()) {
			addLogMessage("MWS", "RESULT",
					"Cannot find specification file " + mastroPropFilePath);
			throw new MastroRuntimeException(
					"Cannot find specification file " + mastroPropFilePath);
		}
		addLogMessage("MWS", "CALL", "loading project from specification file "
				+ mastroPropFilePath);
		boolean loaded = init(mastroPropFilePath);
		addLogMessage("MWS", "RESULT", loaded + "");
		// Same combination rule as loadProject: a failed init forces ready to false.
		ready = loaded && ready;
		return 1;

	}

	@Override
	public boolean loadFile(String name, String content) {

		addLogMessage("MWS", "CALL", "loadFile " + name);
		// No ready check or catch, so anything the reasoner throws reaches the caller without an
		// ERROR entry.
		boolean res = mastro.loadFile(name, content);
		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	@Override
	public boolean updateTBoxFile(String name) {

		addLogMessage("MWS", "CALL", "updateTBoxFile " + name);
		// Same unguarded pattern as loadFile.
		boolean res = mastro.updateTBoxFile(name);
		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	@Override
	public int reset() {
		addLogMessage("MWS", "CONFIG", "Resetting system");
		// The reasoner object stays in mastro after reset. Only ready is cleared, so guarded
		// methods refuse calls until a project is loaded again.
		if (mastro != null)
			mastro.reset();
		ready = false;
		return 1;
	}

	@Override
	public boolean isReady() {
		// Unlike isSystemReady, this writes a CONFIG entry before returning the flag.
		addLogMessage("MWS", "CONFIG", "System is ready? " + ready);
		return ready;
	}

	@Override
	public boolean areOWLFilesDifferent(String file1, String file2) {
		addLogMessage("MWS", "CALL", "areOWLFileDifferent " + file1 + ", "
				+ file2);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Both paths go to the reasoner unchanged; the CALL entry records them.
			boolean res = mastro.areOWLFilesDifferent(file1, file2);
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean hasConceptChanged(String concept) {
		addLogMessage("MWS", "CALL", "hasConceptChanged " + concept);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Reports whether the concept changed, as the reasoner judges it.
			boolean res = mastro.hasConceptChanged(concept);
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean hasRoleChanged(String role) {
		addLogMessage("MWS", "CALL", "hasRoleChanged " + role);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Role counterpart of hasConceptChanged.
			boolean res = mastro.hasRoleChanged(role);
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean hasAttributeChanged(String attribute) {
		addLogMessage("MWS", "CALL", "hasAttributeChanged " + attribute);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Attribute counterpart of hasConceptChanged.
			boolean res = mastro.hasAttributeChanged(attribute);
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String createTimeStamp() {
		addLogMessage("MWS", "CALL", "createTimeStamp ");
		// Unguarded: no ready check, and exceptions from the reasoner propagate without an ERROR
		// entry.
		String ts = mastro.createTimeStamp();
		addLogMessage("MWS", "RESULT", ts + "");
		return ts;
	}

	@Override
	public boolean createFolder(String path) {
		addLogMessage("MWS", "CALL", "createFolder " + path);
		// Unguarded like createTimeStamp; path is passed through unchanged.
		boolean res = mastro.createFolder(path);
		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	@Override
	public boolean moveFile(String source, String target) {
		addLogMessage("MWS", "CALL", "moveFile " + source + " -> " + target);
		// The CALL entry shows both paths joined by " -> ".
		boolean res = mastro.moveFile(source, target);
		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	@Override
	public String getUploadFilePath() {
		addLogMessage("MWS", "CALL", "getUploadFilePath ");
		// Unguarded; the upload path comes from the reasoner.
		String res = mastro.getUploadFilePath();
		addLogMessage("MWS", "RESULT", res + "");
		return res;
	}

	@Override
	public String getQueryChannelStatus(int channel) {
		addLogMessage("MWS", "CALL", "getQueryChannelStatus " + channel);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Returns the thread's status text. A channel without a thread raises
			// NullPointerException, which the catch wraps.
			String res = mastro.getQueryThread(channel).getStatus();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getQueryChannelErrorMessage(int channel) {

		addLogMessage("MWS", "CALL", "getQueryChannelErrorMessage " + channel);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Error text from the channel's thread; a missing thread fails as in
			// getQueryChannelStatus.
			String res = mastro.getQueryThread(channel).getErrorMessage();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean reloadMappings(String path) {

		addLogMessage("MWS", "CALL", "reloadMappings from file " + path);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// path passes to the reasoner unchanged; its boolean outcome is logged and returned.
			boolean res = mastro.reloadMappings(path);
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean reloadGraphMLReferences(String path) {

		addLogMessage("MWS", "CALL", "reloadGraphMLReferences from file "
				+ path);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Same pattern as reloadMappings, for GraphML references.
			boolean res = mastro.reloadGraphMLReferences(path);
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getMastroAxiomsByConcept(String conceptName, int axiomType,
			boolean format) {

		addLogMessage("MWS", "CALL", "getMastroAxiomsByConcept " + conceptName
				+ ", axiom type " + axiomType + ", format " + format);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// axiomType and format pass through; the CALL entry records all three arguments.
			List<String> res = mastro.getMastroAxiomsByConcept(conceptName,
					axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getMastroAxiomsByRole(String roleName, int axiomType,
			boolean format) {

		addLogMessage("MWS", "CALL",
				"getMastroAxiomsByRole " + roleName + ", axiom type "
						+ axiomType + ", format " + format);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Role counterpart of getMastroAxiomsByConcept, sorted before conversion.
			List<String> res = mastro.getMastroAxiomsByRole(roleName, axiomType,
					format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getMastroAxiomsByAttribute(String attributeName,
			int axiomType, boolean format) {

		addLogMessage("MWS", "CALL",
				"getMastroAxiomsByAttribute " + attributeName + ", axiom type "
						+ axiomType + ", format " + format);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Attribute counterpart, sorted before conversion.
			List<String> res = mastro.getMastroAxiomsByAttribute(attributeName,
					axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getMastroDLLiteAxiomsByConcept(String conceptName,
			int axiomType, boolean format) {

		addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByConcept "
				+ conceptName + ", axiom type " + axiomType + ", format "
				+ format);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// DL-Lite axioms for a concept, sorted like the other axiom lists.
			List<String> res = mastro.getMastroDLLiteAxiomsByConcept(
					conceptName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getMastroDLLiteAxiomsByRole(String roleName, int axiomType,
			boolean format) {

		addLogMessage("MWS", "CALL",
				"getMastroDLLiteAxiomsByRole " + roleName + ", axiom type "
						+ axiomType + ", format " + format);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// DL-Lite axioms for a role, sorted.
			List<String> res = mastro.getMastroDLLiteAxiomsByRole(roleName,
					axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getMastroDLLiteAxiomsByAttribute(String attributeName,
			int axiomType, boolean format) {

		addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByAttribute "
				+ attributeName + ", axiom type " + axiomType + ", format "
				+ format);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// DL-Lite axioms for an attribute, sorted.
			List<String> res = mastro.getMastroDLLiteAxiomsByAttribute(
					attributeName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getRelevantMandatoryRoles(String conceptName) {

		addLogMessage("MWS", "CALL", "getRelevantMandatoryRoles " + conceptName);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Mandatory roles relevant to the concept, sorted.
			List<String> res = mastro.getRelevantMandatoryRoles(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getRelevantMandatoryAttributes(String conceptName) {

		addLogMessage("MWS", "CALL", "getRelevantMandatoryAttributes "
				+ conceptName);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Mandatory attributes relevant to the concept, sorted.
			List<String> res = mastro
					.getRelevantMandatoryAttributes(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getRelevantOptionalAttributes(String conceptName) {

		addLogMessage("MWS", "CALL", "getRelevantOptionalAttributes "
				+ conceptName);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Optional attributes relevant to the concept, sorted.
			List<String> res = mastro.getRelevantOptionalAttributes(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getRelevantOptionalRoles(String conceptName) {

		addLogMessage("MWS", "CALL", "getRelevantOptionalRoles " + conceptName);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Optional roles relevant to the concept, sorted.
			List<String> res = mastro.getRelevantOptionalRoles(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getConceptGraphMLLinks(String concept) {

		addLogMessage("MWS", "CALL", "getConceptGraphMLLinks " + concept);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// GraphML links for a concept, sorted in natural String order.
			List<String> res = mastro.getConceptGraphMLLinks(concept);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getAttributeGraphMLLinks(String attribute) {

		addLogMessage("MWS", "CALL", "getAttributeGraphMLLinks " + attribute);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// GraphML links for an attribute, sorted.
			List<String> res = mastro.getAttributeGraphMLLinks(attribute);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getRoleGraphMLLinks(String role) {

		addLogMessage("MWS", "CALL", "getRoleGraphMLLinks " + role);
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// GraphML links for a role, sorted.
			List<String> res = mastro.getRoleGraphMLLinks(role);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean hasError() {

		addLogMessage("MWS", "CALL", "hasError()");
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Reads the reasoner's error flag, which resetError clears.
			boolean res = mastro.hasError();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public int resetError() {

		addLogMessage("MWS", "CALL", "resetError()");
		if (!ready)
			throw new RuntimeException("System is not ready!");

		try {
			// Writes no RESULT entry; success is signalled only by the returned 1.
			mastro.resetError();
			return 1;
		} catch (Throwable e) {
			addErrorMessage(e);
			throw new RuntimeException(e);
		}
	}



    @Override
    public int getPredicateType(String predicate) {
        addLogMessage("MWS", "CALL", "getPredicateType " + predicate);
        if (ready) {
                try {
                    // Returns the reasoner's int with no RESULT entry. The throw after the if is
                    // reached only when ready is false, because the try either returns or throws.
                    return mastro.getPredicateType(predicate);
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public boolean addQuery(String queryId, String description, String query) {
        // The CALL entry includes the full description and query text.
        addLogMessage("MWS", "CALL", "addQuery " + queryId + " / " + description + " / " + query);
        if (ready) {
                try {
                    // Stores the query on the reasoner under queryId and returns its boolean
                    // outcome.
                    boolean res = mastro.addQuery(queryId, description, query);
                    addLogMessage("MWS", "RESULT", " add query " + queryId + ": " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String getQueryDescription(String queryId) {
        addLogMessage("MWS", "CALL", "getQueryDescription " + queryId);
        if (ready) {
                try {
                    // Description stored for queryId, logged with the id.
                    String res = mastro.getQueryDescription(queryId);
                    addLogMessage("MWS", "RESULT", "getQueryDescription for " + queryId + ": " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String getQueryCode(String queryId) {
        addLogMessage("MWS", "CALL", "getQueryCode " + queryId);
        if (ready) {
                try {
                    // Stored query text for queryId, logged and returned.
                    String res = mastro.getQueryCode(queryId);
                    addLogMessage("MWS", "RESULT", "getQueryCode : " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String getQueryCodeByChannel(int queryChannel) {
        addLogMessage("MWS", "CALL", "getQueryCodeByChannel " + queryChannel);
        if (ready) {
                try {
                    // Query text held by a channel rather than a saved ID.
                    String res = mastro.getQueryCodeByChannel(queryChannel);
                    addLogMessage("MWS", "RESULT", "getQueryCodeByChannel for channel " + queryChannel + ": " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String[] getQueryIds() {
        addLogMessage("MWS", "CALL", "getQueryIds");
        if (ready) {
                try {
                    // Saved query IDs, sorted in place and logged with a fixed prefix.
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

    @Override
    public int loadQueries(String path) {
        addLogMessage("MWS", "CALL", "loadQueries from " + path);
        if (ready) {
                try {
                    // No RESULT entry; 1 means loadQueries returned without throwing.
                    mastro.loadQueries(path);
                    return 1;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public int exportQueries(String path) {
        addLogMessage("MWS", "CALL", "exportQueries to " + path);
        if (ready) {
                try {
                    // Same as loadQueries, for exporting to path.
                    mastro.exportQueries(path);
                    return 1;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public int removeQuery(String id) {
        addLogMessage("MWS", "CALL", "removeQuery");
        if (ready) {
                try {
                    // Returns 1 after removal; the CALL entry does not include the id.
                    mastro.removeQuery(id);
                    return 1;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public int removeAllQueries() {
        addLogMessage("MWS", "CALL", "removeAllQueries");
        if (ready) {
                try {
                    // Clears every saved query on the reasoner and returns 1.
                    mastro.removeAllQueries();
                    return 1;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public int getQueryChannelByID(String queryId) {
        addLogMessage("MWS", "CALL", "getQueryChannelByID");
        if (ready) {
                try {
                    // Looks up a channel number by query ID and logs both.
                    int res = mastro.getQueryChannelByID(queryId);
                    addLogMessage("MWS", "RESULT", " Query channel for id "+queryId+": " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public boolean isQueryIDSaved(String queryId) {
        addLogMessage("MWS", "CALL", "isQueryIDSaved");
        if (ready) {
                try {
                    // Whether queryId is saved, logged together with the id.
                    boolean res = mastro.isQueryIDSaved(queryId);
                    addLogMessage("MWS", "RESULT", " Query id "+queryId+" saved: " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public boolean existsChannel(String queryChannelId) {
        addLogMessage("MWS", "CALL", "existsChannel");
        if (ready) {
                try {
                    // Looks the channel up by a String id, not by channel number.
                    boolean res = mastro.existsChannel(queryChannelId);
                    addLogMessage("MWS", "RESULT", " Query channel for id "+queryChannelId+" exists: " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String getConsistencyCheckAxiomById(String axiomId) {
        addLogMessage("MWS", "CALL", "getConsistencyCheckAxiomById");
        if (ready) {
                try {
                    // The axiom text for axiomId, logged with the id.
                    String res = mastro.getConsistencyCheckAxiomById(axiomId);
                    addLogMessage("MWS", "RESULT", "CC axiom for "+axiomId+": " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String[] getConsistencyCheckAxiomsIdByType(int axiomType) {
        addLogMessage("MWS", "CALL", "getConsistencyCheckAxiomsIdByType");
        if (ready) {
                try {
                    List<String> res = mastro.getConsistencyCheckAxiomsIdByType(axiomType);
                    Collections.sort(res);
                    // toArray fills and returns the presized array, so r keeps the same array.
                    String[] r = new String[res.size()];
                    r = res.toArray(r);
                    addLogMessage("MWS", "RESULT", " CC axioms IDs for type "+axiomType+": " + res);
                    return r;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }


    @Override
    public String getLogLineById(String id) {
        addLogMessage("MWS", "CALL", "existsChannel");
        if (ready) {
                try {
                    // Log line for id, as returned by the reasoner.
                    String res = mastro.getLogLineById(id);
                    addLogMessage("MWS", "RESULT", "CC Log line for id "+id+": " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public int getCurrentResultPage(int queryChannel) {
        addLogMessage("MWS", "CALL", "getCurrentResultPage for " + queryChannel);
        if (ready) {
                try {
                    // Current result page of a channel, logged and returned.
                    int res = mastro.getCurrentResultPage(queryChannel);
                    addLogMessage("MWS", "RESULT", " currente result page for channel " +queryChannel+" : "+res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String getExportedFilePath(int queryChannel) {
        addLogMessage("MWS", "CALL", "getExportedFilePath for " + queryChannel);
        if (ready) {
                try {
                    // Exported file path held for a channel.
                    String res = mastro.getExportedFilePath(queryChannel);
                    addLogMessage("MWS", "RESULT", " current exported file path for channel " +queryChannel+" : "+res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public int getPageResultSize(int queryChannel) {
        addLogMessage("MWS", "CALL", "getExportedFilePath for " + queryChannel);
        if (ready) {
                try {
                    // Page size of a channel's results, logged and returned.
                    int res = mastro.getPageResultSize(queryChannel);
                    addLogMessage("MWS", "RESULT", " result page size for channel " +queryChannel+" : "+res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String[] getBlockIds() {
        addLogMessage("MWS", "CALL", "getBlockIds");
        if (ready) {
                try {
                    // Block IDs, sorted before conversion to an array.
                    List<String> res = mastro.getBlockIds();
                    Collections.sort(res);
                    String[] r = new String[res.size()];
                    r = res.toArray(r);
                    addLogMessage("MWS", "RESULT", " block ids retrieved: " + res);
                    return r;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String[] getBlockIdsByFilter(String filter) {
        addLogMessage("MWS", "CALL", "getBlockIdsByFilter " + filter);
        if (ready) {
                try {
                    // filter is passed to the reasoner; this method only sorts the matches.
                    List<String> res = mastro.getBlockIdsByFilter(filter);
                    Collections.sort(res);
                    String[] r = new String[res.size()];
                    r = res.toArray(r);
                    addLogMessage("MWS", "RESULT", " block ids retrieved by filter "+filter+": " + res);
                    return r;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String getBlockEnnaryPredicate(String id) {
        addLogMessage("MWS", "CALL", "getBlockEnnaryPredicate " + id);
        if (ready) {
                try {
                    // Predicate text for a block, logged with the block id.
                    String res = mastro.getBlockEnnaryPredicate(id);
                    addLogMessage("MWS", "RESULT", " ennary predicate for block "+id+": " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String getBlockCQ(String id) {
        addLogMessage("MWS", "CALL", "getBlockCQ " + id);
        if (ready) {
                try {
                    // CQ text for a block, logged with the block id.
                    String res = mastro.getBlockCQ(id);
                    addLogMessage("MWS", "RESULT", " CQ for block "+id+": " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String[] getBlockedMappingIDsByHead(String head) {
        addLogMessage("MWS", "CALL", "getBlockedMappingIDsByHead " + head);
        if (ready) {
                try {
                    // Blocked mapping IDs for a head, sorted.
                    List<String> res = mastro.getBlockedMappingIDsByHead(head);
                    Collections.sort(res);
                    String[] r = new String[res.size()];
                    r = res.toArray(r);
                    addLogMessage("MWS", "RESULT", " blocked mapping ids by head "+head+": " + res);
                    return r;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String getBlockMappingHead(String id) {
        addLogMessage("MWS", "CALL", "getBlockMappingHead " + id);
        if (ready) {
                try {
                    // Head of a blocked mapping, logged and returned.
                    String res = mastro.getBlockMappingHead(id);
                    addLogMessage("MWS", "RESULT", " get blocked mapping head for id "+id+": " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public boolean containsBlockDefinitions() {
        addLogMessage("MWS", "CALL", "containsBlockDefinitions ");
        if (ready) {
                try {
                    // Whether any block definitions exist, logged and returned.
                    boolean res = mastro.containsBlockDefinitions();
                    addLogMessage("MWS", "RESULT", " contains block definition: " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String getBlockMappingBody(String id) {
        addLogMessage("MWS", "CALL", "getBlockMappingBody " + id);
        if (ready) {
                try {
                    // Body of a blocked mapping, logged and returned.
                    String res = mastro.getBlockMappingBody(id);
                    addLogMessage("MWS", "RESULT", " get blocked mapping body for id "+id+": " + res);
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }


    @Override
    public String[] getClassifiedConcepts() {
        addLogMessage("MWS", "CALL", "getClassifiedConcepts ");
        if (ready) {
                try {
                    // Classified concepts, sorted before conversion.
                    List<String> res = mastro.getClassifiedConcepts();
                    Collections.sort(res);
                    String[] r = new String[res.size()];
                    r = res.toArray(r);
                    addLogMessage("MWS", "RESULT", " classified concepts: " + res);
                    return r;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String[] getClassifiedAttributes() {
        addLogMessage("MWS", "CALL", "getClassifiedAttributes ");
        if (ready) {
                try {
                    // Classified attributes, sorted before conversion.
                    List<String> res = mastro.getClassifiedAttributes();
                    Collections.sort(res);
                    String[] r = new String[res.size()];
                    r = res.toArray(r);
                    addLogMessage("MWS", "RESULT", " classified attributes: " + res);
                    return r;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String[] getClassifiedRoles() {
        addLogMessage("MWS", "CALL", "getClassifiedRoles ");
        if (ready) {
                try {
                    // Classified roles, sorted before conversion.
                    List<String> res = mastro.getClassifiedRoles();
                    Collections.sort(res);
                    String[] r = new String[res.size()];
                    r = res.toArray(r);
                    addLogMessage("MWS", "RESULT", " classified roles: " + res);
                    return r;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String[] getClassifiedChildConcepts(String father) {
        addLogMessage("MWS", "CALL", "getClassifiedChildConcepts ");
        if (ready) {
                try {
                    // Classified children of father among concepts, sorted.
                    List<String> res = mastro.getClassifiedChildConcepts(father);
                    Collections.sort(res);
                    String[] r = new String[res.size()];
                    r = res.toArray(r);
                    addLogMessage("MWS", "RESULT", " classified child concepts of "+father+": " + res);
                    return r;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String[] getClassifiedChildAttributes(String father) {
        addLogMessage("MWS", "CALL", "getClassifiedChildAttributes ");
        if (ready) {
                try {
                    // Classified children of father among attributes, sorted.
                    List<String> res = mastro.getClassifiedChildAttributes(father);
                    Collections.sort(res);
                    String[] r = new String[res.size()];
                    r = res.toArray(r);
                    addLogMessage("MWS", "RESULT", " classified child attributes of "+father+": " + res);
                    return r;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String[] getClassifiedChildRoles(String father) {
        addLogMessage("MWS", "CALL", "getClassifiedChildRoles ");
        if (ready) {
                try {
                    // Classified children of father among roles, sorted.
                    List<String> res = mastro.getClassifiedChildRoles(father);
                    Collections.sort(res);
                    String[] r = new String[res.size()];
                    r = res.toArray(r);
                    addLogMessage("MWS", "RESULT", " classified child roles of "+father+": " + res);
                    return r;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }


    @Override
    public String[] getPropertyNames() {
        // Writes no CALL entry, only the RESULT entry below.
        if (ready) {
                try {
                    Properties prop = mastro.getProperties();
                    // keySet lists only keys held directly by this Properties object, not defaults
                    // chained behind it; a null Properties raises NullPointerException here, which
                    // the catch wraps.
                    Set<Object> names = prop.keySet();
                    List<String> sortedNames = new LinkedList<String>();
                    for (Object p : names) {
                        // Keys are Objects in a Properties map, so each is turned into text before
                        // sorting.
                        sortedNames.add(p.toString());
                    }
                    Collections.sort(sortedNames);
                    addLogMessage("MWS", "RESULT", " value for property: " + sortedNames.toString());
                    return sortedNames.toArray(new String[sortedNames.size()]);
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String getPropertyValue(String key) {
        if (ready) {
                try {
                    Properties prop = mastro.getProperties();
                    String res = "NOT FOUND";
                    if (prop != null) {
                        // getProperty also consults chained defaults, unlike the keySet used by
                        // getPropertyNames.
                        String value = prop.getProperty(key);
                        // A blank value counts as missing, so "  " and an absent key both give
                        // "NOT FOUND".
                        if (value != null && !value.trim().equals("")) {
                            res = value;
                        }
                        addLogMessage("MWS", "RESULT", " value for property  "+key+": " + res);
                        return res;
                    } else {
                        addLogMessage("MWS", "RESULT", " property not found: " + key);
                        // A null Properties object gives this distinct marker instead of "NOT
                        // FOUND".
                        return "PROPERTIES WERE NULL";
                    }
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String[][] getSparqlQueryTargetList(String sparqlQuery) {
        addLogMessage("MWS", "CALL", "getSparqlQueryTargetList");
        if (ready) {
                try {
                    String[][] res = mastro.getSparqlQueryTargetList(sparqlQuery);
                    // A null result raises NullPointerException at res.length, which the catch
                    // wraps.
                    for (int cont = 0; cont < res.length; cont++) {
                        // Each row needs at least two cells, a variable and its position; a
                        // shorter row raises ArrayIndexOutOfBoundsException, which is wrapped.
                        addLogMessage("MWS", "RESULT", "var: " + res[cont][0] + " pos: " + res[cont][1]);
                    }
                    return res;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public int controlDBConnection(String dbDriver, String dbUrl, String dbUser, String dbPassword) {
        addLogMessage("MWS", "CALL", "controlDBConnection");
        if (ready) {
                try {
                    // The connection details go to the reasoner unchanged and are not written to
                    // the log; only the boolean result is.
                    boolean value = mastro.controlDBConnection(dbDriver, dbUrl, dbUser, dbPassword);
                    addLogMessage("MWS", "RESULT", value + "");
                    // Maps the boolean to 1 for true and 0 for false.
                    if (!value) {
                        return 0;
                    } else {
                        return 1;
                    }
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public int controlSparqlTableExistence(String tablename, String dbDriver, String dbUrl, String dbUser, String dbPassword) {
        addLogMessage("MWS", "CALL", "controlSparqlTableExistence");
        if (ready) {
            // No check is performed; always reports 0.
        } else {
            throw new RuntimeException("System is not ready!");
        }
        return 0;
    }

    // Returns a fixed sample result; the query is not evaluated.
    @Override
    public String[][] executeEQLQuery(String query) {
        String[][] out = new String[2][2];
        out[0][0] = "x";
        out[0][1] = "z";
        out[1][0] = "f(100,200)";
        out[1][1] = "f(200,300)";
        return out;
    }

    @Override
    public String getOutputFilePath() {
        addLogMessage("MWS", "CALL", "getOutputFilePath");
        if (ready) {
                try {
                    // Backed by the reasoner's getExportFilePath.
                    String value = mastro.getExportFilePath();
                    addLogMessage("MWS", "RESULT", value + "");
                    return value;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String getSchemaName() {
        addLogMessage("MWS", "CALL", "getSchemaName");
        if (ready) {
                try {
                    // Backed by getSourceDatabaseSchema.
                    String value = mastro.getSourceDatabaseSchema();
                    addLogMessage("MWS", "RESULT", value + "");
                    return value;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

    @Override
    public String[] getDataSourceSpecificationByName(String dataSourceName) {
        addLogMessage("MWS", "CALL", "getDataSourceNamesList");
        if (ready) {
                try {
                    String[] value = mastro.getSourceSpecificationByName(dataSourceName);
                    // Only the array length is logged; a null array raises NullPointerException
                    // here, which the catch wraps.
                    addLogMessage("MWS", "RESULT", value.length + "");
                    return value;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

	@Override
	public String[][] getDataSourceSpecificationsList() {
		addLogMessage("MWS", "CALL", "getDataSourceNamesList");
		if (ready) {
			try {
				String[][] value =  mastro.getSourceSpecificationsList();
				// Only the number of rows is logged, not their contents.
				addLogMessage("MWS", "RESULT", value.length+"");

				return value;
				
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String getDataSourceName() {
		addLogMessage("MWS", "CALL", "getDataSource");
		if (ready) {
			try {
				// Name of the current source, from getSourceName.
				String value = mastro.getSourceName();
				addLogMessage("MWS", "RESULT", value+"");
				return value;
				
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public boolean setDataSource(String sourceName) {
		addLogMessage("MWS", "CALL", "setDataSource "+sourceName);
		if (ready) {
			try {
				// Switches the reasoner's data source by name and returns its boolean outcome.
				boolean value = mastro.setDataSource(sourceName);
				addLogMessage("MWS", "RESULT", value+"");

				return value;
				
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public boolean isQueryChannelClosed(int channel) {
		addLogMessage("MWS", "CALL", "isQueryChannelClosed "+channel);
		if (ready) {
			try {
				
				OBDAQueryThread t = mastro.getQueryThread(channel);
				
				// a channel without a query thread counts as closed
				boolean value = true;
				
				// A thread that exists reports its own closed state.
				if (t!=null) {
					value = t.isClosed();
				}	
				
				addLogMessage("MWS", "RESULT", value+"");
				
				return value;
				
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String getMappingsIds() {
		addLogMessage("MWS", "CALL", "getMappingsIds");
		if (ready) {
			try {
				// A single string as built by the reasoner, unlike getMappingIds, which returns a
				// sorted array.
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

	/**
	 * This method returns the mappings predicate tree, serialized as a string.
	 */
	@Override
	public String getMappingsPredicateTree() {
	 	addLogMessage("MWS", "CALL", "getMappingsPredicateTree");
	 	if (ready) {
			try {
				// The whole serialized tree is also written to the log.
				String r = mastro.getMappingsPredicateTree();			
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
	 * This method returns the value of the specified mapping id
	 * @param id: the id of the mapping for which we want the value
	 * @return the value of the mapping
	 */
	@Override
	public String getMapping(String id){
		
		addLogMessage("MWS", "CALL", "getMapping "+id);
		if (ready) {
			try {
				// The mapping text for id, logged in full.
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

	@Override
	public String getSQLViewsIds() {
		addLogMessage("MWS", "CALL", "getSQLViewsIds");
		if (ready) {
			try {
				// View IDs as one string, returned as the reasoner builds it.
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

	@Override
	public String getSQLView(String id) {
		addLogMessage("MWS", "CALL", "getSQLView "+id);
		if (ready) {
			try {
				// The SQL view for id, logged in full.
				String r =  mastro.getSQLView(id);		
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

	@Override
	public int mtq_isQueryResultsDirectlyExported(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_isQueryResultsDirectlyExported "+query_id);
		if (ready) {
			try {
				// The mtq_ methods are keyed by query id rather than channel. Like this one, most
				// return the reasoner's value with no RESULT entry.
				return mastro.mtq_isQueryResultsDirectlyExported(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_openQueryChannel(String query_code, String query_id,String query_descr,int disable_ont_rew,int ont_rew_shown,int mapp_rew_shown, int rrp, int results_displayed, String user) {
		addLogMessage("MWS", "CALL", "mtq_openQueryChannel "+query_id);
		if (ready) {
			try {
				// The nine arguments are forwarded in order; only query_id is logged.
				return mastro.mtq_openQueryChannel(query_code,query_id,query_descr,disable_ont_rew,ont_rew_shown,mapp_rew_shown,rrp,results_displayed,user);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_isBooleanQuery(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_isBooleanQuery "+query_id);
		if (ready) {
			try {
				// An int answer, passed through from the reasoner.
				return mastro.mtq_isBooleanQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_getAvailableRowsCount(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getAvailableRowsCount "+query_id);
		if (ready) {
			try {
				// Row count for query_id, returned unchanged.
				return mastro.mtq_getAvailableRowsCount(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String mtq_getQueryOptimizerState(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getQueryOptimizerState "+query_id);
		if (ready) {
			try {
				// State text for query_id, returned as given.
				return mastro.mtq_getQueryOptimizerState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public List<String> mtq_getOntologyRewriting(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getOntologyRewriting "+query_id);
		if (ready) {
			try {
				// The reasoner's list is returned directly, not copied or sorted.
				return mastro.mtq_getOntologyRewriting(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String mtq_getQueryFirstUnfoldingState(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getQueryFirstUnfoldingState "+query_id);
		if (ready) {
			try {
				// State text from the reasoner, unchanged.
				return mastro.mtq_getQueryFirstUnfoldingState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_getBooleanResult(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getBooleanResult "+query_id);
		if (ready) {
			try {
				// The boolean answer, kept as an int as the reasoner returns it.
				return mastro.mtq_getBooleanResult(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String mtq_getQueryEvaluationState(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getQueryEvaluationState "+query_id);
		if (ready) {
			try {
				// Evaluation state text, returned as given.
				return mastro.mtq_getQueryEvaluationState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_getQueryIdsCount() {
		addLogMessage("MWS", "CALL", "mtq_getQueryIdsCount ");
		if (ready) {
			try {
				// Takes no query id; the CALL entry ends with a space.
				return mastro.mtq_getQueryIdsCount();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_getResultsPerPageSize(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getResultsPerPageSize "+query_id);
		if (ready) {
			try {
				// Results per page for query_id.
				return mastro.mtq_getResultsPerPageSize(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String mtq_isExportFileAvailable(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_isExportFileAvailable "+query_id);
		if (ready) {
			try {
				// Returned as a String rather than a boolean or int.
				return mastro.mtq_isExportFileAvailable(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_openExportQueryChannel(String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed, String exportFilePath, String user) {
		addLogMessage("MWS", "CALL", "mtq_openExportQueryChannel "+query_id+", "+query_code);
		if (ready) {
			try {
				// Ten arguments forwarded in order; the CALL entry logs both query_id and the full
				// query code.
				return mastro.mtq_openExportQueryChannel(query_code,query_id,query_descr,disable_ont_rew,ont_rew_shown,mapp_rew_shown,rrp,results_displayed,exportFilePath,user);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String mtq_getQueryDescription(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getQueryDescription "+query_id);
		if (ready) {
			try {
				// Description stored for query_id.
				return mastro.mtq_getQueryDescription(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_isMappingRewritingShown(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_isMappingRewritingShown "+query_id);
		if (ready) {
			try {
				// Int flag passed through unchanged.
				return mastro.mtq_isMappingRewritingShown(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public List<String> mtq_getQueryInfos() {
		addLogMessage("MWS", "CALL", "mtq_getQueryInfos ");
		if (ready) {
			try {
				// The list is returned directly, unsorted.
				return mastro.mtq_getQueryInfos();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_isOntologyRewritingShown(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_isOntologyRewritingShown "+query_id);
		if (ready) {
			try {
				// Int flag passed through unchanged.
				return mastro.mtq_isOntologyRewritingShown(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String mtq_getQuerySecondUnfoldingState(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getQuerySecondUnfoldingState "+query_id);
		if (ready) {
			try {
				// Second unfolding state text, as given.
				return mastro.mtq_getQuerySecondUnfoldingState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_isOntologyRewritingDisabled(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_isOntologyRewritingDisabled "+query_id);
		if (ready) {
			try {
				// Int flag passed through unchanged.
				return mastro.mtq_isOntologyRewritingDisabled(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}


	@Override
	public List<String> mtq_getMappingRewriting(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getMappingRewriting "+query_id);
		if (ready) {
			try {
				// Mapping rewriting list, returned directly.
				return mastro.mtq_getMappingRewriting(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String mtq_getQueryState(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getQueryState "+query_id);
		if (ready) {
			try {
				// Overall query state text, as given.
				return mastro.mtq_getQueryState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String mtq_getQueryExpansionState(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getQueryExpansionState "+query_id);
		if (ready) {
			try {
				// Expansion state text, as given.
				return mastro.mtq_getQueryExpansionState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String mtq_getExportFilePath(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getExportFilePath "+query_id);
		if (ready) {
			try {
				// Export path for query_id, as given.
				return mastro.mtq_getExportFilePath(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_getCurrentResultsPage(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getCurrentResultsPage "+query_id);
		if (ready) {
			try {
				// Current page number for query_id.
				return mastro.mtq_getCurrentResultsPage(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_stopQuery(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_stopQuery "+query_id);
		if (ready) {
			try {
				// The reasoner's int outcome of the stop request.
				return mastro.mtq_stopQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public List<String> mtq_getQueryIds() {
		addLogMessage("MWS", "CALL", "mtq_getQueryIds ");
		if (ready) {
			try {
				// Query IDs returned as the reasoner's list, unsorted.
				return mastro.mtq_getQueryIds();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public List<String> mtq_getQueryHead(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getQueryHead "+query_id);
		if (ready) {
			try {
				// Head list for query_id, returned directly.
				return mastro.mtq_getQueryHead(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public List<String> mtq_getRows(String query_id, int page_number) {
		addLogMessage("MWS", "CALL", "mtq_getRows "+query_id);
		if (ready) {
			try {
				// page_number passes through; it is not included in the CALL entry.
				return mastro.mtq_getRows(query_id, page_number);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_updateQuery(String query_code, String query_id, String query_descr,int disable_ont_rew,int ont_rew_shown,int mapp_rew_shown, int rrp, int results_displayed) {
		addLogMessage("MWS", "CALL", "mtq_updateQuery "+query_id+", "+query_code);
		if (ready) {
			try {
				// Eight arguments forwarded in order; unlike mtq_saveQuery no user is passed.
				return mastro.mtq_updateQuery(query_code,query_id,query_descr,disable_ont_rew,ont_rew_shown,mapp_rew_shown,rrp,results_displayed);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_saveQuery(String query_code, String query_id, String query_descr,int disable_ont_rew,int ont_rew_shown,int mapp_rew_shown, int rrp, int results_displayed, String user) {
		addLogMessage("MWS", "CALL", "mtq_saveQuery "+query_id+", "+query_code);
		if (ready) {
			try {
				// Nine arguments forwarded, with user last.
				return mastro.mtq_saveQuery(query_code,query_id,query_descr,disable_ont_rew,ont_rew_shown,mapp_rew_shown,rrp,results_displayed,user);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_startQuery(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_startQuery "+query_id);
		if (ready) {
			try {
				// The reasoner's int outcome of the start request.
				return mastro.mtq_startQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String mtq_getQueryCode(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getQueryCode "+query_id);
		if (ready) {
			try {
				// Stored query code for query_id.
				return mastro.mtq_getQueryCode(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public String mtq_getQueryInfo(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_getQueryInfo "+query_id);
		if (ready) {
			try {
				// Info text for query_id.
				return mastro.mtq_getQueryInfo(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_parse(String code) {
		addLogMessage("MWS", "CALL", "mtq_parse "+code);
		if (ready) {
			try {
				// The full code is logged with the CALL entry, then parsed through mtq_parseQuery.
				return mastro.mtq_parseQuery(code);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_hasErrors(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_hasErrors "+query_id);
		if (ready) {
			try {
				// Int error flag for query_id.
				return mastro.mtq_hasErrors(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int mtq_stopRequested(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_stopRequested "+query_id);
		if (ready) {
			try {
				// Int flag telling whether a stop was requested.
				return mastro.mtq_stopRequested(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	
	@Override
	public int mtq_deleteQuery(String query_id) {
		addLogMessage("MWS", "CALL", "mtq_deleteQuery "+query_id);
		if (ready) {
			try {
				// The reasoner's int outcome of the deletion.
				return mastro.mtq_deleteQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public List<String> getFilteredLogLines(int start, int size, String filter) {
		addLogMessage("MWS", "CALL", "getFilteredLogLines start "+start+", size "+size+", FILTER: "+filter);
		if (ready) {
			try {
				// Reads from the reasoner, not the local logLines list, and unlike getLogLines it
				// requires ready.
				return mastro.getFilteredLogLines(start, size, filter);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int getFilteredLogSize(String filter) {
		addLogMessage("MWS", "CALL", "getFilteredLogSize FILTER: "+filter);
		if (ready) {
			try {
				// Size of the filtered reasoner log; filter is logged with the CALL entry.
				return mastro.getFilteredLogSize(filter);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
}
