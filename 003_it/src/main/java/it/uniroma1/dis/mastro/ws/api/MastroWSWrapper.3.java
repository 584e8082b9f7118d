package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.impl.EQLQueryThread;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.obda.OBDAQueryThread;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// Web-service methods that run source and ontology queries, manage query and EQL channels,
// toggle rewriting and unfolding display, and return answers.
public class MastroWSWrapper implements IMastroWSWrapper{

	public static IMastroOntologyAPI mastro;
	static boolean ready = false;
	
	
	public String[][] runSourceQuery(String sql, int limit) {
		
		addLogMessage("MWS", "CALL", "runSourceQuery");
		
		if (MastroWSWrapper.ready){
			
			
			
			try {

				ResultSet rs = MastroWSWrapper.mastro.executeDataSourceQuery(sql);
				
				int size = rs.getMetaData().getColumnCount();
				
				String [][] res = new String[limit][size];
				
				boolean finished = false;
				
				for (int i = 0; i< res.length && !finished;i++){
					
					if (rs.next()){
						
						for (int j = 0; j< res[i].length;j++){
							res[i][j]=rs.getString(j+1);
						}
					}
					else 
						finished = true;
					
					
				}
				
				
				addLogMessage("MWS", "RESULT", "------------------");
				
				for (int i = 0; i< res.length;i++){
					
					String line = "";
					
					for (int j = 0; j< res[i].length;j++){
						line += res[i][j] +" ";
					}
					
					addLogMessage("MWS", "RESULT", ""+line);
					
				}
				
				addLogMessage("MWS", "RESULT", "------------------");
				
				
				return res;
				
			} catch (SQLException e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);				
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

		
	}
	
	public String[] getInferredSuperConcepts(String conceptName, int renderingMode){
		
		addLogMessage("MWS", "CALL", "getInferredSuperConcepts");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				List<String> roots = MastroWSWrapper.mastro.getInferredSuperConcepts(conceptName,  renderingMode);
				
				Collections.sort(roots);
				
				addLogMessage("MWS", "RESULT", ""+roots);			
				
				return roots.toArray(new String[roots.size()]);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

	}
	
	public String[] getInferredSubConcepts(String conceptName, int renderingMode){
		
		addLogMessage("MWS", "CALL", "getInferredSubConcepts");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				List<String> roots = MastroWSWrapper.mastro.getInferredSubConcepts(conceptName,  renderingMode);
				
				Collections.sort(roots);
				
				addLogMessage("MWS", "RESULT", ""+roots);			
				
				return roots.toArray(new String[roots.size()]);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

	}	

	public String[] getInferredSubAtomicConcepts(String conceptName, int renderingMode){
		
		addLogMessage("MWS", "CALL", "getInferredSubAtomicConcepts");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				List<String> roots = MastroWSWrapper.mastro.getInferredSubAtomicConcepts(conceptName,  renderingMode);
				
				Collections.sort(roots);
				
				addLogMessage("MWS", "RESULT", ""+roots);			
				
				return roots.toArray(new String[roots.size()]);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

	}		
	
	public String[] getInferredSuperAtomicConcepts(String conceptName, int renderingMode){
		
		addLogMessage("MWS", "CALL", "getInferredSuperAtomicConcepts");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				List<String> roots = MastroWSWrapper.mastro.getInferredSuperAtomicConcepts(conceptName,  renderingMode);
				
				Collections.sort(roots);
				
				addLogMessage("MWS", "RESULT", ""+roots);			
				
				return roots.toArray(new String[roots.size()]);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

	}				
	
	public String[] getInferredDisjointConcepts(String conceptName){
		
		addLogMessage("MWS", "CALL", "getInferredDisjointConcepts");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				List<String> roots = MastroWSWrapper.mastro.getInferredDisjointConcepts(conceptName);
				
				Collections.sort(roots);
				
				addLogMessage("MWS", "RESULT", ""+roots);			
				
				return roots.toArray(new String[roots .size()]);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

	}
	
	public String[] getInferredEquivalentConcepts(String conceptName){
		
		addLogMessage("MWS", "CALL", "getInferredEquivalentConcepts");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				List<String> roots = MastroWSWrapper.mastro.getEquivalentConcepts(conceptName);
				
				Collections.sort(roots);
				
				addLogMessage("MWS", "RESULT", ""+roots);			
				
				return roots.toArray(new String[roots.size()]);
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");

	}
	
	public int openNewQueryChannel(String query, String queryID, int channelShowSize){

		
		addLogMessage("MWS", "CALL", "openNewQueryChannel");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				int channel = MastroWSWrapper.mastro.createQueryChannel(query, queryID, channelShowSize);
				
				addLogMessage("MWS", "RESULT", " Query channel: "+channel);
				
				return channel;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}
	
	public int openNewEQLQueryChannel(String query, String queryID, int channelShowSize){

		
		addLogMessage("MWS", "CALL", "openNewEQLQueryChannel");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				int channel = MastroWSWrapper.mastro.createEQLQueryChannel(query, queryID, channelShowSize);
				
				addLogMessage("MWS", "RESULT", " EQL Query channel: "+channel);
				
				return channel;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	public int existsEqlChannelByID(String queryID){
		
		addLogMessage("MWS", "CALL", "existsEqlChannelByID");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				int res = MastroWSWrapper.mastro.existsEqlChannelByID(queryID);
				
				addLogMessage("MWS", "RESULT", " Exists EQL Query channel: "+((res==1)?"YES":"NO"));
				
				return res;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");		
		
	}
	
	public int getEQLQueryChannelByID(String queryID){
		
		addLogMessage("MWS", "CALL", "getEQLQueryChannelByID");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				int res = MastroWSWrapper.mastro.getEQLQueryChannelByID(queryID);
				
				addLogMessage("MWS", "RESULT", " EQL Query channel for id "+queryID+": "+res);
				
				return res;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	public String getQueryIDByChannel(int channel){
		
		addLogMessage("MWS", "CALL", "getQueryIDByChannel");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String qName = MastroWSWrapper.mastro.getQueryIDByChannel(channel);
				
				addLogMessage("MWS", "RESULT", " Query id for channel "+channel+": "+qName);
				
				return qName;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	public String getEqlErrorMessage(int channel){
		
		addLogMessage("MWS", "CALL", "getEqlErrorMessage");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String qName = MastroWSWrapper.mastro.getEqlErrorMessage(channel);
				
				addLogMessage("MWS", "RESULT", " Error message for channel "+channel+": "+qName);
				
				return qName;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}			
	
	
	public String getEQLQueryIDByChannel(int channel){
		
		addLogMessage("MWS", "CALL", "getEQLQueryIDByChannel");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String qName = MastroWSWrapper.mastro.getEQLQueryIDByChannel(channel);
				
				addLogMessage("MWS", "RESULT", " EQL Query id for channel "+channel+": "+qName);
				
				return qName;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	public String getEQLQueryByChannel(int channel){
		
		addLogMessage("MWS", "CALL", "getEQLQueryByChannel");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String qName = MastroWSWrapper.mastro.getEQLQueryByChannel(channel);
				
				addLogMessage("MWS", "RESULT", " EQL Query for channel "+channel+": "+qName);
				
				return qName;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	public String getEQLStatus(int channel){
		
		addLogMessage("MWS", "CALL", "getEQLStatus");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String qName = MastroWSWrapper.mastro.getEQLStatus(channel);
				
				addLogMessage("MWS", "RESULT", " EQL status for channel "+channel+": "+qName);
				
				return qName;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}			
	
	
	public int setRewritingShown(int channel, boolean show){
		
		addLogMessage("MWS", "CALL", "setRewritingShown");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				MastroWSWrapper.mastro.setRewritingShown(channel, show);
				
				addLogMessage("MWS", "RESULT", " set rewriting shown "+show +" for channel "+channel);
				
				return 1;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}
	
	public int setRewritingEnabled(int channel, boolean enabled){
		
		addLogMessage("MWS", "CALL", "setRewritingEnabled");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				MastroWSWrapper.mastro.setRewritingEnabled(channel, enabled);
				
				addLogMessage("MWS", "RESULT", " set rewriting enabled "+enabled +" for channel "+channel);
				
				return 1;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	public int setUnfoldingShown(int channel, boolean show){
		
		addLogMessage("MWS", "CALL", "setUnfoldingShown");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				MastroWSWrapper.mastro.setUnfoldingShown(channel, show);
				
				addLogMessage("MWS", "RESULT", " set unfolding shown "+show +" for channel "+channel);
				
				return 1;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	public boolean isRewritingShown(int channel){
		
		addLogMessage("MWS", "CALL", "isRewritingShown");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				boolean res =  MastroWSWrapper.mastro.isRewritingShown(channel);
				
				addLogMessage("MWS", "RESULT", " is rewriting shown "+res+" for channel "+channel);
				
				return res;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	public boolean isRewritingEnabled(int channel){
		
		addLogMessage("MWS", "CALL", "isRewritingEnabled");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				boolean res =  MastroWSWrapper.mastro.isRewritingEnabled(channel);
				
				addLogMessage("MWS", "RESULT", " is rewriting enabled "+res+" for channel "+channel);
				
				return res;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	public boolean isUnfoldingShown(int channel){
		
		addLogMessage("MWS", "CALL", "isUnfoldingShown");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				boolean res =  MastroWSWrapper.mastro.isUnfoldingShown(channel);
				
				addLogMessage("MWS", "RESULT", " is unfolding shown "+res+" for channel "+channel);
				
				return res;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}		
	
	
	
	public int startQuery(int channel){

		
		addLogMessage("MWS", "CALL", "startQuery");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				OBDAQueryThread thread = MastroWSWrapper.mastro.getQueryThread(channel);
				
				thread.startQuery();
		
				addLogMessage("MWS", "RESULT", " query started");
				
				return 1;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}	
	
	public int startEQLQuery(int channel){

		
		addLogMessage("MWS", "CALL", "startEQLQuery");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				EQLQueryThread thread = MastroWSWrapper.mastro.getEQLQueryThread(channel);
				
				thread.startQuery();
		
				addLogMessage("MWS", "RESULT", " EQL query started");
				
				return 1;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}	
	
	
	public int stopQuery(int channel){

		
		addLogMessage("MWS", "CALL", "stopQuery "+channel);
		
		if (MastroWSWrapper.ready){
			
			try {
				
				OBDAQueryThread thread = MastroWSWrapper.mastro.getQueryThread(channel);
				
				if (thread!=null){
					
					addLogMessage("MWS", "RESULT", " query stop requested");
					
					thread.stopQuery();
				}
				else{
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL "+channel+" returned a NULL thread");
				}
				
		
				
				return 1;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}	
	

	public int stopEQLQuery(int channel){

		
		addLogMessage("MWS", "CALL", "stopEQLQuery "+channel);
		
		if (MastroWSWrapper.ready){
			
			try {
				
				EQLQueryThread thread = MastroWSWrapper.mastro.getEQLQueryThread(channel);
				
				if (thread!=null){
					
					addLogMessage("MWS", "RESULT", " EQL query stop requested");
					
					thread.stopQuery();
				}
				else{
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL "+channel+" returned a NULL thread");
				}
				
		
				
				return 1;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}	
	
		public boolean resultsAvailable(int channel){

		
		addLogMessage("MWS", "CALL", "resultsAvailable");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				OBDAQueryThread ch = MastroWSWrapper.mastro.getQueryThread(channel);

				boolean res =  ch.getStatus().equals("EVALUATING");

				addLogMessage("MWS", "RESULT", res+"");				
				
				return res;
								
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}
	
		public boolean resultsEQLAvailable(int channel){

		
		addLogMessage("MWS", "CALL", "resultsEQLAvailable");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				EQLQueryThread ch = MastroWSWrapper.mastro.getEQLQueryThread(channel);
				
				if (ch != null){
	
					// thread state 2: evaluating
					boolean res =  MastroWSWrapper.mastro.getEQLQueryThread(channel).getThreadState() == 2;
	
					addLogMessage("MWS", "RESULT", res+"");				
					
					return res;
				}
				else{
					
					addLogMessage("MWS", "RESULT", " WARNING QUERY CHANNEL "+channel+" returned a NULL thread");					
					
					return false;
				}
								
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}	
	
	public String [] getQuerySignature(int channel){

		
		addLogMessage("MWS", "CALL", "getQuerySignature");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				OBDAQueryThread ch = MastroWSWrapper.mastro.getQueryThread(channel);
				
				if (ch == null){
					throw new RuntimeException("Invalid query channel (or ID) provided!");
				}
				
				String [] sign = ch.getQueryHeadSignature();
				
				addLogMessage("MWS", "RESULT", Arrays.toString(sign));				
				
				return sign;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}
	
	
	public String [] getEQLQuerySignature(int channel){

		
		addLogMessage("MWS", "CALL", "getEQLQuerySignature");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String [] sign = MastroWSWrapper.mastro.getEQLQueryThread(channel).getQueryHeadSignature();
				
				addLogMessage("MWS", "RESULT", Arrays.toString(sign));				
				
				return sign;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
		
	}	
	
	
	
	public String[][] getAnswers(int channel, int pageNumber){
		
		
		addLogMessage("MWS", "CALL", "getAnswers ch: "+channel+", pg: "+pageNumber);
		
		if (MastroWSWrapper.ready){
			
			try {
				String [][] res = MastroWSWrapper.mastro.getQueryThread(channel).getRows(pageNumber);
				
				String preview = "";
				
								
				if (res == null){
					return null;
				}


				
				for (int i = 0; i < res.length; i++) {
					
					preview = preview +"\n"+Arrays.toString(res[i]);					
					
				}
				
				
				addLogMessage("MWS", "RESULT", preview);
				
				return res;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
	}
	
	public String [][] getEQLAnswers(int channel, int pageNumber){
		
		
		addLogMessage("MWS", "CALL", "getEQLAnswers");
		
		if (MastroWSWrapper.ready){
			
			try {
				String [][] res = MastroWSWrapper.mastro.getEQLQueryThread(channel).getRows(pageNumber);
				
				String preview = "";
				
				if (res == null){
					
					String[][] resultsMatrix = new String[1][];
					String[] result = {"No result available in this page"};
					resultsMatrix[0] = result;
						
					return resultsMatrix;
				}
	
				for (int i = 0; i < res.length; i++) {
					
					preview = preview +"\n"+Arrays.toString(res[i]);					
					
				}				

				
				addLogMessage("MWS", "RESULT", preview);
				
				
				return res;
				
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
	}	
	
	public int closeQueryChannel(int channel){

		
		addLogMessage("MWS", "CALL", "closeQueryChannel");
		
		MastroWSWrapper.mastro.closeQueryChannel(channel);
		
		return 1;
		
	}	
	
	public int closeEQLQueryChannel(int channel){

		
		addLogMessage("MWS", "CALL", "closeEQLQueryChannel");
		
		MastroWSWrapper.mastro.closeEQLQueryChannel(channel);
		
		return 1;
		
	}	
	
	public int setExpansionEnabled(boolean enabled, int channel){
		
		addLogMessage("MWS", "CALL", "setExpansionEnabled");
			
		if (MastroWSWrapper.ready){
			
			try {
				MastroWSWrapper.mastro.getQueryThread(channel).setExpansionEnabled(enabled);
				
				addLogMessage("MWS", "RESULT", " set value "+enabled +" on channel "+ channel);
				
				return 1;
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
			
	}
	
	public String getQueryExpansion(int channel){
		
		addLogMessage("MWS", "CALL", "getQueryExpansion");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String exp =  MastroWSWrapper.mastro.getQueryThread(channel).getExpansion();
				
				int l = exp.length();
				
				addLogMessage("MWS", "RESULT", exp.substring(0, (l > 1000)?999:l));
				
				return HTMLFormatter.formatSparqlRewriting(exp);
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
			
	}
	
	public String getQueryUnfolding(int channel){
		
		addLogMessage("MWS", "CALL", "getQueryUnfolding");
		
		if (MastroWSWrapper.ready){
			
			try {
				
				String unf =  MastroWSWrapper.mastro.getQueryThread(channel).getUnfolding();
				
				int l = unf.length();
				
				addLogMessage("MWS", "RESULT",unf.substring(0, (l > 1000)?999:l));
				
				return HTMLFormatter.formatUnfoldingRewriting(unf);
			} catch (Throwable e) {
				
				addErrorMessage(e);
				throw new RuntimeException(e);
			}
		}
		else 
			throw new RuntimeException("System is not ready!");
			
	}
	
}
