/*
 * Lets the user pick consistency constraints in a ConstraintsListsPanel, run a check in the
 * background, follow its progress and stop it. A start click reaches ProgressBarListner, which
 * disables the button, shows the wait cursor and runs a new Task. Task hands the selected
 * assertions to the monitor and polls the monitor's check thread every 50 ms, publishing its
 * progress as the worker's "progress" property, which the listener copies to the bar. When the
 * worker ends, done() restores the cursor and buttons, beeps on an inconsistent result, refreshes
 * the view's results panel and resets the check thread. Only the view constructor can obtain a
 * monitor; the no-argument constructor leaves both monitor and view null.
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

public class ConsistencyCheckPanel extends JPanel {
	private static final long serialVersionUID = 222131545255171439L;
	/**
	 * Category labels for constraint kinds; test uses DENIALS, FUNCTIONALITIES and IDENTIFICATIONS
	 * as tree node names.
	 */
	public static final String DENIALS = "Denials";
	public static final String FUNCTIONALITIES = "Functionalities";
	public static final String INCLUSIONS = "Disjointnesses";
	public static final String IDENTIFICATIONS = "Identifications";
	private TitledBorder border;
	private MastroConsistencyCheckViewComponent view;
	/**
	 * Taken from MastroHub.mcvc at construction; it runs the check and supplies the check thread.
	 */
	private ProtegeQueryMonitor monitor;
	/**
	 * Set by Task when a check starts; done() reads it for the consistency result.
	 */
	private OBDAConsistencyCheckThread thread;
	private JProgressBar bar;
	private JButton startBtn, stopBtn;
	private boolean done;
	/**
	 * Current worker, replaced on every start click and cancelled by the stop button.
	 */
	private SwingWorker task;
	private OWLModelManager man;
	private ProgressBarListner pbl;
	private ConstraintsListsPanel consistencyListsPanel;
	private static final Color COLOR_BLACK = new Color(0, 0, 0);
	private static final Color COLOR_GREY = new Color(220, 220, 220);
	private static final Color COLOR_RED = new Color(111, 10, 25);
	private static final Color COLOR_WHITE = new Color(255, 255, 255);
	private static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
	private static final Border BORDER_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);
	private static final Logger LOGGER = LoggerFactory.getLogger(ConsistencyCheckPanel.class);

	/** Creates new form */
	public ConsistencyCheckPanel(
			MastroConsistencyCheckViewComponent mastroConsistencyCheckViewComponent) {
		// Copied only when both the hub component and its monitor exist; otherwise it stays null.
		if (MastroHub.mcvc != null && MastroHub.mcvc.getQueryMonitor() != null)
			monitor = MastroHub.mcvc.getQueryMonitor();
		this.view = mastroConsistencyCheckViewComponent;
		man = view.getOWLModelManager();
		init();
	}

	public ConsistencyCheckPanel() {
		init();
	}

	private void init() {
		// Fixed insets, 14 on top, 8 at the bottom and none at the sides, replace the default
		// insets of the titled border.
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
		consistencyListsPanel = new ConstraintsListsPanel();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The lists span three columns in row 0 and take all extra space; the bar and buttons sit
		// below in rows 1 and 2 with no vertical weight, so resizing grows only the lists.
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(2, 7, 2, 10);
		constraints.weightx = 1;
		constraints.weighty = 1;
		this.add(consistencyListsPanel, constraints);

		// The 0 to 100 range matches SwingWorker progress, which setProgress accepts only within
		// those bounds.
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
		constraints.weightx = 1;
		constraints.weighty = 0;
		add(bar, constraints);

		// One listener object serves both as the start button's action listener and as the
		// property listener of every task.
		pbl = new ProgressBarListner();

		startBtn = new JButton("Run Consistency Check");
		startBtn.setVerticalAlignment(SwingConstants.CENTER);
		startBtn.setBorder(BorderFactory.createEtchedBorder());
		startBtn.setContentAreaFilled(false);
		startBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
		startBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
		startBtn.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_flash_on_black_18dp_1x.png"))); // NOI18N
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
		// Starts disabled; doInBackground enables it once a task runs, and done() disables it
		// again.
		stopBtn.setEnabled(false);
		stopBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
		stopBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
		stopBtn.setIcon(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_stop_black_18dp_1x.png"))); // NOI18N
		stopBtn.setIconTextGap(8);
		stopBtn.setMaximumSize(new Dimension(170, 32));
		stopBtn.setMinimumSize(new Dimension(170, 32));
		stopBtn.setPreferredSize(new Dimension(170, 32));
		stopBtn.setHorizontalAlignment(SwingConstants.LEFT);
		// Stopping tells the monitor to stop and then cancels the worker. Cancelling makes done()
		// run at once and take its cancelled branch, and its interrupt ends the polling loop.
		stopBtn.addActionListener(e -> pbl.stopConsistencyCheck());
		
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
	 * Starts workers, mirrors their progress on the bar and forwards stop requests.
	 */
	class ProgressBarListner implements ActionListener, PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only progress events move the bar; the worker's other property events, such as state
			// changes, are ignored.
			if ("progress" == evt.getPropertyName()) {
				int progress = (Integer) evt.getNewValue();
				bar.setValue(progress);
			}
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Start stays disabled until done() re-enables it, so a second task cannot begin while
			// one runs.
			startBtn.setEnabled(false);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// A new Task is made on each click because a SwingWorker can execute only once.
			task = new Task();
			task.addPropertyChangeListener(this);
			task.execute();

		}
		/**
		 * Only the stop button calls this, and that button is enabled only after a task has been
		 * created, so task is set here.
		 */
		public void stopConsistencyCheck() {
			monitor.stopConsistencyCheck();
			task.cancel(true);
			
		}
	}

	/**
	 * Runs one check off the event thread; started records whether assertions were actually handed
	 * to the monitor, and done() uses it to decide whether to fill the bar.
	 */
	class Task extends SwingWorker<Void, Void> {
		private boolean started;

		@Override
		protected Void doInBackground() throws Exception {
			// doInBackground runs off the event thread, so the button change is queued onto it.
			SwingUtilities.invokeLater(() -> stopBtn.setEnabled(true));
			final Collection<ITBoxAssertion> asses = consistencyListsPanel
					.getAsses();

			// With nothing selected, an error dialog is queued, started stays false and the worker
			// returns at once, so done() only resets the buttons and cursor.
			if (asses.size() != 0) {
				monitor.runConsistencyCheck(asses);
				started = true;
				// Fetched after runConsistencyCheck, so the loop polls the thread of this run.
				thread = monitor.getCCThread();
				// poll the check thread until it reports that it has finished
				while (thread.getState() != OBDAConsistencyCheckThread.FINISHED) {
					// Progress is set from the worker thread, and SwingWorker delivers the
					// resulting property events on the event thread.
					setProgress(thread.getProgress());

					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						// cancelled, polling stops
						return null;
					}
				}
			} else {
				SwingUtilities.invokeLater(() -> MastroDialog
						.showMessage(
								"ERROR",
								"Please select at least one constraint",
								JOptionPane.ERROR_MESSAGE));
				started = false;
			}
			return null;
		}

		@Override
		public void done() {
			// done() runs on the event thread whether the worker finished, returned early or was
			// cancelled.
			setCursor(null); // turn off the wait cursor
			if (!isCancelled()) {
				// thread is still null if no check has ever started from this panel.
				if (thread != null && !thread.isConsistent()) {
					Toolkit.getDefaultToolkit().beep();
				}
				// After a real run the bar is set to 100; after an empty selection it keeps its
				// value.
				if (started)
					setProgress(100);
				if (view != null) {
					view.updateResultsPanel();
				}
			} else {
				// On cancel the bar returns to 0, and the results panel is still refreshed.
				setProgress(0);
				if (view != null) {
					view.updateResultsPanel();
				}
			}
			startBtn.setEnabled(true);
			stopBtn.setEnabled(false);

			// The check thread is reset after every ending, including cancel and empty selection,
			// whenever a monitor exists.
			if (monitor != null)
				monitor.getCCThread().reset();
		}
	}

	public ProtegeQueryMonitor getMonitor() {
		return monitor;
	}

	/**
	 * Shows the panel in a dialog through the no-argument constructor, so it has neither view nor
	 * monitor.
	 */
	public static void main(String[] args) {
		
		JDialog d = new JDialog();
		ConsistencyCheckPanel treePanel = new ConsistencyCheckPanel();
		d.setContentPane(treePanel);
		d.setVisible(true);
		d.pack();
		d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Builds a checkbox tree from the monitor's stub constraint set, grouped by kind under a blank
	 * root, and prints the checked assertions when the button is pressed.
	 */
	public static void test() {
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("");
		DefaultMutableTreeNode denials = null;
		DefaultMutableTreeNode functionality = null;
		DefaultMutableTreeNode inclusions = null;
		DefaultMutableTreeNode identifications = null;
		Set<ITBoxAssertion> set = ProtegeQueryMonitor.getConsistencyConstraintsStub();
		// Each category node is created on the first assertion of its kind, so only kinds that
		// occur appear; assertions of other types are skipped.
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
					identifications = new DefaultMutableTreeNode(IDENTIFICATIONS);
					top.add(identifications);
				}
				identifications.add(new DefaultMutableTreeNode(ass));
			}
		}

		final JCheckBoxTree tree = new JCheckBoxTree(null);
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
				Collection<ITBoxAssertion> asses = new HashSet<ITBoxAssertion>();
				for (int i = 0; i < tree.getCheckedPaths().length; i++) {
					TreePath tp = tree.getCheckedPaths()[i];
					// A path of three nodes is root, category and assertion, so only assertion
					// leaves are collected; checked category nodes are skipped, and the hash set
					// drops duplicates.
					if (tp.getPathCount() == 3
							&& tp.getLastPathComponent() instanceof DefaultMutableTreeNode) {
						DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp
								.getLastPathComponent();
						if (dmtn.getUserObject() instanceof ITBoxAssertion) {
							ITBoxAssertion ass = (ITBoxAssertion) dmtn.getUserObject();
							asses.add(ass);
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
