/*
 * Builds the Execution Log panel: a single-selection table of query executions read from the
 * ProtegeQueryMonitor, plus buttons and a right-click menu to start, stop, re-execute, delete and
 * export those executions. Row selection drives most of the rest. selectedRow stores the row's
 * execution id in selectedQueryId, enables buttons from the row's State text, pushes the query
 * into the editor panel and loads the first results page into the results panel. Starting a query
 * marks its row Ready, starts it in the monitor and hands it to a ResultListenerThread, while the
 * public setQueryRunning and setQueryFinished update that row's cells. updateQueriesExecutions
 * rebuilds all rows from the monitor, and text reports are written per query into a chosen folder.
 */
package it.uniroma1.dis.mastro.protege.panels;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.ProtegeQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.mastro.stream.queries.monitor.QueryRecordDetail;

import it.uniroma1.dis.mastro.api.r2rml.impl.sql.SQLUtils;
import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.dialogs.ResultsDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.models.MastroTableModel;
import it.uniroma1.dis.mastro.protege.thread.ResultListenerThread;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroQueryViewComponent;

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
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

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
 * Registers itself in the static MastroHub.queryManager field on construction, so a later instance
 * replaces it there. setResultsPanel has to be called before results are shown or a query is
 * started, because those paths use resultsPanel directly.
 */
public class SPARQLQueryManagerPanel extends JPanel {

	/**
	 * Rows per results page: it is passed to the monitor as rpp when a channel is opened, and
	 * showResults uses it to turn the available row count into a page count.
	 */
	public final static int RPP = 40;
	/**
	 * Holds the listener for the most recently started query; each startQuery replaces the
	 * reference with a new thread.
	 */
	private ResultListenerThread resultListenerThread;

	private static final long serialVersionUID = -7273238235423847708L;
	private MastroQueryViewComponent queryView;
	private TitledBorder border;

	private static final Color COLOR_BLACK = new Color(0, 0, 0, 255);
	private static final Color COLOR_GREY = new Color(220, 220, 220, 255);
	private static final Color COLOR_RED = new Color(111, 10, 25, 255);
	private static final Color COLOR_WHITE = new Color(255, 255, 255, 255);

	private JPanel queryManagerPanel;
	private JPanel queryActionPanel;
	private JTable queryTable;
	private JScrollPane queryListScrollPane;
	private JButton btnClearAllQueries;
	private JButton btnCreateReportForAllQueries;
	private JButton btnStartQuery;
	private JButton btnStopQuery;
	private JButton btnDeleteQuery;

	private ProtegeQueryMonitor monitor;

	private SPARQLQueryEditorPanel editorPanel;

	private MastroTableModel tableModel;

	private SPARQLQueryResultsPanel resultsPanel;

	private static final Logger LOGGER = LoggerFactory.getLogger(SPARQLQueryManagerPanel.class);

	/**
	 * Execution id (table column 0) of the last selected row. The popup menu, delete, re-execute,
	 * paging and export all act on this id. It keeps its value when the selection is cleared or
	 * the row is deleted.
	 */
	private String selectedQueryId;

	private JButton btnReexecuteQuery;

	/**
	 * State labels indexed by the monitor's integer state code. updateQueriesExecutions parses
	 * mtq_getQueryState into this index, and the button logic compares the table's State text with
	 * these same strings, so renaming a label changes which buttons get enabled.
	 */
	private final static String[] states = new String[] { "Saved", "Ready", "Running", "Finished" };

