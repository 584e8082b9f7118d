/*
 * Derives disjointness assertions for an ontology from Probe results and writes them to an OWL
 * file. generateDisjointness calls findDisjointness, which parses the ontology, the mappings, the
 * mapping-order file and the Probe output. It groups the mappings by each ontology element in
 * their heads, then tests every ordered pair of distinct elements. A pair is asserted disjoint
 * only when every pair of their mappings has a matching Probe disjointness over the same SELECT
 * column positions. One ZqlParser is shared across all getIndex calls and re-initialised on each
 * one, so those calls must run one at a time.
 */
package it.uniroma1.dis.mastro.probeElements;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ParseException;
import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ZQuery;
import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ZSelectItem;
import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ZStatement;
import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ZqlParser;
import it.uniroma1.dis.mastro.serializers.DLLiteToOWLTranslator;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Holds only static methods and a static logger, so no per-instance state is shared between calls.
 */
public class DisjointnessGenerator {
	
	/**
	 * The logger is looked up by a plain string rather than by class, so its configuration key is
	 * exactly "DisjointnessGenerator".
	 */
	static Logger logger = LoggerFactory.getLogger("DisjointnessGenerator");
	
	/**
	 * Groups mappings by each atomic set in their heads. For example, M1 with head A(x), R(x,y)
	 * and M2 with head A(z) give A→[M1,M2] and R→[M1]. Each list keeps the order in which the
	 * collection yields its mappings. Every list has at least one entry, and an empty collection
	 * gives an empty map.
	 */
	public static Map<ISet,List<GeneralGAVMapping>> getOntologyElementCorrispondenceMap(Collection<GeneralGAVMapping> coll){
		Map<ISet,List<GeneralGAVMapping>> out=new HashMap<ISet, List<GeneralGAVMapping>>();
		Iterator<GeneralGAVMapping> it1=coll.iterator();
		while(it1.hasNext()){
			GeneralGAVMapping currentGAV=it1.next();
			List<IAtom> l=currentGAV.getHead().getConjunctedAtoms();
			Iterator<IAtom> iter=l.iterator();
			while(iter.hasNext()){
				IAtom currentAtom=iter.next();
				ISet set=currentAtom.getAtomicSet();
				// The first atom seen for a set creates its list, so no list in the map is ever
				// empty.
				if(!out.containsKey(set)){
					List<GeneralGAVMapping> list=new LinkedList<GeneralGAVMapping>();
					list.add(currentGAV);
					out.put(set, list);
				}else{
					// Stops a mapping from being listed twice when its head holds two atoms over
					// the same set; the contains check relies on GeneralGAVMapping equality.
					if(!out.get(set).contains(currentGAV))
						out.get(set).add(currentGAV);
				}
			}
			
		}
		return out;
	}
	
	/**
	 * Returns the first head atom of gav whose atomic set equals first; term is not used here.
	 * When gav comes from ontologyMap's list for first, such an atom exists, because that list was
	 * built from these same heads.
	 */
	private static IAtom getCorrectIAtom(ISet first, GeneralGAVMapping gav, int term){
		Iterator<IAtom> lait=gav.getHead().getConjunctedAtoms().iterator();
		IAtom selectedAtom=null; 
		while(lait.hasNext()){
			IAtom current=lait.next();
			if(current.getAtomicSet().equals(first)){
				selectedAtom=current;
				break;
			}
		}
		// This is reached only when gav's head does not mention first at all.
		if(selectedAtom==null)
			throw new UnsupportedOperationException("getFunctor method exception: the "+first+" is not present in the head of the mapping "+gav);
		return selectedAtom;
	}
	
