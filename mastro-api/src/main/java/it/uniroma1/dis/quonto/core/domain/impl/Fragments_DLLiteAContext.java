package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *  Concrete context for the DL-Lite_A fragment.
 *  <p>
 *  When acting as a semantic checker it verifies that the functionalities and the identification
 *  constraints of the TBox to check only involve roles which are not specialized by the inclusion
 *  assertions of that TBox (up to equivalence).
 *  <p>
 *  The TBox remains unchanged when passing to/from this context.
 */
public class Fragments_DLLiteAContext extends DL_Context{

	//CACHE
	private Map<ISet, Set<ISet>> expansionCache = new HashMap<ISet, Set<ISet>>();
	
	//STRINGS FOR DATA TYPES
	public static final String xsdStringCompleteName = "xs:string";
	public static final String xsdIntegerCompleteName = "xs:int";
	public static final String xsdFloatCompleteName = "xs:float";
	public static final String xsdDateCompleteName = "xs:date";
	public static final String TopD = "TopD";
	
	/**
	 * TopD comes first and is registered as a data type name, but it takes part in none of the
	 * disjointness assertions built below.
	 */
	private static final String[] xsdCompleteName = new String[] {
		TopD, xsdStringCompleteName, xsdIntegerCompleteName, 
		xsdFloatCompleteName, xsdDateCompleteName
	};
	
	/**
	 * A new context starts in semantic mode, and isInTheFragment leaves it in semantic mode when
	 * it returns normally.
	 */
	private boolean semanticChecker = true; //semantic checker by default...
	

	
	/**
	 * Creates a context checking the given TBox.
	 */
	Fragments_DLLiteAContext(ITBox tbox) {
		super(tbox);
	}
		
	/**
	 * Creates a context without a TBox to check.
	 */
	Fragments_DLLiteAContext(){
	}
	
	@Override
	protected void manageDataTypesNameSet() {
		// All five names, TopD included, go into the inherited dataTypesNameSet.
		for(int i = 0; i < xsdCompleteName.length ; i++){
			this.dataTypesNameSet.add(xsdCompleteName[i]);
		}
	}
	
	
	/**
	 * Returns if this context is a semantic checker or not.
	 * A semantic checker is not necessary when doing syntactic operations, for example querying.
	 */
	public boolean isSemanticChecker() {
		return semanticChecker;
	}
	
	public boolean isSyntacticChecker(){
		return !semanticChecker;
	}
	
	public void setSemanticChecker(){
		this.semanticChecker = true;
	}
	
	public void setSyntacticChecker(){
		this.semanticChecker = false;
	}
	
	
	/**
	 * Check if the functionable is primitive, namely if no inclusion assertion of the TBox to check
	 * specializes it (this would make the TBox out from the DL-Lite_A fragment!).
	 * 
	 * Returns true, throwing an exception if some inclusion assertion violates the fragment's restrictions.
	 * 
	 * @param functionable the functionable to check
	 * @param tboxAssertion the assertion where the functionable occurs
	 */
	public boolean isPrimitive(IFunctionable functionable, ITBoxAssertion tboxAssertion) throws UnsupportedLanguageException{
		//gets its own TBox, in order to check the ISA
		//if here the TBox is null, than it is not possible to check if it respecting the assertions...
		ITBox tbox = tboxToCheck;
		// Violations are reported by throwing UnsupportedLanguageException, and the method never
		// returns false. Every TBox-dependent method of this class throws NullPointerException
		// while tboxToCheck is null.
		if (tbox == null){
			throw new NullPointerException("Please initialize the TBox to check!");
		}
		
		//checking every ISA X <= Y of the TBox
		Collection<ITBoxAssertion> assertions = (Collection<ITBoxAssertion>) tbox.getAssertions();
		for(ITBoxAssertion assertion : assertions){
			// Only the concrete InclusionAssertion class is examined; other assertion kinds are
			// passed over.
			if (assertion instanceof InclusionAssertion) {
				InclusionAssertion ia = (InclusionAssertion) assertion;
				isPrimitiveWrtTheISA(functionable, tboxAssertion, ia);
			}
		}
		
		return true; 
	}
	
