/*
 * Translates OWL API axioms and class or property expressions into DL-Lite assertions built
 * through the given DomainFactory. Properties, classes and datatypes are resolved first by the
 * lookup helpers, which take each entity's IRI namespace and short form; the axiom builders then
 * combine those objects into reflexivity, functionality, identification and inclusion assertions.
 * Inverse properties turn into inverted atomic roles, and disjointness becomes inclusion into a
 * negated role or concept. The builders that hit a construction exception return null instead of
 * throwing, so callers must check the result.
 */
package it.uniroma1.dis.mastro.api.owl2dllite.datafactories;

import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicPath;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;

import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyExpression;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDataSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;

public class DLAxiomsFactory {

	
	/**
	 * The property is resolved to its atomic role, and the factory wraps that role in a
	 * reflexivity assertion.
	 */
	public static ReflexivityAssertion getReflexivityAssertion(OWLObjectProperty P, DomainFactory df)
	{
		AtomicRole R=getAtomicRoleFromObjectPropertyExpression(P, df);
		
		return df.getReflexivityAssertion(R);
	}
	
	/**
	 * Builds an identification constraint over the inverse of the property: the identified concept
	 * is the existential of the inverted role, with a single path of the inverted role followed by
	 * a test on the class's atomic concept. EQLConstraintFactory.getEQLIdPath recognises exactly
	 * this single-path shape.
	 */
	public static IdConstraint getRoleLocalFunctionality(OWLClass C, OWLObjectPropertyExpression OP, DomainFactory df)
	{
		AtomicRole R=getAtomicRoleFromObjectPropertyExpression(OP, df);
		AtomicRole invR=R.getInverted();
		AtomicConcept A=getAtomicConceptFromClass(C, df);
    	IdConstraint localFunctionality=df.getNewIdentificationConstraint();		
    	localFunctionality.setIdConcept(df.getExistentialRole(invR));
    	
    	AtomicPath pathR= df.getNewAtomicPath(invR);
    	Path pathA=df.getNewTestRole(A);
    	// If the composed path is rejected by the constraint, null is returned and no partial
    	// constraint escapes.
    	try {
			localFunctionality.addPath(df.getNewComposedPath(pathR, pathA));
		} catch (MalformedIdCException e) {
			return null;
		}		
    	return localFunctionality;
	}
	
	public static IdConstraint getAttributeLocalFunctionality(OWLClass c, OWLDataPropertyExpression DP, DomainFactory df)
	{
		return null;
	}
	
	
    /**
     * Recursion unwraps one inverse per level and inverts the result on the way back, so P maps to
     * R, inverse(P) to R inverted and inverse(inverse(P)) to R inverted twice. Any other
     * expression must be a named property, because it is cast to OWLObjectProperty.
     */
    public static AtomicRole getAtomicRoleFromObjectPropertyExpression(OWLObjectPropertyExpression P, DomainFactory df)
    {
    	if (P instanceof OWLObjectInverseOf) {
    		OWLObjectInverseOf invP=(OWLObjectInverseOf) P;
    		return (getAtomicRoleFromObjectPropertyExpression(invP.getInverse(),df)).getInverted();
    	}
    	else
    		return df.getAtomicRole(((OWLObjectProperty) P).getIRI().getNamespace(), ((OWLObjectProperty) P).getIRI().getShortForm());
    }
    
    /**
     * The expression is cast to a named data property, and its IRI namespace and short form key
     * the concept attribute.
     */
    public static ConceptAttribute getConceptAttributeFromDataProperty(OWLDataPropertyExpression U, DomainFactory df)
    {
    	return df.getConceptAttribute(((OWLDataProperty) U).getIRI().getNamespace(), ((OWLDataProperty) U).getIRI().getShortForm());
    }
    
    public static AtomicConcept getAtomicConceptFromClass(OWLClass C, DomainFactory df)
    {
    	return df.getAtomicConcept(C.getIRI().getNamespace(), C.getIRI().getShortForm());
    }
    
    /**
     * Maps a named class to its atomic concept, and some-values-from restrictions on object or
     * data properties to existential concepts; the filler of an object restriction is converted
     * recursively.
     */
    public static IConcept getConceptFromClassExpression(OWLClassExpression C, DomainFactory df)
    {
    	if (C instanceof OWLClass) return getAtomicConceptFromClass((OWLClass) C, df);
    	if (C instanceof OWLObjectSomeValuesFrom)
    	{
    		//Class exp is an existential restriction
    		OWLObjectSomeValuesFrom OSVF=(OWLObjectSomeValuesFrom) C;
    		BasicRole R=getAtomicRoleFromObjectPropertyExpression(OSVF.getProperty(), df);
    		// An owl:Thing filler means an unqualified restriction, so the plain existential of
    		// the role is used; any other filler becomes a qualified existential and must convert
    		// to a BasicConcept.
    		if (OSVF.getFiller().isTopEntity())
    			return df.getExistentialRole(R);
    		else
    		{
    			BasicConcept filler=(BasicConcept) getConceptFromClassExpression(OSVF.getFiller(), df);
    			return df.getNewQualifiedExistentialConcept(R, filler);
    		}
    	}
    	
    	if (C instanceof OWLDataSomeValuesFrom)
    	{
    		//Class exp is a data restriction
    		OWLDataSomeValuesFrom DSVF=(OWLDataSomeValuesFrom) C;
    		ConceptAttribute U=getConceptAttributeFromDataProperty(DSVF.getProperty(), df);
    		// An unrestricted datatype filler yields the attribute's domain; otherwise the filler
    		// is turned into a value set and the domain is qualified by it.
    		if (DSVF.getFiller().isTopDatatype())
    			return df.getConceptAttributeDomain(U);
    		else
    		{
    			AtomicValueSet filler=getValueSetFromDataRange(DSVF.getFiller(), df);
    			return df.getNewQualifiedConceptAttributeDomain(U, filler);
    		}
    	}
    		 	
    	// Any other class expression kind yields null, which the inclusion builders below pass
    	// straight on to the factory.
    	return null;
    }
    
