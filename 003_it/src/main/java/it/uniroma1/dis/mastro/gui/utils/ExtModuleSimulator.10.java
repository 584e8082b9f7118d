package it.uniroma1.dis.mastro.gui.utils;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ExtModuleSimulator {

	/**
	 * Returns all tables that are in the DataSource, printing each of them.
	 */
	public static Collection<String> getAllTablesFromDataSourceSchema(GAVMappingABox abox) throws ClassNotFoundException, DataLevelSQLError, SQLException {
		System.out.println(abox);
		// A HashSet keeps a table name once even when several schemas contain it.
		Collection<String> tabs = new HashSet<String>();
		
		Connection con = abox.getDataSourceManager().getConnection();
		
		DatabaseMetaData dbm = con.getMetaData();
		String[] types = {"TABLE"};
		// Null catalog and schema with the "%" pattern cover every schema; the "TABLE" type leaves
		// out views and system tables.
		ResultSet rs = dbm.getTables(null, null, "%", types);
		System.out.println("Table name:");
		while(rs.next()) {
			String table = rs.getString("TABLE_NAME");
			System.out.println(table);
			tabs.add(table);
		}
		
		// Closing the connection also releases the metadata result set, so rs must not be read
		// after this point.
		con.close();
		return tabs;
	}
	
	/**
	 * Reads the table names of the data source; the comparison with the mappings
	 * is not performed and false is always returned.
	 */
	public static boolean tablesContainedInDataSource(Collection<GeneralGAVMapping> GGMSet, AbstractDataSourceManager dataSourceManager) throws ClassNotFoundException, DataLevelSQLError, SQLException {
		Collection<String> tablesInDB = new HashSet<String>();
		Connection con = dataSourceManager.getConnection();
		DatabaseMetaData dbm = con.getMetaData();
		String[] types = {"TABLE"};
		ResultSet rs = dbm.getTables(null, null, "%", types);
		while(rs.next()) {
			tablesInDB.add(rs.getString("TABLE_NAME"));
		}
		con.close();
		
		return false;
	}
	
	/**
	 * Containment is reported only by throwing EmptyConjunctiveQueryException. Every branch below
	 * either throws or returns false, so a false result means no containment was found, or some
	 * head predicate has no matching denial atom.
	 */
	public static boolean isContained(IConjunctiveQueryBody head, IConjunctiveQuery denial) throws EmptyConjunctiveQueryException {
		List<IAtom> denAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		
		if (allPredicatesContained(head, denial)) {
			int[][] H = buildPatternMatrix(head);
			
			// An identity pattern for the head is reported as containment before any denial atoms
			// are examined.
			if ( isIdentity(H)) {
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" CONTAINS IN HEAD!");
			}
			
			if (isUnitary(H)){
				if (!multiplePreds(denial)) {
					return isContainedWithoutMultiplesForUnitaryDenial(head, denial, H);
				} else {
					return isContainedWithoutMultiplesInDenialForUnitaryDenial(head, denial, H);
				}	
			} 	
			else {
				if (!multiplePreds(head)) { //Witouht multiple in head
					if (!multiplePreds(denial)) {
						return isContainedWithoutMultiples(head, denial, H);
					} else {	//Multiples in denial
						return isContainedWithoutMultiplesInDenial(head, denial, H);
					}
				} 
				else //Multiple in head
				{
					return isContainedWithMultiples(head, denial,H);
					
				}
				
			}
			
		}
		return false;
	}
	private static boolean isContainedWithoutMultiplesInDenialForUnitaryDenial(IConjunctiveQueryBody head,
			IConjunctiveQuery denial, int[][] headPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		// Keyed by predicate name, so head atoms sharing a predicate share one entry; a later put
		// replaces it with an equal list.
		HashMap<String, LinkedList<IAtom>> multipleOccurrence = new HashMap<String, LinkedList<IAtom>>();
		
		
		HashSet<ITerm> tmpTermCollection = null;
		boolean unitaryHead = false;
		
		for (IAtom headAtom: headAtoms) {
			
			try {
			LinkedList<IAtom> tmpList = new LinkedList<IAtom>();
			for (IAtom denialAtom: denialAtoms) {
							if (headAtom.getAtomicSet().getName().equals(denialAtom.getAtomicSet().getName())) {
								tmpList.add(denialAtom);
								
								if (tmpTermCollection == null) {
									// Requires getTermCollection to return a HashSet. That set
									// becomes the accumulator, so retainAll below works on it
									// directly. If retainAll throws UnsupportedOperationException,
									// the catch skips this head atom's map entry.
									tmpTermCollection = (HashSet) denialAtom.getTermCollection();
								} else {
									tmpTermCollection.retainAll(denialAtom.getTermCollection());
								}
							}
			}
			multipleOccurrence.put(headAtom.getAtomicSet().getName(), tmpList);
			} catch (java.lang.UnsupportedOperationException ee) {
				
			}
			
		}
		
		if (!tmpTermCollection.isEmpty() ) {
			throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
		}
		
		System.out.println(multipleOccurrence);
		multipleOccurrence = combine(headAtoms, multipleOccurrence);
		System.out.println(multipleOccurrence);
		
		
		// The loop bound comes from the first head atom's list, and the same index i is read from
		// every other head predicate's list. combine must return lists of equal length for every
		// head name, and the head must be non-empty.
		for (int i=0; i<multipleOccurrence.get(headAtoms.get(0).getAtomicSet().getName()).size(); i++) {
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			
			for (int j=0;j<headAtoms.size(); j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(headAtoms.get(j).getAtomicSet().getName()).get(i));
			}
			int [][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
			
			if (checkPatterns(tmpQueryPattern,headPattern) ) {
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
			}
		}
		
		
		return false; 
	}
	private static boolean isContainedWithoutMultiplesForUnitaryDenial(IConjunctiveQueryBody head,
			IConjunctiveQuery denial, int[][] headPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		ConjunctiveQueryBody subDenial = new ConjunctiveQueryBody(DomainFactory.getFactory());
		
		ITerm tmpTerm = null;
		
		for (IAtom atom: headAtoms) {
			for (IAtom denialatom: denialAtoms) {	
					try {
					if (atom.getAtomicSet().getName().equals(denialatom.getAtomicSet().getName())) {
					 	for (ITerm t: denialatom.getTermCollection())
					 	{
					 		if (tmpTerm != null) {
					 			tmpTerm = t;
					 		} else {
					 			if (!t.equals(tmpTerm)) {
					 				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
					 			}
					 		}
					 	}
					 	
					 }
					}  catch (java.lang.UnsupportedOperationException ee) {
						
					}
			}
		}
		
		return false;
	}
	private static boolean isContainedWithMultiples(IConjunctiveQueryBody head, IConjunctiveQuery denial,
			int[][] headPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		// Keyed by the head atom itself rather than its predicate name, so repeated head
		// predicates each keep their own candidate list.
		HashMap<IAtom, LinkedList<IAtom>> multipleOccurrence = new HashMap<IAtom, LinkedList<IAtom>>();
		
		for (IAtom headAtom: headAtoms) {
			LinkedList<IAtom> tmpList = new LinkedList<IAtom>();
			for (IAtom denialAtom: denialAtoms) {
					try {
						if (headAtom.getAtomicSet().getName().equals(denialAtom.getAtomicSet().getName())) {
						 	tmpList.add(denialAtom);
						 }
					}  catch (java.lang.UnsupportedOperationException ee) {
					}						 	
			}
			multipleOccurrence.put(headAtom, tmpList);
		}
		
		multipleOccurrence = combineMultiplePredsInBoth(headAtoms, multipleOccurrence);
		
		// Same precondition as the name-keyed variants: every list from combineMultiplePredsInBoth
		// must be at least as long as the first head atom's list.
		for (int i=0; i<multipleOccurrence.get(headAtoms.get(0)).size(); i++) {
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			
			for (int j=0;j<headAtoms.size(); j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(headAtoms.get(j)).get(i));
			}
			// Only candidates with exactly as many atoms as the head are compared against the head
			// pattern.
			if (tmpQuery.getConjunctedAtoms().size() == headAtoms.size()) {
				int [][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
				if (checkPatterns(tmpQueryPattern,headPattern)) {
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
				}
			}
		}
		
		
		return false; 
	}
	private static boolean isContainedWithoutMultiplesInDenial(IConjunctiveQueryBody head, IConjunctiveQuery denial,
			int[][] headPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		HashMap<String, LinkedList<IAtom>> multipleOccurrence = new HashMap<String, LinkedList<IAtom>>();
		
		
		HashSet<ITerm> tmpTermCollection = null;
		HashSet<ITerm> subTmpTermCollection = null;
		boolean unitaryHead = false;
		
		for (IAtom headAtom: headAtoms) {
			
			try {
			LinkedList<IAtom> tmpList = new LinkedList<IAtom>();
			// Union of the terms of all denial atoms that share this head atom's predicate. It is
			// a fresh set, so the intersection below never alters an atom's own term collection.
			subTmpTermCollection = new HashSet<ITerm>();
			for (IAtom denialAtom: denialAtoms) {
							if (headAtom.getAtomicSet().getName().equals(denialAtom.getAtomicSet().getName())) {
								tmpList.add(denialAtom);
								
								subTmpTermCollection.addAll(new HashSet<ITerm>(denialAtom.getTermCollection()));
							}
			}
			if (tmpTermCollection==null) {
				tmpTermCollection=subTmpTermCollection;
			} else {
				// After the loop the set holds only terms found under every head predicate. Any
				// such shared term is reported as containment.
				tmpTermCollection.retainAll(subTmpTermCollection);
			}
			multipleOccurrence.put(headAtom.getAtomicSet().getName(), tmpList);
			} catch (java.lang.UnsupportedOperationException ee) {
				
			}
			
		}
		
		if (!tmpTermCollection.isEmpty() ) {
			throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
		}
		
		System.out.println(multipleOccurrence);
		multipleOccurrence = combine(headAtoms, multipleOccurrence);
		System.out.println(multipleOccurrence);
		
		// An UnsupportedOperationException while building candidates ends the search and falls
		// through to return false.
		try {
		for (int i=0; i<multipleOccurrence.get(headAtoms.get(0).getAtomicSet().getName()).size(); i++) {
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			
			for (int j=0;j<headAtoms.size(); j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(headAtoms.get(j).getAtomicSet().getName()).get(i));
			}
			int [][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
			
			if (checkPatterns(tmpQueryPattern,headPattern) ) {
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
			}
		}
		
		} catch (java.lang.UnsupportedOperationException ee) {
			
		}
		
		return false; 
	}
	
	//This method check the containment of no-multiple predicates atom in the head query in denial query
	private static boolean isContainedWithoutMultiples(IConjunctiveQueryBody head, IConjunctiveQuery denial, int[][] H) throws EmptyConjunctiveQueryException {
		List<IAtom> denAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		ConjunctiveQueryBody subDenial = new ConjunctiveQueryBody(DomainFactory.getFactory());
		
		ITerm tmpTerm = null;
		
	
		boolean unitaryDenial = false;
		
		for (IAtom headatom: headAtoms) {
			for (IAtom denialAtom: denAtoms) {	
					try {
					if (headatom.getAtomicSet().getName().equals(denialAtom.getAtomicSet().getName())) {
					 	// subDenial gathers, in head order, every denial atom matching a head
					 	// predicate; its pattern is then checked against H.
					 	subDenial.addConjunctedAtom(denialAtom);
					 	for (ITerm t: denialAtom.getTermCollection())
					 	{
					 		if (tmpTerm != null) {
					 			tmpTerm = t;
					 		} else {
					 			if (t.equals(tmpTerm)) {
					 				unitaryDenial = true;
					 			}
					 		}
					 	}
					 	
					 }
					}  catch (java.lang.UnsupportedOperationException ee) {
						
					}
			}
		}
		if (unitaryDenial) {
			throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
		} else {
		
			int[][] subDenialPattern = buildPatternMatrix(subDenial);
			if (checkPatterns(subDenialPattern,H)) {
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
			}
			
			return false;
		}
	}
	/**
	 * Multiset inclusion: each head atom needs its own denial atom with the same predicate name. A
	 * head P,P needs two P atoms in the denial; head P against denial P,P,Q passes. An empty head
	 * returns true.
	 */
	private static boolean allPredicatesContained(IConjunctiveQueryBody head, IConjunctiveQuery denial) {
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPredicates = new LinkedList<String>();
		for (IAtom atom: headAtoms) {
			headPredicates.add(atom.getAtomicSet().getName());
		}
		
		
		
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPredicates = new LinkedList<String>();
		for (IAtom atom: denialAtoms) {
			// A denial atom whose name lookup throws UnsupportedOperationException is left out of
			// the candidates. The head loop above has no such catch, so the exception propagates
			// from there.
			try {
				denialPredicates.add(atom.getAtomicSet().getName());
			}  catch (java.lang.UnsupportedOperationException ee) {
				
			}
		}
		for (String s: headPredicates) {
			 if (denialPredicates.contains(s)) {
				 // List.remove(Object) drops only the first occurrence, which is what makes
				 // repeated head predicates consume separate denial atoms.
				 denialPredicates.remove(s); 
			 }
			 else {
				   return false;
			 }
		}
		return true;
	}
}
