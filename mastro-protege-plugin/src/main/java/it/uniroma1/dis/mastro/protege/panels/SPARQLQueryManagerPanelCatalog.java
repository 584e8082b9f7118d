/*
 * A Swing panel that lists the executions recorded by a query monitor for the catalog entry
 * currently selected. It lets the user start, stop, re-run and delete those executions, and pushes
 * the chosen execution's rows, rewritings, log and SQL info into the results panel of the owning
 * view. Selecting a table row drives most of the flow: selectedRow stores selectedQueryId, loads
 * the query text into the editor panel, then calls showResults and showDetails. Nearly every
 * monitor-backed method needs a non-null monitor, which comes from MastroHub.mcvc or setMonitor
 * and is set to null again by stopQueryManager. The table model is rebuilt from the monitor on
 * each refresh, and the state methods then patch its cells by execution id.
 */
package it.uniroma1.dis.mastro.protege.panels;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.lang.Parser;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.ProtegeQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.mastro.stream.queries.monitor.QueryRecordDetail;

import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.dialogs.ResultsDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.models.MastroTableModel;
import it.uniroma1.dis.mastro.protege.thread.ResultListenerThread;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.utils.TableColumnAdjuster;
import it.uniroma1.dis.mastro.protege.views.MastroQueryCatalogViewComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.protege.editor.owl.ui.inference.ReasonerProgressUI;
import org.semanticweb.owlapi.reasoner.ReasonerProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the table, the action buttons, the current monitor and selection, and the refresh flags
 * that showDetails consults.
 */
public class SPARQLQueryManagerPanelCatalog extends JPanel {

	/**
	 * Page size: passed to the monitor when a query channel is opened, and used to turn the
	 * available row count into a page count.
	 */
	public static final int RPP = 40;
	/**
	 * Only the last started listener is kept here, and starting another query replaces the
	 * reference.
	 */
	private ResultListenerThread resultListenerThread;
	private static final long serialVersionUID = -7273238235423847708L;

	private MastroQueryCatalogViewComponent queryView;
	private TitledBorder border;
	
	private static final Color COLOR_BACKGROUND = new Color(255, 255, 255);
	private static final Color COLOR_FOREGROUND = new Color(0, 0, 0);
	private static final Color COLOR_GREY = new Color(220,220,220);
	private static final Color COLOR_RED = new Color(111,10,25);

	private JPanel queryManagerPanel;
	private JPanel queryActionPanel;
	private JTable queryTable;
	private JScrollPane queryListScrollPane;
	private JButton btnClearAllQueries;
	private JButton btnCreateReportForAllQueries;
	private JButton btnDeleteQuery;

	private ProtegeQueryMonitor monitor;
	private MastroTableModel tableModel;
	private static final Logger LOGGER = LoggerFactory.getLogger(SPARQLQueryManagerPanel.class);
	/**
	 * Execution id whose data is shown and acted on; selectedRow sets it, and the popup actions,
	 * showResults and showDetails all read it.
	 */
	private String selectedQueryId;

	/**
	 * Resizes the table's columns to their contents; called after every change to the model's
	 * data.
	 */
	private TableColumnAdjuster tca; 

	/**
	 * The four update flags are set back to true on each row selection, and showDetails clears
	 * them once a section no longer needs refreshing or is too large to show.
	 */
	private boolean updateRews = true;
	private boolean updateMaps = true;
	private boolean updateUnfs = true;
	private boolean updateLog = true;
	
	/**
	 * Indexed by the numeric state the monitor reports (its state string is parsed to an int) and
	 * by the IOBDAQueryMonitor state constants, so the order must follow those values.
	 */
	private static final String[] states = {"Saved", "Ready", "Running", "Finished"};

