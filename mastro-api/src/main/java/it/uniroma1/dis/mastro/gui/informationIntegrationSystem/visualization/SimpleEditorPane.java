package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import it.uniroma1.dis.mastro.gui.visualization.graphPanes.SingleMapGraphPane;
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
 * The <code>SimpleEditorPane</code> class represents the small panel
 * used to view and edit a query definition during the query specification process.
 * <p>
 * The SimpleEditorPane consists of two main elements:
 * <ol>
 * <li> the queryArea, which is used to display and edit the mapping's body or head or the arrowGraphPane's logical query associated to the logical arrow
 * just clicked by the user in the arrowGraphPane's logical level.
 * <li> the buttonContainer, which contains four buttons used to manage the body or head query editor;
 * </ol>
 * 
 */
public class SimpleEditorPane extends JPanel {
	
	/**
	 * Every button listener, including Save, receives the same SingleMapGraphPane.
	 */
	private FormattableTextPane queryArea;
	private SingleMapGraphPane parentPane;
	private JPanel buttonContainer;
	
	private JButton executeBodyButton;
	private JButton saveButton;
	private JButton checkEmptinessButton;
	private JButton executeHeadButton;
	
	/**
	 * Constructor for the SimpleEditorPane.
	 * 
	 * @param singleMapGraphPane, the object which creates this simple editor pane
	 */
	public SimpleEditorPane(SingleMapGraphPane singleMapGraphPane) {
		super(new BorderLayout());
		// Assigned before the listeners are built, so they receive this pane rather than null.
		parentPane = singleMapGraphPane;
		// The first component is the body or head query editor
		try {
			// If this throws, the stack trace is printed and queryArea stays null.
			queryArea = new FormattableTextPane("Click vertices in mapping/SQL level to edit mapping's head/body in this editor" +
					" (Use the \"Switch\" button on the right to expand this editor)\n" +
					"Click vertices at object/data level to highlight edges totoward related vertices in other levels\n" +
					"Double click vertices at mapping level to span mapping's head view and edit mapping head\n" +
					"Double click vertices at ontology/tables level to view all the mapppings they are involved in\n", null);
		} catch (BadLocationException e2) {
			e2.printStackTrace();
		}
		// Shows the help text in red and read-only until a switchTo...Editor call makes it black
		// and editable.
		queryArea.setForeground(Color.RED);
		queryArea.setEditable(false);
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
		saveButton.addActionListener(new SaveButtonListener(queryArea, parentPane));
		executeBodyButton.addActionListener(new ExecuteBodyButtonListener(queryArea, parentPane));
		// Save starts disabled, and neither switch method changes it.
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
	 * Return the FormattableTextPane used as queryArea for this SimpleEditorPane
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
		// Body mode leaves only Execute Body enabled.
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
		// Head mode enables Execute Head and Check Emptiness and disables Execute Body.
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
		// Replaces the whole current text, from 0 to its length. An empty argument clears the
		// area.
		queryArea.replaceRange(indentedBody, 0, queryArea.getText().length());
	}
	
	/**
	 * Update the query contained in the editor.
	 * 
	 * @param map, the mapping whose content is shown in the editor
	 */
	public void updateQueryArea(GeneralGAVMapping map) {
		queryArea.setMappingContent(map);
	}

}
