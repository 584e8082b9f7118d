/*
 * Finds the most specific named class of an individual, given its IRI, by combining the ontology's
 * concept hierarchy with the mappings that can produce that IRI. init reads the deductive closure
 * into subconcept and superconcept maps, then derives the equivalence classes and the atomic
 * concepts that have no strictly more general atomic superconcept. getMostSpecificConcept collects
 * the basic concepts whose mappings use an IRI template matching the individual. It sorts them
 * into layers from most specific to most general and asks the Mastro engine one SPARQL ASK query
 * per concept until one holds. init must run before any query, because the layering reads entries
 * it creates.
 */
package it.uniroma1.dis.mastro.api.mms.stream.impl;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Term;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.mms.query.MetaSparqlQueryUtils;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMappingHead;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;

public class MMSMostSpecificClassProcessor {
	
	/**
	 * Joined with the counter through "%s_%s", so the first two IDs are "MSC_BOOL__0" and
	 * "MSC_BOOL__1", with a double underscore.
	 */
	private final String BOOLEAN_QUERY_BASE_ID = "MSC_BOOL_";
	private int booleanQueryIDCounter = 0;
	
	/**
	 * Milliseconds slept between two state checks of a running boolean query.
	 */
	private final int QUERY_POLLING_SLEEP_TIME = 10;
	
	private IDomainFactory df;
	private MastroAPI mastro;
	private OntologyAlphabet alphabet;
	
	/**
	 * Every closure inclusion whose including side is a concept, in closure order.
	 */
	private Collection<IInclusionAssertion> conceptDeductiveClosure;
	/**
	 * For each concept, the basic concepts the closure places below it. The keys are all positive
	 * general concepts plus both sides of each kept inclusion, so any basic concept found in a
	 * sub-set also has its own entry.
	 */
	private Map<IConcept, Set<IBasicConcept>> conceptToSubConceptsMap;
	/**
	 * The reverse of the subconcept map: for each basic concept, the concepts above it.
	 */
	private Map<IBasicConcept, Set<IConcept>> basicConceptToSuperConceptsMap;
	
	/**
	 * For each basic concept, the concepts it includes and is also included by, that is, its
	 * equivalents under the closure.
	 */
	private Map<IBasicConcept, Set<IBasicConcept>> equivalenceMap;
	
	/**
	 * Atomic concepts with no atomic superconcept other than themselves or their equivalents; each
	 * one roots a separate search in the one-argument lookup.
	 */
	private List<AtomicConcept> depthZeroAtomicConceptList;
	
	/**
	 * Only allocates empty containers; nothing is read from the engine until init.
	 */
	public MMSMostSpecificClassProcessor(MastroAPI foMastro) {
		
		this.df = foMastro.getDomainFactory();
		this.mastro = foMastro;
		
		this.alphabet = foMastro.getTBox().getAlphabet();
		
		conceptDeductiveClosure = new LinkedList<IInclusionAssertion>();
		conceptToSubConceptsMap = new HashMap<IConcept, Set<IBasicConcept>>();
		basicConceptToSuperConceptsMap = new HashMap<IBasicConcept, Set<IConcept>>();
		depthZeroAtomicConceptList = new LinkedList<AtomicConcept>();
		
		equivalenceMap = new HashMap<IBasicConcept, Set<IBasicConcept>>();
	}
	
