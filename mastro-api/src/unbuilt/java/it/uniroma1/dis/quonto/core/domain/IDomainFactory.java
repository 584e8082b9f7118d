/*
 * Declares one factory for the domain objects. These cover alphabets, TBoxes, ABoxes, queries,
 * terms, atoms, assertions, set expressions, paths and constraints, plus ABoxes and data source
 * managers built from database connection details. Most return types are concrete classes from the
 * impl package, so any code that uses this factory also depends on those classes. Several
 * factories come in overloads that differ by an extra boolean, such as asserted or inverse, or by
 * taking a name String instead of an already built object.
 */
package it.uniroma1.dis.quonto.core.domain;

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
import it.uniroma1.dis.quonto.core.domain.impl.Path;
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
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public interface IDomainFactory
{
	/**
	 * Takes the connection as separate url, username, password and dbName fields plus an
	 * isPostgreSQL flag. The seven checked exceptions cover driver class loading, SQL access, data
	 * level configuration, type recognition and alphabet or language checks, and every caller must
	 * handle or rethrow them.
	 */
	public IABox getDirectMappingABox( ITBox TBox, String url, String username, String password, String dbName, boolean isPostgreSQL )
			throws UnrecognizedTypeException, DataLevelSQLError, SQLException,
			DataLevelConfigurationException, OntologyAlphabetException,
			UnsupportedLanguageException,
			ClassNotFoundException;
    
    /**
     * Takes the connection settings as one Properties object, with no dbName or isPostgreSQL
     * argument. It declares the same seven checked exceptions as the field-based overload, so a
     * caller can switch overloads without changing its handlers.
     */
    public IABox getDirectMappingABox( ITBox TBox, Properties connectionProperties )
		throws UnrecognizedTypeException, SQLException,
		DataLevelSQLError, DataLevelConfigurationException, OntologyAlphabetException,
		UnsupportedLanguageException,
		ClassNotFoundException;
	    
	/**
	 * Takes both a name and a type String and may throw UnrecognizedTypeException. By contrast,
	 * getObjectConstant and getValueConstant take a single String and declare no checked
	 * exception.
	 */
	public Constant getConstant(String name, String type) throws UnrecognizedTypeException;
	
	public AtomicValueSet getAtomicValueSet(String URI);


	public OntologyAlphabet getOntologyAlphabet();
    /**
     * Receives separate name sets for concepts, roles, value sets and role attributes, and can
     * reject them with OntologyAlphabetException. The no-argument overload declares no exception,
     * and there is no separate set for concept attributes.
     */
    public OntologyAlphabet getOntologyAlphabet(Set<String> concepts,Set<String> roles,Set<String> valueSets,Set<String> roleAttributes)throws OntologyAlphabetException;
    public ITBox getNewTBox();
    /**
     * This overload attaches an OntologyAlphabet, the same type ITBox exposes through getAlphabet
     * and setAlphabet.
     */
    public ITBox getNewTBox(OntologyAlphabet oa);
    public IABox getNewABox();
    
    public IUnionOfConjunctiveQueries getNewUnionOfConjunctiveQueries();
	public IConjunctiveQuery getConjunctiveQuery();
	public IConjunctiveQueryBody getConjunctiveQueryBody();

	public Constant getObjectConstant(String URI);
	public Constant getValueConstant(String s); 
	public Variable getVariable(String s);
	
	
	/**
	 * The membership assertion factories take predicates as objects but take individuals and
	 * values as plain name Strings, and each returns IMembershipAssertion. The concept attribute
	 * form takes an object name first and a datatype value name second.
	 */
	public IMembershipAssertion getConceptMembershipAssertion(AtomicConcept unary_predicate,String objectCostantName);
	public IMembershipAssertion getRoleMembershipAssertion(AtomicRole binary_predicate,String objectConstantNameFirst,String objectConstantNameSecond);
	public IMembershipAssertion getConceptAttributeMembershipAssertion(ConceptAttribute unary_predicate,String objectConstantNameFirst,String datatypeConstantNameSecond);
    
	/**
	 * The second overload adds a boolean asserted argument. Both overloads declare
	 * InclusionAssertionException.
	 */
	public InclusionAssertion getInclusionAssertion(IIncluded lhs,IIncluding rhs)throws InclusionAssertionException;
	public InclusionAssertion getInclusionAssertion(IIncluded lhs,IIncluding rhs, boolean asserted) throws InclusionAssertionException;
	public FunctionalityAssertion getFunctionalityAssertion(IFunctionable exRto);	
	/**
	 * Unlike the one-argument form, which returns FunctionalityAssertion, this overload returns
	 * the wider ITBoxAssertion type, so callers that need the concrete class must cast.
	 */
	public ITBoxAssertion getFunctionalityAssertion(IFunctionable exRto, boolean asserted);
	public ReflexivityAssertion getReflexivityAssertion(AtomicRole rto);
	public NegatedSet getNegatedSet(IIncluded ce);
	/**
	 * Both sides are NegatedSet values, which getNegatedSet builds from IIncluded expressions.
	 */
	public TotalNegatedInclusionAssertion getTotatNegatedInclusionAssertion(NegatedSet lhs,NegatedSet rhs); 
	
	public UnaryAtom getUnaryAtom(IAtomicUnarySet p,ITerm t);
	/**
	 * Unlike the typed unary, binary and ternary factories, this one names its predicate by
	 * String, takes the terms as a List of any length and returns plain IAtom.
	 */
	public IAtom getEnnaryAtom(String p, List<ITerm> termsArray);
	public TernaryAtom getTernaryAtom(IAtomicTernarySet p,ITerm t1,ITerm t2,ITerm t3);
	public BinaryAtom getBinaryAtom(IAtomicBinarySet p,ITerm t1,ITerm t2);
            
	/**
	 * The four order comparison factories each take a Variable on the left and any ITerm on the
	 * right and return plain IAtom. getEqualAtom and getNotEqualAtom take two ITerms and return
	 * concrete atom classes.
	 */
	public IAtom getLessThenAtom(Variable var,ITerm term);
	public IAtom getLessEqualThenAtom(Variable var,ITerm term);
	public EqualAtom getEqualAtom(ITerm t1,ITerm t2);
	public IAtom getGreaterThenAtom(Variable var,ITerm term);
	public IAtom getGreaterEqualThenAtom(Variable var,ITerm term);
	public NotEqualAtom getNotEqualAtom(ITerm t1,ITerm t2);
	
	/**
	 * Combines a TBox and an ABox and may throw OntologyAlphabetException, the same exception
	 * IOntology.setABox declares.
	 */
	public IOntology  getNewOntology(ITBox t,IABox ab) throws OntologyAlphabetException;
	
	public AtomicConcept    getAtomicConcept   (   String concept  );
	public AtomicRole getAtomicRole( String role );
	/**
	 * Overload of getAtomicRole(String) that adds a boolean asserted argument.
	 */
	public AtomicRole getAtomicRole( String role, boolean asserted );
    /**
     * Overload of getAtomicValueSet(String) that adds a boolean and, unlike the one-argument form,
     * may throw UnrecognizedTypeException.
     */
    public AtomicValueSet getAtomicValueSet(String valueSetURI, boolean boolForNewValueSetType) throws UnrecognizedTypeException;
	/**
	 * getNewAtomicPath has three overloads, taking an AtomicRole, an InverseConceptAttribute or a
	 * ConceptAttribute.
	 */
	public AtomicPath getNewAtomicPath(AtomicRole role);
    public AtomicPath getNewAtomicPath(InverseConceptAttribute inverseConceptAttribute);
	/**
	 * getNewInverseCA accepts either an attribute name or a ConceptAttribute object.
	 */
	public InverseConceptAttribute getNewInverseCA(String cAName);
	public InverseConceptAttribute getNewInverseCA(ConceptAttribute cA);
	public ConceptAttribute getConceptAttribute(String uri);
	public RoleAttribute getRoleAttribute(String uri);
	
	/**
	 * The negation factories take basic or atomic expressions and return the general interface
	 * types IConcept, IRole, IValueSet, IConceptAttribute and IRoleAttribute.
	 */
	public IConcept getNegatedBasicConcept(IBasicConcept concept);
	public IRole getNegatedBasicRole(IBasicRole role);
	public IValueSet getNegatedBasicValueSet(IBasicValueSet valueSet);
	public IConceptAttribute getNegatedConceptAttribute(ConceptAttribute attribute);
	public IRoleAttribute getNegatedRoleAttribute(RoleAttribute attribute);

	public AtomicPath getNewAtomicPath(ConceptAttribute conceptAttribute);

	/**
	 * The varargs signature forces at least two paths, while restOfPaths may be empty.
	 */
	public Path getNewComposedPath(Path firstPath, Path secondPath, Path... restOfPaths);
	/**
	 * Takes the paths as a Vector instead, with no minimum size stated in the signature.
	 */
	public Path composeVectorOfPath(Vector<Path> vectorOfPath);
	/**
	 * An ExistentialRole can be built from an AtomicRole plus an explicit inverse flag, or from an
	 * IBasicRole without a separate flag.
	 */
	public ExistentialRole getExistentialRole(AtomicRole role, boolean inverse);
	public ExistentialRole getExistentialRole(IBasicRole basicRole);
	public ConceptAttributeDomain getConceptAttributeDomain(ConceptAttribute conceptAttribute);
	public ConceptAttributeRange getConceptAttributeRange(ConceptAttribute conceptAttribute);
	/**
	 * Only the role attribute domain takes an inverse flag; the concept attribute domain and range
	 * and the role attribute range do not.
	 */
	public RoleAttributeDomain getRoleAttributeDomain(RoleAttribute roleAttribute, boolean inverse);
	public RoleAttributeRange getRoleAttributeRange(RoleAttribute roleAttribute);

	/**
	 * Takes no name and returns ITerm rather than Variable, unlike getVariable(String).
	 */
	public ITerm getNewVariable();

	/**
	 * getNewTestRole returns an AtomicPath for either an IBasicConcept or a BasicValueSet.
	 */
	public AtomicPath getNewTestRole(IBasicConcept concept);
	public AtomicPath getNewTestRole(BasicValueSet valueSet);

	/**
	 * This and the next three methods have no public modifier, but they are public like all
	 * interface methods. This one takes a function symbol String and a List of ValueConstant
	 * arguments.
	 */
	DepthOneGroundTerm getDepthOneGroundTerm(String functionalSymbol, List<ValueConstant> elements);

	IdConstraint getNewIdentificationConstraint();

	QualifiedExistentialConcept getNewQualifiedExistentialConcept(
			IBasicRole qualifyingRole, IBasicConcept qualifyingConcept);
	
	/**
	 * Takes a union of conjunctive queries and may reject it with ConstraintMalformedException.
	 */
	DenialConstraint getNewDenialConstraint(IUnionOfConjunctiveQueries ucq) throws ConstraintMalformedException;

	QualifiedConceptAttributeDomain getNewQualifiedConceptAttributeDomain(
			ConceptAttribute attribute, AtomicValueSet qualifier);

	/**
	 * Takes the same connection fields as getDirectMappingABox except isPostgreSQL, and declares
	 * only SQLException and ClassNotFoundException.
	 */
	public AbstractDataSourceManager getDataSourceManager( String url, String username, String password, String dbName ) throws SQLException, ClassNotFoundException;

}
