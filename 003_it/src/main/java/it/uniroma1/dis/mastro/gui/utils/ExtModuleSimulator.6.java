package it.uniroma1.dis.mastro.gui.utils;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExtModuleSimulator {

    /**
     * Either throws EmptyPredicateException or returns false; it never returns true. Head
     * predicates are checked against the TBox empties first, then atoms sharing a term are checked
     * against negative inclusions.
     */
    public static boolean isIntentionallyEmpty(Set<ISet> headPreds, IConjunctiveQueryBody h, ITBox tb) throws EmptyPredicateException, InclusionAssertionException {
        
        Set<ISet> empties = tb.getEmpties();
       
        for (Iterator<ISet> iterator = headPreds.iterator(); iterator.hasNext();) {
            ISet i = iterator.next();
            // Stops at the first head predicate the TBox marks as empty, before any term analysis
            // runs.
            if (empties.contains(i)) {
                throw new EmptyPredicateException("Trying to instantiate empty predicate: " + i + "!");
            }
		}

        //ESTENDO IL CONTROLLO ALLE VIOLAZIONI DI assertion:id=Patient ISA NOT Medic - CASO: Query(x):Medic(x) - mapping:id=localRefConcMedic: Medic(x:operatorID) :- tb_Medic1(x)
        
        Map<ITerm, HashSet<IAtom>> multipleOccurrence  = new HashMap<ITerm, HashSet<IAtom>>();
        List<IAtom> atomsInHead = h.getConjunctedAtoms();
        
        for (Iterator<IAtom> headAtomsIterator = atomsInHead.iterator(); headAtomsIterator.hasNext();) {
            IAtom tmpAtom = headAtomsIterator.next();
            
            Collection<ITerm> tempAtomTerms = tmpAtom.getTermCollection();
            
            for (Iterator<ITerm> iterator = tempAtomTerms.iterator(); iterator.hasNext();) {

                ITerm term = iterator.next();
                 
            // Only terms reported as occurring more than once are grouped, since only a shared
            // term can join two atoms under a negative inclusion.
            if (h.countTermOccurencesInAtoms(term) > 1){
                HashSet<IAtom> atomsContainingTempTerm = new HashSet<IAtom>();
                atomsContainingTempTerm.add(tmpAtom);
                // A fresh set replaces any earlier entry for the term. The loop below refills it
                // with every atom holding the term, so the result is the same each time the term
                // is met.
                multipleOccurrence.put(term,atomsContainingTempTerm);
                
                for (Iterator<IAtom> nestedheadAtomsIterator = atomsInHead.iterator(); nestedheadAtomsIterator.hasNext();) {
                    IAtom nestedtmpAtom = nestedheadAtomsIterator.next();
                    Collection<ITerm> nestedtempAtomTerms = nestedtmpAtom.getTermCollection();
                    
                    // This also matches tmpAtom itself. For Medic(x), Patient(x) the entry becomes
                    // x -> {Medic(x), Patient(x)}.
                    if(nestedtempAtomTerms.contains(term)){                   
                    atomsContainingTempTerm.add(nestedtmpAtom);
                    multipleOccurrence.put(term,atomsContainingTempTerm);
                    System.out.println(tmpAtom+ " contiene: "+ term + " è contenuto in: "+ nestedtmpAtom + "("+ nestedtempAtomTerms + ")" +"\n aGGIUNGO:"+ nestedtmpAtom+" A "+ atomsContainingTempTerm);}
                    }
                }
            }
        }
        System.out.println(multipleOccurrence);
        
            Collection<InclusionAssertion> k = tb.getAssertions();

            Set<ITerm> ks = multipleOccurrence.keySet();
            Iterator<ITerm> tempTerm = ks.iterator();
            
            int x = 0;
            
            while (tempTerm.hasNext()) {
                ITerm keyTerm = tempTerm.next();
                System.out.println("KEY:"+keyTerm);
                
                HashSet<IAtom> tmpList = multipleOccurrence.get(keyTerm);
                
                Iterator<IAtom> atomIt = tmpList.iterator();
                System.out.println("itera="+x);
                
                while (atomIt.hasNext()) {
                    IAtom tmpAtom = atomIt.next();
                    System.out.println("RIMO:"+tmpAtom);
                    
                    // The second iterator runs over the same set, so each atom is also paired with
                    // itself.
                    Iterator<IAtom> secondAtomIt = tmpList.iterator();
                    
                    while (secondAtomIt.hasNext()) {

                        IAtom secondAtom = secondAtomIt.next();
                        System.out.println("ONDO:"+secondAtom);
                        
                        for (Iterator assIt = k.iterator(); assIt.hasNext();) {
                            Object ass = assIt.next();
                            // The exact class-name comparison skips subclasses of
                            // InclusionAssertion. Only negative inclusions are considered.
                            if (ass.getClass().getName().equals("it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion") && ((InclusionAssertion)ass).isNegativeInclusion() ) 
                             {
                                                                
                                IIncluded included = ((InclusionAssertion)ass).getIncluded();
                                IIncluding inluding = ((InclusionAssertion)ass).getIncluding();
                                
                                // Both directions are tested, so the clash is found whichever atom
                                // comes first in the pair.
                                if ((included.getName().equals(tmpAtom.getAtomicSet().getName())&& inluding.getName().equals(secondAtom.getAtomicSet().getName()) ) || 
                                       ( inluding.getName().equals(tmpAtom.getAtomicSet().getName()) && included.getName().equals(secondAtom.getAtomicSet().getName())))
                                 { 
                                    throw new EmptyPredicateException("CQ in head returning empty set violating tBox assertion:\n"+ ass);
                                }
                                    
                             }
                        }
                    }
                }
                // x is used only in the trace output.
                x++;
            }
        
        return false;
       
    }

    
    // Found subset of General GAV Mappings whose atomic assertion in head is labeled by "targetAtomName"
    public static List<GeneralGAVMapping> getSubsetOfGGMWhoseHeadContainingsAtomNamed (Collection<GeneralGAVMapping> GGMSet, String targetAtomName) {
        
        List<GeneralGAVMapping> GGMTargetSubSet = new LinkedList<GeneralGAVMapping>();
        
        for (Iterator<GeneralGAVMapping> it1 = GGMSet.iterator(); it1.hasNext(); ) {
            GeneralGAVMapping tmpGGM = it1.next();
            IConjunctiveQueryBody tmpHead = tmpGGM.getHead();
            
            for (Iterator<IAtom> nestedIt = tmpHead.getConjunctedAtoms().iterator(); nestedIt.hasNext(); ) {
                IAtom tmpAtom = nestedIt.next();
                // The contains check keeps a mapping from being added twice when several of its
                // head atoms carry the target name.
                if (tmpAtom.getAtomicSet().getName().equals(targetAtomName) && !(GGMTargetSubSet.contains(tmpGGM)))
                    GGMTargetSubSet.add(tmpGGM);
            }
        }
        
        // Sorting by id makes the result order independent of the input collection's order.
        Collections.sort(GGMTargetSubSet, new Comparator<GeneralGAVMapping>() {
            public int compare(GeneralGAVMapping one, GeneralGAVMapping other) {
                return one.getId().compareTo(other.getId());
            }
        });
        
        return GGMTargetSubSet;
    }
    
    public static List<GeneralGAVMapping> getSubsetOfGGMGettingDataFromTable (Collection<GeneralGAVMapping> GGMSet, String tgtTable) {
        
        List<GeneralGAVMapping> GGMTargetSubSet = new LinkedList<GeneralGAVMapping>();
        
        for (Iterator<GeneralGAVMapping> it1 = GGMSet.iterator(); it1.hasNext(); ) {
            GeneralGAVMapping tmpGGM = it1.next();
            String tmpBody = tmpGGM.getBody();
            // This is a case-insensitive substring match on the body text, so "tb_medic" also
            // matches a body reading from tb_Medic1.
            if (tmpBody.toLowerCase().contains(tgtTable.toLowerCase()))
                GGMTargetSubSet.add(tmpGGM);                    
        }
        
        Collections.sort(GGMTargetSubSet, new Comparator<GeneralGAVMapping>() {
            public int compare(GeneralGAVMapping one, GeneralGAVMapping other) {
                return one.getId().compareTo(other.getId());
            }
        });
        
        return GGMTargetSubSet;
    }
    
}
