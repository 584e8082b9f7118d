/*
 * Lets the user pick a file and saves the mappings there in GAV form. The chooser opens with the
 * "input.file.mappings" path preselected and shows only .xml files. The serializer receives the
 * mappings, the ABox's blocked mappings, an empty set and the data source manager. Cancelling
 * writes nothing, and a failed save appears in a message dialog.
 */
package it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.serializers.GAVMappingSerializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.ParserConfigurationException;

public class SaveMIActionListener implements ActionListener {
	
	private HomeFrame homeFrame;
	
	public SaveMIActionListener(HomeFrame hf) {
		this.homeFrame = hf;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		
		JFileChooser filesave = new JFileChooser();
		
		FileFilter filter = new FileNameExtensionFilter(".xml files", "xml");
		filesave.setFileFilter(filter);
		filesave.setSelectedFile(new File(this.homeFrame.getInformationIntegrationSystem().getProperties().getProperty("input.file.mappings")));
		
		int ret = filesave.showDialog(this.homeFrame, "Save");
		
		String file = null;
		
		// Any result other than APPROVE_OPTION, such as cancel or a dialog error, returns without
		// touching the file system.
		if (ret == JFileChooser.APPROVE_OPTION) {
			file = filesave.getSelectedFile().getAbsolutePath();
			
			try {
				
					// The chosen path is used as given; no .xml extension is appended.
					GAVMappingSerializer.serialize(this.homeFrame.getInformationIntegrationSystem().getGGMList(), 
							this.homeFrame.getInformationIntegrationSystem().getaBox().getBlockedMappings(), new HashSet(), 
							this.homeFrame.getInformationIntegrationSystem().getaBox().getDataSourceManager(), 
							file);
							
			} catch (IOException e) {
				JOptionPane.showMessageDialog(homeFrame, 
						"Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
			} catch (ParserConfigurationException e) {
				JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
			}
		}	
		
		
	}

}
