/*
 * Menu action that lets the user pick an XML mapping file, stores its path in the integration
 * system, and rewrites the frame title to show that file with LOADED: false. If a system is
 * already loaded, it asks for confirmation first. On yes, it also opens a progress monitor at 0,
 * switches menu items on and off, sets the wait cursor and clears the explorer and visualization
 * panels. Answering no, or cancelling the chooser, changes nothing.
 */
package it.uniroma1.dis.mastro.gui;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class R2RMLLoadMappingsMIActionListener implements ActionListener {

	private HomeFrame homeFrame;

	public R2RMLLoadMappingsMIActionListener(HomeFrame hf) {
		this.homeFrame = hf;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		JFileChooser fileopen = new JFileChooser();
		FileFilter filter = new FileNameExtensionFilter(".xml files", "xml");
		fileopen.setFileFilter(filter);

		int ret = fileopen.showDialog(this.homeFrame, "Set mappings");

		// Both stay null unless the chooser is approved, and they are used only inside that
		// branch.
		String file = null;
		String fileName = null;

		if (ret == JFileChooser.APPROVE_OPTION) {
			file = fileopen.getSelectedFile().getAbsolutePath();
			fileName = fileopen.getSelectedFile().getName();
			if (homeFrame.getInformationIntegrationSystem().loadedSystem()) {
				int rel = JOptionPane.showConfirmDialog(homeFrame, "Do you wish to reinitialize the system?", "Reload system?", JOptionPane.YES_NO_OPTION);
				if (rel == JOptionPane.YES_OPTION) {					
					InformationIntegrationSystem iis = homeFrame.getInformationIntegrationSystem();
					iis.setMappingsProp(file);
					ProgressMonitor progressMonitor = new ProgressMonitor(homeFrame,
							"Initialization task running in background",
							"Initializing...", 0, 100);
					// After the monitor starts at 0, the source item and popup entries 0, 1 and 2
					// are disabled and entry 4 is enabled. The casts require the source to be a
					// JMenuItem inside a JPopupMenu with at least five components.
					progressMonitor.setProgress(0);				
					((JMenuItem) event.getSource()).setEnabled(false);
					((JPopupMenu) ((JMenuItem) event.getSource()).getParent()).getComponent(0).setEnabled(false);
					((JPopupMenu) ((JMenuItem) event.getSource()).getParent()).getComponent(1).setEnabled(false);
					((JPopupMenu) ((JMenuItem) event.getSource()).getParent()).getComponent(2).setEnabled(false);
					((JPopupMenu) ((JMenuItem) event.getSource()).getParent()).getComponent(4).setEnabled(true);
					homeFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					
					homeFrame.resetExplorerPane();
					homeFrame.resetVisualizationPanel();
					
					// Keeps the title text before the first mappings marker, so any later segment
					// is dropped. For example, "X - ONTOLOGY: a.owl    MAPPINGS: none
					// DATASOURCE: none" becomes "X - ONTOLOGY: a.owl    MAPPINGS: m.xml    LOADED:
					// false".
					homeFrame.setTitle(homeFrame.getTitle().split("MAPPINGS:")[0] + "MAPPINGS: " + fileName+ "    LOADED: false");
				}
			} else {
				// With no loaded system there is nothing to reset, so only the path and the title
				// change.
				InformationIntegrationSystem iis = homeFrame.getInformationIntegrationSystem();
				iis.setMappingsProp(file);
				
				
				homeFrame.setTitle(homeFrame.getTitle().split("MAPPINGS:")[0] + "MAPPINGS: " + fileName+ "    LOADED: false");
			}
		}
	}
}
