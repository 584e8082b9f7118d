/*
 * Models an association of a class diagram: an ordered list of roles plus two sorted sets of
 * specializations in which it is the subset or the superset side. Each add or remove takes a link
 * object, checks that the link points at this association, and then updates the local collection.
 * For specializations it also updates the matching inherited dependency collection, so both views
 * change together. The identifier name joins the inherited identifier, a fixed infix and each
 * role's participant class and name.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.NameIdentifiable;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDAssociation_hasRoles_CCDRole;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDAssociation_isSubSetOf_CCDSpecialization;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDAssociation_isSuperSetOf_CCDSpecialization;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;

public class CCDAssociation extends CCDRelation {

	private static final long serialVersionUID = -4031982799441584589L;
	
	/**
	 * Inserted after the inherited identifier and a separator, which puts a double underscore
	 * before "associates".
	 */
	public static final String DEFAULT_IDENTIFIER_NAME_INFIX = "_associates_";
	
	/**
	 * Kept as a list, so role order is insertion order and fixes the order of the parts in the
	 * identifier name; written to XML inside a roles wrapper.
	 */
	@XmlElementWrapper(name = "roles")
	@XmlElement(name = "role")
	private List<CCDRole> roles;
	
	/**
	 * Specializations in which this association is the subset side; like the superset set below,
	 * it is left out of XML and ordered by the elements' comparison.
	 */
	@XmlTransient
	private SortedSet<CCDSpecialization> specializationsWhoseSubSet;
	
	@XmlTransient
	private SortedSet<CCDSpecialization> specializationsWhoseSuperSet;
	
	/**
	 * Both constructors create empty collections, so the add methods never meet an unassigned
	 * field.
	 */
	protected CCDAssociation() {
		super();
		roles = new ArrayList<>();
		specializationsWhoseSubSet = new TreeSet<>();
		specializationsWhoseSuperSet = new TreeSet<>();
	}

	CCDAssociation(String name) {
		super(name);
		roles = new ArrayList<>();
		specializationsWhoseSubSet = new TreeSet<>();
		specializationsWhoseSuperSet = new TreeSet<>();
	}
	
	public List<CCDRole> getRoles() {
		return roles;
	}

	protected void setRoles(List<CCDRole> roles) {
		this.roles = roles;
	}

	/**
	 * Returns a copy, so callers cannot change the stored set; edits go through the link-based
	 * methods.
	 */
	public SortedSet<CCDSpecialization> getSpecializationsWhoseSubSet() {
		return new TreeSet<>(specializationsWhoseSubSet);
	}

	/**
	 * Stores the set and also copies its members into the inherited source-dependency collection;
	 * members already there stay.
	 */
	protected void setSpecializationsWhoseSubSet(SortedSet<CCDSpecialization> specializationsWhoseSubSet) {
		this.specializationsWhoseSubSet = specializationsWhoseSubSet;
		dependenciesWhoseSource.addAll(this.specializationsWhoseSubSet);
	}

	public SortedSet<CCDSpecialization> getSpecializationsWhoseSuperSet() {
		return new TreeSet<>(specializationsWhoseSuperSet);
	}

	/**
	 * Same as the subset setter, but it feeds the inherited destination-dependency collection.
	 */
	protected void setSpecializationsWhoseSuperSet(SortedSet<CCDSpecialization> specializationsWhoseSuperSet) {
		this.specializationsWhoseSuperSet = specializationsWhoseSuperSet;
		dependenciesWhoseDestination.addAll(this.specializationsWhoseSuperSet);
	}
	
	/**
	 * Replaces the whole role list with the link's roles once the link is confirmed to belong to
	 * this association; a foreign link throws before anything changes.
	 */
	public void setRoles(CCDAssociation_hasRoles_CCDRole role) throws AssociationTargetException {
		if(!role.getAssociation().equals(this))
			throw new AssociationTargetException(role.getClass().getName(), this.getClass().getName());
		this.setRoles(role.getRoles());
	}
	
	public void removeRole(CCDAssociation_hasRoles_CCDRole role) throws AssociationTargetException {
		if(!role.getAssociation().equals(this))
			throw new AssociationTargetException(role.getClass().getName(), this.getClass().getName());
		// Removes only the first role the link holds, and only its first occurrence in the list; a
		// link with no roles makes iterator().next() throw NoSuchElementException.
		roles.remove(role.getRoles().iterator().next());
	}
	
	/**
	 * Adds the specialization as the subset side and mirrors it as a source dependency; the
	 * ownership check runs first, so a wrong link leaves both untouched.
	 */
	public void addSpecializationWhoseSubSet(CCDAssociation_isSubSetOf_CCDSpecialization specialization) throws AssociationTargetException {
		if(!specialization.getAssociation().equals(this))
			throw new AssociationTargetException(specialization.getClass().getName(), this.getClass().getName());
		specializationsWhoseSubSet.add(specialization.getSpecialization());
		super.addDependencyWhoseSource(specialization.getSpecialization());
	}
	
	/**
	 * Undoes the subset entry and its source dependency; an absent specialization leaves the set
	 * unchanged.
	 */
	public void removeSpecializationWhoseSubSet(CCDAssociation_isSubSetOf_CCDSpecialization specialization) throws AssociationTargetException {
		if(!specialization.getAssociation().equals(this))
			throw new AssociationTargetException(specialization.getClass().getName(), this.getClass().getName());
		specializationsWhoseSubSet.remove(specialization.getSpecialization());
		super.removeDependencyWhoseSource(specialization.getSpecialization());
	}
	
	/**
	 * Superset counterpart, mirrored into the destination dependencies.
	 */
	public void addSpecializationWhoseSuperSet(CCDAssociation_isSuperSetOf_CCDSpecialization specialization) throws AssociationTargetException {
		if(!specialization.getAssociation().equals(this))
			throw new AssociationTargetException(specialization.getClass().getName(), this.getClass().getName());
		specializationsWhoseSuperSet.add(specialization.getSpecialization());
		super.addDependencyWhoseDestination(specialization.getSpecialization());
	}
	
	public void removeSpecializationWhoseSuperSet(CCDAssociation_isSuperSetOf_CCDSpecialization specialization) throws AssociationTargetException {
		if(!specialization.getAssociation().equals(this))
			throw new AssociationTargetException(specialization.getClass().getName(), this.getClass().getName());
		specializationsWhoseSuperSet.remove(specialization.getSpecialization());
		super.removeDependencyWhoseDestination(specialization.getSpecialization());
	}

	/**
	 * Example: inherited part "W", then role r of class P and role s of class Q, give
	 * "W__associates__P_r_Q_s".
	 */
	@Override
	public String getIdentifierName() {
		String idName = super.getIdentifierName()
				+ NameIdentifiable.IDENTIFIER_NAME_SEPARATOR 
				+ CCDAssociation.DEFAULT_IDENTIFIER_NAME_INFIX;
		for(CCDRole role : this.getRoles())
			idName += NameIdentifiable.IDENTIFIER_NAME_SEPARATOR 
				+ role.getParticipantClass().getName() + NameIdentifiable.IDENTIFIER_NAME_SEPARATOR
				+ role.getName();
		return idName;
	}
	
}