	/**
	 * Maps each SQL variable behind the term-th term of selectedAtom to its 1-based position in
	 * the SELECT list of gav's body. Aliases are matched first and column names second. The body
	 * must parse as a single SELECT, because the parsed statement is cast to ZQuery.
	 */
	private static int[] getIndex(ISet first, IAtom selectedAtom, GeneralGAVMapping gav, int term, ZqlParser parser) throws ParseException, UnsupportedEncodingException{	
		
		// Square brackets are removed from the body, and a semicolon is appended to end the
		// statement for readStatement.
		String sql=gav.getBody().replace("[", "").replace("]", "");
		sql=sql+";";

		// Re-initialising the shared parser discards whatever the previous call left in it, so
		// each call parses only this body.
		InputStream instream1 = new ByteArrayInputStream(sql.getBytes("UTF-8"));
		parser.initParser(instream1);
		ZStatement st1=parser.readStatement();
		ZQuery zq=(ZQuery) st1;
		Vector<ZSelectItem> selectStatement=zq.getSelect();
		
		// The two lists are parallel: position i holds the alias and the column text of the i-th
		// SELECT item.
		List<String> listSelect=new LinkedList<String>();
		List<String> listSelectColoums=new LinkedList<String>();
		Iterator<ZSelectItem> iter=selectStatement.iterator();
		while(iter.hasNext()){
			ZSelectItem item=iter.next();
			listSelectColoums.add(item.getColumn());
			listSelect.add(item.getAlias());
		}
		
		Collection<ITerm> collT=selectedAtom.getTermCollection();
		// Only term 0 or 1 is ever requested by the callers. The guard rejects asking for the
		// second term of a one-term atom; any other out-of-range index fails in listTerm.get.
		if(collT.size()==1 && term==1)
			throw new UnsupportedOperationException("getIndex method exception: the "+first+" has arity 1: impossible to satisfy the request of the index 1");
		// Copies the terms into a list so they can be indexed; their order is the order of the
		// collection's iterator.
		List<ITerm> listTerm=new LinkedList<ITerm>();
		Iterator<ITerm> it1=collT.iterator();
		while(it1.hasNext()){
			listTerm.add(it1.next());
		}
		ITermMapping t=gav.getTermMappingByTerm(listTerm.get(term));
		
		String[] variables=t.getSqlVariables();		
		int[] out=new int[variables.length];
		for(int conta=0;conta<variables.length;conta++){
			String var=variables[conta];
			// Assume variables ["code","name"], aliases ["code",null] and columns ["a.id","name"].
			// "code" matches an alias and gets position 1. "name" falls through to the columns and
			// gets position 2, giving [1,2].
			if(listSelect.contains(var)){
				out[conta]=listSelect.indexOf(var)+1;
			}else{
				if(listSelectColoums.contains(var)){
					out[conta]=listSelectColoums.indexOf(var)+1;	
				}else{
					// Any variable found in neither list aborts the whole run, since the exception
					// propagates out through findDisjointness.
					throw new UnsupportedOperationException("getIndex method: the SQL var "+var+" is not contained in the aliases "+listSelect+" or in the columns"+listSelectColoums);
				}
			
			}
		}
		
		return out;
	}
	
	/**
	 * Returns the functor name when the term is built by an ObjectMapping, and the declared type
	 * otherwise. verifyDisjointnessPresence uses this so that only terms built the same way are
	 * compared. Any term mapping that is not an ObjectMapping is cast to ValueMapping, so another
	 * kind would throw ClassCastException.
	 */
	private static String getFunctorOrType(ISet first, IAtom selectedAtom, GeneralGAVMapping gav, int term){
		
		Collection<ITerm> collT=selectedAtom.getTermCollection();
		if(collT.size()==1 && term==1)
			throw new UnsupportedOperationException("getFunctor method exception: the "+first+" has arity 1: impossible to satisfy the request of the index 1");
		List<ITerm> listTerm=new LinkedList<ITerm>();
		Iterator<ITerm> it1=collT.iterator();
		while(it1.hasNext()){
			listTerm.add(it1.next());
		}
		ITermMapping t=gav.getTermMappingByTerm(listTerm.get(term));
		
		if(t instanceof ObjectMapping){
			ObjectMapping m=(ObjectMapping)t;
			return m.getFunctor();
		}else{
			ValueMapping v=(ValueMapping)t;
			return v.getType();
		}
		
	}
	
	/**
	 * Counts the SQL variables that feed the chosen term. For example, a functor over two columns
	 * gives 2. Two mappings can only match when these counts are equal.
	 */
	private static int getArity(ISet first, IAtom selectedAtom, GeneralGAVMapping gav, int term){
		
		Collection<ITerm> collT=selectedAtom.getTermCollection();
		if(collT.size()==1 && term==1)
			throw new UnsupportedOperationException("getFunctor method exception: the "+first+" has arity 1: impossible to satisfy the request of the index 1");
		List<ITerm> listTerm=new LinkedList<ITerm>();
		Iterator<ITerm> it1=collT.iterator();
		while(it1.hasNext()){
			listTerm.add(it1.next());
		}
		ITermMapping t=gav.getTermMappingByTerm(listTerm.get(term));
		
		return t.getSqlVariables().length;
		
	}
	
