/*
 * Turns the ontology predicate mappings declared in a mapping file into general GAV mappings that
 * pair a query head with SQL. translateMappings reads the predicate mappings and the primitive
 * views from the same path, then sends each predicate mapping to the translator for its concrete
 * type. Each translator builds a one-atom head over the variables X and Y, looks for the primitive
 * view whose head matches the mapping body, and reuses that view's SQL. The SQL columns for each
 * term come from positional lookup: a term's position in the body's head list selects the view
 * head term at that same position.
 */
package it.uniroma1.dis.quonto.mapping.translators;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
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
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * This class is used for the translation
 */
public class IOntologyPredicateMapping2IMapping {

	
	public static List <IMapping> translateMappings (IMappingDomainFactory df, ITBox tbox, AbstractDataSourceManager manager, String mappingPath) 
			throws DOMException, ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, 
			MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		
		List <IMapping> out = new LinkedList <IMapping>();
		
		// The predicate mappings and the primitive views come from the same mapping path; the view
		// list is the pool that every translator searches for a body match.
		List <IOntologyPredicateMapping> opms = MappingRewriterParser.getOntologyPredicateMappings(df, mappingPath, tbox, manager);
		
		List <PrimitiveView> pvs = MappingRewriterParser.getPrimitiveViews(df, mappingPath, tbox, manager);
		
		Iterator <IOntologyPredicateMapping> iter = opms.iterator();
		
		while (iter.hasNext()) {
			
			IOntologyPredicateMapping simple = iter.next();
			
			// The three type checks are independent ifs, and results are appended in the order the
			// parser returned the mappings. A mapping of none of these types adds nothing, and a
			// null returned by a translator is added to the list as is.
			if (simple instanceof PrimitiveConceptMapping) {
				
				out.add(translatePrimitiveConceptMapping(df, tbox, manager, simple, pvs));
				
			}
			
			if (simple instanceof PrimitiveRoleMapping) {
				
				out.add(translatePrimitiveRoleMapping(df, tbox, manager, simple, pvs));
				
			}
			
			if (simple instanceof PrimitiveConceptAttributeMapping) {
				
				out.add(translatePrimitiveConceptAttributeMapping(df, tbox, manager, simple, pvs));
				
			}
			
		}
		
