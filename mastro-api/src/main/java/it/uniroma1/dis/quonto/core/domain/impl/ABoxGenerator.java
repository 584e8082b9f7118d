/*
 * Builds a test A-Box in a relational database from a TBox. It creates one table per concept, role
 * and attribute. With the Consistency setting true it adds keys, procedures and triggers that
 * reject data breaking functionality, negative inclusion and emptiness assertions. With it false
 * it inserts rows that break them. It fills tables from the TBox or from a given conjunctive query
 * through the data source manager held in dirMappABox. The shared counter numberOfInsert is
 * checked against the MembershipAssertions budget. Connection data and settings come from
 * ./resources/configuration/ABoxGeneratorSettings.ini, and every table name passes through
 * formatTableName.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.SimpleDirectedGraph;

/**
 * 
 * Class that deals with the generation of A-Box starting from the T-Box.
 *
 */
public class ABoxGenerator {
	
	/**
	 * Factory for queries, atoms, variables, existential roles and attribute ranges; every
	 * population method builds its domain objects through it.
	 */
	private IDomainFactory df;
	
	/**
	 * Source of the alphabet, types and assertions; createTBoxSchemaToDb assigns it before
	 * anything else reads it.
	 */
	private ITBox tbox;
	
	/**
	 * Holds the data source manager that every insert and delete goes through; the inconsistent
	 * branch of createTBoxSchemaToDb assigns it before it runs its queries.
	 */
	private DirectMappingABox dirMappABox;
	
	/**
	 * Ontology passed to isUselessToExpand when populateDirectMappingABoxByQuery checks whether a
	 * query is worth inserting.
	 */
	private IOntology onto;
	
	/**
	 * When true, populateDirectMappingABoxByQuery skips the isUselessToExpand check;
	 * createTBoxSchemaToDb sets it only around its own inserts and resets it to false right after.
	 */
	private boolean dontWarryAboutQuery = false;
	
	/**
	 * Concept graph read by processConceptInsert: for an atomic concept, sources of its incoming
	 * edges that are concept attribute domains each receive an attribute row for the new
	 * individual.
	 */
	private SimpleDirectedGraph<IConcept, DefaultEdge> closureForConcepts;
	
	/**
	 * Appended and post-incremented in every name processConceptInsert invents, so two calls never
	 * build the same individual name, e.g. suffixes _0, _1, _2.
	 */
	private int counterProcessInsert = 0;

	/**
	 * Running sum of the row counts returned by executeUpdate; populateDirectMappingABoxByTBox
	 * compares it with the MembershipAssertions budget and resets it to zero after clearing
	 * tables.
	 */
	private int numberOfInsert = 0;

	/**
	 * Every call throws UnsupportedOperationException before any field is set, whatever the
	 * arguments; none of the declared checked exceptions can come from this body.
	 */
	public ABoxGenerator(IDomainFactory df, ITBox tbox, boolean createSchema) throws UnrecognizedTypeException, OntologyAlphabetException, SQLException, ClassNotFoundException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, InclusionAssertionException {
		throw new UnsupportedOperationException("This class is no longer supported...");
	}
	
	/**
	 * Builds a direct-mapping A-Box over an existing database. It passes false as the last manager
	 * argument, where createTBoxSchemaToDb passes true after dropping the database.
	 */
	private DirectMappingABox loadDirectMappingABoxFromProperties() throws SQLException, ClassNotFoundException, DataLevelConfigurationException {
		String driver = "com.mysql.jdbc.Driver";
		
		Properties properties = new Properties();
		// The path is relative to the working directory. If reading fails, only a message is
		// printed and the Properties stay empty, so all four values below become null.
		try (FileInputStream settingsStream = new FileInputStream("./resources/configuration/ABoxGeneratorSettings.ini")) {
			properties.load(settingsStream);
		} catch (IOException e) {
			System.out.println("error:\n" + e.getLocalizedMessage());
		}
		
		// A missing key gives null, which is passed on to the manager unchanged; the casts hold
		// because Properties.load stores only strings.
		String user = (String) properties.get("User");
		String pass = (String) properties.get("DBPass");
		String urlNoDb = (String) properties.get("UrlNoDb");
		String dbName = (String) properties.get("DBName");
		
		AbstractDataSourceManager adsm = new MySqlDataSourceManager(df, driver, urlNoDb, dbName, user, pass, false);
		
		if (adsm == null) {
			throw new QuontoSystemErrorException("The Data Source manager has not been initialized!");
		}
		
		DirectMappingABox dirMapp = new DirectMappingABox();
		dirMapp.setDataSourceManager(adsm);
		return dirMapp;
	}
	
