/*
 * Starts system initialization from a popup menu item. It first checks that every property of the
 * integration system is set; if any is missing, it only shows a message and changes nothing else.
 * Otherwise it gets a loader from the system, attaches a progress listener, puts the menu items
 * and cursor into a busy state, clears the panes and runs the loader.
 */
package it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.XMLLoaders.SystemLoader;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.XMLLoaders.propertyChangeListeners.SystemLoaderPropChangeList;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ProgressMonitor;

public class InitializeMIActionListener implements ActionListener {
	
	//GUI components
	private HomeFrame homeFrame;
	
	//constructor
	public InitializeMIActionListener(HomeFrame hf) {
		// The frame supplies the integration system and owns the panes, cursor and monitor changed
		// on each click.
		this.homeFrame = hf;
	}

	/**
	 * The event source must be a JMenuItem whose parent is a JPopupMenu with at least seven
	 * components, since items 0 to 6 are reached by index; item 3 is left as it is.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		//setup progress monitor
		 ProgressMonitor progressMonitor = new ProgressMonitor(homeFrame,
                 "Initialization task running in background",
                 "Initializing...", -1, 100);
         // The monitor spans -1 to 100 and starts at 0; it is built on every click, even when
         // initialization is refused below.
         progressMonitor.setProgress(0);
         
		//get the informationIntegrationSystem 
		InformationIntegrationSystem iis = homeFrame.getInformationIntegrationSystem();
		boolean propertiesReady = iis.allPropertiesSetted();
		if(!propertiesReady) JOptionPane.showMessageDialog(homeFrame, "Can't initialize system,\nbecause of missing properties parameters!");
		else { 
			//instantiate the SystemLoader
			SystemLoader systemLoader = iis.loadSystem(homeFrame);
			
			//add the property change listener
			systemLoader.addPropertyChangeListener(new SystemLoaderPropChangeList(progressMonitor, homeFrame, (JMenuItem)e.getSource()));
			
			//disable initialize menu item
			((JMenuItem)e.getSource()).setEnabled(false);
			
			//disable popup menu items 0, 1 and 2
			((JPopupMenu)((JMenuItem)e.getSource()).getParent()).getComponent(0).setEnabled(false);
			
			((JPopupMenu)((JMenuItem)e.getSource()).getParent()).getComponent(1).setEnabled(false);
			
			((JPopupMenu)((JMenuItem)e.getSource()).getParent()).getComponent(2).setEnabled(false);
			
			//enable popup menu item 4
			((JPopupMenu)((JMenuItem)e.getSource()).getParent()).getComponent(4).setEnabled(true);
			
			//disable popup menu items 5 and 6
			((JPopupMenu)((JMenuItem)e.getSource()).getParent()).getComponent(5).setEnabled(false);
			
			((JPopupMenu)((JMenuItem)e.getSource()).getParent()).getComponent(6).setEnabled(false);
			
			//set the wait cursor
			homeFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			//reset every graph representation pane
			homeFrame.resetExplorerPane();
	        // The panes are cleared before execute, so they are already empty when the loader
	        // starts.
	        homeFrame.resetGraphOutline();
			homeFrame.resetVisualizationPanel();
			
			// The frame is given the same monitor instance that was passed to the loader's
			// listener.
			homeFrame.setProgressMonitor(progressMonitor);
			
			//execute
			systemLoader.execute();
		}
		
	}

}
