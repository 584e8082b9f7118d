package it.uniroma1.dis.mastro.api.tools;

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
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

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
 * This class comprise a series of utilities to build-substitute
 * ontology elements
 *
 */
public class OntologyTranslator {
	
/**
 * It allows to substitute ontology elements 
 * within the given tbox. 
 * @param originaltbox
 * 		The original tbox.
 * @param sub
 * 		A Map like <oldstring,newstring> that indicate that the oldstring
 * 		must be substituted with the newstring 
 * @param df
 * 		The domain factory.
 * @return
 * 		The new tbox where, for any ontology elements <e1> and 
 * 		<e2> such that<br>
 * 		<code>sub.containKey(e1.getName()) == true && 
 * 			sub.get(e1.getName()).equals(e2.getName())<\code><br>
 * 		then no <b>e1<\b> occurs within the new tbox (if <b>e1<\b>
 * 		occurs within the original one) and <b>e2<\b> is substituted 
 * 		to <b>e1<\b>. 
 * @throws InclusionAssertionException
 * 		Only if the set of assertions of the original tbox is malformed.
 * @throws UnrecognizedTypeException
 * 		Only if the set of assertions of the original tbox contains a not
 * 		recognized object type.
 * @throws OntologyAlphabetException
 * @throws UnsupportedLanguageException
 * @throws ConstraintMalformedException
 * 		If some <b>e2<\b> has same names of some others new ontology 
 * 		elements, but has a different type.
 * 		 
 */
static public ITBox translateTBox(ITBox originaltbox,Map<String,String> sub,IDomainFactory df)throws UnrecognizedTypeException, InclusionAssertionException, OntologyAlphabetException, UnsupportedLanguageException, ConstraintMalformedException{
	//OntologyAlphabet
	OntologyAlphabet al=OntologyTranslator.translateOntologyAlphabet(originaltbox.getAlphabet(), sub, df);
	// The new tbox gets the translated alphabet before any assertion is added. Each assertion kind
	// is then read from the original tbox, translated and added in turn. If any step throws, no
	// tbox is returned.
	ITBox newtbox=df.getNewTBox();
	newtbox.setAlphabet(al);
	//inclusion assertions
	Set<IInclusionAssertion> newsetIA=OntologyTranslator.translateIInclusionAssertions(originaltbox.getInclusionAssertions(), sub, df);
		for (Iterator<IInclusionAssertion> it1=newsetIA.iterator();it1.hasNext();){
			newtbox.addAssertion(it1.next());
		}
		//functionality constraints
		Set<FunctionalityAssertion> newsetF=OntologyTranslator.translateFunctionalityAssertions(originaltbox.getFunct(), sub, df);
		for (Iterator<FunctionalityAssertion> itf=newsetF.iterator();itf.hasNext();){
			newtbox.addAssertion(itf.next());
		}
		//reflexivity assertion
		Set<ReflexivityAssertion> setR=originaltbox.getReflexivityAssertions();
		Collection<ReflexivityAssertion> setRNew=OntologyTranslator.translateReflexivityAssertions(setR, sub, df);
		for (Iterator<ReflexivityAssertion> itR=setRNew.iterator();itR.hasNext();){
			newtbox.addAssertion(itR.next());
		}
		//denial constraints
		Set<DenialConstraint> setD=originaltbox.getDenialConstraintAssertions();
		Collection<DenialConstraint> setDNew=OntologyTranslator.translateCollDenialConstraint(setD, sub, df);
		for (Iterator<DenialConstraint> itd=setDNew.iterator();itd.hasNext();){
			newtbox.addAssertion(itd.next());
		}
		//id constraints
		Set<IIdConstraint> setI=originaltbox.getIdentificationConstraintAssertions();
		Collection<IIdConstraint> setINew=OntologyTranslator.translateCollIdConstraint(setI, sub, df);
		for (Iterator<IIdConstraint> itI=setINew.iterator();itI.hasNext();){
			newtbox.addAssertion(itI.next());
		}
		return newtbox;
}

static public Collection<ReflexivityAssertion> 
			translateReflexivityAssertions(Collection<ReflexivityAssertion> coll,
							 			   Map<String,String> sub,IDomainFactory df){
		// Results go into a set, so reflexivity assertions that end up equal are kept once.
		Set<ReflexivityAssertion> out=new HashSet<ReflexivityAssertion>();
		ReflexivityAssertion currentr, newass;
		for (Iterator<ReflexivityAssertion> it1=coll.iterator();it1.hasNext();){
			currentr=it1.next();
			newass=OntologyTranslator.translateReflexivityAssertion(currentr, sub, df);
			out.add(newass);
		}
		return out;
}
static private ReflexivityAssertion 
			translateReflexivityAssertion(ReflexivityAssertion r,
										  Map<String,String> sub,IDomainFactory df){
		AtomicRole real=r.getReflexiveRole();
		// The inverse flag of the reflexive role is carried over to the renamed role. When the
		// name is not a key, the original assertion object is returned.
		if (sub.containsKey(real.getName())){
			AtomicRole casted=real;
			String newName=sub.get(casted.getName());
			 if (casted.isInverse())
				return df.getReflexivityAssertion(df.getAtomicRole(newName,true));
			 else 	//it is not inverse
				return df.getReflexivityAssertion(df.getAtomicRole(newName,false));
			
		 }
		 return r;
}

static public Set<FunctionalityAssertion> 
		translateFunctionalityAssertions(Collection<FunctionalityAssertion> actualcoll,
										 Map<String,String> sub,IDomainFactory df){
	FunctionalityAssertion currentf,newFA;
	IFunctionable f,newf;
	// Every assertion is rebuilt through the factory, even when its argument is unchanged. Equal
	// results collapse in the set.
	Set<FunctionalityAssertion> out=new HashSet<FunctionalityAssertion>();
	for (Iterator<FunctionalityAssertion> it1=actualcoll.iterator();it1.hasNext();){
		currentf=it1.next();
		f=currentf.getFuncArgument();
		newf=OntologyTranslator.translateIFunctionable(f, sub, df);
		newFA=df.getFunctionalityAssertion(newf);
		out.add(newFA);
	}
	return out;
}

/**
 * The checks run in order: basic role, then concept attribute, then role attribute. Anything else
 * throws UnsupportedOperationException, which is unchecked and not among the declared exceptions.
 */
static private IFunctionable 
		translateIFunctionable(IFunctionable f, Map<String, String> sub,
							   IDomainFactory df){
	if (f instanceof IBasicRole){
		IBasicRole r=(IBasicRole)f;
		return translateIBasicRole(r,sub,df);
	}
	else if (f instanceof ConceptAttribute){
		ConceptAttribute r=(ConceptAttribute)f;
		return translateConceptAttribute(r,sub,df);
	}
	else if (f instanceof RoleAttribute){
		RoleAttribute r=(RoleAttribute)f;
		return translateRoleAttribute(r,sub,df);
	}
	else {
		throw new UnsupportedOperationException("translateIFunctionable: the IFunctionable "+f+" is not" +
			" of the allowed types!");
	}
}

static public Set<IInclusionAssertion>
			translateIInclusionAssertions(Collection<IInclusionAssertion> actualcoll,
				 						  Map<String, String> sub,IDomainFactory df) throws UnrecognizedTypeException, InclusionAssertionException{
		IInclusionAssertion currentIncl,newIA;
		IIncluded oldIncluded,newIncluded;
		IIncluding oldIncluding,newIncluding;
		// Assertions that become equal after renaming are kept once, as decided by their equals.
		// For example, {A⊑C, B⊑C} with {A->B} can shrink to one assertion.
		Set<IInclusionAssertion> out=new HashSet<IInclusionAssertion>();
		for (Iterator<IInclusionAssertion> it1=actualcoll.iterator();it1.hasNext();){
			currentIncl=it1.next();
			oldIncluded=currentIncl.getIncluded();
			oldIncluding=currentIncl.getIncluding();
			newIncluded=OntologyTranslator.translateIIncluded(oldIncluded, sub, df);
			newIncluding=OntologyTranslator.translateIIncluding(oldIncluding, sub, df);
			newIA=df.getInclusionAssertion(newIncluded, newIncluding);
			out.add(newIA);
		}
		return out;
}	

/**
 * Handles the left side of an inclusion assertion: basic concepts, basic roles, attributes and
 * basic value sets. Negated forms are not accepted here and end in UnsupportedOperationException.
 */
static private IIncluded
		translateIIncluded(IIncluded old,Map<String,String> sub,IDomainFactory df) throws UnrecognizedTypeException{
	if (old instanceof IBasicConcept){
		IBasicConcept con=(IBasicConcept)old;
		return translateIBasicConcept(con,sub,df);
	}
	else if (old instanceof IBasicRole){
		IBasicRole con=(IBasicRole)old;
		return translateIBasicRole(con,sub,df);
	}
	else if (old instanceof ConceptAttribute){
		ConceptAttribute real=(ConceptAttribute)old;
		return translateConceptAttribute(real,sub,df);
	}
	else if (old instanceof RoleAttribute){
		RoleAttribute real=(RoleAttribute)old;
		return translateRoleAttribute(real,sub,df);
	}
	else if (old instanceof IBasicValueSet){
		IBasicValueSet real=(IBasicValueSet)old;
		return translateIBasicValueSet(real, sub, df);
	}
	else throw new UnsupportedOperationException("translateIIncluded: the IIncluded "+old+" is not" +
					" of the allowed types!");
}

/**
 * Handles the right side of an inclusion assertion. Each branch also accepts the negated or
 * qualified forms of its kind.
 */
static private IIncluding
		translateIIncluding(IIncluding old,Map<String,String> sub,IDomainFactory df){
	if (old instanceof IConcept){
		IConcept c=(IConcept)old;
		return translateIConcept(c,sub,df);
	}
	else if (old instanceof IConceptAttribute){
		IConceptAttribute c=(IConceptAttribute)old;
		return translateIConceptAttribute(c,sub,df);
	}
	else if (old instanceof IRole){
		IRole c=(IRole)old;
		return translateIRole(c,sub,df);
	}
	else if (old instanceof IRoleAttribute){
		IRoleAttribute c=(IRoleAttribute)old;
		return translateIRoleAttribute(c,sub,df);
	}
	else if (old instanceof IValueSet){
		IValueSet c=(IValueSet)old;
		return translateIValueSet(c,sub,df);
	}
	else throw new UnsupportedOperationException("translateIIncluding: the IIncluded "+old+" is not" +
		" of the allowed types!");
}

/**
 * Returns the same object when the relevant name is not a key, so unchanged parts are shared with
 * the original tbox.
 */
static private IBasicConcept 
		translateIBasicConcept(IBasicConcept real,Map<String,String> sub,IDomainFactory df){
	if (real instanceof AtomicConcept){
		if (sub.containsKey(real.getName())){
			String newName=sub.get(real.getName());
			return df.getAtomicConcept(newName);
		}
		else return real;
	}
	else if (real instanceof ExistentialRole){
		// An existential role is looked up by its own name. The new atomic role is built with the
		// one-argument factory call, and the inverse flag is set on the existential itself.
		if (sub.containsKey(real.getName())){
			String newName=sub.get(real.getName());
			ExistentialRole r=(ExistentialRole)real;
			if (r.isInverse())
				return df.getExistentialRole(df.getAtomicRole(newName),true);
			else 
				return df.getExistentialRole(df.getAtomicRole(newName),false);
		}
		else return real;
	}
	else if (real instanceof ConceptAttributeDomain){
		if (sub.containsKey(real.getName())){
			String newName=sub.get(real.getName());
			return df.getConceptAttributeDomain(df.getConceptAttribute(newName));
		}
		else return real;
	}
	else if	(real instanceof QualifiedConceptAttributeDomain){
		QualifiedConceptAttributeDomain r=(QualifiedConceptAttributeDomain)real;
		// The lookup uses the qualified attribute's name. The qualifying data type is kept as it
		// is.
		if (sub.containsKey(r.getQualifiedConceptAttribute().getName())){
			String newName=sub.get(r.getQualifiedConceptAttribute().getName());
			return df.getNewQualifiedConceptAttributeDomain
								(df.getConceptAttribute(newName),r.getQualifyingDataType());
		}
		else return real;
	}
	else throw new UnsupportedOperationException("translateIBasicConcept: the IBasicConcept "+real+" is not" +
	" of the allowed types!");
}

/**
 * Atomic roles and role attribute domains keep their inverse flag. Only the name is replaced.
 */
static private IBasicRole translateIBasicRole(IBasicRole real,Map<String, String> sub,
											IDomainFactory df){
	if (real instanceof AtomicRole){
		if(sub.containsKey(real.getName())){
			AtomicRole casted=(AtomicRole)real;
			String newName=sub.get(casted.getName());
			if (casted.isInverse())
				return df.getAtomicRole(newName, true);
			else 
				return df.getAtomicRole(newName,false);
		}
		else return real;
	}
	else if(real instanceof RoleAttributeDomain){
		if (sub.containsKey(real.getName())){
			RoleAttributeDomain r=(RoleAttributeDomain)real;
			String newName=sub.get(r.getName());
			if (r.isInverse())
				return df.getRoleAttributeDomain(df.getRoleAttribute(newName), true);
			else 
				return df.getRoleAttributeDomain(df.getRoleAttribute(newName), false);
		}
		else return real;
	}
	else throw new UnsupportedOperationException("translateIBasicRole: the IBasicRole "+real+" is not" +
	" of the allowed types!");
}

/**
 * A negated concept keeps its negation around the translated inner concept. A qualified
 * existential has its role and its filler concept translated separately.
 */
static private IConcept translateIConcept(IConcept real,Map<String,String> sub,IDomainFactory df){
	if (real instanceof IBasicConcept){
		IBasicConcept b=(IBasicConcept)real;
		return translateIBasicConcept(b,sub,df);
	}
	else if (real instanceof NegatedBasicConcept){
		NegatedBasicConcept b=(NegatedBasicConcept)real;
		return df.getNegatedBasicConcept(translateIBasicConcept(b.getNegatedConcept(), sub, df));
	}
	else if (real instanceof QualifiedExistentialConcept){
		QualifiedExistentialConcept b=(QualifiedExistentialConcept)real;
		IBasicRole basicRole=b.getBasicRole();
		IBasicConcept basicConcept=b.getBasicConcept();
		IBasicRole newBasicRole=translateIBasicRole(basicRole,sub,df);
		IBasicConcept newbasicConcept=translateIBasicConcept(basicConcept,sub,df);
		return df.getNewQualifiedExistentialConcept(newBasicRole, newbasicConcept);
	}
	else throw new UnsupportedOperationException("translateIConcept: the IConcept "+real+" is not" +
	" of the allowed types!");
}

/**
 * A negated attribute is rebuilt around the translated attribute. A plain attribute is translated
 * directly.
 */
static private IConceptAttribute translateIConceptAttribute(IConceptAttribute real,
															Map<String, String> sub,IDomainFactory df){
	if (real instanceof ConceptAttribute){
		ConceptAttribute c=(ConceptAttribute)real;
		return translateConceptAttribute(c,sub,df);
	}
	else if (real instanceof NegatedConceptAttribute){
		NegatedConceptAttribute c=(NegatedConceptAttribute)real;
		return df.getNegatedConceptAttribute(translateConceptAttribute(c.getNegatedConceptAttribute(),sub,df));
	}
	else throw new UnsupportedOperationException("translateIConceptAttribute: the IConceptAttribute "+real+" is not" +
			" of the allowed types!");
}

/**
 * This is a leaf step: one map lookup and no recursion. It returns the same object when the name
 * is not a key.
 */
static private ConceptAttribute translateConceptAttribute(ConceptAttribute real,Map<String, String> sub,
														  IDomainFactory df){
	if (sub.containsKey(real.getName())){
		String newName=sub.get(real.getName());
		return df.getConceptAttribute(newName);
	}
	else return real;
}

/**
 * A negated role is rebuilt around the translated basic role.
 */
static private IRole translateIRole(IRole real,Map<String, String> sub,IDomainFactory df){
	if (real instanceof IBasicRole){
		IBasicRole b=(IBasicRole)real;
		return translateIBasicRole(b,sub,df);
	}
	else if (real instanceof NegatedBasicRole){
		NegatedBasicRole b=(NegatedBasicRole)real;
		return df.getNegatedBasicRole(translateIBasicRole(b.getNegatedRole(), sub, df));
	}
	else throw new UnsupportedOperationException("translateIRole: the IRole "+real+" is not" +
			" of the allowed types!");
}

/**
 * A negated role attribute is rebuilt around the translated role attribute.
 */
static private IRoleAttribute translateIRoleAttribute(IRoleAttribute real,Map<String, String> sub,
													  IDomainFactory df){
	if (real instanceof RoleAttribute){
		RoleAttribute b=(RoleAttribute)real;
		return translateRoleAttribute(b,sub,df);
	}
	else if (real instanceof NegatedRoleAttribute){
		NegatedRoleAttribute b=(NegatedRoleAttribute)real;
		return df.getNegatedRoleAttribute(translateRoleAttribute(b.getNegatedRoleAttribute(),sub,df));
	}
	else throw new UnsupportedOperationException("translateIRoleAttribute: the IRoleAttribute "+real+" is not" +
			" of the allowed types!");
}

/**
 * This is a leaf step like the concept-attribute one. It returns the same object when the name is
 * not a key.
 */
static private RoleAttribute translateRoleAttribute(RoleAttribute real,Map<String, String> sub,
													IDomainFactory df){
	if (sub.containsKey(real.getName())){
		String newName=sub.get(real.getName());
		return df.getRoleAttribute(newName);
	}
	else return real;
}

/**
 * A negated value set is rebuilt around the translated basic value set.
 */
static private IValueSet translateIValueSet(IValueSet real,Map<String, String> sub,IDomainFactory df){
	if (real instanceof IBasicValueSet){
		return translateIBasicValueSet((IBasicValueSet)real, sub, df);
	}
	else if (real instanceof NegatedBasicValueSet){
		NegatedBasicValueSet s=(NegatedBasicValueSet)real;
		return df.getNegatedBasicValueSet(translateIBasicValueSet(s.getNegatedValueSet(), sub, df));
	}
	else throw new UnsupportedOperationException("translateIValueSet: the IValueSet "+real+" is not" +
			" of the allowed types!");
}

/**
 * An AtomicValueSet is always returned unchanged. Only attribute ranges are renamed, through their
 * attribute's name.
 */
static private IBasicValueSet translateIBasicValueSet(IBasicValueSet real,
													  Map<String, String> sub, IDomainFactory df){
	if (real instanceof AtomicValueSet){
		return real;
	}
	else if (real instanceof ConceptAttributeRange){
		ConceptAttributeRange r=(ConceptAttributeRange)real;
		// The lookup uses the attribute's name, not the range's own name.
		if (sub.containsKey(r.getConceptAttribute().getName())){
			String newName=sub.get(r.getConceptAttribute().getName());
			return df.getConceptAttributeRange(df.getConceptAttribute(newName));
		}
		else return real;
	}
	else if (real instanceof RoleAttributeRange){
		RoleAttributeRange r=(RoleAttributeRange)real;
		if (sub.containsKey(r.getRoleAttribute().getName())){
			String newName=sub.get(r.getRoleAttribute().getName());
			return df.getRoleAttributeRange(df.getRoleAttribute(newName));
		}
		else return real;
	}
	else throw new UnsupportedOperationException("translateIBasicValueSet: the IBasicValueSet "+real+" is not" +
	" of the allowed types!");
}

static private OntologyAlphabet 
			translateOntologyAlphabet(OntologyAlphabet oldAlf,Map<String,String> sub,IDomainFactory df) 
															throws OntologyAlphabetException{
	// Each of the four name groups goes through the same map. A key that occurs as both a concept
	// name and a role name renames both.
	Collection<String> cn=oldAlf.getConceptNames(), can=oldAlf.getConceptAttributeNames(),
						ran=oldAlf.getRoleAttributeNames(),rn=oldAlf.getRoleNames();
	return df.getOntologyAlphabet(translateNames(cn, sub), translateNames(rn,sub),
								  translateNames(can,sub),translateNames(ran, sub));
}

/**
 * Applies the map once per name and never chains it. With {A->B, B->C}, A becomes B and B becomes
 * C, so the result is {B, C}, not {C}. The result is a set, so two old names mapped to the same
 * new name leave one entry: {A->X, B->X} over {A, B, C} gives {X, C}. Names that are not keys are
 * copied as they are.
 */
static private Set<String> translateNames(Collection<String> olds,Map<String,String> sub){
	Set<String> out=new HashSet<String>();
	for (Iterator<String> it1=olds.iterator();it1.hasNext();){
		String oldName=it1.next();
		if (sub.containsKey(oldName))
			out.add(sub.get(oldName));
		else {out.add(oldName);}
	}
	return out;
}

