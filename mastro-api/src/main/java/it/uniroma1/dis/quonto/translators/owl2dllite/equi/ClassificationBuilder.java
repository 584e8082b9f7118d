/*
 * Computes the equivalence class, parents and children of a concept, role or concept attribute of
 * a DL-Lite TBox alphabet from the TBox's deductive closure. The constructor keeps the closure's
 * InclusionAssertion objects, minus those whose including side prints as AtomicConcept(TopC). It
 * indexes them twice, by including side and by included side, and every later query reads only
 * these two maps. getEquivalentElements joins the two directions of inclusion, and
 * getEquivalenceClass wraps its result. getClassification builds a Classification from that class
 * plus the classes found on each side of the element's assertions.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.equi;

import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.TBox;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ClassificationBuilder {

	/**
	 * Cast to the concrete TBox in the constructor, so an ITBox of another implementation fails
	 * there with a ClassCastException.
	 */
	private TBox tbox;
	/**
	 * ClassificationBuilder:
	 * 
	 * The classificator that classify the elements of the ontology alphabet. 
	 * 
	 * Element --> ParentElement --> GrandParentElement --> .....   
	 * Element --> ChildElement --> GrandChildElement --> .......
	 */
	private Collection <InclusionAssertion> cleanClosure = new HashSet<InclusionAssertion>();
	/**
	 * Keyed by including side: with A included in B and C included in B, B maps to both
	 * assertions, while A and C map to one each in the index below.
	 */
	private Map<IIncluding, Set<InclusionAssertion>> inclusionAssertionsByIncluding = new HashMap<IIncluding, Set<InclusionAssertion>>();
	private Map<IIncluded, Set<InclusionAssertion>> inclusionAssertionsByIncluded = new HashMap<IIncluded, Set<InclusionAssertion>>(); 

	public ClassificationBuilder (ITBox tBox ) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException{
		tbox = (TBox) tBox;
		Collection<IInclusionAssertion> closure = tbox.computeDeductiveClosure();
		for (IInclusionAssertion iia : closure){
			// Assertions that are not InclusionAssertion instances are dropped, as is any whose
			// including side prints as AtomicConcept(TopC), so that element never becomes a parent
			// of anything.
			if ((iia instanceof InclusionAssertion) && !((InclusionAssertion) iia).getIncluding().toString().equals("AtomicConcept(TopC)")){
				cleanClosure.add((InclusionAssertion) iia);
			}
		}

		for (InclusionAssertion ia : cleanClosure){
			if (this.inclusionAssertionsByIncluding.containsKey(ia.getIncluding())) {
				this.inclusionAssertionsByIncluding.get(ia.getIncluding()).add(ia);
			}else {
				Set <InclusionAssertion> ias = new HashSet<InclusionAssertion>();
				ias.add(ia);
				this.inclusionAssertionsByIncluding.put(ia.getIncluding(), ias);
			}

			if (this.inclusionAssertionsByIncluded.containsKey(ia.getIncluded())) {
				this.inclusionAssertionsByIncluded.get(ia.getIncluded()).add(ia);
			}else {
				Set <InclusionAssertion> ias = new HashSet<InclusionAssertion>();
				ias.add(ia);
				this.inclusionAssertionsByIncluded.put(ia.getIncluded(), ias);
			}
		}
	}







	/**
	 * Returns the indexed set itself, or a fresh empty set for an unknown element, so callers
	 * never receive null; adding to a non-empty result changes the index, adding to an empty one
	 * does not.
	 */
	public Set <InclusionAssertion> getInclusionAssertionByIncluding (IIncluding including){

		Set <InclusionAssertion> set = this.inclusionAssertionsByIncluding.get(including);
		if(set == null) return new HashSet<InclusionAssertion>();
		return set;
	}

	public Set <InclusionAssertion> getInclusionAssertionByIncluded (IIncluded included){
		Set <InclusionAssertion> set = this.inclusionAssertionsByIncluded.get(included);
		if(set == null) return new HashSet<InclusionAssertion>();
		return set;
	}	
	/**
	 * Gets the list of elements equivalent to the input one ( in the DL-Lite TBox case ).
	 * @param included The input element
	 * @return
	 * @throws OntologyAlphabetException
	 * @throws ClassificationException
	 */
	public Collection<IIncluded> getEquivalentElements (IIncluded included) throws OntologyAlphabetException, ClassificationException{
		// alphabet kinds: 0 = concept, 2 = role, 3 = concept attribute
		if (included instanceof AtomicConcept)
			if(!tbox.getAlphabet().contains(((AtomicConcept)included).getName(), OntologyAlphabet.CONCEPT)) throw new ClassificationException ("Error: getEquiClass(" +
					"IIncluded included ), "+included.toString()+ " is not in the ontology alphabet! ");
		// Each kind check throws ClassificationException when the name is missing from the
		// matching alphabet section; an element of any other type passes unchecked.
		if (included instanceof AtomicRole)
			if(!tbox.getAlphabet().contains(((AtomicRole)included).getName(), OntologyAlphabet.ROLE)) throw new ClassificationException ("Error: getEquiClass(" +
					"IIncluded included ), "+included.toString()+ " is not in the ontology alphabet! ");
		if (included instanceof ConceptAttribute)
			if(!tbox.getAlphabet().contains(((ConceptAttribute)included).getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE)) throw new ClassificationException ("Error: getEquiClass(" +
					"IIncluded included ), "+included.toString()+ " is not in the ontology alphabet! ");

		// The element itself is always a member, so an element with no assertions yields a
		// one-element class.
		Collection<IIncluded> equiClass = new HashSet<IIncluded>();
		equiClass.add(included);
		// Two elements are equivalent when each is included in the other. For every assertion
		// "input included in X" with X atomic, X is added when X's included-side index holds an
		// assertion whose including side is the input. With A in B, B in A and A in C, the result
		// for A is {A, B}, because no assertion places C in A.
		if (getInclusionAssertionByIncluded(included) != null){
			Set <InclusionAssertion> coll = getInclusionAssertionByIncluded(included);
			Iterator<InclusionAssertion> it1 = coll.iterator();
			while (it1.hasNext()) {
				InclusionAssertion ia1 = it1.next();
				IIncluded other = null;
				if(ia1.getIncluding() instanceof AtomicRole){
					other = (IIncluded) ia1.getIncluding();
				} 
				if(ia1.getIncluding() instanceof AtomicConcept){
					other = (IIncluded) ia1.getIncluding();
				} 
				if(ia1.getIncluding() instanceof ConceptAttribute){
					other = (IIncluded) ia1.getIncluding();
				}
				
				// A non-atomic including side leaves other null and is skipped, so only concepts,
				// roles and concept attributes can join; the element added is ia2's included side,
				// which is other.
				if ((other != null) && (getInclusionAssertionByIncluded(other)!=null)){
					for(InclusionAssertion ia2:getInclusionAssertionByIncluded(other)){
						if (included.equals(ia2.getIncluding())){
							equiClass.add(ia2.getIncluded());
						}
					}
				}
			}
		}

		return equiClass;	
	}

	/**
	 * Gets the EquivalenceClass of an IIncluded element
	 * @param included
	 * @return equiClass
	 */
	public EquivalenceClass getEquivalenceClass (IIncluded included) throws OntologyAlphabetException, ClassificationException{
		EquivalenceClass equiClass = new EquivalenceClass();
		equiClass.addAll(getEquivalentElements(included));
		return equiClass;
	}



	public Classification getClassification (IIncluded included) throws OntologyAlphabetException, ClassificationException{
		// The same alphabet checks as getEquivalentElements run before any work, and a missing
		// name throws ClassificationException.
		if (included instanceof AtomicRole) // get an element of the ontology alphabet
			if(!tbox.getAlphabet().contains(((AtomicRole)included).getName(), OntologyAlphabet.ROLE)) throw new ClassificationException ("Error: getEquiClass(" +
					"IIncluded included ), "+included.toString()+ " is not in the ontology alphabet! ");
		if (included instanceof AtomicConcept) // get an element of the ontology alphabet
			if(!tbox.getAlphabet().contains(((AtomicConcept)included).getName(), OntologyAlphabet.CONCEPT)) throw new ClassificationException ("Error: getEquiClass(" +
					"IIncluded included ), "+included.toString()+ " is not in the ontology alphabet! ");
		if (included instanceof ConceptAttribute) // get an element of the ontology alphabet
			if(!tbox.getAlphabet().contains(((ConceptAttribute)included).getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE)) throw new ClassificationException ("Error: getEquiClass(" +
					"IIncluded included ), "+included.toString()+ " is not in the ontology alphabet! ");
		
		
		// The equivalence class must be set before both loops because they call isEquivalent;
		// otherwise equivalent elements would be recorded as the element's own children and
		// parents.
		Classification classification = new Classification (included);
		//set the equivalence class for the element
		classification.setEvivalenceClass(getEquivalenceClass(included));
		//set the children classes for the element of the ontology alphabet
		for (InclusionAssertion iaC : getInclusionAssertionByIncluding((IIncluding) included)){
			
			// Children come from assertions with the element on the including side, so included
			// must also be an IIncluding for the cast above. A candidate already inside the
			// equivalence class or a stored child class is skipped, so each child class is
			// computed once. With C and D both included in A and equivalent to each other, C adds
			// {C, D} and D is then skipped.
			if(((iaC.getIncluded() instanceof AtomicRole) || (iaC.getIncluded() instanceof AtomicConcept)  || (iaC.getIncluded() instanceof ConceptAttribute))
				&& (!classification.isEquivalent(iaC.getIncluded())) 
				&& (!classification.isChild(iaC.getIncluded())))
				classification.addChildren(getEquivalenceClass(iaC.getIncluded()));
		}
		//set the parent classes for the element of the ontology alphabet
		for (InclusionAssertion iaP : getInclusionAssertionByIncluded(included)){
			// Parents mirror children using the included-side index: with A in P and A in Q, and P
			// and Q not equivalent, two parent classes {P} and {Q} are stored.
			if(((iaP.getIncluding() instanceof AtomicRole) || (iaP.getIncluding() instanceof AtomicConcept)  || (iaP.getIncluding() instanceof ConceptAttribute))
				&& (!classification.isEquivalent((IIncluded)iaP.getIncluding())) 
				&& (!classification.isParent((IIncluded)iaP.getIncluding())))
				classification.addParent(getEquivalenceClass((IIncluded)iaP.getIncluding()));
		}	
		return classification;
	}














}
