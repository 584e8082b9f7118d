package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.EQLQueryThread;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.obda.OBDAQueryThread;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.Arrays;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;

public class MastroWSWrapperAnnotated {
	private MastroAPI mastro;
	private boolean ready = false;

	@WebMethod
	public int stopQuery(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "stopQuery " + channel);
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			final OBDAQueryThread thread = mastro.getQueryThread(channel);
			if (thread != null) {
				addLogMessage("MWS", "RESULT", " query stop requested");
				thread.stopQuery();
			} else
				addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL " + channel + " returned a NULL thread");
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public int stopEQLQuery(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "stopEQLQuery " + channel);
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			final EQLQueryThread thread = mastro.getEQLQueryThread(channel);
			if (thread != null) {
				addLogMessage("MWS", "RESULT", " EQL query stop requested");
				thread.stopQuery();
			} else
				addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL " + channel + " returned a NULL thread");
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public boolean resultsAvailable(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "resultsAvailable");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.getQueryThread(channel).getStatus().equals("EVALUATING");
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public boolean resultsEQLAvailable(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "resultsEQLAvailable");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			EQLQueryThread thread = mastro.getEQLQueryThread(channel);
			if(thread != null){ //TODO a volte questo è nullo!
				boolean res = mastro.getEQLQueryThread(channel).getThreadState() == 2;
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			}
			else {
				addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL " + channel + " returned a NULL thread");
				return false;
			}
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public String[] getQuerySignature(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "getQuerySignature");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			OBDAQueryThread ch = mastro.getQueryThread(channel);
			if (ch == null)
				throw new RuntimeException("Invalid query channel (or ID) provided!");
			else {
				String[] sign = ch.getQueryHeadSignature();
				addLogMessage("MWS", "RESULT", Arrays.toString(sign));
				return sign;
			}
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public String[] getEQLQuerySignature(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "getEQLQuerySignature");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String[] sign = mastro.getEQLQueryThread(channel).getQueryHeadSignature();
			addLogMessage("MWS", "RESULT", Arrays.toString(sign));
			return sign;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public String[][] getAnswers(@WebParam(name = "channel") int channel, @WebParam(name = "pageNumber") int pageNumber) {
		addLogMessage("MWS", "CALL", "getAnswers ch: " + channel + ", pg: " + pageNumber);
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String[][] res = mastro.getQueryThread(channel).getRows(pageNumber);
			String preview = "";
			if (res == null)
				return null;
			for (int i = 0; i < res.length; i++)
				preview += "\n" + Arrays.toString(res[i]);
			addLogMessage("MWS", "RESULT", preview + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public String[][] getEQLAnswers(@WebParam(name = "channel") int channel, @WebParam(name = "pageNumber") int pageNumber) {
		addLogMessage("MWS", "CALL", "getEQLAnswers");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String[][] res = mastro.getEQLQueryThread(channel).getRows(pageNumber);
			String preview = "";
			for (int i = 0; res != null && i < res.length; i++)
				preview += "\n" + Arrays.toString(res[i]);
			addLogMessage("MWS", "RESULT", preview + "");
			if (res == null) 
				return new String[][] { {"No result available in this page"}};
			else
				return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public int closeQueryChannel(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "closeQueryChannel");
		mastro.closeQueryChannel(channel);
		return 1;
	}
	
	@WebMethod
	public int closeEQLQueryChannel(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "closeEQLQueryChannel");
		mastro.closeEQLQueryChannel(channel);
		return 1;
	}

	@WebMethod
	public int setExpansionEnabled(@WebParam(name = "enabled") boolean enabled, @WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "setExpansionEnabled");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			mastro.getQueryThread(channel).setExpansionEnabled(enabled);
			addLogMessage("MWS", "RESULT", " set value " + enabled + " on channel " + channel);
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public String getQueryExpansion(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getQueryExpansion");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String exp = mastro.getQueryThread(channel).getExpansion();
			int l = exp.length();
			addLogMessage("MWS", "RESULT", exp.substring(0, (l > 1000) ? 999 : l) + "");
			return HTMLFormatter.formatSparqlRewriting(exp);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public String getQueryUnfolding(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getQueryUnfolding");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String unf = mastro.getQueryThread(channel).getUnfolding();
			int l = unf.length();
			addLogMessage("MWS", "RESULT", unf.substring(0, (l > 1000) ? 999 : l) + "");
			return HTMLFormatter.formatUnfoldingRewriting(unf);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public boolean parseQuery(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "parseQuery");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.getQueryThread(channel).parseQuery();
			addLogMessage("MWS", "RESULT", " Query parsed? " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public boolean parseEQLQuery(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "parseEQLQuery");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.getEQLQueryThread(channel).parseQuery();
			addLogMessage("MWS", "RESULT", " Query parsed? " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public boolean isBooleanQuery(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "isBooleanQuery");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.getQueryThread(channel).isBooleanQuery();
			addLogMessage("MWS", "RESULT", " Boolean query? " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public boolean getBooleanResult(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "isBooleanQuery");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.getQueryThread(channel).getBooleanResult();
			addLogMessage("MWS", "RESULT", "Query result: " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public String getQueryParserOutput(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getQueryParserOutput");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String output = mastro.getQueryThread(channel).getParserOutput();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public String getEQLQueryParserOutput(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getEQLQueryParserOutput");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			String output = mastro.getEQLQueryThread(channel).getParserOutput();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public int getNumberOfQueryChannels() {
		addLogMessage("MWS", "CALL", "getNumberOfQueryChannels");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			int output = mastro.getNumberOfQueryChannels();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public int getNumberOfEQLQueryChannels(){
		addLogMessage("MWS", "CALL", "getNumberOfEQLQueryChannels");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			int output = mastro.getNumberOfEQLQueryChannels();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public long getUnfoldingTime(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getUnfoldingTime");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			long output = mastro.getQueryThread(channel).getUnfoldingTime();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public long getEQLEvaluationTime(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getEQLEvaluationTime");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			long output = mastro.getEQLQueryThread(channel).getEvaluationTime();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public long getExpansionTime(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getExpansionTime");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			long output = mastro.getQueryThread(channel).getExpansionTime();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public long getAvailableRowsCount(@WebParam(name = "channel")int channel) {
		addLogMessage("MWS", "CALL", "getAvailableRowsCount on channel " + channel);
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			long output = mastro.getQueryThread(channel).getAvailableRowsCount();
			addLogMessage("MWS", "RESULT", output + "");
			return output;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public int exportResultsToFile(@WebParam(name = "channel")int channel, @WebParam(name = "fileName")String fileName) {
		addLogMessage("MWS", "CALL", "getExpansionTime");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			try {
				mastro.getQueryThread(channel).exportResultsToFile(fileName, 0, true);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public boolean exportResultsAvailable (@WebParam(name = "channel") int channel){
		
		addLogMessage("MWS", "CALL", "exportResultsAvailable");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.exportResultsAvailable(channel);
			addLogMessage("MWS", "RESULT", "exportResultsAvailable for channel " + channel + ": " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public String getSystemAverageLoad() {
		addLogMessage("MWS", "CALL", "getSystemAverageLoad");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
			String str = Double.valueOf(operatingSystemMXBean.getSystemLoadAverage() * 100).toString();
			addLogMessage("MWS", "RESULT", str + "");
			return str;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public boolean ontologyConsistency() {
		addLogMessage("MWS", "CALL", "ontologyConsistency");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.consistencyCheckResult();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public int startConsistencyCheck() {
		addLogMessage("MWS", "CALL", "startConsistencyCheck");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			mastro.consistencyCheck();
			addLogMessage("MWS", "RESULT", " consistency check started");
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

	@WebMethod
	public int stopConsistencyCheck() {
		addLogMessage("MWS", "CALL", "stopConsistencyCheck");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			mastro.stopConsistencyCheck();
			addLogMessage("MWS", "RESULT", " consistency check stop requested");
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public int getConsistencyCheckState(){
		addLogMessage("MWS", "CALL", "getConsistencyCheckState");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			int res = mastro.getConsistencyCheckThreadState();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public int getConsistencyCheckProgress(){
		addLogMessage("MWS", "CALL", "getConsistencyCheckProgress");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			int res = mastro.getConsistencyCheckProgress();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public String[] getConsistencyCheckLog() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckLog");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			List<String> log = mastro.getConsistencyCheckLog();
			addLogMessage("MWS", "RESULT", log.size() + "");
			return log.toArray(new String[log.size()]);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public boolean isConsistencyCheckTerminated(){
		addLogMessage("MWS", "CALL", "isConsistencyCheckTerminated");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.isConsistencyCheckTerminated();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}
	
	@WebMethod
	public boolean hasConsistencyCheckRun(){
		addLogMessage("MWS", "CALL", "hasConsistencyCheckRun");
		if (!ready)
			throw new RuntimeException("System is not ready!");
		try {
			boolean res = mastro.hasConsistencyCheckRun();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	}

}