	/**
	 * It create a copy of the specified UCQ. The new ucq
	 * contains the same queries of the
	 * original one, but for any query <b>q</b>, any element
	 * e1 is substituted with e2 if and only if they comply 
	 * with the given substitution map: 
	 <br> <code>sub.get(e1.getName()).equal(e2.getName()).
	 * </code><br>
	 * @param originalucq
	 * 		The original union of conjunctive queries.
	 * @param sub
	 * 		A Map like <oldstring,newstring> that indicate that 
	 * 		oldstring must be substituted with newstring.
	 * @param df
	 * 		The domain factory.
	 * @return
	 * 		The new UCQ.
	 * 
	 */
static public IUnionOfConjunctiveQueries translateIUnoinOfConjunctiveQueries
				(IUnionOfConjunctiveQueries originalucq,Map<String, String> sub,IDomainFactory df){
	// The new union has exactly one translated query for each original query, added in iteration
	// order.
	IUnionOfConjunctiveQueries out=df.getNewUnionOfConjunctiveQueries();
	IConjunctiveQuery currentcq;
	for (Iterator<IConjunctiveQuery> it1=originalucq.getConjunctiveQueries().iterator();it1.hasNext();){
		currentcq=it1.next();
		out.addQuery(translateIConjunctiveQuery(currentcq, sub, df));
	}
	return out;
}

static private IConjunctiveQuery translateIConjunctiveQuery(IConjunctiveQuery originalcq,
															Map<String,String> sub,IDomainFactory df){
	IConjunctiveQuery out=df.getConjunctiveQuery();
	// Head terms are copied unchanged. The map renames predicates only, never variables or
	// constants.
	out.addHeadTerms(originalcq.getHead());
	List<IAtom> newl=translateListIAtom(originalcq.getBody().getConjunctedAtoms(), sub, df);
		for (Iterator<IAtom> it1=newl.iterator();it1.hasNext();){
			out.addConjunctedQueryAtom(it1.next());
		}
	return out;
}

static private IConjunctiveQueryBody translateIConjunctiveQueryBody(IConjunctiveQueryBody originalcq,
		Map<String,String> sub,IDomainFactory df){
	// The body is rebuilt with the renamed atoms in their original order.
	List<IAtom> l=originalcq.getConjunctedAtoms();
	List<IAtom>	lnew=translateListIAtom(l, sub, df);
	IConjunctiveQueryBody b=df.getConjunctiveQueryBody();
	for (Iterator<IAtom> it1=lnew.iterator();it1.hasNext();){
		b.addConjunctedAtom(it1.next());
	}
	return b;
}

static private List<IAtom> translateListIAtom(List<IAtom> originalL,Map<String, String> sub,
											IDomainFactory df){
	// A linked list keeps the atom order and any repeated atoms.
	List<IAtom> out=new LinkedList<IAtom>();
	for (Iterator<IAtom> it1=originalL.iterator();it1.hasNext();){
		IAtom currentAtom=it1.next();
		out.add(translateIAtom(currentAtom, sub, df));
	}
	return out;
}

/**
 * Atoms over an AtomicConcept, a ConceptAttribute or an AtomicRole get a renamed predicate with
 * the same terms. Operator atoms, atoms whose predicate is not a key, and atoms over any other
 * atomic set are returned as the same object.
 */
static private IAtom translateIAtom(IAtom originalA,Map<String, String> sub,IDomainFactory df){
	if (originalA instanceof OperatorAtom)
		return originalA;
	//then originalA isn't an OperatorAtom
	if (originalA.getAtomicSet() instanceof AtomicConcept){
		// An atom over an AtomicConcept is cast to UnaryAtom, and atoms over the two binary kinds
		// below are cast to BinaryAtom. An atom of another class ends in a ClassCastException.
		UnaryAtom unary=(UnaryAtom)originalA;
		AtomicConcept a=(AtomicConcept)originalA.getAtomicSet();
		String name=a.getName();
		if (sub.containsKey(name)){
			String newName=sub.get(name);
			return df.getUnaryAtom(df.getAtomicConcept(newName), unary.getTerm());
		}
		else return originalA;
	}
	else if (originalA.getAtomicSet() instanceof ConceptAttribute){
		BinaryAtom binary=(BinaryAtom)originalA;
		ConceptAttribute a=(ConceptAttribute)originalA.getAtomicSet();
		String name=a.getName();
		if (sub.containsKey(name)){
			String newName=sub.get(name);
			return df.getBinaryAtom(df.getConceptAttribute(newName), binary.getFirstTerm(), binary.getSecondTerm());
		}
		else return originalA;
	}
	else if (originalA.getAtomicSet() instanceof AtomicRole){
		BinaryAtom binary=(BinaryAtom)originalA;
		AtomicRole a=(AtomicRole)originalA.getAtomicSet();
		String name=a.getName();
		if (sub.containsKey(name)){
			String newName=sub.get(name);
			return df.getBinaryAtom(df.getAtomicRole(newName), binary.getFirstTerm(), binary.getSecondTerm());
		}
		else return originalA;
	}
	return originalA;
}

/**
 * It creates a new copy of given mappings.
 * The body of any new mapping contains the same atoms of original 
 * mapping. Further, for any mapping <b>m</b>, any element
 * e1 is substituted with e2 if and only if they comply 
 * with the given substitution map: 
 <br> <code>sub.get(e1.getName()).equal(e2.getName()).
 * </code><br>
 * 
 * @param originalColl
 * 		The original collection of GeneralGAVMappings.
 * @param sub
 * 		A Map like <oldstring,newstring> that indicate that 
 * 		oldstring must be substituted with newstring.
 * @param df
 * 		The domain factory.
 * @param tbox
 * 		The tbox related to the mappings.
 * @param adsm
 * 		The related DataSourceManager.
 * @return
 * 		The new collection of GeneralGAVMappings. 
 * @throws MappingMalformedException
 * 		If there are mappings with same name but different types.
 * @throws UnrecognizedTypeException
 * 		If there is an element with an unrecognized type.
 * @throws OntologyAlphabetException
 * 		If the given tbox has a non-admissible alphabet.
 * @throws UnsupportedLanguageException
 * 		If the given tbox has an alphabet with the same names of the
 * 		new mapping elements but different type. 
 */
static public Collection<GeneralGAVMapping> translateCollGeneralGAVMapping(
		Collection<GeneralGAVMapping> originalColl,Map<String,String> sub,IDomainFactory df,
						ITBox tbox,AbstractDataSourceManager adsm) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
	// Mappings that turn out equal after renaming are kept once, as decided by GeneralGAVMapping's
	// equals.
	Set<GeneralGAVMapping> out=new HashSet<GeneralGAVMapping>();
	GeneralGAVMapping newCurrent;
	for (Iterator<GeneralGAVMapping> it1=originalColl.iterator();it1.hasNext();){
		GeneralGAVMapping currentm=it1.next();
		newCurrent=OntologyTranslator.translateGeneralGAVMapping(currentm, sub, df,tbox,adsm);
		out.add(newCurrent);
	}
	return out;
}

