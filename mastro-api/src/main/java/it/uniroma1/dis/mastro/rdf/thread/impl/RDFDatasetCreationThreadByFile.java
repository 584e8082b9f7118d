package it.uniroma1.dis.mastro.rdf.thread.impl;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used to execute a thread creating an RDF dataset from a CSV input file.
 *
 */
public class RDFDatasetCreationThreadByFile implements Runnable {
	
	/** Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger (RDFDatasetCreationThreadByFile.class);
    
    /**
     * {@linkplain RDFDatasetCreationManager} that started the thread.
     */
	private RDFDatasetCreationManager manager;
	
	/**
     * Input file path for the CSV file from which the RDF dataset is created.
     **/
    private String inputFilePath;
	
    /**
     * Separator used to separate columns in the CSV file from which the RDF dataset is created.
     **/
    private String columnSeparator;
    
    /**
     * IRI of the dataset RDF resource to be created.
     **/
    private String datasetIRI; 
    
    /**
     * IRI of the property relating the dataset resource to the resources for the observations corresponding to the single rows read from the CSV file (one row corresponds to one observation).
     **/
    private String iriRelatingDatasetToObs;
    
    /**
     * IRI property that relates the dataset resource to the resources for the attributes of the CSV file.
     */
    private String iriRelatingDatasetToIndividualsCsvColumns;
    
    /**
     * Base IRI template for the observation resources to be created for the rows of the CSV file.
     **/
    private String obsBaseIRITemplate;
    
    /**
     * Separator used in the IRI templates for the observation resources.
     **/
    private String obsSepTemplate;
    
    /**
     * List of predicate IRIs relating the observation resources to the resources corresponding to the elements in the same column of the current row of the CSV file.
     **/
    private List<String> predicateIRIsForCsvColumnsInTemplate;
    
    /**
     * List of the indexes of the columns used in the IRI template of the observations.
     **/
    private List<Integer> csvColumnsInTemplate;
    
    /**
     * Name of the file in which the current part of the RDF dataset will be written.
     **/
    private String fileName;
    
    /**
     * The RDF language of the RDF dataset to be written.
     **/
    private String rdfLang;
    
    /**
     * Int number that identifies this thread.
     **/
    private int threadIdentifier;
    
    /**
     * List of the column indexes of the CSV file corresponding to values therein.
     */
    private List<Integer> valueCsvColumnsIndex;
    
    /**
     * List of property IRIs of the metadata to be added to the dataset.
     */
    private List<String> datasetMetadataObjectPropertyIRIs;
    
    /**
     * List of the objects of the properties expressing the metadata of the dataset.
     */
    private List<String> datasetMetadataObjects;
    
    /**
     * List of data property IRIs of the metadata to be added to the dataset.
     */
    private List<String> datasetMetadataDataPropertyIRIs;
    
    /**
     * List of the values for the properties expressing the metadata of the dataset.
     */
    private List<String> datasetMetadataValues;
    
    /*
     * Used to save the RDF dataset created by the current thread.
     */
    private Model jenaModel;
    
