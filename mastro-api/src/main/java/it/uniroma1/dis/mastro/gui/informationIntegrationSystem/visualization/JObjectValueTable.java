package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * A JTable extension to be used to show formatted data retrieved from data sources
 * during the flowe exectuion of an unfolded union of conjunctive queries.
 * 
 *
 */
public class JObjectValueTable extends JTable {

	/**
	 * The basic constructor to be used to initialize the JTable
	 * @param rsData the row data to be presented
	 * @param columnNames the columns names
	 */
	public JObjectValueTable(Object[][] rsData, String[] columnNames) {
		super(rsData, columnNames);
		// Rows are 20 px high; the renderer labels add a 5 px empty border on each side.
		setShowGrid(true);
		setRowHeight(20);
	}


	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		
		// A new renderer is built for every cell request. It ignores isSelected and hasFocus, so
		// each cell keeps its stripe colour.
		return new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable tab, Object value, boolean isSelected, boolean hasFopcus, int row, int col) {
				
				String text = (value == null) ? "" : value.toString();
				JLabel l = new JLabel(text);
				l.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				l.setHorizontalAlignment(JLabel.LEFT);
				l.setVerticalAlignment(JLabel.CENTER);
				l.setOpaque(true);
				
				// Cells containing "(" are treated as object terms, which the preview formats as
				// functor(v1, v2). Even and odd rows alternate shades: grey (saturation 0) for
				// objects, green for data values.
				if(text.contains("(")){
					//object
					if(row %2 == 0)
						l.setBackground(Color.getHSBColor((float)(0.8), (float)(0), (float)(0.8)));
					else
						l.setBackground(Color.getHSBColor((float)(0.9), (float)(0), (float)(0.9)));
					l.setFont(new Font("Courier new", Font.BOLD, 14));
					
				}else{
					//data value
					if(row %2 == 0)
						l.setBackground(Color.getHSBColor((float)(0.42), (float)(0.6), (float)(0.97)));
					else
						l.setBackground(Color.getHSBColor((float)(0.42), (float)(0.44), (float)(0.99)));
					l.setFont(new Font("Courier new", Font.ITALIC, 14));
				}
				
				return l;
			}

		};
	}
}
