package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

/**
 * This interface defines the publicly exposed methods which are needed for
 * generating datasets composed by random T-Boxes.
 *
 *
 */
public interface ITBoxGenerator {

    /**
     * TODO Completare
     *
     * @return
     */
    public ITBox generateRandomTBox(int numConcepts, int numRoles, int numAttartibutes, int dimTBox, int numIndividuals)
            throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException;

    /**
     * TODO Completare
     */
    public void generateRandomTBoxXML(int numConcepts, int numRoles, int numAttartibutes, int dimTBox, int numIndividuals)
            throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException;

    /**
     * TODO Completare
     *
     * @param probA
     * @param probEmExiRr1Rr2
     * @param probExiEmRr
     * @param probEmRTonoConcR
     */
    public void setFAprobabilities(double probA, double probEmExiRr1Rr2, double probExiEmRr,
            double probEmRTonoConcR);

    /**
     * TODO Completare
     *
     * @param probACTbi
     * @param probExiRrCTbi
     * @param probExiRrExiRr
     * @param probExiEmRrACTbi
     * @param probExiRrTonoConcTbi
     */
    public void setIAprobabilities(double probACTbi, double probExiRrCTbi, double probExiRrExiRr,
            double probExiEmRrACTbi, double probExiRrTonoConcTbi);

    /**
     * Sets the generator to generate the negative TBox assertions into the TBox concerning the total TBox size. For
     * example, setting this parameter to 2.2 means that there are 100+2.2*[n. assertions to satisfy min. individ. req.]+33%
     * negative assertions wrt to 100 positive assertions.
     *
     * @param global_neg_to_posRatio
     */
    public void setGlobalNegativeToPositiveRatio(double global_neg_to_posRatio);

    /**
     * Sets the ratios for all the five assertion types. The first three are global types (concept, role, attribute), the others
     * are the part of the individual assertion types (ABox aspect) that relate individuals to concept-attribute pairs or pairs
     * of related values.
     *
     */
    public void setIndividualNegativeToPositiveRatio(double global_concepts_neg_to_posRatio,
            double global_roles_neg_to_posRatio, double global_attributes_neg_to_posRatio,
            double individual_neg_to_posRatio_1, double individual_neg_to_posRatio_2);

}
