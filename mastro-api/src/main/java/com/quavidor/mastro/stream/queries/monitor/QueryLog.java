/*
 * Holds one query's monitoring data in memory. That data is a QueryRecord, info and error elements
 * grouped by the IOBDAQueryMonitor thread type codes, a combined error list, log messages and two
 * lists of rewriting strings. Each add method routes its element by comparing its code with those
 * constants; an info element with an unlisted code is dropped, and such an error goes only into
 * the combined list. Per-type error lists and the message list are bounded by logSize through
 * cropList, which runs under the list's lock before each add. Getters hand out the live lists.
 */
package com.quavidor.mastro.stream.queries.monitor;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class QueryLog {

    /**
     * Set to an empty QueryRecord by the constructor, so it is non-null unless setQueryRercord is
     * given null.
     */
    private QueryRecord queryRercord;

    /**
     * Info lists for codes 0 to 4; the list for 41 is declared below. No info list is ever
     * cropped.
     */
    private List<QueryInfoElement> queryInfoElements0;
    private List<QueryInfoElement> queryInfoElements1;
    private List<QueryInfoElement> queryInfoElements2;
    private List<QueryInfoElement> queryInfoElements3;
    private List<QueryInfoElement> queryInfoElements4;

    /**
     * Error lists for codes 0 to 4, each cut back by cropList before an add. There is no per-type
     * error list for 41.
     */
    private List<QueryErrorElement> queryErrorElements0;
    private List<QueryErrorElement> queryErrorElements1;
    private List<QueryErrorElement> queryErrorElements2;
    private List<QueryErrorElement> queryErrorElements3;
    private List<QueryErrorElement> queryErrorElements4;

    /**
     * Receives every error passed to addQueryErrorElement, whatever its code. It is never cropped
     * and grows until deleteQueryErrors clears it.
     */
    private List<QueryErrorElement> queryErrorElements;

    private List<QueryLogMessage> queryLogMessages;

    private List<QueryInfoElement> queryInfoElements41;

    /**
     * Bound for the cropped lists. The constructor sets it and nothing changes it afterwards.
     */
    private int logSize;

    private List<String> ontologyRewritings;
    private List<String> mappingRewritings;

    public List<String> getOntologyRewritings() {
        return ontologyRewritings;
    }

    public void setOntologyRewritings(List<String> ontologyRewritings) {
        this.ontologyRewritings = ontologyRewritings;
    }

    public List<String> getMappingRewritings() {
        return mappingRewritings;
    }

    public void setMappingRewritings(List<String> mappingRewritings) {
        this.mappingRewritings = mappingRewritings;
    }

    /**
     * Adds to whatever list the field holds. After setOntologyRewritings(null), this throws
     * NullPointerException.
     */
    public void addOntologyRewriting(String rew) {

        ontologyRewritings.add(rew);

    }

    public void addMappingRewriting(String unf) {

        mappingRewritings.add(unf);

    }

    public QueryLog(int _logSize) {
        // _logSize is stored as given, with no check. cropList removes nothing when it is zero or
        // negative.
        logSize = _logSize;
        queryRercord = new QueryRecord();

        // Collections.synchronizedList makes each wrapper lock on itself. The synchronized blocks
        // in addQueryErrorElement and addQueryLogMessage rely on that to make crop and add one
        // step.
        queryInfoElements0 = Collections.synchronizedList(new LinkedList<QueryInfoElement>());
        queryInfoElements1 = Collections.synchronizedList(new LinkedList<QueryInfoElement>());
        queryInfoElements2 = Collections.synchronizedList(new LinkedList<QueryInfoElement>());
        queryInfoElements3 = Collections.synchronizedList(new LinkedList<QueryInfoElement>());
        queryInfoElements4 = Collections.synchronizedList(new LinkedList<QueryInfoElement>());

        queryInfoElements41 = Collections.synchronizedList(new LinkedList<QueryInfoElement>());

        queryErrorElements0 = Collections.synchronizedList(new LinkedList<QueryErrorElement>());
        queryErrorElements1 = Collections.synchronizedList(new LinkedList<QueryErrorElement>());
        queryErrorElements2 = Collections.synchronizedList(new LinkedList<QueryErrorElement>());
        queryErrorElements3 = Collections.synchronizedList(new LinkedList<QueryErrorElement>());
        queryErrorElements4 = Collections.synchronizedList(new LinkedList<QueryErrorElement>());
        queryErrorElements=Collections.synchronizedList(new LinkedList<QueryErrorElement>());
        queryLogMessages = Collections.synchronizedList(new LinkedList<QueryLogMessage>());

        ontologyRewritings = Collections.synchronizedList(new LinkedList<String>());
        mappingRewritings = Collections.synchronizedList(new LinkedList<String>());

    }

    /**
     * @return the queryRercord
     */
    public QueryRecord getQueryRercord() {
        return queryRercord;
    }

    /**
     * @param queryRercord the queryRercord to set
     */
    public void setQueryRercord(QueryRecord queryRercord) {
        this.queryRercord = queryRercord;
    }
    
    /**
     * Returns the live list for codes 0 to 4 and 41, so a caller's add or clear changes this log
     * directly.
     */
    public List<QueryInfoElement> getQueryInfoElements (int type) {

        if (type == IOBDAQueryMonitor.REWRITING_THREAD) {
            return queryInfoElements0;
        }

        if (type == IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD) {
            return queryInfoElements1;
        }
        if (type == IOBDAQueryMonitor.OPTIMIZING_THREAD) {
            return queryInfoElements2;
        }

        if (type == IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD) {
            return queryInfoElements3;
        }
        if (type == IOBDAQueryMonitor.EVALUATION_THREAD) {
            return queryInfoElements4;
        }
        if (type == IOBDAQueryMonitor.EVALUATION_THREAD_SQL_INFO) {
            return queryInfoElements41;
        }

        // Any other code, such as 5 or 6, gets a new empty list on each call, so anything added to
        // it is not kept.
        return new LinkedList<QueryInfoElement>();
    }


    /**
     * @param queryInfoElements the queryInfoElements to set
     */
    public void setQueryInfoElements(List<QueryInfoElement> queryInfoElements, int type) {
        // An unknown code leaves every field as it was. The given list replaces the stored one, so
        // per-call locking holds only if it is a synchronizedList wrapper.
        if (type == IOBDAQueryMonitor.REWRITING_THREAD) {
            this.queryInfoElements0 = queryInfoElements;
        }

        if (type == IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD) {
            this.queryInfoElements1 = queryInfoElements;
        }
        if (type == IOBDAQueryMonitor.OPTIMIZING_THREAD) {
            this.queryInfoElements2 = queryInfoElements;
        }

        if (type == IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD) {
            this.queryInfoElements3 = queryInfoElements;
        }
        if (type == IOBDAQueryMonitor.EVALUATION_THREAD) {
            this.queryInfoElements4 = queryInfoElements;
        }

        if (type == IOBDAQueryMonitor.EVALUATION_THREAD_SQL_INFO) {
            this.queryInfoElements41 = queryInfoElements;
        }

    }

    /**
     * @return the queryErrorElements
     */
    public List<QueryErrorElement> getQueryErrorElements(int type) {
        if (type == IOBDAQueryMonitor.REWRITING_THREAD) {
            return queryErrorElements0;
        }

        if (type == IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD) {
            return queryErrorElements1;
        }
        if (type == IOBDAQueryMonitor.OPTIMIZING_THREAD) {
            return queryErrorElements2;
        }

        if (type == IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD) {
            return queryErrorElements3;
        }
        if (type == IOBDAQueryMonitor.EVALUATION_THREAD) {
            return queryErrorElements4;
        }

        // Code 41 falls through to here as well, although errors of type 41 remain reachable in
        // the combined list.
        return new LinkedList<QueryErrorElement>();

    }

    /**
     * @param queryErrorElements the queryErrorElements to set
     */
    public void setQueryErrorElements(List<QueryErrorElement> queryErrorElements, int type) {

        // addQueryErrorElement later locks and crops the list set here. The lock guards the list's
        // own methods only if the list is a wrapper that locks on itself.
        if (type == IOBDAQueryMonitor.REWRITING_THREAD) {
            this.queryErrorElements0 = queryErrorElements;
        }

        if (type == IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD) {
            this.queryErrorElements1 = queryErrorElements;
        }
        if (type == IOBDAQueryMonitor.OPTIMIZING_THREAD) {
            this.queryErrorElements2 = queryErrorElements;
        }

        if (type == IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD) {
            this.queryErrorElements3 = queryErrorElements;
        }
        if (type == IOBDAQueryMonitor.EVALUATION_THREAD) {
            this.queryErrorElements4 = queryErrorElements;
        }

    }

    /**
     * @return the queryLogMessages
     */
    public List<QueryLogMessage> getQueryLogMessages() {
        return queryLogMessages;
    }

    /**
     * @param queryLogMessages the queryLogMessages to set
     */
    public void setQueryLogMessages(List<QueryLogMessage> queryLogMessages) {
        this.queryLogMessages = queryLogMessages;
    }

    /**
     * Nothing is cropped here. The codes tested are distinct, so at most one list receives the
     * element, and for 5, 6 or any other unlisted code it is dropped.
     */
    public void addQueryInfoElement(QueryInfoElement info, int type) {

        if (type == IOBDAQueryMonitor.REWRITING_THREAD) {
            queryInfoElements0.add(info);
        }

        if (type == IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD) {
            queryInfoElements1.add(info);
        }
        if (type == IOBDAQueryMonitor.OPTIMIZING_THREAD) {
            queryInfoElements2.add(info);
        }

        if (type == IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD) {
            queryInfoElements3.add(info);
        }
        if (type == IOBDAQueryMonitor.EVALUATION_THREAD) {
            queryInfoElements4.add(info);
        }

        if (type == IOBDAQueryMonitor.EVALUATION_THREAD_SQL_INFO) {
            queryInfoElements41.add(info);
        }
    }

    /**
     * Each known code crops and adds inside one lock. The final add to the combined list sits
     * outside every lock and runs for all codes, unlisted ones included.
     */
    public void addQueryErrorElement(QueryErrorElement error, int type) {

        if (type == IOBDAQueryMonitor.REWRITING_THREAD) {
            // Holding the wrapper's lock stops another thread from adding between cropList's size
            // check and this add, so a list with positive logSize never exceeds logSize entries.
            synchronized (queryErrorElements0) {
            cropList(queryErrorElements0);
            
            queryErrorElements0.add(error);
            }
        }

        if (type == IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD) {
            synchronized (queryErrorElements1) {
            cropList(queryErrorElements1);
            
            queryErrorElements1.add(error);
            }
        }
        if (type == IOBDAQueryMonitor.OPTIMIZING_THREAD) {
            synchronized (queryErrorElements2) {
            cropList(queryErrorElements2);
            
            
            queryErrorElements2.add(error);
            }
        }

        if (type == IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD) {
            synchronized (queryErrorElements3) {
            cropList(queryErrorElements3);
            
            queryErrorElements3.add(error);
            }
        }
        if (type == IOBDAQueryMonitor.EVALUATION_THREAD) {
            synchronized (queryErrorElements4) {
            cropList(queryErrorElements4);
            
            queryErrorElements4.add(error);
            }
        }
        
        queryErrorElements.add(error);
    }

    public void addQueryLogMessage(QueryLogMessage message) {
        // Uses the same lock, crop and add pattern as the error lists, so the message list holds
        // at most logSize entries when logSize is positive.
        synchronized (queryLogMessages) {
        cropList(queryLogMessages);


        queryLogMessages.add(message);
        }

    }

    // Once the list reaches logSize, drops the oldest half
    private void cropList(List<?> l) {
        // Example with logSize 10: the eleventh add finds 10 entries, removes 5 from the front and
        // then adds, leaving 6. With logSize 7 it removes 3, leaving 5 after the add.
        if (l.size() >= logSize) {
            // For logSize 1, 1/2 is 0, so the count is forced to 1 to clear the single entry. With
            // 0 or a negative logSize the count is at most 0, nothing is removed and the list is
            // unbounded.
            for (int i = 0; i < (logSize == 1 ? 1 : logSize / 2); i++) {
                l.remove(0);
            }
        }

    }

    /**
     * Clears all six error lists, the combined one included. Info elements, log messages,
     * rewritings and the record stay as they are.
     */
    public void deleteQueryErrors() {

        queryErrorElements0.clear();
        queryErrorElements1.clear();
        queryErrorElements2.clear();
        queryErrorElements3.clear();
        queryErrorElements4.clear();
        queryErrorElements.clear();
    }

    /**
     * Clears the six info lists, the one for 41 included.
     */
    public void deleteInfoElements() {

        queryInfoElements0.clear();
        queryInfoElements1.clear();
        queryInfoElements2.clear();
        queryInfoElements3.clear();
        queryInfoElements4.clear();
        queryInfoElements41.clear();
    }

    public void deleteLogMessages() {
        queryLogMessages.clear();
    }

    /**
     * @return the queryErrorElements
     */
    public List<QueryErrorElement> getQueryErrorElements() {
        // Returns the combined list of errors of every type, unlike the per-type
        // getQueryErrorElements(int).
        return queryErrorElements;
    }

    /**
     * @return the logSize
     */
    public int getLogSize() {
        return logSize;
    }

}
