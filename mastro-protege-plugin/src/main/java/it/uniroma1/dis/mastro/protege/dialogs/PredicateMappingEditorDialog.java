/*
 * Lets the user create or edit one mapping assertion, shown as a modal dialog, that ties an
 * ontology class, object property or data property to SQL data. Construction builds every widget,
 * then either leaves the form empty or fills it from an existing assertion. Text edits, entity
 * changes and view changes all lead into updateForm, which keeps functor-and-terms input and
 * IRI-template input apart, checks the id and decides whether Save is enabled. In simple mode the
 * body is one SQL view picked from a combo box; complex mode opens a side panel whose views and
 * built-in predicates are added as atoms to an editable list. Saving builds a head from the chosen
 * input style, translates it with the view or the atom list through MastroUnfolderFactory, and
 * replaces the old assertion in the mapping manager's list model. Many methods read the edited
 * assertion, the editing and complex-mode flags and the atom list model, so the order in which the
 * constructors set them matters.
 */
package it.uniroma1.dis.mastro.protege.dialogs;

import com.google.common.base.Joiner;
import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.BuiltinPredicateManager;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.IRITemplateFormatException;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.IRITemplateManagerException;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.Variable;
import com.quavidor.unfold.tools.Parser;

import it.uniroma1.dis.mastro.protege.comparators.AtomComparator;
import it.uniroma1.dis.mastro.protege.comparators.OWLEntityComparator;
import it.uniroma1.dis.mastro.protege.comparators.PrimitiveViewComparator;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.filters.Filter;
import it.uniroma1.dis.mastro.protege.filters.PrimitiveViewNameFilter;
import it.uniroma1.dis.mastro.protege.gui.AtomListCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.JComboBoxUI;
import it.uniroma1.dis.mastro.protege.gui.JSearchTextField;
import it.uniroma1.dis.mastro.protege.gui.OWLEntityCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.PrimitiveViewListCellRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroComboBoxModel;
import it.uniroma1.dis.mastro.protege.models.MastroFilteredListModel;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.mastro.protege.panels.PredicateMappingManagerPanel;
import it.uniroma1.dis.mastro.protege.utils.Autocomplete;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveValueTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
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
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLOntology;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance edits at most one assertion and ends in dispose: by Cancel, by the window close
 * box, by a successful Save, or by Duplicate, which opens a new dialog for the copy.
 */
public class PredicateMappingEditorDialog extends JDialog {
	private static final long serialVersionUID = 5802726735690956500L;

	private OWLOntology activeOntology;
	private MastroConfigurationViewComponent mappingsView;
	private PredicateMappingManagerPanel pmManagerPanel;
	/**
	 * Assertion being edited, or null when creating. It supplies the "<id>_" prefix that is
	 * stripped from variable names shown in the form. Save removes it from the symbol manager and
	 * the list model before adding the replacement.
	 */
	private MappingAssertion pm;

	private JPanel pmEditorPanel;
	private JPanel pmEditorActionsPanel;
	private JPanel pmEditorFormPanel;
	private JLabel pmPredicateLabel;
	private JComboBox<OWLEntity> pmPredicateField;
	private MastroComboBoxModel<OWLEntity> pmPredicateModel;
	private JLabel pmSQLViewLabel;
	private JComboBox<PrimitiveView> pmSQLViewField;
	private MastroComboBoxModel<PrimitiveView> pmSQLViewModel;
	private JButton btnComplexMode;
	private RSyntaxTextArea pmSQLViewQueryArea;
	private RTextScrollPane pmSQLViewQueryScrollPane;
	private JLabel pmFunct1Label;
	private JLabel pmFunct2Label;
	private JLabel pmTerms1Label;
	private JLabel pmTerms2Label;
	private JTextField pmFunct1Field;
	private JTextField pmFunct2Field;
	private JLabel pmIRITemplate1Label;
	private JTextField pmIRITemplate1Field;
	private JLabel pmIRITemplate2Label;
	private JTextField pmIRITemplate2Field;
	private JTextField pmTerms1Field;
	private JTextField pmTerms2Field;
	private JLabel pmIdLabel;
	private JTextField pmIdField;
	private JLabel pmDescriptionLabel;
	private JTextArea pmDescriptionArea;
	private JPopupMenu pmTerms1AddPopupMenu;
	private JPopupMenu pmTerms2AddPopupMenu;
	private JButton pmTerms1AddBtn;
	private JButton pmTerms2AddBtn;
	private JPopupMenu pmTerms1AddPopupMenuTemplate;
	private JPopupMenu pmTerms2AddPopupMenuTemplate;
	private JButton pmTerms1AddBtnTemplate;
	private JButton pmTerms2AddBtnTemplate;
	private JButton btnCancel;
	private JButton btnSave;
	private JButton btnDuplicate;

	private static final Color COLOR_BLACK = new Color(0x000000);
	/**
	 * COLOR_GREY is both the border colour and the background that marks a field disabled by
	 * updateForm; COLOR_WHITE restores the normal look.
	 */
	private static final Color COLOR_GREY = new Color(0xbebebe);
	private static final Color COLOR_RED = new Color(0x6f0a19);
	private static final Color COLOR_WHITE = new Color(0xffffff);

