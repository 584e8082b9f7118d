/*
 * Rewrites a union of conjunctive queries against a TBox into a set of SubFOLQuery branches, then
 * prints that set as SQL text. incRewritingIarUCQ expands and renames the union, and
 * incRewritingIAR turns each conjunctive query into positive atoms plus a list of clash queries.
 * The consAtom, disj* and notDisjClash/notFunctClash helpers build those clash queries from
 * negative inclusions in the TBox closure and from functionality assertions. A conjunctive query
 * with an atom whose predicate is disjoint from itself yields null and is dropped. translateUCQ
 * emits one SELECT per branch, joined by UNION: positive atoms become tables t1..tn joined in
 * WHERE, each clash query becomes a correlated NOT EXISTS, unary tables have column term and
 * binary ones term1 and term2.
 */
package it.uniroma1.dis.quonto.iar.rewriting;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only instance state is the set of branches; translateUCQ reads it, translateCQ works on the
 * branch it is given, and every rewriting and SQL-building helper is static.
 */
public class FOLQuery {
	/**
	 * Logger for this class
	 */
	public static  Logger logger = LoggerFactory.getLogger(FOLQuery.class);
	/**
	 * Held in a HashSet, so branches that SubFOLQuery's equals and hashCode treat as equal are
	 * kept once, and translateUCQ emits them in hash iteration order, not in rewrite order.
	 */
	Set<SubFOLQuery>query;
	
	public FOLQuery(){
		query = new HashSet<SubFOLQuery> ();
	}
	
	public void addSubFOLQuery(SubFOLQuery s){
		query.add(s);	
	}
	/**
	 * Returns the live set, not a copy, so changes a caller makes show up in later translations.
	 */
	public Set<SubFOLQuery> getQuery(){
		return query;
	}
	
	/**
	 * Tests whether the concept is disjoint from itself by building concept ⊑ ¬concept and looking
	 * it up in the TBox deductive closure. A match yields FalseAtom, since no instance of the
	 * concept can then exist, and anything else yields TrueAtom. The closure is recomputed on each
	 * call, as in every consAtom and disj* method here.
	 */
	public static IAtom consAtom(BasicConcept concept, ITBox tbox) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, UnrecognizedTypeException{
		DomainFactory df=DomainFactory.getFactory();
		NegatedBasicConcept neg= new NegatedBasicConcept(df,concept);
		InclusionAssertion clash = df.getInclusionAssertion(concept, neg);
		Collection<IInclusionAssertion> assertion=tbox.computeDeductiveClosure();
		if(assertion.contains(clash))
			return new FalseAtom();
		else 
			return new TrueAtom();		
		
	}
	
