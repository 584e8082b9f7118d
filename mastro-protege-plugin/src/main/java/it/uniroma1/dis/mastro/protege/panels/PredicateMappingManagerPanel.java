/*
 * Shows the loaded mapping assertions in a sorted, searchable list, with Add and Remove buttons
 * and double-click editing. The JList displays pmFilteredListModel, a filtered view over
 * pmListModel, so every change goes to pmListModel and text typed in the search field only swaps
 * the filter. Callers fill the panel through setup, which also turns on Add when
 * MastroHub.mappingFilePath is non-empty. Adding and editing go through
 * PredicateMappingEditorDialog, and removal updates the symbol manager, the view component and the
 * list model in turn. The setInvalidMappings overloads flag assertions that depend on a template
 * or a primitive view, then re-sort and redraw the list.
 */
package it.uniroma1.dis.mastro.protege.panels;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Term;

import it.uniroma1.dis.mastro.protege.comparators.OntologyPredicateMappingComparator;
import it.uniroma1.dis.mastro.protege.dialogs.PredicateMappingEditorDialog;
import it.uniroma1.dis.mastro.protege.dialogs.TemplateManagerDialog;
import it.uniroma1.dis.mastro.protege.filters.Filter;
import it.uniroma1.dis.mastro.protege.filters.OntologyPredicateMappingNameFilter;
import it.uniroma1.dis.mastro.protege.gui.JSearchTextField;
import it.uniroma1.dis.mastro.protege.gui.OntologyPredicateMappingListCellRenderer;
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

public class PredicateMappingManagerPanel  extends JPanel {

  private static final long serialVersionUID = 1163465590843949212L;

  /**
   * Source of the OWL model manager for the cell renderer, the symbol manager used on removal, and
   * the configuration panel whose Save button is enabled after a delete.
   */
  private MastroConfigurationViewComponent mappingsView;

  private TitledBorder border;

  private JPanel pmActionsPanel;
  private JPanel pmManagerPanel;

  /**
   * Holds every loaded assertion, sorted by OntologyPredicateMappingComparator; all reads and
   * writes in this class go through it, never through the filtered model.
   */
  private MastroListModel<MappingAssertion> pmListModel;
  /**
   * The model the JList actually displays: pmListModel seen through the current search filter, if
   * any.
   */
  private MastroFilteredListModel<MappingAssertion> pmFilteredListModel;
  private JSearchTextField pmSearchField;
  private JList<MappingAssertion> pmList;
  private JScrollPane pmScrollPane;


  private JButton btnAdd;
  private JButton btnRemove;

  private static final Color COLOR_BLACK  = new Color(0,   0,   0  );
  private static final Color COLOR_GREY   = new Color(220, 220, 220);
  private static final Color COLOR_RED    = new Color(111, 10,  25);
  private static final Color COLOR_WHITE  = new Color(255, 255, 255);

  private static final Border BORDER_SEARCH_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
  private static final Border BORDER_SEARCH_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

