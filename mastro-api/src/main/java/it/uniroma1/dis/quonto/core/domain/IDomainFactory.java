package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicPath;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.EqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InverseConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedSet;
import it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.TotalNegatedInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * This interface describes a factory class used to build the DOMAIN of the Ontology
 */

public interface IDomainFactory extends Serializable{

	//Returns the Ontology Alphabet
	
	/**
	 * Returns the Ontology Alphabet
	 */
	public OntologyAlphabet getOntologyAlphabet();

//C --------------------------------------------------------------------------
	//ABox
	/**
	 * Returns a new ABox
	 */
	public IABox getNewABox();
	
	/**
	 * Returns a new ABox built using direct mapping from a database
	 */
	public IABox getDirectMappingABox(ITBox tbox, String source, String username, String sqlpwd,String schema, boolean isImplicitSchema) throws OntologyAlphabetException, UnrecognizedTypeException, DataLevelSQLError, DataLevelConfigurationException, UnsupportedLanguageException, SQLException, ClassNotFoundException;

	/**
	 * Returns a new ABox with assertions imported from database
	 */
	public IABox getDirectMappingABox(ITBox tbox, Properties prop) throws OntologyAlphabetException, UnrecognizedTypeException, DataLevelSQLError, DataLevelConfigurationException, UnsupportedLanguageException, SQLException, ClassNotFoundException;
	
	/**
	 * Returns a data source manager for the given database connection settings
	 */
	public AbstractDataSourceManager getDataSourceManager(String source, String username, String sqlpwd, String schema) throws SQLException, ClassNotFoundException;

	
//TBOX--------------------------------------------------------------------------
	/**
	 * Returns a new TBox
	 */
	public ITBox getNewTBox();
	
	/**
	 * Returns a new TBox with the specified alphabet
	 * @param alphabet the OntologyAlphabet on which the TBox must be built
	 */
	public ITBox getNewTBox(OntologyAlphabet alphabet);

	
	
	//constraints
	
	/**
	 * Returns a new Identification Constraint
	 */
	public IdConstraint getNewIdentificationConstraint();
	
	/**
	 * Returns a new Qualified Existential Concept
	 * @param role the qualifying role
	 * @param concept the L-filler
	 */
	public QualifiedExistentialConcept getNewQualifiedExistentialConcept(IBasicRole role, IBasicConcept concept);
	
	/**
	 * Returns a new Qualified Concept Attribute Domain
	 */
	public QualifiedConceptAttributeDomain getNewQualifiedConceptAttributeDomain(ConceptAttribute attribute, AtomicValueSet type);
	
	//Denial Constraint
	/**
	 * Returns a new Denial constraint starting from its associated conjunctive query.
	 * 
	 * @param query: the only DistinguishedQuery is just to give the side arity for UCQ
	 * @return the denial constraint
	 */
	public DenialConstraint getNewDenialConstraint (IUnionOfConjunctiveQueries  query) throws ConstraintMalformedException;
	
	
	//inclusion assertion
	
	/**
	 * Returns a new Total Negated Inclusion Assertion
	 * @param first Negated Included Concept
	 * @param second Negated Included Concept
	 */
	public TotalNegatedInclusionAssertion getTotatNegatedInclusionAssertion(NegatedSet first, NegatedSet second);
	
	
	/**
	 * Returns a new Functionality Assertion
	 */
	public FunctionalityAssertion getFunctionalityAssertion(IFunctionable functionable);
	
	/**
	 * Returns a new Functionality Assertion
	 */
	public ITBoxAssertion getFunctionalityAssertion(IFunctionable functionable, boolean nonFinSat);
	
	/**
	 * Returns a new Inclusion Assertion
	 * @param included The left element of the inclusion
	 * @param including The right element of the inclusion
	 * @throws InclusionAssertionException
	 */
	public InclusionAssertion getInclusionAssertion(IIncluded included, IIncluding including) throws InclusionAssertionException;
	
