/*
 * Modal Swing dialog that creates or edits a primitive view from a name, a free-text description
 * and an SQL query. Typing in the name field or the query area re-runs validation, which enables
 * the Test Query and Save buttons and shows a hint line. Test Query runs the query on the
 * configuration's data source, capped at PV_RESULT_SET_LIMIT rows, and shows the rows in a table
 * that stays hidden until then. Save checks the name against the manager panel's list and builds a
 * new PrimitiveView whose head terms come from the SELECT list. When editing, Save replaces the
 * old view and flags dependent mappings if the head changed. Each constructor must call initUI
 * before setupUI, because setupUI writes into the components that initUI creates.
 */
package it.uniroma1.dis.mastro.protege.dialogs;

import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.gui.PrimitiveViewSQLQueryTableCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.PrimitiveViewSQLQueryTableHeaderRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.mastro.protege.models.MastroTableModel;
import it.uniroma1.dis.mastro.protege.panels.DatasourceManagerPanel;
import it.uniroma1.dis.mastro.protege.panels.PrimitiveViewManagerPanel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * The dialog is in create mode when pv is null and in edit mode when pv holds the view being
 * changed; savePrimitiveView and updateForm both branch on that.
 */
public class PrimitiveViewEditorDialog extends JDialog {

	private MastroConfigurationViewComponent mappingsView;
	private PrimitiveViewManagerPanel pvManagerPanel;
	
	/**
	 * The view being edited; it is assigned only at the end of setupUI(PrimitiveView).
	 * savePrimitiveView uses its head name to find and remove the old entry before it adds the
	 * rebuilt one.
	 */
	private PrimitiveView pv = null;
	
	private JLabel pmDescriptionLabel;
	private JTextArea pmDescriptionArea;
	private JScrollPane pmDescriptionAreaScrollPane;
	
	private JPanel pvEditorPanel;
    private JPanel pvEditorActionsPanel;
    private JPanel pvEditorFormPanel;
    private JLabel pvNameLabel;
    private JLabel pvSQLQueryLabel;
    private JTextField pvNameField;
    private RSyntaxTextArea pvSQLQueryArea;
    private RTextScrollPane pvSQLQueryScrollPane;
    private JTable pvSQLResultTable;
    private MastroTableModel pvSQLResultTableModel;
    private JScrollPane pvSQLResultPane;
    private JButton btnCancel;
    private JButton btnSave;
    private JButton btnTestSQLQuery;
    
    /**
     * True only for the two-argument constructor. It is set before initUI, so it is already true
     * when setupUI's setText calls fire the document listener while pv is still null.
     */
    private boolean edit;
    
    private JLabel pvExplainLabel;
    private Container pvEditorInfoPanel;
    
    
    /**
     * Row cap for the Test Query preview; MySQL sources get it as an appended LIMIT clause, and
     * all other sources get it through Statement.setMaxRows.
     */
    private static int PV_RESULT_SET_LIMIT = 50;
    
    private static final Color COLOR_BLACK =  new Color( 0,   0,   0);
    private static final Color COLOR_GREY  =  new Color(220, 220, 220);
    private static final Color COLOR_RED   =  new Color(111,  10,  25);
    private static final Color COLOR_WHITE =  new Color(255, 255, 255);
    
    private static final Border BORDER_OUTER 		 = BorderFactory.createLineBorder(COLOR_GREY, 1);
    private static final Border BORDER_INNER         = BorderFactory.createEmptyBorder(0, 2, 0, 2);
    
    private static final Border BORDER_FUNCT_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
    private static final Border BORDER_FUNCT_INNER  = BorderFactory.createEmptyBorder(0, 2, 0, 2);
    
    
    /**
     * Create mode: the dialog is modal and owned by the window that holds the configuration
     * component, so the rest of that window is blocked until the dialog is disposed.
     */
    public PrimitiveViewEditorDialog(MastroConfigurationViewComponent configuration) {
    	super((JFrame) SwingUtilities.getWindowAncestor(configuration), true);
    	
    	initUI(configuration);
    	
    	setupUI();
    }
    
