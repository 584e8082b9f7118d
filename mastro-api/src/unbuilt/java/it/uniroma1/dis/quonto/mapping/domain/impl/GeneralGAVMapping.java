/*
 * Represents a GAV mapping whose head is a conjunction of ontology atoms, each head term bound to
 * an object or value term mapping, all sharing one source query body. Both constructors reject
 * null parts, then check in a fixed order: no constants in the head, no two term mappings for the
 * same term, a mapping for every head term, and the right mapping kind for each term's position.
 * They then record whether the head is ill-typed against the TBox. split() turns the head into one
 * single-atom mapping per atom, reusing the body and looking up term mappings with
 * getTermMappingByTerm.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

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
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class represents an GAV mapping assertion with multi-atom heads.
 * 
 * 
 */
public class GeneralGAVMapping extends AbstractQuontoBaseDomain implements IMapping {

	/**
	 * Position in which an object is found in a term mapping
	 */
	static public final int OBJECT_POSITION = 0;
	
	/**
	 * Position in which a value is found in a term mapping
	 */
	static public final int VALUE_POSITION = 1;
	
	/**
	 * Prefix of the name returned by getBodyPredicate; it already ends with an underscore.
	 */
	static final public String BODY_PREDICATE_PREFIX = "GGM_";
	
	/**
	 * Prefix of IDs built by the constructor that takes no ID, followed by the value of
	 * ID_COUNTER.
	 */
	private static final String STANDARD_ID = "GGM_AUTO_ID_";
	
	/**
	 * Static, so it is shared by all instances; only the constructor without an ID reads and
	 * increments it, so the first generated ID is GGM_AUTO_ID_0, the next GGM_AUTO_ID_1.
	 */
	private static int ID_COUNTER = 0;
	
	/**
	 * The body of the mapping
	 */
	private String body;
	
	/**
	 * Also used as the prefix of the IDs given to the mappings built by split().
	 */
	private String id;
	
	private IConjunctiveQueryBody head;
	
	private ITermMapping[] termMappings;
	
	private AbstractDataSourceManager manager;
	
	private ITBox tbox;
	
	/**
	 * Computed once by checkIllTyping as the last construction step; false when no TBox was given.
	 */
	private boolean isIllTyped;
	
	/**
	 * A map from sets to view names.
	 */
	private HashMap<ISet, String> viewNameMap;
	
	/**
	 * Formatted body of the mapping, or null if none was set.
	 */
	private String bodyFormatted;
	
	@Override
	public String getBodyPredicate() {
		// Another underscore is added after the prefix, so a body whose hashCode is 42 yields
		// "GGM__42"; two mappings with equal body text get the same predicate name.
		return BODY_PREDICATE_PREFIX + "_" + getBody().hashCode();
	}

	@Override
	public boolean isBlocked() {
		return false;
	}

	/**
	 * Constructs a <code>GeneralGAVMapping</code> with an automatically generated ID
	 * 
	 * @param df
	 * @param head
	 * @param maps
	 * @param body
	 * @param tbox
	 * @param m
	 * @throws MappingMalformedException
	 *             if a general GAV assertion is malformed under our definition
	 * @throws UnrecognizedTypeException
	 * @throws UnsupportedLanguageException 
	 * @throws OntologyAlphabetException 
	 */
	public GeneralGAVMapping(IDomainFactory df, IConjunctiveQueryBody head,
			ITermMapping[] maps, String body, ITBox tbox, AbstractDataSourceManager m)
			throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		super(df);
		
		// The counter is taken before any validation, so a call that then throws still uses up a
		// number.
		id = STANDARD_ID +(ID_COUNTER++);
		
		if (head == null)
			throw new MappingMalformedException(
					"The head of a mapping cannot be null!");
		if (maps == null)
			throw new MappingMalformedException(
					"The term mappings list of a mapping cannot be null!");
		if (maps.length == 0)
			throw new MappingMalformedException(
					"The term mappings list of a mapping cannot be empty!");

		if (body == null || body.equals(""))
			throw new MappingMalformedException(
					"The body of a mapping cannot be null nor empty!");

		this.body = body;
		this.head = head;
		this.termMappings = maps;
		this.manager = m;
		this.tbox = tbox;
		bodyFormatted = null;
		
		// The order matters: duplicates are rejected before lookups, so getTermMappingByTerm finds
		// at most one match. checkTermMapping guarantees every head term has a mapping before the
		// position check inspects its kind.
		checkConstants();
		
		checkTermMappingDuplicates();
		
		checkTermMapping();

		checkObjectToValueTermMappingCorrespondance();

