package it.uniroma1.dis.mastro.protege.views;

import com.quavidor.mastro.stream.queries.monitor.ProtegeQueryMonitor;

import it.uniroma1.dis.mastro.protege.gui.treetable.TreeTableMain;
import it.uniroma1.dis.mastro.protege.panels.ConsistencyAggregateResultsPanel;
import it.uniroma1.dis.mastro.protege.panels.ConsistencyResultsSplittedPanel;
import it.uniroma1.dis.mastro.protege.panels.ConsistencyTreePanel;
import it.uniroma1.dis.mastro.protege.panels.ConsistencyWitnessesResultsPanel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Map;

import org.protege.editor.owl.ui.view.AbstractOWLViewComponent;

/**
 * The "Mastro Consistency Check" view: the constraints of the ontology to check
 * ({@link ConsistencyTreePanel}, with the start and stop buttons) beside the results of the last
 * check, its witnesses above its counts per kind of constraint
 * ({@link ConsistencyResultsSplittedPanel}).
 */
public class MastroConsistencyCheckViewComponent extends AbstractOWLViewComponent {

	private static final long serialVersionUID = -1317262637016404327L;

	private ConsistencyTreePanel consistencyTreePanel;

	private ConsistencyResultsSplittedPanel resultsPanel;

	@Override
	protected void initialiseOWLView() throws Exception {
		setLayout(new GridBagLayout());

		consistencyTreePanel = new ConsistencyTreePanel(this);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 0.4;
		constraints.weighty = 1;
		add(consistencyTreePanel, constraints);

		resultsPanel = new ConsistencyResultsSplittedPanel(
				new ConsistencyAggregateResultsPanel(TreeTableMain.getAggregateRootBaseDataNode()),
				new ConsistencyWitnessesResultsPanel(TreeTableMain.getWitnessesRootBaseDataNode()));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 0.6;
		constraints.weighty = 1;
		add(resultsPanel, constraints);

		MastroHub.mccvc = this;
	}

	@Override
	protected void disposeOWLView() {
		if (MastroHub.mccvc == this)
			MastroHub.mccvc = null;
	}

	/**
	 * Reloads the constraints from the query monitor (after the reasoner has started).
	 */
	public void updateConsistencyTree() {
		consistencyTreePanel.updateConsistencyTree();
	}

	/**
	 * Shows the results of the last consistency check run by the query monitor: for each checked
	 * constraint its witnesses and its time; a constraint is violated when it has witnesses.
	 */
	public void updateResultsPanel() {
		ProtegeQueryMonitor monitor = consistencyTreePanel.getMonitor();
		if (monitor == null)
			return;
		Map<ITBoxAssertion, List<String>> witnessMap = monitor.getResultsWitness();
		Map<ITBoxAssertion, Long> timeMap = monitor.getResultsExecutionTime();
		Map<ITBoxAssertion, Boolean> ccResultMap = monitor.getResults();
		resultsPanel.setResults(
				TreeTableMain.createAggregateDataStructure(ccResultMap, witnessMap, timeMap, getOWLModelManager()),
				TreeTableMain.createWitnessesDataStructure(ccResultMap, witnessMap, timeMap, getOWLModelManager()));
	}
}
