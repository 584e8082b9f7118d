package it.uniroma1.dis.mastro.protege.reasoner;

import it.uniroma1.dis.mastro.protege.config.MastroConfiguration;

import javax.annotation.Nonnull;

import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.reasoner.IllegalConfigurationException;
import org.semanticweb.owlapi.reasoner.NullReasonerProgressMonitor;
import org.semanticweb.owlapi.reasoner.OWLReasonerConfiguration;
import org.semanticweb.owlapi.reasoner.OWLReasonerFactory;

/**
 * 
 * Factory creating Mastro reasoners.
 *
 */
public class MastroReasonerFactory implements OWLReasonerFactory {

	/**
	 * {@inheritDoc}
	 * 
	 * This method is actually not implemented, since Mastro is a buffering
	 * reasoner.
	 */
	@Override
	@Nonnull
	public MastroReasoner createNonBufferingReasoner(@Nonnull OWLOntology ontology) {
		// Both non-buffering factory methods always throw, so callers must go through
		// createReasoner, which is the only route to a working reasoner.
		throw new UnsupportedOperationException("Mastro is a buffering reasoner");
	}

	/**
	 * {@inheritDoc}
	 * 
	 * This method is actually not implemented, since Mastro is a buffering
	 * reasoner.
	 */
	@Override
	@Nonnull
	public MastroReasoner createNonBufferingReasoner(@Nonnull OWLOntology ontology, @Nonnull OWLReasonerConfiguration configuration)
			throws IllegalConfigurationException {
		throw new UnsupportedOperationException("Mastro is a buffering reasoner");

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Nonnull
	public MastroReasoner createReasoner(@Nonnull OWLOntology ontology) {
		// The default configuration uses a progress monitor that reports nothing.
		return createReasoner(ontology, MastroConfiguration.getInstance(new NullReasonerProgressMonitor()));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	@Nonnull
	public MastroReasoner createReasoner(@Nonnull OWLOntology ontology, @Nonnull OWLReasonerConfiguration config) 
			throws IllegalConfigurationException {
		// A configuration that is not a MastroConfiguration is rejected, not adapted; a null
		// configuration also fails this check.
		if(!(config instanceof MastroConfiguration))
			throw new IllegalConfigurationException("Configuration is not a valid Mastro configuration", config);
		return new MastroReasoner(ontology, (MastroConfiguration)config);
	}
	
	/**
	 * This is a convenience method to create a reasoner from a MastroConfiguration. 
	 * 
	 * @param ontology
	 * @param config
	 * @return the new reasoner
	 */
	@Nonnull
	public MastroReasoner createReasoner(@Nonnull OWLOntology ontology, @Nonnull MastroConfiguration config) {
		// No type check is needed here: Java picks this overload whenever the argument's static
		// type is MastroConfiguration.
		return new MastroReasoner(ontology, config);
	}

	/**
	 * {@inheritDoc}
	 */
	@Nonnull
	public String getReasonerName() {
		return "Mastro DL-Lite Reasoner";
	}
}
