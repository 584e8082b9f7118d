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

/**
 * <p>Description: Web service wrapper for mastro system</p>
 */
public class MastroWSWrapperAnnotated {

	private MastroAPI mastro;
	private boolean ready = false;
	private List<String> logLines;

	public MastroWSWrapperAnnotated() {
		super();

		System.out.println("[MWS] Starting service...");

		logLines = new LinkedList<String>();
		// The obda path is read from the JNDI environment of the container
		try {
			Context env = (Context) (new InitialContext()).lookup("java:comp/env");
			// fetching configuration parameters
			String obdaPath = (String) env.lookup("obdaPath");
			init(obdaPath);
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}

	public MastroWSWrapperAnnotated(String obdaPath) {
		super();

		System.out.println("[MWS] Starting service...");

		logLines = new LinkedList<String>();

		init(obdaPath);
	}

	@WebMethod
	public List<String> getLog() {
		return logLines;
	}

	@WebMethod
	public int addLogMessage(String who, String type, String txt) {

		String message = "MWS" + ts() + txt;
		logLines.add(message);

		try {
			if (mastro != null)
				mastro.addLogMessage(who, type, txt);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return 1;
	}

	@WebMethod
	public int addErrorMessage(Throwable t) {
		addLogMessage("MWS", "ERROR", t.getMessage());
		t.printStackTrace();
		return 1;
	}

	private String ts() {
		Calendar c = Calendar.getInstance();
		String YYYY = "" + c.get(Calendar.YEAR);
		String MM = "";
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

	@WebMethod
	public int addLogMessage(int val) {

		addLogMessage("MWS", "RESULT", String.valueOf(val));
		return 1;
	}

	@WebMethod
	public int addLogMessage() {

		addLogMessage("MWS", "RESULT", "\n");
		return 1;
	}

	@WebMethod
	public boolean init(@WebParam(name = "obdaPath") String obdaPath) {

		try {

			mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(obdaPath);

			addLogMessage("MWS", "INIT(prop)", "Mastro correctely initialized with props in " + obdaPath);
			ready = mastro.isReady();
			return true;

		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}

	}

	@WebMethod
	public int testException() {
		throw new RuntimeException("Test exeption");
	}

	@WebMethod
	public String getNullValue() {
		return null;
	}

	@WebMethod
	public String[] getArray(@WebParam(name = "trail") String trail) {

		if (!trail.trim().equals(""))
			trail += "_";

		String[] array = new String[10];
		for (int i = 0; i < array.length; i++) {
			array[i] = trail + i;
		}
		return array;
	}

	@WebMethod
	public String getString(@WebParam(name = "trail") String trail) {
		return trail + "_response";
	}

	@WebMethod
	public String[][] getTable(@WebParam(name = "trail") String trail) {
		if (!trail.trim().equals(""))
			trail += "_";
		String[][] table = new String[10][5];
		for (int i = 0; i < table.length; i++) {
			for (int j = 0; j < table[0].length; j++) {
				table[i][j] = trail + "value_" + i + "_" + j;
			}
		}
		return table;
	}

	@WebMethod
	public boolean isSystemReady() {

		return ready;
	}

	@WebMethod
	public boolean isSystemRunning() {
		return true;
	}

	@WebMethod
	public int getConceptsCount() {
		addLogMessage("MWS", "CALL", "getConceptsCount");
		if (ready)
			try {
				addLogMessage("MWS", "RESULT", "" + Integer.parseInt(mastro.getConceptCount()));
				return Integer.parseInt(mastro.getConceptCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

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

	@WebMethod
	public String[] getAllConcepts() {
		addLogMessage("MWS", "CALL", "getAllConcepts");
		if (ready)
			try {
				List<String> all = mastro.getConcepts();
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

	@WebMethod
	public String[] getAssertedSuperAtomicConcepts(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "renderingMode") int renderingMode) {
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

}
