package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

public abstract class AbstractSingleGAVMapping extends AbstractQuontoBaseDomain implements IMapping {
	/*
	 * Auxiliary structure inside the mapping rewriting task
	 */
	public static final String BODY_PREDICATE_PREFIX = "ASGM";
	
	/*
	 * Mapping body
	 */
	protected String body;
	
	
	/*
	 * Mapping head
	 */
	protected IAtom atom;
	
	
	/*
	 * The mapping ID
	 */
	private String id;
	
	/*
	 * The data source on which this mapping is defined
	 */
	protected AbstractDataSourceManager manager;
	
	/*
	 * Connection state
	 * true means connected
	 */
	private boolean connected;

	/**
	 * Mapping signature
	 */
	 private Collection<String> queryMappingSegnature;

	private static final String STANDARD_ID = "ASGM_AUTO_ID_";

	/**
	 * Always false for this class.
	 */
	public boolean isBlocked() {
		return false;
	}
	
	
	/**
	 * Assigns a description to the mapping at hand. 
	 * @param descr the description.
	 */
	public void setDescription(String descr) {
		this.description = descr;
	}
	
	
	/**
	 * Returns the mapping's description.
	 * @return the mapping's description.
	 */
	public String getDescription() {
		return this.description;
	}
	
	private String description;
	
	private static int ID_COUNTER = 0;
	/**
	 * Constructor that generates a unique id for the mapping.
	 * @param df
	 * @param atom
	 * @param body
	 * @param m
	 * @throws MappingMalformedException
	 */
	public AbstractSingleGAVMapping(IDomainFactory df, final IAtom atom, final String body,
			AbstractDataSourceManager m) throws MappingMalformedException {
		super(df);
		
		// The counter is static and shared by every instance, so the first auto-id mapping gets
		// ASGM_AUTO_ID_0, the next ASGM_AUTO_ID_1, and so on. This constructor checks neither atom
		// nor manager for null.
		this.id = STANDARD_ID+(ID_COUNTER++);		
		this.atom = atom;
		setBody(body);
		this.manager = m;
		this.connected = false;
	}
	
	
	/**
	 * Used to generate the auxiliary predicate representing the body of a mapping
	 * @return
	 */
	public String getBodyPredicate() {
		// The name depends only on the body text's hashCode, so mappings with identical bodies get
		// the same predicate name. The hash may be negative, e.g. "ASGM_-1523".
		return new StringBuilder("ASGM_").append(getBody().hashCode()).toString();
	}
	
	
	public String getId() {
		return this.id;
	}
	
	
	/**
	 * Constructor that sets the id of the mapping. 
	 * @param df
	 * @param id
	 * @param atom
	 * @param body
	 * @param m
	 * @throws MappingMalformedException
	 */
	public AbstractSingleGAVMapping(IDomainFactory df, String id, final IAtom atom, final String body,
			AbstractDataSourceManager m) throws MappingMalformedException {
		super(df);
		// Checks run in this order: id, atom, body (inside setBody), manager. The first failure is
		// the one reported.
		if (id == null) {
			throw new MappingMalformedException("Mapping ID cannot be null");
		}
		
		if (id.equals("")) {
			throw new MappingMalformedException("Mapping ID cannot be empty");
		}
		
		this.id = id;
		
		if (atom == null) {
			throw new MappingMalformedException("Mapping atom cannot be null");
		}
		this.atom = atom;
		
		setBody(body);
		
		if (m == null) {
			throw new MappingMalformedException("Mapping data source manager cannot be null");
		}
		this.manager = m;
		this.connected = false;
	}
	
	
	
	public AbstractDataSourceManager getDataSourceManager() {
		return this.manager;
	}
	
	
	/**
	 * Checks the string representing the body. Note that the body must be a single query,
	 * e.g., comprehensive, union and stored procedure clauses are not allowed!
	 * 
	 * @param b
	 * @throws MappingMalformedException
	 */
	public void setBody(String b) throws MappingMalformedException {
		final String errMsg = "The body of a single GAV mapping";
		
		if (b == null) {
			throw new MappingMalformedException(new StringBuilder(errMsg).append(" cannot be null").toString());
		}
		
		if (b.equals("")) {
			throw new MappingMalformedException(new StringBuilder(errMsg).append(" cannot be empty").toString());
		}
		
		//Get the length of body.
		this.body = b;
		 int bodyLength = body.length();
		
			//If the last character is an ";" remove it. 
		 if (body.lastIndexOf(";") == (bodyLength-1)) {
		     body = body.substring(0, bodyLength - 1);
		 }
	}

	/**
	 * Each different database requires a slight different SQL instruction for
	 * connection purposes. Therefore, when implementing this class, one has to
	 * specify how to connect. 
	 * 
	 * @return
	 */
	public abstract String getConnectionSQLStatement();
	
	
	/**
	 * A mapping is composed of an head atom... 
	 */
	public IAtom getHead() {
		return this.atom;
	}
	
	
	public String getBody() {
		return this.body;
	}
	