	//all arrangements of k distinct values taken from input
	private static LinkedList<int[]> getSimpleProvisions(int[] input,int k){
		
		// Callers pass k equal to input.length, so this yields every permutation: [2,5] gives
		// [2,5] and [5,2], and n positions give n! arrays. Duplicates are checked by value, so
		// [3,3] with k 2 gives an empty list.
		LinkedList<int[]> items=new LinkedList<int[]>();
		
		// One buffer is shared across the whole recursion and overwritten branch by branch.
		int[] item=new int[k];
		
		repS(items, input, item, 0);
		
		return items;	
	}
	
	/**
	 * Depth first, fills slot count with each input value not already used in slots 0..count-1,
	 * then recurses. A complete buffer is stored once count reaches item.length. Results come out
	 * in the order of input.
	 */
	private static void repS(LinkedList<int[]> reps, int[] input, int[] item, int count){
		
		if(count<item.length){
			
			for(int i=0;i<input.length;i++){
				
				boolean presente=false;
				for(int h=0;h<count;h++){
					if(item[h]==input[i]){
						presente=true;
						break;
					}
				}
				
				if(!presente){
					item[count]=input[i];
					repS(reps, input, item, count+1);
				}
				
			}
			
		}else{
			// The clone is required: without it, every stored entry would be the same array,
			// changed by later branches.
			reps.add(item.clone());
		}
	}
	
	/**
	 * True when some permutation of fGAV's column positions and some permutation of sGAV's
	 * positions form an assertion equal to one in disjointness. Each mapping id must be a key of
	 * orderMap, because unboxing a missing entry throws NullPointerException.
	 */
	public static boolean verifyDisjointnessPresence(
			ISet first, 
			GeneralGAVMapping fGAV, int findex, 
			ISet second,
			GeneralGAVMapping sGAV, int sindex, 
			List<ProbeResultDisjointnessAssertion> disjointness, 
			Map<String, Integer> orderMap,
			Map<ISet,List<GeneralGAVMapping>> ontologyMap, ZqlParser parser) throws UnsupportedEncodingException, ParseException{
		
		//prendo i GAV corretti
		IAtom fAtom=getCorrectIAtom(first, fGAV,findex);
		// Functor or type and arity are compared before any SQL is parsed, so mappings that cannot
		// match never reach the parser.
		String funcF=getFunctorOrType(first, fAtom, fGAV,findex);
		int arityF=getArity(first, fAtom, fGAV,findex);
		String idF=fGAV.getId();
		// The order position names the Probe projection: position 3 becomes "P3", matching the
		// names used in the Probe output.
		int FSqlPosition=orderMap.get(idF);
		IAtom sAtom=getCorrectIAtom(second, sGAV,sindex);
		String funcS=getFunctorOrType(second, sAtom, sGAV,sindex);
		int arityS=getArity(second, sAtom, sGAV,sindex);
		String idS=sGAV.getId();
		int SSqlPosition=orderMap.get(idS);
		
		if(funcS.equals(funcF) && arityF==arityS){
			
			int[] fIndex=getIndex(first, fAtom, fGAV, findex,parser);
			int[] sIndex=getIndex(second, sAtom, sGAV, sindex,parser);
			
			// Permuting both index arrays makes the match independent of column order. For
			// example, fIndex [2,4] and sIndex [1,3] give 2×2=4 candidate assertions.
			LinkedList<int[]> fIndexSimple=getSimpleProvisions(fIndex, fIndex.length);
			LinkedList<int[]> sIndexSimple=getSimpleProvisions(sIndex, sIndex.length);
			
			for(int g=0;g<fIndexSimple.size();g++){
				
				ProbeResultProjection left=new ProbeResultProjection("P"+FSqlPosition, fIndexSimple.get(g));
				
				for(int gg=0;gg<sIndexSimple.size();gg++){
					ProbeResultProjection right=new ProbeResultProjection("P"+SSqlPosition, sIndexSimple.get(gg));
					ProbeResultDisjointnessAssertion assertion=new ProbeResultDisjointnessAssertion(left, right);
					// Lookup uses ProbeResultDisjointnessAssertion equality, with the fGAV
					// projection on the left and the sGAV projection on the right.
					if(disjointness.contains(assertion))
						return true;
				}
			}
			return false;
			
		}else{
			return false;
		}
		
	}
	
