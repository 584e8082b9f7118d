/*
 * Shows a collection of view key dependencies in a scrollable list inside a single tab, and lets
 * the user copy the selected one as text. The constructor fills a list model from the collection,
 * sets a custom cell renderer, and puts the list into a tabbed pane added to this panel. A copy
 * shortcut bound on the list writes the selected dependency's toString to the system clipboard.
 */
package it.uniroma1.dis.mastro.protege.dialogs;

import it.uniroma1.dis.mastro.protege.gui.ViewKeyDependencyListCellRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public class DependenciesDialog extends JPanel {
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JList<ViewKeyDependency> kdsList;
	private MastroListModel<ViewKeyDependency> kdsListModel;
	private JScrollPane kdsScrollPane;
	private JPanel kdsPanel = new JPanel(new GridBagLayout());

	public DependenciesDialog(Collection<ViewKeyDependency> kds) {
		// Only the tab content gets the 800 by 600 size; with the default fill of none, the scroll
		// pane keeps its own preferred size, anchored left.
		kdsPanel.setPreferredSize(new Dimension(800, 600));
		kdsListModel = new MastroListModel<ViewKeyDependency>();
		// Entries follow the collection's iteration order, and an empty collection gives an empty
		// list.
		for (ViewKeyDependency kd : kds)
			kdsListModel.addElement(kd);
		kdsList = new JList<ViewKeyDependency>();
		kdsList.setModel(kdsListModel);
		kdsList.setAlignmentX(Component.LEFT_ALIGNMENT);
		kdsList.setCellRenderer(new ViewKeyDependencyListCellRenderer());
		kdsScrollPane = new JScrollPane(kdsList);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 0;
		kdsPanel.add(kdsScrollPane, constraints);
		tabbedPane.addTab("Key Dependencies", kdsPanel);

		// WHEN_FOCUSED means the shortcut fires only while the list has keyboard focus.
		InputMap inputMap = kdsList.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = kdsList.getActionMap();
		
		// Copies the selected dependency's text to the system clipboard
		Action copyAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ViewKeyDependency selected = kdsList.getSelectedValue();
				// With nothing selected the key press does nothing.
				if (selected == null)
					return;
				String copiedText = selected.toString();
			      Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();

			      //Set the selected text into the clipboard
			      cb.setContents(new StringSelection(copiedText), null);
			}
		};
		// The menu shortcut mask gives Ctrl+C on most platforms and Command+C on macOS; the "Copy"
		// key must match the action map entry below.
		inputMap.put(
		    KeyStroke.getKeyStroke(KeyEvent.VK_C, 
		    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),"Copy");

		// Add the operation in the actionMap
		actionMap.put("Copy",copyAction);
		add(tabbedPane);
	}
}