	private void isPrimitiveWrtTheISA(IFunctionable functionable, ITBoxAssertion tboxAssertion, InclusionAssertion isa) throws UnsupportedLanguageException{
		//gets the including and included part
		IIncluding includingPart = isa.getIncluding();
		IIncluded includedPart = isa.getIncluded();
		//reflexive A <= A assertions do not specialize anything
		if (includedPart.equals(includingPart)){
			return;
		}
		//if role specialization, than try to find if it is intruding the fragment
		if (includingPart instanceof QualifiedExistentialConcept){
			QualifiedExistentialConcept qec = (QualifiedExistentialConcept) includingPart;
			IBasicRole br = qec.getBasicRole();
			if (br.equals(functionable) || br.getInverted().equals(functionable)){
				throw new UnsupportedLanguageException("Attention: the inclusion assertion "+isa+" and the presence\n"+
														"of "+functionable+" inside the TBox assertion\n"+
														tboxAssertion+" bring the TBox out of DLLiteA!");
			}
		}
		//the included part must be equivalent to the functionable it specializes
		if (includingPart.equals(functionable)){
			Set<ISet> equivalentRoles = this.getEquivalent(functionable);
			if (!equivalentRoles.contains(includedPart)){
				throw new UnsupportedLanguageException("Attention: the inclusion assertion "+isa+" and the presence\n"+
						"of "+functionable+" inside the TBox assertion\n"+
						tboxAssertion+" bring the TBox out of DLLiteA!");
			}
		} else if (functionable instanceof IBasicRole){
			//the same for the inverse of the functionable role
			IBasicRole ibr = (IBasicRole) functionable;
			if (includingPart.equals(ibr.getInverted())){
				Set<ISet> equivalentRoles = this.getEquivalent(ibr.getInverted());
				if (!equivalentRoles.contains(includedPart)){
					throw new UnsupportedLanguageException("Attention: the inclusion assertion "+isa+" and the presence\n"+
							"of "+functionable+" inside the TBox assertion\n"+
							tboxAssertion+" bring the TBox out of DLLiteA!");
				}
			}
		}
		//OK, no violations!
	}
	
	/**
	 * Returns all the basic sets which are semantically equivalent
	 */
	public Set<ISet> getEquivalent(IFunctionable set){
		// In syntactic mode each set is equivalent only to itself, so no TBox is needed and the
		// cache is neither read nor filled. As a result, isPrimitiveWrtTheISA then rejects every
		// non-reflexive inclusion whose right side is the functional role: funct(R) with R1 ⊑ R
		// throws.
		if (this.semanticChecker == false){
			//NO CHECK TO DO for the semantics!
			Set<ISet> toReturn = new HashSet<ISet>();
			toReturn.add(set);
			return toReturn;
		}
		if (tboxToCheck == null){
			throw new NullPointerException("Please initialize the TBox to check!");
		}

		//reading cached data
		if (expansionCache.containsKey(set)){
			return expansionCache.get(set);
		}

		//the equivalent sets are those which are both descendants and ancestors of set
		Set<ISet> descendants = this.getDescendants(set);
		Set<ISet> ancestors = this.getAncestors(set);
		// Equivalent sets are the intersection of both sides. With R1 ⊑ R and R ⊑ R1, R1 is both a
		// descendant and an ancestor of R and is kept; a plain subrole R2 ⊑ R is only a descendant
		// and is dropped.
		descendants.retainAll(ancestors);
		Set<ISet> equivalentRoles = descendants;
		//caching data
		expansionCache.put(set, equivalentRoles);
		
		//returns a copy of the freshly computed data
		return new HashSet<ISet>(equivalentRoles);
	}

