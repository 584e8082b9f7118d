/*
 * Handles the "Execute Head" command by finding the mapping whose ID matches the one shown in the
 * pane and opening a QueryHeadVisualizationFrame for it. The frame receives the MastroAPI system,
 * the mapping and its ID, and building it is the whole action. The home frame is reached by
 * walking nine levels up the container tree from the button. If no mapping has the ID, a warning
 * asks the user to check the graph selection. Each of the four failure types from the frame is
 * reported in a dialog and printed as a stack trace.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.FormattableTextPane;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.QueryHeadVisualizationFrame;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.AttributeGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.ConceptGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.RoleGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.SingleMapGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.TabGraphPane;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExecuteHeadButtonListener implements ActionListener {

	/**
	 * Used as the parent component of the error dialogs raised while opening the head
	 * visualization.
	 */
	private FormattableTextPane queryArea;
	/**
	 * Holds any of the five pane types as a JPanel; instanceof checks below pick the right getter,
	 * and it parents the not-found warning.
	 */
	private JPanel parentPane;
	
	public ExecuteHeadButtonListener(FormattableTextPane qa, SingleMapGraphPane parentPane) {
		this.queryArea = qa;
		this.parentPane = parentPane;
	}

	public ExecuteHeadButtonListener(FormattableTextPane queryArea,
			ConceptGraphPane conceptGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = conceptGraphPane;
	}
	
	public ExecuteHeadButtonListener(FormattableTextPane queryArea,
			AttributeGraphPane parentattributeGraphPane) {

		this.queryArea = queryArea;
		this.parentPane = parentattributeGraphPane;
		
	}
	
	public ExecuteHeadButtonListener(FormattableTextPane queryArea,
			RoleGraphPane parentRoleGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = parentRoleGraphPane;

	}
	
	public ExecuteHeadButtonListener(FormattableTextPane queryArea,
			TabGraphPane parentTabGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = parentTabGraphPane;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		//Execute Head button:
		if(e.getActionCommand().equals("Execute Head")){
			
			// Breaks with a ClassCastException or NullPointerException if the button is not
			// exactly nine containers below a HomeFrame.
			HomeFrame hf = (HomeFrame) ((Component)e.getSource()).getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent();
			boolean headEditing = false;
			// Default kept when the pane matches none of the five types, which then leads to the
			// not-found warning unless a mapping has this ID.
			String currentMapID  = "NOT FOUND";
			if(parentPane instanceof SingleMapGraphPane){
				headEditing = ((SingleMapGraphPane) parentPane).getHeadEditing();
				currentMapID = ((SingleMapGraphPane) parentPane).getCurrentMapID();
			}
			else if(parentPane instanceof ConceptGraphPane){
				headEditing = ((ConceptGraphPane) parentPane).getHeadEditing();
				currentMapID = ((ConceptGraphPane) parentPane).getCurrentMapID();
			}
			else if(parentPane instanceof AttributeGraphPane){
				headEditing = ((AttributeGraphPane) parentPane).getHeadEditing();
				currentMapID = ((AttributeGraphPane) parentPane).getCurrentMapID();
			}
			else if(parentPane instanceof RoleGraphPane){
				headEditing = ((RoleGraphPane) parentPane).getHeadEditing();
				currentMapID = ((RoleGraphPane) parentPane).getCurrentMapID();
			}
			else if(parentPane instanceof TabGraphPane){
				headEditing = ((TabGraphPane) parentPane).getHeadEditing();
				currentMapID = ((TabGraphPane) parentPane).getCurrentMapID();
			}
					
			// Fetched before the lookup and needed only if a mapping is found.
			MastroAPI system = hf.getInformationIntegrationSystem().getSystem();

			// Mappings are taken from the ABox's general GAV mappings here.
			Collection<GeneralGAVMapping> maps = hf.getInformationIntegrationSystem().getaBox().getGeneralGAVMappings();
			GeneralGAVMapping map = null;
			// No break, so with duplicate IDs the last matching mapping is used; with none, map
			// stays null.
			for(GeneralGAVMapping m:maps) {
				if(m.getId().equals(currentMapID)) {
					map=m;					
				}
			}
			if(map==null) {
				JOptionPane.showMessageDialog(parentPane, 
					"Cannot find mapping ID \""+currentMapID+"\" check your graph selection.\nHead query cannot be evaluated!", 
					"Cannot find mapping ID",JOptionPane.WARNING_MESSAGE);
			} else {
				try {
					QueryHeadVisualizationFrame qvf = new QueryHeadVisualizationFrame(hf, system, map, currentMapID);
				} catch (HeadlessException e1) {
					JOptionPane.showMessageDialog(queryArea, e1.getMessage(), "HEAD VISUALIZATION ERROR", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				} catch (SQLException e1) {
					JOptionPane.showMessageDialog(queryArea, e1.getMessage(), "HEAD VISUALIZATION ERROR", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				} catch (DataLevelSQLError e1) {
					JOptionPane.showMessageDialog(queryArea, e1.getMessage(), "HEAD VISUALIZATION ERROR", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				} catch (ClassNotFoundException e1) {
					JOptionPane.showMessageDialog(queryArea, e1.getMessage(), "HEAD VISUALIZATION ERROR", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}

			}
		
		
		}
		
	}

}
