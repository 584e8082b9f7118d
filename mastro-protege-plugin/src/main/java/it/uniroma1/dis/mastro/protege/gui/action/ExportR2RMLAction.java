/*
 * Converts the currently open mapping file into an R2RML file chosen by the user. actionPerformed
 * first checks that MastroHub holds a mapping path and a TBox. It then asks getFileName for a
 * target, which creates the empty file. Finally it passes both paths to
 * MappingConverterCLI.toR2RML, with the serialization picked from the file suffix.
 */
package it.uniroma1.dis.mastro.protege.gui.action;

import it.uniroma1.dis.mastro.api.r2rml.R2RMLRDFFormat;
import it.uniroma1.dis.mastro.api.r2rml.impl.cli.MappingConverterCLI;
import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.protege.editor.core.ui.action.ProtegeAction;

/**
 * Export the mappings to R2RML notation 
 *
 */
public class ExportR2RMLAction extends ProtegeAction {

	@Override
	public void initialise() throws Exception {	}

	@Override
	public void dispose() throws Exception {}

	@Override
	public void actionPerformed(ActionEvent e) {
		String xmlFileName = MastroHub.mappingFilePath;
		if(xmlFileName == null || xmlFileName.isEmpty() || MastroHub.tbox == null){
			MastroDialog.showMessage("ERROR", "Please open a valid mapping file before export it to R2RML.", JOptionPane.ERROR_MESSAGE);
		} else {
			String r2rmlFileName = getFileName();
			// This empty branch covers a cancelled chooser, an existing file or a creation error;
			// getFileName has already shown any error message.
			if(r2rmlFileName == null || r2rmlFileName.isEmpty()){
			} else {
				// For example, out.r2rml gives RDF/XML and out.ttl gives Turtle; any other ending
				// also gives Turtle.
				R2RMLRDFFormat format = r2rmlFileName.endsWith("r2rml") ? R2RMLRDFFormat.RDFXML : R2RMLRDFFormat.TURTLE;
				MappingConverterCLI.toR2RML(MastroHub.tbox, xmlFileName, r2rmlFileName, format);
			}
		}
	}

	/**
	 * Returns the file name of the saved mappings
	 * 
	 * @return The absolute path of the newly created file, or null
	 */
	public static String getFileName() {
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Mappings File (.r2rml)", "r2rml");
		FileNameExtensionFilter filterTtl = new FileNameExtensionFilter("Mappings File (.ttl)", "ttl");
		JFileChooser c = new JFileChooser();
		c.setFileFilter(filter);
		// setFileFilter both adds a filter and selects it, so after these two calls both filters
		// are offered and .ttl is preselected.
		c.setFileFilter(filterTtl);
		if(MastroHub.mcvc!=null)
			c.setCurrentDirectory(new File(MastroHub.mcvc.getConfigurationManagerPanel().getCurrentDirPath()));
		int rVal = c.showSaveDialog(null);
		c.setDialogType(JFileChooser.SAVE_DIALOG);
		if (rVal == JFileChooser.APPROVE_OPTION) {
			String extension = ".";
			// The extension follows the filter active when the dialog closed. The accept-all
			// filter is not a FileNameExtensionFilter, so it falls back to .r2rml.
			if(c.getFileFilter() instanceof FileNameExtensionFilter)
				extension += ((FileNameExtensionFilter)c.getFileFilter()).getExtensions()[0]; 
			else
				extension += filter.getExtensions()[0]; 
			// The extension is appended only when missing: /tmp/map with the .ttl filter becomes
			// /tmp/map.ttl, while /tmp/map.ttl is kept as is.
			final File exp = new File((c.getSelectedFile().getAbsolutePath().endsWith(extension))? c.getSelectedFile().getAbsolutePath() :(c.getSelectedFile().getAbsolutePath() + extension));
			try {
				// createNewFile returns false for an existing path, so this method never returns a
				// file that existed before.
				if (exp.createNewFile()) {
					return exp.getAbsolutePath();
				} else {
					MastroDialog.showMessage("ERROR!", "File Already Exists", JOptionPane.ERROR_MESSAGE);
					return null;
				}
			} catch (IOException e) {
				MastroDialog.showDetailedMessage("ERROR!", "Error creating file", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}
		return null;
	}

}
