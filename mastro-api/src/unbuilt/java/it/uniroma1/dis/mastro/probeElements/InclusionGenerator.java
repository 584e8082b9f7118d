/*
 * Derives candidate inclusion assertions between ontology elements from data-level inclusions
 * between mapping queries, and writes them out as an OWL ontology. generateInclusions drives the
 * flow: findInclusions loads the ontology, the mappings, the probe inclusion list and the ordering
 * that numbers each mapping, groups mappings by the atomic set in their heads, and tests every
 * ordered pair of distinct sets. For each pair, verifyInclusionPresenceBetweenElements requires
 * every mapping of the left set to have some mapping of the right set that passes
 * verifyInclusionPresence. That method compares functor or type and arity, turns term positions
 * into SQL column positions and looks the resulting projection pair up among the probe inclusions.
 * One ZqlParser instance is shared by all these calls and re-initialised for each query, so they
 * must run one at a time; the other public methods compare or merge assertion sets read from two
 * ontology files.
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
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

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
 * Input parameter:
 * 	- The OWL ontology (.owl)
 * 	- The mapping in the Mastro format (.mappings)
 * 	- The Mastro ordering in the Xml format (.xml)
 * 	- The output Xml file obtained by using Probe system (.xml)
 * - Output:
 * - output ontology in OWL format (.owl)
 */
public class InclusionGenerator
{

	/**
	 * Shared static logger; every progress message in this class is written at debug level, so
	 * nothing shows unless debug output is enabled for it.
	 */
	static Logger logger = LoggerFactory.getLogger("InclusionGenerator");

	/**
	 * Indexes mappings by each atomic set that appears in their head, so a mapping whose head has
	 * atoms of two different sets is listed under both. Each list keeps first-seen order and holds
	 * a mapping at most once, using the list's equals-based contains; an empty collection yields
	 * an empty map. Every list created here starts with one element, so lists taken from this map
	 * are never empty.
	 */
	public static Map<ISet, List<GeneralGAVMapping>> getOntologyElementCorrispondenceMap(Collection<GeneralGAVMapping> coll)
	{
		Map<ISet, List<GeneralGAVMapping>> out = new HashMap<ISet, List<GeneralGAVMapping>>();
		Iterator<GeneralGAVMapping> it = coll.iterator();

		while (it.hasNext())
		{
			GeneralGAVMapping currentGAV = it.next();
			List<IAtom> l = currentGAV.getHead().getConjunctedAtoms();
			Iterator<IAtom> iter = l.iterator();
			while (iter.hasNext())
			{
				IAtom currentAtom = iter.next();
				ISet set = currentAtom.getAtomicSet();
				// The first sighting of a set creates its list; later sightings append only if
				// this mapping is not already listed, which also covers a head naming the same set
				// twice.
				if (!out.containsKey(set))
				{
					List<GeneralGAVMapping> list = new LinkedList<GeneralGAVMapping>();
					list.add(currentGAV);
					out.put(set, list);
				}
				else
					if (!out.get(set).contains(currentGAV))
						out.get(set).add(currentGAV);
			}
		}

		return out;
	}

	/**
	 * Returns the first head atom of the mapping whose atomic set equals first, and throws
	 * UnsupportedOperationException when no head atom matches, so callers must pass a mapping
	 * taken from first's own list in the index map.
	 */
	private static IAtom getCorrectIAtom(ISet first, GeneralGAVMapping gav, int term)
	{
		Iterator<IAtom> lait = gav.getHead().getConjunctedAtoms().iterator();
		IAtom current, selectedAtom = null;

		while (lait.hasNext())
		{
			current = lait.next();
			if (current.getAtomicSet().equals(first))
			{
				selectedAtom = current;
				break;
			}
		}

		if (selectedAtom == null)
		{
			throw new UnsupportedOperationException("getFunctor method exception: the " + first
					+ " is not present in the head of the mapping " + gav);
		}
		return selectedAtom;
	}

