/*
 * Shows one page of a query's answers in a table and moves between pages through the previous and
 * next buttons or a typed page number. Each page's rows, the column identifiers and the selected
 * query id come from the query view's manager panel, and rows for any query other than the
 * selected one are dropped. The state shared by the handlers is currentPage (0-based),
 * numberOfPages and the page field's formatter maximum, which setNumberOfPages raises and clear
 * resets. Each new page replaces the table model, after which the column adjuster resizes the
 * columns to the new contents.
 */
package it.uniroma1.dis.mastro.protege.panels;

import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.gui.PrimitiveViewSQLQueryTableHeaderRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroTableModel;
import it.uniroma1.dis.mastro.protege.utils.TableColumnAdjuster;
import it.uniroma1.dis.mastro.protege.views.MastroQueryViewComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;

import org.json.JSONException;

/**
 * Results of the query selected in the query view's execution log: a table with one page of
 * answers (SPARQLQueryManagerPanel.RPP rows), the page controls and the export button. The
 * results come from the {@link SPARQLQueryManagerPanel} and from the ResultListenerThread of a
 * running query. {@link SPARQLQueryResultsPanelCatalog} is the query catalog's version, which
 * adds the execution details.
 */
public class SPARQLQueryResultsPanel extends JPanel {

	private static final long serialVersionUID = -3178456513917744913L;

	private static final Color COLOR_BLACK = new Color(0, 0, 0);

	private static final Color COLOR_RED = new Color(111, 10, 25);

	/**
	 * Set only by the public constructor; the protected one leaves this and every widget field
	 * below null, so a subclass using it must not call the methods here that touch them.
	 */
	private MastroQueryViewComponent queryView;

	private JTable resultTable;
	private MastroTableModel tableModel;
	private TableColumnAdjuster tca;
	private JButton btnExportResults;
	private JButton btnPrevious;
	private JButton btnNext;
	private JFormattedTextField fieldCurrentPage;
	private JLabel labelPages;
	private NumberFormatter formatter;

	/**
	 * Index of the shown page, starting at 0; the field always shows it plus one.
	 */
	private int currentPage = 0;

	/**
	 * Compared with currentPage to disable next: with 3 pages, next turns off when currentPage
	 * reaches 2.
	 */
	private int numberOfPages = 1;

	/**
	 * For subclasses that lay out their own components.
	 */
	protected SPARQLQueryResultsPanel() {
		super();
	}

