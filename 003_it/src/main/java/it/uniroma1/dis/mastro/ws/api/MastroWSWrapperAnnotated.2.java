package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;

/**
 * Exposes MastroAPI queries as web service operations. Each operation logs the call and refuses to
 * run unless ready is true. It then delegates to mastro, sorts any list result, logs the result
 * and returns it as an array. Any Throwable from the delegate is passed to addErrorMessage and
 * rethrown wrapped in a RuntimeException, so checked exceptions and errors alike reach the client
 * as unchecked faults.
 */
public class MastroWSWrapperAnnotated {
    private MastroAPI mastro;
    /**
     * Every operation throws "System is not ready!" while this is false. The check runs after the
     * call is logged, so refused calls still appear in the log.
     */
    private boolean ready = false;

    /**
     * renderingMode is passed to mastro unchanged in this and the other role and attribute queries
     * that take it.
     */
    @WebMethod
    public String[] getInferredSuperAtomicRoles(@WebParam(name="roleName") String roleName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSuperAtomicRoles");
        if(ready){
            try {
                List<String> dom = mastro.getInferredSuperAtomicRoles(roleName, renderingMode);
                // Collections.sort reorders the list returned by mastro in place, in
                // case-sensitive natural order, so "B" comes before "a". An unmodifiable list or a
                // null element makes it throw, and the call then fails like any other error.
                Collections.sort(dom);
                // Concatenating with "" logs the List.toString form, e.g. "[a, b]".
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @WebMethod
    public String[] getInferredSuperRoles(@WebParam(name="roleName") String roleName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSuperRoles");
        if(ready){
            try {
                List<String> dom = mastro.getInferredSuperRoles(roleName, renderingMode);
                Collections.sort(dom);
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @WebMethod
    public String[] getInferredSubAtomicRoles(@WebParam(name="roleName") String roleName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSubAtomicRoles");
        if(ready){
            try {
                List<String> dom = mastro.getInferredSubAtomicRoles(roleName, renderingMode);
                Collections.sort(dom);
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @WebMethod
    public String[] getInferredSubRoles(@WebParam(name="roleName") String roleName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSubRoles");
        if(ready){
            try {
                List<String> dom = mastro.getInferredSubRoles(roleName, renderingMode);
                Collections.sort(dom);
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @WebMethod
    public String[] getAssertedSubAtomicRoles(@WebParam(name="roleName") String roleName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSubAtomicRoles");
        if(ready){
            try {
                List<String> dom = mastro.getAssertedSubAtomicRoles(roleName, renderingMode);
                Collections.sort(dom);
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @WebMethod
    public String[] getAssertedSubRoles(@WebParam(name="roleName") String roleName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSubRoles");
        if(ready){
            try {
                List<String> dom = mastro.getAssertedSubRoles(roleName, renderingMode);
                Collections.sort(dom);
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Takes no renderingMode, unlike the sub and super role queries.
     */
    @WebMethod
    public String[] getDisjointRoles(@WebParam(name="roleName") String roleName) {
        addLogMessage("MWS","CALL","getDisjointRoles");
        if(ready){
            try {
                List<String> dom = mastro.getDisjointRoles(roleName)	;
                Collections.sort(dom);
                addLogMessage("MWS","RESULT",dom+"");
                return dom.toArray(new String[dom.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }


    /**
     * The attribute operations map onto mastro's concept-attribute methods; this one returns
     * getConceptAttributes sorted.
     */
    @WebMethod
    public String[] getAllAttributes() {
        addLogMessage("MWS","CALL","getAllAttributes");
        if(ready){
            try {
                List<String> all = mastro.getConceptAttributes();
                Collections.sort(all);
                addLogMessage("MWS","RESULT",all+"");
                return all.toArray(new String[all.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Returns getRootAtomicConceptAttributes, sorted.
     */
    @WebMethod
    public String[] getRootAttributes() {
        addLogMessage("MWS","CALL","getRootAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getRootAtomicConceptAttributes();
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

  


  
    @WebMethod
    public boolean isFunctionalAttribute(@WebParam(name = "attributeName") String attributeName) {
        addLogMessage("MWS","CALL","isFunctionalAttribute");
        if(ready){
            try {
                // The logged flag and the returned flag come from two separate calls to mastro.
                addLogMessage("MWS","RESULT", mastro.isFunctionalConceptAttribute(attributeName)+"");
                return mastro.isFunctionalConceptAttribute(attributeName);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getAttributeDomain(@WebParam(name = "attributeName") String attributeName) {
        addLogMessage("MWS","CALL","getAttributeDomain");
        if(ready){
            try {
                List<String> roots = mastro.getConceptAttributeDomain(attributeName);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getAttributeRange(@WebParam(name = "attributeName") String attributeName) {
        addLogMessage("MWS","CALL","getAttributeRange");
        if(ready){
            try {
                List<String> roots = mastro.getConceptAttributeRange(attributeName);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    

    @WebMethod
    public String[] getAssertedSuperAtomicConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSuperAtomicConceptAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getAssertedSuperAtomicConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @WebMethod
    public String[] getAssertedSuperConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSuperConceptAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getAssertedSuperConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @WebMethod
    public String[] getInferredSuperAtomicConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSuperAtomicConceptAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getInferredSuperAtomicConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @WebMethod
    public String[] getInferredSuperConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSuperConceptAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getInferredSuperConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }  
       

    @WebMethod
    public String[] getInferredSubAtomicConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSubAtomicConceptAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getInferredSubAtomicConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @WebMethod
    public String[] getInferredSubConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSubConceptAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getInferredSubConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
       
        
    @WebMethod
    public String[] getAssertedSubAtomicConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        // This operation and getAssertedSubConceptAttributes also put the attribute name into the
        // call log.
        addLogMessage("MWS","CALL","getAssertedSubAtomicConceptAttributes "+attributeName);
        if(ready){
            try {
                List<String> roots = mastro.getAssertedSubAtomicConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getAssertedSubConceptAttributes(@WebParam(name="attributeName") String attributeName, @WebParam(name="renderingMode") int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSubConceptAttributes "+attributeName);
        if(ready){
            try {
                List<String> roots = mastro.getAssertedSubConceptAttributes(attributeName, renderingMode);
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
   
    
    @WebMethod
    public String[] getDisjointAttributes(@WebParam(name="attributeName") String attributeName) {
        addLogMessage("MWS","CALL","getDisjointAttributes");
        if(ready){
            try {
                List<String> roots = mastro.getDisjointConceptAttributes(attributeName)	;
                Collections.sort(roots);
                addLogMessage("MWS","RESULT",roots+"");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
  

    

	

    /**
     * Constraints have no ids of their own here. Each id is the constraint's position in mastro's
     * list behind a prefix (IDC_, DEN_ or EQL_), and the ById operations parse that position back
     * out.
     */
    @WebMethod
    public String[] getIdentificationConstraintsIds() {
        addLogMessage("MWS","CALL","getIdentificationConstraintsIds");
        if(ready){
            try {
                // The count comes back as text. A non-numeric value throws NumberFormatException
                // and a negative one NegativeArraySizeException, both wrapped below. A count of
                // zero yields an empty array.
                int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
                String ids[] = new String[count];
                // Ids are positions behind a fixed prefix, IDC_0 to IDC_(count-1). They point to
                // the same constraint only while mastro's list keeps its order.
                for(int i=0; i<ids.length; i++){
                    ids[i] = "IDC_"+i;
                }
                // No sort is needed here, because the ids are built in ascending numeric order.
                // The filtered variant sorts them as strings instead.
                addLogMessage("MWS","RESULT",Arrays.toString(ids)+"");
                return ids;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getDenialConstraintsIds() {
        addLogMessage("MWS","CALL","geDenialConstraintsIds");
        if(ready){
            try {
                // Same parsing and edge cases as for the identification count: non-numeric or
                // negative counts throw, zero gives an empty array.
                int count = Integer.parseInt(mastro.getDenialConstraintCount());
                String ids[] = new String[count];
                for(int i=0; i<ids.length; i++){
                    ids[i] = "DEN_"+i;
                }
                addLogMessage("MWS","RESULT",Arrays.toString(ids)+"");
                return ids;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String[] getEQLConstraintsIds() {
        addLogMessage("MWS","CALL","getEQLConstraintsIds");
        if(ready){
            try {
                // Same parsing and edge cases as for the identification count.
                int count = Integer.parseInt(mastro.getEQLConstraintCount());
                String ids[] = new String[count];
                for(int i=0; i<ids.length; i++){
                    ids[i] = "EQL_"+i;
                }
                addLogMessage("MWS","RESULT",Arrays.toString(ids)+"");
                return ids;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Takes an id from getIdentificationConstraintsIds or its filtered variant and returns the
     * constraint text.
     */
    @WebMethod
    public String getIdentificationConstraintById(@WebParam(name = "id") String id) {
        addLogMessage("MWS","CALL","getIdentificationConstraintById");
        if(ready){
            try {
            	// Only the text after the first underscore is read, and the prefix is never
            	// checked. "DEN_4" here returns identification constraint 4, and "IDC_1_2" fails
            	// to parse.
            	int pos = id.indexOf("_");
            	// A missing underscore is the one bad id that gets a string answer instead of an
            	// exception. A non-numeric suffix or an index outside the list throws and is
            	// wrapped below.
            	if(pos==-1)
            		return "ERROR: Cannot find Identification constraint ID";
            	// The index is the position used by getIdentificationConstraintsIds, so "IDC_3"
            	// reads element 3 of the list.
            	int idx = Integer.parseInt(id.substring(pos+1));
            	// The list is fetched twice, once for the log and once for the result, so the
            	// logged text and the returned text come from separate calls.
            	addLogMessage("MWS","RESULT",mastro.getIdentificationConstraints().get(idx)+"");
                return mastro.getIdentificationConstraints().get(idx);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }            
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    /**
     * Parses the id as getIdentificationConstraintById does, but reads the index against the
     * denial constraint list.
     */
    @WebMethod
    public String getDenialConstraintById(@WebParam(name = "id") String id) {
        addLogMessage("MWS","CALL","geDenialConstraintById");
        if(ready){
            try {
            	int pos = id.indexOf("_");
            	if(pos==-1)
            		return "ERROR: Cannot find denial constraint ID";
            	int idx = Integer.parseInt(id.substring(pos+1));
            	addLogMessage("MWS","RESULT",mastro.getDenialConstraints().get(idx)+"");
                return mastro.getDenialConstraints().get(idx);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }            
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    @WebMethod
    public String getEQLConstraintById(@WebParam(name = "id") String id) {
        addLogMessage("MWS","CALL","getEQLConstraintById");
        if(ready){
            try {
            	// The id is parsed as in getIdentificationConstraintById, with the index read
            	// against the EQL list.
            	int pos = id.indexOf("_");
            	if(pos==-1)
            		return "ERROR: Cannot find denial constraint ID";
            	int idx = Integer.parseInt(id.substring(pos+1));
            	addLogMessage("MWS","RESULT",mastro.getEQLConstraints().get(idx)+"");
                return mastro.getEQLConstraints().get(idx);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }            
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    
    
    @WebMethod
    public String[] getIdentificationConstraintsIdsByFilter(@WebParam(name = "filter") String filter) {
        addLogMessage("MWS","CALL","getIdentificationConstraintsIdsByFilter");
        if(ready){
            try {
                // The count and the list come from separate calls. If the count exceeds the list
                // size, get(i) throws and the whole call fails.
                int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
                List<String> ids = new LinkedList<String> ();
                for(int i=0; i<count; i++){
                    // The filter is a plain, case-sensitive substring test on the constraint text.
                    // An empty filter matches every constraint; a null one throws, and the caller
                    // gets it wrapped in a RuntimeException.
                    if( mastro.getIdentificationConstraints().get(i).contains(filter) )
                        ids.add("IDC_"+i);
                }
                // This sorts the ids as strings, not numbers. With twelve matches the order is
                // IDC_0, IDC_1, IDC_10, IDC_11, IDC_2 and so on, so a client that needs numeric
                // order must parse the suffix.
                Collections.sort(ids);
                addLogMessage("MWS","RESULT",ids+"");
                return ids.toArray( new String[ ids.size() ] );
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }            
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
   
    @WebMethod
    public String[] getDenialConstraintsIdsByFilter(@WebParam(name = "filter") String filter) {
        addLogMessage("MWS","CALL","geDenialConstraintsIdsByFilter");
        if(ready){
            try {
                // Same count parsing and same count-versus-list-size rule as the identification
                // filter.
                int count = Integer.parseInt(mastro.getDenialConstraintCount());
                List<String> ids = new LinkedList<String> ();
                // Each iteration fetches the whole constraint list again before taking element i.
                for(int i=0; i<count; i++){
                    if( mastro.getDenialConstraints().get(i).contains(filter) )
                        ids.add("DEN_"+i);
                }
                Collections.sort(ids);
                addLogMessage("MWS","RESULT",ids+"");
                return ids.toArray( new String[ ids.size() ] );
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }            
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
    
    
    @WebMethod
    public String[] getEQLConstraintsIdsByFilter(@WebParam(name = "filter") String filter) {
        addLogMessage("MWS","CALL","getEQLConstraintsIdsByFilter");
        if(ready){
            try {
                // Same count parsing and same count-versus-list-size rule as the identification
                // filter.
                int count = Integer.parseInt(mastro.getEQLConstraintCount());
                List<String> ids = new LinkedList<String> ();
                for(int i=0; i<count; i++){
                    if( mastro.getEQLConstraints().get(i).contains(filter) )
                        ids.add("EQL_"+i);
                }
                // Sorted as strings, so EQL_10 comes before EQL_2.
                Collections.sort(ids);
                addLogMessage("MWS","RESULT",ids+"");
                return ids.toArray( new String[ ids.size() ] );
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }            
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
}
