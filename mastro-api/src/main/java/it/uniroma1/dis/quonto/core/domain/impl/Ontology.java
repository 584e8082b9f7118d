/*
 * Holds a mandatory TBox and an optional ABox and decides whether the pair is consistent.
 * consistent() first asks the TBox, then the ABox's own inconsistency flag. It then runs
 * query-based checks over the ABox data: functionality assertions, negative inclusions, denial
 * constraints and identification constraints. Each check appends lines to a shared text report
 * through addCCMessage. The verdict is cached in isConsistent, and setABox and addAssertion clear
 * it so the next call recomputes. Both the constructor and setABox hand the TBox to the ABox, so
 * ABox queries see the current TBox.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.sql.SQLException;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Ontology extends AbstractQuontoBaseDomain implements IOntology {

	private ITBox tbox;
	private IABox abox;
	
	/**
	 * Accumulated text of the last consistency run; it is reset to empty at the start of each
	 * uncached consistent() call and grows only through addCCMessage.
	 */
	private String inconsistency_report;
	/**
	 * Null means no check has run yet; otherwise it holds the cached verdict, which setABox and
	 * addAssertion reset to null.
	 */
	private Boolean isConsistent;

	private int ccstatus;
	private int cclength;
	private String ccmsg;
	private Map<IBasicValueSet, String> typemap = null;

	/**
	 * Creator for an ontology. Needs a domain factory, a tbox
	 * and a reference to an attached abox
	 * 
	 * @param domainFactory
	 * @param tbox
	 * @param abox
	 * @throws OntologyAlphabetException 
	 */
	public Ontology(IDomainFactory domainFactory, ITBox tbox, IABox abox) throws OntologyAlphabetException {
		// The ABox is stored before the TBox null test, and a null ABox is accepted; only a null
		// TBox is rejected.
		super(domainFactory);
		this.abox = abox;
		if (tbox == null) {
			throw new NullPointerException("The TBox cannot be null!");
		}
		this.tbox = tbox;
		// Links the ABox to this TBox so later ABox evaluations are made against it; skipped when
		// the ontology has no ABox.
		if (this.abox != null) {
			this.abox.setTBox(tbox);
		}

		inconsistency_report = new String();
		isConsistent = null;
	}

	/**
	 * Asks whether the TBox belongs to the DL-Lite fragment of its context
	 */
	@Override
	public boolean checkToBeInDLLiteFragment() throws UnsupportedLanguageException {
		return tbox.getDLLiteContext().isInTheFragment();
	}

	@Override
	public IABox getAbox() {
		return abox;
	}

	@Override
	public ITBox getTbox() {
		return tbox;
	}

	protected void addCCMessage(String msg) {
		// Every message is preceded by a newline, so after a reset the report starts with a line
		// break and each message sits on its own line.
		inconsistency_report = inconsistency_report.concat("\n" + msg);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Ontology)) {
			return false;
		} else {
			Ontology other = (Ontology)obj;
			if (!tbox.equals(other.tbox)) {
				return false;
			}
			// Objects.equals lets two ontologies without an ABox compare equal, matching the
			// null-tolerant hashCode below.
			if (!Objects.equals(abox, other.abox)) {
				return false;
			}
		}
		return true;
	}
	
	public void addConcept(String c) throws OntologyAlphabetException{
		this.getTbox().getAlphabet().add(c, OntologyAlphabet.CONCEPT);
	}

	public void addConceptAttribute(String c) throws OntologyAlphabetException{
		this.getTbox().getAlphabet().add(c, OntologyAlphabet.CONCEPT_ATTRIBUTE);
	}
	
	public void addRole(String c) throws OntologyAlphabetException{
		this.getTbox().getAlphabet().add(c, OntologyAlphabet.ROLE);
	}
	
	public void addRoleAttribute(String c) throws OntologyAlphabetException{
		this.getTbox().getAlphabet().add(c, OntologyAlphabet.ROLE_ATTRIBUTE);
	}
	
	public void addValueSet(String c) throws OntologyAlphabetException{
		this.getTbox().getAlphabet().add(c, OntologyAlphabet.VALUE_SET);
	}
	
	public void addAssertion(ITBoxAssertion ass) throws OntologyAlphabetException, UnsupportedLanguageException{
		this.getTbox().addAssertion(ass);
		// A new assertion can change the answer, so the cached verdict is dropped.
		isConsistent = null;
	}
	
	@Override
	public int hashCode() {
		// Objects.hashCode gives 0 for a null ABox, so an ontology without ABox hashes to exactly
		// its TBox's hash.
		return tbox.hashCode() + 31 * Objects.hashCode(abox); 
	}
	
	public void printReport() {
		System.out.println(" - - - - - - - - ");
		System.out.println(inconsistency_report);
		System.out.println(" - - - - - - - - ");
	}
	
	public String getConsistencyReport() {
		return inconsistency_report;
	}

	/**
	 * Synchronized so that concurrent callers do not interleave writes to the shared report and
	 * cache.
	 */
	@Override
	public synchronized boolean consistent() throws  QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException {
		
		if (isConsistent != null) {
			// we have already checked the constraint satisfiability
			return isConsistent;
		}

		// The returned boolean is ignored; only an exception thrown here stops the check before
		// any report text is written.
		tbox.getDLLiteContext().isInTheFragment();

		inconsistency_report = "";

		boolean tbox_consistency = tbox.isConsistent();

		if (!tbox_consistency) {
			addCCMessage("TBox is inconsistent!");
			isConsistent = false;
			return false;
		}

		// Without an ABox there is no data to violate constraints, so TBox consistency alone
		// decides.
		if (abox == null) {
			isConsistent = true;
			return true;
		}

		boolean abox_consistency = !abox.isInconsistent();

		if (!abox_consistency) {
			addCCMessage("ABox is inconsistent!");
			isConsistent = false;
			return false;
		}

		// All four data-level checks run even if an earlier one fails, so the report covers every
		// kind. Each check stops at its own first violation.
		boolean func_cons = checkFunctionalityAssertions();
		boolean ninc_cons = checkNegativeInclusions();

		boolean emptyBasicValueSet_cons = true;

		boolean denialConstraint_cons = checkDenialConstraints();
		boolean identificationConstraint_cons = checkIdentificationConstraint();
		isConsistent = func_cons && ninc_cons && emptyBasicValueSet_cons && denialConstraint_cons && identificationConstraint_cons;
		return isConsistent;
	}

	private boolean checkIdentificationConstraint() throws
			UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException, ConstraintMalformedException, QuontoSystemErrorException, UnsupportedLanguageException {
		Set<IIdConstraint> setIdC = getTbox().getIdentificationConstraintAssertions();
		addCCMessage("Checking identification constraints...");
		if (setIdC.isEmpty()) {
			addCCMessage("... no identification constraints found!");
		}
		for (IIdConstraint idC : setIdC){
			IUnionOfConjunctiveQueries ucq = idC.getConsistencyCheckUcq();
			// The UCQ is expanded against this ontology before being evaluated over the ABox. A
			// true answer means some data satisfies the constraint's negation, i.e. a violation.
			ucq.expand(this);
			if (getAbox().evaluateBooleanQuery(ucq)){
				addCCMessage("\t" + "found an answer for the negation of identification constraint: " +
						idC.toString());
				addCCMessage("\t\t" + "the boolean expanded UCQ is: " + ucq);
				addCCMessage("\t\t ... the idConstraint is violated! Skipping remaining checks!");
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks the denial constraints against the ABox.
	 * 
	 * @return false if some denial constraint is violated
	 */
	private boolean checkDenialConstraints() throws
					UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException, QuontoSystemErrorException, UnsupportedLanguageException {
		Set<DenialConstraint> setDenC = getTbox().getDenialConstraintAssertions();
		addCCMessage("Checking denial constraints...");
		if (setDenC.isEmpty()) {
			addCCMessage("... no denial constraints found!");
		}
		for (DenialConstraint dC : setDenC){
			IUnionOfConjunctiveQueries ucq = dC.getConsistencyCheckUcq();
			// Same pattern as identification constraints: expand, evaluate as a boolean query, and
			// return false on the first constraint with an answer.
			ucq.expand(this);
			if (getAbox().evaluateBooleanQuery(ucq)){
				addCCMessage("\t\t" + "...found an answer for the negation of denial constraint: " +
						dC.toString());
				addCCMessage("\t\t\t" + "he tboolean expanded UCQ is: " + ucq);
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks the negative inclusions against the ABox.
	 * 
	 * @return false if some negative inclusion is violated
	 */
	private boolean checkNegativeInclusions() throws
			UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException, QuontoSystemErrorException, UnsupportedLanguageException {
		addCCMessage("Checking negative inclusion assertion...");
		boolean cons = true;
		InclusionAssertion[] ass = tbox.getNegativeInclusion();
		for (int i = 0; i < ass.length; i++) {
			InclusionAssertion currentNIA = ass[i];
			cons = checkSingleNegativeInclusion(currentNIA);
			if (!cons) {
				return false;
			}
		}
		return cons;
	}

	/**
	 * Evaluates the consistency check query of a single negative inclusion.
	 * 
	 * @param negativeIA
	 * @return false if the negative inclusion is violated
	 */
	private boolean checkSingleNegativeInclusion(InclusionAssertion negativeIA) throws UnrecognizedTypeException, OntologyAlphabetException, QuontoSystemErrorException,	DataLevelConfigurationException, DataLevelSQLError, SQLException, UnsupportedLanguageException {
		// Callers must pass only negative inclusions; anything else throws
		// QuontoPreconditionException rather than returning a verdict.
		if (!negativeIA.isNegativeInclusion()) {
			throw new QuontoPreconditionException("Not a negative inclusion assertion");
		}
		// The class test uses equals, so only a context whose class is exactly
		// Fragments_DLLiteAContext skips value-domain inclusions; subclasses still check them.
		if (negativeIA.getType() == InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION && getTbox().getDLLiteContext().getClass().equals(Fragments_DLLiteAContext.class)) {
			// negative inclusions of type 2 are not checked in the DL-Lite_A context
			return true;
		}
		IUnionOfConjunctiveQueries ucq = tbox.getExpandedCCUCQForNI(negativeIA);
		boolean result = abox.evaluateBooleanQuery(ucq);
		if (result) {
			// inconsistency!
			addCCMessage("  Disjointness violated: " + negativeIA);
			addCCMessage(" ... inconsistency found! Skipping remaining assertions!");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks the functionality assertions against the ABox.
	 * 
	 * @return false if some functionality assertion is violated
	 */
	private boolean checkFunctionalityAssertions() throws UnrecognizedTypeException, OntologyAlphabetException,
			QuontoSystemErrorException, DataLevelSQLError, DataLevelConfigurationException, SQLException, UnsupportedLanguageException {
		addCCMessage("  Checking functionality assertion...");
		IUnionOfConjunctiveQueries ucq;
		FunctionalityAssertion[] funct;
		boolean cons = true;

		// The cast requires the concrete TBox class; any other ITBox implementation fails here
		// with ClassCastException.
		funct = ((TBox)tbox).getFunctionalityAssertions();

		IEvaluationResult result;

		for (int i = 0; i < funct.length; i++) {

			// A non-boolean UCQ is used, so the offending tuples can be listed rather than just
			// detected.
			ucq = funct[i].getConsistencyCheckNotBooleanUcq();

			String fccUcq = "    functionality assertion UCQ --> " + ucq;
			// The data-level query text is built before evaluation so it can be logged if
			// violations appear.
			String dlq = "    functionality assertion data level query: " + abox.getDataLevelQuery(ucq);

			result = abox.evaluate(ucq);

			boolean incfound = false;
			// A null result counts as no answers. The first nextRow() both tests for answers and
			// moves to the first row, which the do-while then prints before advancing.
			if (result != null && result.nextRow()) {
				// we have some answers to the query
				incfound = true;
				// inconsistency!
				addCCMessage("    Found answers for the negation of the functionality assertion:     --> " + funct[i]);
				addCCMessage(fccUcq);
				addCCMessage(dlq);
				do {
					// Only the first column of each violating row is reported.
					Constant res = result.getConstantFromColumn(1);
					addCCMessage("    detected inconsistent tuple: < " + res.toString() + " >");
				} while (result.nextRow());
			}

			if (incfound) {
				addCCMessage(" ... inconsistency found! Skipping remaining assertions!");
			}
			if (incfound) {
				return false;
			}
		}
		return cons;
	}
	
	@Override
	public void setABox(IABox abox) throws OntologyAlphabetException {
		if (abox == null) {
			throw new NullPointerException("The ABox you want to set is null!");
		}
		// The ABox is replaced and the cache cleared before the alphabet test, so these changes
		// remain even if the exception below is thrown.
		this.abox = abox;
		isConsistent = null;
		if (tbox != null) {
			OntologyAlphabet oa = tbox.getAlphabet();
			if (oa == null) {
				throw new QuontoSystemErrorException("The TBox has no alphabet!");
			} else {
				this.abox.setTBox(tbox);
			}
		}
	}

	@Override
	public boolean isEmpty() {
		// Empty only when each component is either absent or itself empty; a non-empty TBox or
		// ABox makes it non-empty.
		if (tbox != null && !tbox.isEmpty()) {
			return false;
		} else {
			if (abox != null && !abox.isEmpty()) {
				return false;
			}
		}
		return true;
	}
}
