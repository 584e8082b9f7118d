/*
 * Models a generalization from one base class to a sorted set of subclasses, with optional
 * disjoint and complete flags written as XML attributes. Base class and subclasses are written as
 * XML ID references. Link-based methods act only when the link names this generalization;
 * otherwise they throw AssociationTargetException. The identifier name joins the base class, an
 * infix and every subclass name, so the base class must be set before it is requested.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDClass_isBaseClassOf_CCDGeneralization;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDClass_isSubClassOf_CCDGeneralization;

import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

public class CCDGeneralization extends CCDComponent {

	private static final long serialVersionUID = 617375476355102160L;
	public static final String DEFAULT_IDENTIFIER_NAME_INFIX = "_generalizes_";
	
	/**
	 * Wrapped in a subClasses element, with each entry written as a subClass ID reference; output
	 * and identifier name follow the set's sorted order.
	 */
	@XmlElementWrapper(name = "subClasses")
	@XmlElement(name = "subClass")
	@XmlIDREF
	private SortedSet<CCDClass> subClasses;
	@XmlElement
	@XmlIDREF
	private CCDClass baseClass;
	/**
	 * Boxed flags. Constructors that take no flags set both to false, but the setters accept null.
	 */
	@XmlAttribute(required = false)
	private Boolean disjoint;
	@XmlAttribute(required = false)
	private Boolean complete;	
	
	CCDGeneralization(Boolean isDisjoint, Boolean isComplete) {
		this.disjoint = isDisjoint;
		this.complete = isComplete;
		this.subClasses = new TreeSet<CCDClass>();
	}
	
	CCDGeneralization(String name, Boolean isDisjoint, Boolean isComplete) {
		super(name);
		this.disjoint = isDisjoint;
		this.complete = isComplete;
		this.subClasses = new TreeSet<CCDClass>();
	}
	
	CCDGeneralization(String name) {
		this(name, false, false);
	}
	
	CCDGeneralization() {
		this(false, false);
	}
	
	/**
	 * True only with exactly one subclass; zero or several subclasses give false.
	 */
	public boolean isA() {
		return this.subClasses.size() == 1;
	}
	
	public Boolean isDisjoint() {
		return this.disjoint;
	}

	public void setDisjoint(Boolean isDisjoint) {
		this.disjoint = isDisjoint;
	}

	public Boolean isComplete() {
		return this.complete;
	}

	public void setComplete(Boolean isComplete) {
		this.complete = isComplete;
	}

	public SortedSet<CCDClass> getSubClasses() {
		return new TreeSet<CCDClass>(this.subClasses);
	}

	protected void setSubClasses(SortedSet<CCDClass> subClasses) {
		this.subClasses = subClasses;
	}

	public CCDClass getBaseClass() {
		return this.baseClass;
	}

	protected void setBaseClass(CCDClass baseClass) {
		this.baseClass = baseClass;
	}

	public void setBaseClass(CCDClass_isBaseClassOf_CCDGeneralization link) 
			throws AssociationTargetException {
		if(link.getGeneralization().equals(this))
			this.setBaseClass(link.getBaseClass());
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}

	public void unsetBaseClass(CCDClass_isBaseClassOf_CCDGeneralization link)
			throws AssociationTargetException {
		if(link.getGeneralization().equals(this))
			this.baseClass = null;
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}	

	public void setSubClass(CCDClass_isSubClassOf_CCDGeneralization link) 
			throws AssociationTargetException {
		// Replaces the whole set before adding, so after this call the link's subclass is the only
		// one. Use addSubClass to keep the existing subclasses.
		if(link.getGeneralization().equals(this)) {
			this.subClasses = new TreeSet<CCDClass>();
			this.addSubClass(link);
		} else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}
	
	public void addSubClass(CCDClass_isSubClassOf_CCDGeneralization link) 
			throws AssociationTargetException {
		// Adding a subclass that is already in the set leaves the set unchanged.
		if(link.getGeneralization().equals(this))
			this.subClasses.add(link.getSubClass());
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}
	
	public void removeSubClass(CCDClass_isSubClassOf_CCDGeneralization link)
			throws AssociationTargetException {
		if(link.getGeneralization().equals(this))
			this.subClasses.remove(link.getSubClass());
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}

	@Override
	public String getIdentifierName() {
		// For inherited name N, base Person and subclasses Student then Teacher in set order, the
		// result is N_Person__generalizes__Student_Teacher.
		String identifierName = super.getIdentifierName() + "_" 
			   + this.getBaseClass().getName() + "_" 
			   + DEFAULT_IDENTIFIER_NAME_INFIX;
		for(CCDClass subClass : this.getSubClasses())
			identifierName += "_" + subClass.getName();
		return identifierName;
	}
}
