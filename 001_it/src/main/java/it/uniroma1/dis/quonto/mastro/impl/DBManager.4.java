package it.uniroma1.dis.quonto.mastro.impl;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import java.sql.Statement;
import java.util.Vector;

/**
 * Writes basic and general concepts, roles, value sets and attributes
 * into the database tables and records them in the in-memory collections.
 */
public class DBManager {

    private Vector concepts = new Vector<>();
    private Vector roles = new Vector<>();
    private Vector valueSets = new Vector<>();
    private Vector conceptAttributes = new Vector<>();
    private Vector roleAttributes = new Vector<>();

    /**
     * Adds a basic concept to the GeneralConcept table and to the table of its kind
     * (atomic concept, existential role or concept attribute domain).
     *
     * @param bas   the basic concept we would like to add
     * @param stmt  the corresponding sql statement
     * @throws Exception
     */
    private void addBasicConcept2(IBasicConcept bas, Statement stmt) throws Exception {
        String basicCName = getIntoTableName(bas);
        stmt.execute("INSERT IGNORE INTO GeneralConcept VALUES(" + basicCName + ");");
        if (bas instanceof AtomicConcept) {
            AtomicConcept atomicConc = (AtomicConcept) bas;
            stmt.execute("INSERT IGNORE INTO AtomicConcept VALUES(" + basicCName + ");");
            if (!concepts.contains(atomicConc)) {
                concepts.addElement(atomicConc);
            }
        } else if (bas instanceof ExistentialRole) {
            ExistentialRole exRole = (ExistentialRole) bas;
            IBasicRole basicR = exRole.getBasicRole();
            String roleName = getIntoTableName(basicR);

            stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES(" + basicCName + ");");
            stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES(" + basicCName + " , " + roleName + ");");
            addBasicRole(basicR, stmt);
        } else {
            ConceptAttributeDomain CADomain = (ConceptAttributeDomain) bas;
            ConceptAttribute concAttr = CADomain.getConceptAttribute();
            String concAttrName = getIntoTableName(concAttr);

            stmt.execute("INSERT IGNORE INTO ConceptAttributeDomain VALUES(" + basicCName + ");");
            stmt.execute("INSERT IGNORE INTO DomWhoistheConceptAttribute VALUES(" + basicCName + ", " + concAttrName + ");");
            addAtomicConcAttr(concAttr, stmt);
        }
    }


    /**
     * Adds a basic role.We must deal with AtomicRole and RoleAttributeDomain separately.In addition
     * gives the role a Direct or Inverse id accordingly.
     *
     * @param bas    the basic role we would like to add
     * @param stmt   the corresponding sql statement
     * @throws Exception
     */
    private void addBasicRole(IBasicRole bas, Statement stmt) throws Exception {
        String basicRName = getIntoTableName(bas);
        if (bas instanceof AtomicRole) {
            AtomicRole atomicRole = (AtomicRole) bas;

            stmt.execute("INSERT IGNORE INTO AtomicRole VALUES(" + basicRName + ");");
            stmt.execute("INSERT IGNORE INTO BasicRole VALUES(" + basicRName + ");");
            if (!atomicRole.isInverse()) {
                stmt.execute("INSERT IGNORE INTO AtomicDirectRole VALUES(" + basicRName + ");");
            } else {
                stmt.execute("INSERT IGNORE INTO AtomicInverseRole VALUES(" + basicRName + ");");
            }
            if (!roles.contains(atomicRole)) {
                roles.addElement(atomicRole);
            }
        } else {
            RoleAttributeDomain RADomain = (RoleAttributeDomain) bas;
            RoleAttribute roleAttr = RADomain.getRoleAttribute();
            String roleAttrName = getIntoTableName(roleAttr);
            stmt.execute("INSERT IGNORE INTO RoleAttributeDomain VALUES(" + basicRName + ");");
            if (!RADomain.isInverse()) {
                stmt.execute("INSERT IGNORE INTO RoleAttributeDirectDomain VALUES(" + basicRName + ");");
            } else {
                stmt.execute("INSERT IGNORE INTO RoleAttributeInverseDomain VALUES(" + basicRName + ");");
            }
            stmt.execute("INSERT IGNORE INTO DomWhoistheRoleAttribute VALUES(" + basicRName + ", " + roleAttrName + ");");
            addAtomicRoleAttr(roleAttr, stmt);
        }
    }

