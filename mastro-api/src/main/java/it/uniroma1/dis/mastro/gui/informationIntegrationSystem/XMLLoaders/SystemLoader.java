/*
 * Builds a query-answering system in the background from the integration system's properties and
 * stores it, with its data-source description, back on that integration system. It first builds
 * the system with the ABox language property set to XML. If that throws a MastroRuntimeException
 * other than TermMappingMalformedException, it retries from scratch with R2RML. On success it
 * stores, in this order, the system, its general GAV mappings, the set of database table names, a
 * map from each table name to its upper-cased column names, and a flag telling which language
 * worked. Progress runs from 5 to 95 and done() then sets 100 or 0; listeners can follow it
 * through SwingWorker's "progress" property events.
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.XMLLoaders;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Result is true once every value has been stored, false when the run was cancelled or a handled
 * error stopped it; no intermediate chunks are published, so the type parameter is Void.
 */
public class SystemLoader extends SwingWorker<Boolean, Void>{

	/**
	 * Both the source of the connection properties and the receiver of everything this worker
	 * loads.
	 */
	private InformationIntegrationSystem informationIntegrationSystem;
	/**
	 * Parent component for every error dialog shown by this worker.
	 */
	private HomeFrame homeFrame;
	
	public SystemLoader(InformationIntegrationSystem iis, HomeFrame homeFrame) {
		this.informationIntegrationSystem = iis;
		this.homeFrame = homeFrame;
	}
	
