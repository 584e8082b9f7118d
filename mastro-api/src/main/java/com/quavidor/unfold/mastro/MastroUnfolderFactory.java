/*
 * Converts quonto structures (conjunctive queries, ontology predicate mappings and primitive SQL
 * views) into the unfolding model's Query, MappingAssertion and ViewDefinition objects. Every
 * predicate, function, term, atom and assertion is built through the single SymbolManager the
 * instance holds. A query keeps its head terms, and its body atoms are split into ontology atoms
 * and builtin comparison or spatial atoms. A mapping becomes one ontology head atom and a body of
 * exactly one view atom. extractMappingsAndViews drives a whole pass: it translates every
 * primitive view first, then each supported mapping together with the view definition its body
 * names, filling caller-supplied lists.
 */
package com.quavidor.unfold.mastro;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.BuiltinPredicateManager;
import com.quavidor.unfold.model.Function;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.ViewDefinition;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.GreaterEqualThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.GreaterThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.LessEqualThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.LessThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.SfContainsAtom;
import it.uniroma1.dis.quonto.core.domain.impl.SfIntersectsAtom;
import it.uniroma1.dis.quonto.core.domain.impl.SfWithinAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveValueTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MastroUnfolderFactory {

	static Logger logger = LoggerFactory.getLogger(MastroUnfolderFactory.class);
	
	/**
	 * Every model object this factory returns is created through this manager, so callers that
	 * need the results to share symbols must pass the same manager.
	 */
	private SymbolManager manager;
	
	public MastroUnfolderFactory(){
		// Obtains the manager that SymbolManager.getSymbolManager returns for the key "man"; all
		// factories built with this constructor ask for that same key.
		manager = SymbolManager.getSymbolManager("man");
	}
	
	/**
	 * Uses the caller's manager, so translated queries, mappings and views are created in that
	 * manager rather than the one keyed "man".
	 */
	public MastroUnfolderFactory(SymbolManager manager){
		this.manager = manager;

	}
	
	/**
	 * Translate a Mastro CQ into a MasterExtendable query Definition
	 * 
	 * @param cq
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Query translateConjunctiveQuery(IConjunctiveQuery cq) {
		
		// get the head of the query
		List<ITerm> headTerms = (List) cq.getHead();
		
		// The query predicate is always named "Q". Its arity comes from cq.getArity(), while the
		// head atom's arguments come from the head term list below.
		String name="Q";
		Predicate p=manager.createQueryPredicate(name, cq.getArity());
		List<Term> newTerms=new LinkedList<Term>();
		// Each head term becomes a model variable with the same name, or, for a constant, a
		// zero-arity function with an empty argument list that carries the constant's type. For
		// example, a head (x, 'abc') gives [x, abc()]. Any other term class raises a
		// RuntimeException.
		for(int i=0;i<headTerms.size();++i)
		{
			ITerm act=headTerms.get(i);
			if (act instanceof Variable) {
				newTerms.add(manager.createVariable(act.getName()));
			} else if(act instanceof Constant){
				String type;
				Constant c=(Constant)act;
				type=c.getType();
				Function f=manager.createFunction(c.getName(), 0);
				newTerms.add(manager.createFunctionTerm(f, new LinkedList<Term>(), type));
			} else {
				throw new RuntimeException("Wrong head term type for "+act+": "+act.getClass());
			}
		}
		Atom head=manager.createAtom(p, newTerms, Atom.QUERY_ATOM);
		
		// create the body of the query
		List<Atom> body=new LinkedList<Atom>();
		// Operator atoms are collected here, apart from the ontology atoms in body, so that
		// createQuery receives the two groups as separate lists.
		List<Atom> builtinBody=new LinkedList<Atom>();
		List<IAtom> atoms= cq.getConjunctedAtoms();
		for(int i=0;i<atoms.size();i++)
		{
			IAtom actAtom=atoms.get(i);
			
			// baName picks the predicate name. An EnnaryAtom uses its own name, an OperatorAtom
			// maps its concrete subclass to a BuiltinPredicateManager constant, and any other atom
			// uses the name of its atomic set. The operator flag decides which body list receives
			// the result.
			String baName=null;
			boolean operator=false;
			if (actAtom instanceof EnnaryAtom) {
				EnnaryAtom na=(EnnaryAtom)actAtom;
				baName=na.getName();
			} else if (actAtom instanceof OperatorAtom) {
				operator=true;
				
				// The subclasses are tested one at a time. An OperatorAtom subclass that is not
				// listed raises UnsupportedOperationException, so each new operator needs its own
				// branch here.
				if (actAtom instanceof GreaterEqualThenAtom) {
					baName =BuiltinPredicateManager.GREATER_EQUAL_THAN;
				} else if (actAtom instanceof GreaterThenAtom) {
					baName =BuiltinPredicateManager.GREATER_THAN;
				}  else if (actAtom instanceof LessEqualThenAtom) {
					baName =BuiltinPredicateManager.LESS_EQUAL_THAN;
				}
				else if (actAtom instanceof LessThenAtom) {
					baName =BuiltinPredicateManager.LESS_THAN;
				}
				else if (actAtom instanceof NotEqualAtom) {
					baName =BuiltinPredicateManager.NOT_EQUALS;
				}
				else if (actAtom instanceof SfWithinAtom) {
					baName=BuiltinPredicateManager.SF_WITHIN;
				}
				else if (actAtom instanceof SfContainsAtom) {
					baName=BuiltinPredicateManager.SF_CONTAINS;
				} else if (actAtom instanceof SfIntersectsAtom){
					baName=BuiltinPredicateManager.SF_INTERSECTS;
				}
				else
					throw new UnsupportedOperationException("Operator atom "+actAtom.getClass()+" is currently not supported!");
			} else {
				baName=actAtom.getAtomicSet().getName();
			}
			
			// Operator atoms also get their predicate from createOntologyPredicate, with arity
			// equal to the term count. Only the atom kind later passed to createAtom marks them as
			// builtin. For example, x >= 5 gives a 2-ary GREATER_EQUAL_THAN predicate placed in
			// builtinBody.
			Predicate bap=manager.createOntologyPredicate(baName, actAtom.getTermCollection().size());
			
			List<Term> newBATerms=new LinkedList<Term>();
			
			List<ITerm> baTerms=(List) actAtom.getTermCollection();
			// DepthOneGroundTerm is tested before Constant. A term that is also a Constant
			// therefore still takes the nested-function branch.
			for(int j=0;j<baTerms.size();++j)
			{
				ITerm act=baTerms.get(j);
				if (act instanceof Variable) {
					newBATerms.add(manager.createVariable(act.getName()));
				} else if (act instanceof DepthOneGroundTerm) {
					DepthOneGroundTerm c=(DepthOneGroundTerm)act;
					// A depth-one ground term becomes its functor applied to its constants, each
					// constant turned into a typed zero-arity function term. For example,
					// f('a','b') becomes f/2(a(), b()). The outer function term is created without
					// a type.
					Function f=manager.createFunction(c.getFunctor(),c.getConstants().size() );
					List<Term> newInnerTerms=new LinkedList<Term>();
					for(int k=0;k<c.getConstants().size();++k)
					{
						ValueConstant vc=c.getConstants().get(k);
						newInnerTerms.add(manager.createFunctionTerm(manager.createFunction(vc.getName(), 0), new LinkedList<Term>(), vc.getType()));
					}
					newBATerms.add(manager.createFunctionTerm(f, newInnerTerms));
				} else if(act instanceof Constant){
					String type;
					Constant c=(Constant)act;
					type=c.getType();
					Function f=manager.createFunction(c.getName(), 0);
					newBATerms.add(manager.createFunctionTerm(f, new LinkedList<Term>(), type));
				} else {
					throw new RuntimeException("Wrong head term type for "+act+": "+act.getClass());
				}
			}
			// Atoms whose baName came from the operator branch go to the builtin list. EnnaryAtoms
			// and atomic-set atoms become ontology atoms.
			if(operator)
			{
				Atom newAtom=manager.createAtom(bap, newBATerms, Atom.BUILTIN_PREDICATE_ATOM);
				builtinBody.add(newAtom);
			}
			else
			{
				Atom newAtom=manager.createAtom(bap, newBATerms, Atom.ONTOLOGY_ATOM);
				body.add(newAtom);
			}
		}
		
		// Create the Master Query object  
		return manager.createQuery(head, body,builtinBody, cq);
	}
	
	/**
	 * Builds only the unary head atom for a concept, taking the assertion id and body atoms from
	 * the caller. Unlike translateOntologyPredicateMapping, it sets no description, and it passes
	 * the id on as given, even when it is null or empty.
	 */
	public MappingAssertion translateOntologyPredicateMappingHead(PrimitiveConceptMappingHead map, String id, List<Atom> b){
		String name = map.getName();
		Predicate predicate = manager.createOntologyPredicate(name, 1);
		
		PrimitiveObjectTerm term = map.getObjectTerm();
		FunctionTerm ft = this.translateFunctionTerm(term);
		
		List<Term> terms = new LinkedList<Term>();
		terms.add(ft);
		Atom h = manager.createAtom(predicate, terms, Atom.ONTOLOGY_ATOM);
		
		return manager.createMappingAssertion(id, h, b);
	}
	
	/**
	 * Translate a PrimitiveConceptMapping into a MasterExtendable MappingAssertion
	 * 
	 * @param map
	 * @return
	 */
	public MappingAssertion translateOntologyPredicateMapping(PrimitiveConceptMapping map){
		
		// The concept name comes from the mapping's set, not from its head, and the predicate is
		// always unary.
		String name = map.getSet().getName();
		Predicate predicate = manager.createOntologyPredicate(name, 1);
		
		PrimitiveObjectTerm term = map.getHead().getObjectTerm();
		FunctionTerm ft = this.translateFunctionTerm(term);
		
		List<Term> terms = new LinkedList<Term>();
		terms.add(ft);
		Atom h = manager.createAtom(predicate, terms, Atom.ONTOLOGY_ATOM);

		// The body list always holds exactly one view atom, built from the mapping body's head.
		List<Atom> b = new LinkedList<Atom>();

		IMappingBody mbody = map.getBody();
		Atom bat = this.translateBodyViewAtom(mbody);
		b.add(bat);
		

		// A non-null, non-empty id is passed on. Otherwise the overload without an id is used, and
		// how the assertion is identified is left to the manager. The description is copied in
		// both branches.
		if(map.getId() != null && map.getId().length() != 0){
			MappingAssertion ma = manager.createMappingAssertion(map.getId(), h, b);
			ma.setDescription(map.getDescription());
			return ma;
		} else {
			MappingAssertion ma = manager.createMappingAssertion(h, b);
			ma.setDescription(map.getDescription());
			return ma;
		}
		
	}
	
	/**
	 * Role head: a 2-ary predicate whose arguments are the first and second object terms, in that
	 * order, each translated into a function term over variables.
	 */
	public MappingAssertion translateOntologyPredicateMappingHead(PrimitiveRoleMappingHead map, String id, List<Atom> b){
		String name = map.getName();
		Predicate predicate = manager.createOntologyPredicate(name, 2);
		
		PrimitiveObjectTerm term1 = map.getFirstObjectTerm();
		PrimitiveObjectTerm term2 = map.getSecondObjectTerm();
		FunctionTerm ft1 = this.translateFunctionTerm(term1);
		FunctionTerm ft2 = this.translateFunctionTerm(term2);
		
		List<Term> terms = new LinkedList<Term>();
		terms.add(ft1);
		terms.add(ft2);
		Atom h = manager.createAtom(predicate, terms, Atom.ONTOLOGY_ATOM);
		
		return manager.createMappingAssertion(id, h, b);
	}
	
	/**
	 * Translate a PrimitiveRoleMapping into a MasterExtendable MappingAssertion
	 * 
	 * @param map
	 * @return
	 */
	public MappingAssertion translateOntologyPredicateMapping(PrimitiveRoleMapping map){
		
		// Same steps as the concept case, with a 2-ary role predicate whose two arguments are both
		// object function terms.
		String name = map.getSet().getName();
		Predicate predicate = manager.createOntologyPredicate(name, 2);
		
		PrimitiveObjectTerm term1 = map.getHead().getFirstObjectTerm();
		PrimitiveObjectTerm term2 = map.getHead().getSecondObjectTerm();
		FunctionTerm ft1 = this.translateFunctionTerm(term1);
		FunctionTerm ft2 = this.translateFunctionTerm(term2);
		
		List<Term> terms = new LinkedList<Term>();
		terms.add(ft1);
		terms.add(ft2);
		Atom h = manager.createAtom(predicate, terms, Atom.ONTOLOGY_ATOM);
		
		List<Atom> b = new LinkedList<Atom>();

		IMappingBody mbody = map.getBody();
		Atom bat = this.translateBodyViewAtom(mbody);
		b.add(bat);
		
		if(map.getId() != null && map.getId().length() != 0){
			MappingAssertion ma = manager.createMappingAssertion(map.getId(), h, b);
			ma.setDescription(map.getDescription());
			return ma;
		} else {
			MappingAssertion ma = manager.createMappingAssertion(h, b);
			ma.setDescription(map.getDescription());
			return ma;
		}
	}
	
	/**
	 * Translate a PrimitiveConceptAttributeMapping into a MasterExtendable MappingAssertion
	 * 
	 * @param map
	 * @return
	 */
	public MappingAssertion translateOntologyPredicateMapping(PrimitiveConceptAttributeMapping map){
		
		// Attribute mapping: the first argument is the object's function term, and the second is a
		// plain variable taken from the value term, so the value keeps no function wrapper.
		String name = map.getSet().getName();
		Predicate predicate = manager.createOntologyPredicate(name, 2);
		
		PrimitiveObjectTerm term1 = map.getHead().getObjectTerm();
		PrimitiveValueTerm term2 = map.getHead().getValueTerm();
		FunctionTerm ft1 = this.translateFunctionTerm(term1);
		com.quavidor.unfold.model.Variable ft2 = this.translateVariableTerm(term2);
		
		List<Term> terms = new LinkedList<Term>();
		terms.add(ft1);
		terms.add(ft2);
		Atom h = manager.createAtom(predicate, terms, Atom.ONTOLOGY_ATOM);
		
		List<Atom> b = new LinkedList<Atom>();

		IMappingBody mbody = map.getBody();
		Atom bat = this.translateBodyViewAtom(mbody);
		b.add(bat);
		
		if(map.getId() != null && map.getId().length() != 0){
			MappingAssertion ma = manager.createMappingAssertion(map.getId(), h, b);
			ma.setDescription(map.getDescription());
			return ma;
		} else {
			MappingAssertion ma = manager.createMappingAssertion(h, b);
			ma.setDescription(map.getDescription());
			return ma;
		}
	}
	
	/**
	 * Translate a PrimitiveConceptAttributeMappingHead into a MasterExtendable MappingAssertion
	 * 
	 * @param map
	 * @return
	 */
	public MappingAssertion translateOntologyPredicateMappingHead(PrimitiveConceptAttributeMappingHead map, String id, List<Atom> b){
		String name = map.getName();
		Predicate predicate = manager.createOntologyPredicate(name, 2);
		
		PrimitiveObjectTerm term1 = map.getObjectTerm();
		PrimitiveValueTerm term2 = map.getValueTerm();
		FunctionTerm ft1 = this.translateFunctionTerm(term1);
		com.quavidor.unfold.model.Variable ft2 = this.translateVariableTerm(term2);
		
		List<Term> terms = new LinkedList<Term>();
		terms.add(ft1);
		terms.add(ft2);
		
		Atom h = manager.createAtom(predicate, terms, Atom.ONTOLOGY_ATOM);

		return manager.createMappingAssertion(id, h, b);
	}
		
	public MappingAssertion translateOntologyPredicateMapping(PrimitiveBlockMapping map){
		String name = map.getHead().getName();
		// Block arity is the number of head terms. For example, a head with one object term and
		// two value terms gives a 3-ary predicate.
		int arity = map.getHead().getListIPrimitiveTerm().size();
		Predicate predicate = manager.createOntologyPredicate(name, arity);
		
		List<Term> terms = new LinkedList<Term>();
		List<IPrimitiveTerm> pterms = map.getHead().getListIPrimitiveTerm();
		// Each head term adds at most one argument: an object term adds a function term and a
		// value term adds a variable. A term of any other class adds nothing, and then the atom
		// holds fewer terms than the predicate's arity.
		for(int i=0; i<pterms.size(); i++){
			IPrimitiveTerm act = pterms.get(i);
			if(act instanceof PrimitiveObjectTerm)
				terms.add(this.translateFunctionTerm((PrimitiveObjectTerm) act));
			if(act instanceof PrimitiveValueTerm)
				terms.add(this.translateVariableTerm((PrimitiveValueTerm) act));
		}
		
		Atom h = manager.createAtom(predicate, terms, Atom.ONTOLOGY_ATOM);
		
		List<Atom> b = new LinkedList<Atom>();

		IMappingBody mbody = map.getBody();
		Atom bat = this.translateBodyViewAtom(mbody);
		b.add(bat);
		
		if(map.getId() != null && map.getId().length() != 0){
			MappingAssertion ma = manager.createMappingAssertion(map.getId(), h, b);
			ma.setDescription(map.getDescription());
			return ma;
		} else {
			MappingAssertion ma = manager.createMappingAssertion(h, b);
			ma.setDescription(map.getDescription());
			return ma;
		}
	}
	
	/**
	 * Head-only block variant: it builds the head like the full block translation, takes the id
	 * and body from the caller, and sets no description.
	 */
	public MappingAssertion translateOntologyPredicateMappingHead(PrimitiveBlockMappingHead map, String id, List<Atom> b){
		String name = map.getName();
		int arity = map.getListIPrimitiveTerm().size();
		Predicate predicate = manager.createOntologyPredicate(name, arity);
		
		List<Term> terms = new LinkedList<Term>();
		List<IPrimitiveTerm> pterms = map.getListIPrimitiveTerm();
		for(int i=0; i<pterms.size(); i++){
			IPrimitiveTerm act = pterms.get(i);
			if(act instanceof PrimitiveObjectTerm)
				terms.add(this.translateFunctionTerm((PrimitiveObjectTerm) act));
			if(act instanceof PrimitiveValueTerm)
				terms.add(this.translateVariableTerm((PrimitiveValueTerm) act));
		}
		
		Atom h = manager.createAtom(predicate, terms, Atom.ONTOLOGY_ATOM);
		return manager.createMappingAssertion(id, h, b);
	}
	
	/// returns a view atom for the body of the mapping
	private Atom translateBodyViewAtom(IMappingBody mbody) {
		// Builds a view predicate named after the body's head, with one argument per head term.
		// Variables are kept by name, and constants become typed zero-arity function terms. For
		// example, V(x, 'k') gives V/2(x, k()). Any other term class raises a RuntimeException.
		String vname  = mbody.getHeadName();
		List<ITerm> vterms = mbody.getHeadTermList();
		List<Term> nvterms = new LinkedList<Term>();
		for(int i=0;i<vterms.size();++i)
		{
			ITerm act=vterms.get(i);
			if (act instanceof Variable) {
				nvterms.add(manager.createVariable(act.getName()));
			} else if (act instanceof Constant) {
				Constant c=(Constant)act;
				nvterms.add(manager.createFunctionTerm(manager.createFunction(c.getName(), 0), new LinkedList<Term>(), c.getType()));
			} else {
				throw new RuntimeException("Term type "+act.getClass()+" not supported in mapping head!");
			}
		}
		Predicate vpredicate = manager.createViewPredicate(vname, vterms.size());
		return manager.createAtom(vpredicate, nvterms, Atom.VIEW_ATOM);
	}

	/// translate a PrimitiveObjectTerm in a Master FunctionTerm
	private FunctionTerm translateFunctionTerm(PrimitiveObjectTerm term) {
		// An object term becomes its function symbol applied to variables only, with arity equal
		// to the argument count; for example, person(id) gives person/1(id). Constants or other
		// terms in the argument list raise a RuntimeException.
		String f = term.getFunctionSymbol();
		List<ITerm> fts = term.getTermList();
		Function func = manager.createFunction(f, fts.size());
		List<Term> fterms = new LinkedList<Term>();
		for(int i=0;i<fts.size();++i)
		{
			ITerm act = fts.get(i);
			if (act instanceof Variable) {
				fterms.add(manager.createVariable(act.getName()));
			} else
				throw new RuntimeException("Term type "+act.getClass()+" not supported in mapping head!");
		}
		return manager.createFunctionTerm(func, fterms);
	}
	
	/// gets a Variable from a PrimitiveValueTerm
	private com.quavidor.unfold.model.Variable translateVariableTerm(PrimitiveValueTerm term) {
		// Only the inner term's name is kept, so the resulting variable carries no type from the
		// value term.
		return manager.createVariable(term.getTerm().getName());
	}
	
	/**
	 * Translates a PrimitiveView in a MasterExtendable ViewDefinition
	 * 
	 * @param pvs
	 * @return
	 */
	public ViewDefinition translatePrimitiveView(PrimitiveView pvs){
		// This overload records the name of every head term, whatever its class, while the
		// mapping-body overload below accepts only variables. The SQL hint is copied only when the
		// view says it has one.
		Predicate p = manager.createViewPredicate(pvs.getPViewHead().getHeadName(),pvs.getPViewHead().getHeadTermList().size());	
		
		List<ITerm> t = pvs.getPViewHead().getHeadTermList();
		List<String> headSignature = new LinkedList<String>();
		for(int i=0; i<t.size(); i++)
			headSignature.add(t.get(i).getName());
		
		String sql = pvs.getSqlQuery();
				
		ViewDefinition vd = manager.createViewDefinition(p, headSignature, sql);
	
		if(pvs.getContainsHint()){
			vd.setContainsHint(true);
			vd.setSqlHint(pvs.getSqlHint());
		}
		vd.setDescription(pvs.getDescription());
		
		return vd;
	}
	
	/// create a view definition from a mapping body and accompanying sql query
	public ViewDefinition translatePrimitiveView(IMappingBody body, List<PrimitiveView> pvs){
		
		// Only PViewHead bodies are supported. The first primitive view whose head name equals the
		// body's head name is chosen, and if none matches a RuntimeException is raised.
		if(body instanceof PViewHead) {
			PViewHead head = (PViewHead)body;
			String sql=null;
			PrimitiveView sel=null;
			for(PrimitiveView pv : pvs) {
				if (pv.getPViewHead().getHeadName().equals(head.getHeadName()))  {
					sel=pv;
					sql=pv.getSqlQuery();
					break;
				}
			}
			if (sel==null) {
				throw new RuntimeException("Cannot find SQL definition for "+body);
			}
			
			// The head is replaced by the chosen view's own head, so the signature uses the names
			// the view declares rather than the terms written in the mapping body.
			head = sel.getPViewHead();
			String name = head.getHeadName();
			List<ITerm> terms = head.getHeadTermList();
			List<String> headSignature = new LinkedList<String>();
			
			for(int i=0; i<terms.size(); i++) {
				ITerm act=terms.get(i);
				if (act instanceof Variable) {
					headSignature.add(act.getName());
				} else {
					throw new RuntimeException("Term type "+act.getClass()+" not supported in primitive view definitions!");
				}
			}
			
			Predicate p = manager.createViewPredicate(name, terms.size());
			// The SQL falls back to the head's simple query only when the matched view's
			// getSqlQuery returned null. This overload copies neither the hint nor the
			// description.
			sql = sql==null? head.getSimpleQuery() : sql;
			return manager.createViewDefinition(p, headSignature, sql);
		}
		else
		throw new RuntimeException("IMappingBody type "+body.getClass()+" not supported in primitive view definition!");
	}
	
	/**
	 * Extract the views and the MappingAssertions from a List of OntologyPredicateMapping and PrimitiveView
	 * 
	 * @param mappings
	 * @param pvs
	 */
	public void extractMappingsAndViews(List<IOntologyPredicateMapping> mappings, List<PrimitiveView> pvs, List<MappingAssertion> nMappings, List<ViewDefinition> nViews){
		
		// Standalone views are translated first, so they enter nViews before the copies derived
		// from mapping bodies. A copy is skipped when nViews already contains an equal
		// ViewDefinition, which depends on ViewDefinition.equals. When nViews is null, views are
		// still translated but then dropped.
		for(PrimitiveView pv : pvs){
			ViewDefinition vd = this.translatePrimitiveView(pv);
			if(nViews != null && !nViews.contains(vd)) {
				nViews.add(vd);
			}
		}
		// The four instanceof tests are independent ifs, and a mapping of any other type is
		// ignored. If a body names a view missing from pvs, a RuntimeException stops the loop and
		// leaves the lists partly filled.
		for(int i=0; i<mappings.size(); i++){
			IOntologyPredicateMapping mapping = mappings.get(i);
			
			if(mapping instanceof PrimitiveConceptMapping){
				PrimitiveConceptMapping map = (PrimitiveConceptMapping) mapping;
				MappingAssertion ma = this.translateOntologyPredicateMapping(map);
				if(nMappings != null) nMappings.add(ma);
				
				IMappingBody body = map.getBody();
				// This definition is built by the mapping-body overload, which carries no hint or
				// description. Whether it counts as a duplicate of the standalone one added
				// earlier depends on ViewDefinition.equals.
				ViewDefinition vd = this.translatePrimitiveView(body, pvs);
				if(nViews != null && !nViews.contains(vd)) nViews.add(vd);
			}
			if(mapping instanceof PrimitiveRoleMapping){
				PrimitiveRoleMapping map = (PrimitiveRoleMapping) mapping;
				MappingAssertion ma = this.translateOntologyPredicateMapping(map);
				if(nMappings != null) nMappings.add(ma);
				
				IMappingBody body = map.getBody();
				ViewDefinition vd = this.translatePrimitiveView(body, pvs);
				if(nViews != null && !nViews.contains(vd)) nViews.add(vd);
			}
			if(mapping instanceof PrimitiveConceptAttributeMapping){
				PrimitiveConceptAttributeMapping map = (PrimitiveConceptAttributeMapping) mapping;
				MappingAssertion ma = this.translateOntologyPredicateMapping(map);
				if(nMappings != null) nMappings.add(ma);
				
				IMappingBody body = map.getBody();
				ViewDefinition vd = this.translatePrimitiveView(body, pvs);
				if(nViews != null && !nViews.contains(vd)) nViews.add(vd);
			}
			
			if(mapping instanceof PrimitiveBlockMapping){
				PrimitiveBlockMapping map = (PrimitiveBlockMapping) mapping;
				MappingAssertion ma = this.translateOntologyPredicateMapping(map);
				if(nMappings != null) nMappings.add(ma);
				
				IMappingBody body = map.getBody();
				ViewDefinition vd = this.translatePrimitiveView(body, pvs);
				if(nViews != null && !nViews.contains(vd)) nViews.add(vd);
			}
			
		}
	}

}
