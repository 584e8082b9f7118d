/*
 * A modal Swing dialog for creating or editing a key dependency over an SQL primitive view. The
 * user picks a view from a sorted combo box and builds a comma-separated list of the view's head
 * term names, either by typing or through a popup of that view's terms. On save, the names become
 * 1-based positions in the view head and are wrapped in a ViewDefinitionProjection over the
 * translated view. The resulting ViewKeyDependency replaces the edited one, if any, both in the
 * dependencies list model and in the configuration view. The constructors call initUI first so
 * that every widget exists before setupUI or primitiveViewChanged read or fill them.
 */
package it.uniroma1.dis.mastro.protege.dialogs;

import com.google.common.base.Joiner;
import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.SymbolManager;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.protege.comparators.PrimitiveViewComparator;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.gui.JComboBoxUI;
import it.uniroma1.dis.mastro.protege.gui.PrimitiveViewListCellRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroComboBoxModel;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.mastro.protege.panels.DependenciesManagerPanel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDefinitionProjection;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyDependencyEditorDialog extends JDialog {

	private static final long serialVersionUID = 5619124342890819666L;

	/**
	 * Owning configuration view; it supplies the symbol manager and receives removeKd/addKd once a
	 * dependency is saved.
	 */
	private MastroConfigurationViewComponent mappingsView;

	/**
	 * Dependency being edited, or null in create mode; on save a non-null value is removed before
	 * the new one is added, so editing replaces rather than duplicates.
	 */
	private ViewKeyDependency kd;

	private JPanel kdEditorPanel;
	private JPanel kdEditorActionsPanel;
	private JPanel kdEditorFormPanel;

	// SQL VIEW
	private JLabel kdSQLViewLabel;
	private JComboBox<PrimitiveView> kdSQLViewField;
	private MastroComboBoxModel<PrimitiveView> kdSQLViewModel;
	private RSyntaxTextArea kdSQLViewQueryArea;
	private RTextScrollPane kdSQLViewQueryScrollPane;

	private JTextField keyField;
	private JPopupMenu keyFieldAddPopupMenu;
	private JButton keyFieldAddBtn;

	private JButton btnCancel;
	private JButton btnSave;

	private static final Color COLOR_BLACK = new Color(0, 0, 0);
	private static final Color COLOR_GREY = new Color(190, 190, 190);
	private static final Color COLOR_RED = new Color(111, 10, 25);
	private static final Color COLOR_WHITE = new Color(255, 255, 255);

	private static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
	private static final Border BORDER_FUNCT_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
	private static final Border BORDER_FUNCT_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

	private static final Border BORDER_TERMS_OUTER = BorderFactory.createMatteBorder(1, 1, 1, 0,
			COLOR_GREY);
	private static final Border BORDER_TERMS_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);
	private static final Border BORDER_TERMS_ADD = BorderFactory.createMatteBorder(1, 0, 1, 1,
			COLOR_GREY);

	private static final Border BORDER_SEARCH_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
	private static final Border BORDER_SEARCH_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

	private static final Logger LOGGER = LoggerFactory.getLogger(PredicateMappingEditorDialog.class);

	private boolean editing = false;

	/**
	 * Term names already added to the popup, used to skip repeated head names; cleared on every
	 * rebuild so it only reflects the currently selected view.
	 */
	private Set<String> allTerms;

	private JLabel pmExplainLabel;

	private JPanel pmEditorInfoPanel;

	private JLabel kdsViewValues;

	/**
	 * Panel whose list model holds all key dependencies; saveKeyDependency edits that model
	 * directly.
	 */
	private DependenciesManagerPanel kdManagerPanel;

	private SymbolManager sm;

	/**
	 * Built from the configuration's symbol manager; turns the selected PrimitiveView into the
	 * view definition that ViewDefinitionProjection is built on.
	 */
	private MastroUnfolderFactory factory;

	/**
	 * Create-mode constructor: the owner is the configuration component's window ancestor cast to
	 * JFrame, and the dialog is modal. No popup is built here, so the add button stays disabled
	 * until the combo box fires a selection event.
	 */
	public KeyDependencyEditorDialog(MastroConfigurationViewComponent configuration) {
		super((JFrame) SwingUtilities.getWindowAncestor(configuration), true);
		initUI(configuration);
		setupUI();
	}

	/**
	 * Resets kd to null so a later save only adds a dependency.
	 */
	private void setupUI() {
		setTitle("Create new Key Dependency");
		kd = null;
	}

	/**
	 * Builds all widgets and listeners and lays them out; it reads the shared MastroHub.mvvc for
	 * both the dependencies panel and the list of primitive views.
	 */
	private void initUI(MastroConfigurationViewComponent parent) {
		allTerms = new HashSet<String>();
		kdManagerPanel = MastroHub.mvvc.getDependenciesManagerPanel();
		// Any insert, removal or attribute change in the key text re-runs updateForm, so the Save
		// state tracks every edit, including those made by insertTerm.
		DocumentListener listener = new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateForm();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateForm();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateForm();
			}
		};
		this.mappingsView = parent;
		sm = mappingsView.getSymbolManager();
		factory = new MastroUnfolderFactory(sm);

		// Row counter for the form: view label, view combo and key label each take their own row,
		// while the key field and its add button share the last row.
		int gridy = 0;

		kdEditorPanel = new JPanel(new GridBagLayout());

		kdEditorActionsPanel = new JPanel(new GridBagLayout());

		pmEditorInfoPanel = new JPanel(new GridBagLayout());

		kdEditorFormPanel = new JPanel(new GridBagLayout());

		// SQL VIEW

		kdSQLViewLabel = new JLabel();
		kdSQLViewLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		kdSQLViewLabel.setForeground(COLOR_RED);
		kdSQLViewLabel.setText("SQL View:");
		kdSQLViewLabel.setFocusTraversalKeysEnabled(false);
		kdSQLViewLabel.setFocusable(false);
		kdSQLViewLabel.setMaximumSize(new Dimension(130, 24));
		kdSQLViewLabel.setMinimumSize(new Dimension(130, 24));
		kdSQLViewLabel.setPreferredSize(new Dimension(130, 24));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = gridy++;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		kdEditorFormPanel.add(kdSQLViewLabel, constraints);

		kdSQLViewModel = new MastroComboBoxModel<PrimitiveView>();
		kdSQLViewModel.setComparator(new PrimitiveViewComparator());
		// The view list is loaded once, when the dialog is built, and then sorted with
		// PrimitiveViewComparator; nothing in this class reloads it.
		kdSQLViewModel.addElements(MastroHub.mvvc.getPrimitiveViewManagerPanel()
				.getPrimitiveViewList());
		kdSQLViewModel.sort();

		kdSQLViewField = new JComboBox<>();
		kdSQLViewField.setBorder(BORDER_OUTER);
		kdSQLViewField.setBackground(COLOR_WHITE);
		kdSQLViewField.setForeground(COLOR_BLACK);
		kdSQLViewField.setEditable(false);
		kdSQLViewField.setFont(new Font("Dialog", Font.PLAIN, 12));
		kdSQLViewField.setRenderer(new PrimitiveViewListCellRenderer());
		kdSQLViewField.setUI(new JComboBoxUI(kdSQLViewField));
		kdSQLViewField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
		kdSQLViewField.setMinimumSize(new Dimension(680, 24));
		kdSQLViewField.setPreferredSize(new Dimension(680, 24));
		kdSQLViewField.setModel(kdSQLViewModel);
		// With no views the combo is disabled; this also keeps Save disabled, because updateForm
		// needs a selected view.
		kdSQLViewField.setEnabled(kdSQLViewModel.getSize() > 0);
		// Every selection event rebuilds the term popup for the newly selected view.
		kdSQLViewField.addActionListener(e -> primitiveViewChanged());
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = gridy++;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		kdEditorFormPanel.add(kdSQLViewField, constraints);

		kdsViewValues = new JLabel();
		kdsViewValues.setFont(new Font("Dialog", Font.PLAIN, 12));
		kdsViewValues.setForeground(COLOR_RED);
		kdsViewValues.setText("Key:");
		kdsViewValues.setFocusTraversalKeysEnabled(false);
		kdsViewValues.setFocusable(false);
		kdsViewValues.setMaximumSize(new Dimension(130, 24));
		kdsViewValues.setMinimumSize(new Dimension(130, 24));
		kdsViewValues.setPreferredSize(new Dimension(130, 24));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = gridy++;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		kdEditorFormPanel.add(kdsViewValues, constraints);

		keyField = new JTextField();
		keyField.setBorder(BorderFactory.createCompoundBorder(BORDER_TERMS_OUTER, BORDER_TERMS_INNER));
		keyField.setForeground(COLOR_BLACK);
		keyField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		keyField.setFont(new Font("Monospaced", Font.PLAIN, 12));
		keyField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
		keyField.setMinimumSize(new Dimension(100, 24));
		keyField.setPreferredSize(new Dimension(680, 24));
		keyField.getDocument().addDocumentListener(listener);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		// gridy is not advanced here, so the field sits at column 0 and the add button at column 1
		// of the same row; their matte borders leave out the shared edge so the two read as one
		// box.
		constraints.gridy = gridy;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 0);
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		kdEditorFormPanel.add(keyField, constraints);

		keyFieldAddPopupMenu = new JPopupMenu();
		keyFieldAddPopupMenu.setFont(new Font("Dialog", Font.PLAIN, 12));

		keyFieldAddBtn = new JButton();
		keyFieldAddBtn.setBorder(BORDER_TERMS_ADD);
		// Starts disabled; generatePopupsMenus enables it only when the selected view has head
		// terms.
		keyFieldAddBtn.setEnabled(false);
		keyFieldAddBtn.setContentAreaFilled(false);
		keyFieldAddBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
		keyFieldAddBtn.setIcon(new ImageIcon(this.getClass().getClassLoader()
				.getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_18dp.png")));
		keyFieldAddBtn.setMaximumSize(new Dimension(20, 24));
		keyFieldAddBtn.setMinimumSize(new Dimension(20, 24));
		keyFieldAddBtn.setPreferredSize(new Dimension(20, 24));
		keyFieldAddBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				keyFieldAddPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = gridy;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 0, 0, 2);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		kdEditorFormPanel.add(keyFieldAddBtn, constraints);

		// EDITOR ACTIONS

		btnCancel = new JButton();
		btnCancel.setVerticalAlignment(SwingConstants.CENTER);
		btnCancel.setBorder(BorderFactory.createEtchedBorder());
		btnCancel.setContentAreaFilled(false);
		btnCancel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnCancel.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnCancel.setIcon(new ImageIcon(this.getClass().getClassLoader()
				.getResource("it/uniroma1/dis/mastro/protege/gui/ic_cancel_black_18dp_1x.png")));
		btnCancel.setIconTextGap(4);
		btnCancel.setMaximumSize(new Dimension(90, 28));
		btnCancel.setMinimumSize(new Dimension(90, 28));
		btnCancel.setPreferredSize(new Dimension(90, 28));
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(e -> dispose());
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(0, 0, 0, 0);
		kdEditorActionsPanel.add(btnCancel, constraints);

		btnSave = new JButton();
		btnSave.setVerticalAlignment(SwingConstants.CENTER);
		btnSave.setBorder(BorderFactory.createEtchedBorder());
		btnSave.setContentAreaFilled(false);
		btnSave.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Starts disabled; updateForm turns it on once a view is selected and the key text is not
		// empty.
		btnSave.setEnabled(false);
		btnSave.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnSave.setIcon(new ImageIcon(this.getClass().getClassLoader()
				.getResource("it/uniroma1/dis/mastro/protege/gui/ic_save_black_18dp.png")));
		btnSave.setIconTextGap(4);
		btnSave.setMaximumSize(new Dimension(90, 28));
		btnSave.setMinimumSize(new Dimension(90, 28));
		btnSave.setPreferredSize(new Dimension(90, 28));
		btnSave.setText("Save");
		btnSave.addActionListener(e -> saveKeyDependency());
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(0, 4, 0, 0);
		kdEditorActionsPanel.add(btnSave, constraints);

		// Kd EDITOR

		kdEditorPanel.setAutoscrolls(true);
		kdEditorPanel.setAlignmentX(5.0f);
		kdEditorPanel.setAlignmentY(5.0f);
		kdEditorPanel.setFocusable(false);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(10, 10, 4, 10);
		constraints.weightx = 1.0;
		// Only the form row gets vertical weight, so extra height on resize goes to the form while
		// the button and info rows keep their size.
		constraints.weighty = 2.0;
		kdEditorPanel.add(kdEditorFormPanel, constraints);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(4, 0, 4, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		kdEditorPanel.add(kdEditorActionsPanel, constraints);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(4, 0, 10, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		kdEditorPanel.add(pmEditorInfoPanel, constraints);

		this.setContentPane(kdEditorPanel);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(true);
		this.pack();
		this.setLocationRelativeTo(mappingsView);
	}

	
	/**
	 * Reads the view and key, converts the key to head positions, builds the new dependency and
	 * swaps it into both the list model and the configuration view.
	 */
	private void saveKeyDependency() {
		PrimitiveView pv = (PrimitiveView) kdSQLViewField.getSelectedItem();
		MastroListModel<ViewKeyDependency> model = kdManagerPanel.getKeyDependenciesListModel();

		int[] i;
		// An unknown term name aborts the save with an error dialog; this dialog stays open so the
		// user can correct the key.
		try {
			i = getProjectionIndexes();
		} catch (MastroException e) {
			MastroDialog.showDetailedMessage("ERROR!", e.getMessage(),
					ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);

			return;
		}

		// The projection pairs the translated view with the 1-based positions; for head (a,b,c)
		// and key "c,a" it receives [3,1].
		ViewDefinitionProjection proj = new ViewDefinitionProjection(
				factory.translatePrimitiveView(pv), i);

		ViewKeyDependency keyD = new ViewKeyDependency(proj);

		// In edit mode the old dependency is removed before the new one is added, then the model
		// is re-sorted so the list keeps its order.
		if (kd != null) {
			model.removeElement(kd);
		}
		model.addElement(keyD);
		model.sort();

		// The dialog is disposed before the configuration view is updated; kd stays readable as a
		// field after dispose.
		dispose();
		// Turns on the configuration panel's save button so the changed dependency set can be
		// stored.
		if(mappingsView != null && mappingsView.getConfigurationManagerPanel() != null){
			mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);
		}
		// Mirrors the list-model replacement in the configuration view: remove the old dependency,
		// then add the new one.
		if(kd != null){
			mappingsView.removeKd(kd);
		}
		mappingsView.addKd(keyD);
	}

	/**
	 * For each key term, scans the selected view's head term list in order and records the first
	 * matching position plus one. Head (a,b,c) with key "c,a" gives [3,1]. Matching uses
	 * ITerm.equals between the variable built by getTermListFromField and the head term. A key
	 * with no usable names, such as " , ", passes updateForm's check and yields an empty array.
	 */
	private int[] getProjectionIndexes() throws MastroException {
		List<ITerm> terms = getTermListFromField(keyField);
		PrimitiveView pv = (PrimitiveView) kdSQLViewField.getSelectedItem();
		boolean found = false;
		int[] ret = new int[terms.size()];
		for (int i = 0; i < ret.length; i++) {
			found = false;
			for (int j = 0; j < pv.getPViewHead().getHeadTermList().size(); j++) {
				if (terms.get(i).equals(pv.getPViewHead().getHeadTermList().get(j))) {
					ret[i] = j + 1;
					found = true;
					break;
				}
			}
			// Any single unmatched term fails the whole conversion, so no partial key is ever
			// returned.
			if (!found) {
				throw new MastroException("Field not found in view definition!");
			}

		}
		return ret;
	}

	/**
	 * Save is enabled while a view is selected and the key text is non-empty, and disabled
	 * otherwise.
	 */
	protected void updateForm() {
		PrimitiveView pv = (PrimitiveView) kdSQLViewField.getSelectedItem();
		if (pv == null || keyField.getText().isEmpty()) {
			btnSave.setEnabled(false);
		} else {
			btnSave.setEnabled(true);
		}
	}

	/**
	 * Edit-mode constructor: it builds the widgets, preselects the view and key text from the
	 * given dependency, and then builds the term popup for that view, which the create-mode path
	 * does not do up front.
	 */
	public KeyDependencyEditorDialog(final MastroConfigurationViewComponent parent,
			final ViewKeyDependency kd) {
		super((JFrame) SwingUtilities.getWindowAncestor(parent), true);
		this.editing = true;
		initUI(parent);
		setupUI(kd);
		primitiveViewChanged();
	}

	/**
	 * Rebuilds the popup for the selected view, or disables the add button when nothing is
	 * selected.
	 */
	private void primitiveViewChanged() {
		PrimitiveView pv = getSelectedPrimitiveView();

		if (pv != null) {
			generatePopupsMenus();
		} else {
			keyFieldAddBtn.setEnabled(false);
		}
		keyFieldAddPopupMenu.repaint();
	}

	public PrimitiveView getSelectedPrimitiveView() {
		return (PrimitiveView) kdSQLViewField.getSelectedItem();
	}

	/**
	 * Fills the form from an existing dependency. It selects the first view whose head name equals
	 * the dependency's predicate name, leaving the model's default selection if none matches. It
	 * then turns each stored 1-based index back into the head term at index minus one.
	 */
	private void setupUI(ViewKeyDependency kd) {
		if (kd == null) {
			return;
		}

		this.setTitle("Edit Key Dependency on " + kd.getPredicate().getName());
		this.kd = kd;

		for (int i = 0; i < kdSQLViewField.getItemCount(); i++) {
			PrimitiveView view = kdSQLViewField.getItemAt(i);
			if (!kd.getPredicate().getName().equals(view.getPViewHead().getHeadName())) {
				continue;
			}

			kdSQLViewField.setSelectedIndex(i);
			break;
		}

		PrimitiveView pv = (PrimitiveView) kdSQLViewField.getSelectedItem();

		String key = "";
		for (int i = 0; i < kd.getKey().getIndexes().length; i++) {

			// Terms are joined through string concatenation with a trailing comma; for indexes
			// [3,1] on head (a,b,c) this builds the head terms' string forms as "c,a,", and the
			// substring below removes the last comma.
			key = key + pv.getPViewHead().getHeadTermList().get(kd.getKey().getIndexes()[i] - 1)
					+ ",";

		}

		keyField.setText(key.substring(0, key.length() - 1));

	}

	/**
	 * Rebuilds the popup from scratch: one item per distinct head term name, in head order.
	 */
	private void generatePopupsMenus() {
		allTerms.clear();
		keyFieldAddPopupMenu.removeAll();

		List<ITerm> pvTermList = getSelectedPrimitiveView().getPViewHead().getHeadTermList();
		if (!pvTermList.isEmpty()) {
			keyFieldAddBtn.setEnabled(true);
			for (ITerm term : pvTermList) {
				String t = term.getName();
				// Set.add returns false for a name already seen, so a repeated head name gets only
				// one menu item.
				if (allTerms.add(t)) {
					keyFieldAddPopupMenu.add(getPopupMenuItem(keyField, t));
				}
			}
		} else {
			keyFieldAddBtn.setEnabled(false);
		}
	}

	/**
	 * Each item inserts its own term into the given editor through insertTerm.
	 */
	private JMenuItem getPopupMenuItem(final JTextField editor, final String term) {
		JMenuItem item = new JMenuItem(new AbstractAction(term) {
			@Override
			public void actionPerformed(ActionEvent e) {
				insertTerm(editor, term);
			}
		});
		item.setFont(new Font("Dialog", Font.PLAIN, 12));
		item.setIconTextGap(0);
		return item;
	}

	/**
	 * Re-parses the current text, appends the term only if it is not already present, and rewrites
	 * the field. For example, " a, b ,a" plus c becomes "a,b,c", because parsing trims names and
	 * drops blanks and duplicates.
	 */
	private void insertTerm(final JTextField editor, String term) {
		List<String> termList = new LinkedList<String>();

		List<ITerm> pvTermList = getTermListFromField(editor);

		termList.addAll(pvTermList.stream().map(x -> x.getName()).collect(Collectors.toList()));

		if (!termList.contains(term)) {
			termList.add(term);
		}
		// Joined with bare commas; setText fires the document listener, so updateForm runs after
		// every insertion.
		editor.setText(Joiner.on(",").join(termList));
	}

	/**
	 * Splits the trimmed text on commas, trims each piece, skips empty pieces, and keeps only the
	 * first occurrence of each name. Each name becomes a variable from the shared DomainFactory,
	 * so "b, a,b,," yields the variables [b, a].
	 */
	public List<ITerm> getTermListFromField(JTextField component) {
		IDomainFactory df = DomainFactory.getFactory();
		List<ITerm> termList = new LinkedList<ITerm>();

		String[] terms = getTextFromField(component).split(",");
		for (String term : terms) {
			term = term.trim();
			// Duplicates are detected with List.contains, which relies on the factory's variables
			// comparing equal for the same name.
			if (!term.isEmpty() && !termList.contains(df.getVariable(term))) {
				termList.add(df.getVariable(term));
			}
		}
		return termList;
	}

	/**
	 * Trims only the outer whitespace; getTermListFromField trims each name separately.
	 */
	public String getTextFromField(JTextField component) {
		return component.getText().trim();
	}
}
