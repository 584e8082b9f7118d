/*
 * Saves the current mappings back to the file named by the "input.file.mappings" property, without
 * asking for a path. When the information integration system uses R2RML, the code rebuilds each
 * GAV mapping with spaces removed from its id and serializes them to a temporary file. It then
 * copies that file line by line into the target file, inserting a block of JDBC connection
 * settings from the data source manager after the rr: prefix line. Otherwise the mappings and the
 * ABox's blocked mappings go through the GAV serializer straight to the target file. Every checked
 * failure ends in the same error dialog instead of propagating.
 */
package it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners;

import it.uniroma1.dis.mastro.api.r2rml.R2RMMappingSerializer;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.serializers.GAVMappingSerializer;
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
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

public class RapidSaveMIActionListener implements ActionListener {
	
	private HomeFrame homeFrame;
	
	public RapidSaveMIActionListener(HomeFrame hf) {
		this.homeFrame = hf;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		
		try {
			
			
			
				// The flag is read on every click, so switching the system between R2RML and GAV
				// changes which branch the next save takes.
				if (homeFrame.getInformationIntegrationSystem().getUsingR2RML()){
					// The data source manager comes from the ABox; its JDBC driver, URL, password
					// and username are written into the output further down.
					AbstractDataSourceManager dsm = homeFrame.getInformationIntegrationSystem().getaBox().getDataSourceManager();
					
					ITBox tb = this.homeFrame.getInformationIntegrationSystem().gettBox();
					DomainFactory df = DomainFactory.getFactory();
					
					java.util.Collection<GeneralGAVMapping> ggm = this.homeFrame.getInformationIntegrationSystem().getGGMList();
					
					// A HashSet keeps no insertion order, so the mappings may reach the serializer
					// in a different order from the system's list.
					Collection<IMapping> convGGM = new HashSet <IMapping>();
					
					// Each mapping is rebuilt with the current TBox and its own head, term
					// mappings, body and data source manager, but with every space removed from
					// its id, e.g. "emp map 1" becomes "empmap1".
					for (GeneralGAVMapping g: ggm){
						GeneralGAVMapping newggm;
						
						newggm = new GeneralGAVMapping(df, g.getId().replaceAll(" ", ""), g.getHead(), g.getTermMappings(), g.getBody(), tb, g.getDataSourceManager());
						
						
						convGGM.add(newggm);
					}
					
					// The serializer writes to a path, so its output goes to a temporary file that
					// is then merged with the connection block into the real target.
					File tmpFile = File.createTempFile("msv", "tmp");
					
					// The prefix is the first three characters of the ontology name, e.g.
					// "Library" gives "Lib". A name shorter than three characters is used whole.
					String pref = this.homeFrame.getInformationIntegrationSystem().getOntologyName();
					R2RMMappingSerializer.serialize(convGGM, tmpFile.getAbsolutePath(), 
							pref.substring(0,Math.min(3, pref.length())), "Insert_your_ontology_IRI_here");
					
					// Opening the FileWriter truncates the mappings file here, before any line has
					// been copied into it.
					try (BufferedReader br = new BufferedReader(new FileReader(tmpFile));
					BufferedWriter bw = new BufferedWriter(new FileWriter(this.homeFrame.getInformationIntegrationSystem().getProperties().getProperty("input.file.mappings")))) {
					
					
					// Lines before the rr: prefix declaration are copied unchanged; readLine drops
					// each line ending, so a \n is appended on every write.
					String line = br.readLine();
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
					// Everything after the rr: declaration, up to end of file, follows the
					// inserted block.
					line = br.readLine();
					while (line != null){
						bw.write(line+"\n");
						line = br.readLine();
					}				
					
					} finally {
						// Runs after try-with-resources has closed both streams, so the temporary
						// file is deleted whether or not copying succeeded; the boolean result of
						// the delete is printed.
						System.out.println("TMPDELETED: "+tmpFile.delete());
					}
				}
			
			else{
				// No temporary file or connection block in this branch; the mappings, blocked
				// mappings, an empty HashSet and the data source manager go directly to the
				// serializer.
				GAVMappingSerializer.serialize(this.homeFrame.getInformationIntegrationSystem().getGGMList(), 
						this.homeFrame.getInformationIntegrationSystem().getaBox().getBlockedMappings(), new HashSet(), 
						this.homeFrame.getInformationIntegrationSystem().getaBox().getDataSourceManager(), 
						this.homeFrame.getInformationIntegrationSystem().getProperties().getProperty("input.file.mappings"));
			}
						
		} catch (IOException e) {
			JOptionPane.showMessageDialog(homeFrame, 
					"Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
		} catch (ParserConfigurationException e) {
			JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
		} catch (MappingMalformedException e) {
			JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
		} catch (UnrecognizedTypeException e) {
			JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
		} catch (OntologyAlphabetException e) {
			JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
		} catch (UnsupportedLanguageException e) {
			JOptionPane.showMessageDialog(homeFrame, "Problem occurred while saving:\n"+e.getMessage()+"\nSaving aborted!");
		}
		
		
	}

}
