/*
 * Saves and reloads an ABox whose facts come from GAV mappings, using a fixed set of relational
 * tables as the store. retrieve reads one GAVMappingABox row by id and builds a data source
 * manager from its connection columns. It then follows chains of list tables to rebuild each
 * GeneralGAVMapping: mapping list to mapping, atom list to atom to term list to term, and term
 * mapping list to term mapping to SQL variable list to SQL variable. generateScript goes the other
 * way, flattening an ABox into INSERT statements whose ids are built from the given id and
 * per-kind counters, and store runs them in order. The getAtom* helpers classify atoms by arity
 * and set kind so that the type strings written match those retrieve reads.
 */
package it.uniroma1.dis.quonto.mapping.tool;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.RoleAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.RoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

/**
 * Holds no state; every member is static and each call works only on the manager and objects
 * passed in.
 */
public class GAVMappingABox2DB {
	/**
	 * Strings written to the Type columns of the Atom and Term tables; retrieve compares VAR and
	 * CONST case-insensitively but AR and CA with case-sensitive equals.
	 */
	private static final String RA = "ROLE_ATTRIBUTE";
		private static final String AC = "ATOMIC_CONCEPT";
		private static final String AR = "ATOMIC_ROLE";
		private static final String CA = "CONCEPT_ATTRIBUTE";
		private static final String VAR = "VARIABLE";
		private static final String CONST = "CONSTANT";
		
