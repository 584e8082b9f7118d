/*
 * Builds an approximation of an OWL ontology as a new ontology held by a fresh manager, and sorts
 * the source's logical axioms into lists supplied by the caller. A single HermiT reasoner over the
 * source ontology serves the ExtensionalAxiomsApproximator and IntensionalAxiomsApproximator
 * helpers, which get an AxiomAlphabet for each axiom and return sets of axioms to add. Logical
 * axioms copied verbatim, or whose derived axioms alone entail them, go to translated, and those
 * not entailed by their derived axioms go to approximated. In the OWL 2 QL case, axioms with no
 * derived axioms go to rejected. After the per-axiom pass, functionality axioms on roles that are
 * super roles or take part in an equivalence are dropped, entailed emptiness axioms are added, and
 * only then is the reasoner disposed.
 */
package it.uniroma1.dis.mastro.api.approximation;

import com.google.common.base.Optional;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.owl2dllite.AxiomAlphabet;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.semanticweb.HermiT.Configuration;
import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAsymmetricObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassAxiom;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLHasKeyAxiom;
import org.semanticweb.owlapi.model.OWLIndividualAxiom;
import org.semanticweb.owlapi.model.OWLInverseFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLIrreflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLLogicalAxiom;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyID;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLReflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.OWLSubObjectPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSymmetricObjectPropertyAxiom;
import org.semanticweb.owlapi.profiles.OWL2QLProfile;
import org.semanticweb.owlapi.profiles.OWLProfileReport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the logger: each call to getApproximatedOntology builds its own manager,
 * reasoners and result ontology, so separate calls share nothing.
 */
public class OWL2QLPlusApproximator {

  
  private static Logger logger = LoggerFactory.getLogger(OWL2QLPlusApproximator.class);
  
  /**
   * Identifier of the temporary ontology used in each entailment check; every check reuses it
   * inside the same manager, so the temporary ontology must be removed before the next check
   * creates it again.
   */
  private static final String FAKE_IRI = "http://ontology.example/FakeOntology";
  private final static String FAKE_VERSION_IRI = "http://ontology.example/FakeOntology/1.0.0";
  /**
   * Fallbacks for when the source ontology has no ontology IRI or no version IRI.
   */
  private static final String DEFAULT_APPROXIMATED_IRI = "http://ontology.example/approximated";
  private static final String DEFAULT_APPROXIMATED_VERSION_IRI = "http://ontology.example/approximated/1.0.0";
  
