package it.uniroma1.dis.mastro.api.impl;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quavidor.mastro.stream.queries.OBDAQueryRunner;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.unfold.model.json.JSONParserResult;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.mastro.rdf.thread.impl.RDFDatasetCreationManager;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLClassExpression;
import it.uniroma1.dis.mastro.serializers.json.pages.JSONAttributeDocumentationPage;
import it.uniroma1.dis.mastro.serializers.json.visitors.JSONClassExpressionVisitor;
import it.uniroma1.dis.obda.OBDAIntensionalReasoner;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.apache.xerces.parsers.DOMParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLOntology;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MastroAPI implements IMastroOntologyAPI, Serializable
{
	static Logger loggerThread = LoggerFactory.getLogger(MastroReasonerInitializerThread.class);

	private PropertiesMastroConsistencyCheckThread ccthread;
	private List<OBDAQueryThread> channels = new LinkedList<OBDAQueryThread>();

	private boolean dbLoggerAvailable = true;
	private Connection dbloggerConnection = null;
	private boolean dbLoggerError = false;


	private IDomainFactory df;
	
	private String INIT_THREAD_DESCRIPTION = "";
	private int INIT_THREAD_STATUS;
	private OBDAIntensionalReasoner intensionalReasoner;
	private IOBDAQueryMonitor obdaQueryMonitor;
	private OWLOntology owlOntology;
	private String projectId = "ULISSE";
	private String propertiesFilePath;
	private boolean ready;

	private OBDAQueryRunner runner;

	private ITBox tbox;

	private String tboxFilePathLoaded;

	private IQueryUnfolder unfolder;

	private String uploadFilePath;
	private RDFDatasetCreationManager	rdfDatasetManager;
	private boolean						rdfDatasetCreationManagerInitialized = false;


	/**
	 * Every description is logged at info level and kept as the latest one.
	 */
	public void setInitThreadDescription (String s)
	{
		loggerThread.info(s);
		INIT_THREAD_DESCRIPTION = s;
	}

	public void setInitThreadStatus (int s)
	{
		INIT_THREAD_STATUS = s;
	}


	public void setIntensionalReasoner(OBDAIntensionalReasoner intensionalReasoner)
	{
		this.intensionalReasoner = intensionalReasoner;
	}

	public String setJSONConsistencyCheckRunFilter(String jsonIds)
	{
		// The JSON is parsed outside the try below, so malformed input or a non-string element
		// throws instead of returning "0".
		JSONArray n = new JSONArray(jsonIds);
		List<String> ids = new LinkedList<String>();
		for (int i=0;i<n.length();i++)
			ids.add(n.getString(i));

		try {
			ccthread.setAssertionCheckedSet(ids);
			return "1";
		}
		catch(Throwable t)
		{
			// Any failure while handing the ids to the consistency-check thread, including a
			// missing thread, is reported as "0" instead of thrown.
			return "0";
		}
	}


	public void setOBDAQueryMonitor(IOBDAQueryMonitor p)
	{
		obdaQueryMonitor = p;
	}


	public void setOBDAQueryRunner(OBDAQueryRunner p)
	{
		runner = p;
	}


	public void setOWLOntology(OWLOntology owlOntology)
	{
		this.owlOntology = owlOntology;
	}


	public void setPropertiesFilePath(String path)
	{
		// A path that does not exist is ignored and the previous path is kept.
		File attempt = new File(path);
		if (!attempt.exists())
			return;
		propertiesFilePath = path;
	}

	public String setRDFDatasetBaseFolderPath(String path)
	{
		JSONParserResult res = new JSONParserResult();
		// The manager is built once, with df and tbox as they stand on the first call. Later calls
		// only change its folder path.
		if (!rdfDatasetCreationManagerInitialized)
		{
			rdfDatasetManager = new RDFDatasetCreationManager(this,df,tbox);
			rdfDatasetCreationManagerInitialized = true;
		}

		rdfDatasetManager.setRDFDatasetFolderPath(path);
		res.setResult(0);
		res.setMessage("OK");
		// The JSON is built from the result object's getters, with result 0 and message "OK".
		JSONObject o = new JSONObject(res);
		return o.toString();

	}

	@Override
	public void setReady()
	{
		this.ready = true;
	}


	@Override
	public void setRewritingEnabled(int channel, boolean enabled)
	{
		// The channel number is a position in the channel list; an unknown number throws
		// IndexOutOfBoundsException.
		channels.get(channel).setExpansionEnabled(enabled);
	}


	@Override
	public void setRewritingShown(int ch, boolean show)
	{
		channels.get(ch).setRewritingShown(show);
	}

	@Override
	public void setUnfoldingShown(int ch, boolean show)
	{
		channels.get(ch).setUnfoldingShown(show);
	}

	public int startQuery(String query_id)
	{
		return 0;
	}

	@Override
	public boolean stopConsistencyCheck()
	{
		// The status is reset only after the thread has been told to stop, so the reset state is
		// not overwritten by the running check.
		ccthread.stop();
		resetConsistencyCheckStatus();
		return true;
	}

	public int stopQuery(String query_id)
	{
		return 0;
	}

	public List<String> unfoldUCQExpandedQuery(String query)
	{

		IUnionOfConjunctiveQueries ucq = null;
		try {
			// Each parse failure is recorded through setError before being rethrown wrapped, so
			// the error state is set even when the caller catches the exception.
			ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
		} catch (SparqlUCQParserException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (SparqlUCQLanguageException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		}

		
		// A parser that returns null without throwing is turned into a runtime error rather than
		// unfolded.
		if (ucq == null)
			throw new MastroRuntimeException("Cannot translate SPARQL ucq");

		List<String> outList = new LinkedList<String>();
		
		List<? extends IUnfolderOutput> l;
		try {
			l = unfolder.unfold(ucq);
		} catch (QuOntoUnfolderException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (ParsingException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);			
		} catch (PrefixManagerException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		}
		
		// The output has one data-source string per unfolder result, in the order the unfolder
		// returned them.
		Iterator<? extends IUnfolderOutput> iter = l.iterator(); 
		
		while (iter.hasNext())
		{
			IUnfolderOutput r = iter.next();
			
			outList.add(r.getDataSourceString());
		}
		
		return outList;
	}

	public int updateQuery(String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed)
	{
		return 0;
	}

	@Override
	public boolean updateTBoxFile(String name)
	{
		// The replacement needs a ready system, a configured upload folder, an existing upload and
		// an existing loaded TBox. Each failed check logs a message and returns false without
		// touching any file.
		if (!isReady())
		{
			addLogMessage("MASTRO","WARNING","the system is not ready!");
			return false;
		}

		if (uploadFilePath == null)
		{
			addLogMessage("MASTRO","ERROR","missing upload file path in configuration file!");
			return false;
		}

		File uploadFolder = new File(uploadFilePath + "/");
		File source = new File(uploadFilePath + "/" + name);

		try {
			java.nio.file.Path folderPath = uploadFolder.getCanonicalFile().toPath();
			java.nio.file.Path sourcePath = source.getCanonicalFile().toPath();
			// Canonical paths resolve "..", "." and symbolic links before the check, so a name
			// like "../x.owl" ends up outside the folder and is rejected. Path.startsWith compares
			// whole name elements, so "/up2/x" does not start with "/up". A name that resolves to
			// the folder itself (for example an empty name) is rejected too.
			if (!sourcePath.startsWith(folderPath) || sourcePath.equals(folderPath))
			{
				addLogMessage("MASTRO","ERROR","updateTBoxFile: source file is not in upload folder: "+name);
				return false;
			}
		} catch (IOException e) {
			addLogMessage("MASTRO","ERROR","updateTBoxFile: cannot resolve source file in upload folder: "+name);
			return false;
		}


		File target = new File(tboxFilePathLoaded);

		if (!source.exists())
		{
			addLogMessage("MASTRO","ERROR","updateTBoxFile: missing souce file in upload folder: "+name);
			return false;
		}

		if (!target.exists())
		{
			addLogMessage("MASTRO","ERROR","updateTBoxFile: missing TBox file");
			return false;
		}

		Calendar tstamp = Calendar.getInstance();

		// the current TBox file is kept under a timestamped name before being replaced
		String trail =
				"_"+
						tstamp.get(Calendar.YEAR)+"_"+
						(tstamp.get(Calendar.MONTH)+1)+"_"+
						tstamp.get(Calendar.DAY_OF_MONTH)+"_"+
						tstamp.get(Calendar.HOUR_OF_DAY)+"_"+
						tstamp.get(Calendar.MINUTE)+"_"+
						tstamp.get(Calendar.SECOND)+"_"+
						tstamp.get(Calendar.MILLISECOND);

		// The current TBox is renamed to its timestamped copy first, so that the next rename can
		// move the upload into the freed original path.
		target.renameTo(new File(tboxFilePathLoaded+trail));

		source.renameTo(target);

		return true;
	}


	private void addDbLogMessage(String who, String type, String txt)
	{
		// When the database log is off, or has already failed, the message goes to standard output
		// as [who][type][timestamp]text.
		if (!dbLoggerAvailable)
		{
			System.out.println("["+who+"]["+type+"]["+ts()+"]"+txt);
			return;
		}

		if (dbLoggerError)
		{
			System.out.println("["+who+"]["+type+"]["+ts()+"]"+txt);
			return;
		}

		// Longer texts are cut to exactly 64000 characters, so a 70000-character message is stored
		// as its first 64000.
		if (txt.length()>=64001)
			txt = txt.substring(0,64000);


		// With no connection and neither flag set, the message is dropped: it is neither stored
		// nor printed.
		if (dbloggerConnection != null)
		{
			try {
				String		sql = "insert into mastro_log (msg_prj, msg_who, msg_type, msg_txt) values (?,?,?,?)";

				PreparedStatement stmt = dbloggerConnection.prepareStatement(sql);

				stmt.setString(1, projectId);
				stmt.setString(2, who);
				stmt.setString(3, type);
				stmt.setString(4, txt);

				stmt.executeUpdate();

				stmt.close();
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}


	private void addPredicatesTypeToJenaModel(Model model) {

		OntologyAlphabet alphabet = tbox.getAlphabet();

		Resource owlClass = ResourceFactory.createResource("http://www.w3.org/2002/07/owl#Class");
		Resource owlObjProp = ResourceFactory.createResource("http://www.w3.org/2002/07/owl#ObjectProperty");
		Resource owlDataProp = ResourceFactory.createResource("http://www.w3.org/2002/07/owl#DatatypeProperty");

		Property rdfType = RDF.type;

		Collection<String> classNames = alphabet.getConceptNames();
		// Every concept name is typed as owl:Class, every role as owl:ObjectProperty and every
		// concept attribute as owl:DatatypeProperty.
		classNames.forEach(name -> {
			Resource subj = ResourceFactory.createResource(name);
			model.add(ResourceFactory.createStatement(subj,rdfType,owlClass));
		});

		Collection<String> roleNames = alphabet.getRoleNames();
		roleNames.forEach(name -> {
			Resource subj = ResourceFactory.createResource(name);
			model.add(ResourceFactory.createStatement(subj,rdfType,owlObjProp));
		});

		Collection<String> attrNames = alphabet.getConceptAttributeNames();
		attrNames.forEach(name -> {
			Resource subj = ResourceFactory.createResource(name);
			model.add(ResourceFactory.createStatement(subj,rdfType,owlDataProp));
		});

	}


	private void addPrefixesToRDFModel(Model currModel) {
		// With no prefix manager, the model gets no namespace prefixes.
		if (tbox.getAlphabet().getPrefixManager() == null)
			return;
		PrefixManager pm = tbox.getAlphabet().getPrefixManager();

		Iterator<String> iter = pm.getPrefixes().iterator();
		while (iter.hasNext())
		{
			String prefix = iter.next();
			try {
				// Jena prefixes are stored without the trailing colon, so "ex:" is registered as
				// "ex". A prefix the manager cannot resolve is printed and skipped.
				currModel.setNsPrefix(prefix.replace(":", ""), pm.getNamespace(prefix));
			} catch (PrefixManagerException e) {
				e.printStackTrace();
			}
		}
	}


	private void addResourcesDescriptionToJenaModel(Model model) {

		Property comment = RDFS.comment;

		Map<String, String> classDescriptions = tbox.getConceptDescriptions();
		// One parser is reused for every description, and its features are set before the first
		// parse. If setting a feature fails, it is only printed and parsing still goes ahead.
		DOMParser domParser = new DOMParser();
		// descriptions are parsed without resolving external entities or DTDs
		try {
			domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		classDescriptions.forEach((k,v) -> {
			try {
				domParser.parse(new InputSource(new StringReader(v)));
				// Each description must be a well-formed XML document with a root element,
				// otherwise that entry is skipped. Whitespace is collapsed, so "  a\n   b "
				// becomes "a b".
				String text = domParser.getDocument().getDocumentElement().getTextContent().trim().replaceAll("\\s+", " ");
				Resource subj = ResourceFactory.createResource(k);
				Literal obj = ResourceFactory.createPlainLiteral(text);
				model.add(ResourceFactory.createStatement(subj, comment, obj));
			} catch (SAXException | IOException e) {
				e.printStackTrace();
			}	
		});

		Map<String, String> objPropDescriptions = tbox.getRoleDescriptions();
		objPropDescriptions.forEach((k,v) -> {
			try {
				domParser.parse(new InputSource(new StringReader(v)));
				String text = domParser.getDocument().getDocumentElement().getTextContent().trim().replaceAll("\\s+", " ");
				Resource subj = ResourceFactory.createResource(k);
				Literal obj = ResourceFactory.createPlainLiteral(text);
				model.add(ResourceFactory.createStatement(subj, comment, obj));
			} catch (SAXException | IOException e) {
				e.printStackTrace();
			}	
		});

		Map<String, String> dataPropDescriptions = tbox.getAttributeDescriptions();
		dataPropDescriptions.forEach((k,v) -> {
			try {
				domParser.parse(new InputSource(new StringReader(v)));
				String text = domParser.getDocument().getDocumentElement().getTextContent().trim().replaceAll("\\s+", " ");
				Resource subj = ResourceFactory.createResource(k);
				Literal obj = ResourceFactory.createPlainLiteral(text);
				model.add(ResourceFactory.createStatement(subj, comment, obj));
			} catch (SAXException | IOException e) {
				e.printStackTrace();
			}	
		});

		Map<String, String> indDescriptions = tbox.getIndividualDescriptions();
		indDescriptions.forEach((k,v) -> {
			try {
				domParser.parse(new InputSource(new StringReader(v)));
				String text = domParser.getDocument().getDocumentElement().getTextContent().trim().replaceAll("\\s+", " ");
				Resource subj = ResourceFactory.createResource(k);
				Literal obj = ResourceFactory.createPlainLiteral(text);
				model.add(ResourceFactory.createStatement(subj, comment, obj));
			} catch (SAXException | IOException e) {
				e.printStackTrace();
			}	
		});

	}


	private String createJSONAttributetDocumentationPage(String iri) throws JSONException, PrefixManagerException
	{
		List<String> Diagram = this.getAttributeGraphMLLinks(iri);				

		String Description = this.getOntologyPredicateDescription(iri, 2);		

		List<String> Sub_Attributes = this.getAssertedSubAtomicConceptAttributes(iri,0);		

		List<String> Super_Attributes = this.getAssertedSuperAtomicConceptAttributes(iri,0);		

		List<String> Typing_Domain = this.getConceptAttributeDomain(iri);		

		List<String> Typing_Range = this.getConceptAttributeRange(iri);		

		List<String> OWL_Positive_Inclusion = this.getMastroAxiomsByAttribute(iri, 0, false);

		List<String> OWL_Negative_Inclusion = this.getMastroAxiomsByAttribute(iri, 1, false);

		List<String> DLLite_Positive_Inclusion = this.getMastroDLLiteAxiomsByAttribute(iri, 0, false);

		List<String> Functionaly = this.getMastroAxiomsByAttribute(iri, 2, false);

		List<String> DLLite_Negative_Inclusion  = this.getMastroDLLiteAxiomsByAttribute(iri, 1, false);

		List<String> Denial_Assertion = this.getMastroAxiomsByAttribute(iri, 3, false);

		List<String> Functional_ID_Constraints = this.getMastroAxiomsByAttribute(iri, 4, false);

		List<String> Epistemic_Constraints = this.getMastroAxiomsByAttribute(iri, 5, false);

		JSONObject 	o = new JSONObject();

		// The key names, spelling included, make up the output read by callers; renaming one
		// changes the page format.
		o.put("Description", Description);

		JSONArray a01 = new JSONArray();
		for (String d:Diagram)
			a01.put(d);
		o.put("Diagrams", a01);

		JSONArray a02 = new JSONArray();
		for (String d:Sub_Attributes)
			a02.put(d);
		o.put("Sub_Attributes", a02);

		JSONArray a03 = new JSONArray();
		for (String d:Super_Attributes)
			a03.put(d);
		o.put("Super_Attributes", a03);

		JSONArray a04 = new JSONArray();
		for (String d:Typing_Domain)
			a04.put(d);
		o.put("Typing_Domain", a04);

		JSONArray a05 = new JSONArray();
		for (String d:Typing_Range)
			a05.put(d);
		o.put("Typing_Range", a05);

		JSONArray a06 = new JSONArray();
		for (String d:OWL_Positive_Inclusion)
			a06.put(d);
		o.put("OWL_Positive_Inclusion", a06);

		JSONArray a07 = new JSONArray();
		for (String d:OWL_Negative_Inclusion)
			a07.put(d);
		o.put("OWL_Negative_Inclusion", a07);

		JSONArray a08 = new JSONArray();
		for (String d:DLLite_Positive_Inclusion)
			a08.put(d);
		o.put("DLLite_Positive_Inclusion", a08);

		JSONArray a09 = new JSONArray();
		for (String d:Functionaly)
			a09.put(d);
		o.put("Functionaly", a09);

		JSONArray a10 = new JSONArray();
		for (String d:DLLite_Negative_Inclusion)
			a10.put(d);
		o.put("DLLite_Negative_Inclusion", a10);

		JSONArray a11 = new JSONArray();
		for (String d:Denial_Assertion)
			a11.put(d);
		o.put("Denial_Assertion", a11);

		JSONArray a12 = new JSONArray();
		for (String d:Functional_ID_Constraints)
			a12.put(d);
		o.put("Functional_ID_Constraints", a12);

		JSONArray a13 = new JSONArray();
		for (String d:Epistemic_Constraints)
			a13.put(d);
		o.put("Epistemic_Constraints", a13);


		return o.toString();
		
	}
	
	/**
	 * Same sections as the string version, except that the typing domain is sent as structured
	 * class expressions and the page is serialized with Jackson from a page object.
	 */
	private String createJSONAttributeDocumentationPageWithExpressions(String iri) throws 	JSONException, 
																						PrefixManagerException,
																						JsonGenerationException, 
																						JsonMappingException, 
																						IOException
	{
		List<String> Diagram = this.getAttributeGraphMLLinks(iri);				

		String Description = this.getOntologyPredicateDescription(iri, 2);		

		List<String> Sub_Attributes = this.getAssertedSubAtomicConceptAttributes(iri,0);		

		List<String> Super_Attributes = this.getAssertedSuperAtomicConceptAttributes(iri,0);		

		List<String> Typing_Range = this.getConceptAttributeRange(iri);		

		List<String> OWL_Positive_Inclusion = this.getMastroAxiomsByAttribute(iri, 0, false);

		List<String> OWL_Negative_Inclusion = this.getMastroAxiomsByAttribute(iri, 1, false);

		List<String> DLLite_Positive_Inclusion = this.getMastroDLLiteAxiomsByAttribute(iri, 0, false);

		List<String> Functionaly = this.getMastroAxiomsByAttribute(iri, 2, false);

		List<String> DLLite_Negative_Inclusion  = this.getMastroDLLiteAxiomsByAttribute(iri, 1, false);

		List<String> Denial_Assertion = this.getMastroAxiomsByAttribute(iri, 3, false);

		List<String> Functional_ID_Constraints = this.getMastroAxiomsByAttribute(iri, 4, false);

		List<String> Epistemic_Constraints = this.getMastroAxiomsByAttribute(iri, 5, false);

		List<OWLClassExpression> Typing_Domain = this.getConceptAttributeDomainAsOWLAPIObjects(iri);
		JSONClassExpressionVisitor visitor = new JSONClassExpressionVisitor();

		List<JSONOWLClassExpression> JSON_Typing_Domain = new LinkedList<JSONOWLClassExpression>();

		Typing_Domain.forEach(exp -> {
			// The cast relies on the visitor returning a JSONOWLClassExpression for every class
			// expression; any other result throws ClassCastException.
			JSONOWLClassExpression jsonExp = (JSONOWLClassExpression)exp.accept(visitor);
			JSON_Typing_Domain.add(jsonExp);
		});
		
		JSONAttributeDocumentationPage json = new JSONAttributeDocumentationPage ();

		json.setDenial_Assertion(Denial_Assertion);
		json.setDescription(Description);
		json.setDiagrams(Diagram);
		json.setDLLite_Negative_Inclusion(DLLite_Negative_Inclusion);
		json.setDLLite_Positive_Inclusion(DLLite_Positive_Inclusion);
		json.setEpistemic_Constraints(Epistemic_Constraints);
		json.setFunctional_ID_Constraints(Functional_ID_Constraints);
		json.setFunctionaly(Functionaly);
		json.setOWL_Negative_Inclusion(OWL_Negative_Inclusion);
		json.setOWL_Positive_Inclusion(OWL_Positive_Inclusion);
		json.setSub_Attributes(Sub_Attributes);
		json.setSuper_Attributes(Super_Attributes);
		json.setTyping_Domain(JSON_Typing_Domain);
		json.setTyping_Range(Typing_Range);        
		
		ObjectMapper m = new ObjectMapper();
		StringWriter stringEmp = new StringWriter();


		m.writeValue(stringEmp, json);
		return stringEmp.toString();
	}

}
