/*
 * Holds the identifiers of one R2RML triples map's parts, namely its logical table, subject map
 * and predicate-object maps, with the map's name as its identity. Component ids start null or
 * empty and are filled in through the setters and addPredicateObjectMapID.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl;

import java.util.LinkedList;
import java.util.List;

public class MappingTriplesMap 
{
	private String name;//Name of the TriplesMap
	private String logicalTId;//ID of the LogicalTable
	private String subjectId;//ID of the SubjectMap
	private List<String> predicateObjectId;//List of IDs of the PredicateObjectMaps
	
	
	public MappingTriplesMap(String name)
	{
		this.name = name;
		logicalTId = null;
		subjectId = null;
		predicateObjectId = new LinkedList<>();
	}
	
	
	public String getName()
	{
		return name;
	}
	
	public String getLogicalTableID()
	{
		return logicalTId;
	}
	
	public String getSubjectMapID()
	{
		return subjectId;
	}
	
	public List<String> getListPredicateObjectMapID()
	{
		return predicateObjectId;
	}
	
	public void setLogicalTableID(String id)
	{
		logicalTId = id;
	}
	
	public void setSubjectMapID(String id)
	{
		subjectId = id;
	}
	
	public void addPredicateObjectMapID(String id)
	{
		predicateObjectId.add(id);
	}
	
	/**
	 * Stores the given list itself, so later adds through this object change the caller's list
	 * too.
	 */
	public void setListPredicateObjectMapID(List<String> l)
	{
		predicateObjectId = l;
	}
	
	/**
	 * Hash and equality use only the name, so two maps with the same name but different parts are
	 * equal; a null name makes hashCode and toString throw NullPointerException.
	 */
	@Override
	public int hashCode()
	{
		return 5 * name.hashCode();
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		if (this == o)
			return true;
		if (!this.getClass().equals(o.getClass()))
			return false;
		
		MappingTriplesMap atom = (MappingTriplesMap) o;
		
		if (!this.name.equals(atom.name))
			return false;
		
		return true;
	}
	
	/**
	 * Example: name tm1 with subject s1, table lt1 and maps p1, p2 prints tm1(Subject: s1
	 * LogicalTable : lt1 PObjectMap: [p1, p2]).
	 */
	@Override
	public String toString()
	{
		String desc = String.valueOf(name.toString() + "(");
		desc += "Subject: " + subjectId;
		desc += " LogicalTable : " + logicalTId;
		desc += " PObjectMap: " + predicateObjectId.toString();
		return desc.concat(")");
	}

}
