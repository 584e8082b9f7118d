/*
 * Builds the panel where the user picks or creates a datasource XML file and runs a mapping
 * analysis on it. The constructor cleans the starting path, then lays out one row holding a label,
 * a read-only path field and the new, load and analyze buttons. The new and load actions need a
 * live connection in MastroHub.dsm and go through DataSourceAnalyzer. Only when that succeeds do
 * they store the path through preprocessDatasourceFilePath and enable analysis. Analysis reads the
 * path back from the text field and pulls view definitions, mapping assertions and the TBox from
 * the configuration view. The text field, currentDir and the analyze button's enabled state are
 * the shared state that the public accessors expose.
 */
package it.uniroma1.dis.mastro.protege.panels;

import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.mapping.xml.DataSourceAnalyzer;
import it.uniroma1.dis.quonto.mapping.xml.MappingAnalyzer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class MappingAnalyzerPanel extends JPanel {

	private static final long serialVersionUID = 2465373334844519211L;

	/**
	 * Supplies the inputs for analysis and is the parent component of the open dialog.
	 */
	private MastroConfigurationViewComponent 
		configurationView;

	private TitledBorder 
		border;

	private JButton 
		btnNew,
		btnLoad,
		btnAnalyze;

	private JTextField
		datasourceFileField;

	private JLabel
		datasourceFileLabel;

	private static final Color
		COLOR_BLACK 	= new Color(0, 0, 0),
		COLOR_GREY		= new Color(220, 220, 220),
		COLOR_RED		= new Color(111, 10, 25),
		COLOR_WHITE		= new Color(255, 255, 255);

	private static final Border
		BORDER_OUTER	= BorderFactory.createLineBorder(COLOR_GREY, 1),
		BORDER_INNER	= BorderFactory.createEmptyBorder(0, 2, 0 , 2);

	private static final Logger
		LOGGER			= LoggerFactory.getLogger(MappingAnalyzerPanel.class);

	/**
	 * Starts at the user's home folder and is rewritten on every preprocessDatasourceFilePath
	 * call, so both file choosers open in the folder of the last path that was handled.
	 */
	private String 
		currentDir		=  System.getProperty("user.home");

	/**
	 * Set only in analyze, and re-read from MastroHub.dsm on each click, so a reconnection is
	 * picked up without rebuilding the panel.
	 */
	private AbstractDataSourceManager
		manager;

	/**
	 * A new analyzer bound to the current connection is created on each load or create attempt.
	 */
	private DataSourceAnalyzer
		dsa;

	/**
	 * datasourceFilePath must be non-null, because preprocessing calls startsWith on it.
	 */
	public MappingAnalyzerPanel(MastroConfigurationViewComponent view, String datasourceFilePath) {

		// Runs before the text field exists, so the null check inside preprocessing skips setText
		// and the field gets the cleaned path further down instead.
		datasourceFilePath = preprocessDatasourceFilePath(datasourceFilePath);
		configurationView = view;

		// Fixed insets of 14 at the top, 8 at the bottom and 0 at the sides replace the ones
		// computed from the title, which keeps the row tight against the border.
		border = new TitledBorder("Mappings Analysis") {

			@Override
			public Insets getBorderInsets(Component c) {

				return new Insets(14, 0, 8, 0);
			}
		};

		border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		border.setTitleColor(COLOR_BLACK);

		setAutoscrolls(true);
		setAlignmentX(5.0f); setAlignmentY(5.0f);
		setBorder(border);
		setFocusable(false);
		setForeground(COLOR_RED);
		setLayout(new GridBagLayout());

		GridBagConstraints c;

		datasourceFileLabel =  new JLabel();
		datasourceFileLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		datasourceFileLabel.setForeground(COLOR_RED);
		datasourceFileLabel.setText("Datasource File (.xml):");
		datasourceFileLabel.setFocusTraversalKeysEnabled(false);
		datasourceFileLabel.setFocusable(false);
		datasourceFileLabel.setMaximumSize(new Dimension(130, 28));
		datasourceFileLabel.setMinimumSize(new Dimension(130, 28));
		datasourceFileLabel.setPreferredSize(new Dimension(130, 28));
		c = new GridBagConstraints();
		// One grid row: columns 0 to 4 hold the label, field, new, load and analyze controls in
		// that order.
		c.gridx = 0; c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(2, 10, 2, 10);
		add(datasourceFileLabel, c);

		datasourceFileField = new JTextField();
		datasourceFileField.setBorder(BorderFactory.createCompoundBorder(BORDER_OUTER, BORDER_INNER));
		datasourceFileField.setBackground(COLOR_WHITE);
		datasourceFileField.setForeground(COLOR_BLACK);
		datasourceFileField.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		datasourceFileField.setEditable(false);
		datasourceFileField.setFont(new Font("Monospaced", Font.PLAIN, 12));
		datasourceFileField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 28));
		datasourceFileField.setMinimumSize(new Dimension(180, 28));
		datasourceFileField.setPreferredSize(new Dimension(180, 28));
		datasourceFileField.setText(datasourceFilePath);
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		// Only the field has a horizontal weight, so it takes all extra width while the buttons
		// stay 28 pixels wide.
		c.weightx = 1.0d;
		c.insets = new Insets(2, 4, 2, 8);
		add(datasourceFileField, c);

		btnNew = new JButton();
		btnNew.setToolTipText("Create Datasource File");
		btnNew.setBorder(BorderFactory.createEmptyBorder());
		btnNew.setContentAreaFilled(false);
		btnNew.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnNew.setIcon(new ImageIcon(getClass().getClassLoader()
			.getResource("it/uniroma1/dis/mastro/protege/gui/ic_note_add_black_24dp_1x.png")));
		btnNew.setMargin(new Insets(2, 0, 2, 0));
		btnNew.setMaximumSize(new Dimension(28, 28));
		btnNew.setMinimumSize(new Dimension(28, 28));
		btnNew.setPreferredSize(new Dimension(28, 28));
		btnNew.addActionListener(e -> createNewDatasourceFile(e));
		c = new GridBagConstraints();
		c.gridx = 2; c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(2, 0, 2, 4);
		add(btnNew, c);

		btnLoad = new JButton();
		btnLoad.setToolTipText("Load Existing Datasource File");
		btnLoad.setBorder(BorderFactory.createEmptyBorder());
		btnLoad.setContentAreaFilled(false);
		btnLoad.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnLoad.setIcon(new ImageIcon(getClass().getClassLoader()
			.getResource("it/uniroma1/dis/mastro/protege/gui/ic_folder_open_black_24dp.png")));
		btnLoad.setMargin(new Insets(2, 0, 2, 0));
		btnLoad.setMaximumSize(new Dimension(28, 28));
		btnLoad.setMinimumSize(new Dimension(28, 28));
		btnLoad.setPreferredSize(new Dimension(28, 28));
		btnLoad.addActionListener(this::openDatasourceFile);
		c = new GridBagConstraints();
		c.gridx = 3; c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(2, 0, 2, 4);
		add(btnLoad, c);

		btnAnalyze = new JButton();
		btnAnalyze.setBorder(BorderFactory.createEmptyBorder());
		btnAnalyze.setContentAreaFilled(false);
		btnAnalyze.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnAnalyze.setIcon(new ImageIcon(getClass().getClassLoader()
			.getResource("it/uniroma1/dis/mastro/protege/gui/ic_analyze_black_24dp_1x.png")));
		btnAnalyze.setMaximumSize(new Dimension(28, 28));
		btnAnalyze.setMinimumSize(new Dimension(28, 28));
		btnAnalyze.setPreferredSize(new Dimension(28, 28));
		btnAnalyze.setToolTipText("Analyze Mapping File");

		// An empty string here means preprocessing found no existing file, so analysis stays
		// disabled until a load or create succeeds.
		if(datasourceFilePath.equals("")) {
			btnAnalyze.setEnabled(false);
		}

		btnAnalyze.addActionListener(this::analyze);
		c = new GridBagConstraints();
		c.gridx = 4; c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(2, 0, 2, 10);
		add(btnAnalyze, c);
	}

	/**
	 * Only the listed checked exceptions are turned into an error dialog; runtime exceptions from
	 * the analyzer or from a null connection propagate to the event thread.
	 */
	private void analyze(ActionEvent e) {

		MappingAnalyzer ma = new MappingAnalyzer();

		String result = "";

		try {
			manager = MastroHub.dsm;
			result = ma.analyzeAndReport(
				manager, getDatasourceFilePath(), configurationView.getViewDefinitions(), 
				configurationView.getMappingAssertions(), configurationView.getTBox());
			MastroDialog.showAnalysisReport(result);
		} 

		catch (ClassNotFoundException | IOException | SAXException 
				| SQLException | DataLevelConfigurationException ex) {
			MastroDialog.showDetailedMessage("ERROR!", "Failed to analyze!", 
				ExceptionManager.formatStackTrace(ex), JOptionPane.ERROR_MESSAGE);
		}
	}

	// Updates the current directory from the given path and clears the path if the file does not exist.
	private String preprocessDatasourceFilePath(String mappingFilePath) {

		int startIdx = 0;

		// Example: "file:/home/u/ds.xml" gives startIdx 5 and currentDir "/home/u/"; on Windows
		// "C:\data\ds.xml" gives "C:\data\" and "file:/C:/data/ds.xml" gives "C:/data/". With no
		// separator and no prefix the end index is 0 and currentDir is "".
		if(mappingFilePath.startsWith("file:/"))
			startIdx = System.getProperty("os.name").startsWith("Win") ? "file:/".length() : "file:".length();

		// currentDir is updated even when the file turns out not to exist, so a stale path still
		// steers the next chooser to its folder.
		if(System.getProperty("os.name").startsWith("Win"))
			currentDir = mappingFilePath.substring(startIdx, Math.max(mappingFilePath.lastIndexOf("\\"), mappingFilePath.lastIndexOf("/")) + 1);
		else
			currentDir = mappingFilePath.substring(startIdx, mappingFilePath.lastIndexOf("/") + 1);

		// Existence is tested on the path without the prefix, but an existing path is returned
		// with its prefix: "file:/home/u/ds.xml" checks "/home/u/ds.xml" and, if that file exists,
		// returns "file:/home/u/ds.xml" unchanged.
		if(!new File(mappingFilePath.substring(startIdx)).exists())
			mappingFilePath = "";

		// This is null only during the constructor's own call.
		if(datasourceFileField != null)
			datasourceFileField.setText(mappingFilePath);

		return mappingFilePath;
	}

	/**
	 * Refuses to open the chooser without a connection, because parsing the file needs
	 * MastroHub.dsm.
	 */
	private void openDatasourceFile(ActionEvent event) {

		if(MastroHub.dsm == null) {
			MastroDialog.showMessage("ERROR", "Please connect to DB before opening the datasource file.", JOptionPane.ERROR_MESSAGE);
			return;
		}

		FileNameExtensionFilter
			filterXml = new FileNameExtensionFilter("Datasource File (.xml)", "xml");

		JFileChooser chooser = new JFileChooser();
		chooser.addChoosableFileFilter(filterXml);
		chooser.setCurrentDirectory(new File(currentDir));

		// The file is parsed first, and the path, currentDir and analyze button change only when
		// parsing succeeds. A file that fails to parse therefore leaves the previous path in
		// place.
		if(chooser.showOpenDialog(configurationView) == JFileChooser.APPROVE_OPTION) {
			String path = getXMLPath(chooser.getSelectedFile().getAbsolutePath());
			if(path == null) return;
			try {
				dsa = new DataSourceAnalyzer(MastroHub.dsm);
				dsa.read(path);

				preprocessDatasourceFilePath(path);
				btnAnalyze.setEnabled(true);
			} 
			catch (SAXException | IOException e) {
				MastroDialog.showDetailedMessage("ERROR!", "Failed to parse " 
						+ path + ": " + e.getMessage(), ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
	        }
		}
	}

	/**
	 * Returns its argument unchanged.
	 */
	private String getXMLPath(String path) {

		return path;

	}

	/**
	 * Requires a connection. The user picks schemas before any file is chosen, and an empty choice
	 * ends the action without showing the save dialog.
	 */
	private void createNewDatasourceFile(ActionEvent event) {

		if(MastroHub.dsm == null) {
			MastroDialog.showMessage("ERROR", "Please connect to DB before create the datasource file.", JOptionPane.ERROR_MESSAGE);
			return;
		}

		String[] schemas = getSchemas();

		if(schemas.length == 0)
			return;

		FileNameExtensionFilter 
			filter = new FileNameExtensionFilter("Datasource File (.xml)", "xml");

		JFileChooser c = new JFileChooser();
      	c.setFileFilter(filter);
      	c.setCurrentDirectory(new File(currentDir));

       	int rVal = c.showSaveDialog(this); c.setDialogType(JFileChooser.SAVE_DIALOG);

		if(rVal == JFileChooser.APPROVE_OPTION) {

			// Appends ".xml" only when it is missing, with a case-sensitive test: "/tmp/ds"
			// becomes "/tmp/ds.xml", while "/tmp/ds.XML" becomes "/tmp/ds.XML.xml".
			String 
				datasourceFilePath = ((c.getSelectedFile().getAbsolutePath().endsWith(".xml")) ?
					c.getSelectedFile().getAbsolutePath() : c.getSelectedFile().getAbsolutePath() + ".xml");
			try {
				dsa = new DataSourceAnalyzer(MastroHub.dsm);
				// Writes the file from the chosen schemas; on failure the field, currentDir and
				// the analyze button are left as they were.
				dsa.serialize(datasourceFilePath, schemas);

				preprocessDatasourceFilePath(datasourceFilePath);

				btnAnalyze.setEnabled(true);
			} 

			catch (IOException | ClassNotFoundException | ClassCastException | InstantiationException |
					IllegalAccessException | ParserConfigurationException | DataLevelSQLError | SQLException e) {
				MastroDialog.showDetailedMessage("ERROR!", "Error creating file: " 
					+ e.getMessage(), ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
	            return;
	        }

			
		}
			
	}

	/**
	 * Collects schema names from the JDBC metadata. When the driver reports none, the connection's
	 * current catalog is used as the only entry.
	 */
	private String[] getSchemas() {

		List<String> 
			list = new LinkedList<>();

		try {

			Connection
				c = MastroHub.dsm.getConnection();

			ResultSet rs = c.getMetaData().getSchemas();

			while (rs.next()) {
				list.add(rs.getString(1));
			}

			if (list.isEmpty()) {
				list.add(c.getCatalog());
			}

			rs.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		List<String> ret = MastroDialog.showSchemasDialog(list);

		// A null dialog result becomes an empty array, which createNewDatasourceFile treats as a
		// cancel.
		if(ret != null)
			return ret.toArray(new String[] {});

		return new String[] {};
	}

	/**
	 * Clears only the field; currentDir and the analyze button keep their state.
	 */
	public void reset() {

		datasourceFileField.setText("");
	}

	public String getDatasourceFilePath() {

		// Trimmed here, so surrounding spaces never reach the analyzer.
		return datasourceFileField.getText().trim();
	}

	/**
	 * Sets the enabled state of the analyze button, which notSaved reports back.
	 */
	public void enableSaveBtn(boolean b) {

		btnAnalyze.setEnabled(b);
	}

	public boolean notSaved() {

		// True exactly while the analyze button is enabled, for example right after a successful
		// load or create.
		return btnAnalyze.isEnabled();
	}

	public String getCurrentDirPath() {

		// Holds the folder of the last preprocessed path, or "" when that path had neither a
		// separator nor a prefix.
		return currentDir;
	}

	/**
	 * Shows the path if the file exists and clears the field otherwise, and updates currentDir;
	 * the analyze button is not touched.
	 */
	public void setDatasourceFile(String mappFile) {

		preprocessDatasourceFilePath(mappFile);
	}
}
