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

public class MastroWSWrapper implements IMastroWSWrapper {
	/**
	 * Static, so shared by all instances; null until an init succeeds, and the query methods reach
	 * it only while ready is true.
	 */
	public static IMastroOntologyAPI mastro;
	static boolean ready = false;
	static List<String> logLines = new LinkedList<String>();

	/**
	 * Reads obdaPath from the container's java:comp/env. On a NamingException init is never
	 * called, so mastro keeps its previous value (null on first use) and ready stays false.
	 */
	public MastroWSWrapper() {
		System.out.println("[MWS] Starting service...");
		try {
			Context env = (Context) new InitialContext().lookup("java:comp/env");
			String obdaPath = (String) env.lookup("obdaPath");
			init(obdaPath);
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}

	public MastroWSWrapper(String obdaPath) {
		System.out.println("[MWS] Starting service...");
		init(obdaPath);
	}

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
	
	int addLogMessage(String who, String type, String txt) {
		
		// The local line keeps only txt; who and type go only to the reasoner. Result shape:
		// "MWS[YYYY-MM-DD hh:mm:ss]" followed by txt.
		String message = "MWS"+ts()+txt;
		logLines.add(message);
		// Any failure inside the reasoner's logger is printed and swallowed, so logging never
		// breaks the calling method.
		if (mastro!=null) { try { mastro.addLogMessage(who, type, txt); }catch(Throwable t) {t.printStackTrace();} }
		return 1;
	}

	int addErrorMessage(Throwable t) {
		// getMessage() may be null, in which case the logged text is the four characters "null".
		addLogMessage("MWS", "ERROR", t.getMessage());
		t.printStackTrace();
		return 1;
	}
	
	/**
	 * Two-digit padding for every field except the year. Calendar.MONTH counts from 0, hence the
	 * +1: index 2 is written as "03". Uses the default time zone.
	 */
	private static  String ts() {
		Calendar c = Calendar.getInstance();
		String YYYY = c.get(Calendar.YEAR)+"";
		String MM = (c.get(Calendar.MONTH)+1 <= 9)? "0"+(c.get(Calendar.MONTH)+1) : (c.get(Calendar.MONTH)+1)+"";
		String DD = (c.get(Calendar.DAY_OF_MONTH) <= 9)? "0"+c.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH)+"";
		String hh = (c.get(Calendar.HOUR_OF_DAY) <= 9)? "0"+c.get(Calendar.HOUR_OF_DAY) : c.get(Calendar.HOUR_OF_DAY)+"";
		String mm = (c.get(Calendar.MINUTE) <= 9)? "0"+c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE)+"";
		String ss = (c.get(Calendar.SECOND) <= 9)? "0"+c.get(Calendar.SECOND) : c.get(Calendar.SECOND)+"";

		return "["+YYYY+"-"+MM+"-"+DD+" "+hh+":"+mm+":"+ss+"]";
	}
	
	
	/**
	 * Returns 1 also when no reasoner exists and nothing was reloaded; 0 only when the reasoner
	 * throws.
	 */
	public static int reloadProperties() {
		try {
			if (mastro!=null) mastro.reloadProperties();
			return 1;
		}catch(Throwable e) {e.printStackTrace();}
		return 0;
	}
	
	/**
	 * Same contract as reloadProperties: 1 when there is no reasoner, 0 only on a thrown error.
	 */
	public static int setEnabledLogType(String enabled) {
		try {
			if (mastro!=null) mastro.setEnabledLogType(enabled);
			return 1;
		}catch(Throwable e) {e.printStackTrace();}
		return 0;
	}

	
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
		try {
			
			mastro = (IMastroOntologyAPI) OBDAReasonerFactory.getReasoner(obdaPath);
			
			addLogMessage("MWS", "INIT(prop)", "Mastro correctely initialized with props in "+obdaPath);
			// Read after the INIT entry is written; because mastro is assigned first, that entry
			// is already forwarded to the new reasoner.
			ready = mastro.isReady();
			return true;
		}catch(Throwable e) { e.printStackTrace(); return false; }
	}

	@Override
	public int testException() {
		throw new RuntimeException("Test exeption");
	}

	@Override
	public String getNullValue() {
		return null;
	}

	@Override
	public String[] getArray(String trail) {
		// A null trail throws here. A blank or whitespace-only trail gets no underscore, so ""
		// gives "0".."9" and "  " gives "  0".."  9", while "a" gives "a_0".."a_9".
		if (!trail.trim().equals("")) trail += "_";
		String[] array = new String[10];
		for(int i=0; i<array.length; i++) array[i] = trail+i;
		return array;
	}

	@Override
	public String getString(String trail) {
		return trail+"_response";
	}

	@Override
	public String[][] getTable(String trail) {	
		// Same trail rule as getArray. The table has 10 rows of 5 columns: "a" gives "a_value_0_0"
		// through "a_value_9_4", and "" gives "value_0_0".
		if (!trail.trim().equals("")) trail += "_";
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
			throw new RuntimeException("System is not ready!");
		}
	}

	@Override
	public int getRolesCount() {
		addLogMessage("MWS", "CALL", "getRolesCount");
		if (ready) {
		try {
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getRoleCount())+"");
			return Integer.parseInt(mastro.getRoleCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public int getConceptAttributesCount() {
		addLogMessage("MWS", "CALL", "getConceptAttributesCount");
		if (ready) {
		try {
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getConceptAttributeCount())+"");
			return Integer.parseInt(mastro.getConceptAttributeCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public int getConceptInclusionAssertionsCount() {
		addLogMessage("MWS", "CALL", "getConceptInclusionAssertionsCount");
		if (ready) {
		try {
			addLogMessage("MWS", "RESULT", Integer.parseInt(mastro.getConceptInclusionAssertionCount())+"");
			return Integer.parseInt(mastro.getConceptInclusionAssertionCount());
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public int getRoleInclusionAssertionsCount() {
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
			addLogMessage("MWS", "RESULT", all+"");
			return all.toArray(new String[all.size()]);
		} catch(Throwable t) { addErrorMessage(t);throw new RuntimeException(t); }
		} else {
			throw new RuntimeException("System is not ready!");
		}	
	}

	@Override
	public String[] getRootConcepts() { 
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
		addLogMessage("MWS", "CALL", "getAssertedSuperAtomicConcepts "+conceptName);
		if (ready) {
		try {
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

}