	/**
	 * Maps the chosen term of the atom to 1-based column positions in the select list of the
	 * mapping's SQL body. Each SQL variable of the term mapping is matched first against select
	 * aliases, then against column names. Example: for SELECT a AS x, b FROM t and variables [b,
	 * x], b is found only as column 2 and x as alias 1, giving [2, 1]. A variable found in neither
	 * list raises UnsupportedOperationException.
	 */
	private static int[] getIndex(ISet first, IAtom selectedAtom, GeneralGAVMapping gav, int term, ZqlParser parser)
			throws ParseException, UnsupportedEncodingException
	{

		// Square brackets are stripped and a semicolon appended before parsing; the statement is
		// then cast to ZQuery, so the body must parse as a query.
		String sql = gav.getBody().replace("[", "").replace("]", "") + ";";
		InputStream instream1 = new ByteArrayInputStream(sql.getBytes("UTF-8"));
		// Re-initialising replaces whatever input the shared parser held from the previous query,
		// so two callers cannot use the parser at the same time.
		parser.initParser(instream1);

		ZStatement st1 = parser.readStatement();
		ZQuery zq = (ZQuery) st1;

		Vector<ZSelectItem> selectStatement = zq.getSelect();
		List<String> listSelect = new LinkedList<String>();
		List<String> listSelectColoums = new LinkedList<String>();

		Iterator<ZSelectItem> iter = selectStatement.iterator();
		while (iter.hasNext())
		{
			ZSelectItem item = iter.next();
			listSelectColoums.add(item.getColumn());
			listSelect.add(item.getAlias());
		}

		Collection<ITerm> collT = selectedAtom.getTermCollection();
		// Callers only request positions 0 and 1; position 1 on a one-term atom is rejected here,
		// while any position beyond the term count fails in the list lookup below.
		if (collT.size() == 1 && term == 1)
			throw new UnsupportedOperationException("getIndex method exception: the " + first
					+ " has arity 1: impossible to satisfy the request of the index 1");

		// Terms are copied into a list so that the requested position follows the collection's
		// iteration order.
		List<ITerm> listTerm = new LinkedList<ITerm>();
		Iterator<ITerm> it1 = collT.iterator();
		while (it1.hasNext())
		{
			listTerm.add(it1.next());
		}
		ITermMapping t = gav.getTermMappingByTerm(listTerm.get(term));

		// One position is produced per SQL variable, in the term mapping's variable order.
		String[] variables = t.getSqlVariables();
		int[] out = new int[variables.length];
		for (int conta = 0; conta < variables.length; conta++)
		{
			String var = variables[conta];
			// Positions are 1-based: indexOf plus one, so the first select item is column 1.
			if (listSelect.contains(var))
				out[conta] = listSelect.indexOf(var) + 1;
			else if (listSelectColoums.contains(var))
				out[conta] = listSelectColoums.indexOf(var) + 1;

			else
				throw new UnsupportedOperationException("getIndex method: the SQL var " + var
						+ " is not contained in the aliases " + listSelect + " or in the columns" + listSelectColoums);
		}

		return out;
	}

	/**
	 * Returns the functor when the term mapping is an object mapping, otherwise casts it to a
	 * value mapping and returns its type, so any other kind of term mapping fails with
	 * ClassCastException. verifyInclusionPresence compares these strings directly, so two terms
	 * count as compatible only when this text is equal.
	 */
	private static String getFunctorOrType(ISet first, IAtom selectedAtom, GeneralGAVMapping gav, int term)
	{
		Collection<ITerm> collT = selectedAtom.getTermCollection();
		if (collT.size() == 1 && term == 1)
			throw new UnsupportedOperationException("getFunctor method exception: the " + first
					+ " has arity 1: impossible to satisfy the request of the index 1");

		List<ITerm> listTerm = new LinkedList<ITerm>();
		Iterator<ITerm> it1 = collT.iterator();
		while (it1.hasNext())
		{
			listTerm.add(it1.next());
		}
		ITermMapping t = gav.getTermMappingByTerm(listTerm.get(term));
		if (t instanceof ObjectMapping)
		{
			ObjectMapping m = (ObjectMapping) t;
			return m.getFunctor();
		}

		ValueMapping v = (ValueMapping) t;
		return v.getType();
	}

