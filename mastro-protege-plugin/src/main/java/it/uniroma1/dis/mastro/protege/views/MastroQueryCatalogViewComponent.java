/*
 * Builds a Protégé view from four panels on a three-row GridBagLayout and registers it in
 * MastroHub as mqcvc, where other code can reach it and, through the getters, its panels. Each
 * panel is constructed with this view and no panel is passed to another here. Registration is the
 * last step of initialiseOWLView. disposeOWLView clears the hub field only while it still points
 * to this instance, so disposing an older view cannot unset a newer one.
 */
package it.uniroma1.dis.mastro.protege.views;

import it.uniroma1.dis.mastro.protege.panels.QueryCatalogPanel;
import it.uniroma1.dis.mastro.protege.panels.SPARQLQueryEditorPanelCatalog;
import it.uniroma1.dis.mastro.protege.panels.SPARQLQueryManagerPanelCatalog;
import it.uniroma1.dis.mastro.protege.panels.SPARQLQueryResultsPanelCatalog;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import org.protege.editor.owl.ui.view.AbstractOWLViewComponent;

/**
 * The "Mastro Query Catalog" view: the catalog of saved queries ({@link QueryCatalogPanel}) beside
 * the editor of the selected query ({@link SPARQLQueryEditorPanelCatalog}), and under them the
 * execution log ({@link SPARQLQueryManagerPanelCatalog}) and the results and execution details of
 * the selected execution ({@link SPARQLQueryResultsPanelCatalog}).
 */
public class MastroQueryCatalogViewComponent extends AbstractOWLViewComponent {

	private static final long serialVersionUID = 5119342390845826012L;

	private QueryCatalogPanel catalogPanel;

	private SPARQLQueryEditorPanelCatalog editorPanel;

	private SPARQLQueryManagerPanelCatalog managerPanel;

	private SPARQLQueryResultsPanelCatalog resultsPanel;

	/**
	 * All four panels are created before any is added. Row 0 holds two cells, and rows 1 and 2
	 * each span both columns. The vertical weights 0.4, 0.2 and 0.4 sum to 1, so 100 spare pixels
	 * of height go 40 to the top row, 20 to the log and 40 to the results.
	 */
	@Override
	protected void initialiseOWLView() throws Exception {
		setLayout(new GridBagLayout());

		catalogPanel = new QueryCatalogPanel(this);
		editorPanel = new SPARQLQueryEditorPanelCatalog(this);
		managerPanel = new SPARQLQueryManagerPanelCatalog(this);
		resultsPanel = new SPARQLQueryResultsPanelCatalog(this);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		// The catalog gets 30 percent of the spare width of the top row and the editor, in the
		// next cell, gets the other 70.
		constraints.weightx = 0.3;
		constraints.weighty = 0.4;
		add(catalogPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 0.7;
		constraints.weighty = 0.4;
		add(editorPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		// Spanning two columns puts the log under both the catalog and the editor.
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		constraints.weighty = 0.2;
		add(managerPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		constraints.weighty = 0.4;
		add(resultsPanel, constraints);

		// Runs after every panel is built and added; if a constructor above throws, the hub keeps
		// its previous value.
		MastroHub.mqcvc = this;
	}

	@Override
	protected void disposeOWLView() {
		// The identity check keeps the disposal of a stale instance from clearing a view
		// registered after it.
		if (MastroHub.mqcvc == this)
			MastroHub.mqcvc = null;
	}

	public QueryCatalogPanel getCatalogPanel() {
		return catalogPanel;
	}

	public SPARQLQueryEditorPanelCatalog getEditorPanel() {
		return editorPanel;
	}

	public SPARQLQueryManagerPanelCatalog getManagerPanel() {
		return managerPanel;
	}

	public SPARQLQueryResultsPanelCatalog getResultsPanel() {
		return resultsPanel;
	}
}
