/*
 * Provides a modal Swing editor in which a denial constraint is built as a list of view atoms and
 * saved as a ViewDenialConstraint. Double-clicking a primitive view in the searchable right-hand
 * list turns its head into an atom in the left-hand atom list. Clicking an atom copies its terms
 * into a text field, and leaving that field reparses the text and replaces the atom, which is how
 * variables are renamed to form joins. The atom list model is the state that every action reads
 * and writes, and every change to it is followed by a sort. Save turns the atoms into a query,
 * swaps it into the dependencies manager list when one exists and into the configuration, then
 * closes the dialog.
 */
package it.uniroma1.dis.mastro.protege.dialogs;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.BuiltinPredicateManager;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.tools.Parser;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.protege.comparators.AtomComparator;
import it.uniroma1.dis.mastro.protege.comparators.PrimitiveViewComparator;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.filters.Filter;
import it.uniroma1.dis.mastro.protege.filters.PrimitiveViewNameFilter;
import it.uniroma1.dis.mastro.protege.gui.AtomListCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.JSearchTextField;
import it.uniroma1.dis.mastro.protege.gui.PrimitiveViewListCellRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroComboBoxModel;
import it.uniroma1.dis.mastro.protege.models.MastroFilteredListModel;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.mastro.protege.panels.DependenciesManagerPanel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Two constructors choose the mode: the one-argument form creates a new constraint, and the
 * two-argument form loads an existing one for editing.
 */
public class DenialConstraintEditorDialog extends JDialog {

	private static final long serialVersionUID = 5619124342890819666L;
	/**
	 * Configuration view the dialog edits. It supplies the symbol manager and, when there is no
	 * hub view, the list of views, and it receives the saved constraint.
	 */
	private MastroConfigurationViewComponent mappingsView;

    /**
     * Constraint being edited, or null when creating. On save, a non-null value is removed from
     * the manager list and from the configuration before the new constraint is added, so editing
     * replaces the constraint rather than duplicating it.
     */
    private ViewDenialConstraint d;

    private JPanel denEditorPanel;

    private JPanel denEditorActionsPanel;

    private JLabel indSQLViewLeftLabel;

    private JComboBox<PrimitiveView> indSQLViewLeftField;

    private MastroComboBoxModel<PrimitiveView> indSQLViewLeftModel;

	private JButton btnCancel;

	private JButton btnSave;

	private static final Color COLOR_BLACK = new Color(0, 0, 0);

    private static final Color COLOR_GREY = new Color(190, 190, 190);

    private static final Color COLOR_RED = new Color(111, 10, 25);

    private static final Color COLOR_WHITE = new Color(255, 255, 255);

