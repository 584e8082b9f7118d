package it.uniroma1.dis.quonto.mastro.impl;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.Ontology;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mastro.IMetaDataRepository;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The meta data repository, with reasoning and query answering methods using
 * the meta-level TBox manager.
 */
public class MetaDataRepository implements IMetaDataRepository {

    /**
     * The meta-level TBox manager used to reason about the metalevel.
     */
    private TBoxManager metaTboxman = null;

    /**
     * Manager of the metalevel DB.
     */
    private DBManager dbman = null;

    /**
     * A domain factory.
     */
    private DomainFactory domfac = DomainFactory.getFactory();

    /**
     * TBox that actually includes a representation of the informations stored in the DB.
     */
    private ITBox tbox = domfac.getNewTBox();

    /**
     * The A-box used to instantiate the ontology over which queries are executed.
     */
    private IABox abox = null;

    /**
     * The concepts of the Ontology whose TBox is stored in this DB.
     */
    private Vector concepts = new Vector();

    /**
     * The roles of the Ontology whose TBox is stored in this DB.
     */
    private Vector roles = new Vector();

    /**
     * The value-sets of the Ontology whose TBox is stored in this DB.
     */
    private Vector valueSets = new Vector();

    /**
     * The concept-attributes of the Ontology whose TBox is stored in this DB.
     */
    private Vector conceptAttributes = new Vector();

    /**
     * The role-attributes of the Ontology whose TBox is stored in this DB.
     */
    private Vector roleAttributes = new Vector();

    /**
     * The relative path for the ontology xml files.
     */
    private String Ontoxmlfilepath = "";

    /**
     * The path for the Database.
     */
    private String dbpath = "jdbc:mysql://localhost/";

    /**
     * This contructor calls the TBoxManager for building the TBox and
     * instantiates a local DBManager.
     *
     * @param OntologyName the name of the Ontology whose DB must be created.
     * @param abox An A-box that will be used to initialize the ontology that will contain the meta-level TBox.
     * @param user the username for the DB.
     * @param pass the password for the DB.
     */
    public MetaDataRepository(String OntologyName, IABox abox, String user, String pass) throws SQLException, ClassNotFoundException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SAXException, IOException, ParserConfigurationException {
        loadProperties();
        // building the TBox
        // Ontoxmlfilepath must already be loaded here, which is why loadProperties runs first.
        // A parse or read failure is passed on, so no repository is built without its
        // meta-level TBox manager.
        metaTboxman = new TBoxManager(Ontoxmlfilepath);

        // instantiation of DBManager
        dbman = new DBManager(OntologyName, dbpath, user, pass);

        this.abox = abox;
    }

    /**
     * Getter method.
     *
     * @return A DBManager.
     */
    public DBManager getDBManager() {
        return dbman;
    }