	/**
	 * Self-disjointness test for a role attribute: attr ⊑ ¬attr in the closure gives FalseAtom,
	 * otherwise TrueAtom; there is no inequality outcome.
	 */
	public static IAtom consAtom(RoleAttribute attr, ITBox tbox) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		DomainFactory df=DomainFactory.getFactory();
		NegatedRoleAttribute neg=new NegatedRoleAttribute(df,attr);
		InclusionAssertion clash=df.getInclusionAssertion(attr, neg);
		Collection<IInclusionAssertion> assertion=tbox.computeDeductiveClosure();
		if(assertion.contains(clash))
			return new FalseAtom();
		else 
			return new TrueAtom();		
	}
	/**
	 * Concept attribute version of the self-disjointness test; it returns only FalseAtom or
	 * TrueAtom, which is why callers on concept attributes never look for a NotEqualAtom.
	 */
	public static IAtom consAtom(ConceptAttribute attr,ITBox tbox) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		DomainFactory df=DomainFactory.getFactory();
		NegatedConceptAttribute neg=new NegatedConceptAttribute(df,attr);
		InclusionAssertion clash=df.getInclusionAssertion(attr, neg);
		Collection<IInclusionAssertion> assertion=tbox.computeDeductiveClosure();
		if(assertion.contains(clash))
			return new FalseAtom();
		else 
			return new TrueAtom();	
	}

	/**
	 * x and y are the variable of the atom P(x,y)
	 */
	public static IAtom consAtom(AtomicRole role, ITerm x, ITerm y, ITBox tbox) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		// Classifies P(x,y) with three entailed inclusions. If P ⊑ ¬P holds, no pair can be in P,
		// so the result is FalseAtom. P ⊑ ¬P⁻ rules out P(z,z), and ∃P ⊑ ¬∃P⁻ keeps domain and
		// range apart, so either one means the atom can hold only for distinct terms; a
		// NotEqualAtom on x and y is then returned for the caller to add. Otherwise the result is
		// TrueAtom. Example: a closure with ∃P ⊑ ¬∃P⁻ and no P ⊑ ¬P turns P(x,y) into the extra
		// condition x≠y.
		DomainFactory df=DomainFactory.getFactory();
		NegatedBasicRole negP=new NegatedBasicRole(df,role);
		IBasicRole inv = role.getInverted();
		ExistentialRole domainOfRole1=new ExistentialRole(df,role);
		ExistentialRole domainOfRole2=new ExistentialRole(df,inv);
		NegatedBasicRole negPInv=new NegatedBasicRole(df,inv);
		NegatedBasicConcept negExPInv=new NegatedBasicConcept(df,domainOfRole2);
		InclusionAssertion clash1=df.getInclusionAssertion(role, negP);
		InclusionAssertion clash2=df.getInclusionAssertion(role, negPInv);
		InclusionAssertion clash3=df.getInclusionAssertion(domainOfRole1,negExPInv);
		Collection<IInclusionAssertion> assertion=tbox.computeDeductiveClosure();
		// The self-disjointness test runs first, so it wins when the closure holds several of the
		// three inclusions.
		if(assertion.contains(clash1))
			return new FalseAtom();
		else if(assertion.contains(clash2) || assertion.contains(clash3))
			return df.getNotEqualAtom(x, y);
		else
			return new TrueAtom();
			
	}
	/**
	 * Keeps every atomic concept A of the TBox alphabet for which exactly b ⊑ ¬A is in the
	 * closure. An empty alphabet or no match gives an empty set. An atomic b that is disjoint from
	 * itself is included.
	 */
	public static Set<AtomicConcept> disjConcept(BasicConcept b,ITBox tbox) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		Set<AtomicConcept> result = new HashSet<AtomicConcept>();
		Collection <IInclusionAssertion> assertion=tbox.computeDeductiveClosure();
		Collection <AtomicConcept> concepts = tbox.getAlphabet().getConcepts();
		Iterator <AtomicConcept> it1 = concepts.iterator();
		while(it1.hasNext()){
			AtomicConcept temp = it1.next();
			DomainFactory df = DomainFactory.getFactory();
			NegatedBasicConcept neg = new NegatedBasicConcept(df,temp);
			InclusionAssertion clash = df.getInclusionAssertion(b, neg);
			if(assertion.contains(clash))
				result.add(temp);
			}
		return result;
		}
	
	/**
	 * Keeps the roles P with b ⊑ ¬∃P in the closure, the existential built with the flag false;
	 * notDisjClash uses these with t as the first argument, P(t,y).
	 */
	public static Set<AtomicRole> disjRoleDom(BasicConcept b, ITBox tbox) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		Set<AtomicRole> result = new HashSet<AtomicRole>();
		Collection <IInclusionAssertion> assertion = tbox.computeDeductiveClosure();
		Collection <AtomicRole> roles = tbox.getAlphabet().getRoles();
		Iterator <AtomicRole> it1 = roles.iterator();
		while(it1.hasNext()){
			AtomicRole temp = it1.next();
			DomainFactory df = DomainFactory.getFactory();
			ExistentialRole ex = df.getExistentialRole(temp, false);
			NegatedBasicConcept neg = new NegatedBasicConcept(df,ex);
			InclusionAssertion clash = df.getInclusionAssertion(b, neg);
			if(assertion.contains(clash))
				result.add(temp);
		}
		return result;
	}
	
	/**
	 * Same scan with the existential flag set to true; notDisjClash uses these roles with t as the
	 * second argument, P(y,t).
	 */
	public static Set<AtomicRole> disjRoleRan(BasicConcept b, ITBox tbox)throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		Set<AtomicRole> result = new HashSet<AtomicRole>();
		Collection <IInclusionAssertion> assertion = tbox.computeDeductiveClosure();
		Collection <AtomicRole> roles = tbox.getAlphabet().getRoles();
		Iterator <AtomicRole> it1 = roles.iterator();
		while(it1.hasNext()){
			AtomicRole temp = it1.next();
			DomainFactory df = DomainFactory.getFactory();
			ExistentialRole ex = df.getExistentialRole(temp, true);
			NegatedBasicConcept neg = new NegatedBasicConcept(df,ex);
			InclusionAssertion clash = df.getInclusionAssertion(b, neg);
			if(assertion.contains(clash))
				result.add(temp);
		}
		return result;
	}
	
	/**
	 * Keeps the concept attributes whose domain, as the factory builds it, is disjoint from b, so
	 * an attribute value on t would contradict b(t).
	 */
	public static Set<ConceptAttribute> disjAttrDom(BasicConcept b, ITBox tbox)throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		Set<ConceptAttribute> result = new HashSet<ConceptAttribute>();
		Collection <IInclusionAssertion> assertion = tbox.computeDeductiveClosure();
		Collection <ConceptAttribute> conceptAttributes = tbox.getAlphabet().getConceptAttributes();
		Iterator <ConceptAttribute> it1 = conceptAttributes.iterator();
		while(it1.hasNext()){
			ConceptAttribute temp = it1.next();
			DomainFactory df = DomainFactory.getFactory();
			IBasicConcept domain = df.getConceptAttributeDomain(temp);
			NegatedBasicConcept neg = new NegatedBasicConcept(df, domain);
			InclusionAssertion clash = df.getInclusionAssertion(b, neg);
			if(assertion.contains(clash))
				result.add(temp);
		}
		return result;
	}
	
	/**
	 * Keeps role attributes U for which b ⊑ ¬R is in the closure, R being the role the factory
	 * returns as U's domain with the flag false; the shape mirrors disjAttrDom.
	 */
	public static Set<RoleAttribute> disjAttrDomRoles(BasicConcept b, ITBox tbox)throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		Set<RoleAttribute> result = new HashSet<RoleAttribute>();
		Collection <IInclusionAssertion> assertion = tbox.computeDeductiveClosure();
		Collection <RoleAttribute> conceptAttributes = tbox.getAlphabet().getRoleAttributes();
		Iterator <RoleAttribute> it1 = conceptAttributes.iterator();
		while(it1.hasNext()){
			RoleAttribute temp = it1.next();
			DomainFactory df = DomainFactory.getFactory();
			IBasicRole domain = df.getRoleAttributeDomain(temp,false);
			NegatedBasicRole neg = new NegatedBasicRole(df, domain);
			InclusionAssertion clash = df.getInclusionAssertion(b, neg);
			if(assertion.contains(clash))
				result.add(temp);
		}
		return result;
	}
	/**
	 * Appends to l one clash query for each fact about t that could contradict b(t). These are
	 * A(t) for each disjoint atomic concept, P(t,y) for each role from disjRoleDom, P(y,t) for
	 * each role from disjRoleRan, and U(t,y) for each concept attribute from disjAttrDom, each y
	 * coming from r. Predicates that consAtom marks FalseAtom get no query. Example: with A ⊑ ¬C
	 * entailed, b = A and t = x, l gains {C(x)}.
	 */
	public static void notDisjClash(BasicConcept b,ITBox tbox,ITerm t,LinkedList<IConjunctiveQuery> l,Rename r) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		DomainFactory df=DomainFactory.getFactory();
		Set<AtomicConcept> disjConcepts=disjConcept(b,tbox);
		Set<AtomicRole> disjRolesD=disjRoleDom(b,tbox);
		Set<AtomicRole> disjRolesR=disjRoleRan(b,tbox);
		Set<ConceptAttribute> disjAttrDomConcepts=disjAttrDom(b,tbox);
		Iterator<AtomicConcept> it1=disjConcepts.iterator();
		Iterator<AtomicRole> it2=disjRolesD.iterator();
		Iterator<AtomicRole> it3=disjRolesR.iterator();
		Iterator<ConceptAttribute> it4=disjAttrDomConcepts.iterator();
		// Concept clashes use t alone and take no variable from r.
		while(it1.hasNext()){
			IConjunctiveQuery cq=df.getConjunctiveQuery();
			AtomicConcept con=it1.next();
			IAtom atom1=df.getUnaryAtom(con, t);
			IAtom cons=consAtom(con,tbox);
			// Only a TrueAtom adds the query; a concept never yields a NotEqualAtom, so no second
			// branch is needed.
			if(cons instanceof TrueAtom){
				cq.addConjunctedQueryAtom(atom1);
				l.add(cq);
					}			
		}
		while(it2.hasNext()){
			IConjunctiveQuery cq=df.getConjunctiveQuery();
			AtomicRole role=it2.next();
			// Each role gets its own variable from r, because the clash needs an edge from t
			// whatever its other end.
			ITerm y=r.getVariableWithName();
			IAtom atom2=df.getBinaryAtom(role, t, y);
			IAtom cons=consAtom(role,t,y,tbox);
			if(cons instanceof TrueAtom){
				cq.addConjunctedQueryAtom(atom2);
				l.add(cq);
					}
			else if(cons instanceof NotEqualAtom){
				// When P can only hold between distinct terms, the inequality is kept beside the
				// role atom, so the clash does not match pairs that P itself excludes.
				cq.addConjunctedQueryAtom(atom2);
				cq.addConjunctedQueryAtom(cons);
				l.add(cq);
					}
		}
		while(it3.hasNext()){
			IConjunctiveQuery cq=df.getConjunctiveQuery();
			AtomicRole role=it3.next();
			ITerm y=r.getVariableWithName();
			// Range case: t sits in second position, so the clash is an incoming P-edge of t.
			IAtom atom3=df.getBinaryAtom(role, y, t);
			IAtom cons=consAtom(role,y,t,tbox);
			if(cons instanceof TrueAtom){
				cq.addConjunctedQueryAtom(atom3);
				l.add(cq);
					}
			else if(cons instanceof NotEqualAtom){
				cq.addConjunctedQueryAtom(atom3);
				cq.addConjunctedQueryAtom(cons);
				l.add(cq);
					}
		}
		while(it4.hasNext()){
			IConjunctiveQuery cq=df.getConjunctiveQuery();
			ConceptAttribute con=it4.next();
			ITerm y=r.getVariableWithName();
			IAtom atom4=df.getBinaryAtom(con, t, y);
			// Attribute clashes need only the satisfiability test, because consAtom returns no
			// inequality for a concept attribute.
			IAtom cons=consAtom(con,tbox);
			if(cons instanceof TrueAtom){
				cq.addConjunctedQueryAtom(atom4);
				l.add(cq);
					}
		}
		
	}
	/**
	 * Roles R with p ⊑ ¬R in the closure; p itself is included when it is disjoint from itself.
	 */
	public static Set<AtomicRole> disjRoles(AtomicRole p,ITBox tbox) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		Set<AtomicRole> result = new HashSet<AtomicRole>();
		Collection <IInclusionAssertion> assertion = tbox.computeDeductiveClosure();
		Collection <AtomicRole> roles = tbox.getAlphabet().getRoles(); 
		Iterator <AtomicRole> it1 = roles.iterator();
		while(it1.hasNext()){
			AtomicRole temp = it1.next();
			DomainFactory df = DomainFactory.getFactory();
			NegatedBasicRole neg = new NegatedBasicRole(df,temp);
			InclusionAssertion clash = df.getInclusionAssertion(p, neg);
			if(assertion.contains(clash))
				result.add(temp);
		}
		return result;
	}
	
	/**
	 * Roles R with p ⊑ ¬R⁻ in the closure. A fact R(y,x) puts (x,y) in R⁻ and contradicts p(x,y),
	 * which is why notDisjClash swaps the terms for these roles.
	 */
	public static Set<AtomicRole> disjInvRoles(AtomicRole p,ITBox tbox) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		Set<AtomicRole> result = new HashSet<AtomicRole>();
		Collection <IInclusionAssertion> assertion = tbox.computeDeductiveClosure();
		Collection <AtomicRole> roles = tbox.getAlphabet().getRoles();
		Iterator <AtomicRole> it1 = roles.iterator();
		while(it1.hasNext()){
			AtomicRole temp = it1.next();
			DomainFactory df = DomainFactory.getFactory();
			AtomicRole inv = temp.getInverted();
			NegatedBasicRole neg = new NegatedBasicRole(df,inv);
			InclusionAssertion clash = df.getInclusionAssertion(p, neg);
			if(assertion.contains(clash))
				result.add(temp);
		}
		return result;
	}
	/**
	 * Builds every disjointness clash for p(x,y) and appends them to l in this order: roles
	 * disjoint with p as R(x,y), clashes of ∃P on x, roles disjoint with p's inverse as R(y,x),
	 * then clashes of ∃P⁻ on y. A role clash carries an inequality when consAtom asks for one and
	 * is skipped on FalseAtom. Example: with p ⊑ ¬R entailed, l gains {R(x,y)}.
	 */
	public static void notDisjClash(AtomicRole p,ITBox tbox,ITerm x,ITerm y,LinkedList<IConjunctiveQuery> l,Rename re) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		DomainFactory df=DomainFactory.getFactory();
		Set<AtomicRole> disjR=disjRoles(p,tbox);
		AtomicRole inv= p.getInverted();
		Set<AtomicRole> disjRinv=disjInvRoles(p,tbox);
		Iterator<AtomicRole> it1=disjR.iterator();
		Iterator<AtomicRole> it2=disjRinv.iterator();
		// ex and exInv are the domain and range of p, so whatever is disjoint from them is checked
		// against x and y respectively.
		ExistentialRole ex=df.getExistentialRole(p);
		ExistentialRole exInv=df.getExistentialRole(inv);
		while(it1.hasNext()){
			IConjunctiveQuery cq=df.getConjunctiveQuery();
			AtomicRole r=it1.next();
			IAtom atom1=df.getBinaryAtom(r, x, y);
			IAtom cons=consAtom(r,x,y,tbox);
			if(cons instanceof TrueAtom){
					cq.addConjunctedQueryAtom(atom1);
					l.add(cq);
						}
				else if(cons instanceof NotEqualAtom){
					cq.addConjunctedQueryAtom(atom1);
					cq.addConjunctedQueryAtom(cons);
					l.add(cq);
						}	
		}
		// The concept overload takes its own variables from re and appends to the same list, so
		// the clashes on x follow the direct role clashes.
		notDisjClash(ex,tbox,x,l,re);
		while(it2.hasNext()){
			IConjunctiveQuery cq=df.getConjunctiveQuery();
			AtomicRole r=it2.next();
			IAtom atom1=df.getBinaryAtom(r,y,x);
			IAtom cons=consAtom(r,y,x,tbox);
			if(cons instanceof TrueAtom){
					cq.addConjunctedQueryAtom(atom1);
					l.add(cq);
						}
				else if(cons instanceof NotEqualAtom){
					cq.addConjunctedQueryAtom(atom1);
					cq.addConjunctedQueryAtom(cons);
					l.add(cq);
						}	
		}
		notDisjClash(exInv,tbox,y,l,re);
	}
	/**
	 * Concept attributes V with u ⊑ ¬V in the closure; u itself is included when it is disjoint
	 * from itself.
	 */
	public static Set<ConceptAttribute> disjAttributes(ConceptAttribute u, ITBox tbox) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		Set<ConceptAttribute> result = new HashSet<ConceptAttribute>();
		Collection <IInclusionAssertion> assertion = tbox.computeDeductiveClosure();
		Collection <ConceptAttribute> cAttr = tbox.getAlphabet().getConceptAttributes(); 
		Iterator <ConceptAttribute> it1 = cAttr.iterator();
		while(it1.hasNext()){
			ConceptAttribute temp = it1.next();
			DomainFactory df = DomainFactory.getFactory();
			NegatedConceptAttribute neg = new NegatedConceptAttribute(df,temp);
			InclusionAssertion clash = df.getInclusionAssertion(u, neg);
			if(assertion.contains(clash))
				result.add(temp);
		}
		return result;
	}
	
	/**
	 * Role attribute counterpart of the scan above, using NegatedRoleAttribute.
	 */
	public static Set<RoleAttribute> disjAttributes(RoleAttribute u, ITBox tbox) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		Set<RoleAttribute> result = new HashSet<RoleAttribute>();
		Collection <IInclusionAssertion> assertion = tbox.computeDeductiveClosure();
		Collection <RoleAttribute> rAttr = tbox.getAlphabet().getRoleAttributes(); 
		Iterator <RoleAttribute> it1 = rAttr.iterator();
		while(it1.hasNext()){
			RoleAttribute temp = it1.next();
			DomainFactory df = DomainFactory.getFactory();
			NegatedRoleAttribute neg = new NegatedRoleAttribute(df,temp);
			InclusionAssertion clash = df.getInclusionAssertion(u, neg);
			if(assertion.contains(clash))
				result.add(temp);
		}
		return result;
	}
	/**
	 * Builds clashes for u(x,y). Each disjoint concept attribute a becomes a(x,y) on the same
	 * pair, kept only when a is not self-disjoint, and the clashes of u's domain concept on x
	 * follow. The value y gets no concept-level clashes here.
	 */
	public static void notDisjClash(ConceptAttribute u,ITBox tbox,ITerm x,ITerm y,LinkedList<IConjunctiveQuery> l ,Rename r) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
	DomainFactory df=DomainFactory.getFactory();
	Set<ConceptAttribute> disjAC=disjAttributes(u,tbox);
	Iterator <ConceptAttribute> it1=disjAC.iterator();
	BasicConcept domain=df.getConceptAttributeDomain(u);
	while(it1.hasNext()){
		IConjunctiveQuery cq=df.getConjunctiveQuery();
		ConceptAttribute a=it1.next();
		IAtom atom1=df.getBinaryAtom(a, x, y);
		IAtom cons=consAtom(a,tbox);
		if(cons instanceof TrueAtom){
				cq.addConjunctedQueryAtom(atom1);
				l.add(cq);
					}
		
	}
	notDisjClash(domain,tbox,x,l,r);
	}
	/**
	 * Adds clash queries for functionality of p, reading tbox.getAssertions() rather than the
	 * closure, so only functionality assertions stated in the TBox count. Nothing is added when
	 * neither funct P nor funct P⁻ is present.
	 */
	public static void notFunctClash(AtomicRole p,ITerm first, ITerm second,ITBox tbox,LinkedList<IConjunctiveQuery> l,Rename r) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		DomainFactory df=DomainFactory.getFactory();
		AtomicRole inv=p.getInverted();
		FunctionalityAssertion func1=df.getFunctionalityAssertion(p);
		FunctionalityAssertion func2=df.getFunctionalityAssertion(inv);
		Collection assertion=tbox.getAssertions();
		if(assertion.contains(func1) || assertion.contains(func2)){
			// funct P alone: p(x,z) clashes with any P(x,y) where y≠z; consAtom may add x≠y as
			// well.
			if(assertion.contains(func1) && !assertion.contains(func2)){
		IConjunctiveQuery cq=df.getConjunctiveQuery();
		ITerm y= r.getVariableWithName();
		IAtom atom=df.getBinaryAtom(p, first, y);
		IAtom notEq=df.getNotEqualAtom(y, second);
		IAtom cons=consAtom(p,first,y,tbox);
		if(cons instanceof TrueAtom){
			cq.addConjunctedQueryAtom(atom);
			cq.addConjunctedQueryAtom(notEq);
			l.add(cq);
				}
		else if(cons instanceof NotEqualAtom){
				cq.addConjunctedQueryAtom(atom);
				cq.addConjunctedQueryAtom(notEq);
				cq.addConjunctedQueryAtom(cons);
				l.add(cq);
			}
			}
			// funct P⁻ alone: the mirror case, a second edge P(y,second) entering second from some
			// y other than first.
			if(!assertion.contains(func1) && assertion.contains(func2)){
				IConjunctiveQuery cq=df.getConjunctiveQuery();
				ITerm y= r.getVariableWithName();
				IAtom atom=df.getBinaryAtom(p, y, second);
				IAtom notEq=df.getNotEqualAtom(y, first);
				IAtom cons=consAtom(p,y,second,tbox);
				if(cons instanceof TrueAtom){
					cq.addConjunctedQueryAtom(atom);
					cq.addConjunctedQueryAtom(notEq);
					l.add(cq);
						}
				else if(cons instanceof NotEqualAtom){
						cq.addConjunctedQueryAtom(atom);
						cq.addConjunctedQueryAtom(notEq);
						cq.addConjunctedQueryAtom(cons);
						l.add(cq);
			}
				
			}
			// Both assertions: two separate queries are built but share the single y taken from r,
			// and each is appended only if consAtom does not return FalseAtom.
			if (assertion.contains(func1) && assertion.contains(func2)){
		IConjunctiveQuery cq=df.getConjunctiveQuery();
		IConjunctiveQuery cq2=df.getConjunctiveQuery();
		ITerm y= r.getVariableWithName();
		IAtom atom=df.getBinaryAtom(p, first, y);
		IAtom notEq=df.getNotEqualAtom(y, second);
		IAtom cons=consAtom(p,first,y,tbox);
		if(cons instanceof TrueAtom){
			cq.addConjunctedQueryAtom(atom);
			cq.addConjunctedQueryAtom(notEq);
			l.add(cq);
				}
		else if(cons instanceof NotEqualAtom){
				cq.addConjunctedQueryAtom(atom);
				cq.addConjunctedQueryAtom(notEq);
				cq.addConjunctedQueryAtom(cons);
				l.add(cq);
			}
		IAtom atom2=df.getBinaryAtom(p, y, second);
		IAtom notEq2=df.getNotEqualAtom(y, first);
		IAtom cons2=consAtom(p,y,second,tbox);
		if(cons2 instanceof TrueAtom){
			cq2.addConjunctedQueryAtom(atom2);
			cq2.addConjunctedQueryAtom(notEq2);
			l.add(cq2);
				}
		else if(cons2 instanceof NotEqualAtom){
			cq2.addConjunctedQueryAtom(atom2);
			cq2.addConjunctedQueryAtom(notEq2);
			cq2.addConjunctedQueryAtom(cons2);
			l.add(cq2);
			
			}
		}
		
			
		}
	}
	/**
	 * If funct u is stated, u(first,second) clashes with u(first,y) for y≠second, and that query
	 * is added unless u is self-disjoint. Like the role version, it reads stated assertions, not
	 * the closure.
	 */
	public static void notFunctClash(ConceptAttribute u,ITerm first, ITerm second,ITBox tbox,LinkedList<IConjunctiveQuery> l,Rename r) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		DomainFactory df=DomainFactory.getFactory();
		FunctionalityAssertion func=df.getFunctionalityAssertion(u);
		Collection assertion=tbox.getAssertions();
		if(assertion.contains(func)){
		IConjunctiveQuery cq=df.getConjunctiveQuery();
		ITerm y= r.getVariableWithName();
		IAtom atom=df.getBinaryAtom(u, first, y);
		IAtom notEq=df.getNotEqualAtom(y, second);
		// consAtom on a concept attribute never yields a NotEqualAtom, so only the TrueAtom branch
		// exists.
		IAtom cons=consAtom(u,tbox);
		if(cons instanceof TrueAtom){
			cq.addConjunctedQueryAtom(atom);
			cq.addConjunctedQueryAtom(notEq);
			l.add(cq);
				}
			}
		}

	/**
	 * Rewrites one conjunctive query. The head is copied, then each atom is checked with consAtom:
	 * a self-disjoint predicate aborts the rewrite with null, since the query can have no answers.
	 * Otherwise the atom goes into the positive list and notDisjClash and notFunctClash append its
	 * clash queries straight into result.clash, taking the variables they introduce from r. Atoms
	 * that are neither unary nor binary raise UnsupportedLanguageException.
	 */
	public static SubFOLQuery incRewritingIAR(IConjunctiveQuery cq,ITBox tbox,Rename r) throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, InclusionAssertionException{
		
		SubFOLQuery result=new SubFOLQuery();
		List<IAtom> l=new LinkedList<IAtom>();
		Collection<ITerm> c;
		
		c=cq.getHead();
		result.addHead(c);
		l=cq.getConjunctedAtoms();
		Iterator<IAtom> it1=l.iterator();
		while(it1.hasNext()){
			IAtom temp=it1.next();
			if(temp instanceof UnaryAtom){
				UnaryAtom un=(UnaryAtom)temp;          
				IAtomicSet set=un.getAtomicSet();
				// Unary atoms must be over atomic concepts; an atomic set that is not an
				// AtomicConcept fails this cast with ClassCastException.
				AtomicConcept concept=(AtomicConcept)set;
				IAtom cons=consAtom(concept,tbox);
				if(cons instanceof FalseAtom)
					return null;
				else
					result.addPositiveAtom(un);
				notDisjClash(concept,tbox,un.getTerm(),result.clash,r);
				}
			else{ 
				if(temp instanceof BinaryAtom){
					BinaryAtom at=(BinaryAtom)temp;
					IAtomicSet set=at.getAtomicSet();  //bisogna capire se si usa un atomicRole (ovvero P(X,Y)) 
					if(set instanceof AtomicRole){                             //oppure un AttributeConcept (U(X,Y))
						AtomicRole role=(AtomicRole) set;
						IAtom cons=consAtom(role,at.getFirstTerm(),at.getSecondTerm(),tbox);
						if(cons instanceof FalseAtom)
							return null;
						// A TrueAtom keeps the role atom alone; otherwise the NotEqualAtom is
						// added right after it, and makeNotEqual relies on that adjacency to find
						// the role atom's alias.
						if(cons instanceof TrueAtom)
							result.addPositiveAtom(at);
						else{
							result.addPositiveAtom(at);
							result.addPositiveAtom(cons);
								}
						// Disjointness clashes are appended before functionality clashes for the
						// same atom.
						notDisjClash(role,tbox,at.getFirstTerm(),at.getSecondTerm(),result.clash,r);
						notFunctClash(role,at.getFirstTerm(),at.getSecondTerm(),tbox,result.clash,r);
					}
					else{
						// A binary atom not over an AtomicRole is taken to be over a
						// ConceptAttribute; anything else fails the cast.
						ConceptAttribute conceptAttr=(ConceptAttribute)set;
						IAtom cons=consAtom(conceptAttr,tbox);
						if(cons instanceof FalseAtom)
							return null;
						result.addPositiveAtom(at);
						notDisjClash(conceptAttr,tbox,at.getFirstTerm(),at.getSecondTerm(),result.clash,r);
						notFunctClash(conceptAttr,at.getFirstTerm(),at.getSecondTerm(),tbox,result.clash,r);
					}
				}
				else
					throw new UnsupportedLanguageException ("Tipo di atomo non supportato");
			}
		}
		return result;
	}
	
	/**
	 * Rewrites a whole union. expand is called on the given union itself, its variables are
	 * renamed, and each conjunctive query of the renamed union is rewritten with the ontology's
	 * TBox. One Rename serves the renaming and every rewrite, so the variables of all clash
	 * queries come from a single source across branches. Queries whose rewrite is null are left
	 * out, so the result may hold no branches.
	 */
	public static FOLQuery incRewritingIarUCQ(IUnionOfConjunctiveQueries ucq,IOntology ontology)throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		DomainFactory df=DomainFactory.getFactory();
		IUnionOfConjunctiveQueries ucq2=df.getNewUnionOfConjunctiveQueries();
		FOLQuery result=new FOLQuery();
		Rename r = new Rename();
		ucq.expand(ontology);
		ucq2=r.renameVariable(ucq, df); 
		logger.debug(" Expanded query "+ucq2.toString());
		
		List<IConjunctiveQuery> l=ucq2.getConjunctiveQueries();
		Iterator<IConjunctiveQuery> it1=l.iterator();
		while(it1.hasNext()){
			IConjunctiveQuery q=it1.next();
			logger.debug("Rewriting: "+q);
			SubFOLQuery sub=new SubFOLQuery();
			sub=incRewritingIAR(q,ontology.getTbox(),r);
			logger.debug("Result: "+sub);
			// A null result means some atom of q can hold for no data, so q contributes no branch.
			if (sub!=null)
				result.addSubFOLQuery(sub);
		}
		return result;
				
	}

	/**
	 * Appends one SQL block per branch to the caller's buffer, separated by UNION on its own line;
	 * two branches give "q1\nUNION\nq2", and an empty set appends nothing.
	 */
	public void translateUCQ(StringBuffer result) {
		Set<SubFOLQuery>set=query;
		Iterator<SubFOLQuery>it1=set.iterator();

		while(it1.hasNext()){
			SubFOLQuery sub=it1.next();
			StringBuffer query = new StringBuffer();
			Rename r=new Rename();
			query = translateCQ(sub,r); //restituisce stringbuffer con la traduzione della singola CQ nella sql 
			result.append(query);
			if(it1.hasNext())
				result.append("\nUNION\n");
		}
	}

	/**
	 * Builds the SQL for one branch. Positive unary and binary atoms become FROM entries t1..tn in
	 * list order, then constants, joins and inequalities go into WHERE, and each clash query
	 * becomes a NOT EXISTS subquery.
	 */
	public StringBuffer translateCQ(SubFOLQuery sub,Rename r) {
		StringBuffer result=new StringBuffer();
		StringBuffer select=new StringBuffer();
		StringBuffer from=new StringBuffer();
		StringBuffer where=new StringBuffer();
		IAtom temp;
		select.append("SELECT ");
		from.append("FROM ");
		where.append("WHERE ");
		LinkedList<IAtom>pos=sub.positive;
		Collection<ITerm> h=sub.head;
		Iterator<IAtom>it1=pos.iterator();
		LinkedList<IConjunctiveQuery>clashList=sub.clash;
		LinkedList<IAtom>atoms=new LinkedList<IAtom>();  //viene usata per metterle successivamente in un array di IAtom 
		LinkedList<ITerm>terms=new LinkedList<ITerm>();
		// Collects relational atoms in order and records their terms in order of first appearance;
		// NotEqualAtoms are left to makeNotEqual.
		while(it1.hasNext()){
			temp=it1.next();
			if(temp instanceof UnaryAtom || temp instanceof BinaryAtom){
				atoms.add(temp);
				if (temp instanceof UnaryAtom){
					if(!terms.contains(((UnaryAtom)temp).getTerm())){
						terms.add(((UnaryAtom)temp).getTerm());
						}
				}
				else if (temp instanceof BinaryAtom){
					BinaryAtom bi1=(BinaryAtom)temp;
					// A reflexive atom P(z,z) contributes only its one term.
					if(bi1.getFirstTerm().equals(bi1.getSecondTerm())){
						terms.add(bi1.getFirstTerm());
							}
					else{ 
					// Only terms not yet listed are added, first before second; A(x), P(x,y) gives
					// [x, y].
					if(!terms.contains(bi1.getFirstTerm()) && !terms.contains(bi1.getSecondTerm())){
						terms.add(bi1.getFirstTerm());
						terms.add(bi1.getSecondTerm());
								}
						else if(!terms.contains(bi1.getFirstTerm()) && terms.contains(bi1.getSecondTerm())){
							terms.add(bi1.getFirstTerm());
								}	
						else if(terms.contains(bi1.getFirstTerm()) && !terms.contains(bi1.getSecondTerm()))
							terms.add(bi1.getSecondTerm());
					}
				}
			}
		}
		// v fixes alias numbering: v[i] is table t(i+1) in every helper that follows.
		IAtom [] v=new IAtom[atoms.size()];
		Iterator <IConjunctiveQuery> it11 = clashList.iterator();
		atoms.toArray(v); 
		// These three steps end each condition they write with "AND ", leaving a trailing AND that
		// either a NOT EXISTS from the loop below follows or the trim below removes.
		makeSelectAndFromAndConstant(select,from,where,v,h);
		makeJoin(where,terms,v);
		makeNotEqual(where,pos);
		// Clash subqueries draw aliases from rClash, seeded with v.length+1, one past the last
		// outer alias, and makeClash advances it per clash atom so subquery aliases never reuse
		// t1..tn.
		Rename rClash=new Rename(v.length+1);
		while(it11.hasNext()){  //ciclo sulla lista di clash
			IConjunctiveQuery cq = it11.next();
			makeClash(where,v,cq,terms,rClash);
			if(it11.hasNext()){  //cioe' se ci sono altri clash
				where.append("AND ");
			}
		}
			
		
		// 6 is the length of "WHERE ", so a longer buffer means some condition was written.
		// Example: a lone atom A(x) with a variable head and no clashes leaves only "WHERE ", and
		// the query is just SELECT and FROM.
		if(where.length()>6){
			//eliminato l'ultimo AND
			result.append(select+"\n"+from+"\n"+where);
			if(clashList.isEmpty()){
			// Without clashes the text ends in "AND " from the last condition, and cutting 4
			// characters drops it; with clashes it ends with the ") " of the last NOT EXISTS and
			// is left as is.
			result.delete((result.length()-4),result.length());
			}
		}
		else
			result.append(select+"\n"+from);
		return result;
	}

	// raddoppia gli apici per usare il valore come letterale SQL
	private static String escapeSqlLiteral(String value) {
		// Example: a'b becomes a''b; a null name stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Fills three buffers from the relational atoms: FROM gets "name ti" per atom with commas
	 * between, WHERE gets an equality for each constant argument, and SELECT gets one column per
	 * head term. Example: v = [A(x), P(x,b)] with b a constant and head [x] gives "FROM A t1,P
	 * t2", "t2.term2='b' AND " and "SELECT t1.term".
	 */
	public static void makeSelectAndFromAndConstant(StringBuffer select,
			StringBuffer from, StringBuffer where, IAtom[] v,Collection<ITerm> h) {
			for(int i=0;i<v.length;i++){
				from.append(v[i].getAtomicSet().getName()+ " t"+(i+1));
				if(i+1<v.length)
					from.append(",");
				if(v[i] instanceof UnaryAtom){
					UnaryAtom a=(UnaryAtom)v[i];
					if(a.getTerm() instanceof Constant)
							where.append("t"+(i+1)+".term='"+escapeSqlLiteral(a.getTerm().getName())+"' AND ");
				}
				else {
					BinaryAtom a= (BinaryAtom)v[i];
					if((a.getFirstTerm() instanceof Constant) && (a.getSecondTerm() instanceof Constant)) 
							where.append("t"+(i+1)+".term1='"+escapeSqlLiteral(a.getFirstTerm().getName())+"' AND t"+(i+1)+".term2='"+escapeSqlLiteral(a.getSecondTerm().getName())+"' AND ");
					else if((a.getFirstTerm() instanceof Constant) && !(a.getSecondTerm() instanceof Constant))
								where.append("t"+(i+1)+".term1='"+escapeSqlLiteral(a.getFirstTerm().getName())+"' AND ");
					else if(!(a.getFirstTerm() instanceof Constant) && (a.getSecondTerm() instanceof Constant))	
							where.append("t"+(i+1)+".term2='"+escapeSqlLiteral(a.getSecondTerm().getName())+"' AND ");
			
				}
			
			}
			// Each head term maps to the first atom in v that mentions it; for a binary atom the
			// first position is tried before the second.
			if(h.size()!=0){
				int cont=0;
				Iterator<ITerm> itH=h.iterator();
				while(itH.hasNext()){
					ITerm term=itH.next();
					boolean found=false;
					for(int i=0;(i<v.length && !found);i++){
						if(v[i] instanceof UnaryAtom){
							if(term.equals(((UnaryAtom) v[i]).getTerm())){
								found=true;
								select.append("t"+(i+1)+".term");
								}
						}
						else{
							BinaryAtom temp = (BinaryAtom) v[i];
							if(term.equals(temp.getFirstTerm())){
								found=true;
								select.append("t"+(i+1)+".term1");
								}
							else if(term.equals(temp.getSecondTerm())){
								found=true;
								select.append("t"+(i+1)+".term2");
								}
						}
					}
					// A head term that no atom holds, such as a constant, is selected as a quoted
					// literal.
					if(!found)
						select.append("'"+escapeSqlLiteral(term.getName())+"'");
					cont++;
					if(cont<h.size())
						select.append(",");
				}
				}
			else{    //caso head vuoto
				// An empty head selects the first column of t1; this reads v[0], so v must not be
				// empty here.
				if(v[0] instanceof UnaryAtom)
					select.append("t1.term");
				else
					select.append("t1.term1");
			}
			
	}

	/**
	 * @param terms =lista che contiene i termini delle atomi 
	 * @param v = array che contiene in ordine di arrivo la linked List delle atomi 
	 * 
	 * */
	public static void makeJoin(StringBuffer where,LinkedList<ITerm> terms, IAtom[] v){
		// Writes join equalities on shared terms in two passes. The first pass takes each term,
		// finds the first unary atom holding it and equates that atom's column with every other
		// atom holding the term. The second pass handles binary atoms not yet marked in gestito.
		// Example: v = [A(x), P(x,y)] writes "t1.term=t2.term1 AND ".
		Iterator <ITerm> i1 = terms.iterator();
		// old and newL compare buffer lengths so " AND " is written only after a condition
		// appended since the last separator.
		int newL=where.length();
		boolean [] gestito = new boolean[v.length];
		while(i1.hasNext()){
			ITerm term=i1.next();
			boolean find=false;
			int old=where.length();
			for(int j=0;(j<v.length && !find);j++){
				if(v[j] instanceof UnaryAtom){
					UnaryAtom un=(UnaryAtom)v[j];
					// For each term, either the j loop runs to the end or the k loop visits every
					// atom, so after the first term every unary atom is marked; the BinaryAtom
					// casts in the second pass rely on this.
					gestito[j] = true;
					if(term.equals(un.getTerm())){
						find=true;
						for(int k=0;k<v.length;k++){
							if(!un.equals(v[k])){
								if(v[k] instanceof UnaryAtom){
									gestito[k] = true;
									UnaryAtom un2=(UnaryAtom)v[k];
									if(term.equals(un2.getTerm())){
										where.append("t"+(j+1) +".term=t"+(k+1)+".term");
										newL=where.length();
										}
									}
								else{
									BinaryAtom bi1=(BinaryAtom)v[k];
									if(term.equals(bi1.getFirstTerm()) && term.equals(bi1.getSecondTerm())){
										where.append("t"+(j+1)+".term=t"+(k+1)+".term1 AND t"+(k+1)+".term1=t"+(k+1)+".term2");
										newL=where.length();
										}
									else if(term.equals(bi1.getFirstTerm()) && !term.equals(bi1.getSecondTerm())){
										where.append("t"+(j+1)+".term=t"+(k+1)+".term1");
										newL=where.length();
										}
									else if(!term.equals(bi1.getFirstTerm()) && term.equals(bi1.getSecondTerm())){
										where.append("t"+(j+1)+".term=t"+(k+1)+".term2");
										newL=where.length();
										}
								}
							}
							if (old<newL){
								where.append(" AND ");
								old=newL;
							}
						}
					}
				}
			else{
				// Binary atoms are not matched from this side; in this pass they are joined only
				// as the k partner of a unary atom.
				BinaryAtom atom=(BinaryAtom)v[j];
			}
			}
					
		}
		// Each unmarked binary atom s is marked and compared with the unmarked ones after it. A
		// partner repeating the same pair of terms, straight or swapped, is marked too, since all
		// its columns are then equated with s.
		for(int s=0;s<gestito.length;s++){
			if(!gestito[s]){
				gestito[s]=true;
				BinaryAtom temp = (BinaryAtom) v[s];
				ITerm term1 = temp.getFirstTerm(); 
				ITerm term2 = temp.getSecondTerm();
				// Reflexive atom P(z,z): its two columns are equated first, then term1 is equated
				// with each column of a later atom holding z.
				if(term1.equals(term2)){
					where.append("t"+(s+1)+".term1=t"+(s+1)+".term2 AND ");
					for(int w=0;w<gestito.length;w++){
						if(!gestito[w]){
							BinaryAtom b = (BinaryAtom) v[w];
							if(term1.equals(b.getFirstTerm()) && term1.equals(b.getSecondTerm())){
								where.append("t"+(s+1)+".term1=t"+(w+1)+".term1 AND t"+(s+1)+".term1=t"+(w+1)+".term2 AND ");
								gestito[w]=true;
								}
							else if(term1.equals(b.getFirstTerm()) && !term1.equals(b.getSecondTerm()))
								where.append("t"+(s+1)+".term1=t"+(w+1)+".term1 AND ");	
							else if(!term1.equals(b.getFirstTerm()) && term1.equals(b.getSecondTerm()))
								where.append("t"+(s+1)+".term1=t"+(w+1)+".term2 AND ");	
									}
					}
									
				}
				else{
					for(int w=0;w<gestito.length;w++){
						if(!gestito[w]){
							BinaryAtom b = (BinaryAtom) v[w];
							// Example: P(x,y) as t1 and R(y,x) as t2 fall into the swapped case
							// below and give "t1.term1=t2.term2 AND t1.term2=t2.term1 AND ", after
							// which t2 is marked.
							if(term1.equals(b.getFirstTerm()) && term2.equals(b.getSecondTerm())){
								where.append("t"+(s+1)+".term1=t"+(w+1)+".term1 AND t"+(s+1)+".term2=t"+(w+1)+".term2 AND ");
								gestito[w]=true;
										}
							else if(term1.equals(b.getFirstTerm()) && !term2.equals(b.getSecondTerm()))	
								where.append("t"+(s+1)+".term1=t"+(w+1)+".term1 AND ");
							else if(!term1.equals(b.getFirstTerm()) && term2.equals(b.getSecondTerm()))
								where.append("t"+(s+1)+".term2=t"+(w+1)+".term2 AND ");	
							else if (term1.equals(b.getSecondTerm()) && term2.equals(b.getFirstTerm())){
								where.append("t"+(s+1)+".term1=t"+(w+1)+".term2 AND t"+(s+1)+".term2=t"+(w+1)+".term1 AND ");
								gestito[w]=true;
										}
							else if (term1.equals(b.getSecondTerm()) && !term2.equals(b.getFirstTerm()))
								where.append("t"+(s+1)+".term1=t"+(w+1)+".term2 AND ");	
							else if (!term1.equals(b.getSecondTerm()) && term2.equals(b.getFirstTerm()))
								where.append("t"+(s+1)+".term2=t"+(w+1)+".term1 AND ");	
										}
					}
					
				}
			}
		}
	}

	/**
	 * funzione che controlla le not equal atom e poi crea le differenze tra i vari attributi
	 */
	public static void makeNotEqual(StringBuffer where, LinkedList<IAtom> pos) {
		// Pairs each NotEqualAtom with the relational atom just before it, numbering aliases as
		// translateCQ numbers v. Example: [A(x), P(x,y), x≠y] reaches the inequality with i = 3
		// and writes "t2.term1<>t2.term2 AND ". The NotEqualAtom's own terms are not read, so this
		// depends on incRewritingIAR placing each inequality right after the role atom whose terms
		// it compares.
		Iterator <IAtom> it1 = pos.iterator();
		int i=1;
		while(it1.hasNext()){
			IAtom temp = it1.next();
			if(temp instanceof NotEqualAtom){
			where.append("t"+(i-1)+".term1<>t"+(i-1)+".term2 AND ");
				}	
			if(temp instanceof UnaryAtom || temp instanceof BinaryAtom)
				i++;	
		}
	}

	/**
	 * Appends one NOT EXISTS subquery for cq. Each relational atom of cq gets the next alias from
	 * rClash and is tied to the outer aliases in v on shared terms, and a NotEqualAtom becomes a
	 * <> condition. Example: outer v = [P(x,z)] as t1, rClash's counter at 2, cq = {P(x,y), y≠z}
	 * gives "NOT EXISTS(SELECT t2.term1\nFROM P t2\nWHERE t2.term1=t1.term1 AND
	 * t1.term2<>t2.term2) ".
	 */
	public static void makeClash(StringBuffer where, IAtom[] v, IConjunctiveQuery cq, LinkedList<ITerm> terms,Rename rClash) {
		DomainFactory d=DomainFactory.getFactory();
		//cq e' un clash
	StringBuffer selectC=new StringBuffer();
	StringBuffer fromC=new StringBuffer();
	StringBuffer whereC=new StringBuffer();
	IAtom temp;
	selectC.append("NOT EXISTS(SELECT ");
	fromC.append("FROM ");
	whereC.append("WHERE ");
	// Outer terms already handled for this clash; once a term is here, no further equality for it
	// is written.
	LinkedList<ITerm> tClash=new LinkedList<ITerm>();
	List<IAtom> atomC=cq.getConjunctedAtoms();
	Iterator <IAtom> it1 = atomC.iterator();
	// bi keeps the last binary clash atom so a later NotEqualAtom can name its columns; clash
	// queries built in this class put the relational atom before any inequality, so it is set by
	// then.
	BinaryAtom bi = d.getBinaryAtom(null, null, null);
	while(it1.hasNext()){
		temp = it1.next();
		if (temp instanceof UnaryAtom){
			// A unary clash atom has one term, and tClash lets through at most one equality for
			// it, so no separator is needed.
			selectC.append("t"+rClash.getCont()+".term");
			fromC.append(temp.getAtomicSet().getName()+" t"+rClash.getCont());
			UnaryAtom temp1=(UnaryAtom) temp;
			for(int i=0;i<v.length;i++){
				if(v[i] instanceof UnaryAtom){
					UnaryAtom temp2=(UnaryAtom) v[i];
					if( !tClash.contains(temp1.getTerm()) && temp1.getTerm().equals(temp2.getTerm()) ){
						tClash.add(temp1.getTerm());
						whereC.append("t"+rClash.getCont()+".term=t"+(i+1)+".term");
						}
					}
				else{
					BinaryAtom temp2=(BinaryAtom) v[i];
					if( !tClash.contains(temp1.getTerm())){
						if(temp1.getTerm().equals(temp2.getFirstTerm()) && temp1.getTerm().equals(temp2.getSecondTerm())){	
							tClash.add(temp1.getTerm());
							whereC.append("t"+rClash.getCont()+".term=t"+(i+1)+".term1 AND "+"t"+rClash.getCont()+".term=t"+(i+1)+".term2");
									}
						else if(temp1.getTerm().equals(temp2.getFirstTerm()) && !temp1.getTerm().equals(temp2.getSecondTerm())){
							tClash.add(temp1.getTerm());
							whereC.append("t"+rClash.getCont()+".term=t"+(i+1)+".term1");
								}
						else if(!temp1.getTerm().equals(temp2.getFirstTerm()) && temp1.getTerm().equals(temp2.getSecondTerm())){
							tClash.add(temp1.getTerm());
							whereC.append("t"+rClash.getCont()+".term=t"+(i+1)+".term2");
						}
						}
					}
			}
			// The counter moves on after each relational clash atom, keeping aliases distinct
			// across all subqueries of the branch.
			rClash.addCont();
			}
		else if (temp instanceof BinaryAtom){
			selectC.append("t"+rClash.getCont()+".term1");
			fromC.append(temp.getAtomicSet().getName()+" t"+rClash.getCont());
			BinaryAtom temp1=(BinaryAtom) temp;
			bi=temp1;
			for(int i=0;i<v.length;i++){
				if(v[i] instanceof UnaryAtom){
					UnaryAtom temp2=(UnaryAtom) v[i];
					if(!tClash.contains(temp2.getTerm())){
						if(temp1.getFirstTerm().equals(temp2.getTerm())){
							tClash.add(temp2.getTerm());
							// " AND " is used only once whereC holds more than its 6-character
							// "WHERE " start.
							whereC.append((whereC.length()>6?" AND ":"")+"t"+rClash.getCont()+".term1=t"+(i+1)+".term");
						}
						else if(temp1.getSecondTerm().equals(temp2.getTerm())){
							tClash.add(temp2.getTerm());
							whereC.append((whereC.length()>6?" AND ":"")+"t"+rClash.getCont()+".term2=t"+(i+1)+".term");
							}
						}
					}
				else{
					BinaryAtom temp2=(BinaryAtom)v[i];
					// Both terms of the outer atom are new: both are recorded, and the columns are
					// compared position by position, straight and swapped.
					if( !tClash.contains(temp2.getFirstTerm()) && !tClash.contains(temp2.getSecondTerm())){
						tClash.add(temp2.getFirstTerm());
						tClash.add(temp2.getSecondTerm());
						String and=(whereC.length()>6?" AND ":"");
						if(temp2.getFirstTerm().equals(temp1.getFirstTerm()) && temp2.getSecondTerm().equals(temp1.getSecondTerm()))
							whereC.append(and+"t"+rClash.getCont()+".term1=t"+(i+1)+".term1 AND t"+rClash.getCont()+".term2=t"+(i+1)+".term2");
						else if(temp2.getFirstTerm().equals(temp1.getFirstTerm()) && !temp2.getSecondTerm().equals(temp1.getSecondTerm()))
							whereC.append(and+"t"+rClash.getCont()+".term1=t"+(i+1)+".term1");
						else if(!temp2.getFirstTerm().equals(temp1.getFirstTerm()) && temp2.getSecondTerm().equals(temp1.getSecondTerm()))
							whereC.append(and+"t"+rClash.getCont()+".term2=t"+(i+1)+".term2");
						else if(temp2.getSecondTerm().equals(temp1.getFirstTerm()) && temp2.getFirstTerm().equals(temp1.getSecondTerm()))
							whereC.append(and+"t"+rClash.getCont()+".term1=t"+(i+1)+".term2 AND t"+rClash.getCont()+".term2=t"+(i+1)+".term1");
						else if(temp2.getSecondTerm().equals(temp1.getFirstTerm()) && !temp2.getFirstTerm().equals(temp1.getSecondTerm()))
							whereC.append(and+"t"+rClash.getCont()+".term1=t"+(i+1)+".term2");
						else if(!temp2.getSecondTerm().equals(temp1.getFirstTerm()) && temp2.getFirstTerm().equals(temp1.getSecondTerm()))
							whereC.append(and+"t"+rClash.getCont()+".term2=t"+(i+1)+".term1");
					}
					else if(!tClash.contains(temp2.getFirstTerm()) && tClash.contains(temp2.getSecondTerm())){
						// Only the outer first term is new: it is recorded and matched against
						// either column of the clash atom.
						tClash.add(temp2.getFirstTerm());
						if(temp2.getFirstTerm().equals(temp1.getFirstTerm())){
							if(whereC.length()<=6)
								whereC.append("t"+rClash.getCont()+".term1=t"+(i+1)+".term1");
							else
								whereC.append(" AND t"+rClash.getCont()+".term1=t"+(i+1)+".term1");
							}
						else if(temp2.getFirstTerm().equals(temp1.getSecondTerm())){
							if(whereC.length()<=6)
								whereC.append("t"+rClash.getCont()+".term2=t"+(i+1)+".term1");
							else
								whereC.append(" AND t"+rClash.getCont()+".term2=t"+(i+1)+".term1");	
							}
						}
					else if(tClash.contains(temp2.getFirstTerm()) && !tClash.contains(temp2.getSecondTerm())){
						// Mirror case: only the outer second term is new.
						tClash.add(temp2.getSecondTerm());
						if(temp2.getSecondTerm().equals(temp1.getFirstTerm())){
							if(whereC.length()<=6)
								whereC.append("t"+rClash.getCont()+".term1=t"+(i+1)+".term2");
							else
								whereC.append(" AND t"+rClash.getCont()+".term1=t"+(i+1)+".term2");
							}
						else if (temp2.getSecondTerm().equals(temp1.getSecondTerm())){
							if(whereC.length()<=6)
								whereC.append("t"+rClash.getCont()+".term2=t"+(i+1)+".term2");
							else
								whereC.append(" AND t"+rClash.getCont()+".term2=t"+(i+1)+".term2");
							}
						}
					}
				}
			rClash.addCont();
		}
		 else{
			// Each term of the inequality is looked up among the outer terms and mapped to the
			// first outer column holding it.
			NotEqualAtom temp1=(NotEqualAtom) temp;
			ITerm term1=temp1.getFirstTerm();
			String alias1 = new String ();
			String alias2 = new String ();
			boolean find1=false;
			boolean find2= false;
			ITerm term2=temp1.getSecondTerm();
			if(terms.contains(term1)){
				for(int i=0;i<v.length && !find1;i++){
					if(v[i] instanceof UnaryAtom){
					UnaryAtom a1=(UnaryAtom)v[i];
					if(a1.getTerm().equals(term1)){
						find1=true;
						alias1="t"+ (i+1) +".term";
					}
					}
					else{
						BinaryAtom a1=(BinaryAtom)v[i];
						if(a1.getFirstTerm().equals(term1)){
							find1=true;
							alias1="t"+ (i+1) +".term1";
					}
						else if(a1.getSecondTerm().equals(term1)){
							find1=true;
							alias1="t"+ (i+1) +".term2";
					}
					}
				}
			}
			if(terms.contains(term2)){
				for(int i=0;i<v.length && !find2;i++){
					if(v[i] instanceof UnaryAtom){
					UnaryAtom a1=(UnaryAtom)v[i];
					if(a1.getTerm().equals(term2)){
						find2=true;
						alias2="t"+ (i+1) +".term";
					}
					}
					else{
						BinaryAtom a1=(BinaryAtom)v[i];
						if(a1.getFirstTerm().equals(term2)){
							find2=true;
							alias2="t"+ (i+1) +".term1";
					}
						else if(a1.getSecondTerm().equals(term2)){
							find2=true;
							alias2="t"+ (i+1) +".term2";
					}
					}
				}
			}
			// If both terms are outer, the two outer columns are compared. If only one is, the
			// other is taken from bi under alias getCont()-1, the one its relational atom just
			// used. If neither is, nothing is written.
			if(find1 && find2){
					whereC.append(" AND "+alias1+"<>"+alias2);
						}
			else if(find1 && !find2){
				if(bi.getFirstTerm().equals(term2)){
					whereC.append(" AND "+alias1 + "<>t"+ (rClash.getCont()-1) +".term1");
					 }
				else if (bi.getSecondTerm().equals(term2))
					whereC.append(" AND "+alias1 + "<>t"+ (rClash.getCont()-1) +".term2");	
				}
			else if(!find1 && find2){
				if(bi.getFirstTerm().equals(term1)){
					whereC.append(" AND "+alias2 + "<>t"+ (rClash.getCont()-1) +".term1");
					 }
				else if (bi.getSecondTerm().equals(term1))
					whereC.append(" AND "+alias2 + "<>t"+ (rClash.getCont()-1) +".term2");	
			}
		}
	}
	where.append(selectC+"\n"+fromC+"\n"+whereC+") ");	
	
		
	}
}
