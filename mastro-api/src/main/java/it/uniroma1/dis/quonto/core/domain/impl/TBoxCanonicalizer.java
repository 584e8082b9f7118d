package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IAtomicTernarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is the computational brain of the Canonical Alphabet feature
 * of QuOnto; it takes a TBox in input, deduces the canonical Alphabet and
 * finally returns the TBox in which all the occurrences
 * are replaced with the corresponding terms of the canonical Alphabet.<br/>
 * Given a DL-Lite_A TBox T defined over the Alphabet \Sigma, an alphabet
 * A is canonical if there are no two terms in A that are equivalent; more
 * formally \Str{i,j \in \Sigma \times \Sigma} such that {@code (i_i
 * \models_T j) \wedge (j \models_T i) \wedge (i\neq j)}, I cannot have in
 * the canonical alphabet both i and j, but only one - one term for each
 * equivalence class
 *
 */
public class TBoxCanonicalizer {

	/**
	 * This is the TBox that is going to be canonicalized
	 */
	private TBox tbox = null;

	/**
	 * This map represents a mapping between all the terms (atoms) of the current
	 * Alphabet and the corresponding canonical terms
	 */
	private Map<IAtomicSet, IAtomicSet> canonicalMap = new HashMap<IAtomicSet, IAtomicSet>();

	private IDomainFactory df = new DomainFactory();

	/**
	 * This data structure is the inverse of the
	 * @see #canonicalMap ; it is a mapping between every canonical atomic
	 * term of the Alphabet and the set of Atom that has been brought to the
	 * chosen canonical term
	 */
	private Map<IAtomicSet, Set<IAtomicSet>> inverseCanonicalMap =
		new HashMap<IAtomicSet, Set<IAtomicSet> >();

	/**
	 * Creates a canonicalizer for the given TBox; only TBox instances
	 * are accepted
	 * @param tbox
	 */
	public TBoxCanonicalizer(ITBox tbox) {
		// Any other ITBox implementation is rejected at construction, so the tbox field always
		// holds a TBox.
		if(tbox instanceof TBox)
		{
			this.tbox = (TBox)tbox;
		}else{
			throw new QuontoPreconditionException("Cannot decode the type of the TBox");
		}
	}

	public ITBox getInputTBox(){
		return this.tbox;
	}

	public Map<IAtomicSet, IAtomicSet> getCanonicalMap() {
		// The map is rebuilt on every call, so it reflects the TBox as it is now. The returned
		// HashMap is a new map: changing it leaves canonicalMap untouched, though keys and values
		// are shared.
		canonicalizeAlphabet();
		return new HashMap<IAtomicSet, IAtomicSet>(canonicalMap);
	}

	public Map<IAtomicSet, Set<IAtomicSet>> getInverseCanonicalMap() {
		// Called only for its side effect of rebuilding the maps; its return value is discarded.
		getCanonicalMap();
		return new HashMap<IAtomicSet, Set<IAtomicSet>>(inverseCanonicalMap);
	}

	/**
	 * This method calculates the unique canonical Alphabet for a given TBox
	 */
	private void canonicalizeAlphabet(){
		// initializeCanonicalMap must run first. It replaces the map left by any earlier call and
		// marks every alphabet element with null, which computeCanonicalAlphabet reads as not yet
		// assigned. Without the reset, values from an earlier run would make elements look already
		// assigned.
		this.inverseCanonicalMap.clear();
		this.initializeCanonicalMap();
		this.computeCanonicalAlphabet();
	}

	/**
	 * This method processes the current TBox, replacing all the atom with the
	 * corresponding canonical terms and pushing all the result TBOX assertions
	 * in the return ITBox
	 * @return An ITBox composed by the canonical formatted version of the
	 * original assertions
	 * @see #tbox
	 */
	public ITBox getCanonicalTBox(){

		// processIncluding and processAtom read canonicalMap, so the map has to be built before
		// any assertion is rewritten.
		this.canonicalizeAlphabet();

		ITBox toReturn = this.canonicalizeTBox();

		return toReturn;

	}

	/**
	 * This method processes the current TBox, replacing all the atom with the
	 * corresponding canonical terms and pushing all the result TBOX assertions
	 * in the return ITBox
	 * @return The ITBox equal to the current ITBox, but all the original terms
	 * replaced by the corresponding canonical terms
	 * @see #tbox
	 * @see #canonicalMap
	 */
	private ITBox canonicalizeTBox(){
		// The result keeps the input TBox's alphabet, from which the canonical terms are taken.
		ITBox canonicalTBox = this.tbox.getDomainFactory().getNewTBox(this.tbox.getAlphabet());
		TBox myTBox = this.tbox;
		for(ITBoxAssertion assertion:myTBox.getAssertions()){
			try {
				canonicalTBox.addAssertion(this.canonicalizeTBoxAssertion(assertion));
			} catch (OntologyAlphabetException e) {
				// Checked failures become QuontoPreconditionException carrying only the message;
				// the cause is not attached.
				throw new QuontoPreconditionException(e.getMessage());
			} catch (UnsupportedLanguageException e) {
				throw new QuontoPreconditionException(e.getMessage());
			}
		}

		return canonicalTBox;
	}

