package it.uniroma1.dis.quonto.mastro.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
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
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Expands disjointness assertions over the inclusion hierarchy kept in the metadata repository.
 * For each kind of predicate, every sub-predicate of the left side is recorded as disjoint from
 * every sub-predicate of the right side. It also reads back the predicates recorded as empty.
 */
public class DBManager {


	private DomainFactory domfac = new DomainFactory();
	/**
	 * Every method dereferences this field, so it must be set to a repository before any of them
	 * runs.
	 */
	private IMetaDataRepository mdr = null;




	/**
	 * Records leftConc and rightConc, and everything under them by IsaConcept, as pairwise
	 * disjoint. Pairs of existential roles recurse into roles and role attributes. Pairs of
	 * concept attribute domains recurse into concept attributes.
	 */
	private void addExpandedDisjointConcepts(IBasicConcept leftConc, IBasicConcept rightConc, Statement stmt) throws Exception {

		Collection includedLeftNames = new HashSet();
		Collection includedRightNames = new HashSet();
		
		String leftName = getIntoTableName(leftConc);
		// The name is cut by one character at each end before it is used as a metadata constant.
		// For example, a seven-character name keeps characters 1 to 5. A name shorter than two
		// characters makes substring throw, so getIntoTableName must return at least two
		// characters.
		String normalizedLeftName = leftName.substring(1,leftName.length()-1);
		String rightName = getIntoTableName(rightConc);
		String normalizedRightName = rightName.substring(1,rightName.length()-1);

		//get all the left-included concepts

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		// The query returns every x with IsaConcept(x, left). Its only head term is x, so the
		// results are read from column 1.
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConcept"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedLeftName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		// The HashSet drops names that appear more than once in the query result. Each pair is
		// then inserted once per call.
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedLeftNames.add(cons.getName());	
		}

