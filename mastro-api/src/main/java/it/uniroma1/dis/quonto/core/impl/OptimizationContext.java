/*
 * Holds seven independent on/off switches for query optimizations. The constructor sets them from
 * an integer preset, and the enable and disable methods adjust them afterwards. The constructor
 * first applies a fixed baseline and then overlays the preset, so the order of calls inside each
 * branch decides the final flags. toString reports the state of every switch.
 */
package it.uniroma1.dis.quonto.core.impl;

public class OptimizationContext {
	
	private boolean queryContainmentOptimization;
	private boolean inExpansionSemanticOptimization;
	/**
	 * Read through isSemanticConjunctiveQueryOptimizationEnabled and set through the matching
	 * enable and disable methods.
	 */
	private boolean semanticConjunctiveQueryMinimization;
	private boolean auxiliarRoleOptimization;
	private boolean selectivityOptimization;
	private boolean GAVMappingFunctorBasedOptimization;
	private boolean canonicalExpansionOptimization;
	
	/**
	 * ALL_ENABLED_CONFIGURATION and DEFAULT_CONFIGURATION share the value 0, so passing either one
	 * selects the same branch in the constructor.
	 */
	public static final int ALL_ENABLED_CONFIGURATION = 0;
	public static final int ALL_DISABLED_CONFIGURATION = 1;
	public static final int DEFAULT_CONFIGURATION = 0;
	public static final int IN_EXPANSION_CONFIGURATION = 2;
	
	public static final int DEFAULT_UCQ_CREATION = 3;
	
	public OptimizationContext(int configuration){
		
		// This baseline is kept for any value that matches no preset, such as 7: five switches on,
		// with selectivity and canonical expansion off.
		this.queryContainmentOptimization = true;
		this.inExpansionSemanticOptimization = true;
		this.semanticConjunctiveQueryMinimization = true;
		this.auxiliarRoleOptimization = true;
		this.selectivityOptimization = false;
		this.GAVMappingFunctorBasedOptimization = true;
		this.canonicalExpansionOptimization = false;
		
		// With preset 0 the result is the baseline plus selectivity. Canonical expansion stays off
		// because enableAllPossibleOptimization does not touch it.
		if (configuration == ALL_ENABLED_CONFIGURATION)
			this.enableAllPossibleOptimization();
			
		else if (configuration == ALL_DISABLED_CONFIGURATION)
			this.disableAllPossibleOptimization();
		
		else if (configuration == IN_EXPANSION_CONFIGURATION)
		{
			// Everything is cleared first, so only the in-expansion switch ends up on.
			this.disableAllPossibleOptimization();
			this.enableInExpansionSemanticOptimization();
		}
		
		else if (configuration == DEFAULT_UCQ_CREATION)
		{
			// Example trace: the six switches set by enableAllPossibleOptimization go on, then
			// in-expansion semantic and canonical expansion are turned off. That leaves auxiliary
			// role, GAV functor, containment, semantic minimization and selectivity enabled.
			this.enableAllPossibleOptimization();
			this.disableInExpansionSemanticOptimization();
			this.disableCanonicalExpansionOptimization();
		}
	}
	
	public boolean isInExpansionSemanticOptimizationEnabled(){
		return this.inExpansionSemanticOptimization;
	}
	
	public boolean isQueryContainmentOptimizationEnabled(){
		return this.queryContainmentOptimization;
	}
	
	public boolean isSemanticConjunctiveQueryOptimizationEnabled(){
		return this.semanticConjunctiveQueryMinimization;
	}
	
	public boolean isAuxiliarRoleOptimizationEnabled(){
		return this.auxiliarRoleOptimization;
	}
	
	public boolean isSelectivityOptimizationEnabled(){
		return this.selectivityOptimization;
	}

	public void enableInExpansionSemanticOptimization() {
		this.inExpansionSemanticOptimization = true;
	}

	public void enableQueryContainmentOptimization() {
		this.queryContainmentOptimization = true;
	}

	public void enableSemanticConjunctiveQueryOptimization() {
		this.semanticConjunctiveQueryMinimization = true;
	}

