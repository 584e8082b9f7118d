package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ICBox;
import it.uniroma1.dis.quonto.core.domain.IConstraint;
import it.uniroma1.dis.quonto.core.domain.IEqlConstraint;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds EQL constraints. Any other kind of constraint passed to addConstraint is dropped without
 * notice.
 */
public class CBox extends AbstractQuontoBaseDomain implements ICBox {

       

	
    // Set of all EQL_LITE constraints.
    private Set<IEqlConstraint> hsEql = new HashSet<IEqlConstraint>();
    private Map<IEqlConstraint,String> hmEql = new HashMap<IEqlConstraint,String>();
    
    

    /**
     * Constructor - should be called only by the DomainFactory.
     * @param myDf
     */
    CBox(DomainFactory myDf){
        super(myDf);
    }

    /**
     * Adds an EQL_LITE constraint to the list of all the EQL_LITE constraints
     *
     */
    public void addConstraint(IConstraint cc){
    	if(cc instanceof IEqlConstraint)
    	{
    		// Backed by a HashSet, so a constraint equal to one already held is stored once.
    		hsEql.add((IEqlConstraint)cc);
    	}
    	
        }

    /**
     * Returns the EQL strings of all the EQL_LITE constraints.
     * @return Set<String>
     * @throws UnrecognizedTypeException
     */
    public Set<String> getConsistencyForEqls () throws UnrecognizedTypeException {
    	//create a temporary set to store the values
        Set<String> result = new HashSet<String>();
        
        // Constraints with the same EQL text yield a single string in the result.
        Iterator<IEqlConstraint> it1 = this.hsEql.iterator();
        while (it1.hasNext()) {
            result.add((it1.next()).getEqlConstraint());
        }
        return result;
    }
    
    
   
    /**
     * Returns a copy of the set of all EQL_LITE constraints.
     * @return
     */
    public Set<IEqlConstraint> getAllEqlC(){
        // Callers get a new set, so adding or removing entries leaves this CBox unchanged; the
        // constraint objects are shared.
        return new HashSet<IEqlConstraint>(hsEql);
    }
    
    
    public Map<IEqlConstraint,String> getEqlMap(){
        
        // The live map is returned, and changes to it go straight into this CBox.
        return hmEql;
    }
    
  
    

   
    
 

    /**
     * The implementation of the method equals from Object for CBox
     * @return	true if obj is a CBox with the same EQL constraints
     */
    @java.lang.Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // The class must match exactly, so a subclass instance never equals a plain CBox.
        if (this.getClass() != obj.getClass()) return false;
        CBox other = (CBox) obj;
        return other.hsEql.equals(this.hsEql);
    }

    /**
     * The implementation of the method toString from Object for CBox
     * @return	String representing info about this CBox instance
     */
    @java.lang.Override
    public String toString() {
        
        String ris = "CBox:\n";
        Iterator<IEqlConstraint> it3 = hsEql.iterator();
        ris = ris + "EQL Constraints:\n";
        while(it3.hasNext()) {
            ris = ris + "\t" + it3.next() + "\n";
        }
 
        return ris;
    }

    /**
     * The implementation of the method hashCode from Object for CBox
     * @return	integer representing the hashCode of this CBox instance
     */
    @java.lang.Override
    public int hashCode(){
        int hscode=0;
        
        Iterator<IEqlConstraint> it3 = hsEql.iterator();
        while(it3.hasNext())
                hscode+=31*it3.next().hashCode();
        return hscode;
    }
    
    
    /**
     * Method to check if the cbox is empty or not.
     * 
     * @return 'true' iff it is.
     */
    public boolean isEmpty() {

        if (this.hsEql.size()==0){
            return true;
        } else
        {
            return false;
        }
    }


}
