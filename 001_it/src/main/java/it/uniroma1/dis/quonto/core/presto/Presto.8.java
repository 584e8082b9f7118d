package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.domain.IAtomView;
import it.uniroma1.dis.quonto.core.presto.domain.IBooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.AtomView;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Presto {

	/**
	 * Used by replaceSubquery. In createMapViews the df parameter hides this field.
	 */
	private static final IDomainFactory df = new DomainFactory();

	/**
	 * Builds, for every predicate of the TBox alphabet, the view that rewrites it
	 * through the expanded TBox and the zero-argument TBox.
	 */
	public static Map<String, IViewAsUCQ> createMapViews(
			IDomainFactory df, ITBox tbox, ZeroArgumentTBox tz)
			throws QuontoDatalogException, QuontoPrestoException,
			UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException {
		Map<String, IViewAsUCQ> hm = new HashMap<String, IViewAsUCQ>();

		
		ITBox tboxExpanded;
		try {
			// The expansion failure is rethrown as QuontoPrestoException so callers handle only
			// the declared types.
			tboxExpanded = tbox.getExpansion();
		} catch (InclusionAssertionException e) {
			throw new QuontoPrestoException(e);
		}
		
		
		OntologyAlphabet alphabet = tbox.getAlphabet();

		

		Set<IBasicConcept> bConcept = alphabet.getAllPossibleBasicConcepts();
		Set<IBasicRole> bRole = alphabet.getAllPossibleBasicRoles();
		Set<ConceptAttribute> attributes = alphabet.getAllPossibleConceptAttributes();
		
		
		
		// we define special rules for existential concept and roles
		AtomView drn = new AtomView();
		Variable x = df.getVariable("x");
		Variable y = df.getVariable("y");
		// The "_" variable marks a position that is not bound in the view, such as the filler of
		// an existential.
		Variable unbound = df.getVariable("_");
		List<ITerm> lt = new LinkedList<ITerm>();
		
		
		// we iterate over all possible existential concept and role
		Iterator<IBasicConcept> itBC = bConcept.iterator();
		while (itBC.hasNext()) {
			// A fresh list per predicate keeps two head atoms from being built on the same list
			// object.
			lt = new LinkedList<ITerm>();
			IViewAsUCQ vucq = new ViewAsUCQ();
			IBasicConcept bc = itBC.next();
			DatalogAtom va;
			// if it is an atomic concept A the rule is A(x) :- A(x)
			if (bc instanceof AtomicConcept) {
				AtomicConcept ac = (AtomicConcept) bc;
				lt.add(x);
				va = new DatalogAtom(
						new OntologyAnnotatedPredicate("p", 1, ac), lt);
				vucq.setDatalogAtom(va);
				UnaryAtom ua = df.getUnaryAtom(ac, x);
				drn = new AtomView(va,ua);
				vucq.addAtomView(drn);
			} else if (bc instanceof ExistentialRole) {
				ExistentialRole er = (ExistentialRole) bc;
				AtomicRole ar = df.getAtomicRole(er.getName());
				// if it is an existential role the rule is exists R(x) :- R(x,
				// _)
				if (!er.isInverse()) {
					lt.add(x);
					// the head atom
					va = new DatalogAtom(new OntologyAnnotatedPredicate("p",
							1, er), lt);
					vucq.setDatalogAtom(va);
					BinaryAtom ba = df.getBinaryAtom(ar, x, unbound);
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);

				} else {
					// if it is an existential  inverse role the rule is exists inv R(x) :- R(_,x)
					lt.add(x);
					// the head atom					
					va = new DatalogAtom(new OntologyAnnotatedPredicate("p",
							1, er), lt);
					vucq.setDatalogAtom(va);
					BinaryAtom ba = df.getBinaryAtom (ar, unbound,x);
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);
				}

			}
			else continue;

			Collection<IInclusionAssertion> assertions = tboxExpanded
					.getInclusionsCollectionByIncluding(bc);
			
			
			Iterator<IInclusionAssertion> it1 = assertions.iterator();
			while (it1.hasNext()) {
				lt = new LinkedList<ITerm>();
				IInclusionAssertion i = it1.next();
				// we skip inclusion involving bottom
				if (i.getIncluded().getName().equals("bottomC")
						|| i.getIncluded().getName().equals("bottomR"))
					continue;
				if (i.getIncluding().getName().equals("bottomC")
						|| i.getIncluding().getName().equals("bottomR"))
					continue;
				// The identity view was added before this loop, so a self-inclusion would only add
				// it again.
				if (i.getIncluded().equals(i.getIncluding()))
					continue;
			
				IIncluded incl = i.getIncluded();
				// we consider only inclusions whose included side is an atomic concept or an existential role
				if (incl instanceof AtomicConcept) {
					AtomicConcept ac = (AtomicConcept) incl;
					UnaryAtom ua = df.getUnaryAtom(ac, x);
					drn = new AtomView(va,ua);
					vucq.addAtomView(drn);
				} else if (incl instanceof ExistentialRole) {
					ExistentialRole er = (ExistentialRole) incl;
					AtomicRole ar = df.getAtomicRole(er.getName());
					BinaryAtom ba;
					if (!er.isInverse()) {
						// For an existential, R(x,_) is used for exists R and R(_,x) for exists
						// inv R, the same as in the head views above.
						ba = df.getBinaryAtom(ar, x, unbound);
					} else {
						ba = df.getBinaryAtom(ar, unbound, x);
					}
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);

				}
				else continue;
			}
			// Concept views are keyed by the toString of the ontology predicate.
			hm.put(((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate().toString(), vucq);
		}
		Iterator<IBasicRole> itBR = bRole.iterator();
		while (itBR.hasNext()) {
			lt = new LinkedList<ITerm>();
			IViewAsUCQ vucq = new ViewAsUCQ();
			IBasicRole br = itBR.next();
			// we keep only non-inverse atomic roles
			if (br instanceof AtomicRole && !(br.isInverse())) {
				lt.add(x);
				lt.add(y);
				AtomicRole ar = (AtomicRole) br;
				DatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p",
						2, ar), lt);
				vucq.setDatalogAtom(va);
				BinaryAtom ba = df.getBinaryAtom(ar, x, y);
				drn = new AtomView(va,ba);
				vucq.addAtomView(drn);
			
			
			Collection<IInclusionAssertion> assertions = tboxExpanded
					.getInclusionsCollectionByIncluding(br);
			
			
			Iterator<IInclusionAssertion> it1 = assertions.iterator();
			while (it1.hasNext()) {
				IInclusionAssertion i = it1.next();
				// we skip the bottom inclusion
				if (i.getIncluded().getName().equals("bottomC")
						|| i.getIncluded().getName().equals("bottomR"))
					continue;
				if (i.getIncluding().getName().equals("bottomC")
						|| i.getIncluding().getName().equals("bottomR"))
					continue;
				if (i.getIncluded().equals(i.getIncluding()))
					continue;
				IIncluded incl = i.getIncluded();
				if (incl instanceof AtomicRole) {
					AtomicRole arl = (AtomicRole) incl;
					if(!arl.isInverse())
						ba = df.getBinaryAtom(arl, x, y);
					else ba=df.getBinaryAtom(arl, y,x);
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);
				}
				else continue;
			
			}
			
			hm.put(((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate().toString(), vucq);
		}
		else continue;
		}
		Iterator<ConceptAttribute> itCA = attributes.iterator();
		while (itCA.hasNext()) {
			lt = new LinkedList<ITerm>();
			IViewAsUCQ vucq = new ViewAsUCQ();
			ConceptAttribute ca = itCA.next();
			// we build the views of each concept attribute and of its range and domain
			if (ca instanceof ConceptAttribute) {
				lt.add(x);
				lt.add(y);
				ConceptAttribute ar = ca;
				DatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p",
						2, ar), lt);
				vucq.setDatalogAtom(va);
				BinaryAtom ba = df.getBinaryAtom(ar, x, y);
				drn = new AtomView(va,ba);
				vucq.addAtomView(drn);
			
			
			Collection<IInclusionAssertion> assertions = tboxExpanded
					.getInclusionsCollectionByIncluding(ca);
			
			
			Iterator<IInclusionAssertion> it1 = assertions.iterator();
			while (it1.hasNext()) {
				IInclusionAssertion i = it1.next();
				
				
				// Attribute inclusions are filtered only for self-inclusion, not for bottom names.
				if (i.getIncluded().equals(i.getIncluding()))
					continue;
				IIncluded incl = i.getIncluded();
				if (incl instanceof ConceptAttribute) {
					ConceptAttribute arl = (ConceptAttribute) incl;
					ba = df.getBinaryAtom(arl, x, y);
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);
				}
				else continue;
			
			}
			
			// The attribute view is keyed by getName(), while the range and domain views below use
			// toString().
			hm.put(((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate().getName(), vucq);
			
			// we now manage the range concept of the attribute
			vucq = new ViewAsUCQ();
			List<ITerm> list = new LinkedList<ITerm>();
			list.add(x);
			va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, df.getConceptAttributeRange(ca)),list);
			vucq.setDatalogAtom(va);
			ba = df.getBinaryAtom (ar, unbound,x);
			drn = new AtomView(va,ba);
			vucq.addAtomView(drn);
			hm.put(((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate().toString(), vucq);
			
			
			
			// we now manage the concept DOMAIN
			vucq = new ViewAsUCQ();
			List<ITerm> list1 = new LinkedList<ITerm>();
			list1.add(x);
			va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, df.getConceptAttributeDomain(ca)),list1);
			vucq.setDatalogAtom(va);
			ba = df.getBinaryAtom (ar, x,unbound);
			drn = new AtomView(va,ba);
			vucq.addAtomView(drn);
			
			// The domain view also takes in inclusions whose included side is an atomic concept,
			// an existential or another attribute domain.
			Collection<IInclusionAssertion> assertionsone = tboxExpanded
					.getInclusionsCollectionByIncluding(df.getConceptAttributeDomain(ca));
			
			
			Iterator<IInclusionAssertion> itone = assertionsone.iterator();
			while (itone.hasNext()) {
				lt = new LinkedList<ITerm>();
				IInclusionAssertion i = itone.next();
				// we skip the bottom inclusion
				if (i.getIncluded().getName().equals("bottomC")
						|| i.getIncluded().getName().equals("bottomR"))
					continue;
				if (i.getIncluding().getName().equals("bottomC")
						|| i.getIncluding().getName().equals("bottomR"))
					continue;
				if (i.getIncluded().equals(i.getIncluding()))
					continue;
			
				IIncluded incl = i.getIncluded();
				// we consider only inclusions whose included side is an atomic concept, an existential role or an attribute domain
				if (incl instanceof AtomicConcept) {
					AtomicConcept ac = (AtomicConcept) incl;
					UnaryAtom ua = df.getUnaryAtom(ac, x);
					drn = new AtomView(va,ua);
					vucq.addAtomView(drn);
				} else if (incl instanceof ExistentialRole) {
					ExistentialRole er = (ExistentialRole) incl;
					AtomicRole ar1 = df.getAtomicRole(er.getName());
					if (!er.isInverse()) {
						ba = df.getBinaryAtom(ar1, x, unbound);
					} else {
						ba = df.getBinaryAtom(ar1, unbound, x);
					}
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);

				}
				else if (incl instanceof ConceptAttributeDomain)
				{
					ConceptAttributeDomain er = (ConceptAttributeDomain) incl;
					ConceptAttribute ar1 = df.getConceptAttribute(er.getName());
					// An included attribute domain becomes att(x,_), with the attribute's value
					// unbound.
					ba = df.getBinaryAtom(ar1, x, unbound);
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);
				}
				
				else continue;
			}
			hm.put(((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate().toString(), vucq);
			}
			
			
			
		
		else continue;
		}
		// views of the zero-argument predicates, built from the implications of the zero-argument TBox
		Collection<IAtomicSet> coll = alphabet.getAlphabetAsCollection();
		Iterator<IAtomicSet> itnew = coll.iterator();
		while (itnew.hasNext()) {
			lt = new LinkedList<ITerm>();
			IViewAsUCQ vucqzero = new ViewAsUCQ();
			IAtomicSet bc = itnew.next();

			// va stays null only on the continue branch, so it is set whenever the loop reaches
			// the put below.
			DatalogAtom va = null;
			if (bc instanceof AtomicConcept) {
				AtomicConcept ac = (AtomicConcept) bc;
				va = new DatalogAtom(
						new OntologyAnnotatedPredicate("p", 0, ac),
						lt);
				vucqzero.setDatalogAtom(va);
				

			}

			else if (bc instanceof AtomicRole) {
				AtomicRole ac = (AtomicRole) bc;
				va = new DatalogAtom(
						new OntologyAnnotatedPredicate("p", 0, ac),
						lt);
				vucqzero.setDatalogAtom(va);
				

			}
			else if (bc instanceof ConceptAttribute) {
				ConceptAttribute ac = (ConceptAttribute) bc;
				va = new DatalogAtom(
						new OntologyAnnotatedPredicate("p", 0, ac),
						lt);
				vucqzero.setDatalogAtom(va);
				

			}
			else continue;

			List<IBooleanImplication> impl = tz.getImplications();
			Iterator<IBooleanImplication> it1 = impl.iterator();
			while (it1.hasNext()) {
				lt = new LinkedList<ITerm>();
				IBooleanImplication i = it1.next();
				String incl = i.getIncluding();
				// The names are compared as plain strings. Only implications whose including side
				// names this predicate add atoms.
				if (bc.getName().equals(incl)) {
					// A name found in several of the concept, role and attribute name sets adds
					// one atom for each set. Every argument is left unbound.
					if (alphabet.getConceptNames().contains(i.getIncluded())) {
						AtomicConcept ac = df.getAtomicConcept(i.getIncluded());
						UnaryAtom ua = df.getUnaryAtom(ac, unbound);
						drn = new AtomView(va,ua);
						vucqzero.addAtomView(drn);
					}
					if (alphabet.getRoleNames().contains(i.getIncluded())) {
						AtomicRole ac = df.getAtomicRole(i.getIncluded());
						BinaryAtom ba = df.getBinaryAtom(ac, unbound,unbound);
						drn = new AtomView(va,ba);
						vucqzero.addAtomView(drn);
					}
					if (alphabet.getConceptAttributeNames().contains(i.getIncluded())) {
						ConceptAttribute ac = df.getConceptAttribute(i.getIncluded());
						BinaryAtom ba = df.getBinaryAtom(ac, unbound, unbound);
						drn = new AtomView(va,ba);
						vucqzero.addAtomView(drn);
					}
				} else
					continue;

			}
			// Unlike the other views, this one is keyed by the annotated predicate's own toString,
			// not its ontology predicate. getViewRules skips zero-arity atoms, so it never looks
			// up these entries.
			hm.put(((OntologyAnnotatedPredicate)va.getPredicate()).toString(), vucqzero);
			
			}

		return hm;
	}

	private static Set<IAtomView> getViewRules(IDatalogRule dr,
			Map<String, IViewAsUCQ> hm) {
		Set<IAtomView> sdr = new HashSet<IAtomView>();
		List<IDatalogAtom> body = dr.getBody();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while (it1.hasNext()) {
			IDatalogAtom va = it1.next();
			if (!(va.getPredicate() instanceof OntologyAnnotatedPredicate)) continue; //if there is a SimplePredicate skip it
			// Zero-arity atoms are skipped, so only views with arguments are collected.
			if (va.getArity() <=0) continue; 
			else {
				// Precondition: every annotated body atom with positive arity must have a view in
				// hm under its ontology predicate's toString. A missing key makes get return null
				// and this line throws.
				List<IAtomView> ldrn = hm.get(((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate().toString()).getListAtomView();
				sdr.addAll(ldrn);
			}
		}
		return sdr;
	}

	public static String printDP(IDatalogProgram dp,
			Map<String, IViewAsUCQ> hm) {
		List<IDatalogRule> sdr = dp.getRules();
		Iterator<IDatalogRule> itsdr = sdr.iterator();
		String result = dp.toString() + "\n";
		// A HashSet, so a view reached from several rules is printed once.
		Set<IAtomView> sdrn = new HashSet<IAtomView>();
		while (itsdr.hasNext()) {
			IDatalogRule dr = itsdr.next();
			if (dr.containsOAPredicate()) {
				sdrn.addAll(getViewRules(dr, hm));
			}
		}
		Set<String> sname = new HashSet<String>();
		Iterator<IAtomView> itdrn = sdrn.iterator();
		while (itdrn.hasNext()) {
			IAtomView drn = itdrn.next();
			sname.add(drn.getName());
		}
		// Views are grouped by name. Group order follows hash set iteration, not rule order, and
		// each name rescans the whole set.
		Iterator<String> itname = sname.iterator();
		while (itname.hasNext()) {
			String name = itname.next();
			itdrn = sdrn.iterator();
			while (itdrn.hasNext()) {
				IAtomView drn = itdrn.next();
				if (drn.getName().equals(name)) {
					result += drn + "\n";
				}
			}
		}

		return result;
	}
	
	
		/**
		 * Returns a new program holding every rule of the given program after
		 * replacing its subqueries with the given blocks.
		 */
		public static IDatalogProgram replaceSubqueryInAIDatalogProgram(IDatalogProgram dp, List<BlockDefinition> bds) throws QuontoDatalogException, QuontoPrestoException, ContractionException
		{
			IDatalogProgram out = new DatalogProgram();
			// Rules returned unchanged by replaceSubquery are the same objects as in dp, so dp's
			// rules also end up flagged as contracted.
			Iterator<IDatalogRule> it1 = dp.getRules().iterator();
			while (it1.hasNext()) {
				IDatalogRule current = it1.next();
				IDatalogRule contracted = replaceSubquery(current,bds);
				out.addRule(contracted);
			} 
			

			return out;
		}
		
		/**
		 * Contracts the rule with the given blocks if it has ontology-annotated
		 * predicates, is not contracted yet and blocks are given. Otherwise the
		 * rule is marked as contracted and returned as it is.
		 */
		public static IDatalogRule replaceSubquery(IDatalogRule rule, List<BlockDefinition> bds) throws QuontoDatalogException, QuontoPrestoException, ContractionException{
			// A rule returned unchanged is still flagged as contracted, so the caller's rule
			// object is changed. An empty block list counts as nothing to contract.
			if (!rule.containsOAPredicate() || rule.getContractionState() || bds.size()==0)
			{	
				rule.setContractionFlag(true);
				return rule;
			}
			else{
				// Simple-predicate atoms are taken before contraction and appended after it, so
				// the rebuilt rule keeps them.
				List<IDatalogAtom> listSimpleAtoms = rule.getAllAtomsWithSimplePredicate();
				IConjunctiveQuery cqnew = rule
						.getConjunctiveQueryBeforeContraction(df);
				// we contract the input query
				IConjunctiveQuery contracted = Contraction.contract(df, cqnew, bds,rule.getEjvTypeMap());
				
				// we create a new Datalog rule from the contracted CQ.
				IDatalogRule modifiedDR = renameSingleCQAfterContraction(contracted, rule.getHead().getPredicate().getName(),"p");
				// we add the missing atoms
				modifiedDR.addAllAtomToBody(listSimpleAtoms);
				return modifiedDR;
			}
		}
		
		
	
 
}