    /**
     * The data range is cast to a datatype, and the datatype's toString text names the value set.
     */
    public static AtomicValueSet getValueSetFromDataRange(OWLDataRange Dr, DomainFactory df)
    {
    	return df.getAtomicValueSet(((OWLDatatype) Dr).toString());
    }

	public static FunctionalityAssertion getRoleFunctionalityAssertion(OWLObjectPropertyExpression oP, DomainFactory df) {
		AtomicRole R=getAtomicRoleFromObjectPropertyExpression(oP, df);
		return df.getFunctionalityAssertion(R);
	}
	
	/**
	 * Functionality here applies to the concept attribute, not a role.
	 */
	public static FunctionalityAssertion getAttributeFunctionality(OWLDataProperty dP, DomainFactory df) {
		ConceptAttribute U=getConceptAttributeFromDataProperty(dP, df);
		return df.getFunctionalityAssertion(U);
	}

	/**
	 * Asserts that the attribute's range is included in the datatype's value set. This and the
	 * following inclusion builders share one pattern: if the factory throws
	 * InclusionAssertionException, the trace is printed and null is returned.
	 */
	public static InclusionAssertion getAttributeRangeInclusion(OWLDataProperty dP, OWLDatatype dt, DomainFactory df) {
		ConceptAttribute U=getConceptAttributeFromDataProperty(dP, df);
		ConceptAttributeRange rangeU=df.getConceptAttributeRange(U);
		AtomicValueSet T=getValueSetFromDataRange(dt, df);
		InclusionAssertion ret=null;
		try
		{
			ret=df.getInclusionAssertion(rangeU, T);
		}
		catch(InclusionAssertionException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public static InclusionAssertion getAttributeInclusion(OWLDataProperty sub, OWLDataProperty sup, DomainFactory df) {
		ConceptAttribute subU=getConceptAttributeFromDataProperty(sub, df);
		ConceptAttribute supU=getConceptAttributeFromDataProperty(sup, df);
		
		InclusionAssertion ret=null;
		try
		{
			ret=df.getInclusionAssertion(subU, supU);
		}
		catch(InclusionAssertionException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public static InclusionAssertion getRoleInclusion(OWLObjectPropertyExpression sub, OWLObjectPropertyExpression sup, DomainFactory df){
		AtomicRole subR=getAtomicRoleFromObjectPropertyExpression(sub, df);
		AtomicRole supR=getAtomicRoleFromObjectPropertyExpression(sup, df);
		
		InclusionAssertion ret=null;
		try
		{
			ret=df.getInclusionAssertion(subR, supR);
		}
		catch(InclusionAssertionException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Role disjointness is expressed as an inclusion of the first role into the negation of the
	 * second.
	 */
	public static InclusionAssertion getRoleDisjunction(OWLObjectPropertyExpression sub, OWLObjectPropertyExpression sup, DomainFactory df){
		AtomicRole subR=getAtomicRoleFromObjectPropertyExpression(sub, df);
		AtomicRole supR=getAtomicRoleFromObjectPropertyExpression(sup, df);
		
		InclusionAssertion ret=null;
		try
		{
			ret=df.getInclusionAssertion(subR, df.getNegatedBasicRole(supR));
		}
		catch(InclusionAssertionException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * The left side is cast to IIncluded, so it must convert to a concept type that can appear on
	 * the left of an inclusion.
	 */
	public static InclusionAssertion getConceptInclusion(OWLClassExpression lSC, OWLClassExpression rSC, DomainFactory df){
		IConcept sub=getConceptFromClassExpression(lSC, df);
		IConcept sup=getConceptFromClassExpression(rSC, df);
		
		InclusionAssertion ret=null;
		try
		{
			ret=df.getInclusionAssertion((IIncluded) sub, sup);
		}
		catch(InclusionAssertionException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * The right side is cast to BasicConcept because only a basic concept can be negated here; the
	 * assertion states that the left concept is included in that negation.
	 */
	public static InclusionAssertion getConceptDisjunction(OWLClassExpression lSC, OWLClassExpression rSC, DomainFactory df){	
		IConcept sub=getConceptFromClassExpression(lSC, df);
		BasicConcept sup=(BasicConcept) getConceptFromClassExpression(rSC, df);
		
		InclusionAssertion ret=null;
		try
		{
			ret=df.getInclusionAssertion((IIncluded) sub, df.getNegatedBasicConcept(sup));
		}
		catch(InclusionAssertionException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
}
