package it.uniroma1.dis.quonto.mapping.jods.partialevaluation;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.mapping.jods.typing.XSDTypingController;
import it.uniroma1.dis.quonto.mapping.jods.typing.exceptions.UnknownXSDTypeException;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.AuxSQLMapping;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.SQLAuxPredicateManager;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AuxPredicate;
import it.uniroma1.dis.quonto.core.domain.impl.EqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ObjectConstant;
import it.uniroma1.dis.quonto.core.domain.impl.ObjectConstant2;
import it.uniroma1.dis.quonto.core.domain.impl.TypedConstant;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This is a unfolder
 * 
 * 
 */
public class PartialEvaluationSQLUnfolder {
    /** This refers to the registry that contains the aux predicates for this DS. */
    private SQLAuxPredicateManager auxManager = null;
    /**
     * This is a map which maps each nary set to the mapping that generated it. This is a
     * substitute for the AtomicSet -> AuxSQLMapping
     */
    private Map<AuxPredicate, String> narysetToMappingMap = null;
    /** This is the query that is to be unfolded */
    private PartialEvaluation inputQuery = null;
    /**
     * Refers to the current data source manager of this unfolder. This is the manager of the data
     * source which is being simplified, evaluated or something similar.
     */
    private AbstractDataSourceManager currentDataSourceManager = null;
    /**
     * Is a map which contains a list of sql auxatomset atoms and its term position. This is given a
     * variable and the index will returna set of sql atoms and positions.
     */
    private Map<String, Vector<Object[]>> termOccurenceIndex = null;
    /** These are a subset of the body of the queries that are the DS aux individual atoms */
    private Vector<NaryAtom> naryAtoms = null;
    /** This is the set of all operator atoms that have been found in the input query */
    private List<EqualAtom> equalityAtoms = null;
    private List<NotEqualAtom> notEqualityAtoms = null;
    /**
     * This holds on copies of the body
     */
    private Map<String, String> modifiedBodyIndex = null;
    private Map<Integer, String> localAliasMap = null;
    /**
     * The generated SQL query.
     */
    private StringBuilder sqlQuery = null;
    private QuontoConfiguration config;

    /**
     * This creates a new partial evaluatable unflders
     * 
     * @param config
     *            The configuration of the system
     * @param manager
     *            This is the sql atom registry containing the metadata for this data source
     * @param modifiedBodies
     *            The modified mapping bodies, indexed by their sql
     * @param query
     *            This is the query as a PartialEvaluation which is used to generate the sql statement
     * @param datasourcemanager
     *            This is the datasourcemanager to be used. It masks the difference over the
     *            different sql dialects to some extent
     * @throws Exception
     */
    public PartialEvaluationSQLUnfolder(QuontoConfiguration config, SQLAuxPredicateManager manager,
            Map<String, String> modifiedBodies, PartialEvaluation query,
            AbstractDataSourceManager datasourcemanager) throws Exception {
        this.config = config;
        this.auxManager = manager;
        this.modifiedBodyIndex = modifiedBodies;
        this.inputQuery = query;
        this.currentDataSourceManager = datasourcemanager;
        this.narysetToMappingMap = this.auxManager.getNarysetToMappingMap();
        // The SQL is built once, here in the constructor, and getSQLQuery only reads the stored
        // result, so this object always describes the query it was created with.
        unfoldDSConjunctiveQuery();
    }

