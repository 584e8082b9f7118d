/*
 * Rewrites a union of conjunctive queries into partial evaluations by replacing each query atom,
 * position by position, with a fresh n-ary atom that stands for a mapping whose head unifies with
 * it. All of the work runs inside the constructor: it stores the mappings index, the aux predicate
 * manager and the residuals, builds the head index, then calls unfold, so getOutput only returns a
 * ready result. unfold seeds one PartialEvaluation per conjunctive query and calls unfoldAtom once
 * for each body position up to the longest body. unfoldAtom unifies each mapping with the atom at
 * that position, applies the bindings through applyBindings and attaches residual constraints.
 * When the SQO flag is set it then filters out disjointness violations, foreign-key-redundant
 * evaluations and atoms covered by primary keys, and unfold finally drops the atoms marked for
 * deletion.
 */
package it.uniroma1.dis.quonto.mapping.jods.partialevaluation;

import com.sun.msv.datatype.xsd.SimpleURType;
import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.DisjointnessResidualAtom;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.ForeignKeyResidualAtom;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.PrimaryKeyResidualAtom;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.Residual;
import it.uniroma1.dis.quonto.mapping.jods.dependencies.impl.DisjoindnessConstraint;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.SQLAuxPredicateManager;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AuxPredicate;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.EqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.MappingToNaryAtomWrapper;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtomWrapper;
import it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ObjectConstant;
import it.uniroma1.dis.quonto.core.domain.impl.ObjectConstant2;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMappingTyped;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMappingTyped;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * PartialEvaluator: the class is responsible for the partial evaluation of
 * a query. To partially evaluate a query is means to substitute atoms in
 * a query with the body of a mapping.
 * 
 *
 */

public class PartialEvaluator {
	
	private IUnionOfConjunctiveQueries inputQuery								= null;
	/**
	 * Lists of mappings keyed by the atomic set name of a query atom; unfoldAtom and
	 * generateMappingsCombinations read it, and a name with no entry yields no unfolding for that
	 * atom.
	 */
	private Map<String, List<AbstractSingleGAVMapping>> mappingsIndex						= null;
	private SQLAuxPredicateManager auxManager									= null;
	/**
	 * Taken from the manager in the constructor; it gives the aux predicate of each mapping, which
	 * names the fresh atoms in createNaryAtom and keys the residuals lookup in unfoldAtom.
	 */
	private Map<AbstractSingleGAVMapping, AuxPredicate> mappingToNarysetMap				= null;
	/**
	 * Variable name to the atoms that contain it, rebuilt for each conjunctive query by
	 * createTermOccurenceIndexes and read by orderAtoms; the constant index next to it works the
	 * same way for non-variable terms.
	 */
	private Map<String, Vector<IAtom>> termOccurenceIndex								= null;
	private Map<String, Vector<IAtom>> constantOccurenceIndex							= null;
	@SuppressWarnings("unused")
	private Map<String, Integer> instanceCounter								= null;	
	/**
	 * Recreated for each conjunctive query in unfold; applyBindings copies the entry of every
	 * bound variable to the name of its replacement, so the entry follows a term through its
	 * renamings.
	 */
	private Map<String, String[]> cqTermToDSCQTermMapping                             = null;
	/**
	 * Result vector: unfold assigns the surviving evaluations here, getOutput returns it, and
	 * generateMappingsCombinations sets it to null when an atom has no mappings.
	 */
	private Vector<PartialEvaluation> output									= null;
	private Map<String, List<DisjoindnessConstraint>> disjoindnessConstraintsMap		= null;
	/**
	 * Position of each head term of the input union, filled by createHeadIndex before unfolding
	 * starts.
	 */
	private Map<ITerm, Integer> headIndex									= null;
	
	@SuppressWarnings("unused")
	private Map<PartialEvaluation,Vector<AbstractSingleGAVMapping>> usedMappingForPE	= null;
	/**
	 * Body atoms of the conjunctive query being seeded, in the order getConjunctedAtoms returns
	 * them; unfold copies them into the first evaluation of that query.
	 */
	private List<IAtom> queryWithOrderedAtoms									= null;
	/**
	 * Residual lists keyed by aux predicate name; unfoldAtom throws as soon as it needs this map
	 * and finds it null.
	 */
	private Map<String, List<Residual>> residuals									= null;
	
	/**
	 * When true, unfoldAtom runs the disjointness, foreign-key and primary-key passes on each new
	 * set of candidates.
	 */
	@SuppressWarnings("unused")
	private boolean useSQO = true;
	
	/**
	 * Construct an initialize the PartialEvaluator with: 
	 * 
	 * @param mappings the OBDA specification
	 * @param manager the naryset
	 */
	public PartialEvaluator(Map<String, List<AbstractSingleGAVMapping>> mappings, SQLAuxPredicateManager manager, IUnionOfConjunctiveQueries ucq, Map<String, List<DisjoindnessConstraint>> dis, Map<String, List<Residual>> rs, boolean sqo)throws Exception {
	
		// The manager must be stored before mappingToNarysetMap is read from it two statements
		// later, and both must be set before unfold runs, because createNaryAtom and the residual
		// lookup use them.
		this.auxManager=manager;
		
		this.mappingsIndex=mappings;
		
		mappingToNarysetMap = auxManager.getMappingToNarysetMap();
		
		this.inputQuery=ucq;
		
		this.residuals = rs;
		
		this.useSQO = sqo;
		
		this.usedMappingForPE = new HashMap<PartialEvaluation,Vector<AbstractSingleGAVMapping>>();
		
		// The head index is built first because the constructor ends by running the whole
		// unfolding; an exception from unfoldAtom, such as missing residuals, surfaces here.
		createHeadIndex();
		
		unfold();
	}
	
	
	/**
	 * Unfold the query after the construction of the class
	 * 
	 *
	 */

	private void unfold() throws Exception {
		
		// Holds one seed evaluation per conjunctive query; each call to unfoldAtom below replaces
		// it with the evaluations of the next position.
		Vector<PartialEvaluation> evaluation = new Vector<PartialEvaluation>();
		
	
		Iterator<IConjunctiveQuery> qit = inputQuery.getConjunctiveQueries().iterator();
		
		// Length of the longest body over all conjunctive queries; it bounds the number of
		// unfoldAtom passes. For bodies of 3 and 2 atoms it ends at 3, so positions 0, 1 and 2 are
		// unfolded.
		int maxlenght = 0;
		
		while(qit.hasNext()){
		
			IConjunctiveQuery query = qit.next();
		
			// Both maps are reset per conjunctive query, so entries from one query never leak into
			// the next one's seed.
			cqTermToDSCQTermMapping = new HashMap<String, String[]>();
			
			instanceCounter = new HashMap<String, Integer>();
			
			createTermOccurenceIndexes(query);
			
			queryWithOrderedAtoms = query.getConjunctedAtoms();
		
			output = new Vector<PartialEvaluation>();
		
			Vector<ITerm> head = new Vector<ITerm>();
			
			// The evaluation gets its own Vector of head terms, so head rewriting later on works
			// on this vector and not on the query's head collection.
			head.addAll((Collection<? extends ITerm>) query.getHead());

			Vector<IAtom> body = new Vector<IAtom>();
		
			// Only the list is copied here, not the atoms; unfoldAtom duplicates every atom before
			// it substitutes anything.
			for(int i=0;i<queryWithOrderedAtoms.size();i++){
			
				body.add(i, queryWithOrderedAtoms.get(i));
			}
			
			if(queryWithOrderedAtoms.size()>maxlenght){
				maxlenght = queryWithOrderedAtoms.size();
			}
			
			Collection<ITerm> cqhead = query.getHead();
			
			@SuppressWarnings("unused")
			Vector<ITerm> v = new Vector<ITerm>();
			
			v.addAll((Collection<? extends ITerm>) cqhead);
			
			// Remembers the original head term at each position, e.g. a head (x, y) gives {0: x,
			// 1: y}; the map travels with every evaluation derived from this seed, so the original
			// term stays known after substitutions rename it.
			HashMap<Integer,ITerm> orgHeadTermMap = new HashMap<Integer,ITerm>();
			
			Iterator<ITerm> cit = cqhead.iterator();
			
			int p = 0;
			
			while(cit.hasNext()){
				
				orgHeadTermMap.put(p, cit.next());
				p++;
			}
			
			// The empty map counts fresh atoms per aux predicate within this evaluation and its
			// descendants; createNaryAtom reads it to build distinct variable names.
			PartialEvaluation pe = new PartialEvaluation(head, body, orgHeadTermMap,new HashMap<String, Integer>());
			
			evaluation.add(pe);
		}
		
		// Each pass rewrites one position in every evaluation. An evaluation whose body is shorter
		// than the position leaves the pass unchanged through the completed list, e.g. a 2-atom
		// body at position 2.
		for(int pos=0;pos<maxlenght;pos++){
			
			evaluation = unfoldAtom(pos, evaluation);
			
			// An empty vector means no mapping unified anywhere, so later positions cannot add
			// results and the loop stops with an empty output.
			if(evaluation==null||evaluation.size()==0){
				break;
			}
		}
		
		// Atoms marked by the primary-key pass are removed only now. Marking instead of removing
		// kept every body position stable during the passes, which the constraint lists, stored by
		// position, depend on.
		for(int i=0;i<evaluation.size();i++){
			
			PartialEvaluation pe = evaluation.elementAt(i);
			
			Vector<Integer> markedPos = pe.getMarkedAtoms();
			
			List<IAtom> body = pe.getBody();
			
			Iterator<IAtom> bodyIt = body.iterator();
			
			int p=0;
			
			Vector<IAtom> newBody = new Vector<IAtom>();
			
			while(bodyIt.hasNext()){
				
				IAtom a = bodyIt.next();
				
				// p counts positions in the current body, the same numbering the marks were
				// recorded with.
				if(!markedPos.contains(p)){
					newBody.add(a);
				}
				
				p++;
			}
			
			pe.setBody(newBody);
		}
		
		output = evaluation;
	}
	
