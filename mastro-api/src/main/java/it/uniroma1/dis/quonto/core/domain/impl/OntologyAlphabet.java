/*
 * Keeps the names of an ontology's atomic objects in five sets, one per kind (concept, value set,
 * role, concept attribute, role attribute), and keeps those sets disjoint so that no name has two
 * kinds. Names enter through the checking constructor or through add. Before storing a concept,
 * role or concept-attribute name, add turns a local name into a full name under the domain
 * factory's default namespace. contains and checkType look a name up first as given, then in that
 * full form. Getters either expose the stored sets or build atomic objects from them, and queries
 * about possible expressions or the top and bottom objects go to the fragment, so setFragment must
 * be called before those.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.dllitefragments.Fragments_DLLiteContext;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

/************************************************************************************
 * An alphabet of strings used to name the atomic objects of an ontology.
 */

public class OntologyAlphabet extends AbstractQuontoBaseDomain {

	/**
	 * Factory of this alphabet's own, created with it. getConcepts, getRoles, getValueSets,
	 * getConceptAttributes and getRoleAttributes build their atoms through it, whereas fullName,
	 * copy and the top and bottom accessors use getDomainFactory() instead.
	 */
	private DomainFactory dom = new DomainFactory();
	
	/**
	 * Names by kind. add and the checking constructor keep the five sets pairwise disjoint. The
	 * name getters hand out these same collections, so a caller that adds to them directly
	 * bypasses that check. All five sets take part in equals and hashCode.
	 */
	private Collection<String> concepts;
	private Collection<String> valueSets;
	private Collection<String> roles;
	private Collection<String> conceptAttributes;
	private Collection<String> roleAttributes;

	/**
	 * Prefixes and default namespace of the ontology the names come from. While no prefix manager
	 * is set, the one of the domain factory is used.
	 */
	private PrefixManager prefixManager;
	private String namespace;

	/**
	 * Package-private, so only code in this package can set the fragment. Until it is set, every
	 * getAllPossible, getTop and getBottom method throws NullPointerException, since each one
	 * dereferences it.
	 */
	void setFragment(Fragments_DLLiteContext fragment) {
		this.fragment = fragment;
	}

	/**
	 * Shared by reference with any alphabet made by copy.
	 */
	private Fragments_DLLiteContext fragment;
	
	/** Constructor. */
	public OntologyAlphabet() {
		// Each plain constructor starts with five empty sets, so add and contains never meet a
		// null collection.
		concepts = new HashSet<String>();
		valueSets = new HashSet<String>();
		roles = new HashSet<String>();
		conceptAttributes = new HashSet<String>();
		roleAttributes = new HashSet<String>();
	}

	/** Constructor. */
	public OntologyAlphabet(IDomainFactory df) {
		super(df);
		concepts = new HashSet<String>();
		valueSets = new HashSet<String>();
		roles = new HashSet<String>();
		conceptAttributes = new HashSet<String>();
		roleAttributes = new HashSet<String>();
	}

