/*
 * Stops the running initializer of the information integration system and returns the popup menu
 * and frame to their idle state. The clicked item disables itself and its sibling items are
 * re-enabled, then the cursor, explorer pane and title are restored.
 */
package it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Listener implementing the behavior for the stop refresh/reload/reinitialize menu items.
 */
public class StopInitMIActionListener implements ActionListener {
	
	private HomeFrame homeFrame;
	
	/**
	 * Constructor.
	 * @param hf the HomeFrame of the system.
	 */
	public StopInitMIActionListener(HomeFrame hf) {
		this.homeFrame = hf;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The initializer is stopped first, so a failing cast or index below leaves it stopped
		// while the menu and frame stay unchanged. The source must be a JMenuItem whose parent is
		// a JPopupMenu with at least seven components. Components 0 to 3, 5 and 6 are re-enabled,
		// and component 4 is left as it is.
		this.homeFrame.getInformationIntegrationSystem().stopInitializer();
		
		((JMenuItem)event.getSource()).setEnabled(false);
		
		((JPopupMenu)((JMenuItem)event.getSource()).getParent()).getComponent(0).setEnabled(true);
		((JPopupMenu)((JMenuItem)event.getSource()).getParent()).getComponent(1).setEnabled(true);
		((JPopupMenu)((JMenuItem)event.getSource()).getParent()).getComponent(2).setEnabled(true);
		((JPopupMenu)((JMenuItem)event.getSource()).getParent()).getComponent(3).setEnabled(true);
		((JPopupMenu)((JMenuItem)event.getSource()).getParent()).getComponent(5).setEnabled(true);
		((JPopupMenu)((JMenuItem)event.getSource()).getParent()).getComponent(6).setEnabled(true);
		
		// The frame goes back to the default cursor and its explorer pane is restored.
		this.homeFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		this.homeFrame.restoreExplorerPane();
		// The title is rebuilt from its fixed prefix and the system's current configuration.
		this.homeFrame.setTitle("MappingSmartVis - " + this.homeFrame.getInformationIntegrationSystem().getConfiguration());
	}

}