	/**
	 * Returns the number of SQL variables behind the chosen term; verifyInclusionPresence requires
	 * this count to match on both sides, so getIndex later returns position arrays of equal
	 * length.
	 */
	private static int getArity(ISet first, IAtom selectedAtom, GeneralGAVMapping gav, int term)
	{
		Collection<ITerm> collT = selectedAtom.getTermCollection();
		if (collT.size() == 1 && term == 1)
			throw new UnsupportedOperationException("getFunctor method exception: the " + first
					+ " has arity 1: impossible to satisfy the request of the index 1");

		List<ITerm> listTerm = new LinkedList<ITerm>();
		Iterator<ITerm> it1 = collT.iterator();
		while (it1.hasNext())
		{
			listTerm.add(it1.next());
		}
		ITermMapping t = gav.getTermMappingByTerm(listTerm.get(term));
		return t.getSqlVariables().length;
	}

	/**
	 * Calculates the simple provisions with k element of the input
	 */
	private static LinkedList<int[]> getSimpleProvisions(int[] input, int k)
	{
		// Builds every ordered selection of k distinct values from input, following input order.
		// Example: input [3, 5] with k = 2 gives [3, 5] then [5, 3]; with k = 0 the result is one
		// empty array. Distinctness is by value, so if input repeats a value and k equals its
		// length, no selection fits and the list is empty.
		LinkedList<int[]> items = new LinkedList<int[]>();
		int[] item = new int[k];
		repS(items, input, item, 0);
		return items;
	}

	/**
	 * Recursive step where count is how many slots of item are already filled. Each input value
	 * not yet among those slots is placed at position count and the recursion continues; once all
	 * slots are filled a copy is stored, because later branches overwrite item itself.
	 */
	private static void repS(LinkedList<int[]> reps, int[] input, int[] item, int count)
	{
		if (count < item.length)
		{
			for (int i = 0; i < input.length; i++)
			{
				boolean presente = false;
				// Linear scan of the filled prefix; with k equal to the input length the number of
				// results grows factorially, which stays small only for short column lists.
				for (int h = 0; h < count; h++)
					if (item[h] == input[i])
					{
						presente = true;
						break;
					}
				if (!presente)
				{
					item[count] = input[i];
					repS(reps, input, item, count + 1);
				}
			}
		}
		else
			reps.add(item.clone());
	}

