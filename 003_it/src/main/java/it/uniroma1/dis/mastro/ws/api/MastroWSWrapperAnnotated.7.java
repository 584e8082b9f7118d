package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAQueryThread;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.jws.WebMethod;
import javax.jws.WebParam;

/**
 * Web-exposed wrapper methods that forward calls to the Mastro API,
 * log each call and result, and convert failures into runtime exceptions.
 */
public class MastroWSWrapperAnnotated {

	private MastroAPI mastro = null;

	/** The system has been initialized. */
	private boolean ready = false;

	
	/* *****************************************************
	 * SECTION: METHODS IMPLEMENTING WS OPERATIONS   *
	 *******************************************************/
	
	

	@WebMethod
	public boolean existsChannel(@WebParam(name = "id") String id) {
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
	
	@WebMethod
	public String[] getPropertyNames() {
		if (ready) {		
            try {
            	Properties prop = mastro.getProperties();
            	Set<Object> names = prop.keySet();
            	List<String> n2 = new LinkedList<String>();
            	for (Object p : names) {
            		n2.add(p.toString());
            	}
            	Collections.sort(n2);
                addLogMessage("MWS", "RESULT", " value for property: "+ n2.toString());
                return n2.toArray(new String[n2.size()]);
            } catch (Throwable t) {
            	addErrorMessage(t);
            	throw new RuntimeException(t);
            }
		} else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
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



	
	@WebMethod
	public String[][] executeEQLQuery(@WebParam(name = "xml") String xml) {
		String[][] out = new String[2][2];
		out[0][0] = "x";
		out[0][1] = "z";
		out[1][0] = "f(100,200)";
		out[1][1] = "f(200,300)";
		return out;
		
	}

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

}
