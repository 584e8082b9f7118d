/*
 * Models one Datalog rule, a head atom with a non-empty body list, and classifies the rule's
 * variables so that a rewriter can decide which existential join variables a TBox lets it remove.
 * The validating constructors store the atoms and call loadVariablesType, which fills variableType
 * with a head, existential-join or unbound code for each non-constant term. identifyEJVType then
 * sweeps the join variables with isEliminable, isEliminambleForExixtentialQualifiedAssertions and
 * isDoubtEliminable, records each verdict in EjvType, and repeats the sweep until the count of
 * not-eliminable ones stops changing. The body list is shared with the caller and edited in place
 * by the add, remove and substitute methods, which leave both maps as they were.
 * getConjunctiveQuery and getConjunctiveQueryBeforeContraction rebuild the body as factory atoms
 * of a conjunctive query.
 */
package it.uniroma1.dis.quonto.core.domain.datalog.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.Presto;
import it.uniroma1.dis.quonto.core.presto.domain.IPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.EnnaryPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ExtensionalPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Default implementation of IDatalogRule. This class represents a single Datalog rule
 * of the form h :- A1, A2, ..., Am, where h is the Datalog atom representing the head,
 * and A1, A2, ..., Am is a list of Datalog atoms representing the body.
 * </p>
 * <p>The method loadVariablesType() loads all variables of the rule into a hashmap, labelling them
 * in the following way:
 * <ul>
 * <li>0: for variables in the head</li>
 * <li>1: EJV (existential join variables), i.e. shared among atoms in the body, but does not appear in the head</li>
 * <li>2: unbound </li>
 * </ul>
 * The information is stored in the class attribute "variableType".
 * </p>
 */
public class DatalogRule extends AbstractDatalogRule{
	/**
	 * Head atom; the validating constructors reject null, and its predicate and terms drive
	 * isRecursive, containsInHead and the head terms of both conjunctive-query translations.
	 */
	private IDatalogAtom head;
	/**
	 * Body atoms in the order given; the list passed to the constructor is kept, not copied, so
	 * edits made through it or through getBody change this rule without updating variableType.
	 */
	private List<IDatalogAtom> body;
	/**
	 * Maps each non-constant term met in the head or body to HEAD_VARIABLE,
	 * EXISTENTIAL_JOIN__VARIABLE or UNBOUND_VARIABLE; the isX lookups unbox its values, so asking
	 * about a term that is not a key throws NullPointerException.
	 */
	private Map<ITerm, Integer> variableType;
	/*	 in questa mappa devono essere immagazzinate solo le variabili che fanno il join nel body, sia con il head sia fra di loro, NON
	 *GLI UNBOUND */
	private Map<Variable, Integer> EjvType;
	/*
	 * indica se la regola è contratta o no
	 */
	private boolean contracted;
	
	/**
	 * @param head
	 * @param body
	 * @throws QuontoDatalogException
	 */
	public DatalogRule(IDatalogAtom head, List<IDatalogAtom> body) throws QuontoDatalogException {
		super();
		// The checks run before any field is set, so a rejected rule never reaches
		// loadVariablesType; an empty body is refused because toString, toDatalogString and the
		// classification all assume at least one atom.
		if(head==null)
			throw new QuontoDatalogException("Head cannot be null");
		if(body==null)
			throw new QuontoDatalogException("Body cannot be null");
		if(body.size()==0)
			throw new QuontoDatalogException("Body cannot be empty");
		this.head = head;
		this.body = body;
		// EjvType must exist before identifyEJVType or the EJV getters are used; it starts empty
		// and only identifyEJVType fills it, so getNotEliminableEJVNumber returns 0 until then.
		EjvType = new HashMap<Variable, Integer>();
		// Classification reads both head and body, which is why this call comes after both fields
		// are assigned.
		loadVariablesType();
		// A rule built this way starts as not contracted; the three-argument constructor lets the
		// caller choose.
		this.contracted = false;
	}
	
	/**
	 * Leaves head, body and both maps null and the flag false; no setters for them are shown, so
	 * any method that reads these fields throws NullPointerException on such an instance.
	 */
	public DatalogRule() {
		super();
	}
	
	/**
	 * @param head
	 * @param body
	 * @param contraction
	 * @throws QuontoDatalogException
	 */
	public DatalogRule(IDatalogAtom head, List<IDatalogAtom> body, boolean contraction) throws QuontoDatalogException {
		// Same validation and classification steps as the two-argument constructor, in the same
		// order, with the contraction flag taken from the caller instead of defaulting to false.
		super();
		if(head==null)
			throw new QuontoDatalogException("Head cannot be null");
		if(body==null)
			throw new QuontoDatalogException("Body cannot be null");
		if(body.size()==0)
			throw new QuontoDatalogException("Body cannot be empty");
		this.head = head;
		this.body = body;
		EjvType = new HashMap<Variable, Integer>();
		loadVariablesType();
		this.contracted = contraction;
	}
	
	/** Method to set the value of the "variableType" attribute;
	 * Note: a variable v is an existential join variable of an atom A in the body
	 * iff it occurs at least one more time (i.e. in other atoms of the same body)
	 * and does not appear in the head.
	 * 
	 * @throws QuontoDatalogException
	 */
	public void loadVariablesType() throws QuontoDatalogException{
		// Head variables are registered first, and body terms already in the map are skipped
		// below, so a head variable stays HEAD_VARIABLE however often it occurs in the body.
		// Example: head q(x), body A(x), R(x,y), B(y), C(z) gives x head, y existential join (in R
		// and B), z unbound.
		HashMap<ITerm, Integer> map = new HashMap<ITerm, Integer>();
		// Constants in the head are not recorded; only Variable terms become keys.
		for(int i=0; i<head.getArity(); i++)
			if(head.getTerm(i) instanceof Variable){
				map.put(head.getTerm(i), new Integer(HEAD_VARIABLE));	
			}
				
		// Each body term that is not a Constant and not yet classified is checked against all the
		// other body atoms.
		Iterator<IDatalogAtom> iter = body.iterator();
		// se una variabile appare in un altro atomo del body è una EJV, altrimenti è unbound
		boolean found;
		while(iter.hasNext()){
			IDatalogAtom atom1 = iter.next();
			found = false;
			for(int j=0; j<atom1.getArity();j++){
				found = false;
				ITerm actTerm = atom1.getTerm(j);
				//se termine è costante, allora non ci sarà join
				if( !(actTerm instanceof Constant)){	
					//se è una nuova var, allora cerco se appare ancora nel body
					if(!(map.containsKey(actTerm))){
						// "Another atom" means one not equal to atom1 under equals, so a variable
						// that repeats only inside one atom, as y in R(y,y), or only inside atoms
						// equal to each other, is classified as unbound.
						Iterator<IDatalogAtom> iter2 = body.iterator();
						while(iter2.hasNext()){
							IDatalogAtom atom2 = iter2.next();
							//caso di un qualsiasi altro atomo in cui c'è la var
							if(!(atom2.equals(atom1)) && ( (atom2.getTerms()).contains(actTerm)) ){
								found = true;
								break;
							}
						}
						// The first atom holding a new term fixes its class; later occurrences
						// find it in the map and are skipped.
						if(found)
							map.put(actTerm, new Integer(EXISTENTIAL_JOIN__VARIABLE));
						else
							//caso unbound
							map.put(actTerm, new Integer(UNBOUND_VARIABLE));
					}
				}
			}
		}
		// The map is replaced in one step, so calling this again after changing the body rebuilds
		// the classes from scratch; EjvType is not touched.
		variableType = map;
	}
	/**
	 * return a string representing this rule in the form h(X) :- p1(X), p2(X).
	 */
	public String toString(){
		// Atom toString results are joined with ", " after " :- " and a final period is added,
		// giving the shape q(x) :- A(x), R(x,y). for head q(x) and body A(x), R(x,y); get(0) needs
		// a non-empty body.
		String stringBody = body.get(0).toString();
		for(int i=1; i<body.size(); i++){
			stringBody=stringBody.concat(new StringBuilder(", ").append(body.get(i)).toString());
		}
		String rule = new StringBuilder(head.toString()).append(" :- ").append(stringBody).toString();
		// riga in piu per trasformare in .datalog
		rule = rule.concat(".");
		return rule;
	}
	
	/**
	 * Same layout as toString, but each atom contributes its toDatalogString form.
	 */
	public String toDatalogString() {
		String stringBody = body.get(0).toDatalogString();
		for(int i=1; i<body.size(); i++){
			stringBody=stringBody.concat(new StringBuilder(", ").append(body.get(i).toDatalogString()).toString());
		}
		String rule = new StringBuilder(head.toDatalogString()).append(" :- ").append(stringBody).toString();
		// riga in piu per trasformare in .datalog
		rule = rule.concat(".");
		return rule;
	}

