package it.uniroma1.dis.mastro.sqo.modules;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.QueryIDrw;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.TermSubstitution;
import com.quavidor.unfold.model.TermSubstitutionSet;
import com.quavidor.unfold.model.Variable;
import com.quavidor.unfold.model.VariableUnboundIDrw;

import it.uniroma1.dis.mastro.sqo.tools.QueryTools;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rewrites a query with respect to a set of inclusion dependencies, alternating
 * reduce and atom-rewrite steps until a fix point (or the threshold) is reached.
 */
public class IDRewriteSqoNew {

    public static Logger logger = LoggerFactory.getLogger(IDRewriteSqoNew.class);
    
    private QueryIDrw toRewrite;
    private int nXi;
    private SymbolManager sm;
    private Set<QueryIDrw> rewriting;
    private boolean fixPoint;
    private Set<ViewInclusionDependency> sigmaI;  // set of inclusion dependencies
    private volatile boolean stopRequested;  // variable used to stop the rewriting process
    public static final String XI = "xirw_";
    private static final int DEFAULT_INITIAL_CAPACITY = 20000;
    /**
     * This field is static, so the limit on the size of rewriting is shared by every instance.
     */
    private static int THRESHOLD = 60000;
    /**
     * Counts generated queries that were discarded because they were already in rewriting.
     */
    private int count = 0;
    
    
    
