/*
 * Renames the predicates of an ontology, its queries and its mappings according to a substitution
 * map from old names to new names, rebuilding each changed element through an IDomainFactory.
 * translateTBox drives the intensional level: it translates the alphabet and then each kind of
 * TBox assertion, and each kind descends through type-dispatching helpers down to atomic concepts,
 * roles and attributes, where the lookup in the map actually happens. Query translation works atom
 * by atom and is reused for denial constraints, mapping heads and block definitions, while
 * translateNewGAVMappingABox rebuilds a mapping ABox around the translated mappings. Leaf elements
 * whose name is not a key of the map are returned as the same instances, so the old and new
 * structures may share objects. All methods are static and keep no state between calls.
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicPath;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRolePath;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConceptTestRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSetTestRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryRelation;
import it.uniroma1.dis.quonto.core.domain.impl.ComposedPath;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributePath;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InverseConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.InverseConceptAttributePath;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.TestRole;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static methods; the map sub is only read, through containsKey and get, and never
 * modified. Most new elements come from df, while mappings, block definitions and the ABox are
 * built with their constructors, which are handed df.
 */
public class OntologyTranslator {

	/**
	 * Builds a fresh TBox from df, gives it the renamed alphabet and then adds the renamed
	 * inclusion, functionality, reflexivity, denial and identification assertions, in that order.
	 * The original TBox is only read. A checked or unchecked exception from any helper or from
	 * addAssertion ends the call, and the partly filled new TBox is lost because it is only
	 * returned at the end.
	 */
	public static ITBox translateTBox(ITBox originaltbox, Map<String,String> sub, IDomainFactory df) throws UnrecognizedTypeException, InclusionAssertionException, OntologyAlphabetException, UnsupportedLanguageException, ConstraintMalformedException {

		/*Alphabet*/
		OntologyAlphabet al = translateOntologyAlphabet(originaltbox.getAlphabet(), sub, df);
		ITBox newtbox = df.getNewTBox();
		// The alphabet is installed before any assertion is added, so the new TBox already carries
		// the renamed vocabulary when the assertions that use those names arrive.
		newtbox.setAlphabet(al);

		/*IInclusionAssertions*/
		Set<IInclusionAssertion> newsetIA = translateIInclusionAssertions(originaltbox.getInclusionAssertions(), sub, df);
		Iterator<IInclusionAssertion> it1 = newsetIA.iterator();
		while(it1.hasNext()){
			newtbox.addAssertion(it1.next());
		}
		
		/*FunctionalityAssertions*/
		Set<FunctionalityAssertion> newsetF = translateFunctionalityAssertions(originaltbox.getFunct(), sub, df);
		Iterator<FunctionalityAssertion> itf = newsetF.iterator();
		while(itf.hasNext()){
			newtbox.addAssertion(itf.next());
		}
		
		/*ReflexivityAssertions*/
		Set<ReflexivityAssertion> setR = originaltbox.getReflexivityAssertions();
		// Reflexivity assertions and denial constraints go through the public collection
		// translators, which a caller can also use on their own outside a whole-TBox translation.
		Collection<ReflexivityAssertion> setRNew = translateReflexivityAssertions(setR, sub, df);
		Iterator<ReflexivityAssertion> itR = setRNew.iterator();
		while(itR.hasNext()){
			newtbox.addAssertion(itR.next());
		}
		
		/*DenialConstraints*/
		Set<DenialConstraint> setD = originaltbox.getDenialConstraintAssertions();
		Collection<DenialConstraint> setDNew = translateCollDenialConstraint(setD, sub, df);
		Iterator<DenialConstraint> itd = setDNew.iterator();
		while(itd.hasNext()){
			newtbox.addAssertion(itd.next());
		}
		
		/*IdentificationConstraints*/
		Set<IIdConstraint> setI = originaltbox.getIdentificationConstraintAssertions();
		// translateCollIdConstraint keeps only entries that are IdConstraint instances, so other
		// IIdConstraint implementations are not carried into the new TBox.
		Collection<IIdConstraint> setINew = translateCollIdConstraint(setI, sub, df);
		Iterator<IIdConstraint> itI = setINew.iterator();
		while(itI.hasNext()){
			newtbox.addAssertion(itI.next());
		}
		
		return newtbox;
		
	
	}
	
	/**
	 * Creates a new set of ReflexivityAssertions, with predicate names updated according the substitution sub, IN RANDOM ORDER.
	 */
	public static Collection<ReflexivityAssertion> translateReflexivityAssertions(Collection<ReflexivityAssertion> coll, Map<String,String> sub, IDomainFactory df){
		// Results are collected in a HashSet, so the input order is lost and equal results
		// collapse into one; an empty input gives an empty set.
		Set<ReflexivityAssertion> out = new HashSet<ReflexivityAssertion>();
		Iterator<ReflexivityAssertion> it1 = coll.iterator();
		while(it1.hasNext()){
			ReflexivityAssertion currentr = it1.next();
			ReflexivityAssertion newass = translateReflexivityAssertion(currentr, sub, df);
			out.add(newass);
		}
		return out;
	}
	
