/*
 * Menu action that opens an XML-filtered file chooser over the home frame; on approval it takes
 * the selected file and shows a progress monitor for the home frame, ranging 0 to 100 and starting
 * at 0.
 */
package it.uniroma1.dis.mastro.gui;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ChangeDataSourceMIActionListener implements ActionListener {
	private HomeFrame homeFrame;

	private ProgressMonitor progressMonitor;

	public ChangeDataSourceMIActionListener(HomeFrame hf) {
		homeFrame = hf;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		JFileChooser fileopen = new JFileChooser();
		FileFilter filter = new FileNameExtensionFilter(".xml files", "xml");
		fileopen.setFileFilter(filter);

		// Only APPROVE_OPTION continues; a cancel or a closed dialog leaves file null and does
		// nothing.
		int ret = fileopen.showDialog(homeFrame, "Change data source manager");
		File file = null;
		if (ret == JFileChooser.APPROVE_OPTION) {
			file = fileopen.getSelectedFile();
			this.progressMonitor = new ProgressMonitor(homeFrame,
					"Changing data source...", "", 0, 100);
			progressMonitor.setProgress(0);

			homeFrame.getInformationIntegrationSystem();
		}
	}
}
