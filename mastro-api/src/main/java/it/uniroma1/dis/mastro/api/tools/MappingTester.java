/*
 * Diagnostic routines for a Mastro ontology whose ABox is built from GAV mappings, each mapping
 * pairing an SQL body with head atoms and term mappings. Every method that takes an
 * IMastroOntologyAPI first requires the MastroAPI implementation and otherwise throws
 * MastroException. verifyMappings takes each mapping in turn, builds a one-mapping ontology with
 * getTestOntology, then testAllOntologySymbols uses getFullUcq to query every symbol of that
 * ontology and count the answers. The other methods work on the SQL bodies directly through the
 * data source connection: they time row fetching, describe functor argument types, or check that
 * term-mapping SQL variables match result columns. Results are mostly reported on standard output.
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Stateless holder of static checks; nothing is shared between calls except the ontology and data
 * source reached through the passed API.
 */
public class MappingTester {

	/**
	 * Tests each mapping in isolation, so a failing symbol can be traced to the single mapping
	 * that populates it; per-symbol outcomes are printed, not returned.
	 */
	public static boolean verifyMappings(IMastroOntologyAPI mastro) throws MastroException, OntologyAlphabetException, MappingMalformedException, 
		DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, UnsupportedLanguageException, ClassNotFoundException, 
		DataLevelSQLError, QuontoSystemErrorException, ConstraintMalformedException
	{
		if (mastro instanceof MastroAPI)
		{
			MastroAPI m = (MastroAPI) mastro;
			IDomainFactory df = m.getDomainFactory();
			
			// The cast assumes the ABox is a NewGAVMappingABox; any other ABox type raises
			// ClassCastException here rather than a MastroException.
			Collection<GeneralGAVMapping> mappings = ((NewGAVMappingABox) m.getOntology().getAbox()).getGeneralGAVMappings();
			
			for (GeneralGAVMapping map: mappings)
			{
				System.out.println("=============================================================");
				System.out.println("Testing mapping " + map.getId());
				
				System.out.println("... generating test ontology");
				// The test ontology holds only the symbols of this mapping's head, so every answer
				// counted next comes from this one mapping.
				IOntology ontology = getTestOntology(mastro, map);
				System.out.println("... testing all symbols of test ontology");
				testAllOntologySymbols(df, ontology, map);
			}
			
			return false;
		}
		else
			throw new MastroException("Unsupported Mastro API implementation: " + mastro.getClass());
	}
	
	/**
	 * Builds a union holding a single conjunctive query with one atom over the given symbol, using
	 * fresh variables for every position. With getBooleanQuery false all variables become head
	 * terms, so every tuple is returned; with true the head is empty and the query only asks
	 * whether any tuple exists. For a role R the non-boolean query is q(X1,X2) :- R(X1,X2). Any
	 * set that is not a concept, role or attribute is rejected with MastroException.
	 */
	public static IUnionOfConjunctiveQueries getFullUcq(IDomainFactory df, IAtomicSet set, boolean getBooleanQuery) throws MastroException
	{
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();

		// Concept case
		if (set instanceof AtomicConcept)
		{
			Variable x = df.getVariable("X");
			
			IConjunctiveQuery cq = df.getConjunctiveQuery();
			
			// The cast relies on AtomicConcept being a unary set; the concept test above runs
			// first, so concepts never reach the binary branches.
			IAtom atom = df.getUnaryAtom((IAtomicUnarySet) set, x);
			cq.addConjunctedQueryAtom(atom);
			if (!getBooleanQuery)
				cq.addHeadTerm(x);
			
			ucq.addQuery(cq);
			
			return ucq;
		}
		
		// Role case
		if (set instanceof AtomicRole)
		{
			Variable x1 = df.getVariable("X1");
			Variable x2 = df.getVariable("X2");
			
			IConjunctiveQuery cq = df.getConjunctiveQuery();
			
			// Roles are binary, so both arguments get their own variable and both are projected.
			IAtom atom = df.getBinaryAtom((IAtomicBinarySet) set, x1, x2);
			cq.addConjunctedQueryAtom(atom);
			if (!getBooleanQuery)
			{
				cq.addHeadTerm(x1);
				cq.addHeadTerm(x2);
			}
			
			ucq.addQuery(cq);
			
			return ucq;
		}
		
		// Attribute case
		if (set instanceof ConceptAttribute)
		{
			Variable x1 = df.getVariable("X1");
			Variable x2 = df.getVariable("X2");
			
			IConjunctiveQuery cq = df.getConjunctiveQuery();
			
			IAtom atom = df.getBinaryAtom((IAtomicBinarySet) set, x1, x2);
			cq.addConjunctedQueryAtom(atom);
			if (!getBooleanQuery)
			{
				cq.addHeadTerm(x1);
				cq.addHeadTerm(x2);
			}
			
			ucq.addQuery(cq);
			
			return ucq;
		}
		
		throw new MastroException("The set " + set + " is not an atomic set!");
	}

