package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class represents a GAV mapping definition with object terms and value terms.
 *
 * A <tt>GeneralGAVMapping</tt> is composed by a <i>conjunctive query body</i> (called <i>head</i>) in
 * the ontology domain alphabet and a body string over the data source.
 * The head of a general GAV mapping can contain unary, binary and ternary atoms, but no constants.
 *
 * Each head term must be associated to exactly one <tt>ITermMapping</tt>: object positioned terms
 * to an <tt>ObjectMapping</tt>, value positioned terms to a <tt>ValueMapping</tt>.
 *
 * The <tt>getId</tt> method returns the specified ID (if any) or an <b>automatically created</b> ID.
 */
public class GeneralGAVMapping extends AbstractQuontoBaseDomain implements IMapping, Serializable 
{
    
    
    
    /**
     * Position of the object type term which represents an atomic concept/class.
     */
    public static final int OBJECT_POSITION = 0;
    
    /**
     * Position of the value type term which represents an attribute.
     */
    public static final int VALUE_POSITION = 1;
    
    /**
     * Common predicate prefix for all body predicates.
     */
    public static final String BODY_PREDICATE_PREFIX = "GGM_";
    
    
    /**
     * Prefix and counter for automatically created IDs.
     */
    private static final String STANDARD_ID = "GGM_AUTO_ID_";
    /**
     * Shared by every instance and never reset, so auto IDs run GGM_AUTO_ID_0, GGM_AUTO_ID_1, …
     * across all mappings built without an explicit ID.
     */
    private static int ID_COUNTER = 0;
    
    
    /**
     * Mapping body and head, together with term/var mappings.  
     */
    private String body;
    private String id;
    private IConjunctiveQueryBody head;
    private ITermMapping termMappings[];
    private AbstractDataSourceManager manager;
    private ITBox tbox;

    private boolean isIllTyped;

    private HashMap<ISet, String> viewNameMap;

    private String bodyFormatted;

    private String description; 

    public void setDescription(String descr)
    {
        description = descr; 
    }
    
    public String getDescription()
    {
        return description; 
    }
    
    /**
     * Mapping constructor with an automatically created identifier.
     *
     * @param df
     * @param head
     * @param maps
     * @param body
     * @param tbox
     * @param m
     */
    public GeneralGAVMapping(IDomainFactory df, IConjunctiveQueryBody head, ITermMapping maps[],
            String body, ITBox tbox, AbstractDataSourceManager m) 
            throws MappingMalformedException,
                   UnrecognizedTypeException,
                   OntologyAlphabetException, UnsupportedLanguageException {
        super(df);
        // The ID is taken before any validation, so a construction that then throws still uses up
        // a counter value.
        this.id = STANDARD_ID + (ID_COUNTER++);
        if (head == null) {
            throw new MappingMalformedException("The head of a mapping cannot be null!");
        }
        if (maps == null) {
            throw new MappingMalformedException("The term mappings list of a mapping cannot be null!");
        }
        if (maps.length == 0) {
            throw new MappingMalformedException("The term mappings list of a mapping cannot be empty!");
        }
        if (body == null || body.equals("")) {
            throw new MappingMalformedException("The body of a mapping cannot be null nor empty!");
        }

        this.body = body;
        this.head = head;
        this.termMappings = maps;
        this.manager = m;
        this.tbox = tbox;
        this.bodyFormatted = null;

        // Integrity checks
        checkConstants();
        checkTermMappingDuplicates();
        checkTermMapping();
        checkObjectToValueTermMappingCorrespondance();
        checkIllTyping();
    }

    @Override
    public boolean isBlocked()
    {
        // A general GAV mapping is never reported as blocked.
        return false;
    }

    /**
     * Same validation as the other constructor, but the caller supplies the ID, which must be
     * neither null nor empty. The formatted body is left at its default of null.
     */
    public GeneralGAVMapping(IDomainFactory df, String id, IConjunctiveQueryBody head, ITermMapping maps[],
            String body, ITBox tbox, AbstractDataSourceManager m)
            throws MappingMalformedException,
                   UnrecognizedTypeException,
                   OntologyAlphabetException, UnsupportedLanguageException {
        super(df);
        if (id == null || id.equals("")) {
            throw new MappingMalformedException("The id of a mapping cannot be null!");
        }
        if (head == null) {
            throw new MappingMalformedException("The head of a mapping cannot be null!");
        }
        if (maps == null) {
            throw new MappingMalformedException("The term mappings list of a mapping cannot be null!");
        }
        if (maps.length == 0) {
            throw new MappingMalformedException("The term mappings list of a mapping cannot be empty!");
        }
        if (body == null || body.equals("")) {
            throw new MappingMalformedException("The body of a mapping cannot be null nor empty!");
        }

        this.id = id;
        this.body = body;
        this.head = head;
        this.termMappings = maps;
        this.manager = m;
        this.tbox = tbox;

        // Integrity checks
        checkConstants();
        checkTermMappingDuplicates();
        checkTermMapping();
        checkObjectToValueTermMappingCorrespondance();
        checkIllTyping();
    } // GeneralGAVMapping(id, head, maps, body)

