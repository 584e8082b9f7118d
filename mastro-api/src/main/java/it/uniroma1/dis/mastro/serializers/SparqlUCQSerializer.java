/*
 * Turns a union of conjunctive queries, or a single conjunctive query, into a Jena SPARQL SELECT
 * query object. Each head term becomes a result variable named after the term. Each body atom with
 * one term becomes an rdf:type triple, and each atom with two terms becomes a triple whose
 * predicate is the atom's set name. For a union, every conjunctive query becomes its own triples
 * block inside an ElementUnion. For a single query, its one block is the whole pattern. Both entry
 * points build the query from scratch and share no state apart from the logger, so they can be
 * called in any order.
 */
package it.uniroma1.dis.mastro.serializers;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.jena.graph.NodeFactory;
import org.apache.jena.graph.Triple;
import org.apache.jena.query.Query;
import org.apache.jena.query.QueryFactory;
import org.apache.jena.sparql.core.Var;
import org.apache.jena.sparql.syntax.ElementTriplesBlock;
import org.apache.jena.sparql.syntax.ElementUnion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Translation from UCQ (or CQ) to a SPARQL select query.
 *  Operator atoms are skipped.
 */
public class SparqlUCQSerializer {

	/**
	 * Shared static logger, used only to warn when an operator atom is dropped from the output.
	 */
	static Logger logger = LoggerFactory.getLogger(SparqlUCQSerializer.class);


