/*
 * Turns GAV mappings into two linked results. The first is primitive views, whose head lists a
 * mapping's SQL variables over its SQL body. The second is ontology predicate mappings, which tie
 * a concept, role, attribute or n-ary block head to a view head of the same name. Each general
 * mapping is first split into single-head mappings, then createPrimitiveView and
 * createIOntologyPredicateMapping are called with one shared view name so the two results refer to
 * each other. The predicate mapping renames variables positionally to X0, X1, and so on. Results
 * are deduplicated with List.contains, so equality of the built objects decides what is kept.
 */
package it.uniroma1.dis.quonto.mapping.translators;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockedGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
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
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/*
 * Creates IOntologyPredicateMapping from GeneralGAVMappings 
 */
public class GeneralGAVMapping2IOntologyPredicateMapping {

	/**
	 * Prefix for the positional variables X0, X1, and so on, that createIOntologyPredicateMapping
	 * puts in view heads and head terms.
	 */
	private static String VARIABLE_NAME = "X";

	/*
	 * Creates IOntologyPredicateMappings and PrimitiveViews from GeneralGAVMappings and BlockedGAVMappings
	 */
	public static void translateMappings(Collection<GeneralGAVMapping> lim,
			Collection<BlockedGAVMapping> bblocked, IDomainFactory df, 
			ITBox tbox, List<IOntologyPredicateMapping> opms, List<PrimitiveView> pvs) 
			throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, 
			UnsupportedLanguageException, MappingRewriterStructureException 
	{
		// Fills the caller's opms and pvs lists in place; entries already present by equals are
		// not added again.
		Iterator<GeneralGAVMapping> it1 = lim.iterator();
		while (it1.hasNext())
		{
			GeneralGAVMapping currentm = it1.next();
			GeneralGAVMapping ggm = currentm;
			Collection<AbstractSingleGAVMapping> coll = ggm.split();
			Iterator<AbstractSingleGAVMapping> absit = coll.iterator();
			// cont restarts at 0 for every general mapping, so the split parts of one mapping get
			// PV_<body>_0, PV_<body>_1, and so on, and parts of different general mappings over
			// the same body predicate get the same suffixes.
			int cont = 0;
			while (absit.hasNext())
			{
				AbstractSingleGAVMapping currentabs = absit.next();
				String namePv = "PV_"+currentabs.getBodyPredicate() + "_"+ cont;
				/*
				 * Create the IOntologyPredicateMapping
				 */
				IOntologyPredicateMapping currentIOM = createIOntologyPredicateMapping(currentabs, df,namePv);
				// The same name goes to the predicate mapping and to the view, so the predicate
				// mapping's view head names this view.
				if(!opms.contains(currentIOM)){
					opms.add(currentIOM);
				}
				/*
				 * Creates the PrimitiveView
				 */
				PrimitiveView pv = createPrimitiveView(currentabs, df,namePv);
				if(!pvs.contains(pv)){
					pvs.add(pv);
				}
				cont++;
			}
		}
		// Blocked mappings are not split. conta counts across all of them, so each blocked mapping
		// gets its own suffix; for example, the third blocked mapping, over body B, is named
		// PV_B_2.
		int conta = 0;
		Iterator<BlockedGAVMapping> iter = bblocked.iterator();
		while (iter.hasNext())
		{
			BlockedGAVMapping currentm = iter.next();
			BlockedGAVMapping ggm = currentm;
			String namePv = "PV_" + ggm.getBodyPredicate() + "_" + conta;
			IOntologyPredicateMapping currentIOM = createIOntologyPredicateMapping(ggm, df,namePv);
			if(!opms.contains(currentIOM)){
				opms.add(currentIOM);
			}
			PrimitiveView pv = createPrimitiveView(ggm, df,namePv);
			if(!pvs.contains(pv)){
				pvs.add(pv);
			}
			conta++;
		}
	}
	
	/*
	 * Create the PrimitiveViews from a collection of GeneralGAVMappings
	 */
	public static List<PrimitiveView> createPrimitiveViewsFromGeneralGAVMappings(Collection<GeneralGAVMapping> lim, IDomainFactory df, ITBox tbox) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingRewriterStructureException 
	{
		// Views here are named AutoPV_<body>_<head atom name>, the same scheme
		// createIOntologyPredicateMappingFromGeneralGAVMappings uses, so two lists built from the
		// same mappings match up by name.
		List<PrimitiveView>pvs = new LinkedList<PrimitiveView>();
		Iterator<GeneralGAVMapping> it1 = lim.iterator();
		while (it1.hasNext())
		{
			GeneralGAVMapping currentm = it1.next();
			Collection<AbstractSingleGAVMapping> coll = currentm.split();
			Iterator<AbstractSingleGAVMapping> absit = coll.iterator();
			while (absit.hasNext())
			{
				AbstractSingleGAVMapping currentabs = absit.next();
				String namePv = "AutoPV_"+currentabs.getBodyPredicate() + "_"+ currentabs.getHeadAtomName();
				/*
				 * Creates the PrimitiveView
				 */
				PrimitiveView pv = createPrimitiveView(currentabs, df,namePv);
				if(!pvs.contains(pv)){
					pvs.add(pv);
				}
			}
		}
		return pvs;
	}

