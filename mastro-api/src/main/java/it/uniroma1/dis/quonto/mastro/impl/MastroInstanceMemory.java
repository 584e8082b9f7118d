/*
 * Answers schema-level questions about one ontology in memory and hands data-level queries to a
 * QuontoCoreInstance built over the same ontology. Hierarchy methods scan the positive inclusion
 * assertions of either the stated TBox (parents, children) or its expansion (ancestors,
 * descendants). Each scan matches one side of an assertion and collects the other side into a
 * HashSet, so repeats collapse. Data-level queries pick one of four core evaluation calls from two
 * flags, reasoning and consistency check, each switched by an enable/disable pair. The
 * DIG-flavoured methods filter these sets down to atomic, non-inverse members and drop the asked
 * set itself. Constraint implication tests use a canonical TBox computed on first use and kept in
 * a field.
 */
package it.uniroma1.dis.quonto.mastro.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedSet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.JdbcDirectMappedEvaluationResult;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mastro.IMastroInstance;
import it.uniroma1.dis.quonto.mastro.tool.ResultSetWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The tbox field is assigned only in the constructor, and every TBox-based answer reads it rather
 * than calling ontology.getTbox() again.
 */
public class MastroInstanceMemory implements IMastroInstance {

	private ITBox tbox = null;
	private IOntology ontology = null;
	private QuontoCoreInstance quontocore = null;

	/* Enable reasoning or not: if reasoning is disabled then only the assertions
	 * explicitly stated on the ABox are taken into account.*/
	private boolean enabledReasoning = true;
	/**
	 * Not initialised, so it starts false: with default settings, data-level queries use the
	 * variants that skip the consistency check until enableConsistencyCheck is called.
	 */
	private boolean isConsistencyCheckEnabled;

	/**
	 * Filled lazily by setCanonicalTBox on the first implication test; once set, this class never
	 * recomputes it.
	 */
	private ITBox canonicalTBox = null;

	public MastroInstanceMemory(IOntology ontology)
			throws OntologyAlphabetException, 
			UnsupportedLanguageException, InclusionAssertionException {
		this.ontology = ontology;
		this.tbox = ontology.getTbox();
		// The core instance is built over the same ontology object, so query evaluation and
		// consistency checking work with the ABox that deleteOntology closes.
		this.quontocore = new QuontoCoreInstance(this.ontology);
	}

	public boolean isReasoningEnabled() {
		return enabledReasoning;
	}

	/* 
	 * This method is only in Memory implementation
	 */
	public void enableReasoning() {
		this.enabledReasoning = true;
	}

	/* 
	 * This method is only in Memory implementation
	 */
	public void disableReasoning() {
		// Takes effect on the next execDataLevelQuery or execDataLevelBooleanQuery call; the
		// hierarchy methods do not read this flag.
		this.enabledReasoning = false;
	}

	@Override
	public Collection EmptyAtoms(Collection<ISet> empties, Constant atom) {
		throw new UnsupportedOperationException(
				"In this implementaion this method has no utility!");
	}

	@Override
	public boolean IncludedIn2(ITBox expandedTBox, Constant atom1,
			Constant atom2) throws Exception {
		// Only includedIn is offered for subsumption tests; this variant throws whatever the
		// arguments are.
		throw new UnsupportedOperationException(
				"In MastroInstanceMemory you can use only the method includedIn!");
	}

	/**
	 * Decides whether an inclusion relation holds.
	 */
	@Override
	public boolean includedIn(String type, Constant c1, Constant c2)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, InclusionAssertionException {
		// A single assertion of the expanded TBox must link c1 to c2, since no chaining of
		// assertions is done here; the type argument is not consulted.
		Collection<IInclusionAssertion> asser = tbox.getExpansion()
				.getInclusionAssertions();
		Iterator<IInclusionAssertion> it1 = asser.iterator();
		while (it1.hasNext()) {
			IInclusionAssertion inclu = it1.next();
			IIncluding gen = inclu.getIncluding();
			IIncluded bas = inclu.getIncluded();
			// Negative inclusions are skipped, so only subsumption assertions can produce true.
			if (inclu.isNegativeInclusion())
				continue;
			// Matching is by string: the included side's toString must equal c1's name and the
			// including side's toString must equal c2's name. For example, an assertion A ⊑ B
			// gives true for (A, B) but false for (B, A).
			if (bas.toString().equals(c1.getName())
					&& gen.toString().equals(c2.getName()))
				return true;
		}
		return false;
	}

