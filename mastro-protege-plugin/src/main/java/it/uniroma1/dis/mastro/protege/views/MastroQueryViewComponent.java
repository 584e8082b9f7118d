/*
 * Builds a Protégé view that stacks three panels in one column and registers it in MastroHub as
 * mqvc. The editor and the log panel are linked both ways, and the log also holds the results
 * panel. The wiring must follow the construction order. The getters hand the panels to code that
 * finds the view through the hub. Disposal clears the hub field only if it still holds this
 * instance.
 */
package it.uniroma1.dis.mastro.protege.views;

import it.uniroma1.dis.mastro.protege.panels.SPARQLQueryEditorPanel;
import it.uniroma1.dis.mastro.protege.panels.SPARQLQueryManagerPanel;
import it.uniroma1.dis.mastro.protege.panels.SPARQLQueryResultsPanel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import org.protege.editor.owl.ui.view.AbstractOWLViewComponent;

/**
 * The "Mastro SPARQL Query" view: the SPARQL editor ({@link SPARQLQueryEditorPanel}), the log of
 * the executed queries ({@link SPARQLQueryManagerPanel}) and the results of the query selected
 * there ({@link SPARQLQueryResultsPanel}). Queries run on the query monitor of the Mastro
 * Configuration view.
 */
public class MastroQueryViewComponent extends AbstractOWLViewComponent {

	private static final long serialVersionUID = -4713493542880394562L;

	private SPARQLQueryEditorPanel editorPanel;

	private SPARQLQueryManagerPanel managerPanel;

	private SPARQLQueryResultsPanel resultsPanel;

	@Override
	protected void initialiseOWLView() throws Exception {
		setLayout(new GridBagLayout());

		// The log panel takes the editor in its constructor, so the editor comes first and is
		// linked back to the log with a setter. The results panel is handed to the log only once
		// it exists. Until then the editor has no log and the log has no results panel.
		editorPanel = new SPARQLQueryEditorPanel(this);
		managerPanel = new SPARQLQueryManagerPanel(this, editorPanel);
		editorPanel.setManagerPanel(managerPanel);
		resultsPanel = new SPARQLQueryResultsPanel(this);
		managerPanel.setResultsPanel(resultsPanel);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		// The weights 0.35, 0.25 and 0.4 sum to 1, so 200 spare pixels of height split 70, 50 and
		// 80 among editor, log and results.
		constraints.weighty = 0.35;
		add(editorPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		constraints.weighty = 0.25;
		add(managerPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		constraints.weighty = 0.4;
		add(resultsPanel, constraints);

		MastroHub.mqvc = this;
	}

	@Override
	protected void disposeOWLView() {
		// The identity check keeps a stale instance from unsetting a newer registration.
		if (MastroHub.mqvc == this)
			MastroHub.mqvc = null;
	}

	public SPARQLQueryEditorPanel getEditorPanel() {
		return editorPanel;
	}

	public SPARQLQueryManagerPanel getManagerPanel() {
		return managerPanel;
	}

	public SPARQLQueryResultsPanel getResultsPanel() {
		return resultsPanel;
	}
}