	/**
	 * Produces the evaluations for position pos. Each input evaluation is duplicated, and its atom
	 * at pos is replaced by one fresh atom per mapping that unifies with it, giving one new
	 * evaluation per such mapping. An operator atom at pos passes through unchanged; an evaluation
	 * with no mappings for that atom's name yields nothing and drops out; one whose body is too
	 * short goes to completed, which skips the SQO filters. The input vector is left as it was.
	 */
	private Vector<PartialEvaluation> unfoldAtom(int pos, Vector<PartialEvaluation> eval) throws Exception {
		
		Vector<PartialEvaluation> partialEvaluations = new Vector<PartialEvaluation>();
				
		Vector<Binding> appliedBindings = new Vector<Binding>();
		
		Vector<PartialEvaluation> completed = new Vector<PartialEvaluation>();
		
		Iterator<PartialEvaluation> pit = eval.iterator();					// for each partial evaluation
		
		while(pit.hasNext()){
				
				// The duplicate keeps the caller's evaluation untouched, since everything below
				// builds on pe.
				PartialEvaluation pe = pit.next().duplicate();
			
				if(pe.getBody().size()>pos){
									
				IAtom a = pe.getBody().get(pos);
				
				if(!(a instanceof OperatorAtom)){
				
				String atomName = a.getAtomicSet().getName();
				
				// With no mappings for this name no branch adds pe back, so the evaluation
				// disappears from the result of this pass.
				List<AbstractSingleGAVMapping> list = mappingsIndex.get(atomName);
				
				if(list!=null){
				
				Iterator<AbstractSingleGAVMapping> mit = list.iterator();
				
				while(mit.hasNext()){
									
						AbstractSingleGAVMapping map = mit.next();
						
						// A fresh atom is made for every mapping tried, even when unification then
						// fails, so the instance counter of pe may advance for mappings that are
						// not used.
						NaryAtom na = createNaryAtom(map, pe);
						
						MappingToNaryAtomWrapper wrapper = new MappingToNaryAtomWrapper(map,na,auxManager);
						
						// The query atom is wrapped as an n-ary atom so it can be unified with the
						// mapping side; a null substitution vector means the two do not unify and
						// this mapping is skipped.
						Unifier u = new Unifier(wrapper,getNaryAtomWrapper(a));
						
						Vector<Binding> sub = u.getSubstitutions();
											
						if(sub!=null){
							
							List<IAtom> body = new Vector<IAtom>();
							
							List<IAtom> bodyOfPe = pe.getBody();
							
							// Every body atom is duplicated because applyBindings rewrites terms
							// inside the atoms it gets; without the copies, bindings from one
							// mapping would leak into pe and into the evaluations built for the
							// other mappings.
							for(int i=0;i<bodyOfPe.size();i++){
									
								IAtom atom = bodyOfPe.get(i).duplicateAtom();
								
								body.add(i,atom);
							}
											
							// Insert then remove replaces the atom at pos: body [A, B, C] with pos
							// 1 becomes [A, na, B, C] and then [A, na, C].
							body.add(pos, na);
							
							body.remove(pos+1);
							
							List<ITerm> v = new Vector<ITerm>();
							
							List<ITerm> hv = pe.getHeadVariables();					
							
							Iterator<ITerm> hvIt = hv.iterator();
							
							// Head terms are copied so that rebinding them does not touch pe's
							// head.
							while(hvIt.hasNext()){
								
								ITerm t = hvIt.next();
								
								ITerm new_t = t.copy();
								
								v.add(new_t);
							}
																												
							// The new evaluation carries pe's original head index, instance
							// counts, constraints and marks, so all earlier positions keep their
							// history.
							PartialEvaluation ev = new PartialEvaluation(v,body, pe.getOriginalHeadTermIndex(),pe.getAtomInstanceCounter());
							
							ev.setConstraints(pe.getCopyOfConstraints());
							
							ev.setMarkedAtoms(pe.getMarkedAtoms());

							// pev is the evaluation with the unifier's substitutions applied to
							// head and body; it is the one that gets the residual constraints and
							// may be kept.
							PartialEvaluation pev = applyBindings(ev, sub);
							
								AuxPredicate pred = mappingToNarysetMap.get(map);
								
								
								// Residuals are stored under the aux predicate name, so the
								// constraints depend on the mapping chosen, not on the query atom.
								List<Residual> aux = null;
								
								if(residuals!=null){
								
									aux = residuals.get(pred.getName());
								
								}
								else{
									throw new Exception("PartialEvaluator error: residuals have not been computed!");
								}
								
								Vector<NaryAtom> constraints = new Vector<NaryAtom>();
								
								boolean valid = false;
								
								if(aux!=null){
								
									// Each residual of the predicate is instantiated on the fresh
									// atom na, giving constraint atoms over na's variable names.
									Iterator<Residual> rit = aux.iterator();								// calculates the candidate constraints for the tested mapping
										
									while(rit.hasNext()&&!valid){
										
										Residual r = rit.next();
										
										NaryAtom res = r.getNewResidualAtom(na);
										
										constraints.add(res);
									}
								}
								
								if(!valid){						
									
									// The constraints are stored under pos so the filtering passes
									// can fetch them with getCostraintForPosition, for this pass
									// and later ones.
									pev.addConstraint(constraints, pos);
									partialEvaluations.add(pev);
									appliedBindings.addAll(sub);
								}						
							
						}						
				}				
			 }
			}
			else{
				
				// Operator atoms have no mappings; the evaluation moves on unchanged.
				partialEvaluations.add(pe);
			}
		  }
		  else{
			  // The body has no atom at pos; this evaluation is finished and bypasses the SQO
			  // filters, being appended to the result at the end.
			  completed.add(pe);
		  }
		}	
		
				// Three filters run in order on the new candidates: disjointness residuals reject
				// candidates, foreign-key residuals drop redundant ones, and primary-key residuals
				// mark covered atoms for deletion.
				if(useSQO){
					int invalidCount = 0;
					Vector<PartialEvaluation> validEvaluations = new Vector<PartialEvaluation>();
					
					for(int i=0;i<partialEvaluations.size();i++){
						
						PartialEvaluation candidate = partialEvaluations.elementAt(i);
						
						PartialEvaluation candidateCopy = candidate.duplicate();

						boolean valid = true;
						
						// Constraints of every position up to pos are checked again, since the
						// atom placed at pos may now clash with a constraint attached at an
						// earlier position. A candidate is invalid when a disjointness residual
						// matches another atom of the same predicate on all terms of one key
						// position.
						for(int j=0;j<=pos&&valid;j++){
							
							List<NaryAtom> constraints = candidate.getCostraintForPosition(j);
							
							if(constraints!=null){
								
								Iterator<NaryAtom> cit = constraints.iterator();
																	
								while(cit.hasNext()&&valid){
									
									NaryAtom na = cit.next();
		
									if(na instanceof DisjointnessResidualAtom){
										
										DisjointnessResidualAtom dra = (DisjointnessResidualAtom) na;
										
										String draName = dra.getBody().getAtomicSet().getName();
										
										// Only atoms before pos are compared, and the atom the
										// constraint belongs to is skipped. The cast assumes those
										// positions hold NaryAtom instances.
										for(int k=0;k<pos;k++){
											
											if(k!=j){
											
											NaryAtom atom = (NaryAtom)candidateCopy.getBody().get(k);
											
											String atomName = atom.getAtomicSet().getName();
											
											if(atomName.equals(draName)){
												
												Vector<Integer> v = dra.getKeyPositions();
												
												Iterator<Integer> keyIt = v.iterator();
												
												while(keyIt.hasNext()&&valid){
												
													boolean equal = true;

													Integer key = keyIt.next();

													Vector<ITerm> draTerms = dra.getTermsAt(key);
													
													Vector<ITerm> atomTerms = atom.getTermsAt(key);
													
													if(draTerms.size()==atomTerms.size()){
														
														for(int l=0;l<draTerms.size()&&equal;l++){
															
															ITerm t1 = draTerms.get(l);
															
															ITerm t2 = atomTerms.get(l);
															
															// Terms match by name, and a constraint term whose
															// name starts with "_" matches anything. E.g.
															// residual terms [x] against atom terms [x] at the
															// key position make the candidate invalid, as would
															// [_u] against [z].
															if(!t1.getName().equals(t2.getName()) && !t1.getName().startsWith("_")){
																equal = false;
															}
														}
													}
													if(equal){
														valid = false;
													}
												}
											}
										  }
										}
									}
								}
							}
						}
						
						if(valid){
			
							validEvaluations.add(candidate);
						}
						else{
							invalidCount++;
						}
			
					}

					// FK REMOVAL
					
					Vector<PartialEvaluation> nonRedundant = new Vector<PartialEvaluation>();
				
					// Only the constraints of the newly placed position are checked here. For each
					// foreign-key residual a copy of the candidate is rewritten, and the candidate
					// is dropped when that copy already shows up inside another valid candidate.
					for(int i=0;i<validEvaluations.size();i++){
					
						PartialEvaluation candidate = validEvaluations.elementAt(i);
						
						PartialEvaluation candidateCopy = candidate.duplicate();
						
						List<NaryAtom> constraints = candidate.getCostraintForPosition(pos);
						
						if(constraints!=null){
							
							Iterator<NaryAtom> cit = constraints.iterator();
							
							boolean redundant = false;
							
							while(cit.hasNext()&&!redundant){
								
								NaryAtom na = cit.next();
								
								if(na instanceof ForeignKeyResidualAtom){
								
									Vector<IAtom> body = (Vector<IAtom>)candidateCopy.getBody();
									
									IAtom atom = body.get(pos);
 								
									// When the atom at pos is not already of the residual's
									// predicate, it is replaced in the copy by the residual's
									// head, and createTeta with instance 1 renames variables so
									// the foreign-key positions line up with the head's key
									// variables.
									if(!atom.getAtomicSet().getName().equals(na.getAtomicSet().getName())){
									ForeignKeyResidualAtom fk = (ForeignKeyResidualAtom) na;
									
									Vector<Integer> keysContainer = fk.getKeyPosContainer();
								
									Vector<Integer> keysContainee = fk.getKeyContainee();
								
									IAtom head = fk.getHead();
								
									Vector<Binding> teta = createTeta((NaryAtom)atom, (NaryAtom)head,1, keysContainer, keysContainee);
								
									body.add(pos, head);
								
									body.remove(pos+1);
								
									// The returned evaluation is not kept; applyBindings also
									// rewrites the terms of candidateCopy's atoms in place, and
									// those changes are what the redundancy check below sees.
									applyBindings(candidateCopy, teta);
								
									}
								
									// Compares string forms against every other valid candidate,
									// skipping index i, the candidate itself.
									if(isQueryRedundant(candidateCopy,validEvaluations,i)){
									
										redundant = true;
									}
								}
							}					
							
						
							if(!redundant){
								nonRedundant.add(candidate);
							}
						}
					}
									
					// DELETION OF ATOMS COVERED BY PRIMARY KEY CONSTRAINTS
				
					Vector<PartialEvaluation> result = new Vector<PartialEvaluation>();
				
					// For each candidate, searches positions up to pos for an unmarked atom whose
					// primary-key residual matches another unmarked earlier atom of the residual's
					// predicate on a key position. The first match marks that atom for deletion
					// and rebinds its non-key variables to the other atom's terms; at most one
					// atom is marked per candidate per pass.
					for(int i=0;i<nonRedundant.size();i++){
					
						PartialEvaluation candidate = nonRedundant.elementAt(i);

						boolean marked = false;
						
						for(int j=0;j<=pos&&!marked;j++){// try to mark for deletion atoms
							
							List<NaryAtom> constraints = candidate.getCostraintForPosition(j);
							
							Vector<Integer> eliminatedPos = candidate.getMarkedAtoms();
							
							NaryAtom atom1 = (NaryAtom)candidate.getBody().get(j);
											
							if(constraints!=null&&!eliminatedPos.contains(j)){
								Iterator<NaryAtom> cit = constraints.iterator();																				

								while(cit.hasNext()&&!marked){
																	
									NaryAtom na = cit.next();
		
									if(na instanceof PrimaryKeyResidualAtom){
										
										PrimaryKeyResidualAtom fkr = (PrimaryKeyResidualAtom) na;
										
										String fkrName = fkr.getBody().getAtomicSet().getName();																				
										
										for(int k=0;k<pos&&!marked;k++){// try to delete the atom
											
											if(k!=j&&!eliminatedPos.contains(k)){
											
												NaryAtom atom2 = (NaryAtom)candidate.getBody().get(k);
												
												String atomName = atom2.getAtomicSet().getName();
												
												if(atomName.equals(fkrName)){
													
													Vector<Integer> v = fkr.getKeyPositions();
													
													Iterator<Integer> keyIt = v.iterator();
													
													while(keyIt.hasNext()&&!marked){
													
														boolean equal = true;
	
														Integer key = keyIt.next();
	
														Vector<ITerm> draTerms = fkr.getTermsAt(key);
														
														Vector<ITerm> atomTerms = atom2.getTermsAt(key);
														
														if(draTerms.size()==atomTerms.size()){
															
															for(int l=0;l<draTerms.size()&&equal;l++){
																
																ITerm t1 = draTerms.get(l);
																
																ITerm t2 = atomTerms.get(l);
																
																// Same matching rule as the disjointness pass: equal
																// names, or a residual term whose name starts with
																// "_".
																if(!t1.getName().equals(t2.getName()) && !t1.getName().startsWith("_")){
																	equal = false;
																}
															}
														}
														if(equal){
															marked = true;
															// The mark is set before applyBindings because
															// applyBindings copies the marks into the evaluation
															// it returns. E.g. atom1 R(a, b) and atom2 R(a, c)
															// with key position 0 give the binding b to c, so
															// atom1 can go without losing the join on b.
															candidate.markAtomForDeletion(j);
															Vector<Binding> teta = createTeta(atom1, atom2, v);
															result.add(applyBindings(candidate, teta));
														}
													}
												}
											}
										}
									}
								}
							}
							
						}
						
						
						// Candidates without a covered atom pass on unchanged.
						if(!marked){
							
							result.add(candidate);
						}
					}
					
					// Finished evaluations rejoin the result after the filters, so they are never
					// filtered.
					result.addAll(completed);
					return result;
				}
				
				partialEvaluations.addAll(completed);
				return partialEvaluations;
	}
	
