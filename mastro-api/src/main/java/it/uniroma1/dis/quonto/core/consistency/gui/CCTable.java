/*
 * Shows the consistency check tasks of a ConsistencyChecker in a Swing table where the user can
 * start, stop, select and remove them, next to a tree of available tasks and a witness panel. The
 * tree panel groups the checker's tasks by kind, and its add button appends rows through add,
 * which registers this object as the task's monitor, rebuilds the table model, swaps the selection
 * listener, reinstalls renderers and asks the GUI to repaint. Tasks report back through
 * notifyTaskProgress, which moves onto the event dispatch thread and updates the progress, status,
 * result and time cells of the matching rows. Every row follows one fixed eight-column order
 * (task, Start, Stop, progress, status, result, time, checkbox), and the renderers, editors and
 * batch runners all rely on those column indexes.
 */
package it.uniroma1.dis.quonto.core.consistency.gui;

import it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckTask;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyChecker;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckerException;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyTaskMonitor;
import it.uniroma1.dis.quonto.core.consistency.DenialConstraintCheckTask;
import it.uniroma1.dis.quonto.core.consistency.FunctionalityAssertionCheckTask;
import it.uniroma1.dis.quonto.core.consistency.IdentificationConstraintCheckTask;
import it.uniroma1.dis.quonto.core.consistency.NegativeInclusionCheckTask;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.test.ConsistencyCheckerTest;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

/**
 * Component to view check tasks and their status and to start or stop them.
 * This component is made up of a central table, a tree on the left with constraints and a witness panel.
 *
 */
public class CCTable implements ConsistencyTaskMonitor {

	/**
	 * Scroll pane built by the latest rebuild in add or removeSelectedTableRow; getTableComponent
	 * returns a new pane on every call.
	 */
	private JScrollPane tableComponent;

	/**
	 * Created once in the constructor and handed to every TableSelectionListener, so all
	 * selections feed the same witness panel.
	 */
	private WitnessPanel witnesses;

	/**
	 * One JTable kept for the component's whole life; add, removeSelectedTableRow and resetTable
	 * only replace its model.
	 */
	private JTable table;

	private IOntology ontology;

	private ConsistencyChecker checker;

	private ConsistencyCheckGUI gui;

	/**
	 * The listener currently attached to the table's selection model, kept so each rebuild can
	 * detach it before attaching a new one and only one listener stays active.
	 */
	private TableSelectionListener selectionListener;

	/**
	 * Renderer for a checkbox cell
	 *
	 *
	 */
	class CheckBoxRenderer implements TableCellRenderer {

		/**
		 * Column 7 stores the JCheckBox itself, so it is returned as the component and its
		 * selected state shows as is; any other value type makes the cast fail.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			return (JCheckBox) value;
		}

	}

	/**
	 * Editor for a checkbox
	 *
	 *
	 */
	class CheckBoxEditor extends AbstractCellEditor implements TableCellEditor {

		JTable table;
		/**
		 * Keeps the table so the editor can return the box at the cell being edited.
		 */
		CheckBoxEditor(JTable t){
			table=t;
		}

		int clickCountToStart = 1;

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// Returns the same JCheckBox stored in the model, so a click toggles that stored box,
			// and runSelectedTask later reads its isSelected state.
			return (JCheckBox) table.getValueAt(row, column);
		}

		public void addCellEditorListener(CellEditorListener l) {
			super.addCellEditorListener(l);
		}

		public void cancelCellEditing() {
			super.cancelCellEditing();
		}

		public Object getCellEditorValue() {
			// Writes the same checkbox object back when editing stops; the editing row and column
			// are only valid while an edit is in progress.
			return table.getValueAt(table.getEditingRow(), table.getEditingColumn());
		}

