package it.uniroma1.dis.quonto.mastro.impl;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mastro.IMetaDataRepository;

/**
 * Builds a TBox from the meta-data stored in an IMetaDataRepository. Every stored inclusion,
 * disjointness, emptiness or functionality fact becomes one assertion.
 */
public class DBManager {
	
	private DomainFactory domfac = new DomainFactory();
	
	/**
	 * Holds the repository from the latest call to getSemanticAttachmentAsTbox; each call replaces
	 * it.
	 */
	private IMetaDataRepository mdr = null;



	/*
	 * Reads the meta-data repository and builds the semantic attachment as a TBox,
	 * turning each stored relation between named elements into an assertion.
	 */
	public ITBox getSemanticAttachmentAsTbox(IMetaDataRepository mdr) throws Exception {
		
		// Any Exception from the repository leaves this method, and the partly filled TBox is not
		// returned.
		this.mdr = mdr;
		
		ITBox expandedTbox = domfac.getNewTBox();
		
		// Every section reuses x and y. The head order x, y is what puts x in result column 1 and
		// y in result column 2.
		Variable varX = domfac.getVariable("x");
		Variable varY = domfac.getVariable("y");
		
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		
		// IsaConcept(x, y) means x is included in y. So column 1 gives the included side and
		// column 2 gives the including side.
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConcept"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		// If a meta-relation has no rows, nothing is added for it.
		IEvaluationResult eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			// Result columns are numbered from 1, following head term order, so column 1 is x.
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			// Each name is resolved through the repository and cast to IBasicConcept. A name that
			// resolves to something else throws a ClassCastException and ends the whole build.
			IBasicConcept included = (IBasicConcept) mdr.loadConceptFromTableName(cons1.getName());
			IBasicConcept including = (IBasicConcept) mdr.loadConceptFromTableName(cons2.getName());
			
			// Reflexive pairs like A isa A are skipped, and so is any pair whose including side is
			// named "TopC". Every concept is included in the top concept, so neither kind of
			// assertion says anything.
			if(!included.equals(including) && !including.getName().equals("TopC")) {
				InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
				expandedTbox.addAssertion(inclAss);
			}
				
		}
		
		
		// role inclusions
		
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRole"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			IBasicRole included = (IBasicRole) mdr.loadRoleFromTableName(cons1.getName());
			IBasicRole including = (IBasicRole) mdr.loadRoleFromTableName(cons2.getName());
			