/**
 * Only the head atoms are renamed. The id, the term mappings and the source body are handed to the
 * new mapping as they were, so source-side text never changes.
 */
static private GeneralGAVMapping translateGeneralGAVMapping(GeneralGAVMapping originalmap,
															Map<String, String> sub, IDomainFactory df,
									ITBox tbox, AbstractDataSourceManager adsm) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
	IConjunctiveQueryBody oldH=originalmap.getHead();
	IConjunctiveQueryBody newH=translateIConjunctiveQueryBody(oldH, sub, df);
	return new GeneralGAVMapping(df, originalmap.getId(),newH,originalmap.getTermMappings(),originalmap.getBody(),tbox,adsm);
}

/**
 * Produce a new copy of the BlockDefinition collection passsed
 * as parameter. The new collection contains the same of the 
 * original one but for any element e2 that can be obtained 
 * substituting the string e1 with e2 within a BlockDefinition:
 * <br> <code>sub.get(e1.getName()).equals(e2)</code><br>
 * @param bsd
 * 		The original collection if BlockDefinitions.
 * @param sub
 * 		A Map like <oldstring,newstring> that indicate that 
 * 		oldstring must be substituted with newstring.
 * @param df
 * 		The domian factory.
 * @return
 * 		The new collection.
 * @throws MappingMalformedException
 * 		If there are elements with same name but 
 * 		different type.
 */
