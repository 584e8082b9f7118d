package com.quavidor.unfold.mastro;

import java.util.HashMap;

/**
 * Mutable holder for a mapping set's identity, element counts and prefix definitions. No value is
 * checked: counts start at 0, strings start as null, and any int is accepted.
 */
public class MappingsMetadata {

	private String id;
	private String version;
	private String description;
	private int mappingsCount;
	private int complexMappingsCount;
	private int primitiveViewsCount;
	private int disjointDependenciesCount;
	private int inclusionDependenciesCount;
	private int keyDependenciesCount;
	private HashMap<String,String> prefixDefinitions;
	
	public MappingsMetadata(){
		// Starts as an empty map, so getPrefixDefinitions returns null only after
		// setPrefixDefinitions(null).
		this.prefixDefinitions = new HashMap<String,String>();
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the mappingsCount
	 */
	public int getMappingsCount() {
		return mappingsCount;
	}
	/**
	 * @param mappingsCount the mappingsCount to set
	 */
	public void setMappingsCount(int mappingsCount) {
		this.mappingsCount = mappingsCount;
	}
	/**
	 * @return the complexMappingsCount
	 */
	public int getComplexMappingsCount() {
		return complexMappingsCount;
	}
	/**
	 * @param complexMappingsCount the complexMappingsCount to set
	 */
	public void setComplexMappingsCount(int complexMappingsCount) {
		this.complexMappingsCount = complexMappingsCount;
	}
	/**
	 * @return the primitiveViewsCount
	 */
	public int getPrimitiveViewsCount() {
		return primitiveViewsCount;
	}
	/**
	 * @param primitiveViewsCount the primitiveViewsCount to set
	 */
	public void setPrimitiveViewsCount(int primitiveViewsCount) {
		this.primitiveViewsCount = primitiveViewsCount;
	}
	/**
	 * @return the disjointDependenciesCount
	 */
	public int getDisjointDependenciesCount() {
		return disjointDependenciesCount;
	}
	/**
	 * @param disjointDependenciesCount the disjointDependenciesCount to set
	 */
	public void setDisjointDependenciesCount(int disjointDependenciesCount) {
		this.disjointDependenciesCount = disjointDependenciesCount;
	}
	/**
	 * @return the inclusionDependenciesCount
	 */
	public int getInclusionDependenciesCount() {
		return inclusionDependenciesCount;
	}
	/**
	 * @param inclusionDependenciesCount the inclusionDependenciesCount to set
	 */
	public void setInclusionDependenciesCount(int inclusionDependenciesCount) {
		this.inclusionDependenciesCount = inclusionDependenciesCount;
	}
	/**
	 * @return the keyDependenciesCount
	 */
	public int getKeyDependenciesCount() {
		return keyDependenciesCount;
	}
	/**
	 * @param keyDependenciesCount the keyDependenciesCount to set
	 */
	public void setKeyDependenciesCount(int keyDependenciesCount) {
		this.keyDependenciesCount = keyDependenciesCount;
	}
	/**
	 * @return the prefixDefinitions
	 */
	public HashMap<String,String> getPrefixDefinitions() {
		// Returns the live map, not a copy. Changes made by the caller show up in this object.
		return prefixDefinitions;
	}
	/**
	 * @param prefixDefinitions the prefixDefinitions to set
	 */
	public void setPrefixDefinitions(HashMap<String,String> prefixDefinitions) {
		// Stores the given map by reference and accepts null.
		this.prefixDefinitions = prefixDefinitions;
	}

}