    ITBox getTBox() {
        return tbox;
    }
    
    /**
     * Every variable of every head atom becomes a head term of a query over the same atoms, and
     * that query is checked against the TBox. A null TBox counts as well typed and only prints a
     * warning.
     */
    private void checkIllTyping()
        throws UnrecognizedTypeException,
               OntologyAlphabetException,
               UnsupportedLanguageException {
        ConjunctiveQuery cq = new ConjunctiveQuery(DomainFactory.getFactory());
        for (Object obj : head.getConjunctedAtoms()) {
            IAtom atom = (IAtom)obj;
            cq.addConjunctedQueryAtom(atom);
            
            for (ITerm term : atom.getTermCollection()) {
                if (term instanceof Variable) {
                    cq.addHeadTerm(term);
                }
            }
            
        }
        if (tbox == null) {
            // Without a tbox the mapping is considered well typed
            this.isIllTyped = false;
            System.out.println("WARNING: null tbox found while checking ill-typing of general GAV mapping: " + this);
            return;
        }
        
        boolean typeOk = cq.checkTypesCompatibility(tbox);
        this.isIllTyped = !typeOk;
    } // checkIllTyping()
    
    public boolean isIllTyped() {
        return this.isIllTyped;
    }
    
    public AbstractDataSourceManager getDataSourceManager() {
        return manager;
    } // getDataSourceManager()
    
    /**
     * Rejects the mapping as soon as any head atom contains a Constant term, whatever its
     * position.
     */
    private void checkConstants()
            throws MappingMalformedException {
        Collection<ITerm> terms;
        for (IAtom atom : head.getConjunctedAtoms()) {
            terms = atom.getTermCollection();
            for (ITerm term : terms) {
                if (term instanceof Constant) {
                    throw new MappingMalformedException("Error in general mapping creation: "
                                                        + "head atoms in " + head + " cannot contain "
                                                        + "constant terms!");
                }
            }
        }
    } // checkConstants()
    
    /**
     * Returns the type position (object or value) of the specified term for
     * the specified head atom. Returns -1 if the term does not appear in
     * the given atom. It is suggested to use local constants of this class
     * (OBJECT_POSITION, VALUE_POSITION).
     * The method does not test the correctness of the underlying structure
     * of the mapping, e.g. if describes a functional relation or not.
     * 
     * @param atom
     * @param term
     * @return the position type of the term, or -1 if it cannot be determined
     */
    public static int getTermPositionType(IAtom atom, ITerm term) {
        // Checked first, so a term that is absent from the atom returns -1 even when the atom's
        // kind is known.
        if (!atom.getTermCollection().contains(term)) {
            return -1;
        }
        
        // Position rules: a concept term is an object; a value-set term is a value; both role
        // terms are objects; a concept attribute has an object first and a value second; a role
        // attribute has objects first and second and a value third.
        if (atom instanceof UnaryAtom) {
            UnaryAtom ua = (UnaryAtom)atom;
            if (ua.getAtomicSet() instanceof AtomicConcept) {
                if (ua.getTerm().equals(term)) {
                    return OBJECT_POSITION;
                }
            }
            if (ua.getAtomicSet() instanceof AtomicValueSet) {
                if (ua.getTerm().equals(term)) {
                    return VALUE_POSITION;
                }
            }
        }
        
        if (atom instanceof BinaryAtom) {
            BinaryAtom ba = (BinaryAtom)atom;
            if (ba.getAtomicSet() instanceof AtomicRole) {
                // If the same term fills both positions, the first match wins. For a concept
                // attribute this gives OBJECT_POSITION.
                if (ba.getFirstTerm().equals(term)) {
                    return OBJECT_POSITION;
                }
                if (ba.getSecondTerm().equals(term)) {
                    return OBJECT_POSITION;
                }
            }
            if (ba.getAtomicSet() instanceof ConceptAttribute) {
                if (ba.getFirstTerm().equals(term)) {
                    return OBJECT_POSITION;
                }
                if (ba.getSecondTerm().equals(term)) {
                    return VALUE_POSITION;
                }
            }
        }
        
        if (atom instanceof TernaryAtom) {
            TernaryAtom ra = (TernaryAtom)atom;
            if (ra.getAtomicSet() instanceof RoleAttribute) {
                if (ra.getFirstTerm().equals(term) ||
                    ra.getSecondTerm().equals(term)) {
                    return OBJECT_POSITION;
                }
                if (ra.getThirdTerm().equals(term)) {
                    return VALUE_POSITION;
                }
            }
        }
        
        // Atoms of any other kind, or whose predicate is not one of the listed set types, give -1.
        return -1;
    } // getTermPositionType()
    