	/**
	 * The manager must already reach the mapping store; the tbox is handed unchanged to every
	 * rebuilt mapping. Throws DataLevelSQLError when no GAVMappingABox row has this id, or when a
	 * term mapping has neither an ObjectMapping nor a ValueMapping row.
	 */
	public static IABox retrieve(String id, IDomainFactory df, AbstractDataSourceManager manager, ITBox tbox) throws
			DataLevelConfigurationException, 
			DataLevelSQLError, 
			SQLException, 
			TermMappingMalformedException,
			MappingMalformedException,
			InstantiationException, IllegalAccessException, ClassNotFoundException, UnrecognizedTypeException, IOException, OntologyAlphabetException,
			UnsupportedLanguageException {
		
		// Each ViewNamesMapTable row ties one atomic set, given by name and a SetType string, to a
		// view name.
		ResultSet viewNamesRs = manager.executeQuery("select * from ViewNamesMapTable where GAVMappingABoxID = '" + id + "'");
		HashMap<ISet, String> viewNamesMap = new HashMap<ISet, String>();
		boolean mapFound = false;
		while (viewNamesRs.next()) {
			mapFound = true;
			String setName = viewNamesRs.getString("SetName");
			String setType = viewNamesRs.getString("SetType");
			String viewName = viewNamesRs.getString("ViewName");
			
			// SetType is matched case-insensitively, and rows with any other SetType are skipped;
			// names are trimmed, matching generateScript, which stores trimmed names.
			if (setType.equalsIgnoreCase("AtomicConcept")) {
				AtomicConcept concept = df.getAtomicConcept(setName.trim());
				viewNamesMap.put(concept, viewName);
			}
			
			if (setType.equalsIgnoreCase("AtomicRole")) {
				AtomicRole role = df.getAtomicRole(setName.trim());
				viewNamesMap.put(role, viewName);
			}
			
			if (setType.equalsIgnoreCase("ConceptAttribute")) {
				ConceptAttribute conceptAttribute = df.getConceptAttribute(setName.trim());
				viewNamesMap.put(conceptAttribute, viewName);
			}
			
			if (setType.equalsIgnoreCase("RoleAttribute")) {
				RoleAttribute roleAttribute = df.getRoleAttribute(setName.trim());
				viewNamesMap.put(roleAttribute, viewName);
			}
		}
		
		// A null map separates "no rows stored for this id" from a map that exists but is empty.
		if (!mapFound) viewNamesMap = null;
		
		ResultSet aboxRs = manager.executeQuery("select * from GAVMappingABox where GAVMappingABoxID = '" + id + "'");
		LinkedList<GeneralGAVMapping> generalMappings = new LinkedList<GeneralGAVMapping>();
		
		// Only the first matching row is read; with no row, control falls through to the exception
		// at the end of the method.
		if (aboxRs.next()) {
			String dataManagerClass = aboxRs.getString("DataSourceManagerClass");
			String driver = aboxRs.getString("Driver");
			String url = aboxRs.getString("Url");
			String username = aboxRs.getString("Username");
			String password = aboxRs.getString("Password");
			String dbName = aboxRs.getString("db_name");
			
			// DataSourceManagerClass must name a class with a public no-argument constructor that
			// extends AbstractDataSourceManager, or reflection or cast exceptions propagate. The
			// setters run before createConnection so the connection is opened with this
			// configuration.
			AbstractDataSourceManager aboxManager = (AbstractDataSourceManager)Class.forName(dataManagerClass).newInstance();
			aboxManager.setDomainFactory(df);
			aboxManager.setJDBCDriver(driver);
			// Url and db_name are stored apart and joined by the manager, which is why
			// generateScript saves the url without the database name.
			aboxManager.setJDBCUrl(url, dbName);
			aboxManager.setJDBCUsername(username);
			aboxManager.setJDBCPassword(password);
			
			aboxManager.createConnection();
		
			// now retrieve all General GAV mappings...
			String sql = "SELECT GeneralGAVMappingID from " +
						 "GeneralGAVMappingList " +
						 "where " +
						 "GeneralGAVMappingListID = '" + aboxRs.getString("GeneralGAVMappingListID") + "'";
			
			// The list id was already copied into sql from this row, so the result set can be
			// closed and the variable reused for the list rows.
			aboxRs.close();
			aboxRs = manager.executeQuery(sql);
		
			// for each generalGAVMapping, retrieve...
			while (aboxRs.next()) {
				// .. atomlist, tmlist, body
				String genMapId = aboxRs.getString("GeneralGAVMappingId");
				
				// Each list entry is looked up in GeneralGAVMapping; every matching row yields one
				// mapping.
				sql = "SELECT * from " +
						 "GeneralGAVMapping " +
						 "where " +
						 "GeneralGAVMappingID = '" + genMapId + "'";
				
				ResultSet genMapRs = manager.executeQuery(sql);
				while (genMapRs.next()) {
					
					String atomListId = genMapRs.getString("AtomsListID");
					String termMapListId = genMapRs.getString("TermMappingListID");
					String body = genMapRs.getString("body");
					
					// atoms list
					HashMap<String,ITerm> termsById = new HashMap<String,ITerm>();
					String selAtomList = "SELECT * from AtomsList where AtomsListID = '" + atomListId + "'";
					System.out.println(" --> " +atomListId);
					ResultSet atomListRs = manager.executeQuery(selAtomList);
					// Every atom built from the atom list is added to this conjunctive body, which
					// becomes the mapping's head.
					IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
					while (atomListRs.next()) {
						String atomId = atomListRs.getString("AtomId");
						System.out.println("     --> " +atomId);
						String selTermList = "SELECT * from Atom where AtomID = '" + atomId + "'";
						// generate atom
						String name;
						String type;
						String termListId;
						
						Collection<IAtom> atoms = new HashSet<IAtom>();
						
						ResultSet atomRs = manager.executeQuery(selTermList);
						while (atomRs.next()) {
							name = atomRs.getString("Name");
							type = atomRs.getString("Type");
							termListId = atomRs.getString("TermsListID");
							
							// retrieve terms
							String selTerms = "SELECT * FROM TermsList where TermsListID = '"+ termListId + "' ORDER BY position";
							// Ordering by position keeps terms in argument order, matching the
							// positions 1 to n written by generateScript.
							ResultSet termsListRs = manager.executeQuery(selTerms);
							LinkedList<ITerm> terms = new LinkedList<ITerm>();
							// Counts the Term rows found and decides the atom's arity. For
							// example, a term list with two entries whose Term rows both exist
							// gives 2, and Type then picks role or concept attribute.
							int termCount = 0;
							while (termsListRs.next()) {
								String termId = termsListRs.getString("TermID");
								String position = termsListRs.getString("Position");
								
								String selTerm = "SELECT * FROM Term" +
								 				" where TermID = '" + termId + "'";
								ResultSet termRs = manager.executeQuery(selTerm);
								while (termRs.next()) {
									++termCount;
									String termName = termRs.getString("Name");
									String termType = termRs.getString("Type");
									
									// build term
									if (termType.equalsIgnoreCase(CONST)) {
										ITerm constTerm = df.getValueConstant(termName);
										terms.add(constTerm);
										termsById.put(termId, constTerm);
									}
									
									if (termType.equalsIgnoreCase(VAR)) {
										ITerm varTerm = df.getVariable(termName);
										terms.add(varTerm);
										termsById.put(termId, varTerm);
									}
								}
								termRs.close();
							}
							termsListRs.close();
							
							// generate atoms...
							if (termCount == 1) {
								AtomicConcept concept = df.getAtomicConcept(name);
								UnaryAtom ua = df.getUnaryAtom(concept, terms.get(0));
								atoms.add(ua);
								
								head.addConjunctedAtom(ua);
							}
							
							// At arity 2 only the AR and CA types build an atom; any other Type
							// adds nothing to the head, and neither does an arity outside 1 to 3.
							if (termCount == 2) {
								if (type.equals(AR)) {
									AtomicRole role = df.getAtomicRole(name);
									BinaryAtom ba = df.getBinaryAtom(role,terms.get(0),terms.get(1));
									atoms.add(ba);
									head.addConjunctedAtom(ba);
								}
								if (type.equals(CA)) {
									ConceptAttribute concAttr = df.getConceptAttribute(name);
									BinaryAtom ba = df.getBinaryAtom(concAttr,terms.get(0),terms.get(1));
									atoms.add(ba);
									head.addConjunctedAtom(ba);
								}
							}
							
							// Arity 3 always builds a role attribute atom, whatever the Type
							// column holds.
							if (termCount == 3) {
								RoleAttribute roleAttr = df.getRoleAttribute(name);
								TernaryAtom ta = df.getTernaryAtom(roleAttr,terms.get(0),terms.get(1),terms.get(2));
								atoms.add(ta);
								head.addConjunctedAtom(ta);
							}
						}
						atomRs.close();
					}
					atomListRs.close();
					
					System.out.println(" O--> " +head);
					
					LinkedList<TermMapping> termMappings = new LinkedList<TermMapping>();
					// now retrieve term mappings
					String selTermMap = "SELECT TermMappingID from TermMappingsList " +
										"WHERE TermMappingListID = '" + termMapListId + "'";
					ResultSet termMapListRs = manager.executeQuery(selTermMap);
					while (termMapListRs.next()) {
						String termMapId = termMapListRs.getString("TermMappingID");
						
						// set term mapping object
						String selTermMapId = "SELECT * FROM TermMapping where TermMappingID = '" + termMapId + "'";
						// Collects SQL variable names across every row of this TermMapping, while
						// term keeps the term of the last row read.
						LinkedList<String> sqlVars = new LinkedList<String>();
						ResultSet termMapRs;
						// Stays null if no TermMapping row is found or its TermID is not among
						// this mapping's terms.
						ITerm term = null;
						termMapRs = manager.executeQuery(selTermMapId);
						while (termMapRs.next()) {
							String termId = termMapRs.getString("TermID");
							String sqlVarListId = termMapRs.getString("SqlVariableListID");
							
							// get term and sql vars
							term = termsById.get(termId);
							String selSqlVarList = "SELECT * from SqlVariablesList WHERE SqlVariableListID = '" +
													sqlVarListId + "'";
							ResultSet sqlVarListRs = manager.executeQuery(selSqlVarList);
							while (sqlVarListRs.next()) {
								String sqlVarId = sqlVarListRs.getString("SqlVarID");
								
								// SqlVariablesList is read with no ORDER BY, so sqlVars follows
								// the order the database returns rows in.
								String selSqlVar = "SELECT Name FROM SqlVariable WHERE SqlVariableID = '" + sqlVarId + "'";
								ResultSet sqlVarRs = manager.executeQuery(selSqlVar);
								while (sqlVarRs.next()) {
									String sqlVarName = sqlVarRs.getString("Name");
									sqlVars.add(sqlVarName);
								}									
								sqlVarRs.close();
							}
							sqlVarListRs.close();
						}
						termMapRs.close();
						
						// create term mapping
						String [] sqls = new String[sqlVars.size()];
						for (int i = 0; i < sqls.length; ++i) {
							sqls[i] = sqlVars.get(i);
						}
						
						ResultSet objMapRs;
						
						// The ObjectMapping table is checked first, so a term mapping with rows in
						// both tables becomes an object mapping.
						String searchTermMapping = 
						"SELECT functor FROM ObjectMapping WHERE TermMappingID = '" + termMapId + "'";
						
						objMapRs = manager.executeQuery(searchTermMapping);
						if (objMapRs.next()) {
							String functor = objMapRs.getString("functor");
							ObjectMapping om = new ObjectMapping(term, sqls, functor);
							
							System.out.println("       ## " + om);
							
							termMappings.add(om);
							objMapRs.close();
							// Goes to the next term mapping once this one is built, after its
							// result set has been closed.
							continue;
						}
						objMapRs.close();
						
						ResultSet valMapRs;
						
						searchTermMapping = 
						"SELECT type FROM ValueMapping WHERE TermMappingID = '" + termMapId + "'";
						
						valMapRs = manager.executeQuery(searchTermMapping);
						if (valMapRs.next()) {
							String type = valMapRs.getString("type");
							// A value mapping keeps only the first SQL variable; with no
							// variables, sqls[0] throws ArrayIndexOutOfBoundsException.
							ValueMapping vm = new ValueMapping(term, sqls[0], type);
							System.out.println("       ## " + vm);
							termMappings.add(vm);
							valMapRs.close();
							continue;
						}
						valMapRs.close();
						
						// The outer loops' result sets are closed here because the throw leaves
						// them before their own close calls.
						termMapListRs.close();
						genMapRs.close();
						aboxRs.close();
						throw new DataLevelSQLError("Error... cannot find term mapping in DB!");
					}
					termMapListRs.close();
					
					// create general mapping object
					TermMapping []tm = new TermMapping[termMappings.size()];
					for (int i = 0; i < tm.length; ++i) {
						tm[i] = termMappings.get(i);
					}
					
					// Every mapping of the ABox shares the single aboxManager created above, so
					// all of them query the same source.
					GeneralGAVMapping ggm = 
					new GeneralGAVMapping(df, head, tm, body, tbox, aboxManager);				
					
					// add mapping
					System.out.println(ggm);
					generalMappings.add(ggm);
				}			
				genMapRs.close();
			}
			aboxRs.close();
			
			// Built from every mapping collected across the whole list, in the order the list rows
			// were read.
			return new GAVMappingABox(df, generalMappings, aboxManager, tbox);
		}
		
		throw new DataLevelSQLError("Error retrieving ABox: cannot load ABox "+id);
	}
	