	/*
	 * Create the IOntologyPredicateMappings from a collection of GeneralGAVMappings
	 */
	public static List<IOntologyPredicateMapping> createIOntologyPredicateMappingFromGeneralGAVMappings(Collection<GeneralGAVMapping> lim, IDomainFactory df, ITBox tbox) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingRewriterStructureException 
	{
		// Mirrors createPrimitiveViewsFromGeneralGAVMappings but keeps the predicate mappings; the
		// returned list is new and is empty when lim is empty.
		List<IOntologyPredicateMapping>opms = new LinkedList<IOntologyPredicateMapping>();
		Iterator<GeneralGAVMapping> it1 = lim.iterator();
		while (it1.hasNext())
		{
			GeneralGAVMapping currentm = it1.next();
			Collection<AbstractSingleGAVMapping> coll = currentm.split();
			Iterator<AbstractSingleGAVMapping> absit = coll.iterator();
			while (absit.hasNext())
			{
				AbstractSingleGAVMapping currentabs = absit.next();
				String namePv = "AutoPV_"+currentabs.getBodyPredicate() + "_"+ currentabs.getHeadAtomName();
				/*
				 * Create the IOntologyPredicateMapping
				 */
				IOntologyPredicateMapping currentIOM = createIOntologyPredicateMapping(currentabs, df,namePv);
				if(!opms.contains(currentIOM)){
					opms.add(currentIOM);
				}
			}
		}
		return opms;
	}

	/*
	 * Create the PrimitiveView from an AbstractSingleGAVMapping
	 */
	public static PrimitiveView createPrimitiveView(AbstractSingleGAVMapping currentabs, 
			IDomainFactory df, String name) throws MappingRewriterStructureException 
	{
		// The head lists the SQL variables of every term mapping in order under their own names;
		// for example, mappings over (a, b) and (c) give the head (a, b, c).
		List<ITerm> linstTerm = new LinkedList<ITerm>();
		TermMapping[] original = currentabs.getTermMappings();
		for (int k = 0; k < original.length; k++) 
		{
			TermMapping current = original[k];
			String [] variables = current.getSqlVariables();
			for (int h = 0 ; h < variables.length; h++)
			{
				String s = variables[h];
				Variable v  = new Variable(df,s);
				linstTerm.add(v);
			}
		}
		
		return new PrimitiveView(new PViewHead(name, linstTerm), currentabs.getBody());
	}

