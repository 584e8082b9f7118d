/*
 * Lists the queries of one ConsistencyCheckTask on the left and, when a query is selected, shows
 * that query's witnesses in a text area on the right. init builds the child components and fills
 * the list, while setTask later swaps in another task's queries without rebuilding. The text area
 * exists only after init has run, and the constructor calls init only when the checker already has
 * a task. The panel listens to the list's selection itself.
 */
package it.uniroma1.dis.quonto.core.consistency.gui;

import it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckTask;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyChecker;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WitnessPanel extends JPanel implements ListSelectionListener{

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

	/**
	 * The first task is loaded only if the checker lists at least one; gui is stored after init,
	 * which does not use it.
	 */
	public WitnessPanel(ConsistencyChecker checker, ConsistencyCheckGUI gui){
		super(new BorderLayout());
		queries = new JList();
		queries.setCellRenderer(new QueriesCellRenderer());
		this.checker = checker;
		if(this.checker.getTasksList().size()>0){
			init(this.checker.getTasksList().get(0));
		}
		this.gui=gui;
	}

	public void setAreaMessage(String s){
		
		witnesses.setText(s);
	}

	public void removeQueriesFromList() {
		
		// Emptying the list clears its selection, and valueChanged then blanks the text area, so
		// the message shown before is put back.
		String message = witnesses.getText();
		queries.setListData(new IConjunctiveQuery[0]);
		witnesses.setText(message);
	}

	class QueriesCellRenderer implements ListCellRenderer{

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// The cast needs every list value to be a ConjunctiveQuery, which the element type of
			// the arrays built in init and setTask ensures; a new label is made on each call.
			Component renderer = new JLabel(((ConjunctiveQuery)value).toString());
			if (isSelected)
				renderer.setForeground(Color.red);
			else
				renderer.setForeground(Color.black);
			renderer.setFont(new Font("Arial", Font.BOLD, 14));
			return renderer;
		}
	}

	public void setTask(ConsistencyCheckTask task){
		currentTask = task;
		if (task!= null){
			System.out.println(" SONO QUIIIIIIIIIIIIIIIIIIIIIIIIIIIIII");
			// The array's runtime type is ConjunctiveQuery, so a getQuery result of another
			// IConjunctiveQuery class would throw ArrayStoreException.
			IConjunctiveQuery[] cqs = new ConjunctiveQuery[task.getNumberOfQueries()];
			for(int i=0; i<cqs.length; i++){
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
	 * init creates and adds a new split each time it runs, so firstTime should be true only once,
	 * on a panel built with no task.
	 */
	public void initWitness(ConsistencyCheckTask t, boolean firstTime) {
		if(firstTime){
			init(t);
		}else{
			setTask(t);
		}
	}
	
	private void init(ConsistencyCheckTask task){

		currentTask = task;

		if (task!= null){
			System.out.println(" SONO QUIIIIIIIIIIIIIIIIIIIIIIIIIIIIII");
			IConjunctiveQuery[] cqs = new ConjunctiveQuery[task.getNumberOfQueries()];
			for(int i=0; i<cqs.length; i++){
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

		// In a horizontal split the top component is the left one, so the queries sit on the left
		// with 250 pixels and the witnesses on the right.
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setTopComponent(queriesPanel);
		split.setBottomComponent(witnessesPanel);
		split.setDividerSize(6);
		split.setDividerLocation(250);
		add(split, BorderLayout.CENTER);

	}

	/**
	 * The text is cleared on every selection event, even when the selection becomes empty, so each
	 * new selection starts from a blank area.
	 */
	public void valueChanged(ListSelectionEvent e) {
		witnesses.setText("");
		IConjunctiveQuery selected = (IConjunctiveQuery) queries.getSelectedValue();
		if (selected != null)
			try {
				this.setWitnessesText(selected);
			} catch (IOException e1) {
				witnesses.setText("Unable to read the witnesses of the selected query: " + e1.getMessage());
				e1.printStackTrace();
			}
	}

	/**
	 * Matches the selected query against every query of the current task with equals rather than
	 * by list index, and appends the witnesses of each match on new lines. For example, the
	 * witnesses a and b give a newline, a, a newline, b, in the set's iteration order.
	 */
	private void setWitnessesText(IConjunctiveQuery selected) throws IOException {

		System.out.println("SELEZIONATA " + selected);
		for(int i=0; i<currentTask.getNumberOfQueries(); i++){
			if(currentTask.getQuery(i).equals(selected)){
				// This local set shadows the text-area field, which is why the area is reached
				// through this.witnesses.
				Set<String> witnesses = currentTask.getWitnessesForQuery(i);
				Iterator<String> it = witnesses.iterator();
				while (it.hasNext()) {
					String w = it.next();
					this.witnesses.append("\n" + w);
				}
			}
		}
	}
}