  /**
   * translated, approximated and rejected are out-parameters that are only appended to and never
   * cleared, so passing non-empty lists mixes old and new results. The returned ontology belongs
   * to a manager created here, not to the source's manager. A creation failure for the result
   * ontology propagates as the checked exception, while failures creating temporary ontologies are
   * wrapped in MastroRuntimeException.
   */
  public static OWLOntology getApproximatedOntology(OWLOntology actualOntology, List<OWLAxiom> translated, List<OWLAxiom> approximated, List<OWLAxiom> rejected) throws OWLOntologyCreationException{
    OWLOntologyManager ontManager = OWLManager.createOWLOntologyManager();
    Configuration configuration = new Configuration();
    // One reasoner over the whole source ontology answers every helper call and the final
    // emptiness checks, which is why it is disposed only after addInferredEmptinessAxioms.
    Reasoner hermit = new Reasoner(configuration, actualOntology);
    OWLOntologyID actualID = actualOntology.getOntologyID();
    OWLDataFactory df = ontManager.getOWLDataFactory();
    Optional<IRI> actualOptIRI = actualID.getOntologyIRI();
    Optional<IRI> actualOptVersionIRI = actualID.getVersionIRI();
    
    IRI approximatedOntologyIRI;
    if(actualOptIRI.isPresent()){
      IRI actualIRI = actualOptIRI.get();
      // The new IRI appends a suffix, so a source IRI ending in Onto yields one ending in
      // OntoApproximated.
      approximatedOntologyIRI = IRI.create(actualIRI.toString()+"Approximated");
      
    }
    else{
      approximatedOntologyIRI = IRI.create(DEFAULT_APPROXIMATED_IRI);
      
    }
    
    IRI approximatedVersionIRI;
    if(actualOptVersionIRI.isPresent()){
      IRI actualVersionIRI = actualOptVersionIRI.get();
      // The version IRI is carried over unchanged; only the ontology IRI gets the suffix.
      approximatedVersionIRI = IRI.create(actualVersionIRI.toString());
      
    }
    else{
      approximatedVersionIRI = IRI.create(DEFAULT_APPROXIMATED_VERSION_IRI);
     
    }
    
    // Both IRIs are non-null by this point, so both Optionals are present.
    OWLOntologyID approximatedID = new OWLOntologyID(Optional.fromNullable(approximatedOntologyIRI), Optional.fromNullable(approximatedVersionIRI));
    
    OWLOntology approximatedOntology = ontManager.createOntology(approximatedID);
    
    
    
    Set<OWLAxiom> actualAxioms = actualOntology.getAxioms();
    
    OWL2QLProfile qlProfile = new OWL2QLProfile();
    // If the whole source is in the OWL 2 QL profile, only subclass axioms with an intersection as
    // superclass need approximating; otherwise every logical axiom goes through approximation
    // chosen by its type.
    OWLProfileReport report = qlProfile.checkOntology(actualOntology);
    if(report.isInProfile()){
      // Gathered in a first pass; the second pass below replaces each of them with derived axioms
      // instead of copying it.
      Set<OWLLogicalAxiom> toBeApproximated = new HashSet<>();
      
      actualAxioms.forEach(axiom->{
        if(axiom.isLogicalAxiom()){
          if(axiom instanceof OWLSubClassOfAxiom){
            OWLClassExpression supClExp = ((OWLSubClassOfAxiom)axiom).getSuperClass();
            // Example: A SubClassOf (B and C) is set aside for approximation, while A SubClassOf B
            // is copied and recorded as translated.
            if(supClExp instanceof OWLObjectIntersectionOf){
              toBeApproximated.add((OWLLogicalAxiom) axiom);
            }
            else{
              ontManager.addAxiom(approximatedOntology, axiom);
              translated.add(axiom);
            }
          }
          else{
            ontManager.addAxiom(approximatedOntology, axiom);
            translated.add(axiom);
          }
        }
        else{
          // Non-logical axioms, such as declarations and annotations, are copied but recorded in
          // none of the lists.
          ontManager.addAxiom(approximatedOntology, axiom);
        }
        
      });
      
      
      
      toBeApproximated.forEach(toBeApprox->{
        
         // A fresh alphabet for each axiom; the helpers take it together with the shared source
         // reasoner and the result manager's data factory.
         AxiomAlphabet ab = new AxiomAlphabet(toBeApprox, df);
       
         
         Set<OWLAxiom> entClassPart = ExtensionalAxiomsApproximator.entailedClassPartecipations(ab, hermit, df);
         Set<OWLAxiom> entClassIncl = IntensionalAxiomsApproximator.entailedConceptInclusions(ab, hermit, df);
         
         
         Set<OWLAxiom> entRoleFunct = IntensionalAxiomsApproximator.entailedRoleFunctionalities(ab, hermit, df);
         Set<OWLAxiom> entAttrFunct = IntensionalAxiomsApproximator.entailedAttributeFunctionalities(ab, hermit, df);
         
         
         Set<OWLAxiom> entRoleRefl = IntensionalAxiomsApproximator.entailedRoleReflexivity(ab, hermit, df);
         
         Set<OWLAxiom> entRoleIrr = IntensionalAxiomsApproximator.entailedRoleIrreflexivity(ab, hermit, df);
         
         // When every helper returns an empty set, the axiom adds nothing to the result and is
         // recorded as rejected without any entailment check.
         if(entClassPart.isEmpty() && entClassIncl.isEmpty() && entRoleFunct.isEmpty() && entAttrFunct.isEmpty() && entRoleRefl.isEmpty() && entRoleIrr.isEmpty()){
           rejected.add(toBeApprox);
         }
         else{
           
           ontManager.addAxioms(approximatedOntology, entClassPart);
           ontManager.addAxioms(approximatedOntology, entClassIncl);
           
           ontManager.addAxioms(approximatedOntology, entRoleFunct);
           ontManager.addAxioms(approximatedOntology, entAttrFunct);
           
           ontManager.addAxioms(approximatedOntology, entRoleRefl);
           
           ontManager.addAxioms(approximatedOntology, entRoleIrr);
           
           // The temporary ontology holds only the six derived sets and gets its own reasoner, so
           // the test asks whether the derived axioms alone entail the original axiom, without the
           // rest of the source.
           IRI fakeIRI = IRI.create(FAKE_IRI);
           IRI fakeVersionIRI = IRI.create(FAKE_VERSION_IRI);
           OWLOntologyID fakeID = new OWLOntologyID(Optional.fromNullable(fakeIRI),Optional.fromNullable(fakeVersionIRI));
           try {
            OWLOntology fakeOntology = ontManager.createOntology(fakeID);
            ontManager.addAxioms(fakeOntology, entClassPart);
            ontManager.addAxioms(fakeOntology, entClassIncl);
            ontManager.addAxioms(fakeOntology, entRoleFunct);
            ontManager.addAxioms(fakeOntology, entAttrFunct);
            ontManager.addAxioms(fakeOntology, entRoleRefl);
            ontManager.addAxioms(fakeOntology, entRoleIrr);
            Reasoner fakeHermit = new Reasoner(configuration, fakeOntology);
            // Entailed means the derived axioms fully capture the original, which then counts as
            // translated; otherwise it counts as approximated.
            if(fakeHermit.isEntailed(toBeApprox)){
              translated.add(toBeApprox);
            }
            else{
              approximated.add(toBeApprox);
            }
            fakeHermit.dispose();
            // Removal frees the fixed temporary ID, so the next axiom's createOntology does not
            // fail because an ontology with that ID already exists.
            ontManager.removeOntology(fakeOntology);
          } catch (OWLOntologyCreationException e) {
            logger.error(e.getMessage());
            // A creation failure aborts the whole approximation, and the caller's lists may
            // already hold partial results.
            throw new MastroRuntimeException(e);
          }
         }
      });
    }
    else{
      actualAxioms.forEach(axiom->{
        // Derived axioms used in the entailment check below; it stays empty for axioms copied
        // verbatim, which skips the check.
        Set<OWLAxiom> returnedByApproximator = new HashSet<OWLAxiom>();
        if(axiom.isLogicalAxiom()){
          
          AxiomAlphabet ab = new AxiomAlphabet((OWLLogicalAxiom) axiom, df);
       
          // Branch order matters: object property domain and range axioms and data property domain
          // and range axioms are also property axioms, so they must be caught before the generic
          // OWLDataPropertyAxiom and OWLObjectPropertyAxiom branches.
          if(axiom instanceof OWLIndividualAxiom){
            Set<OWLAxiom> entClassPart = ExtensionalAxiomsApproximator.entailedClassPartecipations(ab, hermit, df);
            ontManager.addAxioms(approximatedOntology, entClassPart);
            // Class participations are added either way, but data property assertions are also
            // copied verbatim and counted as translated, while other individual axioms are judged
            // only by those participations.
            if(axiom instanceof OWLDataPropertyAssertionAxiom){
              ontManager.addAxiom(approximatedOntology, axiom);
              translated.add(axiom);
            }
              
            else{
              returnedByApproximator.addAll(entClassPart);
            }
          }
          else if(axiom instanceof OWLClassAxiom || axiom instanceof OWLObjectPropertyRangeAxiom || axiom instanceof OWLObjectPropertyDomainAxiom || axiom instanceof OWLDataPropertyDomainAxiom){
             Set<OWLAxiom> entClassPart = ExtensionalAxiomsApproximator.entailedClassPartecipations(ab, hermit, df);
             
             
             Set<OWLAxiom> entClassIncl = IntensionalAxiomsApproximator.entailedConceptInclusions(ab, hermit, df);
             
             
             Set<OWLAxiom> entRoleFunct = IntensionalAxiomsApproximator.entailedRoleFunctionalities(ab, hermit, df);
             Set<OWLAxiom> entAttrFunct = IntensionalAxiomsApproximator.entailedAttributeFunctionalities(ab, hermit, df);
             
             
             Set<OWLAxiom> entRoleRefl = IntensionalAxiomsApproximator.entailedRoleReflexivity(ab, hermit, df);
             
             Set<OWLAxiom> entRoleIrr = IntensionalAxiomsApproximator.entailedRoleIrreflexivity(ab, hermit, df);
             
             
               ontManager.addAxioms(approximatedOntology, entClassPart);
               ontManager.addAxioms(approximatedOntology, entClassIncl);
               ontManager.addAxioms(approximatedOntology, entRoleFunct);
               ontManager.addAxioms(approximatedOntology, entAttrFunct);
               ontManager.addAxioms(approximatedOntology, entRoleRefl);
               ontManager.addAxioms(approximatedOntology, entRoleIrr);
               returnedByApproximator.addAll(entClassPart);
               returnedByApproximator.addAll(entClassIncl);
               returnedByApproximator.addAll(entRoleFunct);
               returnedByApproximator.addAll(entAttrFunct);
               returnedByApproximator.addAll(entRoleRefl);
               returnedByApproximator.addAll(entRoleIrr);
            
          }
          else if(axiom instanceof OWLDataPropertyRangeAxiom){
            // Data property ranges are approximated only through value-domain axioms.
            Set<OWLAxiom> entValDomAxiom = IntensionalAxiomsApproximator.entailedValueDomainAxioms(ab, hermit, df);
            ontManager.addAxioms(approximatedOntology, entValDomAxiom);
            returnedByApproximator.addAll(entValDomAxiom);
          }
          else if(axiom instanceof OWLDataPropertyAxiom){
            
            Set<OWLAxiom> entAttrIncl = IntensionalAxiomsApproximator.entailedAttributeInclusions(ab, hermit, df);
            Set<OWLAxiom> entAttrFunct = IntensionalAxiomsApproximator.entailedAttributeFunctionalities(ab, hermit, df);
            ontManager.addAxioms(approximatedOntology, entAttrIncl);
            ontManager.addAxioms(approximatedOntology, entAttrFunct);
            // Functional data property axioms are kept verbatim and counted as translated, while
            // the derived inclusions and functionalities are still added; other data property
            // axioms are decided by the entailment check.
            if(axiom instanceof OWLFunctionalDataPropertyAxiom){
              ontManager.addAxiom(approximatedOntology, axiom);
              translated.add(axiom);
            }
              
            else{
              returnedByApproximator.addAll(entAttrIncl);
              returnedByApproximator.addAll(entAttrFunct);
            }
            
          }
          else if(axiom instanceof OWLObjectPropertyAxiom){
            
            Set<OWLAxiom> entRoleIncl = IntensionalAxiomsApproximator.entailedRoleInclusions(ab, hermit, df);
            Set<OWLAxiom> entRoleFunct = IntensionalAxiomsApproximator.entailedRoleFunctionalities(ab, hermit, df);
            Set<OWLAxiom> entRoleRefl = IntensionalAxiomsApproximator.entailedRoleReflexivity(ab, hermit, df);
            Set<OWLAxiom> entRoleIrr = IntensionalAxiomsApproximator.entailedRoleIrreflexivity(ab, hermit, df);
            
            ontManager.addAxioms(approximatedOntology, entRoleIncl);
            ontManager.addAxioms(approximatedOntology, entRoleFunct);
            ontManager.addAxioms(approximatedOntology, entRoleRefl);
            ontManager.addAxioms(approximatedOntology, entRoleIrr);
            
            // These six property characteristics are copied verbatim and counted as translated,
            // with the derived sets still added; other object property axioms, such as
            // sub-property axioms, are decided by the entailment check.
            if(axiom instanceof OWLAsymmetricObjectPropertyAxiom 
                || axiom instanceof OWLFunctionalObjectPropertyAxiom
                || axiom instanceof OWLInverseFunctionalObjectPropertyAxiom
                || axiom instanceof OWLIrreflexiveObjectPropertyAxiom
                || axiom instanceof OWLReflexiveObjectPropertyAxiom
                || axiom instanceof OWLSymmetricObjectPropertyAxiom){
             ontManager.addAxiom(approximatedOntology, axiom);
              translated.add(axiom);
            }
              
            else{
              // Role inclusions were added to the ontology and are also part of the set checked for
              // entailment.
              returnedByApproximator.addAll(entRoleIncl);
              returnedByApproximator.addAll(entRoleFunct);
              returnedByApproximator.addAll(entRoleRefl);
              returnedByApproximator.addAll(entRoleIrr);
            }
            
          }
          else if(axiom instanceof OWLHasKeyAxiom){
            // Key axioms are copied verbatim and counted as translated, with no derived axioms.
            ontManager.addAxiom(approximatedOntology, axiom);
            translated.add(axiom);
            
          }
          else{
            // Logical axiom types not handled above are neither added to the result nor recorded
            // in any of the three lists.
            String message = "Found axiom instance of a non considered type: "+axiom.toString()+" instance of class "+axiom.getClass();
            logger.error(message);
            System.out.println(message);
          }
        }
        else{
          ontManager.addAxiom(approximatedOntology, axiom);
        }
        // An axiom whose derived sets are all empty skips the check here and, unlike in the QL
        // branch, is not recorded as rejected, so it ends up in no list.
        if(!returnedByApproximator.isEmpty()){
          IRI fakeIRI = IRI.create(FAKE_IRI);
          IRI fakeVersionIRI = IRI.create(FAKE_VERSION_IRI);
          OWLOntologyID fakeID = new OWLOntologyID(Optional.fromNullable(fakeIRI),Optional.fromNullable(fakeVersionIRI));
          try {
            OWLOntology fakeOntology = ontManager.createOntology(fakeID);
            ontManager.addAxioms(fakeOntology, returnedByApproximator);
            Reasoner fakeHermit = new Reasoner(configuration, fakeOntology);
            // Same test as in the QL branch: only the derived axioms are loaded, so entailment
            // means they fully capture the source axiom.
            boolean entailed = fakeHermit.isEntailed(axiom);
            fakeHermit.dispose();
            if(entailed){
              translated.add(axiom);
            }
            else{
              approximated.add(axiom);
              
            }
            // Removing the temporary ontology keeps the fixed ID free for the next axiom.
            ontManager.removeOntology(fakeOntology);
          } catch (OWLOntologyCreationException e) {
            logger.error(e.getMessage());
            throw new MastroRuntimeException(e);
          }
        }
        
      });
    }
    // Pruning sees everything gathered so far; the emptiness axioms are added afterwards, so the
    // pruning does not see them.
    removeFunctionalityOfNonSimpleRoles(approximatedOntology, ontManager);
    // Emptiness is tested against the source reasoner, so hermit must still be alive here; it is
    // disposed on the next line.
    addInferredEmptinessAxioms(hermit, approximatedOntology, ontManager, df);
    hermit.dispose();
    
    return approximatedOntology;
    
  }

