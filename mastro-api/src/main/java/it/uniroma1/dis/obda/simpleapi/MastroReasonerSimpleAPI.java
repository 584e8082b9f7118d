/*
 * Facade over MastroAPI for callers that pass file paths and query strings. loadSpecification
 * checks and stores the three paths, then init builds properties and constructs the reasoner.
 * Every other public method except the time getters first checks that the reasoner exists and
 * throws UnsupportedOperationException when it does not. The three time fields are shared.
 * evaluateQuery sets all three, getOntologyRewriting sets only the ontology time,
 * getMappingRewriting sets only the mapping time, and the getters return whichever value was
 * stored last.
 */
package it.uniroma1.dis.obda.simpleapi;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.impl.MastroConfigurationLoader;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class MastroReasonerSimpleAPI {
	
	private String tboxFile;
	
	private String mappingsFile;
	
	private String constraintsFile;
	
	private MastroAPI reasoner;
	
	/**
	 * Numbers channel names Q_1, Q_2 and so on; it is not reset when a new specification is
	 * loaded.
	 */
	private int queryCount = 0;
	
	private long ontoRweTime;
	
	private long mapRweTime;
	
	private long evalRweTime;
	
	/**
	 * A null or empty path throws IllegalArgumentException before any field changes; otherwise the
	 * paths are stored and a new reasoner replaces the old one.
	 */
	public boolean loadSpecification(String tboxFile, String mappingsFile, String constraintsFile) {
		
		if ((tboxFile == null) || (tboxFile.equals("")))  {
			throw new IllegalArgumentException("Tbox file cannot be empty");
		}
		
		if ((mappingsFile == null) || (mappingsFile.equals("")))  {
			throw new IllegalArgumentException("Mappings file cannot be empty");
		}
		
		
		if ((constraintsFile == null) || (constraintsFile.equals("")))  {
			throw new IllegalArgumentException("Constraints file cannot be empty");
		}
		
		this.tboxFile = tboxFile;
		this.mappingsFile = mappingsFile;
		this.constraintsFile = constraintsFile;		
		
		reasoner = null;
		
		boolean load = init();
		
		// A constructor never yields null, so init returns true when it returns at all, and load
		// failures arrive as RuntimeException.
		if (load) return true;
		else return false;
		
	}
	
	public List<String> getClasses() {
		if (reasoner != null) {
			return reasoner.getConcepts();
		}
		else {
			throw new UnsupportedOperationException("Reasoner is not initialized");
		}
	}
	
	public List<String> getObjectProperties() {
		if (reasoner != null) {
			return reasoner.getRoles();
		}
		else {
			throw new UnsupportedOperationException("Reasoner is not initialized");
		}
	}
	
	public List<String> getDataProperties() {
		if (reasoner != null) {
			return reasoner.getConceptAttributes();
		}
		else {
			throw new UnsupportedOperationException("Reasoner is not initialized");
		}
	}
	
	/**
	 * Only a NewGAVMappingABox can be listed, one toString per general GAV mapping; any other ABox
	 * type throws.
	 */
	public List<String> getMappings() {
		
		if (reasoner != null) {
			List<String> maps = new LinkedList<String>();
			IABox ab = reasoner.getOntology().getAbox();
			if (ab instanceof NewGAVMappingABox) {
				NewGAVMappingABox abox = (NewGAVMappingABox) ab;
				for (GeneralGAVMapping m : abox.getGeneralGAVMappings()) {
					maps.add(m.toString());		
				}				
				return maps;
			}
			else {
				throw new UnsupportedOperationException("Mapping format not supported");
			}						
		}
		
		else {
			throw new UnsupportedOperationException("Reasoner is not initialized");
		}
	}
	
	public long getOntologyRewritingTime() {
		return ontoRweTime;
	}
	
	public long getMappingRewritingTime() {
		return mapRweTime;
	}
	
	public long getQueryExecutionTime() {
		return evalRweTime;
	}
	
	/**
	 * Each call opens a new channel named Q_1, Q_2 and so on from queryCount. It returns the
	 * available row count once the status is EXPORT_DONE. If the timeout runs out first it returns
	 * -1 and resets all three times to 0; an ERROR status throws with the query's error message.
	 */
	public int evaluateQuery(String query, boolean expand, int timeout, String outFile) {
		
		if (reasoner != null) {
			queryCount++;
			int channel = reasoner.createQueryChannel(query, "Q_" + queryCount, 10);
			OBDAQueryThread qt = reasoner.getQueryThread(channel);
			qt.setExpansionEnabled(expand);
			Thread t = qt.startQuery();
			
			String state = qt.getStatus();
			
			int count = 0;
			
			// poll the query thread, exporting results while evaluating, until the export is done or the timeout expires
			while(!state.equals("FINISHED") && !state.equals("ERROR")) {
				// While evaluating, the loop fetches page 0 and exports to outFile roughly every
				// 50 ms, adding 50 to count each pass, so evaluation time also counts toward the
				// timeout.
				while (state.equals("EVALUATING")) {
					
					qt.getRows(0);
					try {
						qt.exportResultsToFile(outFile, 0, true);
						count+=50;
					} catch (IOException e1) {
						throw new RuntimeException(e1.getMessage());
					}
					
					try {
						Thread.sleep(50);
						state = qt.getStatus();
					} catch (InterruptedException e) {
						throw new RuntimeException("Thread interrupted");
					}
	
				}
				try {
					if (state.equals("EXPORT_DONE")) {
						// Stops the thread returned by startQuery before the times and row count
						// are read.
						t.stop();
						ontoRweTime  = qt.getExpansionTime();
						mapRweTime = qt.getUnfoldingTime();
						evalRweTime = qt.getEvaluationTime();
						return qt.getAvailableRowsCount();
					}
					else if (count <= timeout*1000){
						count+=50;
						Thread.sleep(50);
						state = qt.getStatus();
					}
					else {
						t.stop();
						ontoRweTime  = 0;
						mapRweTime = 0;
						evalRweTime = 0;
						return -1;						
					}
				} catch (InterruptedException e) {
					throw new RuntimeException("Thread interrupted");
				}
			}
			// Reached when the status becomes FINISHED or ERROR without passing through
			// EXPORT_DONE.
			if (state.equals("ERROR"))
				throw new RuntimeException(qt.getErrorMessage());
			ontoRweTime  = qt.getExpansionTime();
			mapRweTime = qt.getUnfoldingTime();
			evalRweTime = qt.getEvaluationTime();
			return qt.getAvailableRowsCount();
		}
		else {
			throw new UnsupportedOperationException("Reasoner is not initialized");
		}		
		
	}
	
	public List<String> getOntologyRewriting(String query) {
		
		if (reasoner != null) {
			
			try {
				// Wall-clock time around the expansion call replaces ontoRweTime; checked
				// exceptions are rethrown as RuntimeException carrying only their message.
				long t = System.currentTimeMillis();
				List<String> res = this.reasoner.getExpandedUCQQueryList(query);
				ontoRweTime = System.currentTimeMillis() - t;
				return res;
			} catch (OBDAReasonerException e) {
				throw new RuntimeException(e.getMessage());
			} catch (InterruptedException e) {
				throw new RuntimeException(e.getMessage());
			}
			
		}
		
		else {
			throw new UnsupportedOperationException("Reasoner is not initialized");
		}		
	}
	
	
	public List<String> getMappingRewriting(String query) {
		
		if (reasoner != null) {
			
			try {
				// Wall-clock time is measured in the same way as for the ontology rewriting, but
				// it is stored in mapRweTime.
				long t = System.currentTimeMillis();
				List<String> res = this.reasoner.getUnfoldedUCQQueryList(query);
				mapRweTime = System.currentTimeMillis() - t;
				return res;
			} catch (OBDAReasonerException | ParsingException | PrefixManagerException e) {
				throw new RuntimeException(e.getMessage());
			} 
			
		}
		
		else {
			throw new UnsupportedOperationException("Reasoner is not initialized");
		}		
	}
	
	/**
	 * I/O failures while building the properties or the reasoner become RuntimeException with the
	 * original message.
	 */
	private boolean init() {
		
		try {

			reasoner = null;
			
			Properties p = getSimpleAPIProperties();
			
			reasoner = new MastroAPI(p);
			
			if (reasoner != null) {
				return true;
			}
			else return false;
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e.getMessage());
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}
		
	}
	
	private Properties getSimpleAPIProperties() throws FileNotFoundException, IOException {
		
		// The defaults are loaded first, so the entries put below replace any default values for
		// those keys.
		Properties p = MastroConfigurationLoader.getDefaults();
		
		// This relative path resolves against the process working directory.
		p.put("input.file.ebox", "./src/video/killed/radio/stars/manbox.owl");
		p.put("quonto.ontology.abox.language", "R2RML");
		
		// These three paths come from the last successful loadSpecification call.
		p.put("input.file.mappings", this.mappingsFile);
		p.put("input.file.constraints", this.constraintsFile);
		p.put("input.file.tbox", this.tboxFile);
		
		return p;

	}

}