	protected void setConnected() {
		this.connected = true;
	}
	
	protected void setDisconnected() {
		this.connected = false;
	}
	
	protected boolean isConnected() {
		return this.connected;
	}
	
	
	/**
	 * Establishes a connection with the remote data source.
	 * 
	 * @param sourceId The data source ID
	 * @return If connection has been established returns <code>true</code>,
	 *         otherwise it returns <code>false</code>.
	 * @throws DataLevelSQLError 
	 * @throws DataLevelConfigurationException 
	 */
	public abstract boolean connect(String sourceId) throws DataLevelConfigurationException, DataLevelSQLError;
	
	
	/**
	 * Disconnects from the remote data source
	 * 
	 * @param sourceId The data sourceId ID
	 * @return If the disconnection has been done returns <code>true</code>,
	 *         otherwise it returns <code>false</code>.
	 * @throws DataLevelSQLError 
	 * @throws DataLevelConfigurationException 
	 */
	public abstract boolean disconnect(String sourceId) throws DataLevelConfigurationException, DataLevelSQLError;
	
	
	
	/*
	 * Shortcuts
	 *
	 */
	
	public String getHeadAtomName() {
		// Only unary, binary and ternary head atoms are supported. Any other atom type throws
		// UnsupportedOperationException.
		if (this.atom instanceof UnaryAtom) {
			return ((UnaryAtom)atom).getAtomicSet().getName();
		}
		else if (this.atom instanceof BinaryAtom) {
			return ((BinaryAtom)atom).getAtomicSet().getName();
		}
		else if (this.atom instanceof TernaryAtom) {
			return ((TernaryAtom)atom).getAtomicSet().getName();
		}
		throw new UnsupportedOperationException("Cannot convert herad atom!");
	}

	/**
	 * Like getHeadAtomName, but is used to enable namespace specifications.
	 * 
	 * @return The whole name of the mapping.
	 */
	public String getHeadAtomCompleteName() {
		// Uses toString of the atomic set instead of getName so that the namespace is kept in the
		// result.
		if (this.atom instanceof UnaryAtom) {
			return ((UnaryAtom)(this.atom)).getAtomicSet().toString();
		}
		else if (this.atom instanceof BinaryAtom) {
			return ((BinaryAtom)(this.atom)).getAtomicSet().toString();
		}
		else if (this.atom instanceof TernaryAtom) {
			return ((TernaryAtom)(this.atom)).getAtomicSet().toString();
		}
		throw new UnsupportedOperationException("Cannot convert herad atom!");
	}
	
	/**
	 * Returns the term mappings of this mapping, if any.
	 */
	public abstract TermMapping[] getTermMappings();

	/**
	 * States whether the term mappings of this mapping define an attribute
	 * mapping.
	 */
	public abstract boolean isAttributeMapping();

	/**
	 * States whether this mapping is ill typed (i.e., the same variable has
	 * TermMapping's of incompatible kind, such as object and data ones). We do
	 * not consider the ObjectMapping associated to attributes.
	 * 
	 */
	public abstract boolean isIllTyped();
	
	
	/**
	 * Computes the set of variables which appear in the body of the mapping, as
	 * defined by term mappings, but which do not appear among the signature of
	 * the query defined by the SQL body of the mapping. We do not consider
	 * object mappings not associated with variables.
	 * 
	 */
	public abstract Set<String> getMappedVariablesNotInSQLSignature()
			throws SQLException, DataLevelSQLError, ClassNotFoundException;

	
	
	
	/**
	 * Retrieves the signature of the mapping, i.e., the signature of query
	 * <code>body</code>.
	 */
	public Collection<String> getMappingBodySignature() throws SQLException, DataLevelSQLError, ClassNotFoundException {
		// Computed on first call and cached. A later setBody does not refresh it. If the
		// computation throws, the field stays null and the next call tries again.
		if (queryMappingSegnature == null) {
			queryMappingSegnature = computeQueryMappingSignature();
		}
		return queryMappingSegnature;
	}
	
	
	private Collection<String> computeQueryMappingSignature() throws SQLException, ClassNotFoundException, DataLevelSQLError {
		
		// The body is actually executed against the manager's connection just to read the result
		// metadata.
		Connection managerConnection = this.manager.getConnection();
	
		PreparedStatement ps = managerConnection.prepareStatement(this.body);
		// Closing the statement also closes its result set; the shared connection stays open.
		try {
			ResultSetMetaData metaData = ps.executeQuery().getMetaData();
			int columnCount = metaData.getColumnCount();
			Collection<String> result = new LinkedList();

			// JDBC columns are numbered from 1, hence i + 1. Getting the label instead of the name
			// yields an alias when one is given.
			for (int i = 0; i < columnCount; i++) {
				String columnFinalSignature = metaData.getColumnLabel(i + 1);
				// Labels are lowercased and keep select-list order, e.g. "SELECT Id AS PersonId"
				// yields "personid".
				result.add(columnFinalSignature.toLowerCase());
				
			}
			return result;
		} finally {
			ps.close();
		}
	}
}
