package it.uniroma1.dis.quonto.mastro.impl;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import java.sql.Statement;
import java.util.Vector;

/*
 * Writes quonto domain elements into database tables through SQL insert
 * statements.
 */
public class DBManager {

    private DomainFactory domfac = new DomainFactory();

    private Vector concepts = new Vector();
    private Vector roles = new Vector();
    private Vector valueSets = new Vector();
    private Vector conceptAttributes = new Vector();
    private Vector roleAttributes = new Vector();


    private void addGeneralConcAttr2(IConceptAttribute gen, Statement stmt) throws Exception {
        if (gen instanceof ConceptAttribute) { //gen is a concept attribute
            String concAttrName = getIntoTableName(gen);
            stmt.execute("INSERT IGNORE INTO GeneralConceptAttribute VALUES(" + concAttrName + ");");
            if (!conceptAttributes.contains(gen)) {
                conceptAttributes.addElement(gen);
            }
        } else { //gen is a negative concept attribute
            NegatedConceptAttribute negca = (NegatedConceptAttribute) gen;
            String negatedCAName = this.getIntoTableName(negca);
            ConceptAttribute concAttr = negca.getNegatedConceptAttribute();
            String concAttrName = this.getIntoTableName(concAttr);
            stmt.execute("INSERT IGNORE INTO NegatedConceptAttribute VALUES(" + negatedCAName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConceptAttribute VALUES(" + negatedCAName + ", " + concAttrName + ")");
            addAtomicConcAttr(concAttr, stmt);
        }
    }

    private void addGeneralRoleAttr(IRoleAttribute gen, Statement stmt) throws Exception {
        if (gen instanceof RoleAttribute) { //gen is a positive role attribute
            addAtomicRoleAttr((RoleAttribute) gen, stmt);
        } else { //gen is a negative role attribute
            NegatedRoleAttribute negra = (NegatedRoleAttribute) gen;
            String negatedRAName = this.getIntoTableName(negra);
            RoleAttribute roleAttr = negra.getNegatedRoleAttribute();
            String roleAttrName = this.getIntoTableName(roleAttr);
            stmt.execute("INSERT IGNORE INTO NegatedRoleAttribute VALUES(" + negatedRAName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRoleAttribute VALUES(" + negatedRAName + ", " + roleAttrName + ")");
            addAtomicRoleAttr(roleAttr, stmt);
        }
    }

    private void addGeneralRoleAttr2(IRoleAttribute gen, Statement stmt) throws Exception {
        if (gen instanceof RoleAttribute) { //gen is a positive role attribute
            String roleAttrName = this.getIntoTableName(gen);
            stmt.execute("INSERT IGNORE INTO GeneralRoleAttribute VALUES(" + roleAttrName + ");");
            if (!roleAttributes.contains(gen)) {
                roleAttributes.addElement(gen);
            }
        } else { //gen is a negative role attribute
            NegatedRoleAttribute negra = (NegatedRoleAttribute) gen;
            String negatedRAName = this.getIntoTableName(negra);
            RoleAttribute roleAttr = negra.getNegatedRoleAttribute();
            String roleAttrName = this.getIntoTableName(roleAttr);
            stmt.execute("INSERT IGNORE INTO NegatedRoleAttribute VALUES(" + negatedRAName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRoleAttribute VALUES(" + negatedRAName + ", " + roleAttrName + ")");
            addAtomicRoleAttr(roleAttr, stmt);
        }
    }


    private void addConceptInclusion(IBasicConcept bas, IConcept gen, Statement stmt, int genid) throws Exception {
        String basName = getIntoTableName(bas);
        String genName = getIntoTableName(gen);
        stmt.execute("INSERT IGNORE INTO LeftConcept VALUES('inclu" + genid + "', " + basName + ")");
        stmt.execute("INSERT IGNORE INTO RightConcept VALUES('inclu" + genid + "', " + genName + ")");
        stmt.execute("INSERT IGNORE INTO TBoxConceptInclusion VALUES('inclu" + genid + "')");
    }

    private void addRoleInclusion(IBasicRole bas, IRole gen, Statement stmt, int genid) throws Exception {
        String basName = getIntoTableName(bas);
        String genName = getIntoTableName(gen);
        stmt.execute("INSERT IGNORE INTO LeftRole VALUES('inclu" + genid + "', " + basName + ")");
        stmt.execute("INSERT IGNORE INTO RightRole VALUES('inclu" + genid + "', " + genName + ")");
        stmt.execute("INSERT IGNORE INTO TBoxRoleInclusion VALUES('inclu" + genid + "')");
    }

    private void addValueSetInclusion(IBasicValueSet bas, IValueSet gen, Statement stmt, int genid) throws Exception {
        String basName = getIntoTableName(bas);
        String genName = getIntoTableName(gen);
        stmt.execute("INSERT IGNORE INTO LeftValueSet VALUES('inclu" + genid + "', " + basName + ")");
        stmt.execute("INSERT IGNORE INTO RightValueSet VALUES('inclu" + genid + "', " + genName + ")");
        stmt.execute("INSERT IGNORE INTO TBoxValueSetInclusion VALUES('inclu" + genid + "')");
    }

    private void addConcAttrInclusion(ConceptAttribute bas, IConceptAttribute gen, Statement stmt, int genid) throws Exception {
        String basName = getIntoTableName(bas);
        String genName = getIntoTableName(gen);
        stmt.execute("INSERT IGNORE INTO LeftConceptAttribute VALUES('inclu" + genid + "', " + basName + ")");
        stmt.execute("INSERT IGNORE INTO RightConceptAttribute VALUES('inclu" + genid + "', " + genName + ")");
        stmt.execute("INSERT IGNORE INTO TBoxConceptAttributeInclusion VALUES('inclu" + genid + "')");
    }

    private void addRoleAttrInclusion(RoleAttribute bas, IRoleAttribute gen, Statement stmt, int genid) throws Exception {
        String basName = getIntoTableName(bas);
        String genName = getIntoTableName(gen);
        stmt.execute("INSERT IGNORE INTO LeftRoleAttribute VALUES('inclu" + genid + "', " + basName + ")");
        stmt.execute("INSERT IGNORE INTO RightRoleAttribute VALUES('inclu" + genid + "', " + genName + ")");
        stmt.execute("INSERT IGNORE INTO TBoxRoleAttributeInclusion VALUES('inclu" + genid + "')");
    }

    private void addRoleFunctionality(IBasicRole role, Statement stmt) throws Exception {
        String functionatedName = getIntoTableName(role);
        String normalizedFuncName = functionatedName.substring(1, functionatedName.length() - 1);
        stmt.execute("INSERT IGNORE INTO TBoxFuncWhoistheRole VALUES('-func " + normalizedFuncName + "', '" + normalizedFuncName + "')");
        stmt.execute("INSERT IGNORE INTO TBoxFunctionality VALUES('-func " + normalizedFuncName + "')");
        addBasicRole(role, stmt);
        stmt.execute("INSERT IGNORE INTO FunctionalRole VALUES('" + normalizedFuncName + "')");
        stmt.execute("INSERT IGNORE INTO Functional VALUES('" + normalizedFuncName + "')");
    }

    private void addConcAttrFunctionality(ConceptAttribute concAttr, Statement stmt) throws Exception {
        String functionatedName = getIntoTableName(concAttr);
        String normalizedFuncName = functionatedName.substring(1, functionatedName.length() - 1);
        stmt.execute("INSERT IGNORE INTO TBoxFuncWhoistheConceptAttribute VALUES('-func " + normalizedFuncName + "', '" + normalizedFuncName + "')");
        stmt.execute("INSERT IGNORE INTO TBoxFunctionality VALUES('-func " + normalizedFuncName + "')");
        addAtomicConcAttr(concAttr, stmt);
        stmt.execute("INSERT IGNORE INTO FunctionalConceptAttribute VALUES('" + normalizedFuncName + "')");
        stmt.execute("INSERT IGNORE INTO Functional VALUES('" + normalizedFuncName + "')");

    }

    private void addRoleAttrFunctionality(RoleAttribute roleAttr, Statement stmt) throws Exception {
        String functionatedName = getIntoTableName(roleAttr);
        String normalizedFuncName = functionatedName.substring(1, functionatedName.length() - 1);
        stmt.execute("INSERT IGNORE INTO TBoxFuncWhoistheRoleAttribute VALUES('-func " + normalizedFuncName + "', '" + normalizedFuncName + "')");
        stmt.execute("INSERT IGNORE INTO TBoxFunctionality VALUES('-func " + normalizedFuncName + "')");
        addAtomicRoleAttr(roleAttr, stmt);
        stmt.execute("INSERT IGNORE INTO FunctionalRoleAttribute VALUES('" + normalizedFuncName + "')");
        stmt.execute("INSERT IGNORE INTO Functional VALUES('" + normalizedFuncName + "')");
    }

    private void addExpandedAtomic(Statement stmt) throws Exception {
        for (int i = 0; i < concepts.size(); i++) {
            String concName = ((AtomicConcept) concepts.elementAt(i)).getName();
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES('-not " + concName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES('-not " + concName + "', '" + concName + "');");
        }
        for (int i = 0; i < roles.size(); i++) {
            IBasicRole role = (IBasicRole) roles.elementAt(i);
            String roleName = role.getName();
            if (!role.isInverse()) {
                IBasicRole invertedRole = domfac.getAtomicRole(roleName, true);
                if (!roles.contains(invertedRole)) {
                    roles.add(invertedRole);
                    stmt.execute("INSERT IGNORE INTO AtomicInverseRole VALUES('-inv " + roleName + "');");
                }
            } else {
                IBasicRole directRole = domfac.getAtomicRole(roleName, false);
                if (!roles.contains(directRole)) {
                    roles.add(directRole);
                    stmt.execute("INSERT IGNORE INTO AtomicDirectRole VALUES('" + roleName + "');");
                }
            }
            stmt.execute("INSERT IGNORE INTO NegatedRole VALUES('-not " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRole VALUES('-not " + roleName + "', '" + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedRole VALUES('-not -inv " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRole VALUES('-not -inv " + roleName + "', " +
                    "'-inv " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES('-exist " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES('-exist " + roleName + "', '" + roleName + "');");
            stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES('-exist -inv " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES('-exist -inv " + roleName + "', '-inv " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES('-not -exist " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES('-not -exist " + roleName + "', '-exist " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES('-not -exist -inv " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES('-not -exist -inv " + roleName + "', '-exist -inv " + roleName + "');");
        }
        for (int i = 0; i < valueSets.size(); i++) {
            String valueSetName = ((AtomicValueSet) valueSets.elementAt(i)).getName();
            stmt.execute("INSERT IGNORE INTO NegatedValueSet VALUES('-not " + valueSetName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheValueSet VALUES('-not " + valueSetName + "', '" + valueSetName + "');");
        }
        for (int i = 0; i < conceptAttributes.size(); i++) {
            String concAttrName = ((ConceptAttribute) conceptAttributes.elementAt(i)).getName();
            stmt.execute("INSERT IGNORE INTO NegatedConceptAttribute VALUES('-not " + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConceptAttribute VALUES('-not " + concAttrName + "', '" + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO ConceptAttributeDomain VALUES('-CAdom " + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO DomWhoistheConceptAttribute VALUES('-CAdom " + concAttrName + "', '" + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES('-not -CAdom " + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES('-not -CAdom " + concAttrName + "', '-CAdom " + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO AttributeRange VALUES('-CArange " + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO RangeWhoistheConceptAttribute VALUES('-CArange " + concAttrName + "', '" + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedValueSet VALUES('-not -CArange " + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheValueSet VALUES('-not -CArange " + concAttrName + "', '-CArange " + concAttrName + "');");
        }
        for (int i = 0; i < roleAttributes.size(); i++) {
            String roleAttrName = ((RoleAttribute) roleAttributes.elementAt(i)).getName();
            stmt.execute("INSERT IGNORE INTO NegatedRoleAttribute VALUES('-not " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRoleAttribute VALUES('-not " + roleAttrName + "', '" + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO RoleAttributeDirectDomain VALUES('-RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO DomWhoistheRoleAttribute VALUES('-RAdom " + roleAttrName + "', '" + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO RoleAttributeInverseDomain VALUES('-inv -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO DomWhoistheRoleAttribute VALUES('-inv -RAdom " + roleAttrName + "', '" + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedRole VALUES('-not -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRole VALUES('-not -RAdom " + roleAttrName + "', '-RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedRole VALUES('-not -inv -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRole VALUES('-not -inv -RAdom " + roleAttrName + "', '-inv -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES('-exist -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES('-exist -RAdom " + roleAttrName + "', '-RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES('-exist -inv -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES('-exist -inv -RAdom " + roleAttrName + "' , '-inv -RADom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES('-not -exist -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES('-not -exist -RAdom " + roleAttrName + "', '-exist -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES('-not -exist -inv -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES('-not -exist -inv -RAdom " + roleAttrName + "' ," +
                    " '-exist -inv -RADom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO AttributeRange VALUES('-RArange " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO RangeWhoistheRoleAttribute VALUES('-RArange " + roleAttrName + "','" + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedValueSet VALUES('-not -RArange " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheValueSet VALUES('-not -RArange " + roleAttrName + "','-RArange " + roleAttrName + "');");
        }

    }

}
