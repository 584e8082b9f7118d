package it.uniroma1.dis.quonto.mastro.impl;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.abox.directmapping.xml.XMLABox2DB;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Ontology;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.TBox;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.mastro.IMastroInstance;
import it.uniroma1.dis.quonto.mastro.service.Encrypter;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;
import java.util.Set;

/**
 * An ontology kept in the metadata repository of ./resources/configuration/Setting.ini: its TBox
 * is stored at the meta level (MetaDataRepository), its ABox is the direct-mapping database named
 * after the ontology on the server of DBPath. The meta level is queried through an ABox of its own on that
 * database (an ABox answers over the first TBox it is given). Reasoning over the TBox and the data is the one of
 * MastroInstanceMemory on that ontology; the meta-level queries, the emptiness of the stored
 * predicates and the deletions go to the repository.
 */
public class MastroInstance implements IMastroInstance {

	/**
	 * The database of the information table that lists the created ontologies.
	 */
	static final String INFO_DB = "MastroInfo";

	private final DomainFactory domfac = DomainFactory.getFactory();

	private final String ontologyName;

	private final String user;

	private final String pass;

	private final MetaDataRepository repository;

	private final DirectMappingABox abox;

	private final MastroInstanceMemory memory;

	/**
	 * Opens the ontology stored under the given name, as the user (User, DBPass) of Setting.ini.
	 */
	public MastroInstance(String ontologyName) throws Exception {
		this(ontologyName, settings().getProperty("User"), settingsPass());
	}

	/**
	 * Stores the given ontology under the given name, as the user (User, DBPass) of Setting.ini.
	 */
	public MastroInstance(IOntology ontology, String ontologyName) throws Exception {
		this(ontology, ontologyName, settings().getProperty("User"), settingsPass());
	}

	/**
	 * Opens the ontology stored under the given name, as the given database user.
	 */
	public MastroInstance(String ontologyName, String user, String pass) throws Exception {
		this.ontologyName = ontologyName;
		this.user = user;
		this.pass = pass;
		this.abox = openABox(ontologyName, user, pass);
		this.repository = new MetaDataRepository(ontologyName, openABox(ontologyName, user, pass), user, pass);
		ITBox tbox = repository.getTboxByMetalevel();
		abox.setTBox(tbox);
		this.memory = new MastroInstanceMemory(new Ontology(domfac, tbox, abox));
	}

	/**
	 * Stores the given ontology under the given name: its TBox goes to the meta level of the
	 * repository, its ABox stays the one of the ontology.
	 */
	public MastroInstance(IOntology ontology, String ontologyName, String user, String pass) throws Exception {
		this.ontologyName = ontologyName;
		this.user = user;
		this.pass = pass;
		this.abox = ontology.getAbox() instanceof DirectMappingABox ? (DirectMappingABox) ontology.getAbox() : openABox(ontologyName, user, pass);
		this.repository = new MetaDataRepository(ontologyName, openABox(ontologyName, user, pass), user, pass);
		repository.storeOntology(ontology.getTbox());
		this.memory = new MastroInstanceMemory(ontology);
	}

	/**
	 * Reads the TBox of the XML file, stores it under the given name and creates the ABox database
	 * of the ontology (empty: loadABox fills it). The ontology, with its ABox properties file if
	 * any, is recorded in the information table of the database MastroInfo ("show ontologies").
	 */
	public MastroInstance(String ontologyXMLPath, String aboxPropertiesXMLFileName, String ontologyName, String user, String pass) throws Exception {
		this.ontologyName = ontologyName;
		this.user = user;
		this.pass = pass;
		this.abox = openABox(ontologyName, user, pass);
		this.repository = new MetaDataRepository(ontologyName, openABox(ontologyName, user, pass), user, pass);
		ITBox tbox = new TBoxXMLParser(ontologyXMLPath).getTBox();
		abox.setTBox(tbox);
		abox.createDirectMappingABoxDB();
		repository.storeOntology(tbox);
		Properties prop = new Properties();
		if (aboxPropertiesXMLFileName != null)
			prop.setProperty("ABoxPropertiesXmlPath", aboxPropertiesXMLFileName);
		new DBManager(INFO_DB, settings().getProperty("DBPath"), user, pass).storeInInformationTable(ontologyName, "DirectMappingABox", prop);
		this.memory = new MastroInstanceMemory(new Ontology(domfac, tbox, abox));
	}

