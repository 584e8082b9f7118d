/*
 * Turns disjointness results from a Probe run over GAV mapping queries into disjointness
 * assertions between primitive views, then writes a new mapping file that holds them together with
 * the primitive-view mapping file's existing content. translateDisjointness loads the TBox from
 * the ontology, builds the GAV ABox and calls the translation method. That method links each Probe
 * relation name to a mapping id through the ordering file, each id to its SQL body, and each SQL
 * text to the view heads defined by that same SQL, then moves column positions from the SQL select
 * list onto each head. One ZqlParser is reused, reinitialised for every query it reads.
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

/**
 * Has only static methods and no instance state apart from the logger.
 */
public class DisjointnessTranslator {
	/**
	 * Named by a plain string rather than by the class, and used only for debug counts.
	 */
	static Logger logger = LoggerFactory.getLogger("DisjointnessTranslator");

	/**
	 * Builds a map from mapping id to SQL body. If two mappings share an id, the one iterated
	 * later overwrites the earlier. An empty collection gives an empty map.
	 */
	private static Map<String, String> getID_SQLCorrispondenceMap(
			Collection<GeneralGAVMapping> coll) {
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
	 * Groups the primitive views of the mapping file by their exact SQL text, so each distinct
	 * query string keys the list of view heads that share it, in parser order. For example, two
	 * views whose SQL is the same string give one key holding both heads. Keys compare as whole
	 * strings, so queries that differ only in spacing or case end up in separate entries.
	 */
	public static Map<String, List<PViewHead>> getSQL_PViewsMap(String file,
			ITBox tbox, AbstractDataSourceManager adsm, IDomainFactory df)
			throws ParserConfigurationException, SAXException, IOException,
			PrimitiveViewMalformedException,
			MappingRewriterStructureException, MappingMalformedException,
			UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, TermMappingMalformedException {

		Map<String, List<PViewHead>> out = new HashMap<String, List<PViewHead>>();

		List<PrimitiveView> pviews = MappingRewriterParser
				.getPrimitiveViews(df, file, tbox, adsm);

		Iterator<PrimitiveView> it1 = pviews.iterator();

		while (it1.hasNext()) {

			PrimitiveView current = it1.next();
			String SQL = current.getSqlQuery();

			// The first view seen for a query creates its list, and later views with the same SQL
			// extend that list.
			if (!out.containsKey(SQL)) {
				List<PViewHead> l = new LinkedList<PViewHead>();
				l.add(current.getPViewHead());

				out.put(SQL, l);
			} else {
				// Heads equal to one already in the list, by PViewHead.equals, are not added
				// again.
				if (!out.get(SQL).contains(current.getPViewHead()))
					out.get(SQL).add(current.getPViewHead());
			}
		}

		return out;
	}

	// Maps the Probe column positions of the query onto positions in the view head
	private static int[] convertInclusionElement(IDomainFactory df,
			int[] disjointness, PViewHead pvh, String query, ZqlParser parser)
			throws UnsupportedEncodingException, ParseException {

		// Brackets are removed before parsing, and a semicolon is appended to end the statement
		// for the ZQL reader.
		String sql = query.replace("[", "").replace("]", "") + ";";

		// The parser is reinitialised on a fresh stream for each query, so one instance can serve
		// many queries, but two calls must not use it at the same time.
		InputStream instream1 = new ByteArrayInputStream(sql.getBytes("UTF-8"));
		parser.initParser(instream1);
		ZStatement st1 = parser.readStatement();

		// The cast requires the query to be a SELECT; any other statement type throws
		// ClassCastException here.
		ZQuery zq = (ZQuery) st1;
		Vector<ZSelectItem> selectStatement = zq.getSelect();
		
		List<String> listSelect = new LinkedList<>(); //Lista degli Alias...
		List<String> listSelectColoums = new LinkedList<>(); //Lista delle colonne!
		Iterator<ZSelectItem> iter = selectStatement.iterator();
		
		// Builds two parallel lists with one entry per select item, in select order: the column
		// expression and its alias, with the marker "--" when there is no alias. Index i in both
		// lists therefore refers to the same item.
		while (iter.hasNext()) {
			ZSelectItem item = iter.next();
			
			listSelectColoums.add(item.getColumn());
			
			if(item.getAlias()==null)
				listSelect.add("--");
			else
				listSelect.add(item.getAlias());
			
			
		}

		// One output slot per requested position. Probe positions are 1-based, hence the -1 on
		// lookup, and the stored head positions are also 1-based. Example: positions {2} on
		// "SELECT a AS x, b AS y" with head (y, x) picks alias "y", which sits at head index 0, so
		// the result is {1}. A position past the end of the select list throws
		// IndexOutOfBoundsException.
		int[] output = new int[disjointness.length];

		for (int conta = 0; conta < disjointness.length; conta++) {
			// Ricerco l'Alias (avvenuto con Probe) corrispondente:
			String field = listSelect.get(disjointness[conta]-1);
			if(field==null){
				//Ricerco la colonna alla posizione della probe (sempre avvenuto con Probe)
				field = listSelectColoums.get(disjointness[conta]-1);
			}
			else{
				// Without an alias, the column text is used instead, so the name matched against
				// the head is the alias when present and otherwise the column.
				if(field.equals("--")){
					//Ricerco la colonna alla posizione della probe (sempre avvenuto con Probe)
					field = listSelectColoums.get(disjointness[conta]-1);
				}
			}

			// Parentheses are stripped so that a wrapped name such as "(col)" matches the head
			// variable "col". If any requested name is not a head variable, the whole result is
			// null and the caller skips that pair of heads.
			field = field.replace("(", "").replace(")", "");

			// Controllo esistenza
			if (!pvh.getHeadTermList().contains(df.getVariable(field)))
				return null;
			
			// Ora la mappa
			int newIndex = pvh.getHeadTermList()
					.indexOf(df.getVariable(field)) + 1;

			output[conta] = newIndex;
		}

		return output;
	}

	/**
	 * Reads the Probe disjointness results and keeps the unary ones. For each kept result it
	 * resolves both named relations to mapping SQL and then to view heads. It adds one assertion
	 * for each pair of heads where every position converts. Exceptions from parsing any input file
	 * or any query propagate to the caller.
	 */
	private static Set<PrimitiveViewDisjointnessAssertion> translateGAVDisjointnessIntoPrimitiveViewDisjointnessAssertions(
			IDomainFactory df, ITBox tbox, NewGAVMappingABox newAbox,
			String IOntologyPMappingFile, String mappingOrder,
			String probeOutput, ZqlParser parser) throws DOMException,
			ParserConfigurationException, SAXException, IOException,
			OWLParserException, OWLOntologyCreationException,
			InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException,
			ClassNotFoundException, MappingMalformedException,
			DataLevelConfigurationException, SQLException, DataLevelSQLError,
			TermMappingMalformedException, ParseException,
			PrimitiveViewMalformedException,
			MappingRewriterStructureException {
		// Results gather in a set, so how equal assertions merge depends on the assertion type's
		// equals and hashCode.
		Set<PrimitiveViewDisjointnessAssertion> out = new HashSet<PrimitiveViewDisjointnessAssertion>();

		// Written to standard error on every call, whatever the logger level is.
		System.err.println("WARNING: only unary disjointness considered for the presence of Probe bug!!!");

		List<ProbeResultDisjointnessAssertion> disjointnesses = ProbeResultParser
				.getDisjointness(probeOutput);

		List<ProbeResultDisjointnessAssertion> disjointness = new LinkedList<ProbeResultDisjointnessAssertion>();

		Iterator<ProbeResultDisjointnessAssertion> iit = disjointnesses
				.iterator();

		// Keep only the unary disjointness
		while (iit.hasNext()) {
			ProbeResultDisjointnessAssertion current = iit.next();

			// Only the included side's length is tested. An including side with a different length
			// passes this filter and later triggers the length-mismatch exception.
			if (current.getIncluded().getIndex().length == 1)
				disjointness.add(current);

		}

		// The ordering file supplies the position-to-id map, and these positions are what the
		// Probe relation names carry.
		Map<Integer, String> position_Id_Map = ProbeInputManager
				.parseInverseOrderingMap(mappingOrder);

		Map<String, String> id_SQL_Map = getID_SQLCorrispondenceMap(newAbox
				.getGeneralGAVMappings());

		// The primitive-view file is parsed here with the ABox's data source manager, and
		// translateDisjointness parses it again afterwards for serialization.
		Map<String, List<PViewHead>> SQL_PViews_Map = getSQL_PViewsMap(
				IOntologyPMappingFile, tbox, newAbox.getDataSourceManager(), df);

		logger.debug(disjointness.size() + " Probe Disjointness");
		logger.debug(id_SQL_Map.size() + " Indexes created");

		Iterator<ProbeResultDisjointnessAssertion> it1 = disjointness
				.iterator();

		@SuppressWarnings("unused")
		int cont = 0;

		while (it1.hasNext()) {
			ProbeResultDisjointnessAssertion currentDisjointness = it1.next();

			// Always 1 after the filter above.
			int disjointnessCardinality = currentDisjointness.getIncluded()
					.getIndex().length;

			ProbeResultProjection included = currentDisjointness.getIncluded();
			ProbeResultProjection including = currentDisjointness
					.getIncluding();

			// Restore ID
			int includedIndex = Integer.parseInt(included.getName().substring(
					1, included.getName().length()));
			int includingIndex = Integer.parseInt(including.getName()
					.substring(1, including.getName().length()));

			// Recover SQL
			String SQLed = id_SQL_Map.get(position_Id_Map.get(includedIndex));
			String SQLing = id_SQL_Map
					.get(position_Id_Map.get(includingIndex));

			// Select the corresponding pViewHead
			List<PViewHead> includedList = SQL_PViews_Map.get(SQLed);
			List<PViewHead> includingList = SQL_PViews_Map.get(SQLing);
			// Results whose queries have no primitive view on either side are dropped without any
			// log entry.
			if (includedList == null || includingList == null) continue;

			// Pairs every included head with every including head; for example, 2 and 3 heads give
			// up to 6 assertions.
			Iterator<PViewHead> edIter = includedList.iterator();

			while (edIter.hasNext()) {
				PViewHead currentIncluded = edIter.next();

				Iterator<PViewHead> ingIter = includingList.iterator();

				while (ingIter.hasNext()) {
					PViewHead currentIncluding = ingIter.next();

					// build a DisjointnessAssertion for each compatible pair of heads
					if (currentIncluded.getHeadTermList().size() >= disjointnessCardinality
							&& currentIncluding.getHeadTermList().size() >= disjointnessCardinality) {

						// Both queries are parsed again for every head pair, so the parsing work
						// grows with the product of the two list sizes.
						int[] includedNewIndexes = convertInclusionElement(df,
								currentDisjointness.getIncluded().getIndex(),
								currentIncluded, SQLed, parser);
						int[] includingNewIndexes = convertInclusionElement(df,
								currentDisjointness.getIncluding().getIndex(),
								currentIncluding, SQLing, parser);
						// The pair is skipped when either side has a field that cannot be placed
						// in its head.
						if (includedNewIndexes != null
								&& includingNewIndexes != null) {
							// convertInclusionElement returns an array as long as its input, so
							// these lengths differ only when the two Probe projections have
							// different lengths.
							if (includedNewIndexes.length != includingNewIndexes.length
									|| includedNewIndexes.length!=disjointnessCardinality 
									|| includingNewIndexes.length!=disjointnessCardinality) {
								throw new UnsupportedOperationException(
										"New indexes leght are differents!");
							} else {

								// Creo vp[] separati per le colonne
								ViewProjection ed = new ViewProjection(
										currentIncluded.getHeadName(),
										includedNewIndexes);
								ViewProjection ing = new ViewProjection(
										currentIncluding.getHeadName(),
										includingNewIndexes);

								// The included projection goes first and the including one second.
								PrimitiveViewDisjointnessAssertion disjointnessTranlsated = new PrimitiveViewDisjointnessAssertion(
										ed, ing);
								out.add(disjointnessTranlsated);

							}
						}

					}

				}
			}

			cont++;
		}
		logger.debug(out.size() + " Disjointness translated");
		return out;
	}

	/**
	 * Entry point that builds the TBox and GAV ABox, translates the Probe results, and writes a
	 * new mapping file. That file carries everything read back from the primitive-view file plus
	 * the translated disjointness. It creates its own ZqlParser for this single run.
	 */
	public static void translateDisjointness(String ontologyPath,
			String GAVmappingPath, String IOntologyPMappingFilePath,
			String NewIOntologyPMappingFilePath, String mappingsOrderFilePath,
			String probeOutputXml) throws DOMException,
			ParserConfigurationException, SAXException, IOException,
			OWLParserException, OWLOntologyCreationException,
			InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException,
			ClassNotFoundException, MappingMalformedException,
			DataLevelConfigurationException, SQLException, DataLevelSQLError,
			TermMappingMalformedException, ParseException,
			OWLOntologyStorageException, PrimitiveViewMalformedException,
			MappingRewriterStructureException,
			OntologyPredicateMappingMalformedException,
			BlockedMappingMalformedException,
			PrimitiveInclusionMalformedException,
			ViewProjectionMalformedException,
			PrimitiveDisjointnessMalformedException {

		IDomainFactory df = DomainFactory.getFactory();
		ZqlParser parser = new ZqlParser();

		OntologyAlphabet al = df.getOntologyAlphabet();
		// The parsed assertions are later added to a new TBox that shares this alphabet.
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(
				ontologyPath, al);

		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);

		Iterator<ITBoxAssertion> it = ass.iterator();

		while (it.hasNext()) {
			tbox.addAssertion(it.next());
		}

		// Passed in as an empty list, and its contents after the call are not read in this method.
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();

		NewGAVMappingABox newAbox = MappingParser.getABox(GAVmappingPath, df,
				tbox, null, blocks);

		// MAIN FUNCTION
		Set<PrimitiveViewDisjointnessAssertion> disjointness = translateGAVDisjointnessIntoPrimitiveViewDisjointnessAssertions(
				df, tbox, newAbox, IOntologyPMappingFilePath,
				mappingsOrderFilePath, probeOutputXml, parser);

		logger.debug("");
		logger.debug("Results: " + disjointness.size()
				+ " disjointness translated!");

		// Load all from IOntologyPMappingFile
		AbstractDataSourceManager adsm = MappingRewriterParser
				.getDataSourceManager(df, IOntologyPMappingFilePath);

		List<IOntologyPredicateMapping> opms = MappingRewriterParser
				.getOntologyPredicateMappings(df, IOntologyPMappingFilePath,
						tbox, adsm);

		// i blocked devono essere considerati come classici nel serializzatore.
		List<IOntologyPredicateMapping> blockeds = MappingRewriterParser
				.getBlockedMappings(df, IOntologyPMappingFilePath);
		// Blocked mappings are appended after the regular ones, which requires the returned list
		// to accept additions.
		Iterator<IOntologyPredicateMapping> iit = blockeds.iterator();
		while (iit.hasNext())
			opms.add(iit.next());


		// The views are read again and the inclusions are derived from this fresh list, so both
		// match what the serializer receives.
		List<PrimitiveView> pvs = MappingRewriterParser.getPrimitiveViews(df,
				IOntologyPMappingFilePath, tbox, adsm);

		List<PrimitiveViewInclusionAssertion> incs = MappingRewriterParser
				.getPrimitiveViewsInclusions(df, pvs,
						IOntologyPMappingFilePath);

		// Block definitions complete the inputs; the serializer receives them along with the
		// translated disjointness and the target path.
		List<BlockDefinition> blockss = MappingRewriterParser
				.getBlockDefinitions(df, IOntologyPMappingFilePath, tbox);

		// Create new Mapping File
		MappingNSSerializer.serialize(opms, pvs, incs, disjointness, blockss,
				adsm, NewIOntologyPMappingFilePath);

		logger.debug("New mapping file serialized!");
	}


