/*
 * Builds the consistency-check panel: a row of buttons on top and, below it, a vertical split with
 * a CCTable's task table above that table's witness panel. The CCTable is created first, with a
 * reference to this panel, and it supplies both halves of the split and the constraint tree panel.
 * The buttons only forward to it, and their failures are printed rather than shown in the panel.
 * repaintTaskTable puts a freshly fetched table component back into the split, and main shows the
 * panel beside the constraint tree in a frame.
 */
package it.uniroma1.dis.quonto.core.consistency.gui;

import it.uniroma1.dis.quonto.core.consistency.ConsistencyChecker;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckerException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.test.ConsistencyCheckerTest;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ConsistencyCheckGUI extends JPanel {
	
	
	private ConsistencyChecker checker;
	private JScrollPane taskTable;
	private WitnessPanel witnesses;
	private JSplitPane split;
	private CCTable cctable;
	private JButton remove;
	private JButton runAll;
	private JButton runSelected;
	private JButton reset;
	private JPanel topButtons;
	
	public ConsistencyCheckGUI(ConsistencyChecker checker) throws ConsistencyCheckerException, IOException, DataLevelSQLError, DataLevelConfigurationException, ValueTypeMismatchException, UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException, ConstraintMalformedException, UnsupportedLanguageException, SQLException, ClassNotFoundException {
		
		// Create the table
		this.checker = checker;
		// Must run before the split is built, because the table component, the witness panel and
		// every button action come from this CCTable; passing this lets the table reach back to
		// the panel.
		cctable = new CCTable(this.checker, this);
		taskTable = cctable.getTableComponent();
		split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		split.setTopComponent(taskTable);
		split.setBottomComponent(cctable.getWitnessPanel());
		witnesses = cctable.getWitnessPanel();
		split.setDividerSize(10);
		// The proportional location gives the table 40% of the split's height. It is computed from
		// the pane's current size, so it is applied on the first resize that gives the split a
		// height.
		split.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (split.getHeight() > 0) {
					// Removing the listener first makes it run only once, so later window resizes
					// do not move a divider the user has dragged.
					split.removeComponentListener(this);
					split.setDividerLocation(0.4);
				}
			}
		});
		setLayout(new BorderLayout());
		
        runAll = new JButton("Run all checks");
    	runAll.setPreferredSize(new Dimension(150,25));
        runAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runAllActionPerformed();
            }
        });
        runSelected = new JButton("Run selected");
    	runSelected.setPreferredSize(new Dimension(150,25));
        runSelected.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runSelectedActionPerformed();
            }
        });
        
        reset = new JButton("Reset panel");
    	reset.setPreferredSize(new Dimension(150,25));
        reset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetActionPerformed();
            }
        });
        
        topButtons = new JPanel();
        topButtons.setLayout(new GridBagLayout());
        // One constraints object is reused for every button; GridBagLayout copies the constraints
        // when a component is added, so changing gridx afterwards leaves earlier buttons where
        // they are.
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx=0;
		constraints.fill=GridBagConstraints.WEST;
		// runAll is added again below at column 1, and adding a component already in a container
		// removes it first, so the final row is remove, runAll, runSelected, reset in columns 0 to
		// 3.
		topButtons.add(runAll, constraints);
        
        remove = new JButton();
   		// The icon comes from CCTable's image helper, and equal minimum, maximum and preferred
   		// sizes keep this button a 25 pixel square beside the wider text buttons.
   		remove.setIcon(CCTable.getImageIcon("images/left.png"));
   		remove.setToolTipText("Remove the selected constraint from the list");
   		remove.setBorder(BorderFactory.createEtchedBorder());
   		remove.setContentAreaFilled(false);
   		remove.setIconTextGap(0);
   		remove.setMaximumSize(new Dimension(25, 25));
   		remove.setMinimumSize(new Dimension(25, 25));
   		remove.setPreferredSize(new Dimension(25, 25));
        remove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeConstraintActionPerformed();
            }
        });
        
        constraints.gridx=0;
		constraints.fill=GridBagConstraints.WEST;
		topButtons.add(remove, constraints);
		
		constraints.gridx=1;// creo l'elemento seguente alla posizione 1
		constraints.fill=GridBagConstraints.WEST;
		topButtons.add(runAll, constraints);
		
		constraints.gridx=2;
		constraints.fill=GridBagConstraints.WEST;
		topButtons.add(runSelected, constraints);
		constraints.gridx=3;
		constraints.fill=GridBagConstraints.WEST;
		topButtons.add(reset, constraints);
		
		// The buttons take the north edge at their preferred height, and the split in the center
		// gets all the remaining space.
		this.add(topButtons, BorderLayout.NORTH);
		this.add(split, BorderLayout.CENTER);
		
	}

	/**
	 * Fetches the table component from cctable again and installs it as the split's top half.
	 * Unlike the constructor, it sets the 40 percent divider at once, which only works if the
	 * split already has a size. It propagates the ConsistencyCheckerException thrown by
	 * getTableComponent.
	 */
	public void repaintTaskTable() throws ConsistencyCheckerException {
		taskTable = cctable.getTableComponent();
		split.setTopComponent(taskTable);
		split.setDividerLocation(0.4);
	}
	
	/**
	 * Prints a trace line to standard output, then lets the table run every task; this panel does
	 * nothing else.
	 */
	private void runAllActionPerformed() {
		
		System.out.println("RUN ALL");
		cctable.runAllTask();
	}
	
	private void runSelectedActionPerformed() {
		
		System.out.println("RUN SELECTED");
		cctable.runSelectedTask();
	}
	
	/**
	 * A ConsistencyCheckerException from removing the row is only printed to standard error, so
	 * the user sees no message.
	 */
	private void removeConstraintActionPerformed() {
		try {
			cctable.removeSelectedTableRow();
		} catch (ConsistencyCheckerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the table through cctable; as with removal, a ConsistencyCheckerException is only
	 * printed.
	 */
	private void resetActionPerformed() {
		
		System.out.println("RESET");
		try {
			cctable.resetTable();
		} catch (ConsistencyCheckerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes through the tree panel built by cctable, which main shows to the left of this panel.
	 */
	public JPanel getConsistencyCheckTreePanel() {
		return cctable.getConsistenncyCheckTreePanel();
				
	}

	/**
	 * Shows the panel in a window, with the constraint tree beside it, on the sample ontology of
	 * ConsistencyCheckerTest.
	 */
	public static void main(String[] args) throws ConsistencyCheckerException, IOException, DataLevelSQLError, DataLevelConfigurationException, ValueTypeMismatchException, UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException, ConstraintMalformedException, UnsupportedLanguageException, SQLException, ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
		ConsistencyChecker cc = new ConsistencyChecker(ConsistencyCheckerTest.getSampleOntology());
		// The look and feel is set before any component is created, so everything built below
		// picks it up without a UI refresh.
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		final ConsistencyCheckGUI gui = new ConsistencyCheckGUI(cc);
		JFrame f = new JFrame("Consistency check");
		// Closing this frame ends the whole JVM.
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The tree sits on the left in a scroll pane and this panel on the right; the divider at
		// 300 pixels gives the tree 300 of the frame's 1000 pixel width.
		JSplitPane treeAndPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(gui.getConsistencyCheckTreePanel()), gui);
		treeAndPanel.setDividerLocation(300);
		f.add(treeAndPanel);
		f.setSize(1000, 400);
		f.setVisible(true);
	}
}