    /**
     * Set at the start of run() before any row is read, and used by the row methods; they stay
     * null until run() starts.
     */
    private Resource datasetResource;
    private Property datasetToObservationProperty;
    private Property datasetToIndividualsCsvColumnsProperty;
    private List<Property> observationToCsvColumnsProperties;
    
    
    /**
     * Constructor for the thread for the creation of the RDF dataset
     * 
     * @param man is the {@linkplain RDFDatasetCreationManager} that managed the current thread
     * @param mastro is the {@linkplain MastroAPI} associated with the {@linkplain Ontology} used to create the RDF dataset
     * @param inputFilePath is the input file from which the RDF dataset is created
     * @param columnSeparator is the separator used to separate columns in the CSV file from which the RDF dataset is created
     * @param iriRelatingDatasetToObs is the property IRI which relates the RDF dataset resource to the observation resources
     * @param datasetIRI is the IRI of the dataset RDF resource to be created
     * @param obsBaseIRITemplate is the Base IRI template for the observation resources to be created for the rows of the CSV file
     * @param obsSepTemplate is the separator used in the IRI templates for the observation resources.
     * @param csvColumnsInTemplate is the list of the indexes of the columns used in the IRI template
     * @param predicateIRIsForCsvColumnsInTemplate is a list of predicate IRIs relating the observation resources to the resources corresponding to the elements in the same column of the current row of the CSV file
     * @param fileName is the name of the file in which the current part of the RDF dataset will be written
     * @param rdfLang is the RDF language in which the file part of the RDF dataset will be serialized
     * @param threadIdentifier is an int number that identifies this thread
     * @param valueCsvColumnsIndex is the list of the column indexes of the CSV file corresponding to values therein
     * @param iriRelatingDatasetToIndividualsCsvColumns is the property IRI which relates the dataset to the IRI of individuals corresponding to columns of the CSV file 
     * @param datasetMetadataObjectPropertyIRIs is a list of property IRIs of the metadata to be added to the dataset.
     * @param datasetMetadataObjects is a list of the objects of the properties expressing the metadata of the dataset
     * @param datasetMetadataDataPropertyIRIs is a list of data property IRIs of the metadata to be added to the dataset
     * @param datasetMetadataValues is a list of the values for the properties expressing the metadata of the dataset.
     */
    public RDFDatasetCreationThreadByFile(RDFDatasetCreationManager man, MastroAPI mastro, String inputFilePath, 
    		String columnSeparator, String iriRelatingDatasetToObs, String datasetIRI, 
    		String obsBaseIRITemplate, String obsSepTemplate, List<Integer> csvColumnsInTemplate, List<String> predicateIRIsForCsvColumnsInTemplate, 
    		String fileName, String rdfLang, int threadIdentifier, List<Integer> valueCsvColumnsIndex, String iriRelatingDatasetToIndividualsCsvColumns,
    		List<String> datasetMetadataObjectPropertyIRIs, List<String> datasetMetadataObjects, List<String> datasetMetadataDataPropertyIRIs, List<String> datasetMetadataValues) {
		// List arguments are stored as given, not copied, so callers must not change them while
		// the thread runs.
		this.manager = man;
		this.inputFilePath = inputFilePath;
		this.columnSeparator = columnSeparator;
		this.datasetIRI = datasetIRI;
		this.iriRelatingDatasetToObs = iriRelatingDatasetToObs;
		this.obsBaseIRITemplate = obsBaseIRITemplate;
		this.obsSepTemplate = obsSepTemplate;
		this.csvColumnsInTemplate = csvColumnsInTemplate;
		this.predicateIRIsForCsvColumnsInTemplate = predicateIRIsForCsvColumnsInTemplate;
		this.fileName = fileName;
		this.rdfLang = rdfLang;
		this.threadIdentifier = threadIdentifier;
		this.valueCsvColumnsIndex = valueCsvColumnsIndex;
		this.observationToCsvColumnsProperties = new LinkedList<Property>();
		this.iriRelatingDatasetToIndividualsCsvColumns = iriRelatingDatasetToIndividualsCsvColumns;
		this.datasetMetadataObjectPropertyIRIs = datasetMetadataObjectPropertyIRIs;
		this.datasetMetadataObjects = datasetMetadataObjects;
		this.datasetMetadataDataPropertyIRIs = datasetMetadataDataPropertyIRIs;
		this.datasetMetadataValues = datasetMetadataValues;
	}
    