	/**
	 * Only the name of the reflexive role is looked up. On a hit a new role is built from the
	 * whole mapped name, not split into namespace and local name as most helpers here do, and
	 * wrapped in a new assertion through df; otherwise the original assertion object itself is
	 * returned.
	 */
	private static ReflexivityAssertion translateReflexivityAssertion(ReflexivityAssertion r, Map<String,String> sub, IDomainFactory df){
		AtomicRole real = r.getReflexiveRole();
		if(sub.containsKey(real.getName())){
			AtomicRole casted = real;
			String newName = sub.get(casted.getName());
			// The inverse flag is carried over, so an inverse role whose name maps to N becomes
			// the inverse role named N.
			if (casted.isInverse()) {
				return df.getReflexivityAssertion(df.getAtomicRole(newName, true));
			}
			else {
				return df.getReflexivityAssertion(df.getAtomicRole(newName, false));
			}
		}
		else{
			return r;
		}
	}
	/**
	 * Creates a new set containing the FunctionalityAssertions of Collection actualcoll, with the predicate names updated according to the substitution sub IN RANDOM ORDER.
	 * @param actualcoll the ontology specification in input
	 * @param sub the substitution map
	 * @param df a DomainFactory to create the new assertions
	 * @return A new set IN RANDOM ORDER.
	 */
	public static Set<FunctionalityAssertion> translateFunctionalityAssertions(Collection<FunctionalityAssertion> actualcoll, Map<String,String> sub, IDomainFactory df){
		// Every assertion is rebuilt through df, even when its argument comes back unchanged; the
		// argument itself is renamed by translateIFunctionable.
		Set<FunctionalityAssertion> out = new HashSet<FunctionalityAssertion>();
		Iterator<FunctionalityAssertion> it1 = actualcoll.iterator();
		while(it1.hasNext()){
			FunctionalityAssertion currentf = it1.next();
			IFunctionable f = currentf.getFuncArgument();
			IFunctionable newf = translateIFunctionable(f, sub, df);
			FunctionalityAssertion newFA = df.getFunctionalityAssertion(newf);
			out.add(newFA);
		}
		return out;
	}
	
	/**
	 * Dispatches on the runtime type of the functional element: basic roles, concept attributes
	 * and role attributes each go to their own helper. Anything else raises
	 * UnsupportedOperationException, which aborts the whole surrounding translation, not just this
	 * assertion.
	 */
	private static IFunctionable translateIFunctionable(IFunctionable f, Map<String,String> sub, IDomainFactory df){
		if(f instanceof IBasicRole){
			IBasicRole r = (IBasicRole)f;
			return translateIBasicRole(r, sub, df);
		}
		else if(f instanceof ConceptAttribute){
			ConceptAttribute r = (ConceptAttribute)f;
			return translateConceptAttribute(r, sub, df);
		}
		else if(f instanceof RoleAttribute){
			RoleAttribute r = (RoleAttribute)f;
			return translateRoleAttribute(r, sub, df);
		}
		throw new UnsupportedOperationException("translateIFunctionable: the IFunctionable "+f+" is not of the allowed types!");
	}
	
	 /**
	 * Creates a new set containing the IInclusionAssertions of Collection actualcoll, with the predicate names updated according to the substitution sub IN RANDOM ORDER.
	 * @param actualcoll the ontology specification in input
	 * @param sub the substitution map
	 * @param df a DomainFactory to create the new assertions
	 * @return A new set IN RANDOM ORDER.
	 */
	public static Set<IInclusionAssertion> translateIInclusionAssertions(Collection<IInclusionAssertion> actualcoll, Map<String,String> sub, IDomainFactory df) throws UnrecognizedTypeException, InclusionAssertionException{
		// The left side and the right side of each assertion are translated independently, and a
		// new assertion is always built from the pair through df; the result set has no fixed
		// order.
		Set<IInclusionAssertion> out = new HashSet<IInclusionAssertion>();
		Iterator<IInclusionAssertion> it1 = actualcoll.iterator();
		while(it1.hasNext()){
			IInclusionAssertion currentIncl = it1.next();
			IIncluded oldIncluded = currentIncl.getIncluded();
			IIncluding oldIncluding = currentIncl.getIncluding();
			IIncluded newIncluded = translateIIncluded(oldIncluded, sub, df);
			IIncluding newIncluding = translateIIncluding(oldIncluding, sub, df);
			IInclusionAssertion newIA = df.getInclusionAssertion(newIncluded, newIncluding);
			out.add(newIA);
		}
		return out;
	}
	
	/*
	 * Allowed:
	 * IBasicConcept
	 * IBasicRole
	 * ConceptAttribute
	 * RoleAttribute
	 * IBasicValueSet
	 */
	private static IIncluded translateIIncluded(IIncluded old, Map<String,String> sub, IDomainFactory df) throws UnrecognizedTypeException{

		// The instanceof tests run in this order and the first match wins, so an object that
		// implements several of these types is handled as the earliest one; anything unmatched
		// ends in UnsupportedOperationException.
		if(old instanceof IBasicConcept){
			IBasicConcept con = (IBasicConcept)old;
			return translateIBasicConcept(con, sub, df);
		}
		
		else if(old instanceof IBasicRole){
			IBasicRole con = (IBasicRole)old;
			return translateIBasicRole(con, sub, df);
		}
		
		else if (old instanceof ConceptAttribute) {
			ConceptAttribute real = (ConceptAttribute)old;
			return translateConceptAttribute(real, sub, df); 
		}
		
		else if (old instanceof RoleAttribute) {
			RoleAttribute real = (RoleAttribute)old;
			return translateRoleAttribute(real, sub, df);
		}
		
		else if (old instanceof IBasicValueSet) {
			IBasicValueSet real = (IBasicValueSet)old;
			return translateIBasicValueSet(real, sub, df);
		}
		
		else
			throw new UnsupportedOperationException("translateIIncluded: the IIncluded "+old+" is not of the allowed types!");
	}
	