	public boolean init() throws MastroException {
		
		// Pre-seeds an empty entry for every positive general concept, so a concept that takes
		// part in no inclusion still gets an entry.
		for (IConcept concept : alphabet.getAllPossiblePositiveGeneralConcepts()) {
			Set<IBasicConcept> subs = new HashSet<IBasicConcept>();
			conceptToSubConceptsMap.put(concept, subs);
			if (concept instanceof IBasicConcept) {
				Set<IConcept> supers = new HashSet<IConcept>();
				basicConceptToSuperConceptsMap.put((IBasicConcept) concept, supers);
			}
		}
		
		Collection<IInclusionAssertion> totalClosure = mastro.getDeductiveClosure();
		
		for (IInclusionAssertion inclusion : totalClosure) {
			// Inclusions whose including side is not a concept (for example role inclusions) are
			// skipped entirely.
			IIncluding including = inclusion.getIncluding();
			if (including instanceof IConcept) {
				// The cast assumes the included side of a concept inclusion is always a basic
				// concept.
				IBasicConcept included = (IBasicConcept) inclusion.getIncluded();
				conceptDeductiveClosure.add(inclusion);
				
				// update 'conceptToSubConceptsMap'
				Set<IConcept> allKeysInSubMap = conceptToSubConceptsMap.keySet();
				if (allKeysInSubMap.contains((IConcept) including)) {
					conceptToSubConceptsMap.get(including).add(included);
				} else {
					Set<IBasicConcept> subs = new HashSet<IBasicConcept>();
					subs.add(included);
					conceptToSubConceptsMap.put((IConcept) including, subs);
				}
				// Gives the included concept its own entry, so later lookups of its subconcepts
				// find an empty set rather than no entry.
				if (!allKeysInSubMap.contains(included)) {
					Set<IBasicConcept> subs = new HashSet<IBasicConcept>();
					conceptToSubConceptsMap.put(included, subs);
				}
				
				// update 'basicConceptToSuperConceptsMap'
				Set<IBasicConcept> allKeysInSuperMap = basicConceptToSuperConceptsMap.keySet();
				if (allKeysInSuperMap.contains(included)) {
					basicConceptToSuperConceptsMap.get(included).add((IConcept) including);
				} else {
					Set<IConcept> supers = new HashSet<IConcept>();
					supers.add((IConcept) including);
					basicConceptToSuperConceptsMap.put(included, supers);
				}
				// A basic including concept also needs a superconcept entry, because the loop at
				// 134 and equivalenceMap only cover keys of this map.
				if (including instanceof IBasicConcept && !allKeysInSuperMap.contains(including)) {
					Set<IConcept> supers = new HashSet<IConcept>();
					basicConceptToSuperConceptsMap.put((IBasicConcept) including, supers);
				}
			}
		}
		
		// iteration over all basic concepts
		for (IBasicConcept bc : basicConceptToSuperConceptsMap.keySet()) {
			Set<IConcept> currSuperSet = basicConceptToSuperConceptsMap.get(bc);
			Set<IBasicConcept> currSubSet = conceptToSubConceptsMap.get(bc);
			Set<IBasicConcept> currEq = new HashSet<IBasicConcept>();
			// Equivalents must appear in both sets, so an empty side means there are none.
			if (!currSuperSet.isEmpty() && !currSubSet.isEmpty()) {
				for (IBasicConcept currSub : currSubSet) {
					if (currSuperSet.contains(currSub)) {
						currEq.add(currSub);
					}
				}
			}
			equivalenceMap.put(bc, currEq);
			
			// checking depth = 0 classes (only atomic concepts)
			if (bc instanceof AtomicConcept) {
				if (currSuperSet.isEmpty()) {
					depthZeroAtomicConceptList.add((AtomicConcept) bc);
				} else {
					boolean add = true;
					for (IConcept currSuper : currSuperSet) {
						// Non-atomic supers such as existential roles or attribute domains never
						// stop a concept from being a root.
						if (currSuper instanceof AtomicConcept && !currSuper.equals(bc) && !currEq.contains(currSuper)) {
							add = false;
							break;
						}
					}
					if (add) {
						depthZeroAtomicConceptList.add((AtomicConcept) bc);
					}
				}
			}
			
		}
		
		// The only return, so the result is always true; failures reach the caller as
		// MastroException from getDeductiveClosure.
		return true;
	}
	