	/**
	 * Returns a new Inclusion Assertion
	 * @param included the left element of the inclusion
	 * @param including the right element of the inclusion
	 * @param keepParsedSets keep reference to parser sets or not
	 * @throws InclusionAssertionException
	 */
	public InclusionAssertion getInclusionAssertion(IIncluded included, IIncluding including, boolean keepParsedSets) throws InclusionAssertionException;


	/**
	 * Returns a new InverseConceptAttribute with a specific forbidden name (i.e. cA). 
	 *	It is equals to "local" but has been constructed to be examined in the (mainly separation) checks.
	 * @param name: the attribute name
	 */
	public InverseConceptAttribute getNewInverseCA (String name);
	
	
	/**
	 * Returns a new InverseConceptAttribute
	 * @param ca: the concept attribute
	 */
	public InverseConceptAttribute getNewInverseCA (ConceptAttribute ca);
	
	
//PATHS -------------------------------------------------------------------
	
	/**
	 * Returns a new Atomic Path
	 * @param role the atomic role for the Atomic Path 
	 */
	public AtomicPath getNewAtomicPath(AtomicRole role);

	/**
	 * Returns a new Atomic Path
	 * @param ca the conceptAttribute for the atomicPath
	 */	
	public AtomicPath getNewAtomicPath(ConceptAttribute ca);
	
	/**
	 * Returns a new Atomic Path
	 * @param atomic path in the inverse of the conceptAttribute
	 */
	public AtomicPath getNewAtomicPath(InverseConceptAttribute inverse);

	/**
	 * @param Vector<Path> a vector of paths
	 * @return a Path build by the composition of the vector paths 
	 **/
	public Path composeVectorOfPath(Vector<Path> paths);
	

	/**
	 * Returns a new composed path
	 * @param path1 the first path ti be composed
	 * @param path2 the second path to be composed
	 */		
	public Path getNewComposedPath(Path path1, Path path2, Path... otherPaths);
	
	/**
	 * @param BasicValueSet (Atomic or Concept)
	 * Returns a new composed path w.r.t the ValueSet
	 */	
	public AtomicPath getNewTestRole(BasicValueSet valueSet);
	

	/**
	 * @param BasicConcept (Atomic or Concept)
	 * Returns a new composed path w.r.t the Concept
	 */	
	public AtomicPath getNewTestRole(IBasicConcept concept);

	
	
//BASIC TYPES WITHOUT SIGNS ---------------------------------------------------------------------------------------------------------------------------------------------------------------------	
	/**
	 * Returns a new AtomicConcept with the specified name
	 * @param name the atom name
	 */	
	public AtomicConcept getAtomicConcept(String name);

	/**
	 * Returns a new AtomicRole with the specified name
	 * @param name the atom name
	 */
	public AtomicRole getAtomicRole(String name);

	/**
	 * Returns a new ConceptAttribute with the specified name
	 * @param name the atom name
	 */	
	public ConceptAttribute getConceptAttribute(String name);
	
	/**
	 * Returns a new AtomicRole with the specified name and with a boolean flag for declaring whether from the parser
	 * @param name the atom name
	 */	
	public AtomicRole getAtomicRole(String name, boolean fromParser);
	
	/**
	 * Returns a new RoleAttribute with the specified name
	 * @param name the atom name
	 */
	public RoleAttribute getRoleAttribute(String name);

	/**
	 * Returns a new Atomic ValueSet with the specified name
	 * @param name the atom name
	 */
	public AtomicValueSet getAtomicValueSet(String name);

	/**
	 * Returns a new AtomicValueSet with the specified name and data type, if the data type is not well specified, with a default setting..
	 * @param name the atom name
	 */
	public AtomicValueSet getAtomicValueSet(String name, boolean ignoreUnkDataType) throws UnrecognizedTypeException;
	

//	NEGATED SIGNS FOR BASIC TYPES---------------------------------------------------------------------------------------------------------------------------------------------------------------------	
	
	/**
	 * Returns a new BasicConcept with added "not", representing the negation of the BasicConcept
	 * @param basicConcept the concept that must be negated
	 */
	public IConcept getNegatedBasicConcept(IBasicConcept basicConcept);

