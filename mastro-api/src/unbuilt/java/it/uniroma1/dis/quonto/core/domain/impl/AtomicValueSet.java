package it.uniroma1.dis.quonto.core.domain.impl;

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
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

/**
 * An atomic unary value set identified by its name, whose atoms are unary atoms.
 */
public class AtomicValueSet extends BasicValueSet implements IAtomicUnarySet {
	private String name = null;
	private boolean isPredefinedType = false;
	private Fragments_DLLiteContext context = null;

        private AtomicValueSet(IDomainFactory domainFactory, String name){
            // Without an explicit context, names are checked against the built-in data types of
            // the DL-Lite A fragment.
            this(domainFactory, name, new Fragments_DLLiteAContext()); //by default use a DLLiteA_Context!
        }
	/**
	 * Creates a new AtomicValueSet 
	 * 
	 * @param df
	 * @param name
	 * @throws UnrecognizedTypeException 
	 */
	AtomicValueSet(IDomainFactory df, String name, boolean predefType) throws UnrecognizedTypeException{
                this(df,name);
		// The predefType argument is not consulted here. Only the default context decides, and a
		// name it does not treat as built-in raises UnrecognizedTypeException.
		if(!isPredefinedType()){
                    // The context class name is shortened for the message, e.g.
                    // Fragments_DLLiteAContext becomes "DLLiteA".
                    throw new UnrecognizedTypeException("Unrecognized type "+name+" found in the "+context.getClass().getSimpleName().replaceAll("Fragments_", "").replaceAll("Context", "")+" context!");
                }
	}
	
	AtomicValueSet(IDomainFactory df, String name, Fragments_DLLiteContext dlliteContext){
            super(df);
            context = dlliteContext;
            // The flag is computed once, here, and is never changed afterwards.
            if(context.isBuiltInDataType(name))
		isPredefinedType = true;
            else
		isPredefinedType = false;             
            this.name = name;
            
                
	}
	/**
	 * Method that returns true if the name of this AtomicValueSet is a built-in data type of its DL-Lite context.
	 * 
	 * @return isPredefinedType
	 */
	public boolean isPredefinedType(){
		return isPredefinedType;
	}
	
	
	public IAtomicSet changeAtomicSetName(String newAtomicSetName){
		// The set comes from the factory by the new name, and this instance keeps its own name.
		return getDomainFactory().getAtomicValueSet(newAtomicSetName);
	}
	
	/**
	 * Return the name of this value set.
	 * 
	 * @return name of the IAtomicUnarySet
	 
	 */
	public String getName(){
		return name;
	}
	
	
	
	/**
	 * Return the UnaryAtom built from this value set with the given term
	 * 
	 * @param variable
	 * @return UnaryAtom built with this value set.
	 */
	public IAtom getAtom(ITerm variable, IConjunctiveQueryBody body){
		// The body is not used, so the atom depends only on this set and the term.
		return getDomainFactory().getUnaryAtom(this, variable);
	}
	
	public boolean isAppliable(IAtom atom, IConjunctiveQuery query){
		if( ! (atom instanceof UnaryAtom) ){
			return false;
		}
		
		UnaryAtom atom1 = (UnaryAtom) atom;
		ISet atomicSet = atom1.getAtomicSet();
		if( !(atomicSet instanceof AtomicValueSet) ){
			return false;
		}
		
		// Only the name is matched; the context and the predefined flag play no part.
		return this.name.equals( atomicSet.getName() );
	}
	
	
	public ITerm getPropagatedTerm(IAtom atom){
		if( !(atom instanceof UnaryAtom) ){
			// The caller must pass a UnaryAtom; any other atom kind is rejected with
			// QuontoPreconditionException.
			throw new QuontoPreconditionException("The atom should be an unary atom.");
		}
		
		
		UnaryAtom unaryAtom = (UnaryAtom)atom;
		ITerm ret = unaryAtom.getTerm();
		return ret;
	}
	

	
	/**
	 * Returns true if the two atomic unary sets equal.
	 */
	@java.lang.Override
	public boolean equals(Object obj){
		// Equality and hashCode both use only the name, so sets with the same name but different
		// contexts are equal.
		if( ! (obj instanceof AtomicValueSet )) 
			return false;
		AtomicValueSet other = (AtomicValueSet) obj;

		return name.equals(other.name);
	}
	
	
	/**
	 * Calculates the hashcode based on the name of the set.
	 */
	@java.lang.Override
	public int hashCode(){
		return name.hashCode();
	}

	/**
	 * Returns the string representation of this object. AtomicValueSet(_1).
	 */
	@java.lang.Override
	public String toString(){
		String result = new StringBuilder("AtomicValueSet(").append(name).append(")").toString();
		return result;
	}

	
	
	
	/**
	 * Builds the one-atom query q(X) :- name(X), whose answers are the values in this set.
	 */
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		
		Variable v = df.getVariable("X");
		IAtom atom = this.getAtom(v, cq.getBody());
		cq.addHeadTerm(v);
		cq.addConjunctedQueryAtom(atom);
		return cq;
	}
	
	
}
