/*
 * Shows the queries of a query catalog as a list sorted by id, and lets the user add, remove, open
 * and save them. The list model and the catalog in qc are kept in step: each add or remove changes
 * both, and openCatalog(String) replaces both with a catalog loaded from a file. Selecting an
 * entry pushes its code, description and id into the editor, manager and results panels of the
 * hosting view. saveQuery writes edited code back into the selected entry, or creates a new entry
 * when none is selected. The save button is re-enabled after each change and disabled after a
 * successful write, and catalogPath decides whether saving needs a file prompt.
 */
package it.uniroma1.dis.mastro.protege.panels;

import com.quavidor.mastro.queries.catalog.QueryCatalog;
import com.quavidor.mastro.queries.catalog.QueryCatalogEntry;
import com.quavidor.mastro.queries.catalog.QueryCatalogManager;
import com.quavidor.mastro.queries.catalog.exception.QueryCatalogException;

import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroQueryCatalogViewComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * The top row holds two button groups: save and open on the left, add and remove on the right.
 * Below them, the query list spans both columns and takes all the extra space.
 */
public class QueryCatalogPanel extends JPanel {

	/**
	 * Replaced by a fresh model each time a catalog file is opened, so hold no reference to an old
	 * instance.
	 */
	private MastroListModel<QueryCatalogEntry> queryListModel;
	private JList<QueryCatalogEntry> queryList;
	private JScrollPane pmScrollPane;
	private TitledBorder border;
	private JPanel leftActionPanel;
	private JPanel managerPanel;
	private JButton btnAdd;
	private JButton btnRemove;
	private JPanel rightActionPanel;
	private JButton btnImportQueryCatalog;
	private JButton btnExportQueryCatalog;
	/**
	 * Updated by the list selection listener; it is null while nothing is selected.
	 */
	private QueryCatalogEntry selectedQuery;
	private MastroQueryCatalogViewComponent queryView;
	/**
	 * Starts as the catalog that QueryCatalogManager returns for "Protege" and is replaced by
	 * openCatalog(String). Adds and removes act on whichever catalog is current.
	 */
	private QueryCatalog qc = QueryCatalogManager.getCatalog("Protege");
	private JButton btnSave;
	private JButton btnOpen;
	/**
	 * Null until a catalog is opened or saved to a chosen file; saveCatalog writes here directly
	 * when it is set and prompts for a file otherwise.
	 */
	private String catalogPath;

