package it.uniroma1.dis.mastro.protege.views;

import it.uniroma1.dis.mastro.protege.panels.PredicateMappingManagerPanel;
import it.uniroma1.dis.mastro.protege.panels.TemplateManagerPanel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import org.protege.editor.owl.ui.view.AbstractOWLViewComponent;

/**
 * The "Mastro Mappings" view: the mapping assertions of the loaded mapping file
 * ({@link PredicateMappingManagerPanel}) above its IRI templates ({@link TemplateManagerPanel}).
 * Both panels work on the data held by the Mastro Configuration view (MastroHub.mcvc).
 */
public class MastroMappingsViewComponent extends AbstractOWLViewComponent {

	private static final long serialVersionUID = 2920381342716213455L;

	private PredicateMappingManagerPanel predicateMappingManagerPanel;

	private TemplateManagerPanel templateManagerPanel;

	@Override
	protected void initialiseOWLView() throws Exception {
		setLayout(new GridBagLayout());

		predicateMappingManagerPanel = new PredicateMappingManagerPanel(MastroHub.mcvc);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		constraints.weighty = 0.7;
		add(predicateMappingManagerPanel, constraints);

		templateManagerPanel = new TemplateManagerPanel(MastroHub.mcvc);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		constraints.weighty = 0.3;
		add(templateManagerPanel, constraints);

		MastroHub.mmvc = this;

		updateMappings();
	}

	@Override
	protected void disposeOWLView() {
		if (MastroHub.mmvc == this)
			MastroHub.mmvc = null;
	}

	public PredicateMappingManagerPanel getPredicateMappingManagerPanel() {
		return predicateMappingManagerPanel;
	}

	public TemplateManagerPanel getTemplateManagerPanel() {
		return templateManagerPanel;
	}

	/**
	 * Shows the mapping assertions currently held by the configuration view.
	 */
	public void updateMappings() {
		predicateMappingManagerPanel.setup(MastroHub.mcvc.getMappingAssertions());
	}

	/**
	 * Shows the IRI templates currently defined.
	 */
	public void updateTemplates() {
		templateManagerPanel.updateForm();
	}
}
