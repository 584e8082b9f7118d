/*
 * A Swing panel that shows the current mappings file path in a read-only field and offers New,
 * Load and Save buttons for it. Load accepts .xml, .r2rml or .ttl files, converts the last two
 * into a new XML file, resets the configuration view and the global symbol, template and prefix
 * registries, parses the file, and rebuilds any open mapping and view editors reached through
 * MastroHub. Save collects mapping assertions, primitive views and dependencies, from the open
 * editors if any or else from the configuration view, and writes them to the path in the field.
 * Setting a path goes through preprocessMappingFilePath, which keeps currentDir,
 * MastroHub.mappingFilePath and the field in step. At the end of each load or save action, a
 * MastroReasoner, if present, has its mappings refreshed.
 */
package it.uniroma1.dis.mastro.protege.panels;

import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.SymbolManager;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLRDFFormat;
import it.uniroma1.dis.mastro.api.r2rml.impl.cli.MappingConverterCLI;
import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.exceptions.InvalidConfigurationException;
import it.uniroma1.dis.mastro.protege.reasoner.MastroReasoner;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;
import it.uniroma1.dis.mastro.serializers.MappingNSSerializer;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;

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
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationManagerPanel extends JPanel {

	/*
	 * ==========================================================
	 * PRIVATE FIELDS
	 * ==========================================================
	 */
	private static final long serialVersionUID = 2465373334844519211L;
	
	/**
	 * The configuration view this panel is built for. It is the parent of the open dialog, is
	 * cleared and asked to parse on load, and supplies mapping data on save when no editor is
	 * open.
	 */
	private MastroConfigurationViewComponent configurationView;

	/**
	 * Created in the constructor as an anonymous subclass with fixed insets.
	 */
	private TitledBorder border;
		
	private JButton btnNew;
	private JButton btnLoad;
	private JButton btnSave;
		
	/**
	 * Read-only display of the current mappings path. getMappingFilePath reads it trimmed, and
	 * saveFile copies it into MastroHub.mappingFilePath before writing.
	 */
	private JTextField mappingFileField;
	private JLabel mappingFileLabel;
	
	//GRAPHIC CONSTANTS
	private static final Color COLOR_BLACK = new Color(0,0,0);
	private static final Color COLOR_GREY = new Color(220,220,220);
	private static final Color COLOR_RED = new Color(111,10,25);
	private static final Color COLOR_WHITE = new Color(255,255,255);
	/**
	 * The outer grey line and the inner 2-pixel side padding are combined into the text field's
	 * compound border.
	 */
	private static final Border BORDER_OUTER = 
			BorderFactory.createLineBorder(COLOR_GREY, 1);
	private static final Border BORDER_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationManagerPanel.class);
	/**
	 * Start directory for both file choosers and the folder where converted XML files are written.
	 * preprocessMappingFilePath replaces it with the directory part, trailing separator included,
	 * of each path it is given.
	 */
	private String currentDir = System.getProperty("user.home"); //defaults to user's home

	/*
	 * ==========================================================
	 * CONSTRUCTORS
	 * ==========================================================
	 */
	public ConfigurationManagerPanel(MastroConfigurationViewComponent view, String mappingFilePath) {
		// This runs before any component exists, so mappingFileField is still null and
		// preprocessMappingFilePath does not touch it. The normalized value is put into the field
		// further down instead.
		mappingFilePath = preprocessMappingFilePath(mappingFilePath);

		configurationView = view;
								
		// Creation of the titled border
		this.border = new TitledBorder("Mastro Mappings File") {

			// Fixed insets: 14 pixels on top for the title, 8 at the bottom and none on the sides,
			// whatever the title font size.
			@Override
			public Insets getBorderInsets(Component c) {
				
				return new Insets(14, 0, 8, 0);
			}
		};
		this.border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		this.border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		this.border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		this.border.setTitleColor(COLOR_BLACK);

		setAutoscrolls(true);
		setAlignmentX(5F);
		setAlignmentY(5F);
		setBorder(this.border);
		setFocusable(false);
		setForeground(COLOR_RED);
		// One GridBag row: label in column 0, path field in column 1, then New, Load and Save in
		// columns 2 to 4.
		setLayout(new GridBagLayout());
		
		// Add Mappings File Label
		mappingFileLabel = new JLabel();
		mappingFileLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		mappingFileLabel.setForeground(COLOR_RED);
		mappingFileLabel.setText("Mappings File (.xml):");
		mappingFileLabel.setFocusTraversalKeysEnabled(false);
		mappingFileLabel.setFocusable(false);
		mappingFileLabel.setMaximumSize(new Dimension(130, 28));
		mappingFileLabel.setMinimumSize(new Dimension(130, 28));
		mappingFileLabel.setPreferredSize(new Dimension(130, 28));
		
		GridBagConstraints mappingFileLabelConstraints = new GridBagConstraints();
		mappingFileLabelConstraints.gridx = 0;
		mappingFileLabelConstraints.gridy = 0;
		mappingFileLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
		mappingFileLabelConstraints.anchor = GridBagConstraints.NORTH;
		mappingFileLabelConstraints.insets = new Insets(2, 10, 2, 10);
		add(mappingFileLabel, mappingFileLabelConstraints);
		
		//Mapping File Name Text Field
		mappingFileField = new JTextField();
		mappingFileField.setBorder(javax.swing.BorderFactory.createCompoundBorder(BORDER_OUTER, BORDER_INNER));
		mappingFileField.setBackground(COLOR_WHITE);
		mappingFileField.setForeground(COLOR_BLACK);
		mappingFileField.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		// Not editable by the user. Its text changes only through preprocessMappingFilePath,
		// createNewFile and reset.
		mappingFileField.setEditable(false);
		mappingFileField.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
		mappingFileField.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 28));
		mappingFileField.setMinimumSize(new java.awt.Dimension(180, 28));
		mappingFileField.setPreferredSize(new java.awt.Dimension(180, 28));
		mappingFileField.setText(mappingFilePath);
		
		GridBagConstraints mappingFileFieldConstraints = new GridBagConstraints();
		mappingFileFieldConstraints.gridx = 1;
		mappingFileFieldConstraints.gridy = 0;
		mappingFileFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
		mappingFileFieldConstraints.anchor = GridBagConstraints.NORTH;
		// Only this cell has a horizontal weight, so the field takes all extra width when the
		// panel widens and the label and buttons keep their fixed sizes.
		mappingFileFieldConstraints.weightx = 1;
		mappingFileFieldConstraints.insets = new Insets(2, 4, 2, 8);
		add(mappingFileField, mappingFileFieldConstraints);
		
		// New Button
		btnNew = new JButton();
		btnNew.setToolTipText("New");
		btnNew.setBorder(BorderFactory.createEmptyBorder());
		btnNew.setContentAreaFilled(false);
		btnNew.setCursor(new java.awt.Cursor(Cursor.HAND_CURSOR));
		btnNew.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource(
				"it/uniroma1/dis/mastro/protege/gui/ic_note_add_black_24dp_1x.png")));
		btnNew.setMargin(new java.awt.Insets(2, 0, 2, 0));
		btnNew.setMaximumSize(new Dimension(28, 28));
		btnNew.setMinimumSize(new Dimension(28, 28));
		btnNew.setPreferredSize(new Dimension(28, 28));
		// The event is passed on because createNewFile clears the editors only when the event
		// source is btnNew.
		btnNew.addActionListener(e -> createNewFile(e));
		
		GridBagConstraints newButtonConstraints = new GridBagConstraints();
		newButtonConstraints.gridx = 2;
		newButtonConstraints.gridy = 0;
		newButtonConstraints.fill = GridBagConstraints.BOTH;
		newButtonConstraints.anchor = GridBagConstraints.NORTH;
		newButtonConstraints.insets = new Insets(2, 0, 2, 4);
		add(btnNew, newButtonConstraints);
		
		// Load Button
		btnLoad = new JButton();
		btnLoad.setToolTipText("Load");
		btnLoad.setBorder(BorderFactory.createEmptyBorder());
		btnLoad.setContentAreaFilled(false);
		btnLoad.setCursor(new java.awt.Cursor(Cursor.HAND_CURSOR));
		btnLoad.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource(
				"it/uniroma1/dis/mastro/protege/gui/ic_folder_open_black_24dp.png")));
		btnLoad.setMargin(new java.awt.Insets(2, 0, 2, 0));
		btnLoad.setMaximumSize(new Dimension(28, 28));
		btnLoad.setMinimumSize(new Dimension(28, 28));
		btnLoad.setPreferredSize(new Dimension(28, 28));
		btnLoad.addActionListener(e -> {
			openFile(e);
		});
		
		GridBagConstraints loadButtonConstraints = new GridBagConstraints();
		loadButtonConstraints.gridx = 3;
		loadButtonConstraints.gridy = 0;
		loadButtonConstraints.fill = GridBagConstraints.BOTH;
		loadButtonConstraints.anchor = GridBagConstraints.NORTH;
		loadButtonConstraints.insets = new Insets(2, 0, 2, 4);
		add(btnLoad, loadButtonConstraints);
		
		// Save Button
		btnSave = new JButton();
		btnSave.setBorder(BorderFactory.createEmptyBorder());
		btnSave.setContentAreaFilled(false);
		btnSave.setCursor(new java.awt.Cursor(Cursor.HAND_CURSOR));
		btnSave.setIcon(new javax.swing.ImageIcon(getClass().getClassLoader().getResource(
				"it/uniroma1/dis/mastro/protege/gui/ic_save_black_24dp.png")));
		btnSave.setMaximumSize(new Dimension(28, 28));
		btnSave.setMinimumSize(new Dimension(28, 28));
		btnSave.setPreferredSize(new Dimension(28, 28));
		btnSave.setToolTipText("Save");
		// Save starts disabled. It becomes enabled only through enableSaveBtn and is disabled
		// again after a successful saveFile.
		btnSave.setEnabled(false);
		btnSave.addActionListener(e -> {saveFile(e);});
		
		GridBagConstraints saveButtonConstraints = new GridBagConstraints();
		saveButtonConstraints.gridx = 4;
		saveButtonConstraints.gridy = 0;
		saveButtonConstraints.fill = GridBagConstraints.BOTH;
		saveButtonConstraints.anchor = GridBagConstraints.NORTH;
		saveButtonConstraints.insets = new Insets(2, 0, 2, 10);
		add(btnSave, saveButtonConstraints);

	}
	
	/*
	 * ==========================================================
	 * PRIVATE METHODS
	 * ==========================================================
	 */
	private String preprocessMappingFilePath(String mappingFilePath) {
		// Example on Linux: "file:/home/u/m.xml" gives startIdx 5 and currentDir "/home/u/". On
		// Windows, "file:/C:/d/m.xml" gives startIdx 6 and currentDir "C:/d/". A plain
		// "C:\d\m.xml" gives startIdx 0, and the cut point is the later of the last backslash and
		// the last slash, so currentDir is "C:\d\". A path with no separator, including "", yields
		// lastIndexOf -1, so the slice is empty.
		int startIdx = 0;
		// The "file:" scheme (on Windows also the "/" before the drive letter) is skipped both when
		// slicing out currentDir and in the existence check below.
		if (mappingFilePath.startsWith("file:/")){
			startIdx = System.getProperty("os.name").startsWith("Win") ? "file:/".length() : "file:".length();
		}
		if(System.getProperty("os.name").startsWith("Win"))
            currentDir = mappingFilePath.substring(startIdx, Math.max(mappingFilePath.lastIndexOf("\\"), mappingFilePath.lastIndexOf("/"))+1);
        else
            currentDir = mappingFilePath.substring(startIdx, mappingFilePath.lastIndexOf("/")+1);

		// If the file does not exist, the path becomes "", which is then stored and shown, while
		// currentDir keeps the directory just computed. An existing path is returned with its
		// "file:" prefix still in place.
		if(!new File(mappingFilePath.substring(startIdx)).exists())
			mappingFilePath = "";

		// The shared path is updated here so other components reading MastroHub see the same value
		// as the field.
		MastroHub.mappingFilePath = mappingFilePath;
		// The field is null during construction and set later from the return value.
		if(mappingFileField != null)
			mappingFileField.setText(mappingFilePath);
		
		return mappingFilePath;
	}

	
	
	private void openFile(ActionEvent e) {

		// These three extensions are the only ones getXMLPath accepts. Any other selected file
		// makes it return null, and nothing is loaded.
		FileNameExtensionFilter filterXml = new FileNameExtensionFilter("Mappings File (.xml)", "xml");
		FileNameExtensionFilter filterR2rml = new FileNameExtensionFilter("Mappings File (.r2rml)", "r2rml");
		FileNameExtensionFilter filterTtl = new FileNameExtensionFilter("Mappings File (.ttl)", "ttl");
		JFileChooser chooser = new JFileChooser();
		chooser.addChoosableFileFilter(filterXml);
		chooser.addChoosableFileFilter(filterR2rml);
		chooser.addChoosableFileFilter(filterTtl);
		chooser.setCurrentDirectory(new File(currentDir));
		if(chooser.showOpenDialog(configurationView) == JFileChooser.APPROVE_OPTION)
		{
			// For .r2rml or .ttl this is a newly converted XML file. Null stops the load before
			// anything has been cleared.
			String path = getXMLPath(chooser.getSelectedFile().getAbsolutePath());
			if(path == null) return;
			try {
				// Views and the global symbol, IRI template and prefix registries are emptied
				// before parsing, so the new file is parsed into empty state.
				configurationView.clear();
				configurationView.getDatasourceManagerPanel().clear();


				SymbolManager.destroyAllSymbolManagers();
				IRITemplateManager.getManager().reset();
				if(MastroHub.tbox != null)
					MastroHub.tbox.getAlphabet().getPrefixManager().reset();


				configurationView.parseMappingFile(path);
				// This runs only if parsing did not throw. It records the loaded path, updates
				// currentDir and shows the path in the field.
				preprocessMappingFilePath(path);
				// Open editors are emptied, re-enabled for adding and redrawn from the newly
				// parsed configuration.
				if (MastroHub.mmvc != null) {
					MastroHub.mmvc.getPredicateMappingManagerPanel().clear();
					MastroHub.mmvc.getPredicateMappingManagerPanel().enableAdd();
					MastroHub.mmvc.updateMappings(); //refresh mappings view
					MastroHub.mmvc.getTemplateManagerPanel().clear();
					MastroHub.mmvc.getTemplateManagerPanel().updateForm();
				}
				if (MastroHub.mvvc != null){
					MastroHub.mvvc.getPrimitiveViewManagerPanel().clear();
					MastroHub.mvvc.getPrimitiveViewManagerPanel().enableAdd();
					MastroHub.mvvc.update(); //refresh primitive views view
					MastroHub.mvvc.getDependenciesManagerPanel().clear();
					MastroHub.mvvc.getDependenciesManagerPanel().updateForm();
				}
			}catch(InvalidConfigurationException exception) {
				MastroDialog.showDetailedMessage("ERROR!", "Failed to parse " + path + ": " + exception.getMessage(),
						ExceptionManager.formatStackTrace(exception), JOptionPane.ERROR_MESSAGE);
			}
		}
		// This runs whether the chooser was approved, cancelled or the load failed.
		if (MastroHub.reasoner != null && MastroHub.reasoner instanceof MastroReasoner) {
			LOGGER.info("Refreshing mappings...");
			((MastroReasoner) MastroHub.reasoner).getMastro().refreshMappings();
			LOGGER.info("Refreshed!");
		}
	}

	/**
	 * Returns the XML file to parse. An .xml path is returned as is. R2RML and Turtle input is
	 * first converted into a new XML file in currentDir. Returns null for an unknown extension,
	 * when no data source manager is chosen, or when the conversion fails.
	 */
	private String getXMLPath(String path) {
		if (path.endsWith(".xml"))
			return path;
		else if (path.endsWith(".r2rml"))	{
			// The file name is added straight after the directory string, so it relies on that
			// string ending with a separator. Example: currentDir "/home/u/" and a time of 12345
			// ms give "/home/u/mappings_12345.xml".
			String ret = configurationView.getConfigurationManagerPanel().getCurrentDirPath() + "mappings_"+System.currentTimeMillis()+ ".xml";
			try
			{
				// The converter receives a TBox built from the ontology currently active in
				// Protégé.
				ITBox tbox = MastroOWLParser.getTBox(DomainFactory.getFactory(), configurationView.getOWLModelManager().getActiveOntology(), null, null, null, null);

				// The user picks the data source used for the conversion. If none is returned,
				// loading is abandoned and no XML file is produced.
				AbstractDataSourceManager dataSource = MastroDialog.showQueryDataSourceDialog(null).getDataSourceManager();

				if (dataSource == null) return null;


				// This branch reads the input as RDF/XML. The .ttl branch below is the same except
				// that it uses TURTLE.
				MappingConverterCLI.toXML(tbox, path, ret, R2RMLRDFFormat.RDFXML, dataSource);
			}catch(ParsingException | OntologyAlphabetException | InclusionAssertionException | UnrecognizedTypeException | UnsupportedLanguageException | IOException | ConstraintMalformedException | SparqlUCQLanguageException | IllegalAccessException | InstantiationException | DataLevelConfigurationException | InvalidConfigurationException exception) {
				MastroDialog.showDetailedMessage("ERROR!", "Failed to parse " + path + ": " + exception.getMessage(),
						ExceptionManager.formatStackTrace(exception), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			return ret;
		}
		else if (path.endsWith(".ttl"))	{
			String ret = configurationView.getConfigurationManagerPanel().getCurrentDirPath() + "mappings_"+System.currentTimeMillis()+ ".xml";
			try
			{
				ITBox tbox = MastroOWLParser.getTBox(DomainFactory.getFactory(), configurationView.getOWLModelManager().getActiveOntology(), null, null, null, null);

				AbstractDataSourceManager dataSource = MastroDialog.showQueryDataSourceDialog(null).getDataSourceManager();

				if (dataSource == null) return null;


				MappingConverterCLI.toXML(tbox, path, ret, R2RMLRDFFormat.TURTLE, dataSource);
			}catch(ParsingException | OntologyAlphabetException | InclusionAssertionException | UnrecognizedTypeException | UnsupportedLanguageException | IOException | ConstraintMalformedException | SparqlUCQLanguageException | IllegalAccessException | InstantiationException | DataLevelConfigurationException | InvalidConfigurationException exception) {
				MastroDialog.showDetailedMessage("ERROR!", "Failed to parse " + path + ": " + exception.getMessage(),
						ExceptionManager.formatStackTrace(exception), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			return ret;
		}
		// Files with any other extension are not loaded.
		return null;
	}

	public void saveFile(ActionEvent e) {
		// With the mappings editor open, its current list is saved. Otherwise a new panel built on
		// the configuration view is used only for the validity and emptiness checks, and the
		// assertions come from the view.
		PredicateMappingManagerPanel pmManagerPanel;
		Collection<MappingAssertion> pms;
		if(MastroHub.mmvc == null){
			pmManagerPanel = new PredicateMappingManagerPanel(configurationView);
			pms = configurationView.getMappingAssertions();
		}else{
			pmManagerPanel = MastroHub.mmvc.getPredicateMappingManagerPanel();
			pms = pmManagerPanel.getPredicateMappingList();
		}

		PrimitiveViewManagerPanel pvManagerPanel;
		Collection<PrimitiveView> pvs;
		DependenciesManagerPanel depManagerPanel;
		Collection<ViewKeyDependency> kds;
		Collection<ViewInclusionDependency> ids;
		Collection<ViewDenialConstraint> dens;
		// Same choice for primitive views and key, inclusion and denial dependencies: the open
		// views editor if present, else the configuration view.
		if(MastroHub.mvvc == null){
			pvManagerPanel = new PrimitiveViewManagerPanel(configurationView);
			depManagerPanel = new DependenciesManagerPanel(configurationView);
			pvs = configurationView.getPrimitiveViews();
			kds = configurationView.getKds();
			ids = configurationView.getIds();
			dens = configurationView.getDens();
		}else{
			pvManagerPanel = MastroHub.mvvc.getPrimitiveViewManagerPanel();
			depManagerPanel = MastroHub.mvvc.getDependenciesManagerPanel();
			pvs = pvManagerPanel.getPrimitiveViewList();
			kds = depManagerPanel.getKds();
			ids = depManagerPanel.getIds();
			dens = depManagerPanel.getDens();
		}
		// Invalid mappings stop the save before the path is copied, before anything is written and
		// before the reasoner refresh.
		if (pmManagerPanel.containsInvalidMappings()) {
			MastroDialog.showMessage("ERROR!", "Your mappings file contains invalid mappings! Please correct " +
					"them before saving.", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The global path is taken from the field, so it matches what will be written.
		MastroHub.mappingFilePath = mappingFileField.getText();
		DatasourceManagerPanel dsManagerPanel = configurationView.getDatasourceManagerPanel();
		// Writing happens only if at least one of the data source, mapping or primitive view
		// panels has content. Otherwise the save does nothing except refresh the reasoner.
		if ((!dsManagerPanel.isEmpty()) || (!pmManagerPanel.isEmpty()) || (!pvManagerPanel.isEmpty())) {

			String path = getMappingFilePath();
			// An empty path opens the New-file dialog. The path is read again after that dialog,
			// so the check below sees the newly created file.
			if(path.isEmpty())
				createNewFile(e);
			path = getMappingFilePath();

			if(!path.isEmpty())
			{
				try {
					//Here you actually save your mappings.
					try {
						// Blocks and the values from getJds are always read from the configuration
						// view, whichever source the other collections came from.
						MappingNSSerializer.serialize(pms, pvs, configurationView.getBlocks(), dens, ids, configurationView.getJds(), kds, dsManagerPanel.getDataSourceManager(), MastroHub.tbox, path);
						// Save is disabled only once the file has actually been written.
						enableSaveBtn(false);
					} catch(Exception e2)
					{
						MastroDialog.showDetailedMessage("ERROR!", "Failed to save " + path + ": " + e2.getMessage(),
								ExceptionManager.formatStackTrace(e2), JOptionPane.ERROR_MESSAGE);
					}
				} catch (Exception e1) {
					MastroDialog.showDetailedMessage("ERROR!", "Failed to save " + path + ": " + e1.getMessage(),
							ExceptionManager.formatStackTrace(e1), JOptionPane.ERROR_MESSAGE);
				}
			}			
		}
		// The reasoner refresh runs after a write, a failed write or a skipped write alike.
		if (MastroHub.reasoner != null && MastroHub.reasoner instanceof MastroReasoner) {
			LOGGER.info("Refreshing mappings...");
			((MastroReasoner) MastroHub.reasoner).getMastro().refreshMappings();
			LOGGER.info("Refreshed!");
		}
	}

	/**
	 * Creates an empty .xml file. From the New button it also resets every editor and the global
	 * mapping state so work starts from a blank configuration. Nothing is reset if the file
	 * already exists or cannot be created.
	 */
	private void createNewFile(ActionEvent e){
		// Only .xml files are listed. The chooser opens in currentDir, which this method does not
		// change.
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Mappings File (.xml)", "xml");
		
		JFileChooser c = new JFileChooser();
		c.setFileFilter(filter);
		c.setCurrentDirectory(new File(currentDir));
        
        // The save dialog is centred on this panel.
        int rVal = c.showSaveDialog(this);
        c.setDialogType(JFileChooser.SAVE_DIALOG);
        if (rVal == JFileChooser.APPROVE_OPTION) {
        	
        	// ".xml" is added only when it is missing: "/tmp/a" becomes "/tmp/a.xml", and
        	// "/tmp/a.xml" stays as it is. The global path is set even if the file cannot be
        	// created afterwards.
        	MastroHub.mappingFilePath = c.getSelectedFile().getAbsolutePath().endsWith(".xml") ?
					c.getSelectedFile().getAbsolutePath() : c.getSelectedFile().getAbsolutePath()+".xml";
            File exp = new File(MastroHub.mappingFilePath);
            try {
				// File.createNewFile returns false for an existing file, so an existing file is
				// never overwritten or emptied here.
				if(exp.createNewFile())
				{
					mappingFileField.setText(MastroHub.mappingFilePath);
					// When called while saving, the current content is kept for writing.
					if (e == null || e.getSource() != btnNew) return;
					configurationView.clear();
					configurationView.getDatasourceManagerPanel().clear();

					SymbolManager.destroyAllSymbolManagers();
					IRITemplateManager.getManager().reset();
					if(MastroHub.tbox != null)
						MastroHub.tbox.getAlphabet().getPrefixManager().reset();

					// The open editors are emptied, then allowed to add new entries, so the new
					// file starts with no mappings, templates, views or dependencies.
					if (MastroHub.mmvc != null){
						MastroHub.mmvc.getPredicateMappingManagerPanel().clear();
						MastroHub.mmvc.getTemplateManagerPanel().clear();
					}
					if (MastroHub.mvvc != null){
						MastroHub.mvvc.getPrimitiveViewManagerPanel().clear();
						MastroHub.mvvc.getDependenciesManagerPanel().clear();
					}
					if (MastroHub.mmvc != null) MastroHub.mmvc.getPredicateMappingManagerPanel().enableAdd();
					if (MastroHub.mvvc != null) MastroHub.mvvc.getPrimitiveViewManagerPanel().enableAdd();
				}
				else
					MastroDialog.showMessage("ERROR!", "File Already Exists", JOptionPane.ERROR_MESSAGE);
			} catch (IOException e1) {
				MastroDialog.showDetailedMessage("ERROR!", "Error creating file", ExceptionManager.formatStackTrace(e1), JOptionPane.ERROR_MESSAGE);
			}	
        }
	}
	
	/*
	 * ==========================================================
	 * PUBLIC METHODS
	 * ==========================================================
	 */
	public void reset() {
		// Only the displayed path is cleared. MastroHub.mappingFilePath and currentDir keep their
		// values.
		mappingFileField.setText("");
	}
	
	/**
	 * saveFile treats an empty result as "no file chosen yet" and opens the New dialog.
	 */
	public String getMappingFilePath() {
		return mappingFileField.getText().trim();
	}
	
	/**
	 * The Save button's enabled state is the panel's only unsaved-changes flag. Callers enable it
	 * after edits, and saveFile disables it after a successful write.
	 */
	public void enableSaveBtn(boolean b){
		btnSave.setEnabled(b);
	}
	
	/**
	 * True while Save is enabled, that is, from an enableSaveBtn(true) call until a successful
	 * save or an enableSaveBtn(false) call.
	 */
	public boolean notSaved(){
		return btnSave.isEnabled();
	}
	
	/**
	 * Directory strings taken from a path end with a separator. The initial home-directory value
	 * is the system property as given.
	 */
	public String getCurrentDirPath(){
		return currentDir;
	}
	
	/**
	 * This uses the same processing as the constructor. The field already exists here, so it is
	 * updated, and a path to a missing file becomes empty.
	 */
	public void setMappingFile(String mappFile){
		preprocessMappingFilePath(mappFile);
	}
		
}