	/**
	 * This method takes a generic ITBoxAssertion in input, identifies its kind
	 * (denial constraint, identification constraint, functionality,
	 * inclusion or reflexivity assertion) and returns an assertion of the
	 * same kind in which all the terms are canonical
	 * @param assertion this represents the pre-canonical version of the
	 * TBoxAssertion
	 * @return and ITBoxAssertion object in which all the atoms are replaced
	 * with the corresponding canonical one
	 */
	private ITBoxAssertion canonicalizeTBoxAssertion(ITBoxAssertion assertion){

		ITBoxAssertion canonicalTBoxAssertion;

		// Each concrete assertion kind has its own rewriting; any other kind is rejected instead
		// of being copied unchanged.
		if(assertion instanceof DenialConstraint){
			DenialConstraint dc = (DenialConstraint) assertion;
			canonicalTBoxAssertion = this.canonicalizeDenialConstraint(dc);
			return canonicalTBoxAssertion;

		}else if(assertion instanceof IdConstraint){
			IdConstraint idC = (IdConstraint) assertion;
			canonicalTBoxAssertion = this.canonicalizeIdentificationConstraint(idC);
			return canonicalTBoxAssertion;

		}else if(assertion instanceof FunctionalityAssertion){
			FunctionalityAssertion funct = (FunctionalityAssertion) assertion;
			canonicalTBoxAssertion = this.canonicalizeFunctionalityAssertion(funct);
			return canonicalTBoxAssertion;

		}else if(assertion instanceof InclusionAssertion){
			InclusionAssertion inclusion = (InclusionAssertion) assertion;
			canonicalTBoxAssertion = this.canonicalizeInclusionAssertion(inclusion);
			return canonicalTBoxAssertion;

		}else if(assertion instanceof ReflexivityAssertion){
			ReflexivityAssertion reflexivity = (ReflexivityAssertion) assertion;
			canonicalTBoxAssertion = this.canonicalizeReflexivityAssertion(reflexivity);
			return canonicalTBoxAssertion;

		}else{
			throw new QuontoPreconditionException("Unknown TBox assertion");
		}
	}

	/**
	 * This method canonicalizes a reflexivity assertion
	 * @param reflexivity the original reflexivity assertion; basically,
	 * a ReflexivityAssertion is made of a single AtomicRole term
	 * @return the reflexivity assertion modified with the canonical role
	 */
	private ITBoxAssertion canonicalizeReflexivityAssertion(ReflexivityAssertion reflexivity){
		AtomicRole reflexiveRole = reflexivity.getReflexiveRole();
		// processIncluding keeps the direction of an inverse role, so an inverse reflexive role
		// stays inverse.
		AtomicRole canonicalRole = (AtomicRole) processIncluding(reflexiveRole);
		return df.getReflexivityAssertion(canonicalRole);
	}

	private InclusionAssertion canonicalizeInclusionAssertion(InclusionAssertion inclusion){
		IIncluded included = inclusion.getIncluded();
		IIncluding including = inclusion.getIncluding();
		try {
			return df.getInclusionAssertion(processIncluded(included), processIncluding(including));
		} catch (InclusionAssertionException e) {
			throw new QuontoPreconditionException(e.getMessage());
		}
	}

