package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAMapping;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Web-service wrapper around a MastroAPI instance. The methods look up roles, attributes,
 * constraints, mappings and database tables, sort the results, log each call and result,
 * and rethrow failures.
 */
public class MastroWSWrapperAxis {

    private MastroAPI mastro;
    /**
     * Every public method logs the call, then checks this flag and throws when it is false. That
     * exception is raised outside the try block, so it is never passed to addErrorMessage.
     */
    private boolean ready = false;

        /**
         * Any Throwable from the lookup, Errors included, is logged and rethrown as a
         * RuntimeException with the original as its cause. Callers of every method here see only
         * unchecked exceptions.
         */
        public String[] getAssertedSubRoles(String roleName,int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSubRoles");
        if (ready) {
            try {
                List<String> dom = mastro.getAssertedSubRoles(roleName,renderingMode);
              // This sorts the list returned by mastro in place, so that list changes too. If the
              // list cannot be modified, the sort throws and the caller gets the failure wrapped
              // like any other.
              Collections.sort(dom);
            addLogMessage("MWS","RESULT",dom.toString());
                return dom.toArray(new String[dom.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
    
        public String[] getDisjointRoles(String roleName) {
        addLogMessage("MWS","CALL","getDisjointRoles");
        if (ready) {
            try {
                List<String> dom = mastro.getDisjointRoles(roleName);
              Collections.sort(dom);
            addLogMessage("MWS","RESULT",dom.toString());
                return dom.toArray(new String[dom.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        public String[] getAllAttributes() {
        addLogMessage("MWS","CALL","getAllAttributes");
        if (ready) {
            try {
        List<String> all = mastro.getConceptAttributes();
            Collections.sort(all);
            addLogMessage("MWS","RESULT",all.toString());
        return all.toArray(new String[all.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
   
        public String[] getRootAttributes() {
        addLogMessage("MWS","CALL","getRootAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getRootAtomicConceptAttributes();
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
   
        public boolean isFunctionalAttribute(String attributeName) {
        addLogMessage("MWS","CALL","isFunctionalAttribute");
        if (ready) {
            try {
                  // The attribute is queried twice, once for the log and once for the return
                  // value, so the logged and returned results come from separate calls.
                  addLogMessage("MWS","RESULT",mastro.isFunctionalConceptAttribute(attributeName)+"");
        return mastro.isFunctionalConceptAttribute(attributeName);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        public String[] getAttributeDomain(String attributeName) {
        addLogMessage("MWS","CALL","getAttributeDomain");
        if (ready) {
            try {
          List<String> roots = mastro.getConceptAttributeDomain(attributeName);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        public String[] getAttributeRange(String attributeName) {
        addLogMessage("MWS","CALL","getAttributeRange");
        if (ready) {
            try {
          List<String> roots = mastro.getConceptAttributeRange(attributeName);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        public String[] getAssertedSuperAtomicConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSuperAtomicConceptAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getAssertedSuperAtomicConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
   
        public String[] getAssertedSuperConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSuperConceptAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getAssertedSuperConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
 
        public String[] getInferredSuperAtomicConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSuperAtomicConceptAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getInferredSuperAtomicConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
    
        public String[] getInferredSuperConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSuperConceptAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getInferredSuperConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
   
        public String[] getInferredSubAtomicConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSubAtomicConceptAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getInferredSubAtomicConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }

        public String[] getInferredSubConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getInferredSubConceptAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getInferredSubConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        public String[] getAssertedSubAtomicConceptAttributes(String attributeName,int renderingMode) {
        // Only this method and getAssertedSubConceptAttributes include their argument in the call
        // log entry.
        addLogMessage("MWS","CALL","getAssertedSubAtomicConceptAttributes "+attributeName);
        if (ready) {
            try {
          List<String> roots = mastro.getAssertedSubAtomicConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        public String[] getAssertedSubConceptAttributes(String attributeName,int renderingMode) {
        addLogMessage("MWS","CALL","getAssertedSubConceptAttributes "+attributeName);
        if (ready) {
            try {
          List<String> roots = mastro.getAssertedSubConceptAttributes(attributeName,renderingMode);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        public String[] getDisjointAttributes(String attributeName) {
        addLogMessage("MWS","CALL","getDisjointAttributes");
        if (ready) {
            try {
          List<String> roots = mastro.getDisjointConceptAttributes(attributeName);
            Collections.sort(roots);
            addLogMessage("MWS","RESULT",roots.toString());
        return roots.toArray(new String[roots.size()]);
        }
        catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
 
        /**
         * Ids are list positions rebuilt from the current count on every call, not stored keys.
         * They only point at the same constraints while the constraint list is unchanged.
         */
        public String[] getIdentificationConstraintsIds() {
        addLogMessage("MWS","CALL","getIdentificationConstraintsIds");
        if (ready) {
            try {
            // The count arrives as a string and is parsed here. A non-numeric value raises
            // NumberFormatException and a negative one raises NegativeArraySizeException; both
            // reach the caller wrapped. A count of 3 gives IDC_0, IDC_1 and IDC_2, the positions
            // that getIdentificationConstraintById reads back.
            int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
            
            String[] ids = new String[count];
            for(int i = 0; i<ids.length;i++){
            ids[i] = "IDC_"+i;
            }
            addLogMessage("MWS","RESULT",Arrays.toString(ids));
            return ids;
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else {
            throw new RuntimeException("System is not ready!");
        }
        }
  
        public String[] getDenialConstraintsIds() {
        addLogMessage("MWS","CALL","geDenialConstraintsIds");
        if (ready) {
        try {
            int count = Integer.parseInt(mastro.getDenialConstraintCount());
            
            String[] ids = new String[count];
            for(int i = 0; i<ids.length;i++){
            ids[i] = "DEN_"+i;
            }
            addLogMessage("MWS","RESULT",Arrays.toString(ids));
            return ids;
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
   
        public String[] getEQLConstraintsIds() {
        addLogMessage("MWS","CALL","getEQLConstraintsIds");
        if (ready) {
        try {
            int count = Integer.parseInt(mastro.getEQLConstraintCount());
            
            String[] ids = new String[count];
            for(int i = 0; i<ids.length;i++){
            ids[i] = "EQL_"+i;
            }
         addLogMessage("MWS","RESULT",Arrays.toString(ids));
            return ids;
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
 
        public String getIdentificationConstraintById(String id) {
        addLogMessage("MWS","CALL","getIdentificationConstraintById");
        if (ready) {
        try {
            // Only the text after the first underscore is read, and the prefix is never checked,
            // so passing "DEN_2" here fetches identification constraint 2. For "IDC_12", pos is 3
            // and idx is 12. An id with no underscore returns an error string instead of throwing.
            // A non-numeric or out-of-range suffix throws, and the caller gets that wrapped.
            int pos = id.indexOf("_");
            if (pos==-1) return "ERROR: Cannot find Identification constraint ID";
            int idx = Integer.parseInt(id.substring(pos+1));
              // The constraint list is fetched twice, once for the log and once for the return.
              // Each entry must be a String, or the cast throws ClassCastException, which reaches
              // the caller wrapped.
              addLogMessage("MWS","RESULT",(String) mastro.getIdentificationConstraints().get(idx));
            return (String) mastro.getIdentificationConstraints().get(idx);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
 
        public String getDenialConstraintById(String id) {
        addLogMessage("MWS","CALL","geDenialConstraintById");
        if (ready) {
        try {
            int pos = id.indexOf("_");
            if (pos==-1) return "ERROR: Cannot find denial constraint ID";
            int idx = Integer.parseInt(id.substring(pos+1));
            addLogMessage("MWS","RESULT",(String) mastro.getDenialConstraints().get(idx));
            return (String) mastro.getDenialConstraints().get(idx);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
    
        public String getEQLConstraintById(String id) {
        addLogMessage("MWS","CALL","getEQLConstraintById");
        if (ready) {
        try {
            int pos = id.indexOf("_");
            if (pos==-1) return "ERROR: Cannot find denial constraint ID";
            int idx = Integer.parseInt(id.substring(pos+1));
            addLogMessage("MWS","RESULT",(String) mastro.getEQLConstraints().get(idx));
            return (String) mastro.getEQLConstraints().get(idx);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
   
        public String[] getIdentificationConstraintsIdsByFilter(String filter) {
        addLogMessage("MWS","CALL","getIdentificationConstraintsIdsByFilter");
        if (ready) {
        try {
            int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
           
            List<String> ids = new LinkedList<String>();
            // Every index below the parsed count is looked up in the constraint list, so the count
            // must not exceed that list's size. contains matches substrings case-sensitively. An
            // empty filter matches every constraint, and a null one throws, wrapped like any other
            // failure.
            for(int i = 0; i<count;i++){
            if (((String) mastro.getIdentificationConstraints().get(i)).contains(filter))
            ids.add("IDC_"+i);
            }
            // This sorts by string, not by number. With twelve matches, "IDC_10" and "IDC_11" come
            // before "IDC_2". The unfiltered id methods keep numeric order because they fill the
            // array by index.
            Collections.sort(ids);
            addLogMessage("MWS","RESULT",ids.toString());
            return ids.toArray(new String[ids.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
  
        public String[] getDenialConstraintsIdsByFilter(String filter) {
        addLogMessage("MWS","CALL","geDenialConstraintsIdsByFilter");
        if (ready) {
        try {
            int count = Integer.parseInt(mastro.getDenialConstraintCount());
           
            List<String> ids = new LinkedList<String>();
            for(int i = 0; i<count;i++){
            if (((String) mastro.getDenialConstraints().get(i)).contains(filter))
            ids.add("DEN_"+i);
            }
            Collections.sort(ids);
            addLogMessage("MWS","RESULT",ids.toString());
         return ids.toArray(new String[ids.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
 
        public String[] getEQLConstraintsIdsByFilter(String filter) {
        addLogMessage("MWS","CALL","getEQLConstraintsIdsByFilter");
        if (ready) {
        try {
            int count = Integer.parseInt(mastro.getEQLConstraintCount());
           
            List<String> ids = new LinkedList<String>();
            for(int i = 0; i<count;i++){
            if (((String) mastro.getEQLConstraints().get(i)).contains(filter))
            ids.add("EQL_"+i);
            }
            Collections.sort(ids);
            addLogMessage("MWS","RESULT",ids.toString());
            return ids.toArray(new String[ids.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
 
        public String[] getMappingIds() {
           addLogMessage("MWS","CALL","getMappingIds");
        if (ready) {
        try {
            List<String> ids = new LinkedList<String>();
            List<OBDAMapping> maps = mastro.getMappings("");
            for(int i=0; i<maps.size();i++)
            ids.add(maps.get(i).getName());
            Collections.sort(ids);
            
            addLogMessage("MWS","RESULT",ids.toString());
            return ids.toArray(new String[ids.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
 
        public String[] getMappingIdsByFilter(String filter) {
        addLogMessage("MWS","CALL","getMappingIdsByFilter");
        if (ready) {
        try {
            List<String> ids = new LinkedList<String>();
            List<OBDAMapping> maps = mastro.getMappings("",filter);
            for(int i=0; i<maps.size();i++)
            ids.add(maps.get(i).getName());
            Collections.sort(ids);
            addLogMessage("MWS","RESULT",ids.toString());
            return ids.toArray(new String[ids.size()]);
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
   
        /**
         * Unlike getMappingBody and getMappingIds, this passes the caller's baseUrl to
         * getMappings.
         */
        public String getMappingHead(String id, String baseUrl) {
        addLogMessage("MWS","CALL","getMappingHead");
        if (ready) {
        try {
            List<OBDAMapping> maps = mastro.getMappings(baseUrl);
            // The first mapping whose name equals id wins. A match returns at once, with no RESULT
            // log entry. When nothing matches, the whole mapping list is logged and an error
            // string is returned rather than an exception.
            for(int i=0; i<maps.size();i++){
            if (maps.get(i).getName().equals(id))
            return maps.get(i).getFormattedHead();
            }
          addLogMessage("MWS","RESULT",maps.toString());
          return "ERROR: MAPPING ID NOT FOUND";
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
     
        public String getMappingBody(String id) {
        addLogMessage("MWS","CALL","getMappingBody");
        if (ready) {
        try {
            List<OBDAMapping> maps = mastro.getMappings("");
            for(int i=0; i<maps.size();i++){
            if (maps.get(i).getName().equals(id))
            return maps.get(i).getFormattedBody();
            }
          addLogMessage("MWS","RESULT",maps.toString());
          return "ERROR: MAPPING ID NOT FOUND";
            }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
  
        public String[] getDBTables() {
           addLogMessage("MWS","CALL","getDBTables");
        if (ready) {
        try {
            ResultSet rs = mastro.getSourceTables();
            List<String> tables = new LinkedList<String>();
            while (rs.next()){
            // Only the TABLE_NAME column is read. A result set without that column throws
            // SQLException, which is logged and wrapped below.
            tables.add(rs.getString("TABLE_NAME"));
            }
            Collections.sort(tables);
            
            addLogMessage("MWS","RESULT",tables.toString());
            return tables.toArray(new String[tables.size()]);
            }
            catch (SQLException s){ addErrorMessage(s); throw new RuntimeException(s); }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }
   
        public String[][] getTableDescription(String table) {
           addLogMessage("MWS","CALL","getTableDescription");
        if (ready) {
        try {
             ResultSet rs = mastro.getTableSchema(table);
            List<List<String>> tables = new LinkedList<List<String>>();
            while (rs.next()){
            List<String> cols = new LinkedList<String>();
            cols.add(rs.getString("COLUMN_NAME"));
            cols.add(rs.getString("TYPE_NAME"));
            tables.add(cols);
            }
             addLogMessage("MWS","RESULT",tables.toString());
             // Each row holds exactly two entries, column name then type name, in the order the
             // result set gave them; the rows are not sorted. Two columns ID INTEGER and NAME
             // VARCHAR give {{"ID","INTEGER"},{"NAME","VARCHAR"}}.
             String[][] ret = new String[tables.size()][2];
             for(int i=0; i<ret.length;i++)
             for(int j=0; j<ret[i].length;j++)
             ret[i][j] = tables.get(i).get(j);
             addLogMessage("MWS","RESULT","------------------");
             // Each row is logged as its values followed by a space each, so every line ends with
             // a trailing space. The rows sit between two dashed lines.
             for(int i=0; i<ret.length;i++){
             String line = "";
             for(int j=0; j<ret[i].length;j++)
             line += ret[i][j] + " ";
             addLogMessage("MWS","RESULT",line);
             }
             addLogMessage("MWS","RESULT","------------------");
            return ret;
            }
            catch (SQLException s){ addErrorMessage(s); throw new RuntimeException(s); }
            catch (Throwable t) { addErrorMessage(t); throw new RuntimeException(t); }
        } else { 
           throw new RuntimeException("System is not ready!");
           }
           }

}
