/*
 * Models a class of a class diagram that also acts as a type for typed elements. It keeps sorted
 * sets of the roles it plays, of the generalizations in which it is subclass or base class, and of
 * the elements typed by it, all left out of XML. Each add or remove takes a link object and checks
 * that the link's endpoint is this class. It throws AssociationTargetException otherwise, and only
 * then changes the set.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDClass_isBaseClassOf_CCDGeneralization;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDClass_isSubClassOf_CCDGeneralization;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDClass_participates_CCDRole;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTTypeDefined;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTType_isTypeOf_CTTypeDefined;

import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlTransient;

public class CCDClass extends CCDRelation implements CTType {

	private static final long serialVersionUID = 1515500843449679294L;

	/**
	 * Sorted by the elements' comparison; adding an element that compares equal to one already
	 * present leaves the set unchanged.
	 */
	@XmlTransient
	private SortedSet<CCDRole> roles;
	
	@XmlTransient
	private SortedSet<CCDGeneralization> generalizationsWhoseSubClass;
	
	@XmlTransient
	private SortedSet<CCDGeneralization> generalizationsWhoseBaseClass;
	
	@XmlTransient
	private SortedSet<CTTypeDefined> definedElements;
	
	protected CCDClass() {
		super();
	}

	/**
	 * Creates all four sets empty; the add and remove methods rely on them.
	 */
	CCDClass(String name) {
		super(name);
		roles = new TreeSet<>();
		generalizationsWhoseSubClass = new TreeSet<>();
		generalizationsWhoseBaseClass = new TreeSet<>();
		definedElements = new TreeSet<>();
	}

	/**
	 * Returns a copy, so changes made by the caller do not reach the class.
	 */
	public SortedSet<CCDRole> getRoles() {
		return new TreeSet<>(roles);
	}

	protected void setRoles(SortedSet<CCDRole> roles) {
		// Copies the given set, unlike the other setters, which keep the caller's set.
		this.roles = new TreeSet<>(roles);
	}

	public SortedSet<CCDGeneralization> getGeneralizationsWhoseSubClass() {
		return new TreeSet<>(generalizationsWhoseSubClass);
	}

	protected void setGeneralizationsWhoseSubClass(
			SortedSet<CCDGeneralization> generalizationsWhoseSubClass) {
		this.generalizationsWhoseSubClass = generalizationsWhoseSubClass;
	}

	public SortedSet<CCDGeneralization> getGeneralizationsWhoseBaseClass() {
		// Returns the stored set itself rather than a copy, so changes made by the caller alter
		// this class.
		return generalizationsWhoseBaseClass;
	}

	protected void setGeneralizationsWhoseBaseClass(
			SortedSet<CCDGeneralization> generalizationsWhoseBaseClass) {
		this.generalizationsWhoseBaseClass = generalizationsWhoseBaseClass;
	}

	public SortedSet<CTTypeDefined> getDefinedElements() {
		return new TreeSet<>(definedElements);
	}

	protected void setDefinedElements(SortedSet<CTTypeDefined> definedElements) {
		this.definedElements = definedElements;
	}
	
	/**
	 * Example: a participation link whose participant class is another CCDClass throws, naming the
	 * link class as the association and this class as the target.
	 */
	public void addRole(CCDClass_participates_CCDRole role) throws AssociationTargetException {
		if(!role.getParticipantClass().equals(this))
			throw new AssociationTargetException(role.getClass().getName(), this.getClass().getName());
		roles.add(role.getRole());
	}
	
	
	public void removeRole(CCDClass_participates_CCDRole role) throws AssociationTargetException {
		if(!role.getParticipantClass().equals(this))
			throw new AssociationTargetException(role.getClass().getName(), this.getClass().getName());
		// Removing a role that is not present leaves the set unchanged.
		roles.remove(role.getRole());
	}
	
	/**
	 * Registers the link's generalization in which this class is the subclass.
	 */
	public void addGeneralizationWhoseSubClass(
			CCDClass_isSubClassOf_CCDGeneralization generalization) throws AssociationTargetException {
		if(!generalization.getSubClass().equals(this))
			throw new AssociationTargetException(generalization.getClass().getName(), this.getClass().getName());
		generalizationsWhoseSubClass.add(generalization.getGeneralization());
	}
	
	public void removeGeneralizationWhoseSubClass(
			CCDClass_isSubClassOf_CCDGeneralization generalization) throws AssociationTargetException {
		if(!generalization.getSubClass().equals(this))
			throw new AssociationTargetException(generalization.getClass().getName(), this.getClass().getName());
		generalizationsWhoseSubClass.remove(generalization.getGeneralization());
	}
	
	/**
	 * Base-class counterpart; the check uses getBaseClass instead of getSubClass.
	 */
	public void addGeneralizationWhoseBaseClass(
			CCDClass_isBaseClassOf_CCDGeneralization generalization) throws AssociationTargetException {
		if(!generalization.getBaseClass().equals(this))
			throw new AssociationTargetException(generalization.getClass().getName(), this.getClass().getName());
		generalizationsWhoseBaseClass.add(generalization.getGeneralization());
	}
	
	public void removeGeneralizationWhoseBaseClass(
			CCDClass_isBaseClassOf_CCDGeneralization generalization) throws AssociationTargetException {
		if(!generalization.getBaseClass().equals(this))
			throw new AssociationTargetException(generalization.getClass().getName(), this.getClass().getName());
		generalizationsWhoseBaseClass.remove(generalization.getGeneralization());
	}
	
	/**
	 * Records an element typed by this class; the check compares the link's type with this object.
	 */
	public void addTypeDefinedElement(
			CTType_isTypeOf_CTTypeDefined typeDefined) throws AssociationTargetException {
		if(!typeDefined.getType().equals(this))
			throw new AssociationTargetException(typeDefined.getClass().getName(), this.getClass().getName());
		definedElements.add(typeDefined.getTypeDefined());
	}
	
	/**
	 * Drops the typed element after the same check; an absent element changes nothing.
	 */
	public void removeTypeDefinedElement(
			CTType_isTypeOf_CTTypeDefined typeDefined) throws AssociationTargetException {
		if(!typeDefined.getType().equals(this))
			throw new AssociationTargetException(typeDefined.getClass().getName(), this.getClass().getName());
		definedElements.remove(typeDefined.getTypeDefined());
	}

}
