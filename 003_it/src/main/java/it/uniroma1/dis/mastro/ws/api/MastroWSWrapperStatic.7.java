package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAQueryThread;
import java.util.List;

/**
 * Static facade over one shared MastroAPI instance. Every method first logs the call under
 * "MWS"/"CALL", then refuses to run while ready is false, then delegates. Any Throwable, Errors
 * included, is passed to addErrorMessage and rethrown wrapped in a RuntimeException that keeps the
 * original as its cause. Callers therefore only ever receive RuntimeException, both for "not
 * ready" and for a delegate failure.
 */
public class MastroWSWrapperStatic {
    /**
     * Has to be assigned before ready becomes true. If it is still null while ready is true, the
     * resulting NullPointerException is caught, logged and rethrown wrapped, like any other
     * failure.
     */
    public static MastroAPI mastro;
    /**
     * Starts false and is never assigned in this class. It is package-private, so it can only be
     * switched from the same package. While it is false, every method throws "System is not
     * ready!" after the CALL entry has been written, so rejected calls still appear in the log.
     */
    static boolean ready = false;

    public static boolean setDataSource(String sourceName) {
        addLogMessage("MWS", "CALL", "setDataSource " + sourceName);
        if (ready) {
            try {
                boolean value = mastro.setDataSource(sourceName);
                // The result is written as the text "true" or "false". Only this method and the
                // plain String getters up to getSQLView write a RESULT entry; the mtq_ methods
                // return the delegate's value without logging it.
                addLogMessage("MWS", "RESULT", "" + value);
                return value;
            } catch (Throwable t) {
                // Reached for Errors as well as exceptions. The failure is logged before
                // rethrowing, so it is recorded even if the caller drops the wrapped exception.
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    /**
     * Answers true in two cases: the channel has no query thread at all, or its thread reports
     * closed. A channel number that was never opened therefore reads as closed instead of raising
     * an error.
     */
    public static boolean isQueryChannelClosed(int channel) {
        addLogMessage("MWS", "CALL", "isQueryChannelClosed " + channel);
        if (ready) {
            try {
                // The catch parameter below is also called t. It is a separate variable, because
                // this t goes out of scope when the try block ends.
                OBDAQueryThread t = mastro.getQueryThread(channel);
                boolean value = true;
                // A null thread leaves value at its default of true. The thread is only asked when
                // one exists.
                if (t!=null)
                    value = t.isClosed();
                addLogMessage("MWS", "RESULT",  value + "");
                return value;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static String getMappingsIds() {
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
    public static String getMappingsPredicateTree() {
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
    public static String getMapping(String id) {
        addLogMessage("MWS", "CALL", "getMapping " +  id);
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
    public static String getSQLViewsIds() {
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
    public static String getSQLView(String id) {
        addLogMessage("MWS", "CALL", "getSQLView " +  id);
        if (ready) {
            try {
                String r = mastro.getSQLView(id);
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
     * The int is returned exactly as MastroAPI gives it, like the other int-returning mtq_
     * methods. Its meaning is defined there, and it is not logged.
     */
    public static int mtq_isQueryResultsDirectlyExported(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_isQueryResultsDirectlyExported "+ query_id);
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
    /**
     * The nine arguments are forwarded in the order they are declared. Only query_id goes into the
     * call entry.
     */
    public static int mtq_openQueryChannel(String query_code, String query_id, String query_descr, int disable_ont_rew,
            int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed, String user) {
        addLogMessage("MWS", "CALL", "mtq_openQueryChannel " + query_id);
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
    /**
     * Returns a String where mtq_openQueryChannel returns an int, and it is keyed by a catalog id
     * instead of a query id. Only cat_id is logged.
     */
    public static String mtq_openQueryChannelCatalog(String query_code, String cat_id, String query_descr, int disable_ont_rew,
            int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed, String user) {
        addLogMessage("MWS", "CALL", "mtq_openQueryChannelCatalog " + cat_id);
        if (ready) {
            try {
                return mastro.mtq_openQueryChannelCatalog(query_code,cat_id,query_descr,disable_ont_rew,ont_rew_shown,mapp_rew_shown,rrp,results_displayed,user);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    public static List<String> mtq_getExecutionsInfosByCatalogId(String catalog_id, String user) {
        addLogMessage("MWS", "CALL", "mtq_getExecutionsInfosByCatalogId "+ catalog_id);
        if (ready) {
            try {
                return mastro.mtq_getExecutionsInfosByCatalogId(catalog_id, user);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    
    public static int mtq_isBooleanQuery(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_isBooleanQuery " + query_id);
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
    public static int mtq_getAvailableRowsCount(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getAvailableRowsCount " + query_id);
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
    public static String mtq_getQueryOptimizerState(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryOptimizerState " + query_id);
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
    public static List<String> mtq_getOntologyRewriting(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getOntologyRewriting " + query_id);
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
    public static String mtq_getQueryFirstUnfoldingState(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryFirstUnfoldingState " + query_id);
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
    public static int mtq_getBooleanResult(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getBooleanResult " + query_id);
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
    public static String mtq_getQueryEvaluationState(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryEvaluationState " + query_id);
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
    public static int mtq_getQueryIdsCount() {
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
    public static int mtq_getQueryIdsCountByUser(String username) {
        addLogMessage("MWS", "CALL", "mtq_getQueryIdsCountByUser " + username);
        if (ready) {
            try {
                return mastro.mtq_getQueryIdsCountByUser(username);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static int mtq_getResultsPerPageSize(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getResultsPerPageSize " + query_id);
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
    public static String mtq_isExportFileAvailable(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_isExportFileAvailable " + query_id);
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
    /**
     * The call entry holds the full query_code text as well as query_id, so long queries make long
     * log lines. exportFilePath and user are forwarded but not logged.
     */
    public static int mtq_openExportQueryChannel(String query_code, String query_id, String query_descr, int disable_ont_rew,
            int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed,String exportFilePath, String user) {
        addLogMessage("MWS", "CALL", "mtq_openExportQueryChannel " + query_id+", "+query_code);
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

    public static String mtq_getQueryDescription(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryDescription " + query_id);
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
    public static int mtq_isMappingRewritingShown(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_isMappingRewritingShown " + query_id);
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
    public static List<String> mtq_getQueryInfos() {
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
    public static List<String> mtq_getQueryInfosByUser(String username) {
        addLogMessage("MWS", "CALL", "mtq_getQueryInfosByUser " + username);
        if (ready) {
            try {
                return mastro.mtq_getQueryInfosByUser(username);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static int mtq_isOntologyRewritingShown(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_isOntologyRewritingShown " + query_id);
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
    public static String mtq_getQuerySecondUnfoldingState(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQuerySecondUnfoldingState " + query_id);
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
    public static int mtq_isOntologyRewritingDisabled(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_isOntologyRewritingDisabled " + query_id);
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
    public static List<String> mtq_getMappingRewriting(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getMappingRewriting " + query_id);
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
    public static String mtq_getQueryState(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryState " + query_id);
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
    public static String mtq_getQueryExpansionState(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryExpansionState " + query_id);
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
    public static String mtq_getExportFilePath(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getExportFilePath " + query_id);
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
    public static int mtq_getCurrentResultsPage(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getCurrentResultsPage " + query_id);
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

    public static int mtq_stopQuery(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_stopQuery " + query_id);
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
    public static List<String> mtq_getQueryIds() {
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
    /**
     * Forwards to the mtq_getQueryIds overload that takes a catalog id. cat_id itself does not
     * appear in the call entry.
     */
    public static List<String> mtq_getQueryIdsByCatalog(String cat_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryIds ");
        if (ready) {
            try {
                return mastro.mtq_getQueryIds(cat_id);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static List<String> mtq_getQueryIdsByUser(String username) {
        addLogMessage("MWS", "CALL", "mtq_getQueryIdsByUser " + username);
        if (ready) {
            try {
                return mastro.mtq_getQueryIdsByUser(username);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    public static List<String> mtq_getQueryHead(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryHead " + query_id);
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
    /**
     * Only query_id is logged. page_number is forwarded unchanged and any range check on it is
     * left to the delegate.
     */
    public static List<String> mtq_getRows(String query_id, int page_number) {
        addLogMessage("MWS", "CALL", "mtq_getRows " + query_id);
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

    /**
     * Unlike mtq_saveQuery, this takes no user argument. The query text is logged together with
     * query_id.
     */
    public static int mtq_updateQuery(String query_code,String query_id,String query_descr,int disable_ont_rew,int ont_rew_shown,int mapp_rew_shown,int rrp,int results_displayed) {
        addLogMessage("MWS", "CALL", "mtq_updateQuery "+query_id + ", "+query_code);
        if (ready) {
            try {
                return mastro.mtq_updateQuery(query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, mapp_rew_shown, rrp, results_displayed);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Same argument list as mtq_updateQuery plus user. Both the query id and the full query text
     * are logged before the readiness check.
     */
    public static int mtq_saveQuery(String query_code,String query_id,String query_descr,int disable_ont_rew,int ont_rew_shown,int mapp_rew_shown,int rrp,int results_displayed,String user) {
        addLogMessage("MWS", "CALL", "mtq_saveQuery " + query_id+", "+query_code);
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

    public static int mtq_startQuery(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_startQuery " + query_id);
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

    public static String mtq_getQueryCode(String query_id){
        addLogMessage("MWS", "CALL", "mtq_getQueryCode " + query_id);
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

    public static String mtq_getQueryInfo(String query_id) {
        addLogMessage("MWS", "CALL", "mtq_getQueryInfo " + query_id);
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

    /**
     * Forwards to mtq_parseQuery. The whole code string is logged first, even when the call is
     * then rejected as not ready.
     */
    public static int mtq_parse(String code) {
        addLogMessage("MWS", "CALL", "mtq_parse " + code);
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

    /**
     * The call entry carries the label "mtq_parse" and the full code text. The String result is
     * returned without a RESULT entry.
     */
    public static String mtq_checkSparqlSyntax(String code) {
        addLogMessage("MWS", "CALL", "mtq_parse " + code);
        if (ready) {
            try {
                return mastro.mtq_checkSparqlSyntax(code);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
}
