package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.EQLQueryThread;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.obda.OBDAQueryThread;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Web-service wrapper methods that run source queries, look up inferred concepts,
 * and manage query channels and their rewriting and unfolding settings.
 */
public class MastroWSWrapperAxis {

	private MastroAPI mastro;
	
	private boolean ready = false;
	
	public String[][] runSourceQuery(String sql, int limit){
		addLogMessage("MWS", "CALL", "runSourceQuery");
		if (ready){
			try {
				ResultSet rs = mastro.executeDataSourceQuery(sql);
				int size = rs.getMetaData().getColumnCount();
				if (limit < 0){
					throw new IllegalArgumentException("Invalid limit: " + limit);
				}
				List<String[]> rows = new ArrayList<String[]>();
				while (rows.size() < limit && rs.next()){
					String[] row = new String[size];
					for (int j = 0; j < row.length; j++){
						row[j] = rs.getString(j + 1);
					}
					rows.add(row);
				}
				String[][] res = rows.toArray(new String[rows.size()][]);
				addLogMessage("MWS", "RESULT", "------------------");
				for (int i = 0; i < res.length; i++){
					String line = "";
					for (int j = 0; j < res[i].length; j++){
						line += res[i][j] + " ";
					}
					addLogMessage("MWS", "RESULT", line);
				}
				addLogMessage("MWS", "RESULT", "------------------");
				return res;
				
			} catch (SQLException e) {
				addErrorMessage(e);
				throw new RuntimeException(e);
			} catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getInferredSuperConcepts(String conceptName, int renderingMode){
		addLogMessage("MWS", "CALL", "getInferredSuperConcepts");
		if (ready){
			try {
				List<String> roots = mastro.getInferredSuperConcepts(conceptName, renderingMode);
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots.toString());
				return roots.toArray(new String[roots.size()]);
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getInferredSubConcepts(String conceptName, int renderingMode){
		addLogMessage("MWS", "CALL", "getInferredSubConcepts");
		if (ready){
			try {
				List<String> roots = mastro.getInferredSubConcepts(conceptName, renderingMode);	
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots.toString());
				return roots.toArray(new String[roots.size()]);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getInferredSubAtomicConcepts(String conceptName, int renderingMode){
		addLogMessage("MWS", "CALL", "getInferredSubAtomicConcepts");
		if (ready){
			try {
				List<String> roots = mastro.getInferredSubAtomicConcepts(conceptName, renderingMode);	
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots.toString());
				return roots.toArray(new String[roots.size()]);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getInferredSuperAtomicConcepts(String conceptName, int renderingMode){
		addLogMessage("MWS", "CALL", "getInferredSuperAtomicConcepts");
		if (ready){
			try {
				List<String> roots = mastro.getInferredSuperAtomicConcepts(conceptName, renderingMode);	
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots.toString());
				return roots.toArray(new String[roots.size()]);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getInferredDisjointConcepts(String conceptName){
		addLogMessage("MWS", "CALL", "getInferredDisjointConcepts");
		if (ready){
			try {
				List<String> roots = mastro.getInferredDisjointConcepts(conceptName);	
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots.toString());
				return roots.toArray(new String[roots.size()]);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getInferredEquivalentConcepts(String conceptName){
		addLogMessage("MWS", "CALL", "getInferredEquivalentConcepts");
		if (ready){
			try {
				List<String> roots = mastro.getEquivalentConcepts(conceptName);	
				Collections.sort(roots);
				addLogMessage("MWS", "RESULT", roots.toString());
				return roots.toArray(new String[roots.size()]);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int openNewQueryChannel(String sparql, String id, int pageSize){
		addLogMessage("MWS", "CALL", "openNewQueryChannel");
		if (ready){
			try {
				int channel = mastro.createQueryChannel(sparql, id, pageSize);
				addLogMessage("MWS", "RESULT", " Query channel: " + channel);
				return channel;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int openNewEQLQueryChannel(String eqlXmlCode, String id, int pageSize){
		addLogMessage("MWS", "CALL", "openNewEQLQueryChannel");
		if (ready){
			try {
				int channel = mastro.createEQLQueryChannel(eqlXmlCode, id, pageSize);
				addLogMessage("MWS", "RESULT", " EQL Query channel: " + channel);
				return channel;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int existsEqlChannelByID(String id){
		addLogMessage("MWS", "CALL", "existsEqlChannelByID");
		if (ready){
			try {
				int res = mastro.existsEqlChannelByID(id);
				addLogMessage("MWS", "RESULT", " Exists EQL Query channel: " + ((res == 1)?"YES":"NO"));
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int getEQLQueryChannelByID(String id){
		addLogMessage("MWS", "CALL", "getEQLQueryChannelByID");
		if (ready){
			try {
				int res = mastro.getEQLQueryChannelByID(id);
				addLogMessage("MWS", "RESULT", " EQL Query channel for id " + id + ": " + res);
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getQueryIDByChannel(int ch){
		addLogMessage("MWS", "CALL", "getQueryIDByChannel");
		if (ready){
			try {
				String id = mastro.getQueryIDByChannel(ch);
				addLogMessage("MWS", "RESULT", " Query id for channel " + ch + ": " + id);
				return id;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getEqlErrorMessage(int ch){
		addLogMessage("MWS", "CALL", "getEqlErrorMessage");
		if (ready){
			try {
				String em = mastro.getEqlErrorMessage(ch);
				addLogMessage("MWS", "RESULT", " Error message for channel " + ch + ": " + em);
				return em;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getEQLQueryIDByChannel(int ch){
		addLogMessage("MWS", "CALL", "getEQLQueryIDByChannel");
		if (ready){
			try {
				String id = mastro.getEQLQueryIDByChannel(ch);
				addLogMessage("MWS", "RESULT", " EQL Query id for channel " + ch + ": " + id);
				return id;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getEQLQueryByChannel(int ch){
		addLogMessage("MWS", "CALL", "getEQLQueryByChannel");
		if (ready){
			try {
				String id = mastro.getEQLQueryByChannel(ch);
				addLogMessage("MWS", "RESULT", " EQL Query for channel " + ch + ": " + id);
				return id;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getEQLStatus(int ch){
		addLogMessage("MWS", "CALL", "getEQLStatus");
		if (ready){
			try {
				String id = mastro.getEQLStatus(ch);
				addLogMessage("MWS", "RESULT", " EQL status for channel " + ch + ": " + id);
				return id;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int setRewritingShown(int channel, boolean show){
		addLogMessage("MWS", "CALL", "setRewritingShown");
		if (ready){
			try {
				mastro.setRewritingShown(channel, show);
				addLogMessage("MWS", "RESULT", " set rewriting shown " + show + " for channel " + channel);
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int setRewritingEnabled(int channel, boolean show){
		addLogMessage("MWS", "CALL", "setRewritingEnabled");
		if (ready){
			try {
				mastro.setRewritingEnabled(channel, show);
				addLogMessage("MWS", "RESULT", " set rewriting enabled " + show + " for channel " + channel);
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int setUnfoldingShown(int channel, boolean show){
		addLogMessage("MWS", "CALL", "setUnfoldingShown");
		if (ready){
			try {
				mastro.setUnfoldingShown(channel, show);
				addLogMessage("MWS", "RESULT", " set unfolding shown " + show + " for channel " + channel);
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public boolean isRewritingShown(int channel){
		addLogMessage("MWS", "CALL", "isRewritingShown");
		if (ready){
			try {
				boolean res = mastro.isRewritingShown(channel);
				addLogMessage("MWS", "RESULT", " is rewriting shown " + res + " for channel " + channel);
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public boolean isRewritingEnabled(int channel){
		addLogMessage("MWS", "CALL", "isRewritingEnabled");
		if (ready){
			try {
				boolean res = mastro.isRewritingEnabled(channel);
				addLogMessage("MWS", "RESULT", " is rewriting enabled " + res + " for channel " + channel);
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public boolean isUnfoldingShown(int channel){
		addLogMessage("MWS", "CALL", "isUnfoldingShown");
		if (ready){
			try {
				boolean res = mastro.isUnfoldingShown(channel);
				addLogMessage("MWS", "RESULT", " is unfolding shown " + res + " for channel " + channel);
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}	
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int startQuery(int channel){
		addLogMessage("MWS", "CALL", "startQuery");
		if (ready){
			try {
				OBDAQueryThread thread = mastro.getQueryThread(channel);
				thread.startQuery();
				addLogMessage("MWS", "RESULT", " query started");
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int startEQLQuery(int channel){
		addLogMessage("MWS", "CALL", "startEQLQuery");
		if (ready){
			try {
				EQLQueryThread thread = mastro.getEQLQueryThread(channel);
				thread.startQuery();
				addLogMessage("MWS", "RESULT", " EQL query started");
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int stopQuery(int channel){
		addLogMessage("MWS", "CALL", "stopQuery " + channel);
		if (ready){
			try {
				OBDAQueryThread thread = mastro.getQueryThread(channel);
				if (thread != null){
					addLogMessage("MWS", "RESULT", " query stop requested");
					thread.stopQuery();
				}else{
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL " + channel + " returned a NULL thread");
				}
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}		
	}
	
	public int stopEQLQuery(int channel){
		addLogMessage("MWS", "CALL", "stopEQLQuery " + channel);
		if (ready){
			try {
				EQLQueryThread thread = mastro.getEQLQueryThread(channel);
				if (thread != null){
					addLogMessage("MWS", "RESULT", " EQL query stop requested");
					thread.stopQuery();
				}else{
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL " + channel + " returned a NULL thread");
				}
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public boolean resultsAvailable(int channel){
		addLogMessage("MWS", "CALL", "resultsAvailable");
		if (ready){
			try {
				boolean res =  mastro.getQueryThread(channel).getStatus().equals("EVALUATING");
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}		
	}
	
	public boolean resultsEQLAvailable(int channel){
		addLogMessage("MWS", "CALL", "resultsEQLAvailable");
		if (ready){
			try {
				EQLQueryThread thread = mastro.getEQLQueryThread(channel);
				if (thread != null){
					boolean res =  mastro.getEQLQueryThread(channel).getThreadState() == 2;
					addLogMessage("MWS", "RESULT", res + "");
					return res;
				}else{
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL " + channel + " returned a NULL thread");
					return false;
				}
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}		
	}
	
	public String[] getQuerySignature(int channel){
		addLogMessage("MWS", "CALL", "getQuerySignature");
		if (ready){
			try {
				OBDAQueryThread ch = this.mastro.getQueryThread(channel);
				if (ch == null) { 
					throw new RuntimeException("Invalid query channel (or ID) provided!");
				}
				
				String[] sign = ch.getQueryHeadSignature();
				addLogMessage("MWS", "RESULT", Arrays.toString(sign));
				return sign;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getEQLQuerySignature(int channel){
		addLogMessage("MWS", "CALL", "getEQLQuerySignature");
		if (ready){
			try {
				String[] sign = this.mastro.getEQLQueryThread(channel).getQueryHeadSignature();
				addLogMessage("MWS", "RESULT", Arrays.toString(sign));
				return sign;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[][] getAnswers(int channel, int pageNumber){
		addLogMessage("MWS", "CALL", "getAnswers ch: " + channel + ", pg: " + pageNumber);
		if (ready){
			try {
				String[][] res = this.mastro.getQueryThread(channel).getRows(pageNumber);
				
				String preview = "";
				
				if(res == null){
					
					return null;
				
				}else {
				
					for (int i = 0; i < res.length; i++){
						preview += "\n" + Arrays.toString(res[i]);
					}
					
					addLogMessage("MWS", "RESULT", preview);
					
					return res;
				
				}
				
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}		
	}
	
	public String[][] getEQLAnswers(int channel, int pageNumber){
		addLogMessage("MWS", "CALL", "getEQLAnswers");
		if (ready){
			try {
				String[][] res = this.mastro.getEQLQueryThread(channel).getRows(pageNumber);
				String preview = "";
				for (int i = 0; i < res.length; i++){
					preview += "\n" + Arrays.toString(res[i]);
				}
				addLogMessage("MWS", "RESULT", preview);
				return res;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}		
	}
	
	public int closeQueryChannel(int channel){
		addLogMessage("MWS", "CALL", "closeQueryChannel");
		mastro.closeQueryChannel(channel);
		return 1;
	}
	
	public int closeEQLQueryChannel(int channel){
		addLogMessage("MWS", "CALL", "closeEQLQueryChannel");
		mastro.closeEQLQueryChannel(channel);
		return 1;
	}
	
	public int setExpansionEnabled(boolean enabled, int channel){
		addLogMessage("MWS", "CALL", "setExpansionEnabled");
		if (ready){
			try {
				mastro.getQueryThread(channel).setExpansionEnabled(enabled);
				addLogMessage("MWS", "RESULT", " set value " + enabled + " on channel " + channel);
				return 1;
			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getQueryExpansion(int channel){
		addLogMessage("MWS", "CALL", "getQueryExpansion");
		if (ready){
			try {
				String exp = mastro.getQueryThread(channel).getExpansion();
				int l = exp.length();
				addLogMessage("MWS", "RESULT", exp.substring(0, l > 1000 ? 999 : l));
				return HTMLFormatter.formatSparqlRewriting(exp);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getQueryUnfolding(int channel){
		addLogMessage("MWS", "CALL", "getQueryUnfolding");
		if (ready){
			try {
				String unf = mastro.getQueryThread(channel).getUnfolding();
				int l = unf.length();

				addLogMessage("MWS", "RESULT", unf.substring(0, l > 1000 ? 999 : l));
				return HTMLFormatter.formatUnfoldingRewriting(unf);

			}catch (Throwable t){
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}else{
			throw new RuntimeException("System is not ready!");
		}
	}
	
}
