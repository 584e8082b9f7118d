/*
 * Derives primitive-view inclusion assertions from the inclusions found in a probe output file,
 * and writes them into a new copy of an existing primitive-view mapping file. translateInclusions
 * first builds a TBox from the ontology, then parses the GAV mapping into an ABox. It then chains
 * probe positions to mapping ids, mapping ids to SQL bodies, and SQL bodies to primitive view
 * heads. For each pairing, convertInclusionElement turns SELECT-list positions into head-term
 * positions. Only unary inclusions are kept. The result is serialized together with the predicate
 * mappings, blocked mappings, views, disjointness assertions and block definitions re-read from
 * the primitive-view mapping file.
 */
package it.uniroma1.dis.mastro.probeElements;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ParseException;
import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ZQuery;
import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ZSelectItem;
import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ZStatement;
import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ZqlParser;
import it.uniroma1.dis.mastro.serializers.MappingNSSerializer;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewProjection;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.ByteArrayInputStream;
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

public class InclusionTranslator {
	/**
	 * The logger is looked up by a fixed string name rather than by class, so logging
	 * configuration must refer to that name.
	 */
	static Logger logger = LoggerFactory.getLogger( "InclusionTranslator" );

	/**
	 * Returns a map from each GAV mapping id to its SQL body; an empty collection yields an empty
	 * map, and a repeated id keeps the body of the last mapping seen.
	 */
	private static Map<String, String> getID_SQLCorrispondenceMap(Collection<GeneralGAVMapping> coll) {
		Map<String, String> out = new HashMap<String, String>();
		Iterator<GeneralGAVMapping> it1 = coll.iterator();
		while (it1.hasNext()) {
			GeneralGAVMapping currentGAV = it1.next();
			String id = currentGAV.getId();
			String sql = currentGAV.getBody();
			out.put(id, sql);
		}
		return out;
	}

	/**
	 * Groups the primitive views of the mapping file by their exact SQL text, so that a GAV body
	 * string can later find every view head built on the same query. The keys must match those
	 * bodies character for character: a difference in spacing alone gives a separate key and a
	 * failed lookup.
	 */
	public static Map<String, List<PViewHead>> getSQL_PViewsMap(String file, ITBox tbox, AbstractDataSourceManager adsm,
			IDomainFactory df) throws ParserConfigurationException, SAXException, IOException, PrimitiveViewMalformedException,
	MappingRewriterStructureException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
	TermMappingMalformedException{
		Map<String, List<PViewHead>> out = new HashMap<String, List<PViewHead>>(); 
		List<PrimitiveView> pviews = MappingRewriterParser.getPrimitiveViews(df, file, tbox, adsm);
		Iterator<PrimitiveView> it1 = pviews.iterator();
		while (it1.hasNext()) {
			PrimitiveView current = it1.next();
			String SQL = current.getSqlQuery();
			// The first view for a query creates its list; later views with the same query append
			// their head only when an equal head is not already present, so each list holds
			// distinct heads in first-seen order.
			if (!out.containsKey(SQL)) {
				List<PViewHead> l = new LinkedList<PViewHead>();
				l.add(current.getPViewHead());
				out.put(SQL, l);
			} else {
				if (!out.get(SQL).contains(current.getPViewHead())) {
					out.get(SQL).add(current.getPViewHead());
				}
			}
		}

		return out;
	}

