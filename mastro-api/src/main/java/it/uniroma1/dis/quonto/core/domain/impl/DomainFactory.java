/*
 * Creates the domain objects of the ontology library: concepts, roles, attributes, paths,
 * assertions, constraints, terms, atoms, queries, alphabets, TBoxes, ABoxes and data source
 * managers, passing itself to almost every constructor. Two shared instances are built when the
 * class loads: one with a Fragments_DLLiteAContext and one with a Fragments_OWL2QLContext, and the
 * two getFactory overloads choose between them. Each instance owns a default namespace stamped
 * with its creation time and a prefix manager built from that namespace. Static helpers split
 * names into namespace and local part through the OWL API IRI class. A direct-mapping ABox is
 * built by reading connection properties, picking a data source manager from the driver class
 * name, and optionally dropping and recreating the ABox database.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.OracleDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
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
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.semanticweb.owlapi.model.IRI;

public class DomainFactory implements IDomainFactory, Serializable{
	
	public static final String DEFAULT_MASTRO_NAMESPACE = "http://www.obda.example/mastro#";
	/**
	 * The [TIMESTAMP] placeholder is replaced in initPrefixManager with the current millisecond
	 * count, so instances made in different milliseconds get different default namespaces.
	 */
	public static final String DEFAULT_MASTRO_OBDA_NAMESPACE = "http://www.obda.example/mastro/[TIMESTAMP]#";

	
	
	/**
	 * Fragment context of this factory; it is passed to value sets and alphabets, and its class is
	 * instantiated again for every new TBox.
	 */
	private Fragments_DLLiteContext context = null; 
	/**
	 * Starts as the timestamped namespace; setDefaultNamespace replaces only this field, while the
	 * prefix manager keeps the namespace it was built with.
	 */
	private String defaultNamespace;
	private PrefixManager prefixManager;
	
	/**
	 * Both shared instances are created during class initialisation, each with its own namespace
	 * and prefix manager; being static, they are not part of a serialized factory.
	 */
	private static DomainFactory df = new DomainFactory();
	private static DomainFactory df_owl2ql_context = new DomainFactory(new Fragments_OWL2QLContext());
	
	/**
	 * Every caller gets the same default instance, so prefixes added through addNamespace on it
	 * are seen by all of them.
	 */
	public static DomainFactory getFactory(){
		return df;
	}
	
	/**
	 * Only a Fragments_OWL2QLContext is accepted; any other context, including
	 * Fragments_DLLiteAContext, throws, and a null context fails on context.getClass() after the
	 * instanceof test returns false.
	 */
	public static DomainFactory getFactory(Fragments_DLLiteContext context){
		if(context instanceof Fragments_OWL2QLContext)
			return df_owl2ql_context;
		else
			throw new UnsupportedOperationException("Getting domain factory instance not available for context "+context.getClass());
	}
	
	/**
	 * Given an IRI, e.g. myPrefix:myConcept, myPrefix:myConcept(A), it checks if it is a local name.
	 */
	public static boolean isLocalName(String name){
		IRI iri = IRI.create(name);
		String shortForm = iri.getShortForm();
		
		if(name.equals(shortForm))
			return true;
		
		return false;
	}
	
	/**
	 * Given a 'name' String, it returns the local name of this resource, i.e. the part after the last '#'
	 * or '/'
	 */
	public static String extractLocalName(String name){
		IRI iri = IRI.create(name);
		return iri.getShortForm();
	}
	
	/**
	 * Returns the namespace part of the given name, as computed by the OWL API IRI.
	 * 
	 * @param name : x:myConcept(A) or myConcept(A)
	 * @return the namespace of the name
	 */
	public static String extractNamespace(String name){
		IRI iri = IRI.create(name);
		return iri.getNamespace();
	}
	
	/**
	 * This function discourage the use of local names having the following symbols: / ( )
	 * 
	 * They are commonly used in IRIs, but they are also used to represent applications of functions.
	 * 
	 * @param name
	 * @return true if it is possible to use this name for a f()
	 */
	public static boolean isLocalNameRestrictionAllowed(String name){
		
		// Null is rejected first, before it could reach IRI.create inside isLocalName.
		if(name==null)
			return false;
		
		// A name with a namespace part is refused before the character checks.
		if(!DomainFactory.isLocalName(name)){
			return false;
		}
		
		// Even a local name is refused if it holds '/', '(' or ')', because those characters would
		// be confused with function-application syntax.
		if(name.contains("/"))
			return false;
		else if(name.contains("("))
			return false;
		else if(name.contains(")"))
			return false;
		else return true;
	}
	
	/**
	 * Used only for the shared default instance; the prefix manager is set up before the context
	 * is assigned.
	 */
	protected DomainFactory() {
		this.initPrefixManager();
		//se non diverso specificato, settiamo il contesto a DLLiteA
		this.context = new Fragments_DLLiteAContext();
	}
	
	/**
	 * Used only for the shared OWL2QL instance, whose context comes from the caller.
	 */
	private DomainFactory(Fragments_DLLiteContext context) {
		this.initPrefixManager();
		this.context=context;
	}
	
	private void initPrefixManager(){
		// Substitutes the current millisecond count, so the namespace becomes the mastro/ prefix
		// followed by that number and '#'.
		this.defaultNamespace = DomainFactory.DEFAULT_MASTRO_OBDA_NAMESPACE.replace("[TIMESTAMP]", ""+System.currentTimeMillis());
		// The prefix manager is built from the namespace just computed; a later
		// setDefaultNamespace does not rebuild it.
		prefixManager = new PrefixManager(this.defaultNamespace);
	}

	
	@Override
	public IMembershipAssertion getConceptMembershipAssertion(AtomicConcept concept, String objectIdentifier) {

		// The membership assertion factories only wrap their arguments together with this factory;
		// they do no validation here.
		return new ConceptMembershipAssertion(this,concept,objectIdentifier);
	}

	@Override
	public IMembershipAssertion getConceptAttributeMembershipAssertion(ConceptAttribute conceptAttribute, String object, String value) {
		return new ConceptAttributeMembershipAssertion(this,conceptAttribute,object,value);
	}

	@Override
	public IMembershipAssertion getRoleMembershipAssertion(AtomicRole role, String domainObject, String rangeObject) {
		return new RoleMembershipAssertion(this,role,domainObject,rangeObject);
	}
	
	@Override
	public ITerm getNewVariable() {		
		
		// Delegates to getVariable with the fixed name "_".
		return getVariable("_");
	}
	
	@Override
	public IdConstraint getNewIdentificationConstraint(){
		return new IdConstraint(this);
	}
	
	@Override
	public DenialConstraint getNewDenialConstraint(IUnionOfConjunctiveQueries ucq) throws MalformedDenialCException{
		DenialConstraint deny = null;
		// A MalformedDenialCException from the constructor is passed on to the caller unchanged.
		deny = new DenialConstraint(ucq,this);
		return deny;
	}

	
	@Override
	public InverseConceptAttribute getNewInverseCA(ConceptAttribute ca) {
		return new InverseConceptAttribute(this,ca);
	}

	
	@Override
	public InverseConceptAttribute getNewInverseCA(String caName) {
		// Builds a new ConceptAttribute from the name and wraps it, just like the overload that
		// takes an attribute.
		return new InverseConceptAttribute(this,getConceptAttribute(caName));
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
	public AtomicPath getNewTestRole(IBasicConcept bc) {
		return new BasicConceptTestRole(bc,this);
	}

	
	@Override
	public AtomicPath getNewTestRole(BasicValueSet bvs) {
		return new BasicValueSetTestRole(bvs,this);
	}

	
	@Override
	public AtomicPath getNewAtomicPath(InverseConceptAttribute ica) {
		return new InverseConceptAttributePath(ica, this);
	}

	
	@Override
	public Path getNewComposedPath(Path firstPath, Path secondPath, Path... restOfPath) {
		return new ComposedPath(this,firstPath,secondPath,restOfPath);
	}

	
	@Override
	public Path composeVectorOfPath(Vector<Path> vectorOfPath) {
		// Delegates to the static helper on Path, supplying this factory.
		return Path.composeVectorOfPath(this, vectorOfPath);
	}

	
	@Override
	public AtomicConcept getAtomicConcept(String concName) {
		return new AtomicConcept(this,concName);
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
		// The factory's context is handed to the value set so it can decide whether the name is a
		// predefined type of the fragment.
		return new AtomicValueSet(this, valueSetName,this.context);		
	}
	
	
	@Override
	public AtomicValueSet getAtomicValueSet(String valueSetName,boolean predefType) throws UnrecognizedTypeException {
		// Builds the value set through the one-argument form, then rejects it if it is not
		// predefined. The message trims the context class name, so Fragments_OWL2QLContext appears
		// as "OWL2QL".
		AtomicValueSet avs = getAtomicValueSet(valueSetName);
		if(!avs.isPredefinedType())
			throw new UnrecognizedTypeException("Unrecognized type "+valueSetName+" found in the "+this.context.getClass().getSimpleName().replaceAll("Fragments_", "").replaceAll("Context", "")+" context!");
		return avs;
	}
	
	@Override
	public ConceptAttribute getConceptAttribute(String concAttrName) {
		return new ConceptAttribute(this,concAttrName);
	}

	
	@Override
	public AtomicConcept getAtomicConcept(String namespace, String concName) {
		return new AtomicConcept(this,namespace,concName);
	}

	
	@Override
	public AtomicRole getAtomicRole(String namespace, String roleName) {
		return new AtomicRole(this, namespace, roleName);
	}

	@Override
	public AtomicRole getAtomicRole(String namespace, String roleName, boolean inverse) {
		return new AtomicRole(this, namespace, roleName, inverse);
	}

	
	@Override
	public AtomicValueSet getAtomicValueSet(String namespace, String valueSetName) {
		return new AtomicValueSet(this, valueSetName,this.context);
	}
	@Override
	public AtomicValueSet getAtomicValueSet(String namespace, String valueSetName,boolean predefType) throws UnrecognizedTypeException {
		// Same check and message as the two-argument overload above, again built through the
		// one-argument getAtomicValueSet.
		AtomicValueSet avs = getAtomicValueSet(valueSetName);
		if(!avs.isPredefinedType())
			throw new UnrecognizedTypeException("Unrecognized type "+valueSetName+" found in the "+this.context.getClass().getSimpleName().replaceAll("Fragments_", "").replaceAll("Context", "")+" context!");
		return avs;
	}

	
	@Override
	public ConceptAttribute getConceptAttribute(String namespace, String concAttrName) {
		return new ConceptAttribute(this,namespace,concAttrName);
	}

	
	@Override
	public RoleAttribute getRoleAttribute(String roleAttrName) {
		return new RoleAttribute(this,roleAttrName);
	}

	@Override
	public RoleAttribute getRoleAttribute(String namespace, String roleAttrName, int type) throws UnrecognizedTypeException {
		// The int type is checked by the RoleAttribute constructor, which may throw
		// UnrecognizedTypeException.
		return new RoleAttribute(this,namespace,roleAttrName,type);
	}

	
	@Override
	public IConcept getNegatedBasicConcept(IBasicConcept bc) {
		return new NegatedBasicConcept(this, bc);
	}

	
	@Override
	public IRole getNegatedBasicRole(IBasicRole br) {
		return new NegatedBasicRole(this,br);
	}

	
	@Override
	public IValueSet getNegatedBasicValueSet(IBasicValueSet bvs) {
		return new NegatedBasicValueSet(this,bvs);
	}

	
	@Override
	public IConceptAttribute getNegatedConceptAttribute(ConceptAttribute concAttr) {
		return new NegatedConceptAttribute(this,concAttr);
	}

	
	@Override
	public IRoleAttribute getNegatedRoleAttribute(RoleAttribute roleAttr) {
		return new NegatedRoleAttribute(this,roleAttr);
	}

	
	@Override
	public ExistentialRole getExistentialRole(AtomicRole atomicRole, boolean b) {
		return new ExistentialRole(this,atomicRole, b);
	}
	
	@Override
	public ExistentialRole getExistentialRole(IBasicRole basicRole){
		return new ExistentialRole(this,basicRole);
	}

	
	@Override
	public ConceptAttributeDomain getConceptAttributeDomain(ConceptAttribute conceptAttribute) {
		return new ConceptAttributeDomain(this,conceptAttribute);
	}

	
	@Override
	public ConceptAttributeRange getConceptAttributeRange(ConceptAttribute conceptAttribute) {
		return new ConceptAttributeRange(this,conceptAttribute);
	}

	
	@Override
	public RoleAttributeDomain getRoleAttributeDomain(RoleAttribute roleAttribute, boolean inverse) {
		return new RoleAttributeDomain(this,roleAttribute,inverse);
	}

	
	@Override
	public RoleAttributeRange getRoleAttributeRange(RoleAttribute roleAttribute) {
		return new RoleAttributeRange(this,roleAttribute);
	}
	
	/**
	 * Return a new empty TBox.
	 * Also sets this factory as its domain factory and attaches a fresh instance
	 * of this factory's fragment context to it.
	 */
	@Override
	public ITBox getNewTBox() {
		// The TBox is created first, so the context built next can be linked to it.
		ITBox tbox = new TBox(this);
		Fragments_DLLiteContext dlliteContext;
		try {
			// Reflection makes a fresh object of the factory's context class, so each TBox gets
			// its own context rather than sharing the factory's; this requires an accessible
			// no-argument constructor.
			dlliteContext = context.getClass().newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			// Reflection failures are printed and rethrown unchecked with only the message, since
			// the interface method declares no checked exceptions.
			throw new RuntimeException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		// Context and TBox are linked in both directions before prepareTBoxForTheFragment is
		// called at the end.
		dlliteContext.setTBox(tbox);
		try {
			tbox.setDLLiteContext(dlliteContext);
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
			// An UnsupportedLanguageException from linking the context is likewise printed and
			// wrapped unchecked.
			throw new RuntimeException(e.getMessage());
		}
		dlliteContext.prepareTBoxForTheFragment();
		
		return tbox;
	}

	
	@Override
	public ITBox getNewTBox(OntologyAlphabet alphabet) {
		// The alphabet is set only after the TBox has been fully prepared for its fragment.
		ITBox tbox = getNewTBox();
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
	public InclusionAssertion getInclusionAssertion(IIncluded included, IIncluding including) throws InclusionAssertionException {
		// Only an AtomicValueSet on the left side is refused; every other IIncluded goes straight
		// to the constructor.
		if(included instanceof AtomicValueSet)
			throw new InclusionAssertionException("DataTypes cannot appear as left side of an inclusion asserion");
		return new InclusionAssertion(this,included,including);
	}

	
	@Override
	public InclusionAssertion getInclusionAssertion(IIncluded included, IIncluding including, boolean asserted) throws InclusionAssertionException {
		// Same left-side check as the two-argument form; the asserted flag is only passed on.
		if(included instanceof AtomicValueSet)
			throw new InclusionAssertionException("DataTypes cannot appear as left side of an inclusion asserion");
		return new InclusionAssertion(this,included,including,asserted);
	}
	
	@Override
	public IABox getNewABox() {
		// This ABox gets neither a TBox nor a data source manager; getDirectMappingABox is the
		// path that sets both.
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
		return new UnaryAtom(this,set,term);
	}

	
	@Override
	public BinaryAtom getBinaryAtom(IAtomicBinarySet set, ITerm firstTerm, ITerm secondTerm) {
		return new BinaryAtom(this,set,firstTerm,secondTerm);
	}

	
	@Override
	public TernaryAtom getTernaryAtom(IAtomicTernarySet set, ITerm firstTerm, ITerm secondTerm, ITerm thirdTerm) {
		return new TernaryAtom(this,set,firstTerm,secondTerm,thirdTerm);
	}

	
	@Override
	public Constant getObjectConstant(String name) {		
		return new ObjectConstant(this,name);
	}

	
	@Override
	public Constant getValueConstant(String name) {
		return new ValueConstant(this,name);
	}

	@Override
	public Constant getConstant(String name, String type) throws UnrecognizedTypeException {
		// "TopC" gives an object constant, "TopD" an untyped value constant, and any other type
		// string a typed value constant whose constructor may reject it; a null type fails on
		// equals.
		if(type.equals("TopC")){
			return getObjectConstant(name);
		}
		if(type.equals("TopD")){
			return getValueConstant(name);
		}
		else 
			return new ValueConstant(this, name, type);
	}

	
	@Override
	public IConjunctiveQueryBody getConjunctiveQueryBody() {
		return new ConjunctiveQueryBody(this);
	}

	
	@Override
	public IOntology getNewOntology(ITBox tbox, IABox abox) throws OntologyAlphabetException {
		return new Ontology(this,tbox, abox);
	}

	/**
	 * Not an interface override; Java picks this overload when the ABox's compile-time type is
	 * IABoxWithRemovableMA.
	 */
	public IOntology getNewOntology(ITBox tbox, IABoxWithRemovableMA abox) throws OntologyAlphabetException {
		return new Ontology(this,tbox, abox);
	}
	
	
	@Override
	public EqualAtom getEqualAtom(ITerm firstTerm, ITerm secondTerm) {
		return new EqualAtom(this,firstTerm,secondTerm);
	}

	
	@Override
	public NotEqualAtom getNotEqualAtom(ITerm firstTerm, ITerm secondTerm) {
		return new NotEqualAtom(this,firstTerm,secondTerm);
	}

	@Override
	public TotalNegatedInclusionAssertion getTotatNegatedInclusionAssertion(NegatedSet left, NegatedSet right){
		return new TotalNegatedInclusionAssertion(this,left,right);
	}

	@Override
	public NegatedSet getNegatedSet(IIncluded set) {
		// Dispatch goes by runtime type in the order basic concept, basic role, basic value set,
		// concept attribute; anything else is cast to RoleAttribute, so a different IIncluded
		// fails with ClassCastException.
		if(set instanceof BasicConcept)
			return (NegatedSet) getNegatedBasicConcept((IBasicConcept)set);
		else if(set instanceof BasicRole)
			return (NegatedSet) getNegatedBasicRole((IBasicRole)set);
		else if(set instanceof BasicValueSet)
			return (NegatedSet) getNegatedBasicValueSet((IBasicValueSet)set);
		else if(set instanceof ConceptAttribute)
			return (NegatedSet) getNegatedConceptAttribute((ConceptAttribute) set);
		else  
			return (NegatedSet) getNegatedRoleAttribute((RoleAttribute) set);
			
	}

	@Override
	public OntologyAlphabet getOntologyAlphabet() {
		// The alphabet gets the factory's own context object, not a fresh copy as getNewTBox
		// makes.
		OntologyAlphabet toReturn = new OntologyAlphabet(this);
		toReturn.setFragment(this.context);
		return toReturn;
	}

	@Override
	public OntologyAlphabet getOntologyAlphabet(Set<String> concepts, Set<String> roles, Set<String> conceptAttributes, 
			Set<String> roleAttributes) throws OntologyAlphabetException {
		// Null is passed in the argument position between roles and conceptAttributes.
		OntologyAlphabet toReturn = new OntologyAlphabet(
				this,concepts,roles,null,conceptAttributes,roleAttributes);
		toReturn.setFragment(this.context);
		return toReturn;
	}

	@Override
	public QualifiedExistentialConcept getNewQualifiedExistentialConcept(IBasicRole br, IBasicConcept bc) {
		return new QualifiedExistentialConcept(this,br, bc);
	}
	
	@Override
	public QualifiedConceptAttributeDomain getNewQualifiedConceptAttributeDomain(
			ConceptAttribute conceptAttribute, AtomicValueSet predefinedType) {
		return new QualifiedConceptAttributeDomain(this,conceptAttribute,predefinedType);
	}

	
	@Override
	public ReflexivityAssertion getReflexivityAssertion(AtomicRole ar) {
		return new ReflexivityAssertion(ar,this);
	}

	@Override
	public DepthOneGroundTerm getDepthOneGroundTerm(String f, List<ValueConstant> c) {
		return new DepthOneGroundTerm(this, f, c);
	}

	@Override
	public IAtom getGreaterThenAtom(Variable left, ITerm right) {
		return new GreaterThenAtom(this, left, right);
	}

	@Override
	public IAtom getEnnaryAtom(String name, List<ITerm> l) {
		return new EnnaryAtom(this, name, l);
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
	public IABox getDirectMappingABox(ITBox tbox, String driver, String url, String username, String password, boolean create) throws OntologyAlphabetException, UnrecognizedTypeException, DataLevelSQLError, DataLevelConfigurationException, UnsupportedLanguageException, SQLException, ClassNotFoundException {
		// The manager is built first, so an unsupported driver fails before any ABox object
		// exists.
		AbstractDataSourceManager manager = getDataSourceManager(driver, url, username, password);
		
		DirectMappingABox abox = new DirectMappingABox(this,tbox);
		abox.setDataSourceManager(manager);
		
		// With create set, the ABox database is dropped and then rebuilt, in that order, which
		// discards any data already stored.
		if(create){
			abox.dropABoxDB();
			abox.createDirectMappingABoxDB();
		}
		
		return abox;
	}

	@Override
	public AbstractDataSourceManager getDataSourceManager(String driver, String url, String username, String password) throws SQLException, ClassNotFoundException {
		// Drivers are matched by exact class-name string; a null driver fails on equals.
		if(driver.equals("org.postgresql.Driver")){
			return new PostgresDataSourceManager(this, driver, url, username, password);
		}
		else if(driver.equals("com.mysql.jdbc.Driver")){
			return new MySqlDataSourceManager(this, driver, url, username, password);
		}
		else if(driver.equals("oracle.jdbc.driver.OracleDriver")){
			AbstractDataSourceManager manager;
			try {
				manager = new OracleDataSourceManager(this, driver, url, username, password);
				return manager;
			} catch (DataLevelConfigurationException e) {
                // The Oracle manager's checked configuration exception is turned into a
                // QuontoPreconditionException that keeps the original as its cause.
                throw new QuontoPreconditionException("Oracle Datasource Manager instantiation exception: "
                        + e.getMessage(), e);
            }

		}
		else
            throw new QuontoPreconditionException(
                    "The given driver " + driver + " is currently not supported");
	}

	@Override
	public IABox getDirectMappingABox(ITBox tbox, Properties prop) throws OntologyAlphabetException, UnrecognizedTypeException, DataLevelSQLError, DataLevelConfigurationException, UnsupportedLanguageException, SQLException, ClassNotFoundException {
		// The four connection properties are required; the first one found missing stops the
		// method with a QuontoPreconditionException.
		String driver = prop.getProperty("database.jdbc.driver");
        if (driver == null) 
            throw new QuontoPreconditionException("Missing database.driver property");
        String url = prop.getProperty("database.jdbc.url");
        if (url == null) 
            throw new QuontoPreconditionException("Missing database.url property");
        String username = prop.getProperty("database.jdbc.username");
        if (username == null) 
            throw new QuontoPreconditionException("Missing database.username property");
        String password = prop.getProperty("database.jdbc.password");
        if (password == null) 
            throw new QuontoPreconditionException("Missing database.password property");
        String createString = prop.getProperty("database.jdbc.create");
        // If the create key is absent, this defaults to true, so the database is dropped and
        // recreated; any value other than a case-insensitive "true" gives false.
        boolean create = (createString == null) ? true : Boolean.parseBoolean(createString);
        
		// Hands the checked values to the explicit-argument overload, which chooses the manager
		// and builds the ABox.
		return getDirectMappingABox(tbox, driver, url, username, password, create);
	}
	
	@Override
	public OperatorAtom getSfWithinAtom(Variable left, ITerm right) {
		return new SfWithinAtom(this, left, right);
	}
	
	@Override
	public OperatorAtom getSfContainsAtom(Variable left, ITerm right) {
		return new SfContainsAtom(this, left, right);
	}
	
	@Override
	public OperatorAtom getSfIntersectsAtom(Variable v, ITerm right) {
		return new SfIntersectsAtom(this, v, right);
	}


	@Override
	public String getDefaultNamespace() {
		return this.defaultNamespace;
	}
	


	@Override
	public void addNamespace(String namespace, String prefix) throws PrefixManagerException {
		// Adds to this instance's prefix manager only; a PrefixManagerException raised there
		// reaches the caller.
		this.prefixManager.addPrefix(namespace, prefix);
	}
	
	@Override
	public PrefixManager getPrefixManager(){
		return this.prefixManager;
	}
	
	@Override
	public String getMastroNamespace() {
		// Returns the fixed class constant, not the per-instance timestamped namespace.
		return DomainFactory.DEFAULT_MASTRO_NAMESPACE;
	}
	
	@Override
	public void setDefaultNamespace(String namespace) {
		this.defaultNamespace = namespace;
		
	}

	/**
	 * Static, so the count is shared by both shared instances and any other factory, and it starts
	 * again at 1 whenever the class is loaded.
	 */
	private static int blankConstantCounter = 1;
	private static final String BLANK_CONSTANT_PREFIX = "http://mastro/bc#val_";
	
	@Override
	public Constant getBlankConstant() throws UnrecognizedTypeException {
		int count = blankConstantCounter++;
		// The "xsd:string" type goes through getConstant's last branch, producing a typed value
		// constant.
		return getConstant(BLANK_CONSTANT_PREFIX+count, "xsd:string");
	}
}
