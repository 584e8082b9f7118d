/*
 * Swing panel with three tabs for editing the key dependencies, inclusion dependencies and denial
 * constraints held by a MastroConfigurationViewComponent. Each tab has its own MastroListModel,
 * sorted by a type-specific comparator and wrapped in a MastroFilteredListModel that the JList
 * displays. The tab's search field turns its trimmed text into a name filter on that wrapper.
 * Adding and double-click editing open an editor dialog with the shared view component. Removal
 * deletes the item from the view component and from the list model and enables the configuration
 * panel's save button. The constructor must call updateForm before update, since update and the
 * filter setters read list models that stay null until updateForm or clear assigns them.
 */
package it.uniroma1.dis.mastro.protege.panels;

import com.quavidor.unfold.model.Atom;

import it.uniroma1.dis.mastro.protege.comparators.ViewDenialConstraintsComparator;
import it.uniroma1.dis.mastro.protege.comparators.ViewInclusionDependenciesComparator;
import it.uniroma1.dis.mastro.protege.comparators.ViewKeyDependenciesComparator;
import it.uniroma1.dis.mastro.protege.dialogs.DenialConstraintEditorDialog;
import it.uniroma1.dis.mastro.protege.dialogs.InclusionDependencyEditorDialog;
import it.uniroma1.dis.mastro.protege.dialogs.KeyDependencyEditorDialog;
import it.uniroma1.dis.mastro.protege.filters.Filter;
import it.uniroma1.dis.mastro.protege.filters.ViewDenialConstraintNameFilter;
import it.uniroma1.dis.mastro.protege.filters.ViewInclusionDependencyNameFilter;
import it.uniroma1.dis.mastro.protege.filters.ViewKeyDependencyNameFilter;
import it.uniroma1.dis.mastro.protege.gui.JSearchTextField;
import it.uniroma1.dis.mastro.protege.gui.ViewDenialConstraintListCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.ViewInclusionDependencyListCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.ViewKeyDependencyListCellRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroFilteredListModel;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DependenciesManagerPanel extends JPanel {

    /**
     * Shared view component: it supplies the initial dependencies in updateForm, receives
     * removals, is handed to every editor dialog, and is the route to the configuration panel
     * whose save button is enabled after a removal.
     */
    private MastroConfigurationViewComponent mappingsView;
    private TitledBorder border;
    /**
     * Sorted source list for the key-dependency tab. updateForm and clear replace the instance, so
     * any reference obtained earlier through the getters stops tracking the panel after a reload.
     */
    private MastroListModel<ViewKeyDependency> kdsListModel;
    private JPanel kdsActionsPanel;
    private JPanel kdsManagerPanel;
    private JSearchTextField kdsSearchField;
    private JButton kdsBtnAdd;
    private JButton kdsBtnRemove;
    /**
     * Shows kdsFilteredListModel, not kdsListModel, so the rows it displays are the source items
     * that pass the current search filter.
     */
    private JList<ViewKeyDependency> kdsList;
    private MouseAdapter kdsEditAdapter;
    private JScrollPane kdsScrollPane;
    private JTabbedPane tabbedPane;
    private JPanel kdsPanel;
    private JPanel idsActionsPanel;
    private JPanel idsManagerPanel;
    private JPanel idsPanel;
    private JSearchTextField idsSearchField;
    private JButton idsBtnAdd;
    private JButton idsBtnRemove;
    private MastroListModel<ViewInclusionDependency> idsListModel;
    private JList<ViewInclusionDependency> idsList;
    private MouseAdapter idsEditAdapter;
    private JScrollPane idsScrollPane;
    private JPanel denActionsPanel;
    private JPanel denManagerPanel;
    private JPanel denPanel;
    private JSearchTextField denSearchField;
    private JButton denBtnAdd;
    private JButton denBtnRemove;
    private MastroListModel<ViewDenialConstraint> denListModel;
    private JList<ViewDenialConstraint> denList;
    private MouseAdapter denEditAdapter;
    private JScrollPane denScrollPane;

    /**
     * Filtering wrappers built over the matching source models. A wrapper is rebuilt each time its
     * source model is replaced, so it always wraps the current source model.
     */
    private MastroFilteredListModel<ViewKeyDependency> kdsFilteredListModel;
    private MastroFilteredListModel<ViewInclusionDependency> idsFilteredListModel;
    private MastroFilteredListModel<ViewDenialConstraint> denFilteredListModel;

    private static final Color COLOR_BLACK = new Color(0, 0, 0);
    private static final Color COLOR_GREY = new Color(220, 220, 220);
    private static final Color COLOR_RED = new Color(111, 10, 25);
    private static final Color COLOR_WHITE = new Color(255, 255, 255);
    /**
     * Static borders shared by all three search fields. Together they draw a 1-pixel grey line
     * with 2 pixels of empty padding on the left and right of the text.
     */
    private static final Border BORDER_SEARCH_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
    private static final Border BORDER_SEARCH_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

    /**
     * Registers itself with the view component, then builds the three tabs in the same order and
     * with the same layout. It then loads the data through updateForm and sets the remove buttons
     * through update.
     */
    public DependenciesManagerPanel(MastroConfigurationViewComponent view) {
        super();
        mappingsView = view;
        // Registers this panel with the view component before any list model exists, so the
        // component holds a reference to a panel that is not yet filled.
        view.setDependencyManagerPanel(this);

        // Anonymous TitledBorder subclass with fixed insets of 14 pixels above, 8 below and none
        // at the sides, in place of the insets a TitledBorder would compute from its title font.
        border = new TitledBorder("Dependencies") {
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
        this.setAlignmentX(5.0f);
        this.setAlignmentY(5.0f);

        this.setBorder(border);
        this.setFocusable(false);
        this.setForeground(COLOR_RED);

        // GridBagLayout with a single cell, which holds the tabbed pane added near the end of the
        // constructor.
        this.setLayout(new GridBagLayout());

        tabbedPane = new JTabbedPane();

        // KEY DEPENDENCIES
        kdsActionsPanel = new JPanel();
        kdsActionsPanel.setLayout(new GridBagLayout());

        kdsManagerPanel = new JPanel();
        kdsManagerPanel.setLayout(new GridBagLayout());

        kdsPanel = new JPanel();
        kdsPanel.setLayout(new GridBagLayout());

        // The actions row holds the search field in column 0 and the add and remove buttons in
        // columns 2 and 3. Column 1 is left empty, so it takes no width.
        kdsSearchField = new JSearchTextField("Search key dependencies...");
        kdsSearchField.setBorder(BorderFactory.createCompoundBorder(BORDER_SEARCH_OUTER, BORDER_SEARCH_INNER));
        kdsSearchField.setBackground(COLOR_WHITE);
        kdsSearchField.setForeground(COLOR_BLACK);
        kdsSearchField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        kdsSearchField.setEditable(true);
        kdsSearchField.setFont(new Font("Dialog", Font.PLAIN, 12));
        kdsSearchField.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 28));
        kdsSearchField.setMinimumSize(new java.awt.Dimension(260, 28));
        kdsSearchField.setPreferredSize(new java.awt.Dimension(260, 28));
        // All three document events re-run the filter with the whole trimmed text, so each
        // keystroke, paste or deletion recomputes the filter from scratch rather than adjusting it
        // incrementally.
        kdsSearchField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                setKdsFilter(kdsSearchField.getText().trim());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                setKdsFilter(kdsSearchField.getText().trim());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                setKdsFilter(kdsSearchField.getText().trim());
            }
        });
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        // Weight 1 hands all spare row width to the search field; the two buttons have weight 0
        // and keep their fixed 28 by 28 pixel size at the right.
        constraints.weightx = 1.0f;
        constraints.weighty = 0.0f;
        constraints.insets = new java.awt.Insets(0, 3, 0, 9);
        kdsActionsPanel.add(kdsSearchField, constraints);

        kdsBtnAdd = new JButton();
        kdsBtnAdd.setBorder(BorderFactory.createEmptyBorder());
        kdsBtnAdd.setContentAreaFilled(false);
        kdsBtnAdd.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // The icon is loaded by the class loader from a classpath resource. The same add icon path
        // is used again for the other two tabs.
        kdsBtnAdd.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_24dp.png")));
        kdsBtnAdd.setMaximumSize(new java.awt.Dimension(28, 28));
        kdsBtnAdd.setMinimumSize(new java.awt.Dimension(28, 28));
        kdsBtnAdd.setPreferredSize(new java.awt.Dimension(28, 28));
        kdsBtnAdd.setToolTipText("Add");
        kdsBtnAdd.setEnabled(true);
        // The handler only opens the creation dialog. update runs afterwards, but it refreshes
        // nothing except the remove-button states.
        kdsBtnAdd.addActionListener(e -> {
            createKeyDependency();
        });
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new java.awt.Insets(0, 0, 0, 4);
        constraints.weightx = 0.0f;
        constraints.weighty = 0.0f;
        kdsActionsPanel.add(kdsBtnAdd, constraints);

        kdsBtnRemove = new JButton();
        kdsBtnRemove.setBorder(BorderFactory.createEmptyBorder());
        kdsBtnRemove.setContentAreaFilled(false);
        kdsBtnRemove.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // Starts disabled; the update call at the end of the constructor enables it once the list
        // holds at least one item.
        kdsBtnRemove.setEnabled(false);
        kdsBtnRemove.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_remove_circle_outline_black_24dp.png")));
        kdsBtnRemove.setMaximumSize(new java.awt.Dimension(28, 28));
        kdsBtnRemove.setMinimumSize(new java.awt.Dimension(28, 28));
        kdsBtnRemove.setPreferredSize(new java.awt.Dimension(28, 28));
        kdsBtnRemove.setToolTipText("Remove");
        // Passes the current selection, which is null when no row is selected. removeKeyDependency
        // ignores null, so clicking while nothing is selected does nothing.
        kdsBtnRemove.addActionListener(e -> {
            removeKeyDependency(kdsList.getSelectedValue());
        });
        constraints = new GridBagConstraints();
        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx = 0.0f;
        constraints.weighty = 0.0f;
        kdsActionsPanel.add(kdsBtnRemove, constraints);

        kdsList = new JList<>();
        kdsList.setFont(new Font("Dialog", Font.PLAIN, 12));
        kdsList.setCellRenderer(new ViewKeyDependencyListCellRenderer());
        // Single selection guarantees that getSelectedValue names the one row that remove and edit
        // act on.
        kdsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Reacts only to a left-button click with a click count of 2. The first click of the pair
        // has already selected the row, so getSelectedValue yields the double-clicked item. An
        // empty selection is passed on to the editor as null unchanged.
        kdsEditAdapter = new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                if (e.getButton() == java.awt.event.MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                    editKeyDependency(kdsList.getSelectedValue());
                }
            }
        };
        kdsList.addMouseListener(kdsEditAdapter);

        // The scroll pane fills the manager panel in both directions (weight 1, fill BOTH) and
        // never shrinks below 100 by 100 pixels.
        kdsScrollPane = new JScrollPane(kdsList);
        kdsScrollPane.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        kdsScrollPane.setMinimumSize(new java.awt.Dimension(100, 100));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = java.awt.GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.weightx = 1.0f;
        constraints.weighty = 1.0f;
        kdsManagerPanel.add(kdsScrollPane, constraints);

        // Row 0 of the tab holds the actions strip. It has fill HORIZONTAL and weight 0, so it
        // stretches to the column width, which the weighted row below sets.
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new java.awt.Insets(2, 1, 2, 10);
        constraints.weightx = 0.0f;
        constraints.weighty = 0.0f;
        kdsPanel.add(kdsActionsPanel, constraints);

        // Row 1 holds the list and takes all extra height and width through weight 1 and fill
        // BOTH.
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = java.awt.GridBagConstraints.BOTH;
        constraints.insets = new java.awt.Insets(2, 4, 2, 10);
        constraints.weightx = 1.0f;
        constraints.weighty = 1.0f;
        kdsPanel.add(kdsManagerPanel, constraints);

        // The tab order (key, inclusion, denial) is fixed by the order of the three addTab calls.
        tabbedPane.addTab("Key Dependencies", kdsPanel);

        // INCLUSION DEPENDENCIES
        idsActionsPanel = new JPanel();
        idsActionsPanel.setLayout(new GridBagLayout());

        idsManagerPanel = new JPanel();
        idsManagerPanel.setLayout(new GridBagLayout());

        idsPanel = new JPanel();
        idsPanel.setLayout(new GridBagLayout());

        // The inclusion-dependency tab repeats the key-dependency layout field for field. Only the
        // list types, the filter setter and the dialog callbacks differ.
        idsSearchField = new JSearchTextField("Search inclusion dependencies...");
        idsSearchField.setBorder(BorderFactory.createCompoundBorder(BORDER_SEARCH_OUTER, BORDER_SEARCH_INNER));
        idsSearchField.setBackground(COLOR_WHITE);
        idsSearchField.setForeground(COLOR_BLACK);
        idsSearchField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        idsSearchField.setEditable(true);
        idsSearchField.setFont(new Font("Dialog", Font.PLAIN, 12));
        idsSearchField.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 28));
        idsSearchField.setMinimumSize(new java.awt.Dimension(260, 28));
        idsSearchField.setPreferredSize(new java.awt.Dimension(260, 28));
        // As with the key tab, every document event recomputes the inclusion filter from the whole
        // trimmed text.
        idsSearchField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                setIdsFilter(idsSearchField.getText().trim());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                setIdsFilter(idsSearchField.getText().trim());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                setIdsFilter(idsSearchField.getText().trim());
            }
        });
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0f;
        constraints.weighty = 0.0f;
        constraints.insets = new java.awt.Insets(0, 3, 0, 9);
        idsActionsPanel.add(idsSearchField, constraints);

        idsBtnAdd = new JButton();
        idsBtnAdd.setBorder(BorderFactory.createEmptyBorder());
        idsBtnAdd.setContentAreaFilled(false);
        idsBtnAdd.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        idsBtnAdd.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_24dp.png")));
        idsBtnAdd.setMaximumSize(new java.awt.Dimension(28, 28));
        idsBtnAdd.setMinimumSize(new java.awt.Dimension(28, 28));
        idsBtnAdd.setPreferredSize(new java.awt.Dimension(28, 28));
        idsBtnAdd.setToolTipText("Add");
        idsBtnAdd.setEnabled(true);
        idsBtnAdd.addActionListener(e -> {
            createInclusionDependency();
        });
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new java.awt.Insets(0, 0, 0, 4);
        constraints.weightx = 0.0f;
        constraints.weighty = 0.0f;
        idsActionsPanel.add(idsBtnAdd, constraints);

        idsBtnRemove = new JButton();
        idsBtnRemove.setBorder(BorderFactory.createEmptyBorder());
        idsBtnRemove.setContentAreaFilled(false);
        idsBtnRemove.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        idsBtnRemove.setEnabled(false);
        idsBtnRemove.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_remove_circle_outline_black_24dp.png")));
        idsBtnRemove.setMaximumSize(new java.awt.Dimension(28, 28));
        idsBtnRemove.setMinimumSize(new java.awt.Dimension(28, 28));
        idsBtnRemove.setPreferredSize(new java.awt.Dimension(28, 28));
        idsBtnRemove.setToolTipText("Remove");
        // A null selection reaches removeInclusionDependency, which ignores it.
        idsBtnRemove.addActionListener(e -> {
            removeInclusionDependency(idsList.getSelectedValue());
        });
        constraints = new GridBagConstraints();
        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx = 0.0f;
        constraints.weighty = 0.0f;
        idsActionsPanel.add(idsBtnRemove, constraints);

        idsList = new JList<>();
        idsList.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Unlike the other two renderers, this one receives an image URL, looked up as a classpath
        // resource.
        idsList.setCellRenderer(new ViewInclusionDependencyListCellRenderer(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/subset2.png")));
        idsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Same left-button double-click rule as the key tab, opening the inclusion-dependency
        // editor for the selected row.
        idsEditAdapter = new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                if (e.getButton() == java.awt.event.MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                    editInclusionDependency(idsList.getSelectedValue());
                }
            }
        };
        idsList.addMouseListener(idsEditAdapter);

        idsScrollPane = new JScrollPane(idsList);
        idsScrollPane.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        idsScrollPane.setMinimumSize(new java.awt.Dimension(100, 100));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = java.awt.GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.weightx = 1.0f;
        constraints.weighty = 1.0f;
        idsManagerPanel.add(idsScrollPane, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new java.awt.Insets(2, 1, 2, 10);
        constraints.weightx = 0.0f;
        constraints.weighty = 0.0f;
        idsPanel.add(idsActionsPanel, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = java.awt.GridBagConstraints.BOTH;
        constraints.insets = new java.awt.Insets(2, 4, 2, 10);
        constraints.weightx = 1.0f;
        constraints.weighty = 1.0f;
        idsPanel.add(idsManagerPanel, constraints);

        tabbedPane.addTab("Inclusion Dependencies", idsPanel);

        // DENIAL CONSTRAINTS
        denActionsPanel = new JPanel();
        denActionsPanel.setLayout(new GridBagLayout());

        denManagerPanel = new JPanel();
        denManagerPanel.setLayout(new GridBagLayout());

        denPanel = new JPanel();
        denPanel.setLayout(new GridBagLayout());

        // The denial-constraint tab repeats the same structure a third time, wired to setDenFilter
        // and the denial-constraint dialogs.
        denSearchField = new JSearchTextField("Search denial constaints...");
        denSearchField.setBorder(BorderFactory.createCompoundBorder(BORDER_SEARCH_OUTER, BORDER_SEARCH_INNER));
        denSearchField.setBackground(COLOR_WHITE);
        denSearchField.setForeground(COLOR_BLACK);
        denSearchField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        denSearchField.setEditable(true);
        denSearchField.setFont(new Font("Dialog", Font.PLAIN, 12));
        denSearchField.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 28));
        denSearchField.setMinimumSize(new java.awt.Dimension(260, 28));
        denSearchField.setPreferredSize(new java.awt.Dimension(260, 28));
        // Each change to the denial search text re-runs setDenFilter with the trimmed contents.
        denSearchField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                setDenFilter(denSearchField.getText().trim());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                setDenFilter(denSearchField.getText().trim());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                setDenFilter(denSearchField.getText().trim());
            }
        });
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0f;
        constraints.weighty = 0.0f;
        constraints.insets = new java.awt.Insets(0, 3, 0, 9);
        denActionsPanel.add(denSearchField, constraints);

        denBtnAdd = new JButton();
        denBtnAdd.setBorder(BorderFactory.createEmptyBorder());
        denBtnAdd.setContentAreaFilled(false);
        denBtnAdd.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        denBtnAdd.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_24dp.png")));
        denBtnAdd.setMaximumSize(new java.awt.Dimension(28, 28));
        denBtnAdd.setMinimumSize(new java.awt.Dimension(28, 28));
        denBtnAdd.setPreferredSize(new java.awt.Dimension(28, 28));
        denBtnAdd.setToolTipText("Add");
        denBtnAdd.setEnabled(true);
        denBtnAdd.addActionListener(e -> {
            createDenialConstraint();
        });
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new java.awt.Insets(0, 0, 0, 4);
        constraints.weightx = 0.0f;
        constraints.weighty = 0.0f;
        denActionsPanel.add(denBtnAdd, constraints);

        denBtnRemove = new JButton();
        denBtnRemove.setBorder(BorderFactory.createEmptyBorder());
        denBtnRemove.setContentAreaFilled(false);
        denBtnRemove.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        denBtnRemove.setEnabled(false);
        denBtnRemove.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_remove_circle_outline_black_24dp.png")));
        denBtnRemove.setMaximumSize(new java.awt.Dimension(28, 28));
        denBtnRemove.setMinimumSize(new java.awt.Dimension(28, 28));
        denBtnRemove.setPreferredSize(new java.awt.Dimension(28, 28));
        denBtnRemove.setToolTipText("Remove");
        // A null selection reaches removeDenialConstraint, which ignores it.
        denBtnRemove.addActionListener(e -> {
            removeDenialConstraint(denList.getSelectedValue());
        });
        constraints = new GridBagConstraints();
        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx = 0.0f;
        constraints.weighty = 0.0f;
        denActionsPanel.add(denBtnRemove, constraints);

        denList = new JList<>();
        denList.setFont(new Font("Dialog", Font.PLAIN, 12));
        denList.setCellRenderer(new ViewDenialConstraintListCellRenderer());
        denList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Left-button double-click opens the denial-constraint editor for the selected row.
        denEditAdapter = new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                if (e.getButton() == java.awt.event.MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                    editDenialConstraint(denList.getSelectedValue());
                }
            }
        };
        denList.addMouseListener(denEditAdapter);

        denScrollPane = new JScrollPane(denList);
        denScrollPane.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        denScrollPane.setMinimumSize(new java.awt.Dimension(100, 100));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = java.awt.GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.weightx = 1.0f;
        constraints.weighty = 1.0f;
        denManagerPanel.add(denScrollPane, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new java.awt.Insets(2, 1, 2, 10);
        constraints.weightx = 0.0f;
        constraints.weighty = 0.0f;
        denPanel.add(denActionsPanel, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = java.awt.GridBagConstraints.BOTH;
        constraints.insets = new java.awt.Insets(2, 4, 2, 10);
        constraints.weightx = 1.0f;
        constraints.weighty = 1.0f;
        denPanel.add(denManagerPanel, constraints);

        tabbedPane.addTab("Denial Constraints", denPanel);

        // The tabbed pane fills the panel's single grid cell, with a 4-pixel margin on every side.
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new java.awt.Insets(4, 4, 4, 4);
        constraints.weightx = 1.0f;
        constraints.weighty = 1.0f;
        this.add(tabbedPane, constraints);

        // Must come before update: this call creates the three list models that update and the
        // filter setters dereference.
        updateForm();

        // Sets each remove button from its list size. For example, 2 key dependencies and 0 denial
        // constraints enable the key remove button and disable the denial one.
        update();
    }

    /**
     * Deletes the constraint from the view component first and then from the source model. It
     * re-sorts, enables the save button if a configuration panel is reachable, and refreshes the
     * remove buttons. A null argument does nothing.
     */
    private void removeDenialConstraint(ViewDenialConstraint view) {
        if (view != null) {
            mappingsView.remove(view);
            // The item is taken out of the source model, not the filtered wrapper; the displayed
            // list reflects it through the wrapper.
            denListModel.removeElement(view);
            denListModel.sort();
            // The save button is enabled only when the view component exposes a configuration
            // manager panel; without one, the removal still happens but no save button is touched.
            if (mappingsView != null && mappingsView.getConfigurationManagerPanel() != null) {
                mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);
            }
            update();
        }

    }

    /**
     * Opens the editor on the given constraint, which may be null when nothing is selected, and
     * then refreshes only the remove-button states.
     */
    protected void editDenialConstraint(ViewDenialConstraint selectedValue) {
        DenialConstraintEditorDialog dialog = new DenialConstraintEditorDialog(mappingsView, selectedValue);
        dialog.setVisible(true);
        update();
    }

    /**
     * Opens the editor with no constraint to edit. Any list contents the dialog adds must reach
     * the models through other code, because update does not reload them.
     */
    private void createDenialConstraint() {
        DenialConstraintEditorDialog dialog = new DenialConstraintEditorDialog(mappingsView);
        dialog.setVisible(true);
        update();
    }

    /**
     * Inclusion-dependency counterpart of createDenialConstraint: opens the creation dialog, then
     * refreshes the remove buttons.
     */
    private void createInclusionDependency() {
        InclusionDependencyEditorDialog dialog = new InclusionDependencyEditorDialog(mappingsView);
        dialog.setVisible(true);
        update();
    }

    /**
     * Opens the inclusion-dependency editor on the selected item, possibly null, then refreshes
     * the remove buttons.
     */
    private void editInclusionDependency(ViewInclusionDependency selectedValue) {
        InclusionDependencyEditorDialog dialog = new InclusionDependencyEditorDialog(mappingsView, selectedValue);
        dialog.setVisible(true);
        update();
    }

    /**
     * Opens the key-dependency editor on the selected item, possibly null, then refreshes the
     * remove buttons.
     */
    private void editKeyDependency(ViewKeyDependency selectedValue) {
        KeyDependencyEditorDialog dialog = new KeyDependencyEditorDialog(mappingsView, selectedValue);
        dialog.setVisible(true);
        update();
    }

    /**
     * Opens the key-dependency creation dialog, then refreshes the remove buttons.
     */
    private void createKeyDependency() {
        KeyDependencyEditorDialog dialog = new KeyDependencyEditorDialog(mappingsView);
        dialog.setVisible(true);
        update();
    }

    /**
     * Enables a remove button when its source list is non-empty, whatever the selection. Size is
     * read from the unfiltered model, so a search that hides every row still leaves the button
     * enabled.
     */
    private void update() {
        kdsBtnRemove.setEnabled(kdsListModel.getSize() > 0);
        idsBtnRemove.setEnabled(idsListModel.getSize() > 0);
        denBtnRemove.setEnabled(denListModel.getSize() > 0);
    }

    /**
     * Builds an empty Optional when the model is empty or the search is empty, which lets every
     * row through. Otherwise it builds a name filter on the search text. For example, typing "  "
     * trims to "" and shows the whole list.
     */
    private void setKdsFilter(String search) {
        Optional<Filter<ViewKeyDependency>> filter = Optional.empty();
        // Besides an empty search, an empty source model also yields no filter.
        if (kdsListModel.getSize() > 0 && !search.equals("")) {
            filter = Optional.of(new ViewKeyDependencyNameFilter(search));
        }
        kdsFilteredListModel.setFilter(filter);
    }

    /**
     * Same rule as setKdsFilter, applied to the inclusion-dependency wrapper.
     */
    private void setIdsFilter(String search) {
        Optional<Filter<ViewInclusionDependency>> filter = Optional.empty();
        if (idsListModel.getSize() > 0 && !search.equals("")) {
            filter = Optional.of(new ViewInclusionDependencyNameFilter(search));
        }
        idsFilteredListModel.setFilter(filter);
    }

    /**
     * Same rule as setKdsFilter, applied to the denial-constraint wrapper.
     */
    private void setDenFilter(String search) {
        Optional<Filter<ViewDenialConstraint>> filter = Optional.empty();
        if (denListModel.getSize() > 0 && !search.equals("")) {
            filter = Optional.of(new ViewDenialConstraintNameFilter(search));
        }
        denFilteredListModel.setFilter(filter);
    }

    /**
     * Returns the current source model. The field is reassigned by updateForm and clear, so a
     * caller should fetch it again after either call.
     */
    public MastroListModel<ViewKeyDependency> getKeyDependenciesListModel() {
        return kdsListModel;
    }

    /**
     * Returns whatever collection the current key-dependency model exposes through getList, which
     * holds every item with no search filter applied.
     */
    public Collection<ViewKeyDependency> getKds() {
        return kdsListModel.getList();
    }

    /**
     * Removes the key dependency from the view component and the source model, re-sorts, enables
     * the save button when a configuration panel is reachable, and refreshes the remove buttons. A
     * null argument does nothing.
     */
    private void removeKeyDependency(ViewKeyDependency view) {
        if (view != null) {
            mappingsView.remove(view);
            kdsListModel.removeElement(view);
            kdsListModel.sort();

            if (mappingsView != null && mappingsView.getConfigurationManagerPanel() != null) {
                mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);
            }

            update();
        }
    }

    /**
     * Same sequence as removeKeyDependency, for inclusion dependencies; a null argument does
     * nothing.
     */
    private void removeInclusionDependency(ViewInclusionDependency view) {
        if (view != null) {
            mappingsView.remove(view);
            idsListModel.removeElement(view);
            idsListModel.sort();

            if (mappingsView != null && mappingsView.getConfigurationManagerPanel() != null) {
                mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);
            }

            update();
        }
    }

    /**
     * Checks only the key dependencies: it reports true as soon as one key dependency's predicate
     * name equals the primitive view's head name, and false otherwise. Inclusion dependencies and
     * denial constraints are not consulted.
     */
    public boolean containsPrimitiveView(PrimitiveView pv) {
        for (ViewKeyDependency kd : kdsListModel.getList()) {
            if (kd.getPredicate().getName().equals(pv.getPViewHead().getHeadName())) {
                return true;
            }
        }

        return false;
    }

    public MastroListModel<ViewInclusionDependency> getInclusionDependenciesListModel() {
        return idsListModel;
    }

    public MastroListModel<ViewDenialConstraint> getDenialConstraintListModel() {
        return denListModel;
    }

    public Collection<ViewInclusionDependency> getIds() {
        return idsListModel.getList();
    }

    public Collection<ViewDenialConstraint> getDens() {
        return denListModel.getList();
    }

    /**
     * Installs three new empty source models with their comparators and wraps each one in a new
     * filtered model. It does not reapply the search texts and does not call update, so each
     * remove button keeps its last enabled state.
     */
    public void clear() {
        // KDs
        // list model and filtered list model init
        kdsListModel = new MastroListModel<>();
        kdsListModel.setComparator(new ViewKeyDependenciesComparator());
        kdsFilteredListModel = new MastroFilteredListModel<>(kdsListModel);
        // update list by setting filtered list model
        kdsList.setModel(kdsFilteredListModel);

        // IDs
        // list model and filtered list model init
        idsListModel = new MastroListModel<>();
        idsListModel.setComparator(new ViewInclusionDependenciesComparator());
        idsFilteredListModel = new MastroFilteredListModel<>(idsListModel);
        // update list by setting filtered list model
        idsList.setModel(idsFilteredListModel);

        // DENs
        // list model and filtered list model init
        denListModel = new MastroListModel<>();
        denListModel.setComparator(new ViewDenialConstraintsComparator());
        denFilteredListModel = new MastroFilteredListModel<>(denListModel);
        // update list by setting filtered list model
        denList.setModel(denFilteredListModel);
    }

    /**
     * Rebuilds the three model pairs from mappingsView and drops whatever the previous models
     * held. Elements are added before the list receives the filtered model, and the sort runs
     * afterwards, so the comparator order is applied to the complete set. The current search
     * texts are then applied to the new filtered models.
     */
    public void updateForm() {
        // KDs
        // list model and filtered list model init
        kdsListModel = new MastroListModel<>();
        // The comparator is set before any element is added, so the sort call below has an
        // ordering to apply.
        kdsListModel.setComparator(new ViewKeyDependenciesComparator());
        kdsFilteredListModel = new MastroFilteredListModel<>(kdsListModel);
        // add new elements
        for (ViewKeyDependency s : mappingsView.getKds()) {
            // The items are added to the source model while no JList displays it yet; the list
            // receives the wrapper only after loading.
            kdsListModel.addElement(s);
        }
        // update list by setting filtered list model
        kdsList.setModel(kdsFilteredListModel);
        // sort
        kdsListModel.sort();
        // Reapplies the existing search text, so a reload keeps the user's current filter. Without
        // this step the new wrapper would show every row until the next keystroke.
        setKdsFilter(kdsSearchField.getText().trim());

        // IDs
        // list model and filtered list model init
        idsListModel = new MastroListModel<>();
        idsListModel.setComparator(new ViewInclusionDependenciesComparator());
        idsFilteredListModel = new MastroFilteredListModel<>(idsListModel);
        // add new elements
        for (ViewInclusionDependency s : mappingsView.getIds()) {
            idsListModel.addElement(s);
        }
        // update list by setting filtered list model
        idsList.setModel(idsFilteredListModel);
        // sort
        idsListModel.sort();
        // Reapplies the inclusion search text to the newly built wrapper.
        setIdsFilter(idsSearchField.getText().trim());

        // DENs
        // list model and filtered list model init
        denListModel = new MastroListModel<>();
        denListModel.setComparator(new ViewDenialConstraintsComparator());
        denFilteredListModel = new MastroFilteredListModel<>(denListModel);
        // add new elements
        for (ViewDenialConstraint s : mappingsView.getDens()) {
            denListModel.addElement(s);
        }
        // update list by setting filtered list model
        denList.setModel(denFilteredListModel);
        // sort
        denListModel.sort();
        // Reapplies the denial search text to the newly built wrapper.
        setDenFilter(denSearchField.getText().trim());
    }

    /**
     * Drops from all three lists every dependency that mentions the primitive view's head name,
     * then re-sorts each list. It works only on the panel's models and never calls the view
     * component. It removes items through the iterator of the collection getList returns, not
     * through removeElement.
     */
    public void removeDependencies(PrimitiveView view) {
        // remove dependencies from UI

        // key dependencies
        Iterator<ViewKeyDependency> it1 = kdsListModel.getList().iterator();
        while (it1.hasNext()) {
            ViewKeyDependency k = it1.next();
            // A key dependency matches when its predicate name equals the view's head name.
            if (k.getPredicate().getName().equals(view.getPViewHead().getHeadName())) {
                it1.remove();
            }
        }

        kdsListModel.sort();

        // inclusion dependencies
        Iterator<ViewInclusionDependency> iti = idsListModel.getList().iterator();
        while (iti.hasNext()) {
            ViewInclusionDependency k = iti.next();
            // An inclusion dependency matches when either its included or its including predicate
            // has the view's head name. The else-if keeps a dependency that names the view on both
            // sides from being removed twice.
            if (k.getIncludedPredicate().getName().equals(view.getPViewHead().getHeadName())) {
                iti.remove();
            } else if (k.getIncludingPredicate().getName().equals(view.getPViewHead().getHeadName())) {
                iti.remove();
            }
        }

        idsListModel.sort();

        // denial constraints
        Iterator<ViewDenialConstraint> itd = denListModel.getList().iterator();
        while (itd.hasNext()) {
            ViewDenialConstraint k = itd.next();
            // A denial constraint matches when any atom in its body uses a predicate with the
            // view's head name.
            for (Atom a : k.getDenial().getBody()) {
                if (a.getPredicate().getName().equals(view.getPViewHead().getHeadName())) {
                    itd.remove();
                    // Leaves the atom loop right after the removal: a second iterator remove for
                    // the same element would throw IllegalStateException.
                    break;
                }
            }
        }

        // Re-sorts the denial constraints once the pass is done, as is also done for the other two
        // lists.
        denListModel.sort();
    }
}