	/** 
	 * Constructor.
	 * @throws OntologyAlphabetException */
	public OntologyAlphabet(IDomainFactory df,Set<String> conceptNames,Set<String> roleNames, Set<String> valueSetNames, Set<String> conceptAttributeNames, Set<String> roleAttributeNames) throws OntologyAlphabetException {
		super(df);

		// A null argument counts as an empty set of that kind, so the checks and the final
		// assignments below never see null.
		if(conceptNames == null) conceptNames = new HashSet<String>();
		if(roleNames == null) roleNames = new HashSet<String>();
		if(valueSetNames == null) valueSetNames = new HashSet<String>();
		if(conceptAttributeNames == null) conceptAttributeNames = new HashSet<String>();
		if(roleAttributeNames == null) roleAttributeNames = new HashSet<String>();
		
		// check if there are conflicts on concepts
		for(String conceptName : conceptNames){
			if(roleNames.contains(conceptName)) throw new OntologyAlphabetException("Concept name error: The ontology alphabet already contains a role name " + conceptName);
			if(valueSetNames.contains(conceptName)) throw new OntologyAlphabetException("Concept name error: The ontology alphabet already contains a value set name " + conceptName);
			if(conceptAttributeNames.contains(conceptName)) throw new OntologyAlphabetException("Concept name error: The ontology alphabet already contains a concept attribute name " + conceptName);
			if(roleAttributeNames.contains(conceptName)) throw new OntologyAlphabetException("Concept name error: The ontology alphabet already contains a role  attribute name " + conceptName);				
		}

		// check if there are conflicts on roles
		for(String roleName : roleNames){
			if(conceptNames.contains(roleName)) throw new OntologyAlphabetException("Role name error: The ontology alphabet already contains a concept name " + roleName);
			if(valueSetNames.contains(roleName)) throw new OntologyAlphabetException("Role name error: The ontology alphabet already contains a value set name " + roleName);
			if(conceptAttributeNames.contains(roleName)) throw new OntologyAlphabetException("Role name error: The ontology alphabet already contains a concept attribute name " + roleName);
			if(roleAttributeNames.contains(roleName)) throw new OntologyAlphabetException("Role name error: The ontology alphabet already contains a role attribute name " + roleName);				
		}
		
		// check if there are conflicts on value sets
		for(String valueSetName : valueSetNames){
			if(conceptNames.contains(valueSetName)) throw new OntologyAlphabetException("Value set name error: The ontology alphabet already contains a concept name " + valueSetName);
			if(roleNames.contains(valueSetName)) throw new OntologyAlphabetException("Value set name error: The ontology alphabet already contains a role name " + valueSetName);
			if(conceptAttributeNames.contains(valueSetName)) throw new OntologyAlphabetException("Value set name error: The ontology alphabet already contains a concept attribute name " + valueSetName);
			if(roleAttributeNames.contains(valueSetName)) throw new OntologyAlphabetException("Value set name error: The ontology alphabet already contains a role  attribute name " + valueSetName);				
		}
		
		// check if there are conflicts on concept attributes
		for(String conceptAttributeName : conceptAttributeNames){
			if(conceptNames.contains(conceptAttributeName)) throw new OntologyAlphabetException("Concept attribute name error: The ontology alphabet already contains a concept name " + conceptAttributeName);
			if(valueSetNames.contains(conceptAttributeName)) throw new OntologyAlphabetException("Concept attribute name error: The ontology alphabet already contains a value set name " + conceptAttributeName);
			if(roleNames.contains(conceptAttributeName)) throw new OntologyAlphabetException("Concept attribute name error: The ontology alphabet already contains a role name " + conceptAttributeName);
			if(roleAttributeNames.contains(conceptAttributeName)) throw new OntologyAlphabetException("Concept attribute name error: The ontology alphabet already contains a role  attribute name " + conceptAttributeName);				
		}
		
		// check if there are conflicts on role attributes
		for(String roleAttributeName : roleAttributeNames){
			if(conceptNames.contains(roleAttributeName)) throw new OntologyAlphabetException("Role attribute name error: The ontology alphabet already contains a concept name " + roleAttributeName);
			if(valueSetNames.contains(roleAttributeName)) throw new OntologyAlphabetException("Role attribute name error: The ontology alphabet already contains a value set name " + roleAttributeName);
			if(conceptAttributeNames.contains(roleAttributeName)) throw new OntologyAlphabetException("Role attribute name error: The ontology alphabet already contains a concept attribute name " + roleAttributeName);
			if(roleNames.contains(roleAttributeName)) throw new OntologyAlphabetException("Role attribute name error: The ontology alphabet already contains a role name " + roleAttributeName);				
		}
		

		// The caller's sets themselves become the fields, not copies, so later changes to those
		// sets change this alphabet. Each non-null argument must be a HashSet at run time, or the
		// cast throws ClassCastException.
		concepts = (HashSet<String>) conceptNames;
		valueSets = (HashSet<String>) valueSetNames;
		roles = (HashSet<String>) roleNames;
		conceptAttributes = (HashSet<String>) conceptAttributeNames;
		roleAttributes = (HashSet<String>) roleAttributeNames;
		
	}