    /**
     * This unfolds the DSconjunctive query
     */
    private void unfoldDSConjunctiveQuery() throws Exception {
        // Aliases are keyed by System.identityHashCode of each atom, so two nary atoms that
        // compare equal still get their own aliases. They also need their own table instances in
        // the FROM clause.
        localAliasMap = new HashMap<Integer, String>();
        // test if the query is empty
        if (this.inputQuery.isEmpty()) {
            // An empty query yields an empty string from getSQLQuery, not a SELECT statement.
            this.sqlQuery = new StringBuilder();
        } else {
            // separate the operator atoms from the nary atoms
            separateOperatorAtoms();
            // index the occurrences of each variable in the nary atoms
            createTermOccurenceIndexes();
            // generate the from statement from the nary atom reference table
            String fromStatement = generateFromStatement();
            // generate the selection of variable postions
            String selectStatement = generateSelectStatement();
            // A query whose head yields no columns would otherwise produce "SELECT  FROM ...",
            // which is not valid SQL, so every column is selected instead.
            if (selectStatement.equals("")) {
                selectStatement = " * ";
            }

            String distinct = "";
            // The order of the steps matters. The atoms must be separated before indexing, and
            // generateFromStatement must run before the select and where parts, because those read
            // the aliases it stores in localAliasMap.
            boolean distinctFlag = config.getCurrentBooleanValueFor("quonto.abox.jods.pe.putdistinct");
            if (distinctFlag)
                distinct = "DISTINCT";

            // When the flag is off the result reads "SELECT  cols FROM ...", with two spaces,
            // which SQL accepts.
            StringBuilder returnStatement = new StringBuilder(new StringBuilder("SELECT ")
                    .append(distinct).append(" ").append(selectStatement).append(" FROM ").append(
                            fromStatement).toString());// add the distinct here
            // add the where statement
            String whereStatement = generateWhereStatement();
            // WHERE is written only when at least one condition exists. An unconditional query
            // over a single atom, for example, has none.
            if (whereStatement.length() > 0) {
                returnStatement.append(" WHERE ");
                returnStatement.append(whereStatement);

            }
            this.sqlQuery = returnStatement;

        }
    }

