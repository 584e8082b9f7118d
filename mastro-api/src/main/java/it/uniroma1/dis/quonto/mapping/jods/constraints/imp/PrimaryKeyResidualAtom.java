/*
 * Wraps a body NaryAtom together with an equality head, as built by
 * PrimaryKeyResidual.getNewResidualAtom. Reads of terms, atomic set and domain factory go to the
 * body, and so do most updates. Variable replacement and term updates also rewrite the matching
 * head equality terms, keeping head and body in step. Hash and equality come from the atomic set
 * name and the body's term names, unless a configuration flag switches hashing to object identity.
 */
package it.uniroma1.dis.quonto.mapping.jods.constraints.imp;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.mapping.jods.constraints.ResidualAtom;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.EqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class PrimaryKeyResidualAtom extends NaryAtom implements ResidualAtom {

    /**
     * Cast to EqualAtom in the replacement and update methods, so it must hold an equality.
     */
    IAtom head = null;
    NaryAtom body = null;
    /**
     * The arity given at construction; getArity reports two more than this.
     */
    int size = 0;
    PrimaryKeyResidual residual = null;
    Vector<Integer> keypos = null;
    

    public PrimaryKeyResidualAtom(IAtom head, NaryAtom body, int arity, PrimaryKeyResidual pkr, Vector<Integer> keypos) {
        super(body.getDomainFactory(), body.getAtomicSet(), arity);
        this.head = head;
        this.body = body;
        size = arity; 
        residual = pkr;
        this.keypos = keypos;
    }
    
    public String toString(){
        return "null <----" + body.toString();
    }
    
    public void updateVariableTerm(int pos, String variableName) {
        body.updateVariableTerm(pos,variableName);
    }
    
    /**
     * Each side of the head is matched by exact name on its own, so for x = x with candidate x
     * both sides are replaced; the body is then handled with the key.
     */
    public void replaceVariableTerm(int key, String candidate, String replacement) {
        EqualAtom ea = (EqualAtom)head;
        if (ea.getFirstTerm().getName().equals(candidate)) {
            ea.setFirstTerm(getDomainFactory().getVariable(replacement));
        }
        if (ea.getSecondTerm().getName().equals(candidate)) {
            ea.setSecondTerm(getDomainFactory().getVariable(replacement));
        }
        body.replaceVariableTerm(key, candidate, replacement);
    }
    
    public void replaceConstantTerm(int key, String candidate, String replacement) {
        body.replaceConstantTerm(key, candidate, replacement);
    }
    
    public void updateConstantTerm(int pos, String constantName)
            throws Exception {
        body.updateConstantTerm(pos, constantName);
    }
    
    public void updateTypedConstantTerm(int pos, String constantName,
            XSDatatype dt) throws Exception {
        body.updateTypedConstantTerm(pos, constantName, dt);
    }

    public void updateTerms(int pos, Vector<ITerm> ts) {
        EqualAtom ea = (EqualAtom)head;
        // The head lookup runs before body.updateTerms changes position pos, so it matches against
        // the names held there beforehand.
        Vector<Integer> i = body.getPosOfTerm(ea.getFirstTerm().getName());
        if (i.contains(pos)) {
            // Only the first term of the new vector is used for the head.
            ea.setFirstTerm(ts.elementAt(0));
        }
        Vector<Integer> j = body.getPosOfTerm(ea.getSecondTerm().getName());
        if (j.contains(pos)) {
            ea.setSecondTerm(ts.elementAt(0));
        }
        body.updateTerms(pos,ts);
    }
    
    public IDomainFactory getDomainFactory() {
        return body.getDomainFactory();
    }
    
    public int hashCode(){
        int aux=0;
        int tmp;
        // When the flag is true each instance hashes by identity, so equals, which requires
        // matching hash codes, holds for distinct instances only if their identity hashes
        // coincide.
        final Boolean bool = QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.hashcode");
        if (bool != null && bool) {
        	return System.identityHashCode(this);
        }
        
        // Each term adds 11^pos times its name hash times the set name hash, with pos fixed at the
        // term count; for two terms each adds 121 * hash(term) * hash(set). Products wrap silently
        // as int arithmetic.
        int name = this.getAtomicSet().getName().hashCode();
        Collection<ITerm> col = this.getTermCollection();
        Iterator<ITerm> it = col.iterator();
        int pos=col.size();
        while(it.hasNext()){
            String term = it.next().getName(); 
            tmp=(int) Math.pow(11, pos) *term.hashCode()* name;
            aux  += tmp;
        }
        if(aux> Integer.MAX_VALUE)
        	System.out.println("aux zu groass");
        return aux;
    }

    @Override
    public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer,
            StringBuffer whereBuffer, SymbolTable symbolTable, String tableAlias) {
        
    }

    @Override
    public int countTermOccurences(ITerm term) {
        return 0;
    }

    @Override
    public IAtom duplicateAtom() {
        // The returned atom shares head with this one; the body is duplicated.
        NaryAtom body2 = (NaryAtom) body.duplicateAtom();
        // The residual and the key position vector are passed on by reference as well.
        return new PrimaryKeyResidualAtom(head, body2, size, residual, keypos);
    }

    @Override
    public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
        return null;
    }

    @Override
    public boolean equalsWithVariableRenaming(IAtom atom,
            SimpleVariableSubstitution substitution) {
        return false;
    }

    @Override
    public IAtomicSet getAtomicSet() {
        return body.getAtomicSet();
    }

    @Override
    public IAtom getNewAtomByName(String newAtomName) {
        return null;
    }

    @Override
    public Collection<ITerm> getTermCollection() {
        return body.getTermCollection();
    }

    @Override
    public IAtom getWithAllUnbound(IConjunctiveQuery query) {
        return null;
    }

    @Override
    public boolean hasMoreSpecificTermsThan(IAtom atom,
            IConjunctiveQuery query) {
        return false;
    }

    @Override
    public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
        return null;
    }
    
    /**
     * Equality is decided by class, hashCode and the term-by-term comparison of isEqual.
     */
    public boolean equals(Object o){
        // The hash code check filters cheaply before isEqual, and the cast cannot fail because the
        // exact class was checked first.
        if( o == null ||
            !(o.getClass() == this.getClass()) || 
            !(o.hashCode() == (this.hashCode())) ||
            !isEqual((NaryAtom) o)
            ){
            return false;
        }
        return true;
    }
    
    /**
     * 
     * @return a maping from a numeric id to a vector containing all terms at this place
     */
    public Map<Integer, Vector<ITerm>> getTerms(){
        return body.getTerms();
    }
    
    /**
     * 
     * @param pos position in the arg array of the atom
     * @return a vector containing all terms for this position.
     */
    public Vector<ITerm> getTermsAt(int pos){
        return body.getTermsAt(pos);
    }
    /**
     * 
     * @param name the Name of Term from which you want to know the positions
     * @return a vector containing all the positions of that term in this Atom
     */
    public Vector<Integer> getPosOfTerm(String name){
        return body.getPosOfTerm(name);
        
    }
    
    /**
     * Compares atomic set names, then the number of positions, then at each position the term
     * vectors by size and by term name in order, stopping at the first mismatch; R(x,y) and R(x,z)
     * differ at position 1.
     */
    public boolean isEqual(NaryAtom atom){
        
        // first subtest... the name
        if(!(this.getAtomicSet().getName().equals(atom.getAtomicSet().getName()))){
            return false;
        }
        
        Map<Integer,Vector<ITerm>> termsOfNary = this.getTerms();
        Map<Integer,Vector<ITerm>> termsOfAtom = atom.getTerms();
        
        // second subtest ... the size
        if(!(termsOfAtom.size() == termsOfNary.size())){
            return false;
        }
        
        boolean equal = true;
        
        // for each "node" in the map termsOfAtom do (and as long as equal remains true)
        for(int j=0;j<termsOfAtom.size() && equal;j++){
            Vector<ITerm> vecForNary = termsOfNary.get(j);
            Vector<ITerm> vecForAtom = termsOfAtom.get(j);
            
            if(!(vecForAtom.size() == vecForNary.size())){
                equal = false;
            }else{
                for(int k=0;k<vecForAtom.size() && equal;k++){
                    ITerm t1 = vecForAtom.get(k);
                    ITerm t2 = vecForNary.get(k);
                    // Names are compared as strings, so distinct term objects with the same name,
                    // such as two variables called x, count as equal.
                    if(!(t2.getName().equals(t1.getName()))){
                        equal = false;
                    }
                }
            }
        }
        
        if(equal){
            return true;
        }else{
            return false;
        }
    }

    public int getArity() {
        // For arity 3 this returns 5, while getTermCollection still returns only the body's terms.
        return size+2;
    }

    public IAtom getBody() {
        return body;
    }

    public IAtom getHead() {
        return head;
    }

    public Vector<Integer> getKeyPositions() {
        return keypos;
    }

}