			// Roles skip only reflexive pairs. Unlike concepts and value sets, there is no check
			// against a top name here.
			if(included.equals(including))
				continue;
			
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}

		
		// VS inclusions
		
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaValueSet"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			IBasicValueSet included = (IBasicValueSet) mdr.loadValueSetFromTableName(cons1.getName());
			IBasicValueSet including = (IBasicValueSet) mdr.loadValueSetFromTableName(cons2.getName());
			
			// Same rule as concepts, but the top value set is named "TopD".
			if(!included.equals(including) && !including.getName().equals("TopD")) {
				InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
				expandedTbox.addAssertion(inclAss);
			}
				
		}
		
		
		//concept attribute inclusions
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConceptAttribute"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			ConceptAttribute included = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons1.getName());
			ConceptAttribute including = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons2.getName());
			
			// Attributes skip only reflexive pairs, with no check against a top name.
			if(included.equals(including))
				continue;
			
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		
		//role attribute inclusions
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRoleAttribute"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			RoleAttribute included = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons1.getName());
			RoleAttribute including = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons2.getName());
			
			if(included.equals(including))
				continue;
			
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		
		// concept disjointness
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("DisjointConcepts"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		// DisjointConcepts(A, B) is written as A included in not-B. Only this one direction is
		// added, since disjointness is symmetric. There is no reflexive check, so a stored pair
		// (A, A) gives A included in not-A, which makes A empty.
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			IBasicConcept included = (IBasicConcept) mdr.loadConceptFromTableName(cons1.getName());
			IBasicConcept rightDisjoint = (IBasicConcept) mdr.loadConceptFromTableName(cons2.getName());

			// The right-hand side is negated, so this assertion goes into the TBox as a negative
			// inclusion rather than a positive one.
			IConcept including = domfac.getNegatedBasicConcept(rightDisjoint);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);	
		}
		

		// role disjointness
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("DisjointRoles"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		// Roles follow the same encoding: DisjointRoles(P, Q) becomes P included in not-Q.
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			IBasicRole included = (IBasicRole) mdr.loadRoleFromTableName(cons1.getName());
			IBasicRole rightDisjoint = (IBasicRole) mdr.loadRoleFromTableName(cons2.getName());

			IRole including = domfac.getNegatedBasicRole(rightDisjoint);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);			
		}
		
		
		// VS disjointness
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("DisjointValueSets"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		
		// Value sets follow the same encoding with a negated basic value set on the right.
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			IBasicValueSet included = (IBasicValueSet) mdr.loadValueSetFromTableName(cons1.getName());
			IBasicValueSet rightDisjoint = (IBasicValueSet) mdr.loadValueSetFromTableName(cons2.getName());

			IValueSet including = domfac.getNegatedBasicValueSet(rightDisjoint);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}

		
		// Concept Attribute disjointness
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("DisjointConceptAttributes"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		
		// Concept attributes use getNegatedConceptAttribute for the right-hand side and otherwise
		// follow the same encoding.
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			ConceptAttribute included = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons1.getName());
			ConceptAttribute rightDisjoint = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons2.getName());

			IConceptAttribute including = domfac.getNegatedConceptAttribute(rightDisjoint);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}

		
		// Role Attribute disjointness
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("DisjointRoleAttributes"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		
		// Role attributes use getNegatedRoleAttribute for the right-hand side and otherwise follow
		// the same encoding.
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			RoleAttribute included = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons1.getName());
			RoleAttribute rightDisjoint = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons2.getName());

			IRoleAttribute including = domfac.getNegatedRoleAttribute(rightDisjoint);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		
		
		// concepts disjoint with TopC (i.e. concepts which are empty in every interpretation)
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		// EmptyConcept is a one-place meta-relation listing table names, so it is queried as an
		// atomic concept, not as the concept being declared empty.
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyConcept"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			IBasicConcept included = (IBasicConcept) mdr.loadConceptFromTableName(cons.getName());

			// Emptiness is written as A included in not-A. No element can be both in A and not in
			// A, so A is empty in every model.
			IConcept including = domfac.getNegatedBasicConcept(included);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		
		//roles disjoint with TopR (i.e. roles which are empty in every interpretation)
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		// Although this lists roles, the meta-relation has one argument, so it is still built with
		// getAtomicConcept. The same holds for the other Empty and Functional lookups below.
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyRole"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			IBasicRole included = (IBasicRole) mdr.loadRoleFromTableName(cons.getName());

			// P included in not-P forces the role P to be empty. The same self-negation pattern is
			// used for value sets and attributes below.
			IRole including = domfac.getNegatedBasicRole(included);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		
		//value sets disjoint with TopD (i.e. value sets which are empty in every interpretation)
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyValueSet"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			IBasicValueSet included = (IBasicValueSet) mdr.loadValueSetFromTableName(cons.getName());

			IValueSet including = domfac.getNegatedBasicValueSet(included);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		//Concept attributes disjoint with TopCA (i.e. concept attributes which are empty in every interpretation)
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyConceptAttribute"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			ConceptAttribute included = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons.getName());

			IConceptAttribute including = domfac.getNegatedConceptAttribute(included);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		
		//Role attributes disjoint with TopRA (i.e. Role attributes which are empty in every interpretation)
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyRoleAttribute"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			RoleAttribute included = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons.getName());

			IRoleAttribute including = domfac.getNegatedRoleAttribute(included);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		

		// functional roles
		
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		// Each role name listed by FunctionalRole becomes one functionality assertion on that
		// role.
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("FunctionalRole"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			IBasicRole funcArg = (IBasicRole) mdr.loadRoleFromTableName(cons.getName());
		
			FunctionalityAssertion funcAss = domfac.getFunctionalityAssertion(funcArg);
			expandedTbox.addAssertion(funcAss);
		}

		//Functional Concept Attributes
		
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("FunctionalConceptAttribute"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			// Loading through loadConcAttrFromTableName and casting to ConceptAttribute fails with
			// ClassCastException if the repository returns another type.
			ConceptAttribute funcArg = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons.getName());
		
			FunctionalityAssertion funcAss = domfac.getFunctionalityAssertion(funcArg);
			expandedTbox.addAssertion(funcAss);
		}
		
		//Functional Role Attributes
		
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("FunctionalRoleAttribute"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			RoleAttribute funcArg = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons.getName());
		
			FunctionalityAssertion funcAss = domfac.getFunctionalityAssertion(funcArg);
			expandedTbox.addAssertion(funcAss);
		}
		
		
		// Assertions were added section by section: inclusions, then disjointness, emptiness and
		// functionality. Whether repeated facts appear twice depends on ITBox.addAssertion.
		return expandedTbox;
	}
	
    
		
}