	/**
	 * Inserts one row per atom of cq so that the database gives the query at least one answer. It
	 * returns after printing a message, without inserting, when the query uses symbols outside the
	 * alphabet, when its types don't fit, or when it is judged useless. Each row adds its affected
	 * count to numberOfInsert.
	 */
	public void populateDirectMappingABoxByQuery(boolean clearTables, IConjunctiveQuery cq) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, UnsupportedLanguageException {
		
		System.out.println("CQ-BASED: " + cq);
		// The query is wrapped in a union only because the alphabet check is offered on the union
		// type.
		IUnionOfConjunctiveQueries ucq = this.df.getNewUnionOfConjunctiveQueries();
		AbstractDataSourceManager adsm = this.dirMappABox.getDataSourceManager();
		
		ucq.addQuery(cq);
		
		// Controllo che la query contiene concetti/ruoli tutti contenuti nell'alfabeto
		if (!ucq.checkQueryAlphabet(this.tbox)) {
			System.out.println("ATTENZIONE: la query passata in input non è coerente con l'ontologia, quindi non popolo la ABox!");
			return;
		}
		
		// Controllo che i tipi utilizzati dalla query siano corretti per le funzioni
		if (!cq.checkTypesCompatibility(this.tbox)) {
			System.out.println("ATTENZIONE: la query passata in input è tipata male, quindi non popolo la ABox!");
			return;
		}
		
		// Controllo che la query non sia inutile
		if (!this.dontWarryAboutQuery) {
			if (cq.getConjunctiveQueryManager().isUselessToExpand(this.onto)) {
				System.out.println("ATTENZIONE: la query passata in input è vuota, quindi non popolo la ABox!");
				return;
			}
		}
		
		
		// Math.random()*2000 lies in [0,2000), so after rounding the tag is QueryBased0 to
		// QueryBased2000. It marks every value this call invents, e.g. 'QueryBased731_Student'.
		String prefix = "QueryBased";
		prefix = prefix+Math.round(Math.random()*2000);
		
		Iterator<IAtom> itAtoms = cq.getConjunctedAtoms().iterator();
		// The first atom that meets a variable fixes its value, and later atoms reuse it, so
		// shared variables join. For A(X), R(X,Y), X becomes 'QueryBased7_A' in both rows, and Y
		// becomes 'QueryBased7_right_R'.
		Map<Variable, String> assignedVariable = new HashMap<Variable, String>();
		ITerm term;
		Variable var;
		String value;
		while (itAtoms.hasNext()) {
			IAtom currentAtom = itAtoms.next();
			if (currentAtom instanceof UnaryAtom) {
				UnaryAtom unaryAtom = (UnaryAtom) currentAtom;
				String tableName = formatTableName(unaryAtom.getAtomicSet().getName());
				term = unaryAtom.getTerm();
				
				if (term instanceof Constant) {
					// Constants are inserted under their own name, wrapped in single quotes.
					value="'"+term.getName()+"'";
				} else /*Variable*/ {
					var = (Variable) term;
					value = assignedVariable.get(var);
					if (value == null) {
						// An unseen variable is named after the table of the atom where it first
						// appears.
						value = "'"+prefix+"_"+tableName+"'";
						assignedVariable.put(var, value);
					}
				}
				
				// The value already carries its quotes, so the flag array is all false. Elsewhere
				// in this class true goes beside bare names, and false beside values that are
				// already quoted or numeric.
				String insert = adsm.getInsertStatement(tableName, new String[]{"term"} ,new String[]{value}, new boolean[1]);
				// executeUpdate returns the affected row count, which feeds the insert budget.
				this.numberOfInsert += adsm.executeUpdate(insert);
				
			} else if (currentAtom instanceof BinaryAtom) {
				BinaryAtom binaryAtom = (BinaryAtom) currentAtom;
				String tableName = formatTableName(binaryAtom.getAtomicSet().getName());
				String firstValue;
				String secondValue;
				
				ITerm firstTerm = binaryAtom.getFirstTerm();
				if (firstTerm instanceof Constant) {
					firstValue="'"+firstTerm.getName()+"'";
				} else /*Variable*/ {
					var = (Variable) firstTerm;
					firstValue = assignedVariable.get(var);
					if (firstValue == null) {
						// The _left_ and _right_ tags keep the two positions of the same table
						// apart when both hold new variables.
						firstValue = "'"+prefix+"_left_"+tableName+"'";
						assignedVariable.put(var, firstValue);
					}
				}
				
				ITerm secondTerm = binaryAtom.getSecondTerm();
				if (secondTerm instanceof Constant) {
					secondValue="'"+secondTerm.getName()+"'";
				} else /*Variable*/ {
					var = (Variable) secondTerm;
					secondValue = assignedVariable.get(var);
					if (secondValue == null) {
						secondValue = "'"+prefix+"_right_"+tableName+"'";
						assignedVariable.put(var, secondValue);
					}
				}
				
				// For a concept attribute the second position holds a data value, so it is
				// replaced by a random literal of the attribute's range type, whatever the term
				// was.
				if (binaryAtom.getAtomicSet() instanceof ConceptAttribute) {
					ConceptAttributeRange car = this.df.getConceptAttributeRange((ConceptAttribute)binaryAtom.getAtomicSet());
					String type = this.tbox.getType(car);
					String value1 = getRandomValueForAttribute(type);
					secondValue = value1;				}
					
				// Binary tables use the columns term1 and term2, as created in
				// createTBoxSchemaToDb.
				String insert = adsm.getInsertStatement(tableName, new String[]{"term1", "term2"} ,new String[]{firstValue, secondValue}, new boolean[2]);
				this.numberOfInsert += adsm.executeUpdate(insert);
				
			} else if (currentAtom instanceof TernaryAtom) {
				// Any ternary atom is treated as a role attribute. Its first two terms follow the
				// binary rules, and its third value is random for the range type.
				TernaryAtom ternaryAtom = (TernaryAtom) currentAtom;
				String tableName = formatTableName(ternaryAtom.getAtomicSet().getName());
				String firstValue;
				String secondValue;
				
				ITerm firstTerm = ternaryAtom.getFirstTerm();
				if (firstTerm instanceof Constant) {
					firstValue="'"+firstTerm.getName()+"'";
				} else /*Variable*/ {
					var = (Variable) firstTerm;
					firstValue = assignedVariable.get(var);
					if (firstValue == null) {
						firstValue = "'"+prefix+"_left_"+tableName+"'";
						assignedVariable.put(var, firstValue);
					}
				}
				
				ITerm secondTerm = ternaryAtom.getSecondTerm();
				if (secondTerm instanceof Constant) {
					secondValue="'"+secondTerm.getName()+"'";
				} else /*Variable*/ {
					var = (Variable) secondTerm;
					secondValue = assignedVariable.get(var);
					if (secondValue == null) {
						secondValue = "'"+prefix+"_right_"+tableName+"'";
						assignedVariable.put(var, secondValue);
					}
				}
					
				RoleAttributeRange rar = this.df.getRoleAttributeRange((RoleAttribute)ternaryAtom.getAtomicSet());
				String type = this.tbox.getType(rar);
				value = getRandomValueForAttribute(type);
				String thirdValue = value;				
					
				String insert = adsm.getInsertStatement(tableName, new String[]{"term1", "term2", "term3"} ,new String[]{firstValue, secondValue, thirdValue}, new boolean[3]);
				this.numberOfInsert += adsm.executeUpdate(insert);
			}
		}
		
	}
	
	
	/**
	 * Builds a literal for the given XML type. Strings become a quoted base-36 token from a random
	 * long; Math.abs of Long.MIN_VALUE stays negative, so in that one case the token begins with a
	 * minus sign. Dates and other types are handled below.
	 */
	private String getRandomValueForAttribute(String type) {
		Random random = new Random();
		if (AbstractDataTypeManager.isXmlStringDatatype(type)) {
		    String token = Long.toString(Math.abs(random.nextLong()), 36);
			return ("'"+token+"'");
		} else if (AbstractDataTypeManager.isXmlDateDatatype(type)) {
			
			int no = 0;
			
			int yylower = 1970;
			int yyupper = 2000;
			double rand = Math.random();
			// (int)((2000-1970)*rand) is 0..29, so years run from 1970 to 1999. Months come out
			// 1..11 and days 1..28 the same way.
			int yyresult = yylower + (int) ((yyupper - yylower) * rand);
			
			int mmlower = 1;
			int mmupper = 12;
			rand = Math.random();
			int mmresult = mmlower + (int) ((mmupper - mmlower) * rand);
			
			int ddlower = 1;
			int ddupper = 29;
			rand = Math.random();
			int ddresult = ddlower + (int) ((ddupper - ddlower) * rand);
			
			no++;
			
			// Parts are not zero-padded; e.g. year 1985, month 3, day 7 gives '1985-3-7'.
			return "'"+yyresult+"-"+mmresult+"-"+ddresult+"'";
			
			
		} else {
			// Any type that is neither string nor date gets an unquoted integer from 0 to 99.
			return Integer.toString(random.nextInt(100));
		}
	}
	
