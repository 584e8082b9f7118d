/*
 * Holds the state of one integration system for the Swing GUI: configuration properties naming the
 * TBox, constraints and mappings files, the MastroAPI instance and its TBox, a working list of GAV
 * mappings, and the known data source tables. The three setters fill the properties, and
 * allPropertiesSetted reports when all are named. loadSystem builds a SystemLoader over this
 * object, and setSystem stores the API, reads its TBox and runs init. The two update methods check
 * edited mapping text, replace the matching entry in GGMList and report the outcome as a message
 * string instead of throwing. main starts the GUI on the event dispatch thread.
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.impl.MastroConfigurationLoader;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.XMLLoaders.SystemLoader;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.utils.ExtModuleSimulator;
import it.uniroma1.dis.mastro.gui.utils.FunctArgumentException;
import it.uniroma1.dis.mastro.gui.utils.MappingBodyParser;
import it.uniroma1.dis.mastro.gui.utils.PredicateNotExistsException;
import it.uniroma1.dis.mastro.gui.utils.SyntaxException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.reformulation.QueryReformulatorException;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class InformationIntegrationSystem {
	
	/**
	 * Starts from the loader's defaults; the setters overwrite only the three input.file keys, and
	 * getConfiguration reads those keys back.
	 */
	private Properties properties = MastroConfigurationLoader.getDefaults();
	/**
	 * These three flags are set only by their setters and never cleared.
	 */
	private boolean tBoxSetted = false;
	private boolean constraintsSetted = false;
	private boolean mappingsSetted = false;
	/**
	 * Set by setSystem from the outcome of init, and read by loadedSystem and getConfiguration.
	 */
	private boolean systemInitialized = false;
	private boolean R2RML = false;
	private MastroAPI system = null;
	private SystemLoader systemLoader = null;
	
	//important variables
	private ITBox tBox = null;
	/**
	 * Working copy of the mappings; both update methods replace entries here in place of the old
	 * ones.
	 */
	private List<GeneralGAVMapping> GGMList = new LinkedList<GeneralGAVMapping>();
	/**
	 * updateMappingBody checks every FROM-clause table against this list with an exact,
	 * case-sensitive match.
	 */
	private List<String> dataSourceTables = new LinkedList<String>();
	private Map<String, LinkedList<String>> DBRepresentation = new HashMap<String, LinkedList<String>>();
	
	/**
	 * Creates a new information integration system
	 */
	public InformationIntegrationSystem() {
		
	}
	
	public void setTBoxProp(String tboxFile) {
		properties.setProperty("input.file.tbox", tboxFile);
		tBoxSetted = true;
	}
	
	public void setConstarintProp(String constraintFile) {
		properties.setProperty("input.file.constraints", constraintFile);
		constraintsSetted = true;
	}
	
	public void setMappingsProp(String mappingFile) {
		properties.setProperty("input.file.mappings", mappingFile);
		mappingsSetted = true;
	}
	
	/**
	 * A failing init is only printed, and the system is then not marked as loaded. The TBox,
	 * which the ontology holds before init, is read either way.
	 */
	public void setSystem(MastroAPI sys) {
		this.system = sys;
		// The TBox is read before init, so gettBox returns it even when init fails.
		tBox = system.getOntology().getTbox();
		try {
			system.init();
		} catch (QueryReformulatorException e) {
			e.printStackTrace();
			systemInitialized = false;
			return;
		}
		systemInitialized = true;
	}
	
	public MastroAPI getSystem() {
		return system;
	}
	
	public void settBox(ITBox tb) {
		tBox = tb;
	}
	
	public void setGGMList(Collection<GeneralGAVMapping> mappings) {
		// Copying means the updates' remove and add calls change only this list, never the
		// caller's collection.
		List<GeneralGAVMapping> tmpList = new LinkedList<GeneralGAVMapping>(mappings);
		GGMList = tmpList;
	}
	
	public void setTablesList(Collection<String> tabs) {
		List<String> tmpList = new LinkedList<String>(tabs);
		dataSourceTables = tmpList;
	}
	
	public void setUsingR2RML(boolean using) {
		this.R2RML = using;
	}
	
	public void setDBRepresentation(HashMap<String, LinkedList<String>> dBRepresentation) {
		// Stored as given, with no copy, unlike the two lists above.
		DBRepresentation = dBRepresentation;
	}
	
	public String getOntologyName() {
		return system.getOntologyName();
	}
	
	public ITBox gettBox() {
		return tBox;
	}
	
	public List<GeneralGAVMapping> getGGMList() {
		return GGMList;
	}
	
	public Collection<String> getDataSourceTables() {
		return dataSourceTables;
	}
	
	public Map<String, LinkedList<String>> getDBRepresentation() {
		return DBRepresentation;
	}
	
	public boolean loadedSystem() {
		return systemInitialized;
	}
	
	/**
	 * True only once each of the three setters has been called at least once.
	 */
	public boolean allPropertiesSetted() {
		if (tBoxSetted && constraintsSetted && mappingsSetted) {
			return true;
		}
		return false;
	}
	
	public String getConfiguration() {
		// The separator is escaped because on Windows it is a backslash, which split treats as a
		// regex escape. With "/" as separator, "/home/u/onto.owl" splits into "", "home", "u" and
		// "onto.owl", and the last element is kept. Each of the three keys must be present, since
		// getProperty returns null for a missing key.
		String onto = properties.getProperty("input.file.tbox").split("\\"+File.separator)[(properties.getProperty("input.file.tbox").split("\\"+File.separator).length-1)];
		String constr = properties.getProperty("input.file.constraints").split("\\"+File.separator)[(properties.getProperty("input.file.constraints").split("\\"+File.separator).length-1)];
		String mapps = properties.getProperty("input.file.mappings").split("\\"+File.separator)[(properties.getProperty("input.file.mappings").split("\\"+File.separator).length-1)];
		return "ONTLOGY: " + onto + "    CONSTRAINTS: " + constr +"    MAPPINGS: "+mapps + "    LOADED: " + systemInitialized;
	}
	
	public boolean getUsingR2RML() {
		return R2RML;
	}
	
	/**
	 * The cast requires the ontology's ABox to be a NewGAVMappingABox, otherwise
	 * ClassCastException.
	 */
	public NewGAVMappingABox getaBox() {
		return (NewGAVMappingABox)system.getOntology().getAbox();
	}
	
	public Properties getProperties() {
		return properties;
	}
	
	public AbstractDataSourceManager getDataSourceManager() {
		return ((NewGAVMappingABox)system.getOntology().getAbox()).getDataSourceManager();
	}
	
	/**
	 * Returns the body of the mapping specified 
	 * @param mapID The id of the mapping
	 * @return The body of the specified mapping
	 */
	public String getBodyOfMapping(String mapID) {
		// Linear scan returning the first mapping whose id matches; an unknown id yields an empty
		// body.
		for (GeneralGAVMapping ggm : GGMList) {
			if (mapID.equals(ggm.getId())) return ggm.getBody();
		}
		return "";
	}
	
	public SystemLoader loadSystem(HomeFrame homeFrame) {
		// Each call replaces the stored loader, so stopInitializer reaches only the most recent
		// one.
		systemLoader = new SystemLoader(this, homeFrame);
		return systemLoader;
	}
	
	public String updateMappingBody(String currentMapID, String text) {
		try {
			HashSet<String[]> tablesAndAliases = MappingBodyParser.getTablesAndAliases(text);
			
			//check from clause if the tables exists in the system
			for (String[] tableAndAlias : tablesAndAliases) {
				// The first element of each pair is used as the table name.
				if (!dataSourceTables.contains(tableAndAlias[0])) return "Can't update mapping body because of reference to not existing table in from clause: " + tableAndAlias[0];
			}
			
			//check if all table references are in target list
			Iterator<GeneralGAVMapping> ite = GGMList.iterator();
			while (ite.hasNext()) {
				GeneralGAVMapping tmpGGM = ite.next();
				if  (tmpGGM.getId().equals(currentMapID)) {
					// The body is normalised before the target-list check. For example, "a AS x
					// ,\n b AS y FROM t" becomes "a AS x, b AS y FROM t" once newlines turn into
					// spaces, " ," becomes "," and whitespace runs collapse.
					String tmpBody = text.replaceAll("\n", " ");
					tmpBody = tmpBody.replaceAll(" ,", ",");
					tmpBody = tmpBody.replaceAll("\\s+"," ");
					ITermMapping[] mappings;
					for (ITermMapping termMap : mappings = tmpGGM.getTermMappings()) {
						String[] sqlVars;
						for (String sqlVar : sqlVars = termMap.getSqlVariables()) {
							// A variable passes if it follows AS in any letter case and is
							// followed by a comma or a space, or if it sits just before a comma.
							// In the example above, x matches " AS x," and y matches " AS y ". A
							// bare "b FROM" with no alias and no comma fails, and the first
							// failing variable is named in the message.
							if (!(tmpBody.contains(" AS "+sqlVar+",") ||
								tmpBody.contains(" as "+sqlVar+",") ||
								tmpBody.contains(" As "+sqlVar+",") ||
								tmpBody.contains(" aS "+sqlVar+",") ||
								tmpBody.contains(" AS "+sqlVar+" ") ||
								tmpBody.contains(" as "+sqlVar+" ") ||
								tmpBody.contains(" As "+sqlVar+" ") ||
								tmpBody.contains(" aS "+sqlVar+" ") ||
								tmpBody.contains(" AS "+sqlVar+",\n") ||
								tmpBody.contains(" as "+sqlVar+",\n") ||
								tmpBody.contains(" As "+sqlVar+",\n") ||
								tmpBody.contains(" aS "+sqlVar+",\n") ||
								tmpBody.contains(sqlVar+",") ||
								tmpBody.contains(sqlVar+",\n") ||
								tmpBody.contains(sqlVar+",\n") ||
								tmpBody.contains(sqlVar+",\n"))) return "Can't update mapping body because of missing field in target list:\n" + sqlVar;
						}
					}
					
					// The new mapping keeps the old id, head and term mappings but takes the
					// unnormalised text as its body. The constructor can throw the exceptions
					// caught below, and in that case GGMList is left unchanged.
					GeneralGAVMapping newGGM = new GeneralGAVMapping(system.getDomainFactory(), tmpGGM.getId(), tmpGGM.getHead(), tmpGGM.getTermMappings(), text, gettBox(), system.getOntology().getAbox().getDataSourceManager());
					// Remove then add moves the updated mapping to the end of the list. The return
					// right after stops the iterator from being advanced once the list has
					// changed.
					GGMList.remove(tmpGGM);
					GGMList.add(newGGM);
					return "Body of mapping \"" + currentMapID + "\" succesfully updatetd!";
				}
			}
			// Reached only when no mapping has the given id.
			return "Body of mapping \"" + currentMapID + "\" not updated!";
		} catch (MappingMalformedException e) {
			// Each failure is printed and turned into a message for the caller rather than
			// rethrown.
			e.printStackTrace();
			return "Can't update mapping body because of:\n" + e.getMessage();
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
			return "Can't update mapping body because of:\n" + e.getMessage();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
			return "Can't update mapping body because of:\n" + e.getMessage();
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
			return "Can't update mapping body because of:\n" + e.getMessage();
		}
	}
	
	public String updateMappingHead(String currentMapID, String head) {
		Iterator<GeneralGAVMapping> ite = GGMList.iterator();
		while (ite.hasNext()) {
			GeneralGAVMapping tmpGGM = ite.next();
			if  (tmpGGM.getId().equals(currentMapID)) {
				try {
					// The new head is parsed together with the mapping's current body; a null
					// result is reported as not updated and leaves the list as it was.
					GeneralGAVMapping newGGM = ExtModuleSimulator.getGGMFromString(system.getDomainFactory(), tmpGGM.getId(), head, tmpGGM.getBody(), gettBox(), system.getOntology().getAbox().getDataSourceManager());
					if (newGGM != null ) {
						// As in updateMappingBody, the updated mapping moves to the end of the
						// list, and the return stops the iteration once the list has changed.
						GGMList.remove(tmpGGM);
						GGMList.add(newGGM);
						return "Mapping " + currentMapID + " succesfully updated!";
					}
					else return "Mapping " + currentMapID + " not updated!";
				} catch (OntologyAlphabetException e) {
					// Every failure leaves GGMList unchanged and, unlike the body update, prints
					// no stack trace.
					return "Can't update mapping head because of:\n"+e.getMessage();
				} catch (PredicateNotExistsException e) {
					return "Can't update mapping head because of:\n"+e.getMessage();
				} catch (FunctArgumentException e) {
					return "Can't update mapping head because of:\n"+e.getMessage();
				} catch (TermMappingMalformedException e) {
					return "Can't update mapping head because of:\n"+e.getMessage();
				} catch (UnrecognizedTypeException e) {
					return "Can't update mapping head because of:\n"+e.getMessage();
				} catch (MappingMalformedException e) {
					return "Can't update mapping head because of:\n"+e.getMessage();
				} catch (UnsupportedLanguageException e) {
					return "Can't update mapping head because of:\n"+e.getMessage();
				} catch (SyntaxException e) {
					return "Can't update mapping head because of:\n"+e.getMessage();
				}
			}
		}
		return "Mapping " + currentMapID + " not updated!";
	}
	
	public void stopInitializer() {
		// Requires an earlier loadSystem call, since systemLoader starts as null.
		systemLoader.cancel(true);
	}
	
	public ResultSet executeSQL(String text) throws ClassNotFoundException, DataLevelSQLError, SQLException {
		ResultSet rs = null;
		// The connection comes from the ABox's data source manager, so the ABox must be a
		// NewGAVMappingABox, as in getaBox.
		Connection con = getaBox().getDataSourceManager().getConnection();
		System.out.println(con.getMetaData().getURL());
		// The statement stays open because the returned ResultSet reads through it, and in JDBC
		// closing a statement closes its result set; the caller owns both.
		Statement call = con.createStatement();
		rs = call.executeQuery(text);
		return rs;
	}
	
	/**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event dispatch thread.
     */
    private static void createAndShowGUI() {
        try {
        	// Nimbus is chosen only if it is installed, and its cancel button text becomes "Hide".
        	// Any failure is swallowed, so the default look and feel stays.
        	for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
        		if ("Nimbus".equals(info.getName())) {
        			javax.swing.UIManager.setLookAndFeel(info.getClassName());
        			javax.swing.UIManager.put( "OptionPane.cancelButtonText", "Hide" );
        			break;
        		}
        	}
        } catch (Exception e) {
        	
        }
        
        //Create and set up the window.
        new HomeFrame(new InformationIntegrationSystem());
    }

    public static void main(String[] args) {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            @Override
			public void run() {
                // Runs on the event dispatch thread through invokeLater, as createAndShowGUI
                // requires.
                createAndShowGUI();
            }
        });
    }
}