    /**
     * Checks if the type of each inner mapping term is compatible
     * with its type position in the head, i.e. object mappings are
     * associated to object positioned terms and value mappings
     * to value positioned terms.
     * 
     * @throws MappingMalformedException if a term mapping does not fit its position
     */
    private void checkObjectToValueTermMappingCorrespondance()
                throws MappingMalformedException {
        Collection<IAtom> atoms = head.getConjunctedAtoms();
        Iterator<IAtom> it1 = atoms.iterator();
        while (it1.hasNext()) {
            IAtom atom = it1.next();
            Collection<ITerm> terms = atom.getTermCollection();
            Iterator<ITerm> it2 = terms.iterator();
            while (it2.hasNext()) {
                ITerm term = it2.next();
                ITermMapping m = getTermMappingByTerm(term);
                switch (getTermPositionType(atom, term)) {
                    // -1 means the term's position could not be determined from the atom's kind,
                    // and such a head is rejected.
                    case -1:
                        throw new MappingMalformedException("Missing term mapping "
                                    + "for term " + term + " of atom " + atom);
                    case OBJECT_POSITION:
                        if (!(m instanceof ObjectMapping)) {
                            throw new MappingMalformedException("Object term to value mapping found! "
                                        + "(found mapping " + m + " for object positioned term " + term
                                        + " in atom " + atom + ")");
                        }
                        break;
                    case VALUE_POSITION:
                        if (!(m instanceof ValueMapping)) {
                            throw new MappingMalformedException("Value term to object mapping found! "
                                        + "(found mapping " + m + " for value positioned term " + term
                                        + " in atom " + atom + ")");
                        }
                        break;
                }
            }
        }
    } // checkObjectToValueTermMappingCorrespondance()

    /**
     * Checks for term mapping duplicates, which should not appear.
     * 
     * @throws MappingMalformedException
     */
    private void checkTermMappingDuplicates()
            throws MappingMalformedException {
        ITermMapping tm[] = this.termMappings;
        // Every ordered pair is compared, so each duplicate pair would be found twice, but the
        // first one throws. Afterwards each term has at most one mapping.
        for (int i = 0; i < tm.length; i++) {
            for (int j = 0; j < tm.length; j++) {
                if (i == j) {
                    continue;
                }
                
                if (tm[i].getTerm().equals(tm[j].getTerm())) {
                    throw new MappingMalformedException("Duplicated mapping definition "
                                + "for term " + tm[i].getTerm() + "! (found " + tm[i] + " togheter"
                                + " with " + tm[j] + ")");
                } // if
            } // for j
        } // for i
    } // checkTermMappingDuplicates()
    
    
    /**
     * Gets the inner term mapping for the specified term.
     * Returns null if no term mapping is found for the given term.
     * 
     * @param term
     * @return term mapping for the given term
     */
    public ITermMapping getTermMappingByTerm(ITerm term) {
        // Linear scan that returns the first match. Because duplicates are rejected at
        // construction, this is the only match.
        for (int i = 0; i < termMappings.length; i++) {
            if (termMappings[i].getTerm().equals(term)) {
                return termMappings[i];
            }
        }
        
        return null;
    } // getTermMappingByTerm()

    
    /**
     * Splits this general mapping into a collection of atomic GAV mappings, one for each head atom.
     * @return a collection of atomic GAV mapping equivalent to the current one.
     */
    public Collection<AbstractSingleGAVMapping> split() throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
        // Results go into a HashSet, so their iteration order need not follow the head atom order.
        Collection<AbstractSingleGAVMapping> splitted = new HashSet<AbstractSingleGAVMapping>();
        
        // Starts the loop
        Collection<IAtom> atoms = head.getConjunctedAtoms();
        Iterator<IAtom> it1 = atoms.iterator();
        