	/**
	 * Calculates and returns the hashcode of this rule, given by the sum of the hashcodes of the head,
	 * the body and the hashcode of the super class.
	 */
	public int hashCode(){
		// Only the head's predicate name and terms are hashed: the superclass hash and the atom
		// hashes (through their predicates) are per object, while equals compares contents.
		return 7*head.getPredicate().getName().hashCode()+11*head.getTerms().hashCode();
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule#getArity()
	 */
	public int getArity() {
		// The rule's arity is the head's arity; body atoms may have any arity.
		return head.getArity();
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule#getBody()
	 */
	public List<IDatalogAtom> getBody() {
		// Returns the live list, so callers that add or remove atoms change this rule directly and
		// must call loadVariablesType afterwards if they rely on the variable classes.
		return body;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule#getHead()
	 */
	public IDatalogAtom getHead() {
		return head;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule#isExistentialJoinVariable(it.uniroma1.dis.quonto.core.domain.impl.Variable)
	 */
	public boolean isExistentialJoinVariable(Variable v){
		// v must be a key of variableType, that is a non-constant term seen at the last
		// loadVariablesType; otherwise unboxing the null lookup throws NullPointerException.
		if(variableType.get(v).intValue() ==EXISTENTIAL_JOIN__VARIABLE)
			return true;
		else
			return false;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule#isHeadVariable(it.uniroma1.dis.quonto.core.domain.impl.Variable)
	 */
	public boolean isHeadVariable(Variable v){
		// Same precondition as isExistentialJoinVariable: v must already be classified.
		if(variableType.get(v).intValue() ==HEAD_VARIABLE)
			return true;
		else
			return false;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule#isUnbound(it.uniroma1.dis.quonto.core.domain.impl.Variable)
	 */
	public boolean isUnbound(Variable v){
		// Same precondition: an unknown v makes the unboxing fail with NullPointerException.
		if(variableType.get(v).intValue()==UNBOUND_VARIABLE)
			return true;
		else
			return false;
	}
	
	/**
	 * Builds a multi-line report: the head, then for each body atom its predicate and every term
	 * labelled CONSTANT or by its variableType code; a non-constant term missing from
	 * variableType, for instance after body edits, makes the unboxing throw.
	 */
	public String describe() throws QuontoDatalogException{
		String desc = new StringBuilder("HEAD: ").append(head).toString();
		desc = desc.concat("\nBODY:");
		Iterator<IDatalogAtom> iter = body.iterator();
		while(iter.hasNext()){
			IDatalogAtom atom = iter.next();
			desc = desc.concat(new StringBuilder("\n\tPREDICATE: ").append(atom.getPredicate()).toString());
			for(int i=0; i<atom.getArity(); i++){
				ITerm actTerm = atom.getTerm(i);
				desc = desc.concat(new StringBuilder("\n\t\t").append(actTerm).append(" : ").append(
						(actTerm instanceof Constant)?"CONSTANT":getVariableTypeLabel(variableType.get(actTerm).intValue())).toString());
			}
		}
		return desc;
	}
	
	/**
	 * Turns a variableType code into a label; any code other than the three known ones yields
	 * UNAVAILABLE rather than an exception.
	 */
	private String getVariableTypeLabel(int intValue) {
		switch(intValue){
			case HEAD_VARIABLE:
				return "HEAD VARIABLE";
			case EXISTENTIAL_JOIN__VARIABLE:
				return "EXISTENTIAL JOIN VARIABLE";
			case UNBOUND_VARIABLE:
				return "UNBOUND VARIABLE";
		}
		return "UNAVAILABLE";
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule#isConjunctiveQuery()
	 */
	public boolean isConjunctiveQuery() {
		// A rule counts as a conjunctive query only if no body atom uses the head predicate and
		// every body atom reports isDefinedOnAtomicSetPredicate; getConjunctiveQuery throws unless
		// this is true.
		if(this.isRecursive())
			return false;
		Iterator<IDatalogAtom> iter = this.getBody().iterator();
		while(iter.hasNext()) {
			if(!iter.next().isDefinedOnAtomicSetPredicate())
				return false;
		}
		return true;
	}
	
	/**
	 * Equality needs the same runtime class, equal heads, the same body atoms in both directions
	 * and equal variableType maps; body order and repeats are ignored, so bodies [A(x), A(x),
	 * B(x)] and [B(x), A(x)] match under the same head. EjvType and the contraction flag are not
	 * compared.
	 */
	public boolean equals(Object o){
		if (o==null)
			return false;
		if(this==o)
			return true;
		// Comparing getClass rather than using instanceof means a subclass instance is never equal
		// to a plain DatalogRule.
		if (!this.getClass().equals(o.getClass()))
			return false;
		DatalogRule rule = (DatalogRule) o;
		// confronto le teste
		if(!(head.equals(rule.head)))
			return false;
		// The two containment passes make the bodies equal as sets; one pass alone would accept a
		// body that is a strict superset of the other.
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom next = it1.next();
			if(!(rule.body.contains(next)))
				return false;
		}
		Iterator<IDatalogAtom> it2 = rule.body.iterator();
		while(it2.hasNext()){
			IDatalogAtom next = it2.next();
			if(!(body.contains(next)))
				return false;
		}
		// stesso head e tutti gli atomi del body uguali
		// se due regole sono uguali, devono avere anche le stesse variabili con gli stessi tipi
		if(!(variableType.equals(rule.variableType)))
			return false;
		return true;
	}
	 
	// metodo x contare quante sono le join variables EJV
	public int getEJVNumber(){
		int count = 0;
		Set<ITerm> chiavi = variableType.keySet();
		Iterator<ITerm> chiaviIt = chiavi.iterator();
		while(chiaviIt.hasNext()){
			int type = variableType.get(chiaviIt.next()).intValue();
			if( type ==EXISTENTIAL_JOIN__VARIABLE)
				count++;
		}
		return count;
	}
	
	/**
	 * True when every body atom either has arity 1 or does not contain v, so v appears only in
	 * unary atoms; a v found in no atom also gives true. Example: A(v), R(x,y) gives true, R(v,y)
	 * gives false.
	 */
	public boolean containsOnlyUnaryAtomsWithV(Variable v){
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			if( (va.getArity()==1) || (!(va.getTerms().contains(v))))
				;
			else
				return false;	
		}
		return true;
	}
	 
	/**
	 * Collects the BasicConcept ontology predicates of ontology-annotated atoms whose first term
	 * is v; atoms of arity 0 are skipped because they have no first term, and other predicate
	 * kinds are ignored. The local body variable is the same list as the field.
	 */
	public Set<IBasicConcept> getConceptDR(Variable v){
		Set<IBasicConcept> sbc = new HashSet<IBasicConcept>();
		List<IDatalogAtom> body = this.getBody();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			if( !(va.getPredicate() instanceof OntologyAnnotatedPredicate) )
				;
			else{
				ISet is = ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate();
				if( !(is instanceof BasicConcept) )
					;
				else{
					if(va.getArity()==0)
						;
					else{
						if( (va.getTerms().get(0)).equals(v) ){
							IBasicConcept bc = (IBasicConcept) is;
							sbc.add(bc);
						}
					}
				}
			}
		}
		return sbc;
	}
	 
	/**
	 * Every key is cast to Variable before the check, so the keys are expected to be Variable
	 * instances; the result holds those marked EXISTENTIAL_JOIN__VARIABLE.
	 */
	public Set<Variable> getAllExistentialJoinVariables(){
		Set<Variable> sv = new HashSet<Variable>();
		Set<ITerm> varialbes = variableType.keySet();
		Iterator<ITerm> it1 = varialbes.iterator();
		while(it1.hasNext()){
			ITerm t = it1.next();
			if(this.isExistentialJoinVariable((Variable) t)){
				Variable v = (Variable) t;
				sv.add(v);
			}
		}
		return sv;
	}
		
	// unique join
	public boolean isUniqueJoinVar(Variable v){
		Set<Variable> sv = getAllExistentialJoinVariables();
		if( (sv.size() == 1) && (sv.contains(v)) )
			return true;
		else
			return false;
	}
	 
	/**
	 * Finds a binary body atom whose two terms are the same variable, as in R(y,y), where that
	 * variable equals var and is an existential join variable. The unbraced if on t1.equals(t2)
	 * governs the whole nested block.
	 */
	public boolean containsSymmetricAtomsWithV(Variable var){
		List<IDatalogAtom> list = this.getBody();
		Iterator<IDatalogAtom> it1 = list.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			// deve essere binario
			List<ITerm> list1 = da.getTerms();
			if(list1.size()==2){
				// terms sono uguali
				ITerm t1 = list1.get(0);
				ITerm t2 = list1.get(1);
				if(t1.equals(t2))
					// terms sono uguali e variabili
					if( (t1 instanceof Variable) ){
						Variable v = (Variable) t1;
						//stessa V
						if( (this.isExistentialJoinVariable(v)) && (var.equals(v)) )
							return true; 
					}
			}
		}
		return false;
	}
	 
	/**
	 * Unary atoms on v come from two kinds of predicate. Atoms that are neither operator nor n-ary
	 * are cast to OntologyAnnotatedPredicate and kept when their ontology predicate is a
	 * BasicConcept with at least one term and first term v. Operator and n-ary atoms are kept when
	 * v is their only term. Any other predicate class in the body would fail the cast.
	 */
	public Set<IDatalogAtom> getUnaryAtomsDR(Variable v){
		Set<IDatalogAtom> sva = new HashSet<IDatalogAtom>();
		List<IDatalogAtom> body = this.getBody();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			// considero solo i predicati su cui sono definiti gli assiomi / att
			if( !(va.getPredicate() instanceof OperatorPredicate) && !(va.getPredicate() instanceof EnnaryPredicate) ){
				ISet is = ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate();
				if( !(is instanceof BasicConcept) )
					;
				else{
					// The predicate's getTermsNumber, not the atom's arity, decides whether there
					// is a first term to read.
					if((((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber())==0)
						;
					else{
						if( (va.getTerms().get(0).equals(v)) ){
							sva.add(va);
						}
					}
				}
			}
			else{
				// è un predicato operatore o n-ario
				if( !(va.getTerms().size()==1) )
					;
				else{
					if( (va.getTerms().get(0).equals(v)) ){
						sva.add(va);
					}
				}
			}
		}
		return sva;	 
	}
		 
	/**
	 * Keeps ontology-annotated atoms holding v at position 0 or 1 when their ontology predicate is
	 * a BasicRole of arity 2, or a ConceptAttribute whose predicate has a non-zero term count; the
	 * two tests are separate ifs, and an attribute atom is read at both positions, so it must have
	 * two terms.
	 */
	public Set<IDatalogAtom> getBinaryAtomsDR(Variable v) throws QuontoDatalogException{
		Set<IDatalogAtom> sva = new HashSet<IDatalogAtom>();
		List<IDatalogAtom> body = this.getBody();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			if( !(va.getPredicate() instanceof OntologyAnnotatedPredicate) )
				;
			else{
				ISet is = ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate();
				// deve essere un ruolo
				if( (is instanceof BasicRole) && (va.getArity()==2) ) {
					if( (va.getTerm(0).equals(v)) || (va.getTerm(1).equals(v)) )
						sva.add(va);
				}
				// deve essere un attributo
				if( (is instanceof ConceptAttribute) ){
					if( ((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber()==0)
						;
					else{
						if( (va.getTerm(0).equals(v)) || (va.getTerm(1).equals(v)) )
							sva.add(va);
					}
				}
			}
		}
		return sva;
	}
		 
	/**
	 * Every atom in sva is cast to OntologyAnnotatedPredicate, so the set is expected to come from
	 * getBinaryAtomsDR. A role atom gives its role when v is the first term and the inverse role
	 * otherwise, without checking that v is the second term: R(v,y) gives R, R(y,v) gives the
	 * inverse of R.
	 */
	public Set<IBasicRole> getRoleOfSetDatalogAtoms(Set<IDatalogAtom> sva, Variable v){
		Set<IBasicRole> sbr = new HashSet<IBasicRole>();
		Iterator<IDatalogAtom> it1 = sva.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			ISet is = ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate();
			if (is instanceof BasicRole){
				IBasicRole br = (IBasicRole) is;
				// se v è il primo termine il ruolo resta diretto, altrimenti si usa l'inverso
				if( (va.getTerms().get(0)).equals(v))
					sbr.add(br);
				else{
					IBasicRole brNew = br.getInverted();
					sbr.add(brNew);
				}
			}
		}
		return sbr; 
	}
		 
	/**
	 * Attributes keep their direction: an attribute atom is added whether v is its first or second
	 * term, unlike roles, which are inverted when v is second. Non-attribute atoms are skipped but
	 * still cast, so sva must hold ontology-annotated atoms.
	 */
	public Set<IConceptAttribute> getAttributeOfSetDatalogAtoms(Set<IDatalogAtom> sva, Variable v){
		Set<IConceptAttribute> sbr = new HashSet<IConceptAttribute>();
		Iterator<IDatalogAtom> it1 = sva.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			ISet is = ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate();
			if (is instanceof ConceptAttribute){
				IConceptAttribute br = (IConceptAttribute) is;
				// v deve comparire come primo o come secondo termine
				if( ((va.getTerms().get(0)).equals(v)) || ((va.getTerms().get(1)).equals(v)) ) 
					sbr.add(br);
			}
		}
		return sbr; 
	}
		 
	/**
	 * Takes getUniqueConstant of each binary atom on v that contains constants; the set collapses
	 * repeats, so R(v,c) and S(v,c) give {c}.
	 */
	public Set<Constant> getConstantsOfBinaryAtomsWithV(Variable v) throws QuontoDatalogException{
		Set<Constant> sc = new HashSet<Constant>();
		Set<IDatalogAtom> sva = getBinaryAtomsDR(v);
		Iterator<IDatalogAtom> it1 = sva.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			if(va.containsConstants())
				sc.add(va.getUniqueConstant());
		}
		return sc;
	}
		 
	/**
	 * True when the binary atoms on v mention at most one distinct constant: R(v,c) and S(c,v)
	 * pass, R(v,c) and S(v,d) fail, and no constants at all also passes.
	 */
	public boolean binaryAtomsWithVwithAtMostOneConstant(Variable v) throws QuontoDatalogException{
		Set<Constant> sc = getConstantsOfBinaryAtomsWithV(v);
		if(sc.size() <= 1)
			return true;
		else
			return false;
	}
		 
	/**
	 * Scans the whole body, not a prepared set: a BasicRole atom with v first gives its role, with
	 * v second gives the inverse, and a role atom with v in neither place gives nothing.
	 */
	public Set<IBasicRole> getRoleDR(Variable v){
		Set<IBasicRole> sbr = new HashSet<IBasicRole>();
		List<IDatalogAtom> body = this.getBody();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			if( !(va.getPredicate() instanceof OntologyAnnotatedPredicate) )
				;
			else{
				ISet is = ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate();
				if( !(is instanceof BasicRole) )
					;
				else{
					IBasicRole br = (IBasicRole) is;
					// v primo termine: ruolo diretto
					if( (va.getTerms().get(0)).equals(v))
						sbr.add(br);
					// v secondo termine: ruolo inverso
					else{
						if((va.getTerms().get(1)).equals(v)){
							IBasicRole brNew = br.getInverted();
							sbr.add(brNew);
						}
					}
				}
			}
		}
		return sbr; 
	}
		 
	/**
	 * False as soon as an ontology-annotated atom containing v has a predicate term count other
	 * than 2; atoms of other predicate kinds are ignored, so operator atoms on v do not make this
	 * false.
	 */
	public boolean containsOnlyBinaryAtomsWithV(Variable v){
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			if( !(va.getPredicate() instanceof OntologyAnnotatedPredicate) )
				;
			else{
				if( (((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber()==2) || (!(va.getTerms().contains(v))) )
					;
				else
					return false;	
			}
		}
		return true;	
	}
		 
	/**
	 * Same self-loop test as containsSymmetricAtomsWithV but over the given atoms and for any
	 * existential join variable rather than a chosen one: R(y,y) with y a join variable makes it
	 * true.
	 */
	public boolean setDAcontainsSymmetricAtoms(Set<IDatalogAtom> sva){
		Iterator<IDatalogAtom> it1 = sva.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			// deve essere binario
			List<ITerm> list = va.getTerms();
			if(list.size()==2){
				// terms sono uguali
				ITerm t1 = list.get(0);
				ITerm t2 = list.get(1);
				if(t1.equals(t2))
					// terms sono uguali e variabili
					if( (t1 instanceof Variable) ){
						Variable v = (Variable) t1;
						if(this.isExistentialJoinVariable(v)) 
							return true;
					}
			}
		}
		return false;
	}
		 
	/**
	 * Like getConstantsOfBinaryAtomsWithV, but over a set the caller has already chosen.
	 */
	public Set<Constant> getConstantsOfSetOfBinaryAtoms(Set<IDatalogAtom> sva){
		Set<Constant> sc = new HashSet<Constant>();
		Iterator<IDatalogAtom> it1 = sva.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			if(va.containsConstants())
				sc.add(va.getUniqueConstant());
		}
		return sc;
	}
		 
	/**
	 * True when the given atoms hold at most one distinct constant; an empty set or a set without
	 * constants passes.
	 */
	public boolean setBinaryAtomsWithAtMostOneConstant(Set<IDatalogAtom> sva){
		Set<Constant> sc = getConstantsOfSetOfBinaryAtoms(sva);
		if(sc.size() <= 1)
			return true;
		else
			return false;
	}
		 