	// Same as above, but reusing the given parser
	public static void translateDisjointness(ZqlParser parser, String ontologyPath,
			String GAVmappingPath, String IOntologyPMappingFilePath,
			String NewIOntologyPMappingFilePath, String mappingsOrderFilePath,
			String probeOutputXml) throws DOMException,
			ParserConfigurationException, SAXException, IOException,
			OWLParserException, OWLOntologyCreationException,
			InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException,
			ClassNotFoundException, MappingMalformedException,
			DataLevelConfigurationException, SQLException, DataLevelSQLError,
			TermMappingMalformedException, ParseException,
			OWLOntologyStorageException, PrimitiveViewMalformedException,
			MappingRewriterStructureException,
			OntologyPredicateMappingMalformedException,
			BlockedMappingMalformedException,
			PrimitiveInclusionMalformedException,
			ViewProjectionMalformedException,
			PrimitiveDisjointnessMalformedException {

		// Apart from taking the parser from the caller, this matches the other overload step for
		// step, so a change to either one needs to be made in both.
		IDomainFactory df = DomainFactory.getFactory();

		OntologyAlphabet al = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(
				ontologyPath, al);

		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);

		Iterator<ITBoxAssertion> it = ass.iterator();

		while (it.hasNext()) {
			tbox.addAssertion(it.next());
		}

		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();