        // Counter for IDs.
        int count = 0;
        // The IDs of the parts derive from this mapping's ID. For example, an ID "m1" yields
        // "m1_SPLIT_0", "m1_SPLIT_1", … in the order the atoms are visited.
        String SPLITTED_ID = this.getId()+"_SPLIT_";
        while (it1.hasNext()) {
            IAtom atom = it1.next();
            if (atom instanceof UnaryAtom) {
                UnaryAtom ua = (UnaryAtom)atom;
                if (ua.getAtomicSet() instanceof AtomicConcept) {
                    // Creates a concept mapping
                    ConceptMapping cm = new ConceptMapping(DomainFactory.getFactory(), SPLITTED_ID+(count++), ua, (ObjectMapping) this.getTermMappingByTerm(ua.getTerm()), this.body, this.getDataSourceManager(), tbox);
                    splitted.add(cm);                
                } // if
                if (ua.getAtomicSet() instanceof AtomicValueSet) {
                    // Value-set atoms pass construction but cannot be split, so split fails on any
                    // head that contains one.
                    throw new UnsupportedOperationException("Cannot map value set domains!");
                } // if
            } // if
            
            if (atom instanceof BinaryAtom) {
                BinaryAtom ba = (BinaryAtom)atom;
                if (ba.getAtomicSet() instanceof AtomicRole) {
                    // A role's two terms become the domain and range object mappings, and all
                    // parts share this mapping's body, TBox and data source manager.
                    ObjectMapping domain = (ObjectMapping) this.getTermMappingByTerm(ba.getFirstTerm());
                    ObjectMapping range = (ObjectMapping) this.getTermMappingByTerm(ba.getSecondTerm());
                    RoleMapping rm = new RoleMapping(DomainFactory.getFactory(), SPLITTED_ID+(count++), ba, domain, range, body, this.getDataSourceManager(), tbox);
                    splitted.add(rm);
                }
                if (ba.getAtomicSet() instanceof ConceptAttribute) {
                    ObjectMapping domain = (ObjectMapping) this.getTermMappingByTerm(ba.getFirstTerm());
                    ValueMapping range = (ValueMapping) this.getTermMappingByTerm(ba.getSecondTerm());
		    ConceptAttributeMapping cam = new ConceptAttributeMapping(DomainFactory.getFactory(), SPLITTED_ID+(count++), ba, domain, range, body, tbox, this.getDataSourceManager());
                    splitted.add(cam);
                } // if
            } // if

            // Atoms of any other kind produce no split mapping.
            if (atom instanceof TernaryAtom) {
                TernaryAtom ra = (TernaryAtom)atom;
                if (ra.getAtomicSet() instanceof RoleAttribute) {
                    ObjectMapping domaindomain = (ObjectMapping) this.getTermMappingByTerm(ra.getFirstTerm());
                    ObjectMapping domainrange = (ObjectMapping) this.getTermMappingByTerm(ra.getSecondTerm());
                    ValueMapping range = (ValueMapping) this.getTermMappingByTerm(ra.getThirdTerm());
		    RoleAttributeMapping ram = new RoleAttributeMapping(DomainFactory.getFactory(), SPLITTED_ID+(count++), ra, domaindomain, domainrange, range, body, tbox, this.getDataSourceManager());
		    splitted.add(ram);
                } // if
            } // if
        } // while(it1)
        
        return splitted;
    } // split()


    /**
     * Checks if there is a <tt>ITermMapping</tt> for each term appearing in the
     * head.
     * 
     * @throws MappingMalformedException if a head term has no associated term mapping
     */
    private void checkTermMapping()
            throws MappingMalformedException {
        Collection<IAtom> atoms = head.getConjunctedAtoms();
        Iterator<IAtom> it1 = atoms.iterator();
        while (it1.hasNext()) {
            IAtom atom = it1.next();
            Collection<ITerm> terms = atom.getTermCollection();
            Iterator<ITerm> it2 = terms.iterator();
            while (it2.hasNext()) {
                ITerm term = it2.next();
                
                boolean found = false;
                // Stops at the first match; only the existence of a mapping is checked here, while
                // its kind is checked later.
                for (int i = 0; i < termMappings.length && !found; i++) {
                    if (termMappings[i].getTerm().equals(term)) {
                        found = true;
                    }
                }
                
                if (!found) {
                    throw new MappingMalformedException("Cannot find term mapping for "
                            + "head term " + term + " in atom " + atom);
                }
            } // while (it2)
        } // while (it1)
    } // checkTermMapping()

    @Override
    public ITermMapping[] getTermMappings() {
        // Returns the mapping's own array, not a copy.
        return termMappings;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public IConjunctiveQueryBody getHead() {
        return head;
    }
    
    @Override
    public String toString() {
        // One header line each for ID, head and body, then one indented line per term mapping.
        String desc = "ID:    " + id;
        desc = desc.concat("\nHead:    " + head);
        desc = desc.concat("\nBody:    " + body);
        
        for (int i = 0; i < termMappings.length; i++) {
            desc = desc.concat("\n  " + termMappings[i]);
        }
        
        return desc;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setFormattedBody(String bodyFormatted)
    {
       this.bodyFormatted = bodyFormatted;
    }
    
    public String getFormattedBody()
    {
        return bodyFormatted;
    }

    /**
     * Builds the body predicate name from the prefix and the hash code of the body.
     */
    @Override
    public String getBodyPredicate() {
        // Built from the prefix, an extra underscore and the body's String hash. For a body whose
        // hash is -42 the result is "GGM__-42". Mappings with equal bodies always get the same
        // predicate.
        return BODY_PREDICATE_PREFIX + "_" + getBody().hashCode();
    }



} // GeneralGAVMapping
