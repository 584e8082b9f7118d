/*
 * Shows a Swing window with three tabs, Concept, Role and TBox, each holding a one-row editable
 * table backed by a DefaultTableModel. The constructor builds all of it through initGUI. Nothing
 * in this class reads or saves the tables' contents.
 */
package it.uniroma1.dis.quonto.mastro.tool;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class OntologyMaker extends javax.swing.JFrame {
	static final long serialVersionUID = 30;
	private JTabbedPane jTabbedPane1;
	private JTable jTable1;
	private JPanel jPanel1;
	private JTable jTable3;
	private JTable Role;
	private JPanel Tbox;
	
	/**
	* Main method to display this JFrame
	*/
	public static void main(String[] args) {
		OntologyMaker inst = new OntologyMaker();
		inst.setVisible(true);
	}
	
	public OntologyMaker() {
		super();
		initGUI();
	}
	
	private void initGUI() {
		try {
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			setLocale(new java.util.Locale("it", "IT"));
			{
				jTabbedPane1 = new JTabbedPane();
				getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
				jTabbedPane1.setLocale(new java.util.Locale("it", "IT"));
				{
					// One blank row and one column. DefaultTableModel cells are editable, so the
					// blank cell can be typed into.
					TableModel jTable1Model = 
						new DefaultTableModel(
								new String[][] { { "" } },
								new String[] { "CConcept"});
					jTable1 = new JTable();
					// Added straight to the tab, so this table fills the tab's area.
					jTabbedPane1.addTab("Concept", null, jTable1, null);
					jTable1.setModel(jTable1Model);
				}
				{
					jPanel1 = new JPanel();
					jTabbedPane1.addTab("Role", null, jPanel1, null);
					{
						TableModel RoleModel = 
							new DefaultTableModel(
									new String[][] { { "" } },
									new String[] { ("Role") });
						Role = new JTable();
						// JPanel's default FlowLayout keeps the table at its preferred size, which
						// is why an explicit 392 by 238 is set below.
						jPanel1.add(Role);
						Role.setModel(RoleModel);
						Role.setPreferredSize(new java.awt.Dimension(392, 238));
					}
				}
				{
					Tbox = new JPanel();
					jTabbedPane1.addTab("TBox", null, Tbox, null);
					{
						TableModel jTable3Model = 
							new DefaultTableModel(
									new String[][] { { "", "" } },
									new String[] { ("Basic Concept"), ("General Concept") });
						jTable3 = new JTable();
						Tbox.add(jTable3);
						jTable3.setModel(jTable3Model);
						jTable3.setPreferredSize(new java.awt.Dimension(392, 238));
					}
				}
			}
			pack();
			// Overrides the size pack just computed, fixing the window at 400 by 300.
			this.setSize(400, 300);
		} catch (Exception e) {
			// A failure while building is only printed, and main still makes the frame visible.
			e.printStackTrace();
		}
	}
	
}
