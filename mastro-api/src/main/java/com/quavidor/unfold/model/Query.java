/*
 * Models a conjunctive query as a head atom plus a list of body atoms, with builtin comparison
 * atoms also kept in a second list, and rewrites it in two stages. unfold and
 * replaceAtomWithMappingBody replace body atoms with the bodies of mapping assertions, applying
 * the unifier after each step. toSQL then turns the resulting query over view predicates into a
 * SQLSelect. It checks that the query is safe, gives each body atom an alias, and asks
 * buildSelectClause, buildFromClause and buildWhereClause for the three clause lists. When a
 * SymbolManager is given at construction, a join index matrix is also built from which atoms share
 * terms and from per-predicate mapping counts.
 */
package com.quavidor.unfold.model;

import com.quavidor.unfold.model.explaination.ExplainationManager;
import com.quavidor.unfold.model.explaination.IExplainQuery;
import com.quavidor.unfold.model.sorting.MapCountPredicate;
import com.quavidor.unfold.model.utilities.UnfoldingStep;
import com.quavidor.unfold.tools.Unification;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Query implements Serializable {

    private static final long serialVersionUID = -4090914173730961234L;

    /**
     * Head atom; the constructor rejects null, so every query built through it has a head.
     */
    private Atom head;

    /**
     * Body atoms in insertion order with duplicates dropped. Builtin atoms passed to the
     * constructor stay here too, so positions in this list are the indexes used by pickDLAtom,
     * pickViewAtom, unfold and the SQL aliases.
     */
    private List<Atom> body;

    /**
     * Builtin predicate atoms only, without duplicates. It is filled from the constructor's body
     * list and by addBuiltinPredicateAtom, and the WHERE clause builder reads its conditions from
     * here.
     */
    private List<Atom> binBody;

    /**
     * Query identifier, checked non-empty by the main constructor and shown in braces by toString.
     */
    private String id;

    /**
     * Record of how this query was produced. It starts as the no-explanation value and is replaced
     * by the constructors and by replaceAtomWithMappingBody.
     */
    private IExplainQuery explaination = ExplainationManager.getNoExplaination();

    public String getId() {

        return id;
    }

    public IExplainQuery getExplaination() {

        return explaination;
    }

    public void setExplaination(IExplainQuery e) {

        this.explaination = e;
    }

    /**
     * Shared logger, used only when toString fails.
     */
    static Logger logger = LoggerFactory.getLogger(Query.class);

    /**
     * Creates a marker query whose only state is its explanation. Head, body and id stay null, so
     * toString falls into its catch branch and most other methods would throw on the null lists.
     */
    Query() {

        this.explaination = ExplainationManager.getGenericExplaination(null, "STOP QUERY TO EXIT MAIN THREAD LOOP");
    }

    /**
     * Validates and stores the head, the body and the id, copying the body in order without
     * duplicates. Builtin atoms are copied into binBody as well, so they end up in both lists.
     */
    Query(Atom h, List<Atom> b, String ii, SymbolManager manager) {

        // Assigned before anything else because buildJoinIndexMatrix, called last, reads it.
        this.manager = manager;
        if (h == null)
            throw new RuntimeException("Query head cannot be null");

        if (b == null || b.size() == 0)
            throw new RuntimeException("Query body cannot be null nor empty");

        if (ii == null || ii.length() == 0)
            throw new RuntimeException("Query id cannot be null nor empty");

        this.head = h;
        // Fresh lists are used so that later changes to the caller's list do not reach this query.
        this.body = new LinkedList<Atom>();
        this.binBody = new LinkedList<Atom>();

        Atom act;
        for (int i = 0; i < b.size(); i++) {

            act = b.get(i);
            // Uses Atom equality, so a body such as [A(x), A(x), B(y)] is stored as [A(x), B(y)];
            // this uniqueness lets toSQL key aliases by atom.
            if (!this.body.contains(act))
                this.body.add(act);

            // A builtin atom goes into both lists; the WHERE builder skips it in body and handles
            // it from binBody.
            if (BuiltinPredicateManager.isBuiltinPredicate(act.getPredicate())) {

                if (!binBody.contains(act))
                    binBody.add(act);
            }
        }

        this.id = ii;

        this.explaination = ExplainationManager.getGenericExplaination(null, "Standard Query Constructor");

        // With a null manager no mapping counts are available, so joinIndexMatrix stays null and
        // printJoinIndexMatrix cannot be used.
        if (this.manager != null)
            buildJoinIndexMatrix();
    }

    /**
     * Same checks as the main constructor, and also keeps the conjunctive query this one was
     * derived from, which later rewrites carry forward.
     */
    Query(Atom h, List<Atom> b, String ii, SymbolManager manager, IConjunctiveQuery cq) {

        this(h, b, ii, manager);
        this.sourceCq = cq;
    }

    /**
     * Source of per-predicate mapping counts and of the view signature.
     */
    private SymbolManager manager;

    /**
     * Row i lists the body positions of the atoms that share at least one term with body atom i,
     * in the order given by MapCountPredicate sorting; it is null when no manager was given.
     */
    private List<List<Integer>> joinIndexMatrix;

    /**
     * Conjunctive query this query was derived from; it is shared, not copied, by duplicate and
     * replaceAtomWithMappingBody.
     */
    private IConjunctiveQuery sourceCq;

    /**
     * Builds the matrix in two passes: an n-by-n 0/1 table of term sharing, then one sorted index
     * list per row. For example, the body [A(x,y), B(y,z), C(w)] gives rows [1], [0] and [],
     * because only A and B share y.
     */
    private void buildJoinIndexMatrix() {

        this.joinIndexMatrix = new ArrayList<List<Integer>>();

        int size = this.body.size();

        // Java zero-fills the table, so pairs that share nothing stay 0, and the diagonal stays 0
        // because i == j is skipped.
        int[][] inc = new int[size][size];

        for (int i = 0; i < size; i++) {

            Atom source = this.body.get(i);

            for (int j = 0; j < size; j++) {

                if (i == j)
                    continue;

                Atom target = this.body.get(j);

                List<Term> sourceTerms = source.getTerms();
                List<Term> targetTerms = target.getTerms();

                for (int k = 0; k < sourceTerms.size(); k++) {

                    Term act = sourceTerms.get(k);

                    // Any shared term, variable or constant, marks a join; checking stops
                    // mattering once the cell is 1, since later matches only set it again.
                    if (targetTerms.contains(act))
                        inc[i][j] = 1;
                }
            }
        }

        // For every atom, list the atoms it shares a term with, sorted by mapping count
        for (int i = 0; i < inc.length; i++) {

            // Row i of the table; each 1 in it becomes a neighbour index.
            int[] act = inc[i];

            List<Integer> actList = new ArrayList<Integer>();

            List<MapCountPredicate> actList1 = new ArrayList<MapCountPredicate>();

            for (int j = 0; j < act.length; j++) {

                if (act[j] == 1) {

                    Predicate predicate = this.body.get(j).getPredicate();
                    // Each neighbour is wrapped with its predicate's mapping count and its body
                    // position, so the index survives the sort.
                    MapCountPredicate mcp = new MapCountPredicate(predicate, this.manager.getMappingCountForPredicate(predicate),
                            j);
                    actList1.add(mcp);
                }
            }

            MapCountPredicate[] array = actList1.toArray(new MapCountPredicate[actList1.size()]);
            // The order comes from MapCountPredicate's natural ordering, so rows are ordered by
            // whatever its compareTo compares, presumably the mapping count.
            Arrays.sort(array);

            for (int j = 0; j < array.length; j++) {

                actList.add(array[j].getIndex());
            }

            this.joinIndexMatrix.add(actList);
        }
    }

    /**
     * Renders one line per body position as "i: [neighbours]" between header and footer lines. It
     * requires that the matrix was built, which needs a non-null manager at construction.
     */
    public String printJoinIndexMatrix() {

        String jimd = "";

        jimd += "--- JOIN INDEX MATRIX ---\n";

        for (int i = 0; i < this.joinIndexMatrix.size(); i++) {

            jimd += i + ": " + this.joinIndexMatrix.get(i) + "\n";
        }

        jimd += "-------------------------";

        return jimd;
    }

    /**
     * Throws unless every variable the head mentions is mentioned by at least one body atom; toSQL
     * calls this first, so an unsafe query never reaches SQL generation.
     */
    public void checkSafeness() {

        List<Variable> vars = head.getMentionedVariables();

        for (int i = 0; i < vars.size(); i++) {

            Variable var = vars.get(i);
            boolean found = false;

            // Stops scanning at the first body atom that mentions the variable.
            for (int j = 0; j < body.size() && !found; j++) {

                Atom act = body.get(j);
                if (act.containsMentionFor(var))
                    found = true;
            }

            if (!found)
                throw new RuntimeException("Query is unsafe: missing head variable " + var + " in query body! " + this);
        }

    }

    /**
     * Prints "{id} head :- b1, b2 / bin1, bin2". Builtin atoms that came through the constructor
     * are printed in both parts, because they sit in both lists.
     */
    public synchronized String toString() {

        String q = "{" + this.id + "} ";

        try {

            // body.get(0) assumes a non-empty body; the marker query's null head or body makes
            // this throw, and the catch below handles it.
            q += head.toString() + " :- " + body.get(0);

            for (int i = 1; i < body.size(); i++)
                q += ", " + body.get(i);

            // The " / " separator and builtin list appear only when binBody is non-empty.
            if (binBody.size() > 0)
                q += " / " + binBody.get(0);

            for (int i = 1; i < binBody.size(); i++)
                q += ", " + binBody.get(i);

            return q;
        }
        catch (Throwable t) {

            // Logs the failure and returns the prefix built so far with "..." appended, so
            // printing never propagates an exception.
            logger.error("Unexpected error found while printing query ID " + this.id + ": " + t.getMessage(), t);
            q = q + "...";
        }

        return q;
    }


    public Atom getHead() {

        return head;
    }

    public List<Atom> getBody() {

        return body;
    }

    /**
     * Counts the body atoms whose type is ONTOLOGY_ATOM; builtin and view atoms are not counted.
     */
    public int getOntologyAtomsNumber() {

        int c = 0;

        for (Atom a : this.body) {

            if (a.getType() == Atom.ONTOLOGY_ATOM)
                c++;
        }

        return c;
    }

    /**
     * Builds a new query whose body is this body without position bodyAtomIndex, followed by
     * copies of the mapping's body atoms. For example, [A, B, C] with index 0 and a mapping body
     * [V1, V2] gives [B, C, V1, V2]. The head and body atoms are duplicated; binBody is passed as
     * the same list object.
     */
    public Query replaceAtomWithMappingBody(int bodyAtomIndex, MappingAssertion mapping, SymbolManager manager) {

        Atom newHead = head.duplicate();

        List<Atom> newList = new LinkedList<Atom>();

        for (int i = 0; i < this.body.size(); i++) {

            // Every other atom keeps its relative order, so the atom formerly at bodyAtomIndex + 1
            // moves to bodyAtomIndex.
            if (i != bodyAtomIndex)
                newList.add(body.get(i).duplicate());
        }

        // The mapping atoms go at the end; unfold relies on this to reach the next original atom
        // at position 0.
        for (int i = 0; i < mapping.getBody().size(); i++)
            newList.add(mapping.getBody().get(i).duplicate());

        // The new explanation records this query, the mapping and the replaced position, so the
        // rewrite can be traced back.
        Query q = manager.createQueryNoStore(newHead, newList, binBody, sourceCq);
        q.setExplaination(ExplainationManager.getExplainMappingApplication(this, "replaceAtomWithMappingBody", mapping, bodyAtomIndex));
        // Sets the source query again directly on the new instance, after the factory call.
        q.sourceCq = this.sourceCq;
        return q;
    }

    /**
     * Makes a copy with duplicated head, body and builtin atoms, so changes to the copy's atoms do
     * not reach this query; the source conjunctive query is shared.
     */
    public Query duplicate(SymbolManager manager) {

        Atom newHead = this.head.duplicate();

        List<Atom> newBody = new LinkedList<Atom>();
        List<Atom> newBinBody = new LinkedList<Atom>();

        for (int i = 0; i < this.body.size(); i++) {

            newBody.add(this.body.get(i).duplicate());
        }

        for (int i = 0; i < this.binBody.size(); i++) {

            newBinBody.add(this.binBody.get(i).duplicate());
        }

        // Goes through the manager's no-store factory; the id, explanation and join matrix of the
        // copy depend on that factory.
        Query dup = manager.createQueryNoStore(newHead, newBody, newBinBody);
        dup.sourceCq = this.sourceCq;

        return dup;
    }

    /**
     * Applies the mappings in list order to a copy, always rewriting the first body atom. Each
     * step unifies that atom with the mapping head, replaces it with the mapping body, and applies
     * the unifier to the whole new query. With body [A, B] and mappings [mA, mB], mA rewrites A
     * into [B, a...], then mB must unify with B. So the list has to follow the original atom
     * order, and every original atom has to be covered before the appended mapping atoms are
     * reached.
     */
    public Query unfold(List<MappingAssertion> mappings, SymbolManager manager, List<UnfoldingStep> steps) {

        Query q = duplicate(manager);

        for (int i = 0; i < mappings.size(); i++) {

            MappingAssertion m = mappings.get(i);
            Atom mhead = m.getHead();
            // Always position 0, because each replacement removes the current first atom and
            // appends the mapping body at the end.
            Atom qatom = q.getBody().get(0);


            // A bottom substitution means the two atoms do not unify; any other result is used as
            // the rewriting unifier.
            TermSubstitutionSet sigma = Unification.unify(qatom, mhead);
            if (sigma.isBottom()) {

                // Clears the partial trace before throwing, so callers never see steps from a
                // failed unfolding.
                if (steps != null)
                    steps.clear();

                throw new RuntimeException("Unfolding cannot be computed: " + qatom + " does not unify with " + mhead);
            }

            UnfoldingStep s = new UnfoldingStep(q, null, m, sigma, 0);
            // The step records the query before rewriting, with index 0, and receives the
            // rewritten query after the substitution.
            q = q.replaceAtomWithMappingBody(0, m, manager);
            // The unifier is applied after the replacement, so variables shared between the
            // mapping body and the rest of the query are renamed consistently.
            q = sigma.applyTo(q, manager);

            s.setOutputQuery(q);

            if (steps != null)
                steps.add(s);
        }

        return q;
    }

    /**
     * Builds a SELECT over view definitions. Each non-builtin body atom must use a view predicate
     * that has a definition in vdefs, and each body atom is aliased as its predicate's short name,
     * an underscore and its body position. The three clause builders share the alias map and the
     * predicate-to-definition map built here.
     */
    public SQLSelect toSQL(List<ViewDefinition> vdefs, SymbolManager manager, AbstractDataSourceManager adsm) {

        // Fails early with the head variable that has no body occurrence, before any SQL text is
        // produced.
        this.checkSafeness();

        Map<Predicate, ViewDefinition> translateMap = new HashMap<Predicate, ViewDefinition>();
        Map<Atom, String> idMap = new HashMap<Atom, String>();

        for (int i = 0; i < body.size(); i++) {

            Predicate pred = body.get(i).getPredicate();
            // Position-based aliases stay distinct even when two atoms use the same predicate, for
            // example emp_0 and emp_2. Builtin atoms get aliases too, but no clause uses them.
            idMap.put(body.get(i), pred.getShortName() + "_" + i);

            if (!BuiltinPredicateManager.isBuiltinPredicate(pred)) {

                // Only predicates in the manager's view signature can be translated; ontology
                // atoms that were not unfolded fail here.
                if (!manager.getViewSignature().containsPredicate(pred))
                    throw new RuntimeException(
                            "Predicate " + pred + " is not a view predicate, cannot produce SQL translation!");


                boolean found = false;
                // The first definition whose view predicate is equal wins; later duplicates in
                // vdefs are ignored.
                for (int j = 0; j < vdefs.size() && !found; j++) {

                    Predicate actPred = vdefs.get(j).getViewPredicate();

                    if (pred.equals(actPred)) {
                        found = true;
                        translateMap.put(pred, vdefs.get(j));
                    }
                }

                if (!found)
                    throw new RuntimeException("Missing SQL view definitin for view predicate " + pred);
            }
        }

        // The three clauses are built independently from the same maps, so they agree on aliases.
        List<String> select = buildSelectClause(this, translateMap, idMap, adsm);
        List<String> from = buildFromClause(this, translateMap, idMap, adsm);
        List<String> where = buildWhereClause(this, translateMap, idMap, adsm);

        return new SQLSelect(select, from, where);
    }

    /**
     * Emits WHERE conditions in four groups: equality chains for variables that occur at several
     * view columns, equalities for constants inside view atoms, then one condition per builtin
     * atom in binBody. The variable-to-columns map built in the first group is the only way later
     * groups resolve variables to SQL columns.
     */
    private List<String> buildWhereClause(Query query, Map<Predicate, ViewDefinition> translateMap,
            Map<Atom, String> idMap, AbstractDataSourceManager adsm) {

        List<String> where = new LinkedList<String>();


        List<Atom> body = query.getBody();

        // For every variable, we need to know the positions inside body atoms where
        // the variable is contained
        Map<Term, List<Integer>[]> termPositions = new HashMap<Term, List<Integer>[]>();
        // Maps each variable to every "alias.field" column where it occurs in a view atom, in body
        // order; builtin conditions use the first entry.
        Map<Term, List<String>> termIdMap = new HashMap<Term, List<String>>();

        // Variables come from all body atoms, builtin ones included, but only view-atom positions
        // produce columns.
        List<Term> bodyVars = getBodyVars();

        for (int i = 0; i < bodyVars.size(); i++) {

            Term actVar = bodyVars.get(i);
            // One list of term positions per body atom. A variable that repeats inside one atom,
            // as in R(x, x), records both positions and so yields an equality within that atom.
            List<Integer>[] indexes = new LinkedList[body.size()];
            for (int j = 0; j < indexes.length; j++)
                indexes[j] = new LinkedList<Integer>();

            for (int j = 0; j < body.size(); j++) {

                Atom actAtom = body.get(j);
                List<Term> actAtomTerms = actAtom.getTerms();

                for (int k = 0; k < actAtomTerms.size(); k++) {

                    if (actVar.equals(actAtomTerms.get(k)))
                        indexes[j].add(new Integer(k));
                }
            }

            termPositions.put(actVar, indexes);
        }

        // For variable x at emp_0 field 1 and dept_1 field 0, the chain is [emp_0.<field1>,
        // dept_1.<field0>], which gives one condition joining the two columns.
        for (int i = 0; i < bodyVars.size(); i++) {

            Term actVar = bodyVars.get(i);
            List<String> equalityChainOfSqlIdentifiers = new LinkedList<String>();

            List<Integer>[] actIndexes = termPositions.get(actVar);

            for (int j = 0; j < actIndexes.length; j++) {

                Atom bAtom = query.getBody().get(j);
                // Builtin atoms have no view definition and no table alias, so their positions are
                // skipped here.
                if (BuiltinPredicateManager.isBuiltinPredicate(bAtom.getPredicate()))
                    continue;

                for (int k = 0; k < actIndexes[j].size(); k++) {

                    int idx = actIndexes[j].get(k);

                    ViewDefinition vd = translateMap.get(bAtom.getPredicate());
                    String id = idMap.get(bAtom);

                    // The column name comes from the view definition's head field at the same term
                    // position.
                    String sqlId = id + "." + vd.getHeadField(idx);

                    if (termIdMap.containsKey(actVar))
                        termIdMap.get(actVar).add(sqlId);

                    else {

                        List<String> ids = new LinkedList<String>();
                        ids.add(sqlId);
                        termIdMap.put(actVar, ids);
                    }

                    // Duplicates are dropped from the chain but kept in termIdMap.
                    if (!equalityChainOfSqlIdentifiers.contains(sqlId))
                        equalityChainOfSqlIdentifiers.add(sqlId);
                }
            }

            // A chain of n columns gives n - 1 conditions linking neighbours, for example a = b
            // and b = c, which together make all of them equal; a single occurrence adds nothing.
            if (equalityChainOfSqlIdentifiers.size() > 1) {

                for (int j = 0; j < equalityChainOfSqlIdentifiers.size() - 1; j++) {

                    String condition = equalityChainOfSqlIdentifiers.get(j) + " = " + equalityChainOfSqlIdentifiers.get(j + 1);
                    where.add(condition);
                }
            }
        }

        // Each constant at a view atom position becomes a filter on that column.
        for (int i = 0; i < body.size(); i++) {

            Atom actAtom = body.get(i);

            if (BuiltinPredicateManager.isBuiltinPredicate(actAtom.getPredicate())) {

                continue;
            }

            ViewDefinition vd = translateMap.get(actAtom.getPredicate());
            String id = idMap.get(actAtom);

            for (int j = 0; j < actAtom.getTerms().size(); j++) {

                Term actTerm = actAtom.getTerms().get(j);

                // Only zero-argument FunctionTerm constants are accepted; any other constant form
                // stops the translation with an exception.
                if (actTerm.isConstant()) {

                    if (!(actTerm instanceof FunctionTerm))
                        throw new RuntimeException("Unsupported type of constant found: " + actTerm.getClass());

                    FunctionTerm ft = (FunctionTerm) actTerm;

                    // Constant function terms with arguments cannot be turned into a single column
                    // value.
                    if (ft.getTerms().size() != 0)
                        throw new RuntimeException("Generic constants function terms not supported in views for SQL translation: " + actTerm);

                    String value = ft.getFunction().getName();
                    String type = ft.getConcreteType();
                    // The constant's concrete datatype decides quoting; quoted values have each
                    // single quote doubled, so it's becomes 'it''s'.
                    boolean quot = AbstractDataTypeManager.requiresQuotationMarks(type);

                    String cond = id + "." + vd.getHeadField(j) + " = " + (quot ? "'" : "") + (quot ? value.replace("'", "''") : value) +
                            (quot ? "'" : "");

                    where.add(cond);
                }
            }
        }

        // Builtin conditions are read from binBody, so atoms added through addBuiltinPredicateAtom
        // are translated even though they are not in body.
        List<Atom> binBody = query.getBuiltinPredicateBody();

        for (int i = 0; i < binBody.size(); i++) {

            Atom act = binBody.get(i);
            String opName = binBody.get(i).getPredicate().getName();

            // Operator text for this builtin, used by the unary and binary forms below.
            String operator = BuiltinPredicateManager.getOperator(opName);

            // Check for functions on geometries
            if (opName.equals(BuiltinPredicateManager.SF_WITHIN)
                    || opName.equals(BuiltinPredicateManager.SF_CONTAINS)
                    || opName.equals(BuiltinPredicateManager.SF_INTERSECTS)) {

                // Geometric builtins take two terms and start from a full SQL template built for
                // the atom.
                Term t0 = act.getTerms().get(0);
                Term t1 = act.getTerms().get(1);

                // The template contains each term's textual form; variables are then swapped for
                // columns by plain string replacement.
                String where_toRename = BuiltinPredicateManager.getWhereSQLCondition(act);

                // A non-constant term is replaced by the first column of its variable; for a
                // function term, its first argument is looked up instead.
                if (!t0.isConstant()) {

                    Term termInMap = t0;
                    if(t0 instanceof FunctionTerm) {

                        FunctionTerm ft0 = (FunctionTerm) t0;
                        termInMap = ft0.getTerms().get(0);
                    }

                    // The variable must occur in some view atom, or the map lookup yields null.
                    where_toRename = where_toRename.replace(t0.toString(), termIdMap.get(termInMap).get(0));
                }

                if (!t1.isConstant()) {

                    Term termInMap = t1;
                    if(t1 instanceof FunctionTerm) {

                        FunctionTerm ft1 = (FunctionTerm) t1;
                        termInMap = ft1.getTerms().get(0);
                    }

                    where_toRename = where_toRename.replace(t1.toString(), termIdMap.get(termInMap).get(0));
                }

                where.add(where_toRename);

                continue;
            }

            // With one term the condition is the column followed by the operator text. A constant
            // single term produces no condition.
            if (act.getTerms().size() == 1) {

                // It is a filter
                Term term = act.getTerms().get(0);
                // Only variables are resolved; the first column from the chain is enough, because
                // the chain makes all columns equal.
                if (!term.isConstant()) {

                    List<String> identifierList = termIdMap.get(term);
                    if (identifierList == null || identifierList.size() <= 0)
                        throw new RuntimeException("Cannot compute SQL identifier for term " + term);

                    String identifier = identifierList.get(0);

                    String cond = identifier + operator;

                    where.add(cond);
                }
            }
            else if (act.getTerms().size() == 2 && !opName.equals(BuiltinPredicateManager.IN)
                    && !opName.equals(BuiltinPredicateManager.NOT_IN) && !opName.equals(BuiltinPredicateManager.NOT_EQUALS)) {

                // We have a classic situation like age > 18
                Term leftTerm = act.getTerms().get(0);
                Term rightTerm = act.getTerms().get(1);

                String leftIdentifier = "";
                String rightIdentifier = "";

                // Either side may be a constant literal or a variable's first column; the result
                // is left, operator and right concatenated without added spaces.
                if (leftTerm.isConstant()) {

                    leftIdentifier = constantSQLExpression(leftTerm, adsm);
                }
                else {

                    List<String> leftIdentifierList = termIdMap.get(leftTerm);
                    if (leftIdentifierList == null || leftIdentifierList.size() <= 0) {
                        System.err.println("MAP: " + opName);
                        System.err.println("MAP: " + termIdMap);
                        System.err.println("MAP: " + leftTerm + ", " + leftTerm.getClass());
                        System.err.println("MAP: " + leftIdentifierList);
                        System.err.println("MAP: " + this.toString());
                        throw new RuntimeException("Cannot compute SQL identifier for term " + leftTerm);
                    }

                    leftIdentifier = leftIdentifierList.get(0);
                }


                if (rightTerm.isConstant()) {

                    rightIdentifier = constantSQLExpression(rightTerm, adsm);
                }
                else {

                    List<String> rightIdentifierList = termIdMap.get(rightTerm);
                    if (rightIdentifierList == null || rightIdentifierList.size() <= 0)
                        throw new RuntimeException("Cannot compute SQL identifier for term " + rightTerm);

                    rightIdentifier = rightIdentifierList.get(0);
                }

                // For example, x at emp_0.age against the integer constant 18 gives emp_0.age
                // followed by the operator text and 18.
                String cond = leftIdentifier + operator + rightIdentifier;

                where.add(cond);
            }

            // Not-equals gets separate handling because two function terms are compared argument
            // by argument.
            if (opName.equals(BuiltinPredicateManager.NOT_EQUALS)) {

                Term leftTerm = act.getTerms().get(0);
                Term rightTerm = act.getTerms().get(1);

                // Two terms built with the same function differ when any argument differs, so the
                // condition is a disjunction of argument inequalities. For f(a, b) against f(c, d)
                // this gives (a <> c OR b <> d), with each argument mapped to its first column.
                if (leftTerm instanceof FunctionTerm && rightTerm instanceof FunctionTerm) {

                    FunctionTerm lft = (FunctionTerm) leftTerm;
                    FunctionTerm rft = (FunctionTerm) rightTerm;

                    // Arguments are paired by position, so both terms are expected to have the
                    // same number of arguments.
                    if (lft.getFunction().equals(rft.getFunction())) {

                        List<Term> lterms = lft.getTerms();
                        List<Term> rterms = rft.getTerms();

                        // The first pair opens the parenthesis, and each later pair is appended
                        // with OR.
                        String cond = "(" + firstSqlIdentifier(termIdMap, lterms.get(0)) + " <> " + firstSqlIdentifier(termIdMap, rterms.get(0));

                        for (int j = 1; j < lterms.size(); j++)
                            cond += " OR " + firstSqlIdentifier(termIdMap, lterms.get(j)) + " <> " + firstSqlIdentifier(termIdMap, rterms.get(j));

                        cond += ")";
                        where.add(cond);
                    }
                    else
                        where.add("0=1");
                }
                else {

                    String leftIdentifier = "";
                    String rightIdentifier = "";

                    if (leftTerm.isConstant()) {

                        leftIdentifier = constantSQLExpression(leftTerm, adsm);
                    }
                    else {

                        List<String> leftIdentifierList = termIdMap.get(leftTerm);
                        if (leftIdentifierList == null || leftIdentifierList.size() <= 0) {
                            System.err.println("MAP: " + opName);
                            System.err.println("MAP: " + termIdMap);
                            System.err.println("MAP: " + leftTerm + ", " + leftTerm.getClass());
                            System.err.println("MAP: " + leftIdentifierList);
                            System.err.println("MAP: " + this.toString());
                            throw new RuntimeException("Cannot compute SQL identifier for term " + leftTerm);
                        }

                        leftIdentifier = leftIdentifierList.get(0);
                    }


                    if (rightTerm.isConstant()) {

                        rightIdentifier = constantSQLExpression(rightTerm, adsm);
                    }
                    else {

                        List<String> rightIdentifierList = termIdMap.get(rightTerm);
                        if (rightIdentifierList == null || rightIdentifierList.size() <= 0)
                            throw new RuntimeException("Cannot compute SQL identifier for term " + rightTerm);

                        rightIdentifier = rightIdentifierList.get(0);
                    }

                    String cond = leftIdentifier + operator + rightIdentifier;

                    where.add(cond);
                }
            }


            // BETWEEN fills a template from the operator text: [CHECK] with the variable's first
            // column, and [MIN_VALUE] and [MAX_VALUE] with SQL literals.
            if (opName.equals(BuiltinPredicateManager.BETWEEN)) {

                // This reassigns the operator text already fetched above into the template that
                // gets filled.
                String cond = BuiltinPredicateManager.getOperator(opName);
                Term checkTerm = act.getTerms().get(0);
                Term minTerm = act.getTerms().get(1);
                Term maxTerm = act.getTerms().get(2);

                // Check that the first term is a variable
                if (!(checkTerm instanceof Variable))
                    throw new RuntimeException("Error in " + BuiltinPredicateManager.BETWEEN
                            + " atom: the first term of the atom must be a variable! (found " + checkTerm + ")");

                // Check second constant
                if (!minTerm.isConstant())
                    throw new RuntimeException("Error in " + BuiltinPredicateManager.BETWEEN
                            + " atom: the second term of the atom must be a constant (the MIN value of the predicate)! (found "
                            + minTerm + ")");

                // Check third constant
                if (!maxTerm.isConstant())
                    throw new RuntimeException("Error in " + BuiltinPredicateManager.BETWEEN
                            + " atom: the third term of the atom must be a constant (the MAX value of the predicate)! (found "
                            + maxTerm + ")");

                // The checked variable must occur in some view atom, or it has no column to
                // compare.
                List<String> checkIdentifierList = termIdMap.get(checkTerm);
                if (checkIdentifierList == null || checkIdentifierList.size() == 0)
                    throw new RuntimeException("Error translating BETWEEN atom in SQL: cannot compute SQL identifier for term "
                            + checkTerm);

                String check = checkIdentifierList.get(0);
                String min = constantSQLExpression(minTerm, adsm);
                String max = constantSQLExpression(maxTerm, adsm);

                // Literal replacement of the bracketed placeholders; a template without them is
                // left unchanged.
                cond = cond.replace("[CHECK]", check);
                cond = cond.replace("[MIN_VALUE]", min);
                cond = cond.replace("[MAX_VALUE]", max);

                where.add(cond);
            }


            // Set membership: the first term must be a variable, and every other term must be a
            // constant, rendered as "column op (c1, c2, ...)".
            if (opName.equals(BuiltinPredicateManager.IN) || opName.equals(BuiltinPredicateManager.NOT_IN)) {

                List<String> identifiers = new LinkedList<String>();

                List<Term> terms = act.getTerms();

                if (!(terms.get(0) instanceof Variable))
                    throw new RuntimeException(
                            "Set check operators can only have a variable in position 1: found " + terms.get(0));

                // Positions from 1 onward are the set members; their literals keep their order in
                // the list.
                for (int j = 1; j < terms.size(); j++) {

                    Term actTerm = terms.get(j);
                    if (!actTerm.isConstant())
                        throw new RuntimeException("Set check operators can have constants in positions 2, 3, ..., n: found "
                                + actTerm + " in position " + j);

                    identifiers.add(constantSQLExpression(actTerm, adsm));
                }

                List<String> idds = termIdMap.get(terms.get(0));
                if (idds == null || idds.size() == 0)
                    throw new RuntimeException("Cannot compute SQL identifier for term " + terms.get(0));

                String var = idds.get(0);
                String op = BuiltinPredicateManager.getOperator(opName);
                // identifiers.get(0) requires at least one member, so an IN atom with only the
                // variable throws IndexOutOfBoundsException.
                String list = identifiers.get(0) + "";

                for (int j = 1; j < identifiers.size(); j++)
                    list += ", " + identifiers.get(j);

                list += "";

                // For a variable at emp_0.dept with members 'A' and 'B' this yields emp_0.dept,
                // the IN operator text, then ('A', 'B').
                String cond = "[VAR] [OP] ([LIST])";
                cond = cond.replace("[VAR]", var);
                cond = cond.replace("[OP]", op);
                cond = cond.replace("[LIST]", list);

                where.add(cond);
            }


            // Function comparison, with term layout (variable, operator string, function name
            // string, arguments...). It renders "column op func(arg1, arg2, ...)".
            if (opName.equals(BuiltinPredicateManager.OP_FUNC)) {

                List<String> argsFunc = new LinkedList<String>();

                List<Term> terms = act.getTerms();

                // Check first argument variable
                Term var = terms.get(0);

                if (!(var instanceof Variable))
                    throw new RuntimeException(
                            "Set check operators can only have a variable in position 1: found " + terms.get(0));

                // Check operator
                if (!terms.get(1).isConstant())
                    throw new RuntimeException(
                            "Operator must be defined as '[OP]'^^xsd:string. Found: " + terms.get(0));

                // The casts depend on these constants being FunctionTerm instances with an XML
                // string datatype; other datatypes throw.
                FunctionTerm opConst = (FunctionTerm) terms.get(1);

                if (!AbstractDataTypeManager.isXmlStringDatatype(opConst.getConcreteType()))
                    throw new RuntimeException(
                            "Operator must be defined as '[OP]'^^xsd:string. Found: " + terms.get(0));

                // Check function
                if (!terms.get(2).isConstant())
                    throw new RuntimeException(
                            "Operator must be defined as '[FUNC]'^^xsd:string. Found: " + terms.get(0));

                FunctionTerm funcConst = (FunctionTerm) terms.get(2);

                if (!AbstractDataTypeManager.isXmlStringDatatype(funcConst.getConcreteType()))
                    throw new RuntimeException(
                            "Operator must be defined as '[FUNC]'^^xsd:string. Found: " + terms.get(0));

                // Arguments start at position 3. Variables become their first column, constants
                // become literals, and terms of any other kind are skipped.
                for (int j = 3; j < terms.size(); j++) {

                    Term actTerm = terms.get(j);

                    if (actTerm instanceof Variable) {
                        List<String> iddsArg = termIdMap.get(actTerm);
                        if (iddsArg == null || iddsArg.size() == 0)
                            throw new RuntimeException("Cannot compute SQL identifier for term " + actTerm);

                        argsFunc.add(termIdMap.get(actTerm).get(0));
                    }
                    else if (actTerm.isConstant())
                        argsFunc.add(constantSQLExpression(actTerm, adsm));
                }

                // There is no null check here, unlike the other lookups, so a variable absent from
                // every view atom fails on size().
                List<String> idds = termIdMap.get(var);
                if (idds.size() == 0)
                    throw new RuntimeException("Cannot compute SQL identifier for term " + terms.get(0));

                String varS = idds.get(0);
                // Requires at least one argument; an empty list throws IndexOutOfBoundsException.
                String list = argsFunc.get(0) + "";

                for (int j = 1; j < argsFunc.size(); j++)
                    list += ", " + argsFunc.get(j);

                list += "";

                // The operator and function names are inserted through FunctionTerm.toString.
                String cond = "[VAR] [OP] [FUNC]([LIST])";

                cond = cond.replace("[VAR]", varS);
                cond = cond.replace("[OP]", opConst.toString());
                cond = cond.replace("[FUNC]", funcConst.toString());
                cond = cond.replace("[LIST]", list);

                where.add(cond);
            }
        }

        return where;
    }

    /**
     * Returns the first column recorded for the term and throws when the term has none; it is used
     * by the not-equals comparison of function arguments.
     */
    private static String firstSqlIdentifier(Map<Term, List<String>> termIdMap, Term term) {

        List<String> ids = termIdMap.get(term);
        if (ids == null || ids.size() == 0)
            throw new RuntimeException("Cannot compute SQL identifier for term " + term);

        return ids.get(0);
    }

    /**
     * Renders a constant FunctionTerm as an SQL literal. It uses the term's string form, wrapped
     * in single quotes with embedded quotes doubled when its datatype requires quotation marks,
     * and returns it unquoted otherwise.
     */
    private String constantSQLExpression(Term constant, AbstractDataSourceManager adms) {

        if (!constant.isConstant())
            throw new RuntimeException("The term " + constant + " cannot be converted to an SQL constant expression");

        FunctionTerm c = (FunctionTerm) constant;

        // The term's toString is used as the literal text, unlike the WHERE constant filters,
        // which use the function name.
        String value = c.toString();
        if (AbstractDataTypeManager.requiresQuotationMarks(c.getConcreteType()))
            value = "'" + value.replace("'", "''") + "'";

        return value;
    }

    /**
     * Collects the distinct variables of all body atoms in order of first appearance, including
     * variables that only occur in builtin atoms.
     */
    private List<Term> getBodyVars() {

        List<Term> bVars = new LinkedList<Term>();

        List<Atom> body = getBody();
        for (int i = 0; i < body.size(); i++) {

            List<Term> terms = body.get(i).getTerms();

            for (int j = 0; j < terms.size(); j++) {

                Term v = terms.get(j);

                if (v instanceof Variable) {

                    // The list contains check keeps each variable once, which costs linear time
                    // per term on this LinkedList.
                    if (!bVars.contains(v))
                        bVars.add(v);
                }
            }
        }

        return bVars;
    }

    /**
     * One FROM entry per view atom in body order. A direct view becomes "viewName alias", and any
     * other view becomes "(its SQL) alias" as a derived table.
     */
    private List<String> buildFromClause(Query query, Map<Predicate, ViewDefinition> translateMap,
            Map<Atom, String> idMap, AbstractDataSourceManager adsm) {

        List<String> from = new LinkedList<String>();

        List<Atom> body = query.getBody();
        for (int i = 0; i < body.size(); i++) {

            Atom act = body.get(i);

            if (BuiltinPredicateManager.isBuiltinPredicate(act.getPredicate()))
                continue;

            ViewDefinition vd = translateMap.get(act.getPredicate());

            String id = idMap.get(act);

            // The view predicate's name is used as the table name only for direct views.
            if (vd.isDirect()) {

                String name = vd.getViewPredicate().getName();
                from.add(name + " " + id);
            }
            else {

                from.add("(" + vd.getSQL() + ") " + id);
            }
        }

        return from;
    }

    /**
     * One SELECT expression per head term, in head order. A variable takes the first view column
     * that holds it, a constant becomes a literal, and a non-constant function term expands into
     * one expression per resolvable argument. A head term with no match adds nothing, so the list
     * can be shorter than the head.
     */
    private List<String> buildSelectClause(Query query, Map<Predicate, ViewDefinition> translateMap, Map<Atom, String> idMap,
            AbstractDataSourceManager adsm) {

        List<String> select = new LinkedList<String>();

        Atom head = query.getHead();

        List<Term> headTerms = head.getTerms();

        for (int i = 0; i < headTerms.size(); i++) {

            Term actTerm = headTerms.get(i);
            // The search stops at the first view atom containing the variable; the WHERE chains
            // make the other occurrences equal anyway.
            if (actTerm instanceof Variable) {

                boolean found = false;
                for (int j = 0; j < query.getBody().size() && !found; j++) {

                    Atom actAtom = query.getBody().get(j);

                    if (BuiltinPredicateManager.isBuiltinPredicate(actAtom.getPredicate()))
                        continue;

                    // indexOf gives the first position in the atom, and the head field at that
                    // position names the column.
                    int idx = actAtom.getTerms().indexOf(actTerm);

                    if (idx != -1) {

                        found = true;
                        ViewDefinition vd = translateMap.get(actAtom.getPredicate());

                        String id = idMap.get(actAtom);

                        select.add(id + "." + vd.getHeadField(idx));
                    }
                }
            }
            else {

                // A constant head term is emitted as a literal, with no lookup in the body.
                if (actTerm.isConstant()) {

                    String value = constantSQLExpression(actTerm, adsm);

                    select.add(value);
                }
                else {

                    // For a function head term such as f(x, y), x and y each contribute their own
                    // column, so one head term can yield several SELECT entries.
                    if (actTerm instanceof FunctionTerm) {

                        FunctionTerm ft = (FunctionTerm) actTerm;
                        List<Term> ftTerms = ft.getTerms();

                        for (int x = 0; x < ftTerms.size(); x++) {

                            Term actInnerTerm = ftTerms.get(x);

                            if (actInnerTerm instanceof Variable) {

                                boolean found = false;
                                for (int j = 0; j < query.getBody().size() && !found; j++) {

                                    Atom actAtom = query.getBody().get(j);

                                    if (BuiltinPredicateManager.isBuiltinPredicate(actAtom.getPredicate()))
                                        continue;

                                    int idx = actAtom.getTerms().indexOf(actInnerTerm);

                                    if (idx != -1) {

                                        found = true;
                                        ViewDefinition vd = translateMap.get(actAtom.getPredicate());

                                        String id = idMap.get(actAtom);

                                        select.add(id + "." + vd.getHeadField(idx));
                                    }
                                }
                            }
                            else {

                                // A zero-argument constant inside the function term is emitted as
                                // a quoted or plain literal, but only when the same constant also
                                // occurs in some view atom.
                                if (actInnerTerm instanceof FunctionTerm) {

                                    FunctionTerm constant = (FunctionTerm) actInnerTerm;
                                    if (constant.getTerms().size() == 0) {

                                        String type = constant.getConcreteType();
                                        String value = constant.getFunction().getName();

                                        if (AbstractDataTypeManager.requiresQuotationMarks(type))
                                            value = "'" + value.replaceAll("'", "''") + "'";

                                        // The view definition and alias found here are not used;
                                        // the match only decides whether the literal is added, and
                                        // at most once.
                                        boolean found = false;
                                        for (int j = 0; j < query.getBody().size() && !found; j++) {

                                            Atom actAtom = query.getBody().get(j);

                                            if (BuiltinPredicateManager.isBuiltinPredicate(actAtom.getPredicate()))
                                                continue;

                                            int idx = actAtom.getTerms().indexOf(actInnerTerm);

                                            if (idx != -1) {

                                                found = true;
                                                ViewDefinition vd = translateMap.get(actAtom.getPredicate());

                                                String id = idMap.get(actAtom);

                                                select.add(value);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return select;
    }

    /**
     * Two queries are equal when their heads are equal and their bodies hold the same atoms with
     * the same counts in any order; the id, builtin list and explanation are ignored.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null)
            return false;

        if (o == this)
            return true;

        if (!o.getClass().equals(this.getClass()))
            return false;

        Query q = (Query) o;
        if (!q.getHead().equals(this.head))
            return false;

        if (this.body.size() != q.getBody().size())
            return false;

        // Removing each matched atom from a copy makes duplicates count. For example, [A, A]
        // against [A, B] fails on the second A.
        List<Atom> rest = new ArrayList<Atom>(q.body);
        for (Atom a : this.body)
            if (!rest.remove(a))
                return false;

        return true;
    }

    /**
     * Adding 17 times each atom's hash makes the sum independent of body order, so queries that
     * equals treats as equal get the same hash. For example, head h and body [a, b] give 11 + 13h
     * + 17a + 17b either way round.
     */
    @Override
    public int hashCode() {

        int hc = 11;
        hc += head.hashCode() * 13;
        for (Atom a : body)
            hc += a.hashCode() * 17;

        return hc;
    }

    /**
     * Adds a builtin atom to binBody only, ignoring duplicates. It is not added to body, so it
     * appears in toString after the slash and in the WHERE clause, but it has no alias and
     * contributes no columns.
     */
    public void addBuiltinPredicateAtom(Atom bin) {

        if (bin.getType() != Atom.BUILTIN_PREDICATE_ATOM)
            throw new RuntimeException("Error: atom " + bin + " does not contain a built in predicate!");

        if (!this.binBody.contains(bin))
            this.binBody.add(bin);
    }

    /**
     * Returns the live builtin list, so changes through it alter this query.
     */
    public List<Atom> getBuiltinPredicateBody() {

        return this.binBody;
    }

    /**
     * Returns the body position of the first ontology atom, or -1 when none is left.
     */
    public int pickDLAtom() {

        // Pick the first ontology atom
        int i = 0;
        while (i < this.body.size()) {

            if (this.body.get(i).getType() == Atom.ONTOLOGY_ATOM)
                return i;

            i++;
        }

        return -1;
    }

    /**
     * Returns the body position of the first view atom, or -1 when there is none.
     */
    public int pickViewAtom() {

        for (int i = 0; i < this.body.size(); i++) {

            Atom act = this.body.get(i);
            if (act.getType() == Atom.VIEW_ATOM)
                return i;
        }

        return -1;
    }

    /**
     * Returns the conjunctive query passed to the five-argument constructor or carried over by
     * duplicate and replaceAtomWithMappingBody; it may be null.
     */
    public IConjunctiveQuery getSourceCq() {

        return sourceCq;
    }
}
