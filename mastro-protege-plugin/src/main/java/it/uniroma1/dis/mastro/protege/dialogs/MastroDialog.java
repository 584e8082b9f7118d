/*
 * Builds and shows Swing message dialogs with a shared look: a wrapped, non-editable message area
 * in a vertical panel, placed in a JOptionPane dialog that is centred on screen and disposed on
 * close. Plain and detailed messages go through JOptionPane.createDialog, so showing them blocks
 * the caller until the dialog is closed. The detailed variant adds a checkbox that attaches or
 * removes a scrolling details pane and repacks the window. Other helpers ask the user to pick a
 * datasource or database schemas, returning null on cancel, and show an HTML report in a modeless
 * window with a capped size.
 */
package it.uniroma1.dis.mastro.protege.dialogs;

import it.uniroma1.dis.mastro.protege.panels.DatasourceManagerPanel;
import it.uniroma1.dis.mastro.protege.panels.SPARQLQueryManagerPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

/**
 * A manager for message dialogs implementing style and behaviour conventions.
 *
 */
public class MastroDialog {

	/**
	 * The three type codes are passed straight to JOptionPane as its message type. Their values 0,
	 * 1 and 2 match JOptionPane's ERROR_MESSAGE, INFORMATION_MESSAGE and WARNING_MESSAGE, which
	 * choose the icon shown.
	 */
	public static final int ERROR_MESSAGE = 0;

	public static final int INFORMATION_MESSAGE = 1;

	public static final int WARNING_MESSAGE = 2;

	/**
	 * Dark red used to highlight text in the report HTML built by main; getHTMLColorString turns
	 * it into #6f0a19.
	 */
	private static final Color COLOR_RED = new Color(111, 10, 25);

