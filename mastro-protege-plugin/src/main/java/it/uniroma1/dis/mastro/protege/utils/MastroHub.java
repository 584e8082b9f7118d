package it.uniroma1.dis.mastro.protege.utils;

import it.uniroma1.dis.mastro.protege.config.MastroConfiguration;
import it.uniroma1.dis.mastro.protege.panels.SPARQLQueryManagerPanel;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;
import it.uniroma1.dis.mastro.protege.views.MastroConsistencyCheckViewComponent;
import it.uniroma1.dis.mastro.protege.views.MastroMappingsViewComponent;
import it.uniroma1.dis.mastro.protege.views.MastroQueryCatalogViewComponent;
import it.uniroma1.dis.mastro.protege.views.MastroQueryViewComponent;
import it.uniroma1.dis.mastro.protege.views.MastroViewsViewComponent;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;

import java.util.LinkedList;
import java.util.List;

import org.protege.editor.owl.model.OWLModelManager;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.reasoner.NullReasonerProgressMonitor;
import org.semanticweb.owlapi.reasoner.OWLReasoner;

/**
 * Utility class that serves as hub for other classes when they need to 
 * access to objects and values.
 *
 */
public class MastroHub {
	/**
	 * ONTOLOGY to SQL identifiers mapping
	 */
	public static List <IOntologyPredicateMapping> iopms = new LinkedList <IOntologyPredicateMapping>();
	
	/**
	 * List of exported views
	 */
	public static List <PrimitiveView> pvs = new LinkedList <PrimitiveView>();
	
	/**
	 * Mastro configuration
	 */
	public static MastroConfiguration conf = MastroConfiguration.getInstance(new NullReasonerProgressMonitor());
	
	/**
	 * Domain factory
	 */
	public static IDomainFactory df = DomainFactory.getFactory(); 
	
	/**
	 * Data source manager
	 */
	public static AbstractDataSourceManager dsm;
	
	/**
	 * Mastro reasoner 
	 */
	public static OWLReasoner reasoner;
	
	/**
	 * OWL Ontology
	 */
	public static OWLOntology owlOntology;
	
	/**
	 * Mastro's mapping file path
	 */
	public static String mappingFilePath;
	
	/**
	 * Data source manager for pure query
	 */
	public static AbstractDataSourceManager qsm;

	/**
	 * TBox domain object
	 */
	public static ITBox tbox;
	
	/**
	 * Query manager panel
	 */
	public static SPARQLQueryManagerPanel queryManager;
	
	/**
	 * Rejected assertions list
	 */
	public static List <String> rej;
	
	/**
	 * Appropriate assertions list
	 */
	public static List <String> app;
	
	/**
	 * Transformed ontology assertions for mappings
	 */
	public static List <String> trans;
	
	/**
	 * OWL Model manager
	 */
	public static OWLModelManager owlModelManager;
	
	/**
	 * View components
	 */
	public static MastroConfigurationViewComponent mcvc;
	/**
	 * These view fields remain null until assigned, and reset leaves them as they are. Readers
	 * check them for null, as ResultListenerThread does for mqvc.
	 */
	public static MastroViewsViewComponent mvvc;
	public static MastroMappingsViewComponent mmvc;
	public static MastroQueryViewComponent mqvc;
	public static MastroQueryCatalogViewComponent mqcvc;
	public static MastroConsistencyCheckViewComponent mccvc;

	/**
	 * Resets class variables
	 */
	public static void reset() {
		// reset clears per-ontology session state. Registered view components survive it.
		iopms = new LinkedList <IOntologyPredicateMapping>();
		pvs = new LinkedList <PrimitiveView>();
		// conf and df are reassigned with the same calls used at class load rather than nulled, so
		// they are never null after a reset.
		conf = MastroConfiguration.getInstance(new NullReasonerProgressMonitor());
		df = DomainFactory.getFactory(); 
		dsm = null;
		reasoner = null;
		owlOntology = null;
		mappingFilePath = null;
		qsm = null;
		tbox = null;
		queryManager = null;
		// These become null, not empty lists, so readers must handle null until they are filled
		// again.
		rej = null;
		app = null;
		trans = null;
		owlModelManager = null;
	}
}