static public List<BlockDefinition> translateListBlockDefinition(
								List<BlockDefinition> bsd,Map<String,String> sub,IDomainFactory df) throws MappingMalformedException{
	// The order of the block definitions is kept. Each one keeps its id and head, and only its
	// body atoms are renamed.
	List<BlockDefinition> out=new LinkedList<BlockDefinition>();
	BlockDefinition newb;
	for (Iterator<BlockDefinition> it1=bsd.iterator();it1.hasNext();){
		BlockDefinition currentb=it1.next();
		newb=translateBlockDefinition(currentb, sub, df);
		out.add(newb);
	}
	return out;
}

static private BlockDefinition translateBlockDefinition(BlockDefinition bsd,
					Map<String,String> sub,IDomainFactory df) throws MappingMalformedException{
	List<IAtom> newL;
	List<IAtom> oldL=bsd.getBody();
	newL=translateListIAtom(oldL, sub, df);
	return new BlockDefinition(df, bsd.getId(), bsd.getHead(), newL);
}

/**
 * Produce a new copy of the denial constraints passsed
 * as parameter. The new collection contains the same of
 * original one, but if it doesn't  contain an element
 * <b>e1<\b> that occur in the new collection of denial
 * constraints and it contains an element <b>e2<\b> then:
 * <br> <code>sub.get(e1.getName()).equals(e2)</code><br>
 * @param sd
 * 		The collection of DenialConstraints.
 * @param sub
 * 		A Map like <oldstring,newstring> that indicate that 
 * 		oldstring must be substituted with newstring.
 * @param df
 * 		The domain factory.
 * @return
 * 		The new collection.
 * @throws ConstraintMalformedException
 * 		If there are elements with same name but different 
 * 		type.
 */
