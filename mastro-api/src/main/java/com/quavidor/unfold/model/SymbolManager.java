/*
 * Creates and tracks the symbols and rules of one named vocabulary, with managers shared by name
 * through a static registry that getSymbolManager fills and destroySymbolManager or
 * destroyAllSymbolManagers empties. Each manager owns separate ontology, view and query predicate
 * signatures plus a function signature, and a predicate name may be declared in only one of the
 * three predicate signatures. Mapping assertions are kept in a list and, in step with it, in an
 * index keyed by head predicate; adding and removing update both. Queries get IDs from the number
 * of stored queries, and the builtin-atom variants build the query first and then append builtin
 * atoms.
 */
package com.quavidor.unfold.model;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages symbols used in the framework. In particular manages building of new terms.
 * 
 */

public class SymbolManager implements Serializable {
	private static Logger logger = LoggerFactory.getLogger(SymbolManager.class);
	private static final long serialVersionUID = 4286094730269504304L;
	/**
	 * Base for generated mapping assertion IDs; generateNewMappingAssertionId appends a number.
	 */
	public static final String MAPPING_PREFIX = "m_autogen_id_";
        /**
         * Base for the names handed out by getFreshMappingPrefix, followed by a running count.
         */
        public static final String UNFOLDING_MAPPING_PREFIX = "ma_";
	public static final String QUERY_PREFIX = "q_autogen_id_";
	/**
	 * A variable written as this marker, after trimming, becomes a new variable named with
	 * UNBOUND_VAR_PREFIX and the next value of unboundVariableCount.
	 */
	private static final String UNBOUND_VAR_MARKER = "_";
	private static final String UNBOUND_VAR_PREFIX = "ZZZ_UNB_VAR_";
	private String id;
	private FunctionSignature fs;
	private OntologySignature os;
	private ViewSignature vs;
	private QuerySignature qs;
	private List<MappingAssertion> mappings;
	private List<Query> queries;
	/**
	 * Maps each head predicate to its mapping assertions in insertion order, and must match the
	 * mappings list, which is why every add and remove touches both.
	 */
	private LinkedHashMap<Predicate, List<MappingAssertion>> mappingsByPredicate;
	/**
	 * Next number for an unbound variable name; starts at 1 and only increases.
	 */
	private int unboundVariableCount;
        private int mappingPrefixCount;
	
	/**
	 * Registry shared by all callers and keyed by manager name, so equal names give the same
	 * instance until it is destroyed.
	 */
	private static Map<String,SymbolManager> managers = new LinkedHashMap<String,SymbolManager>();

	/**
	 * Returns the registered manager for the name, or creates, registers and returns a new one.
	 */
	public static SymbolManager getSymbolManager(String name) {
		if (managers.containsKey(name)) {
			return managers.get(name);
		} else {
			SymbolManager newMan = new SymbolManager(name);
			managers.put(name, newMan);
			return newMan;
		}
	}
	
	
	
	
	private SymbolManager(String name) { 
		logger.info("###############################################################################################");
		logger.info("#  S Y M B O L    M A N A G E R     C R E A T E D     "+name);
		logger.info("###############################################################################################");
		id = name;
		fs = new FunctionSignature();
		os = new OntologySignature();
		vs = new ViewSignature();
		qs = new QuerySignature();
		mappings = new LinkedList<MappingAssertion>();
		queries = new LinkedList<Query>();
		mappingsByPredicate=new LinkedHashMap<Predicate, List<MappingAssertion>>();
		unboundVariableCount=1;
                mappingPrefixCount = 1;
	} 
	
	 /**
	  * Removes the name from the registry only, returning true if it was registered; anyone still
	  * holding the instance can keep using it.
	  */
	 public static boolean destroySymbolManager(String sm) {
		logger.info("Destroying symbol manager...");
		if ( managers.remove(sm) != null) {
			return true;
		}
		return false;
	 }
	
	
	/**
	 * The list takes the assertion even if an equal one is already there, while the index skips an
	 * assertion already listed for its predicate.
	 */
	public void addMappingAssertion(MappingAssertion mapass) {
		mappings.add(mapass);
		this.addMappingToIndexedMap(mapass);
	}
	