	/**
	 * Tells whether the probe inclusions contain a pair linking the chosen term of first in fGAV
	 * to the chosen term of second in sGAV. The projection on each side is named P followed by the
	 * position that orderMap gives the mapping's id. When functor or type or arity differ, the
	 * answer is false without any SQL being parsed.
	 */
	public static boolean verifyInclusionPresence(ISet first, GeneralGAVMapping fGAV, int findex, ISet second,
			GeneralGAVMapping sGAV, int sindex, List<ProbeResultInclusionAssertion> inclusions,
			Map<String, Integer> orderMap, Map<ISet, List<GeneralGAVMapping>> ontologyMap, ZqlParser parser)
			throws UnsupportedEncodingException, ParseException
	{
		// First Control
		IAtom fAtom = getCorrectIAtom(first, fGAV, findex);
		String funcF = getFunctorOrType(first, fAtom, fGAV, findex);
		int arityF = getArity(first, fAtom, fGAV, findex);
		String idF = fGAV.getId();
		// The Integer from the ordering map is unboxed here, so a mapping id missing from that map
		// stops the run with NullPointerException.
		int FSqlPosition = orderMap.get(idF);

		// Second Control
		IAtom sAtom = getCorrectIAtom(second, sGAV, sindex);
		String funcS = getFunctorOrType(second, sAtom, sGAV, sindex);
		int arityS = getArity(second, sAtom, sGAV, sindex);
		String idS = sGAV.getId();
		int SSqlPosition = orderMap.get(idS);

		if (funcS.equals(funcF) && arityF == arityS)
		{
			// Both SQL bodies go through the same parser one after the other, which is why the
			// parser is re-initialised inside getIndex.
			int[] fIndex = getIndex(first, fAtom, fGAV, findex, parser);
			int[] sIndex = getIndex(second, sAtom, sGAV, sindex, parser);

			// Every arrangement of each side's positions is tried. Example: fIndex [2, 1] and
			// sIndex [1, 3] give two arrangements each, so four candidate assertions are checked.
			LinkedList<int[]> fIndexSimple = getSimpleProvisions(fIndex, fIndex.length);
			LinkedList<int[]> sIndexSimple = getSimpleProvisions(sIndex, sIndex.length);

			for (int g = 0; g < fIndexSimple.size(); g++)
			{
				ProbeResultProjection left = new ProbeResultProjection("P" + FSqlPosition, fIndexSimple.get(g));
				for (int gg = 0; gg < sIndexSimple.size(); gg++)
				{
					ProbeResultProjection right = new ProbeResultProjection("P" + SSqlPosition, sIndexSimple.get(gg));

					ProbeResultInclusionAssertion assertion = new ProbeResultInclusionAssertion(left, right);

					// The lookup relies on the equality of ProbeResultInclusionAssertion; the
					// first match ends the search with true.
					if (inclusions.contains(assertion))
						return true;
				}
			}

			return false;
		}
		return false;
	}

