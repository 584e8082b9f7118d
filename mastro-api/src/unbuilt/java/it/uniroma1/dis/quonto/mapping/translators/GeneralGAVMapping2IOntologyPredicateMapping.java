/*
 * Turns general GAV mappings into ontology predicate mappings and primitive views. Each entry
 * point splits every GeneralGAVMapping into single-head mappings and runs
 * createIOntologyPredicateMapping, createPrimitiveView or both on each piece. When both run, they
 * get the same view name, so a predicate mapping's view head names the view built from that piece.
 * Results go into lists that skip any item already present by equals, so duplicates coming from
 * different general mappings are kept once.
 */
package it.uniroma1.dis.quonto.mapping.translators;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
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
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GeneralGAVMapping2IOntologyPredicateMapping 
{
	/**
	 * Prefix of the variables X0, X1 and so on that createIOntologyPredicateMapping numbers in the
	 * heads it builds.
	 */
	private static String VARIABLE_NAME = "X"; 
	
	/**
	 * Fills the caller's opms and pvs lists in place instead of returning new ones; items already
	 * in them, including ones from earlier calls, are not added again.
	 */
	public static void translateMappings (Collection<GeneralGAVMapping> lim , IDomainFactory df ,ITBox tbox , List<IOntologyPredicateMapping> opms ,  List<PrimitiveView> pvs) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingRewriterStructureException
	{
		Iterator<GeneralGAVMapping> mappingIt = lim.iterator();
		while(mappingIt.hasNext())
		{
			GeneralGAVMapping currentm = mappingIt.next();
			GeneralGAVMapping ggm = currentm ;
			Collection<AbstractSingleGAVMapping> coll = ggm.split();
			Iterator<AbstractSingleGAVMapping> absit = coll.iterator();
			while(absit.hasNext())
			{
				AbstractSingleGAVMapping currentabs = absit.next();
				// Takes the whole hash in hexadecimal form, so no minus sign appears. For hash
				// 123456789 the name is PV75bcd15.
				String namePv = "PV"+Integer.toHexString(currentabs.hashCode());
				IOntologyPredicateMapping currentIOM = createIOntologyPredicateMapping(currentabs,df,namePv);
				if(!opms.contains(currentIOM))
					opms.add(currentIOM);
				PrimitiveView pv = createPrimitiveView(currentabs,df,namePv);
				if(!pvs.contains(pv))
					pvs.add(pv);
			}
		}
	}
	
	/**
	 * Builds only the views. The name AutoPV_ plus body predicate plus head atom name is derived
	 * the same way in createIOntologyPredicateMappingFromGeneralGAVMappings, so separate calls on
	 * the same mappings produce matching view names.
	 */
	public static List<PrimitiveView> createPrimitiveViewsFromGeneralGAVMappings (Collection<GeneralGAVMapping> lim , IDomainFactory df ,ITBox tbox) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingRewriterStructureException
	{
		List<PrimitiveView>  finalPvs = new LinkedList<PrimitiveView>();
		Iterator<GeneralGAVMapping> mappingIt = lim.iterator();
		while(mappingIt.hasNext())
		{
			GeneralGAVMapping currentm = mappingIt.next();
			Collection<AbstractSingleGAVMapping> coll = currentm.split();
			Iterator<AbstractSingleGAVMapping> absit = coll.iterator();
			while(absit.hasNext())
			{
				AbstractSingleGAVMapping currentabs = absit.next();
				String namePv = "AutoPV_"+currentabs.getBodyPredicate()+"_"+currentabs.getHeadAtomName();
				PrimitiveView pv = createPrimitiveView(currentabs,df,namePv);
				if(!finalPvs.contains(pv))
					finalPvs.add(pv);
			}
		}
		return finalPvs;
	}
	
	/**
	 * Counterpart of the method above for predicate mappings, using the same AutoPV_ naming.
	 */
	public static List<IOntologyPredicateMapping> createIOntologyPredicateMappingFromGeneralGAVMappings (Collection<GeneralGAVMapping> lim , IDomainFactory df ,ITBox tbox) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingRewriterStructureException
	{
		List<IOntologyPredicateMapping> opms = new LinkedList<IOntologyPredicateMapping>();
		Iterator<GeneralGAVMapping> mappingIt = lim.iterator();
		while(mappingIt.hasNext())
		{
			GeneralGAVMapping currentm = mappingIt.next();
			Collection<AbstractSingleGAVMapping> coll = currentm.split();
			Iterator<AbstractSingleGAVMapping> absit = coll.iterator();
			while(absit.hasNext())
			{
				AbstractSingleGAVMapping currentabs = absit.next();
				String namePv="AutoPV_"+currentabs.getBodyPredicate()+"_"+currentabs.getHeadAtomName();
				IOntologyPredicateMapping currentIOM = createIOntologyPredicateMapping(currentabs,df,namePv);
				if(!opms.contains(currentIOM))
					opms.add(currentIOM);
			}
		}
		return opms;
	}
	
	/**
	 * The view head lists every SQL variable of every term mapping as a variable, in term-mapping
	 * order and then variable order; the body is the single mapping's body unchanged. Example:
	 * term mappings with SQL variables (a,b) and (c) give head name(a,b,c).
	 */
	public static PrimitiveView createPrimitiveView(AbstractSingleGAVMapping currentabs ,IDomainFactory df ,String name) throws MappingRewriterStructureException
	{
		List<ITerm> linstTerm = new LinkedList<ITerm>();
		TermMapping[] original = currentabs.getTermMappings();
		for(int k=0;k<original.length;k++)
		{
			TermMapping current = original[k];
			String[] variables = current.getSqlVariables();
			for(int h=0;h<variables.length;h++)
			{
				String s=variables[h];
				Variable v = new Variable(df,s);
				linstTerm.add(v);
			}
		}
		PrimitiveView pv = new PrimitiveView(new PViewHead(name, linstTerm),currentabs.getBody());
		return pv;
	}
	
	/**
	 * Chooses the mapping kind from the head's predicate (concept, role or concept attribute),
	 * each needing a fixed count of term mappings; any other predicate throws
	 * UnsupportedOperationException. Variables are named X0, X1 and so on by position instead of
	 * by SQL name, and the view head lists them in the order the predicate head uses them.
	 */
	public static IOntologyPredicateMapping createIOntologyPredicateMapping(AbstractSingleGAVMapping currentabs ,IDomainFactory df ,String namePv) throws MappingRewriterStructureException
	{
		IAtom head = currentabs.getHead();
		if(head.getAtomicSet() instanceof AtomicConcept)
		{
			AtomicConcept c = (AtomicConcept) head.getAtomicSet();
			TermMapping[] original = currentabs.getTermMappings();
			if(original.length==1)
			{
				// The single term mapping is cast to ObjectMapping, so any other TermMapping kind
				// raises ClassCastException. One X variable per SQL variable feeds both the object
				// term and the view head.
				ObjectMapping obm = (ObjectMapping) original[0];
				List<ITerm> list = new LinkedList<ITerm>();
				for(int k=0;k<obm.getSqlVariables().length;k++)
					list.add(new Variable(df,VARIABLE_NAME+k));
				PrimitiveObjectTerm ob = new PrimitiveObjectTerm(obm.getFunctor(),list);
				PrimitiveConceptMapping cm = new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(c,ob),new PViewHead(namePv,list));
				return cm;
			}
			else
				throw new UnsupportedOperationException("createIOntologyPredicateMapping exception: the atom "+head +" has a number of TermMappings different from 1!");
		}
		else if(head.getAtomicSet() instanceof AtomicRole)
		{
			AtomicRole r = (AtomicRole) head.getAtomicSet();
			TermMapping[] original = currentabs.getTermMappings();
			if(original.length==2)
			{
				ObjectMapping obm1 = (ObjectMapping) original[0];
				ObjectMapping obm2 = (ObjectMapping) original[1];
				List<ITerm> list1 = new LinkedList<ITerm>();
				// index keeps counting across both object terms so their variables never clash.
				// Example: two and one SQL variables give X0,X1 for the first term, X2 for the
				// second, and view head (X0,X1,X2).
				int index=0;
				for(int k=0;k<obm1.getSqlVariables().length;k++,index++)
					list1.add(new Variable(df,VARIABLE_NAME+index));
				List<ITerm> list2 = new LinkedList<ITerm>();
				for(int k=0;k<obm2.getSqlVariables().length;k++,index++)
					list2.add(new Variable(df,VARIABLE_NAME+index));
				List<ITerm> listTotal = new LinkedList<ITerm>();
				listTotal.addAll(list1);
				listTotal.addAll(list2);
				PrimitiveObjectTerm ob1 = new PrimitiveObjectTerm(obm1.getFunctor(),list1);
				PrimitiveObjectTerm ob2 = new PrimitiveObjectTerm(obm2.getFunctor(),list2);
				PrimitiveRoleMapping rm = new PrimitiveRoleMapping(new PrimitiveRoleMappingHead(r, ob1, ob2),new PViewHead(namePv,listTotal));
				return rm;
			}
			else
				throw new UnsupportedOperationException("createIOntologyPredicateMapping exception: the atom "+head +" has a number of TermMappings different from 2!");
		}
		else if(head.getAtomicSet() instanceof ConceptAttribute)
		{
			ConceptAttribute ca = (ConceptAttribute) head.getAtomicSet();
			TermMapping[] original = currentabs.getTermMappings();
			if(original.length==2)
			{

				// The first term mapping must be an object mapping and the second a value mapping.
				// The value takes the single variable after the object's ones: with one object SQL
				// variable the object term uses X0, the value X1, and the view head is (X0,X1).
				ObjectMapping obm = (ObjectMapping) original[0];
				ValueMapping vm = (ValueMapping) original[1];
				List<ITerm> list = new LinkedList<ITerm>();
				int index=0;
				for(int k=0;k<obm.getSqlVariables().length;k++,index++)
					list.add(new Variable(df,VARIABLE_NAME+index));
				List<ITerm> listTotal = new LinkedList<ITerm>();
				listTotal.addAll(list);
				listTotal.add(new Variable(df,VARIABLE_NAME+index));
				PrimitiveObjectTerm ob = new PrimitiveObjectTerm(obm.getFunctor(),list);
				PrimitiveValueTerm vt = new PrimitiveValueTerm(new Variable(df,VARIABLE_NAME+index),vm.getType());
				PrimitiveConceptAttributeMapping am = new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(ca,ob,vt),new PViewHead(namePv,listTotal));
				return am;
			}
			else
				throw new UnsupportedOperationException("createIOntologyPredicateMapping exception: the atom "+head +" has a number of TermMappings different from 2!");
		}
		else
			throw new UnsupportedOperationException("createIOntologyPredicateMapping exception: the atom "+head +" in not an AtomicConcept, an AtomicRole or a ConceptAttribute in the Ontology!");
	}
}
