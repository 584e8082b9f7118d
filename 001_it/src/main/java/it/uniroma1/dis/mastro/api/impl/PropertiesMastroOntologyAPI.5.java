package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryOptimizedUnfolder;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryUnfolder;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.TotalNegatedInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.eql.impl.EqlEngine;
import it.uniroma1.dis.quonto.eql.parserEQLJavaCC.ParseException;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Answers ontology, mapping and data-source requests by chaining the held parts: a SPARQL UCQ is
 * parsed against the TBox, then reformulated, unfolded into SQL and processed. Every public method
 * dereferences these fields, so they must be set before any call.
 */
public class PropertiesMastroOntologyAPI implements IMastroOntologyAPI {
    private IOntology onto;
    private QuontoCoreInstance quonto;
    private ITBox tbox;
    private IABox abox;
    private IDomainFactory df;
    private Collection<IInclusionAssertion> closure;
    private String schema;
    /**
     * SQL strings from the most recent executeUCQQuery. Each run replaces the list rather than
     * clearing it. It stays empty until the first run, and getUnfoldedUCQQuery reads it.
     */
    private List<String> currentUnfolding = new LinkedList<String>();

    private IQueryReformulator reformulator;
    private IQueryUnfolder unfolder;
    private IUnfolderProcessor processor;
    
    @Override
    public List<OBDAMapping> getMappings() {
        // Dispatches on the unfolder type. Any other unfolder, such as QueryMappingRewriter, gets
        // UnsupportedOperationException.
        if (unfolder instanceof QueryUnfolder) {
            QueryUnfolder u = (QueryUnfolder) unfolder;
            return getMappings(u.getGeneralGAVMappings());
        } else if (unfolder instanceof QueryOptimizedUnfolder) {
            QueryOptimizedUnfolder u = (QueryOptimizedUnfolder) unfolder;
            return getMappings(u.getGeneralGAVMappings());
        }
        throw new UnsupportedOperationException("getMappings for QueryMappingRewriter not implemented yet!");
    }

    /**
     * Renders an object mapping as functor(var1, var2, ...). For example, functor f with SQL
     * variables a and b gives "f(a, b)". The array must hold at least one variable because index 0
     * is read unguarded. A value mapping gives its single SQL variable, and any other type gives
     * "".
     */
    private static String getTermMappingDescription(ITermMapping tm) {
        String d = "";
        if (tm instanceof ObjectMapping) {
            ObjectMapping om = (ObjectMapping) tm;
            String[] sqlvars = om.getSqlVariables();
            d = om.getFunctor() + "(" + sqlvars[0];
            for (int i = 1; i < sqlvars.length; i++) {
                d = d.concat(", " + sqlvars[i]);
            }
            d = d.concat(")");
        }
        if (tm instanceof ValueMapping) {
            ValueMapping vm = (ValueMapping) tm;
            d = vm.getSqlVariable();
        }
        return d;
    }
    
    /**
     * Renders an atom with each term replaced by its mapping description. For example, concept
     * Person with a term mapped to f(a) gives "Person(f(a))". Concept atoms must be UnaryAtom, and
     * role and attribute atoms must be BinaryAtom, or the casts fail. Any other atomic set gives
     * "".
     */
    private static String getAtomDescription(IAtom atom, GeneralGAVMapping mapping) {
        String d = "";
        IAtomicSet set = atom.getAtomicSet();
        if (set instanceof AtomicConcept) {
            ITerm term = ((UnaryAtom) atom).getTerm();
            d = set.getName() + "(" + getTermMappingDescription(mapping.getTermMappingByTerm(term)) + ")";
        }
        if (set instanceof AtomicRole) {
            ITerm term1 = ((BinaryAtom) atom).getFirstTerm();
            ITerm term2 = ((BinaryAtom) atom).getSecondTerm();
            d = set.getName() 
                + "(" + getTermMappingDescription(mapping.getTermMappingByTerm(term1)) 
                + ", " + getTermMappingDescription(mapping.getTermMappingByTerm(term2)) + ")";
        }
        if (set instanceof ConceptAttribute) {
            ITerm term1 = ((BinaryAtom) atom).getFirstTerm();
            ITerm term2 = ((BinaryAtom) atom).getSecondTerm();
            d = set.getName() 
                + "(" + getTermMappingDescription(mapping.getTermMappingByTerm(term1)) 
                + ", " + getTermMappingDescription(mapping.getTermMappingByTerm(term2)) + ")";
        }
        return d;
    }
    