    /**
     * This method generates the where condition from the preprocessed query
     * 
     * @return The where condition as a string
     */
    private String generateWhereStatement() throws UnknownXSDTypeException {
        // get the basic join connection
        HashSet<String> equalities = new HashSet<String>(); // to avoid duplicates
        /*
         * This holds the terms that were preprocessed These are both variables and constants. Terms
         * which are present already are not processed again.
         */
        Vector<String> processedTerms = new Vector<String>();
        // a single atom contains a term a_1...a_n in a position position_1..position_n
        // 1st step, handle all object and value constants, write them
        for (int i = 0; i < this.naryAtoms.size(); i++) {
            // Every nary atom is assumed to have a registered mapping. Its SQL variables are
            // indexed by term position, so sqlForAtom[j] is the column behind position j.
            NaryAtom atom = this.naryAtoms.get(i);
            AuxSQLMapping mapForAtom = this.auxManager
                    .getMappingFor(atom.getAtomicSet().getName());
            String[] sqlForAtom = mapForAtom.getSQLVariables();
            // This alias was stored by generateFromStatement under the identity hash of this same
            // atom instance.
            String aliasForAtom = this.localAliasMap.get(System.identityHashCode(atom));
            Map<Integer, Vector<ITerm>> terms = atom.getTerms();
            // The terms map is read with keys 0..size-1, so it must be keyed by consecutive
            // positions starting at 0.
            for (int j = 0; j < terms.size(); j++) {
                Iterator<ITerm> v_it = terms.get(j).iterator();
                while (v_it.hasNext()) {
                    ITerm term = v_it.next();
                    // check if its a typed constant
                    if (term instanceof TypedConstant) {
                        TypedConstant con = (TypedConstant) term;
                        XSDatatype dt = con.getDataType();
                        // The value depends on its type
                        String s = null;
                        // Numeric typed constants are written bare, giving for example "P.c= 5".
                        // Every other type is quoted and escaped, giving "P.c= 'x'".
                        if (XSDTypingController.getInstance().isNumericType(dt)) {
                            s = aliasForAtom + "." + sqlForAtom[j] + "= " + term.getName();
                        } else {
                            s = aliasForAtom + "." + sqlForAtom[j] + "= '" + escapeLiteral(term.getName()) + "'";
                        }
                        equalities.add(s);
                    } else
                        // for Object Constants
                        if (term instanceof ObjectConstant2) {
                        // Nothing
                    } else if (term instanceof ObjectConstant || term instanceof ValueConstant) {
                        String var = term.getName();
                        // find the caret that separates the value from its type
                        int caretIndex = var.indexOf("^");
                        String s = "";
                        if (caretIndex == -1) {
                            s = aliasForAtom + "." + sqlForAtom[j] + "= '" + escapeLiteral(var) + "'";
                        } else {
                            String name = var.substring(0, caretIndex);
                            String type = var.substring(caretIndex + 2);
                            // An empty type, as in "a^^", is not numeric, so the name is quoted.
                            if (isNumeric(type)) {
                                s = aliasForAtom + "." + sqlForAtom[j] + "= " + name;
                            } else {
                                s = aliasForAtom + "." + sqlForAtom[j] + "= '" + escapeLiteral(name) + "'";
                            }
                        }
                        equalities.add(s);
                    } else {
                        // This is a variable now.
                        String name = term.getName();
                        // if the variables were preprocessed already then
                        if (name.equals("_") || processedTerms.contains(name)) {
                            // The anonymous "_" variable is never joined. A name already processed
                            // is skipped, because its first visit already equated it with every
                            // one of its occurrences.
                            processedTerms.add(name);
                            continue;
                        }
                        // Every variable met here comes from a nary atom, so
                        // createTermOccurenceIndexes has indexed it and this lookup is not null.
                        Vector<Object[]> occurences = this.termOccurenceIndex.get(name);
                        Iterator<Object[]> occurenceIt = occurences.iterator();
                        while (occurenceIt.hasNext()) {
                            Object[] occurence = occurenceIt.next();
                            NaryAtom auxAtom = (NaryAtom) occurence[0];
                            // An atom holding the variable at several positions is listed once per
                            // position in the index, so the same condition can be built more than
                            // once. The HashSet keeps one copy.
                            Iterator<Integer> pos_it = auxAtom.getPosOfTerm(name).iterator();
                            while (pos_it.hasNext()) {
                                int pos = pos_it.next().intValue();
                                AuxSQLMapping mapForAux = this.auxManager.getMappingFor(auxAtom
                                        .getAtomicSet().getName());
                                String aliasForAux = this.localAliasMap
                                        .get(System.identityHashCode(auxAtom));
                                String[] sqlForAux = mapForAux.getSQLVariables();
                                String part1 = aliasForAtom + "." + sqlForAtom[j];
                                String part2 = aliasForAux + "." + sqlForAux[pos];
                                // This skips the trivial condition of a column equal to itself,
                                // for example "P.x=P.x", which the first occurrence always
                                // produces.
                                if (!part1.equals(part2)) {
                                    String s = part1 + "=" + part2;
                                    equalities.add(s);
                                }
                            }
                        }
                        // we are complete
                        processedTerms.add(name);
                    }// else case - variable
                }// while v_it
            }// for j
        }// for i

        // Add the not equalities
        {
            // Each inequality becomes one or more "<>" conditions, joined by AND with all the
            // others.
            Iterator<NotEqualAtom> notEqualIt = this.notEqualityAtoms.iterator();
            while (notEqualIt.hasNext()) {
                NotEqualAtom atom = notEqualIt.next();
                ITerm firstTerm = atom.getFirstTerm();
                ITerm secondTerm = atom.getSecondTerm();
                // Here we want to use the inners of the object constants
                String[] varsOfFirstTerm = (String[]) null;
                String[] varsOfSecondTerm = (String[]) null;
                // check if both were good
                boolean valid = true;

                // Only two kinds of pair are translated: two variables, or two ObjectConstant2
                // terms with the same number of inner variables. Any other pair is marked invalid.
                if (firstTerm instanceof Variable && secondTerm instanceof Variable) {
                    varsOfFirstTerm = new String[1];
                    varsOfFirstTerm[0] = firstTerm.getName();
                    varsOfSecondTerm = new String[1];
                    varsOfSecondTerm[0] = secondTerm.getName();
                } else if (firstTerm instanceof ObjectConstant2
                        && secondTerm instanceof ObjectConstant2) {
                    ObjectConstant2 oc1 = (ObjectConstant2) firstTerm;
                    ObjectConstant2 oc2 = (ObjectConstant2) secondTerm;
                    ITerm[] termsOfOC1 = oc1.getVariables();
                    ITerm[] termsOfOC2 = oc2.getVariables();
                    varsOfFirstTerm = new String[termsOfOC1.length];
                    varsOfSecondTerm = new String[termsOfOC2.length];
                    // When the inner variable counts differ, the arrays stay unfilled and are
                    // never read, because valid is false.
                    if (varsOfFirstTerm.length == varsOfSecondTerm.length) {
                        for (int i = 0; i < termsOfOC1.length; i++) {
                            varsOfFirstTerm[i] = termsOfOC1[i].getName();
                        }
                        for (int j = 0; j < termsOfOC2.length; j++) {
                            varsOfSecondTerm[j] = termsOfOC2[j].getName();
                        }
                    } else {
                        valid = false;
                    }
                } else {
                    valid = false; // abort this process, both arguments must be the same
                }
                if (valid) {
                    for (int k = 0; k < varsOfFirstTerm.length; k++) {
                        // this case we assume that both variables occur in some atom
                        Vector<Object[]> v1 = this.termOccurenceIndex.get(varsOfFirstTerm[k]);
                        // Both variables must occur in some nary atom. Otherwise the index returns
                        // null and the next line throws a NullPointerException.
                        Vector<Object[]> v2 = this.termOccurenceIndex.get(varsOfSecondTerm[k]);
                        // Only the first occurrence of each variable is used. The join conditions
                        // built above already equate it with its other occurrences.
                        Object[] o1 = v1.get(0); // any position will do so we pick 0
                        Object[] o2 = v2.get(0);
                        // get nary atom
                        NaryAtom n1 = (NaryAtom) o1[0];
                        NaryAtom n2 = (NaryAtom) o2[0];
                        AuxSQLMapping mapForN1 = this.auxManager.getMappingFor(n1.getAtomicSet()
                                .getName());
                        AuxSQLMapping mapForN2 = this.auxManager.getMappingFor(n2.getAtomicSet()
                                .getName());
                        String[] sqlForN1 = mapForN1.getSQLVariables();
                        String[] sqlForN2 = mapForN2.getSQLVariables();
                        Iterator<Integer> firstPosIt = n1.getPosOfTerm(varsOfFirstTerm[k])
                                .iterator();
                        Iterator<Integer> secondPosIt = n2.getPosOfTerm(varsOfSecondTerm[k])
                                .iterator();
                        // for any position a single or or a join
                        while (firstPosIt.hasNext() && secondPosIt.hasNext()) {
                            // The positions of the two atoms are paired in order, and pairing
                            // stops at the shorter list. If a variable sits at positions {1,3} and
                            // the other at {2}, only column 1 against column 2 is compared.
                            int pos1 = firstPosIt.next().intValue();
                            int pos2 = secondPosIt.next().intValue();
                            String alias1 = this.localAliasMap.get(System.identityHashCode(n1));
                            String alias2 = this.localAliasMap.get(System.identityHashCode(n2));
                            String s = alias1 + "." + sqlForN1[pos1] + "<>" + alias2 + "."
                                    + sqlForN2[pos2];
                            equalities.add(s);
                        }
                    }
                } else {
                    // to prevent an empty sql query
                    String s = "0<>1";
                    // "0<>1" is always true, so an inequality that cannot be translated leaves the
                    // result unfiltered.
                    equalities.add(s);
                }
            }
        }
        // Add the equalities
        {
            Iterator<EqualAtom> equalIt = this.equalityAtoms.iterator();
            while (equalIt.hasNext()) {
                EqualAtom atom = equalIt.next();
                ITerm firstTerm = atom.getFirstTerm();
                ITerm secondTerm = atom.getSecondTerm();
                // Here we want to use the inners of the object constants
                String[] varsOfFirstTerm = (String[]) null;
                String[] varsOfSecondTerm = (String[]) null;
                // check if both were good
                boolean valid = true;

                // This uses the same pairing rules as the inequalities above, but each pair
                // becomes an "=" condition.
                if (firstTerm instanceof Variable && secondTerm instanceof Variable) {
                    varsOfFirstTerm = new String[1];
                    varsOfFirstTerm[0] = firstTerm.getName();
                    varsOfSecondTerm = new String[1];
                    varsOfSecondTerm[0] = secondTerm.getName();
                } else if (firstTerm instanceof ObjectConstant2
                        && secondTerm instanceof ObjectConstant2) {
                    ObjectConstant2 oc1 = (ObjectConstant2) firstTerm;
                    ObjectConstant2 oc2 = (ObjectConstant2) secondTerm;
                    ITerm[] termsOfOC1 = oc1.getVariables();
                    ITerm[] termsOfOC2 = oc2.getVariables();
                    varsOfFirstTerm = new String[termsOfOC1.length];
                    varsOfSecondTerm = new String[termsOfOC2.length];
                    if (varsOfFirstTerm.length == varsOfSecondTerm.length) {
                        for (int i = 0; i < termsOfOC1.length; i++) {
                            varsOfFirstTerm[i] = termsOfOC1[i].getName();
                        }
                        for (int j = 0; j < termsOfOC2.length; j++) {
                            varsOfSecondTerm[j] = termsOfOC2[j].getName();
                        }
                    } else {
                        valid = false;
                    }
                } else {
                    valid = false; // abort this process, both arguments must be the same
                }
                // For ObjectConstant2 pairs, the k-th inner variable of one term is equated with
                // the k-th of the other.
                if (valid) {
                    for (int k = 0; k < varsOfFirstTerm.length; k++) {
                        // this case we assume that both variables occur in some atom
                        Vector<Object[]> v1 = this.termOccurenceIndex.get(varsOfFirstTerm[k]);
                        Vector<Object[]> v2 = this.termOccurenceIndex.get(varsOfSecondTerm[k]);
                        Object[] o1 = v1.get(0); // any position will do so we pick 0
                        Object[] o2 = v2.get(0);
                        // get nary atom
                        NaryAtom n1 = (NaryAtom) o1[0];
                        NaryAtom n2 = (NaryAtom) o2[0];
                        AuxSQLMapping mapForN1 = this.auxManager.getMappingFor(n1.getAtomicSet()
                                .getName());
                        AuxSQLMapping mapForN2 = this.auxManager.getMappingFor(n2.getAtomicSet()
                                .getName());
                        String[] sqlForN1 = mapForN1.getSQLVariables();
                        String[] sqlForN2 = mapForN2.getSQLVariables();
                        Iterator<Integer> firstPosIt = n1.getPosOfTerm(varsOfFirstTerm[k])
                                .iterator();
                        Iterator<Integer> secondPosIt = n2.getPosOfTerm(varsOfSecondTerm[k])
                                .iterator();
                        // for any position a single or or a join
                        while (firstPosIt.hasNext() && secondPosIt.hasNext()) {
                            int pos1 = firstPosIt.next().intValue();
                            int pos2 = secondPosIt.next().intValue();
                            String alias1 = this.localAliasMap.get(System.identityHashCode(n1));
                            String alias2 = this.localAliasMap.get(System.identityHashCode(n2));
                            String s = alias1 + "." + sqlForN1[pos1] + "=" + alias2 + "."
                                    + sqlForN2[pos2];
                            equalities.add(s);
                        }
                    }
                } else {
                    // to prevent an empty sql query
                    String s = "0=1";
                    // "0=1" is always false, so an equality that cannot be translated makes the
                    // query return no rows.
                    equalities.add(s);
                }
            }
        }
        // combine all conditions
        StringBuilder whereClause = new StringBuilder();
        // HashSet iteration order is not fixed, so the order of the conditions in the WHERE clause
        // can differ between runs. Under AND this does not change the result.
        Iterator<String> equ_it = equalities.iterator();
        while (equ_it.hasNext()) {
            if (whereClause.length() > 0) {
                whereClause.append(" AND ");
            }
            whereClause.append(equ_it.next());
        }
        return whereClause.toString();
    }