	/**
	 * Converts 1-based positions in the query's SELECT list into 1-based positions in the view
	 * head's term list. It returns null when any selected column is not a head variable. Example:
	 * for SELECT a AS x, b FROM t with inclusion {2}, position 2 has no alias, so column b is
	 * used; if the head terms are [x, b], b sits at index 1 and the result is {2}.
	 */
	private static int[] convertInclusionElement(IDomainFactory df, int[] inclusion, PViewHead pvh, String query,
			ZqlParser parser) throws UnsupportedEncodingException, ParseException {

		// Square brackets are stripped so identifiers reach the parser bare, and a semicolon is
		// appended because the parser reads a statement terminated by one.
		String sql = query.replace("[", "").replace("]", "") + ";";

		InputStream instream1 = new ByteArrayInputStream( sql.getBytes("UTF-8") );
		// initParser points the shared parser at the new input, which is what lets one parser
		// instance be reused across calls, one call at a time.
		parser.initParser(instream1);
		ZStatement st1 = parser.readStatement();
		// The cast assumes the body is a SELECT; any other statement kind fails here with a
		// ClassCastException.
		ZQuery zq = ((ZQuery) st1);
		Vector<ZSelectItem> selectStatement = zq.getSelect();

		// Two parallel lists indexed by SELECT position: listSelect holds the alias or the "--"
		// marker, and listSelectColoums holds the raw column text.
		List<String> listSelect = new LinkedList<String>();
		List<String> listSelectColoums = new LinkedList<String>();
		Iterator<ZSelectItem> iter = selectStatement.iterator();
		while (iter.hasNext()) {
			ZSelectItem item = iter.next();
			listSelectColoums.add(item.getColumn());
			if (item.getAlias() == null) {

				// "--" marks an item without an alias, telling the loop below to fall back to the
				// column name at the same position.
				listSelect.add("--");
			} else {
				listSelect.add(item.getAlias());
			}
		}

		int[] output = new int[inclusion.length];
		for (int conta = 0; conta < inclusion.length; conta++) {
			// Probe positions are 1-based, so 1 is subtracted; a position of 0 or beyond the
			// SELECT list length throws IndexOutOfBoundsException.
			String field = listSelect.get(inclusion[conta]-1);
			if (field == null) field = listSelectColoums.get(inclusion[conta]-1);

			else if (field.equals("--")) {
				field = listSelectColoums.get(inclusion[conta]-1);

			}
			// Parentheses are removed from the name before it is looked up as a head variable.
			field = field.replace("(", "").replace(")", ""); 

			// Returning null instead of throwing lets the caller skip this view pairing and keep
			// translating the rest.
			if (!pvh.getHeadTermList().contains(df.getVariable(field))) return null;
			int newIndex = pvh.getHeadTermList().indexOf(df.getVariable(field)) + 1;
			output[conta] = newIndex;

		}


		return output;
	}

