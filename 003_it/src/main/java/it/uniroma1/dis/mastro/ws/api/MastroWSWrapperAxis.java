package it.uniroma1.dis.mastro.ws.api;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerFactory;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Axis web service wrapper that forwards calls to an underlying Mastro API
 * instance and keeps a log of the calls it serves.
 */
public class MastroWSWrapperAxis {
	
	private List<String> logLines = new LinkedList<String>();
	private MastroAPI mastro;
	private boolean ready = false;
	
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
		System.out.println("[MWS] Starting service...");
		init(configFilePath);
	}
	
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
		String m = new StringBuilder("MWS").append(ts()).append(msg).toString();
		logLines.add(m);
		if (mastro != null) {
			try {
				this.mastro.addLogMessage(who, what, msg);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return 1;
	}
	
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
		Calendar c = Calendar.getInstance();
		String YYYY = new StringBuilder().append(c.get(Calendar.YEAR)).toString();
		String MM = c.get(Calendar.MONTH) + 1 <= 9 ? new StringBuilder().append("0").append(c.get(Calendar.MONTH) + 1).toString() : new StringBuilder().append(c.get(Calendar.MONTH) + 1).toString();
		String DD = c.get(Calendar.DAY_OF_MONTH) <= 9 ? new StringBuilder().append("0").append(c.get(Calendar.DAY_OF_MONTH)).toString() : new StringBuilder().append(c.get(Calendar.DAY_OF_MONTH)).toString();
		String hh = c.get(Calendar.HOUR_OF_DAY) <= 9 ? new StringBuilder().append("0").append(c.get(Calendar.HOUR_OF_DAY)).toString() : new StringBuilder().append(c.get(Calendar.HOUR_OF_DAY)).toString();
		String mm = c.get(Calendar.MINUTE) <= 9 ? new StringBuilder().append("0").append(c.get(Calendar.MINUTE)).toString() : new StringBuilder().append(c.get(Calendar.MINUTE)).toString();
		String ss = c.get(Calendar.SECOND) <= 9 ? new StringBuilder().append("0").append(c.get(Calendar.SECOND)).toString() : new StringBuilder().append(c.get(Calendar.SECOND)).toString();
		
		return new StringBuilder().append("[").append(YYYY).append("-").append(MM).
		append("-").append(DD).append(" ").append(hh).append(":").append(mm).append(":").append(ss).append("]").toString();
	}
	
	/**
	 * Invokes mastro.reloadProperties()
	 * 
	 * @return
	 */
	public int reloadProperties() {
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
	
	public boolean init(String propFileName) {
		try {
			this.mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(propFileName);
			this.addLogMessage("MWS", "INIT(prop)", new StringBuilder().append("Mastro correctely initialized with props in ").append(propFileName).toString());
			this.ready = mastro.isReady();
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public int testException() {
		throw new RuntimeException("Test exeption");
	}
	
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
		
		if (!trail.trim().equals("")) {
			trail += "_";
		}
		
		String[] array = new String[10];
		for (int i = 0; i < array.length; i++) {
			array[i] = new StringBuilder().append(trail).append(i).toString();
		}
		return array;
	}
	
	public String getString(String trail) {
		return new StringBuilder().append(trail).append("_response").toString();
	}
	
	public String[][] getTable(String arg) {
		
		if (!arg.trim().equals("")) {
			arg += "_";
		}
		
		String[][] table = new String[10][5];
		for (int i = 0; i < table.length; i++) {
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
		return this.ready;
	}
	
	/**
	 * Check if ws is still running
	 * @return
	 */
	public boolean isSystemRunning() {
		return true;
	}
	
	/**
	 * Invokes mastro.getConceptCount()
	 * @return
	 */
	public int getConceptsCount() {
		this.addLogMessage("MWS", "CALL", "getConceptsCount");
		if (this.ready) {
			try {
				this.addLogMessage("MWS", "RESULT", new StringBuilder().append(Integer.parseInt(this.mastro.getConceptCount())).toString());
				return Integer.parseInt(this.mastro.getConceptCount());
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	/**
	 * Invokes mastro.getRoleCount()
	 * @return
	 */
	public int getRolesCount() {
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
		this.addLogMessage("MWS", "CALL", "getAllConcepts");
		if (this.ready) {
			try {
				List<String> all = this.mastro.getConcepts();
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
	 * Invokes mastro.getRootAtomicConcepts().
	 * Returns a sorted array of root concepts in Q(O)
	 * 
	 * @return
	 */
	public String[] getRootConcepts() {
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
	
}
