package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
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
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Ontology extends AbstractQuontoBaseDomain implements IOntology {

    /** il TBox dell'ontologia */
    private ITBox tbox;
    /** l'ABox dell'ontologia */
    private IABox abox;
    /** una stringa di riferimento agli errori rilevati durante il controllo */
    private String inconsistency_report;
    /**
     * valore booleano che specifica se l'ontologia è consistente rispetto ad
     * ABox e TBox Può essere null
     */
    private Boolean isConsistent;
    /**
     * ccstatus, cclength and ccmsg are not read or written in this class.
     */
    private int ccstatus;
    private int cclength;
    private String ccmsg;
    private Map<IBasicValueSet, String> typemap = null;

    /**
     * Costruttore della classe Ontology. Costruisce un nuovo oggetto Ontology
     * dati il suo TBox (non può essere null) e il suo ABox
     *
     * @param domainFactory
     * @param tbox il TBox dell'ontologia
     * @param abox l'ABox dell'ontologia
     * @throws OntologyAlphabetException
     */
    public Ontology(IDomainFactory domainFactory, ITBox tbox, IABox abox) throws OntologyAlphabetException {
        // The ABox is stored before the TBox null check. A null ABox is allowed, but a null TBox
        // throws.
        super(domainFactory);
        this.abox = abox;
        if (tbox != null) {
            this.tbox = tbox;
        } else {
            throw new NullPointerException("The TBox cannot be null!");
        }
        if (abox != null) {
            // Links the ABox to this TBox, so ABox queries see the TBox.
            this.abox.setTBox(tbox);
        }
        this.inconsistency_report = new String();
        this.isConsistent = null;
    }

    @Override
    public boolean checkToBeInDLLiteFragment() throws UnsupportedLanguageException {
        return tbox.getDLLiteContext().isInTheFragment();
    }

    /**
     * ritorna l'ABox dell'ontologia
     *
     * @return l'ABox dell'ontologia
     */
    public IABox getAbox() {
        return abox;
    }

    /**
     * ritorna il TBox dell'ontologia
     *
     * @return il TBox dell'ontologia
     */
    public ITBox getTbox() {
        return tbox;
    }

    protected void addCCMessage(String msg) {
        // Each message starts with a newline, so a non-empty report begins with one.
        this.inconsistency_report = this.inconsistency_report.concat("\n" + msg);
    }

    /**
     * ritorna un valore booleano che dice se l'oggetto preso in input è
     * equivalente all'ontologia di cui fa parte
     *
     * @param obj oggetto da confrontare con l'ontologia
     * @return true se l'ontologia in input è equivalente a quella di cui si
     * invoca l'equals, false altrimenti
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Ontology)) {
            return false;
        }
        Ontology other = (Ontology) obj;
        if (!this.tbox.equals(other.tbox)) {
            return false;
        }
        // A null ABox equals only another null ABox.
        if (this.abox == null ? other.abox != null : !this.abox.equals(other.abox)) {
            return false;
        }
        return true;
    }

    /**
     * inserisce nell'ontologia un nome di concetto atomico, specificato in
     * input
     *
     * @param name il nome del concetto atomico
     * @throws OntologyAlphabetException
     */
    public void addConcept(String name) throws OntologyAlphabetException {
        this.getTbox().getAlphabet().add(name, 0);
    }

    /**
     * inserisce nell'ontologia un nome di uno stringAttribute, specificato in
     * input
     *
     * @param name il nome di uno stringAttribute
     * @throws OntologyAlphabetException
     */
    public void addConceptAttribute(String name) throws OntologyAlphabetException {
        this.getTbox().getAlphabet().add(name, 3);
    }

    /**
     * inserisce nell'ontologia un nome di ruolo atomico, specificato in input
     *
     * @param name il nome del ruolo atomico
     * @throws OntologyAlphabetException
     */
    public void addRole(String name) throws OntologyAlphabetException {
        this.getTbox().getAlphabet().add(name, 2);
    }

    /**
     * inserisce nell'ontologia un nome di un attributo, specificato in input
     *
     * @param name il nome dell'attributo
     * @throws OntologyAlphabetException
     */
    public void addRoleAttribute(String name) throws OntologyAlphabetException {
        this.getTbox().getAlphabet().add(name, 4);
    }

    /**
     * inserisce nell'ontologia un nome di ValueSet, specificato in input
     *
     * @param name il nome del ValueSet
     * @throws OntologyAlphabetException
     */
    public void addValueSet(String name) throws OntologyAlphabetException {
        this.getTbox().getAlphabet().add(name, 1);
    }

    /**
     * inserisce l'assertion specificata nell'ontologia
     *
     * @param ass l'assertion da aggiungere
     */
    public void addAssertion(ITBoxAssertion ass) throws OntologyAlphabetException, UnsupportedLanguageException {
        this.getTbox().addAssertion(ass);
        this.isConsistent = null;
    }

    /**
     * ritorna il valore di hash dell'ontologia
     *
     * @return il valore di hash dell'ontologia
     */
    public int hashCode() {
        // Matches equals. A null ABox adds 0, so the hash is then just the TBox hash.
        return tbox.hashCode() + (31 * (abox == null ? 0 : abox.hashCode()));
    }

    /**
     * stampa a console i risultati del controllo di consistenza
     */
    public void printReport() {
        System.out.println(" - - - - - - - - ");
        System.out.println(inconsistency_report);
        System.out.println(" - - - - - - - - ");
    }

    /**
     * ritorna una stringa con il report degli esiti del controllo di
     * consistenza sull'ontologia
     *
     * @return la stringa di riferimento agli esiti del controllo di
     * consistenza
     */
    public String getConsistencyReport() {
        return this.inconsistency_report;
    }

    /**
     * ritorna un valore booleano che dice se l'ontologia di invocazione è
     * consistente o meno, rispetto all'ABox e al TBox.
     *
     * @return un valore booleano che dice se l'ontologia di invocazione è
     * consistente o meno
     *
     */
    public synchronized boolean consistent() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException {

        // The result is cached in isConsistent until setABox or addAssertion clears it. Later calls
        // return the cached value and do not re-evaluate.
        if (this.isConsistent == null) {

            //Check To Be In Dl-Lite fragment
            tbox.getDLLiteContext().isInTheFragment();

            // The report is reset only when a new check runs.
            this.inconsistency_report = new String("");
            //check consistency of TBox
            if (tbox.isConsistent() == false) {
                this.addCCMessage("TBox is inconsistent!");
                // A TBox or ABox failure caches false and skips the TBox-ABox checks.
                return this.isConsistent = false;
            }
            //check consistency of ABox
            if (abox == null)
                return this.isConsistent = true;
            if (abox.isInconsistent()) {
                this.addCCMessage("ABox is inconsistent!");
                this.isConsistent = false;
                return false;
            }

            //now check TBox-ABox interaction 
            boolean func_cons = checkFunctionalityAssertions();
            boolean ninc_cons = checkNegativeInclusions();
            boolean emptyBasicValueSet_cons = true;
            boolean denialConstraint_cons = checkDenialConstraints();
            boolean identificationConstraint_cons = checkIdentificationConstraint();

            this.isConsistent = func_cons && ninc_cons && emptyBasicValueSet_cons && denialConstraint_cons && identificationConstraint_cons;
        }
        return this.isConsistent;
    }

    private boolean checkIdentificationConstraint() throws UnrecognizedTypeException,
            OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException,
            ConstraintMalformedException,
            QuontoSystemErrorException, 
            UnsupportedLanguageException {

        Set<IIdConstraint> setIdC = this.getTbox().getIdentificationConstraintAssertions();
        IIdConstraint idC;
        IUnionOfConjunctiveQueries ucq;
        this.addCCMessage("Checking identification constraints...");

        // No constraints leaves the check true and only logs a note.
        if (setIdC.isEmpty()) {
            this.addCCMessage("... no identification constraints found!");
        }
        for (Iterator iterator = setIdC.iterator(); iterator.hasNext();) {
            idC = (IIdConstraint) iterator.next();

            ucq = idC.getConsistencyCheckUcq();
            // The UCQ is expanded against this ontology before evaluation. A true answer means the
            // constraint is violated.
            ucq.expand(this);
            boolean result = this.getAbox().evaluateBooleanQuery(ucq);

            if (result) {
                this.addCCMessage("\tfound an answer for the negation of identification constraint: " + idC.toString() );
                this.addCCMessage("\t\tthe boolean expanded UCQ is: " + ucq);
                this.addCCMessage("\t\t ... the idConstraint is violated! Skipping remaining checks!");
                return false;
            }

        }

        return true;
    }

    private boolean checkDenialConstraints() throws UnrecognizedTypeException,
            OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException, QuontoSystemErrorException, UnsupportedLanguageException {
        //for each denial constraint
        Set<DenialConstraint> setDenC = this.getTbox().getDenialConstraintAssertions();
        DenialConstraint dC;
        IUnionOfConjunctiveQueries ucq;
        this.addCCMessage("Checking denial constraints...");

        if (setDenC.isEmpty()) {
            this.addCCMessage("... no denial constraints found!");
        }

        for (Iterator iterator = setDenC.iterator(); iterator.hasNext();) {
            dC = (DenialConstraint) iterator.next();
            ucq = dC.getConsistencyCheckUcq();
            // Same pattern as the identification check: expand, then evaluate as a boolean query.
            // Any answer is a violation.
            ucq.expand(this);
            boolean result = this.getAbox().evaluateBooleanQuery(ucq);
            if (result) {
                this.addCCMessage("\t\t...found an answer for the negation of denial constraint: " + dC.toString());
                this.addCCMessage("\t\t\the tboolean expanded UCQ is: " + ucq);
                return false;
            }
        }

        return true;
    }

    private boolean checkNegativeInclusions() throws UnrecognizedTypeException,
            OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException, QuontoSystemErrorException, UnsupportedLanguageException {
        this.addCCMessage("Checking negative inclusion assertion...");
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

    private boolean checkSingleNegativeInclusion(InclusionAssertion negativeIA)
            throws UnrecognizedTypeException, OntologyAlphabetException, QuontoSystemErrorException, DataLevelConfigurationException, DataLevelSQLError, SQLException, UnsupportedLanguageException {

        // Precondition: only negative inclusions are accepted. Anything else throws
        // QuontoPreconditionException.
        if (!negativeIA.isNegativeInclusion()) {
            throw new QuontoPreconditionException("Not a negative inclusion assertion");
        }

        // assertions of type 2 are not checked in the Fragments_DLLiteAContext
        if (negativeIA.getType() == 2
                && this.getTbox().getDLLiteContext().getClass().equals(Fragments_DLLiteAContext.class)) {
            return true;
        }

        // The TBox supplies the UCQ already expanded, so no expand call is made here.
        IUnionOfConjunctiveQueries ucq = tbox.getExpandedCCUCQForNI(negativeIA);
        boolean result = this.abox.evaluateBooleanQuery(ucq);
        if (result) {
            this.addCCMessage("  Disjointness violated: " + negativeIA);
            this.addCCMessage(" ... inconsistency found! Skipping remaining assertions!");
            return false;
        }


        return true;
    }

    private boolean checkFunctionalityAssertions() throws UnrecognizedTypeException, OntologyAlphabetException, QuontoSystemErrorException, DataLevelSQLError, DataLevelConfigurationException, SQLException, UnsupportedLanguageException {

        this.addCCMessage("  Checking functionality assertion...");
        boolean cons = true;
        // Requires the TBox to be a TBox instance. Any other ITBox implementation causes a
        // ClassCastException.
        FunctionalityAssertion[] funct = ((TBox) tbox).getFunctionalityAssertions();

        //searching for each functionality assertion in the TBox, if the ABox behave correctly
        for (int i = 0; i < funct.length; i++) {
            //get the corresponding best rewriting from the TBox
            IUnionOfConjunctiveQueries ucq = funct[i].getConsistencyCheckNotBooleanUcq();
            String fccUcq = "    functionality assertion UCQ --> " + ucq;
            // The data level query text is built for every assertion but is only written to the
            // report when answers are found.
            String dlq = "    functionality assertion data level query: " + abox.getDataLevelQuery(ucq);
            //then evaluate it over the ABox
            IEvaluationResult result = abox.evaluate(ucq);
            /*
            * if the result is not empty, means that there are inconsistent answers, so the overall result must be false
            *
            */
            boolean incfound = false;
            // One returned row is enough to mark the assertion violated. A null result counts as
            // no answers.
            if (result != null && result.nextRow()) {
                incfound = true;
                this.addCCMessage("    Found answers for the negation of the functionality assertion:     --> " + funct[i]);
                this.addCCMessage(fccUcq);
                this.addCCMessage(dlq);
                do {
                    Constant res = result.getConstantFromColumn(1);
                    this.addCCMessage("    detected inconsistent tuple: < " + res.toString() + " >");
                } while (result.nextRow());
            }
            if (incfound) {
                this.addCCMessage(" ... inconsistency found! Skipping remaining assertions!");
            }
            if (incfound) {
                return false;
            }
        }
        return cons;
    }

    /**
     * stabilisce un ABox per l'ontologia di invocazione
     *
     * @param abox il nuovo ABox da stabilire per l'ontologia di invocazione
     * @throws it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException
     */
    public void setABox(IABox abox) throws OntologyAlphabetException {
        if (abox != null) {
            this.abox = abox;
            this.isConsistent = null;
            if (tbox != null) {
                OntologyAlphabet oa = tbox.getAlphabet();
                // A non-null ABox needs a TBox with an alphabet before it can be linked. Otherwise
                // this throws QuontoSystemErrorException.
                if (oa != null) {
                    this.abox.setTBox(tbox);
                } else {
                    throw new QuontoSystemErrorException("The TBox has no alphabet!");
                }

            }
        } else {
            throw new NullPointerException("The ABox you want to set is null!");
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty only when the TBox is null or empty and the ABox is null or empty.
        if ((tbox != null && !tbox.isEmpty()) || (abox != null && !abox.isEmpty())) {
            return false;
        } else {
            return true;
        }

    }
}
