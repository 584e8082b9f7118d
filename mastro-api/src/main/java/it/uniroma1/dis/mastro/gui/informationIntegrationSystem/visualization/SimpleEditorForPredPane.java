package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import it.uniroma1.dis.mastro.gui.visualization.graphPanes.AttributeGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.ConceptGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.RoleGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.TabGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners.CheckEmptinessButtonListener;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners.ExecuteBodyButtonListener;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners.ExecuteHeadButtonListener;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners.SaveButtonListener;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

/**
 * <p>
 * The <code>SimpleEditorForPredPane</code> class represents the small panel
 * used to view and edit a query definition during the query specification process.
 * <p>
 * The SimpleEditorForPredPane consists of two main elements:
 * <ol>
 * <li> the queryArea, which is used to display and edit the mapping's body or head or the tabGraphPane's logical query associated to the logical node
 * just clicked by the user in the tabGraphPane's logical level.
 * <li> the buttonContainer, which contains four buttons used to manage the body or head query editor;
 * </ol>
 * 
 */
public class SimpleEditorForPredPane extends JPanel {
	
	/**
	 * Shows the help text in red and read-only until a switchTo...Editor call makes it black and
	 * editable.
	 */
	private FormattableTextPane queryArea;
	/**
	 * Set only by the ConceptGraphPane constructor; it is null in instances built by the other
	 * constructors.
	 */
	private ConceptGraphPane parentPane;
	private JPanel buttonContainer;
	/**
	 * Set only by the AttributeGraphPane constructor.
	 */
	private AttributeGraphPane parentattributeGraphPane;
	/**
	 * Set only by the RoleGraphPane constructor. It is the pane handed to the Save listener.
	 */
	private RoleGraphPane parentRoleGraphPane;
	/**
	 * Set only by the TabGraphPane constructor.
	 */
	private TabGraphPane parentTabGraphPane;
	
	private JButton saveButton;
	private JButton executeBodyButton;
	private JButton checkEmptinessButton;
	private JButton executeHeadButton;
	
	/**
	 * Constructor for the SimpleEditorForPredPane.
	 * 
	 * @param conceptGraphPane, the object which creates this simple editor pane
	 */
	public SimpleEditorForPredPane(ConceptGraphPane conceptGraphPane) {
		super(new BorderLayout());
		// The first component is the body or head query editor
		try {
			// If this throws, the stack trace is printed and queryArea stays null.
			queryArea = new FormattableTextPane("Click vertices in mapping/SQL level to edit mapping's head/body in this editor" +
					" (Use the \"Switch\" button on the right to expand this editor)\n" +
					"Click vertices at object/data/tables level to highlight edges toward related vertices in other levels\n" +
					"Double click vertices at mapping/tables level to open the single mapping/table view\n", null);
		} catch (BadLocationException e2) {
			e2.printStackTrace();
		}
		queryArea.setForeground(Color.RED);
		queryArea.setEditable(false);
		// Assigned before the listeners are built, so they receive this pane rather than null.
		parentPane = conceptGraphPane;
		// adding the body or head query editor
		JScrollPane queryContainer = new JScrollPane(queryArea);
		// A 450 by 90 preferred size keeps the editor a short strip. As the CENTER component it
		// still takes whatever width is left beside the buttons.
		queryContainer.setPreferredSize(new Dimension(450, 90));
		add(queryContainer, BorderLayout.CENTER);
		// The second component is the buttons' container
		buttonContainer = new JPanel(new GridLayout(4, 1));
		checkEmptinessButton = new JButton("Check Emptiness");
		executeHeadButton = new JButton("Execute Head");
		saveButton = new JButton("Save");
		executeBodyButton = new JButton("Execute Body");
		// Adding listeners to buttons
		checkEmptinessButton.addActionListener(new CheckEmptinessButtonListener(queryArea, parentPane));
		executeHeadButton.addActionListener(new ExecuteHeadButtonListener(queryArea, parentPane));
		// parentRoleGraphPane is only set by the RoleGraphPane constructor, so here the Save
		// listener gets null.
		saveButton.addActionListener(new SaveButtonListener(queryArea, parentRoleGraphPane));
		executeBodyButton.addActionListener(new ExecuteBodyButtonListener(queryArea, parentPane));
		// Save starts disabled while the other three start enabled. The switch methods never
		// change Save.
		saveButton.setEnabled(false);
		executeBodyButton.setEnabled(true);
		executeHeadButton.setEnabled(true);
		checkEmptinessButton.setEnabled(true);
		buttonContainer.add(saveButton);
		buttonContainer.add(executeBodyButton);
		buttonContainer.add(executeHeadButton);
		buttonContainer.add(checkEmptinessButton);
		add(buttonContainer, BorderLayout.EAST);
		
	}
	
