/*
 * Modal dialog for viewing, adding and deleting the IRI templates held by IRITemplateManager's
 * shared manager. initUI builds a text field with autocompletion over the existing templates'
 * string forms, an add button, and a list of those strings. Adding or deleting a template goes
 * through the manager, and updateForm then rebuilds the list from it. Selecting a row turns its
 * string into an IRITemplate kept in selectedTemplate, which the right-click Delete menu then acts
 * on. Every add or delete also enables the save button of the configuration panel that opened the
 * dialog.
 */
package it.uniroma1.dis.mastro.protege.dialogs;

import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.IRITemplateFormatException;
import com.quavidor.unfold.model.IRITemplateManager;

import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.gui.QueryViewRewritingListCellRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.mastro.protege.utils.Autocomplete;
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
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TemplateManagerDialog extends JDialog {

	private static final long serialVersionUID = 5073951813355652560L;
	// components
	private JPanel pvEditorPanel;
	/**
	 * The configuration view that opened the dialog. It sets the window's position and gives
	 * access to the panel whose save button is enabled on each change.
	 */
	private MastroConfigurationViewComponent mappingsView;
	private JPanel pvEditorActionsPanel;
	private JTextField tmNewTemplateField;
	private JPanel pvEditorFormPanel;
	private JLabel tmTemplatesLabel;
	private JButton btnOk;
	private JButton btnSave;
	private JScrollPane pmScrollPane;
	/**
	 * List of template strings backed by lm; updateForm installs a freshly built model rather than
	 * editing the old one.
	 */
	private JList<String> templatesList;
	private MastroListModel<String> lm;
	private JButton btnAdd;
	/**
	 * Template for the list's current selection. The selection listener sets it, deleteTemplate
	 * clears it, and showPopupMenu checks it before offering the Delete menu.
	 */
	private IRITemplate selectedTemplate;
	/**
	 * String forms of all templates, handed to the autocompleter when the field is built and
	 * rebuilt by updateForm.
	 */
	private List<String> templates;

	// utilities
	private static final Color COLOR_BLACK = new Color(0, 0, 0);
	private static final Color COLOR_GREY = new Color(220, 220, 220);
	private static final Color COLOR_RED = new Color(111, 10, 25);
	private static final Color COLOR_WHITE = new Color(255, 255, 255);
	/**
	 * A grey one-pixel outline and 2px side padding, combined into the border of the new-template
	 * field.
	 */
	private static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
	private static final Border BORDER_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);
	/**
	 * Key under which the field's Enter keystroke is bound to the autocompleter's commit action.
	 */
	private static final String COMMIT_ACTION = "commit";

	public TemplateManagerDialog(MastroConfigurationViewComponent configuration) {
		// The dialog is modal and owned by the window that contains the configuration view. That
		// window is cast to JFrame, so it must be a JFrame or absent.
		super((JFrame) SwingUtilities.getWindowAncestor(configuration), true);

		// init elements
		initUI(configuration);

		// setup view
		setupUI();
	}

	private void setupUI() {
	}

	private void initUI(MastroConfigurationViewComponent configuration) {

		// Snapshot of the templates' string forms, used as the autocompletion vocabulary.
		this.templates = IRITemplateManager.getManager().getAllTemplates().stream()
				.map(IRITemplate::getTemplateMod).collect(Collectors.toList());

		this.mappingsView = configuration;
		pvEditorPanel = new JPanel(new GridBagLayout());
		pvEditorActionsPanel = new JPanel(new GridBagLayout());
		pvEditorFormPanel = new JPanel(new GridBagLayout());

		tmNewTemplateField = new JTextField();
		tmNewTemplateField.setBorder(BorderFactory.createCompoundBorder(BORDER_OUTER, BORDER_INNER));
		tmNewTemplateField.setBackground(COLOR_WHITE);
		tmNewTemplateField.setForeground(COLOR_BLACK);
		tmNewTemplateField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		tmNewTemplateField.setFont(new Font("Monospaced", Font.PLAIN, 12));
		tmNewTemplateField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
		tmNewTemplateField.setMinimumSize(new Dimension(300, 24));
		tmNewTemplateField.setPreferredSize(new Dimension(300, 24));
		// With focus traversal keys disabled, Tab is delivered to the field's own key handling
		// instead of moving focus out of it.
		tmNewTemplateField.setFocusTraversalKeysEnabled(false);

		Autocomplete autocomplete = new Autocomplete(tmNewTemplateField, templates);
		tmNewTemplateField.getDocument().addDocumentListener(autocomplete);
		// Enter is rebound to the autocompleter's commit action in place of the field's default
		// action.
		tmNewTemplateField.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), COMMIT_ACTION);
		tmNewTemplateField.getActionMap().put(COMMIT_ACTION, autocomplete.new CommitAction());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 4, 4, 4);
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		pvEditorFormPanel.add(tmNewTemplateField, constraints);

		btnAdd = new JButton();
		btnAdd.setBorder(BorderFactory.createEmptyBorder());
		btnAdd.setContentAreaFilled(false);
		btnAdd.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnAdd.setIcon(new ImageIcon(getClass().getClassLoader()
				.getResource("it/uniroma1/dis/mastro/protege/gui/ic_add_circle_outline_black_24dp.png")));
		btnAdd.setMaximumSize(new Dimension(28, 28));
		btnAdd.setMinimumSize(new Dimension(28, 28));
		btnAdd.setPreferredSize(new Dimension(28, 28));
		btnAdd.setToolTipText("Add");
		btnAdd.setEnabled(true);
		// Clicking the add icon validates the typed text and registers it as a template.
		btnAdd.addActionListener(e -> {
			createTemplate();
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(0, 0, 0, 4);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		pvEditorFormPanel.add(btnAdd, constraints);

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
		// Rows of the form panel: row 0 holds the field and the add button, row 2 the label, and
		// row 3 the list spanning both columns. Row 1 is empty and takes no space.
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(4, 4, 4, 4);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		pvEditorFormPanel.add(tmTemplatesLabel, constraints);

		templatesList = new JList<>();
		lm = new MastroListModel<String>();
		for (IRITemplate t : IRITemplateManager.getManager().getAllTemplates()) {
			lm.addElement(t.getTemplateMod());
		}
		templatesList.setModel(lm);

		templatesList.setAlignmentX(Component.LEFT_ALIGNMENT);
		templatesList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				try {
					// Null or empty selections, such as while the model is being replaced, leave
					// selectedTemplate unchanged. Otherwise the selected string is passed back to
					// the manager's createTemplate to get its IRITemplate. A format error is only
					// printed and keeps the previous value.
					if (templatesList.getSelectedValue() != null && !templatesList.getSelectedValue().isEmpty()) {
						selectedTemplate = IRITemplateManager.getManager().createTemplate(templatesList.getSelectedValue());
					}
				} catch (IRITemplateFormatException e1) {
					e1.printStackTrace();
				}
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
				// Every click reaches showPopupMenu, which ignores all buttons but the right one.
				showPopupMenu(e);
			}
		});
		templatesList.setCellRenderer(new QueryViewRewritingListCellRenderer());
		InputMap im = templatesList.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap am = templatesList.getActionMap();
		Action copyAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String copiedText = templatesList.getSelectedValue();
				Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				cb.setContents(new StringSelection(copiedText), null);
			}
		};
		// The menu shortcut mask is Ctrl on most platforms and Command on macOS, so the selected
		// template string is copied with the usual key.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Copy");
		am.put("Copy", copyAction);

		pmScrollPane = new JScrollPane(templatesList);
		pmScrollPane.setPreferredSize(new Dimension(600, 200));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(4, 4, 4, 4);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		pvEditorFormPanel.add(pmScrollPane, constraints);

		pvEditorPanel.setAutoscrolls(true);
		pvEditorPanel.setAlignmentX(5.0F);
		pvEditorPanel.setAlignmentY(5.0F);
		pvEditorPanel.setFocusable(false);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(10, 10, 4, 10);
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		pvEditorPanel.add(pvEditorFormPanel, constraints);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(4, 0, 4, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		pvEditorPanel.add(pvEditorActionsPanel, constraints);

		setContentPane(pvEditorPanel);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);

		pack();
		// Packing first gives the window its final size, which is then used to centre it on the
		// view.
		setLocationRelativeTo(mappingsView);

	}

	private void createTemplate() {
		// The save button is enabled before validation, so it turns on even when the typed text is
		// rejected.
		mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);
		// create and validate the new template
		try {
			// The typed text is passed to the manager's createTemplate. On a format error a
			// detailed error dialog with the stack trace is shown. The field's text is left in
			// place either way.
			IRITemplateManager.getManager().createTemplate(this.tmNewTemplateField.getText());
		} catch (IRITemplateFormatException e) {
			MastroDialog.showDetailedMessage("ERROR!", "Error parsing new variables!",
					ExceptionManager.formatStackTrace(e), MastroDialog.ERROR_MESSAGE);
		}

		// The list is rebuilt whether or not creation succeeded, so it always reflects the
		// manager's current templates.
		updateForm();
	}

	private void deleteTemplate(IRITemplate template) {
		mappingsView.getConfigurationManagerPanel().enableSaveBtn(true);

		// The mapping manager panel reached through MastroHub is given the template before the
		// manager removes it. selectedTemplate is then cleared, so the popup is not offered again
		// until a row is selected.
		MastroHub.mmvc.getPredicateMappingManagerPanel().setInvalidMappings(template);
		IRITemplateManager.getManager().removeTemplate(template);
		selectedTemplate = null;

		updateForm();

	}

	protected void updateForm() {


		// A new model is built and installed instead of clearing lm, which drops the list's
		// selection. Template strings appear in the manager's order.
		lm = new MastroListModel<String>();
		for (IRITemplate t : IRITemplateManager.getManager().getAllTemplates()) {
			lm.addElement(t.getTemplateMod());
		}
		templatesList.setModel(lm);

		// templates is reassigned to a new list of the same strings.
		this.templates = IRITemplateManager.getManager().getAllTemplates().stream()
				.map(IRITemplate::getTemplateMod).collect(Collectors.toList());
	}

	protected void showPopupMenu(MouseEvent e) {
		// Only the right button opens the menu. It first selects the row under the pointer, and the
		// menu opens only once a template has been selected.
		if (e.getButton() == MouseEvent.BUTTON3) {
			// locationToIndex gives the nearest row, or -1 when the list is empty. Selecting that
			// row fires the selection listener synchronously, which updates selectedTemplate
			// before the null check below.
			int index = templatesList.locationToIndex(e.getPoint());
			if (index >= 0)
				templatesList.setSelectedIndex(index);
			if (this.selectedTemplate == null)
				return;
			JPopupMenu menu = new JPopupMenu();
			final String rewritingS = "Delete";
			JMenuItem rewriting = new JMenuItem(rewritingS);
			rewriting.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A menu item's action command defaults to its text, so this matches the
					// Delete item.
					if (!e.getActionCommand().equals(rewritingS))
						return;
					deleteTemplate(selectedTemplate);
				}
			});
			menu.add(rewriting);

			// The menu opens at the click point, relative to the list.
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

}