	/*
	 * Create the IOntologyPredicateMapping from an AbstractSingleGAVMapping
	 */
	public static IOntologyPredicateMapping createIOntologyPredicateMapping(AbstractSingleGAVMapping currentabs, IDomainFactory df, String namePv) 
	throws MappingRewriterStructureException 
	{
		// The kind of predicate mapping is chosen from the head. An EnnaryAtom is checked first,
		// then the atom's set is tested for concept, role or concept attribute. Anything else
		// throws UnsupportedOperationException, as do the wrong numbers of term mappings.
		IAtom head = currentabs.getHead();
		if (head instanceof EnnaryAtom) { 
			EnnaryAtom r = (EnnaryAtom) head;
			TermMapping[] original = currentabs.getTermMappings();
			List<ITerm> listTotal = new LinkedList<ITerm>();
			List<IPrimitiveTerm> listTerm = new LinkedList<IPrimitiveTerm>();
			// name is one running counter across all term mappings, so variables never repeat. For
			// example, an object mapping over two columns followed by a value mapping gives X0 and
			// X1 for the object term and X2 for the value, and the view head X0, X1, X2.
			int name = 0;
			for (int cont = 0; cont < original.length ; cont++)
			{
				TermMapping currentt = original[cont];
				if (currentt instanceof ObjectMapping) 
				{
					ObjectMapping obm1 = (ObjectMapping) currentt;
					List<ITerm> list1 = new LinkedList<ITerm>();
					for (int k=0;k < obm1.getSqlVariables().length; k++) 
					{
						list1.add(new Variable(df, VARIABLE_NAME + name));
						name++;
					}
					listTotal.addAll(list1);
					PrimitiveObjectTerm ob1 = new PrimitiveObjectTerm(obm1.getFunctor(), list1);
					listTerm.add(ob1);
				}
				else 
				{
					// Any term mapping that is not an ObjectMapping is cast to ValueMapping, and
					// each value uses exactly one variable.
					ValueMapping vm = (ValueMapping) currentt;
					listTotal.add(new Variable(df, VARIABLE_NAME + name));
					PrimitiveValueTerm vt = new PrimitiveValueTerm(new Variable(df, VARIABLE_NAME + name),vm.getType());
					listTerm.add(vt);
					name++;
				}
			}
			
			PrimitiveBlockMapping rm = new PrimitiveBlockMapping(new PrimitiveBlockMappingHead(r.getName(), listTerm), 
					new PViewHead(namePv, listTotal));
			return rm;
			
		}
		else if (head.getAtomicSet() instanceof AtomicConcept) 
		{
			AtomicConcept c = (AtomicConcept) head.getAtomicSet();
			TermMapping[] original = currentabs.getTermMappings();

			// A concept head needs exactly one term mapping, cast to ObjectMapping. Its k-th SQL
			// variable becomes Xk, and the same list serves as both the object term's arguments
			// and the view head.
			if (original.length == 1) 
			{
				ObjectMapping obm = (ObjectMapping) original[0];
				List<ITerm> list = new LinkedList<ITerm>();
				for (int k=0;k < obm.getSqlVariables().length; k++)
				{
					list.add(new Variable(df, VARIABLE_NAME + k));
				}
				
				PrimitiveObjectTerm ob = new PrimitiveObjectTerm(obm.getFunctor(), list);
				
				PrimitiveConceptMapping cm = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(c, ob), 
																		 new PViewHead(namePv, list));
				return cm;
			}
			else {
				throw new UnsupportedOperationException("createIOntologyPredicateMapping exception: the atom "+head+" has a number of TermMappings different from 1!");	
			}
		}
		else if (head.getAtomicSet() instanceof AtomicRole) 
		{
			AtomicRole r = (AtomicRole) head.getAtomicSet();
			TermMapping[] original = currentabs.getTermMappings();
			if (original.length == 2) 
			{
				// The first mapping gives the subject and the second gives the object. Numbering
				// continues across both, so mappings over two columns and one column give X0 and
				// X1 for the subject, X2 for the object, and the view head X0, X1, X2.
				ObjectMapping obm1 = (ObjectMapping) original[0];
				ObjectMapping obm2 = (ObjectMapping) original[1];
				List<ITerm> list1 = new LinkedList<ITerm>();
				int name = 0;
				for (int k=0;k<obm1.getSqlVariables().length; k++)
				{
					list1.add(new Variable(df, VARIABLE_NAME + name));
					name++;
				}
				List<ITerm> list2 = new LinkedList<ITerm>();
				for (int k=0;k<obm2.getSqlVariables().length; k++)
				{
					list2.add(new Variable(df, VARIABLE_NAME + name));
					name++;
				}
				List<ITerm> listTotal = new LinkedList<ITerm>();
				listTotal.addAll(list1);
				listTotal.addAll(list2);
				PrimitiveObjectTerm ob1 = new PrimitiveObjectTerm(obm1.getFunctor(), list1);
				PrimitiveObjectTerm ob2 = new PrimitiveObjectTerm(obm2.getFunctor(), list2);
				
				PrimitiveRoleMapping rm = new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(r, ob1, ob2), 
																	new PViewHead(namePv, listTotal));
				return rm;
			}
			else {
				throw new UnsupportedOperationException("createIOntologyPredicateMapping exception: the atom "+head+" has a number of TermMappings different from 2!");	
			}
		}
		else if (head.getAtomicSet() instanceof ConceptAttribute) 
		{
			
			ConceptAttribute ca = (ConceptAttribute) head.getAtomicSet();
			TermMapping[] original = currentabs.getTermMappings();
			if (original.length == 2) 
			{
				// The object mapping fills X0 to Xn-1 and the value takes the next index n, placed
				// last in the view head; with two object columns, the value is X2.
				ObjectMapping obm = (ObjectMapping) original[0];
				ValueMapping vm = (ValueMapping) original[1];
				List<ITerm> list = new LinkedList<ITerm>();
				int name = 0;
				for (int k=0;k < obm.getSqlVariables().length; k++) 
				{
					list.add(new Variable(df, VARIABLE_NAME + name));
					name++;
				}
				List<ITerm> listTotal = new LinkedList<ITerm>();
				listTotal.addAll(list);

				listTotal.add(new Variable(df, VARIABLE_NAME + name));
				PrimitiveObjectTerm ob = new PrimitiveObjectTerm(obm.getFunctor(), list);
				
				PrimitiveValueTerm vt = new PrimitiveValueTerm(new Variable(df, VARIABLE_NAME + name), vm.getType());
				
				PrimitiveConceptAttributeMapping am = new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(ca, ob, vt), 
																										new PViewHead(namePv, listTotal));
				
				return am;
			}
			else {
				throw new UnsupportedOperationException("createIOntologyPredicateMapping exception: the atom "+head+" has a number of TermMappings different from 2!");	
			}
		}
		else 
		{
			throw new UnsupportedOperationException("createIOntologyPredicateMapping exception: the atom "+head+" in not an" +
			" AtomicConcept, an AtomicRole or a ConceptAttribute in the Ontology!");
		}
	}
	
}