	/**
	 * Runs one non-boolean full query per concept, then per role, then per attribute of the
	 * ontology's alphabet, printing the number of answers for each. Errors raised while evaluating
	 * a symbol are caught per symbol, so one bad symbol does not stop the others; the method
	 * returns true in every case that completes.
	 */
	public static boolean testAllOntologySymbols(IDomainFactory df, IOntology ontology, GeneralGAVMapping mapping)
	{
		OntologyAlphabet alphabet = ontology.getTbox().getAlphabet();

		// Creating Quonto instance
		QuontoCoreInstance quonto = null;
		try {
			// The core instance is created once and reused for every symbol query below.
			quonto = new QuontoCoreInstance(ontology);
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		}
		catch (UnsupportedLanguageException e) {
			e.printStackTrace();
		}

		// Testing all concepts of ontology
		Collection<AtomicConcept> concepts = null;
		try {
			concepts = alphabet.getConcepts();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		}

		for (AtomicConcept concept: concepts)
		{
			try
			{
				System.out.println("Testing " + concept);

				IUnionOfConjunctiveQueries ucq = getFullUcq(df, concept, false);
				IEvaluationResult result = quonto.evaluate(ucq);

				// Answers are counted by advancing the cursor; row values are never read, and an
				// empty result skips the loop and reports 0.
				int count = 0;
				if (!result.isEmpty())
				{
					while (result.nextRow())
						count++;
				}

				System.out.println(" " + count + " answers found");
			}
			catch (Exception e)
			{
				// The mapping id is printed with the error because the ontology under test holds
				// only that mapping.
				System.out.println("\nMapping: " + mapping.getId());
				System.out.println("ERROR:   " + e.getMessage());
			}
		}

		// Testing all roles of ontology
		Collection<AtomicRole> roles = alphabet.getRoles();

		// Same evaluation and counting as for concepts, but each query returns pairs of variables.
		for (AtomicRole role: roles)
		{
			try
			{
				System.out.println("Testing " + role);
				
				IUnionOfConjunctiveQueries ucq = getFullUcq(df, role, false);
				IEvaluationResult result = quonto.evaluate(ucq);

				int count = 0;
				if (!result.isEmpty())
				{
					while (result.nextRow())
						count++;
				}

				System.out.println(" " + count + " answers found");
			}
			catch (Exception e)
			{
				System.out.println("\nMapping: " + mapping.getId());
				System.out.println("ERROR:   " + e.getMessage());
			}
		}

		// Testing all attributes of ontology
		Collection<ConceptAttribute> attributes = alphabet.getConceptAttributes();

		// Same pattern again for attributes, whose answers pair an individual with a value.
		for (ConceptAttribute attribute: attributes)
		{
			try
			{
				System.out.println("Testing " + attribute);
				
				IUnionOfConjunctiveQueries ucq = getFullUcq(df, attribute, false);
				IEvaluationResult result = quonto.evaluate(ucq);

				int count = 0;
				if (!result.isEmpty())
				{
					while (result.nextRow())
						count++;
				}

				System.out.println(" " + count + " answers found");
			}
			catch (Exception e)
			{
				System.out.println("\nMapping: " + mapping.getId());
				System.out.println("ERROR:   " + e.getMessage());
			}
		}
		
		return true;
	}

