package it.uniroma1.dis.quonto.mastro.impl;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.TBoxSetAtom;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;

public class DBManager {
	
	private DomainFactory domfac = new DomainFactory();
	private ITBox tbox = null;
	
	/**
	 * Create a query that has only a query atom containing a given concept.
	 * In particular:<p>If <code>includedConc</code> is an atomic concept, the query has the atom<p>
	 * <code>
	 * includedConc(x)
	 * </code>
	 * <p>
	 * If <code>includedConc</code> is <code>exists R</code> (respectively <code>exists R-</code>) where
	 * R is an atomic role, the query has the atom <p>
	 * <code>
	 * R(x,_)
	 * </code>
	 * <p>
	 * (resp. R(_,x)).
	 * <p>
	 * If <code>includedConc</code> is <code>exists U</code> where U is an atomic concept attribute,
	 * the query contains the atom <p>
	 * <code>
	 * U(x,_)
	 * </code>
	 * <p>
	 * If <code>includedConc</code> is <code>exists delta(R)</code> (respectively <code>exists
	 * delta(R-)</code>) where R is an atomic role attribute, the query contains the atom <p>
	 * <code>
	 * R(x,_,_)
	 * </code>
	 * <p>
	 * (respectively R(_,x,_)).
	 */
	private ConjunctiveQuery createConceptQuery(IBasicConcept includedConc) {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		
		Variable varX = new Variable(domfac,"x");
		
		if (includedConc instanceof AtomicConcept) {
			AtomicConcept ac = (AtomicConcept) includedConc;
			UnaryAtom unaryAtom = domfac.getUnaryAtom(ac,varX);
			cq.addConjunctedQueryAtom(unaryAtom);	
		}
		else if (includedConc instanceof ExistentialRole){
			ExistentialRole exRole = (ExistentialRole) includedConc;
			if (exRole.getBasicRole() instanceof AtomicRole) {
				AtomicRole atomicR = (AtomicRole) exRole.getBasicRole();
				Variable var1 = new Variable(domfac,exRole.isInverse()?"_":"x");
				Variable var2 = new Variable(domfac,exRole.isInverse()?"x":"_");
				BinaryAtom binaryAtom = domfac.getBinaryAtom(atomicR,var1,var2);
				cq.addConjunctedQueryAtom(binaryAtom);
			}
			else {
				RoleAttributeDomain RADomain = (RoleAttributeDomain) exRole.getBasicRole();
				RoleAttribute roleAttr = RADomain.getRoleAttribute();
				Variable var1 = new Variable(domfac,exRole.isInverse()?"_":"x");
				Variable var2 = new Variable(domfac,exRole.isInverse()?"x":"_");
				Variable var3 = new Variable(domfac,"_");
				TernaryAtom ternaryAtom = domfac.getTernaryAtom(roleAttr,var1,var2,var3);
				cq.addConjunctedQueryAtom(ternaryAtom);
			}
		}
		else {
			ConceptAttributeDomain CADomain = (ConceptAttributeDomain) includedConc;
			ConceptAttribute concAttr = CADomain.getConceptAttribute();
			Variable var2 = new Variable(domfac,"_");
			BinaryAtom binaryAtom = domfac.getBinaryAtom(concAttr,varX,var2);
			cq.addConjunctedQueryAtom(binaryAtom);
		}

		cq.addHeadTerm(varX);

		return cq;
	}
	