    /**
     * Adds an atomic role to the AtomicRole table; other basic roles are ignored.
     *
     * @param bas    the basic role we would like to add
     * @param stmt   the corresponding sql statement
     * @throws Exception
     */
    private void addAtomicRole(IBasicRole bas, Statement stmt) throws Exception {
        String basicRName = getIntoTableName(bas);
        if (bas instanceof AtomicRole) {
            AtomicRole atomicRole = (AtomicRole) bas;
            stmt.execute("INSERT IGNORE INTO AtomicRole VALUES(" + basicRName + ");");
            if (!roles.contains(atomicRole)) {
                roles.addElement(atomicRole);
            }
        }

    }

    /**
     * Adds an atomic valueSET to the correct table
     *
     * @param bas    the atomic valueSet which we would like to add
     * @param stmt   the corresponding sql statement
     * @throws Exception
     */
    private void addAtomicValueSet(IBasicValueSet bas, Statement stmt) throws Exception {
        String basicVName = getIntoTableName(bas);
        if (bas instanceof AtomicValueSet) {
            AtomicValueSet atomicV = (AtomicValueSet) bas;
            stmt.execute("INSERT IGNORE INTO AtomicValueSet  VALUES(" + basicVName + ");");
            if (!valueSets.contains(atomicV)) {
                valueSets.addElement(atomicV);
            }
        }
    }

    /**
     * Adds a basic valueSet:We must decide whether the valueset
     * is an atomicSet or an attribute range.
     *
     * @param bas    the basic valueSet we would like to add
     * @param stmt   the corresponding sql statement
     * @throws Exception
     */
    private void addBasicValueSet(IBasicValueSet bas, Statement stmt) throws Exception {
        String basicVName = getIntoTableName(bas);
        if (bas instanceof AtomicValueSet) {
            AtomicValueSet atomicV = (AtomicValueSet) bas;
            stmt.execute("INSERT IGNORE INTO BasicValueSet  VALUES(" + basicVName + ");");
            if (!valueSets.contains(atomicV)) {
                valueSets.addElement(atomicV);
            }
        } else {
            stmt.execute("INSERT IGNORE INTO AttributeRange VALUES(" + basicVName + ");");
            if (bas instanceof ConceptAttributeRange) {
                ConceptAttributeRange CARange = (ConceptAttributeRange) bas;
                ConceptAttribute concAttr = CARange.getConceptAttribute();
                String concAttrName = getIntoTableName(concAttr);
                stmt.execute("INSERT IGNORE INTO RangeWhoistheConceptAttribute VALUES(" + basicVName + ", " + concAttrName + ");");
                addAtomicConcAttr(concAttr, stmt);
            } else {
                RoleAttributeRange RARange = (RoleAttributeRange) bas;
                RoleAttribute roleAttr = RARange.getRoleAttribute();
                String roleAttrName = getIntoTableName(roleAttr);
                stmt.execute("INSERT IGNORE INTO RangeWhoistheRoleAttribute VALUES(" + basicVName + ", " + roleAttrName + ");");
                addAtomicRoleAttr(roleAttr, stmt);
            }
        }
    }



