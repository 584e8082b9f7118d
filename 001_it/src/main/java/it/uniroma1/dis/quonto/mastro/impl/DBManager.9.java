package it.uniroma1.dis.quonto.mastro.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.mastro.IMetaDataRepository;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Works on the metadata tables that record which concepts, roles, value sets and attributes are
 * empty. It widens that record to everything that must be empty as a result, then removes axioms
 * that mention empty sets.
 */
public class DBManager 
{
	private DomainFactory domfac = new DomainFactory();
	private IMetaDataRepository mdr = null;

	/**
	 * Returns every value set listed under the EmptyValueSet meta-concept, loaded by table name.
	 * The result is an empty HashSet when nothing is listed.
	 */
	public Collection getEmptyValueSets(Statement stmt) throws Exception 
	{
		Collection emptyValueSets = new HashSet();

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);

		IAtom metaAtom;

		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyValueSet"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);

		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);

		// The query has the single head term x, so column 1 of each row holds the table name of
		// one empty value set.
		IEvaluationResult eva = mdr.execQuery(ucq);

		while (eva.nextRow()) 
		{
			Constant cons = eva.getConstantFromColumn(1);
			IBasicValueSet valueSet = (IBasicValueSet) mdr.loadValueSetFromTableName(cons.getName());
			emptyValueSets.add(valueSet);
		}

		return emptyValueSets;
	}

	/**
	 * Same query-and-load pattern as getEmptyValueSets, over the EmptyConceptAttribute
	 * meta-concept.
	 */
	public Collection getEmptyConceptAttributes(Statement stmt) throws Exception 
	{
		Collection emptyConceptAttributes = new HashSet();

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);

		IAtom metaAtom;

		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyConceptAttribute"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);

		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		
		IEvaluationResult eva = mdr.execQuery(ucq);

		while (eva.nextRow()) 
		{
			Constant cons = eva.getConstantFromColumn(1);
			ConceptAttribute concAttr = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons.getName());
			emptyConceptAttributes.add(concAttr);
		}

		return emptyConceptAttributes;
	}

	/**
	 * Same query-and-load pattern as getEmptyValueSets, over the EmptyRoleAttribute meta-concept.
	 */
	public Collection getEmptyRoleAttributes(Statement stmt) throws Exception 
	{
		Collection emptyRoleAttributes = new HashSet();

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);

		IAtom metaAtom;

		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyRoleAttribute"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);

		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		
		IEvaluationResult eva = mdr.execQuery(ucq);

		while (eva.nextRow()) 
		{
			Constant cons = eva.getConstantFromColumn(1);
			RoleAttribute roleAttr = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons.getName());
			emptyRoleAttributes.add(roleAttr);
		}

		return emptyRoleAttributes;
	}

	/**
	 * Computes emptiness to a fixpoint and writes every derived set into the matching Empty*
	 * table. Each round has two steps. Structural consequences come from getAddedEmpties, and Isa
	 * subsets of those sets come from getExpandedEmpties.
	 */
	private void makeExpandedEmpties(Statement stmt) throws Exception 
	{
		Collection empties = new HashSet();
		Collection expandedEmpties = new HashSet();
		Collection addedEmpties = new HashSet();

		// The starting sets are only seeds: they are never put into empties themselves, because
		// they were read from the Empty* tables and already sit there.
		expandedEmpties.addAll(getEmptyConcepts(stmt));
		expandedEmpties.addAll(getEmptyRoles(stmt));
		expandedEmpties.addAll(getEmptyValueSets(stmt));
		expandedEmpties.addAll(getEmptyConceptAttributes(stmt));
		expandedEmpties.addAll(getEmptyRoleAttributes(stmt));
		
		/* propagate emptiness until no further sets are found to be empty */
		do 
		{
			for (Iterator expandedEmpties_i = expandedEmpties.iterator(); expandedEmpties_i.hasNext();) 
			{
				ISet expandedEmpty = (ISet) expandedEmpties_i.next();
				// First step: collect every set whose emptiness follows directly from the shape of
				// an empty set, such as a role and its inverse.
				addedEmpties.addAll(getAddedEmpties(expandedEmpty));
			}

			// Must be cleared before the refill below, because the loop condition tests it to
			// decide whether another round is needed.
			expandedEmpties.clear();
			empties.addAll(addedEmpties);

			for (Iterator addedEmpties_i = addedEmpties.iterator(); addedEmpties_i.hasNext();) 
			{
				ISet addedEmpty = (ISet) addedEmpties_i.next();
				expandedEmpties.addAll(getExpandedEmpties(addedEmpty));
			}

			// Cleared so that the next round derives consequences only from the subsets found in
			// this round.
			addedEmpties.clear();
			empties.addAll(expandedEmpties);
		} while (!expandedEmpties.isEmpty());
		
		// Sets that are neither basic concepts, roles, value sets nor attributes match no branch
		// and are not written.
		for (Iterator empties_i = empties.iterator(); empties_i.hasNext();) 
		{
			ISet newEmpty = (ISet) empties_i.next();
			String newEmptyName = getIntoTableName(newEmpty);
			if (newEmpty instanceof IBasicConcept) 
			{
				// INSERT IGNORE is the MySQL form that skips a row instead of failing when it
				// already exists. This matters because a derived set may already be recorded as
				// empty.
				stmt.execute(new StringBuilder("INSERT IGNORE INTO EmptyConcept VALUES(").append(newEmptyName).append(");").toString());
			} 
			else if (newEmpty instanceof IBasicRole) 
			{
				stmt.execute(new StringBuilder("INSERT IGNORE INTO EmptyRole VALUES(").append(newEmptyName).append(");").toString());
			} 
			else if (newEmpty instanceof IBasicValueSet) 
			{
				stmt.execute(new StringBuilder("INSERT IGNORE INTO EmptyValueSet VALUES(").append(newEmptyName).append(");").toString());
			} 
			else if (newEmpty instanceof ConceptAttribute) 
			{
				stmt.execute(new StringBuilder("INSERT IGNORE INTO EmptyConceptAttribute VALUES(").append(newEmptyName).append(");").toString());
			} 
			else if (newEmpty instanceof RoleAttribute) 
			{
				stmt.execute(new StringBuilder("INSERT IGNORE INTO EmptyRoleAttribute VALUES(").append(newEmptyName).append(");").toString());
			}
		}
	}

	/**
	 * Returns the sets that must be empty because emptySet is empty. An atomic concept, or a value
	 * set that is no attribute range, yields an empty collection.
	 */
	private Collection getAddedEmpties(ISet emptySet) 
	{
		Collection addedEmpties = new HashSet();

		if (emptySet instanceof IBasicConcept) 
		{
			IBasicConcept conc = (IBasicConcept) emptySet;
			
			// An empty existential ∃R means R has no pairs. So R, its inverse and ∃R⁻ are empty as
			// well.
			if (conc instanceof ExistentialRole) 
			{
				ExistentialRole exRole = (ExistentialRole) conc;
				IBasicRole role = exRole.getBasicRole();
				IBasicRole invertedRole = role.getInverted();
				addedEmpties.add(role);
				addedEmpties.add(invertedRole);
				addedEmpties.add(domfac.getExistentialRole(invertedRole));
				// When the role is the domain of a role attribute, that attribute and its range
				// have no values either.
				if (role instanceof RoleAttributeDomain) 
				{
					RoleAttributeDomain roleAttrDom = (RoleAttributeDomain) role;
					RoleAttribute roleAttr = roleAttrDom.getRoleAttribute();
					addedEmpties.add(roleAttr);
					addedEmpties.add(domfac.getRoleAttributeRange(roleAttr));
				}
			} 
			else if (conc instanceof ConceptAttributeDomain) 
			{
				ConceptAttributeDomain concAttrDom = (ConceptAttributeDomain) conc;
				ConceptAttribute concAttr = concAttrDom.getConceptAttribute();
				addedEmpties.add(concAttr);
				addedEmpties.add(domfac.getConceptAttributeRange(concAttr));
			}
		} 
		else if (emptySet instanceof IBasicRole) 
		{
			// An empty role makes its inverse and both of its existential projections empty.
			IBasicRole role = (IBasicRole) emptySet;

			/* direct role */
			ExistentialRole existDir = domfac.getExistentialRole(role);

			/* inverse role */
			IBasicRole invertedRole = role.getInverted();
			ExistentialRole existInv = domfac.getExistentialRole(invertedRole);

			addedEmpties.add(invertedRole);
			addedEmpties.add(existDir);
			addedEmpties.add(existInv);
			
			if (role instanceof RoleAttributeDomain) 
			{
				RoleAttributeDomain roleAttrDom = (RoleAttributeDomain) role;
				RoleAttribute roleAttr = roleAttrDom.getRoleAttribute();
				addedEmpties.add(roleAttr);
				addedEmpties.add(domfac.getRoleAttributeRange(roleAttr));
			}
		} 
		else if (emptySet instanceof IBasicValueSet) 
		{
			IBasicValueSet valueSet = (IBasicValueSet) emptySet;
			if (valueSet instanceof ConceptAttributeRange) 
			{
				ConceptAttributeRange concAttrRange = (ConceptAttributeRange) valueSet;
				ConceptAttribute concAttr = concAttrRange.getConceptAttribute();
				addedEmpties.add(concAttr);
				addedEmpties.add(domfac.getConceptAttributeDomain(concAttr));
			}
			// This is a separate if rather than an else-if. A value set that is both kinds of
			// range gets both sets of consequences.
			if (valueSet instanceof RoleAttributeRange) 
			{
				RoleAttributeRange roleAttrRange = (RoleAttributeRange) valueSet;
				RoleAttribute roleAttr = roleAttrRange.getRoleAttribute();
				addedEmpties.add(roleAttr);
				RoleAttributeDomain domDir = domfac.getRoleAttributeDomain(roleAttr, false);
				RoleAttributeDomain domInv = domfac.getRoleAttributeDomain(roleAttr, true);
				addedEmpties.add(domDir);
				addedEmpties.add(domInv);
				addedEmpties.add(domfac.getExistentialRole(domDir));
				addedEmpties.add(domfac.getExistentialRole(domInv));
			}
		} 
		else if (emptySet instanceof ConceptAttribute) 
		{
			ConceptAttribute concAttr = (ConceptAttribute) emptySet;
			ConceptAttributeDomain dom = domfac.getConceptAttributeDomain(concAttr);
			ConceptAttributeRange range = domfac.getConceptAttributeRange(concAttr);
			addedEmpties.add(dom);
			addedEmpties.add(range);
		} 
		else if (emptySet instanceof RoleAttribute) 
		{
			RoleAttribute roleAttr = (RoleAttribute) emptySet;
			RoleAttributeDomain dom = domfac.getRoleAttributeDomain(roleAttr, false);
			// The false and true variants of the attribute domain are both added, each together
			// with its existential.
			IBasicRole invertedDom = domfac.getRoleAttributeDomain(roleAttr, true);
			ExistentialRole existDir = domfac.getExistentialRole(dom);
			ExistentialRole existInv = domfac.getExistentialRole(invertedDom);
			RoleAttributeRange range = domfac.getRoleAttributeRange(roleAttr);
			addedEmpties.add(dom);
			addedEmpties.add(invertedDom);
			addedEmpties.add(existDir);
			addedEmpties.add(existInv);
			addedEmpties.add(range);
		}
		
		return addedEmpties;
	}

	/**
	 * Returns the sets recorded as Isa-included in emptySet: a subset of an empty set is empty.
	 * Each of the five kinds queries its own Isa meta-role. Any other kind returns an empty
	 * collection.
	 */
	private Collection getExpandedEmpties(ISet emptySet) throws Exception 
	{
		Collection expandedEmpties = new HashSet();

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);

		IEvaluationResult eva;
		
		IAtom metaAtom = null;

		if (emptySet instanceof IBasicConcept) 
		{
			IBasicConcept conc = (IBasicConcept) emptySet;
			String concName = getIntoTableName(conc);
			// Drops the first and last character of the table name, so a 10-character name becomes
			// its 8 inner characters. The unstripped form is what the SQL statements in this class
			// embed, while the stripped form is compared with query results.
			String normalizedConcName = concName.substring(1,concName.length()-1);
			
			// Matches rows (x, name) of IsaConcept, so each x returned is a concept included in
			// the empty one.
			metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConcept"), domfac.getVariable("x"),domfac.getValueConstant(normalizedConcName));
			cq.addConjunctedQueryAtom(metaAtom);
			
			cq.addHeadTerm(domfac.getVariable("x"));
			
			ucq.addQuery(cq);
			
			eva = mdr.execQuery(ucq);
			
			while (eva.nextRow()) 
			{
				String inclConcName = eva.getConstantFromColumn(1).getName();
				// A set listed as included in itself is skipped. Returning it would keep the
				// fixpoint loop from ever seeing an empty round.
				if (inclConcName.equals(normalizedConcName)) 
				{
					continue;
				}
				expandedEmpties.add(mdr.loadConceptFromTableName(inclConcName));
			}
			return expandedEmpties;
		} 
		else if (emptySet instanceof IBasicRole) 
		{
			IBasicRole role = (IBasicRole) emptySet;
			String roleName = getIntoTableName(role);
			String normalizedRoleName = roleName.substring(1,roleName.length()-1);
			
			metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRole"), domfac.getVariable("x"),domfac.getValueConstant(normalizedRoleName));
			cq.addConjunctedQueryAtom(metaAtom);
			
			cq.addHeadTerm(domfac.getVariable("x"));
			
			ucq.addQuery(cq);
			
			eva = mdr.execQuery(ucq);
			
			while (eva.nextRow()) 
			{
				String inclRoleName = eva.getConstantFromColumn(1).getName();
				if (inclRoleName.equals(normalizedRoleName)) 
				{
					continue;
				}
				expandedEmpties.add(mdr.loadRoleFromTableName(inclRoleName));
			}
			return expandedEmpties;
		} 
		else if (emptySet instanceof IBasicValueSet) {
			IBasicValueSet valueSet = (IBasicValueSet) emptySet;
			String valueSetName = getIntoTableName(valueSet);
			String normalizedValueSetName = valueSetName.substring(1,valueSetName.length()-1);
		
			metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaValueSet"), domfac.getVariable("x"),domfac.getValueConstant(normalizedValueSetName));
			cq.addConjunctedQueryAtom(metaAtom);
			
			cq.addHeadTerm(domfac.getVariable("x"));
			
			ucq.addQuery(cq);
			
			eva = mdr.execQuery(ucq);
			
			while (eva.nextRow()) 
			{
				String inclValueSetName = eva.getConstantFromColumn(1).getName();
				if (inclValueSetName.equals(normalizedValueSetName)) 
				{
					continue;
				}
				expandedEmpties.add(mdr.loadValueSetFromTableName(inclValueSetName));
			}
			return expandedEmpties;
		} 
		else if (emptySet instanceof ConceptAttribute) 
		{
			ConceptAttribute concAttr = (ConceptAttribute) emptySet;
			String concAttrName = getIntoTableName(concAttr);
			String normalizedConcAttrName = concAttrName.substring(1,concAttrName.length()-1);
			
			metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConceptAttribute"), domfac.getVariable("x"),domfac.getValueConstant(normalizedConcAttrName));
			cq.addConjunctedQueryAtom(metaAtom);
			
			cq.addHeadTerm(domfac.getVariable("x"));
			
			ucq.addQuery(cq);
			
			eva = mdr.execQuery(ucq);
			
			while (eva.nextRow()) 
			{
				String inclConcAttrName = eva.getConstantFromColumn(1).getName();
				if (inclConcAttrName.equals(normalizedConcAttrName)) 
				{
					continue;
				}
				expandedEmpties.add(mdr.loadConcAttrFromTableName(inclConcAttrName));
			}
			return expandedEmpties;
		} 
		else if (emptySet instanceof RoleAttribute) 
		{
			RoleAttribute roleAttr = (RoleAttribute) emptySet;
			String roleAttrName = getIntoTableName(roleAttr);
			String normalizedRoleAttrName = roleAttrName.substring(1,roleAttrName.length()-1);
		
			metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRoleAttribute"), domfac.getVariable("x"),domfac.getValueConstant(normalizedRoleAttrName));
			cq.addConjunctedQueryAtom(metaAtom);
			
			cq.addHeadTerm(domfac.getVariable("x"));
			
			ucq.addQuery(cq);
			
			eva = mdr.execQuery(ucq);
			
			while (eva.nextRow()) 
			{
				String inclRoleAttrName = eva.getConstantFromColumn(1).getName();
				if (inclRoleAttrName.equals(normalizedRoleAttrName)) 
				{
					continue;
				}
				expandedEmpties.add(mdr.loadRoleAttrFromTableName(inclRoleAttrName));
			}
			return expandedEmpties;
		}
		return expandedEmpties;
	}
	
	/**
	 * Reads the Empty* tables, so it covers only sets already written there, for example by
	 * makeExpandedEmpties.
	 */
	private void dropEmptiesFromIsaDisjointFunctional(Statement stmt) throws Exception 
	{
		Collection emptyConcepts = getEmptyConcepts(stmt);
		for (Iterator emptyConcepts_i = emptyConcepts.iterator(); emptyConcepts_i.hasNext();) 
		{
			IBasicConcept emptyConcept = (IBasicConcept) emptyConcepts_i.next();
			String concName = getIntoTableName(emptyConcept);
			// Only rows with the empty set as the included term1 are removed. An empty set
			// trivially lies inside anything, while rows where it is term2 still carry the subsets
			// that made it empty.
			stmt.execute(new StringBuilder("DELETE FROM IsaConcept WHERE term1 = ").append(concName).append(";").toString());
			// A disjointness with an empty set holds trivially, so it is dropped whichever side
			// the set appears on.
			stmt.execute(new StringBuilder("DELETE FROM DisjointConcepts WHERE term1 = ").append(concName).append(" OR term2 = ").append(concName).append(";").toString());
		}
		
		Collection emptyRoles = getEmptyRoles(stmt);
		for (Iterator emptyRoles_i = emptyRoles.iterator(); emptyRoles_i.hasNext();) 
		{
			IBasicRole emptyRole = (IBasicRole) emptyRoles_i.next();
			String roleName = getIntoTableName(emptyRole);
			stmt.execute(new StringBuilder("DELETE FROM IsaRole WHERE term1 = ").append(roleName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM DisjointRoles WHERE term1 = ").append(roleName).append(" OR term2 = ").append(roleName).append(";").toString());
			// Functionality holds trivially for a role with no pairs, so its FunctionalRole entry
			// carries no constraint.
			stmt.execute(new StringBuilder("DELETE FROM FunctionalRole WHERE term = ").append(roleName).append(";").toString());
		}

		Collection emptyValueSets = getEmptyValueSets(stmt);
		for (Iterator emptyValueSets_i = emptyValueSets.iterator(); emptyValueSets_i.hasNext();) 
		{
			IBasicValueSet emptyValueSet = (IBasicValueSet) emptyValueSets_i.next();
			String valueSetName = getIntoTableName(emptyValueSet);
			stmt.execute(new StringBuilder("DELETE FROM IsaValueSet WHERE term1 = ").append(valueSetName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM DisjointValueSets WHERE term1 = ").append(valueSetName).append(" OR ").append("term2 = ").append(valueSetName).append(";").toString());
		}

		Collection emptyConcAttrs = getEmptyConceptAttributes(stmt);
		for (Iterator emptyConcAttrs_i = emptyConcAttrs.iterator(); emptyConcAttrs_i.hasNext();) 
		{
			ConceptAttribute emptyConcAttr = (ConceptAttribute) emptyConcAttrs_i.next();
			String concAttrName = getIntoTableName(emptyConcAttr);
			stmt.execute(new StringBuilder("DELETE FROM IsaConceptAttribute WHERE term1 = ").append(concAttrName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM DisjointConceptAttributes WHERE term1 = ").append(concAttrName).append(" OR ").append("term2 = ").append(concAttrName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM FunctionalConceptAttribute WHERE term = ").append(concAttrName).append(";").toString());
		}

		Collection emptyRoleAttrs = getEmptyRoleAttributes(stmt);
		for (Iterator emptyRoleAttrs_i = emptyRoleAttrs.iterator(); emptyRoleAttrs_i.hasNext();) 
		{
			RoleAttribute emptyRoleAttr = (RoleAttribute) emptyRoleAttrs_i.next();
			String roleAttrName = getIntoTableName(emptyRoleAttr);
			stmt.execute(new StringBuilder("DELETE FROM IsaRoleAttribute WHERE term1 = ").append(roleAttrName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM DisjointRoleAttributes WHERE term1 = ").append(roleAttrName).append(" OR ").append("term2 = ").append(roleAttrName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM FunctionalRoleAttribute WHERE term = ").append(roleAttrName).append(";").toString());
		}
	}
}