	@Override
	public Boolean doInBackground() {
		try {
			// setProgress accepts only 0 to 100. The values here rise in steps of five, except the
			// 33/34 pair around the denial constraints.
			setProgress(5);
			// If cancel(true) interrupts the thread during this one-second pause, sleep throws
			// InterruptedException, handled with code 4.
			Thread.sleep(1000);
			if(isCancelled()) {
				return false;
			}
			setProgress(10);
			Properties properties = informationIntegrationSystem.getProperties();
			if(isCancelled()) {
				return false;
			}
			setProgress(15);
			// Set before the properties are passed to the MastroAPI constructor, so the system is
			// built for XML mappings. The retry branch overwrites the same key with R2RML.
			properties.setProperty("quonto.ontology.abox.language", "XML");
			if(isCancelled()) {
				return false;
			}
			setProgress(20);
			// A MastroRuntimeException thrown here or anywhere later in this try block leads to
			// the retry-or-abort decision in the last catch clause.
			MastroAPI system = new MastroAPI(properties);
			if(isCancelled()) {
				return false;
			}
			setProgress(25);
			IOntology onto = system.getOntology();
			if(isCancelled()) {
				return false;
			}
			setProgress(30);
			// The cast assumes a GAV-mapping ABox. A ClassCastException is not caught here, so it
			// would reach done() wrapped in an ExecutionException.
			NewGAVMappingABox abox = (NewGAVMappingABox)onto.getAbox();
			if(isCancelled()) {
				return false;
			}
			setProgress(33);
			// Expands each denial constraint's consistency-check query against the ontology. A
			// failure on one constraint is only printed and the loop moves on. This loop has no
			// cancellation check.
			DenialConstraint[] denials=onto.getTbox().getDenialConstraints();
			for(DenialConstraint denial : denials){
				try {
					denial.getConsistencyCheckUcq().expand(onto);
				} catch (UnrecognizedTypeException e) {
					e.printStackTrace();
				} catch (OntologyAlphabetException e) {
					e.printStackTrace();
				}
			}
			setProgress(34);
			setProgress(35);
			Collection<GeneralGAVMapping> mappings = abox.getGeneralGAVMappings();
			if(isCancelled()) {
				return false;
			}
			setProgress(40);
			// From this point on, a cancellation must undo what has been stored. Each later check
			// resets exactly the setters that have already run.
			this.informationIntegrationSystem.setSystem(system);
			if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				return false;
			}
			setProgress(45);
			this.informationIntegrationSystem.setGGMList(mappings);
			if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
				return false;
			}
			setProgress(50);
			HashSet<String> tabs=new HashSet<String>();
			if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
				return false;
			}
			setProgress(55);
			Connection con=abox.getDataSourceManager().getConnection();
			if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
				return false;
			}
			setProgress(60);
			DatabaseMetaData dbm=con.getMetaData();
			if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
				return false;
			}
			setProgress(65);
		    // Restricting metadata to type TABLE leaves out views, system tables and other object
		    // types.
		    String[] types = {"TABLE"};
		    if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
				return false;
			}
			setProgress(70);
		    // Null catalog and schema place no restriction on them, and "%" matches every table
		    // name, so all tables the connection can see are listed.
		    ResultSet rs = dbm.getTables(null, null, "%", types);
		    if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
				return false;
			}
			setProgress(75);
		    // Being a HashSet, tabs keeps one entry per name. For example, a table ORDERS present
		    // in two schemas yields the single entry "ORDERS".
		    while (rs.next()) {
		    	if(isCancelled()) {
					this.informationIntegrationSystem.setSystem(null);
					this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
					return false;
				}
		    	tabs.add(rs.getString("TABLE_NAME"));
		    }
		    rs.close();
		    if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
				return false;
			}
			setProgress(80);
			// Cancellation resets after this point replace the set with an empty LinkedList, so
			// the setter takes any collection of strings.
			this.informationIntegrationSystem.setTablesList(tabs);
			if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
				this.informationIntegrationSystem.setTablesList(new LinkedList<String>());
				return false;
			}
			setProgress(85);
			HashMap<String, LinkedList<String>> DBRepresentation=new HashMap<String, LinkedList<String>>();
			if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
				this.informationIntegrationSystem.setTablesList(new LinkedList<String>());
				return false;
			}
			// Iteration order over the HashSet is unspecified, but each name becomes its own key,
			// so the map's contents do not depend on it.
			for(Iterator<String> it=tabs.iterator();it.hasNext();) {
			
				if(isCancelled()) {
					this.informationIntegrationSystem.setSystem(null);
					this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
					this.informationIntegrationSystem.setTablesList(new LinkedList<String>());
					return false;
				}
				
				LinkedList<String> tmpList=new LinkedList<String>();
				String tmp=it.next();
				ResultSet rsColumns = null;
				// The table name goes in as a pattern with no schema restriction. Columns of every
				// table matching that name are gathered into the one list.
				rsColumns=dbm.getColumns(null, null, tmp, null);
				while(rsColumns.next()) {
					// Column names are upper-cased but the table key keeps the driver's case. For
					// example, table "Orders" with columns id and Total is stored as "Orders" ->
					// [ID, TOTAL].
					tmpList.add(rsColumns.getString("COLUMN_NAME").toUpperCase());
				}
				rsColumns.close();
				DBRepresentation.put(tmp, tmpList);
			}
			if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
				this.informationIntegrationSystem.setTablesList(new LinkedList<String>());
				return false;
			}
			setProgress(90);
			this.informationIntegrationSystem.setDBRepresentation(DBRepresentation);
			if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
				this.informationIntegrationSystem.setTablesList(new LinkedList<String>());
				this.informationIntegrationSystem.setDBRepresentation(new HashMap<String, LinkedList<String>>());
				return false;
			}
			setProgress(95);
			// Marks the loaded system as built from XML mappings; the retry branch sets true
			// instead.
			this.informationIntegrationSystem.setUsingR2RML(false);
			if(isCancelled()) {
				this.informationIntegrationSystem.setSystem(null);
				this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
				this.informationIntegrationSystem.setTablesList(new LinkedList<String>());
				this.informationIntegrationSystem.setDBRepresentation(new HashMap<String, LinkedList<String>>());
				return false;
			}
			
			return true;
		} catch (SQLException e) {
			// The dialog is queued with invokeLater because this code runs off the event thread.
			// The number in the message (1 to 9 here, 10 and 11 in done) tells which handler
			// fired.
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame, "Problem occurred while initializing system"+1+":\n"+e.getMessage() + "\nInitializing task interrupted!"));
			// Marking the worker cancelled makes done() skip get() and reset progress to 0. These
			// handlers do not reset values already stored on the integration system.
			this.cancel(true);
			e.printStackTrace();		
			this.informationIntegrationSystem.stopInitializer();
			return false;
		} catch (ClassNotFoundException e) {
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame, "Problem occurred while initializing system"+2+":\n"+e.getMessage() + "\nInitializing task interrupted!"));
			this.cancel(true);
			e.printStackTrace();		
			this.informationIntegrationSystem.stopInitializer();
			return false;
		} catch (DataLevelSQLError e) {
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame, "Problem occurred while initializing system"+3+":\n"+e.getMessage() + "\nInitializing task interrupted!"));
			this.cancel(true);
			e.printStackTrace();		
			this.informationIntegrationSystem.stopInitializer();
			return false;
		} catch (InterruptedException e) {
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame, "Problem occurred while initializing system"+4+":\n"+e.getMessage() + "\nInitializing task interrupted!"));
			this.cancel(true);
			e.printStackTrace();		
			this.informationIntegrationSystem.stopInitializer();
			return false;
		} catch(MastroRuntimeException e) {
			//Loading with XML mappings failed: retry with R2RML mappings, unless the mappings are malformed
			if(!e.getClass().getName().equals("it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException")) {
				// Repeats the load from progress 5, so a progress display moves backwards when the
				// retry starts. A MastroRuntimeException thrown inside this try is not caught by
				// the handlers below. It leaves doInBackground and reaches done() as an
				// ExecutionException, shown with code 11.
				try {
					setProgress(5);
					Thread.sleep(1000);
					if(isCancelled()) {
						return false;
					}
					setProgress(10);
					Properties properties = informationIntegrationSystem.getProperties();
					if(isCancelled()) {
						return false;
					}
					setProgress(15);
					// Same key as the XML attempt; overwriting it is what switches the ABox
					// language for this second construction.
					properties.setProperty("quonto.ontology.abox.language", "R2RML");
					if(isCancelled()) {
						return false;
					}
					setProgress(20);
					MastroAPI system = new MastroAPI(properties);
					if(isCancelled()) {
						return false;
					}
					setProgress(25);
					IOntology onto = system.getOntology();
					if(isCancelled()) {
						return false;
					}
					setProgress(30);
					NewGAVMappingABox abox = (NewGAVMappingABox)onto.getAbox();
					if(isCancelled()) {
						return false;
					}
					setProgress(35);
					Collection<GeneralGAVMapping> mappings = abox.getGeneralGAVMappings();
					if(isCancelled()) {
						return false;
					}
					setProgress(40);
					// If the XML attempt failed after it had already stored values, those values
					// stay in place until these setters overwrite them one by one.
					this.informationIntegrationSystem.setSystem(system);
					if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						return false;
					}
					setProgress(45);
					this.informationIntegrationSystem.setGGMList(mappings);
					if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
						return false;
					}
					setProgress(50);
					HashSet<String> tabs=new HashSet<String>();
					if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
						return false;
					}
					setProgress(55);
					Connection con=abox.getDataSourceManager().getConnection();
					if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
						return false;
					}
					setProgress(60);
					DatabaseMetaData dbm=con.getMetaData();
					if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
						return false;
					}
					setProgress(65);
				    String[] types = {"TABLE"};
				    if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
						return false;
					}
					setProgress(70);
				    ResultSet rs = dbm.getTables(null, null, "%", types);
				    if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
						return false;
					}
					setProgress(75);
				    while (rs.next()) {
				    	if(isCancelled()) {
							this.informationIntegrationSystem.setSystem(null);
							this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
							return false;
						}
				    	tabs.add(rs.getString("TABLE_NAME"));
				    }
				    rs.close();
				    if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
						return false;
					}
					setProgress(80);
					this.informationIntegrationSystem.setTablesList(tabs);
					if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
						this.informationIntegrationSystem.setTablesList(new LinkedList<String>());
						return false;
					}
					setProgress(85);
					HashMap<String, LinkedList<String>> DBRepresentation=new HashMap<String, LinkedList<String>>();
					if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
						this.informationIntegrationSystem.setTablesList(new LinkedList<String>());
						return false;
					}
					for(Iterator<String> it=tabs.iterator();it.hasNext();) {
					
						if(isCancelled()) {
							this.informationIntegrationSystem.setSystem(null);
							this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
							this.informationIntegrationSystem.setTablesList(new LinkedList<String>());
							return false;
						}
						
						LinkedList<String> tmpList=new LinkedList<String>();
						String tmp=it.next();
						ResultSet rsColumns = null;
						rsColumns=dbm.getColumns(null, null, tmp, null);
						while(rsColumns.next()) {
							tmpList.add(rsColumns.getString("COLUMN_NAME").toUpperCase());
						}
						rsColumns.close();
						DBRepresentation.put(tmp, tmpList);
					}
					if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
						this.informationIntegrationSystem.setTablesList(new LinkedList<String>());
						return false;
					}
					setProgress(90);
					this.informationIntegrationSystem.setDBRepresentation(DBRepresentation);
					if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
						this.informationIntegrationSystem.setTablesList(new LinkedList<String>());
						this.informationIntegrationSystem.setDBRepresentation(new HashMap<String, LinkedList<String>>());
						return false;
					}
					setProgress(95);
					// Records that the working system was built from R2RML mappings.
					this.informationIntegrationSystem.setUsingR2RML(true);
					if(isCancelled()) {
						this.informationIntegrationSystem.setSystem(null);
						this.informationIntegrationSystem.setGGMList(new LinkedList<GeneralGAVMapping>());
						this.informationIntegrationSystem.setTablesList(new LinkedList<String>());
						this.informationIntegrationSystem.setDBRepresentation(new HashMap<String, LinkedList<String>>());
						return false;
					}
					return true;
				} catch (InterruptedException e1) {
					SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame, "Problem occurred while initializing system"+5+":\n"+e1.getMessage() + "\nInitializing task interrupted!"));
					this.cancel(true);
					e1.printStackTrace();		
					this.informationIntegrationSystem.stopInitializer();
					return false;
				} catch (ClassNotFoundException e1) {
					SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame, "Problem occurred while initializing system"+6+":\n"+e1.getMessage() + "\nInitializing task interrupted!"));
					this.cancel(true);
					e1.printStackTrace();		
					this.informationIntegrationSystem.stopInitializer();
					return false;
				} catch (DataLevelSQLError e1) {
					SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame, "Problem occurred while initializing system"+7+":\n"+e1.getMessage() + "\nInitializing task interrupted!"));
					this.cancel(true);
					e1.printStackTrace();		
					this.informationIntegrationSystem.stopInitializer();
					return false;
				} catch (SQLException e1) {
					SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame, "Problem occurred while initializing system"+8+":\n"+e1.getMessage() + "\nInitializing task interrupted!"));
					this.cancel(true);
					e1.printStackTrace();		
					this.informationIntegrationSystem.stopInitializer();
					return false;
				}
			} else {
				// A malformed term mapping is reported with code 9 and not retried, since
				// switching the mapping language is not expected to help.
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame, "Problem occurred while initializing system"+9+":\n"+e.getMessage() + "\nInitializing task interrupted!"));
				this.cancel(true);
				e.printStackTrace();		
				this.informationIntegrationSystem.stopInitializer();
				return false;
			}
		}
	}
	
	@Override
	public void done() {
		try {
			// Checked before get() because get() on a cancelled worker throws
			// CancellationException, which neither clause below catches.
			if(!this.isCancelled()) {
				if(this.get()) {
					setProgress(100);
				} else {
					setProgress(0);
				}
			} else {
				// The worker is already cancelled here, so this second cancel has no effect; only
				// the progress reset matters.
				this.cancel(true);
				setProgress(0);
			}
		} catch (InterruptedException e) {
			// Code 10: the thread waiting in get() was interrupted.
			JOptionPane.showMessageDialog(homeFrame, "Problem occurred while initializing system"+10+":\n"+e.getMessage() + "\nInitializing task interrupted!");
			this.cancel(true);
			e.printStackTrace();		
			this.informationIntegrationSystem.stopInitializer();
			setProgress(0);
		} catch (ExecutionException e) {
			// Code 11: doInBackground threw an exception it did not catch itself, such as a
			// failure inside the R2RML retry or a failed cast. The dialog shows the wrapper's
			// message.
			e.printStackTrace();
			JOptionPane.showMessageDialog(homeFrame, "Problem occurred while initializing system"+11+":\n"+e.getMessage() + "\nInitializing task interrupted!");
			this.cancel(true);
			this.informationIntegrationSystem.stopInitializer();
			setProgress(0);
		}
	}

}
