package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.XMLLoaders.propertyChangeListeners;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ProgressMonitor;

/**
 * This class is a listener for loading progress of the current information
 * integration system through an xml file. Based on information with respect
 * loading progress, it updates some graphic properties of the {@link HomeFrame}
 * object.
 */
public class SystemLoaderPropChangeList implements PropertyChangeListener {
	/**
	 * The {@link ProgressMonitor} instance which shows the loading progress
	 * status.
	 */
	private ProgressMonitor progressMonitor;
	/**
	 * The {@link HomeFrame} instance to update.
	 */
	private HomeFrame homeFrame;
	/**
	 * The {@link JMenuItem} initialization menu item.
	 */
	private JMenuItem initializeMI;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param pm
	 *            the {@link ProgressMonitor} instance to update.
	 * @param hf
	 *            the {@link HomeFrame} instance to update.
	 * @param iMI
	 *            the {@link JMenuItem} initialization menu item to update.
	 */
	public SystemLoaderPropChangeList(ProgressMonitor pm, HomeFrame hf,
			JMenuItem iMI) {
		this.progressMonitor = pm;
		this.homeFrame = hf;
		this.initializeMI = iMI;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Reacts only to the "progress" property. A value of 0 is treated as a stopped load and
		// 100 as a completed load. Any other value only updates the monitor and its note.
		if ("progress" == evt.getPropertyName()) {
			// The new value must be an Integer, or the cast throws ClassCastException.
			int progress = (Integer) evt.getNewValue();
			this.progressMonitor.setProgress(progress);
			// For example, 40 gives "Completed 40%." followed by a newline; "%%" prints a literal
			// percent sign.
			String message = String.format("Completed %d%%.\n", progress);
			this.progressMonitor.setNote(message);
			// On 0 the note set just above is replaced by the stop message at the end of this
			// block. The explorer pane is restored instead of the trees being rebuilt.
			if (progress == 0) {
				this.progressMonitor.setProgress(0);
				this.homeFrame.restoreExplorerPane();
				this.homeFrame.setCursor(Cursor
						.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// The parent of the menu item must be a JPopupMenu. Entries 0, 1, 2, 5 and 6 are
				// enabled, 4 is disabled and 3 is left as it is. The completed branch sets the
				// same state, so keep both in step.
				this.initializeMI.setEnabled(true);
				((JPopupMenu) this.initializeMI.getParent()).getComponent(0)
						.setEnabled(true);
				((JPopupMenu) this.initializeMI.getParent()).getComponent(1)
						.setEnabled(true);
				((JPopupMenu) this.initializeMI.getParent()).getComponent(2)
						.setEnabled(true);
				((JPopupMenu) this.initializeMI.getParent()).getComponent(4)
						.setEnabled(false);
				((JPopupMenu) this.initializeMI.getParent()).getComponent(5)
						.setEnabled(true);
				((JPopupMenu) this.initializeMI.getParent()).getComponent(6)
						.setEnabled(true);
				// Keeps everything before the first "LOADED: " and appends "LOADED: true". For
				// example, "Sys LOADED: false" becomes "Sys LOADED: true". A title without the
				// marker keeps its full text and gets the marker appended.
				this.homeFrame.setTitle(this.homeFrame.getTitle().split(
						"LOADED: ")[0]
						+ "LOADED: " + true);
				this.progressMonitor.setNote("Stopping initialization completed.");
			}
			
			// se progess == 100 ==> completed
			if (progress == 100) {
				// The monitor is reset to 0 once loading has finished, so it starts empty next
				// time.
				this.progressMonitor.setProgress(0);
				this.progressMonitor.setNote("Initialization completed!");
				this.homeFrame.updateTablesTree();
				this.homeFrame.updateMappingsTree();
				this.homeFrame.updateOntologyTree();
				this.homeFrame.setCursor(Cursor
						.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				this.initializeMI.setEnabled(true);
				((JPopupMenu) this.initializeMI.getParent()).getComponent(0)
						.setEnabled(true);
				((JPopupMenu) this.initializeMI.getParent()).getComponent(1)
						.setEnabled(true);
				((JPopupMenu) this.initializeMI.getParent()).getComponent(2)
						.setEnabled(true);
				((JPopupMenu) this.initializeMI.getParent()).getComponent(4)
						.setEnabled(false);
				((JPopupMenu) this.initializeMI.getParent()).getComponent(5)
						.setEnabled(true);
				((JPopupMenu) this.initializeMI.getParent()).getComponent(6)
						.setEnabled(true);
				this.homeFrame.setTitle(this.homeFrame.getTitle().split(
						"LOADED: ")[0]
						+ "LOADED: " + true);
			}
		}
	}
}
