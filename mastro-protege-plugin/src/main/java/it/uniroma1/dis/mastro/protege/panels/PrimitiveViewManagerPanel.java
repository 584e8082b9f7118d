/*
 * Swing panel that lists SQL views (PrimitiveView objects), narrows the list by name as the user
 * types, and lets the user add, double-click to edit, or remove views. All views live in a master
 * list model kept sorted by PrimitiveViewComparator. The JList shows a filtered wrapper over that
 * model, whose filter is rebuilt from the search text on every edit. Adding and editing open
 * PrimitiveViewEditorDialog, and removal, after a confirmation, updates the owning component,
 * enables saving, and invalidates mappings and dependencies through MastroHub. The add button
 * starts disabled and is turned on only by enableAdd, which setup calls when a mapping file path
 * is set.
 */
package it.uniroma1.dis.mastro.protege.panels;

import it.uniroma1.dis.mastro.protege.comparators.PrimitiveViewComparator;
import it.uniroma1.dis.mastro.protege.dialogs.PrimitiveViewEditorDialog;
import it.uniroma1.dis.mastro.protege.filters.Filter;
import it.uniroma1.dis.mastro.protege.filters.PrimitiveViewNameFilter;
import it.uniroma1.dis.mastro.protege.gui.JSearchTextField;
import it.uniroma1.dis.mastro.protege.gui.PrimitiveViewListCellRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroFilteredListModel;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PrimitiveViewManagerPanel extends JPanel {
    private static final long serialVersionUID = 5264659373004349289L;

    /**
     * Owning configuration component: passed to every editor dialog and used on removal to drop
     * the view and reach the save button.
     */
    private MastroConfigurationViewComponent mappingsView;
    private TitledBorder border;
    private JPanel pvActionsPanel;
    private JPanel pvManagerPanel;
    /**
     * Master list of all views, unaffected by the search filter; isEmpty, update and
     * getPrimitiveViewList all read this one, not the filtered model.
     */
    private MastroListModel<PrimitiveView> pvListModel;
    /**
     * Filtered view over pvListModel that the JList displays; only its filter changes, through
     * setPrimitiveViewFilter.
     */
    private MastroFilteredListModel<PrimitiveView> pvFilteredListModel;
    private JSearchTextField pvSearchField;
    private JList<PrimitiveView> pvList;
    private JScrollPane pvScrollPane;
    private JButton btnAdd;
    private JButton btnRemove;
    private MouseAdapter editAdapter;

    // Constants for colors
    private static final Color COLOR_BLACK = new Color(0, 0, 0);
    private static final Color COLOR_GREY = new Color(220, 220, 220);
    private static final Color COLOR_RED = new Color(111, 10, 25);
    private static final Color COLOR_WHITE = new Color(255, 255, 255);

    // Border
    private static final Border BORDER_SEARCH_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
    /**
     * Pads the search text 2 px left and right inside the 1 px grey line of BORDER_SEARCH_OUTER.
     */
    private static final Border BORDER_SEARCH_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

    /**
     * Constructor.
     *
     * @param view the configuration view component owning this panel.
     */
    public PrimitiveViewManagerPanel(MastroConfigurationViewComponent view) {
        mappingsView = view;
        // Overrides the insets to a fixed 14 px top and 8 px bottom with no side space, whatever
        // component the border is painted on.
        border = new TitledBorder("SQL Views") {
            public Insets getBorderInsets(Component c) {
                return new Insets(14, 0, 8, 0);
            }
        };
        border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
        border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
        border.setTitleFont(new java.awt.Font("Lucida Grande", Font.PLAIN, 12));
        border.setTitleColor(COLOR_BLACK);
        setAutoscrolls(true);
        setAlignmentX(5.0f);
        setAlignmentY(5.0f);
        setBorder(border);
        setFocusable(false);
        setForeground(COLOR_RED);
        setLayout(new GridBagLayout());
        pvActionsPanel = new JPanel();
        pvActionsPanel.setLayout(new GridBagLayout());
        pvManagerPanel = new JPanel();
        pvManagerPanel.setLayout(new GridBagLayout());
        pvSearchField = new JSearchTextField("Search view name...");
        pvSearchField.setBorder(BorderFactory.createCompoundBorder(BORDER_SEARCH_OUTER, BORDER_SEARCH_INNER));
        pvSearchField.setBackground(COLOR_WHITE);
        pvSearchField.setForeground(COLOR_BLACK);
        pvSearchField.setCursor(new java.awt.Cursor(Cursor.TEXT_CURSOR));
        pvSearchField.setEditable(true);
        pvSearchField.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        pvSearchField.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 28));
        pvSearchField.setMinimumSize(new java.awt.Dimension(260, 28));
        pvSearchField.setPreferredSize(new java.awt.Dimension(260, 28));
        // Insert, remove and attribute changes all reapply the filter from the trimmed text, so
        // leading or trailing blanks are ignored and text of only spaces clears the filter.
        pvSearchField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                setPrimitiveViewFilter(pvSearchField.getText().trim());
            }

            public void insertUpdate(DocumentEvent e) {
                setPrimitiveViewFilter(pvSearchField.getText().trim());
            }

            public void removeUpdate(DocumentEvent e) {
                setPrimitiveViewFilter(pvSearchField.getText().trim());
            }
        });
        // Action row: the search field in column 0 takes all extra width (weightx 1), while the
        // buttons in columns 2 and 3 have weight 0 and keep their 28x28 size at the east end.
        GridBagConstraints r_constraints = new GridBagConstraints();
        r_constraints.gridx = 0;
        r_constraints.gridy = 0;
        r_constraints.fill = GridBagConstraints.HORIZONTAL;
        r_constraints.anchor = GridBagConstraints.WEST;
        r_constraints.weightx = 1.0f;
        r_constraints.weighty = 0.0f;
        r_constraints.insets = new Insets(0, 3, 0, 9);
        pvActionsPanel.add(pvSearchField, r_constraints);
        btnAdd = new JButton();
        btnAdd.setBorder(BorderFactory.createEmptyBorder());
        btnAdd.setContentAreaFilled(false);
        btnAdd.setCursor(new java.awt.Cursor(Cursor.HAND_CURSOR));
        btnAdd.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_24dp.png")));
        btnAdd.setMaximumSize(new java.awt.Dimension(28, 28));
        btnAdd.setMinimumSize(new java.awt.Dimension(28, 28));
        btnAdd.setPreferredSize(new java.awt.Dimension(28, 28));
        btnAdd.setToolTipText("Add");
        // Stays disabled until enableAdd is called; nothing in this panel disables it again.
        btnAdd.setEnabled(false);
        btnAdd.addActionListener(e -> createPrimitiveView());
        r_constraints = new GridBagConstraints();
        r_constraints.gridx = 2;
        r_constraints.gridy = 0;
        r_constraints.fill = GridBagConstraints.NONE;
        r_constraints.anchor = GridBagConstraints.EAST;
        r_constraints.insets = new Insets(0, 0, 0, 4);
        r_constraints.weightx = 0.0f;
        r_constraints.weighty = 0.0f;
        pvActionsPanel.add(btnAdd, r_constraints);
        btnRemove = new JButton();
        btnRemove.setBorder(BorderFactory.createEmptyBorder());
        btnRemove.setContentAreaFilled(false);
        btnRemove.setCursor(new java.awt.Cursor(Cursor.HAND_CURSOR));
        // Enabled by update whenever the master list is non-empty, regardless of selection; a
        // click with nothing selected passes null, which removePrimitiveView ignores.
        btnRemove.setEnabled(false);
        btnRemove.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_remove_circle_outline_black_24dp.png")));
        btnRemove.setMaximumSize(new java.awt.Dimension(28, 28));
        btnRemove.setMinimumSize(new java.awt.Dimension(28, 28));
        btnRemove.setPreferredSize(new java.awt.Dimension(28, 28));
        btnRemove.setToolTipText("Remove");
        // Reads the selection from the JList, so it is an element of the filtered model as
        // currently shown.
        btnRemove.addActionListener(e -> removePrimitiveView(pvList.getSelectedValue()));
        r_constraints = new GridBagConstraints();
        r_constraints.gridx = 3;
        r_constraints.gridy = 0;
        r_constraints.fill = GridBagConstraints.NONE;
        r_constraints.anchor = GridBagConstraints.EAST;
        r_constraints.weightx = 0.0f;
        r_constraints.weighty = 0.0f;
        pvActionsPanel.add(btnRemove, r_constraints);
        // The comparator is set before any elements arrive; sorting is not automatic and happens
        // only where sort() is called, in setup and after a removal.
        pvListModel = new MastroListModel<>();
        pvListModel.setComparator(new PrimitiveViewComparator());
        pvFilteredListModel = new MastroFilteredListModel<>(pvListModel);
        pvList = new JList<>(pvFilteredListModel);
        pvList.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        pvList.setCellRenderer(new PrimitiveViewListCellRenderer());
        // Single selection, so getSelectedValue in the edit and remove handlers names exactly the
        // one highlighted view.
        pvList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        editAdapter = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a left-button double click edits; by then the first click has selected the
                // row under the pointer, so getSelectedValue returns that view.
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                    editPrimitiveView(pvList.getSelectedValue());
                }
            }
        };
        pvList.addMouseListener(editAdapter);
        pvScrollPane = new JScrollPane(pvList);
        pvScrollPane.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        pvScrollPane.setMinimumSize(new java.awt.Dimension(260, 260));
        pvScrollPane.setPreferredSize(new java.awt.Dimension(260, 260));
        r_constraints = new GridBagConstraints();
        r_constraints.gridx = 0;
        r_constraints.gridy = 0;
        r_constraints.fill = GridBagConstraints.BOTH;
        r_constraints.anchor = GridBagConstraints.NORTH;
        r_constraints.weightx = 1.0f;
        r_constraints.weighty = 1.0f;
        pvManagerPanel.add(pvScrollPane, r_constraints);
        // Outer layout: the action row sits in row 0 with no vertical weight, and the list panel
        // in row 1 takes all extra width and height.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(2, 7, 2, 10);
        gbc.weightx = 0.0f;
        gbc.weighty = 0.0f;
        add(pvActionsPanel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 10, 2, 10);
        gbc.weightx = 1.0f;
        gbc.weighty = 1.0f;
        add(pvManagerPanel, gbc);
    }

    /**
     * Initialize the creation of a new primitive view.
     */
    private void createPrimitiveView() {
        // Passes no view, so the dialog is in creation mode; this method never touches
        // pvListModel, and update only re-evaluates the remove button once setVisible returns.
        PrimitiveViewEditorDialog dialog = new PrimitiveViewEditorDialog(mappingsView);
        dialog.setVisible(true);
        update();
    }

    /**
     * Initialize the edition of a primitive view.
     *
     * @param view the primitive view to edit.
     */
    private void editPrimitiveView(PrimitiveView view) {
        // Same dialog, given the view to edit; afterwards only the remove button state is
        // refreshed here.
        PrimitiveViewEditorDialog dialog = new PrimitiveViewEditorDialog(mappingsView, view);
        dialog.setVisible(true);
        update();
    }

    /**
     * Initialize the removal of the given primitive view.
     *
     * @param view the primitive view to remove.
     */
    private void removePrimitiveView(PrimitiveView view) {
        if (view != null) {
            // Asks for confirmation naming the view by its head name; any answer other than Yes,
            // including closing the dialog, leaves everything unchanged.
            int dialogResult = JOptionPane.showConfirmDialog(this, "Would you like to deleted view " + view.getPViewHead().getHeadName() + "?", "Warning", JOptionPane.YES_NO_OPTION);
            if (dialogResult == JOptionPane.YES_OPTION) {
                // Order of effects: drop the view from the owning component and the master list,
                // re-sort, enable saving if a configuration manager panel exists, refresh buttons,
                // then propagate to mappings and dependencies.
                mappingsView.remove(view);
                pvListModel.removeElement(view);
                pvListModel.sort();
                if (mappingsView != null && mappingsView.getConfigurationManagerPanel() != null) {
                    mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);
                }
                update();
                // invalidate mappings containing the removed view
                if (MastroHub.mmvc != null) {
                    MastroHub.mmvc.getPredicateMappingManagerPanel().setInvalidMappings(view);
                } else {
                    mappingsView.setInvalidMappings(view);
                }
                // Dependencies on the removed view are dropped only when the shared dependency
                // component exists; otherwise this step is skipped.
                if (MastroHub.mvvc != null) {
                    MastroHub.mvvc.getDependenciesManagerPanel().removeDependencies(view);
                }
            }
        }
    }

    /**
     * Filter the primitive views list by the specified search pattern.
     *
     * @param search the search pattern.
     */
    private void setPrimitiveViewFilter(String search) {
        Optional<Filter<PrimitiveView>> filter = Optional.empty();
        // A name filter is built only when there are views and the search text is non-empty; for
        // example, typing "emp" with 3 views loaded installs PrimitiveViewNameFilter("emp"), while
        // an empty search or an empty list installs Optional.empty and shows everything.
        if (pvListModel.getSize() > 0 && !search.equals("")) {
            filter = Optional.of(new PrimitiveViewNameFilter(search));
        }
        pvFilteredListModel.setFilter(filter);
    }

    /**
     * Return true if pv list is empty.
     *
     * @return true if pv list is empty, false otherwise.
     */
    public boolean isEmpty() {
        // Counts the master model, so views hidden by the search filter still make the panel
        // non-empty.
        return getPrimitiveViewListModel().getSize() == 0;
    }

    public List<PrimitiveView> getPrimitiveViewList() {
        // Delegates to the master model, so the result includes views that the filter currently
        // hides.
        return pvListModel.getList();
    }

    public MastroListModel<PrimitiveView> getPrimitiveViewListModel() {
        return pvListModel;
    }

    /**
     * Latch itself on initialized status.
     */
    public void reset() {
        // Empties the master list and then disables the remove button through update; the search
        // text and the add button state are left as they are.
        pvListModel.clear();
        update();
    }

    /**
     * Setup the primitive views manager panel.
     *
     * @param views the list of primitive views.
     */
    public void setup(List<PrimitiveView> views) {
        // The add button is enabled only when MastroHub has a non-null, non-empty mapping file
        // path; since nothing here disables it, it stays on once enabled.
        if (MastroHub.mappingFilePath != null && !MastroHub.mappingFilePath.isEmpty()) {
            enableAdd();
        }
        // Replaces the whole content rather than merging, then sorts, because adding elements does
        // not sort them.
        pvListModel.clear();
        pvListModel.addElements(views);
        pvListModel.sort();
        // Reapplies any text already typed, since setPrimitiveViewFilter installs no filter while
        // the list is empty and earlier typing may have had no effect.
        setPrimitiveViewFilter(pvSearchField.getText().trim());
        update();
    }

    public void update() {
        // Remove is enabled when the master list has at least one view, even if the filter shows
        // none or nothing is selected.
        btnRemove.setEnabled(pvListModel.getSize() > 0);
    }

    public void clear() {
        // Same effect as reset: empties the master list and disables the remove button.
        pvListModel.clear();
        update();
    }

    /**
     * Enable the add button.
     */
    public void enableAdd() {
        // Only way the add button becomes enabled; setup calls it when a mapping file path is
        // present.
        btnAdd.setEnabled(true);
    }

    public MastroConfigurationViewComponent getMastroMappingsViewComponent() {
        return mappingsView;
    }
}