	public SPARQLQueryResultsPanel(final MastroQueryViewComponent view) {
		super();
		queryView = view;

		TitledBorder border = new TitledBorder("Query Results") {
			private static final long serialVersionUID = 1L;

			@Override
			public Insets getBorderInsets(Component c) {
				// Fixed insets replace the ones the title border would compute, giving room for
				// the title on top and none at the sides, where the grid constraints add their own
				// spacing.
				return new Insets(14, 0, 4, 0);
			}
		};
		border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		border.setTitleColor(COLOR_BLACK);

		setAutoscrolls(true);
		setBorder(border);
		setFocusable(false);
		setForeground(COLOR_RED);
		setLayout(new GridBagLayout());

		tableModel = new MastroTableModel();
		resultTable = new JTable(tableModel);
		resultTable.getTableHeader().setDefaultRenderer(new PrimitiveViewSQLQueryTableHeaderRenderer());
		resultTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		resultTable.setFont(new Font("Monospaced", Font.PLAIN, 12));
		// Auto-resize is off so that the adjuster can size the columns to their contents.
		resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Bound to the table rather than to a model, so it keeps working after setResults swaps in
		// a new model, as long as adjustColumns is called again after each swap.
		tca = new TableColumnAdjuster(resultTable);

		JScrollPane resultTableScrollPane = new JScrollPane(resultTable);
		resultTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		resultTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Keeps some rows visible when the editor and the execution log above take most of the view.
		resultTableScrollPane.setMinimumSize(new Dimension(200, 120));
		resultTableScrollPane.setPreferredSize(new Dimension(800, 200));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Spans both grid columns, so the table stretches over the page panel at gridx 0 and the
		// button panel at gridx 1 below it.
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(4, 12, 4, 8);
		constraints.weightx = 1;
		constraints.weighty = 1;
		add(resultTableScrollPane, constraints);

		// Page field and page count, bottom left
		JPanel queryActionPanelLeft = new JPanel(new GridBagLayout());
		formatter = new NumberFormatter(NumberFormat.getInstance());
		formatter.setValueClass(Integer.class);
		// The field shows the 1-based page number; currentPage is 0-based.
		formatter.setMinimum(1);
		// Starts at 1 and is raised by setNumberOfPages; since invalid input is refused while
		// typing, a number above the page count cannot be entered.
		formatter.setMaximum(1);
		formatter.setAllowsInvalid(false);
		// Commits the value on each valid keystroke, so the key listener below reads the number
		// just typed.
		formatter.setCommitsOnValidEdit(true);
		fieldCurrentPage = new JFormattedTextField(formatter);
		fieldCurrentPage.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		fieldCurrentPage.setFont(new Font("Monospaced", Font.PLAIN, 12));
		fieldCurrentPage.setMinimumSize(new Dimension(30, 30));
		fieldCurrentPage.setPreferredSize(new Dimension(30, 30));
		fieldCurrentPage.setMaximumSize(new Dimension(30, 30));
		fieldCurrentPage.setText("1");
		fieldCurrentPage.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// setText does not set the value, so it stays null until the first valid edit;
				// typing 3 then shows page index 2.
				if (fieldCurrentPage.getValue() != null)
					showPage((Integer) fieldCurrentPage.getValue() - 1);
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		queryActionPanelLeft.add(fieldCurrentPage, constraints);
		labelPages = new JLabel(" of 1");
		labelPages.setFont(new Font("Dialog", Font.PLAIN, 12));
		labelPages.setForeground(COLOR_RED);
		labelPages.setPreferredSize(new Dimension(70, 28));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.insets = new Insets(2, 2, 2, 2);
		queryActionPanelLeft.add(labelPages, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(4, 12, 4, 4);
		add(queryActionPanelLeft, constraints);

		// Previous, next and export, bottom right
		JPanel queryActionPanel = new JPanel(new GridBagLayout());
		btnPrevious = createIconButton("ic_navigate_before_black_18dp_1x.png");
		btnPrevious.addActionListener(e -> {
			// An empty array means that page is not there, and then the page, the field and the
			// buttons stay as they were.
			String[][] results = queryView.getManagerPanel().getResultsAtPage(currentPage - 1);
			if (results.length > 0) {
				currentPage--;
				fieldCurrentPage.setText(currentPage + 1 + "");
				btnNext.setEnabled(true);
				if (currentPage == 0)
					btnPrevious.setEnabled(false);
				// Passes the selected id, so setResults shows the page unless no query is
				// selected.
				setResults(results, queryView.getManagerPanel().getSelectedQueryId());
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(0, 4, 0, 0);
		queryActionPanel.add(btnPrevious, constraints);

		btnNext = createIconButton("ic_navigate_next_black_18dp_1x.png");
		btnNext.addActionListener(e -> {
			String[][] results = queryView.getManagerPanel().getResultsAtPage(currentPage + 1);
			if (results.length > 0) {
				currentPage++;
				fieldCurrentPage.setText(currentPage + 1 + "");
				btnPrevious.setEnabled(true);
				// With 3 pages, moving from index 1 to 2 makes 2 + 1 equal 3 and disables next.
				if (currentPage + 1 == numberOfPages)
					btnNext.setEnabled(false);
				setResults(results, queryView.getManagerPanel().getSelectedQueryId());
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.insets = new Insets(0, 4, 0, 0);
		queryActionPanel.add(btnNext, constraints);

		btnExportResults = new JButton("Export Results");
		btnExportResults.setBorder(BorderFactory.createEtchedBorder());
		btnExportResults.setContentAreaFilled(false);
		btnExportResults.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnExportResults.setEnabled(false);
		btnExportResults.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnExportResults.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_forward_black_18dp_1x.png")));
		btnExportResults.setIconTextGap(4);
		btnExportResults.setPreferredSize(new Dimension(140, 28));
		btnExportResults.addActionListener(e -> {
			try {
				queryView.getManagerPanel().exportResults();
			} catch (JSONException ex) {
				// Only JSONException is caught here; it is shown with its formatted stack trace in
				// a detailed error dialog.
				MastroDialog.showDetailedMessage("ERROR!", "Error exporting results", ExceptionManager.formatStackTrace(ex), JOptionPane.ERROR_MESSAGE);
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.insets = new Insets(0, 4, 0, 0);
		queryActionPanel.add(btnExportResults, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(4, 4, 4, 8);
		add(queryActionPanel, constraints);
	}

	private JButton createIconButton(String icon) {
		JButton btn = new JButton();
		btn.setVerticalAlignment(SwingConstants.CENTER);
		btn.setBorder(BorderFactory.createEmptyBorder());
		btn.setContentAreaFilled(false);
		btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Icon buttons start disabled; the paging handlers, showPage and enableNextPageButton turn
		// them on.
		btn.setEnabled(false);
		btn.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/" + icon)));
		btn.setPreferredSize(new Dimension(28, 28));
		return btn;
	}

	/**
	 * Shows a page of results of the query, if it is the one selected in the manager panel.
	 */
	public void setResults(String[][] results, String queryId) {
		// Rows arriving for a query that is not the selected one, or with no id, leave the table
		// untouched.
		if (queryId == null || !queryId.equals(queryView.getManagerPanel().getSelectedQueryId()))
			return;
		// A new model per page makes the table rebuild its columns from the manager panel's
		// identifiers, which is why the adjuster runs right after.
		tableModel = new MastroTableModel();
		tableModel.setDataVector(results, queryView.getManagerPanel().getColumnIdentifiers());
		resultTable.setModel(tableModel);
		tca.adjustColumns();
		// Export stays on once any page has been shown; only clear turns it off again.
		btnExportResults.setEnabled(true);
	}

	/**
	 * Empties the table and shows the given column names.
	 */
	public void setColumnIdentifiers(String[] columns) {
		// Same model swap as setResults but with no rows, so the headers of a query can be shown
		// before its answers arrive.
		tableModel = new MastroTableModel();
		tableModel.setColumnIdentifiers(columns);
		resultTable.setModel(tableModel);
		tca.adjustColumns();
	}

	public void setQueryFinished(String queryId) {
		queryView.getManagerPanel().setQueryFinished(queryId);
	}

	public void setQueryRunning(String queryId) {
		queryView.getManagerPanel().setQueryRunning(queryId);
	}

	/**
	 * Turns next on without checking numberOfPages; the caller decides that another page exists.
	 */
	public void enableNextPageButton() {
		btnNext.setEnabled(true);
	}

	/**
	 * Sets the number of pages of the selected query (or of any query while none is selected).
	 */
	public void setNumberOfPages(int i, String queryId) {
		String selected = queryView.getManagerPanel().getSelectedQueryId();
		// While no query is selected the count of any query is taken.
		if (selected != null && !selected.equals(queryId))
			return;
		numberOfPages = i;
		labelPages.setText(" of " + numberOfPages);
		// A count of 0 shows " of 0" but keeps the formatter maximum at 1, so the field still
		// accepts 1.
		formatter.setMaximum(Math.max(numberOfPages, 1));
	}

	/**
	 * Shows page i (0-based) of the selected query.
	 */
	public void showPage(int i) {
		// The index is not range-checked here; currentPage, the field and the buttons are updated
		// even when setResults drops the rows.
		String[][] results = queryView.getManagerPanel().getResultsAtPage(i);
		setResults(results, queryView.getManagerPanel().getSelectedQueryId());
		currentPage = i;
		fieldCurrentPage.setText((i + 1) + "");
		btnPrevious.setEnabled(currentPage > 0);
		// With 3 pages and i = 2, previous is enabled and next is disabled; with 1 page both are
		// off.
		btnNext.setEnabled(currentPage < numberOfPages - 1);
	}

	/**
	 * Back to an empty table on page 1 of 1.
	 */
	public void clear() {
		tableModel = new MastroTableModel();
		resultTable.setModel(tableModel);
		currentPage = 0;
		fieldCurrentPage.setText("1");
		btnNext.setEnabled(false);
		btnPrevious.setEnabled(false);
		btnExportResults.setEnabled(false);
		numberOfPages = 1;
		labelPages.setText(" of 1");
		// Brings the field back to accepting only 1, matching the " of 1" label.
		formatter.setMaximum(1);
	}

	/**
	 * True while the page at index 0 is shown, after clear and after paging back to the start.
	 */
	public boolean watchingFirstPage() {
		return currentPage == 0;
	}
}
