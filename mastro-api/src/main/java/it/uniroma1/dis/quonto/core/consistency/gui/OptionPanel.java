/*
 * Builds a panel holding a remove icon button, two run buttons, a Filter view label and four check
 * boxes for kinds of constraint. At the end of construction the panel shows itself in its own 150
 * by 400 pixel window.
 */
package it.uniroma1.dis.quonto.core.consistency.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class OptionPanel extends JPanel{
	
	private JLabel filter = new JLabel("Filter view");
	
	private JButton runAllTask = new JButton("Run all");
	private JButton runSelectedTask = new JButton("Run selected");
	
	private JCheckBox negative = new JCheckBox("NIAs");
	private JCheckBox identification = new JCheckBox("IDCs");
	private JCheckBox functionalities = new JCheckBox("Functs");
	private JCheckBox denial = new JCheckBox("DCs");
	
	JButton remove = new JButton();
	

	OptionPanel()
	{
				
		remove.setIcon(CCTable.getImageIcon("images/remove.png"));
		remove.setToolTipText("Remove the selected constraint from the list");
		remove.setBorder(BorderFactory.createEtchedBorder());
		remove.setContentAreaFilled(false);
		remove.setIconTextGap(0);
		remove.setMaximumSize(new Dimension(25, 25));
		remove.setMinimumSize(new Dimension(25, 25));
		remove.setPreferredSize(new Dimension(25, 25));
		remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            // TODO add implementation
            }
        });
		
		negative.setToolTipText("Show only negative inclusion assertions");
		identification.setToolTipText("Show only identification constraints");
		functionalities.setToolTipText("Show only functionality assertions");
		denial.setToolTipText("Show only denial constraints");
		
		// A GridLayout with 7 rows takes its column count from the number of children, so these 8
		// components give (8 + 7 - 1) / 7 = 2 columns, filled row by row.
		setLayout(new GridLayout(7,1));
		add(remove);
		add(runAllTask);
		add(runSelectedTask);
		add(filter);
		add(negative);
		add(denial);
		add(functionalities);
		add(identification);
	
		

		// Constructing an OptionPanel opens a new visible frame that holds it, so creating one
		// always puts a window on screen.
		JFrame f = new JFrame();
		f.setSize(150, 400);
		f.getContentPane().add(this);
		f.setVisible(true);
	}

}