	/**
	 * Core translation: reads the probe inclusions, resolves both sides to SQL bodies and then to
	 * view heads, and emits one assertion for every compatible pair of heads. Pairs whose columns
	 * cannot be resolved are silently dropped; inconsistent widths abort the whole run.
	 */
	private static Set<PrimitiveViewInclusionAssertion> 
	translateGAVInclusionsIntoPrimitiveViewInclusionAssertions(IDomainFactory df, ITBox tbox, NewGAVMappingABox newAbox, 
			String IOntologyPMappingFile, String mappingOrder, String probeOutput, ZqlParser parser) 
					throws DOMException, ParserConfigurationException, SAXException, IOException, OWLParserException, 
					OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, 
					UnsupportedLanguageException, ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, 
					SQLException, DataLevelSQLError, TermMappingMalformedException, ParseException, PrimitiveViewMalformedException, MappingRewriterStructureException {
		Set<PrimitiveViewInclusionAssertion> out = new HashSet<PrimitiveViewInclusionAssertion>();
		// This message goes to standard error on every call, independent of the logger
		// configuration.
		System.err.println("WARNING: only unary inclusion considered for the presence of Probe bug!!!");
		List<ProbeResultInclusionAssertion> inclusion = ProbeResultParser.getInclusions(probeOutput);
		List<ProbeResultInclusionAssertion> inclusions = new LinkedList<ProbeResultInclusionAssertion>();
		Iterator<ProbeResultInclusionAssertion> iit = inclusion.iterator();
		while (iit.hasNext()) {
			ProbeResultInclusionAssertion current = iit.next();
			// Only inclusions whose included side has exactly one index are kept, so
			// inclusionCardinality below is always 1.
			if (current.getIncluded().getIndex().length ==1) {
				inclusions.add(current);
			}
		}
		// Maps the probe's integer positions back to mapping ids, using the ordering file that was
		// given to the probe.
		Map<Integer, String> position_Id_Map = ProbeInputManager.parseInverseOrderingMap(mappingOrder);
		Map<String, String> id_SQL_Map = getID_SQLCorrispondenceMap(newAbox.getGeneralGAVMappings());
		Map<String, List<PViewHead>> SQL_PViews_Map = getSQL_PViewsMap(IOntologyPMappingFile, tbox, newAbox.getDataSourceManager(), df);
		logger.debug(inclusions.size() + " Probe inclusions"); 
		logger.debug(id_SQL_Map.size() + " Indexes created");
		Iterator<ProbeResultInclusionAssertion> it1 = inclusions.iterator();
		while (it1.hasNext()) {
			ProbeResultInclusionAssertion currentInclusion = it1.next();
			int inclusionCardinality = currentInclusion.getIncluded().getIndex().length;
			ProbeResultProjection included = currentInclusion.getIncluded();
			ProbeResultProjection including = currentInclusion.getIncluding();

			// A projection name is one leading character followed by a position number; the first
			// character is dropped and the rest parsed, and a non-numeric remainder throws
			// NumberFormatException.
			int includedIndex = Integer.parseInt(included.getName().substring(1, included.getName().length()));
			int includingIndex = Integer.parseInt(including.getName().substring(1, including.getName().length()));

			// An unknown position yields a null id and then a null SQL string, which makes the
			// view lookups below return null and the inclusion skipped at the continue.
			String SQLed = id_SQL_Map.get(position_Id_Map.get(includedIndex));
			String SQLing = id_SQL_Map.get(position_Id_Map.get(includingIndex));
			List<PViewHead> includedList = SQL_PViews_Map.get(SQLed);
			List<PViewHead> includingList = SQL_PViews_Map.get(SQLing);
			if (includedList == null || includingList == null) continue;
			// Every head built on the included query is paired with every head built on the
			// including query, so one probe inclusion can produce several assertions.
			Iterator<PViewHead> edIter = includedList.iterator();
			while (edIter.hasNext()) {
				PViewHead currentIncluded = edIter.next();
				Iterator<PViewHead> ingIter = includingList.iterator();
				while (ingIter.hasNext()) {
					PViewHead currentIncluding = ingIter.next();
					// A head with fewer terms than the inclusion width cannot hold the projected
					// columns, so such pairs are not tried.
					if (currentIncluded.getHeadTermList().size() >= inclusionCardinality &&
							currentIncluding.getHeadTermList().size() >= inclusionCardinality) {
						int [] includedNewIndexes = convertInclusionElement(df, currentInclusion.getIncluded().getIndex(),
								currentIncluded, SQLed, parser);
						int [] includingNewIndexes = convertInclusionElement(df,
								currentInclusion.getIncluding().getIndex(), currentIncluding, SQLing, parser);
						/*
						Skip the pair when a column is not among the view head terms
						 */
						if (includedNewIndexes == null || includingNewIndexes == null) continue; 

						// The included array always has the width of its input, which equals
						// inclusionCardinality, so in practice this check detects an including
						// side whose index count differs. It ends the entire translation rather
						// than skipping the pair.
						if (includedNewIndexes.length != includingNewIndexes.length || includedNewIndexes.length != inclusionCardinality ||
								includingNewIndexes.length != inclusionCardinality) {
							throw new UnsupportedOperationException("New indexes leght are differents!");
						}
						ViewProjection ed; 
						ed = new ViewProjection(currentIncluded.getHeadName(), includedNewIndexes);
						ViewProjection ing = new ViewProjection(currentIncluding.getHeadName(), includingNewIndexes);

						PrimitiveViewInclusionAssertion inclusionTranlsated = new PrimitiveViewInclusionAssertion(ed, ing);

						// The projections carry head names and head-term positions, no longer SQL
						// positions, so they refer to primitive views directly.
						out.add(inclusionTranlsated);
					}
				}
			}
		}
		return out;
	}