	/**
	 * Returns a new BasicRole with added "not", representing the negation of the BasicRole
	 * @param basicRole the role that must be negated
	 */
	public IRole getNegatedBasicRole(IBasicRole basicRole);

	/**
	 * Returns a new BasicValueSet with added "not", representing the negation of the BasicValueSet
	 * @param ValueSet the ValueSet that must be negated
	 */
	public IValueSet getNegatedBasicValueSet(IBasicValueSet basicValueSet);
	
	/**
	 * Returns a new ConceptAttribute with added "not", representing the negation of the ConceptAttribute
	 * @param conceptAttribute the conceptAttribute that must be negated
	 */
	public IConceptAttribute getNegatedConceptAttribute(ConceptAttribute conceptAttribute);
	

	/**
	 * Returns a new RoleAttribute with added "not", representing the negation of the RoleAttribute
	 * @param roleAttribute the roleAttribute that must be negated
	 */
	public IRoleAttribute getNegatedRoleAttribute(RoleAttribute roleAttribute);


	
//ATOMIC TERMS		---------------------------------------------------------------------------------------------------------------------------------------------------------------------	
	/**
	 * Returns a new ExistentialRole.
	 * In the case of a Negated existential, a proper substitution is done properly inside this method.
	 * @param atomicRole the atom for which the existential is built
	 * @param negated boolean that tells if the atomicRole is preceded by "not" or not (i.e. if the existential is a not existential or not)
	 */
	public ExistentialRole getExistentialRole(AtomicRole atomicRole, boolean negated);

	/**
	 * Returns a new ExistentialRole
	 * @param basicRole the role for which the existential is built
	 */
	public ExistentialRole getExistentialRole(IBasicRole basicRole);

	/**
	 * Returns a new ConceptAttributeDomain
	 * @param conceptAttribute the atom for which the domain is built
	 */
	public ConceptAttributeDomain getConceptAttributeDomain(ConceptAttribute conceptAttribute);

	/**
	 * Returns a new ConceptAttributeRange
	 * @param conceptAttribute the atom for which the range is built
	 */
	public ConceptAttributeRange getConceptAttributeRange(ConceptAttribute conceptAttribute);
	
	/**
	 * Returns a new RoleAttributeDomain.
	 * In the case of a negated attributeDomain, a proper substitution is done properly inside this method.
	 * @param roleAttribute the atom for which the domain is built
	 * @param firstComponent: boolean that represents if the role attribute domain is related to the first component in the RoleAttribute
	 */
	public RoleAttributeDomain getRoleAttributeDomain(RoleAttribute roleAttribute, boolean firstComponent);

	/**
	 * Returns a new RoleAttributeRange.
	 * In the case of a negated attributeRange, a proper substitution is done properly inside this method. 
	 * @param roleAttribute the atom for which the range is built
	 */
	public RoleAttributeRange getRoleAttributeRange(RoleAttribute roleAttribute);
	

	
//Assertion
	/**
     * Returns a new Membership Assertion for an Atomic Concept and the affecting name/object
     * @param concept the atom to be added to the individual/object
     * @param individual the name of the individual/object
     */
	public IMembershipAssertion getConceptMembershipAssertion(AtomicConcept concept, String individual);

	/**
     * Returns a new Membership Assertion for an Atomic Role and the affecting names
	 * @param role the atom to be added to the two individuals/objects
	 * @param individualFirst the name of the first individual
     * @param individualSecond the name of the second individual
     */    
	public IMembershipAssertion getRoleMembershipAssertion(AtomicRole role, String individualFirst, String individualSecond);
	
	/**
	 * Returns a new Membership Assertion for an atomic ConceptAttribute and the affecting name/object and value.
	 * @param conceptAttribute the atom to be added to the two individuals/objects
	 * @param individual the name of the individual
	 * @param value the value
	 */    
    public IMembershipAssertion getConceptAttributeMembershipAssertion(ConceptAttribute conceptAttribute, String individual, String value);
	

//MISC 	
	//terms
	/**
	 * Returns a new Object Constant
	 * @param individual the individual that must be instantiated
	 */
	public Constant getObjectConstant(String individual);
	
