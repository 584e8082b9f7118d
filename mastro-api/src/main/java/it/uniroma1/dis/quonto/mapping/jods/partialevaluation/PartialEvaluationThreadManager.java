/*
 * Partially evaluates a list of conjunctive queries in parallel against indexed GAV mappings and
 * collects the resulting PartialEvaluation objects. The constructor splits the input among worker
 * threads and starts them at once, so results build up in the shared set or list after
 * construction returns. Each worker unfolds its queries one at a time and removes duplicates
 * locally. It then merges into the shared collection under that collection's lock and counts down
 * the supplied latch once, whether it finishes or fails. Callers must wait on that latch before
 * reading either getter. A configuration flag picks which of the two collections gets filled.
 */
package it.uniroma1.dis.quonto.mapping.jods.partialevaluation;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.SQLAuxPredicateManager;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.OBDAGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.Residual;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartialEvaluationThreadManager {

    /**
     * assignJobs consumes this list by removing each query it hands out, so the caller's list ends
     * up holding only the last thread's share.
     */
    private List<IConjunctiveQuery> jobs = null;
    private int nrOfThreads=-1;
    /**
     * Filled only when the hashcode flag is on, and merged into under synchronized(hashset).
     */
    private Set<PartialEvaluation> hashset=null;
    /**
     * Filled only when the flag is off or unset. Merges into it also synchronize on the list
     * itself.
     */
    private List<PartialEvaluation> list=null;
    private Map<String,List<AbstractSingleGAVMapping>> mappingsIndex = null;
    private SQLAuxPredicateManager builder = null;
    /**
     * Each worker thread counts this down once. Nothing here waits on it.
     */
    private CountDownLatch startsignal=null;
    private OBDAGAVMappingABox abox=null;
    private Logger log = LoggerFactory.getLogger(PartialEvaluationThreadManager.class);
    
    public PartialEvaluationThreadManager(List<IConjunctiveQuery> inputJobs, int threads, CountDownLatch csignal, Map<String,List<AbstractSingleGAVMapping>> indexedMappings, SQLAuxPredicateManager b,
    		OBDAGAVMappingABox abox) {
        jobs=inputJobs;
        mappingsIndex=indexedMappings;
        builder=b;
        nrOfThreads=threads;
        startsignal=csignal;
        this.abox = abox;
        hashset=new HashSet<PartialEvaluation>();
        list=new Vector<PartialEvaluation>();
        // Threads start inside the constructor, so workers are already running before the caller
        // gets the reference.
        assignJobs();
    }

    /**
     * Each of the first nrOfThreads-1 threads takes jobs.size()/nrOfThreads queries drawn from
     * random positions, and the last thread gets everything left. With 10 queries and 3 threads,
     * length is 3: two threads get 3 each and the last gets 4. nrOfThreads must be at least 1,
     * because 0 makes the division throw ArithmeticException.
     */
    private void assignJobs() {
        int length=jobs.size()/nrOfThreads;
        Random random = new Random();
        for(int i=0;i<nrOfThreads-1;i++) {
            Vector<IConjunctiveQuery> assignements = new Vector<IConjunctiveQuery>();
            for(int j=0;j<length;j++) {
                int index=random.nextInt(jobs.size());
                assignements.add(jobs.get(index));
                // Removing each query as it is drawn keeps the picks distinct and shrinks the
                // range for the next nextInt call.
                jobs.remove(index);
            }
            PartialEvaluationThread thread = new PartialEvaluationThread(assignements,startsignal);
            thread.start();
        }
        // The last worker receives the jobs list itself, not a copy.
        PartialEvaluationThread thread = new PartialEvaluationThread(jobs, startsignal);
        thread.start();
    }

    
    public Set<PartialEvaluation> getDSConjunctiveQueriesAsSet() {
        return hashset;
    }
    
    public List<PartialEvaluation> getDSConjunctiveQueriesAsList() {
        return list;
    }
 
    protected class PartialEvaluationThread extends Thread {
        private List<IConjunctiveQuery> assignements=null;
        private final CountDownLatch latch;

        protected PartialEvaluationThread(List<IConjunctiveQuery> queries, CountDownLatch cdl) {
            latch=cdl;
            assignements=queries;
        }

        /**
         * Linear scan that compares with isEqual. It returns true at the first match and false for
         * an empty iterator, and it consumes the iterator it is given.
         */
        private boolean isAlreadyContained(PartialEvaluation query,Iterator<PartialEvaluation> it1) {
            while(it1.hasNext()) {
                PartialEvaluation aux=it1.next();
                if(aux.isEqual(query)) return true;
            }
            return false;
        }
    	
        public void run() {
            try{
                // deduplicate through a HashSet when enabled in the configuration, otherwise through a list
                Boolean bool=QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.hashcode");
                // A missing setting (null) falls through to the list path.
                if(bool!=null && bool) {
                    HashSet<PartialEvaluation> localSet=new HashSet<PartialEvaluation>();
    		
                	  
                    Iterator<IConjunctiveQuery> it1=assignements.iterator();
                    while(it1.hasNext()) {
                        IConjunctiveQuery query=it1.next();
                        Vector<PartialEvaluation> aux;
                        try {
                            // The query goes in as a one-query union. SQO is off, so residuals are
                            // never applied and an empty map stands for them.
                            IUnionOfConjunctiveQueries ucq = builder.getDomainFactory().getNewUnionOfConjunctiveQueries();
                            ucq.addQuery(query);
                            PartialEvaluator cqUnfolder = new PartialEvaluator(mappingsIndex,builder,ucq,null,new HashMap<String,List<Residual>>(),false);
                            aux = cqUnfolder.getOutput();
                        } catch(Exception e) {
                            log.error("Unfolding of a query failed, continuing with the remaining queries.\n "+e.getMessage(), e);
                            continue;
                        }
                        // A null output adds nothing for this query.
                        if(aux!=null) {
                            Iterator<PartialEvaluation> aux_it=aux.iterator();
                            while(aux_it.hasNext()) {
												PartialEvaluation dsquery=aux_it.next();
												// The set removes duplicates through
												// PartialEvaluation's equals and hashCode.
												localSet.add(dsquery);
                            }
                        }
                    }
                    Iterator<PartialEvaluation> ds_it=localSet.iterator();
                    // Removing duplicates locally first means each thread takes the shared set's
                    // lock only once, for a single bulk merge.
                    synchronized(hashset) {
							while(ds_it.hasNext()) {
								PartialEvaluation query=ds_it.next();
								hashset.add(query);
							}
                    }
                } else {
                    Vector<PartialEvaluation> localList=new Vector<PartialEvaluation>();
    		
                    Iterator<IConjunctiveQuery> it1=assignements.iterator();
                    while(it1.hasNext()) {
                        IConjunctiveQuery query=it1.next();
                        Vector<PartialEvaluation> aux;
                        try {
                            // The query goes in as a one-query union. SQO is off, so residuals are
                            // never applied and an empty map stands for them.
                            IUnionOfConjunctiveQueries ucq = builder.getDomainFactory().getNewUnionOfConjunctiveQueries();
                            ucq.addQuery(query);
                            PartialEvaluator cqUnfolder = new PartialEvaluator(mappingsIndex,builder,ucq,null,new HashMap<String,List<Residual>>(),false);
                            aux = cqUnfolder.getOutput();
                        } catch(Exception e) {
                            log.error("Unfolding of a query failed, continuing with the remaining queries.\n "+e.getMessage(), e);
                            continue;
                        }
                        if(aux!=null) {
                            Iterator<PartialEvaluation> aux_it=aux.iterator();
                            while(aux_it.hasNext()) {
												PartialEvaluation dsquery=aux_it.next();
												// Every add scans localList, so this costs time
												// quadratic in the number of outputs.
												if(!isAlreadyContained(dsquery,localList.iterator())) 
													localList.add(dsquery);
                            }
                        }
                    }
                    Iterator<PartialEvaluation> ds_it=localList.iterator();
                    // Rechecks against the shared list, because another thread may already have
                    // added an equal evaluation.
                    synchronized(list) {
							while(ds_it.hasNext()) {
								PartialEvaluation query=ds_it.next();
								if(!isAlreadyContained(query, list.iterator())) {
                                    list.add(query);
								}
							}
                    }		
                }
                // Counted down only after the merge, so a thread that sees the latch reach zero
                // also sees this thread's results.
                latch.countDown();
            } catch(Exception e) {
                // Counting down on failure too keeps a waiting thread from blocking forever.
                // Results merged before the exception stay in place.
                latch.countDown();
                log.debug("Thread interruped due to exception! \n "+e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