    /**
     * Edit mode: the form is pre-filled from the given view, and its head name stays accepted as
     * not duplicate until the user changes it.
     */
    public PrimitiveViewEditorDialog(MastroConfigurationViewComponent configuration, PrimitiveView view) {
    	super((JFrame) SwingUtilities.getWindowAncestor(configuration), true);
    	
    	edit = true;
    	
    	initUI(configuration);
    	
    	setupUI(view);
    }
	
	
	/**
	 * Builds every component once: a form panel with rows 0 to 7, a button row and a hint row,
	 * stacked in one GridBag content panel. One shared listener is attached to the name field and
	 * the SQL area only, so description edits never re-run validation.
	 */
	private void initUI(MastroConfigurationViewComponent configuration) {
		
		DocumentListener listener = new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				updateForm();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateForm();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateForm();
			}
		};
		
		GridBagConstraints constraints;
		
		mappingsView = configuration;
		// Save checks names against this panel's view list and inserts into it, while updateForm
		// asks mappingsView for duplicates, so the two checks consult different sources.
		pvManagerPanel = MastroHub.mvvc.getPrimitiveViewManagerPanel();
		
		pvEditorPanel = new JPanel(new GridBagLayout());
		
		pvEditorActionsPanel = new JPanel(new GridBagLayout());
		
		pvEditorInfoPanel = new JPanel(new GridBagLayout());
		
		pvEditorFormPanel = new JPanel(new GridBagLayout());
		
		pvNameLabel = new JLabel();
		pvNameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		pvNameLabel.setForeground(COLOR_RED);
		pvNameLabel.setText("Name:");
		pvNameLabel.setFocusTraversalKeysEnabled(false);
		pvNameLabel.setFocusable(false);
		pvNameLabel.setMaximumSize(new Dimension(130, 24));
		pvNameLabel.setMinimumSize(new Dimension(130, 24));
		pvNameLabel.setPreferredSize(new Dimension(130, 24));
		
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 0;
		constraints.weighty = 0;
		pvEditorFormPanel.add(pvNameLabel, constraints);
		
		pvNameField = new JTextField();
		pvNameField.setBorder(BorderFactory.createCompoundBorder(
                BORDER_OUTER, BORDER_INNER));
		pvNameField.setBackground(COLOR_WHITE);
		pvNameField.setForeground(COLOR_BLACK);
		pvNameField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		pvNameField.setFont(new Font("Monospaced", Font.PLAIN, 12));
		pvNameField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
		pvNameField.setMinimumSize(new Dimension(680, 24));
		pvNameField.setPreferredSize(new Dimension(680, 24));
		pvNameField.getDocument().addDocumentListener(listener);
		
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 1;
		constraints.weighty = 0;
		pvEditorFormPanel.add(pvNameField, constraints);
		
		pmDescriptionLabel = new JLabel();
		pmDescriptionLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		pmDescriptionLabel.setForeground(COLOR_RED);
		pmDescriptionLabel.setText("Description:");
		pmDescriptionLabel.setFocusTraversalKeysEnabled(false);
		pmDescriptionLabel.setFocusable(false);
		pmDescriptionLabel.setMaximumSize(new Dimension(80, 24));
		pmDescriptionLabel.setMinimumSize(new Dimension(80, 24));
		pmDescriptionLabel.setPreferredSize(new Dimension(80, 24));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 0;
		constraints.weighty = 0;
		pvEditorFormPanel.add(pmDescriptionLabel, constraints);
		
		pmDescriptionArea = new JTextArea(8,20);
		pmDescriptionArea.setBorder(BorderFactory.createCompoundBorder(BORDER_FUNCT_OUTER, BORDER_FUNCT_INNER));
		pmDescriptionArea.setBackground(COLOR_WHITE);
		pmDescriptionArea.setForeground(COLOR_BLACK);
		pmDescriptionArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		pmDescriptionArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		pmDescriptionArea.setLineWrap(true);
		pmDescriptionArea.setWrapStyleWord(true);
		
		pmDescriptionAreaScrollPane = new JScrollPane(pmDescriptionArea);
		pmDescriptionAreaScrollPane.setMinimumSize(new Dimension(100, 200));

		// The description spans grid rows 3 and 4, so the SQL label is placed at row 5 and nothing
		// else uses row 4.
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 1;
		constraints.gridheight = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 2);
		constraints.weightx = 1;
		constraints.weighty = 1;
		pvEditorFormPanel.add(pmDescriptionAreaScrollPane, constraints);
		
		pvSQLQueryLabel = new JLabel();
		pvSQLQueryLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		pvSQLQueryLabel.setForeground(COLOR_RED);
		pvSQLQueryLabel.setText("SQL Query:");
		pvSQLQueryLabel.setFocusTraversalKeysEnabled(false);
		pvSQLQueryLabel.setFocusable(false);
		pvSQLQueryLabel.setMaximumSize(new Dimension(130, 24));
		pvSQLQueryLabel.setMinimumSize(new Dimension(130, 24));
		pvSQLQueryLabel.setPreferredSize(new Dimension(130, 24));
		
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(4, 4, 4, 4);
		constraints.weightx = 0;
		constraints.weighty = 0;
		pvEditorFormPanel.add(pvSQLQueryLabel, constraints);
		
		pvSQLQueryArea = new RSyntaxTextArea();
		pvSQLQueryArea.setCodeFoldingEnabled(true);
		pvSQLQueryArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		pvSQLQueryArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		pvSQLQueryArea.setSyntaxEditingStyle("text/sql");
		// Each keystroke in the query re-parses it through updateForm; for a long query, this
		// parsing runs on every change.
		pvSQLQueryArea.getDocument().addDocumentListener(listener);
		
		pvSQLQueryScrollPane = new RTextScrollPane(pvSQLQueryArea);
		pvSQLQueryScrollPane.setMinimumSize(new Dimension(680, 240));
		pvSQLQueryScrollPane.setPreferredSize(new Dimension(680, 240));

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 6;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets(0, 4, 4, 4);
        constraints.weightx = 1;
        constraints.weighty = 1;
        pvEditorFormPanel.add(pvSQLQueryScrollPane, constraints);
        
        pvSQLResultTableModel = new MastroTableModel();
        pvSQLResultTable = new JTable(pvSQLResultTableModel);
        pvSQLResultTable.getTableHeader().setDefaultRenderer(new PrimitiveViewSQLQueryTableHeaderRenderer());
        pvSQLResultTable.setFont(new Font("Monospaced", Font.PLAIN, 12));
        pvSQLResultTable.setDefaultRenderer(String.class, new PrimitiveViewSQLQueryTableCellRenderer());
        pvSQLResultTable.setRowSelectionAllowed(false);
        pvSQLResultTable.setCellSelectionEnabled(false);
        pvSQLResultTable.setFocusable(false);
        
        pvSQLResultPane = new JScrollPane(pvSQLResultTable);
        pvSQLResultPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        pvSQLResultPane.setMinimumSize(new Dimension(680, 180));
        pvSQLResultPane.setPreferredSize(new Dimension(680, 180));
        // Hidden until a test query succeeds; executePrimitiveViewSQLQuery makes it visible and
        // re-packs the dialog so it grows to show the results.
        pvSQLResultPane.setVisible(false);
        
        constraints = new GridBagConstraints();
	    constraints.gridx = 0;
	    constraints.gridy = 7;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.anchor = GridBagConstraints.NORTH;
	    constraints.insets = new Insets(0, 4, 4, 4);
	    constraints.weightx = 1;
	    constraints.weighty = 1;
	    pvEditorFormPanel.add(pvSQLResultPane, constraints);
		
        btnCancel = new JButton();
        btnCancel.setVerticalAlignment(SwingConstants.CENTER);
        btnCancel.setBorder(BorderFactory.createEtchedBorder());
        btnCancel.setContentAreaFilled(false);
        btnCancel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnCancel.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnCancel.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_cancel_black_18dp_1x.png")));
        btnCancel.setIconTextGap(4);
        btnCancel.setMaximumSize(new Dimension(80, 28));
        btnCancel.setMinimumSize(new Dimension(80, 28));
        btnCancel.setPreferredSize(new Dimension(80, 28));
        btnCancel.setText("Cancel");
        // Cancel only disposes the dialog; edits live in the components alone, so nothing reaches
        // the view list.
        btnCancel.addActionListener(e -> dispose());
        
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0, 0, 0, 0);
        pvEditorActionsPanel.add(btnCancel, constraints);
        
        btnTestSQLQuery = new JButton();
        btnTestSQLQuery.setVerticalAlignment(SwingConstants.CENTER);
        btnTestSQLQuery.setBorder(BorderFactory.createEtchedBorder());
        btnTestSQLQuery.setContentAreaFilled(false);
        btnTestSQLQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Disabled until updateForm finds that the query text parses as a SELECT.
        btnTestSQLQuery.setEnabled(false);
        btnTestSQLQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnTestSQLQuery.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_storage_black_18dp.png")));
        btnTestSQLQuery.setIconTextGap(4);
        btnTestSQLQuery.setMaximumSize(new Dimension(100, 28));
        btnTestSQLQuery.setMinimumSize(new Dimension(100, 28));
        btnTestSQLQuery.setPreferredSize(new Dimension(100, 28));
        btnTestSQLQuery.setText("Test Query");
        btnTestSQLQuery.addActionListener(e -> executePrimitiveViewSQLQuery());
        
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0, 4, 0, 0);
        pvEditorActionsPanel.add(btnTestSQLQuery, constraints);
	    
        btnSave = new JButton();
        btnSave.setVerticalAlignment(SwingConstants.CENTER);
        btnSave.setBorder(BorderFactory.createEtchedBorder());
        btnSave.setContentAreaFilled(false);
        btnSave.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Disabled until the name is valid and not a duplicate and the query parses as a SELECT.
        btnSave.setEnabled(false);
        btnSave.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnSave.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_save_black_18dp.png")));
        btnSave.setIconTextGap(4);
        btnSave.setMaximumSize(new Dimension(80, 28));
        btnSave.setMinimumSize(new Dimension(80, 28));
        btnSave.setPreferredSize(new Dimension(80, 28));
        btnSave.setText("Save");
        btnSave.addActionListener(e -> savePrimitiveView());
        
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0, 4, 0, 0);
        pvEditorActionsPanel.add(btnSave, constraints);
        
        pvExplainLabel = new JLabel();
		pvExplainLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		pvExplainLabel.setForeground(COLOR_RED);
		pvExplainLabel.setFocusTraversalKeysEnabled(false);
		pvExplainLabel.setFocusable(false);
		pvExplainLabel.setMinimumSize(new Dimension(800, 24));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 0;
		constraints.weighty = 0;
		pvEditorInfoPanel.add(pvExplainLabel, constraints);
        
        pvEditorPanel.setAutoscrolls(true);
        pvEditorPanel.setAlignmentX(5.0F);
        pvEditorPanel.setAlignmentY(5.0F);
        pvEditorPanel.setFocusable(false);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets(10, 10, 4, 10);
        constraints.weightx = 1;
        constraints.weighty = 1;
        pvEditorPanel.add(pvEditorFormPanel, constraints);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(4, 0, 4, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        pvEditorPanel.add(pvEditorActionsPanel, constraints);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(4, 0, 10, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        pvEditorPanel.add(pvEditorInfoPanel, constraints);
        
		setContentPane(pvEditorPanel);
	    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	    setResizable(true);
	    // pack sizes the dialog from the preferred sizes above (680 pixels wide for the fields)
	    // before it is centred over the configuration component.
	    pack();
	    setLocationRelativeTo(mappingsView);
	}
	
	/**
	 * Create mode sets only the title; a null pv sends savePrimitiveView down the path that adds a
	 * new view without removing an old one.
	 */
	private void setupUI() {
		setTitle("Create new SQL View");
		
		pv = null;
	}
	
	/**
	 * Each setText call fires the document listener, so updateForm runs three times here while pv
	 * is still null. The edit flag keeps the view's own name from being flagged as a duplicate
	 * during that time.
	 */
	private void setupUI(PrimitiveView view) {
		setTitle("Edit SQL View: " + view.getPViewHead().getHeadName());

		pvNameField.setText(view.getPViewHead().getHeadName());
		pmDescriptionArea.setText(view.getDescription());
		pvSQLQueryArea.setText(view.getSqlQuery());
		
		pv = view;
	}
	
	/**
	 * Opens a connection from the data source manager of the configuration's data source panel and
	 * runs the current query text. It copies the column names and every cell as a string into the
	 * preview table. Any exception, including a failed connection, is shown in an error dialog and
	 * leaves the table as it was.
	 */
	private void executePrimitiveViewSQLQuery() {
		Connection conn = null;
		try {
			DatasourceManagerPanel dsmp = mappingsView.getDatasourceManagerPanel();
			AbstractDataSourceManager dsm = dsmp.getDataSourceManager();
			
	        conn = dsm.getConnection();
	        Statement stmt = conn.createStatement();
	        String sql = getPrimitiveViewSQLQuery();
	        ResultSet rs;
	        // Example for MySQL: "SELECT a FROM t;" becomes "SELECT a FROM t LIMIT 50;". replace
	        // removes every semicolon in the text, including any inside string literals.
	        if (dsm instanceof MySqlDataSourceManager) {
	        	// MySQL: limit the preview through a LIMIT clause instead of setMaxRows
	        	sql = sql.replace(";", "") + " LIMIT " + PV_RESULT_SET_LIMIT + ";";
			}
	        else
	        	stmt.setMaxRows(PV_RESULT_SET_LIMIT);

			rs = stmt.executeQuery(sql);
			
			ResultSetMetaData meta = rs.getMetaData();
			
			// JDBC columns are numbered from 1, so both loops run from 1 to getColumnCount
			// inclusive. The headers use getColumnName, not the column label.
			Vector<String> columns = new Vector<String>();
			for (int i = 1; i <= meta.getColumnCount(); i++)
				columns.add(meta.getColumnName(i));

			Vector<Vector<String>> data = new Vector<Vector<String>>();
			while (rs.next()) {
				Vector<String> vector = new Vector<String>();
				for (int i = 1; i <= meta.getColumnCount(); i++)
					vector.add(rs.getString(i));
				data.add(vector);
			}
			
			// The model's rows and headers are replaced on each run, so a second test shows only
			// the newest result.
			pvSQLResultTableModel.setDataVector(data, columns);
			pvSQLResultPane.setVisible(true);
			pack();
        }
		catch (Exception e) {
			MastroDialog.showDetailedMessage("SQL Query Failed", "Failed to execute  SQL Query: " + e.getMessage(), 
												ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
		}
		finally {
			// Closing the connection also closes its statement and result set.
			try { if (conn != null) conn.close(); } catch (Exception e) { }
		}
	}
	
	/**
	 * Saves in this order: the duplicate check, then building the new view, then replacing the old
	 * one in edit mode, then insertion and sorting. The dialog closes only when all of these
	 * succeed; a duplicate name returns early and leaves it open.
	 */
	private void savePrimitiveView() {
		
		MastroListModel<PrimitiveView> viewListModel = pvManagerPanel.getPrimitiveViewListModel();
        List<PrimitiveView> viewList = viewListModel.getList();
        
        // The duplicate-name check against the manager list runs when creating (pv is null only in
        // create mode) and when an edit renames the view.
        if(pv == null || !getPrimitiveViewName().equals(pv.getPViewHead().getHeadName())) {
        	String viewName = getPrimitiveViewName();
        	for(PrimitiveView view : viewList) {
        		// The comparison is exact and case-sensitive, so "View1" and "view1" count as
        		// different names here.
        		if(view.getPViewHead().getHeadName().equals(viewName)) {
        			String message = "SQL View '" + viewName + "' already exists!";
	        		MastroDialog.showMessage("Duplicated SQL View", message, JOptionPane.WARNING_MESSAGE);
	        		return;
        		}
        	}
        }
		
		try {
			// The head terms are parsed from the query text at save time. A parse failure there
			// shows its own error dialog, and the view is still built with whatever terms were
			// collected.
			PViewHead head = new PViewHead(getPrimitiveViewName(), getPrimitiveViewTermList());
			PrimitiveView newView = new PrimitiveView(head, getPrimitiveViewSQLQuery());
			newView.setDescription(getPrimitiveViewDescription());
			
			// The old entry is found by its stored head name and not by identity. Only the first
			// match is removed from the list model and from the symbol manager's view predicates.
			if(pv != null) {
				/* Editing */
				
				String search = pv.getPViewHead().getHeadName();
				for(PrimitiveView scan : viewList) {
					if(scan.getPViewHead().getHeadName().equals(search)) {
						viewListModel.removeElement(scan);
						mappingsView.getSymbolManager().removeViewPredicate(search);
						break;
					}
				}
				
				// The head comparison uses PViewHead.equals, which covers both a rename and a
				// change in the SELECT list. In either case the mappings and dependencies that
				// point at the old view are flagged.
				if(!newView.getPViewHead().equals(pv.getPViewHead())) {
					// MastroHub.mmvc is a static hub field; when it is set, its predicate mapping
					// panel receives the invalid-mapping update instead of the configuration view.
					if(MastroHub.mmvc != null) {
						MastroHub.mmvc.getPredicateMappingManagerPanel().setInvalidMappings(pv);
					}
					else 
						mappingsView.setInvalidMappings(pv);
					
					mappingsView.setInvalidDependencies(pv);
				}
			}
			
			// The new view is appended and the list model is then re-sorted, so its position
			// follows the model's sort order and not the insertion order.
			viewListModel.addElement(newView);
			viewListModel.sort();
			
			mappingsView.add(newView);
			
			dispose();
		}
		catch (MappingRewriterStructureException e) {
			MastroDialog.showDetailedMessage("ERROR!", e.getMessage(), ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
		}
        
		// This step runs after a successful save and after a MappingRewriterStructureException
		// alike, but not after the early return for a duplicate name.
		if(mappingsView != null)
        	if(mappingsView.getConfigurationManagerPanel() != null)
        		mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);
	}
	
	/**
	 * Re-checks the form after each edit to the name or query. The hint shows the first failing
	 * check, in the order name format, then duplicate, then SQL. Test Query needs only a valid
	 * query, and Save needs all three checks to pass.
	 */
	private void updateForm() {
		
		// matches tests the whole string, so a name must start with a letter or underscore,
		// followed by letters, digits or underscores. Example: "my_view2" passes, while "2view"
		// and "my-view" fail.
		boolean valid_name = !getPrimitiveViewName().isEmpty() && getPrimitiveViewName().matches("^[a-zA-Z_][a-zA-Z_0-9]*");
		boolean duplicate = mappingsView.isViewNameDuplicate(getPrimitiveViewName());
		// When editing, the view's own unchanged name is not reported as a duplicate, because it
		// would match itself. pv is still null while setupUI fills in that name.
		if(edit && (pv == null || getPrimitiveViewName().equals(pv.getPViewHead().getHeadName())))
			duplicate = false;
		boolean sql = isPrimitiveViewSQLQueryValid();
		
		btnTestSQLQuery.setEnabled(sql);
		
		if(!valid_name)
			pvExplainLabel.setText("Please enter a valid name: letters, numbers and underscores only.");
		else if(duplicate)
			pvExplainLabel.setText("View name is already used, please use another name.");
		else if(!sql)
			pvExplainLabel.setText("Please enter a valid SQL code.");
		else
			pvExplainLabel.setText("");

		// The dialog is re-packed because the hint text changes width, and the label's minimum
		// width is 800 pixels.
		pack();
		
		btnSave.setEnabled(valid_name && sql && !duplicate);
	}

	public String getPrimitiveViewName() {
		return pvNameField.getText();
	}
	
	public String getPrimitiveViewSQLQuery() {
		return pvSQLQueryArea.getText();
	}
	
	public String getPrimitiveViewDescription() {
		return pmDescriptionArea.getText();
	}
	
	/**
	 * Builds one variable per SELECT item, in SELECT-list order. An aliased item uses its alias,
	 * and an unaliased plain column uses its column name. Other items, such as unaliased
	 * expressions, are skipped. Example: "SELECT t.id, name AS n, count(*) FROM t" yields the
	 * variables id and n. A statement other than a SELECT yields an empty list.
	 */
	public List<ITerm> getPrimitiveViewTermList() {
		IDomainFactory df = DomainFactory.getFactory();
		List<ITerm> terms = new LinkedList<>();
		
		String sql = getPrimitiveViewSQLQuery();
		try
	    {
	        net.sf.jsqlparser.statement.Statement statement = CCJSqlParserUtil.parse(sql);
	        
	        if (statement instanceof Select) {
	            Select select = (Select) statement;
	            SelectBody selectBody = select.getSelectBody();
	            if (selectBody instanceof PlainSelect) {
	            	PlainSelect plainSelect = (PlainSelect) selectBody;
	            	for ( SelectItem item : plainSelect.getSelectItems() ) {
	            		if (item instanceof SelectExpressionItem) {
	            			SelectExpressionItem sei = (SelectExpressionItem) item;
	            			if (sei.getAlias() != null && !sei.getAlias().getName().isEmpty()) {
	            				terms.add( df.getVariable( sei.getAlias().getName() ));
	            				continue;
	            			}
	            			else if (sei.getExpression() instanceof Column) {
	            				Column c = (Column) sei.getExpression();
	            				// getColumnName drops any table qualifier, so "t.id" contributes
	            				// the variable "id"; two columns with the same name from different
	            				// tables would give two equal names.
	            				terms.add( df.getVariable(c.getColumnName()));
	            			}
	            		}
	            	}
	            }
	            else if ( selectBody instanceof SetOperationList ) {
	            	// the terms are taken from the first select of the set operation
	            	SetOperationList setOperationList = (SetOperationList) selectBody;
	            	// For a UNION or other set operation, only the first SELECT is read. The head
	            	// terms therefore follow that SELECT's aliases and column names.
	            	PlainSelect plainSelect = setOperationList.getPlainSelects().get(0);
	            	for ( SelectItem item : plainSelect.getSelectItems() ) {
	            		if (item instanceof SelectExpressionItem) {
	            			SelectExpressionItem sei = (SelectExpressionItem) item;
	            			if (sei.getAlias() != null && !sei.getAlias().getName().isEmpty()) {
	            				terms.add( df.getVariable( sei.getAlias().getName() ));
	            				continue;
	            			}
	            			else if (sei.getExpression() instanceof Column) {
	            				Column c = (Column) sei.getExpression();
	            				terms.add( df.getVariable(c.getColumnName()));
	            			}
	            		}
	            	}
	            }
	        }
	    }
		catch (Exception e) {
			// The error is shown and the method still returns the list it has collected; a parse
			// failure happens before any term is added, so that list is empty.
			MastroDialog.showDetailedMessage("ERROR!", "SQL error!", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
		}
		
		return terms;
	}
	
	/**
	 * Checks syntax only: the text must parse with JSqlParser into a Select statement, and no
	 * database is contacted. Catching Throwable turns any parser error into false, so the buttons
	 * stay disabled instead of the exception reaching the listener.
	 */
	public boolean isPrimitiveViewSQLQueryValid() {
		String sql = getPrimitiveViewSQLQuery();
		net.sf.jsqlparser.statement.Statement statement;
		try
	    {
	        statement = CCJSqlParserUtil.parse(sql);
	        
	        if (statement instanceof Select)
	            return true;
	        else 
	        	return false;
	    }
		catch (Throwable e) {
			return false;
		}
	}
	
}
