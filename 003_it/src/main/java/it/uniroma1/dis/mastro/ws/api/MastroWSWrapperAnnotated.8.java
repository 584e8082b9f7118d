package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;

/**
 * Wraps the MASTRO API as web service methods. Each method logs its call, refuses to run while the system is not
 * ready, and logs and rethrows any error raised by the API.
 */
public class MastroWSWrapperAnnotated {
	private MastroAPI mastro;
	private boolean ready = false;

	@WebMethod
	public String getMapping(@WebParam(name = "id") String id) {

		addLogMessage("MWS", "CALL", "getMapping " + id);
		if (ready)
			try {
				String r = mastro.getMapping(id);
				addLogMessage("MWS", "RESULT", r);
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String getSQLViewsIds() {

		addLogMessage("MWS", "CALL", "getSQLViewsIds");
		if (ready)
			try {
				String r = mastro.getSQLViewsIds();
				addLogMessage("MWS", "RESULT", r);
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String getSQLView(@WebParam(name = "id") String id) {

		addLogMessage("MWS", "CALL", "getSQLView " + id);
		if (ready)
			try {
				String r = mastro.getSQLView(id);
				addLogMessage("MWS", "RESULT", r);
				return r;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_isQueryResultsDirectlyExported(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_isQueryResultsDirectlyExported " + query_id);
		if (ready)
			try {
				return mastro.mtq_isQueryResultsDirectlyExported(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_openQueryChannel(
			String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown,
			int rrp, int results_displayed, String user) {

		addLogMessage("MWS", "CALL", "mtq_openQueryChannel " + query_id);
		if (ready)
			try {
				return mastro.mtq_openQueryChannel(
						query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, mapp_rew_shown,
						rrp, results_displayed, user);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_isBooleanQuery(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_isBooleanQuery " + query_id);
		if (ready)
			try {
				return mastro.mtq_isBooleanQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_getAvailableRowsCount(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getAvailableRowsCount " + query_id);
		if (ready)
			try {
				return mastro.mtq_getAvailableRowsCount(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String mtq_getQueryOptimizerState(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryOptimizerState " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryOptimizerState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public List<String> mtq_getOntologyRewriting(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getOntologyRewriting " + query_id);
		if (ready)
			try {
				return mastro.mtq_getOntologyRewriting(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String mtq_getQueryFirstUnfoldingState(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryFirstUnfoldingState " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryFirstUnfoldingState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_getBooleanResult(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getBooleanResult " + query_id);
		if (ready)
			try {
				return mastro.mtq_getBooleanResult(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String mtq_getQueryEvaluationState(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryEvaluationState " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryEvaluationState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_getQueryIdsCount() {

		addLogMessage("MWS", "CALL", "mtq_getQueryIdsCount ");
		if (ready)
			try {
				return mastro.mtq_getQueryIdsCount();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_getResultsPerPageSize(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getResultsPerPageSize " + query_id);
		if (ready)
			try {
				return mastro.mtq_getResultsPerPageSize(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String mtq_isExportFileAvailable(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_isExportFileAvailable " + query_id);
		if (ready)
			try {
				return mastro.mtq_isExportFileAvailable(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_openExportQueryChannel(
			String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown,
			int rrp, int results_displayed, String exportFilePath, String user) {

		addLogMessage("MWS", "CALL", "mtq_openExportQueryChannel " + query_id + ", " + query_code);
		if (ready)
			try {
				return mastro.mtq_openExportQueryChannel(
						query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, mapp_rew_shown,
						rrp, results_displayed, exportFilePath, user);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String mtq_getQueryDescription(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryDescription " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryDescription(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_isMappingRewritingShown(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_isMappingRewritingShown " + query_id);
		if (ready)
			try {
				return mastro.mtq_isMappingRewritingShown(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public List<String> mtq_getQueryInfos() {

		addLogMessage("MWS", "CALL", "mtq_getQueryInfos ");
		if (ready)
			try {
				return mastro.mtq_getQueryInfos();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_isOntologyRewritingShown(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_isOntologyRewritingShown " + query_id);
		if (ready)
			try {
				return mastro.mtq_isOntologyRewritingShown(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String mtq_getQuerySecondUnfoldingState(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQuerySecondUnfoldingState " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQuerySecondUnfoldingState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_isOntologyRewritingDisabled(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_isOntologyRewritingDisabled " + query_id);
		if (ready)
			try {
				return mastro.mtq_isOntologyRewritingDisabled(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public List<String> mtq_getMappingRewriting(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getMappingRewriting " + query_id);
		if (ready)
			try {
				return mastro.mtq_getMappingRewriting(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String mtq_getQueryState(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryState " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String mtq_getQueryExpansionState(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryExpansionState " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryExpansionState(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String mtq_getExportFilePath(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getExportFilePath " + query_id);
		if (ready)
			try {
				return mastro.mtq_getExportFilePath(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_getCurrentResultsPage(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getCurrentResultsPage " + query_id);
		if (ready)
			try {
				return mastro.mtq_getCurrentResultsPage(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_stopQuery(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_stopQuery " + query_id);
		if (ready)
			try {
				return mastro.mtq_stopQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public List<String> mtq_getQueryIds() {

		addLogMessage("MWS", "CALL", "mtq_getQueryIds ");
		if (ready)
			try {
				return mastro.mtq_getQueryIds();
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public List<String> mtq_getQueryHead(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryHead " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryHead(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public List<String> mtq_getRows(@WebParam(name = "query_id") String query_id, @WebParam(name = "page_number") int page_number) {

		addLogMessage("MWS", "CALL", "mtq_getRows " + query_id);
		if (ready)
			try {
				return mastro.mtq_getRows(query_id, page_number);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_updateQuery(
			String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown,
			int rrp, int results_displayed) {

		addLogMessage("MWS", "CALL", "mtq_updateQuery " + query_id + ", " + query_code);
		if (ready)
			try {
				return mastro.mtq_updateQuery(
						query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, mapp_rew_shown,
						rrp, results_displayed);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_saveQuery(
			String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown,
			int rrp, int results_displayed, String user) {

		addLogMessage("MWS", "CALL", "mtq_saveQuery " + query_id + ", " + query_code);
		if (ready)
			try {
				return mastro.mtq_saveQuery(
						query_code, query_id, query_descr, disable_ont_rew, ont_rew_shown, mapp_rew_shown,
						rrp, results_displayed, user);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_startQuery(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_startQuery " + query_id);
		if (ready)
			try {
				return mastro.mtq_startQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String mtq_getQueryCode(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryCode " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryCode(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String mtq_getQueryInfo(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_getQueryInfo " + query_id);
		if (ready)
			try {
				return mastro.mtq_getQueryInfo(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_parse(@WebParam(name = "code") String code) {

		addLogMessage("MWS", "CALL", "mtq_parse " + code);
		if (ready)
			try {
				return mastro.mtq_parseQuery(code);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_hasErrors(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_hasErrors " + query_id);
		if (ready)
			try {
				return mastro.mtq_hasErrors(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_stopRequested(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_stopRequested " + query_id);
		if (ready)
			try {
				return mastro.mtq_stopRequested(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int mtq_deleteQuery(@WebParam(name = "query_id") String query_id) {

		addLogMessage("MWS", "CALL", "mtq_deleteQuery " + query_id);
		if (ready)
			try {
				return mastro.mtq_deleteQuery(query_id);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		else
			throw new RuntimeException("System is not ready!");
	}

    @WebMethod
    public List<String> getFilteredLogLines(
            @WebParam(name = "start") int start, @WebParam(name = "size") int size, @WebParam(name = "filter") String filter)
    {
        addLogMessage("MWS", "CALL", "getFilteredLogLines start " + start + ", size " + size + ", FILTER: " + filter);
        if (ready)
            try { return mastro.getFilteredLogLines(start, size, filter); }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        else
            throw new RuntimeException("System is not ready!");
    }

    @WebMethod
    public int getFilteredLogSize(@WebParam(name = "filter") String filter)
    {
        addLogMessage("MWS", "CALL", "getFilteredLogSize FILTER: " + filter);
        if (ready)
            try { return mastro.getFilteredLogSize(filter); }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        else
            throw new RuntimeException("System is not ready!");
    }
}