	/**
	 * End-to-end run with a fresh SQL parser. The TBox is built first because both the GAV mapping
	 * parser and the primitive-view parser need it. The primitive-view mapping file is read twice:
	 * once inside the translation to group views by SQL, and again below to collect everything
	 * that is copied into the output.
	 */
	public static void translateInclusions(String ontologyPath, String GAVmappingPath, String IOntologyPMappingFilePath, 
			String NewIOntologyPMappingFilePath, String mappingsOrderFilePath, String probeOutputXml) throws DOMException,
			ParserConfigurationException, SAXException, IOException, OWLParserException,
			OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException,
			MappingMalformedException, DataLevelConfigurationException, SQLException,
			DataLevelSQLError, TermMappingMalformedException, ParseException, OWLOntologyStorageException, PrimitiveViewMalformedException,
			MappingRewriterStructureException, OntologyPredicateMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ViewProjectionMalformedException, PrimitiveDisjointnessMalformedException {
		IDomainFactory df = DomainFactory.getFactory();
		ZqlParser parser = new ZqlParser();
		OntologyAlphabet al = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);	
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		for (ITBoxAssertion a: ass) {
			tbox.addAssertion(a);
		}
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
		// The mapping is parsed with a null argument and a fresh empty block list; only the
		// returned ABox is used afterwards.
		NewGAVMappingABox newAbox = MappingParser.getABox(GAVmappingPath, df, tbox, null, blocks);
		Set<PrimitiveViewInclusionAssertion> inclusions = translateGAVInclusionsIntoPrimitiveViewInclusionAssertions(df, tbox, newAbox, 
				IOntologyPMappingFilePath, mappingsOrderFilePath, 
				probeOutputXml, parser);
		logger.debug("");
		logger.debug("Results: " + inclusions.size() + " inclusions translated!");
		// The data source manager comes from the primitive-view mapping file, not from the GAV
		// ABox, and is passed to the parsers for predicate mappings and views.
		AbstractDataSourceManager adsm = MappingRewriterParser.getDataSourceManager(df, IOntologyPMappingFilePath);
		List<IOntologyPredicateMapping> opms = MappingRewriterParser.getOntologyPredicateMappings(df, IOntologyPMappingFilePath, tbox, adsm);
		List<IOntologyPredicateMapping> blockeds = MappingRewriterParser.getBlockedMappings(df, IOntologyPMappingFilePath);
		// Blocked mappings are appended to the predicate mapping list because the serializer takes
		// both kinds in a single list.
		for (IOntologyPredicateMapping m: blockeds) {
			opms.add(m);
		}

