package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAQueryThread;
import java.util.List;

/*
 * Web service methods that forward calls to the MastroAPI instance, log each call
 * and result, and fail when the system is not ready.
 */
public class MastroWSWrapperAxis  {

    private MastroAPI mastro = null;
    private boolean ready = false;


    public String[][] getDataSourceSpecificationsList() {
        addLogMessage("MWS","CALL","getDataSourceNamesList");
        if (ready) {
            try {
                String value[][] = mastro.getSourceSpecificationsList();
                addLogMessage("MWS","RESULT",(new StringBuilder()).append(value.length).toString());
                return value;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getDataSourceName() {
        addLogMessage("MWS","CALL","getDataSource");
        if (ready) {
            try {
                String value = mastro.getSourceName();
                addLogMessage("MWS","RESULT",(new StringBuilder()).append(value).toString());
                return value;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public boolean setDataSource(String sourceName) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("setDataSource ").append(sourceName).toString());
        if (ready) {
            try {
                boolean value = mastro.setDataSource(sourceName);
                addLogMessage("MWS","RESULT",(new StringBuilder()).append(value).toString());
                return value;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public boolean isQueryChannelClosed(int channel) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("isQueryChannelClosed ").append(channel).toString());
        if (ready) {
            try {
                OBDAQueryThread t = mastro.getQueryThread(channel);
                boolean value = true;
                if (t!=null) {
                    value = t.isClosed();
                }
                addLogMessage("MWS","RESULT",(new StringBuilder()).append(value).toString());
                return value;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getMappingsIds() {
        addLogMessage("MWS","CALL","getMappingsIds");
        if (ready) {
            try {
                String r = mastro.getMappingsIds();
                addLogMessage("MWS","RESULT",r);
                return r;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getMappingsPredicateTree() {
        addLogMessage("MWS","CALL","getMappingsPredicateTree");
        if (ready) {
            try {
                String r = mastro.getMappingsPredicateTree();
                addLogMessage("MWS","RESULT",r);
                return r;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getMapping(String id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("getMapping ").append(id).toString());
        if (ready) {
            try {
                String r = mastro.getMapping(id);
                addLogMessage("MWS","RESULT",r);
                return r;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getSQLViewsIds() {
        addLogMessage("MWS","CALL","getSQLViewsIds");
        if (ready) {
            try {
                String r = mastro.getSQLViewsIds();
                addLogMessage("MWS","RESULT",r);
                return r;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String getSQLView(String id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("getSQLView ").append(id).toString());
        if (ready) {
            try {
                String r = mastro.getSQLView(id);
                addLogMessage("MWS","RESULT",r);
                return r;
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_isQueryResultsDirectlyExported(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_isQueryResultsDirectlyExported ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_isQueryResultsDirectlyExported(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_openQueryChannel(String query_code, String query_id, String query_descr, int disable_ont_rew, 
				    int ont_rew_shown, int mapp_rew_shown, int rrp, 
				    int results_displayed, String user) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_openQueryChannel ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_openQueryChannel(query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, 
						   mapp_rew_shown, rrp, results_displayed, user);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_isBooleanQuery(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_isBooleanQuery ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_isBooleanQuery(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_getAvailableRowsCount(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getAvailableRowsCount ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getAvailableRowsCount(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryOptimizerState(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryOptimizerState ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getQueryOptimizerState(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> mtq_getOntologyRewriting(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getOntologyRewriting ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getOntologyRewriting(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryFirstUnfoldingState(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryFirstUnfoldingState ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getQueryFirstUnfoldingState(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_getBooleanResult(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getBooleanResult ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getBooleanResult(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryEvaluationState(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryEvaluationState ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getQueryEvaluationState(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_getQueryIdsCount() {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryIdsCount ").toString());
        if (ready) {
            try {
                return mastro.mtq_getQueryIdsCount();
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_getResultsPerPageSize(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getResultsPerPageSize ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getResultsPerPageSize(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_isExportFileAvailable(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_isExportFileAvailable ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_isExportFileAvailable(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_openExportQueryChannel(String query_code, String query_id, String query_descr, int disable_ont_rew, 
					  int ont_rew_shown, int mapp_rew_shown, int rrp, 
					  int results_displayed, String exportFilePath, String user) {
        addLogMessage("MWS","CALL",(new StringBuilder()).
		      append("mtq_openExportQueryChannel ").append(query_id)
		      .append(", ").append(query_code).toString());
        if (ready) {
            try {
                return mastro.mtq_openExportQueryChannel(query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, 
							 mapp_rew_shown, rrp, results_displayed, exportFilePath, user);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryDescription(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryDescription ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getQueryDescription(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_isMappingRewritingShown(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_isMappingRewritingShown ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_isMappingRewritingShown(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> mtq_getQueryInfos() {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryInfos ").toString());
        if (ready) {
            try {
                return mastro.mtq_getQueryInfos();
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_isOntologyRewritingShown(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_isOntologyRewritingShown ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_isOntologyRewritingShown(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQuerySecondUnfoldingState(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQuerySecondUnfoldingState ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getQuerySecondUnfoldingState(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_isOntologyRewritingDisabled(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_isOntologyRewritingDisabled ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_isOntologyRewritingDisabled(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> mtq_getMappingRewriting(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getMappingRewriting ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getMappingRewriting(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryState(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryState ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getQueryState(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryExpansionState(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryExpansionState ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getQueryExpansionState(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getExportFilePath(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getExportFilePath ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getExportFilePath(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_getCurrentResultsPage(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getCurrentResultsPage ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getCurrentResultsPage(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_stopQuery(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_stopQuery ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_stopQuery(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> mtq_getQueryIds() {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryIds ").toString());
        if (ready) {
            try {
                return mastro.mtq_getQueryIds();
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> mtq_getQueryHead(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryHead ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getQueryHead(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> mtq_getRows(String query_id, int page_number) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getRows ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getRows(query_id, page_number);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_updateQuery(String query_code, String query_id, String query_descr, int disable_ont_rew, 
			       int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed) {

        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_updateQuery ").append(query_id)
		      .append(", ").append(query_code).toString());
        if (ready) {
            try {
                return mastro.mtq_updateQuery(query_code,query_id,query_descr,disable_ont_rew,ont_rew_shown,
					      mapp_rew_shown,rrp,results_displayed);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_saveQuery(String query_code, String query_id, String query_descr, int disable_ont_rew, 
			     int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed,String user) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_saveQuery ").append(query_id)
		      .append(", ").append(query_code).toString());
        if (ready) {
            try {
                return mastro.mtq_saveQuery(query_code,query_id,query_descr,disable_ont_rew,ont_rew_shown,
					    mapp_rew_shown,rrp,results_displayed,user);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_startQuery(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_startQuery ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_startQuery(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryCode(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryCode ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getQueryCode(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public String mtq_getQueryInfo(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_getQueryInfo ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_getQueryInfo(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_parse(String code) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_parse ").append(code).toString());
        if (ready) {
            try {
                return mastro.mtq_parseQuery(code);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_hasErrors(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_hasErrors ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_hasErrors(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_stopRequested(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_stopRequested ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_stopRequested(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int mtq_deleteQuery(String query_id) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("mtq_deleteQuery ").append(query_id).toString());
        if (ready) {
            try {
                return mastro.mtq_deleteQuery(query_id);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public List<String> getFilteredLogLines(int start, int size, String filter) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("getFilteredLogLines start ").append(start).append(", size ").append(size).append(", FILTER: ").append(filter).toString());
        if (ready) {
            try {
                return mastro.getFilteredLogLines(start, size, filter);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public int getFilteredLogSize(String filter) {
        addLogMessage("MWS","CALL",(new StringBuilder()).append("getFilteredLogSize FILTER: ").append(filter).toString());
        if (ready) {
            try {
                return mastro.getFilteredLogSize(filter);
            }
            catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

}
