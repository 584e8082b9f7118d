/*
 * Builds a tabbed Swing panel for the query selected in a catalog view, with tabs for paged result
 * rows, summary details, ontology, mapping and view rewritings, per-statement SQL figures and the
 * query log. Result pages and detail records are pulled from the view's manager panel through
 * getResultsAtPage and getQueryDetails, while results, page counts, rewritings, SQL figures and
 * log entries are also pushed in through the overridden setters and the update methods. Paging
 * state is shared by the arrow buttons, the editable page field and showPage: currentPage counts
 * from zero and the field always shows it plus one. setResults and setNumberOfPages ignore data
 * tagged with a query id other than the selected one, and clear resets every tab before another
 * query is shown.
 */
package it.uniroma1.dis.mastro.protege.panels;

import com.quavidor.mastro.stream.queries.monitor.ProtegeQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecordDetail;

import it.uniroma1.dis.mastro.api.r2rml.impl.sql.SQLUtils;
import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.gui.PrimitiveViewSQLQueryTableHeaderRenderer;
import it.uniroma1.dis.mastro.protege.gui.QueryMappingRewritingListCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.QueryOntologyRewritingListCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.QueryViewRewritingListCellRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.mastro.protege.models.MastroTableModel;
import it.uniroma1.dis.mastro.protege.utils.MastroSwingUtilities;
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
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPARQLQueryResultsPanelCatalog extends SPARQLQueryResultsPanel {
	private MastroQueryCatalogViewComponent queryView;
	private TitledBorder border;
	private JPanel queryResultsPanel;
	private JPanel queryActionPanel;
	private JPanel queryActionPanelLeft;
	private JTable resultTable;
	private JScrollPane resultTableScrollPane;
	private JButton btnExportResults;
	private JButton btnPrevious;
	private JButton btnNext;
	private JFormattedTextField fieldCurrentPage;
	private JLabel labelPages;

	/**
	 * Model currently shown by resultTable. setResults, setColumnIdentifiers and clear each
	 * replace it with a new model rather than refilling it, and each sets it on the table straight
	 * away, so the two stay in step.
	 */
	private MastroTableModel tableModel;

	private final static Color COLOR_BLACK = new Color(0, 0, 0);

	private final static Color COLOR_RED = new Color(111, 10, 25);

	private final static Logger LOGGER = LoggerFactory.getLogger(SPARQLQueryResultsPanel.class);

	/**
	 * Zero-based index of the page on display. The page field shows it plus one, so page index 2
	 * appears as "3".
	 */
	private int currentPage = 0;

	/**
	 * Total page count from the last accepted setNumberOfPages call. It disables Next on the last
	 * page and caps the page field. It stays 0 until the first call.
	 */
	private int numberOfPages;

	/**
	 * Kept as a field so setNumberOfPages can raise the page field's upper limit after
	 * construction. The limit starts at 1.
	 */
	private NumberFormatter formatter;

	private JTabbedPane queryDetailsTabbedPane;

	private JPanel resultsPanel;

	private JPanel infoPanel;

	/**
	 * Detail records fetched by the most recent updateInfo call. Each record becomes one
	 * name/value row of the Info table.
	 */
	private List<QueryRecordDetail> queryDetails;

	private JTable infoTable;

	private JScrollPane infoScrollPane;

	private JLabel detailsLabel;

	private JPanel sqlPanel;

	private JTable sqlTable;

	private JScrollPane sqlScrollPane;

	private JLabel sqlLabel;

	private JPanel ontoRewritingPanel;

	private JList<String> rewritingsList;

	private MastroListModel<String> rewritingsListModel;

	private JList<String> unfoldingsList;

	private MastroListModel<String> unfoldingListModel;

	private JList<String> mappingList;

	private MastroListModel<String> mappingListModel;

	private JScrollPane mappingScrollPane;

	private JScrollPane rewritingsScrollPane;

	private JScrollPane unfoldingsScrollPane;

	private JPanel unfoldingPanel;

	private JPanel mappingPanel;

	private JPanel logPanel;

	private JTable logTable;

	/**
	 * The log table's copy action reads this field directly, so it must be the model the table is
	 * showing. clear replaces field and table model together, and updateLog refills it in place
	 * instead of swapping it.
	 */
	private MastroTableModel logTableModel;

	private JScrollPane logScrollPane;

	private JButton logRefreshBtn;

	/**
	 * Sizes resultTable's columns to fit their content. It is rerun after every model swap because
	 * a new model brings new columns with default widths.
	 */
	private TableColumnAdjuster tca;


	public SPARQLQueryResultsPanelCatalog(final MastroQueryCatalogViewComponent view) {

		queryView = view;

		queryDetailsTabbedPane = new JTabbedPane();
		queryResultsPanel = new JPanel(new GridBagLayout());
		queryActionPanel = new JPanel(new GridBagLayout());
		queryActionPanelLeft = new JPanel(new GridBagLayout());

		// Returns fixed insets of 14 above and 4 below with no side padding, so the title has room
		// and the tabs reach the panel's edges.
		border = new TitledBorder("Query Execution Details") {
			@Override
			public Insets getBorderInsets(Component c) {
				return new Insets(14, 0, 4, 0);
			}
		};
		border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		border.setTitleColor(COLOR_BLACK);

		setAutoscrolls(true);
		setAlignmentX(5.0F);
		setAlignmentY(5.0F);
		setBorder(border);
		setFocusable(false);
		setForeground(COLOR_RED);
		setLayout(new GridBagLayout());

		resultTable = new JTable();
		resultTable.getTableHeader().setDefaultRenderer(new PrimitiveViewSQLQueryTableHeaderRenderer());
		resultTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		resultTable.setFont(new Font("Monospaced", Font.PLAIN, 12));
		tca = new TableColumnAdjuster(resultTable);
	

		// With auto-resize off, the widths chosen by tca are kept. Wide result sets then scroll
		// sideways in the always-visible horizontal bar instead of being squeezed to the viewport.
		resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		resultTableScrollPane = new JScrollPane(resultTable);
		resultTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		resultTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		
		

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1;
		constraints.weighty = 1;
		queryResultsPanel.add(resultTableScrollPane, constraints);

		btnPrevious = new JButton();
		btnPrevious.setVerticalAlignment(SwingConstants.CENTER);
		btnPrevious.setBorder(BorderFactory.createEmptyBorder());
		btnPrevious.setContentAreaFilled(false);
		btnPrevious.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnPrevious.setEnabled(false);
		btnPrevious.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnPrevious.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_navigate_before_black_18dp_1x.png")));
		btnPrevious.setIconTextGap(4);
		btnPrevious.setMaximumSize(new Dimension(28, 28));
		btnPrevious.setMinimumSize(new Dimension(28, 28));
		btnPrevious.setPreferredSize(new Dimension(28, 28));
		// A mouse listener, unlike an action listener, still fires on a disabled button, so the
		// enabled check comes first.
		btnPrevious.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
				if (!btnPrevious.isEnabled()) return;
				// The earlier page is fetched before any state changes. If the manager returns an
				// empty array, currentPage, the field and both buttons are left as they were.
				String[][] results = view.getManagerPanel().getResultsAtPage(currentPage - 1);
				if (results.length > 0) {
					currentPage--;
					fieldCurrentPage.setText(currentPage + 1 + "");
					btnNext.setEnabled(true);
					// Going back from page index 1 to 0 disables Previous. Next is always
					// re-enabled, because the page just left lies after this one.
					if (currentPage == 0) {
						btnPrevious.setEnabled(false);
					}
					setResults(results, queryView.getManagerPanel().getSelectedQueryId());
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
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(0, 4, 0, 0);
		queryActionPanel.add(btnPrevious, constraints);

		btnNext = new JButton();
		btnNext.setVerticalAlignment(SwingConstants.CENTER);
		btnNext.setBorder(BorderFactory.createEmptyBorder());
		btnNext.setContentAreaFilled(false);
		btnNext.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnNext.setEnabled(false);
		btnNext.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnNext.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_navigate_next_black_18dp_1x.png")));
		btnNext.setIconTextGap(4);
		btnNext.setMaximumSize(new Dimension(28, 28));
		btnNext.setMinimumSize(new Dimension(28, 28));
		btnNext.setPreferredSize(new Dimension(28, 28));
		btnNext.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
				if (!btnNext.isEnabled()) return;
				// The following page is fetched first, and an empty result leaves everything
				// unchanged, just as Previous does.
				String[][] results = view.getManagerPanel().getResultsAtPage(currentPage + 1);
				if (results.length > 0) {
					currentPage++;
					fieldCurrentPage.setText(currentPage + 1 + "");
					btnPrevious.setEnabled(true);
					// With numberOfPages 3, a click on page index 1 moves to index 2. Since 2 + 1
					// == 3, Next is disabled on the last page.
					if (currentPage + 1 == numberOfPages) {
						btnNext.setEnabled(false);
					}
					setResults(results, queryView.getManagerPanel().getSelectedQueryId());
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
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(0, 4, 0, 0);
		queryActionPanel.add(btnNext, constraints);

		btnExportResults = new JButton();
		btnExportResults.setVerticalAlignment(SwingConstants.CENTER);
		btnExportResults.setBorder(BorderFactory.createEtchedBorder());
		btnExportResults.setContentAreaFilled(false);
		btnExportResults.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Export stays disabled until setResults has shown at least one result set. clear disables
		// it again.
		btnExportResults.setEnabled(false);
		btnExportResults.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnExportResults.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_forward_black_18dp_1x.png")));
		btnExportResults.setIconTextGap(4);
		btnExportResults.setMaximumSize(new Dimension(140, 28));
		btnExportResults.setMinimumSize(new Dimension(140, 28));
		btnExportResults.setPreferredSize(new Dimension(140, 28));
		btnExportResults.setText("Export Results");
		btnExportResults.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
				if (!btnExportResults.isEnabled()) return;
				exportResults();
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
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(0, 4, 0, 0);
		queryActionPanel.add(btnExportResults, constraints);

		// The formatter limits the page field to integers between 1 and the page count.
		// setAllowsInvalid(false) rejects keystrokes that would leave this range, and the maximum
		// starts at 1 until setNumberOfPages raises it.
		NumberFormat format = NumberFormat.getInstance();
		formatter = new NumberFormatter(format);
		formatter.setValueClass(Integer.class);
		formatter.setMinimum(1);
		formatter.setMaximum(1);
		formatter.setAllowsInvalid(false);

		// Committing on every valid edit updates the field's value as the user types, so the key
		// listener below reads the new number rather than the one shown before.
		formatter.setCommitsOnValidEdit(true);
		fieldCurrentPage = new JFormattedTextField(formatter);
		fieldCurrentPage.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		fieldCurrentPage.setFont(new Font("Monospaced", Font.PLAIN, 12));
		fieldCurrentPage.setMinimumSize(new Dimension(30, 30));
		fieldCurrentPage.setPreferredSize(new Dimension(30, 30));
		fieldCurrentPage.setMaximumSize(new Dimension(30, 30));
		fieldCurrentPage.setEditable(true);
		fieldCurrentPage.setText(currentPage + 1 + "");
		fieldCurrentPage.addKeyListener(new KeyListener(){

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Every key release jumps to the typed page. The field holds a one-based page
				// number, so 1 is subtracted to get the zero-based index showPage expects.
				showPage((Integer) fieldCurrentPage.getValue() - 1);
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

		});
		// All text is selected on click, press and release, so whatever the user types next
		// replaces the current page number instead of being appended to it.
		fieldCurrentPage.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
				fieldCurrentPage.selectAll();
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				fieldCurrentPage.selectAll();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				fieldCurrentPage.selectAll();
			}

		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		queryActionPanelLeft.add(fieldCurrentPage, constraints);

		labelPages = new JLabel();
		labelPages.setFont(new Font("Dialog", Font.PLAIN, 12));
		labelPages.setForeground(COLOR_RED);
		labelPages.setText(" of 1");
		labelPages.setFocusTraversalKeysEnabled(false);
		labelPages.setFocusable(false);
		labelPages.setMaximumSize(new Dimension(70, 28));
		labelPages.setMinimumSize(new Dimension(70, 28));
		labelPages.setPreferredSize(new Dimension(70, 28));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		queryActionPanelLeft.add(labelPages, constraints);

		// resultsPanel stacks the growing result table above a bottom row. The page field and " of
		// N" label sit at the left of that row, and the arrows and export button sit at the right.
		resultsPanel = new JPanel(new GridBagLayout());

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(4, 4, 4, 4);
		constraints.weightx = 1;
		constraints.weighty = 1;
		resultsPanel.add(queryResultsPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(4, 4, 4, 4);
		constraints.weightx = 0;
		constraints.weighty = 0;
		resultsPanel.add(queryActionPanelLeft, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(4, 4, 4, 4);
		constraints.weightx = 0;
		constraints.weighty = 0;
		resultsPanel.add(queryActionPanel, constraints);

		// The Info tab shows a label above a two-column table of detail records, which updateInfo
		// fills.
		infoPanel = new JPanel(new GridBagLayout());

		detailsLabel = new JLabel();
		detailsLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		detailsLabel.setForeground(COLOR_RED);
		detailsLabel.setText("Details:");
		detailsLabel.setFocusTraversalKeysEnabled(false);
		detailsLabel.setFocusable(false);
		detailsLabel.setMaximumSize(new Dimension(70, 28));
		detailsLabel.setMinimumSize(new Dimension(70, 28));
		detailsLabel.setPreferredSize(new Dimension(70, 28));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(2, 10, 2, 10);		
		infoPanel.add(detailsLabel, constraints);

		infoTable = new JTable();
		infoScrollPane = new JScrollPane(infoTable);
		infoScrollPane.setMinimumSize(new Dimension(200, 90));
		infoScrollPane.setPreferredSize(new Dimension(200, 90));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1;
		constraints.weighty = 1;
		infoPanel.add(infoScrollPane, constraints);

		ontoRewritingPanel = new JPanel(new GridBagLayout());
		rewritingsList = new JList<String>();
		rewritingsList.setAlignmentX(Component.LEFT_ALIGNMENT);

		rewritingsList.setCellRenderer(new QueryOntologyRewritingListCellRenderer());
		// Binds the platform's copy shortcut while the list has focus. The bound action replaces
		// the list's default copy behaviour for that key.
		InputMap im = rewritingsList.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap am = rewritingsList.getActionMap();
		Action copyAction = new AbstractAction(){

			@Override
			public void actionPerformed(ActionEvent e) {
				List<String> selectedValues = rewritingsList.getSelectedValuesList();
				// The selected entries are joined, each followed by a blank line, so several
				// rewritings stay apart when pasted. An empty selection copies an empty string.
				String copiedText = "";
				for(String s: selectedValues)
					copiedText += s + "\n\n";

				Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				cb.setContents(new StringSelection(copiedText), null);
			}

		};
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
		am.put("Copy", copyAction);

		rewritingsScrollPane = new JScrollPane(rewritingsList);
		rewritingsScrollPane.setPreferredSize(new Dimension(800, 500));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1;
		constraints.weighty = 1;
		ontoRewritingPanel.add(rewritingsScrollPane, constraints);

		unfoldingPanel = new JPanel(new GridBagLayout());
		unfoldingsList = new JList<String>();
		unfoldingsList.setAlignmentX(Component.LEFT_ALIGNMENT);
		unfoldingsList.setCellRenderer(new QueryViewRewritingListCellRenderer());
		im = unfoldingsList.getInputMap(JComponent.WHEN_FOCUSED);
		am = unfoldingsList.getActionMap();
		copyAction = new AbstractAction(){

			@Override
			public void actionPerformed(ActionEvent e) {
				List<String> selectedValues = unfoldingsList.getSelectedValuesList();
				String copiedText = "";
				for(String s: selectedValues)
					copiedText += s + "\n\n";

				Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				cb.setContents(new StringSelection(copiedText), null);
			}

		};
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
		am.put("Copy", copyAction);
		
		unfoldingsScrollPane = new JScrollPane(unfoldingsList);
		unfoldingsScrollPane.setPreferredSize(new Dimension(800, 500));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1;
		constraints.weighty = 1;
		unfoldingPanel.add(unfoldingsScrollPane, constraints);
		
		
		mappingPanel = new JPanel(new GridBagLayout());
		mappingList = new JList<String>();
		mappingList.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The renderer is held in a local variable because the second copy action below uses its
		// parseAndFormatQuery to format entries.
		QueryMappingRewritingListCellRenderer renderer = new QueryMappingRewritingListCellRenderer();
		mappingList.setCellRenderer(renderer);
		im = mappingList.getInputMap(JComponent.WHEN_FOCUSED);
		am = mappingList.getActionMap();
		copyAction = new AbstractAction(){

			@Override
			public void actionPerformed(ActionEvent e) {
				List<String> selectedValues = mappingList.getSelectedValuesList();
				String copiedText = "";
				for(String s: selectedValues)
					copiedText += s + "\n\n";

				Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				cb.setContents(new StringSelection(copiedText), null);
			}

		};
		// Alt+C copies the selected mapping rewritings exactly as they are stored, with no
		// formatting.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_MASK), "CopyDebug");
		am.put("CopyDebug", copyAction);
		
		// The platform copy shortcut copies each selected mapping rewriting after passing it
		// through the renderer's parseAndFormatQuery, so the copied text differs from the raw text
		// copied with Alt+C.
		copyAction = new AbstractAction(){

			@Override
			public void actionPerformed(ActionEvent e) {
				List<String> selectedValues = mappingList.getSelectedValuesList();
				String copiedText = "";
				for(String s: selectedValues)
					copiedText += renderer.parseAndFormatQuery(s) + "\n\n";

				Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				cb.setContents(new StringSelection(copiedText), null);
			}

		};
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
		am.put("Copy", copyAction);
		mappingScrollPane = new JScrollPane(mappingList);
		mappingScrollPane.setPreferredSize(new Dimension(800, 500));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1;
		constraints.weighty = 1;
		mappingPanel.add(mappingScrollPane, constraints);

		sqlPanel = new JPanel(new GridBagLayout());

		sqlLabel = new JLabel();
		sqlLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		sqlLabel.setForeground(COLOR_RED);
		sqlLabel.setText("SQL details:");
		sqlLabel.setFocusTraversalKeysEnabled(false);
		sqlLabel.setFocusable(false);
		sqlLabel.setMaximumSize(new Dimension(70, 28));
		sqlLabel.setMinimumSize(new Dimension(70, 28));
		sqlLabel.setPreferredSize(new Dimension(70, 28));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(2, 10, 2, 10);
		
		sqlPanel.add(sqlLabel, constraints);

		sqlTable = new JTable();
		sqlScrollPane = new JScrollPane(sqlTable);
		sqlScrollPane.setMinimumSize(new Dimension(200, 90));
		sqlScrollPane.setPreferredSize(new Dimension(200, 90));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1;
		constraints.weighty = 1;
		sqlPanel.add(sqlScrollPane, constraints);
		
		logPanel = new JPanel();
		logPanel.setLayout(new GridBagLayout());

		logTable = new JTable();
		logTableModel = new MastroTableModel();
		// A row sorter lets the user reorder the log. Copying must therefore convert the selected
		// view row to a model row.
		logTable.setAutoCreateRowSorter(true);
		im = logTable.getInputMap(JComponent.WHEN_FOCUSED);
		am = logTable.getActionMap();
		copyAction = new AbstractAction(){

			@Override
			public void actionPerformed(ActionEvent e) {
				String copiedText = "";
				// Only the lead selected row is copied. With no selection, getSelectedRow returns
				// -1 and nothing reaches the clipboard.
				int selectedRow = logTable.getSelectedRow();
				if (selectedRow == -1) return;
				int modelRow = logTable.convertRowIndexToModel(selectedRow);
				for(int i=0; i<logTableModel.getColumnCount(); i++){
					// The row's columns are joined with single spaces in model column order,
					// regardless of how the user has reordered the view.
					copiedText += (String)logTableModel.getValueAt(modelRow, i) + " ";
				}
				
				Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				cb.setContents(new StringSelection(copiedText), null);
			}

		};
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
		am.put("Copy", copyAction);
		logTable.setModel(logTableModel);
		logTable.setAlignmentX(Component.LEFT_ALIGNMENT);

		logScrollPane = new JScrollPane(logTable);
		logScrollPane.setPreferredSize(new Dimension(800, 600));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1;
		constraints.weighty = 1;
		logPanel.add(logScrollPane, constraints);
		
		logRefreshBtn = new JButton();
		logRefreshBtn.setHorizontalAlignment(SwingConstants.RIGHT);
		logRefreshBtn.setToolTipText("Refresh");
		logRefreshBtn.setBorder(BorderFactory.createEmptyBorder());
		logRefreshBtn.setContentAreaFilled(false);
		logRefreshBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
		logRefreshBtn.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_refresh_black_24dp_1x.png")));
		logRefreshBtn.setMargin(new Insets(2, 0, 2, 0));
		logRefreshBtn.setMaximumSize(new Dimension(28, 28));
		logRefreshBtn.setMinimumSize(new Dimension(28, 28));
		logRefreshBtn.setPreferredSize(new Dimension(28, 28));
		logRefreshBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Refreshing is delegated to the manager panel. This panel only shows what
				// updateLog is given.
				queryView.getManagerPanel().refreshLog();
			}
		});
		
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1;
		constraints.weighty = 0;
		logPanel.add(logRefreshBtn, constraints);

		// Tab order, from index 0 to 6: Results, Info, Ontology Rewritings, Mapping Rewritings,
		// View Rewritings, SQL, Log. "View Rewritings" shows unfoldingsList and "Mapping
		// Rewritings" shows mappingList.
		queryDetailsTabbedPane.addTab("Results", resultsPanel);
		queryDetailsTabbedPane.addTab("Info", infoPanel);
		queryDetailsTabbedPane.addTab("Ontology Rewritings", ontoRewritingPanel);
		queryDetailsTabbedPane.addTab("Mapping Rewritings", mappingPanel);
		queryDetailsTabbedPane.addTab("View Rewritings", unfoldingPanel);
		queryDetailsTabbedPane.addTab("SQL", sqlPanel);
		queryDetailsTabbedPane.addTab("Log", logPanel);
		
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(4, 12, 4, 8);
		constraints.weightx = 1;
		constraints.weighty = 1;

		add(queryDetailsTabbedPane, constraints);

	}

	@Override
	public void setResults(String[][] results, String queryId) {
		// Results arrive tagged with the query that produced them. Anything for a query other than
		// the one selected in the manager panel is dropped, so a late page from an earlier query
		// never replaces the table the user is looking at. With no query selected they are shown.
		if (queryView.getManagerPanel().getSelectedQueryId() != null && !queryView.getManagerPanel().getSelectedQueryId().equals(queryId)) return;
		
		// A new model is built each time rather than refilling the old one, and the field and the
		// table are given the same instance.
		MastroTableModel tableModel = new MastroTableModel();
		// Column names come from the manager panel, not from the caller, so they must already
		// match the width of each row in results.
		String[] columnIdentifiers = queryView.getManagerPanel().getColumnIdentifiers();
		this.tableModel = tableModel;
		this.tableModel.setDataVector(results, columnIdentifiers);
		resultTable.setModel(tableModel);
		
		// Columns are resized only after setModel, because the new model's columns do not exist on
		// the table until then.
		tca.adjustColumns();
		btnExportResults.setEnabled(true);
	}
	
	@Override
	public void setColumnIdentifiers(String[] columns) {
		// Shows a header-only table, with the given column names and no rows. The export button is
		// left in whatever state it was in.
		this.tableModel = new MastroTableModel();
		this.tableModel.setColumnIdentifiers(columns);
		resultTable.setModel(tableModel);
		
		tca.adjustColumns();
	}

	@Override
	public void setQueryFinished(String queryId) {
		// Running and finished states are kept by the manager panel. This panel only forwards
		// them.
		queryView.getManagerPanel().setQueryFinished(queryId);
	}

	@Override
	public void setQueryRunning(String queryId) {
		queryView.getManagerPanel().setQueryRunning(queryId);
	}

	@Override
	public void enableNextPageButton() {
		// Lets the producer of results enable Next from outside, for example once a further page
		// is known to exist.
		btnNext.setEnabled(true);
	}

	@Override
	public void setNumberOfPages(final int i, String queryId) {
		// The same query-id guard as setResults applies, so a page count from a query that is no
		// longer selected changes nothing. With no query selected the count is accepted.
		if (queryView.getManagerPanel().getSelectedQueryId() != null && !queryView.getManagerPanel().getSelectedQueryId().equals(queryId)) return;
		numberOfPages = i;
		labelPages.setText(" of " + numberOfPages);
		// Raising the formatter's maximum lets the user type any page up to the count. For
		// example, 5 pages gives the label " of 5" and a field accepting 1 to 5.
		formatter.setMaximum(numberOfPages);
	}

	@Override
	public void showPage(final int i) {
		// The page is loaded before currentPage is updated. Both arrow buttons are then set from
		// the new page: Previous is enabled past the first page and Next before the last.
		String[][] results = queryView.getManagerPanel().getResultsAtPage(i);
		setResults(results, queryView.getManagerPanel().getSelectedQueryId());
		currentPage = i;
		fieldCurrentPage.setText((i + 1) + "");
		btnPrevious.setEnabled(currentPage > 0);
		btnNext.setEnabled(currentPage < numberOfPages - 1);
	}

	@Override
	public void clear() {
		// Resets every tab. The result table gets an empty model, paging returns to page 1 of 1,
		// and all three buttons are disabled.
		MastroTableModel mtm = new MastroTableModel();
		
		tableModel = mtm;
		resultTable.setModel(mtm);
		currentPage = 0;
		fieldCurrentPage.setText("1");
		btnNext.setEnabled(false);
		btnPrevious.setEnabled(false);
		btnExportResults.setEnabled(false);
		// The currently selected id is passed so that setNumberOfPages' query-id guard lets the
		// reset to one page through.
		setNumberOfPages(1, queryView.getManagerPanel().getSelectedQueryId());
		
		
		infoTable.setModel(new MastroTableModel());
		// The three list models are created only by the update methods, so before any update they
		// are still null and the null checks skip them.
		if(rewritingsListModel != null)
			rewritingsListModel.clear();
		if(mappingListModel !=null)
			mappingListModel.clear();
		if(unfoldingListModel != null)
			unfoldingListModel.clear();
		sqlTable.setModel(new MastroTableModel());
		// Field and table are given the same new model, so the log copy action keeps reading what
		// the table shows.
		logTableModel = new MastroTableModel();
		logTable.setModel(logTableModel);
		
	}

	private void exportResults() {
		try {
			// Exporting is carried out by the manager panel. A JSONException from it is shown to
			// the user as an error dialog with the stack trace.
			queryView.getManagerPanel().exportResults();
		} catch (JSONException e) {
			MastroDialog.showDetailedMessage("ERROR!", "Error exporting results", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public boolean watchingFirstPage() {
		// True only while page index 0 is on display.
		if (currentPage == 0) return true;
		else return false;
	}

	public void updateInfo() {
		// The details are fetched again on every call, and the table gets a new two-column model
		// with blank headers: record name in column 0, value in column 1.
		this.queryDetails = queryView.getManagerPanel().getQueryDetails();
		MastroTableModel infoTableModel = new MastroTableModel();
		String[][] dataVector = new String[queryDetails.size()][2];
		int row = 0;
		for(QueryRecordDetail qrd : queryDetails) {
			dataVector[row][0] = qrd.getName();
			dataVector[row][1] = qrd.getValue();
			row++;
		}
		// The selected row index is read before the model swap and reselected by index afterwards.
		// The new row at that index is selected, whatever it now holds.
		int selection = infoTable.getSelectedRow();
		
		String[] cols = {"",""};
		infoTableModel.setDataVector(dataVector, cols);
		
		infoTable.setModel(infoTableModel);
		
		if(selection != -1)
			infoTable.setRowSelectionInterval(selection, selection);
	}
	
	/**
	 * Opens the panel in a bare dialog with no view attached. Only construction runs, and the
	 * listeners that call the view are never triggered.
	 */
	public static void main(String[] args) {
		JDialog d = new JDialog();
		d.setContentPane(new SPARQLQueryResultsPanelCatalog(null));
		d.setVisible(true);
		d.pack();
	}
	
	public void updateSQLInfos(List<String> jsonInfos){
		MastroTableModel sqlTableModel = new MastroTableModel();
		String[][] dataVector = new String[jsonInfos.size()][3];
		// The lambda can only use effectively final locals, so the row counter is an
		// AtomicInteger. It advances only after a string parses, and an entry that fails is
		// printed and takes no row.
		AtomicInteger row = new AtomicInteger(0);
		jsonInfos.forEach((e)->{
			try {
				JSONObject jobj = new JSONObject(e);
				// Column 0 is the entry's position among the parsed entries, column 1 its "rows"
				// integer and column 2 its "time" long, all turned into text.
				dataVector[row.get()][0] = row.get()+"";
				dataVector[row.get()][1] = jobj.getInt("rows")+"";
				dataVector[row.get()][2] = jobj.getLong("time")+"";
				row.getAndIncrement();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		});
		// The SQL table's selection is read before the swap and restored by index afterwards.
		int selection = sqlTable.getSelectedRow();
		
		String[] columnNames = {"id count", "Rows", "Time"};
		sqlTableModel.setDataVector(dataVector, columnNames);
		
		sqlTable.setModel(sqlTableModel);
		
		if(selection != -1)
			sqlTable.setRowSelectionInterval(selection, selection);
	}
	
	public void updateRewritings(List<String> rewritings){
		
		// A new model is filled and the list is pointed at it, so clear can empty the latest model
		// through rewritingsListModel.
		rewritingsListModel = new MastroListModel<String>();
		for(String rewriting: rewritings)
			rewritingsListModel.addElement(rewriting);
		
		// The old selection index is read from the outgoing model before setModel and then
		// reapplied to the new list.
		int selection = rewritingsList.getSelectedIndex();
		rewritingsList.setModel(rewritingsListModel);
		if(selection != -1)
			rewritingsList.setSelectedIndex(selection);
	}
	
	public void updateUnfoldings(List<String> unfoldings){
		unfoldingListModel = new MastroListModel<String>();
		int i = 0;
		for(String unfolding: unfoldings)
			unfoldingListModel.addElement("--id "+(i++)+"\n"+SQLUtils.prettify(unfolding));
		
		int selection = unfoldingsList.getSelectedIndex();
		unfoldingsList.setModel(unfoldingListModel);
		if(selection != -1)
			unfoldingsList.setSelectedIndex(selection);
	}
	
	public void updateMappings(List<String> mappings){
		// Mapping rewritings are stored unformatted. Formatting happens only when they are
		// rendered or copied with the platform shortcut.
		mappingListModel = new MastroListModel<String>();
		for(String mapping: mappings)
			mappingListModel.addElement(mapping);
		
		int selection = mappingList.getSelectedIndex();
		mappingList.setModel(mappingListModel);
		if(selection != -1)
			mappingList.setSelectedIndex(selection);
	}
	
	public void updateLog(String queryId, ProtegeQueryMonitor monitor){
		// Fetches the whole log for the query, from entry 0 up to the monitor's current count.
		// Each entry is a JSON string that becomes one table row.
		List<String> queryLog = monitor.mtq_getQueryLog(queryId, 0, monitor.mtq_getQueryLogCount(queryId));
		String[] columnIdentifiers = {"ts", "message", "thread_type", "moreText"};
		String[][] dataVector = new String[queryLog.size()][columnIdentifiers.length];

		for(int i=0; i< dataVector.length; i++){
			String logRow = queryLog.get(i);
			try {
				JSONObject jsonObject = new JSONObject(logRow);
				for(int j=0; j<dataVector[0].length; j++){
					// optString returns an empty string for a missing key, so an entry without
					// "moreText" still fills its cell.
					String value = jsonObject.optString(columnIdentifiers[j]);
					// thread_type is stored as an integer code. MastroSwingUtilities.threadName
					// turns it into the text shown in the cell.
					if(columnIdentifiers[j].equals("thread_type"))
						value = MastroSwingUtilities.threadName(jsonObject.getInt(columnIdentifiers[j]));
					dataVector[i][j] = value;
				}
			} catch (JSONException e) {
				// A single unparsable entry aborts the whole update after the error dialog,
				// leaving the table showing its previous contents.
				MastroDialog.showDetailedMessage("ERROR!", "Error reading query log", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		int selection = logTable.getSelectedRow();
		// The existing model is refilled in place, so the table's row sorter and the copy action
		// both keep working on the same model instance.
		logTableModel.setDataVector(dataVector, columnIdentifiers);

		// A separate adjuster bound to logTable, since the field tca sizes only the result table.
		TableColumnAdjuster tca = new TableColumnAdjuster(logTable);
		tca.adjustColumns();
		if(selection != -1)
			logTable.setRowSelectionInterval(selection, selection);
	}
	
	public int getNumberOfFinishedThreads(){
		// Counts the rows of the Info table as last set by updateInfo or clear, which is one row
		// for each detail record loaded.
		return infoTable.getModel().getRowCount();
	}

}
