/*
 * Handles the "Execute Body" command by running the SQL text currently in the query area through
 * the information integration system and opening a ResultSetVisualizationFrame on the result. The
 * home frame is reached by walking nine levels up the container tree from the button. The current
 * mapping ID is read from whichever of the five pane types was supplied, but it is only passed to
 * the result frame and printed, never checked against the mappings. SQL, class-loading and
 * data-level errors each produce a message dialog.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.FormattableTextPane;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.ResultSetVisualizationFrame;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.AttributeGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.ConceptGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.RoleGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.SingleMapGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.TabGraphPane;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Actions for the "Execute Body" button
 *
 */
public class ExecuteBodyButtonListener implements ActionListener {

	/**
	 * Its text is what gets executed, exactly as typed, when the button fires.
	 */
	private FormattableTextPane queryArea;
	/**
	 * Typed as JPanel so all constructors share it; the concrete type is recovered by instanceof
	 * in actionPerformed.
	 */
	private JPanel parentPane;
	
	public ExecuteBodyButtonListener(FormattableTextPane qa, SingleMapGraphPane parentPane){
		this.queryArea = qa;
		this.parentPane = parentPane;
	}
	
	public ExecuteBodyButtonListener(FormattableTextPane queryArea,
			ConceptGraphPane conceptGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = conceptGraphPane;
	}
	
	public ExecuteBodyButtonListener(FormattableTextPane queryArea,
			AttributeGraphPane parentattributeGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = parentattributeGraphPane;
	}
	
	public ExecuteBodyButtonListener(FormattableTextPane queryArea,
			RoleGraphPane parentRoleGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = parentRoleGraphPane;
	}
	
	public ExecuteBodyButtonListener(FormattableTextPane queryArea,
			TabGraphPane parentTabGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = parentTabGraphPane;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		//Execute Body button
		if(e.getActionCommand().equals("Execute Body")){
			
			// Relies on the button being nested exactly nine containers below the HomeFrame;
			// otherwise the cast fails.
			HomeFrame hf = (HomeFrame) ((Component)e.getSource()).getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent();
			// Stays "NOT FOUND" when the pane is none of the five types, and is then passed to the
			// frame as is.
			String currentMapID  = "NOT FOUND";
			if(parentPane instanceof SingleMapGraphPane){
				currentMapID = ((SingleMapGraphPane) parentPane).getCurrentMapID();
			}
			else if(parentPane instanceof ConceptGraphPane){
				currentMapID = ((ConceptGraphPane) parentPane).getCurrentMapID();
			}
			else if(parentPane instanceof AttributeGraphPane){
				currentMapID = ((AttributeGraphPane) parentPane).getCurrentMapID();
			}
			else if(parentPane instanceof RoleGraphPane){
				currentMapID = ((RoleGraphPane) parentPane).getCurrentMapID();
			}
			else if(parentPane instanceof TabGraphPane){
				currentMapID = ((TabGraphPane) parentPane).getCurrentMapID();
			}
			
			
			InformationIntegrationSystem iis = hf.getInformationIntegrationSystem();
			
			try {
				// The query comes from the text area, not from the mapping named by currentMapID,
				// so unsaved edits are what runs.
				ResultSet rs = iis.executeSQL(queryArea.getText());
				System.out.println(currentMapID);
				new ResultSetVisualizationFrame(hf, rs, currentMapID);
			} catch (SQLException e1) {
				JOptionPane.showMessageDialog(hf, "Problems executing query: "+e1.getMessage());
			} catch (ClassNotFoundException e1) {
				JOptionPane.showMessageDialog(hf, "Problems executing query: "+e1.getMessage());
			} catch (DataLevelSQLError e1) {
				JOptionPane.showMessageDialog(hf, "Problems executing query: "+e1.getMessage());
			}
		}
				
	}

}