	/**
	 * Returns the terms in argument order, so index i matches position i+1 in TermsList; any other
	 * atom class raises UnsupportedOperationException.
	 */
	public static ITerm[] getAtomTerms(IAtom atom) {
		if (atom instanceof UnaryAtom) {
			UnaryAtom ua = (UnaryAtom) atom;
			return new ITerm[]{ua.getTerm()};
		}
		if (atom instanceof BinaryAtom) {
			BinaryAtom ba = (BinaryAtom) atom;
			return new ITerm[]{ba.getFirstTerm(), ba.getSecondTerm()};
		}
		if (atom instanceof TernaryAtom) {
			TernaryAtom ta = (TernaryAtom) atom;
			return new ITerm[]{ta.getFirstTerm(), ta.getSecondTerm(), ta.getThirdTerm()};
		}
		throw new UnsupportedOperationException("Cannot extract term list!");
	}
	
	/**
	 * A unary atom is always typed as a concept, whatever its set. A binary atom is typed as role
	 * or concept attribute by its set's class, and a ternary atom only as a role attribute; every
	 * other case throws.
	 */
	public static String getAtomType(IAtom atom) {		
		if (atom instanceof UnaryAtom)
			return AC;
		
		if (atom instanceof BinaryAtom) {
			BinaryAtom ba = (BinaryAtom) atom;
			if (ba.getAtomicSet() instanceof AtomicRole)
				return AR;
			if (ba.getAtomicSet() instanceof ConceptAttribute)
				return CA;
		}
		
		if (atom instanceof TernaryAtom) {
			TernaryAtom ta = (TernaryAtom) atom;
			if (ta.getAtomicSet() instanceof RoleAttribute)
				return RA;
		}

		throw new UnsupportedOperationException("Cannot establish set type!");
	}
	
