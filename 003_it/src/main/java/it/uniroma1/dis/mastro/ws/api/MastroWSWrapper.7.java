package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.obda.OBDAQueryThread;
import java.util.List;

/*
 * Web-service methods that forward calls to the Mastro ontology API, log each call and its result,
 * and log and rethrow errors.
 */
public class MastroWSWrapper implements IMastroWSWrapper {

	public static IMastroOntologyAPI mastro;
	static boolean ready = false;

	@Override
	public String[][] getDataSourceSpecificationsList() {
		addLogMessage("MWS", "CALL", "getDataSourceNamesList");
		if (ready) {
			try {
				String[][] value =  mastro.getSourceSpecificationsList();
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
