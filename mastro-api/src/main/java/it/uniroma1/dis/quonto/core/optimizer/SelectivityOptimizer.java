/*
 * Counts how many membership assertions an ABox holds for each atomic set, for use by
 * selectivity-based optimization. An instance wraps either a DirectMappingABox or a
 * DirectMappingRemovableABox, and the other field stays null. So initialize fits the first
 * constructor and initializeRemovable the second. Each reads every assertion once, passes each to
 * updateStatistics and then marks the object initialized; counts are read back through
 * getNumberOfAssertionsFor or a copied map.
 */
package it.uniroma1.dis.quonto.core.optimizer;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingRemovableABox;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 
 * Collects, for every atomic set, the number of membership assertions
 * stored in a DirectMapping ABox, to be used for selectivity-based optimization.
 * 
 */



public class SelectivityOptimizer {
	
	/**
	 * Set only by the first constructor; initialize dereferences it.
	 */
	private DirectMappingABox abox = null;
	/**
	 * Set only by the second constructor; initializeRemovable dereferences it.
	 */
	private DirectMappingRemovableABox removableAbox = null;

	/**
	 * Atomic sets with no assertions get no entry.
	 */
	private Map<IAtomicSet, Integer> statistics = new HashMap<IAtomicSet, Integer>();
	
	/**
	 * Keeps both initialize methods from loading twice; updateStatistics also sets it.
	 */
	private boolean isInitialized = false;
	
	
	
	public SelectivityOptimizer(DirectMappingABox dirMappABox){
		this.abox = dirMappABox;
	}
	
	
	public SelectivityOptimizer(DirectMappingRemovableABox dirRemovableMappABox){
		this.removableAbox = dirRemovableMappABox;
	}
	
	
		
	public DirectMappingABox getDirectMappingABoxOptimized(){
		return this.abox;
	}
	
	public DirectMappingRemovableABox getDirectMappingRemovableABoxOptimized(){
		return this.removableAbox;
	}
	
	
	
	/**
	 * A missing key counts as 0, covering both statistics not yet loaded and sets with no
	 * assertions.
	 */
	public int getNumberOfAssertionsFor(IAtomicSet atomicSet){
		if (statistics.containsKey(atomicSet))
			return (statistics.get(atomicSet)).intValue();
		else
			return 0;
	}
	
	
	public Map<IAtomicSet, Integer> getABoxStatistics(){
		// Returns a copy, so changes made by the caller leave the counts untouched.
		return new HashMap<IAtomicSet, Integer>(this.statistics);
	}
	
	
	/**
	 * Adds one to the count of atomicSet, starting at 1. Because it sets isInitialized, calling it
	 * before initialize makes initialize load nothing.
	 */
	public void updateStatistics(IAtomicSet atomicSet){
		if (this.statistics.containsKey(atomicSet)){
			int currentStat = (this.statistics.get(atomicSet)).intValue();
			currentStat++;
			this.statistics.put(atomicSet, currentStat);
		}else{
			this.statistics.put(atomicSet, new Integer(1));
		}
		this.isInitialized = true;
	}
	
	
	public synchronized void initialize() 
	throws SQLException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError,
	UnrecognizedTypeException, QuontoSystemErrorException, UnsupportedLanguageException{
		
		if (!this.isInitialized){
			
			// Selectivity optimization is off while all assertions are read and is switched back
			// on in finally, even when the read throws.
			this.abox.getOptimizationContext().disableSelectivityOptimization();
			try {
			
			Map<IAtomicSet, Set<String[]>> aboxData = this.abox.getAllMembershipAssertions();
			// for (every atomicSet in the alphabet) do...
			
			Set<IAtomicSet> alphabet = aboxData.keySet();
			for (IAtomicSet atomicSet:alphabet){
				
				Set<String[]> dataForAtomicSet = aboxData.get(atomicSet);
				// One update per assertion, so the count equals the set size: a set of 3 arrays
				// gives 3, and an empty set adds no entry.
				for (int i=0; i<dataForAtomicSet.size(); i++)
					this.updateStatistics(atomicSet);
			}
			
			// If getAllMembershipAssertions throws, no count has been added and isInitialized
			// stays false, so a later call tries again.
			this.isInitialized = true;
			} finally {
				this.abox.getOptimizationContext().enableSelectivityOptimization();
			}
		}
	}
	
	
	public synchronized void initializeRemovable() 
	throws SQLException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError,
	UnrecognizedTypeException, QuontoSystemErrorException, UnsupportedLanguageException{
		
		if (!this.isInitialized){
			
			// Same steps as initialize, applied to the removable ABox.
			this.removableAbox.getOptimizationContext().disableSelectivityOptimization();
			try {
			
			Map<IAtomicSet, Set<String[]>> aboxData = this.removableAbox.getAllMembershipAssertions();
			// for (every atomicSet in the alphabet) do...
			
			Set<IAtomicSet> alphabet = aboxData.keySet();
			for (IAtomicSet atomicSet:alphabet){
				
				Set<String[]> dataForAtomicSet = aboxData.get(atomicSet);
				for (int i=0; i<dataForAtomicSet.size(); i++)
					this.updateStatistics(atomicSet);
			}
			
			this.isInitialized = true;
			} finally {
				this.removableAbox.getOptimizationContext().enableSelectivityOptimization();
			}
		}
	}
	
	
	
	public boolean isInitialized(){
		return this.isInitialized;
	}
	
	
}
