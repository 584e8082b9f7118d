package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Web service wrapper around MastroAPI. Each method checks readiness, forwards the call to the
 * MastroAPI instance, and logs the call and its result.
 */
public class MastroWSWrapperAxis
{
    private MastroAPI mastro;

    // The Mastro engine is ready, to serve requests.
    private boolean ready = false;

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
        addLogMessage("MWS", "CALL", "addQuery " + id + " / " + description + " / " + code);

        if (ready)
        {
            try
            {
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
            	List<String> ids = mastro.getQueryIds();
            	Collections.sort(ids);
            	addLogMessage("MWS", "RESULT", " Query ids: " + ids.toString());
            	return (String[]) ids.toArray(new String[ids.size()]);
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
            	List<String> res = mastro.getConsistencyCheckAxiomsIdByType(type);
            	Collections.sort(res);
            	String[] r = (String[]) res.toArray(new String[res.size()]);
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
            	List<String> res = mastro.getBlockIds();
            	Collections.sort(res);
            	String[] r = (String[]) res.toArray(new String[res.size()]);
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
            	List<String> res = mastro.getBlockIdsByFilter(name);
            	Collections.sort(res);
            	String[] r = (String[]) res.toArray(new String[res.size()]);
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
            	List<String> res = mastro.getBlockedMappingIDsByHead(head);
            	Collections.sort(res);
            	String[] r = (String[]) res.toArray(new String[res.size()]);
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
            	List<String> res = mastro.getClassifiedConcepts();
            	Collections.sort(res);
            	String[] r = (String[]) res.toArray(new String[res.size()]);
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
            	List<String> res = mastro.getClassifiedAttributes();
            	Collections.sort(res);
            	String[] r = (String[]) res.toArray(new String[res.size()]);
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
            	List<String> res = mastro.getClassifiedRoles();
            	Collections.sort(res);
            	String[] r = (String[]) res.toArray(new String[res.size()]);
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
            	List<String> res = mastro.getClassifiedChildConcepts(father);
            	Collections.sort(res);
            	String[] r = (String[]) res.toArray(new String[res.size()]);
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
            	List<String> res = mastro.getClassifiedChildAttributes(father);
            	Collections.sort(res);
            	String[] r = (String[]) res.toArray(new String[res.size()]);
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
            	List<String> res = mastro.getClassifiedChildRoles(father);
            	Collections.sort(res);
            	String[] r = (String[]) res.toArray(new String[res.size()]);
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
        if (ready)
        {
            try
            {
                Properties prop = mastro.getProperties();
                Set<Object> names = prop.keySet();
                
                List<String> n2 = new LinkedList<String>();
                for (Object p : names)
                    n2.add(p.toString());
                Collections.sort(n2);
                addLogMessage("MWS", "RESULT", " value for property: " + n2.toString());
                return (String[]) n2.toArray(new String[n2.size()]);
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
        if (ready)
        {
            try
            {
                Properties prop = mastro.getProperties();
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
                    return value;
                }
                else
                {
                    addLogMessage("MWS", "RESULT", " property not found: " + name);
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
            	 value = mastro.controlDBConnection(driver, url, username, password);
            	 addLogMessage("MWS", "RESULT", "" + value);
            	 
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

}