	/**
	 * Keeps the BasicConcept ontology predicates of atoms in sva whose first term is v; each atom
	 * is cast to OntologyAnnotatedPredicate, so sva must hold only ontology-annotated atoms.
	 */
	public Set<IBasicConcept> getConceptOfSetDatalogAtoms(Set<IDatalogAtom> sva, Variable v) throws QuontoDatalogException{
		Set<IBasicConcept> sbc = new HashSet<IBasicConcept>();
		Iterator<IDatalogAtom> it1 = sva.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			ISet is = ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate();
			if (is instanceof BasicConcept){
				IBasicConcept bc = (IBasicConcept) is;
				if(va.getTerm(0).equals(v))
					sbc.add(bc);
			}
		}
		return sbc; 
	}
	 
	/**
	 * True when some binary ontology-annotated body atom contains v and its ontology predicate's
	 * name is in nameReflexiveRole; matching is by name, so the caller supplies the names, as
	 * isEliminable does with Presto.getAllReflexiveRoleName.
	 */
	public boolean isVariableContainedInReflexiveRole(Variable v, ITBox tboxExpanded ,Set<String> nameReflexiveRole){
		Iterator<IDatalogAtom> bodyit = this.getBody().iterator();
		while(bodyit.hasNext()){
			IDatalogAtom atom = bodyit.next();
			if(atom.getPredicate() instanceof OntologyAnnotatedPredicate){
				if(atom.getTerms().size() == 2){
					OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate) atom.getPredicate();
					if(atom.getTerms().contains(v)){//la variabile appartiene all'atomo
						if(nameReflexiveRole.contains(pred.getOntologyPredicate().getName()))//è un role riflessivo
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same filter as isVariableContainedInReflexiveRole, but returns every matching atom in body
	 * order instead of stopping at the first.
	 */
	private List<IDatalogAtom> getReflexiveRoleThatContainsV(Variable v, ITBox tboxExpanded ,Set<String> nameReflexiveRole){
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> bodyit = this.getBody().iterator();
		while(bodyit.hasNext()){
			IDatalogAtom atom = bodyit.next();
			if(atom.getPredicate() instanceof OntologyAnnotatedPredicate){
				if(atom.getTerms().size() == 2){
					OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate) atom.getPredicate();
					if(atom.getTerms().contains(v)){//la variabile appartiene all'atomo
						if(nameReflexiveRole.contains(pred.getOntologyPredicate().getName()))//è un role riflessivo
							out.add(atom);
					}
				}
			}
		}
		return out;
	}
	
	/**
	 * True if any body atom lists v among its terms; the eliminability checks return true early
	 * when this is false.
	 */
	public boolean existAtomThatContainsV(Variable v){
		Iterator<IDatalogAtom> bodyit = this.getBody().iterator();
		while(bodyit.hasNext()){
			IDatalogAtom atom = bodyit.next();
			if(atom.getTerms().contains(v))
				return true;
		}
		return false;
	}
			
	/*
	 * ritorna la lista delle EJV presenti negli atomi relativi ai reflexive role, esclusa la variabile
	 * a cui si riferisce l'atomo; il metodo è di supporto per la ricerca combinatoria
	 */	
	public List<Variable> getSetEJVarToSobstitute(ITBox tboxExpanded ,Set<String> nameReflexiveRole){
		List<Variable> out = new LinkedList<Variable>();
		// EJV is only read for membership while setv drives the loop; both hold the same join
		// variables.
		Set<Variable> EJV = this.getAllExistentialJoinVariables();
		Set<Variable> setv = this.getAllExistentialJoinVariables();
		Iterator<Variable> it1 = setv.iterator();
		while(it1.hasNext()){
			Variable v = it1.next();
			List<IDatalogAtom> rr = this.getReflexiveRoleThatContainsV(v, tboxExpanded, nameReflexiveRole);
			Iterator<IDatalogAtom> iter = rr.iterator();
			while(iter.hasNext()){
				IDatalogAtom atom = iter.next();
				List<ITerm> termatom = atom.getTerms(); 
				Iterator<ITerm> itt = termatom.iterator();
				while(itt.hasNext()){
					ITerm t = itt.next();
					if(t instanceof Variable){//non è una costante
						Variable var = (Variable) t;
						if(!(v.equals(var))){//non è la variabile in esame
							if(EJV.contains(var))
								if(!(out.contains(var)))
									out.add(var);
						}
					}
				}
			}
		}
		return out;
	}
	
	/*
	 * ritorna se il corpo della regola contiene tutti gli IDatalogAtom presenti nell'IA
	 */
	public boolean containsAllAtomInTheIA(IInclusionAssertion IA){
		
		// The included side's name is matched against unary atoms, and two names that
		// ZeroArgumentTBox derives from the including side are matched against a binary and a
		// unary atom; matching uses ontology predicate name plus arity.
		String included = IA.getIncluded().getName();
		
		String FIncluding = ZeroArgumentTBox.SelectFirstArgument(IA.getIncluding().getName());
		String SIncluding = ZeroArgumentTBox.SelectSecondArgument(IA.getIncluding().getName());
		
		boolean Bincluded = false;
		boolean BFincluding = false;
		boolean BSincluding = false;
		
		Iterator<IDatalogAtom> iter = this.getBody().iterator();
		// The loop stops once all three flags are set, so later atoms are not read after every
		// part is found.
		while(iter.hasNext() && (!Bincluded || !BFincluding || !BSincluding)){
			IDatalogAtom atom = iter.next();
			if(atom.getPredicate() instanceof OntologyAnnotatedPredicate){
				OntologyAnnotatedPredicate onto = (OntologyAnnotatedPredicate) atom.getPredicate(); 
				if(onto.getOntologyPredicate().getName().equals(included))
					if(atom.getArity() == 1)
						Bincluded = true;
				if(onto.getOntologyPredicate().getName().equals(FIncluding))
					if(atom.getArity() == 2)
						BFincluding = true;
				if(onto.getOntologyPredicate().getName().equals(SIncluding))
					if(atom.getArity() == 1)
						BSincluding = true;
			}
		}
		if(Bincluded && BFincluding && BSincluding)
			return true;
			
		return false;
	}
	
	/**
	 * Collects the atoms that containsAllAtomInTheIA would match, in body order; a unary atom
	 * whose name equals both the included name and the second derived name is added twice.
	 */
	public List<IDatalogAtom> getAllTheIDatalogAtomInteressedByTheIA(IInclusionAssertion IA){
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		
		String included = IA.getIncluded().getName();
		
		String FIncluding = ZeroArgumentTBox.SelectFirstArgument(IA.getIncluding().getName());
		String SIncluding = ZeroArgumentTBox.SelectSecondArgument(IA.getIncluding().getName());
		
		Iterator<IDatalogAtom> iter = this.getBody().iterator();
		while(iter.hasNext()){
			IDatalogAtom atom = iter.next();
			if(atom.getPredicate() instanceof OntologyAnnotatedPredicate){
				OntologyAnnotatedPredicate onto = (OntologyAnnotatedPredicate) atom.getPredicate(); 
				if(onto.getOntologyPredicate().getName().equals(included))
					if(atom.getArity() == 1)
						out.add(atom);
				if(onto.getOntologyPredicate().getName().equals(FIncluding))
					if(atom.getArity() == 2)
						out.add(atom);
				if(onto.getOntologyPredicate().getName().equals(SIncluding))
					if(atom.getArity() == 1)
						out.add(atom);
			}
		}
		return out;
	}
	
	// verifica se t compare in atomi del body diversi da quelli già controllati
	public boolean elsewhereVarOccurring(List<IDatalogAtom> controlled, ITerm t){
		int cont = 0;
		Iterator<IDatalogAtom> iter = this.body.iterator();
		while(iter.hasNext()){
			IDatalogAtom atom = iter.next();
			if (atom.getTerms().contains(t)){
				if(!controlled.contains(atom))
					cont ++;
			}
		}
		if(cont == 0)
			return false;
		else
			return true;
	}

	/**
	 * Returns [role, concept] only when v occurs in exactly two body atoms, both
	 * ontology-annotated, one a binary AtomicRole atom and the other a unary AtomicConcept atom,
	 * in either order; otherwise the list is empty. Example: R(v,y), A(v) give [R(v,y), A(v)];
	 * adding B(v) makes three atoms and an empty result.
	 */
	public List<IDatalogAtom> getExistentialRoleAtomWithV(Variable v) throws QuontoDatalogException{
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		List<IDatalogAtom> app = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 =this.body.iterator();
		while(it1.hasNext()){
			IDatalogAtom atom = it1.next();
			if(atom.getTerms().contains(v))
				app.add(atom);
		}
		// v deve comparire solo in un atomo di ruolo e in un atomo di concetto, es. role(x, y) e A(x)
		if( (app.size() == 2) && (app.get(0).getPredicate() instanceof OntologyAnnotatedPredicate) && (app.get(1).getPredicate() instanceof OntologyAnnotatedPredicate) ){
			IDatalogAtom role = null; 
			IDatalogAtom concept = null;
			// This test and the next assign role and concept according to body order; the repeated
			// condition below guards the dereferences, since both stay null when neither order
			// fits.
			if( (app.get(0).getArity() == 2) && (app.get(1).getArity() == 1)  &&
					(((OntologyAnnotatedPredicate)app.get(0).getPredicate()).getOntologyPredicate() instanceof AtomicRole) && 
					(((OntologyAnnotatedPredicate)app.get(1).getPredicate()).getOntologyPredicate() instanceof AtomicConcept)){
				role = app.get(0);
				concept = app.get(1);
			}
			else
				if( (app.get(0).getArity() == 1) && (app.get(1).getArity() == 2) && 
						(((OntologyAnnotatedPredicate)app.get(0).getPredicate()).getOntologyPredicate() instanceof AtomicConcept) && 
						(((OntologyAnnotatedPredicate)app.get(1).getPredicate()).getOntologyPredicate() instanceof AtomicRole)){
					concept = app.get(0);
					role = app.get(1);
				}
			if( ( (app.get(0).getArity() == 2) && (app.get(1).getArity() == 1) && (((OntologyAnnotatedPredicate)app.get(0).getPredicate()).getOntologyPredicate() instanceof AtomicRole) && 
							(((OntologyAnnotatedPredicate)app.get(1).getPredicate()).getOntologyPredicate() instanceof AtomicConcept) ) ||
							( (app.get(0).getArity() == 1) && (app.get(1).getArity() == 2) && 
									(((OntologyAnnotatedPredicate)app.get(0).getPredicate()).getOntologyPredicate() instanceof AtomicConcept) && 
											(((OntologyAnnotatedPredicate)app.get(1).getPredicate()).getOntologyPredicate() instanceof AtomicRole))
								){
				// il concetto deve condividere un termine con il ruolo
				if( concept.getTerm(0).equals(role.getTerm(0)) || concept.getTerm(0).equals(role.getTerm(1)) ){
					out.add(role);
					out.add(concept);
				}
			}
		}
		return out;
	}
		
	/*
	 * individua il tipo della variabile in base agli atomi in cui compare;
	 * ritorna: "value" (data value) o "object" (object value) 
	 */
	private String identyfyVarType(Variable v){
		String type = "";
		Iterator<IDatalogAtom> iter = this.getBody().iterator();
		while(iter.hasNext()){
			IDatalogAtom atom = iter.next();
			if(atom.getTerms().contains(v)){
				// Atoms that are neither operator nor n-ary are cast to
				// OntologyAnnotatedPredicate, so other predicate kinds would fail here.
				if( !((atom.getPredicate() instanceof OperatorPredicate)) && !((atom.getPredicate() instanceof EnnaryPredicate)) ){
					if( ((OntologyAnnotatedPredicate)atom.getPredicate()).getOntologyPredicate() instanceof ConceptAttribute ){
						// An attribute atom with v as its first term leaves the result unchanged.
						if( atom.getTerms().indexOf(v) == 1 )
							type = "value";
					}else
						if( ((OntologyAnnotatedPredicate)atom.getPredicate()).getOntologyPredicate() instanceof ConceptAttributeRange )
							type = "value";
						else
							type = "object";
				}
			}
		}
		return type;
	}
		
	/*
	 * ritorna true se tra le variabili ce ne sono almeno due di tipo diverso
	 */
	private boolean isToSubstituteObjectWithValue(Set<Variable> varDifferentFromV){
		Iterator<Variable> it1 = varDifferentFromV.iterator();
		if(it1.hasNext()){
			Variable firstvar = it1.next();
			String firstType = identyfyVarType(firstvar);
			while(it1.hasNext()){
				Variable v = it1.next();
				String secondType = identyfyVarType(v);
				if(!secondType.equals(firstType))//anche solo due di tipo diverso bastano
					return true;
			}
		}
		return false;
	}
		
	/*
	 * verifica se gli atomi di ruolo atomico dell'insieme contengono un'altra EJV, diversa da v,
	 * non marcata come non eliminabile
	 */
	private boolean containsOtherEJV(Variable v, Set<IDatalogAtom> set){
		Iterator<IDatalogAtom> it1 = set.iterator();
		while(it1.hasNext()){
			IDatalogAtom current = it1.next();
			if(current.getArity() == 2){
				if(current.getPredicate() instanceof OntologyAnnotatedPredicate){
					OntologyAnnotatedPredicate p = (OntologyAnnotatedPredicate) current.getPredicate();
					ISet iset = p.getOntologyPredicate();
					if(iset instanceof AtomicRole){
						//il predicato è di tipo AtomicRole
						Iterator<ITerm> itTerm = current.getTerms().iterator();
						while(itTerm.hasNext()){
							ITerm currentTerm = itTerm.next();
							if(currentTerm instanceof Variable){
								Variable var = (Variable)currentTerm;
								if(!var.equals(v))
									if(this.variableType.keySet().contains(var) && this.variableType.get(var) == EXISTENTIAL_JOIN__VARIABLE){
										// è una EJV
										if(!this.EjvType.keySet().contains(var))
											return true;
										else{
											// Reached only when EjvType has a key for var, so the
											// unboxing has a value to work on.
											if(EjvType.get(var) != 4){
												return true;
											}
										}
									}
							}
						}
					}
				}
			}
		}
		return false;	
	}
	
	/*
	 * restituisce tutti gli atomi di ruolo atomico dell'insieme che contengono un'altra EJV diversa da v
	 */
	private Set<IDatalogAtom> getIDatalogAtomsThatContainsOtherEJV(Variable v, Set<IDatalogAtom> set){
		Set<IDatalogAtom> out = new HashSet<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 = set.iterator();
		while(it1.hasNext()){
			IDatalogAtom current = it1.next();
			if(current.getArity() == 2){
				if(current.getPredicate() instanceof OntologyAnnotatedPredicate){
					OntologyAnnotatedPredicate p = (OntologyAnnotatedPredicate) current.getPredicate();
					ISet iset = p.getOntologyPredicate();
					if(iset instanceof AtomicRole){
						//il predicato è di tipo AtomicRole
						Iterator<ITerm> itTerm = current.getTerms().iterator();
						while(itTerm.hasNext()){
							ITerm currentTerm = itTerm.next();
							if(currentTerm instanceof Variable){
								Variable var = (Variable)currentTerm;
								if(!var.equals(v))
									if(this.variableType.keySet().contains(var) && this.variableType.get(var) == EXISTENTIAL_JOIN__VARIABLE){
										// è una EJV
										if(!this.EjvType.keySet().contains(var)){
											out.add(current);
											break;
										}
										else{
											if(EjvType.get(var) != 4){
												out.add(current);
												break;
											}
										}
									}
							}
						}
					}
				}
			}
		}
		return out;
	}
	
	/**
	 * Same test again, collecting the qualifying variables themselves; isDoubtEliminable pairs
	 * this with getIDatalogAtomsThatContainsOtherEJV on the same set.
	 */
	private Set<Variable> getEJVFromASetDifferentFromV(Variable v, Set<IDatalogAtom> set){
		Set<Variable> out = new HashSet<Variable>();
		Iterator<IDatalogAtom> it1 = set.iterator();
		while(it1.hasNext()){
			IDatalogAtom current = it1.next();
			if(current.getArity() == 2){
				if(current.getPredicate() instanceof OntologyAnnotatedPredicate){
					OntologyAnnotatedPredicate p = (OntologyAnnotatedPredicate) current.getPredicate();
					ISet iset = p.getOntologyPredicate();
					if(iset instanceof AtomicRole){
						//il predicato è di tipo AtomicRole
						Iterator<ITerm> itTerm = current.getTerms().iterator();
						while(itTerm.hasNext()){
							ITerm currentTerm = itTerm.next();
							if(currentTerm instanceof Variable){
								Variable var = (Variable)currentTerm;
								if(!var.equals(v))
									if(this.variableType.keySet().contains(var) && this.variableType.get(var) == EXISTENTIAL_JOIN__VARIABLE){
										// è una EJV
										if(!this.EjvType.keySet().contains(var) ){
											out.add(var);
										}
										else{
											if(EjvType.get(var) != 4){
												out.add(var);
											}
										}
									}
							}
						}
					}
				}
			}
		}
		return out;
	}
	
	/**
	 * When an atom's first term is in otherVar it is passed to
	 * Presto.deleteRoleDomainVariableUnbound, when its second is, to
	 * Presto.deleteRoleRangeVariableUnbound; both can apply, giving two results, and an atom
	 * matching neither adds nothing.
	 */
	private static Set<IDatalogAtom> deleteTheOtherEJV(Set<IDatalogAtom> seta, Set<Variable> otherVar)
		throws QuontoPrestoException, QuontoDatalogException{
		Set<IDatalogAtom> out = new HashSet<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 = seta.iterator();
		while(it1.hasNext()){
			IDatalogAtom current = it1.next();
			// Binary atoms are assumed: get(1) throws on an atom with fewer than two terms.
			ITerm first = current.getTerms().get(0);
			ITerm second = current.getTerms().get(1);
			if(first instanceof Variable){
				Variable firstv = (Variable) first;
				if(otherVar.contains(firstv))
					out.add(Presto.deleteRoleDomainVariableUnbound(current));
			}
			if(second instanceof Variable){
				Variable secondv = (Variable) second;
				if(otherVar.contains(secondv))
					out.add(Presto.deleteRoleRangeVariableUnbound(current));
			}
		}
		return out;
	}
	
	/**
	 * Each atom's ontology predicate is cast to ExistentialRole, so the input must hold only such
	 * atoms. For each one, the first inclusion in the returned collection with that role on the
	 * left and an AtomicConcept on the right supplies the concept; the break skips later ones, and
	 * a role with none adds nothing.
	 */
	private static Set<IBasicConcept> 
		translateExistentialRolesIntoBasicConceptsBasingOnInclusionAssertions(Set<IDatalogAtom> interessedNew, 
				ITBox tbox){
		Set<IBasicConcept> out = new HashSet<IBasicConcept>();
		Iterator<IDatalogAtom> it1 = interessedNew.iterator();
		while(it1.hasNext()){
			IDatalogAtom current = it1.next();
			ISet iset = ((OntologyAnnotatedPredicate)current.getPredicate()).getOntologyPredicate();
			ExistentialRole r = (ExistentialRole)iset;
			Collection<IInclusionAssertion> coll = tbox.getInclusionsCollectionByIncluded(r);
			Iterator<IInclusionAssertion> iterincl = coll.iterator();
			while(iterincl.hasNext()){
				IInclusionAssertion currentincl = iterincl.next();
				// prima inclusione in un concetto atomico
				if(currentincl.getIncluding() instanceof AtomicConcept){
					AtomicConcept c = (AtomicConcept) currentincl.getIncluding();
					out.add(c);
					break;
				}
			}	
		}
		return out;
	}
	
	/**
	 * Variant of isEliminable used by isDoubtEliminable: the concept, binary-atom, role and
	 * attribute sets come in prepared instead of being read from the body. v absent from the body
	 * gives true; v present but not an existential join variable gives false. Attribute domains
	 * are added into the caller's sbc set, so that set changes.
	 */
	public boolean isEliminableVersionForDoubtEliminableVariables(IDomainFactory df, Variable v, ITBox tboxExpanded, ZeroArgumentTBox tZero, boolean RoleInclusionOptimizationFlag,
			Set<IBasicRole> notInISA, int cont,  Set<IBasicConcept> sbc,  Set<IDatalogAtom> sba, Set<IBasicRole> sbr, 
			Set<IConceptAttribute> att, boolean allowDisjAndFunct) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException{
		
		if(this.existAtomThatContainsV(v)){
			// Not an existential join variable: the whole chain is skipped and the final false
			// applies.
			if(isExistentialJoinVariable(v)){
				/*Regola : la variabile è associata ad un role reflexive */
				if(cont == 0){
					// faccio una volta solo
					Set<String> setReflexive = Presto.getAllReflexiveRoleName(tboxExpanded);
					// The reflexive-role branch only runs when cont is 0; the recursive calls pass
					// cont+1, so the substitution search goes one level deep.
					if(isVariableContainedInReflexiveRole(v, tboxExpanded,  setReflexive)){
						List<Variable> listv = this.getSetEJVarToSobstitute(tboxExpanded, setReflexive);
						// Candidate substitution lists come from Presto.combinatoryProduct over
						// the other join variables in reflexive-role atoms; when there is more
						// than one, Presto orders them before they are tried.
						List<List<Variable>> cp  = Presto.combinatoryProduct(listv, 1);
						// se ho prodotto cartesiano > 1, ordino la lista
						if(cp.size()>1)
							cp = Presto.orderCombinatoryProductList(cp);
						boolean eliminable = false;
						// la variabile è eliminabile se lo è per almeno una sostituzione
						Iterator<List<Variable>> iter = cp.iterator();
						// Stops at the first substitution for which the rewritten rule finds v
						// eliminable; each try builds a new rule and drops unbound variables both
						// before and after removing redundant atoms.
						while(iter.hasNext() && !eliminable){
							List<Variable> currentList = iter.next();
							// restituisce una regola in cui le variabili della lista sono sostituite con v
							IDatalogRule rule = Presto.replaceAllVariableInTheList(currentList, v, this);
							// rimuovo variabili UNBOUND
							rule = Presto.deleteUnboundVariablesfromARule(rule);
							// rimuovo gli atomi ridondanti
							rule = Presto.deleteRedundantAtoms(rule, tboxExpanded, tZero, allowDisjAndFunct);
							// rimuovo di nuovo le variabili unbound
							rule = Presto.deleteUnboundVariablesfromARule(rule);
							// The recursive call passes the same prepared sets, including sbc, to
							// the rewritten rule.
							if(rule.isEliminableVersionForDoubtEliminableVariables(df, v,  tboxExpanded, tZero, RoleInclusionOptimizationFlag, notInISA, cont+1, sbc, sba, sbr, att, allowDisjAndFunct)){
								eliminable = true;
							}
						}
						
						if(eliminable)
							return true;
						else
							return false;
					}
				}
				
				// If v's only two atoms are one role atom and one concept atom, that pair alone
				// decides: eliminable exactly when Presto finds a non-empty MGS set for it.
				List<IDatalogAtom> listExR = getExistentialRoleAtomWithV(v);
		
				if(listExR.size()>0){
					Set<IBasicConcept> MGS = Presto.getMGSExistentialRole(listExR, tboxExpanded);
					if(MGS.size()>0)
						return true;
					else
						return false;
				}
				else
				if(sba.size()==0){
					// With no binary atoms on v, the concepts plus the domains of any attributes
					// decide: true if their MGS set is non-empty, otherwise control falls through
					// to the final false.
					if(att.size()!=0){
						Set<IBasicConcept> app = Presto.getAttributeDomain(tboxExpanded, att, df);
						Iterator<IBasicConcept> it1 =app.iterator();
						while(it1.hasNext())
							sbc.add(it1.next());
					}
					if(!Presto.getMGSconcepts(sbc, tboxExpanded).isEmpty())
						return true;
				}
				else
				if(!setDAcontainsSymmetricAtoms(sba)){
					// With binary atoms on v, a self-loop atom of a join variable or more than one
					// distinct constant among them leaves v not eliminable here.
					if(setBinaryAtomsWithAtMostOneConstant(sba)){
						// ottimizzazione sulle inclusioni di ruoli
						if(RoleInclusionOptimizationFlag){
							// When the optimisation flag is on, any role of v listed in notInISA
							// ends the test with false before MGS roles are computed.
							Iterator<IBasicRole> roleit = sbr.iterator();
							while(roleit.hasNext()){
								IBasicRole r = roleit.next();
								if(notInISA.contains(r))
									return false;
							}
						}
						Set<IBasicRole> mgsRole = Presto.getMGSroles(sbr, tboxExpanded);
						if(!mgsRole.isEmpty()){
							if(att.size()!=0){
								Set<IBasicConcept> app = Presto.getAttributeDomain(tboxExpanded, att, df);
								Iterator<IBasicConcept> it1 =app.iterator();
								while(it1.hasNext())
									sbc.add(it1.next());
							}
							// Concepts are only consulted once the roles have a non-empty MGS; an
							// empty concept MGS falls through to the final false.
							Set<IBasicConcept> mgsConcept = Presto.getMGSconcepts(sbc, tboxExpanded);
							if(!mgsConcept.isEmpty()){
								// verifico se un predecessore dei ruoli MGS è incluso in uno dei concetti MGS
								Set<IBasicRole> predecessorsMGSroles = Presto.getPredecessorsOfMGSroles(tboxExpanded, mgsRole);
								// Pairs each predecessor role, turned into an ExistentialRole by
								// df, with each MGS concept; an inclusion of the one in the other
								// makes v eliminable, as long as isToSubstituteObjectWithValue
								// finds no two other variables in sba of different types.
								Iterator<IBasicRole> itbr = predecessorsMGSroles.iterator();	
								Iterator<IBasicConcept> itbc = mgsConcept.iterator();
								while(itbr.hasNext()){
									IBasicRole br = itbr.next();
									ExistentialRole er = df.getExistentialRole(br);
									// The inner iterator is exhausted after one role, which is why
									// it is recreated after the inner loop so the next role sees
									// every concept again.
									while(itbc.hasNext()){
										IBasicConcept bc = itbc.next();
										if(Presto.verifyInclusionConcepts(tboxExpanded, er, bc))
										{
											Set<Variable> varDifferentFromV = this.getVariablesDifferentFromV(sba, v);
											if(!isToSubstituteObjectWithValue(varDifferentFromV))
												return true;
										}
									}
									// riallineamento 
									itbc = mgsConcept.iterator();
								}
								// No predecessor role fitted any MGS concept, so v stays not
								// eliminable.
								return false;
							}
						}
					}
				}
			}
			// Every branch that did not return true ends here.
			return false;
		}
		else
			return true;
	}

	
	/**
	 * Marks v as doubtfully eliminable when it is a join variable in the body, outside operator
	 * and n-ary atoms, with no self-loop atom, and shares role atoms with other join variables
	 * that containsOtherEJV accepts. Those variables are cut out of their atoms, the cut atoms are
	 * mapped to concepts through tbox, and if any concept results,
	 * isEliminableVersionForDoubtEliminableVariables decides with the adjusted sets.
	 */
	private boolean isDoubtEliminable(IDomainFactory df, Variable v, ITBox tbox, ITBox tboxExpanded, 
			ZeroArgumentTBox tZero, boolean RoleInclusionOptimizationFlag,
			Set<IBasicRole> notInISA, int cont, boolean allowDisjAndFunct) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException{
		if(existAtomThatContainsV(v)){
			if(!this.containsOperatorPredicateWithVariableV(v) && !this.containsEnnaryPredicateWithVariableV(v)){
				if(this.isExistentialJoinVariable(v)){
					if(!this.containsSymmetricAtomsWithV(v)){
						Set<IDatalogAtom> seta = this.getAtomsWithVar(v);
						if(this.containsOtherEJV(v, seta)){
							// interessedOld and otherVar come from the same atom set with the same
							// test, so the atoms and the variables to strip from them match.
							Set<IDatalogAtom> interessedOld = this.getIDatalogAtomsThatContainsOtherEJV(v, seta);
							Set<Variable> otherVar = this.getEJVFromASetDifferentFromV(v, seta);
							// elimino dagli atomi interessati le altre EJV
							Set<IDatalogAtom> interessedNew = deleteTheOtherEJV(interessedOld, otherVar);
							// The unexpanded tbox is used for this mapping, while the final
							// decision uses tboxExpanded.
							Set<IBasicConcept> otherNewSbc = translateExistentialRolesIntoBasicConceptsBasingOnInclusionAssertions(interessedNew, tbox);
							if(otherNewSbc.size()>0){
								// The concepts on v gain the concepts derived from the cut atoms.
								Set<IBasicConcept> sbc = this.getConceptDR(v);
								sbc.addAll(otherNewSbc);
								Set<IDatalogAtom> sba = this.getBinaryAtomsDR(v);
								// The binary atoms that held other join variables are removed, so
								// only v's remaining role and attribute atoms feed sbr and att.
								sba.removeAll(interessedOld);
								Set<IBasicRole> sbr = this.getRoleOfSetDatalogAtoms(sba, v);
								Set<IConceptAttribute> att = this.getAttributeOfSetDatalogAtoms(sba, v);
								return this.isEliminableVersionForDoubtEliminableVariables(df, v,  tboxExpanded, tZero, RoleInclusionOptimizationFlag, notInISA, cont, sbc, sba, sbr, att, allowDisjAndFunct);
							}
						}
					}
				}
			}
		}
		// Any failed condition along the chain means not doubtfully eliminable.
		return false;	
	}

	
	/**
	 * Decides whether join variable v can be dropped given tboxExpanded; v absent from every body
	 * atom counts as eliminable, and v in an operator or n-ary atom, or not a join variable, does
	 * not. The tests then run in order: reflexive-role substitution (only at cont 0), a
	 * role-plus-concept pair, v only in unary atoms, v the sole join variable, and the general
	 * case built from the atoms on v.
	 */
	public boolean isEliminable(IDomainFactory df, Variable v, ITBox tboxExpanded, ZeroArgumentTBox tZero, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA, int cont, boolean allowDisjAndFunct) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException{
		
		if(this.existAtomThatContainsV(v)){
			// Operator and n-ary atoms are matched by variable name, so a v appearing in any of
			// them blocks elimination.
			if(!this.containsOperatorPredicateWithVariableV(v) && !this.containsEnnaryPredicateWithVariableV(v)){
				if(this.isExistentialJoinVariable(v)){
					/*Regola : la variabile è associata ad un role reflexive */
					if(cont == 0){
						// faccio una volta solo
						Set<String> setReflexive = Presto.getAllReflexiveRoleName(tboxExpanded);
						// As in isEliminableVersionForDoubtEliminableVariables: v is eliminable if
						// some substitution of the other reflexive-role join variables by v makes
						// the rewritten rule pass, tried at most one level deep through cont+1.
						if(isVariableContainedInReflexiveRole(v, tboxExpanded,  setReflexive)){
							List<Variable> listv = this.getSetEJVarToSobstitute(tboxExpanded, setReflexive);
							List<List<Variable>> cp  = Presto.combinatoryProduct(listv, 1);
							// se ho prodotto cartesiano > 1, ordino la lista
							if(cp.size()>1)
								cp = Presto.orderCombinatoryProductList(cp);
							boolean eliminable = false;
							// la variabile è eliminabile se lo è per almeno una sostituzione
							Iterator<List<Variable>> iter = cp.iterator();
							while(iter.hasNext() && !eliminable){
								List<Variable> currentList = iter.next();
								// restituisce una regola in cui le variabili della lista sono sostituite con v
								IDatalogRule rule = Presto.replaceAllVariableInTheList(currentList, v, this);
								// rimuovo variabili UNBOUND
								rule = Presto.deleteUnboundVariablesfromARule(rule);
								// rimuovo gli atomi ridondanti
								rule = Presto.deleteRedundantAtoms(rule, tboxExpanded, tZero, allowDisjAndFunct);
								// rimuovo di nuovo le variabili unbound
								rule = Presto.deleteUnboundVariablesfromARule(rule);
								if(rule.isEliminable(df, v,  tboxExpanded, tZero, RoleInclusionOptimizationFlag, notInISA, cont+1, allowDisjAndFunct)){
									eliminable = true;
								}
							}
							
							if(eliminable)
								return true;
							else
								return false;
						}
					}
					
					// Reached when the reflexive branch did not apply; a role atom and a concept
					// atom as v's only two atoms decide on their own.
					List<IDatalogAtom> listExR = getExistentialRoleAtomWithV(v);
			
					if(listExR.size()>0){
						Set<IBasicConcept> MGS = Presto.getMGSExistentialRole(listExR, tboxExpanded);
						if(MGS.size()>0)
							return true;
						else
							return false;
					}
					else{
						// v only in unary atoms: the concepts on v plus the domains of attributes
						// on v must have a non-empty MGS set.
						if(this.containsOnlyUnaryAtomsWithV(v)){
							Set<IBasicConcept> sbc = this.getConceptDR(v);
							Set<IDatalogAtom> sba = this.getBinaryAtomsDR(v);
							Set<IConceptAttribute> att = this.getAttributeOfSetDatalogAtoms(sba, v);
							if(att.size()!=0){
								Set<IBasicConcept> app = Presto.getAttributeDomain(tboxExpanded, att, df);
								Iterator<IBasicConcept> it1 =app.iterator();
								while(it1.hasNext())
									sbc.add(it1.next());
							}
							if(!Presto.getMGSconcepts(sbc, tboxExpanded).isEmpty())
								return true;
						}
						else{
							// v the sole join variable with no self-loop atom on it: the binary
							// atoms on v may hold at most one distinct constant.
							if(this.isUniqueJoinVar(v) && (!this.containsSymmetricAtomsWithV(v)) ){
								if(this.binaryAtomsWithVwithAtMostOneConstant(v)){
									// Roles are collected from the whole body here, inverted when
									// v is the second term.
									Set<IBasicRole> sbr = this.getRoleDR(v);
									Set<IDatalogAtom> sba = this.getBinaryAtomsDR(v);
									Set<IConceptAttribute> att = this.getAttributeOfSetDatalogAtoms(sba, v);
									// When v only joins through binary ontology atoms and none is
									// an attribute, a non-empty role MGS and the type check on the
									// other variables are enough.
									if(this.containsOnlyBinaryAtomsWithV(v) && att.size()==0){
										if(!Presto.getMGSroles(sbr, tboxExpanded).isEmpty()){
											Set<Variable> varDifferentFromV = this.getVariablesDifferentFromV(sba, v);
											if(!isToSubstituteObjectWithValue(varDifferentFromV))
												return true;
										}
									} else{
										// ottimizzazione sulle inclusioni di ruoli
										if(RoleInclusionOptimizationFlag){
											// Optimisation check: a role of v listed in notInISA
											// rules v out at once.
											Iterator<IBasicRole> roleit = sbr.iterator();
											while(roleit.hasNext()){
												IBasicRole r = roleit.next();
												if(notInISA.contains(r))
													return false;
											}
										}
										
										Set<IBasicRole> mgsRole = Presto.getMGSroles(sbr, tboxExpanded);
										if(!mgsRole.isEmpty()){
											// The role MGS is non-empty, so the concepts on v,
											// widened by attribute domains, must also have a
											// non-empty MGS reached through a predecessor role.
											Set<IBasicConcept> sbc = this.getConceptDR(v);
											if(att.size()!=0){
												Set<IBasicConcept> app = Presto.getAttributeDomain(tboxExpanded, att, df);
												Iterator<IBasicConcept> it1 =app.iterator();
												while(it1.hasNext())
													sbc.add(it1.next());
											}
											Set<IBasicConcept> mgsConcept = Presto.getMGSconcepts(sbc, tboxExpanded);
											if(!mgsConcept.isEmpty()){
												// verifico se un predecessore dei ruoli MGS è incluso in uno dei concetti MGS
												Set<IBasicRole> predecessorsMGSroles = Presto.getPredecessorsOfMGSroles(tboxExpanded, mgsRole);
												Iterator<IBasicRole> itbr = predecessorsMGSroles.iterator();	
												// The concept iterator is recreated after each role,
												// because the inner loop exhausts it.
												Iterator<IBasicConcept> itbc = mgsConcept.iterator();
												while(itbr.hasNext()){
													IBasicRole br = itbr.next();
													ExistentialRole er = df.getExistentialRole(br);
													while(itbc.hasNext()){
														IBasicConcept bc = itbc.next();
														if(Presto.verifyInclusionConcepts(tboxExpanded, er, bc))
														{
															Set<Variable> varDifferentFromV = this.getVariablesDifferentFromV(sba, v);
															if(!isToSubstituteObjectWithValue(varDifferentFromV))
																return true;
														}
													}
													// riallineamento 
													itbc = mgsConcept.iterator();
												}
												// No predecessor-concept inclusion found: not
												// eliminable.
												return false;
											}
										}
									}
								}
							}else{
								// General case, reached when v is not the sole join variable or a
								// self-loop atom holds it: everything is built from the atoms on
								// v, with roles inverted by position.
								Set<IDatalogAtom> sua = this.getUnaryAtomsDR(v);
								Set<IDatalogAtom> sba = this.getBinaryAtomsDR(v);
								Set<IBasicRole> sbr = this.getRoleOfSetDatalogAtoms(sba, v);
								Set<IConceptAttribute> att = this.getAttributeOfSetDatalogAtoms(sba, v);
								// A self-loop of a join variable among v's binary atoms, or two
								// distinct constants, leaves the test at false.
								if(!setDAcontainsSymmetricAtoms(sba) && setBinaryAtomsWithAtMostOneConstant(sba)){
									// Without unary atoms or attributes on v, the role MGS alone
									// decides, subject to the type check on the other variables.
									if(sua.size()==0 && att.size()==0){
										Set<IBasicRole> mgsRole = Presto.getMGSroles(sbr, tboxExpanded);
										if(!mgsRole.isEmpty()){
											Set<Variable> varDifferentFromV = this.getVariablesDifferentFromV(sba, v);
											if(!isToSubstituteObjectWithValue(varDifferentFromV))
												return true;
										}
									} else{
										// ottimizzazione sulle inclusioni di ruoli
										if(RoleInclusionOptimizationFlag){
											Iterator<IBasicRole> roleit = sbr.iterator();
											while(roleit.hasNext()){
												IBasicRole r = roleit.next();
												if(notInISA.contains(r))
													return false;
											}
										}
										
										Set<IBasicRole> mgsRole = Presto.getMGSroles(sbr, tboxExpanded);
										if(!mgsRole.isEmpty()){
											// Concepts come from v's unary atoms only, not the
											// whole body, then are widened by attribute domains.
											Set<IBasicConcept> sbc = this.getConceptOfSetDatalogAtoms(sua, v);
											if(att.size()!=0){
												Set<IBasicConcept> app = Presto.getAttributeDomain(tboxExpanded, att, df);
												Iterator<IBasicConcept> it1 =app.iterator();
												while(it1.hasNext())
													sbc.add(it1.next());
											}
											Set<IBasicConcept> mgsConcept = Presto.getMGSconcepts(sbc, tboxExpanded);
											if(!mgsConcept.isEmpty()){
												// verifico se un predecessore dei ruoli MGS è incluso in uno dei concetti MGS
												Set<IBasicRole> predecessorsMGSroles = Presto.getPredecessorsOfMGSroles(tboxExpanded, mgsRole);
												Iterator<IBasicRole> itbr = predecessorsMGSroles.iterator();	
												Iterator<IBasicConcept> itbc = mgsConcept.iterator();
												while(itbr.hasNext()){
													IBasicRole br = itbr.next();
													ExistentialRole er = df.getExistentialRole(br);
													while(itbc.hasNext()){
														IBasicConcept bc = itbc.next();
														if(Presto.verifyInclusionConcepts(tboxExpanded, er, bc))
														{
															Set<Variable> varDifferentFromV = this.getVariablesDifferentFromV(sba, v);
															if(!isToSubstituteObjectWithValue(varDifferentFromV))
																return true;
														}
													}
													// riallineamento 
													itbc = mgsConcept.iterator();
												}
												return false;
											}
										}
									}
								}
							}
						}
					}
				}
				// Reached when v is not a join variable or when a branch above fell through
				// without returning.
				return false;
			}
			else
				return false;
		}
		else
			return true;
	}
		
	/**
	 * Classifies every existential join variable into EjvType. Later checks read EjvType through
	 * containsOtherEJV, so one variable's verdict can change once others are classified; the sweep
	 * repeats until the number of NOT_ELIMINABLE_EJV entries after a pass equals the number before
	 * it.
	 */
	public void identifyEJVType(IDomainFactory df, ITBox tbox,ITBox tboxExpanded, ZeroArgumentTBox tZero, boolean RoleInclusionOptimizationFlag,Set<IBasicRole> notInISA, boolean allowDisjAndFunct)
		throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException{
		
		// cont starts at -1 while the count is never negative, so at least one pass runs. Example:
		// counts 0 before, 2 after the first pass and 2 after the second mean two passes.
		int cont =-1; 
		int contnew=this.getNotEliminableEJVNumber();
		// si ripete la classificazione finché il numero di EJV non eliminabili non cambia
		while(cont!=contnew){
			cont = contnew;
			// Join variables come from variableType, so loadVariablesType must match the current
			// body; entries already in EjvType are overwritten, not cleared.
			Set<Variable> setv = this.getAllExistentialJoinVariables();
			Iterator<Variable> it1 = setv.iterator();
			while(it1.hasNext()){
				Variable now = it1.next();
				// The tests run in this order: eliminable, eliminable through qualified
				// existential inclusions, doubtfully eliminable, and only then not eliminable.
				if(this.isEliminable(df, now, tboxExpanded, tZero, RoleInclusionOptimizationFlag, notInISA, 0, allowDisjAndFunct)){
					EjvType.put(now, new Integer(ELIMINABLE_EJV));
				}
				else{
					if(this.isEliminambleForExixtentialQualifiedAssertions(now, tboxExpanded)){
						EjvType.put(now, new Integer(ELIMINABLE_EJV));
					}
					else{	
						if(this.isDoubtEliminable(df, now, tbox, tboxExpanded, tZero, RoleInclusionOptimizationFlag, notInISA, 0, allowDisjAndFunct)){
							EjvType.put(now, new Integer(DOUBT_ELIMINABLE_EJV));
						}
						else
							EjvType.put(now, new Integer(NOT_ELIMINABLE_EJV));
					}
				}
			}
			// The loop condition compares this count with the previous pass's count.
			contnew = this.getNotEliminableEJVNumber();
		}
	}

	/**
	 * Reads EjvType only, so the result is empty until identifyEJVType has run.
	 */
	public Set<Variable> getAllEliminableExistentialJoinVariables(){
		Set<Variable> sv = new HashSet<Variable>();
		Set<Variable> varialbes = EjvType.keySet();
		Iterator<Variable> it1 = varialbes.iterator();
		while(it1.hasNext()){
			Variable v = it1.next();
			if(EjvType.get(v).intValue()==ELIMINABLE_EJV){
				sv.add(v);
			}
		}
		return sv;
	}
	 
	/**
	 * This count is the stopping measure used by identifyEJVType.
	 */
	public int getNotEliminableEJVNumber(){
		int cont = 0;
		Set<Variable> varialbes = EjvType.keySet();
		Iterator<Variable> it1 = varialbes.iterator();
		while(it1.hasNext()){
			Variable v = it1.next();
			if(EjvType.get(v).intValue()==NOT_ELIMINABLE_EJV){
				cont++;
			}
		}
		return cont;
	}
		
	/**
	 * Join variables that isDoubtEliminable accepted in the last classification.
	 */
	public Set<Variable> getAllDoubtEliminableExistentialJoinVariables(){
		Set<Variable> sv = new HashSet<Variable>();
		Set<Variable> varialbes = EjvType.keySet();
		Iterator<Variable> it1 = varialbes.iterator();
		while(it1.hasNext()){
			Variable v = it1.next();
			if(EjvType.get(v).intValue()==DOUBT_ELIMINABLE_EJV){
				sv.add(v);
			}
		}
		return sv;
	}
		
	/**
	 * Same scan as getNotEliminableEJVNumber, returning the variables instead of their count.
	 */
	public Set<Variable> getAllNotEliminableExistentialJoinVariables(){
		Set<Variable> sv = new HashSet<Variable>();
		Set<Variable> varialbes = EjvType.keySet();
		Iterator<Variable> it1 = varialbes.iterator();
		while(it1.hasNext()){
			Variable v = it1.next();
			if(EjvType.get(v).intValue()==NOT_ELIMINABLE_EJV){
				sv.add(v);
			}
		}
		return sv;
	}
		
	/**
	 * Downgrades v from ELIMINABLE_EJV to NOT_ELIMINABLE_EJV and leaves any other class as it is;
	 * v must have an EjvType entry, or unboxing the null lookup throws NullPointerException.
	 */
	public void becameNotEliminable(Variable v) throws QuontoPrestoException{
		if (EjvType.get(v).intValue()==ELIMINABLE_EJV){
			EjvType.remove(v);
			EjvType.put(v, new Integer(NOT_ELIMINABLE_EJV));
		}
	}
		
	/**
	 * Body atoms that do not list v, gathered in a HashSet, so equal atoms collapse and body order
	 * is lost.
	 */
	public Set<IDatalogAtom> getAtomsWithoutVar(Variable v){
		Set<IDatalogAtom> sva = new HashSet<IDatalogAtom>();
		List<IDatalogAtom> body = this.getBody();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			IDatalogAtom va = da;
			if( !(va.getTerms().contains(v)) )
				sva.add(va);
		}
		return sva;	 
	}
		
	/**
	 * Body atoms listing v, as a set; getListAtomsWithVar gives the same atoms in body order.
	 */
	public Set<IDatalogAtom> getAtomsWithVar(Variable v){
		Set<IDatalogAtom> sva = new HashSet<IDatalogAtom>();
		List<IDatalogAtom> body = this.getBody();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			IDatalogAtom va = da;
			if( (va.getTerms().contains(v)) )
				sva.add(va);
		}
		return sva;	 
	}
				
	/**
	 * Scans every key even after finding one, casting each to Variable; true when any is
	 * UNBOUND_VARIABLE.
	 */
	public boolean containsUnboundVariables(){
		boolean result = false;
		Set<ITerm> set = variableType.keySet();
		Iterator<ITerm> it1 = set.iterator();
		while(it1.hasNext()){
			ITerm t = it1.next();
			Variable var = (Variable) t;
			if (variableType.get(var).intValue()==UNBOUND_VARIABLE){
				result = true;
			}
		}
		return result;
	}
		
	/**
	 * All variables in the given atoms except v; constants are skipped, and a variable in several
	 * atoms appears once.
	 */
	public Set<Variable> getVariablesDifferentFromV(Set<IDatalogAtom> sva, Variable v) {
		Set<Variable> sv = new HashSet<Variable>();
		Iterator<IDatalogAtom> it1 = sva.iterator();
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			List<ITerm> lt = va.getTerms();
			Iterator<ITerm> itTerm = lt.iterator();
			while(itTerm.hasNext()){
				ITerm t = itTerm.next();
				if(t instanceof Variable){
					Variable var= (Variable) t;
					if(!(var.equals(v)))
						sv.add(var);
				}
			}
		}
		return sv;	 
	}
		
	/**
	 * True as soon as one body atom has an ontology-annotated predicate.
	 */
	public boolean containsOAPredicate(){
		Iterator<IDatalogAtom> it1 = this.body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			if( (da.getPredicate() instanceof OntologyAnnotatedPredicate) )
				return true;
		}
		return false;
	}
		
	/**
	 * metodo per rimuovere un atomo dal corpo della regola, non controlla se c'è
	 * @param da
	 */
	public void removeAtomFromBody(IDatalogAtom da){
		// List.remove(Object) drops only the first equal atom and does nothing if there is none;
		// variableType and EjvType are not updated.
		body.remove(da);
	}
		
	/**
	 * Keeps the atom's position: with body [A, B, C], replacing B by D gives [A, D, C]. If
	 * original is not in the body, indexOf returns -1 and remove(-1) throws
	 * IndexOutOfBoundsException; only the first equal atom is replaced.
	 */
	public void substituteAtomFromBody(IDatalogAtom original, IDatalogAtom toReplace) {
		int index = body.indexOf(original);
		body.remove(index);
		body.add(index, toReplace);
	}		
		
	/**
	 * True only if every body atom has an ExtensionalPredicate; after the validating constructors
	 * the body is non-empty, so at least one atom is checked.
	 */
	public boolean containsOnlyExtensionalPredicate(){
		List<IDatalogAtom> body = this.getBody();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom next = it1.next();
			if(!(next.getPredicate() instanceof ExtensionalPredicate))
				return false;
		}
		return true;
	}
		
	/**
	 * Compares predicates, not terms: two ontology-annotated predicates match on their ontology
	 * predicate, two plain simple predicates on their name, and any mix of kinds never matches.
	 */
	public boolean containsInHead(IDatalogAtom a) {
		IDatalogAtom head = this.getHead();
		if(head.getPredicate() instanceof OntologyAnnotatedPredicate && a.getPredicate() instanceof OntologyAnnotatedPredicate) {
			/*Se sono entrambi OntologyAnnotatedPredicate, allora si fa il confronto sull'ontology
			 * predicate di ciascuno*/
			OntologyAnnotatedPredicate hpred = (OntologyAnnotatedPredicate)head.getPredicate();
			OntologyAnnotatedPredicate apred = (OntologyAnnotatedPredicate)a.getPredicate();
			if(hpred.getOntologyPredicate().equals(apred.getOntologyPredicate()))
				return true;
		} else if(head.getPredicate() instanceof SimplePredicate && !(head.getPredicate() instanceof OntologyAnnotatedPredicate) &&
				  a.getPredicate() instanceof SimplePredicate && !(a.getPredicate() instanceof OntologyAnnotatedPredicate)) {
			/*Invece se sono entrambi SimplePredicate, ma non OntologyAnnotatedPredicate, allora 
			 * si fa il confronto sul nome*/
			String hname = ((SimplePredicate)head.getPredicate()).getName();
			String aname = ((SimplePredicate)a.getPredicate()).getName();
			if(hname.equals(aname))
				return true;
		}
		return false;
	}

	/**
	 * Appends to the shared body list without reclassifying variables.
	 */
	public void addAtomToBody(IDatalogAtom da){
		body.add(da);
	}

	/**
	 * Appends all given atoms in order; variable classes are not refreshed.
	 */
	public void addAllAtomToBody(List<IDatalogAtom> da){
		body.addAll(da);
	}

	/**
	 * Recursive when any body atom's predicate equals the head's predicate under equals.
	 */
	public boolean isRecursive() {
		IDatalogAtom head = this.getHead();
		IPredicate headPred = head.getPredicate();
		Iterator<IDatalogAtom> iterator = this.getBody().iterator();
		while(iterator.hasNext()){
			IDatalogAtom atom = iterator.next();
			if(atom.getPredicate().equals(headPred))
				return true;
		}
		return false;
	}
		
	/**
	 * Translates the rule into a conjunctive query and throws unless isConjunctiveQuery holds.
	 * Extensional atoms become unary or binary atoms of their concept, role or attribute, with the
	 * variable "_" filling arity-0 atoms; operator atoms are mapped by predicate name; n-ary atoms
	 * keep name and terms. Any atom for which none of these applies makes the method throw.
	 */
	@Override
	public IConjunctiveQuery getConjunctiveQuery(IDomainFactory df) throws QuontoDatalogException {
		if(!this.isConjunctiveQuery())
			throw new QuontoDatalogException("This Datalog rule is not a conjunctive query");
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		// Head terms are added to the query before any body atom, in head order.
		cq.addHeadTerms(this.getHead().getTerms());
		for(int i = 0; i < this.getBody().size(); i++) {
			IDatalogAtom atom = this.getBody().get(i);
			IPredicate pred = atom.getPredicate();
			IAtom newAtom = null;
			if(pred instanceof ExtensionalPredicate) {
				ISet set = ((ExtensionalPredicate)pred).getOntologyPredicate();
				if(set instanceof AtomicConcept) {
					/*Se il predicato rappresenta un concetto atomico, il corrispondente
					 * atomo sarà di tipo IUnaryAtom*/
					if(atom.getArity() == 0)
						newAtom = df.getUnaryAtom((AtomicConcept)set, df.getVariable("_"));
					else newAtom = df.getUnaryAtom((AtomicConcept)set, atom.getTerm(0));
				} if(set instanceof AtomicRole) {
					/*Se il predicato rappresenta un ruolo atomico, il corrispondente
					 * atomo sarà di tipo IBinaryAtom; se il ruolo è inverso si usa il
					 * ruolo diretto con lo stesso nome*/
					if(atom.getArity() == 0)
						newAtom = df.getBinaryAtom((AtomicRole)set, df.getVariable("_"), df.getVariable("_"));
					else {
						AtomicRole ar = (AtomicRole)set;
						// An inverse role is replaced by the non-inverse role with the same
						// namespace and local name, and the terms are passed in the same order.
						if(ar.isInverse()) {
							AtomicRole newset = df.getAtomicRole(ar.getNamespace(), ar.getLocalName());
							newAtom = df.getBinaryAtom(newset, atom.getTerm(0), atom.getTerm(1));
						} else newAtom = df.getBinaryAtom((AtomicRole)set, atom.getTerm(0), atom.getTerm(1));
					}
				} if(set instanceof ConceptAttribute) {
					/*Se il predicato rappresenta un concept attribute, il corrispondente atomo
					 * è un IBinaryAtom*/
					if(atom.getArity() == 0)
						newAtom = df.getBinaryAtom((ConceptAttribute)set, df.getVariable("_"), df.getVariable("_"));
					else newAtom = df.getBinaryAtom((ConceptAttribute)set, atom.getTerm(0), atom.getTerm(1));
				} if(set instanceof RoleAttribute) {
					/*I role attribute non sono supportati*/
					throw new UnsupportedOperationException("Converting datalog rule into conjunctive query: Role attribute not supported!");
				}
			} 
			// Known names map to equality, inequality and the four comparisons; for the
			// comparisons the first term is cast to Variable, so a constant there throws
			// ClassCastException, and unknown names throw UnsupportedOperationException.
			if(pred instanceof OperatorPredicate) {
				/*Se il predicato rappresenta un predicato con operatori, il corrispondente
				 * atomo è un OperatorAtom*/
				if(pred.getName().equals("_not_equal"))
					newAtom = df.getNotEqualAtom(atom.getTerm(0), atom.getTerm(1));
				else if(pred.getName().equals("_equal"))
					newAtom = df.getEqualAtom(atom.getTerm(0), atom.getTerm(1));
				else if(pred.getName().equals("_greater_then"))
					newAtom = df.getGreaterThenAtom((Variable)atom.getTerm(0), atom.getTerm(1));
				else if(pred.getName().equals("_greater_equal_then"))
					newAtom = df.getGreaterEqualThenAtom((Variable)atom.getTerm(0), atom.getTerm(1));
				else if(pred.getName().equals("_less_equal_then"))
					newAtom = df.getLessEqualThenAtom((Variable)atom.getTerm(0), atom.getTerm(1));
				else if(pred.getName().equals("_less_then"))
					newAtom = df.getLessThenAtom((Variable)atom.getTerm(0), atom.getTerm(1));
				else throw new UnsupportedOperationException("Converting datalog rule into conjunctive query: OperatorAtom type not supported!");
			} 
			if(pred instanceof EnnaryPredicate) {
				/* Se il predicato rappresenta un predicato con n-argomenti,
				 * il corrispondente atomo sarà di tipo IAtomWithNAaryPredicate*/
				EnnaryPredicate p = (EnnaryPredicate)pred;
				newAtom = df.getEnnaryAtom(p.getName(), atom.getTerms());
			}
			// newAtom is still null when the predicate kind or ontology set matched none of the
			// cases, and the rule is then rejected as a whole.
			if(newAtom == null)
				throw new QuontoDatalogException("Cannot build QuOnto atom for datalog atom " + atom);
			cq.addConjunctedQueryAtom(newAtom);
		}
		return cq;
	}

	/**
	 * Translates without the isConjunctiveQuery check and handles any ontology-annotated
	 * predicate. Existential roles and attribute domains or ranges become binary atoms with "_" at
	 * the unknown end: an inverse existential on x gives R(_, x), a non-inverse one R(x, _), a
	 * domain att(x, _) and a range att(_, x). Plain simple-predicate atoms are left out; other
	 * unmatched atoms throw.
	 */
	@Override
	public IConjunctiveQuery getConjunctiveQueryBeforeContraction(IDomainFactory df)
			throws QuontoDatalogException {
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerms(this.getHead().getTerms());
		for(int i = 0; i < this.getBody().size(); i++) {
			IDatalogAtom atom = this.getBody().get(i);
			IPredicate pred = atom.getPredicate();
			IAtom newAtom = null;
			if(pred instanceof OntologyAnnotatedPredicate) {
				ISet set = ((OntologyAnnotatedPredicate)pred).getOntologyPredicate();
				if(set instanceof AtomicConcept) {
					/*Se il predicato rappresenta un concetto atomico, il corrispondente
					 * atomo sarà di tipo IUnaryAtom*/
					if(atom.getArity() == 0)
						newAtom = df.getUnaryAtom((AtomicConcept)set, df.getVariable("_"));
					else newAtom = df.getUnaryAtom((AtomicConcept)set, atom.getTerm(0));
				} if(set instanceof AtomicRole) {
					/*Se il predicato rappresenta un ruolo atomico, il corrispondente
					 * atomo sarà di tipo IBinaryAtom*/
					if(atom.getArity() == 0)
						newAtom = df.getBinaryAtom((AtomicRole)set, df.getVariable("_"), df.getVariable("_"));
					else {
						newAtom = df.getBinaryAtom((AtomicRole)set, atom.getTerm(0), atom.getTerm(1));
					}
				} if(set instanceof ExistentialRole) {
					/*Se il predicato rappresenta un ruolo esistenziale, viene trasformato
					 * in atomic role con la variabile jolly (_) come termine mancante*/
					ExistentialRole ex = (ExistentialRole)set;
					// The existential's basic role is cast to AtomicRole and rebuilt from
					// namespace and local name; only the term placement reflects the inverse flag.
					if(ex.isInverse())
						newAtom = df.getBinaryAtom(df.getAtomicRole(((AtomicRole)ex.getBasicRole()).getNamespace(), ((AtomicRole)ex.getBasicRole()).getLocalName()), df.getVariable("_"), atom.getTerm(0));
					else newAtom = df.getBinaryAtom(df.getAtomicRole(((AtomicRole)ex.getBasicRole()).getNamespace(), ((AtomicRole)ex.getBasicRole()).getLocalName()), atom.getTerm(0), df.getVariable("_"));
				} if(set instanceof ConceptAttribute) {
					/*Se il predicato rappresenta un concept attribute, il corrispondente atomo
					 * è un IBinaryAtom*/
					if(atom.getArity() == 0)
						newAtom = df.getBinaryAtom((ConceptAttribute)set, df.getVariable("_"), df.getVariable("_"));
					else newAtom = df.getBinaryAtom((ConceptAttribute)set, atom.getTerm(0), atom.getTerm(1));
				} if(set instanceof ConceptAttributeDomain) {
					/*Se il predicato rappresenta il dominio di un concept attribute, il corrispondente
					 * atomo è il concept attribute, con il primo termine uguale al termine dell'atomo
					 * e con il secondo termine uguale alla variabile jolly (_) */
					newAtom = df.getBinaryAtom(df.getConceptAttribute(((ConceptAttributeDomain)set).getConceptAttribute().getNamespace(), ((ConceptAttributeDomain)set).getConceptAttribute().getLocalName()), atom.getTerm(0), df.getVariable("_"));
				} if(set instanceof ConceptAttributeRange) {
					/*Se il predicato rappresenta il range di un concept attribute, il corrispondente
					 * atomo è il concept attribute, con il primo termine uguale alla variabile
					 * jolly e con il secondo termine uguale al termine dell'atomo*/
					newAtom = df.getBinaryAtom(df.getConceptAttribute(((ConceptAttributeRange)set).getConceptAttribute().getNamespace(), ((ConceptAttributeRange)set).getConceptAttribute().getLocalName()), df.getVariable("_"), atom.getTerm(0));
				} if(set instanceof RoleAttribute) {
					/*I role attribute non sono supportati*/
					throw new UnsupportedOperationException("Converting datalog rule into conjunctive query: Role attribute not supported!");
				}
			} 
			if(pred instanceof OperatorPredicate) {
				/*Se il predicato rappresenta un predicato con operatori, il corrispondente
				 * atomo è un OperatorAtom*/
				if(pred.getName().equals("_not_equal"))
					newAtom = df.getNotEqualAtom(atom.getTerm(0), atom.getTerm(1));
				else if(pred.getName().equals("_equal"))
					newAtom = df.getEqualAtom(atom.getTerm(0), atom.getTerm(1));
				else if(pred.getName().equals("_greater_then"))
					newAtom = df.getGreaterThenAtom((Variable)atom.getTerm(0), atom.getTerm(1));
				else if(pred.getName().equals("_greater_equal_then"))
					newAtom = df.getGreaterEqualThenAtom((Variable)atom.getTerm(0), atom.getTerm(1));
				else if(pred.getName().equals("_less_equal_then"))
					newAtom = df.getLessEqualThenAtom((Variable)atom.getTerm(0), atom.getTerm(1));
				else if(pred.getName().equals("_less_then"))
					newAtom = df.getLessThenAtom((Variable)atom.getTerm(0), atom.getTerm(1));
				else throw new UnsupportedOperationException("Converting datalog rule into conjunctive query: OperatorAtom type not supported!");
			} 
			if(pred instanceof EnnaryPredicate) {
				/* Se il predicato rappresenta un predicato con n-argomenti,
				 * il corrispondente atomo sarà di tipo IAtomWithNAaryPredicate*/
				EnnaryPredicate p = (EnnaryPredicate)pred;
				newAtom = df.getEnnaryAtom(p.getName(), atom.getTerms());
			}
			// Only plain simple-predicate atoms bypass the null check, so they are dropped rather
			// than rejected.
			if(pred instanceof SimplePredicate && !(pred instanceof OntologyAnnotatedPredicate)) {
				/*Non si fa nulla se si tratta di un simple predicate*/
			} else {
				if(newAtom == null)
					throw new QuontoDatalogException("Cannot build QuOnto atom for datalog atom " + atom);
				cq.addConjunctedQueryAtom(newAtom);
			}
		}
		return cq;
	}
		
	/**
	 * True as soon as one body atom has an n-ary predicate.
	 */
	public boolean containsEnnaryPredicate() {
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			if( (da.getPredicate() instanceof EnnaryPredicate) )
				return true;
		}
		return false;
	}
		
	/*
	 * imposta il flag di contrazione per la regola
	 */
	public void setContractionFlag(boolean flag){
		// Only records the flag; the body is not changed.
		this.contracted = flag;
	}
		
	/*
	 * rappresenta lo stato della regola rispetto alla contrazione
	 */
	public boolean getContractionState(){
		return this.contracted;
	}
		
	/*
	 * ritorna tutti gli atomi con tipo SimplePredicate
	 */
	public List<IDatalogAtom> getAllAtomsWithSimplePredicate(){
		// Keeps atoms whose predicate is a SimplePredicate but not an OntologyAnnotatedPredicate,
		// in body order.
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom current = it1.next();
			IPredicate p = current.getPredicate();
			if(p instanceof SimplePredicate)
				if(!(p instanceof OntologyAnnotatedPredicate))
					out.add(current);		
		}
		return out;
	}
		
	/*
	 * ritorna il numero di atomi con 0 termini
	 */
	public int getNumAtoms0Arg(){
		// Counts body atoms with an empty term list.
		int cont = 0;
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			if( (da.getTerms().size()==0) ){
				cont++;
			}
		}
		return cont;
	}
			
	/**
	 * True as soon as any term of any body atom is a Variable; a body of constants and zero-term
	 * atoms gives false.
	 */
	public boolean containsVariablesInBody(){
		Iterator<IDatalogAtom> it1 = this.body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			List<ITerm> lt = da.getTerms();
			Iterator<ITerm> itTerm = lt.iterator();
			while(itTerm.hasNext()){
				ITerm t = itTerm.next();
				if(t instanceof Variable ){
					return true;
				}	
			}
		}
		return false;
	}
			
	/**
	 * True as soon as any term of any body atom is a Constant.
	 */
	public boolean containsConstantsInBody(){
		Iterator<IDatalogAtom> it1 = this.body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			List<ITerm> lt = da.getTerms();
			Iterator<ITerm> itTerm = lt.iterator();
			while(itTerm.hasNext()){
				ITerm t = itTerm.next();
				if(t instanceof Constant ){
					return true;
				}	
			}
		}
		return false;
	}
		
	/**
	 * Same test as getNumAtoms0Arg, stopping at the first atom with no terms.
	 */
	public boolean containsAtoms0Arg(){
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			if( (da.getTerms().size()==0) ){
				return true;
			}
		}
		return false;
	}
			
	/**
	 * True as soon as one body atom has an operator predicate.
	 */
	public boolean containsOperatorPredicate(){
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			if(da.getPredicate() instanceof OperatorPredicate )
				return true;	
		}
		return false;
	}
			
	/**
	 * Counts operator atoms; equal atoms are counted each time they occur.
	 */
	public int getNumOperatorPredicate(){
		int cont = 0;
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			if(da.getPredicate() instanceof OperatorPredicate )
				cont++;	
		}
		return cont;
	}
			
	/**
	 * Matches by variable name, not equals, so any variable with the same name as v counts.
	 */
	public boolean containsOperatorPredicateWithVariableV(Variable v){
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			if(da.getPredicate() instanceof OperatorPredicate ){
				Iterator<ITerm>  iterT = da.getTerms().iterator();
				while(iterT.hasNext()){
					ITerm term = iterT.next();
					if(term instanceof Variable){
						if(term.getName().equals(v.getName())) 
							return true;	
					}
				}	
			}
		}
		return false;
	}
			
	/**
	 * Operator atoms in body order; the list is new, the atoms are the rule's own.
	 */
	public List<IDatalogAtom> getOperatorPredicates(){
		List<IDatalogAtom> list = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			if(da.getPredicate() instanceof OperatorPredicate ){
				list.add(da);
			}
		}
		return list;
	}
			
	/**
	 * Like containsOperatorPredicateWithVariableV, for n-ary atoms, again matching by name.
	 */
	public boolean containsEnnaryPredicateWithVariableV(Variable v){
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			if(da.getPredicate() instanceof EnnaryPredicate ){
				Iterator<ITerm>  iterT = da.getTerms().iterator();
				while(iterT.hasNext()){
					ITerm term = iterT.next();
					if(term instanceof Variable){
						if(term.getName().equals(v.getName())) 
							return true;	
					}
				}	
			}
		}
		return false;
	}

	/**
	 * Returns the live map, so edits through it change what the EJV getters and containsOtherEJV
	 * see.
	 */
	public Map<Variable, Integer> getEjvTypeMap() {
		return EjvType;
	}
			
	// metodo che ritorna una lista e non un set
	public List<IDatalogAtom> getListAtomsWithVar(Variable v){
		// Keeps body order and skips atoms equal to one already added, so A(v), A(v), R(v,y) gives
		// two atoms; the qualified-existential checks rely on this count being exactly two.
		List<IDatalogAtom> sva = new LinkedList<IDatalogAtom>();
		List<IDatalogAtom> body = this.getBody();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while(it1.hasNext()){
			IDatalogAtom da = it1.next();
			IDatalogAtom va = da;
			if( (va.getTerms().contains(v)) )
				if(!(sva.contains(va)))
					sva.add(va);
		}
		return sva;	 
	}
			
	/**
	 * currentInclusion's right side is cast to QualifiedExistentialConcept, as for the inclusions
	 * getIAsHavingExistRdotConTheRight returns; its filler is basC and its role basR. For each
	 * pair of types of first and second among AtomicConcept, ExistentialRole and
	 * ConceptAttributeDomain, the check passes when tboxExpanded holds basC included in one side
	 * and the existential of the role, built with mustToBeInverse, included in the other. Other
	 * type pairs give false.
	 */
	private boolean verifyConditionBetweenBasicConcepts(ISet first , ISet second, IInclusionAssertion currentInclusion, ITBox tboxExpanded) throws InclusionAssertionException{
		
		DomainFactory df = DomainFactory.getFactory();
		Collection<IInclusionAssertion> coll = tboxExpanded.getInclusionAssertions();
		
		QualifiedExistentialConcept qec = (QualifiedExistentialConcept) currentInclusion.getIncluding();
		IBasicConcept basC = qec.getBasicConcept();
		IBasicRole basR = qec.getBasicRole();
		// The role without its inverse flag, in the two-name form that the factory takes.
		AtomicRole atomicR = df.getAtomicRole(((AtomicRole)basR).getNamespace(), ((AtomicRole)basR).getLocalName());
		
		// mustToBeInverse is the opposite of basR's inverse flag: true for a non-inverse role,
		// false for an inverse one.
		boolean mustToBeInverse = false;
		if(!(basR.isInverse()))
			mustToBeInverse = true;
		
		// per ogni combinazione di tipi si verificano le due possibili coppie di inclusioni
		if(first instanceof AtomicConcept){
			if(second instanceof AtomicConcept){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (AtomicConcept)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (AtomicConcept)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (AtomicConcept)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (AtomicConcept)first);
				// Both placements are tried: basC included in first and the existential in second,
				// or basC included in second and the existential in first. Example: with first A
				// and second B this asks for basC included in A and the existential in B, or the
				// reverse. Membership relies on the assertions' equals.
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return true;
			}if(second instanceof ExistentialRole){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (AtomicConcept)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ExistentialRole)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (ExistentialRole)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (AtomicConcept)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return true;
			}if(second instanceof ConceptAttributeDomain){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (AtomicConcept)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ConceptAttributeDomain)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (AtomicConcept)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return true;
			}
		}
		if(first instanceof ExistentialRole){
			if(second instanceof AtomicConcept){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (ExistentialRole)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (AtomicConcept)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (AtomicConcept)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ExistentialRole)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return true;
			}if(second instanceof ExistentialRole){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (ExistentialRole)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ExistentialRole)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (ExistentialRole)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ExistentialRole)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return true;
			}if(second instanceof ConceptAttributeDomain){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (ExistentialRole)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ConceptAttributeDomain)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ExistentialRole)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return true;
			}
		}
		if(first instanceof ConceptAttributeDomain){
			if(second instanceof AtomicConcept){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (AtomicConcept)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (AtomicConcept)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ConceptAttributeDomain)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return true;
			}if(second instanceof ExistentialRole){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ExistentialRole)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (ExistentialRole)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ConceptAttributeDomain)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return true;
			}if(second instanceof ConceptAttributeDomain){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ConceptAttributeDomain)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ConceptAttributeDomain)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return true;
			}
		}
		
		// No type pair matched or no pair of inclusions was found in tboxExpanded.
		return false;
	}

	/**
	 * Sorts the two sets into a role atom and a concept atom, in either order, and throws if
	 * neither arrangement fits. Passes when tboxExpanded holds basR included in the atom's role,
	 * rebuilt with mustToBeInverse, and basC included in the concept, for an AtomicConcept,
	 * ExistentialRole or ConceptAttributeDomain concept.
	 */
	private boolean verifyConditionBetweenBasicRoleAndBasicConcepts(Variable v, 
			ISet first , ISet second, IDatalogAtom firstAtom, IDatalogAtom secondAtom, 
			IInclusionAssertion currentInclusion, ITBox tboxExpanded) throws InclusionAssertionException{
		
		DomainFactory df = DomainFactory.getFactory();
		Collection<IInclusionAssertion> coll = tboxExpanded.getInclusionAssertions();
		
		QualifiedExistentialConcept qec = (QualifiedExistentialConcept) currentInclusion.getIncluding();
		IBasicConcept basC = qec.getBasicConcept();
		IBasicRole basR = qec.getBasicRole();
		
		AtomicRole aRole = null;
		BasicConcept bConcept = null;
		IDatalogAtom atomRole = null;
		IDatalogAtom atomConcept = null;
		
		if(first instanceof AtomicRole && second instanceof BasicConcept){
			aRole = (AtomicRole) first;
			bConcept = (BasicConcept) second;
			atomRole = firstAtom;
			atomConcept = secondAtom;
		}if(first instanceof BasicConcept && second instanceof AtomicRole){
			aRole = (AtomicRole) second;
			bConcept = (BasicConcept) first;
			atomRole = secondAtom;
			atomConcept = firstAtom;
		}if(aRole == null && bConcept == null)
			throw new UnsupportedOperationException("verifyConditionBetweenBasicRoleAndBasicConcepts: the two ISet are of not supported types!");
		
		// mustToBeInverse becomes true when v is the role atom's second term, equal to the concept
		// atom's term, and basR is inverse, or when v is the first term, equal to the concept's
		// term, and basR is not inverse. Example: R(v,y), A(v) with a non-inverse basR gives true.
		boolean mustToBeInverse = false;
		// il verso del ruolo dipende dalla posizione di v nell'atomo di ruolo
		if((atomRole.getTerms().get(1)).equals(atomConcept.getTerms().get(0)) && (atomRole.getTerms().get(1).equals(v)) && basR.isInverse())
			mustToBeInverse = true;
		if((atomRole.getTerms().get(0)).equals(atomConcept.getTerms().get(0)) && (atomRole.getTerms().get(0).equals(v)) && !basR.isInverse())
			mustToBeInverse = true;
		//condizione 1
		if(bConcept instanceof AtomicConcept){
			// The atom's role is rebuilt from namespace and local name with the computed flag, so
			// the inclusion looked up follows v's position in the role atom.
			ITBoxAssertion ass1 = df.getInclusionAssertion(basR, df.getAtomicRole(aRole.getNamespace(), aRole.getLocalName(), mustToBeInverse));
			ITBoxAssertion ass2 = df.getInclusionAssertion(basC, (AtomicConcept)bConcept);
			if((coll.contains(ass1) && coll.contains(ass2)))
				return true;
		}
		//condizione 2
		if(bConcept instanceof ExistentialRole){
			ITBoxAssertion ass1 = df.getInclusionAssertion(basR, df.getAtomicRole(aRole.getNamespace(), aRole.getLocalName(), mustToBeInverse));
			ITBoxAssertion ass2 = df.getInclusionAssertion(basC, (ExistentialRole)bConcept);
			if((coll.contains(ass1) && coll.contains(ass2)))
				return true;
		}
		//condizione 3
		if(bConcept instanceof ConceptAttributeDomain){
			ITBoxAssertion ass1 = df.getInclusionAssertion(basR, df.getAtomicRole(aRole.getNamespace(), aRole.getLocalName(), mustToBeInverse));
			ITBoxAssertion ass2 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)bConcept);
			if((coll.contains(ass1) && coll.contains(ass2)))
				return true;
		}
		return false;
	}

	/**
	 * Checks whether v can be eliminated through the inclusions whose right side is a qualified
	 * existential: v must occur in exactly two distinct body atoms, both ontology-annotated, and
	 * one inclusion must satisfy the concept-concept or role-concept condition for them. Any
	 * failed precondition or an empty inclusion set gives false.
	 */
	public boolean isEliminambleForExixtentialQualifiedAssertions(Variable v, ITBox tboxExpanded) 
		throws InclusionAssertionException{
		
		// Without any such inclusion there is nothing to check and v is not eliminable by this
		// route.
		Set<IInclusionAssertion> incl = tboxExpanded.getIAsHavingExistRdotConTheRight();
		if(incl.size()>0){
			List<IDatalogAtom> atomWithV = this.getListAtomsWithVar(v);
			// bisogna che v compaia in due atomi
			if(atomWithV.size() == 2 ){
				// firstAtom and secondAtom follow body order; the role-concept check accepts the
				// role atom in either position.
				IDatalogAtom firstAtom = atomWithV.get(0);
				IDatalogAtom secondAtom = atomWithV.get(1);
				// i predicati devono essere OntologyAnnotatedPredicate 
				if( (firstAtom.getPredicate() instanceof OntologyAnnotatedPredicate) && 
						(secondAtom.getPredicate() instanceof OntologyAnnotatedPredicate) ){
					OntologyAnnotatedPredicate firstOA = (OntologyAnnotatedPredicate) firstAtom.getPredicate();
					OntologyAnnotatedPredicate secondOA = (OntologyAnnotatedPredicate) secondAtom.getPredicate();
		
					ISet firstIset = firstOA.getOntologyPredicate();
					ISet secondIset = secondOA.getOntologyPredicate();
					
					Iterator<IInclusionAssertion> iterass = incl.iterator();
					IInclusionAssertion currentInclusion;
					while(iterass.hasNext()){
						currentInclusion = iterass.next();
						// se entrambi basic concept
						if( (firstIset instanceof IBasicConcept) && (secondIset instanceof IBasicConcept) ){
							// Two basic concepts use the concept-concept check; a basic role with
							// a basic concept in either order uses the role-concept check; other
							// pairs are skipped for this inclusion.
							if(this.verifyConditionBetweenBasicConcepts(firstIset, secondIset, currentInclusion, tboxExpanded))
								return true;
						}
						if( ( (firstIset instanceof IBasicRole ) && (secondIset instanceof IBasicConcept ) ) || 
								( (firstIset instanceof IBasicConcept ) && (secondIset instanceof IBasicRole ) ) )
							if(this.verifyConditionBetweenBasicRoleAndBasicConcepts(v, firstIset, 
										secondIset, firstAtom, secondAtom, currentInclusion, tboxExpanded))
								return true;
					}
					// No inclusion satisfied either condition for this pair of atoms.
					return false;				
				}
				return false;
			}
			else
				return false;
		}
		return false;
	}
		
	/**
	 * Same test as verifyConditionBetweenBasicConcepts, but on success returns the left side of
	 * currentInclusion cast to IBasicConcept, and null when nothing matches.
	 */
	private IBasicConcept getMGSBetweenBasicConceptsForExixstentialQualifiedConcept(ISet first , ISet second, IInclusionAssertion currentInclusion, ITBox tboxExpanded) 
			throws InclusionAssertionException{
		
		DomainFactory df = DomainFactory.getFactory();
		Collection<IInclusionAssertion> coll = tboxExpanded.getInclusionAssertions();
		
		// The left side is cast only when it is returned, so a left side that is not a basic
		// concept throws ClassCastException only on a match.
		IIncluded inclEd = currentInclusion.getIncluded();
		
		QualifiedExistentialConcept qec = (QualifiedExistentialConcept) currentInclusion.getIncluding();
		IBasicConcept basC = qec.getBasicConcept();
		IBasicRole basR = qec.getBasicRole();
		// The role without its inverse flag, in the two-name form that the factory takes.
		AtomicRole atomicR = df.getAtomicRole(((AtomicRole)basR).getNamespace(), ((AtomicRole)basR).getLocalName());
		
		boolean mustToBeInverse = false;
		if(!(basR.isInverse()))
			mustToBeInverse = true;
		
		// per ogni combinazione di tipi si verificano le due possibili coppie di inclusioni
		if(first instanceof AtomicConcept){
			if(second instanceof AtomicConcept){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (AtomicConcept)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (AtomicConcept)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (AtomicConcept)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (AtomicConcept)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return (IBasicConcept) inclEd;
			}if(second instanceof ExistentialRole){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (AtomicConcept)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ExistentialRole)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (ExistentialRole)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (AtomicConcept)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return (IBasicConcept) inclEd;
			}if(second instanceof ConceptAttributeDomain){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (AtomicConcept)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ConceptAttributeDomain)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (AtomicConcept)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return (IBasicConcept) inclEd;
			}
		}
		if(first instanceof ExistentialRole){
			if(second instanceof AtomicConcept){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (ExistentialRole)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (AtomicConcept)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (AtomicConcept)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ExistentialRole)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return (IBasicConcept) inclEd;
			}if(second instanceof ExistentialRole){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (ExistentialRole)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ExistentialRole)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (ExistentialRole)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ExistentialRole)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return (IBasicConcept) inclEd;
			}if(second instanceof ConceptAttributeDomain){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (ExistentialRole)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ConceptAttributeDomain)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ExistentialRole)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return (IBasicConcept) inclEd;
			}
		}
		if(first instanceof ConceptAttributeDomain){
			if(second instanceof AtomicConcept){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (AtomicConcept)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (AtomicConcept)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ConceptAttributeDomain)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return (IBasicConcept) inclEd;
			}if(second instanceof ExistentialRole){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ExistentialRole)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (ExistentialRole)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ConceptAttributeDomain)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return (IBasicConcept) inclEd;
			}if(second instanceof ConceptAttributeDomain){
				ITBoxAssertion ass1 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)first);
				ITBoxAssertion ass2 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ConceptAttributeDomain)second);
				/*condition 2*/
				ITBoxAssertion ass3 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)second);
				ITBoxAssertion ass4 = df.getInclusionAssertion(df.getExistentialRole(atomicR, mustToBeInverse), (ConceptAttributeDomain)first);
				if((coll.contains(ass1) && coll.contains(ass2)) || (coll.contains(ass3) && coll.contains(ass4)))
					return (IBasicConcept) inclEd;
			}
		}
		
		return null;
	}
		
	/**
	 * Same role-concept test as verifyConditionBetweenBasicRoleAndBasicConcepts, returning
	 * currentInclusion's left side as IBasicConcept on success and null otherwise; the exception
	 * message carries the other method's name.
	 */
	private IBasicConcept getMGSBetweenBasicRoleAndBasicConceptsForExixstentialQualifiedConcept(Variable v, 
			ISet first , ISet second, IDatalogAtom firstAtom, IDatalogAtom secondAtom, 
			IInclusionAssertion currentInclusion, ITBox tboxExpanded) throws InclusionAssertionException{
		
		DomainFactory df = DomainFactory.getFactory();
		Collection<IInclusionAssertion> coll = tboxExpanded.getInclusionAssertions();
		
		IIncluded inclEd = currentInclusion.getIncluded();
		
		QualifiedExistentialConcept qec = (QualifiedExistentialConcept) currentInclusion.getIncluding();
		IBasicConcept basC = qec.getBasicConcept();
		IBasicRole basR = qec.getBasicRole();
		
		AtomicRole aRole = null;
		BasicConcept bConcept = null;
		IDatalogAtom atomRole = null;
		IDatalogAtom atomConcept = null;
		
		if(first instanceof AtomicRole && second instanceof BasicConcept){
			aRole = (AtomicRole) first;
			bConcept = (BasicConcept) second;
			atomRole = firstAtom;
			atomConcept = secondAtom;
		}if(first instanceof BasicConcept && second instanceof AtomicRole){
			aRole = (AtomicRole) second;
			bConcept = (BasicConcept) first;
			atomRole = secondAtom;
			atomConcept = firstAtom;
		}if(aRole == null && bConcept == null)
			throw new UnsupportedOperationException("verifyConditionBetweenBasicRoleAndBasicConcepts: the two ISet are of not supported types!");
		
		boolean mustToBeInverse = false;
		// il verso del ruolo dipende dalla posizione di v nell'atomo di ruolo
		if((atomRole.getTerms().get(1)).equals(atomConcept.getTerms().get(0)) && (atomRole.getTerms().get(1).equals(v)) && basR.isInverse())
			mustToBeInverse = true;
		if((atomRole.getTerms().get(0)).equals(atomConcept.getTerms().get(0)) && (atomRole.getTerms().get(0).equals(v)) && !basR.isInverse())
			mustToBeInverse = true;
		//condizione 1
		if(bConcept instanceof AtomicConcept){
			ITBoxAssertion ass1 = df.getInclusionAssertion(basR, df.getAtomicRole(aRole.getNamespace(), aRole.getLocalName(), mustToBeInverse));
			ITBoxAssertion ass2 = df.getInclusionAssertion(basC, (AtomicConcept)bConcept);
			if((coll.contains(ass1) && coll.contains(ass2)))
				return (IBasicConcept) inclEd;
		}
		//condizione 2
		if(bConcept instanceof ExistentialRole){
			ITBoxAssertion ass1 = df.getInclusionAssertion(basR, df.getAtomicRole(aRole.getNamespace(), aRole.getLocalName(), mustToBeInverse));
			ITBoxAssertion ass2 = df.getInclusionAssertion(basC, (ExistentialRole)bConcept);
			if((coll.contains(ass1) && coll.contains(ass2)))
				return (IBasicConcept) inclEd;
		}
		//condizione 3
		if(bConcept instanceof ConceptAttributeDomain){
			ITBoxAssertion ass1 = df.getInclusionAssertion(basR, df.getAtomicRole(aRole.getNamespace(), aRole.getLocalName(), mustToBeInverse));
			ITBoxAssertion ass2 = df.getInclusionAssertion(basC, (ConceptAttributeDomain)bConcept);
			if((coll.contains(ass1) && coll.contains(ass2)))
				return (IBasicConcept) inclEd;
		}
		return null;
	}

	/**
	 * Collects, without duplicates and in inclusion order, the left sides of all
	 * qualified-existential inclusions that satisfy either condition for v's two atoms; it uses
	 * the same preconditions as isEliminambleForExixtentialQualifiedAssertions and returns an
	 * empty list when any of them fails.
	 */
	public List<IBasicConcept> getMGSForExistentialQualifiedAssertions(Variable v, ITBox tboxExpanded) 
		throws InclusionAssertionException{
		
		List<IBasicConcept> out = new LinkedList<IBasicConcept>();
		
		Set<IInclusionAssertion> incl = tboxExpanded.getIAsHavingExistRdotConTheRight();
		if(incl.size()>0){
			List<IDatalogAtom> atomWithV = this.getListAtomsWithVar(v);
			// bisogna che v compaia in due atomi
			if(atomWithV.size() == 2 ){
				IDatalogAtom firstAtom = atomWithV.get(0);
				IDatalogAtom secondAtom = atomWithV.get(1);
				// i predicati devono essere OntologyAnnotatedPredicate 
				if( (firstAtom.getPredicate() instanceof OntologyAnnotatedPredicate) && 
						(secondAtom.getPredicate() instanceof OntologyAnnotatedPredicate) ){
					OntologyAnnotatedPredicate firstOA = (OntologyAnnotatedPredicate) firstAtom.getPredicate();
					OntologyAnnotatedPredicate secondOA = (OntologyAnnotatedPredicate) secondAtom.getPredicate();
		
					ISet firstIset = firstOA.getOntologyPredicate();
					ISet secondIset = secondOA.getOntologyPredicate();
					
					Iterator<IInclusionAssertion> iterass = incl.iterator();
					while(iterass.hasNext()){
						IInclusionAssertion currentInclusion = iterass.next();
						// se entrambi basic concept
						if( (firstIset instanceof IBasicConcept) && (secondIset instanceof IBasicConcept) ){
							IBasicConcept MGS = this.getMGSBetweenBasicConceptsForExixstentialQualifiedConcept(firstIset, secondIset, currentInclusion, tboxExpanded);
							// A null result means this inclusion did not match; the contains test
							// keeps each concept once.
							if(MGS!=null && !(out.contains(MGS)))
								out.add(MGS);
						}
						if( ( (firstIset instanceof IBasicRole ) && (secondIset instanceof IBasicConcept ) ) || 
								( (firstIset instanceof IBasicConcept ) && (secondIset instanceof IBasicRole ) ) ){
							IBasicConcept MGS = this.getMGSBetweenBasicRoleAndBasicConceptsForExixstentialQualifiedConcept(v,
										firstIset, secondIset, firstAtom, secondAtom, currentInclusion, tboxExpanded);
							if(MGS!=null && !(out.contains(MGS)))
								out.add(MGS);
						}
					}
					return out;				
				}
				return out;
			}
			else
				return out;
		}
		return out;
	}

}