	/**
	 * Computes the descendants (or, if isUp, the ancestors) of a set by expanding its
	 * emptiness-check query over the TBox.
	 * Assumes that the TBox is syntactically consistent according to DL-Lite_A...
	 */
	private Set<ISet> computeDeduction(IFunctionable set, ITBox tbox, boolean isUp){
		//ancestors are computed on the inverted positive TBox
		if (isUp){
			tbox = tbox.getInvertedPositiveTBox();
		}
		//applies the dependencies to the set and returns the set of resulting sets...
		Set<ISet> expandedISet = new HashSet<ISet>();
		
		IConjunctiveQuery cq = set.getEmptinessCheckConjunctiveQuery();

		IDomainFactory df = new DomainFactory();
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		try {
			// Both checked expansion errors are rethrown unchecked, so callers of getDescendants
			// and getAncestors see a RuntimeException rather than the checked types.
			ucq.expand(tbox.getDummyOntology());
		} catch (UnrecognizedTypeException e) {
			throw new RuntimeException("Type error not possible inside expansion!");
		} catch (OntologyAlphabetException e) {
			throw new RuntimeException("Alphabet error not possible inside expansion!");
		}
		
		//now reads the conjunctive query...
		for(IConjunctiveQuery tempCq : ucq.getConjunctiveQueries()){
			for(IAtom atom : tempCq.getConjunctedAtoms()){
				if (atom instanceof BinaryAtom){
					BinaryAtom ba = (BinaryAtom) atom;
					// Terms are cast to Variable, so the rewritten atoms must carry variable
					// terms; a constant here raises ClassCastException. A first variable named x,
					// case ignored, yields the role as written, and any other name yields its
					// inverse.
					Variable firstVariable = (Variable) ba.getFirstTerm();
					if (firstVariable.getName().equalsIgnoreCase("x")){
						//then the role is named AtomicRole
						expandedISet.add(ba.getAtomicSet());
					} else {
						//then the role is inverted AtomicRole...
						IBasicRole inverseBr = ((IBasicRole) ba.getAtomicSet()).getInverted();
						expandedISet.add(inverseBr);
					}
				} else if (atom instanceof TernaryAtom){
					TernaryAtom ta = (TernaryAtom) atom;
					Variable firstVariable = (Variable) ta.getFirstTerm();
					RoleAttribute ra = (RoleAttribute) ta.getAtomicSet();
					if (firstVariable.getName().equalsIgnoreCase("x")){
						Variable thirdVariable = (Variable) ta.getThirdTerm();
						//if the third variable is free then the corresponding wanted expanded set is the domain
						ISet toAdd = null;
						// Unboundness is tested on the original query cq, not on the rewritten
						// tempCq, so this depends on rewritten atoms keeping cq's variable names.
						// An unbound third term gives the domain with the second argument false;
						// otherwise the attribute itself is added.
						if (cq.isUnbound(thirdVariable)){
							toAdd = df.getRoleAttributeDomain(ra, false);
						} else {
							//otherwise the role attribute itself
							toAdd = ra;
						}
						expandedISet.add(toAdd);
					} else {
						//then the corresponding set is the range or, equivalently, its inverse
						//domain
						RoleAttributeDomain rad = df.getRoleAttributeDomain(ra, true);
						expandedISet.add(rad);
					}
				} else {
					//Unary atoms not possible...
					throw new RuntimeException("UnaryAtom not possible in this particular expansion!");
				}
			}
		}
		
		return expandedISet;
	}
	
	
	
	/**
	 * Gets all descendants of a functionable according to the TBox to check.
	 */
	public Set<ISet> getDescendants(IFunctionable functionable){
		if (tboxToCheck == null){
			throw new NullPointerException("Please initialize the TBox to check!");
		}
		ITBox tbox = tboxToCheck;
		return computeDeduction(functionable, tbox, false);
	}

	/**
	 * Gets all ancestors of a functionable according to the TBox to check, then always upward...
	 */
	public Set<ISet> getAncestors(IFunctionable functionable){
		if (tboxToCheck == null){
			throw new NullPointerException("Please initialize the TBox to check!");
		}
		ITBox tbox = tboxToCheck;
		return computeDeduction(functionable, tbox, true);
	}
	
	/**
	 * Check if the TBox in use is inside the fragment of this context of not, namely if all of the assertions, identification constraints,
	 * denial constraints etc. are inside the fragment.
	 * 
	 * @throws UnsupportedLanguageException
	 */
	@Override
	public boolean isInTheFragment() throws UnsupportedLanguageException {
		if (tboxToCheck == null){
			throw new NullPointerException("Please initialize the TBox to check!");
		}
		// The semantic checks run first, while the flag is still true, so getEquivalent computes
		// real equivalences from the TBox.
		if (this.semanticChecker){
			//if the context must perform semantic checks then we check the functionalities and identification constraints

			//checking if the argument of every functionality is primitive
			for(FunctionalityAssertion currentFunct : tboxToCheck.getFunctionalityAssertions()){
				IFunctionable argument = currentFunct.getFuncArgument();
				if (!isPrimitive(argument, currentFunct)){
					return false;
				}
			}

			//checking if every identification constraint is written in accord to the fragment
			boolean idCsAreInDLLiteA = checkLanguageRestrictionsOnIdentificationConstraint();
			if (!idCsAreInDLLiteA){
				return false;
			}
		}
		//turn ourselves in a syntactic checker :)
		this.semanticChecker = false;
		try {
			for(ITBoxAssertion assertion : (Collection<ITBoxAssertion>) tboxToCheck.getAssertions()){
				// weaklyAccept skips inclusions, functionalities, denial and identification
				// constraints. So this pass only rejects reflexivity assertions and unknown assertion
				// types.
				this.weaklyAccept(assertion);
			}
		} finally {
			//enough, now a semantic checker!
			this.semanticChecker = true;
		}

		return true; //note that it should have thrown an exception before, anyway!
	}