	private static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);

	private static final Border BORDER_FUNCT_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
	private static final Border BORDER_FUNCT_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);
	/**
	 * The terms-outer border has no right edge and the add-button border has no left edge, so a
	 * terms or template field and the add button beside it look like one boxed control.
	 */
	private static final Border BORDER_TERMS_OUTER = BorderFactory.createMatteBorder(1, 1, 1, 0, COLOR_GREY);
	private static final Border BORDER_TERMS_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);
	private static final Border BORDER_TERMS_ADD = BorderFactory.createMatteBorder(1, 0, 1, 1, COLOR_GREY);

	private static final Border BORDER_SEARCH_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
	private static final Border BORDER_SEARCH_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

	private static final Logger LOGGER = LoggerFactory.getLogger(PredicateMappingEditorDialog.class);
	/**
	 * Action-map key that binds the Enter keystroke of each template field to its Autocomplete
	 * commit action.
	 */
	private static final String COMMIT_ACTION = "commit";
	/**
	 * True while an existing assertion is edited. updateForm then skips the duplicate-id check,
	 * because the assertion's own id is already in the manager list and would always match.
	 */
	private boolean editing = false;
	/**
	 * Set once the side panel of views and built-ins is open. It makes getSelectedPrimitiveView
	 * read the side list and makes updateForm accept any content as valid. Save and
	 * generatePopupsMenus then use the atom list instead of a single view.
	 */
	private boolean complexMode;
	private JPanel pmComplexPanel;
	private MastroListModel<String> binListModel;
	private JList<String> binList;
	private JSearchTextField pvSearchField;
	private MastroListModel<PrimitiveView> pvListModel;
	private MastroFilteredListModel<PrimitiveView> pvFilteredListModel;
	private JList<PrimitiveView> pvList;
	private JScrollPane pvScrollPane;
	private JLabel pvSQLViewsLabel;
	private JLabel binLabel;
	/**
	 * Stays null until initializeAtomsList runs. addBinToMapping and addViewToMapping test it to
	 * create the list lazily, and generatePopupsMenus and Save read it in complex mode.
	 */
	private MastroListModel<Atom> pmAtomsListModel;
	private JList<Atom> pmAtomsList;
	private MastroFilteredListModel pmSQLViewsFilteredListModel;
	private JScrollPane pmSQLViewsPane;
	private JTextField pmAtomHeadField;
	private JScrollPane pmDescriptionAreaScrollPane;

	/**
	 * Symbol manager taken from the configuration view. The parser p is bound to it, and every
	 * atom, predicate and variable built in this dialog comes from it.
	 */
	private SymbolManager sm;
	private Parser p;
	private MastroUnfolderFactory mufactory;

	/**
	 * Scratch set of term names that generatePopupsMenus rebuilds, so each name gets one menu item
	 * even when it occurs in several view columns or atoms.
	 */
	private Set<String> allTerms;

	private JLabel pmExplainLabel;

	private JPanel pmEditorInfoPanel;

	private JScrollPane binScrollPane;

	/**
	 * Template strings offered by autocomplete in both template fields. They are read once at
	 * construction, so templates registered later appear only in dialogs opened afterwards.
	 */
	private List<String> templates;

	/**
	 * Create mode: a modal dialog owned by the window that contains the configuration view,
	 * starting with an empty form and Save disabled.
	 */
	public PredicateMappingEditorDialog(MastroConfigurationViewComponent configuration) {
		super((JFrame) SwingUtilities.getWindowAncestor(configuration), true);
		initUI(configuration);
		setupUI();
	}
	
	/**
	 * editing is set before initUI and setupUI, so the updateForm calls triggered while the fields
	 * are filled never run the duplicate-id check. entityChanged and primitiveViewChanged are then
	 * called explicitly so that labels, field visibility, the SQL text and the term menus match
	 * the loaded assertion, whatever events the combo selections did or did not fire.
	 */
	public PredicateMappingEditorDialog(MastroConfigurationViewComponent configuration, final MappingAssertion mapping) {
		super((JFrame) SwingUtilities.getWindowAncestor(configuration), true);
		editing = true;
		initUI(configuration);
		setupUI(mapping);
		entityChanged();
		primitiveViewChanged();
	}

	/**
	 * Builds every widget of the main form in a six-column GridBagLayout and wires their
	 * listeners. It runs before either setupUI, which relies on all fields existing. Complex-mode
	 * widgets are not built here; complexModeUI and initializeAtomsList create them on demand.
	 */
	private void initUI(MastroConfigurationViewComponent configuration) {
		allTerms = new HashSet<String>();
		// The getTemplateMod string of each registered template becomes the autocomplete
		// vocabulary.
		templates = IRITemplateManager.getManager().getAllTemplates().stream().map(IRITemplate::getTemplateMod).collect(Collectors.toList());
		
		// One shared listener makes every keystroke in the id, functor, terms and template fields
		// revalidate the whole form. The description area is not attached, so editing it never
		// changes the Save state.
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
		
		mappingsView = configuration;
		// The entities offered in the combo come only from this ontology's signature.
		activeOntology = configuration.getOWLModelManager().getActiveOntology();

		// Obtained through the static hub. Save writes into its list model, and isIdDuplicate
		// scans the same list.
		pmManagerPanel = MastroHub.mmvc.getPredicateMappingManagerPanel();
		
		this.sm = mappingsView.getSymbolManager();
		this.p = new Parser(this.sm);
		this.mufactory = new MastroUnfolderFactory(sm);

		// Form grid: rows 0-1 hold the id and description, rows 4-5 the entity, rows 6-7 the SQL
		// view and the complex-mode button, row 8 the atom head field, row 9 the SQL text, rows
		// 10-11 functor and terms, and rows 12-13 the IRI templates.
		pmEditorPanel = new JPanel(new GridBagLayout());
		pmEditorActionsPanel = new JPanel(new GridBagLayout());
		pmEditorInfoPanel = new JPanel(new GridBagLayout());
		pmEditorFormPanel = new JPanel(new GridBagLayout());
		{
			pmIdLabel = new JLabel();
			pmIdLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmIdLabel.setForeground(COLOR_RED);
			pmIdLabel.setText("Mapping id:"); 
			pmIdLabel.setFocusTraversalKeysEnabled(false);
			pmIdLabel.setFocusable(false);
			pmIdLabel.setMaximumSize(new Dimension(40, 24));
			pmIdLabel.setMinimumSize(new Dimension(40, 24));
			pmIdLabel.setPreferredSize(new Dimension(40, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 6;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmIdLabel, constraints);
		}
		{
			pmIdField = new JTextField();
			pmIdField.setBorder(BorderFactory.createCompoundBorder(BORDER_FUNCT_OUTER, BORDER_FUNCT_INNER));
			pmIdField.setBackground(COLOR_WHITE);
			pmIdField.setForeground(COLOR_BLACK);
			pmIdField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			pmIdField.setFont(new Font("Monospaced", Font.PLAIN, 12));
			pmIdField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			pmIdField.setMinimumSize(new Dimension(40, 24));
			pmIdField.setPreferredSize(new Dimension(40, 24));
			pmIdField.getDocument().addDocumentListener(listener);
			
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 2);
			constraints.weightx = 1;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmIdField, constraints);
		}
		{
			pmDescriptionLabel = new JLabel();
			pmDescriptionLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmDescriptionLabel.setForeground(COLOR_RED);
			pmDescriptionLabel.setText("Description:"); 
			pmDescriptionLabel.setFocusTraversalKeysEnabled(false);
			pmDescriptionLabel.setFocusable(false);
			pmDescriptionLabel.setMaximumSize(new Dimension(80, 24));
			pmDescriptionLabel.setMinimumSize(new Dimension(80, 24));
			pmDescriptionLabel.setPreferredSize(new Dimension(80, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.gridwidth = 5;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmDescriptionLabel, constraints);
		}
		{
			pmDescriptionArea = new JTextArea();
			pmDescriptionArea.setBorder(BorderFactory.createCompoundBorder(BORDER_FUNCT_OUTER, BORDER_FUNCT_INNER));
			pmDescriptionArea.setBackground(COLOR_WHITE);
			pmDescriptionArea.setForeground(COLOR_BLACK);
			pmDescriptionArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			pmDescriptionArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
			pmDescriptionArea.setLineWrap(true);
			pmDescriptionArea.setWrapStyleWord(true);
			pmDescriptionAreaScrollPane = new JScrollPane(pmDescriptionArea);
			pmDescriptionAreaScrollPane.setMinimumSize(new Dimension(100, 60));
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 1;
			constraints.gridwidth = 5;
			// The description spans columns 1-5 and rows 1-5, so it sits beside both the id field
			// and the entity combo in column 0.
			constraints.gridheight = 5;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 2);
			constraints.weightx = 1;
			constraints.weighty = 1;
			pmEditorFormPanel.add(pmDescriptionAreaScrollPane, constraints);
		}
		{
			pmPredicateLabel = new JLabel();
			pmPredicateLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmPredicateLabel.setForeground(COLOR_RED);
			pmPredicateLabel.setText("Entity:"); 
			pmPredicateLabel.setFocusTraversalKeysEnabled(false);
			pmPredicateLabel.setFocusable(false);
			pmPredicateLabel.setMaximumSize(new Dimension(40, 24));
			pmPredicateLabel.setMinimumSize(new Dimension(40, 24));
			pmPredicateLabel.setPreferredSize(new Dimension(40, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 4;
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmPredicateLabel, constraints);
		}
		{
			pmPredicateModel = new MastroComboBoxModel<OWLEntity>();
			pmPredicateModel.setComparator(new OWLEntityComparator());
			Set<OWLEntity> entities = new HashSet<OWLEntity>();
			entities.addAll(activeOntology.getClassesInSignature());
			entities.addAll(activeOntology.getObjectPropertiesInSignature());
			entities.addAll(activeOntology.getDataPropertiesInSignature());
			// Nulls are left out, as are owl:Thing, owl:Nothing and the top and bottom properties,
			// so none of them can be mapped.
			entities.stream().filter(e -> 
				e != null && 
				!e.isTopEntity() && !e.isBottomEntity()
			).forEach(e -> 
				pmPredicateModel.addElement(e)
			);
			pmPredicateModel.sort();
			
			pmPredicateField = new JComboBox<OWLEntity>();
			pmPredicateField.setBorder(BORDER_OUTER);
			pmPredicateField.setBackground(COLOR_WHITE);
			pmPredicateField.setForeground(COLOR_BLACK);
			pmPredicateField.setEditable(false);
			// With no usable entity the combo is disabled and getSelectedEntity yields null, which
			// updateForm treats as invalid.
			pmPredicateField.setEnabled(pmPredicateModel.getSize() > 0);
			pmPredicateField.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmPredicateField.setModel(pmPredicateModel);
			pmPredicateField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			pmPredicateField.setMinimumSize(new Dimension(300, 24));
			pmPredicateField.setPreferredSize(new Dimension(300, 24)); 
			pmPredicateField.setRenderer(new OWLEntityCellRenderer(mappingsView.getOWLModelManager().getOWLEntityRenderer()));
			pmPredicateField.setUI(new JComboBoxUI(pmPredicateField));
			// Changing the entity relabels the fields and shows or hides the second column before
			// revalidating.
			pmPredicateField.addActionListener(e -> entityChanged());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 5;
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 1;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmPredicateField, constraints);
		}
		{
			pmSQLViewLabel = new JLabel();
			pmSQLViewLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmSQLViewLabel.setForeground(COLOR_RED);
			pmSQLViewLabel.setText("SQL View:"); 
			pmSQLViewLabel.setFocusTraversalKeysEnabled(false);
			pmSQLViewLabel.setFocusable(false);
			pmSQLViewLabel.setMaximumSize(new Dimension(130, 24));
			pmSQLViewLabel.setMinimumSize(new Dimension(130, 24));
			pmSQLViewLabel.setPreferredSize(new Dimension(130, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 6;
			constraints.gridwidth = 6;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmSQLViewLabel, constraints);
		}
		{
			pmSQLViewModel = new MastroComboBoxModel<PrimitiveView>();
			pmSQLViewModel.setComparator(new PrimitiveViewComparator());
			List<PrimitiveView> pvs;
			// The list from the views manager panel is used when that panel exists; otherwise the
			// configuration's own view list is used. complexModeUI picks its views the same way.
			if (MastroHub.mvvc != null)
				pvs = MastroHub.mvvc.getPrimitiveViewManagerPanel().getPrimitiveViewList();
			else
				pvs = configuration.getPrimitiveViews();
			pmSQLViewModel.addElements(pvs);
			pmSQLViewModel.sort();
			
			pmSQLViewField = new JComboBox<PrimitiveView>();
			pmSQLViewField.setBorder(BORDER_OUTER);
			pmSQLViewField.setBackground(COLOR_WHITE);
			pmSQLViewField.setForeground(COLOR_BLACK);
			pmSQLViewField.setEditable(false);
			pmSQLViewField.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmSQLViewField.setRenderer(new PrimitiveViewListCellRenderer());
			pmSQLViewField.setUI(new JComboBoxUI(pmSQLViewField));
			pmSQLViewField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			pmSQLViewField.setMinimumSize(new Dimension(680, 24));
			pmSQLViewField.setPreferredSize(new Dimension(680, 24));
			pmSQLViewField.setModel(pmSQLViewModel);
			// Disabled when there are no views; getSelectedPrimitiveView then returns null in
			// simple mode and Save stays disabled.
			pmSQLViewField.setEnabled(pmSQLViewModel.getSize() > 0);
			// Selecting a view shows its SQL and, in simple mode, rebuilds the term menus from the
			// view's head columns.
			pmSQLViewField.addActionListener(e -> primitiveViewChanged());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 7;
			constraints.gridwidth = 5;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 1;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmSQLViewField, constraints);
		}
		{
			btnComplexMode = new JButton();
			btnComplexMode.setVerticalAlignment(SwingConstants.CENTER);
			btnComplexMode.setBorder(BorderFactory.createEmptyBorder());
			btnComplexMode.setContentAreaFilled(false);
			btnComplexMode.setCursor(new Cursor(Cursor.HAND_CURSOR));
			btnComplexMode.setFont(new Font("Dialog", Font.PLAIN, 12));
			btnComplexMode.setIcon(new ImageIcon(
					PredicateMappingEditorDialog.this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_arrow_forward_black_24dp_1x.png")));
			btnComplexMode.setIconTextGap(4);
			btnComplexMode.setMinimumSize(new Dimension(28, 28));
			btnComplexMode.setPreferredSize(new Dimension(28, 28));
			btnComplexMode.setToolTipText("Complex Mode");
			// The first click opens the complex-mode side panel. The handler disables this button,
			// so the user cannot switch back with it.
			btnComplexMode.addActionListener(e -> complexModeUI());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 5;
			constraints.gridy = 7;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0, 4, 0, 0);
			pmEditorFormPanel.add(btnComplexMode, constraints);
		}
		{
			pmAtomHeadField = new JTextField();
			// Hidden until initializeAtomsList puts the atom list in the view row; from then on it
			// edits the terms of the selected atom.
			pmAtomHeadField.setVisible(false);
			pmAtomHeadField.setToolTipText("Rename variables to properly join");
			pmAtomHeadField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			pmAtomHeadField.setMinimumSize(new Dimension(60, 24));
			pmAtomHeadField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			pmAtomHeadField.setFont(new Font("Monospaced", Font.PLAIN, 12));
			// The atom is captured when the field gains focus. On focus loss that atom, not
			// whatever is selected at that moment, is rewritten with the typed terms. With no atom
			// selected when focus came, nothing is rewritten.
			pmAtomHeadField.addFocusListener(new FocusListener() {
				Atom atom;

				@Override
				public void focusLost(FocusEvent e) {
					if (atom != null)
						checkViewHead(atom);
				}

				@Override
				public void focusGained(FocusEvent e) {
					atom = pmAtomsList.getSelectedValue();
				}
				
			});

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 8;
			constraints.gridwidth = 5;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 1;
			constraints.weighty = 1;
			pmEditorFormPanel.add(pmAtomHeadField, constraints);
		}
		{
			pmSQLViewQueryArea = new RSyntaxTextArea();
			pmSQLViewQueryArea.setCodeFoldingEnabled(true);
			pmSQLViewQueryArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			pmSQLViewQueryArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
			pmSQLViewQueryArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_SQL);
			// Read-only: the SQL text only mirrors the selected view and is never saved from here.
			pmSQLViewQueryArea.setEditable(false);
			pmSQLViewQueryScrollPane = new RTextScrollPane(pmSQLViewQueryArea);
			pmSQLViewQueryScrollPane.setMinimumSize(new Dimension(680, 100));
			pmSQLViewQueryScrollPane.setPreferredSize(new Dimension(680, 100));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 9;
			constraints.gridwidth = 6;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 1;
			constraints.weighty = 1;
			pmEditorFormPanel.add(pmSQLViewQueryScrollPane, constraints);
		}
		{
			pmFunct1Label = new JLabel();
			pmFunct1Label.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmFunct1Label.setForeground(COLOR_RED);
			pmFunct1Label.setFocusTraversalKeysEnabled(false);
			pmFunct1Label.setFocusable(false);
			pmFunct1Label.setMaximumSize(new Dimension(60, 24));
			pmFunct1Label.setMinimumSize(new Dimension(60, 24));
			pmFunct1Label.setPreferredSize(new Dimension(60, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 10;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 2);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmFunct1Label, constraints);
		}
		{
			pmFunct1Field = new JTextField();
			pmFunct1Field.setBorder(BorderFactory.createCompoundBorder(BORDER_FUNCT_OUTER, BORDER_FUNCT_INNER));
			pmFunct1Field.setForeground(COLOR_BLACK);
			pmFunct1Field.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			pmFunct1Field.setFont(new Font("Monospaced", Font.PLAIN, 12));
			pmFunct1Field.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			pmFunct1Field.setMinimumSize(new Dimension(40, 24));
			pmFunct1Field.setPreferredSize(new Dimension(40, 24));
			// Text here puts the form into functor mode, which updateForm shows by greying the
			// template fields.
			pmFunct1Field.getDocument().addDocumentListener(listener);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 11;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 2);
			constraints.weightx = 1;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmFunct1Field, constraints);
		}
		{
			pmTerms1Label = new JLabel();
			pmTerms1Label.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmTerms1Label.setForeground(COLOR_RED);
			pmTerms1Label.setFocusTraversalKeysEnabled(false);
			pmTerms1Label.setFocusable(false);
			pmTerms1Label.setMaximumSize(new Dimension(60, 24));
			pmTerms1Label.setMinimumSize(new Dimension(60, 24));
			pmTerms1Label.setPreferredSize(new Dimension(60, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 10;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmTerms1Label, constraints);
		}
		{
			pmTerms1Field = new JTextField();
			pmTerms1Field.setBorder(BorderFactory.createCompoundBorder(BORDER_TERMS_OUTER, BORDER_TERMS_INNER));
			pmTerms1Field.setForeground(COLOR_BLACK);
			pmTerms1Field.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			pmTerms1Field.setFont(new Font("Monospaced", Font.PLAIN, 12));
			pmTerms1Field.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			pmTerms1Field.setMinimumSize(new Dimension(100, 24));
			pmTerms1Field.setPreferredSize(new Dimension(100, 24));
			pmTerms1Field.getDocument().addDocumentListener(listener);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 11;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 2, 4, 0);
			constraints.weightx = 1;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmTerms1Field, constraints);
		}
		{
			pmTerms1AddPopupMenu = new JPopupMenu();
			pmTerms1AddPopupMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
		}
		{
			pmTerms1AddBtn = new JButton();
			pmTerms1AddBtn.setBorder(BORDER_TERMS_ADD);
			// The add buttons start disabled; generatePopupsMenus enables them once there is at
			// least one term to offer.
			pmTerms1AddBtn.setEnabled(false);
			pmTerms1AddBtn.setContentAreaFilled(false);
			pmTerms1AddBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
			pmTerms1AddBtn.setIcon(new ImageIcon(
					PredicateMappingEditorDialog.this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_18dp.png")));
			pmTerms1AddBtn.setMaximumSize(new Dimension(20, 24));
			pmTerms1AddBtn.setMinimumSize(new Dimension(20, 24));
			pmTerms1AddBtn.setPreferredSize(new Dimension(20, 24));
			// The popup opens where the pointer was pressed and lists the items built by
			// generatePopupsMenus; choosing one calls insertTerm on the domain terms field.
			pmTerms1AddBtn.addMouseListener(new MouseAdapter() {

				@Override
				public void mousePressed(MouseEvent e) {
					pmTerms1AddPopupMenu.show(e.getComponent(), e.getX(), e.getY());
				}

			});

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 2;
			constraints.gridy = 11;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 0, 0, 2);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmTerms1AddBtn, constraints);
		}
		{
			pmFunct2Label = new JLabel();
			pmFunct2Label.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmFunct2Label.setForeground(COLOR_RED);
			pmFunct2Label.setFocusTraversalKeysEnabled(false);
			pmFunct2Label.setFocusable(false);
			pmFunct2Label.setMaximumSize(new Dimension(60, 24));
			pmFunct2Label.setMinimumSize(new Dimension(60, 24));
			pmFunct2Label.setPreferredSize(new Dimension(60, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 3;
			constraints.gridy = 10;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmFunct2Label, constraints);
		}
		{
			pmFunct2Field = new JTextField();
			pmFunct2Field.setBorder(BorderFactory.createCompoundBorder(BORDER_FUNCT_OUTER, BORDER_FUNCT_INNER));
			pmFunct2Field.setForeground(COLOR_BLACK);
			pmFunct2Field.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			pmFunct2Field.setFont(new Font("Monospaced", Font.PLAIN, 12));
			pmFunct2Field.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			pmFunct2Field.setMinimumSize(new Dimension(40, 24));
			pmFunct2Field.setPreferredSize(new Dimension(40, 24));
			pmFunct2Field.getDocument().addDocumentListener(listener);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 3;
			constraints.gridy = 11;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 2, 4, 2);
			constraints.weightx = 1;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmFunct2Field, constraints);
		}
		{
			pmTerms2Label = new JLabel();
			pmTerms2Label.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmTerms2Label.setForeground(COLOR_RED);
			pmTerms2Label.setFocusTraversalKeysEnabled(false);
			pmTerms2Label.setFocusable(false);
			pmTerms2Label.setMaximumSize(new Dimension(60, 24));
			pmTerms2Label.setMinimumSize(new Dimension(60, 24));
			pmTerms2Label.setPreferredSize(new Dimension(60, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 4;
			constraints.gridy = 10;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmTerms2Label, constraints);
		}
		{
			pmTerms2Field = new JTextField();
			pmTerms2Field.setBorder(BorderFactory.createCompoundBorder(BORDER_TERMS_OUTER, BORDER_TERMS_INNER));
			pmTerms2Field.setForeground(COLOR_BLACK);
			pmTerms2Field.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			pmTerms2Field.setFont(new Font("Monospaced", Font.PLAIN, 12));
			pmTerms2Field.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			pmTerms2Field.setMinimumSize(new Dimension(100, 24));
			pmTerms2Field.setPreferredSize(new Dimension(100, 24));
			pmTerms2Field.getDocument().addDocumentListener(listener);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 4;
			constraints.gridy = 11;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 2, 4, 0);
			constraints.weightx = 1;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmTerms2Field, constraints);
		}
		{
			pmTerms2AddPopupMenu = new JPopupMenu();
			this.pmTerms2AddPopupMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		}
		{
			pmTerms2AddBtn = new JButton();
			pmTerms2AddBtn.setBorder(BORDER_TERMS_ADD);
			pmTerms2AddBtn.setEnabled(false);
			pmTerms2AddBtn.setContentAreaFilled(false);
			pmTerms2AddBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
			pmTerms2AddBtn.setIcon(new ImageIcon(
					PredicateMappingEditorDialog.this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_18dp.png")));
			pmTerms2AddBtn.setMaximumSize(new Dimension(20, 24));
			pmTerms2AddBtn.setMinimumSize(new Dimension(20, 24));
			pmTerms2AddBtn.setPreferredSize(new Dimension(20, 24));
			pmTerms2AddBtn.addMouseListener(new MouseAdapter() {

				@Override
				public void mousePressed(MouseEvent e) {
					pmTerms2AddPopupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			});

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 5;
			constraints.gridy = 11;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 0, 0, 2);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmTerms2AddBtn, constraints);
		}
		{
			pmIRITemplate1Label = new JLabel();
			pmIRITemplate1Label.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmIRITemplate1Label.setForeground(COLOR_RED);
			pmIRITemplate1Label.setFocusTraversalKeysEnabled(false);
			pmIRITemplate1Label.setFocusable(false);
			pmIRITemplate1Label.setMaximumSize(new Dimension(60, 24));
			pmIRITemplate1Label.setMinimumSize(new Dimension(60, 24));
			pmIRITemplate1Label.setPreferredSize(new Dimension(60, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 12;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 2);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmIRITemplate1Label, constraints);
		}
		{
			pmIRITemplate1Field = new JTextField();
			pmIRITemplate1Field.setBorder(BorderFactory.createCompoundBorder(BORDER_TERMS_OUTER, BORDER_TERMS_INNER));
			pmIRITemplate1Field.setForeground(COLOR_BLACK);
			pmIRITemplate1Field.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			pmIRITemplate1Field.setFont(new Font("Monospaced", Font.PLAIN, 12));
			pmIRITemplate1Field.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			pmIRITemplate1Field.setMinimumSize(new Dimension(40, 24));
			pmIRITemplate1Field.setPreferredSize(new Dimension(40, 24));
			pmIRITemplate1Field.getDocument().addDocumentListener(listener);
			// With focus traversal keys disabled, Tab and Shift-Tab go to this field instead of
			// moving the focus away.
			pmIRITemplate1Field.setFocusTraversalKeysEnabled(false);

			Autocomplete autocomplete = new Autocomplete(pmIRITemplate1Field, templates);
			pmIRITemplate1Field.getDocument().addDocumentListener(autocomplete);
			// Enter is routed to the Autocomplete commit action through the "commit" key. The same
			// Autocomplete instance also listens to the document for typed text.
			pmIRITemplate1Field.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), COMMIT_ACTION);
			pmIRITemplate1Field.getActionMap().put(COMMIT_ACTION, autocomplete.new CommitAction());
			
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 13;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 0);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmIRITemplate1Field, constraints);
		}
		{
			pmTerms1AddPopupMenuTemplate = new JPopupMenu();
			pmTerms1AddPopupMenuTemplate.setFont(new Font("Dialog", Font.PLAIN, 12));
		}
		{
			pmTerms1AddBtnTemplate = new JButton();
			pmTerms1AddBtnTemplate.setBorder(BORDER_TERMS_ADD);
			pmTerms1AddBtnTemplate.setEnabled(false);
			pmTerms1AddBtnTemplate.setContentAreaFilled(false);
			pmTerms1AddBtnTemplate.setCursor(new Cursor(Cursor.HAND_CURSOR));
			pmTerms1AddBtnTemplate.setIcon(new ImageIcon(
					PredicateMappingEditorDialog.this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_18dp.png")));
			pmTerms1AddBtnTemplate.setMaximumSize(new Dimension(20, 24));
			pmTerms1AddBtnTemplate.setMinimumSize(new Dimension(20, 24));
			pmTerms1AddBtnTemplate.setPreferredSize(new Dimension(20, 24));
			pmTerms1AddBtnTemplate.addMouseListener(new MouseAdapter() {

				@Override
				public void mousePressed(MouseEvent e) {
					pmTerms1AddPopupMenuTemplate.show(e.getComponent(), e.getX(), e.getY());
				}

			});

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 2;
			constraints.gridy = 13;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 0, 0, 2);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmTerms1AddBtnTemplate, constraints);
		}
		{
			pmIRITemplate2Label = new JLabel();
			pmIRITemplate2Label.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmIRITemplate2Label.setForeground(COLOR_RED);
			pmIRITemplate2Label.setFocusTraversalKeysEnabled(false);
			pmIRITemplate2Label.setFocusable(false);
			pmIRITemplate2Label.setMaximumSize(new Dimension(80, 24));
			pmIRITemplate2Label.setMinimumSize(new Dimension(80, 24));
			pmIRITemplate2Label.setPreferredSize(new Dimension(80, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 3;
			constraints.gridy = 12;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 2);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmIRITemplate2Label, constraints);
		}
		{
			pmIRITemplate2Field = new JTextField();
			pmIRITemplate2Field.setBorder(BorderFactory.createCompoundBorder(BORDER_TERMS_OUTER, BORDER_TERMS_INNER));
			pmIRITemplate2Field.setForeground(COLOR_BLACK);
			pmIRITemplate2Field.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			pmIRITemplate2Field.setFont(new Font("Monospaced", Font.PLAIN, 12));
			pmIRITemplate2Field.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
			pmIRITemplate2Field.setMinimumSize(new Dimension(40, 24));
			pmIRITemplate2Field.setPreferredSize(new Dimension(40, 24));
			pmIRITemplate2Field.getDocument().addDocumentListener(listener);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 3;
			constraints.gridy = 13;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 0);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmIRITemplate2Field, constraints);
			
			pmIRITemplate2Field.setFocusTraversalKeysEnabled(false);

			Autocomplete autocomplete = new Autocomplete(pmIRITemplate2Field, templates);
			pmIRITemplate2Field.getDocument().addDocumentListener(autocomplete);
			pmIRITemplate2Field.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), COMMIT_ACTION);
			pmIRITemplate2Field.getActionMap().put(COMMIT_ACTION, autocomplete.new CommitAction());

		}
		{
			pmTerms2AddPopupMenuTemplate = new JPopupMenu();
			this.pmTerms2AddPopupMenuTemplate.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		}
		{
			pmTerms2AddBtnTemplate = new JButton();
			pmTerms2AddBtnTemplate.setBorder(BORDER_TERMS_ADD);
			pmTerms2AddBtnTemplate.setEnabled(false);
			pmTerms2AddBtnTemplate.setContentAreaFilled(false);
			pmTerms2AddBtnTemplate.setCursor(new Cursor(Cursor.HAND_CURSOR));
			pmTerms2AddBtnTemplate.setIcon(new ImageIcon(
					PredicateMappingEditorDialog.this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_18dp.png")));
			pmTerms2AddBtnTemplate.setMaximumSize(new Dimension(20, 24));
			pmTerms2AddBtnTemplate.setMinimumSize(new Dimension(20, 24));
			pmTerms2AddBtnTemplate.setPreferredSize(new Dimension(20, 24));
			pmTerms2AddBtnTemplate.addMouseListener(new MouseAdapter() {

				@Override
				public void mousePressed(MouseEvent e) {
					pmTerms2AddPopupMenuTemplate.show(e.getComponent(), e.getX(), e.getY());
				}
			});

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 5;
			constraints.gridy = 13;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 0, 0, 2);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorFormPanel.add(pmTerms2AddBtnTemplate, constraints);
		}
		{
			btnCancel = new JButton();
			btnCancel.setVerticalAlignment(SwingConstants.CENTER);
			btnCancel.setBorder(BorderFactory.createEtchedBorder());
			btnCancel.setContentAreaFilled(false);
			btnCancel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			btnCancel.setFont(new Font("Dialog", Font.PLAIN, 12));
			btnCancel.setIcon(new ImageIcon(
					PredicateMappingEditorDialog.this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_cancel_black_18dp_1x.png")));
			btnCancel.setIconTextGap(4);
			btnCancel.setMaximumSize(new Dimension(90, 28));
			btnCancel.setMinimumSize(new Dimension(90, 28));
			btnCancel.setPreferredSize(new Dimension(90, 28));
			btnCancel.setText("Cancel"); 
			// Cancel only disposes. Nothing is written to the symbol manager or the list model
			// before Save, so the edited assertion stays as it was.
			btnCancel.addActionListener(e -> unsetAndDispose());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0, 0, 0, 0);
			pmEditorActionsPanel.add(btnCancel, constraints);
		}
		{
			btnDuplicate = new JButton();
			btnDuplicate.setVerticalAlignment(SwingConstants.CENTER);
			btnDuplicate.setBorder(BorderFactory.createEtchedBorder());
			btnDuplicate.setContentAreaFilled(false);
			btnDuplicate.setCursor(new Cursor(Cursor.HAND_CURSOR));
			// Always enabled, but duplicateMapping does nothing in create mode, where pm is null.
			btnDuplicate.setEnabled(true);
			btnDuplicate.setFont(new Font("Dialog", Font.PLAIN, 12));
			btnDuplicate.setIcon(new ImageIcon(
					PredicateMappingEditorDialog.this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_content_copy_black_18dp_1x.png")));
			btnDuplicate.setIconTextGap(4);
			btnDuplicate.setMaximumSize(new Dimension(90, 28));
			btnDuplicate.setMinimumSize(new Dimension(90, 28));
			btnDuplicate.setPreferredSize(new Dimension(90, 28));
			btnDuplicate.setText("Duplicate"); 
			btnDuplicate.addActionListener(e -> duplicateMapping());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0, 4, 0, 0);
			pmEditorActionsPanel.add(btnDuplicate, constraints);
		}
		{
			btnSave = new JButton();
			btnSave.setVerticalAlignment(SwingConstants.CENTER);
			btnSave.setBorder(BorderFactory.createEtchedBorder());
			btnSave.setContentAreaFilled(false);
			btnSave.setCursor(new Cursor(Cursor.HAND_CURSOR));
			// Starts disabled; only updateForm turns it on.
			btnSave.setEnabled(false);
			btnSave.setFont(new Font("Dialog", Font.PLAIN, 12));
			btnSave.setIcon(new ImageIcon(
					PredicateMappingEditorDialog.this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_save_black_18dp.png")));
			btnSave.setIconTextGap(4);
			btnSave.setMaximumSize(new Dimension(90, 28));
			btnSave.setMinimumSize(new Dimension(90, 28));
			btnSave.setPreferredSize(new Dimension(90, 28));
			btnSave.setText("Save"); 
			btnSave.addActionListener(e -> saveOntologyPredicateMapping());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 2;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0, 4, 0, 0);
			pmEditorActionsPanel.add(btnSave, constraints);
		}
		{
			pmExplainLabel = new JLabel();
			pmExplainLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			pmExplainLabel.setForeground(COLOR_RED);
			pmExplainLabel.setFocusTraversalKeysEnabled(false);
			pmExplainLabel.setFocusable(false);
			// Shows updateForm's reason why Save is off, or an empty string when the form is
			// valid.
			pmExplainLabel.setMinimumSize(new Dimension(800, 24));

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 3;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorInfoPanel.add(pmExplainLabel, constraints);
		}
		{
			pmEditorPanel.setAutoscrolls(true);
			pmEditorPanel.setAlignmentX(5);
			pmEditorPanel.setAlignmentY(5);
			pmEditorPanel.setFocusable(false);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets(10, 10, 4, 10);
			constraints.weightx = 1;
			constraints.weighty = 2;
			// The form row has weighty 2 while the action and info rows have 0, so all extra
			// height goes to the form.
			pmEditorPanel.add(pmEditorFormPanel, constraints);
		}
		{
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(4, 0, 4, 10);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorPanel.add(pmEditorActionsPanel, constraints);
		}
		{
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(4, 0, 10, 10);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorPanel.add(pmEditorInfoPanel, constraints);
		}

		this.setContentPane(pmEditorPanel);
		// Closing the window disposes it without saving, the same as Cancel.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(true);
		pack();
		// pack runs before positioning, so the dialog is centred using its final size.
		this.setLocationRelativeTo(mappingsView);
	}

	private void duplicateMapping() {
		// In create mode there is no stored assertion to copy.
		if (pm == null)  
			return;
		// "DUPLICATED" is passed to the edited assertion's duplicatePrefixingVariablesAndId
		// together with the same symbol manager. The result opens in a new dialog built in edit
		// mode.
		MappingAssertion ma = pm.duplicatePrefixingVariablesAndId(sm, "DUPLICATED"); 
		PredicateMappingEditorDialog dialog = new PredicateMappingEditorDialog(mappingsView, ma);
		// The constructor ran with editing true. From here on, id changes are checked for
		// duplicates, as for a new mapping, and the form is checked again now for the copied id.
		dialog.setEditing(false);
		dialog.updateForm();
		// This dialog is disposed before the new one is shown, because setVisible on a modal
		// dialog blocks until that dialog closes. In the other order, this dialog would stay open
		// behind the new one.
		dispose();
		dialog.setVisible(true);
	}

	/**
	 * Used only by duplicateMapping, to turn a dialog built in edit mode into one that checks ids
	 * as for a new mapping.
	 */
	private void setEditing(boolean b) {
		this.editing = b;
	}

	/**
	 * Replaces the given atom with one built from the comma-separated terms in the head field. The
	 * new atom keeps the predicate name and type, and its arity is the number of typed terms, which
	 * must equal the old one except for IN, NOT_IN and OP_FUNC; otherwise focus returns to the field
	 * and the list stays unchanged. If any term fails to parse, an error is shown, focus returns to
	 * the field, and the list stays unchanged.
	 */
	protected void checkViewHead(Atom atom) {
		// The lookahead splits only on commas followed by an even number of single quotes, which
		// means commas outside quoted constants: "x1,'a,b',x2" gives the three parts x1, 'a,b' and
		// x2. The limit -1 keeps trailing empty parts, so "x1,x2," counts as three terms.
		String[] terms = pmAtomHeadField.getText().split(",(?=(?:[^']*'[^']*')*[^']*$)", -1);
		// Example: for an atom v(x1,x2), typing "x1" gives 1 part against 2 terms and is refused.
		// For IN, NOT_IN and OP_FUNC the count may differ.
		if (terms.length!=atom.getTerms().size() &&
			!atom.getPredicate().getName().equals(BuiltinPredicateManager.IN) && 
			!atom.getPredicate().getName().equals(BuiltinPredicateManager.NOT_IN) && 
			!atom.getPredicate().getName().equals(BuiltinPredicateManager.OP_FUNC)
		) {
			// No message is shown for an arity mismatch; the user only sees the caret return to
			// the field.
			this.pmAtomHeadField.requestFocus();
			return;
		}
		try {
			List<Term> newTerms = new ArrayList<Term>(terms.length);
			for (int n=0; n<terms.length; n++) {
				String act = terms[n].trim();
				// Each part is trimmed and parsed by the parser field p. The Predicate declared
				// below reuses the name p, so the parser cannot be reached by that name after that
				// declaration.
				newTerms.add(this.p.parseTerm(act));
			}
			// The arity comes from the typed terms, not the old atom, so adding a term changes the
			// predicate's arity; the check above allows that only for IN, NOT_IN and OP_FUNC.
			Predicate p = sm.createViewPredicate(atom.getPredicate().getName(), newTerms.size());
			Atom newAtom = sm.createAtom(p, newTerms, atom.getType());
			// The old atom is removed only after every term parsed, then the new atom is added and
			// the list re-sorted, so the edited atom may move to another row.
			pmAtomsListModel.removeElement(atom);
			pmAtomsListModel.addElement(newAtom);
			pmAtomsListModel.sort();
			// The term menus are rebuilt because the renamed variables change the set of terms
			// offered for the head.
			generatePopupsMenus();
		} catch (Exception e) {
			// A parse failure reaches here before any removal, so the atom list is left untouched.
			MastroDialog.showDetailedMessage(
				"ERROR!",  
				"Error parsing new variables!",  
				ExceptionManager.formatStackTrace(e), 
				JOptionPane.ERROR_MESSAGE
			);
			this.pmAtomHeadField.requestFocus();
		}
	}

	/**
	 * Builds a side panel with a searchable list of SQL views and a list of built-in predicates
	 * and adds it at grid column 8 of the editor panel, to the right of the form. Double-clicking
	 * a view or a built-in appends an atom; a single click on a view only shows its SQL. The panel
	 * is built anew each time complex mode is entered.
	 */
	private void complexModeUI() {
		if (!complexMode) {
			btnComplexMode.setEnabled(false);
			complexMode = true;
			pmComplexPanel = new JPanel(new GridBagLayout());
			{
				pvSQLViewsLabel = new JLabel();
				pvSQLViewsLabel.setText("Defined SQL Views:"); 
				pvSQLViewsLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
				pvSQLViewsLabel.setVisible(true);
				pvSQLViewsLabel.setForeground(COLOR_RED);
				pvSQLViewsLabel.setFocusTraversalKeysEnabled(false);
				pvSQLViewsLabel.setFocusable(false);
				pvSQLViewsLabel.setMaximumSize(new Dimension(60, 24));
				pvSQLViewsLabel.setMinimumSize(new Dimension(60, 24));
				pvSQLViewsLabel.setPreferredSize(new Dimension(60, 24));

				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.anchor = GridBagConstraints.NORTHWEST;
				constraints.insets = new Insets(0, 4, 4, 4);
				constraints.weightx = 0;
				constraints.weighty = 0;
				pmComplexPanel.add(pvSQLViewsLabel, constraints);
			}
			{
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
				pvSearchField.getDocument().addDocumentListener(new DocumentListener() {

					@Override
					public void changedUpdate(DocumentEvent e) {
						// The search text is trimmed on every change and applied as a name filter
						// over the view list.
						setPrimitiveViewFilter(pvSearchField.getText().trim());
					}

					@Override
					public void insertUpdate(DocumentEvent e) {
						setPrimitiveViewFilter(pvSearchField.getText().trim());
					}

					@Override
					public void removeUpdate(DocumentEvent e) {
						setPrimitiveViewFilter(pvSearchField.getText().trim());
					}
					
				});

				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 1;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.insets = new Insets(0, 4, 4, 4);
				constraints.weightx = 1;
				constraints.weighty = 0;
				pmComplexPanel.add(pvSearchField, constraints);
			}
			{
				pvListModel = new MastroListModel<>();
				List<PrimitiveView> pvs;
				// The same source choice as the view combo in initUI, so both lists show the same
				// views.
				if (MastroHub.mvvc != null)
					pvs = MastroHub.mvvc.getPrimitiveViewManagerPanel().getPrimitiveViewList();
				else
					pvs = mappingsView.getPrimitiveViews();
				pvListModel.addElements(pvs);
				pvListModel.setComparator(new PrimitiveViewComparator());

				pvFilteredListModel = new MastroFilteredListModel<PrimitiveView>(pvListModel); 

				pvList = new JList<>(pvFilteredListModel);
				pvList.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
				pvList.setCellRenderer(new PrimitiveViewListCellRenderer());
				pvList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				pvList.addMouseListener(new MouseAdapter() {

					@Override
					public void mouseClicked(MouseEvent e) {
						// A double-click also delivers a single-click event first, so the view's
						// SQL is shown before the atom is added.
						if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
								addViewToMapping(pvList.getSelectedValue());
						else if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1)
							primitiveViewChanged();
					}
				});
				
				pvScrollPane = new JScrollPane(pvList);
				pvScrollPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
				pvScrollPane.setMinimumSize(new Dimension(260, 260));
				pvScrollPane.setPreferredSize(new Dimension(260, 260));
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 2;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.anchor = GridBagConstraints.NORTH;
				constraints.insets = new Insets(0, 4, 4, 4);
				constraints.weightx = 1;
				constraints.weighty = 1;
				pmComplexPanel.add(pvScrollPane, constraints);
			}
			{
				binLabel = new JLabel();
				binLabel.setText("Built-in Predicates:"); 
				binLabel.setVisible(true);
				binLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
				binLabel.setForeground(COLOR_RED);
				binLabel.setFocusTraversalKeysEnabled(false);
				binLabel.setFocusable(false);
				binLabel.setMaximumSize(new Dimension(60, 24));
				binLabel.setMinimumSize(new Dimension(60, 24));
				binLabel.setPreferredSize(new Dimension(60, 24));

				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 3;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.anchor = GridBagConstraints.NORTHWEST;
				constraints.insets = new Insets(0, 4, 4, 4);
				constraints.weightx = 0;
				constraints.weighty = 0;
				pmComplexPanel.add(binLabel, constraints);
			}
			{
				binListModel = new MastroListModel<>();
				// The built-ins offered are those in BuiltinPredicateManager.allowedPredicates.
				binListModel.addElements(BuiltinPredicateManager.allowedPredicates);
				binList = new JList<String>();
				binList.setModel(binListModel);
				binList.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
				binList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				binList.addMouseListener(new MouseAdapter() {

					@Override
					public void mouseClicked(MouseEvent e) {
						// Only a left double-click adds a built-in; a single click only selects
						// it.
						if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
							addBinToMapping(binList.getSelectedValue());
					}
				});
				
				binScrollPane = new JScrollPane(binList);
				binScrollPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
				binScrollPane.setMinimumSize(new Dimension(100, 100));

				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 4;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.anchor = GridBagConstraints.NORTH;
				constraints.insets = new Insets(0, 4, 4, 4);
				constraints.weightx = 1;
				constraints.weighty = 1;
				pmComplexPanel.add(binScrollPane, constraints);
			}

			// The panel goes into the outer editor panel, not the form grid, so it sits beside the
			// whole form.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 8;
			constraints.gridy = 0;
			constraints.gridwidth = 6;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 4, 4, 4);
			constraints.weightx = 0;
			constraints.weighty = 0;
			pmEditorPanel.add(pmComplexPanel, constraints);
		} else {
			this.complexMode = false;
			pmEditorPanel.remove(pmComplexPanel);
		}
		// pack resizes the dialog to include or drop the side panel.
		pack();
	}
	
	/**
	 * Appends an atom for a built-in predicate with placeholder variables x1, x2 and x3. The user
	 * renames them through the head field to join the built-in with view columns.
	 */
	private void addBinToMapping(String selectedValue) {
		// On the first atom, the atom list replaces the view combo, and the view selected in the
		// combo becomes the first atom, so work done in simple mode is kept.
		if (pmAtomsList == null || pmAtomsListModel == null) {
			initializeAtomsList();
			if (pmSQLViewField.getSelectedItem()!=null) 
				addViewToMapping((PrimitiveView) pmSQLViewField.getSelectedItem());
		}
		// The arity is capped at three: a built-in declared with arity 5 gets predicate arity 3
		// and terms x1, x2, x3. Arity 1 gets x1 and arity 2 gets x1,x2; any other value takes the
		// three-term branch.
		int arity = BuiltinPredicateManager.predicatesArity.get(selectedValue);
		if (arity > 3)
			arity = 3;
		Atom bin = null;
		Predicate pre = sm.createViewPredicate(selectedValue, arity);
		if (arity == 1) {
			List<Term> l = new ArrayList<Term>(arity);
			l.add(p.parseTerm("x1"));
			bin = sm.createAtom(pre, l, Atom.VIEW_ATOM);
		} else if (arity == 2) {
			List<Term> l = new ArrayList<Term>(arity);
			l.add(p.parseTerm("x1"));
			l.add(p.parseTerm("x2"));
			bin = sm.createAtom(pre, l, Atom.VIEW_ATOM);
		} else {
			List<Term> l = new ArrayList<Term>(arity);
			l.add(p.parseTerm("x1"));
			l.add(p.parseTerm("x2"));
			l.add(p.parseTerm("x3"));
			bin = sm.createAtom(pre, l, Atom.VIEW_ATOM);
		}
		// The atom is added through addElementWithDuplicates and the list re-sorted by
		// AtomComparator. The term menus are then rebuilt so they include the new placeholders.
		pmAtomsListModel.addElementWithDuplicates(bin);
		pmAtomsListModel.sort();
		generatePopupsMenus();
	}

	/**
	 * Appends an atom for a view. Its predicate is named after the view head and has one argument
	 * per head column, each column name parsed as a term. Example: a view head v(id,name) becomes
	 * the atom v(id,name) of arity 2.
	 */
	private void addViewToMapping(PrimitiveView view) {
		// When the list does not exist yet, it is created and seeded by a recursive call with the
		// combo's view; the recursion stops because the model is then non-null. Example: in simple
		// mode with view A in the combo, double-clicking view B yields atoms A and B.
		if (pmAtomsList == null || pmAtomsListModel == null) {
			initializeAtomsList();
			if (pmSQLViewField.getSelectedItem()!=null) 
				addViewToMapping((PrimitiveView) pmSQLViewField.getSelectedItem());
		}
		List<Term> terms = new ArrayList<Term>(view.getPViewHead().getHeadTermList().size());
		for (ITerm t : view.getPViewHead().getHeadTermList()) 
			terms.add(p.parseTerm(t.getName()));
		Atom a = sm.createAtom(sm.createViewPredicate(view.getPViewHead().getHeadName(), view.getPViewHead().getHeadTermList().size()), terms, Atom.VIEW_ATOM);
		pmAtomsListModel.addElementWithDuplicates(a);
		pmAtomsListModel.sort();
		generatePopupsMenus();
	}

	/**
	 * Swaps the view combo for an atom list in the same grid cell (column 0, row 7, five columns
	 * wide), shows the head field below it and relabels the row. It is called lazily when the
	 * first atom is added, or by setupUI when the assertion's body has several atoms.
	 */
	private void initializeAtomsList() {
		pmSQLViewField.setVisible(false);
		pmAtomHeadField.setVisible(true);
		pmSQLViewLabel.setText("Complex Mappings Atoms:"); 
		pmAtomsListModel = new MastroListModel<>();
		pmAtomsListModel.setComparator(new AtomComparator());
		pmSQLViewsFilteredListModel = new MastroFilteredListModel<Atom>(pmAtomsListModel); 
		pmAtomsList = new JList<Atom>(pmSQLViewsFilteredListModel);
		pmAtomsList.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		// The renderer receives pm: the edited assertion, or null in create mode.
		pmAtomsList.setCellRenderer(new AtomListCellRenderer(pm));
		pmAtomsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		pmAtomsList.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					// A left click copies the selected atom's terms into the head field, separated
					// by commas, with function terms in toStringSerialize form and every "<id>_"
					// removed. Example: with id m1 and atom v(m1_x,m1_y), the field shows "x,y".
					String idToRemove = "";
					if (pm != null)
						idToRemove = pm.getID()+"_";
					String listTerms = "";
					for (Term t : pmAtomsList.getSelectedValue().getTerms())
						if (t instanceof FunctionTerm)
							listTerms += ((FunctionTerm) t).toStringSerialize()+",";
						else 
							listTerms += t+",";
					// Drops the trailing comma added after the final term.
					listTerms = listTerms.substring(0, listTerms.length()-1);						
					pmAtomHeadField.setText(listTerms.replace(idToRemove, ""));
				} else if (e.getButton() == MouseEvent.BUTTON3) {
					showDeletePopupMenu(e);
				}
			}
		});
		pmSQLViewsPane = new JScrollPane(pmAtomsList);
		pmSQLViewsPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		pmSQLViewsPane.setMinimumSize(new Dimension(100, 100));
		pmSQLViewsPane.setPreferredSize(new Dimension(100, 100));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 7;
		constraints.gridwidth = 5;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 1;
		constraints.weighty = 0;
		pmEditorFormPanel.add(pmSQLViewsPane, constraints);
	}
	
	protected void showDeletePopupMenu(MouseEvent e) {
		// A right click does not select, so the row under the pointer is selected first.
		int index = pmAtomsList.locationToIndex(e.getPoint());
		if (index >= 0)
			pmAtomsList.setSelectedIndex(index);
		// The atom is captured now, so the menu deletes this atom even if the selection changes
		// while the menu is open.
		Atom selectedAtom = pmAtomsList.getSelectedValue();
		if (selectedAtom == null) 
			return;
		JPopupMenu menu = new JPopupMenu();
		final String rewritingS = "Delete"; 
		final JMenuItem rewriting = new JMenuItem(rewritingS);
		rewriting.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The item's action command is its label "Delete", which this check compares
				// against.
				if (!e.getActionCommand().equals(rewritingS))
					return;
				// Removal is followed by updateForm and a rebuild of the term menus, which then no
				// longer offer terms found only in the removed atom.
				pmAtomsListModel.removeElement(selectedAtom);
				pmAtomsListModel.sort();
				updateForm();
				generatePopupsMenus();
			}
		});
		menu.add(rewriting);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Create mode: with pm null, the prefix stripping elsewhere uses an empty prefix.
	 */
	private void setupUI() {
		this.setTitle("Create new Ontology Mapping"); 
		pm = null;
	}
	
	/**
	 * Fills the form from an existing assertion. The entity is matched by IRI string; a
	 * single-atom body selects the view with that head name, and a longer body rebuilds the atom
	 * list in complex mode. The head's terms go into the template fields when their functor names
	 * a registered IRI template, and into the functor and terms fields otherwise. Setting these
	 * texts fires updateForm, which greys out the input style that was not used.
	 */
	private void setupUI(MappingAssertion mapping) {
		if (mapping == null)
			return;
		this.setTitle("Edit mapping: "+mapping.getID()); 
		pm = mapping;
		
		pmIdField.setText(pm.getID());
		
		IRITemplateManager itm = IRITemplateManager.getManager();
		boolean found = false;
		for (int i=0; i<pmPredicateField.getItemCount(); i++) {
			OWLEntity entity = pmPredicateField.getItemAt(i);
			// The head predicate name holds the full IRI and is compared with each combo entity's
			// IRI string; the first match is selected.
			if (mapping.getHead().getPredicate().getName().equals(entity.getIRI().toString())) {
				pmPredicateField.setSelectedIndex(i);
				found = true;
				break;
			}
		}
		// If no entity matches, a warning is shown and Save is disabled; the combo keeps its
		// current selection.
		if (!found) {
			MastroDialog.showMessage(
				"Cannot find predicate!",  
				"Cannot find predicate "+mapping.getHead().getPredicate().getName()+" in current ontology, please select a valid predicate.",
				JOptionPane.WARNING_MESSAGE
			);
			btnSave.setEnabled(false);
		}
		
		// A body of at most one atom is shown in simple mode: the view whose head name equals the
		// atom's predicate name is selected, and if none matches, the combo keeps its selection.
		if (mapping.getBody().size() <= 1) {
			for (int i=0; i<pmSQLViewField.getItemCount(); i++) {
				PrimitiveView view = pmSQLViewField.getItemAt(i);
				if (mapping.getBody().get(0).getPredicate().getName().equals(view.getPViewHead().getHeadName())) {
					pmSQLViewField.setSelectedIndex(i);
					break;
				}
			}
		} else {
			// The atom list is created before complexModeUI, so the side panel opens with the
			// assertion's atoms already in place of the combo.
			initializeAtomsList();
			complexModeUI();
			for (Atom a : mapping.getBody()) {
				List<Term> renamedTerms = new LinkedList<>();
				for (Term t : a.getTerms()) {
					// Only plain variables lose the "<id>_" prefix here. Function terms and
					// constants are kept as stored, and the list click handler strips the prefix
					// from their text instead. Example: with id m1, variable m1_x becomes x.
					if (t instanceof Variable)
						renamedTerms.add(sm.createVariable(((Variable)t).getName().replace(mapping.getID()+"_", "")));
					else 
						renamedTerms.add(t);
				}
				pmAtomsListModel.addElement(sm.createAtom(a.getPredicate(), renamedTerms, a.getType()));
			}
			pmAtomsListModel.sort();
			// Selecting the first atom gives the head field's focus listener an atom to capture.
			pmAtomsList.setSelectedIndex(0);
		}
		
		// Arity 1 is a class: its single term is read as a FunctionTerm whose functor names the
		// IRI template.
		if (mapping.getHead().getPredicate().getArity() == 1) {
			FunctionTerm ft1 = (FunctionTerm) mapping.getHead().getTerms().get(0);
			String functor1 = ft1.getFunction().getName();
			// getTemplate resolves the functor to a registered template, and renamePlaceholders
			// writes out the template with the function's terms in its placeholders; the "<id>_"
			// prefix is then removed.
			try {
				IRITemplate it1 = itm.getTemplate(functor1);
				pmIRITemplate1Field.setText(it1.renamePlaceholders(ft1.getTerms()).replace(mapping.getID()+"_", ""));
			} catch (IRITemplateManagerException | IRITemplateFormatException e) {
				List<String> joined = new LinkedList<>();
				List<Term> termList = ((FunctionTerm) mapping.getHead().getTerms().get(0)).getTerms();
				joined.addAll(termList.stream().map(Object::toString).collect(Collectors.toList()));
				
				pmFunct1Field.setText(functor1);
				pmTerms1Field.setText(Joiner.on(",").join(joined).replace(mapping.getID()+"_", ""));
			}
		}
		else if (mapping.getHead().getPredicate().getArity() == 2 && mapping.getHead().getTerms().get(1) instanceof FunctionTerm) {
			FunctionTerm ft1 = (FunctionTerm) mapping.getHead().getTerms().get(0);
			FunctionTerm ft2 = (FunctionTerm) mapping.getHead().getTerms().get(1);
			String functor1 = ft1.getFunction().getName();
			String functor2 = ft2.getFunction().getName();
			// Both ends are looked up in one try, so if either template fails, both ends fall back
			// to the functor and terms fields.
			try {
				IRITemplate it1 = itm.getTemplate(functor1);
				IRITemplate it2 = itm.getTemplate(functor2);
				pmIRITemplate1Field.setText(it1.renamePlaceholders(ft1.getTerms()).replace(mapping.getID()+"_", ""));
				pmIRITemplate2Field.setText(it2.renamePlaceholders(ft2.getTerms()).replace(mapping.getID()+"_", ""));
			} catch (IRITemplateManagerException | IRITemplateFormatException e) {
				List<String> joined1 = new LinkedList<>();
				List<String> joined2 = new LinkedList<>();
				List<Term> termList1 = ((FunctionTerm) mapping.getHead().getTerms().get(0)).getTerms();
				List<Term> termList2 = ((FunctionTerm) mapping.getHead().getTerms().get(1)).getTerms();
				joined1.addAll(termList1.stream().map(Object::toString).collect(Collectors.toList()));
				joined2.addAll(termList2.stream().map(Object::toString).collect(Collectors.toList()));
				
				pmFunct1Field.setText(functor1);
				pmTerms1Field.setText(Joiner.on(",").join(joined1).replace(mapping.getID()+"_", ""));
				pmFunct2Field.setText(functor2);
				pmTerms2Field.setText(Joiner.on(",").join(joined2).replace(mapping.getID()+"_", ""));
			}
		}
		else if (mapping.getHead().getPredicate().getArity() == 2 && mapping.getHead().getTerms().get(1) instanceof Variable) {
			FunctionTerm ft1 = (FunctionTerm) mapping.getHead().getTerms().get(0);
			String functor1 = ft1.getFunction().getName();
			String term2 = ((Variable) mapping.getHead().getTerms().get(1)).getName();
			try {
				IRITemplate it1 = itm.getTemplate(functor1);
				pmIRITemplate1Field.setText(it1.renamePlaceholders(ft1.getTerms()).replace(mapping.getID()+"_", ""));
				// In template mode the range variable goes into the second template field, which
				// entityChanged labels "Range Arg" for data properties.
				pmIRITemplate2Field.setText(term2.replace(mapping.getID()+"_", ""));
			} catch (IRITemplateManagerException | IRITemplateFormatException e) {
				List<String> joined = new LinkedList<>();
				List<Term> termList = ((FunctionTerm) mapping.getHead().getTerms().get(0)).getTerms();
				joined.addAll(termList.stream().map(Object::toString).collect(Collectors.toList()));
				
				pmFunct1Field.setText(functor1);
				pmTerms1Field.setText(Joiner.on(",").join(joined).replace(mapping.getID()+"_", ""));
				pmTerms2Field.setText(term2.replace(mapping.getID()+"_", ""));
			}
		}

		// The description is copied as is; updateForm does not check it.
		pmDescriptionArea.setText(mapping.getDescription());
	}
	
	/**
	 * Adapts labels and visibility to the entity kind. An object property shows the domain and
	 * range functor, terms and template fields. A data property hides the range functor and uses
	 * the second terms and template fields for one range variable. A class hides the second
	 * column. A null entity leaves everything as it is. Hidden fields keep their text, and
	 * updateForm still reads them.
	 */
	private void entityChanged() {
		OWLEntity entity = getSelectedEntity();
		if (entity != null) {
			if (entity.isOWLObjectProperty()) {
				pmFunct1Label.setText("Domain Functor: ");
				pmTerms1Label.setText("Domain Args: ");
				pmFunct2Label.setText("Range Functor: ");
				pmTerms2Label.setText("Range Args: ");
				pmIRITemplate1Label.setText("Domain Template: ");
				pmIRITemplate2Label.setText("Range Template: ");

				pmFunct2Label.setVisible(true);
				pmFunct2Field.setVisible(true);
				pmTerms2Label.setVisible(true);
				pmTerms2Field.setVisible(true);
				pmTerms2AddBtn.setVisible(true);
				
				pmIRITemplate1Field.setVisible(true);
				pmIRITemplate1Label.setVisible(true);
				pmIRITemplate2Field.setVisible(true);
				pmIRITemplate2Label.setVisible(true);
				pmTerms1AddBtnTemplate.setVisible(true);
				pmTerms2AddBtnTemplate.setVisible(true);
			} else if (entity.isOWLDataProperty()) {
				pmFunct1Label.setText("Domain Functor: ");
				pmTerms1Label.setText("Domain Args: ");
				pmIRITemplate1Label.setText("Domain Template: ");
				pmTerms2Label.setText("Range Arg: ");
				
				pmFunct2Label.setVisible(false);
				pmFunct2Field.setVisible(false);
				pmTerms2Label.setVisible(true);
				pmTerms2Field.setVisible(true);
				pmTerms2AddBtn.setVisible(true);
				
				pmIRITemplate1Field.setVisible(true);
				pmIRITemplate1Label.setVisible(true);
				pmIRITemplate2Label.setText("Range Arg: ");
				pmIRITemplate2Field.setVisible(true);
				pmIRITemplate2Label.setVisible(true);
				pmTerms1AddBtnTemplate.setVisible(true);
				pmTerms2AddBtnTemplate.setVisible(true);
			} else if (entity.isOWLClass()) {
				pmFunct1Label.setText("Functor: ");
				pmTerms1Label.setText("Args: ");
				pmIRITemplate1Label.setText("Template: ");
				
				pmFunct2Label.setVisible(false);
				pmFunct2Field.setVisible(false);
				pmTerms2Label.setVisible(false);
				pmTerms2Field.setVisible(false);
				pmTerms2AddBtn.setVisible(false);
				
				pmIRITemplate2Field.setVisible(false);
				pmIRITemplate2Label.setVisible(false);
				pmTerms2AddBtnTemplate.setVisible(false);
			}
		}
		updateForm();
	}

	/**
	 * Adds a term name to a terms field. The data-property range field holds one variable, so
	 * there the term replaces the text; elsewhere the current text is re-parsed and the term
	 * appended. Example: "x, ,y" plus z becomes "x,y,z": blanks and spaces are dropped, and a term
	 * chosen twice is added twice.
	 */
	private void insertTerm(JTextField editor, String term) {		
		OWLEntity entity = getSelectedEntity();
		boolean replace = editor==pmTerms2Field && entity!=null && entity.isOWLDataProperty();
		if (!replace) {
			List<String> termList = new LinkedList<>();
		
			List<ITerm> pvTermList = getTermListFromField(editor);
			
			termList.addAll(pvTermList.stream().map(ITerm::getName).collect(Collectors.toList()));
			termList.add(term);
			
			editor.setText(Joiner.on(",").join(termList)); 
		} else {
			editor.setText(term);
		}
	}

	private void insertTermTemplate(JTextField editor, String term) {
		OWLEntity entity = getSelectedEntity();
		boolean replace = editor==pmIRITemplate2Field && entity!=null && entity.isOWLDataProperty();
		if (!replace) {
			editor.requestFocus();
			int idx = editor.getText().indexOf("{_}");
			if (idx == -1)
				editor.setText(editor.getText()+"{"+term+"}");
			else {
				editor.setSelectionStart(idx+1);
				editor.setSelectionEnd(idx+2);
				// pre ends with the '{' at idx and post starts at the '}' at idx+2, so only the
				// '_' between them is replaced.
				String pre = editor.getText().substring(0, idx+1);
				String post = editor.getText().substring(idx+2);
				editor.setText(pre+term+post);
			}
		} else {
			editor.setText(term);
		}
	}

	/**
	 * Shows the selected view's SQL, or clears it and disables the four add buttons when no view
	 * is selected.
	 */
	private void primitiveViewChanged() {
		PrimitiveView pv = getSelectedPrimitiveView();
		if (pv != null) {
			pmSQLViewQueryArea.setText(pv.getSqlQuery());
			// Both calls return the viewport to the top-left, so a new query is shown from its
			// first line.
			pmSQLViewQueryScrollPane.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
			pmSQLViewQueryScrollPane.getViewport().setViewPosition(new Point(0, 0));
		} else {
			pmSQLViewQueryArea.setText(""); 
			pmTerms1AddBtn.setEnabled(false);
			pmTerms2AddBtn.setEnabled(false);
			pmTerms1AddBtnTemplate.setEnabled(false);
			pmTerms2AddBtnTemplate.setEnabled(false);
		}
		// In complex mode the term menus come from the atom list, so selecting a view there does
		// not rebuild them.
		if (!complexMode)
			generatePopupsMenus();
		
		pmTerms1AddPopupMenu.repaint();
		pmTerms2AddPopupMenu.repaint();
		
		pmTerms1AddPopupMenuTemplate.repaint();
		pmTerms2AddPopupMenuTemplate.repaint();
		updateForm();
	}

	/**
	 * Builds the head from the form and replaces the assertion. The entity kind picks a concept,
	 * role or concept-attribute head. Each end's term comes from the template field when the
	 * domain functor field is empty, and from functor plus terms otherwise. In simple mode the
	 * head is paired with the selected view's head and translated; in complex mode the head, id
	 * and atom list go to translateOntologyPredicateMappingHead. A malformed template returns
	 * early with a warning; a structure error shows a warning and leaves the dialog open.
	 */
	private void saveOntologyPredicateMapping() {
		MastroListModel<MappingAssertion> model = pmManagerPanel.getPredicateMappingListModel();
		IDomainFactory df = DomainFactory.getFactory();
		OWLEntity entity = getSelectedEntity();
		PrimitiveView pv = getSelectedPrimitiveView();
		MastroUnfolderFactory f = new MastroUnfolderFactory(sm);
		// The previous assertion is removed from the symbol manager in each branch below, after
		// the templates are parsed and before translation. With pm null, a new mapping is being
		// created and null is passed there.
		try {
			// The entity IRI is split into namespace and short form to obtain the domain-factory
			// set.
			String namespace = entity.getIRI().getNamespace();
			String concName = entity.getIRI().getShortForm();
			MappingAssertion mappingAss;
			if (entity.isOWLClass()) {
				String functor1 = getTextFromField(pmFunct1Field);
				List<ITerm> termList1 = getTermListFromField(pmTerms1Field);
				PrimitiveObjectTerm pot;
				// The template field is used only when the functor field is empty after trimming;
				// a functor with no terms still yields a PrimitiveObjectTerm with an empty list.
				if (functor1.isEmpty()) {
					IRITemplateManager iritm = IRITemplateManager.getManager();
					try {
						IRITemplate template = iritm.createTemplate(pmIRITemplate1Field.getText());
						pot = template.getObjectTerm();
					} catch (IRITemplateFormatException e) {
						MastroDialog.showMessage("Malformed Template in Ontology Predicate Mapping", e.getMessage(), JOptionPane.WARNING_MESSAGE); 
						return;
					}
				} else
					pot = new PrimitiveObjectTerm(functor1, termList1);
				IAtomicSet ac = df.getAtomicConcept(namespace, concName);
				
				PrimitiveConceptMappingHead pcmh = new PrimitiveConceptMappingHead(ac, pot);
				sm.removeMappingAssertion(pm);
				// Simple mode needs a selected view, whose head supplies the body; the id field
				// supplies the id.
				if (!complexMode) {
					PrimitiveConceptMapping mapping = new PrimitiveConceptMapping(pcmh, pv.getPViewHead());
					mapping.setId(getTextFromField(pmIdField));
					mappingAss = f.translateOntologyPredicateMapping(mapping);
				} else {
					// Complex mode passes the atom list as shown, with its variables already
					// stripped of the old "<id>_" prefix, and the id field supplies the new id.
					mappingAss = f.translateOntologyPredicateMappingHead(pcmh, getTextFromField(pmIdField), pmAtomsListModel.getList());
				}
			} else if (entity.isOWLObjectProperty()) {
				String functor1 = getTextFromField(pmFunct1Field);
				List<ITerm> termList1 = getTermListFromField(pmTerms1Field);
				PrimitiveObjectTerm pot1;
				if (functor1.isEmpty()) {
					IRITemplateManager iritm = IRITemplateManager.getManager();
					try {
						IRITemplate template = iritm.createTemplate(pmIRITemplate1Field.getText());
						pot1 = template.getObjectTerm();
					} catch (IRITemplateFormatException e) {
						MastroDialog.showMessage("Malformed Template in Ontology Predicate Mapping", e.getMessage(), JOptionPane.WARNING_MESSAGE); 
						return;
					}
				} else
					pot1 = new PrimitiveObjectTerm(functor1, termList1);
				String functor2 = getTextFromField(pmFunct2Field);
				List<ITerm> termList2 = getTermListFromField(pmTerms2Field);
				PrimitiveObjectTerm pot2;
				// The range also tests functor1, so both ends of a role use templates or both use
				// functors.
				if (functor1.isEmpty()) {
					IRITemplateManager iritm = IRITemplateManager.getManager();
					try {
						IRITemplate template = iritm.createTemplate(pmIRITemplate2Field.getText());
						pot2 = template.getObjectTerm();
					} catch (IRITemplateFormatException e) {
						MastroDialog.showMessage("Malformed Template in Ontology Predicate Mapping", e.getMessage(), JOptionPane.WARNING_MESSAGE); 
						return;
					}
				} else
					pot2 = new PrimitiveObjectTerm(functor2, termList2);
				IAtomicSet ar = df.getAtomicRole(namespace, concName);
				
				// The role head takes the domain and range object terms in that order.
				PrimitiveRoleMappingHead prmh = new PrimitiveRoleMappingHead(ar, pot1, pot2);
				sm.removeMappingAssertion(pm);
				if (!complexMode) {
					PrimitiveRoleMapping mapping = new PrimitiveRoleMapping(prmh, pv.getPViewHead());
					mapping.setId(getTextFromField(pmIdField));
					mappingAss = f.translateOntologyPredicateMapping(mapping);
				} else {
					mappingAss = f.translateOntologyPredicateMappingHead(prmh, getTextFromField(pmIdField), pmAtomsListModel.getList());
				}
			} else {
				String functor1 = getTextFromField(pmFunct1Field);
				List<ITerm> termList1 = getTermListFromField(pmTerms1Field);
				String term2 = getTextFromField(pmTerms2Field);
				PrimitiveObjectTerm pot;
				if (functor1.isEmpty()) {
					IRITemplateManager iritm = IRITemplateManager.getManager();
					try {
						IRITemplate template = iritm.createTemplate(pmIRITemplate1Field.getText());
						pot = template.getObjectTerm();
						// In template mode the range variable is read, untrimmed, from the second
						// template field instead of the terms field.
						term2 = pmIRITemplate2Field.getText();
					} catch (IRITemplateFormatException e) {
						MastroDialog.showMessage("Malformed Template in Ontology Predicate Mapping", e.getMessage(), JOptionPane.WARNING_MESSAGE); 
						return;
					}
				} else
					pot = new PrimitiveObjectTerm(functor1, termList1);
				// The range value term always gets the datatype "xs:string" here.
				PrimitiveValueTerm pvt = new PrimitiveValueTerm(df.getVariable(term2), "xs:string");
				IAtomicSet ca = df.getConceptAttribute(namespace, concName);
				
				PrimitiveConceptAttributeMappingHead pamh = new PrimitiveConceptAttributeMappingHead(ca, pot, pvt);
				sm.removeMappingAssertion(pm);
				if (!complexMode) {
					PrimitiveConceptAttributeMapping mapping = new PrimitiveConceptAttributeMapping(pamh, pv.getPViewHead());
					mapping.setId(getTextFromField(pmIdField));
					mappingAss = f.translateOntologyPredicateMapping(mapping);
				} else{
					mappingAss = f.translateOntologyPredicateMappingHead(pamh, getTextFromField(pmIdField), pmAtomsListModel.getList());
				}
			}
			// The description is set on the translated assertion, after translation.
			mappingAss.setDescription(pmDescriptionArea.getText());
			// In create mode pm is null and nothing is removed. The new assertion is then added
			// and the list re-sorted.
			if (pm != null)
				model.removeElement(pm);
			model.addElement(mappingAss);
			model.sort();
			unsetAndDispose();
		} catch (MappingRewriterStructureException e) {
			MastroDialog.showMessage("Malformed Ontology Predicate Mapping", e.getMessage(), JOptionPane.WARNING_MESSAGE);  
		}
		// Runs after success or a structure error, but not after the early returns for malformed
		// templates. It refreshes the templates in the mapping view and enables the
		// configuration's save button.
		MastroHub.mmvc.updateTemplates();
		if (mappingsView != null && mappingsView.getConfigurationManagerPanel() != null)
			mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);
	}

	/**
	 * Only disposes; nothing is undone.
	 */
	private void unsetAndDispose() {
		dispose();
	}
	
	/**
	 * Recomputes enabling, greying, the explanation label and Save after any change. The first
	 * three blocks keep functor/terms and IRI templates apart: text in either template field greys
	 * out the functor and terms fields and their add buttons, text in either functor field greys
	 * out the templates, and all four empty re-enables everything. Text in the terms fields alone
	 * locks nothing. If both groups hold text, both stay disabled until one group is cleared.
	 */
	private void updateForm() {
		boolean funct = false;
		if (!pmIRITemplate1Field.getText().isEmpty() || !pmIRITemplate2Field.getText().isEmpty()) {
			pmTerms1Field.setEnabled(false);
			pmFunct1Field.setEnabled(false);
			pmTerms1AddBtn.setEnabled(false);
			pmTerms2Field.setEnabled(false);
			pmFunct2Field.setEnabled(false);
			pmTerms2AddBtn.setEnabled(false);
			pmTerms1Field.setBackground(COLOR_GREY);
			pmFunct1Field.setBackground(COLOR_GREY);
			pmTerms2Field.setBackground(COLOR_GREY);
			pmFunct2Field.setBackground(COLOR_GREY);
		}
		// funct records functor mode for the validity test below.
		if (!pmFunct1Field.getText().isEmpty() || !pmFunct2Field.getText().isEmpty()) {
			funct = true;
			pmIRITemplate1Field.setEnabled(false);
			pmIRITemplate1Field.setBackground(COLOR_GREY);
			pmIRITemplate2Field.setEnabled(false);
			pmIRITemplate2Field.setBackground(COLOR_GREY);
			pmTerms1AddBtnTemplate.setEnabled(false);
			pmTerms2AddBtnTemplate.setEnabled(false);
		}
		if (pmIRITemplate1Field.getText().isEmpty() && pmIRITemplate2Field.getText().isEmpty() && pmFunct1Field.getText().isEmpty() && pmFunct2Field.getText().isEmpty()) {
			pmTerms1Field.setEnabled(true);
			pmFunct1Field.setEnabled(true);
			pmTerms1AddBtn.setEnabled(true);
			pmTerms2Field.setEnabled(true);
			pmFunct2Field.setEnabled(true);
			pmTerms2AddBtn.setEnabled(true);
			pmIRITemplate1Field.setEnabled(true);
			pmIRITemplate1Field.setBackground(COLOR_WHITE);
			pmIRITemplate2Field.setEnabled(true);
			pmIRITemplate2Field.setBackground(COLOR_WHITE);
			pmTerms1Field.setBackground(COLOR_WHITE);
			pmFunct1Field.setBackground(COLOR_WHITE);
			pmTerms2Field.setBackground(COLOR_WHITE);
			pmFunct2Field.setBackground(COLOR_WHITE);
			pmTerms1AddBtnTemplate.setEnabled(true);
			pmTerms2AddBtnTemplate.setEnabled(true);
		}
		boolean enabled = false;
		OWLEntity entity = getSelectedEntity();
		PrimitiveView pv = getSelectedPrimitiveView();
		// Content is checked only in simple mode with both an entity and a view; otherwise enabled
		// stays false, except that complex mode sets it to true below.
		if (entity != null && pv != null && !complexMode) {
			if (entity.isOWLClass()) {
				List<ITerm> pvTermList = pv.getPViewHead().getHeadTermList();
				List<ITerm> pmTerm1List = getTermListFromField(pmTerms1Field);
				// Functor mode for a class needs a functor, at least one term, and every term
				// among the view's head columns. Example: view head (id,name) with functor person
				// and terms "id" is valid, while terms "age" is not. Without functor text, the
				// result becomes only whether the first template field is non-empty.
				enabled = !getTextFromField(pmFunct1Field).isEmpty() && !pmTerm1List.isEmpty() && pvTermList.containsAll(pmTerm1List);
				if (!funct)
					enabled = !pmIRITemplate1Field.getText().isEmpty();
			} else if (entity.isOWLObjectProperty()) {
				List<ITerm> pvTermList = pv.getPViewHead().getHeadTermList();
				List<ITerm> pmTerm1List = getTermListFromField(pmTerms1Field);
				List<ITerm> pmTerm2List = getTermListFromField(pmTerms2Field);
				enabled = !getTextFromField(pmFunct1Field).isEmpty() && !getTextFromField(pmFunct2Field).isEmpty() 
						&& !pmTerm1List.isEmpty() && !pmTerm2List.isEmpty()
						&& pvTermList.containsAll(pmTerm1List) && pvTermList.containsAll(pmTerm2List);
				// In template mode a role needs both template fields non-empty; the template
				// contents are not compared with the view columns.
				if (!funct)
					enabled = !pmIRITemplate1Field.getText().isEmpty() && !pmIRITemplate2Field.getText().isEmpty();
			}
			else if (entity.isOWLDataProperty()) {
				IDomainFactory df = DomainFactory.getFactory();
				
				List<ITerm> pvTermList = pv.getPViewHead().getHeadTermList();
				List<ITerm> pmTerm1List = getTermListFromField(pmTerms1Field);
				
				// In functor mode the data-property range must be one of the view's head columns.
				// In template mode only the first template field is tested.
				enabled = !getTextFromField(pmFunct1Field).isEmpty() && !getTextFromField(pmTerms2Field).isEmpty() 
						&& !pmTerm1List.isEmpty()
						&& pvTermList.containsAll(pmTerm1List) && pvTermList.contains(df.getVariable(getTextFromField(pmTerms2Field)));
				if (!funct)
					enabled = !pmIRITemplate1Field.getText().isEmpty();
			}
		}
		// Complex mode skips content checks entirely; problems show up only when translation fails
		// on Save.
		if (complexMode) {
			enabled = true;
		}
		
		String id = getTextFromField(pmIdField);
		// matches requires the whole id to fit: a letter or underscore, then letters, digits or
		// underscores. "m_1" passes; "1m" and "a-b" fail.
		boolean idOk = id != null && !id.isEmpty() && id.matches("^[a-zA-Z_][a-zA-Z_0-9]*"); 
		boolean idDuplicate = false;
		// While editing, no duplicate check runs at all.
		if (!editing)
			idDuplicate = isIdDuplicate(id);
		// Only the first failing check is explained: an invalid id, then a duplicate id, then
		// invalid content.
		if (!idOk)
			pmExplainLabel.setText("Please enter a valid id: letters, numbers and underscores only."); 
		else if (idDuplicate)
			pmExplainLabel.setText("Mapping id is already used, please use another id."); 
		else if (!enabled)
			pmExplainLabel.setText("Mapping is not valid, please check your mapping."); 
		else
			pmExplainLabel.setText("");

		// The dialog is re-packed on each call, so it grows or shrinks as labels and fields
		// change.
		this.pack();
		btnSave.setEnabled(enabled && idOk && !idDuplicate);
	}

	/**
	 * Linear scan over the manager's assertions by exact, case-sensitive id equality; a null list
	 * counts as no duplicate.
	 */
	private boolean isIdDuplicate(String id) {
		List<MappingAssertion> maList = pmManagerPanel.getPredicateMappingListModel().getList();
		if (maList == null)
			return false;
		for (MappingAssertion iopm : maList)
			if (iopm.getID().equals(id))
				return true;
		return false;
	}

	/**
	 * Maps the entity kind to the same domain-factory sets as Save: a class to an atomic concept,
	 * an object property to an atomic role, and anything else to a concept attribute.
	 */
	private IAtomicSet getIAtomicSet(IDomainFactory df, OWLEntity entity) {
		String namespace = entity.getIRI().getNamespace();
		String name = entity.getIRI().getShortForm();
		
		if (entity.isOWLClass())
			return df.getAtomicConcept(namespace, name);
		else if (entity.isOWLObjectProperty())
			return df.getAtomicRole(namespace, name);
		return df.getConceptAttribute(namespace, name);
	}

	/**
	 * Menu item labelled with the term; choosing it calls insertTerm on the given field.
	 */
	private JMenuItem getPopupMenuItem(final JTextField editor, final String term) {
		JMenuItem item = new JMenuItem(new AbstractAction(term) {

			public void actionPerformed(ActionEvent e) {
				insertTerm(editor, term);
			}

		});
		item.setFont(new Font("Dialog", Font.PLAIN, 12));
		item.setIconTextGap(0);
		return item;
	}

	/**
	 * Builds a menu item that calls insertTermTemplate. Each build also focuses the editor and
	 * selects the character after the first "{_}" brace; with no placeholder, idx is -1 and the
	 * selection covers the first character. This happens for every item generatePopupsMenus
	 * creates.
	 */
	private JMenuItem getPopupMenuItemTemplate(final JTextField editor, final String term) {
		editor.requestFocus();
		int idx = editor.getText().indexOf("{_}");
		editor.setSelectionStart(idx+1);
		editor.setSelectionEnd(idx+2);
		JMenuItem item = new JMenuItem(new AbstractAction(term) {

			public void actionPerformed(ActionEvent e) {
				insertTermTemplate(editor, term);
			}

		});
		item.setFont(new Font("Dialog", Font.PLAIN, 12));
		item.setIconTextGap(0);
		return item;
	}

	/**
	 * Null when the combo is empty.
	 */
	public OWLEntity getSelectedEntity() {
		return (OWLEntity) pmPredicateField.getSelectedItem();
	}

	/**
	 * Simple mode reads the combo. Complex mode reads the side list, which may have no selection
	 * and then yields null.
	 */
	public PrimitiveView getSelectedPrimitiveView() {
		if (!complexMode)
			return (PrimitiveView) pmSQLViewField.getSelectedItem();
		else 
			return pvList.getSelectedValue();
	}

	/**
	 * Reads a comma-separated variable list: each part is trimmed, empty parts are skipped, and
	 * each name becomes a variable from the domain factory. Example: " a, ,b," gives [a, b].
	 * Unlike checkViewHead, this split ignores quotes.
	 */
	public List<ITerm> getTermListFromField(JTextField component) {
		IDomainFactory df = DomainFactory.getFactory();
		
		List<ITerm> termList = new LinkedList<>();
		
		for(String term : getTextFromField(component).split(","))  { 
			String value = term.trim();
			if(!value.isEmpty()) {
				termList.add(df.getVariable(value));
			}
		}
		return termList;
	}
	
	/**
	 * Whitespace-only text reads as empty.
	 */
	public String getTextFromField(JTextField component) {
		 return component.getText().trim();
	}
	
	/**
	 * An empty search or an empty view list clears the filter, so all views show.
	 */
	private void setPrimitiveViewFilter(String search) {
		Optional<Filter<PrimitiveView>> filter = Optional.empty();
		if (pvListModel.getSize() > 0) {
			if (!search.equals("")) 
				filter = Optional.of(new PrimitiveViewNameFilter(search));
		}
		pvFilteredListModel.setFilter(filter);
	}

	/**
	 * Rebuilds the four term menus, for the terms and template fields of each end. In simple mode
	 * the terms are the selected view's head columns; in complex mode they are every term of every
	 * atom. Names lose the "<id>_" prefix, and allTerms keeps each name to one item per menu.
	 * Example: atoms v1(x,y) and v2(y,z) give the items x, y and z.
	 */
	private void generatePopupsMenus() {
		allTerms.clear();
		pmTerms1AddPopupMenu.removeAll();
		pmTerms2AddPopupMenu.removeAll();
		pmTerms1AddPopupMenuTemplate.removeAll();
		pmTerms2AddPopupMenuTemplate.removeAll();
		if (!complexMode) {
			// With no view or no head, the menus stay empty and the add buttons keep whatever
			// enabled state they had.
			if (getSelectedPrimitiveView() == null || getSelectedPrimitiveView().getPViewHead() == null)
				return;
			List<ITerm> pvTermList = getSelectedPrimitiveView().getPViewHead().getHeadTermList();
			if (!pvTermList.isEmpty()) {
				pmTerms1AddBtn.setEnabled(true);
				pmTerms2AddBtn.setEnabled(true);
				pmTerms1AddBtnTemplate.setEnabled(true);
				pmTerms2AddBtnTemplate.setEnabled(true);
				for (ITerm term : pvTermList) {
					String idToRemove = "";
					if (pm != null)
						idToRemove = pm.getID()+"_";
					String t = term.getName().replace(idToRemove, "");
					// add returns false for a name already seen, which skips that name's items.
					if (allTerms.add(t)) {
						pmTerms1AddPopupMenu.add(getPopupMenuItem(pmTerms1Field, t));
						pmTerms2AddPopupMenu.add(getPopupMenuItem(pmTerms2Field, t));
						pmTerms1AddPopupMenuTemplate.add(getPopupMenuItemTemplate(pmIRITemplate1Field, t));
						pmTerms2AddPopupMenuTemplate.add(getPopupMenuItemTemplate(pmIRITemplate2Field, t));
					}
				}
			} else {
				pmTerms1AddBtn.setEnabled(false);
				pmTerms2AddBtn.setEnabled(false);
				pmTerms1AddBtnTemplate.setEnabled(false);
				pmTerms2AddBtnTemplate.setEnabled(false);
			}
		}
		else {
			// Terms of all atoms are pooled in the list's sorted order.
			List<Term> pvTermList = new LinkedList<>();
			for (Atom a : pmAtomsListModel.getList())
				pvTermList.addAll(a.getTerms());
			if (!pvTermList.isEmpty()) {
				pmTerms1AddBtn.setEnabled(true);
				pmTerms2AddBtn.setEnabled(true);
				pmTerms1AddBtnTemplate.setEnabled(true);
				pmTerms2AddBtnTemplate.setEnabled(true);
				for (Term term : pvTermList) {
					String idToRemove = "";
					if (pm != null)
						idToRemove = pm.getID()+"_";
					// Atom terms are listed by toString, so a function term appears as a whole
					// rather than as its inner variables.
					String t = term.toString().replace(idToRemove, "");
					if (allTerms.add(t)) {
						pmTerms1AddPopupMenu.add(getPopupMenuItem(pmTerms1Field, t));
						pmTerms2AddPopupMenu.add(getPopupMenuItem(pmTerms2Field, t));
						pmTerms1AddPopupMenuTemplate.add(getPopupMenuItemTemplate(pmIRITemplate1Field, t));
						pmTerms2AddPopupMenuTemplate.add(getPopupMenuItemTemplate(pmIRITemplate2Field, t));
					}
				}
			} else {
				pmTerms1AddBtn.setEnabled(false);
				pmTerms2AddBtn.setEnabled(false);
				pmTerms1AddBtnTemplate.setEnabled(false);
				pmTerms2AddBtnTemplate.setEnabled(false);
			}
		
		}
		
	}
	
}