static public Collection<DenialConstraint> translateCollDenialConstraint
							(Collection<DenialConstraint> sd,Map<String, String> sub,
							 IDomainFactory df) throws ConstraintMalformedException{
	// Denial constraints that turn out equal after renaming are kept once.
	Set<DenialConstraint> out=new HashSet<DenialConstraint>();
	DenialConstraint current,nowcurrent;
	for (Iterator<DenialConstraint> it1=sd.iterator();it1.hasNext();){
		current=it1.next();
		nowcurrent=translateDenialConstraint(current,sub,df);
		out.add(nowcurrent);
	}
	return out;
}

static private DenialConstraint translateDenialConstraint(DenialConstraint sd,
								Map<String, String> sub, IDomainFactory df) throws ConstraintMalformedException{
	IUnionOfConjunctiveQueries oldUcq=sd.getConsistencyCheckUcq(), newUcq;
	newUcq=translateIUnoinOfConjunctiveQueries(oldUcq, sub, df);
	// Only the consistency-check UCQ is renamed, and a new constraint is built from it.
	return df.getNewDenialConstraint(newUcq);
}

/**
 * Same rules as translateIBasicValueSet, but typed on BasicValueSet because test-role paths hold
 * that type.
 */
static private BasicValueSet translateBasicValueSet
		(BasicValueSet real,Map<String, String> sub, IDomainFactory df){
	if (real instanceof AtomicValueSet){
		return real;
	}
	else if (real instanceof ConceptAttributeRange){
		ConceptAttributeRange r=(ConceptAttributeRange)real;
		if (sub.containsKey(r.getConceptAttribute().getName())){
			String newName=sub.get(r.getConceptAttribute().getName());
			return df.getConceptAttributeRange(df.getConceptAttribute(newName));
		}
		else return real;
	}
	else if (real instanceof RoleAttributeRange){
		RoleAttributeRange r=(RoleAttributeRange)real;
		if (sub.containsKey(r.getRoleAttribute().getName())){
			String newName=sub.get(r.getRoleAttribute().getName());
			return df.getRoleAttributeRange(df.getRoleAttribute(newName));
		}
		else return real;
	}
	else throw new UnsupportedOperationException("translateBasicValueSet: the BasicValueSet "+real+" is not" +
	" of the allowed types!");
}

