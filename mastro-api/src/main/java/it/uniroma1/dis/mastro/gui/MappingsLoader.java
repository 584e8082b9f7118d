/*
 * Loads mapping definitions off the event thread through SwingWorker. doInBackground replaces the
 * ABox and table set passed to the constructor with newly parsed ones. Every failure it can throw
 * is caught, printed, and reported with progress 90 and an error dialog, and the method then
 * returns false. done() runs afterwards on the event thread and reads the result through get(). So
 * the fields written in the background are only published after a successful run.
 */
package it.uniroma1.dis.mastro.gui;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.xml.GAVMappingABoxXMLParser;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses a mappings XML file against the TBox into a new ABox and collects the table names of its
 * data source. Only when this returns true does done() give the ABox's mappings and the table names
 * to the integration system and refresh the home frame.
 */
public class MappingsLoader extends SwingWorker<Boolean, Void> {

	private ITBox tBox;
	/**
	 * ABox and tabs are written by doInBackground and read by done(), which runs only after
	 * doInBackground has finished.
	 */
	private GAVMappingABox ABox;
	private File mapFile;
	private HomeFrame homeFrame;
	private DomainFactory domainFactory;

	private InformationIntegrationSystem informationIntegrationSystem;

	private Collection<String> tabs;

	private Collection<GeneralGAVMapping> GGMSet;

	public MappingsLoader(ITBox tBox, GAVMappingABox aBox, File file,
			InformationIntegrationSystem iis, HomeFrame hf, DomainFactory df,
			Collection<String> loadedTabs,
			Collection<GeneralGAVMapping> GGMSet) {
		this.tBox = tBox;
		this.ABox = aBox;
		this.mapFile = file;
		this.homeFrame = hf;
		this.domainFactory = df;
		this.informationIntegrationSystem = iis;
		this.tabs = loadedTabs;
		this.GGMSet = GGMSet;
	}

	@Override
	public Boolean doInBackground() {
		setProgress(0);
		GAVMappingABox oldABox = ABox;
		Collection<String> old_loadedTables = tabs;
		try {
			Thread.sleep(1000);
			ABox = (GAVMappingABox) GAVMappingABoxXMLParser.getABox(mapFile.getAbsolutePath(),
					domainFactory, tBox);
			ABox.getGeneralGAVMappings();
			// Progress jumps to 90 once parsing succeeds, before the tables are listed.
			setProgress(90);
			// A new set replaces the constructor's collection. If listing fails partway, this
			// partial set is never published, because done() uses tabs only when the result is
			// true.
			tabs = new HashSet<String>();
			// collect the table names of the data source
			Connection con = ABox.getDataSourceManager().getConnection();
			DatabaseMetaData dbm = con.getMetaData();
			// Null catalog and schema with the "%" pattern list every table, but only objects of
			// type TABLE, so views and other kinds are left out.
			String[] types = { "TABLE" };
			ResultSet rs = dbm.getTables(null, null, "%", types);
			while (rs.next()) {
				tabs.add(rs.getString("TABLE_NAME"));
			}
			con.close();

			return true;
		} catch (InstantiationException e1) {
			e1.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage()));
			return false;
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage()));
			return false;
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage()));
			return false;
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage()));
			return false;
		} catch (SAXException e1) {
			e1.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage()));
			return false;
		} catch (IOException e1) {
			e1.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage()));
			return false;
		} catch (TermMappingMalformedException e1) {
			e1.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage()));
			return false;
		} catch (DataLevelConfigurationException e1) {
			e1.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage()));
			return false;
		} catch (DataLevelSQLError e1) {
			e1.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage()));
			return false;
		} catch (MappingMalformedException e) {
			e.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e.getClass() + "\n" + e.getMessage()));
			return false;
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e.getClass() + "\n" + e.getMessage()));
			return false;
		} catch (SQLException e) {
			e.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e.getClass() + "\n" + e.getMessage()));
			return false;
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e.getClass() + "\n" + e.getMessage()));
			return false;
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e.getClass() + "\n" + e.getMessage()));
			return false;
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage()));
			return false;
		} catch (RuntimeException e1) {
			e1.printStackTrace();
			setProgress(90);
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(homeFrame,
					"Loading mappings failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage()));
			return false;
		}
	}

	@Override
	public void done() {
		Toolkit.getDefaultToolkit().beep();
		try {
			if (this.get()) {
				informationIntegrationSystem.setGGMList(ABox.getGeneralGAVMappings());
				informationIntegrationSystem.setTablesList(tabs);
				homeFrame.updateTablesTree();
				homeFrame.resetVisualizationPanel();

				try {
					// Keeps the title before the first MAPPINGS marker and appends the file name
					// and schema name, so an old DATASOURCE part is replaced too. For example,
					// "MappingSmartVis - ONTOLOGY: o.owl    MAPPINGS: a.xml    DATASOURCE: s1"
					// becomes "... MAPPINGS: b.xml    DATASOURCE: s2".
					homeFrame
							.setTitle(homeFrame.getTitle().split(
									"    MAPPINGS: ")[0]
									+ "    MAPPINGS: "
									+ mapFile.getName()
									+ "    DATASOURCE: "
									+ ABox.getDataSourceManager()
											.getSchemaDbName());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				setProgress(100);

			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			setProgress(90);
			// Shown directly rather than through invokeLater, because done() already runs on the
			// event thread.
			JOptionPane.showMessageDialog(homeFrame,
					"Loading TBox failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage());
		} catch (ExecutionException e1) {
			e1.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame,
					"Loading TBox failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage());
		}
	}
}