	/**
	 * Create a query that has only a query atom containing a given role.
	 * In particular:<p>If <code>includedRole</code> is an atomic role R, the query has the atom<p>
	 * <code>
	 * R(x,y)
	 * </code>
	 * <p>
	 * If <code>includedRole</code> is an atomic role R-, the query has the atom
	 * <code>
	 * R(y,x)
	 * </code>
	 * <p>
	 * If <code>includedRole</code> is <code>delta(U)</code> where U is an atomic role attribute,
	 * the query contains the atom <p>
	 * <code>
	 * U(x,y,_)
	 * </code>
	 * <p>
	 * If <code>includedRole</code> is <code>delta(U-)</code> the query contains the atom <p>
	 * <code>
	 * U(y,x,_)
	 * </code>
	 */
	private ConjunctiveQuery createRoleQuery(IBasicRole includedRole) {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		
		Variable var1 = new Variable(domfac,includedRole.isInverse()?"y":"x");
		Variable var2 = new Variable(domfac,includedRole.isInverse()?"x":"y");
		
		if (includedRole instanceof AtomicRole) {
			AtomicRole ar = (AtomicRole) includedRole;
			BinaryAtom binaryAtom = domfac.getBinaryAtom(ar,var1,var2);
			cq.addConjunctedQueryAtom(binaryAtom);
		}
		else if (includedRole instanceof RoleAttributeDomain) {
			RoleAttributeDomain RADomain = (RoleAttributeDomain) includedRole;
			RoleAttribute roleAttr = RADomain.getRoleAttribute();
			Variable var3 = new Variable(domfac,"_");
			TernaryAtom ternaryAtom = domfac.getTernaryAtom(roleAttr,var1,var2,var3);
			cq.addConjunctedQueryAtom(ternaryAtom);
			
		}

		cq.addHeadTerm(var1);
		cq.addHeadTerm(var2);
		
		return cq;
	}
	
	/**
	 * Create a query that has only a query atom containing a given value set.
	 * In particular:<p>If <code>includedValueSet</code> is an atomic value-set V, the query has the atom<p>
	 * <code>
	 * V(x)
	 * </code>
	 * <p>
	 * If <code>includedValueSet</code> is <code>range(U)</code> where U is an atomic concept attribute,
	 * the query contains the atom <p>
	 * <code>
	 * U(_,x)
	 * </code>
	 * <p>
	 * If <code>includedValueSet</code> is <code>range(U)</code> where U is an atomic role attribute,
	 * the query contains the atom <p>
	 * <code>
	 * U(_,_,x)
	 * </code>
	 */
	private ConjunctiveQuery createValueSetQuery(IBasicValueSet includedValueSet) {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		
		Variable varX = new Variable(domfac,"x");
		
		if (includedValueSet instanceof AtomicValueSet) {
			AtomicValueSet avs = (AtomicValueSet) includedValueSet;
			UnaryAtom unaryAtom = domfac.getUnaryAtom(avs,varX);
			cq.addConjunctedQueryAtom(unaryAtom);
		}
		else if (includedValueSet instanceof ConceptAttributeRange) {
			ConceptAttributeRange concAttrRange = (ConceptAttributeRange) includedValueSet;
			ConceptAttribute concAttr = concAttrRange.getConceptAttribute();
			Variable var1 = new Variable(domfac,"_");
			BinaryAtom binaryAtom = domfac.getBinaryAtom(concAttr,var1,varX);
			cq.addConjunctedQueryAtom(binaryAtom);
		}
		else {
			RoleAttributeRange roleAttrRange = (RoleAttributeRange) includedValueSet;
			RoleAttribute roleAttr = roleAttrRange.getRoleAttribute();
			Variable var1 = new Variable(domfac,"_");
			Variable var2 = new Variable(domfac,"_");
			TernaryAtom ternaryAtom = domfac.getTernaryAtom(roleAttr,var1,var2,varX);
			cq.addConjunctedQueryAtom(ternaryAtom);
			
		}

		cq.addHeadTerm(varX);
		
		
		return cq;
	}
	
	/**
	 * Create a query that has only a query atom containing a given concept attribute.
	 * The query is simply atom<p>
	 * <code>
	 * U(x,y)
	 * </code>
	 */
	private ConjunctiveQuery createConceptAttributeQuery(ConceptAttribute includedConcAttr) {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		
		Variable varX = new Variable(domfac,"x");
		Variable varY = new Variable(domfac,"y");
		
		BinaryAtom binaryAtom = domfac.getBinaryAtom(includedConcAttr,varX,varY);
		cq.addConjunctedQueryAtom(binaryAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);

		return cq;
		
	}
	