		List<PrimitiveView> pvs = MappingRewriterParser.getPrimitiveViews(df, IOntologyPMappingFilePath, tbox, adsm);
		List<PrimitiveViewDisjointnessAssertion> incsd =  MappingRewriterParser.getPrimitiveViewsDisjointness(df, pvs, IOntologyPMappingFilePath);
		List<BlockDefinition> blockss = MappingRewriterParser.getBlockDefinitions(df, IOntologyPMappingFilePath, tbox);
		// The output file receives the re-read content of the input mapping file, with the
		// translated inclusions supplied as the set of inclusion assertions.
		MappingNSSerializer.serialize(opms, pvs, inclusions, incsd, blockss, adsm, NewIOntologyPMappingFilePath);
		logger.debug("New mapping file serialized!");
	}

	/**
	 * Same steps as the other overload, but with a caller-supplied parser, so one parser can serve
	 * several runs; it must not be shared by concurrent calls, since each conversion reinitializes
	 * it.
	 */
	public static void translateInclusions(ZqlParser parser, String ontologyPath, String GAVmappingPath, String IOntologyPMappingFilePath, 
			String NewIOntologyPMappingFilePath, String mappingsOrderFilePath, String probeOutputXml) throws DOMException,
			ParserConfigurationException, SAXException, IOException, OWLParserException,
			OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException,
			MappingMalformedException, DataLevelConfigurationException, SQLException,
			DataLevelSQLError, TermMappingMalformedException, ParseException, OWLOntologyStorageException, PrimitiveViewMalformedException,
			MappingRewriterStructureException, OntologyPredicateMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ViewProjectionMalformedException, PrimitiveDisjointnessMalformedException {
		IDomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet al = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);	
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		for (ITBoxAssertion a: ass) {
			tbox.addAssertion(a);
		}
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
		NewGAVMappingABox newAbox = MappingParser.getABox(GAVmappingPath, df, tbox, null, blocks);
		Set<PrimitiveViewInclusionAssertion> inclusions = translateGAVInclusionsIntoPrimitiveViewInclusionAssertions(df, tbox, newAbox, 
				IOntologyPMappingFilePath, mappingsOrderFilePath, 
				probeOutputXml, parser);
		
		logger.debug("");
		logger.debug("Results: " + inclusions.size() + " inclusions translated!");
		AbstractDataSourceManager adsm = MappingRewriterParser.getDataSourceManager(df, IOntologyPMappingFilePath);
		List<IOntologyPredicateMapping> opms = MappingRewriterParser.getOntologyPredicateMappings(df, IOntologyPMappingFilePath, tbox, adsm);
		
		List<IOntologyPredicateMapping> blockeds = MappingRewriterParser.getBlockedMappings(df, IOntologyPMappingFilePath);
		for (IOntologyPredicateMapping m: blockeds) {
			opms.add(m);
		}
		
		List<PrimitiveView> pvs = MappingRewriterParser.getPrimitiveViews(df, IOntologyPMappingFilePath, tbox, adsm);
		List<PrimitiveViewDisjointnessAssertion> incsd =  MappingRewriterParser.getPrimitiveViewsDisjointness(df, pvs, IOntologyPMappingFilePath);
		List<BlockDefinition> blockss = MappingRewriterParser.getBlockDefinitions(df, IOntologyPMappingFilePath, tbox);
		
		MappingNSSerializer.serialize(opms, pvs, inclusions, incsd, blockss, adsm, NewIOntologyPMappingFilePath);
		logger.debug("New mapping file serialized!");
	}

	/**
	 * Runs the six-path overload on fixed relative paths, resolved against the working directory:
	 * five input files and one output mapping file, which is written by the serializer.
	 */
	public static void main(String[] args) throws DOMException, OWLParserException, OWLOntologyCreationException, ClassNotFoundException, OWLOntologyStorageException, ParserConfigurationException, SAXException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, TermMappingMalformedException, ParseException, PrimitiveViewMalformedException, MappingRewriterStructureException, OntologyPredicateMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ViewProjectionMalformedException, PrimitiveDisjointnessMalformedException {
		/*
		 * ATTENTION: these are TEST DATA!
		 */
		String ontologyPath = "./src/main/resources/probeElements/MEF_ontology_OK.owl"; //input
		String mappingPath = "./src/main/resources/probeElements/MEF_mapping_Modified_OK.mappings";	//input
		String mappingsOrderFilePath = "./src/main/resources/probeElements/MEF_Tests_27072013/input.xml";	//input

		String IOntologyPMappingFilePath = "./src/test/resources/TestTicket212/mappingModified_16_09_2013.xml";			//input
		String NewIOntologyPMappingFilePath = "./src/test/resources/TestTicket212/MEF_With_PVInclusions_OnlyUnary_16_09_2013.xml";		//output
		
		String probeOutputXml = "./src/main/resources/probeElements/MEF_Tests_27072013/reExecution/outputReExecution_expanded_cleaned_usable.xml";//input

		translateInclusions(ontologyPath, mappingPath, IOntologyPMappingFilePath, NewIOntologyPMappingFilePath, mappingsOrderFilePath, probeOutputXml);
	}
}
