/*
 * Reads a .properties file chosen by the user that names three files under input.file.tbox,
 * input.file.mappings and input.file.constraints. All three are validated before anything is
 * changed: the keys must be present and each path must exist, or an error dialog is shown and the
 * handler returns. The three absolute paths are then stored on the frame's
 * InformationIntegrationSystem through setTBoxProp, setMappingsProp and setConstarintProp, and the
 * title's ONTOLOGY, MAPPINGS and CONSTRAINTS parts are rewritten. If a system is already loaded, a
 * confirmed reload also starts a SystemLoader, in the same order of steps used by the single-file
 * menu listeners.
 */
package it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.XMLLoaders.SystemLoader;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.XMLLoaders.propertyChangeListeners.SystemLoaderPropChangeList;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ProgressMonitor;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class LoadOBDAMIActionListener
  implements ActionListener {

  private HomeFrame homeFrame;

  public LoadOBDAMIActionListener(HomeFrame hf) {
    homeFrame = hf;
  }

  public void actionPerformed(ActionEvent event) {

    JFileChooser fileopen = new JFileChooser();
    FileFilter filter = new FileNameExtensionFilter(".properties files", "properties");
    fileopen.setFileFilter(filter);

    // Any result other than APPROVE_OPTION skips all reading and leaves the system untouched.
    int ret = fileopen.showDialog(homeFrame, "Set ontology");

    String file = null;
    String fileName = null;

    if (ret == JFileChooser.APPROVE_OPTION) { // if a file was selected
      
      // Each stays null until its check passes; the code after the try is reached only when all
      // three were set.
      File tboxFile = null, mappingFile = null, constraintsFile = null;

      file = fileopen.getSelectedFile().getAbsolutePath();

      Properties p = new Properties();
      try {
        // The finally block closes the stream whether or not load throws.
        FileInputStream in = new FileInputStream(file);
        try {
          // Properties.load parses key=value lines; a key that is missing yields null from
          // getProperty below.
          p.load(in);
        } finally {
          in.close();
        }

        String tf = p.getProperty("input.file.tbox");
        String mf = p.getProperty("input.file.mappings");
        String cf = p.getProperty("input.file.constraints");
        
        // Keys are checked in order tbox, mappings, constraints, and only the first missing one is
        // reported. For example, a file lacking both the mappings and constraints keys reports
        // mappings only.
        if(tf==null) {
          JOptionPane.showMessageDialog(homeFrame,
            "Cannot find TBox file path: check your properties file", "Error loading file",
            JOptionPane.ERROR_MESSAGE);
          return;          
        }
        if(mf==null) {
          JOptionPane.showMessageDialog(homeFrame,
            "Cannot find Mappings file path: check your properties file", "Error loading file",
            JOptionPane.ERROR_MESSAGE);
          return;          
        }
        if(cf==null) {
          JOptionPane.showMessageDialog(homeFrame,
            "Cannot find Constraints file path: check your properties file", "Error loading file",
            JOptionPane.ERROR_MESSAGE);
          return;          
        }
        
        // A relative path is resolved against the process working directory, not the properties
        // file's folder. exists() is also true for a directory, so only absence is rejected here.
        tboxFile = new File(tf);
        if(!tboxFile.exists()) {
          JOptionPane.showMessageDialog(homeFrame,
            "Cannot open TBox file \n" + tf + "\nfile does not exists", "Error loading file",
            JOptionPane.ERROR_MESSAGE);
          return;          
        }
        mappingFile = new File(mf);
        if(!mappingFile.exists()) {
          JOptionPane.showMessageDialog(homeFrame,
            "Cannot open mappings file \n" + mf + "\nfile does not exists", "Error loading file",
            JOptionPane.ERROR_MESSAGE);
          return;          
        }
        constraintsFile = new File(cf);
        if(!constraintsFile.exists()) {
          JOptionPane.showMessageDialog(homeFrame,
            "Cannot open constraints file \n" + cf + "\nfile does not exists", "Error loading file",
            JOptionPane.ERROR_MESSAGE);
          return;          
        }
        
      } catch (FileNotFoundException e1) {
        JOptionPane.showMessageDialog(homeFrame,
                e1.getClass().getName() + ": " + e1.getMessage(), "Error loading file",
                JOptionPane.ERROR_MESSAGE);
        return;
      } catch (IOException e2) {
        JOptionPane.showMessageDialog(homeFrame,
                e2.getClass().getName() + ": " + e2.getMessage(), "Error loading file",
                JOptionPane.ERROR_MESSAGE);
        return;
      }

      fileName = fileopen.getSelectedFile().getName();
      if (homeFrame.getInformationIntegrationSystem().loadedSystem()) {
        // reload system
        int rel = JOptionPane
          .showConfirmDialog(homeFrame, "Do you wish to reinitialize the system?", "Reload system?",
            JOptionPane.YES_NO_OPTION);
        // Declining keeps all three previously stored paths, since the setters run only on Yes.
        if (rel == JOptionPane.YES_OPTION) {
          // if user wishes to reload the system

          InformationIntegrationSystem iis = homeFrame.getInformationIntegrationSystem();
          // Absolute paths are stored, so later loads do not depend on the working directory. All
          // three setters run before loadSystem creates the loader.
          iis.setTBoxProp(tboxFile.getAbsolutePath());
          iis.setMappingsProp(mappingFile.getAbsolutePath());
          iis.setConstarintProp(constraintsFile.getAbsolutePath());

          ProgressMonitor progressMonitor = new ProgressMonitor(homeFrame,
            "Initialization task running in background", "Initializing...", 0, 100);
          progressMonitor.setProgress(0);
          // Global UIManager default; the monitor builds its dialog lazily, so it and later option
          // panes show "Hide".
          UIManager.put("OptionPane.cancelButtonText", "Hide");

          SystemLoader systemLoader = iis.loadSystem(homeFrame);
          // Requires the source to be a JMenuItem in a JPopupMenu with at least seven children;
          // the listener is attached before execute() so it observes every property change.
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
          // The three title rewrites below match the not-loaded branch, and execute() is issued
          // last, after the UI is in its loading state.
          homeFrame.resetVisualizationPanel();

          // resetting frame title
          homeFrame.setTitle(homeFrame.getTitle().split("ONTOLOGY:")[0] + "ONTOLOGY: "
            + tboxFile.getName()
            + "    CONSTRAINTS: " + homeFrame.getTitle().split("CONSTRAINTS:")[1].split("LOADED:")[0] + "LOADED: false");
          // Each rewrite reads the title produced by the one before it, so the order matters:
          // ontology first (which copies the old constraints, mappings text), then mappings, then
          // constraints.
          homeFrame.setTitle(homeFrame.getTitle().split("MAPPINGS:")[0]
            + "MAPPINGS: " + mappingFile.getName() + "    LOADED: false");
          homeFrame.setTitle(homeFrame.getTitle().split("CONSTRAINTS:")[0]
            + "CONSTRAINTS: " + constraintsFile.getName() + "    MAPPINGS: " + homeFrame.getTitle().split("MAPPINGS:")[1].split("LOADED:")[0] + "LOADED: false");

          // issuing system reloading
          systemLoader.execute();
        }
      } else {
        // system not loaded yet: only store the new files
        InformationIntegrationSystem iis = homeFrame.getInformationIntegrationSystem();
        iis.setTBoxProp(tboxFile.getAbsolutePath());
        iis.setMappingsProp(mappingFile.getAbsolutePath());
        iis.setConstarintProp(constraintsFile.getAbsolutePath());

        // Needs CONSTRAINTS: in the title, or index 1 throws. Example: "T ONTOLOGY: a.owl
        // CONSTRAINTS: c.txt    MAPPINGS: m.xml    LOADED: true" becomes "T ONTOLOGY: a2.owl
        // CONSTRAINTS:  c.txt    MAPPINGS: m.xml    LOADED: false".
        homeFrame.setTitle(homeFrame.getTitle().split("ONTOLOGY:")[0] + "ONTOLOGY: "
          + tboxFile.getName()
          + "    CONSTRAINTS: " + homeFrame.getTitle().split("CONSTRAINTS:")[1].split("LOADED:")[0] + "LOADED: false");
        // Keeps all text before MAPPINGS:, giving "T ONTOLOGY: a2.owl    CONSTRAINTS:  c.txt
        // MAPPINGS: m2.xml    LOADED: false".
        homeFrame.setTitle(homeFrame.getTitle().split("MAPPINGS:")[0]
          + "MAPPINGS: " + mappingFile.getName() + "    LOADED: false");
        // Keeps the text before CONSTRAINTS: and the mappings text, giving "T ONTOLOGY: a2.owl
        // CONSTRAINTS: c2.txt    MAPPINGS:  m2.xml    LOADED: false".
        homeFrame.setTitle(homeFrame.getTitle().split("CONSTRAINTS:")[0]
          + "CONSTRAINTS: " + constraintsFile.getName() + "    MAPPINGS: " + homeFrame.getTitle().split("MAPPINGS:")[1].split("LOADED:")[0] + "LOADED: false");

      }
    }
  }
}