	/**
	 * Type codes taken by add, contains, containsIgnoreCase and checkType. Any other value is an
	 * unknown type: add answers it with -1, contains and containsIgnoreCase with false, and
	 * checkType with an exception.
	 */
	public static final int CONCEPT=0;
	public static final int VALUE_SET=1;
	public static final int ROLE=2;
	public static final int CONCEPT_ATTRIBUTE=3;
	public static final int ROLE_ATTRIBUTE=4;

	/**
	 * Weighted sum of the five set hashes, starting from 7. It reads exactly the sets that equals
	 * compares, so equal alphabets hash alike. Fragment, prefix manager and namespace count in
	 * neither method.
	 */
	@Override
	public int hashCode(){
		int hc = 7;
		hc +=13*concepts.hashCode();
		hc +=17*valueSets.hashCode();
		hc +=23*roles.hashCode();
		hc +=29*conceptAttributes.hashCode();
		hc +=31*roleAttributes.hashCode();		
		return hc;
	}

	
	/**
	 * Two alphabets are equal when all five name sets are equal as sets, whatever their iteration
	 * order.
	 */
	@Override
	public boolean equals(Object o){
		if(o == null) return false;
		if(o == this) return true;
		if(o instanceof OntologyAlphabet){
			OntologyAlphabet test = (OntologyAlphabet) o;
			if(!(test.concepts.equals(concepts))) return false;
			if(!(test.conceptAttributes.equals(conceptAttributes))) return false;
			if(!(test.roles.equals(roles))) return false;
			if(!(test.roleAttributes.equals(roleAttributes))) return false;
			if(!(test.valueSets.equals(valueSets))) return false;
			return true;
		}
		return false;		
	}
	
	/**
	 * @return 0 if the name was added, -1 if it was already present or the type is unknown
	 * @throws OntologyAlphabetException if the name is already used with another type
	 */
	public int add(String name, int type) throws OntologyAlphabetException {
		// The name is brought to full form before any lookup. With default namespace D, where
		// Person is local and D+Person is not, add("Person", CONCEPT) stores D+Person and returns
		// 0. A later add(D+"Person", CONCEPT) returns -1, and add(D+"Person", ROLE) throws a role
		// name error. A match in the same kind returns -1 before the other kinds are checked.
		name = fullName(name, type);
		switch(type) {
		case CONCEPT:
			if(concepts.contains(name))
				return -1;
			else {
				if(this.roles.contains(name)) throw new OntologyAlphabetException("Concept name error: The ontology alphabet already contains a role name " + name);
				if(this.valueSets.contains(name)) throw new OntologyAlphabetException("Concept name error: The ontology alphabet already contains a value set name " + name);
				if(this.conceptAttributes.contains(name)) throw new OntologyAlphabetException("Concept name error: The ontology alphabet already contains a concept attribute name " + name);
				if(this.roleAttributes.contains(name)) throw new OntologyAlphabetException("Concept name error: The ontology alphabet already contains a role  attribute name " + name);				
				concepts.add(name);
			}
			return 0;
		case VALUE_SET:
			if(valueSets.contains(name)) 
				return -1;
			else {
				if(this.concepts.contains(name)) throw new OntologyAlphabetException("Value set name error: The ontology alphabet already contains a concept name " + name);
				if(this.roles.contains(name)) throw new OntologyAlphabetException("Value set name error: The ontology alphabet already contains a role name " + name);
				if(this.conceptAttributes.contains(name)) throw new OntologyAlphabetException("Value set name error: The ontology alphabet already contains a concept attribute name " + name);
				if(this.roleAttributes.contains(name)) throw new OntologyAlphabetException("Value set name error: The ontology alphabet already contains a role  attribute name " + name);				
				valueSets.add(name);
			}
			return 0;
		case ROLE:
			if(this.roles.contains(name))
				return -1;
			else {
				if(this.concepts.contains(name)) throw new OntologyAlphabetException("Role name error: The ontology alphabet already contains a concept name " + name);
				if(this.valueSets.contains(name)) throw new OntologyAlphabetException("Role name error: The ontology alphabet already contains a value set name " + name);
				if(this.conceptAttributes.contains(name)) throw new OntologyAlphabetException("Role name error: The ontology alphabet already contains a concept attribute name " + name);
				if(this.roleAttributes.contains(name)) throw new OntologyAlphabetException("Role name error: The ontology alphabet already contains a role attribute name " + name);				
				roles.add(name);
			}
			return 0;
		case CONCEPT_ATTRIBUTE:
			if(conceptAttributes.contains(name))
				return -1;
			else {
				if(this.concepts.contains(name)) throw new OntologyAlphabetException("Concept attribute name error: The ontology alphabet already contains a concept name " + name);
				if(this.valueSets.contains(name)) throw new OntologyAlphabetException("Concept attribute name error: The ontology alphabet already contains a value set name " + name);
				if(this.roles.contains(name)) throw new OntologyAlphabetException("Concept attribute name error: The ontology alphabet already contains a role name " + name);
				if(this.roleAttributes.contains(name)) throw new OntologyAlphabetException("Concept attribute name error: The ontology alphabet already contains a role  attribute name " + name);				
				conceptAttributes.add(name);	
			}
			return 0;
		case ROLE_ATTRIBUTE:
			if(roleAttributes.contains(name))
				return -1;
			else {
				if(this.concepts.contains(name)) throw new OntologyAlphabetException("Role attribute name error: The ontology alphabet already contains a concept name " + name);
				if(this.valueSets.contains(name)) throw new OntologyAlphabetException("Role attribute name error: The ontology alphabet already contains a value set name " + name);
				if(this.conceptAttributes.contains(name)) throw new OntologyAlphabetException("Role attribute name error: The ontology alphabet already contains a concept attribute name " + name);
				if(this.roles.contains(name)) throw new OntologyAlphabetException("Role attribute name error: The ontology alphabet already contains a role name " + name);				
				roleAttributes.add(name);
			}
			return 0;

		// Unknown codes are refused without touching any set; fullName has already left the name
		// unchanged for them.
		default: return -1;
		}
	}