    /**
     * This private method will construct the from statement. This will all be done depending on the
     * atoms found in the nary atom list. Aliases will be written also.
     * 
     * @return A string which is the from statement.
     */
    private String generateFromStatement() {
        StringBuilder fromStatement = new StringBuilder();
        HashSet<String> usedAliases = new HashSet<String>();
        // The suffix counter is shared by all predicates. With atoms P, Q, P, Q in that order the
        // aliases are P, Q, P_1 and Q_2.
        int counter = 1;
        for (int i = 0; i < this.naryAtoms.size(); i++) {
            NaryAtom atom = this.naryAtoms.get(i);

            if (fromStatement.length() > 0) {
                fromStatement.append(",");
            }
            // get the sql
            NaryAtom n = atom;
            AuxPredicate predicate = (AuxPredicate) n.getAtomicSet();
            // This follows the chain predicate -> mapping SQL -> modified body. The modified body
            // is wrapped as a derived table, giving "(body) alias".
            String sql = this.narysetToMappingMap.get(predicate);
            String modiefiedBody = this.modifiedBodyIndex.get(sql);
            // generate the alias
            String predicateName = n.getAtomicSet().getName();
            StringBuilder alias = new StringBuilder();
            // Only the bare predicate name is tested. Generated aliases are added to the set
            // afterwards, so a predicate literally named "P_1" that follows a suffixed P gets
            // "P_1_n" rather than a clash.
            if (usedAliases.add(predicateName)) {
                alias.append(predicateName);
            } else {
                alias.append(predicateName);
                alias.append("_");
                alias.append(counter++);
            }

            // concatenate this mapping and alias to the from statement
            fromStatement.append("(");
            fromStatement.append(modiefiedBody);
            fromStatement.append(") ");
            fromStatement.append(alias);

            // add the alias once more
            usedAliases.add(alias.toString());
            // add the mapping between the alias and the nary atom
            this.localAliasMap.put(System.identityHashCode(n), alias.toString());
        }// for each bodyAtom
        return fromStatement.toString();
    }

