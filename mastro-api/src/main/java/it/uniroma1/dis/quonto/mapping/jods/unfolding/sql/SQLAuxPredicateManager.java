/*
 * Builds one aux predicate for each group of mappings that share an SQL body, and keeps lookup
 * tables between mappings, predicates, SQL text and column layouts. The constructor stores the
 * same-body index and the alias map, then runs prepareIndexes. That method names each group "aux_"
 * plus the body's alias, collects the group's SQL variables (and datatypes when type checking is
 * on) into an AuxSQLMapping, and fills every map. Unfolding code reads these tables through the
 * getters, and getNewAtomWithSuffix adds renamed predicates that share an existing SQL body. The
 * inclusion-dependency methods turn mined mapping-level pairs into positions over aux predicates
 * and index them by candidate name.
 */
package it.uniroma1.dis.quonto.mapping.jods.unfolding.sql;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.mapping.jods.dependencies.impl.InclusionDependencyConstraint;
import it.uniroma1.dis.quonto.mapping.jods.dependencies.impl.InclusionDependencyMiner;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.AuxPredicate;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMappingTyped;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMappingTyped;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Class to handle the aux predicates.
 * 
 */

public class SQLAuxPredicateManager {
	//Holds the mappings	
	private Map<AbstractSingleGAVMapping,Vector<AbstractSingleGAVMapping>> mappingswithsambodyIndex = null;
	/**
	 * Aux predicate to the SQL body it stands for; it also holds the suffixed copies made by
	 * getNewAtomWithSuffix.
	 */
	private Map<AuxPredicate,String> narysetToMappingMap = null;	
	/**
	 * Reverse of the above; a later put for the same SQL text replaces the earlier predicate.
	 */
	private Map<String,AuxPredicate> sqlQueryToNarysetMap = null;
	/**
	 * Every mapping of a same-body group points to the single aux predicate built for that group.
	 */
	private Map<AbstractSingleGAVMapping,AuxPredicate> mappingToNarysetMap=null;	
	/**
	 * SQL body to the integer that prepareIndexes appends to "aux_" to form a predicate name; kept
	 * as given by the caller.
	 */
	private Map<String,Integer> globalAliases = null;
	private IDomainFactory domainFactory = null;
	/**
	 * Aux predicate name to its AuxSQLMapping, which holds the column list and datatypes.
	 */
	private Map<String,AuxSQLMapping> atomAuxMappingMap = null;	
	//Handles the inclusion dependencies
	private Map<String,List<InclusionDependencyConstraint>> inclusionDependcyMap = null;
	
	/**
	 * All indexes are complete when this returns, because prepareIndexes runs here; the vectors in
	 * the given map are changed in place, since each key is added to its own group.
	 */
	public SQLAuxPredicateManager(Map<AbstractSingleGAVMapping,Vector<AbstractSingleGAVMapping>> map, Map<String,Integer> aliases,IDomainFactory df) {
		
		this.domainFactory = df;
		
		this.mappingswithsambodyIndex = map;
		
		this.narysetToMappingMap = new HashMap<AuxPredicate,String>();		
		this.sqlQueryToNarysetMap = new HashMap<String,AuxPredicate>();
		this.mappingToNarysetMap = new HashMap<AbstractSingleGAVMapping,AuxPredicate>();		
		this.atomAuxMappingMap = new HashMap<String,AuxSQLMapping>();				
		
		this.globalAliases=aliases;						
		
		prepareIndexes();
		
		
	}
	