static private Path translateAtomicRolePath(AtomicRolePath originalP,
							Map<String, String> sub, IDomainFactory df){
	AtomicRole real=originalP.getAtomicPathSet();
	 if (sub.containsKey(real.getName())){
		 AtomicRole casted=real;
		 String newName=sub.get(casted.getName());
		 if (casted.isInverse())
			 return df.getNewAtomicPath(df.getAtomicRole(newName,true));
		 else 	//it is not inverse
			 return df.getNewAtomicPath(df.getAtomicRole(newName,false));
		 
	 }
	 return originalP;
}

/**
 * Each concrete path kind is rebuilt through the factory. A test role wraps the translated concept
 * or value set. An attribute path wraps the translated attribute.
 */
static private Path translateAtomicPath(AtomicPath originalP, Map<String, String> sub,
								 IDomainFactory df){
	if (originalP instanceof AtomicRolePath){
		AtomicRolePath p=(AtomicRolePath)originalP;
		return translateAtomicRolePath(p, sub, df);
	}
	if (originalP instanceof BasicConceptTestRole){
		BasicConceptTestRole p=(BasicConceptTestRole)originalP;
		IBasicConcept real=p.getAtomicPathSet();
		IBasicConcept newb=translateIBasicConcept(real, sub, df);
		return df.getNewTestRole(newb);
	}
	else if (originalP instanceof BasicValueSetTestRole){
		BasicValueSetTestRole p=(BasicValueSetTestRole)originalP;
		BasicValueSet real=p.getAtomicPathSet();
		BasicValueSet newb=translateBasicValueSet(real, sub, df);
		return df.getNewTestRole(newb);
	}
	else if (originalP instanceof ConceptAttributePath){
		ConceptAttributePath p=(ConceptAttributePath)originalP;
		ConceptAttribute real=p.getAtomicPathSet();
		ConceptAttribute newb=translateConceptAttribute(real, sub, df);
		return df.getNewAtomicPath(newb);
	}
	else if (originalP instanceof InverseConceptAttributePath){
		InverseConceptAttributePath p=(InverseConceptAttributePath)originalP;
		InverseConceptAttribute real=p.getAtomicPathSet();
		// The inner attribute is renamed first, and the inverse is built again around the result.
		InverseConceptAttribute newb=df.getNewInverseCA(translateConceptAttribute(real.getConceptAttribute(), sub, df));
		return df.getNewAtomicPath(newb);
	}
	else if (originalP instanceof TestRole){
		if (originalP instanceof BasicConceptTestRole){
			BasicConceptTestRole p=(BasicConceptTestRole)originalP;
			IBasicConcept real=p.getAtomicPathSet();
			IBasicConcept newb=translateIBasicConcept(real, sub, df);
			return df.getNewTestRole(newb);
		}
		else if (originalP instanceof BasicValueSetTestRole){
			BasicValueSetTestRole p=(BasicValueSetTestRole)originalP;
			BasicValueSet real=p.getAtomicPathSet();
			BasicValueSet newb=translateBasicValueSet(real, sub, df);
			return df.getNewTestRole(newb);
		}
	}
	else if (originalP instanceof BinaryRelation){
		if (originalP instanceof AtomicRolePath){
			AtomicRolePath p=(AtomicRolePath) originalP;
			return translateAtomicRolePath(p, sub, df);
		}
		else if (originalP instanceof ConceptAttributePath){
			ConceptAttributePath p=(ConceptAttributePath) originalP;
			ConceptAttribute real=p.getAtomicPathSet();
			ConceptAttribute newb=translateConceptAttribute(real, sub, df);
			return df.getNewAtomicPath(newb);		
		}
		else if (originalP instanceof InverseConceptAttributePath){
			InverseConceptAttributePath p=(InverseConceptAttributePath) originalP;
			InverseConceptAttribute real=p.getAtomicPathSet();
			InverseConceptAttribute newb=df.getNewInverseCA(translateConceptAttribute(real.getConceptAttribute(), sub, df));
			return df.getNewAtomicPath(newb);
		}
	}
	 // Any path not matched above ends here, including a TestRole or BinaryRelation of some other
	 // kind.
	 throw new UnsupportedOperationException("translateAtomicPath: the AtomicPath "+originalP+" is not" +
				" of the allowed types!");
}