	/**
	 * Returns the name of the atom's set for each of the three arities; other atom classes throw.
	 */
	public static String getAtomName(IAtom atom) {		
		if (atom instanceof UnaryAtom) {
			UnaryAtom ua = (UnaryAtom) atom;
			return ua.getAtomicSet().getName();
		}
		
		if (atom instanceof BinaryAtom) {
			BinaryAtom ba = (BinaryAtom) atom;
			return ba.getAtomicSet().getName();
		}
		
		if (atom instanceof TernaryAtom) {
			TernaryAtom ta = (TernaryAtom) atom;
			return ta.getAtomicSet().getName();
		}

		throw new UnsupportedOperationException("Cannot extract term list!");
	}
	
	/**
	 * Only a GAVMappingABox can be stored. Statements run one at a time in generated order, and if
	 * one throws, the remaining ones are not run.
	 */
	public static void store(IABox abox, String id, AbstractDataSourceManager manager) throws DataLevelSQLError, DataLevelConfigurationException {
		if (abox instanceof GAVMappingABox) {
			Collection<String> inserts = generateScript((GAVMappingABox)abox,id,manager);
			for (String ins : inserts) {
				manager.executeUpdate(ins);
			}
		} else {
			throw new RuntimeException("Impossible to store ontology: not a GAVMappingABox instance!");
		}
	}
	