	/**
	 * Looks the name up as given first, so local names stored by the checking constructor are
	 * still found.
	 */
	public boolean contains(String name, int type) {
		switch(type) {
		case CONCEPT:
			if (concepts.contains(name))
				return true;
			break;
		case VALUE_SET:
			if (valueSets.contains(name))
				return true;
			break;
		case ROLE:
			if (roles.contains(name))
				return true;
			break;
		case CONCEPT_ATTRIBUTE:
			if (conceptAttributes.contains(name))
				return true;
			break;
		case ROLE_ATTRIBUTE:
			if (roleAttributes.contains(name))
				return true;
			break;
		default: break;
		}
		// On a miss, retries with the full form. fullName returns the same reference whenever it
		// changes nothing, and the reference test then stops the retry. A full form is never
		// local, so the recursive call's fullName leaves it as it is and the recursion ends after
		// one level. With default namespace D, contains("Person", ROLE) misses and then finds
		// D+Person if add stored it that way.
		String fullName = fullName(name, type);
		return fullName != name && contains(fullName, type);
	}

	/**
	 * The names of concepts, roles and concept attributes are held in full: a local name stands for
	 * the name under the default namespace, the one the domain factory gives the atomic sets it
	 * builds from a local name. Value sets and role attributes have no namespace.
	 */
	private String fullName(String name, int type) {
		// A missing domain factory or default namespace leaves every name unchanged. A name is
		// prefixed only when it is local and the prefixed text no longer counts as local. That
		// second test means a result of this method is never prefixed again. When nothing changes,
		// the argument reference itself is returned, which the reference test in contains depends
		// on.
		String defaultNamespace = getDomainFactory() == null ? null : getDomainFactory().getDefaultNamespace();
		if ((type != CONCEPT && type != ROLE && type != CONCEPT_ATTRIBUTE)
				|| name == null || defaultNamespace == null || !DomainFactory.isLocalName(name)
				|| DomainFactory.isLocalName(defaultNamespace + name))
			return name;
		return defaultNamespace + name;
	}
	
	
	