	public void addMappingAssertions(List<MappingAssertion> maps) {
		for (MappingAssertion map: maps)
		{
			this.addMappingAssertion(map);
		}
	}
	
	public LinkedHashMap<Predicate, List<MappingAssertion>> getMappingsMapByPredicate()
	{
		return this.mappingsByPredicate;
	}

	/**
	 * Example: "_" or " _ " gives ZZZ_UNB_VAR_1 on the first call and ZZZ_UNB_VAR_2 on the next;
	 * any other name is used as passed, untrimmed.
	 */
	public Variable createVariable(String var) {
		if (var.trim().equals(UNBOUND_VAR_MARKER)) {
			String freshVarName = UNBOUND_VAR_PREFIX +(unboundVariableCount++);
			return new Variable(freshVarName);
		} else{
			return new Variable(var);
		}
	}

	
	public Function createFunction(String name, int arity) {
		return fs.createFunction(name, arity);
	}
	
	/**
	 * Unlike createFunction, builds the arity-0 Function directly instead of going through the
	 * function signature.
	 */
	public Function createConstantFunction(String name) {
		return new Function(name, 0);
	}
	
	public FunctionSignature getFunctionSignature() {
		return fs;
	}
	
	public OntologySignature getOntologySignature() {
		return os;
	}
	
	public QuerySignature getQuerySignature() {
		return qs;
	}
	
	public ViewSignature getViewSignature() {
		return vs;
	}
	
	/**
	 * Throws a RuntimeException if the name is already a view or query predicate, so one name
	 * never belongs to two predicate kinds; the two sibling methods check the other pairs.
	 */
	public Predicate createOntologyPredicate(String name, int arity) {
		if (vs.isDeclared(name)) {
			throw new RuntimeException("Cannot create predicate: there exists a view predicate with name "+name); 
		}
		if (qs.isDeclared(name)) {
			throw new RuntimeException("Cannot create predicate: there exists a query predicate with name "+name); 
		}
		return os.createOntologyPredicate(name, arity);
	}
	
	public Predicate createQueryPredicate(String name, int arity) {
		
		if (vs.isDeclared(name)) {
			throw new RuntimeException("Cannot create predicate: there exists a view predicate with name "+name); 
		}
		if (os.isDeclared(name)) {
			throw new RuntimeException("Cannot create predicate: there exists an ontology predicate with name "+name); 
		}
		return qs.createQueryPredicate(name, arity);
	}
	
	public Predicate createViewPredicate(String name, int arity) {
		if (os.isDeclared(name)) {
			throw new RuntimeException("Cannot create predicate: there exists an ontology predicate with name "+name); 
		}
		if (qs.isDeclared(name)) {
			throw new RuntimeException("Cannot create predicate: there exists a query predicate with name "+name); 
		}
		return vs.createViewPredicate(name, arity);
	}
	/**
	 * Removes only from the view signature, so mapping assertions whose head uses the predicate
	 * stay indexed.
	 */
	public void removeViewPredicate(String name) {
		 vs.remove(name); 
	}
	
	public FunctionTerm createFunctionTerm(Function func, List<Term> terms) {
		return new FunctionTerm(func, terms);
	}
	
	public FunctionTerm createFunctionTerm(Function func, List<Term> terms, String type) {
		return new FunctionTerm(func, terms, type);
	}
	
	public Atom createAtom(Predicate predicate, List<Term> terms, int atomType ) {
		return new Atom(predicate, terms, atomType);
	}
	
	/**
	 * Takes the ID before adding, so with 3 stored queries the new one is q_autogen_id_3 and the
	 * count then becomes 4.
	 */
	public Query createQuery(Atom head, List<Atom> body) {
		String id = generateNewQueryId();
		Query q = new Query(head, body, id, this);
		queries.add(q);
		return q;
	}
	