		/**
		 * With clickCountToStart set to 1 any mouse click starts editing, and a non-mouse event
		 * such as a key press always does.
		 */
		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				if (((MouseEvent) anEvent).getClickCount() >= clickCountToStart) {
					return true;
				}
				return false;
			}
			return true;
		}

		public void removeCellEditorListener(CellEditorListener l) {
			super.removeCellEditorListener(l);
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}

		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

	}

	/**
	 * Button renderer
	 *
	 *
	 */
	class ButtonRenderer implements TableCellRenderer {

		/**
		 * A single button is reused to paint every cell in the column, with only its text changed
		 * per call.
		 */
		JButton button = new JButton();

		ButtonRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// The cell value is the text "Start" or "Stop" written by add.
			button.setText(value.toString());
			return button;
		}
	}

	/**
	 * Result renderer (uses symbols to display results)
	 *
	 *
	 */
	class ResultRenderer implements TableCellRenderer {

		ResultRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// A new label per call, so a value that matches none of the three strings paints as an
			// empty cell.
			JLabel renderer = new JLabel();
			if(value instanceof String) {
				String v = (String) value;
				// Matching ignores case: add writes "Not checked" and notifyTaskProgress writes
				// "Consistent" or "Inconsistent", which map to "?", "V" and "X".
				if(v.equalsIgnoreCase("not checked")) {
					renderer.setText("?");
					renderer.setToolTipText("Click the start button to run the check");
					renderer.setFont(new Font("Arial", Font.BOLD, 14));
					renderer.setForeground(Color.BLUE);
				}
				if(v.equalsIgnoreCase("inconsistent")) {
					renderer.setText("X");
					renderer.setToolTipText("Inconsistencies found... click on the constraints to show them");
					renderer.setFont(new Font("Arial", Font.BOLD, 14));
					renderer.setForeground(Color.RED);
				}
				if(v.equalsIgnoreCase("consistent")) {
					renderer.setText("V");
					renderer.setToolTipText("The constraint is satisfied");
					renderer.setFont(new Font("Arial", Font.BOLD, 14));
					renderer.setForeground(Color.GREEN);
				}
			}
			return renderer;
		}
	}

	/**
	 * Constraint renderer
	 *
	 *
	 */
	class ConstraintRenderer implements TableCellRenderer {

		ConstraintRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// Column 0 holds the task object itself; the text shown is its constraint's toString.
			ConsistencyCheckTask task = (ConsistencyCheckTask) value;
			JPanel renderer = new JPanel();
			renderer.setBackground(Color.WHITE);
			JLabel label = new JLabel(task.getConstraint().toString());
			renderer.add(label);
			if(isSelected) {
				renderer.setBackground(Color.ORANGE);
			}
			return renderer;
		}
	}

	/**
	 * Progress renderer
	 *
	 *
	 */
	class ProgressRenderer implements TableCellRenderer {

		/**
		 * Shared bar reused for every row, set to the row's value before it is returned.
		 */
		JProgressBar progress = new JProgressBar();

		ProgressRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// The value must be an Integer, which holds for the values from task.getProgress in
			// add and from notifyTaskProgress.
			progress.setValue((Integer) value);
			progress.setStringPainted(true);
			return progress;
		}
	}

	/**
	 * Editor for a button
	 *
	 *
	 */
	class ButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

		private static final long serialVersionUID = 1L;

		JTable table;

		JButton button = new JButton();

		NumberFormat nf = NumberFormat.getCurrencyInstance();

		int clickCountToStart = 1;

		/**
		 * Registers itself as the button's action listener, so a click on the editor button
		 * reaches actionPerformed.
		 */
		public ButtonEditor(JTable table) {
			this.table = table;
			button.addActionListener(this);
		}

		public void actionPerformed(ActionEvent e) {
			// The editing row must be read before stopCellEditing at the end, since after editing
			// stops the table no longer reports an editing row.
			int row = table.getEditingRow();
			// The action command defaults to the button text, which getTableCellEditorComponent
			// set to the cell value, so the clicked column decides between starting and cancelling
			// the task.
			if(button.getActionCommand().equals("Start")) {
				System.out.println("START contraint check for " + row + " constraint " + (table.getValueAt(row, 0)));
				ConsistencyCheckTask t = (ConsistencyCheckTask) table.getValueAt(row, 0);
				t.start();

			}
			if(button.getActionCommand().equals("Stop")) {
				System.out.println("START contraint check for " + row + " constraint " + (table.getValueAt(row, 0)));
				ConsistencyCheckTask t = (ConsistencyCheckTask) table.getValueAt(row, 0);
				try {
					// Cancellation errors are only printed, and the cell editing still ends
					// afterwards.
					t.cancel();
				} catch (ConsistencyCheckerException e1) {
					e1.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			// Ends editing so the cell value from getCellEditorValue, the unchanged button text,
			// is written back and the button stops capturing clicks.
			stopCellEditing();
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {

			button.setText(value.toString());
			return button;
		}

		public Object getCellEditorValue() {
			// Returns the button text, so the model keeps "Start" or "Stop" after each click.
			return button.getText();
		}

		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				if (((MouseEvent) anEvent).getClickCount() >= clickCountToStart) {
					return true;
				}
				return false;
			}
			return true;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}

		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		public void cancelCellEditing() {
			super.cancelCellEditing();
		}
	}

	/**
	 * Constructs a table component to control the task check.
	 *
	 * @param checker The checker whose ontology and tasks are shown
	 * @param gui The GUI that repaints the task table
     * @throws ConsistencyCheckerException 
	 */
	public CCTable(ConsistencyChecker checker, ConsistencyCheckGUI gui) throws ConsistencyCheckerException {
		// The table starts with an empty default model, for which getTableComponent returns only a
		// hint label until a task is added.
		super();
		this.checker=checker;
        this.gui=gui;
		// gui may be null, as main passes it; the witness panel receives the same reference.
		this.witnesses = new WitnessPanel(this.checker, gui);
		this.ontology=checker.getOntology();
		table=new JTable();
	}

	public WitnessPanel getWitnessPanel() {
		return witnesses;
	}

	/**
	 * @return A panel with the tree of constraints and a button to add them to the table
	 */
	public JPanel getConsistenncyCheckTreePanel() {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		// Tree with constraints
		final JTree tree = new JTree();
		// Remove all
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The default JTree model comes with content, so its root is emptied and reused as the
		// root of the constraint tree.
		root.removeAllChildren();
		// Functionalities
		DefaultMutableTreeNode functNode = new DefaultMutableTreeNode("Functionalities");
		DefaultMutableTreeNode disjNode = new DefaultMutableTreeNode("Disjointnesses");
		DefaultMutableTreeNode idNode = new DefaultMutableTreeNode("Identifications");
		DefaultMutableTreeNode denyNode = new DefaultMutableTreeNode("Denials");
		
		// Get tasks
		List <ConsistencyCheckTask> tasks = checker.getTasksList();
		// Each task goes under the category of its type; a task of none of the four types appears
		// in no category.
		for ( ConsistencyCheckTask task : tasks) {
			if( task instanceof FunctionalityAssertionCheckTask) {
				functNode.add(new DefaultMutableTreeNode(task));
			}
			if( task instanceof NegativeInclusionCheckTask) {
				disjNode.add(new DefaultMutableTreeNode(task));
			}
			if( task instanceof IdentificationConstraintCheckTask) {
				idNode.add(new DefaultMutableTreeNode(task));
			}
			if( task instanceof DenialConstraintCheckTask) {
				denyNode.add(new DefaultMutableTreeNode(task));
			}
		}
		// Categories with no tasks are left out, so the tree only shows the kinds the checker
		// actually has.
		root.setUserObject("Constraints");
		// Build if present
		if(functNode.getChildCount() > 0) {
			root.add(functNode);
		}
		if(disjNode.getChildCount() > 0) {
			root.add(disjNode);
		}
		if(idNode.getChildCount() > 0) {
			root.add(idNode);
		}
		if(denyNode.getChildCount() > 0) {
			root.add(denyNode);
		}
		// A new model over the same root makes the tree display the rebuilt node structure.
		tree.setModel(new DefaultTreeModel(root));
		// Buttons
		JButton add = new JButton();
		// getImageIcon returns null when the resource is missing, which leaves the button without
		// an icon.
		add.setIcon(getImageIcon("images/right.png"));
		add.setToolTipText("Add the selected constraint to the list");
		add.setBorder(BorderFactory.createEtchedBorder());
		add.setContentAreaFilled(false);
		add.setIconTextGap(0);
		add.setMaximumSize(new Dimension(25, 25));
		add.setMinimumSize(new Dimension(25, 25));
		add.setPreferredSize(new Dimension(25, 25));
		add.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent evt) {
				System.out.println(" --> ADD <-- ");
				// Nothing happens when no node is selected or when the selection is the root or a
				// category node, whose user object is a String and not a task.
				if(tree.getSelectionPath() == null) {
					return;
				}
				Object sel = tree.getSelectionPath().getLastPathComponent();
				DefaultMutableTreeNode val = (DefaultMutableTreeNode)sel;
				System.out.println(" --> " + val.getUserObject().getClass() + " <-- ");
				if(val.getUserObject() instanceof ConsistencyCheckTask) {
					try {
						// Each press appends a new row, also for a task that is already listed.
						CCTable.this.add((ConsistencyCheckTask)val.getUserObject());
					} catch (ConsistencyCheckerException e) {
						e.printStackTrace();
					}
				}
			}

		});
		// Pane
		JPanel buttons = new JPanel();
		buttons.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		buttons.add(add, gridBagConstraints);
		

		tree.setCellRenderer(new TreeRenderer());
		p.add(buttons, BorderLayout.NORTH);
		p.add(tree, BorderLayout.CENTER);

		return p;
	}

	public void add(ConsistencyCheckTask task ) throws ConsistencyCheckerException {
		// The monitor is registered before the row exists; notifyTaskProgress finds rows by
		// scanning the table, so updates arriving later land on the new row.
		task.addConsistencyTaskMonitor(this);
		TableModel model = table.getModel();
		int r = model.getRowCount();
		int c = model.getColumnCount();
		// DefaultTableModel is replaced rather than extended, so existing rows are copied into an
		// array one row larger; with 2 rows, data is 3 by 8, rows 0 and 1 are copied and row 2 is
		// filled here. On the first call the empty model has 0 rows and 0 columns, so nothing is
		// copied.
		Object [] [] data = new Object [r + 1][8];
		for(int i = 0; i < r; i++) {
			for(int j = 0; j < c; j++) {
				data[i] [j] = model.getValueAt(i, j);
			}
		}
		data[r][0] = task;
		data[r][1] = "Start";
		data[r][2] = "Stop";
		data[r][3] = task.getProgress();
		data[r][4] = ConsistencyCheckTask.getStateDescription((task.getTaskState()));
		data[r][5] = "Not checked";
		data[r][6] = " - ";
		JCheckBox check = new JCheckBox();
		check.setBackground(Color.WHITE);
		data[r][7] = check;
		String [] colNames = { "Constraint", "Start", "Stop", "Progress", "Status", "Result", "Time", "Multiple"};
		// Replacing the model recreates the table's columns and drops the renderers and editors
		// set earlier, which is why getTableComponent runs again below.
		table.setModel(new DefaultTableModel(data, colNames));
		// The selection model survives setModel, so the old listener is detached first to avoid
		// two listeners reacting to one selection.
		table.getSelectionModel().removeListSelectionListener(selectionListener);
		selectionListener = new TableSelectionListener(table, witnesses, this);
		table.getSelectionModel().addListSelectionListener(selectionListener);
		tableComponent = getTableComponent();
		gui.repaintTaskTable();
		System.out.println(" --> QUESTO <-- " + data.length);
	}

	class TableSelectionListener implements ListSelectionListener {

		JTable intable;

		WitnessPanel witnessPanel;
		
		CCTable t;

		TableSelectionListener(JTable table, WitnessPanel witnesses, CCTable t) {
			intable=table;
			witnessPanel=witnesses;
			this.t=t;
		}

		public void valueChanged(ListSelectionEvent e) {
			// A negative index means the selection was cleared, for example by a model swap, and
			// then the witness panel is left as it is.
			int selected = table.getSelectedRow();
			if (selected < 0)
				return;

			ConsistencyCheckTask t = (ConsistencyCheckTask) table.getValueAt(selected, 0);
			if(witnessPanel != null ) {
				// Only a task in FINISHED_STATE has witnesses to show. Any other state empties the query
				// list.
				if(t.getTaskState() == ConsistencyCheckTask.FINISHED_STATE) {
					witnessPanel.setAreaMessage("Select a query to view inconsistencies");
					witnessPanel.setTask(t);
				}else {
					witnessPanel.setAreaMessage("The task has not run yet... No result to display!");
					witnessPanel.removeQueriesFromList();
				}
			}
		}

	}

	public JScrollPane getTableComponent() throws ConsistencyCheckerException {
		// An empty table gets a hint label instead of the table itself.
		if(table.getRowCount() == 0) {
			System.out.println("getTableComponent()");
			JLabel empty = new JLabel("Add constraints from the tree on the left");
			return new JScrollPane(empty);
		}
		System.out.println("getTableComponent() not zero");
		// Renderers and editors
		TableColumnModel colModel = table.getColumnModel();
		// Renderers and editors are bound by column index, so they depend on the eight-column
		// order that add and removeSelectedTableRow build; columns 4 and 6 keep the default
		// renderer.
		colModel.getColumn(0).setCellRenderer(new ConstraintRenderer());
		colModel.getColumn(1).setCellRenderer(new ButtonRenderer());
		colModel.getColumn(5).setCellRenderer(new ResultRenderer());
		colModel.getColumn(7).setCellRenderer(new CheckBoxRenderer());
		colModel.getColumn(0).setPreferredWidth(250);
		colModel.getColumn(1).setPreferredWidth(80);
		colModel.getColumn(2).setPreferredWidth(80);
		colModel.getColumn(3).setPreferredWidth(200);
		colModel.getColumn(2).setCellRenderer(new ButtonRenderer());
		colModel.getColumn(3).setCellRenderer(new ProgressRenderer());
		// Each button column gets its own editor instance, and both editors start or cancel the
		// task held in column 0 of the edited row.
		colModel.getColumn(1).setCellEditor(new ButtonEditor(table));
		colModel.getColumn(2).setCellEditor(new ButtonEditor(table));
		colModel.getColumn(7).setCellEditor(new CheckBoxEditor(table));
		table.setCellSelectionEnabled(true);

		// Set measures
		Dimension d = table.getPreferredSize();
		Dimension margins = new Dimension(10, 10);
		table.setPreferredScrollableViewportSize(d);
		table.setIntercellSpacing(margins);
		table.setRowHeight(40);
		return new JScrollPane(table);
	}

	/**
	 * Runs on a new thread so the checks do not block the event dispatch thread; the model and row
	 * count are captured here, so rows added later are not run.
	 */
	public void runAllTask() {
		final TableModel model = table.getModel();
		final int r = model.getRowCount(); 
		new Thread(new Runnable() {
			public void run() {
				// Tasks run one after another in row order, and a failing check is printed without
				// stopping the loop.
				for(int i = 0; i < r; i++) {
					Object t = model.getValueAt(i, 0);
					if(t instanceof ConsistencyCheckTask) {
						ConsistencyCheckTask task =(ConsistencyCheckTask) t;
						try {
							task.check();
						} catch (QuontoSystemErrorException e) {
							e.printStackTrace();
						} catch (UnrecognizedTypeException e) {
							e.printStackTrace();
						} catch (OntologyAlphabetException e) {
							e.printStackTrace();
						} catch (SQLException e) {
							e.printStackTrace();
						} catch (DataLevelConfigurationException e) {
							e.printStackTrace();
						} catch (DataLevelSQLError e) {
							e.printStackTrace();
						} catch (UnsupportedLanguageException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (ConsistencyCheckerException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
		
	}
	
	/**
	 * Same as runAllTask, but only rows whose column 7 checkbox is ticked are checked.
	 */
	public void runSelectedTask() {
		final TableModel model = table.getModel();
		final int r = model.getRowCount(); 
		new Thread(new Runnable() {
			public void run() {
				for(int i = 0; i < r; i++) {
					Object t = model.getValueAt(i, 0);
					Object selected = model.getValueAt(i, 7);
					// Column 7 must hold a JCheckBox, as add puts there, or the cast fails.
					boolean run = ((JCheckBox)selected).isSelected();
					if(t instanceof ConsistencyCheckTask && run) {
						ConsistencyCheckTask task =(ConsistencyCheckTask) t;
						try {
							task.check();
						} catch (QuontoSystemErrorException e) {
							e.printStackTrace();
						} catch (UnrecognizedTypeException e) {
							e.printStackTrace();
						} catch (OntologyAlphabetException e) {
							e.printStackTrace();
						} catch (SQLException e) {
							e.printStackTrace();
						} catch (DataLevelConfigurationException e) {
							e.printStackTrace();
						} catch (DataLevelSQLError e) {
							e.printStackTrace();
						} catch (UnsupportedLanguageException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (ConsistencyCheckerException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
		
	}

	public void removeSelectedTableRow() throws ConsistencyCheckerException {
		// getSelectedRow returns -1 when no row is selected, which only shows a message.
		int index = table.getSelectedRow();
		if(index == -1) {
			JOptionPane.showMessageDialog(table, "No constraints selected!");
			return;
		}
		TableModel model = table.getModel();
		int r = model.getRowCount();
		int c = model.getColumnCount();
		// Copies every row except the selected one into an array one row shorter; with 4 rows and
		// index 1, data gets rows 0, 2 and 3. The task stays registered with this monitor, and its
		// later notifications match no row and change nothing.
		Object [] [] data = new Object [r - 1][8];
		if(index == 0) {
			for(int i = 0; i < (r - 1); i++) {
				for(int j = 0; j < c; j++) {
					data[i] [j] = model.getValueAt(i + 1, j);
				}
			}
		}else {
			for(int i = 0; i < (r - 1); i++) {
				if(i < index) {
					for(int j = 0; j < c; j++) {
						data[i] [j] = model.getValueAt(i, j);
					}
				}
				if(i >= index) {
					for(int j = 0; j < c; j++) {
						data[i] [j] = model.getValueAt(i + 1, j);
					}
				}
			}
		}
		String [] colNames = { "Constraint", "Start", "Stop", "Progress", "Status", "Result", "Time", "Multiple"};
		// As in add, the new model drops the column renderers, so the listener is swapped and
		// getTableComponent reinstalls them below.
		table.setModel(new DefaultTableModel(data, colNames));
		table.getSelectionModel().removeListSelectionListener(selectionListener);
		selectionListener = new TableSelectionListener(table, witnesses, this);
		table.getSelectionModel().addListSelectionListener(selectionListener);
		tableComponent = getTableComponent();
		gui.repaintTaskTable();
	}

	public void resetTable() throws ConsistencyCheckerException {
		int res = JOptionPane.showConfirmDialog(table, "Are you sure?");
		// OK_OPTION has the same value as YES_OPTION, so answering Yes clears the table; No and
		// Cancel leave it unchanged.
		if(res == JOptionPane.OK_OPTION) {
			table.setModel(new DefaultTableModel());
			gui.repaintTaskTable();
		}
	}

	/**
	 * Builds a frame containing this table (for testing)
	 * 
	 * @param args
	 */
	public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException, ConsistencyCheckerException, IOException, DataLevelSQLError, DataLevelConfigurationException, ValueTypeMismatchException, UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException, ConstraintMalformedException, UnsupportedLanguageException, SQLException {
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName()); 
		JFrame f = new JFrame();
		f.setSize(700, 400);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The checker is built on a sample ontology, and gui is passed as null, so this frame only
		// shows the empty-table hint label.
		ConsistencyChecker cc = new ConsistencyChecker(ConsistencyCheckerTest.getSampleOntology());
		CCTable cctable = new CCTable(cc, null);
		f.add(cctable.getTableComponent());
		f.setLocation(100, 100);
		f.setVisible(true);		
	}

	public void notifyTaskProgress(final ConsistencyCheckTask task, final int progress) throws ConsistencyCheckerException, IOException {
		// Progress may be reported from a worker thread, so off the event dispatch thread the same
		// call is queued with invokeLater and the method returns; the queued call then passes this
		// check and updates the table.
		if(!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						notifyTaskProgress(task, progress);
					} catch (ConsistencyCheckerException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			return;
		}
		// Every row holding an equal task is updated, so a task listed twice updates both rows;
		// each row must hold a task in column 0 for the cast.
		for(int i = 0; i < table.getRowCount(); i++) {
			ConsistencyCheckTask rowTask = (ConsistencyCheckTask) table.getValueAt(i, 0);
			if(rowTask.equals(task)) {
				// The status column is refreshed on every notification, whatever the task state.
				table.setValueAt(progress, i, 3);
				table.setValueAt(ConsistencyCheckTask.getStateDescription((task.getTaskState())), i, 4);
				// FINISHED_STATE is the only state in which the result and time columns are written.
				// Before that they keep "Not checked" and " - ".
				if(task.getTaskState() == ConsistencyCheckTask.FINISHED_STATE) {
					boolean inc = task.isConsistent();
					// These strings match the ones ResultRenderer recognizes, and a time of 1200
					// is written as "1200 ms".
					table.setValueAt((inc?"Consistent":"Inconsistent"), i, 5);
					table.setValueAt(task.getTime() + " ms", i, 6);
				}
			}
		}
	}
	
	public static ImageIcon getImageIcon(String path) {
		// Without a leading slash the path resolves relative to this class's package; null is
		// returned when the resource is not found.
		URL imgURL = CCTable.class.getResource(path);
		System.out.println(" ------> " + imgURL);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}
	class TreeRenderer implements TreeCellRenderer{

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			// Root and category nodes fall through to the last line, where the node's toString
			// shows their user object text.
			if(value instanceof DefaultMutableTreeNode) {
				System.out.println("DMTN");
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				Object u = node.getUserObject();
				String render = "";
				if( u instanceof ConsistencyCheckTask) {
					System.out.println("DMTN -> CCT");
					ConsistencyCheckTask task = (ConsistencyCheckTask) u;
					// FunctionalityAssertion
					if( task instanceof FunctionalityAssertionCheckTask) {
						// A functional attribute renders as "(funct name)", and a role R as
						// "(funct R )" or, when inverse, "(funct R -)".
						FunctionalityAssertion ass = (FunctionalityAssertion) task.getConstraint();
						IFunctionable arg = ass.getFuncArgument();
						if (arg instanceof ConceptAttribute) {
							render = "(funct " + ((ConceptAttribute)arg).getName() +")";
						}
						if (arg instanceof BasicRole) {
							BasicRole role = (BasicRole)arg;	
							render = "(funct " + role.getName() + (((BasicRole)arg).isInverse()?" -)":" )");
						}
					}
					// Disjointness
					if( task instanceof NegativeInclusionCheckTask) {
						InclusionAssertion ass = (InclusionAssertion) task.getConstraint();
						// Renders a disjointness as "A ISA NOT B" from the included and including
						// names.
						render = ass.getIncluded().getName() + " ISA NOT " + ass.getIncluding().getName();
					}
					//Identification
					if( task instanceof IdentificationConstraintCheckTask) {
						IdConstraint ass = (IdConstraint) task.getConstraint();
						try {
							// If building the query throws MalformedIdCException, render stays
							// empty and the leaf shows a blank label.
							render = ass.getConsistencyCheckUcq().toString();
						} catch (MalformedIdCException e) {
							e.printStackTrace();
						}
					}
					//Denial
					if( task instanceof DenialConstraintCheckTask) {
						DenialConstraint ass = (DenialConstraint) task.getConstraint();
						render = ass.getConsistencyCheckUcq().toString();
					}
					JLabel label = new JLabel(render);
					// Selected task leaves are painted red to mark the one the add button will
					// take.
					if(selected) {
						label.setForeground(Color.RED);
					}
					return label;
				}
			}
			return new JLabel(value.toString());
		}
	}

}