		//get all the right-included concepts

		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConcept"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedRightName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedRightNames.add(cons.getName());
		}

		// Every concept under the left side is paired with every concept under the right side. If
		// either set is empty, nothing is written. Rows already written are not rolled back here
		// if a later step throws.
		Iterator inclLeft_i = includedLeftNames.iterator();
		while (inclLeft_i.hasNext()) {
			String currentInclLeft = (String) inclLeft_i.next();
			Iterator inclRight_i = includedRightNames.iterator();
			while (inclRight_i.hasNext()) {
				String currentInclRight = (String) inclRight_i.next();
				// INSERT IGNORE lets the same pair arrive from several expansion paths, or from
				// repeated runs, without failing on a duplicate key. A fresh statement is prepared
				// for every pair.
				try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO DisjointConcepts VALUES(?, ?)")) {
					pstmt.setString(1, currentInclLeft);
					pstmt.setString(2, currentInclRight);
					pstmt.execute();
				}

				// A pair with the same name on both sides means a concept is disjoint from itself.
				// The concept is also recorded as empty, and no propagation to roles or attributes
				// happens for that pair.
				if (currentInclLeft.equals(currentInclRight)) {
					//x ISA! not(x)
					//implies x is empty
					try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO EmptyConcept VALUES(?)")) {
						pstmt.setString(1, currentInclLeft);
						pstmt.execute();
					}
				} else {
					IConcept includedConc = mdr.loadConceptFromTableName(currentInclLeft);
					IConcept includingPosConc = mdr.loadConceptFromTableName(currentInclRight);
					// Propagation happens only when both names load as the same kind of object.
					// Mixed pairs, such as an existential role and an attribute domain, only get
					// the DisjointConcepts row.
					if (includedConc instanceof ExistentialRole && includingPosConc instanceof ExistentialRole) {
						//x ISA! not(y) -> propagate x-y to the roles, their inverses and their role attributes
						ExistentialRole exRoleSn = (ExistentialRole) includedConc;
						ExistentialRole exRoleDs = (ExistentialRole) includingPosConc;
						IBasicRole roleSn = exRoleSn.getBasicRole();
						IBasicRole roleDs = exRoleDs.getBasicRole();
						addExpandedDisjointRoles(roleSn, roleDs, stmt);
						// Disjointness of two existential roles is applied both to the roles and
						// to their inverses. For example, if the domains of P and Q are disjoint,
						// then so are the ranges of P^- and Q^-.
						addExpandedDisjointRoles(roleSn.getInverted(), roleDs.getInverted(), stmt);
						if (roleSn instanceof RoleAttributeDomain && roleDs instanceof RoleAttributeDomain) {
							RoleAttributeDomain roleAttrDomSn = (RoleAttributeDomain) roleSn;
							RoleAttributeDomain roleAttrDomDs = (RoleAttributeDomain) roleDs;
							RoleAttribute roleAttrSn = roleAttrDomSn.getRoleAttribute();
							RoleAttribute roleAttrDs = roleAttrDomDs.getRoleAttribute();
							addExpandedDisjointRoleAttributes(roleAttrSn, roleAttrDs, stmt);
						}
					} else if (includedConc instanceof ConceptAttributeDomain && includingPosConc instanceof ConceptAttributeDomain ) {
						//x ISA! not(y) -> propagate x-y to the concept attributes
						ConceptAttributeDomain concAttrDomSn = (ConceptAttributeDomain) includedConc;
						ConceptAttributeDomain concAttrDomDs = (ConceptAttributeDomain) includingPosConc;
						ConceptAttribute concAttrSn = concAttrDomSn.getConceptAttribute();
						ConceptAttribute concAttrDs = concAttrDomDs.getConceptAttribute();
						addExpandedDisjointConceptAttributes(concAttrSn, concAttrDs, stmt);
					} 

				}

			}
		}



	}


	/**
	 * This is the role counterpart of addExpandedDisjointConcepts and uses IsaRole. It recurses
	 * only into role attributes, so any recursion started here ends after one more level.
	 */
	private void addExpandedDisjointRoles(IBasicRole leftRole, IBasicRole rightRole, Statement stmt) throws Exception {

		Collection includedLeftNames = new HashSet();
		Collection includedRightNames = new HashSet();

		String leftName = getIntoTableName(leftRole);
		String normalizedLeftName = leftName.substring(1,leftName.length()-1);
		String rightName = getIntoTableName(rightRole);
		String normalizedRightName = rightName.substring(1,rightName.length()-1);

		//get all the left-included roles

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRole"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedLeftName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedLeftNames.add(cons.getName());	
		}

		//get all the right-included roles

		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRole"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedRightName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedRightNames.add(cons.getName());
		}

		Iterator inclLeft_i = includedLeftNames.iterator();
		while (inclLeft_i.hasNext()) {
			String currentInclLeft = (String) inclLeft_i.next();
			Iterator inclRight_i = includedRightNames.iterator();
			while (inclRight_i.hasNext()) {
				String currentInclRight = (String) inclRight_i.next();
				// The casts assume that every name returned by the IsaRole query loads as an
				// IBasicRole. Any other result throws ClassCastException.
				IBasicRole roleSn = (IBasicRole) mdr.loadRoleFromTableName(currentInclLeft);
				IBasicRole roleDs = (IBasicRole) mdr.loadRoleFromTableName(currentInclRight);
				// A pair is skipped completely when the left role equals the inverse of the right
				// role. That pair gets no DisjointRoles row and no EmptyRole row.
				if (!roleSn.equals(roleDs.getInverted())) {
					try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO DisjointRoles VALUES(?, ?)")) {
						pstmt.setString(1, currentInclLeft);
						pstmt.setString(2, currentInclRight);
						pstmt.execute();
					}

					if (currentInclLeft.equals(currentInclRight)) {
						//x ISA! not(x)
						//implies r is empty
						try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO EmptyRole VALUES(?)")) {
							pstmt.setString(1, currentInclLeft);
							pstmt.execute();
						}
					} else {
						// Both names are loaded again here as IRole so that they can be tested for
						// RoleAttributeDomain. Only a pair of RoleAttributeDomain roles passes the
						// disjointness on to their role attributes.
						IRole includedRole = mdr.loadRoleFromTableName(currentInclLeft);
						IRole includingPosRole = mdr.loadRoleFromTableName(currentInclRight);
						if (includedRole instanceof RoleAttributeDomain && includingPosRole instanceof RoleAttributeDomain) {
							//x ISA! not(y) -> propagate x-y to the role attributes
							RoleAttributeDomain roleAttrDomSn = (RoleAttributeDomain) includedRole;
							RoleAttributeDomain roleAttrDomDs = (RoleAttributeDomain) includingPosRole;
							RoleAttribute roleAttrSn = roleAttrDomSn.getRoleAttribute();
							RoleAttribute roleAttrDs = roleAttrDomDs.getRoleAttribute();
							addExpandedDisjointRoleAttributes(roleAttrSn, roleAttrDs, stmt);
						}
					}
				}
			}
		}



	}


	/**
	 * This is the value-set counterpart and uses IsaValueSet. A pair of concept attribute ranges
	 * passes disjointness to the concept attributes, and a pair of role attribute ranges passes it
	 * to the role attributes. Other pairs only get the DisjointValueSets row.
	 */
	private void addExpandedDisjointValueSets(IBasicValueSet leftValueSet, IBasicValueSet rightValueSet, Statement stmt) throws Exception {

		Collection includedLeftNames = new HashSet();
		Collection includedRightNames = new HashSet();

		String leftName = getIntoTableName(leftValueSet);
		String normalizedLeftName = leftName.substring(1,leftName.length()-1);
		String rightName = getIntoTableName(rightValueSet);
		String normalizedRightName = rightName.substring(1,rightName.length()-1);

		//get all the left-included value sets

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaValueSet"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedLeftName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedLeftNames.add(cons.getName());	
		}

		//get all the right-included value sets

		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaValueSet"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedRightName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedRightNames.add(cons.getName());
		}

		Iterator inclLeft_i = includedLeftNames.iterator();
		while (inclLeft_i.hasNext()) {
			String currentInclLeft = (String) inclLeft_i.next();
			Iterator inclRight_i = includedRightNames.iterator();
			while (inclRight_i.hasNext()) {
				String currentInclRight = (String) inclRight_i.next();
				try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO DisjointValueSets VALUES(?, ?)")) {
					pstmt.setString(1, currentInclLeft);
					pstmt.setString(2, currentInclRight);
					pstmt.execute();
				}

				if (currentInclLeft.equals(currentInclRight)) {
					//x ISA! not(x)
					//implies x is empty
					try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO EmptyValueSet VALUES(?)")) {
						pstmt.setString(1, currentInclLeft);
						pstmt.execute();
					}
				} else {
					IValueSet includedValueSet = mdr.loadValueSetFromTableName(currentInclLeft);
					IValueSet includingPosValueSet = mdr.loadValueSetFromTableName(currentInclRight);
					if (includedValueSet instanceof ConceptAttributeRange && includingPosValueSet instanceof ConceptAttributeRange) {
						//x ISA! not(y) -> propagate x-y to all the concept attributes
						ConceptAttributeRange concAttrRangeSn = (ConceptAttributeRange) includedValueSet;
						ConceptAttributeRange concAttrRangeDs = (ConceptAttributeRange) includingPosValueSet;
						ConceptAttribute concAttrSn = concAttrRangeSn.getConceptAttribute();
						ConceptAttribute concAttrDs = concAttrRangeDs.getConceptAttribute();
						addExpandedDisjointConceptAttributes(concAttrSn, concAttrDs, stmt);
					} else if (includedValueSet instanceof RoleAttributeRange && includingPosValueSet instanceof RoleAttributeRange) {
						//x ISA! not(y) -> propagate x-y to all the role attributes
						RoleAttributeRange roleAttrRangeSn = (RoleAttributeRange) includedValueSet;
						RoleAttributeRange roleAttrRangeDs = (RoleAttributeRange) includingPosValueSet;
						RoleAttribute roleAttrSn = roleAttrRangeSn.getRoleAttribute();
						RoleAttribute roleAttrDs = roleAttrRangeDs.getRoleAttribute();
						addExpandedDisjointRoleAttributes(roleAttrSn, roleAttrDs, stmt);
					}
				}
			}
		}



	}



	/**
	 * This is a leaf of the expansion. It writes only DisjointConceptAttributes and
	 * EmptyConceptAttribute rows, and it does not recurse.
	 */
	private void addExpandedDisjointConceptAttributes(ConceptAttribute leftConcAttr, ConceptAttribute rightConcAttr, Statement stmt) throws Exception {

		Collection includedLeftNames = new HashSet();
		Collection includedRightNames = new HashSet();

		String leftName = getIntoTableName(leftConcAttr);
		String normalizedLeftName = leftName.substring(1,leftName.length()-1);
		String rightName = getIntoTableName(rightConcAttr);
		String normalizedRightName = rightName.substring(1,rightName.length()-1);

		//get all the left-included concept attributes

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConceptAttribute"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedLeftName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedLeftNames.add(cons.getName());	
		}

		//get all the right-included concept attributes

		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConceptAttribute"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedRightName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedRightNames.add(cons.getName());
		}

		Iterator inclLeft_i = includedLeftNames.iterator();
		while (inclLeft_i.hasNext()) {
			String currentInclLeft = (String) inclLeft_i.next();
			Iterator inclRight_i = includedRightNames.iterator();
			while (inclRight_i.hasNext()) {
				String currentInclRight = (String) inclRight_i.next();
				try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO DisjointConceptAttributes VALUES(?, ?)")) {
					pstmt.setString(1, currentInclLeft);
					pstmt.setString(2, currentInclRight);
					pstmt.execute();
				}

				if (currentInclLeft.equals(currentInclRight)) {
					//x ISA! not(x)
					//implies x is empty
					try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO EmptyConceptAttribute VALUES(?)")) {
						pstmt.setString(1, currentInclLeft);
						pstmt.execute();
					}
				}
			}

		}



	}


	/**
	 * This is a leaf of the expansion. It writes only DisjointRoleAttributes and
	 * EmptyRoleAttribute rows, and it does not recurse.
	 */
	private void addExpandedDisjointRoleAttributes(RoleAttribute leftRoleAttr, RoleAttribute rightRoleAttr, Statement stmt) throws Exception {

		Collection includedLeftNames = new HashSet();
		Collection includedRightNames = new HashSet();

		String leftName = getIntoTableName(leftRoleAttr);
		String normalizedLeftName = leftName.substring(1,leftName.length()-1);
		String rightName = getIntoTableName(rightRoleAttr);
		String normalizedRightName = rightName.substring(1,rightName.length()-1);

		//get all the left-included role attributes

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRoleAttribute"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedLeftName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedLeftNames.add(cons.getName());	
		}

		//get all the right-included role attributes

		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRoleAttribute"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedRightName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedRightNames.add(cons.getName());
		}

		Iterator inclLeft_i = includedLeftNames.iterator();
		while (inclLeft_i.hasNext()) {
			String currentInclLeft = (String) inclLeft_i.next();
			Iterator inclRight_i = includedRightNames.iterator();
			while (inclRight_i.hasNext()) {
				String currentInclRight = (String) inclRight_i.next();
				try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO DisjointRoleAttributes VALUES(?, ?)")) {
					pstmt.setString(1, currentInclLeft);
					pstmt.setString(2, currentInclRight);
					pstmt.execute();
				}

				if (currentInclLeft.equals(currentInclRight)) {
					//x ISA! not(x)
					//implies x is empty
					try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO EmptyRoleAttribute VALUES(?)")) {
						pstmt.setString(1, currentInclLeft);
						pstmt.execute();
					}
				}
			}

		}



	}




	/**
	 * Reads every name recorded in EmptyConcept and loads it as a concept. If nothing is recorded,
	 * it returns an empty set. Duplicate entries are merged according to the equals of the loaded
	 * objects.
	 */
	public Collection getEmptyConcepts(Statement stmt) throws Exception {

		Collection emptyConcepts = new HashSet();
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyConcept"),
				domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			// The cast fails if a recorded name loads as something other than an IBasicConcept.
			IBasicConcept conc = (IBasicConcept) mdr.loadConceptFromTableName(cons.getName());
			emptyConcepts.add(conc);
		}

		return emptyConcepts;

	}




	/**
	 * This is the role counterpart of getEmptyConcepts and reads the EmptyRole metadata. Each name
	 * must load as an IBasicRole.
	 */
	public Collection getEmptyRoles(Statement stmt) throws Exception {

		Collection emptyRoles = new HashSet();
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyRole"),
				domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicRole role = (IBasicRole) mdr.loadRoleFromTableName(cons.getName());
			emptyRoles.add(role);
		}

		return emptyRoles;

	}


}