	public Query createQuery(Atom head, List<Atom> body, IConjunctiveQuery sourceCq ) {
		String id = generateNewQueryId();
		Query q = new Query(head, body, id, this, sourceCq);
		queries.add(q);
		return q;
	}
        
         /**
          * The NoStore variants use the same ID scheme but do not add to queries, so they do not
          * advance the count that generateNewQueryId reads.
          */
         public QueryIDrw createQueryIDrwNoStore(Atom head, List<Atom> body) {
		String id = generateNewQueryId();
		return new QueryIDrw(head, body, id);
	}
	 
	 public QueryIDrw createQueryIDrwNoStore(Atom head, List<Atom> body, IConjunctiveQuery cq) {
		String id = generateNewQueryId();
		return new QueryIDrw(head, body, id, cq);
	}
	
	 public Query createQueryNoStore(Atom head, List<Atom> body) {
		String id = generateNewQueryId();
		return new Query(head, body, id, this);
	}
	 
	 public Query createQueryNoStore(Atom head, List<Atom> body, IConjunctiveQuery cq) {
		String id = generateNewQueryId();
		return new Query(head, body, id, this, cq);
	}
	
	/**
	 * The ID depends only on how many queries are stored, for example 0 stored gives
	 * q_autogen_id_0.
	 */
	private String generateNewQueryId() {
		int count = queries.size();
		return QUERY_PREFIX + count;
	}
	
	/**
	 * The ID starts from the current number of mappings, e.g. 2 mappings give "m_autogen_id_2",
	 * and moves up past any ID already in use.
	 */
	private String generateNewMappingAssertionId() {
		int count = mappings.size();
		boolean used = true;
		// Each match bumps the number and restarts the scan from the first mapping, ending only
		// after a full pass finds no match; with IDs m_autogen_id_2 and m_autogen_id_3 and 2
		// mappings, it tries 2, then 3, and returns m_autogen_id_4.
		while (used) {
			used = false;
			for (MappingAssertion map : mappings) {
				if (map.getID().equals(MAPPING_PREFIX + count)) {
					used = true;
					count++;
					break;
				}
			}
		}
		return MAPPING_PREFIX + count;
	}
	
	public MappingAssertion createMappingAssertion(Atom head, List<Atom> body) {
		String id = generateNewMappingAssertionId();
		// Throws a RuntimeException if the ID is already held by a stored mapping.
		checkMappingID(id);
		MappingAssertion m = new MappingAssertion(head, body, id);
		// An assertion equal to one already stored is returned but not added to the list or the
		// index.
		if (! mappings.contains(m)) {
			mappings.add(m);
			addMappingToIndexedMap(m);
		}
		return m;
	}	
	
	/**
	 * The caller-supplied ID is not checked for uniqueness.
	 */
	public MappingAssertion createMappingAssertion(String id, Atom head, List<Atom> body) {
		MappingAssertion m = new MappingAssertion(head, body, id);
		if (! mappings.contains(m)) {
			mappings.add(m);
			addMappingToIndexedMap(m);
		} else {
			// already present: return the stored assertion with the same ID, if any
			for(MappingAssertion ma: mappings) {
				if (ma.getID().equals(id)) {
					return ma;
				}
			}
		}
		return m;
	}	
	
	/**
	 * Returns true when no stored mapping has the ID; otherwise it prints the manager name and
	 * mapping list to standard output and throws a RuntimeException.
	 */
	private boolean checkMappingID(String id) {
		for (MappingAssertion map : mappings) {
			if (map.getID().equals(id)) {
                                System.out.println("*********************");
                                System.out.println(this.id);
				System.out.println(mappings);
                                System.out.println("*********************");
				throw new RuntimeException("Cannot create mapping, ID "+id+" already used!");
			}
		}
		return true;
	}
	
