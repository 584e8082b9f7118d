package it.uniroma1.dis.mastro.rdf.thread.impl;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Waits for query queryId to finish, then writes its result rows as one RDF dataset file,
 * reporting the file path, an empty result or an error to the manager under threadIdentifier. The
 * model is first written to a temporary file and then copied with literal datatype suffixes
 * stripped.
 */
public class RDFDatasetCreationThread implements Runnable {

	// fixed value for the organization entity
	// TODO: make it not hardcoded
	private final String aciIRI = "http://203.0.113.30/ontology/Soggetto/Acme";
	private final String aciTypeIRI = "http://203.0.113.30/ontology/Persona_giuridica";
	private final String aciLabel = "Acme";

	/////////////////////////////////////////////////////////////////////////
	// Class fields
	/////////////////////////////////////////////////////////////////////////

	private static final Logger LOGGER = LoggerFactory.getLogger(RDFDatasetCreationThread.class);

	// Object that provides access to the available query results
	private MastroAPI mastro;

	// Build the RDF file for the results of the query whose identifier is
	// queryId
	private String queryId;

	// URI of the RDF resource representing the whole dataset
	private String datasetIRI;

	// Type of the RDF resource representing the whole dataset
	private String datasetTypeIRI;

	// Name of the RDF resource representing the whole dataset
	private String datasetLabel;

	// IRI of the property connecting the dataset to the observations
	private String iriRelatingDatasetToObs;

	private String iriRelatingDatasetToIndividualsQueryResults;

	// Base of the IRI template for the observations
	private String obsBaseIRITemplate;

	// Separator of the common prefix of the IRI template for the observations
	// and
	// the query variables, used for their identification
	private String obsSepTemplate;

	// Base ObsLabelBaseString for the observation entities
	private String obsLabelBaseString;

	// List of query variables whose value must be added to the base
	// ObservationLabelBaseString, which precedes their value
	private List<String> queryVarsInObsLabel;

	// Separator placed between the query variable values in the observation label
	private String obsLabelSep;

	private List<String> predicateIRIsForVarsInTemplate;

	// List of query variables used in the IRI template for the observations
	private List<String> queryVarsInTemplate;

	// File in which the query results must be saved
	// fileName must be a path relative to the RDF folder path
	private String fileName;

	// Temporary file in which the query results must be saved
	// fileName must be a path relative to the RDF folder path
	private String temporaryFileName;

	// RDF serialization language
	private String rdfLang;

	private List<String> queryHead;

	private List<Integer> obsTemplateVarIndex;

	private List<Integer> obsLabelVarIndex;

	private List<Integer> valueVarIndex;

	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	private List<String> datasetMetadataObjectPropertyIRIs;
	private List<String> datasetMetadataObjects;
	private List<String> datasetMetadataDataPropertyIRIs;
	private List<String> datasetMetadataValues;

	/////////////////////////////////////////////////////////////////////////
	// Other managerial fields
	/////////////////////////////////////////////////////////////////////////

	// Used to notify the creation manager and have it notify the caller
	private RDFDatasetCreationManager manager;

	private Map<Integer, Resource> variableToTypeMap = new HashMap<>();

	// Sleep interval for waiting for query results
	private long sleepInterval = 1000;

	// Unique identifier of this thread for the creation manager
	private int threadIdentifier;

	/////////////////////////////////////////////////////////////////////////
	// Jena-related fields
	/////////////////////////////////////////////////////////////////////////

	private Model jenaModel;

	private Resource datasetResource;

	private Property datasetToObservationProperty;

	private Property datasetToIndividualsQueryResultsProperty;

	private List<Property> observationToQueryResultsProperties;

	private Collection<String> valueVars;

	private IUnionOfConjunctiveQueries ucq;

	/////////////////////////////////////////////////////////////////////////
	// Statistics trackers
	/////////////////////////////////////////////////////////////////////////

