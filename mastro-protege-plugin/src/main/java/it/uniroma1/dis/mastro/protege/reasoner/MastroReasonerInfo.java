/*
 * Exposes the Mastro reasoner to Protégé by handing out one factory held for the life of this
 * object, recommending buffering, and building each configuration with the caller's progress
 * monitor.
 */
package it.uniroma1.dis.mastro.protege.reasoner;

import it.uniroma1.dis.mastro.protege.config.MastroConfiguration;

import org.protege.editor.owl.model.inference.AbstractProtegeOWLReasonerInfo;
import org.semanticweb.owlapi.reasoner.BufferingMode;
import org.semanticweb.owlapi.reasoner.OWLReasonerFactory;
import org.semanticweb.owlapi.reasoner.ReasonerProgressMonitor;

/**
 * Protege specific reasoner info that gives access to the
 * Mastro reasoner factory and to Mastro's configuration.
 *
 */
public class MastroReasonerInfo extends AbstractProtegeOWLReasonerInfo {
	
	public static final String MAPPING_FILE_NAME = "mappings.xml",
							   DATASOURCE_FILE_NAME = "datasource_schema.xml";

	private final MastroReasonerFactory factory = new MastroReasonerFactory();
	
	public OWLReasonerFactory getReasonerFactory() {
		return factory;
	}
	
	/**
	 * Buffering matches the factory, whose non-buffering create methods always throw
	 * UnsupportedOperationException.
	 */
	public BufferingMode getRecommendedBuffering() {
		return BufferingMode.BUFFERING;
	}

	@Override
	public MastroConfiguration getConfiguration(
			ReasonerProgressMonitor monitor) {
		// The narrowed return type lets callers pass the result to the factory's
		// MastroConfiguration overload without a cast.
		return MastroConfiguration.getInstance(monitor);
	}

	public void initialise() throws Exception {
	}

	public void dispose() throws Exception {
	}

}