    /**
     * This method generates the select statement, that is the actual columns to be shown. That is
     * being constructed via the getOriginalITermAtPos(int) from the PartialEvaluation class.
     * 
     * @return The selection statement to be used in the partial evaluation
     */
    private String generateSelectStatement() throws Exception {
        // Head terms are read in order, and pos counts them, so getOriginalITermAtPos(pos) names
        // the column for the same head term.
        List<ITerm> headVariables = this.inputQuery.getHeadVariables();
        StringBuilder selectStatement = new StringBuilder();
        Iterator<ITerm> it1 = headVariables.iterator();
        int pos = 0;// the positing in the iterator

        // process the termHead that are variables,constants or function terms
        // The function terms have to be translate to functor(var1,var2,...,varN) where vari
        // is after the optimization a term.
        // first try to find the variable in the nary atom list, if you cannot find it then
        // treat it as a constant

        // for each of the head variables check for their find their position and insert them as
        // columns based on their first position find...
        while (it1.hasNext()) {
            if (selectStatement.length() > 0) {
                selectStatement.append(",");
            }
            ITerm var = it1.next();

            // A null head term means the head refers to something the body does not bind. This
            // aborts the whole unfolding.
            if (var == null) {
                throw new Exception("ERROR: Head variable not defined in Body");
            }
            // constant , give the constant right away
            StringBuilder concatString = new StringBuilder();
            if (var instanceof ObjectConstant2) {
                ObjectConstant2 oc = (ObjectConstant2) var;
                String functor = oc.getFunctor();
                ITerm[] vars = oc.getVariables();
                String[] values = new String[vars.length];
                for (int i = 0; i < vars.length; i++) {
                    // If all goes well then these should work.
                    NaryAtom atom = this.inputQuery.getAtomOfHeadVariable(vars[i].getName());
                    // Each inner term of a functional head term is resolved through
                    // getAtomOfHeadVariable, including the constants among them.
                    AuxSQLMapping auxMap = this.auxManager
                            .getMappingFor(atom.getAtomicSet().getName());
                    String[] sql = auxMap.getSQLVariables();
                    String alias = this.localAliasMap.get(System.identityHashCode(atom));
                    ITerm term = vars[i];
                    // Value and typed constants lose any "^..." type suffix and are always quoted
                    // as strings, whatever their type.
                    if (term instanceof ValueConstant) {
                        String text = ((ValueConstant)term).getName();
                        int caretIndex = text.indexOf("^");
                        if (caretIndex == -1) {
                            values[i] = "'" + escapeLiteral(text) + "'";
                        } else {
                            String prefix = text.substring(0, caretIndex);
                            values[i] = "'" + escapeLiteral(prefix) + "'";
                        }
                    } else if (term instanceof ObjectConstant) {
                        // An ObjectConstant inside a functor is written as a quoted, escaped string.
                        values[i] = "'" + escapeLiteral(((ObjectConstant)term).getName()) + "'";
                    } else if (term instanceof TypedConstant) {
                        String text = ((TypedConstant)term).getName();
                        int caretIndex = text.indexOf("^");
                        if (caretIndex == -1) {
                            values[i] = "'" + escapeLiteral(text) + "'";
                        } else {
                            String prefix = text.substring(0, caretIndex);
                            values[i] = "'" + escapeLiteral(prefix) + "'";
                        }
                    } else {
                        // A variable inside a functor uses the column of its first position in the
                        // atom that binds it.
                        Vector<Integer> vec = atom.getPosOfTerm(term.getName());
                        values[i] = alias + "." + sql[vec.get(0)];
                    }                        
                }
                // The data source manager builds the concatenation expression, because string
                // concatenation syntax differs between SQL dialects.
                concatString.append(currentDataSourceManager.createFunctorConcatStatement(functor,
                        values));
                // add the column name
                concatString.append(" as ");
                // get the name of value
                String orgname = this.inputQuery.getOriginalITermAtPos(pos).toString();
                concatString.append(orgname);
            } else if (var instanceof Variable) {
                // get the atom for this variable and position
                NaryAtom atom = this.inputQuery.getAtomOfHeadVariable(var.getName());
                // get the mapping
                AuxSQLMapping auxMap = this.auxManager.getMappingFor(atom.getAtomicSet().getName());
                String[] sql = auxMap.getSQLVariables();
                // get the alias
                String alias = this.localAliasMap.get(System.identityHashCode(atom));
                // get the position of the variables in this
                Vector<Integer> vec = atom.getPosOfTerm(var.getName());
                // generate the output string
                Variable v = (Variable) var;
                concatString.append(alias);
                concatString.append(".");
                // The first position of the variable is used. Any other position is equated to it
                // in the WHERE clause.
                concatString.append(sql[vec.get(0).intValue()]);// we must return the linear name
                concatString.append(" as ");
                // get the name of value
                String orgname = this.inputQuery.getOriginalITermAtPos(pos).toString();
                concatString.append(orgname);
            }
            // This is a separate if chain. ObjectConstant2 and Variable terms were handled above
            // and are expected to match none of these branches.
            if (var instanceof ValueConstant) {
                String st = var.getName();
                int caretIndex = st.indexOf("^");// strip the type from the constant
                if (caretIndex != -1) {
                    st = st.substring(0, caretIndex);
                }
                concatString.append("'");
                concatString.append(escapeLiteral(st));
                concatString.append("'");
                concatString.append(" as ");
                // get the name of value
                String orgname = this.inputQuery.getOriginalITermAtPos(pos).toString();
                concatString.append(orgname);
            } else
                if (var instanceof ObjectConstant) {
                concatString.append("'");
                concatString.append(escapeLiteral(var.getName()));
                concatString.append("'");
                concatString.append(" as ");
                // get the name of value
                String orgname = this.inputQuery.getOriginalITermAtPos(pos).toString();
                concatString.append(orgname);
            } else
                    if (var instanceof TypedConstant) {
                String st = var.getName();
                int caretIndex = st.indexOf("^");// strip the type from the constant
                if (caretIndex != -1) {
                    st = st.substring(0, caretIndex);
                }
                concatString.append("'");
                concatString.append(escapeLiteral(st));
                concatString.append("'");
                concatString.append(" as ");
                // get the name of value
                String orgname = this.inputQuery.getOriginalITermAtPos(pos).toString();
                concatString.append(orgname);
            }
            selectStatement.append(concatString);
            // pos advances for every head term, including ones that append nothing, so it stays
            // aligned with the original head.
            pos++;
        }// while head variables
        return selectStatement.toString();
    }