		NewGAVMappingABox newAbox = MappingParser.getABox(GAVmappingPath, df,
				tbox, null, blocks);

		// MAIN FUNCTION
		Set<PrimitiveViewDisjointnessAssertion> disjointness = translateGAVDisjointnessIntoPrimitiveViewDisjointnessAssertions(
				df, tbox, newAbox, IOntologyPMappingFilePath,
				mappingsOrderFilePath, probeOutputXml,parser);

		logger.debug("");
		logger.debug("Results: " + disjointness.size()
				+ " disjointness translated!");

		// Load all from IOntologyPMappingFile
		AbstractDataSourceManager adsm = MappingRewriterParser
				.getDataSourceManager(df, IOntologyPMappingFilePath);

		List<IOntologyPredicateMapping> opms = MappingRewriterParser
				.getOntologyPredicateMappings(df, IOntologyPMappingFilePath,
						tbox, adsm);

		// i blocked devono essere considerati come classici nel serializzatore.
		List<IOntologyPredicateMapping> blockeds = MappingRewriterParser
				.getBlockedMappings(df, IOntologyPMappingFilePath);
		Iterator<IOntologyPredicateMapping> iit = blockeds.iterator();
		while (iit.hasNext())
			opms.add(iit.next());


		List<PrimitiveView> pvs = MappingRewriterParser.getPrimitiveViews(df,
				IOntologyPMappingFilePath, tbox, adsm);

