/*
 * Builds every domain object of the ontology model: concepts, roles, attributes, paths,
 * assertions, atoms, terms, queries, TBoxes, ABoxes and ontologies. It passes itself into each new
 * object, so those objects can make further objects through the same factory. The factory holds
 * one DL-Lite fragment context, chosen at construction. Value sets and ontology alphabets share
 * that context, while each new TBox gets its own fresh instance of the same context class. The
 * direct-mapping ABox path reads JDBC settings, builds a data source manager for the supported
 * driver, and can rebuild the ABox database before returning it.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.dllitefragments.Fragments_DLLiteContext;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IABoxWithRemovableMA;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicTernarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedDenialCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.datasourcemanager.impl.PostgresDataSourceManager;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class DomainFactory implements IDomainFactory {
	
	/***
	 * This attribute specifies the given DL-Lite mode using {@link Fragments_DLLiteContext}.
	 * Default: DL-LiteA
	 */
	private Fragments_DLLiteContext context = null;

	/***
	 * Default constructor.<br>
	 * It implicitly loads a default DL-LiteA mode.
	 */
	public DomainFactory() {
		// Implicitly load a DL-LiteA fragment
		this.context = new Fragments_DLLiteAContext();
	}

	/***
	 * Parameterized constructor.
	 * @param context Specify the type of DL-Lite for this domain factory
	 */
	public DomainFactory(Fragments_DLLiteContext context) {
		// Explicitly specify the context to use in this factory
		this.context = context;
	}

	@Override
	public IMembershipAssertion getConceptMembershipAssertion(AtomicConcept concept, String objectIdentifier){
		return new ConceptMembershipAssertion(this, concept, objectIdentifier);
	}

	@Override
	public IMembershipAssertion getConceptAttributeMembershipAssertion(ConceptAttribute conceptAttribute, String object, String value) {
		return new ConceptAttributeMembershipAssertion(this, conceptAttribute, object, value);
	}

	@Override
	public IMembershipAssertion getRoleMembershipAssertion(AtomicRole role, String domainObject, String rangeObject) {
		return new RoleMembershipAssertion(this,role,domainObject,rangeObject);
	}

	@Override
	public ITerm getNewVariable() {
		// Each call builds a new Variable object named "_" through getVariable.
		return getVariable("_");
	}

	@Override
	public IdConstraint getNewIdentificationConstraint() {
		return new IdConstraint(this);
	}

	@Override
	public DenialConstraint getNewDenialConstraint(IUnionOfConjunctiveQueries ucq) throws MalformedDenialCException{
		DenialConstraint deny=null;
		deny = new DenialConstraint(ucq, this);
		return deny;
	}

	@Override
	public InverseConceptAttribute getNewInverseCA(ConceptAttribute ca) {
		return new InverseConceptAttribute(this, ca);
	}

	@Override
	public InverseConceptAttribute getNewInverseCA(String caName) {
		// The attribute is looked up by name through getConceptAttribute, which builds a new
		// ConceptAttribute for that name.
		return new InverseConceptAttribute(this, getConceptAttribute(caName));
	}

	@Override
	public AtomicPath getNewAtomicPath(AtomicRole ar) {
		return new AtomicRolePath(ar, this);
	}

	@Override
	public AtomicPath getNewAtomicPath(ConceptAttribute ca) {
		return new ConceptAttributePath(ca, this);
	}

	@Override
	public AtomicPath getNewTestRole(IBasicConcept bc){
		return new BasicConceptTestRole(bc, this);
	}
	
	@Override
	public AtomicPath getNewTestRole(BasicValueSet bvs){
		return new BasicValueSetTestRole(bvs, this);
	}
	
	@Override
	public AtomicPath getNewAtomicPath(InverseConceptAttribute ica) {
		return new InverseConceptAttributePath(ica, this);
	}

	@Override
	public Path getNewComposedPath(Path firstPath, Path secondPath, Path... restOfPath) {
		// At least two paths are required by the signature; any further ones go into restOfPath.
		return new ComposedPath(this, firstPath, secondPath, restOfPath);
	}
	
	@Override
	public Path composeVectorOfPath(Vector<Path> vectorOfPath){
		return Path.composeVectorOfPath(this,vectorOfPath);
	}

	@Override
	public AtomicConcept getAtomicConcept(String concName) {
		return new AtomicConcept(this, concName);
	}

	@Override
	public AtomicRole getAtomicRole(String roleName) {
		return new AtomicRole(this, roleName);
	}

	@Override
	public AtomicRole getAtomicRole(String roleName, boolean inverse) {
		return new AtomicRole(this, roleName, inverse);
	}

	@Override
	public AtomicValueSet getAtomicValueSet(String valueSetName) {
		// The factory's shared context is handed to the value set, so whether a type counts as
		// predefined depends on the fragment in use.
		return new AtomicValueSet(this, valueSetName, context);
	}

	@Override
	public AtomicValueSet getAtomicValueSet(String valueSetName, boolean predefType) throws UnrecognizedTypeException {
		// Check if the type is predefined
		AtomicValueSet avs = getAtomicValueSet(valueSetName);
		if (!avs.isPredefinedType()) {
			// The fragment name in the message is the context's simple class name without
			// "Fragments_" and "Context"; with the default Fragments_DLLiteAContext this reads
			// "DLLiteA".
			throw new UnrecognizedTypeException("Unrecognized type " + valueSetName + " found in the " + context.getClass().getSimpleName().replaceAll("Fragments_", "").replaceAll("Context", "") + " context!");
		}
		return avs;
	}

	@Override
	public ConceptAttribute getConceptAttribute(String concAttrName) {
		return new ConceptAttribute(this, concAttrName);
	}

	@Override
	public RoleAttribute getRoleAttribute(String roleAttrName) {
		return new RoleAttribute(this, roleAttrName);
	}

	public RoleAttribute getRoleAttribute(String roleAttrName, String type) throws UnrecognizedTypeException{
		// Unlike the one-argument overload, this passes a type string to RoleAttribute, which may
		// throw UnrecognizedTypeException.
		return new RoleAttribute(this, roleAttrName, type);
	}

	@Override
	public IConcept getNegatedBasicConcept(IBasicConcept bc) {
		return new NegatedBasicConcept(this, bc);
	}

	@Override
	public IRole getNegatedBasicRole(IBasicRole br) {
		return new NegatedBasicRole(this, br);
	}

	@Override
	public IValueSet getNegatedBasicValueSet(IBasicValueSet bvs) {
		return new NegatedBasicValueSet(this, bvs);
	}

	@Override
	public IConceptAttribute getNegatedConceptAttribute(ConceptAttribute concAttr) {
		return new NegatedConceptAttribute(this, concAttr);
	}

	@Override
	public IRoleAttribute getNegatedRoleAttribute(RoleAttribute roleAttr) {
		return new NegatedRoleAttribute(this, roleAttr);
	}

	@Override
	public ExistentialRole getExistentialRole(AtomicRole ar, boolean inverse){
		return new ExistentialRole(this, ar, inverse);
	}
	
	@Override
	public ExistentialRole getExistentialRole(IBasicRole basicRole){
		return new ExistentialRole(this, basicRole);
	}
	
	@Override
	public ConceptAttributeDomain getConceptAttributeDomain (ConceptAttribute ca) {
		return new ConceptAttributeDomain(this, ca);
	}
	
	@Override
	public ConceptAttributeRange getConceptAttributeRange (ConceptAttribute ca) {
		return new ConceptAttributeRange(this, ca);
	}
	
	@Override
	public RoleAttributeDomain getRoleAttributeDomain (RoleAttribute ra, boolean inverse) {
		return new RoleAttributeDomain(this, ra, inverse);
	}
	
	@Override
	public RoleAttributeRange getRoleAttributeRange (RoleAttribute ra) {
		return new RoleAttributeRange(this, ra);
	}

	@Override
	public ITBox getNewTBox() {
		ITBox tbox = new TBox(this);
		// Create the fragment
		Fragments_DLLiteContext dlliteContext;
		try {
			// A fresh context of the same class as the factory's, so each TBox owns its own
			// context instead of sharing the factory's one.
			dlliteContext = context.getClass().newInstance();
		} catch(InstantiationException e1) {
			e1.printStackTrace();
			// Reflection failures are printed, then rethrown unchecked with only the message, so
			// callers need not declare them.
			throw new RuntimeException(e1.getMessage());
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1.getMessage());
		}
		// Links both ways: the context learns its TBox first, then the TBox takes the context and
		// may refuse it with UnsupportedLanguageException.
		dlliteContext.setTBox(tbox);
		try {
			tbox.setDLLiteContext(dlliteContext);
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		// Runs only after both links are set, and the TBox is returned only after this step.
		dlliteContext.prepareTBoxForTheFragment();
		return tbox;
	}

	@Override
	public ITBox getNewTBox(OntologyAlphabet alphabet) {
		ITBox tbox = getNewTBox();
		// The alphabet is set after the fragment has prepared the TBox.
		tbox.setAlphabet(alphabet);
		return tbox;
	}

	@Override
	public FunctionalityAssertion getFunctionalityAssertion(IFunctionable functionated) {
		return new FunctionalityAssertion(this,functionated);
	}

	@Override
	public FunctionalityAssertion getFunctionalityAssertion(IFunctionable functionated, boolean asserted) {
		return new FunctionalityAssertion(this,functionated,asserted);
	}

	@Override
	public InclusionAssertion getInclusionAssertion(IIncluded included, IIncluding including) throws InclusionAssertionException{
		// A datatype on the left side is refused before any InclusionAssertion is built.
		if(included instanceof AtomicValueSet){throw new InclusionAssertionException("DataTypes cannot appear as left side of an inclusion asserion");}
		return new InclusionAssertion(this, included, including);
	}

	@Override
	public InclusionAssertion getInclusionAssertion(IIncluded included, IIncluding including, boolean asserted) throws InclusionAssertionException{
		// Same left-side check as the two-argument overload; asserted is only passed on to the
		// constructor.
		if(included instanceof AtomicValueSet){throw new InclusionAssertionException("DataTypes cannot appear as left side of an inclusion asserion");}
		return new InclusionAssertion(this, included, including, asserted);
	}

	@Override
	public IABox getNewABox(){
		// Built with only the factory; unlike getDirectMappingABox, no TBox or data source manager
		// is attached here.
		return new DirectMappingABox(this);
	}
	
	@Override
	public IUnionOfConjunctiveQueries getNewUnionOfConjunctiveQueries() {
		return new UnionOfConjunctiveQueries(this);
	}
	
	@Override
	public Variable getVariable(String name) {
		return new Variable(this, name);
	}

	@Override
	public IConjunctiveQuery getConjunctiveQuery() {
		return new ConjunctiveQuery(this);
	}

	@Override
	public UnaryAtom getUnaryAtom(IAtomicUnarySet set, ITerm term) {
		return new UnaryAtom(this, set, term);
	}

	@Override
	public BinaryAtom getBinaryAtom(IAtomicBinarySet set, ITerm firstTerm, ITerm secondTerm) {
		return new BinaryAtom(this, set, firstTerm, secondTerm);
	}
	
	@Override
	public TernaryAtom getTernaryAtom(IAtomicTernarySet set, ITerm firstTerm, ITerm secondTerm, ITerm thirdTerm){
		return new TernaryAtom(this, set, firstTerm, secondTerm, thirdTerm);
	}

	@Override
	public Constant getObjectConstant(String name) {
		return new ObjectConstant(this, name);
	}

	@Override
	public Constant getValueConstant(String name) {
		return new ValueConstant(this, name);
	}

	@Override
	public Constant getConstant(String name, String type) throws UnrecognizedTypeException {
		// The type name chooses the constant kind. "TopC" gives an object constant, "TopD" gives
		// an untyped value constant, and any other name gives a value constant of that type. A
		// null type throws NullPointerException at this call.
		if(type.equals("TopC")){
			return getObjectConstant(name);
		}
		else if(type.equals("TopD")){
			return getValueConstant(name);
		}
		else{
			return new ValueConstant(this, name, type);
		}
	}

	@Override
	public IConjunctiveQueryBody getConjunctiveQueryBody() {
		return new ConjunctiveQueryBody(this);
	}

	@Override
	public IOntology getNewOntology(ITBox tbox, IABox abox) throws OntologyAlphabetException {
		return new Ontology(this, tbox, abox);
	}
	
	public IOntology getNewOntology(ITBox tbox, IABoxWithRemovableMA abox) throws OntologyAlphabetException{
		return new Ontology(this, tbox, abox);
	}

	@Override
	public EqualAtom getEqualAtom(ITerm firstTerm, ITerm secondTerm) {
		return new EqualAtom(this, firstTerm, secondTerm);
	}
	
	@Override
	public NotEqualAtom getNotEqualAtom(ITerm firstTerm, ITerm secondTerm){
		return new NotEqualAtom(this, firstTerm, secondTerm);
	}

	@Override
	public TotalNegatedInclusionAssertion getTotatNegatedInclusionAssertion(NegatedSet left, NegatedSet right){
		return new TotalNegatedInclusionAssertion(this, left, right);
	}

	@Override
	public NegatedSet getNegatedSet(IIncluded set) {
		// Checked in this order. Anything that is not a basic concept, role, value set or concept
		// attribute is cast to RoleAttribute, so any other type throws ClassCastException.
		if(set instanceof BasicConcept){
			return (NegatedSet)getNegatedBasicConcept((IBasicConcept)set);
		}
		else if(set instanceof BasicRole){
			return (NegatedSet)getNegatedBasicRole((IBasicRole)set);
		}
		else if(set instanceof BasicValueSet){
			return (NegatedSet)getNegatedBasicValueSet((IBasicValueSet)set);
		}
		else if(set instanceof ConceptAttribute){
			return (NegatedSet)getNegatedConceptAttribute((ConceptAttribute)set);
		}
		else return (NegatedSet)getNegatedRoleAttribute((RoleAttribute)set);
	}
	
	@Override
	public OntologyAlphabet getOntologyAlphabet(){
		OntologyAlphabet toReturn =new OntologyAlphabet();
		// The alphabet gets the factory's own shared context, not a fresh instance as in
		// getNewTBox.
		toReturn.setFragment(context);
		return toReturn;
	}
	
	@Override
	public OntologyAlphabet getOntologyAlphabet(Set<String> concepts, Set<String> roles, Set<String> conceptAttributes, Set<String> roleAttributes) throws OntologyAlphabetException{
		// Unlike the no-argument overload, this builds the alphabet from the given name sets and
		// may throw OntologyAlphabetException.
		OntologyAlphabet toReturn =new OntologyAlphabet(this, concepts, roles, null, conceptAttributes, roleAttributes);
		toReturn.setFragment(context);
		return toReturn;
	}

	@Override
	public QualifiedExistentialConcept getNewQualifiedExistentialConcept(IBasicRole br, IBasicConcept bc){
		return new QualifiedExistentialConcept(this,br,bc);
	}

	@Override
	public QualifiedConceptAttributeDomain getNewQualifiedConceptAttributeDomain(ConceptAttribute conceptAttribute, AtomicValueSet predefinedType){
		return new QualifiedConceptAttributeDomain(this, conceptAttribute, predefinedType);
	}
	
	@Override
	public ReflexivityAssertion getReflexivityAssertion(AtomicRole ar){
		return new ReflexivityAssertion(ar, this);
	}

	@Override
	public DepthOneGroundTerm getDepthOneGroundTerm(String f, List<ValueConstant> c){
		return new DepthOneGroundTerm(this, f, c);
	}
	
	@Override
	public IAtom getGreaterThenAtom(Variable left, ITerm right) {
		return new GreaterThenAtom(this, left, right);
	}
	
	@Override
	public IAtom getEnnaryAtom(String name, List<ITerm> terms) {
		return new EnnaryAtom(this, name, terms);
	}

	@Override
	public IAtom getGreaterEqualThenAtom(Variable v1, ITerm t2) {
		return new GreaterEqualThenAtom(this, v1, t2);
	}

	@Override
	public IAtom getLessThenAtom(Variable v1, ITerm t2) {
		return new LessThenAtom(this, v1, t2);
	}

	@Override
	public IAtom getLessEqualThenAtom(Variable v1, ITerm t2) {
		return new LessEqualThenAtom(this, v1, t2);
	}
	
	@Override
	public IABox getDirectMappingABox(ITBox tbox, 
			String driver, String url, String username, 
			String password, boolean create) 
			throws OntologyAlphabetException, 
			UnrecognizedTypeException, 
			DataLevelSQLError, 
			DataLevelConfigurationException, 
			UnsupportedLanguageException, 
			SQLException, 
			ClassNotFoundException {
		// The manager is built before the ABox, so an unsupported driver fails before any ABox
		// work starts.
		AbstractDataSourceManager manager  = getDataSourceManager(driver, url, username, password);
		DirectMappingABox abox = new DirectMappingABox(this, tbox);
		abox.setDataSourceManager(manager);
		// When create is set, the ABox database is dropped and then created again, in that order,
		// before the ABox is returned.
		if(create){
			abox.dropABoxDB();
			abox.createDirectMappingABoxDB();
		}
		return abox;
	}
	
	@Override
	public AbstractDataSourceManager getDataSourceManager(String driver, String url, String username, String password) 
			throws SQLException, ClassNotFoundException {
		// Exact string match: only "org.postgresql.Driver" is accepted, and any other name throws
		// QuontoPreconditionException. A null driver throws NullPointerException here.
		if(driver.equals("org.postgresql.Driver")){
			AbstractDataSourceManager manager = new PostgresDataSourceManager(this, driver, url, username, password);
			return manager;
		}
		else{
			throw new QuontoPreconditionException("The given driver " + driver + " is currently not supported");
		}
	}
	
	@Override
	public IABox getDirectMappingABox(ITBox tbox, Properties prop) 
				throws OntologyAlphabetException, 
						UnrecognizedTypeException, DataLevelSQLError, DataLevelConfigurationException, 
						UnsupportedLanguageException, SQLException, ClassNotFoundException {
		
		// The driver, url, username and password keys are all required; a missing one stops the
		// call with QuontoPreconditionException before any connection is attempted.
		String driver = prop.getProperty("database.jdbc.driver");
		if(driver == null){
			throw new QuontoPreconditionException("Missing database.driver property");
		}
		String url = prop.getProperty("database.jdbc.url");
		if(url == null){
			throw new QuontoPreconditionException("Missing database.url property");
		}
		String username = prop.getProperty("database.jdbc.username");
		if(username == null){
			throw new QuontoPreconditionException("Missing database.username property");
		}
		String password = prop.getProperty("database.jdbc.password");
		if(password == null){
			throw new QuontoPreconditionException("Missing database.password property");
		}
		String createString = prop.getProperty("database.jdbc.create");
		boolean create;
		// A missing create key means true, so the database is rebuilt by default. Otherwise
		// Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1" give false.
		if(createString == null){
			create = true;
		}
		else{
			create = Boolean.parseBoolean(createString);
		}
		// Hands off to the string-parameter overload, which builds the manager and optionally
		// rebuilds the database.
		return getDirectMappingABox(tbox, driver, url, username, password, create);
	}
	
	
}