/**
 * The first, second and remaining paths are translated recursively. The rest array keeps its
 * length and order, so three rest paths give three in the same positions, and an empty rest gives
 * an empty array.
 */
static private Path translateComposedPath(ComposedPath originalP, Map<String, String> sub,
								   IDomainFactory df){
	Path f=originalP.getFirstPath(),s=originalP.getSecondPath();
	Path[] rest=originalP.getRestPath();
	f=translatePath(f,sub,df);
	s=translatePath(s,sub,df);
	Path[] restn=new Path[rest.length];
	for (int cont=0;cont<rest.length;cont++)
		restn[cont]=translatePath(rest[cont],sub,df);
	return df.getNewComposedPath(f, s, restn);
}


/**
 * It modifies the pahts contained in the path preserving its structure. 
 * The path obtained is equal to the passed one but with updated
 * pathsNames: <br> <code>newpath.toString()=path.toString()<br>
 * 						getSubstitutionMap(path).get(path,name).eqauls(newpath.getName())</code>
 * 
 * @param originalP
 * 		The path to update.
 * @param sub
 * 		Substitution Map.As the others operations in this class, also this method substitutes 
 * 		only "names" preserving types.
 * @param df
 * 		The domainFactory.
 * @return
 * 		The updated path.
 * 
 */