	/*
	Allowed:
	IConcept
	IConceptAttribute
	IRole
	IRoleAttribute
	IValueSet
	 */
	private static IIncluding translateIIncluding(IIncluding old, Map<String,String> sub, IDomainFactory df){
		// The right side accepts wider types than the left: through translateIConcept and the
		// other helpers it also covers negated forms and qualified existentials, which
		// translateIIncluded does not accept.
		if(old instanceof IConcept){
			IConcept c = (IConcept)old;
			return translateIConcept(c, sub, df);
		}
		else if(old instanceof IConceptAttribute){
			IConceptAttribute c = (IConceptAttribute)old;
			return translateIConceptAttribute(c, sub, df);
		}
		else if(old instanceof IRole){
			IRole c = (IRole)old;
			return translateIRole(c, sub, df);
		}
		else if(old instanceof IRoleAttribute){
			IRoleAttribute c = (IRoleAttribute)old;
			return translateIRoleAttribute(c, sub, df);
		}
		else if(old instanceof IValueSet){
			IValueSet c = (IValueSet)old;
			return translateIValueSet(c, sub, df);
		}
		else{
			throw new UnsupportedOperationException("translateIIncluding: the IIncluded "+old+" is not of the allowed types!");
		}
	}
	
	/*
	 * AtomicConcept 
	 * ExistentialRole 
	 * ConceptAttributeDomain
	 * QualifiedConceptAttributeDomain
	 */
	  
	
	private static IBasicConcept translateIBasicConcept(IBasicConcept real, Map<String,String> sub, IDomainFactory df){
		// For an atomic concept the original namespace is kept and only the local-name part
		// extracted from the mapped name is used: with the concept's name mapped to N the result
		// is df.getAtomicConcept(old namespace, extractLocalName(N)). Unmapped concepts are
		// returned as the same object.
		if (real instanceof AtomicConcept) {
			if (sub.containsKey(real.getName())) {
				String newName = sub.get(real.getName());
				return df.getAtomicConcept(((AtomicConcept)real).getNamespace(), DomainFactory.extractLocalName(newName));
			}
			else{
				return real;
			}
		}
		else if(real instanceof ExistentialRole){
			// An existential role is looked up by its own name. Its basic role is cast to
			// AtomicRole to read the namespace, so this branch requires that role to be atomic,
			// and the inverse flag is kept in the new existential role.
			if (sub.containsKey(real.getName())) {
				String newName = sub.get(real.getName());
				ExistentialRole r = (ExistentialRole)real;
				if (r.isInverse()) {
					return df.getExistentialRole(df.getAtomicRole(((AtomicRole)r.getBasicRole()).getNamespace(), DomainFactory.extractLocalName(newName)),true);
				}
				else{
					return df.getExistentialRole(df.getAtomicRole(((AtomicRole)r.getBasicRole()).getNamespace(), DomainFactory.extractLocalName(newName)),false);
				}
			}
			else{
				return real;
			}
		}
		else if(real instanceof ConceptAttributeDomain){
			// An unqualified attribute domain is looked up by the domain's name, and the new
			// attribute takes the namespace of the original attribute.
			if (sub.containsKey(real.getName())) {
				String newName = sub.get(real.getName());
				return df.getConceptAttributeDomain(df.getConceptAttribute(((ConceptAttributeDomain)real).getConceptAttribute().getNamespace(), DomainFactory.extractLocalName(newName)));
			}
			else{
				return real;
			}
		}
		else if(real instanceof QualifiedConceptAttributeDomain){
			// A qualified domain is looked up by the name of its attribute, not by its own name,
			// and the qualifying data type is copied unchanged into the new domain.
			QualifiedConceptAttributeDomain r = (QualifiedConceptAttributeDomain) real;
			if (sub.containsKey(r.getQualifiedConceptAttribute().getName())) {
				String newName = sub.get(r.getQualifiedConceptAttribute().getName());
				return df.getNewQualifiedConceptAttributeDomain(df.getConceptAttribute(r.getQualifiedConceptAttribute().getNamespace(), DomainFactory.extractLocalName(newName)), r.getQualifyingDataType());
			}
			else{
				return real;
			}
		}
		else
			throw new UnsupportedOperationException("translateIBasicConcept: the IBasicConcept "+real+" is not of the allowed types!");
	}
	
	/*
	 * AtomicRole
	 * RoleAttributeDomain
	 */
	private static IBasicRole translateIBasicRole(IBasicRole real, Map<String,String> sub, IDomainFactory df){
		// Atomic roles keep their namespace and inverse flag and take only the local name from the
		// mapping.
		if(real instanceof AtomicRole){
			if (sub.containsKey(real.getName())) {
				AtomicRole casted = (AtomicRole)real;
				String newName = sub.get(casted.getName());
				if (casted.isInverse()) {
					return df.getAtomicRole(casted.getNamespace(), DomainFactory.extractLocalName(newName),true);
				}
				else{
					return df.getAtomicRole(casted.getNamespace(), DomainFactory.extractLocalName(newName),false);
				}		
			}
			else{
				return real;
			}
		}
		else if(real instanceof RoleAttributeDomain){
			// Role attribute domains keep the inverse flag but are rebuilt from the whole mapped
			// name through getRoleAttribute(String), with no namespace splitting.
			if (sub.containsKey(real.getName())) {
				RoleAttributeDomain r = (RoleAttributeDomain)real;
				String newName = sub.get(r.getName());
				if (r.isInverse()) {
					return df.getRoleAttributeDomain(df.getRoleAttribute(newName),true);
				}
				else{
					return df.getRoleAttributeDomain(df.getRoleAttribute(newName),false);
				}
			}
			else{
				return real;
			}
		}
		else
			throw new UnsupportedOperationException("translateIBasicRole: the IBasicRole "+real+" is not of the allowed types!");
	}
	
