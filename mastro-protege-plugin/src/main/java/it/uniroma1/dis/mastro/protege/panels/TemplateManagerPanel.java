/*
 * Swing panel that shows the IRI templates registered in the shared IRITemplateManager and lets
 * the user add, inspect, copy and delete them. updateForm rebuilds a sorted list model from the
 * manager's getTemplateMod strings, and the list selection listener maps the selected string back
 * to a template in selectedTemplate. The mouse handler then reads that field: a left click fills
 * the input field, and a right click offers Delete. createTemplate and deleteTemplate enable the
 * configuration save button, change the manager, and then call updateForm, so the list always
 * reflects the manager after an edit.
 */
package it.uniroma1.dis.mastro.protege.panels;

import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.IRITemplateFormatException;
import com.quavidor.unfold.model.IRITemplateManager;

import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.gui.JSearchTextField;
import it.uniroma1.dis.mastro.protege.gui.QueryViewRewritingListCellRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;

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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Comparator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TemplateManagerPanel extends JPanel {

	private static final long serialVersionUID = 5073951813355652560L;

	private JPanel pvEditorPanel;
	/**
	 * Configuration view whose configuration manager panel has its save button enabled after each
	 * add or delete.
	 */
	private MastroConfigurationViewComponent mappingsView;
	private JPanel pvEditorActionsPanel;
	private JTextField tmNewTemplateField;
	private JPanel pvEditorFormPanel;
	private JLabel tmTemplatesLabel;
	
	private JButton btnOk;
	private JButton btnSave;
	private JScrollPane pmScrollPane;
	private JList<String> templatesList;
	/**
	 * Replaced by a fresh model on every updateForm or clear rather than edited in place.
	 */
	private MastroListModel<String> lm;
	private JButton btnAdd;
	/**
	 * Last template looked up from the list selection; used by the click handler for fill-in and
	 * delete.
	 */
	private IRITemplate selectedTemplate;
	private TitledBorder border;

	private final static Color COLOR_BLACK = new Color(0, 0, 0);
	private final static Color COLOR_GREY = new Color(220, 220, 220);
	private final static Color COLOR_RED = new Color(111, 10, 25);
	private final static Color COLOR_WHITE = new Color(255, 255, 255);
	
	/**
	 * Grey one-pixel line outside and two pixels of left and right padding inside; combined for
	 * the input field's border.
	 */
	private final static Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY,1);
	private final static Border BORDER_INNER = BorderFactory.createEmptyBorder(0,2,0,2);
	
	public TemplateManagerPanel(MastroConfigurationViewComponent mmvc) {
		

		mappingsView = mmvc;
		
		// Overriding the insets leaves 14 pixels at the top for the title and no frame space on
		// the other sides.
		border = new TitledBorder("Templates") {
			@Override
			public Insets getBorderInsets(Component c) {
				return new Insets(14, 0, 0, 0);
			}
		};
		
		border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		border.setTitleColor(COLOR_BLACK);
		

		
		
	//----------------------- Panel ------------------------------------------------------------------------------------------//
		
		
		
		this.setAutoscrolls(true);
		this.setAlignmentX(5F);
		this.setAlignmentY(5F);
		this.setBorder(border);
		this.setFocusable(false);
		this.setForeground(COLOR_RED);
		this.setLayout(new GridBagLayout());

		this.pvEditorPanel = new JPanel( new GridBagLayout() );
		
		this.pvEditorActionsPanel = new JPanel( new GridBagLayout() );


	//---------------------- Editor Form -------------------------------------------------------------------//
	
		this.pvEditorFormPanel = new JPanel( new GridBagLayout() );
		
		
		
	// New template field
	
		tmNewTemplateField = new JSearchTextField("Insert new template here");
		tmNewTemplateField.setBorder(
				BorderFactory.createCompoundBorder(BORDER_OUTER, BORDER_INNER ));
		tmNewTemplateField.setBackground(COLOR_WHITE);
		tmNewTemplateField.setForeground(COLOR_BLACK);
		tmNewTemplateField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		tmNewTemplateField.setFont(new Font("Monospaced", Font.PLAIN, 12));
		// Width may grow without bound while height stays fixed at 24, so the field stretches only
		// horizontally.
		tmNewTemplateField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
		tmNewTemplateField.setMinimumSize(new Dimension(300, 24));
		tmNewTemplateField.setPreferredSize(new Dimension(300, 24));

		// The field takes column 0 with weightx 1, so all extra width goes to it and the add
		// button in column 1 keeps its 28 pixels.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 0, 4);
		constraints.weightx = 1;
		constraints.weighty = 0;
		
		pvEditorFormPanel.add(tmNewTemplateField, constraints);

		btnAdd = new JButton();
		btnAdd.setBorder(BorderFactory.createEmptyBorder());
		btnAdd.setContentAreaFilled(false);
		btnAdd.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnAdd.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_24dp.png")));
		btnAdd.setMaximumSize(new Dimension(28, 28));
		btnAdd.setMinimumSize(new Dimension(28, 28));
		btnAdd.setPreferredSize(new Dimension(28, 28));
		btnAdd.setToolTipText("Add");
		btnAdd.setEnabled(true);
		
		// Clicking the add button parses the field text as a new template.
		btnAdd.addActionListener(e -> {createTemplate();});


		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0;
		constraints.weighty = 0;

		pvEditorFormPanel.add(btnAdd, constraints);
		
	// Label for templates
		
		tmTemplatesLabel = new JLabel();
		tmTemplatesLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		tmTemplatesLabel.setForeground(COLOR_RED);
		tmTemplatesLabel.setText("Defined templates:");
		tmTemplatesLabel.setFocusTraversalKeysEnabled(false);
		tmTemplatesLabel.setFocusable(false);
		tmTemplatesLabel.setMaximumSize(new Dimension(130, 24));
		tmTemplatesLabel.setMinimumSize(new Dimension(130, 24));
		tmTemplatesLabel.setPreferredSize(new Dimension(130, 24));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		// Row 1 holds no component, and GridBagLayout gives empty rows zero height, so the label
		// sits directly under the field.
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets( 2, 10, 2, 10 );
		constraints.weightx = 0;
		constraints.weighty = 0;

		pvEditorFormPanel.add(tmTemplatesLabel, constraints);
		

		
		
	// Templates list
		
		templatesList = new JList<String>();
		// Must follow the JList construction, because updateForm installs its model with setModel.
		updateForm();

		
		
		templatesList.setAlignmentX(0F);

		// Add the listener to the list
		templatesList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// The selection becomes null when setModel replaces the model in updateForm, and
				// empty strings have no matching template, so both cases are skipped.
				if (templatesList.getSelectedValue() == null
						|| templatesList.getSelectedValue().isEmpty())
					return;
				// The list shows getTemplateMod strings, so the registered template whose
				// getTemplateMod matches the displayed text is looked up.
				selectedTemplate = null;
				// If no template matches, the field stays null; if several share the same
				// getTemplateMod string, the last one in iteration order wins.
				for (IRITemplate t : IRITemplateManager.getManager().getAllTemplates())
					if (t.getTemplateMod().equals(templatesList.getSelectedValue()))
						selectedTemplate = t;

			}

		});
		templatesList.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {

				// The JList changes its selection on mouse press, which comes before the click
				// event, so a left click has already updated selectedTemplate. A right click does
				// not move the selection, so selectedTemplate selects the row under the pointer
				// first and the popup acts on that row.
				selectedTemplate(e);

			}
		});

		templatesList.setCellRenderer(new QueryViewRewritingListCellRenderer());
		// Binds the platform menu shortcut plus C (Ctrl or Command) to a copy action while the
		// list has focus.
		InputMap im = templatesList.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap am = templatesList.getActionMap();

		Action copyAction = new AbstractAction(){
			@Override  public void actionPerformed(ActionEvent e) {
				// Copies the displayed getTemplateMod string, not the full getTemplate text that a
				// left click puts in the field.
				String copiedText = templatesList.getSelectedValue();
				Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				cb.setContents(new StringSelection(copiedText), null);
			}
		};
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),"Copy");
		am.put("Copy", copyAction);

		// Fill is horizontal and weighty is 0, so the list area does not grow vertically beyond
		// its preferred size.
		pmScrollPane = new JScrollPane(templatesList);
		pmScrollPane.setMinimumSize(new Dimension(100, 100));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		// Spans both form columns so the list lines up under the field and the add button.
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets( 0, 4, 0, 4 );
		constraints.weightx = 0;
		constraints.weighty = 0;
		
		pvEditorFormPanel.add(pmScrollPane, constraints);

	//-------------------- Panel without Actions ---------------------------------------------------//

		pvEditorPanel.setAutoscrolls(true);
		pvEditorPanel.setAlignmentX(5F);
		pvEditorPanel.setAlignmentY(5F);
		pvEditorPanel.setFocusable(false);
	
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets( 2, 1, 2, 10 );
		constraints.weightx = 0;
		constraints.weighty = 0;

		pvEditorPanel.add(pvEditorFormPanel, constraints);

	
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets( 2, 4, 2, 10 );
		constraints.weightx = 1;
		constraints.weighty = 1;

		// The actions panel is empty but takes all remaining space with weight 1, which keeps the
		// form pinned at the top.
		pvEditorPanel.add(pvEditorActionsPanel, constraints);


	//-------------------- Panel ---------------------------------------------------//

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets( 4, 4, 4, 4 );
		constraints.weightx = 1;
		constraints.weighty = 1;

		this.add(pvEditorPanel, constraints);

	}

	private void createTemplate() {
		mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);

		try {
			
			tmNewTemplateField.getText();
			// Parsing happens inside the manager, and a malformed string raises
			// IRITemplateFormatException, which is shown with its stack trace.
			IRITemplateManager.getManager().createTemplate(tmNewTemplateField.getText());

		} catch (IRITemplateFormatException e) {

			MastroDialog.showDetailedMessage("ERROR!", "Error parsing new variables!",
					ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE);
		}
		// Runs whether creation succeeded or failed, so the list is rebuilt from the manager
		// either way.
		updateForm();
	}

	private void deleteTemplate(IRITemplate template) {

		mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);

		// Runs while the template is still registered, letting the predicate mapping panel mark
		// the mappings that use it before it disappears; it is reached through MastroHub.mmvc, not
		// mappingsView.
		MastroHub.mmvc.getPredicateMappingManagerPanel().setInvalidMappings(template);
		
		IRITemplateManager.getManager().removeTemplate(template);
		// Reset so that a later click does nothing until a new selection looks up a template
		// again.
		selectedTemplate = null;
		updateForm();
	}

	public void updateForm() {
		// Each registered template contributes its getTemplateMod string, and the natural order of
		// String compareTo is applied. For example, "b", "A" and "a" become "A", "a", "b", because
		// uppercase sorts before lowercase.
		lm = new MastroListModel<>();
		for (IRITemplate t : IRITemplateManager.getManager().getAllTemplates())
			lm.addElement(t.getTemplateMod());
		lm.setComparator(Comparator.naturalOrder());
		lm.sort();

		templatesList.setModel(lm);

	}

	/**
	 * A left click copies the full template into the input field; a right click selects the row
	 * under the pointer and opens a one-item Delete menu. Nothing happens until a selection has
	 * produced a template.
	 */
	protected void selectedTemplate(MouseEvent e) {

		// locationToIndex returns the nearest row, so a click below the last row still yields the
		// last index; it returns -1 only for an empty list.
		int index = templatesList.locationToIndex(e.getPoint());
		// setSelectedIndex fires the selection listener synchronously, so selectedTemplate already
		// refers to this row by the null check below.
		if (e.getButton() == MouseEvent.BUTTON3 && index >= 0)
			templatesList.setSelectedIndex(index);

		if (selectedTemplate == null)
			return;

		// Uses the full template text, so the field can be edited and re-added from an existing
		// template.
		if (e.getButton() == MouseEvent.BUTTON1)
			tmNewTemplateField.setText(selectedTemplate.getTemplate());
		
		if (e.getButton() == MouseEvent.BUTTON3) {

			// A new popup is built on every right click, and its listener captures the current
			// selectedTemplate at the time Delete is chosen.
			JPopupMenu menu = new JPopupMenu();
			String rewritingS = "Delete";
			JMenuItem rewriting = new JMenuItem(rewritingS);

			rewriting.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// A JMenuItem's action command defaults to its label text, so this test passes
					// for the Delete item.
					if (!(e.getActionCommand().equals(rewritingS)))
						return;

					deleteTemplate(selectedTemplate);

				}
			});

			menu.add(rewriting);

			// Coordinates come from the click event and are relative to the list, so the menu
			// opens at the pointer.
			menu.show(e.getComponent(), e.getX(), e.getY());
		}

	}

	/**
	 * Empties only the displayed list, and the manager keeps its templates, so the next updateForm
	 * shows them again. selectedTemplate is not reset here.
	 */
	public void clear() {
		lm = new MastroListModel<>();
		lm.setComparator(Comparator.naturalOrder());
		lm.sort();

		templatesList.setModel(lm);
	}






}