    /**
     * Only a null set is rejected here. An empty set is accepted, and getRewriting then returns
     * the query after tau unchanged.
     */
    public IDRewriteSqoNew(Set<ViewInclusionDependency> ids, Query q) {
    	
    	if (ids == null) throw new RuntimeException("Set of inclusion dependencies cannot be null or empty.");
        if (q == null) throw new RuntimeException("Query to rewrite cannot be null.");
        
        sm = SymbolManager.getSymbolManager("idrewrite");
        
        List<Atom> newBody = new LinkedList<Atom>();
        newBody.addAll(q.getBody());
        // Built-in atoms are appended after the ordinary atoms, so the working query carries both.
        newBody.addAll(q.getBuiltinPredicateBody());
        QueryIDrw renamedQ = sm.createQueryIDrwNoStore(q.getHead() , newBody);
        
        Set<Term> allVars = new HashSet<Term>();
        boolean rename = false;
        Set<Term> varsToRename = new HashSet<Term>();
        Iterator<Atom> iterator = q.getBody().iterator(); 
        	
        while (iterator.hasNext()) {
            Atom a = iterator.next();
            for (Term t : a.getTerms()) {
                if (t instanceof Variable) {
                    allVars.add(t);
                    // variables already named like xirw_ would clash with the generated ones
                    if (((Variable)t).getName().contains(XI)) {
                        rename = true;
                        varsToRename.add(t);
                    }
                }
            }
        }
        if (rename) {  // if we need to rename our query
            logger.info("Renaming the variables of the query: " + q);
            TermSubstitutionSet tss = new TermSubstitutionSet();
            int id = 0;
            for (Term termToRename : varsToRename) {
                Variable newVar;  // need a new variable not present in the query
                // The counter keeps growing across terms, so each renamed variable gets a distinct
                // Renamed_by_IDrw name not already in the query.
                do {
                    newVar = sm.createVariable("Renamed_by_IDrw" + id) ;
                    id++;
                } while (allVars.contains(newVar));
                allVars.add(newVar);
                TermSubstitution ts = new TermSubstitution(termToRename, newVar);
                tss = tss.addSub(ts);
            }
            Query temp = tss.applyTo(renamedQ, sm);
            renamedQ = sm.createQueryIDrwNoStore(temp.getHead(), temp.getBody());
        }            
            
        // Fresh numbering starts at 1, so the first generated variable is xirw_1. Both tau and gr
        // advance it, which keeps generated names unique within this instance.
        nXi = 1;
        toRewrite = tau(renamedQ);
        rewriting = new HashSet<QueryIDrw>(DEFAULT_INITIAL_CAPACITY);
        sigmaI = ids;
    }
    
    
    /**
     * Each occurrence of a variable that is neither bound nor in the head gets its own fresh
     * unbound variable. For example, with head q(x) and body r(x, y), if y is not bound and nXi is
     * 1, the body becomes r(x, xirw_1).
     */
    public QueryIDrw tau(QueryIDrw renamedQ) {  // replaces unbound variables with fresh xirw_ variables

        Set<Term> boundVars = QueryTools.getBoundVariables(renamedQ); // useful when query contains built-in

        List<Atom> newBody = new LinkedList<Atom>();
        for(Atom a : renamedQ.getBody()) {

            List<Term> newTerms = new LinkedList<Term>();
            for(Term t : a.getTerms()) {

                if(t instanceof Variable && !boundVars.contains(t) && !renamedQ.getHead().getTerms().contains(t)) {
                    
                	t = sm.createVariableUnboundIDrw(XI + nXi);
                	nXi++;

                }
                newTerms.add(t);
            }

            Atom newAtom = sm.createAtomIDrw(a.getPredicate(), newTerms, a.getType());
            newBody.add(newAtom);

        }
        return sm.createQueryIDrwNoStore(renamedQ.getHead(),newBody);
    }

    
    public Set<Query> getOtherRewritings(Query q) {
    	return new HashSet<Query>();
    }

    
    public Set<QueryIDrw> getRewriting() {

        // With no inclusion dependencies, the loop is skipped and only the query after tau is
        // returned.
        if(sigmaI.isEmpty()) {
            logger.warn("Cannot perform the IDRewrite allgorithm as the "
                    + "set of Inclusion Dependencies is empty. The original query will be used.");
            Set<QueryIDrw> ret = new HashSet<QueryIDrw>();
            ret.add(toRewrite);
            return ret;
        }

        rewriting.add(toRewrite); 
        int i;
        do{
            fixPoint=true;
            // The same check is repeated inside both inner loops, so a stop request or exceeding
            // the threshold returns the partial set at once, even mid-round.
            if(stopRequested || rewriting.size() > THRESHOLD) return rewriting;

            // The loop iterates over a snapshot because rewriting grows during the round. Queries
            // added in this round are examined only in the next one.
            Set<QueryIDrw> qaux = new HashSet<QueryIDrw>(rewriting);

            for(Query q : qaux) {

                List<Atom> body = q.getBody();
                
                // II STEP : Reduce
                for(i=0;i<body.size();i++){

                    Atom g1 = body.get(i);

                    // j starts at i+1, so each unordered pair of atoms is tried once and no atom
                    // is paired with itself.
                    for(int j=i+1;j<body.size();j++) {

                        if(stopRequested || rewriting.size() > THRESHOLD) return this.rewriting;

                        Atom g2 = body.get(j);

                        TermSubstitutionSet tss = unifyIDRw(g1, g2);  

                        if(!tss.isBottom()) {  // if unification is successfully done

                            QueryIDrw toAdd = reduce(q, g1, g2, tss);
                            
                            // Only a query not already in the set reopens the fix point; a
                            // duplicate is counted as discarded.
                            if(rewriting.add(toAdd)) fixPoint = false;  // if toAdd not in rewriting  
                            else {
                            	count++;
                            }

                        }

                    }
                }

                // I STEP : ATOM REWRITE
                for(Atom g : body) {
                    for(ViewInclusionDependency i1 : sigmaI) {

                        if(stopRequested || rewriting.size() > THRESHOLD) return this.rewriting;

                        TermSubstitutionSet tss = isApplicable(i1, g);
                        if(!tss.isBottom()) {  // if isApplicable returns true

                            QueryIDrw toAdd = atomRewrite(q, g, i1, tss);

                            if (rewriting.add(toAdd)) fixPoint = false;
                            else {
                            	count++;
                            }

                        }

                    }
                }

            }

        } while(!fixPoint); 
        return rewriting;
    }