		checkIllTyping();
	}

	public GeneralGAVMapping(IDomainFactory df, String id, IConjunctiveQueryBody head,
			ITermMapping[] maps, String body, ITBox tbox, AbstractDataSourceManager m)
			throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		super(df);

		// Unlike the other constructor, the caller's ID is required and must be non-empty.
		if (id == null || id.equals(""))
			throw new MappingMalformedException(
					"The id of a mapping cannot be null!");
		if (head == null)
			throw new MappingMalformedException(
					"The head of a mapping cannot be null!");
		if (maps == null)
			throw new MappingMalformedException(
					"The term mappings list of a mapping cannot be null!");
		if (maps.length == 0)
			throw new MappingMalformedException(
					"The term mappings list of a mapping cannot be empty!");

		if (body == null || body.equals(""))
			throw new MappingMalformedException(
					"The body of a mapping cannot be null nor empty!");

		this.id = id;
		this.body = body;
		this.head = head;
		this.termMappings = maps;
		this.manager = m;
		this.tbox = tbox;

		checkConstants();

		checkTermMappingDuplicates();

		checkTermMapping();

		checkObjectToValueTermMappingCorrespondance();

		checkIllTyping();
	}

	/**
	 * Returns the tbox associated to this mapping
	 * @return the tbox associated to this mapping
	 */
	ITBox getTBox() {
		return tbox;
	}
	
	private void checkIllTyping() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		// The query gets every head atom as a conjunct and every variable term as a head term, so
		// the TBox compatibility check sees the whole head at once.
		ConjunctiveQuery cq = new ConjunctiveQuery(getDomainFactory());
		for (Object obj: head.getConjunctedAtoms()) {
			IAtom atom = (IAtom) obj;
			cq.addConjunctedQueryAtom(atom);
			for (ITerm term : atom.getTermCollection()) {
				if (term instanceof Variable)
					cq.addHeadTerm(term);
			}
		}
		// Without a TBox the mapping is treated as well-typed and a warning is printed instead of
		// failing.
		if (tbox == null) {
			isIllTyped = false;
			System.out.println("WARNING: null tbox found while checking ill-typing of general GAV mapping: " + this);
			return;
		}
		boolean typeOk=cq.checkTypesCompatibility(tbox);
		isIllTyped=!typeOk;
	}
		
	public boolean isIllTyped() {
		return isIllTyped;
	}
	public AbstractDataSourceManager getDataSourceManager() {
		return manager;
	}

	private void checkConstants() throws MappingMalformedException {
		/*if there are constants => error in the argument part*/
		Iterator iterator = head.getConjunctedAtoms().iterator();
		while (iterator.hasNext()) {
			IAtom atom = (IAtom) iterator.next();
			Iterator iterator1 = atom.getTermCollection().iterator();
			while (iterator1.hasNext()) {
				ITerm term = (ITerm) iterator1.next();
				if (term instanceof Constant)
					throw new MappingMalformedException(
							"Error in general mapping creation: head atoms in "
									+ head + " cannot contain constant terms!");
			}
		}
	}

	/**
	 * Returns <code>OBJECT_POSITION</code> if <code>term</code>
	 * occurring in <code>atom</code> is in object position,
	 * <code>VALUE_POSITION</code> if <code>term</code> is found
	 * in value position, and -1 otherwise
	 * @param atom
	 * @param term
	 * @return
	 */
	static public int getTermPositionType(IAtom atom, ITerm term) {
		// A term not occurring in the atom gives -1 at once. For a binary concept attribute atom
		// over (x, v), x gives OBJECT_POSITION and v gives VALUE_POSITION. Both terms of a role
		// atom are objects. In a ternary role attribute atom the first two terms are objects and
		// the third a value. Any other atom or predicate kind falls through to -1.
		if (!atom.getTermCollection().contains(term))
			return -1;
		if (atom instanceof UnaryAtom) {
			UnaryAtom ua = (UnaryAtom)atom;
			if (ua.getAtomicSet() instanceof AtomicConcept) {
				if (ua.getTerm().equals(term))
					return OBJECT_POSITION;
			}
			if (ua.getAtomicSet() instanceof AtomicValueSet) {
				if (ua.getTerm().equals(term))
					return VALUE_POSITION;
			}
		}
		if (atom instanceof BinaryAtom) {
			BinaryAtom ba = (BinaryAtom)atom;
			if (ba.getAtomicSet() instanceof AtomicRole) {
				if (ba.getFirstTerm().equals(term))
					return OBJECT_POSITION;
				if (ba.getSecondTerm().equals(term))
					return OBJECT_POSITION;
			}
			if (ba.getAtomicSet() instanceof ConceptAttribute) {
				if (ba.getFirstTerm().equals(term))
					return OBJECT_POSITION;
				if (ba.getSecondTerm().equals(term))
					return VALUE_POSITION;
			}
		}
		if (atom instanceof TernaryAtom) {
			TernaryAtom ra = (TernaryAtom)atom;
			if (ra.getAtomicSet() instanceof RoleAttribute) {
				if (ra.getFirstTerm().equals(term))
					return OBJECT_POSITION;
				if (ra.getSecondTerm().equals(term))
					return OBJECT_POSITION;
				if (ra.getThirdTerm().equals(term))
					return VALUE_POSITION;
			}
		}
		return -1;
	}
	
	private void checkObjectToValueTermMappingCorrespondance() throws MappingMalformedException {
		Collection<IAtom> atoms = head.getConjunctedAtoms();
		for (Iterator<IAtom> it1 = atoms.iterator(); it1.hasNext();) {
			IAtom atom = it1.next();
			Collection<ITerm> terms = atom.getTermCollection();
			for (Iterator<ITerm> it2 = terms.iterator(); it2.hasNext();) {
				ITerm term = it2.next();
				ITermMapping m = getTermMappingByTerm(term);
				// Since every head term already has a mapping here, the -1 case arises only for
				// atoms whose kind getTermPositionType does not classify. The message for that
				// case still speaks of a missing mapping.
				switch (getTermPositionType(atom, term)) {
				case -1:
					throw new MappingMalformedException("Missing term mapping for term " + term + " of atom " + atom);
				case OBJECT_POSITION:
					if (!(m instanceof ObjectMapping))
						throw new MappingMalformedException("Object term to value mapping found!" +
								" (found mapping " + m + " for object positioned term " + term + " in atom " + atom +")");
					break;
				case VALUE_POSITION:
					if (!(m instanceof ValueMapping))
						throw new MappingMalformedException("Value term to object mapping found!" +
								" (found mapping " + m + " for value positioned term " + term + " in atom " + atom +")");
					break;
				}
			}
		}
	}

	private void checkTermMappingDuplicates() throws MappingMalformedException {
		ITermMapping[] tm = termMappings;
		// Every ordered pair is compared, so each duplicate pair is met twice; the first hit
		// aborts construction.
		for (int i=0;i<tm.length;i++)
			for (int j=0;j<tm.length;j++)
				if (i!=j && tm[i].getTerm().equals(tm[j].getTerm()))
					throw new MappingMalformedException("Duplicated mapping definition for term " + tm[i].getTerm() + 
							"! (found " + tm[i] + " togheter with " + tm[j] + ")");
	}
	
	/**
	 * Returns the term mapping associated to <code>term</code>, if any,
	 * <code>null</code> otherwise
	 * @param term
	 * @return
	 */
	public ITermMapping getTermMappingByTerm(ITerm term) {
		// Linear scan returning the first match; null when the term has no mapping, which
		// construction rules out for head terms.
		for (int i=0;i<termMappings.length;i++) {
			if (termMappings[i].getTerm().equals(term))
				return termMappings[i];
		}
		return null;
	}
	
	/**
	 * Splits this general GAV mapping and returns a collection of the 
	 * corresponding atomic mappings
	 * 
	 * @return the set of atomic mappings
	 * @throws UnrecognizedTypeException 
	 * @throws UnsupportedLanguageException 
	 * @throws OntologyAlphabetException 
	 */
	public Collection<AbstractSingleGAVMapping> split() throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		// A HashSet, so the result has no defined order, and mappings equal under their equals
		// collapse into one.
		Collection<AbstractSingleGAVMapping> splitted = new HashSet<AbstractSingleGAVMapping>();
		Collection<IAtom> atoms = head.getConjunctedAtoms();
		int count=0;
		// For a mapping with ID GGM_AUTO_ID_3 the results are GGM_AUTO_ID_3_SPLIT_0, _SPLIT_1 and
		// so on. The counter advances only for atoms that produce a mapping, in head iteration
		// order.
		String SPLITTED_ID = getId()+"_SPLIT_";
		for (Iterator<IAtom> it1 = atoms.iterator(); it1.hasNext();) {
			IAtom atom = it1.next();
			if (atom instanceof UnaryAtom) {
				UnaryAtom ua = (UnaryAtom)atom;
				if (ua.getAtomicSet() instanceof AtomicConcept) {
					// The cast to ObjectMapping holds because construction checked that
					// object-positioned terms have ObjectMapping term mappings.
					ConceptMapping cm = new ConceptMapping(getDomainFactory(), 
							SPLITTED_ID+(count++), 
							ua, 
							(ObjectMapping) getTermMappingByTerm(ua.getTerm()), 
							body, 
							getDataSourceManager(), 
							tbox);
					splitted.add(cm);
				}
				if (ua.getAtomicSet() instanceof AtomicValueSet) {
					// A value set atom aborts the whole split with an unchecked exception,
					// discarding any mappings already built.
					throw new  UnsupportedOperationException("Cannot map value set domains!");
				}
			}
			if (atom instanceof BinaryAtom) {
				BinaryAtom ba = (BinaryAtom)atom;
				if (ba.getAtomicSet() instanceof AtomicRole) {
					ObjectMapping domain = (ObjectMapping) getTermMappingByTerm(ba.getFirstTerm());
					ObjectMapping range = (ObjectMapping) getTermMappingByTerm(ba.getSecondTerm());
					RoleMapping rm = new RoleMapping(getDomainFactory(), 
							SPLITTED_ID+(count++), 
							ba, 
							domain, 
							range, 
							body,
							getDataSourceManager(), 
							tbox);
					splitted.add(rm);
				}
				if (ba.getAtomicSet() instanceof ConceptAttribute) {
					ObjectMapping domain = (ObjectMapping) getTermMappingByTerm(ba.getFirstTerm());
					ValueMapping range = (ValueMapping) getTermMappingByTerm(ba.getSecondTerm());
					// The TBox and data source manager are passed in the reverse order from the
					// concept and role mapping constructors.
					ConceptAttributeMapping cam =new ConceptAttributeMapping(getDomainFactory(),
							SPLITTED_ID+(count++), 
							ba, 
							domain, 
							range, 
							body, 
							tbox, 
							getDataSourceManager());
					splitted.add(cam);
				}
			}
			if (atom instanceof TernaryAtom) {
				TernaryAtom ra = (TernaryAtom)atom;
				if (ra.getAtomicSet() instanceof RoleAttribute) {
					// The first two terms of a role attribute atom are object-positioned and the
					// third value-positioned, matching the casts used here.
					ObjectMapping domaindomain = (ObjectMapping) getTermMappingByTerm(ra.getFirstTerm());
					ObjectMapping domainrange = (ObjectMapping) getTermMappingByTerm(ra.getSecondTerm());
					ValueMapping range = (ValueMapping) getTermMappingByTerm(ra.getThirdTerm());
					RoleAttributeMapping ram =new RoleAttributeMapping(getDomainFactory(), 
							SPLITTED_ID+(count++), 
							ra, 
							domaindomain, 
							domainrange,
							range,
							body,
							tbox,
							getDataSourceManager());
					splitted.add(ram);
				}
			}
		}
		return splitted;
	}

	
	private void checkTermMapping() throws MappingMalformedException {
		Collection<IAtom> atoms = head.getConjunctedAtoms();
		for (Iterator<IAtom> it1 = atoms.iterator(); it1.hasNext();) {
			IAtom atom = it1.next();
			Collection<ITerm> terms = atom.getTermCollection();
			for (Iterator<ITerm> it2 = terms.iterator(); it2.hasNext();) {
				ITerm term = it2.next();
				boolean found=false;
				// The loop stops at the first term mapping whose term equals the head term.
				for (int i=0;i<termMappings.length && !found;i++) {
					if (termMappings[i].getTerm().equals(term))
						found=true;
				}
				if (!found)
					throw new MappingMalformedException("Cannot find term mapping for head term " + term + " in atom " + atom);
			}
		}
	}

	@Override
	public ITermMapping[] getTermMappings() {
		// Returns the internal array itself, so changes made through it affect this mapping.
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
		// Lists head, ID and body on separate lines, then each term mapping indented by two
		// spaces.
		String desc = "";
		desc = desc + "Head:    " + head;
		desc = desc + "\nID:    "+id;
		desc = desc + "\nBody:    " + body;
		for (int i=0;i<termMappings.length;i++)
			desc = desc + "\n  " + termMappings[i];
		return desc;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the <code>formatted</code> body.
	 * 
	 * @param bodyFormatted
	 */
	public void setFormattedBody(String bodyFormatted) {
		// No check is made on the value; null clears the formatted body.
		this.bodyFormatted = bodyFormatted;
	}
	
	/**
	 * Returns the formatted body, if any, <code>null</code> otherwise.
	 * 
	 * @return the formatted body, if any, null
	 */
	public String getFormattedBody() {
		return bodyFormatted;
	}
	
}