	/**
	 * Shared by ancestors and parents (up = true) and by descendants and children (up = false).
	 * Which TBox the caller passes, the stated one or its expansion, is the only difference
	 * between those pairs.
	 */
	private IEvaluationResult computeDeduction(ITBox tbox, Constant atom,
			boolean up) {
		Collection<IInclusionAssertion> incAss = tbox.getInclusionAssertions();
		// I want to do something similar to SQL's DISTINCT
		Set<ISet> resultSet = new HashSet<ISet>();
		for (IInclusionAssertion tempIA : incAss) {
			if (tempIA.isNegativeInclusion())
				continue;
			// Going up, assertions whose included side is named like the atom contribute their
			// including side; going down, the roles swap. Example: with A ⊑ B and C ⊑ A, up for A
			// yields {B} and down for A yields {C}.
			if (up) {
				IIncluded included = tempIA.getIncluded();
				if (included.toString().equals(atom.getName()))
					resultSet.add(tempIA.getIncluding());
			} else {
				IIncluding including = tempIA.getIncluding();
				if (including.toString().equals(atom.getName()))
					resultSet.add(tempIA.getIncluded());
			}
		}

		// The collected sets become the rows of a ResultSetWrapper. A one-query union with the
		// single head variable X is built to pair with those rows inside the
		// JdbcDirectMappedEvaluationResult.
		ResultSet rs = new ResultSetWrapper(resultSet);
		IDomainFactory df = DomainFactory.getFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(df.getVariable("X"));
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);

		IEvaluationResult result = new JdbcDirectMappedEvaluationResult(ucq,
				df, rs);

