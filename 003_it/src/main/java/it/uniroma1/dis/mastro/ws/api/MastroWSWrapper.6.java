package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Wraps calls to the Mastro ontology API, logging each call and its result,
 * and converting failures into runtime exceptions.
 */
public class MastroWSWrapper implements IMastroWSWrapper {

    public static IMastroOntologyAPI mastro;
    static boolean ready = false;



    @Override
    public int getPredicateType(String predicate) {
        addLogMessage("MWS", "CALL", "getPredicateType " + predicate);
        if (ready) {
                try {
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
        addLogMessage("MWS", "CALL", "addQuery " + queryId + " / " + description + " / " + query);
        if (ready) {
                try {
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
        if (ready) {
                try {
                    Properties prop = mastro.getProperties();
                    Set<Object> names = prop.keySet();
                    List<String> n2 = new LinkedList<String>();
                    for (Object p : names) {
                        n2.add(p.toString());
                    }
                    Collections.sort(n2);
                    addLogMessage("MWS", "RESULT", " value for property: " + n2.toString());
                    return n2.toArray(new String[n2.size()]);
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
                        String value = prop.getProperty(key);
                        if (value != null && !value.trim().equals("")) {
                            res = value;
                        }
                        addLogMessage("MWS", "RESULT", " value for property  "+key+": " + res);
                        return res;
                    } else {
                        addLogMessage("MWS", "RESULT", " property not found: " + key);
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
                    for (int cont = 0; cont < res.length; cont++) {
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
                    boolean value = mastro.controlDBConnection(dbDriver, dbUrl, dbUser, dbPassword);
                    addLogMessage("MWS", "RESULT", value + "");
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
                    addLogMessage("MWS", "RESULT", value.length + "");
                    return value;
                } catch (Throwable t) {
                    addErrorMessage(t);
                    throw new RuntimeException(t);
                }
        }
        throw new RuntimeException("System is not ready!");
    }

}
