package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

/**
 * Base for mappings whose head is a single atom and whose body is one SQL query run through a data
 * source manager.
 */
public abstract class AbstractSingleGAVMapping extends AbstractQuontoBaseDomain implements IMapping  {

	/** The prefix of the body predicate. */
	public static final String BODY_PREDICATE_PREFIX = "ASGM";

	/** The iMapping body. */
	protected String body;
	
	/** The iMapping head. */
	protected IAtom atom; 

	private String id; 
	
	/** The iMapping data source manager object. */
	protected AbstractDataSourceManager manager;
	
	/** Shows if this mapping data source is connected. */
	private boolean connected;

	/** The Mapping signature. */
	private Collection <String> queryMappingSegnature; 
	
	private final static String STANDARD_ID = "ASGM_AUTO_ID_";

	/**
	 * Shared by every instance; each call of the constructor without an ID takes the next value,
	 * so the first one gets "ASGM_AUTO_ID_0".
	 */
	private static int ID_COUNTER = 0;
	
	/**
	 * Mappings of this kind always report themselves as not blocked.
	 */
	@Override
	public boolean isBlocked(){
		return false;
	}
	
	
	/**
	 * Only the body is checked here; the ID comes from the shared counter instead of the caller.
	 */
	public AbstractSingleGAVMapping(final IDomainFactory df, final IAtom atom, final String body, final AbstractDataSourceManager m) throws MappingMalformedException{
		super(df);
		this.id = STANDARD_ID +(ID_COUNTER++);
		this.atom = atom;
		setBody(body);
		this.manager = m;
		this.connected = false;
	}
	
	
	/**
	 * The name depends only on the body text, so two mappings with equal SQL share it. String
	 * hashCode can be negative, giving names such as "ASGM_-42".
	 */
	@Override
	public String getBodyPredicate(){
		return "ASGM_"+getBody().hashCode();
	}
	
	@Override
	public String getId(){
		return this.id;
	}
	
	/**
	 * Every argument is checked before it is stored, so a bad ID fails before the atom, body or
	 * manager is looked at.
	 */
	public AbstractSingleGAVMapping(final IDomainFactory df, final String id, final IAtom atom, final String body, final AbstractDataSourceManager m)  throws MappingMalformedException{
		super(df);
		if(id == null)
			throw new MappingMalformedException("Mapping ID cannot be null");
		if(id.equals(""))
			throw new MappingMalformedException("Mapping ID cannot be empty");
		this.id = id;
		if(atom == null)
			throw new MappingMalformedException("Mapping atom cannot be null");
		this.atom = atom;
		setBody(body);
		if(m ==null)
			throw new MappingMalformedException("Mapping data source manager cannot be null");
		this.manager = m;
		this.connected = false;
	}
	
	/**
	 * Returns the data source manager of this mapping.
	 */
	public AbstractDataSourceManager getDataSourceManager() {
		return manager;
	}

	
	/**
	 * Sets the SQL body of this mapping, dropping a single trailing semicolon.
	 */
	public void setBody(String body) throws MappingMalformedException{
		if(body == null)
			throw new MappingMalformedException("The body of a single GAV mapping cannot be null");
		if(body.equals(""))
			throw new MappingMalformedException("The body of a single GAV mapping cannot be empty");
		this.body = body;
		int bodyLength = this.body.length();
		// Only a final semicolon is removed, and only one: "SELECT a FROM t;;" is stored as
		// "SELECT a FROM t;".
		if(this.body.lastIndexOf(";") == bodyLength-1){
			this.body = this.body.substring(0, bodyLength-1);
		}
	}

	
	public abstract String getConnectionSQLStatement();

	@Override
	public IAtom getHead() {
		return atom;
	}

	
	@Override
	public String getBody() {
		return this.body;
	}

	/**
	 * Sets this iMapping to be connected to the data source.
	 */
	protected void setConnected() {
		connected = true;
	}
	
	/**
	 * Set this iMapping to be disconnected.
	 */
	protected void setDisconnected() {
		connected = false;
	}
	
	/**
	 * Test whether is this iMapping connected.
	 * @return true if connected.
	 */
	protected boolean isConnected(){
		return connected;
	}
	