    /**
     * This creates that index based on each atom occurence. This is an iteration over all atoms in
     * the body of the input query.
     */
    private void createTermOccurenceIndexes() {
        // index list insert
        this.termOccurenceIndex = new HashMap<String, Vector<Object[]>>();
        Iterator<IAtom> atoms_it = this.inputQuery.getBody().iterator();
        while (atoms_it.hasNext()) {
            IAtom atom = atoms_it.next();
            if (atom instanceof NaryAtom) {
                NaryAtom nary = (NaryAtom) atom;
                Iterator<ITerm> terms_it = atom.getTermCollection().iterator();
                // i counts every term, constants included, so the stored index is the term's real
                // position in the atom.
                int i = 0;
                while (terms_it.hasNext()) {
                    ITerm term = terms_it.next();
                    // Only variables are indexed, and never "_", so constants and anonymous terms
                    // take no part in joins.
                    if (term instanceof Variable && !term.getName().equals("_")) {
                        Vector<Object[]> aux = this.termOccurenceIndex.get(term.getName());
                        if (aux == null) {
                            // Each entry is {atom, position}. Readers take the atom from slot 0.
                            Object[] o = { nary, i };
                            aux = new Vector<Object[]>();
                            aux.add(o);
                            this.termOccurenceIndex.put(term.getName(), aux);
                        } else {
                            Object[] o = { nary, i };
                            aux.add(o);
                            this.termOccurenceIndex.put(term.getName(), aux);
                        }
                    }
                    // end if
                    i++;
                }
            }// if nary atom
        }// while bodyiterator
    }// createTermOccurenceIndexes