	/**
	 * Substitutes the bindings in sub into a head and body and returns a new evaluation built from
	 * the rewritten head, the same atom objects and pe's constraints and marks. Body atoms are
	 * changed in place, so callers pass an evaluation whose atoms they own. The first two loops
	 * use the first binding, in sub order, whose variable name matches a term; constants are never
	 * rebound, and inside an ObjectConstant2 each of its variables is rebound separately. The
	 * closing loop walks the bindings once more to fix pe's head, the term mapping and NaryAtom
	 * positions.
	 */
	private PartialEvaluation applyBindings(PartialEvaluation pe, Vector<Binding> sub){

		Iterator<Binding> bindingIt = sub.iterator();
		
		List<ITerm> head = pe.getHeadVariables();
		
		List<IAtom> body = pe.getBody();
			
		List<ITerm> newhead = new Vector<ITerm>();
		
		// Replace head variables
		 
		Iterator<ITerm> headIt = head.iterator();
		
		int pos = 0;
		
		while(headIt.hasNext()){
			
			ITerm t = headIt.next();
			
			// An ObjectConstant2 term keeps its identity; the variables of the array returned by
			// getVariables are replaced one by one.
			if(t instanceof ObjectConstant2){
				ObjectConstant2 oc = (ObjectConstant2) t;
				ITerm[] vars = oc.getVariables();
				
				for(int i=0;i<vars.length;i++){
					
					Iterator<Binding> bid = sub.iterator();
					
					boolean found = false;
					
					while(bid.hasNext()&&!found){
						Binding b = bid.next();
					
						String variable = b.getVariable().getName();
						@SuppressWarnings("unused")
						String value = b.getTerm().getName();
												
						if(vars[i].getName().equals(variable)){
								vars[i] = b.getTerm();
								found = true;
						}
					}
				}
			}
			else{
					
				Iterator<Binding> bid = sub.iterator();
				
				boolean found = false;
				
				while(bid.hasNext()&&!found){
					
					Binding b = bid.next();
					
					if(t.getName().equals(b.getVariable().getName())){
						
						t = b.getTerm();
						found = true;
					}
				}			
			}				
			newhead.add(pos, t);
			pos++;
		}
		
		
		// Replace atoms/AtomicSet,Variables or Terms
		
		Iterator<IAtom> atomIt = body.iterator();
		
		List<IAtom> newBody = new Vector<IAtom>();
		
		pos = 0;
		
		while(atomIt.hasNext()){
			
			IAtom atom = atomIt.next();
			
			if(atom instanceof NaryAtom){
				
				NaryAtom na = (NaryAtom)atom;
				
				Collection<ITerm> col = na.getTermCollection();
				
				// Replacing we have to check if there are ObjectContants2
								
				for(int i=0;i<col.size();i++){
					
					Vector<ITerm> v = na.getTermsAt(i);
					
					Vector<ITerm> aux = new Vector<ITerm>();
					
					for(int j=0;j<v.size();j++){
					
						ITerm t = v.get(j);
											
						if(t instanceof ValueConstant || t instanceof ObjectConstant){
							
							aux.add(j,t);
						}
						else if(t instanceof ObjectConstant2){
														
							ObjectConstant2 oc = (ObjectConstant2) t;
							
							ITerm[] oldVars = oc.getVariables();
							
							ITerm[] newVars = new ITerm[oldVars.length];
							
							for(int k=0;k<oldVars.length;k++){
															
								Iterator<Binding> bindings = sub.iterator();
																
								boolean found = false;
								
								while(bindings.hasNext()&&!found){
								
									Binding b = bindings.next();																																					
									
									if(oldVars[k].getName().equals(b.getVariable().getName())){
										
										newVars[k] = b.getTerm();
																				
										found = true;
									}
									
								}

								// A variable with no binding keeps its old term, so newVars never
								// holds a null where oldVars had a term.
								if(!found)	
									newVars[k] = oldVars[k];
							}
							
							oc.setVariables(newVars);
							
							aux.add(j, t);
						}
						else{
							
							aux.add(j, t);
						}
						// Called after each term, so the last call for position i stores the fully
						// rebuilt vector.
						na.updateTerms(i, aux);
					}
				}
			}
			else if(atom instanceof EqualAtom){
				
				EqualAtom ea = (EqualAtom)atom;
				
				ITerm t1 = ea.getFirstTerm();
				
				if(!(t1 instanceof ValueConstant || t1 instanceof ObjectConstant)){
					
					if(t1 instanceof ObjectConstant2){
						
						ObjectConstant2 oc = (ObjectConstant2)t1;
						
						ITerm[] oldVars = oc.getVariables();
						
						ITerm[] newVars = new ITerm[oldVars.length];
						
						for(int i=0;i<oldVars.length;i++){
								
							Iterator<Binding> bindingIt2 = sub.iterator();
								
							boolean found = false;
							
							while(bindingIt2.hasNext()&&!found){
								
								Binding b = bindingIt2.next();
							
								if(oldVars[i].getName().equals(b.getVariable().getName())){
									
									newVars[i] = b.getTerm();
									found = true;
								}
								
							}

							if(!found)	
								newVars[i] = oldVars[i];
							
						}
						
						oc.setVariables(newVars);
						
						ea.setFirstTerm(oc);
					}
					else{
					
						Iterator<Binding> bindingIt2 = sub.iterator();
						
						boolean found = false;
						
						while(bindingIt2.hasNext()&&!found){
							
							Binding b = bindingIt2.next();
							
							if(t1.getName().equals(b.getVariable().getName())){
								
								ea.setFirstTerm(b.getTerm());
								found = true;
							}							
						}
					}					
				}
				
				ITerm t2 = ea.getSecondTerm();
				
				if(!(t2 instanceof ValueConstant || t2 instanceof ObjectConstant)){
					
				if(t2 instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)t2;
					
					ITerm[] oldVars = oc.getVariables();
						
					ITerm[] newVars = new ITerm[oldVars.length];
					
					for(int i=0;i<oldVars.length;i++){
							
						Iterator<Binding> bindingIt2 = sub.iterator();
							
						boolean found = false;
						
						while(bindingIt2.hasNext()&&!found){
							
							Binding b = bindingIt2.next();
						
							if(oldVars[i].getName().equals(b.getVariable().getName())){
								
								newVars[i] = b.getTerm();
								found = true;
							}
							
						}

						if(!found)	
							newVars[i] = oldVars[i];
						
					}
					
					oc.setVariables(newVars);
					
					ea.setSecondTerm(oc);
				}
				else{
				
					Iterator<Binding> bindingIt2 = sub.iterator();
					
					boolean found = false;
					
					while(bindingIt2.hasNext()&&!found){
						
						Binding b = bindingIt2.next();
						
						if(t2.getName().equals(b.getVariable().getName())){
							
							ea.setSecondTerm(b.getTerm());
							found = true;
						}						
					}
				}
			  }	
			}
			else if(atom instanceof NotEqualAtom){
				
				NotEqualAtom ea = (NotEqualAtom)atom;
				
				ITerm t1 = ea.getFirstTerm();
											
				if(!(t1 instanceof ValueConstant || t1 instanceof ObjectConstant)){
					
					if(t1 instanceof ObjectConstant2){
						
						ObjectConstant2 oc = (ObjectConstant2)t1;
						
						ITerm[] oldVars = oc.getVariables();
							
						ITerm[] newVars = new ITerm[oldVars.length];
						
						for(int i=0;i<oldVars.length;i++){
								
							Iterator<Binding> bindingIt2 = sub.iterator();
								
							boolean found = false;
							
							while(bindingIt2.hasNext()&&!found){
								
								Binding b = bindingIt2.next();
							
								if(oldVars[i].getName().equals(b.getVariable().getName())){
									
									newVars[i] = b.getTerm();
									found = true;
								}
								
							}

							if(!found)	
								newVars[i] = oldVars[i];
							
						}
						
						oc.setVariables(newVars);
						
						ea.setFirstTerm(oc);
					}
					else{
					
						Iterator<Binding> bindingIt2 = sub.iterator();
						
						boolean found = false;
						
						while(bindingIt2.hasNext()&&!found){
							
							Binding b = bindingIt2.next();
							
							if(t1.getName().equals(b.getVariable().getName())){
								
								ea.setFirstTerm(b.getTerm());
								found = true;
							}							
						}
					}					
				}
				
				ITerm t2 = ea.getSecondTerm();
				
				if(!(t2 instanceof ValueConstant || t2 instanceof ObjectConstant)){
				
				if(t2 instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)t2;
					
					ITerm[] oldVars = oc.getVariables();
						
					ITerm[] newVars = new ITerm[oldVars.length];
					
					for(int i=0;i<oldVars.length;i++){
							
						Iterator<Binding> bindingIt2 = sub.iterator();
							
						boolean found = false;
						
						while(bindingIt2.hasNext()&&!found){
							
							Binding b = bindingIt2.next();
						
							if(oldVars[i].getName().equals(b.getVariable().getName())){
								
								newVars[i] = b.getTerm();
								found = true;
							}
							
						}

						if(!found)	
							newVars[i] = oldVars[i];
						
					}
					
					oc.setVariables(newVars);
					
					ea.setSecondTerm(oc);
				}
				else{
				
					Iterator<Binding> bindingIt2 = sub.iterator();
					
					boolean found = false;
					
					while(bindingIt2.hasNext()&&!found){
						
						Binding b = bindingIt2.next();
						
						if(t2.getName().equals(b.getVariable().getName())){
							
							ea.setSecondTerm(b.getTerm());
							found = true;
						}						
					}
				}
			  }	
			}
			else if(atom instanceof BinaryAtom){
				
				BinaryAtom ea = (BinaryAtom)atom;
				
				ITerm t1 = ea.getFirstTerm();
								
				if(!(t1 instanceof ValueConstant || t1 instanceof ObjectConstant)){
					
					if(t1 instanceof ObjectConstant2){
						ObjectConstant2 oc = (ObjectConstant2)t1;
						
						ITerm[] oldVars = oc.getVariables();
						
						ITerm[] newVars = new ITerm[oldVars.length];
						
						for(int i=0;i<oldVars.length;i++){
								
							Iterator<Binding> bindingIt2 = sub.iterator();
								
							boolean found = false;
							
							while(bindingIt2.hasNext()&&!found){
								
								Binding b = bindingIt2.next();
							
								if(oldVars[i].getName().equals(b.getVariable().getName())){
									
									newVars[i] = b.getTerm();
									found = true;
								}
								
							}

							if(!found)	
								newVars[i] = oldVars[i];
							
						}
						
						oc.setVariables(newVars);
						
						ea.setFirstTerm(oc);
					}
					else{
					
						Iterator<Binding> bindingIt2 = sub.iterator();
						
						boolean found = false;
						
						while(bindingIt2.hasNext()&&!found){
							
							Binding b = bindingIt2.next();
							
							if(t1.getName().equals(b.getVariable().getName())){
								
								ea.setFirstTerm(b.getTerm());
								found = true;
							}							
						}
					}	
				}
				
				ITerm t2 = ea.getSecondTerm();
				
				if(!(t2 instanceof ValueConstant || t2 instanceof ObjectConstant)){
					
				if(t2 instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)t2;
					
					ITerm[] oldVars = oc.getVariables();
						
					ITerm[] newVars = new ITerm[oldVars.length];
					
					for(int i=0;i<oldVars.length;i++){
							
						Iterator<Binding> bindingIt2 = sub.iterator();
							
						boolean found = false;
						
						while(bindingIt2.hasNext()&&!found){
							
							Binding b = bindingIt2.next();
						
							if(oldVars[i].getName().equals(b.getVariable().getName())){
								
								newVars[i] = b.getTerm();
								found = true;
							}
							
						}

						if(!found)	
							newVars[i] = oldVars[i];
						
					}
					
					oc.setVariables(newVars);
					
					ea.setSecondTerm(oc);
				}
				else{
					Iterator<Binding> bindingIt2 = sub.iterator();
					
					boolean found = false;
					
					while(bindingIt2.hasNext()&&!found){
						
						Binding b = bindingIt2.next();
						
						if(t2.getName().equals(b.getVariable().getName())){
							
							ea.setSecondTerm(b.getTerm());
							found = true;
						}
						
						
					}
				}	
			  }
			}
			else if(atom instanceof UnaryAtom){
				
				UnaryAtom ea = (UnaryAtom)atom;
				
				ITerm t1 = ea.getTerm();
								
				if(!(t1 instanceof ValueConstant || t1 instanceof ObjectConstant)){
					
					if(t1 instanceof ObjectConstant2){
						
						ObjectConstant2 oc = (ObjectConstant2)t1;
						
						ITerm[] oldVars = oc.getVariables();
						
						ITerm[] newVars = new ITerm[oldVars.length];
						
						for(int i=0;i<oldVars.length;i++){
								
							Iterator<Binding> bindingIt2 = sub.iterator();
								
							boolean found = false;
							
							while(bindingIt2.hasNext()&&!found){
								
								Binding b = bindingIt2.next();
							
								if(oldVars[i].getName().equals(b.getVariable().getName())){
									
									newVars[i] = b.getTerm();
									found = true;
								}
								
							}

							if(!found)	
								newVars[i] = oldVars[i];
							
						}
						
						oc.setVariables(newVars);
						
						ea.setTerm(oc);
					}
					else{
					
						Iterator<Binding> bindingIt2 = sub.iterator();
						
						boolean found = false;
						
						while(bindingIt2.hasNext()&&!found){
							
							Binding b = bindingIt2.next();
							
							if(t1.getName().equals(b.getVariable().getName())){
								
								ea.setTerm(b.getTerm());
								found = true;
							}						
						}
					}				
				}	
			
			}
			else if(atom instanceof TernaryAtom){
				
				TernaryAtom ea = (TernaryAtom)atom;
								
				ITerm t1 = ea.getFirstTerm();
								
				if(!(t1 instanceof ValueConstant || t1 instanceof ObjectConstant)){
					
					if(t1 instanceof ObjectConstant2){
						ObjectConstant2 oc = (ObjectConstant2)t1;
						
						ITerm[] oldVars = oc.getVariables();
						
						ITerm[] newVars = new ITerm[oldVars.length];
						
						for(int i=0;i<oldVars.length;i++){
								
							Iterator<Binding> bindingIt2 = sub.iterator();
								
							boolean found = false;
							
							while(bindingIt2.hasNext()&&!found){
								
								Binding b = bindingIt2.next();
							
								if(oldVars[i].getName().equals(b.getVariable().getName())){
									
									newVars[i] = b.getTerm();
									found = true;
								}
								
							}

							if(!found)	
								newVars[i] = oldVars[i];
							
						}
						
						oc.setVariables(newVars);
						
						ea.setFirstTerm(oc);
					}
					else{
					
						Iterator<Binding> bindingIt2 = sub.iterator();
						
						boolean found = false;
						
						while(bindingIt2.hasNext()&&!found){
							
							Binding b = bindingIt2.next();
							
							if(t1.getName().equals(b.getVariable().getName())){
								
								ea.setFirstTerm(b.getTerm());
								found = true;
							}							
						}
					}
					
				}
				
				ITerm t2 = ea.getSecondTerm();
				
				if(!(t2 instanceof ValueConstant || t2 instanceof ObjectConstant)){
				
				if(t2 instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)t2;
					
					ITerm[] oldVars = oc.getVariables();
						
					ITerm[] newVars = new ITerm[oldVars.length];
					
					for(int i=0;i<oldVars.length;i++){
							
						Iterator<Binding> bindingIt2 = sub.iterator();
							
						boolean found = false;
						
						while(bindingIt2.hasNext()&&!found){
							
							Binding b = bindingIt2.next();
						
							if(oldVars[i].getName().equals(b.getVariable().getName())){
								
								newVars[i] = b.getTerm();
								found = true;
							}
							
						}

						if(!found)	
							newVars[i] = oldVars[i];
						
					}
					
					oc.setVariables(newVars);
					
					ea.setSecondTerm(oc);
				}
				else{
					Iterator<Binding> bindingIt2 = sub.iterator();
					
					boolean found = false;
					
					while(bindingIt2.hasNext()&&!found){
						
						Binding b = bindingIt2.next();
						
						if(t2.getName().equals(b.getVariable().getName())){
							
							ea.setSecondTerm(b.getTerm());
							found = true;
						}
						
						
					}
				}	
			  }
				
				ITerm t3 = ea.getThirdTerm();
				
				if(!(t3 instanceof ValueConstant || t3 instanceof ObjectConstant)){
				
				if(t3 instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)t3;
					
					ITerm[] oldVars = oc.getVariables();
						
					ITerm[] newVars = new ITerm[oldVars.length];
					
					for(int i=0;i<oldVars.length;i++){
							
						Iterator<Binding> bindingIt2 = sub.iterator();
							
						boolean found = false;
						
						while(bindingIt2.hasNext()&&!found){
							
							Binding b = bindingIt2.next();
						
							if(oldVars[i].getName().equals(b.getVariable().getName())){
								
								newVars[i] = b.getTerm();
								found = true;
							}
							
						}

						if(!found)	
							newVars[i] = oldVars[i];
						
					}
					
					oc.setVariables(newVars);
					
					ea.setThirdTerm(oc);
				}
				else{
					
				Iterator<Binding> bindingIt2 = sub.iterator();
				
				boolean found = false;
				
				while(bindingIt2.hasNext()&&!found){
					
					Binding b = bindingIt2.next();
					
					if(t3.getName().equals(b.getVariable().getName())){
						
						ea.setThirdTerm(b.getTerm());
						found = true;
					}					
					
				  }
				 }
				}			
			}
			newBody.add(atom);
			pos++;
		}
				
		// Second walk over the bindings, through the iterator created at the start of the method.
		// Each binding is applied to pe's head and to every body atom, and the term mapping entry
		// of the variable is copied to the replacement's name.
		while(bindingIt.hasNext()){
			
			Binding s = bindingIt.next();
			
			ITerm toRep = s.getVariable();
						
			ITerm replacement = s.getTerm();
			
			if(head.contains(toRep)){		
				
				pe.replaceHeadVariable(toRep, replacement);
			}
			
			// When the bound variable has no entry, a null value is stored under the replacement's
			// name.
			String[] vars = cqTermToDSCQTermMapping.get(toRep.getName());
			
			cqTermToDSCQTermMapping.put(replacement.getName(), vars);
			
			Iterator<IAtom> bit = body.iterator();
			
			while(bit.hasNext()){
				
				IAtom a = bit.next();
				
				if(a instanceof NaryAtom){
					
					NaryAtom na = (NaryAtom)a;
					
					// Positions are found by term name; a value or object constant replacement
					// goes through replaceConstantTerm, anything else through replaceVariableTerm.
					Vector<Integer> v = na.getPosOfTerm(toRep.getName());
				
					Iterator<Integer> vit = v.iterator();
					
					while(vit.hasNext()){
					
						if(replacement instanceof ValueConstant || replacement instanceof ObjectConstant)
							na.replaceConstantTerm(vit.next(), toRep.getName(), replacement.getName());
						else
							na.replaceVariableTerm(vit.next(), toRep.getName(), replacement.getName());
					}
				}
				else if(a instanceof EqualAtom){
					
					EqualAtom ea = (EqualAtom)a;
					
					if(ea.getFirstTerm().equals(toRep))
						 ea.setFirstTerm(replacement);
					else if(ea.getSecondTerm().equals(toRep))
							ea.setSecondTerm(replacement);
				}
				else if(a instanceof NotEqualAtom){
					
					NotEqualAtom ea = (NotEqualAtom)a;
					
					if(ea.getFirstTerm().equals(toRep))
						 ea.setFirstTerm(replacement);
					else if(ea.getSecondTerm().equals(toRep))
							ea.setSecondTerm(replacement);
				}
				else if(a instanceof BinaryAtom){
					
					BinaryAtom ea = (BinaryAtom)a;
					
					if(ea.getFirstTerm().equals(toRep))
						 ea.setFirstTerm(replacement);
					else if(ea.getSecondTerm().equals(toRep))
							ea.setSecondTerm(replacement);
				}
				else if(a instanceof UnaryAtom){
					
					UnaryAtom ea = (UnaryAtom)a;
					
					if(ea.getTerm().equals(toRep))
						 ea.setTerm(replacement);
				}
				else if(a instanceof TernaryAtom){
					TernaryAtom ea = (TernaryAtom)a;
					
					if(ea.getFirstTerm().equals(toRep))
						 ea.setFirstTerm(replacement);
					else if(ea.getSecondTerm().equals(toRep))
							ea.setSecondTerm(replacement);
					else if(ea.getThirdTerm().equals(toRep))
							ea.setThirdTerm(replacement);
				}
				
			}
			
		} 
		
			// The result holds newhead and the body atoms rewritten above, plus a copy of the
			// constraints and pe's marks.
			PartialEvaluation aux = new PartialEvaluation(newhead, newBody,pe.getOriginalHeadTermIndex(),pe.getAtomInstanceCounter());
			aux.setConstraints(pe.getCopyOfConstraints());
			aux.setMarkedAtoms(pe.getMarkedAtoms());
				
			return aux;
	}
	
	/**
	 * Reports p1 redundant when its string form occurs inside the string form of another
	 * evaluation in list, skipping index pos. E.g. a p1 string that is a substring of the string
	 * of list element 3 returns true.
	 */
	@SuppressWarnings("unused")
	private boolean isQueryRedundant(PartialEvaluation p1, Vector<PartialEvaluation> list, int pos){
		
		String s1 = p1.toString();
		
		for(int j=0;j<list.size();j++){
			
		
			if(pos!=j){
			
			PartialEvaluation p2 = list.elementAt(j);
			
			String s2 = p2.toString();
			
			if(s2.contains(s1)||s2.equals(s1)){
				
				return true;
			}
		  }
		}
		
		return false;
	}
	
	/**
	 * Anything that is neither unary nor binary is cast to TernaryAtom, so callers must not pass
	 * operator atoms; unfoldAtom filters those out before calling.
	 */
	private NaryAtomWrapper getNaryAtomWrapper(IAtom a){
		
		if(a instanceof UnaryAtom){
			return new NaryAtomWrapper((UnaryAtom)a);
		}
		else if(a instanceof BinaryAtom){
			return new NaryAtomWrapper((BinaryAtom)a);
		}
		
		return new NaryAtomWrapper((TernaryAtom)a);
	}
	
	/**
	 * Returns a rebound duplicate of na and leaves na untouched. Positions are looked up on na,
	 * which matches the duplicate's layout; a constant term is written with replaceConstantTerm,
	 * anything else with replaceVariableTerm.
	 */
	@SuppressWarnings("unused")
	private NaryAtom applyBindingsToAtom(Vector<Binding> v, NaryAtom na){
	
		Iterator<Binding> bindingIt = v.iterator();
			
		NaryAtom atom = (NaryAtom)na.duplicateAtom();
		
		while(bindingIt.hasNext()){
						
			Binding b = bindingIt.next();
			
			ITerm term = b.getTerm();
			
			ITerm var = b.getVariable();
			
			Vector<Integer> vec = na.getPosOfTerm(var.getName());
			
			Iterator<Integer> vit = vec.iterator();
			
			while(vit.hasNext()){
			
				if(term instanceof ValueConstant||term instanceof ObjectConstant)
					atom.replaceConstantTerm(vit.next(),var.getName(), term.getName());
				else 
					atom.replaceVariableTerm(vit.next(), var.getName(), term.getName());
			}
		}
		
		return atom;
	
	}
		
	/**
	 * Replaces, in place, every occurrence of var by term across the body's atoms. Value and
	 * object constants are never replaced, and inside an ObjectConstant2 only matching entries of
	 * its variable array change.
	 */
	@SuppressWarnings("unused")
	private void replaceTerm(ITerm term, ITerm var, List<IAtom> body){

		Iterator<IAtom> atomIt = body.iterator();
		
		while(atomIt.hasNext()){
			
			IAtom atom = atomIt.next();
			
			if(atom instanceof NaryAtom){
				
				NaryAtom na = (NaryAtom)atom;
				
				Collection<ITerm> col = atom.getTermCollection();
				
				// pos counts over the term collection, so it stands for the atom position passed
				// to replaceVariableTerm.
				int pos=0;
				
				Iterator<ITerm> cit = col.iterator(); 

				while(cit.hasNext()){
										
					ITerm t = cit.next();
					
					if(!(t instanceof ValueConstant || t instanceof ObjectConstant)){
												
						if(t.getName().equals(var.getName())){
													
							na.replaceVariableTerm(pos,var.getName(),term.getName());
						}						
					}	
					
					pos++;
				}			
			}
			else if(atom instanceof NotEqualAtom){
				
				NotEqualAtom not = (NotEqualAtom)atom;
				
				ITerm ft = not.getFirstTerm();
				
				if(ft instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)ft;
					
					ITerm[] vars = oc.getVariables();
					
					ITerm[] aux = new ITerm[vars.length];
					
					for(int i=0;i<vars.length;i++){
						ITerm s = vars[i];
						if(s.getName().equals(var.getName())){
							aux[i] = term;
						}
						else{
							aux[i] = s;
						}
					}
					
					oc.setVariables(aux);
				}
				else if(!(ft instanceof ValueConstant) && !(ft instanceof ObjectConstant)){
					
					if(ft.getName().equals(var.getName())){
						
					  not.setFirstTerm(term);
					}
				}
				
					ITerm st = not.getSecondTerm();
				
					if(st instanceof ObjectConstant2){
					
						ObjectConstant2 oc = (ObjectConstant2)st;
						
						ITerm[] vars = oc.getVariables();
						
						ITerm[] aux = new ITerm[vars.length];
						
						for(int i=0;i<vars.length;i++){
							ITerm s = vars[i];
							if(s.getName().equals(var.getName())){
								aux[i] = term;
							}
							else{
								aux[i] = s;
							}
						}
						
						oc.setVariables(aux);
				   }
					else if(!(st instanceof ValueConstant) && !(st instanceof ObjectConstant)){
						if(st.getName().equals(var.getName())){
							
							not.setSecondTerm(term);
						}
				   }			
			}			
			else if(atom instanceof UnaryAtom){
				
				UnaryAtom at = (UnaryAtom)atom;
				
				ITerm ft = at.getTerm();
								
				if(ft instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)ft;
					
					ITerm[] vars = oc.getVariables();
					
					ITerm[] aux = new ITerm[vars.length];
					
					for(int i=0;i<vars.length;i++){
						ITerm s = vars[i];
						if(s.getName().equals(var.getName())){
							aux[i] = term;
						}
						else{
							aux[i] = s;
						}
					}
					
					oc.setVariables(aux);
				}
				else if(!(ft instanceof ValueConstant) && !(ft instanceof ObjectConstant)){
					
					if(ft.getName().equals(var.getName())){
						
					  at.setTerm(term);
					}
				}
			}
			else if(atom instanceof BinaryAtom){
				
				BinaryAtom ba = (BinaryAtom)atom;
	
				ITerm ft = ba.getFirstTerm();
							
				if(ft instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)ft;
					
					ITerm[] vars = oc.getVariables();
					
					ITerm[] aux = new ITerm[vars.length];
					
					for(int i=0;i<vars.length;i++){
						ITerm s = vars[i];
						if(s.getName().equals(var.getName())){
							aux[i] = term;
						}
						else{
							aux[i] = s;
						}
					}
					
					oc.setVariables(aux);
				}
				else if(!(ft instanceof ValueConstant) && !(ft instanceof ObjectConstant)){
					
					if(ft.getName().equals(var.getName())){
						
						ba.setFirstTerm(term);
					}
				}
				
				ITerm st = ba.getSecondTerm();
					
				if(st instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)st;
					
					ITerm[] vars = oc.getVariables();
					
					ITerm[] aux = new ITerm[vars.length];
					
					for(int i=0;i<vars.length;i++){
						ITerm s = vars[i];
						if(s.getName().equals(var.getName())){
							aux[i] = term;
						}
						else{
							aux[i] = s;
						}
					}
					
					oc.setVariables(aux);
				}
				else if(!(st instanceof ValueConstant) && !(st instanceof ObjectConstant)){
					if(st.getName().equals(var.getName())){
						
						ba.setSecondTerm(term);
					}
			     }
			}
			else if(atom instanceof TernaryAtom){
				
				TernaryAtom ta = (TernaryAtom)atom;
					
				ITerm ft = ta.getFirstTerm();
								
				if(ft instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)ft;
					
					ITerm[] vars = oc.getVariables();
					
					ITerm[] aux = new ITerm[vars.length];
					
					for(int i=0;i<vars.length;i++){
						ITerm s = vars[i];
						if(s.getName().equals(var.getName())){
							aux[i] = term;
						}
						else{
							aux[i] = s;
						}
					}
					
					oc.setVariables(aux);
				}
				else if(!(ft instanceof ValueConstant) && !(ft instanceof ObjectConstant)){
					
					if(ft.getName().equals(var.getName())){
						
						ta.setFirstTerm(term);
					}
				}
				
				ITerm st = ta.getSecondTerm();
					
				if(st instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)st;
					
					ITerm[] vars = oc.getVariables();
					
					ITerm[] aux = new ITerm[vars.length];
					
					for(int i=0;i<vars.length;i++){
						ITerm s = vars[i];
						if(s.getName().equals(var.getName())){
							aux[i] = term;
						}
						else{
							aux[i] = s;
						}
					}
					
					oc.setVariables(aux);
				}
				else if(!(st instanceof ValueConstant) && !(st instanceof ObjectConstant)){
						
						if(st.getName().equals(var.getName())){
						
							ta.setSecondTerm(term);
					}
				}
				
				ITerm tt = ta.getThirdTerm();
				
				if(tt instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)tt;
					
					ITerm[] vars = oc.getVariables();
					
					ITerm[] aux = new ITerm[vars.length];
					
					for(int i=0;i<vars.length;i++){
						ITerm s = vars[i];
						if(s.getName().equals(var.getName())){
							aux[i] = term;
						}
						else{
							aux[i] = s;
						}
					}
					
					oc.setVariables(aux);
				}
				else if(!(tt instanceof ValueConstant) && !(tt instanceof ObjectConstant)){
					if(tt.getName().equals(var.getName())){
						
						ta.setThirdTerm(term);
					}
				}
			}
			else if(atom instanceof EqualAtom){
				
				EqualAtom at = (EqualAtom)atom;
				
				ITerm ft = at.getFirstTerm();
								
				if(ft instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)ft;
					
					ITerm[] vars = oc.getVariables();
					
					ITerm[] aux = new ITerm[vars.length];
					
					for(int i=0;i<vars.length;i++){
						ITerm s = vars[i];
						if(s.getName().equals(var.getName())){
							aux[i] = term;
						}
						else{
							aux[i] = s;
						}
					}
					
					oc.setVariables(aux);
				}
				else if(!(ft instanceof ValueConstant) && !(ft instanceof ObjectConstant)){
					
					if(ft.getName().equals(var.getName())){
						
					  at.setFirstTerm(term);
					}
				}
				
				ITerm st = at.getSecondTerm();
					
				if(st instanceof ObjectConstant2){
					
					ObjectConstant2 oc = (ObjectConstant2)st;
					
					ITerm[] vars = oc.getVariables();
					
					ITerm[] aux = new ITerm[vars.length];
					
					for(int i=0;i<vars.length;i++){
						ITerm s = vars[i];
						if(s.getName().equals(var.getName())){
							aux[i] = term;
						}
						else{
							aux[i] = s;
						}
					}
					
					oc.setVariables(aux);
				}
				else if(!(st instanceof ValueConstant) && !(st instanceof ObjectConstant)){
					if(st.getName().equals(var.getName())){
						
						at.setSecondTerm(term);
					}
				}
			}
		}
	}

	/**
	 * Builds a fresh atom for the mapping's aux predicate with one term per SQL variable of that
	 * predicate's mapping. After updateInstancCounter records the atom in pe, each term is renamed
	 * to predicate_position_instance; with a predicate named AUX, 3 SQL variables and a count of 2
	 * this gives AUX_0_2, AUX_1_2 and AUX_2_2. Different counts keep the variables of different
	 * uses of one predicate apart.
	 */
	private NaryAtom createNaryAtom(AbstractSingleGAVMapping map, PartialEvaluation pe) throws Exception{
		
		AuxPredicate pred = mappingToNarysetMap.get(map);
		
		int size = auxManager.getMappingFor(pred.getName()).getSQLVariables().length;
		
		NaryAtom atom = pred.createFreshNaryAtom(size);
				
		pe.updateInstancCounter(atom);

		Integer instance = pe.getAtomInstanceCounter().get(pred.getName());
		
		for(int pos=0;pos<size;pos++){
		
				String var = (atom.getAtomicSet().getName())+"_"+pos+"_"+instance;
		
				atom.updateVariableTerm(pos, var);
		}		
		return atom;		
	}
	
	/**
	 * Binds the term of a1 to the term of a2 at every position not in keys, walking both term
	 * collections in step and stopping at the shorter one. E.g. a1 R(k, b, c) and a2 R(k, d, e)
	 * with keys [0] give b to d and c to e.
	 */
	private Vector<Binding> createTeta(NaryAtom a1, NaryAtom a2, Vector<Integer> keys){
		
		Vector<Binding> aux = new Vector<Binding>();
		
		Iterator<ITerm> it1 = a1.getTermCollection().iterator();
		
		Iterator<ITerm> it2 = a2.getTermCollection().iterator();
		
	
		int pos=0;
		
		while(it1.hasNext()&&it2.hasNext()){
			
			ITerm t1 = it1.next();
			
			ITerm t2 = it2.next();
			
			if(!keys.contains(pos)){
		
					Binding b = new Binding(t1, t2);
					
					aux.add(b);
			}
			pos++;				
		}
		
		return aux;
	}
	
	/**
	 * Builds bindings that move neu onto the naming scheme name_position_n. When both key lists
	 * have the same size, the first term of old at each containee position is bound to neu's
	 * variable at the paired container position. Then every term of neu is bound to
	 * name_position_n. Terms already named that way get no binding.
	 */
	private Vector<Binding> createTeta(NaryAtom old, NaryAtom neu, int n,Vector<Integer> keyContainer, Vector<Integer> keyContainee){
		
		Vector<Binding> aux = new Vector<Binding>();

		String name = neu.getAtomicSet().getName();
		
		if(keyContainee.size() == keyContainer.size()){
			
			Iterator<Integer> keyContainerIt = keyContainer.iterator();
			Iterator<Integer> keyContaineeIt = keyContainee.iterator();
			
			while(keyContainerIt.hasNext()&&keyContaineeIt.hasNext()){
			
				int pos1 = keyContainerIt.next().intValue();
				int pos2 = keyContaineeIt.next().intValue();
				// E.g. neu named P, n 1, container [0] and containee [2]: the first term at
				// position 2 of old is bound to P_0_1, so old's foreign-key column joins the key
				// of the inserted head.
				String s = name+"_"+pos1+"_"+n;
			
				Vector<ITerm> v = old.getTermsAt(pos2);
			
				// A missing position yields null and is skipped instead of failing.
				if(v!=null){
					ITerm var = v.get(0);
				
					if(!(s.equals(var.getName()))){
						ITerm term = neu.getDomainFactory().getVariable(s);
					
						Binding b = new Binding(var,term);
					
						aux.add(b);
					}
				}
			}
		}
		int pos=0;
		
		Iterator<ITerm> neuit = neu.getTermCollection().iterator();
		
		while(neuit.hasNext()){
			
			ITerm var = neuit.next();
			
			String s = name+"_"+pos+"_"+n;
			
			if(!(s.equals(var.getName()))){
			
				ITerm term = neu.getDomainFactory().getVariable(s);
					
				Binding b = new Binding(var,term);
					
				aux.add(b);
		      }
			
			pos++;
		}
		
		return aux;
	}
	
	/**
	 * Looks up the disjointness constraints of the atom's predicate; without an entry the atom
	 * violates nothing. Each body atom is cast to NaryAtom and compared against each constraint in
	 * turn.
	 */
	@SuppressWarnings("unused")
	private boolean violatesDisjointnessConstraints(Vector<IAtom> body, NaryAtom atom){
		
		List<DisjoindnessConstraint> constraints = disjoindnessConstraintsMap.get(atom.getAtomicSet().getName());
		
		if(constraints==null){
			return false;
		}
		
		Iterator<IAtom> body_it = body.iterator();
		
		while(body_it.hasNext()){
			
			NaryAtom tmp = (NaryAtom) body_it.next();
			
			Iterator<DisjoindnessConstraint> it1 = constraints.iterator();
			
			while(it1.hasNext()){
				
				DisjoindnessConstraint dis = it1.next();
				
				String containerName = dis.getContainer().getName();
				
				String tmpName = tmp.getAtomicSet().getName();
				
				boolean violates = true;
				
				if(containerName.equals(tmpName)){ // the disjointness constraint contains the atom
					
					Vector<Integer> vec1 = dis.getPositionsOfCandidatesVariables();
					
					Vector<Integer> vec2 = dis.getPositionsOfContainersVaraibles();
				
					if(vec1.size()==vec2.size()){
							
						for(int i=0;i<vec1.size()&&violates;i++){
					
							int pos1 = vec1.get(i).intValue();
							int pos2 = vec2.get(i).intValue();

							Vector<ITerm> t1 = atom.getTermsAt(pos1);
							
							Vector<ITerm> t2 = atom.getTermsAt(pos2);
							
							if(t1.size()==t2.size()){
								
								for(int j=0;j<t1.size()&&violates;j++){
									
									ITerm term1 = t1.get(j);
									
									ITerm term2 = t2.get(j);
									
									if(!(term1.getName().equals(term2.getName()))){
										violates = false;
									}
								}
							}
						}
					}
				}
				
				if(violates){
					return true;
				}
			}
		}		
		return false;
	}
	
	@SuppressWarnings("unused")
	private void replaceVariable(Vector<IAtom> body, String candidate, String replacement) {
		
		Iterator<IAtom> atomIt = body.iterator();
		
		while(atomIt.hasNext()){
			
			IAtom atom = atomIt.next();
			
			if(atom instanceof NaryAtom){
				
				NaryAtom nary = (NaryAtom) atom;
				
				Map<Integer,Vector<ITerm>> terms = nary.getTerms();
				
				for(int i=0;i<terms.size();i++){
					
					Iterator<ITerm> t_it = terms.get(i).iterator();
					
					while(t_it.hasNext()){
						
						ITerm term = t_it.next();
						
						if(term.equals(candidate)&&term instanceof Variable){
							nary.replaceVariableTerm(i, candidate, replacement);
						}							
					}
				}
			}
		}
	}

	/**
	 * Returns true when some body atom has the same predicate name and the same term names,
	 * position by position and in the same order, as atom. Term counts must match at each
	 * position.
	 */
	@SuppressWarnings("unused")
	private boolean isAlreadyPresent(Vector<IAtom> body, NaryAtom atom) {
		
		Iterator<IAtom> atomIt = body.iterator();
		
		while(atomIt.hasNext()){
		
			IAtom aux = atomIt.next();
			
			if(atom instanceof NaryAtom){
		
				NaryAtom nary = (NaryAtom) aux;
				
				if(nary.getAtomicSet().getName().equals(atom.getAtomicSet().getName())){
				
					Map<Integer,Vector<ITerm>> termsOfNary = nary.getTerms();
					
					Map<Integer,Vector<ITerm>> termsOfAtom = atom.getTerms();
					
					if(termsOfAtom.size()==termsOfNary.size()){
						
						boolean equal = true;
						
						for(int j=0;j<termsOfAtom.size()&&equal;j++){
							
							Vector<ITerm> vecForNary = termsOfNary.get(j);
							
							Vector<ITerm> vecForAtom = termsOfAtom.get(j);
							
							if(vecForAtom.size()!=vecForNary.size()){
								equal = false;
							}
							else{
								
								for(int k=0;k<vecForAtom.size()&&equal;k++){
									
									ITerm t1 = vecForAtom.get(k);
									
									ITerm t2 = vecForNary.get(k);
									
									if(!(t2.getName().equals(t1.getName()))){
										
										equal = false;
									}
								}
							}
						}
						
						if(equal)
							return true;
				
					}		
				}
			}
		}
		return false;
	}

	/**
	 * Builds every combination of one mapping per non-operator atom, in atom order, keeping only
	 * combinations whose term mappings are compatible wherever atoms share a variable. E.g. atoms
	 * with 2 and 3 mappings give up to 6 arrays of length 2. It returns null when an atom has no
	 * mappings, which also nulls output, or when no combination survives an atom.
	 */
	private List<AbstractSingleGAVMapping[]> generateMappingsCombinations(List<IAtom> atoms) {
				
		List<AbstractSingleGAVMapping[]> combinations = new Vector<AbstractSingleGAVMapping[]>();
		
		Vector<IAtom> processedAtoms = new Vector<IAtom>(); 
		
		Iterator<IAtom> atomIt = atoms.iterator();
		
		while(atomIt.hasNext()){
			
			IAtom atom = atomIt.next();
			
			if(!(atom instanceof OperatorAtom)){
			
				String atomName = atom.getAtomicSet().getName();
				
				List<AbstractSingleGAVMapping> list = mappingsIndex.get(atomName);
				
				if(list!=null){
					
					combinations = combine(combinations,list,atom,processedAtoms);
					
					if(combinations.size()==0){
						
						return null;
					}
					
					// processedAtoms grows in step with the combination arrays, so index i of a
					// combination always belongs to processedAtoms.get(i), which
					// isCombinationUnifiable relies on.
					processedAtoms.add(atom);
				}
		
				else{
					output = null;
					return null;
				}
			}
		}
		
		return combinations;
	}

	/**
	 * With no combinations yet, each mapping of the first atom becomes a one-element array, kept
	 * only if consistent with that atom's own repeated terms. Afterwards every existing
	 * combination is extended by each mapping that isCombinationUnifiable accepts, so the list can
	 * grow multiplicatively.
	 */
	private List<AbstractSingleGAVMapping[]> combine(List<AbstractSingleGAVMapping[]> combinations, List<AbstractSingleGAVMapping> mappings, IAtom atom, Vector<IAtom> processedAtoms){
		
		List<AbstractSingleGAVMapping[]> aList = new ArrayList<AbstractSingleGAVMapping[]>();
				
		if(combinations.size()==0){
		
			Iterator<AbstractSingleGAVMapping> mapIt = mappings.iterator();
		
			while(mapIt.hasNext()){
			
				AbstractSingleGAVMapping[] tmp = new AbstractSingleGAVMapping[1];
				tmp[0] = mapIt.next();
			
				if(isAtomUnifiable(tmp[0],atom)){
					aList.add(tmp);
				}
			}
			
			return aList;
		}
	
		Iterator<AbstractSingleGAVMapping[]> combi_it = combinations.iterator();
		
		while(combi_it.hasNext()){
			
			AbstractSingleGAVMapping[] combi = combi_it.next();
			
			Iterator<AbstractSingleGAVMapping> map_it = mappings.iterator();
			
			while(map_it.hasNext()){
				
				AbstractSingleGAVMapping[] tmp = new AbstractSingleGAVMapping[combi.length+1];
				AbstractSingleGAVMapping map = map_it.next();
				
				int i;
				
				// After the copy i equals combi.length, the free last slot, which receives the
				// mapping only when accepted.
				for(i=0;i<combi.length;i++){
					tmp[i] = combi[i];
				}			
			
				if(isCombinationUnifiable(tmp, map,atom,processedAtoms)){
					tmp[i] = map;
					aList.add(tmp);
				}
			}
		}
		
		return aList;
	}

	/**
	 * Checks a mapping against one atom alone. Where the same variable occurs at positions i and
	 * j, both term mappings must be object mappings with equal functor and SQL variable count, or
	 * both value mappings; with type checking on, datatypes must also be the very same instances.
	 * A mix of object and value mapping fails.
	 */
	private boolean isAtomUnifiable(AbstractSingleGAVMapping map, IAtom atom){

		Collection<ITerm> colOfTerms = atom.getTermCollection();
		
		ITerm[] terms = new ITerm[colOfTerms.size()];
		
		terms = colOfTerms.toArray(terms);		
				
		// Read on every call; a missing configuration value counts as off.
		Boolean useTypeChecking = QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.usetypechecking");
				
		for(int i=0;i<terms.length;i++){
			
			ITerm t1 = terms[i];
			
			for(int j=0;j<terms.length;j++){
				
				ITerm t2 = terms[j];
				
				if(i!=j){
				
				if(!(t1 instanceof Constant)){
			
					if(t1.getName().equals(t2.getName())){
							
						if(!(t2 instanceof Constant)){
								
							TermMapping[] termMappingsForAtom = map.getTermMappings();
							
							TermMapping tmForAtom = termMappingsForAtom[i];
							
							TermMapping tmForPA = termMappingsForAtom[j];
									
							if((tmForAtom instanceof ObjectMapping)&&(tmForPA instanceof ObjectMapping)){
									
								ObjectMapping omForAtom = (ObjectMapping)tmForAtom;
								
								ObjectMapping omForPa = (ObjectMapping)tmForPA;
								
								if(!(omForAtom.getFunctor().equals(omForPa.getFunctor()))){
								
									return false;
								}
								
								if(omForAtom.getSqlVariables().length!=omForPa.getSqlVariables().length){
									
									return false;
								}
									
								if(useTypeChecking!=null&&useTypeChecking){
								
									boolean unifiable = true;
									
									ObjectMappingTyped typedOMForAtom = (ObjectMappingTyped) omForAtom;
									
									ObjectMappingTyped typedOMForPa = (ObjectMappingTyped) omForPa;
									
									XSDatatype[] datatypesForAtom = typedOMForAtom.getXSDataTypes();
									
									XSDatatype[] datatypesForPa = typedOMForPa.getXSDataTypes();
									
									for(int k=0;k<datatypesForAtom.length&&unifiable;k++){
										
										// Datatypes are compared by reference, not by equals, so
										// equal types held in different instances fail.
										if(datatypesForAtom[k]!=datatypesForPa[k]){
											unifiable = false;
										}
										
									}
									
									if(!unifiable){
										return false;
									}
									
								}
									
								} 
								else if((tmForAtom instanceof ValueMapping)&&(tmForPA instanceof ValueMapping)){
									
									
									if(useTypeChecking!=null&&useTypeChecking){
									
										ValueMappingTyped typedOMForAtom = (ValueMappingTyped)tmForAtom;
										
										ValueMappingTyped typedOMForPa = (ValueMappingTyped) tmForPA;
										
										XSDatatype datatypeForAtom = typedOMForAtom.getXSDataType();
										
										XSDatatype datatypeForPa = typedOMForPa.getXSDataType();
										
										if(datatypeForAtom!=datatypeForPa){
											
											return false;
										}
									}
									
								} else {
									
									return false;
								}
								
							  }
						   }
						} 
						else{
							
							// A constant under an object mapping must be written functor(args).
							// E.g. f(a,b) gives functor f and vars [a, b], so the mapping at
							// position i needs functor f and two SQL variables. A constant with no
							// parentheses makes substring throw StringIndexOutOfBoundsException.
							Constant c = (Constant)t1;
							
							TermMapping[] termMappingsForAtom = map.getTermMappings(); 
							
							TermMapping tmForC = termMappingsForAtom[i];
						
							if(tmForC instanceof ObjectMapping){
								
								ObjectMapping om = (ObjectMapping)tmForC;
							
								String constantName = c.getName();
								
								String functor = constantName.substring(0, constantName.indexOf("("));
								
								String tmp = constantName.substring(constantName.indexOf("(")+1, constantName.indexOf(")"));
								
								String[] vars = tmp.split(",");
							
								if(!(om.getFunctor().equals(functor))||(om.getSqlVariables().length!=vars.length)){
									return false;
								}
								
								Collection<ITerm> termsOfAtom = atom.getTermCollection();
								
								Iterator<ITerm> terms_it = termsOfAtom.iterator();
								
								boolean unifiable = true;
								
								int v=0;
								
								while(terms_it.hasNext()&&unifiable){
								
									@SuppressWarnings("unused")
									ITerm term = terms_it.next();
									
									if(j!=v){
										
										TermMapping tmForSecTerm = termMappingsForAtom[v];
										
										if(tmForSecTerm instanceof ObjectMapping){
											
											ObjectMapping om2 = (ObjectMapping)tmForSecTerm;
																					
											if(!(om2.getFunctor().equals(functor))&&(om2.getSqlVariables().length!=vars.length)){
											
												unifiable = false;
												
											} 
											
											if(useTypeChecking!=null&&useTypeChecking){
												
												ObjectMappingTyped omt1 = (ObjectMappingTyped)om;
												
												ObjectMappingTyped omt2 = (ObjectMappingTyped)om2;
												
												XSDatatype[] dt1 = omt1.getXSDataTypes();
												
												XSDatatype[] dt2 = omt2.getXSDataTypes();
												
												for(int k=0;k<dt1.length&&unifiable;k++){
													
													if(dt1[k]!=dt2[k]){
														
														unifiable = false;
													}
												}
												
											}
											
										}
										else{
											
											unifiable = false;
										}
								  }
									
									v++;
								}
								
								if(!unifiable)
									return false;
							
							} else {
								
								if(useTypeChecking!=null&&useTypeChecking){
								
									ValueMappingTyped vm1 = (ValueMappingTyped)tmForC;
									
									Collection<ITerm> termsOfAtom = atom.getTermCollection();
									
									Iterator<ITerm> terms_it = termsOfAtom.iterator();
									
									boolean unifiable = true;
									
									int v=0;
									
									while(terms_it.hasNext()&&unifiable){
									
										@SuppressWarnings("unused")
										ITerm term = terms_it.next();
										
										if(j!=v){
											
											TermMapping tmForSecTerm = termMappingsForAtom[v];
											
											if(!(tmForSecTerm instanceof ValueMapping)){
												
												return false;
											
											}
											else{
												
												ValueMappingTyped vm2 = (ValueMappingTyped)tmForSecTerm;
												
												XSDatatype dt1 = vm1.getXSDataType();
												
												XSDatatype dt2 = vm2.getXSDataType();
												
												if(dt1!=dt2){
													
													return false;
												}													
												}
											}
									 
										v++;
									}								
								}
							}
						}				
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Checks a new mapping against the mappings already chosen for the processed atoms: for every
	 * variable shared between atom and processed atom i, the term mapping of map at the atom's
	 * position and that of combi[i] at the processed atom's position must agree under the same
	 * object or value rules as isAtomUnifiable. Constants in atom are checked only against map's
	 * own term mappings.
	 */
	private boolean isCombinationUnifiable(AbstractSingleGAVMapping[] combi, AbstractSingleGAVMapping map, IAtom atom, Vector<IAtom> processedAtoms){
		
		Boolean useTypeChecking = QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.usetypechecking");
		
		for(int i=0; i< processedAtoms.size(); i++){
			
			IAtom processedAtom = processedAtoms.get(i);
			
			final Collection<ITerm> termColOfPA = processedAtom.getTermCollection();
			
			Iterator<ITerm> paIt = termColOfPA.iterator();
		
			int paIndex = 0;
			
			while(paIt.hasNext()){
				
				ITerm termOfPA = paIt.next();
				
				if(!(termOfPA instanceof Constant)){
					
					Collection<ITerm> termColOfAtom = atom.getTermCollection();
							
					Iterator<ITerm> colofatom_it = termColOfAtom.iterator();
														
					int atomIndex = 0; 
				
					while(colofatom_it.hasNext()){						
						
						ITerm termOfAtom = colofatom_it.next();
								
						if(!(termOfAtom instanceof Constant)){
						
							if(termOfAtom.getName().equals(termOfPA.getName())){
								
								TermMapping[] termMappingsForAtom = map.getTermMappings();
								
								// combi holds one mapping per processed atom in the same order, so
								// combi[i] is the mapping chosen for processedAtom.
								TermMapping[] termMappingsForPA = combi[i].getTermMappings();
								
								TermMapping tmForAtom = termMappingsForAtom[atomIndex];
								
								TermMapping tmForPA = termMappingsForPA[paIndex];
								
								if((tmForAtom instanceof ObjectMapping)&&(tmForPA instanceof ObjectMapping)){
									
									ObjectMapping omForAtom = (ObjectMapping)tmForAtom;
									
									ObjectMapping omForPa = (ObjectMapping)tmForPA;
									
									if(!(omForAtom.getFunctor().equals(omForPa.getFunctor()))){
									
										return false;
									}
									
									if(omForAtom.getSqlVariables().length!=omForPa.getSqlVariables().length){
										
										return false;
									}
										
									if(useTypeChecking!=null&&useTypeChecking){
									
										boolean unifiable = true;
										
										ObjectMappingTyped typedOMForAtom = (ObjectMappingTyped) omForAtom;
										
										ObjectMappingTyped typedOMForPa = (ObjectMappingTyped) omForPa;
										
										XSDatatype[] datatypesForAtom = typedOMForAtom.getXSDataTypes();
										
										XSDatatype[] datatypesForPa = typedOMForPa.getXSDataTypes();
										
										for(int j=0;j<datatypesForAtom.length&&unifiable;j++){
											
											if(datatypesForAtom[j]!=datatypesForPa[j]){
												unifiable = false;
											}
											
										}
										
										if(!unifiable){
											return false;
										}
										
									}
										
								} else if((tmForAtom instanceof ValueMapping)&&(tmForPA instanceof ValueMapping)){
									
									
									if(useTypeChecking!=null&&useTypeChecking){
									
										ValueMappingTyped typedOMForAtom = (ValueMappingTyped)tmForAtom;
										
										ValueMappingTyped typedOMForPa = (ValueMappingTyped) tmForPA;
										
										XSDatatype datatypeForAtom = typedOMForAtom.getXSDataType();
										
										XSDatatype datatypeForPa = typedOMForPa.getXSDataType();
										
										if(datatypeForAtom!=datatypeForPa){
											
											return false;
										}
									}
									
								} else {
									
									return false;
								}
					
							}
						}
						else{
									
							Constant c = (Constant)termOfAtom;
							
							TermMapping[] termMappingsForAtom = map.getTermMappings(); 
							
							TermMapping tmForC = termMappingsForAtom[atomIndex];
						
							if(tmForC instanceof ObjectMapping){
								
								ObjectMapping om = (ObjectMapping)tmForC;
							
								String constantName = c.getName();
								
								String functor = constantName.substring(0, constantName.indexOf("("));
								
								String tmp = constantName.substring(constantName.indexOf("(")+1, constantName.indexOf(")"));
								
								String[] vars = tmp.split(",");
							
								if(!(om.getFunctor().equals(functor))&&(om.getSqlVariables().length!=vars.length)){
									return false;
								}
								
								Collection<ITerm> terms = atom.getTermCollection();
								
								Iterator<ITerm> terms_it = terms.iterator();
								
								boolean unifiable = true;
								
								int j=0;
								
								while(terms_it.hasNext()&&unifiable){
								
									@SuppressWarnings("unused")
									ITerm term = terms_it.next();
									
									if(j!=atomIndex){
										
										TermMapping tmForSecTerm = termMappingsForAtom[j];
										
										if(tmForSecTerm instanceof ObjectMapping){
											
											ObjectMapping om2 = (ObjectMapping)tmForSecTerm;
																					
											if(!(om2.getFunctor().equals(functor))&&(om2.getSqlVariables().length!=vars.length)){
											
												unifiable = false;
												
											}
											
											if(useTypeChecking!=null&&useTypeChecking){
												
												ObjectMappingTyped omt1 = (ObjectMappingTyped)om;
												
												ObjectMappingTyped omt2 = (ObjectMappingTyped)om2;
												
												XSDatatype[] dt1 = omt1.getXSDataTypes();
												
												XSDatatype[] dt2 = omt2.getXSDataTypes();
												
												for(int k=0;k<dt1.length&&unifiable;k++){
													
													if(dt1[k]!=dt2[k]){
														
														unifiable = false;
													}
												}
												
											}
											
										}
										else{
											
											unifiable = false;
										}
								  }
									
									j++;
								}
								
								if(!unifiable)
									return false;
							
							} else {
								
								if(useTypeChecking!=null&&useTypeChecking){
								
									ValueMappingTyped vm1 = (ValueMappingTyped)tmForC;
									
									Collection<ITerm> terms = atom.getTermCollection();
									
									Iterator<ITerm> terms_it = terms.iterator();
									
									boolean unifiable = true;
									
									int j=0;
									
									while(terms_it.hasNext()&&unifiable){
									
										@SuppressWarnings("unused")
										ITerm term = terms_it.next();
										
										if(j!=atomIndex){
											
											TermMapping tmForSecTerm = termMappingsForAtom[j];
											
											if(!(tmForSecTerm instanceof ValueMapping)){
												
												return false;
											
											}
											else{
												
												ValueMappingTyped vm2 = (ValueMappingTyped)tmForSecTerm;
												
												XSDatatype dt1 = vm1.getXSDataType();
												
												XSDatatype dt2 = vm2.getXSDataType();
												
												if(dt1!=dt2){
													
													return false;
												}													
											}
										}
								 
									j++;
									}								
								}
							}
						}
						
						atomIndex++;
					}
				}
			
		     paIndex++;
			}
		}
		return true;
	}
	
	/**
	 * Collects the operator atoms of the evaluation's body, in body order.
	 */
	@SuppressWarnings("unused")
	private List<OperatorAtom> getOperatorAtoms(PartialEvaluation ev){
		
		Vector<OperatorAtom> result = new Vector<OperatorAtom>();
		
		List<IAtom> atoms = ev.getBody();
		
		Iterator<IAtom> atomIt = atoms.iterator();
		
		while(atomIt.hasNext()){
			
			IAtom atom = atomIt.next();
			
			if(atom instanceof OperatorAtom){
				
				result.add((OperatorAtom)atom);
			}		
		}
		
		return result;
	}
	
	/**
	 * Rebuilds both occurrence indexes for query: each variable other than "_" maps to the atoms
	 * containing it, each non-variable term name to the atoms containing that term, with no atom
	 * listed twice. E.g. R(x, y) and S(y, c) give x: [R], y: [R, S] and, for constant c, [S].
	 */
	private void createTermOccurenceIndexes(IConjunctiveQuery query){
		
		termOccurenceIndex = new HashMap<String, Vector<IAtom>>();
		
		constantOccurenceIndex = new HashMap<String, Vector<IAtom>>();
		
		Iterator<IAtom> atoms_it = query.getConjunctedAtoms().iterator();
		
		while(atoms_it.hasNext()){
			
			IAtom atom = atoms_it.next();
			
			Iterator<ITerm> terms_it = atom.getTermCollection().iterator();
				
			while(terms_it.hasNext()){
				
				ITerm term = terms_it.next();
				
				if(term instanceof Variable){
				
					if(!term.getName().equals("_")){
						
						Vector<IAtom> aux = termOccurenceIndex.get(term.getName());
						
						if(aux==null){
							
							aux = new Vector<IAtom>();
							
							aux.add(atom);
							
							termOccurenceIndex.put(term.getName(), aux);
							
						}					
						else if(!aux.contains(atom)){
							
							aux.add(atom);
							
							termOccurenceIndex.put(term.getName(), aux);
						}
					}
				} else {
					
					Vector<IAtom> aux = constantOccurenceIndex.get(term.getName());
					
					if(aux==null){
							
						aux = new Vector<IAtom>();
							
						aux.add(atom);
							
						constantOccurenceIndex.put(term.getName(), aux);
							
					}					
					else if(!aux.contains(atom)){
							
						aux.add(atom);
							
						constantOccurenceIndex.put(term.getName(), aux);
					}
				}
				
			}
				
		}
		
	}
		
	/**
	 * Orders the body by a breadth-first walk over shared variables. Variable names are sorted,
	 * the smallest unused one is expanded first, every atom containing it is added, and the other
	 * terms of each newly added atom are queued; i moves on only when the queue is empty. Unary
	 * atoms go to the front. E.g. R(x, y), S(y, z), C(z) give [C, R, S].
	 */
	private Vector<IAtom> orderAtoms(){
	
		Set<String> keySet = termOccurenceIndex.keySet();
				
		String[] variables = new String[keySet.size()];
		
		variables = keySet.toArray(variables);
		
		variables = orderVariables(variables);
		
		Vector<IAtom> query = new Vector<IAtom>();
		
		Vector<String> queue = new Vector<String>();
		
		Vector<String> used = new Vector<String>();
			
		for(int i=0;i<variables.length;){
			
			if(queue.size()>0){
				
				String var = queue.get(0);
				
				queue.remove(0);
				
				if(!used.contains(var)){
					
					used.add(var);
				
					Vector<IAtom> atoms = termOccurenceIndex.get(var);
				
					// Queued names may be constants, which are found in the constant index
					// instead.
					if(atoms==null){
						atoms = constantOccurenceIndex.get(var);
					}
					
					Iterator<IAtom> atomIt = atoms.iterator(); 
				
					while(atomIt.hasNext()){
					
						IAtom atom = atomIt.next();
					
						if(!query.contains(atom)){
												
							if(atom instanceof UnaryAtom){
								query.add(0, atom);
							}
							else{
								query.add(atom);
							}
							
							Iterator<ITerm> term_it = atom.getTermCollection().iterator();
					
							while(term_it.hasNext()){
					
								ITerm term = term_it.next();
							
								// "_" and terms already expanded are not queued, so each name is
								// expanded at most once.
								if(!used.contains(term.getName())&&!var.equals(term.getName())&&!term.getName().equals("_")){
							
									queue.add(term.getName());
								}
							}
						}
					 }	
				}
			} else {
				
				String var = variables[i];
				
				if(!used.contains(var)){
					
					used.add(var);
				
					Vector<IAtom> atoms = termOccurenceIndex.get(var);
				
					if(atoms==null){
						atoms = constantOccurenceIndex.get(var);
					}
					
					Iterator<IAtom> atomIt = atoms.iterator(); 
				
					while(atomIt.hasNext()){

						IAtom atom = atomIt.next();
						
						if(!query.contains(atom)){
												
							if(atom instanceof UnaryAtom){
								query.add(0, atom);
							}
							else{
								query.add(atom);
							}
							
							Iterator<ITerm> term_it = atom.getTermCollection().iterator();
					
							while(term_it.hasNext()){
					
								ITerm term = term_it.next();
							
								if(!used.contains(term.getName())&&!var.equals(term.getName())&&!term.getName().equals("_")){
							
									queue.add(term.getName());
								}
							}
						}
					 }	
				}
				
				i++;				
			}
	    }	
		
		return query;
	}
	
	/**
	 * Insertion sort in place with isGreaterThan as the order; the returned array is the one
	 * passed in. E.g. [y, x, xz] becomes [x, xz, y].
	 */
	private String[] orderVariables(String[] variables) {
		
		for(int i=0;i<variables.length;i++){
			
			String var = variables[i];
			
			int j = i-1;
			
			while(j>=0){
				
				String aux = variables[j];
				
				if(isGreaterThan(aux,var)){
					
					variables[j+1] = variables[j];
				} else{
					break;
				}
				
				j--;
			}
			
			variables[j+1] = var;
		}
		
		return variables;
	}

	
	/**
	 * Compares character codes from the left and decides at the first difference. E.g. (ab, aa) is
	 * true, (a, ab) false, and equal strings are false.
	 */
	private boolean isGreaterThan(String s1, String s2) {
		
		if(s1.equals(s2))
			return false;
		
		char[] charsOfS1 = s1.toCharArray();
		
		char[] charsOfS2 = s2.toCharArray();		
		
		boolean finished = false; 
		
		for(int i=0;i<s1.length()&&!finished;i++){
			
			char c1 = charsOfS1[i];
				
			if(i<s2.length()){
				
				char c2 = charsOfS2[i];
					
				if(c1!=c2){
						
					finished = true;							
						
					if(c1>c2)
						return true;
					else
							
						return false;
				}
			} 
			else{
				finished = true;
			}					
		}
				
		// true only when s2 is a proper prefix of s1
		return finished;
	}
	
	/**
	 * Maps each head term of the input union to its position. Equal terms share one key, and the
	 * later position wins; e.g. head (x, y, x) gives x: 2, y: 1.
	 */
	private void createHeadIndex(){
		
		headIndex = new HashMap<ITerm, Integer>();
		
		Collection<ITerm> head = inputQuery.getHead();
		
		Iterator<ITerm> headIt = head.iterator();
		
		int pos = 0;
		
		while(headIt.hasNext()){
			
			ITerm t = headIt.next();
			
			headIndex.put(t, new Integer(pos));
			
			pos++;
		}
	}
	
	/**
	 * Copies the array into a Vector, keeping the order.
	 */
	private Vector<PartialEvaluationHeadVariable> createHead(PartialEvaluationHeadVariable[] vars){
		
		Vector<PartialEvaluationHeadVariable> aux = new Vector<PartialEvaluationHeadVariable>();
		
		for(int i=0;i<vars.length;i++){
			
			aux.add(vars[i]);
		}
		
		return aux;
	}
	
	
	/**
	 * Holds the evaluations set by unfold, with marked atoms already removed; it is empty when no
	 * evaluation survived.
	 */
	public Vector<PartialEvaluation> getOutput() {
		return output;
	}
		
	/**
	 * Describes one head position of a partial evaluation: the SQL variable names behind it, the
	 * functor when it is an object term, the atom the variables come from, the original query term
	 * and a datatype per variable name.
	 */
	public class PartialEvaluationHeadVariable{
		
		private String[] variableNames = null;
		
		private String functor = null;
		
		private NaryAtom atom = null;
		
		private ITerm orgTerm = null;
		
		private boolean isObjectTerm = false;
		
		private XSDatatype[] datatype = null;
		
		/**
		 * Every datatype defaults to SimpleURType.theInstance, one per variable name, so
		 * variableNames must not be null.
		 */
		public PartialEvaluationHeadVariable(String functor, String[] variableNames, boolean isObjectTerm, NaryAtom atom, ITerm orgTerm){
			
			this.variableNames = variableNames;
			
			this.functor = functor;
			
			this.isObjectTerm = isObjectTerm;
			
			this.atom = atom;
			
			this.orgTerm = orgTerm;
			
			datatype = new XSDatatype[variableNames.length];
			
			for(int i=0;i<variableNames.length;i++){
				
				datatype[i] = SimpleURType.theInstance;
			}
			
		}

		/**
		 * Leaves functor null and isObjectTerm false; datatypes default to
		 * SimpleURType.theInstance for each name.
		 */
		public PartialEvaluationHeadVariable(String[] variableNames, NaryAtom atom, ITerm orgTerm){
			
			this.variableNames = variableNames;
			
			this.atom = atom;
			
			this.orgTerm = orgTerm;
				
			datatype = new XSDatatype[variableNames.length];
			
			for(int i=0;i<variableNames.length;i++){
				
				datatype[i] = SimpleURType.theInstance;
			}
		
		}
		
		public PartialEvaluationHeadVariable(String functor, String[] variableNames, boolean isObjectTerm, NaryAtom atom, ITerm orgTerm, XSDatatype[] dt){
			
			this.variableNames = variableNames;
			
			this.functor = functor;
			
			this.isObjectTerm = isObjectTerm;
			
			this.atom = atom;
			
			this.orgTerm = orgTerm;
			
			// Stores the given array itself, so its length need not match variableNames.
			datatype = dt;			
		}

		public PartialEvaluationHeadVariable(String[] variableNames, NaryAtom atom, ITerm orgTerm, XSDatatype[] dt){
			
			this.variableNames = variableNames;
			
			this.atom = atom;
			
			this.orgTerm = orgTerm;
				
			datatype = dt;	
		}
		
			
		public String[] getVariableNames(){
			return variableNames;
		}
		
		public String getFunctor(){
			return functor;
		}
		
		public boolean isObjectTerm(){
			return isObjectTerm;
		}
		
		public NaryAtom getAtom(){
			return atom;
		}
		
		public ITerm getOriginalTerm(){
			return orgTerm;
		}
		
		public XSDatatype[] getDatatype(){
			return datatype;
		}
		
	}
}