static private Path translatePath(Path originalP, Map<String, String> sub, IDomainFactory df){
	// Atomic and composed paths recurse into each other. Anything else throws.
	if (originalP instanceof AtomicPath){
		AtomicPath p=(AtomicPath)originalP;
		return translateAtomicPath(p, sub, df);
	}
	else if (originalP instanceof ComposedPath){
		ComposedPath p=(ComposedPath)originalP;
		return translateComposedPath(p, sub, df);
	}
	else 
		throw new UnsupportedOperationException("translatePath: the Path "+originalP+" is not" +
		" of the allowed types!");
}


/**
 * Create a new copy of the specified IdConstraint with
 * substituting according the suppled under-scripture Map any 
 * element <e1> for any element <e2> that map 
 * to <e1> (<code>sub.get(e2.getName()).equals(e1.getName()==true<\code>).
 * @param originalC
 * 		The IdConstraint to modify.
 * @param sub
 * 		A Map like <oldstring,newstring> that indicate that 
 * 		oldstring must be substituted with newstring.
 * @param df
 * 		The domain factory.
 * @return
 * 		The substituted constraint.
 * @throws MalformedIdCException
 * 		If in the original constraint the same element e1
 * 		occurs with incompatible types.
 */
static private IdConstraint translateIdConstraint(IdConstraint originalC,Map<String, String> sub,
									IDomainFactory df) throws MalformedIdCException{
	// A new constraint is built, not a copy of the original. The id concept is set first, and the
	// paths are then added in the order the original collection yields them.
	IdConstraint idconstraint=df.getNewIdentificationConstraint();
	IBasicConcept bn=translateIBasicConcept(originalC.getIdConcept(), sub, df);
	idconstraint.setIdConcept(bn);
	Collection<Path> setPaths=originalC.getPathsCollection();
	for (Iterator<Path> it1=setPaths.iterator();it1.hasNext();){
		Path fspath=it1.next(),path2;
		path2=translatePath(fspath, sub, df);
		idconstraint.addPath(path2);
	}
	return idconstraint;
}

/**
 * Calls translateIdConstraint(IdConstraint originalC,
 * 							   Map<String, String> sub,
 * 							   IDomainFactory df) for any IdConstraint <b>c<\b>
 * 							   within <b>coll<\b>. 
 * @param coll
 * 		The collection of IIdConstraint. Any IIdConstraint 
 * 		that isn't an instance of IdConstraint is discarded.
 * @param sub
 * 		A Map like <oldstring,newstring> that indicate that 
 * 		oldstring must be substituted with newstring.
 * @param df
 * 		The domain factory.
 * @return
 * 		The collection of modified assertions.
 * @throws MalformedIdCException
 * 		If a there are some <b>c<\b> that are malformed.
 */
static public Collection<IIdConstraint> translateCollIdConstraint
											(Collection<IIdConstraint> coll,Map<String, String> sub,
											 IDomainFactory df) throws MalformedIdCException{
	// A list keeps the original order and any duplicates. Constraints that are not IdConstraint
	// instances are dropped without notice.
	List<IIdConstraint> out=new LinkedList<IIdConstraint>();
	IIdConstraint current,newc;
	for (Iterator<IIdConstraint> it1=coll.iterator();it1.hasNext();){
		current=it1.next();
		if (current instanceof IdConstraint){
			newc=translateIdConstraint((IdConstraint)current,sub,df);
			out.add(newc);
		}
	}
	return out;
}

static public NewGAVMappingABox translateNewGAVMappingABox(NewGAVMappingABox old,
												Map<String,String> sub,IDomainFactory df,ITBox tbox) throws ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError{
	// The mappings are rebuilt against the given tbox and the old data source manager. Blocked
	// mappings are carried over without renaming.
	NewGAVMappingABox newabox=new NewGAVMappingABox(df,translateCollGeneralGAVMapping(old.getGeneralGAVMappings(), sub, df, tbox, old.getDataSourceManager()),
							old.getDataSourceManager(),tbox);
	newabox.addBlockedMappings(old.getBlockedMappings());
	return newabox;
}
}