	/**
	 * Linear scan of one set that compares case-insensitively. Unlike contains, no full form is
	 * tried, so a local name does not match a name stored under the default namespace. A null name
	 * matches nothing, since equalsIgnoreCase(null) is false, and an unknown type gives false.
	 */
	public boolean containsIgnoreCase(String name, int type) {
		switch(type) {
		case CONCEPT:
			for(String c : concepts){
				if (c.equalsIgnoreCase(name))
					return true;
			}
			break;
		case VALUE_SET:
			for(String c : valueSets){
				if (c.equalsIgnoreCase(name))
					return true;
			}
			break;
		case ROLE:
			for(String c : roles){
				if (c.equalsIgnoreCase(name))
					return true;
			}
			break;
		case CONCEPT_ATTRIBUTE:
			for(String c : conceptAttributes){
				if (c.equalsIgnoreCase(name))
					return true;
			}
			break;
		case ROLE_ATTRIBUTE:
			for(String c : roleAttributes){
				if (c.equalsIgnoreCase(name))
					return true;
			}
			break;
		default: break;
		}
		return false;
	}

	/**
	 * contains already covers both the given and the full form, so for the five known codes the
	 * switch below can only return false. Its effect is to throw for any other type code instead
	 * of answering false.
	 */
	public boolean checkType(String name, int type) throws OntologyAlphabetException {
		if(contains(name, type)) return true;
		switch(type) {
		case CONCEPT:
			return concepts.contains(name) ? true : false;
		case VALUE_SET:
			return valueSets.contains(name) ? true : false;
		case ROLE:
			return roles.contains(name) ? true : false;
		case CONCEPT_ATTRIBUTE:
			return conceptAttributes.contains(name) ? true : false;
		case ROLE_ATTRIBUTE:
			return roleAttributes.contains(name) ? true : false;
		default: throw new OntologyAlphabetException("Cannot resolve type for object "+name+"!");
		}
	}

	/**
	 * Forms of add, contains and checkType for a name given as namespace and local name: the
	 * alphabet holds the full name, i.e. namespace followed by local name, as getName() of the
	 * atomic sets gives it.
	 */
	public int add(String namespace, String name, int type) throws OntologyAlphabetException {
		// The namespace is joined to the name by plain concatenation, with no separator, and the
		// one-argument form then applies fullName, which leaves the joined text unchanged if it is
		// no longer local. A null namespace would put the text null in front of the name.
		return add(namespace + name, type);
	}

	public boolean contains(String namespace, String name, int type) {
		return contains(namespace + name, type);
	}

	public boolean checkType(String namespace, String name, int type) throws OntologyAlphabetException {
		return checkType(namespace + name, type);
	}

	public PrefixManager getPrefixManager() {
		// While a prefix manager is set, the domain factory is never consulted. With none set, a
		// null getDomainFactory() makes this throw NullPointerException.
		return prefixManager != null ? prefixManager : getDomainFactory().getPrefixManager();
	}