	private void addMappingToIndexedMap(MappingAssertion m) {
		Predicate key = m.getHead().getPredicate();
		Set<Predicate> keys = this.mappingsByPredicate.keySet();
		// The first mapping for a predicate creates its list; later ones are appended unless the
		// list already contains an equal assertion.
		if (keys.contains(key)) {
			if (!this.mappingsByPredicate.get(key).contains(m)) {
				this.mappingsByPredicate.get(key).add(m);	
			}
		} else {
			LinkedList<MappingAssertion> l= new LinkedList<MappingAssertion>();
			l.add(m);
			this.mappingsByPredicate.put(key, l);
		}
	}
	
	
	/**
	 * Returns a new list holding the same assertion objects, so adding to or removing from it
	 * leaves the manager's list unchanged.
	 */
	public List<MappingAssertion> getAllMappingAssertion() {
		List<MappingAssertion> list = new LinkedList<MappingAssertion>();
		list.addAll(this.mappings);
		return list;		
	}
	
	/**
	 * An unmapped predicate gives an empty list, never null, and the result is a copy of the
	 * indexed list.
	 */
	public List<MappingAssertion> getMappingAssertionByPredicate(Predicate key) {
		if (this.mappingsByPredicate.containsKey(key)) {
			List<MappingAssertion> list = new LinkedList<MappingAssertion>();
			list.addAll(this.mappingsByPredicate.get(key));
			return list;
		} else {
			return new LinkedList<MappingAssertion>();
		}
	}
        
        
        /**
         * Returns 0 for a predicate with no entry in the index.
         */
        public int getMappingCountForPredicate(Predicate p) {
		if (this.mappingsByPredicate.containsKey(p)) {
			return this.mappingsByPredicate.get(p).size();
		} else {
			return 0;
		}
	}
	
        /**
         * Sorts by name; Collections.sort is stable, so equal names keep index insertion order.
         */
        public List<Predicate> getMappedPredicatesSortedByName() {
		List<Predicate> l = new LinkedList<Predicate>();
		l.addAll(this.mappingsByPredicate.keySet());
		Collections.sort(l, new Comparator<Predicate>() { 
			public int compare(Predicate p1, Predicate p2) {
				return p1.getName().compareTo(p2.getName()); 
			}
        	}) ;
        	return l;
	}
	
        /**
         * Sorts by ascending arity, with predicates of equal arity left in index insertion order.
         */
        public List<Predicate> getMappedPredicatesSortedByArity() {
		List<Predicate> l = new LinkedList<Predicate>();
		l.addAll(this.mappingsByPredicate.keySet());
		Collections.sort(l, new Comparator<Predicate>() { 
			public int compare(Predicate p1, Predicate p2) {
				
				return new Integer(p1.getArity()).compareTo(new Integer( p2.getArity())); 
			}
        	}) ;
        	return l;
	}
	
	/**
	 * Sorts ascending by the number of indexed mappings for each predicate, so the least-mapped
	 * predicates come first.
	 */
	public List<Predicate> getMappedPredicatesSortedByMappingIncidence() {
		List<Predicate> l = new LinkedList<Predicate>();
		l.addAll(this.mappingsByPredicate.keySet());
		Collections.sort(l, new MappingIncidenceComparator<Predicate>(this) ) ;
		return l;
	}
	
	public void printSignatures() {
		System.out.println("SymbolManager: "+id);
		System.out.println("ONTOPRED: "+os.toString());
		System.out.println("VIEWPRED: "+vs.toString());
		System.out.println("QUERPRED: "+qs.toString());
		System.out.println("FUNCTION: "+fs.toString());
	}
	
	public static boolean isIdentifier(String name) {
		return true;
	}
	
    /**
     * Compares two index keys by the size of their mapping lists in the given manager; both
     * arguments must be keys of that index.
     */
    class MappingIncidenceComparator<Predicate> implements Comparator<Predicate>{
    	SymbolManager manager;       
        public MappingIncidenceComparator(SymbolManager man){
        	this.manager = man;
        }
        public int compare( Predicate arg1 , Predicate arg2 )  
        {  
        	Integer p1 = new Integer(((List)manager.mappingsByPredicate.get(arg1)).size());
        	Integer p2 = new Integer(((List)manager.mappingsByPredicate.get(arg2)).size());
        	return p1.compareTo(p2);     
        }   
    }
	
    
   public  ViewDefinition createViewDefinition(Predicate p, List<String> headSignature, String sql) {
        return new ViewDefinition(p, headSignature, sql);
    }
   
