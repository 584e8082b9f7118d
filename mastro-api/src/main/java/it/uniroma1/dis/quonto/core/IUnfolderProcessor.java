package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

public interface IUnfolderProcessor extends Serializable {

    /**
     * Sets the domain factory to be used by the unfolder processor.
     * @param domainFactory the domain factory to be used by the unfolder processor.
     */
    public void setDomainFactory(IDomainFactory domainFactory);


    /**
     * Initializes the query processor.
     */
    public void init() throws QuOntoReformulatorException, InterruptedException;

    /**
     * Configures the query processor with the given properties.
     * @param properties the properties for the configuration of the query processor.
     * @throws QuOntoConfigurationException if some error occurs while configuring the query processor.
     */
    public void configure (Properties properties) throws QuOntoConfigurationException;

    /**
     * Computes and evaluates the canonical FOL representation of a given ontology domain query.
     * @param query the query to be evaluated.
     * @param unfoldedQuery the list of target queries generated as a result of the query unfolding.
     * @return a <b>EvaluationResult</b> object representing the results of the method.
     * @throws QuOntoReformulatorException
     * @throws InterruptedException
     */
    public IEvaluationResult process(IUnionOfConjunctiveQueries query, List<? extends IUnfolderOutput> unfoldedQuery) throws QuOntoReformulatorException, InterruptedException;

    /**
     * Computes and evaluates the canonical FOL representation of a given ontology domain query whose head arity is 0.
     * @param query the CQ ot UCQ to be evaluated.
     * @param unfoldedQuery the list of target queries generated as a result of the query unfolding.
     * @return a <b>boolean</b> representing the results of the evaluation.
     * @throws QuOntoReformulatorException
     * @throws InterruptedException
     */
    public boolean processBooleanQuery(IUnionOfConjunctiveQueries query, List<? extends IUnfolderOutput> unfoldedQuery) throws QuOntoReformulatorException, InterruptedException;


    /**
     * Sets the data source to be used by the query processor.
     * @param dataSourceName the name of the data source. The name must be one of the data source
     * specification names set in the <b>Configuration</b> file, otherwise an exception will be thrown.
     * @throws QuOntoReformulatorException if the given name is not one of the data source
     * specification names set in the <b>Configuration</b> file.
     */
    public void setDataSourceName(String dataSourceName) throws QuOntoReformulatorException;

    /**
     * Returns a matrix containing the parameters specifying all data sources and programs that can be used
     * to query the data. Each row represents a data source and the columns (from 0 to 6) specify the following:
     * <p>Column 0 contains the <i>Driver</i> string, i.e. the class name associated with the JDBC driver
     * (es. com.mysql.jdbc.Driver).</p>
     * <p>Column 1 contains the <i>ConnectionString</i> string, i.e. the list of connection parameters, excluding
     * username and password.</p>
     * <p>Column 2 contains the <i>Database</i> string, i.e. the identifying name of the database.</p>
     * <p>Column 3 contains the <i>DBUsername</i> string, i.e. the user's account name for the database.</p>
     * <p>Column 4 contains the <i>DBPassword</i> string, i.e the user's password for the database. If <i>DBUsername</i>
     * is not <b>null</b>, neither <b>null</b> nor <code>""</code> are valid values.</p>
     * <p>Column 5 contains the <i>Subclass</i> string, i.e. the subclass of the mapping for the database. <b>null</b> represents
     * the absence of a subclass for the specified mapping, while all the other possible values are class name strings for the
     * queries over the database.</p>
     * <p>Column 6 contains the <i>Tipe</i> string, that defines the datasource type. For Databases it must be <code>"DB"</code>.</p></p>
     * @return a string matrix as specified before. If no data sources has been specified, the result is <b>null</b>.
     */
    public String[][] getDataSourceSpecificationsList() throws QuOntoReformulatorException;

    /**
     * Returns the name of the current data source (the specification of which is returned by
     * the <b>getSourceSpecificationByName</b> method).
     * @return the name of the current data source.
     */
    public String getDataSourceName();

    /**
     * Return the configuration of the provided Data Source name.
     * @param p_sourceName the name of the source to be found in the configuration.
     * @return a string array containing the configuration data for the given Data Source.
     * The string array is composed as follows:
     * <p>Element 0 contains the <i>Driver</i> string, i.e. the class name associated with the JDBC driver
     * (es. com.mysql.jdbc.Driver).</p>
     * <p>Element 1 contains the <i>ConnectionString</i> string, i.e. the list of connection parameters, excluding
     * username and password.</p>
     * <p>Element 2 contains the <i>DBUsername</i> string, i.e. the user's account name for the database.</p>
     * <p>Element 3 contains the <i>DBPassword</i> string, i.e the user's password for the database. If <i>DBUsername</i>
     * is not <b>null</b>, neither <b>null</b> nor <code>""</code> are valid values.</p>
     * <p>Element 4 contains the <i>Subclass</i> string, i.e. the subclass of the mapping for the database. <b>null</b> represents
     * the absence of a subclass for the specified mapping, while all the other possible values are class name strings for the
     * queries over the database.</p>
     * <p>Element 5 contains the <i>Tipe</i> string, that defines the datasource type. For Databases it must be <code>"DB"</code>.</p></p>
     * @throws QuOntoReformulatorException if the given Source Name isn't in the sources
     * already defined in the <b>Configuration</b> file.
     */
    public String[] getSourceSpecificationByName(String p_sourceName) throws QuOntoReformulatorException;

    /**
     * 
     * @return the configured data source, i.e. the specific sub-class of the
     * <b>AbstractDataSourceManager</b> class corresponding to the configured
     * data source.
     */
    public AbstractDataSourceManager getDataSource();

    

    /**
     * Sets the ontology to be used by the query processor.
     * @param ontology the ontology to be used by the query processor.
     */
    public void setOntology(IOntology ontology);
}