	public void setPrefixManager(PrefixManager prefixManager) {
		this.prefixManager = prefixManager;
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * This namespace is only stored here and carried over by copy. It plays no part in fullName,
	 * which uses the domain factory's default namespace.
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	
	public Collection<String> getConceptNames() {
		return concepts;
	}
	
	public Collection<String> getRoleNames() {
		return roles;
	}
	
	public Collection<String> getValueSetNames() {
		return valueSets;
	}
	
	public Collection<String> getConceptAttributeNames() {
		return conceptAttributes;
	}
	
	public Collection<String> getRoleAttributeNames() {
		return roleAttributes;
	}
	
	@Override
	public String toString() {
		// Lists the kinds in a fixed order, and each kind's names in its set's iteration order,
		// which HashSet leaves unspecified. The first name is written bare and the inner while
		// writes the rest after ", ", draining the iterator so the outer for runs at most once. A
		// set {A, B} prints as "{ A, B}" and an empty set as "{ }".
		String description = "Alphabet:";
		description += "\n  Concepts:           { ";
		for(Iterator<String> it = concepts.iterator(); it.hasNext();) {
			if (it.hasNext())
				description += it.next();
			while(it.hasNext()) {
				description += ", " + it.next();	
			}
		}
		description += "}";
		description += "\n  Roles:              { ";
		for(Iterator<String> it = roles.iterator(); it.hasNext();) {
			if (it.hasNext())
				description += it.next();
			while(it.hasNext()) {
				description += ", " + it.next();	
			}
		}
		description += "}";
		description += "\n  Value Sets:         { ";
		for(Iterator<String> it = valueSets.iterator(); it.hasNext();) {
			if (it.hasNext())
				description += it.next();
			while(it.hasNext()) {
				description += ", " + it.next();	
			}
		}
		description += "}";
		description += "\n  Concept Attributes: { ";
		for(Iterator<String> it = conceptAttributes.iterator(); it.hasNext();) {
			if (it.hasNext())
				description += it.next();
			while(it.hasNext()) {
				description += ", " + it.next();	
			}
		}
		description += "}";
		description += "\n  Role Attributes:    { ";
		for(Iterator<String> it = roleAttributes.iterator(); it.hasNext();) {
			if (it.hasNext())
				description += it.next();
			while(it.hasNext()) {
				description += ", " + it.next();	
			}
		}
		description += "}";		
		return description;
	}

	public Collection<AtomicConcept> getConcepts() throws OntologyAlphabetException {
		// Builds a new Vector on every call. A local name goes to the one-argument factory method.
		// A full name is split back into namespace and local name for the two-argument form.
		Vector<AtomicConcept> temp = new Vector<AtomicConcept>();
		for(Iterator<String> it = concepts.iterator(); it.hasNext();) {
			String name = it.next(); 
			temp.add(DomainFactory.isLocalName(name) ? dom.getAtomicConcept(name) : dom.getAtomicConcept(DomainFactory.extractNamespace(name), DomainFactory.extractLocalName(name)));
		}
		return temp;
	}

	public Collection<AtomicRole> getRoles() {
		Vector<AtomicRole> temp = new Vector<AtomicRole>();
		for(Iterator<String> it = roles.iterator(); it.hasNext();) {
			String name = it.next();
			temp.add(DomainFactory.isLocalName(name) ? dom.getAtomicRole(name) : dom.getAtomicRole(DomainFactory.extractNamespace(name), DomainFactory.extractLocalName(name)));
		}
		return temp;
	}

	/**
	 * Value-set names are passed whole, since fullName never prefixes them. An exception from the
	 * factory ends the call and drops the partial list.
	 */
	public Collection<AtomicValueSet> getValueSets() throws UnrecognizedTypeException, OntologyAlphabetException {
		Vector<AtomicValueSet> temp = new Vector<AtomicValueSet>();
		for(Iterator<String> it = valueSets.iterator(); it.hasNext();) {
			String name = it.next();
			temp.add(dom.getAtomicValueSet(name));
		}
		return temp;
	}

	public Collection<ConceptAttribute> getConceptAttributes() {
		Vector<ConceptAttribute> temp = new Vector<ConceptAttribute>();
		for(Iterator<String> it = conceptAttributes.iterator(); it.hasNext();) {
			String name = it.next();
			temp.add(DomainFactory.isLocalName(name) ? dom.getConceptAttribute(name) : dom.getConceptAttribute(DomainFactory.extractNamespace(name), DomainFactory.extractLocalName(name)));
		}
		return temp;
	}

	/**
	 * Role-attribute names are likewise passed whole, with no split into namespace and local name.
	 */
	public Collection<RoleAttribute> getRoleAttributes() {
		Vector<RoleAttribute> temp = new Vector<RoleAttribute>();
		for(Iterator<String> it = roleAttributes.iterator(); it.hasNext();) {
			temp.add(dom.getRoleAttribute(it.next()));
		}
		return temp;
	}

	/**
	 * Atoms are gathered in the order role attributes, concepts, roles, concept attributes, value
	 * sets. An exception from getConcepts or getValueSets discards the partial list.
	 */
	public Collection<IAtomicSet> getAlphabetAsCollection() throws UnrecognizedTypeException, OntologyAlphabetException {
		Collection<IAtomicSet> result = new LinkedList<IAtomicSet>();
		result.addAll(getRoleAttributes());
		result.addAll(getConcepts());
		result.addAll(getRoles());
		result.addAll(getConceptAttributes());
		result.addAll(getValueSets());
		return result;
	}
	
	public OntologyAlphabet copy() throws OntologyAlphabetException {
		// The new alphabet comes from getDomainFactory(), so this throws NullPointerException when
		// no factory is set. Fragment, prefix manager and namespace are shared by reference. The
		// names are re-added one by one through add, which applies the new alphabet's fullName and
		// conflict checks; the -1 that add returns for a duplicate is ignored.
		OntologyAlphabet tonto = getDomainFactory().getOntologyAlphabet();
		tonto.fragment=this.fragment;
		tonto.prefixManager=this.prefixManager;
		tonto.namespace=this.namespace;
		for(String name : getConceptNames())
			tonto.add(name, OntologyAlphabet.CONCEPT);
		for(String name : getConceptAttributeNames())
			tonto.add(name, OntologyAlphabet.CONCEPT_ATTRIBUTE);
		for(String name : getRoleNames())
			tonto.add(name, OntologyAlphabet.ROLE);
		for(String name : getRoleAttributeNames())
			tonto.add(name, OntologyAlphabet.ROLE_ATTRIBUTE);
		for(String name : getValueSetNames())
			tonto.add(name, OntologyAlphabet.VALUE_SET);
		return tonto;
	}

	/**
	 * Each getAllPossible method hands this alphabet to the fragment, which computes the set from
	 * it. The result is whatever the fragment returns.
	 */
	public Set<IBasicRole> getAllPossibleBasicRoles() {
		return fragment.getAllPossibleBasicRoles(this);
	}

	public Set<IBasicValueSet> getAllPossibleBasicValueSets() {
		return fragment.getAllPossibleBasicValueSets(this);
	}

	public Set<ConceptAttribute> getAllPossibleConceptAttributes() {
		return fragment.getAllPossibleConceptAttributes(this);
	}

	public Set<RoleAttribute> getAllPossibleRoleAttributes() {
		return fragment.getAllPossibleRoleAttributes(this);
	}

	public Set<IBasicConcept> getAllPossibleBasicConcepts() {
		return fragment.getAllPossibleBasicConcepts(this);
	}

	public Set<IConceptAttribute> getAllPossiblePositiveGeneralConceptAttributes() {
		return fragment.getAllPossiblePositiveGeneralConceptAttributes(this);
	}

	public Set<IConcept> getAllPossiblePositiveGeneralConcepts() {
		return fragment.getAllPossiblePositiveGeneralConcepts(this);
	}

	public Set<IRoleAttribute> getAllPossiblePositiveGeneralRoleAttributes() {
		return fragment.getAllPossiblePositiveGeneralRoleAttributes(this);
	}

	public Set<IRole> getAllPossiblePositiveGeneralRoles() {
		return fragment.getAllPossiblePositiveGeneralRoles(this);
	}

	public Set<IValueSet> getAllPossiblePositiveGeneralValueSets() {
		return fragment.getAllPossiblePositiveGeneralValueSets(this);
	}

	public AtomicConcept getTopConcept() {
		// The fragment supplies what names the top object, and getDomainFactory(), not dom, turns
		// it into an atom. The same holds for every top and bottom accessor below.
		return getDomainFactory().getAtomicConcept(fragment.getTopConcept());
	}

	public AtomicRole getTopRole() {
		return getDomainFactory().getAtomicRole(fragment.getTopRole());
	}

	public ConceptAttribute getTopConceptAttribute() {
		return getDomainFactory().getConceptAttribute(fragment.getTopConceptAttribute());
	}

	public RoleAttribute getTopRoleAttribute() {
		return getDomainFactory().getRoleAttribute(fragment.getTopRoleAttribute());
	}

	public AtomicValueSet getTopValueSet() {
		return getDomainFactory().getAtomicValueSet(fragment.getTopValueSet());
	}

	public AtomicConcept getBottomConcept() {
		return getDomainFactory().getAtomicConcept(fragment.getBottomConcept());
	}

	public AtomicRole getBottomRole() {
		return getDomainFactory().getAtomicRole(fragment.getBottomRole());
	}

	public ConceptAttribute getBottomConceptAttribute() {
		return getDomainFactory().getConceptAttribute(fragment.getBottomConceptAttribute());
	}

	public RoleAttribute getBottomRoleAttribute() {
		return getDomainFactory().getRoleAttribute(fragment.getBottomRoleAttribute());
	}

	public AtomicValueSet getBottomValueSet() {
		return getDomainFactory().getAtomicValueSet(fragment.getBottomValueSet());
	}
	
}