	/**
	 * Builds a small ontology for one mapping: the alphabet gets exactly the symbols named in the
	 * mapping head, each registered under its kind, and a fresh TBox carries that alphabet. The
	 * ABox wraps only the given mapping but reuses the data source manager of the current
	 * ontology's ABox, so queries run against the same database.
	 */
	public static IOntology getTestOntology(IMastroOntologyAPI mastro, GeneralGAVMapping mapping) throws MastroException, OntologyAlphabetException, MappingMalformedException, 
		DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError
	{
		if (mastro instanceof MastroAPI)
		{
			MastroAPI m = (MastroAPI) mastro;
			IOntology old = m.getOntology();

			// Building the alphabet from the symbols in the mapping head (0 = concept, 2 = role, 3 = attribute)
			List<IAtom> atoms = mapping.getHead().getConjunctedAtoms();
			OntologyAlphabet alphabet = m.getDomainFactory().getOntologyAlphabet();
			for (IAtom atom: atoms)
			{
				IAtomicSet set = atom.getAtomicSet();
				if (set instanceof AtomicConcept)
					alphabet.add(set.getName(), OntologyAlphabet.CONCEPT);

				if (set instanceof AtomicRole)
					alphabet.add(set.getName(), OntologyAlphabet.ROLE);

				if (set instanceof ConceptAttribute)
					alphabet.add(set.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
			}
			
			// The new TBox gets the alphabet but no assertions are added here, so query answers
			// depend only on the mapping.
			ITBox tbox = m.getDomainFactory().getNewTBox();
			tbox.setAlphabet(alphabet);

			// The ABox constructor takes a collection, so the single mapping is wrapped in a
			// one-element set.
			Collection<GeneralGAVMapping> mappings = new HashSet<GeneralGAVMapping>();
			mappings.add(mapping);
			
			IABox abox = new NewGAVMappingABox(m.getDomainFactory(), mappings, old.getAbox().getDataSourceManager(), tbox);

			return m.getDomainFactory().getNewOntology(tbox, abox);
		}
		else
			throw new MastroException("Unsupported Mastro API implementation: " + mastro.getClass());
	}
	
	/**
	 * Finds the mapping with the given id by linear search and runs its SQL body directly. The
	 * timer starts only after executeQuery returns, so the stored time covers fetching the rows,
	 * not executing the query; it is in nanoseconds. A body returning 3 rows gives an answer count
	 * of 3. If no mapping has the id, the loop ends and the same "Not a GAV mapping ABox"
	 * exception as for a non-GAV ABox is thrown.
	 */
	public static MappingStatistics getMappingStatistics(IMastroOntologyAPI mastro, String id) throws MastroException, DataLevelSQLError, ClassNotFoundException, SQLException
	{
		if (mastro instanceof MastroAPI)
		{
			MastroAPI m = (MastroAPI) mastro;
			IOntology onto = m.getOntology();

			IABox abox = onto.getAbox();
			if (abox instanceof NewGAVMappingABox)
			{
				Collection<GeneralGAVMapping> mappings = ((NewGAVMappingABox) abox).getGeneralGAVMappings();

				for (GeneralGAVMapping mapping: mappings)
				{
					if (mapping.getId().equals(id))
					{
						MappingStatistics ms = new MappingStatistics(mapping);

						String sql = mapping.getBody();
						Connection conn = abox.getDataSourceManager().getConnection();

						// The statement is closed in the finally block whether the query succeeds
						// or throws; the connection itself is left open.
						Statement st = conn.createStatement();
						try {
						ResultSet rs = st.executeQuery(sql);

						int count = 0;
						long t = System.nanoTime();
						while (rs.next())
							count++;
						t = System.nanoTime() - t;

						ms.setAnswerCount(count);
						ms.setTime(t);

						return ms;
						} finally {
							st.close();
						}
					}
				}
			}
			throw new MastroException("Not a GAV mapping ABox: " + abox.getClass());
		}
		else
			throw new MastroException("Unsupported Mastro API implementation: " + mastro.getClass());
	}

	/**
	 * Collects statistics for every mapping, in the iteration order of the mapping collection. A
	 * mapping whose SQL fails is printed and skipped, so the returned list can be shorter than the
	 * mapping collection.
	 */
	public static Collection<MappingStatistics> getMappingStatistics(IMastroOntologyAPI mastro) throws MastroException
	{
		if (mastro instanceof MastroAPI)
		{
			Collection<MappingStatistics> stats = new LinkedList<MappingStatistics>();
			
			MastroAPI m = (MastroAPI) mastro;
			IOntology onto = m.getOntology();

			IABox abox = onto.getAbox();
			if (abox instanceof NewGAVMappingABox)
			{
				Collection<GeneralGAVMapping> mappings = ((NewGAVMappingABox) abox).getGeneralGAVMappings();

				for (GeneralGAVMapping mapping: mappings)
				{
					System.out.println("Checking mapping " + mapping.getId());
					try {
						MappingStatistics ms = new MappingStatistics(mapping);
		
						String sql = mapping.getBody();
						Connection conn = abox.getDataSourceManager().getConnection();
		
						Statement st = conn.createStatement();
						try {
						ResultSet rs = st.executeQuery(sql);
		
						int count = 0;
						// As in the single-mapping version, only the row-iteration time is
						// measured.
						long t = System.nanoTime();
						while (rs.next())
							count++;
						t = System.nanoTime() - t;
		
						ms.setAnswerCount(count);
						ms.setTime(t);
						
						stats.add(ms);
						
						// The nanosecond time is divided by 1,000,000 for printing, so 2,500,000
						// ns prints as 2.5 ms.
						System.out.println("Stats: time " + (((double) t) / 1000000.0) + " ms, count: " + count);
						} finally {
							st.close();
						}
					}
					catch (Exception e)
					{
						System.out.println("Error checking mapping " + mapping.getId());
						e.printStackTrace();
					}
				}

				return stats;
			}
			else
				throw new MastroException("Not a GAV mapping ABox: " + abox.getClass());
		}
		else
			throw new MastroException("Unsupported Mastro API implementation: " + mastro.getClass());
	}

	/**
	 * For each object term mapping of each mapping, records its functor, its arity as the number
	 * of SQL variables, and the SQL type of each variable found in the result metadata. The
	 * mapping body is executed once per object term mapping, not once per mapping. If the SQL
	 * fails, the description is still added with whatever types were collected before the failure.
	 */
	public static Collection<MappingFunctorDescription> extractFunctorDescriptions(IMastroOntologyAPI mastro) throws MastroException, DataLevelSQLError, ClassNotFoundException
	{
		if (mastro instanceof MastroAPI)
		{
			MastroAPI m = (MastroAPI) mastro;
			IOntology onto = m.getOntology();

			IABox abox = onto.getAbox();
			if (abox instanceof NewGAVMappingABox)
			{
				Collection<MappingFunctorDescription> mfds = new LinkedList<MappingFunctorDescription>();
				
				// Obtaining mappings
				Collection<GeneralGAVMapping> mappings = ((NewGAVMappingABox) abox).getGeneralGAVMappings();
				
				// Obtaining connection
				Connection connection = abox.getDataSourceManager().getConnection();
				
				// Traversing the mappings to extract functor descriptors
				for (GeneralGAVMapping mapping: mappings)
				{
					ITermMapping[] tms = mapping.getTermMappings();
					
					for (ITermMapping tm: tms)
					{
						if (tm instanceof ObjectMapping)
						{
							ObjectMapping om = (ObjectMapping) tm;
							String funct = om.getFunctor();
							String[] sqlVars = om.getSqlVariables();
							
							List<String> types = new LinkedList<String>();
							
							try
							{
								Statement st = connection.createStatement();
								try {
								ResultSet rs = st.executeQuery(mapping.getBody());
								ResultSetMetaData rsmd = rs.getMetaData();
								
								// Types are appended in the order of the SQL variables, so
								// types[i] describes argument i of the functor.
								for (int s = 0; s < sqlVars.length; s++)
								{
									boolean found = false;
									for (int j = 0; j < rsmd.getColumnCount() && !found; j++)
									{
										// JDBC column indices start at 1, hence j + 1; labels are
										// compared case-insensitively, so a variable "id" matches
										// a column labelled "ID".
										if (rsmd.getColumnLabel(j + 1).equalsIgnoreCase(sqlVars[s]))
										{
											types.add(rsmd.getColumnTypeName(j + 1));
											found = true;
										}
									}
									
									// A placeholder keeps the types list aligned with the
									// variables when a column is absent. With variables [id, name]
									// and only column ID, the list becomes [type of ID,
									// MISSING_FOR_name].
									if (!found)
										types.add("MISSING_FOR_" + sqlVars[s]);
								}
								} finally {
									st.close();
								}
								
								
							} catch (SQLException e) {
								e.printStackTrace();
							}
							
							
							
							MappingFunctorDescription mfd = new MappingFunctorDescription(funct, sqlVars.length, types, mapping.getId());
							mfds.add(mfd);
						}
					}
				}
				
				
				return mfds;
			}
			else
				throw new MastroException("Not a GAV mapping ABox: " + abox.getClass());
		}
		else
			throw new MastroException("Unsupported Mastro API implementation: " + mastro.getClass());
	}
	
	
	/**
	 * Returns the ids of mappings in which some SQL variable used by an object or value term
	 * mapping is not a column label of the mapping's query, comparing case-insensitively. The ids
	 * are kept in a set, so a mapping with several missing terms appears once. A mapping whose
	 * query or metadata cannot be obtained is skipped and is not reported as missing terms.
	 */
	public static Collection<String> verifySQLFunctorTerms(IMastroOntologyAPI mastro) throws MastroException, DataLevelSQLError, ClassNotFoundException
	{
		if (mastro instanceof MastroAPI)
		{
			MastroAPI m = (MastroAPI) mastro;
			IOntology onto = m.getOntology();

			IABox abox = onto.getAbox();
			if (abox instanceof NewGAVMappingABox)
			{
				Collection<MappingFunctorDescription> mfds = new HashSet<MappingFunctorDescription>();
				
				// Obtaining mappings
				Collection<GeneralGAVMapping> mappings = ((NewGAVMappingABox) abox).getGeneralGAVMappings();
				
				// Obtaining connection
				Connection connection = abox.getDataSourceManager().getConnection();
				
				Collection<String> ids = new HashSet<String>();
				
				// Checking that every SQL term of the mappings is a column of the mapping query
				for (GeneralGAVMapping mapping: mappings)
				{
					ITermMapping[] tms = mapping.getTermMappings();
					
					// Both start as null so the checks below can tell a failed query from a
					// successful one.
					ResultSet rs = null;
					Statement st = null;
					try {
					
					try {
						st = connection.createStatement();
						rs = st.executeQuery(mapping.getBody());
					}
					catch (SQLException sqlEx)
					{
						sqlEx.printStackTrace();
					}
					
					// A continue inside the try still runs the finally block, so the statement is
					// closed on this path too.
					if (rs == null)
						continue;
					
					ResultSetMetaData rsmd = null;
					
					try {
						rsmd = rs.getMetaData();
					}
					catch (SQLException sqlEx)
					{
						sqlEx.printStackTrace();
					}
					
					if (rsmd == null)
						continue;
					
					// Unlike extractFunctorDescriptions, the body is executed once per mapping and
					// its metadata is reused for every term mapping.
					for (ITermMapping tm: tms)
					{
						if (tm instanceof ObjectMapping)
						{
							ObjectMapping om = (ObjectMapping) tm;
							String funct = om.getFunctor();
							String[] sqlVars = om.getSqlVariables();
							
							try
							{
								// Every SQL variable of the object term is checked, and each
								// missing one is printed separately.
								for (int s = 0; s < sqlVars.length; s++)
								{
									boolean found = false;
									for (int j = 0; j < rsmd.getColumnCount() && !found; j++)
									{
										if (rsmd.getColumnLabel(j + 1).equalsIgnoreCase(sqlVars[s]))
											found = true;
									}
									
									if (!found)
									{
										System.out.println("MISSING SQL TERM " + sqlVars[s] + " IN OBJECT MAPPING " + om + " FOR MAPPING ASSERTION " + mapping.getId());
										ids.add(mapping.getId());
									}
										
								}
								
								
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
						else if (tm instanceof ValueMapping)
						{
							try
							{
								String sqlVar = ((ValueMapping) tm).getSqlVariable();
								
								boolean found = false;
								for (int j = 0; j < rsmd.getColumnCount() && !found; j++)
								{
									if (rsmd.getColumnLabel(j + 1).equalsIgnoreCase(sqlVar))
										found = true;
								}
									
								if (!found)
								{
									System.out.println("MISSING SQL TERM " + sqlVar + " IN VALUE MAPPING " + tm + " FOR MAPPING ASSERTION " + mapping.getId());
									ids.add(mapping.getId());
								}
								
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
					} finally {
						// The statement is closed if it was created, even when executeQuery
						// failed, and a close failure is only printed.
						if (st != null)
							try {
								st.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
					}
				}
				
				
				return ids;
			}
			else
				throw new MastroException("Not a GAV mapping ABox: " + abox.getClass());
		}
		else
			throw new MastroException("Unsupported Mastro API implementation: " + mastro.getClass());
	}

	/**
	 * Compares every ordered pair of descriptions, each description also paired with itself, and
	 * prints both sides whenever the first overloads the second. Findings are only printed; the
	 * return value is false in every case.
	 */
	public static boolean testFunctorOverloading(Collection<MappingFunctorDescription> mfds)
	{
		for (MappingFunctorDescription mfd1: mfds)
			for (MappingFunctorDescription mfd2: mfds)
			{
				if (mfd1.overloads(mfd2))
				{
					System.out.println("FUNCTOR:   " + mfd2);
					System.out.println("OVERLOADS: " + mfd1);
				}
			}

		return false;
	}
}
