/*
 * Provides a Protege view that loads the mapping file stored next to the active ontology and keeps
 * the parsed results for the other Mastro views. On start it lays out four panels and derives the
 * mappings.xml and datasource_schema.xml paths from the ontology document IRI. It then parses the
 * mapping file into a TBox, primitive views, mapping assertions and view dependencies. It
 * publishes itself and parts of the parse in static MastroHub fields, and the mapping, view and
 * query-catalog views are refreshed through those fields. A model listener repeats the whole
 * reset-and-parse cycle whenever the active ontology changes, and public add, remove and
 * invalidation methods edit the held lists in place.
 */
package it.uniroma1.dis.mastro.protege.views;

import com.quavidor.mastro.queries.catalog.exception.QueryCatalogException;
import com.quavidor.mastro.stream.queries.monitor.ProtegeQueryMonitor;
import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.Variable;
import com.quavidor.unfold.model.ViewDefinition;

import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.mastro.protege.config.MastroConfiguration;
import it.uniroma1.dis.mastro.protege.exceptions.InvalidConfigurationException;
import it.uniroma1.dis.mastro.protege.panels.ConfigurationManagerPanel;
import it.uniroma1.dis.mastro.protege.panels.DatasourceManagerPanel;
import it.uniroma1.dis.mastro.protege.panels.DependenciesManagerPanel;
import it.uniroma1.dis.mastro.protege.panels.MappingAnalyzerPanel;
import it.uniroma1.dis.mastro.protege.reasoner.MastroReasoner;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveValueTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewJoinDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.protege.editor.owl.model.event.EventType;
import org.protege.editor.owl.model.event.OWLModelManagerChangeEvent;
import org.protege.editor.owl.model.event.OWLModelManagerListener;
import org.protege.editor.owl.ui.view.AbstractOWLViewComponent;
import org.semanticweb.owlapi.model.AddAxiom;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLAnnotationSubject;
import org.semanticweb.owlapi.model.OWLAnnotationValue;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.RemoveAxiom;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class MastroConfigurationViewComponent extends AbstractOWLViewComponent {

	private static final long serialVersionUID = -2511147932558713480L;

	/**
	 * One row per data source specification read from the mapping file; the whole table is passed
	 * to the datasource panel's setup.
	 */
	private String datasourceList[][];
	/**
	 * Simple predicate mappings from the file; they are also copied into MastroHub.iopms and
	 * translated into maList.
	 */
	private List<IOntologyPredicateMapping> pmList;
	/**
	 * Complex mapping assertions from the file, followed by the translations of the pmList
	 * entries; null until parseMappingFile assigns it.
	 */
	private List<MappingAssertion> maList;
	/**
	 * Primitive views parsed from the file; mapping bodies and dependencies are matched against
	 * their head names.
	 */
	private List<PrimitiveView> pvList;

	private DatasourceManagerPanel datasourceManagerPanel;
	private ConfigurationManagerPanel configurationManagerPanel;

	private AbstractDataSourceManager dsManager;

	/**
	 * Fetched by the name "Protege" and fetched again on each parse, since clearAndRelaod destroys
	 * all symbol managers before parsing again.
	 */
	private SymbolManager symbolManager;

	/**
	 * Built over symbolManager and recreated together with it; translates primitive views and
	 * predicate mappings into the unfolder model.
	 */
	private MastroUnfolderFactory factory;

	private static final Logger LOGGER = LoggerFactory.getLogger(MastroConfigurationViewComponent.class);

	/**
	 * Unfolder view definitions, one per primitive view in pvList order, built by
	 * translatePrimitiveViews; join and key dependencies are parsed against them.
	 */
	private List<ViewDefinition> pvdsList;

	/**
	 * Dependencies read from the file. clear() sets dens, ids and kds to empty lists but sets
	 * blocks and jds to null, so the getters substitute a fresh empty list for null.
	 */
	private Collection<BlockDefinition> blocks;
	private Collection<ViewDenialConstraint> dens;
	private Collection<ViewInclusionDependency> ids;
	private Collection<ViewJoinDependency> jds;
	private Collection<ViewKeyDependency> kds;
	/**
	 * A second datasource panel, built in query-monitor mode, which holds the query monitor
	 * database connection taken from the configuration properties.
	 */
	private DatasourceManagerPanel queryManagerPanel;

	/**
	 * Kept so that disposeOWLView can unregister the same listener instance.
	 */
	private OWLModelManagerListener mml;
	private MappingAnalyzerPanel mappingAnalyzerPanel;
	private ITBox tbox;
	/**
	 * Set from outside through setDependencyManagerPanel; setInvalidDependencies refreshes it and
	 * needs it set first.
	 */
	private DependenciesManagerPanel dependenciesManagerPanel;

	/**
	 * Called by Protege when the view is created. Alternate row colours are written into the
	 * look-and-feel defaults only when the current theme lacks them, so values a theme already
	 * sets are kept. The instance is published in MastroHub.mcvc before init runs. The listener is
	 * attached last, after the first parse, so the first load happens through init and later loads
	 * happen through clearAndRelaod.
	 */
	@Override
	protected void initialiseOWLView() throws Exception {

		UIDefaults defaults = UIManager.getLookAndFeelDefaults();

		if (defaults.get("Table.alternateRowColor") == null) {
			defaults.put("Table.alternateRowColor", new Color(240, 240, 240));
		}

		if (defaults.get("List.alternateRowColor") == null) {
			defaults.put("List.alternateRowColor", new Color(240, 240, 240));
		}

		MastroHub.mcvc = this;

		symbolManager = SymbolManager.getSymbolManager("Protege");
		factory = new MastroUnfolderFactory(symbolManager);
		init();
		mml = new OWLModelManagerListener() {

			@Override
			public void handleChange(OWLModelManagerChangeEvent event) {
				// Only a switch of the active ontology triggers a reload; every other model event
				// passes through without effect.
				if (event.isType(EventType.ACTIVE_ONTOLOGY_CHANGED)) {
					clearAndRelaod();
				}
			}

		};

		getOWLModelManager().addListener(mml);
	}

	/**
	 * Rebuilds everything for a newly active ontology in a fixed order. It empties local state and
	 * the two datasource panels, stops the query engine, resets the global symbol, IRI template
	 * and prefix registries, clears the other views' panels and resets MastroHub. Only then are
	 * the new file paths computed and the mapping file parsed. Finally the other views refresh
	 * from the new state. A missing or invalid mapping file is only logged and leaves the view
	 * empty.
	 */
	protected void clearAndRelaod() {
		// Start time for the logged parse duration, which therefore also covers the whole reset.
		long time = System.currentTimeMillis();

		clear();
		// The TBox of the previous ontology is dropped too; a parse below builds the new one.
		tbox = null;

		getDatasourceManagerPanel().clear();
		getQueryDatasourceManagerPanel().stopQueryEngine();

		// Destroying all symbol managers discards the symbols of the previous ontology;
		// parseMappingFile fetches a fresh "Protege" manager afterwards.
		SymbolManager.destroyAllSymbolManagers();
		IRITemplateManager.getManager().reset();
		DomainFactory.getFactory().getPrefixManager().reset();
		// The old TBox's prefix manager is read through MastroHub.tbox and reset here, before
		// MastroHub.reset runs.
		if (MastroHub.tbox != null)
			MastroHub.tbox.getAlphabet().getPrefixManager().reset();

		if (MastroHub.mmvc != null) {
			MastroHub.mmvc.getPredicateMappingManagerPanel().clear();
			MastroHub.mmvc.getTemplateManagerPanel().clear();
		}

		if (MastroHub.mvvc != null) {
			MastroHub.mvvc.getPrimitiveViewManagerPanel().clear();
			MastroHub.mvvc.getDependenciesManagerPanel().clear();
		}

		if(MastroHub.mmvc!=null)MastroHub.mmvc.getPredicateMappingManagerPanel().enableAdd();
		if(MastroHub.mvvc!=null)MastroHub.mvvc.getPrimitiveViewManagerPanel().enableAdd();
		
		MastroHub.reset();
		// Paths are recomputed because the new active ontology may sit in another folder. Both
		// panels are pointed at the new paths even if parsing then fails.
		String mappFile = getMappingFilePath();
		configurationManagerPanel.setMappingFile(mappFile);
		String dataFile = getDatasourceFilePath();
		mappingAnalyzerPanel.setDatasourceFile(dataFile);

		if (MastroHub.mqcvc != null) {
			try {
				// The standard catalog is expected as q.queries in the configuration panel's
				// current directory. If it cannot be opened, the failure is only logged and the
				// reload continues.
				MastroHub.mqcvc.getCatalogPanel().openCatalog(getConfigurationManagerPanel().getCurrentDirPath() + "q.queries");
			} catch (IOException | SAXException | QueryCatalogException e) {
				LOGGER.info("Cannot find standard query catalog");
			}
		}

		try {
			// InvalidConfigurationException is caught as Exception and only logged; in that case
			// parseMappingFile has already reset the configuration and datasource panels.
			parseMappingFile(mappFile);
			LOGGER.info("Mapping file " + mappFile + " parsed in " + (System.currentTimeMillis() - time) + " ms.");
		} catch (Exception e) {
			LOGGER.info("Cannot find a valid mapping file " + mappFile + " in the ontology folder, please load a mapping file.");
		}

		// The other views are cleared a second time and then refilled, now from what the parse
		// stored in this component and in MastroHub.
		if (MastroHub.mmvc != null) {
			MastroHub.mmvc.getPredicateMappingManagerPanel().clear();
			MastroHub.mmvc.getPredicateMappingManagerPanel().enableAdd();
			MastroHub.mmvc.updateMappings();

			MastroHub.mmvc.getTemplateManagerPanel().clear();
			MastroHub.mmvc.getTemplateManagerPanel().updateForm();
		}

		if (MastroHub.mvvc != null) {
			MastroHub.mvvc.getPrimitiveViewManagerPanel().clear();
			MastroHub.mvvc.getPrimitiveViewManagerPanel().enableAdd();
			MastroHub.mvvc.update();

			MastroHub.mvvc.getDependenciesManagerPanel().clear();
			MastroHub.mvvc.getDependenciesManagerPanel().updateForm();
		}

	}

	/**
	 * Derives the path of mappings.xml in the folder of the active ontology's document. For a file
	 * IRI the six-character "file:/" prefix is cut, everything after the last slash is replaced by
	 * the file name, and %20 becomes a space. Example: file:/home/u/My%20Onto/o.owl gives
	 * /home/u/My Onto/mappings.xml on non-Windows systems, and file:/C:/o/x.owl gives
	 * C:\o\mappings.xml on Windows. Other IRIs keep their scheme and slashes.
	 */
	public String getMappingFilePath() {
		String mappingFilePath = getOWLModelManager().getActiveOntology().getOWLOntologyManager()
				.getOntologyDocumentIRI(getOWLModelManager().getActiveOntology()).toString();

		int startIdx = 0;

		if (mappingFilePath.startsWith("file:/")) {
			startIdx = "file:/".length();
		}

		mappingFilePath = mappingFilePath.substring(startIdx, mappingFilePath.lastIndexOf("/") + 1) + "mappings.xml";
		mappingFilePath = mappingFilePath.replace("%20", " ");

		// startIdx doubles as a flag that the IRI was a file IRI; only then are separators adapted
		// to the operating system.
		if (startIdx > 0) {
			if (System.getProperty("os.name").startsWith("Win")) {
				mappingFilePath = mappingFilePath.replace("/", "\\");
			} else {
				mappingFilePath = "/" + mappingFilePath;
			}
		}

		return mappingFilePath;
	}

	/**
	 * Builds the layout as a single column of four panels in rows 0 to 3, all stretching
	 * horizontally. Only the mapping analyzer has a vertical weight, so it takes all extra height.
	 * The panels are created before the first parse because parseMappingFile fills the datasource
	 * and query panels and, on failure, resets the configuration and datasource panels.
	 */
	private void init() {

		long time = System.currentTimeMillis();

		setLayout(new GridBagLayout());

		// The active ontology is published in the hub before any panel is built.
		MastroHub.owlOntology = getOWLModelManager().getActiveOntology();

		/**
		 * Config manager
		 */
		String mappingFilePath = getMappingFilePath();
		configurationManagerPanel = new ConfigurationManagerPanel(this, mappingFilePath);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		constraints.weighty = 0;
		add(configurationManagerPanel, constraints);

		/**
		 * DataSource manager
		 */
		datasourceManagerPanel = new DatasourceManagerPanel(this, false);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		constraints.weighty = 0;
		add(datasourceManagerPanel, constraints);

		/**
		 * Query Monitor
		 */
		queryManagerPanel = new DatasourceManagerPanel(this, true);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		constraints.weighty = 0;
		add(queryManagerPanel, constraints);

		/**
		 * Mapping Analyzer
		 */
		String datasourceFilePath = getDatasourceFilePath();
		mappingAnalyzerPanel = new MappingAnalyzerPanel(this, datasourceFilePath);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.weightx = 1;
		constraints.weighty = 1;

		add(mappingAnalyzerPanel, constraints);

		// A failure here is only logged, and the log message asks the user to load a mapping file.
		String mappFile = mappingFilePath;
		try {
			parseMappingFile(mappFile);
			LOGGER.info("Mapping file " + mappFile + " parsed in " + (System.currentTimeMillis() - time) + " ms.");
		} catch (Exception e) {
			LOGGER.info("Cannot find a valid mapping file " + mappFile + " in the ontology folder, please load a mapping file.");
		}

		// Checked once at start-up; reloads through clearAndRelaod do not repeat this check.
		if (getOWLModelManager().getReasoner() instanceof MastroReasoner && getOWLModelManager().getReasoner().isPrecomputed(null)) {
			getDatasourceManagerPanel().disableJDBC();
			getQueryDatasourceManagerPanel().disableJDBC();
		}
	}

	/**
	 * Same derivation as getMappingFilePath, with datasource_schema.xml as the file name; the
	 * result is given to the mapping analyzer panel.
	 */
	private String getDatasourceFilePath() {
		String mappingFilePath = getOWLModelManager().getActiveOntology().getOWLOntologyManager()
				.getOntologyDocumentIRI(getOWLModelManager().getActiveOntology()).toString();

		int startIdx = 0;

		if (mappingFilePath.startsWith("file:/")) {
			startIdx = "file:/".length();
		}

		mappingFilePath = mappingFilePath.substring(startIdx, mappingFilePath.lastIndexOf("/") + 1) + "datasource_schema.xml";
		mappingFilePath = mappingFilePath.replace("%20", " ");

		if (startIdx > 0) {
			if (System.getProperty("os.name").startsWith("Win")) {
				mappingFilePath = mappingFilePath.replace("/", "\\");
			} else {
				mappingFilePath = "/" + mappingFilePath;
			}
		}

		return mappingFilePath;
	}

	/**
	 * Unregisters the model listener first, so no reload can start while the view is torn down. It
	 * then offers to save unsaved mapping changes; declining leaves them unsaved. saveFile is
	 * called with a null argument.
	 */
	@Override
	protected void disposeOWLView() {

		getOWLModelManager().removeListener(mml);

		if (configurationManagerPanel.notSaved()) {

			int dialogResult = JOptionPane.showConfirmDialog(null, "Would you like to save your mapping file before exiting?", "Warning",
					JOptionPane.YES_NO_OPTION);
			if (dialogResult == JOptionPane.YES_OPTION) {
				configurationManagerPanel.saveFile(null);
			}
		}
	}

	public DatasourceManagerPanel getDatasourceManagerPanel() {
		return datasourceManagerPanel;
	}

	public DatasourceManagerPanel getQueryDatasourceManagerPanel() {
		return queryManagerPanel;
	}

	public ConfigurationManagerPanel getConfigurationManagerPanel() {
		return configurationManagerPanel;
	}

	/**
	 * Parses in dependency order. The TBox is built from the active ontology first, because
	 * primitive views and predicate mappings are resolved against it. Primitive views are
	 * translated before the dependencies, because join and key dependencies read pvdsList while
	 * denials and inclusions read pvList. Any failure resets the configuration and datasource
	 * panels and is rethrown as InvalidConfigurationException; additions to the MastroHub lists
	 * made before the failure stay in place.
	 */
	public void parseMappingFile(String path) throws InvalidConfigurationException {
		LOGGER.info("Parsing mapping file: " + path);
		// A fresh symbol manager and factory are taken on every parse, so translations use the
		// registry that exists after a reset.
		symbolManager = SymbolManager.getSymbolManager("Protege");
		factory = new MastroUnfolderFactory(symbolManager);

		try {

			datasourceList = MappingNSParser.getDataSourceSpecificationsList(path);

			// Updating TBOX
			IDomainFactory df = DomainFactory.getFactory();
			tbox = MastroOWLParser.getTBox(df, getOWLModelManager().getActiveOntology(), null, null, null, false);

			// Updating Primitive Views
			pvList = MappingNSParser.getPrimitiveViews(path, tbox, null);
			translatePrimitiveViews();
			MastroHub.pvs.addAll(pvList);
			MastroHub.tbox = tbox;

			// Updating Templates
			MappingNSParser.parseTemplates(path);

			// Updating BodyMappings
			pmList = MappingNSParser.getOntologyPredicateMappings(path, tbox, null);
			MastroHub.iopms.addAll(pmList);

			// Complex assertions come first, and translateAndAddIOntologyPredicateMappings then
			// appends one translated assertion per simple mapping, so the list returned here must
			// accept additions.
			maList = MappingNSParser.getComplexMappingAssertions(path, tbox, dsManager, symbolManager, factory);
			translateAndAddIOntologyPredicateMappings();

			// Updating Dependencies
			blocks = MappingNSParser.getBlockDefinitions(path, MastroHub.tbox);
			// Denial and inclusion dependencies are read against pvList, and join and key
			// dependencies against pvdsList; both lists were filled above.
			dens = MappingNSParser.getViewDenialConstraints(pvList, path, symbolManager);
			ids = MappingNSParser.getViewInclusionDependencies(pvList, path, symbolManager);
			jds = MappingNSParser.getViewJoinDependencies(path, pvdsList, symbolManager);
			kds = MappingNSParser.getViewKeyDependencies(path, pvdsList, symbolManager);

			// The datasource panel is set up only after every other part of the file has parsed.
			datasourceManagerPanel.setup(datasourceList);

			// Called here and again at the end, so the button also ends up disabled after the
			// query monitor panel has been set up.
			configurationManagerPanel.enableSaveBtn(false);

			MastroHub.mappingFilePath = path;

			// Without configuration properties the query monitor panel is left untouched and
			// MastroHub.qsm is not set.
			Properties p = MastroConfiguration.getPropertiesFromFile();
			if (p != null) {
				// A single-row table with the columns driver, the fixed name "Query Monitor", URL,
				// user name and password; a property that is absent becomes a null entry.
				String queryMonitorList[][] = { { p.getProperty("mastro.obda.stream.query.db.driver"), "Query Monitor", 
					p.getProperty("mastro.obda.stream.query.db.url"),
					p.getProperty("mastro.obda.stream.query.db.username"),
					p.getProperty("mastro.obda.stream.query.db.password")} };
				
				queryManagerPanel.setup(queryMonitorList);
				
				MastroHub.qsm = queryManagerPanel.getDataSourceManager();
			}
			
			LOGGER.info("File path: " + MastroHub.mappingFilePath);

			configurationManagerPanel.enableSaveBtn(false);
		} catch (Exception e) {
			// The panels are reset before rethrowing, so they do not keep entries from a partial
			// load.
			configurationManagerPanel.reset();
			datasourceManagerPanel.reset();
			throw new InvalidConfigurationException(e);
		}
	}

	/**
	 * Strips the "<mapping id>_" prefix from the variable names of every mapping assertion.
	 */
	private void renameAllVariables() {
		List<MappingAssertion> newMaList = new LinkedList<MappingAssertion>();

		for (MappingAssertion m : maList) {
			// Example: in assertion m7, a variable named m7_x becomes x. String.replace removes
			// every occurrence of the prefix, so m7_m7_x also becomes x.
			String id = m.getID();

			Atom newHead;

			// Head and body are rebuilt as new atoms through symbolManager; function terms are
			// rebuilt with their function symbol and their renamed variable arguments.
			List<Term> newTerms = new ArrayList<Term>(m.getHead().getTerms().size());
			for (Term t : m.getHead().getTerms()) {
				if (t instanceof Variable) {
					newTerms.add(symbolManager.createVariable(((Variable) t).getName().replace(id + "_", "")));
				}

				if (t instanceof FunctionTerm) {
					FunctionTerm ft = (FunctionTerm) t;
					List<Term> newTerms1 = new ArrayList<Term>(ft.getTerms().size());
					for (Term t1 : ft.getTerms()) {
						if (t1 instanceof Variable) {
							newTerms1.add(symbolManager.createVariable(((Variable) t1).getName().replace(id + "_", "")));
						}
					}

					FunctionTerm newFt = symbolManager.createFunctionTerm(ft.getFunction(), newTerms1);
					newTerms.add(newFt);
				}
			}

			// Predicate and atom type are carried over unchanged.
			newHead = symbolManager.createAtom(m.getHead().getPredicate(), newTerms, m.getHead().getType());

			List<Atom> newBody = new LinkedList<Atom>();
			for (Atom a : m.getBody()) {
				newTerms = new ArrayList<Term>(a.getTerms().size());
				for (Term t : a.getTerms()) {
					if (t instanceof Variable) {
						newTerms.add(symbolManager.createVariable(((Variable) t).getName().replace(id + "_", "")));
					}

					if (t instanceof FunctionTerm) {
						FunctionTerm ft = (FunctionTerm) t;
						List<Term> newTerms1 = new ArrayList<Term>(ft.getTerms().size());
						for (Term t1 : ft.getTerms()) {
							if (t1 instanceof Variable) {
								newTerms1.add(symbolManager.createVariable(((Variable) t1).getName().replace(id + "_", "")));
							}
						}

						FunctionTerm newFt = symbolManager.createFunctionTerm(ft.getFunction(), newTerms1);
						newTerms.add(newFt);
					}
				}
				newBody.add(symbolManager.createAtom(a.getPredicate(), newTerms, a.getType()));
			}

			MappingAssertion newM = symbolManager.createMappingAssertion(newHead, newBody);

			newMaList.add(newM);
		}

		// The list is replaced, not edited, so references to the old maList still hold the
		// prefixed assertions.
		maList = newMaList;
	}

	/**
	 * Converts each simple predicate mapping into the unfolder's mapping assertion form and
	 * appends it to maList. Concept, role and concept-attribute mappings are handled; a mapping of
	 * any other type is skipped.
	 */
	private void translateAndAddIOntologyPredicateMappings() {

		for (IOntologyPredicateMapping iopm : pmList) {
			if (iopm instanceof PrimitiveConceptMapping)
				maList.add(factory.translateOntologyPredicateMapping((PrimitiveConceptMapping) iopm));
			else if (iopm instanceof PrimitiveRoleMapping)
				maList.add(factory.translateOntologyPredicateMapping((PrimitiveRoleMapping) iopm));
			else if (iopm instanceof PrimitiveConceptAttributeMapping)
				maList.add(factory.translateOntologyPredicateMapping((PrimitiveConceptAttributeMapping) iopm));
		}
	}

	/**
	 * Tells whether a mapping's head refers to terms that the view head does not list, in which
	 * case its arguments are treated as positional references to view terms. Role mappings are
	 * checked on both object terms, and concept-attribute mappings on the object term and the
	 * value term. Any mapping that is neither a concept nor a role mapping is cast to a
	 * concept-attribute mapping.
	 */
	private static boolean isConversionNeeded(final IOntologyPredicateMapping pm, final PrimitiveView pv) {

		// for primitive concept mappings
		if (pm instanceof PrimitiveConceptMapping) {
			final PrimitiveConceptMapping pcm = (PrimitiveConceptMapping) pm;
			return !pv.getPViewHead().getHeadTermList().containsAll(pcm.getHead().getObjectTerm().getTermList());
		}

		// for primitive role mappings
		if (pm instanceof PrimitiveRoleMapping) {
			final PrimitiveRoleMapping prm = (PrimitiveRoleMapping) pm;
			return !pv.getPViewHead().getHeadTermList().containsAll(prm.getHead().getFirstObjectTerm().getTermList())
					|| !pv.getPViewHead().getHeadTermList().containsAll(prm.getHead().getSecondObjectTerm().getTermList());
		}

		// for primitive concept-attribute mappings
		final PrimitiveConceptAttributeMapping pam = (PrimitiveConceptAttributeMapping) pm;
		return !pv.getPViewHead().getHeadTermList().containsAll(pam.getHead().getObjectTerm().getTermList())
				|| !pv.getPViewHead().getHeadTermList().contains(pam.getHead().getValueTerm().getTerm());
	}

	/**
	 * For each predicate mapping, finds every primitive view whose head name equals the mapping
	 * body's head name and emits one mapping per matching view. The emitted mapping is rebuilt
	 * with view terms when isConversionNeeded says so, and is the original otherwise. A mapping
	 * with no matching view is not emitted, and one that matches several views is emitted once per
	 * view. Output follows pmList order, then pvList order.
	 */
	private static List<IOntologyPredicateMapping> parseMappingsGeneratedFromXML(
			final List<IOntologyPredicateMapping> pmList, final List<PrimitiveView> pvList) throws Exception {

		final List<IOntologyPredicateMapping> outList = new LinkedList<IOntologyPredicateMapping>();

		for (final IOntologyPredicateMapping pm : pmList) {
			final String pmHeadName = pm.getBody().getHeadName();

			pvList.stream().filter(pv -> pmHeadName.equals(pv.getPViewHead().getHeadName())).forEach(pv -> {
				if (isConversionNeeded(pm, pv)) {
					try {
						if (pm instanceof PrimitiveConceptMapping) {
							// possible ontology object term conversion
							final PrimitiveConceptMapping pcm = (PrimitiveConceptMapping) pm;
							final String functor1 = pcm.getHead().getObjectTerm().getFunctionSymbol();
							final List<ITerm> termList1 = parsePositionalTermList(pcm.getHead().getObjectTerm().getTermList(),
									pv.getPViewHead().getHeadTermList());

							// set up new Primitive Concept Mapping
							final IAtomicSet ac = pcm.getSet();
							final PrimitiveObjectTerm pot = new PrimitiveObjectTerm(functor1, termList1);
							final PrimitiveConceptMappingHead pcmh = new PrimitiveConceptMappingHead(ac, pot);
							// The rebuilt mapping keeps the original predicate set and uses the
							// matched view's head as its body.
							outList.add(new PrimitiveConceptMapping(pcmh, pv.getPViewHead()));
						} else if (pm instanceof PrimitiveRoleMapping) {
							// possible ontology object term conversion
							final PrimitiveRoleMapping prm = (PrimitiveRoleMapping) pm;
							final String functor1 = prm.getHead().getFirstObjectTerm().getFunctionSymbol();
							final List<ITerm> termList1 = parsePositionalTermList(prm.getHead().getFirstObjectTerm().getTermList(),
									pv.getPViewHead().getHeadTermList());
							final PrimitiveObjectTerm pot1 = new PrimitiveObjectTerm(functor1, termList1);

							final String functor2 = prm.getHead().getSecondObjectTerm().getFunctionSymbol();
							final List<ITerm> termList2 = parsePositionalTermList(prm.getHead().getSecondObjectTerm().getTermList(),
									pv.getPViewHead().getHeadTermList());
							final PrimitiveObjectTerm pot2 = new PrimitiveObjectTerm(functor2, termList2);

							// set up new Primitive Role Mapping
							final IAtomicSet ar = prm.getSet();
							final PrimitiveRoleMappingHead prmh = new PrimitiveRoleMappingHead(ar, pot1, pot2);
							outList.add(new PrimitiveRoleMapping(prmh, pv.getPViewHead()));
						} else {
							// possible ontology object term conversion
							final PrimitiveConceptAttributeMapping pam = (PrimitiveConceptAttributeMapping) pm;
							final String functor1 = pam.getHead().getObjectTerm().getFunctionSymbol();
							final List<ITerm> termList1 = parsePositionalTermList(pam.getHead().getObjectTerm().getTermList(),
									pv.getPViewHead().getHeadTermList());

							// possible ontology value term conversion
							final PrimitiveObjectTerm pot = new PrimitiveObjectTerm(functor1, termList1);
							final PrimitiveValueTerm pvt = new PrimitiveValueTerm(
									parsePositionalTerm(pam.getHead().getValueTerm().getTerm(), pv.getPViewHead().getHeadTermList()),
									pam.getHead().getValueTerm().getType());

							// set up new Primitive Concept Attribute Mapping
							final IAtomicSet ca = pam.getSet();
							final PrimitiveConceptAttributeMappingHead pamh = new PrimitiveConceptAttributeMappingHead(ca, pot, pvt);
							outList.add(new PrimitiveConceptAttributeMapping(pamh, pv.getPViewHead()));
						}
					} catch (Exception e) {
						// A term name without a trailing digit, or an index outside the view's
						// terms, ends up here and keeps the mapping unconverted.
						outList.add(pm);
					}
				} else {
					outList.add(pm);
				}
			});
		}

		return outList;
	}

	/**
	 * Resolves the terms in order into a LinkedList; the first term that cannot be resolved aborts
	 * the whole list with its exception.
	 */
	private static List<ITerm> parsePositionalTermList(final List<ITerm> pmTermList, final List<ITerm> pvTermList)
			throws IllegalArgumentException, IndexOutOfBoundsException {

		return pmTermList.stream().map(term -> parsePositionalTerm(term, pvTermList)).collect(Collectors.toCollection(LinkedList::new));
	}

	// Maps a term whose name ends with a 1-based index to the view term at that position
	private static ITerm parsePositionalTerm(final ITerm pmTerm, final List<ITerm> pvTermList)
			throws IllegalArgumentException, IndexOutOfBoundsException {
		// Example: a term named t3 yields index 3 and returns pvTermList.get(2). A name without a
		// trailing digit throws IllegalArgumentException, and t0 or an index beyond the list
		// throws IndexOutOfBoundsException.
		final Pattern pattern = Pattern.compile("^.*(?<index>\\d+)$", Pattern.CASE_INSENSITIVE);
		final Matcher matcher = pattern.matcher(pmTerm.getName());
		if (matcher.matches()) {
			return pvTermList.get(Integer.parseInt(matcher.group("index")) - 1);
		} else {
			throw new IllegalArgumentException("invalid positional argument (" + pmTerm.getName() + ")");
		}
	}

	/**
	 * Case-sensitive linear scan of the view head names; returns false when no views have been
	 * loaded.
	 */
	public boolean isViewNameDuplicate(String primitiveViewName) {
		if (pvList == null) {
			return false;
		}
		for (PrimitiveView pv : pvList) {
			if (pv.getPViewHead().getHeadName().equals(primitiveViewName)) {
				return true;
			}
		}
		return false;
	}

	public void reasonerIsToSynchronized() {
		// This will add an axiom that will make Protege think the ontologies
		// changed, and then synchronization is triggered...
		OWLDataFactory f = getOWLModelManager().getOWLDataFactory();

		// An anonymous individual serves as both subject and value, so the temporary axiom names
		// no entity of the ontology.
		OWLAnnotationSubject subject = f.getOWLAnonymousIndividual();
		OWLAnnotationProperty property = f.getRDFSComment();
		OWLAnnotationValue value = f.getOWLAnonymousIndividual();

		OWLAnnotation annotation = f.getOWLAnnotation(property, value);

		OWLAxiom fakeAxiom = f.getOWLAnnotationAssertionAxiom(subject, annotation);

		// add the axiom
		AddAxiom aa = new AddAxiom(getOWLModelManager().getActiveOntology(), fakeAxiom);
		getOWLModelManager().applyChange(aa);

		// immediately remove the axiom
		RemoveAxiom ra = new RemoveAxiom(getOWLModelManager().getActiveOntology(), fakeAxiom);
		// After the add and the remove the ontology holds the same axioms as before, but two
		// changes have gone through the model manager.
		getOWLModelManager().applyChange(ra);
	}

	/**
	 * The view and mapping lists are emptied, and so are the dependencies and view definitions,
	 * which stay usable for adding. Blocks and join dependencies are dropped. The TBox belongs to
	 * the active ontology and is kept.
	 */
	public void clear() {
		if (pmList != null) {
			pmList.clear();
		}
		if (pvList != null) {
			pvList.clear();
		}
		if (maList != null) {
			maList.clear();
		}
		blocks = null;
		dens = new LinkedList<>();
		ids = new LinkedList<>();
		jds = null;
		kds = new LinkedList<>();
		pvdsList = new LinkedList<>();

	}

	/**
	 * maList is null until parseMappingFile assigns it, so calling this before then throws
	 * NullPointerException.
	 */
	public void remove(MappingAssertion mapping) {
		maList.remove(mapping);
	}

	/**
	 * Creates the list on first use, so a view can be added before any mapping file has been
	 * parsed.
	 */
	public void add(PrimitiveView view) {
		if (pvList == null) {
			pvList = new LinkedList<>();
		}
		pvList.add(view);
	}

	public void remove(PrimitiveView view) {
		pvList.remove(view);
	}

	/**
	 * kds, ids and dens are null until clear or a parse sets them, so the dependency add and
	 * remove methods need one of those to have run first.
	 */
	public void remove(ViewKeyDependency view) {
		kds.remove(view);
	}

	public SymbolManager getSymbolManager() {
		return symbolManager;
	}

	/**
	 * A null field becomes a fresh empty list that is not stored, so additions to it are lost; the
	 * other null-guarded getters behave the same way.
	 */
	public Collection<BlockDefinition> getBlocks() {
		if (blocks == null) {
			return new LinkedList<>();
		}
		return blocks;
	}

	public Collection<ViewDenialConstraint> getDens() {
		if (dens == null) {
			return new LinkedList<>();
		}
		return dens;
	}

	public Collection<ViewInclusionDependency> getIds() {
		if (ids == null) {
			return new LinkedList<>();
		}
		return ids;
	}

	public Collection<ViewJoinDependency> getJds() {
		if (jds == null) {
			return new LinkedList<>();
		}
		return jds;
	}

	/**
	 * Replaces pvdsList with one translated view definition per entry of pvList, in the same
	 * order; factory must already be built over the current symbol manager.
	 */
	private void translatePrimitiveViews() {
		pvdsList = new LinkedList<>();
		for (PrimitiveView pv : pvList) {
			pvdsList.add(factory.translatePrimitiveView(pv));
		}
	}

	public Collection<ViewKeyDependency> getKds() {
		if (kds == null) {
			return new LinkedList<>();
		}
		return kds;
	}

	/**
	 * Returns the live list when one exists, so callers that modify it change this component's
	 * state.
	 */
	public List<MappingAssertion> getMappingAssertions() {
		if (maList == null) {
			return new LinkedList<>();
		}
		return maList;
	}

	public List<PrimitiveView> getPrimitiveViews() {
		if (pvList == null) {
			return new LinkedList<>();
		}
		return pvList;
	}

	/**
	 * Marks as invalid every mapping assertion whose body uses the view's head name as a
	 * predicate. The break stops scanning an assertion after its first matching atom. No mark is
	 * set back to valid here.
	 */
	public void setInvalidMappings(PrimitiveView view) {
		if (maList == null) {
			return;
		}
		for (MappingAssertion map : maList) {

			for (Atom a : map.getBody()) {

				if (a.getPredicate().getName().equals(view.getPViewHead().getHeadName())) {
					map.setIsValid(false);
					break;
				}
			}

		}
	}

	public void remove(ViewInclusionDependency view) {
		ids.remove(view);
	}

	public void remove(ViewDenialConstraint view) {
		dens.remove(view);
	}

	/**
	 * Delegates to the query-mode datasource panel.
	 */
	public ProtegeQueryMonitor getQueryMonitor() {
		return queryManagerPanel.getQueryMonitor();
	}

	/**
	 * Reads the global template registry, which clearAndRelaod resets before a new parse.
	 */
	public Collection<IRITemplate> getTemplates() {
		Collection<IRITemplate> ret = IRITemplateManager.getManager().getAllTemplates();
		if (ret == null) {
			return new LinkedList<>();
		} else {
			return ret;
		}
	}

	/**
	 * Gives the same result as getKds.
	 */
	public Collection<ViewKeyDependency> getKeyDependencies() {
		Collection<ViewKeyDependency> ret = kds;
		if (ret == null) {
			return new LinkedList<>();
		} else {
			return ret;
		}

	}

	public Collection<ViewInclusionDependency> getInclusionDependencies() {
		Collection<ViewInclusionDependency> ret = ids;
		if (ret == null) {
			return new LinkedList<>();
		} else {
			return ret;
		}

	}

	public Collection<ViewDenialConstraint> getDenials() {
		Collection<ViewDenialConstraint> ret = dens;
		if (ret == null) {
			return new LinkedList<>();
		} else {
			return ret;
		}

	}

	public ITBox getTBox() {
		return tbox;
	}

	/**
	 * Unlike the other getters, this can return null, before clear or a parse has set pvdsList.
	 */
	public List<ViewDefinition> getViewDefinitions() {
		return pvdsList;

	}

	/**
	 * Marks as invalid every key dependency on the view, every inclusion dependency with the view
	 * on either side, and every denial constraint whose body uses the view. All three collections
	 * and dependenciesManagerPanel must be set beforehand; the panel is refreshed once at the end.
	 */
	public void setInvalidDependencies(PrimitiveView pv) {
		for (ViewKeyDependency kd : kds) {
			if (kd.getPredicate().getName().equals(pv.getPViewHead().getHeadName())) {
				kd.setValid(false);
			}
		}
		for (ViewInclusionDependency id : ids) {
			if (id.getIncludedPredicate().getName().equals(pv.getPViewHead().getHeadName())) {
				id.setValid(false);
			}
			if (id.getIncludingPredicate().getName().equals(pv.getPViewHead().getHeadName())) {
				id.setValid(false);
			}
		}
		for (ViewDenialConstraint den : dens) {
			for (Atom a : den.getDenial().getBody()) {

				if (a.getPredicate().getName().equals(pv.getPViewHead().getHeadName())) {
					den.setValid(false);
					break;
				}

			}
		}
		
		dependenciesManagerPanel.updateForm();
	}

	/**
	 * Must be called before setInvalidDependencies, which refreshes this panel.
	 */
	public void setDependencyManagerPanel(DependenciesManagerPanel dependenciesManagerPanel) {
		this.dependenciesManagerPanel = dependenciesManagerPanel;

	}

	/**
	 * These add and remove methods edit the same collections the getters return when non-null, so
	 * a caller holding a getter's result sees the change.
	 */
	public void removeKd(ViewKeyDependency kd) {
		kds.remove(kd);
	}

	public void addKd(ViewKeyDependency kd) {
		kds.add(kd);

	}

	public void removeInd(ViewInclusionDependency ind) {
		ids.remove(ind);

	}

	public void addInd(ViewInclusionDependency ind) {
		ids.add(ind);

	}

	public void removeDen(ViewDenialConstraint d) {
		dens.remove(d);

	}

	public void addDen(ViewDenialConstraint newDen) {
		dens.add(newDen);

	}

}
