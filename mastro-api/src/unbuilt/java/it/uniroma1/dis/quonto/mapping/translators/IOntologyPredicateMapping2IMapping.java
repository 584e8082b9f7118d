package it.uniroma1.dis.quonto.mapping.translators;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveValueTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/** 
 * Translates the OntologyPredicateMapping to IMapping.
 *
 */
public class IOntologyPredicateMapping2IMapping 
{
	/**
	 * Translates the ontology predicate mappings into ontology mappings.
	 * 
	 * @param df -- IMappingDomain factory
	 * @param tbox -- TBox
	 * @param manager -- DataSourcemanager
	 * @param mappingPath -- MappingRewriter's file path
	 * @return a list of IMappings which corresponds to the ontology predicate mappings
	 * 
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws IOException 
	 * @throws PrimitiveViewMalformedException 
	 * @throws MappingRewriterStructureException 
	 * @throws OntologyPredicateMappingMalformedException
	 * @throws DOMException
	 * @throws MappingMalformedException 
	 * @throws UnrecognizedTypeException 
	 */
	public static List<IMapping> translateMappings(IMappingDomainFactory df, ITBox tbox, AbstractDataSourceManager manager, String mappingPath) throws DOMException, ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException
	{
				
		// Entries appear in the same order as the predicate mappings read from the file, and an
		// entry may be null when its translator finds no matching primitive view.
		List<IMapping> out=new LinkedList<IMapping>();
		
		// Both lists are read from the same file, and the primitive views are loaded once and
		// shared by every predicate mapping translated below.
		List<IOntologyPredicateMapping> opms=MappingRewriterParser.getOntologyPredicateMappings(df, mappingPath, tbox, manager);
		
		List<PrimitiveView> pvs =MappingRewriterParser.getPrimitiveViews(df, mappingPath, tbox, manager);
		
		Iterator<IOntologyPredicateMapping> iter= opms.iterator();
		while(iter.hasNext())
		{
			IOntologyPredicateMapping simple=iter.next();
			// These are independent checks, not else-ifs; a predicate mapping of none of the three
			// kinds adds nothing to the result.
			if(simple instanceof PrimitiveConceptMapping)
				out.add(translatePrimitiveConceptMapping(df, tbox, manager, simple,pvs));
			if(simple instanceof PrimitiveRoleMapping)
				out.add(translatePrimitiveRoleMapping(df, tbox, manager, simple,pvs));
			if(simple instanceof PrimitiveConceptAttributeMapping)
				out.add(translatePrimitiveConceptAttributeMapping(df, tbox, manager, simple,pvs));
		}
		return out;
	}

	/** Translates the primitive concept mapping into an IMapping. 
	 * 
	 * @param df
	 * @param tbox
	 * @param manager
	 * @param simple
	 * @param pvs
	 * @return the mapping built from the last matching primitive view, or null if none matches
	 * @throws TermMappingMalformedException
	 * @throws MappingMalformedException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException 
	 */
	public static IMapping translatePrimitiveConceptMapping(IMappingDomainFactory df, ITBox tbox, AbstractDataSourceManager manager, IOntologyPredicateMapping simple, List<PrimitiveView> pvs) throws TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException 
	{
		// Stays null when the body is not a PViewHead or no primitive view matches it.
		IMapping out=null;
		
		// The caller must pass a PrimitiveConceptMapping; any other kind throws ClassCastException
		// here.
		PrimitiveConceptMapping pcm=(PrimitiveConceptMapping)simple;
		PrimitiveObjectTerm obj=pcm.getHead().getObjectTerm();
				
		IMappingBody bodyPVH=simple.getBody();
				
		//forming the assertion
		AtomicConcept concept=df.getAtomicConcept(pcm.getHead().getName());
		// The same variable object goes into the atom and the object mapping, which ties the
		// concept's argument to the SQL fields.
		Variable x=df.getVariable("X");
		IAtom atom=df.getUnaryAtom(concept, x);
		
		
		PViewHead pvh;
		if(bodyPVH instanceof PViewHead)
		{
			pvh=(PViewHead)bodyPVH;
			
			//searching the coherent PViewBody
			Iterator<PrimitiveView> iterp=pvs.iterator();
			while(iterp.hasNext())
			{
				
				PrimitiveView mb=iterp.next();
				PViewHead pvhFinded=mb.getPViewHead();
				
				// The loop never breaks, so when several views match, each match builds a new
				// mapping and the last one overwrites the earlier ones.
				if(pvh.equalsForUnfolderLevelFour(pvhFinded))
				{
					String SQL=mb.getSqlQuery();
					
					// A fresh query body is created for each match, so overwritten candidates
					// share no state with the returned mapping.
					IConjunctiveQueryBody head=df.getConjunctiveQueryBody();
					head.addConjunctedAtom(atom);
					
					//forming the object mappings
					TermMapping om1=df.getObjectMapping(x, obj.getFunctionSymbol(), computeObjectSQLFields(mb,pvhFinded,obj,simple));
				
					out=df.getGeneralGAVMapping(head, new TermMapping[]{om1}, SQL, tbox, manager);
				}
			}
			
		}
		
		return out;
	}
	

