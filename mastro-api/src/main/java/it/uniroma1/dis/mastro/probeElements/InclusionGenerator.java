/*
 * Derives candidate DL-Lite inclusion assertions between ontology elements by matching the columns
 * their mappings expose against inclusion dependencies found in the data. findInclusions loads the
 * ontology and mappings, groups mappings by the ontology element in their heads, and keeps only
 * the data inclusions whose included side has one column. For each ordered pair of distinct
 * elements, verifyInclusionPresenceBetweenElements and verifyInclusionPresence turn each mapping's
 * SQL select list into numbered projections and look them up among those inclusions. The
 * generateInclusions overloads serialize the accepted assertions as an OWL ontology, and the
 * remaining static methods compare or merge assertion sets read from files.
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

public class InclusionGenerator {

	/**
	 * Receives the progress and result messages written at debug level throughout this class.
	 */
	static Logger logger = LoggerFactory.getLogger("InclusionGenerator");

	/**
	 * Groups mappings by every ontology element named in their heads. A mapping whose head has
	 * several atoms is listed under each of their elements. For example, a mapping M1 with head
	 * A(x), R(x,y) gives A -> [M1] and R -> [M1]. Each list keeps first-seen order and holds a
	 * given mapping at most once. The result is a HashMap, so the order in which callers see its
	 * keys is unspecified.
	 */
	public static Map<ISet, List<GeneralGAVMapping>> getOntologyElementCorrispondenceMap(Collection<GeneralGAVMapping> coll) {
		Map<ISet, List<GeneralGAVMapping>> out = new HashMap<ISet, List<GeneralGAVMapping>>();
		Iterator<GeneralGAVMapping> it1 = coll.iterator();
		while (it1.hasNext()) {
			GeneralGAVMapping currentGAV = it1.next();
			List<IAtom> l = currentGAV.getHead().getConjunctedAtoms();
			Iterator<IAtom> iter = l.iterator();
			while (iter.hasNext()) {
				IAtom currentAtom = iter.next();
				ISet set = currentAtom.getAtomicSet();
				if (!out.containsKey(set)) {
					List<GeneralGAVMapping> list = new LinkedList<GeneralGAVMapping>();
					list.add(currentGAV);
					out.put(set, list);
				} else {
					// A head that names the same element twice would otherwise add the mapping to
					// that element's list twice.
					if (!out.get(set).contains(currentGAV))
						out.get(set).add(currentGAV);
				}
			}
		}
		return out;
	}

	/**
	 * Returns the first head atom of gav whose element equals first. The parameter term plays no
	 * part in the choice. If no head atom matches, it throws UnsupportedOperationException, and
	 * that exception reaches the caller of verifyInclusionPresence.
	 */
	private static IAtom getCorrectIAtom(ISet first, GeneralGAVMapping gav, int term) {
		Iterator<IAtom> lait = gav.getHead().getConjunctedAtoms().iterator();
		IAtom selectedAtom = null;
		while (lait.hasNext()) {
			IAtom current = lait.next();
			if (current.getAtomicSet().equals(first)) {
				selectedAtom = current;
				break;
			}
		}
		if (selectedAtom == null) {
			throw new UnsupportedOperationException("getFunctor method exception: the " + first + " is not present in the head of the mapping " + gav);
		}
		return selectedAtom;
	}

	/**
	 * Maps the SQL variables of the term at position term of selectedAtom to 1-based positions in
	 * gav's select list. Each variable is matched against the aliases first and the bare column
	 * names second. For example, with a body of SELECT a AS x, b AS y, the aliases are [x, y] and
	 * the columns are [a, b], so variable y gives 2 and variable a gives 1. The result has one
	 * entry per SQL variable, in the term mapping's order. A variable found in neither list raises
	 * UnsupportedOperationException.
	 */
	private static int[] getIndex(ISet first, IAtom selectedAtom, GeneralGAVMapping gav, int term, ZqlParser parser) throws ParseException, UnsupportedEncodingException {
		// Square brackets are removed from the body, and a semicolon is appended because the Zql
		// parser reads terminated statements. The shared parser is re-initialised on every call.
		String sql = gav.getBody().replace("[", "").replace("]", "") + ";";
		InputStream instream = new ByteArrayInputStream(sql.getBytes("UTF-8"));
		parser.initParser(instream);

		ZStatement st = parser.readStatement();
		// The cast assumes the body is a single SELECT query; any other statement kind fails the
		// cast.
		ZQuery zq = (ZQuery) st;
		Vector<ZSelectItem> selectStatement = zq.getSelect();
		List<String> listSelect = new LinkedList<String>();
		List<String> listSelectColoums = new LinkedList<String>();
		Iterator<ZSelectItem> iter = selectStatement.iterator();
		while (iter.hasNext()) {
			ZSelectItem item = iter.next();
			listSelectColoums.add(item.getColumn());
			// Both lists are filled in step, so one index refers to the same select item in each.
			// An item without an alias adds whatever getAlias returns at that slot.
			listSelect.add(item.getAlias());
		} 

		Collection<ITerm> collT = selectedAtom.getTermCollection();
		// A term position of 1 on a one-term atom is rejected before the list lookup below would
		// be attempted.
		if (collT.size() == 1 && term == 1) {
			throw new UnsupportedOperationException("getIndex method exception: the " + first + " has arity 1: impossible to satisfy the request of the index 1");
		}
		List<ITerm> listTerm = new LinkedList<ITerm>();
		Iterator<ITerm> it1 = collT.iterator();
		while (it1.hasNext()) {
			listTerm.add(it1.next());
		}

		ITermMapping t = gav.getTermMappingByTerm(listTerm.get(term));
		String[] variables = t.getSqlVariables();
		int[] out = new int[variables.length];
		for (int conta = 0; conta < variables.length; conta++) {
			String var = variables[conta];
			if (listSelect.contains(var)) {
				// Positions are 1-based, matching the numbering used in the projections built by
				// verifyInclusionPresence.
				out[conta] = listSelect.indexOf(var) + 1;
			} else {
				if (listSelectColoums.contains(var)) {
					out[conta] = listSelectColoums.indexOf(var) + 1;
				} else {
					throw new UnsupportedOperationException("getIndex method: the SQL var " + var
							+ " is not contained in the aliases " + listSelect + " or in the columns"
							+ listSelectColoums);
				}
			}
		}
		return out;
	}

	/**
	 * Yields the comparison key for a term. For an object term this is the functor that builds its
	 * identifiers; for a value term it is the declared data type. verifyInclusionPresence accepts
	 * a pair only when these keys are equal. Any term mapping that is not an ObjectMapping must be
	 * a ValueMapping, or the cast fails.
	 */
	private static String getFunctorOrType(ISet first, IAtom selectedAtom, GeneralGAVMapping gav, int term) {
		Collection<ITerm> collT = selectedAtom.getTermCollection();
		if (collT.size() == 1 && term == 1) {
			throw new UnsupportedOperationException("getFunctor method exception: the " + first + " has arity 1: impossible to satisfy the request of the index 1");
		}
		List<ITerm> listTerm = new LinkedList<ITerm>();
		Iterator<ITerm> it1 = collT.iterator();
		while (it1.hasNext()) {
			listTerm.add(it1.next());
		}
		
		ITermMapping t = gav.getTermMappingByTerm(listTerm.get(term));
		if(t instanceof ObjectMapping){
			ObjectMapping m = (ObjectMapping) t;
			return m.getFunctor();
		}else{
			ValueMapping v = (ValueMapping) t;
			return v.getType();
		}
	}
	
	/**
	 * Returns how many SQL variables feed the chosen term. Two terms can only be compared when
	 * these counts are equal.
	 */
	private static int getArity(ISet first, IAtom selectedAtom, GeneralGAVMapping gav, int term){
		Collection<ITerm> collT = selectedAtom.getTermCollection();
		if (collT.size() == 1 && term == 1) {
			throw new UnsupportedOperationException("getFunctor method exception: the " + first + " has arity 1: impossible to satisfy the request of the index 1");
		}
		List<ITerm> listTerm = new LinkedList<ITerm>();
		Iterator<ITerm> it1 = collT.iterator();
		while (it1.hasNext()) {
			listTerm.add(it1.next());
		}
		
		ITermMapping t = gav.getTermMappingByTerm(listTerm.get(term));
		return t.getSqlVariables().length;
	}

	/**
	 * Returns every ordered selection of k distinct values from input, in the order repS finds
	 * them. That is n!/(n-k)! arrays for n distinct inputs. For example, input [2, 5] with k = 2
	 * gives [2, 5] and [5, 2]. Distinctness is checked by value, so if input repeats a value and k
	 * equals its length, such as [3, 3], no selection can be completed and the list is empty.
	 */
	private static LinkedList<int[]> getSimpleProvisions(int[] input, int k) {
		LinkedList<int[]> items = new LinkedList<int[]>();
		int[] item = new int[k];
		repS(items, input, item, 0);
		return items;
	}

	// recursive algorithm to compute the simple provision set
	private static void repS(LinkedList<int[]> reps, int[] input, int[] item, int count) {
		if (count < item.length) {
			for (int i = 0; i < input.length; i++) {
				boolean presente = false;
				for (int h = 0; h < count; h++) {
					if (item[h] == input[i]) {
						presente = true;
					}
				}
				if (!presente) {
					item[count] = input[i];
					repS(reps, input, item, count + 1);
				}
			}
		} else {
			// The clone is required because item is a single buffer overwritten by later branches.
			// Storing it directly would leave every entry equal to the last selection.
			reps.add(item.clone());
		}
	}

	/**
	 * Decides whether one projection of fGAV's term at findex and one of sGAV's term at sindex
	 * appear together among the data inclusions. First, both terms must share the same functor or
	 * type and the same number of SQL variables; otherwise the method returns false without
	 * parsing SQL. Projections are named "P" followed by the mapping's number from orderMap, so
	 * every mapping id must be present there. Every column order of the left side is tried against
	 * every column order of the right side. The method returns on the first pair that inclusions
	 * contains.
	 */
	public static boolean verifyInclusionPresence(ISet first, GeneralGAVMapping fGAV, int findex,
			ISet second, GeneralGAVMapping sGAV, int sindex, List<ProbeResultInclusionAssertion> inclusions,
			Map<String, Integer> orderMap, Map<ISet, List<GeneralGAVMapping>> ontologyMap, ZqlParser parser)
			throws UnsupportedEncodingException, ParseException {
		IAtom fAtom = getCorrectIAtom(first, fGAV, findex);
		String funcF = getFunctorOrType(first, fAtom, fGAV, findex);
		int arityF = getArity(first, fAtom, fGAV, findex);
		String idF = fGAV.getId();
		int FSqlPosition = orderMap.get(idF).intValue();

		IAtom sAtom = getCorrectIAtom(second, sGAV, sindex);
		String funcS = getFunctorOrType(second, sAtom, sGAV, sindex);
		int arityS = getArity(second, sAtom, sGAV, sindex);
		String idS = sGAV.getId();
		int SSqlPosition = orderMap.get(idS).intValue();

		if (funcS.equals(funcF) && arityF == arityS) {
			// The parser is shared, so each getIndex call re-initialises it before reading. The
			// first body's positions are taken before the second body is parsed.
			int[] fIndex = getIndex(first, fAtom, fGAV, findex, parser);
			int[] sIndex = getIndex(second, sAtom, sGAV, sindex, parser);

			// Each full reordering of the columns is tried, because the stored inclusions may list
			// the same columns in a different order. For example, fIndex [1, 3] also yields [3,
			// 1].
			LinkedList<int[]> fIndexSimple = getSimpleProvisions(fIndex, fIndex.length);
			LinkedList<int[]> sIndexSimple = getSimpleProvisions(sIndex, sIndex.length);

			for (int g = 0; g < fIndexSimple.size(); g++) {
				ProbeResultProjection left = new ProbeResultProjection("P" + FSqlPosition, fIndexSimple.get(g));
				for (int gg = 0; gg < sIndexSimple.size(); gg++) {
					ProbeResultProjection right = new ProbeResultProjection("P" + SSqlPosition, sIndexSimple.get(gg));
					ProbeResultInclusionAssertion assertion = new ProbeResultInclusionAssertion(left, right);
					// The lookup relies on ProbeResultInclusionAssertion equality, with the first
					// element's projection as the left argument and the second element's as the
					// right.
					if (inclusions.contains(assertion)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Succeeds only when every mapping of the first element has at least one mapping of the second
	 * element with a matching inclusion for the given term positions. If Flist is empty, the
	 * method returns true. If Flist is non-empty and Slist is empty, it returns false. The inner
	 * loop stops at the first match, and the outer loop stops at the first mapping of the first
	 * element that has no match.
	 */
	public static boolean verifyInclusionPresenceBetweenElements(ISet first, List<GeneralGAVMapping> Flist, int felement,
			ISet second, List<GeneralGAVMapping> Slist, int selement, List<ProbeResultInclusionAssertion> inclusions,
			Map<String, Integer> orderMap, Map<ISet, List<GeneralGAVMapping>> ontologyMap, ZqlParser parser)
			throws UnsupportedEncodingException, ParseException {
		Iterator<GeneralGAVMapping> iterGAVF = Flist.iterator();
		while (iterGAVF.hasNext()) {
			boolean trovato = false;
			GeneralGAVMapping fGAV = iterGAVF.next();
			Iterator<GeneralGAVMapping> iterGAVS = Slist.iterator();
			while (iterGAVS.hasNext()) {
				GeneralGAVMapping sGAV = iterGAVS.next();
				boolean presence = verifyInclusionPresence(first, fGAV, felement, second, sGAV, selement, inclusions,
						orderMap, ontologyMap, parser);
				if(presence) {
					trovato = true;
					break;
				}
			}
			if (!trovato) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds a TBox from the ontology file, reads the mappings against it, and then tests every
	 * ordered pair of distinct mapped elements. Term positions are chosen by element kind. A
	 * concept or attribute uses position 0, and a role uses position 0 or 1. Each position
	 * combination that passes verifyInclusionPresenceBetweenElements adds one assertion to the
	 * result. Exceptions from parsing, mapping, or SQL processing propagate unchanged.
	 */
	private static Set<ITBoxAssertion> findInclusions(IDomainFactory df, 
			String ontologyFile, 
			String mappingFile, 
			String mappingOrder, 
			String probeOutput, 
			ZqlParser parser) 
					throws DOMException, ParserConfigurationException, SAXException, IOException, 
					OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException,
					OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, MappingMalformedException, 
					DataLevelConfigurationException, SQLException, DataLevelSQLError, TermMappingMalformedException, ParseException {

		Set<ITBoxAssertion> out = new HashSet<ITBoxAssertion>();
		// create tbox
		OntologyAlphabet al = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyFile, al);

		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		for (ITBoxAssertion a : ass) {
			tbox.addAssertion(a);
		}
		
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
		// The ABox is built against the TBox just filled, so the ontology must be loaded before
		// the mappings are parsed.
		NewGAVMappingABox newAbox = MappingParser.getABox(mappingFile, df, tbox, null, blocks);

		// Announces on standard error the one-column filter applied just below.
		System.err.println("WARNING: only unary inclusion considered for the presence of Probe bug!!!");
		
		// Only data inclusions whose included projection has exactly one column are kept. Wider
		// candidates from the probe output are discarded before any comparison.
		List<ProbeResultInclusionAssertion> inclusion = ProbeResultParser.getInclusions(probeOutput);
		List<ProbeResultInclusionAssertion> inclusions = new LinkedList<ProbeResultInclusionAssertion>();
		
		Iterator<ProbeResultInclusionAssertion> iit = inclusion.iterator();
		while (iit.hasNext()) {
			ProbeResultInclusionAssertion current = iit.next();
			if (current.getIncluded().getIndex().length == 1)
				inclusions.add(current);
		}
		
		// Maps each mapping id to the number used to name its projection, as consumed by
		// verifyInclusionPresence.
		Map<String, Integer> orderMap = ProbeInputManager.parseOrderingMap(mappingOrder);
		Map<ISet, List<GeneralGAVMapping>> ontologyMap = getOntologyElementCorrispondenceMap(newAbox.getGeneralGAVMappings());
		logger.debug((new StringBuilder()).append(inclusions.size()).append(" Probe inclusions").toString());
		logger.debug((new StringBuilder()).append(ontologyMap.keySet().size()).append(" OntologyAtoms to control").toString());
		logger.debug("");
		
		Iterator<ISet> firstIt = ontologyMap.keySet().iterator();
		// Counts outer iterations for the progress messages only.
		int cont = 0;
		while (firstIt.hasNext()) {
			ISet first = firstIt.next();
			List<GeneralGAVMapping> Flist = ontologyMap.get(first);
			logger.debug((new StringBuilder()).append("OntologyAtom number ")
					.append(cont).append(" to control: ")
					.append(first).toString());
			Iterator<ISet> secondIt = ontologyMap.keySet().iterator();
			while (secondIt.hasNext()) {
				ISet second = secondIt.next();
				List<GeneralGAVMapping> Slist = ontologyMap.get(second);
				// Pairs with equal elements are skipped, so no element is tested against itself.
				// Both orders of every other pair are tested.
				if (!first.equals(second)) {
					if (first instanceof AtomicConcept) {
						if (second instanceof AtomicConcept) {
							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0,
									inclusions, orderMap, ontologyMap, parser)){
								// Assertions are rebuilt from each element's name, split into
								// namespace and local name through the factory, rather than by
								// reusing the map's keys.
								out.add(df.getInclusionAssertion(df.getAtomicConcept(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName())), df.getAtomicConcept(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()))));
							}
						}
						if (second instanceof AtomicRole) {
							if(verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0,
									inclusions, orderMap, ontologyMap, parser)){
								// A role's position 0 paired with a concept gives the existential
								// on the plain role.
								out.add(df.getInclusionAssertion(df.getAtomicConcept(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName())), df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName())))));
							}
							if(verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 1,
									inclusions, orderMap, ontologyMap, parser)){
								// A role's position 1 is paired with the variant the factory
								// builds with the true flag.
								out.add(df.getInclusionAssertion(df.getAtomicConcept(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName())), df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()), true))));
							}
						}
						if (second instanceof ConceptAttribute) {
							if(verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0,
									inclusions, orderMap, ontologyMap, parser)){
								out.add(df.getInclusionAssertion(df.getAtomicConcept(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName())), df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName())))));
							}
						}
					}
					// Roles are tested from both term positions against concepts and attributes,
					// producing the plain existential and the true-flag existential respectively.
					if (first instanceof AtomicRole) {
						if (second instanceof AtomicConcept) {
							if(verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0,
									inclusions, orderMap, ontologyMap, parser)){
								out.add(df.getInclusionAssertion(df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()))), df.getAtomicConcept(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()))));
							}
							if(verifyInclusionPresenceBetweenElements(first, Flist, 1, second, Slist, 0,
									inclusions, orderMap, ontologyMap, parser)){
								out.add(df.getInclusionAssertion(df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()), true)), df.getAtomicConcept(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()))));
							}
						}
						if (second instanceof AtomicRole) {
							// Plain role inclusion needs both positions aligned in the same order:
							// 0 with 0 and 1 with 1. The second check is evaluated only if the
							// first succeeds.
							if(verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0,
									inclusions, orderMap, ontologyMap, parser)
									&&
									verifyInclusionPresenceBetweenElements(first, Flist, 1, second, Slist, 1,
											inclusions, orderMap, ontologyMap, parser)
											){
								out.add(df.getInclusionAssertion(df.getAtomicRole(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName())), df.getAtomicRole(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()))));
							}
							// Crossed positions, 0 with 1 and 1 with 0, give the inclusion of the
							// true-flag role into the plain role.
							if(verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 1,
									inclusions, orderMap, ontologyMap, parser)
									&&
									verifyInclusionPresenceBetweenElements(first, Flist, 1, second, Slist, 0,
											inclusions, orderMap, ontologyMap, parser)
											){
								out.add(df.getInclusionAssertion(df.getAtomicRole(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()), true), df.getAtomicRole(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()))));
							}
						}
						if (second instanceof ConceptAttribute) {
							if(verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0,
									inclusions, orderMap, ontologyMap, parser)){
								out.add(df.getInclusionAssertion(df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()))), df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName())))));
							}
							if(verifyInclusionPresenceBetweenElements(first, Flist, 1, second, Slist, 0,
									inclusions, orderMap, ontologyMap, parser)){
								out.add(df.getInclusionAssertion(df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()), true)), df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName())))));
							}
						}
					}
					// For attributes only position 0 is compared, so every assertion in this
					// branch uses the attribute's domain.
					if (first instanceof ConceptAttribute) {
						if (second instanceof AtomicConcept) {
							if(verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0,
									inclusions, orderMap, ontologyMap, parser)){
								out.add(df.getInclusionAssertion(df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()))), df.getAtomicConcept(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()))));
							}
						}
						if (second instanceof AtomicRole) {
							if(verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0,
									inclusions, orderMap, ontologyMap, parser)){
								out.add(df.getInclusionAssertion(df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()))), df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName())))));
							}
							if(verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 1,
									inclusions, orderMap, ontologyMap, parser)){
								out.add(df.getInclusionAssertion(df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()))), df.getExistentialRole(df.getAtomicRole(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName()), true))));
							}
						}
						if (second instanceof ConceptAttribute) {
			
							if(verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0,
									inclusions, orderMap, ontologyMap, parser)){
								out.add(df.getInclusionAssertion(df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(first.getName()), DomainFactory.extractLocalName(first.getName()))), df.getConceptAttributeDomain(df.getConceptAttribute(DomainFactory.extractNamespace(second.getName()), DomainFactory.extractLocalName(second.getName())))));
							}
						}
					}
				} // end if equal
			} //end secondIt cycle
			// Logs the running total after each first element; the count covers all pairs examined
			// so far.
			logger.debug((new StringBuilder()).append("Total EBox Assertions founded: ").append(out.size()).toString());
			cont ++;
		} //end firstIt cycle
		return out;
	}
	
	/**
	 * Runs findInclusions with a new Zql parser and copies the results into a fresh TBox. It
	 * writes that TBox to eBoxAssertionFile as an ontology with the given IRI.
	 */
	public static void generateInclusions(String ontologyPath, 
			String mappingPath, 
			String mappingsOrderFilePath, 
			String probeOutputXml, 
			String outputOntologyIRI, 
			String eBoxAssertionFile) 
					throws DOMException, ParserConfigurationException, SAXException, IOException, OWLParserException, 
					OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException, 
					OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, 
					MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, 
					TermMappingMalformedException, ParseException, OWLOntologyStorageException{
		
		IDomainFactory df = DomainFactory.getFactory();
		ZqlParser parser = new ZqlParser();
		
		logger.debug("findingInclusions..");
		Set<ITBoxAssertion> ass = findInclusions(df, ontologyPath, mappingPath, 
				mappingsOrderFilePath, probeOutputXml, parser);
		
		logger.debug("");
		logger.debug((new StringBuilder()).append("Results: ").append(ass.size()).append(" inclusions founded!").toString());
		logger.debug("Creation of the EBox..");
		
		OntologyAlphabet al = df.getOntologyAlphabet();
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		
		logger.debug("");
		logger.debug("Assertions:");
		for (ITBoxAssertion a : ass) {
			tbox.addAssertion(a);
			logger.debug((new StringBuilder()).append(a).toString());
		}
		
		File file = new File(eBoxAssertionFile);
		// createNewFile returns false when the file already exists. The file is then deleted and
		// recreated, so the serializer always starts from an empty file.
		if(!file.createNewFile()){
			file.delete();
			file.createNewFile();
		}
		DLLiteToOWLTranslator serializer = new DLLiteToOWLTranslator(tbox);
		try {
			serializer.translator(outputOntologyIRI, file);
		} catch (PrefixManagerException e) {
			throw new IOException(e);
		}
		logger.debug("EBox serialized!");
	}
	
	/**
	 * Behaves like the overload without a parser but uses the caller's parser for every SQL body.
	 * Callers can therefore supply a parser configured as they need.
	 */
	public static void generateInclusions(ZqlParser parser, 
			String ontologyPath, 
			String mappingPath, 
			String mappingsOrderFilePath, 
			String probeOutputXml, 
			String outputOntologyIRI, 
			String eBoxAssertionFile) 
					throws DOMException, ParserConfigurationException, SAXException, IOException, OWLParserException, 
					OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException, 
					OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, 
					MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, 
					TermMappingMalformedException, ParseException, OWLOntologyStorageException{
		
		IDomainFactory df = DomainFactory.getFactory();
		
		logger.debug("findingInclusions..");
		Set<ITBoxAssertion> ass = findInclusions(df, ontologyPath, mappingPath, 
				mappingsOrderFilePath, probeOutputXml, parser);
		
		logger.debug("");
		logger.debug((new StringBuilder()).append("Results: ").append(ass.size()).append(" inclusions founded!").toString());
		logger.debug("Creation of the EBox..");
		
		OntologyAlphabet al = df.getOntologyAlphabet();
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		
		logger.debug("");
		logger.debug("Assertions:");
		for (ITBoxAssertion a : ass) {
			tbox.addAssertion(a);
			logger.debug((new StringBuilder()).append(a).toString());
		}
		
		File file = new File(eBoxAssertionFile);
		if(!file.createNewFile()){
			file.delete();
			file.createNewFile();
		}
		DLLiteToOWLTranslator serializer = new DLLiteToOWLTranslator(tbox);
		try {
			serializer.translator(outputOntologyIRI, file);
		} catch (PrefixManagerException e) {
			throw new IOException(e);
		}
		logger.debug("EBox serialized!");
	}
	
	
	/**
	 * Returns the assertions of eboxFile that are absent from the assertion collection of
	 * tboxFile's TBox. That collection is read after getExpansion is called. The result of
	 * getExpansion itself is discarded, and matching relies on ITBoxAssertion equality.
	 */
	public static Set<ITBoxAssertion> getAssertionsNotContainedInTheExpandedTBox(String tboxFile, String eboxFile) 
			throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, 
			UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		IDomainFactory df = DomainFactory.getFactory();
		Set<ITBoxAssertion> out = new HashSet<ITBoxAssertion>();
		
		logger.debug("OriginalTBox..");
		OntologyAlphabet alTBox = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(tboxFile, alTBox);

		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(alTBox);
		for (ITBoxAssertion a : ass) {
			tbox.addAssertion(a);
		}
		
		logger.debug("Expansion..");
		tbox.getExpansion();
		Collection<ITBoxAssertion> assTBox = tbox.getAssertions();
		
		logger.debug("EBox..");
		OntologyAlphabet alEBox = df.getOntologyAlphabet();
		// The second file is parsed into a separate alphabet from the factory and is never added
		// to a TBox. Its raw parsed set is what gets compared.
		Set<ITBoxAssertion> assEBox = DLLiteAOwlFunctionalStyleParser.parse(eboxFile, alEBox);
		
		logger.debug("Control begin..");
		Iterator<ITBoxAssertion> it1 = assEBox.iterator();
		while(it1.hasNext()){
			ITBoxAssertion current = it1.next();
			if(!assTBox.contains(current)){
				logger.debug((new StringBuilder()).append("NOT CONTAINED: ").append(current).toString());
				out.add(current);
			}
		}
		logger.debug("");
		logger.debug((new StringBuilder()).append("TOTAL SIZE: ").append(out.size()).toString());
		return out;
	}
	
	/**
	 * Same difference as the method above but without the expansion step. It returns the
	 * assertions of secondTbox that are absent from the assertions of firstTbox's TBox, and logs
	 * both counts.
	 */
	public static Set<ITBoxAssertion> getAssertionsNotContainedInTheFirstTBox(String firstTbox, String secondTbox) 
			throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, 
			UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		IDomainFactory df = DomainFactory.getFactory();
		Set<ITBoxAssertion> out = new HashSet<ITBoxAssertion>();
		
		logger.debug("FirstTBox..");
		OntologyAlphabet alTBox = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(firstTbox, alTBox);

		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(alTBox);
		for (ITBoxAssertion a : ass) {
			tbox.addAssertion(a);
		}
		Collection<ITBoxAssertion> assTBox = tbox.getAssertions();
		logger.debug((new StringBuilder()).append("AssertionNumber: ").append(assTBox.size()).toString());
		
		logger.debug("second EBox..");
		OntologyAlphabet alEBox = df.getOntologyAlphabet();
		Set<ITBoxAssertion> assEBox = DLLiteAOwlFunctionalStyleParser.parse(secondTbox, alEBox);
		logger.debug((new StringBuilder()).append("AssertionNumber: ").append(assEBox.size()).toString());
		
		logger.debug("Control begin..");
		Iterator<ITBoxAssertion> it1 = assEBox.iterator();
		while(it1.hasNext()){
			ITBoxAssertion current = it1.next();
			if(!assTBox.contains(current)){
				logger.debug((new StringBuilder()).append("NOT CONTAINED: ").append(current).toString());
				out.add(current);
			}
		}
		logger.debug("");
		logger.debug((new StringBuilder()).append("TOTAL SIZE: ").append(out.size()).toString());
		return out;
	}
	
	/**
	 * Returns the union of the two files' assertions. The first file's assertions pass through a
	 * TBox and are read back from it, while the second file's are used as parsed. A HashSet
	 * collapses equal assertions.
	 */
	public static Set<ITBoxAssertion> mergeEbox(String firstTbox, String secondTbox) 
			throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, 
			UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		IDomainFactory df = DomainFactory.getFactory();
		Set<ITBoxAssertion> out = new HashSet<ITBoxAssertion>();
		
		OntologyAlphabet alTBox = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(firstTbox, alTBox);

		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(alTBox);
		for (ITBoxAssertion a : ass) {
			tbox.addAssertion(a);
		}
		Collection<ITBoxAssertion> assTBox = tbox.getAssertions();
		
		
		OntologyAlphabet alEBox = df.getOntologyAlphabet();
		Set<ITBoxAssertion> assEBox = DLLiteAOwlFunctionalStyleParser.parse(secondTbox, alEBox);
		
		
		Iterator<ITBoxAssertion> it1 = assEBox.iterator();
		while(it1.hasNext()){
			ITBoxAssertion current = it1.next();
			out.add(current);
		}
		Iterator<ITBoxAssertion> iter = assTBox.iterator();
		while(iter.hasNext()){
			ITBoxAssertion current = iter.next();
			out.add(current);
		}
		
		logger.debug("");
		logger.debug((new StringBuilder()).append("TOTAL SIZE: ").append(out.size()).toString());
		return out;
	}
	
	/**
	 * Parses both files and adds every assertion from each to one fresh TBox. It writes that TBox
	 * to outfile under outputOntologyIRI, replacing any existing file in the same way as
	 * generateInclusions.
	 */
	public static void mergeAndSerializeEbox(String firstTbox, String secondTbox, 
			String outfile, String outputOntologyIRI) 
			throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, 
			UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, OWLOntologyStorageException{
		IDomainFactory df = DomainFactory.getFactory();
		
		Set<ITBoxAssertion> assS;
		Set<ITBoxAssertion> out = new HashSet<ITBoxAssertion>();
		
		OntologyAlphabet alTBox = df.getOntologyAlphabet();
		Set<ITBoxAssertion> assF = DLLiteAOwlFunctionalStyleParser.parse(firstTbox, alTBox);
		
		OntologyAlphabet alEBox = df.getOntologyAlphabet();
		assS = DLLiteAOwlFunctionalStyleParser.parse(secondTbox, alEBox);
		
		
		OntologyAlphabet al = df.getOntologyAlphabet();
		ITBox ebox = df.getNewTBox();
		ebox.setAlphabet(al);
		
		
		Iterator<ITBoxAssertion> it1 = assF.iterator();
		while(it1.hasNext()){
			ITBoxAssertion current = it1.next();
			ebox.addAssertion(current);
		}
		Iterator<ITBoxAssertion> iter = assS.iterator();
		while(iter.hasNext()){
			ITBoxAssertion current = iter.next();
			ebox.addAssertion(current);
		}
		
		File file = new File(outfile);
		// Same replace-existing-file sequence as in generateInclusions.
		if(!file.createNewFile()){
			file.delete();
			file.createNewFile();
		}
		DLLiteToOWLTranslator serializer = new DLLiteToOWLTranslator(ebox);
		try {
			serializer.translator(outputOntologyIRI, file);
		} catch (PrefixManagerException e) {
			throw new IOException(e);
		}
		logger.debug("EBox serialized!");
	}
	
	/**
	 * Runs generateInclusions on fixed relative paths, so it must be started from the module
	 * directory where those resources resolve.
	 */
	public static void main(String args[]) 
			throws DOMException, OWLParserException, 
			OWLOntologyCreationException, ClassNotFoundException, OWLOntologyStorageException, 
			ParserConfigurationException, SAXException, IOException, InclusionAssertionException, 
			UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, 
			MappingMalformedException, DataLevelConfigurationException, SQLException, 
			DataLevelSQLError, TermMappingMalformedException, ParseException{
		
		String ontologyPath = "./src/main/resources/probeElements/MEF_ontology_OK.owl";
		String mappingPath = "./src/main/resources/probeElements/MEF_mapping_Modified_OK.mappings";
		String mappingsOrderFilePath = "./src/main/resources/probeElements/MEF_Tests_27072013/input.xml";
		String probeOutputXml = "./src/main/resources/probeElements/MEF_Tests_27072013/reExecution/outputReExecution_expanded_cleaned_usable.xml";
		String eBoxAssertionFile = "./src/main/resources/probeElements/MEF_Tests_27072013/reExecution/EBox_Only_Unary.owl";
		String outputOntologyIRI = "http://www.ontologies.example/mef.owl#";

		generateInclusions(ontologyPath, 
				mappingPath, 
				mappingsOrderFilePath, 
				probeOutputXml, 
				outputOntologyIRI, 
				eBoxAssertionFile);
	}
}