	/**
	 * Constructor for the SimpleEditorForPredPane.
	 * 
	 * @param attributeGraphPane, the object which creates this simple editor pane
	 */
	public SimpleEditorForPredPane(AttributeGraphPane attributeGraphPane) {
		super(new BorderLayout());
		// The first component is the body or head query editor
		try {
			queryArea = new FormattableTextPane("Click vertices in mapping/SQL level to edit mapping's head/body in this editor" +
					" (Use the \"Switch\" button on the right to expand this editor)\n" +
					"Click vertices at object/data/tables level to highlight edges toward related vertices in other levels\n" +
					"Double click vertices at mapping/tables level to open the single mapping/table view\n", null);
		} catch (BadLocationException e2) {
			e2.printStackTrace();
		}
		queryArea.setForeground(Color.RED);
		queryArea.setEditable(false);
		// Only parentattributeGraphPane is set here. The listeners below still receive parentPane
		// and parentRoleGraphPane, both null in this instance.
		parentattributeGraphPane = attributeGraphPane;
		// adding the body or head query editor
		JScrollPane queryContainer = new JScrollPane(queryArea);
		queryContainer.setPreferredSize(new Dimension(450, 90));
		add(queryContainer, BorderLayout.CENTER);
		// The second component is the buttons' container
		buttonContainer = new JPanel(new GridLayout(4, 1));
		checkEmptinessButton = new JButton("Check Emptiness");
		executeHeadButton = new JButton("Execute Head");
		saveButton = new JButton("Save");
		executeBodyButton = new JButton("Execute Body");
		// Adding listeners to buttons
		checkEmptinessButton.addActionListener(new CheckEmptinessButtonListener(queryArea, parentPane));
		executeHeadButton.addActionListener(new ExecuteHeadButtonListener(queryArea, parentPane));
		saveButton.addActionListener(new SaveButtonListener(queryArea, parentRoleGraphPane));
		executeBodyButton.addActionListener(new ExecuteBodyButtonListener(queryArea, parentPane));
		saveButton.setEnabled(false);
		executeBodyButton.setEnabled(true);
		executeHeadButton.setEnabled(true);
		checkEmptinessButton.setEnabled(true);
		buttonContainer.add(saveButton);
		buttonContainer.add(executeBodyButton);
		buttonContainer.add(executeHeadButton);
		buttonContainer.add(checkEmptinessButton);
		add(buttonContainer, BorderLayout.EAST);
		
	}
	
	/**
	 * Constructor for the SimpleEditorForPredPane.
	 * 
	 * @param roleGraphPane, the object which creates this simple editor pane
	 */
	public SimpleEditorForPredPane(RoleGraphPane roleGraphPane) {
		super(new BorderLayout());
		// The first component is the body or head query editor
		try {
			queryArea = new FormattableTextPane("Click vertices in mapping/SQL level to edit mapping's head/body in this editor" +
					" (Use the \"Switch\" button on the right to expand this editor)\n" +
					"Click vertices at object/data/tables level to highlight edges toward related vertices in other levels\n" +
					"Double click vertices at mapping/tables level to open the single mapping/table view\n", null);
		} catch (BadLocationException e2) {
			e2.printStackTrace();
		}
		queryArea.setForeground(Color.RED);
		queryArea.setEditable(false);
		// This is the only constructor that sets parentRoleGraphPane, so here the Save listener
		// receives the creating pane.
		parentRoleGraphPane = roleGraphPane;
		// adding the body or head query editor
		JScrollPane queryContainer = new JScrollPane(queryArea);
		queryContainer.setPreferredSize(new Dimension(450, 90));
		add(queryContainer, BorderLayout.CENTER);
		// The second component is the buttons' container
		buttonContainer = new JPanel(new GridLayout(4, 1));
		checkEmptinessButton = new JButton("Check Emptiness");
		executeHeadButton = new JButton("Execute Head");
		saveButton = new JButton("Save");
		executeBodyButton = new JButton("Execute Body");
		// Adding listeners to buttons
		checkEmptinessButton.addActionListener(new CheckEmptinessButtonListener(queryArea, parentPane));
		executeHeadButton.addActionListener(new ExecuteHeadButtonListener(queryArea, parentPane));
		saveButton.addActionListener(new SaveButtonListener(queryArea, parentRoleGraphPane));
		executeBodyButton.addActionListener(new ExecuteBodyButtonListener(queryArea, parentPane));
		saveButton.setEnabled(false);
		executeBodyButton.setEnabled(true);
		executeHeadButton.setEnabled(true);
		checkEmptinessButton.setEnabled(true);
		buttonContainer.add(saveButton);
		buttonContainer.add(executeBodyButton);
		buttonContainer.add(executeHeadButton);
		buttonContainer.add(checkEmptinessButton);
		add(buttonContainer, BorderLayout.EAST);
		
	}
	
