/*
 * Builds the consistency-check panel: a table of tasks at the top of a vertical split, the witness
 * panel below it, and a row of buttons above both. Both halves of the split come from one CCTable
 * built from the checker, and every button only forwards to that table, which runs, removes or
 * resets the tasks. After the task list changes, repaintTaskTable must be called so that the split
 * shows the table's new component. The main method shows the panel alone in a frame, using a
 * sample ontology.
 */
package it.uniroma1.dis.quonto.core.consistency.gui;

import it.uniroma1.dis.quonto.core.consistency.ConsistencyChecker;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckerException;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.test.ConsistencyCheckerTest;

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

@SuppressWarnings("serial")
public class ConsistencyCheckGUI extends JPanel {

	private ConsistencyChecker checker;

	private JScrollPane taskTable;

	private WitnessPanel witnesses;
	
	private JButton remove;

	private JSplitPane split;

	private CCTable cctable;

	private JButton runAll;

	private JButton runSelected;

	private JButton reset;

	private JPanel topButtons;

	public ConsistencyCheckGUI(ConsistencyChecker checker) throws ConsistencyCheckerException, IOException, 
																	DataLevelSQLError, DataLevelConfigurationException, 
																	ValueTypeMismatchException, UnrecognizedTypeException, 
																	OntologyAlphabetException, InclusionAssertionException, 
																	ConstraintMalformedException, UnsupportedLanguageException, 
																	SQLException, ClassNotFoundException
	{
		this.checker = checker;
		// The table is built before anything else because both the top component and the witness
		// panel below are taken from it.
		cctable = new CCTable(this.checker, this);
		taskTable = cctable.getTableComponent();
		//Create a JSplitPanel with each panels in it...
		split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		split.setTopComponent(taskTable);
		split.setBottomComponent(cctable.getWitnessPanel());
		witnesses = cctable.getWitnessPanel();
		split.setDividerSize(10);
		// A proportional divider location only takes effect once the split pane has a size, so it
		// is applied on the first resize that gives the split a height.
		split.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (split.getHeight() > 0) {
					split.removeComponentListener(this);
					split.setDividerLocation(0.4);
				}
			}
		});
		//Set the layout and add panels...
		setLayout(new BorderLayout());
		
        // The three text buttons share a 150 by 25 preferred size, and each listener only calls a
        // private method that hands the work to the table.
        runAll = new JButton("Run all checks");
        runAll.setPreferredSize(new Dimension(150, 25));
        runAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	runAllActionPerformed();
            }
        });
        
        runSelected = new JButton("Run selected");
        runSelected.setPreferredSize(new Dimension(150, 25));
        runSelected.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	runSelectedActionPerformed();
            }
        });
        
        reset = new JButton("Reset panel");
        reset.setPreferredSize(new Dimension(150, 25));
        reset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	resetActionPerformed();
            }
        });
        
        topButtons = new JPanel();
        topButtons.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.WEST;
        // runAll is added here and then added again at column 1 below. Adding a component that a
        // container already holds moves it, so it ends up only once, after the remove button.
        topButtons.add(runAll, constraints);
        
        // The remove button shows only an icon, and its minimum, maximum and preferred sizes are
        // all pinned to 25 by 25 so that the layout cannot stretch it.
        remove = new JButton();
        remove.setIcon(CCTable.getImageIcon("images/left.png"));
        remove.setToolTipText("Remove the selected constraint from the list");
        remove.setBorder(BorderFactory.createEtchedBorder());
        remove.setContentAreaFilled(false);
        remove.setIconTextGap(0);
        remove.setMaximumSize(new Dimension(25, 25));
        remove.setMinimumSize(new Dimension(25, 25));
        remove.setPreferredSize(new Dimension(25, 25));
        remove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				removeConstraintActionPerformed();
			}
		});
        // The same constraints object is reused. GridBagLayout copies it on each add, so changing
        // gridx afterwards does not move components that are already placed.
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.WEST;
        topButtons.add(remove, constraints);
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.WEST;
        topButtons.add(runAll, constraints);
        constraints.gridx = 2;
        constraints.fill = GridBagConstraints.WEST;
        topButtons.add(runSelected, constraints);
        constraints.gridx = 3;
        constraints.fill = GridBagConstraints.WEST;
        topButtons.add(reset, constraints);
        // The buttons row sits at the top, and the split in the center takes all the remaining
        // space.
        add(topButtons, BorderLayout.NORTH);
        add(split, BorderLayout.CENTER);
	}

	/**
	 * Replaces the top of the split with the table's current component. Without this call the
	 * split keeps showing the component it fetched earlier.
	 */
	public void repaintTaskTable() throws ConsistencyCheckerException{
		taskTable = cctable.getTableComponent();
		split.setTopComponent(taskTable);
	}
	
    /**
     * Both run actions log to standard output and then delegate to the table.
     */
    private void runAllActionPerformed(){              
		System.out.println("RUN ALL");
		cctable.runAllTask();
    }

	private void runSelectedActionPerformed() {
		System.out.println("RUN SELECTED");
		cctable.runSelectedTask();	
	}
	
    private void removeConstraintActionPerformed() {
    	// Action listeners cannot throw checked exceptions, so a failure while removing a row is
    	// only printed and is not passed to the caller.
    	try {
			cctable.removeSelectedTableRow();
		} catch (ConsistencyCheckerException e) {
			e.printStackTrace();
		}
	}
	
	private void resetActionPerformed() {
		System.out.println("RESET");
        try {
			// As with removal, a reset failure is only printed, and the panel stays as the table
			// left it.
			cctable.resetTable();
		} catch (ConsistencyCheckerException e) {
			e.printStackTrace();
		}
	}

	public JPanel getConsistencyCheckTreePanel(){
		JPanel p = new JPanel();
		// Delegates to the table, which builds the tree view of the checks.
		return cctable.getConsistenncyCheckTreePanel();
	}
	
	public static void main(String[] args) throws ConsistencyCheckerException, IOException, DataLevelSQLError, DataLevelConfigurationException, ValueTypeMismatchException, UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException, ConstraintMalformedException, UnsupportedLanguageException, SQLException, ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
		ConsistencyChecker cc = new ConsistencyChecker(ConsistencyCheckerTest.getSampleOntology());
		// The look and feel is set before the panel is built, because Swing components pick up
		// their UI delegates when they are created and would otherwise keep the default ones.
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		final ConsistencyCheckGUI gui = new ConsistencyCheckGUI(cc);
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(gui);
		// pack sizes the frame to the preferred sizes. The divider is then placed by the resize
		// listener once the split has a height.
		frame.pack();
		frame.setVisible(true);
        
    }

}