		return out;
	}
	
	
	/**
	 * Builds the mapping concept(X), where X is bound to the object term's function symbol applied
	 * to view columns. Returns null when the body is not a PViewHead or when no view matches it.
	 */
	public static IMapping translatePrimitiveConceptMapping (IMappingDomainFactory df, ITBox tbox, AbstractDataSourceManager manager, IOntologyPredicateMapping simple, List <PrimitiveView> pvs) 
			throws TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		
		IMapping out = null;
		
		PrimitiveConceptMapping pcm = (PrimitiveConceptMapping) simple;
		
		PrimitiveObjectTerm obj = pcm.getHead().getObjectTerm();
		
		IMappingBody bodyPVH = simple.getBody();
		
		
		//suppongo che l'head sia un concetto primitivo 
		AtomicConcept concept = df.getAtomicConcept(DomainFactory.extractNamespace(pcm.getHead().getName()), DomainFactory.extractLocalName(pcm.getHead().getName()));
		
		Variable x = df.getVariable("X");
		IAtom atom = df.getUnaryAtom(concept, x);
		
		//trovare la corrispondenza di IMappingBody con un elemento fra le primitive view
		
		if (bodyPVH instanceof PViewHead) {

			PViewHead pvh = (PViewHead) bodyPVH;
			
			Iterator <PrimitiveView> iterp = pvs.iterator();
			
			while (iterp.hasNext()) {
				
				PrimitiveView mb = iterp.next();
				
				PViewHead pvhFinded = mb.getPViewHead();
				
				// The loop does not stop at the first match, so when several views match, out
				// holds the mapping built from the last one.
				if (pvh.equalsForUnfolderLevelFour(pvhFinded)) {
					
					
					String SQL = mb.getSqlQuery();
					
					//creo la testa della query
					IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
					head.addConjunctedAtom(atom);
					
					//creo la mapping relativa all'atomo
					TermMapping om1 = df.getObjectMapping(x, obj.getFunctionSymbol(), computeObjectSQLFields (mb, pvhFinded, obj, simple));
					
					out = df.getGeneralGAVMapping(head, new TermMapping [] {om1}, SQL, tbox, manager);
					
				}
				
			}
			
			return out;
			
		}
		
		return out;
	}
	
	
	
	/**
	 * Works like the concept case, but builds role(X, Y) with two object mappings: X from the
	 * first object term and Y from the second, both resolved against the same matched view.
	 * Returns null when there is no PViewHead body or no match.
	 */
	public static IMapping translatePrimitiveRoleMapping (IMappingDomainFactory df, ITBox tbox, AbstractDataSourceManager manager, IOntologyPredicateMapping simple, List <PrimitiveView> pvs) 
		throws TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		
		IMapping out = null;
		
		PrimitiveRoleMapping pcm = (PrimitiveRoleMapping) simple;
		
		PrimitiveObjectTerm obj1 = pcm.getHead().getFirstObjectTerm();
		PrimitiveObjectTerm obj2 = pcm.getHead().getSecondObjectTerm();
		
		IMappingBody bodyPVH = simple.getBody();
		
		
		//suppongo che l'head sia un ruolo primitivo 
		AtomicRole role = df.getAtomicRole(DomainFactory.extractNamespace(pcm.getHead().getName()), DomainFactory.extractLocalName(pcm.getHead().getName()));
		
		Variable x = df.getVariable("X");
		Variable y = df.getVariable("Y");

		IAtom atom = df.getBinaryAtom(role, x, y);
		
		//trovare la corrispondenza di IMappingBody con un elemento fra le primitive view
		
		if (bodyPVH instanceof PViewHead) {

			PViewHead pvh = (PViewHead) bodyPVH;
			
			Iterator <PrimitiveView> iterp = pvs.iterator();
			
			while (iterp.hasNext()) {
				
				PrimitiveView mb = iterp.next();
				
				PViewHead pvhFinded = mb.getPViewHead();
				
				if (pvh.equalsForUnfolderLevelFour(pvhFinded)) {
					
					
					String SQL = mb.getSqlQuery();
					
					//creo la testa della query
					IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
					head.addConjunctedAtom(atom);
					
					//creo la mapping relativa all'atomo
					TermMapping om1 = df.getObjectMapping(x, obj1.getFunctionSymbol(), computeObjectSQLFields (mb, pvhFinded, obj1, simple));
					// Both object terms resolve their columns against the same matched view, so
					// their arguments must appear in the same mapping body head list.
					TermMapping om2 = df.getObjectMapping(y, obj2.getFunctionSymbol(), computeObjectSQLFields (mb, pvhFinded, obj2, simple));

					out = df.getGeneralGAVMapping(head, new TermMapping [] {om1, om2}, SQL, tbox, manager);
					
				}
				
			}
			
			return out;
			
		}
		
		return out;
	}


	/**
	 * Builds attribute(X, Y): X is an object term as in the concept case, and Y is a value term
	 * mapped to a single view column tagged with the value term's declared type. Returns null when
	 * there is no PViewHead body or no matching view.
	 */
	public static IMapping translatePrimitiveConceptAttributeMapping (IMappingDomainFactory df, ITBox tbox, AbstractDataSourceManager manager, IOntologyPredicateMapping simple, List <PrimitiveView> pvs) 
		throws TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		
		IMapping out = null;
		
		PrimitiveConceptAttributeMapping pcm = (PrimitiveConceptAttributeMapping) simple;
		
		PrimitiveObjectTerm obj = pcm.getHead().getObjectTerm();
		
		PrimitiveValueTerm vt = pcm.getHead().getValueTerm();
		
		IMappingBody bodyPVH = simple.getBody();
		
		
		//suppongo che l'head sia un attributo di concetto primitivo 
		ConceptAttribute role = df.getConceptAttribute(DomainFactory.extractNamespace(pcm.getHead().getName()), DomainFactory.extractLocalName(pcm.getHead().getName()));
		
		Variable x = df.getVariable("X");
		Variable y = df.getVariable("Y");

		IAtom atom = df.getBinaryAtom(role, x, y);
		
		//trovare la corrispondenza di IMappingBody con un elemento fra le primitive view
		
		if (bodyPVH instanceof PViewHead) {

			PViewHead pvh = (PViewHead) bodyPVH;
			
			Iterator <PrimitiveView> iterp = pvs.iterator();
			
			while (iterp.hasNext()) {
				
				PrimitiveView mb = iterp.next();
				
				PViewHead pvhFinded = mb.getPViewHead();
				
				if (pvh.equalsForUnfolderLevelFour(pvhFinded)) {
					
					
					String SQL = mb.getSqlQuery();
					
					//creo la testa della query
					IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
					head.addConjunctedAtom(atom);
					
					//creo la mapping relativa all'atomo
					TermMapping om1 = df.getObjectMapping(x, obj.getFunctionSymbol(), computeObjectSQLFields (mb, pvhFinded, obj, simple));

					// The value term's position in the mapping body head list selects the view
					// column. For example, with body head (a, b, c), value term c and view head
					// (ID, NAME, AGE), index 2 gives field "AGE". If the term is absent, indexOf
					// returns -1 and get throws IndexOutOfBoundsException.
					int index = simple.getBody().getHeadTermList().indexOf(vt.getTerm());
					String field = pvhFinded.getHeadTermList().get(index).toString();

					String type = vt.getType();
					
					// Y becomes a value mapping on one column, with the type string taken
					// unchanged from the value term.
					TermMapping vm = df.getValueMapping(y, field, type);
					
					out = df.getGeneralGAVMapping(head, new TermMapping [] {om1, vm}, SQL, tbox, manager);
					
				}
				
			}
			
			return out;
			
		}
		
		return out;
	}
	
	/**
	 * Maps each argument of an object term to a view column. It takes the argument's index in the
	 * mapping body's head list and reads the matched view head term at that same index. For
	 * example, object term f(a, c), body head (a, b, c) and view head (ID, NAME, CODE) give {"ID",
	 * "CODE"}. This only works if the body head and the view head line up by position.
	 */
	private static String[] computeObjectSQLFields(
			PrimitiveView originalPVH, PViewHead pvhFinded,
			PrimitiveObjectTerm obj, IOntologyPredicateMapping simple) {

		// One slot per argument, filled in argument order through cont, so the column order
		// follows the order of the function symbol's arguments.
		String [] fields = new String [obj.getTermList().size()];
	
		int cont = 0;
		
		Iterator <ITerm> iterator = obj.getTermList().iterator();
		while (iterator.hasNext()) {
			
			ITerm currentT = iterator.next();
			
			// If the argument is not in the body head list, indexOf gives -1 and the get on the
			// next line throws IndexOutOfBoundsException.
			int index = simple.getBody().getHeadTermList().indexOf(currentT);
			
			fields[cont] = pvhFinded.getHeadTermList().get(index).toString();
			
			cont++;

		}
		
		return fields;
	}
	
	
}
