/*
 * Builds a small description-logic ontology in memory and runs the consistency checker over it,
 * printing the outcome of each task. getSampleOntology creates concepts, roles and TBox assertions
 * through one DomainFactory and registers every name in the alphabet. It then fills an H2-backed
 * direct-mapping ABox with facts, several of which clash with those assertions. main hands the
 * result to a ConsistencyChecker and runs its queued tasks until none remain. The one factory
 * instance obtained at the start builds every object, including the data source manager and the
 * ABox.
 */
package it.uniroma1.dis.quonto.core.test;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyChecker;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.H2InMemoryDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;

import java.sql.SQLException;

public class ConsistencyCheckerTest {
    /**
     * Returns an ontology whose TBox holds nine assertions and whose ABox is a DirectMappingABox
     * backed by an in-memory H2 database. The long throws list covers the factory, alphabet, TBox
     * and data-layer calls, and none of them are caught here.
     */
    public static IOntology getSampleOntology() throws DataLevelSQLError, DataLevelConfigurationException, ValueTypeMismatchException, UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException, ConstraintMalformedException, UnsupportedLanguageException, SQLException, ClassNotFoundException {
        IDomainFactory df = DomainFactory.getFactory();
    
        AtomicConcept c1 = df.getAtomicConcept("C1");
        AtomicConcept c2 = df.getAtomicConcept("C2");
        AtomicConcept c3 = df.getAtomicConcept("C3");
        AtomicConcept c4 = df.getAtomicConcept("C4");
        AtomicConcept c5 = df.getAtomicConcept("C5");

        AtomicRole r1 = df.getAtomicRole("R1");
        AtomicRole r4 = df.getAtomicRole("R4");
        AtomicRole r2 = df.getAtomicRole("R2");

        InclusionAssertion c2isac1 = df.getInclusionAssertion(c2,c1);
        InclusionAssertion c4isac3 = df.getInclusionAssertion(c4,c3);
        FunctionalityAssertion functR4 = df.getFunctionalityAssertion(r4);
        FunctionalityAssertion functR2 = df.getFunctionalityAssertion(r2);
        // Functionality on the inverse of R1 means no two R1 pairs may share their second element,
        // so r1(a6,a7) and r1(a8,a7) below clash with it.
        FunctionalityAssertion invFunctR1 = df.getFunctionalityAssertion(r1.getInverted());
        Path path1 = df.getNewAtomicPath(r1);
        Path path2 = df.getNewAtomicPath(r4);
        df.getNewComposedPath(path1, path2);
        // Identification constraint on C3 over the single path R1 (path1). Both a6 and a8 are in
        // C3 and both reach a7 through R1, so the ABox below gives two C3 instances with the same
        // path value.
        IdConstraint idc = df.getNewIdentificationConstraint();
        idc.setIdConcept(c3);
        idc.addPath(path1);    
        System.out.println(idc);
        // Prints the union of conjunctive queries this constraint yields for consistency checking,
        // before it is added to any TBox.
        System.out.println(idc.getConsistencyCheckUcq());

        ITerm x = df.getVariable("X");
        ITerm y = df.getVariable("Y");
        ITerm z = df.getVariable("Z");
        // The denial constraint is built from the single query R1(X,Y), R4(Y,Z), with no head
        // terms. It is matched by any R1 pair whose second element starts an R4 pair, such as
        // r1(a9,a4) with r4(a4,a5), or r1(maximo,mecelloide) with r4(mecelloide,informaticoso).
        IAtom atom1 = df.getBinaryAtom(r1, x, y);
        IAtom atom2 = df.getBinaryAtom(r4, y, z);    
        IConjunctiveQuery cq = df.getConjunctiveQuery();
        cq.addConjunctedQueryAtom(atom1);
        cq.addConjunctedQueryAtom(atom2);
        IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
        ucq.addQuery(cq);
        DenialConstraint denial = df.getNewDenialConstraint(ucq);

        // C3 is made disjoint from C1 and from C5 through negated basic concepts. Since C2 is
        // included in C1 and C4 in C3, a, c, d, e and f all end up in both C1 and C3 below. For
        // example, c is asserted in C2 (so in C1) and in C3. In contrast, f2 and f3 sit only in
        // C5.
        IConcept notc1 = df.getNegatedBasicConcept(c1);
        IConcept notc5 = df.getNegatedBasicConcept(c5);

        ITBoxAssertion c3isanotc1 = df.getInclusionAssertion(c3,notc1);
        ITBoxAssertion c3isanotc5 = df.getInclusionAssertion(c3,notc5);

        OntologyAlphabet alphabet = df.getOntologyAlphabet();

        // Every concept and role name used above is registered with its kind, and the alphabet is
        // attached to the TBox before any assertion is added.
        alphabet.add("C1", OntologyAlphabet.CONCEPT);
        alphabet.add("C2", OntologyAlphabet.CONCEPT);
        alphabet.add("C3", OntologyAlphabet.CONCEPT);
        alphabet.add("C4", OntologyAlphabet.CONCEPT);
        alphabet.add("C5", OntologyAlphabet.CONCEPT);
        alphabet.add("R1", OntologyAlphabet.ROLE);
        alphabet.add("R2", OntologyAlphabet.ROLE);
        alphabet.add("R4", OntologyAlphabet.ROLE);

        ITBox tbox = df.getNewTBox();
        tbox.setAlphabet(alphabet);

        tbox.addAssertion(c2isac1);
        tbox.addAssertion(c4isac3);
        tbox.addAssertion(functR4);
        tbox.addAssertion(functR2);
        tbox.addAssertion(idc);
        tbox.addAssertion(invFunctR1);
        tbox.addAssertion(c3isanotc1);        
        tbox.addAssertion(c3isanotc5);
        tbox.addAssertion(denial);

        System.out.println(tbox);

         // The TBox is set on the ABox before the data source manager is set, and
         // createDirectMappingABoxDB runs before any membership assertion is written.
         AbstractDataSourceManager manager = new H2InMemoryDataSourceManager(df);
         IABox abox = new DirectMappingABox(df);
         abox.setTBox(tbox);
         ((DirectMappingABox)abox).setDataSourceManager(manager);
         ((DirectMappingABox)abox).createDirectMappingABoxDB();

         abox.addMembershipAssertion(c1, new String[] {"a"});                               
         abox.addMembershipAssertion(c1, new String[] {"e"});                              
         abox.addMembershipAssertion(c2, new String[] {"c"});                             
         abox.addMembershipAssertion(c2, new String[] {"f"});                          
         abox.addMembershipAssertion(c2, new String[] {"b"});             
         abox.addMembershipAssertion(c2, new String[] {"d"});                         
         abox.addMembershipAssertion(c3, new String[] {"a"});
         abox.addMembershipAssertion(c3, new String[] {"c"});         
         abox.addMembershipAssertion(c3, new String[] {"d"});         
         abox.addMembershipAssertion(c3, new String[] {"a6"});                                    
         abox.addMembershipAssertion(c3, new String[] {"a8"});         
         abox.addMembershipAssertion(c4, new String[] {"e"});                                    
         abox.addMembershipAssertion(c4, new String[] {"f"});                                    
         abox.addMembershipAssertion(c5, new String[] {"f2"});                                    
         abox.addMembershipAssertion(c5, new String[] {"f3"});        
         // The two R2 pairs have distinct first elements, so functionality of R2 holds. R4 maps a1
         // to both a2 and a3, which breaks functionality of R4.
         abox.addMembershipAssertion(r2, new String[] {"b1", "b2"});                                       
         abox.addMembershipAssertion(r2, new String[] {"b3", "b4"});                                       
         abox.addMembershipAssertion(r4, new String[] {"a1", "a2"});                                       
         abox.addMembershipAssertion(r4, new String[] {"a1", "a3"});                                       
         abox.addMembershipAssertion(r4, new String[] {"a4", "a5"});                                       
         abox.addMembershipAssertion(r4, new String[] {"a6", "a7"});            
         abox.addMembershipAssertion(r1, new String[] {"a6", "a7"});                                          
         abox.addMembershipAssertion(r1, new String[] {"a8", "a7"});                                          
         abox.addMembershipAssertion(r1, new String[] {"a9", "a4"});  
         abox.addMembershipAssertion(r1, new String[] {"maximo", "mecelloide"});              
         abox.addMembershipAssertion(r4, new String[] {"mecelloide", "informaticoso"});

         IOntology ontology = df.getNewOntology(tbox, abox);

         return ontology;
    }

    /**
     * Prints the task count, then runs tasks one at a time while hasTask reports more. Each line
     * shows the boolean returned by runNextTask and the time from getLastRunTask, which is read
     * right after that run.
     */
    public static void main (String args[]) throws Exception {
        IOntology ontology = getSampleOntology();

        System.out.println();

        ConsistencyChecker cc = new ConsistencyChecker(ontology);
        System.out.println("TASKS NUMBER: " + cc.getTasksNumber());

        while (cc.hasTask()) {
            boolean next = cc.runNextTask();
            System.out.println(" ================= TASK: " + next + " =============================== " + cc.getLastRunTask().getTime());
        }        
    }    
}
