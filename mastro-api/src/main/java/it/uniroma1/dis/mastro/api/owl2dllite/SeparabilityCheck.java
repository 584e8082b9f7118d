/*
 * Removes from an ApproximatedOntology each functionality, and each identification constraint,
 * that uses a non-primitive property name, and re-expresses it as an EQL constraint. The two
 * private checks only select the offending assertions without changing anything.
 * enforceSeparability then removes the selected assertions and converts each one through
 * EQLConstraintFactory.
 */
package it.uniroma1.dis.mastro.api.owl2dllite;

import it.uniroma1.dis.mastro.api.owl2dllite.datafactories.EQLConstraintFactory;
import it.uniroma1.dis.quonto.core.domain.IIdCSet;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicPath;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InverseConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Path;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/*
 * This Class enforce separability constraints over DL-Lite(F)
 */
public class SeparabilityCheck {
	
	
	
	/*
	 * Check for separability of an iterable list of functionalities w.r.t non-primitive properties
	 */
	private static Set<FunctionalityAssertion> checkSeparabilityOverFunctionalities(Set<FunctionalityAssertion> in, Set<String> NonPrimitivePropertyNames){
		// Matching is by name only: an assertion is selected when the name of its functional
		// argument appears among the given names.
		HashSet<FunctionalityAssertion> ret= new HashSet<FunctionalityAssertion>();

		for(FunctionalityAssertion f: in){
			if(NonPrimitivePropertyNames.contains(f.getFuncArgument().getName()))
				ret.add(f);
		}
		return ret;
	}

	/*
	 * Check for separability of an iterable list of Id-Constraints w.r.t non-primitive properties
	 */	
	private static Set<IdConstraint> checkSeparabilityOverIdConstrants(Set<IdConstraint> in, Set<String> NonPrimitivePropertyNames){
		HashSet<IdConstraint> ret= new HashSet<IdConstraint>();
		for (IdConstraint idC : in) {
			// Once one atomic path matches, treated ends the scan of the remaining paths, so each
			// constraint is examined no further after it is selected.
			boolean treated=false;
			Collection<Path> paths=idC.getPathsCollection();
			for (Path p : paths) {
				Vector<AtomicPath> atomicPaths=p.getPathComposition();
				for(AtomicPath ap:atomicPaths){
					IIdCSet S=ap.getAtomicPathSet();
					// Inverse attributes are matched by their own name; any other atomic path set
					// is cast to ISet, so it must be one.
					if(S instanceof InverseConceptAttribute){
						InverseConceptAttribute ica=(InverseConceptAttribute)S;
						if(NonPrimitivePropertyNames.contains(ica.getName())){
							ret.add(idC);
							treated=true;
							break;
						}
					}
					else{
						ISet iset=(ISet) S;
						if(NonPrimitivePropertyNames.contains(iset.getName())){
							ret.add(idC);
							treated=true;
							break;
						}						
					}
				}
				if(treated)
					break;
			}
		}
		
		return ret;
	}


	public static void enforceSeparability(ApproximatedOntology out) {

		// Both removal sets are computed before the matching conversions run, and removeAll acts
		// on the collections out returns, so the ontology itself loses these assertions.
		Set<FunctionalityAssertion> functToRemove=SeparabilityCheck.checkSeparabilityOverFunctionalities(out.getFunctionalities(), out.getNonPrmitivePropertyNames());
		out.getFunctionalities().removeAll(functToRemove);
		
		Set<IdConstraint> idToRemove=SeparabilityCheck.checkSeparabilityOverIdConstrants(out.getIdConstraints(),out.getNonPrmitivePropertyNames());
		out.getIdConstraints().removeAll(idToRemove);
		
		// Every removed assertion is passed once to the factory, so each has an EQL counterpart
		// added to out.
		for(FunctionalityAssertion f:functToRemove){
			out.getEQLConstraitns().add(EQLConstraintFactory.getEQLFunctionality(f));
		}
		
		for(IdConstraint id:idToRemove){
			out.getEQLConstraitns().add(EQLConstraintFactory.getEQLIdPath(id));
		}
	}

}