	private int observationCounter = 0;

	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	public RDFDatasetCreationThread(RDFDatasetCreationManager manager,
			MastroAPI mastro,
			String iriRelatingDatasetToObs,
			String queryId,
			String datasetIRI,
			String datasetTypeIRI,
			String datasetLabel,
			String obsBaseIRITemplate,
			String obsSepTemplate,
			String obsLabelBaseString,
			List<String> queryVarsInObsLabel,
			String obsLabelSep,
			List<String> queryVarsInTemplate,
			List<String> predicateIRIsForVarsInTemplate,
			String fileName,
			String rdfLang,
			int threadIdentifier,
			Collection<String> valueVars,
			List<String> queryHead,
			String iriRelatingDatasetToIndividualsQueryResults,
			List<String> datasetMetadataObjectPropertyIRIs,
			List<String> datasetMetadataObjects,
			List<String> datasetMetadataDataPropertyIRIs,
			List<String> datasetMetadataValues,
			IUnionOfConjunctiveQueries ucq) {
		this.manager = manager;
		this.mastro = mastro;
		this.queryId = queryId;
		this.datasetIRI = datasetIRI;
		this.datasetTypeIRI = datasetTypeIRI;
		this.datasetLabel = datasetLabel;
		this.iriRelatingDatasetToObs = iriRelatingDatasetToObs;
		this.obsBaseIRITemplate = obsBaseIRITemplate;
		this.obsSepTemplate = obsSepTemplate;
		this.queryVarsInTemplate = queryVarsInTemplate;
		this.obsSepTemplate = obsSepTemplate;
		this.obsLabelBaseString = obsLabelBaseString;
		this.queryVarsInObsLabel = queryVarsInObsLabel;
		this.obsLabelSep = obsLabelSep;
		this.predicateIRIsForVarsInTemplate = predicateIRIsForVarsInTemplate;
		this.fileName = fileName;
		// The prefix goes in front of the last name element only, so "a/b" becomes "a/temp_b".
		File relativeFile = new File(fileName);
		this.temporaryFileName = new File(relativeFile.getParent(),
				new StringBuilder("temp_").append(relativeFile.getName()).toString()).getPath();
		this.rdfLang = rdfLang;
		this.threadIdentifier = threadIdentifier;
		this.valueVars = valueVars;
		this.queryHead = queryHead;
		this.obsTemplateVarIndex = new LinkedList<>();
		this.obsLabelVarIndex = new LinkedList<>();
		this.valueVarIndex = new LinkedList<>();
		this.observationToQueryResultsProperties = new LinkedList<>();
		this.iriRelatingDatasetToIndividualsQueryResults = iriRelatingDatasetToIndividualsQueryResults;
		this.datasetMetadataObjectPropertyIRIs = datasetMetadataObjectPropertyIRIs;
		this.datasetMetadataObjects = datasetMetadataObjects;
		this.datasetMetadataDataPropertyIRIs = datasetMetadataDataPropertyIRIs;
		this.datasetMetadataValues = datasetMetadataValues;
		this.ucq = ucq;
	}

	/**
	 * Builds a map between the positions of the head variables and the concepts
	 * they belong to in the query body. This map is then used to retrieve the IRI
	 * of the concept for each such variable to create the n-3 representation.
	 */
	private void buildVarTypeMap() {
		// jenaModel must already exist when this runs, because the type resources are created in
		// it.
		List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();

		cqs.forEach(cq -> {
			List<IAtom> atoms = cq.getBody().getConjunctedAtoms();

			atoms.forEach(at -> {

				if (at instanceof UnaryAtom) {
					IAtomicSet as = at.getAtomicSet();

					if (as instanceof AtomicConcept) {
						AtomicConcept ac = (AtomicConcept) as;

						ITerm term = ((UnaryAtom) at).getTerm();

						// Keys are head positions, not variable names. If several concept atoms
						// type the same head variable, across one or all conjunctive queries, the
						// last one visited wins.
						if (term instanceof Variable && queryHead.contains(term.getName()))
							variableToTypeMap.put(queryHead.indexOf(term.getName()),
									jenaModel.createResource(ac.getName()));
					}
				}
			});
		});

	}