	/**
	 * Fills the tables in three phases within the MembershipAssertions budget: a third of it for
	 * concepts, then role rows built from neighbours in the concept graph, then random conjunctive
	 * queries until the budget is met or 100 queries in a row add nothing.
	 */
	public void populateDirectMappingABoxByTBox(boolean clearTables) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, UnsupportedLanguageException, InclusionAssertionException {
		
		this.tbox.getExpansion();
		
		SimpleDirectedGraph<IConcept, DefaultEdge> closureForConcepts = null;
			 
		Properties properties = new Properties();
		try (FileInputStream settingsStream = new FileInputStream("./resources/configuration/ABoxGeneratorSettings.ini")) {
			properties.load(settingsStream);
		} catch (IOException e) {
			System.out.println("error:\n" + e.getLocalizedMessage());
		}
		
		String numberMembAssertions = (String) properties.get("MembershipAssertions");
		// parseInt throws NumberFormatException if the key is missing, including when the settings
		// file could not be read.
		int actualMaxNumber = Integer.parseInt(numberMembAssertions);
		AbstractDataSourceManager adsm = this.dirMappABox.getDataSourceManager();
		
		// Deletes every row of every table except value sets, which get no table in
		// createTBoxSchemaToDb. An empty alphabet ends the whole method here.
		if (clearTables) {
			Collection<IAtomicSet> alphabetColl = this.tbox.getAlphabet().getAlphabetAsCollection();
			if (alphabetColl.size()==0) {
				System.out.println("L'alfabeto è vuoto! Non c'è nulla da popolare");
				return;	
			}
			
			Iterator<IAtomicSet> itAlphabeth = alphabetColl.iterator();
			
			while(itAlphabeth.hasNext()) {
				
				IAtomicSet tempAtomicSet = itAlphabeth.next();
				
				if (tempAtomicSet instanceof AtomicValueSet) continue;
				
				String deleteTable = adsm.getDeleteAllFromTableStatement(formatTableName(tempAtomicSet.getName()));
				adsm.executeUpdate(deleteTable);
				
			}
			// After clearing, only fresh rows count against the budget; without clearTables,
			// earlier inserts already use up part of it.
			this.numberOfInsert = 0;
		}
		
		Collection<AtomicConcept> conceptStrings = this.tbox.getAlphabet().getConcepts();
		int numberOfConcepts = conceptStrings.size();
		if (numberOfConcepts != 0) {
			// Integer division: a budget of 1000 with 7 concepts gives 1000/3 = 333, then 333/7 =
			// 47 rows each, so Math.round changes nothing. More concepts than a third of the
			// budget gives zero rows.
			int tuplesForConcept = Math.round(actualMaxNumber/3/numberOfConcepts);
			Iterator<AtomicConcept> itConcept = conceptStrings.iterator();
			while (itConcept.hasNext()) {
				
				AtomicConcept ac = itConcept.next();
				String tempString = formatTableName(ac.getName());
				
				for (int i=0;i<tuplesForConcept;i++) {
					
					// Individuals are named after the table plus an index, e.g. Student0,
					// Student1.
					String insert = adsm.getInsertStatement(tempString, new String[]{"term"},new String[]{tempString+i}, new boolean[]{true});
					this.numberOfInsert += adsm.executeUpdate(insert);
					
					// Each source of an incoming edge that is a concept attribute domain with a
					// predefined range type gets a row pairing this individual with a random
					// value.
					if (closureForConcepts.containsVertex(ac)) {
						
						Set<DefaultEdge> outEdge = closureForConcepts.incomingEdgesOf(ac);
						Iterator<DefaultEdge> it = outEdge.iterator();
						
						while (it.hasNext()) {
							IConcept target = closureForConcepts.getEdgeSource(it.next());
							
							if (target instanceof ConceptAttributeDomain) {
								ConceptAttributeDomain cad = (ConceptAttributeDomain) target;
								
								ConceptAttributeRange car = df.getConceptAttributeRange(cad.getConceptAttribute());
								String type = this.tbox.getType(car);
								if(AbstractDataTypeManager.isPredefinedType(type)) {
									String attributeValue = getRandomValueForAttribute(type);
									
									String name = cad.getName();
									String[] columns = new String[]{"term1", "term2"};
									String[] values = new String[]{tempString+i, attributeValue};
									// Only the bare individual name is flagged; the attribute
									// value is already quoted or numeric.
									boolean[] quoted = new boolean[2]; quoted[0]=true;
									
									String insertCAD = adsm.getInsertStatement(formatTableName(name), columns, values, quoted);
									
									this.numberOfInsert += adsm.executeUpdate(insertCAD);
								}
								
							}
							
						}
						
					}
					
				}
				
			}
		
			System.out.println("DOPO I CONCETTI RIMANGONO: "+(actualMaxNumber-this.numberOfInsert)+ " MEMB ASS");
			
			
		} else {
			System.out.println("Non ci sono concetti atomici da popolare!");
		}
		
		int beforeInsertingInRoles = this.numberOfInsert;
		Collection<AtomicRole> collRoles = this.tbox.getAlphabet().getRoles();
		Iterator<AtomicRole> itRoles = collRoles.iterator();
		
		// Roles whose names start with aux are removed through the iterator from the collection
		// that getRoles returned, so the second pass below never sees them.
		while (itRoles.hasNext()) {
			AtomicRole ar = itRoles.next();
			if (ar.getName().startsWith("aux"))
				itRoles.remove();
		}
		
		itRoles = collRoles.iterator();
		while (itRoles.hasNext()) {
			
			AtomicRole ar = itRoles.next();
			// Existential roles built with false and true as the second argument. Graph neighbours
			// of the first feed the left column, and neighbours of the second feed the right
			// column.
			ExistentialRole erDir = this.df.getExistentialRole(ar, false);
			ExistentialRole erInv = this.df.getExistentialRole(ar, true);
			
			Vector<IConcept> leftFiller = new Vector<IConcept>();
			Vector<IConcept> rightFiller = new Vector<IConcept>();
				
			// Neighbours in both edge directions are collected, except the two existential roles
			// themselves and aux-named concepts. A concept reached twice is added twice and is
			// picked more often.
			if (closureForConcepts.containsVertex(erDir)) {
				Set<DefaultEdge> out = closureForConcepts.outgoingEdgesOf(erDir);
				Iterator<DefaultEdge> it = out.iterator();
				while (it.hasNext()) {
						
					IConcept target = closureForConcepts.getEdgeTarget(it.next());
						
					if(target.equals(erDir) || target.equals(erInv) || target.getName().startsWith("aux")) {
						continue;
					} else {
						leftFiller.add(target);
					}
				}
					
				Set<DefaultEdge> in = closureForConcepts.incomingEdgesOf(erDir);
				it = in.iterator();
				while (it.hasNext()) {
					IConcept source = closureForConcepts.getEdgeSource(it.next());
						
					if(source.equals(erDir) || source.equals(erInv) || source.getName().startsWith("aux")) {
						continue;
					} else {
						leftFiller.add(source);
					}
				}
			}
			
			if (closureForConcepts.containsVertex(erInv)) {
				Set<DefaultEdge> out = closureForConcepts.outgoingEdgesOf(erInv);
				Iterator<DefaultEdge> it = out.iterator();
				while (it.hasNext()) {
						
					IConcept target = closureForConcepts.getEdgeTarget(it.next());
						
					if(target.equals(erDir) || target.equals(erInv) || target.getName().startsWith("aux")) {
						continue;
					} else {
						rightFiller.add(target);
					}
					
				}
						
				Set<DefaultEdge> in = closureForConcepts.incomingEdgesOf(erInv);
				it = in.iterator();
				while (it.hasNext()) {
					IConcept source = closureForConcepts.getEdgeSource(it.next());
					
					if(source.equals(erDir) || source.equals(erInv) || source.getName().startsWith("aux")) {
						continue;
					} else {
						rightFiller.add(source);
					}
					
				}
			}
			
		
			int cont1=0; int cont2 = 0;

			// In modo da offrire, randomicamente, un posto per ogni concetto semplificato
			// e una per lasciare scelta
			int generalCount = 0;
			Random ranGen = new Random();
			final int MULTIPLIER = 2;
			// Two attempts per filler plus two, e.g. 2 left and 3 right fillers give (3+2+1)*2 =
			// 12 attempts. With no fillers, 2 rows of simple values are written.
			int maxIterations = (rightFiller.size()+leftFiller.size()+1)*MULTIPLIER; 
			
			while(generalCount<maxIterations){
				String rightValue=null; String leftValue=null; int choosenConcept=0; IConcept concept=null;
				
				// Destro
				if (rightFiller.size()==0) {
					rightValue = "simpleRightValueFor_"+ar.getName()+"_"+cont1++;
				} else {
					// Fillers are drawn with replacement, so one concept can receive several
					// individuals for the same role.
					choosenConcept = ranGen.nextInt(rightFiller.size());
					concept = rightFiller.get(choosenConcept);
					
					String computedString=processConceptInsert(concept, erInv);
					// A null pick still counts as an iteration here, since the increment at the
					// loop's end is skipped, so the loop always ends.
					if (computedString == null) {
						generalCount++;
						continue;
					} else {
						rightValue = computedString;
					}
				}
					
				// Sinistro
				if (leftFiller.size()==0) {
					// Mirrors the right side with cont2 and the direct existential role.
					leftValue = "simpleLeftValueFor_"+ar.getName()+"_"+cont2++;
				} else {
					choosenConcept = ranGen.nextInt(leftFiller.size());
					concept = leftFiller.get(choosenConcept);
					
					String computedString=processConceptInsert(concept, erDir);
					if (computedString == null) {
						generalCount++;
						continue;
					} else {
						leftValue = computedString;
					}
				}
				
				// Both values are bare names, so both flags are true; the role table's unique key
				// on (term1, term2) covers repeated pairs.
				String insertIntoConcept = this.dirMappABox.getDataSourceManager().getInsertStatement(formatTableName(ar.getName()), new String[]{"term1", "term2"},new String[]{leftValue, rightValue}, new boolean[]{true,true});
				this.numberOfInsert += this.dirMappABox.getDataSourceManager().executeUpdate(insertIntoConcept);
					
				// Contatore generale che si incrementa ad ogni iterazione (giro intorno ad un ruolo)
				generalCount++;
			}
			
			// The budget is checked only after a role is finished. The roles left on the iterator
			// are counted for the message and stay empty after break.
			if (this.numberOfInsert > actualMaxNumber) {
				System.out.println("Ho generato membershipAss a sufficienza!");
				int i=0;
				while (itRoles.hasNext()) { itRoles.next(); i++;}
				
				System.out.println("Non sono stati riempiti "+i+" ruoli");
				break;
			}
			
		}
		
			
		System.out.println("DOPO I RUOLI RIMANGONO "+(actualMaxNumber-this.numberOfInsert)+ " MEMB ASS");
		
		// Popolo in modo casuale la base di dati mediante una CQ di massimo 4 atomi
		if (this.numberOfInsert<actualMaxNumber) {
			int residualInserts = actualMaxNumber-this.numberOfInsert;
			// A rejected or empty random query inserts nothing; after 100 such queries in a row
			// the loop gives up instead of spinning forever.
			int failedQueries = 0;
			while (this.numberOfInsert < actualMaxNumber) {
				// Random query, judged by populateDirectMappingABoxByQuery with its full checks,
				// since dontWarryAboutQuery is false here.
				IConjunctiveQuery randomCQ = getRandomCQOfMaxLength4();
					
				// Li scrivo nella base di dati
				int insertsBefore = this.numberOfInsert;
				this.populateDirectMappingABoxByQuery(false,randomCQ);
				if (this.numberOfInsert > insertsBefore) failedQueries = 0;
				else if (++failedQueries >= 100) break;
			}
			
		}
		
		System.out.println("HO EFFETTUATO: "+this.numberOfInsert+ " MEMB ASS!");
	}
		
	
	/**
	 * Adds up to five atoms, one per kind, each only if the alphabet has that kind: two concepts
	 * on X, a role on X and Y, a concept attribute on X and Z, and a role attribute on X, Y and T.
	 * Both concept draws can return the same concept.
	 */
	private IConjunctiveQuery getRandomCQOfMaxLength4() throws OntologyAlphabetException {
		IConjunctiveQuery cq = this.df.getConjunctiveQuery();
		AtomicConcept firstAc = ABoxGenerator.getRandomAtomicConcept(this.tbox);
		AtomicConcept secondAc = ABoxGenerator.getRandomAtomicConcept(this.tbox);
		AtomicRole atomicRole = ABoxGenerator.getRandomAtomicRole(this.tbox);;
		ConceptAttribute concAtt = ABoxGenerator.getRandomAtomicConceptAttribute(this.tbox);
		RoleAttribute roleAtt = ABoxGenerator.getRandomAtomicRoleAttribute(this.tbox);
		
		if (firstAc != null) {
			// Every atom shares X, so once inserted all rows meet on one individual, e.g.
			// 'QueryBased5_Student'.
			UnaryAtom unaryAtom = this.df.getUnaryAtom(firstAc, this.df.getVariable("X"));
			cq.addConjunctedQueryAtom(unaryAtom);
		}
		
		if (secondAc != null) {
			UnaryAtom unaryAtom = this.df.getUnaryAtom(secondAc, this.df.getVariable("X"));
			cq.addConjunctedQueryAtom(unaryAtom);
		}
		
		if (atomicRole != null) {
			BinaryAtom binaryAtom = this.df.getBinaryAtom(atomicRole, this.df.getVariable("X"), this.df.getVariable("Y"));
			cq.addConjunctedQueryAtom(binaryAtom);
		}
		
		if (concAtt != null) {
			BinaryAtom binaryAtom = this.df.getBinaryAtom(concAtt, this.df.getVariable("X"), this.df.getVariable("Z"));
			cq.addConjunctedQueryAtom(binaryAtom);
		}
		
		if (roleAtt != null) {
			TernaryAtom ternaryAtom = this.df.getTernaryAtom(roleAtt, this.df.getVariable("X"), this.df.getVariable("Y"), this.df.getVariable("T"));
			cq.addConjunctedQueryAtom(ternaryAtom);
		}
		
				
		return cq;
	}
	
