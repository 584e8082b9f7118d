/*
 * Modal Swing dialog that builds a new inclusion dependency between two primitive views, or
 * replaces an existing one: an included view on the left and an including view on the right, each
 * with an ordered list of head-term names. Picking a view in either top combo locks that combo,
 * loads the view's head-term names into a per-side set, and adds a first term row below it.
 * Choosing a left term adds another left row, while the right side only grows until it has as many
 * rows as the left. After row changes, updateForm checks whether Save may be pressed. On save, the
 * chosen terms become 1-based positions in each view head, the dependency is built from translated
 * view definitions, and it takes the place of the edited one (if any) in the dependencies list and
 * in the configuration component.
 */
package it.uniroma1.dis.mastro.protege.dialogs;

import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.ViewDefinition;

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
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InclusionDependencyEditorDialog extends JDialog{
	
	private static final long serialVersionUID = 5619124342890819666L;
	static List<PrimitiveView> list = new LinkedList<PrimitiveView>();
	
	/**
	 * Owning configuration component. It supplies the symbol manager used on save, anchors the
	 * dialog's position, and receives the saved dependency through addInd/removeInd.
	 */
	private MastroConfigurationViewComponent mappingsView;
	/**
	 * Dependency being edited; null in create mode. saveInclusionDependency uses it to drop the
	 * old entry before adding the new one, so an edit replaces the dependency instead of
	 * duplicating it.
	 */
	private ViewInclusionDependency ind;
	
	private JPanel indEditorPanel;
	private JPanel indEditorActionsPanel;
	private JPanel indEditorFormPanel;
	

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
	/**
	 * Head-term names of the chosen included view. Every new left term combo is filled from a
	 * snapshot of this set, and being a set it holds each name once even if the head repeats it.
	 */
	private Set<String> allTermsLeft;
	private Set<String> allTermsRight;
	private JPanel indEditorInfoPanel;
	private JLabel kdsViewValues;
	/**
	 * Panel that owns the list model of all inclusion dependencies; save writes the result into
	 * its model.
	 */
	private DependenciesManagerPanel indManagerPanel;

	static{
		List<ITerm> lv = new LinkedList<ITerm>();
		lv.add(new Variable(DomainFactory.getFactory(), "x"));
		lv.add(new Variable(DomainFactory.getFactory(), "y"));
		
		try {
			list.add(new PrimitiveView(new PViewHead("VIEW", lv), "SELECT x, y FROM t1"));
		} catch (MappingRewriterStructureException e1) {
			e1.printStackTrace();
		}
		
	}

	/**
	 * Create-mode constructor; the dialog is modal over the window that holds the configuration
	 * component. initUI must run first because setupUI works on the fields that initUI builds.
	 */
	public InclusionDependencyEditorDialog(MastroConfigurationViewComponent configuration) {
		super((JFrame) SwingUtilities.getWindowAncestor(configuration), true);
		this.initUI(configuration);
		this.setupUI();
	}

	/**
	 * Create-mode setup: sets the create title and clears ind, so save only adds and never
	 * removes.
	 */
	private void setupUI() {
		this.setTitle("Create new Inclusion Dependency");
		this.ind = null;
		
	}

	private JLabel indSQLViewRightLabel;
	private MastroComboBoxModel<PrimitiveView> indSQLViewRightModel;
	private JComboBox<PrimitiveView> indSQLViewRightField;
	/**
	 * Live term combos per side, in row order from top to bottom. A row's remove button takes its
	 * combo out of this list, so hidden rows no longer count toward the term lists or the Save
	 * check.
	 */
	private List<JComboBox<String>> leftComboBoxes;
	private List<JComboBox<String>> rightComboBoxes;
	/**
	 * Next free grid row in the form, left side in columns 0–1 and right side in columns 2–3. Both
	 * start at 0: the label takes row 0 and the view combo row 1, so term rows begin at row 2.
	 * Removing a row hides it but never lowers these counters.
	 */
	private int leftgridy, rightgridy;
	/**
	 * Builds the whole widget tree: a form panel with the two view columns, an actions panel with
	 * Cancel and Save, and an empty info panel, stacked in one grid. It then packs the dialog and
	 * centres it on the configuration component.
	 */
	private void initUI(MastroConfigurationViewComponent configuration) {
		leftComboBoxes = new LinkedList<JComboBox<String>>();
		rightComboBoxes = new LinkedList<JComboBox<String>>();
		
		allTermsLeft = new HashSet<String>();
		allTermsRight = new HashSet<String>();
		// Taken from the shared hub; save later reads the dependencies list model from this panel.
		indManagerPanel = MastroHub.mvvc.getDependenciesManagerPanel();
		
		
		
		DocumentListener textAreaListener = new DocumentListener() {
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
        
        
        
        
		
		mappingsView = configuration;
		
		indEditorPanel = new JPanel(new GridBagLayout());
		indEditorActionsPanel = new JPanel(new GridBagLayout());
		indEditorInfoPanel = new JPanel(new GridBagLayout());
		indEditorFormPanel = new JPanel(new GridBagLayout());

		indSQLViewLeftLabel = new JLabel();
		indSQLViewLeftLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		indSQLViewLeftLabel.setForeground(COLOR_RED);
		indSQLViewLeftLabel.setText("Included View:");
		indSQLViewLeftLabel.setFocusTraversalKeysEnabled(false);
		indSQLViewLeftLabel.setFocusable(false);
		indSQLViewLeftLabel.setMaximumSize(new Dimension(130, 24));
		indSQLViewLeftLabel.setMinimumSize(new Dimension(130, 24));
		indSQLViewLeftLabel.setPreferredSize(new Dimension(130, 24));
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		// Post-increment puts the label in row 0 and moves leftgridy to 1 for the view combo.
		constraints.gridy = leftgridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		indEditorFormPanel.add(indSQLViewLeftLabel, constraints);
		
		indSQLViewRightLabel = new JLabel();
		indSQLViewRightLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		indSQLViewRightLabel.setForeground(COLOR_RED);
		indSQLViewRightLabel.setText("Including View:");
		indSQLViewRightLabel.setFocusTraversalKeysEnabled(false);
		indSQLViewRightLabel.setFocusable(false);
		indSQLViewRightLabel.setMaximumSize(new Dimension(130, 24));
		indSQLViewRightLabel.setMinimumSize(new Dimension(130, 24));
		indSQLViewRightLabel.setPreferredSize(new Dimension(130, 24));
		
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = rightgridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 0;
		constraints.weighty = 0.0;
		indEditorFormPanel.add(indSQLViewRightLabel, constraints);

		// indSQLViewLeftField model
		indSQLViewLeftModel = new MastroComboBoxModel<PrimitiveView>();
		indSQLViewLeftModel.setComparator(new PrimitiveViewComparator());
		indSQLViewLeftModel.addElements(MastroHub.mvvc.getPrimitiveViewManagerPanel().getPrimitiveViewList());
		indSQLViewLeftModel.sort();
		
		indSQLViewLeftField = new JComboBox<PrimitiveView>();
		indSQLViewLeftField.setBorder(BORDER_OUTER);
		indSQLViewLeftField.setBackground(COLOR_WHITE);
		indSQLViewLeftField.setForeground(COLOR_BLACK);
		indSQLViewLeftField.setEditable(false);
		indSQLViewLeftField.setFont(new Font("Dialog", Font.PLAIN, 12));
		indSQLViewLeftField.setRenderer(new PrimitiveViewListCellRenderer());
		indSQLViewLeftField.setUI(new JComboBoxUI(indSQLViewLeftField));
		indSQLViewLeftField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
		indSQLViewLeftField.setMinimumSize(new Dimension(400, 24));
		indSQLViewLeftField.setPreferredSize(new Dimension(400, 24));
		indSQLViewLeftField.setModel(indSQLViewLeftModel);
		// An empty view list leaves the combo disabled, so no view can be picked and Save stays
		// off.
		indSQLViewLeftField.setEnabled(indSQLViewLeftModel.getSize() > 0);
		// Choosing a view builds that side's first term row. leftPrimitiveViewChanged then
		// disables this combo, so the view can be picked only once per dialog.
		indSQLViewLeftField.addActionListener(e -> leftPrimitiveViewChanged());
		
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = leftgridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		indEditorFormPanel.add(indSQLViewLeftField, constraints);

		// indSQLViewRightField model
		indSQLViewRightModel = new MastroComboBoxModel<PrimitiveView>();
		indSQLViewRightModel.setComparator(new PrimitiveViewComparator());
		indSQLViewRightModel.addElements(MastroHub.mvvc.getPrimitiveViewManagerPanel().getPrimitiveViewList());
		indSQLViewRightModel.sort();
		
		indSQLViewRightField = new JComboBox<PrimitiveView>();
		indSQLViewRightField.setBorder(BORDER_OUTER);
		indSQLViewRightField.setBackground(COLOR_WHITE);
		indSQLViewRightField.setForeground(COLOR_BLACK);
		indSQLViewRightField.setEditable(false);
		indSQLViewRightField.setFont(new Font("Dialog", Font.PLAIN, 12));
		indSQLViewRightField.setRenderer(new PrimitiveViewListCellRenderer());
		indSQLViewRightField.setUI(new JComboBoxUI(indSQLViewLeftField));
		indSQLViewRightField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
		indSQLViewRightField.setMinimumSize(new Dimension(400, 24));
		indSQLViewRightField.setPreferredSize(new Dimension(400, 24));
		indSQLViewRightField.setModel(indSQLViewRightModel);
		indSQLViewRightField.setEnabled(indSQLViewRightModel.getSize() > 0);
		indSQLViewRightField.addActionListener(e -> rightPrimitiveViewChanged());
		
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = rightgridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		indEditorFormPanel.add(indSQLViewRightField, constraints);
		
		

		btnCancel = new JButton();
		btnCancel.setVerticalAlignment(SwingConstants.CENTER);
		btnCancel.setBorder(BorderFactory.createEtchedBorder());
		btnCancel.setContentAreaFilled(false);
		btnCancel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnCancel.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnCancel.setIcon(
				new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_cancel_black_18dp_1x.png")));
		btnCancel.setIconTextGap(4);
		btnCancel.setMaximumSize(new Dimension(90, 28));
		btnCancel.setMinimumSize(new Dimension(90, 28));
		btnCancel.setPreferredSize(new Dimension(90, 28));
		btnCancel.setText("Cancel");
		// Cancel only disposes the dialog; nothing has been written to the dependency list at that
		// point.
		btnCancel.addActionListener(e -> InclusionDependencyEditorDialog.this.dispose());

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(0, 0, 0, 0);
		indEditorActionsPanel.add(btnCancel, constraints);

		btnSave = new JButton();
		btnSave.setVerticalAlignment(SwingConstants.CENTER);
		btnSave.setBorder(BorderFactory.createEtchedBorder());
		btnSave.setContentAreaFilled(false);
		btnSave.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Save starts disabled and only updateForm turns it on, once both sides have a matching
		// number of terms.
		btnSave.setEnabled(false);
		btnSave.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnSave.setIcon(
				new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_save_black_18dp.png")));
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
		indEditorActionsPanel.add(btnSave, constraints);

		indEditorPanel.setAutoscrolls(true);
		indEditorPanel.setAlignmentX(5);
		indEditorPanel.setAlignmentY(5);
		indEditorPanel.setFocusable(false);
		
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(10, 10, 4, 10);
		constraints.weightx = 1.0;
		// Weight 2.0 gives the form panel the extra vertical space as term rows are added. The
		// action and info rows below it have weight 0.
		constraints.weighty = 2.0;
		indEditorPanel.add(indEditorFormPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(4, 0, 4, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		indEditorPanel.add(indEditorActionsPanel, constraints);
		
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(4, 0, 10, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		indEditorPanel.add(indEditorInfoPanel, constraints);
		
		this.setContentPane(indEditorPanel);
		// Closing through the window frame disposes the dialog, the same as Cancel, without
		// saving.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(true);
		this.pack();
		this.setLocationRelativeTo(mappingsView);

	}
	
	
	
	/**
	 * Builds a read-only term combo with a fresh, naturally sorted model copied from allTermsLeft,
	 * and records it in leftComboBoxes. Each row therefore gets its own model, and later changes
	 * to the set do not reach existing rows. Any selection on it calls leftJComboBoxSelected.
	 */
	private JComboBox<String> getLeftJCombox() {
		
		MastroComboBoxModel<String> model = new MastroComboBoxModel<String>();
		for(String s: allTermsLeft)
			model.addElement(s);
		model.setComparator(Comparator.naturalOrder());
		model.sort();
		
		JComboBox<String> comboBox = new JComboBox<String>();
		comboBox.setBorder(BORDER_OUTER);
		comboBox.setBackground(COLOR_WHITE);
		comboBox.setForeground(COLOR_BLACK);
		comboBox.setEditable(false);
		comboBox.setFont(new Font("Dialog", Font.PLAIN, 12));
		comboBox.setUI(new JComboBoxUI(comboBox));
		comboBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
		comboBox.setMinimumSize(new Dimension(400, 24));
		comboBox.setPreferredSize(new Dimension(400, 24));
		comboBox.setModel(model);
		// If no view head gave any names, the combo is created disabled, so that row can yield no
		// term.
		comboBox.setEnabled(model.getSize() > 0);
		comboBox.addActionListener(e -> leftJComboBoxSelected());
		
		leftComboBoxes.add(comboBox);
		return comboBox;
	}

	/**
	 * Runs on every selection event of any left term combo, not only the last one, and each call
	 * appends a new left row at leftgridy with its own remove button. Raising leftgridy here also
	 * lets the right side add one more row, through the guard in rightJComboBoxSelected.
	 */
	private void leftJComboBoxSelected() {
		GridBagConstraints constraints = new GridBagConstraints();
		JComboBox<String> combo = getLeftJCombox(); 
		constraints.gridx = 0;
		constraints.gridy = leftgridy;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		indEditorFormPanel.add(combo, constraints);
		
		JButton removeCombo = new JButton();
		removeCombo.setBorder(BorderFactory.createEmptyBorder());
		removeCombo.setContentAreaFilled(false);
		removeCombo.setCursor(new Cursor(Cursor.HAND_CURSOR));
		removeCombo.setEnabled(true );
		removeCombo.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_remove_circle_outline_black_18dp.png")));
		removeCombo.setMaximumSize(new Dimension(22, 22));
		removeCombo.setMinimumSize(new Dimension(22, 22));
		removeCombo.setPreferredSize(new Dimension(22, 22));
		removeCombo.setToolTipText("Remove");
		removeCombo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Removal hides the combo and its button but leaves them in the panel and keeps
				// leftgridy as it is. Taking the combo out of leftComboBoxes is what drops its
				// term from the list and the count.
				combo.setVisible(false);
				removeCombo.setVisible(false);
				
				leftComboBoxes.remove(combo);
				updateForm();
				InclusionDependencyEditorDialog.this.pack();
			}

		});
		
		GridBagConstraints constraints1 = new GridBagConstraints();
		constraints1.gridx = 1;
		constraints1.gridy = leftgridy;
		constraints1.fill = GridBagConstraints.NONE;
		constraints1.anchor = GridBagConstraints.EAST;
		constraints1.weightx = 0.0;
		constraints1.weighty = 0.0;
		indEditorFormPanel.add(removeCombo, constraints1);
		
		leftgridy++;
		updateForm();
		this.pack();
	}
	
	/**
	 * Reads both chosen views, turns each side's selected term names into 1-based head positions,
	 * builds the dependency from the views as translated by a factory over the component's symbol
	 * manager, and stores it. Any position lookup that fails shows an error and returns early,
	 * leaving the dialog open and the list untouched.
	 */
	private void saveInclusionDependency() {
		
		PrimitiveView lpv = (PrimitiveView) indSQLViewLeftField.getSelectedItem();
		PrimitiveView rpv = (PrimitiveView) indSQLViewRightField.getSelectedItem();
		
		MastroListModel<ViewInclusionDependency> model = indManagerPanel.getInclusionDependenciesListModel();
		SymbolManager sm = mappingsView.getSymbolManager();
		MastroUnfolderFactory factory = new MastroUnfolderFactory(sm);
		
		
		int []attrIncluded;
		try {
			// Left positions are computed before the right ones, so when both sides hold an
			// unknown name, only the left error is shown.
			attrIncluded = getLeftProjectionIndexes();
		} catch (MastroException e) {
			MastroDialog.showDetailedMessage(
					"ERROR!", 
					e.getMessage(), 
					ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE
			);
			return;
		}
		
		int []attrIncluding;
		try {
			attrIncluding = getRightProjectionIndexes();
		} catch (MastroException e) {
			MastroDialog.showDetailedMessage(
					"ERROR!", 
					e.getMessage(), 
					ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE
			);
			return;
		}
		
		// Example: included view head (a, b, c) with terms [c, a] gives {3, 1}. Including view
		// head (x, y) with terms [y, x] gives {2, 1}. The two arrays pair up by index.
		ViewInclusionDependency id = new ViewInclusionDependency(
				factory.translatePrimitiveView(lpv), attrIncluded, factory.translatePrimitiveView(rpv), attrIncluding
			);
		
		
		// In edit mode the old entry is removed before the new one is added and the model is
		// re-sorted, so the list keeps one sorted entry for this dependency.
		if(ind != null)
			model.removeElement(ind);
		
		model.addElement(id);
		model.sort();
		
		
		// The dialog is disposed before the configuration component is updated. The save button
		// there is enabled so the change can be persisted.
		this.dispose();

		if(mappingsView != null && mappingsView.getConfigurationManagerPanel() != null) {
			
			mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);
		}
		
		// Same replace order on the configuration component: drop the edited dependency, then add
		// the new one.
		if(ind != null)
			mappingsView.removeInd(ind);
		
		mappingsView.addInd(id);
	}
	
	/**
	 * Maps each right term, in row order, to the 1-based index of its first equal term in the
	 * chosen including view's head. A term with no match throws MastroException, which the caller
	 * reports. With no right terms the result is an empty array.
	 */
	private int[] getRightProjectionIndexes() throws MastroException {
		List<ITerm> terms  = getRightTermList();
		PrimitiveView pv = (PrimitiveView) indSQLViewRightField.getSelectedItem();
		
		boolean found = false;
		int[] ret = new int[terms.size()];
		
		// 1-based position of each selected term in the view head
		for (int i = 0; i < ret.length; i++) {
			found = false;
			for (int j = 0; j < pv.getPViewHead().getHeadTermList().size(); j++) {
				if(terms.get(i).equals(pv.getPViewHead().getHeadTermList().get(j))){
					// The stored position is one more than the list index: the head term at index
					// 0 becomes 1.
					ret[i] = j + 1;
					found = true;
					break;
				}
			}
			if(!found)
				throw new MastroException("Field not found in view definition!");
		}
		
		return ret;
	}

	/**
	 * Collects the selected name of each live right combo in row order, skipping rows with no
	 * selection and empty names, and turns each name into a variable from the shared domain
	 * factory. Example: rows [y, none, x] give [y, x].
	 */
	private List<ITerm> getRightTermList() {
		IDomainFactory df = DomainFactory.getFactory();
		List<ITerm> termList = new LinkedList<ITerm>();
		
		
		List<String> rightTerms = new LinkedList<>();
		
		for (JComboBox<String> jcb: rightComboBoxes) {
			if(jcb.getSelectedItem() != null)
				rightTerms.add(jcb.getSelectedItem().toString());
		}
		
		for (String value: rightTerms) {
			if(!value.isEmpty())	
				termList.add(df.getVariable(value));
		}
		
		return termList;
	}
	
	/**
	 * Left counterpart of getRightProjectionIndexes, over the included view and the left term
	 * rows. Example: head (a, b, c) and terms [b] give {2}.
	 */
	private int[] getLeftProjectionIndexes() throws MastroException {
		List<ITerm> terms  = getLeftTermList();
		PrimitiveView pv = (PrimitiveView) indSQLViewLeftField.getSelectedItem();
		
		boolean found = false;
		int[] ret = new int[terms.size()];
		
		// 1-based position of each selected term in the view head
		for (int i = 0; i < ret.length; i++) {
			found = false;
			for (int j = 0; j < pv.getPViewHead().getHeadTermList().size(); j++) {
				if(terms.get(i).equals(pv.getPViewHead().getHeadTermList().get(j))){
					ret[i] = j + 1;
					found = true;
					break;
				}
			}
			if(!found)
				throw new MastroException("Field not found in view definition!");
		}
		
		return ret;
	}
	
	/**
	 * Left counterpart of getRightTermList: it reads leftComboBoxes in row order and keeps only
	 * non-null, non-empty names.
	 */
	private List<ITerm> getLeftTermList() {
		IDomainFactory df = DomainFactory.getFactory();
		List<ITerm> termList = new LinkedList<ITerm>();
		
		
		List<String> leftTerms = new LinkedList<>();
		
		for (JComboBox<String> jcb: leftComboBoxes) {
			if(jcb.getSelectedItem() != null)
				leftTerms.add(jcb.getSelectedItem().toString());
		}
		
		for (String value: leftTerms) {
			if(!value.isEmpty())	
				termList.add(df.getVariable(value));
		}
		
		return termList;
	}
	
	
	
	/**
	 * Called after term rows are added, removed or selected, so the Save button follows the
	 * current rows.
	 */
	protected void updateForm() {
		
		PrimitiveView lpv = (PrimitiveView) indSQLViewLeftField.getSelectedItem();
		PrimitiveView rpv = (PrimitiveView) indSQLViewRightField.getSelectedItem();
		
		// Save is enabled exactly when both views are chosen and both sides select the same
		// non-zero number of terms. Hidden rows are already out of the combo lists, and rows with
		// nothing selected give no term, so neither is counted.
		btnSave.setEnabled(lpv != null && rpv != null
				&& !getLeftTermList().isEmpty() && getLeftTermList().size() == getRightTermList().size());
		
	}

	/**
	 * Edit-mode constructor: builds the same form, then preselects the views named by the given
	 * dependency. The editing flag is set before initUI runs.
	 */
	public InclusionDependencyEditorDialog(MastroConfigurationViewComponent configuration, ViewInclusionDependency ind) {
		super((JFrame) SwingUtilities.getWindowAncestor(configuration), true);
		this.editing = true;
		initUI(configuration);
		setupUI(ind);
	}
	
	
	/**
	 * Locks the including-view combo, adds the chosen view's head-term names to allTermsRight, and
	 * appends the first right term row with its remove button at rightgridy. Unlike the left term
	 * handler, it does not call updateForm.
	 */
	private void rightPrimitiveViewChanged() {
		
		indSQLViewRightField.setEnabled(false);
		
		// This assumes a view is selected; the combo's action event fires when a selection is
		// made.
		for (ITerm t: getSelectedRightPrimitiveView().getPViewHead().getHeadTermList())
			allTermsRight.add(t.getName());

		GridBagConstraints constraints = new GridBagConstraints();
		JComboBox<String> combo = getRightJCombox(); 
		constraints.gridx = 2;
		constraints.gridy = rightgridy;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		indEditorFormPanel.add(combo, constraints);
		
		JButton removeCombo = new JButton();
		removeCombo.setBorder(BorderFactory.createEmptyBorder());
		removeCombo.setContentAreaFilled(false);
		removeCombo.setCursor(new Cursor(Cursor.HAND_CURSOR));
		removeCombo.setEnabled(true );
		removeCombo.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_remove_circle_outline_black_18dp.png")));
		removeCombo.setMaximumSize(new Dimension(22, 22));
		removeCombo.setMinimumSize(new Dimension(22, 22));
		removeCombo.setPreferredSize(new Dimension(22, 22));
		removeCombo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				combo.setVisible(false);
				removeCombo.setVisible(false);
				rightComboBoxes.remove(combo);
				updateForm();
				InclusionDependencyEditorDialog.this.pack();
			}
		});
		removeCombo.setToolTipText("Remove");
		
		constraints = new GridBagConstraints();
		constraints.gridx = 3;
		constraints.gridy = rightgridy;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		indEditorFormPanel.add(removeCombo, constraints);
		
		// The first right row moves rightgridy past the row just used. The row guard in
		// rightJComboBoxSelected compares against this value.
		rightgridy++;
		
		this.pack();
		
	}

	/**
	 * Right counterpart of getLeftJCombox. Because rightJComboBoxSelected removes chosen names
	 * from allTermsRight, later right rows offer only names not picked before. Each selection
	 * passes the selected name to rightJComboBoxSelected.
	 */
	private JComboBox<String> getRightJCombox() {
		
		MastroComboBoxModel<String> model = new MastroComboBoxModel<String>();
		for(String s: allTermsRight)
			model.addElement(s);
		model.setComparator(Comparator.naturalOrder());
		model.sort();
		
		JComboBox<String> comboBox = new JComboBox<String>();
		comboBox.setBorder(BORDER_OUTER);
		comboBox.setBackground(COLOR_WHITE);
		comboBox.setForeground(COLOR_BLACK);
		comboBox.setEditable(false);
		comboBox.setFont(new Font("Dialog", Font.PLAIN, 12));
		comboBox.setUI(new JComboBoxUI(comboBox));
		comboBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
		comboBox.setMinimumSize(new Dimension(400, 24));
		comboBox.setPreferredSize(new Dimension(400, 24));
		comboBox.setModel(model);
		comboBox.setEnabled(model.getSize() > 0);
		comboBox.addActionListener(e -> rightJComboBoxSelected((String) comboBox.getSelectedItem()));
		
		rightComboBoxes.add(comboBox);
		return comboBox;
	}
	
	/**
	 * Adds another right term row, but only while the right side has fewer rows than the left. It
	 * first removes the chosen name from allTermsRight, so the next right combo does not offer
	 * that name.
	 */
	private void rightJComboBoxSelected(String item) {
		
		// Trace: left view and one left term give leftgridy 4, and right view gives rightgridy 3.
		// The first right pick passes (3 > 3 is false), adds row 3 and sets rightgridy to 4. The
		// next pick returns here (4 > 3). Hidden rows still count in both counters.
		if(rightgridy > leftgridy - 1)
				return;
		
		
		allTermsRight.remove(item);
		GridBagConstraints constraints = new GridBagConstraints();
		JComboBox<String> combo = getRightJCombox(); 
		constraints.gridx = 2;
		constraints.gridy = rightgridy;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		indEditorFormPanel.add(combo, constraints);
		
		JButton removeCombo = new JButton();
		removeCombo.setBorder(BorderFactory.createEmptyBorder());
		removeCombo.setContentAreaFilled(false);
		removeCombo.setCursor(new Cursor(Cursor.HAND_CURSOR));
		removeCombo.setEnabled(true );
		removeCombo.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_remove_circle_outline_black_18dp.png")));
		removeCombo.setMaximumSize(new Dimension(22, 22));
		removeCombo.setMinimumSize(new Dimension(22, 22));
		removeCombo.setPreferredSize(new Dimension(22, 22));
		removeCombo.setToolTipText("Remove");
		removeCombo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				combo.setVisible(false);
				removeCombo.setVisible(false);
				rightComboBoxes.remove(combo);
				updateForm();
				InclusionDependencyEditorDialog.this.pack();
			}
		});
		
		constraints = new GridBagConstraints();
		constraints.gridx = 3;
		constraints.gridy = rightgridy;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		indEditorFormPanel.add(removeCombo, constraints);
		
		
		rightgridy++;
		updateForm();
		this.pack();
		
	}

	/**
	 * Left counterpart of rightPrimitiveViewChanged: it locks the included-view combo, collects
	 * its head-term names, and appends the first left term row at leftgridy. It then packs the
	 * dialog without calling updateForm.
	 */
	private void leftPrimitiveViewChanged() {
		
		indSQLViewLeftField.setEnabled(false);
		
		for (ITerm t: getSelectedLeftPrimitiveView().getPViewHead().getHeadTermList())
			allTermsLeft.add(t.getName());

		GridBagConstraints constraints = new GridBagConstraints();
		JComboBox<String> combo = getLeftJCombox(); 
		constraints.gridx = 0;
		constraints.gridy = leftgridy;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		indEditorFormPanel.add(combo, constraints);
		
		JButton removeCombo = new JButton();
		removeCombo.setBorder(BorderFactory.createEmptyBorder());
		removeCombo.setContentAreaFilled(false);
		removeCombo.setCursor(new Cursor(Cursor.HAND_CURSOR));
		removeCombo.setEnabled(true );
		removeCombo.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_remove_circle_outline_black_18dp.png")));
		removeCombo.setMaximumSize(new Dimension(22, 22));
		removeCombo.setMinimumSize(new Dimension(22, 22));
		removeCombo.setPreferredSize(new Dimension(22, 22));
		removeCombo.setToolTipText("Remove");
		removeCombo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				combo.setVisible(false);
				removeCombo.setVisible(false);
				leftComboBoxes.remove(combo);
				updateForm();
				InclusionDependencyEditorDialog.this.pack();
			}
		});
		
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = leftgridy;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		indEditorFormPanel.add(removeCombo, constraints);
		
		leftgridy++;
		this.pack();
	}
	
	/**
	 * Returns the current included-view choice, or null if none is selected.
	 */
	public PrimitiveView getSelectedLeftPrimitiveView() {
		return (PrimitiveView) indSQLViewLeftField.getSelectedItem();
	}
	
	public PrimitiveView getSelectedRightPrimitiveView() {
		return (PrimitiveView) indSQLViewRightField.getSelectedItem();
	}
	
	/**
	 * Edit-mode setup; a null dependency leaves the create-mode state as it is. Each side selects
	 * the first view whose head name equals the dependency's predicate name. Selecting it fires
	 * the combo's action listener, which builds that side's first term row. If no name matches,
	 * nothing is selected on that side.
	 */
	private void setupUI(ViewInclusionDependency ind) {
		if (ind == null)
			return;

		this.setTitle("Edit Inclusion Dependency");
		
		this.ind = ind;
		
		// Scans the sorted model, so if two views share a head name, the first in sorted order
		// wins.
		for (PrimitiveView pv : this.indSQLViewLeftModel.getList()) {
			if (pv.getPViewHead().getHeadName().equals(ind.getIncludedPredicate().getName())) {
				indSQLViewLeftField.setSelectedItem(pv);
				break;
			}
		}
		
		for (PrimitiveView pv : this.indSQLViewRightModel.getList()) {
			if (pv.getPViewHead().getHeadName().equals(ind.getIncludingPredicate().getName())) {
				indSQLViewRightField.setSelectedItem(pv);
				break;
			}
		}
		
	}
	
	
	/**
	 * Splits the field's trimmed text on commas, trims each piece, skips empty pieces, and makes a
	 * variable for each one. Example: " a, ,b " gives [a, b], and an empty field gives an empty
	 * list.
	 */
	public List<ITerm> getTermListFromField(JTextField component)
	{
		IDomainFactory df = DomainFactory.getFactory();
		List<ITerm> termList = new LinkedList<ITerm>();
		for (String value : getTextFromField(component).split(","))
			if(!(value = value.trim()).isEmpty())
				termList.add(df.getVariable(value));
		return termList;
	}
	
	/**
	 * Returns the field text without leading or trailing whitespace.
	 */
	public String getTextFromField(JTextField component)
	{
		return component.getText().trim();
	}
	
	/**
	 * Stand-alone entry point: builds a symbol manager, a one-column view definition, and a
	 * dependency from that view to itself, then opens the dialog in edit mode for it.
	 */
	public static void main(String args[]) {
		
		SymbolManager sm = SymbolManager.getSymbolManager("OIasH");
		new MastroUnfolderFactory(sm);		
		
		List<String> headSignature = new LinkedList<String>();
		headSignature.add("x");
		
		ViewDefinition vd = sm.createViewDefinition(sm.createViewPredicate("VIEW", 1), headSignature, "SELECT x from t1");
		
		ViewInclusionDependency ind = new ViewInclusionDependency(vd, new int[]{0}, vd, new int[]{0});
		InclusionDependencyEditorDialog dialog = new InclusionDependencyEditorDialog(null, ind);
		dialog.setVisible(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				
	}
	

}