	@Override
	public void run() {

		LOGGER.info(new StringBuilder("Thread listening for query ").append(" with ID '").append(queryId)
				.append("' to create dataset with IRI '").append(datasetIRI).append("' started ").toString());
		// Polls the query state every sleepInterval ms. An interrupt ends the thread with the error
		// flag set.
		while (true) {

			// State "3": the query has finished
			if (mastro.mtq_getQueryState(queryId).equals("3")) {
				// Query finished: can start from now on

				// Check if there are tuples available
				int avRows = mastro.mtq_getAvailableRowsCount(queryId);

				// With no rows, an empty file is created with the ".rdf" extension whatever
				// rdfLang is, and the query is reported as empty instead of as a result.
				if (avRows <= 0) {
					// Query contained no tuples

					// However, even in case the query contains no tuples, the dataset should
					// be created!
					// TODO: check if this works also in the case of
					// empty-query stream or move check inside the loop.
					String filePath = new StringBuilder(String.valueOf(manager.getRDFDatasetFolderPath()))
							.append(fileName).append(".rdf").toString();

					// Create the file in which the RDF dataset will be written
					// Generate just the filename for the dataset
					File file = new File(filePath);

					try {
						// -----------------------------
						// The following procedure can be used just for an empty triplestore
						file.createNewFile();

						// ----------------------------
						manager.setRDFDatasetThreadResultFilePath(threadIdentifier, filePath);
						manager.setRDFDatasetThreadQueryIsEmpty(threadIdentifier, true);

						return;
					} catch (IOException e) {
						// The error flag is set before throwing so the manager is told even if the
						// exception is not caught.
						manager.setRDFDatasetThreadError(threadIdentifier, true);
						throw new MastroRuntimeException(e);
					}
				}

				// Each page holds a single result row
				int rowsPerPage = 1;
				// Ceiling division. With 1 row per page the page count equals avRows; with 3 rows
				// per page, 7 rows would give 3 pages.
				int availablePages = avRows / rowsPerPage;
				if (avRows % rowsPerPage != 0) {
					availablePages += 1;
				}
				// indexOf gives -1 for a variable missing from queryHead. Every label variable
				// must therefore be in the head, or building the label fails on get(-1).
				queryVarsInTemplate.forEach(v -> obsTemplateVarIndex.add(queryHead.indexOf(v)));
				queryVarsInObsLabel.forEach(v -> obsLabelVarIndex.add(queryHead.indexOf(v)));

				// Compute the positions of the variables specified in value-vars in the query
				// answer.
				valueVars.forEach(v -> {
					// Value variables that are not in the head are skipped.
					if (queryHead.contains(v))
						valueVarIndex.add(queryHead.indexOf(v));
				});

				// Must come before buildVarTypeMap and every createResource/createProperty below.
				jenaModel = ModelFactory.createDefaultModel();

				PrefixManager pm = DomainFactory.getFactory().getPrefixManager();

				// Set the standard prefixes for the vocabularies used in the dataset
				Set<String> ps = pm.getPrefixes();

				ps.forEach(prefix -> {
					try {
						String ns = pm.getNamespace(prefix);
						// Prefix names are stored with a trailing colon; Jena expects them without
						// one, so "ex:" becomes "ex".
						if (prefix.substring(prefix.length() - 1).equals(":"))
							prefix = prefix.substring(0, prefix.length() - 1);

						jenaModel.setNsPrefix(prefix, ns);
					} catch (PrefixManagerException e1) {
						// A failing prefix is skipped; the remaining prefixes are still set.
						e1.printStackTrace();
					}
				});

				datasetResource = jenaModel.createResource(datasetIRI);

				// Build the map used to retrieve the concept for the type triple specified in
				// each n-3 tuples.
				buildVarTypeMap();

				// Use existing properties to capture common relations
				Property rdfTypeProp = RDF.type;
				Property rdfsLabel = RDFS.label;

				Resource aciRes = jenaModel.createResource(aciIRI);
				Resource aciTypeRes = jenaModel.createResource(aciTypeIRI);
				aciRes.addProperty(rdfTypeProp, aciTypeRes);
				aciRes.addLiteral(rdfsLabel, aciLabel);

				Resource datasetTypeResource = jenaModel.createResource(datasetTypeIRI);
				datasetResource.addProperty(rdfTypeProp, datasetTypeResource);
				datasetResource.addLiteral(rdfsLabel, datasetLabel);

				// Paired by index: datasetMetadataObjects needs at least as many entries as
				// datasetMetadataObjectPropertyIRIs.
				for (int i = 0; i < datasetMetadataObjectPropertyIRIs.size(); i++) {

					Resource currRes = jenaModel.createResource(datasetMetadataObjects.get(i));
					Property currProp = jenaModel.createProperty(datasetMetadataObjectPropertyIRIs.get(i));

					datasetResource.addProperty(currProp, currRes);

				}

				// Paired by index, as above, with datasetMetadataValues.
				for (int i = 0; i < datasetMetadataDataPropertyIRIs.size(); i++) {
					Property currProp = jenaModel.createProperty(datasetMetadataDataPropertyIRIs.get(i));

					datasetResource.addLiteral(currProp, datasetMetadataValues.get(i));
				}

				// The following hasn't been factored to the creation of the whole dataset
				// because
				// nothing changes during creation and these can be reused
				datasetToObservationProperty = jenaModel.createProperty(iriRelatingDatasetToObs);

				datasetToIndividualsQueryResultsProperty = jenaModel
						.createProperty(iriRelatingDatasetToIndividualsQueryResults);

				// Property i is used for result column i, so there must be at least as many
				// predicate IRIs as columns in each row.
				for (int i = 0; i < predicateIRIsForVarsInTemplate.size(); i++) {
					// Collect the IRIs of the properties
					Property currProperty = jenaModel.createProperty(predicateIRIsForVarsInTemplate.get(i));
					observationToQueryResultsProperties.add(currProperty);
				}

				// Create an observation for each tuple of the query result
				for (int i = 0; i < availablePages; i++) {

					// Page i holds exactly one row, so only the first entry is read.
					List<String> rows = mastro.mtq_getRows(queryId, i);

					JSONObject row = new JSONObject(rows.get(0));

					// Each row is a JSON object whose "values" array holds one object per column,
					// each carrying a "value" string.
					JSONArray jsonArray = (JSONArray) row.get("values");

					// Now let's go through the rows to build the statements to add to the Jena
					// model for an observation
					addCurrentObservationTriplesToJenaModel(jsonArray);

				}

				String fileExtension = RDFDatasetCreationManager.getRDFDatasetFileExtensionByLang(rdfLang);

				String tempFilePath = new StringBuilder(String.valueOf(manager.getRDFDatasetFolderPath()))
						.append(temporaryFileName).append(fileExtension).toString();

				File tempFile = new File(tempFilePath);

				String filePath = new StringBuilder(String.valueOf(manager.getRDFDatasetFolderPath())).append(fileName)
						.append(fileExtension).toString();

				// Create the file in which the RDF dataset will be written
				// Generate just the filename for the dataset
				File file = new File(filePath);

				try {
					// The whole model is written to the temporary file before the final file is
					// opened, so the final file holds only fully stripped output.
					try (FileWriter tempWriter = new FileWriter(tempFile)) {
						jenaModel.write(tempWriter, rdfLang);
					}

					// Regex to find and remove the datatype suffix appended to the literals
					Pattern pattern = Pattern.compile("\\^\\^(.*?)>");

					BufferedReader reader = new BufferedReader(new FileReader(tempFile));

					FileWriter writer = new FileWriter(file);

					removeTypeFromLiterals(reader, writer, pattern);

					reader.close();

					writer.close();

					// The path is reported only after the final file is written and closed.
					manager.setRDFDatasetThreadResultFilePath(threadIdentifier, filePath);

				} catch (IOException e) {
					// TODO Add log line for file creation error
					manager.setRDFDatasetThreadError(threadIdentifier, true);
					throw new MastroRuntimeException(e);
				}

				return;
			} else {

				// Check if there are errors
				try {
					// Errors end the thread with the error flag set and no file written.
					if (mastro.mtq_hasErrors(queryId) > 0) {
						manager.setRDFDatasetThreadError(threadIdentifier, true);
						return;
					}

					Thread.sleep(sleepInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					manager.setRDFDatasetThreadError(threadIdentifier, true);
					return;
				}
			}

		}// while(true)

	}// run()

	private void removeTypeFromLiterals(BufferedReader reader, FileWriter writer, Pattern pattern) throws IOException {

		String line = reader.readLine();

		String newLine;

		while (line != null) {
			Matcher matcher = pattern.matcher(line);

			boolean found = matcher.find();

			// We're using find to locate the pattern within the string
			if (found) {
				// replacement of the match
				String match = matcher.group(1);

				newLine = line.replace(new StringBuilder("^^").append(match).append(">").toString(), "");

			} else {
				newLine = line;
			}

			// Every line is ended with "\n", whatever the platform separator is.
			writer.write(new StringBuilder(newLine).append("\n").toString());
			line = reader.readLine();
		}

		writer.flush();

	}

	private void addCurrentObservationTriplesToJenaModel(JSONArray jsonArray) {

		// The values of the current result
		List<String> currQueryRes = getResultValues(jsonArray);

		Resource currObsRes = getObservationResource(currQueryRes);

		// Links the dataset to each observation.
		datasetResource.addProperty(datasetToObservationProperty, currObsRes);

		String obsLabel = getObservationLabel(currQueryRes);

		Property rdfsLabel = RDFS.label;

		currObsRes.addLiteral(rdfsLabel, obsLabel);

		// Iterate over query results and add the corresponding triples
		for (int i = 0; i < currQueryRes.size(); i++) {

			RDFNode objNode;

			// If the value of the column i is specified in value-vars (inside of the query
			// answer)
			if (valueVarIndex.contains(i)) {

				// the value must be represented as a literal
				objNode = jenaModel.createTypedLiteral(currQueryRes.get(i));
			} else {
				// else represent it as an IRI

				objNode = jenaModel.createResource(currQueryRes.get(i).replaceAll("\\s+", ""));

				// The linking property
				((Resource) objNode).addProperty(datasetToIndividualsQueryResultsProperty, datasetResource);

				// Retrieve the type for the term in this position of the query answer
				if (variableToTypeMap.keySet().contains(i))
					((Resource) objNode).addProperty(RDF.type, variableToTypeMap.get(i));

			}

			// Observations are attached to the values they hold via the column's property.
			currObsRes.addProperty(observationToQueryResultsProperties.get(i), objNode);

		}

	}

	// Gets the observation resource that must be added to the RDF dataset
	private Resource getObservationResource(List<String> currQueryRes) {
		// IRIs are the template base plus a per-thread counter starting at 0, e.g. ".../obs_0",
		// ".../obs_1". They stay unique within one dataset only.
		String currObsIRI = obsBaseIRITemplate;

		// Use, as a unique identifier, the value of the counter
		// which is incremented at each call.
		currObsIRI += observationCounter++;

		return jenaModel.createResource(currObsIRI);
	}

	// Gets the new observation label that must be added to the RDF dataset
	private String getObservationLabel(List<String> currQueryRes) {
		// Base string, then the label variable values in order, joined by obsLabelSep with
		// whitespace removed. With base "Obs ", values "a b" and "c" and separator "-", the label
		// is "Obs ab-c".
		String currobsLabel = obsLabelBaseString;

		for (int i = 0; i < obsLabelVarIndex.size(); i++) {

			if (i > 0)
				currobsLabel += obsLabelSep;

			int currIndex = obsLabelVarIndex.get(i);
			currobsLabel += currQueryRes.get(currIndex).replaceAll("\\s+", "");
		}
		return currobsLabel;
	}

	// Get a row of results from a query and converts it to a simpler form
	private List<String> getResultValues(JSONArray jsonArray) {

		List<String> result = new LinkedList<>();

		// The list keeps the JSON column order, and the queryHead-derived indexes are applied to
		// it.
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject curr = jsonArray.getJSONObject(j);
			result.add(curr.getString("value"));
		}

		return result;
	}

}// RDFDatasetCreationThread
