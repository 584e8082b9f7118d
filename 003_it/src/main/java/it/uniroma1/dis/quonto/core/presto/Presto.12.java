package it.uniroma1.dis.quonto.core.presto;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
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
import it.uniroma1.dis.quonto.core.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.core.presto.domain.IAtomView;
import it.uniroma1.dis.quonto.core.presto.domain.IBooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.AtomView;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manages the queries transformation according to a given TBox
 * produces an output derived from Presto technique but using directly the given TBox
 *
 */
public class Presto {

	
	static Logger logger = LoggerFactory.getLogger(Presto.class);

	
	/**
	 * Creates the map of the view rules. This technique considers only concepts,
	 * roles and attributes 
	 * 
	 * @param tbox
	 * @param df
	 * @return
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 */
	public static Map<String, IViewAsUCQ> createMapViews(IDomainFactory df, ITBox tbox, ZeroArgumentTBox tz)
			throws QuontoDatalogException, QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		logger.debug("Creating map views: entering");

		// ========================>Base step
		//
		// create the list containing the view rules that must be
		// returned
		Map<String, IViewAsUCQ> hm = new LinkedHashMap<String, IViewAsUCQ>();
		// the inclusions must be expanded
		ITBox tboxExpanded;
		try {
			// Inclusions are looked up in the expanded TBox, but the alphabet below comes from the
			// unexpanded tbox. The InclusionAssertionException is rewrapped so the method keeps
			// its declared exception list.
			tboxExpanded = tbox.getExpansion();
		}
		catch (InclusionAssertionException e) {
			throw new QuontoPrestoException(e);
		}
		OntologyAlphabet alphabet = tbox.getAlphabet();
		Set<IBasicConcept> bConcept = alphabet.getAllPossibleBasicConcepts();
		Set<IBasicRole> bRole = alphabet.getAllPossibleBasicRoles();
		Set<ConceptAttribute> attributes = alphabet.getAllPossibleConceptAttributes();
		// create the head and the body of a global rule
		AtomView drn = new AtomView();
		Variable x = df.getVariable("x");
		Variable y = df.getVariable("y");
		// One "_" variable fills every position the view ignores, including both positions of a
		// single atom at 429 and 435.
		Variable unbound = df.getVariable("_");

