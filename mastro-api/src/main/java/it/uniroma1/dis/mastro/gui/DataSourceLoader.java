/*
 * SwingWorker for loading a data source, whose done() runs on the event thread after
 * doInBackground has finished. On a true result it refreshes the tables tree and rewrites the
 * DATASOURCE part of the window title from the ABox's data source manager. On a false result, or
 * when get() throws, it sets progress to 90 and shows a dialog.
 */
package it.uniroma1.dis.mastro.gui;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.Toolkit;
import java.io.File;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class DataSourceLoader extends SwingWorker<Boolean, Void> {

	private ITBox tBox;
	private GAVMappingABox aBox;
	private File mapFile;
	private HomeFrame homeFrame;
	private DomainFactory domainFactory;
	private AbstractDataSourceManager dataSource;

	private HashSet<String> tabs;
	
	private InformationIntegrationSystem informationIntegrationSystem;

	private Collection<GeneralGAVMapping> GGMSet;

	public DataSourceLoader(ITBox tBox, GAVMappingABox aBox, File file,
			InformationIntegrationSystem iis, HomeFrame hf, DomainFactory df,
			AbstractDataSourceManager dataSource,
			Collection<GeneralGAVMapping> GGMSet) {
		this.tBox = tBox;
		this.aBox = aBox;
		this.mapFile = file;
		this.homeFrame = hf;
		this.informationIntegrationSystem = iis;
		this.domainFactory = df;
		this.dataSource = dataSource;
		this.GGMSet = GGMSet;
	}

	@Override
	public Boolean doInBackground() {

		return false;
	}

	@Override
	public void done() {
		Toolkit.getDefaultToolkit().beep();
		try {
			// get() does not block here because done() runs only after doInBackground completes;
			// it rethrows a background failure as ExecutionException.
			if (this.get()) { // data source loaded successfully

				homeFrame.updateTablesTree();
				try {
					// split(...)[0] is the title before the first DATASOURCE marker, or the whole
					// title when there is none. A bare "MappingSmartVis" gets a full title with
					// "none" for ontology and mappings; any other prefix is kept and the new
					// schema name is appended.
					if (homeFrame.getTitle().split("    DATASOURCE: ")[0]
							.equals("MappingSmartVis")) {
						homeFrame
								.setTitle("MappingSmartVis - ONTOLOGY: none    MAPPINGS: none    DATASOURCE: "
										+ aBox.getDataSourceManager()
												.getSchemaDbName());
					} else {
						homeFrame
								.setTitle(homeFrame.getTitle().split(
										"    DATASOURCE: ")[0]
										+ "    DATASOURCE: "
										+ aBox.getDataSourceManager()
												.getSchemaDbName());
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// 100 marks success; both failure paths use 90 instead.
				setProgress(100);
			} else {
				setProgress(90);
				JOptionPane
						.showMessageDialog(homeFrame,
								"Loaded data source inconsistent with loaded mappings.\n New data source will be discarded.");

			}

		} catch (InterruptedException e1) {
			e1.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame,
					"Loading data source failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage());
		} catch (ExecutionException e1) {
			e1.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame,
					"Loading data source failed!\nBecause of: "
							+ e1.getClass() + "\n" + e1.getMessage());
		}
	}

}