  /**
   * For each class, object property and data property in the result's signature, asks the source
   * reasoner whether it is empty, meaning subsumed by owl:Nothing or by the bottom object or data
   * property, and adds the entailed subsumptions. Example: if the source makes class A
   * unsatisfiable and A occurs in the result, A SubClassOf owl:Nothing is added. Entities that
   * appear only in the source are not checked.
   */
  private static void addInferredEmptinessAxioms(Reasoner hermit, OWLOntology approximatedOntology, OWLOntologyManager ontManager, OWLDataFactory df) {
    
    Set<OWLAxiom> toBeAdded = new HashSet<OWLAxiom>();
    OWLClass nothing = df.getOWLNothing();
    OWLObjectProperty bottObj = df.getOWLBottomObjectProperty();
    OWLDataProperty bottData = df.getOWLBottomDataProperty();
    
    Set<OWLClass> classes = approximatedOntology.getClassesInSignature();
    classes.forEach(cl->{
      OWLAxiom emptyAx = df.getOWLSubClassOfAxiom(cl, nothing);
      if(hermit.isEntailed(emptyAx))
        toBeAdded.add(emptyAx);
    });
    
    Set<OWLObjectProperty> objProps = approximatedOntology.getObjectPropertiesInSignature();
    objProps.forEach(op->{
      
      OWLAxiom emptyAx = df.getOWLSubObjectPropertyOfAxiom(op, bottObj);
      if(hermit.isEntailed(emptyAx))
        toBeAdded.add(emptyAx);
      
      
      
    });
    
    Set<OWLDataProperty> dataProps = approximatedOntology.getDataPropertiesInSignature();
    dataProps.forEach(dp->{
      
      OWLAxiom emptyAx = df.getOWLSubDataPropertyOfAxiom(dp, bottData);
      if(hermit.isEntailed(emptyAx))
        toBeAdded.add(emptyAx);
      
      
      
    });
    ontManager.addAxioms(approximatedOntology, toBeAdded);
  }