    private static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);

    private static final Border BORDER_FUNCT_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);

    private static final Border BORDER_FUNCT_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

    private static final Border BORDER_TERMS_OUTER = BorderFactory.createMatteBorder(1, 1, 1, 0, COLOR_GREY);

    private static final Border BORDER_TERMS_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

    private static final Border BORDER_TERMS_ADD = BorderFactory.createMatteBorder(1, 0, 1, 1, COLOR_GREY);

    private static final Border BORDER_SEARCH_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);

    private static final Border BORDER_SEARCH_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

    private static final Logger LOGGER = LoggerFactory.getLogger(PredicateMappingEditorDialog.class);

    private boolean editing = false;

    private Set<String> allTermsLeft;

    private Set<String> allTermsRight;

    private JLabel pmExplainLabel;

    private JPanel denEditorInfoPanel;

    private DependenciesManagerPanel managerPanel;

    private JComboBox<PrimitiveView> indSQLViewRightField;

    private MastroListModel<JComboBox<String>> indLeftListModel;

	private List<JComboBox<String>> leftComboBoxes;

	private List<JComboBox<String>> rightComboBoxes;

	private int leftgridy;

	private int rightgridy;

	private JPanel rightPanel;

	private JLabel pvSQLViewsLabel;

	private JSearchTextField pvSearchField;

	private MastroListModel<PrimitiveView> pvListModel;

	private MastroFilteredListModel<PrimitiveView> pvFilteredListModel;

	/**
	 * Shows pvFilteredListModel, so only views matching the current search appear here.
	 */
	private JList<PrimitiveView> pvList;

	private JScrollPane pvScrollPane;

	/**
	 * Shows the denial's atoms; a left click loads an atom into pmAtomHeadField and a right click
	 * offers deletion.
	 */
	private JList<Atom> pmAtomsList;

	/**
	 * Holds the atoms of the denial, kept sorted by AtomComparator. Save takes its first element
	 * as the query head and all its elements as the body, and Save is enabled only while this
	 * model is non-empty.
	 */
	private MastroListModel<Atom> pmAtomsListModel;

	/**
	 * Holds the terms of an atom as comma-separated text; editing it and then leaving the field
	 * rewrites that atom.
	 */
	private JTextField pmAtomHeadField;

	private AbstractButton pmSQLViewLabel;

	/**
	 * Wrapper that pmAtomsList displays; additions, removals and sorting are all done on
	 * pmAtomsListModel.
	 */
	private ListModel<Atom> pmSQLViewsFilteredListModel;

	private JComboBox<PrimitiveView> pmSQLViewField;

	/**
	 * Symbol manager taken from the configuration; it creates every predicate and atom in the list
	 * and the query that Save builds.
	 */
	private SymbolManager sm;

	/**
	 * Parser built on sm, used to turn head term names and edited text into Term objects.
	 */
	private Parser p;

	private JLabel denLabel;

	private JScrollPane pmSQLViewsPane;

    /**
     * Opens the dialog in create mode: the UI is built first, then setupUI() sets the title and
     * leaves d null, so Save adds a new constraint.
     */
    public DenialConstraintEditorDialog(final MastroConfigurationViewComponent configuration){		
    	// The dialog is modal over the frame containing the configuration view, so input to that
    	// frame is blocked while the dialog is showing.
    	super(((JFrame)SwingUtilities.getWindowAncestor(configuration)), true);

        initUI(configuration);

        setupUI();
	}

	private void setupUI() {		
		this.setTitle("Create new Denial Constraint Dependency");
		d = null;
	}

	/**
	 * Builds and lays out all components and creates the atom model; it must run before either
	 * setupUI, because setupUI(ind) fills that model. The content grid holds rightPanel on row 0,
	 * the Cancel and Save row on row 1 and the info panel on row 2. Inside rightPanel, column 0
	 * stacks a label, the atom list and the term field, and column 1 stacks a label, the search
	 * field and the view list.
	 */
	private void initUI(final MastroConfigurationViewComponent configuration) {	
        this.denEditorPanel = new JPanel(new GridBagLayout());
        this.denEditorActionsPanel = new JPanel( new GridBagLayout());
        this.denEditorInfoPanel = new JPanel( new GridBagLayout());
        this.rightPanel = new JPanel( new GridBagLayout());
        this.mappingsView = configuration;
        this.sm = mappingsView.getSymbolManager();

        p = new Parser(sm);

        // Without the hub view there is no manager panel, and Save updates only the configuration.
        managerPanel = MastroHub.mvvc != null ? MastroHub.mvvc.getDependenciesManagerPanel() : null;

        denLabel = new JLabel();
        denLabel.setText("Atoms in denial:");
        denLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        denLabel.setVisible(true);
        denLabel.setForeground(COLOR_RED);
        denLabel.setFocusTraversalKeysEnabled(false);
        denLabel.setFocusable(false);
        denLabel.setMaximumSize(new Dimension(60, 24));
        denLabel.setMinimumSize(new Dimension(60, 24));
        denLabel.setPreferredSize(new Dimension(60, 24));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(0, 4, 4, 4);
        constraints.weightx = 0;
        constraints.weighty = 0;
        rightPanel.add(denLabel, constraints);

        pmAtomsListModel = new MastroListModel<Atom>();
        pmAtomsListModel.setComparator(new AtomComparator());
        pmSQLViewsFilteredListModel = new MastroFilteredListModel<Atom>(pmAtomsListModel);

        pmAtomsList = new JList<Atom>(pmSQLViewsFilteredListModel);
        pmAtomsList.setFont(new Font("Dialog", Font.PLAIN, 12));
        pmAtomsList.setCellRenderer(new AtomListCellRenderer(null));
        pmAtomsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // JList changes its selection on mouse press, so by the time of the click event the
        // selection already points at the clicked row.
        pmAtomsList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
            	if(e.getButton() == MouseEvent.BUTTON1) {

            		String listTerms = "";
            		
            		// Returns when no atom is selected, leaving the term field as it was.
            		if(pmAtomsList.getSelectedValue() == null)
            			return;
            		
            		// Function terms are written in their serialized form and other terms with
            		// toString, each followed by a comma that is cut off after the loop. For an
            		// atom over x, y and z, the field receives x,y,z.
            		for(Term t : pmAtomsList.getSelectedValue().getTerms()) {
                		if(t instanceof FunctionTerm)
                			listTerms += ((FunctionTerm)t).toStringSerialize() + ",";
                		else
                			listTerms += t + ",";
                	}

                	listTerms = listTerms.substring(0,listTerms.length()-1);
                	
             		pmAtomHeadField.setText(listTerms);     			

            	} else if(e.getButton() == MouseEvent.BUTTON3)
            		showDeletePopupMenu(e);
            }
        });
        
        // The atom list spans rows 1 and 2 of column 0 and takes all extra space through its
        // weights.
        pmSQLViewsPane = new JScrollPane(pmAtomsList);
        pmSQLViewsPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        pmSQLViewsPane.setMinimumSize(new Dimension(260, 260));
        pmSQLViewsPane.setPreferredSize(new Dimension(260, 260));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridheight = 2;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(0, 4, 4, 4);
        constraints.weightx = 1;
        constraints.weighty = 1;
        rightPanel.add(pmSQLViewsPane, constraints);
        
        pmAtomHeadField = new JTextField();
        pmAtomHeadField.setVisible(true);
        pmAtomHeadField.setToolTipText("Rename variables to properly join");
        pmAtomHeadField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
        pmAtomHeadField.setMinimumSize(new Dimension(60, 24));
        pmAtomHeadField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        pmAtomHeadField.setFont(new Font("Monospaced", Font.PLAIN, 12));
        // The atom to rewrite is captured when the field gains focus, not when it loses it.
        // checkViewHead therefore replaces the atom that was selected when editing began. When
        // checkViewHead sends focus back after bad input, focusGained runs again and captures the
        // current selection.
        pmAtomHeadField.addFocusListener(new FocusListener() {
        	Atom atom;
			@Override
			public void focusLost(FocusEvent e) {
				checkViewHead(atom);
			}

			@Override
			public void focusGained(FocusEvent e) {
				atom = pmAtomsList.getSelectedValue();
			}
		});
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets(0, 4, 4, 4);
        constraints.weightx = 1;
        constraints.weighty = 1;
        rightPanel.add(pmAtomHeadField, constraints);
        
        pvSQLViewsLabel = new JLabel();
        pvSQLViewsLabel.setText("Defined SQL Views:");
        pvSQLViewsLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        pvSQLViewsLabel.setVisible(true);
        pvSQLViewsLabel.setForeground(COLOR_RED);
        pvSQLViewsLabel.setFocusTraversalKeysEnabled(false);
        pvSQLViewsLabel.setFocusable(false);
        pvSQLViewsLabel.setMaximumSize(new Dimension(60, 24));
        pvSQLViewsLabel.setMinimumSize(new Dimension(60, 24));
        pvSQLViewsLabel.setPreferredSize(new Dimension(60, 24));
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(0, 4, 4, 4);
        constraints.weightx = 0;
        constraints.weighty = 0;
        rightPanel.add(pvSQLViewsLabel, constraints);

        pvSearchField = new JSearchTextField("Search...");
        pvSearchField.setBorder(BorderFactory.createCompoundBorder(BORDER_SEARCH_OUTER, BORDER_SEARCH_INNER));
        pvSearchField.setBackground(COLOR_WHITE);
        pvSearchField.setForeground(COLOR_BLACK);
        pvSearchField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        pvSearchField.setEditable(true);
        pvSearchField.setFont(new Font("Dialog", Font.PLAIN, 12));
        pvSearchField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 28));
        pvSearchField.setMinimumSize(new Dimension(260, 28));
        pvSearchField.setPreferredSize(new Dimension(260, 28));
        // Every insert, remove or attribute change refilters the view list using the trimmed text,
        // so a search made only of spaces shows every view.
        pvSearchField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) { setPrimitiveViewFilter(pvSearchField.getText().trim()); }
            public void insertUpdate(DocumentEvent e)  { setPrimitiveViewFilter(pvSearchField.getText().trim()); }
            public void removeUpdate(DocumentEvent e)  { setPrimitiveViewFilter(pvSearchField.getText().trim()); }
        });
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 4, 4, 4);
        constraints.weightx = 1;
        constraints.weighty = 0;
        rightPanel.add(pvSearchField, constraints);

        pvListModel = new MastroListModel<PrimitiveView>();
        List<PrimitiveView> pvs;
        // Views come from the hub's primitive view manager when the hub view exists, and otherwise
        // from the configuration; the list is filled once, while the dialog is built.
        if (MastroHub.mvvc != null) {
        	pvs = MastroHub.mvvc.getPrimitiveViewManagerPanel().getPrimitiveViewList();
        } else {
        	pvs = mappingsView.getPrimitiveViews();
        }
        pvListModel.addElements(pvs);
        pvListModel.setComparator(new PrimitiveViewComparator());
        pvFilteredListModel = new MastroFilteredListModel<PrimitiveView>(pvListModel);

        pvList = new JList<PrimitiveView>(pvFilteredListModel);
        pvList.setFont(new Font("Dialog", Font.PLAIN, 12));
        pvList.setCellRenderer(new PrimitiveViewListCellRenderer());
        pvList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only a left double-click adds the selected view as a new atom; single clicks just select
        // it.
        pvList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                	addViewToMapping(pvList.getSelectedValue());
                }
            }
        });
        pvScrollPane = new JScrollPane(pvList);
        pvScrollPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        pvScrollPane.setMinimumSize(new Dimension(260, 260));
        pvScrollPane.setPreferredSize(new Dimension(260, 260));
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.gridheight = 2;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets(0, 4, 4, 4);
        constraints.weightx = 1;
        constraints.weighty = 1;
        rightPanel.add(pvScrollPane, constraints);
        
        btnCancel = new JButton();
        btnCancel.setVerticalAlignment(SwingConstants.CENTER);
        btnCancel.setBorder(BorderFactory.createEtchedBorder());
        btnCancel.setContentAreaFilled(false);
        btnCancel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnCancel.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnCancel.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_cancel_black_18dp_1x.png")));
        btnCancel.setIconTextGap(4);
        btnCancel.setMaximumSize(new Dimension(90, 28));
        btnCancel.setMinimumSize(new Dimension(90, 28));
        btnCancel.setPreferredSize(new Dimension(90, 28));
        btnCancel.setText("Cancel");
        // Cancel only disposes the dialog. Nothing reaches the configuration or the manager list
        // before Save, so all edits made in the dialog are discarded.
        btnCancel.addActionListener(e -> dispose());
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0, 0, 0, 0);
        denEditorActionsPanel.add(btnCancel, constraints);

        btnSave = new JButton();
        btnSave.setVerticalAlignment(SwingConstants.CENTER);
        btnSave.setBorder(BorderFactory.createEtchedBorder());
        btnSave.setContentAreaFilled(false);
        btnSave.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Save starts disabled and is enabled by updateForm once an atom is added or loaded.
        btnSave.setEnabled(false);
        btnSave.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnSave.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_save_black_18dp.png")));
        btnSave.setIconTextGap(4);
        btnSave.setMaximumSize(new Dimension(90, 28));
        btnSave.setMinimumSize(new Dimension(90, 28));
        btnSave.setPreferredSize(new Dimension(90, 28));
        btnSave.setText("Save");
        btnSave.addActionListener(e -> saveInclusionDependency());
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0, 4, 0, 0);
        denEditorActionsPanel.add(btnSave, constraints);

        denEditorPanel.setAutoscrolls(true);
        denEditorPanel.setAlignmentX(5);
        denEditorPanel.setAlignmentY(5);
        denEditorPanel.setFocusable(false);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(10, 10, 4, 10);
		constraints.weightx = 1;
		constraints.weighty = 2;
		denEditorPanel.add(rightPanel, constraints);
		constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(4, 0, 4, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        denEditorPanel.add(denEditorActionsPanel, constraints);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(4, 0, 10, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        denEditorPanel.add(denEditorInfoPanel, constraints);
        
        this.setContentPane(denEditorPanel);
        // Closing the window disposes the dialog exactly as Cancel does, without saving.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setResizable(true);
        // pack sizes the dialog from the preferred sizes set above, and the dialog is then placed
        // relative to the configuration view.
        this.pack();
        this.setLocationRelativeTo(mappingsView);
	}

	/**
	 * Builds the denial query and stores it in both places that list constraints. It requires at
	 * least one atom, which the disabled Save button enforces through updateForm. For example,
	 * editing a constraint with atoms a and b into a, b and c removes the old constraint and adds
	 * one whose body has three atoms.
	 */
	private void saveInclusionDependency() {
		MastroListModel<ViewDenialConstraint> model = managerPanel != null ? managerPanel.getDenialConstraintListModel() : null;

		// The head is whichever atom AtomComparator placed first, and the body is the full sorted
		// list, head atom included.
		Query den = sm.createQueryNoStore(pmAtomsListModel.getList().get(0), pmAtomsListModel.getList());
		
		ViewDenialConstraint newDen = new ViewDenialConstraint(den);
		
		// The manager list is updated only when the hub panel exists; the configuration below is
		// updated in every case.
		if(model != null) {
			if(d != null)
				model.removeElement(d);
			model.addElement(newDen);
			// Sorting again places the new entry, which was appended, into the list's order.
			model.sort();
		}
		dispose();

		// Marks the configuration as changed so that its own save button becomes active.
		if (mappingsView != null && mappingsView.getConfigurationManagerPanel() != null)
			mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);
		
		// In edit mode the old constraint is removed before the new one is added, so the
		// configuration does not hold both.
		if(d != null)
			mappingsView.removeDen(d);
		mappingsView.addDen(newDen);
	}



	private int[] getRightProjectionIndexes() throws MastroException {
		List<ITerm> terms = getRightTermList();
		
		PrimitiveView pv = (PrimitiveView)indSQLViewRightField.getSelectedItem();

		boolean found = false;

		int[] ret = new int[terms.size()];
		
		for(int i=0; i<ret.length; i++) {
			found = false;

			for(int j=0; j<pv.getPViewHead().getHeadTermList().size(); j++) {
				if(terms.get(i).equals(pv.getPViewHead().getHeadTermList().get(j))) {
					ret[i] = j+1;
					found = true;
					break;
				}
			}

			if(!found)
				throw new MastroException("Field not found in view definition!");
		}

		return ret;
	}

	private List<ITerm> getRightTermList() {
		IDomainFactory df = DomainFactory.getFactory();
		List<ITerm> termList = new LinkedList<ITerm>();

		List<String> rightTerms = new LinkedList<String>();
		
		for(JComboBox<String> jcb : rightComboBoxes) {
			if(jcb.getSelectedItem() != null)
				rightTerms.add(jcb.getSelectedItem().toString());
		}
		
		for (String value : rightTerms) {
			if(!value.isEmpty())
				termList.add(df.getVariable(value));
		}
		
		return termList;
	}

	private int[] getLeftProjectionIndexes() throws MastroException {
		List<ITerm> terms = getLeftTermList();
		
		PrimitiveView pv = (PrimitiveView)indSQLViewLeftField.getSelectedItem();

		boolean found = false;

		int[] ret = new int[terms.size()];
		
		for(int i=0; i<ret.length; i++) {
			found = false;

			for(int j=0; j<pv.getPViewHead().getHeadTermList().size(); j++) {
				if(terms.get(i).equals(pv.getPViewHead().getHeadTermList().get(j))) {
					ret[i] = j+1;
					found = true;
					break;
				}
			}

			if(!found)
				throw new MastroException("Field not found in view definition!");
		}

		return ret;
	}

	private List<ITerm> getLeftTermList() {
		IDomainFactory df = DomainFactory.getFactory();
		List<ITerm> termList = new LinkedList<ITerm>();

		List<String> leftTerms = new LinkedList<String>();
		
		for(JComboBox<String> jcb : leftComboBoxes) {
			if(jcb.getSelectedItem() != null)
				leftTerms.add(jcb.getSelectedItem().toString());
		}
		
		for (String value : leftTerms) {
			if(!value.isEmpty())
				termList.add(df.getVariable(value));
		}
		
		return termList;
	}

	/**
	 * Save is the only control whose state depends on the form, and it is enabled exactly when at
	 * least one atom is listed. checkViewHead does not call this method, because it replaces one
	 * atom with another and so leaves the count unchanged.
	 */
	protected void updateForm() {

		btnSave.setEnabled(!pmAtomsListModel.getList().isEmpty());
	}

	/**
	 * Opens the dialog in edit mode: editing is set, the UI is built, and then setupUI(ind) loads
	 * the constraint. A null ind leaves d null and sets no title, so Save then acts as it does in
	 * create mode.
	 */
	public DenialConstraintEditorDialog(final MastroConfigurationViewComponent configuration, ViewDenialConstraint ind) {
		super(((JFrame) SwingUtilities.getWindowAncestor(configuration)), true);
		editing = true;
		initUI(configuration);
        setupUI(ind);
	}

	public PrimitiveView getSelectedLeftPrimitiveView() {
		return (PrimitiveView) indSQLViewLeftField.getSelectedItem();
	}

	public PrimitiveView getSelectedRightPrimitiveView() {
		return (PrimitiveView)indSQLViewRightField.getSelectedItem();
	}

	private void setupUI(ViewDenialConstraint ind) {
		if(ind == null)
			return;

		this.setTitle("Edit Denial Constraint");

		d = ind;
		
		// Only the body atoms are loaded. Save later rebuilds the head from the first sorted atom.
		for(Atom a : ind.getDenial().getBody())
			pmAtomsListModel.addElement(a);
		pmAtomsListModel.sort();
		// Enables Save when the loaded body has at least one atom.
		updateForm();
	}

	/**
	 * Splits the text on every comma, with no handling of quotes, trims each piece, drops blank
	 * pieces and turns the rest into variables. For example, x, ,y gives the variables x and y.
	 */
	public List<ITerm> getTermListFromField(JTextField component) {
		IDomainFactory df = DomainFactory.getFactory();
		List<ITerm> termList = new LinkedList<ITerm>();
		for (String term : getTextFromField(component).split(",")) {
			String value = term.trim();
			if(!value.isEmpty())
				termList.add(df.getVariable(value));
		}
		return termList;
	}

	public String getTextFromField(JTextField component) {
		return component.getText().trim();
	}

	/**
	 * An empty search, or an empty view list, clears the filter so that all views show; any other
	 * text is matched by PrimitiveViewNameFilter.
	 */
	private void setPrimitiveViewFilter(String search) {
		Optional<Filter<PrimitiveView>> filter = Optional.empty();
		if (pvListModel.getSize() > 0 && !search.equals("")) {
			filter = Optional.of(new PrimitiveViewNameFilter(search));
		}
		pvFilteredListModel.setFilter(filter);
	}

	/**
	 * Turns a view head into an atom. Each head term name is parsed into a Term, and the predicate
	 * takes the view's name with an arity equal to the number of head terms. For example, a view v
	 * over a and b yields the view atom v(a,b). addElementWithDuplicates lets the same view be
	 * added twice, giving two atoms over the same variables until one of them is renamed in the
	 * term field.
	 */
	private void addViewToMapping(PrimitiveView view) {
		List<Term> terms = new ArrayList<Term>(view.getPViewHead().getHeadTermList().size());
		for (ITerm t : view.getPViewHead().getHeadTermList()) {
			terms.add(p.parseTerm(t.getName()));
		}
		Atom a = sm.createAtom(sm.createViewPredicate(view.getPViewHead().getHeadName(), view.getPViewHead().getHeadTermList().size()), terms, Atom.VIEW_ATOM);
		pmAtomsListModel.addElementWithDuplicates(a);
		pmAtomsListModel.sort();
		updateForm();
	}

	public PrimitiveView getSelectedPrimitiveView() {
		return pvList.getSelectedValue();
	}

	protected void showDeletePopupMenu(MouseEvent e) {
		// A right click does not select, so the row under the pointer is selected first. The
		// selection is read when the menu opens. Delete then removes that atom even if the
		// selection changes while the menu is showing.
		int index = pmAtomsList.locationToIndex(e.getPoint());
		// locationToIndex returns -1 only for an empty list; a click below the last row maps to
		// the nearest row.
		if (index >= 0)
			pmAtomsList.setSelectedIndex(index);
		final Atom selectedAtom = pmAtomsList.getSelectedValue();
		
		// With a non-empty list a row was just selected, so this return happens only when the list
		// is empty.
		if (selectedAtom == null)
			return;
		
		JPopupMenu menu = new JPopupMenu();
		final String rewritingS = "Delete";
		JMenuItem rewriting = new JMenuItem(rewritingS);
		rewriting.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	if(!e.getActionCommand().equals(rewritingS))
            		return;
            	
            	// The atom captured when the menu opened is removed. Save is then re-evaluated, so
            	// deleting the last atom disables it.
            	pmAtomsListModel.removeElement(selectedAtom);
                pmAtomsListModel.sort();
                
                updateForm();
            }
		});
		menu.add(rewriting);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Rewrites an atom from the comma-separated text in pmAtomHeadField. A null atom means nothing
	 * was selected when the field gained focus, and in that case nothing changes.
	 */
	protected void checkViewHead(Atom atom) {		

		if(atom == null)
			return;

		// split on commas that are not inside single-quoted literals
		String[] terms = this.pmAtomHeadField.getText().split(",(?=(?:[^']*'[^']*')*[^']*$)",-1);

		// Only IN, NOT_IN and OP_FUNC take any number of terms; any other atom keeps its arity.
		if(terms.length != atom.getTerms().size() && !atom.getPredicate().getName().equals(BuiltinPredicateManager.IN) && !atom.getPredicate().getName().equals(BuiltinPredicateManager.NOT_IN) && !atom.getPredicate().getName().equals(BuiltinPredicateManager.OP_FUNC)) {
			// On an arity mismatch, focus goes back to the field with no message and the atom
			// stays as it was. The split keeps trailing empty pieces, so x, counts as two terms,
			// while x,'a,b',y counts as three and is accepted by an atom of arity three.
			pmAtomHeadField.requestFocus();
			return;
		}
		// All terms are parsed, and the predicate and atom are built, before the old atom is
		// removed, so a failure at any of these steps leaves the list unchanged.
		try {
			List<Term> newTerms = new ArrayList<Term>(terms.length);
			for(int n=0; n<terms.length; n++) {
				String act = terms[n].trim();

				// The local Predicate p declared below shadows the Parser field from its
				// declaration on, so the parser is reached through this.p.
				newTerms.add(this.p.parseTerm(act));
			}
			// The predicate keeps the original name but takes the arity from the edited terms, which
			// differs from the old one only for IN, NOT_IN and OP_FUNC. The atom type is carried over
			// unchanged.
			Predicate p = sm.createViewPredicate(atom.getPredicate().getName(), newTerms.size());
			Atom newAtom = sm.createAtom(p, newTerms, atom.getType());

			// The new atom takes the captured atom's place; after sorting, it may sit in a
			// different row than the old one.
			pmAtomsListModel.removeElement(atom);
			pmAtomsListModel.addElement(newAtom);
			pmAtomsListModel.sort();
		} catch (Exception e) {
			// Any exception from parsing or atom creation shows its stack trace in a detailed
			// error dialog. Focus then returns to the field so the text can be corrected.
			MastroDialog.showDetailedMessage("ERROR!", "Error parsing new variables!", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
			pmAtomHeadField.requestFocus();
		}
	}

}