    /**
     * The input query contains input atoms of all several types, this method will pick out the
     * nary,noteq,eq and simular ambinguous atoms to this class as their own list.
     */
    private void separateOperatorAtoms() {
        this.equalityAtoms = new Vector<EqualAtom>();
        this.notEqualityAtoms = new Vector<NotEqualAtom>();
        this.naryAtoms = new Vector<NaryAtom>();
        // Every body atom must be a nary, equality or inequality atom. Anything else throws before
        // any SQL is built.
        Iterator<IAtom> atomIt = this.inputQuery.getBody().iterator();
        while (atomIt.hasNext()) {
            IAtom atom = atomIt.next();
            if (atom instanceof NaryAtom) {
                this.naryAtoms.add((NaryAtom) atom);
            } else
                if (atom instanceof NotEqualAtom) {
                this.notEqualityAtoms.add((NotEqualAtom) atom);
            } else
                    if (atom instanceof EqualAtom) {
                this.equalityAtoms.add((EqualAtom) atom);
            } else {
                // otherwise we have a unexpected element
                throw new IllegalArgumentException("ERROR - unexpected Atom: "
                        + atom.getClass() + ", " + atom.getAtomicSet().getName());
            }
        }
    }

    /**
     * Returns the readily created query to be sent to the data source. This is the output of the
     * unfolder
     * 
     * @return The created SQL conjunctive query as a string.
     */
    public String getSQLQuery() {
        // sqlQuery is set by the constructor on every successful path, so this never reads null
        // after construction.
        return this.sqlQuery.toString();
    }

    /**
     * Utility method to determine if a string is numerical.
     * 
     * @param s
     *            The string for which must be determined if it is a number
     * @return A flag which decides if the string is a number
     */
    private boolean isNumeric(String s) throws UnknownXSDTypeException {
        // An empty type string is never numeric and is not passed to the typing controller.
        if (s.length() == 0) {
            return false;
        } else {
            return XSDTypingController.getInstance().isNumericType(s);
        }
    }

    /**
     * Doubles the single quotes of a value so that it can be written inside an SQL string literal.
     * 
     * @param s
     *            The value to be written as a literal
     * @return The value with its single quotes doubled
     */
    private static String escapeLiteral(String s) {
        // Doubling quotes keeps a value inside its SQL string literal. For example, it's becomes
        // it''s. A null input passes through as null.
        return s == null ? null : s.replace("'", "''");
    }
}
