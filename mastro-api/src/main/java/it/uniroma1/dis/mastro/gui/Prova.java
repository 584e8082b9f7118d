/*
 * Checks whether the atoms in a GAV mapping head can make the ontology inconsistent: either they
 * match a denial constraint, or pairs of them fall under negative inclusions. A pattern matrix
 * marks which term positions share a term. Containment compares the pattern of a denial query with
 * the pattern of the matching head atoms. When predicates repeat, every combination of matching
 * head atoms is tried. The main method loads an ontology and one mapping, prints the patterns, and
 * checks each pair of head atoms against the negative inclusions of the TBox.
 */
package it.uniroma1.dis.mastro.gui;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.impl.MastroConfigurationLoader;
import it.uniroma1.dis.mastro.gui.utils.EmptyPredicateException;
import it.uniroma1.dis.mastro.gui.utils.ExtModuleSimulator;
import it.uniroma1.dis.mastro.gui.utils.FunctArgumentException;
import it.uniroma1.dis.mastro.gui.utils.PredicateNotExistsException;
import it.uniroma1.dis.mastro.gui.utils.SyntaxException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * All helpers except checkConsistencyWithDenials are private or static and keep no state between
 * calls. Every call builds its lists and matrices afresh.
 */
public class Prova {

	/**
	 * Runs once from start to end. It expects the three configured files to exist and the
	 * ontology's ABox to be a NewGAVMappingABox; otherwise the loading exceptions or the cast fail
	 * before any output.
	 */
	public static void main(String[] args) throws FileNotFoundException, UnsupportedEncodingException, OntologyAlphabetException, PredicateNotExistsException, FunctArgumentException, TermMappingMalformedException, UnrecognizedTypeException, MappingMalformedException, UnsupportedLanguageException, SyntaxException, InclusionAssertionException, EmptyPredicateException{

		String tboxFile = "/Users/jdoe/Desktop/tbox.owl";
		String mappingFile = "/Users/jdoe/Desktop/mappings.xml";
		String constraintFile   = "/Users/jdoe/Documents/mef/mef1/constraints.txt";	
				
		// Starts from the loader defaults and overrides only the three input paths. Any other
		// reasoner setting keeps its default value.
		Properties prop = MastroConfigurationLoader.getDefaults();
		prop.setProperty("input.file.tbox",        tboxFile  );
		prop.setProperty("input.file.mappings",    mappingFile  );
		prop.setProperty("input.file.constraints", constraintFile);

		MastroAPI reasoner = new MastroAPI(prop);
		
		IOntology onto = reasoner.getOntology();
		
		// The cast is needed to reach getDataSourceManager, which the mapping built below
		// requires.
		NewGAVMappingABox abox = (NewGAVMappingABox) onto.getAbox();
		
		// These three name collections decide below whether a head atom is handled as a concept, a
		// role or an attribute. A name found in none of them is skipped.
		Collection<String> concepts = onto.getTbox().getAlphabet().getConceptNames();
		Collection<String> roles =  onto.getTbox().getAlphabet().getRoleNames();
		Collection<String> attributes =  onto.getTbox().getAlphabet().getConceptAttributeNames();
		
		
		// For each denial constraint, prints the pattern of its first conjunctive query, then
		// expands its UCQ against the TBox dummy ontology and prints each expanded query with a
		// running index p.
		DenialConstraint[] array = onto.getTbox().getDenialConstraints();
		int p = 0;
		for(DenialConstraint d: array){ 
			IUnionOfConjunctiveQueries query = d.getConsistencyCheckUcq();
			// A 0x0 pattern makes the print loops below run zero times, so firstPattern[0] is
			// never read in that case.
			int[][] firstPattern = buildPatternMatrix(d.getConsistencyCheckUcq().getConjunctiveQueries().get(0));
			for(int x=0; x<firstPattern.length; x++){
				System.out.print("[ ");
				for(int y=0; y<firstPattern[0].length; y++){
					System.out.print(firstPattern[x][y] + ", ");
				}
				System.out.println(" ]\n");
			}

			// expand is called on the UCQ object itself, and its queries are read back from the
			// same object afterwards. This means the expansion changes that UCQ in place, and
			// later reads of the denial's UCQ may see the expanded queries.
			query.expand(onto.getTbox().getDummyOntology());

			for(IConjunctiveQuery cq: query.getConjunctiveQueries()){
				System.out.println(p + ") EXPANDED: "+cq);
				int[][] pattern = buildPatternMatrix(cq);
				for(int x=0; x<pattern.length; x++){
					System.out.print("[ ");
					for(int y=0; y<pattern[0].length; y++){
						System.out.print(pattern[x][y] + ", ");
					}
					System.out.println(" ]\n");
				}
			}
			p++;
		}
		
		
		// Keeps only negative inclusions, stored as their toString text. The pairwise checks below
		// detect a negative inclusion by comparing exact strings against this set.
		Collection tmp = onto.getTbox().getAssertions();
		
		Collection<String> assertions = new HashSet<String>();
		
		Iterator it = tmp.iterator();
		while(it.hasNext()){
			Object tmpAss = it.next();
			// The test compares the exact runtime class name. An instance of a subclass of
			// InclusionAssertion does not pass, unlike with instanceof.
			if(tmpAss.getClass().getName().equals("it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion"))
				if(((InclusionAssertion)tmpAss).isNegativeInclusion())
					assertions.add(tmpAss.toString());
		}

		// Builds one mapping from a head string and an SQL query through ExtModuleSimulator. Its
		// head supplies the atoms that every check below works on.
		GeneralGAVMapping ggm = ExtModuleSimulator.getGGMFromString(reasoner.getDomainFactory() ,"ProvaMAP","Emissione_BFP(mut(K_mutuo)),Stato_di_passivita(mut(K_mutuo))","SELECT M.SEQU_GMUT_ID AS K_mutuo,	        M.TEXT_GMUT_CODI_PARTIT AS codice_partitario, 		        V.TEXT_GVAL_SIGLA_VALUTA AS divisa_alla_nascita, 		        M.NUME_GMUT_DURATA AS durata_alla_nascita,				M.DATA_GMUT_DATA_STIP AS data_stipula,				M.DATA_GMUT_DATA_SCAD AS data_scadenza,				M.IMPO_GMUT_IMPO_NOM_CVAL AS capitale_in_euro 		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GVAL_VALUTA] V		where M.FK_GMUT_GVAL_ID=V.CODI_GVAL_ID and M.FK_GMUT_GSTA_ID_STATO='09' 		      and M.FK_GMUT_GSTA_ID_TP_STATO='o'", onto.getTbox(), abox.getDataSourceManager());

		// Prints, for each denial, whether the head holds the predicates of the denial's first
		// query, counting repeats.
		for(DenialConstraint d: array){ 
			System.out.println(allPredicatesContained(d.getConsistencyCheckUcq().getConjunctiveQueries().get(0), ggm.getHead()));
		}
		
		int[][] headPattern = buildPatternMatrix(ggm.getHead());
		System.out.print(ggm.getHead());
		for(int x=0; x<headPattern.length; x++){
			System.out.print("[ ");
			for(int y=0; y<headPattern[0].length; y++){
				System.out.print(headPattern[x][y] + ", ");
			}
			System.out.println(" ]\n");
		}
		
		// The array gives index access, so each pair (i, j) with i < j is visited exactly once by
		// the nested loops below.
		List<IAtom> atomsInHead = ggm.getHead().getConjunctedAtoms();
		IAtom[] headArray = new IAtom[atomsInHead.size()];
		atomsInHead.toArray(headArray);
		
		///////// test sugli emptys
		Set<ISet> empties = onto.getTbox().getEmpties();
		
		for(int i=0; i<headArray.length; i++){		
			// Each atom is checked when the outer loop reaches it, so the last atom is checked
			// too. The message reports the index i, not the predicate name.
			if (empties.contains(headArray[i].getAtomicSet()))
				throw new EmptyPredicateException("Trying to instantiate empty predicate: " + i+"!");
			
			
			// Concept atoms are compared only through their first term, tmpTerm.
			if(concepts.contains(headArray[i].getAtomicSet().getName())){
				List<ITerm> tempAtomTerms = (List<ITerm>) headArray[i].getTermCollection();
				ITerm tmpTerm = tempAtomTerms.get(0);
				// For every later atom, prints both directions of a candidate negative inclusion.
				// "NI:" is printed only when either direction is in the assertions set.
				for(int j=i+1; j<headArray.length; j++){
					System.out.println(headArray[i].getAtomicSet().getName() +"   "+ headArray[j].getAtomicSet().getName());
					List<ITerm> nestedtempAtomTerms = (List<ITerm>) headArray[j].getTermCollection();
					// A later concept counts only if it holds the same term. If it does not, the
					// else branch still runs, but a concept name is not a role or attribute name,
					// so nothing more is printed.
					if (concepts.contains(headArray[j].getAtomicSet().getName()) && nestedtempAtomTerms.contains(tmpTerm)){
						System.out.println("CONCEPT VS CONCEPT");
						System.out.println("inclusion: AtomicConcept("+headArray[i].getAtomicSet().getName()+") C Negated(AtomicConcept("+headArray[j].getAtomicSet().getName()+"))");
						System.out.println("inclusion: AtomicConcept("+headArray[j].getAtomicSet().getName()+") C Negated(AtomicConcept("+headArray[i].getAtomicSet().getName()+"))");
						// The string must match InclusionAssertion.toString exactly. For example,
						// for concepts A and B it looks for "inclusion: AtomicConcept(A) C
						// Negated(AtomicConcept(B))".
						if(assertions.contains("inclusion: AtomicConcept("+headArray[i].getAtomicSet().getName()+") C Negated(AtomicConcept("+headArray[j].getAtomicSet().getName()+"))") || assertions.contains("inclusion: AtomicConcept("+headArray[j].getAtomicSet().getName()+") C Negated(AtomicConcept("+headArray[i].getAtomicSet().getName()+"))"))
							System.out.println("NI: CONCEPT VS CONCEPT");
					} else {
						// Role term 0 is treated as the domain, written Exists(AtomicRole(r)), and
						// term 1 as the range, written with a trailing "-". The two tests are
						// independent, so a role whose two terms both equal the concept's term
						// triggers both.
						if(roles.contains(headArray[j].getAtomicSet().getName())){
							if(nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))){
								System.out.println("CONCEPT VS ROLE");
								System.out.println("inclusion: AtomicConcept("+headArray[i].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")))");
								System.out.println("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")) C Negated(AtomicConcept("+headArray[i].getAtomicSet().getName()+"))");
								if(assertions.contains("inclusion: AtomicConcept("+headArray[i].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")))") || assertions.contains("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")) C Negated(AtomicConcept("+headArray[i].getAtomicSet().getName()+"))"))
									System.out.println("NI: CONCEPT VS ROLE DOMAIN");
							}
							// get(1) expects the role atom to have at least two terms. Otherwise
							// this throws IndexOutOfBoundsException.
							if(nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(0))){
								System.out.println("CONCEPT VS ROLE");
								System.out.println("inclusion: AtomicConcept("+headArray[i].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-))");
								System.out.println("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-) C Negated(AtomicConcept("+headArray[i].getAtomicSet().getName()+"))");
								if(assertions.contains("inclusion: AtomicConcept("+headArray[i].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-))") || assertions.contains("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-) C Negated(AtomicConcept("+headArray[i].getAtomicSet().getName()+"))"))
									System.out.println("NI: CONCEPT VS ROLE RANGE");
							}
						} else {
							// Only the attribute's first term, its CAdomain position, is compared
							// with the concept's term.
							if(attributes.contains(headArray[j].getAtomicSet().getName())){
								if(nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))){
									System.out.println("CONCEPT VS ATTRIBUTE");
									System.out.println("inclusion: CAdomain("+headArray[j].getAtomicSet().getName()+") C Negated(AtomicConcept("+headArray[i].getAtomicSet().getName()+"))");
									System.out.println("inclusion: AtomicConcept("+headArray[i].getAtomicSet().getName()+") C Negated(CAdomain("+headArray[j].getAtomicSet().getName()+"))");
									if (assertions.contains("inclusion: CAdomain("+headArray[j].getAtomicSet().getName()+") C Negated(AtomicConcept("+headArray[i].getAtomicSet().getName()+"))") || assertions.contains("inclusion: AtomicConcept("+headArray[i].getAtomicSet().getName()+") C Negated(CAdomain("+headArray[j].getAtomicSet().getName()+"))"))
										System.out.println("NI: CONCEPT VS CAD");
								}
							}
						}
					}
				}
			}else{
				// Role atom i is compared twice with every later atom. First its domain term,
				// get(0), is tested, then its range term, get(1), as a separate check. One atom j
				// can therefore match on both sides.
				if(roles.contains(headArray[i].getAtomicSet().getName())){
					List<ITerm> tempAtomTerms = (List<ITerm>) headArray[i].getTermCollection();
					for(int j=i+1; j<headArray.length; j++){
						List<ITerm> nestedtempAtomTerms = (List<ITerm>) headArray[j].getTermCollection();
						// contains accepts the shared term in any position of atom j. The inner
						// branches then narrow down which position matters for roles and
						// attributes.
						if(nestedtempAtomTerms.contains(tempAtomTerms.get(0))){
							

							System.out.println(headArray[i].getAtomicSet().getName() +"   "+ headArray[j].getAtomicSet().getName());
							// Concept j is only tested against the domain here. The range case is
							// handled by the block starting at the get(1) test further down.
							if(concepts.contains(headArray[j].getAtomicSet().getName())){
								System.out.println("ROLE DOMAIN VS CONCEPT");
								System.out.println("inclusion: AtomicConcept("+headArray[j].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")))");
								System.out.println("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")) C Negated(AtomicConcept("+headArray[j].getAtomicSet().getName()+"))");
								if(assertions.contains("inclusion: AtomicConcept("+headArray[j].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")))") || assertions.contains("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")) C Negated(AtomicConcept("+headArray[j].getAtomicSet().getName()+"))"))
									System.out.println("NI: ROLE DOMAIN VS CONCEPT");
							}
							else {
								// Two tests: role j's domain against role i's domain, then role
								// j's range against role i's domain.
								if(roles.contains(headArray[j].getAtomicSet().getName())){
									if(nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))){
										System.out.println("ROLE DOMAIN VS ROLE");
										System.out.println("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")) C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")))");
										System.out.println("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")) C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")))");
										if(assertions.contains("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")) C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")))") || assertions.contains("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")) C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")))"))
											System.out.println("NI: ROLE DOMAIN VS ROLE DOMAIN");
									}
									if(nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(0))){
										System.out.println("ROLE DOMAIN VS ROLE");
										System.out.println("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")) C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-))");
										System.out.println("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-) C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")))");
										if(assertions.contains("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")) C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-))") || assertions.contains("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-) C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")))"))
											System.out.println("NI: ROLE DOMAIN VS ROLE RANGE");
									}
								} 
								else {
									// The candidate lines are printed whenever the attribute holds
									// the term anywhere. "NI:" additionally requires the
									// attribute's first term to equal role i's domain term.
									if(attributes.contains(headArray[j].getAtomicSet().getName())){
										System.out.println("ROLE DOMAIN VS ATTRIBUTE");
										System.out.println("inclusion: CAdomain("+headArray[j].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")))");
										System.out.println("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")) C Negated(CAdomain("+headArray[j].getAtomicSet().getName()+"))");
										if(nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0)) && (assertions.contains("inclusion: CAdomain("+headArray[j].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")))") || assertions.contains("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")) C Negated(CAdomain("+headArray[j].getAtomicSet().getName()+"))")))
											System.out.println("NI: ROLE DOMAIN VS CAD");
									}
								}
							}
						}
						
						
						
						// Repeats the domain block for role i's range term, get(1), so the strings
						// use the inverse form Exists(AtomicRole(r)-) for role i.
						if(nestedtempAtomTerms.contains(tempAtomTerms.get(1))){
							

							System.out.println(headArray[i].getAtomicSet().getName() +"   "+ headArray[j].getAtomicSet().getName());
							if(concepts.contains(headArray[j].getAtomicSet().getName())){
								System.out.println("ROLE RANGE VS CONCEPT");
								System.out.println("inclusion: AtomicConcept("+headArray[j].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-))");
								System.out.println("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-) C Negated(AtomicConcept("+headArray[j].getAtomicSet().getName()+"))");
								if(assertions.contains("inclusion: AtomicConcept("+headArray[j].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-))") || assertions.contains("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-) C Negated(AtomicConcept("+headArray[j].getAtomicSet().getName()+"))"))
									System.out.println("NI: ROLE RANGE VS CONCEPT");
							}
							else {
								if(roles.contains(headArray[j].getAtomicSet().getName())){
									// Role j's domain against role i's range, then role j's range
									// against role i's range at the next test.
									if(nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(1))){
										System.out.println("ROLE RANGE VS ROLE");
										System.out.println("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-) C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")))");
										System.out.println("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")) C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-))");
										if(assertions.contains("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-) C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")))") || assertions.contains("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")) C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-))"))
											System.out.println("NI: ROLE RANGE VS ROLE DOMAIN");
									}
									if(nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(1))){
										System.out.println("ROLE RANGE VS ROLE");
										System.out.println("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-) C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-))");
										System.out.println("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-) C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-))");
										if(assertions.contains("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-) C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-))") || assertions.contains("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-) C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-))"))
											System.out.println("NI: ROLE RANGE VS ROLE RANGE");
									}
								} 
								else {
									if(attributes.contains(headArray[j].getAtomicSet().getName())){
										System.out.println("ROLE RANGE VS ATTRIBUTE");
										System.out.println("inclusion: CAdomain("+headArray[j].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-))");
										System.out.println("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-) C Negated(CAdomain("+headArray[j].getAtomicSet().getName()+"))");
										// As in the domain case, the "NI:" line requires the
										// attribute's first term to equal role i's range term.
										if(nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(1)) && (assertions.contains("inclusion: CAdomain("+headArray[j].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-))") || assertions.contains("inclusion: Exists(AtomicRole("+headArray[i].getAtomicSet().getName()+")-) C Negated(CAdomain("+headArray[j].getAtomicSet().getName()+"))")))
											System.out.println("NI: ROLE RANGE VS CAD");
									}
								}
							}
						}
					}
				} else {
					// Attribute atoms are compared only through their first term, matching the
					// CAdomain expressions used in the strings.
					if(attributes.contains(headArray[i].getAtomicSet().getName())){
						List<ITerm> tempAtomTerms = (List<ITerm>) headArray[i].getTermCollection();
						for(int j=i+1; j<headArray.length; j++){
							List<ITerm> nestedtempAtomTerms = (List<ITerm>) headArray[j].getTermCollection();
							if(nestedtempAtomTerms.contains(tempAtomTerms.get(0))){
								
								System.out.println(headArray[i].getAtomicSet().getName() +"   "+ headArray[j].getAtomicSet().getName());
								if(concepts.contains(headArray[j].getAtomicSet().getName())){
									System.out.println("ATTRIBUTE VS CONCEPT");
									System.out.println("inclusion: AtomicConcept("+headArray[j].getAtomicSet().getName()+") C Negated(CAdomain("+headArray[i].getAtomicSet().getName()+"))");
									System.out.println("inclusion: CAdomain("+headArray[i].getAtomicSet().getName()+") C Negated(AtomicConcept("+headArray[j].getAtomicSet().getName()+"))");
									if(assertions.contains("inclusion: AtomicConcept("+headArray[j].getAtomicSet().getName()+") C Negated(CAdomain("+headArray[i].getAtomicSet().getName()+"))") || assertions.contains("inclusion: CAdomain("+headArray[i].getAtomicSet().getName()+") C Negated(AtomicConcept("+headArray[j].getAtomicSet().getName()+"))"))
										System.out.println("NI: CAD VS CONCEPT");
								}
								else {
									// Role j is tested on its domain, then on its range. The
									// attribute is written as CAdomain, and the role's range uses
									// the inverse form.
									if(roles.contains(headArray[j].getAtomicSet().getName())){
										if(nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))){
											System.out.println("ATTRIBUTE VS ROLE");
											System.out.println("inclusion: CAdomain("+headArray[i].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")))");
											System.out.println("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")) C Negated(CAdomain("+headArray[i].getAtomicSet().getName()+"))");
											if(assertions.contains("inclusion: CAdomain("+headArray[i].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")))") || assertions.contains("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")) C Negated(CAdomain("+headArray[i].getAtomicSet().getName()+"))"))
												System.out.println("NI: CAD VS ROLE DOMAIN");
										}
										if(nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(0))){
											System.out.println("ATTRIBUTE VS ROLE");
											System.out.println("inclusion: CAdomain("+headArray[i].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-))");
											System.out.println("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-) C Negated(CAdomain("+headArray[i].getAtomicSet().getName()+"))");
											if(assertions.contains("inclusion: CAdomain("+headArray[i].getAtomicSet().getName()+") C Negated(Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-))") || assertions.contains("inclusion: Exists(AtomicRole("+headArray[j].getAtomicSet().getName()+")-) C Negated(CAdomain("+headArray[i].getAtomicSet().getName()+"))"))
												System.out.println("NI: CAD VS ROLE RANGE");
										}
									} else {
										if(attributes.contains(headArray[j].getAtomicSet().getName())){
											System.out.println("ATTRIBUTE VS ATTRIBUTE");
											System.out.println("inclusion: CAdomain("+headArray[j].getAtomicSet().getName()+") C Negated(CAdomain("+headArray[i].getAtomicSet().getName()+"))");
											System.out.println("inclusion: CAdomain("+headArray[i].getAtomicSet().getName()+") C Negated(CAdomain("+headArray[j].getAtomicSet().getName()+"))");
											// "NI:" needs both attributes to share their first
											// term, even though the outer test already accepted
											// the term in any position of atom j.
											if(nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0)) && (assertions.contains("inclusion: CAdomain("+headArray[j].getAtomicSet().getName()+") C Negated(CAdomain("+headArray[i].getAtomicSet().getName()+"))") || assertions.contains("inclusion: CAdomain("+headArray[i].getAtomicSet().getName()+") C Negated(CAdomain("+headArray[j].getAtomicSet().getName()+"))")))
												System.out.println("NI: CAD VS CAD");
										}
									}
								}
							}
						}
					}
				}
			}
		}		
		
	}
	
	

	
	/**
	 * Returns false as soon as one denial query is found inside head, and true only after every
	 * denial has been checked. For each denial the unexpanded first query is tested before expand
	 * runs, and then every query of the expanded UCQ is tested. An empty denial array gives true.
	 */
	public boolean checkConsistencyWithDenials(IConjunctiveQueryBody head, ITBox tb) throws UnrecognizedTypeException, OntologyAlphabetException{
		DenialConstraint[] array= tb.getDenialConstraints(); // array dei vincoli. cioè le denial
		IUnionOfConjunctiveQueries[] UCQsArray = new IUnionOfConjunctiveQueries[array.length];
		for(int i =0; i< array.length; i++){
			UCQsArray[i] = array[i].getConsistencyCheckUcq();  // estraggo le unioni di query
			// This check runs before expand on the same index because expand changes the UCQ held
			// in UCQsArray[i].
			if(isContained(array[i].getConsistencyCheckUcq().getConjunctiveQueries().get(0), head)) return false;
			// The expanded queries come from the TBox dummy ontology, so a head that matches only
			// a rewriting of a denial is still caught.
			UCQsArray[i].expand(tb.getDummyOntology());	//espando le ucq usando il modulo dell'espansione
			List<IConjunctiveQuery> listaUCQDenialsEsp = UCQsArray[i].getConjunctiveQueries();  // ricavo l'unione di query espanse					
			for(int j=0; j<listaUCQDenialsEsp.size(); j++){ 	
				IConjunctiveQuery tmpDenialUCQ = listaUCQDenialsEsp.get(j);
				if(isContained(tmpDenialUCQ, head)) return false;
			}
		}

		return true;		
	}
	
	/**
	 * A cheap check on predicate names runs first. If it passes, the denial's pattern decides the
	 * method used. An identity pattern means no term is shared, so having the predicates is
	 * enough. Otherwise the check goes through a single atom mapping when no predicate repeats, or
	 * through combinations of atoms when one does.
	 */
	private boolean isContained(IConjunctiveQuery denial, IConjunctiveQueryBody head){
		
		List<IAtom> denAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		
		if(allPredicatesContained(denial, head)){
			
			// The denial's pattern is built once and passed to both helpers, so every comparison
			// uses the denial's atom order.
			int[][] denialPattern = buildPatternMatrix(denial);
			
			// if denialPattern is identity return true;
			if(isIdentity(denialPattern)) return true;
			
			// This looks at repeats in both head and denial. A repeat on either side sends the
			// check to the combination method.
			if(noMultipleOccurrences(denial, head))
				return isContainedWithoutMultiples(denial, head, denialPattern);

			// MULTIPLE OCCURRENCES IN DENIAL AND/OR HEAD
			else
				return isContainedWithMultiples(denial, head, denialPattern);
			
		}else
			// no denial predicates in mapping head
			return false;
	}
	
	/**
	 * Runs only when the denial repeats no predicate, because multiplePreds returns true only
	 * then. If the denial does repeat a predicate, the result is false without trying anything.
	 * For each denial atom the matching head atoms are listed and combined. Each combination is
	 * then tested with checkPatterns.
	 */
	private boolean isContainedWithMultiples(IConjunctiveQuery denial,
			IConjunctiveQueryBody head, int[][] denialPattern) {
		
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		// create list of head atoms having same predicate as denial atom
		// HashMap<denialAtomPredicate,List<IAtom>>
		HashMap<String, LinkedList<IAtom>> multipleOccurrence = new HashMap<String, LinkedList<IAtom>>();
		
		if(multiplePreds(denial)){
			// try each head subset
			
			// fill MAP
			for(IAtom denialAtom: denialAtoms){
				// Lists every head atom with the same predicate name. The earlier
				// allPredicatesContained check makes sure no list is empty.
				LinkedList<IAtom> tmpList = new LinkedList<IAtom>();
				for (IAtom headAtom: headAtoms){
					if(denialAtom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName())){
						// possible matching
						tmpList.add(headAtom);
					}
				}
				// The key is the predicate name. This is unique here because multiplePreds has
				// excluded repeated denial predicates.
				multipleOccurrence.put(denialAtom.getAtomicSet().getName(), tmpList);
			}
			
			// After combine, every list has the same length, the product of the candidate counts.
			// Index i across all lists picks one combination.
			multipleOccurrence = combine(denialAtoms, multipleOccurrence);
			
			// The loop count is taken from the first denial predicate's list, which is valid
			// because all combined lists share one length.
			for(int i=0; i<multipleOccurrence.get(denialAtoms.get(0).getAtomicSet().getName()).size(); i++){
				IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
				// tmpQuery condition
				for (int j=0; j<denialAtoms.size(); j++){
					// Atoms are added in denial order, so term position k of tmpQuery lines up
					// with position k of denialPattern.
					tmpQuery.addConjunctedAtom(multipleOccurrence.get(denialAtoms.get(j).getAtomicSet().getName()).get(i));
				}

				int[][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
				if(checkPatterns(tmpQueryPattern, denialPattern))
					return true;
			}
		}else
			return false;
		return false;
	}
		
	// builds, for each denial predicate, the column of the cartesian product of the candidate head atoms
	private HashMap<String, LinkedList<IAtom>> combine(List<IAtom> denialAtoms, HashMap<String, LinkedList<IAtom>> multipleOccurrence) {
		
		// Puts candidate lists in the order of a Cartesian product. Example: candidates A=[a1,a2]
		// and B=[b1,b2,b3] give possibilities 6. For B (i=1), expand is 1 and repeat is 2, giving
		// b1 b2 b3 b1 b2 b3. For A, expand is 3 and repeat is 1, giving a1 a1 a1 a2 a2 a2. Reading
		// index by index gives all six pairs.
		HashMap<String, LinkedList<IAtom>> ret = new HashMap<String, LinkedList<IAtom>>();
		List<String> keys = new LinkedList<String>(multipleOccurrence.keySet());
		
		Iterator<IAtom> it = denialAtoms.iterator();	
		
		// The product of all candidate counts. A zero count would make repeat divide by zero and
		// throw ArithmeticException. The caller's predicate check rules this out.
		int possibilities = 1;
		for(int i=0; i<denialAtoms.size(); i++){
			possibilities*=multipleOccurrence.get(denialAtoms.get(i).getAtomicSet().getName()).size();
		}
		
		int expand = 1;
		int repeat = 0;
		// Goes from the last denial atom to the first, so the last atom changes fastest and the
		// first changes slowest.
		for(int i=(denialAtoms.size()-1); i>=0; i--){
			LinkedList<IAtom> tmpList = multipleOccurrence.get(denialAtoms.get(i).getAtomicSet().getName());
			// With expand copies of each item, the list has expand times its size entries per
			// pass, so repeat passes reach exactly possibilities entries.
			repeat = possibilities/(expand*tmpList.size());
			ret.put(denialAtoms.get(i).getAtomicSet().getName(),expandRepeat(multipleOccurrence.get(denialAtoms.get(i).getAtomicSet().getName()), expand, repeat));
			// The next atom to the left repeats each of its items this many times.
			expand *= tmpList.size();
		}	
		
		return ret;
	}

	/**
	 * Repeats each item expand times in place, then repeats the whole sequence repeat times. For
	 * example, ([x,y],2,3) gives x x y y x x y y x x y y. The same atom objects are reused, not
	 * copied.
	 */
	private LinkedList<IAtom> expandRepeat(LinkedList<IAtom> linkedList, int expand, int repeat) {
		LinkedList<IAtom> expanded = new LinkedList<IAtom>();
		
		Iterator<IAtom> iterator = linkedList.iterator();
		while (iterator.hasNext()){
			IAtom tmpAtom = iterator.next();
			for(int i=0; i<expand; i++){
				expanded.add(tmpAtom);
			}
		}
		LinkedList<IAtom> ret = new LinkedList<IAtom>();
		for (int i=0; i<repeat; i++){
			ret.addAll(expanded);	
		}
		return ret;
	}

	// returns true when no predicate occurs more than once in the denial
	private boolean multiplePreds(IConjunctiveQuery denial) {
		
		// Returns false as soon as a name's first and last index differ, which means it appears
		// more than once.
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPreds = new LinkedList<String>();
		for(IAtom atom : denialAtoms)
			denialPreds.add(atom.getAtomicSet().getName());
		
		Iterator<String> iterator = denialPreds.iterator();
		while (iterator.hasNext()){
			String pred = iterator.next();
			if(denialPreds.indexOf(pred) != denialPreds.lastIndexOf(pred))
				return false;
		}
		return true;
	}

	/**
	 * Precondition: no predicate repeats in head or denial, and every denial predicate appears in
	 * head. Each denial atom then matches exactly one head atom. subHead takes those atoms in
	 * denial order, so its term positions line up with denialPattern.
	 */
	private boolean isContainedWithoutMultiples(IConjunctiveQuery denial, IConjunctiveQueryBody head, int[][] denialPattern) {
		
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		// pick out head subset by name and build pattern of subset
		ConjunctiveQueryBody subHead = new ConjunctiveQueryBody(DomainFactory.getFactory());
		for(IAtom atom : denialAtoms){
			for(IAtom headAtom : headAtoms){
				if(atom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName()))
					subHead.addConjunctedAtom(headAtom);
			}
		}
		
		
		// Head atoms whose predicates are not in the denial are left out, so extra head atoms do
		// not change the comparison.
		int[][] subHeadPattern = buildPatternMatrix(subHead);
		
		// check pattern containment
		return checkPatterns(subHeadPattern, denialPattern);
	}	 
		
	/**
	 * Both matrices are read at the same indices, so denialPattern must be at least as large as
	 * subHeadPattern. The result is true when every shared term marked in the denial pattern
	 * inside that range is also shared in the head pattern. For example, with denial P(x), Q(x)
	 * and head P(a), Q(b), entry [0][1] gives 0-1 < 0, so the result is false.
	 */
	private boolean checkPatterns(int[][] subHeadPattern, int[][] denialPattern) {
		
		for (int i=0; i<subHeadPattern.length; i++){
			for (int j=0; j<subHeadPattern[i].length; j++){
				// A negative difference means the denial marks these two positions as the same
				// term, but the head does not.
				if(subHeadPattern[i][j]-denialPattern[i][j] < 0)
					return false;
			}
		}
		
		return true;
	}

	/**
	 * True only when neither the head nor the denial uses any predicate name twice. The head is
	 * scanned first, and the first repeat found on either side returns false.
	 */
	private boolean noMultipleOccurrences(IConjunctiveQuery denial, IConjunctiveQueryBody head) {
		
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPreds = new LinkedList<String>();
		for(IAtom atom : headAtoms)
			headPreds.add(atom.getAtomicSet().getName());
		
		Iterator<String> iterator = headPreds.iterator();
		while (iterator.hasNext()){
			String pred = iterator.next();
			if(headPreds.indexOf(pred) != headPreds.lastIndexOf(pred))
				return false;
		}
		
		List<IAtom> denAtoms = denial.getConjunctedAtoms();
		List<String> denialPreds = new LinkedList<String>();
		for(IAtom atom : denAtoms)
			denialPreds.add(atom.getAtomicSet().getName());
		
		Iterator<String> denialIterator = denialPreds.iterator();
		while (denialIterator.hasNext()){
			String pred = denialIterator.next();
			if(denialPreds.indexOf(pred) != denialPreds.lastIndexOf(pred))
				return false;
		}
		return true;
	}

	/**
	 * Adds the elements in int arithmetic, so large sums wrap around. An empty array gives 0.
	 */
	private int arraySum(int[] result) {
		int sum = 0;
		for(int i : result)
			sum+=i;
		return sum;
	}

	/**
	 * Checks containment as multisets of predicate names. Each matched name is removed from the
	 * head list, so a denial with P twice needs two P atoms in the head. For example, denial [P,P]
	 * against head [P,Q] returns false on the second P.
	 */
	private static boolean allPredicatesContained(IConjunctiveQuery denial, IConjunctiveQueryBody head) {
		
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPredicates = new LinkedList<String>();
		
		for(IAtom atom : headAtoms){
			headPredicates.add(atom.getAtomicSet().getName());
		}
			
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPredicates = new LinkedList<String>();
		
		for(IAtom atom : denialAtoms){
			denialPredicates.add(atom.getAtomicSet().getName());
		}
			
		for(String s : denialPredicates){
			if(!headPredicates.contains(s))
				return false;
			// List.remove(Object) removes only the first matching name, which gives the counting
			// described above.
			headPredicates.remove(s);
		}
		
		return true;
	}

	/**
	 * Lists the terms of all atoms in order into one array of length n, the total arity, and
	 * returns an n×n matrix. For example, P(x,y), Q(y,z) gives x,y,y,z and puts 1s on the diagonal
	 * and at [1][2] and [2][1].
	 */
	private static int[][] buildPatternMatrix(IConjunctiveQuery UCQ) {
		
		List<IAtom> atomsList = UCQ.getConjunctedAtoms();
		
		int matrixDim = 0;
		
		for (int i=0; i<atomsList.size(); i++){
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			matrixDim+=tmpAtomTerms.size();
		}
		
		// Term positions run across atoms in list order. Callers depend on this when they compare
		// matrices entry by entry.
		ITerm[] pattern = new ITerm[matrixDim];
		int[][] patternMatrix = new int[matrixDim][matrixDim];
		
		// costruisco array dei termini
		int x=0;
		for (int i=0; i<atomsList.size(); i++){
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			Iterator<ITerm> tmpAtomsIterator = tmpAtomTerms.iterator();
			while(tmpAtomsIterator.hasNext()){
				ITerm tmpTerm = tmpAtomsIterator.next();
				pattern[x] = tmpTerm;
				x++;
			}
		}
	
		for(int i=0; i<pattern.length; i++){
			for(int j=0; j<pattern.length; j++){
				// When a term equals "_", this branch fails for it. The else branch then sets 1
				// only on the diagonal, so such a term is never linked to another position.
				if(pattern[i].equals(pattern[j]) && !pattern[i].equals("_"))
					patternMatrix[i][j] = 1;
				else{
					if(i==j && pattern[i].equals("_"))
						patternMatrix[i][j] = 1;
					else
						patternMatrix[i][j] = 0;
				}
			}
		}

		return patternMatrix;
	}
	
	/**
	 * Returns true when no two term positions are linked, meaning 1 on the diagonal and 0
	 * everywhere else. A 0x0 matrix also gives true.
	 */
	private static boolean isIdentity(int[][] identity) {
		for(int i=0; i<identity.length; i++){
			for(int j=0; j<identity.length; j++){
				if(i!=j && identity[i][j]!=0)
					return false;
				if(i==j && identity[i][j]!=1)
					return false;
			}

		}
		// matrix is identity
		return true;
	}

	/**
	 * Same flattening as the query version, but every pair of equal terms is marked with no "_"
	 * special case. The diagonal is 1 whenever a term equals itself.
	 */
	private static int[][] buildPatternMatrix(IConjunctiveQueryBody UCQ) {
		List<IAtom> atomsList = UCQ.getConjunctedAtoms();
		
		int matrixDim = 0;
		
		for (int i=0; i<atomsList.size(); i++){
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			matrixDim+=tmpAtomTerms.size();
		}
		
		ITerm[] pattern = new ITerm[matrixDim];
		int[][] patternMatrix = new int[matrixDim][matrixDim];
		
		// costruisco array dei termini
		int x=0;
		for (int i=0; i<atomsList.size(); i++){
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			Iterator<ITerm> tmpAtomsIterator = tmpAtomTerms.iterator();
			while(tmpAtomsIterator.hasNext()){
				ITerm tmpTerm = tmpAtomsIterator.next();
				pattern[x] = tmpTerm;
				x++;
			}
		}
	
		for(int i=0; i<pattern.length; i++){
			for(int j=0; j<pattern.length; j++){
				// Equality of ITerm objects decides which positions are linked, so the meaning of
				// a shared variable comes from ITerm.equals.
				if(pattern[i].equals(pattern[j]))
					patternMatrix[i][j] = 1;
				else
					patternMatrix[i][j] = 0;
			}
		}

		return patternMatrix;
	}

}