	/**
	 * Create a query that has only a query atom containing a given role attribute.
	 * The query is simply atom<p>
	 * <code>
	 * U(x,y,z)
	 * </code>
	 */
	private ConjunctiveQuery createRoleAttributeQuery(RoleAttribute includedRoleAttr) {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		
		Variable varX = new Variable(domfac,"x");
		Variable varY = new Variable(domfac,"y");
		Variable varZ = new Variable(domfac,"z");
		
		TernaryAtom ternaryAtom = domfac.getTernaryAtom(includedRoleAttr,varX,varY,varZ);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		cq.addHeadTerm(varZ);

		cq.addConjunctedQueryAtom(ternaryAtom);
		
		return cq;
	}
	
	/**
	 * Insert in the IsaConcept table the pairs (conceptname,including) for all possible conceptnames
	 * that are included in 'conc'. <code>cq</code> is a conjunctive query whose body
	 * of query atoms expresses the concepts that are included in 'conc'.
	 * @param conc
	 * @param cq
	 * @param stmt
	 * @throws Exception
	 */
	private void addExpandedConcept(IBasicConcept conc, ConjunctiveQuery cq, Statement stmt) throws Exception {
	
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
			
		ucq.addQuery(cq);
		ucq.expand(tbox.getDummyOntology());
		
		Collection queries = ucq.getConjunctiveQueries();
		Iterator que_it = queries.iterator();
		
		String includingName = getIntoTableName(conc);
		
		while (que_it.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery) que_it.next();
			Collection atoms = query.getBody().getConjunctedAtoms();
			
			Iterator atom_it = atoms.iterator();
			
			while (atom_it.hasNext()) {
				TBoxSetAtom atom = (TBoxSetAtom) atom_it.next();
				ISet atomSet = atom.getAtomicSet();
				String atomName = atom.getAtomicSet().getName();
				String isaName;
				
				if (atomSet instanceof IConcept)
					isaName = atomName;
				else if (atomSet instanceof IRole) {
					BinaryAtom roleAtom = (BinaryAtom) atom;
					Variable var1 = (Variable) roleAtom.getFirstTerm();
					// the concept is obtained as an exQ atom, so the position of x tells the direction
					if (var1.getName().equals("x")) // exQ
						isaName = "-exist "+atomName;
					else // exQ-
						isaName = "-exist -inv "+atomName;
				}		
				else if (atomSet instanceof IConceptAttribute)
					isaName = "-CAdom "+atomName;
				else if (atomSet instanceof IRoleAttribute) {
					TernaryAtom roleAttrAtom = (TernaryAtom) atom;
					Variable var1 = (Variable) roleAttrAtom.getFirstTerm();
					// the concept is obtained as an exQ atom, so the position of x tells the direction
					if (var1.getName().equals("x")) // exQ
						isaName = "-exist -RAdom "+atomName;
					else // exQ-
						isaName = "-exist -inv -RAdom "+atomName;	
				}
				else continue;
				
				// add concept to the DB
				insertIsa(stmt, "IsaConcept", isaName, includingName);
			}
		}
	}
	
	/**
	 * Insert in the IsaRole table the pairs (rolename,including) for all possible rolenames
	 * that are included in 'role'. <code>cq</code> is a conjunctive query whose body
	 * of query atoms expresses the roles that are included in 'role'.
	 * @param role
	 * @param cq
	 * @param stmt
	 * @throws Exception
	 */
	private void addExpandedRole(IBasicRole role, ConjunctiveQuery cq, Statement stmt) throws Exception {
		
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		
		ucq.addQuery(cq);
		ucq.expand(tbox.getDummyOntology());
		
		Collection queries = ucq.getConjunctiveQueries();
		Iterator que_it = queries.iterator();
		
		String includingName = getIntoTableName(role);
		
		while (que_it.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery) que_it.next();
			Collection atoms = query.getBody().getConjunctedAtoms();
			
			Iterator atom_it = atoms.iterator();
			
			while (atom_it.hasNext()) {
				TBoxSetAtom atom = (TBoxSetAtom) atom_it.next();
				ISet atomSet = atom.getAtomicSet();
				String atomName = atom.getAtomicSet().getName();
				String isaName;
				
				if (atomSet instanceof IRole) {
					BinaryAtom roleAtom = (BinaryAtom) atom;
					Variable var1 = (Variable) roleAtom.getFirstTerm();
					// x in first position means the role is not inverted
					if (var1.getName().equals("x"))
						isaName = atomName;
					else
						isaName = "-inv "+atomName;
				}		
				else if (atomSet instanceof IRoleAttribute) {
					TernaryAtom roleAttrAtom = (TernaryAtom) atom;
					Variable var1 = (Variable) roleAttrAtom.getFirstTerm();
					// x in first position means the role is not inverted
					if (var1.getName().equals("x"))
						isaName = "-RAdom "+atomName;
					else
						isaName = "-inv -RAdom "+atomName;	
				}
				else continue;
				
				// add role to the DB
				insertIsa(stmt, "IsaRole", isaName, includingName);
			}
		}
	}
	
	/**
	 * Insert in the IsaValueSet table the pairs (valuesetname,including) for all possible valuesetnames
	 * that are included in 'valueSet'. <code>cq</code> is a conjunctive query whose body
	 * of query atoms expresses the valueset that are included in 'valueSet'.
	 * @param valueSet
	 * @param cq
	 * @param stmt
	 * @throws Exception
	 */
	private void addExpandedValueSet(IBasicValueSet valueSet, ConjunctiveQuery cq, Statement stmt) throws Exception {
		
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		
		ucq.addQuery(cq);
		ucq.expand(tbox.getDummyOntology());
		
		Collection queries = ucq.getConjunctiveQueries();
		Iterator que_it = queries.iterator();
		
		String includingName = getIntoTableName(valueSet);
		
		while (que_it.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery) que_it.next();
			Collection atoms = query.getBody().getConjunctedAtoms();
			
			Iterator atom_it = atoms.iterator();
			
			while (atom_it.hasNext()) {
				TBoxSetAtom atom = (TBoxSetAtom) atom_it.next();
				ISet atomSet = atom.getAtomicSet();
				String atomName = atom.getAtomicSet().getName();
				String isaName;
				
				if (atomSet instanceof IValueSet)
					isaName = atomName;
				else if (atomSet instanceof IConceptAttribute)
					isaName = "-CArange "+atomName;
				else if (atomSet instanceof IRoleAttribute)
					isaName = "-RArange "+atomName;
				else continue;
				
				// add valueset to the DB
				insertIsa(stmt, "IsaValueSet", isaName, includingName);
			}
		}
	}
	
	/**
	 * Insert in the IsaConceptAttribute table the pairs (conceptattributename,including) for all possible
	 * concept-attribute names that are included in 'concAttr'. <code>cq</code> is a conjunctive
	 * query whose body of query atoms expresses the concept-attributes that are included in 'concAttr'.
	 * @param concAttr
	 * @param cq
	 * @param stmt
	 * @throws Exception
	 */
	private void addExpandedConcAttr(ConceptAttribute concAttr, ConjunctiveQuery cq, Statement stmt) throws Exception {
		
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
			
		ucq.addQuery(cq);
		ucq.expand(tbox.getDummyOntology());
		
		Collection queries = ucq.getConjunctiveQueries();
		Iterator que_it = queries.iterator();
		
		String includingName = getIntoTableName(concAttr);
		
		while (que_it.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery) que_it.next();
			Collection atoms = query.getBody().getConjunctedAtoms();
			
			Iterator atom_it = atoms.iterator();
			
			while (atom_it.hasNext()) {
				TBoxSetAtom atom = (TBoxSetAtom) atom_it.next();
				ISet atomSet = atom.getAtomicSet();
				String atomName = atom.getAtomicSet().getName();
				
				if (atomSet instanceof IConceptAttribute) {
					// add attribute to the DB
					insertIsa(stmt, "IsaConceptAttribute", atomName, includingName);
				}
			}
		}
	}
	
	/**
	 * Insert in the IsaRoleAttribute table the pairs (roleattributename,including) for all possible
	 * role-attribute names that are included in 'roleAttr'. <code>cq</code> is a conjunctive
	 * query whose body of query atoms expresses the role-attributes that are included in 'roleAttr'.
	 * @param roleAttr
	 * @param cq
	 * @param stmt
	 * @throws Exception
	 */
	private void addExpandedRoleAttr(RoleAttribute roleAttr, ConjunctiveQuery cq, Statement stmt) throws Exception {
		
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		
		ucq.addQuery(cq);
		ucq.expand(tbox.getDummyOntology());
		
		Collection queries = ucq.getConjunctiveQueries();
		Iterator que_it = queries.iterator();
		
		String includingName = getIntoTableName(roleAttr);
		
		while (que_it.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery) que_it.next();
			Collection atoms = query.getBody().getConjunctedAtoms();
			
			Iterator atom_it = atoms.iterator();
			
			while (atom_it.hasNext()) {
				TBoxSetAtom atom = (TBoxSetAtom) atom_it.next();
				ISet atomSet = atom.getAtomicSet();
				String atomName = atom.getAtomicSet().getName();
				
				if (atomSet instanceof IRoleAttribute) {
					// add attribute to the DB
					insertIsa(stmt, "IsaRoleAttribute", atomName, includingName);
				}
			}
		}
	}
	
	/**
	 * Inserts the pair (name,including) into the given Isa table.
	 */
	private void insertIsa(Statement stmt, String table, String name, String includingName) throws SQLException {
		PreparedStatement ps = stmt.getConnection().prepareStatement(
				"INSERT IGNORE INTO " + table + " VALUES(?, " + includingName + ")");
		try {
			ps.setString(1, name);
			ps.execute();
		} finally {
			ps.close();
		}
	}
	
	/**
	 * Records the disjointness expressed by every negative inclusion assertion of the TBox.
	 */
	private void makeDisjoints(Statement stmt) throws Exception{
		Collection inclucol = tbox.getAssertions();
		
		Iterator inclu_it = inclucol.iterator();
		
		while (inclu_it.hasNext()) {
			ITBoxAssertion asse = (ITBoxAssertion) inclu_it.next();
			if (asse instanceof InclusionAssertion) {
				InclusionAssertion inclAss = (InclusionAssertion) asse;
				IIncluding including = inclAss.getIncluding();
				if (including instanceof NegatedBasicConcept) {
					IBasicConcept includedConc = (IBasicConcept) inclAss.getIncluded();
					NegatedBasicConcept includingConc = (NegatedBasicConcept) including;
					IBasicConcept includingPosConc = includingConc.getNegatedConcept();
					
					this.addExpandedDisjointConcepts(includedConc,includingPosConc,stmt);
					
				}
				else if (including instanceof NegatedBasicRole)  {
					IBasicRole includedRole = (IBasicRole) inclAss.getIncluded();
					NegatedBasicRole includingRole = (NegatedBasicRole) including;
					IBasicRole includingPosRole = includingRole.getNegatedRole();
					
					this.addExpandedDisjointRoles(includedRole,includingPosRole,stmt);
					this.addExpandedDisjointRoles(includedRole.getInverted(),includingPosRole.getInverted(),stmt);
				}
				else if (including instanceof NegatedBasicValueSet) {
					IBasicValueSet includedValueSet = (IBasicValueSet) inclAss.getIncluded();
					NegatedBasicValueSet includingValueSet = (NegatedBasicValueSet) including;
					IBasicValueSet includingPosValueSet = includingValueSet.getNegatedValueSet();
					
					this.addExpandedDisjointValueSets(includedValueSet,includingPosValueSet,stmt);
				}
				else if (including instanceof NegatedConceptAttribute) {
					ConceptAttribute includedConcAttr = (ConceptAttribute) inclAss.getIncluded();
					NegatedConceptAttribute includingConcAttr = (NegatedConceptAttribute) including;
					ConceptAttribute includingPosConcAttr = includingConcAttr.getNegatedConceptAttribute();
					
					this.addExpandedDisjointConceptAttributes(includedConcAttr,includingPosConcAttr,stmt);
				}
				else if (including instanceof NegatedRoleAttribute) {
					RoleAttribute includedRoleAttr = (RoleAttribute) inclAss.getIncluded();
					NegatedRoleAttribute includingRoleAttr = (NegatedRoleAttribute) including;
					RoleAttribute includingPosRoleAttr = includingRoleAttr.getNegatedRoleAttribute();
					
					this.addExpandedDisjointRoleAttributes(includedRoleAttr,includingPosRoleAttr,stmt);
					
				}
			}
		}
	}
	
}