	/**
	 * Each mined pair names a term position in two mappings. When both terms have the same number
	 * of SQL variables, the i-th variables are mapped to their columns in the two groups'
	 * AuxSQLMapping: variables [a,b] at columns 0,2 and [x,y] at columns 1,3 give positions [0,2]
	 * and [1,3]. Pairs of different width are dropped.
	 */
	private void findInclusionDependencies(){
		
		Set<AbstractSingleGAVMapping> mappings = this.mappingswithsambodyIndex.keySet();
		Integer nr = QuontoConfiguration.getDefaultIntegerValueFor("quonto.abox.jods.pe.threads.unfolding");			
		if(nr==null){
			nr = QuontoConfiguration.getDefaultIntegerValueFor("quonto.abox.jods.pe.threads.unfolding");			
		}
		
		CountDownLatch latch = new CountDownLatch(nr);			
		
		InclusionDependencyMiner miner = new InclusionDependencyMiner(mappings,latch);
		
		Vector<InclusionDependencyConstraint> inclusions = new Vector<InclusionDependencyConstraint>();			
							
		try {
			latch.await();			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		List<InclusionDependencyMiner.MiningResult> miningResult = miner.getFoundInclusionDependencies();
		
		Iterator<InclusionDependencyMiner.MiningResult> it1 = miningResult.iterator();
						
		while(it1.hasNext()){
			InclusionDependencyMiner.MiningResult res = it1.next();
			AbstractSingleGAVMapping map1 = res.getFirstMappingElement();
			AbstractSingleGAVMapping map2 = res.getSecondMappingElement();
			
			int pos1 = res.getFirstPositionElement();
			int pos2 = res.getSecondPositionElement();
			
			TermMapping[] termMappingsMap1 = map1.getTermMappings();
			TermMapping[] termMappingsMap2 = map2.getTermMappings();							
			
			TermMapping tmOfMap1 = termMappingsMap1[pos1];
			TermMapping tmOfMap2 = termMappingsMap2[pos2];														
			
			String[] sqlVaraiblesOfMap1 = tmOfMap1.getSqlVariables();
			String[] sqlVariablesOfMap2 = tmOfMap2.getSqlVariables();
															
			
			// Both mappings must have been indexed by prepareIndexes, otherwise aux1 or aux2 is
			// null and getName throws.
			AuxPredicate aux1 = this.mappingToNarysetMap.get(map1);
			AuxPredicate aux2 = this.mappingToNarysetMap.get(map2);
			
			AuxSQLMapping auxMap1 = this.getMappingFor(aux1.getName());
			AuxSQLMapping auxMap2 = this.getMappingFor(aux2.getName());
			
			if(sqlVaraiblesOfMap1.length == sqlVariablesOfMap2.length){				
				
				Vector<Integer> posAux1 = new Vector<Integer>();
				Vector<Integer> posAux2 = new Vector<Integer>();
				
				for(int i =0;i<sqlVaraiblesOfMap1.length;i++){
					String sql1 = sqlVaraiblesOfMap1[i];
					String sql2 = sqlVariablesOfMap2[i];
					int p1 = auxMap1.getPositionOf(sql1);
					int p2 = auxMap2.getPositionOf(sql2);
					posAux1.add(p1);
					posAux2.add(p2);
				}
				
				InclusionDependencyConstraint inc = new InclusionDependencyConstraint(aux1,aux2,posAux1,posAux2);
				inclusions.add(inc);
			}										
		}
				
		createInclusionDependencyIndex(inclusions);
		
	}
	
	/**
	 * Groups the constraints by the name of their candidate predicate, keeping mined order within
	 * each list; the map is rebuilt on every call.
	 */
	private void createInclusionDependencyIndex(Vector<InclusionDependencyConstraint> inclusions){
		this.inclusionDependcyMap = new HashMap<String,List<InclusionDependencyConstraint>>();
		
		Iterator<InclusionDependencyConstraint> it1 = inclusions.iterator();
		while(it1.hasNext()){
			InclusionDependencyConstraint inc = it1.next();
			List<InclusionDependencyConstraint> entry = this.inclusionDependcyMap.get(inc.getCandidate().getName());
			if(entry==null){
				Vector<InclusionDependencyConstraint> aux =  new Vector<InclusionDependencyConstraint>();
				aux.add(inc);
				this.inclusionDependcyMap.put(inc.getCandidate().getName(), aux);			
			}
			else{
				entry.add(inc);
				this.inclusionDependcyMap.put(inc.getCandidate().getName(), entry);
			}
		}		
	}
	
	private void prepareIndexes() {
		
		Set<AbstractSingleGAVMapping> keyset = this.mappingswithsambodyIndex.keySet();
		Iterator<AbstractSingleGAVMapping> it1 = keyset.iterator();
		
		//Mappings that already received an aux predicate
		Vector<AbstractSingleGAVMapping> alreadyUsed = new Vector<AbstractSingleGAVMapping>();
		
		
		//Build the index based on the positions.
		while(it1.hasNext()){
			
			
			AbstractSingleGAVMapping map = it1.next();
			
			AbstractDataSourceManager ds = map.getDataSourceManager();			
			
			// If the body has no alias, string concatenation yields the name "aux_null".
			String name = "aux_" + this.globalAliases.get(map.getBody());
			
			
			
			// Once a key is processed, every member of its group goes into alreadyUsed, so a later
			// key from the same group is skipped and each group gets exactly one predicate.
			if(!alreadyUsed.contains(map)){
				Vector<AbstractSingleGAVMapping> mappings = this.mappingswithsambodyIndex.get(map);
				
				// Adding the key completes the group, so its own variables are collected and it is
				// also bound to the predicate.
				mappings.add(map);
			
				//TODO: Member of in Java is too inefficient! Need to find something else!
				Vector<String> variables = new Vector<String>();
						
				Vector<XSDatatype> datatypes = new Vector<XSDatatype>();
			
				Iterator<AbstractSingleGAVMapping> mappings_It = mappings.iterator();
				while(mappings_It.hasNext()){
					AbstractSingleGAVMapping aux = mappings_It.next();
					alreadyUsed.add(aux);
					
					TermMapping[] termMappings = aux.getTermMappings();
					for (int i=0;i<termMappings.length;i++){
						String[] sql = termMappings[i].getSqlVariables();
						for(int j = 0;j<sql.length;j++){
							
							// Columns are the distinct SQL variables in first-seen order across
							// the group; terms with [a,b] and [b,c] give [a,b,c].
							if(!variables.contains(sql[j])){
								variables.add(sql[j]);
								// A datatype is added only for a new variable and only when type
								// checking is on. With it off, the datatype array stays empty
								// while the variables fill up; with it on, the two arrays are
								// parallel.
								Boolean useTypeChecking = QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.usetypechecking");
								if(useTypeChecking!=null&&useTypeChecking){
									if(termMappings[i] instanceof ObjectMappingTyped){
										ObjectMappingTyped omt = (ObjectMappingTyped)termMappings[i];
										// dts is indexed by j, the variable's position within this
										// term.
										XSDatatype[] dts=omt.getXSDataTypes();
										datatypes.add(dts[j]);
									}
									else if(termMappings[i] instanceof ValueMappingTyped){
										ValueMappingTyped vmt = (ValueMappingTyped)termMappings[i];
										datatypes.add(vmt.getXSDataType());
									}
									else{
										//ERROR!
										try {
											// An untyped term is reported and gets a null
											// datatype. No exception leaves this method.
											throw new Exception("ERROR: Term mapping not typed!");
										} catch (Exception e) {
											e.printStackTrace();
										}
										// The null keeps the datatype list aligned with the
										// variable list.
										datatypes.add(null);
									}
								}
							}
						}
					}
				}							
				
				String[] varaibaleArray = new String[variables.size()];
				varaibaleArray = variables.toArray(varaibaleArray);
				
				XSDatatype[] datatypearray = new XSDatatype[datatypes.size()];
				datatypearray = datatypes.toArray(datatypearray);
				
				//We just put the name:				
				AuxPredicate aux = new AuxPredicate(this.domainFactory,name);
				AuxSQLMapping mapping = new AuxSQLMapping(name,varaibaleArray,datatypearray,map.getBody(),ds);
				
				this.narysetToMappingMap.put(aux, map.getBody());
				this.sqlQueryToNarysetMap.put(map.getBody(), aux);
				
				this.atomAuxMappingMap.put(name, mapping);
							
				Iterator<AbstractSingleGAVMapping> iterator = mappings.iterator();
				while(iterator.hasNext()){
					this.mappingToNarysetMap.put(iterator.next(), aux);
				}				
			}			
		}		
		
		
	}
	
	/**
	 * Returns the live map, so later puts by getNewAtomWithSuffix are visible to callers.
	 */
	public Map<AuxPredicate,String> getNarysetToMappingMap(){
		return this.narysetToMappingMap;
	}
	
		
	public Map<AbstractSingleGAVMapping,AuxPredicate> getMappingToNarysetMap(){
		return this.mappingToNarysetMap;
	}
	
	public String getSQLForAuxPredicate(AuxPredicate aux){
		return this.narysetToMappingMap.get(aux);
	}

	public AuxPredicate getAuxPredicateForMapping(AbstractSingleGAVMapping map){
		return this.mappingToNarysetMap.get(map);
	}
	
	public Map<String,Integer> getGlobalAliasMap(){
		return this.globalAliases;
	}		
	
	/**
	 * The atom's set must be an AuxPredicate, or the cast throws. For example, aux_3 with suffix 2
	 * gives aux_3_2, bound to the same SQL, and that SQL now resolves to this newest predicate. No
	 * AuxSQLMapping is stored under the new name, so getMappingFor returns null for it. The new
	 * atom keeps the original arity.
	 */
	public NaryAtom getNewAtomWithSuffix(NaryAtom atom,int suffix){
		//TODO: This may lead to key conflict?
		AuxPredicate aux = (AuxPredicate)atom.getAtomicSet();
		String newName = aux.getName() + "_" + suffix;
		AuxPredicate newAux = new AuxPredicate(this.domainFactory,newName);		
		String sql = this.narysetToMappingMap.get(aux);		
		this.narysetToMappingMap.put(newAux, sql);
		this.sqlQueryToNarysetMap.put(sql, newAux);
		
		return new NaryAtom(this.domainFactory,newAux,atom.getTerms().size());
	}
	
	public IDomainFactory getDomainFactory(){
		return this.domainFactory;
	}
	
	/**
	 * Returns null for any name that prepareIndexes did not build.
	 */
	public AuxSQLMapping getMappingFor(String atomName){
		return this.atomAuxMappingMap.get(atomName);
	}
	
	public AuxPredicate getAuxPredicateForSQLQuery(String sql){
		return this.sqlQueryToNarysetMap.get(sql);
	}
	
}