	/**
	 * Tries each root in the hash-map iteration order of the superconcept map, and returns at the
	 * first match found under any root. Within a root, layer 0 holds the involved concepts with no
	 * involved strict subconcept. Each layer is tried with its atomic concepts first. The first
	 * concept whose ASK query holds settles the answer, unless it is non-atomic and has no fitting
	 * atomic superconcept, in which case the search continues.
	 */
	public String getMostSpecificConcept(String individualIRI) {
		for (AtomicConcept relativeTop : depthZeroAtomicConceptList) {
			Set<IBasicConcept> relativeTopSubs = conceptToSubConceptsMap.get(relativeTop);
			List<IBasicConcept> involvedList = getInvolvedConcepts(individualIRI, relativeTopSubs);
			Map<Integer, List<IBasicConcept>> orderedMap = getOrderedMap(involvedList);
			// getOrderedMap numbers its layers 0, 1, 2 … with no gaps, so counting up to size
			// visits every layer.
			if(!orderedMap.isEmpty()) {
				for (int i = 0; i < orderedMap.size(); i++) {
					List<IBasicConcept> orderedInvolvedList = orderedMap.get(new Integer(i));
					// list with atomic concepts in the first position - if any
					List<IBasicConcept> currList = putAtomicConceptsFirst(orderedInvolvedList);
					for (IBasicConcept bc : currList) {
						// Issues one blocking engine query per candidate; a failed or erroring
						// query counts as false.
						boolean evaluationRes = evaluateBooleanQuery(bc, individualIRI);
						
						if (evaluationRes) {
							if (bc instanceof AtomicConcept) {
								return ((AtomicConcept) bc).getName();
							} else if (bc instanceof ExistentialRole) {
								Set<IConcept> superConcepts = basicConceptToSuperConceptsMap.get(bc);
								List<IBasicConcept> candidates = new LinkedList<IBasicConcept>();
								for (IConcept sup : superConcepts) {
									if (sup instanceof AtomicConcept) {
										candidates.add((AtomicConcept) sup);
									}
								}

								Map<Integer, List<IBasicConcept>> candidatesOrderedMap = getOrderedMap(candidates);
								
								for (int j = 0; j < candidatesOrderedMap.size(); j++) {
									List<IBasicConcept> currCandidateList = candidatesOrderedMap.get(new Integer(j));
									for (IBasicConcept currCand : currCandidateList) {
										if (currCand instanceof AtomicConcept) {
											if (relativeTopSubs.contains(currCand)) {
												return ((AtomicConcept) currCand).getName();
											}
										}
									}
								}
							} else {
								Set<IConcept> superConcepts = basicConceptToSuperConceptsMap.get(bc);
								List<IBasicConcept> candidates = new LinkedList<IBasicConcept>();
								for (IConcept sup : superConcepts) {
									if (sup instanceof AtomicConcept) {
										candidates.add((AtomicConcept) sup);
									}
								}

								Map<Integer, List<IBasicConcept>> candidatesOrderedMap = getOrderedMap(candidates);
								
								for (int j = 0; j < candidatesOrderedMap.size(); j++) {
									List<IBasicConcept> currCandidateList = candidatesOrderedMap.get(new Integer(j));
									for (IBasicConcept currCand : currCandidateList) {
										if (currCand instanceof AtomicConcept) {
											if (involvedList.contains(currCand)) {
												return ((AtomicConcept) currCand).getName();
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
		
		// A message string takes the place of a class name when nothing matched, so callers must
		// tell the two apart by content.
		return "It was not possible to retrieve a named class that the individual " + individualIRI + " is instance of";
	}
	
	/**
	 * Same search as the one-argument version, but rooted at the given class instead of every
	 * depth-zero root. The class IRI is split with the OWL API into namespace and short form to
	 * look up the atomic concept.
	 */
	public String getMostSpecificConcept(String individualIRI, String leastSpecificClass) {
		IRI classIRI = IRI.create(leastSpecificClass);
		AtomicConcept relativeTop = df.getAtomicConcept(classIRI.getNamespace(), classIRI.getShortForm());
		
		Set<IBasicConcept> relativeTopSubs = conceptToSubConceptsMap.get(relativeTop);
		List<IBasicConcept> involvedList = getInvolvedConcepts(individualIRI, relativeTopSubs);
		Map<Integer, List<IBasicConcept>> orderedMap = getOrderedMap(involvedList);
		
		if(!orderedMap.isEmpty()) {
			for (int i = 0; i < orderedMap.size(); i++) {
				List<IBasicConcept> orderedInvolvedList = orderedMap.get(new Integer(i));
				// list with atomic concepts in the first position - if any
				List<IBasicConcept> currList = putAtomicConceptsFirst(orderedInvolvedList);
				for (IBasicConcept bc : currList) {
					boolean evaluationRes = evaluateBooleanQuery(bc, individualIRI);
					if (evaluationRes) {
						if (bc instanceof AtomicConcept) {
							return ((AtomicConcept) bc).getName();
						} else if (bc instanceof ExistentialRole) {
							Set<IConcept> superConcepts = basicConceptToSuperConceptsMap.get(bc);
							List<IBasicConcept> candidates = new LinkedList<IBasicConcept>();
							for (IConcept sup : superConcepts) {
								if (sup instanceof AtomicConcept) {
									candidates.add((AtomicConcept) sup);
								}
							}

							Map<Integer, List<IBasicConcept>> candidatesOrderedMap = getOrderedMap(candidates);
							
							for (int j = 0; j < candidatesOrderedMap.size(); j++) {
								List<IBasicConcept> currCandidateList = candidatesOrderedMap.get(new Integer(j));
								for (IBasicConcept currCand : currCandidateList) {
									if (currCand instanceof AtomicConcept) {
										if (relativeTopSubs.contains(currCand)) {
											return ((AtomicConcept) currCand).getName();
										}
									}
								}
							}
						} else {
							Set<IConcept> superConcepts = basicConceptToSuperConceptsMap.get(bc);
							List<IBasicConcept> candidates = new LinkedList<IBasicConcept>();
							for (IConcept sup : superConcepts) {
								if (sup instanceof AtomicConcept) {
									candidates.add((AtomicConcept) sup);
								}
							}

							Map<Integer, List<IBasicConcept>> candidatesOrderedMap = getOrderedMap(candidates);
							
							for (int j = 0; j < candidatesOrderedMap.size(); j++) {
								List<IBasicConcept> currCandidateList = candidatesOrderedMap.get(new Integer(j));
								for (IBasicConcept currCand : currCandidateList) {
									if (currCand instanceof AtomicConcept) {
										if (involvedList.contains(currCand)) {
											return ((AtomicConcept) currCand).getName();
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return "It was not possible to retrieve a named class that the individual " + individualIRI + " is instance of";
	}
	
	/**
	 * Stable partition: atomic concepts keep their relative order and come first, so a direct
	 * class answer is tried before the costlier superconcept search.
	 */
	private List<IBasicConcept> putAtomicConceptsFirst(List<IBasicConcept> inputList) {
		List<IBasicConcept> result = new LinkedList<IBasicConcept>();
		List<IBasicConcept> nonAtomic = new LinkedList<IBasicConcept>();
		for (IBasicConcept bc : inputList) {
			if (bc instanceof AtomicConcept) {
				result.add(bc);
			} else {
				nonAtomic.add(bc);
			}
		}
		result.addAll(nonAtomic);
		return result;
	}
	
	/**
	 * Each call uses a fresh query ID, starts the query asynchronously and polls the engine until
	 * it finishes or reports errors. A positive boolean result from the engine means true.
	 */
	private boolean evaluateBooleanQuery(IBasicConcept bc, String individualIRI) {
		String queryID = getBooleanQueryMastroID();
		String queryCode = getSparqlBooleanQueryCode(bc, individualIRI);
		try {
			// Parsing before opening the channel makes malformed query text fail as a
			// MastroException, which yields false.
			mastro.mtq_parseQuery(queryCode);
			mastro.mtq_openBooleanQueryChannel(queryCode, queryID, "", "MSC query", 0, 0, 0, "MSC_MMS_MASTRO");
			
			// asynchronously execute the query
			mastro.mtq_startQuery(queryID);
			// polling to wait for the query completion
			int queryState = -1;
			boolean hasError = false;
			// The loop ends only on the finished state or on a reported error.
			while (queryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED && !hasError) {
				Thread.sleep(QUERY_POLLING_SLEEP_TIME);
				queryState = Integer.parseInt(mastro.mtq_getQueryState(queryID));
				if (mastro.mtq_hasErrors(queryID) > 0) {
					hasError = true;
				}
			}
			if (hasError) {
				return false;
			}
			int mastroRes = mastro.mtq_getBooleanResult(queryID);
			return (mastroRes > 0);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			return false;
		} catch (MastroException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Post-increment: the counter value is used first, then raised, so IDs are unique within one
	 * instance.
	 */
	private String getBooleanQueryMastroID() {
		return String.format("%s_%s", BOOLEAN_QUERY_BASE_ID, this.booleanQueryIDCounter++);
	}
	
	/**
	 * Example: an atomic concept A and an individual i give "ASK { <i> <rdf:type IRI> <A> }", with
	 * each IRI wrapped in angle brackets.
	 */
	private String getSparqlBooleanQueryCode(IBasicConcept bc, String individualIRI) {
		String result = "ASK { ";
		result += getBody(bc, individualIRI);
		result += " }";
		return result;
	}
	
	/**
	 * Any basic concept that is neither atomic nor an existential role is cast to an attribute
	 * domain.
	 */
	private String getBody(IBasicConcept bc, String individualIRI) {
		if (bc instanceof AtomicConcept) {
			return getAtomicConceptBody((AtomicConcept) bc, individualIRI);
		} else if (bc instanceof ExistentialRole) {
			return getExistentialRoleBody((ExistentialRole) bc, individualIRI);
		} else {
			return getAttributeDomainBody((ConceptAttributeDomain) bc, individualIRI);
		}
	}
	
	private String getAtomicConceptBody(AtomicConcept ac, String individualIRI) {
		String subject = getSparqlConstantString(individualIRI);
		String predicate = getSparqlConstantString(MetaSparqlQueryUtils.getRdfTypeIriString());
		String object = getSparqlConstantString(ac.getName());
		return String.format("%s %s %s", subject, predicate, object);
	}
	
	/**
	 * Example: for a role P, the plain form gives "<i> <P> ?x" and the inverse form gives "?x <P>
	 * <i>".
	 */
	private String getExistentialRoleBody(ExistentialRole er, String individualIRI) {
		String subject = "";
		String predicate = getSparqlConstantString(er.getName());
		String object = "";
		// inverse role: the individual is the object
		if (er.isInverse()) {
			object = getSparqlConstantString(individualIRI);
			subject = "?x";
		} else {
			subject = getSparqlConstantString(individualIRI);
			object = "?x";
		}
		return String.format("%s %s %s", subject, predicate, object);
	}

	/**
	 * An attribute domain holds when the individual has some value for the attribute, so the value
	 * is left as a variable.
	 */
	private String getAttributeDomainBody(ConceptAttributeDomain cad, String individualIRI) {
		String subject = getSparqlConstantString(individualIRI);
		String predicate = getSparqlConstantString(cad.getName());
		String object = "?x";
		return String.format("%s %s %s", subject, predicate, object);
	}
	
	private String getSparqlConstantString(String constantIRI) {
		return String.format("<%s>", constantIRI);
	}

	/**
	 * Collects the basic concepts under the given root whose mappings build IRIs with a function
	 * symbol whose template matches the individual's IRI. It goes over primitive and complex
	 * mappings alike. The result may hold duplicates, one per matching mapping. On a mapping or
	 * type exception, the concepts gathered so far are returned.
	 */
	private List<IBasicConcept> getInvolvedConcepts(String individualIRI, Set<IBasicConcept> relativeTopSubs) {
		List<IBasicConcept> involvedConcepts = new LinkedList<IBasicConcept>();
		
		IRITemplateManager templateManager = IRITemplateManager.getManager();
		try {
			// The individual's IRI is matched against all known IRI templates; only their function
			// symbols are used below.
			List<PrimitiveObjectTerm> pots = templateManager.getAllMatchingPrimitiveObjectTerms(individualIRI);
			List<String> matchingFunctSymbols = new LinkedList<String>();
			
			for (PrimitiveObjectTerm pot : pots) {
				matchingFunctSymbols.add(pot.getFunctionSymbol());
			}
			
			if (mastro instanceof MastroAPI) {
				MastroAPI mas = mastro;  
				IABox abox =  mas.getABox();
				
				// Only a mapping-rewriter ABox exposes mappings; any other ABox yields an empty
				// list.
				if (abox instanceof MappingRewriterABox) {
					MappingRewriterABox mrabox = (MappingRewriterABox) abox;
					
					List<MappingAssertion> complexMappings = mrabox.getComplexMappings();
					List<IOntologyPredicateMapping> mappings = mrabox.getMappings();
					
					// iterate over all primitive mappings
					for (IOntologyPredicateMapping currMapping : mappings) {
						if (currMapping instanceof PrimitiveConceptMapping) {
							PrimitiveConceptMapping currConcMapping = (PrimitiveConceptMapping) currMapping;
							PrimitiveConceptMappingHead head = currConcMapping.getHead();
							PrimitiveObjectTerm mapPot = head.getObjectTerm();
							// Stops at the first matching symbol, so one mapping adds its concept
							// at most once.
							for (String matchingSymbol : matchingFunctSymbols) {
								if (mapPot.getFunctionSymbol().equals(matchingSymbol)) {
									AtomicConcept ac = (AtomicConcept) head.getIAtomicSet();
									if (relativeTopSubs.contains(ac)) {
										involvedConcepts.add(ac);
									}
									break;
								}
							}
						} else if (currMapping instanceof PrimitiveRoleMapping) {
							PrimitiveRoleMapping currRoleMapping = (PrimitiveRoleMapping) currMapping;
							PrimitiveRoleMappingHead head = currRoleMapping.getHead();
							PrimitiveObjectTerm firstMapPot = head.getFirstObjectTerm();
							PrimitiveObjectTerm secondMapPot = head.getSecondObjectTerm();
							// With no break, a role whose two terms both match adds both the
							// direct and the inverse existential role.
							for  (String matchingSymbol : matchingFunctSymbols) {
								if (firstMapPot.getFunctionSymbol().equals(matchingSymbol)) {
									AtomicRole ar = (AtomicRole) head.getIAtomicSet();
									ExistentialRole exR = df.getExistentialRole(ar, false);
									
									if (relativeTopSubs.contains(exR)) {
										involvedConcepts.add(exR);
									}
								}
								if (secondMapPot.getFunctionSymbol().equals(matchingSymbol)) {
									AtomicRole ar = (AtomicRole) head.getIAtomicSet();
									ExistentialRole exR = df.getExistentialRole(ar, true);
									
									if (relativeTopSubs.contains(exR)) {
										involvedConcepts.add(exR);
									}
								}
							}
						} else if (currMapping instanceof PrimitiveConceptAttributeMapping) {
							PrimitiveConceptAttributeMapping currAttrMapping = (PrimitiveConceptAttributeMapping) currMapping;
							PrimitiveConceptAttributeMappingHead head = currAttrMapping.getHead();
							PrimitiveObjectTerm mapPot = head.getObjectTerm();
							for (String matchingSymbol : matchingFunctSymbols) {
								if (mapPot.getFunctionSymbol().equals(matchingSymbol)) {
									ConceptAttribute ca = (ConceptAttribute) head.getIAtomicSet();
									ConceptAttributeDomain cad = df.getConceptAttributeDomain(ca);
									if (relativeTopSubs.contains(cad)) {
										involvedConcepts.add(cad);
									}
									break;
								}
							}
						}
					}
					
					// iterate over all complex mappings
					for (MappingAssertion currMapping : complexMappings) {
						// The head atom's predicate name is split into namespace and local name to
						// rebuild the ontology predicate through the domain factory.
						List<Term> currTerms = currMapping.getHead().getTerms();
						Atom currAtom = currMapping.getHead();
						Predicate currPred = currAtom.getPredicate();
						String currPredExtendedName = currPred.getName();
						String currPredLocalName = DomainFactory.extractLocalName(currPredExtendedName);
						String currPredNameSpace = DomainFactory.extractNamespace(currPredExtendedName);
						// atomic concept
						if (currTerms.size() == 1) {
							Term currTerm = currTerms.get(0);
							if (currTerm instanceof FunctionTerm) {
								FunctionTerm ft = (FunctionTerm) currTerm;
								String ftName = ft.getFunction().getName();
								int ftArity = ft.getFunction().getArity();
								
								for (String matchingSymbol : matchingFunctSymbols) {
									if (ftName.equals(matchingSymbol)) {
										AtomicConcept ac = df.getAtomicConcept(currPredNameSpace, currPredLocalName);
										if (relativeTopSubs.contains(ac)) {
											involvedConcepts.add(ac);
										}
										break;
									}
								}
							}
						// attribute domain or existential role
						} else {
							Term firstTerm = currTerms.get(0);
							Term secondTerm = currTerms.get(1);
							// existential role
							if (firstTerm instanceof FunctionTerm && secondTerm instanceof FunctionTerm) {
								FunctionTerm firstFt = (FunctionTerm) firstTerm;
								String firstFtName = firstFt.getFunction().getName();
								FunctionTerm secondFt = (FunctionTerm) secondTerm;
								String secondFtName = secondFt.getFunction().getName();
								
								for  (String matchingSymbol : matchingFunctSymbols) {
									if (firstFtName.equals(matchingSymbol)) {
										AtomicRole ar = df.getAtomicRole(currPredNameSpace, currPredLocalName);
										ExistentialRole exR = df.getExistentialRole(ar, false);
										if (relativeTopSubs.contains(exR)) {
											involvedConcepts.add(exR);
										}
									}
									if (secondFtName.equals(matchingSymbol)) {
										AtomicRole ar = df.getAtomicRole(currPredNameSpace, currPredLocalName);
										ExistentialRole exR = df.getExistentialRole(ar, true);
										if (relativeTopSubs.contains(exR)) {
											involvedConcepts.add(exR);
										}
									}
								}
							// domain
							} else if (firstTerm instanceof FunctionTerm) {
								FunctionTerm firstFt = (FunctionTerm) firstTerm;
								String firstFtName = firstFt.getFunction().getName();
								
								for (String matchingSymbol : matchingFunctSymbols) {
									if (firstFtName.equals(matchingSymbol)) {
										ConceptAttribute ca = df.getConceptAttribute(currPredNameSpace, currPredLocalName);
										ConceptAttributeDomain cad = df.getConceptAttributeDomain(ca);
										if (relativeTopSubs.contains(cad)) {
											involvedConcepts.add(cad);
										}
										break;
									}
								}
							}
						}
					}
				}
			}
			
		} catch(MappingRewriterStructureException m) {
			m.printStackTrace();
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
		}
		
		return involvedConcepts;
	}

	/**
	 * Layers the concepts by repeatedly removing those with no remaining relative subconcept.
	 * Example: for [A, B, C] with C under B and B under A, the layers are 0=[C], 1=[B], 2=[A].
	 * Concepts left in a cycle never reach an empty set and are not placed in any layer.
	 */
	private Map<Integer, List<IBasicConcept>> getOrderedMap(List<IBasicConcept> involvedConcepts) {
		Map<Integer, List<IBasicConcept>> result = new HashMap<Integer, List<IBasicConcept>>();
		
		Map<IBasicConcept, Set<IBasicConcept>> relativeSubMap = getRelativeSubConceptMap(involvedConcepts);
		
		int sizeCounter = 0;
		boolean goOn = true;
		while (goOn) {
			// the current list of basic concepts with no current relative subclass
			List<IBasicConcept> currList = new LinkedList<IBasicConcept>();
			for (IBasicConcept conc : relativeSubMap.keySet()) {
				if (relativeSubMap.get(conc).isEmpty()) {
					currList.add(conc);
				}
			}
			// No concept is free any more: either all have been placed or the rest only point at
			// one another.
			if (currList.isEmpty()) {
				goOn = false;
				break;
			}
			for (IBasicConcept bc : currList) {
				relativeSubMap.remove(bc);
			}
			// Deleting the placed concepts from every remaining set frees the concepts that sat
			// just above them.
			for (IBasicConcept mapBc : relativeSubMap.keySet()) {
				Set<IBasicConcept> relativeSubs = relativeSubMap.get(mapBc);
				for (IBasicConcept toBeRemoved : currList) {
					relativeSubs.remove(toBeRemoved);
				}
			}
			
			// Keys are assigned in order from 0, which is what the callers' index loops rely on.
			result.put(new Integer(sizeCounter++), currList);
			
		}
		return result;
	}

	/**
	 * For each involved concept, the other involved concepts strictly below it, meaning
	 * subconcepts that are not equivalent. Both directions of each pair are checked once. Every
	 * concept must already have entries in the subconcept and equivalence maps, which init creates
	 * for each included side of an inclusion.
	 */
	private Map<IBasicConcept, Set<IBasicConcept>> getRelativeSubConceptMap(List<IBasicConcept> involvedConcepts) {
		Map<IBasicConcept, Set<IBasicConcept>> result = new HashMap<IBasicConcept, Set<IBasicConcept>>();
		
		int i = 0;
		while (i < involvedConcepts.size()) {
			IBasicConcept currBc = involvedConcepts.get(i);
			Set<IBasicConcept> currBcResult = new HashSet<IBasicConcept>();
			// A concept listed twice reuses its existing set instead of replacing it.
			if (result.keySet().contains(currBc)) {
				currBcResult = result.get(currBc);
			} else {
				currBcResult = new HashSet<IBasicConcept>();
				result.put(currBc, currBcResult);
			}
			Set<IBasicConcept> currBcSubClasses = conceptToSubConceptsMap.get(currBc);
			Set<IBasicConcept> currBcEqClasses = equivalenceMap.get(currBc);
			
			// Each later concept is also given its own entry here, so the last concept in the list
			// has an entry even when nothing lies below it.
			for (int j = i + 1; j < involvedConcepts.size(); j++) {
				IBasicConcept outerBc = involvedConcepts.get(j);
				if (currBcSubClasses.contains(outerBc)) {
					if (!currBcEqClasses.contains(outerBc)) {
						currBcResult.add(outerBc);
					}
				}
				
				Set<IBasicConcept> outerBcResult;
				if (result.keySet().contains(outerBc)) {
					outerBcResult = result.get(outerBc);
				} else {
					outerBcResult = new HashSet<IBasicConcept>();
					result.put(outerBc, outerBcResult);
				}
				
				Set<IBasicConcept> outerBcSubClasses = conceptToSubConceptsMap.get(outerBc);
				if (outerBcSubClasses.contains(currBc)) {
					// Equivalence is symmetric, so the current concept's equivalents serve for
					// both directions.
					if (!currBcEqClasses.contains(outerBc)) {
						outerBcResult.add(currBc);
					}
				}
			}
			i = i + 1;
		}
		
		return result;
	}
	
}