	/**
	 * Returns true if, for every GAV mapping in Flist, at least one GAV mapping
	 * in Slist has a probe inclusion from the term at position felement of
	 * first to the term at position selement of second.
	 */
	public static boolean verifyInclusionPresenceBetweenElements(ISet first, List<GeneralGAVMapping> Flist,
			int felement, ISet second, List<GeneralGAVMapping> Slist, int selement,
			List<ProbeResultInclusionAssertion> inclusions, Map<String, Integer> orderMap,
			Map<ISet, List<GeneralGAVMapping>> ontologyMap, ZqlParser parser) throws UnsupportedEncodingException,
			ParseException
	{
		// An empty Flist passes vacuously, while a non-empty Flist with an empty Slist fails. The
		// loop returns at the first left mapping that has no partner, so later mappings are not
		// examined.
		Iterator<GeneralGAVMapping> iterGAVF = Flist.iterator();
		while (iterGAVF.hasNext())
		{
			boolean trovato = false;
			GeneralGAVMapping fGAV = iterGAVF.next();
			Iterator<GeneralGAVMapping> iterGAVS = Slist.iterator();
			while (iterGAVS.hasNext())
			{

				GeneralGAVMapping sGAV = iterGAVS.next();
				boolean presence = verifyInclusionPresence(first, fGAV, felement, second, sGAV, selement, inclusions,
						orderMap, ontologyMap, parser);

				if (presence)
				{
					trovato = true;
					break;
				}
			}

			if (!trovato)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Loads all inputs and returns the inclusion assertions backed by probe inclusions for every
	 * relevant mapping. The ontology is parsed into the factory's alphabet and a TBox, and that
	 * TBox is handed to the mapping parser when the mappings are read.
	 */
	private static Set<ITBoxAssertion> findInclusions(IDomainFactory df, String ontologyFile, String mappingFile,
			String mappingOrder, String probeOutput, ZqlParser parser) throws DOMException,
			ParserConfigurationException, SAXException, IOException, OWLParserException,
			OWLOntologyCreationException, org.coode.owlapi.functionalparser.ParseException,
			InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, ClassNotFoundException, MappingMalformedException,
			DataLevelConfigurationException, SQLException, DataLevelSQLError, TermMappingMalformedException,
			ParseException

	{
		// A HashSet, so an assertion derived from more than one pair is kept once, by its
		// equality.
		Set<ITBoxAssertion> out = new HashSet<ITBoxAssertion>();

		OntologyAlphabet al = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyFile, al);

		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		for (ITBoxAssertion a : ass)
			tbox.addAssertion(a);

		/*
		 * Mapping (take the GAVs from the mapping file), Probe inclusions and
		 * ordering.
		 * 
		 * Note: X -> Y ONLY if exists a GAV that contains in the head X and a
		 * GAV that contains in the head Y.
		 */
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
		// The general GAV mappings of the ABox built here feed the index map below.
		NewGAVMappingABox newAbox = MappingParser.getABox(mappingFile, df, tbox, null, blocks);

		// The probe inclusions are held in a list and searched with contains, so each lookup is
		// linear in their number.
		List<ProbeResultInclusionAssertion> inclusions = ProbeResultParser.getInclusions(probeOutput);

		// Maps each mapping id to its position number, which verifyInclusionPresence turns into
		// the projection name P plus that number.
		Map<String, Integer> orderMap = ProbeInputManager.parseOrderingMap(mappingOrder);

		Map<ISet, List<GeneralGAVMapping>> ontologyMap = getOntologyElementCorrispondenceMap(newAbox
				.getGeneralGAVMappings());

		/*
		 * pairwise combine each Atomic Elements and check if there are
		 * relationship between GAV.
		 */
		logger.debug(inclusions.size() + " Probe inclusions");
		logger.debug(ontologyMap.keySet().size() + " OntologyAtoms to control");
		logger.debug("");
		// Every ordered pair of distinct sets is visited, so with n sets there are n times n minus
		// one pairs and both directions of each inclusion are tested.
		Iterator<ISet> firstIt = ontologyMap.keySet().iterator();

		int cont = 0;
		while (firstIt.hasNext())
		{
			ISet first = firstIt.next();
			List<GeneralGAVMapping> Flist = ontologyMap.get(first);
			logger.debug("OntologyAtom number " + cont + " to control: " + first);
			Iterator<ISet> secondIt = ontologyMap.keySet().iterator();
			while (secondIt.hasNext())
			{
				ISet second = secondIt.next();
				List<GeneralGAVMapping> Slist = ontologyMap.get(second);

				// Pairs of a set with itself are skipped, so no self-inclusion is produced.
				if (!first.equals(second))
				{
					/**
					 * Concept on the left
					 */
					if (first instanceof AtomicConcept)
					{
						// A concept has one term, so position 0 is always used on its side; with a
						// concept on both sides the result is a plain concept inclusion.
						if (second instanceof AtomicConcept)

							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0, inclusions,
									orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(df.getAtomicConcept(first.getName()),
										df.getAtomicConcept(second.getName())));

						// Against a role, position 0 checks the concept against the role's first
						// term and yields an existential on the role, while position 1 checks its
						// second term and yields an existential on the role built with the true
						// flag. Both checks run independently, so both assertions can be added.
						if (second instanceof AtomicRole)
						{
							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0, inclusions,
									orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(df.getAtomicConcept(first.getName()),
										df.getExistentialRole(df.getAtomicRole(second.getName()))));

							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 1, inclusions,
									orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(df.getAtomicConcept(first.getName()),
										df.getExistentialRole(df.getAtomicRole(second.getName(), true))));
						}
						// Only position 0 of an attribute is compared, producing an inclusion into
						// the attribute's domain.
						if (second instanceof ConceptAttribute)
							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0, inclusions,
									orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(df.getAtomicConcept(first.getName()),
										df.getConceptAttributeDomain(df.getConceptAttribute(second.getName()))));
					}

					/**
					 * Role on the left
					 */
					if (first instanceof AtomicRole)
					{
						// With a role on the left, position 0 checks its first term and position 1
						// its second, each producing its own existential on the left side.
						if (second instanceof AtomicConcept)
						{
							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0, inclusions,
									orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(df.getExistentialRole(df.getAtomicRole(first.getName())),
										df.getAtomicConcept(second.getName())));

							if (verifyInclusionPresenceBetweenElements(first, Flist, 1, second, Slist, 0, inclusions,
									orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(
										df.getExistentialRole(df.getAtomicRole(first.getName(), true)),
										df.getAtomicConcept(second.getName())));
						}

						// A plain role inclusion needs both positions to line up in the same
						// order, 0 with 0 and 1 with 1; the && skips the second check when the
						// first fails.
						if (second instanceof AtomicRole)
						{
							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0, inclusions,
									orderMap, ontologyMap, parser) && verifyInclusionPresenceBetweenElements(first,
									Flist, 1, second, Slist, 1, inclusions, orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(df.getAtomicRole(first.getName()),
										df.getAtomicRole(second.getName())));

							// Crossed positions, 0 with 1 and 1 with 0, produce an inclusion whose
							// left side is the role built with the true flag.
							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 1, inclusions,
									orderMap, ontologyMap, parser) && verifyInclusionPresenceBetweenElements(first,
									Flist, 1, second, Slist, 0, inclusions, orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(df.getAtomicRole(first.getName(), true),
										df.getAtomicRole(second.getName())));
						}
						// Toward an attribute only its position 0 is used, paired in turn with
						// each term of the role.
						if (second instanceof ConceptAttribute)
						{
							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0, inclusions,
									orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(df.getExistentialRole(df.getAtomicRole(first.getName())),
										df.getConceptAttributeDomain(df.getConceptAttribute(second.getName()))));

