package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Presto
{
	/**
	 * One factory instance is shared by all the static methods.
	 */
	private static final IDomainFactory df = DomainFactory.getFactory();
		
	
	/*START DELETE FUNCTIONS*/
	
	
    public static IDatalogAtom deleteRoleRangeVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		
		// Only ontology-annotated atoms are rewritten. Any other atom is returned as the same
		// instance.
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			
			ISet set = pred.getOntologyPredicate(); 
			// An annotated predicate that does not wrap an atomic role is rejected with an
			// exception rather than passed through.
			if (set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole)set;
				
				// Keeps only the first term and builds a unary predicate on the existential role
				// obtained with flag false. Because the predicate's name is reused, the rewritten
				// atom keeps its name while its arity drops from 2 to 1.
				ExistentialRole domain = df.getExistentialRole(role, false);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, domain);
				
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(0));
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not an atomic role");
			}
			
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}

	/**
	 * Counterpart of the method above: it keeps the second term and uses the existential role
	 * obtained with flag true.
	 */
	public static IDatalogAtom deleteRoleDomainVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			
			ISet set = pred.getOntologyPredicate(); 
			if (set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole)set;
				
				ExistentialRole range = df.getExistentialRole(role, true);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, range);
				
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(1));
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not an atomic role");
			}
			
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}
			   
	/**
	 * The existential role fetched here is not used; the result is a zero-arity predicate that
	 * still carries the atomic role and has an empty term list.
	 */
	private static IDatalogAtom deleteRoleBothVariablesUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate(); 
			if (set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole)set;
				df.getExistentialRole(role, false);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, role);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not an atomic role");
			}
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}

	/**
	 * A basic concept atom with its term unbound is reduced to a zero-arity predicate with no
	 * terms that keeps the same concept.
	 */
	private static IDatalogAtom deleteBasicConceptVariablesUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate(); 
			if (set instanceof BasicConcept) {
				BasicConcept role = (BasicConcept)set;
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, role);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not a basic concept");
			}
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}
	
	/**
	 * Keeps the first term of a concept attribute atom and builds a unary predicate on the
	 * attribute's domain, reusing the predicate's name.
	 */
	private static IDatalogAtom deleteAttributeRangeVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate(); 
			if (set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute)set;
				ConceptAttributeDomain domain = df.getConceptAttributeDomain(ca);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, domain);
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(0));
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not a concept attribute");
			}
			
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}

	/**
	 * Keeps the second term and builds a unary predicate on the attribute's range.
	 */
	private static IDatalogAtom deleteAttributeDomainVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate(); 
			if (set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute)set;
				ConceptAttributeRange range = df.getConceptAttributeRange(ca);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, range);
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(1));
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not a concept attribute");
			}
			
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}
			   
	/**
	 * Like the role variant: the attribute domain fetched here is not used, and the zero-arity
	 * predicate keeps the concept attribute itself.
	 */
	private static IDatalogAtom deleteAttributeBothVariablesUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			
			ISet set = pred.getOntologyPredicate(); 
			if (set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute)set;
				df.getConceptAttributeDomain(ca);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, ca);
				
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not a concept attribute");
			}
			
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}
	
	/**
     * Returns the body atoms of the rule that contain the given term.
     */
    private static Set<IDatalogAtom> getDatalogAtomWithTerm(ITerm t, IDatalogRule dr) throws QuontoDatalogException, QuontoPrestoException {
			
			// A LinkedHashSet keeps body order and stores each atom once, even when an atom
			// matches more than one of the branches below.
			Set<IDatalogAtom> atom = new LinkedHashSet<IDatalogAtom>();
			List<IDatalogAtom> drDA = dr.getBody();
			Iterator<IDatalogAtom> it1 = drDA.iterator();
			while(it1.hasNext()){
				IDatalogAtom va = it1.next();
				if(va.getPredicate() instanceof OntologyAnnotatedPredicate){
				    // Annotated and operator atoms are matched only when they have one or two
				    // terms. Other arities are caught only by the n-ary scan below.
				    if (((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber()==1){
                        ITerm term = va.getTerm(0);
                        if(term.equals(t))
                            atom.add(va);
                    }
                    if (((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber()==2){
                        ITerm term1 = va.getTerm(0);
                        ITerm term2 = va.getTerm(1);
                        if(term1.equals(t) || term2.equals(t))
                            atom.add(va);
                    }
				}
				if(va.getPredicate() instanceof OperatorPredicate){
                    if (va.getTerms().size()==1){
                        ITerm term = va.getTerm(0);
                        if(term.equals(t))
                            atom.add(va);
                    }
                    if (va.getTerms().size()==2){
                        ITerm term1 = va.getTerm(0);
                        ITerm term2 = va.getTerm(1);
                        if(term1.equals(t) || term2.equals(t))
                            atom.add(va);
                    }
                }
				// The scan stops at the first matching term, since a single hit is enough to
				// include the atom.
				if(va.isEnnary()){
					Iterator<ITerm>iter=va.getTerms().iterator();
					while(iter.hasNext()){
						ITerm  currentTerm=iter.next();
						if(currentTerm.equals(t)){
							atom.add(va);
							break;
						}
					}
				}					
				
			}
			return atom;
		}
	
  
    /**
     * Returns true when the atom is already in any component. This is a linear scan over all
     * components.
     */
    private static boolean checkDatalogAtomsConnectivity(IDatalogAtom va, Set<Set<IDatalogAtom>> atomConnected) throws QuontoDatalogException, QuontoPrestoException{
        Set<IDatalogAtom> set;
        Iterator<Set<IDatalogAtom>> it1 = atomConnected.iterator();
        
        while(it1.hasNext())
        {
        	set = it1.next();
            if(set.contains(va))
                return true;
        }
        return false;
    }
    /**
     * Groups the body atoms of the rule into sets of connected atoms:
     * atoms are linked through the variables they share that are not in the head of the rule.
     *
     * @param dr input rule
     * @return Set<Set<IDatalogAtom>> 
     * @throws QuontoPrestoException 
     * @throws QuontoDatalogException 
     */
    public static Set<Set<IDatalogAtom>> computePreliminaryConnectedComponents(IDatalogRule dr) throws QuontoDatalogException, QuontoPrestoException{
        //This is the variable which will be returned by this method
        Set<Set<IDatalogAtom>> connectedComponents = new LinkedHashSet<Set<IDatalogAtom>> ();
        //List of terms in the head of the rule.
        List<ITerm> head = dr.getHead().getTerms();
        //An auxiliary atom Set
        Set<IDatalogAtom> atom = null;
        //Set of atoms inside the conjunction
        List<IDatalogAtom> conjAtom = dr.getBody();
        // Atoms already placed in a component are skipped, so the first atom that reaches a group
        // decides its contents. The result therefore depends on body order.
        Iterator<IDatalogAtom> itA = conjAtom.iterator();
        while(itA.hasNext()){
            IDatalogAtom a = itA.next();
            //Before adding the atom, it's important to check if it's already been inserted.
            if(!checkDatalogAtomsConnectivity(a, connectedComponents)){
                if(a.getPredicate() instanceof OntologyAnnotatedPredicate){
                    if(((OntologyAnnotatedPredicate)a.getPredicate()).getTermsNumber()==2){
                        ITerm t1 = a.getTerm(0);
                        ITerm t2 = a.getTerm(1);
                        // Both terms are variables outside the head, so the component is every
                        // body atom sharing either one. This is a single hop, not a transitive
                        // closure. For example, a head with no terms and the body A(x), R(x,y),
                        // B(y) give {A,R} for A. R is then skipped, and B gives {R,B}, so R sits
                        // in two components.
                        if(!head.contains(t1) && !head.contains(t2) && t1 instanceof Variable && t2 instanceof Variable){
                            atom = getDatalogAtomWithTerm(t1,dr);
                            atom.addAll(getDatalogAtomWithTerm(t2,dr));
                            connectedComponents.add(atom);
                        }
                        // These three checks are not exclusive. When both terms are constants
                        // outside the head, the second and third blocks each add a singleton {a}.
                        // The two sets are equal, so the outer set keeps one.
                        if(!head.contains(t1) && (head.contains(t2) || t2 instanceof Constant)){
                            //there are two cases: the first one is about a Variable
                            if(t1 instanceof Variable){
                                atom = getDatalogAtomWithTerm(t1,dr);
                                connectedComponents.add(atom);
                            }
                            //and the second is about an object
                            else {
                                Set<IDatalogAtom> s = new LinkedHashSet<IDatalogAtom>();
                                s.add(a);
                                connectedComponents.add(s);
                            }
                        }
                        //t2 is not in the head of the rule while t1 is in the head or is an object
                        if(!head.contains(t2) && (head.contains(t1) || t1 instanceof Constant)){
                            //there are two cases: the first one is about a Variable
                            if(t2 instanceof Variable){
                                atom = getDatalogAtomWithTerm(t2,dr);
                                connectedComponents.add(atom);
                            }
                            //and the second is about an object
                            else {
                                Set<IDatalogAtom> s = new LinkedHashSet<IDatalogAtom>();
                                s.add(a);
                                connectedComponents.add(s);
                            }
                        }
                        //if t1 and t2 are in head of the rule there aren't links between them.
                        if(head.contains(t2) && head.contains(t1)){
                            Set<IDatalogAtom> s = new LinkedHashSet<IDatalogAtom>();
                            s.add(a);
                            connectedComponents.add(s);
                        }
                    }
                    else if(((OntologyAnnotatedPredicate)a.getPredicate()).getTermsNumber()==1){
                        ITerm t = a.getTerm(0);
                        // A unary atom on a variable outside the head joins every atom sharing
                        // that variable. A head term or a constant gives a singleton instead.
                        if(!head.contains(t) && t instanceof Variable){
                            atom = getDatalogAtomWithTerm(t,dr);
                            connectedComponents.add(atom);
                        }
                        if(head.contains(t) || t instanceof Constant){
                            Set<IDatalogAtom> s = new LinkedHashSet<IDatalogAtom>();
                            s.add(a);
                            connectedComponents.add(s);
                        }
                    }//any other number of terms
                    else{
                        Set<IDatalogAtom> s = new LinkedHashSet<IDatalogAtom>();
                        s.add(a);
                        connectedComponents.add(s);
                    }
                }
                else if(a.getPredicate() instanceof OperatorPredicate){
                    // This starts empty, so the checks on its size below tell whether any new
                    // atoms were gathered for this operator atom.
                    atom = new LinkedHashSet<IDatalogAtom>();
                    //Operator predicate is on two terms
                    if(a.getTerms().size()==2){
                        ITerm term1 = a.getTerm(0);
                        ITerm term2 = a.getTerm(1);
                        //nothing to do if both terms are in the head of the rule
                        if(!head.contains(term1) || !head.contains(term2)){
                            if(term1 instanceof Variable){
                                // If the variable is already in some component, the operator atom
                                // is appended to the first component holding an atom with that
                                // variable, and no new set is built for that term.
                                if(!Presto.isVarJustContainedInASet(term1, connectedComponents)){
                                    atom = getDatalogAtomWithTerm(term1,dr);
                                }
                                //else if is contained insert the atom in the Set.
                                else{
                                    boolean trovato = false;
                                    Iterator<Set<IDatalogAtom>> it1 = connectedComponents.iterator();
                                    while(it1.hasNext() && !trovato) {
                                        Set<IDatalogAtom> actuals = it1.next();
                                        Iterator<IDatalogAtom>atomit = actuals.iterator();
                                        while(atomit.hasNext() && !trovato) {
                                            IDatalogAtom currentatom = atomit.next();
                                            if(currentatom.getTerms().contains(term1)) {
                                                actuals.add(a);
                                                trovato = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if(term2 instanceof Variable)
                            {
                                if(!Presto.isVarJustContainedInASet(term2, connectedComponents)){
                                    // If term1 gathered nothing, the set is replaced. Otherwise
                                    // the atoms for term2 are merged, so both variables end up in
                                    // one component.
                                    if(atom.size()==0){
                                        atom = getDatalogAtomWithTerm(term2,dr);
                                    }
                                    else{
                                        atom.addAll(getDatalogAtomWithTerm(term2,dr));
                                    }
                                }
                                //else if is contained insert the atom in the Set.
                                else{
                                    boolean trovato = false;
                                    Iterator<Set<IDatalogAtom>> it1 = connectedComponents.iterator();
                                    while(it1.hasNext() && !trovato) {
                                        Set<IDatalogAtom> actuals = it1.next();
                                        Iterator<IDatalogAtom>atomit = actuals.iterator();
                                        while(atomit.hasNext() && !trovato) {
                                            IDatalogAtom currentatom = atomit.next();
                                            if(currentatom.getTerms().contains(term2)) {
                                                actuals.add(a);
                                                trovato = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // An empty set is never added. This happens when every variable term
                            // was already placed.
                            if(atom.size()>0)
                                connectedComponents.add(atom);
                        }
                    }
                }
                /*n-ary atoms*/
                else if(a.isEnnary()){
                	// Unlike the branches above, only the atom's variables that appear in the head
                	// are gathered here. An n-ary atom with no head variables lands in no
                	// component.
                	List<ITerm> termList=a.getTerms();
                    Iterator<ITerm> it1 = termList.iterator();
                    atom = new LinkedHashSet<IDatalogAtom>();
                    while(it1.hasNext()){
                        ITerm currentTerm = it1.next();
                        if(head.contains(currentTerm) && currentTerm instanceof Variable){
                            atom.addAll(getDatalogAtomWithTerm(currentTerm,dr));
                        }
                    }
                    if(atom.size()>0)
                        connectedComponents.add(atom);
                }
             }
        }
        return connectedComponents;
    }

    /**
     * Returns true when any atom in any component lists v among its terms. This is used to attach
     * an operator atom to an existing component instead of gathering a new one.
     */
    private static boolean isVarJustContainedInASet(ITerm v, Set<Set<IDatalogAtom>> set){
        Iterator<Set<IDatalogAtom>> it1 = set.iterator();
        while(it1.hasNext()){
            Set<IDatalogAtom> actuals = it1.next();
            Iterator<IDatalogAtom>atomit = actuals.iterator();
            while(atomit.hasNext())
            {
                IDatalogAtom currentatom = atomit.next();
                if(currentatom.getTerms().contains(v))
                    return true;
            }
        }
        return false;
    }
}
