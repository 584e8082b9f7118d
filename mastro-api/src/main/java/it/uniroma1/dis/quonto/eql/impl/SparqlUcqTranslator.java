package it.uniroma1.dis.quonto.eql.impl;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.sparql.syntax.Element;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementGroup;
import com.hp.hpl.jena.sparql.syntax.ElementOptional;
import com.hp.hpl.jena.sparql.syntax.ElementService;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.hp.hpl.jena.sparql.syntax.ElementUnion;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Translates the pattern of a SPARQL SELECT or ASK query into a union of conjunctive queries. All
 * state lives in static fields shared by every call.
 */
public class SparqlUcqTranslator {
	private static IUnionOfConjunctiveQueries ucq;
	/**
	 * Objects of the rdf:first triples of one composed triple, in order. Index 0 is the first
	 * term, 1 is the role name and 2 is the second term.
	 */
	static Vector<Node> ternary = new Vector<Node>();
	/**
	 * True from an rdf:first triple until the triple that closes the composed form. While it is
	 * true, triples are not read as simple ones.
	 */
	static boolean flag = false;
	static boolean booleanquery = false;
	
	
	//check the term, if it is a variable or a constant
	private static ITerm checkTerm(Node n, IDomainFactory df){
		// Stays null for any node that is neither a variable, a literal nor a URI, such as a
		// blank node.
		ITerm it = null;
		if(n.isVariable())
			it = new Variable(df, n.getName());
		else if(n.isLiteral())
			it = df.getValueConstant(n.getLiteralLexicalForm());
		else if(n.isURI())
			it = df.getValueConstant(n.getLocalName());
		return it;
	}
	
	
	//recursive function for the different cases of sparql query body
	private static void visit(Element e, IUnionOfConjunctiveQueries ucq, IConjunctiveQuery conQuery, IDomainFactory domF, List<String> varResult, OntologyAlphabet ontologyalphabet) throws QueryLanguageException, OntologyAlphabetException {
		//In case e is a ElementGroup:
		if (e instanceof ElementGroup) {
			// Each child gets its own conjunctive query and union, and every disjunct of a child
			// is joined with every disjunct of its siblings.
			ElementGroup eg = (ElementGroup) e;
			// Cleared on entry, so a composed triple cannot carry over from an earlier group.
			flag = false;
			List<IConjunctiveQuery> joined = new LinkedList<IConjunctiveQuery>();
			Iterator<Element> iter = eg.getElements().listIterator();
			while (iter.hasNext()) {
				Element elt = iter.next();
				IConjunctiveQuery cqu = null;
				IDomainFactory df = null;
				
				df = DomainFactory.getFactory();
				cqu = new ConjunctiveQuery(df);
				
				// ASK queries have no head terms. varResult is null for them, so this guard also
				// keeps it from being iterated.
				if(booleanquery == false){
					Iterator<String> it = varResult.listIterator();
					while (it.hasNext()){
						String var = it.next();
						Variable v = new Variable(domF, var);
						cqu.addHeadTerm(v);
					}
				}
				IUnionOfConjunctiveQueries part = new UnionOfConjunctiveQueries(df);
				visit(elt, part, cqu, df, varResult, ontologyalphabet);
				// Children that add no atoms are dropped. A union child adds its branch queries to
				// part itself, so its own query stays empty and is skipped here.
				if(cqu.getConjunctedAtoms().size() != 0)
					part.addQuery(cqu);
				if(joined.isEmpty())
					joined.addAll(part.getConjunctiveQueries());
				else if(part.getConjunctiveQueries().size() != 0) {
					List<IConjunctiveQuery> next = new LinkedList<IConjunctiveQuery>();
					for(IConjunctiveQuery left : joined)
						for(IConjunctiveQuery right : part.getConjunctiveQueries()) {
							IConjunctiveQuery q = left.duplicate();
							for(IAtom a : right.duplicate().getConjunctedAtoms())
								q.addConjunctedQueryAtom(a);
							next.add(q);
						}
					joined = next;
				}
			}
			for(IConjunctiveQuery q : joined)
				ucq.addQuery(q);
		}
		
		//In case e is a ElementTripleBlock:
		else if (e instanceof ElementTriplesBlock) {

			ElementTriplesBlock etb = (ElementTriplesBlock) e;
			Iterator<Triple> it = etb.patternElts();
			
			
			while (it.hasNext()) {
				Triple t = it.next();
				
				Node subject = t.getSubject();
				Node predicate = t.getPredicate();
				Node object = t.getObject();
				
				
				//ERROR: if the predicate is a variable
				if(predicate.isVariable()){
					throw new QueryLanguageException("Error in " + predicate + ". The predicate can't be a variable.");
				}
					
				//otherwise
				
				//In case of a simple triple
				else if (predicate.isURI() && !(predicate.getLocalName().equals("first")) && !(predicate.getLocalName().equals("rest"))  && flag == false) {
					// Concept names are written as literals: ?x rdf:type "Student" gives
					// Student(?x). An object given as a URI matches no branch below and adds no
					// atom.
					if (predicate.getLocalName().equals("type")) {
						
						if (subject.isVariable() && object.isLiteral()) {
							// 0: atomic concept
							if(ontologyalphabet.checkType(object.getLiteralLexicalForm(), OntologyAlphabet.CONCEPT)) {
								//create an atomic concept
								AtomicConcept nameObject = domF.getAtomicConcept(object.getLiteralLexicalForm());
								//create a variable
								Variable v = new Variable(domF, subject.getName());
								//create an unary atom
								UnaryAtom ua = domF.getUnaryAtom(nameObject, v);
								//insert the unary atom in the conjunctive query
								conQuery.addConjunctedQueryAtom(ua);
							}
							else 
								throw new QueryLanguageException("Error writing the query. " + object + " is not in the ontology alphabet");
						}
						else if(subject.isLiteral() && object.isLiteral()) {
							//create an atomic concept
							AtomicConcept nameObject = domF.getAtomicConcept(object.getLiteralLexicalForm());
							//create a constant
							Constant costSubject = domF.getValueConstant(subject.getLiteralLexicalForm());
							//create an unary atom
							UnaryAtom ua = domF.getUnaryAtom(nameObject, costSubject);
							conQuery.addConjunctedQueryAtom(ua);
						}
						else if(subject.isVariable() && object.isVariable()){
							throw new QueryLanguageException("Error in " + object + ". The object of a sparql triple can't be a variable if the predicate is rdf:type.");
						}
					}
					else if(!predicate.getLocalName().equals("type")){
						//choose if the subject and the object are variables or constants
						ITerm subjectTerm = checkTerm(subject, domF);
						// A URI subject or object becomes a constant named by its local name here.
						ITerm objectTerm = checkTerm(object, domF);
						//compare the predicate and the ontology alphabet (3: concept attribute, 2: role)
						if(ontologyalphabet.checkType(predicate.getLocalName(), OntologyAlphabet.CONCEPT_ATTRIBUTE)){
							//create a binary atom
							ConceptAttribute conceptattribute = domF.getConceptAttribute(predicate.getLocalName());
							// The concept attribute check runs before the role check, so a name
							// that passes both becomes a concept attribute.
							BinaryAtom ba = domF.getBinaryAtom(conceptattribute, subjectTerm, objectTerm);
							conQuery.addConjunctedQueryAtom(ba);
						}
						else if(ontologyalphabet.checkType(predicate.getLocalName(), OntologyAlphabet.ROLE)){
							//create an atomic role
							AtomicRole atomicrole = domF.getAtomicRole(predicate.getLocalName());
							//create a binary atom
							BinaryAtom ba = domF.getBinaryAtom(atomicrole, subjectTerm, objectTerm);
							conQuery.addConjunctedQueryAtom(ba);
						}
						else{
							throw new QueryLanguageException("Error in " + predicate + ". The predicate of a sparql triple must be a concept attribute or a role");
						}
						
					}
					
				}
				//in case of triple composed
				else if(predicate.isURI() && predicate.getLocalName().equals("first")){
					// Collection syntax such as (?x :r ?y) :a ?z expands to three rdf:first
					// triples, whose objects are kept here. It also expands to rdf:rest triples,
					// which match no branch and are ignored.
					flag = true;
					ternary.add(object);	
				}
				else if(predicate.isURI() && !(predicate.getLocalName().equals("first")) && !(predicate.getLocalName().equals("rest")) && flag == true){
					// The first non-list predicate after the rdf:first triples closes the form.
					// With ternary [?x, r, ?y] and object ?z it adds r(?x, ?y) and a(?x, ?y, ?z).
					// Exactly three stored objects are expected.
					flag = false;
					
					Node firstNode = ternary.get(0);
					ITerm firstTerm = checkTerm(firstNode, domF);
					
					Node thirdNode = ternary.get(2);
					ITerm secondTerm = checkTerm(thirdNode, domF);
					
					ITerm thirdTerm = checkTerm(object, domF);
					
					Node secondNode = ternary.get(1);
					// Cleared before the checks below, so the next composed triple starts again at
					// index 0.
					ternary.clear();
					// 2: role, 4: role attribute
					if(ontologyalphabet.checkType(secondNode.getLocalName(), OntologyAlphabet.ROLE)){
						AtomicRole atomicrole = domF.getAtomicRole(secondNode.getLocalName());
						BinaryAtom ba = domF.getBinaryAtom(atomicrole, firstTerm, secondTerm);
						conQuery.addConjunctedQueryAtom(ba);
						// The role atom is already added when this check fails. The exception ends
						// the whole translation.
						if(ontologyalphabet.checkType(predicate.getLocalName(), OntologyAlphabet.ROLE_ATTRIBUTE)){
							RoleAttribute roleattribute = domF.getRoleAttribute(predicate.getLocalName());
							TernaryAtom ta = domF.getTernaryAtom(roleattribute, firstTerm, secondTerm, thirdTerm);
							conQuery.addConjunctedQueryAtom(ta);
						}
						else{
							throw new QueryLanguageException("Error in sparql triple composed syntax. " + predicate + " is not present in the ontology alphabet.");
						}
					}
					else{
						throw new QueryLanguageException("Error in sparql triple composed syntax. " + secondNode + " is not in the ontology alphabet.");
					}
		
				}
				else if(predicate.isLiteral()){
					throw new QueryLanguageException("Error in " + predicate + ". The predicate of a sparql triple can't be a literal. ");
				}
			}
		}
		
		//In case e is ElementFilter
		else if (e instanceof ElementFilter) {
			throw new QueryLanguageException("Error in writing the query. Remove in sparql query the element filter");
		}
		//In case e is ElementUnion
		else if (e instanceof ElementUnion) {
			// A branch that is a group adds its own queries to ucq, and this is how each
			// alternative becomes a separate disjunct.
			ElementUnion eu = (ElementUnion) e;
			System.out.println("ElementUnion: " + eu);
			Iterator<Element> iter = eu.getElements().listIterator();
			while (iter.hasNext()) {
				Element elt = iter.next();
				visit(elt, ucq, conQuery, domF, varResult, ontologyalphabet);
			}
		}
		//In case e is ElementOptional
		else if (e instanceof ElementOptional) {
			throw new QueryLanguageException("Error in writing the query. Remove in sparql query the element optional");
		}
		//In case e is ElementService
		else if (e instanceof ElementService) {
			throw new QueryLanguageException("Error in writing the query. Remove in sparql query the element service");
		}
		// ERROR
		else {
			throw new QueryLanguageException("Error in writing the query. Remove in sparql query the " + e.getClass().getSimpleName() );
		}	 
	}

	//function that take sparql query and tbox, and create extended ucq
	public static IUnionOfConjunctiveQueries traslate(Query querySparql, ITBox tbox) throws QueryLanguageException, OntologyAlphabetException {
		
		// The result and the ASK flag are reset for each call.
		IDomainFactory dfa = DomainFactory.getFactory();
		ucq = new UnionOfConjunctiveQueries(dfa);
		booleanquery = false;
		ternary.clear();
		OntologyAlphabet ontologyalphabet = tbox.getAlphabet();
		List<String> variablesQuerySparql = null;
		
		// ASK leaves the variable list null and marks the query boolean, so the queries built get
		// no head terms.
		if(querySparql.isAskType() == false){
			variablesQuerySparql = querySparql.getResultVars();
		}
		else
			booleanquery = true;
		
		Element elementQuerySparql = querySparql.getQueryPattern();

		// Other query forms skip the visit and return an empty union.
		if (querySparql.isSelectType() || querySparql.isAskType())
			visit(elementQuerySparql, ucq, null, null, variablesQuerySparql, ontologyalphabet);
		
		return ucq;
	}

}
