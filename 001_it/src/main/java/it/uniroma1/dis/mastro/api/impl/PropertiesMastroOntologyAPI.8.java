package it.uniroma1.dis.mastro.api.impl;

import com.ibm.icu.util.Calendar;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroReasonerException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.generalInterfaces.exceptions.MastroPropertyNotFoundException;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.reasoning.diff.OntoGap;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Implements IMastroOntologyAPI over a reasoner configured by a Properties object. It keeps the
 * current ontology, its mapping file and an upload folder that confines every incoming file.
 */
public class PropertiesMastroOntologyAPI implements IMastroOntologyAPI {


	private IOntology onto;

	private QuontoCoreInstance quonto;

	private ITBox tbox;

	private IABox abox;

	private IDomainFactory df;

	/**
	 * The name of the database schema
	 */
	private String schema;


	/**
	 * Starts empty and is replaced by the unfolder's block definitions after a reload.
	 */
	private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();


	/**
	 * says whether the system is ready or not
	 */
	private boolean ready;

	private String uploadFilePath;
	
	private String tboxFilePathLoaded;

	private String aboxFilePathLoaded;


	/**
	 * Shared with the ABox and unfolder. reloadMappings overwrites
	 * "it.uniroma1.dis.mastro.mappingFile" in it.
	 */
	private Properties reasonerProperties = new Properties();


	private IQueryUnfolder unfolder;