	/**
	 * The result pattern is a UNION with one branch per conjunctive query, and every branch
	 * projects the same head variables. If the union holds no conjunctive queries, the pattern is
	 * an empty union.
	 */
	public static Query translate(IUnionOfConjunctiveQueries ucq) {
		
		Query q = QueryFactory.make();
		
		q.setQuerySelectType();
		
		// Head order fixes the SELECT column order. Each term goes through getName(), so whatever
		// kind of term sits in the head is projected as a variable of that name.
		for(Iterator<ITerm> headIterator = ucq.getHead().iterator(); headIterator.hasNext(); ) {
			q.addResultVar(headIterator.next().getName());
		}
		
		
		// One ElementUnion collects every branch; block is reassigned for each conjunctive query,
		// so triples never leak between branches.
		ElementUnion union = new ElementUnion();
		ElementTriplesBlock block;
		for(Iterator<IConjunctiveQuery> cqIterator = ucq.getConjunctiveQueries().iterator(); cqIterator.hasNext();) {
			
			IConjunctiveQuery cq = cqIterator.next();
				
			// one triples block per conjunctive query
			block = new ElementTriplesBlock();
			
			// Triples are added in body-atom order. An atom whose term count is neither one nor
			// two matches neither branch below and is dropped without any warning.
			for(Iterator<IAtom> atomIterator = cq.getBody().getConjunctedAtoms().iterator(); atomIterator.hasNext();) {
											
				IAtom atom = atomIterator.next();
				
				if(atom instanceof OperatorAtom) {
					
					logger.warn("Found operator atom " +atom+" -> not yet serialized");
					
					continue;
				}

				
				
				// A unary atom such as C(x) becomes ?x rdf:type <C-name>. The object URI is taken
				// from the atomic set's name exactly as it is.
				if(atom.getTermCollection().size()==1) {

					ITerm term = atom.getTermCollection().iterator().next();
					
					block.addTriple(
							Triple.create(
									Var.alloc(term.getName()), 
									NodeFactory.createURI("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"), 
									NodeFactory.createURI(atom.getAtomicSet().getName()))
									);

				} 
				
				// A binary atom such as role(x, y) becomes ?x <role-name> ?y. The first term from
				// the iterator is the subject and the second is the object, so the term
				// collection's order sets the direction of the triple.
				if(atom.getTermCollection().size()==2) {
					
					Iterator<ITerm> termIterator = atom.getTermCollection().iterator();
					
					block.addTriple(
							Triple.create(
									Var.alloc(termIterator.next().getName()), 
									NodeFactory.createURI(atom.getAtomicSet().getName()), 
									Var.alloc(termIterator.next().getName()))
									);

				} 
				
			}
			
			// Each block becomes one alternative of the UNION, so a row matches if any single
			// conjunctive query's triples match.
			union.addElement(block);
			
		}
		
		// Setting the pattern replaces any earlier one, so the union must be complete before this
		// call.
		q.setQueryPattern(union);
		
		// Registering the rdf prefix lets the printed query abbreviate the full rdf:type URI used
		// in the unary triples.
		q.setPrefix("rdf","http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		
		return q;
		
	}
	
	/**
	 * Uses the same atom rules as the union version: operator atoms are skipped, one-term atoms
	 * become rdf:type triples, two-term atoms become predicate triples, and other arities are
	 * dropped. The single block is the whole WHERE pattern, with no union around it. The two loops
	 * are duplicated, so a change to the triple rules has to be made in both.
	 */
	public static Query translate(IConjunctiveQuery cq) {

			Query q = QueryFactory.make();

			q.setQuerySelectType();

			for(Iterator<ITerm> headIterator = cq.getHead().iterator(); headIterator.hasNext(); ) {
				q.addResultVar(headIterator.next().getName());
			}

			ElementTriplesBlock block;

								block = new ElementTriplesBlock();

								for(Iterator<IAtom> atomIterator = cq.getBody().getConjunctedAtoms().iterator(); atomIterator.hasNext();) {
								IAtom atom = atomIterator.next();

								if(atom instanceof OperatorAtom) {

									logger.warn("Found operator atom " +atom+" -> not yet serialized");

									continue;
								}



								if(atom.getTermCollection().size()==1) {

									ITerm term = atom.getTermCollection().iterator().next();

									block.addTriple(
											Triple.create(
													Var.alloc(term.getName()), 
													NodeFactory.createURI("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"), 
													NodeFactory.createURI(atom.getAtomicSet().getName()))
											);

								} 

								if(atom.getTermCollection().size()==2) {

									Iterator<ITerm> termIterator = atom.getTermCollection().iterator();

									block.addTriple(
											Triple.create(
													Var.alloc(termIterator.next().getName()), 
													NodeFactory.createURI(atom.getAtomicSet().getName()), 
													Var.alloc(termIterator.next().getName()))
											);

								} 



							}



							// The bare triples block becomes the query pattern, so the query has
							// one basic graph pattern.
							q.setQueryPattern(block);

							q.setPrefix("rdf","http://www.w3.org/1999/02/22-rdf-syntax-ns#");

							return q;


			
	}


	/**
	 * Builds a sample query over two variables and prints the union form and the single-query form
	 * of its translation. The concept, role and attribute atoms cover both the one-term and the
	 * two-term branch.
	 */
	public static void main(String[] args) {
		
		DomainFactory domainFactory = DomainFactory.getFactory();
		IUnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domainFactory);
		
		IConjunctiveQuery cq = new ConjunctiveQuery(domainFactory);
		
		
		List<ITerm> headTerm = new LinkedList<ITerm>();

		ITerm firstVar = new Variable(domainFactory, "x");
		
		headTerm.add(firstVar);
		
		ITerm secondVar = new Variable(domainFactory, "y");
		
		headTerm.add(secondVar);
		
		// Both variables go into the head, so both translations project them as result variables.
		cq.addHeadTerms(headTerm);
		
		
		IAtomicUnarySet conceptSet = domainFactory.getAtomicConcept("http://ciaoiaoiaoai#", "pippo");
		IAtomicBinarySet roleSet = domainFactory.getAtomicRole("http://rorlrorlro#", "role");
		IAtomicBinarySet attributeSet = domainFactory.getConceptAttribute("http://rorlrorlro#", "attribute");
		
		IAtom conceptAtom1 =domainFactory.getUnaryAtom(conceptSet, firstVar);
		IAtom conceptAtom2 =domainFactory.getUnaryAtom(conceptSet, secondVar);
		IAtom roleAtom = domainFactory.getBinaryAtom(roleSet, firstVar, secondVar);
		IAtom attributeAtom = domainFactory.getBinaryAtom(attributeSet, firstVar, secondVar);
		
		
		cq.addConjunctedQueryAtom(conceptAtom1);
		cq.addConjunctedQueryAtom(conceptAtom2);
		cq.addConjunctedQueryAtom(roleAtom);
		cq.addConjunctedQueryAtom(attributeAtom);
		
		// The same conjunctive query object is added twice, so any branches the union yields from
		// it share identical atoms.
		ucq.addQuery(cq);
		ucq.addQuery(cq);
		
		
		System.out.println(ucq.toString());
		System.out.println();
		System.out.println();

		
		System.out.println(SparqlUCQSerializer.translate(ucq));

		System.out.println();
		System.out.println();

		
		System.out.println(SparqlUCQSerializer.translate(cq));

		
	}
    
    /**
     * For a UnaryAtom, builds a triple from its term's variable to its set name, with the
     * predicate node built from the string "rdf:type". For any other atom it returns null.
     */
    private Triple getTriple(IAtom atom) {
    	
    	if(atom instanceof UnaryAtom) {
    		
    		return Triple.create(Var.alloc(((UnaryAtom)atom).getTerm().getName()), NodeFactory.createURI("rdf:type"), NodeFactory.createURI(atom.getAtomicSet().getName()));
    		
    	}
    	
    	return null;
    	
    }
	
	
}