    @Override
    public Connection getDataSourceConnection() {
        try {
            return unfolder.getDataSourceManager().getConnection();
        } catch (DataLevelSQLError e) {
            throw new MastroRuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new MastroRuntimeException(e);
        }
    }
    
    @Override
    public ResultSet getSourceTables() throws SQLException  {
        // getSourceDatabaseSchema throws UnsupportedOperationException for other ABox kinds, and
        // that exception propagates from here.
        String schema = getSourceDatabaseSchema();
        if (schema == null || schema.trim().equals("")) {
            // A null or blank schema becomes the JDBC pattern "%", which matches every schema.
            schema = "%";
        }
        try {
            // The connection is not closed, because the returned ResultSet is read through it.
            Connection conn = unfolder.getDataSourceManager().getConnection();
            DatabaseMetaData dbmd = conn.getMetaData();
            // A null types array asks for tables of every type.
            return dbmd.getTables(conn.getCatalog(), schema, "%", null);
            
        } catch (DataLevelSQLError e) {
            throw new MastroRuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new MastroRuntimeException(e);
        }
    }

    @Override
    public String getSourceDatabaseSchema() {
        // A schema is only available for the two mapping-based ABox kinds.
        if (! (abox instanceof NewGAVMappingABox) && !(abox instanceof MappingRewriterABox)) {
            throw new UnsupportedOperationException("getSourceDatabaseSchema not supported for " + abox.getClass());
        }
        return schema;
    }

    @Override
    public ResultSet getTableSchema(String tableName) throws SQLException {
        try {
            Connection conn = unfolder.getDataSourceManager().getConnection();
            DatabaseMetaData dbmd = conn.getMetaData();
            // Columns are searched in every schema. tableName is a JDBC pattern, so "_" and "%" in
            // it act as wildcards.
            return dbmd.getColumns(conn.getCatalog(), "%", tableName, "%");
            
        } catch (DataLevelSQLError e) {
            throw new MastroRuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new MastroRuntimeException(e);
        }
    }

    @Override
    public String getExpandedUCQQuery(String query) throws OBDAReasonerException {
        try {
            IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
            ucq = reformulator.reformulate(ucq);
            // Each conjunctive query of the reformulated union is wrapped in its own one-query
            // union, so ucq2string prints it alone. The output has one line per query, each ending
            // in "\n". For example, 3 queries give 3 lines.
            String ucqString = "";
            List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
            for (IConjunctiveQuery cq: cqs) {
                IUnionOfConjunctiveQueries actUcq = df.getNewUnionOfConjunctiveQueries();
                actUcq.addQuery(cq);
                ucqString = ucqString.concat(QueryParser.ucq2string(actUcq) + "\n");
            }
            return ucqString;
        } catch (QuOntoReformulatorException e) {
            throw new MastroRuntimeException(e);
        } catch (InterruptedException e) {
            throw new MastroRuntimeException(e);
        } catch (SparqlUCQParserException e) {
            throw new MastroRuntimeException(e);
        } catch (OntologyAlphabetException e) {
            throw new MastroRuntimeException(e);
        } catch (UnrecognizedTypeException e) {
            throw new MastroRuntimeException(e);
        }    
    }
    
