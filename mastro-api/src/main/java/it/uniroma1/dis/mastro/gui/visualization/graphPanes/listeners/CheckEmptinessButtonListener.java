/*
 * Handles the "Check Emptiness" command from a mapping graph pane by reading the current mapping
 * ID from that pane and finding the matching mapping in the information integration system. It
 * then starts an EmptinessCheckWorker with that mapping's head query, the system's tBox, the home
 * frame and a new progress pane. The home frame is reached by walking up the Swing container tree
 * from the clicked button. If no mapping carries the ID, only a warning dialog appears and no
 * check starts.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.EmptinessCheckProgressBarPane;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.FormattableTextPane;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.utils.EmptinessCheckWorker;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.AttributeGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.ConceptGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.RoleGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.SingleMapGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.TabGraphPane;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CheckEmptinessButtonListener implements ActionListener {

	private FormattableTextPane queryArea;
	/**
	 * Typed as JPanel so one field serves all five constructors; actionPerformed recovers the
	 * concrete pane type with instanceof, and the pane also parents the not-found warning.
	 */
	private JPanel parentPane;
		
	/**
	 * The five overloads differ only in the static type of the pane, and each stores both
	 * arguments unchanged.
	 */
	public CheckEmptinessButtonListener(FormattableTextPane qa, SingleMapGraphPane parentPane){
		this.queryArea = qa;
		this.parentPane = parentPane;
	}
	
	public CheckEmptinessButtonListener(FormattableTextPane queryArea,
			ConceptGraphPane conceptGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = conceptGraphPane;
	}
	
	public CheckEmptinessButtonListener(FormattableTextPane queryArea,
			AttributeGraphPane parentattributeGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = parentattributeGraphPane;
	}
	
	public CheckEmptinessButtonListener(FormattableTextPane queryArea,
			RoleGraphPane parentRoleGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = parentRoleGraphPane;
	}
	
	public CheckEmptinessButtonListener(FormattableTextPane queryArea,
			TabGraphPane parentTabGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = parentTabGraphPane;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		//Check button:
		if(e.getActionCommand().equals("Check Emptiness")){
			
			// Assumes the button sits exactly nine containers below a HomeFrame; adding or
			// removing a nesting level makes this cast fail at run time.
			HomeFrame hf = (HomeFrame) ((Component)e.getSource()).getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent();
			boolean headEditing = false;
			// Kept if the pane is none of the five known types, so the lookup below then reports
			// "NOT FOUND" as the missing ID.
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
					
			InformationIntegrationSystem iis = hf.getInformationIntegrationSystem();
			
			IConjunctiveQueryBody cq = null;
			
			List<GeneralGAVMapping> mList = iis.getGGMList();
			boolean found = false;
			// The loop never breaks, so with duplicate IDs the head of the last matching mapping
			// is the one checked.
			for(GeneralGAVMapping gmm: mList) {
				if(gmm.getId().equals(currentMapID)) {
					found = true;
					cq = gmm.getHead();
				}
			}
			if(!found) {
				JOptionPane.showMessageDialog(parentPane, "Cannot find mapping with ID \""+currentMapID+"\"","CHECK EMPTINESS",JOptionPane.WARNING_MESSAGE);
			}
			else {
				try {
					// The progress pane is built with the mapping ID and handed to the worker,
					// which receives the frame as well.
					EmptinessCheckProgressBarPane pPane = new EmptinessCheckProgressBarPane(hf, currentMapID);
					EmptinessCheckWorker emptinessThread = new EmptinessCheckWorker(cq, iis.gettBox(), hf, pPane);
					emptinessThread.execute();
				} catch (HeadlessException e1) {
					JOptionPane.showMessageDialog(hf, "Problem checking emptiness: "+e1.getMessage(),"CHECK EMPTINESS",JOptionPane.ERROR_MESSAGE);
				}
				
			}
		}
	}

}
