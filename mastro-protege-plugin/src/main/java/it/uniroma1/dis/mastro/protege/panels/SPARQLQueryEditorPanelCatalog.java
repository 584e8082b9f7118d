/*
 * A Swing panel for writing, storing and running a SPARQL query from a query catalog, with a code
 * tab, a description tab, and two rows of action buttons and checkboxes. The code area is seeded
 * with PREFIX lines built from the shared ontology in MastroHub, and every edit or focus gain
 * re-runs updateForm, which enables start and save only when the code is not blank. Start saves
 * pending changes first, starts the query engine if needed, checks the database connection and the
 * SPARQL syntax, then hands the query to the view's manager panel. The save button's enabled state
 * works as an unsaved-changes flag: a successful save clears it and the next edit sets it again.
 */
package it.uniroma1.dis.mastro.protege.panels;

import com.hp.hpl.jena.sparql.lib.org.json.JSONObject;

import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroQueryCatalogViewComponent;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPARQLQueryEditorPanelCatalog extends JPanel
{
	/**
	 * Owning catalog view; its manager panel runs, stops and checks queries, and its catalog panel
	 * stores them and supplies the selected catalog id.
	 */
	private MastroQueryCatalogViewComponent queryView;
	/**
	 * Titled border whose insets are overridden in the constructor, so the title sits in a
	 * 14-pixel top band with no side padding.
	 */
	private TitledBorder border;

	// Query edit
	private JPanel queryEditorPanel;
	/**
	 * Right half of the action row: the two checkboxes plus the start, stop and reset buttons.
	 */
	private JPanel queryActionPanelRight;
	
	// Code tab
	private JLabel codeLabel;
	private RSyntaxTextArea codeArea;
	/**
	 * Line-numbered scroll pane that wraps codeArea and forms the "Query Code" tab.
	 */
	private RTextScrollPane pvSPARQLQueryScrollPane;
	/**
	 * Enabled only while the code is not blank and has changed since the last successful save;
	 * addQueryToExecutionCatalogAndStart reads this state to decide whether to save first.
	 */
	private JButton btnSaveQuery;
	private JButton btnResetQuery;
	private JButton btnImportQuery;
	private JButton btnExportQuery;	
	private static final Color COLOR_BLACK = new Color(0, 0, 0);
	private static final Color COLOR_RED = new Color(111, 10, 25);

	// Monitor
	private JButton btnStartQuery;
	private JButton btnStopQuery;
	private JCheckBox queryEvaluationCheckBox;
	private JCheckBox ontologyRewritingCheckBox;
	
	// Description tab
	private JTextArea descriptionArea;
	private JScrollPane descriptionScrollPane;
	
	// Tabed Panes
	private JTabbedPane queryTabbedPane;
	/**
	 * Left half of the action row: the save, import and export buttons.
	 */
	private JPanel queryActionPanelLeft;

	private static final Logger LOGGER = LoggerFactory.getLogger(SPARQLQueryEditorPanel.class);

	public SPARQLQueryEditorPanelCatalog(MastroQueryCatalogViewComponent view)
	{
		super();
		
		this.queryView = view;
		this.queryTabbedPane = new JTabbedPane();
		this.queryEditorPanel = new JPanel(new GridBagLayout());
		this.queryActionPanelRight = new JPanel(new GridBagLayout());
		this.queryActionPanelLeft = new JPanel(new GridBagLayout());
		
		// Title of the pane
		this.border = new TitledBorder("Query Editor")
		{
			// Fixed insets of 14 top, 0 left, 8 bottom and 0 right, used in place of the default
			// border spacing.
			public Insets getBorderInsets(Component c)
			{
		        return new Insets(14, 0, 8, 0);
		    }
		};
		this.border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
	    this.border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
	    this.border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
	    this.border.setTitleColor(COLOR_BLACK);

		this.setAutoscrolls(true);
	    this.setAlignmentX(5F);
		this.setAlignmentY(5F);
		this.setBorder(this.border);
		this.setFocusable(false);
		this.setForeground(COLOR_RED);
		this.setLayout(new GridBagLayout());
		
		/* Query Code tab [START] */
		{

		    this.codeArea = new RSyntaxTextArea();
		    this.codeArea.setCodeFoldingEnabled(true);
		    this.codeArea.setSyntaxEditingStyle("text/sql");
		    this.codeArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		    this.codeArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		    this.codeArea.setSyntaxEditingStyle("text/plain");

			// Builds one "PREFIX p <n>" line per prefix p with namespace n. With no ontology
			// loaded, the area starts empty.
			String prefixes = "";
			if (MastroHub.tbox != null)
			{
				PrefixManager m = MastroHub.tbox.getAlphabet().getPrefixManager();
				for (String prefix : m.getPrefixes())
				{
					try
					{
						prefixes += "PREFIX " + prefix + " <" + m.getNamespace(prefix) + ">\n";
					}
					catch (PrefixManagerException e)
					{
						MastroDialog.showDetailedMessage("ERROR!", "Error parsing query", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		    // Set before the listeners below are attached, so this first text does not run
		    // updateForm, and start and save stay disabled until the area gains focus or is
		    // edited.
		    this.codeArea.setText(prefixes);
			
			// Focus gain re-checks the form, which enables the buttons for the seeded prefix text
			// without any typing.
			this.codeArea.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e)	{}
				@Override
				public void focusGained(FocusEvent e) { updateForm(); }
			});
			
			// Every insert, removal or attribute change re-runs updateForm. This includes
			// programmatic setText calls from import, reset and showSelectedQuery, so loading text
			// also marks the form as unsaved.
			this.codeArea.getDocument().addDocumentListener(new DocumentListener() {
				
				@Override
				public void changedUpdate(DocumentEvent e) { updateForm(); }
				
				@Override
				public void insertUpdate(DocumentEvent e) { updateForm(); }
				
				@Override
				public void removeUpdate(DocumentEvent e) { updateForm(); }
			});
			
			this.pvSPARQLQueryScrollPane = new RTextScrollPane(this.codeArea);
			this.pvSPARQLQueryScrollPane.setMinimumSize(new Dimension(180, 190));
			this.pvSPARQLQueryScrollPane.setPreferredSize(new Dimension(180, 190));
			
			this.queryTabbedPane.addTab("Query Code", this.pvSPARQLQueryScrollPane);
		}
		/* Query Code tab [END] */
		
		/* Query Description tab [START] */
		{
			this.descriptionArea = new JTextArea();
			this.descriptionArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			this.descriptionArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
			this.descriptionArea.setLineWrap(true);
			this.descriptionArea.setWrapStyleWord(true);
			
			this.descriptionScrollPane = new JScrollPane(this.descriptionArea);
			this.descriptionScrollPane.setMinimumSize(new Dimension(200, 90));
			this.descriptionScrollPane.setPreferredSize(new Dimension(200, 90));
			
			this.queryTabbedPane.addTab("Query Description", this.descriptionScrollPane);
		}
		/* Query Description tab [END] */
		
		// Tab panel
		{
			// The tab pane fills the editor panel and takes all spare space in both directions.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets(0, 0, 0, 0);
			constraints.weightx = 1;
			constraints.weighty = 1;
			this.queryEditorPanel.add(this.queryTabbedPane, constraints);
		}

		// One column counter shared by both action panels. It gives save 0, import 1 and export 2
		// on the left, then the checkboxes 3 and 4 and start, stop and reset 5 to 7 on the right.
		// Columns that hold nothing take no width.
		int actiongridx = 0;
		// Save button [START]
		{
			this.btnSaveQuery = new JButton();
			this.btnSaveQuery.setVerticalAlignment(SwingConstants.CENTER);
			this.btnSaveQuery.setBorder(BorderFactory.createEmptyBorder());
			this.btnSaveQuery.setContentAreaFilled(false);
			this.btnSaveQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
			// Starts disabled, because there is nothing unsaved until the code area is edited or
			// focused.
			this.btnSaveQuery.setEnabled(false);
			this.btnSaveQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.btnSaveQuery.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_save_black_18dp.png")));
			this.btnSaveQuery.setIconTextGap(4);
			this.btnSaveQuery.setMaximumSize(new Dimension(19, 19));
			this.btnSaveQuery.setMinimumSize(new Dimension(19, 19));
			this.btnSaveQuery.setPreferredSize(new Dimension(19, 19));
			this.btnSaveQuery.setToolTipText("Save");
			// An action listener does not fire while the button is disabled, so no explicit
			// enabled check is needed here, unlike the mouse-listener buttons below.
			this.btnSaveQuery.addActionListener((e) -> {
				// Executes saveQuery
				this.saveQuery(this.codeArea.getText(), this.descriptionArea.getText());
			});
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = actiongridx++;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(0, 4, 0, 4);
			this.queryActionPanelLeft.add(this.btnSaveQuery, constraints);
		}
		// Save button [END]
		// Import button [START]
		{
			this.btnImportQuery = new JButton();
			this.btnImportQuery.setVerticalAlignment(SwingConstants.CENTER);
			this.btnImportQuery.setBorder(BorderFactory.createEmptyBorder());
			this.btnImportQuery.setContentAreaFilled(false);
			this.btnImportQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
			this.btnImportQuery.setEnabled(true);
			this.btnImportQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.btnImportQuery.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_folder_open_black_18dp_1x.png")));
			this.btnImportQuery.setIconTextGap(4);
			this.btnImportQuery.setMaximumSize(new Dimension(19, 19));
			this.btnImportQuery.setMinimumSize(new Dimension(19, 19));
			this.btnImportQuery.setPreferredSize(new Dimension(19, 19));
			this.btnImportQuery.setToolTipText("Import query");
			// Import reacts to a full mouse click rather than an action event, so keyboard
			// activation of this button does nothing.
			this.btnImportQuery.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {}
				
				@Override
				public void mousePressed(MouseEvent e) {}
				
				@Override
				public void mouseExited(MouseEvent e) {}
				
				@Override
				public void mouseEntered(MouseEvent e) {}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					importQuery();					
				}
			});
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = actiongridx++;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(0, 4, 0, 4);
			this.queryActionPanelLeft.add(this.btnImportQuery, constraints);
		}
		// Import button [END]
		// Export button [START]
		{
			this.btnExportQuery = new JButton();
			this.btnExportQuery.setVerticalAlignment(SwingConstants.CENTER);
			this.btnExportQuery.setBorder(BorderFactory.createEmptyBorder());
			this.btnExportQuery.setContentAreaFilled(false);
			this.btnExportQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
			this.btnExportQuery.setEnabled(true);
			this.btnExportQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.btnExportQuery.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_forward_black_18dp_1x.png")));
			this.btnExportQuery.setIconTextGap(4);
			this.btnExportQuery.setMaximumSize(new Dimension(19, 19));
			this.btnExportQuery.setMinimumSize(new Dimension(19, 19));
			this.btnExportQuery.setPreferredSize(new Dimension(19, 19));
			this.btnExportQuery.setToolTipText("Export query");
			this.btnExportQuery.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {}
				
				@Override
				public void mousePressed(MouseEvent e) {}
				
				@Override
				public void mouseExited(MouseEvent e) {}
				
				@Override
				public void mouseEntered(MouseEvent e) {}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					exportQuery();
				}
			});
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = actiongridx++;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(0, 4, 0, 4);
			this.queryActionPanelLeft.add(this.btnExportQuery, constraints);
		}
		// Export button [END]
		
		// Evaluate SQL checkbox [START]
		{
			// When selected, this sends a true "disable evaluation" flag as the last argument of
			// addQuery; the query is still parsed and submitted.
			this.queryEvaluationCheckBox = new JCheckBox("Disable SQL evaluation");
			this.queryEvaluationCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.queryEvaluationCheckBox.setVisible(true);
			this.queryEvaluationCheckBox.setForeground(COLOR_RED);
			this.queryEvaluationCheckBox.setFocusTraversalKeysEnabled(false);
			this.queryEvaluationCheckBox.setFocusable(false);
			this.queryEvaluationCheckBox.setMaximumSize(new Dimension(150, 19));
			this.queryEvaluationCheckBox.setMinimumSize(new Dimension(150, 19));
			this.queryEvaluationCheckBox.setPreferredSize(new Dimension(150, 19));
			this.queryEvaluationCheckBox.setSelected(false);
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = actiongridx++;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0, 4, 0, 4);
			this.queryActionPanelRight.add(this.queryEvaluationCheckBox, constraints);
		}
		// Evaluate SQL checkbox [END]
		// Do not use Rewriting checkbox [START]
		{
			// When selected, this sends a true "disable rewriting" flag as the fourth argument of
			// addQuery.
			this.ontologyRewritingCheckBox = new JCheckBox("Disable ontology rewriting");
			this.ontologyRewritingCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.ontologyRewritingCheckBox.setVisible(true);
			this.ontologyRewritingCheckBox.setForeground(COLOR_RED);
			this.ontologyRewritingCheckBox.setFocusTraversalKeysEnabled(false);
			this.ontologyRewritingCheckBox.setFocusable(false);
			this.ontologyRewritingCheckBox.setMaximumSize(new Dimension(160, 19));
			this.ontologyRewritingCheckBox.setMinimumSize(new Dimension(160, 19));
			this.ontologyRewritingCheckBox.setPreferredSize(new Dimension(160, 19));
			this.ontologyRewritingCheckBox.setSelected(false);
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = actiongridx++;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0, 4, 0, 4);
			this.queryActionPanelRight.add(this.ontologyRewritingCheckBox, constraints);
		}
		// Do not use Rewriting checkbox [END]

		// Start Query [START]
		{
			this.btnStartQuery = new JButton();
			this.btnStartQuery.setVerticalAlignment(SwingConstants.CENTER);
			this.btnStartQuery.setBorder(BorderFactory.createEmptyBorder());
			this.btnStartQuery.setContentAreaFilled(false);
			this.btnStartQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
			this.btnStartQuery.setEnabled(false);
			this.btnStartQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.btnStartQuery.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_play_arrow_black_18dp_1x.png")));
			this.btnStartQuery.setIconTextGap(4);
			this.btnStartQuery.setMaximumSize(new Dimension(19, 19));
			this.btnStartQuery.setMinimumSize(new Dimension(19, 19));
			this.btnStartQuery.setPreferredSize(new Dimension(19, 19));
			this.btnStartQuery.setToolTipText("Start Query");
			this.btnStartQuery.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {}
				
				@Override
				public void mousePressed(MouseEvent e) {}
				
				@Override
				public void mouseExited(MouseEvent e) {}
				
				@Override
				public void mouseEntered(MouseEvent e) {}
				
				// Mouse listeners still receive clicks on a disabled button, so the explicit
				// enabled check is what keeps start inert while a query runs or the code is blank.
				@Override
				public void mouseClicked(MouseEvent e) {
					if (btnStartQuery.isEnabled())
					{
						addQueryToExecutionCatalogAndStart();
					}
				}
			});
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = actiongridx++;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0, 4, 0, 4);
			// The only action item with horizontal weight, so any extra width in the right panel
			// goes to this button's cell.
			constraints.weightx = 1;
			this.queryActionPanelRight.add(this.btnStartQuery, constraints);
		}
		// Start Query [END]
		// Stop Query [START]
		{
			this.btnStopQuery = new JButton();
			this.btnStopQuery.setVerticalAlignment(SwingConstants.CENTER);
			this.btnStopQuery.setBorder(BorderFactory.createEmptyBorder());
			this.btnStopQuery.setContentAreaFilled(false);
			this.btnStopQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
			this.btnStopQuery.setEnabled(false);
			this.btnStopQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.btnStopQuery.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_stop_black_18dp_1x.png")));
			this.btnStopQuery.setIconTextGap(4);
			this.btnStopQuery.setMaximumSize(new Dimension(19, 19));
			this.btnStopQuery.setMinimumSize(new Dimension(19, 19));
			this.btnStopQuery.setPreferredSize(new Dimension(19, 19));
			this.btnStopQuery.setToolTipText("Stop Query");
			this.btnStopQuery.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {}
				
				@Override
				public void mousePressed(MouseEvent e) {}
				
				@Override
				public void mouseExited(MouseEvent e) {}
				
				@Override
				public void mouseEntered(MouseEvent e) {}
				
				// Stops through the manager panel. Button states are switched back only when
				// setQueryFinished is called.
				@Override
				public void mouseClicked(MouseEvent e) {
					if (btnStopQuery.isEnabled())
					{
						queryView.getManagerPanel().stopQuery();
					}
				}
			});
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = actiongridx++;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0, 4, 0, 4);
			this.queryActionPanelRight.add(this.btnStopQuery, constraints);
		}
		// Stop Query [END]
		// Reset button [START]
		{
			this.btnResetQuery = new JButton();
			this.btnResetQuery.setVerticalAlignment(SwingConstants.CENTER);
			this.btnResetQuery.setBorder(BorderFactory.createEmptyBorder());
			this.btnResetQuery.setContentAreaFilled(false);
			this.btnResetQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
			this.btnResetQuery.setEnabled(true);
			this.btnResetQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
			this.btnResetQuery.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_undo_black_18dp_1x.png")));
			this.btnResetQuery.setIconTextGap(4);
			this.btnResetQuery.setMaximumSize(new Dimension(19, 19));
			this.btnResetQuery.setMinimumSize(new Dimension(19, 19));
			this.btnResetQuery.setPreferredSize(new Dimension(19, 19));
			this.btnResetQuery.setToolTipText("Reset form");
			this.btnResetQuery.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {}
				
				@Override
				public void mousePressed(MouseEvent e) {}
				
				@Override
				public void mouseExited(MouseEvent e) {}
				
				@Override
				public void mouseEntered(MouseEvent e) {}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					// Reset replaces only the code with the prefix header; the description text is
					// kept.
					setPrefixesInCodeArea();
				}
			});
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = actiongridx++;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0, 4, 0, 4);
			this.queryActionPanelRight.add(this.btnResetQuery, constraints);
		}
		// Reset button [END]

		// Query area layout
		{
			// The editor spans both columns of row 0 and takes all vertical growth, leaving the
			// action row at its preferred height.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets(8, 10, 4, 10);
			constraints.weightx = 1;
			constraints.weighty = 1;
			this.add(this.queryEditorPanel, constraints);
		}
		// Actions area layout
		{
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(4, 4, 4, 4);
			constraints.weightx = 0;
			constraints.weighty = 0;
			this.add(this.queryActionPanelLeft, constraints);
		}
		{
			// The right action panel sits in column 1, pinned to the east edge with a 10-pixel
			// right margin that matches the editor's side inset.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(4, 4, 4, 10);
			constraints.weightx = 0;
			constraints.weighty = 0;
			this.add(this.queryActionPanelRight, constraints);
		}
	}
	
	/**
	 * Replaces the code area with the contents of a chosen .sparql file, opening the chooser over
	 * the query view. Cancelling the chooser changes nothing, and the description is left
	 * untouched.
	 */
	protected void importQuery()
	{
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Query File", "sparql");
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(filter);
		
		if (chooser.showOpenDialog(this.queryView) == JFileChooser.APPROVE_OPTION)
        {
			String path = chooser.getSelectedFile().getAbsolutePath();
			File qFile = new File(path);
			if (!qFile.exists())
			{
				MastroDialog.showMessage("ERROR!", "Cannot find file!!!", JOptionPane.ERROR_MESSAGE);
				return;
			}
			BufferedReader br;
			try
			{
				br = new BufferedReader(new FileReader(path));
				try {
				    // Each line is re-terminated with "\n", so the loaded text always ends in a
				    // newline, and Windows line endings are normalized. An empty file yields "",
				    // which disables start and save through the document listener.
				    StringBuilder sb = new StringBuilder();
				    String line = br.readLine();

				    while (line != null)
				    {
				        sb.append(line);
				        sb.append("\n");
				        line = br.readLine();
				    }
				    codeArea.setText(sb.toString());
				}
				finally
				{
				    // The reader is closed in finally, so a read failure still releases the file
				    // before the outer catch shows the error.
				    br.close();
				}
			}
			catch (IOException e)
			{
				MastroDialog.showMessage("ERROR!", "Cannot read file!", JOptionPane.ERROR_MESSAGE);
				return;
			}
        }
	}

	/**
	 * Writes the code text, without the description, to a new file chosen in a save dialog, adding
	 * the .sparql extension when it is missing. For example, "q1" becomes "q1.sparql", while
	 * "q1.sparql" is kept as is.
	 */
	protected void exportQuery()
	{
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Query file", "sparql");
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(filter);
       
		int rVal = chooser.showSaveDialog(this);
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);

		if (rVal == JFileChooser.APPROVE_OPTION)
        {
			File exp = new File((chooser.getSelectedFile().getAbsolutePath().endsWith(".sparql")) ? chooser.getSelectedFile().getAbsolutePath() : chooser.getSelectedFile().getAbsolutePath() + ".sparql");
			try
			{
				// createNewFile returns false for an existing file, so export refuses to overwrite
				// and stops with an error instead.
				if(!exp.createNewFile())
				{
					MastroDialog.showMessage("ERROR!", "File Already Exists", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			catch (IOException e)
			{
				MastroDialog.showDetailedMessage("ERROR!", "Error creating file", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			try
			{
				// println adds a platform line separator after the text. PrintWriter reports later
				// write errors only through checkError, so the catch covers only failures to open
				// the file.
				PrintWriter pw = new PrintWriter(exp);
				pw.println(codeArea.getText());
				pw.close();
			}
			catch (FileNotFoundException e)
			{
				MastroDialog.showDetailedMessage("ERROR!", "Error writing results", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
			}
        }		
	}

	/**
	 * Runs the steps in a fixed order and stops at the first failure: save unsaved changes, make
	 * sure the engine is running, require a database connection, validate the SPARQL, and only
	 * then register and start the query.
	 */
	protected void addQueryToExecutionCatalogAndStart()
	{
		/*
		 * Save procedure
		 */
		if (this.btnSaveQuery.isEnabled())
		{
			// A failed catalog save aborts the start, so a query never runs in a state that
			// differs from the stored one.
			if (!this.saveQuery(this.codeArea.getText(), this.descriptionArea.getText()))
			{
				return;
			}
		}

		// The engine is started before the connection check, so a start attempt without a database
		// still leaves the engine running.
		if (!this.queryView.getManagerPanel().isMonitorRunning())
		{
			MastroHub.mcvc.getQueryDatasourceManagerPanel().startQueryEngine();
		}
		
		// Check DB connection
		if (!MastroHub.mcvc.getDatasourceManagerPanel().isConnectedToDB())
		{
			MastroDialog.showMessage("WARNING", "Please connect to DB before starting a query!", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Check query parsing
		try
		{
			// checkSPARQL returns a JSON string in which "result" equal to 1 means a parse error
			// described by "message". Any other value lets the query proceed, and a missing key or
			// malformed JSON falls into the catch below.
			JSONObject json = new JSONObject(this.queryView.getManagerPanel().checkSPARQL(this.codeArea.getText()));
			int res = json.getInt("result");
			if (res == 1)
			{
				MastroDialog.showMessage("ERROR!", "Error parsing query: " + json.getString("message"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		catch (Exception e1)
		{
			MastroDialog.showDetailedMessage("ERROR!", "Error parsing query", ExceptionManager.formatStackTrace(e1), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Arguments in order: selected catalog id, description, code, the disable-rewriting flag
		// and the disable-evaluation flag, each checkbox value passed as is.
		this.queryView.getManagerPanel().addQuery(this.queryView.getCatalogPanel().getSelectedId(), this.descriptionArea.getText(), this.codeArea.getText(), this.ontologyRewritingCheckBox.isSelected(), this.queryEvaluationCheckBox.isSelected());
		this.queryView.getManagerPanel().startQuery();
		// Start stays disabled and stop enabled until setQueryFinished reverses them, although any
		// edit to the code re-enables start through updateForm.
		this.btnStartQuery.setEnabled(false);
		this.btnStopQuery.setEnabled(true);
		
		// The other query view is optional, so its execution list is refreshed only when it
		// exists.
		if (MastroHub.mqvc != null)
		{
			MastroHub.mqvc.getManagerPanel().updateQueriesExecutions();
		}
	}

	/**
	 * Blank means empty after trimming, so whitespace-only code counts as no query and keeps both
	 * buttons disabled.
	 */
	private void updateForm()
	{
		boolean emptyCode		= this.getSPARQLQuery().trim().isEmpty();

		this.btnStartQuery.setEnabled(!emptyCode);
		this.btnSaveQuery.setEnabled(!emptyCode);
	}
	
	/**
	 * Returns the raw editor text, including any PREFIX header lines.
	 */
	public String getSPARQLQuery()
	{
		return this.codeArea.getText();
	}
	
	/**
	 * The description is set first, so the document listener fired by the code change sees the
	 * final form state. Both loads enable start and save when the code is not blank.
	 */
	public void showSelectedQuery(String queryCode, String queryDescription)
	{
		this.descriptionArea.setText(queryDescription);
		this.codeArea.setText(queryCode);
	}
	
	/**
	 * Only the code is reset to the prefix header; the description keeps its text.
	 */
	public void clear()
	{
		this.setPrefixesInCodeArea();
	}

	/**
	 * Delegates storage to the catalog panel and returns its verdict. Save is disabled only on
	 * success, so a failed save leaves the changes marked as unsaved.
	 */
	public boolean saveQuery(String code, String desc)
	{
		if (!this.queryView.getCatalogPanel().saveQuery(code, desc))
		{
			return false;
		}
		this.btnSaveQuery.setEnabled(false);
		return true;
	}

	/**
	 * An empty string falls back to the prefix header instead of an empty editor. The argument
	 * must not be null, because isEmpty is called on it directly.
	 */
	public void setCode(String code)
	{
		if (!code.isEmpty())
		{
			this.codeArea.setText(code);
		}
		else
		{
			this.setPrefixesInCodeArea();
		}
	}

	/**
	 * Same prefix construction as in the constructor, but with no loaded ontology it clears the
	 * area, which in turn disables start and save.
	 */
	private void setPrefixesInCodeArea()
	{
		if (MastroHub.tbox == null)
		{
			this.codeArea.setText("");
			return;
		}

		String prefixes = "";
		PrefixManager m = MastroHub.tbox.getAlphabet().getPrefixManager();
		for (String prefix : m.getPrefixes())
		{
			try
			{
				prefixes += "PREFIX " + prefix + " <" + m.getNamespace(prefix) + ">\n";
			}
			catch (PrefixManagerException e)
			{
				MastroDialog.showDetailedMessage("ERROR!", "Error parsing query", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
			}
		}
		this.codeArea.setText(prefixes);
	}
	public void setDescription(String description)
	{
		this.descriptionArea.setText(description);
	}

	/**
	 * Called when a running query ends, restoring the idle button state: start available again and
	 * stop disabled.
	 */
	public void setQueryFinished()
	{
		this.btnStopQuery.setEnabled(false);
		this.btnStartQuery.setEnabled(true);
	}
}