    /**
     * Adds a Isa pair(basic,general concept) to the isa table
     *
     * @param bas   is the basic concept
     * @param gen   is the general concept
     * @param stmt  the corresponding sql statement
     */
    private void addIsa(IBasicConcept bas, IConcept gen, Statement stmt) {
        try {
            String basName = getIntoTableName(bas);
            String genName = getIntoTableName(gen);
            stmt.execute("INSERT IGNORE INTO Isa VALUES ('" + basName + "', " + genName + ");");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds a Isa pair(basic,general concept) to the isaConcept table
     *
     * @param bas   is the basic concept
     * @param gen   is the general concept
     * @param stmt  the corresponding sql statement
     */
    private void addIsaConcept(IBasicConcept bas, IConcept gen, Statement stmt) throws Exception {
        String basName = getIntoTableName(bas);
        String genName = getIntoTableName(gen);
        stmt.execute("INSERT IGNORE INTO IsaConcept VALUES ('" + basName + "', " + genName + ");");
    }


    /**
     * Adds a simple(not negative) conceptAttribute.Put into the conceptAttributes vector as well.
     *
     * @param bas   The concept attribute we want to add to the table
     * @param stmt  the corresponding sql statement
     * @throws Exception
     */
    private void addAtomicConcAttr(ConceptAttribute bas, Statement stmt) throws Exception {
        String concAttrName = getIntoTableName(bas);
        stmt.execute("INSERT IGNORE INTO ConceptAttribute VALUES(" + concAttrName + ");");
        if (!conceptAttributes.contains(bas)) {
            conceptAttributes.addElement(bas);
        }
    }


    /**
     * Adds a simple(not negative) RoleAttribute.Put into the roleAttributes vector as well.
     *
     * @param bas   The role attribute we want to add to the table
     * @param stmt  the corresponding sql statement
     * @throws Exception
     */
    private void addAtomicRoleAttr(RoleAttribute bas, Statement stmt) throws Exception {
        String roleAttrName = getIntoTableName(bas);
        stmt.execute("INSERT IGNORE INTO RoleAttribute VALUES(" + roleAttrName + ");");
        if (!roleAttributes.contains(bas)) {
            roleAttributes.addElement(bas);
        }
    }

    /**
     * Adds the general concept using the corresponding helper method, also implements negation.
     *
     * @param gen    the general concept which we would like to insert into the corresponding tabe.
     * @param stmt   the corresponding sql statement
     * @throws Exception
     */
    private void addGeneralConcept(IConcept gen, Statement stmt) throws Exception {

        if (gen instanceof AtomicConcept || gen instanceof ExistentialRole || gen instanceof ConceptAttributeDomain) {
            addBasicConcept2((IBasicConcept) gen, stmt);

        } else {
            NegatedBasicConcept negbc = (NegatedBasicConcept) gen;
            String negatedConcName = getIntoTableName(negbc);
            IBasicConcept conc = negbc.getNegatedConcept();
            String concName = getIntoTableName(conc);

            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES(" + negatedConcName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES(" + negatedConcName + ", " + concName + ")");
            addBasicConcept2(conc, stmt);

        }
    }

    /**
     * Adds the general concept
     *
     * @param gen    the general concept which we would like to insert into the corresponding tabe.
     * @param stmt   the corresponding sql statement
     * @throws Exception
     */
    private void addGeneralConcept2(IConcept gen, Statement stmt) throws Exception {

        if (gen instanceof AtomicConcept || gen instanceof ExistentialRole || gen instanceof ConceptAttributeDomain) {
            String genCName = getIntoTableName(gen);
            if (gen instanceof AtomicConcept) {
                AtomicConcept atomicConc = (AtomicConcept) gen;
                stmt.execute("INSERT IGNORE INTO GeneralConcept VALUES(" + genCName + ");");
                if (!concepts.contains(atomicConc)) {
                    concepts.addElement(atomicConc);
                }
            } else if (gen instanceof ExistentialRole) {
                ExistentialRole exRole = (ExistentialRole) gen;
                IBasicRole basicR = exRole.getBasicRole();
                String roleName = getIntoTableName(basicR);

                stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES(" + genCName + ");");
                stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES(" + genCName + " , " + roleName + ");");
                addBasicRole(basicR, stmt);
            } else {
                ConceptAttributeDomain CADomain = (ConceptAttributeDomain) gen;
                ConceptAttribute concAttr = CADomain.getConceptAttribute();
                String concAttrName = getIntoTableName(concAttr);

                stmt.execute("INSERT IGNORE INTO ConceptAttributeDomain VALUES(" + genCName + ");");
                stmt.execute("INSERT IGNORE INTO DomWhoistheConceptAttribute VALUES(" + genCName + ", " + concAttrName + ");");
                addAtomicConcAttr(concAttr, stmt);
            }
        } else {
            NegatedBasicConcept negbc = (NegatedBasicConcept) gen;
            String negatedConcName = getIntoTableName(negbc);
            IBasicConcept conc = negbc.getNegatedConcept();
            String concName = getIntoTableName(conc);

            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES(" + negatedConcName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES(" + negatedConcName + ", " + concName + ")");
            addBasicConcept(conc, stmt);

        }
    }


    /**
     * Adds a general role using helper method also implements negation.
     *
     * @param gen
     * @param stmt
     * @throws Exception
     */
    private void addGeneralRole(IRole gen, Statement stmt) throws Exception {
        if (gen instanceof AtomicRole || gen instanceof RoleAttributeDomain) {
            addBasicRole((IBasicRole) gen, stmt);

        } else {
            NegatedBasicRole negbr = (NegatedBasicRole) gen;
            String negatedRoleName = getIntoTableName(negbr);
            IBasicRole role = negbr.getNegatedRole();
            String roleName = getIntoTableName(role);

            stmt.execute("INSERT IGNORE INTO NegatedRole VALUES(" + negatedRoleName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRole VALUES(" + negatedRoleName + ", " + roleName + ")");
            addBasicRole(role, stmt);
        }
    }

    /**
     * Adds a general role: atomic roles also go into the GeneralRole table with a Direct or
     * Inverse id, role attribute domains and negated roles are handled as well.
     * @param gen
     * @param stmt
     * @throws Exception
     */
    private void addGeneralRole2(IRole gen, Statement stmt) throws Exception {
        String genRName = getIntoTableName(gen);
        if (gen instanceof AtomicRole) {
            AtomicRole atomicRole = (AtomicRole) gen;
            stmt.execute("INSERT IGNORE INTO AtomicRole VALUES(" + genRName + ");");
            stmt.execute("INSERT IGNORE INTO GeneralRole VALUES(" + genRName + ");");
            if (!atomicRole.isInverse()) {
                stmt.execute("INSERT IGNORE INTO AtomicDirectRole VALUES(" + genRName + ");");
            } else {
                stmt.execute("INSERT IGNORE INTO AtomicInverseRole VALUES(" + genRName + ");");
            }
            if (!roles.contains(atomicRole)) {
                roles.addElement(atomicRole);
            }
        } else if (gen instanceof RoleAttributeDomain) {
            RoleAttributeDomain RADomain = (RoleAttributeDomain) gen;
            RoleAttribute roleAttr = RADomain.getRoleAttribute();
            String roleAttrName = getIntoTableName(roleAttr);

            stmt.execute("INSERT IGNORE INTO RoleAttributeDomain VALUES(" + genRName + ");");
            if (!RADomain.isInverse()) {
                stmt.execute("INSERT IGNORE INTO RoleAttributeDirectDomain VALUES(" + genRName + ");");
            } else {
                stmt.execute("INSERT IGNORE INTO RoleAttributeInverseDomain VALUES(" + genRName + ");");
            }
            stmt.execute("INSERT IGNORE INTO DomWhoistheRoleAttribute VALUES(" + genRName + ", " + roleAttrName + ");");
            addAtomicRoleAttr(roleAttr, stmt);
        } else {
            NegatedBasicRole negbr = (NegatedBasicRole) gen;
            String negatedRoleName = getIntoTableName(negbr);
            IBasicRole role = negbr.getNegatedRole();
            String roleName = getIntoTableName(role);

            stmt.execute("INSERT IGNORE INTO NegatedRole VALUES(" + negatedRoleName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRole VALUES(" + negatedRoleName + ", " + roleName + ")");
            addBasicRole(role, stmt);
        }

    }

    /**
     * Adds a general valueSET,using helper method and representing negation.
     * @param gen
     * @param stmt
     * @throws Exception
     */
    private void addGeneralValueSet(IValueSet gen, Statement stmt) throws Exception {
        if (gen instanceof BasicValueSet) {
            addBasicValueSet((IBasicValueSet) gen, stmt);
        } else {
            NegatedBasicValueSet negbv = (NegatedBasicValueSet) gen;
            String negatedVName = getIntoTableName(negbv);
            IBasicValueSet valueSet = negbv.getNegatedValueSet();
            String valueSetName = getIntoTableName(valueSet);

            stmt.execute("INSERT IGNORE INTO NegatedValueSet VALUES(" + negatedVName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheValueSet VALUES(" + negatedVName + ", " + valueSetName + ")");
            addBasicValueSet(valueSet, stmt);
        }
    }

    /**
     * Adds a general valueSET, writing basic value sets directly and representing negation.
     * @param gen
     * @param stmt
     * @throws Exception
     */
    private void addGeneralValueSet2(IValueSet gen, Statement stmt) throws Exception {
        if (gen instanceof BasicValueSet) {
            String genVName = getIntoTableName(gen);
            if (gen instanceof AtomicValueSet) {
                AtomicValueSet atomicV = (AtomicValueSet) gen;
                stmt.execute("INSERT IGNORE INTO GeneralValueSet  VALUES(" + genVName + ");");
                if (!valueSets.contains(atomicV)) {
                    valueSets.addElement(atomicV);
                }
            } else {
                stmt.execute("INSERT IGNORE INTO AttributeRange VALUES(" + genVName + ");");
                if (gen instanceof ConceptAttributeRange) {
                    ConceptAttributeRange CARange = (ConceptAttributeRange) gen;
                    ConceptAttribute concAttr = CARange.getConceptAttribute();
                    String concAttrName = getIntoTableName(concAttr);
                    stmt.execute("INSERT IGNORE INTO RangeWhoistheConceptAttribute VALUES(" + genVName + ", " + concAttrName + ");");
                    addAtomicConcAttr(concAttr, stmt);
                } else {
                    RoleAttributeRange RARange = (RoleAttributeRange) gen;
                    RoleAttribute roleAttr = RARange.getRoleAttribute();
                    String roleAttrName = getIntoTableName(roleAttr);
                    stmt.execute("INSERT IGNORE INTO RangeWhoistheRoleAttribute VALUES(" + genVName + ", " + roleAttrName + ");");
                    addAtomicRoleAttr(roleAttr, stmt);
                }
            }
        } else {
            NegatedBasicValueSet negbv = (NegatedBasicValueSet) gen;
            String negatedVName = getIntoTableName(negbv);
            IBasicValueSet valueSet = negbv.getNegatedValueSet();
            String valueSetName = getIntoTableName(valueSet);

            stmt.execute("INSERT IGNORE INTO NegatedValueSet VALUES(" + negatedVName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheValueSet VALUES(" + negatedVName + ", " + valueSetName + ")");
            addBasicValueSet(valueSet, stmt);
        }
    }


    /**
     * Adds a general ConcAttribute which represents negation
     * @param gen
     * @param stmt
     * @throws Exception
     */
    private void addGeneralConcAttr(IConceptAttribute gen, Statement stmt) throws Exception {
        if (gen instanceof ConceptAttribute) {
            addAtomicConcAttr((ConceptAttribute) gen, stmt);
        } else {
            NegatedConceptAttribute negca = (NegatedConceptAttribute) gen;
            String negatedCAName = getIntoTableName(negca);
            ConceptAttribute concAttr = negca.getNegatedConceptAttribute();
            String concAttrName = getIntoTableName(concAttr);

            stmt.execute("INSERT IGNORE INTO NegatedConceptAttribute VALUES(" + negatedCAName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConceptAttribute VALUES(" + negatedCAName + ", " + concAttrName + ")");
            addAtomicConcAttr(concAttr, stmt);
        }
    }

}