	/*
	 * IBasicConcept
	 * NegatedBasicConcept
	 * QualifiedExistentialConcept
	 */
	private static IConcept translateIConcept(IConcept real, Map<String,String> sub, IDomainFactory df){
		// Basic concepts are delegated directly; the negated and qualified forms below are always
		// rebuilt through df, even when nothing inside them is renamed.
		if(real instanceof IBasicConcept){
			IBasicConcept b = (IBasicConcept)real;
			return translateIBasicConcept(b, sub, df);
		}
		else if(real instanceof NegatedBasicConcept){
			NegatedBasicConcept b = (NegatedBasicConcept)real;
			return df.getNegatedBasicConcept(translateIBasicConcept(b.getNegatedConcept(), sub, df));
		}
		else if(real instanceof QualifiedExistentialConcept){
			// The role and the filler concept are renamed independently, so a map that renames
			// only one of them still yields a rebuilt qualified existential with the other part
			// reused.
			QualifiedExistentialConcept b = (QualifiedExistentialConcept) real;
			IBasicRole basicRole = b.getBasicRole();
			IBasicConcept basicConcept = b.getBasicConcept();
			IBasicRole newBasicRole = translateIBasicRole(basicRole, sub, df);
			IBasicConcept newbasicConcept = translateIBasicConcept(basicConcept, sub, df);
			return df.getNewQualifiedExistentialConcept(newBasicRole, newbasicConcept);
		}
		else
			throw new UnsupportedOperationException("translateIConcept: the IConcept "+real+" is not of the allowed types!");
	}
	
	/*
	 * ConceptAttribute
	 * NegatedConceptAttribute
	 */
	private static IConceptAttribute translateIConceptAttribute(IConceptAttribute real, Map<String,String> sub, IDomainFactory df){
		// A negated attribute is unwrapped, its attribute renamed by translateConceptAttribute and
		// the negation rebuilt through df.
		if(real instanceof ConceptAttribute){
			ConceptAttribute c = (ConceptAttribute)real;
			return translateConceptAttribute(c, sub, df);
		}
		else if(real instanceof NegatedConceptAttribute){
			NegatedConceptAttribute c = (NegatedConceptAttribute)real;
			return df.getNegatedConceptAttribute(translateConceptAttribute(c.getNegatedConceptAttribute(), sub, df));
		}
		else
			throw new UnsupportedOperationException("translateIConceptAttribute: the IConceptAttribute "+real+" is not of the allowed types!");
	}
	
	/**
	 * Shared by functionality, inclusion and path translation: on a hit the namespace of the
	 * original attribute is kept and the local name comes from the mapped name, otherwise the same
	 * attribute object is returned.
	 */
	private static ConceptAttribute translateConceptAttribute(ConceptAttribute real, Map<String,String> sub, IDomainFactory df){
		if(sub.containsKey(real.getName())){
			String newName = sub.get(real.getName());
			return df.getConceptAttribute(real.getNamespace(), DomainFactory.extractLocalName(newName));
		}
		else{
			return real;
		}
	}
	
	/*
	 * IBasicRole
	 * NegatedBasicRole
	 */
	private static IRole translateIRole(IRole real, Map<String,String> sub,IDomainFactory df){
		// Same pattern as translateIConcept: basic roles are delegated and a negated role is
		// rebuilt around its translated inner role.
		if(real instanceof IBasicRole){
			IBasicRole b = (IBasicRole)real;
			return translateIBasicRole(b, sub,df);
		}
		else if(real instanceof NegatedBasicRole){
			NegatedBasicRole b = (NegatedBasicRole)real;
			return df.getNegatedBasicRole(translateIBasicRole(b.getNegatedRole(),sub,df));
		}
		else
			throw new UnsupportedOperationException("translateIRole: the IRole "+real+" is not of the allowed types!");
	}
	
	/*
	 * RoleAttribute
	 * NegatedRoleAttribute
	 */
	private static IRoleAttribute translateIRoleAttribute(IRoleAttribute real, Map<String,String> sub, IDomainFactory df){
		// A negated role attribute is unwrapped, renamed through translateRoleAttribute and
		// wrapped again through df.
		if(real instanceof RoleAttribute){
			RoleAttribute b = (RoleAttribute)real;
			return translateRoleAttribute(b, sub,df);
		}
		else if(real instanceof NegatedRoleAttribute){
			NegatedRoleAttribute b = (NegatedRoleAttribute)real;
			return df.getNegatedRoleAttribute(translateRoleAttribute(b.getNegatedRoleAttribute(),sub, df));
		}
		else
			throw new UnsupportedOperationException("translateIRoleAttribute: the IRoleAttribute "+real+" is not of the allowed types!");
	}
	
	/**
	 * Role attributes are rebuilt from the whole mapped name, while concept attributes keep their
	 * old namespace and use only the local name, so the format of the map's values matters
	 * differently for the two kinds.
	 */
	private static RoleAttribute translateRoleAttribute(RoleAttribute real, Map<String,String> sub, IDomainFactory df){
		if(sub.containsKey(real.getName())){
			String newName = sub.get(real.getName());
			return df.getRoleAttribute(newName);
		}
		else{
			return real;
		}
	}
	
	/*
	 * IBasicValueSet
	 * NegatedBasicValueSet
	 */
	private static IValueSet translateIValueSet(IValueSet real, Map<String,String> sub, IDomainFactory df){
		// Negated value sets are rebuilt around the translated inner set; any other IValueSet type
		// raises UnsupportedOperationException.
		if(real instanceof IBasicValueSet){
			return translateIBasicValueSet((IBasicValueSet) real, sub, df);
		}
		else if (real instanceof NegatedBasicValueSet) {
			NegatedBasicValueSet s = (NegatedBasicValueSet)real;
			return df.getNegatedBasicValueSet(translateIBasicValueSet(s.getNegatedValueSet(), sub, df));
		}
		else
			throw new UnsupportedOperationException("translateIValueSet: the IValueSet "+real+" is not of the allowed types!");
	}
	
