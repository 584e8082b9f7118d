/*
 * Shows the query monitor's consistency constraints as a checkbox tree grouped by constraint kind,
 * with a progress bar and start and stop buttons that check the ticked constraints in the
 * background. A start click makes the shared listener create a SwingWorker. The worker gathers the
 * checked leaf constraints and hands them to the monitor. It then polls the monitor's check thread
 * every 50 ms and republishes that thread's progress, which the listener copies into the bar. When
 * the worker ends, done() restores the cursor and buttons, beeps on an inconsistent result, asks
 * the view to refresh its results and resets the check thread. The monitor field is shared state:
 * it is set at construction, refreshed by getTreeModel and updateConsistencyTree, and read by the
 * worker and by the stop action.
 */
package it.uniroma1.dis.mastro.protege.panels;

import com.quavidor.mastro.stream.queries.monitor.ProtegeQueryMonitor;

import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.gui.JCheckBoxTree;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroConsistencyCheckViewComponent;
import it.uniroma1.dis.obda.OBDAConsistencyCheckThread;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.protege.editor.owl.model.OWLModelManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsistencyTreePanel extends JPanel {
    
    /**
     * Labels of the group nodes in the live tree; INCLUSIONS is the label given to the group that
     * holds InclusionAssertion constraints.
     */
    public static final String DENIALS = "Denials";

    public static final String FUNCTIONALITIES = "Functionalities";

    public static final String INCLUSIONS = "Disjointnesses";
    
    public static final String IDENTIFICATIONS="Identifications";

    private TitledBorder border;

    private MastroConsistencyCheckViewComponent view;

    /**
     * Supplies the constraints and runs the checks; stays null when no query monitor is available,
     * and then the tree shows only its empty root.
     */
    private ProtegeQueryMonitor monitor;

    private JCheckBoxTree tree;

    /**
     * Check thread taken from the monitor on each run; done() reads it to decide whether to beep,
     * so it keeps the thread of the latest run that reached the monitor.
     */
    private OBDAConsistencyCheckThread thread;

    private JProgressBar bar;

    private JButton startBtn;

    private boolean done;

    /**
     * The current worker; the stop action cancels it, and the start action replaces it.
     */
    private SwingWorker task;

    /**
     * Handed to the JCheckBoxTree; stays null when the no-argument constructor is used.
     */
    private OWLModelManager man;

    /**
     * One instance both handles start clicks and listens to the worker's property changes.
     */
    private ProgressBarListner pbl;

    private JButton stopBtn;

    // colors
    private static final Color COLOR_BLACK = new Color(0, 0, 0);

    private static final Color COLOR_GREY = new Color(220, 220, 220);

    private static final Color COLOR_RED = new Color(111, 10, 25);

    private static final Color COLOR_WHITE = new Color(255, 255, 255);

    // Border
    private static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);

    private static final Border BORDER_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

    private static final Logger LOGGER = LoggerFactory.getLogger(ConsistencyTreePanel.class);

    /**
     * The monitor is taken from MastroHub only when both the hub component and its monitor exist;
     * view and man are set before init() because init builds the tree with man.
     */
    public ConsistencyTreePanel(MastroConsistencyCheckViewComponent mastroConsistencyCheckViewComponent) {

        if (MastroHub.mcvc != null && MastroHub.mcvc.getQueryMonitor() != null)
            monitor = MastroHub.mcvc.getQueryMonitor();

        view = mastroConsistencyCheckViewComponent;

        man = view.getOWLModelManager();

        init();
    }

    /**
     * Used by main(); view, man and monitor start as null, so the tree gets a null manager and
     * stays empty unless getTreeModel finds a monitor through MastroHub.
     */
    public ConsistencyTreePanel() {
        init();
    }

    private void init() {

        // Fixed insets replace the border's computed ones: 14 px at the top for the title, 8 at
        // the bottom and none at the sides.
        border = new TitledBorder("Data Quality Check Constraints") {
            @Override
            public Insets getBorderInsets(Component c) {
                return new Insets(14, 0, 8, 0);
            }
        };
        border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
        border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
        border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
        border.setTitleColor(COLOR_BLACK);

        setAutoscrolls(true);
        setAlignmentX(5.0F);
        setAlignmentY(5.0F);
        setBorder(border);
        setFocusable(false);
        setForeground(COLOR_RED);
        setLayout(new GridBagLayout());

        setLayout(new GridBagLayout());

        // Grid: row 0 holds the tree across three columns; row 1 holds the bar in column 0 and the
        // start button in column 1; row 2 holds the stop button in column 1.
        tree = new JCheckBoxTree(man);

        TreeModel newModel = getTreeModel();
        tree.setModel(newModel);

        // The model is replaced here, so the tree is expanded again from row 0 up to its current
        // row count.
        expandAllNodes(tree, 0, tree.getRowCount());

        JScrollPane treeView = new JScrollPane();
        treeView.setViewportView(tree);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets(2, 7, 2, 10);
        constraints.weightx = 1.0;
        // Only the tree has a vertical weight, so it takes all the extra height while the bar and
        // buttons keep their sizes.
        constraints.weighty = 1.0;
        add(treeView, constraints);

        // The 0 to 100 range matches SwingWorker progress values, which the listener copies
        // straight into the bar.
        bar = new JProgressBar(0, 100);
        bar.setValue(0);
        bar.setStringPainted(true);
        bar.setMaximumSize(new Dimension(170, 32));
        bar.setMinimumSize(new Dimension(170, 32));
        bar.setPreferredSize(new Dimension(170, 32));

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets(2, 7, 2, 10);
        constraints.weightx = 1.0;
        constraints.weighty = 0;
        add(bar, constraints);

        // Created before either button is wired, because the start listener and the stop lambda
        // both use it.
        pbl = new ProgressBarListner();

        startBtn = new JButton("Run Consistency Check");
        startBtn.setVerticalAlignment(SwingConstants.CENTER);
        startBtn.setBorder(BorderFactory.createEtchedBorder());
        startBtn.setContentAreaFilled(false);
        startBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        startBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
        startBtn
                .setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_flash_on_black_18dp_1x.png")));
        startBtn.setIconTextGap(8);
        startBtn.setMaximumSize(new Dimension(170, 32));
        startBtn.setMinimumSize(new Dimension(170, 32));
        startBtn.setPreferredSize(new Dimension(170, 32));
        startBtn.setHorizontalAlignment(SwingConstants.LEFT);
        startBtn.addActionListener(pbl);

        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(2, 7, 2, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        add(startBtn, constraints);
        
        stopBtn = new JButton("Stop Consistency Check");
        stopBtn.setVerticalAlignment(SwingConstants.CENTER);
        stopBtn.setBorder(BorderFactory.createEtchedBorder());
        stopBtn.setContentAreaFilled(false);
        // Disabled until the worker enables it from doInBackground; done() disables it again.
        stopBtn.setEnabled(false);
        stopBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        stopBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
        stopBtn
                .setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_stop_black_18dp_1x.png")));
        stopBtn.setIconTextGap(8);
        stopBtn.setMaximumSize(new Dimension(170, 32));
        stopBtn.setMinimumSize(new Dimension(170, 32));
        stopBtn.setPreferredSize(new Dimension(170, 32));
        stopBtn.setHorizontalAlignment(SwingConstants.LEFT);
        // The lambda reads pbl when the button is clicked, not when it is created.
        stopBtn.addActionListener(e->pbl.stopConsistencyCheck());

        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(2, 7, 2, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        add(stopBtn, constraints);

    }

    /**
     * Builds a root with an empty label and up to four group children, each created only when its
     * first constraint arrives, so kinds with no constraints get no group. Groups appear in the
     * order the collection first yields each kind, and constraints of any other type are dropped.
     * For example, a Functionality followed by a Denial gives root children "Functionalities" then
     * "Denials". As a side effect, when the hub exists but has no monitor, this starts the query
     * engine and adopts the new monitor.
     */
    private TreeModel getTreeModel() {
        Collection<ITBoxAssertion> set;
        
        if (MastroHub.mcvc != null && MastroHub.mcvc.getQueryMonitor()==null){
        	MastroHub.mcvc.getQueryDatasourceManagerPanel().startQueryEngine();
        	monitor = MastroHub.mcvc.getQueryMonitor();
        }
        
        // Leaves sit two levels below this root, so their TreePath has three components, which is
        // what Task and test() match.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("");
        DefaultMutableTreeNode denials = null;
        DefaultMutableTreeNode functionality = null;
        DefaultMutableTreeNode inclusions = null;
        DefaultMutableTreeNode identifications = null;

        // Without a monitor an empty set is used, so the tree shows only the root.
        if (monitor != null)
            set = monitor.getConsistencyConstraints();
        else
            set = new HashSet<ITBoxAssertion>();

        for (ITBoxAssertion ass : set) {
            if (ass instanceof DenialConstraint) {
                if (denials == null) {
                    denials = new DefaultMutableTreeNode(DENIALS);
                    top.add(denials);
                }
                denials.add(new DefaultMutableTreeNode(ass));
            } else if (ass instanceof FunctionalityAssertion) {
                if (functionality == null) {
                    functionality = new DefaultMutableTreeNode(FUNCTIONALITIES);
                    top.add(functionality);
                }
                functionality.add(new DefaultMutableTreeNode(ass));
            } else if (ass instanceof InclusionAssertion) {
                if (inclusions == null) {
                    inclusions = new DefaultMutableTreeNode(INCLUSIONS);
                    top.add(inclusions);
                }
                inclusions.add(new DefaultMutableTreeNode(ass));
            } else if (ass instanceof IdConstraint) {
                if (identifications == null) {
                    identifications = new DefaultMutableTreeNode(IDENTIFICATIONS);
                    top.add(identifications);
                }
                identifications.add(new DefaultMutableTreeNode(ass));
            }
        }

        return new DefaultTreeModel(top);
    }

    /**
     * Expanding a row inserts its children as new rows, so the row count grows during the loop.
     * The recursive call then expands the rows appended past the old count, and recursion stops
     * once a pass leaves the count unchanged. For example, with 3 rows where row 1 gains 4
     * children, the count becomes 7, and the call repeats over rows 3 to 6.
     */
    private static void expandAllNodes(JTree tree, int startingIndex, int rowCount) {
        for (int i = startingIndex; i < rowCount; ++i) {
            tree.expandRow(i);
        }

        if (tree.getRowCount() != rowCount) {
            expandAllNodes(tree, rowCount, tree.getRowCount());
        }
    }

    /**
     * Without a running monitor this only warns and keeps the current tree; otherwise it adopts
     * the hub's current monitor, rebuilds the model from its constraints and expands every node.
     */
    public void updateConsistencyTree() {
        if (MastroHub.mcvc == null || MastroHub.mcvc.getQueryMonitor() == null) {
            MastroDialog.showMessage("WARNING", "Please Start Mastro reasoner before running consistency check!", JOptionPane.WARNING_MESSAGE);
            return;
        }

        monitor = MastroHub.mcvc.getQueryMonitor();
        tree.setModel(getTreeModel());
        expandAllNodes(tree, 0, tree.getRowCount());
    }

    class ProgressBarListner implements ActionListener, PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Reacts only to the worker's progress property, whose new value is an Integer from 0
            // to 100.
            if ("progress" == evt.getPropertyName()) {
                int progress = (Integer) evt.getNewValue();
                bar.setValue(progress);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Disabled so that a second worker cannot start while one runs; Task.done re-enables
            // it.
            startBtn.setEnabled(false);

            // The panel's wait cursor is cleared in Task.done.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            task = new Task();
            task.addPropertyChangeListener(this);
            task.execute();
        }

		/**
		 * Reached only through the stop button, which is enabled only after a worker has started,
		 * so task is set. It asks the monitor to stop, then cancels the worker with interruption,
		 * which wakes the polling sleep; done() then takes its cancelled branch.
		 */
		public void stopConsistencyCheck() {
			
			monitor.stopConsistencyCheck();
			task.cancel(true);
			
			
		}

    }

    /**
     * Carries no result and no interim values: it reports through its progress property and
     * through the panel's thread field and its own started flag.
     */
    class Task extends SwingWorker<Void, Void> {
        /*
         * Main task. Executed in background thread.
         */

        private boolean started;

        @Override
        protected Void doInBackground() throws Exception {
        	// doInBackground runs off the event thread, so Swing changes are posted with
        	// invokeLater.
        	SwingUtilities.invokeLater(() -> stopBtn.setEnabled(true));
            // A set, so a constraint reached through more than one checked path is counted once.
            Collection<ITBoxAssertion> asses=new HashSet<ITBoxAssertion>();
            for (int i = 0; i < tree.getCheckedPaths().length; i++) {
                TreePath tp = tree.getCheckedPaths()[i];
                // Only paths of length three (root, group, constraint) are kept; a checked root or
                // group path adds nothing by itself.
                if (tp.getPathCount() == 3) {
                    if (tp.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
                        if (dmtn.getUserObject() instanceof ITBoxAssertion) {
                            ITBoxAssertion ass = (ITBoxAssertion) dmtn.getUserObject();
                            asses.add(ass);
                        } 
                    }
                }
            }
            
            // With nothing selected, this shows an error and leaves started false; done() then
            // skips the jump to 100 but still refreshes the view.
            if(asses.size()==0){
            	SwingUtilities.invokeLater(() -> MastroDialog.showMessage("ERROR", "Please select at least one constraint", JOptionPane.ERROR_MESSAGE));
            	this.started=false;
            	return null;
            }
            else{
            	monitor.runConsistencyCheck(asses);
            	this.started=true;
            	
            	// get thread
            	thread = monitor.getCCThread();
            	
            	
            	// poll the check thread's progress until it has finished
            	while (thread.getState() != OBDAConsistencyCheckThread.FINISHED) {
            	// Copies the check thread's progress into this worker's progress, which fires a
            	// property change that the listener receives on the event thread; setProgress
            	// accepts only values from 0 to 100.
            	setProgress(thread.getProgress());
            	try {
            		// The interrupt from cancel(true) ends the polling.
            		Thread.sleep(50);
            	} catch (InterruptedException e) {
            		// An interrupt ends the poll early, so cancelling stops this loop within about
            		// 50 ms.
            		return null;
            	}
            	}
            	return null;
            }
        }

        /*
         * Executed in event dispatching thread
         */
        @Override
        public void done() {
            setCursor(null); // turn off the wait cursor
            // Uncancelled: beep if the latest check thread reports inconsistency, fill the bar
            // only if a check actually started, then refresh the results. Cancelled: empty the bar
            // and refresh.
            if (!isCancelled()) {
                if (thread != null && !thread.isConsistent()) {
                    Toolkit.getDefaultToolkit().beep();
                }
                if (started) {
                    setProgress(100);
                }
                
                if(view!=null)
                	view.updateResultsPanel();
                
            }
            else{
            	setProgress(0);
            	if(view!=null)
                	view.updateResultsPanel();
            }
            
            // Both branches restore the buttons, so start works again and stop stays off until the
            // next run.
            startBtn.setEnabled(true);
            stopBtn.setEnabled(false);
           
            // Every run, cancelled or not, ends by calling reset on the monitor's check thread
            // when one exists.
            if (monitor != null && monitor.getCCThread() != null)
                monitor.getCCThread().reset();
        }
    }

	/**
	 * May return null when no monitor has been found.
	 */
	public ProtegeQueryMonitor getMonitor() {
		return monitor;
	}

    /**
     * Opens the panel alone in a dialog using the no-argument constructor, with no view or model
     * manager.
     */
    public static void main(String[] args) {
        final JDialog d = new JDialog();
        final ConsistencyTreePanel treePanel = new ConsistencyTreePanel();

        d.setContentPane(treePanel);

        d.setVisible(true);
        d.pack();
        d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    /**
     * Builds the same grouping from the monitor's stub constraints, labelling two groups with
     * literals, and shows it in a dialog. Its button prints the constraints on checked paths of
     * length three, using the same filter as Task. The tree gets a null manager and is opened with
     * expandAll.
     */
    public static void test() {
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("");
        DefaultMutableTreeNode denials = null;
        DefaultMutableTreeNode functionality = null;
        DefaultMutableTreeNode inclusions = null;
        DefaultMutableTreeNode identifications = null;

        Set<ITBoxAssertion> set = ProtegeQueryMonitor.getConsistencyConstraintsStub();

        for (ITBoxAssertion ass : set) {
            if (ass instanceof DenialConstraint) {
                if (denials == null) {
                    denials = new DefaultMutableTreeNode(DENIALS);
                    top.add(denials);
                }
                denials.add(new DefaultMutableTreeNode(ass));
            } else if (ass instanceof FunctionalityAssertion) {
                if (functionality == null) {
                    functionality = new DefaultMutableTreeNode(FUNCTIONALITIES);
                    top.add(functionality);
                }
                functionality.add(new DefaultMutableTreeNode(ass));
            } else if (ass instanceof InclusionAssertion) {
                if (inclusions == null) {
                    inclusions = new DefaultMutableTreeNode("Inclusions");
                    top.add(inclusions);
                }
                inclusions.add(new DefaultMutableTreeNode(ass));
            } else if (ass instanceof IdConstraint) {
                if (identifications == null) {
                    identifications = new DefaultMutableTreeNode("Identifications");
                    top.add(identifications);
                }
                identifications.add(new DefaultMutableTreeNode(ass));
            }
        }

        JCheckBoxTree tree = new JCheckBoxTree(null);
        tree.setShowsRootHandles(true);

        TreeModel newModel = new DefaultTreeModel(top);
        tree.setModel(newModel);
        tree.expandAll();

        JScrollPane treeView = new JScrollPane();
        treeView.setViewportView(tree);

        JButton button = new JButton("PRESS ME");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Collection<ITBoxAssertion> asses=new HashSet<ITBoxAssertion>();
                for (int i = 0; i < tree.getCheckedPaths().length; i++) {
                    TreePath tp = tree.getCheckedPaths()[i];
                    if (tp.getPathCount() == 3) {
                        if (tp.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                            DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
                            if (dmtn.getUserObject() instanceof ITBoxAssertion) {
                                ITBoxAssertion ass = (ITBoxAssertion) dmtn.getUserObject();
                                asses.add(ass);
                            } 
                        }
                    }
                }
                System.out.println(asses);
            }

        });

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.add(treeView);
        panel.add(button);

        JDialog dialog = new JDialog();
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setVisible(true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

}