	/**
	 * Skips ISAs, functionalities, denial constraints and identification constraints,
	 * passing any other assertion to accept.
	 *
	 * @param tboxAssertion
	 * @throws UnsupportedLanguageException
	 */
	private void weaklyAccept(ITBoxAssertion tboxAssertion) throws UnsupportedLanguageException{
		if (tboxAssertion instanceof FunctionalityAssertion){
			//ok, already done
			return;
		} else if (tboxAssertion instanceof IInclusionAssertion){
			//ok, already done
			return;
		} else if (tboxAssertion instanceof DenialConstraint){
			//ok, already done
			return;
		} else if (tboxAssertion instanceof IdConstraint){
			//for now ok!
			return;
		} else {
			this.accept(tboxAssertion);
		}
	}
	
	
	/**
	 * Checks wether all the identification constraints are within the DLLite_A restrictions
	 * namely, if none of the roles in their paths are specialized in the TBox.
	 * 
	 * @throws UnsupportedLanguageException
	 */
	private boolean checkLanguageRestrictionsOnIdentificationConstraint() throws UnsupportedLanguageException{
		for(IIdConstraint idC : tboxToCheck.getIdentificationConstraintAssertions()){
			Collection<Path> listOfPath = idC.getPathsCollection();
			
			for(Path path : listOfPath){
				
				//if one of the roles is not primitive, the TBox is out of the fragment
				if (this.checkIfEveryRoleInThePathIsPrimitive(path, idC) == false){
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns true is all roles present in the path are all primitive. False otherwise.
	 *
	 * @param path a path belonging to idC
	 * @param idC the ambient IdC where path belongs to
	 */
	private boolean checkIfEveryRoleInThePathIsPrimitive(Path path, IIdConstraint idC) throws UnsupportedLanguageException {
		if (path instanceof AtomicPath){
			AtomicPath ap = (AtomicPath) path;
			// Only atomic role paths are checked; every other atomic path passes unconditionally.
			if (ap instanceof AtomicRolePath){
				AtomicRolePath arp = (AtomicRolePath) ap;
				AtomicRole ar = arp.getAtomicPathSet();
				if (!this.isPrimitive(ar, idC)){
					return false;
				}
			} //&& ap instanceof AtomicRolePath
			return true; //fine!
		} //AtomicPath
		//composed path case
		ComposedPath cp = (ComposedPath) path;
		Path firstPath = cp.getFirstPath();
		Path secondPath = cp.getSecondPath();
		// The short-circuit && stops at the first failing sub-path. The rest paths are visited
		// only after both the first and second paths have passed.
		boolean incrementalCheckOfPath = //to terminate as soon as possible obviously...
				this.checkIfEveryRoleInThePathIsPrimitive(firstPath, idC) &&
				this.checkIfEveryRoleInThePathIsPrimitive(secondPath, idC);
		if (!incrementalCheckOfPath){
			return false; //optimization...
		}
		Path[] restOfPath = cp.getRestPath();
		for(Path tempPath : restOfPath){
			incrementalCheckOfPath &= this.checkIfEveryRoleInThePathIsPrimitive(tempPath, idC);
			if (!incrementalCheckOfPath){
				return false; //optimization...
			}
		}
		return incrementalCheckOfPath;
	}
	
	/**
	 * Gives true if all paths in the identification constraint do not contain
	 * roles which are specialized by the given inclusion assertion...
	 */
	private boolean checkLanguageRestrictionsOnIdentificationConstraint(IIdConstraint identConstraint, InclusionAssertion isa) throws UnsupportedLanguageException{
		
		Collection<Path> listOfPath = identConstraint.getPathsCollection();
				
		for(Path path : listOfPath){
			
			//if one role in the path is specialized, an exception is thrown since
			//the fragment sees just functionables
			if (!this.checkIfEveryRoleInThePathIsNotPrimitiveWRTTheISA(path, identConstraint, isa)){
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Checks every role in the path against the given inclusion assertion, throwing an exception
	 * if one of them is specialized by it.
	 * 
	 * @param path a path belonging to identConstraint
	 * @param identConstraint the ambient IdC where path belongs to
	 * @param isa the inclusion assertion to check against
	 */
	private boolean checkIfEveryRoleInThePathIsNotPrimitiveWRTTheISA(Path path, IIdConstraint identConstraint, InclusionAssertion isa) throws UnsupportedLanguageException{
		if (path instanceof AtomicPath){
			AtomicPath ap = (AtomicPath) path;
			if (ap instanceof AtomicRolePath){
				AtomicRolePath arp = (AtomicRolePath) ap;
				AtomicRole ar = arp.getAtomicPathSet();
				// Violations surface as the exception from isPrimitiveWrtTheISA, and this method
				// otherwise returns true. Hence the false branches of its callers are never taken.
				this.isPrimitiveWrtTheISA(ar, identConstraint, isa);
			} //&& ap instanceof AtomicRolePath
			return true; //fine!
		} //AtomicPath
		//composed path case
		ComposedPath cp = (ComposedPath) path;
		Path firstPath = cp.getFirstPath();
		Path secondPath = cp.getSecondPath();
		boolean incrementalCheckOfPath = //to terminate as soon as possible obviously...
				this.checkIfEveryRoleInThePathIsNotPrimitiveWRTTheISA(firstPath, identConstraint, isa) &&
				this.checkIfEveryRoleInThePathIsNotPrimitiveWRTTheISA(secondPath, identConstraint, isa);
		if (!incrementalCheckOfPath){
			return false; //optimization...
		}
		Path[] restOfPath = cp.getRestPath();
		for(Path tempPath : restOfPath){
			incrementalCheckOfPath &= this.checkIfEveryRoleInThePathIsNotPrimitiveWRTTheISA(tempPath, identConstraint, isa);
			if (!incrementalCheckOfPath){
				return false; //optimization...
			}
		}
		return incrementalCheckOfPath;
	}


	/**
	 * Nothing to prepare: the TBox is used as it is.
	 */
	@Override
	public void prepareTBoxForTheFragment() {
	}

	/**
	 * Checks if the tboxAssertion is accepted by this context, throwing an exception otherwise.
	 *
	 * @param tboxAssertion
	 */
	@Override
	public void accept(ITBoxAssertion tboxAssertion) throws UnsupportedLanguageException{
		// In semantic mode every assertion is accepted here, and the TBox-wide checks are done by
		// isInTheFragment. Only a syntactic checker validates single assertions in this method.
		if (isSemanticChecker()){
			// a semantic checker accepts every assertion here
			return;
		}
		if (tboxAssertion instanceof InclusionAssertion){
			//the ISA must not specialize a role occurring in an identification constraint
			//or in a functionality assertion
			InclusionAssertion isa = (InclusionAssertion) tboxAssertion;
			this.checkIfIsaViolatesSomeIdCAssertion(isa);
			this.checkIfIsaViolatesSomeFunctionalityAssertion(isa);
		} else if (tboxAssertion instanceof FunctionalityAssertion){
			//the argument of the functionality must be primitive
			FunctionalityAssertion funct = (FunctionalityAssertion) tboxAssertion;
			IFunctionable argument = funct.getFuncArgument();
			this.isPrimitive(argument, funct);
		} else if (tboxAssertion instanceof DenialConstraint){
			//FINE! 
		} else if (tboxAssertion instanceof IIdConstraint) {
			//the identification constraint must not be "broken" by the inclusion assertions
			IIdConstraint IdC = (IIdConstraint) tboxAssertion;
			// Every inclusion of the TBox is tested against this constraint, so the cost grows
			// with the number of inclusions times the roles in its paths.
			for(IInclusionAssertion iia : tboxToCheck.getInclusionAssertions()){
				//May become not fast in case of large sets of ISAs...
				if (iia instanceof InclusionAssertion){
					InclusionAssertion ia = (InclusionAssertion) iia;
					this.checkLanguageRestrictionsOnIdentificationConstraint(IdC, ia);
				}
			}
		} else if (tboxAssertion instanceof ReflexivityAssertion){
			//reflexivity assertions are not supported
			throw new UnsupportedLanguageException("Adding a not tractable tbox assertion.");
		} else {
			throw new QuontoPreconditionException("Adding a unknown tbox assertion.");
		}
		//OK!
	}
	
	private void checkIfIsaViolatesSomeIdCAssertion(InclusionAssertion isa) throws UnsupportedLanguageException{
		for(IIdConstraint idC : tboxToCheck.getIdentificationConstraintAssertions()){
			//check if the inclusion breaks an idC wrt a language semantics
			boolean checkIdCCompatibility = this.checkLanguageRestrictionsOnIdentificationConstraint(idC, isa);
			if (checkIdCCompatibility == false){
				throw new UnsupportedLanguageException("Error adding the inclusion assertion " + isa + ": \n" +
						"together with the identification constraint " + idC + ", " +
						"brings the TBox out of DLLiteA! \n(Roles in a path of an IdC cannot be specialized)");
			}
		}
	}
	
	private void checkIfIsaViolatesSomeFunctionalityAssertion(InclusionAssertion isa) throws UnsupportedLanguageException{
		//check the ISA against every functionality assertion of the TBox...
		for(FunctionalityAssertion funct : tboxToCheck.getFunctionalityAssertions()){
			IFunctionable argument = funct.getFuncArgument();
			this.isPrimitiveWrtTheISA(argument, funct, isa);
		}
		//if we arrive here the operation is successful!
	}

	public Set<InclusionAssertion> getDLLiteBuiltInDataTypesIAs() {
		return this.getIAsForTBoxAboutTypes();
	}

	/**
	 * Builds the disjointness assertions among the built-in data types.
	 */
	private Set<InclusionAssertion> getIAsForTBoxAboutTypes(){
		Set<InclusionAssertion> result = new HashSet<InclusionAssertion>();
		IDomainFactory df = new DomainFactory();

		//the string, float, date and integer data types are pairwise disjoint
		AtomicValueSet stringDT = getStringDataType();
		AtomicValueSet floatDT = getFloatDataType();
		AtomicValueSet dateDT = getDateDataType();
		AtomicValueSet integerDT = getIntegerDataType();
		InclusionAssertion disjointness1 = null;
		InclusionAssertion disjointness2 = null;
		InclusionAssertion disjointness3 = null;
		InclusionAssertion disjointness4 = null;
		InclusionAssertion disjointness5 = null;
		InclusionAssertion disjointness6 = null;
		try {
			// The four concrete types give 4·3/2 = 6 pairwise disjointness assertions, each
			// written as X ⊑ ¬Y. The cast assumes getNegatedSet returns a NegatedBasicValueSet for
			// an atomic value set.
			disjointness1 = new InclusionAssertion(df, stringDT, (NegatedBasicValueSet) df.getNegatedSet(floatDT));
			disjointness2 = new InclusionAssertion(df, stringDT, (NegatedBasicValueSet) df.getNegatedSet(dateDT));
			disjointness3 = new InclusionAssertion(df, stringDT, (NegatedBasicValueSet) df.getNegatedSet(integerDT));
			disjointness4 = new InclusionAssertion(df, floatDT, (NegatedBasicValueSet) df.getNegatedSet(dateDT));
			disjointness5 = new InclusionAssertion(df, floatDT, (NegatedBasicValueSet) df.getNegatedSet(integerDT));
			disjointness6 = new InclusionAssertion(df, dateDT, (NegatedBasicValueSet) df.getNegatedSet(integerDT));
		} catch (InclusionAssertionException e) {
			throw new RuntimeException(e.getMessage());
		}

		result.add(disjointness1);
		result.add(disjointness2);
		result.add(disjointness3);
		result.add(disjointness4);
		result.add(disjointness5);
		result.add(disjointness6);
		return result;
	}

	@Override
	public ITBox getBuiltInDataTypesTBox() {
		//It creates a TBox with the property DataTypesTBox ON
		IDomainFactory df = new DomainFactory();
		TBox dataTypesTBox = new TBox(df);
		dataTypesTBox.setDataTypesTBox();
		//setting the TBox context accordingly to the dataTypes...
		Fragments_DLLiteAContext freeContext = new Fragments_DLLiteAContext(dataTypesTBox);
		try {
			dataTypesTBox.setDLLiteContext(freeContext);
		} catch (UnsupportedLanguageException e1) {
			// not expected here
			e1.printStackTrace();
			throw new RuntimeException(e1.getMessage());
		}
		Set<InclusionAssertion> necessaryIAs = getIAsForTBoxAboutTypes();
		try {
			//inserting all assertions
			for(InclusionAssertion ia : necessaryIAs){
				dataTypesTBox.addAssertion(ia);
			}
		} catch (OntologyAlphabetException e) {
			throw new RuntimeException(e.getMessage());
		} catch (UnsupportedLanguageException e) {
			throw new RuntimeException(e.getMessage());
		}
		return dataTypesTBox;
	}

	/**
	 * For this context this is the xsd:String data type.
	 */
	public static AtomicValueSet getStringDataType(){
		// A new DomainFactory is created on every call, and a type error is rethrown unchecked
		// with its message.
		IDomainFactory df = new DomainFactory();
		AtomicValueSet string = null;
		try {
			string = df.getAtomicValueSet(xsdStringCompleteName, true);
		} catch (UnrecognizedTypeException e) {
			throw new RuntimeException(e.getMessage());
		}
		return string;
	}

	/**
	 * For this context this is the xsd:int data type.
	 */
	public static AtomicValueSet getIntegerDataType(){
		IDomainFactory df = new DomainFactory();
		AtomicValueSet integer = null;
		try {
			integer = df.getAtomicValueSet(xsdIntegerCompleteName, true);
		} catch (UnrecognizedTypeException e) {
			throw new RuntimeException(e.getMessage());
		}
		return integer;
	}

	/**
	 * For this context this is the xsd:float data type.
	 */
	public static AtomicValueSet getFloatDataType(){
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
		try {
			floatDT = df.getAtomicValueSet(xsdFloatCompleteName, true);
		} catch (UnrecognizedTypeException e) {
			throw new RuntimeException(e.getMessage());
		}
		return floatDT;
	}

	/**
	 * For this context this is the xsd:date data type.
	 */
	public static AtomicValueSet getDateDataType(){
		IDomainFactory df = new DomainFactory();
		AtomicValueSet date = null;
		try {
			date = df.getAtomicValueSet(xsdDateCompleteName, true);
		} catch (UnrecognizedTypeException e) {
			throw new RuntimeException(e.getMessage());
		}
		return date;
	}

	//*** Generation of general elements	
	/**
	 * Returns all possible basic concepts which can be generated from the given
	 * alphabet.
	 * 
	 * @return A set of concepts which can be straightforwardly generated
	 *         because they are involved by the alphabet.
	 */
	private Set<IBasicConcept> getAllSimpleBasicConcepts(OntologyAlphabet alphabet) {
		IDomainFactory df = alphabet.getDomainFactory();

		Set<IBasicConcept> toReturn = new HashSet<IBasicConcept>();
		
		// concepts, from the alphabet
		try {
			toReturn.addAll(alphabet.getConcepts());
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
			throw new QuontoPreconditionException();
		}
		// (Inverse) Existential roles
		for (AtomicRole ar : alphabet.getRoles()) {
			// Each role yields two basic concepts, ∃R and ∃R⁻. For example, 3 concepts, 2 roles, 1
			// concept attribute and 1 role attribute give 3 + 4 + 1 + 2 = 10 entries when all are
			// distinct.
			ExistentialRole er1 = df.getExistentialRole(ar);
			ExistentialRole er2 = df.getExistentialRole(ar, true);
			toReturn.add(er1);
			toReturn.add(er2);
		}
		// concept-attribute domains
		for (ConceptAttribute ca : alphabet.getConceptAttributes()) {
			ConceptAttributeDomain cad = df.getConceptAttributeDomain(ca);
			toReturn.add(cad);
		}
		// role attribute domains
		for (RoleAttributeDomain rad1 : getAllRoleAttributeDomain(alphabet)) {
			ExistentialRole er1 = df.getExistentialRole(rad1);
			toReturn.add(er1);
		}
		return toReturn;
	}
	
	/**
	 * Returns all the role attribute domains possible in the actual
	 * alphabet. Namely, not only the role attributes domains but
	 * all the inverse too.
	 */
	private Set<RoleAttributeDomain> getAllRoleAttributeDomain(OntologyAlphabet alphabet) {
		IDomainFactory df = alphabet.getDomainFactory();

		Set<RoleAttributeDomain> toReturn = new HashSet<RoleAttributeDomain>();
	
		for (RoleAttribute ra : alphabet.getRoleAttributes()) {
			// Each role attribute gives two entries, with the second argument false and true.
			RoleAttributeDomain rad1 = df.getRoleAttributeDomain(ra, false);
			RoleAttributeDomain rad2 = df.getRoleAttributeDomain(ra, true);
			toReturn.add(rad1);
			toReturn.add(rad2);
		}
		return toReturn;
	}
	
	
	@Override
	public Set<IBasicConcept> getAllPossibleBasicConcepts(OntologyAlphabet alphabet) {
		Set<IBasicConcept> toReturn = new HashSet<IBasicConcept>();
		//these are every combination which can appear in the alphabet
		toReturn.addAll(this.getAllSimpleBasicConcepts(alphabet));
		return toReturn;
	}

	@Override
	public Set<IBasicRole> getAllPossibleBasicRoles(OntologyAlphabet alphabet) {
		// two kind of roles:
		// 1. roles stored into the alphabet
		// 2. role attribute domains, and their inverse
		Set<IBasicRole> toReturn = new HashSet<IBasicRole>();

		// Only the atomic roles of the alphabet are added, plus both forms of every role attribute
		// domain.
		toReturn.addAll(alphabet.getRoles());
		toReturn.addAll(getAllRoleAttributeDomain(alphabet));

		return toReturn;
	}
	
	@Override
	public Set<IBasicValueSet> getAllPossibleBasicValueSets(OntologyAlphabet alphabet) {
		Set<IBasicValueSet> toReturn = new HashSet<IBasicValueSet>();
		
		try {
			toReturn.addAll(alphabet.getValueSets());
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
			throw new QuontoPreconditionException();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
			throw new QuontoPreconditionException();
		}
		
		// range of concept attributes
		for (ConceptAttribute ca : alphabet.getConceptAttributes()) {
			// One range per concept attribute and one per role attribute are added to the
			// alphabet's own value sets.
			toReturn.add(alphabet.getDomainFactory()
					.getConceptAttributeRange(ca));
		}
		// range of role attributes
		for (RoleAttribute ra : alphabet.getRoleAttributes()) {
			toReturn.add(alphabet.getDomainFactory()
					.getRoleAttributeRange(ra));
		}
		return toReturn;
	}
	
	@Override
	public Set<ConceptAttribute> getAllPossibleConceptAttributes(OntologyAlphabet alphabet) {
		return new HashSet<ConceptAttribute>(alphabet.getConceptAttributes());
	}

	@Override
	public Set<RoleAttribute> getAllPossibleRoleAttributes(OntologyAlphabet alphabet) {
		return new HashSet<RoleAttribute>(alphabet.getRoleAttributes());
	}
	
	//General Equivalents of methods written for basic elements.
	
	@Override
	public Set<IConceptAttribute> getAllPossiblePositiveGeneralConceptAttributes(OntologyAlphabet alphabet) {
		return new HashSet<IConceptAttribute>(this.getAllPossibleConceptAttributes(alphabet));
		//there are just basic concept attributes!
	}
	
	@Override
	public Set<IConcept> getAllPossiblePositiveGeneralConcepts(OntologyAlphabet alphabet) {
		Set<IConcept> toReturn = new HashSet<IConcept>();
		// basic concepts
		Set<IBasicConcept> bc = getAllPossibleBasicConcepts(alphabet);
		toReturn.addAll(bc);
		// Qualified concepts (they generate new concepts only if there are
		// already enough concepts)
		toReturn.addAll(this.getAllPossibleQualifiedExistentialConcepts(alphabet));

		return toReturn;
	}

	/**
	 * Every basic role is combined with every basic concept, both as returned by the alphabet. The
	 * result therefore has up to roles × concepts entries: 4 roles and 10 concepts give 40.
	 */
	Set<QualifiedExistentialConcept> getAllPossibleQualifiedExistentialConcepts(OntologyAlphabet alphabet) {
		Set<QualifiedExistentialConcept> toReturn = new HashSet<QualifiedExistentialConcept>();
		// combining with role attribute domains already.. roleAttributes not
		for (IBasicRole br : alphabet.getAllPossibleBasicRoles()) {
			for (IBasicConcept bc : alphabet.getAllPossibleBasicConcepts()) {
				toReturn.add(alphabet.getDomainFactory()
						.getNewQualifiedExistentialConcept(br, bc));
			}
		}
		return toReturn;
	}
	
	@Override
	public Set<IRoleAttribute> getAllPossiblePositiveGeneralRoleAttributes(OntologyAlphabet alphabet) {
		return new HashSet<IRoleAttribute>(this.getAllPossibleRoleAttributes(alphabet));
		//there are just basic role attributes!
	}
	
	@Override
	public Set<IRole> getAllPossiblePositiveGeneralRoles(OntologyAlphabet alphabet) {
		return new HashSet<IRole>(this.getAllPossibleBasicRoles(alphabet));
		//there are just basic roles!
	}
	
	@Override
	public Set<IValueSet> getAllPossiblePositiveGeneralValueSets(OntologyAlphabet alphabet) {
		return new HashSet<IValueSet>(this.getAllPossibleBasicValueSets(alphabet));
		//there are just basic value sets!
	}
	
}