	/*
	 * AtomicValueSet
	 * ConceptAttributeRange 
	 * RoleAttributeRange
	 */
	private static IBasicValueSet translateIBasicValueSet(IBasicValueSet real, Map<String,String> sub, IDomainFactory df){
		if(real instanceof AtomicValueSet){
			return real; /*atomic value sets are returned unchanged*/
		}
		else if (real instanceof ConceptAttributeRange) {
			// A concept attribute range is looked up by its attribute's name and keeps that
			// attribute's namespace, taking only the local name from the mapping.
			ConceptAttributeRange r = (ConceptAttributeRange)real;
			if(sub.containsKey(r.getConceptAttribute().getName())){
				String newName = sub.get(r.getConceptAttribute().getName());
				return df.getConceptAttributeRange(df.getConceptAttribute(r.getConceptAttribute().getNamespace(), DomainFactory.extractLocalName(newName)));
			}
			else{
				return real;
			}
		}
		else if(real instanceof RoleAttributeRange){
			// A role attribute range is looked up by its attribute's name; unlike the role
			// attribute branches elsewhere, both namespace and local name are taken from the
			// mapped name here.
			RoleAttributeRange r = (RoleAttributeRange)real;
			if(sub.containsKey(r.getRoleAttribute().getName())){
				String newName = sub.get(r.getRoleAttribute().getName());
				try {
					// The third argument 0 is passed as is. An UnrecognizedTypeException from the
					// factory is rethrown as an unchecked IllegalStateException with the original
					// as cause, so this method needs no throws clause.
					return df.getRoleAttributeRange(df.getRoleAttribute(DomainFactory.extractNamespace(newName), DomainFactory.extractLocalName(newName), 0));
				} catch (UnrecognizedTypeException e) {
					throw new IllegalStateException("translateIBasicValueSet: cannot build the RoleAttributeRange for "+newName, e);
				}
			}
			else{
				return real;
			}
		}
		// Reached only when none of the three types matched, because every branch above returns.
		throw new UnsupportedOperationException("translateIBasicValueSet: the IBasicValueSet "+real+" is not of the allowed types!");
	}

	/**
	 * The four name collections are translated independently; getOntologyAlphabet receives
	 * concept, role, concept-attribute and role-attribute names in that order, which differs from
	 * the order they are read here.
	 */
	private static OntologyAlphabet translateOntologyAlphabet(OntologyAlphabet oldAlf, Map<String,String> sub, IDomainFactory df) throws OntologyAlphabetException {
		Collection<String> cn = oldAlf.getConceptNames();
		Collection<String> can = oldAlf.getConceptAttributeNames();
		Collection<String> ran = oldAlf.getRoleAttributeNames();
		Collection<String> rn = oldAlf.getRoleNames();
		return df.getOntologyAlphabet(translateNames(cn, sub),translateNames(rn, sub),translateNames(can, sub),translateNames(ran, sub));
	}

	/**
	 * Each name is replaced by its mapped value or kept as is. Because the result is a HashSet,
	 * names that end up equal merge: with olds {A, B, C} and sub {A to X, B to X} the result is
	 * {X, C}.
	 */
	private static Set<String> translateNames(Collection<String> olds, Map<String, String> sub) {
		Set<String> out = new HashSet<String>();
		Iterator<String> it1 = olds.iterator();
		while(it1.hasNext()){
			String oldName = it1.next();
			if(sub.containsKey(oldName)){
				out.add(sub.get(oldName));
			}
			else{
				out.add(oldName);
			}
		}
		return out;
	}
	
	
	/**
	 * Each conjunctive query is translated and added to a new union taken from df, in the
	 * original's iteration order; the union is new even when no atom changes.
	 */
	public static IUnionOfConjunctiveQueries translateIUnoinOfConjunctiveQueries(IUnionOfConjunctiveQueries originalucq,Map<String,String> sub,IDomainFactory df){
		IUnionOfConjunctiveQueries out = df.getNewUnionOfConjunctiveQueries();
		Iterator<IConjunctiveQuery> it1 = originalucq.getConjunctiveQueries().iterator();
		while(it1.hasNext()){
			IConjunctiveQuery currentcq = it1.next();
			out.addQuery(translateIConjunctiveQuery(currentcq,sub,df));
		}
		return out;
	}
	
	private static IConjunctiveQuery translateIConjunctiveQuery(IConjunctiveQuery originalcq, Map<String,String> sub, IDomainFactory df){
		// Only predicate names change: the head terms are passed over unchanged, so variables and
		// constants keep their identity, and the body atoms are translated in order.
		IConjunctiveQuery out = df.getConjunctiveQuery();
		out.addHeadTerms(originalcq.getHead());
		List<IAtom> newl = translateListIAtom(originalcq.getBody().getConjunctedAtoms(), sub, df);
		Iterator<IAtom> it1 = newl.iterator();
		while(it1.hasNext()){
			out.addConjunctedQueryAtom(it1.next());
		}
		return out;
	}
	