	@Override
	public void run() {
		LOGGER.info("Thread reading file '" + this.inputFilePath + "' to create dataset" 
				+ " with IRI '" + this.datasetIRI + "' started ");
		
		// Each run builds its own model, so threads never share triples; the whole dataset part
		// stays in memory until it is written.
		this.jenaModel = ModelFactory.createDefaultModel();
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		Set<String> ps = pm.getPrefixes();
		// Jena's setNsPrefix takes the prefix without its trailing colon, so "ex:" is registered
		// as "ex". If a namespace lookup fails, the error is printed, that prefix is skipped and
		// the rest are still registered.
		ps.forEach(prefix -> {
			String ns;
			try {
				ns = pm.getNamespace(prefix);
				if(prefix.substring(prefix.length()-1).equals(":")) {
					prefix = prefix.substring(0, prefix.length()-1);
				}
				jenaModel.setNsPrefix(prefix, ns);
			} catch (PrefixManagerException e) {
				e.printStackTrace();
			}

		});
		
		this.datasetResource = this.jenaModel.createResource(this.datasetIRI);
		// The metadata lists are parallel: the i-th property pairs with the i-th object. The
		// object list must be at least as long as the property list.
		for(int i=0; i<this.datasetMetadataObjectPropertyIRIs.size(); i++) {
			Resource currRes = this.jenaModel.createResource(this.datasetMetadataObjects.get(i));
			Property currProp = this.jenaModel.createProperty(this.datasetMetadataObjectPropertyIRIs.get(i));
			this.datasetResource.addProperty(currProp, currRes);
		}
		// Same pairing for data properties: the i-th value goes with the i-th property IRI.
		for(int i=0; i<this.datasetMetadataDataPropertyIRIs.size(); i++) {
			Property currProp = this.jenaModel.createProperty(this.datasetMetadataDataPropertyIRIs.get(i));
			this.datasetResource.addLiteral(currProp, this.datasetMetadataValues.get(i));
		}
		this.datasetToObservationProperty = this.jenaModel.createProperty(this.iriRelatingDatasetToObs);
		this.datasetToIndividualsCsvColumnsProperty = this.jenaModel.createProperty(this.iriRelatingDatasetToIndividualsCsvColumns);
		// Entry i of this list is the predicate for CSV column i. The row loop looks it up by
		// column index, so it needs at least as many entries as the widest row.
		for(int i=0; i<this.predicateIRIsForCsvColumnsInTemplate.size(); i++) {
			Property currProperty = this.jenaModel.createProperty(this.predicateIRIsForCsvColumnsInTemplate.get(i));
			this.observationToCsvColumnsProperties.add(currProperty);
		}
		
		// Every line read, including the first, becomes one observation.
		BufferedReader br = null;
        String line = "";
        try {
        	br = new BufferedReader(new FileReader(inputFilePath));
            // read next line
            while ((line = br.readLine()) != null) {
            	//adds triples corresponding to current row to the model
            	this.addCurrentObservationTriplesToJenaModel(line);
            }
            
            //writes the model to the file
            String fileExtension = RDFDatasetCreationManager.getRDFDatasetFileExtensionByLang(this.rdfLang);
            // The folder path is joined by plain concatenation, so it must end with a path
            // separator. For example "out/" + "part1" + extension gives "out/part1" plus that
            // extension.
            String filePath = this.manager.getRDFDatasetFolderPath() + this.fileName + fileExtension;
            File file= new File(filePath);
            // Writing happens only after every line has been added. A read error therefore never
            // leaves a partial output file, and the writer is closed even if the write throws.
            try (FileWriter writer = new FileWriter(file)) {
            	this.jenaModel.write(writer, this.rdfLang);
            }
            
            // The manager gets a result path only after a successful write; on any exception it
            // gets the error flag instead.
            this.manager.setRDFDatasetThreadResultFilePath(this.threadIdentifier, filePath);
            br.close();
		} catch (FileNotFoundException e) {
			// The error flag is set before rethrowing, so the manager learns of the failure
			// however this thread's exception is handled.
			this.manager.setRDFDatasetThreadError(this.threadIdentifier, true);
			e.printStackTrace();
			throw new MastroRuntimeException(e);
		} catch (IOException e) {
			this.manager.setRDFDatasetThreadError(this.threadIdentifier, true);
			e.printStackTrace();
			throw new MastroRuntimeException(e);
		} catch (Exception e) {
			this.manager.setRDFDatasetThreadError(this.threadIdentifier, true);
			e.printStackTrace();
			throw new MastroRuntimeException(e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        
	}
	
	/**
	 * Turns one CSV line into one observation. split() treats columnSeparator as a regular
	 * expression and drops trailing empty fields. Non-value cells become IRIs, so all their
	 * whitespace is removed; value cells are kept as they are. With separator ";" and value column
	 * 1, "a b ; 3.5 " gives ["ab", " 3.5 "].
	 */
	private void addCurrentObservationTriplesToJenaModel(String line) {
		//removes all whitespace from the cells that are not in the columns of the CSV file representing values
		String[] splittedLine = line.split(this.columnSeparator);
		List<String> splittedTrimmedList = new LinkedList<String>();
		for(int i=0; i<splittedLine.length; i++) {
			if(this.valueCsvColumnsIndex.contains(i)) {
				splittedTrimmedList.add(splittedLine[i]);
			} else {
				splittedTrimmedList.add(splittedLine[i].replaceAll("\\s+",""));
			}
		}
		//creates triples corresponding to current observation
		Resource currObsRes = this.getObservationResource(splittedTrimmedList);
		// Rows that produce the same IRI map to the same resource, and a Jena model stores each
		// triple once, so their triples merge.
		this.datasetResource.addProperty(this.datasetToObservationProperty, currObsRes);
		RDFNode objNode;
		for(int i=0; i<splittedTrimmedList.size(); i++) {
			if(this.valueCsvColumnsIndex.contains(i)) {
				// Typed from its Java class, here String.
				objNode = this.jenaModel.createTypedLiteral(splittedTrimmedList.get(i));
			} else {
				objNode = this.jenaModel.createResource(splittedTrimmedList.get(i));
				// Each individual is also linked to the dataset; repeats across rows collapse into
				// one triple.
				this.datasetResource.addProperty(this.datasetToIndividualsCsvColumnsProperty, objNode);
			}
			// A row with more columns than predicates throws IndexOutOfBoundsException here.
			currObsRes.addProperty(this.observationToCsvColumnsProperties.get(i), objNode);
		}
	}
	
	private Resource getObservationResource(List<String> splittedLine) {
		String currObsIRI = this.obsBaseIRITemplate;
		int currIndex;
		for(int i=0; i < this.csvColumnsInTemplate.size(); i++) {
			currIndex = this.csvColumnsInTemplate.get(i);
			currObsIRI += this.obsSepTemplate + splittedLine.get(currIndex).replaceAll("\\s+","");
		}
		return this.jenaModel.createResource(currObsIRI);
	}

}