		List<PrimitiveViewInclusionAssertion> incs = MappingRewriterParser
				.getPrimitiveViewsInclusions(df, pvs,
						IOntologyPMappingFilePath);

		List<BlockDefinition> blockss = MappingRewriterParser
				.getBlockDefinitions(df, IOntologyPMappingFilePath, tbox);

		// Create new Mapping File
		MappingNSSerializer.serialize(opms, pvs, incs, disjointness, blockss,
				adsm, NewIOntologyPMappingFilePath);

		logger.debug("New mapping file serialized!");
	}



	public static void main(String[] args) throws DOMException,
			OWLParserException, OWLOntologyCreationException,
			ClassNotFoundException, OWLOntologyStorageException,
			ParserConfigurationException, SAXException, IOException,
			InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException,
			MappingMalformedException, DataLevelConfigurationException,
			SQLException, DataLevelSQLError, TermMappingMalformedException,
			ParseException, PrimitiveViewMalformedException,
			MappingRewriterStructureException,
			OntologyPredicateMappingMalformedException,
			BlockedMappingMalformedException,
			PrimitiveInclusionMalformedException,
			ViewProjectionMalformedException,
			PrimitiveDisjointnessMalformedException {

		// These relative paths resolve against the working directory, so main has to be launched
		// from the module root for the files to be found.
		String ontologyPath =
				"./src/main/resources/probeElements/MEF_ontology_OK.owl";
		
		String mappingPath =
				"./src/main/resources/probeElements/MEF_mapping_Modified_OK.mappings";
		
		String mappingsOrderFilePath =
				"./src/main/resources/probeElements/MEF_Tests_27072013/input.xml";
		
		String IOntologyPMappingFilePath =
				"./src/test/resources/TestTicket212/MEF_With_PVInclusions_OnlyUnary_16_09_2013.xml";
		
		String NewIOntologyPMappingFilePath =
				"./src/main/resources/probeElements/MEF_TEST_DISJ/MEF_With_PV_Incl-Disj_OnlyUnary_Date.xml";
		
		String probeOutputXml =
				"./src/main/resources/probeElements/MEF_TEST_DISJ/outputReExecution_expanded_cleaned_usable.xml";


		// MAIN FUNCTION
		translateDisjointness(ontologyPath, mappingPath,
				IOntologyPMappingFilePath, NewIOntologyPMappingFilePath,
				mappingsOrderFilePath, probeOutputXml);
	}
}
