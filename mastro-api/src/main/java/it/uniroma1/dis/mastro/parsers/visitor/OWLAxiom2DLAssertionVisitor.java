/*
 * Turns single OWL axioms into DL-Lite TBox assertions, building each through the domain factory.
 * Each visit method takes the axiom's class expressions, properties or data range and converts
 * them with one of three delegate visitors given to the constructor. It then asks the factory for
 * an inclusion, functionality, reflexivity, identification or denial assertion. Axiom kinds with
 * no mapping throw OWL2DLLiteParsingExceptions, and checked factory exceptions are wrapped in that
 * same unchecked exception. Apart from the four references set at construction, no state is kept
 * between calls, so one instance can translate a whole sequence of axioms in any order.
 */
package it.uniroma1.dis.mastro.parsers.visitor;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicPath;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.owlapi.model.OWLAnnotationAssertionAxiom;
import org.semanticweb.owlapi.model.OWLAnnotationPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLAnnotationPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLAsymmetricObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLAxiomVisitorEx;
import org.semanticweb.owlapi.model.OWLClassAssertionAxiom;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyExpression;
import org.semanticweb.owlapi.model.OWLDataPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDatatypeDefinitionAxiom;
import org.semanticweb.owlapi.model.OWLDeclarationAxiom;
import org.semanticweb.owlapi.model.OWLDifferentIndividualsAxiom;
import org.semanticweb.owlapi.model.OWLDisjointClassesAxiom;
import org.semanticweb.owlapi.model.OWLDisjointDataPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLDisjointObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLDisjointUnionAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentClassesAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentDataPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLHasKeyAxiom;
import org.semanticweb.owlapi.model.OWLInverseFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLInverseObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLIrreflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLNegativeDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLNegativeObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLObjectMaxCardinality;
import org.semanticweb.owlapi.model.OWLObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLReflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLSameIndividualAxiom;
import org.semanticweb.owlapi.model.OWLSubAnnotationPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.OWLSubDataPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSubObjectPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSubPropertyChainOfAxiom;
import org.semanticweb.owlapi.model.OWLSymmetricObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLTransitiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.SWRLRule;

/**
 * Each visit returns exactly one assertion per axiom, so any axiom that would need several
 * assertions is rejected rather than split.
 */
public class OWLAxiom2DLAssertionVisitor implements OWLAxiomVisitorEx<ITBoxAssertion> {

	/**
	 * Factory that builds every DL-Lite object returned here, from basic concepts up to whole
	 * constraints.
	 */
	private IDomainFactory df;
	/**
	 * Converts class expressions. Its result is cast to IBasicConcept wherever the target
	 * assertion needs a basic concept on that side, so an expression it maps to another kind makes
	 * those visits fail with ClassCastException.
	 */
	private OWLClassExpr2DLConceptVisitor clVisitor;
	/**
	 * Shared by object and data properties: its result is cast to AtomicRole for object properties
	 * and to ConceptAttribute for data properties, so it must return the matching type for each
	 * kind.
	 */
	private OWLProperty2DLRoleOrAttributeVisitor propVisitor;
	/**
	 * Used only when translating data property ranges into value sets.
	 */
	private OWLDataRange2DLValueSetVisitor dtRangeVisitor;

	/**
	 * No null checks are made, so each delegate must be non-null before any visit that dispatches
	 * to it.
	 */
	public OWLAxiom2DLAssertionVisitor(IDomainFactory df, OWLClassExpr2DLConceptVisitor clVis, OWLProperty2DLRoleOrAttributeVisitor propVis, OWLDataRange2DLValueSetVisitor dtRangeVis) {
		this.df = df;
		this.clVisitor = clVis;
		this.propVisitor = propVis;
		this.dtRangeVisitor = dtRangeVis;
	}