	/**
	 * Show a message (with details) dialog
	 *
	 * @param title
	 * @param message
	 * @param details
	 * @param type    of dialog (ERROR, INFO or WARNING)
	 */
	public static void showDetailedMessage(String title, String message, String details, int type) {

		// dialog elements
		JTextPane textPane = new JTextPane();
		textPane.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		textPane.setEditable(false);
		textPane.setFont(new Font("Arial", Font.PLAIN, 12));
		// The text pane takes the size of its text, so details longer than the scroll pane
		// (400x200) can be scrolled to their end.
		textPane.setText(details);
		// The details pane is built up front but is added to the content panel only when the
		// checkbox is ticked.
		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		scrollPane.setPreferredSize(new Dimension(400, 200));

		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));

		// The option pane holds the content panel by reference, so components added to it
		// afterwards still appear once the dialog is packed. DEFAULT_OPTION gives a single OK
		// button.
		JDialog dialog = new JOptionPane(content, type, JOptionPane.DEFAULT_OPTION)
				.createDialog(null, title);
		dialog.setFont(new Font("Dialog", Font.PLAIN, 12));

		JTextArea messageArea = new JTextArea(message);
		messageArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		messageArea.setBorder(new EmptyBorder(10, 10, 10, 10));
		messageArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setOpaque(false);
		messageArea.setPreferredSize(new Dimension(600, 300));
		messageArea.setEditable(false);

		JCheckBox checkBox = new JCheckBox("Show Details");
		checkBox.setFont(new Font("Dialog", Font.PLAIN, 12));

		// clicking shows/hides the details
		checkBox.addActionListener(actionEvent -> {
			AbstractButton button = (AbstractButton) actionEvent.getSource();
			if (button.getModel().isSelected()) {
				content.add(scrollPane);
			} else {
				content.remove(scrollPane);
			}
			// Invalidating both containers and repacking makes the dialog grow to fit the 400x200
			// details pane when it is shown and shrink back when it is hidden.
			content.invalidate();
			dialog.invalidate();
			dialog.pack();
		});

		// load dialog elements on dialog object's content
		content.add(messageArea);
		content.add(checkBox);

		// dialog properties
		dialog.pack();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(true);
		// createDialog yields a modal dialog, so this call blocks until the user closes it.
		// Resizing is allowed here so the details area can be enlarged.
		dialog.setVisible(true);
	}

	/**
	 * Show a simple message dialog
	 *
	 * @param title
	 * @param message
	 * @param messageType of dialog (ERROR, INFO or WARNING)
	 */
	public static void showMessage(String title, String message, int messageType) {

		// dialog elements
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
		// Same layout as the detailed variant but without details, with a smaller 400x100 message
		// area and a window of fixed size.
		JDialog dialog = new JOptionPane(content, messageType, JOptionPane.DEFAULT_OPTION)
				.createDialog(null, title);
		dialog.setFont(new Font("Dialog", Font.PLAIN, 12));
		JTextArea messageArea = new JTextArea(message);
		messageArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		messageArea.setBorder(new EmptyBorder(10, 10, 10, 10));
		messageArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setOpaque(false);
		messageArea.setPreferredSize(new Dimension(400, 100));
		messageArea.setEditable(false);

		// load dialog elements on dialog object's content
		content.add(messageArea);

		// dialog properties
		dialog.pack();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(false);
		dialog.setVisible(true);
	}

	/**
	 * Show a message dialog with OK button and the given modality
	 *
	 * @param title
	 * @param message
	 * @param messageType of dialog (ERROR, INFO or WARNING)
	 * @param modality type of modal dialog
	 */
	public static void showMessage(String title, String message, int messageType,
			Dialog.ModalityType modality) {

		// dialog elements
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
		JDialog dialog = new JOptionPane(content, messageType, JOptionPane.DEFAULT_OPTION)
				.createDialog(null, title);
		dialog.setFont(new Font("Dialog", Font.PLAIN, 12));
		JTextArea messageArea = new JTextArea(message);
		messageArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		messageArea.setBorder(new EmptyBorder(10, 10, 10, 10));
		messageArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setOpaque(false);
		messageArea.setPreferredSize(new Dimension(400, 100));
		messageArea.setEditable(false);

		// load dialog elements on dialog object's content
		content.add(messageArea);

		// dialog properties
		dialog.pack();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(false);
		// Modality is applied after packing but before showing. A MODELESS value lets setVisible
		// return at once, while modal values block until the dialog closes.
		dialog.setModalityType(modality);
		dialog.setVisible(true);
	}

	/**
	 * Show a modal query data source dialog
	 *
	 * @param sparqlQueryManagerPanel
	 * @return the datasource panel, or null if the dialog was cancelled
	 */
	public static DatasourceManagerPanel showQueryDataSourceDialog(
			SPARQLQueryManagerPanel sparqlQueryManagerPanel) {

		DatasourceManagerPanel dsPanel = new DatasourceManagerPanel(null, false);

		// dialog elements
		int res = JOptionPane.showConfirmDialog(null, dsPanel, "Select Datasource",
				JOptionPane.OK_CANCEL_OPTION);
		// Only OK returns the panel, from which the caller reads the user's choice. Cancel or
		// closing the window gives null, so callers must check for null.
		if (res == JOptionPane.OK_OPTION) {
			return dsPanel;
		} else {
			return null;
		}
	}

	/**
	 * Show a modeless mappings analysis report dialog
	 *
	 * @param result
	 */
	public static void showAnalysisReport(String result) {

		// prepare label
		JLabel lab = new JLabel(result);
		// JLabel renders its text as HTML when the text begins with <html>, which is how the
		// report table built by main is displayed.
		lab.setFont(new Font("Dialog", Font.PLAIN, 14));

		// load label in scrollpane
		JScrollPane scrollPane = new JScrollPane(lab);
		// Both scroll bars are always present, so the packed size already includes them.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// load scrollpane in content pane
		JDialog dialog = new JDialog();
		dialog.setTitle("Mappings Analysis Results");
		dialog.setContentPane(scrollPane);

		// dialog properties
		dialog.pack();

		// adjust dim
		if (dialog.getSize().getHeight() > 600) {
			dialog.setSize(new Dimension((int) dialog.getSize().getWidth(), 600));
		}
		if (dialog.getSize().getWidth() > 800) {
			dialog.setSize(new Dimension(800, (int) dialog.getSize().getHeight()));
		}
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(true);
		// Unlike the message dialogs, this one is modeless, so setVisible returns right away and
		// the report stays open alongside other windows.
		dialog.setModalityType(Dialog.ModalityType.MODELESS);
		dialog.setVisible(true);
	}

	/**
	 * Show the selection dialog for db schema importation
	 *
	 * @param list
	 * @return schemas
	 */
	public static List<String> showSchemasDialog(final List<String> list) {
		JTable schemas = new JTable();
		// Each row pairs a schema name with an Import flag, and every flag starts unchecked.
		Object[][] rowData = new Object[list.size()][2];
		for (int i = 0; i < rowData.length; i++) {
			rowData[i][0] = list.get(i);
			rowData[i][1] = Boolean.FALSE;
		}
		DataModel model = new DataModel(rowData, new String[] { "Schemas", "Import" });
		schemas.setModel(model);
		JScrollPane scroll = new JScrollPane(schemas);

		JPanel content = new JPanel();
		GridBagConstraints constraints = new GridBagConstraints();
		content.setLayout(new GridBagLayout());
		constraints.gridx = 0;
		constraints.gridy = 0;
		content.add(scroll, constraints);

		JButton selectAllBtn = new JButton();
		// Select All replaces the table model with a new one in which every flag is TRUE,
		// discarding any individual choices already made.
		selectAllBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[][] rowData = new Object[list.size()][2];
				for (int i = 0; i < rowData.length; i++) {
					rowData[i][0] = list.get(i);
					rowData[i][1] = Boolean.TRUE;
				}
				DataModel model = new DataModel(rowData, new String[] { "Schemas", "Import" });
				schemas.setModel(model);
			}
		});
		selectAllBtn.setText("Select All");
		constraints = new GridBagConstraints();
		constraints.gridy = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.EAST;
		content.add(selectAllBtn, constraints);

		int res = JOptionPane.showConfirmDialog(null, content, "Select Database Schemas",
				JOptionPane.OK_CANCEL_OPTION);
		// On OK the flags are read from whatever model the table holds at that moment, so a Select
		// All is honoured. The result keeps the input order and is empty when nothing is ticked;
		// null is returned on cancel.
		if (res == JOptionPane.OK_OPTION) {
			List<String> ret = new LinkedList<String>();
			for (int i = 0; i < rowData.length; i++) {
				if ((boolean) schemas.getModel().getValueAt(i, 1)) {
					ret.add((String) schemas.getModel().getValueAt(i, 0));
				}
			}
			return ret;
		} else
			return null;

	}

	/**
	 * Builds a ten-row HTML table with ids 0 to 9, each row repeating the same warning text, and
	 * opens it in the analysis report window.
	 */
	public static void main(String[] args) {
		String contentHtml = "<html>"
				+ "<head><style>table {    border: none;    width: 100%;}td, th {    border: none;    border-bottom: 1px solid #dddddd;    "
				+ "text-align: left;    padding: 8px;}</style></head>"
				+ "<body>" + "<table>" + "<tr><th><b>ID</b></th><th><b>Type</b></th><th><b>Description</b></th><th><b>Message</b></th><tr/>";

		int id = 0;
		String type = "WARNING";
		String description = "VIEW";
		String message = "Cannot parse SQL in view <font color=" + getHTMLColorString(COLOR_RED)
				+ "><b>"
				+ "CICCIOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO"
				+ "</b></font>";

		for (int i = 0; i < 10; i++) {
			contentHtml += "<tr>" +
					"<td >" + id++ + "</td>" +
					"<td>" + type + "</td>" +
					"<td>" + description + "</td>" +
					"<td>" + message + "</td>" + "</tr>";
		}
		contentHtml += "</body>" + "</table>" + "</html>";

		showAnalysisReport(contentHtml);
	}

	/**
	 * Each channel becomes two lowercase hex digits, padded because toHexString drops a leading
	 * zero: (111, 10, 25) gives 6f, a padded to 0a, and 19, so the result is #6f0a19.
	 */
	public static String getHTMLColorString(Color color) {
		String red = Integer.toHexString(color.getRed());
		String green = Integer.toHexString(color.getGreen());
		String blue = Integer.toHexString(color.getBlue());

		return "#" +
				(red.length() == 1 ? "0" + red : red) +
				(green.length() == 1 ? "0" + green : green) +
				(blue.length() == 1 ? "0" + blue : blue);
	}

}