	/**
	 * This method implements a sort of visitor pattern to identify perfectly
	 * which kind of IIncluding we are processing and redirect to the
	 * corresponding method.
	 * <p>
	 * Every included term is also an including term
	 * @param including
	 * @return
	 * @see #processIncluded(IIncluded)
	 */
	private IIncluding processIncluding(IIncluding including){

		if(including instanceof IConcept){

			if(including instanceof IBasicConcept){

				IBasicConcept ibc = (IBasicConcept) including;

				// AtomicConcept Case
				if(ibc instanceof AtomicConcept){
					AtomicConcept ac = (AtomicConcept) ibc;
					// Every lookup in canonicalMap yields null for a set missing from the alphabet
					// or never assigned to a class, and that null is returned as the canonical
					// term.
					return (AtomicConcept) this.canonicalMap.get(ac);
				}
				// ExistentialRole Case
				else if(ibc instanceof ExistentialRole){
					ExistentialRole er = (ExistentialRole) ibc;
					IBasicRole ibr = er.getBasicRole();
					IBasicRole canonicalBasicRole = (IBasicRole) processIncluding(ibr);
					return df.getExistentialRole(canonicalBasicRole);
				}
				//ConceptAttributeDomain Case
				else if(ibc instanceof ConceptAttributeDomain){
					ConceptAttributeDomain cad = (ConceptAttributeDomain) ibc;
					ConceptAttribute ca = cad.getConceptAttribute();
					ConceptAttribute canonincalCA = (ConceptAttribute) processIncluding(ca);
					return df.getConceptAttributeDomain(canonincalCA);
				}
				// QualifiedConceptAttributeDomain Case
				else if(ibc instanceof QualifiedConceptAttributeDomain){
					QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain) ibc;
					ConceptAttribute ca = qcad.getQualifiedConceptAttribute();
					ConceptAttribute canonicalCA = (ConceptAttribute) this.canonicalMap.get(ca);
					AtomicValueSet avs = qcad.getQualifyingDataType();
					AtomicValueSet canonicalAVS = (AtomicValueSet) this.canonicalMap.get(avs);
					return df.getNewQualifiedConceptAttributeDomain(canonicalCA, canonicalAVS);
				}else{
					throw new QuontoPreconditionException("Not possible to have an error here!");
				}

			}
			// QualifiedExistentialConcept Case
			else if(including instanceof QualifiedExistentialConcept){
				QualifiedExistentialConcept iqec = (QualifiedExistentialConcept) including;

				if(iqec instanceof QualifiedExistentialConcept){
					QualifiedExistentialConcept qec = iqec;
					IBasicRole ibr = qec.getBasicRole();
					IBasicRole canonicalIBR = (IBasicRole) processIncluding(ibr);
					IBasicConcept ibc = qec.getBasicConcept();
					IBasicConcept canonicalIBC = (IBasicConcept) processIncluding(ibc);
					return df.getNewQualifiedExistentialConcept(canonicalIBR, canonicalIBC);
				}else{
					throw new QuontoPreconditionException("Not possible to have an error here!");
				}

			}
			// NegatedBasicConcept Case
			else if(including instanceof NegatedBasicConcept){
				NegatedBasicConcept nbc = (NegatedBasicConcept) including;
				IBasicConcept ibc = nbc.getNegatedConcept();
				IBasicConcept canonicalIBC = (IBasicConcept) processIncluding(ibc);
				return df.getNegatedBasicConcept(canonicalIBC);
			}else{
				throw new QuontoPreconditionException("Not possible to have an error here!");
			}

		}
		// NEED TO RE-VISIT !!
		else if(including instanceof IRole){

			if(including instanceof IBasicRole){
				IBasicRole ibr = (IBasicRole) including;
				// AtomicRole Case
				if(ibr instanceof AtomicRole){
					AtomicRole ar = (AtomicRole) ibr;
					AtomicRole canonicalAR = null;
					// Inverse roles are never keys of canonicalMap, so the lookup goes through the
					// non-inverse role and the result is inverted back to keep the original
					// direction. With P mapped to Q, the inverse of P becomes the inverse of Q;
					// with P mapped to the inverse of Q, it becomes Q.
					if(ar.isInverse()){
						canonicalAR = (AtomicRole) this.canonicalMap.get(ar.getInverted());
					}else{
						canonicalAR = (AtomicRole) this.canonicalMap.get(ar);
					}
					return (((ar.isInverse()==true)?canonicalAR.getInverted():canonicalAR));
				}
				// RoleAttributeDomain Case
				else if(ibr instanceof RoleAttributeDomain){
					RoleAttributeDomain rad = (RoleAttributeDomain) ibr;
					RoleAttribute ra = rad.getRoleAttribute();
					RoleAttribute canonicalRA = (RoleAttribute) this.canonicalMap.get(ra);
					// Only the role attribute is replaced; the inverse flag of the original domain
					// is carried over.
					return df.getRoleAttributeDomain(canonicalRA, rad.isInverse());
				}else{
					throw new QuontoPreconditionException("Not possible to have an error here!");
				}

			}
			// NegatedBasicRole Case
			else if(including instanceof NegatedBasicRole){
				NegatedBasicRole nbr = (NegatedBasicRole) including;
				IBasicRole ibr = nbr.getNegatedRole();
				IBasicRole canonicalIBR = (IBasicRole) processIncluding(ibr);
				return df.getNegatedBasicRole(canonicalIBR);
			}else{
				throw new QuontoPreconditionException("Not possible to have an error here!");
			}

		}
		// Value Set Case
		else if(including instanceof IValueSet){
			if(including instanceof IBasicValueSet){
				IBasicValueSet ibvs = (IBasicValueSet) including;
				if(ibvs instanceof AtomicValueSet){
					AtomicValueSet avs = (AtomicValueSet) ibvs;
					return (AtomicValueSet) this.canonicalMap.get(avs);
				}
				// ConceptAttributeRange
				else if(ibvs instanceof ConceptAttributeRange){
					ConceptAttributeRange car = (ConceptAttributeRange) ibvs;
					ConceptAttribute ca = car.getConceptAttribute();
					ConceptAttribute canonicalCA = (ConceptAttribute) processIncluding(ca);
					return df.getConceptAttributeRange(canonicalCA);

				}
				// RoleAttributeRange
				else if(ibvs instanceof RoleAttributeRange){
					RoleAttributeRange rar = (RoleAttributeRange) ibvs;
					RoleAttribute ca = rar.getRoleAttribute();
					RoleAttribute canonicalRA = (RoleAttribute) processIncluding(ca);
					return df.getRoleAttributeRange(canonicalRA);
				}else{
					throw new QuontoPreconditionException("Not possible to have an error here!");
				}
			}
			else if(including instanceof NegatedBasicValueSet){
				NegatedBasicValueSet nbvs = (NegatedBasicValueSet) including;
				IBasicValueSet ibvs = nbvs.getNegatedValueSet();
				IBasicValueSet canonicalIBVSR = (IBasicValueSet) processIncluding(ibvs);
				return df.getNegatedBasicValueSet(canonicalIBVSR);
			}else{
				throw new QuontoPreconditionException("Not possible to have an error here!");
			}

		}
		// Concept Attribute Case
		else if(including instanceof IConceptAttribute){
			if(including instanceof ConceptAttribute){
				ConceptAttribute ca = (ConceptAttribute) including;
				return (ConceptAttribute) this.canonicalMap.get(ca);
			}
			else if(including instanceof NegatedConceptAttribute){
				NegatedConceptAttribute nca = (NegatedConceptAttribute) including;
				return df.getNegatedConceptAttribute((ConceptAttribute) processIncluding(nca.getNegatedConceptAttribute()));
			}
			else{
				throw new QuontoPreconditionException("Not possible to have an error here!");
			}

		}
		// requires re-visit !!
		else if(including instanceof IRoleAttribute){

			if(including instanceof RoleAttribute){
				RoleAttribute ra = (RoleAttribute) including;
				return (RoleAttribute) this.canonicalMap.get(ra);
			}
			else if(including instanceof NegatedRoleAttribute){
				NegatedRoleAttribute nra = (NegatedRoleAttribute) including;
				return df.getNegatedRoleAttribute((RoleAttribute) processIncluding(nra.getNegatedRoleAttribute()));

			}else{
				throw new QuontoPreconditionException("Not possible to have an error here!");
			}

		}else {
			throw new QuontoPreconditionException("Cannot decode including type for: " + including);
		}
	}

	/**
	 * This method implements a visitor pattern to identify perfectly which
	 * kind of IIncluded we are processing and redirect to the corresponding
	 * method.
	 * @param included this object is decoded and processed redirecting to
	 * the most fitting method
	 * @return this object is returned processed, i.e. the return object is
	 * equal to the input object but every term is replaced with the
	 * corresponding canonical value
	 * @see #processIncluding(IIncluding)
	 */
	private IIncluded processIncluded(IIncluded included){
		// Relies on every included term also being an including term; any other object makes the
		// cast throw ClassCastException.
		return (IIncluded) processIncluding((IIncluding) included);
	}


	/**
	 * This method canonicalizes a functionality assertion; A functionality
	 * assertion can be a IFunctionable object
	 * @param func this object has to be canonicalized and pushed into
	 * the return TBox object
	 * @return a FunctionalityAssertion in which the original term is
	 * replaced with the corresponding canonical term
	 */
	private FunctionalityAssertion canonicalizeFunctionalityAssertion(FunctionalityAssertion func){
		IFunctionable funcArgument = func.getFuncArgument();
		// Only functionality arguments that are also including terms can be rewritten; anything
		// else is rejected.
		if(funcArgument instanceof IIncluding){
			IIncluding including = (IIncluding) funcArgument;
			IFunctionable canonicalFunctArg = (IFunctionable) processIncluding(including);
			return df.getFunctionalityAssertion(canonicalFunctArg);
		}else{
			throw new QuontoPreconditionException("Cannot decode including type for: " + funcArgument);
		}
	}

	/**
	 * This method takes an IdentificationConstraint and modifies all the terms
	 * in it replacing them with the corresponding canonical terms
	 * @param idC the identification contraint you want the canonical version
	 * of
	 * @return a new IdentificationConstraint where all the terms are equal to
	 * the one on the original object, but all are replaced with the
	 * corresponding canonical terms
	 */
	private IdConstraint canonicalizeIdentificationConstraint(IdConstraint idC){
		IdConstraint toReturn = df.getNewIdentificationConstraint();
		IBasicConcept idConcept = idC.getIdConcept();
		IBasicConcept canonicalIdConcept = (IBasicConcept) processIncluding(idConcept);
		toReturn.setIdConcept(canonicalIdConcept);
		// Paths are rewritten and added in the order the collection yields them.
		for(Iterator<Path> pit = idC.getPathsCollection().iterator(); pit.hasNext();){
			Path path = pit.next();
			try {
				toReturn.addPath(processPath(path));
			} catch (MalformedIdCException e) {
				throw new QuontoPreconditionException(e.getMessage());
			}
		}
		return toReturn;
	}

	/**
	 * This method takes a Path object in input and replaces all its atoms
	 * with the corresponding canonical value returning the new object.
	 * @param path the object being replaced
	 * @return we have at the output a new object where all the original
	 * components are replaced with the corresponding canonical terms
	 */
	private Path processPath(Path path){
		// This is an atomic path
		if(path instanceof AtomicPath){
			AtomicPath ap = (AtomicPath) path;
			if(ap instanceof BinaryRelation){
				BinaryRelation br = (BinaryRelation) ap;
				if(br instanceof AtomicRolePath){
					AtomicRolePath arp = (AtomicRolePath) br;
					AtomicRole atomicPathSet = arp.getAtomicPathSet();
					AtomicRole canonicalAtomicPathSet = (AtomicRole) processIncluding(atomicPathSet);
					return df.getNewAtomicPath(canonicalAtomicPathSet);
				}
				else if(br instanceof ConceptAttributePath){
					ConceptAttributePath cap = (ConceptAttributePath) br;
					ConceptAttribute atomicPathSet = cap.getAtomicPathSet();
					ConceptAttribute canonicalAtomicPathSet = (ConceptAttribute) processIncluding(atomicPathSet);
					return df.getNewAtomicPath(canonicalAtomicPathSet);
				}
				else if(br instanceof InverseConceptAttributePath){
					InverseConceptAttributePath icap = (InverseConceptAttributePath) br;
					// The inverse is unwrapped, the underlying concept attribute is canonicalized,
					// and the inverse is rebuilt around the result.
					ConceptAttribute atomicPathSet = icap.getAtomicPathSet().getConceptAttribute();
					ConceptAttribute canonicalAtomicPathSet = (ConceptAttribute) processIncluding(atomicPathSet);
					return df.getNewAtomicPath(df.getNewInverseCA(canonicalAtomicPathSet));
				}
				else{
					throw new QuontoPreconditionException("Cannot decode including type for: " + ap);
				}
			}
			else if(ap instanceof TestRole){
				TestRole tr = (TestRole) ap;
				// Basic Concept test Role
				if(tr instanceof BasicConceptTestRole){
					BasicConceptTestRole bctr = (BasicConceptTestRole) tr;
					IBasicConcept ibc = bctr.getAtomicPathSet();
					IBasicConcept canonicalIBC = (IBasicConcept) processIncluding(ibc);
					return df.getNewTestRole(canonicalIBC);

				}//Basic Vaule Set test role
				else if(tr instanceof BasicValueSetTestRole){
					BasicValueSetTestRole bvstr = (BasicValueSetTestRole) tr;
					BasicValueSet ibc = bvstr.getAtomicPathSet();
					BasicValueSet canonicalIBC = (BasicValueSet) processIncluding(ibc);
					return df.getNewTestRole(canonicalIBC);
				}
				else{
					throw new QuontoPreconditionException("Cannot decode including type for: " + ap);
				}
			}else{
				throw new QuontoPreconditionException("Cannot decode including type for: " + ap);
			}
		}
		// This is a composed path
		else if(path instanceof ComposedPath){
			ComposedPath cp = (ComposedPath) path;
			Path firstPath = cp.getFirstPath();
			Path secondPath = cp.getSecondPath();
			Path[] restOfPaths = cp.getRestPath();

			Path canonicalFirstPath = processPath(firstPath);
			Path canonicalSecondPath = processPath(secondPath);
			// The rest of the path keeps its length and order; an empty rest yields an empty
			// array.
			Path[] canonicalRestOfPath = new Path[restOfPaths.length];
			for(int i=0; i<restOfPaths.length; i++){
				canonicalRestOfPath[i] = processPath(restOfPaths[i]);
			}

			Path cpToReturn = df.getNewComposedPath(
					canonicalFirstPath,
					canonicalSecondPath,
					canonicalRestOfPath);

			return  cpToReturn;

		}else{
			throw new QuontoPreconditionException("Cannot decode including type for: " + path);
		}
	}

	/**
	 * This method takes an DenialConstraint in input and replaces all the
	 * term composing it with the corresponding canonical term and returns a
	 * DenialConstraint with the same UCQ as the input one, but with the
	 * canonical terms
	 * @param dc the DenialConstraint that is going to be canonicalized
	 * @return a DenialConstraint object with the same UCQ componentes
	 * as the input one, but every term is replaced with the corresponding
	 * canonical term
	 */
	private DenialConstraint canonicalizeDenialConstraint(DenialConstraint dc){
		try {
			// canonicalizeUCQ rebuilds canonicalMap before rewriting, so every denial constraint
			// triggers one more full computation of the canonical alphabet.
			return df.getNewDenialConstraint(canonicalizeUCQ(dc.getConsistencyCheckUcq()));
		} catch (ConstraintMalformedException e) {
			throw new QuontoPreconditionException(e.getMessage());
		}
	}

	/**
	 * This method takes a IUnionOfConjunctiveQueries as an input and returns an identical object
	 * in which all the references to the atomic terms of the alphabet are replaced with the
	 * corresponding canonical ones
	 * @param inputUCQ the un-canonicalized version of the object
	 * @return the a copy of the input object where all the atomic alphabet references are
	 * modified (according to the canonicalMap) to point to the corresponding canonical terms
	 */
	public IUnionOfConjunctiveQueries canonicalizeUCQ(IUnionOfConjunctiveQueries inputUCQ){

		// Public entry point, so it builds canonicalMap itself instead of relying on a caller
		// having done so.
		this.canonicalizeAlphabet();

		IUnionOfConjunctiveQueries toReturn = df.getNewUnionOfConjunctiveQueries();
		IUnionOfConjunctiveQueries ucq = inputUCQ;
		// process every conjunctive query in the input object and transfer it in
		// the return object
		for(IConjunctiveQuery icq: ucq.getConjunctiveQueries()){
			toReturn.addQuery(processICQ(icq));
		}

		return toReturn;

	}

	/**
	 * This method takes one conjunctive query and returns an object
	 * equivalent in which all the atomic term of the alphabet are replaced
	 * with the corresponding canonical ones
	 * @param icq a conjunctive query
	 * @return a conjunctive query with the alphabet terms all replaced by the
	 * corresponding canonical ones
	 * @see #canonicalizeUCQ(IUnionOfConjunctiveQueries)
	 */
	private IConjunctiveQuery processICQ(IConjunctiveQuery icq){
		IConjunctiveQuery toReturn = df.getConjunctiveQuery();
		// Head terms and the terms inside each atom are kept as they are; only the predicates are
		// replaced.
		toReturn.addHeadTerms(icq.getHead());
		for(IAtom atom: icq.getConjunctedAtoms()){
			toReturn.addConjunctedQueryAtom(processAtom(atom));
		}
		return toReturn;
	}

	/**
	 * This method takes an IAtom in input and replaces its original
	 * IAtomicSet with the corresponding canonical term
	 * @param atom
	 * @return an object with the same original structure, but with a new
	 * IAtomicSet that is the canonical term for a given alphabet element
	 */
	private IAtom processAtom(IAtom atom){

		// UnaryAtom Case
		if(atom instanceof UnaryAtom){

			UnaryAtom ua = (UnaryAtom) atom;

			IAtomicSet unarySet = ua.getAtomicSet();
			IAtomicSet canonicalUnarySet = this.canonicalMap.get(unarySet);
			return df.getUnaryAtom((IAtomicUnarySet) canonicalUnarySet, ua.getTerm());

		}
		// BinaryAtom Case
		else if(atom instanceof BinaryAtom){

			BinaryAtom ba = (BinaryAtom) atom;

			IAtomicSet binarySet = ba.getAtomicSet();
			IAtomicSet canonicalBinarySet = this.canonicalMap.get(binarySet);
			ITerm firstTerm = ba.getFirstTerm();
			ITerm secondTerm = ba.getSecondTerm();

			// canonicalMap may map a role to the inverse of its representative (see
			// computeCanonicalAlphabet). The inverse is undone by swapping the two terms, so the
			// atom is written over a non-inverse role: with Q mapped to the inverse of P, Q(x,y)
			// becomes P(y,x).
			if(canonicalBinarySet instanceof AtomicRole){
				AtomicRole canonicalAtomicRole = (AtomicRole) canonicalBinarySet;
				if(canonicalAtomicRole.isInverse()){
					canonicalBinarySet = canonicalAtomicRole.getInverted();
					firstTerm = secondTerm;
					secondTerm = ba.getFirstTerm();
				}
			}
			return df.getBinaryAtom((IAtomicBinarySet) canonicalBinarySet, firstTerm, secondTerm);
		}
		// TernaryAtom Case
		else if(atom instanceof TernaryAtom){

			TernaryAtom ta = (TernaryAtom) atom;

			IAtomicSet ternarySet = ta.getAtomicSet();
			IAtomicSet canonicalTernarySet = this.canonicalMap.get(ternarySet);
			return df.getTernaryAtom((IAtomicTernarySet) canonicalTernarySet,
					ta.getFirstTerm(), ta.getSecondTerm(), ta.getThirdTerm());
		}
		// OperatorAtom Case
		else if(atom instanceof OperatorAtom){
			// OTHERWISE: If it is an OperatorAtom:
			//  DO NOTHING IT IS ALREADY CANONICAL
			return atom;
		}else{
			throw new QuontoPreconditionException("Cannot decode including type for: " + atom);
		}
	}

	/**
	 * This method is a preliminary one used to initialize the data
	 * structure @see #canonicalMap
	 */
	private void initializeCanonicalMap(){

		this.canonicalMap = new HashMap<IAtomicSet, IAtomicSet>();

		OntologyAlphabet oa = this.tbox.getAlphabet();

		try {

			// Every alphabet element starts mapped to null. If reading the alphabet fails, the
			// exception is only printed and the map stays as filled so far.
			for(IAtomicSet iSet: oa.getAlphabetAsCollection()){
				this.canonicalMap.put(iSet, null);
			}

		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method re-builds the @see #canonicalMap data structure
	 * bringing every element to the corresponding canonical form
	 *
	 */
	private void computeCanonicalAlphabet(){

		OntologyAlphabet oa = this.tbox.getAlphabet();

		// The first element met in the alphabet's iteration order becomes the representative of
		// its class. A null value means no class has claimed the element yet; once a class is
		// stored, its other members are skipped when their turn comes.
		try {
			//Iterates over the current Ontology Alphabet
			for(IAtomicSet iSet: oa.getAlphabetAsCollection()){

				// We do not consider inverse elements of the Alphabet
				if(iSet instanceof AtomicRole && ((AtomicRole) iSet).isInverse()){
					// Inverse roles are never representatives.
					// They get a value only when they fall into the class of another element, and
					// otherwise keep the null set by initializeCanonicalMap.
					continue;
				}

				// if the individual does not still have a canonical form
				// go further
				if(this.canonicalMap.get(iSet) == null){
					// we calculate the set of equivalents
					Set<IAtomicSet> equivalent = this.getEquivalents(iSet);
					// the current element is taken as the canonical
					// representative of the class of equivalence
					IAtomicSet canonicalAtomicSet = iSet;

					if(canonicalAtomicSet == null){
						throw new NullPointerException();
					}
					// we calculate the inverse canonical map
					this.inverseCanonicalMap.put(canonicalAtomicSet, equivalent);
					// we update the canonical map with all the elements
					// that belongs to the same equivalence class
					for(IAtomicSet set: equivalent){
						IAtomicSet key = set;
						IAtomicSet object = canonicalAtomicSet;
						// If the equivalence involves inverse roles becomes quite complicated;
						// we transfer everything from non-inverse roles
						if(key instanceof AtomicRole){
							// canonicalMap is keyed only by non-inverse roles, so when an
							// equivalent is an inverse role both sides are flipped. If the inverse
							// of Q is equivalent to representative P, the entry stored is Q ->
							// inverse of P, which states the same equivalence. The cast of object
							// assumes the representative is also a role; this holds because
							// computeDeduction keeps only sets of exactly the input's class.
							if(((AtomicRole) key).isInverse()){
								key = ((AtomicRole) key).getInverted();
								object = ((AtomicRole) object).getInverted();
							}
						}
						this.canonicalMap.put(key, object);
					}
				}
			}

		} catch (UnrecognizedTypeException e) {
			// As in initializeCanonicalMap, failures are only printed; elements not yet reached
			// keep their null value.
			e.printStackTrace();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method chooses a representative of a set of equivalent elements;
	 * for roles a non-inverse role is preferred
	 * @param equivalentSets
	 * @return
	 */
	private IAtomicSet chooseCanonicalAtomicSet(Set<IAtomicSet> equivalentSets){
		if(equivalentSets.size() == 0){
			throw new QuontoPreconditionException();
		}
		Iterator<IAtomicSet> iterator = equivalentSets.iterator();
		IAtomicSet example = iterator.next();

		if(example instanceof AtomicRole)
		{
			AtomicRole ar = (AtomicRole) example;

			if(!ar.isInverse())
				return example;

			while(iterator.hasNext()){

				ar = (AtomicRole) iterator.next();

				if( !ar.isInverse() ){
					return ar;
				}
			}
			throw new QuontoPreconditionException("Error not possible here");

		}
		return example;
	}

	/**
	 * This method provides a way to deduce a set of each component which is equivalent
	 * to the input one:<br/>
	 * {@code \Str{i_j \in \Sigma}} such that {@code i\models_Tj
	 * \wedge j \models_T i} the relation {@code \models_T i} is verified
	 * @param inputAtomicSet input element for which you want to get the set of
	 * deduced equivalents
	 * @return the set of concepts equivalent to the inputAtomicSet
	 */
	private Set<IAtomicSet> getEquivalents(IAtomicSet inputAtomicSet){

		// Equivalents are the elements that are both below and above the input. Example: with A
		// included in B, B included in A and B included in C, the descendants of A are {A, B}, the
		// ancestors are {A, B, C}, and the intersection {A, B} is the class; C is dropped because
		// it is not below A.
		Set<IAtomicSet> descendants = this.getDescendants(inputAtomicSet);
		// All of the concepts above this concepts in the hierarchy tree
		Set<IAtomicSet> ancestors = this.getAncestors(inputAtomicSet);
		// retaining all the common elements between the two sets
		// we are sure to have in the descendants set only the
		// the elements equivalent to the input one
		descendants.retainAll(ancestors);
		Set<IAtomicSet> equivalentIAtomicSets = descendants;

		// For a role, the intersection can hold the role's own inverse, which has the same name
		// but is not equal to it. Only the element the iterator yields first is examined and
		// removed when it matches that case. next() on an empty intersection throws
		// NoSuchElementException.
		if(inputAtomicSet instanceof AtomicRole){
			Iterator<IAtomicSet> iterator = equivalentIAtomicSets.iterator();
			IAtomicSet atSet = iterator.next();
			if(!atSet.equals(inputAtomicSet) && atSet.getName().equals(inputAtomicSet.getName())){
				iterator.remove();
			}
		}

		return new HashSet<IAtomicSet>(equivalentIAtomicSets);
	}

	/**
	 * This method returns all the descendants of a given node; we consider the
	 * hierarchy of the ontology alphabet as an inverted binary tree which nodes
	 * are labeled with atomic terms and edges are TBox implication between the
	 * father and the son<br/>
	 * <misc><pre>
		       ∅
		      / \
		  <g1>  <g2>
		 /          \
<b> <c>             <e>
	 * </pre></misc>
	 * The underlined point here is that we have something like dependency order
	 * between the nodes; the nodes at the bottom of this tree are descendant to
	 * the root
	 * @param inputAtomicSet the atomic term you want to find the descendants of
	 * @return a Set object containing all the descendants
	 */
	private Set<IAtomicSet> getDescendants(IAtomicSet inputAtomicSet){
		if(this.tbox == null){
			throw new NullPointerException("Please initialize the TBox to canonicalize!");
		}
		// false expands with the TBox as given, which yields the elements below the input.
		return this.computeDeduction(inputAtomicSet, false);
	}

	/**
	 * This method returns all the ancestors of a given node, i.e. all the
	 * upper nodes in the tree until the root is reached:
	 * <misc><pre>
		          ∅
		         / \
		     <g1>  <g2>
		    /          \
   <b> <c>              <e>
	 * </pre></misc>
	 * The ancestors of the node ‘e’ are ‘g2’ and ∅ (the root).
	 * @param inputAtomicSet the input element you want to find the ancestors of
	 * @return the set of all the ancestors of inputAtomicSet
	 */
	private Set<IAtomicSet> getAncestors(IAtomicSet inputAtomicSet){
		if(this.tbox == null){
			throw new NullPointerException("Please initialize the TBox to " +
			"canonicalize!");
		}
		// true expands with the inverted positive TBox, so the same search runs upwards and yields
		// the elements above the input.
		return this.computeDeduction(inputAtomicSet, true);
	}

	/**
	 * Expands the emptiness check query of the input element with the TBox
	 * (or with its inverted positive version) and collects the atomic sets
	 * of the same kind of the input element that appear in the expansion
	 * @param inputAtomicSet the input element for which you want to find the neighbors
	 * @param inverseTBox this boolean variable contains true if you want to find neighbors
	 * in the inverse TBox or false otherwise
	 * @return a set of all the ancestors of a given input term, or a
	 * set of all the descendants of a given term
	 */
	private Set<IAtomicSet> computeDeduction(IAtomicSet inputAtomicSet,
			boolean inverseTBox){

		//  retrieving the TBox of the ontology
		TBox localTBox = this.tbox;
		// if the inverse TBox is necessary, retrieve it from the current TBox
		if(inverseTBox){
			// The inverted positive TBox must be a TBox instance, or the cast throws
			// ClassCastException.
			localTBox = (TBox)this.tbox.getInvertedPositiveTBox();
		}

		Set<IAtomicSet> expandedISet = new HashSet<IAtomicSet>();

		//Getting the conjunctive query to check the emptiness of the set
		IConjunctiveQuery cq = inputAtomicSet.getEmptinessCheckConjunctiveQuery();

		IDomainFactory df = new DomainFactory();
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		//  adding the query to the UCQ
		ucq.addQuery(cq);
		try
		{
			//  expanding the query with the given TBox
			ucq.expand(localTBox.getDummyOntology());
		}
		catch (UnrecognizedTypeException e)
		{
			// Every failure of the expansion surfaces as an unchecked RuntimeException; the first
			// two cases replace the original message with a fixed one.
			throw new RuntimeException("Type error not possible inside expansion!");
		}
		catch (OntologyAlphabetException e)
		{
			throw new RuntimeException("Alphabet error not possible inside expansion!");
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}


		// collecting the atomic sets found in the expanded queries
		for(IConjunctiveQuery tempCq: ucq.getConjunctiveQueries()){
			for(IAtom atom: tempCq.getConjunctedAtoms()){
				// BINARY ATOM CASE (Role is involved)
				if(atom instanceof BinaryAtom){
					BinaryAtom ba = (BinaryAtom) atom;
					boolean isInverse = false;
					// A binary atom whose first term is named y, in any case, is read as reaching
					// the input through the inverse direction, so the inverted role is collected.
					// This depends on the variable names used by the emptiness check query and
					// kept by the expansion.
					if(ba.getFirstTerm().getName().equalsIgnoreCase("y")){
						isInverse = true;
					}
					IAtomicBinarySet bSet = (IAtomicBinarySet)ba.getAtomicSet();
					// Exact class equality, not instanceof: only sets of exactly the input's class
					// are collected, so for example a concept never shows up among the equivalents
					// of a role.
					if(bSet.getClass().equals(inputAtomicSet.getClass())){
						expandedISet.add(
								isInverse?
										((AtomicRole)bSet).getInverted():
											bSet
								);
					}
				}
				// Unary Atom Case (Concept or F.P. role is involved)
				else if(atom instanceof UnaryAtom){
					UnaryAtom ua = (UnaryAtom) atom;
					IAtomicUnarySet unSet = (IAtomicUnarySet) ua.getAtomicSet();
					if(unSet.getClass().equals(inputAtomicSet.getClass()))
					{
						expandedISet.add(unSet);
					}
				}
				// Ternary Atom Case (Role Attribute involved)
				else if(atom instanceof TernaryAtom){
					TernaryAtom ta = (TernaryAtom) atom;
					// Every ternary atom's set is taken to be a RoleAttribute. The cast comes
					// before the class check, so any other ternary set type throws
					// ClassCastException.
					RoleAttribute ra = (RoleAttribute) ta.getAtomicSet();
					if(ra.getClass().equals(inputAtomicSet.getClass()))
					{
						expandedISet.add(ra);
					}
				}
				else
				{
					// Any other atom kind in the expansion, an operator atom included, stops the
					// deduction.
					throw new RuntimeException("Unrecognized atom: " + atom + " !");
				}
			}
		}
		return (expandedISet);
	}

}