    /**
     * Same expansion as getExpandedUCQQuery, but one string per conjunctive query and no trailing
     * newline. InterruptedException is passed to the caller here rather than wrapped.
     */
    public List<String> getExpandedUCQQueryList(String query) throws OBDAReasonerException, InterruptedException {
        try {
            List<String> refs = new LinkedList<String>();
            IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
            ucq = reformulator.reformulate(ucq);
            List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
            for (IConjunctiveQuery cq: cqs) {
                IUnionOfConjunctiveQueries actUcq = df.getNewUnionOfConjunctiveQueries();
                actUcq.addQuery(cq);
                refs.add(QueryParser.ucq2string(actUcq));
            }
            return refs;
        } catch (OntologyAlphabetException e) {
            throw new MastroRuntimeException(e);
        } catch (UnrecognizedTypeException e) {
            throw new MastroRuntimeException(e);
        } catch (QuOntoReformulatorException e) {
            throw new MastroRuntimeException(e);
        } catch (SparqlUCQParserException e) {
            throw new MastroRuntimeException(e);
        }
    }

    /**
     * The query argument is ignored. The text shows the unfolding of the last executeUCQQuery,
     * numbered from 1. For example, two SQL strings give "Query 1: a\n\nQuery 2: b\n\n". With no
     * prior run the result is the empty string.
     */
    @Override
    public String getUnfoldedUCQQuery(String query) throws OBDAReasonerException {
        String unfolding = "";
        int count = 1;
        for (String unf : currentUnfolding) {
            unfolding += "Query " + count + ": " + unf + "\n\n";
            count++;
        }
        return unfolding;
    }

