package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.ITBoxDeductiveClosureProcessor;
import it.uniroma1.dis.quonto.core.dllitefragments.Fragments_DLLiteContext;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdCSet;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class TBox extends AbstractQuontoBaseDomain implements ITBox {

	/**
	 * Primary store of inclusion assertions, positive and negative; as a HashSet it drops an
	 * assertion equal to one already present, which makes addInclusionAssertion return false.
	 */
	private Collection<IInclusionAssertion> inclusionAssertions = new HashSet<IInclusionAssertion>();
	
	private Collection<FunctionalityAssertion> functionalityAssertions = new HashSet<FunctionalityAssertion>();
	
	private Set<DenialConstraint> denialConstraintAssertions = new HashSet<DenialConstraint>();
	
	private Set<IIdConstraint> identificationConstraintAssertions = new HashSet<IIdConstraint>();
	
	/**
	 * Raw map from an including part to the Set of stored inclusion assertions having that
	 * right-hand side; filled by addInclusionAssertion and read by
	 * getInclusionsCollectionByIncluding and getChildren.
	 */
	private Map inclusionAssertionsByIncluding = new HashMap();
	
	/**
	 * Raw map from an included part to the Set of stored inclusion assertions having that
	 * left-hand side; read by getInclusionsCollectionByIncluded and getParents.
	 */
	private Map inclusionAssertionsByIncluded = new HashMap();
	
	private Collection<IInclusionAssertion> PIsAlreadySatisfiedInData = new HashSet<IInclusionAssertion>();
	
	/**
	 * Positive inclusions whose including side is a QualifiedExistentialConcept; these are kept
	 * here instead of in the right-hand index below.
	 */
	private Set<IInclusionAssertion> existRdotConTheRightinclAss = new HashSet<IInclusionAssertion>();
	
	/**
	 * Positive inclusions whose including side is a QualifiedConceptAttributeDomain; like the set
	 * above, they do not enter the right-hand index.
	 */
	private Set<IInclusionAssertion> existCAdotDatatypeTheRightinclAss = new HashSet<IInclusionAssertion>();
	
	/**
	 * Right-hand index for positive inclusions: keys are the including set, with atomic roles and
	 * role attribute domains normalized to their non-inverse form, so R and its inverse share one
	 * bucket.
	 */
	private Map<ISet, Set<IInclusionAssertion>> atomicRelToCollOfInclAssHavingItOnTheRight = new HashMap<ISet, Set<IInclusionAssertion>>();
	
	private Set<IUnionOfConjunctiveQueries> setOfUCQsOfEmptyBasicValueSet = null;
 
	/**
	 * Maps the name of a predefined atomic value set seen in an assertion to that value set's
	 * emptiness-check query; written while registering symbols and while storing inclusions, and a
	 * later put under the same name overwrites the earlier query.
	 */
	private Map<String, IConjunctiveQuery> listOfPredefinedTypeInTheTBox = new HashMap<String, IConjunctiveQuery>();
	
	/**
	 * Guards the types cache in getTypes; cleared by resetConsistency so the map is rebuilt after
	 * the TBox changes.
	 */
	private boolean attributeTypeComputed = false;
	
	private OntologyAlphabet alphabet;
	
	/**
	 * Cache for getInvertedPositiveTBox; null means not yet built or invalidated by
	 * resetConsistency.
	 */
	private ITBox invertedPositiveTBox = null;
	
	/**
	 * Created on first use by getTBoxCanonicalizer and, unlike most caches here, not cleared by
	 * resetConsistency.
	 */
	private TBoxCanonicalizer canonicalizer = null;
	
	/**
	 * Strategy that computes the deductive closure, the empties and the derived reflexivity
	 * assertions; the constructor loads a default by class name and setDeductiveClosureProcessor
	 * can replace it.
	 */
	private ITBoxDeductiveClosureProcessor deductiveClosureProcessor;
	
	/**
	 * True once computeDeductiveClosure has filled deductiveClosure, expandedTBox and empties;
	 * cleared by resetConsistency.
	 */
	private boolean expansionComputed = false;
	
	/**
	 * Inclusion assertions of the closure; for a closed TBox this is the live inclusionAssertions
	 * collection itself rather than a separate set.
	 */
	Collection<IInclusionAssertion> deductiveClosure = null;
	
	ITBox expandedTBox = null;
	
	/**
	 * Sets known to be empty; null until the closure is computed or invalidated, and getEmpties
	 * adds the bottom elements of the alphabet to this same set object.
	 */
	private Set<ISet> empties = null;
	
	private Map<IBasicValueSet, String> types = null;
	
	private Map<IBasicValueSet, Set<AtomicValueSet>> mapAboutAssertedTypesForAttribute = null;
	
	private IUnionOfConjunctiveQueries expandedUcqCC = null;
	
	/**
	 * Assigned once by setDLLiteContext; addAssertion and getDataTypesStructure dereference it, so
	 * it has to be set before either is used.
	 */
	private Fragments_DLLiteContext dlliteContext = null;
	
	/**
	 * Marks the built-in datatype TBox; when true, this TBox does not merge in another datatype
	 * TBox and does not register built-in datatypes.
	 */
	private boolean isForDataTypes = false;
	
	/**
	 * Cache for getCompleteTypeMap: each concept or role attribute range mapped to its most
	 * specific built-in datatypes, possibly an empty set.
	 */
	private Map<IBasicValueSet, Set<AtomicValueSet>> completeAndMinimizedTypeMap;
	
	private IUnionOfConjunctiveQueries bvsExpandedNIsCC;
	
	private IUnionOfConjunctiveQueries expandedNIsCC;

	/**
	 * Built-in datatype TBox taken lazily from the context; getInvertedPositiveTBox sets it
	 * directly to an empty datatype TBox on the inverted copy.
	 */
	private ITBox datatypeTBox;
	
	private Set<ReflexivityAssertion> reflexivityAssertion = new HashSet<ReflexivityAssertion>();
	
	/**
	 * Read by isConsistent through isInconsistentOnTopAttributeRange and OR-ed into the result; it
	 * holds Java's default false unless assigned.
	 */
	private boolean inconsistencyOnTopAttributeRange;
	
	/**
	 * Tri-state consistency cache: null means not computed yet, true means inconsistent;
	 * resetConsistency sets it back to null.
	 */
	private Boolean inconsistent;
	
	/**
	 * Per negative inclusion cache of its expanded consistency-check UCQ; resetConsistency nulls
	 * the whole map and getExpandedCCUCQForNI recreates it on demand.
	 */
	private Map<InclusionAssertion, IUnionOfConjunctiveQueries> nisaToExpandedCCUcq = new HashMap<InclusionAssertion, IUnionOfConjunctiveQueries>();
	
	/**
	 * Atomic subset of getEmpties, built on first use by getEmptyIAtomicSet and not cleared by
	 * resetConsistency.
	 */
	private Set<IAtomicSet> emptyAtomicSet;
	
	/**
	 * When true, computeDeductiveClosure treats the stored assertions as already closed and uses
	 * this TBox as its own expansion.
	 */
	private boolean isClosed = false;
	
	/**
	 * Starts from a fresh, empty alphabet; the DL-Lite context still has to be attached
	 * afterwards.
	 */
	TBox(IDomainFactory f){
		this(f, new OntologyAlphabet());
	}
	
	TBox(IDomainFactory domainFactory, OntologyAlphabet ontologyAlphabet){
		super(domainFactory);
		this.alphabet = ontologyAlphabet;
		try {
			// The default closure processor is loaded reflectively through its public no-argument
			// constructor; a missing class or an inaccessible constructor makes construction fail
			// with QuontoPreconditionException wrapping the cause.
			deductiveClosureProcessor=(ITBoxDeductiveClosureProcessor)Class.forName("it.uniroma1.dis.quonto.core.domain.impl.TBoxGraphDeductiveClosure").newInstance();
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException(e);
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException(e);
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException(e);
		};
	}
	
	/**
	 * Package-level switch used when building the built-in datatype TBox and the empty datatype
	 * TBox of an inverted copy; it is never cleared once set.
	 */
	void setDataTypesTBox(){
		this.isForDataTypes = true;
	}
	
	public boolean isDataTypeTBox(){
		return this.isForDataTypes;
	}
	
	/**
	 * Returns the internal set itself, so changes made by a caller alter what this TBox reports.
	 */
	public Set<IInclusionAssertion> getIAsHavingExistRdotConTheRight() {
		return existRdotConTheRightinclAss;
	}
	
	/**
	 * Public entry point; always attaches the built-in datatypes, unlike the private variant
	 * called by getInvertedPositiveTBox.
	 */
	public void setDLLiteContext(Fragments_DLLiteContext dlliteContext) throws UnsupportedLanguageException {
		setDLLiteContext(dlliteContext, true);
	}
	
	/**
	 * The context is write-once: a second call throws before anything changes. Note that the
	 * alphabet's fragment is set before the ownership check, so when that check throws the
	 * alphabet has already been updated.
	 */
	private void setDLLiteContext(Fragments_DLLiteContext dlliteContext, boolean attachDatatypeTBox) throws UnsupportedLanguageException {
		// Checking preconditions
		if (this.dlliteContext != null) throw new QuontoPreconditionException("The DLLite Context is final!");
		if (dlliteContext == null) throw new NullPointerException("The DLLite Context variable cannot be null!"); 
		
		// Changing the variable, the mutation of the state is done
		this.alphabet.setFragment(dlliteContext);
		
		// Ownership is a reference comparison: the context must have been given this exact TBox
		// instance, as copy and getInvertedPositiveTBox do through setTBox before attaching.
		if (dlliteContext.getContextualizedTBox() != this) throw new QuontoPreconditionException("The DLLiteContext is not about this TBox!");
		this.dlliteContext = dlliteContext;
		// Built-in datatype names are copied into this alphabet only for an ordinary TBox with the
		// attach flag set; the datatype TBox itself and inverted copies skip this step.
		if (!isDataTypeTBox() && attachDatatypeTBox){
			try {
				// Registers the built-in datatypes of the context in this alphabet
				for (AtomicValueSet avs : dlliteContext.getBuiltInDataTypesTBox().getAlphabet().getValueSets()){ 
					try {
						// A rejected name is reported as a precondition failure saying the
						// alphabet should still be empty at this point, so this call belongs right
						// after construction.
						this.alphabet.add((avs.getName()),OntologyAlphabet.VALUE_SET);	
					} catch (OntologyAlphabetException e) {
						e.printStackTrace();
						throw new QuontoPreconditionException("setDLLiteContext should be called when the TBox is created and the alphabet is empty!");
					}
				}
			} catch (UnrecognizedTypeException e) {
				e.printStackTrace();
				throw new RuntimeException();
			} catch (OntologyAlphabetException e) {
				e.printStackTrace();
				throw new RuntimeException();
			}
		}

		// Checking postconditions
		this.dlliteContext.isInTheFragment();
		
	}
	
	public Fragments_DLLiteContext getDLLiteContext(){
		return dlliteContext;
	}
	
	/**
	 * Fetches the context's built-in datatype TBox on first call and keeps it; it dereferences
	 * dlliteContext, so the context must already be set.
	 */
	public ITBox getDataTypesStructure() {
		if (datatypeTBox==null){
			datatypeTBox = dlliteContext.getBuiltInDataTypesTBox();
		}
		return this.datatypeTBox;
	}

	/**
	 * Builds, expands and caches a UCQ from the consistency-check queries of the value-domain
	 * negative inclusions. For an ordinary TBox it then adds every negative inclusion of the
	 * datatype TBox, whatever its type; the HashSet drops duplicates, since getNegativeInclusion
	 * has already merged some of them.
	 */
	public IUnionOfConjunctiveQueries getExpandedBasicValueSetNIsCCQuery() {
		if (bvsExpandedNIsCC!=null) return bvsExpandedNIsCC;
		else {
			InclusionAssertion[] nias = getNegativeInclusion();
			Set<InclusionAssertion> valueNIAs = new HashSet<InclusionAssertion>();
			for (InclusionAssertion nia : nias){
				if (nia.getType()==InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION){
					valueNIAs.add(nia);
				}
			}
			if (!isDataTypeTBox()) {
				for (InclusionAssertion ni : getDataTypesStructure().getNegativeInclusion()){
					valueNIAs.add(ni);
				}
			}
			IDomainFactory df = this.getDomainFactory();
			this.bvsExpandedNIsCC = df.getNewUnionOfConjunctiveQueries();
			for (InclusionAssertion ni : valueNIAs){
				this.bvsExpandedNIsCC.addQueries(ni.getConsistencyCheckUcq().getConjunctiveQueries());
			}
			
			try {
				// Expansion rewrites the collected queries against a throwaway Ontology over this
				// TBox; its checked exceptions are turned into RuntimeException.
				this.bvsExpandedNIsCC.expand(this.getDummyOntology());
			} catch (UnrecognizedTypeException e) {
				throw new RuntimeException("Error not possible here");
			} catch (OntologyAlphabetException e) {
				throw new RuntimeException("Error not possible here");
			}
			return this.bvsExpandedNIsCC;
		}
	}

	/**
	 * Concatenates the per-inclusion expanded queries from getExpandedCCUCQForNI, so each negative
	 * inclusion is expanded once and reused from that cache; the result is cached until
	 * resetConsistency.
	 */
	public IUnionOfConjunctiveQueries getExpandedNIsCCQuery() {
		if (expandedNIsCC==null){
			expandedNIsCC = this.getDomainFactory().getNewUnionOfConjunctiveQueries();
			for (InclusionAssertion nisa : this.getNegativeInclusion()){
				this.expandedNIsCC.addQueries(this.getExpandedCCUCQForNI(nisa).getConjunctiveQueries());
			}
		}
		return this.expandedNIsCC;
	}

	/**
	 * Each call builds a new array holding the stored negative inclusions plus, for an ordinary
	 * TBox, those of the datatype TBox; equal assertions appear once and the array order is
	 * unspecified.
	 */
	public InclusionAssertion[] getNegativeInclusion() {
		Collection<InclusionAssertion> negative = new HashSet<InclusionAssertion>();
		Iterator i = this.inclusionAssertions.iterator();
		while (i.hasNext()){
			InclusionAssertion ass = (InclusionAssertion) i.next();
			if (ass.isNegativeInclusion()) negative.add(ass);
		}
		if (!this.isDataTypeTBox()){
			InclusionAssertion[] datatypesNIs = this.getDataTypesStructure().getNegativeInclusion();
			for (InclusionAssertion ia : datatypesNIs){
				negative.add(ia);
			}
		}
		return negative.toArray(new InclusionAssertion[0]);
	}

	/**
	 * Unlike getNegativeInclusion, this reads the negative inclusions of the expansion, so derived
	 * ones are included; it triggers the closure computation if needed and wraps its checked
	 * exceptions as QuontoPreconditionException.
	 */
	public InclusionAssertion[] getAllNegativeInclusion() {
		InclusionAssertion[] allNegativeInclusion = null;		
		try {
			allNegativeInclusion = this.getExpansion().getNegativeInclusion();
		} catch (UnrecognizedTypeException e) {
			throw new QuontoPreconditionException(e.getMessage());
		} catch (OntologyAlphabetException e) {
			throw new QuontoPreconditionException(e.getMessage());
		} catch (UnsupportedLanguageException e) {
			throw new QuontoPreconditionException(e.getMessage());
		} catch (InclusionAssertionException e) {
			throw new QuontoPreconditionException(e.getMessage());
		}
		
		return allNegativeInclusion;
	}

	/**
	 * Returns a copy, so callers cannot change the stored denial constraints through it.
	 */
	public Set<DenialConstraint> getDenialConstraintAssertions() {
		return new HashSet<DenialConstraint>(this.denialConstraintAssertions);
	}
	
	/**
	 * Returns a copy of the stored identification constraints.
	 */
	public Set<IIdConstraint> getIdentificationConstraintAssertions() {
		return new HashSet<IIdConstraint>(this.identificationConstraintAssertions);
	}

	/**
	 * Each call builds a new Ontology over this TBox, passing null as the third argument;
	 * expansion calls in this class use it as their context.
	 */
	public IOntology getDummyOntology() throws OntologyAlphabetException {
		return new Ontology(getDomainFactory(), this, null);
	}
	
	/**
	 * Finds the sets of this TBox that rewrite into the given datatype: its emptiness-check query
	 * is expanded, and from each rewritten query with a non-empty body the first atom is decoded
	 * back into a positive set. The result is a list and may repeat a set.
	 */
	private Collection<IBasicValueSet> getAtomicValueSetDescendent(AtomicValueSet includingPart) throws UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException {
		IConjunctiveQuery query = includingPart.getEmptinessCheckConjunctiveQuery();
		IDomainFactory df = this.getDomainFactory();
		IUnionOfConjunctiveQueries ucqToExpand = df.getNewUnionOfConjunctiveQueries();
		ucqToExpand.addQuery(query);
		ucqToExpand.expand(this.getDummyOntology());
		Collection<IBasicValueSet> result = new LinkedList<IBasicValueSet>();
		Collection<IConjunctiveQuery> expList = ucqToExpand.getConjunctiveQueries();
		Iterator<IConjunctiveQuery> iList = expList.iterator();
		while(iList.hasNext()){
			IConjunctiveQuery cq = iList.next();
			// A rewriting with an empty body names no set, so it contributes nothing.
			if(cq.getBodyCardinality() == 0){
				continue;
			}
			// Only the first atom is decoded; a rewriting with more atoms is represented by that
			// atom alone.
			IAtom tempAtom = cq.getConjunctedAtoms().iterator().next();
			result.add((IBasicValueSet) getSetFromAtomForPIs(tempAtom, false, cq));
		}
		
		return result;
	}
	
	/**
	 * Decodes one atom of a rewritten query back into a basic set, choosing the form from the
	 * query's arity and from which variables are unbound, and wraps it in the matching negated set
	 * when isNegative is true.
	 */
	private ISet getSetFromAtomForPIs(IAtom includedPart, boolean isNegative, IConjunctiveQuery cq) throws OntologyAlphabetException {
	
		int queryArity = cq.getArity();
		
		if (includedPart instanceof UnaryAtom) {
			UnaryAtom unary = (UnaryAtom) includedPart;
			ISet set = unary.getAtomicSet();
			if (set instanceof AtomicConcept) {
				AtomicConcept ac = (AtomicConcept) set;
				if (isNegative)
					return new NegatedBasicConcept(this.getDomainFactory(), ac);
				else
					return ac;
			} else if (set instanceof AtomicValueSet) {
				AtomicValueSet avs = (AtomicValueSet) set;
				if (isNegative)
					return new NegatedBasicValueSet(this.getDomainFactory(), avs);
				else
					return avs;
			}
		} else if (includedPart instanceof BinaryAtom) {
			BinaryAtom binary = (BinaryAtom) includedPart;
			ISet set = binary.getAtomicSet();
			Variable firstTerm = (Variable) binary.getFirstTerm();
			
			boolean isFirstUnbound = false;
			isFirstUnbound = cq.isUnbound(firstTerm);
			
			// With one answer variable, the unbound position tells the direction: R(x,_) becomes
			// the existential on R, while R(_,x) has its first term unbound and becomes the
			// existential on the inverse of R.
			if(queryArity == 1){
				if (set instanceof AtomicRole) {
					AtomicRole ar = (AtomicRole) set;
					boolean tempInverse = false;
					if(isFirstUnbound){
						tempInverse = true;
					}
					ExistentialRole er = new ExistentialRole(this.getDomainFactory(), ar, tempInverse);
					if (isNegative)
						return new NegatedBasicConcept(this.getDomainFactory(), er);
					else
						return er;
				} else if (set instanceof ConceptAttribute) {
					ConceptAttribute ca = (ConceptAttribute) set;
					// For a concept attribute U, U(_,x) projects onto the value, giving the
					// attribute range; U(x,_) falls through to the attribute domain below.
					if(isFirstUnbound){
						ConceptAttributeRange car = this.getDomainFactory().getConceptAttributeRange(ca);
						if (isNegative)
							return new NegatedBasicValueSet(this.getDomainFactory(), car);
						else
							return car;
					}
					ConceptAttributeDomain cad = this.getDomainFactory().getConceptAttributeDomain(ca);
					if (isNegative)
						return new NegatedBasicConcept(this.getDomainFactory(), cad);
					else
						return cad;
				}
			}else{
				// With more answer variables the direction of a role is taken from the first
				// variable's name: a first term named Y, compared ignoring case, yields the
				// inverse existential; a concept attribute is returned whole.
				if (set instanceof AtomicRole) {
					AtomicRole ar = (AtomicRole) set;
					boolean tempInverse = false;
					if(firstTerm.getName().equalsIgnoreCase("Y")){
						tempInverse = true;
					}
					ExistentialRole er = new ExistentialRole(this.getDomainFactory(), ar, tempInverse);
					if (isNegative)
						return new NegatedBasicConcept(this.getDomainFactory(), er);
					else
						return er;
				} else if (set instanceof ConceptAttribute) {
					ConceptAttribute ca = (ConceptAttribute) set;
					if (isNegative)
						return new NegatedConceptAttribute(this.getDomainFactory(), ca);
					else
						return ca;
				}
			}
		} else if (includedPart instanceof TernaryAtom) {
			TernaryAtom ternary = (TernaryAtom) includedPart;
			ISet set = ternary.getAtomicSet();
			RoleAttribute ra = (RoleAttribute) set;
			
			// Ternary atoms are read as role attributes; boundness of the first two terms decides
			// which projection the query is about.
			boolean isFirstUnbound = false;
			Variable firstTerm = (Variable) ternary.getFirstTerm();
			isFirstUnbound = cq.isUnbound(firstTerm);
			
			boolean isSecondUnbound = false;
			Variable secondTerm = (Variable) ternary.getSecondTerm();
			isSecondUnbound = cq.isUnbound(secondTerm);

			// Arity 1 cases, traced: T(_,_,v) has both first terms unbound and gives the range;
			// T(_,y,_) gives the existential on the inverse domain; T(x,_,_) gives the existential
			// on the direct domain.
			if(queryArity == 1){
				if(isFirstUnbound){
					if(isSecondUnbound){
						RoleAttributeRange rar = this.getDomainFactory().getRoleAttributeRange(ra);
						if (isNegative)
							return new NegatedBasicValueSet(this.getDomainFactory(), rar);
						else
							return rar;
					} else{
						RoleAttributeDomain rad = this.getDomainFactory().getRoleAttributeDomain(ra, true);
						ExistentialRole er = this.getDomainFactory().getExistentialRole(rad);
						if (isNegative)
							return new NegatedBasicConcept(this.getDomainFactory(), er);
						else
							return er;
					}
				}else{
					RoleAttributeDomain rad = this.getDomainFactory().getRoleAttributeDomain(ra, false);
					ExistentialRole er = this.getDomainFactory().getExistentialRole(rad);
					if (isNegative)
						return new NegatedBasicConcept(this.getDomainFactory(), er);
					else
						return er;
				}
			} else if(queryArity == 2){

				// Arity 2 gives the role attribute domain as a basic role, inverse when the first
				// variable is named Y, compared ignoring case.
				boolean isInverse = false;
				if(firstTerm.getName().equalsIgnoreCase("Y")){
					isInverse = true;
				}
				RoleAttributeDomain rad = this.getDomainFactory().getRoleAttributeDomain(ra, isInverse);
				if(isNegative)
					return new NegatedBasicRole(this.getDomainFactory(), rad);
				else
					return rad;
			}
			else if(queryArity == 3){
				// Arity 3 keeps every term, so the role attribute itself is returned.
				if (isNegative)
					return new NegatedRoleAttribute(this.getDomainFactory(), ra);
				else
					return ra;
			}
				
		}
		// Reached by an unrecognized atom class, by a unary or binary atom over an unhandled set,
		// or by a ternary atom in a query of arity above 3.
		throw new QuontoPreconditionException(
				"Error while decoding IncludedPart of assertion from atom: "
						+ includedPart);
	}

	/**
	 * @return The alphabet of this TBox.
	 */
	public OntologyAlphabet getAlphabet() {
		// Throws explicitly instead of returning null, even though symbol registration creates an
		// alphabet lazily when it is missing.
		if (this.alphabet == null) throw new NullPointerException("The alphabet of this TBox has not been set!");
		return this.alphabet;
	}
	
	public void setAlphabet(OntologyAlphabet ontologyAlphabet) {
		// Replacing the alphabet does not re-register the symbols of stored assertions, so the new
		// alphabet should already contain them.
		this.alphabet = ontologyAlphabet; 
		// A different alphabet can change every derived result, hence the full cache reset.
		resetConsistency();
	}

	/**
	 * Clears the derived caches so they are rebuilt on next use; the canonicalizer, emptyAtomicSet
	 * and the datatype TBox reference survive this reset.
	 */
	private void resetConsistency(){
		this.expansionComputed = false;
		this.attributeTypeComputed = false;
		this.empties = null;
		this.expandedUcqCC = null;
		this.invertedPositiveTBox = null;
		this.completeAndMinimizedTypeMap = null;
		this.bvsExpandedNIsCC = null;
		this.expandedNIsCC = null;
		this.nisaToExpandedCCUcq = null;
		this.inconsistent = null;
	}

	/**
	 * Adds an assertion in this TBox.
	 * 
	 * Note: this method updates the alphabet to cope with elements appearing into
	 * an assertion. If an element is explicitly added to the alphabet and it's not
	 * used into an assertion, this method does not delete it from the alphabet.
	 * 
	 * @param tboxAssertion
	 * @return True if the assertion has been added to the TBox, false otherwise.
	 * @throws OntologyAlphabetException Thrown when the assertions contains new
	 * symbols in positions where new symbols are not admitted.
	 * @throws UnsupportedLanguageException 
	 */
	public boolean addAssertion(ITBoxAssertion tboxAssertion) throws OntologyAlphabetException, UnsupportedLanguageException{
		// Caches are cleared before anything else, so stale results cannot survive even if symbol
		// registration below throws.
		this.resetConsistency();
		// Symbols are registered before the type dispatch; an unsupported assertion class is
		// rejected by this call already, with the same message as the final else branch.
		updateOntologyAlphabet(tboxAssertion);
		boolean result = false;
		if (tboxAssertion instanceof InclusionAssertion){
			result = addInclusionAssertion((InclusionAssertion) tboxAssertion);
		} else
		if (tboxAssertion instanceof FunctionalityAssertion) {
			result = addFunctionalityAssertion((FunctionalityAssertion) tboxAssertion);
		} else
		if (tboxAssertion instanceof DenialConstraint) {
			result = addDenialConstraintAssertion((DenialConstraint) tboxAssertion);
		} else
		if (tboxAssertion instanceof IIdConstraint) {
			result = addIdentificationConstraintAssertion((IIdConstraint) tboxAssertion);
		} else 
		if (tboxAssertion instanceof ReflexivityAssertion) {
			result = addReflexivityAssertion((ReflexivityAssertion) tboxAssertion);
		} else {
			throw new QuontoPreconditionException("Adding a not tractable tbox assertion.");
		}
		// Runs after the assertion has been stored, so when the context throws
		// UnsupportedLanguageException the assertion is already part of this TBox; an unattached
		// context makes this line throw NullPointerException.
		dlliteContext.accept(tboxAssertion);
		return result;
	}
	
	private boolean addReflexivityAssertion(ReflexivityAssertion tboxAssertion) throws OntologyAlphabetException, UnsupportedLanguageException {
		// Set semantics: returns false when an equal reflexivity assertion is already stored.
		return reflexivityAssertion.add(tboxAssertion);
	}

	private boolean addIdentificationConstraintAssertion(IIdConstraint tboxAssertion) throws UnsupportedLanguageException {
		boolean isInDLLiteA = true;
		if (!isInDLLiteA) {
			throw new UnsupportedLanguageException("Error adding the identification constraint assertion " + tboxAssertion + ":\nit brings the TBox out of DLLiteA! (Roles in a path of an IdC cannot be specialized)");
		}
		// Stores the identification constraint, returning false when an equal one is already
		// present.
		return this.identificationConstraintAssertions.add(tboxAssertion);
	}

	private boolean addDenialConstraintAssertion(DenialConstraint tboxAssertion) {
		// Stores the denial constraint, returning false for a duplicate.
		return this.denialConstraintAssertions.add(tboxAssertion);
	}

	public Collection<ITBoxAssertion> getAssertions(){
		// Builds a new set over all five stores on each call; the assertion objects themselves are
		// shared, not copied.
		Set<ITBoxAssertion> assertions = new HashSet<ITBoxAssertion>();
		assertions.addAll(this.inclusionAssertions);
		assertions.addAll(this.functionalityAssertions);
		assertions.addAll(this.denialConstraintAssertions);
		assertions.addAll(this.identificationConstraintAssertions);
		assertions.addAll(this.reflexivityAssertion);
		return assertions;
	}

	public FunctionalityAssertion[] getFunctionalityAssertions() {
		// Array snapshot of the functionality assertions; order is unspecified.
		return this.functionalityAssertions.toArray(new FunctionalityAssertion[0]);
	}
	
	public Collection<FunctionalityAssertion> getFunct(){
		// Copies the functionality assertions into a new set, so callers can modify the result
		// freely.
		Collection<FunctionalityAssertion> funct = new HashSet<FunctionalityAssertion>();
		Iterator i = functionalityAssertions.iterator();
		while(i.hasNext()){
			FunctionalityAssertion f=(FunctionalityAssertion) i.next();
			funct.add(f);
		}
		return funct;
	}
	
	public Collection getInclusionsCollectionByIncluded(IIncluded included) {
		// Returns the live indexed Set when the key is present, so changes to it alter the index;
		// an absent key gets a fresh empty set.
		if (this.inclusionAssertionsByIncluded.containsKey(included)){
			return (Collection) this.inclusionAssertionsByIncluded.get(included);
		} else{
			return new HashSet<Object>();
		}
	}
	
	public Collection getInclusionsCollectionByIncluding(IIncluding including) {
		// Same contract as the by-included lookup, keyed by the right-hand side instead.
		if (this.inclusionAssertionsByIncluding.containsKey(including)){
			return (Collection) this.inclusionAssertionsByIncluding.get(including);
		} else{
			return new HashSet<Object>();
		}
	}

	private void updateOntologyAplhabet(InclusionAssertion incAss) throws OntologyAlphabetException {
		// The included side is cast to IIncluding so that the single symbol dispatcher below
		// handles both sides.
		IIncluded included = incAss.getIncluded();
		updateOntologyAplhabet((IIncluding)included);
		IIncluding including = incAss.getIncluding();
		updateOntologyAplhabet(including);
	}

	private void updateOntologyAplhabet(FunctionalityAssertion functAss) throws OntologyAlphabetException {
		updateOntologyAplhabet((IIncluding) functAss.getFuncArgument());
	}

	private void updateOntologyAplhabet(DenialConstraint dC) throws OntologyAlphabetException {
		// Only the atoms of the constraint's consistency-check queries carry its symbols, so they
		// are read from there.
		IUnionOfConjunctiveQueries denialQuery = dC.getConsistencyCheckUcq();
		for(IConjunctiveQuery cq : denialQuery.getConjunctiveQueries())
		{
			for(IAtom atom : cq.getConjunctedAtoms())
			{
				// Only TBoxSetAtom atoms name alphabet symbols; other atoms, such as comparisons
				// between terms, are skipped.
				if(!(atom instanceof TBoxSetAtom))
					continue;
	
				IAtomicSet atomicSet = atom.getAtomicSet();
				updateOntologyAplhabet((IIncluding)atomicSet);
			}
		}
	}

	private void updateOntologyAplhabet(IIdConstraint IdC) throws OntologyAlphabetException {
		// Registers the identified concept and then every symbol reached through the constraint's
		// paths.
		IBasicConcept identifiedConcept = IdC.getIdConcept();
		updateOntologyAplhabet(identifiedConcept);
		Collection<Path> pathColl = IdC.getPathsCollection();
		for(Path path:pathColl)
			updateOntologyAlphabet(path);
	}
	
	/**
	 * Recursive walk: a composed path contributes its first path, its second path and every
	 * remaining path, and an atomic path contributes its set; an inverse concept attribute
	 * registers the attribute it inverts.
	 */
	private void updateOntologyAlphabet(Path path) throws OntologyAlphabetException {

		if(!(path instanceof AtomicPath))
		{
			ComposedPath compPath = (ComposedPath)path;
			Path firstPath = compPath.getFirstPath();
			Path secondPath = compPath.getSecondPath();
			Path[] restOfPath = compPath.getRestPath();
			updateOntologyAlphabet(firstPath);
			updateOntologyAlphabet(secondPath);
			for(Path tempPath : restOfPath)
			{
				updateOntologyAlphabet(tempPath);
			}
		}else{
			AtomicPath atPath = (AtomicPath)path;
			IIdCSet idCSet = atPath.getAtomicPathSet();

			if(idCSet instanceof ISet)
				updateOntologyAplhabet((IIncluding)idCSet);
			else if(idCSet instanceof InverseConceptAttribute){
				InverseConceptAttribute ica = (InverseConceptAttribute)idCSet;
				ConceptAttribute ca = ica.getConceptAttribute();
				updateOntologyAplhabet(ca);
			}
			else
				throw new QuontoPreconditionException("Adding a not tractable identification constraint set.");
		}
		
	}

	private void updateOntologyAlphabet(ITBoxAssertion tboxAssertion) throws OntologyAlphabetException {
		// Dispatches on the assertion class; a reflexivity assertion registers its reflexive role.
		if (tboxAssertion instanceof InclusionAssertion){
			updateOntologyAplhabet((InclusionAssertion) tboxAssertion);
		} else
		if (tboxAssertion instanceof FunctionalityAssertion) {
			updateOntologyAplhabet((FunctionalityAssertion) tboxAssertion);
		} else
		if (tboxAssertion instanceof DenialConstraint) {
			updateOntologyAplhabet((DenialConstraint) tboxAssertion);
		} else
		if (tboxAssertion instanceof IIdConstraint) {
			updateOntologyAplhabet((IIdConstraint) tboxAssertion);
		} else 
		if (tboxAssertion instanceof ReflexivityAssertion) {
			updateOntologyAplhabet(((ReflexivityAssertion) tboxAssertion).getReflexiveRole());
		} else {
			throw new QuontoPreconditionException("Adding a not tractable tbox assertion.");
		}
	}

	/**
	 * Central symbol registration. It creates the alphabet from the factory if none is set,
	 * unwraps negated sets, and files each basic form under its alphabet kind; for example, the
	 * existential on a role attribute domain files the role attribute's name under ROLE_ATTRIBUTE.
	 */
	private void updateOntologyAplhabet(IIncluding includingPart) throws OntologyAlphabetException {
		if (this.alphabet==null) this.alphabet = getDomainFactory().getOntologyAlphabet();
		// The five negated kinds recurse on their positive set and return; a NegatedSet of any
		// other kind is tested against the positive cases below.
		if (includingPart instanceof NegatedSet) {
			if (includingPart instanceof NegatedBasicConcept) {
				NegatedBasicConcept nbc = (NegatedBasicConcept) includingPart;
				updateOntologyAplhabet(nbc.getNegatedConcept());
				return;
			} else if (includingPart instanceof NegatedBasicRole) {
				NegatedBasicRole nbc = (NegatedBasicRole) includingPart;
				updateOntologyAplhabet(nbc.getNegatedRole());
				return;
			} else if (includingPart instanceof NegatedConceptAttribute){
				NegatedConceptAttribute nbc = (NegatedConceptAttribute) includingPart;
				updateOntologyAplhabet(nbc.getNegatedConceptAttribute());
				return;
			} else if (includingPart instanceof NegatedRoleAttribute){
				NegatedRoleAttribute nbc = (NegatedRoleAttribute) includingPart;
				updateOntologyAplhabet(nbc.getNegatedRoleAttribute());
				return;
			} else if (includingPart instanceof NegatedBasicValueSet) {
				NegatedBasicValueSet nbc = (NegatedBasicValueSet) includingPart;
				updateOntologyAplhabet(nbc.getNegatedValueSet());
				return;
			}
		}
		if (includingPart instanceof IBasicConcept) {
			if (includingPart instanceof AtomicConcept) {
				AtomicConcept ac = (AtomicConcept) includingPart;
				this.alphabet.add(ac.getName(), OntologyAlphabet.CONCEPT);
			} else if (includingPart instanceof ExistentialRole) {
				ExistentialRole er = (ExistentialRole) includingPart;
				IBasicRole br = er.getBasicRole();
				// An existential over an atomic role registers the role; over a role attribute
				// domain it registers the role attribute; any other basic role registers nothing.
				if (br instanceof AtomicRole) {
					AtomicRole ar = (AtomicRole) br;
					this.alphabet.add(ar.getName(), OntologyAlphabet.ROLE);
				} else if (br instanceof RoleAttributeDomain) { // role attribute
					RoleAttributeDomain rad = (RoleAttributeDomain) br;
					RoleAttribute ra = rad.getRoleAttribute();
					this.alphabet.add(ra.getName(), OntologyAlphabet.ROLE_ATTRIBUTE);
				}
			} else if (includingPart instanceof ConceptAttributeDomain) {
				ConceptAttributeDomain cad = (ConceptAttributeDomain) includingPart;
				ConceptAttribute ca = cad.getConceptAttribute();
				this.alphabet.add(ca.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
			}
		} else if (includingPart instanceof IBasicRole) {
			if (includingPart instanceof AtomicRole) {
				AtomicRole ar = (AtomicRole) includingPart;
				this.alphabet.add(ar.getName(), OntologyAlphabet.ROLE);
			} else if (includingPart instanceof RoleAttributeDomain) {
				RoleAttributeDomain rad = (RoleAttributeDomain) includingPart;
				RoleAttribute ra = rad.getRoleAttribute();
				this.alphabet.add(ra.getName(), OntologyAlphabet.ROLE_ATTRIBUTE);
			}
		} else if (includingPart instanceof IBasicValueSet) {
			if (includingPart instanceof AtomicValueSet) {
				AtomicValueSet avs = (AtomicValueSet) includingPart;
				this.alphabet.add(avs.getName(), OntologyAlphabet.VALUE_SET);
				// Predefined datatypes are also remembered with their emptiness-check query, keyed
				// by name.
				if(avs.isPredefinedType())
				{
					String predefinedTypeName = avs.getName();
					listOfPredefinedTypeInTheTBox.put(predefinedTypeName, avs.getEmptinessCheckConjunctiveQuery());
				}
			} else if (includingPart instanceof ConceptAttributeRange) {
				ConceptAttributeRange car = (ConceptAttributeRange) includingPart;
				ConceptAttribute ca = car.getConceptAttribute();
				this.alphabet.add(ca.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
			} else if (includingPart instanceof RoleAttributeRange) {
				RoleAttributeRange rar = (RoleAttributeRange) includingPart;
				RoleAttribute ra = rar.getRoleAttribute();
				this.alphabet.add(ra.getName(), OntologyAlphabet.ROLE_ATTRIBUTE);
			}
		} else if (includingPart instanceof IConceptAttribute) {
			ConceptAttribute ca = (ConceptAttribute) includingPart;
			this.alphabet.add(ca.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
		} else if (includingPart instanceof IRoleAttribute) {
			RoleAttribute ra = (RoleAttribute) includingPart;
			this.alphabet.add(ra.getName(), OntologyAlphabet.ROLE_ATTRIBUTE);
		} else if (includingPart instanceof QualifiedExistentialConcept) { //ESISTENZIALE QUALIFICATO
			// A qualified existential registers both its filler concept and its role, then
			// returns.
			QualifiedExistentialConcept qec = (QualifiedExistentialConcept) includingPart;
			updateOntologyAplhabet(qec.getBasicConcept());
			updateOntologyAplhabet(qec.getBasicRole());
			return;
		} else {
			// Unrecognized forms are rejected here, which also stops addAssertion before anything
			// is stored.
			throw new QuontoPreconditionException("Cannot recognize the type of the including part " + includingPart + " of the assertion");
		}

	}

	private boolean addInclusionAssertion(InclusionAssertion inclusionAssertion) throws OntologyAlphabetException, UnsupportedLanguageException {
		//Analizziamo l'assertion per determinare se lo rigetteremo, oppure lo "modificheremo"
		int type = inclusionAssertion.getType();
		// Classifies each side as top (TRUE), bottom (FALSE) or ordinary (null); value-domain
		// inclusions skip classification and stay null on both sides.
		IIncluded included = inclusionAssertion.getIncluded();
		IIncluding including = inclusionAssertion.getIncluding();
		Boolean isTopOrBottomIncluded = null; //null indica che e' un qualcosa di sconosciuto a Quonto quindi lo consideriamo normalmente
		Boolean isTopOrBottomIncluding = null;
		if (type == InclusionAssertion.CONCEPT_INCLUSION_ASSERTION) {
			isTopOrBottomIncluded = searchForTopAndBottomConcept((IConcept)included);
			isTopOrBottomIncluding = searchForTopAndBottomConcept((IConcept)including);
		} else if (type == InclusionAssertion.ROLE_INCLUSION_ASSERTION) {
			isTopOrBottomIncluded = searchForTopAndBottomRole((IRole)included);
			isTopOrBottomIncluding = searchForTopAndBottomRole((IRole)including);
		} else if (type == InclusionAssertion.ROLE_ATTRIBUTE_INCLUSION_ASSERTION) {
			isTopOrBottomIncluded = searchForTopAndBottomRoleAttribute((IRoleAttribute)included);
			isTopOrBottomIncluding = searchForTopAndBottomRoleAttribute((IRoleAttribute)including);
		} else if (type == InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION) {
			isTopOrBottomIncluded = searchForTopAndBottomConceptAttribute((IConceptAttribute)included);
			isTopOrBottomIncluding = searchForTopAndBottomConceptAttribute((IConceptAttribute)including);
		} else if (type != InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION) {
			throw new QuontoPreconditionException("Cannot decode the type for the inclusion assertion: " + inclusionAssertion);
		}
		// A bottom left side makes the inclusion hold trivially: only the right side's symbols are
		// registered and nothing is stored, yet true is returned.
		if (isTopOrBottomIncluded != null && !isTopOrBottomIncluded) {
			//Aggiorno l'Alphabet con tutti gli elementi inclusi in including
			updateOntologyAplhabet(including);
			this.resetConsistency();
			return true;
		}
		// A bottom right side is rewritten as a negative inclusion, e.g. A included in bottom
		// becomes A included in the negation of A, and stored through a recursive call.
		if (isTopOrBottomIncluding != null) {
			if (!isTopOrBottomIncluding) {
				// Bottom on the right: the assertion is rewritten as a negative inclusion
				NegatedSet negatedSet = this.getDomainFactory().getNegatedSet(included);
				// If the rewritten right side equals the current one, recursing would repeat the
				// same assertion, so it falls through to normal storage instead.
				if (!negatedSet.equals(including)){
					InclusionAssertion newIsa = null;
					try {
						newIsa = this.getDomainFactory().getInclusionAssertion(included, (IIncluding) negatedSet);
					} catch (InclusionAssertionException e) {
						throw new QuontoPreconditionException(e.getMessage());
					}
					return addInclusionAssertion(newIsa);
				}
			} else if ((isTopOrBottomIncluded == null) || ( (isTopOrBottomIncluded != null) && !isTopOrBottomIncluded ) ){
				updateOntologyAplhabet((IIncluding)included);
				this.resetConsistency();
				return true;
			}
		}
		
		// Second reset: the early-return branches above reset on their own, and this one covers
		// the normal storage path.
		this.resetConsistency();
		//Se si arriva qua, vuol dire che NON ci siamo accorti di strutture inusuali, quindi consideriamo l'assertion
		updateOntologyAplhabet(inclusionAssertion);
		
		// index by including part
		if (inclusionAssertionsByIncluding.containsKey(inclusionAssertion.getIncluding())){
			((Set) inclusionAssertionsByIncluding.get(inclusionAssertion.getIncluding())).add(inclusionAssertion);
		} else {
			// The first assertion with a given including part creates its bucket.
			Set ias = new HashSet();
			ias.add(inclusionAssertion);
			inclusionAssertionsByIncluding.put(inclusionAssertion.getIncluding(),ias);
		} 
		
		// index by included part
		if (inclusionAssertionsByIncluded.containsKey(inclusionAssertion.getIncluded())){
			((Set) inclusionAssertionsByIncluded.get(inclusionAssertion.getIncluded())).add(inclusionAssertion);
		} else {
			// The first assertion with a given included part creates its bucket.
			Set ias = new HashSet();
			ias.add(inclusionAssertion);
			inclusionAssertionsByIncluded.put(inclusionAssertion.getIncluded(),ias);
		}
		
		IIncluding includingPart = inclusionAssertion.getIncluding();
		
		// Only positive inclusions enter the right-hand index and the qualified-side sets;
		// negative ones are indexed by sides only.
		if (!inclusionAssertion.isNegativeInclusion()){
		
			ISet involvedSet = null;
			
			if (includingPart instanceof IBasicConcept) {
				// involvedSet becomes the key for the right-hand index; the qualified forms leave
				// it null and go to their own sets.
				if (includingPart instanceof AtomicConcept) {
						AtomicConcept ac = (AtomicConcept) includingPart;
						involvedSet = ac;
				} else if (includingPart instanceof ExistentialRole) {
					ExistentialRole er = (ExistentialRole) includingPart;
					involvedSet = er;
				} else if (includingPart instanceof ConceptAttributeDomain) {
					ConceptAttributeDomain cad = (ConceptAttributeDomain) includingPart;
					involvedSet = cad;
				} else if (includingPart instanceof QualifiedConceptAttributeDomain) {
					QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain) includingPart;
					// Qualification removal is called for its side effect only; the returned
					// domain is not used, and the assertion is kept in the qualified-datatype set.
					qcad.deleteQualification(); // mi ritorna un CAD senza qualifica ma lo ignoro
					this.existCAdotDatatypeTheRightinclAss.add(inclusionAssertion);
				} else {
					throw new QuontoPreconditionException("Cannot decode the basic concept: " + includingPart);
				}
			} else if (includingPart instanceof IBasicRole) {
				if (includingPart instanceof AtomicRole) {
					AtomicRole ar = (AtomicRole) includingPart;
					// Normalizes direction: P included in the inverse of R is indexed under R, so
					// both directions share one key.
					if (ar.isInverse()) ar = ar.getInverted();
					involvedSet = ar;
				} else if (includingPart instanceof RoleAttributeDomain) {
					RoleAttributeDomain rad = (RoleAttributeDomain) includingPart;
					// Same normalization for role attribute domains, under the non-inverse domain.
					if (rad.isInverse()) rad = (RoleAttributeDomain) rad.getInverted();
					involvedSet = rad; 
				} else {
					throw new QuontoPreconditionException("Cannot decode the basic role: " + includingPart);
				}
			} else if (includingPart instanceof IBasicValueSet) {
				if (includingPart instanceof AtomicValueSet) {
					AtomicValueSet avs = (AtomicValueSet) includingPart;
					involvedSet = avs;
					// Predefined datatypes on the right are recorded as during symbol
					// registration.
					if(avs.isPredefinedType())
					{
						String predefinedTypeName = avs.getName();
						listOfPredefinedTypeInTheTBox.put(predefinedTypeName, avs.getEmptinessCheckConjunctiveQuery());
					}
				} else if (includingPart instanceof ConceptAttributeRange) {
					ConceptAttributeRange car = (ConceptAttributeRange) includingPart;
					involvedSet = car;
				} else if (includingPart instanceof RoleAttributeRange) {
					RoleAttributeRange rar = (RoleAttributeRange) includingPart;
					involvedSet = rar;
				} else {
					throw new QuontoPreconditionException("Cannot decode the basic value set: " + includingPart);
				}
			} else if (includingPart instanceof IConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute) includingPart;
				involvedSet = ca;
			} else if (includingPart instanceof IRoleAttribute) {
				RoleAttribute ra = (RoleAttribute) includingPart;
				involvedSet = ra;
			} else if (includingPart instanceof QualifiedExistentialConcept) {
				// A qualified existential right side is kept in its own set and not in the
				// right-hand index.
				QualifiedExistentialConcept qec = (QualifiedExistentialConcept) includingPart;
				this.existRdotConTheRightinclAss.add(inclusionAssertion);
			}
			
			// Buckets are created lazily; a duplicate assertion is simply absorbed by the set.
			if (involvedSet != null){
				Set<IInclusionAssertion> inclAss = this.atomicRelToCollOfInclAssHavingItOnTheRight.get(involvedSet); 
				if ( inclAss == null ){
					inclAss = new HashSet<IInclusionAssertion>();
					inclAss.add(inclusionAssertion);
					this.atomicRelToCollOfInclAssHavingItOnTheRight.put(involvedSet, inclAss);
				} else {
					inclAss.add(inclusionAssertion);
				}
			}
		}
		
		// Only this final add decides the return value; for a duplicate the indexes and alphabet
		// were updated again, with no effect because they are sets.
		boolean result = inclusionAssertions.add(inclusionAssertion);
		if (result) return true; else return false;
	}

	public TBoxCanonicalizer getTBoxCanonicalizer() {
		// Built lazily and reused across later additions, since resetConsistency does not clear
		// it.
		if(canonicalizer == null)
			canonicalizer = new TBoxCanonicalizer(this);
		return canonicalizer;
	}
	
	/**
	 * Builds, once until the next reset, a TBox holding every eligible positive inclusion with its
	 * sides swapped, e.g. A included in the existential on R becomes that existential included in
	 * A. The copy shares this TBox's alphabet object and gets a new context instance of the same
	 * class, created through its no-argument constructor.
	 */
	public ITBox getInvertedPositiveTBox(){
		if (this.invertedPositiveTBox!=null) return this.invertedPositiveTBox;
		TBox toReturn = new TBox(getDomainFactory(), getAlphabet());
		Fragments_DLLiteContext context;
		try {
			context = this.dlliteContext.getClass().newInstance();
		} catch (InstantiationException e2) {
			throw new QuontoPreconditionException(e2.getMessage());
		} catch (IllegalAccessException e2) {
			throw new QuontoPreconditionException(e2.getMessage());
		}
		// The context is bound to the new TBox before attaching it, which satisfies the ownership
		// check in setDLLiteContext.
		context.setTBox(toReturn);
		try {
			// false skips registering built-in datatypes; the copy gets its own empty datatype
			// TBox at the end.
			toReturn.setDLLiteContext(context, false);
		} catch (UnsupportedLanguageException e1) {
			throw new QuontoPreconditionException(e1.getMessage());
		}
		
		// Negative inclusions, qualified-existential right sides and value-domain inclusions into
		// an atomic value set are skipped; every other stored inclusion is reversed.
		for (ITBoxAssertion a : this.getAssertions()){
			if (a instanceof InclusionAssertion){
				InclusionAssertion ia = (InclusionAssertion) a;
				//Inversions doesn't take place if the assertion is NI or the including side of the PI is QE
				if (ia.isNegativeInclusion() || ia.getIncluding() instanceof QualifiedExistentialConcept) continue;
				//Inversions doesn't take place if the inclusion involve an attribute and a value
				if (ia.getType() == InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION && ia.getIncluding() instanceof AtomicValueSet) continue;
				IInclusionAssertion invertedIA;
				try {
					// Swapping needs the including side cast to IIncluded; an
					// InclusionAssertionException here becomes a RuntimeException.
					invertedIA = this.getDomainFactory().getInclusionAssertion( (IIncluded)ia.getIncluding(), (IIncluding)ia.getIncluded());
				} catch (InclusionAssertionException e) {
					throw new RuntimeException("Inclusion assertion exception not possible here!");
				}
				try {
					toReturn.addAssertion(invertedIA);
				} catch (OntologyAlphabetException e) {
					throw new RuntimeException("ontology alphabet exception not possible here!");
				} catch (UnsupportedLanguageException e) {
					throw new RuntimeException("Unsupported language exception not possible here!");
				}
			}
		}
		
		
		// An ordinary TBox also reverses the positive inclusions of its datatype TBox, so datatype
		// hierarchies are inverted as well.
		if (!this.isDataTypeTBox()){
			//INCLUDING DATATYPE ASSERTION TOO
			TBox dataTypesStructure = (TBox)this.getDataTypesStructure();
			for (IInclusionAssertion iisa : dataTypesStructure.getInclusionAssertions()){
				if (iisa instanceof InclusionAssertion){
					if (iisa.isNegativeInclusion()) continue;
					InclusionAssertion isa = (InclusionAssertion) iisa;
					IInclusionAssertion invertedIAssertion;
					try {
						invertedIAssertion = new InclusionAssertion(this.getDomainFactory(), (IIncluded) isa.getIncluding(), (IIncluding) isa.getIncluded());
					} catch (InclusionAssertionException e) {
						throw new QuontoPreconditionException(e.getMessage());
					}
					try {
						toReturn.addAssertion(invertedIAssertion);
					} catch (OntologyAlphabetException e) {
						throw new QuontoPreconditionException(e.getMessage());
					} catch (UnsupportedLanguageException e) {
						throw new QuontoPreconditionException(e.getMessage());
					}
				}
			}
		}
		
		// An empty datatype-flagged TBox is installed as the copy's datatype TBox, so lookups on
		// the copy do not merge the non-inverted built-in datatypes.
		TBox dummyTBox = new TBox(this.getDomainFactory(), getAlphabet());
		dummyTBox.setDataTypesTBox();
		toReturn.datatypeTBox = dummyTBox;
		this.invertedPositiveTBox = toReturn;
		return this.invertedPositiveTBox;
	}

	public Set<IInclusionAssertion> getInclAssHavingOnTheRight(ISet relation) {
		// Returns the live bucket when present, or a new empty set; keys follow the direction
		// normalization used when indexing.
		Set<IInclusionAssertion> result = this.atomicRelToCollOfInclAssHavingItOnTheRight.get(relation);
		if (result == null) result = new HashSet<IInclusionAssertion>();
		return result;
	}
	
	private boolean addFunctionalityAssertion(FunctionalityAssertion functionalityAssertion) throws OntologyAlphabetException, UnsupportedLanguageException {
		// Set semantics: returns false for a duplicate functionality assertion.
		return this.functionalityAssertions.add(functionalityAssertion);
	}

	public boolean equals(Object obj) {
		// Equality uses the alphabet and the five assertion stores; caches, context, closed flag
		// and description maps are ignored.
		if (!(obj instanceof TBox)) return false;
		TBox other = (TBox)obj;
		if (this.alphabet!=null){
			if (!this.alphabet.equals(other.alphabet)) return false;
		} else if (other.alphabet!=null) return false;
		if (!this.functionalityAssertions.equals(other.functionalityAssertions)) return false;
		if (!this.denialConstraintAssertions.equals(other.denialConstraintAssertions)) return false;
		if (!this.identificationConstraintAssertions.equals(other.identificationConstraintAssertions)) return false;
		if (!this.reflexivityAssertion.equals(other.reflexivityAssertion)) return false;
		if (!this.inclusionAssertions.equals(other.inclusionAssertions)) return false;
		return true;
	}

	public int hashCode() {
		// Needs a non-null alphabet. Empty HashSets hash to 0, so a TBox with no assertions hashes
		// to its alphabet's hash code.
		return this.alphabet.hashCode()
			+29*(this.inclusionAssertions.hashCode()
					+31*(this.functionalityAssertions.hashCode()
							+31*(this.denialConstraintAssertions.hashCode()
									+31*(this.identificationConstraintAssertions.hashCode()
											+31*(this.reflexivityAssertion.hashCode())))));
	}

	
	public IUnionOfConjunctiveQueries getConsistencyCheckUcq()
			throws ConstraintMalformedException {
		// Unexpanded union of the consistency-check queries of every stored assertion; an ordinary
		// TBox appends those of its datatype TBox.
		IUnionOfConjunctiveQueries ccUcq = getDomainFactory().getNewUnionOfConjunctiveQueries();
		Iterator i = this.getAssertions().iterator();
		while (i.hasNext()){
			ITBoxAssertion assertion = (ITBoxAssertion) i.next();
			IUnionOfConjunctiveQueries singleAssertionCcUcq = assertion.getConsistencyCheckUcq();
			ccUcq.addQueries(singleAssertionCcUcq.getConjunctiveQueries());
		}
		if (!this.isDataTypeTBox()){
			IUnionOfConjunctiveQueries dataTypesCCUcq = this.getDataTypesStructure().getConsistencyCheckUcq();
			ccUcq.addQueries(dataTypesCCUcq.getConjunctiveQueries());
		}
		return ccUcq;
	}


	public Set<ReflexivityAssertion> getReflexivityAssertions() {
		return new HashSet(this.reflexivityAssertion);
	}

	public IUnionOfConjunctiveQueries getExpandedCCUCQForNI(InclusionAssertion nISA) {
		// Accepts only negative inclusions stored here or in the datatype TBox; anything else is a
		// precondition failure.
		if (!nISA.isNegativeInclusion()) throw new QuontoPreconditionException("Not a Negative Inclusion: "+nISA);
		if (!(this.inclusionAssertions.contains(nISA) || this.getDataTypesStructure().getInclusionAssertions().contains(nISA))) throw new QuontoPreconditionException("Not a known Negative Inclusion for this TBox");
		
		// The map may have been nulled by resetConsistency, so it is recreated here.
		if (this.nisaToExpandedCCUcq==null) this.nisaToExpandedCCUcq = new HashMap<InclusionAssertion, IUnionOfConjunctiveQueries>();
		IUnionOfConjunctiveQueries ccUCQ = null;
		// A new key is first mapped to null, so the read below returns null and the expansion
		// branch runs.
		if(!this.nisaToExpandedCCUcq.containsKey(nISA)) this.nisaToExpandedCCUcq.put(nISA, null);
		ccUCQ = this.nisaToExpandedCCUcq.get(nISA);
		if (ccUCQ == null){
			// The inclusion's own consistency-check UCQ is expanded against a throwaway ontology
			// over this TBox, and the result is cached for this inclusion.
			ccUCQ = nISA.getConsistencyCheckUcq();
			try {
				ccUCQ.expand(this.getDummyOntology());
			} catch (UnrecognizedTypeException e) {
				
				throw new QuontoPreconditionException(e.getMessage());
			} catch (OntologyAlphabetException e) {
				throw new QuontoPreconditionException(e.getMessage());
			}
			this.nisaToExpandedCCUcq.put(nISA, ccUCQ);
		}
		return ccUCQ;
	}
	
	public IUnionOfConjunctiveQueries getExpandedConsistencyCheckUcq() throws ConstraintMalformedException {
		// Cached until resetConsistency; the cache covers both the expanded positive part and the
		// appended negative-inclusion part.
		if (this.expandedUcqCC != null){
			return this.expandedUcqCC;
		}
		
		IUnionOfConjunctiveQueries toReturn = getDomainFactory().getNewUnionOfConjunctiveQueries();
		for (ITBoxAssertion assertion : this.getAssertions()){
			// Negative inclusions are skipped here because their expanded queries are appended
			// afterwards from their own cache instead of being expanded again.
			if (assertion instanceof InclusionAssertion && ((InclusionAssertion)assertion).isNegativeInclusion()) continue;
			// Only assertions that declare they take part in the consistency check contribute
			// queries.
			if (assertion.concursInConsistencyCheck()){
				toReturn.addQueries(assertion.getConsistencyCheckUcq().getConjunctiveQueries());
			}
		}
		
		try {
			toReturn.expand(this.getDummyOntology());
		} catch (UnrecognizedTypeException e) {
			throw new QuontoPreconditionException(e.getMessage());
		} catch (OntologyAlphabetException e) {
			throw new QuontoPreconditionException(e.getMessage());
		}
		
		// Appended after the expansion, so these already-expanded queries are not rewritten a
		// second time; for an ordinary TBox they include the datatype TBox's negative inclusions.
		toReturn.addQueries(this.getExpandedNIsCCQuery().getConjunctiveQueries());
		this.expandedUcqCC = toReturn;
		
		return this.expandedUcqCC;
	}
	
	public String toString(){
		// Lists the alphabet, then one section per assertion kind; a section header is written
		// only when that kind has at least one assertion.
		String desc = "TBox:\n";
		if (this.alphabet!=null) desc += this.alphabet.toString();
		Iterator i = this.inclusionAssertions.iterator();
		if (i.hasNext()) desc += "\nInclusion Assertions:";
		while (i.hasNext()){
			desc += "\n  "+((InclusionAssertion)i.next()).toString();
		}
		i = this.functionalityAssertions.iterator();
		if (i.hasNext()) desc += "\nFunctionality Assertions:";
		while (i.hasNext()){
			desc += "\n  "+((FunctionalityAssertion)i.next()).toString();
		}
		i = this.denialConstraintAssertions.iterator();
		if (i.hasNext()) desc += "\nDenial Constraint Assertions:";
		while (i.hasNext()){
			desc += "\n  "+((DenialConstraint)i.next()).toString();
		}
		i = this.identificationConstraintAssertions.iterator();
		if (i.hasNext()) desc += "\nIdentification Constraint Assertions:";
		while (i.hasNext()){
			desc += "\n  "+((IIdConstraint)i.next()).toString();
		}
		i = this.reflexivityAssertion.iterator();
		if (i.hasNext()) desc += "\nReflexivity Assertions:";
		while (i.hasNext()){
			desc += "\n  "+((ReflexivityAssertion)i.next()).toString();
		}
		return desc;
	}

	public ITBox copy() throws OntologyAlphabetException, UnsupportedLanguageException {
		// The copy gets a copied alphabet and, when a context is set, a new context instance of
		// the same class that attaches built-in datatypes.
		TBox temp=new TBox(this.getDomainFactory(), this.alphabet.copy());
		if (this.dlliteContext!=null){
			Fragments_DLLiteContext context;
			try {
				// The context class is reinstantiated by name through its no-argument constructor;
				// any failure becomes a RuntimeException.
				context = (Fragments_DLLiteContext) Class.forName(this.dlliteContext.getClass().getName()).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			context.setTBox(temp);
			temp.setDLLiteContext(context);
		}
	
		// Stored assertions are re-added one by one, so the copy rebuilds its indexes; the
		// assertion objects are shared. Caches, description maps, the closed flag and a replaced
		// closure processor are not carried over.
		Collection<ITBoxAssertion> ass = this.getAssertions();
		Iterator<ITBoxAssertion> it1 = ass.iterator();
	
		while (it1.hasNext()){
			temp.addAssertion(it1.next());
		}
		return temp;
	}

	public Collection<IInclusionAssertion> getInclusionAssertions() {
		// Returns the live collection, so changes by callers affect this TBox directly.
		return this.inclusionAssertions;
	}

	/**
	 * Computes, for each attribute range, a single type name derived from the
	 * complete type map: "TopD" when no datatype is known, "multi" when more
	 * than one datatype applies, otherwise the name of the datatype.
	 */
	public Map<IBasicValueSet, String> getTypes() {
		// Reuses the map until resetConsistency clears the flag; each range key of the complete
		// type map gets one name from getRangeForOldStyle.
		if(attributeTypeComputed)
			return this.types;
		this.types = new HashMap<IBasicValueSet,String>();
		Map<IBasicValueSet, Set<AtomicValueSet>> completeMap = this.getCompleteTypeMap();
		Set<IBasicValueSet> keySet = completeMap.keySet();
		for (IBasicValueSet bvs : keySet){
			String type = null;
			if (bvs instanceof ConceptAttributeRange){
				ConceptAttributeRange ca = (ConceptAttributeRange)bvs;
				type = getRangeForOldStyle(ca.getConceptAttribute());
			} else if (bvs instanceof RoleAttributeRange){
				RoleAttributeRange ca = (RoleAttributeRange)bvs;
				type = getRangeForOldStyle(ca.getRoleAttribute());
			} else {
				// The complete type map is keyed by concept and role attribute ranges, so any
				// other key is rejected.
				throw new QuontoPreconditionException("Only Concept and Role Attribute Range are admitted as basic value set");
			}
			this.types.put(bvs, type);
		}
		
		this.attributeTypeComputed = true;
		return this.types;
	
	}
	
	public String getType(IBasicValueSet bvs){
		// Returns null for a value set that is not a key of the types map.
		return this.getTypes().get(bvs);
	}
	
	/**
	 * For each built-in datatype D, collects the attribute ranges of this TBox that rewrite into D
	 * and records D for them. It then keeps the most specific datatypes per range and gives an
	 * empty set to every alphabet attribute left without one. Example: a range under D1 and D2,
	 * with D1 included in D2, maps to {D1}.
	 */
	public Map<IBasicValueSet, Set<AtomicValueSet>> getCompleteTypeMap() {
		if (this.completeAndMinimizedTypeMap == null){
			Collection<AtomicValueSet> typesToBeAnalyzed;
			try {
				typesToBeAnalyzed = this.getDataTypesStructure().getAlphabet().getValueSets();
			} catch (UnrecognizedTypeException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (OntologyAlphabetException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			// For each attribute range, collects the built-in datatypes it is included in
			Map<IBasicValueSet, Set<AtomicValueSet>> fullMapType = new HashMap<IBasicValueSet, Set<AtomicValueSet>>();
			for (AtomicValueSet builtInDataType : typesToBeAnalyzed){
				Collection<IBasicValueSet> descendants = null;
				try {
					// Checked failures of the rewriting are reported as RuntimeException.
					descendants = getAtomicValueSetDescendent(builtInDataType);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.getMessage());
				}
				for (IBasicValueSet included : descendants){
					IBasicValueSet key = null;
					if (included instanceof ConceptAttributeRange){
						ConceptAttributeRange car = (ConceptAttributeRange) included;
						key = car;
					} else if (included instanceof RoleAttributeRange){
						RoleAttributeRange rar = (RoleAttributeRange) included;
						key = rar;
					} else {
						// Descendants other than attribute ranges, such as atomic value sets, do
						// not get a type entry.
						continue;
					}
					Set<AtomicValueSet> currentAssertedTypes = fullMapType.get(key);
					if (currentAssertedTypes == null){
						currentAssertedTypes = new HashSet<AtomicValueSet>();
						fullMapType.put(key, currentAssertedTypes);
					}
					currentAssertedTypes.add(builtInDataType);
				}
			}
			// Keeps only the most specific datatypes of each range
			Map<IBasicValueSet, Set<AtomicValueSet>> minimizedMap = new HashMap<IBasicValueSet, Set<AtomicValueSet>>();
			Set<IBasicValueSet> keySet = fullMapType.keySet();
			for (IBasicValueSet bvs : keySet){
				Set<AtomicValueSet> value = fullMapType.get(bvs);
				try {
					value = getMoreSpecificSetDataTypesIntersection(value);
				} catch (OntologyAlphabetException e) {
					e.printStackTrace();
					throw new RuntimeException();
				}
				minimizedMap.put(bvs, value);
			}
			// Attributes without any datatype get an empty set
			for (ConceptAttribute ca : this.getAlphabet().getConceptAttributes()){
				// Ranges are obtained from the factory by attribute, so these keys are comparable
				// with those produced by the rewriting.
				ConceptAttributeRange car = this.getDomainFactory().getConceptAttributeRange(ca);
				if (!minimizedMap.containsKey(car)){
					minimizedMap.put(car, new HashSet<AtomicValueSet>());
				}
			}
			for (RoleAttribute ra : this.getAlphabet().getRoleAttributes()){
				RoleAttributeRange rar = this.getDomainFactory().getRoleAttributeRange(ra);
				if (!minimizedMap.containsKey(rar)){
					minimizedMap.put(rar, new HashSet<AtomicValueSet>());
				}
			}
			this.completeAndMinimizedTypeMap = minimizedMap;
		}
		return this.completeAndMinimizedTypeMap;
	}
	
	/**
	 * Empty input gives an empty set. Otherwise it builds the query D1(X), ..., Dn(X) over one
	 * variable X, minimizes it against the datatype TBox, and returns the datatypes whose atoms
	 * survive, e.g. {D1, D2} with D1 included in D2 gives {D1}.
	 */
	public Set<AtomicValueSet> getMoreSpecificSetDataTypesIntersection(Set<AtomicValueSet> inputSet) throws OntologyAlphabetException {
		if (inputSet.isEmpty()) return new HashSet<AtomicValueSet>();
		// Builds the query X such that X belongs to all the datatypes and minimizes it
		IConjunctiveQuery cq = this.getDomainFactory().getConjunctiveQuery();
		Variable x = this.getDomainFactory().getVariable("X");
		for (AtomicValueSet avs : inputSet){
			IAtom newAtom = this.getDomainFactory().getUnaryAtom(avs, x);
			cq.addConjunctedQueryAtom(newAtom);
		}
		ITBox dataTypesStructure = this.getDataTypesStructure();
		Set<AtomicValueSet> result = new HashSet<AtomicValueSet>();
		try {
			cq.minimize(dataTypesStructure, false);
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		for (IAtom atom : cq.getConjunctedAtoms()){
			AtomicValueSet avs = (AtomicValueSet) atom.getAtomicSet();
			result.add(avs);
		}
		// Minimization keeps at least one atom of a non-empty query, so an empty result is
		// reported as an error.
		if (result.isEmpty()) throw new RuntimeException("At least one atomicValueSet in the answer!");
		return result;
	}
	
	public ITBox getExpansion() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		// The closure is computed at most once until resetConsistency clears expansionComputed.
		if (!this.expansionComputed) computeDeductiveClosure();
		return this.expandedTBox;
	}
	
	public boolean isConsistent() {
		// Cached answer; inconsistent holds the negation of the returned value.
		if (this.inconsistent != null) return !this.inconsistent;
		Set empties = null;
		// When the closure exists its empties are reused; otherwise a cheaper scan of the expanded
		// negative-inclusion queries finds the empty sets.
		if (this.expansionComputed) empties = this.empties;
		else empties = getEmptiesByAnalyzingExpandedCCNIsUCQ();
		// The TBox is inconsistent when the top concept must be empty; for example, an expanded
		// negative-inclusion query with an empty body marks top as empty.
		if (empties.contains(this.alphabet.getTopConcept())) this.inconsistent = true;
		else this.inconsistent = false;
		this.inconsistent = this.inconsistent || isInconsistentOnTopAttributeRange();
		return !this.inconsistent;
	}
	
	public Collection<IInclusionAssertion> computeDeductiveClosure() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		if (!this.expansionComputed){
			if (!this.isClosed){
				// Ordinary case: the processor derives the inclusion closure, and a new TBox
				// holding that closure plus the stored functionality, denial and identification
				// assertions becomes the expansion.
				this.deductiveClosure = this.deductiveClosureProcessor.computeDeductiveClosure(this);
				Iterator<IInclusionAssertion> it1 = this.deductiveClosure.iterator();
				this.expandedTBox = this.getDomainFactory().getNewTBox();
				// The expansion gets a copy of the alphabet, so registering derived symbols does
				// not touch this TBox's alphabet.
				this.expandedTBox.setAlphabet(this.getAlphabet().copy());
				while (it1.hasNext()){
					IInclusionAssertion ass = it1.next();
					// Only InclusionAssertion instances from the closure are added to the expanded
					// TBox.
					if (ass instanceof InclusionAssertion){
						InclusionAssertion isa = (InclusionAssertion) ass;
						this.expandedTBox.addAssertion(isa);
					}
				}
				Collection<FunctionalityAssertion> coll2 = this.getFunct();
				Iterator<FunctionalityAssertion> it2 = coll2.iterator();
				while (it2.hasNext()){
					this.expandedTBox.addAssertion(it2.next());
				}
				for (DenialConstraint dc : this.getDenialConstraints()){
					this.expandedTBox.addAssertion(dc);
				}
				for (IIdConstraint ic : this.getIdentificationConstraints()){
					this.expandedTBox.addAssertion(ic);
				}
				// Empties and derived reflexivity assertions come from the processor after the
				// closure call; the reflexivity set is assigned directly to the expansion's field.
				this.empties = this.deductiveClosureProcessor.getEmpties();
				((TBox) this.expandedTBox).reflexivityAssertion = this.deductiveClosureProcessor.getReflexivityAssertions();
				this.expansionComputed = true;
			} else {
				// A closed TBox is its own expansion
				this.deductiveClosure = this.getInclusionAssertions();
				// A closed TBox is its own expansion, and the closure is the live inclusion store.
				this.expandedTBox = this;
				if (this.empties == null) this.empties = new HashSet<ISet>();
				for (IInclusionAssertion ass : this.deductiveClosure){
					if (ass.isNegativeInclusion()){
						IIncluded id = ass.getIncluded();
						// The right side of each negative inclusion is cast to
						// NegatedBasicConcept, so a closed TBox must hold only negative inclusions
						// of that form.
						IIncluding ig = ((NegatedBasicConcept) ass.getIncluding()).getNegatedConcept();
						// Self-negation marks a set empty: A included in the negation of A adds A
						// to empties.
						if (id.equals(ig)) this.empties.add(id);
					}
				}
				this.expansionComputed = true;
			}
		}
		return this.deductiveClosure;
	}
	
	/**
	 * Records a value-domain inclusion into a set whose name starts with xs: as that set's type;
	 * it writes into types, which must already be allocated.
	 */
	private void typeControl(IInclusionAssertion ass) {
		if (ass instanceof InclusionAssertion){
			InclusionAssertion a = (InclusionAssertion) ass;
			if (a.getType()==InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION && a.getIncluding().getName().startsWith("xs:")){
				types.put((IBasicValueSet) a.getIncluded(), a.getIncluding().getName());
			}
		}
	}
	
	/**
	 * Completes the types map over the alphabet: value sets and attribute ranges found among the
	 * given empty relations get the empty marker text, untyped ones get TopD, and existing entries
	 * are kept.
	 */
	private void completeEmptyThenUntypedValue(Set<ISet> emptyRelations, Map<IBasicValueSet, String> types) throws UnrecognizedTypeException {
		IDomainFactory dom = this.getDomainFactory();
		OntologyAlphabet alphabet;
		
		try {
			alphabet = this.getAlphabet();
			Collection<AtomicValueSet> valueSet = alphabet.getValueSets();
			Iterator<AtomicValueSet> it1 = valueSet.iterator();
			while (it1.hasNext()){
				AtomicValueSet other = it1.next();
				if (emptyRelations.contains(other)) types.put(other,"This BasicValueSet has to be empty");
				else if(types.get(other)==null) types.put(other,"TopD");
			}
			Collection<ConceptAttribute> catt = alphabet.getConceptAttributes();
			Iterator<ConceptAttribute> it2 = catt.iterator();
			while (it2.hasNext()){
				ConceptAttribute temp = it2.next();
				ConceptAttributeRange cattRange = dom.getConceptAttributeRange(temp);
				// Emptiness is tested on the attribute itself but recorded under its range key.
				if (emptyRelations.contains(temp)) types.put(cattRange,"This BasicValueSet has to be empty");
				else if(types.get(cattRange)==null) types.put(cattRange,"TopD");
			}
			Collection<RoleAttribute> ratt = alphabet.getRoleAttributes();
			Iterator<RoleAttribute> it3 = ratt.iterator();
			while (it3.hasNext()){
				RoleAttribute temp = it3.next();
				RoleAttributeRange rattRange = dom.getRoleAttributeRange(temp);
				if (emptyRelations.contains(temp)) types.put(rattRange,"This BasicValueSet has to be empty");
				else if(types.get(rattRange)==null) types.put(rattRange,"TopD");
			}
		} catch (OntologyAlphabetException e) {
			// An alphabet failure is printed and swallowed, leaving the map only partly completed.
			System.out.println(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Same completion as above without the emptiness marker: every untyped value set and attribute
	 * range gets TopD.
	 */
	private void untypedValueCheck() throws UnrecognizedTypeException {
		IDomainFactory dom = this.getDomainFactory();
		OntologyAlphabet alphabet;
		try {
			alphabet = this.getAlphabet();
			Collection<AtomicValueSet> valueSet = alphabet.getValueSets();
			Iterator<AtomicValueSet> it1 = valueSet.iterator();
			while (it1.hasNext()){
				AtomicValueSet other = it1.next();
				if(types.get(other)==null) types.put(other,"TopD");
			}
			Collection<ConceptAttribute> catt = alphabet.getConceptAttributes();
			Iterator<ConceptAttribute> it2 = catt.iterator();
			while (it2.hasNext()){
				ConceptAttributeRange cattRange = dom.getConceptAttributeRange(it2.next());
				if(types.get(cattRange)==null) types.put(cattRange,"TopD");
			}
			Collection<RoleAttribute> ratt = alphabet.getRoleAttributes();
			Iterator<RoleAttribute> it3 = ratt.iterator();
			while (it3.hasNext()){
				RoleAttributeRange rattRange = dom.getRoleAttributeRange(it3.next());
				if(types.get(rattRange)==null) types.put(rattRange,"TopD");
			}
		} catch (OntologyAlphabetException e) {
			System.out.println(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Derives, from a negative inclusion between two projections, the negative inclusion between
	 * the underlying roles or attributes, e.g. the existential on R included in the negation of
	 * the existential on S gives R included in the negation of S. New results go to newAssertions
	 * and the expanded TBox when absent from the closure.
	 */
	private void negatedProjectionCheck(IInclusionAssertion ass, Collection<IInclusionAssertion> newAssertions) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		IDomainFactory dom = this.getDomainFactory();
		if (ass instanceof InclusionAssertion) {
			InclusionAssertion ass2 = (InclusionAssertion) ass;
			if (!ass2.isNegativeInclusion()) return;
			IIncluded included = ass2.getIncluded();
			NegatedSet including = (NegatedSet)ass2.getIncluding();
			if (included instanceof ExistentialRole && including instanceof NegatedBasicConcept) {
				ExistentialRole includedExrole = (ExistentialRole) included;
				NegatedBasicConcept negBas = (NegatedBasicConcept) including;
				IBasicConcept basicC = negBas.getNegatedConcept();
				if (basicC instanceof ExistentialRole){
					ExistentialRole includingExrole = (ExistentialRole) basicC;
					IBasicRole role1 = includedExrole.getBasicRole();
					IBasicRole role2 = includingExrole.getBasicRole();
					InclusionAssertion incl1 = dom.getInclusionAssertion(role1, dom.getNegatedBasicRole(role2));
					// Uses the deductiveClosure and expandedTBox fields, so it needs an already
					// computed closure.
					if (!deductiveClosure.contains(incl1)) {
						newAssertions.add(incl1);
						expandedTBox.addAssertion(incl1);
					}
				}
			} else if (included instanceof ConceptAttributeDomain && including instanceof NegatedBasicConcept) {
				ConceptAttributeDomain includedCDom = (ConceptAttributeDomain) included;
				NegatedBasicConcept negBas = (NegatedBasicConcept) including;
				IBasicConcept basicC = negBas.getNegatedConcept();
				if (basicC instanceof ConceptAttributeDomain){
					ConceptAttributeDomain includingCDom = (ConceptAttributeDomain) basicC;
					ConceptAttribute uc1 = includedCDom.getConceptAttribute();
					ConceptAttribute uc2 = includingCDom.getConceptAttribute();
					InclusionAssertion incl1 = dom.getInclusionAssertion(uc1, dom.getNegatedConceptAttribute(uc2));
					if (!deductiveClosure.contains(incl1)) {
						newAssertions.add(incl1);
						expandedTBox.addAssertion(incl1);
					}
				}
			} else if (included instanceof ConceptAttributeRange) {
				// This branch casts the right side to NegatedBasicValueSet without a type test, so
				// a range on the left needs a negated value set on the right.
				ConceptAttributeRange includedCRange = (ConceptAttributeRange) included;
				NegatedBasicValueSet negBas = (NegatedBasicValueSet) including;
				IBasicValueSet basicV = negBas.getNegatedValueSet();
				if (basicV instanceof ConceptAttributeRange){
					ConceptAttributeRange includingCRange = (ConceptAttributeRange) basicV;
					ConceptAttribute uc1 = includedCRange.getConceptAttribute();
					ConceptAttribute uc2 = includingCRange.getConceptAttribute();
					InclusionAssertion incl1 = dom.getInclusionAssertion(uc1, dom.getNegatedConceptAttribute(uc2));
					if (!deductiveClosure.contains(incl1)) {
						newAssertions.add(incl1);
						expandedTBox.addAssertion(incl1);
					}
				}
			} else if (included instanceof RoleAttributeDomain && including instanceof NegatedBasicRole) {
				RoleAttributeDomain includedRDom = (RoleAttributeDomain) included;
				NegatedBasicRole negBas = (NegatedBasicRole) including;
				IBasicRole basicR = negBas.getNegatedRole();
				if (basicR instanceof RoleAttributeDomain){
					RoleAttributeDomain includingRDom = (RoleAttributeDomain) basicR;
					// Pairs of domains of the same role attribute in opposite directions are
					// skipped; any other pair yields a negative inclusion between the two role
					// attributes.
					if (!includedRDom.getName().equals(includingRDom.getName()) || (includedRDom.isInverse()==includingRDom.isInverse())){
						RoleAttribute ur1 = includedRDom.getRoleAttribute();
						RoleAttribute ur2 = includingRDom.getRoleAttribute();
						InclusionAssertion incl1 = dom.getInclusionAssertion(ur1, dom.getNegatedRoleAttribute(ur2));
						if (!deductiveClosure.contains(incl1)) {
							newAssertions.add(incl1);
							expandedTBox.addAssertion(incl1);
						}
					}
				}
			} else if (included instanceof RoleAttributeRange){
				RoleAttributeRange includedRRange = (RoleAttributeRange) included;
				NegatedBasicValueSet negBas = (NegatedBasicValueSet) including;
				IBasicValueSet basicV = negBas.getNegatedValueSet();
				if (basicV instanceof RoleAttributeRange){
					RoleAttributeRange includingRRange = (RoleAttributeRange) basicV;
					RoleAttribute ur1 = includedRRange.getRoleAttribute();
					RoleAttribute ur2 = includingRRange.getRoleAttribute();
					InclusionAssertion incl1 = dom.getInclusionAssertion(ur1, dom.getNegatedRoleAttribute(ur2));
					if (!deductiveClosure.contains(incl1)) {
						newAssertions.add(incl1);
						expandedTBox.addAssertion(incl1);
					}
				}
			}
		}
	}

	private void invertInclusions(Collection<IInclusionAssertion> newAssertions) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		// Iterates over an array snapshot so that adding derived assertions cannot disturb the
		// traversal.
		Object[] allAssertions = deductiveClosure.toArray();
		for(int i=0; i<allAssertions.length; i++) {
			IInclusionAssertion o = (IInclusionAssertion) allAssertions[i];
			if (o instanceof InclusionAssertion) {
				InclusionAssertion a1 = (InclusionAssertion) o;
				if (!a1.isNegativeInclusion()){
					invertPositiveInclusions(a1, newAssertions);
				} else {
					invertNegativeInclusions(a1, newAssertions);
				}
			}
		}
	}

	/**
	 * Builds the contrapositive of a positive inclusion, e.g. A included in B gives the negation
	 * of B included in the negation of A. Right sides named TopC or TopD are skipped, and the
	 * result goes to newAssertions only, not to the expanded TBox.
	 */
	private void invertPositiveInclusions(InclusionAssertion ass, Collection<IInclusionAssertion> newAssertions) {
		// Uses a fresh DomainFactory rather than this TBox's factory.
		DomainFactory dom = new DomainFactory();
		IIncluded included = ass.getIncluded();
		IIncluding including = ass.getIncluding();
		TotalNegatedInclusionAssertion negincl = null;
		if ((included instanceof BasicConcept)&&!including.getName().equals("TopC")) {
			NegatedSet left = (NegatedSet) dom.getNegatedBasicConcept((BasicConcept)including);
			NegatedSet right = (NegatedSet) dom.getNegatedBasicConcept((BasicConcept)included);
			negincl = dom.getTotatNegatedInclusionAssertion(left, right);
		}
		if (included instanceof BasicRole) {
			NegatedSet left = (NegatedSet) dom.getNegatedBasicRole((BasicRole)including);
			NegatedSet right = (NegatedSet) dom.getNegatedBasicRole((BasicRole)included);
			negincl = dom.getTotatNegatedInclusionAssertion(left, right);
		}
		if ((included instanceof BasicValueSet)&&!including.getName().equals("TopD")) {
			NegatedSet left = (NegatedSet) dom.getNegatedBasicValueSet((BasicValueSet)including);
			NegatedSet right = (NegatedSet) dom.getNegatedBasicValueSet((BasicValueSet)included);
			negincl = dom.getTotatNegatedInclusionAssertion(left, right);
		}
		if (included instanceof ConceptAttribute) {
			NegatedConceptAttribute left = (NegatedConceptAttribute) dom.getNegatedConceptAttribute((ConceptAttribute)including);
			NegatedConceptAttribute right = (NegatedConceptAttribute) dom.getNegatedConceptAttribute((ConceptAttribute)included);
			negincl = dom.getTotatNegatedInclusionAssertion(left, right);
		}
		if (included instanceof RoleAttribute) {
			NegatedRoleAttribute left = (NegatedRoleAttribute) dom.getNegatedRoleAttribute((RoleAttribute)including);
			NegatedRoleAttribute right = (NegatedRoleAttribute) dom.getNegatedRoleAttribute((RoleAttribute)included);
			negincl = dom.getTotatNegatedInclusionAssertion(left, right);
		}
		if ((negincl!=null)&&!(deductiveClosure.contains(negincl))) newAssertions.add((IInclusionAssertion)negincl);
	}
	
	/**
	 * Makes a negative inclusion symmetric: B1 included in the negation of B2 gives B2 included in
	 * the negation of B1, added when absent from the closure.
	 */
	private void invertNegativeInclusions(InclusionAssertion ass, Collection<IInclusionAssertion> newAssertions) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		IIncluding including = ass.getIncluding();
		IIncluded included = ass.getIncluded();
		InclusionAssertion inverse = null;
		if (including instanceof NegatedSet) {
			if (including instanceof NegatedBasicConcept) {
				IBasicConcept left = ((NegatedBasicConcept)including).getNegatedConcept();
				IConcept right = new NegatedBasicConcept(this.getDomainFactory(), (BasicConcept)included);
				inverse = new InclusionAssertion(this.getDomainFactory(), left, right);
			}
			if (including instanceof NegatedBasicRole) {
				IBasicRole left = ((NegatedBasicRole)including).getNegatedRole();
				IRole right = new NegatedBasicRole(this.getDomainFactory(), (BasicRole)included);
				inverse = new InclusionAssertion(this.getDomainFactory(), left, right);
			}
			if (including instanceof NegatedBasicValueSet) {
				IBasicValueSet left = ((NegatedBasicValueSet)including).getNegatedValueSet();
				IValueSet right = new NegatedBasicValueSet(this.getDomainFactory(), (BasicValueSet)included);
				inverse = new InclusionAssertion(this.getDomainFactory(), left, right);
			}
			if (including instanceof NegatedConceptAttribute) {
				ConceptAttribute left = ((NegatedConceptAttribute)including).getNegatedConceptAttribute();
				NegatedConceptAttribute right = new NegatedConceptAttribute(this.getDomainFactory(), (ConceptAttribute)included);
				inverse = new InclusionAssertion(this.getDomainFactory(), left, right);
			}
			if (including instanceof NegatedRoleAttribute) {
				RoleAttribute left = ((NegatedRoleAttribute)including).getNegatedRoleAttribute();
				NegatedRoleAttribute right = new NegatedRoleAttribute(this.getDomainFactory(), (RoleAttribute)included);
				inverse = new InclusionAssertion(this.getDomainFactory(), left, right);
			}
			if ((inverse!=null)&&!(deductiveClosure.contains(inverse))) {
				newAssertions.add(inverse);
				expandedTBox.addAssertion(inverse);
			}
		}
	}

	/**
	 * For a negative inclusion of the form X included in the negation of X, marks X empty and adds
	 * the self-negating inclusions of the sets that must then be empty too, each only when absent
	 * from the closure.
	 */
	private void emptiesCheck(IInclusionAssertion ass, Collection<IInclusionAssertion> newAssertions) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		IDomainFactory dom = this.getDomainFactory();
		if (ass instanceof InclusionAssertion) {
			InclusionAssertion a1 = (InclusionAssertion) ass;
			if (a1.isNegativeInclusion()) {
				IIncluded included = a1.getIncluded();
				NegatedSet neg = (NegatedSet) a1.getIncluding();
				// Self-negation test: the assertion's right side must equal the negation of its
				// left side.
				if (dom.getNegatedSet(included).equals(neg)) {
					empties.add(included);
					if (included instanceof BasicRole) {
						// An empty role R also empties the existential on R, the existential on
						// the inverse of R, and the inverse of R itself.
						ExistentialRole sx = dom.getExistentialRole((BasicRole)included);
						ExistentialRole invsx = dom.getExistentialRole(sx.getBasicRole().getInverted());
						NegatedBasicConcept dx = (NegatedBasicConcept) dom.getNegatedBasicConcept(sx);
						NegatedBasicConcept invdx = (NegatedBasicConcept) dom.getNegatedBasicConcept(invsx);
						InclusionAssertion incl = dom.getInclusionAssertion(sx, dx);
						if (!deductiveClosure.contains(incl)) {
							newAssertions.add(incl);
							expandedTBox.addAssertion(incl);
						}
						InclusionAssertion incl2 = dom.getInclusionAssertion(invsx, invdx);
						if (!deductiveClosure.contains(incl2)) {
							newAssertions.add(incl2);
							expandedTBox.addAssertion(incl2);
						}
						InclusionAssertion incl3 = dom.getInclusionAssertion(((BasicRole)included).getInverted(),(IIncluding) dom.getNegatedSet(((BasicRole)included).getInverted()));
						if (!deductiveClosure.contains(incl3)) {
							newAssertions.add(incl3);
							expandedTBox.addAssertion(incl3);
						}
						// For a role attribute domain, the role attribute and its range are looked
						// up by name and declared empty as well.
						if (included instanceof RoleAttributeDomain) {
							RoleAttribute ur = dom.getRoleAttribute(included.getName());
							InclusionAssertion incl4 = dom.getInclusionAssertion(ur, (IIncluding) dom.getNegatedSet(ur));
							if (!deductiveClosure.contains(incl4)) {
								newAssertions.add(incl4);
								expandedTBox.addAssertion(incl4);
							}
							RoleAttributeRange rrange = dom.getRoleAttributeRange(ur);
							InclusionAssertion incl5 = dom.getInclusionAssertion(rrange, (IIncluding) dom.getNegatedSet(rrange));
							if (!deductiveClosure.contains(incl5)) {
								newAssertions.add(incl5);
								expandedTBox.addAssertion(incl5);
							}
						}
					} else if (included instanceof BasicConcept) {
						// An empty existential on R empties R, its inverse and the existential on
						// the inverse, plus the role attribute and its range when R is a role
						// attribute domain.
						if (included instanceof ExistentialRole) {
							IBasicRole basicRole = ((ExistentialRole)included).getBasicRole();
							InclusionAssertion incl6 = dom.getInclusionAssertion(basicRole, (IIncluding) dom.getNegatedSet(basicRole));
							if (!deductiveClosure.contains(incl6)) {
								newAssertions.add(incl6);
								expandedTBox.addAssertion(incl6);
							}
							InclusionAssertion incl7 = dom.getInclusionAssertion(basicRole.getInverted(), (IIncluding) dom.getNegatedSet(basicRole.getInverted()));
							if (!deductiveClosure.contains(incl7)) {
								newAssertions.add(incl7);
								expandedTBox.addAssertion(incl7);
							}
							InclusionAssertion incl8 = dom.getInclusionAssertion(dom.getExistentialRole(basicRole.getInverted()), (IIncluding) dom.getNegatedSet(dom.getExistentialRole(basicRole.getInverted())));
							if (!deductiveClosure.contains(incl8)) {
								newAssertions.add(incl8);
								expandedTBox.addAssertion(incl8);
							}
							if (basicRole instanceof RoleAttributeDomain){
								RoleAttribute ur = dom.getRoleAttribute(basicRole.getName());
								InclusionAssertion incl9 = dom.getInclusionAssertion(ur, (IIncluding) dom.getNegatedSet(ur));
								if (!deductiveClosure.contains(incl9)) {
									newAssertions.add(incl9);
									expandedTBox.addAssertion(incl9);
								}
								RoleAttributeRange rrange = dom.getRoleAttributeRange(ur);
								InclusionAssertion incl10 = dom.getInclusionAssertion(rrange, (IIncluding) dom.getNegatedSet(rrange));
								if (!deductiveClosure.contains(incl10)) {
									newAssertions.add(incl10);
									expandedTBox.addAssertion(incl10);
								}
							}
						} else if (included instanceof ConceptAttributeDomain) {
							// An empty concept attribute domain empties the concept attribute,
							// looked up by name, and its range.
							ConceptAttribute catt = dom.getConceptAttribute(included.getName());
							InclusionAssertion incl11 = dom.getInclusionAssertion(catt, (IIncluding) dom.getNegatedSet(catt));
							if (!deductiveClosure.contains(incl11)) {
								newAssertions.add(incl11);
								expandedTBox.addAssertion(incl11);
							}
							ConceptAttributeRange ratt = dom.getConceptAttributeRange(catt);
							InclusionAssertion incl12 = dom.getInclusionAssertion(ratt, (IIncluding) dom.getNegatedSet(ratt));
							if (!deductiveClosure.contains(incl12)) {
								newAssertions.add(incl12);
								expandedTBox.addAssertion(incl12);
							}
						}
					} else if (included instanceof BasicValueSet) {
						// An empty concept attribute range empties the attribute and its domain.
						if (included instanceof ConceptAttributeRange) {
							ConceptAttribute catt2 = dom.getConceptAttribute(included.getName());
							InclusionAssertion incl13 = dom.getInclusionAssertion(catt2, (IIncluding) dom.getNegatedSet(catt2));
							if (!deductiveClosure.contains(incl13)) {
								newAssertions.add(incl13);
								expandedTBox.addAssertion(incl13);
							}
							ConceptAttributeDomain cdomain1 = dom.getConceptAttributeDomain(catt2);
							InclusionAssertion incl14 = dom.getInclusionAssertion(cdomain1, (IIncluding) dom.getNegatedSet(cdomain1));
							if (!deductiveClosure.contains(incl14)) {
								newAssertions.add(incl14);
								expandedTBox.addAssertion(incl14);
							}
						} else if (included instanceof RoleAttributeRange) {
							// An empty role attribute range empties the role attribute, both of
							// its domains and the existentials on them.
							RoleAttribute ratt3 = dom.getRoleAttribute(included.getName());
							InclusionAssertion incl15 = dom.getInclusionAssertion(ratt3, (IIncluding) dom.getNegatedSet(ratt3));
							if (!deductiveClosure.contains(incl15)) {
								newAssertions.add(incl15);
								expandedTBox.addAssertion(incl15);
							}
							RoleAttributeDomain rdomain = dom.getRoleAttributeDomain(ratt3, false);
							InclusionAssertion incl16 = dom.getInclusionAssertion(rdomain, (IIncluding) dom.getNegatedSet(rdomain));
							if (!deductiveClosure.contains(incl16)) {
								newAssertions.add(incl16);
								expandedTBox.addAssertion(incl16);
							}
							RoleAttributeDomain rdomain2 = dom.getRoleAttributeDomain(ratt3, true);
							InclusionAssertion incl17 = dom.getInclusionAssertion(rdomain2, (IIncluding) dom.getNegatedSet(rdomain2));
							if (!deductiveClosure.contains(incl17)) {
								newAssertions.add(incl17);
								expandedTBox.addAssertion(incl17);
							}
							ExistentialRole exrole1 = dom.getExistentialRole(rdomain);
							InclusionAssertion incl18 = dom.getInclusionAssertion(exrole1, (IIncluding) dom.getNegatedSet(exrole1));
							if (!deductiveClosure.contains(incl18)) {
								newAssertions.add(incl18);
								expandedTBox.addAssertion(incl18);
							}
							ExistentialRole exrole2 = dom.getExistentialRole(rdomain2);
							InclusionAssertion incl19 = dom.getInclusionAssertion(exrole2, (IIncluding) dom.getNegatedSet(exrole2));
							if (!deductiveClosure.contains(incl19)) {
								newAssertions.add(incl19);
								expandedTBox.addAssertion(incl19);
							}
						}
					} else if (included instanceof ConceptAttribute) {
						// An empty concept attribute empties its domain and its range.
						ConceptAttribute catt1 = (ConceptAttribute) included;
						ConceptAttributeDomain cattdom1 = dom.getConceptAttributeDomain(catt1);
						InclusionAssertion incl20 = dom.getInclusionAssertion(cattdom1, (IIncluding) dom.getNegatedSet(cattdom1));
						if (!deductiveClosure.contains(incl20)) {
							newAssertions.add(incl20);
							expandedTBox.addAssertion(incl20);
						}
						ConceptAttributeRange cattrange1 = dom.getConceptAttributeRange(catt1);
						InclusionAssertion incl21 = dom.getInclusionAssertion(cattrange1, (IIncluding) dom.getNegatedSet(cattrange1));
						if (!deductiveClosure.contains(incl21)) {
							newAssertions.add(incl21);
							expandedTBox.addAssertion(incl21);
						}
					} else if (included instanceof RoleAttribute) {
						// An empty role attribute empties both domains, the range and the
						// existentials on both domains.
						RoleAttribute ratt1 = (RoleAttribute) included;
						RoleAttributeDomain rattdom1 = dom.getRoleAttributeDomain(ratt1, false);
						InclusionAssertion incl22 = dom.getInclusionAssertion(rattdom1, (IIncluding) dom.getNegatedSet(rattdom1));
						if (!deductiveClosure.contains(incl22)) {
							newAssertions.add(incl22);
							expandedTBox.addAssertion(incl22);
						}
						RoleAttributeDomain rattdom2 = dom.getRoleAttributeDomain(ratt1, true);
						InclusionAssertion incl23 = dom.getInclusionAssertion(rattdom2, (IIncluding) dom.getNegatedSet(rattdom2));
						if (!deductiveClosure.contains(incl23)) {
							newAssertions.add(incl23);
							expandedTBox.addAssertion(incl23);
						}
						RoleAttributeRange rattrange1 = dom.getRoleAttributeRange(ratt1);
						InclusionAssertion incl24 = dom.getInclusionAssertion(rattrange1, (IIncluding) dom.getNegatedSet(rattrange1));
						if (!deductiveClosure.contains(incl24)) {
							newAssertions.add(incl24);
							expandedTBox.addAssertion(incl24);
						}
						ExistentialRole exrole4 = dom.getExistentialRole(rattdom1);
						InclusionAssertion incl25 = dom.getInclusionAssertion(exrole4, (IIncluding) dom.getNegatedSet(exrole4));
						if (!deductiveClosure.contains(incl25)) {
							newAssertions.add(incl25);
							expandedTBox.addAssertion(incl25);
						}
						ExistentialRole exrole5 = dom.getExistentialRole(rattdom2);
						InclusionAssertion incl26 = dom.getInclusionAssertion(exrole5, (IIncluding) dom.getNegatedSet(exrole5));
						if (!deductiveClosure.contains(incl26)) {
							newAssertions.add(incl26);
							expandedTBox.addAssertion(incl26);
						}
					}
				} else return;
			} else return;
		} else return;
	}
	
	/**
	 * Propagates emptiness downward: if a1 is X included in the negation of X and a2 is Y included
	 * in X, it derives Y included in the negation of Y, added when absent from the closure.
	 */
	private void emptiesPropagation(InclusionAssertion a1, InclusionAssertion a2, Collection<IInclusionAssertion> newAssertions) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		IDomainFactory dom = this.getDomainFactory();
		if (a1.isNegativeInclusion()) {
			IIncluded included = a1.getIncluded();
			NegatedSet neg = (NegatedSet) a1.getIncluding();
			if (dom.getNegatedSet(included).equals(neg) && a2.getIncluding().equals(included)){
				InclusionAssertion ass = dom.getInclusionAssertion(a2.getIncluded(), (IIncluding) dom.getNegatedSet(a2.getIncluded()));
				if (!(deductiveClosure.contains(ass))){
					empties.add(included);
					newAssertions.add(ass);
					expandedTBox.addAssertion(ass);
				}
			} else return;
		} else return;
	}

	/**
	 * Lifts positive inclusions to their projections: R included in S gives the existential on R
	 * included in the existential on S, and the same for the inverses; attribute inclusions give
	 * domain and range inclusions.
	 */
	private void expantionCheck(IInclusionAssertion ass, Collection<IInclusionAssertion> newAssertions) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		IDomainFactory dom = this.getDomainFactory();
		if (ass instanceof InclusionAssertion) {
			InclusionAssertion ass2 = (InclusionAssertion) ass;
			// Negative inclusions are skipped, so the right side of a role inclusion can be cast
			// to IBasicRole.
			if (ass2.isNegativeInclusion()) return;
			if (ass2.getType()==InclusionAssertion.ROLE_INCLUSION_ASSERTION) {
				IBasicRole sx = (IBasicRole)ass2.getIncluded();
				IBasicRole dx = (IBasicRole)ass2.getIncluding();
				InclusionAssertion exrole1 = dom.getInclusionAssertion(dom.getExistentialRole(sx), dom.getExistentialRole(dx));
				if (!deductiveClosure.contains(exrole1)) {
					newAssertions.add(exrole1);
					expandedTBox.addAssertion(exrole1);
				}
				BasicRole invsx = (BasicRole) sx.getInverted();
				BasicRole invdx = (BasicRole) dx.getInverted();
				InclusionAssertion exrole2 = dom.getInclusionAssertion(dom.getExistentialRole(invsx), dom.getExistentialRole(invdx));
				if (!deductiveClosure.contains(exrole2)) {
					newAssertions.add(exrole2);
					expandedTBox.addAssertion(exrole2);
				}
			} else if (ass2.getType()==InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION) {
				// U1 included in U2 gives domain of U1 included in domain of U2 and range of U1
				// included in range of U2.
				ConceptAttribute ca1 = (ConceptAttribute) ass2.getIncluded();
				ConceptAttribute ca2 = (ConceptAttribute) ass2.getIncluding();
				InclusionAssertion cadom = dom.getInclusionAssertion(dom.getConceptAttributeDomain(ca1), dom.getConceptAttributeDomain(ca2));
				if (!deductiveClosure.contains(cadom)) {
					newAssertions.add(cadom);
					expandedTBox.addAssertion(cadom);
				}
				InclusionAssertion carange = dom.getInclusionAssertion(dom.getConceptAttributeRange(ca1), dom.getConceptAttributeRange(ca2));
				if (!deductiveClosure.contains(carange)) {
					newAssertions.add(carange);
					expandedTBox.addAssertion(carange);
				}
			} else if (ass2.getType()==InclusionAssertion.ROLE_ATTRIBUTE_INCLUSION_ASSERTION){
				// For role attributes, both domain directions, the range and the existentials on
				// both domains are lifted.
				RoleAttribute ra1 = (RoleAttribute) ass2.getIncluded();
				RoleAttribute ra2 = (RoleAttribute) ass2.getIncluding();
				InclusionAssertion radom1 = dom.getInclusionAssertion(dom.getRoleAttributeDomain(ra1, false), dom.getRoleAttributeDomain(ra2, false));
				if (!deductiveClosure.contains(radom1)) {
					newAssertions.add(radom1);
					expandedTBox.addAssertion(radom1);
				}
				InclusionAssertion rarange = dom.getInclusionAssertion(dom.getRoleAttributeRange(ra1), dom.getRoleAttributeRange(ra2));
				if (!deductiveClosure.contains(rarange)) {
					newAssertions.add(rarange);
					expandedTBox.addAssertion(rarange);
				}
				InclusionAssertion radom2 = dom.getInclusionAssertion(dom.getRoleAttributeDomain(ra1, true), dom.getRoleAttributeDomain(ra2, true));
				if (!deductiveClosure.contains(radom2)) {
					newAssertions.add(radom2);
					expandedTBox.addAssertion(radom2);
				}
				InclusionAssertion exradom = dom.getInclusionAssertion(dom.getExistentialRole(dom.getRoleAttributeDomain(ra1, false)), dom.getExistentialRole(dom.getRoleAttributeDomain(ra2, false)));
				if (!deductiveClosure.contains(exradom)) {
					newAssertions.add(exradom);
					expandedTBox.addAssertion(exradom);
				}
				InclusionAssertion exinvradom = dom.getInclusionAssertion(dom.getExistentialRole(dom.getRoleAttributeDomain(ra1, true)), dom.getExistentialRole(dom.getRoleAttributeDomain(ra2, true)));
				if (!deductiveClosure.contains(exinvradom)) {
					newAssertions.add(exinvradom);
					expandedTBox.addAssertion(exinvradom);
				}
			}
		} else return;
	}

	/**
	 * Adds reflexive inclusions X included in X, and X included in the top concept or TopD, for
	 * the symbols of this TBox's alphabet and their projections, to both the closure and the
	 * expanded TBox.
	 */
	private void addTrivialInclusions() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		addTrivialConceptInclusions(alphabet.getConcepts());
		addTrivialRoleInclusions(alphabet.getRoles());
		addTrivialValueSetInclusions(alphabet.getValueSets());
		addTrivialConceptAttributeInclusions(alphabet.getConceptAttributes());
		addTrivialRoleAttributeInclusions(alphabet.getRoleAttributes());
	}

	private void addTrivialConceptInclusions(Collection<AtomicConcept> concepts) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		IDomainFactory dom = new DomainFactory();
		Iterator<AtomicConcept> conceptIterator = concepts.iterator();
		while (conceptIterator.hasNext()) {  
			AtomicConcept atomicC = conceptIterator.next(); 
			// Each atomic concept gets A included in A and A included in TopC.
			deductiveClosure.add(dom.getInclusionAssertion(atomicC, atomicC));
			deductiveClosure.add(dom.getInclusionAssertion(atomicC, dom.getAtomicConcept("TopC")));
			expandedTBox.addAssertion(dom.getInclusionAssertion(atomicC, atomicC));
			expandedTBox.addAssertion(dom.getInclusionAssertion(atomicC, dom.getAtomicConcept("TopC")));
		}
	}

	private void addTrivialRoleInclusions(Collection<AtomicRole> roles) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		IDomainFactory dom = new DomainFactory();
		Iterator<AtomicRole> roleIterator = roles.iterator();
		while (roleIterator.hasNext()) {
			AtomicRole atomicR = roleIterator.next(); 
			// Roles get reflexive inclusions for R and its inverse; no inclusion into a top role
			// is added, only the two existentials get TopC as parent.
			deductiveClosure.add(dom.getInclusionAssertion(atomicR, atomicR));
			expandedTBox.addAssertion(dom.getInclusionAssertion(atomicR, atomicR));
			IBasicRole invAtomicR = atomicR.getInverted();
			deductiveClosure.add(dom.getInclusionAssertion(invAtomicR, invAtomicR));
			expandedTBox.addAssertion(dom.getInclusionAssertion(invAtomicR, invAtomicR));
			
			ExistentialRole exrole1 = dom.getExistentialRole(atomicR,false);
			deductiveClosure.add(dom.getInclusionAssertion(exrole1, exrole1));
			expandedTBox.addAssertion(dom.getInclusionAssertion(exrole1, exrole1));
			deductiveClosure.add(dom.getInclusionAssertion(exrole1, dom.getAtomicConcept("TopC")));
			expandedTBox.addAssertion(dom.getInclusionAssertion(exrole1, dom.getAtomicConcept("TopC")));
			
			ExistentialRole exrole2 = dom.getExistentialRole(atomicR,true);
			deductiveClosure.add(dom.getInclusionAssertion(exrole2, exrole2));
			deductiveClosure.add(dom.getInclusionAssertion(exrole2, dom.getAtomicConcept("TopC")));
			expandedTBox.addAssertion(dom.getInclusionAssertion(exrole2, exrole2));
			expandedTBox.addAssertion(dom.getInclusionAssertion(exrole2, dom.getAtomicConcept("TopC")));
		}
	}

	private void addTrivialValueSetInclusions(Collection<AtomicValueSet> values) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		IDomainFactory dom = new DomainFactory();
		Iterator<AtomicValueSet> valueIterator = values.iterator();
		while (valueIterator.hasNext()) {
			AtomicValueSet atomicV = valueIterator.next(); 
			// Each atomic value set gets V included in V and V included in TopD.
			deductiveClosure.add(dom.getInclusionAssertion(atomicV, atomicV));
			deductiveClosure.add(dom.getInclusionAssertion(atomicV, dom.getAtomicValueSet("TopD")));
			expandedTBox.addAssertion(dom.getInclusionAssertion(atomicV, atomicV));
			expandedTBox.addAssertion(dom.getInclusionAssertion(atomicV, dom.getAtomicValueSet("TopD")));
		}
	}

	private void addTrivialConceptAttributeInclusions(Collection<ConceptAttribute> cattributes) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		IDomainFactory dom = new DomainFactory();
		Iterator<ConceptAttribute> attributeIterator = cattributes.iterator();
		while (attributeIterator.hasNext()) {
			ConceptAttribute catt = attributeIterator.next(); 
			// Each concept attribute gets a reflexive inclusion, its domain is placed under TopC
			// and its range under TopD.
			deductiveClosure.add(dom.getInclusionAssertion(catt, catt));
			expandedTBox.addAssertion(dom.getInclusionAssertion(catt, catt));
			
			ConceptAttributeDomain cattdom = dom.getConceptAttributeDomain(catt);
			deductiveClosure.add(dom.getInclusionAssertion(cattdom, cattdom));
			deductiveClosure.add(dom.getInclusionAssertion(cattdom, dom.getAtomicConcept("TopC")));
			expandedTBox.addAssertion(dom.getInclusionAssertion(cattdom, cattdom));
			expandedTBox.addAssertion(dom.getInclusionAssertion(cattdom, dom.getAtomicConcept("TopC")));
					
			ConceptAttributeRange cattrange = dom.getConceptAttributeRange(catt);
			deductiveClosure.add(dom.getInclusionAssertion(cattrange, cattrange));
			deductiveClosure.add(dom.getInclusionAssertion(cattrange, dom.getAtomicValueSet("TopD")));
			expandedTBox.addAssertion(dom.getInclusionAssertion(cattrange, cattrange));
			expandedTBox.addAssertion(dom.getInclusionAssertion(cattrange, dom.getAtomicValueSet("TopD")));
		}
	}

	private void addTrivialRoleAttributeInclusions(Collection<RoleAttribute> rattributes) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		IDomainFactory dom = new DomainFactory();
		Iterator<RoleAttribute> attributeIterator = rattributes.iterator();
		while (attributeIterator.hasNext()) {
			RoleAttribute ratt = attributeIterator.next(); 
			// Each role attribute gets reflexive inclusions for itself and both domains, its range
			// under TopD, and the existentials on both domains under TopC.
			deductiveClosure.add(dom.getInclusionAssertion(ratt, ratt));
			expandedTBox.addAssertion(dom.getInclusionAssertion(ratt, ratt));
			
			RoleAttributeDomain rattdom1 = dom.getRoleAttributeDomain(ratt,false);
			deductiveClosure.add(dom.getInclusionAssertion(rattdom1, rattdom1));
			expandedTBox.addAssertion(dom.getInclusionAssertion(rattdom1, rattdom1));
			RoleAttributeDomain rattdom2 = dom.getRoleAttributeDomain(ratt,true);
			deductiveClosure.add(dom.getInclusionAssertion(rattdom2, rattdom2));
			expandedTBox.addAssertion(dom.getInclusionAssertion(rattdom2, rattdom2));
			
			RoleAttributeRange rattrange = dom.getRoleAttributeRange(ratt);
			deductiveClosure.add(dom.getInclusionAssertion(rattrange, rattrange));
			deductiveClosure.add(dom.getInclusionAssertion(rattrange, dom.getAtomicValueSet("TopD")));
			expandedTBox.addAssertion(dom.getInclusionAssertion(rattrange, rattrange));
			expandedTBox.addAssertion(dom.getInclusionAssertion(rattrange, dom.getAtomicValueSet("TopD")));
			
			ExistentialRole exrole1 = dom.getExistentialRole(rattdom1);
			deductiveClosure.add(dom.getInclusionAssertion(exrole1, exrole1));
			deductiveClosure.add(dom.getInclusionAssertion(exrole1, dom.getAtomicConcept("TopC")));
			expandedTBox.addAssertion(dom.getInclusionAssertion(exrole1, exrole1));
			expandedTBox.addAssertion(dom.getInclusionAssertion(exrole1, dom.getAtomicConcept("TopC")));
			
			ExistentialRole exrole2 = dom.getExistentialRole(rattdom2);
			deductiveClosure.add(dom.getInclusionAssertion(exrole2, exrole2));
			deductiveClosure.add(dom.getInclusionAssertion(exrole2, dom.getAtomicConcept("TopC")));
			expandedTBox.addAssertion(dom.getInclusionAssertion(exrole2, exrole2));
			expandedTBox.addAssertion(dom.getInclusionAssertion(exrole2, dom.getAtomicConcept("TopC")));
		}
	}

	/**
	 * Inverts role inclusions on both sides: R included in S gives the inverse of R included in
	 * the inverse of S, and R included in the negation of S gives the inverse of R included in the
	 * negation of the inverse of S.
	 */
	private void invertingRoleAssertionCheck(IInclusionAssertion assertion, Collection<IInclusionAssertion> newAssertions) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		DomainFactory dom = new DomainFactory();
		if (assertion instanceof InclusionAssertion) {
			InclusionAssertion a1 = (InclusionAssertion) assertion;
			if (a1.getType()==InclusionAssertion.ROLE_INCLUSION_ASSERTION) {
				IBasicRole sxrole = (IBasicRole) a1.getIncluded();
				IRole dxrole = (IRole) a1.getIncluding();
				IBasicRole invsxrole = sxrole.getInverted();
				IRole invdxrole;
				if (dxrole instanceof NegatedBasicRole){
					IBasicRole basr = ((NegatedBasicRole)dxrole).getNegatedRole();
					IBasicRole basr2 = basr.getInverted();
					invdxrole = dom.getNegatedBasicRole(basr2);
				} else {
					invdxrole = ((IBasicRole)dxrole).getInverted();
				}
				InclusionAssertion ass = dom.getInclusionAssertion(invsxrole, invdxrole);
				if (!deductiveClosure.contains(ass)) {
					newAssertions.add(ass);
					expandedTBox.addAssertion(ass);
				}
			} else return;
		} else return;
	}

	/**
	 * Two different positive value-domain inclusions with the same left side, both into sets named
	 * with the xs: prefix, make that left side empty, e.g. range of U under two distinct xs:
	 * datatypes gives range of U included in its own negation.
	 */
	private void emptyTypesCheck(InclusionAssertion a1, InclusionAssertion a2, Collection<IInclusionAssertion> newAssertions) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		if (!a1.equals(a2) && !a1.isNegativeInclusion() && !a2.isNegativeInclusion() && a1.getType()==a2.getType() && a1.getType()==InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION) {
			IIncluded val1sx = a1.getIncluded();
			IIncluding val1dx = a1.getIncluding();
			IIncluded val2sx = a2.getIncluded();
			IIncluding val2dx = a2.getIncluding();
			if (val1sx.equals(val2sx) && val1dx.getName().startsWith("xs:") && val2dx.getName().startsWith("xs:")) {
				InclusionAssertion ass1 = this.getDomainFactory().getInclusionAssertion(val1sx, (IIncluding)this.getDomainFactory().getNegatedSet(val1sx));
				if (!deductiveClosure.contains(ass1)) {
					empties.add(val1sx);
					newAssertions.add(ass1);
					expandedTBox.addAssertion(ass1);
				}
			} else return;
		} else return;
	}
	
	public Set<ISet> getEmpties() throws InclusionAssertionException {
		// A cached set is returned as is; the bottom elements were added to this same set object
		// when it was first returned, so later calls still contain them.
		if (empties != null) return empties;
		else {
			try {
				// Computing the expansion fills empties; its checked exceptions are wrapped as
				// QuontoPreconditionException.
				this.getExpansion();
			} catch (UnsupportedLanguageException e) {
				throw new QuontoPreconditionException(e.getMessage());
			} catch (UnrecognizedTypeException e) {
				throw new QuontoPreconditionException(e.getMessage());
			} catch (OntologyAlphabetException e) {
				throw new QuontoPreconditionException(e.getMessage());
			}
		}
		// The bottom concept, bottom concept attribute and bottom role are treated as empty; the
		// bottom role attribute is skipped under an OWL_Context.
		empties.add(this.getAlphabet().getBottomConcept());
		empties.add(this.getAlphabet().getBottomConceptAttribute());
		empties.add(this.getAlphabet().getBottomRole());
		if(!(this.dlliteContext instanceof OWL_Context)) {
			empties.add(this.getAlphabet().getBottomRoleAttribute());
		}
		
		return empties;
	}

	public Set<IAtomicSet> getEmptyIAtomicSet() {
		// Built once from getEmpties and kept, since resetConsistency does not clear it.
		if(emptyAtomicSet == null){
			emptyAtomicSet = new HashSet<IAtomicSet>();
			try {
				Set<ISet> allEmpties = this.getEmpties();
				for (ISet s : allEmpties){
					// Only atomic concepts, atomic roles and concept attributes are kept; role
					// attributes and value sets are left out.
					if (s instanceof AtomicConcept) emptyAtomicSet.add((AtomicConcept)s);
					if (s instanceof AtomicRole) emptyAtomicSet.add((AtomicRole)s);
					if (s instanceof ConceptAttribute) emptyAtomicSet.add((ConceptAttribute)s);
				}
			} catch (InclusionAssertionException e) {
				throw new QuontoPreconditionException("Error computing the empty non-atomic sets! (see nested exception)", e);
			}
		}
		return emptyAtomicSet;
	}
	
	/**
	 * Reads empty sets off the expanded negative-inclusion queries without computing the closure.
	 */
	private Set<IAtomicSet> getEmptiesByAnalyzingExpandedCCNIsUCQ() {
		Set<IAtomicSet> toReturn = new HashSet<IAtomicSet>();
		IUnionOfConjunctiveQueries expandedNIsCCUCQ = this.getExpandedNIsCCQuery();
		for (IConjunctiveQuery cq : expandedNIsCCUCQ.getConjunctiveQueries()){
			// Queries with two or more body atoms describe disjointness rather than emptiness and
			// contribute nothing.
			if (cq.getBodyCardinality()>2) continue;
			// An empty body holds unconditionally, so the top concept itself must be empty, which
			// isConsistent reads as inconsistency.
			if (cq.getBodyCardinality()==0) toReturn.add(this.alphabet.getTopConcept());
			if (cq.getBodyCardinality()==1){
				// One body atom means its set must be empty, unless extractSetFromAtom returns
				// null.
				IAtomicSet extractSetFromAtom = extractSetFromAtom(cq.getConjunctedAtoms().iterator().next());
				if (extractSetFromAtom!=null){
					toReturn.add(extractSetFromAtom);
				}
			}
		}
		return toReturn;
	}

	private IAtomicSet extractSetFromAtom(IAtom atom) {
		if (atom instanceof UnaryAtom){
			UnaryAtom unary = (UnaryAtom) atom;
			return unary.getAtomicSet();
		}
		if (atom instanceof BinaryAtom){
			BinaryAtom binary = (BinaryAtom)atom;
			// R(x,x) only forbids reflexive pairs, so it does not make R empty and yields null.
			if (binary.getFirstTerm().equals(binary.getSecondTerm())) return null;
			return binary.getAtomicSet();
		}
		if (atom instanceof TernaryAtom){
			TernaryAtom ternary = (TernaryAtom) atom;
			// A ternary atom yields null only when all three terms are the same.
			if (ternary.getFirstTerm().equals(ternary.getSecondTerm()) && ternary.getThirdTerm().equals(ternary.getSecondTerm())) return null;
			return ternary.getAtomicSet();
		}
		throw new QuontoPreconditionException("Error while extracting set from atom: "+atom);
	}

	public boolean isEmpty() {
		try {
			// Emptiness is judged by the alphabet alone: any registered symbol makes the TBox
			// non-empty.
			if (this.getAlphabet().getAlphabetAsCollection().size()!=0) return false;
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		return true;
	}

	public Set<AtomicValueSet> getRangeFor(ConceptAttribute ca) {
		// Returns null for an attribute missing from the complete type map; every attribute of
		// this alphabet has an entry.
		Map<IBasicValueSet, Set<AtomicValueSet>> completeTypeMap = this.getCompleteTypeMap();
		ConceptAttributeRange car = this.getDomainFactory().getConceptAttributeRange(ca);
		return completeTypeMap.get(car);
	}

	public Set<AtomicValueSet> getRangeFor(RoleAttribute ra) {
		Map<IBasicValueSet, Set<AtomicValueSet>> completeTypeMap = this.getCompleteTypeMap();
		RoleAttributeRange rar = this.getDomainFactory().getRoleAttributeRange(ra);
		return completeTypeMap.get(rar);
	}

	public boolean hasAnEmptyRange(ConceptAttribute ca) {
		// True when more than one most-specific datatype remains, e.g. {D1, D2} with neither
		// included in the other.
		Set<AtomicValueSet> range = this.getRangeFor(ca);
		if (range.size()>1) return true;
		return false;
	}

	public boolean hasAnEmptyRange(RoleAttribute ca) {
		Set<AtomicValueSet> range = this.getRangeFor(ca);
		if (range.size()>1) return true;
		return false;
	}

	public boolean isAbstract(ConceptAttribute ca) {
		// True when no built-in datatype applies to the attribute's range.
		Set<AtomicValueSet> range = this.getRangeFor(ca);
		if (range.size()==0) return true;
		return false;
	}

	public boolean isAbstract(RoleAttribute ca) {
		Set<AtomicValueSet> range = this.getRangeFor(ca);
		if (range.size()==0) return true;
		return false;
	}
	
	private String getRangeForOldStyle(ConceptAttribute ca) {
		// Example: {} gives TopD, {D1, D2} gives multi, and {D1} gives D1's name.
		Set<AtomicValueSet> avs = this.getRangeFor(ca);
		if (avs.size()==0) return "TopD";
		if (avs.size()>1) return "multi";
		return avs.iterator().next().getName();
	}

	private String getRangeForOldStyle(RoleAttribute ra) {
		Set<AtomicValueSet> avs = this.getRangeFor(ra);
		if (avs.size()==0) return "TopD";
		if (avs.size()>1) return "multi";
		return avs.iterator().next().getName();
	}

	public Set<IInclusionAssertion> getIAsHavingExistCAdotDatatypeOnTheRight() {
		// Returns the internal set itself rather than a copy.
		return this.existCAdotDatatypeTheRightinclAss;
	}

	public boolean isEmpty(ISet iSet) throws InclusionAssertionException {
		// Computes the closure on first use through getEmpties.
		return this.getEmpties().contains(iSet);
	}

	private boolean checkIsa(InclusionAssertion isa) throws InclusionAssertionException {
		try {
			// Syntactic membership in the expansion's stored inclusions, with checked exceptions
			// wrapped as QuontoPreconditionException.
			return this.getExpansion().getInclusionAssertions().contains(isa);
		} catch (UnrecognizedTypeException e) {
			throw new QuontoPreconditionException(e.getMessage());
		} catch (OntologyAlphabetException e) {
			throw new QuontoPreconditionException(e.getMessage());
		} catch (UnsupportedLanguageException e) {
			throw new QuontoPreconditionException(e.getMessage());
		}
	}

	public boolean isLogicallyEmpty(QualifiedExistentialConcept concept) throws InclusionAssertionException {

		// A qualified existential is empty when its role is bottom, or when its filler concept or
		// its role is among the empties.
		IBasicRole qualifiedRole = concept.getBasicRole();
		IBasicConcept qualifyingConcept = concept.getBasicConcept();
		Boolean searchForTopRAndBottomR = searchForTopAndBottomRole(qualifiedRole);
		if (searchForTopRAndBottomR != null && !searchForTopRAndBottomR) {
			return true;
		}
		if(!(getEmpties().contains(qualifyingConcept) || getEmpties().contains(qualifiedRole))) {
			return false;
		}
		return true;
}
	
	/**
	 * Tri-state classification: TRUE for a concept equivalent to top, FALSE for bottom, null
	 * otherwise; existentials and attribute domains inherit the classification of their role or
	 * attribute.
	 */
	private Boolean searchForTopAndBottomConcept(IConcept rightConcept) {
		IConcept c = rightConcept;
		if (c instanceof IBasicConcept){
			if (c.equals(alphabet.getTopConcept())) {
				return true;
			} else if (c.equals(alphabet.getBottomConcept())){
				return false;
			} else {
				if (c instanceof ExistentialRole) {
					ExistentialRole er = (ExistentialRole) c;
					IBasicRole role = er.getBasicRole();
					if (role.equals(alphabet.getTopRole())) return true;
					else if (role.equals(alphabet.getBottomRole())) return false;
					else {
						if (role instanceof RoleAttributeDomain) {
							RoleAttributeDomain rad = (RoleAttributeDomain) role;
							if (rad.getRoleAttribute().equals(alphabet.getTopRoleAttribute())) return true;
							else if (rad.getRoleAttribute().equals(alphabet.getBottomRoleAttribute())) return false;
						} 
					}
				} else {
					if (c instanceof ConceptAttributeDomain){
						ConceptAttributeDomain cad = (ConceptAttributeDomain) c;
						if(cad.getConceptAttribute().equals(alphabet.getTopConceptAttribute())) return true;
						if(cad.getConceptAttribute().equals(alphabet.getBottomConceptAttribute())) return false;
					}
					if (c instanceof QualifiedConceptAttributeDomain) {
						QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain) c;
						// A qualified attribute domain is bottom if the datatype or the attribute
						// is bottom, top if the attribute is top, and with the top datatype it
						// reduces to the plain attribute domain.
						AtomicValueSet datatype = qcad.getQualifyingDataType();
						ConceptAttribute qualifiedConceptAttribute = qcad.getQualifiedConceptAttribute();
						if (datatype.equals(alphabet.getBottomValueSet())) return false;
						if (qualifiedConceptAttribute.equals(alphabet.getBottomConceptAttribute())) return false;
						if (qualifiedConceptAttribute.equals(alphabet.getTopConceptAttribute())) return true;
						if (datatype.equals(alphabet.getTopValueSet())) {
							ConceptAttributeDomain cad = this.getDomainFactory().getConceptAttributeDomain(qualifiedConceptAttribute);
							return searchForTopAndBottomConcept(cad);
						}
					}
				}
			} 
		} else {
			if (c instanceof NegatedBasicConcept){
				NegatedBasicConcept nc = (NegatedBasicConcept)c;
				IBasicConcept nbc = nc.getNegatedConcept();
				// Negation swaps the answer: the negation of top is bottom and the negation of
				// bottom is top; unknown stays unknown.
				Boolean recursiveCall = searchForTopAndBottomConcept(nbc);
				if (recursiveCall==null){
					return recursiveCall;
				} else {
					return !recursiveCall;
				}
			} else {
				if (c instanceof QualifiedExistentialConcept){
					QualifiedExistentialConcept qec = (QualifiedExistentialConcept) c;
					IBasicRole basicRole = qec.getBasicRole();
					// A qualified existential over the bottom role is bottom; a top filler reduces
					// it to the unqualified existential, and a bottom filler makes it bottom.
					if (basicRole.equals(alphabet.getBottomRole())) return false;
					IBasicConcept bc = qec.getBasicConcept();
					Boolean searchForTopAndBottomConcept = searchForTopAndBottomConcept(bc);
					if (searchForTopAndBottomConcept!=null){
						if (searchForTopAndBottomConcept){
							return searchForTopAndBottomConcept(qec.deleteQualification());
						} else {
							return false;
						}
					}
				}
			}
		}
		return null;
	}
		
	private Boolean searchForTopAndBottomConceptAttribute(IConceptAttribute ica){
		// Same tri-state classification for concept attributes, with negation swapping top and
		// bottom.
		if (ica instanceof ConceptAttribute){
			if (ica.equals(alphabet.getTopConceptAttribute())) return true;
			else if(ica.equals(alphabet.getBottomConceptAttribute())) return false;
		}
		if (ica instanceof NegatedConceptAttribute){
			NegatedConceptAttribute nca = (NegatedConceptAttribute) ica;
			ConceptAttribute ca = nca.getNegatedConceptAttribute();
			Boolean recursiveCall = searchForTopAndBottomConceptAttribute(ca);
			if (recursiveCall!=null){
				if (recursiveCall) return false; else return true;
			}
		}
		return null;
	}
	
	private Boolean searchForTopAndBottomRoleAttribute(IRoleAttribute ira) {
		// Same tri-state classification for role attributes.
		if (ira instanceof RoleAttribute){
			if (ira.equals(alphabet.getTopRoleAttribute())) return true;
			else if(ira.equals(alphabet.getBottomRoleAttribute())) return false;
		}
		if (ira instanceof NegatedRoleAttribute){
			NegatedRoleAttribute nca = (NegatedRoleAttribute) ira;
			RoleAttribute ca = nca.getNegatedRoleAttribute();
			Boolean recursiveCall = searchForTopAndBottomRoleAttribute(ca);
			if (recursiveCall!=null){
				if (recursiveCall) return false; else return true;
			}
		}
		return null;
	}

	/**
	 * Role classification also checks the inverse, so the inverse of the top role counts as top; a
	 * role attribute domain takes the classification of its role attribute.
	 */
	private Boolean searchForTopAndBottomRole(IRole ir) {
		if (ir instanceof IBasicRole){
			if (ir instanceof AtomicRole){
				if (ir.equals(alphabet.getTopRole())) return true;
				else if(ir.equals(alphabet.getBottomRole())) return false;
				if (((AtomicRole)ir).getInverted().equals(alphabet.getTopRole())) return true;
				else if(((AtomicRole)ir).getInverted().equals(alphabet.getBottomRole())) return false;
			}
			if (ir instanceof RoleAttributeDomain){
				RoleAttributeDomain rad = (RoleAttributeDomain) ir;
				RoleAttribute ra = rad.getRoleAttribute();
				if (ra.equals(alphabet.getTopRoleAttribute())) return true;
				else if(ra.equals(alphabet.getBottomRoleAttribute())) return false;
			}
		}
		if (ir instanceof NegatedBasicRole) {
			NegatedBasicRole nca = (NegatedBasicRole) ir;
			IBasicRole r = nca.getNegatedRole();
			Boolean recursiveCall = searchForTopAndBottomRole(r);
			if (recursiveCall!=null){
				if (recursiveCall) return false; else return true;
			}
		}
		return null;
	}

	public boolean logicalImplication(ITBoxAssertion tboxAssertion) throws ConstraintMalformedException, InclusionAssertionException {
		// An inconsistent TBox entails every assertion.
		if (!this.isConsistent()) return true;
		
		OntologyAlphabet alphabet = this.getAlphabet();
		if (tboxAssertion instanceof InclusionAssertion){
			
			InclusionAssertion isa = (InclusionAssertion) tboxAssertion;
			IIncluded included = isa.getIncluded();
			IIncluding including = isa.getIncluding();
			// Shortcuts: X included in X holds and an empty left side holds. When the right side
			// is empty, the left side is already known to be non-empty at this point, so the
			// result is false.
			if (included.equals(including)) return true;
			if (this.isEmpty(included)) return true;
			if (this.isEmpty(including)) return this.isEmpty(included);
			
			int type = isa.getType();
			if (type == InclusionAssertion.CONCEPT_INCLUSION_ASSERTION){ //the check on the empty RHS is already present
				
				IBasicConcept bc = (IBasicConcept) included;
				IConcept c = (IConcept) including;
				Boolean searchTop = null;
				// With a qualified existential on the right, a logically empty one holds only for
				// an empty left side, and a top role makes the inclusion hold.
				if (c instanceof QualifiedExistentialConcept){
					QualifiedExistentialConcept qec = (QualifiedExistentialConcept)c;
					if (this.isLogicallyEmpty(qec)){
						return this.getEmpties().contains(bc);
					} else {
						IBasicRole br = qec.getBasicRole();
						Boolean isTopRorBottomR = searchForTopAndBottomRole(br);
						if (isTopRorBottomR!=null && isTopRorBottomR) return true;
					}
				}
				// A top right side always holds; a bottom right side holds only if the left side
				// is empty.
				searchTop = searchForTopAndBottomConcept(c);
				if (searchTop!=null){
					if (searchTop){ return true;}
					else if(!searchTop){
						return this.isEmpty(bc);
					}
				}
				
				// A bottom left side holds; a top left side needs the inclusion to be in the
				// expansion.
				searchTop = searchForTopAndBottomConcept(bc);
				if (searchTop!=null){
					if (!searchTop){
						return true;
					}
					else {
						return checkIsa(isa);
					}
				}
				
				// Reduces through top: if top is included in the left side, the answer is whether
				// top is included in the right side; otherwise top included in the right side
				// suffices, else the expansion decides. These recursive calls end because top on
				// the left reaches the lookup branch above.
				try {
					InclusionAssertion isa1 = this.getDomainFactory().getInclusionAssertion(alphabet.getTopConcept(),(IIncluding)included);
					if (this.logicalImplication(isa1)){
						isa1 = this.getDomainFactory().getInclusionAssertion(alphabet.getTopConcept(),including);
						return this.logicalImplication(isa1);
					}
					isa1 = this.getDomainFactory().getInclusionAssertion(alphabet.getTopConcept(),including);
					if (this.logicalImplication(isa1)){
						return true;
					}
					return checkIsa(isa);
				} catch (InclusionAssertionException e){
					throw new QuontoPreconditionException(e.getMessage());
				}
			}else if (type == InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION){
				// Concept attribute inclusions follow the same steps as concepts, using the top
				// concept attribute.
				ConceptAttribute ca = (ConceptAttribute) included;
				IConceptAttribute c = (IConceptAttribute) including;
				Boolean searchForTopAndBottomConceptAttribute = searchForTopAndBottomConceptAttribute(c);
				if (searchForTopAndBottomConceptAttribute != null) {
					if (searchForTopAndBottomConceptAttribute){
						return true;
					} else if (!searchForTopAndBottomConceptAttribute){
						return this.isEmpty(ca);
					}
				}
				
				searchForTopAndBottomConceptAttribute = searchForTopAndBottomConceptAttribute(ca);
				if (searchForTopAndBottomConceptAttribute != null) {
					if (!searchForTopAndBottomConceptAttribute){
						return true;
					} else {
						return checkIsa(isa);
					}
				}
				
				try {
					InclusionAssertion isa1 = this.getDomainFactory().getInclusionAssertion(alphabet.getTopConceptAttribute(),(IIncluding)included);
					if (this.logicalImplication(isa1)){
						isa1 = this.getDomainFactory().getInclusionAssertion(alphabet.getTopConceptAttribute(),including);
						return this.logicalImplication(isa1);
					}
					isa1 = this.getDomainFactory().getInclusionAssertion(alphabet.getTopConceptAttribute(),including);
					if (this.logicalImplication(isa1)){
						return true;
					}
					return checkIsa(isa);
				} catch (InclusionAssertionException e){
					throw new QuontoPreconditionException(e.getMessage());
				}
				
			} else if (type == InclusionAssertion.ROLE_ATTRIBUTE_INCLUSION_ASSERTION){
				// Role attribute inclusions follow the same steps, using the top role attribute.
				RoleAttribute ca = (RoleAttribute) included;
				IRoleAttribute c = (IRoleAttribute) including;
				Boolean searchForTopAndBottomRoleAttribute = searchForTopAndBottomRoleAttribute(c);
				if (searchForTopAndBottomRoleAttribute != null) {
					if (searchForTopAndBottomRoleAttribute){
						return true;
					} else {
						return isEmpty(ca);
					}
				}
				
				searchForTopAndBottomRoleAttribute = searchForTopAndBottomRoleAttribute(ca);
				if (searchForTopAndBottomRoleAttribute != null) {
					if (searchForTopAndBottomRoleAttribute==false){
						return true;
					} else {
						return checkIsa(isa);
					}
				}
				
				try {
					InclusionAssertion isa1 = this.getDomainFactory().getInclusionAssertion(alphabet.getTopRoleAttribute(),(IIncluding)included);
					if (this.logicalImplication(isa1)){
						isa1 = this.getDomainFactory().getInclusionAssertion(alphabet.getTopRoleAttribute(),including);
						return this.logicalImplication(isa1);
					}
					isa1 = this.getDomainFactory().getInclusionAssertion(alphabet.getTopRoleAttribute(),including);
					if (this.logicalImplication(isa1)){
						return true;
					}
					return checkIsa(isa);
				} catch (InclusionAssertionException e){
					throw new QuontoPreconditionException(e.getMessage());
				}
				
			} else if (type == InclusionAssertion.ROLE_INCLUSION_ASSERTION){
				// Role inclusions follow the same steps, using the top role.
				IBasicRole ca = (IBasicRole) included;
				IRole c = (IRole) including;
				Boolean searchForTopAndBottomRole = searchForTopAndBottomRole(c);
				if (searchForTopAndBottomRole != null) {
					if (searchForTopAndBottomRole){
						return true;
					} else {
						return isEmpty(ca);
					}
				}
				
				searchForTopAndBottomRole = searchForTopAndBottomRole(ca);
				if (searchForTopAndBottomRole != null) {
					if (searchForTopAndBottomRole==false){
						return true;
					} else {
						return checkIsa(isa);
					}
				}
				
				try {
					InclusionAssertion isa1 = this.getDomainFactory().getInclusionAssertion(alphabet.getTopRole(),(IIncluding)included);
					if (this.logicalImplication(isa1)){
						isa1 = this.getDomainFactory().getInclusionAssertion(alphabet.getTopRole(),including);
						return this.logicalImplication(isa1);
					}
					isa1 = this.getDomainFactory().getInclusionAssertion(alphabet.getTopRole(),including);
					if (this.logicalImplication(isa1)){
						return true;
					}
					return checkIsa(isa);
				} catch (InclusionAssertionException e){
					throw new QuontoPreconditionException(e.getMessage());
				}
				
			} else if (type == InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION){
				// TopD, or the range of a top attribute, on the left is reported as not implied;
				// otherwise the expansion decides.
				if (included.equals(alphabet.getTopValueSet())) return false;
				if (included instanceof ConceptAttributeRange){
					ConceptAttributeRange car = (ConceptAttributeRange) included;
					if (car.getConceptAttribute().equals(alphabet.getTopConceptAttribute())) return false;
				}
				if (included instanceof RoleAttributeRange){
					RoleAttributeRange car = (RoleAttributeRange) included;
					if (car.getRoleAttribute().equals(alphabet.getTopRoleAttribute())) return false;
				}
				return checkIsa(isa);
			} else {
				throw new QuontoPreconditionException("Unknown inclusion assertion type: "+tboxAssertion + " " + type);
			}

		} else if (tboxAssertion instanceof IIdConstraint){ //LOGICAL IMPLICATION FOR ID CONSTRAINTS CAN BE PERFORMED WITH CANONIZED ATOMS!
			
			// Identification constraints are checked on the canonical TBox: the constraint's
			// canonicalized query, with inequality atoms between every pair of variables, is
			// implied when it is contained in the canonical TBox's expanded consistency-check UCQ.
			IIdConstraint idC = (IIdConstraint) tboxAssertion;
			ITBox tbox = this;
			TBoxCanonicalizer tboxCanonicalizer = this.getTBoxCanonicalizer();
			tbox = this.getTBoxCanonicalizer().getCanonicalTBox();
			IUnionOfConjunctiveQueries UCQtoCheck = idC.getConsistencyCheckUcq();
			UCQtoCheck = tboxCanonicalizer.canonicalizeUCQ(UCQtoCheck);
			IUnionOfConjunctiveQueries consistencyCheckUcq;
			try {
				consistencyCheckUcq = tbox.getExpandedConsistencyCheckUcq();
			} catch (ConstraintMalformedException e) {
				throw new QuontoPreconditionException(e.getMessage());
			}
			// Only the first query of the constraint's UCQ is tested.
			IConjunctiveQuery cq = UCQtoCheck.getConjunctiveQueries().iterator().next();
			cq.getConjunctiveQueryManager().addNotEqualAtomForAllPairsOfVariables(cq);
			try {
				if (!UCQtoCheck.getUnionOfConjunctiveQueriesManager().isUcqContainedIn(consistencyCheckUcq)) return false;
			} catch (UnrecognizedTypeException e) {
				throw new QuontoPreconditionException(e.getMessage());
			}
			return true;
			
		//LOGICAL IMPLICATION FOR DENIAL CONSTRAINTS CAN BE PERFORMED WITH CANONIZED ATOMS!	
		} else if (tboxAssertion instanceof DenialConstraint) {
			
				// Denial constraints use the same containment test as identification constraints;
				// ConstraintMalformedException from the expanded check propagates to the caller.
				DenialConstraint dc = (DenialConstraint) tboxAssertion;
				ITBox tbox = this;
				TBoxCanonicalizer tboxCanonicalizer = this.getTBoxCanonicalizer();
				tbox = tboxCanonicalizer.getCanonicalTBox();
				IUnionOfConjunctiveQueries UCQtoCheck = dc.getConsistencyCheckUcq();
				UCQtoCheck = tboxCanonicalizer.canonicalizeUCQ(UCQtoCheck);
				IUnionOfConjunctiveQueries consistencyCheckUcq = tbox.getExpandedConsistencyCheckUcq();
				IConjunctiveQuery cq = UCQtoCheck.getConjunctiveQueries().iterator().next();
				cq.getConjunctiveQueryManager().addNotEqualAtomForAllPairsOfVariables(cq);
				try {
					if (!UCQtoCheck.getUnionOfConjunctiveQueriesManager().isUcqContainedIn(consistencyCheckUcq)) return false;
				} catch (UnrecognizedTypeException e) {
					throw new QuontoPreconditionException(e.getMessage());
				}
				return true;
				
		} else if(tboxAssertion instanceof FunctionalityAssertion) {
			
			FunctionalityAssertion fa = (FunctionalityAssertion) tboxAssertion;
			// Entailment of functionality assertions is not supported and throws.
			throw new UnsupportedOperationException();
		} else if(tboxAssertion instanceof ReflexivityAssertion) {
			ReflexivityAssertion ra = (ReflexivityAssertion) tboxAssertion;
			
			try {
				// Reflexivity is implied when the expansion's reflexivity set contains the
				// assertion.
				return this.getExpansion().getReflexivityAssertions().contains(ra);
			} catch (UnrecognizedTypeException e) {
				throw new QuontoPreconditionException(e.getMessage());
			} catch (OntologyAlphabetException e) {
				throw new QuontoPreconditionException(e.getMessage());
			} catch (UnsupportedLanguageException e) {
				throw new QuontoPreconditionException(e.getMessage());
			}
		} else {
			throw new QuontoPreconditionException("Cannot decode the type of assertion for: " + tboxAssertion);
		}
	}

	private boolean isInconsistentOnTopAttributeRange() {
		return this.inconsistencyOnTopAttributeRange;
	}

	/**
	 * Returns every possible element of the given set's kind; the instanceof tests run in this
	 * order, so a set matching several interfaces takes the first matching branch.
	 */
	private Set<IIncluded> getDescendantsOnInconsistentTBox(IIncluding includingSet) {		
		if (includingSet instanceof IConcept){
			return new HashSet<IIncluded>(alphabet.getAllPossibleBasicConcepts());
		} else if (includingSet instanceof IConceptAttribute){
			return new HashSet<IIncluded>(alphabet.getAllPossibleConceptAttributes());
		} else if (includingSet instanceof IRoleAttribute){
			return new HashSet<IIncluded>(alphabet.getAllPossibleRoleAttributes());
		} else if (includingSet instanceof IRole){
			return new HashSet<IIncluded>(alphabet.getAllPossibleBasicRoles());
		} else if (includingSet instanceof IValueSet){
			return new HashSet<IIncluded>(alphabet.getAllPossibleBasicValueSets());
		} else {
			throw new QuontoPreconditionException("Cannot establish the kind of IIncluding: "+includingSet);
		}
	}

	public Set<IIncluded> getDescendants(IIncluding includingSet) {
		throw new UnsupportedOperationException("getDescendants() method is no longer supported: use ITBoxReasoner methods");
	}
	
	/**
	 * Returns every possible positive general element of the given set's kind, or the basic value
	 * sets for value sets.
	 */
	private Set<IIncluding> getAncestorsOnInconsistentTBox(IIncluded includedSet) {		
		if (includedSet instanceof IConcept){
			return new HashSet<IIncluding>(alphabet.getAllPossiblePositiveGeneralConcepts());
		} else if (includedSet instanceof IConceptAttribute){
			return new HashSet<IIncluding>(alphabet.getAllPossiblePositiveGeneralConceptAttributes());
		} else if (includedSet instanceof IRoleAttribute){
			return new HashSet<IIncluding>(alphabet.getAllPossiblePositiveGeneralRoleAttributes());
		} else if (includedSet instanceof IRole){
			return new HashSet<IIncluding>(alphabet.getAllPossiblePositiveGeneralRoles());
		} else if (includedSet instanceof IValueSet){
			return new HashSet<IIncluding>(alphabet.getAllPossibleBasicValueSets());
		} else {
			throw new QuontoPreconditionException("Cannot establish the kind of IIncluded: "+includedSet);
		}
	}

	public Set<IIncluding> getAncestors(IIncluded includedSet) {
		throw new UnsupportedOperationException("getAncestors() method is no longer supported: use ITBoxReasoner methods");
	}

	public Set<IIncluded> getEquivalents(IIncluded includedISet) {
		// getAncestors throws UnsupportedOperationException, and that exception propagates before
		// any intersection is computed.
		Set<IIncluding> ancestors = this.getAncestors(includedISet);
		Set<IIncluded> descendants = this.getDescendants((IIncluding)includedISet);
		Set<IIncluded> equivalents = new HashSet<IIncluded>();
		for (IIncluded included : descendants){
			if (ancestors.contains(included)) equivalents.add(included);
		}
		return equivalents;
	}
	
	/**
	 * Direct children from the stored assertions: below bottom are the sets declared
	 * self-negating, below top every possible basic element of that kind, and otherwise the left
	 * sides indexed under the given set, plus the datatype TBox's children for an ordinary TBox.
	 */
	public Set<IIncluded> getChildren(IIncluding includingSet) {
		Boolean searchForTopAndBottom = null;
		Set<IIncluded> toReturn = new HashSet<IIncluded>();
		if (includingSet instanceof IConcept){
			IConcept concept = (IConcept)includingSet;
			searchForTopAndBottom = searchForTopAndBottomConcept(concept);
			if (searchForTopAndBottom!=null){
				if (!searchForTopAndBottom){
					// Children of bottom are the left sides of negative inclusions X included in
					// the negation of X, limited to basic concepts.
					for (IInclusionAssertion isa : this.inclusionAssertions){
						if (isa.isNegativeInclusion()){
							IIncluded included = isa.getIncluded();
							if (!(included instanceof IBasicConcept)) continue;
							NegatedSet negated = this.getDomainFactory().getNegatedSet(included);
							if (isa.getIncluding().equals(negated)){
								toReturn.add(included);
							}
						}
					}
					return toReturn;
				} else {
					toReturn.addAll(alphabet.getAllPossibleBasicConcepts());
					return toReturn;
				}
			} 
		} else if (includingSet instanceof IConceptAttribute){
			IConceptAttribute concept = (IConceptAttribute)includingSet;
			searchForTopAndBottom = searchForTopAndBottomConceptAttribute(concept);
			if (searchForTopAndBottom!=null){
				if (!searchForTopAndBottom){
					for (IInclusionAssertion isa : this.inclusionAssertions){
						if (isa.isNegativeInclusion()){
							IIncluded included = isa.getIncluded();
							if (!(included instanceof ConceptAttribute)) continue;
							NegatedSet negated = this.getDomainFactory().getNegatedSet(included);
							if (isa.getIncluding().equals(negated)){
								toReturn.add(included);
							}
						}
					}
					return toReturn;
				} else {
					toReturn.addAll(alphabet.getAllPossibleConceptAttributes());
					return toReturn;
				}
			}
		} else if (includingSet instanceof IRoleAttribute){
			IRoleAttribute concept = (IRoleAttribute)includingSet;
			searchForTopAndBottom = searchForTopAndBottomRoleAttribute(concept);
			if (searchForTopAndBottom!=null){
				if (!searchForTopAndBottom){
					for (IInclusionAssertion isa : this.inclusionAssertions){
						if (isa.isNegativeInclusion()){
							IIncluded included = isa.getIncluded();
							if (!(included instanceof RoleAttribute)) continue;
							NegatedSet negated = this.getDomainFactory().getNegatedSet(included);
							if (isa.getIncluding().equals(negated)){
								toReturn.add(included);
							}
						}
					}
					return toReturn;
				} else {
					toReturn.addAll(alphabet.getAllPossibleRoleAttributes());
					return toReturn;
				}
			}
		} else if (includingSet instanceof IRole){
			IRole concept = (IRole)includingSet;
			searchForTopAndBottom = searchForTopAndBottomRole(concept);
			if (searchForTopAndBottom!=null){
				if (!searchForTopAndBottom){
					for (IInclusionAssertion isa : this.inclusionAssertions){
						if (isa.isNegativeInclusion()){
							IIncluded included = isa.getIncluded();
							if (!(included instanceof IBasicRole)) continue;
							NegatedSet negated = this.getDomainFactory().getNegatedSet(included);
							if (isa.getIncluding().equals(negated)){
								toReturn.add(included);
							}
						}
					}
					return toReturn;
				} else {
					toReturn.addAll(alphabet.getAllPossibleBasicRoles());
					return toReturn;
				}
			}
		} else if (includingSet instanceof IValueSet){
			IValueSet valueSet = (IValueSet)includingSet;
			// For value sets only TopD is recognized; bottom value sets are not classified here.
			if (valueSet.equals(alphabet.getTopValueSet())) searchForTopAndBottom = true;
			if (searchForTopAndBottom!=null){
				if (!searchForTopAndBottom){
					for (IInclusionAssertion isa : this.inclusionAssertions){
						if (isa.isNegativeInclusion()){
							IIncluded included = isa.getIncluded();
							if (!(included instanceof IBasicValueSet)) continue;
							NegatedSet negated = this.getDomainFactory().getNegatedSet(included);
							if (isa.getIncluding().equals(negated)){
								toReturn.add(included);
							}
						}
					}
					return toReturn;
				} else {
					toReturn.addAll(alphabet.getAllPossibleBasicValueSets());
					return toReturn;
				}
			}
		} else {
			throw new QuontoPreconditionException("Cannot establish the kind of IIncluding: "+includingSet);
		}
		// Every non-null classification returns inside its branch, so only an unclassified set
		// reaches the index lookup.
		if (searchForTopAndBottom!=null) throw new QuontoPreconditionException("Error not possible here!");
		else {
			Collection<IInclusionAssertion> usefulIsa = this.getInclusionsCollectionByIncluding(includingSet);
			for(IInclusionAssertion isa : usefulIsa){
				toReturn.add(isa.getIncluded());
			}
		}
		
		//Questo serve sempre anche nel caso in cui siamo sotto il Bottom
		if (!this.isDataTypeTBox()){
			toReturn.addAll(this.getDataTypesStructure().getChildren(includingSet));
		}
		
		return toReturn;
	}

	/**
	 * Direct parents: the top of the kind is always included; a bottom set gets every possible
	 * positive general element of its kind, and otherwise the right sides indexed under it, plus
	 * the datatype TBox's parents for an ordinary TBox.
	 */
	public Set<IIncluding> getParents(IIncluded includedSet) {
		Boolean searchForTopAndBottom = null;
		Set<IIncluding> toReturn = new HashSet<IIncluding>();
		if (includedSet instanceof IConcept){
			IConcept concept = (IConcept)includedSet;
			searchForTopAndBottom = searchForTopAndBottomConcept(concept);
			toReturn.add(alphabet.getTopConcept());
			if (searchForTopAndBottom!=null){
				if (!searchForTopAndBottom){
					toReturn.addAll(alphabet.getAllPossiblePositiveGeneralConcepts());
					return toReturn;
				}
			} 
		} else if (includedSet instanceof IConceptAttribute){
			IConceptAttribute concept = (IConceptAttribute)includedSet;
			searchForTopAndBottom = searchForTopAndBottomConceptAttribute(concept);
			toReturn.add(alphabet.getTopConceptAttribute());
			if (searchForTopAndBottom!=null){
				if (!searchForTopAndBottom){
					toReturn.addAll(alphabet.getAllPossiblePositiveGeneralConceptAttributes());
					return toReturn;
				}
			}
		} else if (includedSet instanceof IRoleAttribute){
			IRoleAttribute concept = (IRoleAttribute)includedSet;
			searchForTopAndBottom = searchForTopAndBottomRoleAttribute(concept);
			toReturn.add(alphabet.getTopRoleAttribute());
			if (searchForTopAndBottom!=null){
				if (!searchForTopAndBottom){
					toReturn.addAll(alphabet.getAllPossiblePositiveGeneralRoleAttributes());
					return toReturn;
				}
			}
		} else if (includedSet instanceof IRole){
			IRole concept = (IRole)includedSet;
			searchForTopAndBottom = searchForTopAndBottomRole(concept);
			toReturn.add(alphabet.getTopRole());
			if (searchForTopAndBottom!=null){
				if (!searchForTopAndBottom){
					toReturn.addAll(alphabet.getAllPossiblePositiveGeneralRoles());
					return toReturn;
				}
			}
		} else if (includedSet instanceof IValueSet){
			// Value sets get TopD and their indexed parents; no bottom shortcut applies to them.
			toReturn.add(alphabet.getTopValueSet());
		} else {
			throw new QuontoPreconditionException("Cannot establish the kind of IIncluded: "+includedSet);
		}

		Collection<IInclusionAssertion> usefulIsa = this.getInclusionsCollectionByIncluded(includedSet);
		for(IInclusionAssertion isa : usefulIsa){
			toReturn.add(isa.getIncluding());
		}
		
		//Questo serve sempre anche nel caso in cui siamo sopra il Top
		if (!this.isDataTypeTBox()){
			toReturn.addAll(this.getDataTypesStructure().getParents(includedSet));
		}
		
		return toReturn;
	}

	public void setDeductiveClosureProcessor(String processorClassName) {
		
		try {
			// Replaces the processor by class name through its no-argument constructor; an already
			// computed expansion stays cached until the next reset.
			deductiveClosureProcessor=(ITBoxDeductiveClosureProcessor)Class.forName(processorClassName).newInstance();
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException(e);
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException(e);
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException(e);
		};
		
	}

	public void setClosed(boolean b) {
		// Takes effect on the next closure computation; an expansion already computed is not
		// cleared.
		this.isClosed=b;
	}

	public boolean isClosed() {
		return this.isClosed;
	}

	public DenialConstraint[] getDenialConstraints() {
		// Converts the defensive copy into an array.
		Set<DenialConstraint> set = getDenialConstraintAssertions();
		if(set != null)
			return set.toArray(new DenialConstraint[set.size()]);
		
		return new DenialConstraint[0];
	}

	public IIdConstraint[] getIdentificationConstraints() {
		// Converts the defensive copy into an array.
		Set<IIdConstraint> set = getIdentificationConstraintAssertions();
		if(set != null)
			return set.toArray(new IIdConstraint[set.size()]);
		
		return new IIdConstraint[0];
	}

	/**
	 * The namespace of the TBox is the one its alphabet holds (set by the ontology parsers).
	 */
	public String getNamespace() {
		// The namespace lives on the alphabet, so TBoxes sharing that alphabet object, such as an
		// inverted positive copy, share it too.
		return getAlphabet().getNamespace();
	}

	public void setNamespace(String namespace) {
		getAlphabet().setNamespace(namespace);
	}

	/**
	 * Descriptions (e.g. labels or comments) of the ontology elements, keyed by URI.
	 */
	private Map<String, String> conceptDescriptions = new HashMap<String, String>();
	/**
	 * Description maps are keyed by element URI; they are ignored by equals and copy.
	 */
	private Map<String, String> roleDescriptions = new HashMap<String, String>();
	private Map<String, String> attributeDescriptions = new HashMap<String, String>();
	private Map<String, String> individualDescriptions = new HashMap<String, String>();

	public String getConceptDescription(String conceptURI) {
		return conceptDescriptions.get(conceptURI);
	}

	public String getRoleDescription(String roleURI) {
		return roleDescriptions.get(roleURI);
	}

	public String getAttributeDescription(String URI) {
		return attributeDescriptions.get(URI);
	}

	public String getIndividualDescription(String URI) {
		return individualDescriptions.get(URI);
	}

	public void addConceptDescription(String URI, String name) {
		// A later description for the same URI replaces the earlier one.
		conceptDescriptions.put(URI, name);
	}

	public void addRoleDescription(String URI, String name) {
		roleDescriptions.put(URI, name);
	}

	public void addAttributeDescription(String URI, String name) {
		attributeDescriptions.put(URI, name);
	}

	public void addIndividualDescription(String URI, String name) {
		individualDescriptions.put(URI, name);
	}

	public void setConceptDescriptions(Map<String, String> conceptDescriptions) {
		// Installs the caller's map by reference; later changes to it are visible here.
		this.conceptDescriptions = conceptDescriptions;
	}

	public void setRoleDescriptions(Map<String, String> roleDescriptions) {
		this.roleDescriptions = roleDescriptions;
	}

	public void setAttributeDescriptions(Map<String, String> attributeDescriptions) {
		this.attributeDescriptions = attributeDescriptions;
	}

	public void setIndividualDescriptions(Map<String, String> individualDescriptions) {
		this.individualDescriptions = individualDescriptions;
	}

	public Map<String, String> getConceptDescriptions() {
		// Returns the live map, not a copy.
		return conceptDescriptions;
	}

	public Map<String, String> getRoleDescriptions() {
		return roleDescriptions;
	}

	public Map<String, String> getAttributeDescriptions() {
		return attributeDescriptions;
	}

	public Map<String, String> getIndividualDescriptions() {
		return individualDescriptions;
	}

}