	/**
	 * Applies the same atom translation as query bodies but fills a separate IConjunctiveQueryBody
	 * from df; it is used for the heads of GAV mappings.
	 */
	private static IConjunctiveQueryBody translateIConjunctiveQueryBody(IConjunctiveQueryBody originalcq, Map<String,String> sub, IDomainFactory df){
		List<IAtom> l = originalcq.getConjunctedAtoms();
		List<IAtom> lnew = translateListIAtom(l, sub, df);
		IConjunctiveQueryBody b = df.getConjunctiveQueryBody();
		Iterator<IAtom> it1 = lnew.iterator();
		while(it1.hasNext()){
			b.addConjunctedAtom(it1.next());
		}
		return b;
	}
	
	private static List<IAtom> translateListIAtom(List<IAtom> originalL,Map<String,String> sub,IDomainFactory df){
		// A LinkedList keeps the atom order and any repeated atoms, unlike the set-based
		// translators.
		List<IAtom> out = new LinkedList<IAtom>();
		Iterator<IAtom> it1 = originalL.iterator();
		while(it1.hasNext()){
			IAtom currentAtom = it1.next();
			out.add(translateIAtom(currentAtom,sub,df));
		}
		return out;
	}
	
	private static IAtom translateIAtom(IAtom originalA,Map<String,String> sub,IDomainFactory df){
		// Operator atoms carry no predicate to rename and pass through before getAtomicSet is
		// consulted.
		if(originalA instanceof OperatorAtom){
			return originalA;
		}
		// The atomic set decides the branch: a concept expects a UnaryAtom, while concept
		// attributes and roles expect a BinaryAtom, and the casts fail with ClassCastException
		// otherwise. Any other set type is returned unchanged.
		if(originalA.getAtomicSet() instanceof AtomicConcept){
			UnaryAtom unary = (UnaryAtom)originalA;
			AtomicConcept a = (AtomicConcept)originalA.getAtomicSet();
			String name = a.getName();
			if(sub.containsKey(name)){
				String newName = sub.get(name);
				// Here both namespace and local name come from the mapped name, unlike the TBox
				// helpers that keep the old namespace; the atom's terms are reused.
				return df.getUnaryAtom(df.getAtomicConcept(DomainFactory.extractNamespace(newName), DomainFactory.extractLocalName(newName)), unary.getTerm());
			}
			else
				return originalA; 
		}
		else if(originalA.getAtomicSet() instanceof ConceptAttribute){
			BinaryAtom binary = (BinaryAtom) originalA;
			ConceptAttribute a = (ConceptAttribute)originalA.getAtomicSet();
			String name = a.getName();
			if(sub.containsKey(name)){
				String newName = sub.get(name);
				return df.getBinaryAtom(df.getConceptAttribute(DomainFactory.extractNamespace(newName), DomainFactory.extractLocalName(newName)), binary.getFirstTerm(),binary.getSecondTerm());
			}
			else
				return originalA;
		}
		else if(originalA.getAtomicSet() instanceof AtomicRole){
			BinaryAtom binary = (BinaryAtom) originalA;
			AtomicRole a = (AtomicRole)originalA.getAtomicSet();
			String name = a.getName();
			if(sub.containsKey(name)){
				String newName = sub.get(name);
				return df.getBinaryAtom(df.getAtomicRole(DomainFactory.extractNamespace(newName), DomainFactory.extractLocalName(newName)), binary.getFirstTerm(),binary.getSecondTerm());
			}
			else
				return originalA;
		}
		else
			return originalA;
	}
	
	
	/**
	 * Rebuilds each mapping with a translated head and collects them in a HashSet, so order is
	 * lost. tbox and adsm are passed unchanged to every new mapping, and a checked exception from
	 * any construction stops the whole loop.
	 */
	public static Collection<GeneralGAVMapping> translateCollGeneralGAVMapping(Collection<GeneralGAVMapping> originalColl,Map<String,String> sub,IDomainFactory df, ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		Set<GeneralGAVMapping> out = new HashSet<GeneralGAVMapping>();
		Iterator<GeneralGAVMapping> it1 = originalColl.iterator();
		while(it1.hasNext()){
			GeneralGAVMapping currentm = it1.next();
			GeneralGAVMapping newCurrent = translateGeneralGAVMapping(currentm, sub, df, tbox, adsm);
			out.add(newCurrent);
		}
		
		return out;
	}
	
	/**
	 * Only the head, the ontology side, is renamed; the id, the term mappings and the source-side
	 * body are handed to the new mapping as they are.
	 */
	private static GeneralGAVMapping translateGeneralGAVMapping(GeneralGAVMapping originalmap, Map<String,String> sub, IDomainFactory df,ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		IConjunctiveQueryBody oldH = originalmap.getHead();
		IConjunctiveQueryBody newH = translateIConjunctiveQueryBody(oldH, sub, df);
		return new GeneralGAVMapping(df, originalmap.getId(), newH, originalmap.getTermMappings(), originalmap.getBody(), tbox, adsm);
	}
	
	public static List<BlockDefinition> translateListBlockDefinition(List<BlockDefinition> bsd,Map<String,String> sub,IDomainFactory df) throws MappingMalformedException{
		// A LinkedList keeps the block order; each block is rebuilt, even when none of its atoms
		// is renamed.
		List<BlockDefinition> out = new LinkedList<BlockDefinition>();
		Iterator<BlockDefinition> it1 = bsd.iterator();
		while(it1.hasNext()){
			BlockDefinition currentb = it1.next();
			BlockDefinition newb = translateBlockDefinition(currentb, sub, df);
			out.add(newb);
		}
		return out;
	}

	
	/**
	 * Only the body atoms are renamed; the id and the head of the block are reused.
	 */
	private static BlockDefinition translateBlockDefinition(BlockDefinition bsd,Map<String,String> sub,IDomainFactory df) throws MappingMalformedException{
		List<IAtom> oldL = bsd.getBody();
		List<IAtom> newL = translateListIAtom(oldL, sub, df);
		return new BlockDefinition(df, bsd.getId(), bsd.getHead(), newL);
	}
	
