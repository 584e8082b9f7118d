package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAMapping;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

// Static web-service wrapper methods that query the Mastro API for roles, attributes,
// constraints, mappings and database tables, sort the results, and log each call and its outcome.
public class MastroWSWrapperStatic {
	
	/**
	 * Shared by all calls; every method reads it without synchronization.
	 */
	public static MastroAPI mastro;
	/**
	 * Every method checks this flag before touching mastro and throws "System is not ready!" while
	 * it is false. mastro must be assigned before this is set true.
	 */
	static boolean ready = false;
	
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
				addLogMessage("MWS", "RESULT", ""+(String) mastro.getIdentificationConstraints().get(idx));
				return (String) mastro.getIdentificationConstraints().get(idx);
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
				addLogMessage("MWS", "RESULT", ""+(String) mastro.getDenialConstraints().get(idx));
				return (String) mastro.getDenialConstraints().get(idx);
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
				int pos = id.indexOf("_");
				if (pos==-1)
					return "ERROR: Cannot find denial constraint ID";
				int idx = Integer.parseInt(id.substring(pos+1));
				addLogMessage("MWS", "RESULT", ""+(String) mastro.getEQLConstraints().get(idx));
				return (String) mastro.getEQLConstraints().get(idx);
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
				int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
				List<String> ids = new LinkedList<String>();
				for (int i = 0; i < count; i++) {
					// The match is a case-sensitive substring test. An empty filter keeps every
					// constraint, and a null filter throws, which is wrapped below.
					String con = (String) mastro.getIdentificationConstraints().get(i);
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
					String con = (String) mastro.getDenialConstraints().get(i);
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
					String con = (String) mastro.getEQLConstraints().get(i);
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

}