	public void enableAuxiliarRoleOptimization() {
		this.auxiliarRoleOptimization = true;
	}

	public void enableSelectivityOptimization() {
		this.selectivityOptimization = true;
	}

	public void disableInExpansionSemanticOptimization() {
		this.inExpansionSemanticOptimization = false;
	}

	public void disableQueryContainmentOptimization() {
		this.queryContainmentOptimization = false;
	}

	public void disableSemanticConjunctiveQueryOptimization() {
		this.semanticConjunctiveQueryMinimization = false;
	}

	public void disableAuxiliarRoleOptimization() {
		this.auxiliarRoleOptimization = false;
	}

	public void disableSelectivityOptimization() {
		this.selectivityOptimization = false;
	}
	
	public void disableGAVMappingFunctorBasedOptimization() {
		this.GAVMappingFunctorBasedOptimization = false;
	}
	
	public void enableGAVMappingFunctorBasedOptimization() {
		this.GAVMappingFunctorBasedOptimization = true;
	}
	
	public boolean isGAVMappingFunctorBasedOptimizationEnabled(){
		return this.GAVMappingFunctorBasedOptimization;
	}
	
	public boolean isCanonicalExpansionOptimizationEnabled(){
		return this.canonicalExpansionOptimization;
	}

	/**
	 * Sets six of the seven switches. Canonical expansion keeps its current value and has to be
	 * enabled separately with enableCanonicalExpansionOptimization.
	 */
	public void enableAllPossibleOptimization() {
		
		enableAuxiliarRoleOptimization();
		enableInExpansionSemanticOptimization();
		enableQueryContainmentOptimization();
		enableSemanticConjunctiveQueryOptimization();
		enableSelectivityOptimization();
		enableGAVMappingFunctorBasedOptimization();
		
	}
	
	public void enableCanonicalExpansionOptimization() {
		
		this.canonicalExpansionOptimization = true;
	}

	public void disableCanonicalExpansionOptimization() {
	
		this.canonicalExpansionOptimization = false;
	}
	
	/**
	 * Unlike enableAllPossibleOptimization, this also clears canonical expansion, so all seven
	 * switches end up off.
	 */
	public void disableAllPossibleOptimization() {
		
		disableAuxiliarRoleOptimization();
		disableInExpansionSemanticOptimization();
		disableQueryContainmentOptimization();
		disableSemanticConjunctiveQueryOptimization();
		disableSelectivityOptimization();
		disableGAVMappingFunctorBasedOptimization();
		disableCanonicalExpansionOptimization();
	}
	
	public String toString(){
		// Reports all seven switches, each label followed by enabled or disabled on its own line,
		// between a header line and a footer line.
		StringBuffer result = new StringBuffer("***Optimization Context Informations***");
		
		result.append("\nAuxiliar Role Optimization:\t\t");
		if (this.isAuxiliarRoleOptimizationEnabled())
			result.append("enabled");
		else
			result.append("disabled");
		
		result.append("\nGAV Mapping Functor-Based Optimization:\t");
		if (this.isGAVMappingFunctorBasedOptimizationEnabled())
			result.append("enabled");
		else
			result.append("disabled");
		
		result.append("\nIn Expansion Semantic Optimization:\t");
		if (this.isInExpansionSemanticOptimizationEnabled())
			result.append("enabled");
		else
			result.append("disabled");
		
		result.append("\nQuery Containment Optimization:\t\t");
		if (this.isQueryContainmentOptimizationEnabled())
			result.append("enabled");
		else
			result.append("disabled");
		
		result.append("\nSelectivity Optimization:\t\t");
		if (this.isSelectivityOptimizationEnabled())
			result.append("enabled");
		else
			result.append("disabled");
		
		result.append("\nSemantic Conjunctive Query Optimization:");
		if (this.isSemanticConjunctiveQueryOptimizationEnabled())
			result.append("enabled");
		else
			result.append("disabled");
		
		result.append("\nCanonical Expansion Optimization:");
		if (this.isCanonicalExpansionOptimizationEnabled())
			result.append("enabled");
		else
			result.append("disabled");
		
		result.append("\n***End of Optimization Context Informations***");
		
		return result.toString();
	}
	
	
}