	/**
	 * Builds a sortable stamp. Month, day, hour, minute and second are padded to two digits, but
	 * milliseconds are not. For example, month 3, day 5, 09:07:03 and 45 ms give
	 * "_03_05_09_07_03_45", and 5 ms gives "_5".
	 */
	@Override
	public String createTimeStamp() {
		Calendar tstamp = Calendar.getInstance();
		String year = String.valueOf(tstamp.get(Calendar.YEAR));
		// Calendar months count from zero, hence the +1.
		String month = String.valueOf((tstamp.get(Calendar.MONTH) + 1) <= 9 ? "0" + (tstamp.get(Calendar.MONTH) + 1) : (tstamp.get(Calendar.MONTH) + 1));
		String day = String.valueOf(tstamp.get(Calendar.DAY_OF_MONTH) <= 9 ? "0" + tstamp.get(Calendar.DAY_OF_MONTH) : tstamp.get(Calendar.DAY_OF_MONTH));
		String hour =  String.valueOf(tstamp.get(Calendar.HOUR_OF_DAY) <= 9 ? "0" + tstamp.get(Calendar.HOUR_OF_DAY) : tstamp.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(tstamp.get(Calendar.MINUTE) <= 9 ? "0" + tstamp.get(Calendar.MINUTE) : tstamp.get(Calendar.MINUTE));
		String second = String.valueOf(tstamp.get(Calendar.SECOND) <= 9 ? "0" + tstamp.get(Calendar.SECOND) : tstamp.get(Calendar.SECOND));
		String millsecond = String.valueOf(tstamp.get(Calendar.MILLISECOND));
		return new StringBuilder(year).append("_").append(month).append("_").append(day).append("_").append(hour).append("_").append(minute).append("_").append(second).append("_").append(millsecond).toString();
	}

	/**
	 * True if the directory already exists or mkdirs creates it, including missing parents. False
	 * if the path exists as a plain file.
	 */
	@Override
	public boolean createFolder(String path) {
		File f = new File(path);
		if (f.exists() && f.isDirectory())
			return true;
		return f.mkdirs();
	}

	/**
	 * Moves rather than copies. It refuses a missing source or an existing target, so nothing is
	 * overwritten. The result is that of File.renameTo, which can be false, for example across
	 * file systems.
	 */
	@Override
	public boolean moveFile(String source, String target){
		File sourceFile = new File(source);
		File targetFile = new File(target);
		if (!sourceFile.exists()) {
			addLogMessage("[ERROR] copying file: missing source file");
			return false;
		}
		if (targetFile.exists()) {
			addLogMessage("[ERROR] copying file: target file already exists");
			return false;
		}
		return sourceFile.renameTo(targetFile);
	}

	/**
	 * Decodes Base64 content and writes it as a new file in the upload folder. Returns false,
	 * after logging, when the folder is unset, the name escapes it, the file already exists or
	 * writing fails. An existing file is never overwritten.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public boolean loadFile(String name, String content) {
		String decoded = new String(Base64.decodeBase64(content));
		if (uploadFilePath == null) {
			addLogMessage("[ERROR] missing upload file path in configuration file!");
			return false;
		}
		String fileName = new StringBuilder(uploadFilePath).append(File.separator).append(name).toString();
		File f = new File(fileName);
		try {
			// Containment is checked before existence, so no file outside the folder is looked at
			// or reported.
			if (!isInUploadFolder(f)) {
				addLogMessage(new StringBuilder("[ERROR] file ").append(fileName).append(" is outside the upload folder!").toString());
				return false;
			}
			if (f.exists()) {
				addLogMessage(new StringBuilder("[ERROR] file ").append(fileName).append(" already exists!").toString());
				return false;
			}
			// The content is written line by line, so every line ends with the platform separator
			// and a final separator is always added. Empty content gives an empty file.
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			BufferedReader reader = new BufferedReader(new StringReader(decoded));
			String line = reader.readLine();
			while (line != null) {
				writer.write(line);
				writer.newLine();
				writer.flush();
				line = reader.readLine();
			}
			writer.close();
			reader.close();
			return true;
		} catch (IOException e) {
			addLogMessage(new StringBuilder("[ERROR] problem writing file ").append(fileName).append(": ").append(e.getMessage()).toString());
			return false;
		}
	}

	/**
	 * True only if some ancestor of f's canonical path equals the canonical upload folder.
	 * Canonical paths resolve ".." and symbolic links, so a name such as "../x" lands outside and
	 * is refused. The folder itself is never accepted, because the walk starts at f's parent.
	 * Throws IOException when a canonical path cannot be computed.
	 */
	private boolean isInUploadFolder(File f) throws IOException {
		File base = new File(uploadFilePath + File.separator).getCanonicalFile();
		for (File p = f.getCanonicalFile().getParentFile(); p != null; p = p.getParentFile()) {
			if (p.equals(base))
				return true;
		}
		return false;
	}

	/**
	 * Returns a fixed message instead of null when no upload folder is configured.
	 */
	@Override
	public String getUploadFilePath() {
		if (uploadFilePath == null)
			return "UPLOAD FILE PATH NOT SET";
		return uploadFilePath;
	}

	/**
	 * Replaces the loaded TBox file with an uploaded one and keeps the old file as a timestamped
	 * copy. It needs the system ready, the upload folder set, the source inside that folder and
	 * both files present.
	 */
	@Override
	public boolean updateTBoxFile(String name) {
		if (!isReady()) {
			addLogMessage("[WARNING] the system is not ready!");
			return false;
		}
		if (uploadFilePath == null) {
			addLogMessage("[ERROR] missing upload file path in configuration file!");
			return false;
		}
		// The upload path is joined with "/" here, while loadFile uses File.separator.
		File source = new File(new StringBuilder(uploadFilePath).append("/").append(name).toString());
		File target = new File(tboxFilePathLoaded);
		try {
			if (!isInUploadFolder(source)) {
				addLogMessage(new StringBuilder("[ERROR] updateTBoxFile: source file is outside the upload folder: ").append(name).toString());
				return false;
			}
		} catch (IOException e) {
			addLogMessage(new StringBuilder("[ERROR] updateTBoxFile: problem reading source file ").append(name).append(": ").append(e.getMessage()).toString());
			return false;
		}
		if (!source.exists()) {
			addLogMessage(new StringBuilder("[ERROR] updateTBoxFile: missing souce file in upload folder: ").append(name).toString());
			return false;
		}
		if (!target.exists()) {
			addLogMessage("[ERROR] updateTBoxFile: missing TBox file");
			return false;
		}
		// This suffix is unpadded, unlike createTimeStamp, and starts with "_". Month 3 gives
		// "_3", not "_03".
		Calendar tstamp = Calendar.getInstance();
		String timestamp = new StringBuilder("_").append(tstamp.get(Calendar.YEAR)).append("_")
				.append(tstamp.get(Calendar.MONTH) + 1).append("_")
				.append(tstamp.get(Calendar.DAY_OF_MONTH)).append("_")
				.append(tstamp.get(Calendar.HOUR_OF_DAY)).append("_")
				.append(tstamp.get(Calendar.MINUTE)).append("_")
				.append(tstamp.get(Calendar.SECOND)).append("_")
				.append(tstamp.get(Calendar.MILLISECOND)).toString();
		// The current TBox is first moved aside under its own name plus the stamp, which frees the
		// path for the uploaded file. Swapping the two renames would find the target still
		// occupied.
		target.renameTo(new File(new StringBuilder(tboxFilePathLoaded).append(timestamp).toString()));
		source.renameTo(target);
		return true;
	}



	/**
	 * Null until areOWLFilesDifferent has run, so the three hasXChanged methods throw before that.
	 */
	private OntoGap ontoGap = null;

	/**
	 * Compares two OWL files and keeps the result in ontoGap for the hasXChanged queries. Each
	 * call replaces the previous result. A missing file or an unloadable first file throws
	 * MastroRuntimeException.
	 */
	@Override
	public boolean areOWLFilesDifferent(String file1, String file2) {
		// Two managers are used because one OWL API manager will not hold two ontologies with the
		// same ID, which two versions of one ontology usually share.
		OWLOntologyManager manager1 = OWLManager.createOWLOntologyManager();
		OWLOntologyManager manager2 = OWLManager.createOWLOntologyManager();
		File fileTarget = new File(file1); 
		File fileTest = new File(file2);

		if(!fileTarget.exists()){
			addLogMessage(new StringBuilder("[ERROR] Cannot find target ontology file:  ").append(file1).toString());
			throw new MastroRuntimeException("File "+file1+" does not exist");
		}
		if(!fileTest.exists()){
			addLogMessage(new StringBuilder("[ERROR] Cannot find test ontology file:  ").append(file2).toString());
			throw new MastroRuntimeException("File "+file2+" does not exist");
		}
		OWLOntology target =null;
		OWLOntology test =null;

		try {
			target = manager1.loadOntologyFromOntologyDocument(fileTarget);
		} catch (OWLOntologyCreationException e) {
			addLogMessage(new StringBuilder("[ERROR] Error loading target ontology from ").append(file1).append(": ").append(e.getMessage()).toString());
			throw new MastroRuntimeException(e);
		}
		try {
			test = manager2.loadOntologyFromOntologyDocument(fileTest);
		} catch (OWLOntologyCreationException e) {
			addLogMessage(new StringBuilder("[ERROR]\u00caError loading test ontology from ").append(file2).append(": ").append(e.getMessage()).toString());
			e.printStackTrace();
		}
		try {
			ontoGap = new OntoGap(target, test);
		} catch (MastroReasonerException e) {
			throw new MastroRuntimeException(e);
		}

		return ontoGap.areDifferent();

	}

	/**
	 * Precondition: areOWLFilesDifferent has been called.
	 */
	@Override
	public boolean hasConceptChanged(String concept) {
		if(ontoGap != null){
			return ontoGap.hasConceptChanged(concept);
		}else{
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}
	
	@Override
	public boolean hasRoleChanged(String role) {
		if(ontoGap != null){
			return ontoGap.hasRoleChanged(role);
		}else{
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}
	
	@Override
	public boolean hasAttributeChanged(String attribute) {
		if(ontoGap != null){
			return ontoGap.hasAttributeChanged(attribute);
		}else{
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}


	@Override
	public boolean reloadMappings(String newMappingFile) {
		addLogMessage(new StringBuilder("[CONFIG] reloading mappings from file ").append(newMappingFile).toString());
		// Cleared first and set again only at the end, so any failure below leaves the system not
		// ready.
		ready = false;
		
		NewGAVMappingABox locAbox;
		// Returns false without logging if no mapping file or TBox was loaded earlier.
		if(aboxFilePathLoaded == null || tbox == null){
			return false;
		} else {
			try {
				locAbox = null;
				// Set before the ABox class is built so that its configure call reads the new
				// file.
				reasonerProperties.setProperty("it.uniroma1.dis.mastro.mappingFile", newMappingFile);
				abox = (IABox) Class.forName(this.reasonerProperties.getProperty("quonto.ontology.abox.class")).newInstance();
				abox.configure(reasonerProperties);
				if(abox instanceof NewGAVMappingABox){
					// The previous unfolder's block definitions are passed to the parser here.
					locAbox = MappingParser.getABox(newMappingFile, df, tbox, null, blocks);
					locAbox.configure(reasonerProperties);
					abox = locAbox;
					this.schema = MappingParser.getDataSourceSchemaName(newMappingFile);
				}else if(abox instanceof MappingRewriterABox){
					this.schema = MappingRewriterParser.getDataSourceSchema(newMappingFile);
				}
			} catch (MappingMalformedException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (DataLevelConfigurationException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (UnrecognizedTypeException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (SQLException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (IOException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (OntologyAlphabetException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (UnsupportedLanguageException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (DataLevelSQLError e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (SAXException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (TermMappingMalformedException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (InstantiationException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (DOMException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			}

			try {
				// Both objects are built before either field is assigned, so a failure here keeps
				// the previous onto and quonto. By this point the abox field has already been
				// replaced.
				IOntology newOnto = df.getNewOntology(tbox, abox);
				QuontoCoreInstance newQuonto = new QuontoCoreInstance(newOnto);
				this.onto = newOnto;
				this.quonto = newQuonto;
				this.aboxFilePathLoaded = newMappingFile;
				reasonerProperties.setProperty("it.uniroma1.dis.mastro.mappingFile", aboxFilePathLoaded);

				// The unfolder class comes from "mastro.abox.unfolder.class". It is configured,
				// given the ontology and factory, and only then initialised.
				unfolder = (IQueryUnfolder) Class.forName(reasonerProperties.getProperty("mastro.abox.unfolder.class")).newInstance();
				unfolder.configure(reasonerProperties);
				unfolder.setOntology(onto);
				unfolder.setDomainFactory(df);
				unfolder.init();

				// Only a QueryMappingRewriter supplies block definitions. Otherwise the previous
				// list is kept for the next reload.
				if(unfolder instanceof QueryMappingRewriter){
					QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
					blocks = u.getBlockDefinitions();
				}

				setReady();
				addLogMessage("[CONFIG] mappings reloaded correctely!");
				return true;
			} catch (OntologyAlphabetException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (UnsupportedLanguageException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (QuOntoConfigurationException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (QuOntoUnfolderException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (InstantiationException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			}

		}
	}


	/**
	 * Takes the given property file and checks if all properties are defined.  
	 * <p>
	 * throws MastroPropertyNotFoundException if a property is not found
	 */
	public static void controlConfiguration(Properties properties) throws MastroPropertyNotFoundException {
		// Only presence is checked. An empty value counts as defined, and the first missing key is
		// the one reported.
		if(properties.getProperty("quonto.core.reformulator.class") == null)
			throw new MastroPropertyNotFoundException("The property: quonto.core.reformulator.class is not defined!");
		if(properties.getProperty("mastro.abox.unfolder.class") == null)
			throw new MastroPropertyNotFoundException("The property: mastro.abox.unfolder.class is not defined!");
		if(properties.getProperty("mastro.abox.unfolder.processor.class") == null)
			throw new MastroPropertyNotFoundException("The property: mastro.abox.unfolder.processor.class is not defined!");
		if(properties.getProperty("quonto.ontology.abox.class") == null)
			throw new MastroPropertyNotFoundException("The property: quonto.ontology.abox.class is not defined!");
		if(properties.getProperty("quonto.core.deductive.closure.processor") == null)
			throw new MastroPropertyNotFoundException("The property: quonto.core.deductive.closure.processor is not defined!");
		if(properties.getProperty("it.uniroma1.dis.presto.TMCReplaceSubqueryFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.presto.TMCReplaceSubqueryFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mastro.MCReplaceSubqueryFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mastro.MCReplaceSubqueryFlag is not defined!");		
		if(properties.getProperty("it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.UnfolderDistinctFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderDistinctFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.AutomaticBlockCreation") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.AutomaticBlockCreation is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.minPercentageOfEliminatedIntermediateQueriesForAutomaticBlockCreation") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.minPercentageOfEliminatedIntermediateQueriesForAutomaticBlockCreation is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.evaluation.ScrollableFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.evaluation.ScrollableFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.evaluation.SequentialFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.evaluation.SequentialFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.evaluation.ParallelFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.evaluation.ParallelFlag is not defined!");
	}



}