	/**
	 * Counters start at 0 and are incremented before use, so ids end in _1, _2 and so on. For
	 * example, with id "a" and a first mapping whose head is C(X), R(X,Y), the ids are
	 * a_atomlist_1, a_atom_1 and a_atom_2, a_termlist_1 and a_termlist_2, and a_term_1 to
	 * a_term_3. Child rows are emitted before the rows that list them, and the GAVMappingABox row
	 * comes after every mapping.
	 */
	public static Collection<String> generateScript(GAVMappingABox abox, String id, AbstractDataSourceManager manager) throws DataLevelSQLError {
		Collection<String> inserts = new LinkedList<String>();
		
		// id counters
		int termCount = 0;
		int termListCount = 0;
		int atomCount = 0;
		int atomListCount = 0;
		int termMappingListCount = 0;
		int generalMappingCount = 0;
		int generalMappingListCount = 0;
		int sqlVarListCount = 0;
		int termMappingsCount = 0;
		int sqlVarCount = 0;
		
		// create the genmap list once
		String generalMappingListId = id+"_genmaplist_"+generalMappingListCount;
		
		// Shared across all mappings: a term in several atoms gets one Term row per occurrence,
		// and this map keeps only the id written last for it.
		HashMap<ITerm,String> termIdMap = new HashMap<ITerm,String>();
		
		// for each general gav mappings in abox...
		for (GeneralGAVMapping map : abox.getGeneralGAVMappings()) {
			++generalMappingCount;
			String generalMappingId = id+"_genmap_"+generalMappingCount;
			
			// generate atom list for this mapping
			IConjunctiveQueryBody head = map.getHead();
			++atomListCount;
			String atomListId = id+"_atomlist_"+atomListCount;
			for (IAtom atom : head.getConjunctedAtoms()) {
				++termListCount;
				++atomCount;
				// we know we have at most 3 terms!
				// for each atom, create a new term list and a new atom
				String termListId = id+"_termlist_"+termListCount;
				String atomId = id+"_atom_"+atomCount;
				
				// generate terms
				ITerm[] atomTerms = getAtomTerms(atom);
				
				for (int i = 0; i < atomTerms.length; ++i) {
					// Each occurrence of a term gets a new Term row, with no deduplication; the
					// type is VAR for a Variable and CONST for anything else.
					++termCount;
					String termId = id+"_term_"+termCount;
					// ok, we have termId and now inserts
					String [] termInsVal = new String[]{
							termId,
							atomTerms[i].getName(),
							(atomTerms[i] instanceof Variable) ? VAR : CONST			
					};
					
					// save the term id
					termIdMap.put(atomTerms[i], termId);

					// ok now we have termListId and termId
					String [] termListInsVal = new String[]{
							termListId,
							new Integer((i+1)).toString(),
							termId
					};
					
					// Flag arrays line up position by position with the value arrays they go with;
					// columns are passed as null, so values must follow the table's column order.
					boolean [] termQuote = new boolean[]{true,true,true};
					boolean [] termsListQuotes = new boolean[]{true,false,true};
					boolean [] termsListQuote = termsListQuotes;
					inserts.add(manager.getInsertStatement("Term", null, termInsVal, termQuote));
					inserts.add(manager.getInsertStatement("TermsList", null, termListInsVal, termsListQuote));
				}
		
				// we have atomID and termListID, then print atom
				String [] atomInsVal = new String[]{
					atomId,
					getAtomName(atom),
					getAtomType(atom),	
					termListId
				};
				
				boolean [] atomQuote = new boolean[]{true,true,true,true};
				
				// now insert in atoms list
				String [] atomListInsVal = new String[]{
						atomListId,
						atomId
				};
				
				boolean [] atomsListQuote = new boolean[]{true,true};
				boolean [] atomListQuote = atomsListQuote;
				
				inserts.add(manager.getInsertStatement("Atom", null, atomInsVal, atomQuote));
				inserts.add(manager.getInsertStatement("AtomsList", null, atomListInsVal, atomListQuote));
			}

			// create tm list
			ITermMapping []tm = map.getTermMappings();
			++termMappingListCount;
			String termMappingListId = id+"_termmaplist_"+termMappingListCount;
			// Each term mapping gets its own SQL variable list id and term mapping id, even when
			// two mappings share the same variables.
			for (int i = 0; i < tm.length; ++i) {
				ITerm term = tm[i].getTerm();
				++sqlVarListCount;
				++termMappingsCount;
				String sqlVarListId = id+"_sqlvlist_"+sqlVarListCount;
				String termMappingsId = id+"_termmap_"+termMappingsCount;
				
				// create the sql variable list
				String []sqlVars = tm[i].getSqlVariables();
				for (int j = 0; j < sqlVars.length; ++j) {
					++sqlVarCount;
					String sqlVarId = id+"_sqlv_"+sqlVarCount;
					String [] sqlVarInsVal = new String[]{
						sqlVarId,
						sqlVars[j]
					};
					
					boolean [] sqlVarQuote = new boolean[]{true,true};
					
					String [] sqlVarListInsVal = new String[]{
							sqlVarListId,
							sqlVarId
					};
					
					boolean [] sqlVarsListQuote = new boolean[]{true,true};
					boolean [] sqlVarListQuote = sqlVarsListQuote;
					
					inserts.add(manager.getInsertStatement("SqlVariable", null, sqlVarInsVal, sqlVarQuote));
					inserts.add(manager.getInsertStatement("SqlVariablesList", null, sqlVarListInsVal, sqlVarListQuote));
				}
				
				// get term
				String termId = termIdMap.get(term);
				
				String [] termMappingInsVal = new String[]{
					termMappingsId,
					termId,
					sqlVarListId
				};
				
				boolean [] termMappingQuote = new boolean [] {true,true,true};
								
				String [] termMappingListInsVal = new String[]{ 
					termMappingListId,
					termMappingsId
				};
							
				boolean [] termMappingsListQuote = new boolean[]{true,true};
				boolean [] termMappingListQuote = termMappingsListQuote;
				
				inserts.add(manager.getInsertStatement("TermMapping", null, termMappingInsVal, termMappingQuote));
				inserts.add(manager.getInsertStatement("TermMappingsList", null, termMappingListInsVal, termMappingListQuote));
				
				// A term mapping that is neither an object nor a value mapping gets only its
				// TermMapping row, and retrieve then fails on it with DataLevelSQLError.
				if (tm[i] instanceof ObjectMapping) {
					String functor = ((ObjectMapping)tm[i]).getFunctor();
					String [] objMapInsVal = new String[]{
						termMappingsId,
						functor
					};
					
					boolean [] objectMappingQuote = new boolean[]{true,true};
					inserts.add(manager.getInsertStatement("ObjectMapping", null, objMapInsVal, objectMappingQuote));
				}
				
				if (tm[i] instanceof ValueMapping) {
					String type = ((ValueMapping)tm[i]).getType();
					String [] valMapInsVal = new String[]{
							termMappingsId,
							type
					};
					
					boolean [] valueMappingQuote = new boolean[]{true,true};
					inserts.add(manager.getInsertStatement("ValueMapping", null, valMapInsVal, valueMappingQuote));
				}
			}
			
			// get body
			String body = map.getBody();
			
			String [] genMapInsVal = new String[] {
				generalMappingId,
				atomListId,
				termMappingListId,
				body
			};
			
			boolean [] genMapQuote = new boolean[]{true,true,true,true};
			
			// insert genmap in genmap list
			String [] genMapListInsVal = new String[]{
					generalMappingListId,
					generalMappingId
			};
			
			boolean [] genMapListQuote = new boolean[]{true,true};
			boolean [] genMapListsQuote = genMapListQuote;
							
			inserts.add(manager.getInsertStatement("GeneralGAVMapping", null, genMapInsVal, genMapQuote));
			inserts.add(manager.getInsertStatement("GeneralGAVMappingList", null, genMapListInsVal, genMapListsQuote));
		}
		
		// all creation has been done - save in GAV Mapping ABox
		// (the url without the database name, which goes in db_name, as retrieve reads them)
		Properties dbProperties = abox.getProperties();
		// The order of values follows the GAVMappingABox columns, since no column names are given;
		// the url and database name come from the ABox properties, while the driver and
		// credentials come from its manager.
		String [] aboxInsVal = new String[]{
				id,
				generalMappingListId,
				abox.getDataSourceManager().getClass().getName(),
				abox.getDataSourceManager().getJDBCDriver(),
				dbProperties.getProperty("dbJdbcUrl"),
				abox.getDataSourceManager().getJDBCUsername(),
				abox.getDataSourceManager().getJDBCPassword(),
				dbProperties.getProperty("dbName")
		};
		
		boolean [] aboxQuote = new boolean[]{
			true,true,true,true,true,true,true,true
		};
		
		inserts.add(manager.getInsertStatement("GAVMappingABox", null, aboxInsVal, aboxQuote));		
		
		// now save view names map
		Map<IAtomicSet,String> viewNamesMap = abox.getUnfoldingMap();
		// One row per entry of the unfolding map, keyed by this id, which retrieve reads back into
		// its view name map.
		for (Map.Entry<IAtomicSet,String> entries : viewNamesMap.entrySet()) {
			ISet set = entries.getKey();
			String viewName = entries.getValue();
			
			// The SetType slot starts as null and is filled below from the set's class; a set of
			// any other class keeps null.
			String [] viewNameValues = new String[]{
				id,
				set.getName().trim(),
				null,
				viewName
			};
			
			String [] viewNameIns = viewNameValues;
			boolean [] viewNameQuote = new boolean[]{
				true,true,true,true
			};
			
			if (set instanceof AtomicConcept)
				viewNameIns[2] = "AtomicConcept";
			
			if (set instanceof AtomicRole)
				viewNameIns[2] = "AtomicRole";
			
			if (set instanceof ConceptAttribute)
				viewNameIns[2] = "ConceptAttribute";
			
			if (set instanceof RoleAttribute)
				viewNameIns[2] = "RoleAttribute";
			
			inserts.add(manager.getInsertStatement("ViewNamesMapTable", null, viewNameIns, viewNameQuote));
		}
		
		return inserts;
	}
	