	/**
	 * Returns a new Value Constant
	 * @param value the value that must be instantiated to the constant
	 */	
	public Constant getValueConstant(String value);
	
	/**
	 * Unlike the object and value constant builders above, this takes no name and can throw
	 * UnrecognizedTypeException, so callers must handle that failure.
	 */
	public Constant getBlankConstant() throws UnrecognizedTypeException;
	
	/**
	 * Returns a new depth One Ground Term 
	 * @param functor the first functor of the new DepthOneGroundTerm
	 * @param valueConstantList a list of ValueConstants of the new DepthOneGroundTerm
     */	
	public DepthOneGroundTerm getDepthOneGroundTerm(String functor,List<ValueConstant> valueConstantList);
	
	/**
	 * Returns a new Variable
	 * @param name the name of the Variable
	 */
	public Variable getVariable(String name);

	/**
	 * Gives a variable whose name the caller does not choose, typed as ITerm rather than Variable.
	 * The operator and comparison builders below need a Variable as their first argument, so this
	 * result has to be cast first, or getVariable(String) used instead.
	 */
	public ITerm getNewVariable();
	
	
	//Atoms
	/**
	 * Returns a new UnaryAtom
	 * @param atomicSet the atomicSet of the new atom
	 * @param term the term in the atom
	 */
	public UnaryAtom getUnaryAtom(IAtomicUnarySet set,ITerm term);
	
	/**
	 * Returns a new BinaryAtom.
	 * If the atomicSet of the new atom is a RoleAttribute, atomicSet is transformed by the factory itself
	 * @param atomicSet the atomicSet of the new atom
	 * @param firstTerm the firstTerm in the atom
	 * @param secondTerm the secondTerm in the atom
	 */
	public BinaryAtom getBinaryAtom(IAtomicBinarySet atomicSet ,ITerm firstTerm,ITerm secondTerm);
	
	/**
	 * Returns a new TernaryAtom.
	 * @param atomicSet the atomicSet of the new atom
	 * @param firstTerm the firstTerm in the atom
	 * @param secondTerm the secondTerm in the atom
	 * @param thirdTerm the thirdTerm in the atom
	 */
	public TernaryAtom getTernaryAtom(IAtomicTernarySet atomicSet ,ITerm firstTerm,ITerm secondTerm, ITerm thirdTerm);

	/**
	 * Builds an atom of any arity from a predicate name and an ordered term list; the arity is
	 * terms.size(). Unlike the unary, binary and ternary builders, it takes a plain name and not
	 * an alphabet set, and it returns the general IAtom.
	 */
	public IAtom getEnnaryAtom(String name, List<ITerm> terms);

	/**
	 * Spatial operator atoms: the first argument must be a Variable, while the second may be any
	 * term. A constant therefore fits only on the right, and the two sides cannot be swapped
	 * freely.
	 */
	public OperatorAtom getSfWithinAtom(Variable var, ITerm geom);

	/**
	 * Same argument shape as getSfWithinAtom: a Variable first, then any term.
	 */
	public OperatorAtom getSfContainsAtom(Variable var, ITerm geom);

	/**
	 * Same argument shape as getSfWithinAtom: a Variable first, then any term.
	 */
	public OperatorAtom getSfIntersectsAtom(Variable var, ITerm geom);

	/**
	 * Reads as var > numb. Since the left side must be a Variable, 5 > x is written as
	 * getLessThenAtom(x, 5). These comparison builders return IAtom, not OperatorAtom like the
	 * spatial ones above.
	 */
	public IAtom getGreaterThenAtom(Variable var, ITerm numb);

	/**
	 * Reads as var >= numb; 5 >= x is written as getLessEqualThenAtom(x, 5).
	 */
	public IAtom getGreaterEqualThenAtom(Variable var, ITerm numb);

	/**
	 * Reads as var < numb; 5 < x is written as getGreaterThenAtom(x, 5).
	 */
	public IAtom getLessThenAtom(Variable var, ITerm numb);

