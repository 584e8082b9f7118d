package it.uniroma1.dis.quonto.mastro.impl;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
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
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.mastro.IMetaDataRepository;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class DBManager {
    private String dburl = "";
    private String usr = "";
    private String pass = "";
    private String jdbcDriver = "";
    private String dbname = "";


    private ITBox tbox = null;
    private IMetaDataRepository mdr = null;

    private Vector concepts = new Vector();
    private Vector roles = new Vector();

    /**
     * Generates the Virtual Repository using the deductive closure of the ontology
     *
     * @param fromXmlTbox  the ontology model
     * @param repository       the meta data repository
     * @throws Exception
     */
    public void storeOntology2(ITBox fromXmlTbox, MetaDataRepository repository) throws Exception {
	mdr = repository;
	tbox = fromXmlTbox;
	Connection con = null;
	Class.forName(jdbcDriver);
	con = DriverManager.getConnection(dburl + dbname, usr, pass);
	Statement stmt = con.createStatement();
	
	/**
	 * Counters
	 */
	int genConcid = 0;
	int genRoleid = 0;
	int genValueid = 0;
	int genCAid = 0;
	int genRAid = 0;
	
	
	OntologyAlphabet alphabet = tbox.getAlphabet();
	// insert concepts of the alphabet
	Collection<AtomicConcept> concepts = alphabet.getConcepts();
	Iterator<AtomicConcept> conceptsIter = concepts.iterator();
	while (conceptsIter.hasNext()) {
	    addAtomicConcept(conceptsIter.next(), stmt);
	}
	// insert roles of the alphabet
	Collection<AtomicRole> roles = alphabet.getRoles();
	Iterator<AtomicRole> rolesIter = roles.iterator();
	while (rolesIter.hasNext()) {
	    try {
		addAtomicRole(rolesIter.next(), stmt);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	// insert concept attributes of the alphabet
	Collection<ConceptAttribute> concAttr = alphabet.getConceptAttributes();
	Iterator<ConceptAttribute> cAttrIter = concAttr.iterator();
	while (cAttrIter.hasNext()) {
	    addAtomicConcAttr(cAttrIter.next(), stmt);
	}
	// insert role attributes of the alphabet
	Collection<RoleAttribute> roleAttr = alphabet.getRoleAttributes();
	Iterator<RoleAttribute> rAttrIter = roleAttr.iterator();
	while (rAttrIter.hasNext()) {
	    addAtomicRoleAttr(rAttrIter.next(), stmt);
	}
	// insert value sets of the alphabet
	Collection<AtomicValueSet> value = alphabet.getValueSets();
	Iterator<AtomicValueSet> valueIter = value.iterator();
	while (valueIter.hasNext()) {
	    addAtomicValueSet(valueIter.next(), stmt);
	}

	// insert assertions of the expanded TBox
	ITBox expandedTBox = tbox.getExpansion();
	Collection asser = expandedTBox.getAssertions();
	Iterator asser_it = asser.iterator();
	while (asser_it.hasNext()) {
	    ITBoxAssertion ass = (ITBoxAssertion) asser_it.next();
	    if (ass instanceof InclusionAssertion) {
		InclusionAssertion inclu = (InclusionAssertion) ass;
		IIncluding gen = inclu.getIncluding();
		IIncluded bas = inclu.getIncluded();
		// check for empty elements
		if (inclu.isNegativeInclusion()) {
		    if (bas.getName().equals(gen.getName())) {
			// is empty
			if (bas instanceof IBasicConcept) {
			    insertNames(con, "EmptyConcept", bas.getName());
			} else if (bas instanceof IBasicRole) {
			    insertNames(con, "EmptyRole", bas.getName());
			} else if (bas instanceof IBasicValueSet) {
			    insertNames(con, "EmptyValueSet", bas.getName());
			} else if (bas instanceof IConceptAttribute) {
			    insertNames(con, "EmptyConceptAttribute", bas.getName());
			} else if (bas instanceof IRoleAttribute) {
			    insertNames(con, "EmptyRoleAttribute", bas.getName());
			}
		    }
		}
		if (bas instanceof IBasicConcept) {
		    addBasicConcept((IBasicConcept) bas, stmt);

		    addGeneralConcept2((IConcept) gen, stmt);

		    addConceptInclusion((IBasicConcept) bas, (IConcept) gen, stmt, genConcid++);
		} else if (bas instanceof IBasicRole) {
		    addBasicRole((IBasicRole) bas, stmt);

		    addGeneralRole2((IRole) gen, stmt);

		    addRoleInclusion((IBasicRole) bas, (IRole) gen, stmt, genRoleid++);
		} else if (bas instanceof IBasicValueSet) {
		    addBasicValueSet((IBasicValueSet) bas, stmt);

		    addGeneralValueSet2((IValueSet) gen, stmt);

		    addValueSetInclusion((IBasicValueSet) bas, (IValueSet) gen, stmt, genValueid++);
		} else if (bas instanceof ConceptAttribute) {
		    addAtomicConcAttr((ConceptAttribute) bas, stmt);

		    addGeneralConcAttr2((IConceptAttribute) gen, stmt);

		    addConcAttrInclusion((ConceptAttribute) bas, (IConceptAttribute) gen, stmt, genCAid++);
		} else {/* bas instanceof RoleAttribute */
		    addAtomicRoleAttr((RoleAttribute) bas, stmt);

		    addGeneralRoleAttr2((IRoleAttribute) gen, stmt);

		    addRoleAttrInclusion((RoleAttribute) bas, (IRoleAttribute) gen, stmt, genRAid++);
		}
		if (gen instanceof BasicConcept) {
		    insertNames(con, "IsaConcept", bas.getName(), gen.getName());
		} else if (gen instanceof NegatedBasicConcept) {
		    IBasicConcept includedConc = (IBasicConcept) inclu.getIncluded();
		    NegatedBasicConcept includingConc = (NegatedBasicConcept) gen;
		    IBasicConcept includingPosConc = includingConc.getNegatedConcept();
		    insertNames(con, "DisjointConcepts", includingPosConc.getName(), includedConc.getName());
		    insertNames(con, "Disjoint", includingPosConc.getName(), includedConc.getName());
		} else if (gen instanceof BasicRole) {
		    insertNames(con, "IsaRole", bas.getName(), gen.getName());
		} else if (gen instanceof NegatedBasicRole) {
		    IBasicRole includedRole = (IBasicRole) inclu.getIncluded();
		    NegatedBasicRole includingRole = (NegatedBasicRole) gen;
		    IBasicRole includingPosRole = includingRole.getNegatedRole();
		    insertNames(con, "DisjointRoles", includingPosRole.getName(), includedRole.getName());
		    insertNames(con, "Disjoint", includingPosRole.getName(), includedRole.getName());
		} else if (gen instanceof BasicValueSet) {
		    insertNames(con, "IsaValueSet", bas.getName(), gen.getName());
		} else if (gen instanceof NegatedBasicValueSet) {
		    IBasicValueSet includedValueSet = (IBasicValueSet) inclu.getIncluded();
		    NegatedBasicValueSet includingValueSet = (NegatedBasicValueSet) gen;
		    IBasicValueSet includingPosValueSet = includingValueSet.getNegatedValueSet();
		    insertNames(con, "DisjointValueSets", includingPosValueSet.getName(), includedValueSet.getName());
		    insertNames(con, "Disjoint", includingPosValueSet.getName(), includedValueSet.getName());
		} else if (gen instanceof ConceptAttribute) {
		    insertNames(con, "IsaConceptAttribute", bas.getName(), gen.getName());
		} else if (gen instanceof NegatedConceptAttribute) {
		    ConceptAttribute includedConcAttr = (ConceptAttribute) inclu.getIncluded();
		    NegatedConceptAttribute includingConcAttr = (NegatedConceptAttribute) gen;
		    ConceptAttribute includingPosConcAttr = includingConcAttr.getNegatedConceptAttribute();
		    insertNames(con, "DisjointConceptAttributes", includingPosConcAttr.getName(), includedConcAttr.getName());
		    insertNames(con, "Disjoint", includingPosConcAttr.getName(), includedConcAttr.getName());
		} else if (gen instanceof RoleAttribute) {
		    insertNames(con, "IsaRoleAttribute", bas.getName(), gen.getName());
		} else if (gen instanceof NegatedRoleAttribute) {
		    RoleAttribute includedRoleAttr = (RoleAttribute) inclu.getIncluded();
		    NegatedRoleAttribute includingRoleAttr = (NegatedRoleAttribute) gen;
		    RoleAttribute includingPosRoleAttr = includingRoleAttr.getNegatedRoleAttribute();
		    insertNames(con, "DisjointRoleAttribute", includingPosRoleAttr.getName(), includedRoleAttr.getName());
		    insertNames(con, "Disjoint", includingPosRoleAttr.getName(), includedRoleAttr.getName());
		}

	    } else if (ass instanceof FunctionalityAssertion) {
		IFunctionable functionated = ((FunctionalityAssertion) ass).getFuncArgument();
		if (functionated instanceof IBasicRole) {
		    addRoleFunctionality((IBasicRole) functionated, stmt);
		} else if (functionated instanceof ConceptAttribute) {
		    addConcAttrFunctionality((ConceptAttribute) functionated, stmt);
		} else {/* functionated instanceof RoleAttribute */
		    addRoleAttrFunctionality((RoleAttribute) functionated, stmt);
		}
	    }
	}

	try {
	    con.close();
	} catch (Exception e) {
	    throw new QuontoSystemErrorException("Close Connection Error:\n" + e.getLocalizedMessage());
	}
    }

    private void insertNames(Connection con, String table, String... names) throws SQLException {
	StringBuilder sql = new StringBuilder("INSERT IGNORE INTO ").append(table).append(" VALUES(");
	for (int i = 0; i < names.length; i++) {
	    sql.append(i > 0 ? ", ?" : "?");
	}
	sql.append(")");
	PreparedStatement ps = con.prepareStatement(sql.toString());
	try {
	    for (int i = 0; i < names.length; i++) {
		ps.setString(i + 1, names[i]);
	    }
	    ps.executeUpdate();
	} finally {
	    ps.close();
	}
    }

    public void deleteMetalevel(Collection metaUnaries, Collection metaBinaries, Collection metaTernaries) throws SQLException, Exception {
	String sqlStr = "DELETE FROM ";
	Connection con = null;
	Class.forName(jdbcDriver);
	con = DriverManager.getConnection(dburl, "quonto", "<password>");
	Statement stmt = con.createStatement();
	stmt.execute("use " + dbname + ";");
	
	con = DriverManager.getConnection(dburl + dbname, "quonto", "<password>");
	stmt = con.createStatement();

	Iterator metaUnaries_i = metaUnaries.iterator();
	while (metaUnaries_i.hasNext()) {
	    String unaryName = ((ISet) metaUnaries_i.next()).getName();
	    System.out.println(unaryName);
	    stmt.executeUpdate(sqlStr + unaryName + ";");
	}
	
	Iterator metaBinaries_i = metaBinaries.iterator();
	while (metaBinaries_i.hasNext()) {
	    String binaryName = ((ISet) metaBinaries_i.next()).getName();
	    stmt.executeUpdate(sqlStr + binaryName + ";");
	}
	
	Iterator metaTernaries_i = metaTernaries.iterator();
	while (metaTernaries_i.hasNext()) {
	    String ternaryName = ((ISet) metaTernaries_i.next()).getName();
	    stmt.executeUpdate(sqlStr + ternaryName + ";");
	}
	
	try {
	    con.close();
	} catch (Exception e) {
	    throw new QuontoSystemErrorException("Close Connection Error:\n" + e.getLocalizedMessage());
	}
    }
	
    /**
     * Generates the Virtual Repository that represents the given ontology
     *
     * @param fromXmlTbox
     *            the ontology model
     * @param repository
     *            the meta data repository
     * @throws Exception
     */
    public void storeOntology(ITBox fromXmlTbox, MetaDataRepository repository) throws Exception {
	mdr = repository;
	tbox = fromXmlTbox;
	Connection con = null;
	Class.forName(jdbcDriver);
	con = DriverManager.getConnection(dburl + dbname, usr, pass);

	Statement stmt = con.createStatement();
	/**
	 * Counters
	 */
	int genConcid = 0;
	int genRoleid = 0;
	int genValueid = 0;
	int genCAid = 0;
	int genRAid = 0;
	/**
	 * Insert in: concepts, roles, valuesets, concAttr, roleAttr
	 */
	Collection asser = tbox.getAssertions();
	Iterator asser_it = asser.iterator();
	
	while (asser_it.hasNext()) {
	    ITBoxAssertion ass = (ITBoxAssertion) asser_it.next();
	    if (ass instanceof InclusionAssertion) {
		InclusionAssertion inclu = (InclusionAssertion) ass;
		IIncluding gen = inclu.getIncluding();
		IIncluded bas = inclu.getIncluded();
		if (bas instanceof IBasicConcept) {
		    addBasicConcept((IBasicConcept) bas, stmt);

		    addGeneralConcept((IConcept) gen, stmt);

		    addConceptInclusion((IBasicConcept) bas, (IConcept) gen, stmt, genConcid++);
		} else if (bas instanceof IBasicRole) {
		    addBasicRole((IBasicRole) bas, stmt);

		    addGeneralRole((IRole) gen, stmt);

		    addRoleInclusion((IBasicRole) bas, (IRole) gen, stmt, genRoleid++);
		} else if (bas instanceof IBasicValueSet) {
		    addBasicValueSet((IBasicValueSet) bas, stmt);

		    addGeneralValueSet((IValueSet) gen, stmt);

		    addValueSetInclusion((IBasicValueSet) bas, (IValueSet) gen, stmt, genValueid++);
		} else if (bas instanceof ConceptAttribute) {
		    addAtomicConcAttr((ConceptAttribute) bas, stmt);

		    addGeneralConcAttr((IConceptAttribute) gen, stmt);

		    addConcAttrInclusion((ConceptAttribute) bas, (IConceptAttribute) gen, stmt, genCAid++);
		} else {/* bas instanceof RoleAttribute */
		    addAtomicRoleAttr((RoleAttribute) bas, stmt);

		    addGeneralRoleAttr((IRoleAttribute) gen, stmt);

		    addRoleAttrInclusion((RoleAttribute) bas, (IRoleAttribute) gen, stmt, genRAid++);
		}
	    } else if (ass instanceof FunctionalityAssertion) {
		IFunctionable functionated = ((FunctionalityAssertion) ass).getFuncArgument();
		if (functionated instanceof IBasicRole) {
		    addRoleFunctionality((IBasicRole) functionated, stmt);
		} else if (functionated instanceof ConceptAttribute) {
		    addConcAttrFunctionality((ConceptAttribute) functionated, stmt);
		} else {/* functionated instanceof RoleAttribute */
		    addRoleAttrFunctionality((RoleAttribute) functionated, stmt);
		}

	    }
	}

	/**
	 * 
	 * Starting from concepts, roles, valuesets, concAttr, roleAttr
         * generates all the other tables
         */
	addExpandedAtomic(stmt);
	makeIsaAndDisjoint(stmt);
	makeTypes(stmt);
	makeExpandedEmpties(stmt);
	dropEmptiesFromIsaDisjointFunctional(stmt);

	try {
	    con.close();
	} catch (Exception e) {
	    throw new QuontoSystemErrorException("Close Connection Error:\n" + e.getLocalizedMessage());
	}
    }
    
    /**
     * Inserts into the repository the set containing the concept generated from the given basic description
     * @param bas the basic concept description
     * @param stmt the statement that can be executed in the DB system
     */
    private void addAtomicConcept(IBasicConcept bas, Statement stmt) throws Exception {
	AtomicConcept currConc = null;

	String basicCName = getIntoTableName(bas);
	if (bas instanceof AtomicConcept) {
	    currConc = (AtomicConcept) bas;
	    stmt.execute("INSERT IGNORE INTO AtomicConcept VALUES(" + basicCName + ");");
	    if (!concepts.contains(currConc))
		concepts.addElement(currConc);
	}
    }
    
    /**
     * Inserts into the repository all the repository elements generated from the given basic description
     * @param bas the basic concept description
     * @param stmt the statement that can be executed in the DB system
     */
    private void addBasicConcept(IBasicConcept bas, Statement stmt) throws Exception {
	AtomicConcept currConc = null;

	// add to BasicConcept
	String basicCName = getIntoTableName(bas);
	stmt.execute("INSERT IGNORE INTO BasicConcept VALUES(" + basicCName + ");");

	if (bas instanceof AtomicConcept) { // add to AtomicConcept
	    currConc = (AtomicConcept) bas;
	    stmt.execute("INSERT IGNORE INTO AtomicConcept VALUES(" + basicCName + ");");
	    if (!concepts.contains(currConc))
		concepts.addElement(currConc);
	} else if (bas instanceof ExistentialRole) {
	    // add to ExistentialRole and subelements
	    ExistentialRole exRole = (ExistentialRole) bas;
	    IBasicRole basicR = exRole.getBasicRole();
	    String roleName = getIntoTableName(basicR);
	    stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES(" + basicCName + ");");

	    stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES(" + basicCName + " , " + roleName + ");");
	    addBasicRole(basicR, stmt);
	} else { /* bas instanceof ConceptAttributeDomain */

	    // add to ConceptAttributeDomain and subelements
	    ConceptAttributeDomain CADomain = (ConceptAttributeDomain) bas;
	    ConceptAttribute concAttr = CADomain.getConceptAttribute();
	    String concAttrName = getIntoTableName(concAttr);

	    stmt.execute("INSERT IGNORE INTO ConceptAttributeDomain VALUES(" + basicCName + ");");
	    stmt.execute("INSERT IGNORE INTO DomWhoistheConceptAttribute VALUES(" + basicCName + ", " + concAttrName + ");");
	    addAtomicConcAttr(concAttr, stmt);
	}
    }
}
