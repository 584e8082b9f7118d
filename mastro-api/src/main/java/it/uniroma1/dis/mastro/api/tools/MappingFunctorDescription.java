package it.uniroma1.dis.mastro.api.tools;

import java.util.List;

/**
 * This class describes a functor as defined in a GAV mapping
 */
public class MappingFunctorDescription implements Comparable{
    
    /**
     * This functor represents the functor's name
     */
    private String funct;
    
    /**
     * This functor represents the functor's arity
     */
    private int arity;
    
    /**
     * This functor represents the functor's types
     */
    private List<String> types;
    
    /**
     * This functor represents the mapping's id in which this functor appears
     */
    private String mappingId;

    /**
     * Constructor
     * @param functName the name of this function
     * @param functArity the arity of this function
     * @param functTypes the types of the terms of this function
     * @param mappingId the contextual mapping id
     */
    public MappingFunctorDescription(String functName, int functArity, List<String> functTypes, String mappingId){
        // Rejects both null and empty names, so every later use of funct can call its methods
        // directly.
        if (functName==null || functName.equals("")){
           throw new RuntimeException("Function name cannot be null");
        }
        this.funct = functName;
        if (functArity==0) {
            throw new RuntimeException("Function arity cannot be zero");
        }
        this.arity = functArity;
        // The types list must match a nonzero arity, so it always holds at least one entry;
        // toString and equals rely on this.
        if (functTypes.size()!=functArity){
           throw new RuntimeException("Function terms types (" + functTypes + ") size differs from function arity " + functArity );
        }
        this.types = functTypes;
        if (mappingId==null || mappingId.equals("")) {
            throw new RuntimeException("Function name cannot be null");
        }
        this.mappingId = mappingId;
    }
    
    /**
     * Uses name, arity and types only, the same fields equals compares; mappingId is left out of
     * both.
     */
    @Override
    public int hashCode(){
        int hc = 31* this.funct.hashCode();
        hc += 37* this.arity;
        hc += 41* this.types.hashCode();
        return hc;
    }
    
    @Override
    public boolean equals(Object o){
        if (o==null) return false;
        if (o==this) return true;
        if (!this.getClass().equals(o.getClass())) return false;
        MappingFunctorDescription mfd = (MappingFunctorDescription)o;
        if (!this.funct.equals(mfd.funct)) {
            return false;
        }
        if (this.arity!=mfd.arity){
            return false;
        }
        // The sizes are equal here because each types list matches its arity and the arities were
        // just found equal.
        for(int i=0; i<this.types.size(); i++){
            if(!this.types.get(i).equals(mfd.types.get(i))) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public String toString(){
        // Example: name f, arity 2, types int and string, mapping m1 gives "f/2( int, string)
        // [m1]".
        String descr = this.funct + "/" + this.arity + "( " + this.types.get(0);
        for(int i=1; i<this.types.size(); i++){
            descr = descr.concat(", "+this.types.get(i));
        }
        return descr.concat(") [" + this.mappingId + "]");
    }

    @Override
    public int compareTo(Object o){
        // Orders by name only, so descriptions that differ just in arity or types compare as 0.
        if (o==null) return 1;
        if (o==this) return 0;
        if (!this.getClass().equals(o.getClass())) return 1;
        MappingFunctorDescription mfd = (MappingFunctorDescription)o;
        return this.funct.compareTo(mfd.funct);
    }
    
    /**
     * This method checks if MappingFunctorDescription overloads another MappingFunctorDescription
     * @param mfd the MappingFunctorDescription to compare with
     * @return true if overloading is present
     */
    public boolean overloads(MappingFunctorDescription mfd){
        // Overloading means the same name and arity but a different type at some position; a
        // different arity or identical types give false.
        if (this.funct.equals(mfd.funct)){
            if (this.arity != mfd.arity) 
            {
                return false;
            }
            for (int i=0; i<this.types.size(); i++){
                if (!this.types.get(i).equals(mfd.types.get(i))){
                    return true;
                }
            }
            return false;   
        }
        return false;
    }
    
}