	/**
	 * The direct-mapping ABox of the ontology: the database named after it on the server of
	 * DBPath (created if missing), with the driver of Setting.ini.
	 */
	private DirectMappingABox openABox(String ontologyName, String user, String pass) throws IOException, SQLException, ClassNotFoundException, DataLevelConfigurationException {
		Properties properties = settings();
		DirectMappingABox dabox = new DirectMappingABox(domfac);
		dabox.setDataSourceManager(new MySqlDataSourceManager(domfac, properties.getProperty("Driver"),
				properties.getProperty("DBPath"), ontologyName, user, pass, true));
		return dabox;
	}

	/**
	 * DBPass of Setting.ini, decrypted (no DBPass: no password).
	 */
	private static String settingsPass() throws IOException {
		String pass = new Encrypter("ENCRYPTION_KEY").decrypt(settings().getProperty("DBPass"));
		return pass == null ? "" : pass;
	}

	private static Properties settings() throws IOException {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream("./resources/configuration/Setting.ini")) {
			properties.load(in);
		}
		return properties;
	}

	public String getOntologyName() {
		return ontologyName;
	}

	@Override
	public IOntology getOntology() {
		return memory.getOntology();
	}

	/**
	 * Adds the membership assertions of the ABox XML file to the ABox database of the ontology.
	 */
	@Override
	public void loadABox(String aboxConfigurationPath) throws Exception {
		XMLABox2DB.storeXMLABoxToDb(aboxConfigurationPath, (TBox) getOntology().getTbox(), abox, domfac);
	}

	/**
	 * Drops the ABox tables of the ontology, removes its TBox from the meta level and its rows from
	 * the information table.
	 */
	@Override
	public void deleteOntology() throws DataLevelSQLError, DataLevelConfigurationException {
		abox.dropABoxDB();
		try {
			repository.deleteOntologyMetalevel(getOntology().getTbox());
			new DBManager(INFO_DB, settings().getProperty("DBPath"), user, pass).removeFromInformationTable(ontologyName);
		} catch (DataLevelSQLError e) {
			throw e;
		} catch (Exception e) {
			throw new DataLevelSQLError("Cannot delete the meta level of " + ontologyName + ": " + e.getMessage());
		}
	}

	@Override
	public void deleteMetalevel(ITBox T) throws Exception {
		repository.deleteOntologyMetalevel(T);
	}

	@Override
	public boolean consistencyCheck() throws Exception {
		return memory.consistencyCheck();
	}

	@Override
	public void setSemanticMinimization(boolean enabled) {
		memory.setSemanticMinimization(enabled);
	}

	@Override
	public boolean useSemanticMinimization() {
		return memory.useSemanticMinimization();
	}

	@Override
	public IEvaluationResult execDataLevelQuery(IUnionOfConjunctiveQueries ucq) throws Exception {
		return memory.execDataLevelQuery(ucq);
	}

	@Override
	public IEvaluationResult execMetaLevelQuery(IUnionOfConjunctiveQueries ucq) throws Exception {
		return repository.execQuery(ucq);
	}

	@Override
	public boolean includedIn(String type, Constant subsuming, Constant subsumed) throws Exception {
		return repository.includedIn(type, subsuming, subsumed);
	}

	@Override
	public IEvaluationResult parents(String type, Constant basic_concept) throws Exception {
		return repository.parents(type, basic_concept);
	}

	@Override
	public Set<ISet> getParents(ISet t) {
		return memory.getParents(t);
	}

	@Override
	public IEvaluationResult children(String type, Constant basic_concept) throws Exception {
		return repository.children(type, basic_concept);
	}

	@Override
	public Set<ISet> getChildren(ISet t) {
		return memory.getChildren(t);
	}

	@Override
	public IEvaluationResult ancestors(String type, Constant basic_concept) throws Exception {
		return repository.ancestors(type, basic_concept);
	}

	@Override
	public Set<ISet> getAncestors(ISet t) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		return memory.getAncestors(t);
	}

	@Override
	public IEvaluationResult descendants(String type, Constant basic_concept) throws Exception {
		return repository.descendants(type, basic_concept);
	}

	@Override
	public Set<ISet> getDescendants(ISet t) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		return memory.getDescendants(t);
	}

	@Override
	public boolean disjoint(ISet first_basic_term, ISet second_basic_term) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		return memory.disjoint(first_basic_term, second_basic_term);
	}

	@Override
	public IEvaluationResult empty(String explicitLogicTypeName) throws Exception {
		return repository.empty(explicitLogicTypeName);
	}

	@Override
	public Collection EmptyAtoms(Collection<ISet> atoms_order_set, Constant top_bottom_indicator) throws Exception {
		return memory.EmptyAtoms(atoms_order_set, top_bottom_indicator);
	}

	@Override
	public Collection<String> getAllConceptNames() throws Exception {
		return repository.getAllConceptNames();
	}

	@Override
	public Collection<String> getAllRoleNames() throws Exception {
		return repository.getAllRoleNames();
	}

	@Override
	public Collection<String> getAllValueSetNames() throws Exception {
		return repository.getAllValueSetNames();
	}

	@Override
	public Collection<String> getAllConceptAttributeNames() throws Exception {
		return repository.getAllConceptAttributeNames();
	}

	@Override
	public Collection<String> getAllRoleAttributeNames() throws Exception {
		return repository.getAllRoleAttributeNames();
	}

	@Override
	public Collection<AtomicConcept> getConcepts() throws OntologyAlphabetException {
		return memory.getConcepts();
	}

	@Override
	public Collection<AtomicRole> getRoles() throws OntologyAlphabetException {
		return memory.getRoles();
	}

	@Override
	public Collection<AtomicValueSet> getValueSets() throws UnrecognizedTypeException, OntologyAlphabetException {
		return memory.getValueSets();
	}

	@Override
	public Collection<ConceptAttribute> getConceptAttributes() throws OntologyAlphabetException {
		return memory.getConceptAttributes();
	}

	@Override
	public Collection<RoleAttribute> getRoleAttributes() throws OntologyAlphabetException {
		return memory.getRoleAttributes();
	}

	@Override
	public Collection getAncestors(ITBox TBox, Constant basic_concept) throws Exception {
		return repository.getAncestors(TBox, basic_concept);
	}

	@Override
	public Collection getDescendants(ITBox TBox, Constant basic_concept) throws Exception {
		return repository.getDescendants(TBox, basic_concept);
	}

	@Override
	public boolean IncludedIn2(ITBox TBox, Constant subsuming, Constant subsumed) throws Exception {
		return repository.IncludedIn2(TBox, subsuming, subsumed);
	}

	@Override
	public Collection<ISet> getEmpties() throws UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException, ClassNotFoundException, SQLException {
		return memory.getEmpties();
	}

	@Override
	public Collection<IAtomicSet> getAlphabet(boolean metaLevel) throws UnrecognizedTypeException, OntologyAlphabetException {
		if (metaLevel)
			return repository.getMetaTBoxManager().getTBox().getAlphabet().getAlphabetAsCollection();
		return memory.getAlphabet(metaLevel);
	}

	@Override
	public boolean execDataLevelBooleanQuery(IUnionOfConjunctiveQueries unionOfConjunctiveQueries) throws Exception {
		return memory.execDataLevelBooleanQuery(unionOfConjunctiveQueries);
	}

	@Override
	public OptimizationContext getOptimizationContext() {
		return memory.getOptimizationContext();
	}

	@Override
	public boolean isLogicallyImpliedByTheTBox(DenialConstraint negativeInclusion) throws UnrecognizedTypeException, ConstraintMalformedException, OntologyAlphabetException {
		return memory.isLogicallyImpliedByTheTBox(negativeInclusion);
	}

	@Override
	public boolean isLogicallyImpliedByTheTBox(IIdConstraint identifyingAttributeSet) throws ConstraintMalformedException, UnrecognizedTypeException, OntologyAlphabetException {
		return memory.isLogicallyImpliedByTheTBox(identifyingAttributeSet);
	}

	@Override
	public Set<ISet> getEquivalentsDIG(ISet conc) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		return memory.getEquivalentsDIG(conc);
	}

	@Override
	public Set<ISet> getEquivalents(ISet conc) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		return memory.getEquivalents(conc);
	}

	@Override
	public Set<ISet> getAncestorsDIG(ISet t) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		return memory.getAncestorsDIG(t);
	}

	@Override
	public Set<ISet> getSubClassesDIG(ISet t) {
		return memory.getSubClassesDIG(t);
	}

	@Override
	public Set<ISet> getDescendantsDIG(ISet t) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		return memory.getDescendantsDIG(t);
	}

	@Override
	public Set<ISet> getSuperClassesDIG(ISet c) {
		return memory.getSuperClassesDIG(c);
	}

	@Override
	public void enableConsistencyCheck() {
		memory.enableConsistencyCheck();
	}

	@Override
	public void disableConsistencyCheck() {
		memory.disableConsistencyCheck();
	}

	@Override
	public boolean isConsistencyCheckEnabled() {
		return memory.isConsistencyCheckEnabled();
	}
}
