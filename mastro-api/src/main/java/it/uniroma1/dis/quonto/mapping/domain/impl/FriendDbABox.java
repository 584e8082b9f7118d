/*
 * Answers ontology queries over one relational database reached through JDBC. Each group of GAV
 * mappings sharing a head name becomes a SQL view named VIEW_ plus the upper-cased head name, and
 * each conjunctive query is translated into a SELECT over those views. The constructor stores the
 * mappings (splitting general mappings into GAV ones first), checks them, groups them by head name
 * and creates the views, so queries can be answered only after construction finishes. evaluate and
 * evaluateBooleanQuery open a fresh connection per call, build SQL through evaluateUCQ and
 * evaluateCQ, and wrap the JDBC result. The viewsName list is shared: evaluateCQ consults it and
 * dropViews uses it for cleanup after SQL failures, while most of the remaining interface
 * operations throw UnsupportedOperationException.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.EqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.exceptions.TypingAssertionsException;
import it.uniroma1.dis.quonto.mapping.exceptions.UncorrectDTDFormatException;
import it.uniroma1.dis.quonto.mapping.impl.JdbcGeneralMappedEvaluationResult;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class FriendDbABox extends AbstractQuontoBaseDomain implements IABox
{
	// types of concrete values
	private HashMap<IBasicValueSet, String> mappingTypes = null;
	
	/**
	 * GAV mappings this ABox answers from. Element 0 supplies the connection settings in evaluate,
	 * evaluateBooleanQuery and dropViews, which works for the whole vector because the constructor
	 * checks that every mapping has equal database info.
	 */
	private Vector<GAVMapping> mappings;
	
	/**
	 * Kept only to be returned by the getters. It is null unless the constructor received general
	 * mappings or setGeneralMappings stored some.
	 */
	private Vector<GeneralMapping> generalMappings = null;
	
	/**
	 * Each SQL alias used in any mapping must equal the body of one of these assertions, as
	 * checked by verifyTypingAssertions.
	 */
	private Vector<TypingAssertion> typingAssertions;
	
	/**
	 * Maps a head name to every GAV mapping with that head, in input order. createMappingsViews
	 * creates one view per key.
	 */
	private HashMap<String, Vector<GAVMapping>> mapOfGAVMappings = null;

	/**
	 * Shared by createMappingsViews, evaluate and evaluateBooleanQuery; each of them overwrites it
	 * with a statement on its own connection.
	 */
	private Statement statement = null;
	
	/**
	 * Names of the views that were created successfully, in creation order. evaluateCQ gives up on
	 * a query whose atom names a view missing from here.
	 */
	private Vector<String> viewsName = new Vector<String>();
	
	/**
	 * Last SQL text run by evaluate, including its trailing semicolon. It stays empty until
	 * evaluate runs a non-empty query, and evaluateBooleanQuery does not update it.
	 */
	private String resQuery = "";
	
	/**
	 * Same factory as the one passed to the superclass, kept so addHeadToBooleanQuery can build
	 * variables and queries with it.
	 */
	private IDomainFactory domain;
	
    /**
     * JDBC settings under the keys dbmsJdbcDriverClassName, dbmsUser, dbJdbcUrl, dbmsPassword and
     * dbName, filled by the constructor from the mappings' database info.
     */
    private Properties properties = null;

	/**
	 * Builds an instance with no mappings, no groups and no views, so the query and view methods
	 * have nothing to work on.
	 */
	public FriendDbABox(){};

	
	/**
	 * Constructor for the mapping.
	 * It is possible to create the mapping from GAV mappings or from general mappings.
	 * If the mappings are general, they are "splitted" in GAV mappings.
	 */
	@SuppressWarnings("unchecked")
	public FriendDbABox( IDomainFactory domainFactory, Vector maps, Vector<TypingAssertion> typingAssertions )
	{		
		super(domainFactory);
		// Stored separately because addHeadToBooleanQuery passes the factory directly to the query
		// and variable constructors.
		domain=domainFactory;
		// A null or empty vector leaves mappings null.
		if( maps == null || maps.size() == 0 )
			mappings = null;
		else
		{
			// The class of the first element decides how the whole vector is read, and every
			// element is then cast to that class.
			if( maps.elementAt(0) instanceof GeneralMapping )
			{
				Vector<GeneralMapping> gMappings = new Vector<GeneralMapping>();
				for ( int i = 0 ; i < maps.size() ; i++ )
				{
					GeneralMapping gMap = (GeneralMapping)maps.elementAt(i);
					gMappings.add( gMap );
				}
				generalMappings = gMappings;
				
				// split derives the GAV mappings from the general ones, while the general mappings
				// themselves are kept for the getters.
				Vector<GAVMapping> sMappings = GeneralMapping.split(gMappings);
				mappings = sMappings;
			}
			else if ( maps.elementAt(0) instanceof GAVMapping )
			{
				Vector<GAVMapping> sMappings = new Vector<GAVMapping>();
				for ( int i = 0 ; i < maps.size() ; i++ )
				{
					GAVMapping sMap = (GAVMapping)maps.elementAt(i);
					sMappings.add( sMap );
				}
				mappings = sMappings;
			}
		}
		this.typingAssertions = typingAssertions;
		
		// Both checks run before grouping and view creation, so a database mismatch or a missing
		// typing stops construction before any SQL is sent.
		verifyDatabaseInformations();
		verifyTypingAssertions();
		
		// Each key becomes exactly one view below.
		mapOfGAVMappings = createHashMapOfMappings( mappings );
		
		if(mapOfGAVMappings!=null)
		{
			Collection keysCollection = mapOfGAVMappings.keySet();
			Iterator i = keysCollection.iterator();
			// Only the first key in HashMap order is read. Because every mapping was checked to
			// share the same database info, any key yields the same settings.
			if(i.hasNext())
			{
				String key=(String)i.next();
				Vector<GAVMapping> mappings = mapOfGAVMappings.get(key);
				ExternalDBInfo extDBInfo = mappings.elementAt(0).getExternalDBInfo();

				properties = new Properties();
				properties.setProperty("dbmsJdbcDriverClassName",extDBInfo.getExtDriver() );
	            properties.setProperty("dbmsUser",extDBInfo.getExtUser() );
	            properties.put("dbJdbcUrl",extDBInfo.getExtDbUrl() );
	            properties.put("dbmsPassword",extDBInfo.getExtPassword() );
	            properties.put("dbName",extDBInfo.getExtDbName() );
			}
		}
		// Views are created last, once the mappings have been validated and grouped.
		createMappingsViews();
		
	}
	
	/**
	 * Insert the general mappings within the ABox.
	 * The method can be used only if the ABox was created with the GAV mappings.
	 * @param gmaps The general mappings
	 * @return true if the insertion is successfull, false otherwise
	 */
	public boolean setGeneralMappings(Vector<GeneralMapping> gmaps)
	{
		// Succeeds only while no general mappings are stored. Passing null stores null and returns
		// true, so a later call can still succeed.
		if( generalMappings == null)
		{
			generalMappings = gmaps;
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Create the set of views
	 * The number of the views created is exactly the number of the different head's names
	 */
	private void createMappingsViews()
	{
		// One buffer serves all groups; it is replaced by a fresh one after each view is created.
		StringBuffer currentSQL = new StringBuffer();
		Collection keysCollection = mapOfGAVMappings.keySet();
		Iterator i = keysCollection.iterator();
		while(i.hasNext()) //-> tutte le query di creazione della view
		{
			String key=(String)i.next();
			Vector<GAVMapping> mappings = mapOfGAVMappings.get(key);
			ExternalDBInfo extDBInfo = mappings.elementAt(0).getExternalDBInfo();
			// A connection is opened for each group and closed in both the create and the skip
			// branch.
			Connection conn = getConnection( extDBInfo );
			// For example, a head named person gives VIEW_PERSON. The name comes from the head
			// atom's set name, so two keys whose names differ only in case produce the same view
			// name, and only the first of them is created.
			String viewName = "VIEW_" + getAtomName( mappings.elementAt(0).getHead() ).toUpperCase();
			
			if(!viewsName.contains(viewName))
			{
				currentSQL.append( "CREATE VIEW "+viewName+" AS " );
				
				// With several mappings, each SELECT is wrapped in parentheses and joined by UNION
				// DISTINCT, and the last one ends with a semicolon, for example CREATE VIEW
				// VIEW_PERSON AS (SELECT ...) UNION DISTINCT (SELECT ...);. A single mapping is
				// appended without a semicolon.
				if ( mappings.size() != 1 ) //->se h mappature multiple
				{
					Enumeration<GAVMapping> e = mappings.elements();
					while( e.hasMoreElements() ) {
						GAVMapping gMap = e.nextElement();
						// The atom type is always read from the group's first head, so every
						// mapping in the group is rendered with the same number of columns.
						currentSQL.append( "("+ addFunctors( getAtomType( mappings.elementAt(0).getHead() ) , gMap ) + ")" +
								( e.hasMoreElements() ? " UNION DISTINCT " : ";" ) );
					}
				}
				else
				{
					currentSQL.append( addFunctors( getAtomType( mappings.elementAt(0).getHead() ) , mappings.elementAt(0) ) );
				}
				try 
				{
					statement = conn.createStatement();
					// Dropping first lets a view of the same name that is left in the database be
					// replaced instead of making CREATE VIEW fail.
					statement.execute("DROP VIEW IF EXISTS "+viewName+";");
					statement.execute( currentSQL.toString() );
					
				} catch (SQLException e) {
					// On failure every view created so far is dropped as well, and construction
					// stops.
					dropViews();
					System.out.println( "Error executing: " + currentSQL.toString() );
					System.out.println( "SQL explanation:" + e );
					throw new QuontoSystemErrorException(e);
				} finally {
					// Runs after success and after failure, so the per-group connection is always
					// released.
					try {conn.close();} catch (SQLException e) {e.printStackTrace();}
				}
				// A name is recorded only after its CREATE VIEW succeeded, so evaluateCQ never
				// sees a view whose creation failed.
				viewsName.add(viewName);
				currentSQL = new StringBuffer();
			}
			else
				try {conn.close();} catch (SQLException e) {e.printStackTrace();}
			
		}	
	}
	
	/**
	 * Evaluate the query which has been given as input and return the results.
	 * @param expandedUcq The query to evaluate.
	 * @return The results which has been generated by the query.
	 */
	public IEvaluationResult evaluate(IUnionOfConjunctiveQueries expandedUcq)
	{
		// Boolean queries have no head to select; evaluateBooleanQuery handles them instead.
		if( expandedUcq.isBoolean() )
			throw new QuontoSystemErrorException("\nThe query is boolean\n");
		
		IEvaluationResult results = null;
		ResultSet rs = null;
		
		ExternalDBInfo extDBInfo = mappings.elementAt(0).getExternalDBInfo();
		Connection conn = getConnection( extDBInfo );
		
		// If creating the statement fails, the error is only printed and the field keeps whatever
		// statement it held before.
		try { statement = conn.createStatement();
		
		} catch (Exception e) { System.out.println(e); }	
		// An empty string means no conjunctive query could be translated, so an empty result is
		// returned without querying the database.
		String resultingQuery = evaluateUCQ(expandedUcq);
		if(resultingQuery.equals(""))
			results = JdbcGeneralMappedEvaluationResult.createEmptyResult(getDomainFactory(), expandedUcq);
		
		else
		{
			resultingQuery = resultingQuery.concat(";");
			resQuery = resultingQuery;
			try { rs = statement.executeQuery(resultingQuery);
			
			} catch (SQLException e) { 
				// Views are dropped before the error is rethrown, as in createMappingsViews.
				dropViews();
				System.out.println( "Error executing: " + resultingQuery );
				System.out.println( "SQL explanation:" + e );
				try {conn.close();} catch (SQLException e1) {e1.printStackTrace();}
				throw new QuontoSystemErrorException(e);
			}
			// Execution succeeded here, so rs holds the rows of the query.
			results = new JdbcGeneralMappedEvaluationResult( expandedUcq , getDomainFactory() , rs);
		}
		
		// The connection is closed on both the empty and the executed path.
		try {conn.close();} catch (SQLException e) {e.printStackTrace(); 
		}
		
		return results;
	}
	
	/**
	 * Evaluate a UCQ 
	 * @param expandedUcq The UCQ to evaluate
	 * @return A string which represents the UCQ evaluation
	 */
	private String evaluateUCQ(IUnionOfConjunctiveQueries expandedUcq)
	{
		// Translated conjunctive queries are joined with UNION DISTINCT and those that translate
		// to an empty string are skipped. For example, if A translates, B gives empty and C
		// translates, the result is "A\nUNION DISTINCT C\n". If all are empty, the result is
		// empty.
		StringBuffer buf = new StringBuffer("");
		Collection conjunctiveQueries = expandedUcq.getConjunctiveQueries();
		Iterator i = conjunctiveQueries.iterator();
		
		while ( i.hasNext() ) 
		{
			IConjunctiveQuery query = (IConjunctiveQuery) i.next();	
			String expandedCQ = evaluateCQ(query);
			if(!expandedCQ.equals(""))
			{
				if(buf.toString().equals(""))
				{
					buf.append(expandedCQ);
					buf.append("\n");
				}
				else
				{
					buf.append("UNION DISTINCT ");
					buf.append(expandedCQ);
					buf.append("\n");
				}
			}
		}
		return buf.toString();
	}
	
	
	/**
	 * Evaluate the given conjunctive query.
	 * @param query The query to evaluate.
	 * @return The result of the query's evaluation.
	 */
	private String evaluateCQ(IConjunctiveQuery query) 
	{			
		// SELECT list, FROM list and WHERE conditions are built in separate buffers and
		// concatenated at the end.
		StringBuffer buf = new StringBuffer();
		StringBuffer fromClauseBuf = new StringBuffer();
		StringBuffer whereClauseBuf = new StringBuffer();
		
		buf.append( "SELECT DISTINCT ");
		fromClauseBuf.append("FROM ");
		/*
		 * hash maps each variable (or constant key) to the view columns it appears in;
		 * hashView maps each view alias ( V_1 , V_2 ,... ) to its view name.
		 * Only the views referenced in hash appear in the FROM clause.
		 */
		
		HashMap<String, Vector<String>> hash = new HashMap<String, Vector<String>>();
		HashMap<String, String> hashView = new HashMap<String, String>();
		// Gives each constant occurrence its own key, constant_0, constant_1 and so on, so two
		// atoms with the same constant produce two separate column = literal conditions instead of
		// a join on one key.
		int constantCode = 0;
		
		Collection atoms = query.getConjunctedAtoms();
		Iterator i = atoms.iterator();
		// Counts every atom, equality atoms included, so aliases can skip numbers: atoms A(x),
		// x=y, B(y) get aliases V_1 and V_3.
		Integer count = 0;
		
		while ( i.hasNext() ) 
		{   
			count = count + 1;
			String viewName = null;
			String aliasView = "V_"+(count.toString());
			IAtom atom = (IAtom) i.next();
			
			// Equality and inequality atoms have no view; they are handled in the second pass
			// below.
			if( getAtomType( atom ).equals( "EqualAtom" ) || getAtomType( atom ).equals( "NotEqualAtom" ) ) 
				continue;
			
			viewName = "VIEW_"+ getAtomName( atom ).toUpperCase();
			hashView.put(aliasView, viewName);
			
			// If an atom's predicate has no view, no mapping feeds it, so the whole conjunctive
			// query is reported as untranslatable with an empty string.
			if( !viewsName.contains( viewName ) )
				return "";
			
			
			// A unary atom's only term is read from the view's column_0.
			if( getAtomType( atom ).equals( "AtomicConcept" ) || getAtomType( atom ).equals( "AtomicValueSet" ) ) 
			{
				UnaryAtom unaryAtom = (UnaryAtom) atom;
				ITerm term = unaryAtom.getTerm();
				
				if( term instanceof Variable ) 
				{
					// The first column recorded for a variable is the one it is selected from and
					// compared against; later occurrences are appended after it.
					if ( hash.containsKey( term.getName() ) ) 
					{
						Vector<String> value = hash.get(term.getName());
						String colOfView = aliasView+".column_0"; 
						value.add(colOfView);
						hash.put(term.getName(), value);
						
					} else {
						Vector<String> value = new Vector<String>();
						String colOfView = aliasView+".column_0";
						value.add(colOfView);
						hash.put(term.getName(), value);
					}
					
				} else if( term instanceof Constant ) {
					
					// A constant key holds the column followed by the quoted literal, which the
					// WHERE pass turns into column = 'value'.
					Vector<String> value = new Vector<String>();
					String colOfView = aliasView+".column_0";
					value.add(colOfView);								
					String constant = quoteConstant(term.getName());
					value.add(constant);				
					String constantKey = "constant_"+constantCode;
					++constantCode;
					hash.put(constantKey, value);					
				}
				
				
			} else if ( getAtomType( atom ).equals( "AtomicRole" ) || getAtomType( atom ).equals( "ConceptAttribute" ) ) 
			{					
				// For a binary atom, the first term maps to column_0 and the second to column_1,
				// matching the COLUMN_0 and COLUMN_1 aliases produced by addFunctors.
				BinaryAtom binaryAtom = (BinaryAtom) atom;						
				ITerm firstTerm = binaryAtom.getFirstTerm();								
				
				if( firstTerm instanceof Variable ) 
				{
					if ( hash.containsKey( firstTerm.getName() ) ) 
					{
						Vector<String> value = hash.get(firstTerm.getName());
						String colOfView = aliasView+".column_0"; 
						value.add(colOfView);
						hash.put(firstTerm.getName(), value);
						
					} else {
						Vector<String> value = new Vector<String>();
						String colOfView = aliasView+".column_0";
						value.add(colOfView);
						hash.put(firstTerm.getName(), value);
					}
					
				} else if( firstTerm instanceof Constant ) {
					Vector<String> value = new Vector<String>();
					String colOfView = aliasView+".column_0";
					value.add(colOfView);
					String constant = quoteConstant(firstTerm.getName());
					value.add(constant);				
					String constantKey = "constant_"+constantCode;
					++constantCode;
					hash.put(constantKey, value);					
				}
				
				ITerm secondTerm = binaryAtom.getSecondTerm();								
				
				if( secondTerm instanceof Variable ) 
				{
					if ( hash.containsKey( secondTerm.getName() ) ) {
						Vector<String> value = hash.get(secondTerm.getName());
						String colOfView = aliasView+".column_1"; 
						value.add(colOfView);
						hash.put(secondTerm.getName(), value);
						
					} else {
						Vector<String> value = new Vector<String>();
						String colOfView = aliasView+".column_1";
						value.add(colOfView);
						hash.put(secondTerm.getName(), value);
					}
					
				} else if( secondTerm instanceof Constant ) {
					Vector<String> value = new Vector<String>();
					String colOfView = aliasView+".column_1";
					value.add(colOfView);	
					String constant = quoteConstant(secondTerm.getName());
					value.add(constant);				
					String constantKey = "constant_"+constantCode;
					++constantCode;
					hash.put(constantKey, value);					
				}					
								
								
			} else if ( getAtomType( atom ).equals(  "RoleAttribute" ) ) { 
				
				// For a ternary atom, the three terms map to column_0, column_1 and column_2 in
				// order.
				TernaryAtom ternaryAtom = (TernaryAtom) atom;						
				ITerm firstTerm = ternaryAtom.getFirstTerm();								
				
				if( firstTerm instanceof Variable ) 
				{
					if ( hash.containsKey( firstTerm.getName() ) ) 
					{
						Vector<String> value = hash.get(firstTerm.getName());
						String colOfView = aliasView+".column_0"; 
						value.add(colOfView);
						hash.put(firstTerm.getName(), value);
						
					} else {
						Vector<String> value = new Vector<String>();
						String colOfView = aliasView+".column_0";
						value.add(colOfView);
						hash.put(firstTerm.getName(), value);
					}
					
				} else if( firstTerm instanceof Constant ) {
					
					Vector<String> value = new Vector<String>();
					String colOfView = aliasView+".column_0";
					value.add(colOfView);		
					String constant = quoteConstant(firstTerm.getName());
					value.add(constant);				
					String constantKey = "constant_"+constantCode;
					++constantCode;
					hash.put(constantKey, value);					
				}	
				
				ITerm secondTerm = ternaryAtom.getSecondTerm();								
				
				if( secondTerm instanceof Variable ) 
				{
					if ( hash.containsKey( secondTerm.getName() ) ) 
					{
						Vector<String> value = hash.get(secondTerm.getName());
						String colOfView = aliasView+".column_1"; 
						value.add(colOfView);
						hash.put(secondTerm.getName(), value);
						
					} else {
						Vector<String> value = new Vector<String>();
						String colOfView = aliasView+".column_1";
						value.add(colOfView);
						hash.put(secondTerm.getName(), value);
					}
					
				} else if( secondTerm instanceof Constant ) {
					
					Vector<String> value = new Vector<String>();
					String colOfView = aliasView+".column_1";
					value.add(colOfView);	
					String constant = quoteConstant(secondTerm.getName());
					value.add(constant);				
					String constantKey = "constant_"+constantCode;
					++constantCode;
					hash.put(constantKey, value);					
				}
				
				ITerm thirdTerm = ternaryAtom.getThirdTerm();								
				
				if( thirdTerm instanceof Variable ) 
				{
					if ( hash.containsKey( thirdTerm.getName() ) ) 
					{
						Vector<String> value = hash.get(thirdTerm.getName());
						String colOfView = aliasView+".column_2"; 
						value.add(colOfView);
						hash.put(thirdTerm.getName(), value);
						
					} else 
					{
						Vector<String> value = new Vector<String>();
						String colOfView = aliasView+".column_2";
						value.add(colOfView);
						hash.put(thirdTerm.getName(), value);
					}
					
				} else if( thirdTerm instanceof Constant ) 
				{
					Vector<String> value = new Vector<String>();
					String colOfView = aliasView+".column_2";
					value.add(colOfView);		
					String constant = quoteConstant(thirdTerm.getName());
					value.add(constant);				
					String constantKey = "constant_"+constantCode;
					++constantCode;
					hash.put(constantKey, value);
				}
			}
		}
		
		
		// Every head term must be bound by some atom. If any is missing, the query cannot be
		// projected and translates to an empty string.
		i = query.getHead().iterator();
		
		while ( i.hasNext() ) 
		{
			ITerm term = (ITerm) i.next();
			if( !hash.containsKey( term.getName() ) )
			{
				return new StringBuffer("").toString();
			}
			else
			{
				// Selects the first column recorded for the term; for example, if x appears first
				// as V_1.column_0, the SELECT list gets V_1.column_0.
				buf.append(hash.get( term.getName() ).elementAt(0));
				if( i.hasNext() )
					buf.append(", ");
			}
		}
		buf.append(" ");		
		
		// Every key with two or more entries equates its first entry with each of the others. For
		// example, x -> [V_1.column_0, V_2.column_1, V_3.column_0] gives V_1.column_0 =
		// V_2.column_1 AND V_1.column_0 = V_3.column_0, and [V_2.column_1, 'a'] gives V_2.column_1
		// = 'a'. Condition order follows HashMap iteration.
		Collection whereKeys = hash.keySet();
		i = whereKeys.iterator();
		boolean isFirstCondition = true;
		
		while ( i.hasNext() ) 
		{
			Vector<String> values = hash.get( ( String ) i.next() );				
			if( values.size() == 1 )
				continue;
			
			if( isFirstCondition ) 
				isFirstCondition = false;				
			else
				whereClauseBuf.append(" AND ");
			
			String firstElement = values.elementAt(0);
			
			for( int j = 1 ; j < values.size() ; j++ ) 
			{
				whereClauseBuf.append( firstElement + " = " + values.elementAt(j) );
				
				if( j != values.size() - 1 )
					whereClauseBuf.append(" AND ");		     
			}					
		}
		
		// Second pass over the atoms: each equality or inequality compares the first columns
		// recorded for its two terms, so both terms must appear in some other atom of the query.
		atoms = query.getConjunctedAtoms();
		i = atoms.iterator();
		while ( i.hasNext() ) 
		{   			
			IAtom atom = (IAtom) i.next();
			
			if( getAtomType(atom).equals( "EqualAtom" ) ) 
			{    				
				EqualAtom equal = (EqualAtom) atom;    		       	
				Vector<String> valuesFirst = hash.get( equal.getFirstTerm().getName());
				Vector<String> valuesSecond = hash.get( equal.getSecondTerm().getName());				
				
				if( isFirstCondition ) 
					isFirstCondition = false; 
				else
					whereClauseBuf.append(" AND ");
					
				String firstElement = valuesFirst.elementAt(0);
				String secondElement = valuesSecond.elementAt(0);
				whereClauseBuf.append(firstElement + " = " + secondElement);
				
			} 
			else if ( getAtomType(atom).equals( "NotEqualAtom" ) ) 
			{
				NotEqualAtom equal = (NotEqualAtom) atom;				
				Vector<String> valuesFirst = hash.get(equal.getFirstTerm().getName());
				Vector<String> valuesSecond = hash.get(equal.getSecondTerm().getName());			
				
				if( isFirstCondition ) 
					isFirstCondition = false;
				else
					whereClauseBuf.append(" AND ");
				
				String firstElement = valuesFirst.elementAt(0);
				String secondElement = valuesSecond.elementAt(0);
				whereClauseBuf.append(firstElement + " <> " + secondElement);
			}			
		}
		
		// Each alias goes into FROM once, as VIEWNAME AS V_n. The search uses " AS V_n " with a
		// trailing space added to the buffer, so V_1 is not mistaken for an existing V_10.
		Collection fromKeys = hash.keySet();
		i = fromKeys.iterator();
		boolean isFirstTable = true;
		
		while ( i.hasNext() ) 
		{
			String key = (String)i.next();
			Vector<String> values = hash.get(key);
			String columnTable = values.elementAt(0);
			String table = columnTable.substring(0, columnTable.indexOf("."));
			
			// For a constant key, only the first entry is a column; the second is the literal and
			// names no table.
			if (key.startsWith("constant_")) 
			{
				columnTable = values.elementAt(0);
				table = columnTable.substring(0, columnTable.indexOf("."));
				
				if( !(fromClauseBuf.toString() + " ").contains(" AS " + table + " ") ) 
				{
					if( isFirstTable )
						isFirstTable = false;				
					else
						fromClauseBuf.append(" , ");
					
					fromClauseBuf.append(hashView.get(table)+ " AS " + table);
				}
				continue;
			}
			
			// A variable can span several aliases, so each of its columns is checked for a missing
			// table.
			for (int j = 0 ; j < values.size() ; j++) 
			{
				columnTable = values.elementAt(j);
				table = columnTable.substring(0, columnTable.indexOf("."));
				
				if( !(fromClauseBuf.toString() + " ").contains(" AS " + table + " ") ) 
				{
					if( isFirstTable )
						isFirstTable = false;
					else
						fromClauseBuf.append(" , ");
					fromClauseBuf.append(hashView.get(table)+ " AS " + table);
				}
			}
		}		
		
		// The WHERE keyword is added only when at least one condition was written.
		if ( whereClauseBuf.length() > 0 )
			whereClauseBuf.insert(0," WHERE ");
		
		buf.append(fromClauseBuf).append(whereClauseBuf);
		
	  System.out.println( "SQL query: " + buf.toString() );
	  return buf.toString();
	}
	
	/**
	 * Evaluates boolean queries
	 *
	 */
	public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries expandedUcq) 
	throws UnrecognizedTypeException, OntologyAlphabetException, SQLException 
	{
		ResultSet rs = null;
		IEvaluationResult results = null;

		ExternalDBInfo extDBInfo = mappings.elementAt(0).getExternalDBInfo();

		Connection conn = getConnection( extDBInfo );
		
		try { statement = conn.createStatement();
		
		} catch (Exception e) { System.out.println(e); }	
		
		// Giving each conjunctive query a head lets evaluateCQ produce a SELECT list; the rows
		// themselves matter only as to whether any exist.
		UnionOfConjunctiveQueries newUcq = addHeadToBooleanQuery(expandedUcq);
		
		String resultingQuery = evaluateUCQ(newUcq);
		// An untranslatable query has no answers, so false is returned without querying the
		// database.
		if( resultingQuery.equals("") )
		{
			try {conn.close();} catch (SQLException e) {e.printStackTrace();}
			return false;
		}
		
		resultingQuery = resultingQuery.concat(";");
		
		try { rs = statement.executeQuery(resultingQuery);
		
		} catch (SQLException e) { 
			// Unlike evaluate, the original SQLException is rethrown, as this method declares it.
			dropViews();
			System.out.println( "Error executing: " + resultingQuery );
			System.out.println( "SQL explanation:" + e );
			System.out.println(e);
			try {conn.close();} catch (SQLException e1) {e1.printStackTrace();}
			throw e;
		}

		results = new JdbcGeneralMappedEvaluationResult(expandedUcq, getDomainFactory(), rs );
		
		// The answer is true exactly when the result holds at least one row.
		boolean empty = results.isEmpty();
		try {conn.close();} catch (SQLException e) {e.printStackTrace();}
		if( empty )
			return false;
		else
			return true;
	}

	/**
	 * Returns a modified UCQ with the head but only for boolean queries
	 */
	private UnionOfConjunctiveQueries addHeadToBooleanQuery(
			IUnionOfConjunctiveQueries expandedUcq) throws UnrecognizedTypeException 
	{
		// Copies each conjunctive query with all its atoms and makes the first variable met, in
		// atom order and then term order, its single head term. For example, A(x), R(x,y) gets
		// head [x]; the contains checks stop x from being added twice.
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domain);
		Collection conjunctiveQueries = expandedUcq.getConjunctiveQueries();
		Iterator i = conjunctiveQueries.iterator();
		
		while ( i.hasNext() )
		{
			ConjunctiveQuery cq = (ConjunctiveQuery) i.next();
			boolean first = true;
			// Placeholder only; it is replaced by the first variable found. A query whose atoms
			// contain no variable keeps an empty head.
			Variable firstVar = new Variable(domain, "x" );
			Collection atoms = cq.getConjunctedAtoms();
			Iterator iter = atoms.iterator();
			ConjunctiveQuery newCq = new ConjunctiveQuery(domain);
			
			while ( iter.hasNext() )
			{
				IAtom atom = (IAtom) iter.next();
				
				// Every atom is copied, equality atoms included, but only concept, value-set, role
				// and attribute atoms are searched for a head variable.
				newCq.addConjunctedQueryAtom( atom );
				
				if( atom instanceof UnaryAtom )
				{
					UnaryAtom unaryAtom = (UnaryAtom) atom;
					ISet atomSet = unaryAtom.getAtomicSet();

					if ( atomSet instanceof AtomicConcept )
					{
						ITerm term = unaryAtom.getTerm();
						if ( term instanceof Variable )
						{
							if( first )
							{
								firstVar = (Variable) term;
								newCq.addHeadTerm(firstVar);
								first = false;
							} 
							else if ( !newCq.getHead().contains( firstVar ))
								newCq.addHeadTerm(firstVar);
						}
					} 
					
					else if ( atomSet instanceof AtomicValueSet )
					{
						ITerm term = unaryAtom.getTerm();
						
						if ( term instanceof Variable )
						{	
							if( first )
							{
								firstVar = (Variable) term;
								newCq.addHeadTerm(firstVar);
								first = false;
							}	
							else if ( !newCq.getHead().contains( firstVar ) )
								newCq.addHeadTerm(firstVar);
						}
					} 
				}
				
				else if( atom instanceof BinaryAtom )
				{
					BinaryAtom binaryAtom = (BinaryAtom) atom;
					ISet atomSet = binaryAtom.getAtomicSet();
					
					if ( atomSet instanceof AtomicRole )
					{
						ITerm firstTerm = binaryAtom.getFirstTerm();
						
						if ( firstTerm instanceof Variable )
						{
							if( first )
							{
								firstVar = (Variable) firstTerm;
								newCq.addHeadTerm(firstVar);
								first = false;
							} 
							else if ( !newCq.getHead().contains( firstVar ) )
								newCq.addHeadTerm(firstVar);
						}
						ITerm secondTerm = binaryAtom.getSecondTerm();
						
						if ( secondTerm instanceof Variable )
						{
							if( first )
							{
								firstVar = (Variable) secondTerm;
								newCq.addHeadTerm(firstVar);
								first = false;
							}
							else if ( !newCq.getHead().contains( firstVar ))
								newCq.addHeadTerm(firstVar);
						}
					} 
					
					else if ( atomSet instanceof ConceptAttribute )
					{
						ITerm firstTerm = binaryAtom.getFirstTerm();
						if ( firstTerm instanceof Variable ) {
							if( first ) {
								firstVar = (Variable) firstTerm;
								newCq.addHeadTerm(firstVar);
								first = false;
							} else if ( !newCq.getHead().contains( firstVar ))
								newCq.addHeadTerm(firstVar);
						}
						ITerm secondTerm = binaryAtom.getSecondTerm();
						if ( secondTerm instanceof Variable ) {
							if( first ) {
								firstVar = (Variable) secondTerm;
								newCq.addHeadTerm(firstVar);
								first = false;
							}
							else if ( !newCq.getHead().contains( firstVar ))
								newCq.addHeadTerm(firstVar);
							
						}
					}
				}
				
				else if( atom instanceof TernaryAtom )
				{
					TernaryAtom ternaryAtom = (TernaryAtom) atom;
					ISet atomSet = ternaryAtom.getAtomicSet();
					
					if ( atomSet instanceof RoleAttribute )
					{
						ITerm firstTerm = ternaryAtom.getFirstTerm();
						
						if ( firstTerm instanceof Variable )
						{
							if( first )
							{
								firstVar = (Variable) firstTerm;
								newCq.addHeadTerm(firstVar);
								first = false;
							} 
							else if ( !newCq.getHead().contains( firstVar ))
								newCq.addHeadTerm(firstVar);
						}
						ITerm secondTerm = ternaryAtom.getSecondTerm();
						
						if ( secondTerm instanceof Variable )
						{
							if( first )
							{	
								firstVar = (Variable) secondTerm;
								newCq.addHeadTerm(firstVar);
								first = false;
							}
							else if ( !newCq.getHead().contains( firstVar ) )
								newCq.addHeadTerm(firstVar);
						}
						
						ITerm thirdTerm = ternaryAtom.getThirdTerm();
						
						if ( thirdTerm instanceof Variable )
						{
							if( first )
							{
								firstVar = (Variable) thirdTerm;
								newCq.addHeadTerm(firstVar);
								first = false;
							}
							else if ( !newCq.getHead().contains( firstVar ))
								newCq.addHeadTerm(firstVar);
						}
					}
				}
			}
			
			// Each rewritten query replaces its original in the new union handed to evaluateUCQ.
			ucq.addNecessaryQuery(newCq);
		}
	return ucq;
}	
	

	/* Returns the name of the atom */
   private String getAtomName( IAtom head ) 
	{
		// Returns the name of the atom's set for unary, binary and ternary atoms, and null for any
		// other atom.
		String atomName = null;
		
		if ( head instanceof UnaryAtom ) 
		{
			UnaryAtom unaryAtom = (UnaryAtom) head;
			ISet atomSet = unaryAtom.getAtomicSet();       		
			atomName = atomSet.getName();
		}
		else if ( head instanceof BinaryAtom ) {
			BinaryAtom binaryAtom = (BinaryAtom) head;
			ISet atomSet = binaryAtom.getAtomicSet();
			atomName = atomSet.getName();	
		}
		else if ( head instanceof TernaryAtom )
		{
			TernaryAtom ternaryAtom = (TernaryAtom) head;
			ISet atomSet = ternaryAtom.getAtomicSet();
			atomName = atomSet.getName();
		}

		return atomName;
	}
	
	/* Returns the type of the atom */
	private String getAtomType( IAtom head ){
		// Returns a tag for the atom's predicate kind, which the SQL builders compare as strings.
		// It stays null for set types not listed here.
		String atomType = null;
		if ( head instanceof UnaryAtom ) {
			UnaryAtom unaryAtom = (UnaryAtom) head;
			ISet atomSet = unaryAtom.getAtomicSet();
			if ( atomSet instanceof AtomicConcept )
				atomType = "AtomicConcept";
			else if ( atomSet instanceof AtomicValueSet )
				atomType = "AtomicValueSet";
		} else if ( head instanceof BinaryAtom ) {
			BinaryAtom binaryAtom = (BinaryAtom) head;
			ISet atomSet = binaryAtom.getAtomicSet();
			if ( atomSet instanceof AtomicRole )
				atomType = "AtomicRole";
			else if ( atomSet instanceof ConceptAttribute ) 
				atomType = "ConceptAttribute";
		} else if ( head instanceof TernaryAtom ) {
			TernaryAtom ternaryAtom = (TernaryAtom) head;
			ISet atomSet = ternaryAtom.getAtomicSet();
			if ( atomSet instanceof RoleAttribute )
				atomType = "RoleAttribute";
		} else if ( head instanceof EqualAtom ) {
			atomType = "EqualAtom";
		} else if ( head instanceof NotEqualAtom ) {
			atomType = "NotEqualAtom";
		}
		return atomType;
	}

	/* Returns the constant as an SQL string literal, with embedded quotes doubled */
	private String quoteConstant( String name ) {
		// Example: it's becomes 'it''s'. String.valueOf turns a null name into the text null,
		// which then gets quoted.
		return "'" + String.valueOf(name).replace("'", "''") + "'";
	}
		
	/* Drop the views */
	public void dropViews() {
		
		if( viewsName == null)
			return;
		
		Connection conn = null;
		Statement stmt = null;
		
		// Connection settings come from the first mapping, which is valid for all views after the
		// constructor's check.
		ExternalDBInfo extDBInfo = mappings.elementAt(0).getExternalDBInfo();
		
		conn = getConnection( extDBInfo );
		
		try { stmt = conn.createStatement();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		// Each view is dropped separately, so a failure on one is printed and the rest are still
		// dropped.
		for(int i = 0 ; i < viewsName.size() ; i++) {
			try {
				stmt.execute("DROP VIEW IF EXISTS "+viewsName.elementAt(i)+";");
			}
			catch (Exception e){  System.out.println(e);  }
		}
		
		try {conn.close();} catch (SQLException e) {e.printStackTrace(); 
	}

	}
	
	/* Builds the SELECT of a view body, wrapping the columns in their functors */
	private String addFunctors(String atomType , GAVMapping gMapping){
		// Builds SELECT DISTINCT with one expression per head argument, aliased COLUMN_0 up to
		// COLUMN_2, followed by the FROM and WHERE part of the mapping's SQL body. An unknown atom
		// type gives an empty string.
		String resultingQuery = "";
		Vector<String[]> gMapVector = gMapping.getMapVector();
		String newTargetList = "SELECT DISTINCT ";
		// Takes the body from its first " FROM" up to, but excluding, its last character. For
		// example, "SELECT p.id AS a FROM t p;" gives " FROM t p".
		String fromAndWhereClause = gMapping.getBody().substring( gMapping.getBody().indexOf( " FROM ") , gMapping.getBody().length() - 1 );
		if( atomType.equals( "AtomicConcept" ) || atomType.equals( "AtomicValueSet" ) ) {
			// Entry i of the map vector pairs head position i with an SQL variable, whose second
			// element is passed on to find that argument's expression.
			newTargetList = newTargetList.concat(createTargetList(gMapVector.elementAt(0)[1] , gMapping , " AS COLUMN_0" ));
			resultingQuery = newTargetList.concat(fromAndWhereClause);
		}
		else if( atomType.equals( "AtomicRole" ) || atomType.equals( "ConceptAttribute" ) ){
			newTargetList = newTargetList.concat( createTargetList(gMapVector.elementAt(0)[1] , gMapping , " AS COLUMN_0" ) ).concat(", ");
			newTargetList = newTargetList.concat( createTargetList(gMapVector.elementAt(1)[1] , gMapping , " AS COLUMN_1" ));
			resultingQuery = newTargetList.concat(fromAndWhereClause);
		}
		else if( atomType.equals( "RoleAttribute" ) ){
			newTargetList = newTargetList.concat( createTargetList(gMapVector.elementAt(0)[1] , gMapping , " AS COLUMN_0" ) ).concat(", ");
			newTargetList = newTargetList.concat( createTargetList(gMapVector.elementAt(1)[1] , gMapping , " AS COLUMN_1" ) ).concat(", ");
			newTargetList = newTargetList.concat( createTargetList(gMapVector.elementAt(2)[1] , gMapping , " AS COLUMN_2" ));
			resultingQuery = newTargetList.concat(fromAndWhereClause);
		}
		return resultingQuery;
	}
	
	/**
	 * Builds the expression for one head argument from the variable description whose SQL variable
	 * equals sqlVar; if several match, the last one wins. Without a functor, the result is expr AS
	 * COLUMN_n. With functor f and aliases a and b, it is CONCAT('f(',exprA,',',exprB,')') AS
	 * COLUMN_n, which renders values such as f(1,2). If no description matches, the result is
	 * empty.
	 */
	private String createTargetList(String sqlVar , GAVMapping m, String columnName) {
		String term1 = "";
		Vector<VarMapDescription> desc = m.getMapVarDescription();
		for( int i = 0 ; i < desc.size() ; i++ ) {
			if( desc.elementAt(i).getSqlVar().equals(sqlVar) ) {
				if( desc.elementAt(i).getFunctor() != null ) {
					// Opens the CONCAT with the functor name and an opening parenthesis as one
					// literal.
					term1 = "CONCAT('" + desc.elementAt(i).getFunctor() + "(',";
					String[] aliasCorr = new String[2];
					Boolean found = false;
					for( int j = 0 ; j < m.getMapAliasExpressionVector().size() && !found ; j++ ) {
						aliasCorr = m.getMapAliasExpressionVector().elementAt(j);
						// An alias entry pairs an SQL expression (first element) with its alias
						// (second element); the expression for the first alias follows the opening
						// literal.
						if ( (aliasCorr[1]).equals(desc.elementAt(i).getAliasList().elementAt(0)) ) {
							found = true;
							term1 = term1 + aliasCorr[0];
						}
					}
					// term2 collects ",exprN,','" for each further alias after a leading ",','";
					// aliases without a matching expression are skipped.
					String term2 = "," + "','";
					for( int j = 1 ; j < desc.elementAt(i).getAliasList().size() ; j++ ) {
						found = false;
						for( int k = 0 ; k < m.getMapAliasExpressionVector().size() && !found; k++ ) {
							aliasCorr = m.getMapAliasExpressionVector().elementAt(k);
							if ( (aliasCorr[1]).equals(desc.elementAt(i).getAliasList().elementAt(j)) ) {
								found = true;
								term2 = term2.concat("," + aliasCorr[0] + ",','");
							}
						}
					}
					// Cuts the trailing comma and ',' literal. For example, ",',',exprB,','"
					// becomes ",',',exprB". With a single alias, term2 is unchanged and skipped.
					int index = term2.lastIndexOf("','");
					if( !term2.equals(",','") ) {
						term2 = term2.subSequence(0 , index-1).toString();
						term1 = term1.concat(term2);
					}				
						// Closes the CONCAT with a ')' literal and adds the column alias.
						term1 = term1.concat( ",')')" + columnName);
				}
				else {
					String[] aliasCorr = new String[2];
					Boolean found = false;
					for( int j = 0 ; j < m.getMapAliasExpressionVector().size() && !found ; j++ ) {
						aliasCorr = m.getMapAliasExpressionVector().elementAt(j);
						if ( (aliasCorr[1]).equals(desc.elementAt(i).getAliasList().elementAt(0)) ) {
							found = true;
							term1 = aliasCorr[0] + columnName;
						}
					}
				}
			}
		}
		return term1;
	}
	
	/* Funzioni di validazione */
	private void verifyDatabaseInformations() {
		// Equality is decided by ExternalDBInfo.equals against the first mapping.
		GAVMapping mapping = mappings.elementAt(0);
		ExternalDBInfo mappingInfo = mapping.getExternalDBInfo();
		/*
		 * La tipologia del database è friend_db dunque il database deve essere uguale per tutte le mappature
		 */
		for( int i = 1 ; i < mappings.size() ; i++ ) {
			if(!mappingInfo.equals(mappings.elementAt(i).getExternalDBInfo()))
				throw new UncorrectDTDFormatException("\nThe type of the database is 'friend_db' so the database specified " +
						"must be the same for all mappings\n");
		}
	}
	
	private void verifyTypingAssertions() {
		// Collects the distinct aliases, the second element of each alias pair in every mapping,
		// and requires each one to equal the body of some typing assertion. The first alias
		// without a match is named in the exception.
		boolean found = false;
		Vector<String> aliasNames = new Vector<String>();
		/*
		 * Raccolgo tutti gli alias presenti nelle mappature
		 */
		for( int i = 0 ; i < mappings.size() ; i++ ) {
			Vector<String[]> sqlAliasAndVariables = mappings.elementAt(i).getMapAliasExpressionVector();
			for( int j = 0 ; j < sqlAliasAndVariables.size() ; j++ ) {
				if( !aliasNames.contains(sqlAliasAndVariables.elementAt(j)[1]) )
					aliasNames.add(sqlAliasAndVariables.elementAt(j)[1]);
			}
		}
		/*
		   Controllo se ogni alias sia associato ad un typing
		 */
		for( int i = 0 ; i < aliasNames.size() ; i++ ) {
			String alias = aliasNames.elementAt(i);
			found = false;
			for( int j = 0 ; j < typingAssertions.size() ; j++) {
				String taBody = typingAssertions.elementAt(j).getBody();
				if( alias.equals(taBody) ) {
					found = true;
					break;
				}
			}
			if( !found )
				throw new TypingAssertionsException("\nThe type of the column " + alias + " has not been specified\n");
				
		}
			
	}
	

	   /**
	    * Opens a new autocommit connection, which the caller must close. The driver class is
	    * loaded reflectively, and USE then selects the configured database on the server. Every
	    * checked failure is rethrown as the unchecked QuontoSystemErrorException.
	    */
	   private Connection getConnection(ExternalDBInfo extDBInfo) 
		{
			validateConfiguration(extDBInfo);
			java.sql.Connection conn;
			try {
		  Class.forName(extDBInfo.getExtDriver()).newInstance();
		  conn = java.sql.DriverManager.getConnection(
		    extDBInfo.getExtDbUrl(),
		    extDBInfo.getExtUser(),
		    extDBInfo.getExtPassword());
		  conn.setReadOnly(false);
		  conn.setAutoCommit(true);
		  Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
		  stmt.execute("USE " + extDBInfo.getExtDbName());
				return conn;
			} catch (InstantiationException e) {
		  throw new QuontoSystemErrorException(e);
			} catch (IllegalAccessException e) {
		  throw new QuontoSystemErrorException(e);
			} catch (ClassNotFoundException e) {
		  throw new QuontoSystemErrorException(e);
			} catch (SQLException e) {
		  throw new QuontoSystemErrorException(e);
			}
		   }

		/**
		 * The five settings are checked in this order, and the first null one is reported.
		 */
		private void validateConfiguration( ExternalDBInfo extDBInfo )
		{
			if( extDBInfo.getExtDbName() == null )
				throw new QuontoPreconditionException("\nDb name must be initialized!\n");
			if( extDBInfo.getExtDbUrl() == null )
				throw new QuontoPreconditionException("\nDb url must be initialized!\n");
			if( extDBInfo.getExtDriver() == null )
				throw new QuontoPreconditionException("\nDbms driver class name must be initialized!\n");
			if( extDBInfo.getExtUser() == null )
				throw new QuontoPreconditionException("\nDbms user must be initialized!\n");
			if( extDBInfo.getExtPassword() == null )
				throw new QuontoPreconditionException("\nDbms password must be initialized!\n");
		}

		/**
		 * Returns the stored object itself, which setProperties can replace.
		 */
		public Properties getProperties() {
			return properties;
		}


		public void setProperties(Properties property) {
			this.properties = property;
		}


		/**
		 * Create an HashMap.
		 * @param sMappings The Vector which contains the mappings.
		 * For each head's name is created an entry in the HashMap. 
		 * If more mappings have the same head's name, the entry in the HashMap will be the one head's name and
		 * for example if we have mapping1->head'name:person,mapping2->head'name:person,mapping3->head'name:customer
		 * the HashMap will have only two keys (person and costumer) and the association will be person->[mapping1,
		 * mapping2], costumer->[mapping3].
		 * @return The Hash Map.
		 */
		private HashMap<String,Vector<GAVMapping>> createHashMapOfMappings( Vector<GAVMapping> sMappings)
		{
			HashMap<String,Vector<GAVMapping>> hashMap = new HashMap<String,Vector<GAVMapping>>();
			for( int i = 0 ; i < sMappings.size() ; i++){
				GAVMapping gavMapping = sMappings.elementAt(i);
				String atomName = gavMapping.getHeadName();
				//Insert a new atomName->mapping entry.
				insertInHashMap( hashMap, atomName, gavMapping);
			}
			return hashMap;
		}
		
		private void insertInHashMap( HashMap<String,Vector<GAVMapping>> h, String key, GAVMapping mapping)
		{
			// Appends to the existing group, so mappings sharing a head keep their input order,
			// which is also their order in the view's UNION.
			Vector<GAVMapping> mappingsVector = h.get(key);
			if(mappingsVector==null)
			{
				Vector<GAVMapping> v = new Vector<GAVMapping>();
				v.add(mapping);
				h.put(key,v);
			}
			else
				mappingsVector.add(mapping);
		}


		/**
		 * Returns the internal vector itself, so changes made through it affect this ABox.
		 */
		public Vector<GAVMapping> getMappings() {
			return mappings;
		}

		/* Returns the i-th mapping */
		public GAVMapping getMappingByIndex(int index) {
			// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the
			// vector.
			return mappings.elementAt(index);
		}


		public Vector<GeneralMapping> getGeneralMappings() {
			return generalMappings;
		}
		
		/* Returns the i-th general mapping */
		public GeneralMapping getGeneralMappingByIndex(int index) {
			// Returns null when no general mappings are stored, before indexing.
			if( generalMappings == null)
				return null;
			return generalMappings.elementAt(index);
		}

		public Vector<TypingAssertion> getTypingAssertions() {
			return typingAssertions;
		}


		public HashMap<String, Vector<GAVMapping>> getMapOfGAVMappings() {
			return mapOfGAVMappings;
		}


		/* Return the last resulting query */
		public String getResultingQuery() {
			// Reflects only evaluate; it is empty until evaluate has run a non-empty query.
			return resQuery;
		}
		
		/* Return the body of the view */
		public String getGAVMappingBody( String name ) {
			// Rebuilds the SQL body of an existing view as text without executing it. The name is
			// upper-cased, so lookup ignores case; NO MAPPINGS is returned when no view of that
			// name was created.
			String viewName = "VIEW_" + name.toUpperCase();
			
			if( viewsName.contains(viewName) )
			{
			Vector<GAVMapping> mappings = null;
			Iterator i = mapOfGAVMappings.keySet().iterator();
			// The group is found by recomputing each group's view name the same way
			// createMappingsViews does.
			while( mappings == null && i.hasNext() ) {
				Vector<GAVMapping> group = mapOfGAVMappings.get( (String) i.next() );
				if( viewName.equals( "VIEW_" + getAtomName( group.elementAt(0).getHead() ).toUpperCase() ) )
					mappings = group;
			}
			StringBuffer currentSQL = new StringBuffer();
			
			if ( mappings.size() != 1 ) //->se h mappature multiple
			{
				Enumeration<GAVMapping> e = mappings.elements();
				while( e.hasMoreElements() ) {
					GAVMapping gMap = e.nextElement();
					currentSQL.append( "("+ addFunctors( getAtomType( mappings.elementAt(0).getHead() ) , gMap ) + ")" +
							( e.hasMoreElements() ? " UNION DISTINCT " : ";" ) );
				}
			}
			else
			{
				// Unlike view creation, a single mapping also gets a terminating semicolon here.
				currentSQL.append( addFunctors( getAtomType( mappings.elementAt(0).getHead() ) , mappings.elementAt(0) )+";" );
			}		
			return currentSQL.toString();
			}
			else return "NO MAPPINGS";
		}


		/* Returns the GAV mappings with the given head name as a string */
		public String getGAVMapping(String name) {
			// Looks up the exact head name and renders each mapping in a rule-like form. For
			// example, a concept person whose argument uses functor p over alias id renders as
			// "person(p[id]):-" followed by a new line, the SQL body, a period and another new
			// line. Null input from the lookup gives NO MAPPING.
			Vector<GAVMapping> body = mapOfGAVMappings.get(name);
			if(body == null)
				return "NO MAPPING";
			String result = "";
			for(int i = 0 ; i < body.size() ; i++) {
				GAVMapping currMapping = body.elementAt(i);
				Vector<VarMapDescription> desc = currMapping.getMapVarDescription();
				result = result + currMapping.getHeadName();
				String atomType = currMapping.getHeadType();
				// Argument descriptions 0 to 2 are read in head position order; a functor argument
				// lists all its aliases in brackets, and a plain argument shows only its first
				// alias.
				if( atomType.equals( "AtomicConcept" ) || atomType.equals( "AtomicValueSet" ) ) {
					if(  desc.elementAt(0).getFunctor() != null  ) {
						result = result + "(" + desc.elementAt(0).getFunctor() 
											 + "[" + desc.elementAt(0).getAliasList().elementAt(0);
						for( int j = 1 ; j < desc.elementAt(0).getAliasList().size() ; j++)
							result = result + "," +desc.elementAt(0).getAliasList().elementAt(j);
						result = result + "]" + ")";
					}
					else
						result = result + "(" + desc.elementAt(0).getAliasList().elementAt(0) + ")";
				}
				else if( atomType.equals( "AtomicRole" ) || atomType.equals( "ConceptAttribute" ) ) {
					result = result + "(";
					if(  desc.elementAt(0).getFunctor() != null  ) {
						result = result + desc.elementAt(0).getFunctor() 
											 + "[" + desc.elementAt(0).getAliasList().elementAt(0);
						for( int j = 1 ; j < desc.elementAt(0).getAliasList().size() ; j++)
							result = result + "," +desc.elementAt(0).getAliasList().elementAt(j);
						result = result + "]";
					}
					else
						result = result + desc.elementAt(0).getAliasList().elementAt(0);
					
					result = result + ",";
					
					if(  desc.elementAt(1).getFunctor() != null  ) {
						result = result + desc.elementAt(1).getFunctor() 
											 + "[" + desc.elementAt(1).getAliasList().elementAt(0);
						for( int j = 1 ; j < desc.elementAt(1).getAliasList().size() ; j++)
							result = result + "," +desc.elementAt(1).getAliasList().elementAt(j);
						result = result + "]";
					}
					else
						result = result + desc.elementAt(1).getAliasList().elementAt(0);
					
					result = result + ")";
				}
				else if( atomType.equals( "RoleAttribute" ) ) {
					result = result + "(";
					
					if(  desc.elementAt(0).getFunctor() != null  ) {
						result = result + desc.elementAt(0).getFunctor() 
											 + "[" + desc.elementAt(0).getAliasList().elementAt(0);
						for( int j = 1 ; j < desc.elementAt(0).getAliasList().size() ; j++)
							result = result + "," +desc.elementAt(0).getAliasList().elementAt(j);
						result = result + "]";
					}
					else
						result = result + desc.elementAt(0).getAliasList().elementAt(0);
					
					result = result + ",";
					
					if(  desc.elementAt(1).getFunctor() != null  ) {
						result = result + desc.elementAt(1).getFunctor() 
											 + "[" + desc.elementAt(1).getAliasList().elementAt(0);
						for( int j = 1 ; j < desc.elementAt(1).getAliasList().size() ; j++)
							result = result + "," +desc.elementAt(1).getAliasList().elementAt(j);
						result = result + "]";
					}
					else
						result = result + desc.elementAt(1).getAliasList().elementAt(0);
					
					result = result + ",";
					
					if(  desc.elementAt(2).getFunctor() != null  ) {
						result = result + desc.elementAt(2).getFunctor() 
											 + "[" + desc.elementAt(2).getAliasList().elementAt(0);
						for( int j = 1 ; j < desc.elementAt(2).getAliasList().size() ; j++)
							result = result + "," +desc.elementAt(2).getAliasList().elementAt(j);
						result = result + "]";
					}
					else
						result = result + desc.elementAt(2).getAliasList().elementAt(0);
					
					result = result + ")";
				}
				result = result + ":-\n";
				result = result + currMapping.getBody() + ".\n" ;
			}
			return result;
		}
		
		
		//TypingAssertion methods
		/**
		 * As in the in-memory ABoxes, this method allows to add knowledge about the ABox.
		 * @param types TypingAssertion of the form [mggwa:Patient.ssn -> XSD:STRING]. 
		 */
		public void setABoxTypes ( HashMap<IBasicValueSet, String> types )
		{
			// Stored as given; in this class only getABoxTypes reads it back.
			mappingTypes = types;
		}
		
		public HashMap<IBasicValueSet, String> getABoxTypes()
		{
			return mappingTypes;
		}

		@Override
		public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq) {
			
			// Returns the SQL text without the trailing semicolon and without running it; the
			// result is empty when no conjunctive query translates.
			return evaluateUCQ(ucq);
		}

		/**
		 * Does nothing, so the created views stay in the database until dropViews is called.
		 */
		@Override
		public void closeABox() throws DataLevelSQLError,
				DataLevelConfigurationException {
			
		}

		@Override
		public int addMembershipAssertion(IAtomicSet atomicSet, String[] values) {
			// This ABox answers only from mapped database views and keeps no asserted facts.
			throw new UnsupportedOperationException("This method isn't available in ExternalDBABox");
		}

		@Override
		public Map<IAtomicSet, Set<String[]>> getAllMembershipAssertions() {
			throw new UnsupportedOperationException("This method isn't available in ExternalDBABox");
		}

		@Override
		public Set<String[]> getMembershipAssertions(IAtomicSet atomicSet) {
			throw new UnsupportedOperationException("This method isn't available in ExternalDBABox");
		}
		
		@Override
		public String getDataLevelQuery(IUnionOfConjunctiveQueries ucq,String[] aliasTerms,IOntology ontology )
		{
			throw new UnsupportedOperationException("getDataLevelQuery is not supported in FriendDbABox");
		}


		@Override
		public AbstractDataSourceManager getDataSourceManager() {
			// No data source manager is used; connections come from getConnection.
			return null;
		}


		public int addMembershipAssertion(IAtomicSet atomicSet, String[] values,
				Map<IBasicValueSet, String> types) throws DataLevelSQLError,
				DataLevelConfigurationException, ValueTypeMismatchException,
				UnrecognizedTypeException {
			// Always throws UnsupportedOperationException.
			throw new UnsupportedOperationException("Cannot add membership assertion to a Friend DB ABox!");
			}


		@Override
		public IEvaluationResult getEmptyEvaluationResult(
				IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError {
			throw new UnsupportedOperationException("getEmptyEvaluationResult is not supported in FriendDbABox");
			}


		@Override
		public void setTBox(ITBox tbox) {
			throw new UnsupportedOperationException("setTBox is not supported in FriendDbABox");
			}


		@Override
		public void setOptimizationContext(OptimizationContext optCont) {
			throw new UnsupportedOperationException("setOptimizationContext is not supported in FriendDbABox");
			}


		@Override
		public IEvaluationResult evaluate(
				Map<String[], IUnionOfConjunctiveQueries> typeSplittedUcq,
				IOntology ontology) throws UnrecognizedTypeException,
				OntologyAlphabetException, SQLException,
				DataLevelConfigurationException, DataLevelSQLError {
			throw new UnsupportedOperationException("setOptimizationContext is not supported in FriendDbABox");
			}


		@Override
		public void setDataSourceManager(AbstractDataSourceManager man) {
			throw new UnsupportedOperationException("setOptimizationContext is not supported in FriendDbABox");
			}


		@Override
		public boolean isEmpty() {
			throw new UnsupportedOperationException("setOptimizationContext is not supported in FriendDbABox");
			}


		@Override
		public boolean isInconsistent() {
			throw new UnsupportedOperationException("setTBox is not supported in FriendDbABox");
			}

@Override
public Set<ConceptMembershipAssertion> getMemebershipAssertion(AtomicConcept concept, boolean inferred) {
	// Stored membership assertions do not exist here, so no concept, attribute or role lookup can
	// return any.
	throw new UnsupportedOperationException(
			"This method cannot be used over this kind of ABox!");
}


@Override
public Set<ConceptAttributeMembershipAssertion> getMemebershipAssertion(ConceptAttribute attribute, boolean inferred) {
	throw new UnsupportedOperationException(
			"This method cannot be used over this kind of ABox!");
}


@Override
public Set<RoleMembershipAssertion> getMemebershipAssertion(AtomicRole role, boolean inferred) {
	throw new UnsupportedOperationException(
			"This method cannot be used over this kind of ABox!");
}

public boolean addMembershipAssertion(IMembershipAssertion ma)
		throws UnrecognizedTypeException, OntologyAlphabetException,
		ValueTypeMismatchException, DataLevelConfigurationException,
		DataLevelSQLError{
	// Always throws UnsupportedOperationException.
	throw new UnsupportedOperationException();
}

public boolean addMembershipAssertion(IMembershipAssertion ma, boolean check)
		throws UnrecognizedTypeException, OntologyAlphabetException,
		ValueTypeMismatchException, DataLevelConfigurationException,
		DataLevelSQLError, QuontoSystemErrorException, SQLException,
		UnsupportedLanguageException{
	throw new UnsupportedOperationException();
}

@Override
public boolean isAsserted(IMembershipAssertion ma)
		throws UnrecognizedTypeException, OntologyAlphabetException,
		ValueTypeMismatchException, DataLevelConfigurationException,
		DataLevelSQLError, QuontoSystemErrorException, SQLException,
		UnsupportedLanguageException {
	// Always throws UnsupportedOperationException.
	throw new UnsupportedOperationException();
}


@Override
public void configure(Properties props) {
	// Settings come only from the mappings given to the constructor, so configuration through
	// Properties always throws UnsupportedOperationException.
	throw new UnsupportedOperationException();
}

		
}