	/**
	 * Holds only when every mapping in Flist, paired with every mapping in Slist, passes
	 * verifyDisjointnessPresence for the chosen term positions. It returns false at the first pair
	 * that fails. An empty list would give true, but lists from ontologyMap are never empty.
	 */
	public static boolean verifyDisjointnessPresenceBetweenElements(
			ISet first,
			List<GeneralGAVMapping> Flist, int felement, 
			ISet second,
			List<GeneralGAVMapping> Slist, int selement,
			List<ProbeResultDisjointnessAssertion> disjointness, 
			Map<String, Integer> orderMap,
			Map<ISet,List<GeneralGAVMapping>> ontologyMap, ZqlParser parser) throws UnsupportedEncodingException, ParseException{
		
		Iterator<GeneralGAVMapping> iterGAVF=Flist.iterator();
		 
		while(iterGAVF.hasNext()){
			
			GeneralGAVMapping fGAV=iterGAVF.next();
			
			Iterator<GeneralGAVMapping> iterGAVS=Slist.iterator();
			while(iterGAVS.hasNext()){
				
				GeneralGAVMapping sGAV=iterGAVS.next();
				boolean presence=verifyDisjointnessPresence(first, fGAV, felement, second, sGAV, selement, disjointness, orderMap, ontologyMap, parser) ;
				if(!presence){
					return false;
				}
				
			}
			
		}
		return true;
		
	}
	
	/**
	 * Parses all inputs, keeps the one-column Probe disjointness results, and builds the order and
	 * element maps. It then emits one negative inclusion for each pair of elements and term
	 * positions that verifyDisjointnessPresenceBetweenElements accepts. Results go into a HashSet,
	 * so repeated assertions collapse by equality.
	 */
	private static Set<ITBoxAssertion> findDisjointness(IDomainFactory df,
			String ontologyFile, 
			String mappingFile,
			String mappingOrder,
			String probeOutput,
			ZqlParser parser) 
					throws DOMException, ParserConfigurationException, SAXException, IOException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, TermMappingMalformedException, ParseException{
		
		Set<ITBoxAssertion> out=new HashSet<ITBoxAssertion>();
		
		//parse ontology
		OntologyAlphabet al = df.getOntologyAlphabet();
		// The parsed assertions are loaded into a TBox first, because MappingParser.getABox
		// resolves the mapping heads against it.
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyFile, al);
		ITBox tbox =df.getNewTBox();
		tbox.setAlphabet(al);
		Iterator<ITBoxAssertion> ait=ass.iterator();
		while(ait.hasNext()){
			tbox.addAssertion(ait.next());
		}
		
		//parse mappings
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
		NewGAVMappingABox  newAbox = MappingParser.getABox(mappingFile, df, tbox, null, blocks);
		
		//starting probe output
		System.err.println("WARNING: only unary disjointness considered for the presence of Probe bug!!!");
		List<ProbeResultDisjointnessAssertion> disjointness=ProbeResultParser.getDisjointness(probeOutput);
		//considero solo quelle unarie probe
		List<ProbeResultDisjointnessAssertion> disjointnesses=new LinkedList<ProbeResultDisjointnessAssertion>();
		// Keeps an assertion only when its included projection names exactly one column. For
		// example, an assertion whose index is [2] is kept and one whose index is [2,4] is
		// dropped.
		Iterator<ProbeResultDisjointnessAssertion> iit=disjointness.iterator();
		while(iit.hasNext()){
			ProbeResultDisjointnessAssertion current=iit.next();
			if(current.getIncluded().getIndex().length==1)
				disjointnesses.add(current);
		}
		
		//creazione ordering map
		Map<String,Integer> orderMap=ProbeInputManager.parseOrderingMap(mappingOrder);
		
		//creazione ontologyMap
		Map<ISet, List<GeneralGAVMapping>> ontologyMap=
				getOntologyElementCorrispondenceMap(
						newAbox.getGeneralGAVMappings());
		