    /*
     * atomRewrite(q,g,i): replaces g in q with the atom built by gr(g,i)
     */
    public QueryIDrw atomRewrite(Query q, Atom g, ViewInclusionDependency i, TermSubstitutionSet tss) {

        List<Atom> newBody = new LinkedList<Atom>();  // body without g
        // This removes every atom equal to g, not just one occurrence.
        for(Atom a : q.getBody()) if(!a.equals(g)) newBody.add(a); 

        Query q1;

        // When g was the only atom, tss is not applied; the body holds just the atom built by gr.
        if(!newBody.isEmpty()) {

            q1 = sm.createQueryNoStore(q.getHead(), newBody);  // q1 is q but body without g
            q1 = tss.applyTo(q1,sm);
            // The new atom is appended after q1 is substituted, so its terms come from tss as
            // passed to gr.
            q1.getBody().add(gr(g,i,tss));

        } else {

            newBody.add(gr(g,i,tss));
            q1 = sm.createQueryNoStore(q.getHead(), newBody);

        }

        return sm.createQueryIDrwNoStore(q1.getHead(),q1.getBody());
    }

    /*
     * Simple implementation of function gr(g,i)
     */
    public Atom gr(Atom g, ViewInclusionDependency id, TermSubstitutionSet sigma) {

        List<Term> terms = new LinkedList<Term>();
        Predicate r = id.getIncludedPredicate();

        // ID attribute indices are 1-based, hence the -1. For example, r of arity 2 with included
        // attrs {2}, including attrs {1} and g = s(a, b) gives r(xirw_n, a).
        for(int l=0;l<r.getArity();l++) {

            Term t = null;

            for(int h=0;h<id.getArity();h++) {

                if(id.getIncludedAttr(h)-1 == l) {
                    t = sigma.applyTo(g.getTerms().get(id.getIncludingAttr(h)-1));
                    break;
                }

            }

            // A position of r not covered by the ID gets a fresh unbound variable.
            if(t == null) {
                t = sm.createVariableUnboundIDrw(XI+nXi);
                nXi++;
            }

            terms.add(t);
        }

        return sm.createAtomIDrw(r, terms, 2);
    }

    
    public TermSubstitutionSet isApplicable(ViewInclusionDependency id, Atom g) {

        Predicate s = id.getIncludingPredicate();

        // A TermSubstitutionSet built with true is the failure result that callers test with
        // isBottom.
        if(!s.equals(g.getPredicate())) return new TermSubstitutionSet(true);  // different predicates

        int[] ri = id.getIncludedAttr();
        int[] sj = id.getIncludingAttr();

        int hFound = -1;

        TermSubstitutionSet tss = new TermSubstitutionSet();

        // Every term of g that is not an xirw_ variable must sit at an including position;
        // otherwise the ID does not apply.
        for(int l=0;l<s.getArity();l++) {

        	if(!(g.getTerms().get(l) instanceof VariableUnboundIDrw)) {

                for(int h=0;h<sj.length;h++) {

                    if(sj[h]-1 == l) {
                        hFound = h;
                        break; // we assume each attribute of the including predicate could be both not included or included once
                    }
                }

                if(hFound == -1) return new TermSubstitutionSet(true);  // there is a non-xirw term that does not appear as an included attribute of s in ID id of sigmaI
                // Reset so the search for the next position starts clean.
                hFound = -1;

            }

        }

        // When two ID positions map to the same included attribute, the matching terms of g must
        // unify, and their unifiers are collected into the result.
        for(int h=0;h<id.getArity();h++) {  // verify alpha/beta unification (atom s1 in id in sigmaI and atom g in q, respectively)

            for(int h1 = h+1;h1<id.getArity(); h1++) {

                if(ri[h] == ri[h1]) {  // ri[l]=j and ri[l1] = j

                    int jh = sj[h];
                    int jh1 = sj[h1];

                    tss = tss.addSet(unifyPairOfTermsIDRw(g.getTerms().get(jh-1),g.getTerms().get(jh1-1)));
                }

            }

        }
        return tss;
    }


    public QueryIDrw reduce(Query q, Atom g1, Atom g2, TermSubstitutionSet tss) {

        List<Atom> newBody = new LinkedList<Atom>();
        for(Atom a : q.getBody()) if(!a.equals(g2)) newBody.add(a);

        // If every atom equals g2, the original body is kept, so the query never becomes empty.
        if(newBody.isEmpty()) newBody = q.getBody();  // query made only of one atom

        Query q1 = sm.createQueryNoStore(q.getHead(), newBody);
        q1 = tss.applyTo(q1,sm);

        // tau runs again because removing g2 and unifying can leave variables no longer bound, and
        // those are replaced by fresh ones.
        return tau(sm.createQueryIDrwNoStore(q1.getHead(), q1.getBody()));
    }