  public PredicateMappingManagerPanel(MastroConfigurationViewComponent view) {
    mappingsView = view;

    // Anonymous subclass with fixed insets: 14 px above and 8 below for the title, 0 at the sides,
    // whatever the title font.
    border = new TitledBorder("Mappings") {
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
    this.setLayout(new GridBagLayout());

    this.pmActionsPanel = new JPanel();
    this.pmActionsPanel.setLayout(new GridBagLayout());

    this.pmManagerPanel = new JPanel();
    this.pmManagerPanel.setLayout(new GridBagLayout());

    this.pmSearchField = new JSearchTextField("Search ID, entity or view name...");
    this.pmSearchField.setBorder(BorderFactory.createCompoundBorder(BORDER_SEARCH_OUTER, BORDER_SEARCH_INNER));
    this.pmSearchField.setBackground(COLOR_WHITE);
    this.pmSearchField.setForeground(COLOR_BLACK);
    this.pmSearchField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
    this.pmSearchField.setEditable(true);
    this.pmSearchField.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.pmSearchField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 28));
    this.pmSearchField.setMinimumSize(new Dimension(260, 28));
    this.pmSearchField.setPreferredSize(new Dimension(260, 28));
    // Each insertion, removal or attribute change in the search text re-filters the list. The text
    // is trimmed first, so a search of only spaces clears the filter.
    this.pmSearchField.getDocument().addDocumentListener(new DocumentListener(){
      @Override
      public void changedUpdate(DocumentEvent e) {
        setPredicateMappingViewFilter(pmSearchField.getText().trim());
      }
      @Override
      public void insertUpdate(DocumentEvent e) {
        setPredicateMappingViewFilter(pmSearchField.getText().trim());
      }
      @Override
      public void removeUpdate(DocumentEvent e) {
        setPredicateMappingViewFilter(pmSearchField.getText().trim());
      }
    });

    GridBagConstraints constraints;

    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.weightx = 1.0f;
    constraints.weighty = 0.0f;
    constraints.insets = new Insets(0, 3, 0, 9);
    // The search field is in column 0 and takes all extra width (weightx 1). The buttons sit in
    // columns 2 and 3, and column 1 stays empty.
    this.pmActionsPanel.add(this.pmSearchField, constraints);

    this.btnAdd = new JButton();
    this.btnAdd.setBorder(BorderFactory.createEmptyBorder());
    this.btnAdd.setContentAreaFilled(false);
    this.btnAdd.setCursor(new Cursor(Cursor.HAND_CURSOR));
    this.btnAdd.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_24dp.png")));
    this.btnAdd.setMaximumSize(new Dimension(28, 28));
    this.btnAdd.setMinimumSize(new Dimension(28, 28));
    this.btnAdd.setPreferredSize(new Dimension(28, 28));
    this.btnAdd.setToolTipText("Add");
    // Add starts disabled and only enableAdd turns it on. Inside this class that happens in setup,
    // when a mapping file path is set.
    this.btnAdd.setEnabled(false);
    this.btnAdd.addActionListener(e -> createPredicateMapping());

    constraints = new GridBagConstraints();
    constraints.gridx = 2;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(0, 0, 0, 4);
    constraints.weightx = 0.0f;
    constraints.weighty = 0.0f;
    this.pmActionsPanel.add(this.btnAdd, constraints);


    this.btnRemove = new JButton();
    this.btnRemove.setBorder(BorderFactory.createEmptyBorder());
    this.btnRemove.setContentAreaFilled(false);
    this.btnRemove.setCursor(new Cursor(Cursor.HAND_CURSOR));
    // Remove starts disabled until update finds at least one assertion in pmListModel.
    this.btnRemove.setEnabled(false);
    this.btnRemove.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_remove_circle_outline_black_24dp.png")));
    this.btnRemove.setMaximumSize(new Dimension(28, 28));
    this.btnRemove.setMinimumSize(new Dimension(28, 28));
    this.btnRemove.setPreferredSize(new Dimension(28, 28));
    this.btnRemove.setToolTipText("Remove");
    // getSelectedValue returns null when nothing is selected; removePredicateMapping then does
    // nothing.
    this.btnRemove.addActionListener(e -> removePredicateMapping(pmList.getSelectedValue()));

    constraints = new GridBagConstraints();
    constraints.gridx = 3;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.weightx = 0.0f;
    constraints.weighty = 0.0f;
    this.pmActionsPanel.add(this.btnRemove, constraints);


    this.pmListModel = new MastroListModel<>();
    this.pmListModel.setComparator(new OntologyPredicateMappingComparator());