		logger.debug(disjointnesses.size()+" Probe Disjointness");
		logger.debug(ontologyMap.keySet().size()+" OntologyAtoms to control");
		logger.debug("");
		
		
		// Both loops run over the same key set, so each ordered pair of distinct elements is
		// visited twice, once in each order. Both A⊑¬B and B⊑¬A can therefore be produced.
		Iterator<ISet> firstIt=ontologyMap.keySet().iterator();
		int cont=0;
		while(firstIt.hasNext()){
			ISet first=firstIt.next();
			//prendo la lista dei GAV, la F
			List<GeneralGAVMapping> Flist=ontologyMap.get(first);
			
			logger.debug("OntologyAtom number "+cont+" to control: "+first);
			
			
			//iterator del secondo
			Iterator<ISet> secondIt=ontologyMap.keySet().iterator();
			while(secondIt.hasNext()){
				ISet second=secondIt.next();
				//prendo la lista dei GAV, la S
				List<GeneralGAVMapping> Slist=ontologyMap.get(second);
				
				// An element is never tested against itself.
				if(!first.equals(second)){
					
					//--------------CONCEPT-------------------
					
					if(first instanceof AtomicConcept){
						
						if(second instanceof AtomicConcept){
							boolean presence=verifyDisjointnessPresenceBetweenElements(first, Flist, 0, second, Slist, 0, disjointnesses, orderMap, ontologyMap, parser);
							if(presence){
								out.add(df.getInclusionAssertion(
										df.getAtomicConcept(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName())), 
										df.getNegatedBasicConcept(df.getAtomicConcept(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName())))));
							}
						}
						
						// Term 0 of the role is tested against the plain existential. Term 1 is
						// tested against the existential over the role built with the extra true
						// argument.
						if(second instanceof AtomicRole){
							
							boolean presence1=verifyDisjointnessPresenceBetweenElements(first, Flist, 0, second, Slist, 0, disjointnesses, orderMap, ontologyMap, parser);
							if(presence1){
								out.add(df.getInclusionAssertion(
										df.getAtomicConcept(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName())), 
										df.getNegatedBasicConcept(df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()))))));
							}
							boolean presence2=verifyDisjointnessPresenceBetweenElements(first, Flist, 0, second, Slist, 1, disjointnesses, orderMap, ontologyMap, parser);
							if(presence2){
								out.add(df.getInclusionAssertion(
										df.getAtomicConcept(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName())), 
										df.getNegatedBasicConcept(df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()),true)))));
							}
						}
						
						if(second instanceof ConceptAttribute){
							boolean presence=verifyDisjointnessPresenceBetweenElements(first, Flist, 0, second, Slist, 0, disjointnesses, orderMap, ontologyMap, parser);
							if(presence){
								out.add(df.getInclusionAssertion(
										df.getAtomicConcept(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName())), 
										df.getNegatedBasicConcept(df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()))))));
							}
						}
						
					}
					

					
					//--------------ROLE-------------------
					
					if(first instanceof AtomicRole){
						
						// The same pairing as in the concept branch, with the role on the left:
						// term 0 uses the plain role, and term 1 uses the role built with true.
						if(second instanceof AtomicConcept){
							
							boolean presence1=verifyDisjointnessPresenceBetweenElements(first, Flist, 0, second, Slist, 0, disjointnesses, orderMap, ontologyMap, parser);
							if(presence1){
								out.add(df.getInclusionAssertion(
										df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()))), 
										df.getNegatedBasicConcept(df.getAtomicConcept(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName())))));
							}
							
							boolean presence2=verifyDisjointnessPresenceBetweenElements(first, Flist, 1, second, Slist, 0, disjointnesses, orderMap, ontologyMap, parser);
							if(presence2){
								out.add(df.getInclusionAssertion(
										df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()),true)), 
										df.getNegatedBasicConcept(df.getAtomicConcept(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName())))));
							}
							
						}
						
						// Plain R⊑¬S needs both position pairs 0–0 and 1–1 to hold. The crossed
						// pairs 0–1 and 1–0 produce the assertion whose left role is built with
						// true. Each second check runs only after the first succeeds.
						if(second instanceof AtomicRole){
							
							boolean presence1=verifyDisjointnessPresenceBetweenElements(first, Flist, 0, second, Slist, 0, disjointnesses, orderMap, ontologyMap, parser);
							if(presence1){
								boolean presence2=verifyDisjointnessPresenceBetweenElements(first, Flist, 1, second, Slist, 1, disjointnesses, orderMap, ontologyMap, parser);
								if(presence2){
									out.add(df.getInclusionAssertion(
											df.getAtomicRole(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName())), 
											df.getNegatedBasicRole(df.getAtomicRole(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName())))));
								}
							}
							
							
							
							boolean presence3=verifyDisjointnessPresenceBetweenElements(first, Flist, 0, second, Slist, 1, disjointnesses, orderMap, ontologyMap, parser);
							if(presence3){
								boolean presence4=verifyDisjointnessPresenceBetweenElements(first, Flist, 1, second, Slist, 0, disjointnesses, orderMap, ontologyMap, parser);
								if(presence4){
									out.add(df.getInclusionAssertion(
											df.getAtomicRole(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()),true), 
											df.getNegatedBasicRole(df.getAtomicRole(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName())))));
								}
							}
						}
						
						// Only term 0 of the attribute is checked, which is its domain, against
						// each term of the role.
						if(second instanceof ConceptAttribute){
							
							boolean presence1=verifyDisjointnessPresenceBetweenElements(first, Flist, 0, second, Slist, 0, disjointnesses, orderMap, ontologyMap, parser);
							if(presence1){
								out.add(df.getInclusionAssertion(
										df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()))), 
										df.getNegatedBasicConcept(df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()))))));
							}
							
							boolean presence2=verifyDisjointnessPresenceBetweenElements(first, Flist, 1, second, Slist, 0, disjointnesses, orderMap, ontologyMap, parser);
							if(presence2){
								out.add(df.getInclusionAssertion(
										df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()),true)), 
										df.getNegatedBasicConcept(df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()))))));
							}
							
						}
						
					}
					
					//--------------ATTRIBUTE-------------------
					
					if(first instanceof ConceptAttribute){
						
						// An attribute contributes only its domain, through term 0, on either
						// side.
						if(second instanceof AtomicConcept){
							boolean presence=verifyDisjointnessPresenceBetweenElements(first, Flist, 0, second, Slist, 0, disjointnesses, orderMap, ontologyMap, parser);
							if(presence){
								out.add(df.getInclusionAssertion(
										df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()))), 
										df.getNegatedBasicConcept(df.getAtomicConcept(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName())))));
							}
						}
						
						
						if(second instanceof AtomicRole){
							
							boolean presence1=verifyDisjointnessPresenceBetweenElements(first, Flist, 0, second, Slist, 0, disjointnesses, orderMap, ontologyMap, parser);
							if(presence1){
								out.add(df.getInclusionAssertion(
										df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()))), 
										df.getNegatedBasicConcept(df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()))))));
							}
							
							boolean presence2=verifyDisjointnessPresenceBetweenElements(first, Flist, 0, second, Slist, 1, disjointnesses, orderMap, ontologyMap, parser);
							if(presence2){
								out.add(df.getInclusionAssertion(
										df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()))), 
										df.getNegatedBasicConcept(df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()),true)))));
							}
							
						}
						
						if(second instanceof ConceptAttribute){
							boolean presence=verifyDisjointnessPresenceBetweenElements(first, Flist, 0, second, Slist, 0, disjointnesses, orderMap, ontologyMap, parser);
							if(presence){
								out.add(df.getInclusionAssertion(
										df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()))), 
										df.getNegatedBasicConcept(df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()))))));
							}
						}
						
					}
					
				}
				
			}
			
			// The count is cumulative, so after each outer element it shows the total found so
			// far.
			logger.debug("Total EBox Disjointness Assertions founded: "+out.size());
			cont++;
		}
		
		
		return out;
	}
	
	/**
	 * Builds its own parser and delegates the search to findDisjointness. It then loads the
	 * results into a fresh TBox and serialises it to eBoxAssertionFile under outputOntologyIRI.
	 */
	public static void generateDisjointness(
			String ontologyPath,
			String mappingPath,
			String mappingsOrderFilePath,
			String probeOutputXml,
			String outputOntologyIRI,
			String eBoxAssertionFile) throws DOMException, ParserConfigurationException, SAXException, IOException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, TermMappingMalformedException, ParseException, OWLOntologyStorageException{
		
		IDomainFactory df = DomainFactory.getFactory();
		ZqlParser parser=new ZqlParser();
		logger.debug("findingDisjointness..");
		Set<ITBoxAssertion> ass = findDisjointness(df, ontologyPath, mappingPath, mappingsOrderFilePath, probeOutputXml,parser);
		logger.debug("");
		logger.debug("Results: "+ass.size()+" disjointness founded!");
		
		logger.debug("Creation of the EBox..");
		OntologyAlphabet  al = df.getOntologyAlphabet();
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		logger.debug("");
		logger.debug("Assertions:");
		for(ITBoxAssertion a:ass){
			tbox.addAssertion(a);
			logger.debug(a+"");
		}

		File file=new File(eBoxAssertionFile);
		
		
		// createNewFile returns false when the file already exists. The old file is then deleted
		// and created again, so the serialiser starts from an empty file.
		if(!file.createNewFile()){
			file.delete();
			file.createNewFile();
		}
		
		
		DLLiteToOWLTranslator serializer=new DLLiteToOWLTranslator(tbox);
		try {
			serializer.translator(outputOntologyIRI, file);
		} catch (PrefixManagerException e) {
			// PrefixManagerException is wrapped in IOException, so callers only need to handle the
			// declared exceptions.
			throw new IOException("EBox serialization failed", e);
		}
		
		logger.debug("EBox serialized!");
		
	}
	
	/**
	 * Behaves the same as the other overload but uses a parser the caller supplies. The caller
	 * must not use that parser concurrently, because getIndex re-initialises it.
	 */
	public static void generateDisjointness(
			ZqlParser parser,
			String ontologyPath,
			String mappingPath,
			String mappingsOrderFilePath,
			String probeOutputXml,
			String outputOntologyIRI,
			String eBoxAssertionFile) throws DOMException, ParserConfigurationException, SAXException, IOException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, TermMappingMalformedException, ParseException, OWLOntologyStorageException{
		
		IDomainFactory df = DomainFactory.getFactory();
		logger.debug("findingDisjointness..");
		Set<ITBoxAssertion> ass = findDisjointness(df, ontologyPath, mappingPath, mappingsOrderFilePath, probeOutputXml,parser);
		logger.debug("");
		logger.debug("Results: "+ass.size()+" disjointness founded!");
		
		logger.debug("Creation of the EBox..");
		OntologyAlphabet  al = df.getOntologyAlphabet();
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		logger.debug("");
		logger.debug("Assertions:");
		for(ITBoxAssertion a:ass){
			tbox.addAssertion(a);
			logger.debug(a+"");
		}

		File file=new File(eBoxAssertionFile);
		
		
		if(!file.createNewFile()){
			file.delete();
			file.createNewFile();
		}
		
		
		DLLiteToOWLTranslator serializer=new DLLiteToOWLTranslator(tbox);
		try {
			serializer.translator(outputOntologyIRI, file);
		} catch (PrefixManagerException e) {
			throw new IOException("EBox serialization failed", e);
		}
		
		logger.debug("EBox serialized!");
		
	}
	
	/**
	 * Runs with fixed paths relative to the module directory, so it has to be started from there.
	 */
	public static void main(String[] args) throws DOMException, OWLParserException, OWLOntologyCreationException, ClassNotFoundException, OWLOntologyStorageException, ParserConfigurationException, SAXException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, TermMappingMalformedException, ParseException{
		String ontologyPath ="./src/main/resources/probeElements/MEF_ontology_OK.owl";
		String mappingPath ="./src/main/resources/probeElements/MEF_mapping_Modified_OK.mappings";
		String mappingsOrderFilePath = "./src/main/resources/probeElements/MEF_Tests_27072013/input.xml";
		String probeOutputXml = "./src/main/resources/probeElements/MEF_TEST_DISJ/outputReExecution_expanded_cleaned_usable.xml";
		String eBoxAssertionFile = "./src/main/resources/probeElements/MEF_TEST_DISJ/EBox_Only_Unary.owl";
		String outputOntologyIRI = "http://ontologies.example/ontology.owl#";
		
		generateDisjointness(ontologyPath, mappingPath, mappingsOrderFilePath, probeOutputXml, outputOntologyIRI, eBoxAssertionFile);
	}

}