	/**
	 * Prints two sample insert statements, builds test concept, role and attribute mappings, then
	 * loads the ABox stored under id "d" through the same manager.
	 */
	public static void main(String[] args) throws Exception {
		AbstractDataSourceManager mdm =
		new MySqlDataSourceManager(DomainFactory.getFactory(),
				"com.mysql.jdbc.Driver",
				"jdbc:mysql://localhost/",
				"ciccio",
				"quonto",
				"quonto", false);
		
		// The first call passes explicit column names, and the second passes null with a value
		// that contains a quote and different flags, so their outputs can be compared.
		System.out.println(
				mdm.getInsertStatement("Fava", new String[]{"a","b","c"}, new String[]{"ciccio","18","scroto"}, new boolean[]{true,false,true}));
		
		System.out.println(
				mdm.getInsertStatement("Fava", null, new String[]{"ci'ccio","18","scroto"}, new boolean[]{false,false,true}));
		
		// some mappings for testing
		DomainFactory df = DomainFactory.getFactory();
		
		// concept, atomic role, concept attr, role attr
		AtomicConcept persona = df.getAtomicConcept("persona");
		AtomicRole abita = df.getAtomicRole("abita");
		ConceptAttribute nome = df.getConceptAttribute("nome");
		RoleAttribute from = df.getRoleAttribute("moving");
		
		// 3 variables
		Variable x = df.getVariable("X");
		Variable y = df.getVariable("Y");
		Variable z = df.getVariable("Z");
		
		// atoms
		UnaryAtom atom = df.getUnaryAtom(persona, x);
		BinaryAtom batom = df.getBinaryAtom(abita, x, y);
		BinaryAtom batom2 = df.getBinaryAtom(nome, x, z);
		TernaryAtom tatom = df.getTernaryAtom(from, x, y, z);
		
		// body and sql variables
		String body = "select p.nome,p.cognome,p.nascita from pers_table p";
		String [] sqlVar  = new String[] {"p.nome", "p.cognome"};
		String [] sqlVar2 = new String[] {"p.cognome"};
		String [] sqlVar3 = new String[] {"p.nascita"};
		String[] sqlVar4 = new String[] {"p.nome"};
		
		// object mapping
		ObjectMapping om = new ObjectMapping(x, sqlVar, "person");
		ObjectMapping om2 = new ObjectMapping(y, sqlVar2, "city");
		// value mapping
		ValueMapping vm = new ValueMapping(z, sqlVar3[0], "xsd:date");
		ValueMapping vm2 = new ValueMapping(z, sqlVar4[0], "date");
		
		// and concept, role etc..
		ConceptMapping cm = new ConceptMapping(df, atom, om , body, mdm, df.getNewTBox());
		RoleMapping rm = new RoleMapping(df, batom, om, om2, body, mdm, df.getNewTBox());
		RoleAttributeMapping ram = new RoleAttributeMapping(df, tatom, om, om2, vm, body, null, mdm);
		ConceptAttributeMapping cam = new ConceptAttributeMapping(df, batom2, om, vm2, body, null, mdm);
		
		System.out.println(cm);
		System.out.println(rm);
		System.out.println(ram);
		System.out.println(cam);
		
		IConjunctiveQueryBody cqb1 = df.getConjunctiveQueryBody();
		cqb1.addConjunctedAtom(atom);
		cqb1.addConjunctedAtom(batom2);
		
		IConjunctiveQueryBody cqb2 = df.getConjunctiveQueryBody();
		cqb2.addConjunctedAtom(batom);
		cqb2.addConjunctedAtom(tatom);
		
		// Each head is paired with term mappings for its variables: gm1 covers persona(X) and
		// nome(X,Z), and gm2 covers abita(X,Y) and the ternary atom over X, Y and Z.
		GeneralGAVMapping gm1 = new GeneralGAVMapping(df, cqb1, new TermMapping[]{om,vm2}, body, null, mdm);
		GeneralGAVMapping gm2 = new GeneralGAVMapping(df, cqb2, new TermMapping[]{om,om2,vm}, body, null, mdm);
		
		Collection<GeneralGAVMapping> genmap = new HashSet<GeneralGAVMapping>();
		genmap.add(gm1);
		genmap.add(gm2);
		
		// Needs rows for id "d" already in the tables the manager reaches; the null tbox is passed
		// on unchanged to each rebuilt mapping.
		IABox testabox = GAVMappingABox2DB.retrieve("d", df, mdm, null);
		
		System.out.println(testabox);
	}
}