    this.pmFilteredListModel = new MastroFilteredListModel<>(this.pmListModel);
    this.pmList = new JList<>(this.pmFilteredListModel);
    this.pmList.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.pmList.setCellRenderer(new OntologyPredicateMappingListCellRenderer(mappingsView.getOWLModelManager()));
    this.pmList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.pmList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Only a left-button double click opens the editor, on whatever entry is selected at that
        // moment.
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
          editPredicateMapping(pmList.getSelectedValue());
      }
    });

    this.pmScrollPane = new JScrollPane(this.pmList);
    this.pmScrollPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    this.pmScrollPane.setMinimumSize(new Dimension(260, 260));
    this.pmScrollPane.setPreferredSize(new Dimension(260, 260));

    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.weightx = 1.0f;
    constraints.weighty = 1.0f;
    this.pmManagerPanel.add(this.pmScrollPane, constraints);

    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(2, 7, 2, 10);
    constraints.weightx = 0.0f;
    constraints.weighty = 0.0f;
    // The actions row has no vertical weight, so it keeps its height. The list row below gets all
    // extra space.
    this.add(this.pmActionsPanel, constraints);

    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(2, 10, 2, 10);
    constraints.weightx = 1.0f;
    constraints.weighty = 1.0f;
    this.add(this.pmManagerPanel, constraints);
  }

  /**
   * Opens the template manager, then refreshes the Remove button's state once setVisible returns.
   */
  private void showTemplates() {
    TemplateManagerDialog dialog = new TemplateManagerDialog(mappingsView);
    dialog.setVisible(true);
    update();
  }

  /**
   * Nothing is added to pmListModel here. Once the dialog's setVisible returns, only the Remove
   * button's enabled state is re-evaluated.
   */
  private void createPredicateMapping() {
    PredicateMappingEditorDialog dialog = new PredicateMappingEditorDialog(mappingsView);
    dialog.setVisible(true);
    update();
  }

  /**
   * The selected assertion is passed to the editor dialog. Afterwards the panel neither re-sorts
   * nor reloads the list, and only update runs.
   */
  private void editPredicateMapping(MappingAssertion mapping) {
    PredicateMappingEditorDialog dialog = new PredicateMappingEditorDialog(mappingsView, mapping);
    dialog.setVisible(true);
    update();
  }

  /**
   * Nothing happens without a selection or when the user declines. On Yes, the assertion is
   * dropped from the symbol manager first, then from the view component, then from pmListModel,
   * which is re-sorted. Remove is then re-evaluated and the configuration panel's Save button is
   * enabled.
   */
  private void removePredicateMapping(MappingAssertion mapping) {
    if (mapping != null) {
      int dialogResult = JOptionPane.showConfirmDialog(null, "Would you like to deleted mapping " + mapping.getID() + "?", "Warning", JOptionPane.YES_NO_OPTION);
      if (dialogResult == JOptionPane.YES_OPTION) {
        mappingsView.getSymbolManager().removeMappingAssertion(mapping);
        mappingsView.remove(mapping);
        pmListModel.removeElement(mapping);
        pmListModel.sort();
        update();
        if (mappingsView != null && mappingsView.getConfigurationManagerPanel() != null)
          mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);
      }
    }
  }

  private void setPredicateMappingViewFilter(String search) {
    Optional<Filter<MappingAssertion>> filter = Optional.empty();
    // A filter is built only when mappings are loaded and the trimmed text is non-empty. Otherwise
    // Optional.empty is passed and the filter is removed. For example, typing before setup leaves
    // no filter, which is why setup applies the search text again after loading.
    if (pmListModel.getSize() > 0 && !search.equals("")) {
      filter = Optional.of(new OntologyPredicateMappingNameFilter(search));
    }
    this.pmFilteredListModel.setFilter(filter);
  }

  /**
   * Counts the full model, not the filtered one, so a search that hides every row still gives
   * false.
   */
  public boolean isEmpty() {
    return getPredicateMappingListModel().getSize() == 0;
  }

  public List<MappingAssertion> getPredicateMappingList() {
    // Returns whatever list MastroListModel exposes, which setInvalidMappings and
    // containsInvalidMappings also iterate over.
    return this.pmListModel.getList();
  }

  public MastroListModel<MappingAssertion> getPredicateMappingListModel() {
    return this.pmListModel;
  }

  /**
   * Empties the model and disables Remove. It behaves the same as clear.
   */
  public void reset() {
    this.pmListModel.clear();
    update();
  }

  public void setup(List<MappingAssertion> maList) {
    // Add is enabled only for a non-null, non-empty mapping file path. It is never disabled again
    // here, so a later setup without a path leaves it enabled.
    if(MastroHub.mappingFilePath != null && !MastroHub.mappingFilePath.isEmpty()) {
      enableAdd();
    }
    // The list is cleared before adding, so a repeated setup replaces the mappings instead of
    // appending them. It is sorted once after the bulk add, and the search text is applied again.
    this.pmListModel.clear();
    this.pmListModel.addElements(maList);
    this.pmListModel.sort();
    setPredicateMappingViewFilter(pmSearchField.getText().trim());
    update();
  }

  /**
   * Remove depends only on whether any assertion is loaded, not on the selection. Clicking it with
   * nothing selected is a no-op.
   */
  public void update() {
    this.btnRemove.setEnabled(this.pmListModel.getSize() > 0);
  }

  /**
   * Same effect as reset: the model is emptied and Remove is disabled.
   */
  public void clear() {
    this.pmListModel.clear();
    update();
  }

  public void enableAdd() {
    // One-way switch: nothing in this class sets Add back to disabled.
    this.btnAdd.setEnabled(true);
  }

  /**
   * Set to invalid (red) all the mapping assertion containing functional terms using the given template
   */
  public void setInvalidMappings(IRITemplate template) {
    // Scans every head term of every assertion. A FunctionTerm whose function name equals the
    // template's functor marks that assertion invalid. With no match the assertion's validity is
    // left as it was, so this never sets an assertion back to valid.
    for (MappingAssertion ma : this.pmListModel.getList()) {
      for (Term t : ma.getHead().getTerms()) {
        if (t instanceof FunctionTerm) {
          FunctionTerm ft = (FunctionTerm) t;
          if (template.getFunctor().equals(ft.getFunction().getName()))
            ma.setIsValid(false);
        }
      }
    }

    // The list is re-sorted after flagging, and updateUI makes the JList redraw so the renderer
    // shows the new validity.
    this.pmListModel.sort();
    this.pmList.updateUI();
  }

  /**
   * Set to invalid (red) all the mapping assertions using the given view as body atom
   * @param view primitive view to be compared
   */
  public void setInvalidMappings(PrimitiveView view) {
    for(MappingAssertion map: this.pmListModel.getList()) {
      for(Atom atom : map.getBody()) {
        // An assertion is invalid as soon as one body atom's predicate name matches the view's
        // head name, and break skips its remaining atoms.
        if(atom.getPredicate().getName().equals(view.getPViewHead().getHeadName())) {
          map.setIsValid(false);
          break;
        }
      }
    }
    // The same re-sort and redraw as in the template overload, so flagged entries are shown at
    // once.
    this.pmListModel.sort();
    this.pmList.updateUI();
  }

  /**
   * Checks whether the manager includes an invalid mapping assertion
   * @return true if there is at least a mapping assertion in the manager that is not valid
   */
  public boolean containsInvalidMappings() {
    // Stops at the first invalid assertion. An empty model returns false.
    for(MappingAssertion map: this.pmListModel.getList())
      if(!map.isValid())
        return true;
    return false;
  }

  /**
   * Getter for the number of currently loaded mapping assertions
   * @return the number of currently loaded mapping assertions
   */
  public int getNumberOfLoadedMappings() {
    // Counts all loaded assertions, including those hidden by the current search.
    return this.pmListModel.getSize();
  }

}
