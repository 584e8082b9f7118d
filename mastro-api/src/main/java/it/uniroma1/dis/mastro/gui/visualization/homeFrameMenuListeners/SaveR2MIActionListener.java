/*
 * Lets the user pick a target file and exports the mappings in R2RML form with the JDBC settings
 * of the data source manager embedded. The work runs in two stages. First, every GAV mapping is
 * rebuilt with spaces stripped from its id and serialized to a temporary file. Only if that
 * succeeds is the temporary file copied into the chosen file, with the connection block inserted
 * right after the rr: prefix line. The serialized flag links the two stages, and each failure is
 * reported in a message dialog.
 */
package it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners;

import it.uniroma1.dis.mastro.api.r2rml.R2RMMappingSerializer;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SaveR2MIActionListener implements ActionListener {
	
	private HomeFrame homeFrame;
	
	public SaveR2MIActionListener(HomeFrame hf) {
		this.homeFrame = hf;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		
		JFileChooser filesave = new JFileChooser();
		
		FileFilter filter = new FileNameExtensionFilter(".xml files", "xml");
		filesave.setFileFilter(filter);
		// The chooser opens with the configured mappings path preselected, but the file written is
		// whichever one the user approves.
		filesave.setSelectedFile(new File(this.homeFrame.getInformationIntegrationSystem().getProperties().getProperty("input.file.mappings")));
		
		int ret = filesave.showDialog(this.homeFrame, "Save");
		
		String file = null;
		// Declared outside the try so that the failure path below can delete a temporary file
		// created before serialization threw.
		File tmpFile = null;
		
		if (ret == JFileChooser.APPROVE_OPTION) {
			file = filesave.getSelectedFile().getAbsolutePath();
			// Replaces the absolute path just computed; getPath keeps the path in the form the
			// chooser returns.
			file = filesave.getSelectedFile().getPath();

			// Read before serialization because this manager supplies the driver, URL, password
			// and username written in the copy stage.
			AbstractDataSourceManager dsm = this.homeFrame.getInformationIntegrationSystem().getaBox().getDataSourceManager();
			
			boolean serialized = false;
			try {
				
				
				
				ITBox tb = this.homeFrame.getInformationIntegrationSystem().gettBox();
				DomainFactory df = DomainFactory.getFactory();
				
				// A LinkedList keeps the mappings in the order the system's list returns them.
				java.util.Collection<IMapping> mappings = new LinkedList<IMapping>();
				
				String pref = this.homeFrame.getInformationIntegrationSystem().getOntologyName();
				
				// Each mapping is rebuilt with the current TBox and its own head, term mappings,
				// body and data source manager, but with every space removed from its id, e.g.
				// "emp map" becomes "empmap".
				for (GeneralGAVMapping ggm : this.homeFrame.getInformationIntegrationSystem().getGGMList())
					mappings.add(new GeneralGAVMapping(df, ggm.getId().replaceAll(" ", ""), ggm.getHead(), ggm.getTermMappings(), ggm.getBody(), tb, ggm.getDataSourceManager()));
				
				// The serializer writes to a path, so its output goes to a temporary file first;
				// the chosen file is opened only after serialization has succeeded.
				tmpFile = File.createTempFile("msv", "tmp");
				
				// The prefix is the first three characters of the ontology name, e.g. "Library"
				// gives "Lib". A name shorter than three characters is used whole.
				R2RMMappingSerializer.serialize(mappings, tmpFile.getAbsolutePath(), pref.substring(0,Math.min(3, pref.length())), "Insert_your_ontology_IRI_here");
				// Reached only when no exception was thrown, which is the one way the copy stage
				// below gets to run.
				serialized = true;
			}
			catch (IOException e) {
				JOptionPane.showMessageDialog(homeFrame, 
						"Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
			}
			 catch (MappingMalformedException e) {
				 JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
			} catch (UnrecognizedTypeException e) {
				JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
			} catch (OntologyAlphabetException e) {
				JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
			} catch (UnsupportedLanguageException e) {
				JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
			}

			// serialization failed: leave the target file untouched
			if (!serialized) {
				if (tmpFile != null)
					tmpFile.delete();
				return;
			}

				BufferedReader br = null;
				BufferedWriter bw = null;

				try {
					br = new BufferedReader(new FileReader(tmpFile));
					// Opening the FileWriter creates or truncates the chosen file.
					bw = new BufferedWriter(new FileWriter(file));

					// readLine drops each line ending, so \n is appended on every write; lines
					// before the rr: prefix declaration pass through unchanged, and the first line
					// is also printed to standard output.
					String line = br.readLine();
					System.out.println(line);
					while(!line.startsWith("@prefix rr:")){
						bw.write(line+"\n");
						line = br.readLine();
					}
					bw.write(line+"\n");
					// the data source connection info goes right after the rr: prefix declaration
					bw.write(
							"@prefix mastro: <http://www.dis.uniroma1.it/mastro#>.\n\n<#DBINFO>\n\tmastro:driver \""+dsm.getJDBCDriver()+"\" ;"+
									"\n\tmastro:url \""+dsm.getJDBCUrl()+"\" ;"+
									"\n\tmastro:password \""+dsm.getJDBCPassword()+"\" ;"+
									"\n\tmastro:username \""+dsm.getJDBCUsername()+"\" ;"+
									"\n\tmastro:name \"jdbc\" .\n"
					);
					System.out.println("SCRITTO");
					// Copying resumes with the line after the rr: declaration and continues to end
					// of file.
					line = br.readLine();
					while (line != null){
						bw.write(line+"\n");
						line = br.readLine();
					}

				} catch (FileNotFoundException e) {
					JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
				} catch (IOException e) {
					JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
				}
				finally{
					// The reader is closed before the writer, whose close flushes buffered output
					// to the chosen file; afterwards the temporary file is deleted and the result
					// printed.
					try{
						if (br!=null)
							br.close();
						if (bw!=null)
							bw.close();

						System.out.println("TMPDELETED: "+tmpFile.delete());
					}catch(IOException e){
						JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving :\n"+e.getMessage()+"\nSaving aborted!");
					}
				}
				
		}	
		
		
		}

}
