package it.uniroma1.dis.mastro.protege.views;

import it.uniroma1.dis.mastro.protege.panels.DependenciesManagerPanel;
import it.uniroma1.dis.mastro.protege.panels.PrimitiveViewManagerPanel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import org.protege.editor.owl.ui.view.AbstractOWLViewComponent;

/**
 * The "Mastro Views" view: the SQL views of the mapping file ({@link PrimitiveViewManagerPanel})
 * above their key and inclusion dependencies and denial constraints
 * ({@link DependenciesManagerPanel}). Both panels work on the data held by the Mastro
 * Configuration view (MastroHub.mcvc).
 */
public class MastroViewsViewComponent extends AbstractOWLViewComponent {

	private static final long serialVersionUID = -6146473187010693418L;

	private PrimitiveViewManagerPanel primitiveViewManagerPanel;

	private DependenciesManagerPanel dependenciesManagerPanel;

	@Override
	protected void initialiseOWLView() throws Exception {
		setLayout(new GridBagLayout());

		primitiveViewManagerPanel = new PrimitiveViewManagerPanel(MastroHub.mcvc);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		constraints.weighty = 0.5;
		add(primitiveViewManagerPanel, constraints);

		dependenciesManagerPanel = new DependenciesManagerPanel(MastroHub.mcvc);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		constraints.weighty = 0.5;
		add(dependenciesManagerPanel, constraints);

		MastroHub.mvvc = this;

		update();
	}

	@Override
	protected void disposeOWLView() {
		if (MastroHub.mvvc == this)
			MastroHub.mvvc = null;
	}

	public PrimitiveViewManagerPanel getPrimitiveViewManagerPanel() {
		return primitiveViewManagerPanel;
	}

	public DependenciesManagerPanel getDependenciesManagerPanel() {
		return dependenciesManagerPanel;
	}

	/**
	 * Shows the SQL views currently held by the configuration view.
	 */
	public void update() {
		primitiveViewManagerPanel.setup(MastroHub.mcvc.getPrimitiveViews());
	}
}