	/**
	 * Uniform random pick with a fresh Random each call; null when the alphabet has no concepts,
	 * and the callers then skip that atom.
	 */
	public static AtomicConcept getRandomAtomicConcept(ITBox tbox) throws OntologyAlphabetException {
		OntologyAlphabet oa = tbox.getAlphabet();
		Collection<AtomicConcept> collAtConc = oa.getConcepts();
		
		if (collAtConc.size() == 0) 
			return null;
		
		AtomicConcept[] arrColl = collAtConc.toArray(new AtomicConcept[0]);
		Random randomGenerator = new Random();
		int randomInt = randomGenerator.nextInt(arrColl.length);
		return arrColl[randomInt];
	}
	
	/**
	 * Same pick over roles; null when there are none.
	 */
	public static AtomicRole getRandomAtomicRole(ITBox tbox) throws OntologyAlphabetException {
		OntologyAlphabet oa = tbox.getAlphabet();
		Collection<AtomicRole> collAtConc = oa.getRoles();
		
		if (collAtConc.size() == 0) 
			return null;
		
		AtomicRole[] arrColl = collAtConc.toArray(new AtomicRole[0]);
		Random randomGenerator = new Random();
		int randomInt = randomGenerator.nextInt(arrColl.length);
		return arrColl[randomInt];
	}
	
	/**
	 * Same pick over concept attributes; null when there are none.
	 */
	public static ConceptAttribute getRandomAtomicConceptAttribute(ITBox tbox) throws OntologyAlphabetException {
		OntologyAlphabet oa = tbox.getAlphabet();
		Collection<ConceptAttribute> collAtConc = oa.getConceptAttributes();
		
		if (collAtConc.size() == 0) 
			return null;
		
		ConceptAttribute[] arrColl = collAtConc.toArray(new ConceptAttribute[0]);
		Random randomGenerator = new Random();
		int randomInt = randomGenerator.nextInt(arrColl.length);
		return arrColl[randomInt];
		
	}
	
	/**
	 * Same pick over role attributes; null when there are none.
	 */
	public static RoleAttribute getRandomAtomicRoleAttribute(ITBox tbox) throws OntologyAlphabetException {
		OntologyAlphabet oa = tbox.getAlphabet();
		Collection<RoleAttribute> collAtConc = oa.getRoleAttributes();
		
		if (collAtConc.size() == 0) 
			return null;
		
		RoleAttribute[] arrColl = collAtConc.toArray(new RoleAttribute[0]);
		Random randomGenerator = new Random();
		int randomInt = randomGenerator.nextInt(arrColl.length);
		return arrColl[randomInt];
	}
	
	@SuppressWarnings("unused")
	private void processAtomicConceptInsert(AtomicConcept ac) throws OntologyAlphabetException {
		OntologyAlphabet alphabet = tbox.getAlphabet();
		Collection<String> roleStrings = alphabet.getRoleNames();
	}
	
	@SuppressWarnings("unused")
	private void processAtomicRoleInsert(AtomicRole ar) {
		return;
	}
	
	@SuppressWarnings("unused")
	private void processConceptAttributeInsert(ConceptAttribute ca) {
		return;
	}
	
	@SuppressWarnings("unused")
	private void processRoleAttributeInsert(RoleAttribute ra) {
		return;
	}
	
