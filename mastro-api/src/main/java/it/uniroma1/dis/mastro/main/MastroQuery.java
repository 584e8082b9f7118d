package it.uniroma1.dis.mastro.main;

/**
 * 
 * Holds a query read from the XMl query format :
 *  
 * <query> 
 * 	<id>query id </id> 
 * 	<description>A description?</description>         
 * 	<author>               
 * 		<name>name_of_author</name>               
 * 		<organization>organization</organization> 
 *  </author> 
 * 	 <creation_date>date</creation_date> 
 * <source_ontology> 
 * 		<name>name_of_the_ontology</name> <version>version</version> 
 * </source_ontology> 
 * <mapping>         
 * 		<name>name</name>         
 * 		<version>version</version> </mapping> 
 * <schema>         
 * 		<name>name</name>         
 * 		<version>version</version> 
 * </schema>         
 * <language>SPARQL UNION OF CONJUNCTIVE QUERIES</language> 
 *	<CODE> CODE GOES HERE  </CODE>
 *</query> 
 * 
 */
public class MastroQuery {

	/**
	 * Required string fields reject null or blank values when set. Description and author fall
	 * back to placeholder text. The expansion and unfolding files accept anything, null included.
	 */
	private String id, description, author, sourceOntology, code, outputFile, outputExpansionFile, outputUnfoldingFile, driver, url, username,password;
	private boolean expand, unfold,evaluate;
	
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		// Blank after trimming counts as missing, so "   " is rejected just like null. An accepted
		// value is stored untrimmed.
		if (id==null || id.trim().length()==0)
			throw new IllegalArgumentException("Error in query XMl format: ID attribute cannot be null");
		this.id = id;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		// A null or blank description gets placeholder text instead of an exception, so after this
		// call the getter never returns null.
		if (description==null || description.trim().length()==0)
			this.description = "No description provided";
		else
			this.description = description;
	}
	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}
	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		// Same fallback as the description: a null or blank author becomes a placeholder.
		if (author==null || author.trim().length()==0)
			this.author = "No author provided";
		else
			this.author = author;
	}
	/**
	 * @return the sourceOntology
	 */
	public String getSourceOntology() {
		return sourceOntology;
	}
	/**
	 * @param sourceOntology the sourceOntology to set
	 */
	public void setSourceOntology(String sourceOntology) {
		if (sourceOntology==null || sourceOntology.trim().length()==0)
			throw new IllegalArgumentException("Error in query XMl format: SOURCE_ONTOLOGY element cannot be null");
		this.sourceOntology = sourceOntology;
	}
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		if (code==null || code.trim().length()==0)
			throw new IllegalArgumentException("Error in query XMl format: CODE element cannot be null");
		this.code = code;
	}
	/**
	 * @return the outputFile
	 */
	public String getOutputFile() {
		return outputFile;
	}
	/**
	 * @param outputFile the outputFile to set
	 */
	public void setOutputFile(String outputFile) {
		if (outputFile==null || outputFile.trim().length()==0)
			throw new IllegalArgumentException("Error in query XMl format: OUTPUT_FILE element cannot be null");
		this.outputFile = outputFile;
	}
	
	public String getOutputExpansionFile() {
		return this.outputExpansionFile;
	}
	
	/**
	 * No check here, unlike outputFile: null or blank is stored as given.
	 */
	public void setOutputExpansionFile(String outputExpansionFile)
	{
		this.outputExpansionFile = outputExpansionFile;
	}
	
	public String getOutputUnfoldingFile() {
		return this.outputUnfoldingFile;
	}
	
	public void setOutputUnfoldingFile(String outputUnfoldingFile)
	{
		this.outputUnfoldingFile = outputUnfoldingFile;
	}
	
	
	/**
	 * @return the driver
	 */
	public String getDriver() {
		return driver;
	}
	/**
	 * @param driver the driver to set
	 */
	public void setDriver(String driver) {
		if (driver==null || driver.trim().length()==0)
			throw new IllegalArgumentException("Error in query XMl format: DRIVER element cannot be null");
		this.driver = driver;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		if (url==null || url.trim().length()==0)
			throw new IllegalArgumentException("Error in query XMl format: URL element cannot be null");
		this.url = url;
	}
	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}
	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		if (username==null || username.trim().length()==0)
			throw new IllegalArgumentException("Error in query XMl format: USERNAME element cannot be null");
		this.username = username;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		if (password==null || password.trim().length()==0)
			throw new IllegalArgumentException("Error in query XMl format: PASSWORD element cannot be null");
		this.password = password;
	}
	/**
	 * @return the expand
	 */
	public boolean isExpand() {
		return expand;
	}
	/**
	 * @param expandValue the expand to set
	 */
	public void setExpand(boolean expandValue) {
		// All three flags are false until their setters are called.
		this.expand = expandValue;
	}
	/**
	 * @return the unfold
	 */
	public boolean isUnfold() {
		return unfold;
	}
	/**
	 * @param unfold the unfold to set
	 */
	public void setUnfold(boolean unfold) {
		this.unfold = unfold;
	}
	
	/**
	 * @return the evaluate
	 */
	public boolean isEvaluate() {
		return evaluate;
	}
	/**
	 * @param evaluate the evaluate to set
	 */
	public void setEvaluate(boolean evaluate) {
		this.evaluate = evaluate;
	}


	
	/**
	 * Fields never set print as "null" through string concatenation. Marker lines frame the code
	 * so multi-line queries stay readable.
	 */
	@Override
	public String toString()
	{
		String d= "Query " + this.getId() + "{";
		d+="\n\t" + this.getAuthor();
		d+="\n\t" + this.getDescription();
		d+="\n\t" + this.getOutputFile();
		d+="\n\t" + this.getOutputExpansionFile();
		d+="\n\t" + this.getOutputUnfoldingFile();
		d+="\n\t" + this.getSourceOntology();
		d+="\n--------------- CODE START ---------------";
		d+="\n" + this.getCode();
		d+="\n--------------- CODE END ---------------";
		d+="\n\tloggerDatabase { ";
		d+="\n\t\t" + this.getDriver();
		d+="\n\t\t" + this.getUrl();
		d+="\n\t\t" + this.getUsername();
		d+="\n\t\t" + this.getPassword();
		d+="\n\t} ";
		d+="\n\texpand " + this.isExpand();
		d+="\n\tunfold " + this.isUnfold();
		d+="\n\tevaluate " + this.isEvaluate();
		d+="\n}";
		return d;
	}
}
