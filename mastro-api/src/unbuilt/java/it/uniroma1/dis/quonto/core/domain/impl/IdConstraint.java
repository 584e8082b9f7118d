package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * An identification constraint pairs a basic concept with a list of paths. The paths keep
 * insertion order, which toString follows.
 */
public class IdConstraint extends AbstractQuontoBaseDomain implements IIdConstraint {
	
	private IBasicConcept  IdConcept;
	private Path simplePath;
	private LinkedList<Path> ListPath   = new LinkedList<Path>();
	private IConjunctiveQuery cq;
	/**
	 * These field initializers run after super(myDf), so the factory is already available here.
	 */
	private Variable a = getDomainFactory().getVariable("a");
	private Variable b = getDomainFactory().getVariable("b");
	
	IdConstraint(IDomainFactory myDf) {
		super(myDf);
	} //fine costruttore

	

	public void setIdConcept(IBasicConcept myIdConcept) {
		this.IdConcept = myIdConcept;
	}
	
	/**
	 * Paths of length 0 are rejected. simplePath holds the first simple path added and is never
	 * replaced by later ones.
	 */
	public void addPath(Path path) throws MalformedIdCException {
		/* un path con 0 archi vuol dire che non ha elementi nella lista
		 */
		if(path.getLength()==0) 
			throw new MalformedIdCException("Can't add a path with" +
					" length 0");
		
		// se ho un path semplice inizializzo simplePath col primo path semplice incontrato
		if(path.isSimple() && (simplePath==null)) 
			simplePath = path;
		
		ListPath.addLast(path);
	}

	
	/**
	 * Only a constraint with at least one simple path is accepted; otherwise this throws. The
	 * query holds the concept atoms for a and for b, then a != b, then every path's atoms over
	 * (a,b). A match is therefore two distinct instances that agree on all paths. Each call
	 * replaces the cq field.
	 */
	public IUnionOfConjunctiveQueries getConsistencyCheckUcq() throws MalformedIdCException{
				
		cq = this.getDomainFactory().getConjunctiveQuery();
		if (  this.isLocal() == true  ) {
		
		Set<IAtom> atoms = IdConcept.getAtom(a, null);
		
		for(IAtom atom: atoms) {
			cq.addConjunctedQueryAtom(atom);
		}
			
		atoms = IdConcept.getAtom(b, null);
		
		for(IAtom atom: atoms) {
			cq.addConjunctedQueryAtom(atom);
		}
		
		cq.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(a,b));
		
		
		Iterator<Path> itPath = ListPath.iterator();
		Path pi;
		
		// scorro tutti i path della mia ListPath 
		while (itPath.hasNext())  {
			
			pi = itPath.next(); //vado ad esaminare l'i-esimo path
			
			//pi.getCQAtom(A, B) ritorna l'i-esimo path composto da un certo insieme di atomi
			// di ogni atomo li inserisco in List<IAtomInstance> di un IConjunctiveQuery
			//	suppongo che la lista sia un insieme quindi gli atomi siano distinti
			Iterator<IAtom> itAtom = (pi.getCQAtoms(a,b).getConjunctedAtoms()).iterator();
			
			while (itAtom.hasNext()) {
				cq.addConjunctedQueryAtom(itAtom.next());
			}
		}
	
		IUnionOfConjunctiveQueries consCheckUcq = this.getDomainFactory().getNewUnionOfConjunctiveQueries();
		consCheckUcq.addQuery(cq);
		
		return consCheckUcq;
		
	} else throw new MalformedIdCException("The identification " +
	"constraint " + this + " is not local!");
		
	}

	

	public String toString() {
		
		String result = new String();
		result ="(id "+ IdConcept.toString() + " ";
		
		Iterator<Path> itPath = ListPath.iterator();
		while (itPath.hasNext()) {
			result += itPath.next().toString();
			if (itPath.hasNext()) result += ","; else result += ")";
		}
		return result;
	} //fine di toString
	
	
	@Override
	public boolean equals(Object obj) 
	{
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		// se hanno un diverso numero di path sicuramente sono diversi
		if( ListPath.size() != ((IdConstraint)obj).ListPath.size()) {
			return false;
		}
		// se hanno concetto iniziale diverso sicuramente sono diversi
		if( !this.IdConcept.equals(((IdConstraint)obj).IdConcept)) {	
			return false;
		}
		
		// Path order is ignored here. Both lists must have the same size and each must contain the
		// other's paths.
		if( ListPath.containsAll(((IdConstraint)obj).ListPath) 
		    && ((IdConstraint)obj).ListPath.containsAll(ListPath)      )
			return true;
		
		return false;	
	} //fine di equals
	
	

	/**
	 * This returns a fresh copy, so changes to it don't touch this constraint's list.
	 */
	public Collection<Path> getPathsCollection()
	{
		Collection<Path> result = new LinkedList<Path>(ListPath);
		return result;
	}
		

	/**
	 * This is true as soon as one path is simple. An empty list gives false.
	 */
	public boolean isLocal()
	{
		Iterator<Path> itPath = ListPath.iterator();
		Path tempPath;
		while( itPath.hasNext() )
		{
			tempPath = itPath.next();
			if ( tempPath.isSimple() == true )
				return true;
		}
		return false;
	}

	public Path getFirstSimplePath() throws MalformedIdCException
	{
		Iterator it = ListPath.iterator();
		Path p;
		while( it.hasNext())
		{
			p = (Path) it.next();
			if (p.isSimple()) return p;
		}
		throw new MalformedIdCException("The identification " +
		"constraint " + this + " is not local!");
	}
	
	/*
	 * Se la lista di path contiene solo path semplici
	 */
	public boolean isSimple(){
		
		// An empty list counts as simple.
		Iterator<Path> itPath = ListPath.iterator();
		Path tempPath;
		while(itPath.hasNext())
		{
			tempPath = itPath.next();
			if ( tempPath.isSimple() == false )
				return false;
		}
		return true;
	}
	
	
	
	/**
	 * The sum is order-independent to stay consistent with equals. A concept hash of 5 with path
	 * hashes 2 and 3 gives 5 + 62 + 93 = 160 in either order. Overflow wraps silently.
	 */
	public int hashCode(){
		int hscode=IdConcept.hashCode();
		for (Iterator<Path> it1 = new HashSet<Path>(ListPath).iterator(); it1.hasNext();) {
			hscode = hscode + 31 * it1.next().hashCode();
			
		}
		return hscode;
	}


	public IBasicConcept getIdConcept() {
		return this.IdConcept;
	}


	

	/**
	 * This returns an empty set rather than throwing, unlike FunctionalityAssertion.
	 */
	@Override
	public Set<IConjunctiveQuery> applyToQuery(IConjunctiveQuery query) {
		// le identification constraint non partecipano al query rewriting
		return new HashSet<IConjunctiveQuery>();
	}

	

	@Override
	public boolean concursInQueryRewriting() {
		return false;
	}



	@Override
	public boolean concursInConsistencyCheck() {
		return true;
	}



	@Override
	public boolean isAsserted() {
		return false;
	}
	
}// fine classe idconstraint