	/**
	 * Annotation axioms carry no TBox meaning here, so this and the next three annotation visits
	 * always throw.
	 */
	@Override
	public ITBoxAssertion visit(OWLAnnotationAssertionAxiom axiom) {
		//non processiamo le annotazioni
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	@Override
	public ITBoxAssertion visit(OWLSubAnnotationPropertyOfAxiom axiom) {
		//non processiamo le annotazioni
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	@Override
	public ITBoxAssertion visit(OWLAnnotationPropertyDomainAxiom axiom) {
		//non processiamo le annotazioni
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	@Override
	public ITBoxAssertion visit(OWLAnnotationPropertyRangeAxiom axiom) {
		//non processiamo le annotazioni
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	/**
	 * Accepts only subclass axioms whose left side maps to a basic concept, and then picks one of
	 * three translations according to the shape of the superclass.
	 */
	@Override
	public ITBoxAssertion visit(OWLSubClassOfAxiom axiom) {
		OWLClassExpression subExpr = axiom.getSubClass();
		IConcept subC = subExpr.accept(clVisitor);
		// A complex left side, such as an intersection the concept visitor does not map to a basic
		// concept, is rejected by the else branch.
		if(subC instanceof IBasicConcept){
			try {
			IBasicConcept bc = (IBasicConcept)subC;
			OWLClassExpression superExpr = axiom.getSuperClass();
			// Example: A SubClassOf owl:Nothing becomes A ⊑ ¬A, which can only hold if A has no
			// instances.
			if(superExpr.isOWLNothing()){
				return df.getInclusionAssertion(bc, df.getNegatedBasicConcept(bc));
			}else if(superExpr instanceof OWLObjectMaxCardinality){
				OWLObjectMaxCardinality maxCard = (OWLObjectMaxCardinality)superExpr;
				// Only an unqualified maximum cardinality of exactly 1 maps to a constraint. Any
				// other number or filler falls through to the throw below.
				if(maxCard.getCardinality() == 1 && maxCard.getFiller().isOWLThing()){
					// The original subclass expression is passed on and visited a second time
					// inside the helper, which needs it as a basic concept for the test path.
					return getLocalFunctionalityConstraint(subExpr, maxCard.getProperty());
				}
				throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
			}else{
				IConcept superC = superExpr.accept(clVisitor);
				if(bc.equals(superC))
					System.out.println(bc);
				// Any concept the visitor returns may appear on the right; if the factory refuses
				// the pair it throws InclusionAssertionException, which is rewrapped below.
				return df.getInclusionAssertion(bc, superC);
			}
			} catch (InclusionAssertionException e) {
				throw new OWL2DLLiteParsingExceptions(e);
			}
		}else{
			throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
		}
	}

	/**
	 * Expresses A ⊑ (≤1 R) as an identification constraint. The identified concept is ∃R⁻, the
	 * objects that have an incoming R, with the single path inverse R followed by a test for A.
	 * Example: for A ⊑ ≤1 hasHead, two fillers of hasHead reached back from the same A instance
	 * share the path value, so they must be the same object. The result is the constraint itself,
	 * not an inclusion.
	 */
	private ITBoxAssertion getLocalFunctionalityConstraint(OWLClassExpression classExpr, OWLObjectPropertyExpression prop) {
		try {
			AtomicRole ar = (AtomicRole)prop.accept(propVisitor);
			// Inverting is needed because the constraint identifies the R-fillers, and they reach
			// their A source by walking R backwards.
			AtomicRole invAR = ar.getInverted();
			IBasicConcept bc = (IBasicConcept)classExpr.accept(clVisitor);
			IdConstraint localFunctionality = df.getNewIdentificationConstraint();
			localFunctionality.setIdConcept(df.getExistentialRole(invAR));
			AtomicPath pathR = df.getNewAtomicPath(invAR);
			Path pathA = df.getNewTestRole(bc);
			// The composed path runs the role step first and the concept test second, which
			// restricts the identification to fillers whose source is an A.
			localFunctionality.addPath(df.getNewComposedPath(pathR,  pathA));
			return localFunctionality;
		} catch (MalformedIdCException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
		
	}

	@Override
	public ITBoxAssertion visit(OWLNegativeObjectPropertyAssertionAxiom axiom) {
		//non processiamo le istanze
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	/**
	 * Asymmetry becomes R ⊑ ¬R⁻: no pair may be in both R and the inverse of R, so a in R with b
	 * excludes b in R with a.
	 */
	@Override
	public ITBoxAssertion visit(OWLAsymmetricObjectPropertyAxiom axiom) {
		try {
			OWLObjectPropertyExpression property = axiom.getProperty();
			AtomicRole ar = (AtomicRole)property.accept(propVisitor);
			AtomicRole invAR = ar.getInverted();
			return df.getInclusionAssertion(ar, df.getNegatedBasicRole(invAR));
		} catch (InclusionAssertionException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
	}

	/**
	 * Maps straight onto a factory reflexivity assertion. The factory call throws no checked
	 * exception here, so no try block is needed.
	 */
	@Override
	public ITBoxAssertion visit(OWLReflexiveObjectPropertyAxiom axiom) {
		OWLObjectPropertyExpression property = axiom.getProperty();
		AtomicRole ar = (AtomicRole)property.accept(propVisitor);
		return df.getReflexivityAssertion(ar);
	}

	/**
	 * Only binary disjointness is translated: A disjoint B becomes A ⊑ ¬B. Three or more classes
	 * throw instead of being split into pairs.
	 */
	@Override
	public ITBoxAssertion visit(OWLDisjointClassesAxiom axiom) {
		try {
			List<OWLClassExpression> expList = axiom.getClassExpressionsAsList(); //no duplicates
			if(expList.size() != 2)
				throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
			// Both sides are cast to IBasicConcept, so a complex class expression fails with
			// ClassCastException rather than with the parsing exception.
			IBasicConcept bc1 = (IBasicConcept)expList.get(0).accept(clVisitor);
			IBasicConcept bc2 = (IBasicConcept)expList.get(1).accept(clVisitor);
				return df.getInclusionAssertion(bc1, df.getNegatedBasicConcept(bc2));
		} catch (InclusionAssertionException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
		
	}

	/**
	 * Domain of a data property U becomes δ(U) ⊑ C, the set of objects that have some U value
	 * being included in C.
	 */
	@Override
	public ITBoxAssertion visit(OWLDataPropertyDomainAxiom axiom) {
		try {
			OWLDataPropertyExpression prop = axiom.getProperty();
			ConceptAttribute ca = (ConceptAttribute)prop.accept(propVisitor);
			OWLClassExpression cls = axiom.getDomain();
			IConcept conc = cls.accept(clVisitor);
			return df.getInclusionAssertion(df.getConceptAttributeDomain(ca),  conc);
		} catch (InclusionAssertionException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
	}

	/**
	 * Domain of R becomes ∃R ⊑ C: anything with an outgoing R belongs to C.
	 */
	@Override
	public ITBoxAssertion visit(OWLObjectPropertyDomainAxiom axiom) {
		try {
			OWLObjectPropertyExpression prop = axiom.getProperty();
			AtomicRole ar = (AtomicRole)prop.accept(propVisitor);
			OWLClassExpression cls = axiom.getDomain();
			IConcept conc = cls.accept(clVisitor);
			return df.getInclusionAssertion(df.getExistentialRole(ar),  conc);
		} catch (InclusionAssertionException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
	}

	@Override
	public ITBoxAssertion visit(OWLEquivalentObjectPropertiesAxiom axiom) {
		//TODO not implemented
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	@Override
	public ITBoxAssertion visit(OWLNegativeDataPropertyAssertionAxiom axiom) {
		//non processiamo le istanze
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	@Override
	public ITBoxAssertion visit(OWLDifferentIndividualsAxiom axiom) {
		//non processiamo le istanze
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	/**
	 * Binary only, checked through the pairwise split: two properties give one pair and pass,
	 * while three give three pairs and throw.
	 */
	@Override
	public ITBoxAssertion visit(OWLDisjointDataPropertiesAxiom axiom) {
		try {
			Set<OWLDisjointDataPropertiesAxiom> asPairs = axiom.asPairwiseAxioms();
			if(asPairs.size() != 1){
				throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
			}else{
				Iterator<OWLDisjointDataPropertiesAxiom> pairsIt = asPairs.iterator();
				OWLDisjointDataPropertiesAxiom sing = pairsIt.next();
				// The single pair holds exactly two properties, so the two next() calls below
				// cannot run past the end.
				Set<OWLDataPropertyExpression> props = sing.getProperties();
				Iterator<OWLDataPropertyExpression> pIt = props.iterator();
				
				// Which attribute lands on the left depends on set iteration order. Disjointness
				// is symmetric, so either order states the same constraint.
				ConceptAttribute ca1 = (ConceptAttribute)(pIt.next().accept(propVisitor));
				
				ConceptAttribute ca2 = (ConceptAttribute)(pIt.next().accept(propVisitor));
				return df.getInclusionAssertion(ca1, df.getNegatedConceptAttribute(ca2));
			}
		} catch (InclusionAssertionException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
	}

	/**
	 * Same pairwise check as for data properties; two roles R and S become R ⊑ ¬S.
	 */
	@Override
	public ITBoxAssertion visit(OWLDisjointObjectPropertiesAxiom axiom) {
		try {
			Set<OWLDisjointObjectPropertiesAxiom> asPairs = axiom.asPairwiseAxioms();
			if(asPairs.size() != 1){
				throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
			}else{
				Iterator<OWLDisjointObjectPropertiesAxiom> pairsIt = asPairs.iterator();
				OWLDisjointObjectPropertiesAxiom sing = pairsIt.next();
				Set<OWLObjectPropertyExpression> props = sing.getProperties();
				Iterator<OWLObjectPropertyExpression> pIt = props.iterator();
				
				AtomicRole ar1 = (AtomicRole)(pIt.next().accept(propVisitor));
				
				AtomicRole ar2 = (AtomicRole)(pIt.next().accept(propVisitor));
				return df.getInclusionAssertion(ar1, df.getNegatedBasicRole(ar2));
			}
		} catch (InclusionAssertionException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
	}

	/**
	 * Range of R becomes ∃R⁻ ⊑ C: anything with an incoming R belongs to C.
	 */
	@Override
	public ITBoxAssertion visit(OWLObjectPropertyRangeAxiom axiom) {
		try {
			OWLObjectPropertyExpression prop = axiom.getProperty();
			AtomicRole ar = (AtomicRole)prop.accept(propVisitor);
			OWLClassExpression cls = axiom.getRange();
			IConcept conc = cls.accept(clVisitor);
			return df.getInclusionAssertion(df.getExistentialRole(ar.getInverted()),  conc);
		} catch (InclusionAssertionException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
	}

	@Override
	public ITBoxAssertion visit(OWLObjectPropertyAssertionAxiom axiom) {
		//non processiamo le istanze
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	/**
	 * The role is functional as written; the inverse-functional visit below passes the inverted
	 * role instead.
	 */
	@Override
	public ITBoxAssertion visit(OWLFunctionalObjectPropertyAxiom axiom) {
		OWLObjectPropertyExpression prop = axiom.getProperty();
		AtomicRole ar = (AtomicRole)prop.accept(propVisitor);
		return df.getFunctionalityAssertion(ar);
	}

	/**
	 * A subproperty of the bottom property becomes R ⊑ ¬R, meaning R can hold for no pair.
	 */
	@Override
	public ITBoxAssertion visit(OWLSubObjectPropertyOfAxiom axiom) {
		try {
			OWLObjectPropertyExpression subPr = axiom.getSubProperty();
			AtomicRole subAR = (AtomicRole)subPr.accept(propVisitor);
			OWLObjectPropertyExpression supPr = axiom.getSuperProperty();
			// The bottom case is tested before the superproperty is visited, so the bottom
			// property itself never reaches propVisitor or the cast.
			if(supPr.isOWLBottomObjectProperty())
				return df.getInclusionAssertion(subAR, df.getNegatedBasicRole(subAR));
			AtomicRole supAR = (AtomicRole)supPr.accept(propVisitor);
			return df.getInclusionAssertion(subAR, supAR);
		} catch (InclusionAssertionException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
	}

	@Override
	public ITBoxAssertion visit(OWLDisjointUnionAxiom axiom) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	/**
	 * Symmetry becomes R ⊑ R⁻: whenever a is in R with b, b is in R with a.
	 */
	@Override
	public ITBoxAssertion visit(OWLSymmetricObjectPropertyAxiom axiom) {
		try {
			OWLObjectPropertyExpression property = axiom.getProperty();
			AtomicRole ar = (AtomicRole)property.accept(propVisitor);
			AtomicRole invAR = ar.getInverted();
			return df.getInclusionAssertion(ar, invAR);
		} catch (InclusionAssertionException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
	}

	/**
	 * Range of a data property becomes ρ(U) ⊑ V: every value of U lies in the value set V built by
	 * the range visitor.
	 */
	@Override
	public ITBoxAssertion visit(OWLDataPropertyRangeAxiom axiom) {
		try {
			OWLDataPropertyExpression prop = axiom.getProperty();
			ConceptAttribute ca = (ConceptAttribute)prop.accept(propVisitor);
			OWLDataRange range = axiom.getRange();
			AtomicValueSet avs = range.accept(dtRangeVisitor);
			return df.getInclusionAssertion(df.getConceptAttributeRange(ca), avs);
		} catch (InclusionAssertionException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
	}

	/**
	 * Functionality of an attribute: each object has at most one value for it.
	 */
	@Override
	public ITBoxAssertion visit(OWLFunctionalDataPropertyAxiom axiom) {
		OWLDataPropertyExpression prop = axiom.getProperty();
		ConceptAttribute ca = (ConceptAttribute)prop.accept(propVisitor);
		return df.getFunctionalityAssertion(ca);
	}

	@Override
	public ITBoxAssertion visit(OWLEquivalentDataPropertiesAxiom axiom) {
		//TODO not implemented
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	@Override
	public ITBoxAssertion visit(OWLClassAssertionAxiom axiom) {
		//non processiamo le istanze
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	@Override
	public ITBoxAssertion visit(OWLEquivalentClassesAxiom axiom) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	@Override
	public ITBoxAssertion visit(OWLDataPropertyAssertionAxiom axiom) {
		//non processiamo le istanze
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	@Override
	public ITBoxAssertion visit(OWLTransitiveObjectPropertyAxiom axiom) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	/**
	 * Irreflexivity has no inclusion form, so it becomes a denial constraint over the query R(X,
	 * X). Reusing one variable in both positions makes the query match exactly the objects related
	 * to themselves, and any such match violates the constraint.
	 */
	@Override
	public ITBoxAssertion visit(OWLIrreflexiveObjectPropertyAxiom axiom) {
		OWLObjectPropertyExpression property = axiom.getProperty();
		AtomicRole ar = (AtomicRole)property.accept(propVisitor);
		Variable var = df.getVariable("X");
		IAtom atom = df.getBinaryAtom(ar, var, var);
		// The denial takes a union of queries, so the single conjunctive query is wrapped in a
		// one-member union.
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addConjunctedQueryAtom(atom);
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		try {
			return df.getNewDenialConstraint(ucq);
		} catch (ConstraintMalformedException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
	}

	/**
	 * Mirrors the object subproperty case for attributes: a subproperty of the bottom data
	 * property becomes U ⊑ ¬U, and any other pair gives a plain attribute inclusion.
	 */
	@Override
	public ITBoxAssertion visit(OWLSubDataPropertyOfAxiom axiom) {
		try {
			OWLDataPropertyExpression subPr = axiom.getSubProperty();
			ConceptAttribute subCA = (ConceptAttribute)subPr.accept(propVisitor);
			OWLDataPropertyExpression supPr = axiom.getSuperProperty();
			if(supPr.isOWLBottomDataProperty())
				return df.getInclusionAssertion(subCA, df.getNegatedConceptAttribute(subCA));
			ConceptAttribute supCA = (ConceptAttribute)supPr.accept(propVisitor);
			return df.getInclusionAssertion(subCA, supCA);
		} catch (InclusionAssertionException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
	}

	/**
	 * Inverse functionality is stated as functionality of R⁻: each object has at most one incoming
	 * R.
	 */
	@Override
	public ITBoxAssertion visit(OWLInverseFunctionalObjectPropertyAxiom axiom) {
		OWLObjectPropertyExpression prop = axiom.getProperty();
		AtomicRole ar = (AtomicRole)prop.accept(propVisitor);
		return df.getFunctionalityAssertion(ar.getInverted());
	}

	@Override
	public ITBoxAssertion visit(OWLSameIndividualAxiom axiom) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	@Override
	public ITBoxAssertion visit(OWLSubPropertyChainOfAxiom axiom) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	@Override
	public ITBoxAssertion visit(OWLInverseObjectPropertiesAxiom axiom) {
		//TODO not implemented
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	/**
	 * A key on class C becomes an identification constraint on C with one single-step path per key
	 * property. Instances of C that agree on every path are the same object.
	 */
	@Override
	public ITBoxAssertion visit(OWLHasKeyAxiom axiom) {
		try {
			OWLClassExpression idClass = axiom.getClassExpression();
			// The keyed class must map to a basic concept; otherwise the cast fails before any
			// path is built.
			IBasicConcept conc = (IBasicConcept)idClass.accept(clVisitor);
			Set<OWLObjectPropertyExpression> idObjProp = axiom.getObjectPropertyExpressions();
			Set<OWLDataPropertyExpression> idDataProp = axiom.getDataPropertyExpressions();
			IdConstraint idCons = df.getNewIdentificationConstraint();
			idCons.setIdConcept(conc);
			
			Set<Path> opPath = parseObjectPropertyPath(idObjProp);
			Set<Path> dpPath = parseDataPropertyPath(idDataProp);
			
			// Object-property paths are added before data-property paths, and within each group
			// the order follows HashSet iteration. If both sets are empty, no path is added.
			for (Iterator<Path> iterator = opPath.iterator(); iterator.hasNext();) {
				Path path = iterator.next();
				idCons.addPath(path);
			}
			
			for (Iterator<Path> iterator = dpPath.iterator(); iterator.hasNext();) {
				Path path = iterator.next();
				idCons.addPath(path);
			}
			
			return idCons;
		} catch (MalformedIdCException e) {
			throw new OWL2DLLiteParsingExceptions(e);
		}
	}

	/**
	 * Builds one atomic path per object property. Each property must map to an AtomicRole, and
	 * equal paths collapse in the result set.
	 */
	private Set<Path> parseObjectPropertyPath(Set<OWLObjectPropertyExpression> idObjProp) {
		Set<Path> paths = new HashSet<Path>();
		for (Iterator<OWLObjectPropertyExpression> iterator = idObjProp.iterator(); iterator.hasNext();) {
			OWLObjectPropertyExpression opEx = iterator.next();
			AtomicRole ar = (AtomicRole)opEx.accept(propVisitor);
			paths.add(df.getNewAtomicPath(ar));
		}
		return paths;
	}
	
	/**
	 * Same as above for data properties, each of which must map to a ConceptAttribute.
	 */
	private Set<Path> parseDataPropertyPath(Set<OWLDataPropertyExpression> idDataProp) {
		Set<Path> paths = new HashSet<Path>();
		for (Iterator<OWLDataPropertyExpression> iterator = idDataProp.iterator(); iterator.hasNext();) {
			OWLDataPropertyExpression dpEx = iterator.next();
			ConceptAttribute ca = (ConceptAttribute)dpEx.accept(propVisitor);
			paths.add(df.getNewAtomicPath(ca));
		}
		return paths;
	}

	@Override
	public ITBoxAssertion visit(SWRLRule rule) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + rule.toString() + "]");
	}

	/**
	 * Declarations are rejected too, so declaration axioms must be filtered out before dispatching
	 * here or the translation stops with this exception.
	 */
	@Override
	public ITBoxAssertion visit(OWLDeclarationAxiom axiom) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}

	@Override
	public ITBoxAssertion visit(OWLDatatypeDefinitionAxiom axiom) {
		throw new OWL2DLLiteParsingExceptions("Thou should not be here....[" + axiom.toString() + "]");
	}
}