	public static Collection<DenialConstraint> translateCollDenialConstraint(Collection<DenialConstraint> sd,Map<String,String> sub,IDomainFactory df) throws ConstraintMalformedException{
		// A HashSet again, so the denial constraints come back in no fixed order.
		Set<DenialConstraint> out = new HashSet<DenialConstraint>();
		Iterator<DenialConstraint> it1 = sd.iterator();
		while(it1.hasNext()){
			DenialConstraint current = it1.next();
			DenialConstraint nowcurrent = translateDenialConstraint(current, sub, df);
			out.add(nowcurrent);
		}
		return out;
	}
	
	/**
	 * A denial constraint is carried by its consistency-check union of queries, so translating
	 * that union and building a new constraint from it through df covers it fully.
	 */
	private static DenialConstraint translateDenialConstraint(DenialConstraint sd,Map<String,String> sub,IDomainFactory df) throws ConstraintMalformedException{
		IUnionOfConjunctiveQueries oldUcq = sd.getConsistencyCheckUcq();
		IUnionOfConjunctiveQueries newUcq = translateIUnoinOfConjunctiveQueries(oldUcq, sub, df);
		return df.getNewDenialConstraint(newUcq);
	}
	
	/*
		 * AtomicValueSet
		 * ConceptAttributeRange 
		 * RoleAttributeRange
		 */
	private static BasicValueSet translateBasicValueSet(BasicValueSet real,Map<String,String> sub,IDomainFactory df){
		// Counterpart of translateIBasicValueSet for the BasicValueSet type held by value-set test
		// roles; here concept and role attributes are both rebuilt from the whole mapped name
		// through single-argument factory calls, without keeping the old namespace.
		if(real instanceof AtomicValueSet){
			return real; /*atomic value sets are returned unchanged*/
		}
		else if (real instanceof ConceptAttributeRange) {
			ConceptAttributeRange r = (ConceptAttributeRange)real;
			if(sub.containsKey(r.getConceptAttribute().getName())){
				String newName = sub.get(r.getConceptAttribute().getName());
				return df.getConceptAttributeRange(df.getConceptAttribute(newName));
			}
			else{
				return real;
			}
		}
		else if(real instanceof RoleAttributeRange){
			RoleAttributeRange r = (RoleAttributeRange)real;
			if(sub.containsKey(r.getRoleAttribute().getName())){
				String newName = sub.get(r.getRoleAttribute().getName());
				return df.getRoleAttributeRange(df.getRoleAttribute(newName));
			}
			else{
				return real;
			}
		}
		throw new UnsupportedOperationException("translateBasicValueSet: the BasicValueSet "+real+" is not of the allowed types!");
	}
	
	/**
	 * Namespace and local name both come from the mapped name and the inverse flag of the original
	 * role is kept; an unmapped path is returned as the same object.
	 */
	private static Path translateAtomicRolePath(AtomicRolePath originalP,Map<String,String> sub,IDomainFactory df){
		AtomicRole real = originalP.getAtomicPathSet();
		if(sub.containsKey(real.getName())){
			AtomicRole casted = real;
			String newName = sub.get(casted.getName());
			if (casted.isInverse()) {
				return df.getNewAtomicPath(df.getAtomicRole(DomainFactory.extractNamespace(newName), DomainFactory.extractLocalName(newName),true));
			}
			else{
				return df.getNewAtomicPath(df.getAtomicRole(DomainFactory.extractNamespace(newName), DomainFactory.extractLocalName(newName),false));
			}
		}
		else{
			return originalP;
		}
	}
	
	private static Path translateAtomicPath(AtomicPath originalP, Map<String, String> sub, IDomainFactory df) {
		// The checks run in order and each matching branch returns; an atomic path that is none of
		// the five concrete types tested (role path, the two test-role kinds, the two
		// concept-attribute path kinds) ends in the final throw.
		if(originalP instanceof AtomicRolePath){
			AtomicRolePath p = (AtomicRolePath)originalP;
			return translateAtomicRolePath(p, sub, df);
		}
		else if(originalP instanceof BasicConceptTestRole){
			BasicConceptTestRole p = (BasicConceptTestRole) originalP;
			IBasicConcept real = p.getAtomicPathSet();
			IBasicConcept newb = translateIBasicConcept(real, sub, df);
			// Test roles are rebuilt through df even when their concept or value set comes back
			// unchanged.
			return df.getNewTestRole(newb);
		}
		else if(originalP instanceof BasicValueSetTestRole){
			BasicValueSetTestRole p = (BasicValueSetTestRole) originalP;
			BasicValueSet real = p.getAtomicPathSet();
			BasicValueSet newb = translateBasicValueSet(real, sub, df);
			return df.getNewTestRole(newb);
		}
		else if(originalP instanceof ConceptAttributePath){
			ConceptAttributePath p = (ConceptAttributePath) originalP;
			ConceptAttribute real = p.getAtomicPathSet();
			ConceptAttribute newb = translateConceptAttribute(real, sub, df);
			return df.getNewAtomicPath(newb);
		}
		else if(originalP instanceof InverseConceptAttributePath){
			InverseConceptAttributePath p = (InverseConceptAttributePath) originalP;
			InverseConceptAttribute real = p.getAtomicPathSet();
			// The inverse is unwrapped, its attribute renamed, and a new inverse built around it
			// before the path is made.
			InverseConceptAttribute newb = df.getNewInverseCA(translateConceptAttribute(real.getConceptAttribute(), sub, df));
			return df.getNewAtomicPath(newb);
		}
		else if(originalP instanceof TestRole){
			if(originalP instanceof BasicConceptTestRole){
				BasicConceptTestRole p = (BasicConceptTestRole) originalP;
				IBasicConcept real = p.getAtomicPathSet();
				IBasicConcept newb = translateIBasicConcept(real, sub, df);
				return df.getNewTestRole(newb);
			}
			else if(originalP instanceof BasicValueSetTestRole){
				BasicValueSetTestRole p = (BasicValueSetTestRole) originalP;
				BasicValueSet real = p.getAtomicPathSet();
				BasicValueSet newb = translateBasicValueSet(real, sub, df);
				return df.getNewTestRole(newb);
			}
		}
		else if(originalP instanceof BinaryRelation){
			if(originalP instanceof AtomicRolePath){
				AtomicRolePath p = (AtomicRolePath)originalP;
				return translateAtomicRolePath(p, sub, df);
			}
			else if(originalP instanceof ConceptAttributePath){
				ConceptAttributePath p = (ConceptAttributePath) originalP;
				ConceptAttribute real = p.getAtomicPathSet();
				ConceptAttribute newb = translateConceptAttribute(real, sub, df);
				return df.getNewAtomicPath(newb);
			}
			else if(originalP instanceof InverseConceptAttributePath){
				InverseConceptAttributePath p = (InverseConceptAttributePath) originalP;
				InverseConceptAttribute real = p.getAtomicPathSet();
				InverseConceptAttribute newb = df.getNewInverseCA(translateConceptAttribute(real.getConceptAttribute(), sub, df));
				return df.getNewAtomicPath(newb);
			}
		}
		throw new UnsupportedOperationException("translateAtomicPath: the AtomicPath "+originalP+" is not of the allowed types!");		
	}
	