	/**
	 * Reads as var <= numb; 5 <= x is written as getGreaterEqualThenAtom(x, 5).
	 */
	public IAtom getLessEqualThenAtom(Variable var, ITerm numb);
	
	/**
	 * Unlike the comparison builders, equality takes two general terms, so two constants or two
	 * variables are both accepted.
	 */
	public EqualAtom getEqualAtom(ITerm term1,ITerm term2);
	
	/**
	 * Takes two general terms, like getEqualAtom.
	 */
	public NotEqualAtom getNotEqualAtom(ITerm term1,ITerm term2);
	
	//conjunctive query
	/**
	 * Returns a new Conjunctive Query whose parent is the OntologyDS
	 */
	public IConjunctiveQuery getConjunctiveQuery();
	
	/**
	 * Returns a new Conjunctive Query Body
	 */
	public IConjunctiveQueryBody getConjunctiveQueryBody();
	
	/**
	 * Returns a new Union Of Conjunctive Queries whose parent is the OntologyDS
	 */
	public IUnionOfConjunctiveQueries getNewUnionOfConjunctiveQueries();

	
	//ontology
	/**
	 * Returns a new Ontology
	 * @param tBox the tBox of the new ontology
	 * @param aBox the aBox of the new ontology
	 */ 
	public IOntology getNewOntology(ITBox tBox, IABox aBox) throws OntologyAlphabetException;
	

	/**
	* Returns a new Ontology Alphabet
	*/ 
	public OntologyAlphabet getOntologyAlphabet(Set<String> conceptsNames, Set<String> rolesNames,Set<String> attributeNames,Set<String> valueSetsName) throws OntologyAlphabetException;
	
	/**
	 * Wraps an includable set as a NegatedSet, the argument type getTotatNegatedInclusionAssertion
	 * expects for both of its sides.
	 */
	public NegatedSet getNegatedSet(IIncluded set);
	
	/**
	 * The type comes as a string; a type string that is not recognised makes this throw
	 * UnrecognizedTypeException instead of giving back an untyped constant.
	 */
	public Constant getConstant(String name, String type) throws UnrecognizedTypeException;

	/**
	 * Reflexivity is built only for an AtomicRole; other role forms are not accepted by this
	 * signature.
	 */
	public ReflexivityAssertion getReflexivityAssertion(AtomicRole role);

	/**
	 * Returns the namespace currently set through setDefaultNamespace.
	 */
	public String getDefaultNamespace();
	
	/**
	 * The value set here is what getDefaultNamespace returns from then on.
	 */
	public void setDefaultNamespace(String defaultNamespace);
	
	/**
	 * A prefix binding that cannot be registered is reported as PrefixManagerException, so callers
	 * must handle that failure.
	 */
	public  void addNamespace(String prefix, String namespace) throws PrefixManagerException;
	
	public String getMastroNamespace();
	
	public PrefixManager getPrefixManager();
	
	/**
	 * Namespace-qualified form of getAtomicConcept(String).
	 */
	public AtomicConcept getAtomicConcept(String name,String namespace);
	
	public AtomicRole getAtomicRole(String name,String namespace);
	
	/**
	 * Namespace-qualified form of getAtomicRole(String, boolean), with the same fromParser flag.
	 */
	public AtomicRole getAtomicRole(String name,String namespace, boolean fromParser);
	
	public AtomicValueSet getAtomicValueSet(String name,String namespace);
	
	/**
	 * Namespace-qualified form of getAtomicValueSet(String, boolean). It throws
	 * UnrecognizedTypeException like that method, while the two-argument namespace overload does
	 * not.
	 */
	public AtomicValueSet getAtomicValueSet(String name,String namespace, boolean ignoreUnkDataType) throws UnrecognizedTypeException;
	
	public ConceptAttribute getConceptAttribute(String name,String namespace);
	
	/**
	 * Unlike getRoleAttribute(String), this takes the data type as an int code. A code that is not
	 * recognised makes it throw UnrecognizedTypeException.
	 */
	public RoleAttribute getRoleAttribute(String name,String namespace, int dataType) throws UnrecognizedTypeException;
}