	/**
	 * Constructor for the SimpleEditorForPredPane.
	 * 
	 * @param tabGraphPane, the object which creates this simple editor pane
	 */
	public SimpleEditorForPredPane(TabGraphPane tabGraphPane) {
		super(new BorderLayout());
		// The first component is the body or head query editor
		try {
			// The help text has two lines, unlike the three-line text in the other constructors.
			queryArea = new FormattableTextPane("Click vertices in mapping/SQL level to edit mapping's head/body in this editor" +
					" (Use the \"Switch\" button on the right to expand this editor)\n" +
					"Double click vertices at mapping level to open the single mapping view\n", null);
		} catch (BadLocationException e2) {
			e2.printStackTrace();
		}
		queryArea.setForeground(Color.RED);
		queryArea.setEditable(false);
		// Only parentTabGraphPane is set here. The listeners below still receive parentPane and
		// parentRoleGraphPane, both null in this instance.
		parentTabGraphPane = tabGraphPane;
		// adding the body or head query editor
		JScrollPane queryContainer = new JScrollPane(queryArea);
		queryContainer.setPreferredSize(new Dimension(450, 90));
		add(queryContainer, BorderLayout.CENTER);
		// The second component is the buttons' container
		buttonContainer = new JPanel(new GridLayout(4, 1));
		checkEmptinessButton = new JButton("Check Emptiness");
		executeHeadButton = new JButton("Execute Head");
		saveButton = new JButton("Save");
		executeBodyButton = new JButton("Execute Body");
		// Adding listeners to buttons
		checkEmptinessButton.addActionListener(new CheckEmptinessButtonListener(queryArea, parentPane));
		executeHeadButton.addActionListener(new ExecuteHeadButtonListener(queryArea, parentPane));
		saveButton.addActionListener(new SaveButtonListener(queryArea, parentRoleGraphPane));
		executeBodyButton.addActionListener(new ExecuteBodyButtonListener(queryArea, parentPane));
		saveButton.setEnabled(false);
		executeBodyButton.setEnabled(true);
		executeHeadButton.setEnabled(true);
		checkEmptinessButton.setEnabled(true);
		buttonContainer.add(saveButton);
		buttonContainer.add(executeBodyButton);
		buttonContainer.add(executeHeadButton);
		buttonContainer.add(checkEmptinessButton);
		add(buttonContainer, BorderLayout.EAST);
		
	}

	/**
	 * Hook for activating the buttons; currently it does nothing.
	 */
	public void activateButtons() {
	}
	
	/**
	 * Return the FormattableTextPane used as queryArea for this SimpleEditorForPredPane
	 * 
	 * @return the query area
	 */
	public FormattableTextPane getQueryArea() {
		return queryArea;
	}

	/**
	 * Update the editor state setting it to edit body query mode.
	 */
	public void switchToBodyEditor() {
		// Body mode leaves only Execute Body enabled. Save keeps whatever state it already had.
		queryArea.setForeground(Color.BLACK);
		queryArea.setEditable(true);
		executeBodyButton.setEnabled(true);
		executeHeadButton.setEnabled(false);
		checkEmptinessButton.setEnabled(false);
	}
	
	/**
	 * Update the editor state setting it to edit head query mode.
	 */
	public void switchToHeadEditor() {
		// Head mode enables Execute Head and Check Emptiness and disables Execute Body. Save is
		// left unchanged.
		queryArea.setForeground(Color.BLACK);
		queryArea.setEditable(true);
		executeBodyButton.setEnabled(false);
		executeHeadButton.setEnabled(true);
		checkEmptinessButton.setEnabled(true);
	}
	
	/**
	 * Update the query contained in the editor.
	 * 
	 * @param indentedBody, the new content for the editor
	 */
	public void updateQueryArea(String indentedBody) {
		// Replaces the whole current text: with 120 characters shown, range 0 to 120 is replaced.
		// An empty argument clears the area. Colour and editability are not changed.
		queryArea.replaceRange(indentedBody, 0, queryArea.getText().length());
	}
	
	/**
	 * Update the query contained in the editor.
	 * 
	 * @param map, the mapping whose content is shown in the editor
	 */
	public void updateQueryArea(GeneralGAVMapping map) {
		// Formatting of the mapping is left to the text pane.
		queryArea.setMappingContent(map);
	}

}
