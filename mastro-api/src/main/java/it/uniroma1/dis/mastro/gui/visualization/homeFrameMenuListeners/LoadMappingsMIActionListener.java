/*
 * Lets the user pick an .xml mappings file, stores its absolute path with setMappingsProp on the
 * frame's InformationIntegrationSystem, and rewrites the MAPPINGS part of the frame title. If
 * loadedSystem() is true, a Yes/No dialog gates a full reload. That reload creates a SystemLoader,
 * registers a progress listener, switches the popup menu items, shows a wait cursor, clears the
 * views and finally calls execute(). Otherwise only the path and title are updated and no load
 * begins.
 */
package it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.XMLLoaders.SystemLoader;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.XMLLoaders.propertyChangeListeners.SystemLoaderPropChangeList;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ProgressMonitor;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class LoadMappingsMIActionListener
  implements ActionListener {

  private HomeFrame homeFrame;

  public LoadMappingsMIActionListener(HomeFrame hf) {
    homeFrame = hf;
  }

  public void actionPerformed(ActionEvent event) {

    JFileChooser fileopen = new JFileChooser();
    FileFilter filter = new FileNameExtensionFilter(".xml files", "xml");
    fileopen.setFileFilter(filter);

    // Only APPROVE_OPTION continues; cancelling or closing the chooser changes nothing.
    int ret = fileopen.showDialog(homeFrame, "Set mappings");

    String file = null;
    String fileName = null;

    if (ret == JFileChooser.APPROVE_OPTION) { // if a file was selected
      file = fileopen.getSelectedFile().getAbsolutePath();
      fileName = fileopen.getSelectedFile().getName();

      if (homeFrame.getInformationIntegrationSystem().loadedSystem()) {
        // reload system
        int rel = JOptionPane
          .showConfirmDialog(homeFrame, "Do you wish to reinitialize the system?", "Reload system?",
            JOptionPane.YES_NO_OPTION);
        // Declining leaves the previously stored mappings path as it was, because the setter below
        // is reached only on Yes.
        if (rel == JOptionPane.YES_OPTION) {
          // if user wishes to reload the system

          InformationIntegrationSystem iis = homeFrame.getInformationIntegrationSystem();
          // Stored before loadSystem, so the loader is obtained only after the new path is in
          // place.
          iis.setMappingsProp(file);

          ProgressMonitor progressMonitor = new ProgressMonitor(homeFrame,
            "Initialization task running in background", "Initializing...", 0, 100);
          progressMonitor.setProgress(0);
          // This is a global UIManager default that also affects later option panes elsewhere; the
          // monitor's dialog is created lazily, so it picks up "Hide".
          UIManager.put("OptionPane.cancelButtonText", "Hide");

          SystemLoader systemLoader = iis.loadSystem(homeFrame);
          // Menu item 3 of the source's popup is passed to the listener, so the source must sit in
          // a JPopupMenu with at least seven children. The listener is added before execute() so
          // no property change from the loader is missed.
          systemLoader
            .addPropertyChangeListener(new SystemLoaderPropChangeList(progressMonitor,
              homeFrame, (JMenuItem) ((JPopupMenu) ((JMenuItem) event.getSource()).getParent())
                .getComponent(3)));

          // disabling menu buttons according to application logic
          ((JMenuItem) event.getSource()).setEnabled(false);
          ((JPopupMenu) ((JMenuItem) event.getSource()).getParent()).getComponent(0).setEnabled(
            false);
          ((JPopupMenu) ((JMenuItem) event.getSource()).getParent()).getComponent(1).setEnabled(
            false);
          ((JPopupMenu) ((JMenuItem) event.getSource()).getParent()).getComponent(2).setEnabled(
            false);
          ((JPopupMenu) ((JMenuItem) event.getSource()).getParent()).getComponent(3).setEnabled(
            false);
          ((JPopupMenu) ((JMenuItem) event.getSource()).getParent()).getComponent(4).setEnabled(
            true);
          ((JPopupMenu) ((JMenuItem) event.getSource()).getParent()).getComponent(5).setEnabled(
            false);
          ((JPopupMenu) ((JMenuItem) event.getSource()).getParent()).getComponent(6).setEnabled(
            false);

          // setting cursor to wait-cursor type
          homeFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

          // clearing the views before reloading
          homeFrame.resetExplorerPane();
          homeFrame.resetGraphOutline();
          // The title rewrite below follows the same rule as the not-loaded branch; execute() is
          // issued only after the UI is put in its loading state.
          homeFrame.resetVisualizationPanel();

          // resetting frame title
          homeFrame.setTitle(homeFrame.getTitle().split("MAPPINGS:")[0] + "MAPPINGS: " + fileName
            + "    LOADED: false");

          // issuing system reloading
          systemLoader.execute();
        }
      } else {
        // system not loaded yet: only store the new file
        InformationIntegrationSystem iis = homeFrame.getInformationIntegrationSystem();
        iis.setMappingsProp(file);
        // Everything before MAPPINGS: is kept and everything after it is rebuilt, so this slot
        // must be last before LOADED:. Example: "T CONSTRAINTS: c.txt    MAPPINGS: m.xml
        // LOADED: true" with m2.xml becomes "T CONSTRAINTS: c.txt    MAPPINGS: m2.xml    LOADED:
        // false". If MAPPINGS: is absent, the whole title is kept and the slot is appended.
        homeFrame.setTitle(homeFrame.getTitle().split("MAPPINGS:")[0] + "MAPPINGS: " + fileName
          + "    LOADED: false");
      }
    }
  }
}
