/*
 * Shows the result of one consistency check task: a list of the task's queries on the left and, on
 * the right, the witnesses of whichever query is selected in that list. The panel listens to its
 * own list, so each selection clears the text area and refills it from the task's witness logs.
 * init builds the layout and must run once before anything touches the text area. After that,
 * setTask only swaps the listed queries for those of another task.
 */
package it.uniroma1.dis.quonto.core.consistency.gui;

import it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckTask;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyChecker;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckerException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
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
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class WitnessPanel extends JPanel implements ListSelectionListener {

	
	private ConsistencyChecker checker;

	private ConsistencyCheckTask currentTask;

	private JSplitPane split;

	private JList queries;

	private JTextArea witnesses;

	private JScrollPane queriesScroll;

	private JScrollPane witnessesScroll;

	private JPanel queriesPanel;

	private JPanel witnessesPanel;

	private JLabel qLabel = new JLabel("Queries");

	private JLabel wLabel = new JLabel("Witnesses");
	
	private ConsistencyCheckGUI gui;

	public WitnessPanel(ConsistencyChecker checker, ConsistencyCheckGUI gui) {
		super(new BorderLayout());
		// The list is created before init because init wraps it in the left scroll pane.
		queries = new JList();
		queries.setCellRenderer(new QueriesCellRenderer());
		this.checker = checker;
		// The layout is built here only when the checker already holds a task. Otherwise a first
		// call to initWitness with firstTime true builds it, and until then the text area and the
		// split do not exist.
		if (this.checker.getTasksList().size() > 0)
			init((ConsistencyCheckTask) this.checker.getTasksList().get(0));
		this.gui = gui;
	}

	public void setAreaMessage(String s) {
		witnesses.setText(s);
	}

	public void removeQueriesFromList() {
		// Emptying the list clears its selection, and valueChanged then blanks the text area, so
		// the message shown before is put back.
		String message = witnesses.getText();
		queries.setListData(new IConjunctiveQuery[0]);
		witnesses.setText(message);
	}

	/**
	 * Draws each query as a bold 14 point label, red when selected. A new JLabel is not opaque, so
	 * the selection shows only through the text color and not through a background.
	 */
	class QueriesCellRenderer implements ListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Component renderer = new JLabel(((ConjunctiveQuery) value)
					.toString());
			if (isSelected) {
				renderer.setForeground(Color.RED);
			} else {
				renderer.setForeground(Color.BLACK);
			}
			renderer.setFont(new Font("Arial", Font.BOLD, 14));
			return renderer;
		}

	}

	public void setTask(ConsistencyCheckTask task) {
		this.currentTask = task; //The current task is the task selected during the check of the status..
		if (task != null) {
			System.out.println(" SONO QUIIIIIIIIIIIIIIIIIIIIIIIIIIIIII");
			// The array's runtime type is ConjunctiveQuery, so each task.getQuery(i) must return
			// that class or the store throws ArrayStoreException. The renderer's cast relies on
			// the same class.
			IConjunctiveQuery[] cqs = new ConjunctiveQuery[task
					.getNumberOfQueries()];
			for (int i = 0; i < cqs.length; i++) {
				cqs[i] = task.getQuery(i);
			}
			queries.setListData(cqs);
			queries.setEnabled(true);
			queries.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			queries.addListSelectionListener(this);
			queries.repaint();
		}
	}
	
	/**
	 * firstTime chooses between building the whole layout and only swapping the task. init creates
	 * the text area, scroll panes and split anew on each call, so it belongs to the first call
	 * only.
	 */
	public void initWitness(ConsistencyCheckTask t, boolean firstTime){
		if (firstTime) init(t);
		else setTask(t);
	}

	private void init(ConsistencyCheckTask task) {
		this.currentTask = task;
		if (task != null) {
			System.out.println(" SONO QUIIIIIIIIIIIIIIIIIIIIIIIIIIIIII");
			IConjunctiveQuery[] cqs = new ConjunctiveQuery[task
					.getNumberOfQueries()];
			for (int i = 0; i < cqs.length; i++) {
				cqs[i] = task.getQuery(i);
			}
			queries.setListData(cqs);
			queries.setEnabled(true);
			queries.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			queries.addListSelectionListener(this);
			queries.repaint();
		}
		witnesses = new JTextArea();
		witnesses.setText("Select a constraint from the table above");
		queriesScroll = new JScrollPane(queries);
		witnessesScroll = new JScrollPane(witnesses);
		queriesPanel = new JPanel(new BorderLayout());
		witnessesPanel = new JPanel(new BorderLayout());
		queriesPanel.add(queriesScroll, BorderLayout.CENTER);
		queriesPanel.add(qLabel, BorderLayout.NORTH);
		witnessesPanel.add(witnessesScroll, BorderLayout.CENTER);
		witnessesPanel.add(wLabel, BorderLayout.NORTH);
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// In a horizontal split, the top and bottom components are placed on the left and the
		// right.
		split.setTopComponent(queriesPanel);
		split.setBottomComponent(witnessesPanel);
		split.setDividerSize(6);
		// A fixed divider at 250 pixels gives the query list that width.
		split.setDividerLocation(250);
		add(split, BorderLayout.CENTER);
	}
	public static void main(String[] args) throws ConsistencyCheckerException, IOException, DataLevelSQLError, DataLevelConfigurationException, ValueTypeMismatchException, UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException, ConstraintMalformedException, UnsupportedLanguageException, SQLException, ClassNotFoundException, InterruptedException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
		ConsistencyChecker check = new ConsistencyChecker(
				ConsistencyCheckerTest.getSampleOntology());
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		// Every task is run before the panel is built, so the witness logs that the list reads
		// already exist. No GUI is passed in, since the panel only stores it.
		while(check.hasTask())
			check.runNextTask();
		JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(600, 400);
		f.getContentPane().add(
				new WitnessPanel(check, null));
		f.setVisible(true);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// The area is cleared first. When the selection is cleared, as when the list is emptied,
		// selected is null and the area stays blank.
		witnesses.setText("");
		IConjunctiveQuery selected = (IConjunctiveQuery) queries
				.getSelectedValue();
		if (selected != null)
			try {
				setWitnessesText(selected);
			} catch (IOException e1) {
				// A failed log read is reported in the text area in place of the witnesses.
				witnesses.setText("Unable to read the witnesses of the selected query: " + e1.getMessage());
				e1.printStackTrace();
			}
	}

	private void setWitnessesText(IConjunctiveQuery selected) throws IOException {
		System.out.println("SELEZIONATA "+selected);
		// Witnesses are read by query index, so the index is found by comparing the task's queries
		// with equals, and if several queries are equal the witnesses of each are appended. Each
		// witness goes on its own line, in the order the returned set iterates, and the text
		// starts with one blank line.
		for (int i = 0; i < currentTask.getNumberOfQueries(); i++)
			if (currentTask.getQuery(i).equals(selected)) {
				Set<String> witnesses = currentTask.getWitnessesForQuery(i);
				for (String w : witnesses)
					this.witnesses.append("\n"+w);
			}
	}
}