	/** Translates the primitive role mapping into an IMapping. 
	 * 
	 * @param df
	 * @param tbox
	 * @param manager
	 * @param simple
	 * @param pvs
	 * @return the mapping built from the last matching primitive view, or null if none matches
	 * @throws TermMappingMalformedException
	 * @throws MappingMalformedException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 */
	public static IMapping translatePrimitiveRoleMapping(IMappingDomainFactory df, ITBox tbox, AbstractDataSourceManager manager, IOntologyPredicateMapping simple, List<PrimitiveView> pvs) throws TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException 
	{
		IMapping out=null;
		
		// The caller must pass a PrimitiveRoleMapping; any other kind throws ClassCastException
		// here.
		PrimitiveRoleMapping pcm=(PrimitiveRoleMapping)simple;
		PrimitiveObjectTerm obj1=pcm.getHead().getFirstObjectTerm();
		PrimitiveObjectTerm obj2=pcm.getHead().getSecondObjectTerm();
				
		IMappingBody bodyPVH=simple.getBody();
				
		//forming the assertion
		AtomicRole role=df.getAtomicRole(pcm.getHead().getName());
		Variable x=df.getVariable("X");
		// X binds the first object term and Y the second, matching the argument order of the
		// binary atom.
		Variable y=df.getVariable("Y");
		IAtom atom=df.getBinaryAtom(role, x, y);
		
		
		PViewHead pvh;
		if(bodyPVH instanceof PViewHead)
		{
			pvh=(PViewHead)bodyPVH;
			
			//searching the coherent PViewBody
			Iterator<PrimitiveView> iterp=pvs.iterator();
			while(iterp.hasNext())
			{
				
				PrimitiveView mb=iterp.next();
				PViewHead pvhFinded=mb.getPViewHead();
				
				// As in the concept case, the last matching view wins and null is returned when
				// none matches.
				if(pvh.equalsForUnfolderLevelFour(pvhFinded))
				{
					String SQL=mb.getSqlQuery();
									
					IConjunctiveQueryBody head=df.getConjunctiveQueryBody();
					head.addConjunctedAtom(atom);
					
					//forming the object mappings
					TermMapping om1=df.getObjectMapping(x, obj1.getFunctionSymbol(), computeObjectSQLFields(mb,pvhFinded,obj1,simple));
					TermMapping om2=df.getObjectMapping(y, obj2.getFunctionSymbol(), computeObjectSQLFields(mb,pvhFinded,obj2,simple));
					
					out=df.getGeneralGAVMapping(head, new TermMapping[]{om1,om2}, SQL, tbox, manager);
				}
			}
			
		}
		
		return out;
	}
			
	
	/** Translates the primitive concept attribute mapping into an IMapping. 
	 * 
	 * @param df
	 * @param tbox
	 * @param manager
	 * @param simple
	 * @param pvs
	 * @return the mapping built from the last matching primitive view, or null if none matches
	 * @throws TermMappingMalformedException
	 * @throws MappingMalformedException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 */
	public static IMapping translatePrimitiveConceptAttributeMapping(IMappingDomainFactory df, ITBox tbox, AbstractDataSourceManager manager, IOntologyPredicateMapping simple, List<PrimitiveView> pvs) throws TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException 
	{
		IMapping out=null;
		
		// The caller must pass a PrimitiveConceptAttributeMapping; any other kind throws
		// ClassCastException here.
		PrimitiveConceptAttributeMapping pcm=(PrimitiveConceptAttributeMapping)simple;
		PrimitiveObjectTerm obj=pcm.getHead().getObjectTerm();
		PrimitiveValueTerm vt=pcm.getHead().getValueTerm();
				
		IMappingBody bodyPVH=simple.getBody();
				
		//forming the assertion
		ConceptAttribute role=df.getConceptAttribute(pcm.getHead().getName());
		Variable x=df.getVariable("X");
		// Y is bound to a value mapping, not an object mapping, because the attribute's second
		// argument is a typed value.
		Variable y=df.getVariable("Y");
		IAtom atom=df.getBinaryAtom(role, x, y);
		
		
		PViewHead pvh;
		if(bodyPVH instanceof PViewHead)
		{
			pvh=(PViewHead)bodyPVH;
			
			//searching the coherent PViewBody
			Iterator<PrimitiveView> iterp=pvs.iterator();
			while(iterp.hasNext())
			{
				
				PrimitiveView mb=iterp.next();
				PViewHead pvhFinded=mb.getPViewHead();
				
				if(pvh.equalsForUnfolderLevelFour(pvhFinded))
				{
					String SQL=mb.getSqlQuery();
					
					IConjunctiveQueryBody head=df.getConjunctiveQueryBody();
					head.addConjunctedAtom(atom);
					
					//forming the object mappings
					TermMapping om1=df.getObjectMapping(x, obj.getFunctionSymbol(), computeObjectSQLFields(mb,pvhFinded,obj,simple));
					
					// The value term's position in the mapping body's head selects the field at
					// the same position in the matched view's head.
					int index=simple.getBody().getHeadTermList().indexOf(vt.getTerm());
					// A term missing from the body head gives index -1, and get then throws
					// IndexOutOfBoundsException.
					String field=pvhFinded.getHeadTermList().get(index).toString();
					String type=vt.getType();
					TermMapping vm=df.getValueMapping(y, field, type);
					
					out=df.getGeneralGAVMapping(head, new TermMapping[]{om1,vm}, SQL, tbox, manager);
				}
			}
			
		}
		
		return out;
	}
	
	/** Compute the SQL fields array of the ObjectTerm
	 * 
	 * @param originalPVH
	 * @param pvhFinded
	 * @param obj
	 * @param simple
	 * @return the SQL field names matching the object term's terms
	 */
	private static String[] computeObjectSQLFields(PrimitiveView originalPVH,PViewHead pvhFinded,PrimitiveObjectTerm obj,IOntologyPredicateMapping simple)
	{
		// One field per term of the object term, kept in the object term's own order.
		String[] fields=new String[obj.getTermList().size()];
		int cont=0;
		
		Iterator<ITerm> iterator=obj.getTermList().iterator();
		while(iterator.hasNext())
		{
			ITerm currentT=iterator.next();
			// Positions map body-head terms to view-head fields; indexOf takes the first
			// occurrence, so a repeated term always picks the earlier field. Example: body head
			// (a, b, c), view head (f1, f2, f3), object terms (c, a) give fields [f3, f1].
			int index=simple.getBody().getHeadTermList().indexOf(currentT);
			// A term not in the body head gives index -1, and get then throws
			// IndexOutOfBoundsException.
			fields[cont]=pvhFinded.getHeadTermList().get(index).toString();
			cont++;
		}
		
		return fields;
	}
	
	
}