   /**
    * Same as createViewDefinition except that it passes true as the constructor's fourth argument.
    */
   public  ViewDefinition createDirectViewDefinition(Predicate p, List<String> headSignature, String sql) {
        return new ViewDefinition(p, headSignature, sql, true);
    }

	/**
	 * The query is stored and gets its ID before the builtin atoms are appended in list order.
	 */
	public Query createQuery(Atom head, List<Atom> body, List<Atom> builtinBody) {
		Query q = createQuery(head, body);
		for (Atom bin : builtinBody) {
			q.addBuiltinPredicateAtom(bin);
		}
		return q;
	}

	public Query createQuery(Atom head, List<Atom> body, List<Atom> builtinBody, IConjunctiveQuery sourceCq) {
		Query q = createQuery(head, body, sourceCq);
		for (Atom bin : builtinBody) {
			q.addBuiltinPredicateAtom(bin);
		}
		return q;
	}

	
	public Query createQueryNoStore(Atom head, List<Atom> body, List<Atom> builtinBody) {
		Query q = createQueryNoStore(head, body);
		for (Atom bin : builtinBody) {
			q.addBuiltinPredicateAtom(bin);
		}
		return q;
	}
	public Query createQueryNoStore(Atom head, List<Atom> body, List<Atom> builtinBody, IConjunctiveQuery cq) {
		Query q = createQueryNoStore(head, body, cq);
		for (Atom bin : builtinBody) {
			q.addBuiltinPredicateAtom(bin);
		}
		return q;
	}

	public void printViewPredicateMap() {
		vs.printPredicateMap();
		
	}

	public Term createFunctionTerm(Function func, LinkedList<Term> terms, String type) {
		return new FunctionTerm(func, terms, type);
	}
        
        /**
         * Returns ma_1, then ma_2 and so on, one number per call for the life of this manager.
         */
        public String getFreshMappingPrefix() {
            return UNFOLDING_MAPPING_PREFIX + (mappingPrefixCount++);
        }

        public Term createVariableUnboundIDrw(String name) {
            return new VariableUnboundIDrw(name);
        }
        public Atom createAtomIDrw(Predicate predicate, List<Term> newTerms, int type) {
            return new AtomIDrw(predicate, newTerms, type);
        }
        
           /**
            * Empties the registry, so the next getSymbolManager call for any name builds a new
            * manager; instances already held stay usable.
            */
           public static void destroyAllSymbolManagers() {
            managers.clear();
        }

    /**
     * Lists every registered manager name, marking this manager with [*] and the others with (*).
     */
    public String toString() {

        String d = "SymbolManager {";
        for (String s : managers.keySet()) {
            if (s.equals(this.id)) {
            d = d.concat("\n\t[*]" + s);
            } else {
                d = d.concat("\n\t(*)" + s);
            }
        }
        d = d.concat("\n}");
        return d;
    }

    /**
     * A null argument does nothing; otherwise each list entry with the same ID is removed, then
     * matching entries in the index list for m's head predicate. The predicate key stays in the
     * index even when its list becomes empty, so later counts for it can be 0.
     */
    public void removeMappingAssertion(MappingAssertion m) {
        if (m == null) {
            return;
        }
        String id = m.getID();
        for (Iterator<MappingAssertion> it = this.mappings.iterator(); it.hasNext();) {
            if (it.next().getID().equals(id)) {
                it.remove();
            }
        }
        for (Iterator<MappingAssertion> it2 = this.mappingsByPredicate.get(m.getHead().getPredicate()).iterator(); it2.hasNext();) {
            if (it2.next().getID().equals(id)) {
                it2.remove();
            }
        }
    }
}