    public TermSubstitutionSet unifyIDRw(Atom alpha, Atom beta) {

        if(!alpha.getPredicate().equals(beta.getPredicate())) return new TermSubstitutionSet(true);

        TermSubstitutionSet sigma = new TermSubstitutionSet();

        for(int i=0;i<alpha.getPredicate().getArity();i++) {

            Term alphai = alpha.getTerms().get(i);
            Term betai = beta.getTerms().get(i);

            TermSubstitutionSet sigmaPrimo = unifyPairOfTermsIDRw(alphai, betai);

            if(sigmaPrimo.isBottom()) return sigmaPrimo;

            // Applying each partial unifier to both atoms before the next position lets later
            // positions see earlier bindings.
            alpha = sigmaPrimo.applyTo(alpha);
            beta = sigmaPrimo.applyTo(beta);
            sigma = sigma.applySet(sigmaPrimo);

            sigma = sigma.addSet(sigmaPrimo);
        }
        return sigma;
    }

    public TermSubstitutionSet unifyPairOfTermsIDRw(Term ta, Term tb) {

        TermSubstitutionSet tss = new TermSubstitutionSet();

        // Identical terms unify with the empty substitution.
        if(ta.equals(tb)) return tss;

        TermSubstitution ts;

        // Unification of two terms: -- we call a "normal" variable a Variable that isn't a VariableUnboundIDrw, i.e. a Variable bound in the terms
        // 1- if ta is a VariableUnboundIDrw -> substitute tb to ta
        // 2- if tb is a VariableUnboundIDrw -> substitute ta to tb
        // 3- if neither ta nor tb is a VariableUnboundIDrw (i.e. both are constants, normal vars or a constant and a normal var)
        //   3.1- if ta is constant and tb is normal var -> substitute ta to tb
        //   3.2- if tb is constant and ta is normal variable --> substitute tb to ta
        //   3.3- if they are both normal vars (cannot unify two constants) -> substitute tb to ta
        if((ta instanceof VariableUnboundIDrw) || (tb instanceof VariableUnboundIDrw)) {

            if((ta instanceof VariableUnboundIDrw) && !(tb instanceof VariableUnboundIDrw)) ts = new TermSubstitution(ta, tb);  // 1
            else if (!(ta instanceof VariableUnboundIDrw) && (tb instanceof VariableUnboundIDrw )) ts = new TermSubstitution(tb, ta);  // 2
            else ts = new TermSubstitution(ta, tb); // case 1 and 2 applied merged
        } else { 
        	// Two constants reaching this point always differ, because equal terms returned
        	// earlier.
        	if (ta.isConstant() && tb.isConstant()) return new TermSubstitutionSet(true);  // we cannot unify two different constants!
                else if (ta.isConstant() && tb instanceof Variable) ts = new TermSubstitution(tb, ta);  // 3.1
                else if (tb.isConstant() && ta instanceof Variable) ts = new TermSubstitution(ta, tb); // 3.2
                else if (ta instanceof Variable && tb instanceof Variable) ts = new TermSubstitution(ta,tb); // 3.3
                else {
                    logger.error("Cannot unify terms " + ta + " and " +  tb);
                    ts = null;
                }
        }
        tss = tss.addSub(ts);

        return tss;
    }    
   
    /* Used to stop the rewriting process
     * @see getRewriting()
     */
    public void setStopRequested() {
        logger.debug("Stop requested set for " + this.getClass());
        this.stopRequested = true;
    }

    /**
     * considering only the kept rewritings
     * @return number of kept rewritings
     */
    public int sizeOfRewriting() {
        return this.rewriting.size();
    }
    
    /**
     * counts # of discarded queries
     * @return number of discarded queries
     */
    public int sizeOfDiscardedQueries() {
    	return this.count;
    }
    
    
    /**
     * THRESHOLD is static, so this changes the limit for every instance, including rewritings
     * already running.
     */
    public static void setThreshold(int t) {
        logger.info("Using loaded threshold: " + t + " rewritings per query.");
        IDRewriteSqoNew.THRESHOLD = t;
    }
 
}