    @Override
    public String getUnfoldedEQLQuery(String query) throws OBDAReasonerException {
        addLogMessage("[Mastro] performing EQL unfolding...");
        // EQL is translated straight from the ontology, bypassing the UCQ reformulator and
        // unfolder.
        EqlEngine engine = new EqlEngine(onto, query);
        try {
            return engine.getSQLQuery();
        } catch (UnsupportedEncodingException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (QuontoSystemErrorException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (ParseException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (QueryLanguageException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (OntologyAlphabetException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (UnrecognizedTypeException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (SQLException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (DataLevelConfigurationException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (DataLevelSQLError e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (UnsupportedLanguageException e) {
            // UnsupportedLanguageException is the one failure that reaches the caller as the
            // checked OBDAReasonerException. All the others become runtime exceptions.
            throw new OBDAReasonerException(e);
        }
    }

    /**
     * Parses against onto.getTbox() instead of the tbox field. It skips both the reformulator and
     * the consistency check, and leaves currentUnfolding unchanged.
     */
    @Override
    public OBDAQueryResult executeUCQQueryWithoutExpansion(String query) throws OBDAReasonerException, SQLException {
        // 1.Parse the query
        IUnionOfConjunctiveQueries ucq = null;
        NewJdbcGeneralMappedEvaluationResult result = null;
        try {
            ucq = SparqlUCQParser.parseSparqlUCQ(df, onto.getTbox(), query);
        } catch (OntologyAlphabetException e) {
            e.printStackTrace();
            throw new OBDAReasonerException(e);
        } catch (UnrecognizedTypeException e) {
            e.printStackTrace();
            throw new OBDAReasonerException(e);
        } catch (SparqlUCQParserException e) {
            throw new OBDAReasonerException(e);
        }
        try {
            IEvaluationResult r = quonto.evaluateWithoutConsistencyCheck(ucq);
            // Only this result type can be wrapped in a QueryResultBean, so any other type is
            // rejected.
            if (r instanceof NewJdbcGeneralMappedEvaluationResult) {
                result = (NewJdbcGeneralMappedEvaluationResult) r;
            } else {
                throw new MastroRuntimeException("Courious!... A wrong result set type");
            }
        } catch (QuontoSystemErrorException e) {
            e.printStackTrace();
            throw new OBDAReasonerRuntimeException(e);
        } catch (UnrecognizedTypeException e) {
            e.printStackTrace();
            throw new OBDAReasonerException(e);
        } catch (OntologyAlphabetException e) {
            e.printStackTrace();
            throw new OBDAReasonerException(e);
        } catch (UnsupportedLanguageException e) {
            e.printStackTrace();
            throw new OBDAReasonerException(e);
        } catch (DataLevelSQLError e) {
            e.printStackTrace();
            throw new OBDAReasonerRuntimeException(e);
        } catch (DataLevelConfigurationException e) {
            e.printStackTrace();
            throw new OBDAReasonerRuntimeException(e);
        } catch (ConstraintMalformedException e) {
            e.printStackTrace();
            throw new OBDAReasonerRuntimeException(e);
        }
        if (result != null) {
            return new QueryResultBean(ucq, result);
        } else {
            throw new OBDAReasonerRuntimeException("Cannot compute result set");
        }
    }

    /**
     * Unfolds the parsed query directly, with no reformulation step. It does not touch
     * currentUnfolding.
     */
    public List<String> unfoldUCQExpandedQuery(String query) {
        IUnionOfConjunctiveQueries ucq = null;
        try {
            ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
        } catch (SparqlUCQParserException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (OntologyAlphabetException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (UnrecognizedTypeException e) {
            throw new OBDAReasonerRuntimeException(e);
        }
        if (ucq == null) {
            throw new MastroRuntimeException("Cannot translate SPARQL ucq");
        }
        List<String> outList = new LinkedList<String>();
        List<? extends IUnfolderOutput> l;
        try {
            l = unfolder.unfold(ucq);
        } catch (QuOntoUnfolderException e) {
            throw new OBDAReasonerRuntimeException(e);
        }
        Iterator<? extends IUnfolderOutput> iter = l.iterator();
        while (iter.hasNext()) {
            IUnfolderOutput r = iter.next();
            outList.add(r.getDataSourceString());
        }
        return outList;
    }
    
    @Override
    public OBDAQueryResult executeUCQQuery(String query) throws OBDAReasonerException, SQLException {
        // Reset before parsing, so a call that fails at any later step leaves an empty unfolding
        // instead of the previous query's SQL.
        currentUnfolding = new LinkedList<String>();   // reset the current unfolding

        // 1. Parse the query
        addLogMessage("[MASTRO] Executing UCQ");
        addLogMessage("[MASTRO] " + query);
        IUnionOfConjunctiveQueries ucq;
        try {
            ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
        } catch (SparqlUCQParserException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (OntologyAlphabetException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (UnrecognizedTypeException e) {
            throw new OBDAReasonerRuntimeException(e);
        }
        
        // Keep the head of the original query as the result column names
        IUnionOfConjunctiveQueries originalUCQ = ucq;
        String[] columns = null;
        // One column name per head term of the user's query, in head order. They are taken before
        // step 2 because reformulation reassigns ucq.
        int size = originalUCQ.getHead().size();
        columns = new String[size];
        int count = 0;
        for(Object o : originalUCQ.getHead()){
        	columns[count] = o.toString();
        	count++;
        }
        
        // 2. Perform rewriting
        try {
            ucq = reformulator.reformulate(ucq);
        } catch (QuOntoReformulatorException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (InterruptedException e) {
            throw new OBDAReasonerRuntimeException(e);
        }
        addLogMessage("[MASTRO] Rewriting done: " + ucq.getConjunctiveQueries().size() + " queries");

        // 3. Perform unfolding 
        addLogMessage("[MASTRO] Unfolding started...");
        // This unfolder and reformulator pair needs the block definition set before unfold runs.
        // It is computed from the original query, not from the reformulated union.
        if (reformulator instanceof PrestoMapQueryReformulator && unfolder instanceof QueryMappingRewriter) {
            try {
                unfolder.setUCQForAutomaticBlockCreation(reformulator.computeUCQForBlockDefinition(originalUCQ));
            } catch (QuOntoReformulatorException e) {
                throw new OBDAReasonerRuntimeException(e);
            } catch (InterruptedException e) {
                throw new OBDAReasonerRuntimeException(e);
            }
        }
        List<? extends IUnfolderOutput> l;
        try {
            l = unfolder.unfold(ucq);
        } catch (QuOntoUnfolderException e) {
            throw new OBDAReasonerRuntimeException(e);
        }
        // The unfolding is only read here. The same list l is then handed to the processor
        // together with the reformulated union.
        Iterator<? extends IUnfolderOutput> iter = l.iterator();
        while (iter.hasNext()) {
            IUnfolderOutput r = iter.next();
            currentUnfolding.add(r.getDataSourceString());
        }
        addLogMessage("[MASTRO] Unfolding done: " + l.size() + " SQL queries");
        
        // 4. Generate the result set
        IEvaluationResult result = null;
        try {
            result = processor.process(ucq, l);
        } catch (QuOntoReformulatorException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (InterruptedException e) {
            throw new OBDAReasonerRuntimeException(e);
        }
        if (result != null) {
            addLogMessage("[MASTRO] Ready to execute the SQL queries on the data sources");
            if (result instanceof NewJdbcGeneralMappedEvaluationResult) {
                result =  (NewJdbcGeneralMappedEvaluationResult) result;
                // Columns are named after the user's query head, not after the reformulated union.
                OBDAQueryResult qrb = new QueryResultBean(ucq, (NewJdbcGeneralMappedEvaluationResult) result);
                if (columns != null)
                	qrb.setOriginalColumnNames(columns);
                return qrb;
            }
            else
            {
            	throw new MastroRuntimeException("Courious!... A wrong result set type");
            }
        } 
        // Reached when the processor returns null.
        throw new MastroRuntimeException("Cannot compute result set");
    }

    @Override
    public ResultSet executeEQLQuery(String query) throws OBDAReasonerException, SQLException {
        addLogMessage("[Mastro] Evaluating EQL query...");
        String unf = getUnfoldedEQLQuery(query);
        // The statement is left open because closing it would close the returned ResultSet.
        return getDataSourceConnection().createStatement().executeQuery(unf);
    }

    /**
     * Collects every role included in test according to the closure. Total negated and negative
     * inclusions are skipped. The casts require each remaining assertion to relate basic roles.
     * For example, R1 ⊑ R and R2 ⊑ R with test R give {R1, R2}. The HashSet drops duplicates.
     */
    private static Collection<IBasicRole> extractInferredSubRoles(AtomicRole test, Collection<IInclusionAssertion> closure) {
        Collection<IBasicRole> subRoles = new HashSet<IBasicRole>();
        for (IInclusionAssertion inc: closure) {
            if (inc instanceof TotalNegatedInclusionAssertion) {
                continue;
            }
            IIncluded id = inc.getIncluded();
            IIncluding ig = inc.getIncluding();
            if (inc.isNegativeInclusion() == false && ((IBasicRole) ig).equals(test)) {
                subRoles.add((IBasicRole) id);
            }
        }
        return subRoles;
    }

    /**
     * Mirror of extractInferredSubRoles that collects every role test is included in. For example,
     * R ⊑ S and R ⊑ T with test R give {S, T}.
     */
    private static Collection<IBasicRole> extractInferredSuperRoles(AtomicRole test, Collection<IInclusionAssertion> closure) {
        Collection<IBasicRole> subRoles = new HashSet<IBasicRole>();
        for (IInclusionAssertion inc: closure) {
            if (inc instanceof TotalNegatedInclusionAssertion) {
                continue;
            }
            IIncluded id = inc.getIncluded();
            IIncluding ig = inc.getIncluding();
            if (inc.isNegativeInclusion() ==false && ((IBasicRole) id).equals(test)) {
                subRoles.add((IBasicRole) ig);
            }
        }
        return subRoles;
    }

    @Override
    public List<String> getInferredSubRoles(String roleName) {
        List<String> list = new LinkedList<String>();
        AtomicRole test = df.getAtomicRole(roleName); 
        // Names come out in HashSet iteration order, which is not guaranteed to be stable.
        Collection<IBasicRole> roles = extractInferredSubRoles(test,closure);
        for (IBasicRole b : roles) {
            list.add(b.getName());
        }
        return list;
    }

    @Override
    public List<String> getInferredSuperRoles(String roleName) {
        List<String> list = new LinkedList<String>();
        AtomicRole test = df.getAtomicRole(roleName); 
        Collection<IBasicRole> roles = extractInferredSuperRoles(test,closure);
        for (IBasicRole b : roles) {
            list.add(b.getName());
        }
        return list;
    }
}
