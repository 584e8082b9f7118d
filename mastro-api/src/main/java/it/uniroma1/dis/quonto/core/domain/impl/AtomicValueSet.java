/*
 * Represents a named value set (a datatype) whose identity is its name alone. On construction it
 * asks a DL-Lite context whether the name is a built-in datatype and keeps the answer. The
 * checking constructor rejects names that are not built in and gives accepted ones the factory's
 * Mastro namespace. It builds unary atoms through the factory, matches atoms over a value set of
 * the same name, and builds a one-atom query over its values.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.dllitefragments.Fragments_DLLiteContext;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

public class AtomicValueSet extends BasicValueSet implements IAtomicUnarySet
{
	
	/*
	 * Member fields
	 */
	private String name;
	private String namespace;
	private boolean isPredefinedType;
	private Fragments_DLLiteContext context = null; 
	
	/*
	 * Constructors
	 */
	private AtomicValueSet(IDomainFactory domainFactory, String name){
		// Delegates with a new DL-Lite A context, so the built-in-type check below always runs
		// against that context.
		this(domainFactory, name, new Fragments_DLLiteAContext());
        this.namespace = this.getDomainFactory().getDefaultNamespace();
	}
	
	/**
	 * Chains to the private constructor, so the type test uses the DL-Lite A context. A name that
	 * is not built in throws UnrecognizedTypeException; the message holds the context class name
	 * with "Fragments_" and "Context" stripped. Only accepted names get the Mastro namespace.
	 */
	AtomicValueSet(IDomainFactory domainFactory, String name, boolean predefType) throws UnrecognizedTypeException{
		this(domainFactory, name);
		if (!this.isPredefinedType()){
			throw new UnrecognizedTypeException(("Unrecognized type ".concat(name).concat(" found in the "+context.getClass().getSimpleName().replaceAll("Fragments_", "").replaceAll("Context", "")+" context!")));
		}
		this.namespace = this.getDomainFactory().getMastroNamespace();
	}
	
	AtomicValueSet(IDomainFactory domainFactory, String name, Fragments_DLLiteContext dlliteContext){
		super(domainFactory);
		this.context = dlliteContext; 
		// The predefined-type flag is set only here, from the context, and is not changed
		// afterwards.
		if (context.isBuiltInDataType(name)){
			isPredefinedType = true;
		}
		else{
			isPredefinedType = false;
		}
		this.name = name;
        this.namespace = this.getDomainFactory().getDefaultNamespace();

	}
	
	public boolean isPredefinedType(){
		return this.isPredefinedType;
	}

	
	
	/*
	 * Methods
	 */
	public IAtomicSet changeAtomicSetName(String newAtomicSetName) {
		// Asks the factory for a set with the new name instead of renaming this object.
		return getDomainFactory().getAtomicValueSet(newAtomicSetName);
	}
	
	public String getName() {
		return name;
	}
	
	
	public String getLocalName() {
		return name; 
	}
	
	
	public String getNamespace() {
		return namespace;
	}

	public IAtom getAtom(ITerm term, IConjunctiveQueryBody body)
	{
		return getDomainFactory().getUnaryAtom(this, term);
	}
	
	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) 
	{
		if (!(atom instanceof UnaryAtom))
			return false;
		UnaryAtom unaryAtom = (UnaryAtom) atom;
		
		ISet atomSet = unaryAtom.getAtomicSet();
		if (!(atomSet instanceof AtomicValueSet))
			return false;
		
		// Matching is by name only, so the atom's term plays no part.
		return name.equals(atomSet.getName());
	}

	
	public  ITerm getPropagatedTerm(IAtom atom) 
	{
		if (!(atom instanceof UnaryAtom)) {
			throw new QuontoPreconditionException("The atom should be an unary atom.");
		}
		UnaryAtom unaryAtom = (UnaryAtom) atom;
		return unaryAtom.getTerm();
	}


	public boolean equals(Object obj)
	{
		// Namespace and context are ignored, so two sets with equal names are equal even if their
		// namespaces differ.
		if (!(obj instanceof AtomicValueSet))
			return false;
		AtomicValueSet other = (AtomicValueSet) obj;
		return name.equals(other.name);
	}
	
	public int hashCode() 
	{
		return name.hashCode();
	}


	public String toString() 
	{
		return "AtomicValueSet(" + name + ")";
	}
	
	/**
	 * Builds q(X) :- name(X), with X as both head term and body term, so the answers are the
	 * values in this set.
	 */
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable v = df.getVariable("X");
		IAtom atom = getAtom(v, cq.getBody());
		cq.addHeadTerm(v);
		cq.addConjunctedQueryAtom(atom);
		return cq;
	}
}