		List<ITerm> lt = new LinkedList<ITerm>();
		// for each basic concept in the alphabet T
		Iterator<IBasicConcept> itBC = bConcept.iterator();
		while (itBC.hasNext()) {
			// A fresh term list is built for each head.
			lt = new LinkedList<ITerm>();
			// ViewAsUCQ rapresent a single item of the map with a predicate and a list of AtomView (UCQ)
			IViewAsUCQ vucq = new ViewAsUCQ();
			IBasicConcept bc = itBC.next();
			DatalogAtom va;
			// the rule is not derived if the basic concept is an atomic concept
			if (bc instanceof AtomicConcept) {
				AtomicConcept ac = (AtomicConcept) bc;
				lt.add(x);
				// The head predicate is "p" with arity 1, annotated with the ontology element the
				// view stands for.
				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, ac), lt);
				vucq.setDatalogAtom(va);
				UnaryAtom ua = df.getUnaryAtom(ac, x);
				drn = new AtomView(va, ua);
				vucq.addAtomView(drn);
			}

			// if the basic concept is an existential
			else if (bc instanceof ExistentialRole) {
				ExistentialRole er = (ExistentialRole) bc;
				// This assumes the existential's basic role is an AtomicRole, and throws
				// ClassCastException otherwise. The role is fetched again from the factory by
				// namespace and local name.
				AtomicRole ar = df.getAtomicRole(((AtomicRole) er.getBasicRole()).getNamespace(), ((AtomicRole) er.getBasicRole()).getLocalName());
				// A plain existential over R gives p(x) over R(x,_). An inverse one gives R(_,x),
				// so x always stays on the side the existential quantifies.
				if (!er.isInverse()) {
					lt.add(x);
					va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, er), lt);
					vucq.setDatalogAtom(va);
					BinaryAtom ba = df.getBinaryAtom(ar, x, unbound);
					drn = new AtomView(va, ba);
					vucq.addAtomView(drn);
				} else {
					lt.add(x);
					va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, er), lt);
					vucq.setDatalogAtom(va);
					BinaryAtom ba = df.getBinaryAtom(ar, unbound, x);
					drn = new AtomView(va, ba);
					vucq.addAtomView(drn);
				}

			} else {
				// Only atomic concepts and existentials get a view here. Attribute domains get
				// theirs later in the attribute loop.
				continue;
			}

			// select in the TBox all the assertions A such as
			// Ais including a basic concept
			Collection<IInclusionAssertion> assertions = tboxExpanded.getInclusionsCollectionByIncluding(bc);
			Iterator<IInclusionAssertion> it1 = assertions.iterator();
			// for each assertion containing a basic concept (recursive case)
			while (it1.hasNext()) {
				lt = new LinkedList<ITerm>();
				IInclusionAssertion i = it1.next();
				// The filter drops any assertion with a bottom on either side, matched by the
				// names "bottomC" and "bottomR", and any trivial self-inclusion. Every other
				// assertion adds one disjunct to the view.
				if (!i.getIncluded().getName().equals("bottomC") && !i.getIncluded().getName().equals("bottomR") && !i.getIncluding().getName().equals("bottomC")
						&& !i.getIncluding().getName().equals("bottomR") && !i.getIncluded().equals(i.getIncluding()))// A!=bottom

				{
					IIncluded incl = i.getIncluded();

					if (incl instanceof AtomicConcept) {
						AtomicConcept ac = (AtomicConcept) incl;
						UnaryAtom ua = df.getUnaryAtom(ac, x);
						// va is the head built for bc above. Every disjunct shares it, so the view
						// is the union of the base atom and one body atom per included element.
						drn = new AtomView(va, ua);
						vucq.addAtomView(drn);
					} else if (incl instanceof ExistentialRole) {
						ExistentialRole er = (ExistentialRole) incl;
						// create a new AtomicRole that refers to the one
						// selected from the alphabet
						AtomicRole ar = df.getAtomicRole(((AtomicRole) er.getBasicRole()).getNamespace(), ((AtomicRole) er.getBasicRole()).getLocalName());
						BinaryAtom ba;
						if (!er.isInverse()) {
							ba = df.getBinaryAtom(ar, x, unbound);
						} else {
							ba = df.getBinaryAtom(ar, unbound, x);
						}
						drn = new AtomView(va, ba);
						vucq.addAtomView(drn);
					}

					else if (incl instanceof ConceptAttributeDomain) {
						ConceptAttributeDomain er = (ConceptAttributeDomain) incl;
						ConceptAttribute ar1 = df.getConceptAttribute(er.getConceptAttribute().getNamespace(), er.getConceptAttribute().getLocalName());
						BinaryAtom ba = df.getBinaryAtom(ar1, x, unbound);
						drn = new AtomView(va, ba);
						vucq.addAtomView(drn);
					}

				}
			}
			// The key is the ontology predicate's toString(), the same form getViewRules uses for
			// lookup.
			hm.put(((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate().toString(), vucq);

		}
		// =========================>Recursive step
		//
		// for each basic role in the alphabet T
		Iterator<IBasicRole> itBR = bRole.iterator();
		while (itBR.hasNext()) {
			lt = new LinkedList<ITerm>();
			// ViewAsUCQ rapresent a single item of the map with a predicate and a list of AtomView (UCQ)
			IViewAsUCQ vucq = new ViewAsUCQ();
			IBasicRole br = itBR.next();
			// Only non-inverse atomic roles get a view. Inverse basic roles from the alphabet are
			// skipped.
			if (br instanceof AtomicRole && !br.isInverse()) {
				lt.add(x);
				lt.add(y);
				AtomicRole ar = (AtomicRole) br;
				DatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 2, ar), lt);
				vucq.setDatalogAtom(va);
				BinaryAtom ba = df.getBinaryAtom(ar, x, y);
				drn = new AtomView(va, ba);
				vucq.addAtomView(drn);

				// select in the TBox all the assertions A such as A is
				// including a basic role
				Collection<IInclusionAssertion> assertions = tboxExpanded.getInclusionsCollectionByIncluding(br);
				Iterator<IInclusionAssertion> it1 = assertions.iterator();
				// for each assertion containing a basic role (recursive
				// case)
				while (it1.hasNext()) {
					IInclusionAssertion i = it1.next();
					if (!i.getIncluded().getName().equals("bottomC") && !i.getIncluded().getName().equals("bottomR") && !i.getIncluding().getName().equals("bottomC")
							&& !i.getIncluding().getName().equals("bottomR") && !i.getIncluded().equals(i.getIncluding())) {
						IIncluded incl = i.getIncluded();

						if (incl instanceof AtomicRole) {
							AtomicRole arl = (AtomicRole) incl;
							if (!arl.isInverse()) {
								ba = df.getBinaryAtom(arl, x, y);
							} else {
								// An inverse included role swaps the variables. For example, an
								// inclusion of R's inverse into S gives S's view the body R(y,x).
								ba = df.getBinaryAtom(arl, y, x);
							}
							drn = new AtomView(va, ba);
							vucq.addAtomView(drn);
						}

					}

				}
				// add the tuple to the list
				hm.put(((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate().toString(), vucq);
			}
		}

		// iterates all the concept attributes
		Iterator<ConceptAttribute> itCA = attributes.iterator();
		// for each concept attribute in the alphabet T
		while (itCA.hasNext()) {
			lt = new LinkedList<ITerm>();
			// ViewAsUCQ rapresent a single item of the map with a predicate and a list of AtomView (UCQ)
			IViewAsUCQ vucq = new ViewAsUCQ();
			ConceptAttribute ca = itCA.next();
			if (ca instanceof ConceptAttribute) {
				lt.add(x);
				lt.add(y);
				ConceptAttribute ar = ca;
				DatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 2, ar), lt);
				vucq.setDatalogAtom(va);
				BinaryAtom ba = df.getBinaryAtom(ar, x, y);
				drn = new AtomView(va, ba);
				vucq.addAtomView(drn);

				// select in the TBox all the assertions A such as A is
				// including the concept attribute
				Collection<IInclusionAssertion> assertions = tboxExpanded.getInclusionsCollectionByIncluding(ca);
				Iterator<IInclusionAssertion> it1 = assertions.iterator();
				// for each attribute containing an attribute (recursive
				// case)
				while (it1.hasNext()) {
					IInclusionAssertion i = it1.next();

					if (!i.getIncluded().equals(i.getIncluding()))
					{
						IIncluded incl = i.getIncluded();
						if (incl instanceof ConceptAttribute) {
							ConceptAttribute arl = (ConceptAttribute) incl;
							ba = df.getBinaryAtom(arl, x, y);
							drn = new AtomView(va, ba);
							vucq.addAtomView(drn);
						}

					}

				}
				// add the tuple to the list
				hm.put(((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate().getName(), vucq);

				//======================================================================================================================================
				//
				// manage the range of a concept attribute
				// it must be managed the creation of the predicate A(x)

				vucq = new ViewAsUCQ();
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(x);
				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, df.getConceptAttributeRange(ca)), list);
				vucq.setDatalogAtom(va);
				// The range view: range(ca)(x) holds when ca(_,x) holds. ar is ca itself.
				ba = df.getBinaryAtom(ar, unbound, x);
				drn = new AtomView(va, ba);
				vucq.addAtomView(drn);
				// add the tuple to the list
				hm.put(((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate().toString(), vucq);

				//======================================================================================================================================
				//
				// manage the domain of a concept attribute
				// it must be managed the creation of the predicate A(x)

				vucq = new ViewAsUCQ();
				List<ITerm> list1 = new LinkedList<ITerm>();
				list1.add(x);
				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, df.getConceptAttributeDomain(ca)), list1);
				vucq.setDatalogAtom(va);
				// The domain view starts from ca(x,_). The loop below adds the concepts,
				// existentials and attribute domains included in that domain.
				ba = df.getBinaryAtom(ar, x, unbound);
				drn = new AtomView(va, ba);
				vucq.addAtomView(drn);

				// select in the TBox all the assertions A such as A is
				// including the domain of the concept attribute
				Collection<IInclusionAssertion> assertionsone = tboxExpanded.getInclusionsCollectionByIncluding(df.getConceptAttributeDomain(ca));
				Iterator<IInclusionAssertion> itone = assertionsone.iterator();
				// for each assertion containing the attribute domain (recursive
				// case)
				while (itone.hasNext()) {
					lt = new LinkedList<ITerm>();
					IInclusionAssertion i = itone.next();

					if (!i.getIncluded().getName().equals("bottomC") && !i.getIncluded().getName().equals("bottomR") && !i.getIncluding().getName().equals("bottomC")
							&& !i.getIncluding().getName().equals("bottomR") && !i.getIncluded().equals(i.getIncluding()))// A!=bottom
					{
						IIncluded incl = i.getIncluded();

						if (incl instanceof AtomicConcept) {
							AtomicConcept ac = (AtomicConcept) incl;
							UnaryAtom ua = df.getUnaryAtom(ac, x);
							drn = new AtomView(va, ua);
							vucq.addAtomView(drn);
						} else if (incl instanceof ExistentialRole) {
							ExistentialRole er = (ExistentialRole) incl;
							// create a new AtomicRole that refers to the one
							// selected from the alphabet
							AtomicRole arIn = (AtomicRole) er.getBasicRole();
							AtomicRole ar1 = df.getAtomicRole(arIn.getNamespace(), arIn.getLocalName());
							if (!er.isInverse()) {
								ba = df.getBinaryAtom(ar1, x, unbound);
							} else {
								ba = df.getBinaryAtom(ar1, unbound, x);
							}
							drn = new AtomView(va, ba);
							vucq.addAtomView(drn);
						}

						else if (incl instanceof ConceptAttributeDomain) {
							ConceptAttributeDomain er = (ConceptAttributeDomain) incl;
							ConceptAttribute ar1 = df.getConceptAttribute(er.getConceptAttribute().getNamespace(), er.getConceptAttribute().getLocalName());
							ba = df.getBinaryAtom(ar1, x, unbound);
							drn = new AtomView(va, ba);
							vucq.addAtomView(drn);
						}

					}
				}
				// add the tuple to the list
				hm.put(((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate().toString(), vucq);

			}
		}

		// iterator for the ontologyAlphabet
		// iterates on the alphabet of the ontology
		Collection<IAtomicSet> coll = alphabet.getAlphabetAsCollection();
		Iterator<IAtomicSet> itnew = coll.iterator();

		int ite = 0;

		while (itnew.hasNext()) {

			lt = new LinkedList<ITerm>();
			// ViewAsUCQ rapresent a single item of the map with a predicate and a list of AtomView (UCQ)
			IViewAsUCQ vucqzero = new ViewAsUCQ();
			IAtomicSet bc = itnew.next();
			DatalogAtom va = null;
			// the rule is not derived if the basic concept is an atomic concept
			if (bc instanceof AtomicConcept) {
				AtomicConcept ac = (AtomicConcept) bc;

				// Zero-arity head with an empty term list. Its bodies use only the unbound
				// variable, so each disjunct asks only whether some instance exists.
				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 0, ac), lt);
				vucqzero.setDatalogAtom(va);

			} else if (bc instanceof AtomicRole) {
				AtomicRole ac = (AtomicRole) bc;

				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 0, ac), lt);
				vucqzero.setDatalogAtom(va);

			} else if (bc instanceof ConceptAttribute) {
				ConceptAttribute ac = (ConceptAttribute) bc;

				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 0, ac), lt);
				vucqzero.setDatalogAtom(va);

			} else {
				// Other atomic sets are skipped here, so va is never null when it reaches the put
				// below.
				continue;
			}

			// iterates all the booleanImplication in order to check if that
			// predicate is including in one of them
			List<IBooleanImplication> impl = tz.getImplications();
			Iterator<IBooleanImplication> it1 = impl.iterator();
			while (it1.hasNext()) {
				// ite counts every inner pass across all handled symbols. For example, 3 symbols
				// and 4 implications log 12.
				ite++;
				lt = new LinkedList<ITerm>();
				IBooleanImplication i = it1.next();
				String incl = i.getIncluding();

				// The implication is matched by comparing the symbol's name with the including
				// string.
				if (bc.getName().equals(incl)) {

					// Namespace and local name are split from the included string so the factory
					// can rebuild the element.
					String localName = DomainFactory.extractLocalName(i.getIncluded());
					String namespace = DomainFactory.extractNamespace(i.getIncluded());

					// The included string is classified by membership in the alphabet's name sets.
					// These checks are not exclusive: a name present in more than one set adds one
					// disjunct per set.
					if (alphabet.getConceptNames().contains(i.getIncluded())) {

						AtomicConcept ac = df.getAtomicConcept(namespace, localName);
						UnaryAtom ua = df.getUnaryAtom(ac, unbound);
						drn = new AtomView(va, ua);
						vucqzero.addAtomView(drn);
					}
					if (alphabet.getRoleNames().contains(i.getIncluded())) {
						AtomicRole ac = df.getAtomicRole(namespace, localName);
						BinaryAtom ba = df.getBinaryAtom(ac, unbound, unbound);
						drn = new AtomView(va, ba);
						vucqzero.addAtomView(drn);
					}
					if (alphabet.getConceptAttributeNames().contains(i.getIncluded())) {
						ConceptAttribute ac = df.getConceptAttribute(namespace, localName);
						BinaryAtom ba = df.getBinaryAtom(ac, unbound, unbound);
						drn = new AtomView(va, ba);
						vucqzero.addAtomView(drn);
					}

				}
			}

			// This key is the annotated predicate's own toString(), not the ontology predicate's.
			// Zero-arity views are therefore kept apart from the unary and binary views of the
			// same symbol.
			hm.put(((OntologyAnnotatedPredicate) va.getPredicate()).toString(), vucqzero);

		}

		logger.debug("Iterations: " + ite);

		logger.debug("Creating map views: exiting");
		return hm;
	}

	/**
	 * From the Map of views, collect the appropriate set of view rules for a given
	 * datalog rule
	 * 
	 * @param dr
	 * @param hm
	 * @return
	 */
	private static Set<IAtomView> getViewRules(IDatalogRule dr, Map<String, IViewAsUCQ> hm) {
		Set<IAtomView> sdr = new LinkedHashSet<IAtomView>();
		List<IDatalogAtom> body = dr.getBody();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while (it1.hasNext()) {
			IDatalogAtom va = it1.next();
			if (va.getPredicate() instanceof OntologyAnnotatedPredicate && va.getArity()> 0) {
				// Every annotated body atom with arity above zero must have an entry keyed by its
				// ontology predicate's toString(); otherwise get returns null and getListAtomView
				// throws a NullPointerException. Zero-arity atoms are skipped, so the entries
				// added at the end of createMapViews are never looked up here.
				List<IAtomView> ldrn = hm.get(((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate().toString()).getListAtomView();
				sdr.addAll(ldrn);
			}
		}
		return sdr;
	}

	/**
	 * From the Map of views, print the appropriate set of view rules for the given
	 * datalog program
	 * 
	 * @param dp
	 * @param hm
	 * @return
	 */
	public static String printDP(IDatalogProgram dp, Map<String, IViewAsUCQ> hm) {

		List<IDatalogRule> sdr = dp.getRules();
		Iterator<IDatalogRule> itsdr = sdr.iterator();
		// The output is the program text first, then each selected view on its own line.
		String result = dp.toString() + "\n";
		// A LinkedHashSet keeps views in first-seen order and drops repeats across rules, as far
		// as AtomView equality goes.
		Set<IAtomView> sdrn = new LinkedHashSet<IAtomView>();
		while (itsdr.hasNext()) {
			IDatalogRule dr = itsdr.next();
			// Only rules with an ontology-annotated predicate contribute views.
			if (dr.containsOAPredicate()) {
				sdrn.addAll(getViewRules(dr, hm));
			}
		}

		// in order to optimaze, create a set of name of the rules without
		// repetitions
		Set<String> sname = new LinkedHashSet<String>();
		Iterator<IAtomView> itdrn = sdrn.iterator();
		while (itdrn.hasNext()) {
			sname.add(itdrn.next().getName());
		}
		// Views are grouped by name, and names appear in first-seen order. For example, views
		// named a, b, a in that order print as both a views, then b. Each name rescans the whole
		// set, so the cost grows with names times views.
		Iterator<String> itname = sname.iterator();
		while (itname.hasNext()) {
			String name = itname.next();
			itdrn = sdrn.iterator();
			while (itdrn.hasNext()) {
				IAtomView drn = itdrn.next();
				if (drn.getName().equals(name)) {
					result = result + drn + "\n";
				}
			}
		}
		return result;
	}

	/**
	 * Replace the subquery in the program
	 * 
	 * @param dp
	 * @return
	 * @throws QuontoPrestoException
	 * @throws QuontoDatalogException
	 * @throws ContractionException
	 */
	public static IDatalogProgram replaceSubqueryInAIDatalogProgram(IDatalogProgram dp, List<BlockDefinition> bds) throws QuontoDatalogException, QuontoPrestoException,
			ContractionException {
		IDatalogProgram out = new DatalogProgram();

		Iterator<IDatalogRule> it1 = dp.getRules().iterator();
		while (it1.hasNext()) {

			IDatalogRule current = it1.next();
			// Each rule goes through replaceSubquery with the same block definitions. The output
			// keeps the input order and holds one rule per input rule.
			IDatalogRule contracted = replaceSubquery(current, bds);
			out.addRule(contracted);
		}
		return out;
	}
}