	/**
	 * The first, second and each remaining path are translated recursively through translatePath
	 * and keep their positions; an empty rest array gives an empty array. The result is always a
	 * new composed path from df.
	 */
	private static Path translateComposedPath(ComposedPath originalP, Map<String, String> sub, IDomainFactory df) {
		Path f = originalP.getFirstPath();
		Path s = originalP.getSecondPath();
		Path[] rest = originalP.getRestPath();
		Path fn = translatePath(f, sub, df);
		Path sn = translatePath(s, sub, df);
		Path[] restn = new Path[rest.length];
		for(int cont=0;cont<rest.length;cont++){
			restn[cont] = translatePath(rest[cont], sub, df);
		}
		return df.getNewComposedPath(fn, sn, restn); 
	}
	
	/**
	 * Entry point for paths: atomic and composed paths recurse into each other, and any other Path
	 * type raises UnsupportedOperationException.
	 */
	private static Path translatePath(Path originalP, Map<String, String> sub, IDomainFactory df){
		if(originalP instanceof AtomicPath){
			AtomicPath p = (AtomicPath) originalP;
			return translateAtomicPath(p, sub, df);
		}
		else if(originalP instanceof ComposedPath){
			ComposedPath p = (ComposedPath) originalP;
			return translateComposedPath(p, sub, df);
		}
		throw new UnsupportedOperationException("translatePath: the Path "+originalP+" is not of the allowed types!");
	} 
	
	/**
	 * A fresh constraint is taken from df and filled with the translated identified concept first
	 * and then each translated path in the collection's iteration order; a MalformedIdCException
	 * propagates to the caller.
	 */
	private static IdConstraint translateIdConstraint(IdConstraint originalC,Map<String,String> sub,IDomainFactory df) throws MalformedIdCException{
		IdConstraint idconstraint = df.getNewIdentificationConstraint();
		IBasicConcept bn = translateIBasicConcept(originalC.getIdConcept(), sub, df);
		idconstraint.setIdConcept(bn);
		Collection<Path> setPaths = originalC.getPathsCollection();
		Iterator<Path> it1 = setPaths.iterator();
		while(it1.hasNext())
		{
			Path fspath = it1.next(); 
			Path path2 = translatePath(fspath, sub, df); 
			idconstraint.addPath(path2);
		}
		return idconstraint;
	}
	
	public static Collection<IIdConstraint> translateCollIdConstraint(Collection<IIdConstraint> coll, Map<String,String> sub,IDomainFactory df) throws MalformedIdCException{
		// Unlike the other collection translators this uses a list, so order and duplicates are
		// kept. Entries that are IIdConstraint but not IdConstraint are skipped without notice,
		// and an empty input gives an empty list.
		List<IIdConstraint> out = new LinkedList<IIdConstraint>();
		Iterator<IIdConstraint> it1 = coll.iterator();
		while(it1.hasNext()){
			IIdConstraint current = it1.next();
			if(current instanceof IdConstraint){
				IIdConstraint newc = translateIdConstraint((IdConstraint)current, sub, df);
				out.add(newc);
			}
		}
		return out;
	}
	
	public static NewGAVMappingABox translateNewGAVMappingABox(NewGAVMappingABox old,Map<String, String> sub,IDomainFactory df, ITBox tbox) throws ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError{
		// The mappings are translated first and passed to the constructor together with the old
		// ABox's data source manager and the given tbox.
		NewGAVMappingABox newabox = new NewGAVMappingABox(df, 
				translateCollGeneralGAVMapping(old.getGeneralGAVMappings(), sub, df, tbox,old.getDataSourceManager()), old.getDataSourceManager(), tbox);
		// Blocked mappings are copied over after construction without any renaming.
		newabox.addBlockedMappings(old.getBlockedMappings());
		return newabox;
	}
	
}
