package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.EQLQueryThread;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.obda.OBDAQueryThread;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;

public class MastroWSWrapperAnnotated {
	
    private MastroAPI mastro;
    private boolean ready = false;
    
    @WebMethod
    public String[] getMappingIds() {
        this.addLogMessage("MWS","CALL","getMappingIds");
    	if (ready) {
    		try {
                List<String> ids = new LinkedList<String>();
                List<OBDAMapping> maps = mastro.getMappings("");
                for (int i=0; i<maps.size(); i++) {
                    ids.add(maps.get(i).getName());
                }
                Collections.sort(ids);
                this.addLogMessage("MWS","RESULT",""+ids);
                return ids.toArray(new String[ids.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getMappingIdsByFilter(@WebParam(name="filter") String filter) {
        this.addLogMessage("MWS","CALL","getMappingIdsByFilter");
    	if (ready) {
    		try {
                List<String> ids = new LinkedList<String>();
                List<OBDAMapping> maps = mastro.getMappings("",filter);
                for (int i=0; i<maps.size(); i++) {
                    ids.add(maps.get(i).getName());
                }
                Collections.sort(ids);
                this.addLogMessage("MWS","RESULT",""+ids);
                return ids.toArray(new String[ids.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String getMappingHead(
            @WebParam(name="id") String id,
            @WebParam(name="baseUrl") String baseUrl) {
        this.addLogMessage("MWS","CALL","getMappingHead");
    	if (ready) {
    		try {
                List<OBDAMapping> maps = mastro.getMappings(baseUrl);
                for (int i=0; i<maps.size(); i++) {
                    if (maps.get(i).getName().equals(id)) return maps.get(i).getFormattedHead();
                }
                this.addLogMessage("MWS","RESULT",""+maps);
                return "ERROR: MAPPING ID NOT FOUND";
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String getMappingBody(
            @WebParam(name="id") String id) {
        this.addLogMessage("MWS","CALL","getMappingBody");
    	if (ready) {
    		try {
                List<OBDAMapping> maps = mastro.getMappings("");
                for (int i=0; i<maps.size(); i++) {
                    if (maps.get(i).getName().equals(id)) return maps.get(i).getFormattedBody();
                }
                this.addLogMessage("MWS","RESULT",""+maps);
                return "ERROR: MAPPING ID NOT FOUND";
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getDBTables() {
        this.addLogMessage("MWS","CALL","getDBTables");
    	if (ready) {
    		try {
                ResultSet rs = mastro.getSourceTables();
                List<String> tables = new LinkedList<String>();
                while (rs.next()) {
                    tables.add(rs.getString("TABLE_NAME"));
                }
                Collections.sort(tables);
                this.addLogMessage("MWS","RESULT",""+tables);
                return tables.toArray(new String[tables.size()]);
            } catch(SQLException e) {
    			this.addErrorMessage(e);
    			throw new RuntimeException(e);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[][] getTableDescription(@WebParam(name="table") String table) {
        this.addLogMessage("MWS","CALL","getTableDescription");
    	if (ready) {
    		try {
                ResultSet rs = mastro.getTableSchema(table);
                List<List<String>> tables = new LinkedList<List<String>>();
                while (rs.next()) {
                    List<String> cols = new LinkedList<String>();
                    cols.add(rs.getString("COLUMN_NAME"));
                    cols.add(rs.getString("TYPE_NAME"));
                    tables.add(cols);
                }
                this.addLogMessage("MWS","RESULT",""+tables);
                String[][] ret = new String[tables.size()][2];
                for (int i=0; i<ret.length; i++) {
                    for (int j=0; j<ret[i].length; j++) {
                        ret[i][j] = tables.get(i).get(j);
                    }
                }
                this.addLogMessage("MWS","RESULT","------------------");
                for (int i=0;i<ret.length;i++) {
                    String line = "";
                    for (int j=0;j<ret[i].length;j++) {
                        line+=ret[i][j]+" ";
                    }
                    this.addLogMessage("MWS","RESULT",""+line);
                }
                this.addLogMessage("MWS","RESULT","------------------");
                return ret;
            } catch(SQLException e) {
    			this.addErrorMessage(e);
    			throw new RuntimeException(e);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[][] runSourceQuery(
            @WebParam(name="sql") String sql,
            @WebParam(name="limit") int limit) {
        this.addLogMessage("MWS","CALL","runSourceQuery");
    	if (ready) {
    		try {
                ResultSet rs = mastro.executeDataSourceQuery(sql);
                int size = rs.getMetaData().getColumnCount();
                // always limit rows; rows past the end of the result stay filled with nulls
                String[][] res = new String[limit][size];
                boolean finished = false;
                for (int i=0; i<res.length && !finished; i++) {
                    if (rs.next()) {
                        for (int j=0; j<res[i].length; j++) {
                            res[i][j] = rs.getString(j+1);
                        }
                    } else {
                        finished = true;
                    }
                }
                this.addLogMessage("MWS","RESULT","------------------");
                for (int i=0;i<res.length;i++) {
                    String line = "";
                    for (int j=0;j<res[i].length;j++) {
                        line+=res[i][j]+" ";
                    }
                    this.addLogMessage("MWS","RESULT",""+line);
                }
                this.addLogMessage("MWS","RESULT","------------------");
                return res;
            } catch(SQLException e) {
    			this.addErrorMessage(e);
    			throw new RuntimeException(e);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getInferredSuperConcepts(
            @WebParam(name="conceptName") String conceptName,
            @WebParam(name="renderingMode") int renderingMode) {
        this.addLogMessage("MWS","CALL","getInferredSuperConcepts");
    	if (ready) {
    		try {
                List<String> roots = mastro.getInferredSuperConcepts(conceptName,renderingMode);
                Collections.sort(roots);
                this.addLogMessage("MWS","RESULT",""+roots);
                return roots.toArray(new String[roots.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getInferredSubConcepts(
            @WebParam(name="conceptName") String conceptName,
            @WebParam(name="renderingMode") int renderingMode) {
        this.addLogMessage("MWS","CALL","getInferredSubConcepts");
    	if (ready) {
    		try {
                List<String> roots = mastro.getInferredSubConcepts(conceptName,renderingMode);
                Collections.sort(roots);
                this.addLogMessage("MWS","RESULT",""+roots);
                return roots.toArray(new String[roots.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getInferredSubAtomicConcepts(
            @WebParam(name="conceptName") String conceptName,
            @WebParam(name="renderingMode") int renderingMode) {
        this.addLogMessage("MWS","CALL","getInferredSubAtomicConcepts");
    	if (ready) {
    		try {
                List<String> roots = mastro.getInferredSubAtomicConcepts(conceptName,renderingMode);
                Collections.sort(roots);
                this.addLogMessage("MWS","RESULT",""+roots);
                return roots.toArray(new String[roots.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getInferredSuperAtomicConcepts(
            @WebParam(name="conceptName") String conceptName,
            @WebParam(name="renderingMode") int renderingMode) {
        this.addLogMessage("MWS","CALL","getInferredSuperAtomicConcepts");
    	if (ready) {
    		try {
                List<String> roots = mastro.getInferredSuperAtomicConcepts(conceptName,renderingMode);
                Collections.sort(roots);
                this.addLogMessage("MWS","RESULT",""+roots);
                return roots.toArray(new String[roots.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getInferredDisjointConcepts(
            @WebParam(name="conceptName") String conceptName) {
        this.addLogMessage("MWS","CALL","getInferredDisjointConcepts");
    	if (ready) {
    		try {
                List<String> roots = mastro.getInferredDisjointConcepts(conceptName);
                Collections.sort(roots);
                this.addLogMessage("MWS","RESULT",""+roots);
                return roots.toArray(new String[roots.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getInferredEquivalentConcepts(
            @WebParam(name="conceptName") String conceptName) {
        this.addLogMessage("MWS","CALL","getInferredEquivalentConcepts");
    	if (ready) {
    		try {
                List<String> roots = mastro.getEquivalentConcepts(conceptName);
                Collections.sort(roots);
                this.addLogMessage("MWS","RESULT",""+roots);
                return roots.toArray(new String[roots.size()]);
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    
    @WebMethod
    public int openNewQueryChannel(
            @WebParam(name="sparql") String sparql,
            @WebParam(name="id") String id,
            @WebParam(name="pageSize") int pageSize) {
        this.addLogMessage("MWS","CALL","openNewQueryChannel");
    	if (ready) {
    		try {
                int channel = mastro.createQueryChannel(sparql,id,pageSize);
                this.addLogMessage("MWS","RESULT"," Query channel: "+channel);
                return channel;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public int openNewEQLQueryChannel(
            @WebParam(name="eqlXmlCode") String eqlXmlCode,
            @WebParam(name="id") String id,
            @WebParam(name="pageSize") int pageSize) {
        this.addLogMessage("MWS","CALL","openNewEQLQueryChannel");
    	if (ready) {
    		try {
                int channel = mastro.createEQLQueryChannel(eqlXmlCode,id,pageSize);
                this.addLogMessage("MWS","RESULT"," EQL Query channel: "+channel);
                return channel;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public int existsEqlChannelByID(@WebParam(name="id") String id) {
        this.addLogMessage("MWS","CALL","existsEqlChannelByID");
    	if (ready) {
    		try {
                int res = mastro.existsEqlChannelByID(id);
                this.addLogMessage("MWS","RESULT"," Exists EQL Query channel: "+(res==1?"YES":"NO"));
                return res;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public int getEQLQueryChannelByID(@WebParam(name="id") String id) {
        this.addLogMessage("MWS","CALL","getEQLQueryChannelByID");
    	if (ready) {
    		try {
                int res = mastro.getEQLQueryChannelByID(id);
                this.addLogMessage("MWS","RESULT"," EQL Query channel for id "+id+": "+res);
                return res;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String getQueryIDByChannel(@WebParam(name="ch") int ch) {
        this.addLogMessage("MWS","CALL","getQueryIDByChannel");
    	if (ready) {
    		try {
                String id = mastro.getQueryIDByChannel(ch);
                this.addLogMessage("MWS","RESULT"," Query id for channel "+ch+": "+id);
                return id;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String getEqlErrorMessage(@WebParam(name="ch") int ch) {
        this.addLogMessage("MWS","CALL","getEqlErrorMessage");
    	if (ready) {
    		try {
                String em = mastro.getEqlErrorMessage(ch);
                this.addLogMessage("MWS","RESULT"," Error message for channel "+ch+": "+em);
                return em;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String getEQLQueryIDByChannel(@WebParam(name="ch") int ch) {
        this.addLogMessage("MWS","CALL","getEQLQueryIDByChannel");
    	if (ready) {
    		try {
                String id = mastro.getEQLQueryIDByChannel(ch);
                this.addLogMessage("MWS","RESULT"," EQL Query id for channel "+ch+": "+id);
                return id;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String getEQLQueryByChannel(@WebParam(name="ch") int ch) {
        this.addLogMessage("MWS","CALL","getEQLQueryByChannel");
    	if (ready) {
    		try {
                String id = mastro.getEQLQueryByChannel(ch);
                this.addLogMessage("MWS","RESULT"," EQL Query for channel "+ch+": "+id);
                return id;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String getEQLStatus(@WebParam(name="ch") int ch) {
        this.addLogMessage("MWS","CALL","getEQLStatus");
    	if (ready) {
    		try {
                String id = mastro.getEQLStatus(ch);
                this.addLogMessage("MWS","RESULT"," EQL status for channel "+ch+": "+id);
                return id;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public int setRewritingShown(
            @WebParam(name="channel") int channel,
            @WebParam(name="show") boolean show) {
        this.addLogMessage("MWS","CALL","setRewritingShown");
    	if (ready) {
    		try {
                mastro.setRewritingShown(channel,show);
                this.addLogMessage("MWS","RESULT"," set rewriting shown "+show+" for channel "+channel);
                return 1;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public int setRewritingEnabled(
            @WebParam(name="channel") int channel,
            @WebParam(name="show") boolean show) {
        this.addLogMessage("MWS","CALL","setRewritingEnabled");
    	if (ready) {
    		try {
                mastro.setRewritingEnabled(channel,show);
                this.addLogMessage("MWS","RESULT"," set rewriting enabled "+show+" for channel "+channel);
                return 1;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public int setUnfoldingShown(
            @WebParam(name="channel") int channel,
            @WebParam(name="show") boolean show) {
        this.addLogMessage("MWS","CALL","setUnfoldingShown");
    	if (ready) {
    		try {
                mastro.setUnfoldingShown(channel,show);
                this.addLogMessage("MWS","RESULT"," set unfolding shown "+show+" for channel "+channel);
                return 1;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public boolean isRewritingShown(
            @WebParam(name="channel") int channel) {
        this.addLogMessage("MWS","CALL","isRewritingShown");
    	if (ready) {
    		try {
                boolean res = mastro.isRewritingShown(channel);
                this.addLogMessage("MWS","RESULT"," is rewriting shown "+res+" for channel "+channel);
                return res;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public boolean isRewritingEnabled(
            @WebParam(name="channel") int channel) {
        this.addLogMessage("MWS","CALL","isRewritingEnabled");
    	if (ready) {
    		try {
                boolean res = mastro.isRewritingEnabled(channel);
                this.addLogMessage("MWS","RESULT"," is rewriting enabled "+res+" for channel "+channel);
                return res;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public boolean isUnfoldingShown(
            @WebParam(name="channel") int channel) {
        this.addLogMessage("MWS","CALL","isUnfoldingShown");
    	if (ready) {
    		try {
                boolean res = mastro.isUnfoldingShown(channel);
                this.addLogMessage("MWS","RESULT"," is unfolding shown "+res+" for channel "+channel);
                return res;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
      
    
    @WebMethod
    public int startQuery(@WebParam(name="channel") int channel) {
        this.addLogMessage("MWS","CALL","startQuery");
    	if (ready) {
    		try {
                OBDAQueryThread thread = mastro.getQueryThread(channel);
                thread.startQuery();
                this.addLogMessage("MWS","RESULT"," query started");
                return 1;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    } 
    
    @WebMethod
    public int startEQLQuery(@WebParam(name="channel") int channel) {
        this.addLogMessage("MWS","CALL","startEQLQuery");
    	if (ready) {
    		try {
                EQLQueryThread thread = mastro.getEQLQueryThread(channel);
                thread.startQuery();
                this.addLogMessage("MWS","RESULT"," EQL query started");
                return 1;
    		} catch(Throwable t) {
    			this.addErrorMessage(t);
    			throw new RuntimeException(t);
    		}
        } else {
            throw new RuntimeException("System is not ready!");
        }
    } 
    
}