	// Styles
	private static final Color COLOR_BLACK = new Color(0x000000);
	private static final Color COLOR_GREY = new Color(0xDCDCDC);
	private static final Color COLOR_RED = new Color(0x6F0A19);
	private static final Color COLOR_WHITE = new Color(0xFFFFFF);
	private static final Border BORDER_SEARCH_OUTER = javax.swing.BorderFactory.createLineBorder(COLOR_GREY, 1);
	private static final Border BORDER_SEARCH_INNER = javax.swing.BorderFactory.createEmptyBorder(0, 2, 0, 2);
	private static final Logger LOGGER = LoggerFactory.getLogger(QueryCatalogPanel.class);
	/**
	 * Appended directly to the configuration directory path in setupUI, with no separator added
	 * between them.
	 */
	public static final String STANDARD_QUERY_CATALOG_NAME = "q.queries";

	
	/**
	 * Removes the given entry from the list and from the catalog, then moves the selection
	 * to a neighbouring entry.
	 * 
	 * @param selectedValue the entry to remove
	 */
	private void removeQueryCatalogEntry(QueryCatalogEntry selectedValue) {
		// The index is read before removal, because removing the element changes the selection.
		int idx = queryList.getSelectedIndex();
		if (selectedValue != null) {
			queryListModel.removeElement(selectedValue);
			try {
				// If the catalog refuses the removal, the error is shown in a dialog and the
				// method still reselects and refreshes.
				QueryCatalogManager.removeQuery(qc, selectedValue);
			} catch (QueryCatalogException e) {
				MastroDialog.showDetailedMessage(
						"ERROR!",
						"Cannot remove query from catalog!",
						ExceptionManager.formatStackTrace(e),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		queryListModel.sort();
		// Selects the previous neighbour: removing index 3 selects index 2, while removing index 0
		// selects index 1 of the shortened list. With no prior selection (idx -1) it tries index
		// 0.
		queryList.setSelectedIndex(idx - 1 >= 0 ? idx - 1 : idx + 1);
		// Refreshes the manager's execution table so it no longer lists the removed query.
		queryView.getManagerPanel().addExistingQueriesToQueryExecutionTable();
		btnSave.setEnabled(true);
		updateForm();

	}

	/**
	 * This is the constructor for the panel
	 * @param mastroQueryCatalogViewComponent the view hosting this panel
	 */
	public QueryCatalogPanel(MastroQueryCatalogViewComponent mastroQueryCatalogViewComponent) {
		// First the container
		this.queryView = mastroQueryCatalogViewComponent;
		// Fixed insets of 14 above and 6 below leave room for the title, and add no side padding.
		border = new TitledBorder("Query Catalog") {
			@Override
			public Insets getBorderInsets(Component c) {
				return new Insets(14, 0, 6, 0);
			}
		};
		border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		border.setTitleColor(COLOR_BLACK);

		setAutoscrolls(true);
		setAlignmentX(5f);
		setAlignmentY(5f);
		setBorder(border);
		setFocusable(false);
		setForeground(COLOR_RED);
		setLayout(new GridBagLayout());

		// Then the top bar ...
		leftActionPanel = new JPanel();
		leftActionPanel.setLayout(new GridBagLayout());

		rightActionPanel = new JPanel();
		rightActionPanel.setLayout(new GridBagLayout());

		// Now the manager
		managerPanel = new JPanel();
		managerPanel.setLayout(new GridBagLayout());

		// Now the top bar buttons
		
		btnSave = new JButton();
		btnSave.setBorder(BorderFactory.createEmptyBorder());
		btnSave.setHorizontalAlignment(SwingConstants.RIGHT);
		btnSave.setContentAreaFilled(false);
		btnSave.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnSave.setIcon(
				new ImageIcon(
						getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_save_black_24dp.png")));
		btnSave.setMaximumSize(new Dimension(28, 28));
		btnSave.setMinimumSize(new Dimension(28, 28));
		btnSave.setPreferredSize(new Dimension(28, 28));
		btnSave.setToolTipText("Save");
		btnSave.setEnabled(true);
		// The save button starts enabled, so an untouched catalog can still be written out.
		btnSave.addActionListener(e -> saveCatalog());
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(0, 0, 0, 4);
		constraints.weightx = 1;
		constraints.weighty = 0;

		leftActionPanel.add(btnSave, constraints);

		btnOpen = new JButton();
		btnOpen.setBorder(BorderFactory.createEmptyBorder());
		btnOpen.setHorizontalAlignment(SwingConstants.RIGHT);
		btnOpen.setContentAreaFilled(false);
		btnOpen.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnOpen.setEnabled(true);
		btnOpen.setIcon(
				new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_folder_open_black_24dp.png")));
		btnOpen.setMaximumSize(new Dimension(28, 28));
		btnOpen.setMinimumSize(new Dimension(28, 28));
		btnOpen.setPreferredSize(new Dimension(28, 28));
		btnOpen.setToolTipText("Open");
		btnOpen.addActionListener(e -> openCatalog());
		
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0;
		constraints.weighty = 0;
		
		leftActionPanel.add(btnOpen, constraints);
		
		btnAdd = new JButton();
		btnAdd.setBorder(javax.swing.BorderFactory.createEmptyBorder());
		btnAdd.setHorizontalAlignment(SwingConstants.RIGHT);
		btnAdd.setContentAreaFilled(false);
		btnAdd.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnAdd.setIcon(
				new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_24dp.png")));
		btnAdd.setMaximumSize(new Dimension(28, 28));
		btnAdd.setMinimumSize(new Dimension(28, 28));
		btnAdd.setPreferredSize(new Dimension(28, 28));
		btnAdd.setToolTipText("Add");
		btnAdd.setEnabled(true);
		// Creates an entry with empty code and description; the user is prompted only for its id.
		btnAdd.addActionListener(e -> addQueryToCatalog("", ""));
		
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new java.awt.Insets(0, 0, 0, 4);
		constraints.weightx = 0;
		constraints.weighty = 0;

		rightActionPanel.add(btnAdd, constraints);

		btnRemove = new JButton();
		btnRemove.setBorder(BorderFactory.createEmptyBorder());
		btnRemove.setHorizontalAlignment(SwingConstants.RIGHT);
		btnRemove.setContentAreaFilled(false);
		btnRemove.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Stays disabled until updateForm finds at least one entry in the list.
		btnRemove.setEnabled(false);
		btnRemove.setIcon(
				new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_remove_circle_outline_black_24dp.png")));
		btnRemove.setMaximumSize(new java.awt.Dimension(28, 28));
		btnRemove.setMinimumSize(new java.awt.Dimension(28, 28));
		btnRemove.setPreferredSize(new java.awt.Dimension(28, 28));
		btnRemove.setToolTipText("Remove");		
		// The selection may be null; in that case nothing is removed, but the list is still
		// resorted and a neighbour is selected.
		btnRemove.addActionListener(e -> removeQueryCatalogEntry(queryList.getSelectedValue()));
		
		constraints = new GridBagConstraints();
		constraints.gridx = 3;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0;
		constraints.weighty = 0;

		rightActionPanel.add(btnRemove, constraints);

		// Now we add the queries list	

		queryListModel = new MastroListModel<>();
		// Orders entries by their id string, so sort() keeps the list alphabetical by id.
		queryListModel.setComparator(new Comparator<QueryCatalogEntry>() {

			@Override
			public int compare(QueryCatalogEntry o1, QueryCatalogEntry o2) {
				return o1.getId().compareTo(o2.getId());
			}
			
		});
		queryList = new JList<>();
		queryList.setModel(queryListModel);
		queryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Every selection change, including one made in code, runs selectedQuery and updates the
		// other panels.
		queryList.addListSelectionListener(e -> selectedQuery());
		pmScrollPane = new JScrollPane(queryList);
		pmScrollPane.setAutoscrolls(true);
		pmScrollPane.setMinimumSize(new Dimension(200, 400));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weightx = 1;
		constraints.weighty = 1;

		managerPanel.add(pmScrollPane, constraints);

		// Now format the view panel


		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(2, 8, 2, 8);
		constraints.weightx = 0;
		constraints.weighty = 0;

		add(leftActionPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(2, 8, 2, 8);
		constraints.weightx = 0;
		constraints.weighty = 0;

		this.add(rightActionPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		// The list row spans both button columns and takes all the extra width and height.
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(4, 10, 4, 10);
		constraints.weightx = 1;
		constraints.weighty = 1;

		this.add(managerPanel, constraints);
		
		// load the standard queries file, when available
		setupUI();
	}

	/**
	 * Tries to load the standard catalog file from the configuration directory. With no
	 * configuration view registered in MastroHub, nothing is loaded and qc stays the initial
	 * catalog. A missing or unreadable file is only logged, so the panel opens empty.
	 */
	private void setupUI() {
		try {
			if (MastroHub.mcvc != null) {
				openCatalog(MastroHub.mcvc.getConfigurationManagerPanel().getCurrentDirPath() + STANDARD_QUERY_CATALOG_NAME);
			}
		} catch (IOException | SAXException  | QueryCatalogException e) {
			LOGGER.info("Cannot find standard query catalog");
		}
	}

	/**
	 * Needs MastroHub.mcvc to be set, because the chooser starts in the configuration directory.
	 */
	private void openCatalog() {
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				"Query Catalog File (.queries)", "queries");
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(filter);
		chooser.setCurrentDirectory(new File(MastroHub.mcvc.getConfigurationManagerPanel().getCurrentDirPath()));
		
		int returnValue = chooser.showOpenDialog(queryView);

		if (returnValue == JFileChooser.APPROVE_OPTION) {

			String path = chooser.getSelectedFile().getAbsolutePath();
			File qFile = new File(path);

			// The chooser can return a name typed by the user that does not exist, so existence is
			// checked before loading.
			if (!qFile.exists()) {
				MastroDialog.showMessage("ERROR!", "Cannot find file!!!",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			try {
				// On a load failure the previous catalog and list stay in place, because
				// openCatalog(String) changes nothing until loading succeeds.
				openCatalog(path);
			} catch (IOException | SAXException | QueryCatalogException e) {
				MastroDialog.showDetailedMessage(
						"ERROR!",
						"Cannot read file!",
						ExceptionManager.formatStackTrace(e),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}

	/**
	 * Writes to the remembered path when there is one. Otherwise it asks for a file, and remembers
	 * that file only once the write succeeds.
	 */
	private void saveCatalog() {
		if (catalogPath != null) {
			try {
				QueryCatalogManager.write(qc, catalogPath);
				btnSave.setEnabled(false);
			} catch (Exception e) {
				MastroDialog.showDetailedMessage("ERROR!",
						"Error writing results",
						ExceptionManager.formatStackTrace(e),
						JOptionPane.ERROR_MESSAGE);

				return;
			}
		} else {
		    // Create a file chooser
		    JFileChooser c = new JFileChooser(); 
		    FileNameExtensionFilter filter = new FileNameExtensionFilter(
					"Query Catalog file (.queries)", "queries");
			c.setFileFilter(filter);
			c.setCurrentDirectory(new File(MastroHub.mcvc.getConfigurationManagerPanel().getCurrentDirPath()));
			
			int rVal = c.showSaveDialog(this);
		    c.setDialogType(JFileChooser.SAVE_DIALOG);
		    if (rVal == JFileChooser.APPROVE_OPTION) {
	
		    	// Appends the extension when it is missing: "report" becomes "report.queries",
		    	// while "a.queries" is kept as is.
		    	File exp = new File(c.getSelectedFile().getAbsolutePath().endsWith(".queries")? 
						c.getSelectedFile().getAbsolutePath(): 
							c.getSelectedFile().getAbsolutePath()+".queries");
		    	
		    	try {
					// createNewFile returns false for an existing file without throwing, so
					// choosing an existing file goes on to overwrite it.
					exp.createNewFile();
				} catch (IOException e) {
					MastroDialog
					.showDetailedMessage(
							"ERROR!",
							"Error creating file",
							ExceptionManager.formatStackTrace(e),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
		    	
		    	try {
					QueryCatalogManager.write(qc, exp.getAbsolutePath());
					// Set only after a successful write, so a failed first save keeps prompting on
					// later saves.
					catalogPath = exp.getAbsolutePath();
					btnSave.setEnabled(false);
				} catch (Exception e) {
					MastroDialog
					.showDetailedMessage(
							"ERROR!",
							"Error writing results",
							ExceptionManager.formatStackTrace(e),
							JOptionPane.ERROR_MESSAGE);
				}	
		    }
		}
	}

	/**
	 * Mirrors the current selection into the hosting view. Clearing the selection empties the
	 * editor and results, blanks the manager title and refreshes its table.
	 */
	private void selectedQuery() {
		
		selectedQuery = queryList.getSelectedValue();
		if (selectedQuery == null && queryView != null) {
			queryView.getEditorPanel().clear();
			queryView.getManagerPanel().addExistingQueriesToQueryExecutionTable();
			queryView.getManagerPanel().setBorderTitle("");
			queryView.getResultsPanel().clear();
			return;
		}

		// The view is null when the panel runs standalone from main; the remaining updates are
		// then skipped.
		if(queryView==null)
			return;
				
		if(queryView.getEditorPanel() != null) {
			queryView.getEditorPanel().setCode(selectedQuery.getCode());
			queryView.getEditorPanel().setDescription(selectedQuery.getDescription());
		}
		
		if(queryView.getManagerPanel() != null) {
			queryView.getManagerPanel().addExistingQueriesToQueryExecutionTable();
			// The manager panel's border title shows the id of the selected query.
			queryView.getManagerPanel().setBorderTitle(selectedQuery.getId());
		}
		
		if(queryView.getResultsPanel() != null)
			queryView.getResultsPanel().clear();

	}

	/**
	 * Returns false when the prompt is cancelled, the id fails validation or the catalog rejects the entry.
	 */
	private boolean addQueryToCatalog(String code, String description) {
		// showInputDialog returns null on cancel, which is handled next; an empty string means the
		// user confirmed with no input.
		String newId = JOptionPane.showInputDialog(null, "Insert Query ID", "", JOptionPane.QUESTION_MESSAGE);
		
		// user pressed cancel
		if(newId==null)
			return false;
		
		// The id must be a letter or underscore followed by letters, digits or underscores, and
		// may not contain three underscores in a row. For example "q1" passes, "1q" fails the
		// pattern, and "a___b" matches the pattern but is rejected by the "___" check.
		boolean idOk = !newId.isEmpty() && !newId.contains("___") && newId.matches("^[a-zA-Z_][a-zA-Z_0-9]*");
		
		if(!idOk) {
			MastroDialog.showMessage(
					"ERROR!",
					"Please enter a valid id (it must start with a letter and followed by letters numbers and underscores).",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// If the catalog rejects the entry, the list stays as it was and the method returns false.
		try {
			QueryCatalogEntry qce = QueryCatalogManager.getQueryCatalogEntry(newId, description, code);
			// The catalog is changed before the list, so a rejected entry never appears in the
			// list.
			QueryCatalogManager.addQuery(qc, qce);
			queryListModel.addElement(qce);
			queryListModel.sort();
			// Selecting the new entry runs selectedQuery, which loads the given code and
			// description into the editor.
			queryList.setSelectedValue(qce, false);
		} catch (QueryCatalogException e) {
			MastroDialog.showDetailedMessage(
						"ERROR!",
						"Cannot add query to catalog!",
						ExceptionManager.formatStackTrace(e),
						JOptionPane.ERROR_MESSAGE);
			return false;
		}
		btnSave.setEnabled(true);
		updateForm();
		return true;
	}
	
	/**
	 * Opens the panel in a dialog with no hosting view, so the selection handler skips all view
	 * updates.
	 */
	public static void main(String[] args) {
		JDialog dialog = new JDialog();
		dialog.setContentPane(new QueryCatalogPanel(null));
		dialog.setVisible(true);
		dialog.pack();
	}

	/**
	 * Returns an empty string, not null, when nothing is selected.
	 */
	public String getSelectedId() {
		if (queryList.getSelectedValue() == null) {
			return "";
		}
		return queryList.getSelectedValue().getId();
	}

	/**
	 * Creates a new entry through the id prompt when the list is empty or nothing is selected.
	 * Otherwise it overwrites the code and description of the selected entry object in place.
	 * Returns false only when creating the entry is cancelled or fails.
	 */
	public boolean saveQuery(String code, String desc) {
		if (queryList.getModel().getSize() == 0 || queryList.getSelectedValue() == null) {
			if(!addQueryToCatalog(code, desc))
				return false;
		} else {
			queryList.getSelectedValue().setCode(code);
			queryList.getSelectedValue().setDescription(desc);
			btnSave.setEnabled(true);
		}
		btnSave.setEnabled(true);
		return true;
		
	}
	

	public void openCatalog(String path)
			throws IOException, SAXException, QueryCatalogException {
		// If loading throws, the exception propagates before any field changes, so the old
		// catalog, list and path remain.
		qc = QueryCatalogManager.load(path);
		
		// A new model replaces the old one so that entries from the previous catalog do not carry
		// over.
		queryListModel = new MastroListModel<>();
		queryListModel.setComparator(new Comparator<QueryCatalogEntry>() {
			@Override
			public int compare(QueryCatalogEntry o1, QueryCatalogEntry o2) {
				return o1.getId().compareTo(o2.getId());
			}
		});
		
		for (QueryCatalogEntry qce : qc.getQueries()) {
			queryListModel.addElement(qce);
		}
			
		// Installing a new model clears the list's selection, so any previously selected query is
		// deselected.
		queryList.setModel(queryListModel);
		queryListModel.sort();

		// Remembering the path makes later saves write back to the opened file without prompting.
		catalogPath = path;
		updateForm();
	}
	
	/**
	 * Remove is enabled only while the list has at least one entry; call this after any change to
	 * the list's size.
	 */
	private void updateForm() {
		btnRemove.setEnabled(queryListModel.getSize() > 0);
	}

}
