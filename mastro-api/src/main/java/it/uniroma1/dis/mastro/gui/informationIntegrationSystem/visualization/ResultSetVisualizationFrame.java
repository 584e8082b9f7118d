/*
 * Shows a sample of rows from a JDBC result set in a modal table dialog titled with the mapping
 * ID. The constructor reads the column names from the metadata and copies every remaining row as
 * strings. It wraps them in a JObjectValueTable inside a scroll pane and then shows itself.
 * Because the dialog is application modal, the constructor does not return until the user closes
 * it.
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Point;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

public class ResultSetVisualizationFrame extends JDialog {


	private JTable rsTable;
	
	public ResultSetVisualizationFrame(HomeFrame hf, ResultSet rs, String mapID) 
	throws HeadlessException, SQLException {
		super(hf, "Mapping " + mapID + ": body sample content");
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// obtain the structure of the dialog (columns names and rows)
		int cols = rs.getMetaData().getColumnCount();
		List<String[]> lines = new LinkedList<String[]>();
		String[] columnNames = new String[rs.getMetaData().getColumnCount()];
		// JDBC columns are numbered from 1, so column k goes to array index k-1; with 3 columns,
		// the names fill indexes 0, 1 and 2.
		for (int k=1; k<=rs.getMetaData().getColumnCount(); k++) {
			System.out.println(rs.getMetaData().getColumnName(k));
			columnNames[k-1] = rs.getMetaData().getColumnName(k);
		}
		// Reads forward from the cursor's current position, so the caller gets the result set back
		// past its last row.
		while (rs.next()) {
			String[] line = new String[cols];
			for (int i=1; i<=cols; i++) {
				line[i-1] = rs.getString(i);
			}
			lines.add(line);
		}
		System.out.println(String.valueOf(rs.getFetchSize()) + rs.getMetaData().getColumnCount());
		String[][] rsData = new String[lines.size()][rs.getMetaData().getColumnCount()];
		System.out.println(rsData.length);
		if (rsData.length > 0) System.out.println(rsData[0].length);
		// Each preallocated row is replaced by the array read above.
		for (int i=0; i<rsData.length; i++) {
			rsData[i] = lines.get(i);
		}
		System.out.println(rsData.length);
		if (rsData.length > 0) System.out.println(rsData[0].length);
		if (rsData.length > 0 && rsData[0].length > 0) System.out.println(rsData[0][0]);
		if (rsData.length > 1 && rsData[1].length > 0) System.out.println(rsData[1][0]);
		JObjectValueTable table = new JObjectValueTable(rsData, columnNames);

		Font font = new Font("Courier new",Font.PLAIN,14);
		table.setFont(font);
		getContentPane().add(new JScrollPane(table));
		setSize(new Dimension(700, 600));
		setLocation(new Point(150, 150));
		setVisible(true);
	}
}
