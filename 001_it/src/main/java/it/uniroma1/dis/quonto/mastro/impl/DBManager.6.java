package it.uniroma1.dis.quonto.mastro.impl;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.mastro.IMetaDataRepository;
import java.sql.Statement;
import java.util.Vector;

public class DBManager {

	private DomainFactory domfac = new DomainFactory();//factory of the domain items: atomic concept, constant, etc
	private IMetaDataRepository mdr = null;//metadata rpository object
	private Vector concepts = new Vector(); //active concepts vectors
	private Vector roles = new Vector(); //active roles
	private Vector valueSets = new Vector(); //active value set
	private Vector conceptAttributes = new Vector(); //active concept attributes
	private Vector roleAttributes = new Vector(); //active role attributes

	// Inserts the negated, inverse, existential, domain and range entries derived from each active element
	private void addExpandedAtomic2(Statement stmt) throws Exception { 
		// concepts
		for(int i=0; i< concepts.size(); i++) {
			String sql = "INSERT IGNORE INTO ";
			String concName = ((AtomicConcept)concepts.elementAt(i)).getName()  ;
			// NEGATEDCONCEPT
			sql += "NegatedConcept VALUES ('-not "+concName+"');"; 
			System.out.println(sql); stmt.execute(sql); 
			// NOTWHOISTHECONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoIsTheConcept VALUES('-not "+concName+"','"+concName+"');";
			System.out.println(sql); stmt.execute(sql);
		}
		// roles
		for(int i=0; i< roles.size(); i++) {
			String sql = "INSERT IGNORE INTO ";
			IBasicRole role = (IBasicRole)roles.elementAt(i);
			String roleName = role.getName();
			//			 INVERSEROLE
			IBasicRole inverseRole;
			if (!role.isInverse()) {
				inverseRole = domfac.getAtomicRole(roleName, true );
				if (!roles.contains(inverseRole) ) {
					roles.add(inverseRole);
					sql += "AtomicInverseRole VALUES('-inv "+roleName+"');";
					System.out.println(sql); stmt.execute(sql);
				}
			}
			else {// it IS inverse
				IBasicRole directRole = domfac.getAtomicRole(roleName, false );
				if (!roles.contains(directRole) ) {
					roles.add(directRole);
					sql += "AtomicDirectRole VALUES('"+roleName+"');";
					System.out.println(sql); stmt.execute(sql);
				}
			}
			// NEGATEDROLE
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedRole VALUES('-not "+roleName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheROLE
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheRole VALUES('-not "+roleName+"', '"+roleName+"');"; 
			stmt.execute(sql);
			
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedRole VALUES('-not -inv "+roleName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheROLE
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheRole VALUES('-not -inv "+roleName+"', "+"'-inv "+roleName+"');"; 
			stmt.execute(sql);
			
			// EXISTENTIALROLE
			sql = "INSERT IGNORE INTO ";
			sql += "ExistentialRole VALUES('-exist "+roleName+"');";
			stmt.execute(sql);
			// EXISTWHOISTHEROLE
			sql = "INSERT IGNORE INTO ";
			sql += "ExistWhoistheRole VALUES('-exist "+roleName+"', '"+roleName+"');"; 
			stmt.execute(sql);
			
			sql = "INSERT IGNORE INTO ";
			sql += "ExistentialRole VALUES('-exist -inv "+roleName+"');";
			stmt.execute(sql);
			sql = "INSERT IGNORE INTO ";
			sql += "ExistWhoistheRole VALUES('-exist -inv "+roleName+"', '-inv "+roleName+"');";
			stmt.execute(sql);
			
			
			// NEGATEDCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedConcept VALUES('-not -exist "+roleName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheConcept VALUES('-not -exist "+roleName+"', '-exist "+roleName+"');"; 
			stmt.execute(sql);
			
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedConcept VALUES('-not -exist -inv "+roleName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheConcept VALUES('-not -exist -inv "+roleName+"', '-exist -inv "+roleName+"');"; 
			stmt.execute(sql);
			
		}
		//value sets
		for(int i=0; i< valueSets.size(); i++) {
			String valueSetName = ((AtomicValueSet)valueSets.elementAt(i)).getName() ;
			// NEGATEDVALUESET
		
			String sql = "INSERT IGNORE INTO ";
			sql += "NegatedValueSet VALUES('-not "+valueSetName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheVALUESET
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheValueSet VALUES('-not "+valueSetName+"', '"+valueSetName+"');"; 
			stmt.execute(sql);
		}
		//concept attributes
		for(int i=0; i< conceptAttributes.size(); i++) {
			String concAttrName = ((ConceptAttribute)conceptAttributes.elementAt(i)).getName() ;
			// NEGATEDCONCEPTATTRIBUTE
			String sql = "INSERT IGNORE INTO ";
			sql += "NegatedConceptAttribute VALUES('-not "+concAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheCONCEPTATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheConceptAttribute VALUES('-not "+concAttrName+"', '"+concAttrName+"');"; 
			stmt.execute(sql);
			
			// CONCEPTATTRIBUTEDOMAIN
			sql = "INSERT IGNORE INTO ";
			sql += "ConceptAttributeDomain VALUES('-CAdom "+concAttrName+"');"; 
			stmt.execute(sql);
			// DOMWHOISTHECONCEPTATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "DomWhoistheConceptAttribute VALUES('-CAdom "+concAttrName+"', '"+concAttrName+"');"; 
			stmt.execute(sql);
			
			// NEGATEDCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedConcept VALUES('-not -CAdom "+concAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheConcept VALUES('-not -CAdom "+concAttrName+"', '-CAdom "+concAttrName+"');"; 
			stmt.execute(sql);
			
			// ATTRIBUTERANGE
			sql = "INSERT IGNORE INTO ";
			sql += "AttributeRange VALUES('-CArange "+concAttrName+"');"; 
			stmt.execute(sql);
			// RANGEWHOISTHECONCEPTATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "RangeWhoistheConceptAttribute VALUES('-CArange "+concAttrName+"', '"+concAttrName+"');"; 
			stmt.execute(sql);
			
			// NEGATEDVALUESET
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedValueSet VALUES('-not -CArange "+concAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheVALUESET
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheValueSet VALUES('-not -CArange "+concAttrName+"', '-CArange "+concAttrName+"');"; 
			stmt.execute(sql);
		}
		//role attributes
		for(int i=0; i< roleAttributes.size(); i++) {
			String roleAttrName = ((RoleAttribute)roleAttributes.elementAt(i)).getName() ;
			// NEGATEDROLEATTRIBUTE
			String sql = "INSERT IGNORE INTO ";
			sql += "NegatedRoleAttribute VALUES('-not "+roleAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheROLEATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheRoleAttribute VALUES('-not "+roleAttrName+"', '"+roleAttrName+"');"; 
			stmt.execute(sql);
			
			// ROLEATTRIBUTEDIRECTDOMAIN
			sql = "INSERT IGNORE INTO ";
			sql += "RoleAttributeDirectDomain VALUES('-RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			// DOMWHOISTHEROLEATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "DomWhoistheRoleAttribute VALUES('-RAdom "+roleAttrName+"', '"+roleAttrName+"');"; 
			stmt.execute(sql);
			//ROLEATTRIBUTEINVERSEDOMAIN
			sql = "INSERT IGNORE INTO ";
			sql += "RoleAttributeInverseDomain VALUES('-inv -RAdom "+roleAttrName+"');";
			stmt.execute(sql);
			//DOMWHOISTHEROLEATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "DomWhoistheRoleAttribute VALUES('-inv -RAdom "+roleAttrName+"', '"+roleAttrName+"');";
			stmt.execute(sql);
			
			
			// NEGATEDROLE
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedRole VALUES('-not -RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheROLE
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheRole VALUES('-not -RAdom "+roleAttrName+"', '-RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedRole VALUES('-not -inv -RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheROLE
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheRole VALUES('-not -inv -RAdom "+roleAttrName+"', '-inv -RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			
			// EXISTENTIALROLE
			sql = "INSERT IGNORE INTO ";
			sql += "ExistentialRole VALUES('-exist -RAdom "+roleAttrName+"');";
			stmt.execute(sql);
			// EXISTWHOISTHEROLE
			sql = "INSERT IGNORE INTO ";
			sql += "ExistWhoistheRole VALUES('-exist -RAdom "+roleAttrName+"', '-RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			
			sql = "INSERT IGNORE INTO ";
			sql += "ExistentialRole VALUES('-exist -inv -RAdom "+roleAttrName+"');";
			stmt.execute(sql);
			sql = "INSERT IGNORE INTO ";
			sql += "ExistWhoistheRole VALUES('-exist -inv -RAdom "+roleAttrName+"' , '-inv -RADom "+roleAttrName+"');";
			stmt.execute(sql);
			
			
			// NEGATEDCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedConcept VALUES('-not -exist -RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheConcept VALUES('-not -exist -RAdom "+roleAttrName+"', '-exist -RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedConcept VALUES('-not -exist -inv -RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheConcept VALUES('-not -exist -inv -RAdom "+roleAttrName+"" +
					"' ,"+" '-exist -inv -RADom "+roleAttrName+"');"; 
			stmt.execute(sql);
			
			
			// ATTRIBUTERANGE
			sql = "INSERT IGNORE INTO ";
			sql += "AttributeRange VALUES('-RArange "+roleAttrName+"');"; 
			stmt.execute(sql);
			// RANGEWHOISTHEROLEATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "RangeWhoistheRoleAttribute VALUES('-RArange "+roleAttrName+"','"+roleAttrName+"');"; 
			stmt.execute(sql);
			
			// NEGATEDVALUESET
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedValueSet VALUES('-not -RArange "+roleAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheVALUESET
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheValueSet VALUES('-not -RArange "+roleAttrName+"','-RArange "+roleAttrName+"');"; 
			stmt.execute(sql);
		}

	}

	
	private void makeIsaAndDisjoint(Statement stmt) throws Exception {
		makeIsaConcept(stmt);//all the meta relations
		makeIsaRole(stmt);
		makeIsaValueSet(stmt);
		makeIsaConceptAttribute(stmt);
		makeIsaRoleAttribute(stmt);
		makeDisjoints(stmt);
	}
	
	private void makeIsaConcept(Statement stmt) throws Exception {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("AtomicConcept"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicConcept conc = (IBasicConcept) mdr.loadConceptFromTableName(cons.getName());
			ConjunctiveQuery includedConc = createConceptQuery(conc);
			addExpandedConcept(conc, includedConc, stmt);
		}
		
		cq = new ConjunctiveQuery(domfac);
		metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("ExistentialRole"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq = new UnionOfConjunctiveQueries(domfac);
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicConcept conc = (IBasicConcept) mdr.loadConceptFromTableName(cons.getName());
			ConjunctiveQuery includedConc = createConceptQuery(conc);
			addExpandedConcept(conc, includedConc, stmt);
		}
		
		cq = new ConjunctiveQuery(domfac);
		metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("ConceptAttributeDomain"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq = new UnionOfConjunctiveQueries(domfac);
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicConcept conc = (IBasicConcept) mdr.loadConceptFromTableName(cons.getName());
			ConjunctiveQuery includedConc = createConceptQuery(conc);
			addExpandedConcept(conc, includedConc, stmt);
		}
		
		cq = new ConjunctiveQuery(domfac);
		metaAtom = domfac.getBinaryAtom(
				domfac.getAtomicRole("IsaConcept"), domfac.getVariable("x"), domfac.getVariable("y"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		cq.addHeadTerm(domfac.getVariable("y"));
		ucq = new UnionOfConjunctiveQueries(domfac);
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			String concName = eva.getConstantFromColumn(1).getName();
			String sql = "INSERT IGNORE INTO ";
			sql += "IsaConcept VALUES('"+concName+"', 'TopC');"; 
			stmt.execute(sql);
		}
	}

	private void makeIsaRole(Statement stmt) throws Exception {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("AtomicRole"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicRole role = (IBasicRole) mdr.loadRoleFromTableName(cons.getName());
			ConjunctiveQuery includedRole = createRoleQuery(role);
			addExpandedRole(role, includedRole, stmt);
		}
		
		cq = new ConjunctiveQuery(domfac);
		metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("RoleAttributeDomain"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq = new UnionOfConjunctiveQueries(domfac);
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicRole role = (IBasicRole) mdr.loadRoleFromTableName(cons.getName());
			ConjunctiveQuery includedRole = createRoleQuery(role);
			addExpandedRole(role, includedRole, stmt);
		}

	}

	private void makeIsaValueSet(Statement stmt) throws Exception {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("AtomicValueSet"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicValueSet valueSet = (IBasicValueSet) mdr.loadValueSetFromTableName(cons.getName());
			ConjunctiveQuery includedValueSet = createValueSetQuery(valueSet);
			addExpandedValueSet(valueSet, includedValueSet, stmt);
		}
		cq = new ConjunctiveQuery(domfac);
		metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("AttributeRange"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq = new UnionOfConjunctiveQueries(domfac);
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicValueSet valueSet = (IBasicValueSet) mdr.loadValueSetFromTableName(cons.getName());
			ConjunctiveQuery includedValueSet = createValueSetQuery(valueSet);
			addExpandedValueSet(valueSet, includedValueSet, stmt);
		}
		
		cq = new ConjunctiveQuery(domfac);
		metaAtom = domfac.getBinaryAtom(
				domfac.getAtomicRole("IsaValueSet"), domfac.getVariable("x"), domfac.getVariable("y"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		cq.addHeadTerm(domfac.getVariable("y"));
		ucq = new UnionOfConjunctiveQueries(domfac);
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			String concName = eva.getConstantFromColumn(1).getName();
			String sql = "INSERT IGNORE INTO ";
			sql += "IsaValueSet VALUES('"+concName+"', 'TopD');"; 
			stmt.execute(sql);
		}

	}

	private void makeIsaConceptAttribute(Statement stmt) throws Exception {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("ConceptAttribute"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq); 
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			ConceptAttribute concAttr = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons.getName());
			ConjunctiveQuery includedConcAttr = createConceptAttributeQuery(concAttr);
			addExpandedConcAttr(concAttr, includedConcAttr, stmt);
		}
	}

	private void makeIsaRoleAttribute(Statement stmt) throws Exception {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("RoleAttribute"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			RoleAttribute roleAttr = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons.getName());
			ConjunctiveQuery includedRoleAttr = createRoleAttributeQuery(roleAttr);
			addExpandedRoleAttr(roleAttr, includedRoleAttr, stmt);
		}
	}

}