	/**
	 * Inserts a fresh individual into the given filler and returns its bare name for the role row,
	 * or null when the filler's attribute range is not a predefined type. The filler is an atomic
	 * concept, a concept attribute domain, or an existential role over an atomic role or a role
	 * attribute domain.
	 */
	private String processConceptInsert(IConcept concept, ExistentialRole ar) throws DataLevelSQLError, DataLevelConfigurationException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		if (concept instanceof AtomicConcept) {
			AtomicConcept ac = (AtomicConcept)concept;
			
			String acName = ac.getName();
			String arName = ar.getName();
			String inverseExRole = (ar.isInverse())?"-":"";
			// The name joins the concept, a minus sign when the existential role is inverse, the
			// role name and the counter, e.g. Student_R_3-_N_4.
			String insertValue = acName+"_R_3"+inverseExRole+"_"+arName+"_"+this.counterProcessInsert++;
			
			String insertIntoAc = this.dirMappABox.getDataSourceManager().getInsertStatement(formatTableName(acName), new String[]{"term"},new String[]{insertValue}, new boolean[]{true});
			this.numberOfInsert += this.dirMappABox.getDataSourceManager().executeUpdate(insertIntoAc);
			
			// Same attribute-domain pass as in the concept phase, run for the new individual.
			Set<DefaultEdge> outEdge = closureForConcepts.incomingEdgesOf(ac);
			Iterator<DefaultEdge> it = outEdge.iterator();
			
			while (it.hasNext()) {
				IConcept target = closureForConcepts.getEdgeSource(it.next());
				
				if (target instanceof ConceptAttributeDomain) {
					ConceptAttributeDomain cad = (ConceptAttributeDomain) target;
					
					ConceptAttributeRange car = df.getConceptAttributeRange(cad.getConceptAttribute());
					String type = this.tbox.getType(car);
					if(AbstractDataTypeManager.isPredefinedType(type)) {
						String attributeValue = getRandomValueForAttribute(type);
						AbstractDataSourceManager dataSourceManager = this.dirMappABox.getDataSourceManager();
						String name = cad.getName();
						String[] columns = new String[]{"term1", "term2"};
						String[] values = new String[]{insertValue, attributeValue};
						boolean[] quoted = new boolean[2]; quoted[0]=true;
						
						String insertCAD = dataSourceManager.getInsertStatement(formatTableName(name), columns, values, quoted);
						
						this.numberOfInsert += this.dirMappABox.getDataSourceManager().executeUpdate(insertCAD);
					}
					
				}
				
			}
			
			return insertValue;
			
		} else if (concept instanceof ConceptAttributeDomain) {
			// The individual exists only as the first column of the attribute table, paired with a
			// random value; a null return tells the caller to spend an attempt and skip the row.
			ConceptAttributeDomain cad = (ConceptAttributeDomain) concept;
			
			ConceptAttributeRange car = df.getConceptAttributeRange(cad.getConceptAttribute());
			String type = this.tbox.getType(car);
			if(AbstractDataTypeManager.isPredefinedType(type)) {
				String attributeValue = getRandomValueForAttribute(type);
				String caName = cad.getName();
				String arName = ar.getName();
				String inverseExRole = (ar.isInverse())?"-":"";
				String insertValue = caName+"_R_3"+inverseExRole+"_"+arName+"_"+this.counterProcessInsert++;
				
				AbstractDataSourceManager dataSourceManager = this.dirMappABox.getDataSourceManager();
				String[] columns = new String[]{"term1", "term2"};
				String[] values = new String[]{insertValue, attributeValue};
				boolean[] quoted = new boolean[2]; quoted[0]=true;
				String insertIntoAc = dataSourceManager.getInsertStatement(formatTableName(caName), columns, values, quoted);
				
				this.numberOfInsert += this.dirMappABox.getDataSourceManager().executeUpdate(insertIntoAc);
				
				return insertValue;
				
			} else {
				return null;
			}
			
		} else {
			// Any filler that is neither an atomic concept nor an attribute domain is cast to
			// ExistentialRole.
			ExistentialRole er = (ExistentialRole)concept;
			IBasicRole br = er.getBasicRole();
			
			if (br instanceof AtomicRole) {
				String roleName = br.getName();
				String inverse = (br.isInverse())?"-":"";
				String inverseExRole = (ar.isInverse())?"-":"";
				// Encodes both the existential role being filled and the role the new individual
				// enters, each with a minus sign when inverse, plus the counter.
				String insertValue = "3"+inverseExRole+"_"+ar.getName()+"_"+"R"+"_3"+inverse+"_"+roleName+"_"+this.counterProcessInsert++;
				// The partner is the role name plus 0..99, e.g. teaches42, so partners can repeat
				// across calls while the fresh name keeps each pair distinct.
				String otherValue = roleName+Integer.toString(new Random().nextInt(100));
				String firstValue;
				String secondValue;
				// If the basic role is inverse, the fresh individual goes in term2 and the partner
				// in term1; otherwise the reverse. The following test then puts the other value in
				// the second slot.
				if (br.isInverse())  {
					firstValue=otherValue;
				} else {
					firstValue=insertValue;
				}
				if(firstValue.equals(insertValue))
					secondValue = otherValue;
				else
					secondValue = insertValue; 
				
				String insertIntoAr = this.dirMappABox.getDataSourceManager().getInsertStatement(formatTableName(roleName), new String[]{"term1", "term2"},new String[]{firstValue, secondValue}, new boolean[]{true,true});
				this.numberOfInsert += this.dirMappABox.getDataSourceManager().executeUpdate(insertIntoAr);
					
				return insertValue;
				
			} else { // INSERIMENTO IN UN ROLEATT DOMAIN
				// Any other basic role is cast to RoleAttributeDomain, and the row gets a random
				// third value of its range type.
				RoleAttributeDomain rad = (RoleAttributeDomain) br;
					
				RoleAttributeRange rar = df.getRoleAttributeRange(rad.getRoleAttribute());
				String type = this.tbox.getType(rar);
					
				if(AbstractDataTypeManager.isPredefinedType(type)) {
					
					String attributeValue = getRandomValueForAttribute(type);
					String roleName = br.getName();
					String inverse = (br.isInverse())?"-":"";
					String inverseExRole = (ar.isInverse())?"-":"";
					String insertValue = "3"+inverseExRole+"_"+ar.getName()+"_"+"R"+"_3"+inverse+"_"+roleName+"_"+this.counterProcessInsert++;
						
					String otherValue = roleName+Integer.toString(new Random().nextInt(100));
					String firstValue;
					String secondValue;
						
					if (br.isInverse())  {
						firstValue=otherValue;
					} else {
						firstValue=insertValue;
					}
						
					if(firstValue.equals(insertValue))
						secondValue = otherValue;
					else
						secondValue = insertValue; 
					
					AbstractDataSourceManager dataSourceManager = this.dirMappABox.getDataSourceManager();
					String[] columns = new String[]{"term1", "term2", "term3"};
					String[] values = new String[]{firstValue, secondValue, attributeValue};
					// The two names are bare and flagged; the attribute value is already quoted or
					// numeric.
					boolean[] quoted = new boolean[3]; quoted[0]=true; quoted[1]=true;
					
					String insertIntoAr = dataSourceManager.getInsertStatement(formatTableName(roleName), columns, values, quoted);
					this.numberOfInsert += this.dirMappABox.getDataSourceManager().executeUpdate(insertIntoAr);
						
					return insertValue;
						
				} else {
					return null;
				}
					
			} 
		} 
	}
	
	/**
	 * 
	 * @param tbox
	 * @param atom
	 * @param up : TRUE if upper, False if lower
	 */
	private Set<IBasicConcept> computeDeduction(ITBox tbox, AtomicConcept atom, boolean up) {
		// Scans the positive inclusions once for those with atom on the included side (up) or the
		// including side (down), and collects the other side cast to IBasicConcept; there is no
		// transitive closure.
		Collection<IInclusionAssertion> incAss = tbox.getInclusionAssertions();
		Set<IBasicConcept> resultSet = new HashSet<IBasicConcept>();
		
		for (IInclusionAssertion tempIA : incAss) {
			
			// Negative inclusions never contribute.
			if (tempIA.isNegativeInclusion()) {
				continue;
			} else {
				
				if (up) {
					IIncluded included = tempIA.getIncluded();
					if (included.equals(atom))
						resultSet.add((IBasicConcept) tempIA.getIncluding());
				} else {
					IIncluding including = tempIA.getIncluding();
					if (including.equals(atom))
						resultSet.add((IBasicConcept) tempIA.getIncluded());
				}
			}
		}
		return resultSet;
	}
	
	/**
	 * Drops and rebuilds the configured database for tbox and returns an A-Box over it. With
	 * Consistency true it installs keys, procedures and triggers for the assertions; with it false
	 * it inserts rows that break them.
	 */
	private DirectMappingABox createTBoxSchemaToDb(ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException, SQLException, ClassNotFoundException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, InclusionAssertionException {
		
		// Assigned before the null check below, because the type lookups in the loops read this
		// field.
		this.tbox = tbox;
		String driver = "com.mysql.jdbc.Driver";
		
		Properties properties = new Properties();
		try (FileInputStream settingsStream = new FileInputStream("./resources/configuration/ABoxGeneratorSettings.ini")) {
			properties.load(settingsStream);
		} catch (IOException e) {
			System.out.println("error:\n" + e.getLocalizedMessage());
			// Unlike the other readers of the settings file, here a read failure stops the method.
			throw new QuontoSystemErrorException("error:\n" + e.getLocalizedMessage());
		}
		
		String user = (String) properties.get("User");
		String pass = (String) properties.get("DBPass");
		String urlNoDb = (String) properties.get("UrlNoDb");
		String forceConsistency = (String) properties.get("Consistency");
		String dbName = (String) properties.get("DBName");
		
		boolean consistencyBooleanValue;
		
		// A missing Consistency key means false; true and false are accepted in any case, and any
		// other text throws.
		if(forceConsistency==null) {
			consistencyBooleanValue = false;
		} else if (forceConsistency.equalsIgnoreCase("true")) {
			consistencyBooleanValue = true;
		} else if (forceConsistency.equalsIgnoreCase("false")) {
			consistencyBooleanValue = false;
		} else {
			throw new QuontoPreconditionException("Consistency value, if present, has to be true or false!!");
		}
			
		// Loading the class registers the JDBC driver with DriverManager before the connection is
		// opened.
		Class.forName(driver);

		// Connects to the server and drops the configured database. Every existing table, procedure and
		// trigger is lost before the schema is rebuilt.
		Connection conn = DriverManager.getConnection(urlNoDb, user , pass);
		// The finally closes the connection even if the drop fails, and closing it also releases
		// the statement.
		try {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("DROP DATABASE IF EXISTS "+dbName);
		} finally {
			conn.close();
		}
		
		// Passes true as the last argument, after the drop above;
		// loadDirectMappingABoxFromProperties passes false for an existing database.
		AbstractDataSourceManager adsm = new MySqlDataSourceManager(df, driver, urlNoDb, dbName, user, pass, true);
		
		if (adsm == null) {
			throw new QuontoSystemErrorException("The Data Source manager has not been initialized!");
		}
		
		DirectMappingABox abox = new DirectMappingABox();
		abox.setDataSourceManager(adsm);
	
		HashSet<ConceptAttribute> typedConceptAttributes = new HashSet<ConceptAttribute>();
		HashSet<RoleAttribute> typedRoleAttributes = new HashSet<RoleAttribute>();
		HashSet<BasicValueSet> RArange = new HashSet<BasicValueSet>();
		HashSet<BasicValueSet> CArange = new HashSet<BasicValueSet>();
		
		
		if (tbox != null) {
			
			String sql;
			OntologyAlphabet alphabet = tbox.getAlphabet();
			
			// An alphabet is required before any table can be created.
			if (alphabet==null)
				throw new QuontoPreconditionException("The TBox alphabet cannot be a null value!!");
			
			Collection<String> concepts = alphabet.getConceptNames();
			Collection<String> valuesets = alphabet.getValueSetNames();
			Collection<String> conceptAttributes = alphabet.getConceptAttributeNames();
			Collection<String> roles = alphabet.getRoleNames();
			Collection<String> roleAttributes = alphabet.getRoleAttributeNames();
			
			Iterator<String> i = concepts.iterator();
			
			while(i.hasNext()) {
				String tableName = i.next();
				// Concept tables hold one varchar column with a unique key, so a second row with
				// the same term is rejected by the database.
				sql = "CREATE TABLE IF NOT EXISTS "+formatTableName(tableName)+" (term varchar(100) UNIQUE KEY)";
				adsm.executeUpdate(sql);
			}
			
			i = conceptAttributes.iterator();
			
			while(i.hasNext()) {
				String caname = i.next();
				
				ConceptAttribute ca = df.getConceptAttribute(caname);
				ConceptAttributeRange actCA = df.getConceptAttributeRange(ca);
				String actType = this.tbox.getType(actCA);
				
				// The value column's SQL type comes from the attribute's range type through the
				// data type manager; the pair (term1, term2) is unique.
				sql = "CREATE TABLE "+formatTableName(caname)+" (term1 varchar(100), term2 "+abox.getDataTypeManager().xmlToSQLTypes(actType)+", UNIQUE KEY(term1,term2))";
				adsm.executeUpdate(sql);
			}
			
			i = roles.iterator();
			
			while(i.hasNext()) {
				String tableName = i.next();
				// Role tables hold two varchar columns whose pair is unique.
				sql = "CREATE TABLE "+formatTableName(tableName)+" (term1 varchar(100), term2 varchar(100), UNIQUE KEY(term1,term2))";
				adsm.executeUpdate(sql);
			}
			
			i = roleAttributes.iterator();
						
			while(i.hasNext()) {
				String raname = i.next();
				
				RoleAttribute ra = df.getRoleAttribute(raname);
				RoleAttributeRange actRA = df.getRoleAttributeRange(ra);
				String actType = this.tbox.getType(actRA);
				
				// Role attribute tables add a typed third column, and all three columns together
				// are unique.
				sql = "CREATE TABLE "+formatTableName(raname)+" (term1 varchar(100), term2 varchar(100), term3 "+ abox.getDataTypeManager().xmlToSQLTypes(actType)+", UNIQUE KEY(term1,term2,term3))";
				adsm.executeUpdate(sql);
			}
			
			if (consistencyBooleanValue) {
				
				// Each functionality assertion becomes a primary key, so the database rejects a
				// second row for the same functional column.
				FunctionalityAssertion[] funct = tbox.getFunctionalityAssertions();
				
				for (int j=0;j<funct.length;j++) {
					FunctionalityAssertion functTemp = funct[j];
					IFunctionable funcArgument = functTemp.getFuncArgument();
					
					String binaryArgument = null;
					String ternaryArgument = null;
					boolean inverse = false;
					
					if(funcArgument instanceof AtomicRole) {
						AtomicRole atomicRole = (AtomicRole) funcArgument;
						inverse = atomicRole.isInverse();
						binaryArgument = atomicRole.getName();
					} else if (funcArgument instanceof RoleAttributeDomain) {
						RoleAttributeDomain RADomain = (RoleAttributeDomain) funcArgument;
						inverse = RADomain.isInverse();
						binaryArgument = RADomain.getRoleAttribute().getName();
					} else if (funcArgument instanceof ConceptAttribute) {
						ConceptAttribute conceptAttr = (ConceptAttribute) funcArgument;
						inverse = false;
						binaryArgument = conceptAttr.getName();	
					}
					
					// A separate check, so a role attribute sets only ternaryArgument; an argument
					// that set both names throws.
					if (funcArgument instanceof RoleAttribute) {
						RoleAttribute roleAttr = (RoleAttribute) funcArgument;
						ternaryArgument = roleAttr.getName();
					}
					
					if (ternaryArgument!=null && binaryArgument != null) {
						throw new QuontoPreconditionException("Error while decoding functionality assertions");
					}
					
					
					// funct(R) keys R on term1, and an inverse role keys R on term2. A role
					// attribute keys its table on (term1, term2).
					String involvedTable = formatTableName((ternaryArgument == null)?binaryArgument:ternaryArgument);
					String fieldKey = (inverse)?"term2":"term1";
					
					
					if (ternaryArgument == null) {
						adsm.executeUpdate("ALTER TABLE "+involvedTable+" ADD PRIMARY KEY("+fieldKey+")");
					} else {
						adsm.executeUpdate("ALTER TABLE "+involvedTable+" ADD PRIMARY KEY(term1,term2)");
					}
					
				}
				
				InclusionAssertion[] incAssArray = tbox.getAllNegativeInclusion();
				
				if (incAssArray.length!=0) {
					// The triggers below call this procedure when a conflicting row exists. Its
					// cursor's query has WHERE 0=1 and returns no row, so its FETCH always meets
					// the no-data condition with no handler. It is created only when there is at
					// least one negative inclusion.
					String procedure = "CREATE PROCEDURE eccezione() BEGIN DECLARE c1 VARCHAR(14); DECLARE crs CURSOR FOR (SELECT table_name FROM information_schema.tables WHERE 0=1); OPEN crs; FETCH crs INTO c1; END;";
					adsm.executeUpdate(procedure);
				}
				
				for(int h = 0; h<incAssArray.length;h++) {
					
					InclusionAssertion tempIA = incAssArray[h];
					String includedName = formatTableName(tempIA.getIncluded().getName());
					String includingName = formatTableName(tempIA.getIncluding().getName());
					
					// For a concept inclusion A ⊑ ¬B, each side is mapped to the column holding
					// its individual: term for atomic concepts, term1 for attribute domains, and
					// term1 or term2 for existential roles depending on inversion.
					if (tempIA.getType()==InclusionAssertion.CONCEPT_INCLUSION_ASSERTION) {
						
						String includedUnaryTerm = null;
						String includingUnaryTerm = null;
						
						BasicConcept bCincluded = (BasicConcept) tempIA.getIncluded();
						IBasicConcept bCincluding = ((NegatedBasicConcept) tempIA.getIncluding()).getNegatedConcept();
						
						if (bCincluded instanceof AtomicConcept) {
							includedUnaryTerm = "term";
						} else if (bCincluded instanceof ConceptAttributeDomain) {
							includedUnaryTerm = "term1";
						} else { //ERoles
							ExistentialRole exRoleIncluded = (ExistentialRole) bCincluded;
							IBasicRole br = exRoleIncluded.getBasicRole();
							boolean isInverse = br.isInverse();
							includedUnaryTerm = (isInverse)?"term2":"term1";
						}
						
						if (bCincluding instanceof AtomicConcept) {
							includingUnaryTerm = "term";
						} else if (bCincluding instanceof ConceptAttributeDomain) {
							includingUnaryTerm = "term1";
						} else { //ERoles
							ExistentialRole exRoleIncluded = (ExistentialRole) bCincluding;
							IBasicRole br = exRoleIncluded.getBasicRole();
							boolean isInverse = br.isInverse();
							includingUnaryTerm = (isInverse)?"term2":"term1";
						}
						
						// The index h keeps names distinct when two assertions relate the same
						// tables, e.g. 2escludi_A_DA_B.
						String procedureName2 = h+"escludi_"+includedName+"_DA_"+includingName;
						String procedureName1 = h+"escludi_"+includingName+"_DA_"+includedName;
						
						// The procedure looks up the value in the including table. If none is
						// found, the exit handler for SQLSTATE 02000 ends it quietly; if one is
						// found, the fetch succeeds and eccezione is called. The trigger runs it
						// before each insert into the included table.
						String procedure = "CREATE PROCEDURE "+procedureName1+"(cod VARCHAR(100)) "+
						"BEGIN "+
						"DECLARE c1 VARCHAR(100);"+
						"DECLARE crs CURSOR FOR ("+
						"SELECT "+includingUnaryTerm+" FROM "+includingName+" WHERE "+includingUnaryTerm+"=cod);"+
						"DECLARE EXIT HANDLER FOR SQLSTATE '02000' BEGIN END;"+
						"OPEN crs;"+
						"FETCH crs INTO c1;"+
						"CALL eccezione();"+
						"END;";
						
						adsm.executeUpdate(procedure);
						
						adsm.executeUpdate("CREATE TRIGGER "+procedureName1+"_trg BEFORE INSERT ON "+includedName+" FOR EACH ROW CALL "+procedureName1+"(NEW."+includedUnaryTerm+")");
						
						
						// The symmetric check guards inserts into the including table against
						// values already in the included one.
						procedure = "CREATE PROCEDURE "+procedureName2+"(cod VARCHAR(100)) "+
						"BEGIN "+
						"DECLARE c1 VARCHAR(100);"+
						"DECLARE crs CURSOR FOR ("+
						"SELECT "+includedUnaryTerm+" FROM "+includedName+" WHERE "+includedUnaryTerm+"=cod);"+
						"DECLARE EXIT HANDLER FOR SQLSTATE '02000' BEGIN END;"+
						"OPEN crs;"+
						"FETCH crs INTO c1;"+
						"CALL eccezione();"+
						"END;";
						
						adsm.executeUpdate(procedure);
						
						adsm.executeUpdate("CREATE TRIGGER "+procedureName2+"_trg BEFORE INSERT ON "+includingName+" FOR EACH ROW CALL "+procedureName2+"(NEW."+includingUnaryTerm+")");
						
					} else if (tempIA.getType()==InclusionAssertion.ROLE_INCLUSION_ASSERTION) {
						
						String includedBinaryTerm1 = "term1";
						String includingBinaryTerm1 = "term2";
						String includedBinaryTerm2 = "term1";
						String includingBinaryTerm2 = "term2";
						
						BasicRole brIncluded = (BasicRole) tempIA.getIncluded();
						IBasicRole brIncluding = ((NegatedBasicRole) tempIA.getIncluding()).getNegatedRole();
						
						// When a side's role is inverse, its pair of columns becomes term2 then
						// term1, so both sides compare the same pair of individuals.
						if (brIncluded.isInverse()) {
							includedBinaryTerm1 = "term2";
							includedBinaryTerm2 = "term1";
						}
						
						if (brIncluding.isInverse()) {
							includingBinaryTerm1 = "term2";
							includingBinaryTerm2 = "term1";
						}
						
						String procedureName1 = h+"escludi_"+includedName+"_DA_"+includingName;
						String procedureName2 = h+"escludi_"+includingName+"_DA_"+includedName;
						
						// Fires only when the exact pair already exists in the including table.
						String procedure =  "CREATE PROCEDURE "+procedureName1+"(cod1 VARCHAR(100),cod2 VARCHAR(100)) "+
						"BEGIN "+
						"DECLARE c1 VARCHAR(100);"+
						"DECLARE crs CURSOR FOR ("+
						"SELECT "+includingBinaryTerm1+","+includingBinaryTerm2+" FROM "+includingName+" WHERE "+includingBinaryTerm1+"=cod1 AND "+includingBinaryTerm2+"=cod2);"+
						"DECLARE EXIT HANDLER FOR SQLSTATE '02000' BEGIN END;"+
						"OPEN crs;"+
						"FETCH crs INTO c1;"+
						"CALL eccezione();"+
						"END;";
						
						adsm.executeUpdate(procedure);
						
						adsm.executeUpdate("CREATE TRIGGER "+procedureName1+"_trg BEFORE INSERT ON "+includedName+" FOR EACH ROW CALL "+procedureName1+"(NEW."+includedBinaryTerm1+",NEW."+includedBinaryTerm2+")");
						
						procedure =  "CREATE PROCEDURE "+procedureName2+"(cod1 VARCHAR(100),cod2 VARCHAR(100)) "+
						"BEGIN "+
						"DECLARE c1 VARCHAR(100);"+
						"DECLARE crs CURSOR FOR ("+
						"SELECT "+includedBinaryTerm1+","+includedBinaryTerm2+" FROM "+includedName+" WHERE "+includedBinaryTerm1+"=cod1 AND "+includedBinaryTerm2+"=cod2);"+
						"DECLARE EXIT HANDLER FOR SQLSTATE '02000' BEGIN END;"+
						"OPEN crs;"+
						"FETCH crs INTO c1;"+
						"CALL eccezione();"+
						"END;";
						
						adsm.executeUpdate(procedure);
						
						adsm.executeUpdate("CREATE TRIGGER "+procedureName2+"_trg BEFORE INSERT ON "+includingName+" FOR EACH ROW CALL "+procedureName2+"(NEW."+includingBinaryTerm1+",NEW."+includingBinaryTerm2+")");
						
					} else if (tempIA.getType()==InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION) {
						
						ConceptAttribute caIncluded = (ConceptAttribute) tempIA.getIncluded();
						ConceptAttribute caIncluding = ((NegatedConceptAttribute) tempIA.getIncluding()).getNegatedConceptAttribute();
						
						ConceptAttributeRange carIncluded = df.getConceptAttributeRange(caIncluded);
						ConceptAttributeRange carIncluding = df.getConceptAttributeRange(caIncluding);
						
						String typeIncluded = tbox.getType(carIncluded);
						// A range that must be empty yields no procedures for this assertion.
						if (typeIncluded.equals("This BasicValueSet has to be empty")) {
							continue;
						}
						
						String typeIncluding = tbox.getType(carIncluding);
						if (typeIncluding.equals("This BasicValueSet has to be empty")) {
							continue;
						}
						
						typeIncluded = abox.getDataTypeManager().xmlToSQLTypes(typeIncluded);
						typeIncluding = abox.getDataTypeManager().xmlToSQLTypes(typeIncluding);
						
						// Procedures are created only when both sides map to the same SQL type,
						// since the value parameter is declared with the including type for both
						// checks.
						if (typeIncluded.equals(typeIncluding)) {
							
							String procedureName1 = h+"escludi_"+includedName+"_DA_"+includingName;
							String procedureName2 = h+"escludi_"+includingName+"_DA_"+includedName;
							
							String procedure =  "CREATE PROCEDURE "+procedureName1+"(cod1 VARCHAR(100),cod2 "+typeIncluding+") "+
							"BEGIN "+
							"DECLARE c1 VARCHAR(100);"+
							"DECLARE crs CURSOR FOR ("+
							"SELECT term1,term2 FROM "+includingName+" WHERE term1=cod1 AND term2=cod2);"+
							"DECLARE EXIT HANDLER FOR SQLSTATE '02000' BEGIN END;"+
							"OPEN crs;"+
							"FETCH crs INTO c1;"+
							"CALL eccezione();"+
							"END;";
							
							adsm.executeUpdate(procedure);
							
							adsm.executeUpdate("CREATE TRIGGER "+procedureName1+"_trg BEFORE INSERT ON "+includedName+" FOR EACH ROW CALL "+procedureName1+"(NEW.term1,NEW.term2)");
							
							procedure =  "CREATE PROCEDURE "+procedureName2+"(cod1 VARCHAR(100),cod2 "+typeIncluding+") "+
							"BEGIN "+
							"DECLARE c1 VARCHAR(100);"+
							"DECLARE crs CURSOR FOR ("+
							"SELECT term1,term2 FROM "+includedName+" WHERE term1=cod1 AND term2=cod2);"+
							"DECLARE EXIT HANDLER FOR SQLSTATE '02000' BEGIN END;"+
							"OPEN crs;"+
							"FETCH crs INTO c1;"+
							"CALL eccezione();"+
							"END;";
							
							adsm.executeUpdate(procedure);
							
							adsm.executeUpdate("CREATE TRIGGER "+procedureName2+"_trg BEFORE INSERT ON "+includingName+" FOR EACH ROW CALL "+procedureName2+"(NEW.term1,NEW.term2)");
							
						} 
					} else if (tempIA.getType()==InclusionAssertion.ROLE_ATTRIBUTE_INCLUSION_ASSERTION) {
						
						// Same scheme as concept attributes, extended to three columns.
						RoleAttribute caIncluded = (RoleAttribute) tempIA.getIncluded();
						RoleAttribute caIncluding = ((NegatedRoleAttribute) tempIA.getIncluding()).getNegatedRoleAttribute();
						
						RoleAttributeRange carIncluded = df.getRoleAttributeRange(caIncluded);
						RoleAttributeRange carIncluding = df.getRoleAttributeRange(caIncluding);
						
						String typeIncluded = tbox.getType(carIncluded);
						if (typeIncluded.equals("This BasicValueSet has to be empty")) {
							continue;
						}
						
						String typeIncluding = tbox.getType(carIncluding);
						if (typeIncluding.equals("This BasicValueSet has to be empty")) {
							continue;
						}
						
						typeIncluded = abox.getDataTypeManager().xmlToSQLTypes(typeIncluded);
						typeIncluding = abox.getDataTypeManager().xmlToSQLTypes(typeIncluding);
						
						if (typeIncluded.equals(typeIncluding)) {
							
							String procedureName1 = h+"escludi_"+includedName+"_DA_"+includingName;
							String procedureName2 = h+"escludi_"+includingName+"_DA_"+includedName;
							
							String procedure =  "CREATE PROCEDURE "+procedureName1+"(cod1 VARCHAR(100),cod2 VARCHAR(100),cod3 "+typeIncluding+") "+
							"BEGIN "+
							"DECLARE c1 VARCHAR(100);"+
							"DECLARE crs CURSOR FOR ("+
							"SELECT term1,term2,term3 FROM "+includingName+" WHERE term1=cod1 AND term2=cod2 AND term3=cod3);"+
							"DECLARE EXIT HANDLER FOR SQLSTATE '02000' BEGIN END;"+
							"OPEN crs;"+
							"FETCH crs INTO c1;"+
							"CALL eccezione();"+
							"END;";
							
							adsm.executeUpdate(procedure);
							
							adsm.executeUpdate("CREATE TRIGGER "+procedureName1+"_trg BEFORE INSERT ON "+includedName+" FOR EACH ROW CALL "+procedureName1+"(NEW.term1,NEW.term2,NEW.term3)");
							
							procedure =  "CREATE PROCEDURE "+procedureName2+"(cod1 VARCHAR(100),cod2 VARCHAR(100),cod3 "+typeIncluding+") "+
							"BEGIN "+
							"DECLARE c1 VARCHAR(100);"+
							"DECLARE crs CURSOR FOR ("+
							"SELECT term1,term2,term3 FROM "+includedName+" WHERE term1=cod1 AND term2=cod2 AND term3=cod3);"+
							"DECLARE EXIT HANDLER FOR SQLSTATE '02000' BEGIN END;"+
							"OPEN crs;"+
							"FETCH crs INTO c1;"+
							"CALL eccezione();"+
							"END;";
							
							adsm.executeUpdate(procedure);
							
							adsm.executeUpdate("CREATE TRIGGER "+procedureName2+"_trg BEFORE INSERT ON "+includingName+" FOR EACH ROW CALL "+procedureName2+"(NEW.term1,NEW.term2,NEW.term3)");
						}
					}
				}
				
				//BASIC ALPHABET IMPLEMENTATION (aka EMPTINESS ASSERTION)
				Collection<ISet> emptyRel = this.tbox.getEmpties();
				// Each relation that must stay empty gets a trigger that calls eccezione on every
				// insert.
				for (ISet rel : emptyRel) {
					String tableName = formatTableName(rel.getName());
					adsm.executeUpdate("CREATE TRIGGER tgr_empty_"+tableName+" BEFORE INSERT ON "+tableName+" FOR EACH ROW CALL eccezione()");
				}
				
				return abox;
				
			} else {
				
				// Breaks assertions on purpose: one random functionality assertion, one random
				// negative inclusion, and the first emptiness assertion each get rows that violate
				// them.
				FunctionalityAssertion[] functArr = tbox.getFunctionalityAssertions();
				
				if (functArr.length>0) {
					Vector<FunctionalityAssertion> functSet = new Vector<FunctionalityAssertion>();
					
					for (int j=0;j<functArr.length;j++) {
						functSet.add(functArr[j]);
					}
					forceInconsistencyForFunct(functSet, adsm, tbox);
				}
				
				
				InclusionAssertion[] NIs = tbox.getNegativeInclusion();
				int NIsize = NIs.length;
				
				
				
				Random randGen = new Random();
				// nextInt requires at least one negative inclusion, so with none no inclusion is
				// chosen and no query is written for it.
				int choosenNi = (NIsize > 0) ? randGen.nextInt(NIsize) : -1;
				
				InclusionAssertion choosenNiA = (choosenNi >= 0) ? NIs[choosenNi] : null;
				// The first conjunctive query of the inclusion's consistency check is inserted,
				// which makes that check find a violation.
				IUnionOfConjunctiveQueries ucq = (choosenNiA != null) ? choosenNiA.getConsistencyCheckUcq() : null;
				
				// The fields are set first because populateDirectMappingABoxByQuery reads the
				// manager and the ontology, and the flag makes it insert the query without the
				// usefulness check.
				this.dirMappABox = abox;
				this.onto = df.getNewOntology(tbox, this.dirMappABox);
				this.dontWarryAboutQuery = true;
				if (ucq != null)
					this.populateDirectMappingABoxByQuery(false,ucq.getConjunctiveQueries().iterator().next());
				this.dontWarryAboutQuery = false;
				
				//BASIC ALPHABET IMPLEMENTATION
				Collection<ISet> emptyRel = this.tbox.getEmpties();
				// Without emptiness assertions the A-Box is complete here.
				if (emptyRel.size() == 0)
					return abox;
				
				ISet relSet = emptyRel.iterator().next();
				// Inserting the emptiness check query makes the first relation that must be empty
				// non-empty.
				IConjunctiveQuery cq = relSet.getEmptinessCheckConjunctiveQuery();
				
				this.dontWarryAboutQuery = true;
				this.populateDirectMappingABoxByQuery(false,cq);
				this.dontWarryAboutQuery = false;
				return abox;
			}
		}
		// Reached only when tbox is null, after the database has already been dropped and
		// recreated.
		throw new QuontoPreconditionException("The TBox cannot be a null value!!");
	}
	
		
	/**
	 * Picks a random functionality assertion and inserts two rows that share the functional value
	 * and differ in the other. If the range type is not predefined, it removes that assertion from
	 * the caller's vector and retries, and returns once the vector is empty.
	 */
	@SuppressWarnings("unchecked")
	private void forceInconsistencyForFunct(Vector<FunctionalityAssertion> functSet, AbstractDataSourceManager adsm, ITBox tbox) throws DataLevelSQLError, DataLevelConfigurationException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		Random ranGen = new Random();
		
		if (functSet.size()==0)
			return;
		
		int casualValue = ranGen.nextInt(functSet.size());
		FunctionalityAssertion choosenFunct = functSet.get(casualValue);
		IFunctionable funcArgument = choosenFunct.getFuncArgument();
		String tableName = formatTableName(funcArgument.getName());
		
		if(funcArgument instanceof AtomicRole) {
			AtomicRole atomicRole = (AtomicRole) funcArgument;
			boolean isInverse = atomicRole.isInverse();
			// For R the rows are (Runrespected…, RfirstValue) and (Runrespected…, RsecondValue);
			// for an inverse role the shared name moves to term2.
			if (!isInverse) {
				String e1 = tableName+"unrespectedFunct";
				String e2 = tableName+"firstValue";
				String e3 = tableName+"secondValue";
				
				adsm.executeUpdate("INSERT INTO "+tableName+" VALUES('"+e1+"','"+e2+"')");
				adsm.executeUpdate("INSERT INTO "+tableName+" VALUES('"+e1+"','"+e3+"')");
			}
			else {
				String e1 = tableName+"firstValue";
				String e2 = tableName+"secondValue";
				String e3 = tableName+"unrespectedFunct";
				
				adsm.executeUpdate("INSERT INTO "+tableName+" VALUES('"+e1+"','"+e3+"')");
				adsm.executeUpdate("INSERT INTO "+tableName+" VALUES('"+e2+"','"+e3+"')");
			}
			
		} else if (funcArgument instanceof RoleAttributeDomain) {
			RoleAttributeDomain RADomain = (RoleAttributeDomain) funcArgument;
			
			RoleAttributeRange rar = df.getRoleAttributeRange(RADomain.getRoleAttribute());
			String type = tbox.getType(rar);
			
			if (!AbstractDataTypeManager.isPredefinedType(type)) {
				functSet.remove(choosenFunct);
				forceInconsistencyForFunct(functSet, adsm, tbox);
				return;
			}
			
			String e4 = "";
			
			// The third column gets the same literal in both rows, typed to the range: the quoted
			// table name for strings, a fixed date, or 45.
			if (AbstractDataTypeManager.isXmlStringDatatype(type))
				e4 = "'"+tableName+"'";
			else if (AbstractDataTypeManager.isXmlDateDatatype(type))
				e4 = "'1945-05-13'";
			else 
				e4 = "45";
			
			boolean isInverse = RADomain.isInverse();
			if (!isInverse) {
				String e1 = tableName+"unrespectedFunct";
				String e2 = tableName+"firstValue";
				String e3 = tableName+"secondValue";
				
				adsm.executeUpdate("INSERT INTO "+tableName+" VALUES('"+e1+"','"+e2+"',"+e4+")");
				adsm.executeUpdate("INSERT INTO "+tableName+" VALUES('"+e1+"','"+e3+"',"+e4+")");
			}
			else {
				String e1 = tableName+"firstValue";
				String e2 = tableName+"secondValue";
				String e3 = tableName+"unrespectedFunct";
				
				adsm.executeUpdate("INSERT INTO "+tableName+" VALUES('"+e1+"','"+e3+"',"+e4+")");
				adsm.executeUpdate("INSERT INTO "+tableName+" VALUES('"+e2+"','"+e3+"',"+e4+")");
			}
		} else if (funcArgument instanceof ConceptAttribute) {

			ConceptAttributeRange car = df.getConceptAttributeRange((ConceptAttribute)funcArgument);
			String type = tbox.getType(car);
			
			if (!AbstractDataTypeManager.isPredefinedType(type)) {
				functSet.remove(choosenFunct);
				forceInconsistencyForFunct(functSet, adsm, tbox);
				return;
			}
			
			// One subject with two different values; for strings they are quoted names, otherwise
			// two fixed dates or the numbers 23 and 45.
			String e1 = tableName+"unrespectedFunct";
			String e2 = tableName;
			String e3 = tableName;
			
			if(AbstractDataTypeManager.isXmlStringDatatype(type)) {
				e2+="firstValue";
				e3+="secondValue";
				e2 = "'"+e2+"'";
				e3 = "'"+e3+"'";
			} else if(AbstractDataTypeManager.isXmlDateDatatype(type)) {
				e2 = "'1985-01-07'";
				e3 = "'1945-05-13'";
			} else {
				e2 = "23";
				e3 = "45";
			}
			
			adsm.executeUpdate("INSERT INTO "+tableName+" VALUES('"+e1+"',"+e3+")");
			adsm.executeUpdate("INSERT INTO "+tableName+" VALUES('"+e1+"',"+e2+")");
			
		}
		
		// Checked separately from the chain above. Both rows share the pair (e0, e1) and differ
		// only in the third value.
		if (funcArgument instanceof RoleAttribute) {
			
			RoleAttributeRange rar = df.getRoleAttributeRange((RoleAttribute)funcArgument);
			String type = tbox.getType(rar);
			
			if (!AbstractDataTypeManager.isPredefinedType(type)) {
				functSet.remove(choosenFunct);
				forceInconsistencyForFunct(functSet, adsm, tbox);
				return;
			}
			
			String e0 = tableName+"unrespectedFunct1";
			String e1 = tableName+"unrespectedFunct2";
			String e2 = tableName;
			String e3 = tableName;
			
			if(AbstractDataTypeManager.isXmlStringDatatype(type)) {
				e2+="firstValue";
				e3+="secondValue";
				e2 = "'"+e2+"'";
				e3 = "'"+e3+"'";
			} else if(AbstractDataTypeManager.isXmlDateDatatype(type)) {
				e2 = "'1985-01-07'";
				e3 = "'1945-05-13'";
			} else {
				e2 = "23";
				e3 = "45";
			}
			
			adsm.executeUpdate("INSERT INTO "+tableName+" VALUES('"+e0+"','"+e1+"',"+e3+")");
			adsm.executeUpdate("INSERT INTO "+tableName+" VALUES('"+e0+"','"+e1+"',"+e2+")");
		}
	}
	
	/**
	 * Replaces every colon with an underscore, e.g. ex:Student becomes ex_Student. Every table
	 * name in this class passes through here, so lookups and creates use the same form.
	 */
	public static String formatTableName(String originalTableName) {
		return originalTableName.replaceAll(":", "_");
	}
	
}