	/**
	 * Creates the structures needed to access the data source needed for this Query Mapping.
	 * @return true is succesful
	 */
	public abstract boolean connect(String connectionName) throws DataLevelConfigurationException, DataLevelSQLError;
	
	/**
	 * Deletes the structures needed to access the data source for this Query Mapping.
	 * @return true is succesful
	 */	
	public abstract boolean disconnect(String connectionName)  throws DataLevelConfigurationException, DataLevelSQLError;
	

	/**
	 * This method allows the user to recover the atomic set name
	 * assigned to the head of this mapping.
	 * @return the name of the ATOMIC SET used to express the 
	 * content of this mapping
	 */
	public String getHeadAtomName(){
		// Only unary, binary and ternary atoms are handled; any other head makes this throw
		// UnsupportedOperationException.
		if(this.atom instanceof UnaryAtom){
			UnaryAtom ua = (UnaryAtom) atom;
			return ua.getAtomicSet().getName();	
		}			
		else if(this.atom instanceof BinaryAtom){
			BinaryAtom ba = (BinaryAtom) atom;
			return ba.getAtomicSet().getName();
		}
		else if(this.atom instanceof TernaryAtom){
			TernaryAtom ta = (TernaryAtom) atom;
			return ta.getAtomicSet().getName();
		}
		else {
			throw new UnsupportedOperationException("Cannot convert herad atom!");}
		
	}
	
	/**
	 * Provides the full name of the ATOMIC SET defined
	 * by this mapping.
	 * @return the string form of the atomic set of the head of this mapping
	 */
	public String getHeadAtomCompleteName(){
		// Same cases as getHeadAtomName, but returns the atomic set's toString form instead of its
		// name.
		if(this.atom instanceof UnaryAtom){
			UnaryAtom ua = (UnaryAtom) atom;
			return ua.getAtomicSet().toString();	
		}			
		else if(this.atom instanceof BinaryAtom){
			BinaryAtom ba = (BinaryAtom) atom;
			return ba.getAtomicSet().toString();
		}
		else if(this.atom instanceof TernaryAtom){
			TernaryAtom ta = (TernaryAtom) atom;
			return ta.getAtomicSet().toString();
		}
		else {
			throw new UnsupportedOperationException("Cannot convert herad atom!");}
	}
	
	@Override
	public abstract TermMapping[] getTermMappings();
		
	/**
	 * Verify if the mapping is an attribute mapping
	 * @return <code>true</code> if it is an attribute mapping, false otherwise
	 */
	public abstract boolean isAttributeMapping();
	
	
	/**
	 * Returns <CODE>true</CODE> if the iMapping under processing is ill typed.
	 * @return iMapping typed correctness evaluation
	 */
	public abstract boolean isIllTyped();
	
	
	public abstract Set<String> getMappedVariablesNotInSQLSignature() throws SQLException, DataLevelSQLError, ClassNotFoundException;
	
	/**
	 * Computed once, on the first call, which runs the body query. A later setBody leaves the
	 * cached signature in place.
	 */
	public Collection<String> getMappingBodySignature() throws SQLException, DataLevelSQLError, ClassNotFoundException {
		if(queryMappingSegnature == null)
			queryMappingSegnature = computeQueryMappingSignature();
		return queryMappingSegnature;
	}
	
	
	/**
	 * Runs the body query and collects its column labels in lower case.
	 */
	private Collection<String> computeQueryMappingSignature() throws SQLException, ClassNotFoundException, DataLevelSQLError {
		final Connection managerConnection = manager.getConnection();
		// The whole body is executed only to read its result metadata.
		PreparedStatement ps = managerConnection.prepareStatement(body);
		try {
		ResultSet rs = ps.executeQuery();
		ResultSetMetaData metaData = rs.getMetaData();
		final int columnCount = metaData.getColumnCount();
		Collection<String> result =  new LinkedList<String>();
		// JDBC columns are numbered from 1, hence i+1. Labels are lower-cased so callers can
		// compare them regardless of case; duplicate labels are kept, in select order.
		for (int i = 0; i < columnCount; i++) {
			String columnFinalSignature = metaData.getColumnLabel(i+1);
			result.add(columnFinalSignature.toLowerCase());
		}
		rs.close();
		return result;
		} finally {
			ps.close();
		}
	}
}
