package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The result table of the head preview, whose cells hold null where the source column is SQL NULL.
 */
public class JObjectValueTableTest {

	@Test
	public void nullCellIsShownEmpty() {
		JObjectValueTable table = new JObjectValueTable(new Object[][] { { "person(1)", null } }, new String[] { "x", "name" });
		JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
		assertEquals("", cell.getText());
	}
}