	/**
	 * Builds the widgets and then loads the existing executions through setupUI; if MastroHub.mcvc
	 * is null, monitor stays null until setMonitor is called.
	 */
	public SPARQLQueryManagerPanelCatalog(MastroQueryCatalogViewComponent queryView) {
		super();

		if (MastroHub.mcvc!=null){
			monitor = MastroHub.mcvc.getQueryMonitor();
		}
		this.queryView = queryView;
		
		queryManagerPanel = new JPanel(new GridBagLayout());
		queryActionPanel = new JPanel(new GridBagLayout());
		// The anonymous subclass returns fixed insets (14 top, 8 bottom, none on the sides) in
		// place of the ones computed from the title.
		border = new TitledBorder("Execution Log") {
			public Insets getBorderInsets(Component c) {
				return new Insets(14, 0, 8, 0);
			}
		};
		border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		border.setTitleColor(COLOR_FOREGROUND);
		this.setAutoscrolls(true);
		this.setAlignmentX(5.0F);
		this.setAlignmentY(5.0F);
		this.setBorder(border);
		this.setFocusable(false);
		this.setForeground(COLOR_RED);
		this.setLayout(new GridBagLayout());

		/*
		 * *** TABLE ***
		 */
		queryTable = new JTable();
		// Column 0 holds the execution id that every lookup reads; setting its width to zero hides
		// it from view while getValueAt can still read it.
		tableModel = createTableModel();
		queryTable.setModel(tableModel);
		queryTable.getColumnModel().getColumn(0).setMinWidth(0);
		queryTable.getColumnModel().getColumn(0).setMaxWidth(0);
		queryTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		queryTable.setFont(new Font("Monospaced", Font.PLAIN, 12));
		queryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		queryTable.getTableHeader().setReorderingAllowed(false);
		// getFirstIndex is only the first index whose selection changed; selectedRow uses it just
		// for a range check and reads the real selection from the table.
		queryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				selectedRow(e.getFirstIndex());
			}
		});
		queryTable.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
				// Right-click first moves the selection to the row under the pointer, so
				// selectedQueryId matches that row before the popup menu is built.
				if (e.getButton() == MouseEvent.BUTTON3) {
					// The user clicked the right button
					int r = queryTable.rowAtPoint(e.getPoint());
					// rowAtPoint returns -1 outside any row, and in that case the selection is
					// cleared and the handler returns without a menu.
					if (r >= 0 && r < queryTable.getRowCount()) {
						queryTable.setRowSelectionInterval(r, r);
					} else {
						queryTable.clearSelection();
					}
					int rowindex = queryTable.getSelectedRow();
					if (rowindex < 0)
						return;
					selectedRow(rowindex);
					// The menu opens only when the release is the platform's popup trigger and the
					// event comes from the table.
					if (e.isPopupTrigger() && e.getComponent() instanceof JTable) {
						showPopupMenu(e);
					}
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}

		});
		queryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
		tca = new TableColumnAdjuster(queryTable);
        
		queryListScrollPane = new JScrollPane(queryTable);
		queryListScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1;
		constraints.weighty = 1;
		queryManagerPanel.add(queryListScrollPane, constraints);

		/*
		 * *** BUTTONS ***
		 */

		btnDeleteQuery = new JButton();
		btnDeleteQuery.setVerticalAlignment(SwingConstants.CENTER);
		btnDeleteQuery.setBorder(BorderFactory.createEtchedBorder());
		btnDeleteQuery.setContentAreaFilled(false);
		btnDeleteQuery.setForeground(COLOR_RED);
		btnDeleteQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
		
		// Stays disabled until a row is selected; selectedRow, setQueryFinished and stopQuery
		// enable it, while startQuery disables it.
		btnDeleteQuery.setEnabled(false);
		btnDeleteQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnDeleteQuery.setIcon(
				new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_delete_black_18dp_1x.png")));
		btnDeleteQuery.setIconTextGap(8);
		btnDeleteQuery.setHorizontalAlignment(SwingConstants.LEFT);
		btnDeleteQuery.setMaximumSize(new Dimension(110, 25));
		btnDeleteQuery.setMinimumSize(new Dimension(110, 25));
		btnDeleteQuery.setPreferredSize(new Dimension(110, 25));
		btnDeleteQuery.setText("Delete");
		// The click handler checks isEnabled itself, because a mouse listener still receives
		// clicks on a disabled button.
		btnDeleteQuery.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (!btnDeleteQuery.isEnabled())
					return;
				int dialogResult = JOptionPane.showConfirmDialog(null,
						"Would you like to delete query " + selectedQueryId +"?", "Warning", JOptionPane.YES_NO_OPTION);
				if (dialogResult == JOptionPane.YES_OPTION) {
					// The execution is removed from the monitor first and then from the table
					// model, so the two stay in step.
					monitor.mtq_deleteQuery(selectedQueryId);
					deleteFromTable(selectedQueryId);
				}
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 4, 0, 4);
		queryActionPanel.add(btnDeleteQuery, constraints);
		
		// Enabled only by setupUI once a monitor is present.
		btnCreateReportForAllQueries = new JButton();
		btnCreateReportForAllQueries.setEnabled(false);
		btnCreateReportForAllQueries.setVerticalAlignment(SwingConstants.CENTER);
		btnCreateReportForAllQueries.setBorder(BorderFactory.createEtchedBorder());
		btnCreateReportForAllQueries.setContentAreaFilled(false);
		btnCreateReportForAllQueries.setForeground(COLOR_RED);
		btnCreateReportForAllQueries.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnCreateReportForAllQueries.setFont(new Font("Dialog", Font.BOLD, 12));
		btnCreateReportForAllQueries.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_forward_black_18dp_1x.png")));
		btnCreateReportForAllQueries.setIconTextGap(8);
		btnCreateReportForAllQueries.setHorizontalAlignment(SwingConstants.LEFT);
		btnCreateReportForAllQueries.setMaximumSize(new Dimension(110, 25));
		btnCreateReportForAllQueries.setMinimumSize(new Dimension(110, 25));
		btnCreateReportForAllQueries.setPreferredSize(new Dimension(110, 25));
		btnCreateReportForAllQueries.setText("Export All");
		btnCreateReportForAllQueries.setToolTipText("Create reports for all saved queries");
		btnCreateReportForAllQueries.setVisible(true);
		btnCreateReportForAllQueries.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (!btnCreateReportForAllQueries.isEnabled())
					return;
				// A progress dialog tied to the editor kit is shown around the blocking monitor
				// call and closed when the call returns.
				ReasonerProgressMonitor mon = new ReasonerProgressUI(queryView.getOWLEditorKit());
				mon.reasonerTaskStarted("Exporting query reports...");
				mon.reasonerTaskBusy();
				monitor.dropMonitorDbTables();	// WARNING: this is not called in background
				mon.reasonerTaskStopped();
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(20, 4, 0, 4);
		queryActionPanel.add(btnCreateReportForAllQueries, constraints);
		
		btnClearAllQueries = new JButton();
		btnClearAllQueries.setEnabled(false);
		btnClearAllQueries.setVerticalAlignment(SwingConstants.CENTER);
		btnClearAllQueries.setBorder(BorderFactory.createEtchedBorder());
		btnClearAllQueries.setContentAreaFilled(false);
		btnClearAllQueries.setForeground(COLOR_RED);
		btnClearAllQueries.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnClearAllQueries.setFont(new Font("Dialog", Font.BOLD, 12));
		btnClearAllQueries.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_delete_sweep_black_18dp_1x.png")));
		btnClearAllQueries.setIconTextGap(8);
		btnClearAllQueries.setHorizontalAlignment(SwingConstants.LEFT);
		btnClearAllQueries.setMaximumSize(new Dimension(110, 25));
		btnClearAllQueries.setMinimumSize(new Dimension(110, 25));
		btnClearAllQueries.setPreferredSize(new Dimension(110, 25));
		btnClearAllQueries.setText("Delete All");
		btnClearAllQueries.setToolTipText("Delete all saved queries");
		btnClearAllQueries.setVisible(true);
		btnClearAllQueries.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Disabled until setupUI finds a monitor, and disabled again by stopQueryManager
				// or setEnableDeleteAll(false).
				if (!btnClearAllQueries.isEnabled())
					return;
				int dialogResult = JOptionPane.showConfirmDialog(null,
						"Would you like to delete all queries?", "Warning", JOptionPane.YES_NO_OPTION);
				if (dialogResult == JOptionPane.YES_OPTION) {
					ReasonerProgressMonitor mon = new ReasonerProgressUI(queryView.getOWLEditorKit());
					mon.reasonerTaskStarted("Deleting queries...");
					mon.reasonerTaskBusy();
					monitor.dropMonitorDbTables();	// WARNING: this is not called in background
					mon.reasonerTaskStopped();
				}
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(20, 4, 0, 4);
		queryActionPanel.add(btnClearAllQueries, constraints);

		/*
		 * MAIN PANEL
		 */
		constraints = new GridBagConstraints();
		// The list panel takes grid column 1 and all spare space in both directions.
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(4, 10, 4, 10);
		constraints.weightx = 1;
		constraints.weighty = 1;
		this.add(queryManagerPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(4, 4, 4, 10);
		constraints.weightx = 0;
		constraints.weighty = 0;

		// Run last, so the table, tca and buttons all exist when the existing executions are
		// loaded.
		this.setupUI();

	}

	/**
	 * Starts the execution in the selected table row. A database connection (MastroHub.dsm) is
	 * required, and the row's state is set to Ready before the monitor is asked to start it.
	 */
	protected void startQuery() {
		if (MastroHub.dsm==null){
			MastroDialog.showMessage("Cannot Start Query", "Please Connect to DB in Mastro Mappings tab.", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Needs a selected row, since getSelectedRow returns -1 otherwise.
		setQueryReady((String) queryTable.getValueAt(queryTable.getSelectedRow(), 0));
		if(!startQuery((String) queryTable.getValueAt(queryTable.getSelectedRow(), 0)))
			MastroDialog.showMessage("Cannot Start Query", "Cannot Start Query", JOptionPane.ERROR_MESSAGE);
		LOGGER.info("Query Started!");
	}
	
	/**
	 * Runs the selected execution's query again under a new execution id, copying its description
	 * and code from the monitor, then starts it and selects its row.
	 */
	protected void reexecuteQuery() {
		if (MastroHub.dsm==null){
			MastroDialog.showMessage("Cannot Start Query", "Please Connect to DB in Mastro Mappings tab.", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Computed before addQuery and from the same base id that addQuery uses internally;
		// nothing is registered between the two calls, so both yield the same id and newId names
		// the channel just opened.
		String newId = this.getReexecuteNewId(this.selectedQueryId);
		String description = monitor.mtq_getQueryDescription(this.selectedQueryId);
		String code = monitor.mtq_getQueryCode(this.selectedQueryId);
		this.addQuery(this.selectedQueryId, description, code, false, false);
		this.setQueryReady(newId);
		if(!this.startQuery(newId))
			MastroDialog.showMessage("Cannot Start Query", "Cannot Start Query", JOptionPane.ERROR_MESSAGE);
		LOGGER.info("Query Started!");
		// The table was rebuilt by addQuery, so the row is found again by id; -1 means the id is
		// not shown for the current catalog entry.
		int i = this.getRowByQueryId(newId);
		if(i >= 0)
			this.queryTable.getSelectionModel().setSelectionInterval(i, i);
	}
	
	/**
	 * Derives an unused execution id from baseId, where "___" separates a base from a counter, and
	 * uses isIdDuplicated to test each candidate against every id the monitor knows.
	 */
	protected String getReexecuteNewId(String baseId) {
		String newId = baseId;
		int idx = newId.lastIndexOf("___");
		// With no separator, baseId is returned as is if it is free; if "q1" is taken, "q1___1",
		// "q1___2" and so on are tried in turn.
		if (idx == -1) {
			int i = 0;
			while (isIdDuplicated(newId)){
				newId = baseId + "___" + ++i;
			}
		}
		else {
			// With a numeric suffix the counter is always increased, even when baseId is free:
			// "q1___3" gives "q1___4", or "q1___5" if "q1___4" is taken.
			String suff = newId.substring(idx+3, newId.length());
			try {
				int i = Integer.parseInt(suff);
				newId = newId.substring(0, idx+3) + ++i;
				while (isIdDuplicated(newId)){
					newId = newId.substring(0, idx+3) + ++i;
				}
			} catch (NumberFormatException e) {
				// A suffix that is not a number is treated like no separator: "a___b" stays as is
				// if free, otherwise becomes "a___b___1" and so on.
				int i = 0;
				while (isIdDuplicated(newId)){
					newId = baseId + "___" + ++i;
				}
			}
		}
		return newId;
	}
	
	private void setupUI() {
		// Creating the initial queries panel... if they exist
		if (monitor!=null){
			// Runs only when a monitor exists, so the bulk buttons stay disabled without one.
			addExistingQueriesToQueryExecutionTable();
			this.btnClearAllQueries.setEnabled(true);
			this.btnCreateReportForAllQueries.setEnabled(true);
		}
	}
	
	/**
	 * Builds a fresh popup menu on every right-click. Each item's listener captures
	 * selectedQueryId, and the last three item labels embed it as well.
	 */
	protected void showPopupMenu(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			// An empty or null selection only produces an information message; the menu is still
			// built and shown after it.
			if (selectedQueryId==null || selectedQueryId.isEmpty())
				MastroDialog.showMessage("Please select a query", "Please select a query before right clicking", JOptionPane.INFORMATION_MESSAGE);
			// 1. Instantiate an JPopupMenu
			JPopupMenu menu = new JPopupMenu();
			
			//deletion facility
			final String deleteS = "Delete";
			JMenuItem delete = new JMenuItem(deleteS);
			delete.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Each listener compares the action command with its own label; the command
					// defaults to the item text, so the two must stay identical.
					if (!e.getActionCommand().equals(deleteS))  
						return;
					int dialogResult = JOptionPane.showConfirmDialog(null,
							"Would you like to delete execution? " + selectedQueryId+"?", "Warning", JOptionPane.YES_NO_OPTION);
					if (dialogResult == JOptionPane.YES_OPTION) {
						monitor.mtq_deleteQuery(selectedQueryId);
						deleteFromTable(selectedQueryId);
						addExistingQueriesToQueryExecutionTable();
					}
				}
			});
			menu.add(delete);
			
			// Deletes every execution the monitor lists for the id selected in the catalog panel,
			// not just the selected execution.
			final String deleteAllS = "Delete All";
			JMenuItem deleteAll = new JMenuItem(deleteAllS);
			deleteAll.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!e.getActionCommand().equals(deleteAllS))  
						return;
					int dialogResult = JOptionPane.showConfirmDialog(null,
							"Would you like to delete all execution for "+ queryView.getCatalogPanel().getSelectedId() +"?",
							"Warning", JOptionPane.YES_NO_OPTION);
					if (dialogResult == JOptionPane.YES_OPTION) {
						// Each id is deleted from both the monitor and the table; the reload
						// afterwards rebuilds the model from whatever the monitor still holds.
						List<String> ids = monitor.mtq_getQueryIds(queryView.getCatalogPanel().getSelectedId());
						for (String id:ids){
							monitor.mtq_deleteQuery(id);
							deleteFromTable(id);
						}
						addExistingQueriesToQueryExecutionTable();
					}
				}
			});
			menu.add(deleteAll);

			
			menu.addSeparator();
			final String rewritingS = "Show Ontology Rewriting";
			// 2. Instantiate the menu items
			JMenuItem rewriting = new JMenuItem(rewritingS);
			final String unfoldingS = "Show Mapping Rewriting";
			JMenuItem unfolding = new JMenuItem(unfoldingS);
			
			// The label contains the id, and the listener compares against this same string, so
			// the two always match for this menu.
			final String logS = "Show Query Log for "+selectedQueryId;
			JMenuItem log = new JMenuItem(logS);
			final String detailsS = "Show Details for "+selectedQueryId;
			JMenuItem details = new JMenuItem(detailsS);
			// 3. Create an ActionListener
			
			rewriting.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!e.getActionCommand().equals(rewritingS))  
						return;
					ResultsDialog.showRewritingDialog(selectedQueryId, monitor.mtq_getOntologyRewriting(selectedQueryId));
				}
			});
			menu.add(rewriting);
			
			unfolding.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!e.getActionCommand().equals(unfoldingS))  
						return;
					ResultsDialog.showUnfoldingDialog(selectedQueryId, monitor.mtq_getMappingRewriting(selectedQueryId));
			
				}
			});
			menu.add(unfolding);
			
			log.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!e.getActionCommand().equals(logS))  
						return;
					ResultsDialog.showLogDialog(selectedQueryId, monitor);
				}
			});
			menu.add(log);
			
			details.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!e.getActionCommand().equals(detailsS))  
						return;
					
					ResultsDialog.showDetailsDialog(queryView,selectedQueryId, monitor.getQueryDetails(selectedQueryId));
				}
			});
			menu.add(details);

			// 4. show the popup menu
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Handles a selection change: it resets the refresh flags, checks that a valid row is
	 * selected, and then shows that execution's query text, results and details.
	 */
	protected void selectedRow(int firstIndex) {
		
		updateRews = true;
		updateMaps = true;
		updateUnfs = true;
		updateLog = true;

		// Clean if there is no query, enable if any
		if (queryTable.getSelectedRow() < 0) {
			// With no selection the delete button is disabled, and selectedQueryId keeps its
			// previous value.
			btnDeleteQuery.setEnabled(false);
			return;
		}

		// firstIndex can point past the end after rows are removed or the model is replaced, so
		// such events are ignored.
		if (firstIndex < 0 || firstIndex >= tableModel.getRowCount()) {
			btnDeleteQuery.setEnabled(false);
			return;
		}

		// Show the selected query
		String queryId = (String) queryTable.getValueAt(queryTable.getSelectedRow(), 0);
		// The monitor is the source for description and code; the table holds neither of them.
		String queryDescription = monitor.mtq_getQueryDescription(queryId);
		String queryCode = monitor.mtq_getQueryCode(queryId);
		queryView.getEditorPanel().showSelectedQuery(queryCode, queryDescription);
		selectedQueryId = queryId;
		showResults();
		showDetails();
		btnDeleteQuery.setEnabled(true);
	}
	
	/**
	 * Refreshes each section of the results panel for selectedQueryId. The count of finished
	 * threads decides when rewritings, mapping views and unfoldings stop being refreshed on later
	 * calls.
	 */
	public void showDetails(){
		 queryView.getResultsPanel().updateInfo();
		 int finished = queryView.getResultsPanel().getNumberOfFinishedThreads();
		 if (updateRews){
			 // The flag is cleared but the update below still runs, so once more than one thread
			 // has finished this section is refreshed one last time and then left as is.
			 if (finished>1) updateRews = false;
			 queryView.getResultsPanel().updateRewritings(monitor.mtq_getOntologyRewriting(selectedQueryId));
		  }
		 if (updateMaps){
			 if (finished>2) updateMaps = false;
			 // Sections of 1000 or more entries are never loaded; the flag is cleared so later
			 // calls skip the size query too.
			 if (monitor.mtq_getMappingViewRewritingSize(selectedQueryId)<1000) {
				 queryView.getResultsPanel().updateMappings(monitor.mtq_getMappingViewRewriting(selectedQueryId));
			 } else updateMaps = false;
		 }
		 if (updateUnfs){
			 if (finished>3) updateUnfs = false;
			 if (monitor.mtq_getMappingRewritingSize(selectedQueryId)<1000) {
				 queryView.getResultsPanel().updateUnfoldings(monitor.mtq_getMappingRewriting(selectedQueryId));
			 } else updateUnfs = false;
		 }
		 // The log has no finished-thread rule and keeps refreshing while it has fewer than 1000
		 // entries.
		 if (updateLog){
			 if (monitor.mtq_getQueryLogCount(selectedQueryId)<1000) {
				 queryView.getResultsPanel().updateLog(selectedQueryId,monitor);
			 } else updateLog = false;
		 }
		 
		 // SQL info is refreshed on every call, regardless of the flags.
		 queryView.getResultsPanel().updateSQLInfos(monitor.mtq_getSqlQueryInfos(selectedQueryId));

	}

	/**
	 * Loads the first page of results for selectedQueryId into the results panel, sets the page
	 * count and enables paging when more than one page exists.
	 */
	public void showResults(){
		if (monitor!=null){
			// Nothing is shown while the monitor holds no executions at all.
			if (!monitor.mtq_getQueryIds().isEmpty()){
				
				try{
					List<String> rows;
					// ASK queries return no rows, so a finished one is turned into a single
					// one-column row holding TRUE or FALSE, in the same JSON shape the monitor
					// uses for rows.
					if (monitor.mtq_isBooleanQuery(selectedQueryId)==1){ // a finished boolean query shows a single TRUE/FALSE row
						// State "3" is the index of "Finished" in states; an unfinished ASK query
						// only clears the panel and resets its headers.
						if (monitor.mtq_getQueryState(selectedQueryId).equals("3")){
							rows = new LinkedList<String>();
							if (monitor.mtq_getBooleanResult(selectedQueryId)==1){
								rows.add("{\"values\": [{\"value\": \"TRUE\"}]}");
							} else {
								rows.add("{\"values\": [{\"value\": \"FALSE\"}]}");
							}
						} else {
							queryView.getResultsPanel().clear();
							queryView.getResultsPanel().setColumnIdentifiers(getColumnIdentifiers());
							return;
						}
					} else {
						// Page 0 holds the first RPP rows.
						rows = monitor.mtq_getRows(selectedQueryId,0);
					}
					
					// With no rows the panel is cleared and given the query's head variables as
					// headers, so the columns still show.
					if (rows.isEmpty()){
						queryView.getResultsPanel().clear();
						queryView.getResultsPanel().setColumnIdentifiers(getColumnIdentifiers());
						return;
					}
					// Each row is a JSON object whose "values" array holds objects with a "value"
					// string. The matrix width comes from the first row, so every row is expected
					// to have the same length.
					JSONObject row = new JSONObject(rows.get(0));
					JSONArray jsonArray = (JSONArray) (row.get("values"));
					String[][] results = new String[rows.size()][jsonArray.length()];
		
					for (int i=0; i<rows.size(); i++){
						row = new JSONObject(rows.get(i));
						jsonArray = (JSONArray) (row.get("values"));
						for (int j=0; j<jsonArray.length(); j++){
							JSONObject result = jsonArray.getJSONObject(j);
							results[i][j]=(String) result.get("value");
						}
					}
					
					int availableRowsCount = monitor.mtq_getAvailableRowsCount(selectedQueryId); 
					// Ceiling division: for example 85 available rows give 85/40 = 2 full pages
					// plus a remainder of 5, so 3 pages.
					int entire_pages = availableRowsCount/RPP;
					if (availableRowsCount%RPP!=0) entire_pages++;
					queryView.getResultsPanel().setNumberOfPages(entire_pages, selectedQueryId);
					
					// The page is replaced only if the user is on the first page, so a refresh
					// while viewing a later page does not jump back.
					if (queryView.getResultsPanel().watchingFirstPage()){
						queryView.getResultsPanel().showPage(0);
						queryView.getResultsPanel().setResults(results, selectedQueryId);
					}
					if(availableRowsCount > RPP){
						queryView.getResultsPanel().enableNextPageButton();
					}
					
				}catch(JSONException e){
					MastroDialog.showDetailedMessage("ERROR!", "Error showing results", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the table model from the monitor's executions for the id selected in the catalog
	 * panel, in the order the monitor returns them.
	 */
	public void addExistingQueriesToQueryExecutionTable() {
		if(monitor==null)
			return;
		// A new model is created instead of clearing the old one, so the selection is lost and the
		// hidden-column widths must be applied again below.
		tableModel = createTableModel();
		
		List<String> ids = monitor.mtq_getQueryIds(queryView.getCatalogPanel().getSelectedId());
		
		for (String id:ids){
			// The state string must parse as an int within the bounds of states.
			int state = Integer.parseInt(monitor.mtq_getQueryState(id));
			List<QueryRecordDetail> qrds = monitor.getQueryDetails(id);
			String totTime = "Not available";
			QueryRecord qr = monitor.mtq_getQueryRecord(id);
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			for (QueryRecordDetail qrd:qrds){
				if (qrd.getName().equals("Total execution time")){
					// The detail value is in milliseconds and is shown in seconds: "2500" becomes
					// 2.5.
					double t = Integer.parseInt(qrd.getValue())/1000.0;
					totTime = t+"";
					break;
				}
			}
			// Columns: hidden id, state name, available row count, total time and start timestamp.
			tableModel.addRow(new String[]{id, states[state], monitor.mtq_getAvailableRowsCount(id)+"",totTime,df.format(qr.getTs())}); // queryId
		}
		// Setting a new model rebuilds the column model, which is why column 0 is hidden again
		// here.
		queryTable.setModel(tableModel);
		queryTable.getColumnModel().getColumn(0).setMinWidth(0);
		queryTable.getColumnModel().getColumn(0).setMaxWidth(0);
		queryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		tca.adjustColumns();
	}

	/**
	 * Builds an empty model with the five column headers; every rebuild of the table goes through
	 * it.
	 */
	private MastroTableModel createTableModel() {
		MastroTableModel dlm = new MastroTableModel();
		String columnIdentifiers[] = { "Exec. ID", "State", "# Results", "Total Time", "Timestamp" };
		dlm.setDataVector(new String[][] {}, columnIdentifiers);
		return dlm;
	}
	
	/**
	 * Opens a new execution channel in the monitor for the given query id and code, then reloads
	 * the table and selects its last row.
	 */
	public void addQuery(String id, String description, String code, boolean disableOntoRew, boolean disableSQLEvaluation){
		if (monitor==null){
			MastroDialog.showMessage("warning", "Please start Query Engine.", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The id given is the base query id, and the execution gets a fresh id derived from it.
		String executionId = this.getReexecuteNewId(id);
		
		int enable_ont_rew = (disableOntoRew?0:1);     // Enable Ontology Rewriting. [0|1] default = 1
        int ont_rew_shown = 1;    // Show the Ontology Rewriting. [0|1] default = 1
        int mapp_rew_shown = 1;   // Show the Mapping Rewriting. [0|1] default = 1
        int results_displayed = 1;
        // The current OS user name with "@Protege" appended is recorded as the owner of the
        // execution.
        String user = System.getProperty("user.name")+"@Protege";
        
        // The code is parsed only to find out whether it is an ASK query.
        Parser parser = Parser.createParser(Syntax.syntaxSPARQL);
		Query q = parser.parse(new Query(), code);
		boolean isBoolean = q.isAskType();
		
		// The first else binds to the inner if, so only non-ASK queries reach either of the two
		// channels that take RPP; an ASK query takes the outer else.
		if (!isBoolean)
        if (disableSQLEvaluation)
        	monitor.mtq_openQueryChannelNoSQLEval(code, executionId, id, description, enable_ont_rew, ont_rew_shown, mapp_rew_shown, RPP, results_displayed, user);
        else
        	monitor.mtq_openQueryChannel(code, executionId, id, description, enable_ont_rew, ont_rew_shown, mapp_rew_shown, RPP, results_displayed, user);
        else {
        	// The boolean channel receives no page size and no display count.
        	monitor.mtq_openBooleanQueryChannel(code, executionId, id, description, enable_ont_rew, ont_rew_shown, mapp_rew_shown,user);
        }        	
		
		LOGGER.info("Added query "+executionId+" to query monitor.");
		addExistingQueriesToQueryExecutionTable();
		// Selecting the last row fires the selection listener, which runs selectedRow for that
		// row.
		queryTable.setRowSelectionInterval(queryTable.getRowCount()-1, queryTable.getRowCount()-1);
	}
	
	/**
	 * Stops the execution with the given id in the monitor and re-enables the delete button; this
	 * does not change the row's state cell.
	 */
	protected void stopQuery(String queryId) {
		if (monitor==null){
			MastroDialog.showMessage("Cannot find Query Engine","Please start query engine first", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		btnDeleteQuery.setEnabled(true);
		LOGGER.info("Stopping Query "+queryId);
		monitor.mtq_stopQuery(queryId);
		LOGGER.info("Query stopped!");
	}	

	/**
	 * Returns false only when there is no monitor; otherwise it asks the monitor to start the
	 * execution and returns true.
	 */
	public boolean startQuery(String queryId){
		if (monitor==null){
			MastroDialog.showMessage("Cannot find Query Engine","Please start query engine first", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// Delete stays disabled while the query runs, until setQueryFinished or a stop enables it
		// again.
		btnDeleteQuery.setEnabled(false);
		LOGGER.info("Starting Query "+queryId);
		monitor.mtq_startQuery(queryId);
		LOGGER.info("Query started!");
		// Starting a new thread listening for results
		resultListenerThread = new ResultListenerThread(queryId, monitor, queryView.getResultsPanel());
        // The listener thread gets the id, the monitor and the results panel, and feeds results
        // from the monitor into that panel.
        resultListenerThread.start();
        return true;
	}

	/**
	 * Returns the head variables of selectedQueryId as an array. Without a monitor the list stays
	 * empty, so a zero-length array is returned; if the monitor returns null, a one-element array
	 * holding null is returned.
	 */
	public String[] getColumnIdentifiers() {
		List<String> ids_list = new LinkedList<String>();
		if (monitor!=null){
			ids_list = monitor.mtq_getQueryHead(selectedQueryId);
		}
		String[] identifiers = new String[1];
		if (ids_list!=null){
			identifiers = new String[ids_list.size()];
			for (int i=0; i<ids_list.size(); i++)
			{
				identifiers[i]=ids_list.get(i);
			}
		}			
		return identifiers;
	}
	
	/*
	 * DATA MODEL
	 */

	public String checkSPARQL(String query_code) {
		// Delegates syntax checking to the monitor, so a monitor is required here.
		return monitor.mtq_checkSparqlSyntax(query_code);
	}
	
    /**
     * Sets the state cell (column 1) to "Ready" in every row whose hidden id matches queryId.
     */
    public void setQueryReady(String queryId) {
    	Vector<Vector> v = tableModel.getDataVector();
		for (int i=0; i<v.size(); i++){
			if (v.elementAt(i).elementAt(0).equals(queryId))
				tableModel.setValueAt(states[IOBDAQueryMonitor.QUERY_STATE_READY], i, 1);
		}
		tca.adjustColumns();
	}
	
	/**
	 * Same scan as setQueryReady, but it writes the "Running" state name.
	 */
	public void setQueryRunning(String queryId) {
		
		Vector<Vector> v = tableModel.getDataVector();
		for (int i=0; i<v.size(); i++){
			if (v.elementAt(i).elementAt(0).equals(queryId))
				tableModel.setValueAt(states[IOBDAQueryMonitor.QUERY_STATE_RUNNING], i, 1);
		}
		
		tca.adjustColumns();
	}

	/**
	 * Marks the matching row Finished and fills its row-count and total-time cells. It also
	 * re-enables delete and tells the editor panel the query has finished.
	 */
	public void setQueryFinished(String queryId){
		List<QueryRecordDetail> qrds = monitor.getQueryDetails(queryId);
		String totTime = "Not available";
		// The same millisecond-to-second conversion as in the table reload; the cell keeps "Not
		// available" when the detail is missing.
		for (QueryRecordDetail qrd:qrds){
			if (qrd.getName().equals("Total execution time")){
				double t = Integer.parseInt(qrd.getValue())/1000.0;
				totTime = t+"";
				break;
			}
		}
		
		Vector<Vector> v = tableModel.getDataVector();
		for (int i=0; i<v.size(); i++){
			if (v.elementAt(i).elementAt(0).equals(queryId)){
				tableModel.setValueAt(states[IOBDAQueryMonitor.QUERY_STATE_FINISHED], i, 1);
				tableModel.setValueAt(monitor.mtq_getAvailableRowsCount(queryId)+"", i, 2);
				tableModel.setValueAt(totTime, i, 3);
			}
		}
		btnDeleteQuery.setEnabled(true);
		queryView.getEditorPanel().setQueryFinished();
		tca.adjustColumns();

	}
	
	/**
	 * Removes the execution's row, asks the manager panel (if one exists) to refresh its
	 * executions, and then moves the selection near the old position.
	 */
	private void deleteFromTable(String selectedQueryId) {
		// The index is taken before removal so it can be used to pick a neighbouring row
		// afterwards.
		int j = getRowByQueryId(selectedQueryId);
		Vector<Vector> v = tableModel.getDataVector();
		for (int i=0; i<v.size(); i++){
			if (v.elementAt(i).elementAt(0).equals(selectedQueryId)){
				tableModel.removeRow(i);
			}
		}
		// MastroHub.mqvc may be null; the refresh only happens when it is set.
		if (MastroHub.mqvc!=null)
			MastroHub.mqvc.getManagerPanel().updateQueriesExecutions();
		if (j>=0) {
			ListSelectionModel lsm = queryTable.getSelectionModel();
			// A row before the deleted one is preferred; otherwise the row after it is chosen when
			// that index is below the current maximum selection index.
			if (j-1>lsm.getMinSelectionIndex()){
				lsm.setSelectionInterval(j-1, j-1);
			}
			else if (j+1<lsm.getMaxSelectionIndex()) lsm.setSelectionInterval(j+1, j+1);
				
		}
	}	

	/**
	 * @param id
	 * @return true if id is in the list
	 */
	public boolean isIdDuplicated(String id){
		// With no monitor every id counts as taken.
		if (monitor==null) return true;
		for (String definedId:monitor.mtq_getQueryIds()){
			if (id.equals(definedId))
				return true;
		}
		return false;
	}

	/**
	 * Returns the given page of results for selectedQueryId as a row-by-column string matrix, or
	 * an empty matrix when nothing can be read.
	 */
	public String[][] getResultsAtPage(int page) {
		// The page number is compared with the available row count.
		if (monitor!=null && page<=monitor.mtq_getAvailableRowsCount(selectedQueryId)) {
			try{
				List<String> rows = monitor.mtq_getRows(selectedQueryId,page); // get ordered list of rows
				// An empty page gives a zero-row matrix without touching JSON.
				if (rows.isEmpty())	return new String[0][];
				JSONObject row = new JSONObject(rows.get(0));
				JSONArray jsonArray = (JSONArray) (row.get("values"));
				String[][] results = new String[rows.size()][jsonArray.length()];
				
				for (int i=0; i<rows.size(); i++){
					row = new JSONObject(rows.get(i));
					jsonArray = (JSONArray) (row.get("values"));
					for (int j=0; j<jsonArray.length(); j++){
						JSONObject result = jsonArray.getJSONObject(j);
						results[i][j]=(String) result.get("value");
					}
				}
				return results;
				
			}catch(JSONException e){
				MastroDialog.showDetailedMessage("ERROR!", "Error showing results", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
			}
		}
		return new String[0][];
	}
	
	/**
	 * Asks for a CSV file and has the monitor write the current results of selectedQueryId to it,
	 * asking before it overwrites an existing file.
	 */
	public void exportResults() throws JSONException
    {

        //specify the filter
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Results file", "csv");
        JFileChooser c = new JFileChooser();
        c.setFileFilter(filter);
        
        // Blocks until the chooser closes; the export runs only when a file was approved.
        int rVal = c.showSaveDialog(this);
        c.setDialogType(JFileChooser.SAVE_DIALOG);
        if (rVal == JFileChooser.APPROVE_OPTION)
        {
            // ".csv" is appended when the chosen name lacks it, so "out" becomes "out.csv".
            String path = c.getSelectedFile().getAbsolutePath().endsWith(".csv")?c.getSelectedFile().getAbsolutePath(): c.getSelectedFile().getAbsolutePath()+".csv";
            
            try
            {
				monitor.mtq_exportCurrentResultsToFile(
						selectedQueryId, path, false);
            }
            catch (Exception e)
            {
            	// An existing file is detected only by an exception message that starts with "File
            	// path"; any other error is shown in full.
            	if (e.getMessage()!=null && e.getMessage().startsWith("File path")){
            		int res = JOptionPane.showConfirmDialog(this, "File already exits, do you want to overwrite?");
            		// Yes repeats the export with overwrite set to true, No opens the chooser
            		// again through a recursive call, and Cancel ends without exporting.
            		if (res == JOptionPane.OK_OPTION){
            			monitor.mtq_exportCurrentResultsToFile(selectedQueryId, path, true);
            		} else if (res == JOptionPane.NO_OPTION)
            			exportResults();
            	} else {
            		MastroDialog.showDetailedMessage("ERROR!", "Error exporting results", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
            	}
            }
        }
    }

	/**
	 * Stops every execution whose row shows Running, then empties the table and the results panel
	 * and drops the monitor reference.
	 */
	public void stopQueryManager() {
		
		Vector data = this.tableModel.getDataVector();
		for (int i=0; i< data.size(); i++){
			// Running rows are found from the text in the state column, so only rows the table
			// marks as Running are stopped.
			if (((Vector)data.elementAt(i)).elementAt(1).equals(states[IOBDAQueryMonitor.QUERY_STATE_RUNNING])){ //is running
				String query_id = ((String)((Vector)data.elementAt(i)).elementAt(0));
				this.stopQuery(query_id);
			}
		}
		LOGGER.info("Query monitor stoppped.");
		btnClearAllQueries.setEnabled(false);
		btnDeleteQuery.setEnabled(false);
		// A fresh empty model replaces the old one, and the hidden id column is set up again.
		tableModel = createTableModel();
		queryTable.setModel(tableModel);
		queryTable.getColumnModel().getColumn(0).setMinWidth(0);
		queryTable.getColumnModel().getColumn(0).setMaxWidth(0);
		queryView.getResultsPanel().clear();
		// After this, isMonitorRunning returns false and monitor-guarded methods show their
		// warnings until setMonitor is called.
		monitor = null;
	}

	public String getSelectedQueryId() {
		return selectedQueryId;
	}
	
	/**
	 * Replaces the monitor without reloading the table; addExistingQueriesToQueryExecutionTable
	 * must be called to show its executions.
	 */
	public void setMonitor(ProtegeQueryMonitor monitor){
		this.monitor = monitor;
	}

	public void setEnableDeleteAll(boolean enable) {
		btnClearAllQueries.setEnabled(enable);
	}
	
	/**
	 * Returns the first model row whose hidden id equals queryId, or -1 when no row matches.
	 */
	public int getRowByQueryId(String queryId){
		Vector<Vector> v = tableModel.getDataVector();
		for (int i=0; i<v.size(); i++){
			if (v.elementAt(i).elementAt(0).equals(queryId))
				return i;
		}
		return -1;
	}

	/**
	 * True while a monitor is set; stopQueryManager and setMonitor(null) make it false.
	 */
	public boolean isMonitorRunning() {
		return monitor!=null;
	}

	/**
	 * Reads the selection of the view's manager panel, not this panel's selectedQueryId; it
	 * returns an empty list when there is no monitor or that id is null or empty.
	 */
	public List<QueryRecordDetail> getQueryDetails() {
		if (monitor!=null){
			if (queryView.getManagerPanel().getSelectedQueryId()!=null){
				if (!queryView.getManagerPanel().getSelectedQueryId().isEmpty())
					return monitor.getQueryDetails(queryView.getManagerPanel().getSelectedQueryId());
			}
		}
		return new LinkedList<QueryRecordDetail>();
	}

	/**
	 * Uses the manager panel's selected id like getQueryDetails, and returns "" when there is no
	 * monitor or no selection there.
	 */
	public String getQueryDescription() {
		if (monitor!=null){
			if (queryView.getManagerPanel().getSelectedQueryId()!=null){
				if (!queryView.getManagerPanel().getSelectedQueryId().isEmpty())
					return monitor.mtq_getQueryDescription(queryView.getManagerPanel().getSelectedQueryId());
			}
		}
		return "";
	}
	
	/**
	 * Reloads the log without checking updateLog or the 1000-entry limit that showDetails applies.
	 */
	public void refreshLog(){
		queryView.getResultsPanel().updateLog(selectedQueryId,monitor);

	}
	/**
	 * Replaces the border title and repaints so the new title shows at once.
	 */
	public void setBorderTitle(String id){
		border.setTitle("Execution Log for "+id);
		this.repaint();
	}

	/**
	 * Stops selectedQueryId; without a monitor it only shows a message.
	 */
	public void stopQuery() {
		if (monitor==null){
			MastroDialog.showMessage("Cannot find Query Engine","Please start query engine first", JOptionPane.INFORMATION_MESSAGE);
		}
		else{
			btnDeleteQuery.setEnabled(true);
			LOGGER.info("Stopping Query "+selectedQueryId);
			monitor.mtq_stopQuery(selectedQueryId);
			LOGGER.info("Query stopped!");
		}
	}
	
}