							if (verifyInclusionPresenceBetweenElements(first, Flist, 1, second, Slist, 0, inclusions,
									orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(
										df.getExistentialRole(df.getAtomicRole(first.getName(), true)),
										df.getConceptAttributeDomain(df.getConceptAttribute(second.getName()))));
						}
					}

					/**
					 * Concept attribute on the left
					 */
					if (first instanceof ConceptAttribute)
					{
						// With an attribute on the left only its position 0 is compared, so every
						// assertion in this block has the attribute's domain on the left.
						if (second instanceof AtomicConcept)
						{
							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0, inclusions,
									orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(
										df.getConceptAttributeDomain(df.getConceptAttribute(first.getName())),
										df.getAtomicConcept(second.getName())));
						}
						if (second instanceof AtomicRole)
						{
							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0, inclusions,
									orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(
										df.getConceptAttributeDomain(df.getConceptAttribute(first.getName())),
										df.getExistentialRole(df.getAtomicRole(second.getName()))));

							// Position 1 of the right-hand role gives the existential on the role
							// built with the true flag, mirroring the concept case above.
							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 1, inclusions,
									orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(
										df.getConceptAttributeDomain(df.getConceptAttribute(first.getName())),
										df.getExistentialRole(df.getAtomicRole(second.getName(), true))));
						}
						// Attribute to attribute compares only the two first terms, giving a
						// domain-to-domain inclusion.
						if (second instanceof ConceptAttribute)
							if (verifyInclusionPresenceBetweenElements(first, Flist, 0, second, Slist, 0, inclusions,
									orderMap, ontologyMap, parser))
								out.add(df.getInclusionAssertion(
										df.getConceptAttributeDomain(df.getConceptAttribute(first.getName())),
										df.getConceptAttributeDomain(df.getConceptAttribute(second.getName()))));
					}

				}
			}
			// The count logged is the running total for all sets handled so far, not just the
			// current one.
			logger.debug("Total EBox Assertions founded: " + out.size());
			cont++;
		}
		return out;
	}

	/**
	 * Runs the whole pipeline: finds inclusions with a fresh factory and parser, places them in a
	 * new TBox and serializes that TBox as OWL under the given IRI into eBoxAssertionFile. The
	 * TBox takes its alphabet from the same factory that findInclusions used.
	 */
	public static void generateInclusions(String ontologyPath, String mappingPath, String mappingsOrderFilePath,
			String probeOutputXml, String outputOntologyIRI, String eBoxAssertionFile) throws DOMException,
			ParserConfigurationException, SAXException, IOException, OWLParserException,
			OWLOntologyCreationException, org.coode.owlapi.functionalparser.ParseException,
			InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, ClassNotFoundException, MappingMalformedException,
			DataLevelConfigurationException, SQLException, DataLevelSQLError, TermMappingMalformedException,
			ParseException, OWLOntologyStorageException
	{
		IDomainFactory df = new DomainFactory();
		ZqlParser parser = new ZqlParser();

		logger.debug("findingInclusions..");
		Set<ITBoxAssertion> ass = findInclusions(df, ontologyPath, mappingPath, mappingsOrderFilePath, probeOutputXml,
				parser);

		logger.debug("");
		logger.debug("Results: " + ass.size() + " inclusions founded!");
		logger.debug("Creation of the EBox..");

		OntologyAlphabet al = df.getOntologyAlphabet();

		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);

		logger.debug("");
		logger.debug("Assertions:");

		for (ITBoxAssertion a : ass)
		{
			tbox.addAssertion(a);
			logger.debug("" + a);
		}

		File file = new File(eBoxAssertionFile);

		// createNewFile returns false when the file already exists; it is then deleted and created
		// again, so the file is empty before serialization.
		if (!file.createNewFile())
		{
			file.delete();
			file.createNewFile();
		}
		DLLiteToOWLTranslator serializer = new DLLiteToOWLTranslator(tbox);

		serializer.translator(outputOntologyIRI, file);

		logger.debug("EBox serialized!");
	}

	/**
	 * Returns the assertions of eboxFile that are absent from the assertion collection of the TBox
	 * read from tboxFile, after getExpansion has been called on that TBox. Membership uses the
	 * assertions' equality, and both files are parsed into alphabets obtained from the same
	 * factory.
	 */
	public static Set<ITBoxAssertion> getAssertionsNotContainedInTheExpandedTBox(String tboxFile, String eboxFile)
			throws OWLParserException, OWLOntologyCreationException, org.coode.owlapi.functionalparser.ParseException,
			IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException
	{
		IDomainFactory df = new DomainFactory();
		Set<ITBoxAssertion> out = new HashSet<ITBoxAssertion>();

		logger.debug("OriginalTBox..");
		OntologyAlphabet alTBox = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(tboxFile, alTBox);

		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(alTBox);
		for (ITBoxAssertion a : ass)
			tbox.addAssertion(a);

		logger.debug("Expansion..");
		tbox.getExpansion();

		Collection<ITBoxAssertion> assTBox = tbox.getAssertions();

		logger.debug("EBox..");

		OntologyAlphabet alEBox = df.getOntologyAlphabet();
		Set<ITBoxAssertion> assEBox = DLLiteAOwlFunctionalStyleParser.parse(eboxFile, alEBox);

		logger.debug("Control begin..");
		Iterator<ITBoxAssertion> it = assEBox.iterator();
		while (it.hasNext())
		{
			ITBoxAssertion current = it.next();
			if (!assTBox.contains(current))
			{
				logger.debug("NOT CONTAINED: " + current);
				out.add(current);
			}
		}

		logger.debug("");
		logger.debug("TOTAL SIZE: " + out.size());

		return out;
	}

	/**
	 * Same comparison as the method above but without the expansion step: returns the assertions
	 * of secondTbox absent from those of firstTbox, and an empty set when every one is present.
	 */
	public static Set<ITBoxAssertion> getAssertionsNotContainedInTheFirstTBox(String firstTbox, String secondTbox)
			throws OWLParserException, OWLOntologyCreationException, org.coode.owlapi.functionalparser.ParseException,
			IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException
	{
		IDomainFactory df = new DomainFactory();
		Set<ITBoxAssertion> out = new HashSet<ITBoxAssertion>();

		logger.debug("FirstTBox..");
		OntologyAlphabet alTBox = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(firstTbox, alTBox);

		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(alTBox);
		for (ITBoxAssertion a : ass)
			tbox.addAssertion(a);

		Collection<ITBoxAssertion> assTBox = tbox.getAssertions();

		logger.debug("second EBox..");

		OntologyAlphabet alEBox = df.getOntologyAlphabet();
		Set<ITBoxAssertion> assEBox = DLLiteAOwlFunctionalStyleParser.parse(secondTbox, alEBox);

		logger.debug("Control begin..");
		Iterator<ITBoxAssertion> it = assEBox.iterator();
		while (it.hasNext())
		{
			ITBoxAssertion current = it.next();
			if (!assTBox.contains(current))
			{
				logger.debug("NOT CONTAINED: " + current);
				out.add(current);
			}
		}

		logger.debug("");
		logger.debug("TOTAL SIZE: " + out.size());

		return out;
	}

	/**
	 * Returns the union of both files' assertions; the first file passes through a TBox before its
	 * assertions are read, the second is taken straight from the parser, and duplicates collapse
	 * by equality in the HashSet.
	 */
	public static Set<ITBoxAssertion> mergeEbox(String firstTbox, String secondTbox) throws OWLParserException,
			OWLOntologyCreationException, org.coode.owlapi.functionalparser.ParseException, IOException,
			InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException
	{
		IDomainFactory df = new DomainFactory();
		Set<ITBoxAssertion> out = new HashSet<ITBoxAssertion>();

		OntologyAlphabet alTBox = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(firstTbox, alTBox);

		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(alTBox);
		for (ITBoxAssertion a : ass)
			tbox.addAssertion(a);

		Collection<ITBoxAssertion> assTBox = tbox.getAssertions();

		OntologyAlphabet alEBox = df.getOntologyAlphabet();
		Set<ITBoxAssertion> assEBox = DLLiteAOwlFunctionalStyleParser.parse(secondTbox, alEBox);

		Iterator<ITBoxAssertion> it = assEBox.iterator();
		while (it.hasNext())
		{
			ITBoxAssertion current = it.next();
			out.add(current);
		}
		Iterator<ITBoxAssertion> iter = assTBox.iterator();
		while (iter.hasNext())
		{
			ITBoxAssertion current = iter.next();
			out.add(current);
		}

		logger.debug("");
		logger.debug("TOTAL SIZE: " + out.size());

		return out;
	}

	/**
	 * Runs generateInclusions on fixed relative paths, so it must be started from the directory
	 * that holds the src tree.
	 */
	public static void main(String[] args) throws DOMException, OWLParserException, OWLOntologyCreationException,
			ClassNotFoundException, OWLOntologyStorageException, ParserConfigurationException, SAXException,
			IOException, org.coode.owlapi.functionalparser.ParseException, InclusionAssertionException,
			UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
			MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError,
			TermMappingMalformedException, ParseException
	{
		String ontologyPath = "./src/main/resources/probeElements/MEFontology.owl";
		String mappingPath = "./src/main/resources/probeElements/MEF_mapping_Modified.mappings";
		String mappingsOrderFilePath = "./src/main/resources/probeElements/MEF_TestVM4Threads/CompleteFinalResults/input.xml";
		String probeOutputXml = "./src/main/resources/probeElements/MEF_TestVM4Threads/CompleteFinalResults/output_expanded_cleaned_usable.xml";
		String eBoxAssertionFile = "./src/main/resources/probeElements/MEF_TestVM4Threads/CompleteFinalResults/EBox.owl";
		String outputOntologyIRI = "http://ontologies.example/ontology.owl";

		generateInclusions(ontologyPath, mappingPath, mappingsOrderFilePath, probeOutputXml, outputOntologyIRI,
				eBoxAssertionFile);
	}
}