  // Drops (inverse) functionality axioms on roles that appear as super role or in a role equivalence
  private static void removeFunctionalityOfNonSimpleRoles(OWLOntology approximatedOntology, OWLOntologyManager ontManager) {
    
    Set<OWLAxiom> toBeRemoved = new HashSet<OWLAxiom>();
    
    List<OWLInverseFunctionalObjectPropertyAxiom> invFunctAxioms = new LinkedList<>();
    List<OWLFunctionalObjectPropertyAxiom> functAxioms = new LinkedList<>();
    List<OWLSubObjectPropertyOfAxiom> subRoleAxioms = new LinkedList<>();
    List<OWLEquivalentObjectPropertiesAxiom> eqRoleAxioms = new LinkedList<>();
    
    // A single pass over the logical axioms groups the four kinds the checks below need.
    approximatedOntology.getLogicalAxioms().forEach(ax->{
      if(ax instanceof OWLInverseFunctionalObjectPropertyAxiom){
        invFunctAxioms.add((OWLInverseFunctionalObjectPropertyAxiom) ax);
      }
      else if(ax instanceof OWLFunctionalObjectPropertyAxiom){
        functAxioms.add((OWLFunctionalObjectPropertyAxiom) ax);
      }
      else if(ax instanceof OWLSubObjectPropertyOfAxiom){
        subRoleAxioms.add((OWLSubObjectPropertyOfAxiom) ax);
      }
      else if(ax instanceof OWLEquivalentObjectPropertiesAxiom){
        eqRoleAxioms.add((OWLEquivalentObjectPropertiesAxiom) ax);
      }
    });
    
    for(OWLInverseFunctionalObjectPropertyAxiom ax:invFunctAxioms){
      
      // getNamedProperty strips any inverse, so an axiom on the inverse of s is tested as if it
      // were on s.
      OWLObjectProperty prop = ax.getProperty().getNamedProperty();
      boolean found = false;
      for(OWLSubObjectPropertyOfAxiom subAX:subRoleAxioms){
        
        // Only the super side counts: given r SubObjectPropertyOf s, an axiom on s is removed
        // while one on r is kept, unless r is also a super role elsewhere.
        if(prop.equals(subAX.getSuperProperty().getNamedProperty())){
          toBeRemoved.add(ax);
          found = true;
          break;
        }
          
      }
      // Equivalences are searched only when no sub-role axiom matched, since a single match is
      // enough; a property on either side of an equivalence counts.
      if(!found){
        for(OWLEquivalentObjectPropertiesAxiom eqAX:eqRoleAxioms){
          if(eqAX.getObjectPropertiesInSignature().contains(prop)){
            toBeRemoved.add(ax);
            break;
          }
        }
      }
    }
    // The same two tests, applied to plain functionality axioms.
    for(OWLFunctionalObjectPropertyAxiom ax:functAxioms){
      
      OWLObjectProperty prop = ax.getProperty().getNamedProperty();
      boolean found = false;
      for(OWLSubObjectPropertyOfAxiom subAX:subRoleAxioms){
        
        if(prop.equals(subAX.getSuperProperty().getNamedProperty())){
          toBeRemoved.add(ax);
          found=true;
          break;
        }
          
      }
      if(!found){
        for(OWLEquivalentObjectPropertiesAxiom eqAX:eqRoleAxioms){
          if(eqAX.getObjectPropertiesInSignature().contains(prop)){
            toBeRemoved.add(ax);
            break;
          }
        }
      }
      
    }
    
    // All removals happen in one batch after every lookup over the grouped lists is done.
    ontManager.removeAxioms(approximatedOntology, toBeRemoved);
    
  }

  public static void main(String[] args) {
  }
  


}