	public SPARQLQueryManagerPanel(MastroQueryViewComponent view, SPARQLQueryEditorPanel editorPanel) {
		super();
		// Exposes this panel to other components through the static hub field.
		MastroHub.queryManager = this;
		// The monitor can be null at this point; setupUI and several methods check for that, and
		// setMonitor can supply one later.
		this.monitor = MastroHub.mcvc.getQueryMonitor();
		this.editorPanel = editorPanel;
		queryView = view;
		queryManagerPanel = new JPanel(new GridBagLayout());
		queryActionPanel = new JPanel(new GridBagLayout());

		// this is to require a different border (top has more padding)
		border = new TitledBorder("Execution Log") {
			// Fixed insets of 14 top, 8 bottom and none at the sides replace the insets
			// TitledBorder would compute from its title.
			@Override
			public Insets getBorderInsets(Component c) {
				return new Insets(14, 0, 8, 0);
			}
		};
		border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		border.setTitleColor(COLOR_BLACK);

		this.setAutoscrolls(true);
		this.setAlignmentX(5.0F);
		this.setAlignmentY(5.0F);
		this.setBorder(border);
		this.setFocusable(false);
		this.setForeground(COLOR_RED);
		this.setLayout(new GridBagLayout());

		queryTable = new JTable();
		tableModel = createTableModel();
		queryTable.setModel(tableModel);
		// With a row sorter the view order can differ from the model order, so model indexes from
		// getRowByQueryId are converted with convertRowIndexToView before they are selected.
		queryTable.setAutoCreateRowSorter(true);
		queryTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		queryTable.setFont(new Font("Monospaced", Font.PLAIN, 12));
		// Single selection keeps getSelectedRow as the one row that every button and menu entry
		// acts on.
		queryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		queryTable.getTableHeader().setReorderingAllowed(false);
		queryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Only the event's first changed index is passed on; selectedRow reads the actual
				// selection from the table and uses this index only as a bounds check.
				selectedRow(e.getFirstIndex());
			}

		});
		queryTable.addMouseListener(new MouseListener() {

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
				// Every click goes to showPopupMenu, which ignores all but the right button.
				showPopupMenu(e);
			}
		});
		queryListScrollPane = new JScrollPane(queryTable);

		queryListScrollPane.setMinimumSize(new Dimension(200, 150));
		queryListScrollPane.setPreferredSize(new Dimension(200, 150));
		queryListScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		queryManagerPanel.add(queryListScrollPane, constraints);

		btnStartQuery = new JButton();
		btnStartQuery.setVerticalAlignment(SwingConstants.CENTER);
		btnStartQuery.setBorder(BorderFactory.createEtchedBorder());
		btnStartQuery.setContentAreaFilled(false);
		btnStartQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnStartQuery.setEnabled(false);
		btnStartQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnStartQuery.setIcon(
				new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_play_arrow_black_18dp_1x.png")));
		btnStartQuery.setIconTextGap(8);
		btnStartQuery.setHorizontalAlignment(SwingConstants.LEFT);
		btnStartQuery.setMaximumSize(new Dimension(110, 25));
		btnStartQuery.setMinimumSize(new Dimension(110, 25));
		btnStartQuery.setPreferredSize(new Dimension(110, 25));
		btnStartQuery.setText("Start");
		btnStartQuery.setToolTipText("Start selected query");
		btnStartQuery.addMouseListener(new MouseListener() {

			/**
			 * Marks the selected query as ready and starts it; buttons are enabled and
			 * disabled accordingly
			 */

			@Override
			public void mouseClicked(MouseEvent e) {

				// This is a MouseListener, not an ActionListener, so Swing still calls it when the
				// button is disabled; this check is what makes the disabled state block the
				// action.
				if (!btnStartQuery.isEnabled()) {
					return;
				}

				// A null MastroHub.dsm is treated as no database connection having been made in
				// the mappings tab.
				if (MastroHub.dsm == null) {
					MastroDialog.showMessage("Cannot Start Query", "Please Connect to DB in Mastro Mappings tab.",
							JOptionPane.OK_OPTION);
					return;
				}
				// Disabled first so a second click cannot start the same query again; it is
				// re-enabled only if startQuery reports failure.
				btnStartQuery.setEnabled(false);
				// Both calls read the execution id from column 0 of the selected view row. The
				// row's State cell is set to Ready before the monitor is asked to start the query.
				setQueryReady((String) queryTable.getValueAt(queryTable.getSelectedRow(), 0));
				if (!startQuery((String) queryTable.getValueAt(queryTable.getSelectedRow(), 0))) {
					MastroDialog.showMessage("Cannot Start Query", "Cannot Start Query", JOptionPane.OK_OPTION);
					btnStartQuery.setEnabled(true);
					btnStopQuery.setEnabled(false);
				}
				LOGGER.info("Query Started!");
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 4, 0, 4);

		btnReexecuteQuery = new JButton();
		btnReexecuteQuery.setVerticalAlignment(SwingConstants.CENTER);
		btnReexecuteQuery.setBorder(BorderFactory.createEtchedBorder());
		btnReexecuteQuery.setContentAreaFilled(false);
		btnReexecuteQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnReexecuteQuery.setEnabled(false);
		btnReexecuteQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnReexecuteQuery.setIcon(
				new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_replay_black_18dp_1x.png")));
		btnReexecuteQuery.setIconTextGap(8);
		btnReexecuteQuery.setHorizontalAlignment(SwingConstants.LEFT);
		btnReexecuteQuery.setMaximumSize(new Dimension(110, 25));
		btnReexecuteQuery.setMinimumSize(new Dimension(110, 25));
		btnReexecuteQuery.setPreferredSize(new Dimension(110, 25));
		btnReexecuteQuery.setText("Re-execute");
		btnReexecuteQuery.setToolTipText("Re-execute selected query");
		btnReexecuteQuery.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// The enabled check and the database check are done inside reexecuteQuery itself.
				reexecuteQuery();
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 4, 0, 4);
		queryActionPanel.add(btnReexecuteQuery, constraints);

		btnStopQuery = new JButton();
		btnStopQuery.setVerticalAlignment(SwingConstants.CENTER);
		btnStopQuery.setBorder(BorderFactory.createEtchedBorder());
		btnStopQuery.setContentAreaFilled(false);
		btnStopQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnStopQuery.setEnabled(false);
		btnStopQuery.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnStopQuery.setIcon(
				new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_stop_black_18dp_1x.png")));
		btnStopQuery.setIconTextGap(8);
		btnStopQuery.setHorizontalAlignment(SwingConstants.LEFT);
		btnStopQuery.setMaximumSize(new Dimension(110, 25));
		btnStopQuery.setMinimumSize(new Dimension(110, 25));
		btnStopQuery.setPreferredSize(new Dimension(110, 25));
		btnStopQuery.setText("Stop");
		btnStopQuery.setToolTipText("Stop selected query");
		btnStopQuery.addMouseListener(new MouseListener() {

			/**
			 * Stops the selected query
			 */

			@Override
			public void mouseClicked(MouseEvent e) {

				if (!btnStopQuery.isEnabled()) {
					return;
				}

				// stopQuery turns Stop off and Delete on; the row's State cell is not changed
				// here.
				stopQuery((String) queryTable.getValueAt(queryTable.getSelectedRow(), 0));
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 4, 0, 4);

		queryActionPanel.add(btnStopQuery, constraints);

		btnDeleteQuery = new JButton();
		btnDeleteQuery.setVerticalAlignment(SwingConstants.CENTER);
		btnDeleteQuery.setBorder(BorderFactory.createEtchedBorder());
		btnDeleteQuery.setContentAreaFilled(false);
		btnDeleteQuery.setForeground(COLOR_RED);
		btnDeleteQuery.setCursor(new Cursor(Cursor.HAND_CURSOR));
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
		btnDeleteQuery.setToolTipText("Delete selected query");
		btnDeleteQuery.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {

				if (!btnDeleteQuery.isEnabled()) {
					return;
				}

				// The query deleted is selectedQueryId, as set by the last row selection, not the
				// row under the mouse.
				int dialogResult = JOptionPane.showConfirmDialog(null,
						"Would you like to delete query " + selectedQueryId + "?", "Warning",
						JOptionPane.YES_NO_OPTION);

				if (dialogResult == JOptionPane.YES_OPTION) {

					// The query is removed from the monitor first and then from the table model,
					// so a later updateQueriesExecutions, which rebuilds rows from the monitor's
					// ids, will not bring the row back.
					monitor.mtq_deleteQuery(selectedQueryId);
					deleteFromTable(selectedQueryId);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 4, 0, 4);
		queryActionPanel.add(btnDeleteQuery, constraints);

		btnCreateReportForAllQueries = new JButton();
		btnCreateReportForAllQueries.setEnabled(false);
		btnCreateReportForAllQueries.setVerticalAlignment(SwingConstants.CENTER);
		btnCreateReportForAllQueries.setBorder(BorderFactory.createEtchedBorder());
		btnCreateReportForAllQueries.setContentAreaFilled(false);
		btnCreateReportForAllQueries.setForeground(COLOR_RED);
		btnCreateReportForAllQueries.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnCreateReportForAllQueries.setFont(new Font("Dialog", Font.BOLD, 12));
		btnCreateReportForAllQueries.setIcon(
				new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_forward_black_18dp_1x.png")));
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
			public void mouseClicked(MouseEvent e) {

				if (!btnCreateReportForAllQueries.isEnabled()) {
					return;
				}

				JFileChooser reportFileChooser = new JFileChooser();
				reportFileChooser.setCurrentDirectory(new File("."));
				reportFileChooser.setDialogTitle("Select the report folder");
				reportFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

				// if the user selects a folder
				if (reportFileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
					String reportFolderPath = reportFileChooser.getSelectedFile().getAbsolutePath();
					File file = new File(reportFolderPath);
					if (file.isDirectory()) {

						// create busy icon
						ReasonerProgressMonitor mon = new ReasonerProgressUI(view.getOWLEditorKit());
						mon.reasonerTaskStarted("Creating query reports...");
						mon.reasonerTaskBusy();

						// The returned text reports how many files were written and is shown in
						// the dialog below once all reports are done.
						String message = createQueryReportFileForAllQueries(reportFolderPath, LocalDateTime.now());

						// stop busy icon
						mon.reasonerTaskStopped();

						JOptionPane.showMessageDialog(queryView, message);
					} else {
						JOptionPane.showMessageDialog(queryView, "Please select path to a folder... ");
					}
				} else {
					JOptionPane.showMessageDialog(queryView, "Problems encountered while creating report files ");

				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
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
		btnClearAllQueries.setIcon(
				new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_delete_sweep_black_18dp_1x.png")));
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
			public void mouseClicked(MouseEvent e) {

				if (!btnClearAllQueries.isEnabled()) {
					return;
				}

				int dialogResult = JOptionPane.showConfirmDialog(null, "Would you like to delete all queries?",
						"Warning", JOptionPane.YES_NO_OPTION);

				if (dialogResult == JOptionPane.YES_OPTION) {

					// create busy icon
					ReasonerProgressMonitor mon = new ReasonerProgressUI(view.getOWLEditorKit());
					mon.reasonerTaskStarted("Deleting queries...");
					mon.reasonerTaskBusy();

					// delete queries
					monitor.dropMonitorDbTables();
					// The in-memory engine keeps no tables, so it has none to create again.
					try {
						monitor.createMonitorDbTables();
					} catch (UnsupportedOperationException ex) {
					}
					// Rebuilds the rows from whatever ids the monitor reports after the drop. The
					// rebuild empties the model's data vector directly, and fireTableDataChanged
					// then makes the table redraw.
					updateQueriesExecutions();
					tableModel.fireTableDataChanged();

					// stop busy icon
					mon.reasonerTaskStopped();
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(20, 4, 0, 4);
		queryActionPanel.add(btnClearAllQueries, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(4, 10, 4, 10);
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		// The table area takes all spare width and height (weights 1), while the button column at
		// gridx 2 keeps its preferred size.
		this.add(queryManagerPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(4, 4, 4, 10);
		constraints.weightx = 0;
		constraints.weighty = 0;
		this.add(queryActionPanel, constraints);

		// Loads the rows and enables the two bulk buttons only when a monitor already exists;
		// otherwise they stay disabled.
		setupUI();

	}

	/**
	 * Clones the selected execution under a fresh id and starts the clone. Description and code
	 * are copied from the monitor, addQuery opens a new channel and appends a row, and then the
	 * same Ready-then-start sequence as the Start button runs. Finally the new row is selected in
	 * the view, which through the selection listener refreshes the buttons, the editor and the
	 * results for it.
	 */
	protected void reexecuteQuery() {

		// This is the same enabled guard as in the mouse handlers, because this method is called
		// from a MouseListener.
		if (!btnReexecuteQuery.isEnabled()) {
			return;
		}

		if (MastroHub.dsm == null) {
			MastroDialog.showMessage("Cannot Start Query", "Please Connect to DB in Mastro Mappings tab.",
					JOptionPane.OK_OPTION);
			return;
		}

		// The id must be computed before addQuery, while the monitor's id list does not yet
		// contain the new id.
		String newId = getReexecuteNewId(selectedQueryId);
		String description = monitor.mtq_getQueryDescription(selectedQueryId);
		String code = monitor.mtq_getQueryCode(selectedQueryId);
		addQuery(newId, description, code);

		setQueryReady(newId);
		if (!startQuery(newId)) {
			MastroDialog.showMessage("Cannot Start Query", "Cannot Start Query", JOptionPane.OK_OPTION);
		}
		LOGGER.info("Query Started!");

		// getRowByQueryId returns a model index; with sorting on, it has to be converted before it
		// is used on the selection model.
		int i = getRowByQueryId(newId);
		if (i >= 0) {
			i = queryTable.convertRowIndexToView(i);
			queryTable.getSelectionModel().setSelectionInterval(i, i);
		}

	}

	/**
	 * Derives an unused execution id from baseId, testing candidates with isIdDuplicated against
	 * the monitor's ids. Without a "___" suffix it tries baseId, then baseId___1, baseId___2, and
	 * so on; q1 becomes q1___1, or q1___2 if that exists. With a numeric suffix the number is
	 * bumped, so q1___3 gives q1___4, then q1___5. A non-numeric suffix is kept and a new counter
	 * appended, so q1___x gives q1___x___1.
	 */
	protected String getReexecuteNewId(String baseId) {

		String newId = baseId;
		// lastIndexOf means only the final "___" counts, so q___2___7 is read as prefix q___2 with
		// counter 7 and yields q___2___8.
		int idx = newId.lastIndexOf("___");

		if (idx == -1) {
			int i = 0;
			while (isIdDuplicated(newId)) {
				newId = baseId + "___" + ++i;
			}
		} else {
			// idx + 3 skips the three underscores. An id ending in "___" gives an empty suffix,
			// which fails to parse and goes to the catch branch.
			String suff = newId.substring(idx + 3, newId.length());
			try {
				int i = Integer.parseInt(suff);
				newId = newId.substring(0, idx + 3) + ++i;
				while (isIdDuplicated(newId)) {
					newId = newId.substring(0, idx + 3) + ++i;
				}

			} catch (NumberFormatException ex) {
				int i = 0;
				while (isIdDuplicated(newId)) {
					newId = baseId + "___" + ++i;
				}
			}
		}

		return newId;
	}

	private void setupUI() {
		if (monitor != null) {
			updateQueriesExecutions();
			btnClearAllQueries.setEnabled(true);
			btnCreateReportForAllQueries.setEnabled(true);
		}
	}

	/**
	 * Builds a fresh popup on each right click, with entries for the three rewritings, the log,
	 * the details and a report file. Each entry's label embeds selectedQueryId when the menu is
	 * built, but its action reads selectedQueryId again when it is chosen.
	 */
	protected void showPopupMenu(MouseEvent e) {
		// MouseEvent.BUTTON3 is normally the right mouse button; other buttons do nothing here.
		if (e.getButton() == MouseEvent.BUTTON3) {

			if (selectedQueryId == null || selectedQueryId.isEmpty()) {
				MastroDialog.showMessage("Please select a query", "Please select a query before right clicking",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			JPopupMenu menu = new JPopupMenu();

			String rewritingS = "Show Ontology Rewriting";
			JMenuItem rewriting = new JMenuItem(rewritingS);
			rewriting.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A JMenuItem's default action command is its text, so this check passes for
					// clicks on this item.
					if (!e.getActionCommand().equals(rewritingS)) {
						return;
					}
					ResultsDialog.showRewritingDialog(selectedQueryId,
							monitor.mtq_getOntologyRewriting(selectedQueryId));
				}
			});
			menu.add(rewriting);

			// The Mapping entry shows mtq_getMappingViewRewriting and the View entry below shows
			// mtq_getMappingRewriting; the report file pairs its sections with these calls in the
			// same way.
			String mappingS = "Show Mapping Rewriting";
			JMenuItem mapping = new JMenuItem(mappingS);
			mapping.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!e.getActionCommand().equals(mappingS)) {
						return;
					}
					ResultsDialog.showMappingDialog(selectedQueryId,
							monitor.mtq_getMappingViewRewriting(selectedQueryId));
				}
			});
			menu.add(mapping);

			String unfoldingS = "Show View Rewriting";
			JMenuItem unfolding = new JMenuItem(unfoldingS);
			unfolding.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!e.getActionCommand().equals(unfoldingS)) {
						return;
					}
					ResultsDialog.showUnfoldingDialog(selectedQueryId,
							monitor.mtq_getMappingRewriting(selectedQueryId));
				}
			});
			menu.add(unfolding);

			String logS = "Show Query Log for " + selectedQueryId;
			JMenuItem log = new JMenuItem(logS);
			log.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!e.getActionCommand().equals(logS)) {
						return;
					}
					// The dialog is given the monitor itself rather than a log fetched here.
					ResultsDialog.showLogDialog(selectedQueryId, monitor);

				}
			});
			menu.add(log);

			String detailsS = "Show Details for " + selectedQueryId;
			JMenuItem details = new JMenuItem(detailsS);
			details.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!e.getActionCommand().equals(detailsS)) {
						return;
					}
					ResultsDialog.showDetailsDialog(queryView, selectedQueryId,
							monitor.getQueryDetails(selectedQueryId));
				}
			});
			menu.add(details);

			String reportS = "Create report file for " + selectedQueryId;
			JMenuItem report = new JMenuItem(reportS);
			report.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!e.getActionCommand().equals(reportS)) {
						return;
					}
					JFileChooser reportFileChooser = new JFileChooser();
					reportFileChooser.setCurrentDirectory(new File("."));
					reportFileChooser.setDialogTitle("Select the report folder");
					reportFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

					// In this case the user chooses a folder
					if (reportFileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
						String reportFolderPath = reportFileChooser.getSelectedFile().getAbsolutePath();
						File file = new File(reportFolderPath);
						if (file.isDirectory()) {

							// Busy icon before creating file for the current query
							ReasonerProgressMonitor mon = new ReasonerProgressUI(queryView.getOWLEditorKit());
							mon.reasonerTaskStarted("Creating query report for " + selectedQueryId);
							mon.reasonerTaskBusy();

							// The timestamp is taken at click time with one-second resolution. Two
							// reports of the same query in different seconds go to different
							// files, while a second report within the same second rewrites the
							// same file.
							String createdFilePath = createQueryReportFile(selectedQueryId, reportFolderPath,
									LocalDateTime.now());

							// stop busy icon
							mon.reasonerTaskStopped();
							JOptionPane.showMessageDialog(queryView, "Report file " + createdFilePath + " created");
						} else {
							JOptionPane.showMessageDialog(queryView, "Please select path to a folder... ");
						}
					} else {
						JOptionPane.showMessageDialog(queryView,
								"Problems encountered while creating report file for" + selectedQueryId);

					}
				}
			});
			menu.add(report);

			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Wrapper method: it generates the query report files for all the queries of
	 * the query monitor into the given folder. Each file is written as
	 * folderPath/queryID_timestamp.txt
	 *
	 * @param folderPath: String representing the path to the given folder
	 * @param ldt:        LocalDateTime object denoting the time of creation of the
	 *                    files
	 * @return String reporting how many files have been created
	 */
	private String createQueryReportFileForAllQueries(String folderPath, LocalDateTime ldt) {
		// Each query id is handled in its own try, so a runtime failure from the monitor for one
		// id is printed and the loop moves on to the remaining ids.
		List<String> queryIDs = monitor.mtq_getQueryIds();
		// Counts only report files actually written; the files share the single timestamp passed
		// in, so one export gives all of them the same suffix.
		AtomicInteger idCounter = new AtomicInteger(0);
		queryIDs.forEach(e -> {
			try {
				if (createQueryReportFile(e, folderPath, ldt) != null) {
					idCounter.getAndIncrement();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
		// For example, five ids with one failed write give "Created 4 report files in folder ..."
		// followed by the chosen path.
		return String.format("Created %d report files in folder %s", idCounter.get(), folderPath);
	}

	/**
	 * Method that generates and writes the query report file for the query with identifier given
	 * into the given destination folder with LDT timestamp.
	 * The file is written as folderPath/queryID_timestamp.txt
	 * @param queryID  String representing the execution id of the query of which to write the report file
	 * @param folderPath String representing the path to the given destination folder
	 * @param ldt LocalDateTime object denoting the time of creation of the file
	 * @return the path of the created file, or null if it could not be written
	 */
	private String createQueryReportFile(String queryID, String folderPath, LocalDateTime ldt) {

		// Append text that should precede each section title in the file
		String leftTab = "#################  ";

		// Append text that should succeed each section title in the file
		String rightTab = "  #################";

		// Pattern to format the given LDT
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
		// The pattern gives eight date digits, an underscore and six time digits, so the name
		// resolves to whole seconds.
		String formattedLdt = ldt.format(formatter);

		// Create the file "folderPath/queryID_timestamp.txt"
		String fileName = String.format("%s_%s.txt", queryID, formattedLdt);
		// The folder and the name are joined with a literal slash; java.io.File accepts that
		// separator on Windows as well as Unix.
		String filePath = String.format("%s/%s", folderPath, fileName);
		File file = new File(filePath);

		// FileWriter truncates any existing file with this name, so a report written to the same
		// path replaces the earlier one.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file));
				PrintWriter pw = new PrintWriter(writer)) {

			// QUERY CODE SECTION
			pw.print(leftTab);
			pw.print("SPARQL CODE");
			pw.println(rightTab);
			// This is the SPARQL text the monitor stores for this execution id.
			pw.println(monitor.mtq_getQueryCode(queryID));
			pw.println();

			// SEPARATOR FOR FILE SECTION
			pw.println();
			pw.print(leftTab);
			pw.print("GENERAL INFOS");
			pw.println(rightTab);
			pw.println();

			// TOT DETAILS SECTION
			List<QueryRecordDetail> details = monitor.getQueryDetails(queryID);
			// Writes one "- name=value" line per monitor detail, including the Total execution
			// time detail that updateQueriesExecutions reads as a number and divides by 1000.
			details.forEach(detail -> pw.println("- " + detail.getName() + "=" + detail.getValue()));
			pw.println();

			// SEPARATOR FOR FILE SECTION
			pw.println();
			pw.print(leftTab);
			pw.print("SQL INFOS");
			pw.println(rightTab);
			pw.println();

			// SQL INFOS SECTION
			List<String> sqlInfos = monitor.mtq_getSqlQueryInfos(queryID);
			// Each SQL info is a JSON object with sql, rows and time keys. This counter advances
			// only after an entry has been fully printed, so numbering starts at 0 and counts the
			// entries that were read without error.
			AtomicInteger row = new AtomicInteger(0);

			sqlInfos.forEach(info -> {
				try {
					JSONObject jobj = new JSONObject(info);
					pw.println("--- SQL query nr. " + row.get());
					// Format SQL string to multiline for ease of reading in file
					pw.println(SQLUtils.prettify(jobj.getString("sql")));
					pw.println();
					// rows and time are read with getInt and getLong, so a non-numeric value
					// raises JSONException, which is printed, and that entry ends early.
					pw.println("Returned rows: " + jobj.getInt("rows"));
					pw.println("Execution time(ms): " + jobj.getLong("time"));
					row.getAndIncrement();
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			});
			pw.println();

			// SEPARATOR FOR FILE SECTION
			pw.println();
			pw.print(leftTab);
			pw.print("ONTOLOGY REWRITING");
			pw.println(rightTab);

			// ONT REWRITING SECTION
			List<String> rewritings = monitor.mtq_getOntologyRewriting(queryID);
			// Ontology rewritings are numbered from 0 in list order, one block each followed by a
			// blank line.
			AtomicInteger counter = new AtomicInteger(0);

			rewritings.forEach(rewriting -> {
				pw.println("--- Ontology rewriting nr. " + counter.get());
				pw.println(rewriting);
				pw.println();
				counter.getAndIncrement();
			});
			pw.println();

			// SEPARATOR FOR FILE SECTION
			pw.println();
			pw.print(leftTab);
			pw.print("MAPPING REWRITING");
			pw.println(rightTab);

			// MAP REWRITING SECTION
			List<String> mapRewritings = monitor.mtq_getMappingViewRewriting(queryID);
			// Mapping rewritings come from mtq_getMappingViewRewriting and are printed as they
			// are, unlike the view section below, which prettifies each one as SQL.
			AtomicInteger counter2 = new AtomicInteger(0);

			mapRewritings.forEach(mapRewriting -> {
				pw.println("--- Mapping rewriting nr. " + counter2.get());
				pw.println(mapRewriting);
				pw.println();
				counter2.getAndIncrement();
			});
			pw.println();

			// SEPARATOR FOR FILE SECTION
			pw.println();
			pw.print(leftTab);
			pw.print("VIEW REWRITING");
			pw.println(rightTab);
			pw.println();

			// VIEW REWRITING SECTION
			List<String> viewRewritings = monitor.mtq_getMappingRewriting(queryID);
			AtomicInteger counter3 = new AtomicInteger(0);

			viewRewritings.forEach(viewRewriting -> {
				pw.println("--- View rewriting nr. " + counter3.get());
				// Format SQL string to multiline for ease of reading in file
				pw.println(SQLUtils.prettify(viewRewriting));
				pw.println();
				counter3.getAndIncrement();
			});
			pw.println();

			// close stream writers
			pw.println();
			pw.println();
			pw.flush();
			writer.close();
			pw.close();

			return(filePath);

		} catch (IOException e) {
			// Only IOException becomes a null result. An unchecked exception from a monitor call
			// or from SQLUtils propagates to the caller, and createQueryReportFileForAllQueries
			// catches it for each query.
			e.printStackTrace();
			return(null);
		}

	}

	/**
	 * Runs on each selection change. With nothing selected, Delete, Stop and Start are disabled.
	 * An out-of-range first index disables only Delete and leaves the other buttons as they were.
	 * Otherwise the selected view row's execution id becomes selectedQueryId and results are
	 * reloaded. Each button is then enabled by matching the row's State text: Start for Saved,
	 * Stop for Running, Re-execute for Finished.
	 */
	protected void selectedRow(int firstIndex) {
		if (queryTable.getSelectedRow() < 0) {
			btnDeleteQuery.setEnabled(false);
			btnStopQuery.setEnabled(false);
			btnStartQuery.setEnabled(false);
			return;
		} else if (firstIndex < 0 || firstIndex >= tableModel.getRowCount()) {
			btnDeleteQuery.setEnabled(false);
			return;
		}

		String queryExecId = (String) queryTable.getValueAt(queryTable.getSelectedRow(), 0);
		// The editor receives the record's catalog id, while the execution id from the table is
		// kept in selectedQueryId.
		String queryId = monitor.mtq_getQueryRecord(queryExecId).getCatalogId();
		String queryDescription = monitor.mtq_getQueryDescription(queryExecId);
		String queryCode = monitor.mtq_getQueryCode(queryExecId);
		// This must be set before showResults, which reads selectedQueryId.
		selectedQueryId = queryExecId;
		showResults();
		btnDeleteQuery.setEnabled(true);

		// The State column holds label text from states, so these tests are string comparisons
		// with those labels.
		if (queryTable.getValueAt(queryTable.getSelectedRow(), 1).equals(states[0]))
			btnStartQuery.setEnabled(true);
		else
			btnStartQuery.setEnabled(false);

		if (!queryTable.getValueAt(queryTable.getSelectedRow(), 1).equals(states[IOBDAQueryMonitor.QUERY_STATE_RUNNING]))
			btnStopQuery.setEnabled(false);
		else
			btnStopQuery.setEnabled(true);

		if (queryTable.getValueAt(queryTable.getSelectedRow(), 1).equals(states[IOBDAQueryMonitor.QUERY_STATE_FINISHED]))
			btnReexecuteQuery.setEnabled(true);
		else
			btnReexecuteQuery.setEnabled(false);

		editorPanel.showSelectedQuery(queryId, queryDescription, queryCode);

	}

	/**
	 * Loads page 0 of the selected execution into the results panel. Each row from the monitor is
	 * a JSON object whose "values" array holds one {"value"} object per column. A boolean query is
	 * shown as one TRUE or FALSE cell, but only once its state string is "3". Before that, and
	 * whenever there are no rows, the panel is cleared and given the query head's column names.
	 */
	protected void showResults() {
		// Returns without touching the panel when there is no monitor or the monitor holds no
		// queries.
		if (monitor == null || monitor.mtq_getQueryIds().isEmpty())
			return;

		try {

			List<String> rows;

			// mtq_isBooleanQuery returns an int flag, where 1 marks a boolean query.
			if (monitor.mtq_isBooleanQuery(selectedQueryId) == 1) {
				if (!monitor.mtq_getQueryState(selectedQueryId).equals("3")) {
					resultsPanel.clear();
					resultsPanel.setColumnIdentifiers(getColumnIdentifiers());
					return;
				}
				// The built row uses the same JSON shape as monitor rows, so the parsing below
				// handles it without change.
				rows = new LinkedList<String>();
				if (monitor.mtq_getBooleanResult(selectedQueryId) == 1)
					rows.add("{\"values\": [{\"value\": \"TRUE\"}]}");
				else
					rows.add("{\"values\": [{\"value\": \"FALSE\"}]}");
			} else {
				rows = monitor.mtq_getRows(selectedQueryId, 0);
			}

			if (rows.isEmpty()) {
				resultsPanel.clear();
				resultsPanel.setColumnIdentifiers(getColumnIdentifiers());
				return;
			}

			JSONObject row = new JSONObject(rows.get(0));
			JSONArray jsonArray = (JSONArray) row.get("values");

			// The matrix width is fixed by the number of values in the first row.
			String[][] results = new String[rows.size()][jsonArray.length()];

			for (int i = 0; i < rows.size(); i++) {
				row = new JSONObject(rows.get(i));
				jsonArray = (JSONArray) row.get("values");

				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject result = jsonArray.getJSONObject(j);
					results[i][j] = (String) result.get("value");
				}
			}

			// The page count is the ceiling of available rows divided by RPP. For example, 85 rows
			// give 85/40 = 2, and the remainder 5 adds one, so there are 3 pages; 80 rows give
			// exactly 2.
			int entire_pages = monitor.mtq_getAvailableRowsCount(selectedQueryId) / RPP;
			if (monitor.mtq_getAvailableRowsCount(selectedQueryId) % RPP != 0) {
				entire_pages++;
			}

			resultsPanel.setNumberOfPages(entire_pages, selectedQueryId);
			resultsPanel.showPage(0);
			resultsPanel.setResults(results, selectedQueryId);

			// The next-page button is enabled only when the rows exceed one page, that is 41 or
			// more with RPP at 40.
			if (monitor.mtq_getAvailableRowsCount(selectedQueryId) > RPP) {
				resultsPanel.enableNextPageButton();
			}

		} catch (JSONException e) {
			MastroDialog.showDetailedMessage("ERROR!", "Error showing results", ExceptionManager.formatStackTrace(e),
					JOptionPane.OK_OPTION);
		}

	}

	/**
	 * Rebuilds every table row from the monitor, one per query id, in the order mtq_getQueryIds
	 * returns them. Old rows are dropped by emptying the model's data vector directly, and new
	 * ones are appended with addRow. Total Time shows the "Total execution time" detail divided by
	 * 1000, so 1534 becomes 1.534, or "Not available" when that detail is absent.
	 */
	public void updateQueriesExecutions() {
		if (monitor == null) {
			MastroDialog.showDetailedMessage("warning", "Please start Query Engine first", "",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		tableModel.getDataVector().removeAllElements();
		List<String> ids = monitor.mtq_getQueryIds();
		for (String id : ids) {
			// The state string must parse as an integer within the bounds of states, because it is
			// used directly as an index.
			int state = Integer.parseInt(monitor.mtq_getQueryState(id));
			List<QueryRecordDetail> qrds = monitor.getQueryDetails(id);
			String totTime = "Not available";
			QueryRecord qr = monitor.mtq_getQueryRecord(id);
			// The Timestamp column shows the record's time as day-month-year and
			// hours:minutes:seconds.
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			for (QueryRecordDetail qrd : qrds) {
				if (qrd.getName().equals("Total execution time")) {
					double t = Integer.parseInt(qrd.getValue()) / 1000.0;
					totTime = "" + t;
					break;
				}
			}
			tableModel.addRow(new String[] { id, states[state], monitor.mtq_getAvailableRowsCount(id) + "", totTime,
					df.format(qr.getTs()) });
		}
	}

	/**
	 * Returns a fresh model with the five column headers and no rows; stopQueryManager also uses
	 * it to reset the table.
	 */
	private MastroTableModel createTableModel() {
		MastroTableModel dlm = new MastroTableModel();
		String columnIdentifiers[] = { "Exec. ID", "State", "# Results", "Total Time", "Timestamp" };
		dlm.setDataVector(new String[][] {}, columnIdentifiers);
		return dlm;
	}

	/**
	 * Registers a new execution in the monitor and appends its row. Opening the channel with fixed
	 * options (ontology rewriting on, both rewritings shown, RPP rows per page, results displayed)
	 * is what makes the monitor know the id. The row is then built from the monitor's own state,
	 * details and record for that id.
	 */
	public void addQuery(String id, String description, String code) {

		if (monitor == null) {
			MastroDialog.showDetailedMessage("warning", "Please start Query Engine first", "",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		int disable_ont_rew = 0;
		int ont_rew_shown = 1;
		int mapp_rew_shown = 1;
		int rpp = RPP;
		int results_displayed = 1;
		// The operating system account from the user.name property, tagged "@Protege", is recorded
		// as the query's user.
		String user = System.getProperty("user.name") + "@Protege";

		// The monitor's channel takes whether ontology rewriting is enabled (1), as in the catalog panel.
		monitor.mtq_openQueryChannel(code, id, description, 1 - disable_ont_rew, ont_rew_shown, mapp_rew_shown, rpp,
				results_displayed, user);

		// same row construction as in updateQueriesExecutions, for the new query only
		int state = Integer.parseInt(monitor.mtq_getQueryState(id));
		List<QueryRecordDetail> qrds = monitor.getQueryDetails(id);
		String totTime = "Not available";
		QueryRecord qr = monitor.mtq_getQueryRecord(id);
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		for (QueryRecordDetail qrd : qrds) {
			if (qrd.getName().equals("Total execution time")) {
				double t = Integer.parseInt(qrd.getValue()) / 1000.0;
				totTime = "" + t;
				break;
			}
		}
		tableModel.addRow(new String[] { id, states[state], monitor.mtq_getAvailableRowsCount(id) + "", totTime,
				df.format(qr.getTs()) });
	}

	/**
	 * Asks the monitor to stop queryId and sets Stop off and Delete on. The row's State cell is
	 * left unchanged here; it changes when setQueryFinished or updateQueriesExecutions runs.
	 */
	protected void stopQuery(String queryId) {
		if (monitor == null) {
			MastroDialog.showMessage("Cannot find Query Engine", "Please start query engine first",
					JOptionPane.INFORMATION_MESSAGE);
		}
		btnStopQuery.setEnabled(false);
		btnDeleteQuery.setEnabled(true);
		LOGGER.info("Stopping Query " + queryId);
		monitor.mtq_stopQuery(queryId);
		LOGGER.info("Query stopped!");
	}

	/**
	 * Starts queryId in the monitor and starts a new ResultListenerThread that is given the id,
	 * the monitor and resultsPanel. Stop is enabled and Delete disabled before the monitor call,
	 * so the Delete button is off while the query runs. The result is false only when there is no
	 * monitor.
	 */
	public boolean startQuery(String queryId) {
		if (monitor == null) {
			MastroDialog.showMessage("Cannot find Query Engine", "Please start query engine first",
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		btnStopQuery.setEnabled(true);
		btnDeleteQuery.setEnabled(false);

		LOGGER.info("Starting Query " + queryId);
		monitor.mtq_startQuery(queryId);
		LOGGER.info("Query started!");

		resultListenerThread = new ResultListenerThread(queryId, monitor, resultsPanel);
		resultListenerThread.start();
		return true;
	}

	public void setResultsPanel(SPARQLQueryResultsPanel resultsPanel) {
		this.resultsPanel = resultsPanel;
	}

	/**
	 * Column names come from the monitor's query head for selectedQueryId. Without a monitor the
	 * result is an empty array; if the monitor returns null, the result is a one-element array
	 * holding null.
	 */
	public String[] getColumnIdentifiers() {

		List<String> ids_list = new LinkedList<String>();
		if (monitor != null)
			ids_list = monitor.mtq_getQueryHead(selectedQueryId);

		String[] identifiers = new String[1];

		if (ids_list != null) {
			identifiers = new String[ids_list.size()];
			for (int i = 0; i < ids_list.size(); i++)
				identifiers[i] = ids_list.get(i);
		}
		return identifiers;
	}

	/**
	 * Passes the text straight to the monitor's syntax check and returns its message; a monitor
	 * has to be set.
	 */
	public String checkSPARQL(String query_code) {
		return (monitor.mtq_checkSparqlSyntax(query_code));
	}

	/**
	 * Writes the Ready label into the State cell of each model row whose column 0 equals queryId.
	 * Scanning the model's data vector finds rows however the view is sorted.
	 */
	public void setQueryReady(String queryId) {
		Vector<Vector> v = tableModel.getDataVector();

		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i).elementAt(0).equals(queryId)) {
				tableModel.setValueAt(states[IOBDAQueryMonitor.QUERY_STATE_READY], i, 1);
			}
		}
	}

	/**
	 * Uses the same lookup as setQueryReady, writing the Running label instead.
	 */
	public void setQueryRunning(String queryId) {
		Vector<Vector> v = tableModel.getDataVector();

		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i).elementAt(0).equals(queryId)) {
				tableModel.setValueAt(states[IOBDAQueryMonitor.QUERY_STATE_RUNNING], i, 1);
			}
		}
	}

	// updates the entry of a finished query in the queryTable
	// do not erase the setValueAt, the table is refreshed through it
	public void setQueryFinished(String queryId) {

		// Total time is computed as in updateQueriesExecutions: the detail's value divided by
		// 1000, or "Not available".
		List<QueryRecordDetail> qrds = monitor.getQueryDetails(queryId);
		String totTime = "Not available";
		for (QueryRecordDetail qrd : qrds) {
			if (qrd.getName().equals("Total execution time")) {
				double t = Integer.parseInt(qrd.getValue()) / 1000.0;
				totTime = "" + t;
				break;
			}
		}
		Vector<Vector> v = tableModel.getDataVector();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i).elementAt(0).equals(queryId)) {
				tableModel.setValueAt(states[IOBDAQueryMonitor.QUERY_STATE_FINISHED], i, 1);
				tableModel.setValueAt(monitor.mtq_getAvailableRowsCount(queryId) + "", i, 2);
				tableModel.setValueAt(totTime, i, 3);
			}
		}
		// A finished query can be deleted but no longer stopped; Re-execute is enabled only by the
		// next selectedRow call.
		btnDeleteQuery.setEnabled(true);
		btnStopQuery.setEnabled(false);
	}

	/**
	 * Removes the id's rows from the model and moves the selection to a neighbouring index. When
	 * MastroHub.mqcvc is set, it then calls addExistingQueriesToQueryExecutionTable on that
	 * component's manager panel. The model index j is looked up before any row is removed.
	 */
	private void deleteFromTable(String selectedQueryId) {
		int j = getRowByQueryId(selectedQueryId);
		Vector<Vector> v = tableModel.getDataVector();

		// no break here: every row with the given id is removed
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i).elementAt(0).equals(selectedQueryId)) {
				tableModel.removeRow(i);
			}
		}

		if (j >= 0) {
			ListSelectionModel lsm = queryTable.getSelectionModel();
			if (j - 1 > lsm.getMinSelectionIndex()) {
				lsm.setSelectionInterval(j - 1, j - 1);
			} else if (j + 1 < lsm.getMaxSelectionIndex()) {

				lsm.setSelectionInterval(j + 1, j + 1);
			}
		}

		if (MastroHub.mqcvc != null) {
			MastroHub.mqcvc.getManagerPanel().addExistingQueriesToQueryExecutionTable();
		}

	}

	/**
	 * Reports whether id is already among the monitor's query ids. A missing monitor, or a null or
	 * empty id, also counts as taken, so callers never get such an id back as free.
	 */
	public boolean isIdDuplicated(String id) {
		if (monitor == null || id == null || id.isEmpty()) {
			return true;
		}
		for (String definedId : monitor.mtq_getQueryIds()) {
			if (id.equals(definedId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns one page of the selected execution's rows as a string matrix, parsed the same way as
	 * in showResults; page is passed straight to mtq_getRows. An empty matrix stands for no
	 * monitor, no rows, or a JSON error that has already been shown in a dialog.
	 */
	public String[][] getResultsAtPage(int page) {

		if (monitor == null || page > monitor.mtq_getAvailableRowsCount(selectedQueryId))
			return new String[0][];

		try {
			List<String> rows = monitor.mtq_getRows(selectedQueryId, page);

			if (rows.isEmpty())
				return new String[0][];

			JSONObject row = new JSONObject(rows.get(0));
			JSONArray jsonArray = (JSONArray) row.get("values");

			String[][] results = new String[rows.size()][jsonArray.length()];

			for (int i = 0; i < rows.size(); i++) {
				row = new JSONObject(rows.get(i));
				jsonArray = (JSONArray) row.get("values");

				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject result = jsonArray.getJSONObject(j);
					results[i][j] = (String) result.get("value");
				}
			}

			return results;

		} catch (JSONException e) {
			MastroDialog.showDetailedMessage("ERROR!", "Error showing results", ExceptionManager.formatStackTrace(e),
					JOptionPane.OK_OPTION);
			return new String[0][];
		}

	}

	/**
	 * Asks for a CSV path and has the monitor write the selected execution's current results
	 * there. ".csv" is appended unless the chosen path already ends with it, so "out" becomes
	 * "out.csv". The first attempt runs with overwrite off. An exception whose message starts with
	 * "File path" is taken as an existing file: Yes repeats with overwrite on, No reopens the
	 * chooser through a recursive call, and Cancel ends.
	 */
	public void exportResults() throws JSONException {

		FileNameExtensionFilter filter = new FileNameExtensionFilter("Results file", "csv");

		JFileChooser c = new JFileChooser();
		c.setFileFilter(filter);
		int rVal = c.showSaveDialog(SPARQLQueryManagerPanel.this);
		c.setDialogType(JFileChooser.SAVE_DIALOG);

		if (rVal == JFileChooser.APPROVE_OPTION) {

			String path = c.getSelectedFile().getAbsolutePath().endsWith(".csv") ? c.getSelectedFile().getAbsolutePath()
					: c.getSelectedFile().getAbsolutePath() + ".csv";
			try {
				monitor.mtq_exportCurrentResultsToFile(selectedQueryId, path, false);
			} catch (Exception e) {
				if (e.getMessage() != null && e.getMessage().startsWith("File path")) {
					int res = JOptionPane.showConfirmDialog(SPARQLQueryManagerPanel.this,
							"File already exits, do you want to overwrite?");
					if (res == JOptionPane.YES_OPTION)
						monitor.mtq_exportCurrentResultsToFile(selectedQueryId, path, true);
					else if (res == JOptionPane.NO_OPTION) {
						exportResults();
					}
				} else
					MastroDialog.showDetailedMessage("ERROR!", "Error exporting results",
							ExceptionManager.formatStackTrace(e), JOptionPane.OK_OPTION);
			}
		}
	}

	/**
	 * Shuts the panel down: every row whose State shows Running is stopped, the buttons are
	 * disabled, the table gets a fresh empty model, the editor and results panels are cleared, and
	 * the monitor's tables are dropped. The running rows have to be scanned before the model is
	 * replaced, because the fresh model no longer holds them.
	 */
	public void stopQueryManager() {
		Vector data = tableModel.getDataVector();
		for (int i = 0; i < data.size(); i++) {
			if (((Vector) data.elementAt(i)).elementAt(1).equals(states[IOBDAQueryMonitor.QUERY_STATE_RUNNING])) {
				String query_id = (String) ((Vector) data.elementAt(i)).elementAt(0);
				stopQuery(query_id);
			}
		}
		LOGGER.info("Query monitor stoppped.");

		// Clear window
		btnClearAllQueries.setEnabled(false);
		btnStartQuery.setEnabled(false);
		btnStopQuery.setEnabled(false);
		btnDeleteQuery.setEnabled(false);
		tableModel = createTableModel();
		queryTable.setModel(tableModel);
		editorPanel.clear();
		resultsPanel.clear();
		monitor.dropMonitorDbTables();

	}

	public String getSelectedQueryId() {
		return selectedQueryId;
	}

	/**
	 * Only replaces the reference; the rows are not reloaded until updateQueriesExecutions is
	 * called.
	 */
	public void setMonitor(ProtegeQueryMonitor monitor) {
		this.monitor = monitor;
	}

	public void setEnableDeleteAll(boolean b) {
		btnClearAllQueries.setEnabled(true);
	}

	/**
	 * Returns the model index of the first row whose column 0 equals queryId, or -1 if there is
	 * none. Callers that work on the view convert it first, as reexecuteQuery does.
	 */
	public int getRowByQueryId(String queryId) {
		Vector<Vector> v = tableModel.getDataVector();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i).elementAt(0).equals(queryId)) {
				return i;
			}
		}
		return -1;
	}
}
