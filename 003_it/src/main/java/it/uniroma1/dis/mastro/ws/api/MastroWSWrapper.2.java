package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.obda.OBDAMapping;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Every call is gated on the shared static ready flag and throws RuntimeException("System is not
 * ready!") while it is false. Any failure from the ontology API, checked or not, is logged through
 * addErrorMessage and rethrown wrapped in a RuntimeException, so callers only ever see unchecked
 * exceptions.
 */
public class MastroWSWrapper implements IMastroWSWrapper {

    /**
     * Shared by all instances. It must be assigned before ready becomes true, because methods
     * dereference it only after the ready check.
     */
    public static IMastroOntologyAPI mastro;
    /**
     * Package-private. While false, every method fails fast without touching mastro.
     */
    static boolean ready = false;

    /**
     * Retrieves the list of asserted sub-atomic-roles of atomic-role 'roleName'
     *
     * @param roleName The atomic role name (IRI).
     * @param renderingMode The rendering mode passed to the ontology API.
     * @return list of asserted sub-atomic-roles <B>as strings</B>
     */
    @Override
    public String[] getAssertedSubAtomicRoles(String roleName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getAssertedSubAtomicRoles");
        if (ready) {
            try {
                List<String> dom = mastro.getAssertedSubAtomicRoles(roleName, renderingMode);
                // Sorts the list returned by the API in place, so that list must be mutable; an
                // unmodifiable list raises UnsupportedOperationException, which is wrapped.
                // Natural String order is case-sensitive, so uppercase names sort before lowercase
                // ones.
                java.util.Collections.sort(dom);
                addLogMessage("MWS", "RESULT", dom + "");
                // An empty result yields an empty array, never null. A null list from the API
                // fails at the sort with NullPointerException and is wrapped.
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
     * Retrieves the list of asserted sub-roles of atomic-role 'roleName'
     *
     * @param roleName The atomic role name (IRI) whose sub-roles are of interest.
     * @param renderingMode The rendering mode passed to the ontology API.
     * @return list of asserted sub-roles <B>as strings</B>
     */
    @Override
    public String[] getAssertedSubRoles(String roleName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getAssertedSubRoles");
        if (ready) {
            try {
                List<String> dom = mastro.getAssertedSubRoles(roleName, renderingMode);
                java.util.Collections.sort(dom);
                addLogMessage("MWS", "RESULT", dom + "");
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
     * Retrieves the list of roles disjoint with atomic role 'roleName'.
     *
     * @param roleName The atomic role (IRI) whose disjoint roles are sought.
     * @return disjoint roles <B>as strings</B>
     */
    @Override
    public String[] getDisjointRoles(String roleName) {
        addLogMessage("MWS", "CALL", "getDisjointRoles");
        if (ready) {
            try {
                List<String> dom = mastro.getDisjointRoles(roleName);
                java.util.Collections.sort(dom);
                addLogMessage("MWS", "RESULT", dom + "");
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
     * Returns all concept attributes in natural String order. Failures follow the same
     * log-and-wrap rule as every other method.
     */
    @Override
    public String[] getAllAttributes() {
        addLogMessage("MWS", "CALL", "getAllAttributes");
        if (ready) {
            try {
                List<String> all = mastro.getConceptAttributes();
                java.util.Collections.sort(all);
                addLogMessage("MWS", "RESULT", all + "");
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
     * Returns the root atomic concept attributes, sorted the same way as getAllAttributes.
     */
    @Override
    public String[] getRootAttributes() {
        addLogMessage("MWS", "CALL", "getRootAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getRootAtomicConceptAttributes();
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * Reports whether the attribute is functional, as answered by the ontology API.
     */
    @Override
    public boolean isFunctionalAttribute(String attributeName) {
        addLogMessage("MWS", "CALL", "isFunctionalAttribute");
        if (ready) {
            try {
                // The logged value and the returned value come from two separate calls to the API.
                addLogMessage("MWS", "RESULT", mastro.isFunctionalConceptAttribute(attributeName) + "");
                return mastro.isFunctionalConceptAttribute(attributeName);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Returns the attribute's domain entries, sorted in natural String order.
     */
    @Override
    public String[] getAttributeDomain(String attributeName) {
        addLogMessage("MWS", "CALL", "getAttributeDomain");
        if (ready) {
            try {
                List<String> roots = mastro.getConceptAttributeDomain(attributeName);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * Returns the attribute's range entries, sorted in natural String order.
     */
    @Override
    public String[] getAttributeRange(String attributeName) {
        addLogMessage("MWS", "CALL", "getAttributeRange");
        if (ready) {
            try {
                List<String> roots = mastro.getConceptAttributeRange(attributeName);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * renderingMode is handed to the API unchanged and is not checked here.
     */
    @Override
    public String[] getAssertedSuperAtomicConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getAssertedSuperAtomicConceptAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getAssertedSuperAtomicConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getAssertedSuperConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getAssertedSuperConceptAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getAssertedSuperConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getInferredSuperAtomicConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getInferredSuperAtomicConceptAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getInferredSuperAtomicConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getInferredSuperConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getInferredSuperConceptAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getInferredSuperConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getInferredSubAtomicConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getInferredSubAtomicConceptAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getInferredSubAtomicConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getInferredSubConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getInferredSubConceptAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getInferredSubConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getAssertedSubAtomicConceptAttributes(String attributeName, int renderingMode) {
        // Unlike most methods, the call log line also includes the attribute name.
        addLogMessage("MWS", "CALL", "getAssertedSubAtomicConceptAttributes " + attributeName);
        if (ready) {
            try {
                List<String> roots = mastro.getAssertedSubAtomicConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getAssertedSubConceptAttributes(String attributeName, int renderingMode) {
        addLogMessage("MWS", "CALL", "getAssertedSubConceptAttributes " + attributeName);
        if (ready) {
            try {
                List<String> roots = mastro.getAssertedSubConceptAttributes(attributeName, renderingMode);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
                return roots.toArray(new String[roots.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getDisjointAttributes(String attributeName) {
        addLogMessage("MWS", "CALL", "getDisjointAttributes");
        if (ready) {
            try {
                List<String> roots = mastro.getDisjointConceptAttributes(attributeName);
                java.util.Collections.sort(roots);
                addLogMessage("MWS", "RESULT", roots + "");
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
     * Returns synthetic IDs rather than constraint text; pass them to
     * getIdentificationConstraintById to obtain the text.
     */
    @Override
    public String[] getIdentificationConstraintsIds() {
        addLogMessage("MWS", "CALL", "getIdentificationConstraintsIds");
        if (ready) {
            try {
                // The API reports the count as a string. A non-numeric value raises
                // NumberFormatException, which is logged and wrapped like any other failure. IDs
                // are built from the zero-based position, e.g. a count of "3" gives IDC_0, IDC_1,
                // IDC_2. getIdentificationConstraintById maps them back by that same position, so
                // an ID stays meaningful only while the constraint list keeps its order.
                int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
                String[] ids = new String[count];
                for (int i = 0; i < ids.length; i++) {
                    // Produced in index order, so unlike the ByFilter variant no sort is applied
                    // here.
                    ids[i] = "IDC_" + i;
                }
                addLogMessage("MWS", "RESULT", Arrays.toString(ids) + "");
                return ids;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getDenialConstraintsIds() {
        addLogMessage("MWS", "CALL", "geDenialConstraintsIds");
        if (ready) {
            try {
                // Same scheme as identification constraints, with prefix "DEN_" and positions into
                // getDenialConstraints().
                int count = Integer.parseInt(mastro.getDenialConstraintCount());
                String[] ids = new String[count];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = "DEN_" + i;
                }
                addLogMessage("MWS", "RESULT", Arrays.toString(ids) + "");
                return ids;
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getEQLConstraintsIds() {
        addLogMessage("MWS", "CALL", "getEQLConstraintsIds");
        if (ready) {
            try {
                // Same scheme with prefix "EQL_" and positions into getEQLConstraints().
                int count = Integer.parseInt(mastro.getEQLConstraintCount());
                String[] ids = new String[count];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = "EQL_" + i;
                }
                addLogMessage("MWS", "RESULT", Arrays.toString(ids) + "");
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
     * Accepts the IDs produced by getIdentificationConstraintsIds and
     * getIdentificationConstraintsIdsByFilter.
     */
    @Override
    public String getIdentificationConstraintById(String id) {
        addLogMessage("MWS", "CALL", "getIdentificationConstraintById");
        if (ready) {
            try {
                // Only the text after the first underscore is read; the prefix itself is never
                // checked, so any "X_4" selects element 4. With no underscore at all, an error
                // string is returned instead of an exception.
                int pos = id.indexOf("_");
                if (pos == -1) {
                    return "ERROR: Cannot find Identification constraint ID";
                }
                // A non-numeric suffix gives NumberFormatException, and an index outside the list
                // gives IndexOutOfBoundsException. Both are rethrown wrapped.
                int idx = Integer.parseInt(id.substring(pos + 1));
                addLogMessage("MWS", "RESULT", mastro.getIdentificationConstraints().get(idx) + "");
                return mastro.getIdentificationConstraints().get(idx);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String getDenialConstraintById(String id) {
        addLogMessage("MWS", "CALL", "geDenialConstraintById");
        if (ready) {
            try {
                int pos = id.indexOf("_");
                if (pos == -1) {
                    return "ERROR: Cannot find denial constraint ID";
                }
                // Same parsing rule as getIdentificationConstraintById, applied to the denial
                // constraint list.
                int idx = Integer.parseInt(id.substring(pos + 1));
                addLogMessage("MWS", "RESULT", mastro.getDenialConstraints().get(idx) + "");
                return mastro.getDenialConstraints().get(idx);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String getEQLConstraintById(String id) {
        addLogMessage("MWS", "CALL", "getEQLConstraintById");
        if (ready) {
            try {
                int pos = id.indexOf("_");
                if (pos == -1) {
                    return "ERROR: Cannot find denial constraint ID";
                }
                // Same parsing rule, applied to the EQL constraint list.
                int idx = Integer.parseInt(id.substring(pos + 1));
                addLogMessage("MWS", "RESULT", mastro.getEQLConstraints().get(idx) + "");
                return mastro.getEQLConstraints().get(idx);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getIdentificationConstraintsIdsByFilter(String filter) {
        addLogMessage("MWS", "CALL", "getIdentificationConstraintsIdsByFilter");
        if (ready) {
            try {
                int count = Integer.parseInt(mastro.getIdentificationConstraintCount());
                List<String> ids = new LinkedList<String>();
                // Indices run over the reported count, so the count and the list returned by
                // getIdentificationConstraints() must agree in size. The IDs produced use the same
                // position scheme as getIdentificationConstraintsIds.
                for (int i = 0; i < count; i++) {
                    // Case-sensitive substring match. An empty filter matches every constraint,
                    // and a null filter raises NullPointerException, which is wrapped.
                    if (mastro.getIdentificationConstraints().get(i).contains(filter)) {
                        ids.add("IDC_" + i);
                    }
                }
                // The sort is lexical, not numeric: "IDC_10" comes before "IDC_2".
                java.util.Collections.sort(ids);
                addLogMessage("MWS", "RESULT", ids + "");
                return ids.toArray(new String[ids.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getDenialConstraintsIdsByFilter(String filter) {
        addLogMessage("MWS", "CALL", "geDenialConstraintsIdsByFilter");
        if (ready) {
            try {
                int count = Integer.parseInt(mastro.getDenialConstraintCount());
                List<String> ids = new LinkedList<String>();
                for (int i = 0; i < count; i++) {
                    if (mastro.getDenialConstraints().get(i).contains(filter)) {
                        ids.add("DEN_" + i);
                    }
                }
                // Lexical order, so "DEN_10" precedes "DEN_2".
                java.util.Collections.sort(ids);
                addLogMessage("MWS", "RESULT", ids + "");
                return ids.toArray(new String[ids.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getEQLConstraintsIdsByFilter(String filter) {
        addLogMessage("MWS", "CALL", "getEQLConstraintsIdsByFilter");
        if (ready) {
            try {
                int count = Integer.parseInt(mastro.getEQLConstraintCount());
                List<String> ids = new LinkedList<String>();
                for (int i = 0; i < count; i++) {
                    if (mastro.getEQLConstraints().get(i).contains(filter)) {
                        ids.add("EQL_" + i);
                    }
                }
                // Lexical order, so "EQL_10" precedes "EQL_2".
                java.util.Collections.sort(ids);
                addLogMessage("MWS", "RESULT", ids + "");
                return ids.toArray(new String[ids.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Returns the mapping names sorted in natural String order; an empty mapping list yields an
     * empty array.
     */
    @Override
    public String[] getMappingIds() {
        addLogMessage("MWS", "CALL", "getMappingIds");
        if (ready) {
            try {
                List<String> ids = new LinkedList<String>();
                // Uses the same empty-string argument as getMappingBody, so the names listed here
                // are the ones getMappingBody can look up.
                List<OBDAMapping> maps = mastro.getMappings("");
                for (int i = 0; i < maps.size(); i++) {
                    ids.add(maps.get(i).getName());
                }
                java.util.Collections.sort(ids);
                addLogMessage("MWS", "RESULT", ids + "");
                return ids.toArray(new String[ids.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String[] getMappingIdsByFilter(String filter) {
        addLogMessage("MWS", "CALL", "getMappingIdsByFilter");
        if (ready) {
            try {
                List<String> ids = new LinkedList<String>();
                // Filtering is done by getMappings itself; this method only collects and sorts the
                // names.
                List<OBDAMapping> maps = mastro.getMappings("", filter);
                for (int i = 0; i < maps.size(); i++) {
                    ids.add(maps.get(i).getName());
                }
                java.util.Collections.sort(ids);
                addLogMessage("MWS", "RESULT", ids + "");
                return ids.toArray(new String[ids.size()]);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String getMappingHead(String id, String baseUrl) {
        addLogMessage("MWS", "CALL", "getMappingHead");
        if (ready) {
            try {
                // Unlike the other mapping methods, the caller's baseUrl is passed through to
                // getMappings rather than "".
                List<OBDAMapping> maps = mastro.getMappings(baseUrl);
                for (int i = 0; i < maps.size(); i++) {
                    // Exact, case-sensitive name match. If several mappings share a name, the
                    // first one in list order wins. An unknown ID yields an error string rather
                    // than an exception.
                    if (maps.get(i).getName().equals(id)) {
                        return maps.get(i).getFormattedHead();
                    }
                }
                // This result line is logged only when no mapping matched. A successful lookup
                // returns without logging a result.
                addLogMessage("MWS", "RESULT", maps + "");
                return "ERROR: MAPPING ID NOT FOUND";
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    @Override
    public String getMappingBody(String id) {
        addLogMessage("MWS", "CALL", "getMappingBody");
        if (ready) {
            try {
                List<OBDAMapping> maps = mastro.getMappings("");
                for (int i = 0; i < maps.size(); i++) {
                    // Same lookup rule as getMappingHead: exact match, first hit wins, error
                    // string when not found.
                    if (maps.get(i).getName().equals(id)) {
                        return maps.get(i).getFormattedBody();
                    }
                }
                addLogMessage("MWS", "RESULT", maps + "");
                return "ERROR: MAPPING ID NOT FOUND";
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Table names are sorted in natural String order, not kept in result-set order.
     */
    @Override
    public String[] getDBTables() {
        addLogMessage("MWS", "CALL", "getDBTables");
        if (ready) {
            try {
                // The result set must expose a column labelled TABLE_NAME; otherwise getString
                // throws SQLException.
                ResultSet rs = mastro.getSourceTables();
                List<String> tables = new LinkedList<String>();
                while (rs.next()) {
                    tables.add(rs.getString("TABLE_NAME"));
                }
                java.util.Collections.sort(tables);
                addLogMessage("MWS", "RESULT", tables + "");
                return tables.toArray(new String[tables.size()]);
            } catch (SQLException e) {
                addErrorMessage(e);
                throw new RuntimeException(e);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }

    /**
     * Returns one row per column of the given table, each holding the column name followed by its
     * type name.
     */
    @Override
    public String[][] getTableDescription(String table) {
        addLogMessage("MWS", "CALL", "getTableDescription");
        if (ready) {
            try {
                // Each row must expose COLUMN_NAME and TYPE_NAME.
                ResultSet rs = mastro.getTableSchema(table);
                List<List<String>> tables = new LinkedList<List<String>>();
                while (rs.next()) {
                    List<String> cols = new LinkedList<String>();
                    cols.add(rs.getString("COLUMN_NAME"));
                    cols.add(rs.getString("TYPE_NAME"));
                    tables.add(cols);
                }
                addLogMessage("MWS", "RESULT", tables + "");
                // The width is fixed at 2 because each row holds exactly the column name and then
                // its type name. For example, columns ID INTEGER and NAME VARCHAR give
                // {{"ID","INTEGER"},{"NAME","VARCHAR"}}. A table with no columns gives an empty
                // outer array. Rows keep the order of the result set and are not sorted.
                String[][] ret = new String[tables.size()][2];
                for (int i = 0; i < ret.length; i++) {
                    for (int j = 0; j < ret[i].length; j++) {
                        ret[i][j] = tables.get(i).get(j);
                    }
                }
                addLogMessage("MWS", "RESULT", "------------------");
                for (int i = 0; i < ret.length; i++) {
                    String line = "";
                    for (int j = 0; j < ret[i].length; j++) {
                        // Each logged line ends with a trailing space after the last value.
                        line += ret[i][j] + " ";
                    }
                    addLogMessage("MWS", "RESULT", line);
                }
                addLogMessage("MWS", "RESULT", "------------------");
                return ret;
            } catch (SQLException e) {
                addErrorMessage(e);
                throw new RuntimeException(e);
            } catch (Throwable t) {
                addErrorMessage(t);
                throw new RuntimeException(t);
            }
        } else {
            throw new RuntimeException("System is not ready!");
        }
    }
}