    /**
     * Method used to load properties, interested by the Mastro part, from Setting.ini file.
     */
    private void loadProperties() {
        Properties properties = new Properties();
        FileInputStream in = null;
        try {
            // The path is relative to the working directory of the process.
            in = new FileInputStream("./resources/configuration/Setting.ini");
            properties.load(in);
        }
        catch (IOException e) {
            System.out.println("error:\n" + e.getLocalizedMessage());
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    System.out.println("error:\n" + e.getLocalizedMessage());
                }
            }
        }

        // If the file or a key is absent, the field keeps its initial value.
        Ontoxmlfilepath = properties.getProperty("MdrOntologyXmlPath", Ontoxmlfilepath);
        dbpath = properties.getProperty("DBPath", dbpath);
    }

    /**
     * Method used to store an ontology into the metalevel data repository.
     *
     * @param tbox The TBox that must be stored
     * @throws Exception.
     */
    @Override
    public void storeOntology(ITBox tbox) throws Exception {
        // Meta-level symbols are grouped by arity: concepts and value sets are unary, roles and
        // concept attributes binary, role attributes ternary.
        Collection metaUnaries = new HashSet();
        Collection metaBinaries = new HashSet();
        Collection metaTernaries = new HashSet();
        metaUnaries.addAll(metaTboxman.getConcepts());
        metaUnaries.addAll(metaTboxman.getValueSets());
        metaBinaries.addAll(metaTboxman.getRoles());
        metaBinaries.addAll(metaTboxman.getConceptAttributes());
        metaTernaries.addAll(metaTboxman.getRoleAttributes());
        // The meta DB tables must exist before storeOntology2 writes into them.
        dbman.createMetaDB(metaUnaries, metaBinaries, metaTernaries);
        dbman.storeOntology2(tbox, this);
        // The caches are replaced by DBManager's collections, and the casts require each of them
        // to be a Vector. Later name loads then add to those same objects.
        this.concepts = (Vector) dbman.getConcepts();
        this.roles = (Vector) dbman.getRoles();
        this.valueSets = (Vector) dbman.getValueSets();
        this.conceptAttributes = (Vector) dbman.getConceptAttributes();
        this.roleAttributes = (Vector) dbman.getRoleAttributes();

    }

    /**
     * Method used to delete ontology metalevel.
     *
     * @param tbox The TBox whose metalevel must be deleted
     * @throws Exception.
     */
    public void deleteOntologyMetalevel(ITBox tbox) throws Exception {
        Collection metaUnaries = new HashSet();
        Collection metaBinaries = new HashSet();
        Collection metaTernaries = new HashSet();
        // The grouping handed to deleteMetalevel is built here separately from the one in
        // storeOntology.
        metaUnaries.addAll(metaTboxman.getConcepts());
        metaBinaries.addAll(metaTboxman.getRoles());
        metaBinaries.addAll(metaTboxman.getConceptAttributes());
        metaBinaries.addAll(metaTboxman.getValueSets());
        metaTernaries.addAll(metaTboxman.getRoleAttributes());
        dbman.deleteMetalevel(metaUnaries, metaBinaries, metaTernaries);

    }

    /**
     * Method used to create the DB representing the A-level of the Direct Mapping.
     */
    public void createDB(String ontologyName) {
        try {
            // Any failure is printed and not rethrown, so callers cannot tell whether the DB was
            // created.
            dbman.createDirectMappingAboxDB(ontologyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that returns the Ontology represented by this metadata repository.
     *
     * @throws Exception.
     */
    @Override
    public IOntology getOntology() throws Exception {
        DomainFactory domfac = this.domfac;
        // Each call reloads the stored inclusions and functionalities into the field TBox through
        // getTboxByMetalevel.
        return new Ontology(domfac, getTboxByMetalevel(), new DirectMappingABox());
    }

    /**
     * Method that returns the meta-level TBox manager of this metadata repository.
     */
    @Override
    public TBoxManager getMetaTBoxManager() {
        return metaTboxman;
    }

    /**
     * Method for obtaining the TBox representing the meta data repository, from the informations stored in
     * the Database.
     *
     * @return A TBox with all informations from the Database.
     * @throws Exception
     */
    public ITBox getTboxByMetalevel() throws Exception {
        //create the TBox from the informations stored in the DB
        //create inclusions
        loadConceptInclusions();
        loadRoleInclusions();
        loadValueSetInclusions();
        loadConceptAttributeInclusions();
        loadRoleAttributeInclusions();
        //create functionality
        loadRoleFunctionalities();
        loadConcAttrFunctionalities();
        loadRoleAttrFunctionalities();
        // set the alphabet
        OntologyAlphabet alphabet = domfac.getOntologyAlphabet();
        // get the all the metalevel elements of the TBox
        Collection c = getConcepts();
        Iterator i = c.iterator();
        while (i.hasNext()) {
            alphabet.add(((AtomicConcept) i.next()).getName(), OntologyAlphabet.CONCEPT);
        }
        c = getConceptAttributes();
        i = c.iterator();
        while (i.hasNext()) {
            alphabet.add(((ConceptAttribute) i.next()).getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
        }
        c = getRoles();
        i = c.iterator();
        while (i.hasNext()) {
            alphabet.add(((AtomicRole) i.next()).getName(), OntologyAlphabet.ROLE);
        }
        c = getRoleAttributes();
        i = c.iterator();
        while (i.hasNext()) {
            alphabet.add(((RoleAttribute) i.next()).getName(), OntologyAlphabet.ROLE_ATTRIBUTE);
        }
        c = getValueSets();
        i = c.iterator();
        while (i.hasNext()) {
            alphabet.add(((AtomicValueSet) i.next()).getName(), OntologyAlphabet.VALUE_SET);
        }

        // tbox is a field, so every call adds assertions into the same TBox object and returns
        // that same object.
        tbox.setAlphabet(alphabet);

        return tbox;
    }

    /**
     * Method used to load role functionalities from the DB into MetaTBox.
     *
     * @throws Exception.
     */
    private void loadRoleFunctionalities() throws Exception {
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        IEvaluationResult er = null;
        // Each TBoxFuncWhoistheRole fact links a functionality record y to a role name x. Only x
        // is projected, so column 1 holds the role table name.
        BinaryAtom funcArgument = domfac.getBinaryAtom(domfac.getAtomicRole("TBoxFuncWhoistheRole"), new Variable(domfac, "y"), new Variable(domfac, "x"));
        cq.addConjunctedQueryAtom(funcArgument);
        cq.addHeadTerm(new Variable(domfac, "x"));
        ucq.addQuery(cq);
        er = execQuery(ucq);
        FunctionalityAssertion func = null;
        while (er.nextRow()) {
            String roleName = er.getConstantFromColumn(1).getName();
            // The name must resolve to a basic role, because of the IBasicRole cast.
            func = new FunctionalityAssertion(domfac, (IBasicRole) loadRoleFromTableName(roleName));
            tbox.addAssertion(func);

        }
    }

    /**
     * Method used to load concept attribute functionalities from the DB into MetaTBox.
     *
     * @throws Exception.
     */
    private void loadConcAttrFunctionalities() throws Exception {
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        IEvaluationResult er = null;
        BinaryAtom funcArgument = domfac.getBinaryAtom(domfac.getAtomicRole("TBoxFuncWhoistheConceptAttribute"), new Variable(domfac, "y"), new Variable(domfac, "x"));
        cq.addConjunctedQueryAtom(funcArgument);
        cq.addHeadTerm(new Variable(domfac, "x"));
        ucq.addQuery(cq);
        er = execQuery(ucq);
        FunctionalityAssertion func = null;
        while (er.nextRow()) {
            String concAttrName = er.getConstantFromColumn(1).getName();
            func = new FunctionalityAssertion(domfac, (ConceptAttribute) loadConcAttrFromTableName(concAttrName));
            tbox.addAssertion(func);

        }
    }

    /**
     * Method used to load role attribute functionalities from the DB into MetaTBox.
     *
     * @throws Exception.
     */
    private void loadRoleAttrFunctionalities() throws Exception {
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        IEvaluationResult er = null;
        BinaryAtom funcArgument = domfac.getBinaryAtom(domfac.getAtomicRole("TBoxFuncWhoistheRoleAttribute"), new Variable(domfac, "y"), new Variable(domfac, "x"));
        cq.addConjunctedQueryAtom(funcArgument);
        cq.addHeadTerm(new Variable(domfac, "x"));
        ucq.addQuery(cq);
        er = execQuery(ucq);
        FunctionalityAssertion func = null;
        while (er.nextRow()) {
            String roleName = er.getConstantFromColumn(1).getName();
            func = new FunctionalityAssertion(domfac, (RoleAttribute) loadRoleAttrFromTableName(roleName));
            tbox.addAssertion(func);

        }
    }

    /**
     * Method used to load concept inclusions from the DB into the MetaTBox.
     *
     * @throws Exception.
     */
    private void loadConceptInclusions() throws Exception {
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        IEvaluationResult er = null;
        // LeftConcept(y,x) and RightConcept(y,z) share y, which joins the two sides of one stored
        // inclusion. With head (x,z), column 1 is the included name and column 2 the including
        // name; columns are numbered from 1.
        BinaryAtom leftConc = domfac.getBinaryAtom(domfac.getAtomicRole("LeftConcept"), new Variable(domfac, "y"), new Variable(domfac, "x"));
        BinaryAtom rightConc = domfac.getBinaryAtom(domfac.getAtomicRole("RightConcept"), new Variable(domfac, "y"), new Variable(domfac, "z"));
        cq.addConjunctedQueryAtom(leftConc);
        cq.addConjunctedQueryAtom(rightConc);
        cq.addHeadTerm(new Variable(domfac, "x"));
        cq.addHeadTerm(new Variable(domfac, "z"));
        ucq.addQuery(cq);
        er = execQuery(ucq);
        while (er.nextRow()) {
            String includedName = er.getConstantFromColumn(1).getName();
            String includingName = er.getConstantFromColumn(2).getName();
            // Any inclusion with TopC on either side, compared case-insensitively, is left out of
            // the TBox.
            if (includedName.equalsIgnoreCase("TopC") || includingName.equalsIgnoreCase("TopC"))
                continue; // skip these assertions
            // The included side is cast to IBasicConcept, so a stored left-hand name must resolve
            // to a basic concept.
            IBasicConcept includedConc = (IBasicConcept) loadConceptFromTableName(includedName);
            IConcept includingConc = loadConceptFromTableName(includingName);
            tbox.addAssertion(domfac.getInclusionAssertion(includedConc, includingConc));
        }
    }

    /**
     * Method used to load role inclusions from the DB into the MetaTBox.
     *
     * @throws Exception.
     */
    private void loadRoleInclusions() throws Exception {
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        IEvaluationResult er = null;
        // This uses the same Left/Right join on y as the concept inclusions, with no Top filtering
        // for roles.
        BinaryAtom leftRole = domfac.getBinaryAtom(domfac.getAtomicRole("LeftRole"), new Variable(domfac, "y"), new Variable(domfac, "x"));
        BinaryAtom rightRole = domfac.getBinaryAtom(domfac.getAtomicRole("RightRole"), new Variable(domfac, "y"), new Variable(domfac, "z"));
        cq.addConjunctedQueryAtom(leftRole);
        cq.addConjunctedQueryAtom(rightRole);
        cq.addHeadTerm(new Variable(domfac, "x"));
        cq.addHeadTerm(new Variable(domfac, "z"));
        ucq.addQuery(cq);
        er = execQuery(ucq);
        while (er.nextRow()) {
            String includedName = er.getConstantFromColumn(1).getName();
            String includingName = er.getConstantFromColumn(2).getName();
            IBasicRole includedRole = (IBasicRole) loadRoleFromTableName(includedName);
            IRole includingRole = loadRoleFromTableName(includingName);
            tbox.addAssertion(domfac.getInclusionAssertion(includedRole, includingRole));

        }
    }

    /**
     * Method used to load value-set inclusions from the DB into the MetaTBox.
     *
     * @throws Exception.
     */
    private void loadValueSetInclusions() throws Exception {
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        IEvaluationResult er = null;
        BinaryAtom leftV = domfac.getBinaryAtom(domfac.getAtomicRole("LeftValueSet"), new Variable(domfac, "y"), new Variable(domfac, "x"));
        BinaryAtom rightV = domfac.getBinaryAtom(domfac.getAtomicRole("RightValueSet"), new Variable(domfac, "y"), new Variable(domfac, "z"));
        cq.addConjunctedQueryAtom(leftV);
        cq.addConjunctedQueryAtom(rightV);
        cq.addHeadTerm(new Variable(domfac, "x"));
        cq.addHeadTerm(new Variable(domfac, "z"));
        ucq.addQuery(cq);
        er = execQuery(ucq);
        while (er.nextRow()) {
            /*iterate over all the Value-Set inclusions in the DB and create the corresponding
            * object value-sets*/
            String includedName = er.getConstantFromColumn(1).getName();
            String includingName = er.getConstantFromColumn(2).getName();
            // Any inclusion with TopD on either side, compared case-insensitively, is left out;
            // other value-set inclusions are loaded.
            // So is an inclusion between predefined types (their disjointness, derived by the
            // expansion): a type is no left side of a TBox inclusion.
            if (includedName.equalsIgnoreCase("TopD") || includingName.equalsIgnoreCase("TopD")
                    || AbstractDataTypeManager.isPredefinedType(includedName))
                continue; // skip these assertions
            IBasicValueSet includedV = (IBasicValueSet) loadValueSetFromTableName(includedName);
            IValueSet includingV = loadValueSetFromTableName(includingName);
            tbox.addAssertion(domfac.getInclusionAssertion(includedV, includingV));
        }
    }

    /**
     * Method used to load concept attribute inclusions from the DB into the tbox.
     *
     * @throws Exception.
     */
    private void loadConceptAttributeInclusions() throws Exception {
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        IEvaluationResult er = null;
        BinaryAtom leftConcAttr = domfac.getBinaryAtom(domfac.getAtomicRole("LeftConceptAttribute"), new Variable(domfac, "y"), new Variable(domfac, "x"));
        BinaryAtom rightConcAttr = domfac.getBinaryAtom(domfac.getAtomicRole("RightConceptAttribute"), new Variable(domfac, "y"), new Variable(domfac, "z"));
        cq.addConjunctedQueryAtom(leftConcAttr);
        cq.addConjunctedQueryAtom(rightConcAttr);
        cq.addHeadTerm(new Variable(domfac, "x"));
        cq.addHeadTerm(new Variable(domfac, "z"));
        ucq.addQuery(cq);
        er = execQuery(ucq);
        while (er.nextRow()) {
            String includedName = er.getConstantFromColumn(1).getName();
            String includingName = er.getConstantFromColumn(2).getName();
            ConceptAttribute includedConcAttr = (ConceptAttribute) loadConcAttrFromTableName(includedName);
            IConceptAttribute includingConcAttr = loadConcAttrFromTableName(includingName);
            tbox.addAssertion(domfac.getInclusionAssertion(includedConcAttr, includingConcAttr));

        }
    }

    /**
     * Method used to load role attribute inclusions from the DB into the MetaTBox.
     *
     * @throws Exception.
     */
    private void loadRoleAttributeInclusions() throws Exception {
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        IEvaluationResult er = null;
        BinaryAtom leftRoleAttr = domfac.getBinaryAtom(domfac.getAtomicRole("LeftRoleAttribute"), new Variable(domfac, "y"), new Variable(domfac, "x"));
        BinaryAtom rightRoleAttr = domfac.getBinaryAtom(domfac.getAtomicRole("RightRoleAttribute"), new Variable(domfac, "y"), new Variable(domfac, "z"));
        cq.addConjunctedQueryAtom(leftRoleAttr);
        cq.addConjunctedQueryAtom(rightRoleAttr);
        cq.addHeadTerm(new Variable(domfac, "x"));
        cq.addHeadTerm(new Variable(domfac, "z"));
        ucq.addQuery(cq);
        er = execQuery(ucq);
        while (er.nextRow()) {
            String includedName = er.getConstantFromColumn(1).getName();
            String includingName = er.getConstantFromColumn(2).getName();
            RoleAttribute includedRoleAttr = (RoleAttribute) loadRoleAttrFromTableName(includedName);
            IRoleAttribute includingRoleAttr = loadRoleAttrFromTableName(includingName);
            tbox.addAssertion(domfac.getInclusionAssertion(includedRoleAttr, includingRoleAttr));

        }
    }

    /**
     * Method that allows to load a concept from its name in the Database (which may correspond to
     * an interpretation of some operators).
     *
     * @param name The table name of the concept to load.
     * @return the concept object that must be loaded.
     */
    @Override
    public IConcept loadConceptFromTableName(String name) {
        IConcept conc = null;
        StringTokenizer tok = new StringTokenizer(name, " ");
        // The name must hold at least one non-space token; an empty or all-blank name makes
        // nextToken throw NoSuchElementException.
        String firstToken = tok.nextToken();
        if (firstToken.equals("-not"))
            conc = domfac.getNegatedBasicConcept((IBasicConcept) loadConceptFromTableName(name.substring(5)));
        else if (firstToken.equals("-exist"))
            conc = domfac.getExistentialRole((IBasicRole) loadRoleFromTableName(name.substring(7)));
        else if (firstToken.equals("-CAdom"))
            conc = domfac.getConceptAttributeDomain((ConceptAttribute) loadConcAttrFromTableName(tok.nextToken()));
        else {
            conc = domfac.getAtomicConcept(name);
            // The cache holds each atomic concept once, checked with contains (equals). It is the
            // only place besides storeOntology that fills the concepts collection, which the
            // alphabet loop later reads.
            if (!concepts.contains(conc))
                concepts.add(conc);
        }
        return conc;
    }

    /**
     * Method that allows to load a role from its name in the Database (which may correspond to
     * an interpretation of some operators).
     *
     * @param name The table name of the role to load.
     * @return the role object that must be loaded.
     */
    @Override
    public IRole loadRoleFromTableName(String name) {
        IRole role = null;
        StringTokenizer tok = new StringTokenizer(name, " ");
        String firstToken = tok.nextToken();
        if (firstToken.equals("-not"))
            role = domfac.getNegatedBasicRole((IBasicRole) loadRoleFromTableName(name.substring(5)));
        else if (firstToken.equals("-inv")) {
            // After "-inv" a second token is required; "-inv" alone makes nextToken throw
            // NoSuchElementException.
            String secondToken = tok.nextToken();
            if (secondToken.equals("-RAdom"))
                role = domfac.getRoleAttributeDomain((RoleAttribute) loadRoleAttrFromTableName(tok.nextToken()), true);
            else {
                role = domfac.getAtomicRole(secondToken, true);
                // The inverse is returned, but the direct role of the same name is what gets
                // cached. Names starting with "aux_of_" are never cached.
                AtomicRole dirRole = domfac.getAtomicRole(secondToken, false); //ask for direct version of role in order eventually to add it to collection of roles
                if (!(roles.contains(dirRole)) && !dirRole.getName().startsWith("aux_of_"))
                    roles.add(dirRole);
            }
        }
        else if (firstToken.equals("-RAdom"))
            role = domfac.getRoleAttributeDomain((RoleAttribute) loadRoleAttrFromTableName(tok.nextToken()), false);
        else {
            role = domfac.getAtomicRole(name);
            // Roles named with the "aux_of_" prefix are returned to the caller but kept out of the
            // roles collection, so they never reach the alphabet.
            if (!roles.contains(role) && !role.getName().startsWith("aux_of_"))
                roles.add(role);
        }

        return role;
    }

    /**
     * Method that allows to load a  value set from its name in the Database (which may correspond to
     * an interpretation of some operators).
     *
     * @param name The table name of the value set to load.
     * @return the value set object that must be loaded.
     */
    @Override
    public IValueSet loadValueSetFromTableName(String name) throws UnrecognizedTypeException {
        IValueSet valueSet = null;
        StringTokenizer tok = new StringTokenizer(name, " ");
        String firstToken = tok.nextToken();
        if (firstToken.equals("-not")) {
            valueSet = domfac.getNegatedBasicValueSet((IBasicValueSet) loadValueSetFromTableName(name.substring(5)));
        }
        else if (firstToken.equals("-CArange")) {
            // "-CArange A" and "-RArange A" take only the following token as the attribute name.
            valueSet = domfac.getConceptAttributeRange((ConceptAttribute) loadConcAttrFromTableName(tok.nextToken()));

        }
        else if (firstToken.equals("-RArange")) {
            valueSet = domfac.getRoleAttributeRange((RoleAttribute) loadRoleAttrFromTableName(tok.nextToken()));
        }
        else {
            valueSet = domfac.getAtomicValueSet(name);
            // Value sets are cached without the "aux_of_" filter that roles and attributes apply.
            if (!valueSets.contains(valueSet))
                valueSets.add(valueSet);
        }
        return valueSet;
    }

    /**
     * Method that allows to load a  concept attribute from its name in the Database (which may correspond to
     * an interpretation of some operators).
     *
     * @param name The table name of the concept attribute to load.
     * @return the concept attribute object that must be loaded.
     */
    @Override
    public IConceptAttribute loadConcAttrFromTableName(String name) {
        IConceptAttribute concAttr = null;
        StringTokenizer tok = new StringTokenizer(name, " ");
        String firstToken = tok.nextToken();
        if (firstToken.equals("-not"))
            concAttr = domfac.getNegatedConceptAttribute((ConceptAttribute) loadConcAttrFromTableName(tok.nextToken()));
        else {
            concAttr = domfac.getConceptAttribute(name);
            // Concept attributes with the "aux_of_" prefix are returned but never cached.
            if (!conceptAttributes.contains(concAttr) && !concAttr.getName().startsWith("aux_of_"))
                conceptAttributes.add(concAttr);
        }
        return concAttr;
    }

    /**
     * Method that allows to load a  role attribute from its name in the Database (which may correspond to
     * an interpretation of some operators).
     *
     * @param name The table name of the role attribute to load.
     * @return the role attribute object that must be loaded.
     */
    @Override
    public IRoleAttribute loadRoleAttrFromTableName(String name) {
        IRoleAttribute roleAttr = null;
        StringTokenizer tok = new StringTokenizer(name, " ");
        String firstToken = tok.nextToken();
        if (firstToken.equals("-not"))
            roleAttr = domfac.getNegatedRoleAttribute((RoleAttribute) loadRoleAttrFromTableName(tok.nextToken()));
        else {
            roleAttr = domfac.getRoleAttribute(name);
            // Role attributes with the "aux_of_" prefix are returned but never cached.
            if (!roleAttributes.contains(roleAttr) && !roleAttr.getName().startsWith("aux_of_"))
                roleAttributes.add(roleAttr);
        }
        return roleAttr;
    }

    /**
     * Method that executes an UCQ over the metalevel TBox represented by this metadata repository.
     *
     * @param ucq An UCQ to execute over the tbox.
     * @return The result of the evaluation of the UCQ.
     * @throws Exception.
     */
    @Override
    public IEvaluationResult execQuery(IUnionOfConjunctiveQueries ucq) throws Exception {
        // A new Ontology and QuontoCoreInstance are built on every call over the meta-level TBox
        // and the A-box given at construction. expandAndEvaluate rewrites the query with that TBox
        // before evaluating it.
        IOntology ontol = new Ontology(domfac, metaTboxman.getTBox(), abox);
        QuontoCoreInstance qci = new QuontoCoreInstance(ontol);
        IEvaluationResult eva = null;
        try {
            eva = qci.expandAndEvaluate(ucq);
        } catch (QuontoPreconditionException e) {
            ((Ontology) qci.getOntology()).printReport();
            throw e;
        }
        return eva;
    }

    /**
     * Method that executes an UCQ over the metalevel TBox represented by this metadata repository.
     * This method is similar to execQuery but the UCQ is not expanded.
     *
     * @param ucq An UCQ to execute over the tbox.
     * @return The result of the evaluation of the UCQ.
     * @throws Exception.
     */
    public IEvaluationResult execQuery2(IUnionOfConjunctiveQueries ucq) throws Exception {
        IOntology ontol = new Ontology(domfac, metaTboxman.getTBox(), abox);
        QuontoCoreInstance qci = new QuontoCoreInstance(ontol);
        IEvaluationResult eva = null;
        try {
            // The query is evaluated as written, with no rewriting, so only facts held directly in
            // the A-box answer it. On a precondition failure null is returned.
            eva = qci.evaluate(ucq);
        } catch (QuontoPreconditionException e) {
            ((Ontology) qci.getOntology()).printReport();
        }
        return eva;
    }

    /**
     * Method that evaluates a query asking for the elements above a given element.
     *
     * @param type is one of: concept , role, valuset, conceptattribute, roleattribute, etc.
     * @param child the element whose ancestors or parents are asked for.
     * @param closure if true the Isa relation is used, otherwise the direct inclusions are used.
     * @return The result of the evaluation of the query.
     * @throws Exception.
     */
    @Override
    public IEvaluationResult isa(String type, Constant child, boolean closure) throws Exception {

        IEvaluationResult res = null;
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);

        if (closure) {
            // The predicate name is built from type. For example, type "Concept" gives
            // "IsaConcept". With closure the expanded query returns every x with child Isa x.
            BinaryAtom isaatom = domfac.getBinaryAtom(domfac.getAtomicRole(new StringBuilder("Isa").append(type).toString()), child, new Variable(domfac, "x"));
            cq.addConjunctedQueryAtom(isaatom);
            cq.addHeadTerm(new Variable(domfac, "x"));
            ucq.addQuery(cq);
            res = execQuery(ucq);
        }
        else

        { //for isa with closure=false
            // Without closure, a direct parent is the right-hand side of a stored inclusion whose
            // left-hand side is child. For example, type "Concept" gives "LeftConcept" and
            // "RightConcept", the same names loadConceptInclusions reads.
            BinaryAtom leftatom = domfac.getBinaryAtom(domfac.getAtomicRole(new StringBuilder("Left").append(type).toString()), domfac.getVariable("y"), child);
            BinaryAtom rightatom = domfac.getBinaryAtom(domfac.getAtomicRole(new StringBuilder("Right").append(type).toString()), domfac.getVariable("y"), domfac.getVariable("x"));

            cq = new ConjunctiveQuery(domfac);
            cq.addConjunctedQueryAtom(leftatom);
            cq.addConjunctedQueryAtom(rightatom);
            cq.addHeadTerm(new Variable(domfac, "x"));
            ucq.addQuery(cq);
            res = execQuery(ucq);

        }
        return res;

    }


    /**
     * Executes an Isa query without rewriting it.
     *
     * @param type  is one of: concept , role, valuset, conceptattribute, roleattribute, etc.
     * @param child the element whose ancestors are asked for.
     * @return The result of the evaluation of the Isa query.
     * @throws Exception.
     */
    public IEvaluationResult isa2(String type, Constant child) throws Exception {

        IEvaluationResult res = null;
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        // This is the same Isa atom as in isa, but passed to execQuery2, so the query is not
        // expanded.
        BinaryAtom isaatom = domfac.getBinaryAtom(domfac.getAtomicRole(new StringBuilder("Isa").append(type).toString()),
                child, new Variable(domfac, "x"));
        cq.addConjunctedQueryAtom(isaatom);
        cq.addHeadTerm(new Variable(domfac, "x"));
        ucq.addQuery(cq);
        res = execQuery2(ucq);
        System.out.println(ucq);


        return res;
    }


    /**
     * Verifies if c1 is included in c2.
     *
     * @param type is one of: concept, role, valuset, conceptattribute, roleattribute, etc.
     * @param c1   the included element
     * @param c2   the including element
     * @return boolean true if c1 is included in c2.
     * @throws Exception.
     */
    @Override
    public boolean includedIn(String type, Constant c1, Constant c2) throws Exception {
        // The Isa atom is evaluated without expansion.
        BinaryAtom isa = domfac.getBinaryAtom(domfac.getAtomicRole(new StringBuilder("Isa").append(type).toString()), c1, c2);
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        cq.addConjunctedQueryAtom(isa);
        // The head holds only a constant, so the query is boolean. Any returned row means the Isa
        // fact holds, and nextRow is true on the first one.
        cq.addHeadTerm(domfac.getValueConstant("a"));
        ucq.addQuery(cq);
        IEvaluationResult eva = null;
        eva = execQuery2(ucq);
        System.out.println(ucq);
        return eva.nextRow();
    }


    /**
     * Method that evaluates a query asking for all the parents of a given element.
     *
     * @param type is one of: valuset, conceptattribute, roleattribute, etc.
     * @param atom the element whose parents are asked for.
     * @return The result of the evaluation of the Isa query.
     * @throws Exception.
     */
    @Override
    public IEvaluationResult parents(String type, Constant atom) throws Exception {
        // Parents are answered from the unexpanded Isa relation, exactly as isa2 does, not from
        // direct inclusions.
        return isa2(type, atom);

    }

    /**
     * Computes all the elements directly included in the given element.
     *
     * @param type is one of: concept, role, etc.
     * @param atom the element whose children are asked for.
     * @return The result of the evaluation of the query.
     * @throws Exception.
     */
    @Override
    public IEvaluationResult children(String type, Constant atom) throws Exception {
        IEvaluationResult res = null;

        // Atoms here are built with a fresh DomainFactory, not the field one.
        DomainFactory domfac = DomainFactory.getFactory();
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);

        // This joins three atoms on the inclusion record y: its left side x, its membership in
        // TBox<type>Inclusion, and its right side equal to atom. For example, type "Concept" uses
        // "LeftConcept", "TBoxConceptInclusion" and "RightConcept".
        BinaryAtom leftatom = domfac.getBinaryAtom(domfac.getAtomicRole(new StringBuilder("Left").append(type).toString()), new Variable(domfac, "y"), new Variable(domfac, "x"));
        UnaryAtom incluatom = domfac.getUnaryAtom(domfac.getAtomicConcept(new StringBuilder("TBox").append(type).append("Inclusion").toString()), new Variable(domfac, "y"));
        BinaryAtom righatom = domfac.getBinaryAtom(domfac.getAtomicRole(new StringBuilder("Right").append(type).toString()), new Variable(domfac, "y"), atom);

        cq.addConjunctedQueryAtom(leftatom);
        cq.addConjunctedQueryAtom(incluatom);
        cq.addConjunctedQueryAtom(righatom);
        cq.addHeadTerm(new Variable(domfac, "x"));
        ucq.addQuery(cq);
        res = execQuery2(ucq);

        return res;
    }


    /**
     * Method that evaluate a query asking for all the ancestor of a given element, determined applying ISA operations.
     *
     * @param type is one of: concept , role, valuset, conceptattribute, roleattribute, etc.
     * @param atom the element whose ancestors are asked for.
     * @return The result of the evaluation of the Isa query.
     * @throws Exception.
     */
    @Override
    public IEvaluationResult ancestors(String type, Constant atom) throws Exception {

        // Ancestors use the expanded Isa query.
        return isa(type, atom, true);
    }

    /**
     * Method that evaluate a query asking for all the descendant of a given elemenet, determined applying ISA operations in the opposite direction.
     *
     * @param type is one of: concept , role, valuset, conceptattribute, roleattribute, etc.
     * @param atom the element whose descendants are asked for.
     * @return The result of the evaluation of the reversed Isa query.
     * @throws Exception.
     */
    @Override
    public IEvaluationResult descendants(String type, Constant atom) throws Exception {
        DomainFactory domfac = DomainFactory.getFactory();
        IEvaluationResult res = null;
        // The arguments are reversed compared with isa: x Isa atom. Evaluation runs without
        // expansion.
        BinaryAtom isaatom = domfac.getBinaryAtom(domfac.getAtomicRole(new StringBuilder("Isa").append(type).toString()), new Variable(domfac, "x"), atom);
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        cq.addConjunctedQueryAtom(isaatom);
        cq.addHeadTerm(new Variable(domfac, "x"));
        ucq.addQuery(cq);
        res = execQuery2(ucq);
        return res;
    }

    /**
     * Evaluates the Empty* query.
     *
     * @param type is one of: concept , role, valuset, conceptattribute, roleattribute, etc.
     * @return The result of the evaluation of the query.
     * @throws Exception.
     */
    public IEvaluationResult empty(String type) throws Exception {

        IEvaluationResult res = null;
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        DomainFactory domfac = DomainFactory.getFactory();
        // For example, type "Concept" gives the unary predicate "EmptyConcept"; all x in it are
        // returned, unexpanded.
        UnaryAtom emptyatom = domfac.getUnaryAtom(domfac.getAtomicConcept(new StringBuilder("Empty").append(type).toString()), new Variable(domfac, "x"));

        cq.addConjunctedQueryAtom(emptyatom);
        cq.addHeadTerm(new Variable(domfac, "x"));
        ucq.addQuery(cq);
        res = execQuery2(ucq);
        System.out.println(ucq);
        return res;
    }

    /**
     * Collects the non-negative inclusions of the expanded TBox whose included side has the name of the given atom.
     */
    public Collection<IIncluding> getAncestors(ITBox tbox, Constant atom) throws Exception {

        Collection<IIncluding> ancestors = new HashSet<IIncluding>();
        // The given TBox is expanded here, so assertions implied by it are searched as well as
        // stated ones.
        ITBox expandedTBox = tbox.getExpansion();
        Collection<IInclusionAssertion> asser = expandedTBox.getInclusionAssertions();
        Iterator<IInclusionAssertion> it1 = asser.iterator();
        while (it1.hasNext()) {
            InclusionAssertion inclu = (InclusionAssertion) (it1.next());
            IIncluding gen = inclu.getIncluding();
            IIncluded bas = inclu.getIncluded();
            // Matching is by name only, so elements of different kinds with the same name all
            // match. Negative inclusions are skipped, and the HashSet collapses equal results.
            if (!inclu.isNegativeInclusion() && bas.getName().equals(atom.getName()))
                ancestors.add(gen);
        }

        return ancestors;
    }


    /**
     * Collects the non-negative inclusions of the given TBox whose including side has the name of the given atom.
     */
    public Collection<IIncluded> getDescendants(ITBox expandedTBox, Constant atom) throws Exception {

        Collection<IIncluded> descendants = new HashSet<IIncluded>();

        // No expansion happens here, so only assertions present in the given TBox are found. Pass
        // an already expanded TBox to get implied descendants.
        Collection<IInclusionAssertion> asser = expandedTBox.getInclusionAssertions();
        Iterator<IInclusionAssertion> it1 = asser.iterator();
        while (it1.hasNext()) {
            InclusionAssertion inclu = (InclusionAssertion) (it1.next());
            IIncluding gen = inclu.getIncluding();
            IIncluded bas = inclu.getIncluded();
            if (!inclu.isNegativeInclusion() && gen.getName().equals(atom.getName()))
                descendants.add(bas);
        }

        return descendants;
    }

    /**
     * Returns true only if one positive assertion has exactly atom1's name on the included side
     * and atom2's name on the including side. No chain of assertions is followed.
     */
    public boolean IncludedIn2(ITBox expandedTBox, Constant atom1,
                               Constant atom2) throws Exception {

        Collection<IInclusionAssertion> asser = expandedTBox.getInclusionAssertions();
        Iterator<IInclusionAssertion> it1 = asser.iterator();
        while (it1.hasNext()) {
            InclusionAssertion inclu = (InclusionAssertion) (it1.next());
            IIncluding gen = inclu.getIncluding();
            IIncluded bas = inclu.getIncluded();
            if (!inclu.isNegativeInclusion() && bas.getName().equals(atom1.getName())
                    && gen.getName().equals(atom2.getName()))
                return true;
        }

        return false;
    }


    /**
     * Method that evaluates a query asking for all the concept names of the meta-level TBox.
     *
     * @return The results are all the concept names of the meta-level TBox represented by this metadata repository.
     * @throws Exception.
     */
    @Override
    public Collection getAllConceptNames() throws Exception {
        DomainFactory domfac = DomainFactory.getFactory();

        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        // Every x in GeneralConcept is returned, with the query expanded.
        cq.addConjunctedQueryAtom(domfac.getUnaryAtom(domfac.getAtomicConcept("GeneralConcept"), domfac.getVariable("x")));
        cq.addHeadTerm(new Variable(domfac, "x"));
        Vector res = new Vector();
        ucq.addQuery(cq);
        IEvaluationResult er = null;
        er = execQuery(ucq);

        while (er.nextRow()) {

            Constant con = er.getConstantFromColumn(1);

            res.add(con.getName());
        }

        return res;
    }

    /**
     * Method that evaluates a query asking for all the role names of the meta-level TBox.
     *
     * @return The results are all the role names of the meta-level TBox represented by this metadata repository.
     * @throws Exception.
     */
    @Override
    public Collection getAllRoleNames() throws Exception {
        Vector res = new Vector();
        DomainFactory domfac = DomainFactory.getFactory();
        UnaryAtom roleAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("GeneralRole"), new Variable(domfac, "x"));
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        cq.addConjunctedQueryAtom(roleAtom);
        cq.addHeadTerm(new Variable(domfac, "x"));
        ucq.addQuery(cq);
        // Unlike the other getAll*Names methods, role names come from the unexpanded query.
        IEvaluationResult er = execQuery2(ucq);
        while (er.nextRow()) {
            Constant con = er.getConstantFromColumn(1);
            res.add(con.getName());
        }
        return res;
    }

    /**
     * Method that evaluates a query asking for all the value-set names of the meta-level TBox.
     *
     * @return The results are all the value-set names of the meta-level TBox represented by this metadata repository.
     * @throws Exception.
     */
    @Override
    public Collection getAllValueSetNames() throws Exception {
        Vector res = new Vector();
        DomainFactory domfac = DomainFactory.getFactory();
        UnaryAtom valueSetAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("GeneralValueSet"), new Variable(domfac, "x"));
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        cq.addConjunctedQueryAtom(valueSetAtom);
        cq.addHeadTerm(new Variable(domfac, "x"));
        ucq.addQuery(cq);
        // The expanded query is used, as for concepts and attributes.
        IEvaluationResult er = execQuery(ucq);
        while (er.nextRow()) {
            Constant con = er.getConstantFromColumn(1);
            res.add(con.getName());
        }
        return res;
    }

    /**
     * Method that evaluates a query asking for all the concept attribute names of the meta-level TBox.
     *
     * @return The results are all the concept attribute names of the meta-level TBox represented by this metadata repository.
     * @throws Exception.
     */
    @Override
    public Collection getAllConceptAttributeNames() throws Exception {
        Vector res = new Vector();

        DomainFactory domfac = DomainFactory.getFactory();
        UnaryAtom conceptAttributeAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("GeneralConceptAttribute"), new Variable(domfac, "x"));
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        cq.addConjunctedQueryAtom(conceptAttributeAtom);
        cq.addHeadTerm(new Variable(domfac, "x"));
        ucq.addQuery(cq);
        IEvaluationResult er = execQuery(ucq);
        while (er.nextRow()) {
            Constant con = er.getConstantFromColumn(1);
            res.add(con.getName());
        }
        return res;

    }

    /**
     * Method that evaluates a query asking for all the role attribute names of the meta-level TBox.
     *
     * @return The results are all the role attribute names of the meta-level TBox represented by this metadata repository.
     * @throws Exception.
     */
    @Override
    public Collection getAllRoleAttributeNames() throws Exception {
        Vector res = new Vector();

        DomainFactory domfac = DomainFactory.getFactory();
        UnaryAtom roleAttributeAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("GeneralRoleAttribute"), new Variable(domfac, "x"));
        UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
        ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
        cq.addConjunctedQueryAtom(roleAttributeAtom);
        cq.addHeadTerm(new Variable(domfac, "x"));
        ucq.addQuery(cq);
        IEvaluationResult er = execQuery(ucq);
        while (er.nextRow()) {
            Constant con = er.getConstantFromColumn(1);
            res.add(con.getName());
        }
        return res;

    }


    /**
     * The live cached collection is returned, not a copy, so changes by the caller alter what
     * later alphabet builds read.
     */
    public Collection getConcepts() {
        return this.concepts;
    }

    /**
     * The live roles collection is returned, not a copy. Changes by the caller affect later
     * alphabet builds.
     */
    public Collection getRoles() {
        return this.roles;
    }

    /**
     * The live value-set collection is returned, not a copy. Changes by the caller affect later
     * alphabet builds.
     */
    public Collection getValueSets() {
        return this.valueSets;
    }

    /**
     * The live concept-attribute collection is returned, not a copy. Changes by the caller affect
     * later alphabet builds.
     */
    public Collection getConceptAttributes() {
        return this.conceptAttributes;
    }

    /**
     * The live role-attribute collection is returned, not a copy. Changes by the caller affect
     * later alphabet builds.
     */
    public Collection getRoleAttributes() {
        return this.roleAttributes;
    }

}