		return result;
	}

	/**
	 * Same scan as the Constant overload, but it matches by ISet equality instead of by name and
	 * returns the mutable HashSet itself, so the DIG methods can filter it in place.
	 */
	private Set<ISet> computeDeduction(ITBox tbox, ISet askingSet,
			boolean up) {
		Collection<IInclusionAssertion> incAss = tbox.getInclusionAssertions();
		// I want to do something similar to SQL's DISTINCT
		Set<ISet> resultSet = new HashSet<ISet>();
		for (IInclusionAssertion tempIA : incAss) {
			if (tempIA.isNegativeInclusion())
				continue;
			if (up) {
				IIncluded included = tempIA.getIncluded();
				if (included.equals(askingSet))
					resultSet.add(tempIA.getIncluding());
			} else {
				IIncluding including = tempIA.getIncluding();
				if (including.equals(askingSet))
					resultSet.add(tempIA.getIncluded());
			}
		}

		return resultSet;
	}
	/**
	 * Get all the ancestors of a concept or role or atomicattribute
	 */
	@Override
	public IEvaluationResult ancestors(String type, Constant atom)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, InclusionAssertionException {
		// Reads the expanded TBox, so unlike parents it also returns supersets that appear only in
		// the expansion.
		return computeDeduction(tbox.getExpansion(), atom, true);
	}

	/**
	 * Get all the children of a concept or role or atomicattribute
	 */
	@Override
	public IEvaluationResult children(String type, Constant atom) throws UnrecognizedTypeException {
		// Reads the stated TBox, so only sets stated as the included side of an assertion whose
		// including side is the atom come back; the type argument is ignored, as in the other
		// hierarchy methods.
		return computeDeduction(tbox, atom, false);
	}

	/**
	 * Perform a consistency check of the ontology
	 */
	@Override
	public boolean consistencyCheck() throws QuontoSystemErrorException,
			UnrecognizedTypeException, OntologyAlphabetException,
			DataLevelSQLError, DataLevelConfigurationException, SQLException,
			InclusionAssertionException, ConstraintMalformedException, UnsupportedLanguageException {
		// Runs whatever isConsistencyCheckEnabled says; that flag only affects the query methods.
		return quontocore.consistencyCheck();
	}
	
	/**
	 * delete all the metalevel of the ontology
	 */
	@Override
	public void deleteMetalevel(ITBox tbox) {
		throw new UnsupportedOperationException(
		"This operation isn't available in memory implementation of Mastro");
	}
	
	/**
	 * delete the ontology
	 */
	@Override
	public void deleteOntology() throws DataLevelSQLError, DataLevelConfigurationException {
		// Only the ABox is closed; the tbox field and the alphabet it serves are left as they are.
		this.ontology.getAbox().closeABox();
	}

	/**
	 * get all the descendants of a concept or role or atomicattribute
	 */
	@Override
	public IEvaluationResult descendants(String type, Constant atom)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, InclusionAssertionException {
		// Same expanded TBox as ancestors, scanned in the downward direction.
		return computeDeduction(tbox
				.getExpansion(), atom, false);
	}

	/**
	 * Not supported: use getEmpties() instead
	 */
	@Override
	public IEvaluationResult empty(String type) {
		throw new UnsupportedOperationException(
				"In MastroInstanceMemory only getEmpties() is implementated!");
	}

	/**
	 * Execute a query at data level
	 */
	@Override
	public IEvaluationResult execDataLevelQuery(IUnionOfConjunctiveQueries ucq)
			throws Exception {
		// Two flags select one of four paths: reasoning on calls the expandAndEvaluate variants,
		// reasoning off the plain evaluate variants, and each is run with or without the
		// consistency check. With the defaults (reasoning true, check false),
		// expandAndEvaluateWithoutConsistencyCheck is used.
		if (enabledReasoning) {
			if (isConsistencyCheckEnabled()) {
				return quontocore.expandAndEvaluate(ucq);
			}
			return quontocore.expandAndEvaluateWithoutConsistencyCheck(ucq);
		}
		if (isConsistencyCheckEnabled()) {
			return quontocore.evaluate(ucq);
		}
		return quontocore.evaluateWithoutConsistencyCheck(ucq);
	}

	/**
	 * Execute a query at metalevel
	 */
	@Override
	public IEvaluationResult execMetaLevelQuery(IUnionOfConjunctiveQueries ucq) {
		throw new UnsupportedOperationException(
				"This operation isn't available in memory implementation of Mastro");
	}

	/**
	 * Retrieves all concept attribute names of the current TBox
	 */
	@Override
	public Collection<String> getAllConceptAttributeNames() {
		return tbox.getAlphabet().getConceptAttributeNames();
	}

	/**
	 * Retrieves all concept names of the current TBox
	 */
	@Override
	public Collection<String> getAllConceptNames() {
		return tbox.getAlphabet().getConceptNames();
	}

	/**
	 * Retrieves all role attribute names of the current TBox
	 */
	@Override
	public Collection<String> getAllRoleAttributeNames() {
		return tbox.getAlphabet().getRoleAttributeNames();
	}

	/**
	 * Retrieves all role names of the current TBox
	 */
	@Override
	public Collection<String> getAllRoleNames() {
		return tbox.getAlphabet().getRoleNames();
	}

	/**
	 * Retrieves all value set names of the current TBox
	 */
	@Override
	public Collection<String> getAllValueSetNames() {
		return tbox.getAlphabet().getValueSetNames();
	}

	/**
	 * Retrieves all the alphabet of the current TBox
	 */
	@Override
	public Collection<IAtomicSet> getAlphabet(boolean metaLevel)
			throws UnrecognizedTypeException, OntologyAlphabetException {
		// The metaLevel flag is ignored; the same TBox alphabet is returned either way.
		return tbox.getAlphabet()
				.getAlphabetAsCollection();
	}

	@Override
	public Collection getAncestors(ITBox expandedTBox, Constant atom) {
		return null;
	}

	/**
	 * Get the concept attributes of the current TBox
	 */
	@Override
	public Collection<ConceptAttribute> getConceptAttributes()
			throws OntologyAlphabetException {
		return tbox.getAlphabet().getConceptAttributes();
	}

	/**
	 * Get the concepts of the current TBox
	 */
	@Override
	public Collection<AtomicConcept> getConcepts()
			throws OntologyAlphabetException {
		return tbox.getAlphabet().getConcepts();
	}

	@Override
	public Collection getDescendants(ITBox expandedTBox, Constant atom) {
		return null;
	}

	/**
	 * Get the empty classes used FROM the current TBox (this should be 
	 * equivalent to execute empty(String type) on a Mastro instance over the 
	 * current TBox)
	 */
	@Override
	public Collection<ISet> getEmpties() throws UnrecognizedTypeException,
			OntologyAlphabetException, InclusionAssertionException {
		return tbox.getEmpties();
	}

	/**
	 * Get the current ontology
	 */
	@Override
	public IOntology getOntology() {
		return this.ontology;
	}

	/**
	 * Get the role attributes of the current TBox
	 */
	@Override
	public Collection<RoleAttribute> getRoleAttributes()
			throws OntologyAlphabetException {
		return tbox.getAlphabet().getRoleAttributes();
	}

	/**
	 * Get the roles of the current TBox
	 */
	@Override
	public Collection<AtomicRole> getRoles() throws OntologyAlphabetException {
		return tbox.getAlphabet().getRoles();
	}

	/**
	 * Get the value sets of the current TBox
	 */
	@Override
	public Collection<AtomicValueSet> getValueSets()
			throws UnrecognizedTypeException, OntologyAlphabetException {
		return tbox.getAlphabet().getValueSets();
	}

	/**
	 * Not supported in the memory implementation.
	 * @param aboxXMLPath is the path of the abox on the filesystem.
	 */
	@Override
	public void loadABox(String aboxXMLPath) {
		throw new UnsupportedOperationException(
				"This operation isn't available in memory implementation of Mastro");
	}

	/**
	 * Get the direct super-elements of the specified element.
	 */
	@Override
	public IEvaluationResult parents(String type, Constant atom)
			throws UnrecognizedTypeException {
		// Stated TBox in the upward direction, the counterpart of children.
		return computeDeduction(tbox, atom, true);
	}

	/**
	 * Enables or disables semantic minimization
	 */
	@Override
	public void setSemanticMinimization(boolean enabled) {
		// The setting is stored only in the core instance, so useSemanticMinimization always
		// reports the core's current value.
		quontocore.setSemanticMinimization(enabled);

	}

	/**
	 * get the value assigned to semantic minimization
	 */
	@Override
	public boolean useSemanticMinimization() {
		return quontocore.useSemanticMinimization();
	}

	@Override
	public boolean execDataLevelBooleanQuery(IUnionOfConjunctiveQueries ucq)
			throws QuontoSystemErrorException, UnrecognizedTypeException,
			OntologyAlphabetException, DataLevelConfigurationException,
			DataLevelSQLError, UnsupportedLanguageException, SQLException,
			InclusionAssertionException, ConstraintMalformedException {
		// Mirrors the four-way choice of execDataLevelQuery, calling the boolean variants of the
		// core methods.
		if (enabledReasoning) {
			if (isConsistencyCheckEnabled()) {
				return quontocore.expandAndEvaluateBooleanQuery(ucq);
			} 
			return quontocore.expandAndEvaluateBooleanQueryWithoutConsistencyCheck(ucq);
		}
		if (isConsistencyCheckEnabled()) {
			return quontocore.evaluateBooleanQuery(ucq);
		}
		return quontocore.evaluateBooleanQueryWithoutConsistencyCheck(ucq);
	}

	/**
	 * Returns the OptimizationContext object related to the ontology.
	 */
	@Override
	public OptimizationContext getOptimizationContext() {
		return quontocore.getOptimizationContext();
	}

	/**
	 * Unwraps the set under a negation for the five negated kinds handled. Any other NegatedSet
	 * subclass raises QuontoPreconditionException, which disjoint lets propagate.
	 */
	private ISet getSetFromNegatedSet(NegatedSet negatedSet) {
		if (negatedSet instanceof NegatedBasicConcept) {
			NegatedBasicConcept nbc = (NegatedBasicConcept) negatedSet;
			return nbc.getNegatedConcept();
		} else if (negatedSet instanceof NegatedBasicRole) {
			NegatedBasicRole nbr = (NegatedBasicRole) negatedSet;
			return nbr.getNegatedRole();
		} else if (negatedSet instanceof NegatedConceptAttribute) {
			NegatedConceptAttribute nca = (NegatedConceptAttribute) negatedSet;
			return nca.getNegatedConceptAttribute();
		} else if (negatedSet instanceof NegatedRoleAttribute) {
			NegatedRoleAttribute nra = (NegatedRoleAttribute) negatedSet;
			return nra.getNegatedRoleAttribute();
		} else if (negatedSet instanceof NegatedBasicValueSet) {
			NegatedBasicValueSet nbvs = (NegatedBasicValueSet) negatedSet;
			return nbvs.getNegatedValueSet();
		} else {
			throw new QuontoPreconditionException(
					"Cannot recognize the type of negated set for: "
							+ negatedSet);
		}
	}

	@Override
	public boolean disjoint(ISet firstSet, ISet secondSet)
			throws InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException {
		DomainFactory.getFactory();

		ITBox tbox = this.tbox;

		ITBox expandedTBox = tbox.getExpansion();
		// Only the negative inclusions of the expanded TBox are searched. Each must have a
		// NegatedSet as its including side, otherwise the cast below throws ClassCastException.
		InclusionAssertion[] negativeIAs = expandedTBox.getNegativeInclusion();
		for (InclusionAssertion negativeIA : negativeIAs) {
			ISet included = negativeIA.getIncluded();
			NegatedSet negativePart = (NegatedSet) negativeIA.getIncluding();
			ISet setInNegativePart = getSetFromNegatedSet(negativePart);
			// The pair is ordered: the result is true only when some assertion reads firstSet ⊑
			// ¬secondSet. Swapping the arguments gives true only if the expansion also holds the
			// reverse assertion. Comparison uses ISet equals, not names.
			if (included.equals(firstSet) && setInNegativePart.equals(secondSet))
				return true;
		}
		return false;
	}

	@Override
	public boolean isLogicallyImpliedByTheTBox(
			DenialConstraint denialConstraint) throws UnrecognizedTypeException,
			ConstraintMalformedException, OntologyAlphabetException {

		ITBox tbox = this.tbox;

		// setting canonical TBox
		setCanonicalTBox();
		// From here the local tbox is the cached canonical TBox, whose expanded consistency-check
		// union is the reference for the containment test.
		tbox = this.canonicalTBox;
		
		// Getting the UCQ to be checked
		IUnionOfConjunctiveQueries UCQtoCheck = denialConstraint
				.getConsistencyCheckUcq();
		
		// The constraint's check query is rewritten by the canonicalizer of the stored TBox before
		// it is compared.
		UCQtoCheck = this.tbox.getTBoxCanonicalizer().canonicalizeUCQ(
				UCQtoCheck);
		
		// Constructing a UCQ "expandedConsistencyCheckUcq" which is useful to
		// check the logical implication.
		IUnionOfConjunctiveQueries consistencyCheckUcq = tbox
				.getExpandedConsistencyCheckUcq();

		// Only the first conjunctive query of the canonicalized union is examined; an empty union
		// makes next() throw NoSuchElementException.
		IConjunctiveQuery cq = UCQtoCheck.getConjunctiveQueries().iterator()
				.next();
		// Not-equal atoms for every pair of variables are added to that first query before the
		// test, so only bindings where all its variables differ are considered.
		cq.getConjunctiveQueryManager().addNotEqualAtomForAllPairsOfVariables(
				cq);
		// The constraint counts as implied exactly when its query is contained in the canonical
		// TBox's expanded consistency-check union.
		if (UCQtoCheck.getUnionOfConjunctiveQueriesManager()
				.isUcqContainedIn(consistencyCheckUcq))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the id-constraint is logically implied by
	 * this, false otherwise.
	 * @param idC an id-constraint
	 */
	@Override
	public boolean isLogicallyImpliedByTheTBox(IIdConstraint idC)
			throws ConstraintMalformedException, UnrecognizedTypeException,
			OntologyAlphabetException {

		// Same steps as the denial-constraint overload: cached canonical TBox, canonicalized check
		// query, first conjunctive query with pairwise not-equal atoms, then the containment test.
		ITBox tbox = this.tbox;

		// setting canonical TBox
		setCanonicalTBox();
		tbox = this.canonicalTBox;
		IUnionOfConjunctiveQueries UCQtoCheck = idC
				.getConsistencyCheckUcq();

		UCQtoCheck = this.tbox.getTBoxCanonicalizer().canonicalizeUCQ(UCQtoCheck);
		// Constructing a UCQ "expandedConsistencyCheckUcq" which is useful to
		// check the logical
		// implication.
		IUnionOfConjunctiveQueries consistencyCheckUcq = tbox
				.getExpandedConsistencyCheckUcq();

		// As in the denial-constraint case, only the first conjunctive query is taken, and an
		// empty union fails at next().
		IConjunctiveQuery cq = UCQtoCheck.getConjunctiveQueries().iterator()
				.next();
		cq.getConjunctiveQueryManager().addNotEqualAtomForAllPairsOfVariables(
				cq);
		if (UCQtoCheck.getUnionOfConjunctiveQueriesManager()
				.isUcqContainedIn(consistencyCheckUcq))
			return true;
		else
			return false;
	}

	/**
	 * Null marks the canonical TBox as not yet computed; it is taken from the stored TBox's
	 * canonicalizer and kept for every later call.
	 */
	private void setCanonicalTBox() {
		if (this.canonicalTBox == null)
			this.canonicalTBox = tbox.getTBoxCanonicalizer()
					.getCanonicalTBox();
	}

	@Override
	public Set<ISet> getAncestors(ISet askingSet) throws UnrecognizedTypeException,
	OntologyAlphabetException, UnsupportedLanguageException {
		// Thrown explicitly, so the check applies even when JVM assertions are disabled; the
		// caller receives an Error, not an exception.
		if(!(askingSet instanceof IIncluded))
			throw new AssertionError("The input must be an IIncluded instance");

		// The TBox's answer is copied into a new HashSet, giving the caller a mutable set with
		// duplicates removed under ISet equality.
		return new HashSet<ISet>(tbox.getAncestors((IIncluded) askingSet));
	}

	@Override
	public Set<ISet> getChildren(ISet askingSet) {
		// Direct children, as getParents gives direct parents. Input that is not IIncluding fails
		// with ClassCastException at the cast.
		return new HashSet<ISet>(tbox.getChildren((IIncluding) askingSet));
	}

	@Override
	public Set<ISet> getDescendants(ISet askingSet) throws UnrecognizedTypeException,
	OntologyAlphabetException, UnsupportedLanguageException {
		// Unlike getAncestors there is no type check; input that is not IIncluding fails with
		// ClassCastException at the cast.
		return new HashSet<ISet>(tbox.getDescendants((IIncluding) askingSet));
	}

	@Override
	public Set<ISet> getParents(ISet askingSet) {
		// Same IIncluded precondition and AssertionError as getAncestors.
		if(!(askingSet instanceof IIncluded))
			throw new AssertionError("The input must be an IIncluded instance");

		return new HashSet<ISet>(tbox.getParents((IIncluded) askingSet));
	}

	/**
	 * A new atomic concept named "TopC" from the factory serves as the DIG top class, which the
	 * DIG methods add as the universal superclass.
	 */
	private ISet getDIGTopClass() {
		IDomainFactory df = DomainFactory.getFactory();
		return df.getAtomicConcept("TopC");
	}

	/**
	 * Given a (complex) Set this method returns a Set containing all the 
	 * (atomic) superConcepts.
	 * Since the DIG 1.1 standard does not support role inverse, inverse 
	 * roles and non-atomic sets are left out; the top class is always added.
	 */
	@Override
	public Set<ISet> getAncestorsDIG(ISet askingSet) throws UnrecognizedTypeException,
	OntologyAlphabetException, UnsupportedLanguageException {
		Set<ISet> toReturn = null;
		try {
			// The expansion may throw InclusionAssertionException, which is rethrown as
			// UnsupportedLanguageException with a fixed message.
			toReturn = computeDeduction(tbox.getExpansion(), askingSet, true);
		} catch (InclusionAssertionException e) {
			throw new UnsupportedLanguageException("Error while performing TBox closure");
		}
		// Example: with A ⊑ B and A ⊑ ∃R in the expansion, asking for A first gives {B, ∃R};
		// filtering leaves {B}, and the result is {B, TopC}.
		retainOnlyAtomicSetToBeDIGCompliant(toReturn);
		// The asked set is removed before TopC is added, so asking for TopC itself still returns
		// TopC among its ancestors.
		removeSameISetToBeDIGCompliant(toReturn, askingSet);
		// Everything should be subsumed by TopClass
		toReturn.add(getDIGTopClass());
		
		
		return toReturn;
	}

	/**
	 * Removes every element equal to the asked set, so a set never appears among its own DIG
	 * relatives; iterator.remove keeps the deletion valid during the scan.
	 */
	private void removeSameISetToBeDIGCompliant(Set<ISet> setOfISet, ISet askingSetToExclude) {
		Iterator<ISet> iterator = setOfISet.iterator();
		while (iterator.hasNext()) {
			ISet set = iterator.next();
			if (askingSetToExclude.equals(set)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Keeps atomic sets other than inverse atomic roles and drops non-atomic sets such as
	 * existential restrictions. Example: {B, ∃R, inverse R, S} becomes {B, S}.
	 */
	private void retainOnlyAtomicSetToBeDIGCompliant(Set<ISet> setOfISet) {
		Iterator<ISet> iterator = setOfISet.iterator();
		while (iterator.hasNext()) {
			ISet set = iterator.next();
			boolean hasToBeRemoved = false;

			if (!(set instanceof IAtomicSet)) {
				hasToBeRemoved = true;
			} else if (set instanceof AtomicRole) {
				AtomicRole ar = (AtomicRole) set;
				if (ar.isInverse()) {
					hasToBeRemoved = true;
				}
			}

			if (hasToBeRemoved) {
				iterator.remove();
			}
		}
	}

	@SuppressWarnings("unused")
	private void retainOnlyAtomicSetToBeDIGCompliant2(Set<ISet> setOfISet) {
		IDomainFactory df = DomainFactory.getFactory();
		String inverseOf = "InverseOf";

		Iterator<ISet> iterator = setOfISet.iterator();
		Set<ISet> toAdd = new HashSet<ISet>();
		while (iterator.hasNext()) {
			ISet set = iterator.next();

			if (set instanceof AtomicRole) {
				AtomicRole ar = (AtomicRole) set;
				if (ar.isInverse()) {
					AtomicConcept ac = df.getAtomicConcept(inverseOf + "("
							+ ar.getName() + ")");
					toAdd.add(ac);
					iterator.remove();
				}
			} else if (!(set instanceof IAtomicSet)) {
				if (set instanceof IBasicConcept) {
					IBasicConcept ibc = (IBasicConcept) set;
					if (ibc instanceof ExistentialRole) {
						ExistentialRole er = (ExistentialRole) ibc;
						IBasicRole br = er.getBasicRole();
						String filler = br.getName();
						if (br.isInverse())
							filler = inverseOf + "(" + filler + ")";
						toAdd.add(df.getAtomicConcept(filler + " some owl:Thing"));
					} else if (ibc instanceof ConceptAttributeDomain) {
						ConceptAttributeDomain cad = (ConceptAttributeDomain) ibc;
						toAdd.add(df.getAtomicConcept(cad.getName() 
								+ " some rdf:XMLLiteral"));
					}
				} else if (set instanceof IBasicRole) {

				}
				iterator.remove();
			}
		}
		setOfISet.addAll(toAdd);
	}

	@Override
	public Set<ISet> getSubClassesDIG(ISet askingSet) {
		Set<ISet> toReturn = null;

		// Direct subclasses from the stated TBox; unlike getAncestorsDIG, no top class is added,
		// so the result can be empty.
		toReturn = computeDeduction(tbox, askingSet, false);
		retainOnlyAtomicSetToBeDIGCompliant(toReturn);
		removeSameISetToBeDIGCompliant(toReturn, askingSet);

		return toReturn;
	}

	@Override
	public Set<ISet> getDescendantsDIG(ISet askingSet) throws UnrecognizedTypeException,
	OntologyAlphabetException, UnsupportedLanguageException {
		Set<ISet> toReturn = null;
		try {
			// Same closure and exception conversion as getAncestorsDIG, but no top class is added.
			toReturn = computeDeduction(tbox.getExpansion(), askingSet, false);
		} catch (InclusionAssertionException e) {
			throw new UnsupportedLanguageException("Error while performing TBox closure");
		}
		retainOnlyAtomicSetToBeDIGCompliant(toReturn);
		removeSameISetToBeDIGCompliant(toReturn, askingSet);
		return toReturn;
	}

	@Override
	public Set<ISet> getSuperClassesDIG(ISet askingSet) {
		Set<ISet> toReturn = null;

		// Direct superclasses come from the stated TBox, not its expansion.
		toReturn = computeDeduction(tbox, askingSet, true);
		retainOnlyAtomicSetToBeDIGCompliant(toReturn);
		removeSameISetToBeDIGCompliant(toReturn, askingSet);
		// TopC is added only as a fallback when no atomic direct superclass remains, for example
		// for a concept whose only stated superclass is ∃R.
		if (toReturn.isEmpty()) {
			toReturn.add(getDIGTopClass());
		}
		return toReturn;
	}

	@Override
	public Set<ISet> getEquivalentsDIG(ISet askingSet) throws UnrecognizedTypeException,
	OntologyAlphabetException, UnsupportedLanguageException {
		// Equivalents are the sets that are both ancestor and descendant in the expansion.
		// Example: with A ⊑ B and B ⊑ A, asking for A gives ancestors {B, TopC} and descendants
		// {B}, so the result is {B}. The asked set is never included.
		Set<ISet> ancestors = this.getAncestorsDIG(askingSet);
		Set<ISet> descendants = this.getDescendantsDIG(askingSet);
		ancestors.retainAll(descendants);
		return ancestors;
	}

	@Override
	public Set<ISet> getEquivalents(ISet askingSet) throws UnrecognizedTypeException,
	OntologyAlphabetException, UnsupportedLanguageException {
		// Same IIncluded precondition as getAncestors; the result is a new HashSet built from the
		// TBox's equivalents.
		if(!(askingSet instanceof IIncluded))
			throw new AssertionError("The input must be an IIncluded instance");
		
		return	new HashSet<ISet>(tbox.getEquivalents((IIncluded)askingSet));
	}

	@Override
	public void disableConsistencyCheck() {
		// Both data-level query methods read this flag on every call, so the change applies to the
		// next query; consistencyCheck itself ignores it.
		this.isConsistencyCheckEnabled = false;
	}

	@Override
	public void enableConsistencyCheck() {
		this.isConsistencyCheckEnabled = true;
	}

	@Override
	public boolean isConsistencyCheckEnabled() {
		return this.isConsistencyCheckEnabled;
	}

}
